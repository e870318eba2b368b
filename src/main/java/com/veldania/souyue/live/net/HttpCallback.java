package com.veldania.souyue.live.net;

/**
 * 直播模块请求的回调，总在主线程调用
 */
public interface HttpCallback {

    /** 服务器回复成功 */
    void onHttpResponse(HttpResponse request);

    /** 没有回复、读不出回复，或服务器标为失败 */
    void onHttpError(HttpResponse request);
}
