package com.zalravia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/** 毫秒数转为 "yyyy-MM-dd HH:mm" */
	public static String convertTimeFormat(String millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(millis)));
	}
}
