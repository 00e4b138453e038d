/*
 * Runs on the main thread. showLoading replaces any current overlay by calling dismiss first, and
 * dismiss clears the overlay, its activity and any pending timeout. There is only one timeout
 * Runnable, so the removeCallbacks in dismiss cancels a timeout set by an earlier showLoading, and
 * a late timeout cannot close a newer overlay.
 */
package com.xd.cn.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.xd.cn.common.utils.ActivityUtils;

/**
 * One loading overlay at a time, and short toasts. Call on the main thread.
 */
public class TDSToastManager {
    private static final TDSToastManager INSTANCE = new TDSToastManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private Dialog loading;
    /**
     * Kept so that dismiss can tell whether the overlay's activity is still alive.
     */
    private Activity loadingActivity;

    public static TDSToastManager instance() {
        return INSTANCE;
    }

    public void showLoading(Activity activity) {
        dismiss();
        loadingActivity = activity;
        loading = new Dialog(activity);
        // Not cancelable, so back or outside taps don't close it; only dismiss or the timeout do.
        loading.setCancelable(false);
        loading.setContentView(new ProgressBar(activity));
        if (loading.getWindow() != null) {
            loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loading.show();
    }

    /**
     * The overlay goes away by itself after timeoutMillis.
     */
    public void showLoading(Activity activity, int timeoutMillis) {
        showLoading(activity);
        handler.postDelayed(timeout, timeoutMillis);
    }

    public void dismiss() {
        handler.removeCallbacks(timeout);
        // An overlay whose activity is gone went with its window.
        if (loading != null && loading.isShowing() && !ActivityUtils.isActivityNotAlive(loadingActivity)) {
            loading.dismiss();
        }
        // Cleared even when nothing was dismissed, so the next call starts fresh.
        loading = null;
        loadingActivity = null;
    }

    public void showShortMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
