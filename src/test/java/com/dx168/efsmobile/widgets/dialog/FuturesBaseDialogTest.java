package com.dx168.efsmobile.widgets.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dx168.efsmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FuturesBaseDialogTest {
    public static class ContentDialog extends FuturesBaseDialog {
        View content;

        @Override
        protected void initView(View contentView) {
            content = contentView;
        }
    }

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final FragmentManager fragments = activity.getSupportFragmentManager();
    private final List<String> clicks = new ArrayList<>();

    private Dialog show(FuturesBaseDialog dialog) {
        dialog.show(fragments, "dialog");
        fragments.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog.getDialog();
    }

    @Test
    public void leftAndRightButtonsReachTheirListenersThroughTheCommittedClickListeners() {
        MessageDialog message = new FuturesBaseDialog.Builder(activity).setTitle("提示").setContent("确认要撤销此委托单吗？")
                .setLeftButton("取消", (dialog, v) -> clicks.add("left"))
                .setRightButton("确定", (dialog, v) -> {
                    clicks.add("right");
                    dialog.dismiss();
                }).create();
        Dialog dialog = show(message);
        View left = dialog.findViewById(R.id.dialog_left);
        assertTrue(shadowOf(left).getOnClickListener() instanceof FuturesBaseDialogClickListener1);
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_single).getVisibility());

        left.performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("left", "right"), clicks);
        assertFalse(dialog.isShowing());
        assertNull(fragments.findFragmentByTag("dialog"));
        assertSame(dialog, message.getDialog());
    }

    @Test
    public void aContentLayoutGoesToInitViewAndTheSingleButtonDismisses() {
        ContentDialog content = new FuturesBaseDialog.Builder(activity).setTitle("盘口")
                .setContentView(R.layout.popup_avatar_select)
                .setSingleButton(R.string.dialog_confirm, (dialog, v) -> dialog.dismiss()).create(ContentDialog.class);
        Dialog dialog = show(content);
        assertSame(dialog.findViewById(R.id.tv_take_photo).getParent(), content.content);
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_left).getVisibility());

        dialog.findViewById(R.id.dialog_single).performClick();
        assertFalse(dialog.isShowing());
    }
}
