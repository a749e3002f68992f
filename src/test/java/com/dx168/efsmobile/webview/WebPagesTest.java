package com.dx168.efsmobile.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.me.ExpiredAboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void aboutScreenTermsRowShowsTheTermsPage() throws Exception {
        ExpiredAboutActivity about = Robolectric.buildActivity(ExpiredAboutActivity.class).setup().get();
        about.findViewById(R.id.rl_usage).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        String url = PageDomain.get(PageDomainType.APP_USAGE);
        SimpleWebViewActivity activity = Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
        assertEquals("服务与使用条款", ((Toolbar) activity.findViewById(R.id.common_toolbar)).getTitle());
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(fetch(url, null).contains("<h1>APP_USAGE</h1>"));
    }

    /** What a browser gets for the URL, posting form (urlencoded) when not null. */
    static String fetch(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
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
            for (int n; (n = in.read(buffer)) > 0; ) {
                page.write(buffer, 0, n);
            }
        }
        return page.toString("UTF-8");
    }
}
