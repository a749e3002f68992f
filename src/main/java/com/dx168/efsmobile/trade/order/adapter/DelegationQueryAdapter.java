/*
 * Binds OrderResult rows to the order-query row layout, with a single view holder type for all
 * rows. The owner replaces the list with setData, appends with addData and empties it with
 * clearData. Each bind shows the instrument name from the local InstCodeSQ table when a row
 * matches, formats the limit price to the row's decimalNum places and turns the status code into a
 * fixed label.
 */
package com.dx168.efsmobile.trade.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.query.Select;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.data.customequote.InstCodeSQ;
import com.dx168.efsmobile.R;
import com.dx168.trade.model.OrderResult;

import java.util.ArrayList;
import java.util.List;

public class DelegationQueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps its own list and copies callers' rows into it, so later changes to a
     * caller's list are not shown.
     */
    private List<OrderResult> items = new ArrayList<>();
    private Context context;

    public DelegationQueryAdapter(Context context) {
        this.context = context;
    }

    /**
     * An empty list still empties items but triggers no redraw, so rows already on screen stay
     * until clearData or another change notifies.
     */
    public void setData(List<OrderResult> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            if (items != null && items.size() > 0)
                notifyDataSetChanged();
        }
    }

    /**
     * Appends without checking for duplicates; the same order passed twice appears twice.
     */
    public void addData(List<OrderResult> list) {
        if (list != null) {
            items.addAll(list);
            if (items != null && items.size() > 0)
                notifyDataSetChanged();
        }
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DelegationQueryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delegation_query_qh, parent, false));
    }

    /**
     * Returns null only when the list is empty; a position past the end of a non-empty list
     * throws.
     */
    public OrderResult getItem(int position) {
        return items != null && items.size() != 0 ? items.get(position) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderResult item = getItem(position);
        if (item != null) {
            DelegationQueryViewHolder qhHolder = (DelegationQueryViewHolder) holder;
            // Any direction other than "buy", null included, gets the sell icon.
            if (TextUtils.equals("buy", item.getDirection())) {
                qhHolder.directionImg.setImageResource(R.drawable.icon_his_buy);
            } else {
                qhHolder.directionImg.setImageResource(R.drawable.icon_his_sell);
            }
            qhHolder.nameTv.setText(item.InstrumentID);
            try {
                // The id gives way to the name when the local instrument table has a matching row.
                // Lookup failures are logged and the row still binds.
                List<InstCodeSQ> sqlStockInstResult = new Select().from(InstCodeSQ.class).where("stockId = ?", item.InstrumentID).execute();
                if (sqlStockInstResult.size() > 0) {
                    qhHolder.nameTv.setText(sqlStockInstResult.get(0).InstNm);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            qhHolder.timeTv.setText(item.InsertTime);
            qhHolder.operationTv.setText(item.getOffsetFlag());
            // decimalNum is not looked up here; it is whatever the caller set on the row, as
            // QHCancelOrderFragment does from the instrument table.
            qhHolder.delegatePriceTv.setText(BigDecimalUtil.format(item.LimitPrice, item.decimalNum));
            qhHolder.delegateAmountTv.setText("" + item.VolumeTotalOriginal);
            // The traded volume goes into the enableCancelAmount view.
            qhHolder.enableCancelAmount.setText("" + item.VolumeTraded);
            // The status label is written as the text of the btn_cancel view.
            qhHolder.cancelBtn.setText("" +  getOrderStatus (item.OrderStatus));
        }
    }


    /**
     * Codes "5" and "2" share one label; "a", "b" and any unlisted code give an empty string, and
     * a null code throws NullPointerException because a switch on a String dereferences it.
     */
    private String getOrderStatus(String orStatus) {
        String result = "";
        switch (orStatus) {
            case "0":
                result = "全部成交";
                break;
            case "1":
                result = "部分成交";
                break;
            case "5":
                result = "已撤单";
                break;
            case "2":
                result = "已撤单";
                break;
            case "3":
                result = "未成交";
                break;
            case "a":
                result = "";
                break;
            case "b":
                result = "";
                break;
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // Zero for an empty list, otherwise the list size.
        return items != null && items.size() != 0 ? items.size() : 0;
    }

    public static class DelegationQueryViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_icon_direction)
        ImageView directionImg;
        @InjectView(R.id.tv_name)
        TextView nameTv;
        @InjectView(R.id.tv_time)
        TextView timeTv;
        @InjectView(R.id.tv_operation)
        TextView operationTv;
        @InjectView(R.id.tv_delegate_price)
        TextView delegatePriceTv;
        @InjectView(R.id.tv_delegate_amount)
        TextView delegateAmountTv;
        @InjectView(R.id.tv_enableCancelAmount)
        TextView enableCancelAmount;
        @InjectView(R.id.btn_cancel)
        TextView cancelBtn;


        public DelegationQueryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
