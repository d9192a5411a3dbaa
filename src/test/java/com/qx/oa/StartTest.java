/*
 * Checks where the splash screen sends the user. A fresh install goes through the guide to login,
 * and remembered credentials auto-login to main. An unknown remembered user falls back to login,
 * and a stored version lower than the current one shows the guide before main. remember writes the
 * PreferenceUtil and OfficeApplication state that splash reads, so it must run before
 * SplashActivity is built.
 */
package com.qx.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa.controller.act.GuideActivity;
import com.oa.controller.act.LoginActivity;
import com.oa.controller.act.MainActivity;
import com.oa.controller.act.SplashActivity;
import com.oa.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start and first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsTheGuideThenLogin() throws Exception {
		// No preferences are set yet, so splash treats this as a first run.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("1.0.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
		GuideActivity guide = next(splash, GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide_pic);
		assertEquals(5, pager.getAdapter().getCount());
		// Of the five guide pages, only the last one, index 4, shows the start button.
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.startBtn).getVisibility());
		pager.setCurrentItem(4);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.startBtn).getVisibility());
		guide.findViewById(R.id.startBtn).performClick();
		next(guide, LoginActivity.class);
		// Leaving the guide records that the first login has happened and stores version 1.
		assertFalse(PreferenceUtil.getIsFirstLogin());
		assertEquals(1, PreferenceUtil.getPerVersion());
	}

	private void remember(String name, String password) {
		PreferenceUtil.setIsFirstLogin(false);
		// Version 1 matches the installed app, so remembered starts skip the guide.
		PreferenceUtil.setPerVersion(1);
		PreferenceUtil.setIsAutoLogin(true);
		PreferenceUtil.setLoginUserName(name);
		PreferenceUtil.setLoginPassword(password);
		PreferenceUtil.setEnterpriseName("测试公司");
		PreferenceUtil.setEnterpriseLogo("upload/enterprise/logo/1.png");
		OfficeApplication.getInstance().setUserName("1");
		OfficeApplication.getInstance().setPassword(password);
	}

	@Test
	public void rememberedLoginAutoLogsIn() throws Exception {
		remember("zhangsan", "123456");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("测试公司", ((TextView) splash.findViewById(R.id.tv_splash_name)).getText().toString());
		MainActivity main = next(splash, MainActivity.class);
		// The default of 1 makes this fail if splash did not put the extra with 0.
		assertEquals(0, main.getIntent().getIntExtra("IsAutoLogin", 1));
		assertEquals("zhangsan", OfficeApplication.getInstance().getUserExt().getUser().getLoginName());
		assertTrue(PreferenceUtil.getIsAutoLogin());
		// The logo comes from the stored enterprise logo path through Picasso, which is checked by
		// the drawable's class name.
		assertEquals("PicassoDrawable", ((ImageView) splash.findViewById(R.id.img_splash_logo)).getDrawable().getClass().getSimpleName());
	}

	@Test
	public void rememberedLoginOfAnUnknownUserGoesToLogin() throws Exception {
		remember("nobody", "123456");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		next(splash, LoginActivity.class);
		// The server refuses the unknown user. Splash shows its message, switches auto-login off
		// and opens login.
		assertEquals("无此用户", lastToast());
		assertFalse(PreferenceUtil.getIsAutoLogin());
	}

	@Test
	public void aNewVersionShowsTheGuideBeforeMain() throws Exception {
		remember("zhangsan", "123456");
		// A stored version of 0 is older than the app's 1, so the guide is shown again even with
		// remembered credentials.
		PreferenceUtil.setPerVersion(0);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		GuideActivity guide = next(splash, GuideActivity.class);
		// The guide is told where to go next through ToActivity. The test fixes the value and then
		// checks that it leads to main.
		assertEquals(11, guide.getIntent().getIntExtra("ToActivity", 0));
		((ViewPager) guide.findViewById(R.id.vp_guide_pic)).setCurrentItem(4);
		guide.findViewById(R.id.startBtn).performClick();
		next(guide, MainActivity.class);
		assertEquals(1, PreferenceUtil.getPerVersion());
	}
}
