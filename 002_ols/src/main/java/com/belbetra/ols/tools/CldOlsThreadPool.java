/*
 * Runs submitted tasks on one shared cached pool, which creates threads on demand and reuses idle
 * ones.
 */
package com.belbetra.ols.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CldOlsThreadPool {
    private static ExecutorService threadPool = Executors.newCachedThreadPool();
    
    /**
     * execute returns nothing, so a task's result or exception never reaches the caller.
     */
    public static void submit(Runnable runnable){
        if(threadPool != null){
            threadPool.execute(runnable);
        }
    }
}
