package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import nc.BaseApplication;

/**
 * Vibrates as a vibrate link asks: its "pattern" (off and on times in ms), or once for 300 ms.
 */
public class VibrateHelper {

    public static void vibrate(Intent intent) {
        Vibrator vibrator = (Vibrator) BaseApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        long[] pattern = intent == null ? null : intent.getLongArrayExtra("pattern");
        if (pattern != null && pattern.length > 0) {
            vibrator.vibrate(pattern, -1);
        } else {
            vibrator.vibrate(300);
        }
    }
}
