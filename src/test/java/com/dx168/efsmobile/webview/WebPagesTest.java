/*
 * Checks the in-app web pages against the stub server. These cover the terms page reached from the
 * about screen, the actions a page sends through its JavaScript interface named app, the ID card
 * photo pick and upload, and the register page whose token logs the new user in. The test
 * registers itself on the event bus, which records JumpToHomeEvent and LoginEvent in events in the
 * order posted. tearDown unregisters it and logs out both the user and the trade account. act
 * sends an action and returns the screen it started, and fetch plays the browser for URLs the stub
 * serves.
 */
package com.dx168.efsmobile.webview;

import static com.dx168.efsmobile.application.DxServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ListView;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.me.BindPhoneActivity;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.me.ExpiredAboutActivity;
import com.dx168.efsmobile.me.LoginActivity;
import com.dx168.efsmobile.quote.QuoteDetailActivity;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.webview.model.Share;
import com.dx168.trade.TradeHelper;
import com.nortevio.image.file.selector.ImageFileActivity;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onJumpToHome(Event.JumpToHomeEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onLogin(Event.LoginEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ApiFactory.clear();
        // Registering makes the bus deliver events to the @Subscribe methods above until tearDown
        // unregisters.
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        BusProvider.getInstance().unregister(this);
        UserHelper.getInstance(app).logout();
        TradeHelper.clearLoginAccount(app);
    }

    @Test
    public void aboutScreenTermsRowShowsTheTermsPage() throws Exception {
        ExpiredAboutActivity about = Screens.build(ExpiredAboutActivity.class, null).setup().get();
        about.findViewById(R.id.rl_usage).performClick();
        // The terms row starts a screen whose intent is taken from the shadow and built into
        // SimpleWebViewActivity.
        Intent intent = shadowOf(about).getNextStartedActivity();
        String url = PageDomain.get(PageDomainType.APP_USAGE);
        SimpleWebViewActivity activity = Screens.build(SimpleWebViewActivity.class, intent).setup().get();
        assertEquals("服务与使用条款", ((Toolbar) activity.findViewById(R.id.common_toolbar)).getTitle());
        // The WebView must have loaded the page domain's APP_USAGE address.
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The stub serves that address with a heading naming the page type.
        assertTrue(fetch(url, null).contains("<h1>APP_USAGE</h1>"));
    }

    @Test
    public void pageActionsOpenTheirScreens() throws Exception {
        WebViewActivity page = open(WebViewActivity.buildOpenAccountIntent(app));
        // Each action is JSON with a numeric type, and act returns the intent of the screen it
        // started.
        assertEquals(LoginActivity.class.getName(), act(page, "{\"type\":103}").getComponent().getClassName());
        assertEquals(BindPhoneActivity.class.getName(), act(page, "{\"type\":104}").getComponent().getClassName());
        Intent quote = act(page, "{\"type\":102,\"quoteId\":\"rb1805\"}");
        assertEquals(QuoteDetailActivity.class.getName(), quote.getComponent().getClassName());
        // The quote action passes its quoteId on as the category_id extra.
        assertEquals("rb1805", quote.getStringExtra("category_id"));

        // The trade account is signed out, so type 20000 leads to the trade login screen with
        // show_login and saves the given account.
        TradeHelper.tradeSignOut(app);
        Intent tradeLogin = act(page, "{\"type\":20000,\"tradeAccount\":\"80001234\"}");
        assertEquals(TradeLoginActivity.class.getName(), tradeLogin.getComponent().getClassName());
        assertTrue(tradeLogin.getBooleanExtra("show_login", false));
        assertEquals("80001234", TradeHelper.getLoginAccount(app));

        Intent activity = act(page, "{\"type\":2,\"url\":\"http://h/a.html\",\"title\":\"抽奖活动\",\"id\":5}");
        // The url gets token, agent, env and activityId appended; token is empty because no user
        // is logged in.
        assertEquals("http://h/a.html?token=&agent=android&env=production&activityId=5", activity.getStringExtra("url"));
        assertEquals("抽奖活动", activity.getStringExtra("title"));
        // the shared link leaves out the sharer's token
        assertEquals("http://h/a.html?activityId=5&username=", ((Share) activity.getParcelableExtra("share")).url);
        // Type 8 opens the page domain's LIVE_PAGE address with an empty username appended.
        assertEquals(PageDomain.get(PageDomainType.LIVE_PAGE) + "?username=", act(page, "{\"type\":8}").getStringExtra("url"));
        // With no data in the JSON, getDataJson returns the string null.
        assertEquals("null", Navigation.fromJson("{}").getDataJson());

        // Type 20002 starts no screen, so act returns null, and it posts a JumpToHomeEvent
        // instead.
        assertNull(act(page, "{\"type\":20002}"));
        assertTrue(events.get(0) instanceof Event.JumpToHomeEvent);
    }

    @Test
    public void idCardPhotoIsPickedUploadedAndHandedToThePage() throws Exception {
        // A 50000-byte file in the public pictures directory, which the picker is expected to show
        // as item 0.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "id-front.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[50000]);
        }
        WebViewActivity page = open(WebViewActivity.buildOpenAccountIntent(app));
        // Type 201 starts the image picker for a result.
        bridge(page).navigate("{\"type\":201}");
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ImageFileActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImageFileActivity picker = Screens.build(ImageFileActivity.class, pick.intent).setup().get();
        ((ListView) picker.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        // Hands the picker's result code and intent back to the page, as happens when the picker
        // returns.
        shadowOf(page).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        WebView web = (WebView) page.findViewById(R.id.web_view);
        // The upload runs asynchronously, so this waits until the page has been called back with a
        // javascript: URL.
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        // The callback has the form javascript:onIdCardUploaded('front','<url>'), and the regex
        // keeps only the url.
        String url = shadowOf(web).getLastLoadedUrl().replaceAll("javascript:onIdCardUploaded\\('front','(.*)'\\)", "$1");
        // Fetched back, the uploaded file has the same 50000 length.
        assertEquals(50000, fetch(url, null).length());
        // The upload progress view is hidden once the upload is done.
        assertEquals(android.view.View.GONE, page.findViewById(R.id.ll_upload_progress).getVisibility());
    }

    @Test
    public void registerPageHandsTheTokenThatLogsTheNewUserIn() throws Exception {
        MainActivity main = Screens.build(MainActivity.class, null).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_bar)).getTabAt(MainActivity.TAB_ME).select();
        // The register link on the Me tab starts the web page that is opened next.
        main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.tv_register).performClick();
        WebViewActivity page = open(shadowOf(app).getNextStartedActivity());
        // Posts the registration form to the page's address as a browser would; the stub's answer
        // contains an app.navigate('...') call.
        String html = fetch(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl(),
                "phone=13900000077&password=abc12345");
        // (?s) lets the dot cross line breaks, and the lazy group captures the JSON argument
        // handed to the bridge.
        bridge(page).navigate(html.replaceAll("(?s).*app\\.navigate\\('(.*?)'\\).*", "$1"));

        await(page::isFinishing);
        // A successful login finishes the page with result code 2, stores the new user's phone and
        // posts a successful LoginEvent.
        assertEquals(2, shadowOf(page).getResultCode());
        assertEquals("13900000077", UserHelper.getInstance(app).getUser().getPhone());
        assertTrue(((Event.LoginEvent) events.get(0)).loginSuccess);

        // a token the server refuses leaves the page open and posts no login
        WebViewActivity refused = open(WebViewActivity.buildOpenAccountIntent(app));
        bridge(refused).navigate("{\"type\":101,\"token\":\"expired\"}");
        // Twenty-five rounds of 20 ms of looper time and 20 ms of sleep, about one second, for the
        // refused answer to arrive.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertFalse(refused.isFinishing());
        // Only the earlier successful LoginEvent is recorded.
        assertEquals(1, events.size());
    }

    private static WebViewActivity open(Intent intent) {
        return Screens.build(WebViewActivity.class, intent).setup().get();
    }

    private static WebViewActivity.Bridge bridge(WebViewActivity page) {
        // The bridge is the object the activity registered on its WebView under the name app.
        return (WebViewActivity.Bridge) shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("app");
    }

    /** The page's action: the screen it started, if any. */
    private Intent act(WebViewActivity page, String json) {
        bridge(page).navigate(json);
        // Runs posted main-thread work so that any startActivity from the action has happened
        // before the intent is read.
        ShadowLooper.idleMainLooper();
        // Consumes the next started intent, or returns null when none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** What a browser gets for the URL, posting form (urlencoded) when not null. */
    static String fetch(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Writing a body with setDoOutput makes HttpURLConnection send a POST; without a form the
        // request is a GET.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                page.write(buffer, 0, n);
            }
        }
        // ISO-8859-1 maps each byte to one char, so a binary body keeps its byte count as the
        // string length.
        return page.toString("ISO-8859-1");
    }
}
