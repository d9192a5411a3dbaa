/*
 * Lists per-day customer visit summaries the user may view, or shows a permission panel when the
 * server refuses. onCreate and a pull to refresh both request service 122. A successful reply
 * shows the list; code 107001 shows the panel with an active apply button, and code 107002 shows
 * it with a gray pending button. The button's tag records whether tapping it may open
 * PermissionApplyActivity, and a RESULT_OK return from that screen (request 26) reloads the list.
 * Tapping a row opens CustomerVisitStatActivity for that day.
 */
package com.oa.controller.act.customervisit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.PermissionApplyActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CustomerVisitStat;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerVisitCheckListActivity extends BaseActivity {

	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;	
	
	private LinearLayout ll_customervisit_checked_list;
	private LinearLayout ll_customervisit_checked_permission;
	
	private MyBaseAdapter adapter;

	
	/**
	 * Rows shown by the adapter; each successful 122 response replaces them.
	 */
	private List<CustomerVisitStat> customerVisitStatList = new ArrayList<CustomerVisitStat>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_checked);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		init();
		
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		
		listCustomerVisitStat();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("我可以查看的拜访记录");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);

	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_customer_checked);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
		
		ll_customervisit_checked_list = (LinearLayout) findViewById(R.id.ll_customer_checked_list);
		ll_customervisit_checked_permission = (LinearLayout) findViewById(R.id.ll_customer_checked_permission);
	}

	@Override
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mSwipeListView.setOnItemClickListener(OnCustomerVisitCheckListItemClick);
		findViewById(R.id.btn_customer_checked_permission).setOnClickListener(PermissionApplyClick);
	}
	
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 26, the permission application, is handled; a successful application
        // reloads the list so the screen reflects the new state.
        switch (requestCode) {
		case 26:
			if(resultCode == RESULT_OK){
				listCustomerVisitStat();
			}
			break;
        default:
    		break;
        }
    }	

	@Override
	public void OnClickNavigationBtn(View v) {
		super.OnClickNavigationBtn(v);
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * list拜访
	 *
	 */
	private void listCustomerVisitStat() {
		Map<String,String> param = new HashMap<String,String>();
		// Service 122 is called with no parameters.
		callService(122,param);	
	}
	

	@Override
	public void onResponse(int serviceCode, ExecuteResult response) {
		// The refresh indicator is stopped first, so it ends on every outcome, including
		// permission refusals.
		mPullRefreshListView.onRefreshComplete();
		if (response.getCode() != 0){
			// no permission yet: let the user apply
			if(response.getCode() == 107001){
				ll_customervisit_checked_list.setVisibility(View.GONE);
				// Hides the list and shows the panel; the true tag lets PermissionApplyClick open
				// the application screen.
				ll_customervisit_checked_permission.setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btn_customer_checked_permission)).setTag(true);	
			// application already pending: disable the apply button
			}else if(response.getCode() == 107002){
				ll_customervisit_checked_list.setVisibility(View.GONE);
				// Same panel, but the false tag makes the button do nothing when tapped.
				ll_customervisit_checked_permission.setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btn_customer_checked_permission)).setText("正在申请中");
				((Button) findViewById(R.id.btn_customer_checked_permission)).setTag(false);
				((Button) findViewById(R.id.btn_customer_checked_permission)).setBackgroundResource(R.drawable.bg_btn_gray);
			}else{
				// Other failures leave both panels as they were and only show the description.
				Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			}
		} else {		
					
			switch (serviceCode) {
			case 122:
				// A success switches from the permission panel back to the list.
				ll_customervisit_checked_list.setVisibility(View.VISIBLE);
				ll_customervisit_checked_permission.setVisibility(View.GONE);
				customerVisitStatList = (List<CustomerVisitStat>) response.getData();
				adapter.notifyDataSetChangedEx(customerVisitStatList);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onErrorResponse(int serviceCode, VolleyError error) {
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}
	
	
	private class MyBaseAdapter extends ListViewAdapter{
		
		MyBaseAdapter() {
			super(customerVisitStatList);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.customervisit_listview_item, null);
				holder = new ViewHolder();
				
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_customvisit_listview_item_time);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_customvisit_listview_item_stat);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			// Each row shows the issue date formatted with its weekday, plus the server's summary
			// text.
			holder.tv_name.setText(Util.DateUtil.formatDateToWeek(customerVisitStatList.get(position).getIssueDate()));;
			holder.tv_count.setText(customerVisitStatList.get(position).getDesc());
			return convertView;
		}

		public final class ViewHolder{
			public TextView tv_name;
			public TextView tv_count;
		}
		
		
	}

	
	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

			// Update the LastUpdatedLabel
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			
			// A pull reloads the whole list from service 122.
			listCustomerVisitStat();
		}
	};
	
	
	AdapterView.OnItemClickListener OnCustomerVisitCheckListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The click position is one more than the list index, so position 1 maps to the first
			// summary.
			int position = arg2 - 1;
			Intent intent_show = new Intent(CustomerVisitCheckListActivity.this, CustomerVisitStatActivity.class);
			// The day is passed on as a formatted string, not as a date object.
			intent_show.putExtra("issueDate", Util.DateUtil.formatDate(customerVisitStatList.get(position).getIssueDate()));
			startActivity(intent_show);
		}
	};

	
	View.OnClickListener PermissionApplyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// onResponse stores a Boolean in the tag; parsing its text turns it back into a flag.
			boolean isClick = Boolean.parseBoolean(v.getTag().toString());
			// Only a true tag, set for code 107001, opens the application screen; request code 26
			// lets onActivityResult reload the list afterwards.
			if(isClick){
				Intent intent_target = new Intent(CustomerVisitCheckListActivity.this, PermissionApplyActivity.class);
				intent_target.putExtra("permissionType", "查看客户信息、客户拜访");
				startActivityForResult(intent_target,26);
			}
		}
		
	};	

}
