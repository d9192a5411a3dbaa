/*
 * Browses the organisation one department level at a time. Opened without a positive DepId, it
 * asks service 40 for the top-level departments; otherwise it asks service 7 for that department's
 * sub-departments and users. One ListView shows users first and departments after them, and the
 * adapter and the click handler split positions between userList and depList in the same way.
 * Tapping a department opens another copy of this screen, tapping a user opens
 * ContactsDetailActivity, and an OK result from either is passed upward as each screen finishes,
 * so the whole chain closes in one step.
 */
package com.oa.controller.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.DepartmentDigest;
import com.oa.model.data.vo.digest.MergeDepartmentUserDigest;
import com.oa.model.data.vo.digest.UserDigest;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsDepActivity extends BaseActivity {
	ListView mListView;
	private MyBaseAdapter adapter;
	private List<DepartmentDigest> depList = new ArrayList<DepartmentDigest>();
	private List<UserDigest> userList = new ArrayList<UserDigest>();
	/**
	 * Zero is the default when no extras arrive, and it selects the top-level query in onCreate.
	 */
	private int DepId = 0;
	private String depName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_dep);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			DepId = bundle.getInt("DepId");
			depName = bundle.getString("DepName");
		}
		init();

		adapter = new MyBaseAdapter();
		
		mListView.setAdapter(adapter);

		// Any positive id loads that department's children; zero or a negative id falls back to
		// the top-level list.
		if (DepId > 0) {
			getNextLayerDepartmentUsers();
		} else {
			getTopLayerDepartment();
		}
	}

	//初始化导航栏
	@Override
	protected void initNavigatiobar() { 
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txt_navigatiobar_title)).setText(depName);
	}
	

	@Override
	protected void bindView() {
		mListView = (ListView) findViewById(R.id.contacts_dep_listview);
	}

	 

	@Override
	protected void initListener() {	    
		mListView.setOnItemClickListener(onItemClickListener);
	}
	
	

	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			// Positions below userList.size() are users and the rest are departments; with 3 users
			// and 2 departments, position 4 opens depList entry 1.
			if (position >= userList.size()) {
				// 单击部门
				Bundle bundle = new Bundle();
				bundle.putInt("DepId",depList.get(position - userList.size()).getId());
				bundle.putString("DepName", depList.get(position - userList.size()).getName());
				Intent intent = new Intent(ContactsDepActivity.this,ContactsDepActivity.class);
				intent.putExtras(bundle);
				// Request code 110 marks a department drill-down and 111 below marks a user
				// detail; onActivityResult handles both the same way.
				ContactsDepActivity.this.startActivityForResult(intent, 110);
			} else {
				// 单击用户
				Bundle bundle = new Bundle();
				bundle.putSerializable("UserDetail", (Serializable) userList.get(position));
				Intent intent = new Intent(ContactsDepActivity.this,ContactsDetailActivity.class);
				intent.putExtras(bundle);
				ContactsDepActivity.this.startActivityForResult(intent, 111);
			}
		}
	};
	    

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult requestCode=" + requestCode+ "resultCode=" + resultCode + "data = " + data);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 110:
		case 111:
			// Passing an OK result on with its data and then finishing lets a result chosen deep
			// in the tree reach whoever opened the first screen; any other result leaves this
			// screen open.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	public void OnClickPhone(View view) {
		// The tag holds the userList position that getView set on the phone icon; the message
		// handler below reads the tag set on the message icon in the same way.
		int index = (Integer) view.getTag();
		String phone = userList.get(index).getPhone();
		Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	public void OnClickMsg(View view) {
		int index = (Integer) view.getTag();
		String phone = userList.get(index).getPhone();
		Uri smsToUri = Uri.parse("smsto:" + phone);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", "");
		startActivity(intent);
	}

	// 获取部门顶级信息
	public void getTopLayerDepartment() {
		Map<String, String> params = new HashMap<String, String>();
		// Sends no parameters; the response fills only depList, so userList stays empty and every
		// row is a department.
		callService(40, params);
	}
	
	// 获得指定部门下的子部门及用户
	public void getNextLayerDepartmentUsers() {
		Map<String, String> params = new HashMap<String, String>();
		// The department id is sent as text under param.refId.
		params.put("param.refId", "" + DepId);
		callService(7, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		if (response.getCode() < 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(),	Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 7:
				// The response wraps both lists, and both fields are replaced before
				// notifyDataSetChanged so getCount and getView see a matching pair.
				MergeDepartmentUserDigest meu = (MergeDepartmentUserDigest) response.getData();
				depList = meu.getDepList();
				userList = meu.getUserList();
				adapter.notifyDataSetChanged();
				break;
			case 40:
				depList = (List<DepartmentDigest>) response.getData();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count is users plus departments; the adapter reads the outer fields directly, so
			// reassigning them and notifying is enough to refresh it.
			return depList.size() + userList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than a list element; the click handler indexes the lists
			// itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view ;
			// Uses the same split as onItemClick: a department row's index is the position minus
			// the user count.
			if (position >= userList.size()) {// 部门 
					  // Each call inflates a new row; convertView is not reused.
					  view = getLayoutInflater().inflate(R.layout.contacts_listview_item_dep, null);  //加载条目布局 
					TextView tv_title = (TextView) view.findViewById(R.id.txt_title_listview_item_contacts);
					tv_title.setText(depList.get(position - userList.size())
							.getName());
				
			} else {// 生成人员 	
					view = getLayoutInflater().inflate(R.layout.contacts_listview_item_person, null); 

					TextView tv_title = (TextView) view.findViewById(R.id.txt_contacts_username);
					tv_title.setText(userList.get(position).getRealName());
					TextView tv_title1 = (TextView) view.findViewById(R.id.txt_contacts_itemcontent);
					// Here the duty name and the post name are joined with no separator.
					tv_title1.setText(userList.get(position)
						.getFirstDutiesName()
					+userList.get(position).getFirstPostName());

				ImageView ib = (ImageView) view.findViewById(R.id.imgbtn_listview_contacts_message);
				ib.setTag(position);
				ImageView ib1 = (ImageView) view.findViewById(R.id.imgbtn_listview_contacts_phone);
				ib1.setTag(position); 
				
				UserDigest user = userList.get(position);
				// Builds the avatar address the same way as the search screen (base, user id,
				// head-portrait value), with default_avatar shown while loading.
				String realPath = "http://api.company.example/oaPlat/upload/user/headimage/"+ user.getId() + user.getHeadPortrait();
				ImageView imgHead = (ImageView) view.findViewById(R.id.img_contacts_head);
				Picasso.with(context).load(realPath).placeholder(R.drawable.default_avatar).into(imgHead);

			}
			return view;
		}

	}

}
