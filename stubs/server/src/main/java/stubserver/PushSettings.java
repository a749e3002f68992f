/*
 * Part of the stub servers (see StubServer): the push switches of the device service (YGJRY),
 * stored per server id and per user (the header token; a device without a signed-in user keeps
 * its own). A switch never set is on.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushSettings extends Http.Handler {
    private final UserCenter users;
    private final Map<String, String> flags = new ConcurrentHashMap<>();

    PushSettings(UserCenter users) {
        this.users = users;
    }

    @Override
    void serve(HttpExchange ex) throws IOException {
        Map<String, String> p = Http.params(ex);
        JsonObject account = users.account(Http.token(ex));
        String owner = p.get("serverId") + "/" + (account == null ? "" : account.get("username").getAsString()) + "/";
        String path = Http.path(ex);
        if (path.equals("api/1/push/settings") && p.get("types") != null) {
            List<Map<String, String>> answer = new ArrayList<>();
            for (String type : p.get("types").split(",")) {
                answer.add(setting(type, flags.getOrDefault(owner + type, "1")));
            }
            Http.json(ex, answer);
        } else if (path.equals("api/1/push/switch") && p.get("type") != null
                && ("1".equals(p.get("flag")) || "0".equals(p.get("flag")))) {
            flags.put(owner + p.get("type"), p.get("flag"));
            Http.json(ex, setting(p.get("type"), p.get("flag")));
        } else {
            Http.send(ex, 400, "text/plain", "bad request".getBytes("UTF-8"));
        }
    }

    private static Map<String, String> setting(String type, String flag) {
        Map<String, String> setting = new LinkedHashMap<>();
        setting.put("dataType", type);
        setting.put("flag", flag);
        return setting;
    }
}
