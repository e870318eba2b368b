/*
 * Typed reply of LiveSeriesListReq. Each element of liveList goes through BaseDelegatedMod's
 * parser and comes back as the subclass its type names.
 */
package com.veldania.souyue.live.net.resp;

import com.veldania.souyue.live.model.BaseDelegatedMod;
import com.veldania.souyue.live.model.LiveSerieInfo;
import com.veldania.souyue.live.net.BaseResponse;

import java.util.List;

/**
 * 系列详情的一页：系列头部、这一页的行，以及后面是否还有
 */
public class LiveSeriesListResp extends BaseResponse {

    private List<BaseDelegatedMod> liveList;
    /**
     * False when the key is missing, so a reply without it ends paging.
     */
    private boolean hasMore;
    private LiveSerieInfo liveSerieInfo;

    public List<BaseDelegatedMod> getLiveList() {
        return liveList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public LiveSerieInfo getLiveSerieInfo() {
        return liveSerieInfo;
    }
}
