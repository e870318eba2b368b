/*
 * Shared sender for netcore requests. It does nothing when there is no connection; otherwise it
 * sends the URL and parameters through http.HttpManager. On reply it runs the status check and the
 * request's parse, storing the result on the request before calling its listener.
 */
package netcore;

import android.content.Context;

import com.veldania.souyue.MainApplication;
import com.veldania.souyue.live.utils.NetworkUtils;
import com.veldania.souyue.net.ServerResponse;

/**
 * 应用接口请求的管理：交给应用唯一的传输（http.HttpManager），结果在主线程交给请求的监听者
 */
public class HttpManager {

    private static HttpManager instance;

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /** 系统是否有已连接的网络 */
    public boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * 发出请求：回复经request.parse成为结果后交给onHttpResponse，否则交给onHttpError。
     * 没有网络时不发出也不回调，由界面检查网络并提示
     */
    public void doRequest(final BaseRequest request) {
        if (!isNetworkAvailable(MainApplication.getInstance())) {
            return;
        }
        http.HttpManager.getInstance().send(request.getUrl(), request.params, new http.HttpManager.Callback() {
            @Override
            public void onReply(String body) {
                try {
                    ServerResponse reply = new ServerResponse(body);
                    if (!reply.isOk()) {
                        // Throwing here sends a non-OK status down the same error path as a parse
                        // failure.
                        throw new IllegalStateException("status");
                    }
                    request.response = request.parse(reply);
                } catch (Exception e) {
                    request.response = null;
                    request.getListener().onHttpError(request);
                    return;
                }
                // Outside the try, so an exception thrown by the success listener is not turned
                // into a second, error callback.
                request.getListener().onHttpResponse(request);
            }
        });
    }
}
