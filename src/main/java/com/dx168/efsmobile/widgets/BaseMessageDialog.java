/*
 * Wraps the dialog_base_message layout and keeps its content, left and right views. Callers fill
 * the views after construction and before show.
 */
package com.dx168.efsmobile.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dx168.efsmobile.R;

/**
 * A message with a confirm button and, once setCancelMessage names it, a cancel button that
 * dismisses.
 */
public class BaseMessageDialog extends Dialog {
    private final TextView message;
    private final TextView cancel;
    private final TextView confirm;

    public BaseMessageDialog(Context context) {
        super(context, R.style.AppDialogTheme);
        setContentView(R.layout.dialog_base_message);
        message = (TextView) findViewById(R.id.dialog_content);
        cancel = (TextView) findViewById(R.id.dialog_left);
        confirm = (TextView) findViewById(R.id.dialog_right);
        // The cancel button stays hidden until setCancelMessage, so a dialog that never calls it
        // shows only confirm.
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(v -> dismiss());
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setCancelMessage(String text) {
        cancel.setText(text);
        cancel.setVisibility(View.VISIBLE);
    }

    public void initConfirmButton(String text, View.OnClickListener listener) {
        confirm.setText(text);
        // The confirm listener does not dismiss anything itself. A handler that should close the
        // dialog must call dismiss.
        confirm.setOnClickListener(listener);
    }
}
