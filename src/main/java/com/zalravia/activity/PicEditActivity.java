/*
 * Lets the user draw on, erase, or rotate one image from a list passed in by the caller, then
 * saves the result as a new JPEG and returns the updated list. loadViewLayout takes the list and
 * position from the "bundle" extra and removes the chosen path. findViewById then scales that path
 * and builds a SignCanvasView around it, so path must already be set. The tool buttons switch
 * editMode, which is shared with the canvas through setMode. Saving puts the new file's path back
 * at the original position, so the list keeps its order.
 */
package com.zalravia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravia.custom.canvas.SignCanvasView;
import com.zalravia.teacher.R;
import com.zalravia.utils.IStateDrawableUtils;
import com.zalravia.utils.ImageHelper;

import java.util.ArrayList;

public class PicEditActivity extends BaseActivity {

	private ImageView iv_bg;
	private ImageView bt_open;
	private ImageView bt_clear;
	private ImageView bt_pen_line;
	private ImageView pic_edit_right;
	private ImageView pic_edit_left;
	private ImageView submit_bg;
	private SignCanvasView canvasView;
	private String path;
	private String savePath;
	private ArrayList<String> imgList;
	private int position;
	TextView tv_mode;
	/**
	 * Mode codes passed to SignCanvasView.setMode. EDITIMAGE (0) is the resting mode that each
	 * tool toggles back to. Since editMode starts at the int default 0, the first tap on any tool
	 * switches into that tool.
	 */
	final int EDITIMAGE = 0;
	final int DRAWOPEN = 1;
	final int DRAWOPENLINE = 3;
	final int ERASERMODE = 2;
	int editMode;
	/**
	 * Kept so onDestroy can recycle the scaled source bitmap.
	 */
	Bitmap bitmapOrg;

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.pic_edit_main_bt_pen:
			// A second tap on the active tool switches back to EDITIMAGE and returns early, before
			// the visibility changes below.
			if (editMode == DRAWOPEN) {
				editMode = EDITIMAGE;
				tv_mode.setText("图片编辑模式");
				canvasView.setMode(editMode);
				return;
			}

			if (canvasView.getVisibility() == View.GONE) {
				canvasView.setVisibility(View.VISIBLE);
			}
			editMode = DRAWOPEN;
			canvasView.setMode(editMode);
			tv_mode.setText("画笔模式");
			// INVISIBLE rather than GONE hides the rotate buttons but keeps their layout space.
			goneChange();
			canvasView.setRepaint();
			break;
		case R.id.pic_edit_main_bt_pen_line:
			if (editMode == DRAWOPENLINE) {
				editMode = EDITIMAGE;
				tv_mode.setText("图片编辑模式");
				canvasView.setMode(editMode);
				return;
			}

			if (canvasView.getVisibility() == View.GONE) {
				canvasView.setVisibility(View.VISIBLE);
			}
			editMode = DRAWOPENLINE;
			canvasView.setMode(editMode);
			tv_mode.setText("直线模式");
			goneChange();
			canvasView.setRepaint();

			break;
		case R.id.pic_edit_main_bt_clear:
			if (editMode == ERASERMODE) {
				editMode = EDITIMAGE;
				tv_mode.setText("图片编辑模式");
				canvasView.setMode(editMode);
				return;
			}

			if (canvasView.getVisibility() == View.GONE) {
				canvasView.setVisibility(View.VISIBLE);
			}

			editMode = ERASERMODE;
			canvasView.setMode(editMode);
			tv_mode.setText("橡皮擦模式");
			goneChange();

			// Eraser mode calls setEraser where the two pen modes call setRepaint.
			canvasView.setEraser();
			break;
		case R.id.pic_edit_main_bt_right:
			// The right button passes +90 to onChange and the left button passes -90.
			canvasView.onChange(90);
			break;
		case R.id.pic_edit_main_bt_left:
			canvasView.onChange(-90);
			break;
		// The save text and its background image both trigger the same save.
		case R.id.common_top_main_tv_submit:
		case R.id.common_top_main_iv_submit_bg:
			// The file name is the current time in milliseconds, so each save writes a new file
			// under pic on external storage instead of overwriting the source.
			savePath = Environment.getExternalStorageDirectory().toString()+"/pic/"+System.currentTimeMillis()+".jpg";
			ImageHelper.scaleImageAndSave(savePath, canvasView);
			// The media-scan broadcast makes the new JPEG show up in gallery apps.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + savePath)));
			Toast.makeText(getBaseContext(),"保存成功！", Toast.LENGTH_SHORT).show();

			// Reinserts at the index the source was removed from: a list [a,b,c] with pos 1 became
			// [a,c] on load and becomes [a,new,c] here.
			imgList.add(position, savePath);
			Intent in = new Intent();

			in.putStringArrayListExtra("list", imgList);
			setResult(RESULT_OK, in);
			finish();
			rightTransition();
			
			break;

		case R.id.common_top_main_tv_return:
		case R.id.common_top_main_iv_return_bg:
			finish();
			rightTransition();
			break;
		}
	}

	private void goneChange() {
		pic_edit_right.setVisibility(View.INVISIBLE);
		pic_edit_left.setVisibility(View.INVISIBLE);

	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void findViewById() {
		TextView tv_return = (TextView) findViewById(R.id.common_top_main_tv_return);
		tv_return.setText(getResources().getText(R.string.common_return));
		tv_return.setOnClickListener(this);
		iv_bg = (ImageView) findViewById(R.id.common_top_main_iv_return_bg);
		iv_bg.setBackgroundDrawable(IStateDrawableUtils.newSelector(getApplicationContext(),
				R.drawable.common_top_main_return_normal,
				R.drawable.common_top_main_return_press));

		TextView tv_submit = (TextView) findViewById(R.id.common_top_main_tv_submit);
		tv_submit.setText(R.string.pic_edit_save);
		tv_submit.setOnClickListener(this);
		submit_bg = (ImageView) findViewById(R.id.common_top_main_iv_submit_bg);
		submit_bg.setBackgroundDrawable(IStateDrawableUtils.newSelector(getApplicationContext(),
				R.drawable.common_top_main_add_normal,
				R.drawable.common_top_main_add_press));

		bt_open = (ImageView) findViewById(R.id.pic_edit_main_bt_pen);
		bt_clear = (ImageView) findViewById(R.id.pic_edit_main_bt_clear);
		bt_pen_line = (ImageView) findViewById(R.id.pic_edit_main_bt_pen_line);
		pic_edit_right = (ImageView) findViewById(R.id.pic_edit_main_bt_right);
		pic_edit_left = (ImageView) findViewById(R.id.pic_edit_main_bt_left);
		LinearLayout ll_content = (LinearLayout) findViewById(R.id.pic_edit_main_ll_content);

		// Width is the full screen, and height is the screen minus 100 pixels. The canvas gets the
		// same numbers, so the bitmap and the view match.
		bitmapOrg = ImageHelper.scaleImageB(path, getScreenWidth(this),
				getScreenHeight(this) - 100);
		canvasView = new SignCanvasView(this, null, getScreenWidth(this),
				getScreenHeight(this) - 100, bitmapOrg);
		ll_content.addView(canvasView);

		tv_mode = (TextView) findViewById(R.id.common_top_main_tv_return_text);
		tv_mode.setText("图片编辑状态");
		tv_mode.setTextColor(getResources().getColor(R.color.submit));
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.pic_edit_main);
		Bundle imgBundle = getIntent().getBundleExtra("bundle");
		// Without the bundle, imgList and path stay null.
		if (imgBundle != null) {
			imgList = imgBundle.getStringArrayList("list");
			position = imgBundle.getInt("pos");
			path = imgList.get(position);
			// Removes the source path so the save step can put the edited file in its place.
			imgList.remove(position);
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Recycles the source bitmap and clears the canvas cache; neither may be drawn after this.
		if (bitmapOrg != null) {
			bitmapOrg.recycle();
			System.gc();
		}
		canvasView.clearCache();

	}

	@Override
	protected void setListener() {
		iv_bg.setOnClickListener(this);
		submit_bg.setOnClickListener(this);
		bt_clear.setOnClickListener(this);
		bt_open.setOnClickListener(this);
		bt_pen_line.setOnClickListener(this);
		pic_edit_right.setOnClickListener(this);
		pic_edit_left.setOnClickListener(this);
	}

	/**
	 * Both helpers read the default display's metrics in pixels.
	 */
	private int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

}
