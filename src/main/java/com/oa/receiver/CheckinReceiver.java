/*
 * Broadcast receiver that only writes a log line for each broadcast and reads nothing from the
 * intent.
 */
package com.oa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CheckinReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		Log.e("CheckinReceiver", "onReceive");

	}

}
