/*
 * Shows the list of category strings that the caller passed in and marks the one named by the
 * caller's "bizType" extra as selected. Pull-to-refresh is turned off, so the list is static.
 * Tapping a row returns that category as the "bizType" result and closes the page.
 */
package com.oa.controller.act.finding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizTypeListActivity extends BaseActivity {

	/** 类别列表 */
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	private MyBaseAdapter adapter;
	/** 类别列表数据 */
	private List<String> bizTypeList = new ArrayList<String>();
	/** 当前选中的类别 */
	private String bizType = "";

	/**
	 * Keyed by row position as a string.
	 */
	HashMap<String, Boolean> ImageStates = new HashMap<String, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		// The keyboard is kept hidden, since the page has no text input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// 获取当前选中的类别
			bizType = bundle.getString("bizType") == null ? "" : bundle.getString("bizType");
			// 获取类别列表
			bizTypeList = bundle.getStringArrayList("bizTypeList");
		}

		// init runs after the extras are read, and the adapter is built after that, so the adapter
		// wraps the list that came from the caller.
		init();

		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("选择类别");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_common_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();

		// 设置模式，不可下拉
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void initListener() {
		// 设置list显示的每一行的动作
		mSwipeListView.setOnItemClickListener(customerTypeItemClick);
	}

	/**
	 * @Description: 列表点击后返回选择的类别
	 */
	AdapterView.OnItemClickListener customerTypeItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Bundle bundle = new Bundle();
			// 返回选择的类别
			bundle.putString("bizType", bizTypeList.get(position - 1));

			final Intent intent = getIntent();
			intent.putExtras(bundle);
			// The caller's own intent is reused as the result, with bizType added to or replacing
			// its extras.
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * @ClassName: MyBaseAdapter
	 * @Description: 封装Item属性
	 */
	private class MyBaseAdapter extends ListViewAdapter {

		MyBaseAdapter() {
			super(bizTypeList);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the tag-held ViewHolder; the views are found only when a
			// row is first inflated.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.finding_common_listview_item, null);
				holder = new ViewHolder();

				holder.tv_theme = (TextView) convertView.findViewById(R.id.tv_finding_common_item);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.img_finding_common_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 显示标题
			holder.tv_theme.setText(bizTypeList.get(position));

			// 用来保存ImageStates的状态
			if (ImageStates.get(String.valueOf(position)) == null || !ImageStates.get(String.valueOf(position))) {
				ImageStates.put(String.valueOf(position), false);
			}

			boolean res = false;
			// A row counts as selected only when its text exactly equals the bizType the caller
			// passed in.
			if (bizType.equals(bizTypeList.get(position))) {
				res = true;
			}

			// 选中时切换ImageView显示图片
			if (res) {
				holder.iv_state.setVisibility(View.VISIBLE);
				holder.tv_theme.setTextColor(getResources().getColor(R.color.navy_blue_color));
			} else {
				holder.iv_state.setVisibility(View.GONE);
				holder.tv_theme.setTextColor(getResources().getColor(R.color.dark_grey_color));
			}

			return convertView;
		}

		public final class ViewHolder {
			/** 类别主题 */
			public TextView tv_theme;
			/** 是否被选择 */
			public ImageView iv_state;
		}
	}
}
