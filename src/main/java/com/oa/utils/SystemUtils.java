/*
 * Reads facts about the running app and the device from the Android platform: a process name by
 * pid, the installed package's version code and name, and a MAC address. Every method is static
 * and independent, and a missing value comes back as null, 0 or "" instead of an exception.
 */
package com.oa.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class SystemUtils {

	/**
	 * The name of the process with this pid, or null when none is found.
	 */
	public static String getAppName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null, hence the check; a pid not found in the list
		// falls through to null.
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}

	public static int getVersionCode(Context context) {
		try {
			// The lookup is by the app's own package name; NameNotFoundException is checked, so
			// that failure maps to 0 here and to "" in getVersionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The device's MAC address as "aa:bb:cc:dd:ee:ff": Wi-Fi's (wlan0) when there is one, else the first
	 * interface that has a hardware address; "" when none has.
	 */
	public static String getMac(Context context) {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			// wlan0 is put at the front so Wi-Fi is tried first, whatever the enumeration order;
			// it also appears again later in the list, but the loop returns at the first interface
			// that has an address.
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			if (wlan != null) {
				all.add(0, wlan);
			}
			for (NetworkInterface ni : all) {
				byte[] mac = ni.getHardwareAddress();
				if (mac != null && mac.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						if (sb.length() > 0) {
							sb.append(':');
						}
						// %02x keeps a leading zero and prints a negative byte as its unsigned
						// value: 0x0a gives "0a", (byte) 0xAB gives "ab".
						sb.append(String.format("%02x", b));
					}
					return sb.toString();
				}
			}
		} catch (Exception e) {
			// A SocketException from the interface queries also ends here, and the method returns
			// "".
			e.printStackTrace();
		}
		return "";
	}
}
