package com.dx168.efsmobile.trade.create;

import android.os.Bundle;

import com.dx168.efsmobile.utils.Util;

/**
 * An order for a given instrument (the intent_quote_id extra, its inner id), e.g. from a web page.
 */
public class CreateSpecialOrderActivity extends CreateOrderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String quoteId = getIntent().getStringExtra("intent_quote_id");
        if (savedInstanceState == null && quoteId != null) {
            Util.setBidJumpInnerID(quoteId);
        }
        super.onCreate(savedInstanceState);
    }
}
