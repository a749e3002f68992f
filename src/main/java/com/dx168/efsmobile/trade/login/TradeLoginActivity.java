/*
 * Hosts TradeLoginFragment and listens on the bus for TradeLoginEvent; a successful login sets
 * RESULT_OK for a caller that started this screen for a result.
 */
package com.dx168.efsmobile.trade.login;

import android.os.Bundle;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.trade.Event;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * Trade login: hosts TradeLoginFragment, which finishes it on success; callers waiting for a result
 * get RESULT_OK then.
 */
public class TradeLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_frame);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rl_fragment_content, new TradeLoginFragment()).commit();
        }
        // Registered in onCreate and unregistered in onDestroy, so events still arrive while the
        // activity is in the background.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onTradeLogin(Event.TradeLoginEvent event) {
        // A false event leaves the result unchanged, RESULT_CANCELED by default, and nothing here
        // finishes the activity.
        if (event.isLogin) {
            setResult(RESULT_OK);
        }
    }
}
