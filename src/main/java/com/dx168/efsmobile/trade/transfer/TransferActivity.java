/*
 * Uses the shared trade frame layout and puts one TransferFrament into its content container.
 */
package com.dx168.efsmobile.trade.transfer;

import android.os.Bundle;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;

/**
 * Bank-futures transfers: hosts TransferFrament (in, out, records).
 */
public class TransferActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_frame);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, and adding again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rl_fragment_content, new TransferFrament()).commit();
        }
    }
}
