/*
 * Carries an update check result: the hasNew and forcible flags, the new version and the download
 * url. The desc and code fields come from BaseDataInfo.
 */
package com.zalravia.web.gson.update;

import com.zalravia.web.gson.BaseDataInfo;

/**
 * 版本更新信息：hasNew 1 有新版；forcible 1 只能更新，2 只能退出
 */
public class UpdateAppInfo extends BaseDataInfo {
	private int hasNew;
	private String version;
	private String url;
	private int forcible;

	public int getHasNew() {
		return hasNew;
	}

	public void setHasNew(int hasNew) {
		this.hasNew = hasNew;
	}

	/**
	 * version can be set but has no getter here.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getForcible() {
		return forcible;
	}

	public void setForcible(int forcible) {
		this.forcible = forcible;
	}
}
