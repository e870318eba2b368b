/*
 * Requests one page of a user's replays; the reply is parsed into LiveMyReviewListResp.
 */
package com.veldania.souyue.live.net.req;

import com.google.gson.Gson;
import com.veldania.souyue.live.model.LiveSortInfo;
import com.veldania.souyue.live.net.BaseRequest;
import com.veldania.souyue.live.net.HttpCallback;
import com.veldania.souyue.live.net.resp.LiveMyReviewListResp;

/**
 * 一页用户的回看，新的在前；lastSort为上一页最后一条的排序锚点，第一页为null
 */
public class LiveReviewListReq extends BaseRequest {

    public LiveReviewListReq(int requestId, HttpCallback callback) {
        super(requestId, callback, "live/review/list", LiveMyReviewListResp.class);
    }

    public void setParams(String userId, LiveSortInfo lastSort) {
        // The user goes under the key reviewUserId, not userId.
        put("reviewUserId", userId);
        // The anchor is sent as Gson JSON text, for example {"createTime":1500}. For the first
        // page the parameter is null.
        put("sortInfo", lastSort == null ? null : new Gson().toJson(lastSort));
    }
}
