package com.qx.oa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.oa.controller.act.GuideActivity;
import com.oa.controller.act.LoginActivity;
import com.oa.controller.act.MainActivity;
import com.oa.controller.act.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Starts the app as its host would: `mvn -q test -Dtest=Launch [-Dlogin=NAME:PASSWORD]`. The
 * stand-in OA platform runs on a loopback port set as the proxy; each screen the app opens is
 * printed with its texts and saved as target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {
	private int screens = 0;

	@Test
	public void launch() throws Exception {
		String login = System.getProperty("login", "");
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(activity);
		while (true) {
			if (activity instanceof GuideActivity) {
				// 翻到最后一页, 按开始
				ViewPager pager = (ViewPager) activity.findViewById(com.qx.oa.R.id.vp_guide_pic);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				show(activity);
				activity.findViewById(com.qx.oa.R.id.startBtn).performClick();
			} else if (activity instanceof MainActivity) {
				return;
			} else if (activity instanceof LoginActivity) {
				if (!login.contains(":")) {
					return;
				}
				((EditText) activity.findViewById(com.qx.oa.R.id.user)).setText(login.substring(0, login.indexOf(':')));
				((EditText) activity.findViewById(com.qx.oa.R.id.password)).setText(login.substring(login.indexOf(':') + 1));
				show(activity);
				activity.findViewById(com.qx.oa.R.id.btn_login).performClick();
			}
			Intent intent;
			try {
				intent = startedIntent(activity);
			} catch (AssertionError e) {
				System.out.println("(" + activity.getClass().getSimpleName() + " starts no other screen; last message: " + lastToast() + ")");
				return;
			}
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			show(activity);
		}
	}

	private void show(Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			int rounds = 0;

			public Boolean call() {
				return ++rounds > 10;
			}
		});
		View view = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		for (String text : texts(view)) {
			System.out.println("   " + text);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(dir, (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   [" + file + "]");
	}
}
