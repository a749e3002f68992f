/*
 * Shows cancellable orders by handing data and row binding to an inner DelegationQueryAdapter,
 * then relabelling each row's cancel button and routing its clicks to the listener. setData and
 * clearData update the inner adapter and then notify this one, since the inner adapter is private
 * and is never given to a list.
 */
package com.dx168.efsmobile.trade.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx168.efsmobile.R;

import com.dx168.trade.model.OrderResult;

import java.util.ArrayList;

/**
 * The orders that can still be cancelled, in the order query's rows, each with a "撤单" button.
 */
public class QHCancelOrderRecycleAdapter extends RecyclerView.Adapter<DelegationQueryAdapter.DelegationQueryViewHolder> {
    private final DelegationQueryAdapter rows;
    private OnCancelClickListener listener;

    public interface OnCancelClickListener {
        void onCancelClick(OrderResult order, int position);
    }

    public QHCancelOrderRecycleAdapter(Context context) {
        rows = new DelegationQueryAdapter(context);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<OrderResult> list) {
        rows.setData(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        rows.clearData();
        notifyDataSetChanged();
    }

    @Override
    public DelegationQueryAdapter.DelegationQueryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder creation also goes through the inner adapter, so the cast holds only while it
        // creates DelegationQueryViewHolder rows.
        return (DelegationQueryAdapter.DelegationQueryViewHolder) rows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final DelegationQueryAdapter.DelegationQueryViewHolder holder, int position) {
        rows.onBindViewHolder(holder, position);
        // Set after the inner binding, so this label and this click handler replace any the inner
        // adapter put on the button.
        TextView cancel = (TextView) holder.itemView.findViewById(R.id.btn_cancel);
        cancel.setText("撤单");
        cancel.setOnClickListener(v -> {
            // The position is read at click time, not bind time, so a row that has moved since
            // binding reports its current index. NO_POSITION, as while the row is being removed,
            // is skipped, and so is a click with no listener set.
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onCancelClick(rows.getItem(at), at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.getItemCount();
    }
}
