package com.zalravia.web.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;

/**
 * 服务器应答的解析器：成功时返回对象，否则返回 null
 */
public abstract class BaseParser<T> {

	public abstract T parseJSON(String json) throws JSONException;

	/** 没有该字段或为 null 时返回 0 */
	protected int getInt(JsonObject jsonObject, String key) {
		JsonElement element = jsonObject.get(key);
		return element == null || element.isJsonNull() ? 0 : element.getAsInt();
	}

	/** 没有该字段或为 null 时返回 null */
	protected String getString(JsonObject jsonObject, String key) {
		JsonElement element = jsonObject.get(key);
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	/** 没有该字段或为 null 时返回 0 */
	protected long getLong(JsonObject jsonObject, String key) {
		JsonElement element = jsonObject.get(key);
		return element == null || element.isJsonNull() ? 0 : element.getAsLong();
	}
}
