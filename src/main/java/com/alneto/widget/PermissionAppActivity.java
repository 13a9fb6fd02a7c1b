/*
 * Builds one row per permission passed in the intent, each marked granted or not. The rows are
 * rebuilt on every resume and after every runtime-permission result, and the activity finishes
 * once all are granted. Tapping a row asks for that permission: install-packages and usage-stats
 * open their settings screens, and the rest use the runtime dialog. The settings button opens this
 * app's detail page.
 */
package com.alneto.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alneto.utils.PermissionUtils;
import com.xz.module.common.R;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lists the permissions a job needs; a row asks for its permission, the button opens the app's settings.
 * It closes once every listed permission is granted.
 */
public class PermissionAppActivity extends AppCompatActivity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TIPS = "tips";
    /**
     * Never null after onCreate; it becomes an empty list when the extra is missing.
     */
    private ArrayList<CharSequence> permissions;
    private LinearLayout list;

    /**
     * Each list entry is a permission name; the title and tips fill the two header texts.
     */
    public static void openActivity(Activity activity, ArrayList<CharSequence> permissions, String title, String tips) {
        Intent intent = new Intent(activity, PermissionAppActivity.class);
        intent.putCharSequenceArrayListExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TIPS, tips);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_app);
        permissions = getIntent().getCharSequenceArrayListExtra(EXTRA_PERMISSIONS);
        // With an empty list, refresh finishes the activity on the first resume, because all
        // starts true and no row clears it.
        if (permissions == null) {
            permissions = new ArrayList<>();
        }
        ((TextView) findViewById(R.id.permission_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.permission_tips)).setText(getIntent().getStringExtra(EXTRA_TIPS));
        list = findViewById(R.id.permission_list);
        findViewById(R.id.permission_setting).setOnClickListener(v -> open(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on resume picks up changes the user made in system settings before coming
        // back.
        refresh();
    }

    private void refresh() {
        list.removeAllViews();
        boolean all = true;
        for (CharSequence permission : permissions) {
            String perm = permission.toString();
            boolean granted = isGranted(perm);
            // Any one permission that is not granted clears all for the whole pass.
            all &= granted;
            TextView row = new TextView(this);
            // The padding values are raw pixels, not dp.
            row.setPadding(0, 24, 0, 24);
            row.setText(name(perm) + (granted ? "：已开启" : "：去开启"));
            // Each row's listener captures its own perm.
            row.setOnClickListener(v -> ask(perm));
            list.addView(row);
        }
        if (all) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        // Calling super first keeps the framework's handling; refresh then shows the new grant
        // state.
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        refresh();
    }

    private boolean isGranted(String perm) {
        // These two are not runtime permissions, so they are checked through PermissionUtils
        // instead of hasPermissions.
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(perm)) {
            return PermissionUtils.hasInstallPackagePermissions(this);
        }
        if (Manifest.permission.PACKAGE_USAGE_STATS.equals(perm)) {
            return PermissionUtils.hasUsagePermission(this);
        }
        return EasyPermissions.hasPermissions(this, perm);
    }

    private void ask(String perm) {
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(perm)) {
            open(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        } else if (Manifest.permission.PACKAGE_USAGE_STATS.equals(perm)) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } else {
            // Request code 1 is never checked, because every result simply triggers a refresh.
            ActivityCompat.requestPermissions(this, new String[]{perm}, 1);
        }
    }

    private void open(String action) {
        // The "package:" uri points the settings screen at this app.
        startActivity(new Intent(action, Uri.parse("package:" + getPackageName())));
    }

    private static String name(String perm) {
        switch (perm) {
            case Manifest.permission.READ_PHONE_STATE:
                return "读取手机状态";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                return "安装应用";
            case Manifest.permission.PACKAGE_USAGE_STATS:
                return "使用情况访问";
            default:
                // Unlisted permissions show their raw name, for example android.permission.CAMERA.
                return perm;
        }
    }
}
