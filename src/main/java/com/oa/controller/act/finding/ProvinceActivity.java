/*
 * Lets the user pick one region from a flat list and hands it back to the caller. onCreate reads
 * the current choice from the "provinces" extra, loads provincesList from QueryOption4BizMoments,
 * runs init() and then sets MyBaseAdapter on the swipe list that bindView takes out of the
 * pull-to-refresh container. initListener attaches customerTypeItemClick, which puts the tapped
 * region under "provinces" in the launching Intent, sets RESULT_OK and finishes. A row is
 * highlighted when its text equals the passed-in choice.
 */
package com.oa.controller.act.finding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.oa.model.data.vo.digest.QueryOption4BizMoments;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ProvinceActivity 选择地区
 * 
 */
public class ProvinceActivity extends BaseActivity {
	private QueryOption4BizMoments queryOption4BizMoments = new QueryOption4BizMoments();

	private MyBaseAdapter adapter;

	private List<String> provincesList = new ArrayList<String>();

	/**
	 * Current choice from the caller, compared to each row's text by exact string equality in
	 * getView. It is empty when not supplied.
	 */
	private String provinces = "";

	private PullToRefreshSwipeMenuListView mPullRefreshListView;

	private SwipeMenuListView mSwipeListView;

	/**
	 * Per-row flags keyed by the row position as a string.
	 */
	HashMap<String, Boolean> ImageStates = new HashMap<String, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common_list);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			provinces = bundle.getString("provinces") == null ? "" : bundle
					.getString("provinces");
		}

		// Must run before the adapter is constructed, because the constructor hands provincesList
		// to ListViewAdapter. Built earlier, the adapter would get the initial empty list.
		provincesList = queryOption4BizMoments.getProvinces();

		init();

		adapter = new MyBaseAdapter();
		// mSwipeListView is assigned only in bindView, so this line relies on init() having run
		// bindView first.
		mSwipeListView.setAdapter(adapter);

	}

	AdapterView.OnItemClickListener customerTypeItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			// List positions are taken as one ahead of provincesList indexes, so tapping position
			// 1 returns provincesList.get(0).
			bundle.putString("provinces", provincesList.get(position - 1));

			// Returns the launching Intent with the new extra added, so its earlier extras come
			// back too.
			Intent intent = ProvinceActivity.this.getIntent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);

			ProvinceActivity.this.finish();
		}
	};

	@Override
	protected void initNavigatiobar() {
		// title
		((TextView) this.findViewById(R.id.txt_navigatiobar_title)).setText("选择地区");

		this.findViewById(R.id.framelayout_navigatiobar_cancel)
				.setVisibility(View.VISIBLE);
		this.findViewById(R.id.btn_navigatiobar_cancel)
				.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListener() {
		// Attached here rather than in onCreate; it needs mSwipeListView, which bindView sets.
		mSwipeListView.setOnItemClickListener(customerTypeItemClick);
	}

	@Override
	protected void bindView() {
		// pull list view
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) this
				.findViewById(R.id.lv_common_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
		// Disabling the mode turns off pull-to-refresh, so the view acts as a plain static list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private class MyBaseAdapter extends ListViewAdapter {

		MyBaseAdapter() {
			super(provincesList);
		}

		public final class ViewHolder {
			public TextView tv_theme;
			public ImageView iv_state;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.finding_common_listview_item, null);
				holder = new ViewHolder();
				holder.tv_theme = (TextView) convertView
						.findViewById(R.id.tv_finding_common_item);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.img_finding_common_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_theme.setText(provincesList.get(position));

			// Stores false for row positions not yet seen. These entries play no part in the
			// highlight below, which depends only on provinces.
			if (ImageStates.get(String.valueOf(position)) == null
					|| ImageStates.get(String.valueOf(position)) == false)
				ImageStates.put(String.valueOf(position), false);

			boolean res = false;
			// For example, if provinces is "Zhejiang", only the row reading "Zhejiang" shows the
			// icon in navy blue; every other row hides it in dark grey.
			if (provinces.equals(provincesList.get(position)))
				res = true;

			if (res) {
				holder.iv_state.setVisibility(View.VISIBLE);
				holder.tv_theme.setTextColor(ProvinceActivity.this
						.getResources().getColor(R.color.navy_blue_color));
			} else {
				holder.iv_state.setVisibility(View.GONE);
				holder.tv_theme.setTextColor(ProvinceActivity.this
						.getResources().getColor(R.color.dark_grey_color));
			}
			return convertView;
		}
	}
}
