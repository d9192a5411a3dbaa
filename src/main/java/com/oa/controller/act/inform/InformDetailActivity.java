/*
 * Shows one notice loaded from the server and lets the user like it, reply to it, forward it and
 * open its attachments. onCreate reads the notice id and list type from the intent, then calls
 * init and getInformDetail. onResponse stores the detail, builds the attachment row with
 * downloadThumbnail, then calls fillView, which fills the text and switches between the unread
 * layout (reply and like buttons) and the read layout (count bar). Like taps send a status
 * request, and only its reply flips zanStatus and zanCount. Child screens report back through
 * onActivityResult: a reply result shows the feedback text, and a forward result closes this
 * screen.
 */
package com.oa.controller.act.inform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.photoview.ImagePagerActivity;
import com.oa.http.AndroidFileUtil;
import com.oa.http.FileDownLoadActionAsyncTask;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.InformAnnexBean;
import com.oa.model.data.vo.digest.ImageSet;
import com.oa.model.data.vo.digest.InformDetail;
import com.oa.utils.DensityUtil;
import com.oa.utils.FileUtils;
import com.oa.utils.Util;
import com.oa.view.FlowLayout;
import com.qx.oa.Constants;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the download listener so that attachment downloads started here report back through
 * OnFileDownloadFinish.
 */
public class InformDetailActivity extends BaseActivity implements FileDownLoadActionAsyncTask.FileDownLoadListener {
	private int informId;// 通知id
	/**
	 * 0 means unread and 1 means read; it picks both the detail request and which layout fillView
	 * shows.
	 */
	private int NoticeListType;//传过来的通知类型
	/**
	 * Both widths are computed once in onCreate and used to size the attachment thumbnails.
	 */
	private int deviceWidth_px = 0, deviceWidth_dp = 0;
	private int layoutWidth_dp = 0, imgWidth_dp = 0;
	private TextView tv_theme, tv_issuer, tv_signer, tv_time, tv_effectiveDay,
			tv_totalcount, tv_readcount, tv_zancount,tv_chakanCount;
	private LinearLayout ll_noticedetail_accessory;//附件显示
	private View rl_noticedetail_count,ll_noticedetail_feedback;//统计栏、底部按钮
	private TextView tv_zan_bottom;
	private ImageView img_zan_bottom;
	private LinearLayout ll_inform_detail_kui, ll_inform_detail_zhuan,
		ll_inform_detail_zan,ll_inform_detail_show;//反馈 转发 赞 查看
	private WebView webView_content;//webview 通知内容
	private TextView btn_feedbackdetail;//查看反馈详情按钮
	private TextView tv_feedbackdetail_title,tv_feedbackdetail;// 反馈栏
	private InformDetail informDetail;//通知详情
	/**
	 * Filled only with image attachments, in annexList order, so an image's position here can
	 * differ from its annexList index; picIndex bridges the two.
	 */
	private List<ImageSet> picUrlList = new ArrayList<ImageSet>();//图片集合
	/**
	 * Replaced by the server's list when the detail arrives; the empty list keeps size() calls
	 * valid before that.
	 */
	private List<InformAnnexBean> annexList = new ArrayList<InformAnnexBean>();//获取通知附件集合
	private int zanStatus = 1;//1 未点赞 2 已点赞
	/**
	 * Set from the server's like count in fillView on the unread path, then adjusted by one on
	 * each like response.
	 */
	private int zanCount;//赞的个数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform_detail);

		deviceWidth_px = DensityUtil.getScreenWidth(context);
		deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		// Splits the screen width, less 14dp, into three tiles; e.g. 360dp gives (360 - 14) / 3 =
		// 115dp by integer division, and the image is then 115 - 6 = 109dp.
		layoutWidth_dp = (deviceWidth_dp - 7 * 2) / 3;
		imgWidth_dp = layoutWidth_dp - 3 * 2;

		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so a caller that omits the type gets the
		// unread path.
		NoticeListType = bundle.getInt("NoticeListType");//获取已读和未读 0 未读；1 已读
		informId = bundle.getInt("informId");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
		getInformDetail();
	}

	@Override
	protected void initNavigatiobar() {
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);

		TextView txt_title = (TextView) findViewById(R.id.txt_navigatiobar_title);
		txt_title.setText("通知详情");	
	}

	@Override
	protected void initListener() {
		ll_inform_detail_zhuan.setOnClickListener(ZhuanClick);// 转发
		ll_inform_detail_kui.setOnClickListener(FanKuiClick);// 反馈
		ll_inform_detail_zan.setOnClickListener(ZanClick);// 点赞
		ll_inform_detail_show.setOnClickListener(FeedbackDetailClick);//显示
		tv_chakanCount.setOnClickListener(OnReadCountClick);//查看
	}
	@Override
	protected void bindView() {
		tv_theme = (TextView) findViewById(R.id.tv_noticedetail_theme);
		tv_issuer = (TextView) findViewById(R.id.tv_noticedetail_issuer);
		tv_signer = (TextView) findViewById(R.id.tv_noticedetail_signer);
		tv_time = (TextView) findViewById(R.id.tv_noticedetail_time);
		tv_effectiveDay = (TextView) findViewById(R.id.tv_noticedetail_effectiveDay);
		tv_totalcount = (TextView) findViewById(R.id.tv_noticedetail_total);
		tv_readcount = (TextView) findViewById(R.id.tv_noticedetail_readcount);
		tv_zancount = (TextView) findViewById(R.id.tv_noticedetail_zan_num);//已读的时候赞
		rl_noticedetail_count = findViewById(R.id.rl_noticedetail_count);
		tv_chakanCount = (TextView) findViewById(R.id.tv_noticedetail_chakan);
		ll_noticedetail_accessory = (LinearLayout)findViewById(R.id.ll_noticedetail_accessory);//附件显示
		ll_noticedetail_feedback = findViewById(R.id.ll_noticedetail_feedback);//底部按钮
		tv_zan_bottom = (TextView) findViewById(R.id.tv_inform_detail_zan_count);//点赞数，未读的时候赞
		img_zan_bottom = (ImageView) findViewById(R.id.img_inform_detail_zan_sumbit);
		//底部按钮
		ll_inform_detail_zhuan = (LinearLayout) findViewById(R.id.ll_inform_detail_zhuan);
		ll_inform_detail_kui = (LinearLayout) findViewById(R.id.ll_inform_detail_kui);
		ll_inform_detail_zan = (LinearLayout) findViewById(R.id.ll_inform_detail_zan);
		
		ll_inform_detail_show = (LinearLayout) findViewById(R.id.ll_inform_detail_show);

		btn_feedbackdetail = (TextView) findViewById(R.id.tv_inform_detail_show);//显示反馈控件
		// 反馈栏
		tv_feedbackdetail_title = (TextView) findViewById(R.id.tv_inform_detail_kuititle);// 反馈titel
		tv_feedbackdetail = (TextView) findViewById(R.id.tv_inform_detail_kuicontent);// 反馈内容
		webView_content = (WebView) findViewById(R.id.webview_inform_detail);
	}
	
	/**
	 * 获取通知详情
	 */
	private void getInformDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", informId + "");
		
		// Any type other than 0 or 1 sends no request, so the screen stays empty.
		switch(NoticeListType){
		case 0://未读内容接口
			callService(54, params);
			break;
		case 1://已读 或者收到的通知
			callService(53, params);
			break;
		}
		
	}

	/*
	 * 点赞 取消点赞 操作
	 */
	private void updateInformStatus(int status){
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", informId + "");
		params.put("param.commonInt", status + "");
		callService(56,
				params);//设置赞状态
	}
	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
			// Opens the forward screen with the same request code as ZhuanClick, 75, but without
			// the informDetail extra.
			case R.id.framelayout_navigatiobar_submit:// 提交
				Bundle bundle = new Bundle();
				bundle.putInt("refId", informId);
                bundle.putInt("NoticeListType", NoticeListType);
				
				Intent intent = new Intent(
						InformDetailActivity.this,
						InformForwardActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent,
						75);
				break;
		}
	}
	//查看回执
	View.OnClickListener OnReadCountClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			Bundle bundle = new Bundle();
			// Uses the id from the loaded detail rather than informId, so it depends on the detail
			// response having arrived.
			bundle.putInt("informId", informDetail.getId());
			
			Intent intent = new Intent( InformDetailActivity.this,
					InformReplyListActivity.class);
			intent.putExtras(bundle);
			
			startActivityForResult(intent,74);
		}
	};
	
	// 点赞
	View.OnClickListener ZanClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The requested status is the opposite of the current one.
			if (zanStatus == 1) {// 原来没有赞
				updateInformStatus(2);//提交点赞 操作
			} else {
				updateInformStatus(1);
			}
		}
	};
	View.OnClickListener OnImageItemViewClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the attachment's annexList index, set in downloadThumbnail.
			int index = Integer.parseInt(view.getTag().toString());

			String extension = FileUtils
					.getFileExtName(annexList.get(index).getRealFileName());
			// Same extension list as downloadThumbnail, so every attachment treated as an image
			// here also has an entry in picUrlList.
			if (extension.equals("jpg") || extension.equals("gif")
					|| extension.equals("png") || extension.equals("jpeg")
					|| extension.equals("bmp") || extension.equals("webp")) {

				// 浏览图片
				Intent intent = new Intent(InformDetailActivity.this,
						ImagePagerActivity.class);
				intent.putExtra("image_urls", (ArrayList<ImageSet>) picUrlList);
				// The key is filePath + "/" + realFileName, the same string stored in picUrlList;
				// if no entry matches, -1 is passed.
				intent.putExtra("image_index", picIndex(annexList.get(index).getFilePath() + "/" + annexList.get(index).getRealFileName()));
				startActivity(intent);
			} else {
				// 下载文件 并打开
				String targetFolder = Constants.url.localPath + "inform/";
				// The local copy is named after the original file name, so the same attachment
				// maps to the same path on every visit.
				String targetFilePath = targetFolder
						+ annexList.get(index).getOrgFileName();
				// A name that resolves outside the target folder, such as one containing "../", is
				// reported as a failed download and not written.
				if (!isInsideFolder(targetFolder, targetFilePath)) {
					Toast.makeText(InformDetailActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				File targetFile = new File(targetFilePath);
				// An existing local copy is opened directly and not downloaded again.
				if (targetFile.exists()) {
					Intent intent = AndroidFileUtil.openFile(targetFilePath);
					if (intent != null) {
						startActivity(intent);
					}
				} else {
					// http下载文件
					FileDownLoadActionAsyncTask fileDownLoadActionAsyncTask = new FileDownLoadActionAsyncTask(
							InformDetailActivity.this,
							InformDetailActivity.this,
							annexList.get(index).getFilePath(), annexList.get(index).getRealFileName(),
							annexList.get(index).getOrgFileName(),annexList.get(index).getFileSize());
					String[] parameters = {
							"http://api.oa-server.example/oaPlat/download",
							targetFilePath };
					// The task gets the download endpoint and the target path; success or failure
					// comes back through OnFileDownloadFinish.
					fileDownLoadActionAsyncTask.execute(parameters);
				}
			}
		}
	};
	// 转发
	View.OnClickListener ZhuanClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//参数传递
			Bundle bundle = new Bundle();
			bundle.putInt("refId", informId);
			// The full detail is passed so the forward screen has the notice content; a request-75
			// result closes this screen.
			bundle.putSerializable("informDetail", informDetail);
			bundle.putInt("NoticeListType", NoticeListType);
			
			Intent intent = new Intent(
					InformDetailActivity.this,
					InformForwardActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent,
					75);
		}
	};

	// 反馈
	View.OnClickListener FanKuiClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putInt("refId", informId);
			bundle.putInt("NoticeListType", NoticeListType);//来自已读或未读
			Intent intent = new Intent(InformDetailActivity.this,
					InformFeedbackActivity.class);
			intent.putExtras(bundle);

			// The feedback screen returns the submitted text under feedbackContent for request
			// code 76.
			startActivityForResult(intent,
					76);
		}
	};

	//反馈 按钮点击效果 显示隐藏操作  
	View.OnClickListener FeedbackDetailClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the feedback title and text together and switches the button label between
			// show and hide.
			if (tv_feedbackdetail.getVisibility() == View.VISIBLE) {
				btn_feedbackdetail.setText("查看");
				tv_feedbackdetail.setVisibility(View.GONE);
				tv_feedbackdetail_title.setVisibility(View.GONE);
			} else {
				btn_feedbackdetail.setText("隐藏");
				tv_feedbackdetail.setVisibility(View.VISIBLE);
				tv_feedbackdetail_title.setVisibility(View.VISIBLE);
			}
		}
	};

	
	 @Override 
     protected void onActivityResult(int requestCode, int resultCode, Intent
      data) { 
             super.onActivityResult(requestCode, resultCode,data);//这里调用父类方法 
                 // Only 75 and 76 are handled; the read-receipt screen's code 74 is ignored.
                 switch(requestCode){ 
                    case 76:
                         // Shows the reply just sent and hides the reply button, matching the
                         // layout fillView uses when a reply already exists.
                         if (resultCode == RESULT_OK && data != null) {
                    	 Bundle bundleTmp = data.getExtras();
                    	 String str=bundleTmp.getString("feedbackContent");
                    	 ll_inform_detail_show.setVisibility(View.VISIBLE);
                    	 ll_inform_detail_kui.setVisibility(View.GONE);
	                   	 tv_feedbackdetail.setVisibility(View.VISIBLE);
						 tv_feedbackdetail_title.setVisibility(View.VISIBLE);
						 tv_feedbackdetail.setText(str);
	                         } 
                         break;
                       case 75: 
                    	   // Passes the forward screen's result on to this screen's caller before
                    	   // closing.
                    	   setResult(RESULT_OK,data);//转发后返回上级页面
                           finish();
                           break;
                     }
       }
	 
	 
	/**
	 * 图片在picUrlList中的位置（图片查看器的image_index）
	 */
	private int picIndex(String path) {
		for (int i = 0; i < picUrlList.size(); i++) {
			if (picUrlList.get(i).getPath().equals(path)) {
				return i;
			}
		}
		return -1;
	}

	 /**
	  * Canonical paths resolve ".." and symbolic links before comparing; the separator is appended
	  * so that a sibling folder such as "inform2" is not counted as inside "inform". An
	  * IOException while resolving counts as outside.
	  */
	 private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	 }

	 /**
	  * Turns plain notice text into HTML for the WebView: spaces become &nbsp;, double quotes and
	  * angle brackets become entities, and line breaks become <br/>.
	  */
	 public String Encode(String s) {
			s = s.replaceAll(" ", "&nbsp;");
			s = s.replaceAll("'", "''");
			s = s.replaceAll("\"", "&quot;");
			s = s.replaceAll("<", "&lt;");
			s = s.replaceAll(">", "&gt;");
			// "\r\r\n" is turned into one break first; the general pattern would match it as "\r"
			// followed by "\r\n" and produce two.
			s = s.replaceAll("\r\r\n", "<br/>");
			s = s.replaceAll("(\r\n|\r|\n|\n\r)", "<br/>");
			s = s.replaceAll("\n", "<br/>");
			return s;
	}

	private void fillView() {
		tv_theme.setText(informDetail.getTitle());
		
		// The encoded text is loaded as an HTML data string with no further encoding argument.
		webView_content.loadData(Encode(informDetail.getContent()),"text/html; charset=UTF-8", null);
		
		tv_signer.setText("签发:" + informDetail.getSigner());		
		
		//判断加载状态
		if(NoticeListType == 0){//0 未读详情
			ll_noticedetail_feedback.setVisibility(View.VISIBLE);
			rl_noticedetail_count.setVisibility(View.GONE);
			tv_issuer.setVisibility(View.VISIBLE);
			tv_issuer.setText(informDetail.getCreator());
			tv_effectiveDay.setText("");
			
			//显示反馈栏
			if (!(informDetail.getReply().getReply()==null)&&!"".equals(informDetail.getReply().getReply())){
				 ll_inform_detail_show.setVisibility(View.VISIBLE);
				 ll_inform_detail_kui.setVisibility(View.GONE);
				 tv_feedbackdetail.setVisibility(View.VISIBLE);
				 tv_feedbackdetail_title.setVisibility(View.VISIBLE);
				 tv_feedbackdetail.setText(informDetail.getReply().getReply());
			}else{
				ll_inform_detail_kui.setVisibility(View.VISIBLE);
				ll_inform_detail_show.setVisibility(View.GONE);
				tv_feedbackdetail.setVisibility(View.GONE);
				tv_feedbackdetail_title.setVisibility(View.GONE);
			}
			
			//底部显示赞
			this.zanCount = Integer.parseInt(informDetail.getLikeCnt().toString());	
			if(zanCount==0){
				tv_zan_bottom.setText("赞");
			}else {
				tv_zan_bottom.setText(informDetail.getLikeCnt().toString());
			}
			
			//当前是否赞
			if (informDetail.getReply().getStatus()>1) {
				//赞过
				zanStatus = 2;
				img_zan_bottom.setImageResource(R.drawable.icon_inform_like_selected);
			} else {
				//已读 未赞
				zanStatus = 1;
				img_zan_bottom.setImageResource(R.drawable.icon_inform_like_unselected);
			}
			
		}else{
			// Read view: shows the receiver, read and like counts instead of the bottom buttons;
			// zanStatus and zanCount are left unchanged.
			ll_noticedetail_feedback.setVisibility(View.GONE);
			rl_noticedetail_count.setVisibility(View.VISIBLE);
			tv_totalcount.setText("通知 "+informDetail.getReceiverTotal().toString());
			tv_readcount.setText("已读 "+informDetail.getReadCnt().toString());
			tv_zancount.setText("赞 "+informDetail.getLikeCnt().toString());
			tv_issuer.setVisibility(View.GONE);
		}
		//时间
		if(informDetail.getType()==0){
			tv_time.setText(informDetail.getEffectiveTime().equals("")?"":
				Util.DateUtil.formatDate(informDetail.getEffectiveTime())+ "发布");
		}else{
			tv_time.setText(informDetail.getCreateTime().equals("")?"":
				Util.DateUtil.formatDate(informDetail.getCreateTime()) + "发布");
		}
	}

	/**
	 * 添加附件列表项，图片附件加载缩略图，点击打开图片或文件
	 */
	@SuppressLint("InflateParams")
	public void downloadThumbnail() {
		try {
			// The constructed layout params are never assigned, so they have no effect on the item
			// views.
			new FlowLayout.LayoutParams(
					DensityUtil.dip2px(context, layoutWidth_dp),
					DensityUtil.dip2px(context, layoutWidth_dp));
			
			for (int i = 0; i < annexList.size(); i++) {
				final InformAnnexBean informAnnexDetail = annexList.get(i);
				String url_file = "http://api.oa-server.example/oaPlat/"
						+ informAnnexDetail.getFilePath() + "/" + informAnnexDetail.getRealFileName();
				String filename = informAnnexDetail.getRealFileName();

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View container = inflater.inflate(R.layout.inform_accessorylist_item, null);
				// The index stored here is what OnImageItemViewClick reads back to find the
				// attachment.
				container.setTag(i);
				ll_noticedetail_accessory.addView(container,i);
				
				container.setOnClickListener(OnImageItemViewClick);
				ImageView iv_icon = (ImageView) container
						.findViewById(R.id.img_noticewrite_accessory_contentitem);
				TextView tv_name = (TextView) container
						.findViewById(R.id.tv_noticewrite_accessory_contentname);
				String extension = FileUtils.getFileExtName(filename);

				// 图片类型
				if (extension.equals("jpg") || extension.equals("gif")
						|| extension.equals("png") || extension.equals("jpeg")
						|| extension.equals("bmp") || extension.equals("webp")) {

					// Stored with the same filePath + "/" + realFileName key that picIndex
					// searches for.
					picUrlList.add(new ImageSet(false, informAnnexDetail.getFilePath() + "/"
							+ informAnnexDetail.getRealFileName()));

					tv_name.setVisibility(View.INVISIBLE);
					// Loads the remote image into a square of imgWidth_dp, centre-cropped, and
					// hides the file name.
					Picasso.with(context).load(url_file)
							.resize(
									DensityUtil.dip2px(context, imgWidth_dp),
									DensityUtil.dip2px(context, imgWidth_dp))
							.centerCrop().into(iv_icon);
				// 其它类型
				} else{
					tv_name.setVisibility(View.VISIBLE);
					tv_name.setText(informAnnexDetail.getOrgFileName());
					//按扩展名显示图标
					int rid = FileUtils.getResourceId(extension);
					iv_icon.setImageResource(rid);
				}     

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//文件下载完成回调
	@Override
	public void OnFileDownloadFinish(String TipMessage) {
		String fileName = TipMessage;
		// A message without the text "error" is taken as the downloaded file's path and opened;
		// otherwise the message is shown in the failure toast.
		if (fileName.indexOf("error") < 0) {
			Intent intent = AndroidFileUtil.openFile(fileName);
			if (intent != null) {
				startActivity(intent);
			}
		} else {
			Toast.makeText(InformDetailActivity.this, "文件下载失败 "+TipMessage, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// A negative code is a failure; its description is shown and no state changes.
		if(response.getCode()<0){
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		}else{
			switch(requestId){
			case 53://已读详情
			case 54://未读详情
				informDetail = (InformDetail) response.getData();
				// The server's attachment list replaces the initial empty one before the
				// thumbnails are built from it.
				annexList = informDetail.getAnnexList();
				
				// Thumbnails must be built before fillView, since both rely on the same freshly
				// loaded detail.
				downloadThumbnail();//缩略图处理
				fillView();
				break;			
			//点赞处理
			case 56:
				// The response carries no new state, so the local flag is flipped; e.g. unliked
				// with a count of 3 becomes liked with 4 and the selected icon.
				if (zanStatus == 1) {
					//需要赞
					zanStatus = 2;
					img_zan_bottom.setImageResource(R.drawable.icon_inform_like_selected);
					zanCount = zanCount + 1;
				
					if(zanCount==0){
						tv_zan_bottom.setText("赞");
					}else{
						tv_zan_bottom.setText(zanCount + "");
					}				
					
				} else {
					//取消赞
					zanStatus = 1;
					img_zan_bottom.setImageResource(R.drawable.icon_inform_like_unselected);
					// Unliking lowers the count; reaching zero switches the label back to the word
					// instead of "0".
					zanCount = zanCount - 1;
					if(zanCount==0){
						tv_zan_bottom.setText("赞");
					}else{
						tv_zan_bottom.setText(zanCount + "");
					}	
				}
				break;
			default:
				break;
			}
		}
	}
}
