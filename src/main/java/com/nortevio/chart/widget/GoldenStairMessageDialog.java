/*
 * Dialog built in code: a vertical layout with the message and a "知道了" text that dismisses it when
 * tapped. setMessage returns the dialog, so it can be chained as new
 * GoldenStairMessageDialog(context).setMessage(text).show().
 */
package com.nortevio.chart.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A plain message about a golden-stair application, closed by its button. */
public class GoldenStairMessageDialog extends Dialog {
    private final TextView message;

    public GoldenStairMessageDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp.
        root.setPadding(48, 48, 48, 24);
        message = new TextView(context);
        TextView ok = new TextView(context);
        ok.setText("知道了");
        ok.setPadding(0, 48, 0, 0);
        // Opaque ARGB colour.
        ok.setTextColor(0xFF3A7BD5);
        ok.setOnClickListener(v -> dismiss());
        root.addView(message);
        root.addView(ok);
        setContentView(root);
    }

    public GoldenStairMessageDialog setMessage(String text) {
        message.setText(text);
        return this;
    }
}
