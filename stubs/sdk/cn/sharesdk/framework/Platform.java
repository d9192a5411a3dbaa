/*
 * Stand-in for ShareSDK's Platform: one share target. share(ShareParams) is answered through the
 * PlatformActionListener as the device answers it: a platform that needs a client app checks
 * whether that app is installed; if it is, the text and link are handed to it with ACTION_SEND and
 * the share completes, otherwise onError carries the platform's "client not installed" exception.
 * Subclasses say which app and exception (ShortMessage instead hands the text to the SMS app).
 */
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_FOLLOWING_USER = 3;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 4;
	public static final int ACTION_TIMELINE = 5;
	public static final int ACTION_USER_INFOR = 6;
	public static final int ACTION_SHARE = 7;

	private final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** The package of the client app the share goes through. */
	protected abstract String getClientPackage();

	/** The error reported when the client app is not installed. */
	protected abstract Throwable clientNotExist();

	/**
	 * This stub's share sends only the text and link as plain text through the client app, and it
	 * ignores shareType, imageUrl and site. In ShareSDK the share type decides what the platform
	 * shares, so SHARE_WEBPAGE shares a web page card with its image and not a plain text message.
	 */
	public void share(ShareParams params) {
		if (params == null) {
			notifyError(ACTION_SHARE, new IllegalArgumentException("no share params"));
			return;
		}
		if (!isClientInstalled()) {
			notifyError(ACTION_SHARE, clientNotExist());
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(getClientPackage());
		if (params.getTitle() != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		}
		intent.putExtra(Intent.EXTRA_TEXT, joinText(params));
		startActivity(intent);
	}

	protected boolean isClientInstalled() {
		try {
			context.getPackageManager().getPackageInfo(getClientPackage(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the intent that carries the share and answers the listener. */
	protected void startActivity(Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			notifyError(ACTION_SHARE, e);
			return;
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	protected void notifyError(int action, Throwable throwable) {
		if (listener != null) {
			listener.onError(this, action, throwable);
		}
	}

	/** The text of a share with its link (url, else title url) appended when not already in it. */
	protected static String joinText(ShareParams params) {
		String text = params.getText() == null ? "" : params.getText();
		String link = params.getUrl() != null ? params.getUrl() : params.getTitleUrl();
		if (link != null && link.length() > 0 && !text.contains(link)) {
			text = text.length() == 0 ? link : text + " " + link;
		}
		return text;
	}

	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String imageUrl;
		private String url;
		private String site;
		private int shareType = SHARE_TEXT;

		public ShareParams() {
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getSite() {
			return site;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
