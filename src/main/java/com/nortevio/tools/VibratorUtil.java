/*
 * Vibrates the device for the given milliseconds when a vibrator service exists.
 */
package com.nortevio.tools;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Without a vibrator service the call does nothing.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
