/*
 * Shows one picture full-screen and lets the user save a copy of it. The image location arrives as
 * the "picPath" intent extra, which findViewById reads and keeps in picPath. That same value feeds
 * both the zoomable PhotoView display and the save branch of onClickEvent. The title-bar icon and
 * its text label each trigger the same action, so listeners are set on all four views.
 */
package com.zalravia.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.teacher.R;
import com.zalravia.utils.IStateDrawableUtils;
import com.zalravia.utils.IToastUtils;
import com.zalravia.utils.ImageHelper;
import com.zalravia.utils.ImageLoadHelp;
import com.zalravia.utils.SingleMediaScanner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class AnswerDetailPicActivity extends BaseActivity {
	private ImageView iv_bg, submit_bg;
	private TextView tv_return, tv_submit;

	private String picPath;

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		// The return icon and its text share one branch. finish() comes before rightTransition()
		// so that the slide animation applies to this activity's exit.
		case R.id.common_top_main_iv_return_bg:
		case R.id.common_top_main_tv_return:// 返回
			finish();
			rightTransition();
			break;
		case R.id.common_top_main_iv_submit_bg:
		case R.id.common_top_main_tv_submit:
			// 保存图片
			Bitmap loadImageSync = ImageLoader.getInstance().loadImageSync(picPath);
			String picFolder = Environment.getExternalStorageDirectory() + "/pic/";
			File dirUser = new File(picFolder);
			// Creates the pic folder on external storage, including any parent folders, the first
			// time an image is saved.
			if (!dirUser.exists()) {
				dirUser.mkdirs();
			}
			// The name is the current time in milliseconds plus ".jpg", so each save writes a new
			// file under the pic folder rather than overwriting an earlier one.
			String temp = System.currentTimeMillis() + ".jpg";
			temp = picFolder + temp;
			// Only when scaleImageAndSave returns true is the file handed to SingleMediaScanner
			// and the saved path toasted; a false result shows the user nothing.
			if (ImageHelper.scaleImageAndSave(temp, loadImageSync)) {
				File file = new File(temp);
				new SingleMediaScanner(this, file.getAbsoluteFile());
				IToastUtils.toast(AnswerDetailPicActivity.this, "图片保存到:" + file.getAbsolutePath());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		// picPath must be set here, before displayImage below runs and before any save click can
		// read it.
		picPath = getIntent().getStringExtra("picPath");
		tv_return = (TextView) findViewById(R.id.common_top_main_tv_return);
		tv_return.setText(getResources().getText(R.string.answer_detail_pic));
		iv_bg = (ImageView) findViewById(R.id.common_top_main_iv_return_bg);
		iv_bg.setBackgroundDrawable(IStateDrawableUtils.newSelector(getApplicationContext(), R.drawable.common_top_main_return_normal, R.drawable.common_top_main_return_press));

		PhotoView mPhotoView = (PhotoView) findViewById(R.id.answer_detail_pic_main_img);
		tv_submit = (TextView) findViewById(R.id.common_top_main_tv_submit);
		tv_submit.setText(R.string.pic_look_save);
		submit_bg = (ImageView) findViewById(R.id.common_top_main_iv_submit_bg);
		submit_bg.setBackgroundDrawable(IStateDrawableUtils.newSelector(getApplicationContext(), R.drawable.common_top_main_subject_normal, R.drawable.common_top_main_subject_press));

		ImageLoader.getInstance().displayImage(picPath, mPhotoView, ImageLoadHelp.LeadImageOption());
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.answer_detail_pic_main);

	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		iv_bg.setOnClickListener(this);
		tv_return.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		submit_bg.setOnClickListener(this);
	}
}
