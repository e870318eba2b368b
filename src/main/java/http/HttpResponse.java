/*
 * Read-only view of a finished request: its request id and its parsed result.
 */
package http;

/**
 * 请求完成后交给监听者：请求号与解析结果（出错时为null）
 */
public interface HttpResponse {

    int getRequestId();

    Object getResult();
}
