/*
 * Opens or cancels a start reminder for a forecast. Each static method builds a request for its
 * own path with foreshowId already set, and hands it straight to RequestManager2's sendRequest.
 * Callers therefore never hold the request object.
 */
package com.veldania.souyue.live.net.req;

import android.content.Context;

import com.veldania.souyue.live.net.BaseRequest;
import com.veldania.souyue.live.net.HttpCallback;

import live.ui.RequestManager2;

/**
 * 开播提醒：预约和取消，建好请求就发出
 */
public class LiveStateRequest extends BaseRequest {

    /**
     * Private, so the two static methods are the only way to create one. There is no result class,
     * so the reply stays the envelope.
     */
    private LiveStateRequest(int id, HttpCallback callback, String path, String foreshowId) {
        super(id, callback, path, null);
        put("foreshowId", foreshowId);
    }

    public static void openRemind(Context context, int id, HttpCallback callback, String foreshowId) {
        RequestManager2.getInstance().sendRequest(context, new LiveStateRequest(id, callback, "room/remind/open", foreshowId));
    }

    public static void cancelRemind(Context context, int id, HttpCallback callback, String foreshowId) {
        RequestManager2.getInstance().sendRequest(context, new LiveStateRequest(id, callback, "room/remind/cancel", foreshowId));
    }
}
