/*
 * Binds the views of one category-list row to the fields of CategoryListAdapter.ViewHolder, and
 * later unbinds them. inject looks up each id in the source and casts the view to its field's
 * type. reset nulls the same seven fields so the holder no longer references the row's views.
 */
package com.dx168.efsmobile.quote.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

import me.grantland.widget.AutofitTextView;

public class CategoryListAdapter$ViewHolder$$ViewInjector {
    /**
     * Every lookup is required, so a row layout missing any of these ids makes inject throw, and a
     * view of another class fails at its cast.
     */
    public static void inject(ButterKnife.Finder finder, final CategoryListAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'nickName'");
        target.nickName = (AutofitTextView) view;
        view = finder.findRequiredView(source, R.id.tv_quote_name, "field 'name'");
        target.name = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_quote_vol, "field 'vol'");
        target.vol = (AutofitTextView) view;
        view = finder.findRequiredView(source, R.id.tv_quote_price, "field 'price'");
        target.price = (AutofitTextView) view;
        view = finder.findRequiredView(source, R.id.tv_quote_range, "field 'range'");
        target.range = (AutofitTextView) view;
        view = finder.findRequiredView(source, R.id.cb_quote, "field 'check'");
        target.check = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.cb_quote_layout, "field 'checkLayout'");
        target.checkLayout = (LinearLayout) view;
    }

    public static void reset(CategoryListAdapter.ViewHolder target) {
        target.nickName = null;
        target.name = null;
        target.vol = null;
        target.price = null;
        target.range = null;
        target.check = null;
        target.checkLayout = null;
    }
}
