/*
 * Parses a JSON reply envelope once in the constructor and keeps its head and body objects. The
 * constructor throws if the text is not a JSON object.
 */
package com.veldania.souyue.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 应用接口的回复：head里的状态与body
 */
public class ServerResponse {

    public static final int STATUS_OK = 200;

    private final JsonObject head;
    private final JsonObject body;

    public ServerResponse(String json) {
        JsonObject envelope = JsonParser.parseString(json).getAsJsonObject();
        head = envelope.getAsJsonObject("head");
        // body is null when it is missing or not an object, so callers of getBody must handle
        // null.
        body = envelope.has("body") && envelope.get("body").isJsonObject() ? envelope.getAsJsonObject("body") : null;
    }

    public boolean isOk() {
        // A missing head counts as not OK, but a head without a status field throws.
        return head != null && head.get("status").getAsInt() == STATUS_OK;
    }

    public JsonObject getBody() {
        return body;
    }
}
