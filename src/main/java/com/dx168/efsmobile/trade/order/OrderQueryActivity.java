/*
 * Shows today's trades or today's orders in one container, as switcher index 0 or 1, and keeps the
 * toolbar title and the right action's label matched to the page shown.
 */
package com.dx168.efsmobile.trade.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.widgets.FragmentSwitcher;

/**
 * Today's trades (OrderQueryFragment); the toolbar's right action switches to today's orders
 * (DelegationQueryFragment) and back.
 */
public class OrderQueryActivity extends BaseActivity {
    View commonStatusBar;
    TextView commonToolbarTitle;
    TextView commonToolbarRightTextAction;
    LinearLayout commonToolbarRightActionContainer;
    Toolbar commonToolbar;
    RelativeLayout rlFragmentContent;
    private FragmentSwitcher switcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_frame);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        switcher = new FragmentSwitcher(getSupportFragmentManager(), rlFragmentContent.getId());
        switcher.addFragment(new OrderQueryFragment(), "trades");
        switcher.addFragment(new DelegationQueryFragment(), "orders");
        // One minus the current index toggles between the two pages: 0 gives 1 and 1 gives 0.
        commonToolbarRightActionContainer.setOnClickListener(v -> show(1 - switcher.getCurrentIndex()));
        show(0);
    }

    private void show(int index) {
        switcher.switchToFragment(index);
        commonToolbarTitle.setText(index == 0 ? "今日成交" : "今日委托");
        // The action's label names the other page, the one a tap would open.
        commonToolbarRightTextAction.setText(index == 0 ? "委托" : "成交");
    }
}
