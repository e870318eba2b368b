/*
 * Base of app API requests sent by netcore.HttpManager. It holds the path, the listener and an
 * ordered parameter map, builds the URL as http.BaseRequest.HOST followed by the path, and lets
 * each subclass turn the server reply into the result stored on it.
 */
package netcore;

import com.veldania.souyue.net.ServerResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用接口的请求：路径、参数与监听者；子类把回复解析成结果
 */
public abstract class BaseRequest extends HttpResponse {

    private final HttpResponseListener listener;
    private final String path;
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    protected BaseRequest(int requestId, HttpResponseListener listener, String path) {
        super(requestId);
        this.listener = listener;
        this.path = path;
    }

    /** 把服务器的回复解析成结果；服务器标为失败或读不出时抛出异常 */
    protected abstract Object parse(ServerResponse reply) throws Exception;

    public String getUrl() {
        return http.BaseRequest.HOST + path;
    }

    public HttpResponseListener getListener() {
        return listener;
    }
}
