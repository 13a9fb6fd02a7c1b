/*
 * register adds a fresh receiver for each SystemDownloader on the application context. Each
 * completion broadcast is matched by download id, and only a match unregisters the receiver and
 * calls downloadFinish. Broadcasts for other downloads are ignored, and the receiver keeps
 * listening.
 */
package com.alneto.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Hands DownloadManager's completion broadcast to the SystemDownloader waiting for it, then stops listening.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    private final SystemDownloader downloader;

    /**
     * Private, so instances are made only through register.
     */
    private DownloadCompleteReceiver(SystemDownloader downloader) {
        this.downloader = downloader;
    }

    public static void register(Context context, SystemDownloader downloader) {
        // The application context is used both to register here and to unregister in onReceive, so
        // the same context holds the receiver.
        Context app = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The broadcast comes from the system's download process, so the receiver must be exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(new DownloadCompleteReceiver(downloader), filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(new DownloadCompleteReceiver(downloader), filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id is -1 when the extra is missing, which matches only if getDownId also returns -1.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == downloader.getDownId()) {
            // Unregistering before downloadFinish means this receiver does not receive a later
            // broadcast for the same id.
            context.getApplicationContext().unregisterReceiver(this);
            downloader.downloadFinish(id);
        }
    }
}
