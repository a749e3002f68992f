package com.dx168.efsmobile.quote;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.utils.Util;
import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.data.customequote.QuoteTag;
import com.nortevio.tools.BusProvider;

import java.util.List;

/**
 * The Quote tab: one QuoteCustomListFragment page per QuoteTag row, by tagId ("自选" first), each
 * with its tag's instruments. The instrument sync runs in the background and tells no one, so the
 * pages are made again when the tab shows and the tables changed since; while they are still
 * empty, it looks again each second. The tab opens at Util's quote jump index. The right action
 * turns the lists' add column on and off; a hidden tab stops its page's feed.
 */
public class QuoteFragment extends BaseFragment {
    private static final long RETRY_MS = 1000;
    private ViewPager pager;
    private TextView editView;
    private String builtFrom;
    private final Runnable retry = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote, container, false);
        pager = (ViewPager) view.findViewById(R.id.vp_quote);
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        editView = (TextView) view.findViewById(R.id.tv_quote_edit);
        editView.setOnClickListener(v -> {
            Util.setIsShowAddButton(!Util.getIsShowAddButton());
            showEditState();
            BusProvider.getInstance().post(new QuoteCustomListFragment.AddButtonChangeEvent());
        });
        builtFrom = null;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pager.removeCallbacks(retry);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pager.removeCallbacks(retry);
        } else {
            onShown();
        }
        BusProvider.getInstance().post(new QuoteCustomListFragment.HandleCurrentQuote(!hidden));
    }

    private void onShown() {
        showEditState();
        refresh();
        jump();
    }

    private void jump() {
        if (Util.getQuoteJumpIndex() < pager.getAdapter().getCount()) {
            pager.setCurrentItem(Util.getQuoteJumpIndex(), false);
        }
    }

    private void showEditState() {
        editView.setText(Util.getIsShowAddButton() ? R.string.quote_edit_done : R.string.quote_edit);
    }

    /** Makes the pages again when the tabs or the instrument list changed since they were made. */
    private void refresh() {
        List<QuoteTag> tags = new Select().from(QuoteTag.class).orderBy("tagId").execute();
        int instruments = new Select().from(InstCodeSQ.class).execute().size();
        StringBuilder key = new StringBuilder().append(instruments);
        for (QuoteTag tag : tags) {
            key.append(',').append(tag.TagName);
        }
        if (!key.toString().equals(builtFrom)) {
            builtFrom = key.toString();
            pager.setAdapter(new Pages(getChildFragmentManager(), tags));
            jump();
        }
        if (tags.isEmpty() || instruments == 0) {
            pager.postDelayed(retry, RETRY_MS);
        }
    }

    private class Pages extends FragmentStatePagerAdapter {
        private final List<QuoteTag> tags;

        Pages(FragmentManager fm, List<QuoteTag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override
        public Fragment getItem(int position) {
            QuoteTag tag = tags.get(position);
            Bundle args = new Bundle();
            args.putParcelable(QuoteCustomListFragment.KEY_CATEGORY, tag);
            args.putParcelableArrayList(QuoteCustomListFragment.KEY_QUOTE_LIST, QuoteUtil.convertToQuote(getActivity(), tag));
            QuoteCustomListFragment page = new QuoteCustomListFragment();
            page.setArguments(args);
            return page;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).TagName;
        }
    }
}
