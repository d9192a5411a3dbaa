/*
 * Stand-in for the Easemob demo's utils.UserUtils: setUserAvatar shows a chat user's avatar (the
 * employee's avatar URL, loaded with Picasso) in an ImageView; a user without one gets a plain
 * grey placeholder.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.squareup.picasso.Picasso;

public class UserUtils {
	private static final int PLACEHOLDER_COLOR = 0xFFB0B0B0;

	/** The employee with this chat user name, or null. */
	public static User getUserInfo(String username) {
		DemoHXSDKHelper helper = DemoHXSDKHelper.getInstance();
		// An unknown name gives null here, where the Easemob demo builds a User of that name
		// instead.
		if (helper == null || username == null) {
			return null;
		}
		return helper.getEmployeeList(false).get(username);
	}

	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		User user = getUserInfo(username);
		// A plain grey colour stands where the Easemob demo shows its default avatar image.
		Drawable placeholder = new ColorDrawable(PLACEHOLDER_COLOR);
		if (user != null && user.getAvatar() != null && user.getAvatar().length() > 0) {
			Picasso.with(context).load(user.getAvatar()).placeholder(placeholder).error(placeholder).into(imageView);
		} else {
			Picasso.with(context).cancelRequest(imageView);
			imageView.setImageDrawable(placeholder);
		}
	}
}
