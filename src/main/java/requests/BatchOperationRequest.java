/*
 * Builds a batch delete request for the signed-in user's own posts and sends it through
 * netcore.HttpManager in one call. The private constructor makes send the only way to create one.
 */
package requests;

import com.veldania.souyue.net.ServerResponse;
import com.veldania.souyue.utils.UserManager;

import netcore.BaseRequest;
import netcore.HttpManager;
import netcore.HttpResponseListener;

/**
 * 对当前用户自己的动态的批量操作（请求号16006，删除）；结果为body.state的文本，"1"为成功
 */
public class BatchOperationRequest extends BaseRequest {

    private BatchOperationRequest(HttpResponseListener listener) {
        super(16006, listener, "person/batch.operation.groovy");
    }

    /** @param selectedValue 动态的id，多个时以逗号分隔 */
    public static void send(HttpResponseListener listener, String selectedValue) {
        BatchOperationRequest request = new BatchOperationRequest(listener);
        request.params.put("userId", UserManager.getInstance().getUserId());
        request.params.put("ids", selectedValue);
        HttpManager.getInstance().doRequest(request);
    }

    @Override
    protected Object parse(ServerResponse reply) {
        // Any exception thrown here reaches the listener as onHttpError, because
        // netcore.HttpManager catches it.
        return reply.getBody().get("state").getAsString();
    }
}
