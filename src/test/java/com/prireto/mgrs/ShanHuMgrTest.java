/*
 * Robolectric tests for ShanHuMgr's two display paths. Each test starts an activity, notes
 * AdService's "show" count, calls the manager, and polls with until() for the count to rise. It
 * then checks the view the ad should fill: the latest dialog's task_content text for showTask, or
 * the task_layout put into a caller-supplied FrameLayout for showFlow.
 */
package com.prireto.mgrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vip.ddmao.soft.fmsdk.FMTestSupport.start;
import static vip.ddmao.soft.fmsdk.FMTestSupport.until;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ep.shanhuad.adpublic.AdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vip.ddmao.soft.fmsdk.R;

@RunWith(RobolectricTestRunner.class)
public class ShanHuMgrTest {

    @Test
    public void showTaskShowsTheLoadedAd() {
        Activity activity = start();
        // The count is taken before the call so the wait below sees this test's own show, even
        // when earlier shows already raised it.
        int shown = AdService.count("show");
        new ShanHuMgr().showTask(activity);
        until(() -> AdService.count("show") > shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.task_content)).getText().length() > 0);
    }

    @Test
    public void showFlowPutsTheBannerInTheContainer() {
        Activity activity = start();
        int shown = AdService.count("show");
        FrameLayout container = new FrameLayout(activity);
        new ShanHuMgr().showFlow(activity, container);
        until(() -> AdService.count("show") > shown);
        assertEquals(View.VISIBLE, container.findViewById(R.id.task_layout).getVisibility());
    }
}
