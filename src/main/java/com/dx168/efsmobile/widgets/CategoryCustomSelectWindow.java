/*
 * Shows a full-width popup at the bottom of the screen with one operate action and a cancel
 * button. setIsCustom sets both the action's label and the isCustom flag; tapping the action
 * reports the opposite of that flag to the listener and dismisses the popup, while cancel only
 * dismisses. The content view and its two views are built in the constructor, so setIsCustom can
 * be called before the first show.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 行情分类：自选
 */
public class CategoryCustomSelectWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Current selection state; the tap reports its opposite as isAdd.
     */
    private boolean isCustom = false;
    private Context context;
    public OnCategorySelectedListener mOnCategorySelectedListener = null;
    private Button cancelBtn;
    private TextView operateTv;

    public CategoryCustomSelectWindow(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.context = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.widget_categoty_custom_select, null));
        // Outside-touchable together with focusable lets a tap outside the popup, or the back key,
        // dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);

        setListener();
    }

    private void setListener() {
        View v = getContentView();

        operateTv = (TextView) v.findViewById(R.id.tv_operate);
        cancelBtn = (Button) v.findViewById(R.id.btn_cancel);

        operateTv.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    public void showAtLocation(View parent) {
        // NAVBAR暂未设计成动态获取，因此如果有物理back和home键或者没有导航栏时则过滤掉20dp的占位
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // The 20dp bottom padding is added when either key is missing; it is never reset, so it
        // remains on later shows.
        if (!hasBackKey || !hasHomeKey) {
            getContentView().setPadding(0, 0, 0, (int) DensityUtil.dp2px(context.getResources(), 20));
        }
        setAnimationStyle(R.style.animation_prelogin);

        // Calls the four-argument PopupWindow overload, anchored to the bottom of the parent's
        // window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_operate:
                // With no listener the tap neither reports nor dismisses, so the window stays
                // open.
                if (mOnCategorySelectedListener == null) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Passes true (add) when the item is not yet custom and false (remove) when it is.
                mOnCategorySelectedListener.onCategorySelected(!isCustom);
            // No break above: after reporting, an operate tap falls through to dismiss, just as
            // cancel does.
            default:
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Keep this in step with the real state, since the label and the value reported on tap both
     * come from it.
     */
    public void setIsCustom(boolean isCustom) {
        this.isCustom = isCustom;
        if (isCustom) {
            operateTv.setText("删除自选");
        } else {
            operateTv.setText("添加自选");
        }
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener l) {
        mOnCategorySelectedListener = l;
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(boolean isAdd);
    }

}
