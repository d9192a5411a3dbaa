/*
 * Lists business posts of one of two kinds, new products or partnership requests, chosen by the
 * "findingIssueType" extra, with filters for province and a type, and lets the user like, comment,
 * view images, open cards and links, and join a post's IM group. Requests go out through
 * callService with numeric ids (138 search, 139 reply, 141 like, 301 join group), and onResponse
 * routes each result by that id to update the shared list and refresh the adapter. Position-based
 * fields (curPosition, replyPosition, groupId) are recorded by a click and read later when the
 * matching response arrives, so one click must finish before the next. Picker screens return
 * filter values through onActivityResult; they only apply when a search runs again.
 */
package com.oa.controller.act.finding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.easemob.chat.EMCursorResult;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.WebViewActivity;
import com.oa.controller.act.photoview.ImagePagerActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.BizMomentsDetail;
import com.oa.model.data.vo.digest.BizMomentsQuery;
import com.oa.model.data.vo.digest.BizMomentsReplyDetail;
import com.oa.model.data.vo.digest.ImageSet;
import com.oa.utils.DensityUtil;
import com.oa.view.FlowLayout;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewProductActivity extends BaseActivity{
	
	private int findingIssueType = 0;//0,新品秀；1，找合作
	//---------------------------------控件-----------------------------------------//
	private InputMethodManager manager;
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	private LinearLayout editsendLayout;
	private EditText editsendtext;
	private Button btnSendMsg;
	
	public TextView btn_search;
	public View ll_province;
	public View ll_productType;
	public TextView tv_productType;
	
	/**
	 * Screen width in px and dp, and the derived tile sizes used by the adapter to lay out three
	 * image tiles per row.
	 */
	private int deviceWidth_px = 0;
	private int deviceWidth_dp = 0;
	/**
	 * Tile width: the dp screen width minus 14, split three ways by integer division; e.g. 360dp
	 * gives 346/3 = 115dp per tile and 109dp for the image inside it.
	 */
	private int layoutWidth_dp = 0;
	private int imgWidth_dp = 0;
	
	
	//-----------------------------------找新品-----------------------------------------//
	private BizMomentsQuery bizMomentsQuery = new BizMomentsQuery();
	/**
	 * Filter values; an empty string means no filter and is left out of the query lists built in
	 * searchBizMoments.
	 */
	private String provinces = "";
	private List<String> productTypeList = null;
	private String productType = "";

	private List<String> tradeTypeList = null;
	private String tradeType = "";
	/**
	 * Data behind the list; onResponse for a search swaps in a new list, so everything that
	 * indexes by row position reads this field at click time.
	 */
	private List<BizMomentsDetail> bizMomentsDetailList = new ArrayList<BizMomentsDetail>();
	private MyBaseAdapter adapter;
	/**
	 * Post being replied to, set by CommentClick and cleared when the comment bar closes;
	 * replyBizMoments reads it, so a send needs a prior comment tap.
	 */
	private BizMomentsDetail bizMomentsDetail = null;
	/**
	 * Reply built for the pending request, kept so the reply response can give it an id and append
	 * it to the row.
	 */
	private BizMomentsReplyDetail bizMomentsReplyDetail = null;
	private int curPosition = 0;
	private int replyPosition = 0;
	/**
	 * Like state of the row at curPosition, read before the like request and flipped when it
	 * succeeds.
	 */
	private int isLike = 0;
	//---------------------------------事件-------------------------------------------//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finding_product);

		// Tile sizes are computed before the adapter is created because getView reads them for
		// every row.
		deviceWidth_px = DensityUtil.getScreenWidth(context);
		deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		layoutWidth_dp = (deviceWidth_dp-14)/3;
		imgWidth_dp = layoutWidth_dp-6;
		
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The issue type must be read before init(), since the title and the type label are chosen
		// from it.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			findingIssueType = bundle.getInt("findingIssueType");
		}
		
		init(); //初始化数据，注册点击事件等。
		loadPublicGroups(); //加载IM群
		adapter = new MyBaseAdapter();
		// mSwipeListView is assigned only in bindView, so it must have been bound by init() before
		// the adapter is set here.
		mSwipeListView.setAdapter(adapter);
		// The first search is started with all filters empty.
		searchBizMoments();
	}
	
	@Override
	protected void initNavigatiobar() {
		// Type 0 shows the new-product title, any other value the partnership title.
		if (findingIssueType == 0) {
			((TextView)findViewById(R.id.txt_navigatiobar_title)).setText("新品秀");
		} else {
			((TextView)findViewById(R.id.txt_navigatiobar_title)).setText("找合作");
		}
		
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.btn_navigatiobar_submit)).setText("我的");
	}

	@Override
	protected void bindView() {
		//---------------------------------------------------------------
		mPullRefreshListView  = (PullToRefreshSwipeMenuListView)findViewById(R.id.lv_finding_product_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
		editsendLayout = (LinearLayout) findViewById(R.id.ll_finding_product_edittext);
		editsendtext = (EditText) findViewById(R.id.tv_finding_product_sendmessage);
		btnSendMsg = (Button) findViewById(R.id.btn_finding_product_send);
		findViewById(R.id.finding_product_searchview).setVisibility(View.VISIBLE);
		ll_province=(LinearLayout)findViewById(R.id.ll_finding_product_province);
		ll_productType=(RelativeLayout)findViewById(R.id.rl_finding_product_producttype);
		tv_productType=(TextView)findViewById(R.id.tv_finding_product_producttype);
		btn_search=(TextView)findViewById(R.id.btn_query_finding_product);
		
		//-------------------------------------------------------------------------------
		if (findingIssueType == 0) {//新品秀
			// The type filter label depends on the mode: a business category for new products, an
			// industry for partnerships.
			tv_productType.setText("商业类别");
		} else {//找合作
			tv_productType.setText("行业");
		}
	}

	@Override
	protected void initListener() {
		
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);//刷新监听事件
		mSwipeListView.setOnItemClickListener(productItemClick);//列表中某项点击事件
		btnSendMsg.setOnClickListener(SendCommentClick);//发送评论
		btn_search.setOnClickListener(QueryProductClick);//查询
		ll_province.setOnClickListener(ChooseProvinceClick);//选择省份
		ll_productType.setOnClickListener(ChooseProductTypeClick);//选择商业类型或行业
	}
	
	//---------------------------------方法-----------------------------------------
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Both the "mine" screen (36) and the detail screen (38) may have changed posts, so
		// returning from either reruns the search with the current filters.
		case 36:
		case 38:
			searchBizMoments();
			break;
		// Picker results only update the stored filter and its label; the list is filtered when
		// the next search runs.
		case 28://选择地区
			if (resultCode == RESULT_OK && data != null) {
				Bundle extras = data.getExtras();
				provinces=extras.getString("provinces");
				((TextView)findViewById(R.id.tv_finding_product_province)).setText(provinces);
			}
			break;
		case 29:// 返回行业名称
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				tradeType = bundle.getString("tradeType");
				
				((TextView)findViewById(R.id.tv_finding_product_producttype)).setText(tradeType);
			}
			break;
		case 31:// 返回产品名称
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				productType = bundle.getString("productType");
				((TextView)findViewById(R.id.tv_finding_product_producttype)).setText(productType);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		Intent intent;
		Bundle bundle;
		switch (view.getId()) {
		// The issue type is passed on so the "mine" list shows the same kind of post; 36 is the
		// request code that reruns the search on return.
		case R.id.framelayout_navigatiobar_submit: // 我的		
			bundle = new Bundle();
			bundle.putInt("findingIssueType", findingIssueType);
			intent = new Intent(NewProductActivity.this, MyIssueListActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 36);
			break;
		}
	}
	
	private String cursor;
	private List<EMGroupInfo> groupsList;
	private final int pagesize = 20;
	private boolean isLoaded = false;
    /**
     * Fetches one page of up to pagesize (20) public groups on a background thread; the result is
     * stored and isLoaded is set on the UI thread, and an error shows a toast instead.
     */
    private void loadPublicGroups(){
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMCursorResult<EMGroupInfo> result = EMGroupManager.getInstance().getPublicGroupsFromServer(pagesize, cursor);
                    //获取群聊列表并保存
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
                            Toast.makeText(context, "加载数据失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

	/**
	 * Builds the query from the current filters and sends it as request 138; page 1 with size 500,
	 * so up to 500 posts come back in one list.
	 */
	private void searchBizMoments() {
		// A fresh list is built each time, holding the type only when it is non-empty, so an empty
		// filter sends an empty list rather than [""].
		productTypeList = new ArrayList<String>();
		if (!"".equals(productType)) {
			productTypeList.add(productType);
		}

		tradeTypeList = new ArrayList<String>();
		if (!"".equals(tradeType)) {
			tradeTypeList.add(tradeType);
		}

		bizMomentsQuery.setPageIndex(1);
		bizMomentsQuery.setPageSize(500);
		bizMomentsQuery.setProductTypeList(productTypeList);
		bizMomentsQuery.setTradeTypeList(tradeTypeList);
		bizMomentsQuery.setProvince(provinces);
		String strQuery = JSONArray.toJSONString(bizMomentsQuery);
		
		Map<String, String> params = new HashMap<String, String>();
		// refOrder is the issue type plus one: new products (0) send 1, partnerships (1) send 2.
		params.put("param.refOrder", String.valueOf(findingIssueType + 1));
		params.put("param.commonStr", strQuery);				
		callService(138, params);
	}
	
	/**
	 * Sends the typed comment on bizMomentsDetail as request 139, and keeps a local copy filled
	 * with the current user and the post's author so the response can show it without reloading.
	 */
	private void replyBizMoments() {
		bizMomentsReplyDetail = new BizMomentsReplyDetail();
		
		bizMomentsReplyDetail.setContent(editsendtext.getText().toString().trim());
		bizMomentsReplyDetail.setCreateUserId(OfficeApplication.getInstance().getUserExt().getUser().getId());
		bizMomentsReplyDetail.setCreateUserName(OfficeApplication.getInstance().getUserExt().getUser().getRealName());
		bizMomentsReplyDetail.setToUserId(bizMomentsDetail.getCreateUserId());
		bizMomentsReplyDetail.setToUserName(bizMomentsDetail.getCreateUserName());
		// isShowToUser 0 makes the adapter render the reply as "name：content" without a "回复"
		// target.
		bizMomentsReplyDetail.setIsShowToUser(0);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.bizMomentsReply.bizMomentsId", bizMomentsDetail.getId() + "");
		params.put("param.bizMomentsReply.toUserId", bizMomentsDetail.getCreateUserId() + "");
		params.put("param.bizMomentsReply.content",editsendtext.getText().toString().trim());
		params.put("param.bizMomentsReply.isShowToUser", bizMomentsReplyDetail.getIsShowToUser() + "");
		callService(139, params);
	}
	
	/**
	 * Request 141; zanStatus is the desired state, 1 to like and 0 to unlike, and refId is the
	 * post id.
	 */
	private void likeBizMoments(int bizMomentsId, int zanStatus) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", String.valueOf(bizMomentsId));
		params.put("param.refOrder", String.valueOf(zanStatus));
		callService(141, params);
	}
	
	/**
	 * Request 301 asks the server to add the current user to the group in groupId, which
	 * GroupClick sets before calling this.
	 */
	private void joinIMGroup() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.commonStr", groupId);
		params.put("param.refId", OfficeApplication.getInstance().getUserExt().getUser().getId() + "");
		callService(301, params);
	}
	
	
	//--------------------------------上拉下拉事件------------------------------------------------------
	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener= new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>(){@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			// The pull header shows the time of this refresh as its last-updated label before the
			// search is sent.
			String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			searchBizMoments(); //搜索新品秀列表
		}
	};
	
	AdapterView.OnItemClickListener productItemClick = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// While the comment bar is open, a row tap only closes it, clears the pending reply
			// target and hides the keyboard, instead of opening the post.
			if (editsendLayout.getVisibility()==View.VISIBLE) {
				bizMomentsDetail = null;
				editsendLayout.setVisibility(View.INVISIBLE);
				manager.hideSoftInputFromWindow(editsendtext.getWindowToken(), 0);
			} else {
				// The tapped position is reduced by one before indexing the data list, so list row
				// 1 maps to item 0.
				position = position - 1;
				Intent intent = new Intent(NewProductActivity.this, ProductDetailActivity.class);
				intent.putExtra("bizMomentsId", bizMomentsDetailList.get(position).getId()).putExtra("findingIssueType", findingIssueType);
			    // Request code 38 makes the list reload when the detail screen returns.
			    startActivityForResult(intent, 38);
			}
		}
	};
	
	//----------------------------------------各个button点击事件--------------------------------------------------

	View.OnClickListener ChooseProvinceClick= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) { // 省份
			Bundle bundle = new Bundle();
			// The current provinces value is passed so the picker can start from it; the result
			// comes back with code 28.
			bundle.putString("provinces", provinces);
			Intent intent = new Intent(NewProductActivity.this, ProvinceActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 28);	
		}
	};

	View.OnClickListener ChooseProductTypeClick= new View.OnClickListener() {
		@Override
		public void onClick(View v) { // 产品类别或行业
			Bundle bundle;
			Intent intent;
			// Mode 0 picks a product type (returned with code 31), any other mode picks an
			// industry (code 29).
			if (findingIssueType == 0) {
				bundle = new Bundle();
				bundle.putString("productType", productType);
				intent = new Intent(NewProductActivity.this, ProductTypeListActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 31);		
			} else {
				bundle = new Bundle();
				bundle.putString("tradeType", tradeType);
				intent = new Intent(NewProductActivity.this, TradeTypeListActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 29);		
			}
		}
	};
	
	View.OnClickListener QueryProductClick= new View.OnClickListener() {
		@Override
		public void onClick(View v) { // 查询
			searchBizMoments(); 
		}
	};
	
	View.OnClickListener CommentClick= new View.OnClickListener() {
		public void onClick(View v) {//点击评论触发事件
			// The keyboard is toggled and the comment bar shown with focus on the text box; the
			// row position in the tag decides which post the reply goes to.
			manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 切换键盘
			editsendLayout.setVisibility(View.VISIBLE);
			editsendtext.setFocusableInTouchMode(true);
			editsendtext.requestFocus();
			replyPosition = Integer.parseInt(v.getTag().toString());
			bizMomentsDetail = bizMomentsDetailList.get(replyPosition);
		}
	};
	
	View.OnClickListener SendCommentClick= new View.OnClickListener() {
		public void onClick(View v) {//发送评论触发事件
			// Blank or whitespace-only text sends nothing.
			if(!"".equals(editsendtext.getText().toString().trim())){
				replyBizMoments();
			}			
		}
	};
	
	View.OnClickListener WeiWebClick= new View.OnClickListener() {
		public void onClick(View v) {//产品链接
			// Every row button carries its row position as a tag, set in getView on each bind.
			int position = Integer.parseInt(v.getTag().toString());
			Bundle bundle = new Bundle();
			bundle.putString("realPath", bizMomentsDetailList.get(position).getWeiWeb());
			bundle.putString("title", "微站/微店");
			Intent intent = new Intent(NewProductActivity.this, WebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	View.OnClickListener LikeClick= new View.OnClickListener() {
		public void onClick(View v) {//点赞触发事件
			curPosition = Integer.parseInt(v.getTag().toString());
			// The like request asks for the opposite of the current state; the state is kept in
			// isLike so the response can flip the row.
			isLike = bizMomentsDetailList.get(curPosition).getIsLike();
			if (isLike == 0) {//未点赞
				likeBizMoments(bizMomentsDetailList.get(curPosition).getId(), 1);
			} else {//已点赞
				likeBizMoments(bizMomentsDetailList.get(curPosition).getId(), 0);
			}
		}
	};
	
	View.OnClickListener OnImageItemViewClick= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag has the form "row-image", e.g. "3-2" means the third image (index 2) of the
			// post at row 3.
			String[] strIndexes = v.getTag().toString().split("-"); 
			int index = Integer.parseInt(strIndexes[0]);
			int imgIndex = Integer.parseInt(strIndexes[1]);
			List<ImageSet> imgSets = new ArrayList<ImageSet>();
			ImageSet imgSet = null;
			// Every picture URL of the post is wrapped with a false flag, and the pager opens at
			// the tapped image index.
			for (int i = 0; i < bizMomentsDetailList.get(index).getPicUrlList().size(); i++) {
				imgSet = new ImageSet(false, bizMomentsDetailList.get(index).getPicUrlList().get(i));
				imgSets.add(imgSet);
			}
			Intent intent = new Intent(NewProductActivity.this, ImagePagerActivity.class);
			intent.putExtra("image_urls", (ArrayList<ImageSet>)imgSets);
			intent.putExtra("image_index", imgIndex);
			startActivity(intent);
		}
	};
	
	View.OnClickListener EnterpriseCardClick= new View.OnClickListener() {
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent(NewProductActivity.this, BusinessCardDetailActivity.class);
			intent.putExtra("enterpriseId", bizMomentsDetailList.get(position).getEnterpriseId());
			startActivity(intent);
		}
	};
	
	/**
	 * Chat mode used when the chat opens: 1 for a one-to-one chat with the group owner, 2 for the
	 * group chat.
	 */
	private int ChatType=2; //1,单聊；2,群聊
	/**
	 * Counts the signals from a group join; GroupClick resets it to 0, and the chat opens only on
	 * the second signal.
	 */
	private int resultNum=0;
	/**
	 * Installed on the application's resourceHandler while a join is pending; a message and the
	 * 301 response each count as one signal, and whichever comes second opens the chat, the first
	 * only raising resultNum to 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (resultNum > 0) {
				// The handler is detached before opening the chat so a later message does not open
				// it again.
				OfficeApplication.getInstance().resourceHandler = null;
				Intent intent = new Intent(context, ChatActivity.class);
				if (ChatType == 1) {//单聊
					intent.putExtra("userId", EMGroupManager.getInstance().getGroup(groupId).getOwner());
				} else {//群聊
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", groupId);
				}
				startActivity(intent);
			} else {
				resultNum++;
			}
		}
	};
	
	private String groupId;
	View.OnClickListener GroupClick = new View.OnClickListener() {//加入IM群
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			groupId = bizMomentsDetailList.get(position).getMsgGroupId();
			// A local lookup decides the path: with no local group, the user joins through the
			// server and the chat opens once both join signals arrive; a group found locally opens
			// the group chat at once.
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			if (null == group) { //加入群组
				// The counter and the handler are set before the request is sent, so neither
				// signal can arrive before they are ready.
				resultNum = 0;
				OfficeApplication.getInstance().resourceHandler = handler;
				ChatType = 2;
				joinIMGroup();	
			} else {
				Intent intent = new Intent(context, ChatActivity.class);
				// it is group chat
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", groupId);
				startActivity(intent);
			}
		}
	};
	
	//----------------------------------适配器------------------------------------------------------------
	private class MyBaseAdapter extends ListViewAdapter{
		
		/**
		 * The adapter starts with the initial list; later lists are handed to it through
		 * notifyDataSetChangedEx.
		 */
		MyBaseAdapter(){
			super(bizMomentsDetailList);
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.finding_product_listview_item, null);
				holder = new ViewHolder();
				holder.iv_header = (ImageView) convertView.findViewById(R.id.img_finding_product_avater);//头像
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_finding_product_name);//名字
				holder.tv_duties = (TextView) convertView.findViewById(R.id.tv_finding_product_duties);//职称
				holder.tv_company = (TextView) convertView.findViewById(R.id.tv_finding_product_company);//公司
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_finding_product_theme);//主题
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_finding_product_content);//内容
				holder.fl_photolist = (FlowLayout) convertView.findViewById(R.id.fl_finding_product_photolist);//图片列表
				holder.ll_commentlist = (LinearLayout) convertView.findViewById(R.id.ll_finding_product_commentlist);//评论列表
				holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_finding_product_like);//点赞层
				holder.tv_like = (TextView) convertView.findViewById(R.id.tv_finding_product_like);//点赞数
				holder.iv_like = (ImageView) convertView.findViewById(R.id.img_finding_product_like);//点赞
				holder.tv_look = (TextView) convertView.findViewById(R.id.tv_finding_product_look);//浏览数
				// The browse and comment icons are sized to 16dp squares with 5dp padding once,
				// when the row view is created.
				Drawable drawable = getResources().getDrawable(R.drawable.icon_finding_product_browse);
				drawable.setBounds(0, 0, DensityUtil.dip2px(context, 16),DensityUtil.dip2px(context, 16));
				holder.tv_look.setCompoundDrawables(drawable, null, null, null);
				holder.tv_look.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
				holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_finding_product_comment);//评论数
				drawable = getResources().getDrawable(R.drawable.icon_finding_product_message);
				drawable.setBounds(0, 0, DensityUtil.dip2px(context, 16),DensityUtil.dip2px(context, 16));
				holder.tv_comment.setCompoundDrawables(drawable, null, null, null);
				holder.tv_comment.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
				holder.tv_group = (TextView) convertView.findViewById(R.id.tv_finding_product_group);//群聊
				holder.tv_enterprisecard = (TextView) convertView.findViewById(R.id.tv_finding_product_card);//名片夹
				holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_finding_product_detail);//详情
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			//----------------------------------图片动态处理-----------------------------------------
			String realPath = new StringBuilder("http://api.app.example/oaPlat/upload/user/headimage/"
				).append(bizMomentsDetailList.get(position).getCreateUserId()
				).append(bizMomentsDetailList.get(position).getHeadPortrait()
				).toString();
			Picasso.with(context)
			.load(realPath)
			.placeholder(R.drawable.default_avatar)
			.resize(DensityUtil.dip2px(context, 45), DensityUtil.dip2px(context, 45))
			.centerInside()
			.into(holder.iv_header);
			holder.tv_name.setText(bizMomentsDetailList.get(position).getCreateUserName());//名字	
			holder.tv_duties.setText(new StringBuilder(" | "
				).append(bizMomentsDetailList.get(position).getDuties()
				).toString()); //职位
			holder.tv_company.setText(bizMomentsDetailList.get(position).getEnterpriseName());//公司
			holder.tv_title.setText(bizMomentsDetailList.get(position).getTitle());//主题
			
			// A non-empty phone and email are appended after "//", e.g. content "Hello" with phone
			// "123" and no email shows "Hello//123".
			String contentStr = bizMomentsDetailList.get(position).getContent();
			if(!"".equals(bizMomentsDetailList.get(position).getPhone())){
				contentStr = contentStr + "//" + bizMomentsDetailList.get(position).getPhone();
			}
			if(!"".equals(bizMomentsDetailList.get(position).getEmail())){
				contentStr = contentStr + "//" + bizMomentsDetailList.get(position).getEmail();
			}
			holder.tv_content.setText(contentStr);//内容
			// Photos and replies are cleared first because a recycled row still holds the children
			// of the post it showed before.
			holder.fl_photolist.removeAllViews(); //图片列表
			
			// One square tile size is shared by all photos; each image is then resized to imgWidth
			// and center-cropped, 6dp smaller than its tile.
			FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(DensityUtil.dip2px(context, layoutWidth_dp), DensityUtil.dip2px(context, layoutWidth_dp)); // 这个可以单独设置，也可以统一设置。
			for (int i = 0; i < bizMomentsDetailList.get(position).getPicUrlList().size(); i++) {
				String photoPath = new StringBuilder("http://api.app.example/oaPlat/"
					).append(bizMomentsDetailList.get(position).getPicUrlList().get(i)
					).toString();
				
				View view = getLayoutInflater().inflate(R.layout.common_image_item, null);
				// The tag encodes row and image index as "row-image" for OnImageItemViewClick.
				view.setTag(String.valueOf(position) + "-" + i);
				view.setLayoutParams(params);
				holder.fl_photolist.addView(view, i);
				
				view.setOnClickListener(OnImageItemViewClick);
				ImageView iv_icon = (ImageView) view.findViewById(R.id.img_common_image);
				Picasso.with(context)
					.load(photoPath)
					.resize(DensityUtil.dip2px(context, imgWidth_dp), DensityUtil.dip2px(context, imgWidth_dp))
					.centerCrop()
					.into(iv_icon);
			}
			
			//----------------------------------回复动态处理-----------------------------------------
			holder.ll_commentlist.removeAllViews();
			BizMomentsReplyDetail bizMomentsReplyDetail;
			String tempStr;
			for (int i=0; i<bizMomentsDetailList.get(position).getReplyList().size(); i++) {
				bizMomentsReplyDetail = bizMomentsDetailList.get(position).getReplyList().get(i);	
				View commentview = getLayoutInflater().inflate(R.layout.finding_list_comment_item, null);
				commentview.setTag(bizMomentsReplyDetail);
				holder.ll_commentlist.addView(commentview,i);
				TextView tv_name=(TextView)commentview.findViewById(R.id.tv_finding_list_comment_name);
				// Each reply becomes one HTML line: the author in blue, then " 回复 " and the target
				// name when isShowToUser is 1, then a colon and the content.
				tempStr = "<font color=\"#4590bb\">"+bizMomentsReplyDetail.getCreateUserName()+"</font>";
				if (bizMomentsReplyDetail.getIsShowToUser() == 1) {
					tempStr += "<font color=\"#090909\"> 回复 </font>"
							+ "<font color=\"#4590bb\">"+bizMomentsReplyDetail.getToUserName()+"</font>"
							+ "<font color=\"#090909\">：</font>";
				} else {
					tempStr += "<font color=\"#090909\">：</font>";
				}
				tempStr += "<font color=\"#090909\">" + bizMomentsReplyDetail.getContent() + "</font>";
				
				tv_name.setText(Html.fromHtml(tempStr));	
			}		
			
			//----------------------------------数字动态处理-----------------------------------------
			if (bizMomentsDetailList.get(position).getIsLike() == 0) {
				holder.iv_like.setImageResource(R.drawable.icon_like_unselected_gray);
			} else {
				holder.iv_like.setImageResource(R.drawable.icon_like_selected_blue);
			}
			
			// The group button is hidden when the post has no IM (needIM 0), and the link button
			// when weiWeb is empty.
			if (bizMomentsDetailList.get(position).getNeedIM() == 0) {
				holder.tv_group.setVisibility(View.GONE);
			} else {
				holder.tv_group.setVisibility(View.VISIBLE);
			}
			
			if ("".equals(bizMomentsDetailList.get(position).getWeiWeb())) {
				holder.tv_detail.setVisibility(View.GONE);
			} else {
				holder.tv_detail.setVisibility(View.VISIBLE);
			}
			holder.tv_look.setText(bizMomentsDetailList.get(position).getClickCnt().toString());
			holder.tv_like.setText(bizMomentsDetailList.get(position).getLikeCnt().toString());
			holder.tv_comment.setText(bizMomentsDetailList.get(position).getReplyCnt().toString());
			
			// Row positions are stored as tags on each button so the shared listeners can find
			// their post.
			holder.ll_like.setTag(position);
			holder.ll_like.setOnClickListener(LikeClick);
			holder.tv_comment.setTag(position);
			holder.tv_comment.setOnClickListener(CommentClick);
			holder.tv_enterprisecard.setTag(position);
			holder.tv_enterprisecard.setOnClickListener(EnterpriseCardClick);
			holder.tv_group.setTag(position);
			holder.tv_group.setOnClickListener(GroupClick);
			holder.tv_detail.setTag(position);
			holder.tv_detail.setOnClickListener(WeiWebClick);
			return convertView;
		}
		
		public final class ViewHolder{
			public ImageView iv_header;
			public TextView tv_name;
			public TextView tv_duties;
			public TextView tv_company;
			public TextView tv_title;
			public TextView tv_content;
			public FlowLayout fl_photolist;
			public LinearLayout ll_commentlist;
			public LinearLayout ll_like;
			public TextView tv_like;
			public ImageView iv_like;
			public TextView tv_look;
			public TextView tv_comment;
			public TextView tv_group;
			public TextView tv_enterprisecard;
			public TextView tv_detail;
		}
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// The refresh spinner is stopped for every response, whatever the request was.
		mPullRefreshListView.onRefreshComplete();
		// A non-zero code is a failure: its description is shown and no list state changes.
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 138:
				 // The field is replaced by the new list, and the adapter is given the same list
				 // so both index the same data.
				 bizMomentsDetailList = (List<BizMomentsDetail>)response.getData();
				 adapter.notifyDataSetChangedEx(bizMomentsDetailList);
				break;
			case 139:
				// A successful reply closes the comment bar, clears the text, and adds the kept
				// reply with its new server id to the list without reloading.
				bizMomentsDetail = null;
				editsendLayout.setVisibility(View.INVISIBLE);
				manager.hideSoftInputFromWindow(editsendtext.getWindowToken(), 0);
				editsendtext.setText("");
				bizMomentsReplyDetail.setId((Integer)response.getData());//评论的id
				// The reply is added to the row recorded by the last comment tap.
				bizMomentsDetailList.get(replyPosition).getReplyList().add(bizMomentsReplyDetail); //将新评论添加到列表
				adapter.notifyDataSetChangedEx(bizMomentsDetailList);//刷新列表内容
				break;
			case 141:
				// The row's state is flipped and its count adjusted to match; e.g. isLike 0 with 5
				// likes becomes isLike 1 with 6.
				if (isLike == 0) {
					isLike = 1;
					bizMomentsDetailList.get(curPosition).setIsLike(isLike);
					bizMomentsDetailList.get(curPosition).setLikeCnt(bizMomentsDetailList.get(curPosition).getLikeCnt()+1);
				} else {
					isLike = 0;
					bizMomentsDetailList.get(curPosition).setIsLike(isLike);
					bizMomentsDetailList.get(curPosition).setLikeCnt(bizMomentsDetailList.get(curPosition).getLikeCnt()-1);
				}
				adapter.notifyDataSetChangedEx(bizMomentsDetailList);
				break;
			case 301://加群
				// The 301 response is one of the two join signals; the same counter is shared with
				// the handler, so the chat opens only on the second.
				if (resultNum > 0) {
					Intent intent = new Intent(context, ChatActivity.class);
					if (ChatType == 1) {//单聊
						intent.putExtra("userId", EMGroupManager.getInstance().getGroup(groupId).getOwner());
					} else {//群聊
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", groupId);
					}
					startActivity(intent);
					OfficeApplication.getInstance().resourceHandler = null;
				} else {
					resultNum++;
				}
				break;
			}
		}
	}

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		// On a network error the spinner is stopped and the error message is shown; no list state
		// changes.
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
