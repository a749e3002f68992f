/*
 * Shows a banner over the chart whose background and buttons come from the resource ids that an
 * IndexBannerAdapter publishes. Callers set the golden-stair flag and then report the current
 * index through setOnCurrentIndexChanged, which picks one of three layouts and passes the change
 * on to the adapter. When the adapter signals a change, the observer decodes the bitmaps through a
 * shared weak cache, shows only the matching layout, and hides the whole banner when the adapter
 * has no resource map. Clicks never act on their own; each one is routed to the
 * IndexBannerListener, and some are first diverted by a permission check on the golden-stair
 * index.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.adapter.IndexBannerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Desc: 图表指标banner
 * <p>
 */

public class IndexBannerView extends RelativeLayout {

    /**
     * The three layout types, matched by value in the switch statements below; the two golden
     * strings are compared only with each other, so their spelling has no effect outside this
     * class.
     */
    private static final String TYPE_COMMON = "type_common";
    private static final String TYPE_GOLDEN = "typen_golden";
    private static final String TYPE_GOLDEN_PRE = "typen_golden_pre";
    private ImageView closeView;
    private ImageView action1View;
    private EditText etInvite;
    private TextView btnApply;
    private TextView btnConfirm;
    /**
     * Read only when the index changes: true selects the golden layout, false selects the pre-sell
     * layout.
     */
    private boolean isGoldenStairInSell;
    /**
     * Starts as the common type, so a change that arrives before any index is reported shows the
     * common layout.
     */
    private String currentType = TYPE_COMMON;
    LinearLayout llCommon;
    LinearLayout llGolden;
    LinearLayout llGoldenPre;

    private IndexBannerListener indexBannerListener;
    private Context context;
    private IndexBannerAdapter indexBannerAdapter;
    /**
     * Rebuilds the visible state on every adapter change, so it must work from any earlier state:
     * it hides all three layouts and the close button first, then shows only what the current type
     * needs.
     */
    private IndexBannerAdapter.IndexBannerObserver indexBannerObserver = new IndexBannerAdapter.IndexBannerObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // A null map means the adapter has no banner for the current index, and the else
            // branch hides the whole view.
            Map<String, Integer> indexBannerResMap = indexBannerAdapter.getIndexBannerResMap();
            if (indexBannerResMap != null) {
                try {
                    // A missing "background_res" key makes getDrawable return null, which gives a
                    // BitmapDrawable with no bitmap instead of an exception.
                    setBackgroundDrawable(new BitmapDrawable(getResources(), getDrawable(indexBannerResMap, "background_res")));
                    llCommon.setVisibility(GONE);
                    llGolden.setVisibility(GONE);
                    llGoldenPre.setVisibility(GONE);
                    closeView.setVisibility(GONE);
                    // Only the common type shows the close button; the two golden types show their
                    // own container and tell the listener that a full-screen banner is showing.
                    switch (currentType) {
                        case TYPE_COMMON:
                            if (action1View != null) {
                                action1View.setImageBitmap(getDrawable(indexBannerResMap, "action1_res"));
                            }
                            llCommon.setVisibility(VISIBLE);
                            closeView.setVisibility(VISIBLE);
                            break;
                        case TYPE_GOLDEN:
                            if (indexBannerListener != null) {
                                indexBannerListener.onShowFullScreenBannerView();
                            }
                            llGolden.setVisibility(VISIBLE);
                            break;
                        case TYPE_GOLDEN_PRE:
                            if (indexBannerListener != null) {
                                indexBannerListener.onShowFullScreenBannerView();
                            }
                            llGoldenPre.setVisibility(VISIBLE);
                            break;
                    }
                } catch (Exception e) {
                    // Any exception thrown while the views are set up is only logged, and the
                    // banner is still made visible on the next line, so a partly built state can
                    // be shown.
                    e.printStackTrace();
                }
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }
    };

    /**
     * Static, so decoded bitmaps are shared by every banner instance and keyed by resource id; the
     * weak references let the garbage collector reclaim a bitmap once no view holds it, and
     * getDrawable then decodes it again.
     */
    private static Map<Integer, WeakReference<Bitmap>> drawableCache = new HashMap<>();

    public IndexBannerAdapter getIndexBannerAdapter() {
        return indexBannerAdapter;
    }

    /**
     * Moves the observer from the old adapter to the new one so only one adapter can drive this
     * view; a null argument throws when registration is attempted.
     */
    public void setIndexBannerAdapter(IndexBannerAdapter indexBannerAdapter) {
        this.indexBannerAdapter.unregisterObserver(indexBannerObserver);
        this.indexBannerAdapter = indexBannerAdapter;
        indexBannerAdapter.registerObserver(indexBannerObserver);
    }

    public IndexBannerView(Context context) {
        this(context, null);
    }

    public IndexBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating into this view with attachToRoot true must come before every findViewById call
        // below, which would otherwise return null.
        LayoutInflater.from(context).inflate(R.layout.widget_index_banner, this, true);
        closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Golden types get a close-full-screen callback before the general onClose; the
                // common type only gets onClose, and nothing is called when no listener is set.
                if (indexBannerListener != null) {
                    switch (currentType) {
                        case TYPE_GOLDEN:
                            indexBannerListener.onCloseFullScreenBannerView();
                            break;
                        case TYPE_GOLDEN_PRE:
                            indexBannerListener.onCloseFullScreenBannerView();
                            break;
                    }
                    indexBannerListener.onClose(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Each view starts with its own adapter already observed, so setIndexBannerAdapter always
        // has an old adapter to unregister from.
        indexBannerAdapter = new IndexBannerAdapter(context);
        indexBannerAdapter.registerObserver(indexBannerObserver);
        initContainer();
    }

    // 初始化空布局
    private void initContainer() {
        llCommon = (LinearLayout) findViewById(R.id.ll_banner_common);
        llGolden = (LinearLayout) findViewById(R.id.ll_banner_golden);
        llGoldenPre = (LinearLayout) findViewById(R.id.ll_banner_golden_presell);
        initCommonContainer();
        initGoldenStairContainer();
        initPreGoldenStairContainer();
    }

    /**
     * The type is chosen before the adapter is updated, as the adapter's change shows the banner
     * of the current type. "GOLDEN_STAIR" picks the golden or the
     * golden pre-sell type from isGoldenStairInSell. Any other index picks the common type. The
     * flag is read only here, so setIsGoldenStairInSell must be called first to take effect.
     */
    public void setOnCurrentIndexChanged(String sid, String lineType, String currentIndex) {
        if ("GOLDEN_STAIR".equals(currentIndex)) {
            if (isGoldenStairInSell) {
                currentType = TYPE_GOLDEN;
            } else {
                currentType = TYPE_GOLDEN_PRE;
            }
        } else {
            currentType = TYPE_COMMON;
        }
        indexBannerAdapter.setOnLineTypeChanged(sid, lineType, currentIndex);
    }

    public void setIndexBannerListener(IndexBannerListener indexBannerListener) {
        this.indexBannerListener = indexBannerListener;
    }

    public void setIsGoldenStairInSell(boolean isGoldenStairInSell) {
        this.isGoldenStairInSell = isGoldenStairInSell;
    }

    /**
     * 清空邀请码输入框
     */
    public void clearInviteCode() {
        if (etInvite != null) {
            etInvite.setText("");
        }
    }

    /**
     * 根据key返回
     *
     * @param indexBannerResMap IndexBannerAdapter.class里的比如：背景、操作等枚举
     * @return bitmap or null
     */
    @Nullable
    private Bitmap getDrawable(Map<String, Integer> indexBannerResMap, String key) {
        // Gets the bitmap by looking up the resource id for the key and then checking the cache; a
        // missing key returns null without decoding anything.
        Integer value = indexBannerResMap.get(key);
        if (value == null) {
            return null;
        } else {
            // The weak reference can be cleared between this check and the get on the next line,
            // so a hit can in rare cases still return null.
            if (drawableCache.get(value) != null && drawableCache.get(value).get() != null) {
                return drawableCache.get(value).get();
            } else {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = false;
                // RGB_565 uses two bytes per pixel instead of four, so a 200×100 background takes
                // 40,000 bytes instead of 80,000, at the cost of alpha and some color depth;
                // inDither softens the banding this causes.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inDither = true;
                Bitmap drawable = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), value, opt);
                drawableCache.put(value, new WeakReference<>(drawable));
                return drawable;
            }
        }
    }

    private void initPreGoldenStairContainer() {
        RelativeLayout rlLearnMorePre = (RelativeLayout) findViewById(R.id.rl_learn_more_pre);
        ImageView btnLearnMorePre = (ImageView) findViewById(R.id.btn_learn_more_pre);
        btnApply = (TextView) findViewById(R.id.btn_apply);
        // Orientation is read once at construction, so the learn-more row keeps the orientation it
        // had then until the view is recreated.
        rlLearnMorePre.setVisibility(isPortrait() ? VISIBLE : GONE);
        btnLearnMorePre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (indexBannerListener != null) {
                    indexBannerListener.onHowToUseGoldenStair();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        btnApply.setText("立即申请");
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // On the golden-stair index, an account or phone-binding requirement takes the
                // place of the apply action; the method returns before the apply callback fires.
                if (isPermissionInterrupt()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (indexBannerListener != null) {
                    indexBannerListener.onApplyGoldenStairPreSell();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Marks the pre-sell application as done by changing the label and removing the click handler;
     * enableWidget only re-enables the button and does not restore this handler.
     */
    public void disableApplyBtn() {
        if (btnApply != null) {
            btnApply.setText("申请成功");
            btnApply.setOnClickListener(null);
        }
    }

    private void initGoldenStairContainer() {
        RelativeLayout rlLearnMore = (RelativeLayout) findViewById(R.id.rl_learn_more);
        ImageView btnLearnMore = (ImageView) findViewById(R.id.btn_learn_more);
        etInvite = (EditText) findViewById(R.id.et_invite);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        TextView tvApply = (TextView) findViewById(R.id.tv_apply);
        // Same orientation rule as the pre-sell container: the learn-more row is visible only if
        // the view was built in portrait.
        rlLearnMore.setVisibility(isPortrait() ? VISIBLE : GONE);
        btnLearnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (indexBannerListener != null) {
                    indexBannerListener.onHowToUseGoldenStair();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (isPermissionInterrupt()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (indexBannerListener != null) {
                    // The invite code is trimmed before it is sent, so surrounding spaces are
                    // never passed on; an empty field is sent as an empty string.
                    indexBannerListener.onSendGoldenStairInviteCode(etInvite.getText().toString().trim());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        tvApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (indexBannerListener != null) {
                    indexBannerListener.onApplyGoldenStairPermission();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initCommonContainer() {
        action1View = (ImageView) findViewById(R.id.iv_action1);
        action1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (indexBannerListener != null) {
                    String lineType = indexBannerAdapter.getLineType();
                    String currentIndex = indexBannerAdapter.getCurrentIndex();
                    // Routes the single action image by the adapter's permission type, so the same
                    // button can mean apply, open account, log in, bind phone or call, depending
                    // on what the adapter reports for the current line type and index.
                    switch (indexBannerAdapter.getPermissionType()) {
                        // Both permission kinds lead to the same apply callback, and BY_PERMISSION
                        // and APPLY_ALL_TJ_PERMISSION both lead to callPhone; any other permission
                        // type makes the click do nothing.
                        case QK_PERMISSION:
                            indexBannerListener.onApplyPermission(v, lineType, currentIndex);
                            break;
                        case QKT_PERMISSION:
                            indexBannerListener.onApplyPermission(v, lineType, currentIndex);
                            break;
                        case OPEN_ACCOUNT:
                            indexBannerListener.onOpenAccount(v, lineType, currentIndex);
                            break;
                        case LOGIN:
                            indexBannerListener.onLogin(v, lineType, currentIndex);
                            break;
                        case BIND_PHONE:
                            indexBannerListener.onBindPhone(v, lineType, currentIndex);
                            break;
                        case BY_PERMISSION:
                            indexBannerListener.callPhone(v, lineType, currentIndex);
                            break;
                        case APPLY_ALL_TJ_PERMISSION:
                            indexBannerListener.callPhone(v, lineType, currentIndex);
                            break;
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 判断是否应中断操作
     *
     * @return 是否中断
     */
    private boolean isPermissionInterrupt() {
        // Only the golden-stair index can block an action; for any other index, or with no
        // listener set, this returns false and the click goes ahead.
        if (indexBannerListener != null && "GOLDEN_STAIR".equals(indexBannerAdapter.getCurrentIndex())) {
            switch (indexBannerAdapter.getPermissionType()) {
                // Open-account is reported with a null view and empty strings, since no tab
                // context is passed from the golden-stair buttons.
                case OPEN_ACCOUNT:
                    indexBannerListener.onOpenAccount(null, "", "");
                    return true;
                case BIND_PHONE:
                    indexBannerListener.onHJJTBindPhone();
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否为竖屏
     */
    private boolean isPortrait() {
        try {
            int orientation = context.getResources().getConfiguration().orientation;
            return Configuration.ORIENTATION_PORTRAIT == orientation;
        } catch (Exception e) {
            e.printStackTrace();
            // If the configuration cannot be read, portrait is assumed, which keeps the learn-more
            // rows visible.
            return true;
        }
    }

    /**
     * Locks the golden-stair input controls, for example while a request is pending; each control
     * is null-checked because any of them may be missing from the layout.
     */
    public void disableWidget() {
        if (btnApply != null) {
            btnApply.setEnabled(false);
        }
        if (btnConfirm != null) {
            btnConfirm.setEnabled(false);
        }
        if (etInvite != null) {
            etInvite.setEnabled(false);
        }
    }

    public void enableWidget() {
        if (btnApply != null) {
            btnApply.setEnabled(true);
        }
        if (btnConfirm != null) {
            btnConfirm.setEnabled(true);
        }
        if (etInvite != null) {
            etInvite.setEnabled(true);
        }
    }

    /**
     * Callbacks for every banner action; the common-layout methods carry the clicked view and the
     * adapter's line type and index, while the golden-stair methods carry only what that flow
     * needs.
     */
    public interface IndexBannerListener {
        // 公共
        void onHowUse(View view, String lineType, String currentIndex);

        void onRegister(View view, String lineType, String currentIndex);

        void onLogin(View view, String lineType, String currentIndex);

        void onBindPhone(View view, String lineType, String currentIndex);

        void onOpenAccount(View view, String lineType, String currentIndex);

        void onApplyPermission(View view, String lineType, String currentIndex);

        // 金梯
        void onSendGoldenStairInviteCode(String inviteCode);

        void onApplyGoldenStairPermission();

        void onHJJTBindPhone();

        void onShowFullScreenBannerView();

        void onCloseFullScreenBannerView();

        void onHowToUseGoldenStair();

        void onApplyGoldenStairPreSell();

        /**
         * 打电话
         */
        void callPhone(View view, String lineType, String currentIndex);

        void onClose(View view);
    }
}
