package com.dx168.efsmobile.application;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * The app's fragments. BaseActivity offers them its key events first.
 */
public class BaseFragment extends Fragment {

    /**
     * True when the fragment consumed the event.
     */
    public boolean handleDispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Handles the back action; true when it did.
     */
    public boolean handleBack() {
        return false;
    }
}
