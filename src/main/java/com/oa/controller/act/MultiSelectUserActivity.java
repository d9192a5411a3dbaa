/*
 * Shows departments and their users as a collapsible tree with tri-state checkboxes, and returns
 * the chosen users. onCreate reads the title and a comma-separated list of ids already chosen,
 * turns it into selUsers, binds the adapter over nodeList and sends service request 39 for
 * department 1. onResponse parses the reply, and loadData builds department nodes by level, hangs
 * each department's users beneath it and pre-checks users whose ids are in selUsers. Clicks change
 * node state and rebuild nodeList. Submit turns the checked users into an id string, a full name
 * list and a short summary.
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
 * 多选人员
 */
public class MultiSelectUserActivity extends BaseActivity {

	private TreeNode rootNode;// 根节点
	String title;
	/**
	 * Holds the pre-chosen ids from ParseSelUserIds until submit replaces it with the users
	 * checked in the tree.
	 */
	private ArrayList<EntityDigest> selUsers = new ArrayList<EntityDigest>();
	private List<DepartmentDigest> depList = new ArrayList<DepartmentDigest>();
	private ListView mListView = null;
	private MyBaseAdapter adapter = null;
	/**
	 * The shown rows, replaced on each change; getView reads this field, so each new list also
	 * goes to notifyDataSetChangedEx.
	 */
	private ArrayList<TreeNode> nodeList = new ArrayList<TreeNode>();
	/**
	 * Comes in as comma-separated ids of users already chosen and is rebuilt at submit as the
	 * result.
	 */
	private String strNotifyUserIds="";
	private String strNotifyNames="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_dep);
		Bundle bundle = this.getIntent().getExtras();
		title = bundle.getString("title");
		strNotifyUserIds = bundle.getString("strNotifyUserIds");
		// This must run before loadData, whose isChecked looks ids up in selUsers.
		ParseSelUserIds();
		init();
		adapter = new MyBaseAdapter();
		mListView.setAdapter(adapter);
		listDepartment(1);
	}
	@Override
	protected void initNavigatiobar() {
		this.findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		this.findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.btn_navigatiobar_submit)).setText("确定");
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText(title);
	}
	@Override
	protected void bindView() {
		mListView = (ListView) findViewById(R.id.contacts_dep_listview);
	}
	@Override
	protected void initListener() {
		mListView.setOnItemClickListener(listViewItemClickListener);
	}
	@SuppressLint("InflateParams") private class MyBaseAdapter extends ListViewAdapter {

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

			// 设置展开按钮
			// 展开、折叠、加载
			int[] leftIds = new int[] { R.drawable.icon_tree_close,
					R.drawable.icon_tree_expand,
					R.drawable.default_avatar };
			// Unlike the department screen, the arrow is never hidden; user rows with status 2
			// show the third image instead.
			holder.iv_left.setImageResource(leftIds[node.getExpandStatus()]);
			node.getExpandStatus();
			
			// 设置对钩
			int[] rightIds = new int[] { R.drawable.icon_checkbox_none,
					R.drawable.icon_checkbox_all,
					R.drawable.icon_checkbox_part };
			int[] rightIds1 = new int[] { R.drawable.icon_checkbox_pa_none,
					R.drawable.icon_checkbox_pa_all,
					R.drawable.icon_checkbox_pa_part };
			// Check status 0, 1 or 2 picks none, all or part. Rows with expand status 2 use the
			// first set.
			if (node.getExpandStatus() == 2){
				holder.iv_right.setImageResource(rightIds[node.getCheckStatus()]);
			}else{
				holder.iv_right
				.setImageResource(rightIds1[node.getCheckStatus()]);
			}
			// The position tag lets OnCheckListener find this row's node; recycled views get it
			// again on each bind.
			holder.iv_right.setTag(position);
			holder.iv_right.setOnClickListener(OnCheckListener);

			// Indent equals left icon width times layer, so a user one level below its department
			// sits one icon further right.
			holder.tv_width.setMinWidth(holder.iv_left.getLayoutParams().width*layer);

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
			if(node.getExpandStatus()==2){
				// A 0 becomes 1, and 1 or 2 becomes 0. The expand status stays 2, so the branches
				// below skip this row.
				node.setCheckStatus(node.getCheckStatus() == 0?1:0);
				// 向上提交修改
				node.getParent().UpChecked();
				// 只是刷新选择框，不改变整体布局。
				adapter.notifyDataSetChangedEx(nodeList);
			}
			
			// 点击展开按钮
			if (node.getExpandStatus() == 1) {
				// Rebuilding from the root drops the collapsed branch's rows and keeps the others
				// in order.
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

			// Partial or unchecked becomes fully checked, and the new state spreads down; the
			// parent then recalculates upward.
			node.DownChecked(node.getCheckStatus() == 1?0:1);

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
	public void OnClickNavigationBtn(View view){
		super.OnClickNavigationBtn(view);
		
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// Without a tree, submit does nothing and the screen stays open.
			if (rootNode == null) break;
			selUsers = new ArrayList<EntityDigest>();
			rootNode.getCheckedUserNode(selUsers);
			Bundle bundle = new Bundle();
			strNotifyNames="";strNotifyUserIds="";
			String strNotifyNameList="";
			int index=0;
			for(EntityDigest node:selUsers){
				// Comma-wrapping matches whole ids only, so id 3 is not found in ",12,34,".
				if(!(","+strNotifyUserIds+",").contains(","+node.getId()+",")){
				if(!strNotifyUserIds.equals("")){
					strNotifyUserIds=strNotifyUserIds+",";
					// strNotifyNameList keeps every name; strNotifyNames stops after three. For
					// users A to E they are "A,B,C,D,E" and "A,B,C...共(5)人".
					strNotifyNameList=strNotifyNameList+",";
				if(index<3) strNotifyNames=strNotifyNames+",";
				}
				strNotifyUserIds=strNotifyUserIds+node.getId();
				strNotifyNameList=strNotifyNameList+node.getName();
				if(index<3) strNotifyNames=strNotifyNames+node.getName();
				else if(index==3) strNotifyNames=strNotifyNames+"...共("+selUsers.size()+")人";
				index++;
				}
			}
			
			bundle.putString("strNotifyUserIds", strNotifyUserIds);
			bundle.putString("strNotifyNames", strNotifyNames);
			bundle.putString("strNotifyNameList", strNotifyNameList);
			// The starting Intent is reused, so its own extras come back with these results.
			Intent intent = getIntent();
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;

		default:
			break;
		}
	}
	
	private void ParseSelUserIds(){
		// "12,34" splits into "12" and "34". An empty string gives one empty piece, which the
		// check below skips. A non-numeric piece throws NumberFormatException.
		String array_userIds[]=strNotifyUserIds.split(",");
		if(!strNotifyUserIds.equals("")){
			for(String userId:array_userIds){
				// The name is left empty because only the id is read, by isChecked.
				selUsers.add(new EntityDigest(Integer.parseInt(userId), "", null));
			}
		}
	}
	
	private void loadData() {
		// Latest node at each level 0 to 9; departments must come parent first. A level of 10 or
		// more is out of range.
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
			tns.set(layer, node);
			if (layer == 0) {
				rootNode = node;
			} else{
				parentNode.add(node);
			}

			// Each department's users come in its obj field, wrapped in an ExecuteResult so the
			// same parser used for replies can read them.
			ExecuteResult er = new ExecuteResult();
			er.setData(depList.get(i).getObj());
			List<UserDigest> userList = Util.listUserDigestBean(er);
			if (userList != null) {
				for (int j = 0; j < userList.size(); j++) {
					UserDigest user = userList.get(j);

					String localPath = Constants.url.localPath + "user/"
							+ user.getId() + user.getHeadPortrait();
					if (user.getHeadPortrait().equals("")) {
					}
					String imgUrl = "http://api.oaplatform.example/oaPlat/upload/user/headimage/" + user.getId()
							+ user.getHeadPortrait();
					// Users sit one layer below their department, with that department as parent.
					TreeNode userNode = new UserNode(user
							.getId(), user.getRealName(),
							node, layer+1,
							imgUrl);
					// tns.get(layer) is the node just stored, so each user joins its own
					// department.
					tns.get(layer).add(userNode);
					if (isChecked(userNode.getId())) {
						userNode.setCheckStatus(1);
					}
				}
				// After its users are pre-checked, the department recalculates so a partial or
				// full icon shows at once. This runs only when a user list came back.
				node.UpChecked();
			}

		}
		rootNode.setExpandStatus(1);
		rootNode.filterVisibleNode(nodeList);
		adapter.notifyDataSetChangedEx(nodeList);
	}

	/**
	 * A linear scan, so building the tree costs users times pre-chosen ids.
	 */
	private boolean isChecked(int userId) {
		for (EntityDigest node : selUsers) {
			if (node.getId() == userId) {
				return true;
			}
		}
		return false;
	}

	public void listDepartment(int depId) {
		Map<String, String> params = new HashMap<String, String>();
		// The department id is sent as text, "1" for the call in onCreate.
		params.put("param.refId", depId + "");
		callService(39, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// On a negative code the tree stays empty and rootNode null, so submit does nothing.
		if (response.getCode() < 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			depList = Util.listDepartmentDigest(response);
			loadData();
		}
	}

}
