/*
 * Shows one enterprise's discovery card, loaded through request 145 by the id passed in the
 * launching intent, and offers call, single chat, group chat and two web pages for it. onCreate
 * starts a background fetch of one page of public IM groups alongside the card request, and
 * onResponse stores the card and fills the views. When EMGroupManager has no local group for the
 * card's group id, the message and group buttons send request 301 with that id. The chat opens
 * only after both the 301 response and a message to the handler placed on the application's
 * resourceHandler have arrived, in either order, counted in resultNum.
 */
package com.oa.controller.act.finding;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMCursorResult;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.WebViewActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.Enterprise4Discovery;
import com.oa.utils.DensityUtil;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名片详情页
 */
public class BusinessCardDetailActivity extends BaseActivity {

	/**
	 * Stays 0 when the intent has no extras or no such key, and is then sent as "0" in request
	 * 145.
	 */
	private int enterpriseId = 0;
	/**
	 * Null until request 145 succeeds; fillView and the buttons do nothing before then.
	 */
	private Enterprise4Discovery enterprise4Discovery = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finding_businesscard_detail);
		getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			enterpriseId = extras.getInt("enterpriseId");
		}
		init();
		// Both calls only start asynchronous work, so neither the group page nor the card is ready
		// when onCreate returns.
		loadPublicGroups();
		getEnterpriseCard();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("企业详情");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
	}

	/**
	 * Assigned in bindView; fillView and the click listeners use them without null checks.
	 */
	public TextView tv_name;
	public TextView tv_address;
	public TextView tv_business;
	public TextView tv_click;
	public LinearLayout ll_shop;
	public LinearLayout ll_card;
	public TextView tv_phone;
	public TextView tv_msg;
	public TextView tv_group;

	@Override
	protected void bindView() {

		tv_name = (TextView) findViewById(R.id.tv_businesscard_detail_name);
		tv_address = (TextView) findViewById(R.id.tv_businesscard_detail_address);
		tv_business = (TextView) findViewById(R.id.tv_businesscard_detail_business);
		tv_click = (TextView) findViewById(R.id.tv_businesscard_detail_click_content);
		ll_shop = (LinearLayout) findViewById(R.id.ll_businesscard_detail_shop);
		ll_card = (LinearLayout) findViewById(R.id.ll_businesscard_detail_card);
		tv_phone = (TextView) findViewById(R.id.tv_businesscard_detail_phone);
		// Each action label gets a 16dp square icon on its left with 5dp spacing; setBounds is
		// required because setCompoundDrawables draws a drawable only with the bounds it already
		// has.
		Drawable phone = getResources().getDrawable(
				R.drawable.finding_phone_green_selector);
		phone.setBounds(0, 0, DensityUtil.dip2px(context, 16),
				DensityUtil.dip2px(context, 16));
		tv_phone.setCompoundDrawables(phone, null, null, null);
		tv_phone.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
		tv_msg = (TextView) findViewById(R.id.tv_businesscard_detail_msg);
		Drawable msg = getResources().getDrawable(
				R.drawable.finding_msg_green_selector);
		msg.setBounds(0, 0, DensityUtil.dip2px(context, 16),
				DensityUtil.dip2px(context, 16));
		tv_msg.setCompoundDrawables(msg, null, null, null);
		tv_msg.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
		tv_group = (TextView) findViewById(R.id.tv_businesscard_detail_group);
		Drawable group = getResources().getDrawable(
				R.drawable.finding_group_green_selector);
		group.setBounds(0, 0, DensityUtil.dip2px(context, 16),
				DensityUtil.dip2px(context, 16));
		tv_group.setCompoundDrawables(group, null, null, null);
		tv_group.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
	}

	@Override
	protected void initListener() {

		tv_phone.setOnClickListener(PhoneClick);
		tv_msg.setOnClickListener(MsgClick);
		tv_group.setOnClickListener(GroupClick);
		ll_shop.setOnClickListener(ShopClick);
		ll_card.setOnClickListener(EnterpriseCardClick);
	}

	private void fillView() {
		if (enterprise4Discovery != null) {
			tv_name.setText(enterprise4Discovery.getName());
			tv_business.setText(enterprise4Discovery.getMajorBiz());
			tv_address.setText(enterprise4Discovery.getAddress());
			// The count is shown after a fixed prefix, so 12 becomes "点击量12"; the two web-page
			// listeners rewrite the label the same way.
			tv_click.setText("点击量" + enterprise4Discovery.getClick());
		}
	}

	View.OnClickListener PhoneClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (enterprise4Discovery == null) return;
			String phone = enterprise4Discovery.getTel();
			// The literal-first equals is false for null, so the null check after it still guards;
			// a call is placed only for a non-empty number. ACTION_CALL dials directly and needs
			// the phone-call permission.
			if (!"".equals(phone) && phone != null) {
				Intent PhoneIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(PhoneIntent);
			}

		}
	};

	View.OnClickListener MsgClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (enterprise4Discovery == null) return;
			// groupId must hold the card's group id before joinIMGroup sends it and before the
			// handler or onResponse look the group up by it.
			groupId = enterprise4Discovery.getGroupid();
			EMGroup group = EMGroupManager.getInstance().getGroup(
					enterprise4Discovery.getGroupid());
			// With no local group, the 301 join flow runs; otherwise ChatActivity opens at once
			// with the group owner as the single-chat partner.
			if (group == null) {
				// Resetting to 0 and registering the handler before the request arms the
				// two-signal wait: whichever of the handler message and the 301 response comes
				// first raises resultNum to 1, and the second opens the chat.
				resultNum = 0;
				((OfficeApplication) OfficeApplication.getInstance()).resourceHandler = handler;
				ChatType = 1;
				joinIMGroup();
			} else {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("userId", group.getOwner());
				startActivity(intent);
			}
		}
	};

	private String groupId;
	private String cursor;
	private List<EMGroupInfo> groupsList;

	/**
	 * The server query runs on a new thread, and the page is handed back through runOnUiThread, so
	 * groupsList and isLoaded are written only on the UI thread. On EaseMobException the list
	 * stays null and a toast reports the failure.
	 */
	private void loadPublicGroups() {
		new Thread(new Runnable() {
			public void run() {
				try {
					final EMCursorResult<EMGroupInfo> result = EMGroupManager
							.getInstance()
							.getPublicGroupsFromServer(pagesize, cursor);
					// 获取group list
					final List<EMGroupInfo> returnGroups = result.getData();
					runOnUiThread(new Runnable() {
						public void run() {
							groupsList = new ArrayList<EMGroupInfo>();
							groupsList.addAll(returnGroups);
							isLoaded = true;
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, "加载数据失败，请检查网络或稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Join signals received for the current attempt: 0 means none yet, 1 means one of the two has
	 * arrived.
	 */
	private int resultNum = 0;
	private int ChatType = 2;// 1为个人，2为群组
	/**
	 * Size of the single page of public groups that loadPublicGroups asks for.
	 */
	private final int pagesize = 20;
	private boolean isLoaded = false;
	View.OnClickListener GroupClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (enterprise4Discovery == null) return;
			groupId = enterprise4Discovery.getGroupid();
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			// Same two-signal join flow as MsgClick, but with ChatType 2, so the chat opens as a
			// group chat by groupId.
			if (group == null) {
				resultNum = 0;
				((OfficeApplication) OfficeApplication.getInstance()).resourceHandler = handler;
				ChatType = 2;
				joinIMGroup();
			} else {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", groupId);
				startActivity(intent);

			}
		}
	};

	/**
	 * Only the arrival of a message counts; its contents are ignored. On the second signal it
	 * clears the application's resourceHandler before starting ChatActivity, passing the group
	 * owner for ChatType 1 or the group id for ChatType 2.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (resultNum > 0) {
				((OfficeApplication) OfficeApplication.getInstance()).resourceHandler = null;
				Intent intent = new Intent(context, ChatActivity.class);
				if (ChatType == 1) {
					intent.putExtra(
							"userId",
							EMGroupManager.getInstance().getGroup(groupId)
									.getOwner());
				} else {
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", groupId);
				}
				startActivity(intent);
			} else {
				resultNum++;
			}
		}
	};

	View.OnClickListener ShopClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (enterprise4Discovery == null) return;
			// Opens the enterprise's micro-site in WebViewActivity, keyed by the card id. The
			// click count is raised only on the in-memory card and the label; no request is sent
			// here.
			String realPath = "http://api.oa-platform.example/oaPlat/wv/EnterpriseWeiWeb?param.refId="
					+ enterprise4Discovery.getId();
			Bundle extras = new Bundle();
			extras.putString("realPath", realPath);
			extras.putString("title", "微站/微店");
			Intent intent = new Intent(BusinessCardDetailActivity.this,
					WebViewActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
			// For example a count of 12 shows as 13 after the tap.
			enterprise4Discovery.setClick(enterprise4Discovery.getClick() + 1);
			tv_click.setText("点击量" + enterprise4Discovery.getClick());
		}
	};

	View.OnClickListener EnterpriseCardClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (enterprise4Discovery == null) return;
			String realPath = "http://api.oa-platform.example/oaPlat/wv/EnterpriseIntro?param.refId="
					+ enterprise4Discovery.getId();
			Bundle extras = new Bundle();
			extras.putString("realPath", realPath);
			extras.putString("title", "企业简介");
			Intent intent = new Intent(BusinessCardDetailActivity.this,
					WebViewActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
			enterprise4Discovery.setClick(enterprise4Discovery.getClick() + 1);
			tv_click.setText("点击量" + enterprise4Discovery.getClick());
		}
	};

	private void getEnterpriseCard() {
		Map<String, String> params = new HashMap<String, String>();
		// The id is sent as a decimal string, so 42 becomes "42".
		params.put("param.refId", enterpriseId + "");
		callService(145, params);
	}

	private void joinIMGroup() {
		Map<String, String> params = new HashMap<String, String>();
		// Sends the target groupId and the logged-in user's id, also as a decimal string.
		params.put("param.commonStr", groupId);
		params.put("param.refId",
				OfficeApplication.getInstance().getUserExt().getUser().getId()
						+ "");
		callService(301, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		int code = response.getCode();
		// A non-zero code only toasts the server's description: the card stays null, and a failed
		// 301 does not count toward resultNum.
		if (code != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 145:
				enterprise4Discovery = (Enterprise4Discovery) response.getData();
				fillView();
				break;
			case 301:
				// Mirrors the handler; here resourceHandler is cleared after the chat starts
				// rather than before.
				if (resultNum > 0) {
					Intent intent = new Intent(context, ChatActivity.class);
					if (ChatType == 1) {
						intent.putExtra("userId", EMGroupManager.getInstance()
								.getGroup(groupId).getOwner());
					} else {
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", groupId);
					}
					startActivity(intent);
					((OfficeApplication) OfficeApplication.getInstance()).resourceHandler = null;
				} else {
					resultNum++;
				}
			}
		}

	}
}
