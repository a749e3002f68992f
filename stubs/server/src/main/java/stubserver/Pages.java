/*
 * Part of the stub servers (see StubServer): the web pages the app opens (/page/<PageDomainType>/...)
 * as minimal HTML pages naming the page and its query, and the ID-card photo upload (NEW_UPLOAD).
 * The register page (USER_REGISTER) signs a new account up with the user centre and hands its token
 * to the app through the page's bridge: app.navigate('{"type":101,"token":...}'). The open-account
 * page asks the app for the ID-card photos (types 201, 202) and shows them once uploaded.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Pages extends Http.Handler {
    private final UserCenter users;
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    Pages(UserCenter users) {
        this.users = users;
    }

    @Override
    void serve(HttpExchange ex) throws IOException {
        String path = Http.path(ex);
        if (ex.getHttpContext().getPath().startsWith("/NEW_UPLOAD/")) {
            upload(ex, path);
            return;
        }
        String type = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        String query = ex.getRequestURI().getRawQuery();
        String body;
        if (type.equals("USER_REGISTER")) {
            body = register(ex, query);
        } else if (type.equals("OPEN_ACCOUNT_PAGE")) {
            body = "<button onclick=\"app.navigate('{&quot;type&quot;:201}')\">上传身份证正面</button>"
                    + "<button onclick=\"app.navigate('{&quot;type&quot;:202}')\">上传身份证背面</button>"
                    + "<p><img id=\"front\" width=\"45%\"> <img id=\"back\" width=\"45%\"></p>"
                    + "<script>function onIdCardUploaded(side, url) { document.getElementById(side).src = url; }</script>";
        } else {
            body = "<p>" + escape(path) + "</p><p>" + escape(query == null ? "" : query) + "</p>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + type + "</title></head><body><h1>" + type + "</h1>" + body + "</body></html>";
        Http.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The sign-up form; posted with an 11-digit phone and a password of 6 or more, a new signed-in account. */
    private String register(HttpExchange ex, String query) throws IOException {
        String form = "<form method=\"post\" action=\"?" + escape(query == null ? "" : query) + "\">"
                + "<p>手机号 <input name=\"phone\"></p><p>密码 <input name=\"password\" type=\"password\"></p>"
                + "<p><button type=\"submit\">注册</button></p></form>";
        if (!ex.getRequestMethod().equals("POST")) {
            return form;
        }
        Map<String, String> p = Http.params(ex);
        String phone = p.getOrDefault("phone", "");
        String password = p.getOrDefault("password", "");
        if (!phone.matches("1\\d{10}") || password.length() < 6) {
            return "<p>请输入11位手机号和至少6位密码</p>" + form;
        }
        JsonObject account = users.register(phone, password);
        if (account == null) {
            return "<p>该手机号已注册</p>" + form;
        }
        return "<p>注册成功</p><script>app.navigate('{\"type\":101,\"token\":\"" + users.issueToken(account) + "\"}');</script>";
    }

    /** POST upload (multipart: side, file) answers the photo's URL; GET photo/<name> serves it. */
    private void upload(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("cgi-bin/photo/") && photos.containsKey(path.substring(14))) {
            Http.send(ex, 200, "image/*", photos.get(path.substring(14)));
        } else if (path.equals("cgi-bin/upload")) {
            Map<String, Http.Part> parts = Http.multipart(ex);
            Http.Part file = parts.get("file");
            if (file == null || file.data.length == 0) {
                Http.json(ex, Http.result(0, "请选择图片", null));
                return;
            }
            String name = (parts.containsKey("side") ? parts.get("side").text() : "photo") + "-" + System.nanoTime();
            photos.put(name, file.data);
            Http.json(ex, Http.result(1, "上传成功", Http.url(ex, ex.getHttpContext().getPath() + "cgi-bin/photo/" + name)));
        } else {
            Http.notFound(ex);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
