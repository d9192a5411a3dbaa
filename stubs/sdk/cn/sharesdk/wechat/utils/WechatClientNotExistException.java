/*
 * Stand-in for ShareSDK's WechatClientNotExistException: what the WeChat platforms report when
 * WeChat is not installed (the app checks this simple class name).
 */
package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.ClientNotExistException;

public class WechatClientNotExistException extends ClientNotExistException {
	private static final long serialVersionUID = 1L;

	public WechatClientNotExistException() {
		super("WeChat client is not installed");
	}
}
