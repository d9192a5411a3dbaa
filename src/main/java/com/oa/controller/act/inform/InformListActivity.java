/*
 * Lists the user's received (type 0) or published (type 1) notices in a pull-to-refresh list with
 * a keyword search. getNoticeList and searchInform both post a single 500-row page through
 * callService, choosing a request code by noticeListType. onResponse swaps noticeList and hands it
 * to the adapter. Before the first search result replaces the list, the full list is kept in
 * backupList, and the clear button restores it. Tapping a row opens InformDetailActivity, and its
 * result triggers a reload with the type it returns.
 */
package com.oa.controller.act.inform;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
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

/**
 * 通知列表Activity
 * 
 */
public class InformListActivity extends BaseActivity {
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	private MyBaseAdapter adapter;
	/**
	 * The adapter's getView reads this field directly, so every reassignment is followed by
	 * notifyDataSetChangedEx with the same list.
	 */
	private List<InformDigest> noticeList = new ArrayList<InformDigest>();
	/**
	 * Holds the unfiltered list while search results are shown; null means the current list is
	 * already the full one.
	 */
	private List<InformDigest> backupList;
	/**
	 * Any value other than 0 or 1 makes the fetch and search methods send nothing.
	 */
	private int noticeListType = 0; // 0-收件箱,1-发件箱
	private InputMethodManager manager;

	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_ABBREV_ALL
							| DateUtils.FORMAT_SHOW_DATE);
			// The last-updated label is stamped with the refresh start time, not the time the
			// response arrives.
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			getNoticeList();
		}
	};

	/** Item点击事件 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The click position is shifted down by one before indexing; e.g. position 1 reads
			// noticeList.get(0).
			position -= 1;
			Bundle bundle = new Bundle();
			bundle.putInt("NoticeListType", noticeListType);
			bundle.putInt("informId", noticeList.get(position).getId());
			Intent intent = new Intent(InformListActivity.this,
					InformDetailActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 73);
		}
	};
	
	View.OnClickListener SearchButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			searchInform();
			hideKeyboard();
		}
	};

	View.OnClickListener ClearButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((TextView) findViewById(R.id.tv_search_view)).setText("");
			// 恢复搜索前的列表
			if (backupList != null) {
				// Restoring clears backupList, so the next search saves this full list again.
				noticeList = backupList;
				backupList = null;
				adapter.notifyDataSetChangedEx(noticeList);
			}
			hideKeyboard();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform_list);

		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			noticeListType = bundle.getInt("noticeListType");
		}

		init();

		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);

		// The adapter must exist before this fetch, since onResponse passes the result to it.
		getNoticeList();
	}

	@Override
	protected void initNavigatiobar() {
		TextView tv_title = ((TextView) findViewById(R.id.txt_navigatiobar_title));
		if (noticeListType == 1) {
			tv_title.setText("我发布的通知");
		} else {
			tv_title.setText("我接收的通知");
		}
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
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mSwipeListView.setOnItemClickListener(mOnItemClickListener);
		findViewById(R.id.btn_search_view).setOnClickListener(SearchButtonClick);
		findViewById(R.id.img_search_clear).setOnClickListener(ClearButtonClick);
		((TextView) findViewById(R.id.tv_search_view))
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if(s.length()>0){
							findViewById(R.id.img_search_clear).setVisibility(
									View.VISIBLE);
						}else{
							// INVISIBLE keeps the clear icon's space in the layout so the search
							// field does not shift.
							findViewById(R.id.img_search_clear).setVisibility(
									View.INVISIBLE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_inform_listview);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 73:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// A reply without extras leaves the list untouched; with extras the returned
					// type replaces the current one before the reload.
					noticeListType = bundle.getInt("NoticeListType");
					getNoticeList();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnClickNavigationBtn(View v) {
		super.OnClickNavigationBtn(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// 写通知的Activity
			intent = new Intent(InformListActivity.this,
					InformWriteActivity.class);
			startActivityForResult(intent, 72);
			break;
		default:
			break;
		}
	}

	private void getNoticeList() {
		Map<String, String> params = new HashMap<String, String>();
		// Only page 1 with up to 500 items is requested; no further pages are fetched.
		params.put("param.pageIndex", "1");
		params.put("param.pageSize", "500");
		switch (noticeListType) {
		case 0:
			callService(51, params);
			break;
		case 1:
			callService(52, params);
			break;
		default:
			break;
		}
	}

	private void searchInform() {
		Map<String, String> params = new HashMap<String, String>();
		// The search term is trimmed but sent even when empty.
		params.put("param.commonStr", ((TextView) findViewById(R.id.tv_search_view))
				.getText().toString().trim());
		params.put("param.pageIndex", "1");
		params.put("param.pageSize", "500");
		switch (noticeListType) {
		case 0:
			callService(91, params);
			break;
		case 1:
			callService(90, params);
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requestType, ExecuteResult data) {
		// The refresh spinner is stopped for every response, including errors and search results.
		mPullRefreshListView.onRefreshComplete();
		if (data.getCode() < 0) {
			Toast.makeText(getApplicationContext(), data.getDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			switch (requestType) {
			case 51:
			case 52:
				// A fresh full load discards any saved pre-search list, so clearing the search
				// afterwards changes nothing.
				backupList = null;
				noticeList = (List<InformDigest>) data.getData();
				adapter.notifyDataSetChangedEx(noticeList);
				break;
			case 90:
			case 91:
				// 只保留第一次搜索前的完整列表
				if (backupList == null) {
					backupList = noticeList;
				}
				noticeList = (List<InformDigest>) data.getData();
				adapter.notifyDataSetChangedEx(noticeList);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onErrorResponse(int requestType, VolleyError error) {
		// On transport errors the spinner is also stopped, and the current list stays as it was.
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(getApplicationContext(), error.getMessage(),
				Toast.LENGTH_SHORT).show();
	}

	private void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Builds list rows from the activity's noticeList, reusing recycled views through the
	 * ViewHolder stored in each row's tag.
	 */
	private class MyBaseAdapter extends ListViewAdapter {
		public MyBaseAdapter() {
			super(noticeList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.inform_listview_item, null);
				holder = new ViewHolder();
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

			holder.tv_theme.setText(noticeList.get(position).getTitle());
			holder.tv_signer.setText("签发:"
					+ noticeList.get(position).getSigner());
			// An empty effective time shows as blank; otherwise it is formatted by Util.DateUtil.
			holder.tv_time.setText(noticeList.get(position).getEffectiveTime()
					.equals("") ? "" : Util.DateUtil
					.formatDate(noticeList.get(position).getEffectiveTime()));
			holder.iv_state.setImageResource(R.drawable.icon_blue_point);
			// The unread dot appears only in the received list for items whose status is 0. It is
			// set on every bind because recycled rows keep their old visibility.
			if (noticeListType == 0
					&& noticeList.get(position).getStatus() == 0) {
				// 未读
				holder.iv_state.setVisibility(View.VISIBLE);
			} else {
				holder.iv_state.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_signer;
			public TextView tv_theme;
			public TextView tv_time;
			public ImageView iv_state;
		}
	};
}
