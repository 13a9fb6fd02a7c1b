/*
 * Tests DialogAdPreload using the FMTestSupport helpers; game(calls) records each callback name
 * into the list, in order. The intended order is loadShanhuAd, then isAdReady, then showAdDialog.
 * Showing before any load reports only onError. The cases are: cancelling the dialog, loading a
 * second ad while the dialog stays open through download and install, and the exchange button when
 * only one ad is available.
 */
package com.peldevo.shanhu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vip.ddmao.soft.fmsdk.FMTestSupport.game;
import static vip.ddmao.soft.fmsdk.FMTestSupport.install;
import static vip.ddmao.soft.fmsdk.FMTestSupport.start;
import static vip.ddmao.soft.fmsdk.FMTestSupport.until;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import vip.ddmao.soft.fmsdk.R;
import vip.ddmao.soft.fmsdk.core.FMDownloadAd;

@RunWith(RobolectricTestRunner.class)
public class DialogAdPreloadTest {

    @Test
    public void preloadedDialogShowsAndCancels() {
        Activity activity = start();
        List<String> calls = new ArrayList<>();
        DialogAdPreload preload = new DialogAdPreload(activity, game(calls));
        preload.showAdDialog("试玩");
        // With no ad loaded, showing reports onError and nothing else.
        assertEquals("[onError]", calls.toString());
        preload.loadShanhuAd(50, 3);
        until(() -> calls.contains("onLoadSuccess"));
        assertTrue(preload.isAdReady());
        // A null title is accepted once an ad is ready.
        preload.showAdDialog(null);
        until(() -> calls.contains("onShow"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.task_cancel).performClick();
        // Cancel reports onCancel, then onClose with false, and dismisses the dialog.
        assertEquals("[onError, onLoadSuccess, onShow, onCancel, onClose[false]]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    /**
     * Leaves an ad dialog titled "试玩" open, with onLoadSuccess and onShow already recorded in
     * calls.
     */
    private static DialogAdPreload shownDialog(Activity activity, List<String> calls) {
        DialogAdPreload preload = new DialogAdPreload(activity, game(calls));
        preload.loadShanhuAd(50, 3);
        until(preload::isAdReady);
        preload.showAdDialog("试玩");
        until(() -> calls.contains("onShow"));
        return preload;
    }

    @Test
    public void adPreloadedWhileTheDialogIsOpenStaysReadyAfterInstall() {
        List<String> calls = new ArrayList<>();
        DialogAdPreload preload = shownDialog(start(), calls);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A second ad loaded while the first dialog is open must still count as ready after the
        // first ad is downloaded and installed.
        preload.loadShanhuAd(50, 3);
        until(preload::isAdReady);
        dialog.findViewById(R.id.native_view).performClick();
        // Clicking the native view starts the download, and the button changes to "去安装" once the
        // download finishes.
        until(() -> "去安装".contentEquals(((TextView) dialog.findViewById(R.id.task_download)).getText()));
        // The installed package is the one belonging to the last ad in DOWNLOAD_POSITION_1, after
        // which the button changes to "打开APP".
        install(FMDownloadAd.Manager.getLastDownloadAd(FMDownloadAd.DOWNLOAD_POSITION_1).getFinalPackageName());
        until(() -> "打开APP".contentEquals(((TextView) dialog.findViewById(R.id.task_download)).getText()));
        assertTrue(preload.isAdReady());
    }

    @Test
    public void exchangeWithOneAdOnlyTellsTheUser() {
        Activity activity = start();
        // With the fill property at 1, only one ad is available, so exchange only shows a toast
        // and adds no callback.
        System.setProperty("standin.shanhu.fill", "1");
        List<String> calls = new ArrayList<>();
        shownDialog(activity, calls);
        ShadowDialog.getLatestDialog().findViewById(R.id.task_exchange).performClick();
        assertEquals("没有更多的广告了", ShadowToast.getTextOfLatestToast());
        assertEquals("[onLoadSuccess, onShow]", calls.toString());
    }
}
