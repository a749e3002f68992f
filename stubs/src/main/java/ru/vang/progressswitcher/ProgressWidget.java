/*
 * Stand-in for ru.vang.progressswitcher.ProgressWidget: a FrameLayout that switches between its
 * children by state. Children tagged android:tag="progress", "empty" or "error" are shown in that
 * state only; all other children are the content. It starts in the progress state.
 */
package ru.vang.progressswitcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ProgressWidget extends FrameLayout {
    private static final String PROGRESS = "progress", EMPTY = "empty", ERROR = "error";

    public ProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showProgress();
    }

    public void showContent() {
        show(null);
    }

    public void showProgress() {
        show(PROGRESS);
    }

    public void showEmpty() {
        show(EMPTY);
    }

    public void showError() {
        show(ERROR);
    }

    private void show(String state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            boolean isState = PROGRESS.equals(tag) || EMPTY.equals(tag) || ERROR.equals(tag);
            child.setVisibility((state == null ? !isState : state.equals(tag)) ? VISIBLE : GONE);
        }
    }
}
