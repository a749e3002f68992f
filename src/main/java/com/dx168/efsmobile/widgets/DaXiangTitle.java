/*
 * Toolbar that inflates a title layout holding a title, an optional lsp area and an optional right
 * text action, set up from XML attributes. Every constructor runs init, which reads the attributes
 * before building views because initView depends on title, rightActionText, lspVisible and
 * actionBarSize. Click handlers installed in initView forward to listeners read at click time, so
 * these can be set or replaced at any point after construction. The navigation setters also set
 * the left icon.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.chart.util.DensityUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.utils.Util;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class DaXiangTitle extends Toolbar {
    private TextView titleView;
    private LinearLayout lspLayout;
    private TextView rightActionView;

    private int actionBarSize;
    private String rightActionText;
    private String title;
    private boolean lspVisible = false;

    private View.OnClickListener lspClickListener;
    private View.OnClickListener rightActionListener;


    public DaXiangTitle(Context context) {
        super(context);
        init(null, 0);
    }

    public DaXiangTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DaXiangTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Order matters: initView uses the fields that initAttrs fills.
     */
    private void init(AttributeSet attrs, int defStyle) {
        initAttrs(attrs, defStyle);
        initView();
    }

    /**
     * Only toggles visibility; if lspVisible was false at construction no click handler was
     * attached, so the shown area ignores taps.
     */
    public void changeLspVisible(boolean visible){
        if(lspLayout != null) {
            if (visible) {
                lspLayout.setVisibility(View.VISIBLE);
            } else {
                lspLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.DaXiangTitle, defStyle, 0);
        try {
            // The height is fixed at 56dp, not read from an attribute.
            actionBarSize = DensityUtil.convertDpToPx(this, 56);
            title = a.getString(R.styleable.DaXiangTitle_barTitle);
            rightActionText = a.getString(R.styleable.DaXiangTitle_rightActionText);
            lspVisible = a.getBoolean(R.styleable.DaXiangTitle_lspVisible, false);
        } finally {
            // In finally so the TypedArray is returned even if reading an attribute throws.
            a.recycle();
        }
    }

    public void setRightActionViewVisible(int visible) {
       if (rightActionView != null) {
            rightActionView.setVisibility(visible);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.da_xiang_title, this);

        setBackgroundColor(getResources().getColor(R.color.dx_blue_color));

        // When the view is inflated from XML, its parent applies its own layout params after the
        // constructor, replacing these.
        LayoutParams size = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                actionBarSize);
        setLayoutParams(size);

        titleView = (TextView) findViewById(R.id.common_toolbar_title);

        lspLayout = (LinearLayout) findViewById(R.id.ll_lsp);
        // When lspVisible is false the area keeps whatever visibility the layout gives it.
        if (lspVisible) {
            lspLayout.setVisibility(View.VISIBLE);
            lspLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (lspClickListener != null) {
                        lspClickListener.onClick(v);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        // A null or empty title leaves the layout's text unchanged.
        setActionTitle(title);

        rightActionView = (TextView) findViewById(R.id.common_toolbar_right_text_action);
        if (!TextUtils.isEmpty(rightActionText)) {
            // The right action shows for any non-empty text except 小秘书, which shows only when
            // Util.isShowChat is true; otherwise its visibility is left as the layout sets it.
            if (!"小秘书".equals(rightActionText) || Util.isShowChat(getContext())) {
                rightActionView.setVisibility(VISIBLE);
                rightActionView.setText(rightActionText);
                rightActionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (rightActionListener != null) {
                            rightActionListener.onClick(v);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        } else {
            rightActionView.setVisibility(GONE);
        }
    }

    /**
     * Null or empty is ignored, so this cannot clear an existing title.
     */
    public void setActionTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        // Always sets the back icon; use the two-argument overload to choose a different one.
        setNavigationIcon(R.drawable.ic_action_back);
        super.setNavigationOnClickListener(listener);
    }

    public void setNavigationOnClickListener(int leftIconRes, OnClickListener listener) {
        setNavigationIcon(leftIconRes);
        super.setNavigationOnClickListener(listener);
    }

    /**
     * Only stored: the handler installed in initView reads it at click time, so it has no effect
     * if the right action was not set up there.
     */
    public void setRightActionOnClickListener(OnClickListener rightActionListener) {
        this.rightActionListener = rightActionListener;
    }

    public void setLspClickListener(OnClickListener lspClickListener) {
        this.lspClickListener = lspClickListener;
    }
}
