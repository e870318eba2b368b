/*
 * Request id plus parsed result; response is package-private so HttpManager can set it, and it is
 * null after an error.
 */
package netcore;

/**
 * 请求完成后交给监听者：请求号与解析出的结果
 */
public class HttpResponse {

    private final int requestId;
    Object response;

    public HttpResponse(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public Object getResponse() {
        return response;
    }
}
