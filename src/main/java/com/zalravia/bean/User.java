package com.zalravia.bean;

/**
 * 回复者，type 1 为学生
 */
public class User {
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
