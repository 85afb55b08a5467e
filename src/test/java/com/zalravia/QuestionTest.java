/*
 * Tests the question screens. The detail view shows the question text, replies, pictures and a
 * playable voice recording. A question deleted on the server shows the server's message and
 * closes. Answering is refused during the holiday. A tapped picture opens full screen and can be
 * saved, and the review screen shows the level and description or their placeholders. Data comes
 * from the test server's JSON, which some tests change before the screen loads it.
 */
package com.zalravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.zalravia.activity.AnswerActivity;
import com.zalravia.activity.AnswerDetailPicActivity;
import com.zalravia.activity.EvaluateActivity;
import com.zalravia.activity.IndexActivity;
import com.zalravia.teacher.R;
import com.zalravia.utils.FilePathUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class QuestionTest extends AppTest {

	@Test
	public void detailShowsStudentQuestionRepliesAndPlaysTheVoice() {
		// Every media source reports 3000 ms, so the shadow player can prepare and play the voice
		// file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Adds one audio record to the sixth question entry. Its time "3" is what the timer label
		// shows as 3''.
		server.data.getAsJsonArray("questions").get(5).getAsJsonObject().add("audios",
				JsonParser.parseString("[{\"src\":\"q1.amr\",\"time\":\"3\"}]"));
		AnswerActivity answer = question(6);
		assertEquals("[ 实验中学 初二 李明 ]\n细胞结构", text(answer, R.id.answer_main_tv_title));
		assertEquals("植物细胞和动物细胞有哪些不同？", text(answer, R.id.answer_main_tv_content));
		assertEquals("3''", text(answer, R.id.answer_main_tv_timer));
		ListView replies = answer.findViewById(R.id.answer_main_lv_mylistview);
		// Two rows: the first is the teacher's answer and the second is the student's follow-up
		// question, and the first row's grid holds one picture.
		assertEquals(2, replies.getCount());
		assertEquals("解答内容：主要区别", row(replies, 0, R.id.answer_detail_main_adapter_item_tv_state));
		assertEquals("学生追问：还有问题", row(replies, 1, R.id.answer_detail_main_adapter_item_tv_state));
		GridView pictures = replies.getAdapter().getView(0, null, replies)
				.findViewById(R.id.answer_detail_main_adapter_item_gridview);
		assertEquals(1, pictures.getCount());

		// The recording is downloaded under its src name in the default data path, and the test
		// waits for the file before tapping play.
		File voice = new File(FilePathUtils.getDefaultDataPath(answer), "q1.amr");
		await(voice::exists);
		click(answer, R.id.answer_main_tv_voice);
		settle();
		MediaPlayer first = ReflectionHelpers.getField(answer, "mediaPlayer");
		assertTrue(first.isPlaying());
		// stop and play again: the old player is released, and the new one when the screen goes
		click(answer, R.id.answer_main_tv_voice);
		click(answer, R.id.answer_main_tv_voice);
		settle();
		MediaPlayer second = ReflectionHelpers.getField(answer, "mediaPlayer");
		assertTrue(second.isPlaying());
		// END on the shadow player means that release() was called on it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		answer.onBackPressed();
		host.follow();
		// Leaving the screen must release the player that was still playing.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	@Test
	public void anUnknownQuestionShowsTheServerMessageAndCloses() {
		IndexActivity index = login();
		filter(index, R.id.index_main_choose_window_tv_update_all);
		// The filter shows all questions, and the list must hold all twelve before one is removed.
		await(() -> list(index).getCount() == 12);
		// Deleting the server record after the list has loaded makes the tapped row refer to a
		// question the server no longer returns.
		server.data.getAsJsonArray("questions").remove(11);
		shadowOf(list(index)).performItemClick(1);
		host.follow();
		AnswerActivity answer = (AnswerActivity) host.top();
		await(() -> "问题不存在".equals(String.valueOf(shadowOf(dialog()).getMessage())));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming the server's message finishes the screen, which Host then destroys.
		assertTrue(answer.isDestroyed());
	}

	@Test
	public void answeringIsRefusedDuringTheHoliday() {
		// With the holiday flag on, the answer button only shows a toast and AnswerActivity stays
		// on top.
		server.data.getAsJsonObject("holiday").addProperty("isOff", true);
		AnswerActivity answer = question(12);
		click(answer, R.id.answer_main_tv_jieda);
		assertEquals("假期中，暂停答疑", toast());
		assertTrue(host.top() == answer);
	}

	@Test
	public void aTappedPictureShowsFullScreenAndSavesUnderPic() {
		AnswerActivity answer = question(4);
		GridView pictures = answer.findViewById(R.id.answer_main_gridview);
		shadowOf(pictures).performItemClick(0);
		host.follow();
		AnswerDetailPicActivity viewer = (AnswerDetailPicActivity) host.top();
		// The viewer receives the picture's address on the local test server as its picPath extra.
		assertEquals("http://127.0.0.1:8090/files/q4.jpg", viewer.getIntent().getStringExtra("picPath"));
		click(viewer, R.id.common_top_main_tv_submit);
		// Saving is checked through the media scanner: the first path it was given must lie under
		// /pic/ and hold data.
		String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
		assertTrue(saved.contains("/pic/") && new File(saved).length() > 0);
	}

	@Test
	public void reviewShowsLevelAndDescriptionOrTheirAbsence() {
		// Question 7 has a review with a description, question 8 has one without, so the
		// placeholder text shows, and question 12 has none, so a failure toast appears.
		click(question(7), R.id.answer_main_tv_ckpj);
		EvaluateActivity review = (EvaluateActivity) host.top();
		await(() -> text(review, R.id.evaluate_main_tv_title).length() > 0);
		assertEquals("简单易懂非常好!", text(review, R.id.evaluate_main_tv_title));
		assertEquals("讲得很清楚，谢谢老师！", text(review, R.id.evaluate_main_tv_fjcontent));

		// The return button closes the review before the next question is opened.
		click(review, R.id.common_top_main_iv_return_bg);
		click(question(8), R.id.answer_main_tv_ckpj);
		EvaluateActivity second = (EvaluateActivity) host.top();
		await(() -> text(second, R.id.evaluate_main_tv_title).length() > 0);
		assertEquals("还可以挺好理解的!", text(second, R.id.evaluate_main_tv_title));
		assertEquals("暂无其他描述", text(second, R.id.evaluate_main_tv_fjcontent));

		click(second, R.id.common_top_main_iv_return_bg);
		click(question(12), R.id.answer_main_tv_ckpj);
		await(() -> "评价获取失败！".equals(toast()));
	}
}
