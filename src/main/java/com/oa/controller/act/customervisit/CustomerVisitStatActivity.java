/*
 * Shows one day's customer visit records in a pull-to-refresh list, with photos, a company link
 * and a like toggle on each row. onCreate sizes the photo cells from the screen width, reads
 * issueDate from the intent extras, attaches the adapter and requests the list; pulling down
 * requests it again. onResponse handles results by request id: 123 replaces customVisitList and
 * redraws, and 150 flips the like state and count of the row at curPosition. Click handlers find
 * their row through the view tags set in getView, or through the position captured when a row is
 * bound.
 */
package com.oa.controller.act.customervisit;

import android.annotation.SuppressLint;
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

/**
 * 客户拜访统计
 */
public class CustomerVisitStatActivity  extends BaseActivity{
	
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	private MyBaseAdapter adapter;
	/**
	 * Screen width in pixels, and the same width converted to dp, filled once in onCreate.
	 */
	private int deviceWidth_px = 0;	
	private int deviceWidth_dp = 0;	
	/**
	 * Side of each square photo cell in dp, so that three cells fit across the screen.
	 */
	private int layoutWidth_dp = 0;
	/**
	 * Side each photo is resized to in dp: 6dp smaller than its cell.
	 */
	private int imgWidth_dp = 0;
	private List<CustomerVisitDetail> customVisitList = new ArrayList<CustomerVisitDetail>();
	private String issueDate = "";//日期
	/**
	 * Row whose like request is in progress. LikeClick sets it before sending, and onResponse
	 * updates that same row when request 150 succeeds.
	 */
	private int curPosition = -1;//当前listview的item位置
	/**
	 * Like state of the row at curPosition, read when the like area is clicked. onResponse flips
	 * it to choose whether the count goes up or down.
	 */
	private int isLike = 0;//当前点赞的状态
	/**
	 * 列表下拉刷新监听器
	 */
	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
		
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			
			listCustomerVisitByDay();
		}
	};
	
	/**
	 * 列表点击事件
	 */
	AdapterView.OnItemClickListener OnCustomerVisitListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// The clicked position is shifted down by one before indexing customVisitList, so list
			// position 1 opens element 0.
			int position = arg2 - 1;
			Bundle bundle = new Bundle();
			bundle.putInt("customerVisitId",
					customVisitList.get(position).getId());

			Intent intent = new Intent(
					CustomerVisitStatActivity.this,
					CustomerVisitDetailActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 62);
		}
	};
	
	/**
	 * 图片点击事件，打开大图浏览
	 */
	View.OnClickListener OnImageItemViewClick = new View.OnClickListener(){
		@Override
        public void onClick(View v) {
			// The tag has the form "row-photo" and is set in getView. For example, "2-1" opens
			// photo 1 of row 2.
			String[] s = v.getTag().toString().split("-");
			int groupIndex = Integer.parseInt(s[0]);
			int childIndex = Integer.parseInt(s[1]);
			
			List<ImageSet> picUrlList = new ArrayList<ImageSet>();
			// Every picture of the clicked row is wrapped in an ImageSet with a false flag, so the
			// pager can page through the whole row, starting at childIndex.
			for(int i = 0; i < customVisitList.get(groupIndex).getPicUrlList().size(); i++){
				picUrlList.add(new ImageSet(false, customVisitList.get(groupIndex).getPicUrlList().get(i)));
			}
			
			Intent intent = new Intent(CustomerVisitStatActivity.this, ImagePagerActivity.class);
			intent.putExtra("image_urls", (ArrayList<ImageSet>) picUrlList);
			intent.putExtra("image_index", childIndex);
			startActivity(intent);
		}
	};
	
	/**
	 * 赞的点击事件
	 */
	View.OnClickListener LikeClick = new View.OnClickListener(){
		@Override
        public void onClick(View v) {
			// The tag holds the row position as an Integer. It is read as text and parsed back.
			curPosition = Integer.parseInt(v.getTag().toString());
			isLike = customVisitList.get(curPosition).getIsLike();
			// A row that is not liked sends status 1 (like), and a liked row sends status 0
			// (unlike).
			if(isLike == 0){
				likeCustomerVisit(customVisitList.get(curPosition).getId(), 1);
			}else{
				likeCustomerVisit(customVisitList.get(curPosition).getId(), 0);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		
		deviceWidth_px = DensityUtil.getScreenWidth(context);
		deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		// Example: a 360dp-wide screen gives (360 - 14) / 3 = 115dp per cell after integer
		// division, so each image is 109dp.
		layoutWidth_dp = (deviceWidth_dp - 14) / 3;
		imgWidth_dp = layoutWidth_dp - 6;
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			// A missing issueDate becomes an empty string, which is still sent as param.issueDate.
			issueDate = bundle.getString("issueDate") == null ? "" : bundle.getString("issueDate");
		}
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		listCustomerVisitByDay();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("客户拜访统计");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		//绑定下拉刷新控件
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_common_list);
		mPullRefreshListView.setBackgroundColor(getResources().getColor(R.color.gray_white_color));
		// The inner SwipeMenuListView is the view that gets the adapter and the item-click
		// listener.
		mSwipeListView = mPullRefreshListView.getRefreshableView();
	}

	@Override
	protected void initListener() {
		//下拉刷新监听器
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		//列表Item点击监听器
		mSwipeListView.setOnItemClickListener(OnCustomerVisitListItemClick);
	}
	
	/**
	 * 客户拜访：按日统计拜访记录
	 */
	private void listCustomerVisitByDay() {
		Map<String, String> params = new HashMap<String, String>();
		// The only filter sent is the day. The reply arrives in onResponse under request id 123.
		params.put("param.issueDate", issueDate);
		callService(123, params);
	}
	
	/**
	 * 赞或取消赞
	 * @param customerVisitId
	 * @param status
	 */
	private void likeCustomerVisit(int customerVisitId, int status){
		Map<String, String> params = new HashMap<String, String>();
		// Both ints are sent as decimal strings. The reply arrives under request id 150.
		params.put("param.refId",  customerVisitId + "");
		params.put("param.refOrder",  status + "");
		callService(150, params);
	}
	
	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// The refresh indicator is stopped on every response, including like replies, so it never
		// stays spinning.
		mPullRefreshListView.onRefreshComplete();
		// A nonzero code only shows the server's description, and the list and like state stay
		// unchanged.
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		}else{
			switch(requestId){
				case 123:
					// The field is replaced with a new list, so the new list is passed to the
					// adapter as well. getView reads the field directly.
					customVisitList = (List<CustomerVisitDetail>)response.getData();
					adapter.notifyDataSetChangedEx(customVisitList);
					break;
				case 150:
					// Example: a row with isLike 0 and 4 likes becomes isLike 1 with 5 likes. The
					// reverse case goes from 1 and 5 back to 0 and 4.
					if(isLike == 0){
						isLike = 1;
						customVisitList.get(curPosition).setIsLike(isLike);
						customVisitList.get(curPosition).setLikeCnt(customVisitList.get(curPosition).getLikeCnt() + 1L);
					}else{
						isLike = 0;
						customVisitList.get(curPosition).setIsLike(isLike);
						customVisitList.get(curPosition).setLikeCnt(customVisitList.get(curPosition).getLikeCnt() - 1L);
					}
					adapter.notifyDataSetChangedEx(customVisitList);
					break;
			}
		}
	}

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		// Network failures also stop the refresh indicator and show the Volley error message.
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Binds one visit record per row. Row data is read from the outer customVisitList field by
	 * position.
	 */
	private class MyBaseAdapter extends ListViewAdapter
	{
		MyBaseAdapter(){
			super(customVisitList);
		}
		@SuppressLint({ "InflateParams", "NewApi" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
	        // Views are recycled. A view is inflated and its child views looked up only when no
	        // convertView is given, and the holder is stored in the tag for reuse.
	        if (convertView == null) {
	        	convertView = getLayoutInflater().inflate(R.layout.customervisit_listview_record_item, null);
	      
		        holder = new ViewHolder();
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
		        Drawable commentDrawable = getResources().getDrawable(R.drawable.icon_finding_product_message);
		        // The comment icon is set to a 16dp square with 5dp padding. This runs once per
		        // inflated view, not on every bind.
		        commentDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 16), DensityUtil.dip2px(context, 16));
		        holder.tv_comment.setCompoundDrawables(commentDrawable, null, null, null);
		        holder.tv_comment.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
		        
		        convertView.setTag(holder);
	        }else{
	            holder = (ViewHolder) convertView.getTag();       
	        }  
	        
	        UserUtils.setUserAvatar(context, "" + customVisitList.get(position).getCreateUserId(), holder.iv_createHeader);
	        holder.tv_createUserName.setText(customVisitList.get(position).getCreateUserName());
	        // The formatted creation time and the geocoded place are shown together, separated by
	        // a space.
	        holder.tv_address.setText(Util.DateUtil.formatCurDate(customVisitList.get(position).getCreateTime()) + " " + customVisitList.get(position).getGeoCoder());
	        holder.tv_content.setText(customVisitList.get(position).getSummaryText());
	        holder.tv_companyName.setText(customVisitList.get(position).getCustomer().getName());
	        
	        // A recycled view may still hold the previous row's photos, so the flow layout is
	        // emptied before this row's photos are added.
	        holder.fl_photolist.removeAllViews();//首先清除flowlayout里面的view
            // One square params object of layoutWidth_dp, converted to pixels, is shared by all
            // photo cells in the row.
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(DensityUtil.dip2px(context, layoutWidth_dp),DensityUtil.dip2px(context, layoutWidth_dp));
            for(int i = 0; i < customVisitList.get(position).getPicUrlList().size(); i++){
            	String realPath = "http://images.example/oaPlat/" + customVisitList.get(position).getPicUrlList().get(i);
            	View view = getLayoutInflater().inflate(R.layout.common_image_item, null);
            	// The "row-photo" tag is what OnImageItemViewClick splits to find the record and
            	// the start index.
            	view.setTag(position + "-" + i);
            	view.setLayoutParams(params);
        		holder.fl_photolist.addView(view, i);
        		view.setOnClickListener(OnImageItemViewClick);
        		
        		ImageView iv_icon = (ImageView) view.findViewById(R.id.img_common_image);
				// Each image is resized to imgWidth_dp square in pixels and center-cropped, so it
				// fits inside its cell without distortion.
				Picasso.with(context).load(realPath).resize(DensityUtil.dip2px(context,imgWidth_dp), DensityUtil.dip2px(context,imgWidth_dp)).centerCrop().into(iv_icon);
            }
	        // A new listener is attached on each bind and captures this row's final position, so a
	        // recycled view opens the customer of the row it now shows.
	        holder.rl_companyinfo.setOnClickListener(new View.OnClickListener() {
	    		// 客户详细信息界面
	    		@Override
	    		public void onClick(View arg0) {
	    			Intent intent = new Intent(CustomerVisitStatActivity.this, CustomerInfoActivity.class);
	    			intent.putExtra("customerId", customVisitList.get(position).getCustomer().getId());
	    			startActivityForResult(intent, 123);
	    			
	    		}
	       });     
	        
	        // An isLike of 0 shows the gray unselected icon, and any other value shows the blue
	        // selected icon.
	        if(customVisitList.get(position).getIsLike() == 0){
	        	holder.iv_like.setImageResource(R.drawable.icon_like_unselected_gray);	
	        }else{
	        	holder.iv_like.setImageResource(R.drawable.icon_like_selected_blue);
	        }
	        holder.tv_like.setText(customVisitList.get(position).getLikeCnt().toString());
	        holder.tv_comment.setText(customVisitList.get(position).getReplyCnt().toString());
	        
	        // The like area carries its row position so that the shared LikeClick listener knows
	        // which record to toggle.
	        holder.ll_like.setTag(position);
	        holder.ll_like.setOnClickListener(LikeClick);
	        

	        return convertView;
		}
		
		/**
		 * Caches the child views of one row layout so that rebinding needs no findViewById calls.
		 */
		public final class ViewHolder {
			public ImageView iv_createHeader;
			public TextView tv_createUserName;
			public TextView tv_address;
			public TextView tv_content;
			public TextView tv_companyName;
			public FlowLayout fl_photolist;
			public RelativeLayout rl_companyinfo;
			
			public ImageView iv_like;
			public TextView tv_like;
			public LinearLayout ll_like;
			
			public TextView tv_comment;
			
	    }
	}

}
