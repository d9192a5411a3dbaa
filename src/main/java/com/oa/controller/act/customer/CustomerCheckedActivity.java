/*
 * Shows the customers the current user may view, loaded through service request 109. The list
 * reloads on pull-down, and again when the apply page or the info page returns RESULT_OK.
 * onResponse switches the screen between the list panel and the permission panel according to the
 * result code, and the permission button's tag records whether tapping it may open the apply page.
 * Tapping a row does one of two things: when fromActivity is 61 it returns the chosen customer id
 * and name to the caller, and otherwise it opens CustomerInfoActivity. The adapter reads the
 * customList field directly, so the field must be replaced before the adapter is notified.
 */
package com.oa.controller.act.customer;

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
import com.oa.model.data.vo.CustomerDigest;
import com.oa.model.data.vo.ExecuteResult;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 	我可以查看其他人客户列表
 */
public class CustomerCheckedActivity extends BaseActivity {

	/**
	 * getView indexes this field directly rather than a list held inside the adapter.
	 */
	private List<CustomerDigest> customList = new ArrayList<CustomerDigest>();// 客户列表数据源

	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	private MyBaseAdapter adapter;

	private LinearLayout ll_customer_checked_list;
	private LinearLayout ll_customer_checked_permission;

	/**
	 * Defaults to 129 when no extras are passed; a caller that passes extras without this key gets
	 * 0 from getInt, which takes the info-page branch on click.
	 */
	private int fromActivity = 129;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_checked);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
			fromActivity = bundle.getInt("fromActivity");

		// Relies on mSwipeListView having been assigned by bindView before this point.
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		// This is the first load; its result arrives in onResponse or onErrorResponse, and both of
		// those end the refresh indicator.
		listOtherCustomer();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("我可以查看的客户");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_customer_checked);
		mSwipeListView = mPullRefreshListView.getRefreshableView();

		ll_customer_checked_list = (LinearLayout) findViewById(R.id.ll_customer_checked_list);
		ll_customer_checked_permission = (LinearLayout) findViewById(R.id.ll_customer_checked_permission);
	}

	@Override
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mSwipeListView.setOnItemClickListener(OnCustomListItemClick);
		findViewById(R.id.btn_customer_checked_permission).setOnClickListener(PermissionApplyClick); // 申请客户查看权限
	}

	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			// Stamps the pull header with the current date and time, abbreviated, before
			// reloading.
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			listOtherCustomer();
		};
	};

	AdapterView.OnItemClickListener OnCustomListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position is one ahead of customList, so position 1 maps to index 0.
			position = position - 1;
			Bundle bundle = new Bundle();
			if (fromActivity == 61) {// 选择客户,返回所选客户
				bundle.putInt("customerId", customList.get(position).getId());
				bundle.putString("customerName", customList.get(position).getName());
				// Reuses the incoming intent, so the caller receives its own extras back along
				// with customerId and customerName.
				Intent intent = getIntent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {// 跳转至客户信息
				// Marks the info page as opened from here; request code 123 makes onActivityResult
				// reload the list if that page returns RESULT_OK.
				bundle.putInt("fromActivity", 129);
				bundle.putInt("customerId", customList.get(position).getId()); // 客户id
				Intent intent = new Intent(CustomerCheckedActivity.this, CustomerInfoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 123); // 客户信息
			}
		}
	};

	View.OnClickListener PermissionApplyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 启动客户查看权限申请页面
			boolean isClick = Boolean.parseBoolean(v.getTag().toString());
			// The tag is set to true only after code 107001 and to false after 107002, so while an
			// application is pending the button does nothing.
			if (isClick) {
				Intent intent = new Intent(CustomerCheckedActivity.this, PermissionApplyActivity.class);
				intent.putExtra("permissionType", "查看客户信息、客户拜访");
				startActivityForResult(intent, 26);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the permission application (26) and the info page (123) trigger a reload only on
		// RESULT_OK; cancelling leaves the list as it was.
		switch (requestCode) {
		case 26: // 申请客户查看权限后的回调
			if (resultCode == RESULT_OK)
				listOtherCustomer();
			break;
		case 123:
			if (resultCode == RESULT_OK)
				listOtherCustomer();
			break;
		}
	}

	/*
	 * 获取其他人客户列表
	 */
	private void listOtherCustomer() {
		Map<String, String> params = new HashMap<String, String>();
		// The request carries an empty parameter map, and the reply comes back in onResponse under
		// request id 109.
		callService(109, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// Stops the pull indicator on every reply, success or not.
		mPullRefreshListView.onRefreshComplete();
		if (response.getCode() != 0) {
			// Code 107001 hides the list and shows the apply panel with an active button. Code
			// 107002 shows the same panel but greys the button and relabels it. Any other nonzero
			// code only shows the server's description.
			if (response.getCode() == 107001) {
				// 无客户查看权限
				ll_customer_checked_list.setVisibility(View.GONE);
				ll_customer_checked_permission.setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btn_customer_checked_permission)).setTag(true);
			} else if (response.getCode() == 107002) {
				// 客户查看权限申请中
				ll_customer_checked_list.setVisibility(View.GONE);
				ll_customer_checked_permission.setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btn_customer_checked_permission)).setText("正在申请中");
				((Button) findViewById(R.id.btn_customer_checked_permission)).setTag(false);
				((Button) findViewById(R.id.btn_customer_checked_permission)).setBackgroundResource(R.drawable.bg_btn_gray);
			} else {
				Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			}
		} else {
			switch (requestId) {
			case 109:
				// Replaces the field itself, then passes the new list to the adapter, because the
				// adapter was built with the earlier list instance.
				customList = (List<CustomerDigest>) response.getData();
				ll_customer_checked_list.setVisibility(View.VISIBLE);
				ll_customer_checked_permission.setVisibility(View.GONE);
				adapter.notifyDataSetChangedEx(customList);
				break;
			}
		}
	}

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		mPullRefreshListView.onRefreshComplete();
		// A network failure keeps whatever list or panel is already shown.
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Binds one customer name per row and hides the distance view that the shared row layout
	 * carries.
	 */
	private class MyBaseAdapter extends ListViewAdapter {

		MyBaseAdapter() {
			super(customList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row and caches its two text views only for new rows; recycled rows
			// reuse the holder stored in the view's tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.customer_listview_item, null);
				holder = new ViewHolder(); /* find view */
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_custom_listview_item_customername);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_custom_listview_item_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Distance is hidden on every bind, including recycled rows.
			holder.tv_distance.setVisibility(View.GONE);
			holder.tv_name.setText(customList.get(position).getName());

			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_name;
			public TextView tv_distance;
		}
	}
}
