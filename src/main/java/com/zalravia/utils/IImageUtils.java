package com.zalravia.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照和图库图片：按屏幕缩小，按 EXIF 转正，保存
 */
public class IImageUtils {

	public static Bitmap scaleImageWithRotatePath(String path, Activity activity) throws IOException {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		Bitmap bitmap = ImageHelper.scaleImageB(path, dm.widthPixels, dm.heightPixels);
		return rotate(bitmap, new ExifInterface(path));
	}

	public static Bitmap scaleImageWithRotate(Uri uri, Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		Bitmap bitmap = ImageHelper.scaleImage(uri, dm.widthPixels, dm.heightPixels, activity);
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			try {
				return rotate(bitmap, new ExifInterface(in));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return bitmap;
		}
	}

	/** 保存为 JPEG，目录不存在时先创建 */
	public static boolean save(Bitmap bitmap, String path, int quality) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
		int degrees;
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		default:
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
