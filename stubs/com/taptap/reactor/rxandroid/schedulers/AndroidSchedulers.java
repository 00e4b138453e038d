// Stand-in for the maker's reactive library (not available here): the Android main thread.
package com.taptap.reactor.rxandroid.schedulers;

import android.os.Handler;
import android.os.Looper;

import com.taptap.reactor.Scheduler;

public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD = new Scheduler() {
        @Override
        public void schedule(Runnable task) {
            new Handler(Looper.getMainLooper()).post(task);
        }
    };

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
