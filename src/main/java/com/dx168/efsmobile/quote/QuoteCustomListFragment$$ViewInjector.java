/*
 * Binds QuoteCustomListFragment's view fields to views in its inflated layout and clears them
 * again. ButterKnife.inject in onCreateView leads to inject, and ButterKnife.reset in
 * onDestroyView leads to reset.
 */
package com.dx168.efsmobile.quote;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class QuoteCustomListFragment$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, whose string names the field in the error raised when the
     * id is absent. The view is then cast to the field's declared widget type, so a view of
     * another type at that id fails the cast.
     */
    public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.quote.QuoteCustomListFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.top_blank, "field 'mTopBlank'");
        target.mTopBlank = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_new_price, "field 'mTvNewPrice'");
        target.mTvNewPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_new_vol, "field 'mTvNewVol'");
        target.mTvNewVol = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_profit_range, "field 'mTvProfitRange'");
        target.mTvProfitRange = (TextView) view;
        view = finder.findRequiredView(source, R.id.lv_quote_list, "field 'listView'");
        target.listView = (ListView) view;
        view = finder.findRequiredView(source, R.id.rl_custome_shares_add, "field 'addLayout'");
        target.addLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.list_layout, "field 'listLayout'");
        target.listLayout = (LinearLayout) view;
    }

    /**
     * Nulls every bound field. Any use of these views after the fragment's view is torn down sees
     * null.
     */
    public static void reset(com.dx168.efsmobile.quote.QuoteCustomListFragment target) {
        target.mTopBlank = null;
        target.mTvNewPrice = null;
        target.mTvNewVol = null;
        target.mTvProfitRange = null;
        target.listView = null;
        target.addLayout = null;
        target.listLayout = null;
    }
}
