package com.zalravia.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录界面，exit 时一起关闭
 */
public class ActivityManager {
	private static ActivityManager instance = new ActivityManager();
	private List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
