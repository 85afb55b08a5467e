/*
 * Holds one push message: its alert text, question id and message id. The code and other reply
 * fields are inherited from BaseDataInfo.
 */
package com.zalravia.web.gson.push;

import com.zalravia.web.gson.BaseDataInfo;

/**
 * 推送消息：alert 提示文字，qid 问题 id，mid 消息 id（确认时发回）
 */
public class PushInfo extends BaseDataInfo {
	private String alert;
	private int qid;
	private int mid;

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}
}
