/*
 * Shows a pull-to-refresh list of enterprises near the device. A location listener takes the first
 * fix, stores it in curll, stops the location client and sends the enterprise query; the reply to
 * request 130 becomes enterpriseList with a blank entry at index 0. The adapter draws row 0 as a
 * header with filter pickers, a search box and an ad pager built from the picture list passed in
 * the intent. Every other row is an enterprise card whose buttons carry their row index as a tag.
 * Picker results come back through onActivityResult and set the fields the next query reads, while
 * server calls go out through callService and return by request id in onResponse or
 * onErrorResponse.
 */
package com.oa.controller.act.finding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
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
import com.easemob.chat.EMCursorResult;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.WebViewActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.AdPic4Discovery;
import com.oa.model.data.vo.digest.Enterprise4Discovery;
import com.oa.model.data.vo.digest.EnterpriseQuery4Discovery;
import com.oa.model.data.vo.digest.QueryOption4Discovery;
import com.oa.utils.DensityUtil;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/// <summary>
/// 资源对接列表页面：定位后从服务端查询企业资源并在列表中显示，
/// 列表第一行为筛选条件和广告轮播图。
/// </summary>
public class FindingResourceListActivity extends BaseActivity {
    /// <summary> listview </summary>
    private MyBaseAdapter adapter;
    /// <summary> 主要利用下拉即加载的PullToRefreshSwipeMenuListView </summary>
    private PullToRefreshSwipeMenuListView mPullRefreshListView;
    /// <summary> SwipeMenuListView </summary>
    private SwipeMenuListView mSwipeListView;
       
    /// <summary> 企业列表 </summary>
    private List<Enterprise4Discovery> enterpriseList = new ArrayList<Enterprise4Discovery>();
    /// <summary> 企业查询条件 </summary>
    private EnterpriseQuery4Discovery enterpriseQuery4Discovery = new EnterpriseQuery4Discovery();
    
    /// <summary> 省份名称 </summary>
    private String provinces = "";
    /// <summary> 行业类型 </summary>  
    private List<String> tradeTypeList = new ArrayList<String>();
    /**
     * Holds the picked trade type for display; the query itself sends tradeTypeList, not this
     * field.
     */
    private String tradeType = "";
    /// <summary>关键字 </summary>
    private String keyword = "";
    /// <summary> 商机类型 </summary>
    private List<String> bizTypeList = new ArrayList<String>();
    /**
     * Picked business type, passed back to BizTypeListActivity so the picker can show the current
     * choice; the query sends bizTypeList instead.
     */
    private String bizType = "";
    /**
     * Replaced by the reply to request 127 sent from getQueryOption4Discovery; until then the
     * default instance supplies the business type list handed to the picker.
     */
    private QueryOption4Discovery queryOption4Discovery = new QueryOption4Discovery();
    /// <summary> 查询选项：0全部，1名称，2地址 </summary>
    private int option = 0;
    
    //以下为圆点变量
    private LinearLayout ll_dots;
    /**
     * Taken from the header row's holder each time row 0 is bound, so it stays null until the list
     * first draws that row.
     */
    private ViewPager viewPager;
    private List<View> dots;
    /**
     * Rebuilt by reloadViewPagerData; ScrollTask uses its size both as its guard and as the
     * wrap-around modulus.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();        
    /**
     * Written by ScrollTask on the scheduler thread and by onPageSelected, and read by
     * viewpagerHandler on the main thread.
     */
    private int currentItem = 0;
    private List<EMGroupInfo> groupsList;  
    /**
     * Created in onStart and shut down in onStop, so each visible period gets its own executor.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private String strGroupId;
    /**
     * Group id of the enterprise whose message or group button was tapped last; read by
     * joinIMGroup and by both paths that open the chat after a join.
     */
    private String groupId;
    
         
    /// <summary>整个屏幕的宽度 </summary> 
    private static int deviceWidth;
    
    //以下为一些变量
    /// <summary> 公共群组每页数量 </summary>
    private final int pagesize = 20;
    /// <summary> 公共群组分页的cursor </summary>
    private String cursor;
    /**
     * Set on the UI thread once the fetched page of public groups has been copied into groupsList.
     */
    private boolean isLoaded = false;
    
    //以下为百度定位变量
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    /// <summary> myListener, =新建的MyLocationListenner </summary>
    private MyLocationListenner myListener = new MyLocationListenner();
    /// <summary> curll为当前位置的经纬度 </summary>
    private LatLng curll = null;
    /// <summary> isFirstLoc百度定位，用于第一次定位 </summary>
    private boolean isFirstLoc = true;
    /// <summary> 点赞变量，0：未赞；1：已赞 </summary> 
    private int like = 0;
    /**
     * Index into enterpriseList of the row whose like is being toggled; case 125 in onResponse
     * updates that entry.
     */
    private int selIndex = 0;
    /// <summary> 搜索框被点击的行，用于保持输入焦点 </summary>  
    private int touchedPosition = 0;
    
    /// <summary> 广告图片列表 </summary>     
    private List<AdPic4Discovery.PicUrl> resPicUrlList = new ArrayList<AdPic4Discovery.PicUrl>();
    
    /**
     * Installed as the application's resourceHandler when a join starts. Together with case 301 in
     * onResponse it counts two completion events, and only the second opens the chat: with
     * resultNum reset to 0, the first arrival raises it to 1 and the second sees it above 0.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(resultNum > 0){            	
            	// Cleared before the chat starts so later messages no longer reach this screen.
            	OfficeApplication.getInstance().resourceHandler = null;            	
				Intent intent=new Intent(context,ChatActivity.class);
				// ChatType 1 opens a chat addressed by the group owner's user id; otherwise the
				// intent carries chat type 2 and the group id.
				if(ChatType == 1){
					intent.putExtra("userId", EMGroupManager.getInstance().getGroup(groupId).getOwner());
				}else{
					intent.putExtra("chatType", 2);
		 		    intent.putExtra("groupId", groupId);
				}
				
 		        startActivity(intent);
            }else{
            	resultNum ++;
            }
        }
    };
    
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        
        // Stored statically and used by reloadViewPagerData to size each ad image to the full
        // screen width.
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
        
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
        	// The unchecked cast relies on the caller having put a serializable list of PicUrl
        	// under this key; a missing bundle or null value leaves the empty default list.
        	List<AdPic4Discovery.PicUrl> picList = (List<AdPic4Discovery.PicUrl>)bundle.getSerializable("resPicUrlList");
        	if (picList != null) {
        		resPicUrlList = picList;
        	}
        }        
        // Location starts first because the first fix sends the initial enterprise search;
        // onCreate itself only asks for the query options.
        initBaiDu();
        init();
        //load public groups
        loadPublicGroups();
        getQueryOption4Discovery();
        // mSwipeListView is assigned in bindView, which must have run before this line for
        // setAdapter to work.
        adapter = new MyBaseAdapter();
        mSwipeListView.setAdapter(adapter);
    }    
    
    @Override
    protected void initNavigatiobar() {
        TextView txt_navigatiobar_title = (TextView)findViewById(R.id.txt_navigatiobar_title);
        txt_navigatiobar_title.setText("资源对接");
        findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindView() {
        // The outer view gets the refresh listener and the completion calls, while the inner list
        // from getRefreshableView gets the adapter.
        mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_common_list);
        mSwipeListView = mPullRefreshListView.getRefreshableView();
    }

    @Override
    protected void initListener() {
	    mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
    }
        
    /// <summary> 更新列表 </summary>
    PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>(){
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			// The label is set before searching, so the pull header shows when this refresh
			// started.
			String label = DateUtils.formatDateTime(FindingResourceListActivity.this.context, System.currentTimeMillis(),  
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |  DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			
			// curll stays null until the first fix, and searchResEnterprise2 reads its
			// coordinates, so a refresh only searches once it is set.
			if(curll != null){
				searchResEnterprise2();
			}
		}
    };
    
    OnClickListener ChooseProvinceClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The current province is passed in so the picker can start from it; the answer
			// returns as request code 28.
			bundle.putString("provinces", provinces);
			Intent intent = new Intent(FindingResourceListActivity.this, ProvinceActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 28);
		}
	}; 	
    
    OnClickListener ChooseTradeTypeClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Request code 29 is matched in onActivityResult, which reads tradeType from the
			// returned extras.
			Intent intent = new Intent(FindingResourceListActivity.this, TradeTypeListActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 29);
		}
	};
	
    OnClickListener ChooseBizTypeClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("bizType", bizType);
			bundle.putStringArrayList("bizTypeList", queryOption4Discovery.getBizTypeList());
			Intent intent = new Intent(FindingResourceListActivity.this, BizTypeListActivity.class);
			intent.putExtras(bundle);
			// The picked value returns as request code 30.
			startActivityForResult(intent, 30);
		}
	}; 
	
    OnClickListener ChooseOptionClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			// The tapped view's tag must parse as an int. Values 0, 1 and 2 also recolor the three
			// option labels and icons, while any other value only sets option.
			int curOption = Integer.parseInt(v.getTag().toString());
			option = curOption;
			switch(curOption){
			case 0:
				((TextView)findViewById(R.id.tv_finding_resource_option_all)).setTextColor(getResources().getColor(R.color.navy_blue_color));
				((TextView)findViewById(R.id.tv_finding_resource_option_name)).setTextColor(getResources().getColor(R.color.dark_grey_color));
				((TextView)findViewById(R.id.tv_finding_resource_option_address)).setTextColor(getResources().getColor(R.color.dark_grey_color));
				((ImageView)findViewById(R.id.img_finding_resource_option_all)).setImageResource(R.drawable.icon_finding_checked);
				((ImageView)findViewById(R.id.img_finding_resource_option_name)).setImageResource(R.drawable.icon_finding_nochecked);
				((ImageView)findViewById(R.id.img_finding_resource_option_address)).setImageResource(R.drawable.icon_finding_nochecked);
				break;
			case 1:
				((TextView)findViewById(R.id.tv_finding_resource_option_all)).setTextColor(getResources().getColor(R.color.dark_grey_color));
				((TextView)findViewById(R.id.tv_finding_resource_option_name)).setTextColor(getResources().getColor(R.color.navy_blue_color));
				((TextView)findViewById(R.id.tv_finding_resource_option_address)).setTextColor(getResources().getColor(R.color.dark_grey_color));
				((ImageView)findViewById(R.id.img_finding_resource_option_all)).setImageResource(R.drawable.icon_finding_nochecked);
				((ImageView)findViewById(R.id.img_finding_resource_option_name)).setImageResource(R.drawable.icon_finding_checked);
				((ImageView)findViewById(R.id.img_finding_resource_option_address)).setImageResource(R.drawable.icon_finding_nochecked);
				break;
			case 2:
				((TextView)findViewById(R.id.tv_finding_resource_option_all)).setTextColor(getResources().getColor(R.color.dark_grey_color));
				((TextView)findViewById(R.id.tv_finding_resource_option_name)).setTextColor(getResources().getColor(R.color.dark_grey_color));
				((TextView)findViewById(R.id.tv_finding_resource_option_address)).setTextColor(getResources().getColor(R.color.navy_blue_color));
				((ImageView)findViewById(R.id.img_finding_resource_option_all)).setImageResource(R.drawable.icon_finding_nochecked);
				((ImageView)findViewById(R.id.img_finding_resource_option_name)).setImageResource(R.drawable.icon_finding_nochecked);
				((ImageView)findViewById(R.id.img_finding_resource_option_address)).setImageResource(R.drawable.icon_finding_checked);
				break;
			}
		}
	}; 
    
    
    
    OnClickListener QueryEnterpriseClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			hideSoftKeyboard();
			// keyword keeps the text from the last button press, and a pull refresh reuses it
			// without reading the box again.
			keyword = ((TextView)findViewById(R.id.query_finding_resource)).getText().toString();
			searchResEnterprise2();
		} 
	}; 
	
	OnClickListener PhoneClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			// The tag holds the list position, which indexes enterpriseList directly because index
			// 0 is the header placeholder.
			int position = Integer.parseInt(v.getTag().toString());
			String phone = enterpriseList.get(position).getTel();
			// The empty-string test is null-safe by itself and the null test then rules out a
			// missing number. ACTION_CALL places the call at once rather than opening the dialer.
			if(!"".equals(phone) && phone != null){
			    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
	            startActivity(intent);
	        }
		}
	}; 
	
	OnClickListener MsgClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			Enterprise4Discovery e4 = enterpriseList.get(position);	
			// groupId is stored before the lookup because the join request and the later chat
			// launch read the field rather than e4.
			groupId = e4.getGroupid();
			EMGroup group = EMGroupManager.getInstance().getGroup(e4.getGroupid());
			// A group not known locally is joined through the server first. resultNum is reset so
			// the next two completion events count from zero, and ChatType 1 makes the chat open
			// with the owner.
			if(group == null){
				resultNum = 0;
				OfficeApplication.getInstance().resourceHandler = handler;
				ChatType = 1;
				joinIMGroup();
			}else{
				// A group already known locally opens a chat addressed by its owner's user id
				// straight away.
				Intent intent=new Intent(context, ChatActivity.class);
				intent.putExtra("userId", group.getOwner());
		 		startActivity(intent);
			}
		}
	};
	
	/**
	 * Counts join completion events from the handler and from request 301; reset to 0 when each
	 * join starts.
	 */
	private int resultNum;
	
	/**
	 * Chooses how the chat opens after a join: 1 by owner user id, 2 as a group chat. Set by
	 * MsgClick and GroupClick before joinIMGroup.
	 */
	private int ChatType = 2;
	OnClickListener GroupClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			Enterprise4Discovery e4 = enterpriseList.get(position);	
			groupId = e4.getGroupid();
			EMGroup group = EMGroupManager.getInstance().getGroup(e4.getGroupid());
			// Same join flow as MsgClick, but ChatType 2 makes the chat open on the group itself.
			if(group == null){
				resultNum = 0;
				OfficeApplication.getInstance().resourceHandler = handler;
				ChatType = 2;
				joinIMGroup();
			}else{
			    Intent intent=new Intent(context,ChatActivity.class);
			    intent.putExtra("chatType", 2);
			    intent.putExtra("groupId", groupId);
			    startActivity(intent); 
			}
		}
	};
	
	OnClickListener DownLoadClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());	
			// The page address is built from the enterprise id and shown in WebViewActivity under
			// the given title.
			String realPath = "http://api.oaserver.example/oaPlat/wv/EnterpriseWeiWeb?param.refId=" + enterpriseList.get(position).getId();	
			Bundle bundle = new Bundle();
			bundle.putString("realPath", realPath);
			bundle.putString("title", "微站/微店");	 
			Intent it = new Intent(FindingResourceListActivity.this, WebViewActivity.class);		
			it.putExtras(bundle);						
			startActivity(it);
		}
	};
	
	OnClickListener LikeClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());	
			// The current like state is kept in the field so that case 125 in onResponse knows
			// which way to flip it once the server replies. For example, like 0 sends status 1,
			// and on success the row becomes liked and its count rises by one.
			like = enterpriseList.get(position).getLike();
			selIndex = position;
			if(like == 0){
				upEnterprise(enterpriseList.get(position).getId(), 1);
			}else{
				upEnterprise(enterpriseList.get(position).getId(), 0);
			}			
		}
	};
	
	OnClickListener EnterpriseClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());	
			// Same WebViewActivity launch as DownLoadClick, but with the intro page for the
			// enterprise id.
			String realPath = "http://api.oaserver.example/oaPlat/wv/EnterpriseIntro?param.refId=" + enterpriseList.get(position).getId();
			Bundle bundle = new Bundle();
			bundle.putString("realPath", realPath);
			bundle.putString("title", "企业简介");	
			Intent it = new Intent(FindingResourceListActivity.this, WebViewActivity.class);		
			it.putExtras(bundle);						
			startActivity(it);
		}
	};
    
    
    
    
    
    
    
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 28:
            	// Only RESULT_OK with data changes the filter, so cancelling keeps the old
            	// province and label. The new value is used by the next search and is not sent
            	// here.
            	if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    provinces = bundle.getString("provinces");
                    ((TextView)findViewById(R.id.tv_finding_resource_province)).setText(provinces);
                }
                
            	break;
            case 29:
            	if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    // The new trade type replaces the previous one in tradeTypeList, matching
                    // tradeType and the label.
                    tradeType = bundle.getString("tradeType");                    
                    tradeTypeList.clear();
                    tradeTypeList.add(tradeType);
                    ((TextView)findViewById(R.id.tv_finding_resource_tradetype)).setText(tradeType);
                }
            	break;
            case 30:
            	if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    // As with trade type, the single-element list is what the query sends, and the
                    // string only feeds the label and the picker.
                    bizType = bundle.getString("bizType");
                    
                    bizTypeList.clear();
                    bizTypeList.add(bizType);
                    ((TextView)findViewById(R.id.tv_finding_resource_biztype)).setText(bizType);
                }
                
            	break;
            case 300:
            	// Opens a group chat for strGroupId when the started screen reports success.
            	if(resultCode == RESULT_OK){            	
					Intent intent=new Intent(context,ChatActivity.class);
					intent.putExtra("chatType", 2);
		 		    intent.putExtra("groupId", strGroupId);
		 		    startActivity(intent);            	
	            }
            	break;
            default:
                break;
        }
    }
    
    /// <summary> 暂时没有数据时显示的内容 </summary>
    private void setListEmptyView() {
        // Builds a centered placeholder label that starts hidden and registers it as the list's
        // empty view.
        TextView emptyView = new TextView(this);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        emptyView.setTextColor(getResources().getColor(R.color.gray_time));
        emptyView.setText("暂无");
        // The 18 sp size is converted to pixels because the size unit given is COMPLEX_UNIT_PX.
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(getApplicationContext(), 18));
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) mPullRefreshListView.getParent()).addView(emptyView);
        // The label is added to the list's parent first, so it has a place in the layout in which
        // to appear.
        mPullRefreshListView.setEmptyView(emptyView);
    }      
    
    private void loadPublicGroups() {
        // The server call runs on a new thread. The result and the error toast are posted back
        // with runOnUiThread because groupsList and toasts belong to the main thread.
        new Thread(new Runnable(){
            public void run(){
                try {
                    // Fetches one page of at most pagesize, that is 20, public groups, starting
                    // from cursor.
                    EMCursorResult<EMGroupInfo> result = EMGroupManager.getInstance().getPublicGroupsFromServer(pagesize, cursor);
                    final List<EMGroupInfo> returnGroups = result.getData();
                    
                    runOnUiThread(new Runnable(){
                        public void run(){
                            // A fresh list replaces groupsList, so it holds only the page from
                            // this load.
                            groupsList = new ArrayList<EMGroupInfo>();
                            
                            groupsList.addAll(returnGroups);
                            isLoaded = true;
                        }
                    });
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable(){
                        public void run(){
                            Toast.makeText(context, "加载数据失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
    
    /// <summary> 查询资源企业 </summary>
    private void searchResEnterprise2() {
        //调用服务端函数
    	enterpriseQuery4Discovery.setProvince(provinces);
		// tradeTypeList and bizTypeList hold only the last type chosen in onActivityResult,
		// matching the labels.
		enterpriseQuery4Discovery.setTradeTypeList(tradeTypeList);
		enterpriseQuery4Discovery.setBizTypeList(bizTypeList);
		// Reads curll without a check, so callers need a location fix first. The refresh listener
		// checks for it, and the location listener calls this only after setting curll.
		enterpriseQuery4Discovery.setLatitude(curll.latitude);
		enterpriseQuery4Discovery.setLongitude(curll.longitude);
		enterpriseQuery4Discovery.setKeyword(keyword);
		// Each search asks for page 1 with up to 500 results and no sort key, so one reply
		// replaces the whole list instead of paging.
		enterpriseQuery4Discovery.setOrderby("");
		enterpriseQuery4Discovery.setOption(option);
		enterpriseQuery4Discovery.setPageIndex(1);	
		enterpriseQuery4Discovery.setPageSize(500);
		// The query object is serialized to a single JSON string sent as one form parameter; the
		// reply returns in onResponse as request 130.
		String strQuery = JSONArray.toJSONString(enterpriseQuery4Discovery);
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.commonStr", strQuery);		
		callService(130,  params);
    }
    
    private void joinIMGroup(){
    	Map<String, String> params = new HashMap<String, String>();
        // Sends the group id and the current user's id; the reply returns as request 301.
        params.put("param.commonStr", groupId);
        params.put("param.refId", "" + OfficeApplication.getInstance().getUserExt().getUser().getId());         
        callService(301, params );
    }
    
    /// <summary> 点赞操作 </summary>
    private void upEnterprise(int EnterpriseId, int zanStatus) {
        Map<String, String> params = new HashMap<String, String>();
        // zanStatus 1 likes and 0 unlikes; LikeClick picks the value from the row's current state.
        params.put("param.refId", EnterpriseId + "");
        params.put("param.commonInt", zanStatus + "");
        callService( 125, params );        
    }
    
    /// <summary> 获取查询选项 </summary>
    private void getQueryOption4Discovery() {   
        // Sent without parameters; the reply is stored in queryOption4Discovery.
        Map<String, String> params = new HashMap<String, String>();        
        callService( 127, params );
    }
      
    @Override
    public void onResponse(int requestId, ExecuteResult response) {
        // Runs for every reply, failures included, so the pull header stops whenever the server
        // answers.
        mPullRefreshListView.onRefreshComplete();
        // A negative code is shown as a toast and ends processing, leaving the list and like state
        // unchanged.
        if (response.getCode() < 0) {
            Toast.makeText(getApplicationContext(), response.getDesc() , Toast.LENGTH_SHORT).show();
            return;
        }
        switch (requestId){
        	case 130:
        		// The server list replaces enterpriseList, and a blank entry goes in at 0 so
        		// positions line up with the header row in getView. For example, three results
        		// give four rows, with the enterprises at positions 1 to 3.
        		enterpriseList = (List<Enterprise4Discovery>) response.getData();
        		enterpriseList.add(0, new Enterprise4Discovery());
        		adapter.notifyDataSetChangedEx(enterpriseList);
        		break;         
            case 127:
            	queryOption4Discovery = (QueryOption4Discovery) response.getData();
            	break;
            case 125:
            	// like still holds the state read in LikeClick, so 0 means a like was just sent.
            	// For example, a count of 7 becomes 8 and the row shows as liked.
            	if( like == 0){//点赞
            		like = 1;
            		enterpriseList.get(selIndex).setLike(like);
            		enterpriseList.get(selIndex).setClick(enterpriseList.get(selIndex).getClick()+1);
            	}else{//取消赞
            		like = 0;
            		enterpriseList.get(selIndex).setLike(like);
            		enterpriseList.get(selIndex).setClick(enterpriseList.get(selIndex).getClick()-1);
            	}   
            	adapter.notifyDataSetChangedEx(enterpriseList);
            	break;
            case 301:
            	// Mirrors handler: this reply and the handler message each count once, and
            	// whichever comes second opens the chat and clears resourceHandler.
            	if(resultNum > 0){            	
    				Intent intent=new Intent(context,ChatActivity.class);
    				if(ChatType == 1){
    					intent.putExtra("userId", EMGroupManager.getInstance().getGroup(groupId).getOwner());
    				}else{
    					intent.putExtra("chatType", 2);
    		 		    intent.putExtra("groupId", groupId);
    				}   		 		
     		        startActivity(intent);     
     		        OfficeApplication.getInstance().resourceHandler = null;
                }else{
                	resultNum ++;
                }
                break;           
            default:
                break;
        }
    }
    
    @Override
    public void onErrorResponse(int requestId, VolleyError error) {
    	// The error path also ends the pull refresh and shows the library's message.
    	mPullRefreshListView.onRefreshComplete();
        Toast.makeText(getApplicationContext(), error.getMessage() , Toast.LENGTH_SHORT).show();
    }
    
    private void initBaiDu(){
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Enables the my-location layer so that setMyLocationData in the listener shows a marker.
        mBaiduMap.setMyLocationEnabled(true); 
        // 定位初始化
        mLocClient = new LocationClient(getApplication());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        // Requests an update every 1000 ms, but the listener stops the client after the first fix.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        
        //开始请求位置
        mLocClient.requestLocation();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();        
        // The client is stopped here as well, for the case where no fix arrived before the screen
        // closed.
        mLocClient.stop();
        mMapView.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();        
        // The map view is forwarded the activity's resume and pause so it follows the activity
        // lifecycle.
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();        
        mMapView.onPause();
    }
    
    
    
    @Override
    protected void onStart() {   
        // A new executor is made on every start because onStop shuts the previous one down, and a
        // shut-down executor cannot be restarted. ScrollTask first runs after 1 second and then
        // every 5 seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 每隔5秒钟切换一张图片
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
         
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //停止轮播并清除handler
        scheduledExecutorService.shutdown();
        // Clearing resourceHandler keeps a join that completes while the screen is hidden from
        // reaching this screen's handler.
        OfficeApplication.getInstance().resourceHandler = null;
    }
    
    /**
     * Loads one image URL into the view through a Volley ImageLoader on the shared request queue,
     * showing a white 1x1 drawable while loading and on error. The LruCache is made for each call
     * and holds up to 20 entries, counted one per bitmap because sizeOf is not overridden.
     */
    private void loadImageByVolley(ImageView mImageView, final String ImageUrl) {
        // 使用内部类，实现ImageCache接口。完成内存缓存的操作
        final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
        ImageCache imageCache = new ImageCache() {
            @Override
            public void putBitmap(String key, Bitmap value) {
                // 存入缓存
                lruCache.put(key, value);
            }

            @Override
            public Bitmap getBitmap(String key) {
                // 取出缓存
                return lruCache.get(key);
            }

        };
        
        // httpService.requestQueue is the queue inherited from the base activity, and the loader
        // adds its request there.
        ImageLoader imageLoader = new ImageLoader(httpService.requestQueue, imageCache);
        ImageListener listener = ImageLoader.getImageListener(mImageView,   
                R.drawable.white_1x1, R.drawable.white_1x1);        
        imageLoader.get(ImageUrl, listener);
    }
        
    /**
     * Rebuilds the ad pager from resPicUrlList each time the header row is bound, creating new
     * image views, new dots and a new adapter.
     */
    private void reloadViewPagerData(){  
    	// Resets the dot tracker to 0 because the rebuilt dots start with the first one selected.
    	pageChangeListener.setOldPosition(0);
        ImageView imageView;
        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<View>();            
        
        for (int i = 0; i < resPicUrlList.size(); i++) {
            imageView = new ImageView(context);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            // Height is the width divided by 1.75, truncated to an int; a 1080-pixel screen gives
            // 617-pixel-high images.
            LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(deviceWidth, (int)(deviceWidth/1.75));
            imageView.setLayoutParams(imgvwDimens);
            // The index tag lets OnAdImageClick find the matching link.
            imageView.setTag(i);
            imageView.setOnClickListener(OnAdImageClick);
            imageViews.add(imageView);
            
            // Picture paths are relative and are joined to the server base before loading.
            String url = "http://api.oaserver.example/oaPlat/" + resPicUrlList.get(i).getPic();  
            loadImageByVolley(imageView, url);
        }     
              
        // The old dots are removed so that repeated binds of row 0 do not pile up duplicates.
        ll_dots.removeAllViews();
        for (int i = 0; i < resPicUrlList.size(); i++) {
            // Dots are 12 by 12 raw pixels, with no density scaling.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(12, 12);
            View view = new View(context);
            view.setLayoutParams(lp);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.icon_circle_selected);
            } else {
                view.setBackgroundResource(R.drawable.icon_circle_unselected);
            }
            ll_dots.addView(view);
            dots.add(view);
        }
        // A new adapter makes the pager read the new imageViews list.
        viewPager.setAdapter(new MyAdapter());
    }
    
    /** 
     * 方法名：hideSoftKeyboard 
     * 作用：隐藏虚拟键盘 
     */  
    @Override
    public void hideSoftKeyboard()  
    {  
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);  
        // isActive with no argument reports whether any view is active for the input method, and
        // the hide call then needs a focused view for its window token.
        if (imm.isActive())  
        {  
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0 ); 
        }  
    }  
    
    /**
     * Binds enterpriseList rows, drawing position 0 as the header placeholder and every other
     * position as an enterprise card.
     */
    private class MyBaseAdapter extends ListViewAdapter {
    	MyBaseAdapter() {
    		// Passes the initial list to the base adapter; later lists are handed over through
    		// notifyDataSetChangedEx.
    		super(enterpriseList);
        }
    	
    	/// <summary>
    	/// 从list里通过getview内的position来显示数据，第0行为筛选条件和广告图
    	/// </summary>
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            
            ViewHolder holder;   
            
            if (convertView == null) {                 
                // Each new row holds both the header and the card layout and switches their
                // visibility, so a recycled view can serve any position.
                convertView = LayoutInflater.from(context).inflate(R.layout.common_listview_item, null);     
                holder = new ViewHolder();          
                
                holder.view_default =  getLayoutInflater().inflate(R.layout.finding_resource_listview_default, null);
                holder.view_resource =  getLayoutInflater().inflate(R.layout.finding_resource_listview_item, null);
                ((LinearLayout)convertView).addView(holder.view_default, 0);
                ((LinearLayout)convertView).addView(holder.view_resource, 1);
                
                holder.ll_province = convertView.findViewById(R.id.ll_finding_resource_province);
                holder.ll_tradeType = convertView.findViewById(R.id.rl_finding_resource_tradetype);
                holder.ll_biztype = convertView.findViewById(R.id.ll_finding_resource_loc);
                holder.tv_search = (EditText) convertView.findViewById(R.id.query_finding_resource);
                holder.btnSearch = (Button) convertView.findViewById(R.id.btn_query_finding_resource);              
                holder.viewPager = (ViewPager)convertView.findViewById(R.id.vp_finding_resource_ad);
                holder.ll_dots = (LinearLayout)convertView.findViewById(R.id.ll_finding_resource_dots);
                
                //选项
                holder.ll_option_all = convertView.findViewById(R.id.ll_finding_resource_option_all);
                holder.ll_option_name  = convertView.findViewById(R.id.rl_finding_resource_option_name );
                holder.ll_option_address = convertView.findViewById(R.id.ll_finding_resource_option_address);
                
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_resource_item_name);  
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_resource_item_address);  
                holder.tv_business = (TextView) convertView.findViewById(R.id.tv_resource_item_business);  
                holder.iv_like = (ImageView) convertView.findViewById(R.id.img_resource_item_like);
                holder.tv_like = (TextView) convertView.findViewById(R.id.tv_resource_item_like_content);
                holder.ll_download = (LinearLayout) convertView.findViewById(R.id.ll_resource_item_download);
                holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_resource_item_like);
                holder.ll_enterprise = (LinearLayout) convertView.findViewById(R.id.ll_resource_item_enterprise);               
                
                
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_resource_item_phone);
                // setBounds is needed because setCompoundDrawables draws using the drawable's own
                // bounds; the icons are 16 dp square with 5 dp padding.
                Drawable phoneDrawable = getResources().getDrawable(R.drawable.finding_phone_blue_selector);
                phoneDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 16), DensityUtil.dip2px(context, 16));
                holder.tv_phone.setCompoundDrawables(phoneDrawable, null, null, null); 
                holder.tv_phone.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
                
                holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_resource_item_msg);                
                Drawable msgDrawable = getResources().getDrawable(R.drawable.finding_msg_blue_selector);
                msgDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 16), DensityUtil.dip2px(context, 16));
                holder.tv_msg.setCompoundDrawables(msgDrawable, null, null, null); 
                holder.tv_msg.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
                
                holder.tv_group = (TextView) convertView.findViewById(R.id.tv_resource_item_group);                
                Drawable groupDrawable = getResources().getDrawable(R.drawable.finding_group_blue_selector);
                groupDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 16), DensityUtil.dip2px(context, 16));
                holder.tv_group.setCompoundDrawables(groupDrawable, null, null, null); 
                holder.tv_group.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
                
                convertView.setTag(holder);
               
            } else {
                holder = (ViewHolder) convertView.getTag();
            }               
            
            // Binding row 0 stores its pager and dot container in the activity fields and rebuilds
            // the ad pager, so ScrollTask drives whichever header view was bound last.
            if (position == 0) {
            	ll_dots = holder.ll_dots;
            	viewPager = holder.viewPager;
            	reloadViewPagerData();
            	
            	holder.view_default.setVisibility(View.VISIBLE);
                holder.view_resource.setVisibility(View.GONE);
                holder.ll_province.setOnClickListener(ChooseProvinceClick);
                holder.ll_tradeType.setOnClickListener(ChooseTradeTypeClick);
                holder.ll_biztype.setOnClickListener(ChooseBizTypeClick);
                holder.btnSearch.setOnClickListener(QueryEnterpriseClick);
                
                holder.ll_option_all.setOnClickListener(ChooseOptionClick);
                holder.ll_option_name.setOnClickListener(ChooseOptionClick);
                holder.ll_option_address.setOnClickListener(ChooseOptionClick);

                // 获取焦点 
                holder.tv_search.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							touchedPosition = position;
						}
						// Returning false lets the edit text still handle the touch itself and
						// take focus.
						return false;
					}
				});
                
                if (touchedPosition == position) {
                    // 如果当前的行就使我们刚才点击的那行，那么我们就让他获取焦点，这样输入框就不会失去焦点了。
                	holder.tv_search.requestFocus();
                    holder.tv_search.setSelection(holder.tv_search.getText().length()); // 重新设置光标位置，设置到当前文本最后
                } else {
                    //如果不是，就清除焦点  
                	holder.tv_search.clearFocus();
                }
            } else {
            	holder.view_default.setVisibility(View.GONE);
                holder.view_resource.setVisibility(View.VISIBLE);
                // Each card reads enterpriseList at its position, and the click handlers below
                // read the same index back from the tags.
                holder.tv_name.setText(enterpriseList.get(position).getName());
                holder.tv_business.setText(enterpriseList.get(position).getMajorBiz());
                holder.tv_address.setText(enterpriseList.get(position).getAddress());
                holder.tv_like.setText("赞" + enterpriseList.get(position).getClick());
                // A like value of 0 shows the unliked icon; any other value shows liked.
                if (enterpriseList.get(position).getLike() == 0){
                	holder.iv_like.setImageResource(R.drawable.icon_like_unselected_white);
                }else{
                	holder.iv_like.setImageResource(R.drawable.icon_like_selected_yellow);
                }
                // Tags and listeners are set on every bind because a recycled view may have been
                // showing another position.
                holder.tv_phone.setTag(position); 
                holder.tv_phone.setOnClickListener(PhoneClick);
                
                holder.tv_msg.setTag(position); 
                holder.tv_msg.setOnClickListener(MsgClick);
                
                holder.tv_group.setTag(position); 
                holder.tv_group.setOnClickListener(GroupClick);
                
                holder.ll_download.setTag(position); 
                holder.ll_download.setOnClickListener(DownLoadClick);
                
                holder.ll_like.setTag(position); 
                holder.ll_like.setOnClickListener(LikeClick);
                
                holder.ll_enterprise.setTag(position); 
                holder.ll_enterprise.setOnClickListener(EnterpriseClick);

                
            }          

            

            return convertView;
        }
    
        /**
         * Holds the views of both layouts; header fields are used only on row 0 and card fields
         * only on the other rows.
         */
        public final class ViewHolder {
        	public EditText tv_search;
            public ImageView iv_like;
            public TextView  tv_business, tv_name, tv_address, tv_like, tv_phone, tv_msg, tv_group;
            public View ll_biztype, ll_tradeType, ll_option_all, ll_option_name, ll_option_address, ll_province, view_default, view_resource;
            public Button btnSearch;
            public LinearLayout ll_dots, ll_download, ll_like, ll_enterprise;
            public ViewPager viewPager;
        }
    }
    
    /// <summary> 自定义的GPS定位的listen </summary>
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Exceptions are printed and swallowed, so a failure in one callback does not
            // propagate to the location client.
            try {
                System.out.println("onReceiveLocation" + location);
                // map view 销毁后不在处理新接收的位置
                if (location == null || mMapView == null)
                    return;
                // Direction is fixed at 100 degrees; only position and accuracy come from the fix.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 方向信息，顺时针0-360
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                // Only the first fix centers the map, stores curll, stops the client and sends the
                // first search. Any later callback only moves the location marker.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                    curll = ll;
                    mLocClient.stop();

                    searchResEnterprise2();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    
    ////////////////////////////以下是圆点ViewPager///////////////////////////////
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the current imageViews list, and a new adapter is set
            // whenever that list is replaced.
            return imageViews.size();
        }

        /**
         * Pages are the prebuilt image views, and each view is itself the key returned to the
         * pager.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(imageViews.get(arg1));
            return imageViews.get(arg1);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity comparison is enough because instantiateItem returns the view it added.
            return arg0 == arg1;
        }
    }
    
    /**
     * Runs on the scheduler thread. With 3 images, currentItem 2 becomes (2+1)%3 = 0 and wraps to
     * the first image. The pager is changed only through viewpagerHandler on the main thread.
     */
    private class ScrollTask implements Runnable {
        public void run() {
			// imageViews becomes non-empty only in reloadViewPagerData, which sets viewPager
			// beforehand, so the lock object exists when used.
			if(imageViews.size() > 0){
				synchronized (viewPager) {
			        currentItem = (currentItem + 1) % imageViews.size();
			        viewpagerHandler.obtainMessage().sendToTarget();
			    }
			}
        }
    }
    
    /**
     * Moves the selected dot from oldPosition to the newly selected page and records that page in
     * currentItem.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
    	private int oldPosition = 0;
        public void onPageSelected(int position) {
        	// An index outside dots is caught and printed, leaving the dots unchanged.
        	try {
				currentItem = position;
	            dots.get(oldPosition).setBackgroundResource(R.drawable.icon_circle_unselected);
	            dots.get(position).setBackgroundResource(R.drawable.icon_circle_selected);
	            oldPosition = position;
        	}catch (Exception e) {
                e.printStackTrace();
            }
        }
		public void setOldPosition(int oldPosition) {
			this.oldPosition = oldPosition;
		}
		
        
        

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    }
    
    /**
     * Created on the main thread, so it runs there and applies the index that ScrollTask computed.
     */
    private Handler viewpagerHandler = new Handler() {
        // handler接收到消息后就会执行此方法
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };
    
    /**
     * Its oldPosition is reset to 0 by reloadViewPagerData.
     */
    private MyPageChangeListener pageChangeListener = new MyPageChangeListener();
    
    private OnClickListener OnAdImageClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			// The tag is the image's index, so the link comes from the same resPicUrlList entry
			// that supplied the picture.
			int position = Integer.parseInt(v.getTag().toString());
			String realPath = resPicUrlList.get(position).getUrl();
			Bundle bundle = new Bundle();
			bundle.putString("realPath", realPath);
			bundle.putString("title", "发现");	 
			Intent it = new Intent(FindingResourceListActivity.this, WebViewActivity.class);		
			it.putExtras(bundle);						
			startActivity(it);
		}
	};
    
    
}
