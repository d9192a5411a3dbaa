/*
 * Shows one day's check-in record. The date extra is sent as service request 98, and the reply
 * fills a date header, an optional description and a list of check-in entries. onCreate creates
 * the adapter over an empty list before the request, and onResponse hands the reply to parseData,
 * which replaces checkInLogList and refreshes the adapter. Tapping an entry that has a location
 * description opens the map screen with that entry and the work location.
 */
package com.oa.controller.act.checkin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CheckInDetail;
import com.oa.model.data.vo.digest.CheckInLogDigest2;
import com.qx.oa.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤记录详情
 */
public class CheckInLogDetailActivity extends BaseActivity{
	private TextView tv_desc;
	private TextView tv_date;
	private ListView mListView;
	// 日期
	private String dateStr = "";
	private CheckInDetail checkInDetail;
	private List<CheckInLogDigest2> checkInLogList = new ArrayList<CheckInLogDigest2>();
	private MyBaseAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_detail);
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null) {
			// A missing bundle or date leaves dateStr empty, and that empty value is still sent as
			// the query date.
			dateStr = bundle.getString("dateStr") == null ? "":bundle.getString("dateStr");
		}
		init();
		// The adapter is set before the request, so the list stays empty until the reply arrives.
		adapter = new MyBaseAdapter();
		mListView.setAdapter(adapter);
		getCheckInDetail();
	}

	@Override
	protected void initNavigatiobar() {
		TextView tv = ((TextView) findViewById(R.id.txt_navigatiobar_title));
		tv.setText("考勤记录详情");
		//显示取消按钮
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}
	
	//初始化对象
	@Override
	protected void bindView() {
		tv_desc =(TextView) findViewById(R.id.tv_checkin_detail_desc);
		tv_date =(TextView) findViewById(R.id.tv_checkin_detail_date);
		mListView = (ListView) findViewById(R.id.lv_checkin_detail);
	}
	
	//在此处写监听事件
	@Override
	protected void initListener() {
		//事件监听
		mListView.setOnItemClickListener(OnListItemClick);
	}
	
	//解析数据
	private void parseData()
	{
		Calendar c1 = java.util.Calendar.getInstance();
		c1.setTime(checkInDetail.getDate());
		String sdate = String.format("%d年%d月%d日", 
				c1.get(Calendar.YEAR), c1.get(Calendar.MONTH)+1, c1.get(Calendar.DAY_OF_MONTH));
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the index is 0–6; a
		// Wednesday, for example, gives 4 - 1 = 3. Entries after index 6 are never reached.
		String array_week[] = { "日", "一", "二", "三", "四", "五", "六", "日","","","","","" };
		tv_date.setText(sdate + "  星期" + array_week[c1.get(Calendar.DAY_OF_WEEK) - 1]);
		// A null description hides the line instead of showing empty text.
		if (checkInDetail.getDesc()==null) {
			tv_desc.setVisibility(View.GONE);
		}else {
			tv_desc.setVisibility(View.VISIBLE);
			tv_desc.setText(checkInDetail.getDesc());
		}
		// The field is replaced by the server's list; getView reads this field, so it must stay
		// the same list that is passed to the adapter.
		checkInLogList = checkInDetail.getLog();
		adapter.notifyDataSetChangedEx(checkInLogList);
		
	}
	/**
	 * 获取签到详情数据
	 */
	public void getCheckInDetail(){
		Map<String, String> params = new HashMap<String, String>();
		// Sent as param.issueDate; the reply comes back through onResponse with the same id, 98.
		params.put("param.issueDate", dateStr);
		callService(98, params);
	}
	
	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// Any negative code shows the service's message and leaves the screen as it was.
		if (response.getCode() < 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 98:
				checkInDetail = (CheckInDetail)response.getData();
				parseData();
				break;
			}
		}
	}
	OnItemClickListener OnListItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			int position = index;
			// Only entries with a location description open the map, and other taps do nothing.
			// The position indexes checkInDetail.getLog(), the same list the adapter shows.
			if (checkInDetail.getLog().get(position).getLocDesc()!=null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("checkInLog", (Serializable) checkInDetail.getLog().get(position));
				bundle.putSerializable("checkInLocation", checkInDetail.getWorkLoc());
				Intent intent = new Intent(CheckInLogDetailActivity.this, CheckInMapActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 105);
			}
		}
	};
	//自定义适配器
	private class MyBaseAdapter extends ListViewAdapter
	{
		public MyBaseAdapter() {
			super(checkInLogList);
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated once and then recycled with their holder kept in the tag, so
			// every field below is set or hidden on each call to clear state left from an earlier
			// row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.checkin_detail_listview_item, null);
				holder = new ViewHolder();
				holder.tv_pointime = (TextView) convertView.findViewById(R.id.tv_checkin_detail_listview_pointtime);
				holder.tv_checktime = (TextView) convertView.findViewById(R.id.tv_checkin_detail_listview_checktime);
				holder.tv_locdesc = (TextView) convertView.findViewById(R.id.tv_checkin_detail_listview_locdesc);
				holder.tv_timedesc = (TextView) convertView.findViewById(R.id.tv_checkin_detail_listview_timedesc);
				holder.layout_memo = (LinearLayout) convertView.findViewById(R.id.ll_checkin_detail_listview_memo);
				holder.layout_loc = (LinearLayout) convertView.findViewById(R.id.ll_checkin_detail_listview_loc);
				holder.tv_memo = (TextView) convertView.findViewById(R.id.tv_checkin_detail_listview_memo);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_pointime.setText(checkInLogList.get(position).getPointTime());
			holder.tv_checktime.setText(checkInLogList.get(position).getCheckTime());
			if (checkInLogList.get(position).getTimeDesc()==null) {
				holder.tv_timedesc.setVisibility(View.GONE);
			}else {
				holder.tv_timedesc.setVisibility(View.VISIBLE);
				holder.tv_timedesc.setText(checkInLogList.get(position).getTimeDesc());
			}
			// A missing location uses INVISIBLE rather than GONE, so the row keeps its height;
			// missing time and memo lines collapse.
			if (checkInLogList.get(position).getLocDesc() == null) {
				holder.layout_loc.setVisibility(View.INVISIBLE);	
			} else {
				holder.layout_loc.setVisibility(View.VISIBLE);
				holder.tv_locdesc.setText(checkInLogList.get(position).getLocDesc());
			}
			if (checkInLogList.get(position).getMemo()==null) {
				holder.layout_memo.setVisibility(View.GONE);
			}else {
				holder.layout_memo.setVisibility(View.VISIBLE);
				holder.tv_memo.setText(checkInLogList.get(position).getMemo());
			}
			return convertView;
		}
		public final class ViewHolder
		{
			public TextView tv_pointime,tv_checktime,tv_timedesc,tv_locdesc,tv_memo;
			public LinearLayout layout_memo,layout_loc;
		}
	}
	
}
