/*
 * Stand-in for the Easemob SDK's util.DensityUtil: dip2px converts density-independent pixels to
 * pixels with the display density of the context.
 */
package com.easemob.util;

import android.content.Context;

public class DensityUtil {
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
