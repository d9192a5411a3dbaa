/*
 * Shows one sub-goal in detail, lets the user edit it, and drives its status actions: approve,
 * accept, pause, resume and delete. onCreate reads the parent screen's extras, then getGoal asks
 * the service for the detail under code 69. onResponse stores that detail, and fillView paints
 * both the read-only block and the hidden edit form from goalDetail. ShowBtnsByStatus builds the
 * action buttons for the current status, and their tags route clicks through OnOpGroupClick to one
 * callService request each, whose code onResponse switches on. Most actions end by putting
 * position, a method string and a GoalDigest into the launching intent and finishing with
 * RESULT_OK, while a successful edit stays open and reloads.
 */
package com.oa.controller.act.goal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds two display modes in one layout: rl_subgoal_detail for reading and
 * sview_subgoal_detail_edit for editing. isEdit and the navigation bar buttons switch between
 * them, and goalDetail is the last server copy, used as the source when the edit form is reverted.
 */
public class GoalSubDetailActivity extends BaseActivity {

	/**
	 * Kept from onCreate for hideKeyboard, which runs after a successful save.
	 */
	private InputMethodManager manager;

	private ImageView iv_status;
	private TextView tv_theme;
	private TextView tv_starttime;
	private TextView tv_endtime;
	private TextView tv_memo;
	private TextView tv_actionUserName;
	private TextView tv_weight;
	private TextView tv_reportFreq;
	private TextView tv_proportion;
	private TextView tv_progress;

	private ListView lv_subGoalList;
	private ListView lv_actionLog;

	private TextView tv_edit_theme;
	private TextView tv_edit_startTime;
	private TextView tv_edit_endTime;
	private TextView tv_edit_memo;
	private TextView tv_edit_actionname;
	private TextView tv_edit_weight;
	private TextView tv_edit_proportion;
	private TextView tv_edit_reportFreq;

	private LinearLayout ll_subgoal_detail_op;

	private int subGoalId = 0; // 上级界面传递过来的记录ID
	private int position = 0; // 上级界面传递过来的位置
	private int weightTotal = 0; // 上级界面传递过来的父目标权重
	private int proportionTotal = 0; // 上级界面传递过来的父目标工作量
	private int parentStatus = 0; // 父目标状态
	private int detailType = 0; // 2: 等待审批的
	/**
	 * Result object handed back to the caller. It stays null until a request succeeds, so leaving
	 * the read view before any save returns a null goalDigest extra.
	 */
	private GoalDigest goalDigest = null;
	private String mainGoalStarttime = ""; // 上级界面传递过来的父目标的开始时间
	private String mainGoalEndtime = ""; // 上级界面传递过来的父目标的结束时间
	/**
	 * True while the edit form is showing; cancel and back check it to decide between leaving edit
	 * mode and finishing the activity.
	 */
	private Boolean isEdit = false;

	/**
	 * Rows for lv_subGoalList. MyBaseAdapter.getView reads this field directly, so replacing it in
	 * onResponse changes what is drawn.
	 */
	private List<GoalDigest> subGoalList = new ArrayList<GoalDigest>();

	/**
	 * Rows for lv_actionLog, read directly by ActionLogAdapter.getView in the same way.
	 */
	private List<GoalActionLog> actionLogList = new ArrayList<GoalActionLog>();

	/**
	 * Last detail received for code 69, null until then. fillView, both text watchers, the cancel
	 * path and updateSubGoal all read it.
	 */
	private GoalDetail goalDetail;
	private MyBaseAdapter subGoalAdapter;
	private ActionLogAdapter actionLogAdapter;
	/**
	 * Built only when edit mode opens, by initDatePicker; startTimeClick and endTimeClick show
	 * them.
	 */
	private DatePickerDialog startDialog;
	private DatePickerDialog endDialog;
	/**
	 * Full timestamps sent on save, in the form yyyy-MM-dd HH:mm:ss, with the start at 00:00:00
	 * and the end at 23:59:59 so that a one-day span covers the whole day. Each is set to empty
	 * when a picked date fails the order check.
	 */
	private String goal_startTime = "";
	private String goal_endTime = "";
	/**
	 * These three are parsed from the edit form only when save is pressed; reportFreq holds the
	 * typed number times 3600.
	 */
	private int weight = 0;
	private int reportFreq = 0;
	private int proportion = 0;
	/**
	 * Status the caller should show after an approval or acceptance succeeds, set by the button
	 * handler just before the request is sent.
	 */
	private int dealStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before any findViewById call, including the view lookups in
		// bindView.
		setContentView(R.layout.activity_goal_sub_detail);

		// 获取软键盘的管理类
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 设置软键盘不自动弹出
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Missing extras leave every field at its default: id 0, totals 0 and empty parent dates.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			subGoalId = bundle.getInt("subGoalId");
			position = bundle.getInt("position");
			weightTotal = bundle.getInt("weightTotal");
			proportionTotal = bundle.getInt("proportionTotal");
			detailType = bundle.getInt("detailType");
			parentStatus = bundle.getInt("parentStatus");
			// A missing parent date becomes an empty string rather than null, since initDatePicker
			// parses both dates.
			mainGoalStarttime = (bundle.getString("mainGoalStarttime") == null) ? ""
					: bundle.getString("mainGoalStarttime");
			mainGoalEndtime = (bundle.getString("mainGoalEndtime") == null) ? ""
					: bundle.getString("mainGoalEndtime");
		}
		init();
		// Only sends the request; the views are filled later, in onResponse under code 69.
		getGoal();
		// Both adapters start on the empty lists created when the fields are initialised, and
		// onResponse swaps in the server lists.
		subGoalAdapter = new MyBaseAdapter();
		lv_subGoalList.setAdapter(subGoalAdapter);
		actionLogAdapter = new ActionLogAdapter();
		lv_actionLog.setAdapter(actionLogAdapter);
	}

	@Override
	protected void initNavigatiobar() {
		// Approval mode gets its own title; every other detailType shows the plain sub-goal title.
		if (detailType == 2) {
			((TextView) this.findViewById(R.id.txt_navigatiobar_title))
					.setText("审批目标");
		} else {
			((TextView) this.findViewById(R.id.txt_navigatiobar_title))
					.setText("子目标详情");
		}
		// Both the cancel frame and its icon are shown; the text cancel button is switched on only
		// in edit mode.
		this.findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		this.findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
	}

	/**
	 * Looks up every view the activity keeps in a field. The read-only tv_* views and the
	 * tv_edit_* views are parallel copies of the same values, one set for each display mode.
	 */
	@Override
	protected void bindView() {
		// 顶部状态start
		iv_status = (ImageView) this.findViewById(R.id.img_subgoal_detai_status);
		// 顶部状态end

		// 上部start
		tv_theme = (TextView) this.findViewById(R.id.tv_subgoal_detail_theme_name);
		tv_starttime = (TextView) this.findViewById(R.id.tv_subgoal_detail_starttime_number);
		tv_endtime = (TextView) this
				.findViewById(R.id.tv_subgoal_detail_endtime_number);
		tv_memo = (TextView) this.findViewById(R.id.tv_subgoal_detail_remark);
		tv_actionUserName = (TextView) this.findViewById(R.id.tv_subgoal_detail_action_name);
		tv_weight = (TextView) this.findViewById(R.id.tv_subgoal_detail_weight);
		tv_reportFreq = (TextView) this.findViewById(R.id.tv_subgoal_detail_reportfreq);
		tv_proportion = (TextView) this
				.findViewById(R.id.tv_subgoal_detail_proportion);
		tv_progress = (TextView) this
				.findViewById(R.id.tv_subgoal_detail_progress_name);
		// 上部end

		// 中部start
		lv_subGoalList = (ListView) this.findViewById(R.id.lv_subgoal_detail_subgoal);

		// 中部end

		// 下部start
		lv_actionLog = (ListView) this.findViewById(R.id.lv_subgoal_detail_log);
		// 下部end

		// 编辑目标界面start
		tv_edit_theme = (TextView) this
				.findViewById(R.id.tv_subgoal_detail_edit_theme_name);
		tv_edit_startTime = (TextView) this
				.findViewById(R.id.tv_subgoal_detail_edit_starttime_number);
		tv_edit_endTime = (TextView) this
				.findViewById(R.id.tv_subgoal_detail_edit_endtime_number);
		tv_edit_memo = (TextView) this
				.findViewById(R.id.tv_subgoal_detail_edit_remark);
		tv_edit_actionname = (TextView) this
				.findViewById(R.id.tv_subgoal_detail_edit_action_name);
		tv_edit_weight = (TextView) this
				.findViewById(R.id.tv_subgoal_detail_edit_weight);
		tv_edit_proportion = (TextView) this
				.findViewById(R.id.tv_subgoal_detail_edit_proportion_name);
		tv_edit_reportFreq = (TextView) this
				.findViewById(R.id.formwork_detail_right);
		// 编辑目标界面end
		ll_subgoal_detail_op = (LinearLayout) this
				.findViewById(R.id.ll_subgoal_detail_op);
	}

	/**
	 * Registers the date-row clicks, plus two watchers that keep the share-of-parent label under
	 * the weight and workload inputs current as the user types.
	 */
	@Override
	protected void initListener() {
		// startTimeClick calls startDialog.show(), so these rows work only after initDatePicker
		// has run from the edit button.
		this.findViewById(R.id.rl_subgoal_detail_edit_starttime).setOnClickListener(
				startTimeClick);
		this.findViewById(R.id.rl_subgoal_detail_edit_endtime)
				.setOnClickListener(endTimeClick);
		tv_edit_weight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					// parseFloat throws on text that is not a number, so the field is expected to
					// hold digits only.
					float curNum = Float.parseFloat(s.toString());
					// The share is computed as if this sub-goal's old weight were replaced by the
					// typed one. With weightTotal 100, a stored weight of 20 and 30 typed,
					// 100*30/(30+100-20) gives about 27.27. goalDetail must already be loaded; the
					// first change arrives from fillView after onResponse has set it.
					float percent = 100
							* curNum
							/ (curNum + weightTotal - goalDetail.getKpiWeight());
					// The .00 pattern always prints two decimals and no leading zero for values
					// under one, so 0.5 prints as .50. This differs from the .## pattern used in
					// WeightPer.
					DecimalFormat decimalFormat = new DecimalFormat(".00");
					((TextView) GoalSubDetailActivity.this
							.findViewById(R.id.tv_subgoal_detail_edit_weight_per))
							.setText("(占目标的"
									+ decimalFormat.format(percent) + "%)");
				} else {
					((TextView) GoalSubDetailActivity.this
							.findViewById(R.id.tv_subgoal_detail_edit_weight_per))
							.setText("(占目标的0%)");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tv_edit_proportion.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					float curProportionNum = Float.parseFloat(s.toString());
					// Same replacement formula as the weight watcher, here against proportionTotal
					// and the stored proportion.
					float percent = 100
							* curProportionNum
							/ (curProportionNum + proportionTotal - goalDetail
									.getProportion());
					DecimalFormat decimalFormat = new DecimalFormat(".00");
					((TextView) GoalSubDetailActivity.this
							.findViewById(R.id.tv_subgoal_detail_edit_proportion_per))
							.setText("(占目标的"
									+ decimalFormat.format(percent) + "%)");
				} else {
					((TextView) GoalSubDetailActivity.this
							.findViewById(R.id.tv_subgoal_detail_edit_proportion_per))
							.setText("(占目标的0%)");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnClickNavigationBtn(View view) {
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_cancel:
			// Approval mode has no edit form, so cancel leaves at once without setting a result.
			if (detailType == 2) { // 直接退出
				finish();
			} else if (isEdit) {
				isEdit = false;
				this.findViewById(R.id.rl_subgoal_detail).setVisibility(
						View.VISIBLE);
				this.findViewById(R.id.sview_subgoal_detail_edit).setVisibility(
						View.GONE);
				((TextView) this.findViewById(R.id.txt_navigatiobar_title))
						.setText("子目标详情");
				this.findViewById(R.id.btn_navigatiobar_cancel).setVisibility(
						View.GONE);
				this.findViewById(R.id.imgbtn_navigatiobar_cancel)
						.setVisibility(View.VISIBLE);
				this.findViewById(R.id.framelayout_navigatiobar_submit)
						.setVisibility(View.INVISIBLE);
				tv_edit_startTime
						.setText(Util.DateUtil.formatDate(goalDetail
								.getStartTime()));
				tv_edit_endTime.setText(Util.DateUtil.formatDate(goalDetail
						.getEndTime()));
				tv_edit_memo.setText(goalDetail.getMemo());
				tv_edit_weight.setText(goalDetail.getKpiWeight().toString());
				tv_edit_proportion.setText(goalDetail.getProportion()
						.toString());
				// The stored frequency is divided by 3600 for the form, and submit multiplies it
				// back, so 86400 appears as 24 and returns as 86400.
				tv_edit_reportFreq.setText(((Integer) (goalDetail
						.getReportFreq() / 3600)).toString());
				((TextView) findViewById(
						R.id.tv_subgoal_detail_edit_weight_per))
						.setText("(占目标的"
								+ WeightPer(goalDetail.getKpiWeight().toString())
								+ "%)");
				((TextView) findViewById(
						R.id.tv_subgoal_detail_edit_proportion_per))
						.setText("(占目标的"
								+ ProportionPer(goalDetail.getProportion()
										.toString()) + "%)");
				// Resets the send values to the saved day bounds, because a date that was picked
				// and then cancelled has already changed them.
				this.goal_startTime = Util.DateUtil.formatDate(goalDetail
						.getStartTime()) + " 00:00:00";
				this.goal_endTime = Util.DateUtil.formatDate(goalDetail
						.getEndTime()) + " 23:59:59";
			} else {
				// From the read view the caller receives position, the method name and goalDigest,
				// which is null unless a save succeeded on this screen.
				Bundle b = new Bundle();
				b.putInt("position", position);
				b.putString("method", "updateSubGoal");
				b.putSerializable("goalDigest", goalDigest);
				// Extras are added to the intent that launched this activity, and that intent is
				// handed back as the result.
				Intent intent = getIntent();
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.framelayout_navigatiobar_submit:
			// Empty fields count as 0 so that the checks below reject them; non-numeric text would
			// make parseInt throw.
			this.weight = "".equals(tv_edit_weight.getText().toString()) ? 0
					: Integer.parseInt(tv_edit_weight.getText().toString());
			this.proportion = "".equals(tv_edit_proportion.getText().toString()) ? 0
					: Integer.parseInt(tv_edit_proportion.getText().toString());
			// The typed frequency is multiplied by 3600, so an entry of 2 is sent as 7200.
			this.reportFreq = "".equals(tv_edit_reportFreq.getText().toString()) ? 0
					: Integer.parseInt(tv_edit_reportFreq.getText().toString()) * 3600;

			// Checks run in order and stop at the first failure, which shows one toast. The update
			// is sent only when start, end, weight, workload and frequency are all present and the
			// numbers are positive.
			if (tv_edit_startTime.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入开始时间",
						Toast.LENGTH_SHORT).show();
			} else if (tv_edit_endTime.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入结束时间",
						Toast.LENGTH_SHORT).show();
			} else if (this.weight <= 0) {
				Toast.makeText(getApplicationContext(), "请输入权重",
						Toast.LENGTH_SHORT).show();
			} else if (this.proportion <= 0) {
				Toast.makeText(getApplicationContext(), "请输入工作量",
						Toast.LENGTH_SHORT).show();
			} else if (this.reportFreq <= 0) {
				Toast.makeText(getApplicationContext(), "请输入上报频率",
						Toast.LENGTH_SHORT).show();
			} else {
				updateSubGoal();
			}

			break;
		}
	}

	/**
	 * Handles back exactly like the cancel button and consumes the event; every other key goes to
	 * the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (detailType == 2) { // 直接退出
				finish();
			} else if (isEdit) {
				isEdit = false;
				this.findViewById(R.id.rl_subgoal_detail).setVisibility(
						View.VISIBLE);
				this.findViewById(R.id.sview_subgoal_detail_edit).setVisibility(
						View.GONE);
				((TextView) this.findViewById(R.id.txt_navigatiobar_title))
						.setText("子目标详情");
				this.findViewById(R.id.btn_navigatiobar_cancel).setVisibility(
						View.GONE);
				this.findViewById(R.id.imgbtn_navigatiobar_cancel)
						.setVisibility(View.VISIBLE);
				this.findViewById(R.id.framelayout_navigatiobar_submit)
						.setVisibility(View.INVISIBLE);
				tv_edit_startTime
						.setText(Util.DateUtil.formatDate(goalDetail
								.getStartTime()));
				tv_edit_endTime.setText(Util.DateUtil.formatDate(goalDetail
						.getEndTime()));
				tv_edit_memo.setText(goalDetail.getMemo());
				tv_edit_weight.setText(goalDetail.getKpiWeight().toString());
				tv_edit_proportion.setText(goalDetail.getProportion()
						.toString());
				tv_edit_reportFreq.setText(((Integer) (goalDetail
						.getReportFreq() / 3600)).toString());
				((TextView) findViewById(
						R.id.tv_subgoal_detail_edit_weight_per))
						.setText("(占目标的"
								+ WeightPer(goalDetail.getKpiWeight().toString())
								+ "%)");
				((TextView) findViewById(
						R.id.tv_subgoal_detail_edit_proportion_per))
						.setText("(占目标的"
								+ ProportionPer(goalDetail.getProportion()
										.toString()) + "%)");
				this.goal_startTime = Util.DateUtil.formatDate(goalDetail
						.getStartTime()) + " 00:00:00";
				this.goal_endTime = Util.DateUtil.formatDate(goalDetail
						.getEndTime()) + " 23:59:59";
			} else {
				Bundle b = new Bundle();
				b.putInt("position", position);
				b.putString("method", "updateSubGoal");
				b.putSerializable("goalDigest", goalDigest);
				Intent intent = getIntent();
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Draws the child goals of this sub-goal from the activity field subGoalList, reusing rows
	 * through ViewHolder tags.
	 */
	private class MyBaseAdapter extends ListViewAdapter {

		MyBaseAdapter() {
			super(subGoalList);
		}

		@SuppressLint({ "InflateParams", "DefaultLocale" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			// A new row is inflated and its views cached in a holder only when no recycled view is
			// offered; otherwise the cached holder is taken back from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.goalsub_listview_item, null);
				holder = new ViewHolder();
				holder.iv_state = (ImageView) convertView
						.findViewById(R.id.img_goalsublist_state);
				holder.tv_theme = (TextView) convertView
						.findViewById(R.id.tv_goalsublist_item_title);
				holder.tv_actionname = (TextView) convertView
						.findViewById(R.id.tv_goalsublist_item_user);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_goalsublist_item_time);
				holder.tv_progress = (TextView) convertView
						.findViewById(R.id.tv_goalsublist_item_progress);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_goalsublist_item_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_theme.setText(subGoalList.get(position).getName()
					.toString());
			holder.tv_actionname
					.setText("执行人:"
							+ subGoalList.get(position).getActionUserName());
			holder.tv_progress.setText("完成度:"
					+ subGoalList.get(position).getProgress() + "%");

			String startTime = "";
			// A time equal to the empty string renders blank instead of being passed to
			// formatDate.
			startTime = subGoalList.get(position).getStartTime().equals("") ? ""
					: Util.DateUtil.formatDate(subGoalList.get(position)
							.getStartTime());

			String endTime = "";
			endTime = subGoalList.get(position).getEndTime().equals("") ? ""
					: Util.DateUtil.formatDate(subGoalList.get(position)
							.getEndTime());

			holder.tv_time.setText("工期 " + startTime + " 至 " + endTime);

			// Maps the status code to its label: 0 paused, 1 awaiting report, 2 awaiting approval,
			// 3 in progress, 4 awaiting acceptance and 5 finished. Any other code shows no label.
			if (subGoalList.get(position).getStatus() == 0) {
				holder.tv_state.setText("已暂停");
			} else if (subGoalList.get(position).getStatus() == 3) {
				holder.tv_state.setText("执行中");
			} else if (subGoalList.get(position).getStatus() == 1) {
				holder.tv_state.setText("待上报");

			} else if (subGoalList.get(position).getStatus() == 2) {
				holder.tv_state.setText("待审批");
			} else if (subGoalList.get(position).getStatus() == 5) {
				holder.tv_state.setText("已完成");
			} else if (subGoalList.get(position).getStatus() == 4) {
				holder.tv_state.setText("待认可");
			} else {
				holder.tv_state.setText("");
			}
			return convertView;
		}

		public final class ViewHolder {
			public ImageView iv_state;
			public TextView tv_theme;
			public TextView tv_time;
			public TextView tv_actionname;
			public TextView tv_progress;
			public TextView tv_state;
		}
	}

	/**
	 * Draws the progress log with one row per entry: progress percent and memo on one line, and
	 * the entry's creation time below.
	 */
	private class ActionLogAdapter extends ListViewAdapter {

		ActionLogAdapter() {
			super(actionLogList);
		}

		@SuppressLint({ "InflateParams", "DefaultLocale" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.goal_actionlog_item, null);
				holder = new ViewHolder();
				holder.tv_theme = (TextView) convertView
						.findViewById(R.id.tv_goal_actionlog_item_progress);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_goal_actionlog_item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A progress of 40 shows as 40% followed by three spaces and the memo.
			holder.tv_theme.setText(actionLogList.get(position).getProgress()
					+ "%   " + actionLogList.get(position).getMemo());
			holder.tv_time.setText(Util.DateUtil
					.formatDateTime(actionLogList.get(position).getCreateTime()));
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_theme;
			public TextView tv_time;
		}
	}

	/**
	 * Picker months are zero-based, so one is added and month index 0 prints as 01. The chosen day
	 * is stored as its first second for sending and shown as a plain date.
	 */
	DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			tv_edit_startTime.setText(String.format("%d-%02d-%02d", year,
					(monthOfYear + 1), dayOfMonth));
			goal_startTime = String.format("%d-%02d-%02d %02d:%02d:%02d", year,
					(monthOfYear + 1), dayOfMonth, 0, 0, 0);
			// Order is checked only when an end exists. A failing check clears the start both in
			// the form and in goal_startTime, so the next save stops at the empty-start check.
			if (!"".equals(goal_endTime)) {
				if (!Util.DateUtil.CompareTime(goal_startTime, goal_endTime)) {
					Toast.makeText(getApplicationContext(), "开始时间不能晚于结束时间",
							Toast.LENGTH_SHORT).show();
					goal_startTime = "";
					tv_edit_startTime.setText("");
				}
			}
		}
	};

	/**
	 * End dates are stored at 23:59:59 so that the whole chosen day is included.
	 */
	DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			goal_endTime = String.format("%d-%02d-%02d %02d:%02d:%02d", year,
					(monthOfYear + 1), dayOfMonth, 23, 59, 59);
			tv_edit_endTime.setText(String.format("%d-%02d-%02d", year,
					(monthOfYear + 1), dayOfMonth));
			// Same check as for the start date, but here the rejected end is the value that gets
			// cleared.
			if (!"".equals(goal_startTime)) {
				if (!Util.DateUtil.CompareTime(goal_startTime, goal_endTime)) {
					Toast.makeText(getApplicationContext(), "结束时间不能早于开始时间",
							Toast.LENGTH_SHORT).show();
					goal_endTime = "";
					tv_edit_endTime.setText("");
				}
			}
		}
	};

	/**
	 * Shows the start dialog built by initDatePicker.
	 */
	View.OnClickListener startTimeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startDialog.show();
		}
	};

	View.OnClickListener endTimeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			endDialog.show();
		}
	};

	/**
	 * Routes action buttons by the string tag that ShowBtnsByStatus gave them. Approval and
	 * acceptance set dealStatus first, because onResponse returns it to the caller once the
	 * request succeeds: approve gives 3, refusing approval gives 1, accept gives 5 and rejecting
	 * acceptance gives 3. The opType argument is 1 for the positive choice and 0 for the negative
	 * one.
	 */
	View.OnClickListener OnOpGroupClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getTag().toString()) {
			case "btn_paused":
				pauseGoal();
				break;
			// Delete asks first; only the positive dialog button sends the request.
			case "btn_del":
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(
						"您的子目标将被删除，是否继续?");
				setPositiveButton(builder);
				setNegativeButton(builder).create().show();
				break;
			case "btn_recovery":
				restartGoal();
				break;
			case "btn_approval_ok":
				dealStatus = 3;
				dealGoalReport(1);
				break;
			case "btn_confirm_ok":
				dealStatus = 5;
				dealGoalActionLog(1);
				break;
			case "btn_confirm_refuse":
				dealStatus = 3;
				dealGoalActionLog(0);
				break;
			case "btn_approval_refuse":
				dealStatus = 1;
				dealGoalReport(0);
				break;
			// Edit builds fresh date pickers, hides the read view, shows the form and swaps the
			// navigation bar to the text buttons cancel and save. Nothing is sent until save is
			// pressed.
			case "btn_edit":
				isEdit = true;
				initDatePicker();
				findViewById(R.id.rl_subgoal_detail).setVisibility(View.GONE);
				findViewById(R.id.sview_subgoal_detail_edit).setVisibility(
						View.VISIBLE);
				((TextView) findViewById(R.id.txt_navigatiobar_title))
						.setText("编辑子目标");
				findViewById(R.id.framelayout_navigatiobar_submit)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.btn_navigatiobar_submit).setVisibility(
						View.VISIBLE);
				((TextView) findViewById(R.id.btn_navigatiobar_submit))
						.setText("保存");
				findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
						View.GONE);
				findViewById(R.id.btn_navigatiobar_cancel).setVisibility(
						View.VISIBLE);
				((TextView) findViewById(R.id.btn_navigatiobar_cancel))
						.setText("取消");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Adds the confirming button, which sends the delete request and closes the dialog; onResponse
	 * finishes the activity when the request succeeds.
	 */
	private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
		return builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delGoal();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Adds the button that only closes the dialog.
	 */
	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Both dialogs open on today and are bounded by the parent goal's start and end, so a sub-goal
	 * cannot be scheduled outside its parent. Any exception, such as one raised while parsing a
	 * parent date, is printed, and the rest of the setup after it is skipped.
	 */
	private void initDatePicker() {
		try {
			Calendar calendar = Calendar.getInstance();
			startDialog = new DatePickerDialog(GoalSubDetailActivity.this,
					startDateSetListener, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

			startDialog.getDatePicker().setMinDate(
					Util.DateUtil.formatStrToDate(mainGoalStarttime).getTime());
			startDialog.getDatePicker().setMaxDate(
					Util.DateUtil.formatStrToDate(mainGoalEndtime).getTime());

			endDialog = new DatePickerDialog(GoalSubDetailActivity.this,
					endDateSetListener, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

			endDialog.getDatePicker().setMinDate(
					Util.DateUtil.formatStrToDate(mainGoalStarttime).getTime());
			endDialog.getDatePicker().setMaxDate(
					Util.DateUtil.formatStrToDate(mainGoalEndtime).getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paints goalDetail into both the read view and the edit form, then rebuilds the action
	 * buttons. It does nothing while goalDetail is null.
	 */
	private void fillView() {

		String startTime = "";
		String endTime = "";

		if (goalDetail != null) {
			tv_theme.setText(goalDetail.getName());

			startTime = "".equals(goalDetail.getStartTime()) ? "" : Util.DateUtil
					.formatDate(goalDetail.getStartTime());
			endTime = "".equals(goalDetail.getEndTime()) ? "" : Util.DateUtil
					.formatDate(goalDetail.getEndTime());
			tv_starttime.setText(startTime);
			tv_endtime.setText(endTime);

			tv_memo.setText(goalDetail.getMemo());
			tv_actionUserName.setText(goalDetail.getActionUserName());

			// Approval mode hides the weight, frequency and workload rows; every other mode shows
			// them.
			if (detailType == 2) {
				this.findViewById(R.id.rl_subgoal_detail_weight).setVisibility(
						View.GONE);
				this.findViewById(R.id.rl_subgoal_detail_reportfreq).setVisibility(
						View.GONE);
				this.findViewById(R.id.rl_subgoal_detail_proportion)
						.setVisibility(View.GONE);
			} else {
				this.findViewById(R.id.rl_subgoal_detail_weight).setVisibility(
						View.VISIBLE);
				this.findViewById(R.id.rl_subgoal_detail_reportfreq).setVisibility(
						View.VISIBLE);
				this.findViewById(R.id.rl_subgoal_detail_proportion)
						.setVisibility(View.VISIBLE);
			}

			// The status picks the badge icon, and unknown codes fall back to the in-progress
			// icon.
			if (goalDetail.getStatus() == 5) { // 已经完成状态
				iv_status
						.setImageResource(R.drawable.icon_goal_status_finish);
			} else if (goalDetail.getStatus() == 3) { // 执行中状态
				iv_status.setImageResource(R.drawable.icon_goal_status_going);
			} else if (goalDetail.getStatus() == 0) { // 暂停状态
				iv_status
						.setImageResource(R.drawable.icon_goal_status_paused);
			} else if (goalDetail.getStatus() == 2) { // 待审批
				iv_status
						.setImageResource(R.drawable.icon_goal_status_wait_approve);
			} else if (goalDetail.getStatus() == 4) { // 待确认
				iv_status
						.setImageResource(R.drawable.icon_goal_status_wait_confirm);
			} else if (goalDetail.getStatus() == 1) { // 待上报
				iv_status
						.setImageResource(R.drawable.icon_goal_status_wait_report);
			} else {
				iv_status.setImageResource(R.drawable.icon_goal_status_going);
			}

			tv_weight.setText(goalDetail.getKpiWeight().toString());
			((TextView) findViewById(R.id.tv_subgoal_detail_weight_per))
					.setText("(占目标的"
							+ WeightPer(goalDetail.getKpiWeight().toString())
							+ "%)");
			// Integer division drops any remainder, so a stored 90000 shows as 25 followed by the
			// day unit.
			tv_reportFreq.setText(goalDetail.getReportFreq() / 3600 + "天");
			tv_proportion.setText(goalDetail.getProportion().toString());
			((TextView) findViewById(R.id.tv_subgoal_detail_proportion_per))
					.setText("(占目标的"
							+ ProportionPer(goalDetail.getProportion()
									.toString()) + "%)");
			tv_progress.setText(goalDetail.getProgress() + "%");
			((TextView) this.findViewById(R.id.tv_subgoal_detail_planexplain))
					.setText(goalDetail.getDetail());

			tv_edit_theme.setText(goalDetail.getName());
			tv_edit_startTime.setText(startTime);
			tv_edit_endTime.setText(endTime);
			tv_edit_memo.setText(goalDetail.getMemo());
			tv_edit_actionname.setText(goalDetail.getActionUserName());
			// Setting these fields fires the watchers from initListener, which is why goalDetail
			// must be assigned before fillView runs. The explicit label updates that follow then
			// overwrite the watcher text with the .## formatting.
			tv_edit_weight.setText(goalDetail.getKpiWeight().toString());
			tv_edit_reportFreq.setText(((Integer) (goalDetail.getReportFreq() / 3600)).toString());
			tv_edit_proportion.setText(goalDetail.getProportion().toString());
			((TextView) findViewById(
					R.id.tv_subgoal_detail_edit_weight_per))
					.setText("(占目标的"
							+ WeightPer(goalDetail.getKpiWeight().toString())
							+ "%)");
			((TextView) findViewById(
					R.id.tv_subgoal_detail_edit_proportion_per))
					.setText("(占目标的"
							+ ProportionPer(goalDetail.getProportion()
									.toString()) + "%)");

			// The send timestamps start from the loaded days; an empty date gives a value that
			// holds only the time part.
			goal_startTime = startTime + " 00:00:00";
			goal_endTime = endTime + " 23:59:59";
			ShowBtnsByStatus(goalDetail.getStatus());
		}

	}

	@SuppressLint("InflateParams")
	public void ShowBtnsByStatus(int status) {

		// Old buttons are cleared first, so a refresh after a save does not stack a second set.
		ll_subgoal_detail_op.removeAllViews();

		// Outside approval mode, the bar shows only when the parent goal is in progress (3) or
		// awaiting report (1). In approval mode it always shows here, though the final else below
		// can still hide it.
		if (detailType != 2) {
			if (parentStatus == 3 || parentStatus == 1) {
				ll_subgoal_detail_op.setVisibility(View.VISIBLE);
			} else {
				ll_subgoal_detail_op.setVisibility(View.GONE);
			}
		} else {
			ll_subgoal_detail_op.setVisibility(View.VISIBLE);
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Width 0 with weight 1 makes the buttons share the bar equally; the same params object is
		// given to every button.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				0,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

		lp.gravity = Gravity.CENTER;
		// Status 2 gets approve and refuse, 4 gets confirm and reject, 3 gets edit and pause, 0
		// gets restore, and 1 gets edit and delete. The tag set on each view is what OnOpGroupClick
		// switches on, so tags and case labels must match.
		if (status == 2) {
			View view_approve_ok = inflater.inflate(R.layout.goal_btn_op, null);
			view_approve_ok.setTag("btn_approval_ok");
			view_approve_ok.setLayoutParams(lp);
			view_approve_ok.setOnClickListener(OnOpGroupClick);
			TextView btn_ok = (TextView) view_approve_ok
					.findViewById(R.id.tv_goal_op);
			btn_ok.setText("审核通过");
			ImageView img_approve_ok = (ImageView) view_approve_ok
					.findViewById(R.id.img_goal_op);
			img_approve_ok.setImageResource(R.drawable.icon_goal_ok);
			ll_subgoal_detail_op.addView(view_approve_ok, 0);

			View view_approve_refuse = inflater.inflate(R.layout.goal_btn_op,
					null);
			view_approve_refuse.setTag("btn_approval_refuse");
			view_approve_refuse.setLayoutParams(lp);
			view_approve_refuse.setOnClickListener(OnOpGroupClick);
			TextView btn_refuse = (TextView) view_approve_refuse
					.findViewById(R.id.tv_goal_op);
			btn_refuse.setText("审核拒绝");
			ImageView img_approve_refuse = (ImageView) view_approve_refuse
					.findViewById(R.id.img_goal_op);
			img_approve_refuse.setImageResource(R.drawable.icon_goal_refuse);
			ll_subgoal_detail_op.addView(view_approve_refuse, 1);
		} else if (status == 4) {
			View view_comfirm_ok = inflater.inflate(R.layout.goal_btn_op, null);
			view_comfirm_ok.setTag("btn_confirm_ok");
			view_comfirm_ok.setLayoutParams(lp);
			view_comfirm_ok.setOnClickListener(OnOpGroupClick);
			TextView btn_ok = (TextView) view_comfirm_ok
					.findViewById(R.id.tv_goal_op);
			btn_ok.setText("认可");
			ImageView img_comfirm_ok = (ImageView) view_comfirm_ok
					.findViewById(R.id.img_goal_op);
			img_comfirm_ok.setImageResource(R.drawable.icon_goal_ok);
			ll_subgoal_detail_op.addView(view_comfirm_ok, 0);

			View view_comfirm_refuse = inflater.inflate(R.layout.goal_btn_op,
					null);
			view_comfirm_refuse.setTag("btn_confirm_refuse");
			view_comfirm_refuse.setLayoutParams(lp);
			view_comfirm_refuse.setOnClickListener(OnOpGroupClick);
			TextView btn_refuse = (TextView) view_comfirm_refuse
					.findViewById(R.id.tv_goal_op);
			btn_refuse.setText("不认可");
			ImageView img_comfire_refuse = (ImageView) view_comfirm_refuse
					.findViewById(R.id.img_goal_op);
			img_comfire_refuse.setImageResource(R.drawable.icon_goal_refuse);
			ll_subgoal_detail_op.addView(view_comfirm_refuse, 1);
		} else if (status == 3) {
			View view_edit = inflater.inflate(R.layout.goal_btn_op, null);
			view_edit.setTag("btn_edit");
			view_edit.setLayoutParams(lp);
			view_edit.setOnClickListener(OnOpGroupClick);
			TextView btn_edit = (TextView) view_edit
					.findViewById(R.id.tv_goal_op);
			btn_edit.setText("编辑");
			ImageView img_edit = (ImageView) view_edit
					.findViewById(R.id.img_goal_op);
			img_edit.setImageResource(R.drawable.icon_goal_edit);
			ll_subgoal_detail_op.addView(view_edit, 0);

			View view_paused = inflater.inflate(R.layout.goal_btn_op, null);
			view_paused.setTag("btn_paused");
			view_paused.setLayoutParams(lp);
			view_paused.setOnClickListener(OnOpGroupClick);
			TextView btn_paused = (TextView) view_paused
					.findViewById(R.id.tv_goal_op);
			btn_paused.setText("暂停");
			ImageView img_paused = (ImageView) view_paused
					.findViewById(R.id.img_goal_op);
			img_paused.setImageResource(R.drawable.icon_goal_paused);
			ll_subgoal_detail_op.addView(view_paused, 1);
		} else if (status == 0) {
			// A paused goal offers a single resume button.
			View view_restart = inflater.inflate(R.layout.goal_btn_op, null);
			view_restart.setTag("btn_recovery");
			view_restart.setLayoutParams(lp);
			TextView btn_restart = (TextView) view_restart
					.findViewById(R.id.tv_goal_op);
			btn_restart.setText("恢复");
			ImageView img_restart = (ImageView) view_restart
					.findViewById(R.id.img_goal_op);
			img_restart.setImageResource(R.drawable.icon_goal_restart);
			view_restart.setOnClickListener(OnOpGroupClick);
			ll_subgoal_detail_op.addView(view_restart, 0);
		} else if (status == 1) {
			View view_edit = inflater.inflate(R.layout.goal_btn_op, null);
			view_edit.setTag("btn_edit");
			view_edit.setLayoutParams(lp);
			view_edit.setOnClickListener(OnOpGroupClick);
			TextView btn_ok = (TextView) view_edit.findViewById(R.id.tv_goal_op);
			btn_ok.setText("编辑");
			ImageView img_edit = (ImageView) view_edit
					.findViewById(R.id.img_goal_op);
			img_edit.setImageResource(R.drawable.icon_goal_edit);
			ll_subgoal_detail_op.addView(view_edit, 0);

			View view_del = inflater.inflate(R.layout.goal_btn_op, null);
			view_del.setTag("btn_del");
			view_del.setLayoutParams(lp);
			view_del.setOnClickListener(OnOpGroupClick);
			((TextView) view_del.findViewById(R.id.tv_goal_op)).setText("删除");
			((ImageView) view_del.findViewById(R.id.img_goal_op)).setImageResource(R.drawable.icon_goal_del);
			ll_subgoal_detail_op.addView(view_del, 1);
		} else {
			// Statuses without actions, finished (5) among them, hide the whole bar.
			ll_subgoal_detail_op.setVisibility(View.GONE);
		}
	}

	/**
	 * Share of the parent's total weight, computed as 100*weight/weightTotal with up to two
	 * decimals: 20 of 100 prints 20, and 1 of 3 prints 33.33. A weightTotal of 0 does not throw,
	 * because float division gives infinity or NaN instead.
	 */
	private String WeightPer(String weight) {
		float curNum = Float.parseFloat(weight);
		float percent = 100 * curNum / weightTotal;
		DecimalFormat decimalFormat = new DecimalFormat(".##");
		String p = decimalFormat.format(percent);// format 返回的是字符串
		return p;
	}

	/**
	 * Same calculation as WeightPer, against the parent's total workload.
	 */
	private String ProportionPer(String proportion) {
		float curProportionNum = Float.parseFloat(proportion);
		float percent = 100 * curProportionNum / proportionTotal;
		DecimalFormat decimalFormat = new DecimalFormat(".##");
		String p = decimalFormat.format(percent);// format 返回的是字符串
		return p;
	}

	/**
	 * Fixes a list's height to the sum of its rows' measured heights plus the dividers between
	 * them, so every row shows at once. Three 40-pixel rows with 1-pixel dividers give 122.
	 * Callers use it only on non-empty lists, since len - 1 is negative for an empty one.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh without a recycled view, and measure(0, 0) passes
			// unspecified specs so the row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (len - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	// 获取目标详情
	private void getGoal() {
		// Requests the detail for subGoalId under code 69, the same code onResponse receives back.
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", subGoalId + "");
		callService(69, params);
	}

	// 审批目标上报
	private void dealGoalReport(int opType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", subGoalId + "");
		// refOrder carries the choice, 1 to approve or 0 to refuse, sent under code 72.
		params.put("param.refOrder", opType + "");
		callService(72, params);
	}

	// 确认目标记录
	private void dealGoalActionLog(int opType) {
		Map<String, String> params = new HashMap<String, String>();
		// Same request shape as dealGoalReport, sent under code 74 for the acceptance buttons.
		params.put("param.refId", subGoalId + "");
		params.put("param.refOrder", opType + "");
		callService(74, params);
	}

	// 暂停目标
	private void pauseGoal() {
		Map<String, String> params = new HashMap<String, String>();
		// Sent under code 75; on success the caller receives status 0.
		params.put("param.refId", subGoalId + "");
		callService(75, params);
	}

	// 恢复目标
	private void restartGoal() {
		Map<String, String> params = new HashMap<String, String>();
		// Sent under code 76; on success the caller receives status 3.
		params.put("param.refId", subGoalId + "");
		callService(76, params);
	}

	// 删除目标
	private void delGoal() {
		Map<String, String> params = new HashMap<String, String>();
		// Sent under code 66; on success the activity finishes without a digest.
		params.put("param.refId", subGoalId + "");
		callService(66, params);
	}

	/**
	 * Sends the edited values under code 68. The name cannot be edited here and comes from
	 * goalDetail. Weight, proportion and reportFreq are the values parsed on save, and the times
	 * are the full timestamps kept by the pickers.
	 */
	private void updateSubGoal() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.goal.id", subGoalId + "");
		params.put("param.goal.name", goalDetail.getName());
		params.put("param.goal.memo", tv_edit_memo.getText().toString().trim());
		params.put("param.goal.startTime", goal_startTime);
		params.put("param.goal.endTime", goal_endTime);
		params.put("param.goal.kpiWeight", weight + "");
		params.put("param.goal.proportion", proportion + "");
		params.put("param.goal.reportFreq", reportFreq + "");
		callService(68, params);
	}

	@Override
	public void onResponse(int code, ExecuteResult response) {
		// A non-zero result code only shows the server's description and leaves the screen
		// unchanged. Otherwise the request code given to callService picks the branch.
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			switch (code) {
			case 69:
				// The lists may come back null. fillView runs before they are replaced with empty
				// lists, which works because it reads only goalDetail.
				goalDetail = (GoalDetail) response.getData();
				subGoalList = goalDetail.getSubGoalList();
				actionLogList = goalDetail.getActionLogList();
				// 页面显示相关信息
				fillView();

				if (subGoalList == null) {
					subGoalList = new ArrayList<GoalDigest>();
				}
				// Each section shows only when it has rows. The list height is fixed after the
				// adapter has the new data, so the measurement uses that data.
				if (subGoalList.size() > 0) {
					findViewById(R.id.ll_subgoal_detail_subgoallist)
							.setVisibility(View.VISIBLE);
					subGoalAdapter.notifyDataSetChangedEx(subGoalList);
					setListViewHeightBasedOnChildren(lv_subGoalList);
				} else {
					findViewById(R.id.ll_subgoal_detail_subgoallist)
							.setVisibility(View.GONE);
				}

				if (actionLogList == null) {
					actionLogList = new ArrayList<GoalActionLog>();
				}
				if (actionLogList.size() > 0) {
					findViewById(R.id.ll_subgoal_detail_log).setVisibility(
							View.VISIBLE);
					actionLogAdapter.notifyDataSetChangedEx(actionLogList);
					setListViewHeightBasedOnChildren(lv_actionLog);
				} else {
					findViewById(R.id.ll_subgoal_detail_log).setVisibility(
							View.GONE);
				}
				break;

			case 72:
				// The returned digest carries only the status set by the button handler; the
				// caller uses position to find its row.
				this.goalDigest = new GoalDigest();
				this.goalDigest.setStatus(dealStatus);

				Bundle b2 = new Bundle();
				b2.putInt("position", position);
				b2.putString("method", "dealGoalReports");
				b2.putSerializable("goalDigest", goalDigest);
				Intent intent2 = getIntent();
				intent2.putExtras(b2);
				setResult(RESULT_OK, intent2);
				finish();
				break;

			case 74:
				this.goalDigest = new GoalDigest();
				this.goalDigest.setStatus(dealStatus);
				Bundle b3 = new Bundle();
				b3.putInt("position", position);
				b3.putString("method", "dealGoalActionLog");
				b3.putSerializable("goalDigest", goalDigest);
				Intent intent3 = getIntent();
				intent3.putExtras(b3);
				setResult(RESULT_OK, intent3);
				finish();
				break;
			case 75:
				this.goalDigest = new GoalDigest();
				// Pausing reports status 0, the paused code.
				this.goalDigest.setStatus(0);
				Bundle b4 = new Bundle();
				b4.putInt("position", position);
				b4.putString("method", "pauseGoal");
				b4.putSerializable("goalDigest", goalDigest);
				Intent intent4 = getIntent();
				intent4.putExtras(b4);
				setResult(RESULT_OK, intent4);
				finish();
				break;
			case 76:
				this.goalDigest = new GoalDigest();
				// Resuming reports status 3, the in-progress code.
				this.goalDigest.setStatus(3);
				Bundle b5 = new Bundle();
				b5.putInt("position", position);
				b5.putString("method", "restartGoal");
				b5.putSerializable("goalDigest", goalDigest);
				Intent intent5 = getIntent();
				intent5.putExtras(b5);
				setResult(RESULT_OK, intent5);
				finish();
				break;
			case 68:
				// Saving keeps the activity open: it returns to the read view, copies the form
				// into the display rows, and builds the digest that cancel or back will return
				// later.
				hideKeyboard();
				isEdit = false;
				((TextView) this.findViewById(R.id.txt_navigatiobar_title))
						.setText("子目标详情");
				this.findViewById(R.id.btn_navigatiobar_cancel).setVisibility(
						View.GONE);
				this.findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
						View.VISIBLE);
				this.findViewById(R.id.framelayout_navigatiobar_submit)
						.setVisibility(View.INVISIBLE);
				this.findViewById(R.id.rl_subgoal_detail).setVisibility(
						View.VISIBLE);
				this.findViewById(R.id.sview_subgoal_detail_edit).setVisibility(
						View.GONE);
				// The display rows copy what was submitted. goalDetail is then reloaded from the
				// server, so a later cancel from edit mode restores the saved values.
				tv_starttime.setText(tv_edit_startTime.getText());
				tv_endtime.setText(tv_edit_endTime.getText());
				tv_memo.setText(tv_edit_memo.getText());
				tv_weight.setText(tv_edit_weight.getText());
				((TextView) findViewById(R.id.tv_subgoal_detail_weight_per))
						.setText("(占目标的"
								+ WeightPer(tv_edit_weight.getText().toString())
								+ "%)");
				tv_reportFreq.setText(tv_edit_reportFreq.getText());
				tv_proportion.setText(tv_edit_proportion.getText());
				((TextView) findViewById(R.id.tv_subgoal_detail_proportion_per))
						.setText("(占目标的"
								+ ProportionPer(tv_edit_proportion.getText()
										.toString()) + "%)");
				// Only the new start and end are set on this digest.
				this.goalDigest = new GoalDigest();
				this.goalDigest.setStartTime(new Timestamp(Util.DateUtil.formatStrToDate(goal_startTime).getTime()));
				this.goalDigest.setEndTime(new Timestamp(Util.DateUtil.formatStrToDate(goal_endTime).getTime()));
				getGoal();
				break;
			case 66:
				// Deletion sends no digest, only position and the method name.
				Bundle b = new Bundle();
				b.putInt("position", position);
				b.putString("method", "delGoal");
				Intent intent = getIntent();
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				finish();
				break;

			}
		}
	}

	/**
	 * Hides the soft keyboard for the focused view after a save; when no view has focus, nothing
	 * is done.
	 */
	private void hideKeyboard() {
		// 对软键盘进行隐藏
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
