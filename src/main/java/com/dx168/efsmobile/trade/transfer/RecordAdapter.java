/*
 * Feeds a RecyclerView with transfer records, or with a single placeholder row when there are
 * none. The placeholder shows progress, an empty notice or an error, chosen by showType.
 * getItemCount, getItemViewType and onCreateViewHolder all branch on whether the record list is
 * empty. setData and clearData replace the list, while the notifyShow* calls only change the
 * placeholder while the list is empty. Tapping the error row calls the ReloadListener so the owner
 * can query again.
 */
package com.dx168.efsmobile.trade.transfer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.trade.model.TransferRecordResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter {
    /**
     * Negative values keep the placeholder types apart from data rows, which get the default type
     * 0 from the superclass.
     */
    private static final int VIEW_TYPE_EMPTY = -100;
    private static final int VIEW_TYPE_PROGRESS = -101;
    private static final int VIEW_TYPE_ERROR = -102;
    private static final int VIEW_TYPE_FOOTER = -103;

    /**
     * Owned by the adapter: setData copies the caller's elements in, so later changes to the
     * caller's list are not seen here.
     */
    List<TransferRecordResult> datas = new ArrayList<>();
    private ReloadListener listener;
    /**
     * 1 shows progress, 0 the empty notice and -1 the error row; starting at 1 makes the list open
     * on the progress row.
     */
    private int showType = 1;

    public interface ReloadListener {
        void reload();
    }

    public void setListener(ReloadListener listener) {
        this.listener = listener;
    }

    /**
     * Each notifyShow call is ignored once records are loaded, so a late empty or error signal
     * cannot replace a filled list.
     */
    public void notifyShowProgress() {
        if(datas.isEmpty()) {
            showType = 1;
            notifyDataSetChanged();
        }
    }

    public void notifyShowEmpty() {
        if(datas.isEmpty()) {
            showType = 0;
            notifyDataSetChanged();
        }
    }

    public void notifyShowError() {
        if(datas.isEmpty()) {
            showType = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(datas == null || datas.isEmpty()) {
            // For example, showType -1 gives VIEW_TYPE_ERROR, and any value other than 1 or -1
            // falls through to VIEW_TYPE_EMPTY.
            return showType == 1? VIEW_TYPE_PROGRESS:(showType == -1? VIEW_TYPE_ERROR : VIEW_TYPE_EMPTY);
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type not matched here, in practice the default 0 of data rows, inflates a record
        // row.
        return viewType == VIEW_TYPE_EMPTY ? new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_transfer_empty, parent, false))
                : (viewType == VIEW_TYPE_PROGRESS? new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_progress, parent, false))
                : (viewType == VIEW_TYPE_ERROR? new ErrorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_error, parent, false)) :
                new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_record, parent, false))
        ));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders have no fields to fill, so only record rows are bound.
        if (holder instanceof RecordViewHolder) {
            RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
            TransferRecordResult detail = getItem(position);
            // Trading day and trade time are stacked on two lines in one TextView.
            recordViewHolder.time.setText(detail.TradingDay + "\n" + detail.TradeTime);
            recordViewHolder.operate.setText(detail.getDirection());
            // Always two decimals with no grouping: 1234.5 becomes "1234.50" and 0 becomes "0.00".
            recordViewHolder.count.setText(new DecimalFormat("###0.00").format(detail.TradeAmount));
            recordViewHolder.status.setText(detail.getStatus());
        }
    }

    public void setData(List<TransferRecordResult> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null on an empty list; onBindViewHolder never asks then, because an empty list only
     * creates placeholder holders.
     */
    public TransferRecordResult getItem(int position) {
        if (datas != null && !datas.isEmpty())
            return datas.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, which is the placeholder row.
        return datas != null && !datas.isEmpty() ? datas.size() : 1;
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView time;
        TextView operate;
        TextView count;
        TextView status;


        public RecordViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            operate = (TextView) itemView.findViewById(R.id.tv_operate);
            count = (TextView) itemView.findViewById(R.id.tv_count);
            status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ErrorViewHolder extends RecyclerView.ViewHolder {

        public ErrorViewHolder(View itemView) {
            super(itemView);
            // The listener is read at click time, so setListener may be called after the holders
            // exist.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.reload();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }
}
