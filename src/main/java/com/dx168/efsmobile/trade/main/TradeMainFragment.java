/*
 * Fills the Trade tab's child container with one of two fragments, chosen by whether the trade
 * account is logged in. onCreateView wires the four order entries and registers on the event bus.
 * onResume, the login event and the logout event all call showPage, which reads the current login
 * state and swaps the child only when that state differs from the one last shown. onDestroyView
 * unregisters and forgets the shown state, so the next view always gets its content again.
 */
package com.dx168.efsmobile.trade.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.holding.QHHoldingFragment;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.trade.navigate.TradeNavigateFragment;
import com.dx168.efsmobile.trade.order.OrderActivity;
import com.dx168.efsmobile.trade.order.OrderQueryActivity;
import com.dx168.trade.TradeHelper;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * The Trade tab: the trade platforms until the trade account is logged in, then the holdings with
 * the order pages' entries above them.
 */
public class TradeMainFragment extends BaseFragment implements TradeNavigateFragment.OnNavigatorListener {
    private View entries;
    /**
     * Login state the current child was built for; null means nothing has been shown for this view
     * yet, which makes the first showPage always replace.
     */
    private Boolean showsLogin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_main, container, false);
        entries = view.findViewById(R.id.ll_trade_entries);
        view.findViewById(R.id.tv_trade_buy).setOnClickListener(v -> openOrder(OrderActivity.PAGE_BUY));
        view.findViewById(R.id.tv_trade_sell).setOnClickListener(v -> openOrder(OrderActivity.PAGE_SELL));
        view.findViewById(R.id.tv_trade_cancel).setOnClickListener(v -> openOrder(OrderActivity.PAGE_CANCEL));
        view.findViewById(R.id.tv_trade_query).setOnClickListener(v -> startActivity(new Intent(getActivity(), OrderQueryActivity.class)));
        // Registered from view creation until onDestroyView, so bus events only arrive while the
        // fields set here are in use.
        BusProvider.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
        showsLogin = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        showPage();
    }

    private void showPage() {
        boolean login = TradeHelper.isTradeLogin();
        // Example: the platform list was shown (showsLogin false) and the account is now logged
        // in, so the holdings replace it and the entries appear. A repeat call with the same state
        // does nothing, so each resume does not rebuild the child.
        if (getView() != null && (showsLogin == null || showsLogin != login)) {
            showsLogin = login;
            entries.setVisibility(login ? View.VISIBLE : View.GONE);
            // commitAllowingStateLoss lets the swap go through even when a login or logout event
            // arrives after the state has been saved, where a plain commit would throw.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_trade_content, login ? new QHHoldingFragment() : new TradeNavigateFragment())
                    .commitAllowingStateLoss();
        }
    }

    private void openOrder(int page) {
        startActivity(new Intent(getActivity(), OrderActivity.class).putExtra(OrderActivity.EXTRA_INDEX, page));
    }

    @Override
    public void onShowLogin() {
        startActivity(new Intent(getActivity(), TradeLoginActivity.class));
    }

    @Subscribe
    public void onTradeLogin(Event.TradeLoginEvent event) {
        showPage();
    }

    @Subscribe
    public void onLogout(com.dx168.efsmobile.me.Event.LogoutEvent event) {
        showPage();
    }

    /**
     * The empty holdings' "去下单" while the tab shows.
     */
    @Subscribe
    public void onHistoryToBuy(OrderActivity.HistoryToBuyEvent event) {
        // Only the resumed, visible tab answers, so the event opens the buy page from the tab the
        // user is looking at.
        if (isResumed() && !isHidden()) {
            openOrder(OrderActivity.PAGE_BUY);
        }
    }
}
