/*
 * Stand-in for ShareSDK's ShareSDK entry class: initSDK keeps the application context and
 * getPlatform gives the platform of a NAME (null for an unknown name).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static Context appContext;

	public static void initSDK(Context context) {
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
	}

	public static Platform getPlatform(Context context, String name) {
		Context c = context != null ? context : appContext;
		if (c == null || name == null) {
			return null;
		}
		if (Wechat.NAME.equals(name)) {
			return new Wechat(c);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(c);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(c);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(c);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(c);
		} else if (ShortMessage.NAME.equals(name)) {
			return new ShortMessage(c);
		}
		return null;
	}
}
