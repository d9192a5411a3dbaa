/*
 * Tests customer visits from adding to statistics. It uses CustomerTest's helpers, and the
 * PhoneGeocoder shadow supplies the device location and address. start builds any screen straight
 * from an intent with the extras a caller would pass. visit seeds a submitted visit together with
 * the follow-up log of type 2 that points at it, matching what a real submit leaves in the store.
 */
package com.qx.oa;

import static com.qx.oa.CustomerTest.back;
import static com.qx.oa.CustomerTest.clickRow;
import static com.qx.oa.CustomerTest.confirm;
import static com.qx.oa.CustomerTest.customer;
import static com.qx.oa.CustomerTest.dialog;
import static com.qx.oa.CustomerTest.list;
import static com.qx.oa.CustomerTest.row;
import static com.qx.oa.CustomerTest.shown;
import static com.qx.oa.CustomerTest.submit;
import static com.qx.oa.CustomerTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oa.controller.act.customer.CustomerListActivity;
import com.oa.controller.act.customervisit.CommentListActivity;
import com.oa.controller.act.customervisit.CustomerVisitAddActivity;
import com.oa.controller.act.customervisit.CustomerVisitCheckListActivity;
import com.oa.controller.act.customervisit.CustomerVisitDetailActivity;
import com.oa.controller.act.customervisit.CustomerVisitListActivity;
import com.oa.controller.act.customervisit.CustomerVisitStatActivity;
import com.qx.oa.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Visit add / draft / submit, my visits with likes and comments, statistics and reply notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CustomerTest.PhoneGeocoder.class)
public class VisitTest extends AppTestBase {

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass replaces any component already in the intent. The intent itself is changed, and
		// that same intent starts the activity.
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** A submitted visit of the user to the customer, with its follow-up log. */
	static JSONObject visit(Store st, JSONObject customer, int user, String text) {
		JSONObject v = new JSONObject();
		v.put("customerId", customer.get("id"));
		v.put("createUserId", user);
		v.put("createTime", Store.now());
		v.put("summaryText", text);
		v.put("geoCoder", "北京市海淀区知春路");
		v.put("picUrlList", new JSONArray());
		// isDraft 0 marks the visit as submitted. A saved draft has no follow-up log, as the first
		// test checks.
		v.put("isDraft", 0);
		st.insert("customerVisits", v);
		JSONObject log = new JSONObject();
		log.put("customerId", customer.get("id"));
		// Type 2 and entityId tie the log to this visit.
		log.put("type", 2);
		log.put("entityId", v.get("id"));
		log.put("log", text);
		log.put("createUserId", user);
		log.put("createTime", v.get("createTime"));
		st.insert("customerCommLogs", log);
		return v;
	}

	@Test
	public void savesADraftThenSubmitsItWithAPhoto() throws Exception {
		JSONObject c = customer(server.store(), "启明科技", "116.347", "39.983", 2);
		// The phone is placed 0.01 degrees of longitude west of the customer.
		CustomerTest.placePhone(39.983, 116.337);
		LoginTest.login("zhangsan", "123456");
		CustomerVisitAddActivity fresh = start(CustomerVisitAddActivity.class, new Intent());
		fresh.findViewById(R.id.rl_customervisit_add_customer).performClick();
		Intent pick = startedIntent(fresh);
		// The customer picker starts with fromActivity 61.
		assertEquals(CustomerListActivity.class.getName() + " 61", pick.getComponent().getClassName() + " " + pick.getIntExtra("fromActivity", 0));
		// A second add screen is built with the extras the picker's return would supply.
		CustomerVisitAddActivity add = start(CustomerVisitAddActivity.class,
				new Intent().putExtra("customerId", c.getIntValue("id")).putExtra("customerName", "启明科技"));
		// The address shows the phone's coordinates to four decimal places.
		waitFor(() -> shown(add).contains("北京市海淀区(39.9830,116.3370)"));
		assertTrue(shown(add).contains("启明科技"));
		// Submitting without a summary is refused with a toast.
		submit(add);
		assertEquals("请输入拜访总结", lastToast());
		type(add, R.id.tv_customervisit_add_summary, "初步沟通");
		// Saving a draft finishes the screen with isDraft true. The store row has isDraft 1, and
		// no follow-up log is written.
		add.findViewById(R.id.rl_customervisit_add_savedraft).performClick();
		waitFor(add::isFinishing);
		assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("isDraft", false));
		JSONObject v = server.store().findBy("customerVisits", "customerId", c.get("id"));
		assertEquals("1 初步沟通 北京市海淀区(39.9830,116.3370) 39.983", v.get("isDraft") + " " + v.get("summaryText") + " "
				+ v.get("geoCoder") + " " + v.get("latitude"));
		assertTrue(server.store().rows("customerCommLogs").isEmpty());

		CustomerVisitListActivity visits = start(CustomerVisitListActivity.class, new Intent());
		// The draft row's label ends in two spaces, and the wait matches that exact text.
		waitFor(() -> shown(visits).contains("草稿  "));
		clickRow(list(visits, R.id.lv_common_list), 1);
		CustomerVisitAddActivity draft = next(visits, CustomerVisitAddActivity.class);
		assertTrue(shown(draft).containsAll(Arrays.asList("删除草稿", "初步沟通", "启明科技")));
		type(draft, R.id.tv_customervisit_add_summary, "初步沟通, 约定下周演示");
		// The photo is taken through the button tagged "addbtn" and the first item of its dialog.
		CustomerTest.takePhoto(draft, () -> {
			draft.findViewById(R.id.ll_customervisit_add_photolist).findViewWithTag("addbtn").performClick();
			shadowOf(dialog()).clickOnItem(0);
		});
		submit(draft);
		// Going back hands the result to the list, which then shows the edited summary.
		back(draft, visits);
		assertFalse(shadowOf(draft).getResultIntent().getBooleanExtra("isDraft", true));
		waitFor(() -> shown(visits).contains("初步沟通, 约定下周演示"));
		// v is not fetched again, so this relies on the store updating the same record object it
		// returned.
		assertEquals(0, v.getIntValue("isDraft"));
		String pic = v.getJSONArray("picUrlList").getString(0);
		assertTrue(pic, pic.startsWith("upload/customervisit/") && server.store().file(pic).length > 0);
		// Submitting writes the type-2 follow-up log holding the final summary.
		JSONObject log = server.store().findBy("customerCommLogs", "entityId", v.get("id"));
		assertEquals("2 初步沟通, 约定下周演示", log.get("type") + " " + log.get("log"));
	}

	@Test
	public void aDraftIsDeletedFromItsScreen() throws Exception {
		JSONObject c = customer(server.store(), "启明科技", "116.347", "39.983", 2);
		JSONObject v = visit(server.store(), c, 2, "草稿内容");
		// Flagging the seeded visit as a draft after insert makes it open in draft mode.
		v.put("isDraft", 1);
		LoginTest.login("zhangsan", "123456");
		CustomerVisitAddActivity draft = start(CustomerVisitAddActivity.class,
				new Intent().putExtra("customerVisitId", v.getIntValue("id")).putExtra("fromActivity", 21));
		waitFor(() -> shown(draft).contains("删除草稿"));
		// On a draft, this button deletes the draft instead of saving it.
		draft.findViewById(R.id.rl_customervisit_add_savedraft).performClick();
		waitFor(draft::isFinishing);
		assertNull(server.store().find("customerVisits", v.get("id")));
	}

	@Test
	public void myVisitIsLikedCommentedAndDeleted() throws Exception {
		JSONObject c = customer(server.store(), "启明科技", "116.347", "39.983", 2);
		JSONObject v = visit(server.store(), c, 2, "拜访了启明科技");
		LoginTest.login("zhangsan", "123456");
		CustomerVisitListActivity visits = start(CustomerVisitListActivity.class, new Intent());
		waitFor(() -> shown(visits).contains("拜访了启明科技"));
		// Liking from the list updates the row's count to "1" and writes a reply record with like
		// 1.
		row(list(visits, R.id.lv_common_list), 1).findViewById(R.id.ll_customervisit_item_record_like).performClick();
		waitFor(() -> "1".equals(((TextView) row(list(visits, R.id.lv_common_list), 1)
				.findViewById(R.id.tv_customervisit_item_record_like)).getText().toString()));
		assertEquals(1, server.store().where("customerVisitReplies", "like", 1).size());

		clickRow(list(visits, R.id.lv_common_list), 1);
		// Item 2 of the row's dialog opens the detail screen.
		shadowOf(dialog()).clickOnItem(2);
		CustomerVisitDetailActivity detail = next(visits, CustomerVisitDetailActivity.class);
		TextView likers = (TextView) detail.findViewById(R.id.tv_customervisit_detail_likelist);
		waitFor(likers::isShown);
		assertTrue(likers.getText().toString(), likers.getText().toString().startsWith("张三 赞过"));
		assertTrue(shown(detail).containsAll(Arrays.asList("拜访了启明科技", "启明科技", "1", "0")));
		type(detail, R.id.tv_customervisit_detail_sendmessage, "很好的进展");
		detail.findViewById(R.id.btn_customervisit_detail_send).performClick();
		waitFor(() -> shown(detail).contains("张三：很好的进展"));
		// Comments go into the same reply table with like 0, addressed to the visit's author.
		JSONObject reply = server.store().where("customerVisitReplies", "like", 0).get(0);
		assertEquals("很好的进展 2", reply.get("content") + " " + reply.get("toUserId"));
		// A second like click removes the like, which hides the likers line.
		detail.findViewById(R.id.ll_customervisit_detail_like).performClick();
		waitFor(() -> !likers.isShown());
		assertTrue(server.store().where("customerVisitReplies", "like", 1).isEmpty());
		((android.view.ViewGroup) detail.findViewById(R.id.ll_customervisit_detail_commentlist)).getChildAt(0).performClick();
		shadowOf(dialog()).clickOnItem(0);
		waitFor(() -> server.store().rows("customerVisitReplies").isEmpty());

		clickRow(list(visits, R.id.lv_common_list), 1);
		// Item 1 deletes the visit after confirmation. Its follow-up log goes too.
		shadowOf(dialog()).clickOnItem(1);
		confirm();
		waitFor(() -> !shown(visits).contains("拜访了启明科技"));
		assertNull(server.store().find("customerVisits", v.get("id")));
		assertTrue(server.store().rows("customerCommLogs").isEmpty());
	}

	@Test
	public void statisticsOfOthersVisitsAndReplyNotifications() throws Exception {
		Store st = server.store();
		JSONObject c = customer(st, "李四的客户", "116.337", "39.983", 3);
		visit(st, c, 3, "李四拜访了客户");
		JSONObject grant = new JSONObject();
		grant.put("userId", 2);
		grant.put("resourceId", 18);
		grant.put("operationId", 1);
		grant.put("depIds", "2");
		// Without this grant the statistics screen shows a permission request instead, as the last
		// test shows.
		st.insert("resOpRelations", grant);
		LoginTest.login("zhangsan", "123456");
		CustomerVisitCheckListActivity check = start(CustomerVisitCheckListActivity.class, new Intent());
		waitFor(() -> shown(check).contains("拜访1次"));
		clickRow(list(check, R.id.lv_customer_checked), 1);
		CustomerVisitStatActivity day = next(check, CustomerVisitStatActivity.class);
		// The day screen gets today's date, the first ten characters of Store.now().
		assertEquals(Store.now().substring(0, 10), day.getIntent().getStringExtra("issueDate"));
		waitFor(() -> shown(day).contains("李四拜访了客户"));
		clickRow(list(day, R.id.lv_common_list), 1);
		CustomerVisitDetailActivity detail = next(day, CustomerVisitDetailActivity.class);
		waitFor(() -> shown(detail).contains("李四拜访了客户"));
		type(detail, R.id.tv_customervisit_detail_sendmessage, "请分享报价");
		detail.findViewById(R.id.btn_customervisit_detail_send).performClick();
		waitFor(() -> st.rows("customerVisitReplies").size() == 1);

		// The visit's author logs in and sees the unread comment as a tip.
		CustomerListActivity list = CustomerTest.openList("lisi", "123456");
		waitFor(() -> shown(list).contains("1条新消息"));
		list.findViewById(R.id.ll_common_tip).performClick();
		CommentListActivity comments = next(list, CommentListActivity.class);
		waitFor(() -> shown(comments).contains("请分享报价"));
		assertTrue(shown(comments).containsAll(Arrays.asList("张三", "李四拜访了客户", "查看更早的消息...")));
		JSONObject reply = st.rows("customerVisitReplies").get(0);
		// Opening the comments marks the reply read. Submitting clears it, and then the tip goes
		// away.
		assertEquals(1, reply.getIntValue("readFlag"));
		submit(comments);
		back(comments, list);
		waitFor(() -> !shown(list).contains("1条新消息"));
		assertEquals(1, reply.getIntValue("cleared"));
	}

	@Test
	public void statisticsAreRefusedWith107001AndShowAPendingRequest() throws Exception {
		LoginTest.login("zhangsan", "123456");
		CustomerVisitCheckListActivity check = start(CustomerVisitCheckListActivity.class, new Intent());
		// Without a grant, the server's refusal shows the permission panel, whose button asks for
		// the listed permission.
		waitFor(() -> check.findViewById(R.id.ll_customer_checked_permission).isShown());
		check.findViewById(R.id.btn_customer_checked_permission).performClick();
		assertEquals("查看客户信息、客户拜访", shadowOf(check).getNextStartedActivity().getStringExtra("permissionType"));

		// A pending type-1 permission flow from user 2 makes the button show that the request is
		// pending.
		JSONObject flow = new JSONObject();
		flow.put("createUserId", 2);
		flow.put("type", 1);
		flow.put("status", 0);
		server.store().insert("permissionFlows", flow);
		CustomerVisitCheckListActivity pending = start(CustomerVisitCheckListActivity.class, new Intent());
		Button button = (Button) pending.findViewById(R.id.btn_customer_checked_permission);
		waitFor(() -> "正在申请中".equals(button.getText().toString()));
		List<String> texts = shown(pending);
		// No statistics are shown while the request is pending.
		assertFalse(texts.contains("拜访1次"));
	}
}
