package com.dx168.efsmobile.home;

import static com.dx168.efsmobile.application.DxServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.home.adapter.FragmentAdapter;
import com.dx168.efsmobile.utils.PreferenceKey;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.model.Share;
import com.dx168.efsmobile.widgets.ActivityBannerView;
import com.dx168.efsmobile.widgets.AdvertisementDialog;
import com.dx168.efsmobile.widgets.BaseMessageDialog;
import com.easemob.chat.ChatClient;
import com.nortevio.data.DxActivity;
import com.nortevio.data.customequote.CustomeQuote;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.Market;
import stubserver.StubServer;

/**
 * The home tab as the app shows it: the tab host's HomeFragment against the stub servers.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and used by tearDown, so every test must call open before it ends.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Looked up again after recreate, because recreation builds a new fragment.
     */
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ApiFactory.clear();
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys the tab host so its screens stop reacting, then clears the
        // session for the next test.
        controller.pause().stop().destroy();
        UserHelper.getInstance(app).logout();
    }

    private void open() {
        // setup creates, starts and resumes the activity, and visible attaches its window. The
        // fragment is then found by its "home" tag, and one idle runs the work posted at startup.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag("home");
        ShadowLooper.idleMainLooper();
    }

    private <T extends View> T view(int id) {
        // Searches only inside the home fragment's view, so ids that other tabs also use resolve
        // to the home copy.
        return home.getView().findViewById(id);
    }

    private static int count(View list) {
        // Returns -1 while the list view is missing, so an await comparing against a positive
        // count keeps waiting instead of throwing.
        return list == null ? -1 : ((RecyclerView) list).getAdapter().getItemCount();
    }

    private static View item(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        // Lays the list out 720 pixels wide and at most 2000 high so that it binds view holders.
        // Without a layout pass, findViewHolderForAdapterPosition has no holder to return.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 720, recycler.getMeasuredHeight());
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void iconsOpenTheirTargetsAndTheQuoteIconsTheQuoteTabAtTheirPage() throws Exception {
        open();
        // Only the icon pager's first page is searched. It holds 8 icons, and the pager has 2
        // pages.
        View firstPage = view(R.id.vp_home_icons).findViewById(R.id.rc_icons);
        assertEquals(8, count(firstPage));
        assertEquals(2, ((ViewPager) view(R.id.vp_home_icons)).getAdapter().getCount());

        // Icon 6 on the first page opens the feedback screen.
        item(firstPage, 6).performClick();
        assertEquals("com.dx168.efsmobile.me.feedback.FeedbackActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Icon 2 stores 3 as the quote tab's jump index and switches the tab host to the Quote
        // tab.
        item(firstPage, 2).performClick();
        assertEquals(3, Util.getQuoteJumpIndex());
        assertEquals(MainActivity.TAB_QUOTE, ((TabLayout) controller.get().findViewById(R.id.tab_bar)).getSelectedTabPosition());
    }

    @Test
    public void bannerShowsThePublishedActivitiesAndATapOpensTheActivityPage() throws Exception {
        open();
        View banner = view(R.id.activity_banner_view);
        // Nothing has been published before DxService runs, so the banner is hidden.
        assertEquals(View.GONE, banner.getVisibility());
        // Starting the service fetches the stub's activities. The banner then turns visible with
        // one page, for activity 1.
        Robolectric.buildService(DxService.class).create().startCommand(0, 1);
        ViewPager pages = banner.findViewById(R.id.vp_activity_banner);
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(1, pages.getAdapter().getCount());

        // The pager creates its page views only after layout, so the click waits for the child to
        // exist.
        await(() -> pages.getChildCount() == 1);
        pages.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dx168.efsmobile.webview.WebViewActivity", page.getComponent().getClassName());
        // The page for the stub's activity 1 ends in activity/1.html.
        assertTrue(page.getStringExtra("url").contains("activity/1.html"));

        // on the second page, new data swapping the two activities, then a shorter list
        ActivityBannerView bannerView = (ActivityBannerView) banner;
        // With two pages, the test moves to page 1 and swaps the order. The sorted ids must still
        // be 1 and 2, so no page view keeps opening a stale or duplicate activity.
        bannerView.setData(activities(1, 2));
        await(() -> pages.getChildCount() == 2);
        pages.setCurrentItem(1);
        bannerView.setData(activities(2, 1));
        assertEquals(Arrays.asList("1", "2"), openedActivities(pages));
        // A one-item list after two must leave one page view, opening activity 4.
        bannerView.setData(activities(4));
        assertEquals(Arrays.asList("4"), openedActivities(pages));
    }

    private static List<DxActivity> activities(int... ids) {
        List<DxActivity> list = new ArrayList<>();
        for (int id : ids) {
            DxActivity activity = new DxActivity();
            activity.id = id;
            activity.img = "/img/activity-" + id + ".png";
            activity.url = "http://h/" + id + ".html";
            activity.updateTime = id;
            list.add(activity);
        }
        return list;
    }

    /** The activityId each banner page opens. */
    private List<String> openedActivities(ViewPager pages) {
        // Clicks every page view the pager holds and reads the activityId query parameter of each
        // opened url. The ids are sorted so the result does not depend on the order of the pager's
        // children.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).findViewById(R.id.iv_image).performClick();
            ids.add(Uri.parse(shadowOf(app).getNextStartedActivity().getStringExtra("url")).getQueryParameter("activityId"));
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void newsTabsAndCentreColumnShowTheServersItemsAndThePullReloadsThem() throws Exception {
        open();
        // The news tabs are fragments in the pager's adapter, and their views are reached through
        // it.
        FragmentAdapter tabs = (FragmentAdapter) ((ViewPager) view(R.id.vp_tab_main)).getAdapter();
        assertEquals("财经日历", tabs.getPageTitle(3));
        ViewGroup centre = view(R.id.fl_center_column_container);
        // Waits until every list is filled: 5, 4 and 3 items in the first three tabs, and one
        // centre-column list of 2. A missing view counts as -1, so the wait goes on until all are
        // present.
        await(() -> count(tabs.getItem(0).getView()) == 5 && count(tabs.getItem(1).getView()) == 4
                && count(tabs.getItem(2).getView()) == 3 && centre.getChildCount() == 1 && count(centre.getChildAt(0)) == 2);
        // Item 1 of the first tab and item 0 of the others are checked against the titles the stub
        // serves.
        assertEquals("央行开展逆回购操作，市场流动性保持合理充裕", text(item(tabs.getItem(0).getView(), 1), R.id.tv_title));
        assertEquals("黑色系：库存拐点是否到来", text(item(tabs.getItem(1).getView(), 0), R.id.tv_title));
        assertEquals("螺纹钢主力合约日内涨超1%", text(item(tabs.getItem(2).getView(), 0), R.id.tv_title));
        assertEquals("王分析师", text(item(centre.getChildAt(0), 0), R.id.tv_name));

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        SwipeRefreshLayout refresh = view(R.id.swipe_refresh_layout);
        // The spinner is set by hand, as a pull would set it, before onRefresh reloads the tabs.
        refresh.setRefreshing(true);
        home.onRefresh();
        // only a tab's finished reload stops the spinner
        await(() -> !refresh.isRefreshing());

        // the recreated tab host shows the centre column once
        controller.recreate();
        // The old reference belongs to the destroyed instance, so the fragment is found again by
        // its tag.
        home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag("home");
        ViewGroup recreated = view(R.id.fl_center_column_container);
        // Exactly one child shows the centre column is not added a second time after recreation.
        await(() -> recreated.getChildCount() == 1 && count(recreated.getChildAt(0)) == 2);
    }

    @Test
    public void aColumnArticleOpensWithTheSessionAndIsSharedWithout() throws Exception {
        UserHelper users = UserHelper.getInstance(app);
        // Signs in before open, so the column article opens with this session.
        users.saveUserInfo(ApiFactory.getQHUserCenterApi().login("13800000001", "abc12345", 7, "3000007", "10072")
                .toBlocking().single().data);
        open();
        ViewGroup centre = view(R.id.fl_center_column_container);
        await(() -> centre.getChildCount() == 1 && count(centre.getChildAt(0)) == 2);
        // Clicking the first centre-column item opens its article.
        item(centre.getChildAt(0), 0).performClick();
        Intent article = shadowOf(app).getNextStartedActivity();
        // The opened url carries the session token.
        assertTrue(article.getStringExtra("url").contains("token=" + users.getToken()));
        String shared = ((Share) article.getParcelableExtra("share")).url;
        assertTrue(shared.contains("&id="));
        // The share link names the article by id but contains neither the token nor 80001234. The
        // assertion message prints the link if it fails.
        assertFalse(shared, shared.contains(users.getToken()) || shared.contains("80001234"));
    }

    @Test
    public void customQuoteStripShowsTheDatabaseQuotesWithLivePrices() throws Exception {
        // A quote with id 101 is saved before open, so the strip shows it as 1 of 1.
        new CustomeQuote(101, "cu1805", "沪铜1805", 0, 0).save();
        open();
        View strip = view(R.id.quote_choose_view);
        assertEquals("1/1", text(strip, R.id.tv_quote_index));
        // The name view appears later than the index text, so the test waits for it.
        await(() -> strip.findViewById(R.id.tv_name) != null);
        assertEquals("沪铜1805", text(strip, R.id.tv_name));
        // Waits until the price text is no longer "--".
        await(() -> !text(strip, R.id.tv_price).equals("--"));
        assertTrue(text(strip, R.id.tv_change).endsWith("%"));

        // the Quote tab's 自选 page shows it too; back on Home, the strip still follows the feed
        controller.get().switchTab(MainActivity.TAB_QUOTE);
        ShadowLooper.idleMainLooper();
        controller.get().switchTab(MainActivity.TAB_HOME);
        // The stub market's state for quote 101 holds the current last price.
        Market.State cu = StubServer.get().getMarket().get(101);
        // The price shown now is kept. The await passes only once the feed has moved the price and
        // the strip shows the new last value.
        String shown = text(strip, R.id.tv_price);
        await(() -> cu.last != Double.parseDouble(shown) && cu.last == Double.parseDouble(text(strip, R.id.tv_price)));
    }

    @Test
    public void launchPopupShowsEachNewRecordOnce() throws Exception {
        open();
        // Opening home shows the advertisement dialog for record 1 and stores that record id.
        await(() -> ShadowDialog.getLatestDialog() instanceof AdvertisementDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        // -1 is the fallback in case nothing was stored.
        assertEquals(1, SharedPreferenceUtil.getLong(app, PreferenceKey.KEY_RECORD_ID, -1));
        first.dismiss();

        // Leaving the tab and coming back must not show record 1 again. Twenty-five steps of 20 ms
        // give the home tab time to show a popup if it were going to.
        controller.get().switchTab(MainActivity.TAB_QUOTE);
        controller.get().switchTab(MainActivity.TAB_HOME);
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // assertSame confirms the latest dialog is still the dismissed first one.
        assertSame(first, ShadowDialog.getLatestDialog());

        // A type-3 user is then served record 2, which is new and so is shown once.
        UserHelper.getInstance(app).saveUserInfo(com.nortevio.data.GsonUtil.getGson()
                .fromJson("{\"userType\":3}", com.nortevio.data.qh.UserInfo.class));
        controller.get().switchTab(MainActivity.TAB_QUOTE);
        controller.get().switchTab(MainActivity.TAB_HOME);
        await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, SharedPreferenceUtil.getLong(app, PreferenceKey.KEY_RECORD_ID, -1));
    }

    @Test
    public void chatEntryOpensTheConversationOrOffersToBindAPhone() throws Exception {
        open();
        // The chat action in the home toolbar, checked visible before anyone signs in.
        TextView chat = view(R.id.toolbar_right_text_action);
        assertEquals(View.VISIBLE, chat.getVisibility());
        UserHelper users = UserHelper.getInstance(app);
        // This account signs in with a user name instead of a phone number. Clicking chat then
        // shows a prompt whose right button opens BindPhoneActivity.
        users.saveUserInfo(ApiFactory.getQHUserCenterApi().login("wx_user", "wx123456", 7, "3000007", "10072")
                .toBlocking().single().data);
        chat.performClick();
        BaseMessageDialog prompt = (BaseMessageDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.dialog_right).performClick();
        assertEquals("com.dx168.efsmobile.me.BindPhoneActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A phone account now signs in and loads the chat configuration, and the test waits for
        // the representative's HX id.
        users.saveUserInfo(ApiFactory.getQHUserCenterApi().login("13800000001", "abc12345", 7, "3000007", "10072")
                .toBlocking().single().data);
        Util.getChatConfig(app);
        await(() -> users.getCsr().getHXID() != null);
        // Runs pending work before the second click, so the debouncer is not still holding the
        // chat action disabled from the first click.
        ShadowLooper.idleMainLooper();
        chat.performClick();
        // runs the click debouncer's re-enable (a static flag shared with every bound view)
        ShadowLooper.idleMainLooper();
        Intent conversation = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatClient.ChatActivity.class.getName(), conversation.getComponent().getClassName());
        // The conversation opens with the representative's HX id in its EXTRA_TO extra.
        assertEquals(users.getCsr().getHXID(), conversation.getStringExtra(ChatClient.ChatActivity.EXTRA_TO));
    }
}
