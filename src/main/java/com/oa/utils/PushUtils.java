package com.oa.utils;

/**
 * 推送相关
 */
public class PushUtils {
	/** 推送通道ID，签到时随考勤记录上传；未绑定推送时为空 */
	public static String channelId = "";
}
