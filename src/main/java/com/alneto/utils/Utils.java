/*
 * Independent static helpers for dp conversion, reading assets and content uris, package checks,
 * saving to the album, clipboard access, date and duration handling, and JSON parsing. The
 * clipboard helpers fall back to Global's context when the activity is null, and user notices go
 * through ToastUtils.
 */
package com.alneto.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.alneto.model.Global;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class Utils {
    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28 px.
     */
    public static int dp2px(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Text of an asset file (UTF-8), or null when it cannot be read. */
    public static String getFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, and the loop stops on any count that is not
            // positive.
            for (int count; (count = in.read(buf)) > 0; ) {
                out.write(buf, 0, count);
            }
            // All bytes are collected first and decoded once, so a multi-byte character split
            // across two reads stays whole.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e("Utils", "asset " + path + ": " + e);
            return null;
        }
    }

    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes query the DATA column; try-with-resources closes the cursor even on an
        // early return.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.e("Utils", e);
        }
        // When the query finds no row or throws, the uri's own path is returned instead.
        return uri.getPath();
    }

    public static boolean isPkgInstalled(Context context, String pkg) {
        if (context == null || pkg == null || pkg.isEmpty()) {
            return false;
        }
        try {
            // An absent package makes this throw NameNotFoundException; flags 0 asks for no extra
            // package details.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Saves the image file into the system album under saveName. */
    public static void createPicture(Activity activity, String filePath, String saveName) {
        // decodeFile returns null for a missing or undecodable file, which leads to the failure
        // toast.
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        if (activity == null || bmp == null) {
            ToastUtils.show("保存失败");
            return;
        }
        // insertImage returns the new entry's uri as text, or null when the insert fails.
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bmp, saveName, saveName);
        ToastUtils.show(uri != null ? "已保存到相册" : "保存失败");
    }

    public static void copyText(Activity activity, String text) {
        // Uses the activity when given, otherwise the global context.
        ClipboardManager cm = (ClipboardManager) (activity != null ? activity : Global.getContext()).getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.show("已复制");
    }

    /** First clipboard item as text, or "" when empty. */
    public static String getClipboardContent(Activity activity) {
        try {
            ClipboardManager cm = (ClipboardManager) (activity != null ? activity : Global.getContext()).getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = cm.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return "";
            }
            // coerceToText also turns uri and intent items into text; the result is trimmed.
            CharSequence text = clip.getItemAt(0).coerceToText(Global.getContext());
            return text == null ? "" : text.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** Package names of the apps the user installed (system apps left out). */
    public static List<String> getAppPkgList(Context context) {
        List<String> list = new ArrayList<>();
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            // A package with no applicationInfo is kept too, along with every package lacking
            // FLAG_SYSTEM.
            if (packageInfo.applicationInfo == null || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                list.add(packageInfo.packageName);
            }
        }
        return list;
    }

    /** True when the two times fall on different calendar days. */
    public static boolean isDiffDate(long t1, long t2) {
        Calendar first = Calendar.getInstance();
        Calendar second = Calendar.getInstance();
        first.setTimeInMillis(t1);
        second.setTimeInMillis(t2);
        // Both calendars use the default time zone and compare year first, then day of year, so
        // 23:59 and 00:01 of the next day count as different.
        return first.get(Calendar.YEAR) != second.get(Calendar.YEAR) || first.get(Calendar.DAY_OF_YEAR) != second.get(Calendar.DAY_OF_YEAR);
    }

    /** e.g. 3723000 -> "1小时2分3秒", 65000 -> "1分5秒", 5000 -> "5秒". */
    public static String msToTime(long ms) {
        // Negative input clamps to zero, giving "0秒".
        long seconds = Math.max(0, ms) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds %= 60;
        // Minutes are shown whenever hours are, even when zero: 3600000 gives "1小时0分0秒".
        return (hours > 0 ? hours + "小时" : "") + (hours > 0 || minutes > 0 ? minutes + "分" : "") + seconds + "秒";
    }

    public static void removeSelfFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** JSON object to a mutable map: nested objects are maps, numbers are Double. */
    public static Map<String, Object> converJsonToMap(String json) {
        // The anonymous TypeToken subclass keeps the generic map type at runtime for Gson.
        return GsonUtils.getInstance().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
