/*
 * Part of the stub servers (see StubServer): the chat service (EASECHAT). Gives the signed-in user
 * (header token) a customer-service representative of data/chat.json: the one the user had, else
 * the one serving the fewest users so far. Users without an HX id have no chat.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChatCenter extends Http.Handler {
    private final UserCenter users;
    private final Map<String, Integer> load = new LinkedHashMap<>();
    private final Map<String, String> assigned = new HashMap<>();

    ChatCenter(File dataDir, UserCenter users) throws IOException {
        this.users = users;
        Http.read(new File(dataDir, "chat.json")).getAsJsonObject().getAsJsonArray("representatives")
                .forEach(r -> load.put(r.getAsString(), 0));
    }

    @Override
    void serve(HttpExchange ex) throws IOException {
        if (!Http.path(ex).endsWith("api/1/chat/csr")) {
            Http.notFound(ex);
            return;
        }
        JsonObject account = users.account(Http.token(ex));
        if (account == null) {
            Http.json(ex, Http.result(0, "请先登录", null));
        } else if (account.get("hxId").getAsString().isEmpty()) {
            Http.json(ex, Http.result(0, "请先绑定手机", null));
        } else {
            Map<String, String> csr = new HashMap<>();
            csr.put("hxId", assign(account.get("username").getAsString()));
            Http.json(ex, Http.result(1, "成功", csr));
        }
    }

    private synchronized String assign(String username) {
        String representative = assigned.get(username);
        if (representative == null) {
            representative = Collections.min(load.entrySet(), Map.Entry.comparingByValue()).getKey();
            load.merge(representative, 1, Integer::sum);
            assigned.put(username, representative);
        }
        return representative;
    }
}
