/*
 * Shows a row of share targets and, on create, asks the backend (request 132) for the share
 * content: a title, description, picture URL and link. Tapping a target builds ShareSDK
 * ShareParams for that platform from the content and appends the current user's id to the link as
 * a "u" query parameter; the scan entry opens a download screen instead. Taps do nothing until the
 * response to request 132 has filled shareRecommend. ShareSDK result callbacks are packed into
 * Messages (arg1 = which callback, arg2 = action, obj = platform or throwable) and routed through
 * UIHandler to handleMessage, which turns them into one toast.
 */
package com.oa.controller.act.profile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.ShareRecommendDigest;
import com.oa.utils.DensityUtil;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享给好友页面
 * 
 */
public class Profile_RecommendActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback {

	/**
	 * The seven tappable entries; bindView gives each a 50dp top icon and initListener attaches
	 * the same ShareClick listener to all of them.
	 */
	private TextView tv_scan, tv_weixin, tv_moments, tv_qq, tv_qzone, tv_sina,
			tv_sms;
	/**
	 * The arg1 codes that tell handleMessage which callback produced a message: onComplete sends
	 * MSG_TOAST, onError sends MSG_ACTION_CCALLBACK and onCancel sends MSG_CANCEL_NOTIFY.
	 */
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	protected PlatformActionListener paListener;
	/**
	 * Content returned by request 132; it stays null until a successful response arrives, and
	 * ShareClick ignores every tap while it is null.
	 */
	private ShareRecommendDigest shareRecommend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_share);
		// ShareSDK is initialised before the views are set up, so it is ready by the time any tap
		// calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		init();
		// Fires request 132; the result comes back asynchronously through onResponse.
		getShareRecommend();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("推荐给好友");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
	}

	@Override
	protected void bindView() {
		// 扫描下载（二维码）
		tv_scan = (TextView) findViewById(R.id.tv_share_scan);
		// setCompoundDrawables draws a drawable only within the bounds already set on it, so each
		// icon gets explicit 50dp by 50dp bounds first; the 10dp padding is the gap between the
		// icon and the label below it.
		Drawable scanDrawable = getResources().getDrawable(
				R.drawable.icon_share_scan);
		scanDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 50),
				DensityUtil.dip2px(context, 50));
		tv_scan.setCompoundDrawables(null, scanDrawable, null, null);
		tv_scan.setCompoundDrawablePadding(DensityUtil.dip2px(context, 10));
		// 发短信(信息)
		tv_sms = (TextView) findViewById(R.id.tv_share_sms);
		Drawable smsDrable = getResources().getDrawable(
				R.drawable.icon_share_sms);
		smsDrable.setBounds(0, 0, DensityUtil.dip2px(context, 50),
				DensityUtil.dip2px(context, 50));
		tv_sms.setCompoundDrawables(null, smsDrable, null, null);
		tv_sms.setCompoundDrawablePadding(DensityUtil.dip2px(context, 10));
		// 微信好友
		tv_weixin = (TextView) findViewById(R.id.tv_share_weixin);
		Drawable weixinDrable = getResources().getDrawable(
				R.drawable.icon_share_weixin);
		weixinDrable.setBounds(0, 0, DensityUtil.dip2px(context, 50),
				DensityUtil.dip2px(context, 50));
		tv_weixin.setCompoundDrawables(null, weixinDrable, null, null);
		tv_weixin.setCompoundDrawablePadding(DensityUtil.dip2px(context, 10));
		// 朋友圈
		tv_moments = (TextView) findViewById(R.id.tv_share_moments);
		Drawable momentsDrable = getResources().getDrawable(
				R.drawable.icon_share_moments);
		momentsDrable.setBounds(0, 0, DensityUtil.dip2px(context, 50),
				DensityUtil.dip2px(context, 50));
		tv_moments.setCompoundDrawables(null, momentsDrable, null, null);
		tv_moments.setCompoundDrawablePadding(DensityUtil.dip2px(context, 10));
		// qq
		tv_qq = (TextView) findViewById(R.id.tv_share_qq);
		Drawable qqDrable = getResources().getDrawable(R.drawable.icon_share_qq);
		qqDrable.setBounds(0, 0, DensityUtil.dip2px(context, 50),
				DensityUtil.dip2px(context, 50));
		tv_qq.setCompoundDrawables(null, qqDrable, null, null);
		tv_qq.setCompoundDrawablePadding(DensityUtil.dip2px(context, 10));
		// qq空间
		tv_qzone = (TextView) findViewById(R.id.tv_share_qzone);
		Drawable qzonDrable = getResources().getDrawable(
				R.drawable.icon_share_qzone);
		qzonDrable.setBounds(0, 0, DensityUtil.dip2px(context, 50),
				DensityUtil.dip2px(context, 50));
		tv_qzone.setCompoundDrawables(null, qzonDrable, null, null);
		tv_qzone.setCompoundDrawablePadding(DensityUtil.dip2px(context, 10));
		// 新浪微博
		tv_sina = (TextView) findViewById(R.id.tv_share_sina);
		Drawable sinaDrable = getResources().getDrawable(
				R.drawable.icon_share_sina);
		sinaDrable.setBounds(0, 0, DensityUtil.dip2px(context, 50),
				DensityUtil.dip2px(context, 50));
		tv_sina.setCompoundDrawables(null, sinaDrable, null, null);
		tv_sina.setCompoundDrawablePadding(DensityUtil.dip2px(context, 10));

	}

	@Override
	protected void initListener() {
		tv_scan.setOnClickListener(ShareClick);
		tv_sms.setOnClickListener(ShareClick);
		tv_weixin.setOnClickListener(ShareClick);
		tv_moments.setOnClickListener(ShareClick);
		tv_qq.setOnClickListener(ShareClick);
		tv_qzone.setOnClickListener(ShareClick);
		tv_sina.setOnClickListener(ShareClick);
	}
	/**
	 * 分享内容接口（调用接口从后台获取）
	 */
	private void getShareRecommend(){
		// The request sends no parameters; the numeric id 132 is what links it to the matching
		// case in onResponse.
		Map<String, String> params = new HashMap<String, String>();
		callService(132, params);
	}
	/** 分享点击方法 */
	View.OnClickListener ShareClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing can be shared before the content has loaded, and a failed load leaves it
			// null, so the buttons stay inert in that case.
			if(shareRecommend == null){
				return;
			}
			switch (v.getId()) {
			case R.id.tv_share_scan:
				// 扫描下载
				startActivity(new Intent(Profile_RecommendActivity.this,
						Profile_ScanDownloadActivity.class));
				break;
			case R.id.tv_share_sms:
				// 发短信
				Platform.ShareParams smsParams = new Platform.ShareParams();
				smsParams.setTitle(shareRecommend.getTitle());
				smsParams.setTitleUrl("http://mob.com"); // 标题的超链接
				smsParams.setText(shareRecommend.getDesc());
				smsParams.setImageUrl(shareRecommend.getPicUrl());
				Platform smsPlatForm = ShareSDK
						.getPlatform(Profile_RecommendActivity.this,
								ShortMessage.NAME);
				smsPlatForm
						.setPlatformActionListener(Profile_RecommendActivity.this);
				smsPlatForm.share(smsParams);
				break;
			case R.id.tv_share_weixin:
				// 微信好友
				Platform.ShareParams wechatParams = new Platform.ShareParams();
				wechatParams.setTitle(shareRecommend.getTitle());
				wechatParams.setText(shareRecommend.getDesc());
				wechatParams.setImageUrl(shareRecommend.getPicUrl());
				// The shared link identifies the sharing user: for example, url ".../app" and user
				// id 42 give ".../app?u=42".
				wechatParams.setUrl(shareRecommend.getUrl()
						+ "?u="
						+ OfficeApplication.getInstance().getUserExt().getUser()
								.getId());
				// SHARE_WEBPAGE makes the share a link card built from the title, text and image
				// that opens url.
				wechatParams.setShareType(Platform.SHARE_WEBPAGE);
				Platform wechatPlatForm = ShareSDK
						.getPlatform(Profile_RecommendActivity.this,
								Wechat.NAME);
				wechatPlatForm
						.setPlatformActionListener(Profile_RecommendActivity.this);
				wechatPlatForm.share(wechatParams);
				break;
			case R.id.tv_share_moments:
				// 朋友圈
				Platform.ShareParams momentsParams = new Platform.ShareParams();
				// The moments share fills both the title and the text from the description.
				momentsParams.setTitle(shareRecommend.getDesc());
				momentsParams.setText(shareRecommend.getDesc());
				momentsParams.setImageUrl(shareRecommend.getPicUrl());
				momentsParams.setUrl(shareRecommend.getUrl()
						+ "?u="
						+ OfficeApplication.getInstance().getUserExt().getUser()
								.getId());
				momentsParams.setShareType(Platform.SHARE_WEBPAGE);
				Platform momentsPlatForm = ShareSDK
						.getPlatform(Profile_RecommendActivity.this,
								WechatMoments.NAME);
				momentsPlatForm
						.setPlatformActionListener(Profile_RecommendActivity.this);
				momentsPlatForm.share(momentsParams);
				break;
			case R.id.tv_share_qq:
				// qq
				Platform.ShareParams qqParams = new Platform.ShareParams();
				qqParams.setTitle(shareRecommend.getTitle());
				// For QQ and QZone the link goes in titleUrl, because these params set no url
				// field.
				qqParams.setTitleUrl(shareRecommend.getUrl()
						+ "?u="
						+ OfficeApplication.getInstance().getUserExt().getUser()
								.getId()); // 标题的超链接
				qqParams.setText(shareRecommend.getDesc());
				qqParams.setImageUrl(shareRecommend.getPicUrl());
				Platform qqPlatform = ShareSDK.getPlatform(
						Profile_RecommendActivity.this, QQ.NAME);
				qqPlatform
						.setPlatformActionListener(Profile_RecommendActivity.this);
				qqPlatform.share(qqParams);
				break;
			case R.id.tv_share_qzone:
				// qq 空间
				Platform.ShareParams qzoneParams = new Platform.ShareParams();
				qzoneParams.setTitle(shareRecommend.getTitle());
				qzoneParams.setTitleUrl(shareRecommend.getUrl()
						+ "?u="
						+ OfficeApplication.getInstance().getUserExt().getUser()
								.getId()); // 标题的超链接
				qzoneParams.setText(shareRecommend.getDesc());
				qzoneParams.setImageUrl(shareRecommend.getPicUrl());
				qzoneParams.setSite("示例应用");
				Platform qzonePlatForm = ShareSDK.getPlatform(
						Profile_RecommendActivity.this, QZone.NAME);
				qzonePlatForm
						.setPlatformActionListener(Profile_RecommendActivity.this);
				qzonePlatForm.share(qzoneParams);
				break;
			case R.id.tv_share_sina:
				// 新浪微博
				Platform.ShareParams sinaParams = new Platform.ShareParams();
				// Weibo gets no separate link field, so the user-tagged link is appended straight
				// onto the description with no separator.
				sinaParams.setText(shareRecommend.getDesc() + shareRecommend.getUrl()
						+ "?u="
						+ OfficeApplication.getInstance().getUserExt().getUser()
								.getId());
				sinaParams.setImageUrl(shareRecommend.getPicUrl());
				Platform sinaPlatForm = ShareSDK.getPlatform(
						Profile_RecommendActivity.this, SinaWeibo.NAME);
				sinaPlatForm
						.setPlatformActionListener(Profile_RecommendActivity.this);
				sinaPlatForm.share(sinaParams);
				break;
			}
		}
	};

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// A negative code means failure: the backend's description is toasted and shareRecommend
		// is left as it was.
		if (response.getCode() < 0) {
			// 失败提示
			Toast.makeText(getApplicationContext(), response.getDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			// Only request 132 is handled; responses with any other id are ignored.
			case 132:
				//获取分享内容
				shareRecommend = (ShareRecommendDigest)response.getData();
				break;
			}
		}
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// A successful share is reported with MSG_TOAST; the platform rides along in obj.
		Message msg = new Message();
		msg.arg1 = MSG_TOAST;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = MSG_CANCEL_NOTIFY;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable throwable) {
		// The throwable itself is sent as obj so handleMessage can pick the message from its class
		// name.
		throwable.printStackTrace();

		Message msg = new Message();
		msg.arg1 = MSG_ACTION_CCALLBACK;
		msg.arg2 = action;
		msg.obj = throwable;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The action name is only a starting value: every known arg1 case replaces it, so it is
		// toasted only for an unrecognised arg1.
		String text = actionToString(msg.arg2);

		switch (msg.arg1) {
		case MSG_TOAST:
			Platform plat = (Platform) msg.obj;
			text = "分享成功";
			break;
		case MSG_ACTION_CCALLBACK: {
			// Exceptions are matched by simple class name, so neither exception class has to be
			// imported. Both cases show the same "install or update the client" message, and any
			// other error shows a generic failure message.
			if ("WechatClientNotExistException"
					.equals(msg.obj.getClass().getSimpleName())) {
				text = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
			} else if ("WechatTimelineNotSupportedException".equals(msg.obj
					.getClass().getSimpleName())) {
				text = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
			} else {
				text = "分享失败";
			}
			break;
		}
		case MSG_CANCEL_NOTIFY: {
			Platform plat2 = (Platform) msg.obj;
			text = "取消分享";
			break;
		}
		}
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * Maps a Platform action constant to its name; any value not listed returns "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			return "ACTION_AUTHORIZING";
		case Platform.ACTION_GETTING_FRIEND_LIST:
			return "ACTION_GETTING_FRIEND_LIST";
		case Platform.ACTION_FOLLOWING_USER:
			return "ACTION_FOLLOWING_USER";
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case Platform.ACTION_TIMELINE:
			return "ACTION_TIMELINE";
		case Platform.ACTION_USER_INFOR:
			return "ACTION_USER_INFOR";
		case Platform.ACTION_SHARE:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}

	}

}
