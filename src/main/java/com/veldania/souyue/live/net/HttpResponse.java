/*
 * A request's id together with its outcome. data and response are null until BaseRequest.read
 * runs, and only that code in this package sets them.
 */
package com.veldania.souyue.live.net;

/**
 * 请求及其结果：请求号、收到的信封和解析出的结果
 */
public class HttpResponse {

    private final int requestId;
    BaseResponse data;
    /**
     * The typed result when the request has a result class, otherwise the same object as data.
     */
    BaseResponse response;

    public HttpResponse(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    /** 请求码，即请求号 */
    public int getCode() {
        return requestId;
    }

    /** 解析出的结果（没有结果类时为信封本身） */
    public BaseResponse getResponse() {
        return response;
    }

    /** 收到的信封 */
    public BaseResponse getData() {
        return data;
    }
}
