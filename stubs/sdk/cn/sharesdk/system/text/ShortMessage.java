/*
 * Stand-in for ShareSDK's ShortMessage (system SMS) platform: share hands the text (the title
 * when there is none) to the SMS app through ACTION_SENDTO "smsto:" with "sms_body" and reports
 * onComplete; onError if no app takes the intent.
 */
package cn.sharesdk.system.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public ShortMessage(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getClientPackage() {
		return null;
	}

	@Override
	protected Throwable clientNotExist() {
		return null;
	}

	@Override
	protected boolean isClientInstalled() {
		return true;
	}

	@Override
	public void share(ShareParams params) {
		if (params == null) {
			notifyError(ACTION_SHARE, new IllegalArgumentException("no share params"));
			return;
		}
		String body = params.getText() != null ? params.getText() : params.getTitle();
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", body == null ? "" : body);
		startActivity(intent);
	}
}
