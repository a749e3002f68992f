/*
 * Lazily builds one shared single-thread executor with a daemon worker at background priority. The
 * getter is synchronized, so every caller gets the same instance and tasks run in the order they
 * were submitted.
 */
package com.nortevio.chart.util;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background-priority worker, so database writes run one after another in order. */
public class CachedPriorityExecutor {
    private static ExecutorService executorService;

    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(() -> {
                    // The priority is set inside the worker, because setThreadPriority applies to
                    // the thread that calls it.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    r.run();
                }, "chart-db");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executorService;
    }
}
