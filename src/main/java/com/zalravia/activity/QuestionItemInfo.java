package com.zalravia.activity;

/**
 * 科目按钮：id 和平时、按下时的背景
 */
public class QuestionItemInfo {
	private int itemId;
	private int itembgNromal;
	private int itembgPress;

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setItembgNromal(int itembgNromal) {
		this.itembgNromal = itembgNromal;
	}

	public void setItembgPress(int itembgPress) {
		this.itembgPress = itembgPress;
	}
}
