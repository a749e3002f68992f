package com.dx168.efsmobile.widgets.dialog;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Click listener bound to a FuturesBaseDialog and its Dialog. It forwards the click to
 * FuturesBaseDialog.onRightButtonClick between NBSEventTraceEngine enter and exit calls.
 */
final class RightButtonClickListener implements View.OnClickListener {
    private final FuturesBaseDialog baseDialog;
    private final Dialog dialog;

    private RightButtonClickListener(FuturesBaseDialog baseDialog, Dialog dialog) {
        this.baseDialog = baseDialog;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(FuturesBaseDialog baseDialog, Dialog dialog) {
        return new RightButtonClickListener(baseDialog, dialog);
    }

    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        FuturesBaseDialog.onRightButtonClick(this.baseDialog, this.dialog, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
