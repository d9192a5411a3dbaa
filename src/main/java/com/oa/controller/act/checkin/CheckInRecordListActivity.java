/*
 * Lists check-in statistics one month at a time. curCalendar holds the month being viewed. The
 * left arrow steps it back, and the right arrow steps it forward only while it is before the
 * current month. Each change sends request 97 with that month's timestamp. onResponse then updates
 * the month label and the right-arrow visibility and replaces the list shown by the adapter.
 * Tapping a row opens CheckInLogDetailActivity with that row's date string.
 */
package com.oa.controller.act.checkin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CheckInStatDigest2;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CheckInRecordListActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_record_list);

		// mSwipeListView is assigned only in bindView, and initListEmptyView and setAdapter both
		// use it, so bindView must already have run by these lines.
		init();

		initListEmptyView();
		
		// The adapter starts with the empty list; the first data arrives from the request sent in
		// the next step.
		adapter  = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		
		listCheckInStatByMonth();

	}

	@Override
	protected void initNavigatiobar() {
		// 设置标题
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("考勤记录");

		// 显示左侧(取消)按钮
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_checkin_record_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
		
		// Pull-to-refresh is turned off; the month only changes through the arrow buttons.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);	
	}

	@Override
	protected void initListener() {
		//左右箭头绑定事件
		findViewById(R.id.ll_checkin_record_left).setOnClickListener(leftImageClick);
		findViewById(R.id.ll_checkin_record_right).setOnClickListener(rightImageClick);
	
		mSwipeListView.setOnItemClickListener(OnRecordItemClick);
	}
	
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	private MyBaseAdapter adapter;
	/**
	 * Replaced as a whole by each successful response rather than appended to.
	 */
	private List<CheckInStatDigest2> checkInStatDigestList = new ArrayList<CheckInStatDigest2>();	
	/**
	 * Starts at the current moment, so the first request carries the full current time, not the
	 * first day of the month.
	 */
	private Calendar curCalendar = Calendar.getInstance();
	
	public void initListEmptyView() {
		TextView tv = new TextView(this);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
		tv.setText("无异常记录");
		mSwipeListView.setEmptyView(tv);	
	}
	
	private class MyBaseAdapter extends ListViewAdapter {
		MyBaseAdapter() {
			// Only the initial empty list is passed here; later lists reach the adapter through
			// notifyDataSetChangedEx.
			super(checkInStatDigestList);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row is inflated only when none is recycled; its TextViews are cached in a
			// ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView =  getLayoutInflater().inflate(R.layout.checkin_record_listview_item, null);
				holder = new ViewHolder();

				holder.tv_time= (TextView) convertView.findViewById(R.id.tv_checkin_record_list_item_time);
				holder.tv_memo= (TextView) convertView.findViewById(R.id.tv_checkin_record_list_item_memo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Reads from the activity's current list field, which onResponse reassigns.
			holder.tv_time.setText(Util.DateUtil.formatDate(checkInStatDigestList.get(position).getIssueDate()));
			holder.tv_memo.setText(checkInStatDigestList.get(position).getDesc());
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_time;
			public TextView tv_memo;
		}

	}

	View.OnClickListener leftImageClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Calendar.add rolls the year over, so stepping back from January gives December of
			// the previous year.
			curCalendar.add(Calendar.MONTH, -1); 	
			listCheckInStatByMonth();
		}
    };
    
    View.OnClickListener rightImageClick = new View.OnClickListener() {
		public void onClick(View v) {	
			Calendar calendar=Calendar.getInstance();
    		calendar.setTime(new Date());
    		calendar.set(Calendar.DAY_OF_MONTH, 1);
    		calendar.set(Calendar.HOUR_OF_DAY, 0);
    		calendar.set(Calendar.MINUTE,0);
    		calendar.set(Calendar.SECOND, 0);
    		calendar.set(Calendar.MILLISECOND,0);
    		
    		// Both calendars are moved to the first day of their month at midnight, so the
    		// comparison below is by month only. For example, viewing March while it is May: March
    		// 1 is before May 1, so the view advances to April. When viewing the current month the
    		// two are equal and nothing happens.
    		curCalendar.set(Calendar.DAY_OF_MONTH, 1);
    		curCalendar.set(Calendar.HOUR_OF_DAY, 0);
    		curCalendar.set(Calendar.MINUTE,0);
    		curCalendar.set(Calendar.SECOND, 0);
    		curCalendar.set(Calendar.MILLISECOND,0);
    		if (curCalendar.getTimeInMillis() < calendar.getTimeInMillis()) {
    			curCalendar.add(Calendar.MONTH, 1);
    			listCheckInStatByMonth();
    		}	
		}   	
    };
    
    AdapterView.OnItemClickListener OnRecordItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The list is indexed at position minus one, so the row at position n opens the entry
			// at index n−1.
			position = position - 1;
					
			Bundle bundle = new Bundle();
			bundle.putString("dateStr", Util.DateUtil.formatDate(checkInStatDigestList.get(position).getIssueDate()));
			Intent intent = new Intent(CheckInRecordListActivity.this, com.oa.controller.act.checkin.CheckInLogDetailActivity.class);
			intent.putExtras(bundle);
			// The detail screen receives only the formatted issue date of the entry.
			startActivityForResult(intent, 104);
		}
    };
        
    private void  listCheckInStatByMonth() {
		// The whole timestamp of curCalendar is sent as param.issueDate. After a right-arrow step
		// it is midnight on the first of the month; after a left-arrow step it keeps its earlier
		// day and time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);		
	    String dateStr = sdf.format(curCalendar.getTime());
		
		Map<String, String> params = new HashMap<String, String>();		
		params.put("param.issueDate", dateStr);	
		callService(97, params);
	}
    
    @Override
	public void onResponse(int requestId, ExecuteResult response) {
		// A negative code only shows the server's message; the label, arrow and list keep their
		// previous state.
		if (response.getCode() < 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		} else {
			Calendar calendar=Calendar.getInstance();
    		calendar.setTime(new Date());
    		// 更新月份    		
    		if (curCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
    			if(curCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
    				((TextView) findViewById(R.id.tv_checkin_record_month)).setText("本月");
            		findViewById(R.id.img_checkin_record_right).setVisibility(View.INVISIBLE);
    			}
    			else {
    				((TextView) findViewById(R.id.tv_checkin_record_month)).setText((curCalendar.get(Calendar.MONTH)+1) + "月");
            		findViewById(R.id.img_checkin_record_right).setVisibility(View.VISIBLE);
    			}
    		} else {
    			((TextView) findViewById(R.id.tv_checkin_record_month)).setText( curCalendar.get(Calendar.YEAR) + "年" + (curCalendar.get(Calendar.MONTH)+1) + "月");
    			findViewById(R.id.img_checkin_record_right).setVisibility(View.VISIBLE);
    		}   			
    		
    		// The unchecked cast assumes the response data for request 97 is a list of
    		// CheckInStatDigest2. The new list replaces the field and is handed to the adapter.
    		checkInStatDigestList = (List<CheckInStatDigest2>) response.getData();
    		adapter.notifyDataSetChangedEx(checkInStatDigestList);
		}
	}

}
