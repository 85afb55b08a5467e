package com.zalravia.utils;

import android.content.Context;
import android.widget.Toast;

public class IToastUtils {
	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
