/*
 * Holds the login result filled by LoginParser. The field names match the reply keys sid and
 * file_server.
 */
package com.zalravia.web.gson.user;

/**
 * 登录结果：会话 id 和文件服务器地址
 */
public class UserInfo {
	private String sid;
	private String file_server;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getFile_server() {
		return file_server;
	}

	public void setFile_server(String file_server) {
		this.file_server = file_server;
	}
}
