/*
 * Splits the custom quotes into pages of three. Each page is a PriceFragment that receives its own
 * copy of its quotes as arguments and lays out one equal-width cell per quote. While a page's view
 * exists, it listens on the bus for NewQuoteEvent and updates the price and change text of any
 * cell whose quote matches. setContent rebuilds every page, because getItemPosition treats each
 * old page as gone.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.home.HomeEvent;
import com.dx168.efsmobile.quote.QuoteCalculator;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.jxry.gbs.quote.model.Quote;
import com.nortevio.data.customequote.CustomeQuote;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom quotes in pages of PAGE_SIZE; each page shows name, last price and change of its
 * quotes, updated by HomeEvent.NewQuoteEvent.
 */
public class QuotesPricePagerAdapter extends FragmentStatePagerAdapter {
    static final int PAGE_SIZE = 3;
    private static final String ARG_QUOTES = "quotes";
    private List<CustomeQuote> content = new ArrayList<>();

    public QuotesPricePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    /**
     * The list is kept as given. notifyDataSetChanged combined with POSITION_NONE below makes the
     * pager drop every old page and create each one again.
     */
    public void setContent(List<CustomeQuote> content) {
        this.content = content;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Slices quotes position*3 up to the smaller of (position+1)*3 and the size. With 7
        // quotes, page 2 holds quote 6 alone. The slice is copied into an ArrayList for the
        // Bundle.
        args.putParcelableArrayList(ARG_QUOTES, new ArrayList<>(content.subList(position * PAGE_SIZE,
                Math.min(content.size(), (position + 1) * PAGE_SIZE))));
        PriceFragment fragment = new PriceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Rounds up: 7 quotes gives (7 + 2) / 3 = 3 pages, and an empty list gives none.
        return (content.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public int getItemPosition(Object object) {
        // Without this, pages already created would keep showing their old quotes after
        // setContent.
        return POSITION_NONE;
    }

    public static class PriceFragment extends Fragment {
        /**
         * The quotes list and the cells list below are read by the same index. Cell i shows quote
         * i.
         */
        private List<CustomeQuote> quotes;
        private final List<View> cells = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout row = new LinearLayout(getContext());
            quotes = getArguments().getParcelableArrayList(ARG_QUOTES);
            // Clearing the cells first keeps the indices lined up when the view is created again
            // for the same fragment.
            cells.clear();
            for (CustomeQuote quote : quotes) {
                View cell = inflater.inflate(R.layout.item_home_quote_price, row, false);
                ((TextView) cell.findViewById(R.id.tv_name)).setText(quote.quoteName);
                // A width of 0 with weight 1 splits the row evenly, so a page with fewer quotes
                // gets wider cells.
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                cells.add(cell);
            }
            // Registering here and unregistering in onDestroyView ties the price updates to the
            // view's lifetime, so the cells exist whenever an event arrives.
            BusProvider.getInstance().register(this);
            return row;
        }

        @Override
        public void onDestroyView() {
            BusProvider.getInstance().unregister(this);
            super.onDestroyView();
        }

        @Subscribe
        public void onNewQuote(HomeEvent.NewQuoteEvent event) {
            Quote quote = event.getQuote();
            for (int i = 0; i < quotes.size(); i++) {
                // Matches by innerId against the quote's getEi(). Every matching cell is updated,
                // not just the first.
                if (quotes.get(i).innerId == quote.getEi()) {
                    // One colour, taken from getPreSePri and getLsPri, is used for both the price
                    // text and the change text.
                    int color = QuoteUtil.getValueTextColor(getResources(), quote.getPreSePri(), quote.getLsPri());
                    TextView price = (TextView) cells.get(i).findViewById(R.id.tv_price);
                    TextView change = (TextView) cells.get(i).findViewById(R.id.tv_change);
                    price.setText(QuoteUtil.formatWithDefault(quote.getLsPri(), quote.getDecimalDigits()));
                    change.setText(QuoteCalculator.computeUpdropPercent(quote));
                    price.setTextColor(color);
                    change.setTextColor(color);
                }
            }
        }
    }
}
