/*
 * Tests the main screen's office tab: its seven module rows, their unread badges, logout, and the
 * module each row starts. Mails are seeded straight into the store before login so the badge
 * request has something to count. After each row click the started intent and request code are
 * read from the activity shadow. Returning from one module is simulated to show that the badges
 * are reloaded from the server.
 */
package com.qx.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oa.controller.act.InfoMainPageActivity;
import com.oa.controller.act.LoginActivity;
import com.oa.controller.act.MainActivity;
import com.oa.controller.act.checkin.CheckInActivity;
import com.oa.controller.act.customer.CustomerListActivity;
import com.oa.controller.act.email.EmailNavActivity;
import com.oa.controller.act.flow.FlowNavActivity;
import com.oa.controller.act.goal.GoalListActivity;
import com.oa.controller.act.inform.InformNavActivity;
import com.qx.oa.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Main screen with the office tab and its badges, the office menu's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OfficeTest extends AppTestBase {

	/** A row of a table, from field/value pairs. */
	static JSONObject insert(Store st, String table, Object... kv) {
		JSONObject r = new JSONObject(true);
		// Pairs run key, value, key, value. A key that is not a String fails the cast, and an odd
		// count throws on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return st.insert(table, r);
	}

	/** An unread mail from one user to another, as addEmail keeps it. */
	static JSONObject mail(Store st, int from, int to, String theme) {
		// Unlike MailTest.mail, this has no annexes field and the body equals the theme.
		JSONObject e = insert(st, "emails", "createUserId", from, "theme", theme, "content", theme, "createTime", Store.now(), "deleted", 0, "draft", 0);
		insert(st, "emailReceivers", "emailId", e.get("id"), "userId", to, "readFlag", 0, "deleted", 0);
		return e;
	}

	/** The count shown on the office row with this title ("" when hidden). */
	static String badge(ListView list, String title) {
		// Searches only rows currently laid out, so the row must be on screen. It throws if no row
		// has this title.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.txt_office_mainpage_item_title)).getText().toString().equals(title)) {
				TextView count = (TextView) row.findViewById(R.id.unread_office_msg_number);
				// A hidden count reads as "", as checked for 流程, which has nothing pending here.
				return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void mainShowsTheOfficeTabWithItsBadgesAndLogsOut() throws Exception {
		mail(server.store(), 3, 2, "周报");
		mail(server.store(), 4, 2, "会议纪要");
		final MainActivity main = LoginTest.login("zhangsan", "123456");
		final ListView list = (ListView) main.findViewById(R.id.lv_officelist);
		// zhangsan is user 2, so both seeded mails count toward the 内部邮件 badge of 2.
		waitFor(() -> list.getChildCount() == 7 && badge(list, "内部邮件").equals("2"));
		assertTrue(main.findViewById(R.id.btn_tab_office).isSelected());
		assertTrue(texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
				"办公", "目标", "流程", "内部邮件", "拜访客户", "通知", "考勤", "资讯", "公司内沟通的快速通道", "待办", "通讯录")));
		assertEquals("", badge(list, "流程"));
		// The application keeps the last badge data, and its map holds the count as a Long.
		assertEquals(2L, (long) OfficeApplication.getInstance().getOfficePageBadge().getBadgeMap().get("email"));
		main.onLogout(null);
		// Logging out must start LoginActivity.
		next(main, LoginActivity.class);
	}

	@Test
	public void eachRowOpensItsModuleAndTheVisitsReturnReloadsTheBadges() throws Exception {
		MainActivity main = LoginTest.login("zhangsan", "123456");
		final ListView list = (ListView) main.findViewById(R.id.lv_officelist);
		// Waits for the rows and for the first badge load before clicking.
		waitFor(() -> list.getChildCount() == 7 && OfficeApplication.getInstance().getOfficePageBadge() != null);
		Class<?>[] modules = { GoalListActivity.class, FlowNavActivity.class, EmailNavActivity.class, CustomerListActivity.class,
				InformNavActivity.class, CheckInActivity.class, InfoMainPageActivity.class };
		// Request codes line up by index with modules. For example, row 3 starts
		// CustomerListActivity with code 120.
		int[] codes = { 80, 50, 40, 120, 70, 100, 90 };
		IntentForResult visits = null;
		for (int i = 0; i < modules.length; i++) {
			// Each click is read back at once, so every started intent pairs with its own row.
			list.performItemClick(list.getChildAt(i), i, i);
			IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(modules[i].getName(), started.intent.getComponent().getClassName());
			assertEquals(codes[i], started.requestCode);
			// Keeps the customer-visit start so its return can be simulated after seeding a mail.
			if (i == 3) visits = started;
		}
		mail(server.store(), 3, 2, "周报");
		// Even a canceled return reloads the badges. The count becomes 1 because this test seeded
		// only this mail.
		shadowOf(main).receiveResult(visits.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> badge(list, "内部邮件").equals("1"));
	}
}
