/*
 * Shows the customer types from request 100 in a swipe list, with an extra row of id 0 named "无"
 * put first, and checks the row whose id equals customerType. What a tap does depends on
 * fromActivity from the intent extras. With 126 the tapped type goes straight back to the caller.
 * Otherwise a tap selects a type, and the submit button (shown only for 123) sends customerId and
 * that type by request 104, returning them once it succeeds. The inner adapter draws rows by
 * reading the customerTypeList and customerType fields directly.
 */
package com.oa.controller.act.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CustomerTypeDigest;
import com.oa.utils.DensityUtil;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerTypeListActivity extends BaseActivity
{
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	private int customerId = 0;
	/**
	 * Id of the selected type; the row whose id matches is drawn checked, so the default 0 checks
	 * the leading "无" row.
	 */
	private int customerType = 0;
	private String customerTypeName = "";
	/**
	 * With the default 126 a tap returns its type at once; the value is replaced whenever the
	 * intent carries extras.
	 */
	private int fromActivity = 126;
	private List<CustomerTypeDigest> customerTypeList = new ArrayList<CustomerTypeDigest>();
	private MyBaseAdapter adapter;
	/**
	 * Per-row flags keyed by list index as a string; getView fills absent entries with false, and
	 * a tap clears them all before setting the tapped index.
	 */
	HashMap<String,Boolean> ImageStates = new HashMap<String,Boolean>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			// Bundle.getInt gives 0 for a missing key, so extras without "fromActivity" leave it
			// 0, which is neither 126 nor 123: taps then select and the submit button stays
			// hidden.
			customerId = bundle.getInt("customerId");
			customerType = bundle.getInt("customerType");
			fromActivity = bundle.getInt("fromActivity");
		}

		// mSwipeListView is only assigned in bindView, so the adapter can be attached only after
		// init() has run.
		init();

		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		setListEmptyView();

		listCustomerType();
	}

	@Override
	protected void initNavigatiobar()
	{
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("客户类型设置");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		if (fromActivity == 123)
		{
			findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bindView()
	{
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_common_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void initListener()
	{
		mSwipeListView.setOnItemClickListener(customerTypeItemClick);
	}

	//显示空消息TextView
	private void setListEmptyView()
	{
		// The empty view has to be added to the list's parent so it is in the layout; setEmptyView
		// then switches it with the list.
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setTextColor(CustomerTypeListActivity.this.getResources().getColor(R.color.gray_time));
		emptyView.setText("暂无沟通记录");
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(getApplicationContext(), 18.0f));
		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);
		((ViewGroup) mSwipeListView.getParent()).addView(emptyView);

		mSwipeListView.setEmptyView(emptyView);
	}

	@Override
	public void OnClickNavigationBtn(View view)
	{
		super.OnClickNavigationBtn(view);
		switch (view.getId())
		{
			case R.id.framelayout_navigatiobar_submit:
				changeCustomerType();
				break;
			default:
				break;
		}
	}

	AdapterView.OnItemClickListener customerTypeItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (fromActivity == 126)
			{
				Bundle bundle = new Bundle();
				// Click positions run one ahead of list indices here, so position 1 maps to index
				// 0, the "无" row.
				bundle.putInt("customerType", customerTypeList.get(position - 1).getId());
				bundle.putString("customerTypeName", customerTypeList.get(position - 1).getName());
				Intent intent = getIntent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			else{
				// Clears every flag so at most one index is marked after this tap.
				for(String key : ImageStates.keySet()) {  
		            ImageStates.put(key, false);  
		        }
				ImageView iv_state = (ImageView) view.findViewById(R.id.img_customtype_item);
				// A tap on a checked row only hides its mark and leaves customerType unchanged; a
				// tap on an unchecked row selects that type.
				if (iv_state.getVisibility() == View.VISIBLE)
				{
					iv_state.setVisibility(View.GONE);
					ImageStates.put(String.valueOf(position-1), false);
				}
				else{
					iv_state.setVisibility(View.VISIBLE);
					ImageStates.put(String.valueOf(position-1), true);
					customerType = customerTypeList.get(position-1).getId();
					customerTypeName = customerTypeList.get(position-1).getName();
				}
				// getView redraws every mark from customerType, so after tapping the already
				// checked row its mark comes back, because that branch did not change
				// customerType.
				adapter.notifyDataSetChanged();
			}
		}
	};

	private void listCustomerType()
	{
		Map<String, String> params = new HashMap<String, String>();
		callService(100, params);
	}

	private void changeCustomerType()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", customerId + "");
		params.put("param.refOrder", customerType + "");
		callService(104, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response)
	{
		// A non-zero code only shows the server's message; the screen stays open and the list is
		// unchanged.
		if (response.getCode() != 0)
		{
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		}
		else
		{
			switch (requestId)
			{
				case 100:

					// The field is replaced by the service list, so the adapter, built on the
					// earlier empty list, is given the new one explicitly.
					customerTypeList = (List<CustomerTypeDigest>) response.getData();
					// Inserted after loading so the "无" choice with id 0 is always index 0 and the
					// service rows follow it.
					customerTypeList.add(0, new CustomerTypeDigest(0, "无"));
					adapter.notifyDataSetChangedEx(customerTypeList);
					break;
				case 104:
					Bundle bundle = new Bundle();
					bundle.putInt("customerType", customerType);
					bundle.putString("customerTypeName", customerTypeName);
					Intent intent = getIntent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					break;
			}
		}
	}

	private class MyBaseAdapter extends ListViewAdapter
	{
		MyBaseAdapter()
		{
			super(customerTypeList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.customertype_listview_item, null);
				holder = new ViewHolder();
				holder.Tv_theme = (TextView) convertView.findViewById(R.id.tv_customtype_item);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.img_customtype_item);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.Tv_theme.setText(customerTypeList.get(position).getName());
			
			if (ImageStates.get(String.valueOf(position)) == null 
					|| ImageStates.get(String.valueOf(position)) != true) {
			    ImageStates.put(String.valueOf(position), false);
			}
			boolean res;
			// The check mark comes from the id match alone, not from ImageStates.
			if(customerType == customerTypeList.get(position).getId()){
				res = true;
			}
			else{
				res = false;
			}
			if (res) {
				holder.iv_state.setVisibility(View.VISIBLE); 
				holder.Tv_theme.setTextColor(CustomerTypeListActivity.this.getResources().getColor(R.color.navy_blue_color));
			} else {
				holder.iv_state.setVisibility(View.GONE); 
				holder.Tv_theme.setTextColor(CustomerTypeListActivity.this.getResources().getColor(R.color.black_color));
			}
			return convertView;
		}

		public final class ViewHolder
		{
			public TextView Tv_theme;
			public ImageView iv_state;
		}
	}
}
