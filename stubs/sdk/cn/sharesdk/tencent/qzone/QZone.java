/*
 * Stand-in for ShareSDK's QZone platform: shares to QZone through the QQ app
 * (com.tencent.mobileqq); without it, onError with a ClientNotExistException.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ClientNotExistException;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getClientPackage() {
		return "com.tencent.mobileqq";
	}

	@Override
	protected Throwable clientNotExist() {
		return new ClientNotExistException("QQ client is not installed");
	}
}
