package com.cymelia.printservice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses implement run(); execute() queues it on a private worker thread so callers never
 * block on the work.
 */
public abstract class ExecutorTask {

    /**
     * Single thread executor
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();


    /**
     * Execute task
     * @param params
     */
    public final void execute(final Object... params) {
        // Wraps the varargs so the same params array reaches run() on the worker thread.
        Runnable t = new Runnable() {
            public void run() {
                ExecutorTask.this.run(params);
            }
        };
        // With one worker thread, queued tasks run one at a time in the order execute() was
        // called.
        executor.execute(t);
    }

    /**
     * Run task on separate thread
     * @param params
     */
    public abstract void run(Object... params);

    /**
     * Cancel task execution
     */
    public void cancel() {
        // shutdown() lets already queued tasks finish but rejects later execute() calls, so a task
        // cannot be reused after cancel.
        if (!(executor.isTerminated() || executor.isShutdown())) {
            executor.shutdown();
        }
    }
}
