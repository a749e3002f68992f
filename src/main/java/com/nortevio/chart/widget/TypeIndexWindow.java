/*
 * Holds one shared popup list of KeyLineValueCombine items that drops down under a chart tab and
 * reports the chosen item. getInstance creates the window lazily; init must run next to inflate
 * the content and bind the adapter, and showAtLocation then positions the popup under the anchor.
 * Dismissing through the override clears the shared instance, so the next getInstance call builds
 * a fresh window.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.widget.adapter.TypeIndexListAdapter;
import com.nortevio.chart.widget.lineTypeNew.KeyLineValueCombine;
import com.nortevio.chart.widget.lineTypeNew.LineTypeTabNew;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class TypeIndexWindow extends PopupWindow {

	private static final String TAG = "IndexSettingWindow";

	/**
	 * Set lazily by getInstance and reset to null by the dismiss override.
	 */
	private static TypeIndexWindow instance;

	private AutoFitWidthListView listView;

	private LinearLayout llRoot;

	public static TypeIndexWindow getInstance() {
		if (instance == null) {
			instance = new TypeIndexWindow();
		}
		return instance;
	}

	/**
	 * A transparent background, together with outside-touch and focus, lets a tap outside the list
	 * or the back key close the popup.
	 */
	private TypeIndexWindow() {
		super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
	}

	/**
	 * Returns null for a null context and this otherwise, so calls can be chained. It must run
	 * before showAtLocation, which measures llRoot.
	 */
	public TypeIndexWindow init(Context context, final List<KeyLineValueCombine> items, boolean isIconLeft) {
		if (context == null)
			return null;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_window_layout, null);
		setContentView(view);

		listView = (AutoFitWidthListView) view.findViewById(R.id.listView);

		llRoot = (LinearLayout) view.findViewById(R.id.ll_popup_root);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new TypeIndexListAdapter(context, items, isIconLeft));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Without a listener, a tap neither dismisses the popup nor reports anything. With
                // one, the popup is dismissed first, which clears the shared instance, and then
                // the item at that position is delivered.
                if (mTypeIndexlistener != null) {
                    dismiss();
                    mTypeIndexlistener.onItemSelected(items.get(position));
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
		return this;
	}

	public void showAtLocation(Context context,View parent) {
		if (null == parent) {
			return;
		}
		// 获取锚点控件的位置信息
		super.dismiss();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		int[] textLocation = new int[2];
		int width=0;
		// When the anchor is a LineTypeTabNew, the screen x and width of its last TextView child
		// are kept, so the popup is centred on that label rather than on the whole tab.
		if(parent instanceof LineTypeTabNew){
			int childCount=((LineTypeTabNew) parent).getChildCount();
			for (int i=0;i<childCount;i++){
				View view=((LineTypeTabNew) parent).getChildAt(i);
				if(view instanceof TextView){
					view.getLocationOnScreen(textLocation);
					width=view.getWidth();
				}
			}
		}


		// 获取自身的长宽高
		llRoot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		int popupLeft=0;
		// Falls back to centring on the anchor when no label was found, meaning x or width is 0.
		// Example: a label at x 200 with width 60 and a popup width of 100 gives 200 + (60 - 100)
		// / 2 = 180.
		if(textLocation[0]==0||width==0){
			 popupLeft = location[0] + (parent.getWidth() - llRoot.getMeasuredWidth()) / 2;
		}else{
			popupLeft=textLocation[0]+(width - llRoot.getMeasuredWidth()) / 2;
		}

		// Places the popup top 12dp above the anchor's bottom edge, so the popup overlaps the tab
		// slightly.
		int popupTop = (int) (location[1] + parent.getHeight() - DeviceUtil.dp2px(context.getResources(), 12));

		showAtLocation(parent, Gravity.NO_GRAVITY, popupLeft, popupTop);
		// The window is already showing after showAtLocation, so PopupWindow ignores this second
		// request.
		showAsDropDown(parent);
	}

    public interface TypeIndexPopuplistener {
		void onItemSelected(KeyLineValueCombine index);
	}

    public TypeIndexPopuplistener mTypeIndexlistener = null;

	public void setTypeIndexlistener(TypeIndexPopuplistener mTypeIndexlistener) {
		this.mTypeIndexlistener = mTypeIndexlistener;
	}

	@Override
	public void dismiss() {
		// Clearing the instance before the window closes means the next getInstance call returns a
		// new window.
		instance = null;
		super.dismiss();
	}
}
