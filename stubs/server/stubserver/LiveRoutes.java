/*
 * Stand-in for the live host (http://live.souyue.example/): its answers in the live envelope
 * {"head":{"status":200,...},"body":...}, and the recharge page, which needs a signed-in user.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class LiveRoutes {

    static void register(StubServer server) {
        server.route("/recharge", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) throws Exception {
                String userId = request.param("userId");
                if (empty(userId) || empty(request.param("token"))) {
                    return fail(401, "请先登录");
                }
                return ("<html><body><h3>充值</h3><p>用户 " + userId + "</p></body></html>").getBytes("UTF-8");
            }
        });
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** A successful answer around body. */
    static JsonObject ok(JsonElement body) {
        return envelope(200, "ok", body);
    }

    /** An answer that the live host marks as failed. */
    static JsonObject fail(int status, String msg) {
        return envelope(status, msg, null);
    }

    private static JsonObject envelope(int status, String msg, JsonElement body) {
        JsonObject head = new JsonObject();
        head.addProperty("status", status);
        head.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("head", head);
        answer.add("body", body);
        return answer;
    }
}
