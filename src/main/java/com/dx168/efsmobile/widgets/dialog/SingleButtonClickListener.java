package com.dx168.efsmobile.widgets.dialog;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Click listener bound to a FuturesBaseDialog and its Dialog. It forwards the click to
 * FuturesBaseDialog.onSingleButtonClick between NBSEventTraceEngine enter and exit calls.
 */
final class SingleButtonClickListener implements View.OnClickListener {
    private final FuturesBaseDialog baseDialog;
    private final Dialog dialog;

    private SingleButtonClickListener(FuturesBaseDialog baseDialog, Dialog dialog) {
        this.baseDialog = baseDialog;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(FuturesBaseDialog baseDialog, Dialog dialog) {
        return new SingleButtonClickListener(baseDialog, dialog);
    }

    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        FuturesBaseDialog.onSingleButtonClick(this.baseDialog, this.dialog, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
