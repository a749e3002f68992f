/*
 * Runs the transfer screen, where three tab buttons switch a child area between the transfer-in,
 * transfer-out and transfer-record fragments. A progress widget covers the content until
 * TransferHelper holds both fund and bank data. loadData fetches fund info, or reuses
 * TradeHelper's cached copy, and bank info; it stores both in TransferHelper and lets the child
 * fragments refresh from it. Bus events trigger reloads after a transfer, jumps between tabs and
 * the handling of reconnection. A packet listener hands transfer replies to the matching child
 * fragment on the UI thread; it is added to TradeProxy in onViewCreated and removed in
 * onDestroyView, as is the bus registration.
 */
package com.dx168.efsmobile.trade.transfer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.RetryWithDelay;
import com.dx168.efsmobile.trade.listener.TransferStateListener;
import com.dx168.efsmobile.trade.widget.TradeProgressWidget;
import com.dx168.efsmobile.widgets.FragmentSwitcher;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.MarketStatus;
import com.dx168.trade.model.QHBankInfo;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.UserFundInfo;
import com.dx168.trade.network.Command;
import com.github.stephanenicolas.loglifecycle.LogLifeCycle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 摘要：转账
 */
@LogLifeCycle
public class TransferFrament extends BaseFragment {
    private static final String TAG = "TransferFrament";
    /**
     * These values are also the switcher positions, matching the order the fragments are added in
     * initFragmentSwitcher, with INDEX_TRANSFER_RECORD as 2.
     */
    public static final int INDEX_TRANSFER_IN = 0;
    public static final int INDEX_TRANSFER_OUT = 1;

    @InjectView(R.id.stub_cover) ViewStub stubView;
    @InjectView(R.id.progress_widget) TradeProgressWidget progressWidget;
    @InjectView(R.id.btn_transfer_in) TextView transferInView;
    @InjectView(R.id.btn_transfer_out) TextView transferOutView;
    @InjectView(R.id.btn_record) TextView transferRecordView;

    @InjectView(R.id.fl_transfer_content) FrameLayout flTransferContent;

    private View view;
    private int selectedIndex = INDEX_TRANSFER_IN;
    private FragmentSwitcher switcher;
    private InputMethodManager imm;
    private TransferOutFragment transferOutFragment;
    private TransferInFragment transferInFragment;
    /**
     * Kept so that a new loadData can drop the previous query and onDestroyView can cancel a
     * pending one.
     */
    private Subscription bankSubscription;
    private Subscription fundSubscription;
    private static final int INDEX_TRANSFER_RECORD = 2;
    private AnimationDrawable animationDrawable;
    private float temValue = 0.0F;
    private float transfer_max_value = -1.0F;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transfer, container, false);
        ButterKnife.inject(this, view);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The switcher and imm must exist before setTabSelected runs below, because it uses both.
        initFragmentSwitcher();
        // A jump index left in TransferHelper opens that tab once; resetting it to -1 makes later
        // view creations open on transfer-in.
        if (TransferHelper.getJumpIndex() >= 0) {
            setTabSelected(TransferHelper.getJumpIndex());
            TransferHelper.setJumpIndex(-1);
        } else {
            setTabSelected(INDEX_TRANSFER_IN);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes any bank info already stored to the child fragments before the network replies,
        // so they show the last known account.
        refreshBankAccount();
        // Only the visible page loads. While the trade link is down the widget stays on progress,
        // and onTradeServeStatusChangedEvent loads once the link returns.
        if (getUserVisibleHint()) {
            if (TradeHelper.isConnected()) {
                loadData();
            } else {
                progressWidget.showProgress();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Undoes the registrations made in onViewCreated, so the bus and TradeProxy stop calling
        // into a fragment whose views are gone.
        BusProvider.getInstance().unregister(this);
        TradeProxy.getInstance().removePacketListener(mStateListener);
        if (bankSubscription != null) {
            bankSubscription.unsubscribe();
        }
        if (fundSubscription != null) {
            fundSubscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here, after ButterKnife injected the views in onCreateView, lets the bus
        // handlers reach progressWidget and stubView.
        BusProvider.getInstance().register(this);
        initProgressWidget();
        initMarketStatus(TradeHelper.getMarketStatus(getActivity()));
        TradeProxy.getInstance().addPacketListener(mStateListener);
    }

    private void initProgressWidget() {
        ImageView imageView = (ImageView) progressWidget.findViewById(R.id.iv_progress);
        // The cast requires the iv_progress background to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();

        // Refresh shows the progress state again and repeats the whole fund and bank load.
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                progressWidget.showProgress();
                loadData();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @OnClick({R.id.btn_transfer_in, R.id.btn_transfer_out, R.id.btn_record})
    public void onTransferTabClick(View view) {
        switch (view.getId()) {
            case R.id.btn_transfer_in:
                setTabSelected(INDEX_TRANSFER_IN);
                break;
            case R.id.btn_transfer_out:
                setTabSelected(INDEX_TRANSFER_OUT);
                break;
            case R.id.btn_record:
                setTabSelected(INDEX_TRANSFER_RECORD);
                break;
        }
    }

    /**
     * The status argument is not read: the cover stub is hidden whatever the market state is.
     */
    private void initMarketStatus(MarketStatus status) {
        if (stubView != null) {
            stubView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onMarketStatusChangedEvent(Event.TradeMarketStatusChanged event) {
        initMarketStatus(event.status);
    }

    private void initFragmentSwitcher() {
        switcher = new FragmentSwitcher(getChildFragmentManager(), R.id.fl_transfer_content);
        transferInFragment = new TransferInFragment();
        switcher.addFragment(transferInFragment, "TransferInFragment");
        transferOutFragment = new TransferOutFragment();
        switcher.addFragment(transferOutFragment, "TransferOutFragment");
        switcher.addFragment(new TransferRecordFragment(), "TransferRecordFragment");
    }

    /**
     * Selected state is set on all three buttons so only the chosen one is highlighted, and the
     * keyboard is hidden so it does not stay open over the new tab.
     */
    public void setTabSelected(int index) {
        this.selectedIndex = index;
        transferInView.setSelected(index == INDEX_TRANSFER_IN);
        transferOutView.setSelected(index == INDEX_TRANSFER_OUT);
        transferRecordView.setSelected(index == INDEX_TRANSFER_RECORD);

        imm.hideSoftInputFromWindow(transferInView.getWindowToken(), 0);
        switcher.switchToFragment(index);
    }


    /**
     * 获取资金及银行信息，初始化转账界面
     */
    void loadData() {
        // A cached fund skips the fund query; in that branch the content is revealed by the bank
        // reply's call to checkDataInitialize.
        final UserFundInfo qhFund = TradeHelper.getQhFund();
        if (qhFund != null) {
            TransferHelper.setFundInfo(qhFund);
            if (transferOutFragment != null) {
                transferOutFragment.refreshEnableBal();
            }
        } else {
            Observable<UserFundInfo> queryOb = TradeApi.getFund_new()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            // An earlier query still pending is dropped, so onDestroyView cancels every one.
            if (fundSubscription != null) {
                fundSubscription.unsubscribe();
            }
            // On success the fund is stored and the transfer-out tab refreshes its available
            // balance. A reply that is not a success shows the widget's error state, and a null
            // reply is ignored.
            fundSubscription = queryOb.subscribe(new DXTradeSubscriber<UserFundInfo>(getActivity()) {
                @Override
                public void onNext(UserFundInfo fundInfo) {
                    if (fundInfo != null) {
                        if (fundInfo.isSuccess()) {
                            TransferHelper.setFundInfo(fundInfo);
                            if (transferOutFragment != null) {
                                transferOutFragment.refreshEnableBal();
                            }
                            checkDataInitialize();
                        } else {
                            progressWidget.showError();
                        }
                    }
                }

                @Override
                public void onError(TradeException exception) {
                    super.onError(exception);
                    // Expired-token errors raise no toast here; every other error shows its
                    // message.
                    if (exception.errorCode != ErrorCode.TOKEN_IS_EXPIRED) {
                        ToastUtil.getInstance().showToast(exception.msg);
                    }
                }
            });

        }
        //银行信息查询失败时延时重试
        Observable<QHBankInfo> bankOb = TradeApi.queryBankInfo()
                .retryWhen(new RetryWithDelay(3, 3000))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        if (bankSubscription != null) {
            bankSubscription.unsubscribe();
        }
        // A successful bank reply is stored and pushed to both transfer tabs, then may reveal the
        // content; a reply that is not a success shows the error state.
        bankSubscription = bankOb.subscribe(new DXTradeSubscriber<QHBankInfo>(getActivity()) {
            @Override
            public void onNext(QHBankInfo bankInfo) {
                if (bankInfo != null) {
                    if (bankInfo.isSuccess()) {
                        TransferHelper.setBankInfo(bankInfo);
                        refreshBankAccount();
                        checkDataInitialize();
                    } else {
                        progressWidget.showError();
                    }
                }
            }

            @Override
            public void onError(TradeException exception) {
                super.onError(exception);
                if (exception.errorCode != ErrorCode.TOKEN_IS_EXPIRED) {
                    ToastUtil.getInstance().showToast(exception.msg);
                }
            }
        });
    }

    /**
     * Each child is null-checked; both are created in initFragmentSwitcher from onCreateView,
     * before onResume calls this.
     */
    protected void refreshBankAccount() {
        if (transferOutFragment != null) {
            transferOutFragment.refreshBankAccount();
        }
        if (transferInFragment != null) {
            transferInFragment.refreshBankAccount();
        }
    }

    /**
     * It checks TransferHelper, which keeps values from earlier loads until cleared. After a
     * reload triggered by a transfer, the first reply can therefore already reveal the content.
     */
    private void checkDataInitialize() {
        if (TransferHelper.isDataInitialize()) {
            progressWidget.showContent();
        }
    }

    @Subscribe
    public void onTransferEvent(com.dx168.efsmobile.trade.order.Event.TransefeSuccessEvent event) {
        // After a successful transfer, fund and bank info are fetched again so that balances are
        // current.
        loadData();
    }

    @Subscribe
    public void onJumpTransferEvent(Event.JumpTransferEvent event) {
        // Only "transfer_in" and "transfer_out" switch tabs; an empty, null or other direction is
        // ignored, and the record tab cannot be reached this way.
        String direction = event.direction;
        if (!TextUtils.isEmpty(direction)) {
            switch (direction) {
                case "transfer_in":
                    setTabSelected(TransferFrament.INDEX_TRANSFER_IN);
                    break;
                case "transfer_out":
                    setTabSelected(TransferFrament.INDEX_TRANSFER_OUT);
                    break;
            }
        }
    }

    @Subscribe
    public void onTradeServeStatusChangedEvent(Event.TradeServeStatusChanged event) {
        // Events that arrive while the fragment is paused are dropped; onResume runs its own
        // connection check when the fragment comes back.
        if (isResumed()) {
            if (progressWidget != null) {
                // The progress text is updated even when the page is not visible, but loading
                // waits for the visible page.
                progressWidget.notifyUpdateProgressText();
            }
            if (getUserVisibleHint()) {
                if (progressWidget != null) {
                    if (event.isConnected) {
                        loadData();
                    } else {
                        progressWidget.showProgress();
                    }
                }
            }
        }
    }

    public interface TransferNumberListener {
        void onTransferNumber(float value);
    }

    //转账结果回调
    TransferStateListener mStateListener = new TransferStateListener() {
        @Override
        public void onProcess(final int cmd, final Result result) {
            // Posting to the fragment's view runs the hand-off on the UI thread whatever thread
            // delivers the packet. It needs the view to exist, which holds between onViewCreated
            // and onDestroyView, where this listener is added and removed.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    // Commands other than the transfer-in and transfer-out replies are ignored.
                    if (cmd == Command.TRANSFER_IN_BACK.getId()) {
                        if (transferInFragment != null) {
                            transferInFragment.onRequestBack(result);
                        }
                    } else if (cmd == Command.TRANSFER_OUT_BACK.getId()) {
                        if (transferOutFragment != null) {
                            transferOutFragment.onRequestBack(result);
                        }
                    }
                }
            });
        }
    };
}
