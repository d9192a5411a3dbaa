/*
 * Stand-in for the Baidu map SDK's SDKInitializer: initialize(Context) keeps the application
 * context, which the other map stand-ins (BitmapDescriptorFactory, GeoCoder) need to reach
 * resources and android.location.Geocoder. There is no key check and no native library to load.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	public static void initialize(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			appContext = app != null ? app : context;
		}
	}

	/** The context given to initialize, or null before it ran. Used by the other stand-ins. */
	public static Context getContext() {
		return appContext;
	}
}
