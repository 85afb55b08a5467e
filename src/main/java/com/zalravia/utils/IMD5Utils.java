package com.zalravia.utils;

import java.security.MessageDigest;

public class IMD5Utils {
	/** 小写十六进制的 MD5 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 登录时发送的密码，与修改密码时发送的相同 */
	public static String getPassWd(String password) {
		return md5(password);
	}
}
