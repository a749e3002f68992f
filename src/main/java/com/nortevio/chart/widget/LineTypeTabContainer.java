/*
 * Shows a strip of chart-period tabs, keeps one of them marked selected, and reports each change
 * of selection to a listener. Construction inflates one of two layouts and registers the tab views
 * in a map keyed by LineType value strings. It then marks the average tab selected and gives each
 * registered view the same click handler. A click, whether from the user or from show(), swaps the
 * selected tab and calls the listener with the new and previous types. setIndexPermissions reuses
 * the same map to put index icons on tabs, and the background shape draws a fill plus edge lines
 * that depend on orientation.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nortevio.chart.R;
import com.nortevio.chart.config.CustomIndexPermission;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.config.UserPermission;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.util.DeviceUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineTypeTabContainer extends LinearLayout {
    private static final String TAG = "LineTypeTabContainer";

    /**
     * Keyed by LineType.value. The 60-minute view is stored under both k60m and jt60m, so values()
     * holds it twice and loops over the map visit it twice. The iteration order of this HashMap is
     * unspecified.
     */
    private Map<String, LineTypeTab> tabs = new HashMap<>();
    /**
     * Starts as the average tab and is replaced on each accepted click. The click handler compares
     * ids against it to ignore repeat clicks.
     */
    private LineTypeTab currentTab;
    /**
     * Defaults to the logging EMPTY listener, so a click before any listener is set still has a
     * target.
     */
    private OnLineTypeChangeListener listener = OnLineTypeChangeListener.EMPTY;

    /**
     * Read during construction by init and inflateLayout, so its value at that moment decides both
     * the layout and whether the 120-minute tab is registered.
     */
    private boolean tjCategory = false;

    public LineTypeTabContainer(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LineTypeTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LineTypeTabContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void setOnLineTypeChangeListener(OnLineTypeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Order matters: the layout must be inflated before findViewById can find the tabs, and the
     * map must be filled before the default selection and the click wiring read it.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        initAttrs(attrs, defStyle);
        inflateLayout(context);
        tabs.put(LineType.avg.value, (LineTypeTab) findViewById(R.id.tv_AVG));
        tabs.put(LineType.k1d.value, (LineTypeTab) findViewById(R.id.tv_1d));
        tabs.put(LineType.k5m.value, (LineTypeTab) findViewById(R.id.tv_5m));
        tabs.put(LineType.k15m.value, (LineTypeTab) findViewById(R.id.tv_15m));
        tabs.put(LineType.k30m.value, (LineTypeTab) findViewById(R.id.tv_30m));
        tabs.put(LineType.k60m.value, (LineTypeTab) findViewById(R.id.tv_60m));
        // This is the same view as k60m. A click on it reports whatever LineType the tab returns
        // from getLineType, not the key it was stored under.
        tabs.put(LineType.jt60m.value, (LineTypeTab) findViewById(R.id.tv_60m));

        if (!tjCategory) {
            tabs.put(LineType.k120m.value, (LineTypeTab) findViewById(R.id.tv_120m));
        }

        tabs.put(LineType.k180m.value, (LineTypeTab) findViewById(R.id.tv_180m));
        tabs.put(LineType.k240m.value, (LineTypeTab) findViewById(R.id.tv_240m));

        tabs.put(LineType.avg2d.value, (LineTypeTab) findViewById(R.id.tv_AVG2));
        tabs.put(LineType.k1w.value, (LineTypeTab) findViewById(R.id.tv_1w));
        tabs.put(LineType.k1M.value, (LineTypeTab) findViewById(R.id.tv_1M));

        // Selects the average tab without calling the listener; only clicks notify.
        currentTab = tabs.get(LineType.avg.value);
        currentTab.setSelected(true);

        for (View tab : tabs.values()) {
            // The 60-minute view appears twice in values(), so its listener is assigned twice and
            // the second assignment replaces the first.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every return path below calls the exit hook, so each enter call on the
                    // tracing engine is paired with an exit.
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (!(v instanceof LineTypeTab)) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    if (v.getId() == currentTab.getId()) {// 如果是同一个 tab，直接返回
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    // currentTab is switched before the type lookup, so the previous tab is kept
                    // in preTab for deselection and for reporting the old type.
                    LineTypeTab preTab = currentTab;
                    currentTab = (LineTypeTab) v;

                    LineType preLineType = LineType.getByValue(preTab.getLineType());
                    LineType currentLineType = LineType.getByValue(currentTab.getLineType());
                    // If the clicked tab's value maps to no LineType, the handler ends before the
                    // selected flags change or the listener is called.
                    if (currentLineType == null) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    preTab.setSelected(false);
                    currentTab.setSelected(true);
                    // Arguments are passed as the new type first and the previous type second,
                    // matching the interface's parameter order.
                    listener.onLineTypeChanged(currentLineType, preLineType);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        drawBorder();
    }

    protected void drawBorder() {
        // Inside the anonymous Shape, getWidth and getHeight are the Shape's own size, which
        // ShapeDrawable sets from its bounds. The theme colours are read again on every draw, so
        // the next redraw picks up theme changes.
        setBackgroundDrawable(new ShapeDrawable(new Shape() {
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
                paint.setStrokeWidth(DeviceUtil.dp2px(getResources(), 1));
                // In portrait the 1dp lines run along the top and bottom edges; otherwise they run
                // down the left and right edges.
                if (isPortrait()) {
                    canvas.drawLine(left, top, right, top, paint);
                    canvas.drawLine(left, bottom, right, bottom, paint);
                } else {
                    canvas.drawLine(left, top, left, bottom, paint);
                    canvas.drawLine(right, top, right, bottom, paint);
                }
            }
        }));
    }

    protected boolean isPortrait() {
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        // Any orientation other than portrait, including undefined, returns false, so the
        // side-line border is used.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    /**
     * The children are attached directly to this container because it is passed as the root, which
     * is why findViewById on this view reaches the tabs.
     */
    protected void inflateLayout(Context context) {
        if (tjCategory) {
            LayoutInflater.from(context).inflate(R.layout.widget_line_type_tab_container_tj, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.widget_line_type_tab_container, this);
        }
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {

    }

    public void setIndexPermissions(String sid) {
        // Each tab is cleared with hideIcon first and then gets one icon for each matching
        // permission entry with hasIndex set. An empty list leaves the tab with no icon. The
        // 60-minute view is processed once per key, and each pass reads the same lookup.
        for (LineTypeTab lineTypeTab : tabs.values()) {
            List<CustomIndexPermission> indexPermissions = IndexPermissionHelper.getIndexPermissions(sid, lineTypeTab.getLineType());
            lineTypeTab.hideIcon();
            if (!indexPermissions.isEmpty()) {
                for (CustomIndexPermission indexPermission : indexPermissions) {
                    if (indexPermission.hasIndex) {

                        if (indexPermission.indexType.equals("TJ")) {
                            lineTypeTab.showTj();
                        }
                        if (indexPermission.indexType.equals("QK")) {
                            // For QK, showYk is used when the UserPermission serverId is 1 and
                            // showQk for any other id. QKT uses showQk regardless of serverId.
                            if (UserPermission.getInstance().serverId == 1) {
                                lineTypeTab.showYk();
                            } else {
                                lineTypeTab.showQk();
                            }
                        }

                        if (indexPermission.indexType.equals("BY")) {
                            lineTypeTab.showBy();
                        }
                        if (indexPermission.indexType.equals("QKT")) {
                            lineTypeTab.showQk();
                        }
                        if (indexPermission.indexType.equals("GOLDEN_STAIR")) {
                        }

                    }
                }
            }
        }

    }


    /**
     * Goes through performClick, so selection and the listener callback follow the click path, and
     * asking for the type that is already selected does nothing. lineType must be one of the types
     * registered in init.
     */
    public void show(LineType lineType) {
        LineTypeTab tab = tabs.get(lineType.value);
        tab.performClick();
    }

    public interface OnLineTypeChangeListener {
        void onLineTypeChanged(LineType currentLineType, LineType preLineType);

        /**
         * Logs each change at debug level. It stays in use until setOnLineTypeChangeListener
         * supplies another listener.
         */
        OnLineTypeChangeListener EMPTY = new OnLineTypeChangeListener() {
            @Override
            public void onLineTypeChanged(LineType currentLineType, LineType preLineType) {
                Log.d(TAG, "===currentLineType: " + currentLineType.value
                        + ", preLineType: " + preLineType.value);
            }
        };
    }
}
