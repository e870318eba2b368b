/*
 * Stand-in for the app's servers (the ad service, the app's API, the live host), not the real ones:
 * one in-process server on the JDK's com.sun.net.httpserver over one data file, stubs/server/data.json.
 * Tests and the Launcher start it on a free loopback port and send the code's fixed hosts to it through
 * the JVM's proxy settings. Answers are computed from the data and the request; every request is recorded.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    public static final File DIR = new File("stubs/server");

    /** One request as it arrived: host, path and its query and form parameters. */
    public static class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();

        Request(String host, String path) {
            this.host = host;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** Answers a request: a JsonElement is sent as JSON, a byte[] as a file; null is a 404. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    public final JsonObject data;
    public final List<Request> received = new ArrayList<Request>();
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final HttpServer http;

    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    private StubServer() throws Exception {
        Reader reader = Files.newBufferedReader(new File(DIR, "data.json").toPath());
        data = JsonParser.parseReader(reader).getAsJsonObject();
        reader.close();
        AdRoutes.register(this);
        SearchRoutes.register(this);
        LiveRoutes.register(this);
        SeriesRoutes.register(this);
        RoomRoutes.register(this);
        PersonRoutes.register(this);
        ReviewRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Routes every path that starts with prefix; the longest prefix wins. */
    public void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    /** The requests received on a path, oldest first. */
    public List<Request> received(String path) {
        List<Request> found = new ArrayList<Request>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.equals(path)) found.add(r);
            }
        }
        return found;
    }

    public static byte[] file(String name) throws Exception {
        File f = new File(new File(DIR, "files"), name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private void serve(HttpExchange exchange) {
        try {
            Request request = new Request(exchange.getRequestURI().getHost(), exchange.getRequestURI().getPath());
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), request.params);
            synchronized (received) {
                received.add(request);
            }
            Route route = null;
            String best = "";
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (request.path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
                    best = e.getKey();
                    route = e.getValue();
                }
            }
            Object answer = route == null ? null : route.answer(request);
            byte[] body;
            if (answer instanceof JsonElement) {
                body = answer.toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else {
                body = answer == null ? "{\"error\":\"not found\"}".getBytes("UTF-8") : (byte[]) answer;
            }
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static void parse(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
