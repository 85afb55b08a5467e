package com.zalravia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalravia.application.UIApplication;
import com.zalravia.teacher.R;
import com.zalravia.vo.RequestVo;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * 网络请求：地址为 app_host 加请求的字符串，每个请求都带上会话 sid
 */
public class NetUtil {

	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** GET 请求，返回解析后的对象，失败返回 null */
	public static Object get(RequestVo vo) {
		return parse(vo, request(vo, new HttpGetRequest()));
	}

	/** POST 请求，返回解析后的对象，失败返回 null */
	public static Object post(RequestVo vo) {
		return parse(vo, request(vo, new HttpPostRequest()));
	}

	/** POST 请求，返回应答内容，失败返回 null */
	public static String postDetail(RequestVo vo) {
		return request(vo, new HttpPostRequest());
	}

	/** 在 HttpThread 中请求，结果发给 handler，见 getWebContent */
	public static void getData(Handler handler, String url, String[] key, String[] value, boolean requestType,
			Context context) {
		HttpThread thread = new HttpThread(handler, false, false, requestType);
		thread.setUrl(url);
		thread.setKey(append(key, "sid"));
		thread.setValue(append(value, getSid(context)));
		thread.start();
	}

	/** HttpThread 消息的应答内容，请求不成功时为 null */
	public static String getWebContent(Message msg) {
		return msg.what == 200 ? msg.getData().getString("webContent") : null;
	}

	/**
	 * 上传文件内容到文件服务器。成功发送 what=200，应答在 "webContent" 中；超时发送 409
	 */
	public static void postFile(String address, byte[] bytes, String fileType, int connectTimeout,
			int readTimeout, Handler handler) {
		HttpPostRequest request = new HttpPostRequest();
		Message msg = handler.obtainMessage();
		try {
			msg.what = request.open(address + "?type=" + fileType, "POST", "application/octet-stream",
					bytes == null ? new byte[0] : bytes, connectTimeout, readTimeout);
		} catch (SocketTimeoutException e) {
			msg.what = 409;
		} catch (IOException e) {
			msg.what = 0;
		}
		Bundle bundle = new Bundle();
		bundle.putString("webContent", request.getWebContent());
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private static String request(RequestVo vo, HttpPostRequest request) {
		Context context = vo.context;
		HashMap<String, String> params = new HashMap<String, String>();
		if (vo.requestDataMap != null) {
			params.putAll(vo.requestDataMap);
		}
		if (!params.containsKey("sid")) {
			params.put("sid", getSid(context));
		}
		String url = context.getString(R.string.app_host) + context.getString(vo.requestUrl);
		int code = request.requestHttp(url, params.keySet().toArray(new String[0]),
				params.values().toArray(new String[0]));
		return code == 200 ? request.getWebContent() : null;
	}

	private static Object parse(RequestVo vo, String json) {
		try {
			return vo.jsonParser.parseJSON(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String getSid(Context context) {
		return ((UIApplication) context.getApplicationContext()).getSid();
	}

	private static String[] append(String[] array, String item) {
		String[] result = new String[array.length + 1];
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = item;
		return result;
	}
}
