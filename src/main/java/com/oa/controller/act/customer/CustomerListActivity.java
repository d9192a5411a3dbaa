/*
 * Shows the user's customers in a pull-to-refresh list, headed by three fixed navigation rows, and
 * labels each customer with its distance from the device's first location fix. onCreate asks for
 * the customer list with request 101. onResponse puts navList in front of whatever the server
 * returns and hands the combined list to the adapter, which picks a row layout by comparing the
 * position with navList.size(). A search (request 131) swaps in result rows and keeps the earlier
 * list in backupList so the clear button can bring it back. Rows and buttons open other
 * activities, and onActivityResult reloads or patches the list according to the request code that
 * comes back.
 */
package com.oa.controller.act.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.customervisit.CommentListActivity;
import com.oa.controller.act.customervisit.CustomerVisitCheckListActivity;
import com.oa.controller.act.customervisit.CustomerVisitListActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.CustomerDigest;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CustomerVisitMerge;
import com.oa.model.data.vo.digest.ResourceOpRelation;
import com.oa.utils.BadgeUtils;
import com.oa.utils.BitmapUtil;
import com.oa.utils.GpsUtil;
import com.qx.oa.Constants;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerListActivity extends BaseActivity {
	private LocationClient mLocClient;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	private InputMethodManager manager;
	private MyBaseAdapter adapter;
	/**
	 * Backs the adapter. After a load it holds navList's rows first and the customers after them,
	 * so customer indexes start at navList.size(). Each response replaces this reference rather
	 * than refilling the list, so the new list is passed to adapter.notifyDataSetChangedEx every
	 * time.
	 */
	private List<CustomerDigest> customList = new ArrayList<CustomerDigest>();
	/**
	 * Holds the list from before a search while search results are shown, and is null when no
	 * search is active. The first search response sets it; a reload (101) or the clear button
	 * empties it.
	 */
	private List<CustomerDigest> backupList;
	/**
	 * The fixed navigation rows that every received list gets in front of it; getView and
	 * onActivityResult both index against its size.
	 */
	private List<CustomerDigest> navList = new ArrayList<CustomerDigest>();
	/**
	 * Replaced in onCreate by the permission entries of the application's user; initNavigatiobar
	 * scans them to decide on the manage button.
	 */
	private List<ResourceOpRelation> permissionList = new ArrayList<ResourceOpRelation>();
	
	private PopupMenu customPopup = null;
	/**
	 * File name appended to the temp path in the request-1000 result branch.
	 */
	private String FileName = "";
	
	/**
	 * Reply count from the last 101 response; a value above zero shows the tip bar.
	 */
	private int replyCount = 0;
	/**
	 * Desc text of the last successful 101 response, forwarded as the "ts" extra when the tip bar
	 * is tapped.
	 */
	private String ts_response = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_common_list);
		
		manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Read before init() and before the adapter is built.
		permissionList = OfficeApplication.getInstance().getUserExt().getResOpList();	
		
		initBaiDu();
		
		init();
		
		// navList must be filled before any response arrives, because every response puts it in
		// front of the data and getView compares positions with its size.
		initNavList();
		
		this.findViewById(R.id.common_search_view).setVisibility(View.VISIBLE);

		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		
		// Until this request answers, customList is empty and the list shows no rows.
		listMyCustomer();
	}
	
	@Override
	protected void initNavigatiobar() {
		((TextView)this.findViewById(R.id.txt_navigatiobar_title)).setText("客户");
		
		this.findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		this.findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);

		this.findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		this.findViewById(R.id.imgbtn_navigatiobar_submit).setVisibility(View.VISIBLE);

		
		// Shows the manage button only when some permission entry pairs resource id 18 with
		// operation id 6; a null or non-matching list leaves it hidden.
		if(permissionList!=null){
			for(int i=0; i<permissionList.size(); i++){
				if(permissionList.get(i).getResourceId()==18 && permissionList.get(i).getOperationId()==6){
					this.findViewById(R.id.framelayout_navigatiobar_manage).setVisibility(View.VISIBLE);
					this.findViewById(R.id.btn_navigatiobar_manage).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView)this.findViewById(R.id.lv_common_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
	}
	  
	@Override
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mSwipeListView.setOnItemClickListener(OnCustomListItemClick);
		
		this.findViewById(R.id.ll_common_tip).setOnClickListener(ReplyCountClick);
		this.findViewById(R.id.btn_search_view).setOnClickListener(SearchButtonClick);
		
		this.findViewById(R.id.img_search_clear).setOnClickListener(ClearButtonClick);
		
		((TextView)findViewById(R.id.tv_search_view)).addTextChangedListener(new TextWatcher() {
	         @Override
	         public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
	         
	         }

	         @Override
	         public void onTextChanged(CharSequence s, int start, int before, int count) {
      	        	// The clear icon shows only while the box has text; INVISIBLE rather than GONE
      	        	// keeps its space in the layout.
      	        	if(s.length() > 0){
      	        		findViewById(R.id.img_search_clear).setVisibility(View.VISIBLE);
      	        	}else{
      	        		findViewById(R.id.img_search_clear).setVisibility(View.INVISIBLE);
      	        	}
	         }

	         @Override
	         public void afterTextChanged(Editable s) {
	         }

	     });
        
	}
	
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  switch (requestCode) {
		  // 118 is the CommentListActivity request started from the tip bar; any return reloads
		  // the list, which also refreshes the reply count.
		  case 118:
			  listMyCustomer();
			  break;
		  // 123 returns from CustomerInfoActivity. A result not flagged isDraft reloads the list;
		  // a draft result opens the visit list instead.
		  case 123:
			  if(resultCode == RESULT_OK){
				  Bundle b = data.getExtras();
				  if(b!=null){
					  boolean isDraft = b.getBoolean("isDraft");
					  if(!isDraft){
						  listMyCustomer();
					  }else{
						  Intent i = new Intent(CustomerListActivity.this,CustomerVisitListActivity.class);
						  startActivityForResult(i,60);
					  }
				  }
			  }
			  break;
		  // 126 returns from CustomerAddActivity. The new customer goes in at index
		  // navList.size(), which is 3, directly below the nav rows and ahead of the existing
		  // customers, with no server reload.
		  case 126:
			  if(resultCode == RESULT_OK){
				  Bundle b = data.getExtras();
				  if(b!=null){
					  CustomerDigest data_customerDigest = (CustomerDigest)b.get("customerDigest");
					  if(data_customerDigest!=null){
						  customList.add(navList.size(), data_customerDigest);
						  adapter.notifyDataSetChangedEx(customList);
					  }
				  }
			  }
			  break;
		  // Builds the path under the local temp folder from FileName and passes it to
		  // CustomerAddActivity under request 126, so the added customer comes back through the
		  // branch above.
		  case 1000:
			   if(resultCode == RESULT_OK){
				 String fileName = Constants.url.localPath+"temp/"+FileName;
	    		 BitmapFactory.decodeFile(fileName,BitmapUtil.getBitmapOption(2));
	            	
	    		 Intent i = new Intent(CustomerListActivity.this, CustomerAddActivity.class);
	    		 i.putExtra("fileName", fileName);
	    		 startActivityForResult(i, 126);
			   }
			   break;
		  default:
				break;
		  }
	  }
	
    /**
     * Renders navigation rows, the header and customer rows from the shared customList, choosing
     * the layout by position.
     */
    private class MyBaseAdapter extends ListViewAdapter{
		public MyBaseAdapter(){
			super(customList);
		}
		
		@SuppressLint("InflateParams")
		public View getView(int position, View view, ViewGroup parent){
			ViewHolder holder = null;
			// Each new row inflates all three sub-layouts at once and only changes their
			// visibility afterwards, so any recycled view can serve any position.
			if (view == null) { 
				view = getLayoutInflater().inflate(R.layout.common_listview_item, null); 
		        holder = new ViewHolder(); 
		        
		        holder.view_nav = CustomerListActivity.this.getLayoutInflater().inflate(R.layout.common_listview_nav,null);
		        holder.view_header = CustomerListActivity.this.getLayoutInflater().inflate(R.layout.common_listview_item_header,null);
		        holder.view_item = CustomerListActivity.this.getLayoutInflater().inflate(R.layout.customer_listview_item,null);
		        
		        ((LinearLayout)view).addView(holder.view_nav,0);
		        ((LinearLayout)view).addView(holder.view_header,1);
		        ((LinearLayout)view).addView(holder.view_item,2);
		        
		        holder.tv_header = (TextView)view.findViewById(R.id.tv_commonlist_item_header);
		        holder.tv_nav = (TextView)view.findViewById(R.id.tv_commonlist_item_navname);
		        holder.img_nav = (ImageView)view.findViewById(R.id.img_commonlist_item_logo);
		        holder.view_line = (View)view.findViewById(R.id.view_commonlist_item);
		        
		        holder.tv_name = (TextView)view.findViewById(R.id.tv_custom_listview_item_customername);
		        holder.tv_distance = (TextView)view.findViewById(R.id.tv_custom_listview_item_distance);
		        
		        view.setTag(holder); 
			} else { 
		        holder = (ViewHolder)view.getTag(); 
		    } 
			// With three nav rows, positions 0 and 1 show only a nav row with its divider.
			// Position 2 shows the last nav row with the header below it. Positions from 3 on show
			// customers.
			if(position<navList.size()-1){
				holder.view_nav.setVisibility(View.VISIBLE);
				holder.view_header.setVisibility(View.GONE);
				holder.view_item.setVisibility(View.GONE);
				holder.view_line.setVisibility(View.VISIBLE);
				
				holder.tv_nav.setText(customList.get(position).getName());
				
				holder.img_nav.setVisibility(View.GONE);
			}else if(position==navList.size()-1){
				holder.view_nav.setVisibility(View.VISIBLE);
		        holder.view_header.setVisibility(View.VISIBLE);
		        holder.view_item.setVisibility(View.GONE);
		        holder.view_line.setVisibility(View.GONE);
		        
		        holder.tv_nav.setText(customList.get(position).getName());
		        
		        holder.img_nav.setVisibility(View.GONE);
		        
		        holder.tv_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        int customerCount = 0;
		        // Customers are every row after the nav rows, e.g. 10 rows − 3 = 7; the clamp
		        // keeps the header at 0 if customList is shorter than navList.
		        customerCount = customList.size() - navList.size();
		        holder.tv_header.setText("我跟进的客户 (" + (customerCount>=0?customerCount:0) + ")");
			}else{
				holder.view_nav.setVisibility(View.GONE);
		        holder.view_header.setVisibility(View.GONE);
		        holder.view_item.setVisibility(View.VISIBLE);
		        
		        holder.tv_name.setText(customList.get(position).getName());
		        holder.tv_distance.setVisibility(View.VISIBLE);
		        // Cleared first because the view may be recycled from another customer's row.
		        holder.tv_distance.setText("");
		        // curll stays null until the first location fix, so rows drawn earlier show no
		        // distance; the location listener refreshes the adapter once curll is set.
		        if(curll!=null){
			        // Empty coordinate strings are skipped. Text that is non-empty but unparsable
			        // throws NumberFormatException, which is caught, and the distance text is left
			        // empty.
			        if(!"".equals(customList.get(position).getLongitude()) && !"".equals(customList.get(position).getLatitude())){
			        	try {
							Double distance = 
							GpsUtil.getDistance(Double.parseDouble(customList.get(position).getLongitude()), Double.parseDouble(customList.get(position).getLatitude()), curll.longitude,  curll.latitude);
							// Values of 1000 or more are divided by 1000 and labelled 公里, e.g.
							// 2500.0 gives "2.5公里"; smaller values keep the 米 label, e.g.
							// "850.0米".
							if(distance>=1000){	
								holder.tv_distance.setText(distance/1000  +  "公里");
								
							}else{
								holder.tv_distance.setText(distance+"米");
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
			        }
		        }
			}
			return view;
		}
		
		public final class ViewHolder {
			public View view_nav;
			public TextView tv_nav;
	        public ImageView img_nav;
	        
	        public View view_header;
	        public TextView tv_header;
	        public View view_line;
	        public View view_item;
	        
	        public TextView tv_name;
	        public TextView tv_distance;
	    }
    }
	   
   /**
    * Nav rows carry only a display name. The item click listener recognises them by comparing that
    * name, so these strings must match the ones it checks.
    */
   private void initNavList(){
	   navList.add(new CustomerDigest(0,"我的拜访记录",0,"","",""));
	   navList.add(new CustomerDigest(0,"我可以查看的拜访记录",0,"","",""));
	   navList.add(new CustomerDigest(0,"我可以查看的客户",0,"","",""));
   }
   
   @Override
   public void OnClickNavigationBtn(View view){
	   super.OnClickNavigationBtn(view);
	   // The add button starts CustomerAddActivity under request 126, so its result is inserted
	   // below the nav rows; the manage screen is started without expecting a result.
	   switch(view.getId()){
		   case R.id.framelayout_navigatiobar_submit:
			   Intent i = new Intent(this,CustomerAddActivity.class);  
			   startActivityForResult(i,126);
			   break;
		   case R.id.framelayout_navigatiobar_manage:
			   Intent customerManageItent = new Intent(this,CustomerManageActivity.class);
			   startActivity(customerManageItent);
			   break;
		   default:
			   break;
	   }
   }
   
   private void listMyCustomer(){
	   // Sends no parameters; the reply (id 101) carries both the customers and the badge counts.
	   Map<String,String> params = new HashMap<String,String>();
	   callService(101, params);
   }
   
   private void searchCustomer(){
	   Map<String,String> params = new HashMap<String,String>();
	   // Searches with the trimmed box text and requests only page 1, with up to 500 rows.
	   params.put("param.commonStr", ((TextView)findViewById(R.id.tv_search_view)).getText().toString().trim());
	   params.put("param.pageIndex", "1");	
	   params.put("param.pageSize", "500");	
	   callService(131, params);
   }
   
   @Override
	public void onResponse(int requestId, ExecuteResult response){
		// Stops the refresh spinner for every response before the code is checked.
		mPullRefreshListView.onRefreshComplete();
		// A non-zero code shows the desc as a toast and leaves the current list as it is.
		if(response.getCode() != 0){
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		}else{
			switch(requestId){
				case 101:
					CustomerVisitMerge customerVisitMerge = (CustomerVisitMerge)response.getData();
					
					// The server's list becomes customList itself, and the nav rows are inserted
					// at its front. Nulling backupList drops any search state, so a later clear
					// keeps this fresh list.
					customList = customerVisitMerge.getCustomerList();
					backupList = null;
					customList.addAll(0,navList);
					adapter.notifyDataSetChangedEx(customList);
					
					this.ts_response = response.getDesc();
					
					// A missing reply_customer_visit count is stored as 0 in the application's
					// badge map. Otherwise the value is stored and the application's page badge is
					// rebuilt through BadgeUtils.
					Map<String, Long> visitMap = customerVisitMerge.getBadge();
					if(visitMap.get("reply_customer_visit") == null){
						OfficeApplication.getInstance().getOfficePageBadge().getBadgeMap().put("reply_customer_visit", 0l);
						replyCount = 0;
					}else{
						OfficeApplication.getInstance().getOfficePageBadge().getBadgeMap().put("reply_customer_visit", visitMap.get("reply_customer_visit"));
						
						OfficeApplication.getInstance().setOfficePageBadge(BadgeUtils.getOfficePageBadge(OfficeApplication.getInstance().getOfficePageBadge()));
						replyCount = visitMap.get("reply_customer_visit").intValue();
					}
					
					if(replyCount>0){
						this.findViewById(R.id.ll_common_tip).setVisibility(View.VISIBLE);
						((TextView)this.findViewById(R.id.tv_common_tip)).setText(replyCount + "条新消息");
					}else{
						this.findViewById(R.id.ll_common_tip).setVisibility(View.GONE);
					}
				break;
				case 131:
					// Keeps the list from before the first search so ClearButtonClick can restore it.
					// The search results replace customList behind the same nav rows.
					if(backupList==null)
						backupList = customList;
					// The results get the nav rows in front, as a reload does, so getView's
					// position rules still hold.
					customList = (List<CustomerDigest>)response.getData();
					customList.addAll(0,navList);
					adapter.notifyDataSetChangedEx(customList);
				break;
				default:
					break;
			}
		}
	}
		
	@Override
	public void onErrorResponse(int requestId, VolleyError error){
		// Network errors also stop the spinner and toast the error message; the list is left
		// unchanged.
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	} 
	
	//下拉刷新
	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = 
			new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			// Stamps the pull header with the current date and time before reloading.
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			
			listMyCustomer();
		}
	};
	
	//默认下一级列表的点击事件
	AdapterView.OnItemClickListener OnCustomListItemClick = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			// Shifts the reported position back by one before indexing customList, e.g. a click
			// reported at 1 reads customList[0], the first nav row.
			position--;	
			// Nav rows are recognised by their display name; any other row opens
			// CustomerInfoActivity with its id under request 123.
			if("我的拜访记录".equals(customList.get(position).getName())){
				Intent i = new Intent(CustomerListActivity.this, CustomerVisitListActivity.class);  
			   	startActivityForResult(i,60);
			}else if("我可以查看的拜访记录".equals(customList.get(position).getName())){
				Intent i = new Intent(CustomerListActivity.this, CustomerVisitCheckListActivity.class);  
			   	startActivityForResult(i,63);
			}else if("我可以查看的客户".equals(customList.get(position).getName())){
				Intent i = new Intent(CustomerListActivity.this, CustomerCheckedActivity.class);  
			   	startActivityForResult(i,129);
			}else{
				Bundle b = new Bundle();
				b.putInt("fromActivity", 120);
				b.putInt("customerId", customList.get(position).getId());
				Intent i = new Intent(CustomerListActivity.this,CustomerInfoActivity.class);
				i.putExtras(b);
				startActivityForResult(i,123);
			}
		}
	};
	
	View.OnClickListener SearchButtonClick = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			hideKeyboard();
			// The keyboard is hidden either way, but a search is sent only when the trimmed text
			// is not empty.
			if(!"".equals(((TextView)findViewById(R.id.tv_search_view)).getText().toString().trim()))
			searchCustomer();
		}	
	};
	
	View.OnClickListener ClearButtonClick = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			hideKeyboard();
			((TextView)findViewById(R.id.tv_search_view)).setText("");
			
			// Restores the list from before the search if there is one; otherwise it only
			// refreshes the current list.
			if(backupList!=null) {
				customList = backupList;
				backupList = null;
			}
			adapter.notifyDataSetChangedEx(customList);
		}	
	};
	
	View.OnClickListener ReplyCountClick = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			// Passes the last 101 desc as "ts" and uses request 118 so that returning reloads the
			// list.
			Intent i = new Intent(CustomerListActivity.this, CommentListActivity.class);  
			i.putExtra("ts", ts_response);
		   	startActivityForResult(i, 118);
		}	
	};
	
	
	//////////////////////////////////////////////
	// 百度地图
	//////////////////////
	private boolean isFirstLoc = true;
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Device position from the first location fix; null until then, which getView treats as having
	 * no distance to show.
	 */
	private LatLng curll = null;
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				System.out.println("onReceiveLocation" + location);
				// map view 销毁后不在处理新接收的位置
				if (location == null || mMapView == null){
					return;
				}
				MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				
				// Only the first fix recenters the map, sets curll and refreshes the rows; the
				// client is then stopped, so later fixes are not expected.
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					
					curll = ll;
					adapter.notifyDataSetChanged();
					
					//获取定位一次后结束定位
					mLocClient.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	private void initBaiDu(){
		mMapView = (MapView) this.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this.getApplication());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for updates every 1000 ms, though the listener stops the client after the first
		// fix.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates before the map view is destroyed.
		mLocClient.stop();
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	private void hideKeyboard(){
	    // Skipped when the window's soft input mode is the hidden state; otherwise the keyboard is
	    // hidden only when a view has focus, since its window token is needed.
	    if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
	       if(getCurrentFocus() != null)
	        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
}
