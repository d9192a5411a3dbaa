package com.oa.controller.act.inform;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.InformReply;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformReplyListActivity extends BaseActivity {
	// [start] 布局变量
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	// [end] 布局变量

	// [start] 成员变量
	private List<InformReply> informReplyList = new ArrayList<InformReply>();
	private MyBaseAdapter adapter;
	/**
	 * Holds 1 for the left tab and 0 for the other. It is sent as param.refOrder.
	 */
	private int Type = 1; // 区分导航 区分接受接收到的回执

	private int informId;
	// [end] 成员变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform_reply_list);

		// Requires the starting intent to carry extras. A missing informId reads as 0.
		informId = getIntent().getExtras().getInt("informId");

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		init();
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
	}

	@Override
	protected void initNavigatiobar() {
		findViewById(R.id.txt_navigatiobar_title)
				.setVisibility(View.GONE);
		findViewById(R.id.ly_navigatiobar_buttons)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
	}

	@Override
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		RadioGroup group = (RadioGroup) findViewById(R.id.rg_navigatiobar_tab);
		// The tab is checked before the listener is attached, so this check does not fire the
		// listener.
		group.check(R.id.rbbtn_navigatiobar_left);
		group.setOnCheckedChangeListener(groupCheckedChangeListener);
		// The handler is called by hand so that Type is set and a query is sent for the initially
		// checked tab.
		groupCheckedChangeListener.onCheckedChanged(group,
				R.id.rbbtn_navigatiobar_left);
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_inform_reply_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
	}

	// [start] 回执下拉刷新事件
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

			// 查询回执
			getlistInformReply(Type);

		}
	};

	// [end] 回执下拉刷新事件

	private void getlistInformReply(int Type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", informId + "");
		params.put("param.refOrder", Type + "");
		params.put("param.pageIndex", "1");
		params.put("param.pageSize", "500");
		// onResponse ignores the request code and treats every successful reply as the reply list.
		callService(55, params);
	}

	/** ** 自定义listview顶部事件 **** */
	private RadioGroup.OnCheckedChangeListener groupCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rbbtn_navigatiobar_left) {
				Type = 1;
				// 查询回执
				getlistInformReply(Type);

			} else {
				Type = 0;
				// 查询回执
				getlistInformReply(Type);
			}
		}
	};

	// [start] 网络回调函数
	@Override
	public void onResponse(int requestCode, ExecuteResult result) {
		mPullRefreshListView.onRefreshComplete();
		// Only negative codes are shown as errors. Zero and positive codes are taken as data.
		if (result.getCode() < 0) {
			Toast.makeText(getApplicationContext(), result.getDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			// This replaces the list reference, so the adapter must be given the new list for
			// getView to read it.
			informReplyList = (List<InformReply>) result.getData();
			adapter.notifyDataSetChangedEx(informReplyList);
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

		/**
		 * The adapter starts on the initially empty list.
		 */
		MyBaseAdapter() {
			super(informReplyList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.inform_reply_listview_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_inform_reply_user);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_inform_reply_time);
				holder.tv_reply = (TextView) convertView
						.findViewById(R.id.tv_inform_reply_content);
				holder.iv_state = (ImageView) convertView
						.findViewById(R.id.img_inform_reply_zan);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(informReplyList.get(position)
					.getReceiverName());
			// An empty reply time is shown blank instead of being formatted.
			holder.tv_time.setText(informReplyList.get(position).getReplyTime()
					.equals("") ? "" : Util.DateUtil
					.formatDate(informReplyList.get(position).getReplyTime()));
			holder.tv_reply.setText(informReplyList.get(position).getReply());
			holder.iv_state.setImageResource(R.drawable.icon_inform_like_selected);

			// A status above 1 shows the like icon, and 0 or 1 hides it. Both cases set visibility
			// because the row view may be recycled.
			if ((informReplyList.get(position).getStatus() > 1)) {
				holder.iv_state.setVisibility(View.VISIBLE);
			} else {
				holder.iv_state.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_name;
			public TextView tv_time;
			public TextView tv_reply;
			public ImageView iv_state;
		}
	}

}
