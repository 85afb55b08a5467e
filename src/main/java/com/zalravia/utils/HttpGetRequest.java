package com.zalravia.utils;

import java.io.IOException;

/**
 * HTTP GET 请求：参数放在地址中
 */
public class HttpGetRequest extends HttpPostRequest {

	@Override
	public int requestHttp(String url, String[] key, String[] value) {
		try {
			return open(withQuery(url, encode(key, value)), "GET", null, null, CONNECT_TIMEOUT, READ_TIMEOUT);
		} catch (IOException e) {
			return 0;
		}
	}
}
