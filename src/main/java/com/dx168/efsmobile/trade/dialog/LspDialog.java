/*
 * Title-less dialog that shows a duo/kong split as a two-slice pie chart, with two text verdicts
 * and the refresh time. onCreate inflates the layout, binds the views and applies the fixed chart
 * styling once. setData then fills text, icon and chart for a given duoPercent. Views are only
 * bound in onCreate, so setData needs the dialog to have been created first. A call made earlier
 * fails on null views and is only logged by its catch.
 */
package com.dx168.efsmobile.trade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.github.mikephil.chartingnew.charts.PieChart;
import com.github.mikephil.chartingnew.components.Description;
import com.github.mikephil.chartingnew.data.PieData;
import com.github.mikephil.chartingnew.data.PieDataSet;
import com.github.mikephil.chartingnew.data.PieEntry;
import com.github.mikephil.chartingnew.formatter.PercentFormatter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LspDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "LspDialog";
    /**
     * Only closeIcon gets a click listener; hintIcon is changed solely by setData.
     */
    private ImageView hintIcon, closeIcon;

    private TextView duoPercentTv, kongPercentTv, firstTv, secondTv, timeTv;

    private PieChart pieChart;

    public LspDialog(@NonNull Context context) {
        super(context);
    }

    public LspDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected LspDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置内容区域
        setContentView(R.layout.dialog_lsp);

        initViews();
    }

    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        hintIcon = (ImageView) findViewById(R.id.iv_icon);

        closeIcon.setOnClickListener(this);

        pieChart = (PieChart) findViewById(R.id.pie);
        duoPercentTv = (TextView) findViewById(R.id.tv_duoValue);
        kongPercentTv = ((TextView) findViewById(R.id.tv_kongValue));
        firstTv = (TextView) findViewById(R.id.tv_first);
        secondTv = (TextView) findViewById(R.id.tv_second);
        timeTv = (TextView) findViewById(R.id.tv_time);

        initPie();
    }

    private void initPie() {
        // Fixed styling: white centre hole, start angle turned by -90 degrees, and rotation
        // disabled so the slices cannot be dragged round.
        pieChart.setHoleRadius(59f);
        pieChart.setRotationAngle(-90);
        Description description = new Description();
        // Empty text so the chart draws no description label.
        description.setText("");
        pieChart.setDescription(description);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setCenterTextColor(Color.BLACK);
        pieChart.setRotationEnabled(false);
        pieChart.setCenterTextSize(20);
    }

    public void setData(int duoPercent, long refreshTime, boolean isAnimate) {
        try {
            ArrayList<PieEntry> entries = new ArrayList<>();

            int duoValue = duoPercent;
            // kongValue is the complement of duoPercent, so input is expected within 0 to 100;
            // nothing clamps it.
            int kongValue = 100 - duoPercent;
            // The icon needs strictly more than 55, but the second line's tiers start at 55.
            // Example: 60 gives the duo icon and the first tier, 75 the second tier and 90 the
            // third. 50 gives the equal icon and the last branch. 45 makes kong 55, which gives
            // the equal icon but the first tier.
            if (duoValue > 55) {
                hintIcon.setImageResource(R.drawable.icon_duo);
                firstTv.setText("机构看多，后市看涨");
            } else if (kongValue > 55) {
                hintIcon.setImageResource(R.drawable.icon_kong);
                firstTv.setText("机构看空，后市看跌");
            } else {
                hintIcon.setImageResource(R.drawable.icon_equal);
                firstTv.setText("机构看平，后期震荡");
            }

            // Tiers test whichever side reaches 55. The two values sum to 100, so at most one side
            // can qualify.
            if (duoValue >= 55 && duoValue < 70 || kongValue >= 55 && kongValue < 70) {
                secondTv.setText("倾向不明，概率一般");
            } else if (duoValue >= 70 && duoValue < 85 || kongValue >= 70 && kongValue < 85) {
                secondTv.setText("倾向明显，概率较大");
            } else if (duoValue >= 85 && duoValue <= 100 || kongValue >= 85 && kongValue <= 100) {
                secondTv.setText("倾向极端，概率极大");
            } else {
                secondTv.setText("倾向不明，后市整理");
            }
            duoPercentTv.setText(duoValue + "%");
            kongPercentTv.setText(kongValue + "%");
            // refreshTime is epoch milliseconds, shown as hours and minutes in the device's
            // default time zone.
            timeTv.setText(new SimpleDateFormat("HH:mm").format(new Date(refreshTime)));
            // Entry order matches the colors list, so the first color paints the duo slice and the
            // second the kong slice.
            entries.add(new PieEntry(duoValue, 0));
            entries.add(new PieEntry(kongValue, 1));

            PieDataSet pieDataSet = new PieDataSet(entries, "");

            pieDataSet.setSliceSpace(5f);
            // Zero shift stops a tapped slice from popping out; highlightValues(null) below also
            // clears any leftover highlight.
            pieDataSet.setSelectionShift(0f);

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(Color.parseColor("#f43343"));
            colors.add(Color.parseColor("#00ba38"));

            pieDataSet.setColors(colors);
            pieDataSet.setValueLineVariableLength(false);//Value Line 长度固定，无论是否在 Slice 之内或之外
            pieDataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);// 值指示线，和 Slice 是否重叠


            PieData pieData = new PieData(pieDataSet);
            // The pattern has no decimal places, so slice labels show whole percentages.
            pieData.setValueFormatter(new PercentFormatter(new DecimalFormat("###,###,##0")));
            pieData.setValueTextSize(16);
            pieData.setValueTextColor(Color.WHITE);

            ArrayList<String> names = new ArrayList<>();
            names.add("");

            pieChart.setData(pieData);
            pieChart.highlightValues(null);

            //隐藏注释
            pieChart.getLegend().setEnabled(false);

            // invalidate redraws with the new data; the 500 ms animation runs only when requested.
            pieChart.invalidate();
            if (isAnimate) {
                pieChart.animateXY(500, 500);
            }
        } catch (Exception e) {
            Log.d(TAG, "Lsp setData error: " + e.toString());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
