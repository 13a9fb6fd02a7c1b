/*
 * Checks that a SystemDownloader passes only the completion broadcast carrying its own download id
 * to its listener. A broadcast for a different id must reach no listener, and one for its own id
 * must reach it exactly once.
 */
package com.alneto.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SystemDownloaderTest {

    @Test
    public void onlyItsOwnCompletionReachesTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> done = new ArrayList<>();
        SystemDownloader downloader = SystemDownloader.builder().setUrl(GameServer.start().baseUrl() + "/apk/game.apk").setFileName("game.apk")
                .setContext(app).setLister(done::add);
        downloader.download();
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        // Marking the request successful first means the two broadcasts below differ only in their
        // download id.
        shadowOf(shadowOf(dm).getRequest(downloader.getDownId())).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // An id one above the downloader's own belongs to some other download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloader.getDownId() + 1));
        // Broadcast receivers run on the main looper, so it is idled before the listener calls are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, done.size());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloader.getDownId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done.size());
    }
}
