package com.zalravia.bean;

/**
 * 科目，id 见 CommonSubjectParams
 */
public class Subject {
	private int id;
	private String name;
	private String icon;

	public int getId() {
		return id;
	}

	public void setId(long id) {
		this.id = (int) id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
