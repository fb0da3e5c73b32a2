/*
 * Hands tasks to a fixed pool of three threads shared across the app; tasks beyond three wait in
 * the pool's queue.
 */
package com.tormelin.zone.style;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on a small shared pool.
 */
public class TaskExecutor {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
