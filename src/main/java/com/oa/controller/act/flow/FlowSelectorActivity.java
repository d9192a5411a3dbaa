/*
 * Lets the user start a new flow by picking a category in a left list and then a template in a
 * right list. onCreate attaches both adapters and issues service request 28; its response fills
 * the categories, selects the first one and shows the templates nested in it. Tapping a category
 * stores its row in selCategoryRow, which the category adapter reads to paint that row red, and
 * swaps the template list to that category's entries. Tapping a template opens FlowApplyActivity
 * with the template's id and name.
 */
package com.oa.controller.act.flow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.EntityDigest;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 发起新流程
public class FlowSelectorActivity extends BaseActivity {

	List<EntityDigest> categoryList = new ArrayList<EntityDigest>();
	List<EntityDigest> templateList = new ArrayList<EntityDigest>();
	/**
	 * The adapters are created during field initialization, after the two lists above, so each
	 * constructor receives an already created empty list.
	 */
	private CategoryBaseAdapter adapterCategory = new CategoryBaseAdapter();
	private TemplateBaseAdapter adapterTemplate = new TemplateBaseAdapter();
	/**
	 * -1 means no category is selected, so no row matches and all rows stay black.
	 */
	private int selCategoryRow = -1; // 选中的分类行
	ListView categoryView, templateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flowselector);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		init();

		categoryView.setAdapter(adapterCategory);
		templateView.setAdapter(adapterTemplate);

		listFlowCategoryAssign();
	}

	@Override
	protected void initNavigatiobar() {
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_navigatiobar_title);
		txt_title.setText("新建流程");
	}

	@Override
	protected void bindView() {
		categoryView = (ListView) findViewById(R.id.newsList_column_left);
		templateView = (ListView) findViewById(R.id.newsList_formwork_right);
	}

	@Override
	protected void initListener() {
		categoryView.setOnItemClickListener(onItemClickListener);
		templateView.setOnItemClickListener(onItemClickListenerTemplate);
	}

	OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The selection is stored first and the category list redrawn so the red highlight
			// moves to the tapped row.
			selCategoryRow = position;
			adapterCategory.notifyDataSetChangedEx(categoryList);
			// Templates come nested in each category entry, so switching categories needs no extra
			// request.
			templateList = categoryList.get(position).getObj();
			adapterTemplate.notifyDataSetChangedEx(templateList);
		}
	};

	OnItemClickListener onItemClickListenerTemplate = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent;
			intent = new Intent(FlowSelectorActivity.this, FlowApplyActivity.class);
			// The apply page receives the template through these two extra keys.
			intent.putExtra("FlowTemplateId", templateList.get(position).getId());
			intent.putExtra("FlowTemplateName", templateList.get(position).getName());
			startActivity(intent);
		}
	};

	private void listFlowCategoryAssign() {
		Map<String, String> param = new HashMap<String, String>();
		// The category request is sent with no parameters.
		callService(28, param);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult result) {
		// Only negative codes count as failure here; zero and positive codes go on to read the
		// data.
		if (result.getCode() < 0) {
			Toast.makeText(getApplicationContext(), result.getDesc(), Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 28:
				categoryList = (List<EntityDigest>) result.getData();
				// An empty category list leaves the selection and the template list as they were.
				if (categoryList.size() > 0) {
					selCategoryRow = 0;
					templateList = categoryList.get(0).getObj();
					adapterTemplate.notifyDataSetChangedEx(templateList);
				}
				adapterCategory.notifyDataSetChangedEx(categoryList);
				break;

			case 29:
				// A request 29 response replaces the template list directly, without changing the
				// selected category.
				templateList = (List<EntityDigest>) result.getData();
				adapterTemplate.notifyDataSetChangedEx(templateList);
				break;

			default:
				break;
			}
		}
	}

	private class CategoryBaseAdapter extends ListViewAdapter {
		public CategoryBaseAdapter() { super(categoryList); }

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listview_item_single_textview, null);
				holder = new ViewHolder();
				holder.TextView_item = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The text is read from the activity's categoryList field, which onResponse replaces
			// with each new result.
			holder.TextView_item.setText(categoryList.get(position).getName());

			// The colour is reset to black on every bind because a recycled row may still be red
			// from an earlier selection.
			holder.TextView_item.setTextColor(Color.BLACK);
			if (selCategoryRow == position) {
				holder.TextView_item.setTextColor(Color.RED);
			}

			return convertView;
		}

		public final class ViewHolder {
			public TextView TextView_item;
		}
	}

	private class TemplateBaseAdapter extends ListViewAdapter {
		public TemplateBaseAdapter() { super(templateList); }

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listview_item_single_textview, null);
				holder = new ViewHolder();
				holder.TextView_item = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The name is read from the activity's templateList field, which each category tap and
			// each response replaces.
			holder.TextView_item.setText(templateList.get(position).getName());
			return convertView;
		}

		public final class ViewHolder {
			public TextView TextView_item;
		}
	}
}
