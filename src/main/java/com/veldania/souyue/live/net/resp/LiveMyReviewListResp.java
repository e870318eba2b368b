/*
 * Typed reply of LiveReviewListReq: the body's liveList array parsed into LiveReviewInfo entries.
 * It is null if the body has no such key.
 */
package com.veldania.souyue.live.net.resp;

import com.veldania.souyue.live.model.LiveReviewInfo;
import com.veldania.souyue.live.net.BaseResponse;

import java.util.List;

/**
 * 用户的回看列表
 */
public class LiveMyReviewListResp extends BaseResponse {

    private List<LiveReviewInfo> liveList;

    public List<LiveReviewInfo> getLiveList() {
        return liveList;
    }
}
