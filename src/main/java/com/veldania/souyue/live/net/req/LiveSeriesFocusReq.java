/*
 * Sets a series' follow state at series/focus. The reply body is parsed into LiveSeriesFocusInfo,
 * whose userForeshowStatus is the state after the change.
 */
package com.veldania.souyue.live.net.req;

import com.veldania.souyue.live.model.LiveSeriesFocusInfo;
import com.veldania.souyue.live.net.BaseRequest;
import com.veldania.souyue.live.net.HttpCallback;

/**
 * 关注或取消关注系列
 */
public class LiveSeriesFocusReq extends BaseRequest {

    public LiveSeriesFocusReq(int id, HttpCallback callback) {
        super(id, callback, "series/focus", LiveSeriesFocusInfo.class);
    }

    /**
     * @param foreshowStatus 要的状态：1关注，0取消关注
     */
    public void setParams(long serieId, int foreshowStatus) {
        put("serieId", serieId);
        // Sent as the text "1" or "0". Other values are passed on unchecked.
        put("foreshowStatus", foreshowStatus);
    }
}
