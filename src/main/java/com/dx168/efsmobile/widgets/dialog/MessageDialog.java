/*
 * Uses FuturesBaseDialog unchanged; its initView binds no extra views.
 */
package com.dx168.efsmobile.widgets.dialog;

import android.view.View;

/**
 *公用消息弹框
 */
public class MessageDialog extends FuturesBaseDialog {

    @Override
    protected void initView(View contentView) {}
}
