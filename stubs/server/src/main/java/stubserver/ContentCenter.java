/*
 * Part of the stub servers (see StubServer): the content of data/content.json on the ACTIVITY and
 * MOBILESERVICE domains: published activities (banners) and top messages filtered by server id
 * and user type, the app's latest version by app id, and feedback, which it keeps and logs.
 * Images named by path ("/...") answer as this server's own plain PNGs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentCenter extends Http.Handler {
    private final UserCenter users;
    private final JsonObject content;
    private final List<String> feedback = new CopyOnWriteArrayList<>();

    ContentCenter(File dataDir, UserCenter users) throws IOException {
        this.users = users;
        content = Http.read(new File(dataDir, "content.json")).getAsJsonObject();
    }

    @Override
    void serve(HttpExchange ex) throws IOException {
        String path = Http.path(ex);
        if (path.startsWith("img/")) {
            BufferedImage image = new BufferedImage(720, 300, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x2060A0 + (path.hashCode() & 0x3F3F3F);
            for (int x = 0; x < 720; x++) {
                for (int y = 0; y < 300; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            Http.png(ex, image);
        } else if (path.equals("upload/attachment")) {
            Http.json(ex, feedback(ex, Http.multipart(ex)));
        } else {
            Map<String, String> p = Http.params(ex);
            if (path.equals("api/1/content/android/navigations")) {
                JsonObject answer = new JsonObject();
                answer.add("data", matching(ex, "activities", p));
                Http.json(ex, answer);
            } else if (path.equals("api/1/content/android/topmessage")) {
                JsonObject newest = null;
                for (JsonElement message : matching(ex, "topMessages", p)) {
                    if (newest == null || message.getAsJsonObject().get("id").getAsInt() > newest.get("id").getAsInt()) {
                        newest = message.getAsJsonObject();
                    }
                }
                Http.json(ex, newest != null ? newest : JsonParser.parseString("{\"type\":\"NONE\"}"));
            } else if (path.equals("api/1/app/android/version")) {
                JsonObject latest = null;
                for (JsonElement version : content.getAsJsonArray("versions")) {
                    JsonObject v = version.getAsJsonObject();
                    if (v.get("appId").getAsString().equals(p.get("appId"))
                            && (latest == null || v.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt())) {
                        latest = v;
                    }
                }
                if (latest == null) {
                    Http.notFound(ex);
                } else {
                    Http.json(ex, latest);
                }
            } else {
                Http.notFound(ex);
            }
        }
    }

    /** The items of the list for the server id whose userTypes hold the asked one; image paths made absolute. */
    private JsonArray matching(HttpExchange ex, String list, Map<String, String> p) {
        JsonArray items = new JsonArray();
        for (JsonElement element : content.getAsJsonArray(list)) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            if (item.get("serverId").getAsString().equals(p.get("serverId"))
                    && item.getAsJsonArray("userTypes").contains(JsonParser.parseString(String.valueOf(p.get("userTypes"))))) {
                for (String key : new String[]{"img", "imgUrl"}) {
                    if (item.has(key) && item.get(key).getAsString().startsWith("/")) {
                        item.addProperty(key, Http.url(ex, ex.getHttpContext().getPath() + item.get(key).getAsString().substring(1)));
                    }
                }
                items.add(item);
            }
        }
        return items;
    }

    private synchronized Map<String, Object> feedback(HttpExchange ex, Map<String, Http.Part> parts) {
        String content = parts.containsKey("content") ? parts.get("content").text().trim() : "";
        if (content.isEmpty()) {
            return Http.result(0, "请填写反馈内容", null);
        }
        JsonObject account = users.account(Http.token(ex));
        Http.Part attachment = parts.get("attachment");
        feedback.add(content);
        int number = feedback.size();
        StubServer.LOG.info("feedback #" + number + " from " + (account == null ? "guest" : account.get("username").getAsString())
                + " (contact " + (parts.containsKey("contact") ? parts.get("contact").text() : "") + ", attachment "
                + (attachment == null ? "none" : attachment.filename + " " + attachment.data.length + " bytes") + "): " + content);
        return Http.result(1, "感谢您的反馈", number);
    }
}
