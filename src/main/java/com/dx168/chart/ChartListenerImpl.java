/*
 * Connects the quote-detail chart's callbacks to the fragment that hosts it. Orientation,
 * line-type and LSP callbacks are forwarded to the fragment's own methods. The permission-banner
 * callbacks start screens from the fragment's activity, doing nothing while getActivity() is null,
 * and ignore their lineType and indexName arguments.
 */
package com.dx168.chart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.me.BindPhoneActivity;
import com.dx168.efsmobile.me.LoginActivity;
import com.dx168.efsmobile.me.RegisterActivity;
import com.dx168.efsmobile.quote.QuoteDetailFragment;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.nortevio.chart.ChartFragment;
import com.nortevio.chart.model.LineType;
import com.nortevio.tools.Util;

/**
 * What the detail's chart asks of its page: the orientation turns, the line type it shows, LSP
 * data, and the screens its permission banners lead to (login, register, phone binding, account
 * opening, customer service, the hotline). Index changes and the usage guides need nothing here.
 */
public class ChartListenerImpl implements ChartFragment.ChartListener {
    private final QuoteDetailFragment fragment;

    public ChartListenerImpl(QuoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Starts a screen with a plain explicit intent and no extras; the request is dropped while the
     * fragment is detached.
     */
    private void start(Class<? extends Activity> screen) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, screen));
        }
    }

    @Override
    public void onChangeLineType(LineType lineType) {
        // The fragment takes the type's value, not the enum itself.
        fragment.onChangeLineType(lineType.value);
    }

    @Override
    public void onKLineChangeIndexType(LineType lineType, String indexName) {
    }

    @Override
    public void onKLineEnterIndexSetting(LineType lineType, String indexName) {
    }

    @Override
    public void onBindPhone(LineType lineType, String indexName) {
        start(BindPhoneActivity.class);
    }

    @Override
    public void onOpenAccount(LineType lineType, String indexName) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            // The open-account page is a web view whose intent WebViewActivity builds.
            activity.startActivity(WebViewActivity.buildOpenAccountIntent(activity));
        }
    }

    @Override
    public void onLogin(LineType lineType, String indexName) {
        start(LoginActivity.class);
    }

    @Override
    public void onRegister(LineType lineType, String indexName) {
        start(RegisterActivity.class);
    }

    @Override
    public void onApplyPermission(LineType lineType, String indexName) {
        // Permission requests go to the customer-service chat; a null activity is passed through
        // and stopped by the null check in onContactCustomerService.
        onContactCustomerService(fragment.getActivity());
    }

    @Override
    public void toLandscape(LineType lineType) {
        fragment.changeToLandscape();
    }

    @Override
    public void toPortrait(LineType lineType) {
        fragment.changeToPortrait();
    }

    @Override
    public void onSlideRefresh(float finalY) {
    }

    @Override
    public void onHowUseForQK() {
    }

    @Override
    public void onHowUseForTJ() {
    }

    @Override
    public void onHowUseForQKT() {
    }

    @Override
    public void onHowUseForBY() {
    }

    @Override
    public void callPhone(LineType lineType, String indexName) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            // ACTION_DIAL only opens the dialer with the hotline number filled in; the user places
            // the call, so no call permission is needed.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Util.getPhoneNumber(activity))));
        }
    }

    @Override
    public void onFinanceCalendarClick(String eventId) {
    }

    @Override
    public void onHowToUseGoldenStair() {
    }

    @Override
    public void onContactCustomerService(Context context) {
        if (context != null) {
            ChatHelper.getInstance(context).goChat();
        }
    }

    /** The verified golden-stair level opens on this instrument's chart. */
    @Override
    public void onSwitchCategoryAndType(String categoryID, String lineType, String lineLevel) {
        // The value string is turned back into a LineType and lineLevel is passed as is;
        // categoryID is not used.
        fragment.changeLineType(LineType.getByValue(lineType), lineLevel);
    }

    @Override
    public void onHJJTBindPhone() {
        // The golden-stair banner's binding opens the same screen as onBindPhone.
        start(BindPhoneActivity.class);
    }

    @Override
    public void onRefreshLSPInfo() {
        // The chart passes no data; the fragment's onNewLspInfo does the work.
        fragment.onNewLspInfo();
    }
}
