/*
 * Lazily builds two shared executors and hands back the same instance on every later call: a
 * single-thread executor that runs tasks one at a time in submission order, and a fixed pool of
 * CPU count plus one threads.
 */
package com.android.lorlaren.commonlib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具类
 */
public class ThreadPool {

    /**
     * Read once when the class loads, so a 4-core device gets 5 worker threads.
     */
    private static final int MULTIPLE_THREAD_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;

    private static ExecutorService mSingleThreadPool = null;
    private static ExecutorService mMultipleThreadPool = null;

    public static ExecutorService getSingleThreadPool() {
        if (mSingleThreadPool == null) {
            synchronized (ThreadPool.class) {
                // The second null check inside the lock stops two racing first callers from each
                // creating an executor.
                if (mSingleThreadPool == null) {
                    mSingleThreadPool = Executors.newSingleThreadExecutor();
                }
            }
        }
        return mSingleThreadPool;
    }

    public static ExecutorService getMultipleThreadPool() {
        if (mMultipleThreadPool == null) {
            synchronized (ThreadPool.class) {
                if (mMultipleThreadPool == null) {
                    mMultipleThreadPool = Executors.newFixedThreadPool(MULTIPLE_THREAD_POOL_SIZE);
                }
            }
        }
        return mMultipleThreadPool;
    }
}
