/*
 * Hosts a horizontally scrolling row of chart line-type tabs and turns taps on them into line-type
 * change notifications. After a subclass inflates its layout from the constructor, initTabsParams
 * works out the category flags and golden-stair permission, lets the subclass fill the tabs map,
 * spreads spare width across the visible tabs, selects the avg tab and wires the click handlers. A
 * click scrolls the tab into view and then either hands it to selectedTabOrNot or goes through
 * refreshTabs, which swaps selection state and icons before calling the listener. Fading cover
 * images at both edges follow the scroll offset through adjustCover. currentLineLevel and the
 * hasBy and hasGoldenStair flags are static, so every container instance shares them.
 */
package com.nortevio.chart.widget.lineTypeNew;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortevio.chart.R;
import com.nortevio.chart.config.CustomIndexPermission;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.config.UserPermission;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.util.DensityUtil;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.widget.ObservableScrollView;
import com.nortevio.chart.widget.TypeIndexWindow;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Line type tab container.
 */
public abstract class LineTypeTabNewBaseContainer extends RelativeLayout {
    private static final String TAG = "LineTypeTabContainer";

    /**
     * Shared by all instances; it is set from the clicked tab's line level and used to choose the
     * golden-stair icon and, in subclasses, to build the map key of a golden-stair tab.
     */
    protected static String currentLineLevel = "";
    /**
     * Read by subclasses in initTabs to decide whether the by tab and the golden-stair tabs are
     * shown; nothing in this class assigns them.
     */
    protected static boolean hasBy = false;
    protected static boolean hasGoldenStair = false;
    /**
     * Refreshed on each initTabsParams call; the value 2 makes refreshTabs treat the jt60m tab as
     * golden stair, and any value above 1 hides the standard tab in the landscape subclass.
     */
    protected int goldenStairPermission;

    /**
     * Called from the constructor through init, before any subclass field initializers run, so
     * implementations should only inflate children into this view.
     */
    public abstract void inflateLayout(Context context);

    /**
     * Must put every tab into tabs, including one under the avg key, because initTabsParams
     * selects that entry right afterwards.
     */
    public abstract void initTabs(String categoryId, boolean tjCategory);

    /**
     * Called by the click handler for tabs whose original type is not 0; the returned tab becomes
     * tempTab and its line type is read at once.
     */
    public abstract LineTypeTabNew selectedTabOrNot(LineTypeTabNew tabNew);


    public LineTypeTabNewBaseContainer(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LineTypeTabNewBaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LineTypeTabNewBaseContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Keyed by line-type value; subclasses may append a suffix to the key, as the landscape
     * container does with the line level.
     */
    protected Map<String, LineTypeTabNew> tabs = new HashMap<>();
    /**
     * Last tapped tab, the one scrollTabToCenter brings into view.
     */
    private LineTypeTabNew tempTab;
    /**
     * Starts as the logging EMPTY listener, so onLineTypeChanged can be called without a null
     * check.
     */
    private OnLineTypeChangeListener listener = OnLineTypeChangeListener.EMPTY;
    protected LineTypeTabNew currentTab;
    protected boolean tjCategory = false;
    protected ObservableScrollView scrollView;
    private ImageView ivCoverLeft;
    protected ImageView ivCoverRight;

    public void setOnLineTypeChangeListener(final OnLineTypeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The layout must be inflated before the scroll view and cover images are looked up by id; if
     * the layout has no scroll view, no scroll listener is attached and the covers never fade.
     */
    private void init(final Context context, AttributeSet attrs, int defStyleAttr) {
        initAttrs(attrs, defStyleAttr);
        inflateLayout(context);
        scrollView = (ObservableScrollView) findViewById(R.id.sv_scroll);
        ivCoverLeft = (ImageView) findViewById(R.id.iv_cover_left);
        ivCoverRight = (ImageView) findViewById(R.id.iv_cover_right);
        if (scrollView != null) {
            scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

                @Override
                public void onScrollChanged(ObservableScrollView sv, int x, int y, int oldX, int oldY) {
                    // Skips the update when either cover image is missing from the layout.
                    if (context == null
                            || sv == null
                            || ivCoverLeft == null
                            || ivCoverRight == null) {
                        return;
                    }
                    adjustCover(sv);
                }
            });
        }
    }

    /**
     * Must be called after construction and before tabs are used, since this is where tabs gets
     * filled for show, refreshTabs and setIndexPermissions. The eight listed category ids set
     * tjCategory to true; any other id, or null, sets it to false.
     */
    public void initTabsParams(String categoryId) {
        Log.d(TAG, "categoryId >>> " + categoryId);
        if (categoryId != null
                && (categoryId.equals("PMEC.GDAGV")
                || categoryId.equals("PMEC.GDAG")
                || categoryId.equals("JG.263")
                || categoryId.equals("JG.264")
                || categoryId.equals("JG.265")
                || categoryId.equals("JG.266")
                || categoryId.equals("JG.267")
                || categoryId.equals("JG.268"))) {
            tjCategory = true;
        } else {
            tjCategory = false;
        }
        Log.d(TAG, "tjCategory >>> " + tjCategory);
        goldenStairPermission = queryGoldenStairPermission(categoryId);
        Log.d(TAG, "goldenStairPermission >>> " + goldenStairPermission);
        initTabs(categoryId, tjCategory);

        // Runs after initTabs because the subclass sets tab visibility there, and only visible
        // tabs are measured.
        fixMargin();

        // Requires initTabs to have stored a tab under the avg key.
        currentTab = tabs.get(LineType.avg.value);
        currentTab.setSelected(true);

        // Each call sets a fresh listener on every tab, replacing any from an earlier call.
        for (View view : tabs.values()) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every return path calls onClickEventExit to match this enter call.
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (!(v instanceof LineTypeTabNew)) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    tempTab = (LineTypeTabNew) v;
                    // A second tap on the already selected plain tab (original type 0) does
                    // nothing; special tabs still go on to selectedTabOrNot.
                    if (v.getId() == currentTab.getId() && tempTab.getOriginalType() == 0) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    // With false, a plain tab is centred while a special tab is only scrolled far
                    // enough to be fully visible.
                    scrollTabToCenter(false);
                    if (tempTab.getOriginalType() != 0) {
                        tempTab = selectedTabOrNot((LineTypeTabNew) v);
                        // For mm, mp and jt the handler stops here without calling refreshTabs.
                        if (tempTab.getLineType().equals(LineType.mm.value)
                                || tempTab.getLineType().equals(LineType.mp.value)
                                || tempTab.getLineType().equals(LineType.jt.value)) {
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                    } else {
                        // The level is stored before refreshTabs because refreshTabs reads it to
                        // pick the golden-stair icon.
                        currentLineLevel = ((LineTypeTabNew) v).getLineLevel();
                        refreshTabs((LineTypeTabNew) v);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        drawBorder();
    }

    /**
     * Reads the user's jt60m permission for the category; with several entries the last one wins,
     * and a null or empty list gives 0.
     */
    private int queryGoldenStairPermission(String categoryId) {
        List<CustomIndexPermission> jt60mList = IndexPermissionHelper
                .getIndexPermissions(categoryId, LineType.jt60m.value);
        int permission = 0;
        if (jt60mList != null && jt60mList.size() != 0) {
            for (CustomIndexPermission customIndexPermission : jt60mList) {
                permission = customIndexPermission.permissionOfUser;
            }
        }
        return permission;
    }

    /**
     * currentTab is reassigned before the null check, so a tab whose line type LineType.getByValue
     * does not know becomes current without any visual change or listener call.
     */
    public void refreshTabs(final LineTypeTabNew currentTabNew) {
        LineTypeTabNew preTab = currentTab;
        currentTab = currentTabNew;
        LineType preLineType = LineType.getByValue(preTab.getLineType());
        LineType currentLineType = LineType.getByValue(currentTab.getLineType());
        if (currentLineType != null) {
            // A minute-type tab hides its icon when it loses selection.
            if (preTab.getOriginalType() == LineTypeTabNew.SPEC_TYPE_MINUTE) {
                preTab.hideIcon();
            }
            preTab.setSelected(false);
            preTab.resetText();
            currentTab.setSelected(true);
            // A tab counts as golden stair if its original type says so or, with permission 2, if
            // its line type is jt60m; the newly selected golden tab gets a level icon and 8dp
            // right padding, while a golden tab being left returns to the hot icon and 0 padding.
            if (currentTab.getOriginalType() == LineTypeTabNew.SPEC_TYPE_GOLDEN ||
                    (goldenStairPermission == 2 && TextUtils.equals(currentTab.getLineType(), LineType.jt60m.value))) {
                try {
                    // An empty or unknown level falls to the advanced icon, the same as
                    // LEVEL_ADVANCED.
                    switch (currentLineLevel) {
                        case LineTypeTabNew.LEVEL_STANDARD:
                            currentTab.setIconResAndIsLeft(R.drawable.ic_jt_standard, false);
                            break;
                        case LineTypeTabNew.LEVEL_ADVANCED:
                            currentTab.setIconResAndIsLeft(R.drawable.ic_jt_advanced, false);
                            break;
                        default:
                            currentTab.setIconResAndIsLeft(R.drawable.ic_jt_advanced, false);
                            break;
                    }
                    currentTab.setPadding(currentTab.getPaddingLeft(), currentTab.getPaddingTop(), DensityUtil.convertDpToPx(this, 8), currentTab.getPaddingBottom());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (preTab.getOriginalType() == LineTypeTabNew.SPEC_TYPE_GOLDEN ||
                    (goldenStairPermission == 2 && TextUtils.equals(preTab.getLineType(), LineType.jt60m.value))) {
                preTab.setIconResAndIsLeft(R.drawable.ic_jt_hot, false);
                preTab.setPadding(preTab.getPaddingLeft(), preTab.getPaddingTop(), DensityUtil.convertDpToPx(this, 0), preTab.getPaddingBottom());
            }
            if (currentTab.getOriginalType() == LineTypeTabNew.SPEC_TYPE_MINUTE
                    || currentTab.getOriginalType() == LineTypeTabNew.SPEC_TYPE_MORE
                    || currentTab.getOriginalType() == LineTypeTabNew.SPEC_TYPE_GOLDEN) {
                // currentTabNew is the same object as currentTab here, so the tab's own show text
                // is written back to its label.
                currentTab.setLineTypeShowText(currentTabNew.getLineTypeShow());
                if (currentTab.getOriginalType() == LineTypeTabNew.SPEC_TYPE_MINUTE) {
                    currentTab.showTj();
                }
            }
            // The listener is called last, after the views already show the new state.
            listener.onLineTypeChanged(currentLineType, preLineType);
        }
    }

    /**
     * The background fills the view with the theme colour and draws 1dp theme-coloured lines along
     * the top and bottom edges; width and height are read at draw time, so it follows later size
     * changes.
     */
    protected void drawBorder() {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ThemeConfig.themeConfig.lineType.background);
                float left = 0;
                float top = 0;
                float right = getWidth();
                float bottom = getHeight();
                canvas.drawRect(left, top, right, bottom, paint);

                paint.setColor(ThemeConfig.themeConfig.lineType.border_color);
                paint.setStrokeWidth(DeviceUtil.dp2px(getResources(), 1.0F));

                if (isPortrait()) {
                    canvas.drawLine(left, top, right, top, paint);
                    canvas.drawLine(left, bottom, right, bottom, paint);
                } else {
                    canvas.drawLine(left, top, right, top, paint);
                    canvas.drawLine(left, bottom, right, bottom, paint);
                }
            }
        });
        setBackgroundDrawable(shapeDrawable);
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {

    }

    /**
     * For each tab the icon is hidden first and then rebuilt from the category's permissions,
     * using only entries with hasIndex: TJ is shown only in landscape, QK shows the Yk badge for
     * serverId 1 and Qk otherwise, QKT always shows Qk, and GOLDEN_STAIR shows the icon.
     */
    public void setIndexPermissions(String categoryId) {
        for (LineTypeTabNew tab : tabs.values()) {
            List<CustomIndexPermission> customIndexPermissions = IndexPermissionHelper
                    .getIndexPermissions(categoryId, tab.getLineType());
            tab.hideIcon();

            if (!customIndexPermissions.isEmpty()) {
                for (CustomIndexPermission customIndexPermission : customIndexPermissions) {
                    if (customIndexPermission.hasIndex) {
                        if (customIndexPermission.indexType.equals("TJ") && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            tab.showTj();
                        }
                        if (customIndexPermission.indexType.equals("QK")) {
                            if (UserPermission.getInstance().serverId == 1) {
                                tab.showYk();
                            } else {
                                tab.showQk();
                            }
                        }
                        if (customIndexPermission.indexType.equals("BY")) {
                        }
                        if (customIndexPermission.indexType.equals("QKT")) {
                            tab.showQk();
                        }
                        if (customIndexPermission.indexType.equals("GOLDEN_STAIR")) {
                            tab.showIcon();
                        }
                    }
                }
            }
        }
    }

    /**
     * performClick runs the same handler as a tap, so scrolling, refreshTabs and the listener all
     * follow; lineType must have a tab under its plain value.
     */
    public void show(LineType lineType) {
        tabs.get(lineType.value).performClick();
    }

    public interface OnLineTypeChangeListener {
        /**
         * Logs the change only, so the container works before any listener is set.
         */
        OnLineTypeChangeListener EMPTY = new OnLineTypeChangeListener() {
            @Override
            public void onLineTypeChanged(LineType currentLineType, LineType preLineType) {
                Log.d(TAG, "===currentLineType: " + currentLineType.value + ", preLineType: " + preLineType.value);
            }
        };

        void onLineTypeChanged(LineType currentLineType, LineType preLineType);
    }

    public LineTypeTabNew getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(LineTypeTabNew currentTab) {
        this.currentTab = currentTab;
    }

    public static String getCurrentLineLevel() {
        return currentLineLevel;
    }

    public static void setCurrentLineLevel(String currentLineLevel) {
        LineTypeTabNewBaseContainer.currentLineLevel = currentLineLevel;
    }

    /**
     * When the tabs' natural width is below screen width plus one banner width, the difference is
     * shared as extra side padding on each visible tab and the right cover is hidden. E.g. screen
     * 1080, content 900 and 4 visible tabs: fixPadding = 180 / 4 / 2 = 22; the first tab gets 26
     * on the left and 22 on the right, the others 22 on each side, adding 180 in all.
     */
    private void fixMargin() {
        Log.i("fixMargin", ">>>>>> fixMargin Start: ");
        // The catch also covers the case of no visible child, where the division by the visible
        // count throws and no padding changes.
        try {
            if (scrollView == null) {
                return;
            }
            ViewGroup llView = (ViewGroup) scrollView.getChildAt(0);
            if (llView == null) {
                return;
            }
            int scrollViewWidth = getScrollViewWidth();
            Log.i("fixMargin", "scrollViewWidth: " + scrollViewWidth);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            Log.i("fixMargin", "    screenWidth: " + screenWidth);
            // Stops when nothing was measured or the display width is not known.
            if (scrollViewWidth <= 0 || screenWidth <= 0) {
                return;
            }

            // 只有当内容宽度不超过屏幕宽度加一个banner宽度时才重新分配padding
            int overRange = getResources().getDimensionPixelSize(R.dimen.linetype_banner_width);
            // Content wider than the screen but within that margin gives a negative difference, so
            // paddings shrink instead of grow.
            if (scrollViewWidth < screenWidth + overRange) {
                int childViewCount = llView.getChildCount();
                Log.i("fixMargin", " childViewCount: " + childViewCount);
                // 获取可见按钮个数，用于计算按钮的padding
                ArrayList<Integer> visibleIndex = new ArrayList<>();
                for (int i = 0; i < childViewCount; i++) {
                    View childView = llView.getChildAt(i);
                    if (childView.getVisibility() == View.VISIBLE) {
                        visibleIndex.add(i);
                    }
                }
                Log.i("fixMargin", "   visibleCount: " + visibleIndex.size());

                //计算需要填充的padding
                int fixPadding = (screenWidth - scrollViewWidth)
                        / visibleIndex.size()
                        / 2;
                Log.i("fixMargin", "     fixPadding: " + fixPadding);

                View firstChild = llView.getChildAt(visibleIndex.get(0));
                // The first tab takes the remainder left by the integer division, so the added
                // padding sums exactly to the width difference.
                int fixPaddingLeft = (screenWidth - scrollViewWidth)
                        - visibleIndex.size() * fixPadding * 2
                        + fixPadding;
                firstChild.setPadding(firstChild.getPaddingLeft() + fixPaddingLeft,
                        firstChild.getPaddingTop(),
                        firstChild.getPaddingRight() + fixPadding,
                        firstChild.getPaddingBottom());
                for (int i = 1; i < visibleIndex.size(); i++) {
                    View childView = llView.getChildAt(visibleIndex.get(i));
                    childView.setPadding(
                            childView.getPaddingLeft() + fixPadding,
                            childView.getPaddingTop(),
                            childView.getPaddingRight() + fixPadding,
                            childView.getPaddingBottom());
                }
                if (ivCoverRight != null) {
                    ivCoverRight.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("fixMargin", "<<<<<< fixMargin End.\n ");
    }

    /**
     * Sums the natural width plus horizontal margins of the visible children inside the scroll
     * view's first child; it needs scrollView to be non-null and margin layout params on the
     * children, and it remeasures on every call, including each scroll event.
     */
    private int getScrollViewWidth() {
        int scrollViewWidth = 0;
        ViewGroup llView = (ViewGroup) scrollView.getChildAt(0);
        if (llView != null) {
            int childViewCount = llView.getChildCount();
            for (int i = 0; i < childViewCount; i++) {
                View childView = llView.getChildAt(i);
                if (childView.getVisibility() == View.VISIBLE) {
                    // 以不受限的方式测量，得到按钮自身宽度
                    childView.measure(0, 0);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
                    int leftMargin = layoutParams.leftMargin;
                    int rightMargin = layoutParams.rightMargin;
                    int childWidth = childView.getMeasuredWidth() + leftMargin + rightMargin;
                    scrollViewWidth += childWidth;
                    Log.i("fixMargin", "  |- childWidth: " + childWidth);
                }
            }
        }
        return scrollViewWidth;
    }

    /**
     * Each cover fades in over the first half banner width of scrolling away from its edge and
     * stays at alpha 1 beyond that. E.g. coverWidth 20 and scrollX 10 give a left alpha of 0.5;
     * with content 1500, screen 1080 and scrollX 410, the right alpha is (1500 - 410 - 1080) / 20
     * = 0.5.
     */
    private void adjustCover(ObservableScrollView sv) {
        if (ivCoverLeft == null || ivCoverRight == null) {
            return;
        }
        // Making both covers visible undoes the GONE that fixMargin may set on the right cover.
        ivCoverLeft.setVisibility(VISIBLE);
        ivCoverRight.setVisibility(VISIBLE);
        int scrollX = sv.getScrollX();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int scrollViewWidth = getScrollViewWidth();
        int coverWidth = (int) (getResources().getDimension(R.dimen.linetype_banner_width) / 2);
        if (scrollX < coverWidth) {
            float alpha = (float) scrollX / coverWidth;
            if (alpha < 0) {
                alpha = 0;
            }
            ivCoverLeft.setAlpha(alpha);
        } else if (ivCoverLeft.getAlpha() != 1) {
            ivCoverLeft.setAlpha(1f);
        }

        if (scrollX + screenWidth > scrollViewWidth - coverWidth) {
            float alpha = (float) (scrollViewWidth - scrollX - screenWidth) / coverWidth;
            if (alpha < 0) {
                alpha = 0;
            }
            ivCoverRight.setAlpha(alpha);
        } else if (ivCoverRight.getAlpha() != 1) {
            ivCoverRight.setAlpha(1f);
        }
    }

    public void dismissPopup() {
        TypeIndexWindow.getInstance().dismiss();
    }

    /**
     * @param isFromPopup 为true时将tempTab滚动到居中位置，否则仅在tempTab超出可见区域时滚动
     */
    protected void scrollTabToCenter(boolean isFromPopup) {
        if (tempTab == null
                || scrollView == null) {
            return;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int scrollViewWidth = getScrollViewWidth();
        // Nothing scrolls when all tabs fit on the screen.
        if (scrollViewWidth > screenWidth) {
            if (tempTab.getOriginalType() == 0 || isFromPopup) {
                // Places the tab's left edge at (screen - tab width) / 2; e.g. left 800, width
                // 120, screen 1080 and scrollX 100 give 800 - 480 - 100 = 220.
                int distance = tempTab.getLeft()
                        - (screenWidth - tempTab.getMeasuredWidth()) / 2
                        - scrollView.getScrollX();
                scrollView.smoothScrollBy(distance, 0);
            } else {
                // Scrolls only by the amount the tab extends past the left or right screen edge.
                int leftDistance = tempTab.getLeft() - scrollView.getScrollX();
                if (leftDistance < 0) {
                    scrollView.smoothScrollBy(leftDistance, 0);
                }
                int rightDistance = tempTab.getRight() - screenWidth - scrollView.getScrollX();
                if (rightDistance > 0) {
                    scrollView.smoothScrollBy(rightDistance, 0);
                }
            }
            // Sets the covers for the current offset; scroll callbacks during the smooth scroll
            // update them again.
            adjustCover(scrollView);
        }
    }
}
