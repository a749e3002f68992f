/*
 * Shows one row per holding and lets each row expand into a liquidation form with price, count,
 * fraction buttons and a prior-today checkbox. setData supplies the list and discards all per-list
 * state. onBindViewHolder fills a row and restores the form from a cache keyed by the item's flag,
 * then wires listeners that write each edit back into that cache. The detail button toggles the
 * row in openedItems and rebinds it, and after the next layout it reports heights to
 * OnItemCollapseListener. The two order buttons fill a shared order parameter at click time and
 * hand it to LiquidationClickListener.
 */
package com.dx168.efsmobile.trade.holding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.tools.BigDecimalUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.trade.util.TradeUtil;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.QHHoldingInfoWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class QHHoldingRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "QHHoldingRecycleAdapter";
    /**
     * Measured main-content height by position. The first layout after the first bind fills every
     * position with the same value. The detail button reports the entry at its bound position as
     * the previous height.
     */
    SparseIntArray itemHeights;
    /**
     * May be null, in which case height reports are skipped.
     */
    OnItemCollapseListener collapseListener;
    private Context mContext;
    private List<QHHoldingInfoWrapper> datas;
    /**
     * Rows currently shown expanded. Matching uses contains and remove, so it goes by the
     * wrapper's equals. setData empties it.
     */
    private List<QHHoldingInfoWrapper> openedItems = new ArrayList<>();

    /**
     * Form state per item, keyed by getFlag(), so typed values survive a holder being rebound to
     * another row. Items that share a flag share one entry.
     */
    private Map<String,ViewValueCache> viewValueCacheMap = new HashMap<>();

    private LiquidationClickListener liquidationClickListener;
    /**
     * Ensures that only the first bind ever registers the height-measuring layout listener.
     */
    private boolean firstAddListener =true;


    public QHHoldingRecycleAdapter(Context context,LiquidationClickListener liquidationClickListener
            ,OnItemCollapseListener collapseListener) {
        mContext = context;
        this.liquidationClickListener = liquidationClickListener;
        this.collapseListener = collapseListener;
    }

    /**
     * A null list gives an empty adapter, but no change notification is sent in that case. The
     * list reference is kept as given, not copied.
     */
    public void setData(List<QHHoldingInfoWrapper> datas) {
        this.datas = datas;
        itemHeights = new SparseIntArray(datas == null ? 0 : datas.size());
        viewValueCacheMap = new HashMap<>(datas == null ? 0 : datas.size());
        openedItems = new ArrayList<>();
        if (this.datas != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Requires that setData was given a non-null list. That same list is emptied in place, so the
     * caller's list is cleared too.
     */
    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every row inflates the same layout.
        return new QHHoldingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_holding_qh, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final QHHoldingInfoWrapper item = getItem(position);
        // getItem returns null for a null or empty list, and binding is then skipped.
        if (item == null)
            return;
        ViewValueCache currentValueCacheBean = getCurrentValueCache(item.getFlag());
        boolean isOpened = false;
        isOpened = openedItems.contains(item);
        final QHHoldingViewHolder qhHolder = (QHHoldingViewHolder) holder;

        // The listener copies this holder's main-content height into every position. For example,
        // 3 items at height 120 give {0:120, 1:120, 2:120}. It stays registered, rewriting all
        // positions on each layout, until it reads a non-zero height.
        if (firstAddListener) {
            qhHolder.mainContentLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int currentHeight = qhHolder.mainContentLl.getMeasuredHeight();
                    for (int i = 0; i < getItemCount(); i++) {
                        itemHeights.put(i, currentHeight);
                    }
                    if (currentHeight != 0) {
                        qhHolder.mainContentLl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

            firstAddListener = false;
        }

        if (isOpened) {
            qhHolder.btnsLayout.setVisibility(View.VISIBLE);
        } else {
            qhHolder.btnsLayout.setVisibility(View.GONE);
        }

        boolean isSell = false;
        // Direction "3" marks a sell. "2" and any other value are treated as a buy.
        if ("3".equals(item.getPosiDirection())) {
            isSell = true;
        } else if ("2".equals(item.getPosiDirection())) {
            isSell = false;
        }
        // The buttons are live only when the available count is above zero.
        boolean btnsEnabled = false;
        if (item.getAvailableCount() > 0) {
            btnsEnabled = true;
        }
        // The detail and quick buttons share one background: gray when nothing is available, green
        // for a sell, and red otherwise.
        int detailBtnBg = R.drawable.bg_button_red_3rd;
        if (btnsEnabled) {
            if (isSell) {
                detailBtnBg = R.drawable.bg_button_green_3rd;
            } else {
                detailBtnBg = R.drawable.bg_button_red_3rd;
            }
        } else {
            detailBtnBg = R.drawable.bg_button_gray_3rd;
        }

        int earnColor;
        // Zero P/L is gray, positive uses the up color and negative uses the down color.
        if (item.getFloatingPL()==0) {
            earnColor = mContext.getResources().getColor(R.color.quote_text_gray);
        } else if (item.getFloatingPL()>0) {
            earnColor = mContext.getResources().getColor(R.color.quote_price_value_up);
        } else {
            earnColor = mContext.getResources().getColor(R.color.quote_price_value_down);
        }

        int detailIcon;
        if (openedItems.contains(item)) {
            detailIcon = R.drawable.ic_arrow_up_white;
        } else {
            detailIcon = R.drawable.ic_arrow_down_white;
        }

        String earnPrefix = "";
        // Only a positive P/L gets an explicit "+". Zero and negative values get no prefix here.
        if (item.getFloatingPL() > 0) {
            earnPrefix = "+";
        }

        qhHolder.actionImg.setImageResource(isSell ? R.drawable.icon_his_sell : R.drawable.icon_his_buy);
        qhHolder.liquidationDetailBtn.setBackgroundResource(detailBtnBg);
        qhHolder.liquidationQuickBtn.setBackgroundResource(detailBtnBg);

        qhHolder.nameTv.setText(item.getNickName());

        // A rebound holder's fields still hold the listeners and the changed state of the item they
        // showed before; the listeners go and the state is this item's, so edits reach its cache.
        qhHolder.liquidationPriceNSV.clearListeners();
        qhHolder.liquidationCountNSV.clearListeners();
        qhHolder.liquidationPriceNSV.isChanged = currentValueCacheBean.isPriceChanged();
        qhHolder.liquidationCountNSV.isChanged = currentValueCacheBean.isCountChanged();
        // The price input is bounded by the item's limit-down and limit-up values and uses its
        // decimal count.
        qhHolder.liquidationPriceNSV.setRangeLimit(item.getLimitDown(),item.getLimitUp());
        qhHolder.liquidationPriceNSV.setScale(item.getDecimalNum());
        // A cached price is restored only when it was marked changed and is non-empty. Otherwise
        // the last price, formatted to the item's decimals, is shown. setValue runs before this
        // bind adds its listeners, so the restored value is not reported back to the cache.
        if (currentValueCacheBean.isPriceChanged() && !TextUtils.isEmpty(currentValueCacheBean.getPrice())) {
            qhHolder.liquidationPriceNSV.setValue(currentValueCacheBean.getPrice());
        } else {
            qhHolder.liquidationPriceNSV.setValue(QuoteUtil.format(item.getLsPri(),item.getDecimalNum()));
        }
        qhHolder.liquidationPriceNSV.setUnit(item.getPriTick());
        // These listeners look the cache up again by flag when an event fires, so edits land in
        // the entry of the item bound now.
        qhHolder.liquidationPriceNSV.addOnIsValueChangedListener(new NumberSettingView.OnIsValueChangedChangedListener() {
            @Override
            public void onIsValueChangedChanged(boolean isChanged) {
                ViewValueCache temp = getCurrentValueCache(item.getFlag());
                temp.setPriceChanged(isChanged);
            }
        });
        qhHolder.liquidationPriceNSV.addOnValueChangedListener(new NumberSettingView.OnValueChangedListener() {
            @Override
            public void onValueChanged(String value) {
                checkLiquidationEnable(qhHolder);
                ViewValueCache temp = getCurrentValueCache(item.getFlag());
                temp.setPrice(value);
            }
        });
        // The count is bounded from 1 to the available count and defaults to the whole available
        // count.
        qhHolder.liquidationCountNSV.setRangeLimit(1,item.getAvailableCount());
        if (currentValueCacheBean.isCountChanged() && !TextUtils.isEmpty(currentValueCacheBean.getCount())) {
            qhHolder.liquidationCountNSV.setValue(currentValueCacheBean.getCount());
        }else {
            qhHolder.liquidationCountNSV.setValue(String.valueOf(item.getAvailableCount()));
        }
        qhHolder.liquidationCountNSV.addOnIsValueChangedListener(new NumberSettingView.OnIsValueChangedChangedListener() {
            @Override
            public void onIsValueChangedChanged(boolean isChanged) {
                ViewValueCache temp = getCurrentValueCache(item.getFlag());
                temp.setCountChanged(isChanged);
            }
        });
        qhHolder.liquidationCountNSV.addOnValueChangedListener(new NumberSettingView.OnValueChangedListener() {
            @Override
            public void onValueChanged(String value) {
                checkLiquidationEnable(qhHolder);

                ViewValueCache temp = getCurrentValueCache(item.getFlag());
                temp.setCount(value);
            }
        });
        // Runs once after both values are set, so the button matches the restored values. The
        // value listeners run it again on each edit.
        checkLiquidationEnable(qhHolder);

        qhHolder.earnTv.setTextColor(earnColor);
        qhHolder.earnTv.setText(new StringBuilder(earnPrefix).append(QuoteUtil.format(item.getFloatingPL(),item.getDecimalNum())));
        qhHolder.averageTv.setText(QuoteUtil.formatWithDefault(item.getHoldAvePri(),item.getDecimalNum()));
        qhHolder.countTv.setText(String.valueOf(item.getTotalCount()));
        qhHolder.availableTv.setText(String.valueOf(item.getAvailableCount()));
        qhHolder.limitDownTv.setText(QuoteUtil.formatWithDefault(item.getLimitDown(),item.getDecimalNum()));
        qhHolder.limitUpTv.setText(QuoteUtil.formatWithDefault(item.getLimitUp(),item.getDecimalNum()));

        // Restores the selected fraction. A fresh cache entry selects tv_all.
        qhHolder.liquidationActionRg.check(currentValueCacheBean.getCheckBoxCheckedId());
        // Each fraction button acts only when the click leaves it checked. It records its id and
        // marks the count changed, so a rebind restores the cached count rather than the full
        // available count. Then it sets the count.
        qhHolder.allRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v;
                if (rb.isChecked()) {
                    ViewValueCache temp = getCurrentValueCache(item.getFlag());
                    temp.setCheckBoxCheckedId(v.getId());
                    temp.setCountChanged(true);
                    qhHolder.liquidationCountNSV.setValue(String.valueOf(item.getAvailableCount()));
                }

            }
        });
        qhHolder.halfRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v;
                if (rb.isChecked()) {
                    ViewValueCache temp = getCurrentValueCache(item.getFlag());
                    temp.setCheckBoxCheckedId(v.getId());
                    temp.setCountChanged(true);
                    int avaCount = item.getAvailableCount();
                    // Half rounds up: 5 available gives 5/2+1 = 3, and 4 gives 2.
                    qhHolder.liquidationCountNSV.setValue(String.valueOf(avaCount%2==0?avaCount/2:(avaCount/2+1)));
                }

            }
        });
        qhHolder.thirdRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v;
                if (rb.isChecked()) {
                    ViewValueCache temp = getCurrentValueCache(item.getFlag());
                    temp.setCheckBoxCheckedId(v.getId());
                    temp.setCountChanged(true);
                    int avaCount = item.getAvailableCount();
                    // A third rounds up: 7 available gives 7/3+1 = 3, and 6 gives 2.
                    qhHolder.liquidationCountNSV.setValue(String.valueOf(avaCount%3==0?avaCount/3:(avaCount/3+1)));
                }

            }
        });
        qhHolder.fourthRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v;
                if (rb.isChecked()) {
                    ViewValueCache temp = getCurrentValueCache(item.getFlag());
                    temp.setCheckBoxCheckedId(v.getId());
                    temp.setCountChanged(true);
                    int avaCount = item.getAvailableCount();
                    // A quarter rounds up: 8 available gives 2, and 9 gives 9/4+1 = 3.
                    qhHolder.liquidationCountNSV.setValue(String.valueOf(avaCount%4==0?avaCount/4:(avaCount/4+1)));
                }
            }
        });


        // The checkbox shows only when getExchInstID() is "SHFE". The order buttons test getExch()
        // instead.
        if ("SHFE".equals(item.getExchInstID())) {
            qhHolder.liquidationPriorToday.setVisibility(View.VISIBLE);
        } else {
            qhHolder.liquidationPriorToday.setVisibility(View.GONE);
        }
        // An up arrow shows when the row is expanded, a down arrow when it is collapsed.
        qhHolder.liquidationDetailBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(detailIcon), null);
        qhHolder.liquidationDetailBtn.setEnabled(btnsEnabled);
        qhHolder.liquidationDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registered before the toggle so that it fires on the layout that follows
                // notifyItemChanged. It can report more than once while the measured height is
                // still 0, and it removes itself once the height is non-zero.
                qhHolder.mainContentLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int currentHeight = qhHolder.mainContentLl.getMeasuredHeight();

                        if (currentHeight != 0) {
                            qhHolder.mainContentLl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        if (collapseListener!=null){
                            // Sends the adapter position at layout time, the new height, and the
                            // height stored for the position captured at bind time. It also sends
                            // the total count, plus the available count when the row is now
                            // expanded or 0 when it is now collapsed. contains is read at layout
                            // time, after the toggle below.
                            collapseListener.onItemCollapse(qhHolder.getAdapterPosition(),currentHeight,itemHeights.get(position),item.getTotalCount()
                                    ,openedItems.contains(item)?item.getAvailableCount():0);
                        }
                    }
                });

                // Collapsing returns this item's cache to its defaults, so the next expand starts
                // from the last price and the full available count. The prior-today choice is
                // kept.
                if (openedItems.contains(item)) {
                    openedItems.remove(item);
                    //reset
                    ViewValueCache temp = getCurrentValueCache(item.getFlag());
                    if (temp != null) {
                        temp.setCheckBoxCheckedId(R.id.tv_all);
                        temp.setPrice(null);
                        temp.setCount(null);
                        temp.setPriceChanged(false);
                        temp.setCountChanged(false);
                    }
                } else {
                    openedItems.add(item);
                }
                // Rebinds this row, which applies the new button-area visibility, the arrow icon
                // and the restored values.
                notifyItemChanged(position);

            }
        });


        // Checked by default, because a fresh cache entry starts with isPriorToday true.
        qhHolder.liquidationPriorToday.setChecked(currentValueCacheBean.isPriorToday());
        qhHolder.liquidationPriorToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewValueCache temp = getCurrentValueCache(item.getFlag());
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    temp.setPriorToday(true);
                } else {
                    temp.setPriorToday(false);
                }
            }
        });

        //构造数据
        final Parameter.QHCreateOrderParameter parameter = new Parameter.QHCreateOrderParameter();
        // One parameter object is made per bind and shared by both order buttons. The fixed fields
        // are set here, while price, volume and the open flag are set at each click. Every click
        // therefore passes the same instance with fresh values.
        parameter.InstrumentID = item.getInstrumentID();
        parameter.InstrunmentName = item.getNickName();
        parameter.OPT_LimitPrice = "2";
        parameter.HF_Speculation = "1";
        parameter.TC_GFD = "3";
        parameter.VC_AV = "1";
        parameter.CC_Immediately = "1";
        parameter.FCC_NotForceClose = "0";
        // Position direction "2" maps to Direction "1", and any other value maps to "0".
        // getPosiDirection() must be non-null here.
        parameter.Direction = item.getPosiDirection().equals("2") ? "1" : "0";

        qhHolder.liquidationQuickBtn.setEnabled(btnsEnabled);
        qhHolder.liquidationQuickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time. Non-numeric text in either field reads as 0. getExch() must be
                // non-null.
                parameter.FTDC_OF_Open = item.getExch().equals("SHFE") ? qhHolder.liquidationPriorToday.isChecked() ? "3" : "1" : "1";
                // The price is scaled to the item's decimal count. The volume is truncated to int,
                // so "2.9" gives 2.
                parameter.LimitPrice = BigDecimalUtil.scale(TradeUtil.parseDouble(qhHolder.liquidationPriceNSV.getValue()),item.getDecimalNum());
                parameter.Volume = (int) TradeUtil.parseDouble(qhHolder.liquidationCountNSV.getValue());

                liquidationClickListener.onLiquidationClick(item, parameter);
            }
        });
        // Fills the same fields as the quick button. This button's enabled state comes from
        // checkLiquidationEnable, not from the available count.
        qhHolder.liquidationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SHFE with the box checked gives "3". Unchecked, or any other exchange, gives
                // "1".
                parameter.FTDC_OF_Open =  item.getExch().equals("SHFE") ? qhHolder.liquidationPriorToday.isChecked() ? "3" : "1" : "1";
                parameter.LimitPrice = BigDecimalUtil.scale(TradeUtil.parseDouble(qhHolder.liquidationPriceNSV.getValue()),item.getDecimalNum());
                parameter.Volume = (int) TradeUtil.parseDouble(qhHolder.liquidationCountNSV.getValue());
                liquidationClickListener.onLiquidationClick(item, parameter);
            }
        });

        // The bottom spacer hides under an expanded row and under the last row, and shows
        // otherwise.
        qhHolder.bottomSp.setVisibility(isOpened?View.GONE:getItemCount()-1==position?View.GONE:View.VISIBLE);
    }

    /**
     * Never returns null: a missing key gets a fresh default entry stored under it. A null flag
     * also works as a HashMap key.
     */
    private ViewValueCache getCurrentValueCache(String key){
        ViewValueCache temp = viewValueCacheMap.get(key);
        if (temp==null){
            temp = new ViewValueCache();
            viewValueCacheMap.put(key,temp);
        }
        return temp;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

    }

    /**
     * Disables the button when price or count parses to 0. Empty or non-numeric text reads as 0.
     */
    private void checkLiquidationEnable(QHHoldingViewHolder qhHoldingViewHolder) {
        if (TradeUtil.parseDouble(qhHoldingViewHolder.liquidationPriceNSV.getValue()) == 0 || TradeUtil.parseDouble(qhHoldingViewHolder.liquidationCountNSV.getValue()) == 0) {
            qhHoldingViewHolder.liquidationBtn.setEnabled(false);
        } else {
            qhHoldingViewHolder.liquidationBtn.setEnabled(true);
        }
    }

    /**
     * Returns null when the list is null or empty. Otherwise position must be in range, or
     * List.get throws.
     */
    public QHHoldingInfoWrapper getItem(int position) {
        return datas == null || datas.size() == 0 ? null : datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    /**
     * The constructor fills every widget field from the inflated row. The fields are then reused,
     * with new values and listeners, each time the holder is bound to another item.
     */
    static class QHHoldingViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ll_main_content)
        LinearLayout mainContentLl;
        @InjectView(R.id.img_liquidation_action)
        ImageView actionImg;
        @InjectView(R.id.tv_name)
        TextView nameTv;
        @InjectView(R.id.tv_earn_value)
        AutofitTextView earnTv;
        @InjectView(R.id.tv_average_value)
        TextView averageTv;
        @InjectView(R.id.tv_count_value)
        TextView countTv;
        @InjectView(R.id.tv_available_value)
        TextView availableTv;
        @InjectView(R.id.nsv_liquidation_price)
        NumberSettingView liquidationPriceNSV;
        @InjectView(R.id.nsv_liquidation_count)
        NumberSettingView liquidationCountNSV;
        @InjectView(R.id.tv_limitdown_value)
        TextView limitDownTv;
        @InjectView(R.id.tv_limitup_value)
        TextView limitUpTv;
        @InjectView(R.id.ll_liquidation_action)
        LinearLayout btnsLayout;
        @InjectView(R.id.bt_liquidation_quick)
        Button liquidationQuickBtn;
        @InjectView(R.id.bt_liquidation_detail)
        Button liquidationDetailBtn;
        @InjectView(R.id.cb_sell_prior_today)
        CheckBox liquidationPriorToday;
        @InjectView(R.id.rg_actionType)
        RadioGroup liquidationActionRg;
        @InjectView(R.id.tv_all)
        RadioButton allRb;
        @InjectView(R.id.tv_half)
        RadioButton halfRb;
        @InjectView(R.id.tv_oneThird)
        RadioButton thirdRb;
        @InjectView(R.id.tv_oneFouth)
        RadioButton fourthRb;
        @InjectView(R.id.btn_liquidation)
        Button liquidationBtn;
        @InjectView(R.id.sp_bottom)
        View bottomSp;

        QHHoldingViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Holds one item's form state: price and count text as last typed, whether each was edited,
     * the selected fraction id, and the prior-today choice. The defaults are tv_all selected,
     * prior today true and nothing marked changed.
     */
    private static class ViewValueCache{
        private String price;
        private String count;
        private boolean isPriceChanged;
        private boolean isCountChanged;
        private int checkBoxCheckedId = R.id.tv_all;
        /**
         * Starts true, so the checkbox begins checked for every item.
         */
        private boolean isPriorToday = true;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public boolean isPriceChanged() {
            return isPriceChanged;
        }

        public void setPriceChanged(boolean priceChanged) {
            isPriceChanged = priceChanged;
        }

        public boolean isCountChanged() {
            return isCountChanged;
        }

        public void setCountChanged(boolean countChanged) {
            isCountChanged = countChanged;
        }

        public int getCheckBoxCheckedId() {
            return checkBoxCheckedId;
        }

        public void setCheckBoxCheckedId(int checkBoxCheckedId) {
            this.checkBoxCheckedId = checkBoxCheckedId;
        }

        public boolean isPriorToday() {
            return isPriorToday;
        }

        public void setPriorToday(boolean priorToday) {
            isPriorToday = priorToday;
        }
    }

    public interface LiquidationClickListener {
        /**
         * Called by both order buttons with the item and the shared parameter, filled just before
         * the call.
         */
        void onLiquidationClick(QHHoldingInfoWrapper holdingInfoWrapper, Parameter.QHCreateOrderParameter orderParameter);
    }

    public interface OnItemCollapseListener{
        /**
         * itemHeight is the height measured after the toggle, and lastItemHeight is the stored
         * height. availableCount is 0 after a collapse.
         */
        void onItemCollapse(int position,int itemHeight,int lastItemHeight,int totalCount,int availableCount);
    }


}
