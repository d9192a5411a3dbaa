/*
 * Drives the goal screens under Robolectric against the in-process server and checks both the rows
 * shown and the goals and goalActionLogs rows in the store. goal() seeds goals with a chosen
 * creator, executor, status, progress and weight; the tests show status 0 as 已暂停, 1 as a new
 * sub-goal, 2 as 待审批, 3 as 执行中, 4 as 待认可 and 5 after the progress is confirmed. openList, newGoal
 * and split walk the screens as a user would, and every started() call records its request in the
 * shared req slot so finishInto can hand the result back to the opener. split() overwrites req[0]
 * with its own request, so a caller that must later return to the list saves that request first.
 */
package com.qx.oa;

import static com.qx.oa.CheckInTest.finishInto;
import static com.qx.oa.CheckInTest.loginAs;
import static com.qx.oa.CheckInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oa.controller.act.MultiSelectUserActivity;
import com.oa.controller.act.goal.GoalActionLogActivity;
import com.oa.controller.act.goal.GoalDetailActivity;
import com.oa.controller.act.goal.GoalJoinDetailActivity;
import com.oa.controller.act.goal.GoalListActivity;
import com.oa.controller.act.goal.GoalPlanExplainActivity;
import com.oa.controller.act.goal.GoalSourceActivity;
import com.oa.controller.act.goal.GoalSubDetailActivity;
import com.oa.controller.act.goal.GoalSubWriteActivity;
import com.oa.controller.act.goal.GoalWriteActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.qx.oa.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** Goal lists and search, create and split, sub-goal approval, goal details and progress. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall phone: every row of these short lists on screen
public class GoalTest extends AppTestBase {
	/**
	 * One-slot holder that started() fills with the latest request, read back for request codes
	 * and for finishInto.
	 */
	final ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];

	/** A goal row as the stand-in keeps it (dates: this month). */
	int goal(int parentId, String name, int creator, int executor, int status, int progress, int weight) {
		// Store.now() starts with the yyyy-MM-dd date, so its first ten characters are today.
		String today = Store.now().substring(0, 10);
		JSONObject g = new JSONObject(true);
		g.put("parentId", parentId);
		g.put("name", name);
		g.put("memo", "");
		g.put("startTime", today + " 00:00:00");
		// Seeded goals run from today's start to the end of the day 30 days on, the same range
		// newGoal picks.
		g.put("endTime", day(30) + " 23:59:59");
		g.put("createUserId", creator);
		g.put("actionUserId", executor);
		g.put("kpiWeight", weight);
		g.put("proportion", weight);
		// 86400 is also what a sub-goal created with 24 typed in its frequency field is stored
		// with (24 × 3600), as one test asserts.
		g.put("reportFreq", 86400);
		g.put("progress", progress);
		g.put("status", status);
		g.put("detail", "");
		g.put("createTime", Store.now());
		// The insert returns the stored row with its new id, which callers use as a parentId or to
		// find the row again.
		return server.store().insert("goals", g).getIntValue("id");
	}

	JSONObject row(int id) {
		return server.store().find("goals", id);
	}

	/**
	 * Formats a date n days from today as yyyy-MM-dd; n may be negative.
	 */
	static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return Store.format(c.getTime()).substring(0, 10);
	}

	/** The goal list as the office menu opens it, on a tab (0 joined, 1 mine, 2 to approve), with n rows. */
	GoalListActivity openList(int tab, int n) throws Exception {
		// setup() takes the list through its whole start; answered() is called before any tab is
		// switched.
		GoalListActivity list = Robolectric.buildActivity(GoalListActivity.class, new Intent()).setup().get();
		answered(list);
		if (tab != 0) {
			// Index 0 of the array is never read, since tab 0 is the list's default and needs no
			// click.
			list.findViewById(new int[] {0, R.id.btn_goallist_mygoal, R.id.btn_goallist_approval}[tab]).performClick();
		}
		rows(list, n);
		return list;
	}

	/** Waits for the list to show n data rows (after the pull header), the first one showing these texts. */
	static ListView rows(Activity a, final int n, final String... first) throws Exception {
		// Child 0 and adapter item 0 are the pull-to-refresh header, so n data rows means n + 1.
		final ListView list = refreshable(a, R.id.lv_goal_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Requiring every row to be laid out relies on the tall h1200dp screen; with n 0
				// only the count is checked, and child 1 is the first data row.
				return list.getAdapter() != null && list.getAdapter().getCount() == n + 1 && (n == 0 || list.getChildCount() == n + 1
						&& texts(list.getChildAt(1)).containsAll(Arrays.asList(first)));
			}
		});
		return list;
	}

	static ListView refreshable(Activity a, int id) {
		return (ListView) ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
	}

	static void waitForText(final View view, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(view).contains(text);
			}
		});
	}

	/** Taps the operation tile with this text in the bar. */
	static void tap(Activity a, int bar, String text) {
		// Finds the tile by the text of its tv_goal_op label; when none matches it fails with the
		// bar's texts, so a missing operation fails at once.
		ViewGroup op = (ViewGroup) a.findViewById(bar);
		for (int i = 0; i < op.getChildCount(); i++) {
			if (text.equals(((TextView) op.getChildAt(i).findViewById(R.id.tv_goal_op)).getText().toString())) {
				op.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no " + text + " in " + texts(op));
	}

	/** Taps the date row and picks the date in the dialog it opens. */
	static void pickDate(Activity a, int row, String date) {
		a.findViewById(row).performClick();
		// The tap opens a DatePickerDialog, read back as the latest dialog.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = date.split("-");
		// Months are zero-based, so a yyyy-03-02 date becomes updateDate(yyyy, 2, 2).
		d.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the screen handle the picked date before the caller reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** From the list's my-goals tab: the new-goal form with theme, dates and remark filled in. */
	GoalWriteActivity newGoal(GoalListActivity list) throws Exception {
		// The list's submit button opens the new-goal form with request code 82.
		list.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		GoalWriteActivity write = started(list, GoalWriteActivity.class, req);
		assertEquals(82, req[0].requestCode);
		type(write, R.id.tv_goal_write_theme_name, "新品上市");
		pickDate(write, R.id.rl_goal_write_starttime, day(0));
		pickDate(write, R.id.rl_goal_write_endtime, day(30));
		type(write, R.id.tv_goal_write_remark, "第三季度");
		return write;
	}

	/** 拆分: the sub-goal form with the users picked in the tree rows given, and its numbers. */
	GoalSubWriteActivity split(GoalWriteActivity write, String theme, int[] openRows, int[] checkRows) throws Exception {
		// The op row opens the sub-goal form with request code 83; its request is kept apart from
		// req until the end.
		write.findViewById(R.id.ll_goal_write_op).performClick();
		ShadowActivity.IntentForResult[] splitReq = new ShadowActivity.IntentForResult[1];
		GoalSubWriteActivity sub = started(write, GoalSubWriteActivity.class, splitReq);
		assertEquals(83, splitReq[0].requestCode);
		type(sub, R.id.tv_goal_sub_write_theme_name, theme);
		pickDate(sub, R.id.rl_goal_sub_write_starttime, day(1));
		pickDate(sub, R.id.rl_goal_sub_write_endtime, day(10));
		sub.findViewById(R.id.rl_goal_sub_write_action).performClick();
		ShadowActivity.IntentForResult[] pickReq = new ShadowActivity.IntentForResult[1];
		MultiSelectUserActivity pick = started(sub, MultiSelectUserActivity.class, pickReq);
		// The user tree starts with 5 rows, and each row opened in openRows adds two, so the
		// second wait expects 5 + 2 × openRows.length rows.
		ListView tree = PickersTest.tree(pick, 5);
		for (int r : openRows) {
			ContactsTest.click(tree, r);
		}
		tree = PickersTest.tree(pick, 5 + openRows.length * 2);
		// Checked row indexes refer to the tree after all openRows are opened.
		for (int r : checkRows) {
			PickersTest.check(tree, r);
		}
		pick.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		// Hands the picker's result to the sub-goal form, which fills its executor field.
		finishInto(pick, sub, pickReq[0]);
		// Weight 30, proportion 20 and frequency 24 are the values
		// createsAMainGoalAndSplitsItForAnotherUser checks in the store.
		type(sub, R.id.tv_goal_sub_write_weight_name, "30");
		type(sub, R.id.tv_goal_sub_write_proportion_name, "20");
		type(sub, R.id.formwork_detail_right, "24");
		// Leaves the split request in req so callers can finish the sub-goal form back into the
		// new-goal form.
		this.req[0] = splitReq[0];
		return sub;
	}

	// ---------------------------------------------------------------- lists

	@Test
	public void listsJoinedMineAndPendingGoalsAndSearchesTheJoined() throws Exception {
		// User 2 executes the two regional goals, created by user 1, and creates the launch goal,
		// whose only sub-goal, executed by user 3, waits for approval.
		int year = goal(0, "年度销售目标", 1, 1, 3, 0, 0);
		goal(year, "华北区销售", 1, 2, 3, 40, 10);
		goal(year, "华南区销售", 1, 2, 1, 0, 10);
		int launch = goal(0, "产品发布", 2, 2, 3, 0, 0);
		goal(launch, "发布会筹备", 2, 3, 2, 0, 10);
		loginAs("zhangsan");

		// The joined tab shows the two goals user 2 executes; the first row shows status 3 as 执行中
		// and progress 40.
		GoalListActivity list = openList(0, 2);
		ListView lv = rows(list, 2, "华北区销售", "创建人:赵敏", "执行中", "完成度:40%");
		// New goals can't be started from the joined tab.
		assertEquals(View.GONE, list.findViewById(R.id.framelayout_navigatiobar_submit).getVisibility());

		// Each search narrows the joined list to one row; clearing brings back both.
		type(list, R.id.tv_search_view, "华北");
		list.findViewById(R.id.btn_search_view).performClick();
		rows(list, 1, "华北区销售");
		type(list, R.id.tv_search_view, "华南");
		list.findViewById(R.id.btn_search_view).performClick();
		rows(list, 1, "华南区销售");
		list.findViewById(R.id.img_search_clear).performClick();
		rows(list, 2, "华北区销售");

		list.findViewById(R.id.btn_goallist_mygoal).performClick();
		// The mine tab lists only the top-level goal with its count of sub-goals, and shows the
		// new-goal button.
		lv = rows(list, 1, "产品发布", "1个子目标", "执行中");
		assertEquals(View.VISIBLE, list.findViewById(R.id.framelayout_navigatiobar_submit).getVisibility());

		list.findViewById(R.id.btn_goallist_approval).performClick();
		// The approval tab lists the status-2 sub-goal of the launch goal with its executor.
		lv = rows(list, 1, "发布会筹备", "执行人:李四", "待审批");
	}

	// ---------------------------------------------------------------- create and split

	@Test
	public void createsAMainGoalAndSplitsItForAnotherUser() throws Exception {
		loginAs("zhangsan");
		GoalListActivity list = openList(1, 0);
		ShadowActivity.IntentForResult listReq;
		GoalWriteActivity write = newGoal(list);
		// The list's request is saved now because split() will overwrite req[0].
		listReq = req[0];
		GoalSubWriteActivity sub = split(write, "渠道铺货", new int[] {2}, new int[] {4}); // 研发部 open, 李四
		assertEquals("李四", text(sub, R.id.tv_goal_sub_write_action_name));
		// The only sub-goal has weight 30 out of a total of 30, so it is shown as 100.00%.
		assertEquals("(占目标的100.00%)", text(sub, R.id.tv_goal_sub_write_weight_per));
		sub.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sub.isFinishing();
			}
		});
		// The split request saved by split() returns the new sub-goal to the form, which lists it
		// below.
		finishInto(sub, write, req[0]);
		ListView subs = (ListView) write.findViewById(R.id.lv_goal_write_sublist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return subs.getChildCount() == 1;
			}
		});
		assertTrue(texts(subs.getChildAt(0)).containsAll(Arrays.asList("渠道铺货", "执行人 李四", "工期 " + day(1) + " 至 " + day(10))));

		pickDate(write, R.id.rl_goal_write_starttime, day(40)); // after the end: the start is cleared
		write.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals("请填写目标开始时间", lastToast());
		pickDate(write, R.id.rl_goal_write_starttime, day(0));
		write.findViewById(R.id.framelayout_navigatiobar_submit).performClick(); // the goal exists: updateMainGoal
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return write.isFinishing();
			}
		});
		finishInto(write, list, listReq);
		// Back on the mine tab, the new goal shows its end date and its one sub-goal.
		ListView lv = rows(list, 1, "新品上市", "截止日期:" + day(30), "1个子目标");

		List<JSONObject> goals = server.store().rows("goals");
		// The sub-goal is stored as soon as it is saved, before the main goal's own submit, so the
		// main goal comes first and the sub-goal second.
		assertEquals(2, goals.size());
		JSONObject main = goals.get(0), split = goals.get(1);
		assertEquals("第三季度", main.getString("memo"));
		assertEquals(day(0) + " 00:00:00", main.getString("startTime"));
		// The creator is user 2, the logged-in user, and the sub-goal's parentId links it to the
		// main goal.
		assertEquals(2, Store.num(main, "createUserId"));
		assertEquals(main.get("id"), split.get("parentId"));
		// The executor is the user checked in the tree, and a new sub-goal starts at status 1.
		assertEquals(3, Store.num(split, "actionUserId"));
		assertEquals(1, Store.num(split, "status"));
		assertEquals(30, Store.num(split, "kpiWeight"));
		assertEquals(86400, Store.num(split, "reportFreq"));
		// End dates are stored at the end of their day, start dates at midnight.
		assertEquals(day(10) + " 23:59:59", split.getString("endTime"));
	}

	@Test
	public void newGoalFormRefusesMissingFields() throws Exception {
		loginAs("zhangsan");
		GoalListActivity list = openList(1, 0);
		list.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		GoalWriteActivity write = started(list, GoalWriteActivity.class, req);
		write.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		// The theme is checked first, and splitting is refused until the required fields are
		// filled.
		assertEquals("请填写目标主题", lastToast());
		type(write, R.id.tv_goal_write_theme_name, "新品上市");
		write.findViewById(R.id.ll_goal_write_op).performClick();
		assertEquals("请先输入必填项", lastToast());
		pickDate(write, R.id.rl_goal_write_starttime, day(5));
		pickDate(write, R.id.rl_goal_write_endtime, day(1));
		// An end date before the start is refused and the end field is left empty.
		assertEquals("结束时间不能早于开始时间", lastToast());
		assertEquals("", text(write, R.id.tv_goal_write_endtime_number));

		pickDate(write, R.id.rl_goal_write_starttime, day(0));
		pickDate(write, R.id.rl_goal_write_endtime, day(30));
		// Splitting with no users picked gets as far as the sub-goal form, whose submit refuses
		// it; no goal is stored.
		GoalSubWriteActivity sub = split(write, "渠道铺货", new int[0], new int[0]);
		sub.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals("请选择执行人", lastToast());
		assertEquals(0, server.store().rows("goals").size());
	}

	@Test
	public void splittingForFourOrMoreUsersGivesEachRowItsName() throws Exception {
		loginAs("zhangsan");
		GoalListActivity list = openList(1, 0);
		GoalWriteActivity write = newGoal(list);
		// 赵敏, then 研发部 (张三, 李四) and 市场部 (王五): the picker shortens its display text
		final GoalSubWriteActivity sub = split(write, "客户回访", new int[0], new int[] {1, 2, 3});
		assertEquals("赵敏,张三,李四,王五", text(sub, R.id.tv_goal_sub_write_action_name));
		sub.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sub.isFinishing();
			}
		});
		finishInto(sub, write, req[0]);
		final ListView subs = (ListView) write.findViewById(R.id.lv_goal_write_sublist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// One sub-goal row per picked user, each with its own executor, even though the
				// executor field showed the names joined.
				return subs.getChildCount() == 4;
			}
		});
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			names.add(texts(subs.getChildAt(i)).get(1));
		}
		assertEquals(Arrays.asList("执行人 赵敏", "执行人 张三", "执行人 李四", "执行人 王五"), names);
		// One main goal and four sub-goals.
		assertEquals(5, server.store().rows("goals").size());
	}

	// ---------------------------------------------------------------- sub-goal detail

	@Test
	public void creatorApprovesThePlanAndConfirmsTheProgress() throws Exception {
		int launch = goal(0, "产品发布", 2, 2, 3, 0, 0);
		int plan = goal(launch, "发布会筹备", 2, 3, 2, 0, 10);
		// The plan text is set on the stored row directly, which relies on find() returning the
		// row the store keeps.
		row(plan).put("detail", "先订场地");
		// A status-4 sub-goal at progress 20 with an unhandled log of 100 is waiting for its
		// creator to confirm.
		int done = goal(launch, "媒体邀请", 2, 4, 4, 20, 10);
		JSONObject log = new JSONObject();
		log.put("goalId", done);
		log.put("progress", 100);
		log.put("memo", "邀请完成");
		log.put("createTime", Store.now());
		log.put("dealStatus", 0);
		server.store().insert("goalActionLogs", log);
		loginAs("zhangsan");

		// The approval tab holds both the sub-goal awaiting plan approval and the one awaiting
		// confirmation.
		GoalListActivity list = openList(2, 2);
		ListView lv = rows(list, 2);
		// Position 1 is the first data row, after the header.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		final GoalSubDetailActivity approve = started(list, GoalSubDetailActivity.class, req);
		// Sub-goal detail is opened with request code 84, titled for approval, with the plan text
		// shown.
		assertEquals(84, req[0].requestCode);
		assertEquals("审批目标", text(approve, R.id.txt_navigatiobar_title));
		waitForText(approve.findViewById(R.id.ll_subgoal_detail_op), "审核通过");
		assertEquals("先订场地", text(approve, R.id.tv_subgoal_detail_planexplain));
		tap(approve, R.id.ll_subgoal_detail_op, "审核通过");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return approve.isFinishing();
			}
		});
		finishInto(approve, list, req[0]);
		// Once approved, the sub-goal leaves the approval list and its status is 3.
		lv = rows(list, 1);
		assertEquals(3, Store.num(row(plan), "status"));

		lv.performItemClick(lv.getChildAt(1), 1, 0);
		final GoalSubDetailActivity confirm = started(list, GoalSubDetailActivity.class, req);
		// Log lines show the progress, three spaces, then the memo.
		waitForText(confirm.findViewById(R.id.ll_subgoal_detail_log), "100%   邀请完成");
		tap(confirm, R.id.ll_subgoal_detail_op, "认可");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return confirm.isFinishing();
			}
		});
		// The result intent names the server method that was called, dealGoalActionLog here,
		// delGoal when deleting.
		assertEquals("dealGoalActionLog", shadowOf(confirm).getResultIntent().getStringExtra("method"));
		finishInto(confirm, list, req[0]);
		// Confirming empties the approval list; the goal takes status 5 and the log's progress of
		// 100.
		rows(list, 0);
		assertEquals(5, Store.num(row(done), "status"));
		assertEquals(100, Store.num(row(done), "progress"));
	}

	@Test
	public void subGoalOpenedFromTheNewGoalFormCanBeEditedAndDeleted() throws Exception {
		loginAs("zhangsan");
		GoalListActivity list = openList(1, 0);
		GoalWriteActivity write = newGoal(list);
		final GoalSubWriteActivity sub = split(write, "渠道铺货", new int[] {2}, new int[] {4});
		sub.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sub.isFinishing();
			}
		});
		finishInto(sub, write, req[0]);
		final ListView subs = (ListView) write.findViewById(R.id.lv_goal_write_sublist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return subs.getChildCount() == 1;
			}
		});
		// The form's sub-goal list has no header, so the first sub-goal is position 0.
		subs.performItemClick(subs.getChildAt(0), 0, 0);
		final GoalSubDetailActivity detail = started(write, GoalSubDetailActivity.class, req);
		waitForText(detail.findViewById(R.id.ll_subgoal_detail_op), "编辑"); // the bar shows: the main goal runs
		// The single sub-goal is still 100% of the main goal's weight.
		assertTrue(text(detail, R.id.tv_subgoal_detail_weight_per).startsWith("(占目标的100"));
		tap(detail, R.id.ll_subgoal_detail_op, "编辑");
		assertEquals("编辑子目标", text(detail, R.id.txt_navigatiobar_title));
		pickDate(detail, R.id.rl_subgoal_detail_edit_endtime, day(20)); // within the main goal's dates
		type(detail, R.id.tv_subgoal_detail_edit_weight, "50");
		detail.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		// Saving shows the new weight and stores the new end date and weight.
		waitForText(detail.findViewById(R.id.rl_subgoal_detail), "50");
		JSONObject split = server.store().rows("goals").get(1);
		assertEquals(day(20) + " 23:59:59", split.getString("endTime"));
		assertEquals(50, Store.num(split, "kpiWeight"));
		// answered() is called again before the second edit, which is cancelled.
		answered(detail);
		tap(detail, R.id.ll_subgoal_detail_op, "编辑");
		detail.findViewById(R.id.framelayout_navigatiobar_cancel).performClick(); // restores the saved values
		assertEquals("50", text(detail, R.id.tv_subgoal_detail_edit_weight));

		tap(detail, R.id.ll_subgoal_detail_op, "删除");
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Deleting asks for confirmation; only the positive button goes on to delete.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("delGoal", shadowOf(detail).getResultIntent().getStringExtra("method"));
		// Only the main goal is left in the store.
		assertEquals(1, server.store().rows("goals").size());
	}

	// ---------------------------------------------------------------- goal details

	@Test
	public void executorUpdatesProgressAndSeesTheGoalsSource() throws Exception {
		int launch = goal(0, "产品发布", 2, 2, 3, 0, 0);
		// User 3 executes a running sub-goal of a goal created by user 2.
		int part = goal(launch, "发布会筹备", 2, 3, 3, 0, 10);
		loginAs("lisi");
		GoalListActivity list = openList(0, 1);
		ListView lv = rows(list, 1);
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		final GoalJoinDetailActivity detail = started(list, GoalJoinDetailActivity.class, req);
		// The list's request is saved because opening the source and progress screens replaces
		// req[0].
		ShadowActivity.IntentForResult listReq = req[0];
		// Joined goals open their detail with request code 85.
		assertEquals(85, listReq.requestCode);
		waitForText(detail.findViewById(R.id.ll_goal_join_detail_op), "更新进度");

		tap(detail, R.id.ll_goal_join_detail_op, "目标来源");
		GoalSourceActivity source = started(detail, GoalSourceActivity.class, req);
		ListView upper = refreshable(source, R.id.lv_goal_source_list);
		// The source screen lists the parent goal with its creator.
		waitForText(upper, "创建人:张三");
		assertTrue(texts(upper).contains("产品发布"));

		tap(detail, R.id.ll_goal_join_detail_op, "更新进度");
		GoalActionLogActivity progress = started(detail, GoalActionLogActivity.class, req);
		// An empty progress is refused; the toast gives the allowed range, whole numbers 0 to 100.
		type(progress, R.id.tv_goal_update_progress_name, "");
		progress.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals("请输入执行进度，0-100正整数", lastToast());
		type(progress, R.id.tv_goal_update_progress_name, "60");
		// Typing a progress moves the seek bar to the same value.
		assertEquals(60, ((android.widget.SeekBar) progress.findViewById(R.id.seekBar_goal_update_progress)).getProgress());
		type(progress, R.id.tv_goal_update_memo, "场地已订");
		progress.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.isFinishing();
			}
		});
		finishInto(progress, detail, req[0]);
		// A progress report sets the goal to status 4, 待认可, and adds a log line.
		waitForText(detail.findViewById(R.id.tv_goal_join_detail_state), "待认可");
		assertTrue(texts(detail.findViewById(R.id.lv_goal_join_detail_log)).contains("60%   场地已订"));
		assertEquals(4, Store.num(row(part), "status"));

		detail.findViewById(R.id.framelayout_navigatiobar_cancel).performClick();
		// Cancelling the detail returns to the list, which shows the new state.
		finishInto(detail, list, listReq);
		lv = rows(list, 1, "待认可");
	}

	@Test
	public void executorReportsThePlanOnlyOnceItIsWritten() throws Exception {
		int launch = goal(0, "产品发布", 2, 2, 3, 0, 0);
		// A status-1 sub-goal still needs its plan before it can be reported.
		int part = goal(launch, "发布会筹备", 2, 3, 1, 0, 10);
		loginAs("lisi");
		GoalJoinDetailActivity detail = Robolectric.buildActivity(GoalJoinDetailActivity.class,
				new Intent().putExtra("goalId", part)).setup().get(); // as the to-do list opens it
		waitForText(detail.findViewById(R.id.ll_goal_join_detail_op), "上报");
		// Reporting without a plan is refused with a toast.
		tap(detail, R.id.ll_goal_join_detail_op, "上报");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "请先填写计划说明".equals(lastToast());
			}
		});

		tap(detail, R.id.ll_goal_join_detail_op, "计划说明");
		final GoalPlanExplainActivity plan = started(detail, GoalPlanExplainActivity.class, req);
		type(plan, R.id.tv_goal_plan_explain, "先订场地，再发邀请");
		plan.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return plan.isFinishing();
			}
		});
		finishInto(plan, detail, req[0]);
		// The plan written on its own screen is returned to the detail and shown there.
		assertEquals("先订场地，再发邀请", text(detail, R.id.tv_goal_join_detail_planexplain));
		tap(detail, R.id.ll_goal_join_detail_op, "上报");
		waitForText(detail.findViewById(R.id.tv_goal_join_detail_state), "待审批");
		// Reporting moves the goal to status 2, 待审批, and stores the plan as its detail.
		assertEquals(2, Store.num(row(part), "status"));
		assertEquals("先订场地，再发邀请", row(part).getString("detail"));
	}

	@Test
	public void myGoalDetailPausesAndRestartsTheGoal() throws Exception {
		int launch = goal(0, "产品发布", 2, 2, 3, 0, 0);
		goal(launch, "发布会筹备", 2, 3, 3, 50, 10);
		goal(launch, "媒体邀请", 2, 4, 3, 0, 30);
		loginAs("zhangsan");
		GoalListActivity list = openList(1, 1);
		// Progress is weighted by the sub-goals: (50 × 10 + 0 × 30) / 40 = 12.5, shown as 12%.
		ListView lv = rows(list, 1, "完成度:12%"); // 50 % at weight 10 of 40
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		final GoalDetailActivity detail = started(list, GoalDetailActivity.class, req);
		// My-goal detail is opened with request code 81 and lists both sub-goals with their
		// executors.
		assertEquals(81, req[0].requestCode);
		final ListView subs = (ListView) detail.findViewById(R.id.lv_goal_detail_subgoal);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return subs.getChildCount() == 2;
			}
		});
		assertTrue(texts(subs.getChildAt(1)).containsAll(Arrays.asList("媒体邀请", "执行人:王五")));
		// Pausing finishes the detail; the goal gets status 0 and the list shows 已暂停.
		tap(detail, R.id.ll_goal_detail_op, "暂停");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		finishInto(detail, list, req[0]);
		lv = rows(list, 1, "已暂停");
		assertEquals(0, Store.num(row(launch), "status"));

		lv.performItemClick(lv.getChildAt(1), 1, 0);
		final GoalDetailActivity paused = started(list, GoalDetailActivity.class, req);
		waitForText(paused.findViewById(R.id.ll_goal_detail_op), "恢复");
		// A paused goal offers 恢复 and no 拆分 tile.
		assertNull(find(paused, "拆分"));
		tap(paused, R.id.ll_goal_detail_op, "恢复");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return paused.isFinishing();
			}
		});
		finishInto(paused, list, req[0]);
		// Restarting shows the goal as 执行中 again.
		rows(list, 1, "执行中");
	}

	/**
	 * Unlike tap(), returns null when no tile of the goal detail bar contains the text, so a test
	 * can assert a tile is absent.
	 */
	static View find(Activity a, String text) {
		ViewGroup op = (ViewGroup) a.findViewById(R.id.ll_goal_detail_op);
		for (int i = 0; i < op.getChildCount(); i++) {
			if (texts(op.getChildAt(i)).contains(text)) return op.getChildAt(i);
		}
		return null;
	}
}
