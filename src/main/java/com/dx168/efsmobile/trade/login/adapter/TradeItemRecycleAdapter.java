/*
 * Shows a list of TradeListItem entries as RecyclerView rows, each displaying the item's title,
 * and turns a tap on any row into a call to the navigator listener's onShowLogin. The adapter
 * keeps the caller's list reference rather than its own, so getItemCount and onBindViewHolder read
 * whatever that list holds when RecyclerView asks. Rows are inflated from trade_list_item, and
 * ButterKnife injects their views.
 */
package com.dx168.efsmobile.trade.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.entity.TradeListItem;
import com.dx168.efsmobile.trade.navigate.TradeNavigateFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

public class TradeItemRecycleAdapter extends RecyclerView.Adapter {

    private Context mContext;
    //数据源
    private ArrayList<TradeListItem> mTradeListItem;
    /**
     * May be null; the click handler checks it before calling onShowLogin, so a null listener
     * makes taps do nothing.
     */
    private TradeNavigateFragment.OnNavigatorListener mOnNavigatorListener;
    public TradeItemRecycleAdapter(Context context,
                                   ArrayList<TradeListItem> tradeListItems, TradeNavigateFragment.OnNavigatorListener onNavigatorListener) {
        mContext = context;
        mTradeListItem = tradeListItems;
        mOnNavigatorListener = onNavigatorListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        return new TradeItemRecycleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TradeListItem tradelistItem = mTradeListItem.get(position);
        final TradeItemRecycleHolder viewHolder = (TradeItemRecycleHolder) holder;
        viewHolder.tvName.setText(tradelistItem.getTitle());

        // A fresh listener is set on every bind, so a recycled holder never keeps the previous
        // row's handler.
        viewHolder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // getAdapterPosition is read at click time, not captured from position, so it
                // reflects the holder's current place after inserts or moves.
                TradeListItem item = mTradeListItem.get(viewHolder.getAdapterPosition());
                if (mOnNavigatorListener != null) {
                    mOnNavigatorListener.onShowLogin();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return isEmpty() ? 0 : mTradeListItem.size();
    }

    /**
     * 判断数据源是否为空
     */
    public boolean isEmpty() {
        return mTradeListItem.isEmpty() || mTradeListItem.size() == 0;
    }

    class TradeItemRecycleHolder extends RecyclerView.ViewHolder {
        public TradeItemRecycleHolder(View itemView) {
            super(itemView);
            // Fills tvName and ll_container, which onBindViewHolder dereferences, so injection
            // must happen here in the constructor.
            ButterKnife.inject(this, itemView);

        }

        @InjectView(R.id.tv_name)
        TextView tvName;
        @InjectView(R.id.ll_container)
        LinearLayout ll_container;
    }
}
