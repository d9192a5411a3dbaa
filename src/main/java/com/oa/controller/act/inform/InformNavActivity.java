package com.oa.controller.act.inform;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.InformDigest;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 通知导航
 **/
public class InformNavActivity extends BaseActivity {
	// [start] 布局变量
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	// [end] 布局变量

	// [start] 成员变量
	private List<InformDigest> noticeList = new ArrayList<InformDigest>();
	private List<InformDigest> navList = new ArrayList<InformDigest>();
	private MyBaseAdapter adapter;
	// [end] 成员变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common_list);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		init();
		// 初始化分类导航数据
		initNavList();
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		// Appends the two navigation rows to the list the adapter was built with, so they show
		// before the first server reply arrives.
		noticeList.addAll(navList);
		// 查询未读通知
		listMyUnreadInform();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("通知");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_submit).setVisibility(
				View.VISIBLE);
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_common_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
	}

	@Override
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mSwipeListView.setOnItemClickListener(OnInformListItemClick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 73 is the request code used to open a notice's detail, so returning from a detail
		// reloads the unread list. Codes 71 and 72 fall through without a reload.
		case 73:
			// 查询未读通知
			listMyUnreadInform();
			break;
		default:
			break;
		}
	}

	// [start] 获取分类导航数据
	private void initNavList() {
		// The order here matters: the click handler opens the received list (type 0) for index 0
		// and the published list (type 1) for index 1.
		navList.add(new InformDigest(R.drawable.icon_email_inbox, "我接收的通知",
				"creator", "effectiveTime", "signer", 0, 0));
		navList.add(new InformDigest(R.drawable.icon_email_outbox, "我发布的通知",
				"creator", "effectiveTime", "signer", 0, 0));
	}

	/** ** 处理顶部导航栏 **** */
	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_submit:// 写通知
			Intent intent = new Intent(InformNavActivity.this,
					InformWriteActivity.class);
			startActivityForResult(intent, 72);
			break;
		default:
			break;
		}
	}

	// [start] 通知点击事件
	AdapterView.OnItemClickListener OnInformListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 减去列表头部
			position = position - 1;

			Bundle bundle = new Bundle();

			// The position is shifted down by one for the list header. Indices 0 and 1 are then
			// the nav rows, and higher indices line up with noticeList, which also starts with
			// those nav rows. For example, raw position 3 becomes 2, which is noticeList.get(2),
			// the first unread notice.
			if (position == 0) {
				Intent intent = new Intent(InformNavActivity.this,
						InformListActivity.class);
				intent.putExtra("noticeListType", 0);
				startActivityForResult(intent, 71);
			} else if (position == 1) {
				Intent intent = new Intent(InformNavActivity.this,
						InformListActivity.class);
				intent.putExtra("noticeListType", 1);
				startActivityForResult(intent, 71);
			} else {

				bundle.putInt("noticeListType", 0);
				bundle.putInt("informId", noticeList.get(position).getId());
				Intent intent = new Intent(InformNavActivity.this,
						InformDetailActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 73);

			}

		}
	};

	// [end] 通知点击事件

	// [start] 通知下拉刷新事件
	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {

		@Override
		public void onRefresh(
				PullToRefreshBase<SwipeMenuListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// 查询未读通知
			listMyUnreadInform();
		}
	};

	// [end] 通知下拉刷新事件

	// [start] 查询未读通知
	private void listMyUnreadInform() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.pageIndex", "1");
		// Fetches a single page of up to 500 unread notices. Nothing requests a second page.
		params.put("param.pageSize", "500");
		// 84 must match the case in onResponse, or the reply is dropped.
		callService(84, params);
	}

	// [end] 查询未读通知
	// [start] 网络回调函数
	@Override
	public void onResponse(int requestCode, ExecuteResult result) {
		// Stops the pull-to-refresh spinner whether the call succeeded or not.
		mPullRefreshListView.onRefreshComplete();
		// Any non-zero code is treated as a failure here.
		if (result.getCode() != 0) {
			Toast.makeText(getApplicationContext(), result.getDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			switch (requestCode) {
			case 84:
				// This replaces the list reference, so the new list has to be handed to the
				// adapter below. The nav rows are put back at index 0 so that getView and the
				// click handler can keep relying on nav rows coming first.
				noticeList = (List<InformDigest>) result.getData();
				noticeList.addAll(0, navList);
				adapter.notifyDataSetChangedEx(noticeList);
				break;
			default:
				break;
			}
		}
	}

	// [end] 网络回调函数

	// [start] 错误回调函数
	@Override
	public void onErrorResponse(int requestCode, VolleyError error) {
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(getApplicationContext(), error.getMessage(),
				Toast.LENGTH_SHORT).show();
	}

	// [end] 错误回调函数

	/** ** 自定义listviewItem Adapter **** */
	private class MyBaseAdapter extends ListViewAdapter {

		MyBaseAdapter() {
			super(noticeList);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the row position.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// One inflated layout carries the nav, header and item sub-views. Each branch below
			// sets the visibility of all three, because a recycled view may last have shown a
			// different row kind.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.common_listview_item, null);
				holder = new ViewHolder();

				holder.view_nav = getLayoutInflater().inflate(
						R.layout.common_listview_nav, null);
				holder.view_header = getLayoutInflater().inflate(
						R.layout.common_listview_item_header, null);
				holder.view_item = getLayoutInflater().inflate(
						R.layout.inform_listview_item, null);
				
				((LinearLayout) convertView).addView(holder.view_nav, 0);
				((LinearLayout) convertView).addView(holder.view_header, 1);
				((LinearLayout) convertView).addView(holder.view_item, 2);
				
				holder.tv_header = (TextView) convertView
						.findViewById(R.id.tv_commonlist_item_header);
				holder.tv_nav = (TextView) convertView
						.findViewById(R.id.tv_commonlist_item_navname);
				holder.img_nav = (ImageView) convertView
						.findViewById(R.id.img_commonlist_item_logo);
				holder.view_line = convertView
						.findViewById(R.id.view_commonlist_item);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_noticelist_createtime);
				holder.tv_theme = (TextView) convertView
						.findViewById(R.id.tv_noticelist_theme);
				holder.iv_state = (ImageView) convertView
						.findViewById(R.id.img_noticelist_new);
				holder.tv_signer = (TextView) convertView
						.findViewById(R.id.tv_noticelist_signer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// With two nav rows: position 0 is a plain nav row, position 1 is the last nav row
			// plus the "未读通知" header, and position 2 onward is a notice. For nav rows, getId() is
			// passed as an image resource.
			if (position < navList.size() - 1) {

				holder.view_nav.setVisibility(View.VISIBLE);
				holder.view_header.setVisibility(View.GONE);
				holder.view_item.setVisibility(View.GONE);
				holder.tv_nav.setText(noticeList.get(position).getTitle());
				holder.img_nav.setImageResource(noticeList.get(position)
						.getId());
			} else if (position == navList.size() - 1) {

				holder.view_nav.setVisibility(View.VISIBLE);
				holder.view_header.setVisibility(View.VISIBLE);
				holder.view_item.setVisibility(View.GONE);
				holder.view_line.setVisibility(View.GONE);
				holder.tv_nav.setText(noticeList.get(position).getTitle());
				holder.img_nav.setImageResource(noticeList.get(position)
						.getId());
				holder.tv_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				holder.tv_header.setText("未读通知");
			} else {
				holder.view_nav.setVisibility(View.GONE);
				holder.view_header.setVisibility(View.GONE);
				holder.view_item.setVisibility(View.VISIBLE);
				holder.tv_theme.setText(noticeList.get(position).getTitle());
				holder.tv_signer.setText("签发:"
						+ noticeList.get(position).getSigner());
				// An empty effective time is shown blank instead of being formatted.
				holder.tv_time
						.setText(noticeList.get(position).getEffectiveTime()
								.equals("") ? "" : Util.DateUtil
								.formatDate(noticeList.get(position)
										.getEffectiveTime()));
				holder.iv_state.setImageResource(R.drawable.icon_blue_point);
				holder.iv_state.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public final class ViewHolder {
			public View view_nav;
			public View view_header;
			public View view_item;
			public TextView tv_header; // 头部显示
			public TextView tv_nav; // 类别名字
			public ImageView img_nav; // logo
			public TextView tv_theme; // 通知标题
			public TextView tv_time; // 生效时间
			public TextView tv_signer; // 签发人
			public ImageView iv_state; // 读取状态
			public View view_line; // 分割线
		}
	}

}
