/*
 * Turns a holiday reply into a HolidayInfo. Null or blank input gives null, and so does any code
 * other than 0. Otherwise isOff and msg are read from the data object.
 */
package com.zalravia.web.gson.index;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalravia.web.gson.BaseParser;

import org.json.JSONException;

public class IsHolidayParser extends BaseParser<HolidayInfo> {

	@Override
	public HolidayInfo parseJSON(String json) throws JSONException {
		HolidayInfo holidayInfo = null;
		if (json != null && !"".equals(json.trim())) {
			JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
			// Code 0 is the only success; ParserTest's code 9 reply gives null.
			if (getInt(jsonObject, "code") == 0) {
				JsonObject data = jsonObject.get("data").getAsJsonObject();
				holidayInfo = new HolidayInfo();
				holidayInfo.setOff(data.get("isOff").getAsBoolean());
				holidayInfo.setMsg(getString(data, "msg"));
			}
		}
		return holidayInfo;
	}
}
