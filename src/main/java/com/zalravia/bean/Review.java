package com.zalravia.bean;

/**
 * 学生对解答的评价
 */
public class Review {
	private String desc;
	private Long level;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Long getLevel() {
		return level;
	}

	public void setLevel(Long level) {
		this.level = level;
	}
}
