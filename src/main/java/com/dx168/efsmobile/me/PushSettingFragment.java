/*
 * Loads the quote and news push settings from the server into two switches and sends each later
 * toggle back, undoing the toggle when the request fails. onViewCreated registers on the bus and
 * calls init, which disables both switches while a request is out, fetches both types in one
 * request and then sets isInit, so that only later listener calls send requests. The two listeners
 * and revertSwitch share setQuote and setInfo to tell a user toggle from one made by code.
 * onDestroyView clears pending requests before unbinding the views, so their callbacks no longer
 * run against released views.
 */
package com.dx168.efsmobile.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.PushSettingResult;
import com.nortevio.data.e.Server;
import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.belromex.library.provider.ApiFactory;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class PushSettingFragment extends BaseFragment {

    @InjectView(R.id.sb_quotePush)
    SwitchButton quoteSwitch;
    @InjectView(R.id.sb_newsPush)
    SwitchButton newsSwitch;
    @InjectView(R.id.pb_loading)
    ProgressBar loading;

    /**
     * Server type codes for the two settings; init asks for both as one comma-joined list, e.g.
     * "11,23".
     */
    public static final String TYPE_QUOTE = "23";
    public static final String TYPE_INFO = "11";

    /**
     * isInit blocks requests until the first load has set the switches. setQuote and setInfo each
     * skip exactly one listener call, the one caused by revertSwitch.
     */
    private boolean isInit = false;
    private boolean setQuote = false;
    private boolean setInfo = false;
    /**
     * The load and switch requests of the current view, dropped when the view is destroyed.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pushsetting, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear unsubscribes the pending requests but leaves the CompositeSubscription usable,
        // unlike unsubscribe, so a later view of this fragment can add requests to it again.
        subscriptions.clear();
        ButterKnife.reset(this);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BusProvider.getInstance().register(this);
        init();
    }


    private void disableSwitch() {
        // Disabling both switches means the user cannot start a second request from either switch
        // while one is running.
        quoteSwitch.setEnabled(false);
        newsSwitch.setEnabled(false);
        loading.setVisibility(View.VISIBLE);
    }

    private void enableSwitch() {
        quoteSwitch.setEnabled(true);
        newsSwitch.setEnabled(true);
        loading.setVisibility(View.GONE);
    }

    private void init() {
        disableSwitch();
        // A new view loads again before its switches send anything.
        isInit = false;
        // observeOn moves the callbacks to the main thread, which they need because they change
        // views.
        subscriptions.add(ApiFactory.getYgJryApi()
                .getPushSettings(Server.YG.serverId, TYPE_INFO + "," + TYPE_QUOTE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<PushSettingResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failed load isInit stays false and the switches stay disabled,
                        // so nothing can be toggled until the view is created again.
                        ToastUtil.getInstance().showToast("推送设置初始化失败，请退出重试！", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNext(ArrayList<PushSettingResult> results) {
                        for (PushSettingResult result : results) {
                            // Types are compared ignoring case; any flag other than "1" turns the
                            // switch off, a type absent from the results leaves its switch as it
                            // is, and unknown types are skipped.
                            if (TYPE_QUOTE.equalsIgnoreCase(result.dataType)) {
                                if ("1".equalsIgnoreCase(result.flag)) {
                                	quoteSwitch.setChecked(true);
                                } else {
                                	quoteSwitch.setChecked(false);
                                }
                            } else if (TYPE_INFO.equalsIgnoreCase(result.dataType)) {
                                if ("1".equalsIgnoreCase(result.flag)) {
                                	newsSwitch.setChecked(true);
                                } else {
                                	newsSwitch.setChecked(false);
                                }
                            }
                        }
                        // Set only after the loop, so the setChecked calls above reach the
                        // listeners while isInit is still false and send nothing.
                        isInit = true;
                        enableSwitch();
                    }
                }));

        // The listeners are attached after the load is subscribed; its results arrive later
        // through the main-thread scheduler, so these listeners are already in place when the
        // loaded states are applied.
        quoteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isInit) {
                    // This call came from revertSwitch, so use up the flag and send
                    // nothing.
                    if (setQuote) {
                        setQuote = false;
                    } else {
                        // The switches stay disabled until the request ends: onCompleted enables
                        // them again, and onError goes through revertSwitch, which also enables
                        // them.
                        disableSwitch();
                        if (isChecked) {
                            subscriptions.add(ApiFactory.getYgJryApi()
                                    .setPushSwitch(Server.YG.serverId, TYPE_QUOTE, "1")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<PushSettingResult>() {
                                        @Override
                                        public void onCompleted() {
                                            enableSwitch();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Turning quote push on failed, so the switch goes
                                            // back to off. Example: the user checks it, the
                                            // request fails, revertSwitch(true, false) sets
                                            // setQuote and unchecks the switch, and the listener
                                            // call this causes only clears setQuote.
                                            revertSwitch(true, false);
                                        }

                                        @Override
                                        public void onNext(PushSettingResult pushSettingResult) {

                                        }
                                    }));
                        } else {
                            subscriptions.add(ApiFactory.getYgJryApi()
                                    .setPushSwitch(Server.YG.serverId, TYPE_QUOTE, "0")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<PushSettingResult>() {
                                        @Override
                                        public void onCompleted() {
                                            enableSwitch();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Turning quote push off failed, so the switch goes
                                            // back to on.
                                            revertSwitch(true, true);
                                        }

                                        @Override
                                        public void onNext(PushSettingResult pushSettingResult) {

                                        }
                                    }));
                        }
                    }
                }
            }
        });

        // Mirrors the quote listener for news push, using setInfo as its skip flag.
        newsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isInit) {
                    if (setInfo) {
                        setInfo = false;
                    } else {
                        disableSwitch();
                        if (isChecked) {
                            subscriptions.add(ApiFactory.getYgJryApi()
                                    .setPushSwitch(Server.YG.serverId, TYPE_INFO, "1")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<PushSettingResult>() {
                                        @Override
                                        public void onCompleted() {
                                            enableSwitch();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Turning news push on failed, so the switch goes back
                                            // to off.
                                            revertSwitch(false, false);
                                        }

                                        @Override
                                        public void onNext(PushSettingResult pushSettingResult) {

                                        }
                                    }));
                        } else {
                            subscriptions.add(ApiFactory.getYgJryApi()
                                    .setPushSwitch(Server.YG.serverId, TYPE_INFO, "0")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<PushSettingResult>() {
                                        @Override
                                        public void onCompleted() {
                                            enableSwitch();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Turning news push off failed, so the switch goes
                                            // back to on.
                                            revertSwitch(false, true);
                                        }

                                        @Override
                                        public void onNext(PushSettingResult pushSettingResult) {

                                        }
                                    }));
                        }

                    }
                }
            }
        });
    }

    // Reverts the switch that failed to update without sending another request
    private void revertSwitch(boolean isQuote, boolean flag) {
        if (this != null) {
            if (isQuote) {
                // The flag must be set before setChecked, because setChecked calls the listener at
                // once and that call reads the flag.
                setQuote = true;
                quoteSwitch.setChecked(flag);
            } else {
                setInfo = true;
                newsSwitch.setChecked(flag);
            }
        }
        // Runs for either switch, enabling both again and hiding the spinner that the listener
        // showed before the request.
        enableSwitch();
        ToastUtil.getInstance().showToast("推送设置失败");
    }

}
