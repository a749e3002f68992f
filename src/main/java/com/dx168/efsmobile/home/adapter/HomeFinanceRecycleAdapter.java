/*
 * Shows financial news events in a recycler view behind a single header row, whose optional 'more'
 * link opens the full news screen; each event row opens a web page for that event. Positions are
 * offset by the header count, so position p shows events.get(p - 1). The first event row uses its
 * own title layout with a larger title and a visible introduction, while later rows show only a
 * smaller title. The footer count is zero, so no footer row is ever produced.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.nortevio.data.ImportantEvent;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.home.FinancialNewsActivity;
import com.dx168.efsmobile.webview.WebViewActivity;

import java.util.ArrayList;

public class HomeFinanceRecycleAdapter extends RecyclerView.Adapter {
    public static final int ITEM_TYPE_HEADER = 0;

    public static final int ITEM_TYPE_CONTENT = 1;

    public static final int ITEM_TYPE_BOTTOM = 2;

    public static final int ITEM_TYPE_CONTENT_TITLE = 3;


    // HeaderView View
    private int mHeaderCount = 1;

    /**
     * Kept at zero, so getItemViewType never returns ITEM_TYPE_BOTTOM; raising it would need a
     * holder for that type in onCreateViewHolder, which creates none.
     */
    private int mBottomCount = 0;
    private Context mContext = null;
    private LayoutInflater inflater;
    /**
     * May be null, which the counts and isEmpty treat as no events; the caller's list is kept as
     * given, so later changes to it need a notify call.
     */
    private ArrayList<ImportantEvent> events;

    public HomeFinanceRecycleAdapter(Context context, ArrayList<ImportantEvent> events) {
        this.mContext = context;
        this.events = events;
        // Checked before the inflater is built from the context.
        if (context == null) {
            throw new RuntimeException("context can not be empty");
        }
        inflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.home_finance_recycle_header, parent, false));
        } else if (viewType == ITEM_TYPE_CONTENT) {
            return new HomeRecycleHolder(inflater.inflate(R.layout.home_finance_recycle_item, parent, false));
        } else if (viewType == ITEM_TYPE_CONTENT_TITLE) {
            return new HomeRecycleHolder(inflater.inflate(R.layout.home_finance_recycle_content_title_item, parent, false));
        }
        // Any other type, ITEM_TYPE_BOTTOM included, gets no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both content layouts use HomeRecycleHolder, so this branch covers the title-style row at
        // position 1 and the plain rows after it.
        if (holder instanceof HomeRecycleHolder) {
            // For example, position 3 binds events.get(2).
            final ImportantEvent event = events.get(position - mHeaderCount);
            HomeRecycleHolder viewHolder = (HomeRecycleHolder) holder;
            viewHolder.tvContent.setText(event.introduction);
            viewHolder.tvTitle.setText(event.title);
            // Position 1 is the first event, with a 16sp title and its introduction; later rows
            // get a 15sp title with the introduction hidden. Each branch sets both values, so a
            // recycled holder never keeps the other style.
            if (position == 1) {
                viewHolder.tvTitle.setTextSize(16);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
            } else if (position > 1) {
                viewHolder.tvTitle.setTextSize(15);
                viewHolder.tvContent.setVisibility(View.GONE);
            }
            viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(WebViewActivity.buildImportantEventIntent(event, mContext, "财经要闻"));
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // ll_more is optional in the header layout, so the link is wired only if the view
            // exists.
            if (viewHolder.moreLayout != null) {
                viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, FinancialNewsActivity.class));
                    }
                });
            }
        }
    }

    public boolean isEmpty() {
        return events == null || events.isEmpty() || events.size() == 0;
    }

    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && (position < mHeaderCount);
    }

    public boolean isBottomView(int position) {
        // Always false while mBottomCount is zero.
        return mBottomCount != 0 && (position >= mHeaderCount + getContentItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        int dataItemCount = getContentItemCount();
        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else if (mBottomCount != 0 && position >= (mHeaderCount + dataItemCount)) {
            //footer
            return ITEM_TYPE_BOTTOM;
        } else if (mHeaderCount != 0 && position == 1) {
            //财经要闻title
            return ITEM_TYPE_CONTENT_TITLE;
        }
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // For example, 5 events give 5 + 1 + 0 = 6 rows.
        return getContentItemCount() + mHeaderCount + mBottomCount;
    }


    public int getContentItemCount() {
        return events == null ? 0 : events.size();
    }


    class HomeRecycleHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tv_title)
        TextView tvTitle;
        @InjectView(R.id.tv_content)
        TextView tvContent;
        @InjectView(R.id.ll_container)
        LinearLayout llContainer;


        public HomeRecycleHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ll_more)
        @Optional
        LinearLayout moreLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }
}
