package com.dx168.efsmobile.trade.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list that measures all its rows, so a wrap_content list shows in full
 * (LinearLayoutManager's own auto-measure does the work).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
