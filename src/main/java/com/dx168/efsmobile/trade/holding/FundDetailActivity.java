/*
 * Fetches the account fund once when the screen opens, stores it in TradeHelper and lists its
 * figures as label and value rows in a scroll view inside the shared trade frame. The toolbar's
 * right action opens TransferRecordActivity. The subscription is kept so onDestroy can cancel a
 * request still running.
 */
package com.dx168.efsmobile.trade.holding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.transfer.TransferRecordActivity;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.UserFundInfo;
import com.nortevio.tools.BigDecimalUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fund account's figures (TradeApi.getFund_new), one row each; the toolbar action opens the
 * capital-flow history.
 */
public class FundDetailActivity extends BaseActivity {
    private LinearLayout rows;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_frame);
        TextView flows = (TextView) findViewById(R.id.common_toolbar_right_text_action);
        flows.setText("资金流水");
        flows.setOnClickListener(v -> startActivity(new Intent(this, TransferRecordActivity.class)));
        ScrollView scroll = new ScrollView(this);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        ((ViewGroup) findViewById(R.id.rl_fragment_content)).addView(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        subscription = TradeApi.getFund_new().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<UserFundInfo>(this) {
                    @Override
                    public void onNext(UserFundInfo fund) {
                        // Storing the fund also updates the copy that the order pages read from
                        // TradeHelper.
                        TradeHelper.setQhFund(fund);
                        show(fund);
                    }

                    @Override
                    public void onError(TradeException e) {
                        // super.onError handles an expired token with a sign-out and a login
                        // event; the message is then shown for every error.
                        super.onError(e);
                        ToastUtil.getInstance().showToast(e.msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops a reply that has not yet arrived, so show never runs after the
        // activity is destroyed.
        subscription.unsubscribe();
    }

    private void show(UserFundInfo fund) {
        String[] labels = getResources().getStringArray(R.array.trade_fund_items);
        // Values follow the order of the trade_fund_items labels, and row i pairs labels[i] with
        // values[i]. The loop runs over the labels, so the array may hold at most these eleven
        // entries.
        double[] values = {fund.Balance, fund.PreBalance, fund.Available, fund.WithdrawQuota, fund.CurrMargin,
                fund.FrozenMargin, fund.CloseProfit, fund.PositionProfit, fund.Commission, fund.Deposit, fund.Withdraw};
        // Old rows are removed first so a repeated call replaces the list instead of appending to
        // it.
        rows.removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            View row = getLayoutInflater().inflate(R.layout.item_fund_detail, rows, false);
            ((TextView) row.findViewById(R.id.tv_fund_label)).setText(labels[i]);
            ((TextView) row.findViewById(R.id.tv_fund_value)).setText(BigDecimalUtil.format(values[i], 2));
            rows.addView(row);
        }
    }
}
