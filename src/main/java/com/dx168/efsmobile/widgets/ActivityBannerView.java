/*
 * Shows a horizontally paged banner of activities, each an image that opens a web page when
 * tapped, with a circle indicator and timed auto-advance. setData drops entries without an image
 * URL, swaps in the list and notifies the adapter and indicator; the adapter caches page views by
 * position and uses each view's updateTime tag to decide whether to rebuild it. start schedules a
 * Timer whose ticks are posted to the main-thread Handler, and a tick advances the page only while
 * isAutoPlay and isAllowScroll are both true. stop cancels the timer.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortevio.data.DxActivity;
import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.google.common.collect.Lists;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityBannerView extends LinearLayout {
    private static final String TAG = "ActivityBannerView";
    private ViewPager viewPager;
    private GapCirclePageIndicator pageIndicator;
    /**
     * Page views by position, reused by instantiateItem; cleared by setData so a new list starts
     * with fresh views.
     */
    private Map<Integer, View> viewMap = new HashMap<>();
    /**
     * Bound to the constructing thread's looper, normally the UI thread for a view, so timer ticks
     * change pages there.
     */
    private Handler handler = new Handler();
    private List<DxActivity> activities = Lists.newArrayList();
    private Timer timer;
    /**
     * Cleared while a finger is down or moving and set again on up or cancel; setAutoPlay can also
     * change it.
     */
    private volatile boolean isAutoPlay = true;
    /**
     * Cleared at the start of setData and set again by the data-set observer that
     * notifyDataSetChanged triggers.
     */
    private boolean isAllowScroll = true;

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view;
            // A cached view is reused for the same position; its click target, image and tags are
            // refreshed below.
            if (viewMap.get(position) != null) {
                view = viewMap.get(position);
            } else {
                // Inflated with a null parent because the view is attached by addView further
                // down.
                view = LayoutInflater.from(getContext()).inflate(R.layout.widget_activity_banner_item, null);
                viewMap.put(position, view);
            }

            // Captured as final so the click opens the item bound in this call, not whatever later
            // sits at this position.
            final DxActivity activity = activities.get(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    getContext().startActivity(
                            WebViewActivity.buildDXActivityIntent(activity, getContext())
                    );
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            // A Picasso error is printed and swallowed, so the page is still added, just without
            // its image.
            try {
                Picasso.with(getContext())
                        .load(activity.img)
                        .placeholder(R.drawable.home_banner_default)
                        .into(imageView);
            }catch (Exception e){
                e.printStackTrace();
            }
            // getItemPosition compares this updateTime tag with the activity now at the view's own
            // position to decide whether a page view is stale.
            view.setTag(activity.updateTime);
            // The position goes under the iv_image id key, separate from the plain updateTime tag.
            view.setTag(R.id.iv_image, position);
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            if (object == null) {
                // A null object is reported as gone, so the pager drops it.
                return POSITION_NONE;
            }
            View view = (View) object;
            // Each view is checked against the activity now at its own position.
            int position = (int) view.getTag(R.id.iv_image);
            // A view past the end of a shorter new list is rebuilt.
            if(position >= activities.size()){
                return POSITION_NONE;
            }
            DxActivity activity = activities.get(position);

            // Example: a view built for position 1 with updateTime 100 stays if the new item 1
            // still has updateTime 100; otherwise POSITION_NONE makes the pager destroy and
            // re-create that page.
            return activity.updateTime == (long)view.getTag() ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    public ActivityBannerView(Context context) {
        this(context, null);
    }

    public ActivityBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_activity_banner, this, true);
        // notifyDataSetChanged calls this observer, re-enabling auto-advance once the new data is
        // in place.
        pagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                isAllowScroll = true;
            }
        });
        viewPager = (ViewPager) findViewById(R.id.vp_activity_banner);
        pageIndicator = (GapCirclePageIndicator) findViewById(R.id.vp_activity_banner_circleIndicator);
        // The count here is taken while activities is still empty; ViewPager raises a limit below
        // 1 to 1.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isAutoPlay = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isAutoPlay = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isAutoPlay = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isAutoPlay = true;
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping still works while
                // auto-play is paused.
                return false;
            }
        });
        pageIndicator.setCirclePadding(DensityUtil.convertDpToPx(this, 4));
        pageIndicator.setViewPager(viewPager);
    }

    public void setData(List<DxActivity> activities) {
        // Auto-advance is held off until the adapter's observer reports the change.
        isAllowScroll = false;
        viewMap.clear();
        // The caller's list is filtered in place and kept by reference: entries with a null or
        // empty img are removed, and the caller sees those removals.
        Iterator<DxActivity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            DxActivity dxActivity = iterator.next();
            if (TextUtils.isEmpty(dxActivity.img)) {
                iterator.remove();
            }
        }
        this.activities = activities;
        pagerAdapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
    }

    public boolean hasActivity() {
        return pagerAdapter.getCount() !=0;
    }

    public void start() {
        // With no pages nothing is scheduled and this returns before stop, so a timer already
        // running keeps running.
        if (pagerAdapter.getCount() == 0){
            return;
        }
        // Cancels any earlier timer so repeated start calls leave a single schedule.
        stop();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer runs on its own thread; posting to handler moves the page change onto the
                // handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both flags are read at tick time, so a touch or a data swap skips that
                        // tick without stopping the timer.
                        if (isAutoPlay() && isAllowScroll) {
                            showNextPage();
                        }
                    }
                });
            }

        }, 3000, 5000);
    }

    private void showNextPage() {
        int currentPage = viewPager.getCurrentItem();
        int totalPage = pagerAdapter.getCount();
        // Wraps from the last page to the first: with 3 pages, current 1 goes to 2 and current 2
        // goes to 0; with no pages it calls setCurrentItem(0).
        if (currentPage >= totalPage - 1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(currentPage + 1);
        }
    }

    public void stop() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so it is dropped and start builds a new
            // one.
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }
}
