package com.dx168.efsmobile.home.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx168.efsmobile.R;

/**
 * The home custom-quote strip: a pager of quote pages and the page index ("1/2") beside it.
 */
public class QuoteChooseView extends LinearLayout {
    private final ViewPager viewPager;
    private final TextView indexText;

    public QuoteChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_quote_choose, this, true);
        viewPager = (ViewPager) findViewById(R.id.vp_quote_choose);
        indexText = (TextView) findViewById(R.id.tv_quote_index);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setIndexText();
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        setIndexText();
    }

    public PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    /**
     * Shows the current page and the page count, or a hint while there is no custom quote.
     */
    public void setIndexText() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        indexText.setText(count == 0 ? getContext().getString(R.string.home_no_custom_quote)
                : (viewPager.getCurrentItem() + 1) + "/" + count);
    }
}
