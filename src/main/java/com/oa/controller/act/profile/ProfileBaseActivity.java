/*
 * Base for the profile screens: it locks them to portrait, exposes the activity as context for
 * subclasses, and handles navigation-bar clicks by view id, where only the cancel frame finishes
 * the activity.
 */
package com.oa.controller.act.profile;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.qx.oa.R;

public class ProfileBaseActivity extends Activity {
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.context = this;
	}

	public void OnClickNavigationBtn(View view) {
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
