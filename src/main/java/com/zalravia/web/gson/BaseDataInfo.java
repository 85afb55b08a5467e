package com.zalravia.web.gson;

import java.io.Serializable;

/**
 * 应答的公共部分：code 为 0 表示成功，desc 为说明
 */
public class BaseDataInfo implements Serializable {
	private int code;
	private String desc;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
