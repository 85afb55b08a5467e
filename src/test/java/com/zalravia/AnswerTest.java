/*
 * Drives the answer form end to end against the sample server. Each test opens the form for
 * question qid from the list, then adds pictures, records voice, types text or submits, and checks
 * toasts, views and what the server stored. The helpers work on QuestionDetailsActivity directly.
 * recordTime reads its static field by reflection, so the test can watch the recording clock and
 * wait on it.
 */
package com.zalravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalravia.activity.AnswerActivity;
import com.zalravia.activity.QuestionDetailsActivity;
import com.zalravia.teacher.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class AnswerTest extends AppTest {

	/**
	 * Goes through AppTest.question, which takes qid 3 to 12, taps the answer button and returns
	 * the form now on top.
	 */
	private QuestionDetailsActivity write(int qid) {
		click(question(qid), R.id.answer_main_tv_jieda);
		return (QuestionDetailsActivity) host.top();
	}

	/**
	 * Each added picture is one child of the image layout, so the child count is the number of
	 * pictures.
	 */
	private static int pictures(QuestionDetailsActivity write) {
		return ((LinearLayout) write.findViewById(R.id.question_details_image_layout)).getChildCount();
	}

	/**
	 * Sends a single touch event at (10, 10) stamped with the current uptime; the voice button is
	 * pressed and released this way.
	 */
	private static void touch(View view, int action) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	/**
	 * The value is in seconds: holding past 1.1 shows 1'' and setting 60 shows 60''.
	 */
	private static float recordTime() {
		return ReflectionHelpers.getStaticField(QuestionDetailsActivity.class, "recordTime");
	}

	@Test
	public void anAnswerWithPicturesAndVoiceIsUploadedThenShown() throws Exception {
		QuestionDetailsActivity write = write(12);
		// One camera photo plus one gallery pick gives the two pictures checked below.
		photo(write);
		File gallery = new File(host.app.getCacheDir(), "gallery.jpg");
		jpeg(gallery);
		click(write, R.id.question_details_pic);
		// The pick intent leaves the app, so it is the last one Host recorded in outside.
		Intent pick = host.outside.get(host.outside.size() - 1);
		assertEquals("android.intent.action.PICK", pick.getAction());
		// Answers the pick with the gallery file's uri, as a gallery app would.
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
		assertEquals(2, pictures(write));
		View button = write.findViewById(R.id.question_details_bt_voice);
		touch(button, MotionEvent.ACTION_DOWN);
		// Holding until recordTime passes 1.1 gives a recording just over a second, shown as whole
		// seconds.
		host.until(() -> recordTime() > 1.1f, 5000);
		touch(button, MotionEvent.ACTION_UP);
		assertEquals("1''", text(write, R.id.question_details_talk_timer));
		// a too short press afterwards keeps the recording
		touch(button, MotionEvent.ACTION_DOWN);
		// Waits for the new press to restart the clock, so the release comes while the recording
		// is still too short.
		host.until(() -> recordTime() < 0.1f, 5000);
		touch(button, MotionEvent.ACTION_UP);
		assertEquals("1''", text(write, R.id.question_details_talk_timer));

		type(write, R.id.question_details_title, "中和反应");
		type(write, R.id.question_details_content, "酸和碱反应生成盐和水。");
		// a refused submit, then one that is taken: the pictures go with it once
		JsonArray questions = server.data.getAsJsonArray("questions");
		// Index 11 is question 12. Without it the server answers 问题不存在. add appends, so the
		// question returns to index 11, which is read below.
		JsonElement asked = questions.remove(11);
		click(write, R.id.common_top_main_tv_submit);
		await(() -> "问题不存在".equals(toast()));
		questions.add(asked);
		click(write, R.id.common_top_main_tv_submit);
		// Success replaces the form with a new AnswerActivity whose list shows one reply.
		await(() -> host.top() instanceof AnswerActivity && host.top() != write
				&& ((ListView) host.top().findViewById(R.id.answer_main_lv_mylistview)).getCount() == 1);
		assertEquals("提交成功", toast());
		JsonObject question = server.data.getAsJsonArray("questions").get(11).getAsJsonObject();
		JsonObject reply = question.getAsJsonArray("replies").get(0).getAsJsonObject();
		assertEquals("中和反应", reply.get("title").getAsString());
		assertEquals(2, reply.getAsJsonArray("images").size());
		// The audio length goes to the server as text: the 1 second of the kept recording.
		assertEquals("1", reply.getAsJsonArray("audios").get(0).getAsJsonObject().get("time").getAsString());
		// The question's status turns to 1 once it has an answer.
		assertEquals(1, question.get("status").getAsInt());

		// the draft is gone once sent
		click(host.top(), R.id.answer_main_tv_jieda);
		assertEquals("", text(host.top(), R.id.question_details_title));
	}

	@Test
	public void tooLongTitleOrContentAndEmptyAnswersAreRefused() {
		QuestionDetailsActivity write = write(12);
		// Twenty-one characters, one past the 20-character limit in the toast.
		type(write, R.id.question_details_title, "一二三四五六七八九十一二三四五六七八九十一");
		click(write, R.id.common_top_main_tv_submit);
		assertEquals("标题内容超出20字，请重新输入！", toast());
		type(write, R.id.question_details_title, "标题");
		// 2001 copies of one character, one past the 2000 limit.
		type(write, R.id.question_details_content, new String(new char[2001]).replace('\0', '字'));
		click(write, R.id.common_top_main_tv_submit);
		assertEquals("问题内容超出2000字，请重新输入！", toast());
		type(write, R.id.question_details_content, "");
		click(write, R.id.common_top_main_tv_submit);
		assertEquals("问题内容不能为空", toast());
		// None of the three refused submits reached the server.
		assertTrue(server.data.getAsJsonArray("questions").get(11).getAsJsonObject().getAsJsonArray("replies").isEmpty());
	}

	@Test
	public void atMostNinePicturesAndOneCanBeDeleted() throws Exception {
		QuestionDetailsActivity write = write(12);
		for (int i = 0; i < 9; i++) {
			photo(write);
			SystemClock.sleep(2);
		}
		assertEquals(9, pictures(write));
		int asked = host.outside.size();
		click(write, R.id.question_details_camer);
		click(write, R.id.question_details_pic);
		assertEquals("最多只能添加9张图片", toast());
		// With nine pictures neither the camera nor the gallery starts an outside intent, so the
		// count of recorded intents is unchanged.
		assertEquals(asked, host.outside.size());
		LinearLayout row = (LinearLayout) ((LinearLayout) write.findViewById(R.id.question_details_image_layout)).getChildAt(0);
		row.findViewById(R.id.question_details_linearlayout_item_del_iv).performClick();
		// Deleting asks for confirmation first; the positive button confirms.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the confirm posted before the pictures are counted.
		settle();
		assertEquals(8, pictures(write));
	}

	@Test
	public void theDraftIsKeptPerQuestion() {
		QuestionDetailsActivity write = write(12);
		type(write, R.id.question_details_title, "草稿");
		// Leaving question 12's form keeps its draft; reopening it below shows the title again.
		write.onBackPressed();
		host.follow();
		AnswerActivity answer = (AnswerActivity) host.top();
		click(answer, R.id.answer_main_tv_jieda);
		assertEquals("草稿", text(host.top(), R.id.question_details_title));
		// Back twice returns to the question list, so write(11) can tap another row, whose form
		// starts empty.
		host.top().onBackPressed();
		host.follow();
		host.top().onBackPressed();
		host.follow();
		assertEquals("", text(write(11), R.id.question_details_title));
	}

	@Test
	public void aTooShortRecordingIsRefusedAndSixtySecondsStopsByItself() throws Exception {
		QuestionDetailsActivity first = write(12);
		View press = first.findViewById(R.id.question_details_bt_voice);
		touch(press, MotionEvent.ACTION_DOWN);
		touch(press, MotionEvent.ACTION_UP);
		// A press released at once is refused, and no voice view appears.
		assertEquals(View.GONE, first.findViewById(R.id.question_details_talk_progress).getVisibility());
		// nor does the draft keep one
		touch(press, MotionEvent.ACTION_DOWN);
		host.until(() -> recordTime() > 0, 5000);
		touch(press, MotionEvent.ACTION_UP);
		// Waits for the recording thread to end before leaving, so the reopened draft reflects the
		// finished press.
		ReflectionHelpers.<Thread>getField(first, "recordThread").join();
		first.onBackPressed();
		host.follow();
		click(host.top(), R.id.answer_main_tv_jieda);
		QuestionDetailsActivity write = (QuestionDetailsActivity) host.top();
		View button = write.findViewById(R.id.question_details_bt_voice);
		View voice = write.findViewById(R.id.question_details_talk_progress);
		// The reopened draft of question 12 has no voice either.
		assertEquals(View.GONE, voice.getVisibility());

		touch(button, MotionEvent.ACTION_DOWN);
		host.until(() -> recordTime() > 0, 5000);
		// Jumping the clock to 60 reaches the limit; the form stops and sends the recording
		// itself, with no up event.
		ReflectionHelpers.setStaticField(QuestionDetailsActivity.class, "recordTime", 60f);
		host.until(() -> voice.getVisibility() == View.VISIBLE, 5000);
		assertEquals("录音时间60''自动发送！", toast());
		assertEquals("60''", text(write, R.id.question_details_talk_timer));
	}
}
