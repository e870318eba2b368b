/*
 * Stand-in for the live host's room API (http://live.souyue.example/room/...): room info by foreshow id
 * from data.json "rooms", reminders kept in memory per user and room, and a fresh (re-signed) play
 * address for a stalled url. A room's "beginIn" is its start in seconds from now (negative: started
 * that long ago); the answer carries beginTime, serverCurrentTime and timeSpan computed from it.
 * A room without "record" has been deleted: its answer holds the host only.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

class RoomRoutes {

    static void register(final StubServer server) {
        final Set<String> reminders = new HashSet<String>();
        final int[] signs = {0};
        server.route("/room/info", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                JsonObject room = room(server, request.param("foreshowId"));
                if (room == null) {
                    return LiveRoutes.fail(404, "直播不存在");
                }
                JsonObject body = new JsonObject();
                body.add("host", room.get("host"));
                if (room.has("record")) {
                    JsonObject record = room.getAsJsonObject("record").deepCopy();
                    long now = System.currentTimeMillis();
                    long begin = now + record.remove("beginIn").getAsLong() * 1000;
                    record.addProperty("beginTime", begin);
                    record.addProperty("serverCurrentTime", now);
                    record.addProperty("timeSpan", Math.max(0, (now - begin) / 1000));
                    record.addProperty("isOpenRemind", reminders.contains(key(request)) ? 1 : 0);
                    body.add("record", record);
                }
                return LiveRoutes.ok(body);
            }
        });
        server.route("/room/remind/", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                String userId = request.param("userId");
                if (userId == null || userId.isEmpty()) {
                    return LiveRoutes.fail(401, "请先登录");
                }
                if (room(server, request.param("foreshowId")) == null) {
                    return LiveRoutes.fail(404, "直播不存在");
                }
                boolean open = request.path.endsWith("/open");
                if (open) {
                    reminders.add(key(request));
                } else {
                    reminders.remove(key(request));
                }
                JsonObject body = new JsonObject();
                body.addProperty("isOpenRemind", open ? 1 : 0);
                return LiveRoutes.ok(body);
            }
        });
        server.route("/room/videoUrl", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                String url = String.valueOf(request.param("playUrl")).split("\\?")[0];
                for (JsonElement e : server.data.getAsJsonArray("rooms")) {
                    JsonObject record = e.getAsJsonObject().getAsJsonObject("record");
                    if (record != null && (url.equals(record.get("playUrl").getAsString())
                            || url.equals(record.get("liveRecordUrl").getAsString()))) {
                        JsonObject body = new JsonObject();
                        body.addProperty("url", url + "?sign=" + ++signs[0]);
                        return LiveRoutes.ok(body);
                    }
                }
                return LiveRoutes.fail(404, "播放地址不存在");
            }
        });
    }

    private static String key(StubServer.Request request) {
        return request.param("userId") + ":" + request.param("foreshowId");
    }

    private static JsonObject room(StubServer server, String foreshowId) {
        for (JsonElement e : server.data.getAsJsonArray("rooms")) {
            if (e.getAsJsonObject().get("foreshowId").getAsString().equals(foreshowId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
