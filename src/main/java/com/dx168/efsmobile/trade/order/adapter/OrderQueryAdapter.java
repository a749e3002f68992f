/*
 * Backs the today's-trades list with its own list of rows, filled by setData and emptied by
 * clearData, each of which tells the RecyclerView to redraw everything. Binding a row reads one
 * QueryTradeBean and looks up the instrument's display name in the local InstCodeSQ table, falling
 * back to the raw instrument id.
 */
package com.dx168.efsmobile.trade.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dx168.efsmobile.R;
import com.dx168.trade.model.gg.QueryTradeBean;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.data.customequote.InstCodeSQ;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's trades: direction, instrument name, time, open or close, price and lots.
 */
public class OrderQueryAdapter extends RecyclerView.Adapter<OrderQueryAdapter.TradeHolder> {
    /**
     * Owned here: setData copies the caller's elements into it, so later changes to the caller's
     * list do not alter the rows shown.
     */
    private final List<QueryTradeBean> items = new ArrayList<>();
    private final Context context;

    public OrderQueryAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<QueryTradeBean> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public TradeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(context).inflate(R.layout.item_order_query_qh, parent, false));
    }

    @Override
    public void onBindViewHolder(TradeHolder holder, int position) {
        QueryTradeBean item = items.get(position);
        // Direction "0" gets the buy icon; any other value, null included, gets the sell icon.
        holder.direction.setImageResource("0".equals(item.Direction) ? R.drawable.icon_his_buy : R.drawable.icon_his_sell);
        // A database query runs on every bind; with no match the row shows the instrument id, and
        // with several matches it takes the first.
        List<InstCodeSQ> inst = new Select().from(InstCodeSQ.class).where("stockId = ?", item.InstrumentID).execute();
        holder.name.setText(inst.isEmpty() ? item.InstrumentID : inst.get(0).InstNm);
        holder.time.setText(item.TradeTime);
        // OffsetFlag "0" reads as opening; any other value, null included, reads as closing.
        holder.operation.setText("0".equals(item.OffsetFlag) ? "开仓" : "平仓");
        holder.price.setText(BigDecimalUtil.format(item.Price, item.decimalNum));
        // Example: Volume 3 shows as "3手".
        holder.amount.setText(item.Volume + "手");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TradeHolder extends RecyclerView.ViewHolder {
        final ImageView direction;
        final TextView name, time, operation, price, amount;

        TradeHolder(View v) {
            super(v);
            direction = (ImageView) v.findViewById(R.id.iv_icon_direction);
            name = (TextView) v.findViewById(R.id.tv_name);
            time = (TextView) v.findViewById(R.id.tv_time);
            operation = (TextView) v.findViewById(R.id.tv_operation);
            price = (TextView) v.findViewById(R.id.tv_delegate_price);
            amount = (TextView) v.findViewById(R.id.tv_delegate_amount);
        }
    }
}
