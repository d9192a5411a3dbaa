/*
 * Shows one customer visit record with its photos, likes and comments. It lets the local user like
 * or unlike the record, post comments or replies, and delete their own comments. onCreate reads
 * customerVisitId from the intent extras and requests the detail; each request goes through
 * callService with an INVOKING_ id, and onResponse dispatches on that id. The fetched
 * CustomerVisitDetail is the shared state: fillView renders all of it, and later responses edit
 * its reply and like lists in place and redraw only those parts. replyDetail, delReplyIndex and
 * isLike carry the choice made at click time over to the matching response.
 */
package com.oa.controller.act.customervisit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.customer.CustomerInfoActivity;
import com.oa.controller.act.photoview.ImagePagerActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.UserBean;
import com.oa.model.data.vo.digest.CustomerVisitDetail;
import com.oa.model.data.vo.digest.EntityReplyDigest;
import com.oa.model.data.vo.digest.ImageSet;
import com.oa.model.data.vo.digest.UserMini;
import com.oa.utils.DensityUtil;
import com.oa.utils.Util;
import com.oa.view.FlowLayout;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拜访记录详情
 *
 */
public class CustomerVisitDetailActivity extends BaseActivity {

	/**
	 * Screen width in px and dp, the width of one photo cell in dp and the image width inside that
	 * cell. All four are computed once in onCreate and used by fillView to lay out the photo grid.
	 */
	private int deviceWidth_px = 0;
	private int deviceWidth_dp = 0;
	private int layoutWidth_dp = 0;
	private int imgWidth_dp = 0;

	private ImageView iv_createHeader;
	private ImageView iv_like;
	private TextView tv_createUserName;
	private TextView tv_address;
	private TextView tv_content;
	private TextView tv_companyName;
	private FlowLayout fl_photolist;
	private TextView tv_like; 
	private TextView tv_comment; 
	private EditText editsendtext;
	private Button btnSendMsg;
	private InputMethodManager manager;

	public LinearLayout ll_commentlist;
	public LinearLayout ll_likelist;

	/**
	 * 接口调用标识
	 */
	private static final int INVOKING_GETCUSTOMERVISITDETAIL = 147;
	private static final int INVOKING_REPLYCUSTOMERVISIT = 148;
	private static final int INVOKING_DELCUSTOMERVISITREPLY = 149;
	private static final int INVOKING_LIKECUSTOMERVISIT = 150;

	/**
	 * Id of the visit to load. It stays 0 when the intent carries no extras, and 0 is then still
	 * sent as the request's refId.
	 */
	private int customerVisitId = 0;
	/**
	 * Set only by a successful detail response. The company and like handlers return early while
	 * it is null; the photo and comment handlers can only fire on views that fillView built from
	 * it.
	 */
	private CustomerVisitDetail customerVisitDetail = null; 
	/**
	 * The reply being posted. It is kept until the reply response, which sets the server-assigned
	 * id on it and appends it to the reply list.
	 */
	private EntityReplyDigest entityReplyDigest = null; 
	/**
	 * Comment the user tapped to reply to or delete. While it is non-null, the next post is
	 * addressed to that comment's author; it is cleared on cancel and after a reply or delete
	 * response.
	 */
	private EntityReplyDigest replyDetail = null; 
	private UserBean localUser = null;
	/**
	 * Like state captured when the like button is clicked. onResponse reads it to decide whether
	 * the confirmed request was a like or an unlike.
	 */
	private int isLike = 0;
	/**
	 * Position in replyList of the last tapped comment, used by the delete response to remove that
	 * entry locally.
	 */
	private int delReplyIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_visit_detail);

		// 宽度界面转换
		deviceWidth_px = DensityUtil.getScreenWidth(context);
		deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		// Three photo cells fit per row. For example, a 360dp screen gives (360 - 14) / 3 = 115
		// with integer division, and each image is 115 - 6 = 109dp inside its cell.
		layoutWidth_dp = (deviceWidth_dp - 14) / 3;
		imgWidth_dp = layoutWidth_dp - 6;
		manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// 隐藏输入法
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			customerVisitId = bundle.getInt("customerVisitId");
		}

		init();

		// 本机登陆用户
		localUser = OfficeApplication.getInstance().getUserExt()
				.getUser();

		// 获取拜访记录详情
		getCustomerVisitDetail();
	}

	@Override
	protected void initNavigatiobar() {
		TextView textView = (TextView) findViewById(R.id.txt_navigatiobar_title);
		textView.setText("消息");

		findViewById(R.id.framelayout_navigatiobar_cancel)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel)
				.setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		iv_createHeader = (ImageView) findViewById(R.id.img_customervisit_detail_header);
		iv_like = (ImageView) findViewById(R.id.img_customervisit_detail_like);
		tv_like = (TextView) findViewById(R.id.tv_customervisit_detail_like);
		tv_createUserName = (TextView) findViewById(R.id.tv_customervisit_detail_createuser);
		tv_address = (TextView) findViewById(R.id.tv_customervisit_detail_address);
		tv_content = (TextView) findViewById(R.id.tv_customervisit_detail_content);
		tv_companyName = (TextView) findViewById(R.id.tv_customervisit_detail_companyname);
		fl_photolist = (FlowLayout) findViewById(R.id.fl_customervisit_detail_photolist);
		ll_likelist = (LinearLayout) findViewById(R.id.ll_customervisit_detail_likelist);
		ll_commentlist = (LinearLayout) findViewById(R.id.ll_customervisit_detail_commentlist);
		tv_comment = (TextView) findViewById(R.id.tv_customervisit_detail_comment);
		// The comment count label gets a 16dp square icon on its left with 5dp spacing. setBounds
		// is required because setCompoundDrawables draws the drawable with exactly the bounds it
		// already has.
		Drawable drawable = getResources().getDrawable(
				R.drawable.icon_finding_product_message);
		drawable.setBounds(0, 0, DensityUtil.dip2px(context, (float) 16),
				DensityUtil.dip2px(context, (float) 16));
		tv_comment.setCompoundDrawables(drawable, null, null, null);
		tv_comment.setCompoundDrawablePadding(DensityUtil.dip2px(context,
				(float) 5));
		editsendtext = (EditText) findViewById(R.id.tv_customervisit_detail_sendmessage);
		btnSendMsg = (Button) findViewById(R.id.btn_customervisit_detail_send);
	}

	@Override
	protected void initListener() {
		/**
		 * 查看公司详情
		 */
		findViewById(R.id.rl_customervisit_detail_companyinfo)
				.setOnClickListener(CompanyInfoClick);

		/**
		 * 发送评论信息
		 */
		btnSendMsg.setOnClickListener(SendCommentClick);
		/**
		 * 赞
		 */
		findViewById(R.id.ll_customervisit_detail_like).setOnClickListener(
				LikeClick);
	}

	/**
	 * Renders every part of the loaded detail and does nothing until customerVisitDetail is set.
	 */
	private void fillView() {
		if (null == customerVisitDetail) {
			return;
		}

		// 头像
		String headPortrait = "http://oa.example/oaPlat/upload/user/headimage/"
				+ customerVisitDetail.getCreateUserId()
				+ customerVisitDetail.getHeadPortrait();
		// The avatar path joins the base path, the creator id and headPortrait with no separator.
		// Picasso shows the default avatar while loading and fits the image inside a 45dp square.
		Picasso.with(context)
				.load(headPortrait)
				.placeholder(R.drawable.default_avatar)
				.resize(DensityUtil.dip2px(context, (float) 45),
						DensityUtil.dip2px(context, (float) 45)).centerInside()
				.into(iv_createHeader);
		tv_createUserName.setText(customerVisitDetail.getCreateUserName());
		// The line under the name shows the formatted create time and the geocoded place,
		// separated by a space.
		tv_address.setText(Util.DateUtil.formatCurDate(customerVisitDetail
				.getCreateTime())
				+ " "
				+ customerVisitDetail.getGeoCoder());
		tv_content.setText(customerVisitDetail.getSummaryText());
		tv_companyName.setText(customerVisitDetail.getCustomer().getName());

		// Clearing first keeps a repeated fill from adding the photos twice.
		fl_photolist.removeAllViews();
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
				DensityUtil.dip2px(context, layoutWidth_dp),
				DensityUtil.dip2px(context, layoutWidth_dp));

		// Each photo cell is tagged with its list position so OnImageItemViewClick can open the
		// pager at the same photo. Images are center-cropped to the inner image width.
		for (int i = 0; i < customerVisitDetail.getPicUrlList().size(); i++) {
			String photoPath = "http://oa.example/oaPlat/"
					+ customerVisitDetail.getPicUrlList().get(i);
			View itemView = getLayoutInflater().inflate(
					R.layout.common_image_item, null);
			itemView.setTag(i);
			itemView.setLayoutParams(params);
			fl_photolist.addView(itemView, i);
			itemView.setOnClickListener(OnImageItemViewClick);

			ImageView iv_icon = (ImageView) itemView
					.findViewById(R.id.img_common_image);
			Picasso.with(context).load(photoPath)
					.resize(DensityUtil.dip2px(context, imgWidth_dp),
							DensityUtil.dip2px(context, imgWidth_dp))
					.centerCrop().into(iv_icon);
		}

		// 0 means the local user has not liked the record; any other value shows the selected
		// icon.
		if (customerVisitDetail.getIsLike() == 0) {
			iv_like.setImageResource(R.drawable.icon_like_unselected_gray);
		} else {
			iv_like.setImageResource(R.drawable.icon_like_selected_blue);
		}
		tv_like.setText(customerVisitDetail.getLikeCnt().toString());
		tv_comment.setText(customerVisitDetail.getReplyCnt().toString());

		// 刷新点赞和评论列表
		refreshLike();
		refreshComment();
	}

	/**
	 * Builds the liker line from likeList. Names are HTML-escaped and joined with commas, so A and
	 * B give "A,B", which is then coloured and followed by the 赞过 suffix; an empty list hides the
	 * whole row.
	 */
	private void refreshLike() {
		String likeStr = "";
		for (int m = 0; m < customerVisitDetail.getLikeList().size(); m++) {
			if (!(likeStr.equals("")))
				likeStr = likeStr + ",";
			likeStr = likeStr
					+ htmlText(customerVisitDetail.getLikeList().get(m).getRealName());
		}

		if (!("".equals(likeStr))) {
			likeStr = "<font color=\"#4590bb\">" + likeStr
					+ "</font><font color=\"#999999\"> 赞过 </font>";
			ll_likelist.setVisibility(View.VISIBLE);
			TextView tv_likelist = (TextView) findViewById(R.id.tv_customervisit_detail_likelist);
			tv_likelist.setText(Html.fromHtml(likeStr));
		} else {
			ll_likelist.setVisibility(View.GONE);
		}
	}

	@SuppressLint("InflateParams")
	private void refreshComment() {
		ll_commentlist.removeAllViews();
		for (int j = 0; j < customerVisitDetail.getReplyList().size(); j++) {
			EntityReplyDigest replyDetailItem = customerVisitDetail
					.getReplyList().get(j);

			View commentview = getLayoutInflater().inflate(
					R.layout.finding_list_comment_item, null);
			commentview.setTag(j);
			ll_commentlist.addView(commentview, j);
			commentview.setBackgroundResource(R.drawable.layout_selector);
			commentview.setOnClickListener(ReplyCommentClick);

			TextView tv_name = (TextView) commentview
					.findViewById(R.id.tv_finding_list_comment_name);
			String tempStr = "<font color=\"#4590bb\">"
					+ htmlText(replyDetailItem.getReplyUserName()) + "</font>";
			// An isShowToUser of 1 renders "sender 回复 target：content"; any other value renders
			// "sender：content".
			if (replyDetailItem.getIsShowToUser() == 1) {
				tempStr = tempStr
						+ "<font color=\"#090909\"> 回复 </font><font color=\"#4590bb\">"
						+ htmlText(replyDetailItem.getToUserName()) + "</font>"
						+ "<font color=\"#090909\">：</font>";
			} else
				tempStr = tempStr + "<font color=\"#090909\">：</font>";

			tv_name.setText(Html.fromHtml(tempStr
					+ "<font color=\"#090909\">"
					+ htmlText(replyDetailItem.getContent()) + "</font>"));
		}
	}

	/**
	 * Escapes text before it goes inside the font markup, so names or content containing < or &
	 * show as literal characters. String.valueOf turns null into the text "null".
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/** 查看公司详情 */
	View.OnClickListener CompanyInfoClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null == customerVisitDetail) {
				return;
			}
			// Opens the customer's info screen with the customer's id, using request code 123.
			Intent intent = new Intent(CustomerVisitDetailActivity.this,
					CustomerInfoActivity.class);
			intent.putExtra("customerId", customerVisitDetail.getCustomer()
					.getId());
			CustomerVisitDetailActivity.this.startActivityForResult(intent, 123);
		}
	};

	/** 点击照片 */
	View.OnClickListener OnImageItemViewClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag set in fillView is the photo's position. The full list is passed so the
			// pager can swipe across all photos, starting at that index.
			int curIndex = Integer.parseInt(v.getTag().toString());

			List<ImageSet> imgUrls = new ArrayList<ImageSet>();
			for (int i = 0; i < customerVisitDetail.getPicUrlList().size(); i++)
				imgUrls.add(new ImageSet(false, customerVisitDetail.getPicUrlList().get(i)));

			Intent intent = new Intent(
					CustomerVisitDetailActivity.this,
					ImagePagerActivity.class);
			intent.putExtra("image_urls", (ArrayList) imgUrls);
			intent.putExtra("image_index", curIndex);
			CustomerVisitDetailActivity.this.startActivity(intent);
		}
	};

	/** 回复评论 */
	View.OnClickListener ReplyCommentClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag holds the comment's index in replyList, as set in refreshComment.
			delReplyIndex = Integer
					.parseInt(v.getTag().toString());
			replyDetail = customerVisitDetail.getReplyList().get(
					delReplyIndex);

			// Tapping one of your own comments offers a delete dialog; tapping anyone else's
			// switches the input into reply mode.
			if (replyDetail.getReplyUserId().intValue() == localUser
					.getId().intValue()) {
				hideKeyboard();
				String[] arrays = { "删除", "取消" };
				AlertDialog.Builder alertDialog;
				alertDialog = new AlertDialog.Builder(context).setTitle("操作")
						.setItems(arrays, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 1 is 取消 and drops the selection; item 0 deletes the comment
								// by its server id.
								if (which == 1) {
									replyDetail = null;
								} else {
									delCustomerVisitReply(replyDetail.getId());
								}
							}
						});
				alertDialog.create().show();
			} else {
				// replyDetail stays set, so the next send is addressed to this comment's author.
				// The keyboard is toggled open for typing.
				editsendtext.setHint("回复" + replyDetail.getReplyUserName()
						+ ":");
				manager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	};

	/** 发表评论 */
	View.OnClickListener SendCommentClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Blank or whitespace-only input sends nothing.
			if (!"".equals(editsendtext.getText().toString().trim())) {
				replyCustomerVisit();
			}
		}
	};

	/** 点赞 */
	View.OnClickListener LikeClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (null == customerVisitDetail) {
				return;
			}
			// The current state is stored in isLike before the request so the response handler
			// knows which way to update. A state of 0 sends refOrder 1 to like; any other value
			// sends 0 to unlike.
			isLike = customerVisitDetail.getIsLike();
			if (isLike == 0) {
				likeCustomerVisit(customerVisitDetail.getId(), 1);
			} else {
				likeCustomerVisit(customerVisitDetail.getId(), 0);
			}
		}
	};

	/**
	 * 获取拜访记录详情
	 */
	private void getCustomerVisitDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", customerVisitId + "");

		callService(INVOKING_GETCUSTOMERVISITDETAIL, params);
	}

	/**
	 * 评论拜访记录
	 */
	private void replyCustomerVisit() {
		// Both branches fill the same sender fields and differ only in the addressee. A reply to a
		// comment targets that comment's author with isShowToUser 1; a plain comment targets the
		// record's creator with 0. This local copy is what refreshComment shows once the server
		// confirms the post.
		entityReplyDigest = new EntityReplyDigest();
		if (replyDetail != null) {
			entityReplyDigest.setContent(editsendtext.getText().toString()
					.trim());
			entityReplyDigest.setReplyUserId(localUser.getId());
			entityReplyDigest.setReplyUserName(localUser.getRealName());
			entityReplyDigest.setToUserId(replyDetail.getReplyUserId());
			entityReplyDigest.setToUserName(replyDetail.getReplyUserName());
			entityReplyDigest.setIsShowToUser(1);
		} else {
			entityReplyDigest.setContent(editsendtext.getText().toString()
					.trim());
			entityReplyDigest.setReplyUserId(localUser.getId());
			entityReplyDigest.setReplyUserName(localUser.getRealName());
			entityReplyDigest.setToUserId(customerVisitDetail.getCreateUserId());
			entityReplyDigest.setToUserName(customerVisitDetail
					.getCreateUserName());
			entityReplyDigest.setIsShowToUser(0);
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// Only the entity id, content, addressee and display flag go to the server; the sender
		// name is kept for the local copy.
		params.put("param.entityReply.entityId", "" + customerVisitDetail.getId());
		params.put("param.entityReply.content", editsendtext.getText().toString().trim());
		params.put("param.entityReply.toUserId", ""+entityReplyDigest.getToUserId());
		params.put("param.entityReply.isShowToUser", ""+entityReplyDigest.getIsShowToUser());

		callService(INVOKING_REPLYCUSTOMERVISIT, params);
	}

	/**
	 * 删除拜访记录评论
	 */
	private void delCustomerVisitReply(int replyId) {
		// Here refId is the reply's id, not the visit's.
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", replyId + "");

		callService(INVOKING_DELCUSTOMERVISITREPLY, params);
	}

	/**
	 * 赞拜访记录
	 */
	private void likeCustomerVisit(int bizMomentsId, int zanStatus) {

		Map<String, String> params = new HashMap<String, String>();
		// refOrder carries the wanted like state: 1 to like, 0 to unlike.
		params.put("param.refId", bizMomentsId + "");
		params.put("param.refOrder", zanStatus + "");

		callService(INVOKING_LIKECUSTOMERVISIT, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// A non-zero code shows the server's description and leaves all local state unchanged, so
		// a failed post keeps the typed text.
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(),
				    response.getDesc(),
				    Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case INVOKING_GETCUSTOMERVISITDETAIL:
				// Replacing the detail and calling fillView redraws everything from the fetched
				// data.
				customerVisitDetail = (CustomerVisitDetail) response.getData();
				fillView();

				break;
			case INVOKING_REPLYCUSTOMERVISIT:
				// After a confirmed post, the input is reset to a plain comment. The new reply
				// gets the id returned in the response data and is appended locally instead of
				// re-fetching the detail.
				manager.hideSoftInputFromWindow(editsendtext.getWindowToken(),
						0);
				editsendtext.setText("");
				editsendtext.setHint("评论");
				replyDetail = null;
				entityReplyDigest.setId((Integer)response.getData());
				customerVisitDetail.getReplyList().add(entityReplyDigest);
				refreshComment();

				break;
			case INVOKING_DELCUSTOMERVISITREPLY:
				replyDetail = null;

				// Removes the entry at the index remembered when the comment was tapped, then
				// redraws the list.
				customerVisitDetail.getReplyList().remove(delReplyIndex);
				refreshComment();
				
				break;
			case INVOKING_LIKECUSTOMERVISIT:
				// Flips the state captured at click time. Liking adds the local user to likeList
				// and raises the count by one; unliking lowers the count and removes the user's
				// entries.
				if (isLike == 0) {
					isLike = 1;
					customerVisitDetail.setIsLike(isLike);
					customerVisitDetail.setLikeCnt(customerVisitDetail
							.getLikeCnt() + 1L);
					customerVisitDetail.getLikeList().add(
							new UserMini(localUser.getId(), localUser
									.getRealName(), localUser
									.getHeadPortrait()));
					iv_like.setImageResource(R.drawable.icon_like_selected_blue);
				} else {
					isLike = 0;
					iv_like.setImageResource(R.drawable.icon_like_unselected_gray);
					customerVisitDetail.setIsLike(isLike);
					customerVisitDetail.setLikeCnt(customerVisitDetail
							.getLikeCnt() - 1L);
					// Walking backwards lets entries be removed without skipping the element that
					// shifts into a removed slot. Every entry matching the local user's id is
					// removed.
					for (int i = customerVisitDetail.getLikeList().size() - 1; i >= 0; i--) {
						if (customerVisitDetail.getLikeList().get(i).getId()
								.intValue() == localUser.getId().intValue()) {
							customerVisitDetail.getLikeList().remove(i);
						}
					}
				}
				refreshLike();
				// The count label is set separately because refreshLike only redraws the names.
				tv_like.setText(customerVisitDetail.getLikeCnt().toString());

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Hides the keyboard for the focused view unless the window's soft input mode is already the
	 * hidden state. With nothing focused it does nothing.
	 */
	private void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
