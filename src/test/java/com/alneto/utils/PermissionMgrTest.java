/*
 * Checks PermissionMgr.checkAndRequestPermission on a new activity. With nothing granted it
 * returns false and requests write-storage then phone-state under PermissionResultCode. Once
 * exactly those are granted, it returns true.
 */
package com.alneto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionMgrTest {

    @Test
    public void asksForWhatIsMissingAndPassesOnceGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals("com.xz.module.main", activity.getPackageName());
        assertFalse(PermissionMgr.instance.checkAndRequestPermission(activity));
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionMgr.PermissionResultCode, request.requestCode);
        // Lists compare by order, so requesting the same permissions in another order also fails.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(request.requestedPermissions));

        // Granting only what was requested must be enough for the second check to pass.
        Shadows.shadowOf(activity).grantPermissions(request.requestedPermissions);
        assertTrue(PermissionMgr.instance.checkAndRequestPermission(activity));
    }
}
