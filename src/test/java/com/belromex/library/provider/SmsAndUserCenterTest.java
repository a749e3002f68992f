/*
 * Exercises the SMS and user-centre APIs against the in-process stub server. Before each test,
 * start() starts the stub, clears ApiFactory, attaches a handler that captures the stub's log
 * messages, and then gets the SMS API. sendSms, used by both tests, runs the captcha flow: it
 * fetches an image token, reads the matching captcha text from the stub's own record, and requests
 * an SMS code. After each test, stop() detaches the handler and logs the app's user out, so
 * neither log capture nor a session reaches the next test.
 */
package com.belromex.library.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belromex.library.provider.serverConfig.ServerDomainType;
import com.belromex.library.provider.serverConfig.SmsServerApi;
import com.nortevio.data.SmsTokenResult;
import com.nortevio.data.e.Server;
import com.nortevio.data.qh.QHUserResult;
import com.nortevio.data.qh.UserInfo;
import com.nortevio.tools.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmsAndUserCenterTest {
    private final List<String> log = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // Only the message text is kept; flush and close have nothing to release.
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    /**
     * Fetched in start only after ApiFactory.clear and StubServer.start have run.
     */
    private SmsServerApi sms;

    @Before
    public void start() throws Exception {
        StubServer.start();
        // Cleared before getSmsServerApi, so the API is obtained after this test's stub server has
        // started.
        ApiFactory.clear();
        // Attached before any request, so every stub message of the test lands in log.
        Logger.getLogger("stubserver").addHandler(handler);
        sms = ApiFactory.getSmsServerApi();
    }

    @After
    public void stop() {
        Logger.getLogger("stubserver").removeHandler(handler);
        // bindPhoneRefusesAWrongSmsCode saves a signed-in user. Logging out keeps that session
        // from reaching later tests.
        UserHelper.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /** Reads the captcha as the user would and asks for an SMS code; answers its SMS token. */
    private SmsTokenResult sendSms(String phone) {
        // The captcha text is read from the stub's record for this image token, as a user would
        // read it off the image.
        String imgToken = sms.getImgToken("3000007", "10072").toBlocking().single().getToken();
        String captcha = StubServer.get().getUsers().sms.captchaText(imgToken);
        return sms.sendSmsCaptcha("3000007", "10072", phone, imgToken, captcha, "qhyzm").toBlocking().single();
    }

    @Test
    public void paramsInterceptorAddsTheAppIdOnGetAndPost() {
        // A normal send must succeed with code 1 first. That way the failures below can only come
        // from the missing appId.
        assertEquals(1, sendSms("13900000009").getCode());
        String appId = ServerDomainType.GO_SMS_SERVER.appId;
        // appId is a mutable field on a shared enum constant. The finally block restores it so
        // later requests send it again.
        ServerDomainType.GO_SMS_SERVER.appId = null;
        try {
            // With appId gone, both the image-token call and the SMS call are refused with the
            // same message. This shows that the appId is added to both kinds of request.
            assertEquals("未知应用", sms.getImgToken("3000007", "10072").toBlocking().single().getMsg());
            assertEquals("未知应用", sms.sendSmsCaptcha("3000007", "10072", "13900000009", "t", "1234", "qhyzm")
                    .toBlocking().single().getReason());
        } finally {
            ServerDomainType.GO_SMS_SERVER.appId = appId;
        }
    }

    @Test
    public void bindPhoneRefusesAWrongSmsCode() {
        // Signs in as 13800000003 through the login API and stores the session, so bindPhone runs
        // as that user.
        QHUserResult<UserInfo> login = ApiFactory.getQHUserCenterApi()
                .login("13800000003", "abc12345", Server.YG.serverId, "3000007", "10072").toBlocking().single();
        assertEquals(1, login.code);
        UserHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(login.data);

        // the SMS code's delivery is in the server's log; the phone belongs to another account
        SmsTokenResult sent = sendSms("13800000001");
        // Captures the six-digit code the stub logged for 13800000001. The records are joined with
        // newlines so that find scans all of them.
        Matcher delivered = Pattern.compile("SMS to 13800000001 \\(app 7, template qhyzm\\): 验证码 (\\d{6})")
                .matcher(String.join("\n", log));
        assertNotNull(sent.getToken());
        assertEquals(true, delivered.find());
        String code = delivered.group(1);
        // Picks a code that always differs from the delivered one: 111111 if the delivered code is
        // 000000, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        // The wrong code is refused first. The right code passes the code check and fails only
        // because the phone is bound to another account, so each message proves a different check.
        assertEquals("验证码错误", bind(wrong, sent.getToken()).msg);
        assertEquals("该手机号已绑定其他账号", bind(code, sent.getToken()).msg);
    }

    /**
     * Binds 13800000001 with the given code and SMS token. The first argument is empty, and the
     * server id is turned into a string by concatenation.
     */
    private QHUserResult<UserInfo> bind(String code, String smsToken) {
        return ApiFactory.getQHUserCenterApi().bindPhone("", "13800000001", code, smsToken,
                Server.YG.serverId + "", "3000007", "10072", "GF001").toBlocking().single();
    }
}
