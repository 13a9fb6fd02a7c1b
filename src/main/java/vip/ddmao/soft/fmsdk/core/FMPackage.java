/*
 * Static helpers that check whether a package is installed, launch its main activity, or open a
 * URI with ACTION_VIEW.
 */
package vip.ddmao.soft.fmsdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用包工具
 */
public class FMPackage {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws for an unknown package; the exception is caught and gives
            // false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void launchApk(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            FMLogger.e("no launch intent:" + packageName);
            return;
        }
        // NEW_TASK lets any context, including a non-activity one, start the launched activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void launchUri(Context context, String uri) {
        try {
            // Failures, such as no app handling the URI, are logged rather than thrown.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            FMLogger.e("launch uri error:" + e.toString());
        }
    }
}
