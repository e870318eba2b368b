/*
 * Requests one page of a series at series/list. The reply is parsed into LiveSeriesListResp with
 * its header, rows and hasMore flag.
 */
package com.veldania.souyue.live.net.req;

import com.google.gson.JsonObject;
import com.veldania.souyue.live.net.BaseRequest;
import com.veldania.souyue.live.net.HttpCallback;
import com.veldania.souyue.live.net.resp.LiveSeriesListResp;

/**
 * 系列详情的一页
 */
public class LiveSeriesListReq extends BaseRequest {

    public LiveSeriesListReq(int id, HttpCallback callback) {
        super(id, callback, "series/list", LiveSeriesListResp.class);
    }

    /**
     * @param sortInfo 已有的最后一行的排序位置，从它之后取；第一页为null
     */
    public void setParams(int pageSize, JsonObject sortInfo, long serieId) {
        put("pageSize", pageSize);
        // put turns the JsonObject into its JSON text. Pass the sortInfo of the last row already
        // shown, as returned by BaseDelegatedMod.getSortInfo.
        put("sortInfo", sortInfo);
        put("serieId", serieId);
    }
}
