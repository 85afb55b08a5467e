/*
 * Turns a JSON reply into a BaseDataInfo holding its code and desc, but only when code is 0; blank
 * input or any other code yields null.
 */
package com.zalravia.web.gson;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;

public class CommonParser extends BaseParser<BaseDataInfo> {

	@Override
	public BaseDataInfo parseJSON(String json) throws JSONException {
		BaseDataInfo baseDataInfo = null;
		if (json != null && !"".equals(json.trim())) {
			JsonParser jsonParser = new JsonParser();
			JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
			int code = getInt(jsonObject, "code");
			// Any non-zero code, such as 1, returns null, the same as blank input.
			if (code == 0) {
				baseDataInfo = new BaseDataInfo();
				baseDataInfo.setCode(getInt(jsonObject, "code"));
				baseDataInfo.setDesc(getString(jsonObject, "desc"));
			}
		}
		return baseDataInfo;
	}
}
