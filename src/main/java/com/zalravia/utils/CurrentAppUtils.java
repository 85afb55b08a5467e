/*
 * Looks at the top task reported by ActivityManager to tell whether the foreground activity
 * belongs to the teacher package or is one of two named activity classes.
 */
package com.zalravia.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

/**
 * 判断是否是本程序
 *
 */
public class CurrentAppUtils {
	public static boolean isBenChengXU(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task is requested, so index 0 is the foreground task.
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);

		// True only when the top activity's package is com.zalravia.teacher.
		return "com.zalravia.teacher".equals(rti.get(0).topActivity
				.getPackageName());

	}
	public static boolean isBenChengXUActivity(Context context) {
		ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> rti =  mActivityManager.getRunningTasks(1);
		// Matches the full class name of the top activity, so subclasses or same-named classes in
		// other packages do not count.
		boolean isHideClassName1 = "com.zalravia.activity.AnswerDetailPicActivity".equals(rti.get(0).topActivity.getClassName());
		boolean isHideClassName2 = "com.zalravia.activity.QuestionDetailsActivity".equals(rti.get(0).topActivity.getClassName());
		return isHideClassName1 || isHideClassName2;
	}

}
