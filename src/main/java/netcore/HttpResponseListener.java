/*
 * Success and error callbacks that netcore.HttpManager calls with the finished request.
 */
package netcore;

/**
 * 请求结果的监听者，总在主线程调用
 */
public interface HttpResponseListener {

    void onHttpResponse(HttpResponse response);

    /** 没有回复、读不出回复，或服务器标为失败 */
    void onHttpError(HttpResponse response);
}
