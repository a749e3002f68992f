package com.dx168.efsmobile.quote;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Bus events of the quote screens.
 */
public class Event {

    /** Open the order screen for an instrument (Ei as text): direction 0 buy, 1 sell. */
    public static class GoTradeEvent {
        public final String id;
        public final int direction;

        public GoTradeEvent(String id, int direction) {
            this.id = id;
            this.direction = direction;
        }
    }

    /** Apply for the golden-stair permission from a web page; the page's context is held weakly. */
    public static class HJJTApplyPermissionEvent {
        private final WeakReference<Context> context;

        public HJJTApplyPermissionEvent(Context context) {
            this.context = new WeakReference<>(context);
        }

        public Context getContext() {
            return context.get();
        }
    }
}
