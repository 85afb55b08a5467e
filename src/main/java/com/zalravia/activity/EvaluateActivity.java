/*
 * Shows the evaluation stored for one question. loadViewLayout reads the question id and starts
 * the GET request right after setting the layout, before findViewById has looked up the text
 * views. This works because the result arrives later through the main-thread handler, by which
 * point onCreate has finished wiring the views. userInfoCallBack then fills in the level title and
 * the extra description.
 */
package com.zalravia.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.teacher.R;
import com.zalravia.utils.CommonEvaluate;
import com.zalravia.utils.IStateDrawableUtils;
import com.zalravia.utils.IToastUtils;
import com.zalravia.utils.ProgressUtils;
import com.zalravia.vo.RequestVo;
import com.zalravia.web.gson.evaluate.EvaluateInfo;
import com.zalravia.web.gson.evaluate.EvaluateParser;

import java.util.HashMap;

public class EvaluateActivity extends BaseActivity {
	private ImageView iv_bg;
	private TextView tv_title, tv_fjcontent;// 评价的好坏，附加内容
	private String question_id;

	private ProgressDialog showProgressBar;

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.common_top_main_iv_return_bg:// 返回
			finish();
			rightTransition();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		TextView tv_return = (TextView) findViewById(R.id.common_top_main_tv_return);
		tv_return.setText(getResources().getText(R.string.common_return));
		iv_bg = (ImageView) findViewById(R.id.common_top_main_iv_return_bg);
		iv_bg.setBackgroundDrawable(IStateDrawableUtils.newSelector(getApplicationContext(), R.drawable.common_top_main_return_normal, R.drawable.common_top_main_return_press));

		tv_title = (TextView) findViewById(R.id.evaluate_main_tv_title);
		tv_fjcontent = (TextView) findViewById(R.id.evaluate_main_tv_fjcontent);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.evaluate_main);

		// "qid" is read as an int that defaults to 1 when absent, then turned into the string sent
		// as question_id; for example, 42 becomes "42".
		question_id = "" + getIntent().getIntExtra("qid", 1);
		processLogic();
	}

	@Override
	protected void setListener() {
		iv_bg.setOnClickListener(this);
	}

	/**
	 * 查看评价
	 */
	private DataCallback userInfoCallBack = new DataCallback<EvaluateInfo>() {
		@Override
		public void processData(EvaluateInfo baseDataInfo, StateType state) {
			// 取消进度条
			showProgressBar.dismiss();
			switch (state) {

			// server_busy here means the parsed result was null.
			case server_busy:
				IToastUtils.toast(getApplicationContext(), "评价获取失败！");
				break;
			case server_success:
				// Only an exactly empty description counts as missing and gets placeholder text in
				// the light colour; any other description is shown in the dark colour.
				Boolean isDesc = "".equals(baseDataInfo.getReview().getDesc());
				if (!isDesc) {
					tv_fjcontent.setText(baseDataInfo.getReview().getDesc());
					tv_fjcontent.setTextColor(getResources().getColor(R.color.dark_color));
				} else {
					tv_fjcontent.setText("暂无其他描述");
					tv_fjcontent.setTextColor(getResources().getColor(R.color.light_color));
				}
				// The numeric level is unboxed and mapped to display text by
				// CommonEvaluate.getLevel.
				tv_title.setText(CommonEvaluate.getLevel(baseDataInfo.getReview().getLevel().intValue()));
				break;
			case net_failed:
				IToastUtils.toast(getApplicationContext(), getString(R.string.net_fail));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void processLogic() {
		// 显示进度条
		showProgressBar = ProgressUtils.showProgress(showProgressBar, this);

		RequestVo vo = new RequestVo();
		vo.requestUrl = R.string.evaluate_chakan;
		HashMap<String, String> loginMap = new HashMap<String, String>();
		loginMap.put("question_id", question_id);

		vo.requestDataMap = loginMap;
		vo.context = context;
		vo.jsonParser = new EvaluateParser();
		// true selects GET in BaseTask.
		super.getDataFromServer(vo, userInfoCallBack, true);

	}
}
