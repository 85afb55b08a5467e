/*
 * Runs one HTTP request on a background thread and reports the outcome to a Handler. The
 * constructor flags choose the call: requestType picks HttpPostRequest when true and
 * HttpGetRequest when false, isImgs false sends the key and value arrays, and isImgs true sends
 * files with params, through uploadFileContent when isFiles is also true. The url, key, value,
 * files and params setters must be called before start(), since run reads them.
 */
package com.zalravia.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class HttpThread extends Thread{
	private Handler mHandler;
	String webContent;
	private String url;	
	private String[] key,value;

	private ArrayList<File> files;
	private ArrayList<String> valueList;
	private Map<String, String> params;
	private boolean mIsImgs;
	private boolean mIsFiles;
	private boolean mRequestType;
	private int res;

	public HttpThread(Handler handler, boolean isImgs, boolean isFiles,boolean requestType) {
		mHandler = handler;
		mIsImgs = isImgs;
		mIsFiles = isFiles;
		mRequestType = requestType;
	}
	
	@Override
	public void run() {
		// Obtained on this worker thread but delivered on the Handler's own thread, where what
		// holds the chosen request method's result code and the data Bundle holds the response
		// under webContent.
		Message m = mHandler.obtainMessage();
		if(mRequestType) {
			HttpPostRequest httpPostRequest = new HttpPostRequest();
			if(!mIsImgs) {
				res = httpPostRequest.requestHttp(url, key, value);
			} else if(!mIsFiles) {
				res = httpPostRequest.uploadFile(files, params, url);		
			} else {
				res = httpPostRequest.uploadFileContent(files,params,url);
			}
			webContent = httpPostRequest.getWebContent();			
		} else {
			HttpGetRequest httpGetRequest = new HttpGetRequest();
			if(!mIsImgs) {
				res = httpGetRequest.requestHttp(url, key, value);
			} else if(!mIsFiles) {
				res = httpGetRequest.uploadFile(files, params, url);		
			} else {
				res = httpGetRequest.uploadFileContent(files,params,url);
			}
			webContent = httpGetRequest.getWebContent();			
		}
		System.out.println("url:"+url);
		// Appending an empty string turns a null response into the text null for logging.
		Log.d("get response data", webContent + "");

		Bundle b = new Bundle();
		b.putString("webContent", webContent);		
		m.setData(b);
		m.what = res;
		mHandler.sendMessage(m);
	}
	
	public String getUrl() {
		return url;
	}
	
	public ArrayList<String> getValueList() {
		return valueList;
	}

	public void setValueList(ArrayList<String> valueList) {
		this.valueList = valueList;
	}

	public void setUrl(String url) {
		this.url = url;
	}	
	
	public String[] getKey() {
		return this.key;
	}
	
	public void setKey(String[] key) {
		this.key = key;
	}
	
	public String[] getValue() {
		return this.value;
	}
	
	public void setValue(String[] value) {
		this.value = value;
	}
	
	public ArrayList<File> getFiles() {
		return this.files;
	}
	
	public void setFiles(ArrayList<File> files) {
		this.files = files;
	}
	
	public Map<String,String> getParams() {
		return this.params;
	}
	
	public void setParams(Map<String,String> params) {
		this.params = params;
	}
}
