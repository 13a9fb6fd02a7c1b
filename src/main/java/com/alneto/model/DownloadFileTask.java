/*
 * The body is streamed into a .tmp file beside the target on OkHttp's background thread. It is
 * renamed to the final name only after the whole body has arrived, so a failed or cancelled
 * download never leaves a partial file under that name. Every callback goes through post, which
 * runs it on the main thread and drops it once cancelTask has set the flag. call holds the latest
 * request, and that is the one cancelTask cancels.
 */
package com.alneto.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alneto.interfaces.IDownloadTask;
import com.alneto.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one url into the app's files folder under fileName. Callbacks run on the main thread:
 * downloadStart, progress(0-100), then downloadEnd(path) or downloadError. A cancelled task reports
 * nothing more.
 */
public class DownloadFileTask {
    private static final String TAG = "DownloadFileTask";
    /**
     * A single client is shared by every task, so connections and threads are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File file;
    private final IDownloadTask callBack;
    /**
     * Volatile because it is set on the caller's thread and read on OkHttp's thread and on the
     * main thread.
     */
    private volatile boolean canceled;
    private Call call;

    public DownloadFileTask(Context context, String fileName, IDownloadTask callBack) {
        // Falls back to internal storage when external storage is unavailable.
        File dir = context.getExternalFilesDir(null);
        this.file = new File(dir != null ? dir : context.getFilesDir(), fileName);
        this.callBack = callBack;
    }

    public void execute(String url) {
        post(callBack::downloadStart);
        try {
            // Request.Builder.url throws for a malformed url. That is reported as downloadError,
            // after downloadStart has already been posted.
            call = CLIENT.newCall(new Request.Builder().url(url).build());
        } catch (Exception e) {
            LogUtils.e(TAG, "bad url " + url);
            post(callBack::downloadError);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call requestCall, IOException e) {
                LogUtils.e(TAG, "download failed: " + e);
                post(callBack::downloadError);
            }

            @Override
            public void onResponse(Call requestCall, Response response) {
                // For example, a target named app.apk is first written as app.apk.tmp.
                File tmp = new File(file.getPath() + ".tmp");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // Non-2xx answers go to the same catch as IO errors; for example, a 404
                        // becomes downloadError.
                        throw new IOException("http " + response.code());
                    }
                    // contentLength is -1 when the server sends no length. In that case progress
                    // stays at 0 until the final 100.
                    long total = body.contentLength();
                    long done = 0;
                    int last = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        // read returns -1 at the end of the stream, and the loop stops on any
                        // count of 0 or less.
                        for (int count; (count = in.read(buf)) > 0; ) {
                            if (canceled) {
                                // Checking the flag on each chunk stops the copy soon after
                                // cancelTask, and the catch then deletes the tmp file.
                                throw new IOException("canceled");
                            }
                            out.write(buf, 0, count);
                            done += count;
                            // done * 100 is computed as a long; for example, 4096 of 16384 bytes
                            // gives 25. Only changes are posted, so there are at most 101 progress
                            // calls from this loop.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != last) {
                                last = percent;
                                post(() -> callBack.progress(percent));
                            }
                        }
                    }
                    // The old file is deleted first so the rename does not depend on the platform
                    // replacing an existing file.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!tmp.renameTo(file)) {
                        throw new IOException("rename failed");
                    }
                    // progress(100) is sent here even when no length was known.
                    post(() -> {
                        callBack.progress(100);
                        callBack.downloadEnd(file.getAbsolutePath());
                    });
                } catch (IOException e) {
                    // Removes any partial tmp file, then reuses onFailure so that the error is
                    // logged and downloadError is posted; post drops that callback if the task was
                    // cancelled.
                    tmp.delete();
                    onFailure(requestCall, e);
                }
            }
        });
    }

    public void cancelTask() {
        // The flag is set before cancelling, so callbacks already queued are dropped when they
        // run.
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    private void post(Runnable runnable) {
        // The flag is checked when the runnable runs on the main thread, not when it is posted.
        handler.post(() -> {
            if (!canceled) {
                runnable.run();
            }
        });
    }
}
