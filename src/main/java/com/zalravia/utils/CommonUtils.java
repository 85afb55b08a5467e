package com.zalravia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户名、密码等设置
 */
public class CommonUtils {
	private static final String PREFERENCES_NAME = "user_info";

	public static void addToSharedPreferences(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getValueOfSharedPreferences(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
