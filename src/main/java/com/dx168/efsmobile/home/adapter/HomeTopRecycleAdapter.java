/*
 * Shows a page of home icons. Each row shows an item's image and title, and a tap is passed to
 * that item's own OnItemClickListener, if it has one. The adapter keeps the list it was given and
 * reads it at every bind.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.home.entity.HomeRecycleItem;

import java.util.List;

/**
 * The icons of one home icon page; a tap hands on to the item's own click listener.
 */
public class HomeTopRecycleAdapter extends RecyclerView.Adapter<HomeTopRecycleAdapter.IconHolder> {
    private final LayoutInflater inflater;
    private final List<HomeRecycleItem> items;

    public HomeTopRecycleAdapter(Context context, List<HomeRecycleItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each IconHolder looks up its two views once, at creation, so binding only sets their
        // values.
        return new IconHolder(inflater.inflate(R.layout.item_home_top_recycle, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        final HomeRecycleItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        // The listener is replaced on each bind because holders are reused across items. It
        // captures the item bound at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item with no listener ignores the tap. The item's intent is not used here.
                if (item.getOnItemClickListener() != null) {
                    item.getOnItemClickListener().onItemClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty page instead of failing.
        return items == null ? 0 : items.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        IconHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
