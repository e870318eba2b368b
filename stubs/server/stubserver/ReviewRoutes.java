/*
 * Stand-in for the live host's replay lists: a user's replays from the data file, newest first, paged after a
 * sort anchor; a user deletes their own replays (kept in memory).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ReviewRoutes {

    static final int PAGE_SIZE = 10;

    static void register(final StubServer server) {
        final Set<Long> deleted = new HashSet<Long>();
        server.route("/live/review/list", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                String sort = request.param("sortInfo");
                long before = sort == null ? Long.MAX_VALUE
                        : JsonParser.parseString(sort).getAsJsonObject().get("createTime").getAsLong();
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonElement e : server.data.getAsJsonArray("replays")) {
                    JsonObject replay = e.getAsJsonObject();
                    if (replay.get("userId").getAsString().equals(request.param("reviewUserId"))
                            && !deleted.contains(replay.get("liveId").getAsLong())
                            && replay.get("createTime").getAsLong() < before) {
                        found.add(replay);
                    }
                }
                found.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
                JsonArray page = new JsonArray();
                for (JsonObject replay : found.subList(0, Math.min(PAGE_SIZE, found.size()))) {
                    JsonObject row = replay.deepCopy();
                    JsonObject sortInfo = new JsonObject();
                    sortInfo.add("createTime", replay.get("createTime"));
                    row.add("sortInfo", sortInfo);
                    page.add(row);
                }
                JsonObject body = new JsonObject();
                body.add("liveList", page);
                return LiveRoutes.ok(body);
            }
        });
        server.route("/live/review/delete", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                for (JsonElement e : server.data.getAsJsonArray("replays")) {
                    JsonObject replay = e.getAsJsonObject();
                    if (replay.get("liveId").getAsString().equals(request.param("liveId"))
                            && replay.get("userId").getAsString().equals(request.param("userId"))) {
                        deleted.add(replay.get("liveId").getAsLong());
                        return LiveRoutes.ok(new JsonObject());
                    }
                }
                return LiveRoutes.fail(403, "不能删除");
            }
        });
    }
}
