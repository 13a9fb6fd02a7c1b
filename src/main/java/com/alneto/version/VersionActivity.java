/*
 * Shows a new-version notice and, once the user accepts it, downloads the update APK with a
 * progress dialog and hands the file to the installer. Before downloading, startDownloadTask
 * checks write-storage and then install-packages permission. When one is missing it requests it
 * and returns. The permission callbacks (EasyPermissions via onRequestPermissionsResult, or
 * onActivityResult after a settings screen) call startDownloadTask again, so the flow re-enters
 * until both checks pass. The dialog, pBar and downloadTask fields are shared by these paths and
 * released in onDestroy.
 */
package com.alneto.version;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.xz.module.common.R;
import com.alneto.dialogs.CommonProgressDialog;
import com.alneto.dialogs.NoticeCommonDialog;
import com.alneto.dialogs.NoticeVersionDialog;
import com.alneto.interfaces.ICallBack;
import com.alneto.interfaces.IDownloadTask;
import com.alneto.model.DownloadFileTask;
import com.alneto.utils.ActiveAppUtils;
import com.alneto.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class VersionActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /**
     * Intent extra keys that are also reused as Bundle keys in onSaveInstanceState and read back
     * in onCreate, so renaming one changes both paths.
     */
    public static final String EXTRA_DOWN_URL = "EXTRA_DOWN_URL";
    public static final String EXTRA_VERSION = "EXTRA_VERSION";
    public static final String EXTRA_CHANNEL = "EXTRA_CHANNEL";
    public static final String EXTRA_FORCE = "EXTRA_FORCE";
    public static final String EXTRA_REMARK = "EXTRA_REMARK";

    private String url = "";
    private String newversion = "";
    private String channel = "";
    private String remark = "";
    /**
     * Non-zero is passed to NoticeVersionDialog and makes onBackPressed ignore the back key.
     */
    private int is_force = 0;

    private static final String PACKAGE_USAGE_STATS = "android.permission.PACKAGE_USAGE_STATS";
    private static final String REQUEST_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";
    private static final int RC_RESULT_INSTALL_PACKAGES_PERM = 124;
    private static final int RC_RESULT_WRITE_STORAGE_PERM = 125;

    private static String TAG = "VersionActivity";

    /**
     * Bound to the main looper so retryDownload builds its dialog on the UI thread whatever thread
     * downloadError is called on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private static final String DOWNLOAD_NAME = "autoUpdateApk.apk";

    CommonProgressDialog pBar;

    DownloadFileTask downloadTask;

    NoticeVersionDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_main);
        // After recreation the saved bundle takes precedence over the launching intent.
        if (savedInstanceState != null) {
            this.url = savedInstanceState.getString(EXTRA_DOWN_URL);
            this.newversion = savedInstanceState.getString(EXTRA_VERSION);
            this.channel = savedInstanceState.getString(EXTRA_CHANNEL);
            this.remark = savedInstanceState.getString(EXTRA_REMARK);
            this.is_force = savedInstanceState.getInt(EXTRA_FORCE);
        } else {
            this.url = getIntent().getStringExtra(EXTRA_DOWN_URL);
            this.newversion = getIntent().getStringExtra(EXTRA_VERSION);
            this.channel = getIntent().getStringExtra(EXTRA_CHANNEL);
            this.remark = getIntent().getStringExtra(EXTRA_REMARK);
            this.is_force = getIntent().getIntExtra(EXTRA_FORCE, 0);
        }
        // Shows the notice dialog right away; nothing else happens until the user answers it.
        handleVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running download and dismisses both dialogs; any exception raised while
        // dismissing is ignored.
        try {
            if (this.downloadTask != null) {
                this.downloadTask.cancelTask();
            }
            if (this.pBar != null) {
                this.pBar.dismiss();
            }
            this.pBar = null;
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            this.dialog = null;
        } catch (Exception e) {
        }
    }

    private void handleVersion() {
        this.ShowDialog(0, newversion + "", remark, this.url);
    }

    @Override
    public void onBackPressed() {
        // With a forced update the back key does nothing, so the activity closes only through the
        // dialog's cancel, download completion, or the retry dialog's cancel.
        if (is_force == 0) {
            super.onBackPressed();
        }
    }

    private void ShowDialog(int status, String new_version, String remark, final String url) {
        try {
            // Any previous notice dialog is dismissed first, so the field holds at most one.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
        }

        dialog = new NoticeVersionDialog(this, is_force);
        dialog.callBack = new ICallBack() {
            public void sure() {
                // The notice is not dismissed here; startDownloadTask dismisses it only after both
                // permissions are held, so it stays up while permissions are requested.
                startDownloadTask(url);
                VersionMgr.getInstance().updating();
            }

            public void cancel() {
                dialog.dismiss();
                dialog = null;
                VersionMgr.getInstance().cancelUpdate();
                finish();
            }
        };
        dialog.setNewVersion(new_version);
        dialog.show();
    }

    /**
     * 启动下载任务，需要先检查权限
     */
    final void startDownloadTask(final String url) {
        // Storage is checked before install permission; each failed check requests that permission
        // and returns, and the grant callbacks re-enter this method.
        if (!hasWriteStorgePermission()) {
            requestWriteStoragePremission();
            return;
        }
        if (!hasInstallPackagePermissions()) {
            requestInstallPackageTaskPremission();
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        if (pBar != null) {
            pBar.dismiss();
        }
        // The bar starts indeterminate until the first progress callback switches it to a 0–100
        // bar.
        pBar = new CommonProgressDialog(this);
        pBar.setCanceledOnTouchOutside(false);
        pBar.setTitle("正在下载");
        View view = LayoutInflater.from(this).inflate(R.layout.title_dialog, null);
        pBar.setCustomTitle(view);
        pBar.setMessage("正在下载");
        pBar.setIndeterminate(true);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setCancelable(true);
        downloadTask = new DownloadFileTask(this, DOWNLOAD_NAME, new IDownloadTask() {

            @Override
            public void downloadStart() {

            }

            @Override
            public void downloadEnd(String result) {
                // Installs the downloaded file and then closes this activity.
                update(result);
                finish();
            }

            @Override
            public void progress(int progress) {
                // progress is read as a percentage, e.g. 45 fills 45 of max 100.
                pBar.setIndeterminate(false);
                pBar.setMax(100);
                pBar.setProgress(progress);
            }

            @Override
            public void downloadError() {
                // On error the same URL is handed to retryDownload.
                retryDownload(url);
            }

            @Override
            public void permission(String permission) {

            }
        });
        downloadTask.execute(url);
        // Touch-outside is off, so cancelling the progress dialog (e.g. with the back key) cancels
        // the task through this listener.
        pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancelTask();
            }
        });
        pBar.show();
    }

    private void retryDownload(final String url) {
        handler.post(() -> {
            // This local dialog shadows the field, so the notice-dialog field is left alone. Its
            // sure dismisses the old progress bar before startDownloadTask builds a new one, and
            // cancel ends the whole process.
            final NoticeCommonDialog dialog = new NoticeCommonDialog(VersionActivity.this);
            dialog.showDialog(new ICallBack() {
                @Override
                public void sure() {
                    pBar.dismiss();
                    dialog.dismiss();
                    startDownloadTask(url);
                }

                @Override
                public void cancel() {
                    System.exit(0);
                }
            }, "网络不稳定，是否重试？");
        });
    }

    /**
     * 请求写存储权限
     */

    public void requestWriteStoragePremission() {
        if (!hasWriteStorgePermission()) {
            // Requested through ActivityCompat with code 125; the result arrives in
            // onRequestPermissionsResult and is forwarded to EasyPermissions.
            List<String> permissionList = new ArrayList<>();
            permissionList.add(REQUEST_WRITE_STORAGE);
            String[] permissions = new String[1];
            permissionList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, RC_RESULT_WRITE_STORAGE_PERM);
        }
    }

    /**
     * 请求安装权限
     */

    public void requestInstallPackageTaskPremission() {
        if (!hasInstallPackagePermissions()) {
            // EasyPermissions may show the rationale text before requesting with code 124.
            EasyPermissions.requestPermissions(this, "请授予《调用安装权限》权限", RC_RESULT_INSTALL_PACKAGES_PERM, REQUEST_INSTALL_PACKAGES);
        }
    }


    private boolean hasWriteStorgePermission() {
        try {
            // An exception from the check counts as granted.
            return EasyPermissions.hasPermissions(this, REQUEST_WRITE_STORAGE);
        } catch (Exception e) {
            return true;
        }
    }

    private boolean hasInstallPackagePermissions() {
        // From Android 8.0, install rights come from the per-app unknown-sources setting, so
        // canRequestPackageInstalls decides when the manifest permission check fails.
        boolean hasPermission = EasyPermissions.hasPermissions(this, REQUEST_INSTALL_PACKAGES);
        if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getPackageManager().canRequestPackageInstalls();
        }
        return hasPermission;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Only permanent denials are acted on. For code 124 the unknown-sources settings page for
        // this package opens directly; for 125 a confirmation dialog opens the app-details page.
        // Both return through onActivityResult with the same code.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (requestCode == RC_RESULT_INSTALL_PACKAGES_PERM) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.setAction("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                startActivityForResult(intent, RC_RESULT_INSTALL_PACKAGES_PERM);
            } else if (requestCode == RC_RESULT_WRITE_STORAGE_PERM) {
                new AlertDialog.Builder(this).setTitle("需存下载储写权限").setMessage("请授予存储权限").setPositiveButton("确定", (dialog, which) -> {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivityForResult(intent, RC_RESULT_WRITE_STORAGE_PERM);
                }).setNegativeButton("取消", null).show();
            }
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    @AfterPermissionGranted(RC_RESULT_WRITE_STORAGE_PERM)
    public void writeStorageResult() {
        ToastUtils.show("存储权限打开成功");
        if (!hasWriteStorgePermission()) {
            ToastUtils.show("存储权限未能获取");
        } else {
            startDownloadTask(url);
        }

    }

    @AfterPermissionGranted(RC_RESULT_INSTALL_PACKAGES_PERM)
    public void intallPackageResult() {
        Log.d(TAG, "intallPackageResult:124");
        ToastUtils.show("安装权限打开成功");
        if (!hasInstallPackagePermissions()) {
            ToastUtils.show("安装权限未能获取");
        } else {
            startDownloadTask(url);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions dispatch to onPermissionsGranted, onPermissionsDenied
        // and the annotated methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from a settings screen the permission is re-checked instead of relying on
        // resultCode; on success the flow resumes at startDownloadTask.
        if (requestCode == RC_RESULT_INSTALL_PACKAGES_PERM) {
            if (!hasInstallPackagePermissions()) {
                ToastUtils.show("安装权限未能获取，无法完成");
            } else {
                startDownloadTask(url);
            }
        }
        if (requestCode == RC_RESULT_WRITE_STORAGE_PERM) {
            if (!hasWriteStorgePermission()) {
                ToastUtils.show("存储权限未能获取，无法完成");
            } else {
                startDownloadTask(url);
            }
        }
    }

    private void update(String apkPath) {
        // If installApk throws, the trace is printed and VersionMgr.installing is not called.
        try {
            // 安装
            ActiveAppUtils.installApk(this, apkPath);
            VersionMgr.getInstance().installing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the five values under the extra keys that onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_DOWN_URL, url);
        outState.putString(EXTRA_VERSION, newversion);
        outState.putString(EXTRA_CHANNEL, channel);
        outState.putString(EXTRA_REMARK, remark);
        outState.putInt(EXTRA_FORCE, is_force);
    }
}
