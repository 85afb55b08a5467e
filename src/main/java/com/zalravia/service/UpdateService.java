/*
 * Started service that downloads an APK from the "updateUrl" extra into the app's data path on a
 * worker thread. Progress is shown in percent in notification 0. On success a Handler turns that
 * notification into a tap-to-install entry, launches the installer and stops the service. On
 * failure it marks the notification as failed. onStartCommand must run createDirectory, then
 * openNotification, then startDownLoad, because the worker thread uses the file and notification
 * fields the first two set.
 */
package com.zalravia.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.zalravia.teacher.R;
import com.zalravia.utils.FilePathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新服务类，用来更新版本的下载
 *
 */
@SuppressLint("HandlerLeak")
public class UpdateService extends Service {

    /**
     * what codes passed from UpdateRunnable to updateHandler.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    private String mUpdateUrl;
    private String path;
    private File mUpdateFile = null;
    private String mUpdateFileName = null;
    private String mNewAppName;
    private NotificationManager mUpdateNotificationManager = null;
    private Notification mUpdateNotification = null;
    private Intent mUpdateIntent = null;
    private PendingIntent mUpdatePendingIntent = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mUpdateUrl = intent.getStringExtra("updateUrl");
        createDirectory();
        openNotification();
        startDownLoad();
        // A restart after the system stopped the service gets the same intent again.
        return START_REDELIVER_INTENT;
    }

    /**
     * When storage is not mounted, this shows a toast and returns, leaving path and mUpdateFile
     * null. The worker's mUpdateFile.exists() then throws a NullPointerException, which its catch
     * turns into DOWNLOAD_FAIL.
     */
    private void createDirectory() {

        String sdStatus = Environment.getExternalStorageState();

        // 检测sd是否可用
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(UpdateService.this, "SD卡不可用，请检查！", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        path = FilePathUtils.getDefaultDataPath(UpdateService.this);
        mUpdateFileName = "TeacherOnLineT.apk";
        // The path is joined to the name with no separator, so the value from FilePathUtils has to
        // end with one.
        mUpdateFile = new File(path + mUpdateFileName);
    }

    private void startDownLoad() {
        UpdateRunnable ur = new UpdateRunnable();
        new Thread(ur).start();
    }

    private void openNotification() {

        mUpdateNotificationManager = (NotificationManager) this
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        mUpdateNotification = new Notification();
        mUpdateIntent = new Intent();
        mUpdatePendingIntent = PendingIntent.getActivity(this, 0,
                mUpdateIntent, 0);
        mUpdateNotification.icon = R.drawable.app_icon;
        mUpdateNotification.tickerText = "开始下载";
        mUpdateNotification.contentIntent = mUpdatePendingIntent;
        mUpdateNotification.extras.putCharSequence(Notification.EXTRA_TITLE, "名师在线");
        mUpdateNotification.extras.putCharSequence(Notification.EXTRA_TEXT, "0%");
        // Id 0 is shared by all later progress, success and failure updates, so each one replaces
        // this entry.
        mUpdateNotificationManager.notify(0, mUpdateNotification);
    }
/**
 * Created on the main thread, so messages sent from UpdateRunnable's thread are handled here and
 * can touch notifications and start activities.
 */
private Handler updateHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case DOWNLOAD_COMPLETE:
					
					mUpdateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
					// Success replaces the placeholder pending intent with one that opens the
					// downloaded file as a package archive, so tapping the notification starts the
					// installer.
					Uri uri = Uri.fromFile(mUpdateFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					mUpdatePendingIntent = PendingIntent.getActivity(
							UpdateService.this, 0, intent, 0);
					mUpdateNotification.defaults = Notification.DEFAULT_SOUND;
					mUpdateNotification.contentIntent = mUpdatePendingIntent;
					mUpdateNotification.extras.putCharSequence(Notification.EXTRA_TITLE, "名师在线");
					mUpdateNotification.extras.putCharSequence(Notification.EXTRA_TEXT, "下载完成,点击安装。");
					mUpdateNotificationManager
							.notify(0, mUpdateNotification);
					// installApk cancels all notifications, including the one posted just above,
					// before it opens the installer.
					String mFilepath = path + mUpdateFileName;
					// 安装应用
					installApk(mFilepath);
					// 停止服务
					stopSelf();
					break;
				case DOWNLOAD_FAIL:
					mUpdateNotification.contentIntent = mUpdatePendingIntent;
					mUpdateNotification.extras.putCharSequence(Notification.EXTRA_TITLE, "名师在线");
					mUpdateNotification.extras.putCharSequence(Notification.EXTRA_TEXT, "下载失败,请重试。");
					mUpdateNotificationManager
						.notify(0, mUpdateNotification);
					break;
				default:
					stopService(mUpdateIntent);
			}
		};
	};
	
	/* 安装应用 */
	private void installApk(String mFilepath) {
		mUpdateNotificationManager.cancelAll();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(new File(mFilepath)),
				"application/vnd.android.package-archive");
		startActivity(i);
	}


	/**
	 * Streams the response straight into saveFile and returns the number of bytes written. A
	 * download that writes zero bytes returns 0, and run sends no message for it, so the
	 * notification stays at its last state.
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
		
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}
			// Connect timeout is 10 s and read timeout is 20 s. Either timeout throws, and run
			// reports that as DOWNLOAD_FAIL.
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);


			updateTotalSize = httpConnection.getContentLength();

			// Only 404 is checked here. Other error statuses surface as an IOException from
			// getInputStream.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}

			URL absUrl = httpConnection.getURL();
			mNewAppName = httpConnection.getHeaderField("Content-Disposition");
			 // Falls back to the last path segment of the final URL, so "/dl/app.apk" gives
			 // "app.apk". The file is still saved under mUpdateFileName.
			 if (mNewAppName == null || mNewAppName.length()<1) {
                     mNewAppName = absUrl.getFile();
          
          //新应用名称
          mNewAppName = mNewAppName.substring(mNewAppName.lastIndexOf('/') + 1);
	         }
			is = httpConnection.getInputStream();
			// false truncates any earlier download rather than appending to it.
			fos = new FileOutputStream(saveFile, false);
			
			byte buffer[] = new byte[4096];
			int readsize = 0;

			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 首次读取或实际百分比超出计数10以上时才更新通知
				if ((downloadCount == 0)
						|| (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount) {
						downloadCount += 10;
						
					 mUpdateNotification.contentIntent = mUpdatePendingIntent;
					 mUpdateNotification.extras.putCharSequence(Notification.EXTRA_TITLE, "正在下载");
					 mUpdateNotification.extras.putCharSequence(Notification.EXTRA_TEXT, downloadCount + "%");
					 mUpdateNotificationManager.notify(0, mUpdateNotification);
				}

			}

		} finally {
			// Cleanup runs on both success and exception. Any exception still propagates to run,
			// which reports failure.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;
	}

	
	class UpdateRunnable implements Runnable {

		/**
		 * One Message is obtained per runnable. Success and failure are exclusive paths, so it is
		 * sent at most once.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			try {
				// 创建文件
				if (!mUpdateFile.exists()) {
						// createNewFile throws if the parent directory does not exist, and that
						// ends in DOWNLOAD_FAIL.
						mUpdateFile.createNewFile();
				}
				long downloadSize = downloadUpdateFile(mUpdateUrl, mUpdateFile);

				if (downloadSize > 0) {
					// 下载成功
					message.what = DOWNLOAD_COMPLETE;
					updateHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				// 下载失败
				updateHandler.sendMessage(message);
			}
		}
	}

}
