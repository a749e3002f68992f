/*
 * Lists names in a 140 dp wide popup anchored under a view. Picking a row dismisses the popup and
 * passes the row's index, which is also its index in names, to the listener set by
 * setOnTypeSelectListener.
 */
package com.dx168.efsmobile.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dx168.efsmobile.R;
import com.nortevio.tools.DensityUtil;

import java.util.List;

/**
 * A drop-down list of the category names (the caller's list, read again on each show); a pick
 * closes it and reports the position.
 */
public class CategorySelectWindow extends PopupWindow {
    public interface OnTypeSelectListener {
        void onTypeSelect(int position);
    }

    private final ArrayAdapter<String> adapter;
    private OnTypeSelectListener listener;

    public CategorySelectWindow(Activity activity, List<String> names) {
        super(activity);
        ListView list = new ListView(activity);
        // ArrayAdapter keeps the caller's list rather than a copy. Edits the caller makes to names
        // show up once notifyDataSetChanged runs.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The popup closes first, and then the listener gets the position.
            dismiss();
            listener.onTypeSelect(position);
        });
        setContentView(list);
        setWidth(DensityUtil.convertDpToPx(activity, 140));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.popup_background)));
        // Focusable, so the back key and outside touches close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Refreshes from names on each show, picking up entries added or removed since the last
        // one.
        adapter.notifyDataSetChanged();
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
