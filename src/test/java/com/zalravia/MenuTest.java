/*
 * Tests the main menu reached from the list's return button: logout, double back to quit, the
 * about page and the password change. menu() opens the popup and taps one item. change() fills the
 * three password fields and submits.
 */
package com.zalravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravia.activity.AboutActivity;
import com.zalravia.activity.ChangePwActivity;
import com.zalravia.activity.IndexActivity;
import com.zalravia.activity.LoginActivity;
import com.zalravia.application.UIApplication;
import com.zalravia.service.PushService;
import com.zalravia.teacher.R;
import com.zalravia.utils.CommonUtils;

import org.junit.Test;

public class MenuTest extends AppTest {

	private void menu(IndexActivity index, int item) {
		click(index, R.id.common_top_main_tv_return);
		clickInPopup(item);
	}

	@Test
	public void logoutForgetsCredentialsEndsSessionAndStopsPush() {
		IndexActivity index = login();
		// Kept so the test can check below that the server drops this session.
		String sid = ((UIApplication) host.app).getSid();
		menu(index, R.id.index_main_msbottom_window_exit);
		await(() -> host.top() instanceof LoginActivity);
		assertEquals("0", ((UIApplication) host.app).getSid());
		assertEquals("", CommonUtils.getValueOfSharedPreferences(host.app, "passwd", "x"));
		assertFalse(host.services.containsKey(PushService.class.getName()));
		// The server forgets the session after the app has moved on, so the test waits.
		await(() -> !server.sessions.containsKey(sid));
	}

	@Test
	public void backTwiceLeavesTheApp() {
		IndexActivity index = login();
		index.onBackPressed();
		// The first back only warns and leaves the list open.
		assertEquals("再次点击退出程序！", toast());
		assertFalse(index.isFinishing());
		index.onBackPressed();
		settle();
		// The second back finishes the list, leaving no activity on top.
		assertNull(host.top());
	}

	@Test
	public void aboutShowsTheManifestVersion() {
		menu(login(), R.id.index_main_msbottom_window_tv_about);
		// The about page shows the app name with the manifest's version.
		assertEquals("名师在线V1.2（教师版）", text(host.top(), R.id.about_main_tv_version));
		assertTrue(host.top() instanceof AboutActivity);
	}

	private void change(ChangePwActivity screen, String old, String newp, String repeat) {
		type(screen, R.id.change_password_main_et_old_password, old);
		type(screen, R.id.change_password_main_et_new_password, newp);
		type(screen, R.id.change_password_main_et_repeat_password, repeat);
		click(screen, R.id.common_top_main_tv_submit);
	}

	@Test
	public void changePasswordChecksEntriesAndTheOldPassword() {
		menu(login(), R.id.index_main_msbottom_window_tv_update_password);
		ChangePwActivity screen = (ChangePwActivity) host.top();
		// The checks run in order: empty new password, fewer than 3 characters, mismatch, then a
		// wrong old password that needs the server, then success, which finishes the screen.
		change(screen, "123456", "", "abc");
		assertEquals("密码不能为空！", toast());
		change(screen, "123456", "ab", "ab");
		assertEquals("密码位数不能小于3位!", toast());
		change(screen, "123456", "abcd", "abce");
		assertEquals("两次密码不一致！", toast());
		change(screen, "654321", "abcd", "abcd");
		await(() -> "原密码错误！".equals(toast()));
		// 123456 is the sample teacher's password used by login().
		change(screen, "123456", "abcd", "abcd");
		await(() -> "密码修改成功！".equals(toast()));
		assertTrue(screen.isFinishing());

		// the next login takes the new password
		menu((IndexActivity) host.top(), R.id.index_main_msbottom_window_exit);
		// Logging out and back in with abcd proves the server stored the new password.
		await(() -> host.top() instanceof LoginActivity);
		type(host.top(), R.id.login_name_edit, "teacher");
		type(host.top(), R.id.login_pwd_edit, "abcd");
		click(host.top(), R.id.login_text);
		await(() -> host.top() instanceof IndexActivity);
	}
}
