package com.zalravia.bean;

import java.util.ArrayList;

/**
 * 问题的回复：老师的解答或学生的追问
 */
public class Reply {
	private long id;
	private String title;
	private String content;
	private int stuId;
	private int status;
	private ArrayList<String> images_src;
	private String audios_src;
	private String audios_time;
	private User user;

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

	public void setStuId(int stuId) {
		this.stuId = stuId;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public String getAudios_time() {
		return audios_time;
	}

	public void setAudios_time(String audios_time) {
		this.audios_time = audios_time;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
