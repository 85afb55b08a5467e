package com.zalravia.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * 让媒体库扫描一个文件，图库中才能看到它
 */
public class SingleMediaScanner {
	public SingleMediaScanner(Context context, File file) {
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
	}
}
