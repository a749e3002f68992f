/*
 * Shows one quote's detail row. onCreateViewHolder wraps each item view in a ViewHolder whose
 * fields are bound by the injector. updateQuotation then fills those fields from a Quote. The sign
 * of the quote's now direction chooses the color used for the price figures. Optional views are
 * null-checked. Zero or empty values generally leave a view's earlier text in place. The
 * instrument given at construction supplies the display name.
 */
package com.dx168.efsmobile.quote;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.tools.BigDecimalUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.adapter.BaseQuoteDetailAdapter;
import com.dx168.efsmobile.utils.ImageCache;
import com.jxry.gbs.quote.model.Quote;

public class QuoteDetailAdapter extends BaseQuoteDetailAdapter<QuoteDetailAdapter.ViewHolder> {

    private static ImageCache imageCache = new ImageCache();
    /**
     * May be null. In that case updateQuotation never touches the nickName text.
     */
    private InstCodeSQ instCodeSQ = null;

    public QuoteDetailAdapter(Context context, View quoteDetailHeader, Quote quoteDetail, InstCodeSQ instCodeSQ) {
        super(context, quoteDetailHeader, quoteDetail);
        this.instCodeSQ = instCodeSQ;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends QuoteViewHolder {
        @InjectView(R.id.tv_quote_nickName)
        @Optional
        public TextView nickName;

        @InjectView(R.id.tv_now)
        public TextView now;

        //涨跌
        @InjectView(R.id.tv_updrop)
        public TextView updrop;

        //涨跌间隙
        @InjectView(R.id.updrop_gap)
        @Optional
        public TextView updropGap;

        //涨跌幅
        @InjectView(R.id.tv_updrop_percent)
        public TextView updropPercent;

        //买入价
        @InjectView(R.id.tv_bp)
        public TextView bp;

        //买入手数
        @InjectView(R.id.tv_bp_count)
        public TextView bpCount;

        //卖出价
        @InjectView(R.id.tv_sp)
        public TextView sp;

        //卖出手数
        @InjectView(R.id.tv_sp_count)
        public TextView spCount;

        //持仓
        @InjectView(R.id.tv_holding)
        @Optional
        public TextView holding;

        //持仓增量
        @InjectView(R.id.tv_holding_increment)
        @Optional
        public TextView holdingIncrement;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void updateQuotation(Quote quoteDetail, ViewHolder holder) {
        Resources res = context.getResources();
        int quotePriceBgColorId;
        int quotePriceLabelColorId;
        int quotePriceValueColorId;
        int quotePriceDividerColorId;

        // Picks one of three color sets. Positive selects the up colors, zero the normal colors,
        // and negative the down colors. For example, getNowDirection() == -1 selects the
        // quote_*_down set.
        if (quoteDetail.getNowDirection() > 0) {
            quotePriceBgColorId = R.color.quote_price_bg_up;
            quotePriceLabelColorId = R.color.quote_price_label_up;
            quotePriceValueColorId = R.color.quote_price_value_up;
            quotePriceDividerColorId = R.color.quote_divider_up;
        } else if (quoteDetail.getNowDirection() == 0) {
            quotePriceBgColorId = R.color.quote_price_bg_normal;
            quotePriceLabelColorId = R.color.quote_price_label_normal;
            quotePriceValueColorId = R.color.quote_price_value_normal;
            quotePriceDividerColorId = R.color.quote_divider_normal;
        } else {
            quotePriceBgColorId = R.color.quote_price_bg_down;
            quotePriceLabelColorId = R.color.quote_price_label_down;
            quotePriceValueColorId = R.color.quote_price_value_down;
            quotePriceDividerColorId = R.color.quote_divider_down;
        }

        int quotePriceBgColor = res.getColor(quotePriceBgColorId);
        int quotePriceLabelColor = res.getColor(quotePriceLabelColorId);
        int quotePriceValueColor = res.getColor(quotePriceValueColorId);
        int quotePriceDividerColor = res.getColor(quotePriceDividerColorId);

        //最新价
        String nowStr = QuoteUtil.formatWithDefault(quoteDetail.getLsPri(), quoteDetail.getDecimalDigits());
        // A formatted price longer than six characters, such as "1234.56" (seven), is drawn at 90%
        // horizontal scale so it fits. Shorter prices set the scale back to 1 so that a 0.9 scale
        // from an earlier, longer price does not persist.
        if(nowStr.length() > 6) {
            holder.now.setTextScaleX(0.9f);
        } else {
            holder.now.setTextScaleX(1f);
        }
        holder.now.setText(QuoteUtil.formatWithDefault(quoteDetail.getLsPri(), quoteDetail.getDecimalDigits()));
        holder.now.setTextColor(quotePriceValueColor);

        // When the last price is 0, both change fields show "--" instead of a change computed
        // without a price.
        String upDropVal = "--";
        String upDropPercentVal = "--";
        if (quoteDetail.getLsPri() != 0) {
            upDropVal = BigDecimalUtil.format(quoteDetail.getUpdrop(), quoteDetail.getDecimalDigits());
            upDropPercentVal = quoteDetail.getUpdropPercent();
        }
        //涨跌
        holder.updrop.setText(upDropVal);
        holder.updrop.setTextColor(quotePriceValueColor);
        // updropGap is optional and only takes the color; its text is never set here.
        if (holder.updropGap != null) {
            holder.updropGap.setTextColor(quotePriceValueColor);
        }
        //涨跌幅
        holder.updropPercent.setText(upDropPercentVal);
        holder.updropPercent.setTextColor(quotePriceValueColor);

        // The name is written only when the view, the instrument and a non-empty InstNm all exist.
        // Otherwise the view keeps whatever text it had.
        if (holder.nickName != null && instCodeSQ != null) {
            if (!TextUtils.isEmpty(instCodeSQ.InstNm)) {
                holder.nickName.setText(instCodeSQ.InstNm);
            }
        }

        //买入价
        if (holder.bp != null && quoteDetail.getBP() != null && quoteDetail.getBP().size() > 0) {
            if (quoteDetail.getBP().get(0) != 0) {
                holder.bp.setText(QuoteUtil.formatWithDefault(quoteDetail.getBP().get(0), quoteDetail.getDecimalDigits()));
                holder.bp.setTextColor(quotePriceValueColor);
            }
        }

        //卖出价
        if (holder.sp != null && quoteDetail.getSP() != null && quoteDetail.getSP().size() > 0) {
            if (quoteDetail.getSP().get(0) != 0) {
                holder.sp.setText(QuoteUtil.formatWithDefault(quoteDetail.getSP().get(0), quoteDetail.getDecimalDigits()));
                holder.sp.setTextColor(quotePriceValueColor);
            }
        }

        //买手
        if (holder.bpCount != null && quoteDetail.getBV() != null && quoteDetail.getBV().size() > 0) {
            // Volumes are written as plain integer strings with no decimal formatting, and their
            // color is never changed by direction.
            if (quoteDetail.getBV().get(0) != 0) {
                holder.bpCount.setText(String.valueOf(quoteDetail.getBV().get(0)));
            }
        }

        //卖手
        if (holder.spCount != null && quoteDetail.getSV() != null && quoteDetail.getSV().size() > 0) {
            if (quoteDetail.getSV().get(0) != 0) {
                holder.spCount.setText(String.valueOf(quoteDetail.getSV().get(0)));
            }
        }

        //持仓
        if (holder.holding != null && quoteDetail.getOpInt() != 0) {
            holder.holding.setText(String.valueOf(quoteDetail.getOpInt()));
        }

        //持仓增量
        if (holder.holdingIncrement != null && quoteDetail.getPreOpInt() != 0) {
            holder.holdingIncrement.setText(String.valueOf(quoteDetail.getOpInt() - quoteDetail.getPreOpInt()));
        }

    }

}
