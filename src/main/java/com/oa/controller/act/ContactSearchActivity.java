/*
 * Runs a contacts search screen. Typing in the search field switches the one button between 搜索 and
 * 取消; pressing it while it reads 搜索 sends request 92 through callService, and onResponse puts the
 * returned users into userList and refreshes the list. userList is the shared state: getView, the
 * row click handler and the phone and message icons all index it by position, so it must be
 * reassigned before the adapter is told to refresh. Tapping a row opens ContactsDetailActivity for
 * that user, and a row's icons start a call or an SMS to the user's number.
 */
package com.oa.controller.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oa.adapter.ListViewAdapter;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.UserDigest;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSearchActivity extends BaseActivity {
	private TextView tv_search_view;
	private MyBaseAdapter adapter;
	
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	/**
	 * Replaced as a whole on each search result or clear, never changed in place; it starts empty,
	 * so the list is blank until the first search returns.
	 */
	private List<UserDigest> userList = new ArrayList<UserDigest>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		init();
		
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
	}
	
	
	@Override
	protected void initNavigatiobar() {
		(((TextView)findViewById(R.id.txt_navigatiobar_title))).setText("通讯录");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_common_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
		// Pull gestures are switched off and the widget serves only as a list container, yet
		// onResponse and onErrorResponse still call onRefreshComplete on it.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		findViewById(R.id.common_search_view).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btn_search_view)).setText("取消");
		tv_search_view = (TextView) findViewById(R.id.tv_search_view);
		findViewById(R.id.btn_search_view).setOnClickListener(SearchButtonClick);
		findViewById(R.id.img_search_clear).setOnClickListener(ClearButtonClick);
		tv_search_view.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the button label that SearchButtonClick reads in step with the field: any
				// text sets 搜索 and shows the clear icon, empty text sets 取消 and hides the icon
				// (INVISIBLE keeps its space in the layout).
				if (s.length() > 0) {
					((Button)findViewById(R.id.btn_search_view)).setText("搜索");
					findViewById(R.id.img_search_clear).setVisibility(View.VISIBLE);
				} else {
					((Button)findViewById(R.id.btn_search_view)).setText("取消"); 
					findViewById(R.id.img_search_clear).setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}
			
			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	@Override
	protected void initListener() {		
		mSwipeListView.setOnItemClickListener(onItemClickListener);
	}
	
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) { 
			position -= 1;// 因为偏移了位置
			Bundle bundle = new Bundle();
			// With the shift above, a tap on list position 1 opens userList entry 0; the user is
			// passed whole as a Serializable under "UserDetail", with a fixed DepName title.
			bundle.putSerializable("UserDetail", (Serializable) userList.get(position));
			bundle.putString("DepName", "联系人详情");
			Intent intent = new Intent(ContactSearchActivity.this,ContactsDetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);	 
		}
	};
	    

	
	View.OnClickListener OnPhoneClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the row position written by MyBaseAdapter.getView, so the index matches
			// the userList entry shown in that row.
			int index = (Integer) v.getTag();
			String phone = userList.get(index).getPhone();
			// The CALL action places the call directly rather than opening the dialer with the
			// number filled in.
			Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + phone));
			startActivity(intent);
		}
	};

	View.OnClickListener OnMessageClick = new View.OnClickListener() {
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			String phone = userList.get(index).getPhone();
			Uri smsToUri = Uri.parse("smsto:" + phone);
			// SENDTO with an smsto URI opens a messaging app addressed to the number, with an
			// empty body.
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", "");
			startActivity(intent);
		}
	};
	
	
	View.OnClickListener SearchButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Chooses the action by the button's visible label, so it depends on the TextWatcher
			// in bindView: with text in the field it searches, with an empty field it closes the
			// screen.
			if(((Button)v).getText().toString().equals("搜索")){
				searchUser();
			}else{
				finish();
			}
			hideSoftKeyboard();
		}
	};
	
	
	View.OnClickListener ClearButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			tv_search_view.setText("");
			// A fresh empty list is assigned before notifying because getView reads this outer
			// field, not a list kept inside the adapter.
			userList = new ArrayList<UserDigest>();
			adapter.notifyDataSetChangedEx(userList);
			hideSoftKeyboard();
		}
	};
	
	private void searchUser() {
		Map<String, String> params = new HashMap<String, String>();
		// The query text is trimmed, and the request asks for page 1 with a page size of 500, so
		// one call returns at most 500 users.
		params.put("param.commonStr", ((TextView) findViewById(R.id.tv_search_view)).getText().toString().trim());
		params.put("param.pageIndex", "1");
		params.put("param.pageSize", "500");		
		callService(92, params);	
	}
	
	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		mPullRefreshListView.onRefreshComplete();
		// A negative code marks a failed call and its description is shown as a toast; otherwise
		// only request id 92 is handled and other ids are ignored.
		if (response.getCode() < 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(),	Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 92:  
				// The response data is cast straight to a user list, which replaces the old one
				// before it is handed to the adapter.
				userList = (List<UserDigest>) response.getData();
				adapter.notifyDataSetChangedEx(userList);
				break;
			}
		}
	}
	
	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(getApplicationContext(), error.getMessage(),Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method reports it is active, using the window
		// token of whichever view currently has focus.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	
	/**
	 * Renders each result row from the outer userList, reusing recycled rows through a ViewHolder
	 * kept in the row's tag.
	 */
	private class MyBaseAdapter extends ListViewAdapter {
		public MyBaseAdapter() {
			super(userList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its subviews are looked up once; recycled rows fetch them
			// from the tag instead of calling findViewById again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contacts_listview_item_person, null);
				holder = new ViewHolder();
				holder.tv_username = (TextView) convertView.findViewById(R.id.txt_contacts_username);
				holder.tv_dep = (TextView) convertView.findViewById(R.id.txt_contacts_itemcontent);
				holder.iv_logo = (ImageView) convertView.findViewById(R.id.img_contacts_head);
				holder.iv_phone = (ImageView) convertView.findViewById(R.id.imgbtn_listview_contacts_phone);
				holder.iv_message = (ImageView) convertView.findViewById(R.id.imgbtn_listview_contacts_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// recycled rows must point at the current position
			holder.iv_phone.setTag(position);
			holder.iv_message.setTag(position);

			holder.tv_username.setText(userList.get(position).getRealName());
			// Shows the duty name and the post name separated by a space, so duty "A" and post "B"
			// give "A B".
			holder.tv_dep.setText(userList.get(position).getFirstDutiesName()
					+ " " + userList.get(position).getFirstPostName());

			holder.iv_phone.setOnClickListener(OnPhoneClick);
			holder.iv_message.setOnClickListener(OnMessageClick);
			UserDigest user = userList.get(position);
			// The avatar address is a fixed base followed by the user's id and head-portrait
			// value, joined with no separator; Picasso shows default_avatar until the image loads.
			String realPath = "http://api.company.example/oaPlat/upload/user/headimage/"+ user.getId() + user.getHeadPortrait();
			Picasso.with(context).load(realPath).placeholder(R.drawable.default_avatar).into(holder.iv_logo);
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_username;
			public TextView tv_dep;
			public ImageView iv_logo;
			public ImageView iv_phone;
			public ImageView iv_message;
		}
	}
}
