/*
 * Base for the Robolectric app tests. Before each test it points PreferenceUtil at the run's
 * application and starts a fresh OaServer, and after each test it stops that server. The static
 * helpers drive the app forward: waitFor steps the paused main looper until a condition holds, and
 * answered, startedIntent and next build on it to wait for replies and activity starts. texts
 * reads the visible text of a view tree.
 */
package com.qx.oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oa.controller.act.BaseActivity;
import com.oa.utils.PreferenceUtil;
import com.qx.oa.server.OaServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * What the tests share: the stand-in OA platform started in-process as the app's proxy, and
 * waiting for the app's answers.
 */
public abstract class AppTestBase {
	protected OaServer server;

	@Before
	public void startServer() throws Exception {
		// A new process on a phone: the settings are those of this run's application.
		PreferenceUtil.init(RuntimeEnvironment.getApplication());
		server = new OaServer();
		server.start();
		server.installAsProxy();
	}

	@After
	public void stopServer() {
		// JUnit runs @After even when the test fails, so no server outlives its test.
		server.stop();
	}

	/** Runs the main looper until the condition holds (Volley and Picasso answer from their own threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 15-second deadline is in wall-clock time. Each round advances the main looper 100 ms
		// of its clock, then sleeps 20 ms so that background threads can post their results.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Waits until every request the screen has sent is answered. */
	public static void answered(BaseActivity activity) throws Exception {
		// Reads the request queue's private in-flight set by reflection, so this depends on that
		// field name inside Volley.
		final Set<?> current = ReflectionHelpers.getField(activity.httpService.requestQueue, "mCurrentRequests");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Locks the set because the request queue's threads change it while this reads it.
				synchronized (current) {
					return current.isEmpty();
				}
			}
		});
	}

	/** Waits for the activity to start another one and gives its intent. */
	public static Intent startedIntent(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so started[0] keeps the
				// one caught in the round that succeeded.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Waits for the activity to start another one, and starts it. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = startedIntent(from);
		// Fails if a different screen was started; otherwise the new activity is built with that
		// intent and taken through its full setup.
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts the screen shows. */
	public static List<String> texts(View view) {
		List<String> list = new ArrayList<String>();
		collect(view, list);
		return list;
	}

	private static void collect(View view, List<String> list) {
		// isShown is false for a hidden view and for anything under a hidden parent, so whole
		// hidden subtrees are skipped; empty TextViews are left out, and order is depth-first.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			list.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), list);
			}
		}
	}
}
