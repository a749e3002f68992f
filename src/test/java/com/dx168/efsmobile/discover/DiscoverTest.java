/*
 * Tests the Discover tab and the financial calendar screen against the stub servers. setUp starts
 * the stubs and clears the API factory; tearDown closes the screens and logs out of both the app
 * and the chat helper. The Discover test signs in, loads the chat configuration, opens
 * MainActivity on the Discover tab and runs DxService until the banner shows. It then clicks each
 * row through click and openedPage, which read the next activity intent Robolectric recorded. The
 * calendar test compares the titles on screen with those the server returns for today and for
 * tomorrow.
 */
package com.dx168.efsmobile.discover;

import static com.dx168.efsmobile.application.DxServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.discover.calendar.CalendarActivity;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.UrlUtil;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.easemob.chat.ChatClient;
import com.nortevio.data.FinancialCalendar;
import com.nortevio.tools.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ApiFactory.clear();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        UserHelper.getInstance(app).logout();
        ChatHelper.getInstance(app).logout();
    }

    @Test
    public void discoverTabShowsTheBannerAndEachRowOpensItsTarget() throws Exception {
        UserHelper users = UserHelper.getInstance(app);
        // Signs in first, so the links that carry the username and user type have a user to draw
        // on.
        users.saveUserInfo(ApiFactory.getQHUserCenterApi().login("13800000001", "abc12345", 7, "3000007", "10072")
                .toBlocking().single().data);
        Util.getChatConfig(app);
        // Waits for the representative's HX id, which arrives asynchronously, before the toolbar
        // chat action is clicked.
        await(() -> users.getCsr().getHXID() != null);
        MainActivity main = Screens.build(MainActivity.class, null).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_bar)).getTabAt(MainActivity.TAB_DISCOVER).select();
        View tab = main.getSupportFragmentManager().findFragmentByTag("discover").getView();
        assertEquals(app.getString(R.string.live_hall_describe), ((TextView) tab.findViewById(R.id.tv_live_hall_describe)).getText().toString());

        // The banner appears only after DxService has published activities. The service is
        // destroyed once the banner shows so it does not outlive the test.
        ServiceController<DxService> service = Robolectric.buildService(DxService.class).create().startCommand(0, 1);
        try {
            await(() -> tab.findViewById(R.id.activity_banner_view).getVisibility() == View.VISIBLE);
        } finally {
            service.destroy();
        }
        // Once the banner is shown, the title container beside it is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_temp_title_container).getVisibility());

        // The expected value goes through the same newUrlWithTokenAgent call, so the test checks
        // the username query rather than the details that call adds.
        assertEquals(UrlUtil.newUrlWithTokenAgent(app, PageDomain.get(PageDomainType.LIVE_PAGE) + "?username=13800000001"),
                openedPage(tab, R.id.rl_live_hall));
        // The activity page gets the signed-in user's type appended, which is 3 for this account.
        assertEquals(PageDomain.get(PageDomainType.DISCOVER_ACTIVITY_PAGE) + "&userType=3", openedPage(tab, R.id.rl_activities));
        assertEquals(PageDomain.get(PageDomainType.DISCOVER_SCHOOL_PAGE), openedPage(tab, R.id.rl_school));
        assertEquals(CalendarActivity.class.getName(), click(tab, R.id.rl_calendar).getComponent().getClassName());
        assertEquals(ChatClient.ChatActivity.class.getName(), click(tab, R.id.toolbar_right_text_action).getComponent().getClassName());
        // The VIP row starts no activity; it only shows a toast.
        assertNull(click(tab, R.id.rl_vip));
        assertEquals("顶尖高手", ShadowToast.getTextOfLatestToast());
    }

    private Intent click(View tab, int id) {
        tab.findViewById(id).performClick();
        // Idling runs any navigation the click posted before the intent is read. If nothing
        // started, the result is null, which the VIP check relies on.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    private String openedPage(View tab, int id) {
        Intent intent = click(tab, id);
        // Every web row must open WebViewActivity, with the page address in its url extra.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void calendarListsTheServersReleasesDayByDay() throws Exception {
        CalendarActivity activity = Screens.build(CalendarActivity.class, null).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_calendar);
        // Titles come from the same API the screen uses. An empty list would match an empty screen
        // at once, hence assertFalse.
        List<String> today = serverTitles(LocalDate.now());
        assertFalse(today.isEmpty());
        await(() -> shownTitles(list).equals(today));

        // The next-day button reloads the list for tomorrow; the await waits for the reload.
        activity.findViewById(R.id.tv_calendar_next).performClick();
        List<String> tomorrow = serverTitles(LocalDate.now().plusDays(1));
        await(() -> shownTitles(list).equals(tomorrow));
    }

    private static List<String> serverTitles(LocalDate date) {
        List<String> titles = new ArrayList<>();
        for (FinancialCalendar release : ApiFactory.getMobileServiceApi().getFinanceCalendar(date.toString()).toBlocking().single().data) {
            titles.add(release.title);
        }
        return titles;
    }

    private static List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads only the rows the RecyclerView has attached, so the comparison counts on the whole
        // day's releases being laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }
}
