/*
 * Stand-in for ShareSDK's SinaWeibo platform: shares to Sina Weibo through the Weibo app
 * (com.sina.weibo); without it, onError with a ClientNotExistException.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ClientNotExistException;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getClientPackage() {
		return "com.sina.weibo";
	}

	@Override
	protected Throwable clientNotExist() {
		return new ClientNotExistException("Weibo client is not installed");
	}
}
