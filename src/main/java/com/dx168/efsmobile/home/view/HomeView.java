package com.dx168.efsmobile.home.view;

import android.content.Context;

import com.jxry.gbs.quote.model.Quote;
import com.nortevio.data.DxActivity;
import com.nortevio.data.customequote.CustomeQuote;

import java.util.List;

/**
 * What HomePresenter shows on the home screen.
 */
public interface HomeView {
    Context getContext();

    void renderDxActivities(List<DxActivity> dxActivities);

    void renderQuoteCustome(List<CustomeQuote> content);

    /**
     * A quote pushed by the feed, on the feed's thread.
     */
    void renderQuoteChanged(Quote quote);
}
