package com.peldevo.shanhu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vip.ddmao.soft.fmsdk.FMTestSupport.game;
import static vip.ddmao.soft.fmsdk.FMTestSupport.start;
import static vip.ddmao.soft.fmsdk.FMTestSupport.until;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import vip.ddmao.soft.fmsdk.R;

@RunWith(RobolectricTestRunner.class)
public class DialogAdPreloadTest {

    @Test
    public void preloadedDialogShowsAndCancels() {
        Activity activity = start();
        List<String> calls = new ArrayList<>();
        DialogAdPreload preload = new DialogAdPreload(activity, game(calls));
        preload.showAdDialog("试玩");
        assertEquals("[onError]", calls.toString());
        preload.loadShanhuAd(50, 3);
        until(() -> calls.contains("onLoadSuccess"));
        assertTrue(preload.isAdReady());
        preload.showAdDialog(null);
        until(() -> calls.contains("onShow"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.task_cancel).performClick();
        assertEquals("[onError, onLoadSuccess, onShow, onCancel, onClose[false]]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exchangeWithOneAdOnlyTellsTheUser() {
        Activity activity = start();
        System.setProperty("standin.shanhu.fill", "1");
        List<String> calls = new ArrayList<>();
        DialogAdPreload preload = new DialogAdPreload(activity, game(calls));
        preload.loadShanhuAd(50, 3);
        until(preload::isAdReady);
        preload.showAdDialog("试玩");
        until(() -> calls.contains("onShow"));
        ShadowDialog.getLatestDialog().findViewById(R.id.task_exchange).performClick();
        assertEquals("没有更多的广告了", ShadowToast.getTextOfLatestToast());
        assertEquals("[onLoadSuccess, onShow]", calls.toString());
    }
}
