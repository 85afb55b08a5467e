/*
 * Tests the picture editor opened from the answering screen. A photo is added to question 12's
 * answer, and its row button opens PicEditActivity. Pen, straight-line and eraser strokes are
 * drawn on the SignCanvasView with synthetic touch events. Submitting must leave one picture in
 * the answer, a new file under /pic/ whose pixels show what the strokes left.
 */
package com.zalravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalravia.activity.PicEditActivity;
import com.zalravia.activity.QuestionDetailsActivity;
import com.zalravia.custom.canvas.SignCanvasView;
import com.zalravia.teacher.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * Native graphics make canvas drawing and BitmapFactory produce real pixels, which red reads back
 * from the saved file.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicEditTest extends AppTest {

	/**
	 * Sends a down, one move at the midpoint and an up, all stamped with the same time t. For
	 * example, drag(canvas, 20, 100, 200, 100) passes through (110, 100).
	 */
	private static void drag(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/**
	 * Treats a pixel as red when its red channel is above 180 and green and blue are both below
	 * 90. Pure red (255, 0, 0) passes and white fails, and the margins allow for blended edges.
	 */
	private static boolean red(Bitmap bitmap, int x, int y) {
		int pixel = bitmap.getPixel(x, y);
		return Color.red(pixel) > 180 && Color.green(pixel) < 90 && Color.blue(pixel) < 90;
	}

	@Test
	public void penLineAndEraserStrokesAreSavedAsANewPictureThatReplacesTheOld() throws Exception {
		click(question(12), R.id.answer_main_tv_jieda);
		QuestionDetailsActivity write = (QuestionDetailsActivity) host.top();
		photo(write);
		// Keeps the photo's path from before editing so that the replacement can be told apart
		// from it.
		String original = ReflectionHelpers.<ArrayList<String>>getField(write, "picLists").get(0);
		// The first row of the image layout is the photo just added, and its item button starts
		// the editor, which host.follow then creates.
		LinearLayout row = (LinearLayout) ((LinearLayout) write.findViewById(R.id.question_details_image_layout)).getChildAt(0);
		row.findViewById(R.id.question_details_linearlayout_item_button).performClick();
		host.follow();
		PicEditActivity edit = (PicEditActivity) host.top();
		SignCanvasView canvas = ReflectionHelpers.getField(edit, "canvasView");
		click(edit, R.id.pic_edit_main_bt_right);
		click(edit, R.id.pic_edit_main_bt_pen);
		// A pen stroke along y = 100 from x 20 to 200.
		drag(canvas, 20, 100, 200, 100);
		click(edit, R.id.pic_edit_main_bt_pen_line);
		// The line tool draws along y = 200.
		drag(canvas, 20, 200, 200, 200);
		click(edit, R.id.pic_edit_main_bt_clear);
		// The clear tool erases over x 20 to 100 on the first stroke, so only its part from 100 to
		// 200 should stay red.
		drag(canvas, 20, 100, 100, 100);
		click(edit, R.id.common_top_main_tv_submit);

		// Read again after submitting, since the editor hands its result back to the answering
		// screen.
		ArrayList<String> pictures = ReflectionHelpers.getField(write, "picLists");
		assertEquals(1, pictures.size());
		assertNotEquals(original, pictures.get(0));
		assertTrue(pictures.get(0).contains("/pic/"));
		Bitmap saved = BitmapFactory.decodeFile(pictures.get(0));
		// x 150 lies in the kept part of the pen stroke, and on the line at y = 200, while x 50 on
		// y = 100 lies in the erased part.
		assertTrue(red(saved, 150, 100));
		assertTrue(red(saved, 150, 200));
		assertTrue(!red(saved, 50, 100));
	}
}
