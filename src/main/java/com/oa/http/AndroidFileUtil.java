package com.oa.http;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open a file or a web image in another app.
 */
public class AndroidFileUtil {

	/**
	 * Views the image at the http url (e.g. a user's head portrait) in an image viewer.
	 */
	public static Intent getHttpImageIntent(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "image/*");
		return intent;
	}
}
