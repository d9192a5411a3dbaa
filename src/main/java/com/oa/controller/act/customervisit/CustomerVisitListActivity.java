/*
 * Shows the user's customer visit records in a pull-to-refresh swipe list. It loads up to 500 of
 * them at once through callService with request id 119, and each row is drawn either as a full
 * record (status 1) or as a compact draft entry. Tapping a record opens an edit/delete/comment
 * dialog, and tapping a draft reopens it in the add screen; like toggles and deletes go through
 * request ids 150 and 120. onResponse matches each reply to its request id, updates the shared
 * customVisitList and hands it to the adapter. The fields curPosition, delVisit and isLike carry
 * state from a click to its matching reply.
 */
package com.oa.controller.act.customervisit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.easemob.chatuidemo.utils.UserUtils;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.customer.CustomerInfoActivity;
import com.oa.controller.act.photoview.ImagePagerActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CustomerVisitDetail;
import com.oa.model.data.vo.digest.ImageSet;
import com.oa.utils.DensityUtil;
import com.oa.utils.Util;
import com.oa.view.FlowLayout;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerVisitListActivity extends BaseActivity {
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	private MyBaseAdapter adapter;
	
	/**
	 * Screen width in pixels, then in dp; the derived cell and image sizes below size every photo
	 * thumbnail in getView.
	 */
	private int deviceWidth_px = 0;
	private int deviceWidth_dp = 0;
	private int layoutWidth_dp = 0;
	private int imgWidth_dp = 0;
	private List<CustomerVisitDetail> customVisitList = new ArrayList<CustomerVisitDetail>();
	/**
	 * Set to true before each reload or delete; getView clears it on the first draft row it draws,
	 * so only that row shows the header view.
	 */
	private boolean isFirst = true;
	/**
	 * Index into customVisitList chosen by a like click or a delete confirmation, read later by
	 * delCustomerVisit and the 150 reply; -1 until the first such click.
	 */
	private int curPosition = -1;
	/**
	 * The exact record sent for deletion, kept so the 120 reply removes that object rather than
	 * whatever sits at curPosition then.
	 */
	private CustomerVisitDetail delVisit;
	/**
	 * Like state of the clicked row before the request; the 150 reply flips it and adjusts the
	 * row's count to match.
	 */
	private int isLike = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_common_list);

		deviceWidth_px = DensityUtil.getScreenWidth(context);
		deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		// Splits the width into three photo cells after a 14 dp allowance; a 360 dp screen gives
		// (360 - 14) / 3 = 115 dp per cell (integer division), and 109 dp images leave 6 dp of
		// margin.
		layoutWidth_dp = (deviceWidth_dp - 14) / 3;
		imgWidth_dp = layoutWidth_dp - 6;

		// 让键盘保持隐藏
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		init();
		initNavList();

		// mSwipeListView must already be assigned here, which bindView does, or setAdapter fails.
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		// Initial load; the 119 reply fills the list.
		listMyCustomerVisit();
	}

	@Override
	protected void initNavigatiobar() {
		TextView txt_title = (TextView) this
				.findViewById(R.id.txt_navigatiobar_title);
		txt_title.setText("我的拜访记录");

		this.findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		this.findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) this.findViewById(R.id.lv_common_list);
		mPullRefreshListView.setBackgroundColor(getResources().getColor(R.color.gray_white_color));
		mSwipeListView = mPullRefreshListView.getRefreshableView();
	}

	@Override
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mSwipeListView.setOnItemClickListener(OnCustomerVisitListItemClick);
	}

	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
		@Override
		public void onRefresh(
				PullToRefreshBase<SwipeMenuListView> refreshView) {
			// Stamps the pull header with the current date and time, then resets isFirst and
			// reloads the whole list.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			isFirst = true;
			listMyCustomerVisit();
		}
	};

	View.OnClickListener OnImageItemViewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 查看大图，tag 格式为 "列表位置-图片位置"
			String[] strs = v.getTag().toString().split("-");
			// For example, tag "3-1" opens row 3's pictures starting at its second picture; every
			// picture of the row is passed so the pager can swipe through all of them.
			int index1 = Integer.parseInt(strs[0]);
			int index2 = Integer.parseInt(strs[1]);
			List<ImageSet> list = new ArrayList<ImageSet>();
			for (int i = 0; i < customVisitList.get(index1).getPicUrlList().size(); i++) {
				list.add(new ImageSet(false, customVisitList.get(index1).getPicUrlList().get(i)));
			}

			Intent intent = new Intent(CustomerVisitListActivity.this,
					ImagePagerActivity.class);
			// putExtra needs a Serializable list, and list is built as an ArrayList, so the cast
			// holds.
			intent.putExtra("image_urls", (ArrayList<ImageSet>) list);
			intent.putExtra("image_index", index2);
			startActivity(intent);
		}
	};

	AdapterView.OnItemClickListener OnCustomerVisitListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				final int arg2, long arg3) {
			// List view positions run one ahead of customVisitList, so the first data row arrives
			// as 1 and maps to index 0.
			final int position = arg2 - 1;
			// Status 1 rows are full records and get the action dialog; every other status is
			// treated as a draft and reopened directly.
			if (customVisitList.get(position).getStatus() == 1) {
				final String[] stringItems = { "编辑", "删除", "评论" };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context).setTitle("操作")
						.setItems(stringItems,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// which follows stringItems: 0 edit, 1 delete, 2 comment.
										// Request code 62 has no case in onActivityResult, so
										// coming back from the detail screen does not reload.
										if (which == 2) {
											Bundle bundle = new Bundle();
											bundle.putInt(
														"customerVisitId",
														customVisitList
																.get(position)
																.getId());
											Intent intent = new Intent(
														CustomerVisitListActivity.this,
														CustomerVisitDetailActivity.class);
											intent.putExtras(bundle);
													startActivityForResult(intent, 62);
										} else if (which == 1) {
											AlertDialog.Builder delbuilder = new AlertDialog.Builder(
													context)
													.setMessage("是否删除该拜访信息");
											delbuilder
													.setPositiveButton(
															"是",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {
																	// curPosition is set only on confirmation, so
																	// cancelling leaves it untouched; delCustomerVisit
																	// then captures the record at that index.
																	curPosition = position;
																	delCustomerVisit();
																}
															});
											delbuilder
													.setNegativeButton(
															"否",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {

																}
															});
											delbuilder.create().show();
										} else {
											// Edit passes the whole record with fromActivity 62;
											// the draft branch below passes 60. Both use request
											// 61, which reloads on RESULT_OK.
											Bundle bundle = new Bundle();
											bundle.putSerializable(
														"customerVisitDetail",
														customVisitList
																.get(position));
											bundle.putInt(
														"fromActivity",
														62);
											Intent intent = new Intent(
														CustomerVisitListActivity.this,
														CustomerVisitAddActivity.class);
											intent.putExtras(bundle);
											startActivityForResult(intent, 61);
										}
									}
								});
				builder.create().show();
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("customerVisitDetail",
						customVisitList.get(position));
				bundle.putInt("fromActivity", 60);
				Intent intent = new Intent(CustomerVisitListActivity.this,
						CustomerVisitAddActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 61);
			}
		}
	};

	View.OnClickListener LikeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the row index that getView stored on ll_like.
			curPosition = Integer.parseInt(v.getTag().toString());
			isLike = customVisitList.get(curPosition).getIsLike();
			// The request asks for the opposite of the current state: 0 sends 1 and any other
			// value sends 0.
			if (isLike == 0) {
				likeCustomerVisit(customVisitList.get(curPosition).getId(), 1);
			} else {
				likeCustomerVisit(customVisitList.get(curPosition).getId(), 0);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 61 is the request code used by the add and edit screens; only a RESULT_OK return
		// reloads, and all other codes (62, 123) are ignored.
		case 61:
			if (resultCode == Activity.RESULT_OK) {
				isFirst = true;
				listMyCustomerVisit();
			}
			break;
		default:
			break;
		}
	}

	private void initNavList() {

	}

	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
			// The submit button opens an empty add screen; a successful save comes back through
			// request 61 and reloads.
			case R.id.framelayout_navigatiobar_submit: {
				// 新建拜访记录
				Intent intent = new Intent(CustomerVisitListActivity.this,
						CustomerVisitAddActivity.class);
				startActivityForResult(intent, 61);
			}
			break;
		default:
			break;
	}
	}

	/**
	 * Always asks for page 1 with 500 rows, so each load replaces the whole list and shows at most
	 * the first 500 records.
	 */
	private void listMyCustomerVisit() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.pageIndex", "1");
		params.put("param.pageSize", "500");
		this.callService(119,
				params);
	}

	/**
	 * Depends on curPosition having been set first, as the delete confirmation does.
	 */
	private void delCustomerVisit() {
		Map<String, String> params = new HashMap<String, String>();
		delVisit = customVisitList.get(curPosition);
		params.put("param.refId",
				"" + delVisit.getId());
		this.callService(120,
				params);
	}
	
	/**
	 * refOrder carries the target like state, 1 to like and 0 to unlike.
	 */
	private void likeCustomerVisit(int bizMomentsId, int zanStatus) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", bizMomentsId+"");
		params.put("param.refOrder", zanStatus+"");
		this.callService(150, params);
	}
	
	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// Stops the refresh indicator for every reply, including like and delete replies that were
		// not started by a pull.
		mPullRefreshListView.onRefreshComplete();
		// A nonzero code only shows the server's description; the list and the like state stay
		// unchanged.
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(),
					response.getDesc(), Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 120: {
				// Resetting isFirst makes the redraw after removal give the header to the first
				// draft row again.
				isFirst = true;
				// Removes the row the request was sent for, even if a click or a reload has moved
				// curPosition since.
				customVisitList.remove(delVisit);
				adapter.notifyDataSetChangedEx(customVisitList);
			}
			break;
			case 119: {
				// Replaces the list reference outright; getView reads this field directly, so the
				// new list is what rows draw from.
				customVisitList = (List<CustomerVisitDetail>)response.getData();
				adapter.notifyDataSetChangedEx(customVisitList);
			}
			break;
			case 150:
				// Flips the stored state and moves the count by one at curPosition; a row with
				// isLike 0 and count 4 becomes isLike 1 and count 5.
				if(isLike == 0) {
					isLike = 1;
					customVisitList.get(curPosition).setIsLike(isLike);
					customVisitList.get(curPosition).setLikeCnt(customVisitList.get(curPosition).getLikeCnt()+1);
				} else {
					isLike = 0;
					customVisitList.get(curPosition).setIsLike(isLike);
					customVisitList.get(curPosition).setLikeCnt(customVisitList.get(curPosition).getLikeCnt()-1);
				}
				adapter.notifyDataSetChangedEx(customVisitList);
				break;
			default:
				break;

			}
		}
	}

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		// Network failures stop the refresh indicator and show the error text; no state is
		// changed.
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Built with the initial list, but getView reads the activity's customVisitList field, which
	 * each 119 reply replaces.
	 */
	private class MyBaseAdapter extends ListViewAdapter {
		MyBaseAdapter() {
			super(customVisitList);
		}

		@SuppressLint({ "InflateParams", "NewApi" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates four sub-layouts into the LinearLayout container at indexes 0 to
			// 3 and caches their views in a ViewHolder via the tag; the binding code then only
			// toggles visibility and content.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.common_listview_item, null);
				holder = new ViewHolder();

				holder.view_nav = getLayoutInflater().inflate(R.layout.common_listview_nav, null);
				holder.view_header = getLayoutInflater().inflate(R.layout.common_listview_item_header, null);
				holder.view_draftitem = getLayoutInflater().inflate(R.layout.customervisit_listview_draft_item, null);
				holder.view_recorditem = getLayoutInflater().inflate(R.layout.customervisit_listview_record_item, null);
				((LinearLayout) convertView).addView(holder.view_nav, 0);
				((LinearLayout) convertView).addView(holder.view_header, 1);
				((LinearLayout) convertView).addView(holder.view_draftitem, 2);
				((LinearLayout) convertView).addView(holder.view_recorditem, 3);

				holder.ll_header = convertView.findViewById(R.id.ll_commonlist_item_header);
				holder.tv_nav = (TextView) convertView.findViewById(R.id.tv_commonlist_item_navname);
				holder.img_nav = (ImageView) convertView.findViewById(R.id.img_commonlist_item_logo);
				holder.view_line = convertView.findViewById(R.id.view_commonlist_item);

				holder.tv_address_draft = (TextView) convertView.findViewById(R.id.tv_customervisit_item_draft_time);

				holder.iv_createHeader = (ImageView) convertView.findViewById(R.id.img_customervisit_item_record_header);
				holder.tv_createUserName = (TextView) convertView.findViewById(R.id.tv_customervisit_item_record_createuser);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_customervisit_item_record_address);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_customervisit_item_record_content);
				holder.tv_companyName = (TextView) convertView.findViewById(R.id.tv_customervisit_item_record_companyname);
				holder.fl_photolist = (FlowLayout) convertView.findViewById(R.id.fl_customervisit_item_record_photolist);
				holder.rl_companyinfo = (RelativeLayout) convertView.findViewById(R.id.rl_customervisit_item_record_companyinfo);
				holder.iv_like = (ImageView) convertView.findViewById(R.id.img_customervisit_item_record_like);
				holder.tv_like = (TextView) convertView.findViewById(R.id.tv_customervisit_item_record_like);
				holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_customervisit_item_record_like);
				holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_customervisit_item_record_comment);
				Drawable drawable= getResources().getDrawable(R.drawable.icon_finding_product_message);
				// setCompoundDrawables draws using the drawable's own bounds, so the icon is fixed
				// here at a 16 dp square.
				drawable.setBounds(0, 0, DensityUtil.dip2px(context, 16), DensityUtil.dip2px(context, 16));
				holder.tv_comment.setCompoundDrawables(drawable, null, null, null); 
				holder.tv_comment.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Record rows hide the nav, header, line and draft views and show the full record
			// layout.
			if (customVisitList.get(position).getStatus() == 1) {
				holder.view_nav.setVisibility(View.GONE);
				holder.view_header.setVisibility(View.GONE);
				holder.view_line.setVisibility(View.GONE);

				holder.view_draftitem.setVisibility(View.GONE);
				holder.view_recorditem.setVisibility(View.VISIBLE);

				UserUtils.setUserAvatar(CustomerVisitListActivity.this.context, customVisitList.get(position).getCreateUserId()+"",
						holder.iv_createHeader);
				holder.tv_createUserName.setText(customVisitList.get(position).getCreateUserName());
				holder.tv_address.setText(Util.DateUtil.formatCurDate(customVisitList.get(position).getCreateTime()) + " " + customVisitList.get(position).getGeoCoder());
				holder.tv_content.setText(customVisitList.get(position).getSummaryText());
				holder.tv_companyName.setText(customVisitList.get(position).getCustomer().getName());

				// Reused rows still hold the previous row's thumbnails, so they are cleared before
				// adding new ones.
				holder.fl_photolist.removeAllViews();
				// Each thumbnail cell is a layoutWidth_dp square, and Picasso crops the image to
				// the smaller imgWidth_dp square inside it.
				FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(DensityUtil.dip2px(
						CustomerVisitListActivity.this.context, layoutWidth_dp),
						DensityUtil
								.dip2px(CustomerVisitListActivity.this.context,
										layoutWidth_dp));
				for (int i = 0; i < customVisitList.get(position).getPicUrlList().size(); i++) {
					// Stored picture paths are relative and are appended to a fixed base address.
					String realPath = "http://api.imagehost.example/oaPlat/" + customVisitList.get(position).getPicUrlList().get(i);
					
					View view = getLayoutInflater().inflate(R.layout.common_image_item, null);
					// The "row-picture" tag is what OnImageItemViewClick splits to find the list
					// and the start index.
					view.setTag(position + "-" + i);
					
					view.setLayoutParams(params);
					holder.fl_photolist.addView(view, i);
					view.setOnClickListener(OnImageItemViewClick);
					
					ImageView iv_icon = (ImageView) view.findViewById(R.id.img_common_image);
					Picasso.with(context).load(realPath).resize(
							DensityUtil.dip2px(CustomerVisitListActivity.this.context, imgWidth_dp),
							DensityUtil.dip2px(CustomerVisitListActivity.this.context, imgWidth_dp))
							.centerCrop().into(iv_icon);
				}
				
				// A new listener is made on each bind so it captures this row's position.
				holder.rl_companyinfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(CustomerVisitListActivity.this, CustomerInfoActivity.class);
						intent.putExtra("customerId", customVisitList.get(position).getCustomer().getId());
						startActivityForResult(intent, 123);
					}					
				});
				
				if(customVisitList.get(position).getIsLike() == 0) {
					holder.iv_like.setImageResource(R.drawable.icon_like_unselected_gray);
				} else {
					holder.iv_like.setImageResource(R.drawable.icon_like_selected_blue);
				}
				// The counts come back as objects and are shown through toString.
				holder.tv_like.setText(customVisitList.get(position).getLikeCnt().toString());
				holder.tv_comment.setText(customVisitList.get(position).getReplyCnt().toString());
				// LikeClick reads this tag as the row index.
				holder.ll_like.setTag(position);
				holder.ll_like.setOnClickListener(LikeClick);
			} else {
				holder.view_nav.setVisibility(View.GONE);
				// Only the first draft row drawn after isFirst was set shows view_header, with its
				// inner ll_header hidden; every later draft row hides the header.
				if(isFirst) {
					holder.view_header.setVisibility(View.VISIBLE);
					holder.ll_header.setVisibility(View.GONE);
					isFirst = false;
				} else {
					holder.view_header.setVisibility(View.GONE);
				}
				holder.view_line.setVisibility(View.GONE);

				holder.view_draftitem.setVisibility(View.VISIBLE);
				holder.view_recorditem.setVisibility(View.GONE);
				
				// Draft rows show only the formatted creation time and the location text.
				holder.tv_address_draft.setText(Util.DateUtil.formatCurDate(customVisitList.get(position).getCreateTime()) + " " + customVisitList.get(position).getGeoCoder());
			}
			return convertView;
		}

		/**
		 * Holds the views looked up once per inflated row so that rebinding needs no findViewById
		 * calls.
		 */
		public final class ViewHolder {
			public View view_nav;
			public ImageView img_nav;
			public TextView tv_nav;
			public View view_line;
			public View view_header;
			public View ll_header;
			
			public View view_draftitem;
			public TextView tv_address_draft;
			
			public View view_recorditem;
			public TextView tv_createUserName;
			public TextView tv_address;
			public TextView tv_content;
			public TextView tv_companyName;
			public ImageView iv_createHeader;
			public FlowLayout fl_photolist;
			public RelativeLayout rl_companyinfo;
			public ImageView iv_like;
			public TextView tv_like;
			public LinearLayout ll_like;
			public TextView tv_comment;
		}
	}
}
