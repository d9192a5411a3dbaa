/*
 * Shows one customer as the first row of a pull-to-refresh list whose other rows are that
 * customer's follow-up logs, and lets the user edit or delete the customer and the logs. onCreate
 * reads the customer id and caller code, then getCustomer sends request 102. Its response stores
 * customerDetail, inserts a blank placeholder at index 0 for the header row, and chains
 * getCustomerCommLogPage (request 103), which replaces the list with the fetched logs plus that
 * placeholder. Child screens report back through onActivityResult, which either patches
 * customerDetail and its text views or reloads the logs. Deletes go out as requests 108 and 124
 * and take effect in onResponse.
 */
package com.oa.controller.act.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.customervisit.CustomerVisitAddActivity;
import com.oa.controller.act.photoview.ImagePagerActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CustomerCommLogDigest;
import com.oa.model.data.vo.digest.CustomerCommLogPage;
import com.oa.model.data.vo.digest.CustomerContactDigest;
import com.oa.model.data.vo.digest.CustomerDetail;
import com.oa.model.data.vo.digest.CustomerFollowUser;
import com.oa.model.data.vo.digest.ImageSet;
import com.oa.utils.DensityUtil;
import com.oa.utils.Util;
import com.oa.view.FlowLayout;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户信息界面.
 */
public class CustomerInfoActivity extends BaseActivity {

	// 手机宽度
	private int deviceWidth_px = 0;
	// 手机宽度
	private int deviceWidth_dp = 0;
	// 布局宽度
	private int layoutWidth_dp = 0;
	// 图片宽度
	private int imgWidth_dp = 0;
	// 客户id
	private int customerId = 0;
	// 下拉菜单
	private PopupMenu customInfoPopup = null;
	// 客户信息
	private CustomerDetail customerDetail = null;
	// 客户拜访记录Page
	private CustomerCommLogPage customerCommLogPage = null;
	// 客户拜访记录列表
	private List<CustomerCommLogDigest> listCustomerCommlog = new ArrayList<CustomerCommLogDigest>();

	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	private MyBaseAdapter adapter;
	// 被删除记录索引
	private int delLogIndex = -1;
	/**
	 * Log object captured when the delete request is sent, so response 108 removes that object and
	 * not whatever sits at delLogIndex by the time the response arrives.
	 */
	private CustomerCommLogDigest delLog;
	/**
	 * Caller code that gates the UI: 129 hides the bottom follow-up entry and the menu button, and
	 * 120 makes the type and follow-user rows clickable. The default 123 is overwritten whenever
	 * extras exist, becoming 0 if the key is absent.
	 */
	private int fromActivity = 123;

	/**
	 * Pull-from-end refresh stamps the current date and time on the loading label and reloads the
	 * whole log list; it does not fetch a further page.
	 */
	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			getCustomerCommLogPage();
		}
	};

	/**
	 * Opens the customer detail screen with the current customerDetail; onActivityResult has no
	 * case for request 124, so nothing is refreshed on return.
	 */
	OnClickListener CustomerInfoClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(CustomerInfoActivity.this, CustomerDetailActivity.class);
			i.putExtra("customerDetail", customerDetail);
			startActivityForResult(i, 124);
		}
	};

	/**
	 * Sends the current type so the type list can preselect it; case 122 in onActivityResult
	 * applies the chosen type locally without a server reload.
	 */
	OnClickListener CustomerTypeClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putInt("customerId", customerDetail.getId());
			bundle.putInt("customerType", customerDetail.getType());
			bundle.putInt("fromActivity", 123);
			Intent intent = new Intent(CustomerInfoActivity.this, CustomerTypeListActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 122);
		}
	};

	/**
	 * Only the id is passed; on return, case 125 rebuilds the follower list from the shared
	 * OfficeApplication field.
	 */
	OnClickListener FollowUserClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(CustomerInfoActivity.this, CustomerFollowUserActivity.class);
			i.putExtra("customerId", customerDetail.getId());
			startActivityForResult(i, 125);
		}
	};

	/**
	 * Starts a new follow-up; case 119 either passes a draft result on to the caller and closes,
	 * or reloads the logs.
	 */
	OnClickListener AddCustomerLogClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 拜访客户
			Intent i = new Intent(CustomerInfoActivity.this, CustomerFollowTypeActivity.class);
			i.putExtra("customerId", customerDetail.getId())
					 .putExtra("customerName", customerDetail.getName());
			startActivityForResult(i, 119);
		}
	};

	/**
	 * The tag has the form "logIndex-pictureIndex", set in getView. For example, "3-1" opens log
	 * 3's pictures at the second one. Each stored path is wrapped in an ImageSet with false before
	 * being handed to the pager.
	 */
	OnClickListener OnImageItemViewClick = new OnClickListener() {
		@Override
		public void onClick(View sourceView) {
			String[] para = sourceView.getTag().toString().split("-");
			int logIndex = Integer.parseInt(para[0]);
			int index = Integer.parseInt(para[1]);
			// 使用ImagePagerActivity 浏览图片
			List<ImageSet> picUrlList = new ArrayList<ImageSet>();
			// Reads the log from the current list, so the tag's index must still match the list
			// that was bound when the row was drawn.
			for (int j = 0; j < listCustomerCommlog.get(logIndex).getPicUrlList().size(); j++) {
				picUrlList.add(new ImageSet(false, listCustomerCommlog.get(logIndex).getPicUrlList().get(j)));
			}
			Intent intent = new Intent(CustomerInfoActivity.this, ImagePagerActivity.class);
			intent.putExtra("image_urls", (ArrayList<ImageSet>) picUrlList);
			intent.putExtra("image_index", index);
			startActivity(intent);
		}
	};

	/**
	 * Item 0 edits and item 1 deletes, matching the order of items. The row position from the tag
	 * is saved in delLogIndex before the dialog opens, so delCustomerCommLog reads it later.
	 */
	OnClickListener LogDelClick = new OnClickListener() {
		String[] items = {"编辑", "删除"};

		@Override
		public void onClick(View v) {
			final int index = Integer.parseInt(v.getTag().toString());
			delLogIndex = index;
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("操作").setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 1) {
						AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(context).setTitle("是否删除该记录");
						dialogbuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 删除客户跟进记录
								delCustomerCommLog();
							}
						});
						dialogbuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						dialogbuilder.create().show();
					}
					// 编辑客户跟进记录
					else {
						// Type 1 logs are edited in the communication screen (request 127) and all
						// other types in the visit screen (request 61) by their entity id. Both
						// request codes reload the logs on return whatever the result code.
						if(listCustomerCommlog.get(index).getType() == 1){
							//日志
							Intent i = new Intent(CustomerInfoActivity.this, CustomerCommunicationActivity.class);
							i.putExtra("logDetail", (Serializable) listCustomerCommlog.get(index));
							startActivityForResult(i, 127);
						}else{
							//拜访
							Bundle bundle = new Bundle();
							bundle.putInt("customerVisitId", listCustomerCommlog.get(index).getEntityId());
							bundle.putInt("fromActivity", 123);
							Intent intent = new Intent(CustomerInfoActivity.this, CustomerVisitAddActivity.class);
							intent.putExtras(bundle);	
							startActivityForResult(intent, 61);
						}						
					}
				}
			});
			builder.create().show();
		}
	};

	/**
	 * Builds the screen, binds an adapter over the still-empty list and starts the 102 → 103 load
	 * chain. No header row is drawn until response 102 adds the placeholder, by which time
	 * customerDetail is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_info);

		// 获取手机屏幕宽度
		deviceWidth_px = DensityUtil.getScreenWidth(context);
		deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		// Splits the screen into three picture cells per row after a 14dp margin. For example,
		// 360dp gives (360-14)/3 = 115dp per cell, and 109dp for the image inside it.
		layoutWidth_dp = (deviceWidth_dp - 14) / 3;
		imgWidth_dp = layoutWidth_dp - 6;

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 获取传入的数据
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so a bundle without these keys leaves
		// customerId 0 and fromActivity 0.
		if (bundle != null) {
			customerId = bundle.getInt("customerId");
			fromActivity = bundle.getInt("fromActivity");
		}

		init();
		// 绑定Adapter
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);

		getCustomer();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("客户信息");

		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		// 来源为129时隐藏底部跟进入口和菜单按钮
		if (fromActivity == 129) {
			findViewById(R.id.ll_customer_info_bottom_communication).setVisibility(View.GONE);
			findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.GONE);
			findViewById(R.id.imgbtn_navigatiobar_submit).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_customer_info_bottom_communication).setVisibility(View.VISIBLE);
			findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
			findViewById(R.id.imgbtn_navigatiobar_submit).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_customer_info);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
		// 设置刷新模式
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	protected void initListener() {
		// 设置刷新监听事件
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		// 沟通方式
		findViewById(R.id.ll_customer_info_bottom_communication).setOnClickListener(AddCustomerLogClick);
	}

	/**
	 * Handles each child screen by request code. Some cases patch customerDetail and the header
	 * views directly; others reload the log list with request 103.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 119:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						boolean isDraft = bundle.getBoolean("isDraft");
						//存在草稿箱
						if(isDraft){
							// A draft result is forwarded unchanged to this screen's own caller,
							// and the screen closes instead of reloading.
							setResult(RESULT_OK, data);
							finish();
						}else{
							getCustomerCommLogPage();
						}
					}
				}
				break;
			case 61:
			case 127:
				getCustomerCommLogPage();
				break;
			case 122:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						int customerType = bundle.getInt("customerType");
						String customerTypeName = bundle.getString("customerTypeName");
						((TextView) findViewById(R.id.tv_customer_info_type_content)).setText(customerTypeName);
						customerDetail.setType(customerType);
						customerDetail.setTypeName(customerTypeName);
					}
				}
				break;
			case 125:
				if (resultCode == RESULT_OK) {
					// Takes the list held on OfficeApplication, which response 102 seeded with
					// this customer's followers, and joins the names with commas. For example,
					// followers A and B give "A,B", and an empty list gives "".
					customerDetail.setFollowUserList(OfficeApplication.getInstance().followUserList);
					String strFollowUser = "";
					if (customerDetail.getFollowUserList().size() > 0) {
						for (CustomerFollowUser followUser : customerDetail.getFollowUserList()) {
							if (!strFollowUser.equals("")) {
								strFollowUser += ",";
							}
							strFollowUser += followUser.getUserName();
						}
					}
					((TextView) findViewById(R.id.tv_customer_info_followuser_content)).setText(strFollowUser);
				}
				break;
			case 126:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// Replaces customerDetail with the edited object returned by the edit
						// screen, then refreshes the name and contact line.
						customerDetail = (CustomerDetail) bundle.get("customerDetail");
						((TextView) findViewById(R.id.tv_customer_info_customername)).setText(customerDetail.getName());
						((TextView) findViewById(R.id.tv_customer_info_linkman)).setText(parseLinkman());
					}
				}
				break;
		}
	}

	/**
	 * Joins contact names with commas behind a label. For example, contacts A and B give "联系人:
	 * A,B". A non-empty list whose names are all empty yields the bare label, and an empty list
	 * yields the no-contacts text.
	 */
	private String parseLinkman() {
		String strLinkMan = "";
		if (customerDetail.getContactList().size() > 0) {
			for (CustomerContactDigest customerContact : customerDetail.getContactList()) {
				if (!strLinkMan.equals("")) {
					strLinkMan += ",";
				}
				strLinkMan += customerContact.getName();
			}
			if (!strLinkMan.equals("")) {
				strLinkMan = "联系人: " + strLinkMan;
				return strLinkMan;
			} else {
				return "联系人:";
			}
		} else {
			return "未添加联系人信息";
		}
	}
	
	/**
	 * The navigation submit button opens a popup with edit and delete entries. Edit returns
	 * through request 126, and delete asks for confirmation before sending request 124.
	 */
	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
			case R.id.framelayout_navigatiobar_submit:
				customInfoPopup = new PopupMenu(this, view);
				this.getMenuInflater().inflate(R.menu.customer_info_menu, customInfoPopup.getMenu());

				// 菜单项的点击事情
				customInfoPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
							// 编辑客户
							case R.id.menu_customer_info_edit:
								Bundle bundle = new Bundle();
								bundle.putInt("fromActivity", 123);
								bundle.putSerializable("customerDetail", customerDetail);
								Intent i = new Intent(CustomerInfoActivity.this, CustomerAddActivity.class);
								i.putExtras(bundle);
								startActivityForResult(i, 126);
								break;
							// 删除客户
							case R.id.menu_customer_info_del:
								AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage("是否删除该客户").setNegativeButton("否", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).setPositiveButton("是", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										delCustomer();
									}
								});
								builder.create().show();
								break;
							default:
								// Any menu item other than edit or delete only shows its title in
								// a toast.
								Toast.makeText(CustomerInfoActivity.this, "您单击了【" + item.getTitle() + "】菜单项", Toast.LENGTH_SHORT).show();
								break;
						}
						// true代表此事件已经响应完毕了，不要再传播了。
						return true;
					}
				});
				customInfoPopup.show();
				break;
		}
	}

	/**
	 * callService 获取客户信息
	 */
	private void getCustomer() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", String.valueOf(customerId));
		callService(102, params);
	}

	/**
	 * callService 获取客户拜访记录
	 */
	private void getCustomerCommLogPage() {
		// Always requests page 1 with a page size of 500, so one response carries the entire list
		// used by the adapter and the refresh.
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", String.valueOf(customerId));
		params.put("param.pageIndex", String.valueOf("1"));
		params.put("param.pageSize", String.valueOf("500"));
		callService(103, params);
	}

	/**
	 * callService 删除客户拜访记录
	 */
	private void delCustomerCommLog() {
		Map<String, String> params = new HashMap<String, String>();
		// Reads the row index stored by LogDelClick, and keeps the object so response 108 can
		// remove it by identity.
		delLog = listCustomerCommlog.get(delLogIndex);
		params.put("param.refId", delLog.getId().toString());
		callService(108, params);
	}

	/**
	 * callService 删除客户
	 */
	private void delCustomer() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", String.valueOf(customerId));
		callService(124, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// Stops the pull indicator for every response, including failures, so a refresh never
		// stays spinning.
		mPullRefreshListView.onRefreshComplete();

		if (response.getCode() != 0) {
			// Code 107001 shows its description like any other failure and also closes the screen.
			if(response.getCode() == 107001){
				Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			}
		} else {
			switch (requestId) {
				case 102:
					customerDetail = (CustomerDetail) response.getData();
					// The blank entry at index 0 stands for the header row; getView draws position
					// 0 from customerDetail, not from this entry.
					listCustomerCommlog.add(0, new CustomerCommLogDigest());
					adapter.notifyDataSetChangedEx(listCustomerCommlog);
					OfficeApplication.getInstance().followUserList = customerDetail.getFollowUserList();
					getCustomerCommLogPage();
					break;
				case 103:
					customerCommLogPage = (CustomerCommLogPage) response.getData();
					// The field now points to the list from the response, so it is passed to the
					// adapter again; the adapter was built over the previous list object.
					this.listCustomerCommlog = customerCommLogPage.getLogList();
					listCustomerCommlog.add(0, new CustomerCommLogDigest());
					((TextView) findViewById(R.id.tv_customer_info_lognumber)).setText("(" + customerCommLogPage.getTotal() + ")");
					adapter.notifyDataSetChangedEx(listCustomerCommlog);
					break;
				case 108:
					// The log the request was sent for is removed, even if a reload has replaced the
					// list since. The total is lowered here instead of being fetched again.
					listCustomerCommlog.remove(delLog);
					customerCommLogPage.setTotal(customerCommLogPage.getTotal() - 1);
					((TextView) findViewById(R.id.tv_customer_info_lognumber)).setText("(" + customerCommLogPage.getTotal() + ")");
					adapter.notifyDataSetChangedEx(listCustomerCommlog);
					break;
				case 124:
					Intent intent = getIntent();
					// Reports a non-draft result so the caller can tell this apart from the draft
					// path of case 119.
					intent.putExtra("isDraft", false);
					setResult(RESULT_OK, intent);
					finish();
					break;
			}

		}
	}

	/**
	 * Network errors only stop the refresh and show the message; the list keeps its current
	 * contents.
	 */
	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Draws position 0 as the customer header and every other position as a log row, using a
	 * single recycled row layout that holds both parts.
	 */
	private class MyBaseAdapter extends ListViewAdapter {

		public MyBaseAdapter() {
			super(listCustomerCommlog);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// 获得Item布局文件
				convertView = getLayoutInflater().inflate(R.layout.common_listview_item, null);
				// 初始化Holder，加入到ConvertView中
				holder = new ViewHolder();
				// Both parts are inflated into every row and toggled by visibility, so a recycled
				// row can serve as either header or log.
				holder.view_info = getLayoutInflater().inflate(R.layout.customer_info_listview_item, null);
				holder.view_log = getLayoutInflater().inflate(R.layout.customer_log_listview_item, null);

				((LinearLayout) convertView).addView(holder.view_info, 0);
				((LinearLayout) convertView).addView(holder.view_log, 1);

				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_customer_log_username);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_customer_log_time);
				holder.tv_log = (TextView) convertView.findViewById(R.id.tv_customer_log_log);
				holder.iv_header = (ImageView) convertView.findViewById(R.id.img_customer_log_header);
				holder.iv_del = (ImageView) convertView.findViewById(R.id.img_customer_log_del);
				holder.ll_log_photolist = (LinearLayout) convertView.findViewById(R.id.ll_customer_log_photolist);
				holder.tv_logType = (TextView) convertView.findViewById(R.id.tv_customer_log_type);

				holder.tv_customername = (TextView) convertView.findViewById(R.id.tv_customer_info_customername);
				holder.tv_followuser = (TextView) convertView.findViewById(R.id.tv_customer_info_followuser_content);
				holder.tv_customertype = (TextView) convertView.findViewById(R.id.tv_customer_info_type_content);
				holder.tv_linkman = (TextView) convertView.findViewById(R.id.tv_customer_info_linkman);

				holder.ll_customername = (LinearLayout) convertView.findViewById(R.id.ll_customer_info_customername);
				holder.rl_customertype = (RelativeLayout) convertView.findViewById(R.id.rl_customer_info_type);
				holder.rl_followuser = (RelativeLayout) convertView.findViewById(R.id.rl_customer_info_followuser);
				convertView.setTag(holder);
			} else {
				// 取出Holder
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置Item内容布局
			if (position != 0) {
				holder.view_info.setVisibility(View.GONE);
				holder.view_log.setVisibility(View.VISIBLE);

				// Recycled rows still hold the previous log's pictures, so they are cleared before
				// the current ones are added.
				holder.ll_log_photolist.removeAllViews();

				FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(DensityUtil.dip2px(context, layoutWidth_dp), DensityUtil.dip2px(context, layoutWidth_dp));

				for (int i = 0; i < listCustomerCommlog.get(position).getPicUrlList().size(); i++) {
					String photoPath = "http://oa-server.example/oaPlat/" + listCustomerCommlog.get(position).getPicUrlList().get(i);
					View view = getLayoutInflater().inflate(R.layout.common_image_item, null);
					// Encodes row and picture index for OnImageItemViewClick; all picture cells
					// share one fixed-size params object.
					view.setTag(position + "-" + i);
					view.setLayoutParams(params);
					holder.ll_log_photolist.addView(view, i);
					view.setOnClickListener(OnImageItemViewClick);
					ImageView iv_icon = (ImageView) view.findViewById(R.id.img_common_image);

					Picasso.with(context).load(photoPath).resize(DensityUtil.dip2px(context, imgWidth_dp), DensityUtil.dip2px(context, imgWidth_dp)).centerCrop().into(iv_icon);
				}

				// The avatar URL is built from the creator's user id followed by the stored
				// head-portrait value.
				String realPath = "http://oa-server.example/oaPlat/" + "upload/user/headimage/" + listCustomerCommlog.get(position).getCreateUserId() + listCustomerCommlog.get(position).getHeadPortrait();
				Picasso.with(context).load(realPath).placeholder(R.drawable.default_avatar).resize(DensityUtil.dip2px(context, 40), DensityUtil.dip2px(context, 40)).centerInside().into(holder.iv_header);

				// 只有记录创建人可以编辑或删除
				if (listCustomerCommlog.get(position).getCreateUserId().intValue() == OfficeApplication.getInstance().getUserExt().getUser().getId().intValue()) {
					holder.iv_del.setVisibility(View.VISIBLE);
					holder.iv_del.setTag(Integer.valueOf(position));
					holder.iv_del.setOnClickListener(LogDelClick);
				} else {
					holder.iv_del.setVisibility(View.GONE);
				}

				holder.tv_username.setText(listCustomerCommlog.get(position).getCreateUserName());
				holder.tv_time.setText(Util.DateUtil.formatDate(listCustomerCommlog.get(position).getCreateTime()));
				holder.tv_log.setText(listCustomerCommlog.get(position).getLog());

				// Type 2 is labelled as a visit; any other type is labelled as a conversation.
				if (listCustomerCommlog.get(position).getType() == 2) {
					holder.tv_logType.setText("客户拜访");
				} else {
					holder.tv_logType.setText("会话沟通");
				}
			} else {
				holder.view_info.setVisibility(View.VISIBLE);
				holder.view_log.setVisibility(View.GONE);

				// Rebuilds the follower text from customerDetail with the same comma join used for
				// request code 125.
				String strFollowUser = "";
				if (customerDetail.getFollowUserList().size() > 0) {
					for (CustomerFollowUser followUser : customerDetail.getFollowUserList()) {
						if (!strFollowUser.equals("")) {
							strFollowUser += ",";
						}
						strFollowUser += followUser.getUserName();
					}
				}

				holder.tv_customername.setText(customerDetail.getName());
				holder.tv_linkman.setText(parseLinkman());
				holder.tv_customertype.setText(customerDetail.getTypeName());
				holder.tv_followuser.setText(strFollowUser);
				holder.ll_customername.setOnClickListener(CustomerInfoClick);
				// Type and follower rows become clickable only for caller code 120.
				if(fromActivity==120){
					holder.rl_customertype.setOnClickListener(CustomerTypeClick);
					holder.rl_followuser.setOnClickListener(FollowUserClick);	
				}
			}

			return convertView;
		}

		/**
		 * Caches both the header views and the log views of one row, so a recycled row can be
		 * rebound as either part without repeating findViewById.
		 */
		private final class ViewHolder {
			public View view_info;
			public TextView tv_customername;
			public TextView tv_customertype;
			public TextView tv_linkman;
			public TextView tv_followuser;
			public LinearLayout ll_customername;
			public RelativeLayout rl_customertype;
			public RelativeLayout rl_followuser;

			public View view_log;
			public TextView tv_username;
			public TextView tv_time;
			public TextView tv_log;
			public ImageView iv_header;
			public ImageView iv_del;
			public TextView tv_logType;
			public LinearLayout ll_log_photolist;
		}
	}
}
