package http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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
    protected final Map<String, String> params = new LinkedHashMap<String, String>();
    private boolean forceCache;
    private boolean cacheLoaded;
    private Object result;

    protected BaseRequest(int requestId, HttpResponseListener listener, String path) {
        this.requestId = requestId;
        this.listener = listener;
        this.path = path;
    }

    /**
     * 把回复正文解析成结果；回复不可用时抛出异常
     */
    protected abstract Object parse(String body) throws Exception;

    /** 完整的请求地址，也是缓存的键 */
    public String getUrl() {
        StringBuilder url = new StringBuilder(HOST).append(path);
        char sep = '?';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) continue;
                url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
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
