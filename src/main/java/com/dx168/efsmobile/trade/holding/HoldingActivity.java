/*
 * Hosts QHHoldingFragment in the shared trade frame layout.
 */
package com.dx168.efsmobile.trade.holding;

import android.os.Bundle;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;

/**
 * Holdings and funds: hosts QHHoldingFragment.
 */
public class HoldingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_frame);
        // Added only on first creation, because after a recreation the fragment manager restores
        // the existing fragment and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rl_fragment_content, new QHHoldingFragment()).commit();
        }
    }
}
