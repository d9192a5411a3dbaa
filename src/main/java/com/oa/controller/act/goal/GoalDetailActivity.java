/*
 * Shows one goal the user owns, loaded by id, with its sub-goals, and lets the user change its
 * start or end day, split it, pause it, resume it or delete it. getGoal sends request 69, and
 * onResponse stores the GoalDetail and calls fillView. fillView redraws the texts, the sub-goal
 * list, the KPI weight and workload totals, and the row of operation buttons for the current
 * status. A date edit sends request 65 with new_startTime and new_endTime, and copies them into
 * goal_startTime and goal_endTime only when it succeeds. Every exit with a loaded goal goes
 * through finishWith, which hands position, a method name and a GoalDigest back to the caller.
 */
package com.oa.controller.act.goal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.GoalDetail;
import com.oa.model.data.vo.digest.GoalDigest;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的目标详情：目标信息与子目标列表；修改起止时间、拆分、暂停、恢复、删除。
 * 返回给目标列表 position、method(updateMainGoal/pauseGoal/restartGoal/delGoal) 和 goalDigest。
 */
public class GoalDetailActivity extends BaseActivity {

	/**
	 * Indexed by goal status 0 to 5, and every lookup checks that range first;
	 * GoalJoinDetailActivity reads both arrays as well.
	 */
	static final String[] STATUS_NAMES = { "已暂停", "待上报", "待审批", "执行中", "待认可", "已完成" };
	/**
	 * Icons are in the same order as STATUS_NAMES, so one status index picks both the name and the
	 * icon.
	 */
	static final int[] STATUS_ICONS = { R.drawable.icon_goal_status_paused, R.drawable.icon_goal_status_wait_report,
			R.drawable.icon_goal_status_wait_approve, R.drawable.icon_goal_status_going,
			R.drawable.icon_goal_status_wait_confirm, R.drawable.icon_goal_status_finish };

	private int goalId = 0; // 上级界面传递过来的目标ID
	private int position = 0; // 上级界面传递过来的位置
	private GoalDetail goalDetail;
	private List<GoalDigest> subGoalList = new ArrayList<GoalDigest>();
	private MyBaseAdapter adapter;
	private ListView lv_subGoalList;
	private LinearLayout ll_op;
	private TextView tv_startTime;
	private TextView tv_endTime;
	/**
	 * fillView builds these from the shown date text plus a whole-day time of 00:00:00 or
	 * 23:59:59. They are sent to the split and sub-goal screens as the main goal's range.
	 */
	private String goal_startTime = ""; // 目标开始结束时间
	private String goal_endTime = "";
	/**
	 * These are the candidate bounds while request 65 is pending. Each date pick first resets both
	 * from the saved bounds, so only the edited end differs.
	 */
	private String new_startTime = ""; // 修改中的开始结束时间
	private String new_endTime = "";
	/**
	 * fillView recomputes both on every load, and they are passed on to the split and sub-goal
	 * screens.
	 */
	private int weightTotal = 0; // 子目标kpi权重总和
	private int proportionTotal = 0; // 子目标工作量总和

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal_detail);

		// Without extras goalId stays 0, and request 69 is then sent with refId 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			goalId = bundle.getInt("goalId");
			position = bundle.getInt("position");
		}
		init();
		// The adapter starts with the subGoalList instance that exists now. fillView later
		// replaces the field and passes the new list through notifyDataSetChangedEx.
		adapter = new MyBaseAdapter();
		lv_subGoalList.setAdapter(adapter);
		// This is the first load. Until its answer arrives goalDetail is null, so the date rows do
		// nothing and back() just finishes with no result.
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
		tv_startTime = (TextView) findViewById(R.id.tv_goal_detail_starttime_number);
		tv_endTime = (TextView) findViewById(R.id.tv_goal_detail_endtime_number);
		lv_subGoalList = (ListView) findViewById(R.id.lv_goal_detail_subgoal);
		ll_op = (LinearLayout) findViewById(R.id.ll_goal_detail_op);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.rl_goal_detail_starttime).setOnClickListener(timeClick);
		findViewById(R.id.rl_goal_detail_endtime).setOnClickListener(timeClick);
		lv_subGoalList.setOnItemClickListener(OnItemSubGoalClick);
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

	/** 返回列表：带回起止时间和子目标数 */
	private void back() {
		// Only the start, end and sub-goal count are filled in. Once the goal has loaded, the
		// caller always gets method updateMainGoal with RESULT_OK, even if nothing changed.
		if (goalDetail != null) {
			GoalDigest goalDigest = new GoalDigest();
			goalDigest.setStartTime(goalDetail.getStartTime());
			goalDigest.setEndTime(goalDetail.getEndTime());
			goalDigest.setSubGoalCount(subGoalList.size());
			finishWith("updateMainGoal", goalDigest);
		} else {
			finish();
		}
	}

	/**
	 * Reuses the launch intent, so the caller also gets back the original goalId extra. goalDigest
	 * may be null, as it is for delGoal.
	 */
	private void finishWith(String method, GoalDigest goalDigest) {
		Bundle b = new Bundle();
		b.putInt("position", position);
		b.putString("method", method);
		b.putSerializable("goalDigest", goalDigest);
		Intent intent = getIntent();
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked. For request 83 (split) or 84 (sub-goal detail), a
		// non-null data intent alone triggers a reload through request 69.
		switch (requestCode) {
		case 83: // 拆分返回
		case 84: // 子目标详情返回
			if (data != null) {
				getGoal();
			}
			break;
		}
	}

	/** 点击开始/结束时间：选日期后更新目标 */
	View.OnClickListener timeClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Ignored until request 69 has filled goalDetail, because the picker opens on the
			// goal's current start or end date.
			if (goalDetail == null) {
				return;
			}
			final boolean isStart = v.getId() == R.id.rl_goal_detail_starttime;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(isStart ? goalDetail.getStartTime() : goalDetail.getEndTime());
			new DatePickerDialog(GoalDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Both candidates start from the saved bounds, so the end that was not picked
					// keeps its saved value.
					new_startTime = goal_startTime;
					new_endTime = goal_endTime;
					if (isStart) {
						// monthOfYear is zero-based, hence the +1: the picker's month 0 is written
						// as 01. A start day gets time 00:00:00.
						new_startTime = String.format("%d-%02d-%02d %02d:%02d:%02d", year, monthOfYear + 1, dayOfMonth, 0, 0, 0);
					} else {
						// An end day is given time 23:59:59, so the bound reaches the last second
						// of that day.
						new_endTime = String.format("%d-%02d-%02d %02d:%02d:%02d", year, monthOfYear + 1, dayOfMonth, 23, 59, 59);
					}
					// If the pair is rejected, nothing is sent and the saved bounds are unchanged.
					// new_startTime and new_endTime keep the rejected values until the next pick
					// overwrites them.
					if (!Util.DateUtil.CompareTime(new_startTime, new_endTime)) {
						Toast.makeText(getApplicationContext(), "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
					} else {
						updateMainGoal();
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		}
	};

	/** 子目标列表点击：子目标详情 */
	AdapterView.OnItemClickListener OnItemSubGoalClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position parameter here is the tapped row and hides the field of the same name.
			// The sub-goal screen returns through request 84.
			Bundle bundle = new Bundle();
			bundle.putInt("subGoalId", subGoalList.get(position).getId());
			bundle.putInt("position", position);
			bundle.putInt("weightTotal", weightTotal);
			bundle.putInt("proportionTotal", proportionTotal);
			// goalDetail is non-null here, because the list only has rows after fillView has run.
			bundle.putInt("parentStatus", goalDetail.getStatus());
			bundle.putString("mainGoalStarttime", goal_startTime);
			bundle.putString("mainGoalEndtime", goal_endTime);
			Intent intent = new Intent(GoalDetailActivity.this, GoalSubDetailActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 84);
		}
	};

	/**
	 * Switches on the tag string that addOp set on each button. The buttons exist only after
	 * fillView, so goalDetail is loaded whenever this runs.
	 */
	View.OnClickListener OnOpClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getTag().toString()) {
			case "btn_split":
				Bundle bundle = new Bundle();
				bundle.putInt("mainGoalId", goalId);
				bundle.putString("mainGoalTheme", goalDetail.getName());
				bundle.putString("mainGoalMemo", goalDetail.getMemo());
				bundle.putString("mainGoalStarttime", goal_startTime);
				bundle.putString("mainGoalEndtime", goal_endTime);
				bundle.putInt("weightTotal", weightTotal);
				bundle.putInt("proportionTotal", proportionTotal);
				Intent intent = new Intent(GoalDetailActivity.this, GoalSubWriteActivity.class);
				intent.putExtras(bundle);
				// The split screen gets the main goal's name, memo, range and current totals, and
				// its result comes back as request 83.
				startActivityForResult(intent, 83);
				break;
			case "btn_paused":
				// Pause (75) and resume (76) are sent without a prompt. On success onResponse
				// closes this screen.
				callService(75, refParams());
				break;
			case "btn_recovery":
				callService(76, refParams());
				break;
			case "btn_del":
				// Only delete asks for confirmation first, and request 66 is sent only from the
				// positive button.
				new AlertDialog.Builder(context).setMessage("您的目标将被删除，是否继续?")
						.setPositiveButton("同意", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callService(66, refParams());
							}
						}).setNegativeButton("取消", null).create().show();
				break;
			}
		}
	};

	/**
	 * Load, pause, resume and delete all use this map, which carries only the goal id under
	 * param.refId.
	 */
	private Map<String, String> refParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", goalId + "");
		return params;
	}

	// 获取目标详情
	private void getGoal() {
		callService(69, refParams());
	}

	// 更新目标起止时间
	private void updateMainGoal() {
		// The name and memo are sent again unchanged together with the new bounds. This request
		// uses the key param.goal.id, not refId.
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.goal.id", goalId + "");
		params.put("param.goal.name", goalDetail.getName());
		params.put("param.goal.memo", goalDetail.getMemo());
		params.put("param.goal.startTime", new_startTime);
		params.put("param.goal.endTime", new_endTime);
		callService(65, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// A non-zero code only shows desc. For request 65 this leaves the saved bounds and the
		// shown dates at their old values.
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		// Created before the switch but filled only for pause and resume, which report status 0
		// (已暂停) and 3 (执行中).
		GoalDigest goalDigest = new GoalDigest();
		switch (requestId) {
		case 69:
			goalDetail = (GoalDetail) response.getData();
			fillView();
			break;
		case 65:
			// On success the candidates become the saved bounds, and goalDetail's times are
			// rebuilt from those strings. back() then returns the new range without another
			// request 69.
			goal_startTime = new_startTime;
			goal_endTime = new_endTime;
			goalDetail.setStartTime(new Timestamp(Util.DateUtil.formatStrToDate(goal_startTime).getTime()));
			goalDetail.setEndTime(new Timestamp(Util.DateUtil.formatStrToDate(goal_endTime).getTime()));
			tv_startTime.setText(Util.DateUtil.formatDate(goalDetail.getStartTime()));
			tv_endTime.setText(Util.DateUtil.formatDate(goalDetail.getEndTime()));
			break;
		case 75:
			goalDigest.setStatus(0);
			finishWith("pauseGoal", goalDigest);
			break;
		case 76:
			goalDigest.setStatus(3);
			finishWith("restartGoal", goalDigest);
			break;
		case 66:
			finishWith("delGoal", null);
			break;
		}
	}

	private void fillView() {
		int status = goalDetail.getStatus();
		((TextView) findViewById(R.id.tv_goal_detail_theme_name)).setText(goalDetail.getName());
		tv_startTime.setText(Util.DateUtil.formatDate(goalDetail.getStartTime()));
		tv_endTime.setText(Util.DateUtil.formatDate(goalDetail.getEndTime()));
		// The bounds come from the displayed text, so they hold the day that formatDate shows,
		// with the time set to cover the whole day.
		goal_startTime = tv_startTime.getText() + " 00:00:00";
		goal_endTime = tv_endTime.getText() + " 23:59:59";
		((TextView) findViewById(R.id.tv_goal_detail_remark)).setText(goalDetail.getMemo());
		((TextView) findViewById(R.id.tv_goal_detail_state)).setText(status >= 0 && status <= 5 ? STATUS_NAMES[status] : "");
		((ImageView) findViewById(R.id.img_goal_detail_status)).setImageResource(
				status >= 0 && status <= 5 ? STATUS_ICONS[status] : R.drawable.icon_goal_status_going);
		((TextView) findViewById(R.id.tv_goal_detail_progress_name)).setText(goalDetail.getProgress() + "%");

		// A null list from the service becomes an empty list, so the totals and the returned count
		// are 0.
		subGoalList = goalDetail.getSubGoalList() == null ? new ArrayList<GoalDigest>() : goalDetail.getSubGoalList();
		// The totals are reset before summing because fillView runs again after every reload. For
		// example, sub-goals with weights 30 and 20 give a weightTotal of 50.
		weightTotal = 0;
		proportionTotal = 0;
		for (GoalDigest g : subGoalList) {
			weightTotal += g.getKpiWeight();
			proportionTotal += g.getProportion();
		}
		// getView reads subGoalList by position, so the field and the list handed to the adapter
		// must be the same object, as they are here.
		adapter.notifyDataSetChangedEx(subGoalList);

		// The buttons are rebuilt on every load. A paused goal (status 0) gets resume, any other
		// status gets split and pause, and delete is always added last.
		ll_op.removeAllViews();
		if (status == 0) {
			addOp("btn_recovery", "恢复", R.drawable.icon_goal_restart);
		} else {
			addOp("btn_split", "拆分", R.drawable.icon_goal_split);
			addOp("btn_paused", "暂停", R.drawable.icon_goal_paused);
		}
		addOp("btn_del", "删除", R.drawable.icon_goal_del);
	}

	private void addOp(String tag, String text, int icon) {
		addOp(ll_op, OnOpClick, tag, text, icon);
	}

	/** 添加一个操作按钮，按 tag 分派 (GoalJoinDetailActivity 也用) */
	@SuppressLint("InflateParams")
	static void addOp(LinearLayout ll, View.OnClickListener listener, String tag, String text, int icon) {
		// Inflating with a null parent drops the root layout's own params, so width, weight and
		// gravity are set in code. Width 0 with weight 1 splits the row evenly among however many
		// buttons are added.
		View view = LayoutInflater.from(ll.getContext()).inflate(R.layout.goal_btn_op, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		lp.gravity = Gravity.CENTER;
		view.setLayoutParams(lp);
		view.setTag(tag);
		view.setOnClickListener(listener);
		((TextView) view.findViewById(R.id.tv_goal_op)).setText(text);
		((ImageView) view.findViewById(R.id.img_goal_op)).setImageResource(icon);
		ll.addView(view);
	}

	/**
	 * getView reads the outer subGoalList field, not the list passed to super, so the two must
	 * stay the same object.
	 */
	private class MyBaseAdapter extends ListViewAdapter {
		MyBaseAdapter() {
			super(subGoalList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every text is set on each call and nothing from an earlier
			// sub-goal is left behind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.goalsub_listview_item, null);
			}
			GoalDigest g = subGoalList.get(position);
			int status = g.getStatus();
			((TextView) convertView.findViewById(R.id.tv_goalsublist_item_title)).setText(g.getName());
			((TextView) convertView.findViewById(R.id.tv_goalsublist_item_user)).setText("执行人:" + g.getActionUserName());
			((TextView) convertView.findViewById(R.id.tv_goalsublist_item_time)).setText("工期 "
					+ Util.DateUtil.formatDate(g.getStartTime()) + " 至 " + Util.DateUtil.formatDate(g.getEndTime()));
			((TextView) convertView.findViewById(R.id.tv_goalsublist_item_progress)).setText("完成度:" + g.getProgress() + "%");
			((TextView) convertView.findViewById(R.id.tv_goalsublist_item_state)).setText(
					status >= 0 && status <= 5 ? STATUS_NAMES[status] : "");
			return convertView;
		}
	}
}
