/*
 * Base for the app's screens: it sets up a window with no title and a common background, builds
 * the view through subclass hooks, and routes every click to onClickEvent. It also runs network
 * requests off the main thread. getDataFromServer wraps a RequestVo in a BaseTask queued on the
 * shared thread pool, and the task posts a Message to a BaseHandler, which turns it into a
 * StateType and calls the screen's DataCallback. Statistics are reported through StatService in
 * onResume and onPause, and the default back action finishes with the right-slide animation.
 */
package com.zalravia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalravia.teacher.R;
import com.zalravia.utils.NetUtil;
import com.zalravia.utils.ThreadPoolManager;
import com.zalravia.vo.RequestVo;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected Context context;
	private ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance(); // 获取线程池实例
	protected TextView textShopCarNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because loadViewLayout calls setContentView and window
		// features cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int color_bg = getResources().getColor(R.color.mm_bgcolor);
		getWindow().getDecorView().setBackgroundColor(color_bg);
		// The application context, not the activity, is kept here, and subclasses pass it into
		// RequestVo for their requests.
		context = getApplicationContext();
		initView();
		StatService.setSessionTimeOut(30);
		StatService.setDebugOn(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View view) {
		onClickEvent(view);
	}

	protected abstract void onClickEvent(View view);

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();

	/**
	 * The order is fixed: the layout comes first so findViewById can find views, then listeners go
	 * on the views found. processLogic is not called here; each subclass decides when to call it.
	 */
	private void initView() {
		loadViewLayout();
		findViewById();
		setListener();
	}

	/**
	 * 获取网络请求返回的数据
	 * 
	 * @param reqVo
	 *            请求网络的对象
	 * @param callBack
	 *            接口
	 * @param mode
	 *            true为GET请求，false为POST请求
	 */
	protected void getDataFromServer(final RequestVo reqVo, final DataCallback callBack, Boolean mode) {
		// The handler is created here on the calling main thread, so handleMessage runs on that
		// thread's looper after the worker finishes, which lets callbacks update views.
		BaseHandler handler = new BaseHandler(BaseActivity.this, callBack, reqVo);
		BaseTask taskThread = new BaseTask(BaseActivity.this, reqVo, handler, mode);
		threadPoolManager.addTask(taskThread); // 将任务添加到线程池管理类中
	}

	class BaseHandler extends Handler {
		private Context context;
		private DataCallback callBack;
		private RequestVo reqVo;

		public BaseHandler(Context context, DataCallback callBack, RequestVo reqVo) {
			this.context = context;
			this.callBack = callBack;
			this.reqVo = reqVo;
		}

		@Override
		public void handleMessage(Message msg) {
			// A what of 1 with a null obj, meaning the request returned nothing, is reported as
			// server_busy; any non-null obj is server_success. A what of 2 passes a null obj with
			// net_failed.
			if (msg.what == 1) { // 1表示已请求网络
				if (msg.obj == null) {
					callBack.processData(msg.obj, StateType.server_busy);
				} else {
					callBack.processData(msg.obj, StateType.server_success);
				}
			} else if (msg.what == 2) { // 2表示网络未连接
				callBack.processData(msg.obj, StateType.net_failed);
			}
		}
	}

	class BaseTask implements Runnable {
		private Context context;
		private RequestVo reqVo;
		private Handler handler;
		private Boolean mode;

		public BaseTask(Context context, RequestVo reqVo, Handler handler, Boolean mode) {
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
			this.mode = mode;
		}

		@Override
		public void run() {
			Object response = null;
			Message msg = new Message();
			// With no network the request is skipped entirely, and a what of 2 is sent with a null
			// obj.
			if (NetUtil.hasNetwork(context)) { // 判断手机是否联网
				// mode true selects NetUtil.get and false selects NetUtil.post; both branches send
				// a what of 1 with whatever the call returned.
				if (mode) {
					response = NetUtil.get(reqVo);
					msg.what = 1;
					msg.obj = response;
					handler.sendMessage(msg); // 将获取的数据发送给handler
				} else {
					response = NetUtil.post(reqVo);
					msg.what = 1;
					msg.obj = response;
					handler.sendMessage(msg); // 将获取的数据发送给handler
				}
			} else { // 手机未联网返回空数据给handler
				msg.what = 2;
				msg.obj = response;
				handler.sendMessage(msg); // 将获取的数据发送给handler
			}
		}
	}

	enum StateType {
		// 服务器无答复、服务器返回数据成功、网络失败
		server_busy, server_success, net_failed
	}

	/**
	 * processData receives msg.obj as T, which is null for server_busy and net_failed, so
	 * implementations should only read it on server_success.
	 */
	public interface DataCallback<T> { // 自定义的数据回调接口
		public void processData(T pArg, StateType ptype); // pArg是返回的数据，ptype是状态
	}

	/**
	 * 判断软键盘是否打开
	 */
	protected boolean isSoftKeybordsOpen() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}

	/**
	 * 打开软键盘
	 *
	 * @param view
	 *            软键盘获取焦点的主件
	 */
	protected void openSoftKeybords(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 关闭软件盘
	 *
	 * @param view
	 */
	protected void closeSoftKeybords(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}

	/**
	 * 跳转左移进入
	 */
	protected void leftTransition() {
		overridePendingTransition(R.anim.activity_slide_left_enter, R.anim.activity_slide_left_exit);
	}

	/**
	 * 退出时右移出去
	 */
	protected void rightTransition() {
		overridePendingTransition(R.anim.activity_slide_right_enter, R.anim.activity_slide_right_exit);
	}

	/**
	 * 重写退出效果 右移出去
	 */
	@Override
	public void onBackPressed() {
		// Uses the same finish-then-animate order as the subclasses' return buttons, so the
		// hardware back key and the title-bar return look alike.
		finish();
		rightTransition();
	}

}
