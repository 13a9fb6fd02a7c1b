/*
 * Lazily creates one shared holder of three fixed thread pools, five threads each, for image
 * downloads, server requests and local image work.
 */
package com.alneto.http.loaders;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载器线程代理器
 * 便于加载员更好控制主流程交互
 */

public class ExecutorServiceManager {
    /**
     * volatile makes double-checked locking in getInstance work, so no thread sees a half-built
     * instance.
     */
    private static volatile ExecutorServiceManager instance;
    public ExecutorService httpImageExecutorService;
    public ExecutorService serverExecutorService;
    public ExecutorService localImageExecutorService;
    public static final int IMAGE_TREAD_COUNT = 5;
    public static final int SERVER_TREAD_COUNT = 5;
    public static final int LOCAL_TREAD_COUNT = 5;

    private ExecutorServiceManager() {
        //http线程，用于下载图片
        httpImageExecutorService = Executors.newFixedThreadPool(IMAGE_TREAD_COUNT);
        serverExecutorService = Executors.newFixedThreadPool(SERVER_TREAD_COUNT);
        localImageExecutorService = Executors.newFixedThreadPool(LOCAL_TREAD_COUNT);
    }

    public static ExecutorServiceManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorServiceManager.class) {
                if (instance == null) {
                    instance = new ExecutorServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the image download pool interrupts running tasks; the other two let queued tasks
     * finish. Afterwards all three refuse new work, and getInstance still returns this same
     * instance.
     */
    public void shutDownNow() {
        httpImageExecutorService.shutdownNow();
        serverExecutorService.shutdown();
        localImageExecutorService.shutdown();
    }


}
