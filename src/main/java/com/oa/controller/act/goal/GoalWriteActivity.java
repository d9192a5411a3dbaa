/*
 * Runs the screen for creating a goal. The user enters a theme, memo and start and end days, can
 * split the goal into sub-goals on a separate screen, and then submits to a backend service. The
 * date pickers store full time strings in goal_startTime and goal_endTime while the text views
 * show only the day, and the stored strings are what the service calls send. The split screen
 * returns a main goal id and one digest of sub-goals; the digest is expanded into list rows, and
 * their weights add up in weightTotal and proportionTotal. Service results arrive in onResponse,
 * which on success returns a GoalDigest to the caller and closes the screen.
 */
package com.oa.controller.act.goal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.ExecuteResult;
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
 * Screen state lives in these fields and is shared by the listeners, the result handler and the
 * service callback. The adapter reads subGoalList by position, so rows show whatever that list
 * holds when the list view redraws.
 */
public class GoalWriteActivity extends BaseActivity{								//新建目标

	/**
	 * An empty string marks a time not yet chosen. Otherwise it holds a "%d-%02d-%02d
	 * %02d:%02d:%02d" string built by a date picker, with the start at 00:00:00 and the end at
	 * 23:59:59.
	 */
	private String goal_startTime = "";										//目标开始结束时间
	private String goal_endTime = "";
	private ListView lv_subGoalList;													//子目标列表
	/**
	 * Stays 0 until the split screen returns an id. A positive value makes cancel and back offer
	 * to delete the goal.
	 */
	private int mainGoalId = 0; 														//目标id
	/**
	 * These running sums grow for every sub-goal row added from a split result and are never
	 * reduced in this class. Both are passed to the split and detail screens.
	 */
	private int weightTotal = 0; 														//kpi权重总和
	private int proportionTotal = 0; 													//工作量权重总和
	
	private TextView tv_theme;  														//目标主题
	private TextView tv_startTime;														//目标开始结束时间
	private TextView tv_endTime;
	private TextView tv_memo;															//备注
	/**
	 * Fetched once in onCreate and used only by hideKeyboard.
	 */
	private InputMethodManager manager;												//软件盘
	
	
	/**
	 * Filled only after a successful create or update response, then returned to the caller as the
	 * result extra.
	 */
	private GoalDigest mainGoalDigest = new GoalDigest();  									//目标对象
	/**
	 * Replaced by each split result. One digest can stand for several sub-goals that share
	 * everything except id and action user.
	 */
	private GoalDigest subGoalDigest = new GoalDigest();									//子目标对象
	/**
	 * Handed to the adapter's constructor; getView also reads this same field for each row.
	 */
	private List<GoalDigest> subGoalList = new ArrayList<GoalDigest>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal_write);
		
		manager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Keeps the soft keyboard from opening on its own when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		init();
		
		adapter = new MyBaseAdapter();
		lv_subGoalList.setAdapter(adapter);
	}
	
	/**
	 * 导航栏标题及功能设置
	 */
	@Override
	protected void initNavigatiobar() {
		((TextView)findViewById(R.id.txt_navigatiobar_title)).setText("新建目标");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE); //导航栏取消按钮
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE); //导航栏确认按钮
		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
	}

	/**
	 * 控件关联
	 */
	@Override
	protected void bindView() {
		tv_theme = (TextView) findViewById(R.id.tv_goal_write_theme_name);
		tv_startTime = (TextView) findViewById(R.id.tv_goal_write_starttime_number);
		tv_endTime = (TextView) findViewById(R.id.tv_goal_write_endtime_number);
		tv_memo = (TextView) findViewById(R.id.tv_goal_write_remark);
		lv_subGoalList = (ListView) findViewById(R.id.lv_goal_write_sublist);
	}

	/**
	 * 控件监听初始化
	 */
	@Override
	protected void initListener() {
		findViewById(R.id.rl_goal_write_starttime).setOnClickListener(startTimeClick);	//目标开始结束时间
		findViewById(R.id.rl_goal_write_endtime).setOnClickListener(endTimeClick);
		findViewById(R.id.ll_goal_write_op).setOnClickListener(goalSplitClick);			//目标拆分
		lv_subGoalList.setOnItemClickListener(OnItemSubGoalClick);						//子目标列表点击
	}
	
	/**
	 * 开始时间
	 */
	View.OnClickListener startTimeClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The dialog opens on today's date, and a chosen value replaces any earlier start.
			Calendar calendar = Calendar.getInstance();   
			new DatePickerDialog(GoalWriteActivity.this,
					new DatePickerDialog.OnDateSetListener(){

						@SuppressLint("SimpleDateFormat")
						@Override
						public void onDateSet(DatePicker arg0, int year,
								int monthOfYear, int dayOfMonth) {
							// The picker's month is zero-based, so it is incremented: month index
							// 2 and day 5 give "-03-05", with 00:00:00 as the time so the start
							// covers the whole first day.
							goal_startTime=String.format("%d-%02d-%02d %02d:%02d:%02d", year, (monthOfYear+1), dayOfMonth,0,0,0);
							tv_startTime.setText(String.format("%d-%02d-%02d", year, (monthOfYear+1), dayOfMonth));
							// Runs only when an end exists. A false result from CompareTime is
							// treated as a start after the end, and both the stored string and the
							// shown text are cleared so the split and submit checks see the start
							// as missing.
							if(!"".equals(goal_endTime) && !Util.DateUtil.CompareTime(goal_startTime, goal_endTime)){	//判断结束时间
								Toast.makeText(getApplicationContext(), "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
								goal_startTime="";
								tv_startTime.setText("");
							}
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
		}
	}; 
	
	/**
	 * 结束时间
	 */
	View.OnClickListener endTimeClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Calendar calendar = Calendar.getInstance();   
			new DatePickerDialog(GoalWriteActivity.this,
					new DatePickerDialog.OnDateSetListener(){

						@SuppressLint("SimpleDateFormat")
						@Override
						public void onDateSet(DatePicker arg0, int year,
								int monthOfYear, int dayOfMonth) {
							tv_endTime.setText(String.format("%d-%02d-%02d", year, (monthOfYear+1), dayOfMonth));
							// The end is stamped 23:59:59 so that the same day picked for start
							// and end still spans that whole day.
							goal_endTime=String.format("%d-%02d-%02d %02d:%02d:%02d", year, (monthOfYear+1), dayOfMonth,23,59,59);
							
							// Mirrors the start check: a rejected end is cleared from both the
							// field and the view, and the earlier start stays in place.
							if(!"".equals(goal_startTime) && !Util.DateUtil.CompareTime(goal_startTime, goal_endTime)){	//判断结束时间
								Toast.makeText(getApplicationContext(), "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
								goal_endTime="";
								tv_endTime.setText("");
							}
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
		}
	};
	
	/**
	 * 目标拆分按钮
	 */
	View.OnClickListener goalSplitClick = new View.OnClickListener() {//拆分目标
		
		@Override
		public void onClick(View v) {
			//判断是否输入 ;
			//当输入后，进入目标拆分
			if(( ! tv_theme.getText().toString().trim().equals("")) 
					&& ( ! tv_startTime.getText().toString().trim().equals(""))
					&& ( ! tv_endTime.getText().toString().trim().equals(""))){
				// All three required views have text here. The bundle carries mainGoalId (0 before
				// the first split) and the running weight sums, so the split screen gets what
				// earlier splits added up.
				Bundle bundle = new Bundle();
				bundle.putInt("mainGoalId", mainGoalId);
				bundle.putString("mainGoalTheme", tv_theme.getText().toString().trim());
				// Reads the memo view again by id; it is the same view that is bound to tv_memo.
				bundle.putString("mainGoalMemo",((TextView) findViewById(R.id.tv_goal_write_remark)).getText().toString().trim());
				bundle.putString("mainGoalStarttime",goal_startTime);
				bundle.putString("mainGoalEndtime",goal_endTime);
				bundle.putInt("weightTotal", weightTotal);
				bundle.putInt("proportionTotal", proportionTotal);
				Intent intent = new Intent(GoalWriteActivity.this,GoalSubWriteActivity.class);
				intent.putExtras(bundle);
				// The result for 83 is handled in onActivityResult.
				startActivityForResult(intent, 83);	//目标拆分请求码
			}else{
				Toast.makeText(getApplicationContext(), "请先输入必填项", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 子目标列表点击事件(弹出子目标详情)
	 */
	AdapterView.OnItemClickListener OnItemSubGoalClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
				long arg3) {
			int position = postion;
			Bundle bundle = new Bundle();
			// position indexes subGoalList directly, which matches the adapter's row order.
			bundle.putInt("subGoalId",subGoalList.get(position).getId());
			bundle.putInt("position", position);
			bundle.putInt("weightTotal", weightTotal);
			bundle.putInt("proportionTotal", proportionTotal);
			bundle.putInt("parentStatus", 3);	//新建目标执行中
			bundle.putString("mainGoalStarttime", goal_startTime);
			bundle.putString("mainGoalEndtime", goal_endTime);
			
			Intent intent = new Intent(GoalWriteActivity.this, GoalSubDetailActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 84);	//子目标详情请求码
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
			case 83:	//目标拆分返回
				if(data != null){
					Bundle bundle = data.getExtras();
					// Overwrites mainGoalId on every split result. From here on, cancel, back and
					// submit treat the goal as existing whenever the id is positive.
					mainGoalId = bundle.getInt("mainGoalId");							//目标id
					subGoalDigest = (GoalDigest) bundle.get("subGoalDigest");
					if (subGoalDigest!=null) {
						// The ids and names are comma-separated and matched to getSubGoalIds by
						// index, so both strings need at least as many entries as there are
						// sub-goal ids.
						String[] actionUserIds = subGoalDigest.getActionUserIds().split(",");
						String[] actionUserNames = subGoalDigest.getActionUserNames().split(",");
						// Each id becomes its own row. For example, ids [7, 8] with user ids "3,5"
						// give two rows for users 3 and 5 that share name, dates, weights and
						// status, and weightTotal grows by twice the digest's KPI weight.
						for(int i=0;i<subGoalDigest.getSubGoalIds().size();i++){
							
							GoalDigest goalDigest = new GoalDigest();
							goalDigest.setId(subGoalDigest.getSubGoalIds().get(i));
							// Integer.parseInt throws on a blank or non-numeric entry.
							goalDigest.setActionUserId(Integer.parseInt(actionUserIds[i]));
							goalDigest.setActionUserName(actionUserNames[i]);
							
							goalDigest.setName(subGoalDigest.getName());
							goalDigest.setStartTime(subGoalDigest.getStartTime());
							goalDigest.setEndTime(subGoalDigest.getEndTime());
							goalDigest.setParentId(subGoalDigest.getParentId());
							goalDigest.setKpiWeight(subGoalDigest.getKpiWeight());
							goalDigest.setProportion(subGoalDigest.getProportion());
							goalDigest.setReportFreq(subGoalDigest.getReportFreq());
							goalDigest.setStatus(subGoalDigest.getStatus());
							
							subGoalList.add(goalDigest);
							// The totals grow per row, not per split result.
							weightTotal += subGoalDigest.getKpiWeight();
							proportionTotal += subGoalDigest.getProportion();
						}
						adapter.notifyDataSetChangedEx(subGoalList);
					}
				}
				break;
		}
	}

	/**
	 * 导航栏按钮监听（确认、取消）
	 */
	@Override
	public void OnClickNavigationBtn(View btn) {
		switch (btn.getId()) {
		case R.id.framelayout_navigatiobar_cancel: 	//取消 
			if(mainGoalId > 0){
				//提示是否取消目标
				AlertDialog.Builder delbuilder = new AlertDialog.Builder(context).setMessage("是否取消该目标");
				delbuilder.setPositiveButton("是",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish follows at once without waiting for a response; onResponse
						// handles only request ids 64 and 65.
						delGoal();
						finish();
					}
				});
				delbuilder.setNegativeButton("否",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				delbuilder.create().show();
			}else{
				// With no goal id yet there is nothing on the service to remove, so the screen
				// closes without asking.
				finish();
			}
			break;
		case R.id.framelayout_navigatiobar_submit: //确定
			// Once an id exists and both times are set, submit sends an update. Otherwise the
			// empty-field checks below run.
			if(mainGoalId > 0 && !"".equals(goal_startTime) && !"".equals(goal_endTime)){
				//更新目标
				updateMainGoal();
			}else{
				// The checks run in order and stop at the first empty field, so only one toast
				// appears. Here the text is compared untrimmed.
				if(tv_theme.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请填写目标主题", Toast.LENGTH_SHORT).show();
				}else if(tv_startTime.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请填写目标开始时间", Toast.LENGTH_SHORT).show();
				}else if(tv_endTime.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请填写目标结束时间", Toast.LENGTH_SHORT).show();
				}else{
					//新建目标
					addMainGoal();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 *  手机回退键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so the default finish does not run and the
		// dialog decides whether to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(mainGoalId > 0){//手机回退键，删除目标主题
				//提示是否取消目标
				AlertDialog.Builder delbuilder = new AlertDialog.Builder(context).setMessage("是否取消该目标");
				delbuilder.setPositiveButton("是",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delGoal();
						finish();
					}
				});
				delbuilder.setNegativeButton("否",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				delbuilder.create().show();
			}
			else{
				finish();
			}
		return true;
		}
		// Other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 创建目标
	 */
	private void addMainGoal() {
		// The times sent are the full strings built by the date pickers, not the shown dates.
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.goal.name", tv_theme.getText().toString().trim());
		params.put("param.goal.memo", tv_memo.getText().toString().trim());
		params.put("param.goal.startTime", goal_startTime);
		params.put("param.goal.endTime", goal_endTime);
		// Request id 64 is the one onResponse matches to handle a new goal.
		callService(64, params);
	}
	
	/**
	 * 更新目标
	 */
	private void updateMainGoal() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.goal.id", mainGoalId+"");
		params.put("param.goal.name", tv_theme.getText().toString().trim());
		params.put("param.goal.memo", tv_memo.getText().toString().trim());
		params.put("param.goal.startTime", goal_startTime);
		params.put("param.goal.endTime", goal_endTime);
		callService(65, params);
	}
	
	/**
	 * 删除目标
	 */
	private void delGoal() {
		Map<String, String> params = new HashMap<String, String>();
		// Deletion names the goal by param.refId rather than param.goal.id.
		params.put("param.refId", mainGoalId+"");
		callService(66, params);
	}
	
	/**
	 * 服务请求回调函数
	 */
	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// Any nonzero code shows the service's description and keeps the screen open with its
		// entries intact.
		if(response.getCode() != 0){
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		}else{
			switch (requestId) {
			case 64://创建目标
				hideKeyboard();
				
				// The response data is cast to Integer as the new goal's id; any other payload
				// type throws ClassCastException.
				mainGoalDigest.setId((Integer)response.getData());
				mainGoalDigest.setName(tv_theme.getText().toString().trim());
				// The stored strings are parsed back into Timestamps, so they must be in the form
				// formatStrToDate accepts.
				mainGoalDigest.setStartTime(new Timestamp(Util.DateUtil.formatStrToDate(goal_startTime).getTime()));
				mainGoalDigest.setEndTime(new Timestamp(Util.DateUtil.formatStrToDate(goal_endTime).getTime()));
				// Status 3 is the same value passed as parentStatus to the detail screen.
				mainGoalDigest.setStatus(3);
				mainGoalDigest.setSubGoalCount(subGoalList.size());
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("mainGoalDigest",mainGoalDigest);
				// The result reuses the intent that started this screen with the digest added, and
				// finish returns it to the caller with RESULT_OK.
				Intent intent = getIntent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				
				break;
			case 65://编辑目标
				hideKeyboard();
				
				// Same result as after a create, except that the id comes from mainGoalId instead
				// of the response.
				mainGoalDigest.setId(mainGoalId);
				mainGoalDigest.setName(tv_theme.getText().toString().trim());
				mainGoalDigest.setStartTime(new Timestamp(Util.DateUtil.formatStrToDate(goal_startTime).getTime()));
				mainGoalDigest.setEndTime(new Timestamp(Util.DateUtil.formatStrToDate(goal_endTime).getTime()));
				mainGoalDigest.setStatus(3);
				mainGoalDigest.setSubGoalCount(subGoalList.size());
				
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("mainGoalDigest",mainGoalDigest);
				Intent intent1 = getIntent();
				intent1.putExtras(bundle1);
				setResult(RESULT_OK, intent1);
				finish();
				
				break;
			}
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard(){
		// Skips hiding when the window's mode already says hidden. Otherwise it hides only if some
		// view has focus, since the window token comes from the focused view.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			if(getCurrentFocus()!=null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 数据适配器
	 */
    private MyBaseAdapter adapter;
    /**
     * Rows are built straight from subGoalList by position; the base class gets the same list in
     * the constructor.
     */
    private class MyBaseAdapter extends ListViewAdapter {
    	MyBaseAdapter(){
			super(subGoalList);
		}	
	    @SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled. Only when convertView is null is a row inflated and its
			// child views cached in a ViewHolder tag; a recycled row reuses that holder.
			if (convertView == null) {
				// Inflating with a null parent is what the InflateParams suppression above covers.
				convertView = getLayoutInflater().inflate(R.layout.goalsub_listview_item, null);
				holder = new ViewHolder();
				holder.iv_state = (ImageView) convertView.findViewById(R.id.img_goalsublist_state);
				holder.tv_theme = (TextView) convertView.findViewById(R.id.tv_goalsublist_item_title);
				holder.tv_actionname = (TextView) convertView.findViewById(R.id.tv_goalsublist_item_user);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_goalsublist_item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			holder.tv_theme.setText(subGoalList.get(position).getName().toString());
			holder.tv_actionname.setText("执行人 "+subGoalList.get(position).getActionUserName());
			String startTime = "";
			String endTime = "";
			// An empty start or end shows as blank instead of being formatted, so with both
			// missing the text reads "工期  至 ".
			if(subGoalList.get(position).getStartTime().equals("")){
				startTime = "";
			}else{
				startTime = Util.DateUtil.formatDate(subGoalList.get(position).getStartTime());
			}
			if(subGoalList.get(position).getEndTime().equals("")){
				endTime = "";
			}else{
				endTime = Util.DateUtil.formatDate(subGoalList.get(position).getEndTime());
			}
			holder.tv_time.setText("工期 "+startTime+" 至 "+endTime);
			
			return convertView;
		}
	    
	    /**
	     * Caches a row's child views so that recycled rows skip findViewById.
	     */
	    public final class ViewHolder {
			public ImageView iv_state;
			public TextView tv_theme;
			public TextView tv_actionname;
			public TextView tv_time;
		}
    }
}
