/*
 * Builds per-app storage directories under a shared root: getPath picks the root and stores it in
 * the static SDCARD_PATH, and every getDefault method calls it first, then appends the package
 * name and a subfolder and creates the directory if absent. Returned paths end with a separator.
 */
package com.zalravia.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件路径管理
 *
 */
public class FilePathUtils {
	/**
	 * Shared root, overwritten on each getPath call, so it follows the current storage state.
	 */
	public static String SDCARD_PATH;
	/**
	 * 获得可用的存储空间路径
	 */
	public static void getPath(Context context) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			SDCARD_PATH = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			// Falls back to the app's internal cache directory when external storage is not
			// mounted.
			SDCARD_PATH = context.getCacheDir().getPath();
		}
	}

	public static String getDefaultDataBasePath(Context context, String userName) {
		getPath(context);

		String path = null;
		if (context == null || SDCARD_PATH == null) {
			path = null;
		} else {
			// For example, root /sdcard, package com.x and user u1 give
			// /sdcard/com.x/u1/database/.
			path = SDCARD_PATH + "/" + context.getPackageName() + "/"
					+ userName  + "/database/";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return path;
	}

	public static String getDefaultImagePath(Context context) {
		getPath(context);

		String path = null;
		if (context == null || SDCARD_PATH == null) {
			path = null;
		} else {
			path = SDCARD_PATH + "/" + context.getPackageName() + "/"
					+ "image/" + "";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		return path;
	}

	public static String getDefaultDataPath(Context context) {
		getPath(context);

		String path = null;
		if (context == null || SDCARD_PATH == null) {
			path = null;
		} else {
			path = SDCARD_PATH + "/" + context.getPackageName() + "/"
					+ "data/" + "";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		return path;
	}
	
	public static String getDefaultDownLoadPath(Context context) {
		getPath(context);
		
		String path = null;
		if (context == null || SDCARD_PATH == null) {
			path = null;
		} else {
			path = SDCARD_PATH + File.separator
			+ context.getPackageName() + File.separator
			+ "download/";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		
		return path;
	}

}
