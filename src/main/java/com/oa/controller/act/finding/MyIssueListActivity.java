/*
 * Shows the signed-in user's own published posts of one kind, new products or cooperation as
 * chosen by the findingIssueType extra, in a pull-to-refresh list where each post can be opened,
 * liked, commented on, or used to enter its chat group. Each request goes out through callService
 * with a numeric id and a parameter map, and onResponse switches on that id to update
 * bizMomentsDetailList and redraw MyBaseAdapter. Row buttons find their post through the row
 * position stored in the view's tag. Fields such as curPosition, replyPosition, bizMomentsDetail
 * and isLike carry the chosen row from the click to the matching response. Joining a group waits
 * for two signals, the 301 response and a message to handler, counted in resultNum, before the
 * chat opens.
 */
package com.oa.controller.act.finding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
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
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 
 * <b>功能描述：</b>新产品发布界面<br /> 
 * <b>使用说明：</b>暂无<br /> 
 *
 */
public class MyIssueListActivity extends BaseActivity {
	// 资源下拉控件
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	// 资源展示列表
	private SwipeMenuListView mSwipeListView;
	//底部文字发送布局
	private LinearLayout editsendLayout;
	//底部评论输入框
	private EditText editsendtext;
	/**
	 * Input method service, fetched in onCreate; CommentClick uses it to bring up the keyboard and
	 * the 139 response uses it to hide the keyboard again.
	 */
	private InputMethodManager manager;
	//底部评论按钮
	private Button btnSendMsg;
	//类型0新产品1合作
	private int findingIssueType=0;
	//设备宽度
	private int deviceWidth_px=0;
	//设备宽度dp
	private int deviceWidth_dp=0;
	//图片布局宽度
	private int layoutWidth_dp=0;
	//图片宽度
	private int imgWidth_dp=0;
	//数据集合
	private List<BizMomentsDetail> bizMomentsDetailList=new ArrayList<BizMomentsDetail>();
	//选中对应的信息包括位置等
	private BizMomentsDetail bizMomentsDetail=null;
	//评论详情
	private BizMomentsReplyDetail bizMomentsReplyDetail=null;
	//选中对应的信息位置
	private int curPosition=0;
	//评论对应的信息位置
	private int replyPosition=0;
	//点赞状态
	private int isLike=0;
	//资源数据展示适配器
	private MyBaseAdapter adapter;
	/**
	 * <b>描述：</b>刷新监听<br /> 
	 */
	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			// The label is the current date and time in abbreviated form; the whole list is then
			// fetched again, so each pull replaces every entry.
			String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// 显示最后更新的刷新时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			listMyBizMoments();
		}
	};
	/**
	 * <b>描述：</b>详情页面<br /> 
	 */
	AdapterView.OnItemClickListener productItemClick = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked list position is one higher than the data index, so position 1 opens
				// bizMomentsDetailList entry 0.
				int temp=position-1;
				Intent intent=new Intent(MyIssueListActivity.this,ProductDetailActivity.class);
				intent.putExtra("bizMomentsId",bizMomentsDetailList.get(temp).getId())
				.putExtra("findingIssueType", findingIssueType);
				// Request code 38 makes onActivityResult reload the list when the detail screen
				// returns.
				MyIssueListActivity.this.startActivityForResult(intent, 38);
		}
	};
	/**
	 * <b>描述：</b>评论<br /> 
	 */
	View.OnClickListener CommentClick = new View.OnClickListener() {
		public void onClick(View v) {
			// This toggles the keyboard, so it shows the keyboard only if it was hidden at the
			// time of the click.
			manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  //显示输入面板
			editsendLayout.setVisibility(View.VISIBLE);
			editsendtext.setFocusableInTouchMode(true);
			editsendtext.requestFocus();
			// The tag is the row position set in getView; replyBizMoments later reads
			// bizMomentsDetail, and the 139 response appends the new reply to the entry at
			// replyPosition.
			replyPosition=Integer.parseInt(v.getTag().toString());
			bizMomentsDetail=bizMomentsDetailList.get(replyPosition);
		}
	};
	/**
	 * <b>描述：</b>评论发送<br /> 
	 */
	View.OnClickListener SendCommentClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Empty or whitespace-only input sends nothing; the trimmed text is what gets posted.
			if(!"".equals(editsendtext.getText().toString().trim())) {
				replyBizMoments();
			}
		}
	};
	/**
	 * <b>描述：</b>微站微店<br /> 
	 */
	View.OnClickListener WeiWebClick = new View.OnClickListener() {
		public void onClick(View v) {
			// getView shows this button only for rows whose weiWeb is not "", and the web screen
			// opens that value under a fixed title.
			final int temp=Integer.parseInt(v.getTag().toString());
			Bundle bundle = new Bundle();
			bundle.putString("realPath", bizMomentsDetailList.get(temp).getWeiWeb());
			bundle.putString("title", "微站/微店");
			Intent intent = new Intent(MyIssueListActivity.this, WebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	/**
	 * <b>描述：</b>点赞<br /> 
	 */
	View.OnClickListener LikeClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The row and its current like state are stored before the request because the 141
			// response reads them. For example, isLike 0 sends refOrder 1, and on success the row
			// becomes liked and likeCnt goes from 5 to 6.
			curPosition=Integer.parseInt(v.getTag().toString());
			isLike=bizMomentsDetailList.get(curPosition).getIsLike().intValue();
			if(isLike==0){
				likeBizMoments(bizMomentsDetailList.get(curPosition).getId(), 1);
			}else{
				likeBizMoments(bizMomentsDetailList.get(curPosition).getId(), 0);
			}
		}
	};
	/**
	 * <b>描述：</b>查看名片<br /> 
	 */
	View.OnClickListener EnterpriseCardClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is the row position; the card screen gets that post's enterpriseId.
			final int temp=Integer.parseInt(v.getTag().toString());
			Intent intent=new Intent(MyIssueListActivity.this,BusinessCardDetailActivity.class);
			intent.putExtra("enterpriseId", bizMomentsDetailList.get(temp).getEnterpriseId());
			MyIssueListActivity.this.startActivity(intent);
		}
	};
	/**
	 * <b>描述：</b>点击图片查看大图<br /> 
	 */
	View.OnClickListener OnImageItemViewClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag has the form "row-index" built in getView, so "3-1" opens image 1 of row 3
			// in a pager that holds all of that row's pictures.
			String[] temp=v.getTag().toString().split("-");
			int position=Integer.parseInt(temp[0]);
			int index=Integer.parseInt(temp[1]);
			List<ImageSet> list = new ArrayList<ImageSet>();
			for(int i=0;i<bizMomentsDetailList.get(position).getPicUrlList().size();i++){
				list.add(new ImageSet(false, bizMomentsDetailList.get(position).getPicUrlList().get(i)));
			}
			Intent intent = new Intent(MyIssueListActivity.this, ImagePagerActivity.class);
			intent.putExtra("image_urls", (ArrayList<ImageSet>)list);
			intent.putExtra("image_index", index);
			startActivity(intent);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finding_product);
		Bundle bundle=getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is missing, and without any extras the type
			// also stays 0, so the default is the new-product list.
			findingIssueType=bundle.getInt("findingIssueType");
		}
		deviceWidth_px=DensityUtil.getScreenWidth(context);
		deviceWidth_dp=DensityUtil.px2dip(context, deviceWidth_px);
		// Three photo cells fit across the screen width less 14dp, and each image is 6dp smaller
		// than its cell. For example, 360dp gives (360-14)/3 = 115dp cells by integer division,
		// and 109dp images.
		layoutWidth_dp=(deviceWidth_dp-14)/3;
		imgWidth_dp=layoutWidth_dp-6;
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard starts hidden; only CommentClick brings it up along with the comment bar.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏键盘  
		init();
		// Public groups are fetched on a background thread while the list is being set up.
		loadPublicGroups();
		// The adapter starts with the list that is empty at this point; listMyBizMoments fills it
		// when the 142 response arrives.
		adapter=new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		listMyBizMoments();
	}
	/**
	 *
	 * <b>描述：</b>设置navigationbar部分<br />
	 * <b>使用说明：</b>暂无<br />
	 */
	protected void initNavigatiobar() {
		// The title follows the type, and the right-hand button labeled "新建" is handled in
		// OnClickNavigationBtn.
		if(findingIssueType==0){
			((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("我发布的新品");
		}else{
			((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("我发布的合作");
		}
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.btn_navigatiobar_submit)).setText("新建");
		return;
	}
	/**
	 *
	 * <b>描述：</b>对控件进行绑定<br />
	 * <b>使用说明：</b>暂无<br />
	 */
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_finding_product_list);
		// The swipe list inside the pull-to-refresh wrapper is the view that receives the adapter
		// and the row clicks.
		mSwipeListView = (SwipeMenuListView) mPullRefreshListView.getRefreshableView();
		findViewById(R.id.finding_product_searchview).setVisibility(View.GONE);
		editsendLayout=(LinearLayout) findViewById(R.id.ll_finding_product_edittext);
		editsendtext=(EditText) findViewById(R.id.tv_finding_product_sendmessage);
		btnSendMsg=(Button) findViewById(R.id.btn_finding_product_send);
	}
	/**
	 *
	 * <b>描述：</b>设置控件监听器<br />
	 * <b>使用说明：</b>暂无<br />
	 */
	protected void initListener() {
		// The pull gesture reloads through mOnrefreshListener; the send button posts the comment
		// typed in the bar.
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mSwipeListView.setOnItemClickListener(productItemClick);
		btnSendMsg.setOnClickListener(SendCommentClick);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the new-post screen (37) and the detail screen (38) trigger a reload; resultCode
		// and data are not checked, so a cancelled screen reloads too.
		switch (requestCode) {
		case 37:
		case 38:
			listMyBizMoments();
			break;
		default:
			break;
		}
	}
	/**
	 *
	 * <b>描述：</b>navigationbar 右按钮点击事件<br />
	 * <b>使用说明：</b>暂无<br />
	 */
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
			case R.id.framelayout_navigatiobar_submit:	//新建
				Bundle bundle=new Bundle();
				// The new-post screen gets the same type as this list and returns under request
				// code 37.
				bundle.putInt("findingIssueType", findingIssueType);
				Intent intent=new Intent(this,IssueContentActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent,37);
				break;
			default:
				break;
		}
	}
	/**
	 * Paging inputs for the public group fetch. cursor is never assigned in this class, so each
	 * call passes null with a page size of 20.
	 */
	private final int pagesize=20;
	private String cursor;
	private List<EMGroupInfo> groupsList;
	private boolean isLoaded = false;
	/**
	 * <b>描述：</b>加载所有群组列表<br /> 
	 */
	private void loadPublicGroups() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// This blocking network call runs off the main thread. Its result is copied
					// into groupsList inside runOnUiThread, so the field is written only on the UI
					// thread.
					EMCursorResult<EMGroupInfo> result = EMGroupManager.getInstance().getPublicGroupsFromServer(pagesize,cursor);
					final List<EMGroupInfo> returnGroups = result.getData();
					MyIssueListActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							groupsList = new ArrayList<EMGroupInfo>();
							groupsList.addAll(returnGroups);
							isLoaded = true;
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					// On failure only a toast is shown, and groupsList and isLoaded stay unset.
					MyIssueListActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, "加载数据失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	/**
	 * <b>描述：</b>获取业务分享列表<br /> 
	 */
	private void listMyBizMoments() {
		Map<String, String> params =new HashMap<String, String>();
		//返回我所发的 0全部1新品2合作
		params.put("param.refOrder", (findingIssueType+1)+"");
		callService(142,params);
	}
	/**
	 * <b>描述：</b>加入/退出群<br /> 
	 */
	private void joinIMGroup() {
		Map<String, String> params =new HashMap<String, String>();
		// groupId is the one GroupClick took from the tapped post, and refId is the current user's
		// id; the reply comes back as request 301.
		params.put("param.commonStr", groupId);
		params.put("param.refId", OfficeApplication.getInstance().getUserExt().getUser().getId()+"");
		callService(301,params);
	}
	/**
	 * <b>描述：</b>回复评论<br /> 
	 */
	private void replyBizMoments() {
		//初始化回复实体
		bizMomentsReplyDetail=new BizMomentsReplyDetail();
		// The reply is built locally from the same values that are sent, so the 139 response can
		// append it without a reload. It requires CommentClick to have set bizMomentsDetail, which
		// the 139 response clears again.
		bizMomentsReplyDetail.setContent(editsendtext.getText().toString().trim());
		bizMomentsReplyDetail.setCreateUserId(OfficeApplication.getInstance().getUserExt().getUser().getId());
		bizMomentsReplyDetail.setCreateUserName(OfficeApplication.getInstance().getUserExt().getUser().getRealName());
		bizMomentsReplyDetail.setToUserId(bizMomentsDetail.getCreateUserId());
		bizMomentsReplyDetail.setToUserName(bizMomentsDetail.getCreateUserName());
		// With isShowToUser 0, getView draws this reply as "name：content" without the "回复 target"
		// part.
		bizMomentsReplyDetail.setIsShowToUser(0);

		
		Map<String, String> params =new HashMap<String, String>();
		//点评信息的关联ID
		params.put("param.bizMomentsReply.bizMomentsId", ""+bizMomentsDetail.getId());
		//点评信息创建人记录点评信息的被点评人
		params.put("param.bizMomentsReply.toUserId", ""+bizMomentsDetail.getCreateUserId());
		//点评的文字内容
		params.put("param.bizMomentsReply.content", editsendtext.getText().toString().trim());
		//是否显示被点评人0否1是
		params.put("param.bizMomentsReply.isShowToUser", ""+bizMomentsReplyDetail.getIsShowToUser());
		
		callService(139,params);
	}
	/**
	 * <b>描述：</b>点赞<br /> 
	 */
	private void likeBizMoments(int id,int result) {
		// result 1 likes the post and 0 cancels the like, as chosen in LikeClick from the row's
		// current state.
		Map<String, String> params =new HashMap<String, String>();
		//点赞信息的关联ID
		params.put("param.refId", id+"");
		//点赞状态 1点赞0取消
		params.put("param.refOrder", result+"");
		callService(141,params);
	}

	/**
	 * Counts the join signals for a group; GroupClick resets it to 0, and the second signal opens
	 * the chat.
	 */
	private int resultNum=0;
	/**
	 * <b>描述：</b>接口请求监听<br /> 
	 */
	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// The refresh indicator is stopped for every response, including ones not started by a
		// pull.
		mPullRefreshListView.onRefreshComplete();
		// On a nonzero code nothing local changes, so a failed like keeps the old isLike and
		// likeCnt.
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(),Toast.LENGTH_SHORT).show();
			return;
		}else{
			switch (requestId) {
				case 142://我发布的业务动态
					// The field is replaced, so the click handlers and getView read the new list
					// from here on.
					bizMomentsDetailList = (List<BizMomentsDetail>)response.getData();
					adapter.notifyDataSetChangedEx(bizMomentsDetailList);
					break;
				case 141://点赞
					// The stored state is flipped and likeCnt moves by one in the same direction,
					// so the icon and count change without a reload.
					if(isLike==0){
						isLike=1;
						bizMomentsDetailList.get(curPosition).setIsLike(isLike);
						bizMomentsDetailList.get(curPosition)
						.setLikeCnt(bizMomentsDetailList.get(curPosition).getLikeCnt()+1);
					}else{							
						isLike=0;
						bizMomentsDetailList.get(curPosition).setIsLike(isLike);
						bizMomentsDetailList.get(curPosition)
						.setLikeCnt(bizMomentsDetailList.get(curPosition).getLikeCnt()-1);
					}
					adapter.notifyDataSetChangedEx(bizMomentsDetailList);
					break;
				case 139://回复
					bizMomentsDetail=null;
					// INVISIBLE hides the bar but keeps its space in the layout; the text is
					// cleared so the next comment starts empty.
					editsendLayout.setVisibility(View.INVISIBLE); 
					manager.hideSoftInputFromWindow(editsendtext.getWindowToken(), 0);
					editsendtext.setText("");
					// The server returns the new reply id. The locally built reply is appended to
					// the entry at replyPosition so it shows without reloading. replyCnt is left
					// unchanged.
					bizMomentsReplyDetail.setId((Integer)response.getData());
					bizMomentsDetailList.get(replyPosition)
					.getReplyList().add(bizMomentsReplyDetail);

					adapter.notifyDataSetChangedEx(bizMomentsDetailList);
					break;
				case 301://加入群组
					// The first of the two signals only increments resultNum, and the second opens
					// the chat. For example, after GroupClick resets the count to 0, a handler
					// message makes it 1, and this response then starts ChatActivity; the handler
					// covers the reverse order.
					if(resultNum>0){
						Intent intent = new Intent(context, ChatActivity.class);
						if(ChatType==1){
							intent.putExtra("userId",EMGroupManager.getInstance().getGroup(groupId).getOwner());
						}else{
							intent.putExtra("chatType", 2);
							intent.putExtra("groupId", groupId);
						}
						startActivity(intent);
						// Clearing the application's resourceHandler stops further messages from
						// reaching handler after the chat has opened.
						OfficeApplication.getInstance().resourceHandler=null;
					}else{
						resultNum++;
					}
					break;
			}
		}
	}
	/**
	 * <b>描述：</b>系统列表适配器<br /> 
	 */
	private class MyBaseAdapter extends ListViewAdapter<BizMomentsDetail> {
		MyBaseAdapter() {
			// The base adapter receives the list that exists when the adapter is built; later data
			// comes through notifyDataSetChangedEx.
			super(bizMomentsDetailList);
		}
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated and its children looked up once, then cached as a
			// ViewHolder in the view's tag. The browse and message icons are set to 16dp with 5dp
			// padding only at that point.
			if (convertView == null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.finding_product_listview_item, null);
				holder=new ViewHolder();
				holder.ll_like=(LinearLayout) convertView.findViewById(R.id.ll_finding_product_like);
				holder.iv_header=(ImageView)convertView.findViewById(R.id.img_finding_product_avater);
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_finding_product_name);
				holder.tv_duties=(TextView) convertView.findViewById(R.id.tv_finding_product_duties);
				holder.tv_company=(TextView) convertView.findViewById(R.id.tv_finding_product_company);
				holder.tv_title=(TextView) convertView.findViewById(R.id.tv_finding_product_theme);
				holder.tv_content=(TextView) convertView.findViewById(R.id.tv_finding_product_content);
				holder.fl_photolist=(FlowLayout) convertView.findViewById(R.id.fl_finding_product_photolist);
				holder.ll_commentlist=(LinearLayout) convertView.findViewById(R.id.ll_finding_product_commentlist);
				holder.tv_like=(TextView) convertView.findViewById(R.id.tv_finding_product_like);
				holder.iv_like=(ImageView) convertView.findViewById(R.id.img_finding_product_like);
				holder.tv_look=(TextView) convertView.findViewById(R.id.tv_finding_product_look);
				Drawable drawable1= getResources().getDrawable(R.drawable.icon_finding_product_browse);
				drawable1.setBounds(0, 0,DensityUtil.dip2px(context, 16f),DensityUtil.dip2px(context, 16f));
				holder.tv_look.setCompoundDrawables(drawable1, null, null, null);
				holder.tv_look.setCompoundDrawablePadding(DensityUtil.dip2px(context,5f));
				holder.tv_comment=(TextView)convertView.findViewById(R.id.tv_finding_product_comment);
				Drawable drawable2= getResources().getDrawable(R.drawable.icon_finding_product_message);
				drawable2.setBounds(0, 0,DensityUtil.dip2px(context, 16f),DensityUtil.dip2px(context, 16f));
				holder.tv_comment.setCompoundDrawables(drawable2, null, null, null);
				holder.tv_comment.setCompoundDrawablePadding(DensityUtil.dip2px(context,5f));
				holder.tv_group=(TextView) convertView.findViewById(R.id.tv_finding_product_group);
				holder.tv_enterprisecard=(TextView)convertView.findViewById(R.id.tv_finding_product_card);
				holder.tv_detail=(TextView)convertView.findViewById(R.id.tv_finding_product_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The avatar path joins a fixed upload prefix, the creator id and the headPortrait
			// value with no separator, and is loaded at 45dp with a placeholder.
			final String realPath="http://api.app.example/oaPlat/upload/user/headimage/"
					+ bizMomentsDetailList.get(position).getCreateUserId()+bizMomentsDetailList.get(position).getHeadPortrait();
			Picasso.with(context)
					.load(realPath)
					.placeholder(R.drawable.default_avatar)
					.resize(DensityUtil.dip2px(context, 45f), DensityUtil.dip2px(context, 45f))
					.centerInside()
					.into(holder.iv_header);
			holder.tv_name.setText(bizMomentsDetailList.get(position).getCreateUserName());
			holder.tv_duties.setText(" | "+bizMomentsDetailList.get(position).getDuties());
			holder.tv_company.setText(bizMomentsDetailList.get(position).getEnterpriseName());
			holder.tv_title.setText(bizMomentsDetailList.get(position).getTitle());
			String contentStr=bizMomentsDetailList.get(position).getContent();
			// Phone and email are appended with "//" when not "". For example, content "Valve"
			// with phone "123" and email "" shows "Valve//123".
			if (!("".equals(bizMomentsDetailList.get(position).getPhone()))) {
				contentStr=contentStr+"//"+bizMomentsDetailList.get(position).getPhone();
			}
			if (!("".equals(bizMomentsDetailList.get(position).getEmail()))) {
				contentStr=contentStr+"//"+bizMomentsDetailList.get(position).getEmail();
			}
			holder.tv_content.setText(contentStr);
			// Recycled row views still hold the photos and comments of their previous row, so both
			// containers are cleared before refilling.
			holder.fl_photolist.removeAllViews();
			// Every photo cell is a layoutWidth_dp square, and the image inside is center-cropped
			// to imgWidth_dp.
			FlowLayout.LayoutParams temp_params = new FlowLayout.LayoutParams(
					DensityUtil.dip2px(context, layoutWidth_dp),
					DensityUtil.dip2px(context, layoutWidth_dp));
			for (int i = 0; i < bizMomentsDetailList.get(position).getPicUrlList().size(); i++) {
				final String photoPath="http://api.app.example/oaPlat/"+bizMomentsDetailList.get(position).getPicUrlList().get(i);
				View view = getLayoutInflater().inflate(R.layout.common_image_item, null);
				// The "row-index" tag is what OnImageItemViewClick splits to find the post and the
				// starting image.
				view.setTag(position + "-" + i);
				view.setLayoutParams(temp_params);
				holder.fl_photolist.addView(view, i);
				view.setOnClickListener(OnImageItemViewClick);
				ImageView iv_icon=(ImageView) view.findViewById(R.id.img_common_image);
				Picasso.with(context)
						.load(photoPath)
						.resize(
								DensityUtil.dip2px(context, imgWidth_dp),
								DensityUtil.dip2px(context, imgWidth_dp))
						.centerCrop()
						.into(iv_icon);
			}
			holder.ll_commentlist.removeAllViews();
			for(int j=0;j<bizMomentsDetailList.get(position).getReplyList().size();j++){
				BizMomentsReplyDetail bizMomentsReplyDetail=bizMomentsDetailList.get(position).getReplyList().get(j);
				View commentview = getLayoutInflater().inflate(R.layout.finding_list_comment_item, null);
				commentview.setTag(bizMomentsReplyDetail);
				holder.ll_commentlist.addView(commentview,j);
				TextView tv_name=(TextView)commentview.findViewById(R.id.tv_finding_list_comment_name);
				// Names and content are HTML-escaped before Html.fromHtml, so markup characters
				// typed by users show as text. String.valueOf turns a null field into the text
				// "null" instead of throwing.
				String tempStr="<font color=\"#4590bb\">"+ TextUtils.htmlEncode(String.valueOf(bizMomentsReplyDetail.getCreateUserName())) + "</font>";
				// isShowToUser 1 renders "A 回复 B：content"; any other value renders "A：content".
				if(bizMomentsReplyDetail.getIsShowToUser()==1){
					tempStr+="<font color=\"#090909\"> 回复 </font><font color=\"#4590bb\">"
						+TextUtils.htmlEncode(String.valueOf(bizMomentsReplyDetail.getToUserName())) +"</font>"+"<font color=\"#090909\">：</font>";
				}else{
					tempStr+="<font color=\"#090909\">：</font>";
				}
				tv_name.setText(Html.fromHtml(tempStr+"<font color=\"#090909\">"+ TextUtils.htmlEncode(String.valueOf(bizMomentsReplyDetail.getContent()))+"</font>"));
			}
			//点赞图标变化
			if(bizMomentsDetailList.get(position).getIsLike()==0){
				holder.iv_like.setImageResource(R.drawable.icon_like_unselected_gray);
			}else{
				holder.iv_like.setImageResource(R.drawable.icon_like_selected_blue);
			}
			//加群
			if(bizMomentsDetailList.get(position).getNeedIM()==0){
				holder.tv_group.setVisibility(View.GONE);
			}else{
				holder.tv_group.setVisibility(View.VISIBLE);
			}
			//跳转微站页面
			if("".equals(bizMomentsDetailList.get(position).getWeiWeb())){
				holder.tv_detail.setVisibility(View.GONE);
			}else{
				holder.tv_detail.setVisibility(View.VISIBLE);
			}
			// The comment count shown is the server's replyCnt, not the size of replyList.
			holder.tv_look.setText(bizMomentsDetailList.get(position).getClickCnt().toString());
			holder.tv_like.setText(bizMomentsDetailList.get(position).getLikeCnt().toString());
			holder.tv_comment.setText(bizMomentsDetailList.get(position).getReplyCnt().toString());

			// The listeners are shared across all rows, so each clickable child gets the row
			// position as its tag. This is set on every bind because a recycled view may now show
			// a different row.
			holder.ll_like.setTag(position);
			holder.ll_like.setOnClickListener(LikeClick);
			holder.tv_comment.setTag(position);
			holder.tv_comment.setOnClickListener(CommentClick);
			holder.tv_group.setTag(position);
			holder.tv_group.setOnClickListener(GroupClick);
			holder.tv_enterprisecard.setTag(position);
			holder.tv_enterprisecard.setOnClickListener(EnterpriseCardClick);
			holder.tv_detail.setTag(position);
			holder.tv_detail.setOnClickListener(WeiWebClick);
			return convertView;
		}

		/**
		 * Holds one row view's child views, stored in that view's tag so getView does not look
		 * them up again.
		 */
		public final class ViewHolder {
			public LinearLayout ll_like;
			public ImageView iv_header;
			public TextView tv_name;
			public TextView tv_duties;
			public TextView tv_company;
			public TextView tv_time;
			public TextView tv_title;
			public TextView tv_content;
			public FlowLayout fl_photolist;
			public LinearLayout ll_commentlist;
			public TextView tv_look;
			public TextView tv_like;
			public ImageView iv_like;
			public TextView tv_comment;
			public TextView tv_group;
			public TextView tv_enterprisecard;
			public TextView tv_detail;
		}
	}
	/**
	 * groupId and ChatType are set by GroupClick and read by joinIMGroup, the 301 response and
	 * handler.
	 */
	private String groupId;
	private int ChatType=2;
	/**
	 * <b>描述：</b>加入群组<br /> 
	 */
	View.OnClickListener GroupClick = new View.OnClickListener() {
		public void onClick(View v) {
			final int temp=Integer.parseInt(v.getTag().toString());
			// A group already known to the local group manager opens its chat at once; otherwise
			// the count is reset, handler is registered, and a join request is sent.
			groupId=bizMomentsDetailList.get(temp).getMsgGroupId();
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			if(group==null){
				resultNum=0;
				// Registered as the application's resourceHandler; a message sent to it counts as
				// one of the two join signals.
				OfficeApplication.getInstance().resourceHandler=handler;
				ChatType=2;
				joinIMGroup();
			}else{
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", groupId);
				startActivity(intent);
			}
		}
	};
	private Handler handler = new Handler(){
		// Same two-signal rule as the 301 response: the first arrival increments resultNum and the
		// second unregisters the handler and opens the chat.
		public void handleMessage(Message msg) {
			if(resultNum>0){
				OfficeApplication.getInstance().resourceHandler=null;
				Intent intent = new Intent(context, ChatActivity.class);
				if(ChatType==1){
					intent.putExtra("userId",EMGroupManager.getInstance().getGroup(groupId).getOwner());
				}else{
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", groupId);
				}
				startActivity(intent);
			}else{
				resultNum++;
			}
		}
	};
}
