/*
 * Screen for opening an order. On first creation it adds a CreateQHOrderFragment built with the
 * direction from the intent_operation extra. On every creation it refreshes the account fund, so
 * the page's limits use current money.
 */
package com.dx168.efsmobile.trade.create;

import android.os.Bundle;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.trade.Event;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeSubscriber;
import com.dx168.trade.model.UserFundInfo;
import com.nortevio.tools.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Opening an order: hosts CreateQHOrderFragment in the direction of the intent_operation extra
 * (VALUE_OPERATION_BUY by default).
 */
public class CreateOrderActivity extends BaseActivity {
    /**
     * The intent values equal the fragment's own direction constants, so the extra goes to the
     * builder without mapping.
     */
    public static final int VALUE_OPERATION_BUY = CreateQHOrderFragment.DIRECTION_BUY;
    public static final int VALUE_OPERATION_SELL = CreateQHOrderFragment.DIRECTION_SELL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_frame);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            CreateQHOrderFragment.CreateQHOrderFragmentBuilder builder = new CreateQHOrderFragment.CreateQHOrderFragmentBuilder();
            builder.withDirection(getIntent().getIntExtra("intent_operation", VALUE_OPERATION_BUY));
            getSupportFragmentManager().beginTransaction().add(R.id.rl_fragment_content, builder.build()).commit();
        }
        // Runs on every onCreate, recreations included.
        refreshFund();
    }

    /**
     * Fetches the fund into TradeHelper and tells the pages (TradeRefreshFundEvent): the order
     * pages' maximum lots come from its available money.
     */
    public static void refreshFund() {
        // The request runs on the IO scheduler and the reply is handled on the main thread, where
        // the bus event is posted. Errors are ignored, so the fund already in TradeHelper stays as
        // it was.
        TradeApi.getFund_new().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TradeSubscriber<UserFundInfo>() {
                    @Override
                    public void onNext(UserFundInfo fund) {
                        TradeHelper.setQhFund(fund);
                        BusProvider.getInstance().post(new Event.TradeRefreshFundEvent());
                    }

                    @Override
                    public void onError(TradeException e) {
                    }
                });
    }
}
