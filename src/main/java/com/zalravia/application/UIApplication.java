/*
 * Sets up the image loader once at startup and acts as an app-wide store that other components
 * reach through getApplication(). Holiday state lives in the "isHoliday" preferences file, and sid
 * and file_server live in "info_t". Push info, the notification manager and an Intent are held
 * only in memory. The sid and file_server getters re-read preferences on every call, so their
 * fields only cache the last value read or written. onCreate must run before any getter or setter
 * that uses mSharedPreferences or editor.
 */
package com.zalravia.application;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalravia.web.gson.index.HolidayInfo;
import com.zalravia.web.gson.push.PushInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

public class UIApplication extends Application {
    private String sid="0";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences mHolidayPreferences;
    private SharedPreferences.Editor editor;
    private SharedPreferences.Editor holidayEditor;
    private PushInfo pushInfo;
    private NotificationManager notificationManager;
    private String file_server;
    private Intent intent = null;

    /**
     * Builds a new HolidayInfo from preferences on every call. With nothing stored, or after a
     * clear, it reports isOff false and an empty message.
     */
    public HolidayInfo getHolidayInfo() {
        boolean isoff = mHolidayPreferences.getBoolean("isOff", false);
        String msg = mHolidayPreferences.getString("msg", "");
        HolidayInfo holidayInfo = new HolidayInfo();
        holidayInfo.setOff(isoff);
        holidayInfo.setMsg(msg);
        return holidayInfo;
    }

    public void setHolidayInfo(HolidayInfo holidayInfo) {
        this.saveHolidayInfo(holidayInfo);
    }

    /**
     * Reopens the preferences and takes a new editor on each save. A null argument clears every
     * key in the file, so getHolidayInfo falls back to its defaults. commit writes to disk
     * synchronously.
     */
    private void saveHolidayInfo(HolidayInfo holidayInfo) {
        mHolidayPreferences = this.getSharedPreferences("isHoliday", Context.MODE_PRIVATE);
        holidayEditor = mHolidayPreferences.edit();
        if (holidayInfo != null) {

            holidayEditor.putBoolean("isOff", holidayInfo.isOff());
            holidayEditor.putString("msg", holidayInfo.getMsg());
            holidayEditor.commit();
        } else {
            holidayEditor.clear().commit();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Memory cache is capped at 2 MB (2 * 1024 * 1024 = 2097152 bytes). Disk cache is capped
        // at 50 MB or 100 files, with MD5-hashed file names. LIFO loads the most recently
        // requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)

                .build();
        L.disableLogging();
        // ImageLoader is a singleton, so this init must happen before any other component asks it
        // to display an image.
        ImageLoader.getInstance().init(config);
        mSharedPreferences = this.getSharedPreferences("info_t", Context.MODE_PRIVATE);
        mHolidayPreferences = this.getSharedPreferences("isHoliday", Context.MODE_PRIVATE);
        // This single editor is shared by setSid and setFile_server.
        editor = mSharedPreferences.edit();


    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public String getFile_server() {
        // Returns "0" when nothing has been stored, the same default that getSid uses.
        file_server = mSharedPreferences.getString("file_server", "0");
        return file_server;
    }

    public void setFile_server(String file_server) {
        editor.putString("file_server", file_server);
        editor.commit();
        this.file_server = file_server;
    }

    public PushInfo getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(PushInfo pushInfo) {
        this.pushInfo = pushInfo;
    }

    public String getSid() {
        sid = mSharedPreferences.getString("sid", "0");
        return sid;
    }

    public void setSid(String sid) {
        // commit finishes the disk write before the in-memory field is updated, so a later getSid
        // reads the new value.
        editor.putString("sid", sid);
        editor.commit();
        this.sid = sid;
    }
}
