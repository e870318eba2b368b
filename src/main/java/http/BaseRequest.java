/*
 * Base for API requests. Subclasses supply parse and fill params, and getUrl joins path and params
 * into the full address. HttpManager reads the cache flags, stores the parsed result with
 * setResult, and then calls the listener.
 */
package http;

import com.veldania.souyue.net.ServerResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用接口请求的基类：接口地址、参数、缓存标记与解析结果
 */
public abstract class BaseRequest implements HttpResponse {

    public static final String HOST = "http://api.souyue.example/d3api2/";

    private final int requestId;
    private final HttpResponseListener listener;
    private final String path;
    /**
     * Insertion-ordered, so the same params added in the same order always give the same url and
     * cache key.
     */
    protected final Map<String, String> params = new LinkedHashMap<String, String>();
    private boolean forceCache;
    /**
     * HttpManager only reads this flag; while it is false with forceCache set, doRequest answers
     * from the cache.
     */
    private boolean cacheLoaded;
    private Object result;

    protected BaseRequest(int requestId, HttpResponseListener listener, String path) {
        this.requestId = requestId;
        this.listener = listener;
        this.path = path;
    }

    /**
     * 把服务器标为成功的回复解析成结果；回复不可用时返回null或抛出异常
     */
    protected abstract Object parse(ServerResponse reply) throws Exception;

    /** 完整的请求地址，也是缓存的键 */
    public String getUrl() {
        String query = HttpManager.encode(params);
        // No '?' is added when params are empty or all null.
        return HOST + path + (query.isEmpty() ? "" : "?" + query);
    }

    public HttpResponseListener getListener() {
        return listener;
    }

    public void setForceCache(boolean forceCache) {
        this.forceCache = forceCache;
    }

    public boolean isForceCache() {
        return forceCache;
    }

    public void setCacheLoaded(boolean cacheLoaded) {
        this.cacheLoaded = cacheLoaded;
    }

    public boolean isCacheLoaded() {
        return cacheLoaded;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }

    @Override
    public Object getResult() {
        return result;
    }

    void setResult(Object result) {
        this.result = result;
    }
}
