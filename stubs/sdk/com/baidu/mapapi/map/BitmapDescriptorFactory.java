/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory: fromResource decodes a drawable of
 * the app through the context given to SDKInitializer.initialize.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		Bitmap bitmap = null;
		Context context = SDKInitializer.getContext();
		if (context != null) {
			try {
				bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			} catch (RuntimeException e) {
				bitmap = null;
			}
		}
		return new BitmapDescriptor(bitmap);
	}
}
