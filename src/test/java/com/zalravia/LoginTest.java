/*
 * Covers login. A good login keeps the session and the file server in UIApplication, starts
 * PushService and saves the password hash, so the next launch skips the login screen. Empty or
 * wrong entries are refused. The two help links open server pages whose text comes from the sample
 * data.
 */
package com.zalravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zalravia.activity.IndexActivity;
import com.zalravia.activity.LoginActivity;
import com.zalravia.application.UIApplication;
import com.zalravia.service.PushService;
import com.zalravia.teacher.R;
import com.zalravia.utils.CommonUtils;
import com.zalravia.utils.IMD5Utils;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LoginTest extends AppTest {

	@Test
	public void loginKeepsSessionStartsPushAndLogsInByItselfNextTime() {
		login();
		UIApplication application = (UIApplication) host.app;
		// A sid of "0" means no session, as MenuTest sees after logout.
		assertNotEquals("0", application.getSid());
		// The file server address is the sample server's upload path on port 8090.
		assertEquals("http://127.0.0.1:8090/upload", application.getFile_server());
		assertTrue(host.services.containsKey(PushService.class.getName()));
		// the password is kept only as the MD5 that the server gets
		assertEquals(IMD5Utils.getPassWd("123456"), CommonUtils.getValueOfSharedPreferences(host.app, "passwd", ""));

		// Finishing the list and launching again goes straight to IndexActivity on the saved
		// credentials.
		host.top().finish();
		settle();
		host.launch();
		await(() -> host.top() instanceof IndexActivity);
	}

	@Test
	public void emptyOrWrongNameAndPasswordAreRefused() {
		LoginActivity login = loginScreen();
		type(login, R.id.login_name_edit, "teacher");
		// With only the name typed, the login is refused locally, so the toast is there at once.
		click(login, R.id.login_text);
		assertEquals("用户名密码不能为空！", toast());
		type(login, R.id.login_pwd_edit, "wrong");
		click(login, R.id.login_text);
		// A wrong password needs the server round trip, hence await.
		await(() -> login.getString(R.string.login_passwod_fail).equals(toast()));
		assertTrue(host.top() instanceof LoginActivity);
	}

	@Test
	public void forgottenPasswordAndAccountLinksOpenTheirPages() throws IOException {
		LoginActivity login = loginScreen();
		click(login, R.id.epwd_forger);
		click(login, R.id.eid_forger);
		// Both links leave the app as VIEW intents, in the order they were tapped.
		assertEquals(Intent.ACTION_VIEW, host.outside.get(0).getAction());
		assertEquals("http://127.0.0.1:8090/help/password", host.outside.get(0).getDataString());
		assertEquals("http://127.0.0.1:8090/help/account", host.outside.get(1).getDataString());
		JsonObject help = server.data.getAsJsonObject("help");
		assertTrue(page(host.outside.get(0)).contains(help.get("password").getAsString()));
		assertTrue(page(host.outside.get(1)).contains(help.get("account").getAsString()));
	}

	/** What the browser shows for the link. */
	private static String page(Intent link) throws IOException {
		// Decodes the body as UTF-8; try-with-resources closes the stream.
		try (InputStream in = new URL(link.getDataString()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
