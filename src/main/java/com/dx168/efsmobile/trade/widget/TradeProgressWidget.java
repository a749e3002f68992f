package com.dx168.efsmobile.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.trade.TradeHelper;

import ru.vang.progressswitcher.ProgressWidget;

/**
 * The trade pages' progress switcher: while it waits, its text (R.id.tv_progress) tells whether the
 * trade server is being connected to or the data is loading.
 */
public class TradeProgressWidget extends ProgressWidget {

    public TradeProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showProgress() {
        super.showProgress();
        notifyUpdateProgressText();
    }

    public void notifyUpdateProgressText() {
        TextView text = (TextView) findViewById(R.id.tv_progress);
        if (text != null) {
            text.setText(TradeHelper.isConnected() ? R.string.trade_loading : R.string.trade_connecting);
        }
    }
}
