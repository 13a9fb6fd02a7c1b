/*
 * Checks the missing-permissions screen. showInstallPermissionActiviy starts
 * PermissionAppActivity, and the test builds that started intent into a real activity. With
 * nothing granted, the title matches the one passed in and the list shows storage first and app
 * installs second, each marked to be turned on. Tapping the storage row requests
 * WRITE_EXTERNAL_STORAGE. Once both permissions are granted, the screen finishes on its next
 * resume.
 */
package com.alneto.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneto.utils.PermissionUtils;
import com.xz.module.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionAppActivityTest {

    @Test
    public void listsWhatIsMissingAndClosesOnceGranted() {
        // This activity only provides the shadow from which the started intent is read back.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.showInstallPermissionActiviy("安装任务应用需要以下权限", "开启后即可领取奖励");
        ActivityController<PermissionAppActivity> controller = Robolectric.buildActivity(PermissionAppActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        PermissionAppActivity screen = controller.get();
        assertEquals("安装任务应用需要以下权限", ((TextView) screen.findViewById(R.id.permission_title)).getText().toString());
        LinearLayout list = screen.findViewById(R.id.permission_list);
        assertEquals("存储：去开启", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("安装应用：去开启", ((TextView) list.getChildAt(1)).getText().toString());

        list.getChildAt(0).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // The screen checks again on resume, and with both permissions granted it finishes itself.
        controller.pause().resume();
        assertTrue(screen.isFinishing());
    }
}
