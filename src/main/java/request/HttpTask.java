/*
 * Hot search word request: setParams asks for a fixed first page, and parse turns the body's list
 * array into a List of HotSearchItemData.
 */
package request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.souyue.module.listmodule.HotSearchItemData;
import com.veldania.souyue.net.ServerResponse;

import http.BaseRequest;
import http.HttpResponseListener;

import java.util.List;

/**
 * 热搜词
 */
public class HttpTask extends BaseRequest {

    public HttpTask(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "search/hot.word.groovy");
    }

    /**
     * Call before sending; offset 0 with limit 5 asks for the first five words.
     */
    public void setParams() {
        params.put("offset", "0");
        params.put("limit", "5");
    }

    @Override
    protected Object parse(ServerResponse reply) {
        return new Gson().fromJson(reply.getBody().get("list"), new TypeToken<List<HotSearchItemData>>() {
        }.getType());
    }
}
