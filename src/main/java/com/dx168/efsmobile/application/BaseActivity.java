package com.dx168.efsmobile.application;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.dx168.efsmobile.R;

import butterknife.ButterKnife;

/**
 * The app's activities: after setContentView the layout's toolbar (R.id.common_toolbar, when there
 * is one) becomes the action bar, going back on its navigation icon, and is handed to
 * onInitToolBar; then the views are injected. Key events go first to the visible BaseFragments.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet();
    }

    private void onContentViewSet() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            onInitToolBar(toolbar);
        }
        ButterKnife.inject(this);
    }

    /**
     * Sets up the layout's toolbar (title, navigation icon, colours).
     */
    protected void onInitToolBar(Toolbar toolbar) {
    }

    /**
     * Colours the status bar and the layout's own status bar view (R.id.common_status_bar).
     */
    public void setStatusBarColor(int color) {
        View statusBar = findViewById(R.id.common_status_bar);
        if (statusBar != null) {
            statusBar.setBackgroundColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isVisible()
                    && ((BaseFragment) fragment).handleDispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
