/*
 * Startup screen that asks the server whether service is off for a holiday and whether a newer app
 * version exists, then moves on to the login screen. The holiday reply is stored in the
 * application object, where the question list reads it later. The update reply decides the next
 * step: a forced update or exit dialog, an optional update dialog, or a five-second pause. A
 * question id handed in through a bundle is carried through to LoginActivity by skipLogin.
 */
package com.zalravia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.zalravia.application.UIApplication;
import com.zalravia.service.UpdateService;
import com.zalravia.teacher.R;
import com.zalravia.utils.IToastUtils;
import com.zalravia.vo.RequestVo;
import com.zalravia.web.gson.index.HolidayInfo;
import com.zalravia.web.gson.index.IsHolidayParser;
import com.zalravia.web.gson.update.UpdateAppInfo;
import com.zalravia.web.gson.update.UpdateAppInfoParser;

/**
 * 启动加载界面
 * 
 */
public class LoadingActivitiy extends BaseActivity{
	
	/**
	 * Holds the delayed jump to login; onDestroy clears it.
	 */
	private Handler handler = new Handler();
	private int qid;
	@Override
	protected void onClickEvent(View view) {
		
	}

	@Override
	protected void findViewById() {
		// The id sits in a nested Bundle under "bundle", not as a plain extra; without that bundle
		// qid stays 0.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if(bundle!=null){
			qid = bundle.getInt("qid");
			Log.e("appdev","Login oncreate>>"+qid);
		}
		// Both requests start here, and their replies are handled by separate callbacks, so the
		// holiday message and the update dialog can arrive in either order.
		isHoliday();
		processLogic();
	}

	
	

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.loading_main);
	}

	
	private DataCallback<HolidayInfo> holidayInfoCallBack = new DataCallback<HolidayInfo>() {
		@Override
		public void processData(HolidayInfo paramObject, StateType arg) {
			/* 设置application的数据初始化 */
			UIApplication application = (UIApplication) context.getApplicationContext();
			// Stored even when null, which the question list treats as not on holiday.
			application.setHolidayInfo(paramObject);
			if(paramObject!=null&&paramObject.isOff()){
				IToastUtils.toast(context, paramObject.getMsg());
			}
		}
		
	};

	/** 查询是否放假 */
	private void isHoliday() {
		RequestVo vo = new RequestVo();
		vo.requestUrl = R.string.isholiday;
		vo.context = this.context;
		vo.jsonParser = new IsHolidayParser();
		super.getDataFromServer(vo, holidayInfoCallBack, true);
	}
	/**
	 * 检查版本更新
	 */
	@Override
	protected void processLogic() {	
		/*更新apk*/
		RequestVo vo = new RequestVo();
		vo.requestUrl = R.string.update_address;
		vo.context = this.context;
		vo.jsonParser = new UpdateAppInfoParser();
		super.getDataFromServer(vo, userInfoCallBack, true);
	}
	
	private DataCallback<UpdateAppInfo> userInfoCallBack = new DataCallback<UpdateAppInfo>() {
		@Override
		public void processData(final UpdateAppInfo info, StateType arg) {
			if (info != null) {
				if (info.getHasNew() == 1) {
					String desc = "";
					// Only an exactly empty description gets the default text; a null one is
					// passed through unchanged.
					if("".equals(info.getDesc())){
						desc = "有新版可以下载";
					}else{
						desc=info.getDesc();
					}
					// forcible 1: the only button starts UpdateService with the download URL and
					// closes this screen without going to login.
					if (info.getForcible() == 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LoadingActivitiy.this).setCancelable(false);
						AlertDialog alert = builder.setTitle("版本更新")
								.setMessage(desc)
								.setNegativeButton("立即更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												Intent intent = new Intent(
														getApplicationContext(),
														UpdateService.class);
												intent.putExtra("updateUrl",info.getUrl());
												startService(intent);
												finish();
											}
										}).create();
						alert.show();
					} else if (info.getForcible() == 2) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LoadingActivitiy.this).setCancelable(false);
						AlertDialog alert = builder
								.setTitle("系统提示")
								.setMessage(desc)
								.setNegativeButton("退出程序",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												finish();
											}
										})
								.create();
						alert.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LoadingActivitiy.this).setCancelable(false);
						AlertDialog alert = builder
								.setTitle("版本更新")
								.setMessage(desc)
								.setNegativeButton("下次更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												skipLogin();
											}
										})
								.setPositiveButton("立即更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												Intent intent = new Intent(getApplicationContext(),
														UpdateService.class);
												intent.putExtra("updateUrl",info.getUrl());
												startService(intent);
												skipLogin();
											}
										}).create();
						alert.show();
					}
				} else {
					// With no new version, login follows after 5 * 1000 = 5000 ms.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							skipLogin();
						}
					}, 5 * 1000);
				}
			} else {
				// A null reply is treated the same as no update.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						skipLogin();
					}
				}, 5 * 1000);
			}
		}
	};
	
	
	/** 离开加载界面时不再跳转到登录界面 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	/** 跳转到登录界面 */
	private void skipLogin() {
		
		 UIApplication application=  (UIApplication) getApplication(); 
		 // Clears every shown notification before login; qid still goes along as an extra, 0 if
		 // none was handed in.
		 application.getNotificationManager().cancelAll();
		
		Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
		intent.putExtra("qid", qid);
		startActivity(intent);
		finish();
		leftTransition();
	}

	@Override
	protected void setListener() {
		
	}
}
