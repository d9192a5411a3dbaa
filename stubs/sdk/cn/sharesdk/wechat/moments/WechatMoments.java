/*
 * Stand-in for ShareSDK's WechatMoments platform: shares to the WeChat timeline through the WeChat app
 * (com.tencent.mm); without it, onError with WechatClientNotExistException.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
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
