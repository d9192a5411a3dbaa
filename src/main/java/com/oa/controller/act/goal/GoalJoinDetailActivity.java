/*
 * Shows a goal the user executes, loaded by id through request 69, together with its progress log,
 * and offers actions that depend on its status. fillView redraws everything from goalDetail and
 * rebuilds the button row, using GoalDetailActivity's status tables and button factory. Child
 * screens return through onActivityResult, which either patches goalDetail locally or reloads it.
 * back() sends status, progress and sub-goal count to the caller.
 */
package com.oa.controller.act.goal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.GoalActionLog;
import com.oa.model.data.vo.digest.GoalDetail;
import com.oa.model.data.vo.digest.GoalDigest;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加入的目标详情(我执行的目标)：计划说明、上报、更新进度、目标来源。
 * 返回给目标列表 position 和 goalDigest(status, progress, subGoalCount)。
 */
public class GoalJoinDetailActivity extends BaseActivity {

	private int goalId = 0; // 上级界面传递过来的目标ID
	private int position = 0; // 上级界面传递过来的位置
	private GoalDetail goalDetail;
	/**
	 * fillView replaces this list on each load. The adapter reads this field, so it must be the
	 * same object as the list passed to notifyDataSetChangedEx.
	 */
	private List<GoalActionLog> actionLogList = new ArrayList<GoalActionLog>();
	private ActionLogAdapter adapter;
	private LinearLayout ll_op;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal_join_detail);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			goalId = bundle.getInt("goalId");
			position = bundle.getInt("position");
		}
		init();
		// The adapter is set before getGoal, so the first answer has an adapter to refresh.
		adapter = new ActionLogAdapter();
		((ListView) findViewById(R.id.lv_goal_join_detail_log)).setAdapter(adapter);
		getGoal();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("目标详情");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		ll_op = (LinearLayout) findViewById(R.id.ll_goal_join_detail_op);
	}

	@Override
	public void OnClickNavigationBtn(View view) {
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_cancel:
			back();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 返回列表：带回状态、进度和子目标数 */
	private void back() {
		// If the goal never loaded, no result is set and the caller receives the default cancelled
		// result.
		if (goalDetail != null) {
			GoalDigest goalDigest = new GoalDigest();
			goalDigest.setStatus(goalDetail.getStatus());
			goalDigest.setProgress(goalDetail.getProgress());
			// A null sub-goal list counts as 0.
			goalDigest.setSubGoalCount(goalDetail.getSubGoalList() == null ? 0 : goalDetail.getSubGoalList().size());
			Bundle b = new Bundle();
			b.putInt("position", position);
			b.putSerializable("goalDigest", goalDigest);
			// The launch intent is reused, so its goalId extra goes back along with position and
			// goalDigest.
			Intent intent = getIntent();
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen, or one that returns no data, changes nothing here.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case 86: // 计划说明返回
			// Request 86 patches detail and status from the extras without a reload. fillView then
			// redraws, so the buttons change if the status has moved off 1.
			goalDetail.setDetail(data.getExtras().getString("detail"));
			goalDetail.setStatus(data.getExtras().getInt("status"));
			fillView();
			break;
		case 87: // 更新进度返回
			// A progress update reloads the whole goal, so the log list and progress are
			// refreshed.
			getGoal();
			break;
		}
	}

	View.OnClickListener OnOpClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every action passes goalId; the plan and progress actions also add the current
			// detail or progress.
			Bundle bundle = new Bundle();
			bundle.putInt("goalId", goalId);
			switch (v.getTag().toString()) {
			case "btn_plan":
				bundle.putString("detail", goalDetail.getDetail());
				Intent intent = new Intent(GoalJoinDetailActivity.this, GoalPlanExplainActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 86);
				break;
			case "btn_report":
				Map<String, String> params = new HashMap<String, String>();
				params.put("param.refId", goalId + "");
				// Reporting is a direct request 70. On success onResponse reloads the goal, so the
				// status and buttons follow the server.
				callService(70, params);
				break;
			case "btn_progress":
				bundle.putInt("progress", goalDetail.getProgress());
				Intent intent1 = new Intent(GoalJoinDetailActivity.this, GoalActionLogActivity.class);
				intent1.putExtras(bundle);
				startActivityForResult(intent1, 87);
				break;
			case "btn_source":
				Intent intent2 = new Intent(GoalJoinDetailActivity.this, GoalSourceActivity.class);
				intent2.putExtras(bundle);
				// The source screen is started without a request code, so nothing is refreshed
				// when it returns.
				startActivity(intent2);
				break;
			}
		}
	};

	// 获取目标详情
	private void getGoal() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", goalId + "");
		callService(69, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// A failure only shows desc, and goalDetail keeps its last loaded value.
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (requestId) {
		case 69:
			goalDetail = (GoalDetail) response.getData();
			fillView();
			break;
		case 70: // 上报成功，等待审批
			Toast.makeText(getApplicationContext(), "已上报", Toast.LENGTH_SHORT).show();
			getGoal();
			break;
		}
	}

	private void fillView() {
		int status = goalDetail.getStatus();
		((TextView) findViewById(R.id.tv_goal_join_detail_theme_name)).setText(goalDetail.getName());
		((TextView) findViewById(R.id.tv_goal_join_detail_starttime_number)).setText(Util.DateUtil.formatDate(goalDetail.getStartTime()));
		((TextView) findViewById(R.id.tv_goal_join_detail_endtime_number)).setText(Util.DateUtil.formatDate(goalDetail.getEndTime()));
		((TextView) findViewById(R.id.tv_goal_join_detail_remark)).setText(goalDetail.getMemo());
		((TextView) findViewById(R.id.tv_goal_join_detail_action_name)).setText(goalDetail.getActionUserName());
		((TextView) findViewById(R.id.tv_goal_join_detail_state)).setText(
				status >= 0 && status <= 5 ? GoalDetailActivity.STATUS_NAMES[status] : "");
		((ImageView) findViewById(R.id.img_goal_join_detail_status)).setImageResource(
				status >= 0 && status <= 5 ? GoalDetailActivity.STATUS_ICONS[status] : R.drawable.icon_goal_status_going);
		((TextView) findViewById(R.id.tv_goal_join_detail_progress_name)).setText(goalDetail.getProgress() + "%");
		((TextView) findViewById(R.id.tv_goal_join_detail_planexplain)).setText(goalDetail.getDetail());

		// A null log list becomes an empty one, so the adapter always has a list to read.
		actionLogList = goalDetail.getActionLogList() == null ? new ArrayList<GoalActionLog>() : goalDetail.getActionLogList();
		adapter.notifyDataSetChangedEx(actionLogList);

		// 待上报：计划说明、上报；执行中：更新进度；都可查看目标来源
		ll_op.removeAllViews();
		// The status numbers index GoalDetailActivity.STATUS_NAMES: 1 is 待上报 and 3 is 执行中.
		if (status == 1) {
			addOp("btn_plan", "计划说明", R.drawable.icon_goal_edit);
			addOp("btn_report", "上报", R.drawable.icon_goal_report);
		} else if (status == 3) {
			addOp("btn_progress", "更新进度", R.drawable.icon_goal_progress);
		}
		addOp("btn_source", "目标来源", R.drawable.icon_goal_source);
	}

	private void addOp(String tag, String text, int icon) {
		// Uses the same equal-width buttons, dispatched by tag, as the owned-goal screen, wired to
		// this screen's OnOpClick.
		GoalDetailActivity.addOp(ll_op, OnOpClick, tag, text, icon);
	}

	private class ActionLogAdapter extends ListViewAdapter {
		ActionLogAdapter() {
			super(actionLogList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so both texts are set every time. For example, progress 40 with
			// memo m shows "40%   m".
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.goal_actionlog_item, null);
			}
			GoalActionLog log = actionLogList.get(position);
			((TextView) convertView.findViewById(R.id.tv_goal_actionlog_item_progress)).setText(log.getProgress() + "%   " + log.getMemo());
			((TextView) convertView.findViewById(R.id.tv_goal_actionlog_item_time)).setText(Util.DateUtil.formatDateTime(log.getCreateTime()));
			return convertView;
		}
	}
}
