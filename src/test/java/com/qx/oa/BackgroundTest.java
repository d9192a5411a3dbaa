/*
 * Tests the background services started after login. Robolectric does not run started services by
 * itself, so each service is built here from the recorded start intents. One test puts an unknown
 * user into a local chat group and expects CoreService to fetch that member from the server. The
 * other drives CheckinService reminders and expects GuardService to bind to it, read weight 1
 * through IGuard and log it.
 */
package com.qx.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.oa.service.CheckinService;
import com.oa.service.CoreService;
import com.oa.service.GuardService;
import com.oa.service.IGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The services the main screen starts. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppTestBase {

	@Test
	public void coreServiceFetchesUnknownGroupMembers() throws Exception {
		LoginTest.login("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// Login records service starts in order; getNextStartedService consumes each one, so these
		// asserts also require CoreService before GuardService.
		Intent core = shadowOf(app).getNextStartedService();
		assertEquals(CoreService.class.getName(), core.getComponent().getClassName());
		assertEquals(GuardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		JSONObject stranger = new JSONObject();
		stranger.put("realName", "外部客户");
		stranger.put("enterpriseId", 2);
		stranger.put("headPortrait", "");
		// The id comes from the server's users table and is made a string, the key getEmployeeList
		// uses.
		final String id = "" + server.store().insert("users", stranger).getIntValue("id");
		String me = OfficeApplication.getInstance().getUserName();
		// The group holds the logged-in user and the new id, so one member is unknown to the app.
		EMGroupManager.getInstance().createOrUpdateLocalGroup(new EMGroup("g1", "合作群", me, Arrays.asList(me, id)));
		// The recorded CoreService intent is replayed on a service built here.
		Robolectric.buildService(CoreService.class, core).create().startCommand(0, 1);
		// Polls until the fetched member shows up in the employee list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return OfficeApplication.getInstance().getEmployeeList(false).containsKey(id);
			}
		});
		assertEquals("外部客户", OfficeApplication.getInstance().getEmployeeList(false).get(id).getNick());
	}

	@Test
	public void checkinRemindersAndTheGuardsBinding() throws Exception {
		LoginTest.login("zhangsan", "123456");
		Context app = RuntimeEnvironment.getApplication();
		CheckinService checkin = Robolectric.buildService(CheckinService.class).create().get();
		// Each call carries SignType and index extras with its own start id; the first posts
		// notification 1.
		checkin.onStartCommand(new Intent().putExtra("SignType", 1).putExtra("index", 0), 0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("签到提醒", shadowOf(nm).getNotification(1).extras.getString("android.title"));
		checkin.onStartCommand(new Intent().putExtra("SignType", 4).putExtra("index", 0), 0, 2);
		// a later reminder for the marked point keeps the mark
		checkin.onStartCommand(new Intent().putExtra("SignType", 2).putExtra("index", 0), 0, 3);
		Intent bind = new Intent("com.oa.service.action.CHECKINSERVICE").setPackage(app.getPackageName());
		// Maps the action intent to CheckinService's own binder, so GuardService's bindService
		// connects inside this process.
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, CheckinService.class), checkin.onBind(bind));
		Robolectric.buildService(GuardService.class).create().startCommand(0, 1);
		// Runs the pending connection callbacks before the weight is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, IGuard.Stub.asInterface(checkin.onBind(bind)).getWeight());
		boolean logged = false;
		// ShadowLog collects log lines by tag, and GuardService must have logged the weight it
		// read.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GuardService")) {
			logged |= item.msg.contains("weight = 1");
		}
		assertTrue(logged);
	}
}
