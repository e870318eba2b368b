/*
 * Runs API requests. doRequest either answers from an in-memory cache or has send fetch the
 * request url on a worker pool. deliver then parses the reply on the main thread and calls
 * onHttpResponse or onHttpError. Network replies that parse are cached by url with a timestamp.
 * Access to cache and cacheTime is synchronized on cache, since doRequest may run on any thread.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import com.veldania.souyue.net.ServerResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用的网络请求管理
 */
public class HttpManager {

    /** 在主线程收到回复的文本；没有回复（无网络、非2xx）时为null */
    public interface Callback {
        void onReply(String body);
    }

    private static HttpManager instance;
    /**
     * Unbounded cached pool: each send runs on an idle thread or a new one.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool();
    /** 按请求地址缓存的回复正文与其时间 */
    private final Map<String, String> cache = new HashMap<String, String>();
    private final Map<String, Long> cacheTime = new HashMap<String, Long>();

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * 发出请求，结果在主线程交给请求的监听者。forceCache且未读过缓存时只交出缓存的回复；
     * 否则请求网络并缓存回复。标记在调用时读取，同一请求可以再次发出。
     */
    public void doRequest(final BaseRequest request) {
        // The url and the cache choice are fixed now, so later changes to params do not affect
        // this call.
        final String url = request.getUrl();
        final boolean fromCache = request.isForceCache() && !request.isCacheLoaded();
        final HttpResponseListener listener = request.getListener();
        // Posts to the main looper run in order, so onHttpStart comes before any delivery.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onHttpStart(request);
            }
        });
        if (fromCache) {
            final String body;
            synchronized (cache) {
                body = cache.get(url);
            }
            // A cache-only request with no cached entry gets onHttpStart but neither a reply nor
            // an error.
            if (body != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(request, url, body, false);
                    }
                });
            }
            return;
        }
        // Query parameters already ride in the url, so the form body is empty.
        send(url, Collections.<String, String>emptyMap(), new Callback() {
            @Override
            public void onReply(String body) {
                deliver(request, url, body, true);
            }
        });
    }

    /** 缓存该地址回复的时间，没有缓存时为0 */
    public long getCacheTime(String url) {
        synchronized (cache) {
            Long time = cacheTime.get(url);
            return time == null ? 0 : time;
        }
    }

    private void deliver(BaseRequest request, String url, String body, boolean store) {
        Object result = null;
        // A null body, a non-200 status, or a parse that throws or returns null all end in
        // onHttpError with a null result.
        try {
            ServerResponse reply = body == null ? null : new ServerResponse(body);
            if (reply != null && reply.isOk()) result = request.parse(reply);
        } catch (Exception e) {
            result = null;
        }
        request.setResult(result);
        if (result == null) {
            request.getListener().onHttpError(request);
            return;
        }
        // Only network replies that parsed are cached, so an error reply never replaces a good
        // entry, and a cache hit is not stored again.
        if (store) {
            synchronized (cache) {
                cache.put(url, body);
                cacheTime.put(url, System.currentTimeMillis());
            }
        }
        request.getListener().onHttpResponse(request);
    }

    private static void post(Runnable runnable) {
        // Binds a Handler to the main looper, so callbacks run on the UI thread whatever thread
        // posts them.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 应用唯一的传输：在工作线程以表单POST到url，回复交给主线程
     */
    public void send(final String url, final Map<String, String> params, final Callback callback) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                final String body = exchange(url, params);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReply(body);
                    }
                });
            }
        });
    }

    /** 参数编码成表单（也是查询串）；值为null的参数不发 */
    static String encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Skips null values, e.g. {a=1, b=null, c=x y} encodes as a=1&c=x+y.
                if (e.getValue() == null) continue;
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    private static String exchange(String url, Map<String, String> params) {
        try {
            String form = encode(params);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            // Any non-2xx status, e.g. 404 or 500, returns null without reading the body.
            if (conn.getResponseCode() / 100 != 2) {
                conn.disconnect();
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read returns -1 and decodes the whole body as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            in.close();
            return text.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, including a bad url, a timeout or an I/O error, becomes null.
            return null;
        }
    }
}
