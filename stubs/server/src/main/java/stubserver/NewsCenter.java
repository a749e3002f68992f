/*
 * Part of the stub servers (see StubServer): the home news lists of the MOBILESERVICE domain, from
 * data/news.json: finance news (important events) and news flashes with their article pages
 * (ARTICLE_URL?id=), column articles paged by publish time, and the columns featured on the home
 * screen. Column images named by path ("/...") are ContentCenter's plain PNGs.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsCenter extends Http.Handler {
    private final JsonObject news;

    NewsCenter(File dataDir) throws IOException {
        // The news is read once when the handler is built, so the lists never change while the
        // server runs, unlike a live feed. Only the URLs, the filtering and the order depend on
        // the request.
        news = Http.read(new File(dataDir, "news.json")).getAsJsonObject();
    }

    @Override
    void serve(HttpExchange ex) throws IOException {
        String path = Http.path(ex);
        Map<String, String> p = Http.params(ex);
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : Integer.MAX_VALUE;
        List<JsonObject> answer = new ArrayList<>();
        if (path.equals("importantevents") || path.equals("express")) {
            for (JsonElement e : news.getAsJsonArray(path.equals("express") ? "express" : "importantEvents")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("url", Http.url(ex, "/page/ARTICLE_URL/jsapp/app/futures_app_news/article.html?id="
                        + item.get("id").getAsInt()));
                answer.add(item);
            }
        } else if (path.equals("columns") || path.equals("homecolumns")) {
            long before = p.containsKey("before") ? Long.parseLong(p.get("before")) : Long.MAX_VALUE;
            for (JsonElement e : news.getAsJsonArray("columns")) {
                JsonObject item = e.getAsJsonObject();
                boolean wanted = path.equals("columns") ? item.get("publishTimeMs").getAsLong() < before
                        : item.has("home") && item.get("home").getAsBoolean();
                if (wanted) {
                    answer.add(column(ex, item));
                }
            }
            answer.sort((a, b) -> Long.compare(b.get("publishTimeMs").getAsLong(), a.get("publishTimeMs").getAsLong()));
        } else {
            Http.notFound(ex);
            return;
        }
        Http.json(ex, answer.subList(0, Math.min(limit, answer.size())));
    }

    private static JsonObject column(HttpExchange ex, JsonObject item) {
        JsonObject column = new JsonObject();
        for (String key : new String[]{"id", "title", "authorName", "publishTimeMs"}) {
            column.add(key, item.get(key));
        }
        String img = item.get("img").getAsString();
        JsonObject attributes = new JsonObject();
        attributes.addProperty("img", img.startsWith("/") ? Http.url(ex, "/MOBILESERVICE" + img) : img);
        column.add("attributes", attributes);
        return column;
    }
}
