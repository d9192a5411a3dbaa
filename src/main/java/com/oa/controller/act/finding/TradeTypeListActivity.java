/*
 * Shows industries as an expandable list of trade groups and their sub-types, marks the caller's
 * current choices, and returns one picked sub-type. onCreate reads a comma-separated "tradeType"
 * extra, splits it into tradeTypeList, loads tradeList from QueryOption4BizMoments, then attaches
 * MyBaseAdapter and TradeTypeChildClick to the list. The adapter reads tradeList at call time:
 * groups are each TradeType's trade, and children are its types. getChildView highlights a child
 * whose text appears in tradeTypeList. A child tap sends that single text back under "tradeType"
 * with RESULT_OK.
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
import com.oa.model.data.vo.digest.QueryOption4BizMoments;
import com.oa.model.data.vo.digest.TradeType;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * TradeTypeListActivity 行业类别
 * 
 */
public class TradeTypeListActivity extends BaseActivity {
	private QueryOption4BizMoments queryOption4BizMoments = new QueryOption4BizMoments();

	private MyBaseAdapter adapter;

	private List<TradeType> tradeList = new ArrayList<TradeType>();

	/**
	 * Raw comma-separated selection from the caller. It is empty when the bundle or the key is
	 * absent.
	 */
	private String tradeType = "";
	
	/**
	 * Selected sub-type labels parsed from tradeType, compared against each child's text when
	 * drawing rows.
	 */
	private List<String> tradeTypeList = new ArrayList<String>();

	HashMap<String, Boolean> ImageStates = new HashMap<String, Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradetype_list);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			tradeType = bundle.getString("tradeType") == null ? ""
					: bundle.getString("tradeType");
		}

		tradeList = queryOption4BizMoments.getTradeList();
		
		// This local array shadows the field tradeList only inside onCreate; the field keeps the
		// loaded TradeType list. String.split drops trailing empty strings, so "A,B" gives [A, B],
		// an empty tradeType gives one empty string, and "," gives no entries at all.
		String[] tradeList = tradeType.split(",");
		for (int i = 0; i<tradeList.length; i++){
			tradeTypeList.add(tradeList[i]);
		}
		
		init();

		// listview
		ExpandableListView expandListView = (ExpandableListView) this.findViewById(R.id.lv_tradetype_list);

		adapter = new MyBaseAdapter();
		expandListView.setAdapter(adapter);
		expandListView.setOnChildClickListener(TradeTypeChildClick);
	}

	ExpandableListView.OnChildClickListener TradeTypeChildClick = new ExpandableListView.OnChildClickListener() {

		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			Bundle bundle = new Bundle();
			// Only the tapped child's text is returned. It is a single value, with no group prefix
			// and no comma list.
			bundle.putString("tradeType", tradeList.get(groupPosition).getTypes()
					.get(childPosition).toString());

			// Returns the launching Intent with the extra replaced, so its other extras go back to
			// the caller as well.
			Intent intent = TradeTypeListActivity.this.getIntent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);

			TradeTypeListActivity.this.finish();
			// Returning true marks the click as handled.
			return true;
		}

	};

	@Override
	protected void initNavigatiobar() {
		// title
		((TextView) this.findViewById(R.id.txt_navigatiobar_title))
				.setText("选择行业");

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
			return tradeList.get(groupPosition).getTypes()
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, consistent with hasStableIds returning false.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return tradeList.get(groupPosition).getTypes().size();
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

			// This ImageStates check sets the starting value of res and records absent labels as
			// false. The null test precedes the unboxing comparison, so an absent entry never
			// unboxes null.
			boolean res = true;
			if (ImageStates.get(getChild(groupPosition, childPosition)
					.toString()) == null
					|| ImageStates.get(getChild(groupPosition, childPosition)
							.toString()) == false) {
				res = false;
				ImageStates.put(getChild(groupPosition, childPosition)
						.toString(), false);
			}
			// highlight the child when it is one of the selected trade types
			for (int i = 0; i<tradeTypeList.size(); i++){
				// Stops at the first match, and a later non-match cannot clear it. With
				// tradeTypeList [A, B], a child "B" ends with res true and a child "C" ends false.
				// res keeps the ImageStates value only when tradeTypeList is empty.
				if (tradeTypeList.get(i).equals(getChild(groupPosition, childPosition).toString())){
					res = true;
					break;
				}else{
					res = false;
				}
				
			}
			// Matched children show the state icon in navy blue; others hide it and use dark grey.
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
			return tradeList.get(groupPosition).getTrade();
		}

		@Override
		public int getGroupCount() {
			return tradeList.size();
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
			// Every group row gets the same colour and the right-arrow icon, whether expanded or
			// not.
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
			// Must return true, or TradeTypeChildClick would never be called for child rows.
			return true;
		}

		public final class ViewHolder {
			public TextView tv_theme;
			public ImageView iv_state;
		}

	}
}
