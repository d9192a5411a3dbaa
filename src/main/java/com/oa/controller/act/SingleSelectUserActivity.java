/*
 * Shows the department tree with its users as an indented, expandable list and returns the one
 * user tapped. onCreate asks for the departments under id 1 with request 39. onResponse turns the
 * reply into depList, and loadData builds TreeNode objects from it, rooted at rootNode. nodeList
 * holds only the nodes currently visible; it is rebuilt from rootNode with filterVisibleNode after
 * each expand or collapse and handed to the adapter. Tapping a user node puts it in the launching
 * intent as selUser and closes with RESULT_OK.
 */
package com.oa.controller.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.DepartmentDigest;
import com.oa.model.data.vo.digest.EntityDigest;
import com.oa.model.data.vo.digest.UserDigest;
import com.oa.tree.DepartmentNode;
import com.oa.tree.TreeNode;
import com.oa.tree.UserNode;
import com.oa.utils.Util;
import com.qx.oa.Constants;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：  选择用户,单选
 */
public class SingleSelectUserActivity extends BaseActivity {	
	/**
	 * Ids in this list mark the matching user nodes as checked while loadData builds them.
	 */
	private ArrayList<EntityDigest> selUsers = new ArrayList<EntityDigest>();
	private List<DepartmentDigest> depList = new ArrayList<DepartmentDigest>();
	private ListView mListView = null;
	private MyBaseAdapter adapter = null;
	/**
	 * Read directly by getView and the click listener, so it must always be the same list last
	 * passed to the adapter.
	 */
	private ArrayList<TreeNode> nodeList = new ArrayList<TreeNode>();
	TreeNode rootNode;
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_dep);
		Bundle bundle =  this.getIntent().getExtras();
		// The caller must pass extras with a title; with no extras getExtras returns null and this
		// call throws.
		this.title = bundle.getString("title");
		this.init();
		adapter = new MyBaseAdapter();
		mListView.setAdapter(adapter);
		this.listDepartment(1); // 获取最上级部门
	}

	@Override
	protected void initNavigatiobar() {
		TextView tv_title = (TextView)this.findViewById(R.id.txt_navigatiobar_title);
		tv_title.setText(title);
	}

	@Override
	protected void bindView() {
		mListView = (ListView) this.findViewById(R.id.contacts_dep_listview);
	}

	@Override
	protected void initListener() {
		mListView.setOnItemClickListener(listViewItemClickListener);
	}
	
	// 展开状态：0-收起 1-展开 2-用户
	AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TreeNode node = nodeList.get(position);
			// Expand status is 0 collapsed, 1 expanded, 2 user. A user tap sets the result and
			// finishes, and the checks below then find status 2 and change nothing.
			if (node.getExpandStatus() == 2) {
				Bundle b = new Bundle();
				b.putSerializable("selUser", node);
				Intent intent = getIntent();
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				finish();
			}
			if (node.getExpandStatus() == 1) {
				node.setExpandStatus(0);
				// A fresh list is built from rootNode rather than edited in place, so the visible
				// rows follow the new expand state.
				nodeList = new ArrayList<TreeNode>();
				rootNode.filterVisibleNode(nodeList);
				adapter.notifyDataSetChangedEx(nodeList);
			} else if (node.getExpandStatus() == 0) {
				node.setExpandStatus(1);
				nodeList = new ArrayList<TreeNode>();
				rootNode.filterVisibleNode(nodeList);
				adapter.notifyDataSetChangedEx(nodeList);
				mListView.getFirstVisiblePosition();
			}

		}
	};

	private class MyBaseAdapter extends ListViewAdapter {
		MyBaseAdapter() {
			super(nodeList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			TreeNode tn = nodeList.get(position);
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

			// The layer also sets the indent: the spacer's minimum width is the left icon's layout
			// width times the layer, so width 40 at layer 2 gives at least 80.
			int layer = tn.getLayer();

			holder.tv_name.setText(tn.getName() + "");
			holder.tv_width.setText("");

			ImageView iv_left = holder.iv_left;
			int expandStatus = tn.getExpandStatus();
			// The status indexes this icon array directly (0 closed, 1 expanded, 2 avatar); any
			// other value would throw ArrayIndexOutOfBoundsException.
			int res = new int[] { R.drawable.icon_tree_close, R.drawable.icon_tree_expand, R.drawable.default_avatar }[expandStatus];
			iv_left.setImageResource(res);

			// 按层级缩进
			holder.tv_width.setMinWidth(holder.iv_left.getLayoutParams().width * layer);
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_name;
			public TextView tv_width;
			public ImageView iv_left;
			public ImageView iv_right;
		}
	}


	private void loadData() {

		ArrayList<TreeNode> tns = new ArrayList<TreeNode>();
		// tns keeps the last node seen at each level, so department levels must lie in 0 to 9.
		for (int j = 0; j < 10; j++)
			tns.add(null);
		for (int i = 0; i < depList.size(); i++) {
			DepartmentDigest dep = depList.get(i);
			int layer = dep.getLevel();
			TreeNode parentNode = null;
			// depList must be in depth-first order. For A at 0, B at 1, C at 2 and D at 1, C's
			// parent is B, and D replaces B in slot 1 and hangs from A.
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

			ExecuteResult er = new ExecuteResult();
			er.setData(this.depList.get(i).getObj());

			List<UserDigest> userList = Util.listUserDigestBean(er);
			if (userList != null) {
				for (int j = 0; j < userList.size(); j++) {
					UserDigest user = userList.get(j);
					// For user 7 with head portrait x.png this gives localPath + "user/7x.png"; an
					// empty portrait gives an empty URL instead.
					String imgUrl = Constants.url.localPath + "user/" + user.getId() + user.getHeadPortrait();
					if (user.getHeadPortrait().equals(""))
						imgUrl = "";
					UserNode userNode = new UserNode(user.getId(), user.getRealName(), node, layer + 1,imgUrl);
					// Users hang from the department just built, one layer below it.
					tns.get(layer).add(userNode);
					if (isChecked(userNode.getId()) == true) {
						userNode.setCheckStatus(1);
					}
				}
				node.UpChecked();
			}
		}
		rootNode.setExpandStatus(1);
		rootNode.filterVisibleNode(nodeList);
		adapter.notifyDataSetChangedEx(nodeList);
	}
	
	private boolean isChecked(int userId) {
		boolean flag = false;
		for(EntityDigest node:this.selUsers) {
			if (node.getId() == userId) {
				flag = true;
				break;
			}
		}
		
		return flag;
	}
	
	// 获取部门列表
	public void listDepartment(int depId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", depId + "");
		callService(39, params);
	}

	@Override
	public void onResponse(int requestCode, ExecuteResult executeResult) {
		// Only negative codes are treated as errors here; zero and positive codes go on to build
		// the tree.
		if (executeResult.getCode() < 0) {
			Toast.makeText(getApplicationContext(), executeResult.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		depList = Util.listDepartmentDigest(executeResult);
		this.loadData();
	}
}
