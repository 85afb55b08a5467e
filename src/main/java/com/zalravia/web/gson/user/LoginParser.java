/*
 * Extracts the file_server and sid strings from a login reply's data object into a UserInfo when
 * code is "0"; otherwise, or for blank input, it returns null.
 */
package com.zalravia.web.gson.user;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalravia.web.gson.BaseParser;

import org.json.JSONException;

public class LoginParser extends BaseParser<UserInfo>{
	@Override
	public UserInfo parseJSON(String json) throws JSONException {

		UserInfo userInfo = null;

		if (json != null && !"".equals(json.trim())) {
			JsonParser jsonParser = new JsonParser();
			JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
			
			String code = getString(jsonObject, "code");
			if("0".equals(code)){
				userInfo = new UserInfo();
				
				// Only the data object's fields are kept; the top-level code and desc are not
				// copied into UserInfo.
				JsonObject data = jsonObject.get("data").getAsJsonObject();
				userInfo.setFile_server(getString(data, "file_server"));
				userInfo.setSid(getString(data, "sid"));
			}
		}

		return userInfo;
	}

}
