/*
 * Lets a user create or edit a post of one of two kinds (chosen by findingIssueType) with text
 * fields, a category, an end date, an IM switch and up to nine photos, then send it as a multipart
 * upload. onCreate reads the intent extras before init() and fillView, which prefill the form from
 * a BizMomentsDetail when editing. upLoadFiles is the shared photo list that every path reads and
 * writes: fillView seeds it with server images, the camera and album results append local files,
 * and the image dialog removes entries. Submitting validates the fields, uploads only local files
 * and finishes with RESULT_OK once FileUploadAsyncTask reports code 0.
 */
package com.oa.controller.act.finding;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.photoview.ImagePagerActivity;
import com.oa.http.FileUploadAsyncTask;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.BizMomentsDetail;
import com.oa.model.data.vo.digest.ImageSet;
import com.oa.multiselectpic.ImageBucketActivity;
import com.oa.utils.BitmapUtil;
import com.oa.utils.DensityUtil;
import com.oa.utils.Util;
import com.oa.view.FlowLayout;
import com.oa.view.FlowLayout.LayoutParams;
import com.qx.oa.Constants;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IssueContentActivity extends BaseActivity implements FileUploadAsyncTask.FileUpLoadListener{
	private TextView tv_duties,tv_title,tv_content,tv_expiredTime,tv_phone,tv_email,tv_weiWeb;
	private ToggleButton tb_im;
	private FlowLayout ll_photolist;
	private InputMethodManager manager;
	
	/**
	 * Screen width in pixels, converted to dp on the next field so the photo grid can be sized in
	 * dp.
	 */
	private int deviceWidth_px = 0; // 手机屏幕宽度px
	private int deviceWidth_dp = 0; // 手机屏幕宽度dp
	
	/**
	 * Width of one grid cell, so three cells plus 14dp of spacing fill the screen; for a 360dp
	 * screen this is (360-14)/3 = 115.
	 */
	private int layoutWidth_dp = 0; // 每列宽度（显示图片时）
	/**
	 * Thumbnail size inside a cell, 6dp smaller than the cell; 115 gives 109.
	 */
	private int imgWidth_dp = 0; // 图片显示宽度
	
	private int findingIssueType = 0;// 发布类型：0,新品秀；1，合作
	/**
	 * Value sent to the server as the post type; bindView sets it to 1 when findingIssueType is 0
	 * and to 2 otherwise.
	 */
	private int bizMomentsType = 1; // （1.新品秀；2.合作）
    /**
     * Empty until a selector returns or fillView copies the stored value; submission is blocked
     * while it is empty.
     */
    private String productType = ""; // 商品类别（type==1），行业类型（type==2）
	/**
	 * Holds the server-side end time, not the displayed date; empty blocks submission.
	 */
	private String expiredTime = ""; // 到期时间
	private int isNeedIM = 0; // 是否需要IM（群聊） 0.不需要；1.需要
	
	/**
	 * Name of the photo file the camera is asked to write; it must survive activity recreation
	 * because the 1000 result rebuilds the path from it.
	 */
	private String FileName = ""; // 相机拍摄后文件名称
	/**
	 * Each ImageSet's first constructor argument marks it local (a file path on the device) or
	 * remote (a server-relative path); both kinds count toward the nine-photo limit.
	 */
	private ArrayList<ImageSet> upLoadFiles = new ArrayList<ImageSet>(); // 添加要上传的文件
	private List<String> photolist = null; // 图片列表
	
	/**
	 * Stays 38 only when the intent has no extras; with extras, getInt returns 0 for a missing
	 * key, which selects the add path.
	 */
	private int fromActivity = 38; // 进入来源标志（38为编辑）
	private BizMomentsDetail bizMomentsDetail = null; // 商机圈实体（编辑传入）
	
	/**
	 * Comma-separated file names of removed server images, sent with an edit so the server can
	 * drop them.
	 */
	private String delPhotoIndexs = ""; // 删除图片列表
	
	private DatePickerDialog timeDialog;
	
	public ImageView CameraClick, PhotoClick;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera file name written by onSaveInstanceState.
		if(savedInstanceState != null)
			FileName = savedInstanceState.getString("FileName", "");
		setContentView(R.layout.activity_findingcontent_issue);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		deviceWidth_px = DensityUtil.getScreenWidth(context);
		deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		
		// Integer division, so any remainder of the width is left unused.
		layoutWidth_dp = (deviceWidth_dp-14)/3;
		imgWidth_dp = layoutWidth_dp-6;
		
		// Type and mode are read before init() and fillView, whose branches depend on them.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			bizMomentsDetail = (BizMomentsDetail) bundle.get("bizMomentsDetail");
			fromActivity = bundle.getInt("fromActivity");
			findingIssueType = bundle.getInt("findingIssueType");
		}
		init();
		initDatePicker();
		// Only the edit mode prefills the form.
		if(fromActivity == 38){
			fillView();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("FileName", FileName);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void initNavigatiobar() {
		// Chooses one of four titles from the post kind and from edit versus add mode.
		if(this.findingIssueType == 0){
			if(fromActivity == 38)
				((TextView)findViewById(R.id.txt_navigatiobar_title)).setText("编辑新品秀");
			else
				((TextView)findViewById(R.id.txt_navigatiobar_title)).setText("发布新品秀");
		}else{
			if(fromActivity == 38)
				((TextView)findViewById(R.id.txt_navigatiobar_title)).setText("编辑合作");
			else
				((TextView)findViewById(R.id.txt_navigatiobar_title)).setText("发布合作");
		}
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.btn_navigatiobar_submit)).setText("发布");
	}

	@Override
	protected void bindView() {
		tv_duties=(TextView) findViewById(R.id.tv_finding_issue_duties_content);
		tv_title=(TextView) findViewById(R.id.tv_finding_issue_theme_content);
		tv_content=(TextView) findViewById(R.id.tv_finding_issue_content);
		tv_expiredTime=(TextView) findViewById(R.id.tv_finding_issue_endtime_content);
		tv_phone=(TextView) findViewById(R.id.tv_finding_issue_phone_content);
		tv_email=(TextView) findViewById(R.id.tv_finding_issue_email_content);
		tb_im=(ToggleButton) findViewById(R.id.tb_finding_issue_group);
		tv_weiWeb=(TextView) findViewById(R.id.tv_finding_issue_weiWeb_content);
		ll_photolist=(FlowLayout) findViewById(R.id.ll_finding_issue_accessorylist);
		CameraClick = (ImageView) findViewById(R.id.img_finding_issue_camera);
		PhotoClick = (ImageView) findViewById(R.id.img_finding_issue_photo);
		// Relabels the category row for the post kind and fixes the type value sent on submit.
		if(this.findingIssueType == 0){
			((TextView)findViewById(R.id.tv_finding_issue_type_title)).setText("商品类型");
			((TextView)findViewById(R.id.tv_finding_issue_type_content)).setHint("请选择商品类型");
			bizMomentsType = 1;
		}else{
			((TextView)findViewById(R.id.tv_finding_issue_type_title)).setText("行业类别");
			((TextView)findViewById(R.id.tv_finding_issue_type_content)).setHint("请选择行业类别");
			bizMomentsType = 2;
		}
	}

	@Override
	protected void initListener() {
		tb_im.setOnCheckedChangeListener(IsNeedImChanged);
		findViewById(R.id.rl_finding_issue_endtime).setOnClickListener(ExpiredTimeClick);
		findViewById(R.id.rl_finding_issue_type).setOnClickListener(ChooseProductTypeClick);
		CameraClick.setOnClickListener(AddAccessoryOnClick);
		PhotoClick.setOnClickListener(AddAccessoryOnClick);
	}
	
    @Override
    @SuppressWarnings("incomplete-switch")
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those passed to startActivityForResult in the click listeners below;
        // other codes are ignored.
        switch (requestCode) {
			case 29: // 行业类型选择器返回值
				if(resultCode == RESULT_OK && data != null){
					// Both selector results overwrite the same productType field and the same
					// category label.
					this.productType = data.getExtras().getString("tradeType");
					((TextView)findViewById(R.id.tv_finding_issue_type_content)).setText(this.productType);
				}
				break;
			case 31: // 商品类型选择器返回值
				if(resultCode == RESULT_OK && data != null){
					this.productType = data.getExtras().getString("productType");
					((TextView)findViewById(R.id.tv_finding_issue_type_content)).setText(this.productType);
				}
				break;
			case 32: // 相册选取图片
				if(resultCode == RESULT_OK && data != null){
					ArrayList<String> filelist =  data.getExtras().getStringArrayList("files");
					// Paths already in upLoadFiles are skipped, so reselecting a photo does not
					// add it twice.
					for(String path : filelist){
						if(!fileIsExists(path)){
							upLoadFiles.add(new ImageSet(true, path));
						}
					}
					refreshFileList();
				}
				break;
			case 1000: // 照相机图片返回
				// No data check here because the camera writes to the EXTRA_OUTPUT file rather
				// than returning it in the intent.
				if(resultCode == RESULT_OK){
			        String fileName = String.valueOf(Constants.url.localPath) + "temp/" + FileName;
					Bitmap bt = BitmapFactory.decodeFile(fileName, BitmapUtil.getBitmapOption(2));//获得缩略图 
					// Writes the decoded bitmap back over the captured file, so the uploaded file
					// is the recompressed one.
					BitmapUtil.compressBmpToFile(bt,new File(fileName));
					upLoadFiles.add(new ImageSet(true, fileName));
					refreshFileList();
				}
				break;
        }
    }
	
	/***********************************************************/
	/************************* 处理事件 *************************/
	/***********************************************************/
	private void initDatePicker() {
		// The dialog opens on today and allows dates from now up to the same moment one year
		// later.
		Calendar calendar = Calendar.getInstance();
		Calendar endcalendar = Calendar.getInstance();
		endcalendar.setTime(new Date());
		// Each field of the end calendar is copied from the start, with only the year increased by
		// one.
		endcalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)+1);
		endcalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		endcalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
		endcalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		endcalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		endcalendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
		endcalendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
		
		timeDialog = new DatePickerDialog(this, dateTimeSetListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		// Minimum and maximum are taken from the two calendars, so past dates and dates beyond one
		// year cannot be picked.
		timeDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
		timeDialog.getDatePicker().setMaxDate(endcalendar.getTimeInMillis());
	}
	
	@SuppressLint("InflateParams")
	private void fillView(){
		// Does nothing when no entity was passed, leaving an empty form.
		if(bizMomentsDetail != null){
			tv_duties.setText(bizMomentsDetail.getDuties());
			tv_title.setText(bizMomentsDetail.getTitle());
			tv_content.setText(bizMomentsDetail.getContent());
			// The label shows only the date while expiredTime keeps the full date-time value that
			// is sent back unchanged unless a new date is picked.
			tv_expiredTime.setText(Util.DateUtil.formatDate(bizMomentsDetail.getExpiredTime()));
			expiredTime = Util.DateUtil.formatDateTime(bizMomentsDetail.getExpiredTime());
			tv_phone.setText(bizMomentsDetail.getPhone());
			tv_email.setText(bizMomentsDetail.getEmail());
			((TextView)findViewById(R.id.tv_finding_issue_type_content)).setText(bizMomentsDetail.getProductType());
			productType = bizMomentsDetail.getProductType();
			tv_weiWeb.setText(bizMomentsDetail.getWeiWeb());
			if(bizMomentsDetail.getNeedIM()==1)
				tb_im.setChecked(true);
			else
				tb_im.setChecked(false);
			
			// Replaces the photo list with the stored images, all marked remote so they are not
			// uploaded again.
			upLoadFiles = new ArrayList<ImageSet>();
			LayoutParams params = new LayoutParams(DensityUtil.dip2px(context, layoutWidth_dp),
					DensityUtil.dip2px(context, layoutWidth_dp));
			for(int i=0;i<bizMomentsDetail.getPicUrlList().size();i++){
				upLoadFiles.add(new ImageSet(false,bizMomentsDetail.getPicUrlList().get(i)));
				// Server paths are relative, so they are prefixed with the server base address for
				// Picasso to load.
				String realPath = "http://api.office.example/oaPlat/" + bizMomentsDetail.getPicUrlList().get(i);
				View view = getLayoutInflater().inflate(R.layout.common_image_item,null);
				// Tag is the stored path, which getIndexDelete later matches against upLoadFiles
				// to find the entry for a tapped image.
				view.setTag(bizMomentsDetail.getPicUrlList().get(i));
				view.setLayoutParams(params);
				ll_photolist.addView(view);
				
				view.setOnClickListener(OnImageItemViewClick);
				ImageView iv_icon = (ImageView) view.findViewById(R.id.img_common_image);
				Picasso.with(context).load(realPath).
					resize(DensityUtil.dip2px(context, imgWidth_dp),DensityUtil.dip2px(context, imgWidth_dp)).centerCrop().into(iv_icon);
			}
		}
	}
	
	/**
	 * Exact string match on the path, used to filter duplicate album selections.
	 */
	private boolean fileIsExists(String file){
		for(ImageSet filepath: upLoadFiles){
			if(file.equals(filepath.getPath())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Finds a child view whose tag equals the path, meaning that path already has a thumbnail.
	 */
	private boolean ViewIsExists(String tag){
		View view = ll_photolist.findViewWithTag(tag);
		if(view != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the position of the entry whose path equals the view tag, or -1 when none matches.
	 */
	private int getIndexDelete(String tag){
		for(int i=0;i<upLoadFiles.size();i++){
			if(upLoadFiles.get(i).getPath().equals(tag))
				return i;
		}
		return -1;
	}
	
	/**
	 * 显示图片文件列表
	 */
	@SuppressLint("InflateParams")
	public void refreshFileList(){
		try {
			// Rebuilds the grid from upLoadFiles each time, so thumbnails always follow the list
			// order.
			ll_photolist.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LayoutParams params = new LayoutParams(DensityUtil.dip2px(context, layoutWidth_dp),
					DensityUtil.dip2px(context, layoutWidth_dp));
            for(int i=0;i<upLoadFiles.size();i++){
            	// Since the grid was just cleared, this only skips a path that occurs more than
            	// once in the list, leaving one view per distinct path.
            	if(!ViewIsExists(upLoadFiles.get(i).getPath())){
            		View view = getLayoutInflater().inflate(R.layout.common_image_item,null);
            		view.setTag(upLoadFiles.get(i).getPath());
            		view.setLayoutParams(params);
            		ll_photolist.addView(view);
                    
            		view.setOnClickListener(OnImageItemViewClick);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.img_common_image);
                    // Local entries load from the file on disk; remote entries load from the
                    // server address built from the relative path.
                    if(upLoadFiles.get(i).getIsLocal()){
	                    Picasso.with(context).load(new File(upLoadFiles.get(i).getPath())).
	    	    		resize(DensityUtil.dip2px(context, imgWidth_dp),DensityUtil.dip2px(context, imgWidth_dp)).centerCrop().into(iv_icon);
                    }else{
                    	Picasso.with(context).load("http://api.office.example/oaPlat/" + 
                    			upLoadFiles.get(i).getPath()).resize(DensityUtil.dip2px(context, imgWidth_dp),DensityUtil.dip2px(context, imgWidth_dp)).
                    			centerCrop().into(iv_icon);
                    }
            	}
            }
		}catch(Exception ex){
			// Any failure while rebuilding is only printed, which can leave the grid partly
			// filled.
			ex.printStackTrace();
		}
	}
		
	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		// Only the submit button is handled here; other navigation buttons are left to the base
		// class.
		switch(view.getId()){
		case R.id.framelayout_navigatiobar_submit: //发布
			// Checks run in a fixed order and only the first missing value is reported; the end
			// time and category are checked through their fields, not through their labels.
			if(tv_duties.getText().toString().trim().equals("")){
				Toast.makeText(getApplicationContext(), "请输入职务", Toast.LENGTH_SHORT).show();
			}else if(tv_title.getText().toString().trim().equals("")){
				Toast.makeText(getApplicationContext(), "请输入主题", Toast.LENGTH_SHORT).show();
			}else if(tv_content.getText().toString().trim().equals("")){
				Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
			}else if(expiredTime.equals("")){
				Toast.makeText(getApplicationContext(), "请选择结束时间", Toast.LENGTH_SHORT).show();
			}else if(productType.equals("")){
				Toast.makeText(getApplicationContext(), "请选择类别", Toast.LENGTH_SHORT).show();
			}else{
				// Edit mode sends the update request with the entity id; every other mode creates
				// a new post.
				if(fromActivity == 38) // 编辑
					updateBizMoments();
				else
					addBizMoments();
			}
			
			break;
		}
	}
	
	/**
	 * 添加商机圈
	 */
	private void addBizMoments(){
		// Only local files are uploaded; remote images stay on the server unless named in
		// delPhotoIndexs on an edit.
		photolist = new ArrayList<String>();
		for(int i=0;i<upLoadFiles.size();i++){
			if(upLoadFiles.get(i).getIsLocal())
				photolist.add(upLoadFiles.get(i).getPath());
		}
		Map<String, String> params = new HashMap<String,String>();
		params.put("param.bizMoments.type",String.valueOf(bizMomentsType));
		// The company field is always sent empty.
		params.put("param.bizMoments.company","");
		params.put("param.bizMoments.duties",tv_duties.getText().toString().trim());
		params.put("param.bizMoments.title",tv_title.getText().toString().trim());
		params.put("param.bizMoments.content",tv_content.getText().toString().trim());
		params.put("param.bizMoments.weiWeb",tv_weiWeb.getText().toString().trim());
		params.put("param.bizMoments.productType",productType);
		params.put("param.bizMoments.expiredTime",expiredTime);
		params.put("param.bizMoments.phone",tv_phone.getText().toString().trim());
		params.put("param.bizMoments.email",tv_email.getText().toString().trim());
		params.put("param.bizMoments.needIM",String.valueOf(isNeedIM));
		// The task posts the parameters plus the file list and reports back through
		// OnFileUploadFinish on this activity.
		new FileUploadAsyncTask(this,params,"http://api.office.example/oaPlat/phone/addBizMoments",this).execute(photolist);
	}
	
	/**
	 * 编辑商机圈
	 */
	private void updateBizMoments(){
		photolist = new ArrayList<String>();
		for(int i=0;i<upLoadFiles.size();i++){
			if(upLoadFiles.get(i).getIsLocal())
				photolist.add(upLoadFiles.get(i).getPath());
		}
		Map<String, String> params = new HashMap<String,String>();
		// Identifies the post being edited; requires bizMomentsDetail to be set.
		params.put("param.bizMoments.id",""+bizMomentsDetail.getId());
		params.put("param.bizMoments.type",String.valueOf(bizMomentsType));
		params.put("param.bizMoments.company","");
		params.put("param.bizMoments.duties",tv_duties.getText().toString().trim());
		params.put("param.bizMoments.title",tv_title.getText().toString().trim());
		params.put("param.bizMoments.content",tv_content.getText().toString().trim());
		params.put("param.bizMoments.weiWeb",tv_weiWeb.getText().toString().trim());
		params.put("param.bizMoments.productType",productType);
		params.put("param.bizMoments.expiredTime",expiredTime);
		params.put("param.bizMoments.phone",tv_phone.getText().toString().trim());
		params.put("param.bizMoments.email",tv_email.getText().toString().trim());
		params.put("param.bizMoments.needIM",String.valueOf(isNeedIM));
		// For example, deleting server images a/x.jpg and a/y.jpg sends "x.jpg,y.jpg".
		params.put("param.str1",delPhotoIndexs);
		new FileUploadAsyncTask(this,params,"http://api.office.example/oaPlat/phone/updateBizMoments",this).execute(photolist);
	}
	
	/**
	 * JSON请求实现方法
	 */
	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// Only failures are shown; a code of 0 is treated as success and ignored.
		if(response.getCode()!=0){
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void OnFileUploadFinish(ExecuteResult response) {
		// Failures keep the form open so the user can retry; success hides the keyboard, returns
		// RESULT_OK with the launching intent and closes the screen.
		if(response.getCode() != 0){
			Toast.makeText(this, response.getDesc(), Toast.LENGTH_SHORT).show();
		}else{
			hideKeyboard();
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}
	
	private void hideKeyboard() {
		// The keyboard is only asked to close when the window's soft input mode is not exactly
		// SOFT_INPUT_STATE_HIDDEN and a view holds focus.
		if (getWindow().getAttributes().softInputMode !=
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
	            if (getCurrentFocus() != null)
	               manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	 }
	
	/***********************************************************/
	/************************** 变量事件 *************************/
	/***********************************************************/
	OnClickListener ChooseProductTypeClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The current value is passed to the selector under the key that its result also uses,
			// 31 for the product list and 29 for the trade list.
			if(findingIssueType == 0){
				bundle.putString("productType", productType);
				Intent intent = new Intent(IssueContentActivity.this,ProductTypeListActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent,31);// 商品类型选择器
			}else{
				bundle.putString("tradeType", productType);
				Intent intent = new Intent(IssueContentActivity.this,TradeTypeListActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent,29);// 行业类型选择器
			}
		}
	};
	
	OnClickListener ExpiredTimeClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The dialog is built once in initDatePicker, so its min and max dates are fixed when
			// the screen opens.
			timeDialog.show();
		}
	};
	
	DatePickerDialog.OnDateSetListener dateTimeSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			((TextView)findViewById(R.id.tv_finding_issue_endtime_content)).setText(
        			String.format("%d-%02d-%02d", year, monthOfYear+1, dayOfMonth));
			// The time part sets the end to the last second of the chosen day.
			expiredTime = String.format("%d-%02d-%02d 23:59:59", year, monthOfYear+1, dayOfMonth);
		}
	};
	
	OnCheckedChangeListener IsNeedImChanged = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){// 开
				// Stored as 1 or 0 because the value is sent as a number string.
				isNeedIM = 1;
			}else{
				isNeedIM = 0;
			}
		}
	};
	
	// 添加文件点击事件
	OnClickListener AddAccessoryOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The count includes both server and local images, so an edited post with nine stored
			// photos accepts no more until one is deleted.
			int photoCount = upLoadFiles.size();
			if(photoCount >= 9){
				Toast.makeText(IssueContentActivity.this,"最多选择9张照片", Toast.LENGTH_SHORT).show();
			}else{
				switch(v.getId()){
				case R.id.img_finding_issue_camera:
		            Calendar calendar = Calendar.getInstance();
		            calendar.setTime(new Date());
		            // The name is built from date and time parts joined without padding; HOUR is
		            // the 12-hour field.
		            FileName = String.format("%d%d%d%d%d%d", 
		            		calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH),
							calendar.get(Calendar.HOUR),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
		            FileName += ".jpg";
		            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full-size image into the temp folder under localPath,
					// the same path the 1000 result reads back.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(String.valueOf(Constants.url.localPath)+"temp/", FileName)));
					startActivityForResult(intent, 1000);
					break;
				case R.id.img_finding_issue_photo:
					Bundle bundle = new Bundle();
					// The picker is told how many photos are already chosen, along with a
					// totalCount of 3.
					bundle.putInt("selectedTotal", photoCount);
					bundle.putInt("totalCount",3);
					Intent intent1 = new Intent(IssueContentActivity.this,ImageBucketActivity.class);
					intent1.putExtras(bundle);
					startActivityForResult(intent1,32);
					break;
				}
			}
		}
	};
	
	/**
	 * ImageView点击事件
	 */
	OnClickListener OnImageItemViewClick = new OnClickListener() {
		
		String[] items = new String[] { "查看源文件","删除" };
		
		@Override
		public void onClick(final View source) {
			// The entry is found through the view's tag, the path set when the thumbnail was
			// created.
			final int index = getIndexDelete((String)source.getTag());
			String tempname = upLoadFiles.get(index).getPath();
			// The dialog title is the part of the path after the last slash, or the whole path
			// when it has none.
			String filename = tempname.substring(tempname.lastIndexOf("/")+1,tempname.length());
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(filename)
					.setItems(items, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							// Item 1 deletes; any other choice opens the viewer.
							if (which == 1) { // 删除文件
								String delfilename = upLoadFiles.get(index).getPath().substring(
										upLoadFiles.get(index).getPath().lastIndexOf("/")+1,
										upLoadFiles.get(index).getPath().length());
								
								// Only remote images are recorded for server deletion; local files
								// are just dropped from the list.
								if(!upLoadFiles.get(index).getIsLocal()){
									if(!delPhotoIndexs.equals(""))
										delPhotoIndexs += ",";
									delPhotoIndexs += delfilename;
								}
								// The list entry and its view are removed together so that later
								// index lookups stay consistent with the grid.
								upLoadFiles.remove(index);
								ll_photolist.removeView(source);
							}else{ // 查看图片
								Intent intent = new Intent(IssueContentActivity.this, ImagePagerActivity.class);
	    						// The viewer receives the whole list and the tapped position, so
	    						// it can page through both local and remote images.
	    						intent.putExtra("image_urls", upLoadFiles);
	    						intent.putExtra("image_index", index);
	    						startActivity(intent);
							}
						}
					});
			builder.create().show();
		}
	};
}
