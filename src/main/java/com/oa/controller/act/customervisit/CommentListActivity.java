/*
 * Shows replies and likes on customer visits as a list: first the unread batch, then older ones on
 * demand. onCreate takes a timestamp from the launching intent, attaches the adapter and requests
 * service 151. onResponse fills replyList and, on the first load, appends a marker row that the
 * adapter draws as an "earlier messages" button. Clicking that marker sets status to 1 and asks
 * again with the timestamp from the previous response, then puts the saved unread rows back on
 * top. The navigation submit button calls service 152 to clear the messages and closes with
 * RESULT_OK.
 */
package com.oa.controller.act.customervisit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.EntityReplyDetail;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.utils.DensityUtil;
import com.oa.utils.Util;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListActivity extends BaseActivity{

	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;	
	
	private MyBaseAdapter adapter;

	/**
	 * Timestamp sent with each list request; it starts as the intent value and is replaced by the
	 * desc of every successful 151 response, so the second request continues from the first one's
	 * result.
	 */
	private String ts = "";
	/**
	 * Intent timestamp kept unchanged and used only by the clear request.
	 */
	private String ts4customervisit = "";
	/**
	 * Sent as refOrder: 0 for the first load of unread replies, 1 once the marker row is clicked
	 * to load older ones; nothing sets it back to 0.
	 */
	private int status = 0;
	
	/**
	 * Rows shown by the adapter; each 151 response replaces the whole list.
	 */
	private List<EntityReplyDetail> replyList = new ArrayList<EntityReplyDetail>();
	/**
	 * Unread rows from the first load, kept so they can be put in front of the older replies when
	 * those arrive.
	 */
	private List<EntityReplyDetail> unReadReplyList = new ArrayList<EntityReplyDetail>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing key yields an empty timestamp instead of null.
			ts4customervisit = bundle.getString("ts", "");
			ts = ts4customervisit;
			
		}
		
		// mSwipeListView is only assigned in bindView(), so that must have run before the adapter
		// is attached below.
		init();
		
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		
		listCustomerVisitReply();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("消息");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.btn_navigatiobar_submit)).setText("清空");
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_common_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
		
	}

	@Override
	protected void initListener() {
		// Pulling is switched off, so new data comes only from onCreate and the marker row.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mSwipeListView.setOnItemClickListener(OnCustomerVisitReplyItemClick);
	}

	@Override
	public void OnClickNavigationBtn(View v) {
		super.OnClickNavigationBtn(v);
		switch (v.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			emptyCustomerVisitReply();
			break;
		default:
			break;
		}
	}

	/**
	 * list消息
	 *
	 */
	private void listCustomerVisitReply() {
		Map<String,String> param = new HashMap<String,String>();
		// A single page of up to 500 rows is requested and no further pages are asked for;
		// refOrder carries status to choose unread or older replies.
		param.put("param.ts", ts);
		param.put("param.refOrder",status + "");
		param.put("param.pageIndex", "1");
		param.put("param.pageSize", "500");
		
		callService(151,param);	
	}
	

	private void emptyCustomerVisitReply() {
		Map<String,String> param = new HashMap<String,String>();
		// Uses the intent timestamp rather than ts, which has already advanced after the first
		// list response.
		param.put("param.ts", ts4customervisit);
		
		callService(152,param);	
	}

	@Override
	public void onResponse(int serviceCode, ExecuteResult response) {
		// The refresh indicator is stopped before the result is checked, so it also stops on a
		// failed result.
		mPullRefreshListView.onRefreshComplete();
		// Any non-zero code is shown as a toast and leaves the list unchanged.
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (serviceCode) {
		case 151:
			replyList = (List<EntityReplyDetail>) response.getData();
			// The desc of a successful response is stored as the timestamp for the next list
			// request.
			ts = response.getDesc();
			// Example: the first load returns 3 unread replies; they are saved and the marker
			// makes 4 rows. After the marker click, the second load returns 5 older replies and
			// the 3 saved ones are inserted before them, giving 8 rows and no marker.
			if(status == 0){
				unReadReplyList.addAll(replyList);
				// Marker row with entity id -1, appended last. getView and the click handler treat
				// id -1 as the "earlier messages" row.
				EntityReplyDetail entity = new EntityReplyDetail(-1,"查看更早的消息...",0,"",0,"","",0,"","",0,new Timestamp(System.currentTimeMillis()));
				replyList.add(entity);	
			}else{
				replyList.addAll(0, unReadReplyList);
			}
			// getView reads the outer replyList field, so it indexes the same list that is passed
			// here.
			adapter.notifyDataSetChangedEx(replyList);
			break;
		case 152:
			// Tells the caller the messages were cleared before closing.
			setResult(RESULT_OK, null);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(int serviceCode, VolleyError error) {
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}
	

	/**
	 * Each row holds two stacked children, the marker button and the comment item, and shows
	 * exactly one of them depending on the entity id.
	 */
	private class MyBaseAdapter extends ListViewAdapter{
		
		MyBaseAdapter() {
			super(replyList);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate the container, then insert the button view at index 0 and the
			// comment view at index 1; recycled rows reuse the holder stored in the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.common_listview_item, null);
				holder = new ViewHolder();
				holder.view_msgbtn = getLayoutInflater().inflate(R.layout.common_listview_item_logout, null);
				holder.view_item = getLayoutInflater().inflate(R.layout.customervisit_comment_listview_item, null);
				((LinearLayout) convertView).addView(holder.view_msgbtn, 0);
				((LinearLayout) convertView).addView(holder.view_item, 1);
				
				holder.tv_msgbtn= (TextView) convertView.findViewById(R.id.tv_common_list_item_logout);
				holder.tv_name= (TextView) convertView.findViewById(R.id.tv_comment_name);
				holder.tv_comment= (TextView) convertView.findViewById(R.id.tv_comment_comment);
				holder.tv_time= (TextView) convertView.findViewById(R.id.tv_comment_time);
				holder.tv_content= (TextView) convertView.findViewById(R.id.tv_comment_content);
				holder.img_header= (ImageView) convertView.findViewById(R.id.img_comment_avatar);
				holder.img_like= (ImageView) convertView.findViewById(R.id.img_comment_like);
						
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
			// Both branches set the visibility of both children, so a recycled row never keeps the
			// other kind's layout.
			if(replyList.get(position).getEntityId() == -1){
				holder.view_msgbtn.setVisibility(View.VISIBLE);
				holder.tv_msgbtn.setText(replyList.get(position).getTitle());
				holder.tv_msgbtn.setTextColor(getResources().getColor(R.color.light_black_color));
				holder.view_item.setVisibility(View.GONE);
			}else{
				holder.view_msgbtn.setVisibility(View.GONE);
				holder.view_item.setVisibility(View.VISIBLE);	
				
				// The avatar URL is the user id followed directly by the avatar value, with no
				// separator added here.
				String realPath = "http://api.oa-server.example/oaPlat/upload/user/headimage/"+ replyList.get(position).getReplyUserId() + replyList.get(position).getReplyUserAvatar();
				// Picasso shows the default avatar while loading and scales the image to fit
				// inside a 45dp square.
				Picasso.with(context).load(realPath).
				placeholder(R.drawable.default_avatar).resize(DensityUtil.dip2px(context, 45), DensityUtil.dip2px(context, 45)).
				centerInside().into(holder.img_header);
				holder.tv_name.setText(replyList.get(position).getReplyUserName());
				holder.tv_content.setText(replyList.get(position).getTitle());
				holder.tv_time.setText(Util.DateUtil.formatDate(replyList.get(position).getCreateTime()));
				// A positive like value shows the like icon in place of the comment text.
				if(replyList.get(position).getLike() > 0){
					holder.img_like.setVisibility(View.VISIBLE);
					holder.tv_comment.setVisibility(View.GONE);
				}else{
					holder.img_like.setVisibility(View.GONE);
					holder.tv_comment.setVisibility(View.VISIBLE);
					holder.tv_comment.setText(replyList.get(position).getContent());
				}
			}	
			return convertView;
		}

		public final class ViewHolder{
			public TextView tv_msgbtn;
			public TextView tv_name;
			public TextView tv_comment;
			public TextView tv_time;
			public TextView tv_content;
			public ImageView img_header;
			public ImageView img_like;
			
			public View view_item;
			public View view_msgbtn;
			public View view_nav;
			
		}
		
		
	}

	
	/**
	 * Only updates the last-updated label; it does not reload anything.
	 */
	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

			// Update the LastUpdatedLabel
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		}
	};
	
	
	AdapterView.OnItemClickListener OnCustomerVisitReplyItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The click position is one more than the replyList index, so position 1 maps to
			// replyList.get(0).
			int position = arg2 - 1;
			// Clicking the marker loads the older replies.
			if(replyList.get(position).getEntityId() == -1){
				status = 1;
				listCustomerVisitReply();
			}else{
				Bundle bundle = new Bundle();
				// Other rows open the visit they belong to, passing its entity id.
				bundle.putInt("customerVisitId", replyList.get(position).getEntityId());
				Intent intent_show = new Intent(CommentListActivity.this, CustomerVisitDetailActivity.class);
				intent_show.putExtras(bundle);
				startActivityForResult(intent_show,62);
			}	
		}
	};

}
