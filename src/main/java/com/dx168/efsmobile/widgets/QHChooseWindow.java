/*
 * Presents a bottom popup, 260dp tall, in which the user picks one instrument from tabbed
 * categories. Each QHCategoryWrapper becomes one ViewPager page: a three-column RecyclerView grid
 * of its InstCodeSQ names. The category name is stored as the page view's tag and read back by the
 * pager adapter as the tab title. Tapping a grid cell passes the item up through
 * RyItemClickListener, which dismisses the popup and hands the item to the
 * OnConfirmChooseListener. That listener must be set before any tap, because onConfirm is called
 * on the field directly. An empty category list leaves no pages and shows the no-contract text
 * instead.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.home.adapter.RecyclerViewGridDivider;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class QHChooseWindow extends PopupWindow implements View.OnClickListener {

    private FragmentActivity mActivity;
    private List<QHCategoryWrapper> datas;
    private TabLayout tabs;
    private TextView noneContractText;
    private ViewPager categoryVp;
    private ContentViewPagerAdapter pageViewAdapter;
    private LayoutInflater inflater;
    private static final String TAG = "QHChooseWindow";

    /**
     * data is kept as given and read in init, so wrappers added to the list after construction get
     * no page.
     */
    public QHChooseWindow(FragmentActivity activity, List<QHCategoryWrapper> data) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtil.dp2px(activity.getResources(), 260));
        mActivity = activity;
        datas = data;
        inflater = LayoutInflater.from(mActivity);
        View rootView = inflater.inflate(R.layout.popup_qh_choose, null);
        setContentView(rootView);

        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false, so the back event is not consumed; dismiss runs for both the down
                // and the up event of one press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });

        init();
        setOutsideTouchable(true);
        // Focusable, so the popup and not the screen beneath receives the back key.
        setFocusable(true);
    }

    /**
     * Builds every page up front, one per wrapper in list order, so tab order follows the order of
     * datas.
     */
    private void init() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            RecyclerView v = (RecyclerView) inflater.inflate(R.layout.list_qhchoose_content, null);
            v.addItemDecoration(new RecyclerViewGridDivider(mActivity, DensityUtil.convertDpToPx(mActivity, 1), mActivity.getResources().getColor(R.color.trade_bg_item_qh_choose)));
            v.setTag(datas.get(i).getCategoryName());
            // Three columns: a category with 7 items lays out as rows of 3, 3 and 1.
            v.setLayoutManager(new GridLayoutManager(mActivity, 3));
            ContentRecyclerViewAdapter contentAdapter = new ContentRecyclerViewAdapter(mActivity, datas.get(i).getItems(), new ContentRecyclerViewAdapter.RyItemClickListener() {
                @Override
                public void onRyItemClick(InstCodeSQ item) {
                    // Dismisses before notifying, so the listener runs with the popup already
                    // closed.
                    dismiss();
                    listener.onConfirm(item);
                }
            });
            v.setAdapter(contentAdapter);
            views.add(v);
        }
        pageViewAdapter = new ContentViewPagerAdapter(views);
        // initViews must come after pageViewAdapter exists, because it attaches that adapter to
        // the ViewPager and links the tabs to it.
        initViews();
    }

    private void initViews() {
        View v = getContentView();
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tabs = (TabLayout) v.findViewById(R.id.tabs);
        noneContractText = (TextView) v.findViewById(R.id.tv_none_push_contract);
        noneContractText.setVisibility(datas.size() > 0 ? View.GONE : View.VISIBLE);
        categoryVp = (ViewPager) v.findViewById(R.id.vp_category);
        categoryVp.setAdapter(pageViewAdapter);
        // setupWithViewPager builds the tabs from the adapter's getPageTitle values, which are the
        // category names kept in each page's tag.
        tabs.setupWithViewPager(categoryVp);
    }

    public void showAtLocation(View parent) {
        setAnimationStyle(R.style.animation_prelogin);
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public OnConfirmChooseListener listener;

    public void setOnConfirmChooseListener(OnConfirmChooseListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.tv_cancel:
            dismiss();
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Serves the fixed list of prebuilt page views. The same view instance is added on instantiate
     * and removed on destroy, so a page can be dropped and added again as the user swipes.
     */
    private class ContentViewPagerAdapter extends PagerAdapter {

        private List<View> views;

        public ContentViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the view itself, so an identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on every page tag being a String; init sets each tag from getCategoryName.
            return (String) views.get(position).getTag();
        }
    }

    static class ContentRecyclerViewAdapter extends RecyclerView.Adapter {
        private Context mContext;
        private List<InstCodeSQ> datas;
        private LayoutInflater inflater;
        private RyItemClickListener listener;

        public ContentRecyclerViewAdapter(Context context, List<InstCodeSQ> data, RyItemClickListener listener) {
            mContext = context;
            datas = data;
            this.listener = listener;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentRecycleHolder(inflater.inflate(R.layout.item_list_qhchoose, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // onCreateViewHolder only ever creates ContentRecycleHolder, so this check always
            // passes.
            if (holder instanceof ContentRecycleHolder) {
                final ContentRecycleHolder viewHolder = (ContentRecycleHolder) holder;
                viewHolder.content.setText(datas.get(position).InstNm);
                viewHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Looks the item up in datas by the position given when this holder was
                        // bound.
                        listener.onRyItemClick(datas.get(position));
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class ContentRecycleHolder extends RecyclerView.ViewHolder {
            private TextView content;

            public ContentRecycleHolder(View itemView) {
                super(itemView);
                content = (TextView) itemView.findViewById(R.id.content);
            }
        }

        interface RyItemClickListener {
            void onRyItemClick(InstCodeSQ item);
        }
    }

    /**
     * Pairs a tab title with its instruments; the items list is held by reference, not copied.
     */
    public static class QHCategoryWrapper {
        private String categoryName;
        private List<InstCodeSQ> items;


        public QHCategoryWrapper(String categoryName, List<InstCodeSQ> items) {
            this.categoryName = categoryName;
            this.items = items;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public List<InstCodeSQ> getItems() {
            return items;
        }

        public void setItems(List<InstCodeSQ> items) {
            this.items = items;
        }
    }

    //    确定选择回调
    public interface OnConfirmChooseListener {
        /**
         * Receives the tapped InstCodeSQ after the popup has already been dismissed.
         */
        void onConfirm(InstCodeSQ item);
    }
}
