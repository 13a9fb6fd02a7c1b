/*
 * Runs a When callback on a shared cached thread pool and hands its return value to a Done
 * callback on the main thread. when and done are set by chained calls and must be set before
 * start, because the worker reads the fields when it runs. An exception from when is logged, and
 * done then receives null.
 */
package vip.ddmao.soft.fmsdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务：when 在后台线程执行，done 在主线程收到 when 的返回值
 */
public class FMDefer {
    public interface When {
        Object call(Context context);
    }

    public interface Done {
        void call(Context context, Object result);
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private When when;
    private Done done;

    public FMDefer(Context context) {
        this.context = context;
    }

    public FMDefer when(When when) {
        this.when = when;
        return this;
    }

    public FMDefer done(Done done) {
        this.done = done;
        return this;
    }

    public void start() {
        executor.execute(() -> {
            Object result = null;
            try {
                if (when != null) {
                    result = when.call(context);
                }
            } catch (Exception e) {
                FMLogger.e("defer error:" + e.toString());
            }
            final Object finalResult = result;
            // done is posted even when no when was set, in which case it receives null.
            if (done != null) {
                mainHandler.post(() -> done.call(context, finalResult));
            }
        });
    }
}
