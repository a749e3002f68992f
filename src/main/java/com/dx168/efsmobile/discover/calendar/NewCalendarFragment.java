/*
 * Shows one day's financial calendar. day holds the shown date; load formats it for the header and
 * for the mobile service request, and show copies the answer into items, which the inner Adapter
 * binds row by row. The arrows call step, which moves day and reloads. onRefresh reloads the same
 * day and, unlike the arrow loads, posts HomeEvent.RefreshTabEvent with the outcome. Each load
 * cancels the previous subscription, so only the latest request fills the list.
 */
package com.dx168.efsmobile.discover.calendar;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.home.HomeEvent;
import com.nortevio.data.FinancialCalendar;
import com.nortevio.tools.BusProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The financial calendar of one day, today first: the day's releases from the mobile service; the
 * arrows step a day back or forward. As a home news tab it reloads on the home pull-to-refresh and
 * ends it with HomeEvent.RefreshTabEvent.
 */
public class NewCalendarFragment extends BaseFragment implements com.cmad.swipe.SwipeRefreshLayout.OnRefreshListener {
    /**
     * Starts at creation time and is moved only by step; the time of day is kept, but both formats
     * use only the date part.
     */
    private final Calendar day = Calendar.getInstance();
    private final List<FinancialCalendar> items = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private TextView dateView;
    private TextView emptyView;
    /**
     * The current request, replaced by every load.
     */
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_calendar, container, false);
        dateView = (TextView) view.findViewById(R.id.tv_calendar_date);
        emptyView = (TextView) view.findViewById(R.id.tv_calendar_empty);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_calendar);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        view.findViewById(R.id.tv_calendar_prev).setOnClickListener(v -> step(-1));
        view.findViewById(R.id.tv_calendar_next).setOnClickListener(v -> step(1));
        // The first load runs here because load writes to dateView, which must already be found.
        load(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscription.unsubscribe();
    }

    @Override
    public void onRefresh() {
        load(true);
    }

    private void step(int days) {
        // Calendar.add rolls over months and years, so stepping forward from the last day of a
        // month shows the first of the next.
        day.add(Calendar.DAY_OF_MONTH, days);
        load(false);
    }

    private void load(final boolean refresh) {
        // Cancelling the running request keeps a slow answer for the previous day from overwriting
        // the new day after quick arrow taps.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The header uses Locale.CHINA so the weekday reads in Chinese, while the request date
        // uses Locale.US so its digits stay ASCII.
        dateView.setText(new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA).format(day.getTime()));
        subscription = ApiFactory.getMobileServiceApi()
                .getFinanceCalendar(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only code 1 with data counts; any other answer shows an empty list with the
                    // no-releases text, and a refresh still reports success.
                    show(result.code == 1 && result.data != null ? result.data : new ArrayList<>(), R.string.calendar_none);
                    if (refresh) {
                        BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(true));
                    }
                }, e -> {
                    // A failed request empties the list and shows the load-failed text instead; a
                    // refresh reports false so the home screen can end its pull.
                    show(new ArrayList<>(), R.string.calendar_load_failed);
                    if (refresh) {
                        BusProvider.getInstance().post(new HomeEvent.RefreshTabEvent(false));
                    }
                });
    }

    /**
     * Refills items in place because the adapter reads this same list; the empty text is visible
     * only when there are no rows.
     */
    private void show(List<FinancialCalendar> releases, int emptyText) {
        items.clear();
        items.addAll(releases);
        adapter.notifyDataSetChanged();
        emptyView.setText(emptyText);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows "--" for a missing or empty figure.
     */
    private static String value(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_financial_calendar, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            FinancialCalendar item = items.get(position);
            // Keeps the last five characters of time, so a time ending in "20:30" shows "20:30",
            // two spaces and the country; time must be at least five characters long.
            holder.time.setText(item.time.substring(item.time.length() - 5) + "  " + item.country);
            // Importance 2 gives "★★" plus "☆", that is "★★☆"; importance must lie from 0 to 3 or
            // substring throws.
            holder.importance.setText("★★★".substring(0, item.importance) + "☆☆☆".substring(item.importance));
            holder.title.setText(item.title);
            // Fills calendar_values with previous, forecast and actual in that order.
            holder.values.setText(getString(R.string.calendar_values, value(item.previous), value(item.forecast), value(item.actual)));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView importance;
        final TextView title;
        final TextView values;

        Holder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.tv_time);
            importance = (TextView) view.findViewById(R.id.tv_importance);
            title = (TextView) view.findViewById(R.id.tv_title);
            values = (TextView) view.findViewById(R.id.tv_values);
        }
    }
}
