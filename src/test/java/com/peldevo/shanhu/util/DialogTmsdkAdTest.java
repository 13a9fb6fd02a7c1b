/*
 * Tests DialogTmsdkAd, with each callback name recorded by game(calls). The dialog test follows an
 * ad from click through download, install and a second click before the take button enables and
 * closes with onClose[true]. The banner test checks that the express view is added to a container
 * and removed by its close button with onClose[false]. The last test sets the fill property to 0
 * and expects a single onError and no dialog showing.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import vip.ddmao.soft.fmsdk.R;
import vip.ddmao.soft.fmsdk.core.FMDownloadAd;

@RunWith(RobolectricTestRunner.class)
public class DialogTmsdkAdTest {

    @Test
    public void dialogRewardsAfterInstallAndClick() {
        Activity activity = start();
        List<String> calls = new ArrayList<>();
        new DialogTmsdkAd(activity, game(calls)).showTmsdkAdDialog("试玩领奖");
        until(() -> calls.contains("onShow"));
        assertEquals("[onLoadSuccess, onShow]", calls.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("试玩领奖", ((TextView) dialog.findViewById(R.id.task_dialog_title)).getText().toString());
        Button take = dialog.findViewById(R.id.task_take);
        dialog.findViewById(R.id.native_view).performClick();
        until(() -> "去安装".contentEquals(((TextView) dialog.findViewById(R.id.task_download)).getText()));
        // The take button stays disabled after the download, and also after the install.
        assertFalse(take.isEnabled());
        String pkg = FMDownloadAd.Manager.getLastDownloadAd(FMDownloadAd.DOWNLOAD_POSITION_1).getFinalPackageName();
        install(pkg);
        until(() -> "打开APP".contentEquals(((TextView) dialog.findViewById(R.id.task_download)).getText()));
        assertFalse(take.isEnabled());
        dialog.findViewById(R.id.native_view).performClick();
        // Only a click on the installed ad enables the take button.
        until(take::isEnabled);
        take.performClick();
        // Taking the reward reports onClose with true and dismisses the dialog.
        assertEquals("[onLoadSuccess, onShow, onClose[true]]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerShowsAndClosesWithClickFlag() {
        Activity activity = start();
        List<String> calls = new ArrayList<>();
        FrameLayout container = new FrameLayout(activity);
        new DialogTmsdkAd(activity, game(calls)).showTmsdkAdExpress(container);
        until(() -> calls.contains("onShow"));
        // The express ad becomes the container's only child, and its close button removes it
        // again.
        assertEquals(1, container.getChildCount());
        container.findViewById(R.id.task_close).performClick();
        assertEquals(0, container.getChildCount());
        assertEquals("[onShow, onClose[false]]", calls.toString());
    }

    @Test
    public void loadGivesUpAfterRetriesWithOneError() {
        Activity activity = start();
        System.setProperty("standin.shanhu.fill", "0");
        List<String> calls = new ArrayList<>();
        new DialogTmsdkAd(activity, game(calls)).showTmsdkAdDialog("试玩", 50, 3);
        until(() -> calls.contains("onError"));
        // Even with retries, the failed load reports onError exactly once and shows no dialog.
        assertEquals("[onError]", calls.toString());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
