/*
 * Tests the to-do screens against records seeded in the test server's store. seed writes a mail, a
 * notice and a permission request for user 2, each flagged 0 while waiting or 1 when dealt with.
 * tap clicks the visible row that shows a given text and returns the intent it started together
 * with its request code. done() walks from the waiting list to the done list. The h1200dp height
 * lets the lists lay out every seeded row as a child, and tap and texts only look at children.
 */
package com.qx.oa;

import static com.qx.oa.OfficeTest.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.oa.controller.act.DealedTodoActivity;
import com.oa.controller.act.MainActivity;
import com.oa.controller.act.PermissionApprovalActivity;
import com.oa.controller.act.TodoActivity;
import com.oa.controller.act.email.EmailDetailActivity;
import com.oa.controller.act.flow.FlowItempageActivity;
import com.oa.controller.act.inform.InformDetailActivity;
import com.oa.model.data.vo.digest.FlowItemDigest;
import com.qx.oa.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

/** To-dos: the waiting list and what its rows open, the done list with search and swipe-delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TodoTest extends AppTestBase {

	/** A mail from 李四, a notice from 王五 and 李四's permission request, for 张三; each already dealt when done. */
	JSONObject[] seed(boolean done) {
		Store st = server.store();
		JSONObject mail = OfficeTest.mail(st, 3, 2, "周报");
		// The receiver row's readFlag decides whether the mail counts as waiting (0) or done (1).
		st.where("emailReceivers", "emailId", mail.get("id")).get(0).put("readFlag", done ? 1 : 0);
		JSONObject notice = insert(st, "informs", "title", "放假通知", "content", "放假", "createUserId", 4, "creator", "王五",
				"createTime", Store.now(), "type", 0);
		// The same rule uses the notice receiver's status.
		insert(st, "informReceivers", "informId", notice.get("id"), "userId", 2, "status", done ? 1 : 0, "reply", "", "replyTime", "");
		// The permission request is addressed to user 2, and its status follows the same 0/1 rule.
		JSONObject perm = insert(st, "permissionFlows", "enterpriseId", 1, "type", 1, "createUserId", 3, "dealUserId", 2, "depIds", "2",
				"resource", "研发部", "applyReason", "查看客户", "status", done ? 1 : 0, "dealReason", "", "createTime", Store.now(), "dealTime", Store.now());
		return new JSONObject[] { mail, notice, perm };
	}

	/** Taps the row showing this text and returns what it started. */
	static IntentForResult tap(Activity a, ListView list, String text) {
		// Only laid-out children are searched. The click takes an adapter position, so the first
		// visible position is added: child 2 with first visible 3 clicks position 5.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				ContactsTest.click(list, i + list.getFirstVisiblePosition());
				return shadowOf(a).getNextStartedActivityForResult();
			}
		}
		// Fails the test when no visible row shows the text.
		throw new AssertionError("no row " + text);
	}

	@Test
	public void waitingTodosOpenTheirScreensAndTheListReloads() throws Exception {
		JSONObject[] items = seed(false);
		// A flow in status 1 that waits for user 2 adds one more row to the waiting list.
		JSONObject flow = insert(server.store(), "flows", "flowTemplateId", 2, "createUserId", 3, "createTime", Store.now(), "flowStatus", 1,
				"curNodeId", 4, "shouldDealUserId", 2, "dealOperationCode", "Operation01", "dealTime", Store.now(), "formData", new JSONObject());
		MainActivity main = LoginTest.login("zhangsan", "123456");
		main.findViewById(R.id.btn_main_todo).performClick();
		final TodoActivity todo = next(main, TodoActivity.class);
		final ListView list = MailTest.list(todo, R.id.lv_todo_list);
		waitFor(() -> texts(list).contains("周报"));
		// The list holds two header rows plus each item's title and sender.
		assertTrue(texts(list).containsAll(Arrays.asList("已完成工作", "未处理工作", "周报", "李四", "放假通知", "王五", "费用报销", "权限申请：研发部")));

		Intent open = tap(todo, list, "费用报销").intent;
		assertEquals(FlowItempageActivity.class.getName(), open.getComponent().getClassName());
		// The flow screen is opened with flowListType 1 and the flow's id.
		assertEquals(1, open.getIntExtra("flowListType", 0));
		assertEquals(flow.getIntValue("id"), ((FlowItemDigest) open.getSerializableExtra("FlowItem")).getFlowId());
		open = tap(todo, list, "权限申请：研发部").intent;
		assertEquals(PermissionApprovalActivity.class.getName(), open.getComponent().getClassName());
		// Both extras are joined into one string, so a single assert checks them together.
		assertEquals("dealPermission " + items[2].get("id"), open.getStringExtra("permissionType") + " " + open.getIntExtra("refId", 0));
		open = tap(todo, list, "放假通知").intent;
		assertEquals(items[1].getIntValue("id"), open.getIntExtra("informId", 0));

		IntentForResult mail = tap(todo, list, "周报");
		assertEquals(EmailDetailActivity.class.getName(), mail.intent.getComponent().getClassName());
		assertEquals(items[0].getIntValue("id"), mail.intent.getIntExtra("emailId", 0));
		// The mail opens for a result with request code 41, so the list can reload when it
		// returns.
		assertEquals(41, mail.requestCode);
		// Building the detail screen is what marks the mail read on the server.
		Robolectric.buildActivity(EmailDetailActivity.class, mail.intent).setup();
		waitFor(() -> server.store().where("emailReceivers", "emailId", items[0].get("id")).get(0).getIntValue("readFlag") == 1);
		// Even a cancelled result makes the list reload. The read mail then leaves the waiting
		// list while the notice stays.
		shadowOf(todo).receiveResult(mail.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> !texts(list).contains("周报"));
		assertTrue(texts(list).contains("放假通知"));
		// The mail badge drops to 0 once nothing is unread.
		assertEquals(0L, (long) OfficeApplication.getInstance().getOfficePageBadge().getBadgeMap().get("email"));
	}

	/** The done list, opened from the waiting list's first row. */
	static DealedTodoActivity done() throws Exception {
		TodoActivity todo = Robolectric.buildActivity(TodoActivity.class).setup().get();
		final ListView list = MailTest.list(todo, R.id.lv_todo_list);
		waitFor(() -> texts(list).contains("已完成工作"));
		IntentForResult started = tap(todo, list, "已完成工作");
		// The done list is started with request code 20.
		assertEquals(20, started.requestCode);
		final DealedTodoActivity done = Robolectric.buildActivity(DealedTodoActivity.class, started.intent).setup().get();
		// Waits for the seeded mail, so callers can find its row at once.
		waitFor(() -> texts(MailTest.list(done, R.id.lv_dealedtodo_list)).contains("周报"));
		return done;
	}

	@Test
	public void doneTodosListSearchAndSwipeDelete() throws Exception {
		seed(true);
		LoginTest.login("zhangsan", "123456");
		final DealedTodoActivity done = done();
		final ListView list = MailTest.list(done, R.id.lv_dealedtodo_list);
		assertTrue(texts(list).containsAll(Arrays.asList("周报", "李四", "放假通知", "权限申请：研发部")));

		((EditText) done.findViewById(R.id.tv_search_view)).setText("通知");
		done.findViewById(R.id.btn_search_view).performClick();
		waitFor(() -> !texts(list).contains("周报"));
		assertEquals(Arrays.asList("放假通知", "王五"), texts(list).subList(0, 2));
		((EditText) done.findViewById(R.id.tv_search_view)).setText("周报");
		done.findViewById(R.id.btn_search_view).performClick();
		waitFor(() -> !texts(list).contains("放假通知"));
		// Clearing the search brings back every done item.
		done.findViewById(R.id.img_search_clear).performClick();
		waitFor(() -> texts(list).containsAll(Arrays.asList("周报", "李四", "放假通知", "权限申请：研发部")));

		int row = 0;
		while (!texts(list.getChildAt(row)).contains("周报")) row++;
		MailTest.swipeDelete(list, row);
		waitFor(() -> !texts(list).contains("周报") && server.store().rows("todoHides").size() == 1);
		assertTrue(texts(list).contains("放假通知"));
		// A freshly built done screen loads from the server again and still leaves the hidden mail
		// out.
		final ListView again = MailTest.list(Robolectric.buildActivity(DealedTodoActivity.class).setup().get(), R.id.lv_dealedtodo_list);
		waitFor(() -> texts(again).contains("放假通知"));
		assertFalse(texts(again).contains("周报"));
	}

	@Test
	public void deletingADoneTodoGoneMeanwhileIsRefused() throws Exception {
		JSONObject mail = seed(true)[0];
		LoginTest.login("zhangsan", "123456");
		ListView list = MailTest.list(done(), R.id.lv_dealedtodo_list);
		// The mail's receiver row is marked deleted after the list has loaded, so the row on
		// screen refers to a to-do that no longer exists.
		server.store().where("emailReceivers", "emailId", mail.get("id")).get(0).put("deleted", 1);
		int row = 0;
		while (!texts(list.getChildAt(row)).contains("周报")) row++;
		MailTest.swipeDelete(list, row);
		// The server refuses the delete. The row stays on screen and no hide record is written.
		waitFor(() -> "待办不存在".equals(lastToast()));
		assertTrue(texts(list).contains("周报"));
		assertTrue(server.store().rows("todoHides").isEmpty());
	}
}
