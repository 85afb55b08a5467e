package com.zalravia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalravia.activity.AnswerActivity;
import com.zalravia.activity.IndexActivity;
import com.zalravia.activity.LoginActivity;
import com.zalravia.activity.QuestionDetailsActivity;
import com.zalravia.teacher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubhost.Host;
import stubserver.SchoolServer;

/**
 * Each test runs the app from its launcher against the server replacement on the port of
 * app_host, loaded with the sample data that the test may change first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected SchoolServer server;
	protected Host host;

	@Before
	public void startServer() throws Exception {
		System.setProperty("http.keepAlive", "false");
		host = new Host(false);
		server = SchoolServer.sample().start(new URL(host.app.getString(R.string.app_host)).getPort());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		host.services.values().forEach(service -> service.destroy());
		server.stop();
	}

	/** Runs what the app has posted and follows what it started or finished. */
	protected void settle() {
		host.until(() -> true, 0);
	}

	/** Waits while the app's clock runs on in steps of half a second. */
	protected void await(BooleanSupplier condition) {
		host.until(() -> {
			host.advance(Duration.ofMillis(500));
			return condition.getAsBoolean();
		}, 10000);
	}

	protected LoginActivity loginScreen() {
		host.launch();
		await(() -> host.top() instanceof LoginActivity);
		return (LoginActivity) host.top();
	}

	/** Logs in as the sample teacher and waits for the question list. */
	protected IndexActivity login() {
		LoginActivity login = loginScreen();
		type(login, R.id.login_name_edit, "teacher");
		type(login, R.id.login_pwd_edit, "123456");
		click(login, R.id.login_text);
		await(() -> host.top() instanceof IndexActivity && !host.services.isEmpty());
		IndexActivity index = (IndexActivity) host.top();
		await(() -> list(index).getCount() > 2);
		return index;
	}

	protected static void jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Takes a photo: the camera writes it where the app asked, then returns. */
	protected void photo(QuestionDetailsActivity write) throws Exception {
		click(write, R.id.question_details_camer);
		Intent camera = host.outside.get(host.outside.size() - 1);
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Logs in if needed, shows all questions and taps question qid (3 to 12) in the list. */
	protected AnswerActivity question(int qid) {
		if (!(host.top() instanceof IndexActivity)) {
			filter(login(), R.id.index_main_choose_window_tv_update_all);
		}
		IndexActivity index = (IndexActivity) host.top();
		await(() -> list(index).getCount() == 12);
		shadowOf(list(index)).performItemClick(13 - qid);
		host.follow();
		AnswerActivity answer = (AnswerActivity) host.top();
		await(() -> text(answer, R.id.answer_main_tv_title).length() > 0);
		return answer;
	}

	protected static ListView list(IndexActivity index) {
		return index.findViewById(R.id.index_main_lv_xlistview);
	}

	/** The text of view id in the list's row at position. */
	protected static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		host.follow();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Chooses the state filter item of the question list. */
	protected void filter(IndexActivity index, int item) {
		click(index, R.id.common_top_main_tv_submit);
		clickInPopup(item);
	}

	/** Taps the view of the popup window that the app shows last. */
	protected void clickInPopup(int id) {
		PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
		View view = popup.getContentView().findViewById(id);
		view.performClick();
		host.follow();
	}
}
