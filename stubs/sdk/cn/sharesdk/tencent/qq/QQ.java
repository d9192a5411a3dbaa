/*
 * Stand-in for ShareSDK's QQ platform: shares to a QQ friend through the QQ app
 * (com.tencent.mobileqq); without it, onError with a ClientNotExistException.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ClientNotExistException;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ(Context context) {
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
