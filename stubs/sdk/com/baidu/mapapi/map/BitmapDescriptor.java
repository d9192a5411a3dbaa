/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker (null when the
 * resource could not be decoded; the MapView then draws a plain dot).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
