/*
 * Plain holder for the off flag and message text that IsHolidayParser fills from a reply's data
 * object.
 */
package com.zalravia.web.gson.index;

/**
 * 放假信息：放假期间不能解答，msg 为提示
 */
public class HolidayInfo {
	private boolean off;
	private String msg;

	public boolean isOff() {
		return off;
	}

	public void setOff(boolean off) {
		this.off = off;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
