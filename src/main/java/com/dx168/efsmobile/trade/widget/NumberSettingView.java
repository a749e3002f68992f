/*
 * Builds a horizontal row of "-", an EditText and "+" in code. A TextWatcher on the field turns
 * typing into the changed flag, holds typed values at or below the maximum and notifies value
 * listeners. The settingValue flag marks text written by the view itself, so the watcher can tell
 * it apart from typing. Range, unit and scale are plain fields read when a step or clamp happens;
 * setting them doesn't rewrite the current text.
 */
package com.dx168.efsmobile.trade.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx168.efsmobile.trade.util.TradeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A number field with "-" and "+" on its sides: they step the value by the unit within the range,
 * written with the scale's decimals; a typed value is held at or below the range's top. isChanged tells whether the user has set the value (typing or
 * stepping); setValue from code leaves it as it is.
 */
public class NumberSettingView extends LinearLayout {
    public boolean isChanged;
    private final EditText input;
    private final TextView minus;
    private final TextView plus;
    /**
     * The lower bound applies only when stepping, and max defaults to no practical upper limit.
     */
    private double min = 0;
    private double max = Double.MAX_VALUE;
    private double unit = 1;
    /**
     * Starts at 0, so until setScale is called stepped and clamped values show no decimals.
     */
    private int scale;
    /**
     * True only while setText writes the field, so the watcher skips typing logic for text the
     * view wrote itself.
     */
    private boolean settingValue;
    private final List<OnValueChangedListener> valueListeners = new ArrayList<>();
    private final List<OnIsValueChangedChangedListener> changedListeners = new ArrayList<>();

    public interface OnValueChangedListener {
        void onValueChanged(String value);
    }

    public interface OnIsValueChangedChangedListener {
        void onIsValueChangedChanged(boolean isChanged);
    }

    public NumberSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Children are added in order minus, input, plus. The input's weight of 1 gives it all the
        // width the two buttons don't use.
        minus = step("-", -1);
        input = new EditText(context);
        input.setGravity(Gravity.CENTER);
        input.setSingleLine();
        // The input type has no signed flag, so the keyboard offers no minus sign and only the "-"
        // button lowers the value.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        plus = step("+", 1);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only typing reaches here; clamps and setValue go through setText, which raises
                // settingValue.
                if (!settingValue) {
                    setChanged(true);
                    // A typed value above the range is held at its top; more digits only raise it.
                    if (TradeUtil.parseDouble(s.toString()) > max) {
                        // Rewriting the text re-enters this watcher with settingValue set, and
                        // that pass notifies the listeners with the clamped text. The return keeps
                        // the over-range text from being reported. For example, with max 100 and
                        // scale 0, typing "150" yields "100".
                        setText(format(max));
                        return;
                    }
                }
                // Iterating a copy lets a listener add or remove listeners during the callback
                // without a ConcurrentModificationException.
                for (OnValueChangedListener listener : new ArrayList<>(valueListeners)) {
                    listener.onValueChanged(s.toString());
                }
            }
        });
    }

    private TextView step(String text, final int sign) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 0, 24, 0);
        view.setOnClickListener(v -> {
            // Empty or bad text counts as 0, then one unit is added or subtracted and the result
            // clamped to [min, max]. For example, "1.5" with unit 0.5 and max 1.8 gives 2.0, which
            // is held at 1.8.
            double value = Math.max(min, Math.min(max, TradeUtil.parseDouble(getValue()) + sign * unit));
            setChanged(true);
            // The changed flag is raised before the text is written, so changed listeners hear of
            // it before value listeners get the new value.
            setText(format(value));
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private String format(double value) {
        // BigDecimal.valueOf keeps the double's shortest decimal form, so 2.345 at scale 2 rounds
        // HALF_UP to "2.35". toPlainString avoids exponent notation for large values.
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private void setChanged(boolean changed) {
        // Listeners are told only when the flag actually flips, not on every keystroke.
        if (isChanged != changed) {
            isChanged = changed;
            for (OnIsValueChangedChangedListener listener : new ArrayList<>(changedListeners)) {
                listener.onIsValueChangedChanged(changed);
            }
        }
    }

    private void setText(String text) {
        settingValue = true;
        input.setText(text);
        // Keeps the cursor at the end after a programmatic write, so further typing appends.
        input.setSelection(input.length());
        settingValue = false;
    }

    public void setRangeLimit(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public void setScale(int scale) {
        // A negative scale is treated as 0 decimals, which setScale on BigDecimal also accepts.
        this.scale = Math.max(0, scale);
    }

    public void setUnit(double unit) {
        // A zero or negative unit falls back to 1, so every step always moves the value.
        this.unit = unit > 0 ? unit : 1;
    }

    /**
     * The text isn't clamped or reformatted, and isChanged stays as it is, but value listeners are
     * still notified.
     */
    public void setValue(String value) {
        setText(value);
    }

    public String getValue() {
        return input.getText().toString().trim();
    }

    public void addOnValueChangedListener(OnValueChangedListener listener) {
        valueListeners.add(listener);
    }

    public void addOnIsValueChangedListener(OnIsValueChangedChangedListener listener) {
        changedListeners.add(listener);
    }

    /**
     * Drops the listeners added so far, for a view that is bound again to another value.
     */
    public void clearListeners() {
        valueListeners.clear();
        changedListeners.clear();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A LinearLayout doesn't pass enabled to its children, so the field and both buttons are
        // switched explicitly.
        super.setEnabled(enabled);
        input.setEnabled(enabled);
        minus.setEnabled(enabled);
        plus.setEnabled(enabled);
    }
}
