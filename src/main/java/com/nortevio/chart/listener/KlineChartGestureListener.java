/*
 * Turns MPAndroidChart gestures on a k-line chart into a visible window of item indices, from
 * startIndex up to endIndex, where endIndex never exceeds dataSize. It then passes that window to
 * registered GestureObservers. Drags move the window in whole data spacings and scaling resizes it
 * to 20 to 160 items, with observers told "drag" or "scale". A long press turns on crosshair mode:
 * drags then move the highlight, and scaling is ignored until a single tap turns it off. Near the
 * older end an OnPagingListener is asked for history, and past the newest end for future data; the
 * owner then calls fixDataSizeForHistory or fixDataSize.
 */
package com.nortevio.chart.listener;

import android.database.Observable;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.nortevio.chart.ChartFragment;

import org.joda.time.DateTime;

/**
 * k线图手势监听器，需根据业务在该回调实现加载更多功能；
 * 注意！该类实现了OnChartGestureListener，并且在回调中加入了十字线消失功能；
 * 使用时，请不要再调用MPAndroidChart原生接口：setOnChartGestureListener, removeOnChartGestureListener
 */
public class KlineChartGestureListener implements OnChartGestureListener {

    private static final String TAG = "KlineGestureListener";
    public static final int DEFAULT_DATA_NUMBER = 66;
    private static final int MAX_DATA_NUMBER_ONE_PAGE = 160;
    private static final int MIN_DATA_NUMBER_ONE_PAGE = 20;
    public static final String GESTURE_DRAG = "drag";
    public static final String GESTURE_SCALE = "scale";
    /**
     * Once a drag puts the start index at 50 or below, history is requested.
     */
    private static final int INDEX_TO_QUERY_HISTORY = 50;

    /**
     * 开始点
     */
    private PointF startPoint;

    /**
     * Drag distance in unscaled pixels already turned into whole index steps since onDown;
     * subtracting it makes each event act only on new movement.
     */
    private float movedPx;
    private int startIndex;
    private int endIndex;
    private int dataSize;
    /**
     * Items per page, set by scaling, initDataSize and setStartIndex; used to rebuild the end when
     * the start is clamped to 0.
     */
    private int dataNumberOnePage;

    private Handler handler;
    /**
     * 是否显示十字线
     */
    private boolean showingHighlight;

    private final GestureObservable observable = new GestureObservable();
    /**
     * Starts as the no-op EMPTY; removePagingListener sets it to null, which onDrag checks before
     * each call.
     */
    private OnPagingListener pagingListener = OnPagingListener.EMPTY;

    public KlineChartGestureListener() {
        dataNumberOnePage = DEFAULT_DATA_NUMBER;
        startPoint = new PointF();
        movedPx = 0;
    }

    public KlineChartGestureListener(Handler handler) {
        this();
        this.handler = handler;
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        // Only the first long press turns the crosshair on; while it shows, drags move it instead.
        if (!showingHighlight) {
            showingHighlight = true;
            performHighlight(me);
        }
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        if (handler != null) {
            handler.sendEmptyMessage(ChartFragment.GESTURE_CODE_DOUBLE_TAP);
        }
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        // A single tap first closes the crosshair, then still posts GESTURE_CODE_SINGLE_TAP.
        if (showingHighlight) {
            showingHighlight = false;
            hideHighlight();
        }

        if (handler != null) {
            handler.sendEmptyMessage(ChartFragment.GESTURE_CODE_SINGLE_TAP);
        }
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(float scaleX, float scaleY, BarLineChartBase chart) {
        // Scaling changes nothing while the crosshair is shown.
        if (!showingHighlight) {
            DataRenderer renderer = chart.getRenderer();
            float spaceBetweenData = renderer.xDistanceBetweenData();
            float scaledSpaceBetweenData = spaceBetweenData * scaleX;
            float contentWidth = chart.getViewPortHandler().contentWidth();

            // Example: content width 800, spacing 10 and scaleX 2 give 800 / 20 = 40 items; below
            // 20 becomes 20 and above 160 becomes 160, and ceil rounds a fraction up.
            float scaleDataNumberOnePage = Math.max(contentWidth / scaledSpaceBetweenData, MIN_DATA_NUMBER_ONE_PAGE);
            dataNumberOnePage = (int) Math.ceil(Math.min(scaleDataNumberOnePage, MAX_DATA_NUMBER_ONE_PAGE));

            // At the oldest edge the window grows or shrinks at its end; otherwise the end stays
            // and the start moves, so the newest visible item stays in place.
            if (startIndex == 0) {
                endIndex = limitEndIndex(startIndex + dataNumberOnePage);
            } else {
                startIndex = limitStartIndex(endIndex - dataNumberOnePage);
            }

            updateChart(GESTURE_SCALE);
        }
    }

    @Override
    public void onChartDragging(MotionEvent event, BarLineChartBase chart) {
        if (showingHighlight) {
            performHighlight(event);
        } else if (startPoint.x != 0) {
            DataRenderer renderer = chart.getRenderer();
            float spaceBetweenData = renderer.xDistanceBetweenData();
            Log.d(TAG, "===onChartDragging, xDistanceBetweenData:" + spaceBetweenData);
            // Positive when the finger has moved left of where it went down.
            float dragPx = startPoint.x - event.getX() - movedPx;
            float scaleRealPx = dragPx * chart.getScaleX();
            // A move smaller than one spacing is dropped without touching movedPx, so it adds up
            // with later events.
            boolean onlyMoveLittle = Math.abs(scaleRealPx) < spaceBetweenData;
            if (onlyMoveLittle) {
                return;
            }
            movedPx += (int) (scaleRealPx / spaceBetweenData) * spaceBetweenData / chart.getScaleX();
            // Dragging right gives a negative dragPx and a positive moved, shifting toward older
            // data. Example: dragPx -25, scaleX 1, spacing 10 gives moved 2, truncated toward
            // zero; the 5px left over count in the next event.
            int moved = (int) (-scaleRealPx / spaceBetweenData);
            onDrag(moved, chart);
        }
    }

    private void onDrag(int moved, BarLineChartBase chart) {
        float[] point = new float[]{0, 0};
        point[0] = chart.getViewPortHandler().getChartWidth();
        chart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(point);
        // The chart width in pixels is turned into an x value, and +1 gives the item count across
        // the full width: 59.4 gives 60 items and a minimum of 30.
        int maxDataNumOnePage = (int) point[0] + 1;
        int minDataNumOnePage = maxDataNumOnePage / 2;
        // A positive moved shifts the window toward smaller, older indices.
        int tempStartIndex = startIndex - moved;

        // 超过最近数据，右侧往左拖动限制
        int space = maxDataNumOnePage;
        // Caps the window at the maximum per page; the newest item caps it below.
        int tempEndIndex = tempStartIndex + space;
        String timeText = DateTime.now().toString();
        Log.d(TAG, String.format("===onDrag, startIndex:%d, endIndex:%d, moved:%d, start:%d, end:%d, time:%s",
                startIndex, endIndex, moved, tempStartIndex, tempEndIndex, timeText));

        // 显示最后50跟 K线 就去加载历史数据
        if (tempStartIndex <= INDEX_TO_QUERY_HISTORY && pagingListener != null) {
            pagingListener.onQueryHistory();
        }
        // 超过最远历史数据，左侧往右拖动限制
        if (tempStartIndex < 0) {
            tempStartIndex = 0;
            // At the oldest edge the window holds dataNumberOnePage items instead of the
            // full-width count.
            tempEndIndex = limitEndIndex(tempStartIndex + dataNumberOnePage);
        }

        // 最近历史数据做提醒
        if (tempEndIndex > dataSize) {
            tempEndIndex = dataSize;
            if (pagingListener != null) {
                pagingListener.onQueryFuture();
            }
        }

        // 数据都在最右端，不能滑动得太快，否则显示的数据少
        if (tempEndIndex == dataSize && tempEndIndex - tempStartIndex < minDataNumOnePage) {
            tempStartIndex = limitStartIndex(tempEndIndex - minDataNumOnePage);
        }

        startIndex = tempStartIndex;
        endIndex = tempEndIndex;

        Log.d(TAG, "===onDrag complete, startIndex: " + startIndex + ", endIndex: " + endIndex);
        updateChart(GESTURE_DRAG);
    }

    /**
     * 右边不大于数据源大小
     */
    private int limitEndIndex(int endIndex) {
        return Math.min(endIndex, dataSize);
    }

    /**
     * 左边不小于0
     *
     * @param startIndex
     * @return
     */
    private int limitStartIndex(int startIndex) {
        return Math.max(startIndex, 0);
    }

    /**
     * 重置
     *
     * @param event
     */
    @Override
    public void onDown(MotionEvent event) {
        // Each touch measures its drag from the new down point.
        startPoint.set(event.getX(), event.getY());
        movedPx = 0;
    }

    @Override
    public void onUp(MotionEvent event) {
        startPoint.set(0, 0);
        movedPx = 0;
    }

    /**
     * 新开页面，初始化数据源大小
     *
     * @param newSize
     */
    public void initDataSize(int newSize) {
        // Shows the newest 66 items: newSize 200 gives indices 134 to 200, and newSize 40 gives 0
        // to 40.
        dataNumberOnePage = DEFAULT_DATA_NUMBER;
        dataSize = newSize;
        endIndex = dataSize;
        startIndex = limitStartIndex(endIndex - dataNumberOnePage);
    }

    /**
     * 数据源变化的修正,修正startIndex,endIndex
     *
     * @param newSize 　new size of DataSet.
     */
    public void fixDataSize(int newSize) {
        // Only a window pinned to the newest item follows the growth: 100 to 103 items moves
        // 34..100 to 37..103; any other window keeps its indices.
        if (endIndex == dataSize) {
            int add = newSize - dataSize;
            startIndex += add;
            endIndex += add;
        }
        dataSize = newSize;
    }

    /**
     * 设置起始点下标
     *
     * @param startIndex
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        // The page size follows the new start against the current end.
        dataNumberOnePage = endIndex - this.startIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * 历史数据变化的修正
     *
     * @param newSize
     */
    public void fixDataSizeForHistory(int newSize) {
        // Treats the added items as placed before the old ones: 200 to 300 items with start 40
        // gives start 140 and end 140 + dataNumberOnePage, capped at 300.
        int add = newSize - dataSize;
        dataSize = newSize;
        startIndex += add;
        endIndex = limitEndIndex(startIndex + dataNumberOnePage);
    }

    public int getDataSize() {
        return dataSize;
    }

    public void registerObserver(GestureObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(GestureObserver observer) {
        observable.unregisterObserver(observer);
    }

    private void updateChart(String gesture) {
        observable.updateChart(gesture);
    }

    private void performHighlight(MotionEvent event) {
        if (showingHighlight) {
            observable.performHighlight(event);
        }
    }

    private void hideHighlight() {
        observable.hideHighlight();
    }

    public void setPagingListener(OnPagingListener pagingListener) {
        this.pagingListener = pagingListener;
    }

    public void removePagingListener() {
        pagingListener = null;
    }

    /**
     * The interface Gesture observer.
     */
    public interface GestureObserver {
        /**
         * 更新图表数据
         *
         * @param startIndex the start index
         * @param endIndex   the end index
         */
        void updateChart(int startIndex, int endIndex, String gestureType);

        /**
         * 显示十字线
         *
         * @param event the event
         */
        void performHighlight(MotionEvent event);

        /**
         * 隐藏十字线
         */
        void hideHighlight();
    }

    public interface OnPagingListener {
        void onQueryHistory();

        void onQueryFuture();

        /**
         * No-op listener used as the default before setPagingListener is called.
         */
        OnPagingListener EMPTY = new OnPagingListener() {
            @Override
            public void onQueryHistory() {
            }

            @Override
            public void onQueryFuture() {
            }
        };
    }

    /**
     * The type Gesture observable.
     */
    public final class GestureObservable extends Observable<GestureObserver> {
        /**
         * 更新数据
         *
         * @param gesture
         */
        public void updateChart(String gesture) {
            // GestureObservable is an inner class, so it reads the enclosing listener's current
            // startIndex and endIndex.
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).updateChart(startIndex, endIndex, gesture);
            }
        }

        /**
         * 显示十字线
         *
         * @param event
         */
        public void performHighlight(MotionEvent event) {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).performHighlight(event);
            }
        }

        /**
         * 隐藏十字线
         */
        public void hideHighlight() {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).hideHighlight();
            }
        }

        @Override
        public void unregisterObserver(GestureObserver observer) {
            // Unlike the base Observable, which throws, a null or unregistered observer is ignored
            // here.
            if (observer != null) {
                synchronized (mObservers) {
                    int index = mObservers.indexOf(observer);
                    if (index != -1) {
                        mObservers.remove(index);
                    }
                }
            }
        }
    }

}
