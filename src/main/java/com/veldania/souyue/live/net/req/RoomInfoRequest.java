/*
 * Fetches room information at room/info. The reply body is parsed into LiveGetRoomInfo.
 */
package com.veldania.souyue.live.net.req;

import com.veldania.souyue.live.net.BaseRequest;
import com.veldania.souyue.live.net.HttpCallback;
import com.veldania.souyue.live.net.resp.LiveGetRoomInfo;

/**
 * 按预告id取直播间信息
 */
public class RoomInfoRequest extends BaseRequest {

    public RoomInfoRequest(int id, HttpCallback callback) {
        super(id, callback, "room/info", LiveGetRoomInfo.class);
    }

    /**
     * The forecast id is sent as the text given.
     */
    public void setParams(String foreshowId) {
        put("foreshowId", foreshowId);
    }
}
