package com.alneto.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.alneto.events.VersionCheckEvent;
import com.alneto.utils.RxBus;
import com.sydetro.run.AppDriver;
import com.xz.module.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {
    private final AppDriver driver = new AppDriver(null);
    private final List<Integer> states = new ArrayList<>();

    /** The server offers a newer version; the update screen opens over the splash. */
    private Activity offerUpdate(int force) {
        GameServer.start().data().getAsJsonObject("version").addProperty("app_version_code", 99);
        GameServer.start().data().getAsJsonObject("version").addProperty("is_force", force);
        RxBus.getInstance().toObservable(VersionCheckEvent.class).subscribe(event -> states.add(event.status));
        VersionMgr.getInstance().checkVersion(Robolectric.buildActivity(Activity.class).setup().get());
        for (int i = 0; i < 40 && !(driver.top() instanceof VersionActivity); i++) {
            driver.settle();
        }
        assertTrue(driver.top() instanceof VersionActivity);
        return driver.top();
    }

    private boolean shown(String text) {
        return driver.lines.stream().anyMatch(line -> line.startsWith("dialog shown") && line.contains(text));
    }

    private View find(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    @Test
    public void notForcedCancelGoesOnToTheGame() {
        Activity screen = offerUpdate(0);
        assertTrue(shown("V1.0.0"));
        find(R.id.tv_cancel).performClick();
        driver.settle();
        assertTrue(screen.isDestroyed());
        assertEquals(List.of(VersionCheckEvent.UPDATE_CANCEL), states);
    }

    @Test
    public void forcedHasNoCloseAndIgnoresBack() {
        Activity screen = offerUpdate(1);
        assertEquals(View.GONE, find(R.id.tv_cancel).getVisibility());
        driver.back();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertTrue(states.isEmpty());
    }

    @Test
    public void failedDownloadIsRetriedThenInstalled() {
        offerUpdate(1);
        shadowOf(driver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        GameServer.start().data().getAsJsonObject("fail").add("/apk/update.apk", com.google.gson.JsonParser.parseString("{\"http\":503,\"times\":1}"));
        find(R.id.tv_sure).performClick();
        for (int i = 0; i < 40 && !shown("网络不稳定，是否重试？"); i++) {
            driver.settle();
        }
        assertEquals(List.of(VersionCheckEvent.UPDATING), states);
        find(R.id.btn_ok).performClick();
        for (int i = 0; i < 40 && states.size() < 2; i++) {
            driver.settle();
        }
        assertEquals(List.of(VersionCheckEvent.UPDATING, VersionCheckEvent.ISNTALLING_START), states);
        assertTrue(driver.lines.toString(), driver.lines.stream().anyMatch(line -> line.startsWith("intent android.intent.action.VIEW content://com.xz.module.main.fileprovider/")));
        assertTrue(driver.lines.contains("activity finished VersionActivity"));
    }
}
