package com.zalravia.utils;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

/**
 * 按下和平时显示不同图片的背景
 */
public class IStateDrawableUtils {
	public static StateListDrawable newSelector(Context context, int normal, int pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(pressed));
		drawable.addState(new int[] {}, context.getResources().getDrawable(normal));
		return drawable;
	}
}
