/*
 * Checks three app-level grants: installing packages, usage stats access read through
 * AppOpsManager, and external storage write. For the user to grant permissions, it opens
 * PermissionAppActivity over the current foreground activity with a list of permissions plus a
 * title and tip text. isHasAll combines the three checks and stops at the first one missing. The
 * show methods take the activity from Global.getApp().currentActivity().
 */
package com.alneto.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

import com.alneto.model.Global;
import com.alneto.widget.PermissionAppActivity;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtils {

    public static boolean isHasAll(Context context) {

        // True only when all three checks pass; the order only decides which check ends the
        // evaluation first.
        if(!hasInstallPackagePermissions(context)) {

            return false;

        }

        if(!hasUsagePermission(context)) {

            return false;

        }

        if(!hasWriteStorgePermission(context)) {

            return false;

        }

        return true;
    }

    /**
     * 判断是否有安装权限
     * @param context
     * @return
     */
    public static boolean hasInstallPackagePermissions(Context context) {

        // If the plain permission check fails on API 26 (O) or later, falls back to
        // PackageManager.canRequestPackageInstalls, the per-app setting for installing unknown
        // apps.
        boolean hasPremiss = EasyPermissions.hasPermissions(context, Manifest.permission.REQUEST_INSTALL_PACKAGES);

        if(!hasPremiss && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            hasPremiss = context.getPackageManager().canRequestPackageInstalls();
        }

        return  hasPremiss;
    }


    /**
     * 判断是否有使用情况访问权限
     * @param context
     * @return
     */
    public static boolean hasUsagePermission(Context context) {

        boolean granted = false;
        AppOpsManager appOps = null;
        try {

            // Usage access is an app op, so it is read with checkOpNoThrow for this process uid
            // and package name.
            appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());

            // Only MODE_ALLOWED counts as granted; any other mode, or an exception such as a null
            // service, leaves false.
            granted = (mode == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {

        }


        return granted;

    }

    /**
     * 判断是否有写入权限
     * @param context
     * @return
     */
    public static boolean hasWriteStorgePermission(Context context) {

        // Starts true, so an exception from the check reports the permission as held, the opposite
        // default to hasUsagePermission.
        boolean isPer = true;

        try {

           isPer = EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }catch (Exception e) {

        }

        return isPer;

    }
    // 读取手机状态、写入SD卡权限，缺少时打开申请界面
    public static boolean showImeiWritePermissionActiviy(String title, String tips) {

        Activity activity = Global.getApp().currentActivity();

        // Uses the reflective check in PermissionMgr, so below API 23 both count as granted and
        // the activity is never opened.
        boolean readphone = PermissionMgr.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

        boolean savestor = PermissionMgr.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ArrayList<CharSequence> perList = new ArrayList<>();

        if(!readphone) {

            perList.add(Manifest.permission.READ_PHONE_STATE);

        }

        if(!savestor) {

            perList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }

        // Returns true only when both permissions are already held; false means the request screen
        // was opened instead.
        if(!perList.isEmpty()) {

            PermissionAppActivity.openActivity(activity, perList, title, tips);

            return false;

        }

        return  true;

    }

    // 弹出输入安装权限，写入SD卡权限
    public static void showInstallPermissionActiviy(String title, String tip) {

        Activity activity = Global.getApp().currentActivity();
        ArrayList<CharSequence> perList = new ArrayList<>();
        // Opens the screen without checking first, listing storage write before install
        // permission.
        perList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        perList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        PermissionAppActivity.openActivity(activity, perList, title, tip);

    }

    // 打开激活应用权限界面，包括Sd卡写入，使用量权限，安装权限
    public static void showActiveTaskPermissionActiviy(String title, String tip) {

        Activity activity = Global.getApp().currentActivity();
        ArrayList<CharSequence> perList = new ArrayList<>();
        perList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Lists three entries: storage write, usage stats and install permission, in that order.
        perList.add(Manifest.permission.PACKAGE_USAGE_STATS);
        perList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        PermissionAppActivity.openActivity(activity, perList, title, tip);

    }

    // 弹出写入SD卡权限
    public static void showActiveStorageAlbum(String title) {

        Activity activity = Global.getApp().currentActivity();
        ArrayList<CharSequence> perList = new ArrayList<>();
        perList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Passes an empty tip string.
        PermissionAppActivity.openActivity(activity, perList, title, "");

    }

}
