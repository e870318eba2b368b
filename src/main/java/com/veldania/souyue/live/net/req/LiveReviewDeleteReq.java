/*
 * Deletes one replay at live/review/delete, with no result class. The ids come from the
 * LiveReviewInfo being removed.
 */
package com.veldania.souyue.live.net.req;

import com.veldania.souyue.live.net.BaseRequest;
import com.veldania.souyue.live.net.HttpCallback;

/**
 * 删除自己的一条回看
 */
public class LiveReviewDeleteReq extends BaseRequest {

    public LiveReviewDeleteReq(int requestId, HttpCallback callback) {
        super(requestId, callback, "live/review/delete", null);
    }

    /**
     * Both ids are sent as decimal text.
     */
    public void setParams(String userId, long liveId, long foreshowId) {
        put("userId", userId);
        put("liveId", liveId);
        put("foreshowId", foreshowId);
    }
}
