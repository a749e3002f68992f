package com.dx168.efsmobile.trade.widget;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

/**
 * A one-line text that shrinks its text size until the text fits its width.
 */
public class AutoScaleTextView extends AutofitTextView {

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
