/*
 * Sends a live-module request through the app's shared HTTP transport. It adds the user token,
 * user id, app id, version name and channel to the request's own parameters. It then lets the
 * request read the reply and reports success or error to the request's callback.
 */
package live.ui;

import android.content.Context;

import com.veldania.souyue.live.net.BaseRequest;
import com.veldania.souyue.live.net.BaseResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import http.HttpManager;

/**
 * 直播模块的请求：加上公共参数，交给应用的网络请求管理；回调总在主线程，服务器标为失败的回复走onHttpError
 */
public final class RequestManager2 {

    private static RequestManager2 instance;

    /**
     * Created lazily on first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized RequestManager2 getInstance() {
        if (instance == null) {
            instance = new RequestManager2();
        }
        return instance;
    }

    public void sendRequest(Context context, BaseRequest request) {
        execute(context, request);
    }

    public void execute(Context context, final BaseRequest request) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", LiveTokenHelper.getToken());
        params.put("userId", LiveTokenHelper.getUserId());
        params.put("appId", LiveTokenHelper.getAppId());
        params.put("version", LiveTokenHelper.getVersionName(context));
        params.put("channel", LiveTokenHelper.getAppChannel(context));
        // Added last, so a request key that matches a common one replaces it, while the
        // LinkedHashMap keeps the common keys first in order.
        params.putAll(request.getParams());
        HttpManager.getInstance().send(request.getUrl(), params, new HttpManager.Callback() {
            @Override
            public void onReply(String body) {
                BaseResponse data = request.read(body);
                // A reply the request reads as null counts as an error, the same as a non-OK
                // status.
                if (data != null && data.getStatus() == BaseResponse.OK) {
                    request.getCallback().onHttpResponse(request);
                } else {
                    request.getCallback().onHttpError(request);
                }
            }
        });
    }
}
