package com.zalravia.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoadHelp {
	/** 网络图片的显示选项：缓存在内存和磁盘中 */
	public static DisplayImageOptions LeadImageOption() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
