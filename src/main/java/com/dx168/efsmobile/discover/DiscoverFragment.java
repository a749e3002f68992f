/*
 * Builds a discover screen with a banner of published activities and five entry rows, each opening
 * a web page, the calendar screen or a toast, plus a toolbar action that opens chat. When the view
 * is created, the fragment registers on the bus, fills the banner and the row subtitles, and shows
 * the toolbar action only if chat is enabled. The banner's rotation starts when the fragment
 * resumes while visible or is unhidden, and stops on stop or hide. A published-activities event
 * rebuilds the banner, and the bus registration is undone in onDestroyView.
 */
package com.dx168.efsmobile.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.data.DxActivity;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.discover.calendar.CalendarActivity;
import com.dx168.efsmobile.redot.RedDotHelper;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.UrlUtil;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.widgets.ActivityBannerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import java.lang.reflect.Type;
import java.util.List;

public class DiscoverFragment extends BaseFragment {

    @InjectView(R.id.activity_banner_view)
    ActivityBannerView activityBannerView;

    @InjectView(R.id.rl_live_hall)
    RelativeLayout liveHallLayout;

    @InjectView(R.id.rl_vip)
    RelativeLayout vipLayout;

    @InjectView(R.id.rl_activities)
    RelativeLayout activitiesLayout;

    @InjectView(R.id.rl_calendar)
    RelativeLayout calendarLayout;

    @InjectView(R.id.rl_school)
    RelativeLayout schoolLayout;

    @InjectView(R.id.ll_temp_title_container)
    RelativeLayout tempTitleContainerView;

    @InjectView(R.id.tv_live_hall_describe)
    TextView liveHallDescribe;

    @InjectView(R.id.tv_vip_describe)
    TextView vipDescribe;

    @InjectView(R.id.tv_activities_describe)
    TextView activitiesDescribe;

    @InjectView(R.id.tv_calendar_describe)
    TextView calendarDescribe;

    @InjectView(R.id.tv_school_describe)
    TextView schoolDescribe;

    @InjectView(R.id.toolbar_right_text_action)
    TextView toolbarRightTextAction;

    /**
     * Subtitles parsed from online config, used only when there are exactly five, in row order:
     * live hall, VIP, activities, calendar, school.
     */
    private String[] discoverDescription;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discover, container, false);
        // Binds the annotated views and click handlers to this layout; the fields are null before
        // this call and again after ButterKnife.reset in onDestroyView.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so bus events reach the fragment only while its
        // view exists.
        BusProvider.getInstance().register(this);
        initActivityBannerView();
        initDescription();
        // The chat entry in the toolbar appears only when Util.isShowChat allows it; otherwise it
        // takes no space.
        if (Util.isShowChat(getActivity())) {
            toolbarRightTextAction.setVisibility(View.VISIBLE);
        } else {
            toolbarRightTextAction.setVisibility(View.GONE);
        }
    }

    private void initDescription() {
        Type type = new TypeToken<String[]>() {
        }.getType();
        // A null config string makes fromJson return null, which sends the code to the built-in
        // defaults below.
        String configParams = OnlineConfigAgent.getInstance().getConfigParams(getActivity(), "efs.discovery.subtitles");
        Gson gson = new Gson();
        discoverDescription = gson.fromJson(configParams, type);
        // Any other count, such as four or six entries, falls back to all five built-in strings
        // instead of mixing the two sources.
        if (discoverDescription != null && discoverDescription.length == 5) {
            liveHallDescribe.setText(discoverDescription[0]);
            vipDescribe.setText(discoverDescription[1]);
            activitiesDescribe.setText(discoverDescription[2]);
            calendarDescribe.setText(discoverDescription[3]);
            schoolDescribe.setText(discoverDescription[4]);
        } else {
            liveHallDescribe.setText(R.string.live_hall_describe);
            vipDescribe.setText(R.string.vip_describe);
            activitiesDescribe.setText(R.string.tip_activities);
            calendarDescribe.setText(R.string.calendar_describe);
            schoolDescribe.setText(R.string.school_describe);
        }
    }

    private void initActivityBannerView() {
        List<DxActivity> publishedActivities = Util.getPublishedActivities(getActivity());
        // With no activities, the banner is hidden and the plain title container takes its place;
        // otherwise the reverse, and the banner gets the list.
        if (publishedActivities == null || publishedActivities.size() == 0) {
            activityBannerView.setVisibility(View.GONE);
            tempTitleContainerView.setVisibility(View.VISIBLE);
        } else {
            activityBannerView.setVisibility(View.VISIBLE);
            tempTitleContainerView.setVisibility(View.GONE);
            activityBannerView.setData(publishedActivities);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while the fragment is hidden, so a hidden fragment's banner stays
        // stopped until onHiddenChanged(false).
        if (isVisible()) {
            start();
        }
        // Refreshes the chat red-dot marker on the toolbar action on every resume.
        RedDotHelper.update(toolbarRightTextAction, RedDotHelper.Type.CHAT_MESSAGE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the banner rotation whenever the fragment is no longer on screen.
        stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the injected views back to null; start and stop check the banner for null because
        // of this.
        ButterKnife.reset(this);
        BusProvider.getInstance().unregister(this);
    }

    @OnClick(R.id.toolbar_right_text_action)
    public void onServiceClick() {
        ChatHelper.getInstance(getActivity()).goChat();
    }

    @OnClick(R.id.rl_live_hall)
    public void onLiveHallClick() {
        // The live page address gets the current username as a query parameter.
        getActivity().startActivity(WebViewActivity.buildIntent(getActivity(),
                UrlUtil.newUrlWithUsername(getActivity(), PageDomain.get(PageDomainType.LIVE_PAGE)), "直播大厅", true, false));
    }

    @OnClick(R.id.rl_vip)
    public void onVipClick() {
        ToastUtil.getInstance().showToast("顶尖高手");
    }

    @OnClick(R.id.rl_activities)
    public void onActivitiesClick() {
        // userType is appended with '&', which relies on the configured activity address already
        // having a query part.
        String url = PageDomain.get(PageDomainType.DISCOVER_ACTIVITY_PAGE) + "&userType=" + UserHelper.getInstance(getActivity()).getUser().getUserType();
        startActivity(WebViewActivity.buildIntent(getActivity(), url, "活动", false));
    }

    @OnClick(R.id.rl_calendar)
    public void onCalendarClick() {
        Intent intent = new Intent(getActivity(), CalendarActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_school)
    public void onSchoolClick() {
        getActivity().startActivity(WebViewActivity.buildIntent(getActivity(),
                PageDomain.get(PageDomainType.DISCOVER_SCHOOL_PAGE), "新手学堂", false));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again restarts the banner, and hiding it stops the banner, in the
        // same way as resume and stop.
        if (!hidden) {
            start();
        } else {
            stop();
        }
    }

    private void start() {
        // Guards calls made before views are injected or after ButterKnife.reset, when the banner
        // field is null.
        if (activityBannerView != null) {
            activityBannerView.start();
        }
    }

    private void stop() {
        if (activityBannerView != null) {
            activityBannerView.stop();
        }
    }

    @Subscribe
    public void onPublishedActivitiesEvent(DxService.PublishedActivitiesEvent event) {
        // Events can arrive while the fragment is detached; getActivity() is null then and the
        // rebuild is skipped.
        if (getActivity() != null) {
            initActivityBannerView();
        }
    }
}
