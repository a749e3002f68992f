/*
 * Hosts the five main pages in one container through a FragmentSwitcher and keeps the selected tab
 * and the shown page in step. A tab's position goes straight to the switcher as a page index. So
 * the tab titles, the order in which pages are added and the TAB_ constants must agree. Other
 * pages change tabs by posting bus events, which all end in switchTab. The activity is on the bus
 * from the end of onCreate until onDestroy.
 */
package com.dx168.efsmobile.application;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.discover.DiscoverFragment;
import com.dx168.efsmobile.home.HomeFragment;
import com.dx168.efsmobile.trade.main.TradeMainFragment;
import com.dx168.efsmobile.trade.order.OrderActivity;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.me.MeFragment;
import com.dx168.efsmobile.quote.QuoteFragment;
import com.dx168.efsmobile.widgets.FragmentSwitcher;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * The main tab host: Home, Quote, Trade, Discover and Me, switched by the bottom tab bar and by
 * the JumpTo events the pages post.
 */
public class MainActivity extends BaseActivity {
    /**
     * Indexes into both the tab bar and the switcher's pages.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_QUOTE = 1;
    public static final int TAB_TRADE = 2;
    public static final int TAB_DISCOVER = 3;
    public static final int TAB_ME = 4;

    private TabLayout tabBar;
    private FragmentSwitcher switcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = (TabLayout) findViewById(R.id.tab_bar);
        switcher = new FragmentSwitcher(getSupportFragmentManager(), R.id.fl_main_content);
        // One page per tab, in the order of the TAB_ indexes.
        switcher.addFragment(new HomeFragment(), "home");
        switcher.addFragment(new QuoteFragment(), "quote");
        switcher.addFragment(new TradeMainFragment(), "trade");
        switcher.addFragment(new DiscoverFragment(), "discover");
        switcher.addFragment(new MeFragment(), "me");
        // Tabs come from the title array in its order; an array shorter than the page list leaves
        // later pages without a tab, which switchTab tolerates.
        for (String title : getResources().getStringArray(R.array.main_tab_titles)) {
            tabBar.addTab(tabBar.newTab().setText(title));
        }
        // Only a new selection switches pages; reselecting the current tab does nothing.
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switcher.switchToFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener was attached after the tabs were added, so the home page is shown here
        // directly.
        switcher.switchToFragment(TAB_HOME);
        MessageProxy.getInstance().syncCategories();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Selects a tab and shows its page.
     */
    public void switchTab(int index) {
        TabLayout.Tab tab = tabBar.getTabAt(index);
        // Selecting a tab fires onTabSelected, which already switches; the switch below also
        // covers a tab that was already selected or does not exist.
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
        switcher.switchToFragment(index);
    }

    @Subscribe
    public void onJumpToHome(Event.JumpToHomeEvent event) {
        switchTab(TAB_HOME);
    }

    @Subscribe
    public void onJumpToQuote(Event.JumpToQuoteEvent event) {
        switchTab(TAB_QUOTE);
    }

    @Subscribe
    public void onJumpToTrade(Event.JumpToTradeEvent event) {
        switchTab(TAB_TRADE);
    }

    /**
     * The electronic signature is signed on the trade tab.
     */
    @Subscribe
    public void onJumpToSign(Event.JumpToSignEvent event) {
        switchTab(TAB_TRADE);
    }

    /**
     * A quote's buy or sell: the trade tab, and the order page of that direction opening with the
     * quote's instrument.
     */
    @Subscribe
    public void onGoTrade(com.dx168.efsmobile.quote.Event.GoTradeEvent event) {
        switchTab(TAB_TRADE);
        // The instrument id is stored before the order page opens.
        Util.setBidJumpInnerID(event.id);
        // direction 0 opens the buy page; any other value, for example 1, opens the sell page.
        startActivity(new Intent(this, OrderActivity.class).putExtra(OrderActivity.EXTRA_INDEX,
                event.direction == 0 ? OrderActivity.PAGE_BUY : OrderActivity.PAGE_SELL));
    }
}
