/*
 * Base for live-module requests. A subclass fixes the path and result class in its constructor and
 * fills params through put. The sender takes getUrl, getParams and getCallback, then passes the
 * reply text to read. read stores the envelope and the typed result in the inherited data and
 * response fields, where the callback finds them.
 */
package com.veldania.souyue.live.net;

import com.google.gson.Gson;
import com.veldania.souyue.live.utils.LiveUrls;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 直播模块请求的基类：子类给出路径和结果类，并在setParams里放入参数
 */
public abstract class BaseRequest extends HttpResponse {

    /**
     * One Gson instance is shared by all requests, since Gson can be used from several threads.
     */
    private static final Gson GSON = new Gson();

    private final HttpCallback callback;
    private final String path;
    private final Class<? extends BaseResponse> responseClass;
    /**
     * Insertion order is kept, so parameters go out in the order put was called. Putting a key
     * again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * @param path          直播服务器上的路径
     * @param responseClass body解析成的结果类；为null时结果就是信封
     */
    protected BaseRequest(int requestId, HttpCallback callback, String path, Class<? extends BaseResponse> responseClass) {
        super(requestId);
        this.callback = callback;
        this.path = path;
        this.responseClass = responseClass;
    }

    protected final void put(String key, Object value) {
        // Values become text through String.valueOf: a long 5 becomes "5" and a JsonObject becomes
        // its JSON text. A null value stays as a null entry rather than being dropped.
        params.put(key, value == null ? null : String.valueOf(value));
    }

    public final String getUrl() {
        // HOST is joined to path as is, so paths are written without a leading slash.
        return LiveUrls.HOST + path;
    }

    public final Map<String, String> getParams() {
        // Returns the live map, not a copy.
        return params;
    }

    public final HttpCallback getCallback() {
        return callback;
    }

    /**
     * 读服务器的回复：保存信封，并把body解析成结果类
     *
     * @return 信封；没有回复或读不出时为null
     */
    public final BaseResponse read(String text) {
        try {
            data = GSON.fromJson(text, BaseResponse.class);
            response = data;
            // Example: {"head":{"status":200},"body":{"liveList":[]}} with LiveMyReviewListResp
            // sets data to the envelope. response becomes a LiveMyReviewListResp with head and
            // body copied over, so getStatus gives 200 on either object.
            if (data != null && responseClass != null && data.body != null) {
                BaseResponse typed = GSON.fromJson(data.body, responseClass);
                typed.head = data.head;
                typed.body = data.body;
                response = typed;
            }
            return data;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
