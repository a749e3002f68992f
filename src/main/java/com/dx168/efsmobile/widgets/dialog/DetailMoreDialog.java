/*
 * Shows a quote's extended figures, such as the limits, high, low, open, average and settlement,
 * as colored text in a FuturesBaseDialog. A quote can arrive through setData before the views
 * exist; setData only stores it. initView then looks up the TextViews and renders that stored
 * quote through dataChanged. Later updates go straight to dataChanged, which stores quote.clone()
 * and rewrites every field, so it needs initView to have run first.
 */
package com.dx168.efsmobile.widgets.dialog;

import android.view.View;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.jxry.gbs.quote.model.Quote;

import me.grantland.widget.AutofitTextView;

public class DetailMoreDialog extends FuturesBaseDialog{
    private TextView openTv;
    private TextView highTv;
    private TextView lowTv;
    private TextView averageTv;
    private TextView dealCountTv;
    private TextView holdingPriceTv;
    private TextView preSePriTv;
    private TextView differTv;
    private TextView ratioTv;
    private TextView limitDownTv;
    private TextView limitUpTv;
    private TextView settlementTv;

    private Quote detailData;

    @Override
    protected void initView(View contentView) {
        limitDownTv = (TextView) contentView.findViewById(R.id.tv_limit_down);
        limitUpTv = (TextView) contentView.findViewById(R.id.tv_limit_up);
        highTv = (TextView) contentView.findViewById(R.id.tv_high);
        lowTv = (TextView) contentView.findViewById(R.id.tv_low);
        openTv = (TextView) contentView.findViewById(R.id.tv_open);
        averageTv = (TextView) contentView.findViewById(R.id.tv_average);

        // The pre-settlement, settlement, deal-count and holding-price fields get this neutral
        // color once here; dataChanged only sets their text.
        preSePriTv = (TextView) contentView.findViewById(R.id.tv_pre_sepri);
        preSePriTv.setTextColor(getResources().getColor(R.color.quote_price_label_normal));
        settlementTv = (TextView) contentView.findViewById(R.id.tv_settlement);
        settlementTv.setTextColor(getResources().getColor(R.color.quote_price_label_normal));


        ratioTv = (TextView) contentView.findViewById(R.id.tv_ratio);
        differTv = (TextView) contentView.findViewById(R.id.tv_differ);
        dealCountTv = (TextView) contentView.findViewById(R.id.tv_deal_count);
        dealCountTv.setTextColor(getResources().getColor(R.color.quote_price_label_normal));
        // The layout must provide an AutofitTextView at this id, or the cast throws.
        holdingPriceTv = (AutofitTextView) contentView.findViewById(R.id.tv_holding_price);
        holdingPriceTv.setTextColor(getResources().getColor(R.color.quote_price_label_normal));
        // Renders any quote stored by setData. dataChanged ignores null, so with no data the views
        // keep the text from the layout.
        dataChanged(detailData);
    }

    public void dataChanged(Quote quote){
        if(quote != null){
            // Stores the result of quote.clone(); the null check below covers a null clone.
            detailData = quote.clone();
            if (detailData != null) {
                // The average price color comes from QuoteUtil.getValueTextColor, given the
                // previous settlement price and the last price.
                int upDropColor = QuoteUtil.getValueTextColor(getResources(), detailData.getPreSePri(), detailData.getLsPri());

                limitUpTv.setText(QuoteUtil.formatWithDefault(detailData.getUpLiPrice(),detailData.getDecimalDigits()));
                limitUpTv.setTextColor(getResources().getColor(R.color.quote_price_value_up));

                limitDownTv.setText(QuoteUtil.formatWithDefault(detailData.getLoLiPrice(), detailData.getDecimalDigits()));
                limitDownTv.setTextColor(getResources().getColor(R.color.quote_price_value_down));

                highTv.setText(QuoteUtil.formatWithDefault(detailData.getHiPri(),detailData.getDecimalDigits()));
                highTv.setTextColor(getResources().getColor(R.color.quote_price_value_up));

                lowTv.setText(QuoteUtil.formatWithDefault(detailData.getLoPri(),detailData.getDecimalDigits()));
                lowTv.setTextColor(getResources().getColor(R.color.quote_price_value_down));

                openTv.setText(QuoteUtil.formatWithDefault(detailData.getOpPri(),detailData.getDecimalDigits()));
                openTv.setTextColor(getResources().getColor(R.color.quote_price_label_normal));

                averageTv.setText(QuoteUtil.formatWithDefault(detailData.getAvPri(),detailData.getDecimalDigits()));
                averageTv.setTextColor(upDropColor);

                preSePriTv.setText(QuoteUtil.formatWithDefault(detailData.getPreSePri(),detailData.getDecimalDigits()));
                settlementTv.setText(QuoteUtil.formatWithDefault(detailData.getSePri(),detailData.getDecimalDigits()));

                // Differ and ratio share one color, taken from comparing getCommission against
                // 0.0, so both follow that value's side of zero.
                int differColor = QuoteUtil.getValueTextColor(getResources(), 0.0d, detailData.getCommission());
                differTv.setText(QuoteUtil.formatWithDefault(detailData.getCommission(),detailData.getDecimalDigits()));
                differTv.setTextColor(differColor);

                ratioTv.setText(detailData.getCommittee());
                ratioTv.setTextColor(differColor);
                // Volume and holding price are shown as raw numbers through String.valueOf,
                // without QuoteUtil formatting or decimal digits.
                dealCountTv.setText(String.valueOf(detailData.getVol()));

                holdingPriceTv.setText(String.valueOf(detailData.getOpInt()));
            }
        }
    }

    /**
     * Only stores the reference, with no clone and no redraw; the value appears when initView
     * calls dataChanged.
     */
    public void setData(Quote quote) {
        this.detailData = quote;
    }
}
