/*
 * Reads a push-message reply. Only a non-blank string with code 0 gives a PushInfo. Its mid, qid
 * and alert come from the data object.
 */
package com.zalravia.web.gson.push;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalravia.web.gson.BaseParser;

import org.json.JSONException;

/**
 * 取推送消息的应答；没有消息时 code 不为 0，返回 null
 */
public class PushParser extends BaseParser<PushInfo> {

	@Override
	public PushInfo parseJSON(String json) throws JSONException {
		PushInfo pushInfo = null;
		if (json != null && !"".equals(json.trim())) {
			JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
			if (getInt(jsonObject, "code") == 0) {
				JsonObject data = jsonObject.get("data").getAsJsonObject();
				pushInfo = new PushInfo();
				// The code is set by hand because only the data fields are copied, so callers can
				// rely on getCode() being 0 for any non-null result.
				pushInfo.setCode(0);
				pushInfo.setMid(getInt(data, "mid"));
				pushInfo.setQid(getInt(data, "qid"));
				pushInfo.setAlert(getString(data, "alert"));
			}
		}
		return pushInfo;
	}
}
