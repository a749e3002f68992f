/*
 * Reorders a list of strings passed by intent. Long-press dragging is off; a drag starts only when
 * a movable row is pressed on its right-hand handle. onMove swaps entries in the backing list and
 * refuses any target inside the fixed block. When each gesture ends, clearView saves and
 * broadcasts the sortable tail.
 */
package com.nortevio.chart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sorts the sub chart's indices: the list of "sort_list" whose first "undragable_size" entries
 * stay put; the others are dragged by their handle. Each drop saves the sortable part for the
 * instrument ("kline_sort_" + sid, comma-separated) and broadcasts it ("sortedArray").
 */
public class DragSortActivity extends Activity {
    /**
     * The action of the broadcast sent after each drop; receivers read the new order from the
     * "sortedArray" extra.
     */
    public static final String ACTION_SORTED = "com.ygmobile.notifysorted";
    /**
     * Backs the adapter and is reordered in place by onMove; save() slices it.
     */
    private ArrayList<String> items;
    /**
     * The number of leading rows that never move; it is 0 when the intent lacks the extra.
     */
    private int fixed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_activity_drag_sort);
        items = getIntent().getStringArrayListExtra("sort_list");
        fixed = getIntent().getIntExtra("undragable_size", 0);
        // Done only closes the screen, since every drop has already been saved.
        findViewById(R.id.tv_sort_done).setOnClickListener(v -> finish());
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_sort);
        list.setLayoutManager(new LinearLayoutManager(this));
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                // Fixed rows get no drag flags, and swipe flags are 0 for every row, which is why
                // onSwiped does nothing.
                return makeMovementFlags(holder.getAdapterPosition() < fixed ? 0 : ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Refusing a target in the fixed block stops a row from passing above it: with
                // fixed 2, a row dragged up from 3 moves to 2, and the move onto 1 returns false.
                if (to.getAdapterPosition() < fixed) {
                    return false;
                }
                // The list entry is swapped the same way as the row, so items matches what is on
                // screen, and notifyItemMoved animates it.
                Collections.swap(items, from.getAdapterPosition(), to.getAdapterPosition());
                recyclerView.getAdapter().notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                super.clearView(recyclerView, holder);
                // clearView runs at the end of every drag, even a refused one, so each drop saves
                // whether or not the order changed.
                save();
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long press is off; drags start only from the touch listener bound in
                // onBindViewHolder.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }
        });
        helper.attachToRecyclerView(list);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setPadding(40, 36, 40, 36);
                row.setTextSize(16);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                TextView row = (TextView) holder.itemView;
                boolean movable = position >= fixed;
                // The ≡ mark shows the handle on movable rows; fixed rows are greyed with the
                // theme's border colour.
                row.setText(items.get(position) + (movable ? "    ≡" : ""));
                row.setTextColor(movable ? ThemeConfig.themeConfig.lineType.text_color : ThemeConfig.themeConfig.lineType.border_color);
                // Every bind sets or clears the listener, so a recycled row that becomes fixed
                // loses its handle.
                row.setOnTouchListener(movable ? (v, event) -> {
                    // Only a press in the right 30% of the row starts a drag (on a 1000 px row, x
                    // > 700). Returning false leaves the event to the view.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getX() > v.getWidth() * 0.7f) {
                        helper.startDrag(holder);
                    }
                    return false;
                } : null);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    private void save() {
        // The tail is copied into an ArrayList, which putStringArrayListExtra needs. For example,
        // items [A,B,C,D] with fixed 1 saves "B,C,D".
        ArrayList<String> sorted = new ArrayList<>(items.subList(fixed, items.size()));
        // The key is per instrument; a missing "sid" extra gives "kline_sort_null".
        PreferencesUtil.setStringArray(this, "kline_sort_" + getIntent().getStringExtra("sid"), TextUtils.join(",", sorted));
        sendBroadcast(new Intent(ACTION_SORTED).putStringArrayListExtra("sortedArray", sorted));
    }
}
