/*
 * Manages the futures trading account. If the user is logged in to trading, it shows the account
 * list with buttons to change the trading and fund passwords. Otherwise it shows the empty view,
 * which offers the trade login. The screen checks again every time it resumes and on either
 * pull-to-refresh, so returning from TradeLoginActivity or a password screen shows the current
 * state.
 */
package com.dx168.efsmobile.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.me.adapter.FutureAccountManageAdapter;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.trade.TradeHelper;

import ru.vang.progressswitcher.ProgressWidget;

/**
 * The trading account signed in to trade, with its password changes; without a trade login it
 * offers the trade login.
 */
public class FutureAccountManageActivity extends BaseActivity {
    @InjectView(R.id.common_toolbar)
    Toolbar mCommonToolbar;
    @InjectView(R.id.rl_login_container)
    RelativeLayout mRlLoginContainer;
    @InjectView(R.id.progress_widget)
    ProgressWidget mProgressWidget;
    @InjectView(R.id.recycler_view)
    RecyclerView mRvFutureAccountList;
    /**
     * Two refresh layouts exist, one around the list and one around the empty view, and whichever
     * one is showing takes the pull.
     */
    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.swipe_container_empty_view)
    SwipeRefreshLayout mEmptySwipeRefreshLayout;
    @InjectView(R.id.btn_future_login)
    Button mBtnLogin;

    private FutureAccountManageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_future_account_manage);
        adapter = new FutureAccountManageAdapter(this);
        // The trading password button opens ResetTradePwdActivity. Any other view the adapter
        // reports opens ResetFundPwdActivity.
        adapter.setOnListItemClickListener(view -> startActivity(new Intent(this,
                view.getId() == R.id.btn_modify_trade_pwd ? ResetTradePwdActivity.class : ResetFundPwdActivity.class)));
        mRvFutureAccountList.setLayoutManager(new LinearLayoutManager(this));
        mRvFutureAccountList.setAdapter(adapter);
        mSwipeRefreshLayout.setOnRefreshListener(this::refresh);
        mEmptySwipeRefreshLayout.setOnRefreshListener(this::refresh);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up a trade login or logout made on another screen.
        refresh();
    }

    private void refresh() {
        // Both spinners are stopped at once because the check below is synchronous. Nothing is
        // fetched, so there is nothing to wait for.
        mSwipeRefreshLayout.setRefreshing(false);
        mEmptySwipeRefreshLayout.setRefreshing(false);
        // The choice between the list and the empty view depends only on the trade login state.
        if (TradeHelper.isTradeLogin()) {
            adapter.notifyDataSetChanged();
            mProgressWidget.showContent();
        } else {
            mProgressWidget.showEmpty();
        }
    }

    @OnClick(R.id.btn_future_login)
    public void onFutureClick() {
        startActivity(new Intent(this, TradeLoginActivity.class));
    }
}
