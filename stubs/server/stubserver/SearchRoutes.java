/*
 * Stand-in for the app's search API (api.souyue.example/d3api2/search/...): module configs by uuid,
 * hot words, and search results computed from the data file's items by keyword, sl, pt, st and page.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class SearchRoutes {

    static final int PAGE_SIZE = 10;

    static void register(final StubServer server) {
        server.route("/d3api2/search/module.config.groovy", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                JsonElement module = server.data.getAsJsonObject("modules").get(String.valueOf(request.param("uuid")));
                return module == null ? envelope(404, null) : envelope(200, module);
            }
        });
        server.route("/d3api2/search/hot.word.groovy", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                JsonArray all = server.data.getAsJsonArray("hotwords");
                int offset = Integer.parseInt(request.param("offset"));
                int limit = Integer.parseInt(request.param("limit"));
                JsonArray list = new JsonArray();
                for (int i = offset; i < all.size() && i < offset + limit; i++) {
                    list.add(all.get(i));
                }
                JsonObject body = new JsonObject();
                body.add("list", list);
                return envelope(200, body);
            }
        });
        server.route("/d3api2/search/yunyue.search.content.groovy", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                return envelope(200, search(server.data.getAsJsonArray("items"), request));
            }
        });
    }

    static JsonObject search(JsonArray items, StubServer.Request request) {
        String keyword = request.param("keyword");
        String app = request.param("sl");
        String channels = request.param("pt");
        int page = Integer.parseInt(request.param("pno"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        JsonArray focus = new JsonArray();
        JsonArray header = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (keyword == null || !item.get("title").getAsString().contains(keyword)) continue;
            if (app != null && !app.equals(item.get("app").getAsString())) continue;
            if (channels != null && !channels.isEmpty()
                    && !Arrays.asList(channels.split(",")).contains(item.get("channel").getAsString())) continue;
            String kind = item.has("kind") ? item.get("kind").getAsString() : "";
            if (kind.equals("focus")) focus.add(item);
            else if (kind.equals("header")) header.add(item);
            else found.add(item);
        }
        if ("time".equals(request.param("st"))) {
            found.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            list.add(found.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("hasMore", page * PAGE_SIZE < found.size());
        body.add("newsList", list);
        body.add("focus", page == 1 ? focus : new JsonArray());
        body.add("header", header);
        return body;
    }

    /** The app API's envelope: a head with the status, and the body. */
    static JsonObject envelope(int status, JsonElement body) {
        JsonObject head = new JsonObject();
        head.addProperty("status", status);
        JsonObject envelope = new JsonObject();
        envelope.add("head", head);
        if (body != null) envelope.add("body", body);
        return envelope;
    }
}
