// Stand-in for the maker's reactive library (not available here): background threads for blocking work.
package com.taptap.reactor.schedulers;

import com.taptap.reactor.Scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Schedulers {
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "reactor-io");
        thread.setDaemon(true);
        return thread;
    });

    private static final Scheduler IO = new Scheduler() {
        @Override
        public void schedule(Runnable task) {
            IO_POOL.execute(task);
        }
    };

    public static Scheduler io() {
        return IO;
    }
}
