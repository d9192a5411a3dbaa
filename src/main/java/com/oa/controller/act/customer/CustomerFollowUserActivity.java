/*
 * Edits the list of users who follow up a customer and saves the list to the server. onCreate
 * copies the shared app.followUserList into listFollowUser. refreshChargeUser redraws one tile per
 * user plus trailing add and delete tiles. The add tile opens MultiSelectUserActivity (request
 * 22), whose result replaces the list. The delete tile reveals per-user delete icons that remove a
 * user from both the view and the list. Submit sends the comma-joined user ids with call 105, and
 * only a successful response writes the edited list back to app.followUserList and returns
 * RESULT_OK.
 */
package com.oa.controller.act.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.utils.UserUtils;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.MultiSelectUserActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CustomerFollowUser;
import com.oa.utils.DensityUtil;
import com.oa.utils.NetworkConnectedUtil;
import com.oa.view.FlowLayout;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户跟进人列表Activity
 */
public class CustomerFollowUserActivity extends BaseActivity {

	/**
	 * After refreshChargeUser its children are one tile per user followed by exactly two control
	 * tiles, add then delete; ShowDelBtnChargeUserClick relies on this order.
	 */
	private FlowLayout ll_FollowUserList;
	private OfficeApplication app;
	private int customerId = 0;

	/**
	 * The working copy being edited; it replaces app.followUserList only after the server accepts
	 * call 105.
	 */
	private List<CustomerFollowUser> listFollowUser = null;
	private int deviceWidth_px = 0;
	private int deviceWidth_dp = 0;
	
	/**
	 * Reused as the comma-joined id string, both for the picker's preselection and for the save
	 * request.
	 */
	private String strNotifyUserIds = "";
	private String strNotifyNames = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_followuser);
		Bundle getBundle = this.getIntent().getExtras();
		if (getBundle != null) {
			customerId = getBundle.getInt("customerId");
		}
		this.deviceWidth_px = DensityUtil.getScreenWidth(context);
		this.deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		this.app = (OfficeApplication) getApplication();
		
		// Copying into a new ArrayList lets removals and replacements leave the shared application
		// list untouched until the save succeeds.
		listFollowUser = new ArrayList<CustomerFollowUser>();
		for (int i = 0; i < app.followUserList.size(); i++) {
			listFollowUser.add(app.followUserList.get(i));
		}
		init();
		refreshChargeUser();
	}

	@Override
	public void OnClickNavigationBtn(View v) {
		super.OnClickNavigationBtn(v);
		switch (v.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// Saving an empty follower list is refused with a toast, and no request is sent.
			if (listFollowUser.size() <= 0) {
				Toast.makeText(getApplicationContext(), "请选择客户跟进人 ",
						Toast.LENGTH_SHORT).show();
				return;
			}
			changeCustomerFollowUser();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initNavigatiobar() {
		TextView title = (TextView) findViewById(R.id.txt_navigatiobar_title);
		title.setText("跟进人");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(
				View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		ll_FollowUserList = (FlowLayout) findViewById(R.id.fl_customer_followuserlist);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Ids and names come back as parallel comma-separated strings, so for example "3,7" with
		// "A,B" gives users 3/A and 7/B.
		case 22:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				this.strNotifyUserIds = bundle.getString("strNotifyUserIds");
				
				String[] nameList = bundle.getString("strNotifyNameList").split(
						",");
				// Names are read by the same index as ids, so the two strings must have matching
				// item counts.
				String[] userIdsList =  this.strNotifyUserIds.split(",");
				listFollowUser = new ArrayList<CustomerFollowUser>();
				for (int i = 0; i < userIdsList.length; i++) {
					// An empty id string splits to [""], which this check skips, so an empty
					// selection yields an empty list.
					if (!"".equals(userIdsList[i]))
						listFollowUser.add(new CustomerFollowUser(Integer.parseInt(userIdsList[i]), nameList[i],""));
				}
					
				refreshChargeUser();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void initChargeBtn() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Tiles are one fifth of the screen width in dp by 100 dp tall; a 360 dp screen gives 72
		// dp wide tiles, and the division truncates.
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
				DensityUtil.dip2px(context, deviceWidth_dp / 5),
				DensityUtil.dip2px(context, 100));

		// Called after the user tiles exist, so the add tile lands at index n and the delete tile
		// at n+1 for n users.
		int addViewIndex = ll_FollowUserList.getChildCount();
		View view_add = inflater.inflate(R.layout.customer_charge_item, null);
		view_add.setTag(addViewIndex);
		view_add.setLayoutParams(params);
		view_add.setOnClickListener(AddChargeUserClick);
		ll_FollowUserList.addView(view_add, addViewIndex);

		ImageView iv_add = (ImageView) view_add
				.findViewById(R.id.img_custom_charge_item_header);
		TextView tv_add = (TextView) view_add
				.findViewById(R.id.tv_custom_charge_item);
		iv_add.setImageResource(R.drawable.icon_customer_add);
		tv_add.setText("");

		int delViewIndex = ll_FollowUserList.getChildCount();
		View view_del = inflater.inflate(R.layout.customer_charge_item, null);
		view_del.setTag(delViewIndex);
		view_del.setLayoutParams(params);
		// delViewIndex > 1 means at least one user tile exists; with 0 users the delete tile sits
		// at index 1 and stays invisible, and with 2 users it sits at 3 and is shown.
		if (delViewIndex > 1)
			view_del.setVisibility(View.VISIBLE);
		else
			view_del.setVisibility(View.INVISIBLE);
		view_del.setOnClickListener(ShowDelBtnChargeUserClick);
		ll_FollowUserList.addView(view_del, delViewIndex);

		ImageView iv_del = (ImageView) view_del
				.findViewById(R.id.img_custom_charge_item_header);
		TextView tv_del = (TextView) view_del
				.findViewById(R.id.tv_custom_charge_item);
		iv_del.setImageResource(R.drawable.icon_customer_del);
		tv_del.setText("");
	}

	/**
	 * 跟进人列表
	 */
	@SuppressLint("InflateParams")
	private void refreshChargeUser() {
		// Every call rebuilds the whole row set from listFollowUser, then appends the control
		// tiles.
		ll_FollowUserList.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
				DensityUtil.dip2px(context, deviceWidth_dp / 5),
				DensityUtil.dip2px(context, 100));
		for (int j = 0; j < listFollowUser.size(); j++) {
			View view = inflater.inflate(R.layout.customer_charge_item, null);
			view.setTag(ll_FollowUserList.getChildCount());
			view.setLayoutParams(params);
			ll_FollowUserList.addView(view, ll_FollowUserList.getChildCount());
			// 对已添加的控件填充数据
			ImageView iv_header = (ImageView) view
					.findViewById(R.id.img_custom_charge_item_header);
			TextView tv_username = (TextView) view
					.findViewById(R.id.tv_custom_charge_item);
			ImageView tv_del=(ImageView) view
					.findViewById(R.id.img_custom_charge_item_del);
			// The delete icon carries the user id, not the tile index; DelChargeUserClick matches
			// users by this value.
			tv_del.setTag(listFollowUser.get(j).getUserId());// 设置负责人的Tag

			tv_username.setText(listFollowUser.get(j).getUserName());
			// 统一使用环信的方法显示头像
			UserUtils.setUserAvatar(context,
					listFollowUser.get(j).getUserId() + "", iv_header);
		}
		// 初始化添加按钮
		initChargeBtn();
	}

	/**
	 * 添加负责人
	 */
	View.OnClickListener AddChargeUserClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The picker is opened only when a network connection is reported; otherwise a toast
			// is shown instead.
			if (NetworkConnectedUtil.isNetWorkConnected(context)) {
				strNotifyUserIds = "";
				// Builds the current ids as the picker's preselection, so users 3 and 7 give
				// "3,7", and an empty list gives "".
				if (listFollowUser.size() > 0) {
					for (CustomerFollowUser followuser : listFollowUser) {
						if (!strNotifyUserIds.equals(""))
							strNotifyUserIds += ",";
						strNotifyUserIds += followuser.getUserId();
					}
				}
				Bundle bundle = new Bundle();
				bundle.putString("title", "选择收件人");
				bundle.putString("strNotifyUserIds", strNotifyUserIds);
				Intent intent = new Intent(CustomerFollowUserActivity.this,
						MultiSelectUserActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 22);
			} else {
				Toast.makeText(getApplicationContext(), "网络不给力，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 显示删除负责人按钮
	 */
	View.OnClickListener ShowDelBtnChargeUserClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stops two short of the child count so the add and delete control tiles are skipped;
			// each click toggles every user's delete icon.
			for (int i = 0; i < ll_FollowUserList.getChildCount() - 2; i++) {
				ImageView tv_del = (ImageView) ll_FollowUserList.getChildAt(i)
						.findViewById(R.id.img_custom_charge_item_del);
				if (tv_del.getVisibility() == View.INVISIBLE) {
					tv_del.setVisibility(View.VISIBLE);
					// The delete listener is attached whenever an icon is revealed, so it is
					// present before the icon can be tapped.
					tv_del.setOnClickListener(DelChargeUserClick);
				} else {
					tv_del.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	/**
	 * 删除跟进人
	 */
	View.OnClickListener DelChargeUserClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag set in refreshChargeUser is the user id, so index holds a user id, not a
			// position.
			int index = Integer.parseInt(v.getTag().toString());
			// Three getParent() steps climb from the icon to the tile added to ll_FollowUserList,
			// which depends on the nesting in customer_charge_item.
			View kk = (View) v.getParent().getParent().getParent();
			ll_FollowUserList.removeView(kk);
			
			for (int i = 0; i < listFollowUser.size(); i++) {
				if (listFollowUser.get(i).getUserId() == index) {
					listFollowUser.remove(listFollowUser.get(i));
				}
			}
			
			// Rebuilding once the list is empty leaves only the add tile and the invisible delete
			// tile.
			if (listFollowUser.size()==0) {
				refreshChargeUser();
			}
		}
	};
	
	private void changeCustomerFollowUser() {
		this.strNotifyUserIds = "";
		if (listFollowUser.size() > 0) {
			for (CustomerFollowUser followUser : listFollowUser) {
				//添加收件人的id
				if (!strNotifyUserIds.equals("")){
					strNotifyUserIds += ",";
					strNotifyNames += ",";
				}
				strNotifyUserIds += followUser.getUserId();
				strNotifyNames += followUser.getUserName();
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		// The customer id goes as param.refId and the comma-joined follower ids as
		// param.commonStr, for example "3,7".
		params.put("param.refId", this.customerId+"");
		params.put("param.commonStr", this.strNotifyUserIds);
		callService(105, params);
	}
	
	@Override
    public void onResponse(int requestId, ExecuteResult response) {
		// A negative response code shows the server's description and leaves the screen and the
		// shared list unchanged.
		if(response.getCode()<0){
            Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		}
		else{
            switch (requestId) {
			case 105:
				//更新客户详情中跟进人
	            app.followUserList=listFollowUser;
				Intent intent = getIntent();
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

}
