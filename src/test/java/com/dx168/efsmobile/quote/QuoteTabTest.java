/*
 * Robolectric tests of the quote tab inside MainActivity with StubServer running. One test checks
 * the tag tabs, live row prices, sorting by header clicks and batch updates. The other checks
 * adding and removing custom quotes from row checkboxes and from the detail page, including the
 * limit of 14. openQuoteTab starts MainActivity, waits for the instrument and tag tables to fill,
 * sets Util's jump index and posts a JumpToQuoteEvent to bring up the wanted tag page. The static
 * idle and await helpers, which QuoteDetailTest also uses, advance the main looper and poll
 * conditions.
 */
package com.dx168.efsmobile.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.quote.adapter.CategoryListAdapter;
import com.dx168.efsmobile.quote.db.DBManager;
import com.dx168.efsmobile.utils.Util;
import com.google.gson.Gson;
import com.jxry.gbs.quote.model.Quote;
import com.nortevio.data.customequote.InstCode;
import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.data.customequote.QuoteTag;
import com.nortevio.tools.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuoteTabTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The tick property is set only while no StubServer exists yet.
        if (StubServer.get() == null) {
            System.setProperty("efs.server.tick", "50");
        }
        StubServer.start();
        ApiFactory.clear();
    }

    @After
    public void tearDown() {
        // Util keeps these flags statically across tests, so they are reset to 0 and false for the
        // next test.
        Util.setIsShowAddButton(false);
        Util.setQuoteJumpIndex(0);
        Screens.closeAll();
    }

    @Test
    public void tabListsTagsWithLivePricesAndSortsByHeader() throws Exception {
        QuoteCustomListFragment metal = openQuoteTab(1, "金属");
        QuoteFragment tab = (QuoteFragment) main.getSupportFragmentManager().findFragmentByTag("quote");
        android.support.design.widget.TabLayout tabs = tab.getView().findViewById(R.id.tabs);
        assertEquals("自选", tabs.getTabAt(0).getText().toString());
        assertEquals("黑色", tabs.getTabAt(2).getText().toString());
        assertTrue(tabs.getTabAt(1).isSelected());
        // The metal tag page is expected to list six instruments.
        assertEquals(6, metal.listView.getAdapter().getCount());

        TextView price = row(metal, "cu1805").findViewById(R.id.tv_quote_price);
        // First waits for the placeholder to go, then for a different price. Together these show
        // that pushes keep rebinding the row.
        await(() -> !price.getText().toString().equals("--"));
        String first = price.getText().toString();
        await(() -> !price.getText().toString().equals(first));

        List<CategoryListAdapter.QuoteData> rows = ((CategoryListAdapter) metal.listView.getAdapter()).getContent();
        // Every row needs a positive last price, so the sort compares real values.
        await(() -> rows.stream().allMatch(d -> d.quote.getLsPri() > 0));
        // The rows list is read again after each click, so this relies on getContent returning the
        // same list the adapter sorts. The first click sorts prices in descending order and the
        // second in ascending order.
        metal.mTvNewPrice.performClick();
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).quote.getLsPri() >= rows.get(i).quote.getLsPri());
        }
        metal.mTvNewPrice.performClick();
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).quote.getLsPri() <= rows.get(i).quote.getLsPri());
        }
        // The direction is stored per tag name. Sorting by volume resets the price direction to
        // DEFAULT and orders rows by descending volume.
        assertEquals(QuoteSortHelper.DirectionType.UP, QuoteSortHelper.getInstance().getNewPriceDirection("金属"));
        metal.mTvNewVol.performClick();
        assertEquals(QuoteSortHelper.DirectionType.DEFAULT, QuoteSortHelper.getInstance().getNewPriceDirection("金属"));
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).quote.getVol() >= rows.get(i).quote.getVol());
        }

        // a batch of quotes goes to the rows of their own instruments
        Quote cu = new Gson().fromJson("{\"Ei\":101}", Quote.class);
        Quote al = new Gson().fromJson("{\"Ei\":102}", Quote.class);
        ((CategoryListAdapter) metal.listView.getAdapter()).update(java.util.Arrays.asList(cu, al));
        assertSame(cu, data(metal, 101).quote);
        assertSame(al, data(metal, 102).quote);
    }

    @Test
    public void rowCheckboxAndDetailAddAndRemoveCustomQuotesUpTo14() throws Exception {
        QuoteCustomListFragment metal = openQuoteTab(1, "金属");
        QuoteCustomListFragment custom = page("自选");
        // With no custom quotes, the custom page shows its add layout, and row checkboxes stay
        // hidden until edit mode.
        assertEquals(View.VISIBLE, custom.addLayout.getVisibility());
        assertEquals(View.GONE, row(metal, "cu1805").findViewById(R.id.cb_quote_layout).getVisibility());
        TextView edit = main.findViewById(R.id.tv_quote_edit);
        // Edit mode switches the button's label and shows the checkbox layouts after idle().
        edit.performClick();
        idle();
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, row(metal, "cu1805").findViewById(R.id.cb_quote_layout).getVisibility());

        // Checking cu1805 stores 101, fills the custom page with it as its first row and hides the
        // add layout. Unchecking reverses all three.
        row(metal, "cu1805").findViewById(R.id.cb_quote).performClick();
        assertTrue(DBManager.getInstance(main).haveCustomeShare("101"));
        assertEquals(View.GONE, custom.addLayout.getVisibility());
        assertEquals(101, ((CategoryListAdapter) custom.listView.getAdapter()).getContent().get(0).quote.getEi());
        row(metal, "cu1805").findViewById(R.id.cb_quote).performClick();
        assertFalse(DBManager.getInstance(main).haveCustomeShare("101"));
        assertEquals(View.VISIBLE, custom.addLayout.getVisibility());

        // Fills the list with 14 codes, 900 to 913, directly through DBManager.
        for (int i = 0; i < 14; i++) {
            InstCode code = new InstCode();
            code.setEi(900 + i);
            DBManager.getInstance(main).saveCustomeShare(code);
        }
        android.widget.CheckBox al = row(metal, "al1805").findViewById(R.id.cb_quote);
        // A 15th add is refused: the box is left unchecked, a toast is shown and the count stays
        // at 14.
        al.performClick();
        idle();
        assertFalse(al.isChecked());
        assertEquals("最多添加14个自选品种", ShadowToast.getTextOfLatestToast());
        assertEquals(14, DBManager.getInstance(main).queryCustomeShares().size());
        // All custom rows are deleted, so the detail page part starts with an empty list.
        new com.activeandroid.query.Delete().from(com.nortevio.data.customequote.CustomeQuote.class).execute();

        // the detail page of a row adds and removes it; the tag pages hear of it
        row(metal, "al1805").performClick();
        // A row click starts the detail page with the row's Ei as "category_id" and an "id_list"
        // of six entries.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QuoteDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", intent.getStringExtra("category_id"));
        assertEquals(6, intent.getStringArrayListExtra("id_list").size());
        // The captured intent is replayed through Screens.build, so the page opens with exactly
        // what the row sent.
        QuoteDetailActivity detail = open(Screens.build(QuoteDetailActivity.class, intent));
        idle();
        // A first click adds 102. After idle() the toast is shown and the tag page's row for 102
        // is marked checked.
        detail.findViewById(R.id.ll_customChoose).performClick();
        assertTrue(DBManager.getInstance(main).haveCustomeShare("102"));
        idle();
        assertEquals("添加自选成功", ShadowToast.getTextOfLatestToast());
        assertTrue(data(metal, 102).checked);
        // A second click on an existing custom quote opens a popup instead. Its operation removes
        // 102, closes the popup, unchecks the row and brings back the custom page's add layout.
        detail.findViewById(R.id.ll_customChoose).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView operate = window.getContentView().findViewById(R.id.tv_operate);
        assertEquals("删除自选", operate.getText().toString());
        operate.performClick();
        assertFalse(window.isShowing());
        assertFalse(DBManager.getInstance(main).haveCustomeShare("102"));
        assertFalse(data(metal, 102).checked);
        assertEquals(View.VISIBLE, custom.addLayout.getVisibility());
    }

    private QuoteCustomListFragment openQuoteTab(int jumpIndex, String tag) throws Exception {
        main = open(Screens.build(MainActivity.class, null));
        await(() -> new Select().from(InstCodeSQ.class).execute().size() == 16
                && new Select().from(QuoteTag.class).execute().size() == 6);
        Util.setQuoteJumpIndex(jumpIndex);
        BusProvider.getInstance().post(new Event.JumpToQuoteEvent());
        // The page must also have laid out rows, because row() searches only child views that
        // exist.
        await(() -> page(tag) != null && page(tag).listView != null && page(tag).listView.getChildCount() > 0);
        return page(tag);
    }

    private <T extends android.app.Activity> T open(ActivityController<T> controller) {
        return controller.setup().visible().get();
    }

    /**
     * Returns null when no child of the "quote" fragment has this TagName, which lets await poll
     * until the page is created.
     */
    private QuoteCustomListFragment page(String tag) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("quote");
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof QuoteCustomListFragment && tag.equals(((QuoteCustomListFragment) f).category.TagName)) {
                return (QuoteCustomListFragment) f;
            }
        }
        return null;
    }

    /**
     * Only rows currently laid out as children are searched, matched by their tv_nick_name text. A
     * row scrolled out of view raises AssertionError.
     */
    private static View row(QuoteCustomListFragment page, String inst) {
        ListView list = page.listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nick = list.getChildAt(i).findViewById(R.id.tv_nick_name);
            if (inst.equals(nick.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + inst);
    }

    /**
     * Unlike row(), this searches the adapter's content by Ei, so it does not depend on layout.
     */
    private static CategoryListAdapter.QuoteData data(QuoteCustomListFragment page, long ei) {
        for (CategoryListAdapter.QuoteData d : ((CategoryListAdapter) page.listView.getAdapter()).getContent()) {
            if (d.quote.getEi() == ei) {
                return d;
            }
        }
        throw new AssertionError("no row " + ei);
    }

    /**
     * Advances the main looper's clock by 50 ms and runs every task due by then.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Each miss idles the looper and also sleeps 20 ms of real time, so that work on other threads
     * can arrive. After 20 real seconds the assertion fails with "timed out"; the condition is
     * checked before the deadline, so a true condition always passes.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }
}
