/*
 * Shows toasts from any thread. init stores the application context once, and every showToast
 * posts its Toast to a Handler on the main looper.
 */
package com.dx168.efsmobile.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows toasts on the main thread with the application context that DxApplication hands in.
 */
public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();
    private static Context appContext;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(final String text, final int duration) {
        // Before init, or with null or empty text, the call shows nothing instead of failing.
        if (appContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Posting lets background callers, such as the io-thread Rx callbacks, show a toast; the
        // Toast itself is created and shown on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, duration).show();
            }
        });
    }
}
