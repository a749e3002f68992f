/*
 * Adapter for a line-type popup: each row is one TextView, reused or new, showing the entry's
 * LineTypeTemp text in the theme colour. The entry's icon is placed on the left or on the right,
 * as isIconLeft says. An item's id is its position.
 */
package com.nortevio.chart.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.widget.lineTypeNew.KeyLineValueCombine;
import com.nortevio.chart.widget.lineTypeNew.LineTypeTemp;

import java.util.List;

/** The entries of a line-type popup: each its text, with its icon on the left or the right. */
public class TypeIndexListAdapter extends BaseAdapter {
    private final Context context;
    private final List<KeyLineValueCombine> items;
    private final boolean isIconLeft;

    public TypeIndexListAdapter(Context context, List<KeyLineValueCombine> items, boolean isIconLeft) {
        this.context = context;
        this.items = items;
        this.isIconLeft = isIconLeft;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView is reused; text, colour, padding and icon are all set again, so a reused
        // row keeps nothing from its old entry.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        LineTypeTemp item = items.get(position).getValue();
        // Resource id 0 means no icon, and the row is then cleared of drawables.
        Drawable icon = item.getIconRes() == 0 ? null : context.getResources().getDrawable(item.getIconRes());
        view.setText(item.getLineTypeShow());
        view.setTextColor(ThemeConfig.themeConfig.lineType.text_color);
        view.setPadding(30, 24, 30, 24);
        view.setCompoundDrawablePadding(12);
        // Drawables go left, top, right, bottom: with isIconLeft false the icon is on the right.
        view.setCompoundDrawablesWithIntrinsicBounds(isIconLeft ? icon : null, null, isIconLeft ? null : icon, null);
        return view;
    }
}
