/*
 * Polls a push endpoint every 10 seconds on a Timer thread, identifying the device by its
 * ANDROID_ID. Each non-null result is handed to a Handler on the main thread and, in parallel,
 * acknowledged on a new thread using its mid. The Handler stores the push in UIApplication and
 * then decides how to show it. It shows a toast or opens PushDialogActivity when the
 * CurrentAppUtils checks pass, and otherwise posts a system notification. onDestroy cancels the
 * timer, which stops further polls.
 */
package com.zalravia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;

import com.zalravia.activity.LoadingActivitiy;
import com.zalravia.activity.PushDialogActivity;
import com.zalravia.application.UIApplication;
import com.zalravia.teacher.R;
import com.zalravia.utils.CurrentAppUtils;
import com.zalravia.utils.IToastUtils;
import com.zalravia.utils.NetUtil;
import com.zalravia.vo.RequestVo;
import com.zalravia.web.gson.push.ConfirmParser;
import com.zalravia.web.gson.push.PushInfo;
import com.zalravia.web.gson.push.PushParser;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {
    private Timer timer = new Timer();
    private TimerTask task;
    private Notification notification;
    private NotificationManager notificationManager;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created while the service is constructed on the main thread, so handleMessage runs there and
     * can safely show UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    PushInfo pushInfo = (PushInfo) bundle
                            .getSerializable("pushInfo");
                    // The push is stored in the application before it is shown, so other
                    // components can read it through getPushInfo.
                    UIApplication application = (UIApplication) getApplication();
                    application.setPushInfo(pushInfo);
                    // When both CurrentAppUtils checks pass, the push becomes a toast. When only
                    // the first passes, PushDialogActivity is opened. In every other case a
                    // status-bar notification is posted.
                    if (CurrentAppUtils
                            .isBenChengXU(getApplicationContext()) && pushInfo != null) {
                        if (CurrentAppUtils
                                .isBenChengXUActivity(getApplicationContext())) {
                            IToastUtils.toast(getApplicationContext(),pushInfo.getAlert());
                        } else {
                            Intent i = new Intent(getApplicationContext(),
                                    PushDialogActivity.class);
                            // NEW_TASK is required when an activity is started from a Service
                            // context.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(i);
                        }
                    } else {
                        notification(pushInfo.getAlert(), pushInfo.getQid());
                    }


                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // run executes on the Timer's own background thread, so the blocking NetUtil.get call does
        // not stall the UI.
        task = new TimerTask() {
            @Override
            public void run() {
                String anid = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                RequestVo requestVo = new RequestVo();
                // requestUrl holds a string resource id, not the URL text.
                requestVo.requestUrl = R.string.push_info;
                HashMap<String, String> loginMap = new HashMap<String, String>();
                loginMap.put("token", anid);
                requestVo.requestDataMap = loginMap;
                requestVo.context = getApplicationContext();
                requestVo.jsonParser = new PushParser();
                PushInfo pushInfo = (PushInfo) NetUtil.get(requestVo);
                if (pushInfo != null) {
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pushInfo", pushInfo);
                    msg.setData(bundle);
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    // The confirmation runs on a separate thread, so a slow acknowledgement does
                    // not delay the next poll.
                    new Thread(new ConfirmPush(pushInfo)).start();
                }
            }
        };
        // First run comes after a 10 s delay, then repeats every 10 s (10 * 1000 ms). schedule
        // uses fixed delay, so a slow request pushes later runs back instead of letting them pile
        // up.
        timer.schedule(task, 10 * 1000, 10 * 1000);
    }

    /**
     * Builds the notification by assigning fields directly. Tapping it opens LoadingActivitiy with
     * the push's qid nested in a "bundle" extra.
     */
    private void notification(String info, int qid) {
        UIApplication application = (UIApplication) getApplication();
        notificationManager = application.getNotificationManager();

        notification = new Notification();
        notification.defaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE;
        notification.icon = R.drawable.app_icon;// 通知图标
        notification.tickerText = info;
        notification.when = System.currentTimeMillis();
        // 2.通知样式
        Intent intent = new Intent(getApplicationContext(), LoadingActivitiy.class);
        Bundle bundle = new Bundle();
        bundle.putInt("qid", qid);
        intent.putExtra("bundle", bundle);
        // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its
        // extras are replaced, so a tap delivers the newest qid.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pi;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, "名师在线");
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, info);
        // A fixed id of 1 makes each new push replace the previous notification instead of
        // stacking another one.
        int count =1;
        // 3.发送通知
        notificationManager.notify(count, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel stops future runs. A request already in progress still finishes.
        timer.cancel();
    }

    /**
     * Acknowledges one push by sending its mid as the "ids" value. The post result is not
     * examined.
     */
    private class ConfirmPush implements Runnable {

        PushInfo pushInfo;

        public ConfirmPush(PushInfo pushInfo) {
            this.pushInfo = pushInfo;
        }

        @Override
        public void run() {
            // 确认已收到推送
            RequestVo requestVo = new RequestVo();
            requestVo.requestUrl = R.string.push_confirm_info;
            HashMap<String, String> loginMap = new HashMap<String, String>();
            loginMap.put("ids", pushInfo.getMid() + "");
            requestVo.requestDataMap = loginMap;
            requestVo.context = getApplicationContext();
            requestVo.jsonParser = new ConfirmParser();
            NetUtil.post(requestVo);

        }

    }
}
