/*
 * Static conversions between dp, sp and pixels. Each call reads the display metrics from the given
 * context, so results follow the current configuration.
 */
package com.oa.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions with the screen density of the given context. Results are rounded to the
 * nearest pixel (or dp).
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values half up. Example: 11 dp at density
		// 1.5 is 16.5, which becomes 17.
		return (int) (dpValue * density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / density + 0.5f);
	}

	/**
	 * Scaled pixels honour the user's font size setting as well as the density.
	 */
	public static int sp2px(Context context, float spValue) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	/** The screen width in pixels in the current orientation. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
