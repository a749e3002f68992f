package com.dx168.efsmobile;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens the tests build. Each test closes them when it ends, so that no screen outlives
 * its test on the bus or among the trade client's listeners.
 */
public final class Screens {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Screens() {
    }

    /** Robolectric's controller of the screen, kept for closeAll. */
    public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller;
    }

    /** Pauses, stops and destroys each screen built since the last call, from the state it was left in. */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
    }
}
