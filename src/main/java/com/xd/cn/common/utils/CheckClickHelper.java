/*
 * Debounces clicks with one process-wide timestamp, so taps on different buttons share the same
 * 500 ms window.
 */
package com.xd.cn.common.utils;

import android.os.SystemClock;

public class CheckClickHelper {
    private static final long MIN_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * True when called again within MIN_INTERVAL ms of the last accepted call. A last time that
     * lies ahead of the clock (it was reset since) counts as no call.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long sinceLast = now - lastClickTime;
        if (lastClickTime != 0 && sinceLast >= 0 && sinceLast < MIN_INTERVAL) {
            // Rejected calls don't move lastClickTime: calls at 1000, 1300 and 1600 ms give false,
            // true, false.
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
