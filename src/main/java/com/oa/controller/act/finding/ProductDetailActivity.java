/*
 * Shows one business post on screen and lets the user act on it: view its photos, like it, comment
 * or reply, open the author's card, its web link or its chat group, and edit or delete it if they
 * created it. onCreate reads the post id from the intent extras and sends a detail request through
 * callService. Every server result returns through onResponse, keyed by the same request id that
 * was sent. That method either redraws the whole page with fillView or patches the cached
 * bizMomentsDetail and redraws only the like or comment section. Opening the chat group after
 * joining waits for two separate signals, counted in resultNum.
 */
package com.oa.controller.act.finding;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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
import com.oa.controller.act.photoview.ImagePagerActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.UserBean;
import com.oa.model.data.vo.digest.BizMomentsDetail;
import com.oa.model.data.vo.digest.BizMomentsReplyDetail;
import com.oa.model.data.vo.digest.ImageSet;
import com.oa.model.data.vo.digest.UserMini;
import com.oa.utils.DensityUtil;
import com.oa.view.FlowLayout;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailActivity extends BaseActivity {
	public TextView tv_card;// 名片
	public ImageView iv_header;// 头像
	public TextView tv_name;// 姓名
	public TextView tv_duties;// 职务
	public TextView tv_company;// 公司名称
	public TextView tv_title;// 主题
	public TextView tv_content;// 内容
	public FlowLayout fl_photolist;// 照片
	public LinearLayout ll_likelist;// 点赞列表
	public LinearLayout ll_commentlist;// 评论列表

	public TextView tv_like;// 赞数量
	public ImageView iv_like;
	public LinearLayout ll_like;
	public TextView tv_comment;// 留言数量
	public TextView tv_look;// 浏览数量
	public TextView tv_group;// IM群组
	public TextView tv_detail;// 查看商品详情

	private EditText editsendtext;// 发送信息
	private Button btnSendMsg;// 发送按钮
	private InputMethodManager manager;

	private int deviceWidth_px = 0;// 设备宽px
	private int deviceWidth_dp = 0;// 设备宽dp
	private int layoutWidth_dp = 0;// 布局宽dp
	private int imgWidth_dp = 0;// 图片宽dp

	private int bizMomentsId = 0;// 信息id
	private int findingIssueType = 0;// 详情页面类型
	private BizMomentsDetail bizMomentsDetail = null;// 信息详情
	private PopupMenu editPopup = null;
	private BizMomentsReplyDetail bizMomentsReplyDetail = null;// 提交评论的数据
	private BizMomentsReplyDetail replyDetail = null;// 回复评论的数据
	private int isLike = 0;
	private UserBean localUser = null;// 本地数据

	/**
	 * Each comment row carries its reply object as its tag, set in refreshComment. Storing it in
	 * replyDetail switches the next send from a plain comment to a reply aimed at that comment's
	 * author. The field stays set until a send succeeds (request 139).
	 */
	View.OnClickListener ReplyCommentClick = new View.OnClickListener() {//点击评论回复
		
		@Override
		public void onClick(View v) {
			replyDetail = (BizMomentsReplyDetail) v.getTag();
			editsendtext.setHint("回复" + replyDetail.getCreateUserName() + ":");
			manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finding_product_detail);

		// Photo cells are a third of the screen width, less 14dp, and each image is 6dp smaller
		// than its cell. For example, a 360dp-wide screen gives (360 - 14) / 3 = 115dp cells with
		// integer division, and 109dp images.
		deviceWidth_px = DensityUtil.getScreenWidth(context);
		deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		layoutWidth_dp = (deviceWidth_dp - 14) / 3;
		imgWidth_dp = layoutWidth_dp - 6;

		manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 默认隐藏软键盘
		Bundle bundle = this.getIntent().getExtras();
		// With no extras, bizMomentsId stays 0 and the detail request is sent with refId "0".
		if (bundle != null) {
			bizMomentsId = bundle.getInt("bizMomentsId");
			findingIssueType = bundle.getInt("findingIssueType");
		}

		init();
		loadPublicGroups();
		// localUser must be set before any like response arrives, because case 141 reads its id,
		// name and portrait.
		localUser = OfficeApplication.getInstance().getUserExt().getUser();
		getBizMomentsDetail();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("详情");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		tv_card = (TextView) findViewById(R.id.tv_finding_product_detail_card);
		iv_header = (ImageView) findViewById(R.id.img_finding_product_detail_avater);
		tv_name = (TextView) findViewById(R.id.tv_finding_product_detail_name);
		tv_duties = (TextView) findViewById(R.id.tv_finding_product_detail_duties);
		tv_company = (TextView) findViewById(R.id.tv_finding_product_detail_company);
		tv_title = (TextView) findViewById(R.id.tv_finding_product_detail_theme);
		tv_content = (TextView) findViewById(R.id.tv_finding_product_detail_content);

		fl_photolist = (FlowLayout) findViewById(R.id.fl_finding_product_detail_photolist);
		ll_likelist = (LinearLayout) findViewById(R.id.ll_finding_product_detail_likelist);
		ll_commentlist = (LinearLayout) findViewById(R.id.ll_finding_product_detail_commentlist);

		tv_like = (TextView) findViewById(R.id.tv_finding_product_detail_like);
		iv_like = (ImageView) findViewById(R.id.img_finding_product_detail_like);
		ll_like = (LinearLayout) findViewById(R.id.ll_finding_product_detail_like);
		// 浏览
		tv_look = (TextView) findViewById(R.id.tv_finding_product_detail_look);
		// The browse and comment counters each get a 16dp icon to the left of the text with 5dp
		// padding. setBounds is required because setCompoundDrawables does not size the drawable
		// itself.
		Drawable drawable_look = getResources().getDrawable(R.drawable.icon_finding_product_browse);
		drawable_look.setBounds(0, 0, DensityUtil.dip2px(context, 16), DensityUtil.dip2px(context, 16));
		tv_look.setCompoundDrawables(drawable_look, null, null, null);
		tv_look.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
		tv_comment = (TextView) findViewById(R.id.tv_finding_product_detail_comment);
		// 留言
		Drawable drawable_comment = getResources().getDrawable(R.drawable.icon_finding_product_message);
		drawable_comment.setBounds(0, 0, DensityUtil.dip2px(context, 16), DensityUtil.dip2px(context, 16));
		tv_comment.setCompoundDrawables(drawable_comment, null, null, null);
		tv_comment.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));

		tv_group = (TextView) findViewById(R.id.tv_finding_product_detail_group);
		tv_detail = (TextView) findViewById(R.id.tv_finding_product_detail_detail);
		editsendtext = (EditText) findViewById(R.id.tv_finding_product_detail_sendmessage);
		btnSendMsg = (Button) findViewById(R.id.btn_finding_product_detail_send);
	}

	@Override
	protected void initListener() {
		// These handlers all read bizMomentsDetail without a null check, so a tap before request
		// 140 has answered would fail.
		tv_card.setOnClickListener(CardClick);
		tv_group.setOnClickListener(GroupClick);
		tv_detail.setOnClickListener(WeiWebClick);
		btnSendMsg.setOnClickListener(SendCommentClick);
		ll_like.setOnClickListener(LikeClick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request code 37 is the edit screen started from the popup menu. When it returns OK, the
		// post is fetched again so the page shows the saved changes.
		case 37:
			if (resultCode == RESULT_OK) {
				getBizMomentsDetail();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void fillView() {
		// fillView redraws everything from bizMomentsDetail, so it is safe to call again after
		// each reload. If no detail has been received yet, it does nothing.
		if (bizMomentsDetail != null) {
			//判断是否相等
			if (OfficeApplication.getInstance().getUserExt().getUser().getId().intValue() == bizMomentsDetail.getCreateUserId().intValue()) {
				findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.btn_navigatiobar_submit)).setText("编辑");
			}

			// The avatar URL is built by appending the creator id and then the portrait path.
			// Picasso shows the default avatar until the image loads, and scales it into a 45dp
			// square.
			String realPath = "http://api.example/oaPlat/upload/user/headimage/" + bizMomentsDetail.getCreateUserId()
					+ bizMomentsDetail.getHeadPortrait();
			Picasso.with(context).load(realPath).placeholder(R.drawable.default_avatar).resize(DensityUtil.dip2px(context, 45), DensityUtil.dip2px(context, 45)).centerInside()
					.into(iv_header);
			tv_name.setText(bizMomentsDetail.getCreateUserName());
			tv_duties.setText(" | " + bizMomentsDetail.getDuties());
			tv_company.setText(bizMomentsDetail.getEnterpriseName());
			tv_title.setText(bizMomentsDetail.getTitle());
			String contentStr = bizMomentsDetail.getContent();
			// Phone and email are each appended with a "//" separator when they are not the empty
			// string. For example, content "abc" with phone "123" and an empty email becomes
			// "abc//123".
			if (!"".equals(bizMomentsDetail.getPhone())) {
				contentStr = contentStr + "//" + bizMomentsDetail.getPhone();
			}
			if (!"".equals(bizMomentsDetail.getEmail())) {
				contentStr = contentStr + "//" + bizMomentsDetail.getEmail();
			}

			tv_content.setText(contentStr);
			fl_photolist.removeAllViews();
			//展示图片的效果
			FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(DensityUtil.dip2px(context, layoutWidth_dp), DensityUtil.dip2px(context, layoutWidth_dp));
			for (int i = 0; i < bizMomentsDetail.getPicUrlList().size(); i++) {
				String photoPath = "http://api.example/oaPlat/" + bizMomentsDetail.getPicUrlList().get(i);
				View view = getLayoutInflater().inflate(R.layout.common_image_item, null);
				view.setTag(i);
				view.setLayoutParams(params);
				fl_photolist.addView(view, i);
				view.setOnClickListener(OnImageItemViewClick);

				ImageView iv_icon = (ImageView) view.findViewById(R.id.img_common_image);
				Picasso.with(context).load(photoPath).resize(DensityUtil.dip2px(context, imgWidth_dp), DensityUtil.dip2px(context, imgWidth_dp)).centerCrop().into(iv_icon);
			}

			// 点赞列表
			refreshLike();

			// 留言列表
			refreshComment();

			// An isLike of 0 means the current user has not liked the post. Any other value shows
			// the selected icon, and the same value decides the direction in LikeClick.
			if (bizMomentsDetail.getIsLike() == 0) {
				iv_like.setImageResource(R.drawable.icon_like_unselected_gray);
			} else {
				iv_like.setImageResource(R.drawable.icon_like_selected_blue);
			}
			if (bizMomentsDetail.getNeedIM() == 0) {
				tv_group.setVisibility(View.GONE);
			} else {
				tv_group.setVisibility(View.VISIBLE);
			}
			// The product-detail link is hidden only when getWeiWeb is exactly the empty string.
			if ("".equals(bizMomentsDetail.getWeiWeb())) {
				tv_detail.setVisibility(View.GONE);
			} else {
				tv_detail.setVisibility(View.VISIBLE);
			}
			tv_look.setText(bizMomentsDetail.getClickCnt().toString());
			tv_like.setText(bizMomentsDetail.getLikeCnt().toString());
			tv_comment.setText(bizMomentsDetail.getReplyCnt().toString());
		}
	}

	/**
	 * Likers' real names are joined with commas, for example "Ann,Bob", wrapped in coloured font
	 * tags, and rendered with Html.fromHtml. The whole row is hidden when the list is empty.
	 */
	private void refreshLike() {
		String likeStr = "";
		for (int m = 0; m < bizMomentsDetail.getLikeList().size(); m++) {
			if (!likeStr.equals("")) {
				likeStr = likeStr + ",";
			}
			likeStr = likeStr + bizMomentsDetail.getLikeList().get(m).getRealName();
		}
		if (!"".equals(likeStr)) {
			likeStr = "<font color=\"#4590bb\">" + likeStr + "</font><font color=\"#999999\"> 赞过 </font>";
			ll_likelist.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_finding_product_detail_likelist)).setText(Html.fromHtml(likeStr));
		} else {
			ll_likelist.setVisibility(View.GONE);
		}
	}

	@SuppressLint("InflateParams")
	private void refreshComment() {
		// The comment list is rebuilt from scratch each time, so adding one reply locally and
		// calling this again keeps the rows in step with getReplyList.
		ll_commentlist.removeAllViews();
		for (int j = 0; j < bizMomentsDetail.getReplyList().size(); j++) {
			BizMomentsReplyDetail momentsReplyDetail = bizMomentsDetail.getReplyList().get(j);
			View commentview = getLayoutInflater().inflate(R.layout.finding_list_comment_item, null);
			commentview.setTag(momentsReplyDetail);
			ll_commentlist.addView(commentview, j);
			commentview.setBackgroundResource(R.drawable.layout_selector);
			commentview.setOnClickListener(ReplyCommentClick);
			TextView tv_name = (TextView) commentview.findViewById(R.id.tv_finding_list_comment_name);
			String tempStr = "<font color=\"#4590bb\">" + momentsReplyDetail.getCreateUserName() + "</font>";
			// When isShowToUser is 1, the row reads "author 回复 target：content". Otherwise it reads
			// "author：content".
			if (momentsReplyDetail.getIsShowToUser() == 1) {
				tempStr += "<font color=\"#090909\"> 回复 </font>" + "<font color=\"#4590bb\">" + momentsReplyDetail.getToUserName() + "</font><font color=\"#090909\">：</font>";
			} else {
				tempStr += "<font color=\"#090909\">：</font>";
			}
			tv_name.setText(Html.fromHtml(tempStr + "<font color=\"#090909\">" + momentsReplyDetail.getContent() + "</font>"));
		}
	}

	View.OnClickListener OnImageItemViewClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The tag is the index set in fillView. The full URL list is wrapped in ImageSet
			// objects so the pager can open at the tapped photo.
			int position = Integer.parseInt(arg0.getTag().toString());
			List<ImageSet> picUrlList = new ArrayList<ImageSet>();
			for (int i = 0; i < bizMomentsDetail.getPicUrlList().size(); i++) {
				picUrlList.add(new ImageSet(false, bizMomentsDetail.getPicUrlList().get(i)));
			}
			Intent intent = new Intent(ProductDetailActivity.this, ImagePagerActivity.class);
			intent.putExtra("image_urls", (ArrayList) picUrlList);
			intent.putExtra("image_index", position);
			startActivity(intent);
		}
	};

	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
		// Tapping the Edit button (shown only to the creator) opens a menu with edit and delete.
		// Edit opens IssueContentActivity with request code 37 and passes the current detail so
		// the form can be pre-filled. Delete first asks for confirmation and then sends request
		// 143.
		case R.id.framelayout_navigatiobar_submit:// 编辑
			editPopup = new PopupMenu(this, view);
			getMenuInflater().inflate(R.menu.common_popmenu, editPopup.getMenu());
			editPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem arg0) {
					switch (arg0.getItemId()) {
					case R.id.menu_common_edit:
						Bundle bundle = new Bundle();
						bundle.putInt("findingIssueType", findingIssueType);// 打开选择的发布种类
						bundle.putInt("fromActivity", 38);
						bundle.putSerializable("bizMomentsDetail", bizMomentsDetail);
						Intent intent = new Intent(ProductDetailActivity.this, IssueContentActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 37);
						break;
					case R.id.menu_common_del:
						AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage("是否删除该条信息").setNegativeButton("否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								delBizMoments();
							}
						});
						builder.create().show();
						break;
					default:
						break;
					}
					return true;
				}
			});
			editPopup.show();
			break;
		}
	}

	View.OnClickListener CardClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(ProductDetailActivity.this, BusinessCardDetailActivity.class);
			intent.putExtra("enterpriseId", bizMomentsDetail.getEnterpriseId());
			startActivity(intent);
		}
	};
	/**
	 * cursor is never assigned here, so it is null when the first page of up to pagesize public
	 * groups is requested.
	 */
	private String cursor;// 群组查询条件
	private final int pagesize = 20;
	private boolean isLoaded = false;
	private List<EMGroupInfo> groupsList;

	/**
	 * The group query runs on a plain background thread because the SDK call blocks. The result
	 * list and the isLoaded flag are written only on the UI thread via runOnUiThread. Failures
	 * show a toast and leave groupsList null.
	 */
	private void loadPublicGroups() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// 从服务器获取最多pagesize个公开群
					final EMCursorResult<EMGroupInfo> result = EMGroupManager.getInstance().getPublicGroupsFromServer(pagesize, cursor);
					// 获取群组列表
					final List<EMGroupInfo> returnGroups = (List<EMGroupInfo>) result.getData();
					runOnUiThread(new Runnable() {
						public void run() {
							groupsList = new ArrayList<EMGroupInfo>();
							groupsList.addAll(returnGroups);
							isLoaded = true;
						}
					});
				} catch (final EaseMobException e) {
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

	private int ChatType = 2;
	private String groupId;
	private int resultNum = 0;
	/**
	 * Joining a group completes through two independent signals: a message to this handler, passed
	 * through the application's resourceHandler, and the response to request 301. resultNum starts
	 * at 0 after GroupClick. Whichever signal arrives first raises it to 1, and the second one
	 * sees a value above 0 and opens the chat.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (resultNum > 0) {
				// Clearing resourceHandler means the application stops sending messages here once
				// the chat has been opened.
				OfficeApplication.getInstance().resourceHandler = null;
				Intent intent = new Intent(context, ChatActivity.class);
				if (ChatType == 1) {// 单聊
					intent.putExtra("userId", EMGroupManager.getInstance().getGroup(groupId).getOwner());
				} else {// 群聊
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", groupId);
				}
				startActivity(intent);
			} else {
				resultNum++;
			}
		}
	};

	View.OnClickListener GroupClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// A group that already exists locally means the user has joined, so the chat opens at
			// once. Otherwise the handler is registered before the join request is sent, so a
			// message arriving early is still counted.
			groupId = bizMomentsDetail.getMsgGroupId();
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			if (group == null) {
				resultNum = 0;
				OfficeApplication.getInstance().resourceHandler = handler;
				ChatType = 2;// ***群聊*** 1单聊
				joinIMGroup();
			} else {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", groupId);
				startActivity(intent);

			}
		}
	};

	View.OnClickListener WeiWebClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Bundle bundle = new Bundle();
			bundle.putString("realPath", bizMomentsDetail.getWeiWeb());
			bundle.putString("title", "微站/微店");
			Intent intent = new Intent(ProductDetailActivity.this, WebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	View.OnClickListener SendCommentClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Input that is empty after trimming is ignored, so no request goes out.
			if (!"".equals(editsendtext.getText().toString().trim())) {
				replyBizMoments();
			}
		}
	};

	View.OnClickListener LikeClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The state before the request is stored in isLike, and case 141 relies on it to
			// decide which way to update the page. A 1 is sent to like and a 0 to unlike.
			isLike = bizMomentsDetail.getIsLike();
			if (isLike == 0) {
				likeBizMoments(bizMomentsDetail.getId(), 1);
			} else {
				likeBizMoments(bizMomentsDetail.getId(), 0);
			}
		}
	};

	/**
	 * Requests 140, 143, 301, 139 and 141 go through callService with string parameters. Each is
	 * matched by the same id in onResponse.
	 */
	private void getBizMomentsDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", "" + bizMomentsId);
		callService(140, params);
	}

	private void delBizMoments() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", "" + bizMomentsId);
		callService(143, params);
	}

	private void joinIMGroup() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.commonStr", groupId);
		params.put("param.refId", "" + OfficeApplication.getInstance().getUserExt().getUser().getId());
		callService(301, params);
	}

	/**
	 * 回复一条消息
	 */
	private void replyBizMoments() {
		// The local reply object mirrors what is sent to the server. It is appended to the list
		// only after request 139 succeeds and returns the new id. A reply targets the tapped
		// comment's author with isShowToUser 1. A plain comment targets the post's creator with 0.
		bizMomentsReplyDetail = new BizMomentsReplyDetail();
		if (replyDetail != null) {// 回复
			bizMomentsReplyDetail.setContent(editsendtext.getText().toString().trim());
			bizMomentsReplyDetail.setCreateUserId(OfficeApplication.getInstance().getUserExt().getUser().getId());
			bizMomentsReplyDetail.setCreateUserName(OfficeApplication.getInstance().getUserExt().getUser().getRealName());
			bizMomentsReplyDetail.setToUserId(replyDetail.getCreateUserId());
			bizMomentsReplyDetail.setToUserName(replyDetail.getCreateUserName());
			bizMomentsReplyDetail.setIsShowToUser(1);
		} else {// 评论
			bizMomentsReplyDetail.setContent(editsendtext.getText().toString().trim());
			bizMomentsReplyDetail.setCreateUserId(OfficeApplication.getInstance().getUserExt().getUser().getId());
			bizMomentsReplyDetail.setCreateUserName(OfficeApplication.getInstance().getUserExt().getUser().getRealName());
			bizMomentsReplyDetail.setToUserId(bizMomentsDetail.getCreateUserId());
			bizMomentsReplyDetail.setToUserName(bizMomentsDetail.getCreateUserName());
			bizMomentsReplyDetail.setIsShowToUser(0);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.bizMomentsReply.bizMomentsId", bizMomentsDetail.getId() + "");
		params.put("param.bizMomentsReply.content", editsendtext.getText().toString().trim());
		params.put("param.bizMomentsReply.toUserId", bizMomentsReplyDetail.getToUserId() + "");
		params.put("param.bizMomentsReply.isShowToUser", bizMomentsReplyDetail.getIsShowToUser() + "");
		callService(139, params);
	}

	private void likeBizMoments(int bizMomentsId, int zanStatus) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", "" + bizMomentsId);
		params.put("param.refOrder", "" + zanStatus);
		callService(141, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// Any non-zero code shows the server's description and leaves all state unchanged,
		// including replyDetail and the typed text.
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 140:
				bizMomentsDetail = (BizMomentsDetail) response.getData();
				fillView();
				break;
			case 143:
				// After a delete, the same intent comes back as the result with "mothed" set to
				// "delBizMoments", so the caller can drop the post from its list.
				Intent intent = getIntent();
				intent.putExtra("mothed", "delBizMoments");
				this.setResult(RESULT_OK, intent);
				this.finish();
				break;
			case 301:
				if (resultNum > 0) {
					Intent inten = new Intent(context, ChatActivity.class);
					if (ChatType == 1) {// 单聊
						inten.putExtra("userId", EMGroupManager.getInstance().getGroup(groupId).getOwner());
					} else {// 群聊
						inten.putExtra("chatType", 2);
						inten.putExtra("groupId", groupId);
					}
					startActivity(inten);
					OfficeApplication.getInstance().resourceHandler = null;
				} else {
					resultNum++;
				}
				break;
			case 139:
				// After a successful send, the keyboard is hidden, the hint is reset, and
				// replyDetail is cleared, so the next send is a plain comment again. The response
				// data must be the new reply's Integer id.
				manager.hideSoftInputFromWindow(editsendtext.getWindowToken(), 0);
				editsendtext.setText("");
				editsendtext.setHint("评论");
				replyDetail = null;
				bizMomentsReplyDetail.setId(((Integer) response.getData()).intValue());
				bizMomentsDetail.getReplyList().add(bizMomentsReplyDetail);
				refreshComment();
				break;
			case 141:
				// The change is applied locally rather than by fetching the post again. Liking
				// adds one to the count and appends the current user. For example, a count of 3
				// becomes 4, and an unlike takes it back to 3.
				if (isLike == 0) {
					isLike = 1;
					bizMomentsDetail.setIsLike(isLike);
					bizMomentsDetail.setLikeCnt(bizMomentsDetail.getLikeCnt() + 1);
					bizMomentsDetail.getLikeList().add(new UserMini(localUser.getId(), localUser.getRealName(), localUser.getHeadPortrait()));
					iv_like.setImageResource(R.drawable.icon_like_selected_blue);
				} else {
					isLike = 0;
					iv_like.setImageResource(R.drawable.icon_like_unselected_gray);
					bizMomentsDetail.setIsLike(isLike);
					bizMomentsDetail.setLikeCnt(bizMomentsDetail.getLikeCnt() - 1);
					// The loop runs backwards so that removing an entry does not shift the indices
					// still to be checked. Every entry whose id matches the current user is
					// removed.
					for (int i = bizMomentsDetail.getLikeList().size() - 1; i >= 0; i--) {
						if (bizMomentsDetail.getLikeList().get(i).getId().intValue() == localUser.getId().intValue()) {
							bizMomentsDetail.getLikeList().remove(i);
						}
					}
				}
				refreshLike();
				tv_like.setText(bizMomentsDetail.getLikeCnt().toString());
				break;
			}
		}
	}
}
