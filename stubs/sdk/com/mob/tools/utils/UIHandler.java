/*
 * Stand-in for the Mob tools' UIHandler: sendMessage hands a Message to a Handler.Callback on the
 * main thread, whichever thread it is sent from.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
