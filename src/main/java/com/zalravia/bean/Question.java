package com.zalravia.bean;

import java.util.ArrayList;

/**
 * 问题
 */
public class Question {
	private Long id;
	private String title;
	private String content;
	/** 提问时间，毫秒 */
	private String dataTime;
	private Subject subject;
	private int status;
	/** 1：学生追问 */
	private int flag;
	private String stuName;
	private int stuType;
	private String schoolName;
	private String gradeName;
	private ArrayList<String> images_src;
	private String audios_src;
	/** 语音时长，秒 */
	private String time;

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public void setStuType(int stuType) {
		this.stuType = stuType;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public ArrayList<String> getImages_src() {
		return images_src;
	}

	public void setImages_src(ArrayList<String> images_src) {
		this.images_src = images_src;
	}

	public String getAudios_src() {
		return audios_src;
	}

	public void setAudios_src(String audios_src) {
		this.audios_src = audios_src;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
