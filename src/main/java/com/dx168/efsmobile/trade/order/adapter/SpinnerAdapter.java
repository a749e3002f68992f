package com.dx168.efsmobile.trade.order.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The category names of an order page's spinner, one row of the given layout (a TextView) each.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int layout, List<String> names) {
        super(context, layout, names);
    }
}
