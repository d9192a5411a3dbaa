/*
 * Shows the user's frequent contacts in a pull-to-refresh list whose rows swipe open a single
 * remove button. Loading goes through callService with request id 85 and removal with id 87. Both
 * answers return to onResponse, which replaces or trims userList and hands it to the adapter. The
 * adapter reads the activity's userList field on every getView, so that field is the state shared
 * by loading, rendering, the click handlers and removal. Tapping a row opens a detail screen for a
 * result, and each row's call and message icons start a call or an SMS to that contact's phone.
 */
package com.oa.controller.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oa.adapter.ListViewAdapter;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenu;
import com.oa.library.swipemenulistview.SwipeMenuCreator;
import com.oa.library.swipemenulistview.SwipeMenuItem;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.UserDigest;
import com.oa.utils.DensityUtil;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用联系人
 * 
 */
public class FavoriteContactActivity extends BaseActivity {

	/**
	 * Rows currently shown. Each successful load replaces the list wholesale and each successful
	 * removal trims it; getView and the click handlers index it by position.
	 */
	private List<UserDigest> userList = new ArrayList<UserDigest>();
	/**
	 * Entries inserted at the front of the list on every load, ahead of the server rows.
	 */
	private List<UserDigest> navList = new ArrayList<UserDigest>();
	private MyBaseAdapter adapter;
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	/**
	 * Holds the last row sent for removal; if a second removal starts before the first answer
	 * arrives, only the newer row is remembered.
	 */
	private UserDigest delUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		// init runs before the two setup calls below, which use mPullRefreshListView and
		// mSwipeListView and so need those views already bound.
		this.init();
		this.setListEmptyView();
		this.initListViewMenu();

		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		// Starts the first load; the list stays empty, showing the placeholder text, until the id
		// 85 answer arrives.
		listTopContacts();
	}

	// 导航栏
	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title))
				.setText("常用联系人");

		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
	}

	@Override
	protected void bindView() {
		// The swipe list is the inner refreshable view of the pull-to-refresh wrapper, so both
		// fields refer to the same on-screen list.
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_common_list);
		mSwipeListView = (SwipeMenuListView) mPullRefreshListView
				.getRefreshableView();
	}

	@Override
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mSwipeListView.setOnItemClickListener(onItemClickListener);// 单击列表项后事件
		// Reveals the search entry, and its button opens ContactSearchActivity.
		findViewById(R.id.common_search_view).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_search_view).setOnClickListener(SearchViewClick);

	}

	@SuppressWarnings("deprecation")
	private void setListEmptyView() {
		// Placeholder text the list shows when it has no rows. It is added to the wrapper's parent
		// so it sits in the same container, and the size is 18sp converted to pixels because the
		// unit is set to px.
		TextView noDateTxt = new TextView(this);
		noDateTxt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		noDateTxt.setTextColor(getResources().getColor(R.color.gray_time));
		noDateTxt.setText("暂无");
		noDateTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(
				getApplicationContext(), 18));
		noDateTxt.setVisibility(View.GONE);
		noDateTxt.setGravity(Gravity.CENTER);
		((ViewGroup) mPullRefreshListView.getParent()).addView(noDateTxt);
		mPullRefreshListView.setEmptyView(noDateTxt);
	}

	// ListView右滑菜单
	private void initListViewMenu() {
		// Every row gets one red button 90dp wide, so onMenuItemClick ignores the index and always
		// removes the swiped row.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem delMenu = new SwipeMenuItem(context);
				// set item background
				delMenu.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				delMenu.setWidth(DensityUtil.dip2px(context, 90));
				// set item title
				delMenu.setTitle("取消");
				// set item title fontsize
				delMenu.setTitleSize(18);
				// set item title font color
				delMenu.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(delMenu);

			}
		};

		mSwipeListView.setMenuCreator(creator);

		// listener item click event
		mSwipeListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// position is passed straight to delTopContacts as an index into userList.
						delTopContacts(position);
						return false;
					}
				});

		// set SwipeListener
		mSwipeListView
				.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

					// While a row is being swiped, pulling is disabled so the horizontal drag is
					// not taken as a refresh; onSwipeEnd turns both pull directions back on.
					@Override
					public void onSwipeStart(int position) {
						// swipe start
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}

					@Override
					public void onSwipeEnd(int position) {
						// swipe end
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				});

	}

	// 下拉刷新、上拉加载监听
	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			// Stamps the refresh header with the current date and time in abbreviated form, then
			// reloads; onResponse or onErrorResponse ends the refresh animation.
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			listTopContacts();
		}
	};

	// 列表项单击监听
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Click positions here are one ahead of userList indices, so tapping position 1 reads
			// userList index 0.
			position = position - 1;
			Bundle myBundle = new Bundle();
			myBundle.putSerializable("UserDetail", (Serializable) userList
					.get(position));// 档案
			myBundle.putString("DepName", "常用联系人");

			Intent myIntent = new Intent(FavoriteContactActivity.this,
					ContactsDetailActivity.class);
			myIntent.putExtras(myBundle);
			// Request code 111 is what onActivityResult matches on.
			startActivityForResult(myIntent, 111);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 111:
			// A RESULT_OK from the detail screen is forwarded unchanged to this screen's caller
			// and this screen closes; for code 111 the list is reloaded in either case.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
			listTopContacts();
			break;

		default:
			break;
		}
	}

	private class MyBaseAdapter extends ListViewAdapter {

		MyBaseAdapter() {
			// Gives the superclass the list held at construction; later loads assign a new list to
			// userList, so the adapter is kept in step through notifyDataSetChangedEx.
			super(FavoriteContactActivity.this.userList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// New rows are inflated once, with their child views cached in a ViewHolder on the
			// tag; recycled rows reuse the cached views.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.contacts_listview_item_person, null);
				holder = new ViewHolder();
				holder.tv_username = (TextView) convertView
						.findViewById(R.id.txt_contacts_username);
				holder.tv_dep = (TextView) convertView
						.findViewById(R.id.txt_contacts_itemcontent);
				holder.iv_logo = (ImageView) convertView
						.findViewById(R.id.img_contacts_head);
				holder.iv_phone = (ImageView) convertView
						.findViewById(R.id.imgbtn_listview_contacts_phone);
				holder.iv_message = (ImageView) convertView
						.findViewById(R.id.imgbtn_listview_contacts_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// recycled rows must point at the current position
			holder.iv_phone.setTag(position);
			holder.iv_message.setTag(position);
			// The second line is the duty name and the post name joined by one space.
			holder.tv_username.setText(userList.get(position).getRealName());
			holder.tv_dep.setText(userList.get(position).getFirstDutiesName()
					+ " " + userList.get(position).getFirstPostName());
			holder.iv_phone.setOnClickListener(OnPhoneClick);
			holder.iv_message.setOnClickListener(OnMessageClick);

			UserDigest user = userList.get(position);
			// The avatar address is the fixed upload folder followed by the user id and the
			// head-portrait value with no separator, e.g. id 12 and portrait a.jpg end in 12a.jpg.
			String realPath = "http://api.oaplatform.example/oaPlat/upload/user/headimage/" + user.getId() + user.getHeadPortrait();
			// The default avatar shows while the image loads.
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

	// 给手机打电话
	View.OnClickListener OnPhoneClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the row position set in getView, so the number used is that row's
			// contact phone; the CALL action places the call directly instead of opening the
			// dialer.
			int position = (Integer) v.getTag();
			String phone = userList.get(position).getPhone();
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + phone));
			startActivity(phoneIntent);
		}
	};

	View.OnClickListener OnMessageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			String phone = userList.get(position).getPhone();
			// smsto opens messaging addressed to that phone, with an empty prefilled body.
			Uri smsToUri = Uri.parse("smsto:" + phone);
			Intent messageIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			messageIntent.putExtra("sms_body", "");
			startActivity(messageIntent);
		}
	};

	View.OnClickListener SearchViewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent myIntent = new Intent(FavoriteContactActivity.this,
					ContactSearchActivity.class);
			startActivity(myIntent);
		}
	};

	/**
	 * Sends request 85 with no parameters; onResponse replaces userList with the answer.
	 */
	public void listTopContacts() {
		Map<String, String> params = new HashMap<String, String>();
		callService(85, params);
	}

	private void delTopContacts(int position) {
		// The row is kept because the delete response carries only its request id. onResponse
		// uses it to drop the row.
		delUser = userList.get(position);
		Map<String, String> params = new HashMap<String, String>();
		// The contact id is sent as a string under param.refId.
		params.put("param.refId", "" + userList.get(position).getId());
		callService(87, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// The refresh animation is stopped first for every answer, whether load, removal or
		// failure.
		mPullRefreshListView.onRefreshComplete();
		// Negative codes are failures: the description is shown and the list stays as it was.
		if (response.getCode() < 0) {
			Toast.makeText(context, response.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (requestId) {
		case 85:
			// The returned list becomes userList itself, and navList is then inserted at its
			// front; e.g. two nav rows and five server rows give seven rows, with the nav rows at
			// 0 and 1.
			userList = (List<UserDigest>) response.getData();
			userList.addAll(0, navList);
			adapter.notifyDataSetChangedEx(userList);
			break;
		case 87:
			// Removes the remembered row by equals; if no entry equals it, the list is unchanged.
			userList.remove(delUser);
			adapter.notifyDataSetChangedEx(userList);
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		// Network errors also end the refresh and show the error message, leaving the list as it
		// was.
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
	}

}
