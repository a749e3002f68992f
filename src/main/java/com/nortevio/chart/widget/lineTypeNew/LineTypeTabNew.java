/*
 * Shows a horizontal chart line-type tab made of an optional icon and a one-line label, configured
 * from XML attributes or from setters. Construction reads the attributes first, then initView
 * removes and rebuilds the children: normal tabs get icon plus text, while special tabs (negative
 * originalType) also get a trailing drop-down arrow. On each dispatchDraw the tab re-applies its
 * background and text color from the global ThemeConfig according to isSelected(). When selected,
 * the background is a SelectedBarShape whose bottom bar spans the icon and text. Icons are loaded
 * through a per-tab weak-reference cache keyed by resource id.
 */
package com.nortevio.chart.widget.lineTypeNew;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.util.DeviceUtil;

import java.lang.ref.WeakReference;

public class LineTypeTabNew extends LinearLayout {

    /**
     * Both sizes are used only for the drop arrow, scaled to two thirds: 15 * 2 / 3 = 10dp wide
     * and 10dp high.
     */
    private static int tjWidth = 15; //dp
    private static int tjHeight = 15; //dp
    /**
     * Used only as the left margin between the label and the drop arrow in initSpecial.
     */
    private static int tjMarginTop = 4;// 各个指标icon和文字的间距，单位dp
    /**
     * Passed to setTextSize(float), which reads the value as sp.
     */
    private static int textSizeSp = 15;// 文字大小
    private static int iconMarginRight = 3;// icon为左边的时候距右边文字的间隔
    public static final String LEVEL_STANDARD = "1"; // 普通指标
    public static final String LEVEL_ADVANCED = "2"; // 高级指标
    /**
     * tjIcon, qkIcon, ykIcon and byIcon feed the matching show methods; upIcon and specialIcon are
     * swapped on the drop arrow by switchSpecialIcon.
     */
    private static final int tjIcon = R.drawable.tj_background;
    private static final int qkIcon = R.drawable.qk_background;
    private static final int goldenStairIcon = R.drawable.ic_jt_hot;
    private static final int ykIcon = R.drawable.yk_background;
    private static final int byIcon = R.drawable.by_background;
    private static final int downIcon = R.drawable.down_arrow;
    private static final int upIcon = R.drawable.up_arrow;
    private static final int specialIcon = R.drawable.popup_more_selector;

    /**
     * Key returned by getLineType; lineTypeShow, by contrast, is the text put on the label.
     */
    private String lineType;
    private String lineLevel = "";
    private String lineTypeShow;
    /**
     * Negative values mark a special tab (see isSpecialType and the SPEC_TYPE constants); 0 is the
     * attribute default.
     */
    private int originalType = 0;// 其他
    public static final int SPEC_TYPE_MINUTE = -1;// 分时
    public static final int SPEC_TYPE_MORE = -2;// 更多
    public static final int SPEC_TYPE_GOLDEN = -3;// 黄金阶梯

    /**
     * Created lazily on the first unselected draw and then reused; selectedBackground is rebuilt
     * on every selected draw because the bar follows child positions.
     */
    private Drawable background;
    private Drawable selectedBackground;

    private boolean isIconLeft;
    private int iconRes;

    private ImageView icon;
    private ImageView iconDrop;
    /**
     * Weak references let cached drawables be collected; getIcon reloads an entry once its
     * referent is cleared.
     */
    private SparseArray<WeakReference<Drawable>> drawableCache = new SparseArray<>();

    /**
     * Recreated by every initView, so external references to an older TextView go stale after a
     * rebuild.
     */
    TextView textView;

    public LineTypeTabNew(Context context) {
        super(context);
        init(null, 0);
    }

    public LineTypeTabNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LineTypeTabNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Attributes must be read before initView, because the child set depends on originalType and
     * isIconLeft.
     */
    private void init(AttributeSet attrs, int defStyle) {
        initAttrs(attrs, defStyle);
        initView();
    }

    /**
     * 初始化属性
     */
    private void initAttrs(AttributeSet attrs, int defStyle) {
        // When attrs is null (code constructor), every read falls back to its default: null
        // strings, originalType 0, iconRes 0, icon on the left; lineLevel then becomes null,
        // replacing its "" initializer.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LineTypeTabNew, defStyle, 0);
        try {
            lineType = a.getString(R.styleable.LineTypeTabNew_lineTypeNew);
            lineLevel = a.getString(R.styleable.LineTypeTabNew_lineLevel);
            lineTypeShow = a.getString(R.styleable.LineTypeTabNew_lineTypeShowNew);
            originalType = a.getInteger(R.styleable.LineTypeTabNew_originalTypeNew, 0);
            iconRes = a.getResourceId(R.styleable.LineTypeTabNew_iconRes, 0);
            isIconLeft = a.getBoolean(R.styleable.LineTypeTabNew_isIconLeft, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally so the TypedArray is returned even when a read throws.
            a.recycle();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Both branches use HORIZONTAL; only the children that get built differ.
        if (!isSpecialType()) {
            setOrientation(HORIZONTAL);
            initNormal();
        } else {
            setOrientation(HORIZONTAL);
            initSpecial();
        }
    }

    private void initSpecial() {
        // 删除已有的view
        removeAllViews();
        // 1.初始化icon
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        // 用右边距控制左右icon的间隔
        if (isIconLeft)
            iconLp.setMargins(0, 0, (int) DeviceUtil.dp2px(getResources(), iconMarginRight), 0);
        else
            iconLp.setMargins((int) DeviceUtil.dp2px(getResources(), iconMarginRight), 0, 0, 0);
        // Views rebuilt here start hidden, so any icon shown before a setter-triggered rebuild
        // must be shown again afterwards.
        iconLp.gravity = Gravity.CENTER;

        icon = new ImageView(getContext());
        icon.setLayoutParams(iconLp);
        // Hidden until one of the show methods assigns a drawable.
        icon.setVisibility(GONE);

        // 2.初始化textView
        textView = new TextView(getContext());
        LayoutParams tvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        tvLp.gravity = Gravity.CENTER;
        textView.setLayoutParams(tvLp);
        // Limits the label to one line; initNormal uses setSingleLine instead.
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        textView.setText(lineTypeShow);
        textView.setTextSize(textSizeSp);


        // Child order decides the icon side; the icon margin set above always faces the text.
        if (isIconLeft) {
            addView(icon);
            addView(textView);
        } else {
            addView(textView);
            addView(icon);
        }

        // 3.初始化iconDrop
        LayoutParams iconDropLp = new LayoutParams((int) DeviceUtil.dp2px(getResources(), (float) (tjWidth * 2.0 / 3.0)), (int) DeviceUtil.dp2px(getResources(), (float) (tjHeight * 2.0 / 3.0)));
        // 用左margin控制文字和icon的间隔，tjMarginTop是值
        iconDropLp.setMargins((int) DeviceUtil.dp2px(getResources(), tjMarginTop), 0, 0, 0);
        // Arrow size comes from the tjWidth/tjHeight example above (10dp square), centered on the
        // row.
        iconDropLp.gravity = Gravity.CENTER;

        iconDrop = new ImageView(getContext());
        iconDrop.setLayoutParams(iconDropLp);
        // Starts with the default arrow; switchSpecialIcon replaces it with upIcon while the list
        // is showing.
        iconDrop.setImageDrawable(getIcon(specialIcon));
        // 黄金阶梯不显示下拉箭头
        if (originalType != SPEC_TYPE_GOLDEN)
            iconDrop.setVisibility(VISIBLE);
        else
            iconDrop.setVisibility(GONE);
        // Added last, so it sits after both icon and text whichever side the icon is on, e.g.
        // text, icon, arrow.
        addView(iconDrop);
    }

    /**
     * Builds the same icon and text pair as initSpecial but adds no drop arrow.
     */
    private void initNormal() {
        // 删除已有的view
        removeAllViews();
        // 1.初始化icon
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        // 用右边距控制左右icon的间隔
        if (isIconLeft)
            iconLp.setMargins(0, 0, (int) DeviceUtil.dp2px(getResources(), iconMarginRight), 0);
        else
            iconLp.setMargins((int) DeviceUtil.dp2px(getResources(), iconMarginRight), 0, 0, 0);

        iconLp.gravity = Gravity.CENTER;

        icon = new ImageView(getContext());
        icon.setLayoutParams(iconLp);
        icon.setVisibility(GONE);

        // 2.初始化textView
        textView = new TextView(getContext());
        // Two-argument LayoutParams leaves the weight at 0, matching the explicit 0 used for the
        // icon.
        LayoutParams tvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLp.gravity = Gravity.CENTER;
        textView.setLayoutParams(tvLp);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        textView.setText(lineTypeShow);
        textView.setTextSize(textSizeSp);

        if (isIconLeft) {
            addView(icon);
            addView(textView);
        } else {
            addView(textView);
            addView(icon);
        }
    }

    /**
     * Background and text color are reapplied after the children draw, reading ThemeConfig each
     * time, so selection or theme changes show on the next redraw; child bounds are settled by
     * then.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        switchBackground();
        switchTextColor();
    }

    /**
     * No-op for normal tabs; true shows the up arrow, false restores the default arrow.
     */
    public void switchSpecialIcon(boolean isShowListView) {
        if (isSpecialType()) {
            if (isShowListView)
                iconDrop.setImageDrawable(getIcon(upIcon));
            else
                iconDrop.setImageDrawable(getIcon(specialIcon));
        }
    }

    private void switchTextColor() {
        if (isSelected()) {
            textView.setTextColor(ThemeConfig.themeConfig.lineType.selected_text_color);
        } else {
            textView.setTextColor(ThemeConfig.themeConfig.lineType.text_color);
        }
    }

    /**
     * The bar spans from the leftmost shown child to the rightmost one; e.g. a visible left icon
     * at x=0 with text ending at x=60 gives a bar from 0 to 60, and a hidden icon gives textView's
     * own left and right.
     */
    private void switchBackground() {
        if (isSelected()) {
            boolean isPortrait = isPortrait();
            int left = 0;
            // The icon counts for the left edge only when it is visible and placed before the
            // text.
            if (null != icon && icon.getVisibility() == View.VISIBLE && isIconLeft) {
                left = icon.getLeft();
            } else {
                left = textView.getLeft();
            }

            int right = 0;
            if (isIconLeft) {
                right = textView.getRight();
            } else {
                if (null != icon && icon.getVisibility() == View.VISIBLE) {
                    right = icon.getRight();
                } else {
                    right = textView.getRight();
                }
            }
            // Bar height is 4dp; the top argument of 0 is stored, but draw does not read it.
            SelectedBarShape shape = new SelectedBarShape(left, 0, right, getHeight(), DeviceUtil.dp2px(getResources(), 4));
            shape.setBackgroundColor(ThemeConfig.themeConfig.lineType.background);
            shape.setSelectBackgroundColor(ThemeConfig.themeConfig.lineType.selected_background);
            shape.setIsPortrait(isPortrait);
            selectedBackground = new ShapeDrawable(shape);
            setBackgroundDrawable(selectedBackground);
        } else {
            if (background == null) {
                // Fills from the origin to getRight()/getBottom(), the tab's edges in its parent's
                // coordinates.
                background = new ShapeDrawable(new Shape() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAntiAlias(true);
                        paint.setColor(ThemeConfig.themeConfig.lineType.background);
                        canvas.drawRect(0, 0, getRight(), getBottom(), paint);
                    }
                });
            }
            setBackgroundDrawable(background);
        }
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public String getLineType() {
        return lineType;
    }

    public void hideIcon() {
        if (null != icon) {
            icon.setVisibility(GONE);
        }
    }

    public void showTj() {
        if (null != icon) {
            icon.setImageDrawable(getIcon(tjIcon));
            icon.setVisibility(View.VISIBLE);
        }
    }

    public void showQk() {
        if (null != icon) {
            icon.setImageDrawable(getIcon(qkIcon));
            icon.setVisibility(View.VISIBLE);
        }
    }

    public void showIcon() {
        if (null != icon && 0 != iconRes) {
            icon.setImageDrawable(getIcon(iconRes));
            icon.setVisibility(View.VISIBLE);
        }
    }

    public void showYk() {
        if (null != icon) {
            icon.setImageDrawable(getIcon(ykIcon));
            icon.setVisibility(View.VISIBLE);
        }
    }
    public void showBy() {
        if (null != icon) {
            icon.setImageDrawable(getIcon(byIcon));
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A hit needs both a cache entry and a live referent; otherwise the drawable is loaded and
     * cached, so repeated calls with one id return the same Drawable instance while it stays
     * referenced.
     */
    private Drawable getIcon(int iconId) {
        Drawable icon;
        if (drawableCache.get(iconId) != null && drawableCache.get(iconId).get() != null) {
            icon = drawableCache.get(iconId).get();
        } else {
            icon = getResources().getDrawable(iconId);
            drawableCache.put(iconId, new WeakReference<>(icon));
        }
        return icon;
    }

    /**
     * draw fills 0..right by 0..bottom with the theme background, then paints a selected-color bar
     * selectOffset tall along the bottom between left and right; e.g. bottom 120px and offset 12px
     * give a bar from y=108 to 120. Colors come straight from ThemeConfig, and both orientation
     * branches draw the same rectangle.
     */
    static class SelectedBarShape extends Shape {

        float left;
        float top;
        float right;
        float bottom;
        float selectOffset;
        boolean isPortrait;
        int backgroundColor, selectBackgroundColor;

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setSelectBackgroundColor(int selectBackgroundColor) {
            this.selectBackgroundColor = selectBackgroundColor;
        }

        public void setIsPortrait(boolean isPortrait) {
            this.isPortrait = isPortrait;
        }

        public SelectedBarShape(float left, float top, float right, float bottom, float offset) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.selectOffset = offset;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(ThemeConfig.themeConfig.lineType.background);
            canvas.drawRect(0, 0, right, bottom, paint);
            paint.setColor(ThemeConfig.themeConfig.lineType.selected_background);
            if (isPortrait) {
                float yOffset = bottom - selectOffset;
                canvas.drawRect(left, yOffset, right, bottom, paint);
            } else {
                float yOffset = bottom - selectOffset;
                canvas.drawRect(left, yOffset, right, bottom, paint);
            }
        }
    }

    /**
     * Only stores the key; the view is not rebuilt.
     */
    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    /**
     * The "" + concatenation turns a null label into the text "null"; textView exists once
     * construction finishes.
     */
    public void setLineTypeShowText(String lineTypeShow) {
        this.lineTypeShow = lineTypeShow;
        this.textView.setText("" + lineTypeShow);
    }

    public String getLineTypeShow() {
        return lineTypeShow;
    }

    public boolean isSpecialType() {
        if (originalType < 0) {
            return true;
        } else {
            return false;
        }
    }

    public int getOriginalType() {
        return originalType;
    }

    /**
     * Restores the fixed label of each special type without changing lineTypeShow; tabs with a
     * non-negative originalType keep their text.
     */
    public void resetText() {
        if (originalType == SPEC_TYPE_MINUTE) {
            textView.setText("太极线");
        } else if (originalType == SPEC_TYPE_MORE) {
            textView.setText("更多");
        } else if (originalType == SPEC_TYPE_GOLDEN) {
            textView.setText("黄金阶梯");
        }
    }

    public String getLineLevel() {
        return lineLevel;
    }

    public void setLineLevel(String lineLevel) {
        this.lineLevel = lineLevel;
    }

    /**
     * Rebuilding switches between the normal and special layout; the label is restored from
     * lineTypeShow, but icons come back hidden.
     */
    public void setOriginalType(int originalType) {
        this.originalType = originalType;
        initView();
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
        initView();
    }

    public void setIconLeft(boolean iconLeft) {
        isIconLeft = iconLeft;
        initView();
    }

    /**
     * Sets both fields before one rebuild, then shows iconRes if it is non-zero.
     */
    public void setIconResAndIsLeft(int iconRes, boolean iconLeft) {
        this.iconRes = iconRes;
        isIconLeft = iconLeft;
        initView();
        showIcon();
    }

}
