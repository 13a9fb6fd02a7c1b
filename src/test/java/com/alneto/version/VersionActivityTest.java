/*
 * Tests the update flow. The local GameServer offers version code 99, forced or not,
 * VersionMgr.checkVersion opens VersionActivity, and each VersionCheckEvent status posted on RxBus
 * is collected in states. The cases are: cancelling an optional update, a forced update ignoring
 * back, a download that fails once and is retried, the install permission denied and later
 * granted, and the screen closing during the download. Two further tests check the progress and
 * notice dialogs on their own.
 */
package com.alneto.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.alneto.dialogs.CommonProgressDialog;
import com.alneto.dialogs.NoticeCommonDialog;
import com.alneto.events.VersionCheckEvent;
import com.alneto.utils.RxBus;
import com.sydetro.run.AppDriver;
import com.xz.module.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {
    private final AppDriver driver = new AppDriver(null);
    /**
     * Statuses in the order they were posted, filled by the subscription made in offerUpdate.
     */
    private final List<Integer> states = new ArrayList<>();

    /** The server offers a newer version; the update screen opens over the splash. */
    private Activity offerUpdate(int force) {
        // Version code 99 on the server is the newer version being offered, and is_force 1 makes
        // the update forced.
        GameServer.start().data().getAsJsonObject("version").addProperty("app_version_code", 99);
        GameServer.start().data().getAsJsonObject("version").addProperty("is_force", force);
        // Subscribing before checkVersion ensures every status the flow posts is caught.
        RxBus.getInstance().toObservable(VersionCheckEvent.class).subscribe(event -> states.add(event.status));
        VersionMgr.getInstance().checkVersion(Robolectric.buildActivity(Activity.class).setup().get());
        for (int i = 0; i < 40 && !(driver.top() instanceof VersionActivity); i++) {
            driver.settle();
        }
        assertTrue(driver.top() instanceof VersionActivity);
        return driver.top();
    }

    /**
     * Matches any "dialog shown" line the driver has logged, so text from any dialog shown so far
     * counts.
     */
    private boolean shown(String text) {
        return driver.lines.stream().anyMatch(line -> line.startsWith("dialog shown") && line.contains(text));
    }

    private View find(int id) {
        // Only the most recently shown dialog is searched, so once a new dialog opens, ids resolve
        // in that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    @Test
    public void notForcedCancelGoesOnToTheGame() {
        Activity screen = offerUpdate(0);
        assertTrue(shown("V1.0.0"));
        // Cancelling an update that is not forced must finish the screen and post only
        // UPDATE_CANCEL.
        find(R.id.tv_cancel).performClick();
        driver.settle();
        assertTrue(screen.isDestroyed());
        assertEquals(List.of(VersionCheckEvent.UPDATE_CANCEL), states);
    }

    @Test
    public void forcedHasNoCloseAndIgnoresBack() {
        Activity screen = offerUpdate(1);
        // A forced update hides the cancel button. Both the driver's back and a direct
        // onBackPressed must leave the screen running with no status posted.
        assertEquals(View.GONE, find(R.id.tv_cancel).getVisibility());
        driver.back();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertTrue(states.isEmpty());
    }

    @Test
    public void failedDownloadIsRetriedThenInstalled() {
        offerUpdate(1);
        // Granting storage and install permissions up front keeps permission prompts out of this
        // download path.
        shadowOf(driver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // The APK download fails once with 503, which brings up the retry notice. btn_ok then
        // starts a second attempt, which succeeds.
        GameServer.start().data().getAsJsonObject("fail").add("/apk/update.apk", com.google.gson.JsonParser.parseString("{\"http\":503,\"times\":1}"));
        find(R.id.tv_sure).performClick();
        for (int i = 0; i < 40 && !shown("网络不稳定，是否重试？"); i++) {
            driver.settle();
        }
        // The failed attempt posts only UPDATING, with no separate failure status.
        assertEquals(List.of(VersionCheckEvent.UPDATING), states);
        find(R.id.btn_ok).performClick();
        for (int i = 0; i < 40 && states.size() < 2; i++) {
            driver.settle();
        }
        assertEquals(List.of(VersionCheckEvent.UPDATING, VersionCheckEvent.ISNTALLING_START), states);
        // A successful install posts ISNTALLING_START, sends a VIEW intent for a content URI under
        // the app's file provider, and finishes the screen.
        assertTrue(driver.lines.toString(), driver.lines.stream().anyMatch(line -> line.startsWith("intent android.intent.action.VIEW content://com.xz.module.main.fileprovider/")));
        assertTrue(driver.lines.contains("activity finished VersionActivity"));
    }

    @Test
    public void deniedInstallGoesOnOnceGrantedInSettings() {
        Activity screen = offerUpdate(1);
        shadowOf(driver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        find(R.id.tv_sure).performClick();
        String[] install = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
        // Denying the install permission makes the screen start another activity for a result.
        screen.onRequestPermissionsResult(124, install, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        // a screen opened for result in a new task answers at once with a cancel
        assertEquals(0, settings.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        shadowOf(driver.app).grantPermissions(install);
        // With the permission granted, RESULT_OK from that screen resumes the install, producing
        // the same two statuses as the retry test.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_OK, null);
        for (int i = 0; i < 40 && states.size() < 2; i++) {
            driver.settle();
        }
        assertEquals(List.of(VersionCheckEvent.UPDATING, VersionCheckEvent.ISNTALLING_START), states);
    }

    @Test
    public void screenClosedWhileDownloadingStopsTheDownload() {
        Activity screen = offerUpdate(1);
        shadowOf(driver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // the server answers the download only after the screen is gone
        synchronized (GameServer.start()) {
            find(R.id.tv_sure).performClick();
            screen.finish();
            driver.settle();
        }
        driver.settle();
        assertTrue(screen.isDestroyed());
        // The download answered after the screen closed must post nothing beyond UPDATING, neither
        // an install start nor another status.
        assertEquals(List.of(VersionCheckEvent.UPDATING), states);
    }

    @Test
    public void progressSetBeforeShowingIsShown() {
        // Max and progress set before show must still be displayed once the dialog is shown,
        // giving 40%.
        CommonProgressDialog bar = new CommonProgressDialog(Robolectric.buildActivity(Activity.class).setup().get());
        bar.setMax(100);
        bar.setProgress(40);
        bar.show();
        driver.settle();
        assertEquals("40%", ((TextView) bar.findViewById(R.id.progress_percent)).getText().toString());
    }

    @Test
    public void noticeShownAgainShowsItsNewMessage() {
        // Showing a dismissed notice again must display the new message, not the first one.
        NoticeCommonDialog notice = new NoticeCommonDialog(Robolectric.buildActivity(Activity.class).setup().get());
        notice.showDialog(null, "网络不稳定，是否重试？");
        notice.dismiss();
        notice.showDialog(null, "下载失败");
        assertEquals("下载失败", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
    }
}
