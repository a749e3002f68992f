/*
 * Base for a row of selectable chart index tabs; a subclass supplies the layout, the tab views,
 * the per-index setting adapters and the initial selection. Construction inflates the layout and
 * then calls the subclass hooks in a fixed order, so the tabs exist before click handlers are
 * attached to them. Clicking a tab that is not already current moves the selection and reports the
 * old and new index types, and the optional setting button reports the current type. Setting
 * changes raised by any adapter are sent to the same change listener.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortevio.chart.R;
import com.nortevio.chart.adapter.IndexSettingBaseAdapter;
import com.nortevio.chart.config.ThemeConfig;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class KlineIndexContainerBase extends RelativeLayout {
    /**
     * Tabs keyed by index type, filled by addIndexes; only the values are used here, to attach
     * click handlers.
     */
    protected Map<String, IndexTab> indexes = new HashMap<>();
    protected IndexTab currentIndex;
    /**
     * Defaults to a shared no-op-style listener so calls on it never need a null check.
     */
    protected OnIndexChangedListener onIndexChangedListener = OnIndexChangedListener.DEFAULT;
    public Map<String, IndexSettingBaseAdapter> indexSettingAdapters = new HashMap<>();
    /**
     * The lambda reads onIndexChangedListener when it runs, so a listener set later through
     * setOnIndexChangedListener still receives setting changes.
     */
    protected IndexSettingBaseAdapter.OnIndexSettingChangedListener onIndexSettingChangedListener = indexType -> onIndexChangedListener.onIndexSettingChanged(indexType);
    public OnSettingButtonClickListener mOnSettingButtonClickListener=null;

    public interface OnSettingButtonClickListener {
        void onSettingButtonClick(String indexType);
    }

    private ImageView indexSetting;

    protected abstract void addIndexes(Map<String, IndexTab> indexes);

    protected abstract void addIndexSettingAdapters(Context context, Map<String, IndexSettingBaseAdapter> dialogs);

    protected abstract int getLayoutResource();

    protected abstract void setCurrentIndex();

    private View anchor;

    public KlineIndexContainerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public KlineIndexContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KlineIndexContainerBase(Context context) {
        super(context);
        init(context, null);
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void setOnIndexChangedListener(OnIndexChangedListener onIndexChangedListener) {
        this.onIndexChangedListener = onIndexChangedListener;
    }

    /**
     * Runs from the base constructor, before the subclass's own field initializers, so the
     * abstract hooks must not depend on subclass instance fields. Setting adapters are created
     * before the tabs, and setCurrentIndex must leave currentIndex non-null or initIndexes throws.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutResource(), this);
        addIndexSettingAdapters(context, indexSettingAdapters);
        initIndexes();
        anchor = this;
        setupStyle();
    }

    private void setupStyle() {
        setBackgroundColor(ThemeConfig.themeConfig.indexType.background);
    }

    /**
     * Static and weakly held, so all containers share decoded setting-button bitmaps by resource
     * id and a reclaimed bitmap is decoded again on the next request.
     */
    private static SparseArray<WeakReference<Bitmap>> drawableCache = new SparseArray<>(2);

    private Bitmap getBitmap(int imageId) {
        if (drawableCache.get(imageId) != null && drawableCache.get(imageId).get() != null) {
            return drawableCache.get(imageId).get();
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inDither = false;
            opt.inPurgeable = true;
            Bitmap drawable = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                    imageId, opt);
            drawableCache.put(imageId, new WeakReference<>(drawable));
            return drawable;
        }
    }

    public void initIndexes() {
        addIndexes(indexes);
        setCurrentIndex();
        currentIndex.setSelected(true);
        for (View index : indexes.values()) {
            index.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Tabs are compared by view id, so each tab needs a distinct id; clicking the
                    // current tab changes nothing and fires no event.
                    if (view.getId() != currentIndex.getId()) {
                        IndexTab previousIndex = currentIndex;
                        currentIndex = (IndexTab) view;
                        // The new tab is selected before the old one is cleared, and the listener
                        // is called last, so it sees the final selection.
                        currentIndex.setSelected(true);
                        previousIndex.setSelected(false);
                        enableIndexSetting(currentIndex);
                        onIndexChangedListener.onIndexSwitched(previousIndex.getIndexType(), currentIndex.getIndexType());
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * Must run after construction because it needs currentIndex; layouts without a
     * btn_index_setting view just keep the listener and attach nothing.
     */
    public void initSettingButton(OnSettingButtonClickListener onSettingButtonClickListener) {
        this.mOnSettingButtonClickListener = onSettingButtonClickListener;
        indexSetting = (ImageView) findViewById(R.id.btn_index_setting);
        if (indexSetting != null) {
            indexSetting.setImageBitmap(getBitmap(ThemeConfig.themeConfig.indexSetting.btn_setting_enable));
            enableIndexSetting(currentIndex);
            indexSetting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    System.out.println("indexSettingAdapters.size:" + indexSettingAdapters.get("BOLL"));
                    if (KlineIndexContainerBase.this.mOnSettingButtonClickListener != null) {
                        KlineIndexContainerBase.this.mOnSettingButtonClickListener.onSettingButtonClick(currentIndex.getIndexType());
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    public String getCurrentIndex() {
        return currentIndex.getIndexType();
    }

    public void enableIndexSetting(IndexTab indexTab) {
        if (indexSetting == null)
            return;
    }

    /**
     * Applies one color to every registered setting adapter, in no defined order.
     */
    public void setSettingViewBackground(int color) {
        for (IndexSettingBaseAdapter indexSettingBaseAdapter : indexSettingAdapters.values()) {
            indexSettingBaseAdapter.setBackground(color);
        }
    }
}
