/*
 * Covers the three ways a push from PushService's polling reaches the user. A PushDialogActivity
 * dialog appears while the app is in front, a toast appears on the answering screen, and a
 * notification is posted while the home screen is in front. Each poll runs the service's private
 * timer task directly on the test thread rather than waiting for the timer. Afterwards the app is
 * left to settle.
 */
package com.zalravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.zalravia.activity.AnswerActivity;
import com.zalravia.activity.IndexActivity;
import com.zalravia.activity.PushDialogActivity;
import com.zalravia.service.PushService;
import com.zalravia.teacher.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

public class PushTest extends AppTest {

	/** Runs the poll that PushService's timer runs every 10 s. */
	private void poll() {
		// The entry exists only after Host has started PushService, so each test opens the app
		// before polling.
		PushService service = (PushService) host.services.get(PushService.class.getName()).get();
		ReflectionHelpers.<TimerTask>getField(service, "task").run();
		settle();
	}

	@Test
	public void inFrontThePushDialogOpensTheQuestionAndTheMessageIsConfirmed() {
		login();
		poll();
		assertTrue(host.top() instanceof PushDialogActivity);
		assertEquals("有一个新问题等你解答", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming the dialog opens AnswerActivity. The push is then removed from the server's
		// pushes list, so the second poll shows nothing and the answering screen stays on top.
		assertTrue(host.top() instanceof AnswerActivity);
		await(() -> text(host.top(), R.id.answer_main_tv_title).endsWith("二次函数的最值"));
		await(() -> server.data.getAsJsonArray("pushes").isEmpty());
		poll();
		assertTrue(host.top() instanceof AnswerActivity);

		// a push for another question while this one is open
		JsonObject push = new JsonObject();
		// A new push for question 12 arrives while another question is open, and its dialog must
		// switch the screen to that question.
		push.addProperty("mid", 2);
		push.addProperty("qid", 12);
		push.addProperty("alert", "有一个新问题等你解答");
		server.data.getAsJsonArray("pushes").add(push);
		poll();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		await(() -> text(host.top(), R.id.answer_main_tv_title).endsWith("酸碱中和"));
	}

	@Test
	public void onTheAnswerScreenItIsAToast() {
		// Opening the answer screen of question 12 first makes the same alert come as a toast
		// instead of a dialog.
		click(question(12), R.id.answer_main_tv_jieda);
		poll();
		assertEquals("有一个新问题等你解答", toast());
	}

	@Test
	public void inTheBackgroundANotificationOpensTheAppAtTheQuestionOnce() {
		login();
		// home() stops the top activity and reports the launcher as the running task, so the poll
		// posts a notification.
		host.home();
		poll();
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("有一个新问题等你解答", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Opening the notification's saved intent starts the app at question 1.
		host.launch(shadowOf(notification.contentIntent).getSavedIntent());
		await(() -> host.top() instanceof AnswerActivity);
		assertEquals(1, host.top().getIntent().getIntExtra("qid", 0));
		host.top().onBackPressed();
		await(() -> host.top() instanceof IndexActivity);
		IndexActivity index = (IndexActivity) host.top();
		// After going back and refreshing the list, the top stays IndexActivity, so the push does
		// not open the question a second time.
		index.onRefresh();
		await(() -> list(index).getCount() > 2);
		settle();
		assertTrue(host.top() instanceof IndexActivity);
	}
}
