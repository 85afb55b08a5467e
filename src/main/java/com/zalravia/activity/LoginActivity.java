/*
 * Logs a user in with a name and an MD5 of the password, either typed in or restored from
 * SharedPreferences, by sending both through getDataFromServer with a LoginParser. setListener
 * starts a login on its own when a saved name and saved hash both exist. On server_success the
 * callback saves both, puts the sid and file server on UIApplication, registers the device for
 * push, and opens IndexActivity with the same qid. The name and passwd fields are shared state
 * that processLogic reads, so callers must set them first.
 */
package com.zalravia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravia.application.UIApplication;
import com.zalravia.service.PushService;
import com.zalravia.teacher.R;
import com.zalravia.utils.CommonUtils;
import com.zalravia.utils.IMD5Utils;
import com.zalravia.utils.IStateDrawableUtils;
import com.zalravia.utils.IToastUtils;
import com.zalravia.utils.ProgressUtils;
import com.zalravia.vo.RequestVo;
import com.zalravia.web.gson.push.PushInfo;
import com.zalravia.web.gson.push.UploadPushParser;
import com.zalravia.web.gson.user.LoginParser;
import com.zalravia.web.gson.user.UserInfo;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText login_name_edit;
	private EditText login_pwd_edit;
	private TextView login_text;
	private TextView epwd_forger;
	private TextView eid_forger;
	private String name;
	private String password;
	/** 发送和保存的密码 MD5，明文密码不落盘 */
	private String passwd;
	/**
	 * Stays 0 when the launching intent has no qid extra; it is passed unchanged to IndexActivity
	 * after a successful login.
	 */
	private int qid;
	/**
	 * Passed back into ProgressUtils.showProgress on each login and dismissed at the start of the
	 * callback.
	 */
	private ProgressDialog showProgressBar;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.login_activity);

		qid = getIntent().getIntExtra("qid", 0);
	}
 
	@Override
	protected void findViewById() {

		login_name_edit = (EditText) findViewById(R.id.login_name_edit);
		login_pwd_edit = (EditText) findViewById(R.id.login_pwd_edit);
		StateListDrawable newSelector = IStateDrawableUtils.newSelector(getApplicationContext(),
				R.drawable.loginbtn, R.drawable.loginbtnsel);

		login_text = (TextView) findViewById(R.id.login_text);
		login_text.setBackgroundDrawable(newSelector);
		epwd_forger = (TextView) findViewById(R.id.epwd_forger);
		epwd_forger.setOnClickListener(this);
		eid_forger = (TextView) findViewById(R.id.eid_forger);
		eid_forger.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		showProgressBar = ProgressUtils.showProgress(showProgressBar, this);
		RequestVo vo = new RequestVo();
		vo.requestUrl = R.string.login_action;
		HashMap<String, String> loginMap = new HashMap<String, String>();
		loginMap.put("uname", name);
		loginMap.put("passwd", passwd);
		vo.requestDataMap = loginMap;
		vo.context = context;
		vo.jsonParser = new LoginParser();
		super.getDataFromServer(vo, userInfoCallBack, true);
	}

	/**
	 * The progress dialog is dismissed on every outcome before branching. server_busy shows the
	 * wrong-password toast, net_failed shows a network toast, and any other state does nothing, so
	 * the user stays on this screen.
	 */
	private DataCallback<UserInfo> userInfoCallBack = new DataCallback<UserInfo>() {

		@Override
		public void processData(UserInfo paramObject, StateType type) {
			showProgressBar.dismiss();
			switch (type) {
			case server_busy:
				IToastUtils.toast(getApplicationContext(),
						getString(R.string.login_passwod_fail));
				break;
			case server_success:
				// 存储用户名和密码的MD5到SharedPreferences
				CommonUtils.addToSharedPreferences(getApplicationContext(),
						"name", name);
				CommonUtils.addToSharedPreferences(getApplicationContext(),
						"passwd", passwd);
				// 存储SID和fileserver到UIApplication
				UIApplication application = (UIApplication) getApplication();
				application.setSid(paramObject.getSid());
				application.setFile_server(paramObject.getFile_server());
				// Push registration does not block the next steps; its own callback starts
				// PushService later, apart from the IndexActivity start below.
				uploadPush(application);
				Intent intent = new Intent(getApplicationContext(),
						IndexActivity.class);
				intent.putExtra("qid", qid);
				startActivity(intent);
				// finish removes the login screen from the back stack, so Back from IndexActivity
				// does not return here.
				finish();
				leftTransition();
				break;
			case net_failed:
				IToastUtils.toast(getApplicationContext(),
						getString(R.string.net_fail));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setListener() {

		login_text.setOnClickListener(this);

		String save_name = CommonUtils.getValueOfSharedPreferences(
				getApplicationContext(), "name", "");
		String save_passwd = CommonUtils.getValueOfSharedPreferences(
				getApplicationContext(), "passwd", "");
		// Auto-login needs both values to be non-empty. The stored passwd is already a hash, so it
		// goes into passwd without being hashed again, and only the name is shown in its field.
		if (!"".equals(save_passwd) && !"".equals(save_name)) {
			login_name_edit.setText(save_name);
			passwd = save_passwd;
			name = save_name;
			processLogic();
		}
	}

	@Override
	protected void onClickEvent(View view) {
		super.closeSoftKeybords(view);
		switch (view.getId()) {
		case R.id.login_text:
			// Both inputs are trimmed, so a password of only spaces counts as empty and is
			// rejected below.
			name = login_name_edit.getText().toString().trim();
			password = login_pwd_edit.getText().toString().trim();
			if (StringUtils.isEmpty(name) || StringUtils.isEmpty(password)) {
				IToastUtils.toast(getApplicationContext(), "用户名密码不能为空！");
			} else {
				// Only the hash is sent, and it is also the value saved on success.
				passwd = IMD5Utils.getPassWd(password);
				processLogic();
			}

			break;
		case R.id.epwd_forger:
			// Both forgot links open their resource URL with ACTION_VIEW, which hands it to
			// whatever app handles that URI, usually a browser.
			Uri uri1 = Uri.parse(getString(R.string.forget_epwd_address));
			Intent it1 = new Intent(Intent.ACTION_VIEW, uri1);
			startActivity(it1);

			break;
		case R.id.eid_forger:

			Uri uri = Uri.parse(getString(R.string.forget_eduid_address));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);

			break;

		default:
			break;
		}
	}

	/**
	 * Sends the device's ANDROID_ID as the push token. A response with code 0 builds the
	 * PushService intent, keeps it on UIApplication and starts the service. A null response or any
	 * other code leaves push off with no message.
	 */
	private void uploadPush(final UIApplication application) {
		// 获取设备ID
		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		RequestVo vo = new RequestVo();
		vo.requestUrl = R.string.upload_push_info;
		HashMap<String, String> loginMap = new HashMap<String, String>();
		loginMap.put("token", android_id);
		vo.requestDataMap = loginMap;
		vo.context = context;
		vo.jsonParser = new UploadPushParser();
		super.getDataFromServer(vo, new DataCallback<PushInfo>() {
			@Override
			public void processData(PushInfo paramObject, StateType type) {
				if (paramObject != null) {
					if (paramObject.getCode() == 0) {
						Intent intent = new Intent(getApplicationContext(),
								PushService.class);
						application.setIntent(intent);
						startService(intent);
					}

				}
			}
		}, false);
	}
}
