/*
 * Bound and started service working on today's check-in sheet held in the application's user
 * extension. Start commands carry a SignType and an index into the sheet's check list. Types 1 and
 * 2 post a reminder when the matching preference is on and that point is not yet marked; type 4
 * marks the point. The IGuard stub reads the same list, so a mark set by type 4 shows up in later
 * binder calls.
 */
package com.oa.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;

import com.oa.model.data.vo.digest.CheckInSheetPoint;
import com.oa.utils.PreferenceUtil;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;

public class CheckinService extends Service {
	private String TAG = "CheckinService";

	@Override
	public IBinder onBind(Intent arg0) {

		return guard;
	}

	/**
	 * What GuardService reads when it binds: green when every point of today's sheet is marked,
	 * else red; the weight is the number of marked points.
	 */
	private final IGuard.Stub guard = new IGuard.Stub() {
		@Override
		public int getColor() {
			// An empty check list gives weight 0, equal to size 0, so it reports green; with 2 of
			// 3 points marked, 2 != 3 gives red.
			return getWeight() == OfficeApplication.getInstance().getUserExt().getCheckInSheet().getCheckList().size() ? Color.GREEN : Color.RED;
		}

		@Override
		public int getWeight() {
			int marked = 0;
			for (CheckInSheetPoint point : OfficeApplication.getInstance().getUserExt().getCheckInSheet().getCheckList()) {
				if (point.isCheckIn()) {
					marked++;
				}
			}
			return marked;
		}
	};

	Context context;

	@Override
	public void onCreate() {

		super.onCreate();
		System.out.println("Service is Created");

		context = this;

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.e(TAG, "onStartCommand");

		// a sticky restart delivers no intent
		if (intent == null) {
			return Service.START_STICKY;
		}

		Log.e(TAG, "onStartCommand type=" + intent.getIntExtra("SignType", 0) + " index=" + intent.getIntExtra("index", 0));
		int index;
		// A missing SignType reads as 0 and reaches default, doing nothing. A missing index reads
		// as 0, and an index outside the check list makes get throw IndexOutOfBoundsException.
		switch (intent.getIntExtra("SignType", 0)) {
		case 1:// CheckIn
			index = intent.getIntExtra("index", 0);
			if (PreferenceUtil.isAlertCheckin() && !((CheckInSheetPoint) OfficeApplication.getInstance().getUserExt().getCheckInSheet().getCheckList().get(index)).isCheckIn()) {
				Notify("签到提醒", "您应该签到哦", "");
			}
			break;
		case 2:// CheckOut
			index = intent.getIntExtra("index", 0);
			if (PreferenceUtil.isAlertCheckout() && !((CheckInSheetPoint) OfficeApplication.getInstance().getUserExt().getCheckInSheet().getCheckList().get(index)).isCheckIn()) {
				Notify("签退提醒", "下班不要忘记签退哦", "");
			}
			break;
		case 4:// CheckInMark
			index = intent.getIntExtra("index", 0);
			((CheckInSheetPoint) OfficeApplication.getInstance().getUserExt().getCheckInSheet().getCheckList().get(index)).setCheckIn(true);
			break;
		default:
			break;
		}

		// START_STICKY asks the system to restart the service after it is killed; that restart
		// arrives with the null intent handled above.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	@SuppressLint("NewApi")
	public void Notify(String title, String text, String info) {

		// Every reminder uses id 1, so a check-out reminder replaces an unread check-in reminder;
		// auto-cancel removes it when tapped.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this); // 创建builder
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text).setContentInfo(info).setWhen(System.currentTimeMillis()).setAutoCancel(true);

		nm.notify(1, builder.build());

	}
}
