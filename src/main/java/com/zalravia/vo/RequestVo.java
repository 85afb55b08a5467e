/*
 * Groups a request's int requestUrl, string key-value parameters, reply BaseParser and Android
 * Context in public fields.
 */
package com.zalravia.vo;

import android.content.Context;

import com.zalravia.web.gson.BaseParser;

import java.util.HashMap;

public class RequestVo {

	public int requestUrl;

	public HashMap<String, String> requestDataMap;

	public BaseParser<?> jsonParser;

	public Context context;
}
