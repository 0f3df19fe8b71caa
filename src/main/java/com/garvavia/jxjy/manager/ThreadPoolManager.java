/*
 * Runs every submitted download on one executor made at the first getInstance call; core and
 * maximum size are both three and the queue is unbounded, so a fourth task waits for a free
 * thread, and idle threads end after 60 seconds.
 */
package com.garvavia.jxjy.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The download threads: at most POOL_SIZE downloads run at once, the others wait in the queue.
 */
public class ThreadPoolManager {

    private static final int POOL_SIZE = 3;
    private static ThreadPoolManager instance;

    private ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
