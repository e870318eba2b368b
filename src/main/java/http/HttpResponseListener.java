/*
 * Callbacks for a request's start, success and error, each receiving its HttpResponse.
 */
package http;

public interface HttpResponseListener {

    void onHttpStart(HttpResponse response);

    void onHttpResponse(HttpResponse response);

    void onHttpError(HttpResponse response);
}
