/*
 * Tests the user and department tree pickers and the permission request flow: apply, approve, and
 * refuse. start builds any activity from an intent and is also used by MailTest. applied runs the
 * whole application as zhangsan and returns the one permissionFlows row. The approval tests then
 * open that row by its id as admin or as the applicant, and watch its status change in the same
 * stored object.
 */
package com.qx.oa;

import static com.qx.oa.ContactsTest.click;
import static com.qx.oa.ContactsTest.rows;
import static com.qx.oa.ContactsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.oa.controller.act.MultiSelectDepActivity;
import com.oa.controller.act.MultiSelectUserActivity;
import com.oa.controller.act.PermissionApplyActivity;
import com.oa.controller.act.PermissionApprovalActivity;
import com.oa.controller.act.SingleSelectUserActivity;
import com.oa.tree.TreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** User and department pickers, permission requests: apply, approve, refuse. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends AppTestBase {

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass overrides any component in the intent, so both bare intents and intents
		// captured from getNextStartedActivity work. setup drives the activity to a resumed,
		// visible state.
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	static ListView tree(Activity a, int n) throws Exception {
		// Waits until the tree list shows n rows before returning it.
		return rows((ListView) a.findViewById(R.id.contacts_dep_listview), n);
	}

	/** Presses the check box at the right of a tree row. */
	static void check(ListView list, int position) throws Exception {
		// position is a child index, which matches the adapter position only while the list is
		// scrolled to the top.
		list.getChildAt(position).findViewById(R.id.img_tree_right).performClick();
	}

	@Test
	public void multiSelectUsersReturnsTheCheckedUsers() throws Exception {
		LoginTest.login("zhangsan", "123456");
		MultiSelectUserActivity pick = start(MultiSelectUserActivity.class,
				new Intent().putExtra("title", "选择通知人").putExtra("strNotifyUserIds", "3"));
		ListView list = tree(pick, 5);
		// The first screen shows the title, the OK button, the company root, the user 赵敏 at the
		// root, and three closed departments.
		assertEquals("[选择通知人, 确定, 启星科技, 赵敏, 研发部, 市场部, 行政人事部]", texts(pick.getWindow().getDecorView()).toString());
		// Opening 研发部 inserts 张三 and 李四 after it, giving 7 rows: 启星科技, 赵敏, 研发部, 张三, 李四, 市场部,
		// 行政人事部.
		click(list, 2); // 研发部 opens: 张三, 李四 (passed in, checked)
		list = tree(pick, 7);
		assertEquals("研发部", texts(list.getChildAt(2)).get(0));
		click(list, 3); // 张三
		check(list, 5); // the whole 市场部: 王五
		pick.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent result = shadowOf(pick).getResultIntent();
		// Ids 2 (张三), 3 (李四) and 4 (王五) come back in the same order as the names.
		assertEquals("2,3,4", result.getStringExtra("strNotifyUserIds"));
		assertEquals("张三,李四,王五", result.getStringExtra("strNotifyNames"));
		assertEquals("张三,李四,王五", result.getStringExtra("strNotifyNameList"));
	}

	@Test
	public void singleSelectUserReturnsTheTappedUser() throws Exception {
		LoginTest.login("zhangsan", "123456");
		SingleSelectUserActivity pick = start(SingleSelectUserActivity.class, new Intent().putExtra("title", "选择审批人"));
		ListView list = tree(pick, 5);
		click(list, 3); // 市场部 opens: 王五
		// After 市场部 opens, the rows are 启星科技, 赵敏, 研发部, 市场部, 王五, 行政人事部, so position 4 is 王五.
		list = tree(pick, 6);
		click(list, 4);
		// Tapping a user returns at once, without pressing the OK button.
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		TreeNode user = (TreeNode) shadowOf(pick).getResultIntent().getSerializableExtra("selUser");
		assertEquals(4, user.getId());
		assertEquals("王五", user.getName());
	}

	/** The customer screens' start: {permissionType}; the range comes from the department picker. */
	private PermissionApplyActivity applyWithRange() throws Exception {
		// The screen shows the passed permissionType unchanged.
		PermissionApplyActivity apply = start(PermissionApplyActivity.class, new Intent().putExtra("permissionType", "查看客户信息、客户拜访"));
		assertEquals("查看客户信息、客户拜访", text(apply, R.id.tv_permission_apply_type_content));
		apply.findViewById(R.id.rl_permission_apply_range).performClick();
		Intent started = shadowOf(apply).getNextStartedActivity();
		// No range is chosen yet, so the picker gets an empty selection.
		assertEquals("", started.getStringExtra("strSelDepIds"));
		MultiSelectDepActivity deps = start(MultiSelectDepActivity.class, started);
		// The department picker lists the company and its three departments; rows 1 and 2 are 研发部
		// and 市场部.
		ListView list = tree(deps, 4);
		assertEquals("[取消, 选择部门, 确定, 启星科技, 研发部, 市场部, 行政人事部]", texts(deps.getWindow().getDecorView()).toString());
		check(list, 1);
		check(list, 2);
		deps.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		Intent result = shadowOf(deps).getResultIntent();
		// strSelDepIds holds one flag per department in row order, while strNotifyDepIds holds the
		// checked ids, 2 and 3.
		assertEquals("[1, 1, 0]", result.getStringExtra("strSelDepIds"));
		assertEquals("2,3", result.getStringExtra("strNotifyDepIds"));
		shadowOf(apply).receiveResult(started, shadowOf(deps).getResultCode(), result);
		assertEquals("研发部,市场部", text(apply, R.id.tv_permission_apply_range_content));
		return apply;
	}

	private PermissionApprovalActivity approval(String type, int refId) throws Exception {
		final PermissionApprovalActivity a = start(PermissionApprovalActivity.class,
				new Intent().putExtra("permissionType", type).putExtra("refId", refId));
		// The reason text fills in only after the flow loads from the server, so it marks the
		// screen as ready.
		waitFor(() -> text(a, R.id.tv_permission_approval_reason_content).length() > 0);
		return a;
	}

	private JSONObject applied() throws Exception {
		LoginTest.login("zhangsan", "123456");
		final PermissionApplyActivity apply = applyWithRange();
		((EditText) apply.findViewById(R.id.tv_permission_apply_reason)).setText("跟进研发和市场的客户");
		apply.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(() -> apply.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
		List<JSONObject> flows = server.store().rows("permissionFlows");
		// Exactly one flow row proves a single submit stored a single request.
		assertEquals(1, flows.size());
		return flows.get(0);
	}

	@Test
	public void applyThenTheApproverPasses() throws Exception {
		JSONObject flow = applied();
		// The new flow stores departments 2,3, the reason, status 0 (pending) and dealUserId 1.
		// The applicant's view shows dealUserId 1 as approver 赵敏, and this test logs in as admin
		// to deal with it.
		assertEquals("{2,3,跟进研发和市场的客户,0,1}", "{" + flow.get("depIds") + "," + flow.get("applyReason") + ","
				+ flow.get("status") + "," + flow.get("dealUserId") + "}");

		LoginTest.login("admin", "admin123");
		final PermissionApprovalActivity deal = approval("dealPermission", flow.getIntValue("id"));
		assertEquals("权限审批", text(deal, R.id.txt_navigatiobar_title));
		assertEquals("申请人:", text(deal, R.id.tv_permission_approval_user_title));
		assertEquals("张三", text(deal, R.id.tv_permission_approval_user_content));
		// The approval screen drops the 查看 prefix from the type and joins the departments with 、.
		assertEquals("客户信息、客户拜访", text(deal, R.id.tv_permission_approval_type_content));
		assertEquals("研发部、市场部", text(deal, R.id.tv_permission_approval_range_content));
		assertEquals(View.VISIBLE, deal.findViewById(R.id.ll_permission_approval_ops).getVisibility());
		deal.findViewById(R.id.ll_permission_approval_op_ok).performClick();
		waitFor(() -> deal.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(deal).getResultCode());
		// Approving sets the flow status to 1.
		assertEquals(1, flow.getIntValue("status"));
		List<JSONObject> grants = server.store().filter("resOpRelations", r -> r.getIntValue("userId") == 2);
		assertEquals(1, grants.size());
		// Approval creates one grant for user 2 with resource 18, operation 1 and the departments
		// from the request.
		assertEquals("18/1 2,3", grants.get(0).get("resourceId") + "/" + grants.get(0).get("operationId") + " " + grants.get(0).get("depIds"));
	}

	@Test
	public void refusedRequestShowsToTheApplicant() throws Exception {
		JSONObject flow = applied();
		// the applicant may not deal with the own request
		final PermissionApprovalActivity own = approval("applyPermission", flow.getIntValue("id"));
		assertEquals("审批人:", text(own, R.id.tv_permission_approval_user_title));
		assertEquals("赵敏", text(own, R.id.tv_permission_approval_user_content));
		assertEquals(View.GONE, own.findViewById(R.id.ll_permission_approval_ops).getVisibility());
		assertEquals(0, flow.getIntValue("status"));

		LoginTest.login("admin", "admin123");
		final PermissionApprovalActivity deal = approval("dealPermission", flow.getIntValue("id"));
		deal.findViewById(R.id.ll_permission_approval_op_refuse).performClick();
		waitFor(() -> deal.isFinishing());
		// Refusing sets status 2 and creates no grant.
		assertEquals(2, flow.getIntValue("status"));
		assertTrue(server.store().filter("resOpRelations", r -> r.getIntValue("userId") == 2).isEmpty());

		LoginTest.login("zhangsan", "123456");
		PermissionApprovalActivity seen = approval("applyPermission", flow.getIntValue("id"));
		// The applicant's view reports the refusal through the status text.
		assertEquals("审批被拒绝", text(seen, R.id.tv_permission_approval_state_content));
		assertEquals(View.GONE, seen.findViewById(R.id.ll_permission_approval_ops).getVisibility());
	}

	@Test
	public void applyRefusesAMissingRangeOrReason() throws Exception {
		LoginTest.login("zhangsan", "123456");
		PermissionApplyActivity apply = start(PermissionApplyActivity.class, new Intent().putExtra("permissionType", "查看客户信息、客户拜访"));
		// The range is checked first, so an empty form reports the missing range before the
		// missing reason.
		apply.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals("请选择查看范围", lastToast());
		apply = applyWithRange();
		apply.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals("请输入申请理由", lastToast());
		// Neither refused submit reached the server.
		assertTrue(server.store().rows("permissionFlows").isEmpty());
	}
}
