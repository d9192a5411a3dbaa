/*
 * Foreground service that, on each start command, binds to the service answering the check-in
 * action in this package and logs the color and weight read through IGuard. On destroy it leaves
 * the foreground and broadcasts an action string equal to the LaunchReceiver class name. It offers
 * no binding of its own.
 */
package com.oa.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * 守护进程
 */
public class GuardService extends Service {
	private String TAG = "GuardService";
	private IGuard guardService;

	Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		Log.e(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand");
		// Id 273 with an empty Notification puts the service in the foreground, which makes the
		// system less likely to kill it.
		startForeground(273, new Notification());
		Intent it = new Intent();
		// Binds by action string within this app's package. Every start command binds again
		// through the same connection.
		it.setAction("com.oa.service.action.CHECKINSERVICE");
		it.setPackage(getPackageName());
		context.bindService(it, conn, BIND_AUTO_CREATE);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		stopForeground(true);
		Intent intent = new Intent("com.oa.receiver.LaunchReceiver");
        sendBroadcast(intent);
        
		System.out.println("Service is Destroyed");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The proxy is kept until disconnect. A binder call throws RemoteException if the
			// remote process dies, and here that is only printed.
			guardService = IGuard.Stub.asInterface(service);
			try {
				Log.e(TAG, "color = " + guardService.getColor() + " weight = " + guardService.getWeight());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			guardService = null;
		}
	};

}
