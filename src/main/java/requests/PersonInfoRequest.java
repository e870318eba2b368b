/*
 * Profile request for one user's person centre, built by the caller, filled with setParams and
 * then sent by the caller, since it has no static send. netcore.HttpManager hands it the reply,
 * whose body Gson maps field by field onto NewPersonalCenterInfo.
 */
package requests;

import com.google.gson.Gson;
import com.veldania.souyue.net.ServerResponse;
import com.veldania.souyue.utils.UserManager;
import com.veldania.souyue.wrestle.bean.NewPersonalCenterInfo;

import netcore.BaseRequest;
import netcore.HttpResponseListener;

/**
 * 个人中心的资料：结果为NewPersonalCenterInfo，isFans为当前用户（viewerId）是否已关注
 */
public class PersonInfoRequest extends BaseRequest {

    public PersonInfoRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "person/info.groovy");
    }

    /**
     * @param relation 与该用户的聊天关系
     * @param userId   个人中心的用户；其余参数这里不用
     */
    public void setParams(String keyword, int relation, long userId, int type, long time) {
        // Sent as decimal text, e.g. 1024L becomes "1024"; the viewer is always the signed-in
        // user, whatever the caller passes.
        params.put("userId", String.valueOf(userId));
        params.put("viewerId", UserManager.getInstance().getUserId());
        params.put("relation", String.valueOf(relation));
    }

    @Override
    protected Object parse(ServerResponse reply) {
        return new Gson().fromJson(reply.getBody(), NewPersonalCenterInfo.class);
    }
}
