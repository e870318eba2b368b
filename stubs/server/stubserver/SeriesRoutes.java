/*
 * Stand-in for the live host's series API: a series' head and its rows from data.json ("series",
 * "series_rows"), newest first and paged by page size after the sort anchor of the last row the client
 * holds; follow state per user and series, kept in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SeriesRoutes {

    static void register(final StubServer server) {
        final Map<String, Integer> follows = new HashMap<String, Integer>();
        server.route("/series/list", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                JsonObject series = find(server, request.param("serieId"));
                if (series == null) {
                    return LiveRoutes.fail(404, "系列不存在");
                }
                List<JsonObject> rows = rows(server, series.get("id").getAsLong());
                String anchor = request.param("sortInfo");
                long after = anchor == null ? Long.MAX_VALUE : sort(JsonParser.parseString(anchor).getAsJsonObject());
                int pageSize = Integer.parseInt(request.param("pageSize"));
                JsonArray page = new JsonArray();
                int left = 0;
                for (JsonObject row : rows) {
                    if (sort(row.getAsJsonObject("sortInfo")) >= after) continue;
                    if (page.size() >= pageSize) {
                        left++;
                    } else if (row.has("subSerieId")) {
                        row = row.deepCopy();
                        row.addProperty("liveNum", lives(server, row.get("subSerieId").getAsLong()));
                        page.add(row);
                    } else {
                        page.add(row);
                    }
                }
                JsonObject info = new JsonObject();
                for (String key : new String[]{"title", "description", "liveThumb", "watchCount"}) {
                    if (series.has(key)) info.add(key, series.get(key));
                }
                info.addProperty("liveNum", lives(server, series.get("id").getAsLong()));
                Integer followed = follows.get(request.param("userId") + "/" + series.get("id"));
                info.addProperty("userForeshowStatus", followed == null ? 0 : followed);
                JsonObject body = new JsonObject();
                body.add("liveSerieInfo", info);
                body.add("liveList", page);
                body.addProperty("hasMore", left > 0);
                return LiveRoutes.ok(body);
            }
        });
        server.route("/series/focus", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                JsonObject series = find(server, request.param("serieId"));
                if (series == null) {
                    return LiveRoutes.fail(404, "系列不存在");
                }
                String userId = request.param("userId");
                if (userId == null || userId.isEmpty() || request.param("token") == null || request.param("token").isEmpty()) {
                    return LiveRoutes.fail(401, "请先登录");
                }
                int state = "1".equals(request.param("foreshowStatus")) ? 1 : 0;
                follows.put(userId + "/" + series.get("id"), state);
                JsonObject body = new JsonObject();
                body.addProperty("userForeshowStatus", state);
                return LiveRoutes.ok(body);
            }
        });
    }

    private static JsonObject find(StubServer server, String id) {
        for (JsonElement series : server.data.getAsJsonArray("series")) {
            if (series.getAsJsonObject().get("id").getAsString().equals(id)) return series.getAsJsonObject();
        }
        return null;
    }

    /** The series' rows, newest (highest sort) first. */
    private static List<JsonObject> rows(StubServer server, long serieId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement row : server.data.getAsJsonArray("series_rows")) {
            if (row.getAsJsonObject().get("serieId").getAsLong() == serieId) rows.add(row.getAsJsonObject());
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(sort(b.getAsJsonObject("sortInfo")), sort(a.getAsJsonObject("sortInfo")));
            }
        });
        return rows;
    }

    /** The number of lives (rows other than sub-series) in a series. */
    private static int lives(StubServer server, long serieId) {
        int lives = 0;
        for (JsonObject row : rows(server, serieId)) {
            if (!row.has("subSerieId")) lives++;
        }
        return lives;
    }

    private static long sort(JsonObject sortInfo) {
        return sortInfo.get("sort").getAsLong();
    }
}
