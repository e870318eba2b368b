/*
 * Stand-in for the ad service: takes the SDK's reports (kept in StubServer.received) and serves
 * the ad images and download files kept in stubs/server/files.
 */
package stubserver;

import com.google.gson.JsonObject;

class AdRoutes {

    static void register(StubServer server) {
        server.route("/report/", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) {
                JsonObject ok = new JsonObject();
                ok.addProperty("status", 200);
                return ok;
            }
        });
        server.route("/files/", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Request request) throws Exception {
                return StubServer.file(request.path.substring("/files/".length()));
            }
        });
    }
}
