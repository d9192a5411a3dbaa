/*
 * Shows a pull-to-refresh list whose first rows are fixed navigation entries and whose remaining
 * rows are pending flows returned by service request 26. onCreate builds the navigation rows,
 * attaches the adapter, seeds the list with those rows and then issues the request. onResponse
 * swaps in the returned list, puts the navigation rows back at its front and hands it to the
 * adapter. Row clicks open the flow list pages or a single flow page, and returning from a single
 * flow page (request code 52) reloads the list. The navigation bar's submit button opens
 * FlowSelectorActivity.
 */
package com.oa.controller.act.flow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshBase.OnRefreshListener;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.FlowItemDigest;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程列表
 */
public class FlowNavActivity extends BaseActivity {

	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	private MyBaseAdapter adapter;
	/**
	 * Backing rows for the list: the first navList.size() entries are always the navigation rows,
	 * and the click handler and getView both rely on that prefix.
	 */
	private List<FlowItemDigest> needFlowList = new ArrayList<FlowItemDigest>();
	/**
	 * The two fixed navigation rows. getView reads their icon through getFlowId and their label
	 * through getFlowTemplateName, so the constructor's first two arguments carry a drawable id
	 * and a caption.
	 */
	private List<FlowItemDigest> navList = new ArrayList<FlowItemDigest>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		init();
		initNavList();

		// The adapter is built around the needFlowList object as it exists here, before the
		// navigation rows are added to it.
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);

		// Until the first response arrives, the list shows only the two navigation rows.
		needFlowList.addAll(navList);

		listNeedDealFlow();
	}

	@Override
	protected void initNavigatiobar() {

		TextView txt_title = (TextView) findViewById(R.id.txt_navigatiobar_title);
		txt_title.setText("流程");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_submit).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_common_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
	}

	@Override
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mSwipeListView.setOnItemClickListener(OnFlowListItemClick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Code 52 is the request code used when opening a single pending flow, so coming back from
		// it reloads the pending list whatever the result code; codes 53 and 54 do not reload.
		case 52:
			listNeedDealFlow();
			break;
		default:
			break;
		}
	}

	private void initNavList() {
		navList.add(new FlowItemDigest(R.drawable.icon_flow_myflow, "我的流程", "", "", "", "", 0, "", "", 0));
		navList.add(new FlowItemDigest(R.drawable.icon_flow_dealedflow, "已审批流程", "", "", "", "", 0, "", "", 0));
	}

	@Override
	public void OnClickNavigationBtn(View v) {
		super.OnClickNavigationBtn(v);

		Intent intent;
		switch (v.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// Request code 54 is not handled in onActivityResult, so returning from the selector
			// does not refresh this list.
			intent = new Intent(FlowNavActivity.this, FlowSelectorActivity.class);
			startActivityForResult(intent, 54);
			break;
		default:
			break;
		}
	}

	/**
	 * 待办流程列表项点击响应方法
	 */
	OnItemClickListener OnFlowListItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			// The handler treats the reported position as one more than the index into
			// needFlowList, so it shifts it back before use; a tap on the first navigation row
			// arrives as 1 and becomes 0.
			position -= 1;
			Intent intent;
			Bundle bundle = new Bundle();

			// Index 0 opens "my flows" with list type 0, and index 1 opens approved flows with
			// list type 3.
			if (position == 0) {
				intent = new Intent(FlowNavActivity.this, FlowMainpageActivity.class);
				intent.putExtra("flowListType", 0);
				startActivityForResult(intent, 53);// my flow
			} else if (position == 1) {
				intent = new Intent(FlowNavActivity.this, FlowMainpageActivity.class);
				intent.putExtra("flowListType", 3);
				startActivityForResult(intent, 53);// dealed flow
			} else {
				// Pending flows with flow type 3 are opened with list type 2, and all others with
				// list type 1.
				if (needFlowList.get(position).getFlowType() == 3) {
					bundle.putInt("flowListType", 2);
				} else {
					bundle.putInt("flowListType", 1);
				}

				// The cast only succeeds if FlowItemDigest implements Serializable; the whole
				// digest is passed so the item page gets the row's data.
				bundle.putSerializable("FlowItem", (Serializable) needFlowList.get(position));

				intent = new Intent(FlowNavActivity.this, FlowItempageActivity.class);

				intent.putExtras(bundle);
				startActivityForResult(intent, 52);// flow_item
			}
		}
	};

	OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new OnRefreshListener<SwipeMenuListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			// The label shows the date and time of this refresh, abbreviated, in the
			// pull-to-refresh header.
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			listNeedDealFlow();
		}
	};

	private void listNeedDealFlow() {
		Map<String, String> param = new HashMap<String, String>();
		// Only the first page of up to 500 entries is requested; no later page is ever asked for
		// here.
		param.put("param.pageIndex", "1");
		param.put("param.pageSize", "500");
		callService(26, param);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult result) {
		// The refresh indicator is stopped before any result check, so it ends on success and on
		// failure alike.
		mPullRefreshListView.onRefreshComplete();

		// Any non-zero code is treated as failure: the description is shown and the current rows
		// are kept.
		if (result.getCode() != 0) {
			Toast.makeText(getApplicationContext(), result.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (requestId) {
		case 26:
			// The field is replaced by the returned list, so the list object built in onCreate is
			// no longer used after this.
			needFlowList = (List<FlowItemDigest>) result.getData();
			// The navigation rows are put back at the front so that indexes 0 and 1 still mean the
			// two navigation entries.
			needFlowList.addAll(0, navList);
			adapter.notifyDataSetChangedEx(needFlowList);
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	private class MyBaseAdapter extends ListViewAdapter {
		public MyBaseAdapter() { super(needFlowList); }

		@Override
		public long getItemId(int position) { return position; }

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Each row is a LinearLayout that holds three sections (navigation, header, flow
				// item), and visibility picks which ones show. The cast requires the row layout's
				// root to be a LinearLayout.
				convertView = getLayoutInflater().inflate(R.layout.common_listview_item, null);
				holder = new ViewHolder();
				holder.view_nav = getLayoutInflater().inflate(R.layout.common_listview_nav, null);
				holder.view_header = getLayoutInflater().inflate(R.layout.common_listview_item_header, null);
				holder.view_item = getLayoutInflater().inflate(R.layout.flowlist_listview_item, null);

				((LinearLayout) convertView).addView(holder.view_nav, 0);
				((LinearLayout) convertView).addView(holder.view_header, 1);
				((LinearLayout) convertView).addView(holder.view_item, 2);

				holder.tv_header = (TextView) convertView.findViewById(R.id.tv_commonlist_item_header);
				holder.tv_nav = (TextView) convertView.findViewById(R.id.tv_commonlist_item_navname);
				holder.img_nav = (ImageView) convertView.findViewById(R.id.img_commonlist_item_logo);
				holder.view_line = convertView.findViewById(R.id.view_commonlist_item);

				holder.tv_user = (TextView) convertView.findViewById(R.id.flow_item_approver);
				holder.tv_time = (TextView) convertView.findViewById(R.id.flow_item_lastTime);
				holder.tv_shpr = (TextView) convertView.findViewById(R.id.flow_item_dep);
				holder.tv_title = (TextView) convertView.findViewById(R.id.flow_item_title);
				holder.tv_createTime = (TextView) convertView.findViewById(R.id.flow_item_createTime);
				holder.tv_dealtime = (TextView) convertView.findViewById(R.id.txt_dealtime);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.img_state);

				// The holder is stored as the tag so a recycled row skips inflation and view
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// With two navigation rows, position 0 shows only the navigation part, position 1
			// shows the navigation part plus the "未处理流程" header without its separator line, and
			// positions from 2 on show a pending flow.
			if (position < navList.size() - 1) {
				holder.view_nav.setVisibility(View.VISIBLE);
				holder.view_header.setVisibility(View.GONE);
				holder.view_item.setVisibility(View.GONE);
				holder.tv_nav.setText(needFlowList.get(position).getFlowTemplateName());
				holder.img_nav.setImageResource(needFlowList.get(position).getFlowId());
			} else if (position == navList.size() - 1) {
				holder.view_nav.setVisibility(View.VISIBLE);
				holder.view_header.setVisibility(View.VISIBLE);
				holder.view_line.setVisibility(View.GONE);
				holder.view_item.setVisibility(View.GONE);
				holder.tv_nav.setText(needFlowList.get(position).getFlowTemplateName());
				holder.img_nav.setImageResource(needFlowList.get(position).getFlowId());
				holder.tv_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				holder.tv_header.setText("未处理流程");
			} else {
				holder.view_nav.setVisibility(View.GONE);
				holder.view_header.setVisibility(View.GONE);
				holder.view_item.setVisibility(View.VISIBLE);

				holder.tv_user.setText(needFlowList.get(position).getUserName());
				holder.tv_time.setText(needFlowList.get(position).getTimeInterval());
				holder.tv_title.setText(needFlowList.get(position).getFlowTemplateName());
				holder.tv_createTime.setText(Util.DateUtil.formatDate((needFlowList.get(position).getCreateTime())));
				holder.tv_dealtime.setText("申请人:");

				// The state icon depends on the flow status together with the last operation code.
				int sts = needFlowList.get(position).getFlowStatus();
				String str = needFlowList.get(position).getDealOperationCode();

				// The approval icon is the default, so any status or code not matched below keeps
				// it.
				holder.iv_state.setImageResource(R.drawable.icon_approval);
				// 返回申请人
				if (sts == 0) {
					if (str.equals("Operation02")) holder.iv_state.setImageResource(R.drawable.icon_back_to_edit);
					if (str.equals("Operation06")) holder.iv_state.setImageResource(R.drawable.icon_approval);
				}
				// 进行中的流程
				else if (sts == 1) {
					if (str.equals("Operation01")) holder.iv_state.setImageResource(R.drawable.icon_approval);
					if (str.equals("Operation03")) holder.iv_state.setImageResource(R.drawable.icon_back_to_approval);
					else holder.iv_state.setImageResource(R.drawable.icon_approval);
				}
				// 已结束的流程
				else if (sts == 2) {
					// 退回
					if (str.equals("Operation04")) {
						// For finished flows the department and user texts are cleared, leaving
						// only the result icon.
						holder.tv_shpr.setText("");
						holder.tv_user.setText("");
						holder.iv_state.setImageResource(R.drawable.icon_reject);
					}
					// 同意
					else if (str.equals("Operation01") || str.equals("Operation07")) {
						holder.tv_shpr.setText("");
						holder.tv_user.setText("");
						holder.iv_state.setImageResource(R.drawable.icon_checked);
					}
				}
			}
			return convertView;
		}

		/**
		 * Holds the views found once per inflated row; each bind reads them from here instead of
		 * searching the row again.
		 */
		public final class ViewHolder {
			public ImageView iv_state;
			public ImageView img_nav;
			public View view_nav;
			public View view_item;
			public TextView tv_header;
			public View view_header;
			public TextView tv_nav;
			public TextView tv_user;
			public TextView tv_createTime;
			public TextView tv_shpr;
			public TextView tv_time;
			public TextView tv_title;
			public View view_line;
			public TextView tv_dealtime;

		}
	}
}
