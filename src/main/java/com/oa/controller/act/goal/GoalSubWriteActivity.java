/*
 * Collects a sub-goal's theme, memo, date range, executors, weight, workload and report frequency,
 * then submits it and hands the result back to the caller. Extras from the launching intent supply
 * the parent goal's fields, the parent date range that bounds both date pickers, and the running
 * weight and workload totals used by the live percentage labels. The executor choice round-trips
 * through MultiSelectUserActivity under request code 22. On submit, when no parent id was passed,
 * service 64 creates the parent from the passed fields and its response triggers service 67 for
 * the sub-goal. Service 67's response builds a GoalDigest and finishes with RESULT_OK.
 */
package com.oa.controller.act.goal;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.MultiSelectUserActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.GoalDigest;
import com.oa.utils.NetworkConnectedUtil;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoalSubWriteActivity extends BaseActivity {
	private TextView tv_theme;
	private TextView tv_startTime;
	private TextView tv_endTime;
	private TextView tv_memo;
	private TextView tv_actionUserName;
	private TextView tv_weight;
	private TextView tv_reportFreq;	
	private TextView tv_proportion;
	// 时间
	private DatePickerDialog startDialog;
	private DatePickerDialog endDialog;
	
	/**
	 * A value of 0 or less means the parent goal does not exist on the server yet; submit then
	 * creates it first, and the id returned by service 64 replaces this value.
	 */
	private int mainGoalId = 0; // 主目标ID
	private String mainGoalTheme = "";
	private String mainGoalMemo = "";
	private String mainGoalStarttime = "";
	private String mainGoalEndtime = "";
	/**
	 * Existing totals from the caller; each percentage label divides the typed value by this total
	 * plus the typed value.
	 */
	private int weightTotal = 0;
	private int proportionTotal = 0;
	
	/**
	 * Full timestamps sent to the server, kept apart from the date-only text shown in the views;
	 * an empty string means not chosen, or cleared after a failed order check.
	 */
	private String goal_startTime = "";	// 开始时间
	private String goal_endTime = ""; // 结束时间
	/**
	 * Set only from the selector result; an empty value blocks submit.
	 */
	private String actionUserIds = ""; // 执行人的id
	private int weight = 0;
	private int reportFreq = 0; // 上报频率
	private int proportion = 0; // 工作量
	
	private GoalDigest subGoalDigest = null;
	
	/**
	 * Passed back into the selector on each launch and copied into the returned digest.
	 */
	private String strNotifyUserIds = "";
	private String strNotifyNames = "";
	
	private InputMethodManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal_sub_write);
		
		// Kept so hideKeyboard can dismiss the keyboard after a successful save.
		manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Without extras, every parent field keeps its default of 0 or an empty string.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mainGoalId = bundle.getInt("mainGoalId");
			mainGoalTheme = bundle.getString("mainGoalTheme");
			mainGoalMemo = bundle.getString("mainGoalMemo");
			mainGoalStarttime = bundle.getString("mainGoalStarttime");
			mainGoalEndtime = bundle.getString("mainGoalEndtime");
			weightTotal = bundle.getInt("weightTotal");
			proportionTotal = bundle.getInt("proportionTotal");
		}
		// initDatePicker needs the parent start and end strings read above, and initWeight reads
		// tv_weight and tv_proportion, so both must run after the extras are read and the views
		// are bound.
		init();
		initDatePicker();
		initWeight();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView)findViewById(R.id.txt_navigatiobar_title)).setText("新建子目标");
		
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		
		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		tv_theme = (TextView) findViewById(R.id.tv_goal_sub_write_theme_name);
		tv_startTime = (TextView) findViewById(R.id.tv_goal_sub_write_starttime_number);
		tv_endTime = (TextView) findViewById(R.id.tv_goal_sub_write_endtime_number);
		tv_memo = (TextView) findViewById(R.id.tv_goal_sub_write_remark);
		tv_actionUserName = (TextView) findViewById(R.id.tv_goal_sub_write_action_name);
		tv_weight = (TextView) findViewById(R.id.tv_goal_sub_write_weight_name);
		tv_reportFreq = (TextView) findViewById(R.id.formwork_detail_right);
		tv_proportion = (TextView) findViewById(R.id.tv_goal_sub_write_proportion_name); //占比
	}

	@Override
	protected void initListener() {
		findViewById(R.id.rl_goal_sub_write_starttime).setOnClickListener(startTimeClick);
		findViewById(R.id.rl_goal_sub_write_endtime).setOnClickListener(endTimeClick);
		findViewById(R.id.rl_goal_sub_write_action).setOnClickListener(selectActionUser);
		
		// 权重
		tv_weight.addTextChangedListener(new TextWatcher(){  //文本内容发生变化时,事件处理
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Worked example: weightTotal 60 and typed 40 give 100*40/(60+40) = 40, shown as
				// "40.00"; the ".00" pattern has no required integer digit, so 0.5 shows as ".50".
				// Empty text shows 0%.
				if(s.length()> 0){
					float curNum = Float.parseFloat(s.toString());
					float percent = 100f*(curNum)/(weightTotal+curNum);
					DecimalFormat decimalFormat=new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
					((TextView)findViewById(R.id.tv_goal_sub_write_weight_per)).setText("(占目标的"+decimalFormat.format(percent)+"%)");
				}else{
					((TextView)findViewById(R.id.tv_goal_sub_write_weight_per)).setText("(占目标的0%)");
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
		
		// 占比
		tv_proportion.addTextChangedListener(new TextWatcher(){  //文本内容发生变化时,事件处理
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same calculation against proportionTotal: a total of 150 and a typed 50 give 25,
				// shown as "25.00".
				if(s.length()> 0){
					float curProportionNum = Float.parseFloat(s.toString());
					float percent = 100f*(curProportionNum)/(proportionTotal+curProportionNum);
					DecimalFormat decimalFormat=new DecimalFormat(".00");
					((TextView)findViewById(R.id.tv_goal_sub_write_proportion_per)).setText("(占目标的"+decimalFormat.format(percent)+"%)");
				}else{
					((TextView)findViewById(R.id.tv_goal_sub_write_proportion_per)).setText("(占目标的0%)");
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
		// Only request code 22, issued by selectActionUser, is handled; a cancelled selection
		// leaves the previous executors unchanged.
		switch(requestCode) {
		case 22:
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				// 收件人ID
				strNotifyUserIds = bundle.getString("strNotifyUserIds");

				// 收件人NAME
				strNotifyNames = bundle.getString("strNotifyNameList");
				// The ids that are sent and the label that is shown come from the same result, so
				// they stay in step.
				this.actionUserIds = strNotifyUserIds;
				tv_actionUserName.setText(strNotifyNames);
			}
			break;
		}
	}
	
	/**
	 * 开始时间选择回调
	 */
	DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener(){

		// The picker month is zero-based, hence month+1; the start is pinned to midnight so a
		// same-day range still orders before the end.
		public void onDateSet(DatePicker view, int year, int month,int dayOfMonth) {
			tv_startTime.setText(String.format("%d-%02d-%02d", year,month+1,dayOfMonth));
			goal_startTime = String.format("%d-%02d-%02d %02d:%02d:%02d", year,month+1,dayOfMonth,0,0,0);
			// The order check runs only once both ends are set; when CompareTime returns false,
			// the just-picked start is cleared in both the field and the view, and the end is
			// kept.
			if(!"".equals(goal_endTime)){
				if(!Util.DateUtil.CompareTime(goal_startTime, goal_endTime)){
					Toast.makeText(getApplicationContext(), "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
					goal_startTime = "";
					tv_startTime.setText("");
				}
			}
		}
		
	};
	
	DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener(){

		public void onDateSet(DatePicker view, int year, int month,int dayOfMonth) {
			// The end is pinned to 23:59:59, so choosing the same day as the start yields a range
			// covering that whole day.
			goal_endTime = String.format("%d-%02d-%02d %02d:%02d:%02d", year,month+1,dayOfMonth,23,59,59);
			tv_endTime.setText(String.format("%d-%02d-%02d", year,month+1,dayOfMonth));	
			if(!"".equals(goal_startTime)){
				if(!Util.DateUtil.CompareTime(goal_startTime, goal_endTime)){
					Toast.makeText(getApplicationContext(), "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
					goal_endTime = "";
					tv_endTime.setText("");
				}
			}
		}
		
	};
	
	private void initDatePicker(){
		Calendar calendar = Calendar.getInstance();
		
		// Both dialogs open on today's date but are limited to the parent goal's range, so a
		// sub-goal date outside it cannot be picked.
		startDialog = new DatePickerDialog(this,startDateSetListener, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		startDialog.getDatePicker().setMinDate(Util.DateUtil.formatStrToDate(mainGoalStarttime).getTime());
		startDialog.getDatePicker().setMaxDate(Util.DateUtil.formatStrToDate(mainGoalEndtime).getTime());
		
		endDialog = new DatePickerDialog(this, endDateSetListener,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		endDialog.getDatePicker().setMinDate(Util.DateUtil.formatStrToDate(mainGoalStarttime).getTime());
		endDialog.getDatePicker().setMaxDate(Util.DateUtil.formatStrToDate(mainGoalEndtime).getTime());
	}
	
	/**
	 * 初始化权重
	 */
	private void initWeight() {
		// Runs once at creation to fill the percentage labels before any typing, using the same
		// formula as the text watchers.
		if(tv_weight.getText().length()>0){
			float curNum = Float.parseFloat(tv_weight.getText().toString());
			float percent = curNum *100f/(weightTotal+curNum);
			DecimalFormat decimalFormat=new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
			((TextView)findViewById(R.id.tv_goal_sub_write_weight_per)).setText("(占目标的"+decimalFormat.format(percent)+"%)");
		}else{
			((TextView)findViewById(R.id.tv_goal_sub_write_weight_per)).setText("(占目标的0%)");
		}
		if(tv_proportion.length() >0){
			float curProportionNum = Float.parseFloat(tv_proportion.getText().toString());
			float percent = curProportionNum *100f/(proportionTotal+curProportionNum);
			DecimalFormat decimalFormat=new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
			((TextView)findViewById(R.id.tv_goal_sub_write_proportion_per)).setText("(占目标的"+decimalFormat.format(percent)+"%)");
		}else{
			((TextView)findViewById(R.id.tv_goal_sub_write_proportion_per)).setText("(占目标的0%)");
		}
	}
	
	/**
	 * 点击开始时间
	 */
	View.OnClickListener startTimeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startDialog.show();
		}
	};
	
	/**
	 * 选择结束时间
	 */
	View.OnClickListener endTimeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			endDialog.show();
		}
	};
	
	// 选择执行人
	View.OnClickListener selectActionUser = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The selector opens only when a network connection is present; request code 22 ties
			// its result to onActivityResult.
			if (NetworkConnectedUtil.isNetWorkConnected(context)) {
				Bundle bundle = new Bundle(); 
				bundle.putString("title","选择收件人");
				bundle.putString("strNotifyUserIds",strNotifyUserIds);
				Intent intent = new Intent(GoalSubWriteActivity.this, MultiSelectUserActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 22);
			}else {
				Toast.makeText(getApplicationContext(), "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void OnClickNavigationBtn(View v) {
		super.OnClickNavigationBtn(v);
		switch(v.getId()){
		case R.id.framelayout_navigatiobar_submit:{
			// Blank fields, and weight or proportion values that are not whole numbers, become 0
			// here, and the checks below reject 0 or less.
			weight  = "".equals(tv_weight.getText().toString())?0:parseWholeNumber(tv_weight.getText().toString());
			proportion  = "".equals(tv_proportion.getText().toString())?0:parseWholeNumber(tv_proportion.getText().toString());
			// The report frequency is scaled by 3600, so typing 2 sends 7200; a blank field gives
			// 0 and is rejected below.
			reportFreq = "".equals(tv_reportFreq.getText().toString())?0:Integer.parseInt(tv_reportFreq.getText().toString())*3600;
			// Checks run in order, and each failure shows one toast and stops with break, so only
			// the first missing field is reported.
			if(tv_theme.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "请输入主题", Toast.LENGTH_SHORT).show();
				break;
			}
			if(tv_startTime.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "请输入开始时间", Toast.LENGTH_SHORT).show();
				break;
			}
			if(tv_endTime.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "请输入结束时间", Toast.LENGTH_SHORT).show();
				break;
			}
			if(actionUserIds.equals("")){
				Toast.makeText(getApplicationContext(), "请选择执行人", Toast.LENGTH_SHORT).show();
				break;
			}
			if(weight <= 0){
				Toast.makeText(getApplicationContext(), "请输入权重", Toast.LENGTH_SHORT).show();
				break;
			}
			if(proportion <= 0){
				Toast.makeText(getApplicationContext(), "请输入工作量", Toast.LENGTH_SHORT).show();
				break;
			}
			if(reportFreq <= 0){
				Toast.makeText(getApplicationContext(), "请输入上报频率", Toast.LENGTH_SHORT).show();
				break;
			}
			// With no parent id, the parent is created first and addSubGoal runs from its
			// response; otherwise the sub-goal is sent directly.
			if(mainGoalId <= 0){
				addMainGoal();
			}else{
				addSubGoal();
			}
		}break;
		}
	}
	
	/**
	 * 添加主目标
	 */
	private void addMainGoal(){
		Map<String, String> param = new HashMap<String, String>();
		// Parent fields come unchanged from the launching extras, not from this screen's views.
		param.put("param.goal.name", mainGoalTheme);			// 主题
		param.put("param.goal.memo", mainGoalMemo);				// 描述
		param.put("param.goal.startTime", mainGoalStarttime);	// 开始时间
		param.put("param.goal.endTime",  mainGoalEndtime);		// 结束时间
		
		// Service type 64 is matched in onResponse, which reads the new parent id and then sends
		// the sub-goal.
		callService(64,param);
	}
	
	/**
	 * 添加子目标
	 */
	private void addSubGoal() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("param.goal.name", tv_theme.getText().toString().trim()); 	// 主题
		param.put("param.goal.memo", tv_memo.getText().toString().trim());		// 备注
		param.put("param.goal.startTime", goal_startTime);
		param.put("param.goal.endTime",  goal_endTime);
		// Sent only after mainGoalId is known to be positive, either from the submit check or from
		// the 64 response.
		param.put("param.goal.parentId", mainGoalId+"");
		// The executor id string from the selector is wrapped in square brackets.
		param.put("param.commonStr", "["+actionUserIds+"]");
		param.put("param.goal.kpiWeight", weight+"");	// 权重
		param.put("param.goal.proportion", proportion+"");	// 工作量
		param.put("param.goal.reportFreq", reportFreq+"");	// 上报频率
		// Service type 67 is matched in onResponse, which builds the returned digest.
		callService(67,param);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int serviceType, ExecuteResult executeResult) {
		// 服务器返回错误异常
		if (executeResult.getCode() != 0) {
			Toast.makeText(getApplicationContext(), executeResult.getDesc(),Toast.LENGTH_SHORT).show();
		} else {
			switch(serviceType){
			case 64:
				// A non-positive id stops the chain silently. A positive id is kept, so a resubmit
				// after a failed 67 call skips recreating the parent.
				mainGoalId = (Integer) executeResult.getData();
				if(mainGoalId > 0){
					addSubGoal();
				}
				break;
			case 67:
				hideKeyboard();
				// The digest mirrors what was sent: id 0, status 1, sub-goal ids from the
				// response, and executor ids and names from the selector, while the
				// single-executor fields are zeroed.
				subGoalDigest = new GoalDigest();	
				subGoalDigest.setId(0);	
				subGoalDigest.setSubGoalIds((List)executeResult.getData());
				subGoalDigest.setName(tv_theme.getText().toString().trim());
				// goal_startTime and goal_endTime are non-empty here, since the date views passed
				// the submit checks and are always cleared together with these fields.
				subGoalDigest.setStartTime(new Timestamp(Util.DateUtil.formatStrToDate(goal_startTime).getTime()));
				subGoalDigest.setEndTime(new Timestamp(Util.DateUtil.formatStrToDate(goal_endTime).getTime()));
				subGoalDigest.setActionUserId(0);
				subGoalDigest.setActionUserName("");
				subGoalDigest.setParentId(mainGoalId);
				subGoalDigest.setKpiWeight(weight);
				subGoalDigest.setProportion(proportion);
				subGoalDigest.setReportFreq(reportFreq);
				subGoalDigest.setStatus(1);
				subGoalDigest.setActionUserIds(strNotifyUserIds);
				subGoalDigest.setActionUserNames(strNotifyNames);
				Bundle bundle = new Bundle();
				bundle.putSerializable("subGoalDigest", subGoalDigest);
				bundle.putInt("mainGoalId", mainGoalId);
				// The launching intent is reused, so its original extras go back along with the
				// digest and the final parent id.
				Intent intent = getIntent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}
	
	/**
	 * Parses a whole number, giving 0 when the text is not one.
	 */
	private int parseWholeNumber(String text) {
		// Used only for weight and workload, so non-numeric text there turns into 0 instead of
		// throwing.
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard(){
		// The keyboard is hidden only when a view has focus, because that view's window token is
		// needed for the call.
		if(this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if(this.getCurrentFocus() != null){
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
