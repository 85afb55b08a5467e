/*
 * Reads the reply to a push registration. It gives a PushInfo that carries only code 0, or null
 * for blank input or any other code.
 */
package com.zalravia.web.gson.push;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalravia.web.gson.BaseParser;

import org.json.JSONException;

/**
 * 注册推送的应答，只有 code
 */
public class UploadPushParser extends BaseParser<PushInfo> {

	@Override
	public PushInfo parseJSON(String json) throws JSONException {
		PushInfo pushInfo = null;
		if (json != null && !"".equals(json.trim())) {
			JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
			if (getInt(jsonObject, "code") == 0) {
				pushInfo = new PushInfo();
				// No data object is read, so alert, qid and mid keep their defaults.
				pushInfo.setCode(0);
			}
		}
		return pushInfo;
	}
}
