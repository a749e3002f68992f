/*
 * Binds a list of quote rows, each a Quote paired with a checked flag, to ListView rows, working
 * on its own copy of the list passed to the constructor. Fresh quotes arrive through update(List),
 * update(Quote) or updateView, which all match rows by sid. update(List) swaps in the new Quote
 * object and redraws, update(Quote) copies price and volume fields without redrawing, and
 * updateView copies the same fields and rebinds only the row if it is on screen. setData fills a
 * recycled ViewHolder and wires its checkbox to the IRequestCheckable set through
 * setCheckableListener. Tapping a row opens QuoteDetailActivity with the tapped Ei and every row's
 * Ei in the current order.
 */
package com.dx168.efsmobile.quote.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.tools.BigDecimalUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.quote.QuoteCalculator;
import com.dx168.efsmobile.quote.QuoteDetailActivity;
import com.dx168.efsmobile.quote.QuoteSortHelper;
import com.dx168.efsmobile.quote.db.DBManager;
import com.dx168.efsmobile.utils.Util;
import com.jxry.gbs.quote.model.Quote;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CategoryListAdapter extends BaseAdapter{

    /**
     * Used to inflate rows, read resources, reach DBManager and start the detail screen; the row
     * click handler casts it to Activity, so row taps throw ClassCastException unless it is one.
     */
    private Context context;


    /**
     * The constructor copies entries into this new list, so later changes to the caller's list are
     * not seen; setContent instead adopts the caller's list object itself.
     */
    private List<QuoteData> quotelist = new ArrayList<>();

    /**
     * May stay null, in which case checkbox taps only toggle the box and the 14-item limit is not
     * checked.
     */
    IRequestCheckable listener;


    public CategoryListAdapter(Context context,List<QuoteData> quoteDataList){

        this.context = context;
        quotelist.addAll(quoteDataList);

    }

    /**
     * 排序
     * @param type
     */
    public void sort(final QuoteSortHelper.SortColumn type, final QuoteSortHelper.DirectionType direction){
        if(quotelist != null){
            // Rows whose last price is 0 always sort after priced rows, whichever direction,
            // because the negation below runs only when both prices are nonzero. With UP, prices 5
            // and 3 give jc = 2 and cmp = 1, so 3 comes first; any other direction flips cmp to -1
            // and 5 comes first.
            Collections.sort(quotelist, new Comparator<QuoteData>() {
                @Override
                public int compare(QuoteData lhs, QuoteData rhs) {

                    int cmp = 0;
                    if (lhs.quote.getLsPri() == 0 && rhs.quote.getLsPri() == 0) {
                        cmp = 0;
                    } else if (lhs.quote.getLsPri() == 0) {
                        cmp = 1;
                    } else if (rhs.quote.getLsPri() == 0) {
                        cmp = -1;
                    } else {
                        double jc = 0;
                        switch (type) {
                            case NEW_PRICE:
                                jc = lhs.quote.getLsPri() - rhs.quote.getLsPri();
                                break;
                            case PROFIT_RANGE:
                                jc = QuoteCalculator.computeUpdropWithoutPercent(lhs.quote) - QuoteCalculator.computeUpdropWithoutPercent(rhs.quote);
                                break;
                            case NEW_VOL:
                                jc = lhs.quote.getVol() - rhs.quote.getVol();
                                break;
                        }
                        if (jc > 0) {
                            cmp = 1;
                        } else if (jc == 0) {
                            cmp = 0;
                        } else {
                            cmp = -1;
                        }
                        if(direction != QuoteSortHelper.DirectionType.UP)
                            cmp = -cmp;
                    }
                    return cmp;
                }
            });
            notifyDataSetChanged();
        }
    }

    /**
     * Does not call notifyDataSetChanged, so the ListView keeps showing old rows until something
     * else triggers a redraw.
     */
    public void setContent(List<QuoteData> quotelist){
        this.quotelist = quotelist;
    }
    public List<QuoteData> getContent(){

        return quotelist;
    }
    public void add(QuoteData quote){

        quotelist.add(quote);

        notifyDataSetChanged();
    }

    /**
     * Replaces the Quote object in every row whose sid appears in the incoming list; if a sid
     * appears twice there, the later quote wins, and rows with no match keep their old quote.
     */
    public void update(List<Quote> quotelist){


        for (QuoteData data:this.quotelist ) {

            for (Quote quote:quotelist) {

                if (quote.getSid().equals(data.quote.getSid())) {
                    data.quote = quote;
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Copies six fields into the existing Quote so each QuoteData keeps the same object, and
     * updates every row with that sid; nothing is redrawn here, so the screen shows the values
     * only at the next bind.
     */
    public void update(Quote quote){
        for (QuoteData data : quotelist ) {
            if(quote.getSid().equals(data.quote.getSid())){
                data.quote.setEi(quote.getEi());
                data.quote.setLsPri(quote.getLsPri());
                data.quote.setPreClPri(quote.getPreClPri());
                data.quote.setVol(quote.getVol());
                data.quote.setPreSePri(quote.getPreSePri());
                data.quote.setOpPri(quote.getOpPri());
            }
        }
    }

    public void setCheckableListener(IRequestCheckable listener){
        this.listener = listener;
    }
    @Override
    public int getCount() {

        return quotelist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated only when the ListView has none to reuse, and
        // the holder rides on the view's tag so later binds skip the view lookups.
        if(convertView == null){

            convertView =  LayoutInflater.from(context).inflate(R.layout.list_item_custom_quote, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final CategoryListAdapter.QuoteData qd = quotelist.get(position);
        setData(holder,position);

        // The click listener is set again on every bind so a recycled view opens the row now at
        // this position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Stays 0 if reading Ei throws, so the detail screen is then opened with
                // category_id "0".
                long nCode = 0;
                try {
                    nCode = qd.quote.getEi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ids are gathered at tap time in the list's current order, so a sort done before
                // the tap is reflected in id_list.
                ArrayList<String> ids = new ArrayList<>();
                for(QuoteData quoteData : getContent()){
                    ids.add(quoteData.quote.getEi()+"");
                }
                Intent intent = new Intent(context, QuoteDetailActivity.class);
                intent.putExtra("category_id",nCode+"");
                intent.putStringArrayListExtra("id_list",ids);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.quote_right_to_left_in,R.anim.quote_right_to_left_out);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Unlike update(Quote), this stops at the first row with the sid and then redraws only that
     * row.
     */
    public void updateView(ListView listView, Quote quote) {

        // If no row has a matching sid, pos stays -1 and no row is rebound.
        int pos = -1;
        for (QuoteData data : this.quotelist) {
            if(!quote.getSid().equals(data.quote.getSid()))
                continue;
            pos = quotelist.indexOf(data);
            data.quote.setEi(quote.getEi());
            data.quote.setLsPri(quote.getLsPri());
            data.quote.setPreClPri(quote.getPreClPri());
            data.quote.setVol(quote.getVol());
            data.quote.setPreSePri(quote.getPreSePri());
            data.quote.setOpPri(quote.getOpPri());
            break;
        }

        if(listView!=null){
            ViewHolder holder;

            int firstVisiblePos = listView.getFirstVisiblePosition();
            int lastVisiblePos = listView.getLastVisiblePosition();
            // ListView children cover only visible rows, so the child index is pos minus the first
            // visible position: first visible 10 and pos 12 give child 2. A row off screen gives
            // an out-of-range index, for which getChildAt returns null and nothing is rebound.
            View view = listView.getChildAt(pos-firstVisiblePos);
            if(view!=null){
                holder = (ViewHolder)view.getTag();
                setData(holder,pos);
            }
        }
    }
    private void setData(ViewHolder holder,int position) {
        final QuoteData qd = quotelist.get(position);

        holder.name.setText(qd.quote.getQuoteName());
        holder.nickName.setText(qd.quote.getQuoteId());

        // A last price or volume of 0 is shown as "--" rather than as a number.
        if(qd.quote.getLsPri() ==0){
            holder.price.setText("--");
        }else {
            holder.price.setText(BigDecimalUtil.format(qd.quote.getLsPri(), qd.quote.getDecimalDigits()));
        }

        if(qd.quote.getVol() == 0){
            holder.vol.setText("--");
        }else{
            holder.vol.setText(qd.quote.getVol()+"");
        }

        holder.range.setText(QuoteCalculator.computeUpdropPercent(qd.quote));

        // Colour compares the last price with getPreSePri, not getPreClPri: last 101 against 100
        // uses the positive colour, 99 the negative one, and a price of 0 or an equal price the
        // gray one.
        double preClose = qd.quote.getPreSePri();
        if(qd.quote.getLsPri() !=0 && qd.quote.getLsPri() < preClose){
            holder.range.setTextColor(context.getResources().getColor(R.color.category_range_negative));
            holder.price.setTextColor(context.getResources().getColor(R.color.category_range_negative));
        }else if(qd.quote.getLsPri() !=0 && qd.quote.getLsPri() > preClose){
            holder.range.setTextColor(context.getResources().getColor(R.color.category_range_positive));
            holder.price.setTextColor(context.getResources().getColor(R.color.category_range_positive));
        }else{
            holder.range.setTextColor(context.getResources().getColor(R.color.category_range_gray));
            holder.price.setTextColor(context.getResources().getColor(R.color.category_range_gray));
        }

        // Setting the checked state programmatically does not fire the click listener, so
        // rebinding a row never calls the listener; the tag lets the handler read the row from the
        // view it was clicked on.
        holder.check.setChecked(qd.checked);
        holder.check.setTag(qd);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                CheckBox check = (CheckBox)v;
                // By the time onClick runs the box already shows its new state, so isChecked()
                // true means the user has just ticked it.
                if(check.isChecked()){
                    if(listener != null){
                        //添加自选品种前检查自选数量是否已达上限
                        if (DBManager.getInstance(context).queryCustomeShares() != null &&
                                DBManager.getInstance(context).queryCustomeShares().size() >= 14){
                            // The tick is undone and the listener is not told when the database
                            // already holds 14 or more custom rows, the same limit canAddCustom
                            // uses. This class never writes qd.checked itself.
                            check.setChecked(false);
                            ToastUtil.getInstance().showToast("最多添加14个自选品种");
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                        listener.onChecked((QuoteData) v.getTag(), true);
                    }



                }else{
                    check.setTextColor(context.getResources().getColor(R.color.category_unchecked));
                    if(listener != null){
                        listener.onChecked((QuoteData) v.getTag(), false);
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Visibility is re-read from Util on every bind, so a change there takes effect as rows
        // are redrawn.
        if(Util.getIsShowAddButton()){
            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.checkLayout.setEnabled(true);
        }else{
            holder.checkLayout.setVisibility(View.GONE);
            holder.checkLayout.setEnabled(false);
        }

    }

    /**
     * ButterKnife fills these fields from the inflated row by id when the holder is built, once
     * per inflated view.
     */
    class ViewHolder{
        @InjectView(R.id.tv_nick_name)
        public AutofitTextView nickName;
        @InjectView(R.id.tv_quote_name)
        public TextView name;
        @InjectView(R.id.tv_quote_vol)
        public AutofitTextView vol;
        @InjectView(R.id.tv_quote_price)
        public AutofitTextView price;
        @InjectView(R.id.tv_quote_range)
        public AutofitTextView range;
        @InjectView(R.id.cb_quote)
        public CheckBox check;
        @InjectView(R.id.cb_quote_layout)
        public LinearLayout checkLayout;

        public ViewHolder(View v){
            ButterKnife.inject(this, v);
        }
    }

    /**
     * The Quote may be replaced by update(List) or changed in place by the other update methods;
     * checked feeds the row's checkbox on each bind.
     */
    public static class QuoteData{
        public Quote quote;
        public boolean checked;
        public QuoteData(Quote quote,boolean checked){
            this.quote = quote;
            this.checked = checked;
        }
    }

    public static class QuoteCheckEvent{
        public QuoteData quoteData;
        public boolean checked;
        public QuoteCheckEvent(QuoteData quoteData,boolean checked){
            this.quoteData = quoteData;
            this.checked = checked;
        }
    }

    /**
     * Receives the tapped row and true after the 14-item check passes, or false when the box is
     * cleared.
     */
    public interface IRequestCheckable{
        void onChecked(QuoteData data, boolean checked);
    }
}
