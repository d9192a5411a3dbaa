/*
 * Builds a department tree from a listDepartment response, with each department's users attached
 * as leaf nodes, and shows the visible part of the tree flattened into a ListView. Tapping a row
 * expands or collapses a department or toggles a user. Tapping a row's check icon cascades through
 * TreeHelper and then lets the parent recompute its state. Every change replaces nodeList with a
 * fresh walk from rootNode and hands that list to the adapter. getView reads the field directly,
 * so the field must be reassigned before the notify call.
 */
package com.oa.controller.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.oa.adapter.ListViewAdapter;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.DepartmentDigest;
import com.oa.model.data.vo.digest.UserDigest;
import com.oa.tree.DepartmentNode;
import com.oa.tree.TreeHelper;
import com.oa.tree.TreeNode;
import com.oa.tree.UserNode;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T测试
 */

public class TestActivity extends BaseMsgExtActivity {

	/**
	 * Set in loadData to the level-0 department. Every rebuild of nodeList starts from it, so no
	 * click handler works until a response has arrived.
	 */
	TreeNode rootNode;
	private List<DepartmentDigest> depList = new ArrayList<DepartmentDigest>();

	private ListView mListView;
    /** 数据适配器 */
    private MyBaseAdapter adapter;
	/**
	 * Flattened visible nodes. Row positions and check-icon tags index into this list.
	 */
	private ArrayList<TreeNode> nodeList = new ArrayList<TreeNode>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		mListView = (ListView) findViewById(R.id.listView1);
		adapter = new MyBaseAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(listViewItemClickListener);
		init();
		// Asynchronous; the tree is built only when onResponse runs.
		listDepartment(1);
	}

	@Override
	protected void initNavigatiobar() {

	}

	@Override
	protected void bindView() {

	}

	@Override
	protected void initListener() {

	}

	/**
	 * 数据适配器
	 * @exclude
	 */
	private class MyBaseAdapter extends ListViewAdapter {
		MyBaseAdapter() {
			// Receives the initial list only. Later lists reach the adapter through
			// notifyDataSetChangedEx.
			super(nodeList);
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Recycled rows reuse the ViewHolder stored in their tag, so the findViewById lookups
			// run only once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.tree_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.txt_tree_name);
				holder.tv_width = (TextView) convertView.findViewById(R.id.txt_tree_width);
				holder.iv_right = (ImageView) convertView.findViewById(R.id.img_tree_right);
				holder.iv_left = (ImageView) convertView.findViewById(R.id.img_tree_left);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Expand status 0, 1 or 2 picks the closed, expanded or person icon. Check status 0, 1
			// or 2 picks the none, all or partial checkbox. Any other value would index past these
			// arrays.
			int layer = nodeList.get(position).getLayer();
			holder.tv_name.setText("" + nodeList.get(position).getName());
			// The empty text view is a spacer whose minimum width is set to the left icon width
			// times the layer. For example, a 40 px icon at layer 2 gives an 80 px indent.
			holder.tv_width.setText("");
			//左图标
			holder.iv_left.setImageResource(new int[]{R.drawable.icon_tree_close, R.drawable.icon_tree_expand, R.drawable.default_avatar}[nodeList.get(position).getExpandStatus()]);
			//右边状态
			holder.iv_right.setImageResource(new int[]{R.drawable.icon_checkbox_none, R.drawable.icon_checkbox_all, R.drawable.icon_checkbox_part}[nodeList.get(position).getCheckStatus()]);
			// The row position is stored so OnCheckListener can find the node.
			holder.iv_right.setTag(position);
			holder.iv_right.setOnClickListener(OnCheckListener);

			//父节点缩进一级
			holder.tv_width.setMinWidth(holder.iv_left.getLayoutParams().width * layer);
			return convertView;
		}

		public final class ViewHolder {
			public ImageView iv_left;
			public ImageView iv_right;
			public TextView tv_name;
			public TextView tv_width;
		}
	}

	AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Status 2 marks a user. Such a node matches neither expand branch below, so a tap
			// only toggles its check between 0 and 1 and updates its department.
			TreeNode node = nodeList.get(position);
			// ---------------------------Check--------------------
			if (node.getExpandStatus() == 2) {//人员
				node.setCheckStatus(node.getCheckStatus() == 0 ? 1 : 0);
				node.getParent().UpChecked();
				adapter.notifyDataSetChangedEx(nodeList);
			}

			// ----------------------------Expand-------------------------

			if (node.getExpandStatus() == 0) {//展开
				// Changing the status alone does not change the rows, so the visible list is
				// rebuilt from the root.
				node.setExpandStatus(1);
				nodeList = new ArrayList<TreeNode>();
				rootNode.filterVisibleNode(nodeList);
				adapter.notifyDataSetChangedEx(nodeList);
			} else if (node.getExpandStatus() == 1) {//关闭
				node.setExpandStatus(0);
				nodeList = new ArrayList<TreeNode>();
				rootNode.filterVisibleNode(nodeList);
				adapter.notifyDataSetChangedEx(nodeList);
			}
		}
	};

	View.OnClickListener OnCheckListener = new View.OnClickListener() {
		public void onClick(View view) {
			int index = (Integer) view.getTag();
			TreeNode node = nodeList.get(index);
			// The root has no parent, so the upward update is skipped for it.
			TreeHelper.onDepartmentChecked(node);
			if (node.getParent() != null) {
				node.getParent().UpChecked();
			}
			nodeList = new ArrayList<TreeNode>();
			rootNode.filterVisibleNode(nodeList);
			adapter.notifyDataSetChangedEx(nodeList);
		}
	};

	/**
	 * 加载生成部门数据
	 */
	private void loadData() {
		// Holds the most recent node at each level, pre-filled with ten nulls so set(layer) works
		// for levels 0 to 9. The code expects departments in depth-first order. For levels 0, 1,
		// 2, 1, the level-2 node hangs under slot 1, and the second level-1 node replaces slot 1
		// and hangs under slot 0.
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

			TreeNode node = new DepartmentNode(dep.getId(), dep.getName(), parentNode, layer);

			tns.set(layer, node);

			if (layer == 0) {
                rootNode = node;
            } else {
                parentNode.add(node);
            }

			//获取用户
			ExecuteResult er = new ExecuteResult();
			// Wraps the department's obj so the same Util parser used for responses can extract
			// its users. The users become children one layer deeper.
			er.setData(depList.get(i).getObj());
			List<UserDigest> userList = Util.listUserDigestBean(er);
			if (userList != null) {
				for (int j = 0; j < userList.size(); j++) {
                    tns.get(layer).add(new UserNode(userList.get(j).getId(), userList.get(j).getRealName(), node, layer + 1, ""));
                }
			}

		}
        // Expanding the root makes its direct children visible on first display.
        rootNode.setExpandStatus(1);
        rootNode.filterVisibleNode(nodeList);
        adapter.notifyDataSetChangedEx(nodeList);
	}

	/**
	 * 查询部门
	 */
	public void listDepartment(int depId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", "" + depId);
		// onResponse ignores the request id and parses every response as a department list.
		callService(39, "listDepartment", params);
	}

	protected void onResponse(int requestId, ExecuteResult response) {
		depList = Util.listDepartmentDigest(response);
        loadData();
	}

	@Override
	protected void onErrorResponse(int requestId, VolleyError error) {

	}

	@Override
	protected void onReloginResponse(ExecuteResult response) {

	}
}
