/*
 * Builds the home screen: a quote picker, a paged grid of shortcut icons, a banner of activities,
 * and four news tabs under a collapsible app bar with pull-to-refresh. The shortcut list is read
 * from resource arrays chosen by the user's type. It is filled in onAttach and again on login or
 * logout, then wired to clicks and the icon pager once views exist. A HomePresenter created in
 * onViewCreated loads data and is answered through the render methods, while event-bus
 * subscriptions registered at the same time trigger reloads; onDestroyView undoes those
 * registrations. start and stop switch the presenter's subscription and the banner on and off as
 * the fragment is resumed, paused, shown or hidden.
 */
package com.dx168.efsmobile.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.data.DxActivity;
import com.nortevio.data.customequote.CustomeQuote;
import com.nortevio.data.yg.User;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.DensityUtil;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.nortevio.tools.VibratorUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.application.LaunchActivityHandler;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.discover.calendar.NewCalendarFragment;
import com.dx168.efsmobile.home.adapter.FragmentAdapter;
import com.dx168.efsmobile.home.adapter.IconsFragmentAdapter;
import com.dx168.efsmobile.home.adapter.QuotesPricePagerAdapter;
import com.dx168.efsmobile.home.entity.HomeRecycleItem;
import com.dx168.efsmobile.home.presenter.HomePresenter;
import com.dx168.efsmobile.home.view.HomeView;
import com.dx168.efsmobile.home.widget.QuoteChooseView;
import com.dx168.efsmobile.home.widget.VerticalRefreshLayout;
import com.dx168.efsmobile.me.BindPhoneActivity;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.me.LoginActivity;
import com.dx168.efsmobile.quote.QuoteCustomListFragment;
import com.dx168.efsmobile.redot.RedDotHelper;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.widgets.ActivityBannerView;
import com.dx168.efsmobile.widgets.BaseMessageDialog;
import com.dx168.efsmobile.widgets.GapCirclePageIndicator;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.jxry.gbs.quote.model.Quote;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements HomeView,SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "HomeFragment";

    @InjectView(R.id.tv_title)
    TextView titleView;

    @InjectView(R.id.activity_banner_view)
    ActivityBannerView activityBannerView;

    @InjectView(R.id.toolbar_right_text_action)
    TextView toolbarRightTextAction;

    @InjectView(R.id.quote_choose_view)
    QuoteChooseView quoteChooseView;

    @InjectView(R.id.vp_tab_main)
    ViewPager tabViewPage;
    @InjectView(R.id.tabs)
    TabLayout tabLayout;
    @InjectView(R.id.vp_home_icons)
    ViewPager vpIcons;
    @InjectView(R.id.swipe_refresh_layout)
    VerticalRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    /**
     * 用于判断当前Fragment是否顶层可见
     */
    private boolean isTopVisible = true;
    /**
     * Holds the four tab fragments; onRefresh looks up the current tab in it.
     */
    private FragmentAdapter fragmentAdapter;
    private HomePresenter homePresenter;
    @InjectView(R.id.top_circleIndicator)
    GapCirclePageIndicator topIndicator;
    /**
     * Shortcut items in display order. initRecycleList clears and refills this same list object,
     * which is also the one handed to the icons adapter.
     */
    private ArrayList<HomeRecycleItem> homeRecycleItems = new ArrayList<>();
    public static final String ARG_SELECTED_INDEX = "selected_index";
    public static final int INDEX_NONE = -1;
    public static final int INDEX_IMPORTANT_EVENT = 0;
    public static final int INDEX_TRADE_PLAN = 1;
    /**
     * Tab to open once the view exists; INDEX_NONE leaves the pager on its default page.
     */
    private int selectedIndex = INDEX_NONE;

    public static final String COUNT_TAG = "Count_TAG";

    private HomeColumnFragment homeColumnFragment;//中间位置的栏目

    /**
     * Before the fragment is added the index is only stored, and onViewCreated applies it later.
     * Once the fragment is added and the index is not INDEX_NONE, the pager jumps at once. Values
     * are tab positions from setupViewPager, e.g. INDEX_TRADE_PLAN (1) opens the second tab.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (isAdded() && selectedIndex != INDEX_NONE) {
            tabViewPage.setCurrentItem(selectedIndex);
        }
    }

    public HomeFragment() {

    }

    /**
     * Request code for the trade login screen started from the trade shortcut.
     */
    private static final int REQUEST_TRADE_LOGIN = 360;
    private static final int SKIP_ITEM = 1;

    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Filling the list here, before any view exists, lets initTopRecycleView in onViewCreated
        // attach its click listeners.
        initRecycleList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        Log.d(TAG,"onCreateView = " + start);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Assigns the @InjectView fields and the click binding through the generated injector;
        // every later use of those fields depends on this call.
        ButterKnife.inject(this, view);
        Log.d(TAG,"onCreateView = " + (System.currentTimeMillis()-start));
        return view;
    }

    @OnClick(R.id.toolbar_right_text_action)
    public void onRightActionClick() {
        // Chat opens only when the user's getHXID and getHXIDPwd values and the getCsr() HXID are
        // all non-empty. With no bound phone, a dialog offers to open phone binding. Otherwise a
        // dialog reports the failure and offers to fetch the settings again.
        if (Util.isShowChat(getActivity())) {
            try {
                if (!TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getHXID()) &&
                        !TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getHXIDPwd()) &&
                        !TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getCsr().getHXID())) {
                    ChatHelper.getInstance(getActivity()).goChat();
                    RedDotHelper.hide(getActivity());
                    // hide runs before update so the redrawn toolbar badge reflects the cleared
                    // mark.
                    RedDotHelper.update(toolbarRightTextAction);
                } else if (TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getPhone())) {
                    final BaseMessageDialog dialog = new BaseMessageDialog(getActivity());
                    dialog.setMessage("您尚未绑定手机，无法使用客服功能。是否立即跳转绑定页面？");
                    dialog.setCancelMessage("取消");
                    dialog.initConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                        }
                    });
                    dialog.show();
                } else {//获取客服信息失败
                    final BaseMessageDialog errorDialog = new BaseMessageDialog(getActivity());
                    errorDialog.initConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog.dismiss();
                            Util.getChatConfig(getActivity());//重新获取客服信息
                        }
                    });
                    errorDialog.setMessage("客服信息初始化失败，是否重试？");
                    errorDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the three registrations made in onViewCreated, so each view lifetime registers
        // exactly once.
        BusProvider.getInstance().unregister(this);
        homePresenter.onDestroy();
        LaunchActivityHandler.getInstance(getActivity().getApplicationContext()).unregister();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        long start = System.currentTimeMillis();
        Log.d(TAG,"onViewCreated = " + start);
        // Subscriber methods use homePresenter and the injected views, and both exist by the time
        // this method returns.
        BusProvider.getInstance().register(this);
        homePresenter = new HomePresenter();
        homePresenter.setView(this);
        LaunchActivityHandler.getInstance(getActivity().getApplicationContext()).register(this);
        initSwipeRefreshLayout();
        initTopRecycleView();
        setupViewPager();
        // The adapter has to be in place before content arrives, because renderQuoteCustome casts
        // quoteChooseView's adapter to this type.
        QuotesPricePagerAdapter quotesPricePagerAdapter = new QuotesPricePagerAdapter(getActivity(), getChildFragmentManager());
        quoteChooseView.setAdapter(quotesPricePagerAdapter);
        // Applies a tab that setSelectedIndex stored before the view existed.
        if (selectedIndex != INDEX_NONE) {
            tabViewPage.setCurrentItem(selectedIndex);
        }
        homePresenter.onCreated();
        // Same visibility rule as onUpdateGlobalSetting, which reapplies it when global settings
        // change.
        if (Util.isShowChat(getActivity())) {
            toolbarRightTextAction.setVisibility(View.VISIBLE);
        } else {
            toolbarRightTextAction.setVisibility(View.GONE);
        }

        initColumnFragment();
        Log.d(TAG,"onViewCreated = " + (System.currentTimeMillis()-start));
    }

    /**
     * The column fragment goes through the child manager into a container inside this fragment's
     * layout, replacing the one an earlier view of this fragment held.
     */
    private void initColumnFragment() {
        homeColumnFragment = new HomeColumnFragment();
        getChildFragmentManager().beginTransaction().replace(com.dx168.efsmobile.R.id.fl_center_column_container,homeColumnFragment).commit();
    }

    /**
     * 设置这个是防止 swipe的冲突
     */
    private void initSwipeRefreshLayout() {
        // The spinner scales in while it travels from 20 px above the top to 100 px below it.
        swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        swipeRefreshLayout.setColorSchemeResources(R.color.dx_black_color, R.color.dx_blue_color, R.color.dx_green_color, R.color.dx_red_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int movePixels) {
                // AppBarLayout reports 0 when fully expanded and a negative offset while
                // collapsing, so pull-to-refresh works only while the bar is fully open. For
                // example, an offset of -30 after scrolling disables it, and the scroll gesture no
                // longer starts a refresh.
                if(movePixels>=0){
                    swipeRefreshLayout.setEnabled(true);
                }else{
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    private void initTopRecycleView(){
        for(int i=0;i<homeRecycleItems.size();i++){
            // index is the item's 1-based position, and both the switch and get(index-1) below use
            // that numbering. For example, the third item has index 3 and sets the quote jump
            // index to 3 before dispatch.
            final int index = i+1;
            homeRecycleItems.get(i).setOnItemClickListener(new HomeRecycleItem.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    switch (index){
                        case 0:
                            Log.d("wzTest", "position: "+index);
                            boolean isTourist = true;
                            User user = UserHelper.getInstance(getActivity()).getUser();
                            if (user != null && user.getUserType() > 0) {
                                isTourist = false;
                            }
                            if(isTourist){
                                Log.d("wzTest", "立即开户");
                            }
                            break;
                        case 1:
                            Util.setQuoteJumpIndex(1);
                            break;
                        case 2:
                            Util.setQuoteJumpIndex(2);
                            break;
                        case 3:
                            Util.setQuoteJumpIndex(3);
                            break;
                        case 4:
                            Util.setQuoteJumpIndex(4);
                            break;
                        case 5:
                            Util.setQuoteJumpIndex(5);
                            break;
                        case 8:
                            Log.d("wzTest", "position: "+index);
                            Log.d("wzTest", "了解平台");
                            break;
                    }
                    HomeRecycleItem recycleItem =  homeRecycleItems.get(index-1);

                    Intent intent = recycleItem.getIntent();
                    ComponentName component = intent.getComponent();

                    // Routing depends on the target class of the item's intent. Tab screens are
                    // reached through bus events, the trade target depends on login state, and
                    // every other target is started as an activity.
                    switch (component.getClassName()){
                        case "com.dx168.efsmobile.live.LiveTvFragment":
                            Log.d("wzTest", "直播");
                            BusProvider.getInstance().post(new Event.JumpToLiveEvent());
                            break;
                        case "com.dx168.efsmobile.quote.QuoteCustomListFragment":
                            Log.d("wzTest", "行情");
                            BusProvider.getInstance().post(new Event.JumpToQuoteEvent());
                            break;
                        case "com.dx168.efsmobile.trade.main.TradeMainFragment":
                            Log.d("wzTest", "交易");
                            if (TradeHelper.isShouldGoToLogin(getActivity())) {  //跳到登录的那种情况
                                // Goes straight to trade only when both the app login and the
                                // trade login are active.
                                if (UserHelper.getInstance(getActivity()).isLogin() && TradeProxy.getInstance().isLogin()) {
                                    BusProvider.getInstance().post(new Event.JumpToTradeEvent());
                                } else { //跳转到交易登录
                                    startActivityForResult(new Intent(getActivity(), TradeLoginActivity.class), REQUEST_TRADE_LOGIN);
                                }
                            } else {
                                if (UserHelper.getInstance(getActivity()).getBoolean(UserHelper.NEED_SHOW_SIGN, false)) {
                                    //跳到电子签名
                                    BusProvider.getInstance().post(new Event.JumpToSignEvent());
                                } else {
                                    //直接跳到交易
                                    BusProvider.getInstance().post(new Event.JumpToTradeEvent());
                                }
                            }
                            break;
                        case "com.dx168.efsmobile.home.ColumnActivity":
                            Log.d("wzTest", "百家专栏");
                            getActivity().startActivity(recycleItem.getIntent());
                            break;
                        case "com.dx168.efsmobile.home.AceTutorActivity":
                            Log.d("wzTest", "王牌导师");
                            getActivity().startActivity(recycleItem.getIntent());
                            break;
                        case "com.dx168.efsmobile.home.QuantificationIndexActivity":
                            Log.d("wzTest", "量化指标");
                            getActivity().startActivity(recycleItem.getIntent());
                            break;
                        case "com.dx168.efsmobile.discover.calendar.CalendarActivity":
                            Log.d("wzTest", "财经日历");
                            getActivity().startActivity(recycleItem.getIntent());
                            break;
                        case "com.dx168.efsmobile.home.CenterGreenHandActivity":
                            Log.d("wzTest", "新手入门");
                            getActivity().startActivity(recycleItem.getIntent());
                            break;
                        case "com.dx168.efsmobile.me.feedback.FeedbackActivity":
                            Log.d("wzTest", "建议反馈");
                            getActivity().startActivity(recycleItem.getIntent());
                            break;

                        default:
                            getActivity().startActivity(recycleItem.getIntent());
                            break;
                    }

                }
            });
        }
        // A new adapter is set on every call, so after login or logout the pager shows the rebuilt
        // list.
        IconsFragmentAdapter iconsAdapter = new IconsFragmentAdapter(getChildFragmentManager());
        iconsAdapter.setItems(homeRecycleItems);
        iconsAdapter.setSizePerPage(2,4);
        vpIcons.setAdapter(iconsAdapter);
        // Circle spacing is given in dp and converted to pixels for the current display density.
        topIndicator.setCirclePadding(DensityUtil.convertDpToPx(getActivity(), 6));
        topIndicator.setViewPager(vpIcons);
    }

    private void initRecycleList() {
        // Clearing first lets login and logout rebuild the list without duplicates.
        homeRecycleItems.clear();
        try{
            Resources res = getContext().getResources();

            boolean isTourist = true;
            User user = UserHelper.getInstance(getActivity()).getUser();
            // A missing user or a type below 3 counts as a tourist and selects the _tourist
            // arrays; e.g. type 2 reads main_top_recycle_list_icons_tourist. The package array has
            // no tourist variant and is shared.
            if (user != null && user.getUserType() >= 3) {
                isTourist = false;
            }
            String touristStr = "";
            if(isTourist){
                touristStr = "_tourist";
            }
            //获取资源文件的ID
            int iconArrayId = getDefaultArrayId("main_top_recycle_list_icons" + touristStr);
            int stringArrayId = getDefaultArrayId("main_top_recycle_list_strings" + touristStr);
            int intentPkgsId = getDefaultArrayId("main_top_recycle_list_intent_pkgs");
            int intentClssId = getDefaultArrayId("main_top_recycle_list_intent_clss" + touristStr);
            // A name absent from resources yields id 0, and obtainTypedArray then throws. Any
            // exception stops the filling and leaves only the items added so far.
            TypedArray iconArrays = res.obtainTypedArray(iconArrayId);
            TypedArray stringArray = res.obtainTypedArray(stringArrayId);
            TypedArray pkgs = res.obtainTypedArray(intentPkgsId);
            TypedArray clss = res.obtainTypedArray(intentClssId);
            // Reads array positions 1 through 9 and never position 0, adding nine items in order.
            for (int i = 1; i < 10; i++) {
                // The intent's target pairs the package and class entries at the same position.
                ComponentName component = new ComponentName(pkgs.getString(i),clss.getString(i));
                Intent resIntent = new Intent();
                resIntent.setComponent(component);
                HomeRecycleItem item;
                switch (i){
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        item = new HomeRecycleItem(iconArrays.getResourceId(i,0),stringArray.getString(i),resIntent);break;
                    case 6:
                        //关于平台，特殊跳转
                        item = new HomeRecycleItem(iconArrays.getResourceId(i,0),stringArray.getString(i),WebViewActivity.buildAboutPlatIntent(getActivity()));break;
                    case 7:
                        item = new HomeRecycleItem(iconArrays.getResourceId(i,0),stringArray.getString(i),resIntent);break;
                    // Position 8 uses a web page intent instead of the component read from
                    // resources.
                    case 8:
                        item = new HomeRecycleItem(iconArrays.getResourceId(i,0),stringArray.getString(i),WebViewActivity.buildNewUseIntent(getActivity()));break;
                    case 0:
                        //立即开户，开户链接
                        Intent dialogIntent = new Intent();
                        String todo = "OpenAccount";
                        if (TextUtils.isEmpty(UserHelper.getInstance(getContext()).getToken())) {
                            //直接跳转到登录页面
                            dialogIntent = new Intent(getActivity(), LoginActivity.class);
                        }
                        else if (TradeHelper.isShouldGoToLogin(getContext())){
                            if (UserHelper.getInstance(getContext()).isLogin() && TradeProxy.getInstance().isLogin()){
                                //直接跳转到开户demo界面
                                dialogIntent = WebViewActivity.buildOpenAccountIntent(getActivity());
                            }else {
                                //跳转到交易登录
                                dialogIntent = new Intent(getActivity(), TradeLoginActivity.class);
                            }
                        } else {
                            if(UserHelper.getInstance(getContext()).getBoolean(UserHelper.NEED_SHOW_SIGN, false)){
                                //跳到开户链接
                                dialogIntent = WebViewActivity.buildOpenAccountIntent(getActivity());
                            }
                        }
                        item = new HomeRecycleItem(iconArrays.getResourceId(i,0),stringArray.getString(i),dialogIntent);
                        resIntent.putExtra(COUNT_TAG, todo);
                        break;
                    default:item = new HomeRecycleItem(iconArrays.getResourceId(i,0),stringArray.getString(i),resIntent);
                }
                homeRecycleItems.add(item);
            }
            // Typed arrays are returned to the system once read; an earlier exception skips this
            // step.
            iconArrays.recycle();
            stringArray.recycle();
            pkgs.recycle();
            clss.recycle();
        }catch (Exception e){
            Log.d(TAG,e.getMessage());
        }
    }

    /**
     * Looks up an array resource by name in this app's package; Resources.getIdentifier returns 0
     * when no resource has that name.
     */
    private int getDefaultArrayId(String name) {
        return getIdentifierId(getContext(), name, "array");
    }

    private int getIdentifierId(Context context, String name, String defType) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, defType, context.getPackageName());
    }

    @Override
    public void onResume() {
        // Timing starts here, so the end log covers super.onResume, the presenter and the launch
        // step.
        long start = System.currentTimeMillis();
        Log.d(TAG, "onResume start= " +(System.currentTimeMillis()-start));
        super.onResume();
        Log.d(TAG, "onResume start= " +(System.currentTimeMillis()-start));
        homePresenter.onResume();
        // onResume also runs while the fragment is hidden, so launch and start happen only when it
        // is shown; onHiddenChanged handles a later reveal.
        if (isAdded() && !isHidden()) {
            LaunchActivityHandler.getInstance(getActivity().getApplicationContext()).launch();
            start();
        }
        if (Util.isShowChat(getActivity().getApplicationContext())) {
            RedDotHelper.update(toolbarRightTextAction);
        }
        Log.d(TAG, "onResume end= " +(System.currentTimeMillis()-start));
    }

    @Override
    public void onPause() {
        super.onPause();
        homePresenter.onPause();
        Log.d(TAG, "===onPause===");
        // stop runs on every pause regardless of visibility, pairing with start in onResume and
        // onHiddenChanged.
        stop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(TAG, "===onHiddenChanged: " + hidden);
        // Showing the fragment restarts the presenter subscription and the banner and runs the
        // launch handler; hiding stops both.
        if (isAdded()) {
            if (!hidden) {
                start();
                LaunchActivityHandler.getInstance(getActivity().getApplicationContext()).launch();//开启弹框
            } else {
                stop();
            }
        }
    }

    /**
     * Does nothing unless isTopVisible is set. The null checks cover calls made before the
     * presenter or views exist.
     */
    private void start() {
        if (isTopVisible) {
            if (homePresenter != null) {
                homePresenter.onSubscribeChanged(true);
            }
            Log.d(TAG, "===start===");
            if (activityBannerView != null) {
                activityBannerView.start();
            }
        }
    }

    /**
     * Unlike start, stop ignores isTopVisible, so any pause or hide halts updates.
     */
    private void stop() {
        Log.d(TAG, "===stop===");
        if (homePresenter != null) {
            homePresenter.onSubscribeChanged(false);
        }
        if (activityBannerView != null) {
            activityBannerView.stop();
        }
    }

    /**
     * Titles and fragments are paired by position, giving tab 0 to ImportantEventFragment and tab
     * 1 to ColumnFragment; setSelectedIndex indexes into these positions.
     */
    private void setupViewPager() {
        List<String> titles = new ArrayList<>();
        titles.add("国际资讯");
        titles.add("百家专栏");
        titles.add("火线速递");
        titles.add("财经日历");

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ImportantEventFragment());
        fragments.add(new ColumnFragment());
        fragments.add(new NewsExpressFragment());
        fragments.add(new NewCalendarFragment());

        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(),
                fragments,
                titles);
        tabViewPage.setAdapter(fragmentAdapter);
        // A limit of 10 exceeds the four tabs, so every tab fragment stays created for as long as
        // the pager lives.
        tabViewPage.setOffscreenPageLimit(10);  //强制页面缓收，不让页面自己销毁
        tabLayout.setupWithViewPager(tabViewPage);
        //解决appbar下拉问题
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // The cast requires the app bar to use an AppBarLayout.Behavior. Returning true lets the
        // bar be dragged by touches on the bar itself.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    @Subscribe
    public void onUpdateGlobalSetting(Event.UpdateGlobalSettingEvent event) {
        if (Util.isShowChat(getActivity())) {
            toolbarRightTextAction.setVisibility(View.VISIBLE);
        } else {
            toolbarRightTextAction.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onPublishedActivitiesEvent(DxService.PublishedActivitiesEvent event) {
        // A published-activities notice makes the presenter reload them; this fragment shows the
        // results in renderDxActivities.
        homePresenter.loadDxActivities();
    }

    @Subscribe
    public void onCustomQuoteChanged(QuoteCustomListFragment.CustomCategoriesChangeEvent event) {
        homePresenter.loadQuoteCustome();
    }

    @Subscribe
    public void onLoginSucceed(Event.LoginEvent loginEvent) {
        // Tourist and user menus read different arrays, so login rebuilds the items first and then
        // rewires the icon pager.
        homePresenter.loadQuoteCustome();
        initRecycleList();
        initTopRecycleView();
    }

    @Subscribe
    public void onLogout(Event.LogoutEvent logoutEvent) {
        homePresenter.loadQuoteCustome();
        initRecycleList();
        initTopRecycleView();
    }

    @Subscribe
    public void onRecycleScrolled(RecycleScrolledEvent recycleScrolledEvent) {
    }

    @Subscribe
    public void showRedDot(RedDotHelper.NewRedDotEvent event) {
        try {
            // Vibrates for 400 ms when the key_vibrator preference is on, then marks or clears the
            // red dot according to event.flag and redraws the toolbar badge. Failures are printed
            // and ignored.
            boolean vibratorFlag = SharedPreferenceUtil.getBoolean(getActivity(), "key_vibrator", false);
            if (vibratorFlag) {
                VibratorUtil.vibrate(getActivity(), 400);
            }
            if (event.flag) {
                RedDotHelper.mark(getActivity());
                RedDotHelper.update(toolbarRightTextAction);
            } else {
                RedDotHelper.hide(getActivity());
                RedDotHelper.update(toolbarRightTextAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void renderDxActivities(List<DxActivity> dxActivities) {
        // A null or empty list hides the banner and leaves its earlier data in place.
        if (dxActivities == null || dxActivities.size() == 0) {
            activityBannerView.setVisibility(View.GONE);
            return;
        }
        activityBannerView.setVisibility(View.VISIBLE);
        activityBannerView.setData(dxActivities);
    }

    @Override
    public void renderQuoteCustome(List<CustomeQuote> content) {
        ((QuotesPricePagerAdapter) quoteChooseView.getAdapter()).setContent(content);
        quoteChooseView.setIndexText();
    }

    @Override
    public void renderQuoteChanged(final Quote quote) {
        // Posting through the view puts the bus post on the main thread; with no view the quote is
        // dropped.
        if ( getView() != null ){
            getView().post( new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(new HomeEvent.NewQuoteEvent(quote));
                }
            } );
        }
    }

    @Override
    public void onRefresh() {
        if ( getView() != null ){
            getView().post( new Runnable() {
                @Override
                public void run() {
                    // The current tab is refreshed only if its fragment implements the
                    // com.cmad.swipe listener, while the column fragment is refreshed every time.
                    // The spinner is stopped later by onRefreshTabEvent.
                    Fragment fragment = fragmentAdapter.getItem(tabViewPage.getCurrentItem());
                    if(fragment instanceof com.cmad.swipe.SwipeRefreshLayout.OnRefreshListener ){
                        Log.e(TAG, "onRefresh: " + fragment.getClass().getSimpleName() );
                        ((com.cmad.swipe.SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
                    }
                    homeColumnFragment.onRefresh();
                }
            } );

        }
    }

    @Subscribe
    public void onRefreshTabEvent(HomeEvent.RefreshTabEvent event){
        // Waits 500 ms before hiding the spinner, so a fast refresh still shows it briefly.
        // getView must be non-null when this event arrives.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        },500);
    }

}
