/*
 * Shows a static about screen with a return button, an introduction text and the app version, and
 * closes it when the return image is clicked. findViewById stores that image in iv_bg, and
 * setListener registers this activity as its click listener, so findViewById must run before
 * setListener.
 */
package com.zalravia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.teacher.R;
import com.zalravia.utils.IStateDrawableUtils;
import com.zalravia.utils.VersionUtils;

public class AboutActivity extends BaseActivity {

	/**
	 * Null until findViewById assigns it.
	 */
	private ImageView iv_bg;
	
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.common_top_main_iv_return_bg:
			
			// Ends this screen, then calls rightTransition from the base class.
			AboutActivity.this.finish();
			rightTransition();
			break;
		}
	}
	
	@Override
	protected void findViewById() {
		TextView tv_return = (TextView) findViewById(R.id.common_top_main_tv_return);
		tv_return.setText(getResources().getText(R.string.common_return));
		
		iv_bg = (ImageView) findViewById(R.id.common_top_main_iv_return_bg);
		// Uses a selector that switches between the normal and press drawables.
		iv_bg.setBackgroundDrawable(IStateDrawableUtils.newSelector(getApplicationContext(), R.drawable.common_top_main_return_normal, R.drawable.common_top_main_return_press));
		
		TextView tv_jj = (TextView) findViewById(R.id.about_main_tv_jj);
		tv_jj.setText(getResources().getText(R.string.about_jj));
		
		TextView tv_version = (TextView) findViewById(R.id.about_main_tv_version);
		// Wraps the version from VersionUtils in fixed prefix and suffix text.
		tv_version.setText("名师在线V" + VersionUtils.getAppVersion(AboutActivity.this)+"（教师版）");
		
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.about_main);
	}

	@Override
	protected void setListener() {
		iv_bg.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

}
