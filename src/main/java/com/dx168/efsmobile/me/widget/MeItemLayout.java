/*
 * Builds a Me-screen row in code: the constructor adds three TextViews side by side, a title read
 * from attribute meTitle, a content text taking the leftover width, and a right text. The last two
 * start empty and are filled through setContentText and setRightText.
 */
package com.dx168.efsmobile.me.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx168.efsmobile.R;

/**
 * A row of the Me screen: its title (attribute meTitle), a content text and a text at the right
 * end.
 */
public class MeItemLayout extends LinearLayout {
    private final TextView content;
    private final TextView rightText;

    public MeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The attributes are read once for the title and recycled when the views are built.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeItemLayout);
        addText(a.getString(R.styleable.MeItemLayout_meTitle), 0);
        content = addText(null, 1);
        rightText = addText(null, 0);
        a.recycle();
    }

    /**
     * Weight 0 gives a wrap-content view in me_text; weight 1 gives a zero-width view that takes
     * the remaining space, in me_text_light. Each has 24 pixels of right padding.
     */
    private TextView addText(CharSequence text, int weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(getResources().getColor(weight == 0 ? R.color.me_text : R.color.me_text_light));
        view.setPadding(0, 0, 24, 0);
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setContentText(String text) {
        content.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }
}
