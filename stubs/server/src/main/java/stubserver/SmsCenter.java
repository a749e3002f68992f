/*
 * Part of the stub servers (see StubServer): the SMS server (GO_SMS_SERVER). It hands out
 * image-captcha tokens, draws their captcha as a PNG, and sends an SMS code to a phone once the
 * captcha is read right; the SMS's delivery is written to the server's log. UserCenter checks the
 * code that bind phone sends against the one sent here.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A token from the token path maps to four random digits, which refresh replaces and the captcha
 * path draws as a noisy PNG of scaled 3x5 glyphs, with width and height clamped to 10..400. The
 * sms path needs an appId, an 11-digit phone number starting with 1, and the captcha typed for the
 * token. It then drops that captcha, so each captcha serves one SMS, and logs and stores a
 * six-digit code under a new SMS token. verify checks the phone and code under that token, and
 * consume removes the entry.
 */
public class SmsCenter extends Http.Handler {
    /** 3x5 dot glyphs of the digits 0-9, row by row, 3 bits a row. */
    private static final int[] GLYPHS = {075557, 026227, 071747, 071717, 055711, 074717, 074757, 071222, 075757, 075717};

    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String[]> sent = new ConcurrentHashMap<>();
    private final Random random = new Random();

    @Override
    void serve(HttpExchange ex) throws IOException {
        Map<String, String> p = Http.params(ex);
        String path = Http.path(ex);
        if (path.equals("api/1/android/captcha")) {
            String text = captchas.get(String.valueOf(p.get("token")));
            if (text == null) {
                Http.notFound(ex);
            } else {
                Http.png(ex, draw(text, number(p.get("width"), 100), number(p.get("height"), 40)));
            }
            return;
        }
        if (!path.equals("api/1/android/token") && !path.equals("api/1/android/captcha/refresh")
                && !path.equals("api/1/android/sms")) {
            Http.notFound(ex);
        } else if (p.get("appId") == null || p.get("appId").isEmpty()) {
            Http.json(ex, answer(0, null, "未知应用"));
        } else if (path.equals("api/1/android/token")) {
            String token = UUID.randomUUID().toString();
            captchas.put(token, digits(4));
            Http.json(ex, answer(1, token, null));
        } else if (path.equals("api/1/android/captcha/refresh")) {
            String token = p.get("token");
            boolean known = token != null && captchas.replace(token, digits(4)) != null;
            Http.json(ex, known ? answer(1, token, null) : answer(0, null, "图片验证码已失效"));
        } else {
            send(ex, p);
        }
    }

    private void send(HttpExchange ex, Map<String, String> p) throws IOException {
        String phone = p.get("phone");
        String captcha = captchas.get(String.valueOf(p.get("token")));
        if (phone == null || !phone.matches("1\\d{10}")) {
            Http.json(ex, answer(0, null, "手机号格式不正确"));
        } else if (captcha == null || !captcha.equalsIgnoreCase(p.get("captcha"))) {
            Http.json(ex, answer(0, null, "图片验证码错误"));
        } else {
            captchas.remove(p.get("token"));
            String code = digits(6);
            String smsToken = UUID.randomUUID().toString();
            sent.put(smsToken, new String[]{phone, code});
            StubServer.LOG.info("SMS to " + phone + " (app " + p.get("appId") + ", template "
                    + p.get("template") + "): 验证码 " + code);
            Http.json(ex, answer(1, smsToken, null));
        }
    }

    /** True when the code is the one sent to the phone under the SMS token. */
    boolean verify(String smsToken, String phone, String code) {
        String[] entry = smsToken == null ? null : sent.get(smsToken);
        return entry != null && entry[0].equals(phone) && entry[1].equals(code);
    }

    void consume(String smsToken) {
        sent.remove(smsToken);
    }

    /** What the token's captcha image shows (tests read it as a user would). */
    public String captchaText(String token) {
        return captchas.get(token);
    }

    private String digits(int n) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < n; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    private static Map<String, Object> answer(int code, String token, String reason) {
        Map<String, Object> answer = Http.result(code, reason, null);
        answer.put("token", token);
        answer.put("reason", reason);
        return answer;
    }

    private BufferedImage draw(String text, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int cell = width / text.length();
        int dot = Math.max(1, Math.min(cell / 4, height / 7));
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt(12) == 0 ? 0xB0B0B0 : 0xF2F2F2);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            int glyph = GLYPHS[text.charAt(i) - '0'];
            int left = i * cell + (cell - 3 * dot) / 2;
            int top = (height - 5 * dot) / 2 + random.nextInt(dot + 1) - dot / 2;
            for (int bit = 0; bit < 15; bit++) {
                if ((glyph >> (14 - bit) & 1) != 0) {
                    fill(image, left + bit % 3 * dot, top + bit / 3 * dot, dot, 0x1E3A8A);
                }
            }
        }
        return image;
    }

    private static void fill(BufferedImage image, int left, int top, int size, int rgb) {
        for (int x = Math.max(0, left); x < Math.min(image.getWidth(), left + size); x++) {
            for (int y = Math.max(0, top); y < Math.min(image.getHeight(), top + size); y++) {
                image.setRGB(x, y, rgb);
            }
        }
    }

    private static int number(String text, int defValue) {
        try {
            return Math.max(10, Math.min(400, Integer.parseInt(text)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
