/*
 * Broadcast receiver that, on each broadcast, reads the IsAutoLogin flag from the private "qxoa"
 * preferences, logs it and shows a toast with a running count. Notify builds a separate
 * notification with the default sound that opens MainActivity when tapped. Nothing in this class
 * calls Notify.
 */
package com.oa.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.oa.controller.act.MainActivity;
import com.qx.oa.R;

public class AppReceiver extends BroadcastReceiver {
	private SharedPreferences mSharedPreferences;

	/**
	 * Counts the broadcasts handled by this receiver instance; the toast shows the value before
	 * the increment, so the first toast shows 0.
	 */
	private int counter = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		mSharedPreferences = context.getSharedPreferences("qxoa", Context.MODE_PRIVATE);
		Log.e("AppReceiver", mSharedPreferences.getBoolean("IsAutoLogin", false) + "");
		Toast.makeText(context, "Received alarm " + (counter++), Toast.LENGTH_LONG).show();
	}

	public void Notify(Context c) {
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = "通知标题";
		String content = "通知内容";
		Notification n = new Notification(R.drawable.ic_launcher, "通知", System.currentTimeMillis());
		Intent intent = new Intent(c, MainActivity.class);
		PendingIntent pi = PendingIntent.getActivity(c, 0, intent, 0);
		n.setLatestEventInfo(c, title, content, pi);
		n.defaults = Notification.DEFAULT_SOUND;
		// Posting with id 1 replaces any earlier notification from this app that has id 1 and no
		// tag.
		nm.notify(1, n);
	}

}
