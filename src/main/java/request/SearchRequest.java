/*
 * Search module config request keyed by the module uuid, whose result is the whole ServerResponse.
 */
package request;

import com.veldania.souyue.net.ServerResponse;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * 搜索模块配置
 */
public class SearchRequest extends BaseRequest {

    public SearchRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "search/module.config.groovy");
    }

    public void setModuleUuid(String uuid) {
        params.put("uuid", uuid);
    }

    @Override
    protected Object parse(ServerResponse reply) {
        // 没有搜索范围的配置不可用，按出错处理，以便使用缓存或默认配置
        if (reply.getBody() == null || !reply.getBody().has("searchscope")) {
            return null;
        }
        // A reply that has a searchscope entry is returned unchanged for the caller to read.
        return reply;
    }
}
