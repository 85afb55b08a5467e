/*
 * Reads an app-update reply into an UpdateAppInfo with hasNew, version, url, forcible and desc
 * taken from the data object.
 */
package com.zalravia.web.gson.update;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalravia.web.gson.BaseParser;

import org.json.JSONException;

public class UpdateAppInfoParser extends BaseParser<UpdateAppInfo> {

	@Override
	public UpdateAppInfo parseJSON(String json) throws JSONException {
		UpdateAppInfo appinfo = null;
		if (json != null && !"".equals(json.trim())) {
			// The object is created before the code check, so non-blank input with a non-zero code
			// returns an empty UpdateAppInfo rather than null.
			appinfo = new UpdateAppInfo();
			JsonParser parser = new JsonParser();// JSON解析器
			JsonObject jsonObject = parser.parse(json).getAsJsonObject();
			
			String code = getInt(jsonObject, "code") + "";
			if("0".equals(code)){
				appinfo.setCode(Integer.parseInt(code));
				appinfo.setDesc(getString(jsonObject, "desc"));
				JsonObject versionJsonObject = jsonObject.getAsJsonObject("data");
				appinfo.setHasNew(getInt(versionJsonObject,"hasNew"));
				appinfo.setVersion(getString(versionJsonObject,"version"));
				appinfo.setUrl(getString(versionJsonObject,"url"));
				appinfo.setForcible(getInt(versionJsonObject,"forcible"));
				// This overwrites the top-level desc set above with the data object's desc.
				appinfo.setDesc(getString(versionJsonObject,"desc"));
			}
		}
		return appinfo;
	}
}
