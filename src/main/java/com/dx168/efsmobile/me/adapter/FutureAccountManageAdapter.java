/*
 * Shows a one-row RecyclerView list for the logged-in trading account, with two buttons that
 * report clicks to a single listener. onCreateViewHolder inflates the row and builds a
 * FutureAccountHolder, whose constructor binds the views and hooks both buttons to the outer
 * listener. onBindViewHolder fills in the text. The receiver tells the two buttons apart by the
 * View passed to onListItemClick.
 */
package com.dx168.efsmobile.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dx168.efsmobile.R;
import com.dx168.trade.TradeHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class FutureAccountManageAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private OnListItemClickListener mOnListItemClickListener;

    public FutureAccountManageAdapter(Context context) {
        mContext = context;
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        mOnListItemClickListener = onListItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, which it
        // requires.
        return new FutureAccountHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_future_account_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FutureAccountHolder viewHolder = (FutureAccountHolder) holder;
        // The provider label is a fixed string. The account line is a fixed prefix followed by
        // whatever TradeHelper.getLoginAccount returns for mContext.
        viewHolder.mTradeType.setText("国富期货");
        viewHolder.mTvTradeAccount.setText("交易账号：" + TradeHelper.getLoginAccount(mContext));
    }

    @Override
    public int getItemCount() {
        // Always one row, so onBindViewHolder is only ever called with position 0 and ignores the
        // position.
        return 1;
    }

    class FutureAccountHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.trade_type)
        TextView mTradeType;

        @InjectView(R.id.tv_trade_account)
        TextView mTvTradeAccount;

        @InjectView(R.id.btn_modify_trade_pwd)
        Button mBtnModifyTradePwd;

        @InjectView(R.id.btn_modify_fund_pwd)
        Button mBtnModifyFundPwd;

        public FutureAccountHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // The listener field is read at click time, not at construction, so it may be set
            // after holders exist but must be set before the first tap.
            mBtnModifyFundPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and exit calls bracket the callback so the tracing agent records
                    // the click and its duration.
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    mOnListItemClickListener.onListItemClick(v);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            mBtnModifyTradePwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    mOnListItemClickListener.onListItemClick(v);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * One callback serves both buttons; callers compare the view's id to decide which password
     * flow to start.
     */
    public static interface OnListItemClickListener {
        void onListItemClick(View view);
    }
}
