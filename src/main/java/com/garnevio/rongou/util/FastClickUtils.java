/*
 * Process-wide throttle shared by every caller. elapsedRealtime ignores wall-clock changes, so a
 * click allowed at 5000 ms means one at 5600 is refused and one at 6000 is allowed.
 */
package com.garnevio.rongou.util;

import android.os.SystemClock;

/**
 * isClickAllowed() is true when at least 1 s has passed since the last allowed click.
 */
public class FastClickUtils {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
