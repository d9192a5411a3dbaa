/*
 * Robolectric tests that drive the flow screens (home, lists, apply form and deal page) against
 * the in-process server from AppTestBase, then check both the text on screen and the rows in
 * server.store(). Each test logs in with LoginTest.login before it starts an activity, and logs in
 * again to switch user partway through. claim() writes a pending expense claim straight into the
 * store, and item() opens its detail page. apply() opens an apply form and waits until its rows
 * are built, and row() and right() then reach into those rows by index. Results are checked
 * through the stored JSON objects, the request log and the badge counts that badge() computes on
 * the server side.
 */
package com.qx.oa;

import static com.qx.oa.ContactsTest.click;
import static com.qx.oa.ContactsTest.rows;
import static com.qx.oa.ContactsTest.text;
import static com.qx.oa.InformTest.started;
import static com.qx.oa.MailTest.byText;
import static com.qx.oa.MailTest.list;
import static com.qx.oa.MailTest.shown;
import static com.qx.oa.PickersTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oa.controller.act.MultiSelectUserActivity;
import com.oa.controller.act.SingleSelectUserActivity;
import com.oa.controller.act.email.EmailFileSelectorActivity;
import com.oa.controller.act.flow.FlowApplyActivity;
import com.oa.controller.act.flow.FlowItempageActivity;
import com.oa.controller.act.flow.FlowMainpageActivity;
import com.oa.controller.act.flow.FlowNavActivity;
import com.oa.controller.act.flow.FlowSelectorActivity;
import com.oa.model.data.vo.digest.FlowItemDigest;
import com.oa.tree.UserNode;
import com.qx.oa.server.CoreServices;
import com.qx.oa.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Flow home and lists, applying for a flow, dealing one; the flow attachments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FlowTest extends AppTestBase {

	/** An expense claim (template 2) of zhangsan waiting for 赵敏, as applyFlow keeps it. */
	JSONObject claim() {
		// Passing true makes the fastjson object keep its keys in insertion order.
		JSONObject form = new JSONObject(true);
		form.put("param.form.amount", "860");
		form.put("param.form.date", "2015-03-02");
		form.put("param.form.reason", "出差车票");
		form.put("param.form.annex", "");
		JSONObject f = new JSONObject(true);
		// Template 2 is the expense claim, created by user 2 (张三) and now waiting on user 1. User
		// 1 is the one logged in as admin in the deal tests, and its flow_approve badge drops to 0
		// once it agrees.
		f.put("flowTemplateId", 2);
		f.put("createUserId", 2);
		f.put("createTime", Store.now());
		f.put("flowStatus", 1);
		f.put("curNodeId", 4);
		f.put("shouldDealUserId", 1);
		f.put("dealOperationCode", "Operation01");
		f.put("dealTime", Store.now());
		f.put("formData", form);
		// The store sets "id" on this same object and keeps it, so tests read f directly after a
		// deal to see the server's new flowStatus and shouldDealUserId.
		server.store().insert("flows", f);
		// The first approval record is the applicant's own submission, so the detail page shows 张三
		// and 提交申请 in its history.
		JSONObject n = new JSONObject(true);
		n.put("flowId", f.get("id"));
		n.put("dealUserId", 2);
		n.put("dealUserName", "张三");
		n.put("dealTime", Store.now());
		n.put("dealContent", "提交申请");
		n.put("flowTemplateNodeId", 3);
		n.put("dealOperationCode", "Operation01");
		server.store().insert("flowNodes", n);
		return f;
	}

	/**
	 * Takes child i of the form container, so each index is one form row in template order. For
	 * template 2 that order is amount, date, reason, annex, approver, notify.
	 */
	static ViewGroup row(Activity apply, int i) {
		return (ViewGroup) ((ViewGroup) apply.findViewById(R.id.MainLinearLayout)).getChildAt(i);
	}

	/**
	 * Reads the value shown on the right of a row. EditText is a TextView, so typed fields are
	 * read the same way as picked ones.
	 */
	static String right(Activity apply, int i) {
		return ((TextView) row(apply, i).findViewById(R.id.formwork_detail_right)).getText().toString();
	}

	/** The apply screen of a template, as FlowSelectorActivity starts it, once its form is built. */
	static FlowApplyActivity apply(int template, String name, int rows) throws Exception {
		// Passes the same two extras that the selector puts on its intent, as the first test
		// checks.
		final FlowApplyActivity a = start(FlowApplyActivity.class, new Intent().putExtra("FlowTemplateId", template).putExtra("FlowTemplateName", name));
		// The form is built asynchronously, so this waits for the template's expected row count: 6
		// for the expense claim, 8 for the leave form.
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.MainLinearLayout)).getChildCount() == rows);
		return a;
	}

	/**
	 * Reads one counter from the server's office-page badgeMap for the given user. For example,
	 * "flow_approve" is the number of flows waiting on that user and "flownotify" is the number of
	 * flows they are notified of.
	 */
	static long badge(Store st, int user, String key) {
		return CoreServices.officePageBadge(st, st.find("users", user)).getJSONObject("badgeMap").getLongValue(key);
	}

	static FlowItempageActivity item(JSONObject f, int listType) throws Exception {
		// Only the flow id from f ties this digest to the stored flow the page loads.
		FlowItemDigest digest = new FlowItemDigest(f.getIntValue("id"), "费用报销", "", "", "", "", 1, "", "", 1);
		final FlowItempageActivity a = start(FlowItempageActivity.class, new Intent().putExtra("flowListType", listType).putExtra("FlowItem", digest));
		// Waits until at least one form row exists, which means the flow detail has arrived from
		// the server.
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.ll_flowitem_form)).getChildCount() > 0);
		return a;
	}

	/**
	 * Goes from the flow home's submit button through category and template selection, fills in
	 * the expense form and submits it, first with an expired session and then successfully.
	 */
	@Test
	public void applyFromATemplateReachesTheApprover() throws Exception {
		LoginTest.login("zhangsan", "123456");
		FlowNavActivity nav = start(FlowNavActivity.class, new Intent());
		nav.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		FlowSelectorActivity selector = next(nav, FlowSelectorActivity.class);
		ListView categories = rows((ListView) selector.findViewById(R.id.newsList_column_left), 2);
		ListView templates = rows((ListView) selector.findViewById(R.id.newsList_formwork_right), 1);
		// Skips the first text of the decor view and checks the title, the two categories and the
		// leave template shown in the right-hand list.
		assertEquals("[新建流程, 行政类, 财务类, 请假申请]", texts(selector.getWindow().getDecorView()).subList(1, 5).toString());
		// Category 1 (财务类) switches the right-hand list to its single template, which is why
		// templates is waited on for 1 row again.
		click(categories, 1);
		click(rows(templates, 1), 0);
		Intent started = started(selector, FlowApplyActivity.class);
		assertEquals("2 费用报销", started.getIntExtra("FlowTemplateId", 0) + " " + started.getStringExtra("FlowTemplateName"));

		final FlowApplyActivity apply = apply(2, "费用报销", 6);
		assertTrue(shown(apply).containsAll(Arrays.asList("费用报销", "报销金额", "发生日期", "报销事由", "票据", "下一步   审批人", "知会人")));
		((EditText) row(apply, 0).findViewById(R.id.formwork_detail_right)).setText("860");
		((EditText) row(apply, 2).findViewById(R.id.formwork_detail_right)).setText("出差 车票");
		row(apply, 4).findViewById(R.id.imageView_right).performClick(); // the approver, from the amount
		// The approver is resolved asynchronously from the amount 860 typed into row 0.
		waitFor(() -> right(apply, 4).equals("赵敏"));
		row(apply, 5).findViewById(R.id.imageView_right).performClick();
		Intent notify = started(apply, MultiSelectUserActivity.class);
		assertEquals("选择知会人", notify.getStringExtra("title"));
		// Feeds back the picker's result as id and name strings, with user 5 as the notified
		// person.
		shadowOf(apply).receiveResult(notify, Activity.RESULT_OK, new Intent().putExtra("strNotifyUserIds", "5").putExtra("strNotifyNames", "陈静"));
		server.expireSessions(); // the upload answered 301 keeps the form
		apply.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		// After the failed upload the progress dialog closes but the activity stays open, so the
		// typed values survive for the retry.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(apply.isFinishing());
		LoginTest.login("zhangsan", "123456");
		apply.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(() -> apply.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
		JSONObject f = server.store().rows("flows").get(0);
		// The stored form keeps the reason exactly as typed, including its inner space.
		assertEquals("1 1 860 出差 车票", f.get("flowStatus") + " " + f.get("shouldDealUserId") + " "
				+ f.getJSONObject("formData").get("param.form.amount") + " " + f.getJSONObject("formData").get("param.form.reason"));
		assertTrue(server.log().toString().contains("POST https://api.oa.example/oaPlat/phone/applyFlow user=2"));
		// Submitting raises a flow_approve badge for the approver (user 1) and a flownotify badge
		// for the notified user 5.
		assertEquals(1, badge(server.store(), 1, "flow_approve"));
		assertEquals(1, badge(server.store(), 5, "flownotify"));
	}

	/**
	 * Walks the leave form's spinner, day counter, attachment popup and the manual approver picker
	 * that this template needs.
	 */
	@Test
	public void leaveFormWithMenuCounterAttachmentAndAPickedApprover() throws Exception {
		// The attachment is a real file under the app's local temp folder, so the upload sends its
		// contents.
		File ticket = new File(Constants.url.localPath + "temp/病历.txt");
		Files.write(ticket.toPath(), "病历".getBytes(StandardCharsets.UTF_8));
		LoginTest.login("zhangsan", "123456");
		final FlowApplyActivity apply = apply(1, "请假申请", 8);
		((Spinner) row(apply, 0).findViewById(R.id.formwork_detail_right)).setSelection(1); // 病假
		// Two taps take the day counter from 1 to 3, as the next assertion shows.
		row(apply, 3).findViewById(R.id.predict_days_plus).performClick();
		row(apply, 3).findViewById(R.id.predict_days_plus).performClick();
		assertEquals("3", right(apply, 3));
		EditText reason = (EditText) row(apply, 4).findViewById(R.id.formwork_detail_right);
		reason.setText("感冒");
		shadowOf(apply).setCurrentFocus(reason);
		row(apply, 5).findViewById(R.id.imageView_right).performClick();
		// Tapping the annex row opens a popup, and its file button starts the file selector whose
		// result is fed back below.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.img_accessory_file).performClick();
		shadowOf(apply).receiveResult(started(apply, EmailFileSelectorActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("selectedFile", ticket.getPath()));
		assertEquals("附件数:1", right(apply, 5));
		popup.dismiss();

		apply.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		// Without a picked approver, submit stops at this toast (with its trailing space) and
		// nothing is sent.
		assertEquals("下一步审批人不能为空 ", lastToast());
		row(apply, 6).findViewById(R.id.imageView_right).performClick();
		Intent approver = started(apply, SingleSelectUserActivity.class);
		assertEquals("选择审批人", approver.getStringExtra("title"));
		// The picked UserNode's id 3 becomes shouldDealUserId in the stored flow.
		shadowOf(apply).receiveResult(approver, Activity.RESULT_OK, new Intent().putExtra("selUser", new UserNode(3, "李四", null, 2, "")));
		assertEquals("李四", right(apply, 6));
		apply.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(() -> apply.isFinishing());
		JSONObject f = server.store().rows("flows").get(0);
		JSONObject form = f.getJSONObject("formData");
		// Spinner index 1 is stored as leaveType 2, and the counter's 3 is stored as days.
		assertEquals("3 2 3 感冒 病历.txt", f.get("shouldDealUserId") + " " + form.get("param.form.leaveType") + " " + form.get("param.form.days")
				+ " " + form.get("param.form.reason") + " " + form.get("param.form.annex"));
		JSONObject annex = f.getJSONArray("annexes").getJSONObject(0);
		// The server keeps the upload under path/realFileName, and its bytes match what was
		// written above.
		assertEquals("病历", new String(server.store().file(annex.getString("path") + "/" + annex.getString("realFileName")), StandardCharsets.UTF_8));
	}

	/**
	 * Row 3 of the admin's home list opens the seeded claim as an approver (flowListType 1). The
	 * applicant's own list is then filtered by search text.
	 */
	@Test
	public void homeListsPendingFlowsAndMyFlowsSearch() throws Exception {
		claim();
		LoginTest.login("admin", "admin123");
		FlowNavActivity nav = start(FlowNavActivity.class, new Intent());
		ListView pending = rows(list(nav, R.id.lv_common_list), 4);
		assertTrue(shown(nav).toString(), shown(nav).containsAll(Arrays.asList("流程", "我的流程", "已审批流程", "未处理流程", "费用报销", "申请人:", "张三")));
		click(pending, 3);
		Intent open = started(nav, FlowItempageActivity.class);
		assertEquals(1, open.getIntExtra("flowListType", -1));

		LoginTest.login("zhangsan", "123456");
		FlowMainpageActivity mine = start(FlowMainpageActivity.class, new Intent().putExtra("flowListType", 0));
		ListView list = rows(list(mine, R.id.lv_flowmainpage_listview), 2);
		assertTrue(shown(mine).containsAll(Arrays.asList("我的流程", "费用报销", "当前审批人:", "赵敏")));
		mine.findViewById(R.id.img_search_clear).performClick();
		rows(list, 2);
		((EditText) mine.findViewById(R.id.tv_search_view)).setText("请假");
		shadowOf(mine).setCurrentFocus(mine.findViewById(R.id.tv_search_view));
		mine.findViewById(R.id.btn_search_view).performClick();
		// A search with no match leaves one row showing 暂无.
		rows(list, 1);
		assertTrue(shown(mine).contains("暂无"));
		((EditText) mine.findViewById(R.id.tv_search_view)).setText("报销");
		mine.findViewById(R.id.btn_search_view).performClick();
		// Searching again or clearing the search brings back both rows.
		rows(list, 2);
		mine.findViewById(R.id.img_search_clear).performClick();
		rows(list, 2);
	}

	/**
	 * The approver agrees with a comment, which closes the flow. Both the approved list and the
	 * applicant's list then show it as 已完成.
	 */
	@Test
	public void approverAgreesAndTheApplicantSeesItDone() throws Exception {
		JSONObject f = claim();
		LoginTest.login("admin", "admin123");
		final FlowItempageActivity item = item(f, 1);
		assertTrue(shown(item).toString(), shown(item).containsAll(Arrays.asList("费用报销", "报销金额", "860", "审批记录", "张三", "提交申请", "同意", "退回修改", "拒绝")));
		// No next-approver row is shown for this deal.
		assertEquals(View.GONE, item.findViewById(R.id.rl_flowitem_approver).getVisibility());
		((EditText) item.findViewById(R.id.et_flowitem_content)).setText("同意报销");
		byText(item, "同意").performClick();
		waitFor(() -> item.isFinishing());
		assertEquals("处理成功", lastToast());
		assertEquals(Activity.RESULT_OK, shadowOf(item).getResultCode());
		// Agreeing here sets flowStatus 2 and clears shouldDealUserId to 0.
		assertEquals("2 0 Operation01", f.get("flowStatus") + " " + f.get("shouldDealUserId") + " " + f.get("dealOperationCode"));
		// The finished flow no longer counts toward the approver's flow_approve badge.
		assertEquals(0, badge(server.store(), 1, "flow_approve"));
		FlowMainpageActivity approved = start(FlowMainpageActivity.class, new Intent().putExtra("flowListType", 3));
		rows(list(approved, R.id.lv_flowmainpage_listview), 2);
		assertTrue(shown(approved).containsAll(Arrays.asList("已审批流程", "费用报销", "已完成")));

		LoginTest.login("zhangsan", "123456");
		final FlowMainpageActivity mine = start(FlowMainpageActivity.class, new Intent().putExtra("flowListType", 0));
		rows(list(mine, R.id.lv_flowmainpage_listview), 2);
		assertTrue(shown(mine).contains("已完成"));
	}

	/**
	 * Covers three steps in turn: a return that needs a comment, the applicant resubmitting from
	 * the deal page, and then a rejection.
	 */
	@Test
	public void returnedFlowGoesBackToTheApplicantAndIsRejectedAfterResubmission() throws Exception {
		JSONObject f = claim();
		LoginTest.login("admin", "admin123");
		final FlowItempageActivity back = item(f, 1);
		byText(back, "退回修改").performClick();
		// 退回修改 with an empty comment is refused with this toast, and the page stays open.
		assertEquals("请输入审批意见", lastToast());
		((EditText) back.findViewById(R.id.et_flowitem_content)).setText("请补充发票");
		byText(back, "退回修改").performClick();
		waitFor(() -> back.isFinishing());
		// A returned flow goes to status 0 and back to its creator, user 2.
		assertEquals("0 2", f.get("flowStatus") + " " + f.get("shouldDealUserId"));

		LoginTest.login("zhangsan", "123456");
		FlowNavActivity nav = start(FlowNavActivity.class, new Intent());
		rows(list(nav, R.id.lv_common_list), 4);
		final FlowItempageActivity again = item(f, 1);
		assertTrue(shown(again).toString(), shown(again).contains("请补充发票"));
		byText(again, "同意").performClick();
		waitFor(() -> again.isFinishing());
		// The applicant's 同意 resubmits the flow without a comment and puts it back on user 1.
		assertEquals("1 1", f.get("flowStatus") + " " + f.get("shouldDealUserId"));

		LoginTest.login("admin", "admin123");
		final FlowItempageActivity reject = item(f, 1);
		((EditText) reject.findViewById(R.id.et_flowitem_content)).setText("超出预算");
		byText(reject, "拒绝").performClick();
		waitFor(() -> reject.isFinishing());
		LoginTest.login("zhangsan", "123456");
		FlowMainpageActivity mine = start(FlowMainpageActivity.class, new Intent().putExtra("flowListType", 0));
		rows(list(mine, R.id.lv_flowmainpage_listview), 2);
		assertTrue(shown(mine).contains("被拒绝"));
	}

	/**
	 * A notified user opens the flow read-only, which marks the notice read. A user with no part
	 * in the flow is refused.
	 */
	@Test
	public void notifiedUserReadsTheFlowButCannotDealIt() throws Exception {
		JSONObject f = claim();
		JSONObject note = new JSONObject(true);
		note.put("flowId", f.get("id"));
		note.put("userId", 5);
		note.put("readFlag", 0);
		server.store().insert("flowNotifies", note);
		LoginTest.login("chenjing", "123456");
		FlowNavActivity nav = start(FlowNavActivity.class, new Intent());
		ListView pending = rows(list(nav, R.id.lv_common_list), 4);
		click(pending, 3);
		Intent open = started(nav, FlowItempageActivity.class);
		// Opened from a notice, the flow gets flowListType 2 rather than the approver's 1.
		assertEquals(2, open.getIntExtra("flowListType", -1));
		final FlowItempageActivity item = start(FlowItempageActivity.class, open);
		// The notice row is the stored object itself, so its readFlag shows the server marking it
		// read. The 4 form rows are the claim's amount, date, reason and annex.
		waitFor(() -> note.getIntValue("readFlag") == 1 && ((ViewGroup) item.findViewById(R.id.ll_flowitem_form)).getChildCount() == 4);
		assertEquals(View.GONE, item.findViewById(R.id.ll_flowitem_deal).getVisibility());
		// Returning to the home list reloads it, and the read notice no longer takes a row, so the
		// count falls from 4 to 3.
		shadowOf(nav).receiveResult(open, Activity.RESULT_CANCELED, null);
		rows(pending, 3);

		LoginTest.login("wangwu", "123456");
		start(FlowItempageActivity.class, open);
		// The same intent opened by wangwu loads nothing and ends in this refusal toast.
		waitFor(() -> "无权查看此流程".equals(lastToast()));
	}

	@Test
	public void autoApproverNeedsItsFormValue() throws Exception {
		LoginTest.login("zhangsan", "123456");
		FlowApplyActivity apply = apply(2, "费用报销", 6);
		row(apply, 4).findViewById(R.id.imageView_right).performClick();
		// The auto approver is resolved from the amount, so with no amount it only asks for one.
		waitFor(() -> "请先填写报销金额".equals(lastToast()));
		apply.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals("下一步审批人不能为空 ", lastToast());
		// Because the submit was refused, no flow was created.
		assertTrue(server.store().rows("flows").isEmpty());
	}
}
