/*
 * Stand-in for the Baidu search SDK's GeoCoder: reverseGeoCode asks android.location.Geocoder (on
 * a worker thread, with the context given to SDKInitializer.initialize) for the address of the
 * point and answers the listener on the main thread with a ReverseGeoCodeResult (address "" when
 * the platform has no geocoder or it finds nothing). Nothing is delivered after destroy().
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private volatile boolean destroyed = false;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.getLocation() == null) {
			return false;
		}
		final LatLng location = option.getLocation();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult(location, lookUp(location));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						OnGetGeoCoderResultListener l = listener;
						if (!destroyed && l != null) {
							l.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}, "GeoCoder-reverse").start();
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	private static String lookUp(LatLng location) {
		Context context = SDKInitializer.getContext();
		if (context == null || !Geocoder.isPresent()) {
			return "";
		}
		try {
			@SuppressWarnings("deprecation")
			List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude,
					location.longitude, 1);
			if (found == null || found.isEmpty()) {
				return "";
			}
			Address address = found.get(0);
			if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
				return address.getAddressLine(0);
			}
			StringBuilder text = new StringBuilder();
			String[] parts = { address.getAdminArea(), address.getLocality(), address.getSubLocality(),
					address.getThoroughfare(), address.getSubThoroughfare(), address.getFeatureName() };
			for (String part : parts) {
				if (part != null && text.indexOf(part) < 0) {
					text.append(part);
				}
			}
			return text.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
