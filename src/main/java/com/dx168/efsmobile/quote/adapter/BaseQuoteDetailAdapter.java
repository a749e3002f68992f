package com.dx168.efsmobile.quote.adapter;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.jxry.gbs.quote.model.Quote;

/**
 * Binds a quote into a detail header view: the subclass makes the header's holder and fills it;
 * dataChanged keeps the newest quote and refresh binds it again.
 */
public abstract class BaseQuoteDetailAdapter<VH extends BaseQuoteDetailAdapter.QuoteViewHolder> {
    protected final Context context;
    private final VH holder;
    private Quote quote;

    public BaseQuoteDetailAdapter(Context context, View quoteDetailHeader, Quote quoteDetail) {
        this.context = context;
        this.quote = quoteDetail;
        this.holder = onCreateViewHolder(quoteDetailHeader);
    }

    public abstract VH onCreateViewHolder(View itemView);

    protected abstract void updateQuotation(Quote quote, VH holder);

    public void dataChanged(Quote quote) {
        this.quote = quote;
        refresh();
    }

    public void refresh() {
        if (quote != null) {
            updateQuotation(quote, holder);
        }
    }

    /** A holder of the header's views, injected by ButterKnife. */
    public static class QuoteViewHolder {
        public QuoteViewHolder(View itemView) {
            ButterKnife.inject(this, itemView);
        }
    }
}
