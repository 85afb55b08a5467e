/*
 * Checks the teacher's question list on IndexActivity against the sample data. It covers the
 * default unanswered view, the all filter with paging by ten, the answered and completed filters,
 * and a pull-down refresh into an empty list. Rows are built straight from the adapter, so texts
 * and background colours are read without scrolling. Every count includes one header row and one
 * footer row.
 */
package com.zalravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.zalravia.activity.AnswerActivity;
import com.zalravia.activity.IndexActivity;
import com.zalravia.teacher.R;

import org.junit.Test;

public class ListTest extends AppTest {

	/**
	 * Builds the row at position afresh from the adapter and returns the colour of view id's
	 * background, which must be a ColorDrawable.
	 */
	private static int colour(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void unansweredNewestFirstWithSubjectAndStateAndATapOpensTheQuestion() {
		IndexActivity index = login();
		ListView list = list(index);
		// header, the 7 unanswered questions of the sample, footer
		assertEquals(9, list.getCount());
		// Position 1 is the first question after the header, the newest one.
		assertEquals("酸碱中和", row(list, 1, R.id.index_main_adapter_item_tv_question_title));
		assertEquals("化学", row(list, 1, R.id.index_main_adapter_item_tv_object_name));
		assertEquals(index.getResources().getColor(R.color.hx_color),
				colour(list, 1, R.id.index_main_adapter_item_ll_object_name));
		assertEquals("未解答", row(list, 1, R.id.index_main_adapter_item_tv_question_state));
		assertEquals(index.getResources().getColor(R.color.ddjd_color),
				colour(list, 1, R.id.index_main_adapter_item_ll_question_state));
		// a question without a title asks for an answer
		assertEquals("请老师解答问题:", row(list, 5, R.id.index_main_adapter_item_tv_question_title));

		shadowOf(list).performItemClick(1);
		host.follow();
		assertTrue(host.top() instanceof AnswerActivity);
		// Newest first, so the top row is question 12.
		assertEquals(12, host.top().getIntent().getIntExtra("qid", 0));
	}

	@Test
	public void allPagesByTenAndEndsWithNoMoreDataUntilARefresh() {
		IndexActivity index = login();
		ListView list = list(index);
		filter(index, R.id.index_main_choose_window_tv_update_all);
		assertEquals("全部", text(index, R.id.common_top_main_tv_submit));
		// 12 rows are the first page of 10 plus header and footer, matching question()'s 13 - qid
		// positions.
		await(() -> list.getCount() == 12);
		// a page that fails is asked for again by the next load
		JsonArray questions = server.data.getAsJsonArray("questions");
		// Without the questions array the next page fails with the data_fail toast; restoring it
		// lets the same page load.
		server.data.remove("questions");
		index.findViewById(R.id.xlistview_footer_content).performClick();
		await(() -> index.getString(R.string.data_fail).equals(toast()));
		server.data.add("questions", questions);
		index.findViewById(R.id.xlistview_footer_content).performClick();
		// The second page adds the last 2 of the sample's 12 questions: 12 + header and footer =
		// 14.
		await(() -> list.getCount() == 14);
		assertEquals("二次函数的最值", row(list, 12, R.id.index_main_adapter_item_tv_question_title));
		index.findViewById(R.id.xlistview_footer_content).performClick();
		// A third load finds nothing; the footer says so and the count stays 14.
		await(() -> "没有更多的数据".equals(text(index, R.id.xlistview_footer_hint_textview)));
		assertEquals(14, list.getCount());
		// Refresh reloads only the first page and resets the footer hint.
		index.onRefresh();
		await(() -> list.getCount() == 12);
		assertEquals(index.getString(R.string.xlistview_footer_hint_normal),
				text(index, R.id.xlistview_footer_hint_textview));
	}

	@Test
	public void filtersAnsweredAndCompleted() {
		IndexActivity index = login();
		ListView list = list(index);
		filter(index, R.id.index_main_choose_window_yi);
		// 5 rows are 3 answered questions plus header and footer.
		await(() -> list.getCount() == 5);
		assertEquals("已解答", row(list, 1, R.id.index_main_adapter_item_tv_question_state));
		// a follow-up question keeps the colour of the unanswered ones
		assertEquals(index.getResources().getColor(R.color.ddjd_color),
				colour(list, 2, R.id.index_main_adapter_item_ll_question_state));
		assertEquals(index.getResources().getColor(R.color.yjd_color),
				colour(list, 1, R.id.index_main_adapter_item_ll_question_state));
		filter(index, R.id.index_main_choose_window_guan);
		// 4 rows are 2 completed questions plus header and footer.
		await(() -> list.getCount() == 4);
		assertEquals("已完成", row(list, 1, R.id.index_main_adapter_item_tv_question_state));
	}

	@Test
	public void pullingDownRefreshesAndAnEmptyListShowsTheEmptyLayout() {
		IndexActivity index = login();
		ListView list = list(index);
		// Replaces the questions with an empty array so the refresh gets none.
		server.data.add("questions", new JsonArray());
		long t = SystemClock.uptimeMillis();
		// A downward drag from y 10 to 300, then release, triggers the pull-to-refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
		// An empty result hides the list and shows the error layout instead.
		await(() -> index.findViewById(R.id.index_main_ll_error).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}
}
