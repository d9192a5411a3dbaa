/*
 * Screen for explaining a check-in made away from the expected location. The user picks one of
 * three types (codes 2, 3, 4), types a reason and attaches up to three camera photos, and the
 * submit button returns all of these to the caller as result extras. Caller extras choose edit or
 * read-only mode; in read-only mode the type and reason come from the extras and the editing
 * controls are hidden. Photos move from OnClickPhoto, which names a file and starts the camera, to
 * onActivityResult, which compresses the saved file and appends its path to photoList, to
 * refreshFileList, which adds one thumbnail per new path. photoList and photoFileName are kept
 * across recreation through the saved instance state.
 */
package com.oa.controller.act.checkin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.utils.BitmapUtil;
import com.oa.utils.DensityUtil;
import com.oa.view.FlowLayout;
import com.qx.oa.Constants;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 考勤打卡地点异常处理类
 */
public class CheckInLocationExceptionActivity extends BaseActivity {
	private TextView tv_Reason, tv_CheckTypeTime, tv_Location;
	private ImageView iv_fieldwork, iv_trip, iv_other;
	private LinearLayout ll_photolist;
	/**
	 * Name of the file the camera is asked to write; set by OnClickPhoto and read back in
	 * onActivityResult, so it must survive recreation.
	 */
	private String photoFileName;
	private String strSubmitTime;		//上班或下班提交时间
	private String strLocation;			//考勤点地址
	private String strButton;			//按钮名称
	/**
	 * Shown only in read-only mode; in edit mode the reason is read from tv_Reason at submit.
	 */
	private String reason = "";
	private String enentString;			
	/**
	 * The default of 2 preselects the first type in edit mode; CheckTpeClick changes it, and
	 * submit returns it as checkType.
	 */
	private int eventType = 2;			//考勤类型，2-外勤，3-出差，4-其他
	private int readonly = 0;			//0-可编辑，1-只读模式
	/**
	 * Absolute paths of the attached photos in the order taken; each path is also the tag of its
	 * thumbnail view, and OnClickPhoto keeps the count at three or fewer.
	 */
	private List<String> photoList = new ArrayList<String>();
	private int deviceWidth_px = 0;		//设备宽度，单位像素
	private int deviceWidth_dp = 0;		//设备宽度，单位DPI
	private int layoutWidth_dp = 0;     //图片布局宽度，单位DPI
	private int imgWidth_dp = 0;     	//图片宽度，单位DPI
	private RelativeLayout layout_attendance_checktype_fieldwork, layout_attendance_checktype_trip, layout_attendance_checktype_other;
	private View layout_loc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_location_error);
		
		// Extras are read before init() and fillView(), which fill the title, time, location and
		// read-only views from these fields.
		Bundle bundle = getIntent().getExtras();
		readonly = bundle.getInt("readonly");
		strButton = bundle.getString("strButton");
		strSubmitTime = bundle.getString("strSubmitTime");
		strLocation = bundle.getString("strLocation");
		if (readonly == 1) {
			eventType = bundle.getInt("eventType");
			reason = bundle.getString("reason");
			enentString = "";
			// A code outside 2–4 leaves the label empty.
			switch (eventType) {
			case 2: enentString = "外勤    "; break;
			case 3: enentString = "出差    "; break;
			case 4: enentString = "其他    ";break;
			}
		}
		
		//手机屏幕宽度
		deviceWidth_px = DensityUtil.getScreenWidth(context);
		deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		// Three square cells per row after 14 dp are taken off the width; on a 360 dp screen,
		// integer division gives (360 - 14) / 3 = 115 dp per cell, and the image inside is 115 - 6
		// = 109 dp.
		layoutWidth_dp = (deviceWidth_dp - 14) / 3;
		imgWidth_dp = layoutWidth_dp - 6;
		
		init();
		fillView();
		
		// Restored after init() so ll_photolist exists; refreshFileList then rebuilds one
		// thumbnail per saved path and sets the camera icon by the restored count.
		if (savedInstanceState != null) {
			photoFileName = savedInstanceState.getString("photoFileName");
			ArrayList<String> savedPhotos = savedInstanceState.getStringArrayList("photoList");
			if (savedPhotos != null && !savedPhotos.isEmpty()) {
				photoList.addAll(savedPhotos);
				refreshFileList();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The pending file name is saved so that a camera result arriving after recreation can
		// still find its file.
		outState.putString("photoFileName", photoFileName);
		outState.putStringArrayList("photoList", new ArrayList<String>(photoList));
	}
	
	//初始化导航条
	protected void initNavigatiobar() {
		TextView tv = ((TextView) findViewById(R.id.txt_navigatiobar_title));
		
		//显示取消按钮
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		
		// Edit mode shows the submit button; read-only mode hides it with INVISIBLE, which keeps
		// its space in the bar.
		if (readonly == 0) {
			findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
			tv.setText(strButton+"说明");
		} else {
			findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.INVISIBLE);
			tv.setText(strButton+"详情");
		}
	}
	
	//初始化对象
	@Override
	protected void bindView() {
		layout_loc = (View) findViewById(R.id.layout_attendance_checkinfo_loc);
		tv_Reason = (TextView) findViewById(R.id.txt_attendance_checkinfo_reason);
		tv_CheckTypeTime = (TextView) findViewById(R.id.txt_attendance_checkinfo_time);
		tv_Location = (TextView) findViewById(R.id.txt_attendance_checkinfo_location);
		
		tv_CheckTypeTime.setText(strSubmitTime + strButton);
		tv_Location.setText(strLocation);
		
		layout_attendance_checktype_fieldwork = (RelativeLayout) findViewById(R.id.layout_attendance_checktype_fieldwork);
		layout_attendance_checktype_trip = (RelativeLayout) findViewById(R.id.layout_attendance_checktype_trip);
		layout_attendance_checktype_other = (RelativeLayout) findViewById(R.id.layout_attendance_checktype_other);
		iv_fieldwork = (ImageView) findViewById(R.id.img_attendance_checktype_fieldwork);
		iv_trip = (ImageView) findViewById(R.id.img_attendance_checktype_trip);
		iv_other = (ImageView) findViewById(R.id.img_attendance_checktype_other);
		ll_photolist = (LinearLayout) findViewById(R.id.layout_attendance_checkinfo_photolist);
		
		//默认选中事件
		switch (eventType) {
		case 2: iv_fieldwork.setVisibility(View.VISIBLE); break;
		case 3: iv_trip.setVisibility(View.VISIBLE); break;
		case 4: iv_other.setVisibility(View.VISIBLE); break;
		}
	}
	
	//在此处写监听事件
	@Override
	protected void initListener() {
		//事件监听
		layout_loc.setOnClickListener(BMapLocClick);
		layout_attendance_checktype_fieldwork.setOnClickListener(CheckTpeClick);
		layout_attendance_checktype_trip.setOnClickListener(CheckTpeClick);
		layout_attendance_checktype_other.setOnClickListener(CheckTpeClick);
	}

	//导航条按钮点击事件
	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		
		switch (view.getId()) {
		// Only submit is handled here; other navigation buttons are left to the base class call
		// above.
		case R.id.framelayout_navigatiobar_submit:
			Bundle bundle = new Bundle();
			bundle.putInt("checkType", eventType);
			bundle.putString("reason", tv_Reason.getText().toString());
			// All three photo keys are first set to empty so the caller always finds them; the
			// loop then overwrites one key per attached photo, starting with photo1.
			bundle.putString("photo1","");
			bundle.putString("photo2","");
			bundle.putString("photo3","");
			
			for (int i=0; i<photoList.size(); i++) {
				bundle.putString("photo"+(i+1), photoList.get(i));
			}
			
			// The launching intent is reused, so the returned extras also carry the values the
			// caller passed in.
			Intent intent = getIntent();
			intent.putExtras(bundle);
			
			//设置返回数据  
			this.setResult(RESULT_OK, intent);
			
			//关闭Activity
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 1000:
			// A cancelled capture adds nothing to photoList.
			if (resultCode == RESULT_OK) {
				// Same folder and name that OnClickPhoto gave the camera as EXTRA_OUTPUT.
				String fileName = Constants.url.localPath + "temp/" + photoFileName;
				
				BitmapFactory.Options opts = BitmapUtil.getBitmapOption(2);
				Bitmap bt = BitmapFactory.decodeFile(fileName, opts);
				
				//对拍照图片进行缩放
				BitmapUtil.compressBmpToFile(bt, new File(fileName));
				photoList.add(fileName);
				
				//刷新附件列表
				refreshFileList();
			}
			break;
		}
	}
	
	//填充界面
	private void fillView() {
		// Read-only mode shows the type label and reason as one line, and hides the reason input,
		// type picker and camera icon.
		if (readonly == 1) {
			((TextView) findViewById(R.id.txt_attendance_checkinfo_type)).setText(enentString + reason);
			((TextView) findViewById(R.id.txt_attendance_checkinfo_type)).setTextColor(Color.BLACK);
			findViewById(R.id.txt_attendance_checkinfo_reason).setVisibility(View.GONE);
			findViewById(R.id.layout_attendance_checktype).setVisibility(View.GONE);
			findViewById(R.id.img_attendance_checkinfo_camera).setVisibility(View.GONE);
			findViewById(R.id.layout_attendance_location_error).setBackgroundColor(Color.WHITE);
		}
	}
	
	//判断视图否是否存在
	private boolean ViewIsExists(String tag) {
		View view = null;
		
		// Thumbnails are tagged with their photo path, so a match means this path already has a
		// view.
		view = ll_photolist.findViewWithTag(tag);
		System.out.println(view);
		
		return view != null;
	}

	//刷新附件列表
	public void refreshFileList() {
		try {
			View view;
			// One square size in pixels, converted from layoutWidth_dp and shared by every
			// thumbnail added in this pass.
			FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
					DensityUtil.dip2px(context, layoutWidth_dp), DensityUtil.dip2px(context, layoutWidth_dp));

			for (int i=0; i<photoList.size(); i++) {
				// Only paths without a view get one, so calling this after an add or a delete
				// appends new thumbnails and leaves the existing ones in place.
				if (ViewIsExists(photoList.get(i)) == false) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.common_image_item, null);
					view.setTag(photoList.get(i));
					view.setLayoutParams(params);
					ll_photolist.addView(view);
					view.setOnClickListener(OnImageViewClick);
					
					ImageView iv_icon = (ImageView) view.findViewById(R.id.img_common_image);
					// Picasso loads the file, scales it to the image size and crops the centre to
					// fill the square.
					Picasso.with(context).load(new File(photoList.get(i)))
						.resize(DensityUtil.dip2px(context, imgWidth_dp), DensityUtil.dip2px(context, imgWidth_dp))
						.centerCrop().into(iv_icon);
				}
			}
			
			//达到3张图片就将拍照按钮隐藏
			if (photoList.size() >= 3) {
				findViewById(R.id.img_attendance_checkinfo_camera).setVisibility(View.GONE);
			} else {
				findViewById(R.id.img_attendance_checkinfo_camera).setVisibility(View.VISIBLE);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	//获取链表序号
	private int getIndexDelete(String tag) {
		// Index of the first path equal to the tag, or -1 when no path matches; the thumbnail
		// click uses it to find the photo to delete.
		int index = -1;
		
		for (int i=0; i<photoList.size(); i++) {
			if (photoList.get(i).equals(tag)) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	//拍照
	public void OnClickPhoto(View view) throws IOException {
		//达到3张图片就提示并取消事件
		if (photoList.size() >= 3) {
			Toast.makeText(getApplicationContext(), "照片不能超过3张！", Toast.LENGTH_SHORT).show();
		} else {
			Calendar c1 = java.util.Calendar.getInstance();
			c1.setTime(new java.util.Date());
			// The file name joins the current date and time fields without zero padding;
			// Calendar.MONTH is zero-based, hence the +1, and Calendar.HOUR uses the 12-hour
			// clock.
			photoFileName = String.format("%d%d%d%d%d%d", 
					c1.get(Calendar.YEAR), c1.get(Calendar.MONTH)+1, c1.get(Calendar.DAY_OF_MONTH), c1.get(Calendar.HOUR), c1.get(Calendar.MINUTE), c1.get(Calendar.SECOND));
			photoFileName += ".jpg";
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //调用照相机
			// The camera writes the full-size image to this file; onActivityResult rebuilds the
			// same path from photoFileName.
			Uri imageUri = Uri.fromFile(new File(Constants.url.localPath+"temp/", photoFileName));//指定存储路径，这样就可以保存原图了
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			
			// Request code 1000 is the one onActivityResult handles.
			startActivityForResult(intent, 1000);
		}
	}
   
   	//-------------------------[事件监听]----------------------------
   	//查看图片监听
	private OnClickListener OnImageViewClick = new OnClickListener() {
		final String[] items = new String[] { "删除"};
		
		@Override
		public void onClick(final View source) {
			// The thumbnail's tag is its path, which maps back to its position in photoList.
			final int index = getIndexDelete((String)source.getTag());
			String tempname = (String)photoList.get(index);
			// The dialog title is the part of the path after the last slash.
			String filename = tempname.substring(tempname.lastIndexOf("/")+1, tempname.length());
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(filename).setItems(items, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The index was found when the dialog opened. The photo leaves the list
						// and its thumbnail leaves the layout, then refreshFileList shows the
						// camera icon again if the count fell below three.
						photoList.remove(index);
						ll_photolist.removeView(source);
						refreshFileList();
					}
				});
			setNegativeButton(builder).create().show();
		}
	};
	
	//设置对话框取消事件
	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		// The empty listener only lets Cancel close the dialog with no change.
		return builder.setNegativeButton("取消",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
	}
	
	//事件选择按钮公共事件
	OnClickListener CheckTpeClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// All checkmarks are cleared first, so after a click exactly one type shows as chosen.
			iv_fieldwork.setVisibility(View.INVISIBLE);
			iv_trip.setVisibility(View.INVISIBLE);
			iv_other.setVisibility(View.INVISIBLE);
			
			switch (view.getId()) {
			case R.id.layout_attendance_checktype_fieldwork: 
				eventType = 2;
				iv_fieldwork.setVisibility(View.VISIBLE);
				break;
			case R.id.layout_attendance_checktype_trip: 
				eventType = 3;
				iv_trip.setVisibility(View.VISIBLE);
				break;
			case R.id.layout_attendance_checktype_other: 
				eventType = 4;
				iv_other.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	//启动地图界面
	OnClickListener BMapLocClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens the map screen with no extras.
			Intent intent = new Intent(CheckInLocationExceptionActivity.this, CheckInMapActivity.class);
			startActivity(intent);
		}
	};
}
