/*
 * Sends form POSTs on a background thread and does not wait for a reply. init creates one
 * single-thread executor, only on its first call, and post queues a task that encodes the params,
 * sends them and reads only the status code. Tasks run one at a time in the order they were
 * queued. init must run before post, because post uses the executor without a null check.
 */
package com.veldania.juli.manager;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告SDK自己的请求队列：上报只发不收
 */
public class RequestManager {

    private static ExecutorService queue;

    public static synchronized void init(Context context) {
        if (queue == null) {
            queue = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * 以表单POST发送，忽略回复
     */
    public static void post(final String url, final Map<String, String> params) {
        // params is read later on the worker thread, so the map must not be changed after post is
        // called.
        queue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (body.length() > 0) body.append('&');
                        // Only values are URL-encoded; keys are appended as they are. A null value
                        // is sent empty, so {a="x y", b=null} gives a=x+y&b= in the map's
                        // iteration order.
                        body.append(e.getKey()).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Enabling output makes HttpURLConnection send a POST.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // Reading the response code makes the request complete before disconnecting;
                    // the response body is never read.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception ignored) {
                }
            }
        });
    }
}
