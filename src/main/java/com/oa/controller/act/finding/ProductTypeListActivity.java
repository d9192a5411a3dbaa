/*
 * Shows product categories as an expandable list and returns the picked sub-category to the
 * caller. onCreate loads productList from QueryOption4BizMoments, builds MyBaseAdapter and
 * attaches TradeTypeChildClick. The adapter reads productList on each callback: groups are each
 * ProductType's type, and children are the entries of its sub-type list. A child tap writes
 * "type-subtype" into the launching Intent under "productType", sets RESULT_OK and finishes. Child
 * highlighting comes from the shared ImageStates map, keyed by child label.
 */
package com.oa.controller.act.finding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.digest.ProductType;
import com.oa.model.data.vo.digest.QueryOption4BizMoments;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ProductTypeListActivity 产品类别
 * 
 */
public class ProductTypeListActivity extends BaseActivity {
	private QueryOption4BizMoments queryOption4BizMoments = new QueryOption4BizMoments();

	private MyBaseAdapter adapter;

	private List<ProductType> productList = new ArrayList<ProductType>();

	/**
	 * Selection passed in by the caller. A missing bundle or a missing key leaves it as the empty
	 * string.
	 */
	private String productType = "";

	/**
	 * Highlight flag per child label. A child row is drawn as selected only when its label maps to
	 * true here, and labels seen without an entry are stored as false.
	 */
	HashMap<String, Boolean> ImageStates = new HashMap<String, Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradetype_list);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			productType = bundle.getString("productType") == null ? ""
					: bundle.getString("productType");
		}

		// The adapter reads this field at call time rather than keeping its own copy, so groups
		// and children reflect the list assigned here.
		productList = queryOption4BizMoments.getProductTypeList();
		
		init();

		// listview
		ExpandableListView expandListView = (ExpandableListView) this.findViewById(R.id.lv_tradetype_list);

		adapter = new MyBaseAdapter();
		expandListView.setAdapter(adapter);
		expandListView.setOnChildClickListener(TradeTypeChildClick);
	}

	ExpandableListView.OnChildClickListener TradeTypeChildClick = new ExpandableListView.OnChildClickListener() {

		public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
			Bundle bundle = new Bundle();
			// The result is the group type, a hyphen, then the child's text. For a type "Food"
			// whose sub-type at childPosition is "Snacks", the caller receives "Food-Snacks".
			bundle.putString("productType", productList.get(groupPosition)
					.getType() + "-" + productList.get(groupPosition).getSubTypeList().get(childPosition).toString());

			// Reuses the Intent that started this activity as the result, so the extras it already
			// carried go back together with the new value.
			Intent intent = ProductTypeListActivity.this.getIntent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);

			ProductTypeListActivity.this.finish();
			// Returning true marks the click as handled.
			return true;
		}

	};

	@Override
	protected void initNavigatiobar() {
		// title
		((TextView) this.findViewById(R.id.txt_navigatiobar_title)).setText("选择商业类别");

		this.findViewById(R.id.framelayout_navigatiobar_cancel)
				.setVisibility(View.VISIBLE);
		this.findViewById(R.id.btn_navigatiobar_cancel)
				.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void bindView() {
	}

	/**
	 * listview的adapter
	 * 
	 * 
	 */
	private class MyBaseAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return productList.get(groupPosition).getSubTypeList()
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return productList.get(groupPosition).getSubTypeList().size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.finding_common_listview_item, null);
				holder = new ViewHolder();
				holder.tv_theme = (TextView) convertView
						.findViewById(R.id.tv_finding_common_item);
				holder.iv_state = (ImageView) convertView
						.findViewById(R.id.img_finding_common_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_theme.setText(getChild(groupPosition, childPosition)
					.toString());

			// A missing entry and a false entry are treated alike. The null test runs first, so
			// the Boolean is never unboxed when absent, and the absent label is then recorded as
			// false.
			boolean res = true;
			if (ImageStates.get(getChild(groupPosition, childPosition)
					.toString()) == null
					|| ImageStates.get(getChild(groupPosition, childPosition)
							.toString()) == false) {
				res = false;
				ImageStates.put(getChild(groupPosition, childPosition)
						.toString(), false);
			}
			// Selected rows show the state icon in navy blue; all others hide it and use dark
			// grey.
			if (res) {
				holder.iv_state.setVisibility(View.VISIBLE);
				holder.tv_theme.setTextColor(getResources().getColor(
						R.color.navy_blue_color));
			} else {
				holder.iv_state.setVisibility(View.GONE);
				holder.tv_theme.setTextColor(getResources().getColor(
						R.color.dark_grey_color));
			}

			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return productList.get(groupPosition).getType();
		}

		@Override
		public int getGroupCount() {
			return productList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.tradetype_listview_item, null);
				holder = new ViewHolder();
				holder.tv_theme = (TextView) convertView
						.findViewById(R.id.tv_tradetype_item);
				holder.iv_state = (ImageView) convertView
						.findViewById(R.id.img_tradetype_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_theme.setText(getGroup(groupPosition).toString());
			// Every group row gets the same colour and the right-arrow icon, whether it is
			// expanded or not.
			holder.tv_theme.setTextColor(getResources().getColor(
					R.color.main_tab_font_color));
			holder.iv_state.setVisibility(View.VISIBLE);
			holder.iv_state.setImageResource(R.drawable.icon_arrow_right);

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must return true for TradeTypeChildClick to receive taps on child rows.
			return true;
		}

		public final class ViewHolder {
			public TextView tv_theme;
			public ImageView iv_state;
		}

	}
}
