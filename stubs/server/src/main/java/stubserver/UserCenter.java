/*
 * Part of the stub servers (see StubServer): the user centre (QH_USER_CENTER) over the accounts of
 * data/accounts.json: password login (username or phone), token login, user info, registration
 * by phone, bind or replace phone with the SMS code SmsCenter sent, head image upload, nickname. Every success answers the
 * account as UserInfo (without its password) with the session token.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserCenter extends Http.Handler {
    public final SmsCenter sms;
    private final List<JsonObject> accounts = new ArrayList<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    UserCenter(File dataDir, SmsCenter sms) throws IOException {
        this.sms = sms;
        for (JsonElement account : Http.read(new File(dataDir, "accounts.json")).getAsJsonArray()) {
            accounts.add(account.getAsJsonObject());
        }
    }

    /** The account signed in with the token, or null. */
    public JsonObject account(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Signs the account in: a new session token. */
    public String issueToken(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    /** A new account (userType 1) whose username is the phone; null when the phone has one. */
    public synchronized JsonObject register(String phone, String password) {
        for (JsonObject account : accounts) {
            if (phone.equals(Http.str(account, "phone")) || phone.equals(Http.str(account, "username"))) {
                return null;
            }
        }
        JsonObject account = JsonParser.parseString("{\"nickname\": \"\", \"headImage\": \"\", \"brokerCode\": \"GF001\", "
                + "\"userType\": 1, \"tradeAccount\": \"\", \"companyId\": 1, \"tradeAccountInfos\": []}").getAsJsonObject();
        account.addProperty("username", phone);
        account.addProperty("password", password);
        account.addProperty("phone", phone);
        account.addProperty("hxId", "u" + phone);
        account.addProperty("hxPwd", "hx" + phone);
        accounts.add(account);
        return account;
    }

    @Override
    void serve(HttpExchange ex) throws IOException {
        String path = Http.path(ex);
        if (path.startsWith("api/1/user/head-image/")) {
            byte[] image = images.get(path.substring(path.lastIndexOf('/') + 1));
            if (image == null) {
                Http.notFound(ex);
            } else {
                Http.send(ex, 200, "image/*", image);
            }
        } else if (path.equals("api/1/user/head-image")) {
            Http.json(ex, headImage(ex, Http.multipart(ex)));
        } else {
            Map<String, String> p = Http.params(ex);
            switch (path) {
                case "api/1/user/login":
                    Http.json(ex, login(p.get("username"), p.get("password")));
                    break;
                case "api/1/user/register":
                    Http.json(ex, register(p.get("phone"), p.get("password"), p.get("smsToken"), p.get("code")));
                    break;
                case "api/1/user/token-login":
                case "api/1/user/info":
                    JsonObject account = account(p.get("token"));
                    Http.json(ex, account == null ? Http.result(0, "登录已失效，请重新登录", null)
                            : Http.result(1, "登录成功", info(account, p.get("token"))));
                    break;
                case "api/1/user/bind-phone":
                    Http.json(ex, bindPhone(p, Http.token(ex)));
                    break;
                case "api/1/user/nickname":
                    Http.json(ex, nickname(account(p.get("token")), p.get("token"), p.get("nickname")));
                    break;
                default:
                    Http.notFound(ex);
            }
        }
    }

    private synchronized Map<String, Object> login(String username, String password) {
        for (JsonObject account : accounts) {
            if (username != null && (username.equals(Http.str(account, "username")) || username.equals(Http.str(account, "phone")))
                    && Http.str(account, "password").equals(password)) {
                return Http.result(1, "登录成功", info(account, issueToken(account)));
            }
        }
        return Http.result(0, "账号或密码错误", null);
    }

    /** A new signed-in account for the phone when code is what SmsCenter sent to it. */
    private Map<String, Object> register(String phone, String password, String smsToken, String code) {
        if (!sms.verify(smsToken, phone, code)) {
            return Http.result(0, "验证码错误", null);
        } else if (password == null || password.length() < 6) {
            return Http.result(0, "密码至少6位", null);
        }
        JsonObject account = register(phone, password);
        if (account == null) {
            return Http.result(0, "该手机号已注册", null);
        }
        sms.consume(smsToken);
        return Http.result(1, "注册成功", info(account, issueToken(account)));
    }

    /**
     * The WeChat account of unionid, else the signed-in user of the header token, gets the phone
     * when code is what SmsCenter sent to it.
     */
    private synchronized Map<String, Object> bindPhone(Map<String, String> p, String token) {
        String phone = p.get("phone");
        if (!sms.verify(p.get("smsToken"), phone, p.get("code"))) {
            return Http.result(0, "验证码错误", null);
        }
        JsonObject account = null;
        String unionid = p.get("unionid");
        for (JsonObject candidate : accounts) {
            JsonObject weixin = candidate.getAsJsonObject("weixin");
            if (unionid != null && !unionid.isEmpty() && weixin != null && unionid.equals(Http.str(weixin, "unionid"))) {
                account = candidate;
            }
        }
        if (account == null) {
            account = account(token);
        }
        if (account == null) {
            return Http.result(0, "用户不存在", null);
        }
        for (JsonObject other : accounts) {
            if (other != account && phone.equals(Http.str(other, "phone"))) {
                return Http.result(0, "该手机号已绑定其他账号", null);
            }
        }
        sms.consume(p.get("smsToken"));
        account.addProperty("phone", phone);
        return Http.result(1, "绑定成功", info(account, account(token) == account ? token : issueToken(account)));
    }

    private synchronized Map<String, Object> headImage(HttpExchange ex, Map<String, Http.Part> parts) {
        String token = parts.containsKey("token") ? parts.get("token").text() : null;
        JsonObject account = account(token);
        Http.Part image = parts.get("attachment");
        if (account == null) {
            return Http.result(0, "登录已失效，请重新登录", null);
        } else if (image == null || image.data.length == 0) {
            return Http.result(0, "请选择图片", null);
        }
        String name = Http.str(account, "username") + "-" + System.currentTimeMillis();
        images.put(name, image.data);
        account.addProperty("headImage", Http.url(ex, ex.getHttpContext().getPath() + "api/1/user/head-image/" + name));
        return Http.result(1, "头像设置成功", info(account, token));
    }

    private synchronized Map<String, Object> nickname(JsonObject account, String token, String nickname) {
        if (account == null) {
            return Http.result(0, "登录已失效，请重新登录", null);
        } else if (nickname == null || nickname.trim().isEmpty()) {
            return Http.result(0, "昵称不能为空", null);
        }
        account.addProperty("nickname", nickname.trim());
        return Http.result(1, "昵称修改成功", info(account, token));
    }

    private static JsonObject info(JsonObject account, String token) {
        JsonObject info = account.deepCopy();
        info.remove("password");
        info.addProperty("token", token);
        return info;
    }
}
