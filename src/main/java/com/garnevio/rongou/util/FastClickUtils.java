package com.garnevio.rongou.util;

import android.os.SystemClock;

/**
 * isFastClick() is true when the click is allowed: at least 1 s has passed since the last allowed click.
 */
public class FastClickUtils {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
