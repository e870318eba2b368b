/*
 * Builds a paged request for a user's posts and sends it at once through netcore.HttpManager. The
 * private constructor makes send the only way to create one, and paging goes backwards by creation
 * time.
 */
package requests;

import com.veldania.souyue.net.ServerResponse;

import netcore.BaseRequest;
import netcore.HttpManager;
import netcore.HttpResponseListener;

/**
 * 用户的动态列表（请求号16005），新的在前；结果为ServerResponse，body里有userDynamicCount与dynamic
 */
public class DynamicListRequest extends BaseRequest {

    private DynamicListRequest(HttpResponseListener listener) {
        super(16005, listener, "person/dynamic.list.groovy");
    }

    /**
     * @param type           "users"：一个用户的动态
     * @param lastCreateTime 为空时取最新一页，否则取早于它的
     */
    public static void send(HttpResponseListener listener, String type, String lastCreateTime, String userId) {
        DynamicListRequest request = new DynamicListRequest(listener);
        request.params.put("type", type);
        request.params.put("lastCreateTime", lastCreateTime);
        request.params.put("userId", userId);
        HttpManager.getInstance().doRequest(request);
    }

    @Override
    protected Object parse(ServerResponse reply) {
        // Returned whole so the listener can read the count and the post list from the body
        // itself.
        return reply;
    }
}
