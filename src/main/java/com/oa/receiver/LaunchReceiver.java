package com.oa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LaunchReceiver extends BroadcastReceiver {

	/**
	 * Public, static and non-final, so other code can change the tag that this receiver logs
	 * under.
	 */
	public static String TAG = "LaunchReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(TAG, "LaunchReceiver onReceive");
	}

}
