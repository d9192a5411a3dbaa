/*
 * Shows a department tree as an indented, collapsible list with tri-state checkboxes and returns
 * the checked departments to the caller. onCreate reads the title and any earlier selection, binds
 * the list to an adapter over nodeList, then sends service request 110. onResponse turns the reply
 * into department digests, and loadData builds TreeNode objects from their levels and applies the
 * earlier check states. Row clicks and checkbox clicks change node state, then rebuild nodeList
 * from the root and hand it to the adapter. The submit button turns the checked departments into
 * an id string, a short name summary and a check-state list, and returns them as the result.
 */
package com.oa.controller.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.oa.adapter.ListViewAdapter;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.DepartmentDigest;
import com.oa.model.data.vo.digest.EntityDigest;
import com.oa.tree.DepartmentNode;
import com.oa.tree.TreeNode;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSelectDepActivity extends BaseActivity {

	private TreeNode rootNode;// 根节点
	String title;
	/**
	 * Replaced on each submit and filled by getCheckedDepNode from the tree.
	 */
	private ArrayList<EntityDigest> selDeps = new ArrayList<EntityDigest>();
	private List<DepartmentDigest> depList = new ArrayList<DepartmentDigest>();

	/**
	 * The rows now shown. It is replaced rather than cleared on each change, and getView reads
	 * this field directly, so each new list must also be passed to notifyDataSetChangedEx.
	 */
	private ArrayList<TreeNode> nodeList = new ArrayList<TreeNode>();

	private ListView mListView = null;
	private MyBaseAdapter adapter = null;
	/**
	 * JSON array of check states, one per department after the root; an empty string means no
	 * earlier selection.
	 */
	private String strSelDepIds = "";
	private String strNotifyDepIds = "";
	private String strNotifyDepNames = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_dep);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			strSelDepIds = bundle.getString("strSelDepIds");
		}
		init();
		adapter = new MyBaseAdapter();
		// mListView is assigned only in bindView in this class, so it must be bound before
		// setAdapter runs here.
		mListView.setAdapter(adapter);
		listDepartmentOnly();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText(title);
		this.findViewById(R.id.framelayout_navigatiobar_cancel)
				.setVisibility(View.VISIBLE);
		this.findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(
				View.VISIBLE);
		this.findViewById(R.id.btn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		this.findViewById(R.id.btn_navigatiobar_submit).setVisibility(
				View.VISIBLE);
		((TextView) findViewById(R.id.btn_navigatiobar_submit)).setText("确定");
	}

	@Override
	protected void bindView() {
		mListView = (ListView) findViewById(R.id.contacts_dep_listview);
	}

	@Override
	protected void initListener() {
		mListView.setOnItemClickListener(listViewItemClickListener);
	}

	@SuppressLint("InflateParams")
	private class MyBaseAdapter extends ListViewAdapter {

		public MyBaseAdapter() {
			super(nodeList);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TreeNode node = nodeList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.tree_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.txt_tree_name);
				holder.tv_width = (TextView) convertView
						.findViewById(R.id.txt_tree_width);
				holder.iv_right = (ImageView) convertView
						.findViewById(R.id.img_tree_right);
				holder.iv_left = (ImageView) convertView
						.findViewById(R.id.img_tree_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int layer = node.getLayer();
			holder.tv_name.setText("" + node.getName());
			holder.tv_width.setText("");
			// Indexed by expand status: 0 collapsed, 1 expanded, 2 for rows that are checked
			// rather than expanded. Any status outside 0 to 2 would overrun the array.
			int[] leftIds = new int[] { R.drawable.icon_tree_close,
					R.drawable.icon_tree_expand, R.drawable.default_avatar };
			// Rows without children draw no arrow; INVISIBLE rather than GONE keeps its space, so
			// names at the same layer still line up.
			if (node.getChilds() == 0) {
				holder.iv_left.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_left.setVisibility(View.VISIBLE);
				holder.iv_left.setImageResource(leftIds[node.getExpandStatus()]);
			}
			// Indexed by check status: 0 none, 1 all, 2 part. Rows with expand status 2 use the
			// first set and all other rows use the second.
			int[] rightIds = new int[] { R.drawable.icon_checkbox_none,
					R.drawable.icon_checkbox_all, R.drawable.icon_checkbox_part };
			int[] rightIds1 = new int[] { R.drawable.icon_checkbox_pa_none,
					R.drawable.icon_checkbox_pa_all,
					R.drawable.icon_checkbox_pa_part };
			if (node.getExpandStatus() == 2){
				holder.iv_right.setImageResource(rightIds[node.getCheckStatus()]);
			}else{
				holder.iv_right
				.setImageResource(rightIds1[node.getCheckStatus()]);
			}
			// The row position goes in the tag so OnCheckListener can find the node. It is set
			// again on every bind because recycled views move between rows.
			holder.iv_right.setTag(position);
			holder.iv_right.setOnClickListener(OnCheckListener);
			// The spacer gives the indent: left icon width times layer, so a 40 px icon at layer 2
			// gives an 80 px spacer.
			holder.tv_width.setMinWidth(holder.iv_left.getLayoutParams().width
					* layer);
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_name;
			public TextView tv_width;
			public ImageView iv_left;
			public ImageView iv_right;

		}

	}

	AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TreeNode node = nodeList.get(position);
			// 点击选中按钮
			if (node.getExpandStatus() == 2) {
				// Only statuses 0 and 1 are flipped here; a partial 2 becomes 0. The expand status
				// is left at 2, so neither branch below runs for this row.
				node.setCheckStatus(node.getCheckStatus() == 0 ? 1 : 0);
				// 向上提交修改
				node.getParent().UpChecked();
				// 只是刷新选择框，不改变整体布局。
				adapter.notifyDataSetChangedEx(nodeList);
			}

			// 点击展开按钮
			if (node.getExpandStatus() == 1) {
				// filterVisibleNode fills the fresh list from the root, so the collapsed branch's
				// rows drop out while the rest keep their order.
				node.setExpandStatus(0);// 状态改为收缩
				// 清空整个列表，重新生成一个列表---除了当前项下的分支全部去掉，其它不变
				nodeList = new ArrayList<TreeNode>();
				rootNode.filterVisibleNode(nodeList);
				adapter.notifyDataSetChangedEx(nodeList);

			} else if (node.getExpandStatus() == 0) {
				node.setExpandStatus(1);// 状态改为展开
				// 清空整个列表，重新生成一个列表
				nodeList = new ArrayList<TreeNode>();
				rootNode.filterVisibleNode(nodeList);
				adapter.notifyDataSetChangedEx(nodeList);

				mListView.getFirstVisiblePosition();

			}

		}
	};

	// check监听
	View.OnClickListener OnCheckListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();

			TreeNode node = nodeList.get(position);
			// Unchecked and partial nodes both become fully checked; only a fully checked node is
			// cleared. The new state goes down to children, then the parent recalculates.
			node.DownChecked(node.getCheckStatus() == 1 ? 0 : 1);
			// The root has no parent, so the upward pass is skipped for it.
			if (node.getParent() != null) {
				node.getParent().UpChecked();
			}

			// 清空整个列表，重新生成一个列表
			nodeList = new ArrayList<TreeNode>();
			rootNode.filterVisibleNode(nodeList);
			adapter.notifyDataSetChangedEx(nodeList);
		}
	};
	
	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// With no tree (failed or unanswered request) the screen closes without setting a
			// result.
			if (rootNode == null) {
				this.finish();
			} else {
				Bundle bundle = new Bundle();
				strNotifyDepNames = "";
				strNotifyDepIds = "";
				ArrayList<Integer> list = new ArrayList<Integer>();
				selDeps = new ArrayList<EntityDigest>();
				rootNode.getCheckedDepNode(selDeps);
				rootNode.getAllCheckedDepNode(list);
				Log.e(TAG, list.toString());
				int index = 0;
				for (EntityDigest node : selDeps) {
					Log.e(TAG, node.getName());
					// Wrapping both sides in commas makes the check match whole ids: ",12,34,"
					// contains ",34," but not ",3,".
					if (!("," + strNotifyDepIds + ",").contains("," + node.getId() + ",")) {
						if (!strNotifyDepIds.equals("")) {
							strNotifyDepIds = strNotifyDepIds + ",";
							if (index < 3)
								strNotifyDepNames = strNotifyDepNames + ",";
						}
						strNotifyDepIds = strNotifyDepIds + node.getId();
						// With five distinct departments A to E, the names become "A,B,C...共(5)人".
						// From the fourth on, ids still get commas, but names get none, and only
						// the fourth adds the count. The count is selDeps.size(), duplicates
						// included.
						if (index < 3)
							strNotifyDepNames = strNotifyDepNames
									+ node.getName();
						else if (index == 3)
							strNotifyDepNames = strNotifyDepNames
									+ "...共(" + selDeps.size() + ")人";
						index++;
					}
				}
				// List.toString gives text such as "[1, 0, 2]", which JSON.parseArray in loadData
				// accepts when it comes back as strSelDepIds.
				bundle.putString("strSelDepIds", list.toString());
				bundle.putString("strNotifyDepIds", strNotifyDepIds);
				bundle.putString("strNotifyDepNames", strNotifyDepNames);
				// The starting Intent is reused, so its original extras go back with these.
				Intent intent = getIntent();
				intent.putExtras(bundle);
				this.setResult(RESULT_OK, intent);
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	private void loadData() {
		JSONArray arr = null;
		if (!strSelDepIds.equals("")) {
			arr = JSON.parseArray(strSelDepIds);
		}
		// Holds the latest node seen at each level 0 to 9. A department's parent is the last node
		// at level minus one, so depList must list parents before their children, depth first. A
		// level of 10 or more is out of range for set.
		ArrayList<TreeNode> tns = new ArrayList<TreeNode>();
		for (int j = 0; j < 10; j++) {
			tns.add(null);
		}
		for (int i = 0; i < depList.size(); i++) {
			DepartmentDigest dep = depList.get(i);

			int layer = dep.getLevel();
			TreeNode parentNode = null;
			if (layer > 0) {
				parentNode = tns.get(layer - 1);
			}

			TreeNode node = new DepartmentNode(dep.getId(),
					dep.getName(), parentNode, layer);
			// Replacing the entry at this level makes later, deeper departments attach to this
			// node, not to an earlier sibling.
			tns.set(layer, node);
			if (layer == 0) {
				rootNode = node;
			} else {
				parentNode.add(node);
				if (!strSelDepIds.equals("")) {
					// Row i takes array entry i-1 because the root at row 0 has none. For rows
					// root, A, B and the array [1,0], only A is checked.
					node.setCheckStatus(arr.getIntValue(i - 1));
				}
			}
		}
		// The root is expanded so its first level shows at once.
		rootNode.setExpandStatus(1);
		rootNode.filterVisibleNode(nodeList);
		adapter.notifyDataSetChangedEx(nodeList);
	}

	public void listDepartmentOnly() {
		Map<String, String> params = new HashMap<String, String>();
		// Sent with no parameters; the reply arrives in onResponse.
		callService(110, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// On a negative code the tree is never built, rootNode stays null, and submit just closes
		// the screen.
		if (response.getCode() < 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			depList = Util.listDepartmentDigest(response);
			loadData();
		}
	}

}
