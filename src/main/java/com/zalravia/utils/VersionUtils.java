package com.zalravia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {
	/** 清单中的 versionName */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
