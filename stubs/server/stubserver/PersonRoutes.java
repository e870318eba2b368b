/*
 * Stand-in for the app API's person centre (api.souyue.example/d3api2/person/...) and the live host's follow
 * (live.souyue.example/user/follow): users and their dynamics from the data file, dynamics paged by create
 * time, newest first; follows (each user's "fans") and deletions kept in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PersonRoutes {

    static final int PAGE_SIZE = 10;

    static void register(final StubServer server) {
        final JsonObject users = server.data.getAsJsonObject("users");
        final JsonArray dynamics = server.data.getAsJsonArray("dynamics");
        server.route("/d3api2/person/info.groovy", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                String id = request.param("userId");
                JsonObject user = users.getAsJsonObject(String.valueOf(id));
                if (user == null) return SearchRoutes.envelope(404, null);
                JsonArray fans = user.getAsJsonArray("fans");
                int following = 0;
                for (String other : users.keySet()) {
                    if (users.getAsJsonObject(other).getAsJsonArray("fans").contains(new JsonPrimitive(Long.parseLong(id)))) following++;
                }
                JsonObject body = new JsonObject();
                body.add("nickname", user.get("nickname"));
                body.add("signature", user.get("signature"));
                body.addProperty("followers", fans.size());
                body.addProperty("following", following);
                body.addProperty("isFans", fans.contains(viewer(request.param("viewerId"))) ? 1 : 0);
                body.add("head_img", user.get("head_img"));
                return SearchRoutes.envelope(200, body);
            }
        });
        server.route("/d3api2/person/dynamic.list.groovy", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                String id = request.param("userId");
                if (!"users".equals(request.param("type")) || !users.has(String.valueOf(id))) return SearchRoutes.envelope(404, null);
                String before = request.param("lastCreateTime");
                List<JsonObject> own = new ArrayList<JsonObject>();
                for (JsonElement e : dynamics) {
                    if (e.getAsJsonObject().get("userId").getAsString().equals(id)) own.add(e.getAsJsonObject());
                }
                own.sort((a, b) -> Long.compare(time(b), time(a)));
                JsonArray page = new JsonArray();
                for (JsonObject d : own) {
                    if (page.size() < PAGE_SIZE && (before == null || before.isEmpty() || time(d) < Long.parseLong(before))) page.add(d);
                }
                JsonObject body = new JsonObject();
                body.addProperty("userDynamicCount", String.valueOf(own.size()));
                body.add("dynamic", page);
                return SearchRoutes.envelope(200, body);
            }
        });
        server.route("/d3api2/person/batch.operation.groovy", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                List<String> ids = Arrays.asList(String.valueOf(request.param("ids")).split(","));
                boolean removed = false;
                for (int i = dynamics.size() - 1; i >= 0; i--) {
                    JsonObject d = dynamics.get(i).getAsJsonObject();
                    if (ids.contains(d.get("id").getAsString()) && d.get("userId").getAsString().equals(request.param("userId"))) {
                        dynamics.remove(i);
                        removed = true;
                    }
                }
                JsonObject body = new JsonObject();
                body.addProperty("state", removed ? "1" : "0");
                return SearchRoutes.envelope(200, body);
            }
        });
        server.route("/user/follow", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                JsonPrimitive me = viewer(request.param("userId"));
                JsonObject target = users.getAsJsonObject(String.valueOf(request.param("followUserId")));
                if (me == null) return LiveRoutes.fail(401, "请先登录");
                if (target == null) return LiveRoutes.fail(404, "没有该用户");
                JsonArray fans = target.getAsJsonArray("fans");
                fans.remove(me);
                if ("add".equals(request.param("action"))) fans.add(me);
                return LiveRoutes.ok(null);
            }
        });
    }

    /** The signed-in user's id, or null for a guest. */
    private static JsonPrimitive viewer(String id) {
        return id == null || id.isEmpty() || id.equals("0") ? null : new JsonPrimitive(Long.parseLong(id));
    }

    private static long time(JsonObject dynamic) {
        return Long.parseLong(dynamic.get("createTime").getAsString());
    }
}
