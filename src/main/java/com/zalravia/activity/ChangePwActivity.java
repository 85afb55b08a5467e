/*
 * Lets the user change the login password. A submit click checks the three fields locally, and
 * only when they pass does processLogic send the old and new passwords as a POST through
 * getDataFromServer. userInfoCallBack then dismisses the progress dialog that processLogic opened,
 * and either finishes the screen or shows a toast. showProgressBar is the shared field linking the
 * start of the request to its result.
 */
package com.zalravia.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.teacher.R;
import com.zalravia.utils.IMD5Utils;
import com.zalravia.utils.IStateDrawableUtils;
import com.zalravia.utils.IToastUtils;
import com.zalravia.utils.ProgressUtils;
import com.zalravia.vo.RequestVo;
import com.zalravia.web.gson.BaseDataInfo;
import com.zalravia.web.gson.CommonParser;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class ChangePwActivity extends BaseActivity {
	private ImageView iv_bg, submit_bg;
	private TextView tv_submit;
	private EditText oldPassword, newPassword, repeatPassword;
	private ProgressDialog showProgressBar;

	@Override
	protected void onClickEvent(View view) {
		// Hides the soft keyboard on every click, before the branch, using the clicked view's
		// window token.
		super.closeSoftKeybords(view);
		switch (view.getId()) {
		// Only the return icon is registered for going back here; the return text label gets no
		// listener.
		case R.id.common_top_main_iv_return_bg:// 返回
			finish();
			rightTransition();
			break;
		case R.id.common_top_main_iv_submit_bg:
		case R.id.common_top_main_tv_submit:// 提交
			String old = oldPassword.getText().toString().trim();
			String newp = newPassword.getText().toString().trim();
			String repeat = repeatPassword.getText().toString().trim();
			// All three trimmed fields must be non-empty. Then the new and repeat values must each
			// be at least 3 characters long, and then equal. For example, "ab"/"ab" stops at the
			// length check and "abc"/"abd" stops at the match check; the old password has no
			// length rule.
			if (!StringUtils.isEmpty(old) && !StringUtils.isEmpty(newp) && !StringUtils.isEmpty(repeat)) {//密码不能为空
				if (newp.length() < 3||repeat.length() < 3) {//密码长度不能小于3
					IToastUtils.toast(getApplicationContext(), "密码位数不能小于3位!");
				} else {
					if (newp.equals(repeat)) {// 新密码确认密码一致
						processLogic();
					} else {
						IToastUtils.toast(getApplicationContext(), "两次密码不一致！");
					}
				}
			} else {
				IToastUtils.toast(getApplicationContext(), "密码不能为空！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		TextView tv_return = (TextView) findViewById(R.id.common_top_main_tv_return);
		tv_return.setText(getResources().getText(R.string.common_return));
		iv_bg = (ImageView) findViewById(R.id.common_top_main_iv_return_bg);
		iv_bg.setBackgroundDrawable(IStateDrawableUtils.newSelector(getApplicationContext(), R.drawable.common_top_main_return_normal, R.drawable.common_top_main_return_press));
		submit_bg = (ImageView) findViewById(R.id.common_top_main_iv_submit_bg);
		submit_bg.setBackgroundDrawable(IStateDrawableUtils.newSelector(getApplicationContext(), R.drawable.common_top_main_subject_normal, R.drawable.common_top_main_subject_press));
		tv_submit = (TextView) findViewById(R.id.common_top_main_tv_submit);
		tv_submit.setText(getResources().getText(R.string.common_submit));

		oldPassword = (EditText) findViewById(R.id.change_password_main_et_old_password);
		newPassword = (EditText) findViewById(R.id.change_password_main_et_new_password);
		repeatPassword = (EditText) findViewById(R.id.change_password_main_et_repeat_password);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.change_password_main);
	}

	/**
	 * 修改密码的结果
	 */
	private DataCallback userInfoCallBack = new DataCallback<BaseDataInfo>() {
		@Override
		public void processData(BaseDataInfo baseDataInfo, StateType state) {
			// 取消进度条
			showProgressBar.dismiss();
			// server_busy means the response was null, and it is shown to the user as a wrong old
			// password.
			switch (state) {

			case server_busy:
				IToastUtils.toast(getApplicationContext(), "原密码错误！");
				break;
			case server_success:
				IToastUtils.toast(getApplicationContext(), "密码修改成功！");
				// On success the screen closes with the right-slide exit animation.
				ChangePwActivity.this.finish();
				ChangePwActivity.this.rightTransition();
				break;
			case net_failed:
				IToastUtils.toast(getApplicationContext(), getString(R.string.net_fail));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void processLogic() {
		// 显示进度条
		showProgressBar = ProgressUtils.showProgress(showProgressBar, this);

		RequestVo vo = new RequestVo();
		vo.requestUrl = R.string.update_password_action;
		HashMap<String, String> loginMap = new HashMap<String, String>();

		// The fields are read and trimmed again, matching the values validated in onClickEvent.
		// Only the old and new passwords are sent, each passed through IMD5Utils.md5; the repeat
		// field stays local.
		loginMap.put("old_passwd", IMD5Utils.md5(oldPassword.getText().toString().trim()));
		loginMap.put("new_passwd", IMD5Utils.md5(newPassword.getText().toString().trim()));

		vo.requestDataMap = loginMap;
		vo.context = context;
		vo.jsonParser = new CommonParser();
		// false selects POST in BaseTask.
		super.getDataFromServer(vo, userInfoCallBack, false);
	}

	@Override
	protected void setListener() {
		iv_bg.setOnClickListener(this);
		submit_bg.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

}
