/*
 * Stand-in for the Baidu location SDK's LocationClient: fixes come from the device's own position
 * through android.location.LocationManager (the newest last-known location of the GPS provider,
 * when the option opens GPS, and of the network provider), so a run sets where the phone is by
 * setting the platform's location. start() and requestLocation() look for a fix; the address
 * parts are filled from android.location.Geocoder on a worker thread, and the fix is delivered to
 * every registered listener on the main thread. With a scan span of 1000 ms or more the fixes
 * repeat at that span until stop(); with none known yet it looks again every second while started.
 * Coordinates are passed through as the platform gives them (no datum conversion).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private static final int RETRY_MS = 1000;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;
	private boolean lookingUp = false;

	private final Runnable attempt = new Runnable() {
		@Override
		public void run() {
			attemptFix();
		}
	};

	public LocationClient(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option == null ? new LocationClientOption() : option;
	}

	public void start() {
		started = true;
		schedule(0);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(attempt);
	}

	/** Asks for a fix now; ignored unless the client is started. */
	public void requestLocation() {
		if (started) {
			schedule(0);
		}
	}

	private void schedule(long delayMs) {
		mainHandler.removeCallbacks(attempt);
		mainHandler.postDelayed(attempt, delayMs);
	}

	private void attemptFix() {
		if (!started || lookingUp) {
			return;
		}
		final Location location = lastKnownLocation();
		if (location == null) {
			schedule(RETRY_MS);
			return;
		}
		lookingUp = true;
		final String coorType = option.getCoorType();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation fix = toBDLocation(location, coorType);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						lookingUp = false;
						if (!started) {
							return;
						}
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(fix);
						}
						if (started && option.getScanSpan() >= 1000) {
							schedule(option.getScanSpan());
						}
					}
				});
			}
		}, "LocationClient-fix").start();
	}

	/**
	 * Only cached last-known fixes are read and no location updates are ever requested, so nothing
	 * new arrives unless another app or the platform refreshes them; the Baidu client does its own
	 * positioning instead.
	 */
	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		if (option.isOpenGps()) {
			best = lastKnown(manager, LocationManager.GPS_PROVIDER);
		}
		Location network = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		if (network != null && (best == null || network.getTime() > best.getTime())) {
			best = network;
		}
		return best;
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private BDLocation toBDLocation(Location location, String coorType) {
		BDLocation fix = new BDLocation();
		fix.setLatitude(location.getLatitude());
		fix.setLongitude(location.getLongitude());
		fix.setRadius(location.hasAccuracy() ? location.getAccuracy() : 0f);
		fix.setProvider(location.getProvider());
		// The type is only recorded: latitude and longitude stay in Android's WGS-84. The Baidu
		// client instead returns them converted into the coordinate system named here, such as
		// gcj02 or bd09ll.
		fix.setCoorType(coorType);
		long time = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
		fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)));
		Address address = lookUpAddress(location.getLatitude(), location.getLongitude());
		if (address != null) {
			fix.setProvince(address.getAdminArea());
			fix.setCity(address.getLocality());
			fix.setDistrict(address.getSubLocality());
			fix.setStreet(address.getThoroughfare());
			fix.setAddrStr(addressText(address));
		}
		return fix;
	}

	private Address lookUpAddress(double latitude, double longitude) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			@SuppressWarnings("deprecation")
			List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	private static String addressText(Address address) {
		if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
			return address.getAddressLine(0);
		}
		StringBuilder text = new StringBuilder();
		String[] parts = { address.getAdminArea(), address.getLocality(), address.getSubLocality(),
				address.getThoroughfare(), address.getSubThoroughfare() };
		for (String part : parts) {
			if (part != null) {
				text.append(part);
			}
		}
		return text.toString();
	}
}
