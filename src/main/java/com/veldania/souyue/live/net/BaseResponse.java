/*
 * Envelope that every live reply is parsed into first. head and body are package-private so
 * BaseRequest can copy them onto a typed result.
 */
package com.veldania.souyue.live.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 直播服务器的信封：{"head":{"status":200,...},"body":...}
 */
public class BaseResponse {

    /** 成功的状态 */
    public static final int OK = 200;

    JsonObject head;
    JsonElement body;

    public JsonElement getBodyElement() {
        return body;
    }

    /** head里的状态；没有时为-1 */
    public int getStatus() {
        // Example: a head of {"status":200} gives 200, which equals OK. A missing head or missing
        // status key gives -1.
        return head != null && head.has("status") ? head.get("status").getAsInt() : -1;
    }
}
