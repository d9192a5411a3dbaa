/*
 * Stand-in for ShareSDK's Wechat platform: shares to a WeChat friend through the WeChat app
 * (com.tencent.mm); without it, onError with WechatClientNotExistException.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getClientPackage() {
		return "com.tencent.mm";
	}

	@Override
	protected Throwable clientNotExist() {
		return new WechatClientNotExistException();
	}
}
