package com.dx168.efsmobile.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.data.e.Server;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.tools.Util;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.checkUpdate.UpdateManager;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.me.feedback.FeedbackActivity;
import com.dx168.efsmobile.webview.SimpleWebViewActivity;
import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.Domain;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import java.util.Timer;

import org.joda.time.LocalTime;

public class ExpiredAboutActivity extends BaseActivity {

    @InjectView(R.id.tv_copyright)
    TextView copyright;
    @InjectView(R.id.tv_service_phone)
    TextView phoneNumber;
    @InjectView(R.id.tv_app_version)
    TextView appVersion;

    private int count = 0;
    private Timer timer;
    private static boolean isDebug = false;

    @OnClick(R.id.rl_usage)
    public void onServiceAndUsageClick(View v) {
        Intent intent = new Intent(this, SimpleWebViewActivity.class);
        // Passes the usage-terms page address from PageDomain and a fixed title as the "url" and
        // "title" extras.
        intent.putExtra("url", PageDomain.get(PageDomainType.APP_USAGE));
        intent.putExtra("title", "服务与使用条款");
        startActivity(intent);
    }

    @OnClick(R.id.rl_call)
    public void onPhoneCallClick() {
        // Uses the phone number of the server that Util.getServer returns; ACTION_DIAL only opens
        // the dialer with the number filled in, it does not place the call.
        Server server = Util.getServer(this);
        Intent phone = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + server.phoneNumber));
        phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phone);
    }

    @OnClick(R.id.rl_about)
    public void onAboutClick(View v) {
    }

    @OnClick(R.id.rl_feedback)
    public void onSuggestionClick() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_upgrade)
    public void onUpgradeClick() {
        ToastUtil.getInstance().showToast("正在检查, 请稍后..");
        // The UpdateManager is created and never stored, so whatever it does must start from its
        // constructor.
        new UpdateManager(this, true);
    }

    private void switchEnvironment(boolean isDebug) {
        Domain.setIsDebug(isDebug);
        Server server = Server.from(Util.getCompanyId(this));
        Domain.setDOMAIN(server);
        ApiFactory.clear();
        MessageProxy.getInstance().syncCategories();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_expired);
        // Must follow setContentView, because injection looks the bound views up in the inflated
        // layout; the fields stay null until then.
        ButterKnife.inject(this);
        phoneNumber.setText(Util.getPhoneNumber(this));
        String versionName = "1.0.1";
        appVersion.setText(versionName);
        // toDateTimeToday joins the current time with today's date in the default time zone, so
        // the year shown follows the device clock.
        copyright.setText("Copyright © " + new LocalTime().toDateTimeToday().getYear() + " Example Co., Ltd.");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is cancelled only when one has been created.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onInitToolBar(Toolbar toolbar) {
        // Clears the title and makes the toolbar background transparent, so only the back icon
        // shows over the layout.
        setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }
}
