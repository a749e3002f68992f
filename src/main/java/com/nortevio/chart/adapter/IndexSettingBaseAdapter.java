/*
 * Edits the integer parameters of one index type in a popup list. Rows and clicks look up the
 * config from IndexFactory each time, so they see the values it holds at that moment. Each "－"/"＋"
 * click changes one value by 1 (never below 1), writes the array back, rebinds the rows and
 * notifies the listener. The background colour is used by both the popup and its rows.
 */
package com.nortevio.chart.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.chart.index.IndexConfig;
import com.nortevio.chart.index.IndexFactory;

/**
 * The parameters of one index (its IndexConfig values), a row each with "-" and "+": a change
 * is set on the index and reported to the listener, which saves it and redraws.
 */
public class IndexSettingBaseAdapter extends BaseAdapter {
    private final Context context;
    private final String indexType;
    private final OnIndexSettingChangedListener listener;
    /**
     * Stays 0, a transparent colour, until setBackground is called.
     */
    private int background;

    public IndexSettingBaseAdapter(Context context, String indexType, OnIndexSettingChangedListener listener) {
        this.context = context;
        this.indexType = indexType;
        this.listener = listener;
    }

    public void setBackground(int background) {
        this.background = background;
        // Rows redraw in the new colour; an open popup keeps the background it was given at show
        // time.
        notifyDataSetChanged();
    }

    /** Shows the rows in a popup under the anchor. */
    public void show(View anchor) {
        ListView list = new ListView(context);
        list.setAdapter(this);
        // The popup is as wide as the anchor, as tall as its rows, and focusable, so the list
        // takes input.
        PopupWindow popup = new PopupWindow(list, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(background));
        popup.showAsDropDown(anchor);
    }

    /**
     * Not cached, so every row and click uses the config IndexFactory currently holds.
     */
    private IndexConfig config() {
        return IndexFactory.getIndexConfig(indexType);
    }

    @Override
    public int getCount() {
        return config().getIndexValues().length;
    }

    @Override
    public Object getItem(int position) {
        return config().getIndexValues()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call; convertView is not reused.
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(background);
        row.setPadding(30, 10, 30, 10);
        // The position is shown 1-based, so a value of 12 at position 0 reads "参数1：12" after the
        // type.
        TextView name = text(indexType + " 参数" + (position + 1) + "：" + config().getIndexValues()[position]);
        name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(name);
        row.addView(step(position, -1, "－"));
        row.addView(step(position, 1, "＋"));
        return row;
    }

    private TextView step(final int position, final int delta, String label) {
        TextView button = text(label);
        button.setOnClickListener(v -> {
            int[] values = config().getIndexValues();
            // Clamped at 1: a value of 1 with "－" stays 1, and 5 with "＋" becomes 6.
            values[position] = Math.max(1, values[position] + delta);
            // The array is written back through setIndexValues, so the change reaches the config
            // even if getIndexValues handed out a copy.
            config().setIndexValues(values);
            notifyDataSetChanged();
            listener.onIndexSettingChanged(indexType);
        });
        return button;
    }

    private TextView text(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(20, 10, 20, 10);
        return view;
    }

    public interface OnIndexSettingChangedListener {
        void onIndexSettingChanged(String indexType);
    }
}
