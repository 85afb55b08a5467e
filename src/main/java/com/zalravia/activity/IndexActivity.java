/*
 * Shows a paged list of questions fetched from the server, filtered by answer status, and opens a
 * question's answer screen on tap or when a question id arrives by intent. Each load goes through
 * processLogic, which sends page_num, a page size of 10 and the status filter. userInfoCallBack
 * then either replaces the shared questions list (refresh, page 0) or appends to it (load more),
 * and tells SubjectAdapter to redraw. onRefresh, onLoadMore and onResume set isTopFlush and
 * page_num before calling processLogic, and the callback reads both to decide how to merge the
 * page. Two drop-down windows handle the account menu and the status filter and report back
 * through onBtnSelected and onBtnChooseed.
 */
package com.zalravia.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravia.application.UIApplication;
import com.zalravia.bean.Question;
import com.zalravia.custom.popu.ChooseBottomWindow;
import com.zalravia.custom.popu.MsBottomWindow;
import com.zalravia.custom.xlistview.XListView;
import com.zalravia.teacher.R;
import com.zalravia.utils.CommonUtils;
import com.zalravia.utils.DateUtils;
import com.zalravia.utils.IToastUtils;
import com.zalravia.vo.RequestVo;
import com.zalravia.web.gson.BaseDataInfo;
import com.zalravia.web.gson.CommonParser;
import com.zalravia.web.gson.index.HolidayInfo;
import com.zalravia.web.gson.index.QuestionInfo;
import com.zalravia.web.gson.index.QuestionParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 问题列表界面
 * 
 */
public class IndexActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		MsBottomWindow.IMessageListener, ChooseBottomWindow.IChooseListener {
	/** 左侧菜单按钮 */
	private TextView tv_return;

	/** 左侧上下箭头 */
	private ImageView iv_next;
	/** logo图标 */
	private ImageView iv_bg;
	/** 列表无数据时界面 */
	private LinearLayout ll_error;
	/** 列表控件 */
	private XListView xListView;
	/** 列表数据集合 */
	private List<Question> questions = new ArrayList<Question>();
	/** 列表数据 */
	private SubjectAdapter anAdapter;
	/** 当前页码 */
	private int page_num = 0;
	/** 用来判断下拉刷新还是上拉加载 */
	private Boolean isTopFlush = false;


	/**
	 * Label of the status filter button; its text always names the current STATUS choice.
	 */
	private TextView tv_chose;
	/**
	 * Arrow beside the filter label: it turns up when the filter window opens and back down only
	 * on type_close.
	 */
	private ImageView ivr_next;
	/**
	 * Question to open once after the next successful load; 0 means none, and the callback sets it
	 * back to 0 after opening it.
	 */
	private int qid;

	/**
	 * The menu button and the filter button each build a fresh drop-down window and flip their
	 * arrow up. The arrow returns down only when that window reports type_close.
	 */
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.common_top_main_tv_return:// 菜单
			iv_next.setBackgroundResource(R.drawable.index_up);
			MsBottomWindow window = new MsBottomWindow(this);
			window.showAsDropDown(view, -70, 0);
			window.setiMessageListener(this);
			break;
		case R.id.common_top_main_tv_submit:// 状态筛选
			ivr_next.setBackgroundResource(R.drawable.index_up);
			ChooseBottomWindow choosewindow = new ChooseBottomWindow(this);
			choosewindow.showAsDropDown(view, 0, 0);
			choosewindow.setChooseListener(this);
			break;

		default:
			break;
		}

	}

	@Override
	protected void findViewById() {
		// Needs the layout set in loadViewLayout; without it these lookups find no views.
		tv_return = (TextView) this.findViewById(R.id.common_top_main_tv_return);
		tv_return.setText(getResources().getText(R.string.question_detail));
		iv_next = (ImageView) this
				.findViewById(R.id.common_top_main_iv_next);

		iv_next.setBackgroundResource(R.drawable.index_down);
		
		iv_bg = (ImageView) this.findViewById(R.id.common_top_main_iv_return_bg);
		iv_bg.setBackgroundResource(R.drawable.index_logo);
		

		ll_error = (LinearLayout) this.findViewById(R.id.index_main_ll_error);
		xListView = (XListView) this.findViewById(R.id.index_main_lv_xlistview);
		// Puts the list in its refreshing state on first display, before any data has arrived.
		xListView.startRefresh();
		
		tv_chose = (TextView) this.findViewById(R.id.common_top_main_tv_submit);
		tv_chose.setText(getResources().getText(R.string.choose_wei));
		
		ivr_next = (ImageView) this
				.findViewById(R.id.common_top_main_iv_submit_ne);
		ivr_next.setBackgroundResource(R.drawable.index_down);
	}

	@Override
	protected void loadViewLayout() {
		
		setContentView(R.layout.index_main);
		// A missing extra gives 0, which the load callback treats as no question to open.
		qid = getIntent().getIntExtra("qid", 0);
		
		UIApplication uiApplication=(UIApplication) getApplicationContext();
		HolidayInfo holidayInfo=uiApplication.getHolidayInfo();
		// The holiday info is filled in from LoadingActivitiy's request; a null value shows
		// nothing.
		if(holidayInfo != null && holidayInfo.isOff()){
			IToastUtils.toast(context,  holidayInfo.getMsg());
		}
	}
	/**
	 * The running list is brought to the front by a later login, e.g. from a notification; the
	 * question id that it hands in opens once too.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		qid = intent.getIntExtra("qid", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen restarts from the first page, so the list reflects changes
		// made on other screens while this one was hidden.
		isTopFlush = true;
		page_num = 0;
		processLogic();
	}

	@Override
	protected void processLogic() {
		
		RequestVo vo = new RequestVo();
		vo.requestUrl = R.string.question_action;
		HashMap<String, String> loginMap = new HashMap<String, String>();
		// Example: the default filter on the first load sends page_size=10, page_num=0 and
		// status=3; with STATUS_ALL the status key is left out entirely.
		loginMap.put("page_size", "10");
		loginMap.put("page_num", page_num + "");

		if (STATUS != STATUS_ALL) {
			loginMap.put("status", STATUS + "");
		}

		vo.requestDataMap = loginMap;
		vo.context = this.context;
		vo.jsonParser = new QuestionParser();
		super.getDataFromServer(vo, userInfoCallBack, true);
	}

	@Override
	protected void setListener() {
		tv_return.setOnClickListener(this);
		
		
		anAdapter = new SubjectAdapter();
		xListView.setAdapter(anAdapter);

		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		// Paging stays off until a refresh returns a full page of 10 rows or a later page returns
		// rows.
		xListView.setPullLoadEnable(false);

		xListView.setOnScrollListener(new ListScrollListener());
		
		tv_chose.setOnClickListener(this);
		
	}

	@Override
	public void onRefresh() {
		isTopFlush = true;
		page_num = 0;
		processLogic();
	}

	@Override
	public void onLoadMore() {
		isTopFlush = false;
		// Page numbers start at 0, so the first load-more asks for page 1.
		page_num++;
		processLogic();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(getApplicationContext(),
				AnswerActivity.class);
		// XListView puts its pull-to-refresh header at position 0, so position - 1 is the index
		// into questions.
		intent.putExtra("qid", questions.get(position - 1).getId().intValue());
		startActivity(intent);
		leftTransition();
	}

	/** 弹出菜单回调函数 */
	@Override
	public void onBtnSelected(MsBottomWindow.IMessageType iMessageType) {
		switch (iMessageType) {
		case type_update_password:// 修改密码

			Intent intent = new Intent(getApplicationContext(),
					ChangePwActivity.class);
			startActivity(intent);
			leftTransition();
			break;

		case type_about:// 关于

			Intent intent2 = new Intent(getApplicationContext(),
					AboutActivity.class);
			startActivity(intent2);
			leftTransition();

			break;

		case type_exit:// 退出
			exitToTable();
			
			break;

		case type_close:// 关闭
			// Only the close event restores the menu arrow; the other choices open another screen
			// with the arrow still up.
			iv_next.setBackgroundResource(R.drawable.index_down);
			break;

		default:
			break;
		}

	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows it.
	 */
	long lastTime = 0L;

	@Override
	public void onBackPressed() {

		long currentTime = new Date().getTime();
		// Example: a press at time t shows the hint; another at t + 2000 ms falls within 3000 ms
		// and finishes. One at t + 4000 ms would instead show the hint again and restart the
		// window.
		if (currentTime - lastTime > 3000) {

			Toast.makeText(getApplicationContext(), "再次点击退出程序！",
					Toast.LENGTH_LONG).show();
			lastTime = currentTime;
		} else {
			finish();
		}
	}

	/** 退出登录 */
	private void exitToTable() {
		// The saved name and password are overwritten with empty strings before the logout
		// request.
		CommonUtils.addToSharedPreferences(getApplicationContext(),
				"name", "");
		CommonUtils.addToSharedPreferences(getApplicationContext(),
				"passwd", "");
		RequestVo vo = new RequestVo();
		vo.requestUrl = R.string.user_logout;
		vo.context = this.context;
		vo.jsonParser = new CommonParser();
		// The session being closed goes with the request: the id is reset to "0" below, before
		// the request is sent.
		vo.requestDataMap = new HashMap<String, String>();
		vo.requestDataMap.put("sid", ((UIApplication) getApplicationContext()).getSid());
		// The logout reply is ignored: the callback body is empty, and the screen switches to
		// login without waiting for it.
		super.getDataFromServer(vo, new BaseActivity.DataCallback<BaseDataInfo>() {
			@Override
			public void processData(BaseDataInfo paramObject, BaseActivity.StateType arg) {
			}
		}, true);

		UIApplication application = (UIApplication) getApplicationContext();
		application.setSid("0");
		// Any service the application started under its stored intent is stopped along with the
		// session.
		if (application.getIntent() != null) {
			stopService(application.getIntent());
		}
		// 跳转到登录界面
		Intent intent = new Intent(getApplicationContext(),
				LoginActivity.class);

		startActivity(intent);
		finish();
		rightTransition();
	}

	/** 筛选状态 */
	private final int STATUS_ALL = 5;
	/**
	 * The values 3, 1 and 2 go to the server as the status parameter and match the adapter's cases
	 * for 未解答, 已解答 and 已完成. STATUS_ALL only means that no status is sent.
	 */
	private final int STATUS_WEI = 3;
	private final int STATUS_YI = 1;
	private final int STATUS_GUAN = 2;
	/**设置初始状态 */
	private int STATUS = STATUS_WEI;

	@Override
	public void onBtnChooseed(ChooseBottomWindow.IChooseType iMessageType) {

		// Each filter choice sets STATUS before startRefresh, so any request sent afterwards
		// carries the new filter; type_close only resets the arrow.
		switch (iMessageType) {
		case type_all:
			tv_chose.setText(getResources().getText(R.string.choose_all));
			STATUS = STATUS_ALL;
			xListView.startRefresh();
			break;
		case type_wei:
			tv_chose.setText(getResources().getText(R.string.choose_wei));
			STATUS = STATUS_WEI;
			xListView.startRefresh();
			break;
		case type_yi:
			tv_chose.setText(getResources().getText(R.string.choose_yi));
			STATUS = STATUS_YI;
			xListView.startRefresh();
			break;
		case type_guan:
			tv_chose.setText(getResources().getText(R.string.choose_guan));
			STATUS = STATUS_GUAN;
			xListView.startRefresh();
			break;

		case type_close:
			ivr_next.setBackgroundResource(R.drawable.index_down);
			break;

		default:
			break;
		}

	}
	
	

	/**
	 * Reads the activity's questions field on every call, so after the callback replaces that
	 * list, notifyDataSetChanged is enough to show it.
	 */
	private class SubjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just row positions; rows carry no stable id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Question question = questions.get(position);
			ViewHolder holder = null;
			// Each inflated row looks up its views once and keeps them in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(IndexActivity.this).inflate(
						R.layout.index_main_adapter_item, null);

				holder.subjectBg = (LinearLayout) convertView
						.findViewById(R.id.index_main_adapter_item_ll_object_name);

				holder.subjectName = (TextView) convertView
						.findViewById(R.id.index_main_adapter_item_tv_object_name);

				holder.questionTitle = (TextView) convertView
						.findViewById(R.id.index_main_adapter_item_tv_question_title);

				holder.questionContent = (TextView) convertView
						.findViewById(R.id.index_main_adapter_item_tv_question_content);

				holder.questionTime = (TextView) convertView
						.findViewById(R.id.index_main_adapter_item_tv_question_time);

				holder.questionStatebg = (LinearLayout) convertView
						.findViewById(R.id.index_main_adapter_item_ll_question_state);

				holder.questionState = (TextView) convertView
						.findViewById(R.id.index_main_adapter_item_tv_question_state);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String questionTitle = question.getTitle();
			// A null title and an empty title both fall back to the generic prompt.
			if (questionTitle != null) {
				if (!"".equals(questionTitle))
					holder.questionTitle.setText(questionTitle);
				else
					holder.questionTitle.setText("请老师解答问题:");
			} else {
				holder.questionTitle.setText("请老师解答问题:");
			}

			holder.questionContent.setText(question.getContent());
			holder.questionTime.setText(DateUtils.convertTimeFormat(question
					.getDataTime()));

			// Subject ids 1 to 7 each set a label and a color; any other id sets neither.
			switch (question.getSubject().getId()) {// 设置科目
			case 1:
				holder.subjectName.setText(getResources().getString(
						R.string.question_yw));
				holder.subjectBg.setBackgroundColor(getResources().getColor(
						R.color.yw_color));
				break;

			case 2:
				holder.subjectName.setText(getResources().getString(
						R.string.question_sx));
				holder.subjectBg.setBackgroundColor(getResources().getColor(
						R.color.sx_color));
				break;

			case 3:
				holder.subjectName.setText(getResources().getString(
						R.string.question_yy));
				holder.subjectBg.setBackgroundColor(getResources().getColor(
						R.color.yy_color));
				break;

			case 4:
				holder.subjectName.setText(getResources().getString(
						R.string.question_hx));
				holder.subjectBg.setBackgroundColor(getResources().getColor(
						R.color.hx_color));
				break;

			case 5:
				holder.subjectName.setText(getResources().getString(
						R.string.question_sw));
				holder.subjectBg.setBackgroundColor(getResources().getColor(
						R.color.sw_color));
				break;

			case 6:
				holder.subjectName.setText(getResources().getString(
						R.string.question_dl));
				holder.subjectBg.setBackgroundColor(getResources().getColor(
						R.color.dl_color));
				break;

			case 7:
				holder.subjectName.setText(getResources().getString(
						R.string.question_wl));
				holder.subjectBg.setBackgroundColor(getResources().getColor(
						R.color.wl_color));
				break;

			}

			// Status 1 shows answered, using the same color as status 3 when flag is 1; 2 shows
			// finished and 3 unanswered. Any other value sets nothing.
			switch (question.getStatus()) {// 设置状态
			case 1:

				holder.questionState.setText("已解答");
				if (question.getFlag() == 1) {
					holder.questionStatebg.setBackgroundColor(getResources()
							.getColor(R.color.ddjd_color));
				} else {
					holder.questionStatebg.setBackgroundColor(getResources()
							.getColor(R.color.yjd_color));
				}
				break;

			case 2:

				holder.questionState.setText("已完成");
				holder.questionStatebg.setBackgroundColor(getResources()
						.getColor(R.color.ypj_color));
				break;

			case 3:

				holder.questionState.setText("未解答");
				holder.questionStatebg.setBackgroundColor(getResources()
						.getColor(R.color.ddjd_color));
				break;

			}

			return convertView;
		}
	}

	class ViewHolder {
		LinearLayout subjectBg;
		TextView subjectName;
		TextView questionTitle;
		TextView questionContent;
		TextView questionTime;
		LinearLayout questionStatebg;
		TextView questionState;
	}

	private class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (totalItemCount > visibleItemCount) {
				if (totalItemCount == totalItemCount - 1) {
					xListView.setPullLoadEnable(true);
				}
			}
		}
	}

	/** 获取数据回调函数 */
	private DataCallback<QuestionInfo> userInfoCallBack = new DataCallback<QuestionInfo>() {

		// Runs for every reply to processLogic. The busy and network-failure cases only toast and
		// stop both list animations, leaving the rows already shown unchanged.
		@Override
		public void processData(QuestionInfo paramObject, StateType arg) {
			switch (arg) {
			case server_busy:// 服务器繁忙

				IToastUtils.toast(getApplicationContext(),
						getString(R.string.data_fail));
				xListView.stopRefresh();
				xListView.stopLoadMore();

				break;

			case server_success:// 成功

				if (isTopFlush) {
					// A refresh adopts the parsed list itself. Ten or more rows, the page size,
					// turns paging on; fewer rows leave paging as it was.
					questions = paramObject.getQuestion();
					if (questions.size() >= 10) {
						xListView.setPullLoadEnable(true);
					}
				} else {

					List<Question> mylist = paramObject.getQuestion();
					// An empty later page ends loading with a footer note; a non-empty page keeps
					// paging on.
					if (mylist.size() != 0) {
						for (Question question : mylist) {
							xListView.setPullLoadEnable(true);
							questions.add(question);
						}
					} else {
						xListView.stopLoadMore();
						xListView.setFooterText("没有更多的数据");
					}
				}

				if (anAdapter != null) {
					anAdapter.notifyDataSetChanged();
				}

				xListView.stopRefresh();
				xListView.stopLoadMore();

				// The pending question opens only after a successful load. qid is then cleared so
				// that a later refresh or onResume does not open it again.
				if (qid != 0) {
					Intent intent = new Intent(getApplicationContext(),
							AnswerActivity.class);
					intent.putExtra("qid", qid);
					startActivity(intent);

					qid = 0;
				}

				break;

			case net_failed:// 网络异常

				IToastUtils.toast(getApplicationContext(),
						getString(R.string.net_fail));
				xListView.stopRefresh();
				xListView.stopLoadMore();

				break;

			}
			
			// A page that failed to load is asked for again by the next load.
			if (arg != StateType.server_success && !isTopFlush) {
				page_num--;
			}
			// Runs for every reply, failures included, so an empty list after a failed first load
			// shows the error view.
			if(questions.isEmpty()){
				xListView.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}else{
				xListView.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.GONE);
			}
		}
	};
}
