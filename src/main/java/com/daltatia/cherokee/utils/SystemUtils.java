package com.daltatia.cherokee.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;
import java.util.UUID;

public class SystemUtils {

	/**
	 * True when this app's process is the one the user currently sees.
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (RunningAppProcessInfo process : processes) {
			if (context.getPackageName().equals(process.processName)) {
				return process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The id of this install, made once and kept in the preferences.
	 */
	public static String getUUID(Context context) {
		String uuid = SharedPreferenceUtils.getAndroidId(context);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			SharedPreferenceUtils.addAndroidId(context, uuid);
		}
		return uuid;
	}

	/**
	 * The app's versionName, or null when it cannot be read.
	 */
	public static String getClientVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? null : info.versionName;
	}

	/**
	 * The app's versionCode, or 0 when it cannot be read.
	 */
	public static int getClientVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
