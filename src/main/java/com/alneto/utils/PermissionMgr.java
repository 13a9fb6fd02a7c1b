/*
 * Checks runtime permissions through a reflective call to Context.checkSelfPermission, and asks
 * the system to show its permission dialog for any that are missing, with request code
 * PermissionResultCode. checkAndRequestPermission gathers phone state and external storage write
 * into one request, while the static check methods each ask for a single permission. The user's
 * answer arrives later in the activity's permission result callback, which can be handed to
 * onRequestPermissionsResult to match the request code.
 */
package com.alneto.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionMgr {
	/**
	 * Sent with every request made here and compared in onRequestPermissionsResult; as a public
	 * mutable static, changing it between a request and its result makes the codes no longer
	 * match.
	 */
	public static int PermissionResultCode = 1000;
	/**
	 * Shared instance; onRequestPermissionsResult calls through it rather than through this.
	 */
	public static PermissionMgr instance = new PermissionMgr();

	/**
	 * 检查指定权限（可指定多个）是否获取，如无则向用户申请
	 * PackageManager.PERMISSION_GRANTED //授权
	 * PackageManager.PERMISSION_DENIED //拒绝
	 *
	 * @param activity
	 * @return 返回true表示权限都已打开 
	 */
	public boolean checkAndRequestPermission(Activity activity) {

		int targetSdkVersion = 1;
		try {
			// If the package info lookup fails, the method returns true as if everything were
			// granted, and no dialog is shown.
			PackageInfo info = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);
			targetSdkVersion = info.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return true;
		}
		// Holds only permissions not yet granted, so an empty list means there is nothing to
		// request.
		List<String> permissonList = new ArrayList<>();
		//Android P及以上，读写外部SD卡，读取手机状态和身份

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

			// API 28 (P) and above: storage write is checked before phone state, and this order
			// sets the order of the request array.
			if (!checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissonList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			if (!checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
				permissonList.add(Manifest.permission.READ_PHONE_STATE);
			}
		}

		//android api 23-28， 具有危险权限
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P ) {

			// API 23 to 27 branch, checking phone state first; below API 23 neither branch runs,
			// so the list stays empty and true is returned.
			if (!checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
				permissonList.add(Manifest.permission.READ_PHONE_STATE);
			}

			if(!checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissonList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

		}
		// True only when nothing is missing; otherwise the dialog is shown and false returned at
		// once, because the outcome arrives asynchronously.
		if (permissonList.size() == 0) {
			return true;
		} else {
			String[] strArr = new String[permissonList.size()];
			permissonList.toArray(strArr);//将List<String>转换为数组
			ActivityCompat.requestPermissions(activity, strArr, PermissionResultCode);
		}
		return false;
	}

	public static boolean checkLocation(Activity activity) {
		// Returns true whether or not the permission is held, so callers learn the outcome only
		// from the permission result callback.
		if (!checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
			List<String> permissonList = new ArrayList<>();
			permissonList.add(Manifest.permission.ACCESS_FINE_LOCATION);
			String[] strArr = new String[permissonList.size()];
			permissonList.toArray(strArr);//将List<String>转换为数组
			ActivityCompat.requestPermissions(activity, strArr, PermissionResultCode);
		}
		return true;
	}

	public static boolean checkImei(Activity activity) {
		// Same pattern as checkLocation, for phone state; always returns true.
		if (!checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
			List<String> permissonList = new ArrayList<>();
			permissonList.add(Manifest.permission.READ_PHONE_STATE);
			String[] strArr = new String[permissonList.size()];
			permissonList.toArray(strArr);//将List<String>转换为数组
			ActivityCompat.requestPermissions(activity, strArr, PermissionResultCode);
		}
		return true;
	}

	public static boolean checkWrite(Activity activity) {
		// Same pattern for storage write; always returns true.
		if(!checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			List<String> permissonList = new ArrayList<>();
			permissonList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			String[] strArr = new String[permissonList.size()];
			permissonList.toArray(strArr);//将List<String>转换为数组
			ActivityCompat.requestPermissions(activity, strArr, PermissionResultCode);
		}
		return true;
	}

	/**
	 * 判断该应用是否有指定权限，通过反射调用Context.checkSelfPermission
	 * @param permName
	 * @return
	 */
	public static boolean checkSelfPermission(Context context, String permName) {
		try {
			// Below API 23 (M) the reflective call is skipped and true returned, and any
			// reflection failure also falls through to true.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Method checkSelfPermission = Context.class.getMethod("checkSelfPermission", new Class[]{String.class});
				int result = (int) checkSelfPermission.invoke(context, new Object[]{permName});
				// The call yields PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1); only 0 maps to
				// true.
				return result == PackageManager.PERMISSION_GRANTED ? true : false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 检测是否有全部权限
	 * @param grantResults grantResults参数是int[]数组，表示权限允许情况。
	 *                     PackageManager.PERMISSION_GRANTED //授权
	 *                     PackageManager.PERMISSION_DENIED //拒绝
	 * @return
	 */
	public boolean hasAllPermissionsGranted(int[] grantResults) {
		// False at the first denied entry; an empty array yields true.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;	//权限未开启
			}
		}
		return true;
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Results carrying any other request code are ignored.
		if (requestCode == PermissionResultCode) {
			instance.hasAllPermissionsGranted(grantResults);
		}
	}



}
