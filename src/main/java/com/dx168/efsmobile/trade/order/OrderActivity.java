/*
 * Hosts four pages in one FragmentSwitcher, indexed in the order they are added, with a tab per
 * page added afterwards in the same order. Tab selection drives the switcher, and select opens the
 * requested page both at start and on HistoryToBuyEvent. Bus registration lasts from onCreate to
 * onDestroy, and CreateOrderActivity.refreshFund is called once per creation.
 */
package com.dx168.efsmobile.trade.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.trade.create.CreateOrderActivity;
import com.dx168.efsmobile.trade.create.CreateQHOrderFragment;
import com.dx168.efsmobile.widgets.FragmentSwitcher;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * The order pages: buy, sell, cancel and today's orders, opened at the page of the "index" extra.
 * HistoryToBuyEvent (the empty pages' "去下单") goes to the buy page.
 */
public class OrderActivity extends BaseActivity {
    public static final String EXTRA_INDEX = "index";
    public static final int PAGE_BUY = 0;
    public static final int PAGE_SELL = 1;
    public static final int PAGE_CANCEL = 2;

    private TabLayout tabs;
    private FragmentSwitcher switcher;

    public static class HistoryToBuyEvent {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_frame);
        tabs = (TabLayout) findViewById(R.id.tab_trade);
        tabs.setVisibility(View.VISIBLE);
        switcher = new FragmentSwitcher(getSupportFragmentManager(), R.id.rl_fragment_content);
        // Buy is added before sell, so their switcher indices equal PAGE_BUY and PAGE_SELL; their
        // tags differ only by the direction value.
        for (int direction : new int[]{CreateQHOrderFragment.DIRECTION_BUY, CreateQHOrderFragment.DIRECTION_SELL}) {
            CreateQHOrderFragment.CreateQHOrderFragmentBuilder builder = new CreateQHOrderFragment.CreateQHOrderFragmentBuilder();
            builder.withDirection(direction);
            switcher.addFragment(builder.build(), "order" + direction);
        }
        switcher.addFragment(new QHCancelOrderFragment(), "cancel");
        switcher.addFragment(new DelegationQueryFragment(), "orders");
        // These titles must stay in the order the fragments were added, because a tab's position
        // is used directly as the switcher index.
        for (String title : new String[]{"买入", "卖出", "撤单", "委托"}) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        // Runs after the listener is attached, so selecting a tab here reaches the switcher; with
        // no extra the buy page opens.
        select(getIntent().getIntExtra(EXTRA_INDEX, PAGE_BUY));
        BusProvider.getInstance().register(this);
        CreateOrderActivity.refreshFund();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onHistoryToBuy(HistoryToBuyEvent event) {
        select(PAGE_BUY);
    }

    private void select(int index) {
        TabLayout.Tab tab = tabs.getTabAt(index);
        // Selecting an already selected tab only calls onTabReselected, which does nothing, so
        // that case switches directly. Example: at start the first tab added is already selected,
        // so index 0 switches here, while index 2 goes through tab.select and the listener.
        if (tab.isSelected()) {
            switcher.switchToFragment(index);
        } else {
            tab.select();
        }
    }
}
