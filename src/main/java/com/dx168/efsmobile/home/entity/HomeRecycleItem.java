/*
 * One home icon: an image resource id, a title and an intent, all fixed when the item is built. It
 * also holds an optional tap listener that can be set later and may stay null.
 */
package com.dx168.efsmobile.home.entity;

import android.content.Intent;

/**
 * One home icon: its image, its label, the intent it stands for and what a tap does.
 */
public class HomeRecycleItem {
    private final int icon;
    private final String title;
    private final Intent intent;
    /**
     * Stays null until it is set. HomeTopRecycleAdapter then ignores taps on the item.
     */
    private OnItemClickListener onItemClickListener;

    public HomeRecycleItem(int icon, String title, Intent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public Intent getIntent() {
        return intent;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A callback with no arguments. Whatever the item does on a tap has to be captured when the
     * listener is made.
     */
    public interface OnItemClickListener {
        void onItemClick();
    }
}
