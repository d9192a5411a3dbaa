/*
 * Lets the user write a new customer follow-up note or edit an existing one, with up to three
 * attached photos. Photos come from the camera or from a multi-image picker. Each one is recorded
 * in upLoadFiles and shown as a thumbnail in ll_photolist, where the view's tag is the photo's
 * path. Tapping a thumbnail opens a dialog to view or remove the photo. Removing a server-side
 * photo appends its file name to delLogPhotoIndexs. On submit, only the local photos are uploaded
 * with the text, and a success code from the server finishes the activity with RESULT_OK.
 */
package com.oa.controller.act.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.photoview.ImagePagerActivity;
import com.oa.http.FileUploadAsyncTask;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CustomerCommLogDigest;
import com.oa.model.data.vo.digest.ImageSet;
import com.oa.multiselectpic.ImageBucketActivity;
import com.oa.utils.BitmapUtil;
import com.oa.utils.DensityUtil;
import com.oa.view.FlowLayout;
import com.qx.oa.Constants;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CustomerCommunicationActivity extends BaseActivity implements FileUploadAsyncTask.FileUpLoadListener {
	private InputMethodManager manager;
	private LinearLayout ll_photolist;

	/**
	 * Thumbnail sizing in dp: a 360dp-wide screen gives a cell width of (360 - 14) / 3 = 115
	 * (integer division) and an image size of 115 - 6 = 109.
	 */
	private int deviceWidth_px = 0;
	private int deviceWidth_dp = 0;
	private int layoutWidth_dp = 0;
	private int imgWidth_dp = 0;

	/**
	 * Used as the reference id only when adding a new log; updates use the log's own id instead.
	 */
	private int customerId = 0;
	private CustomerCommLogDigest logDetail = null;
	/**
	 * Name of the file the camera was asked to write into, kept between launching the camera and
	 * handling its result.
	 */
	private String FileName = "";
	/**
	 * Every attached photo, local or remote; its size drives the three-photo limit and its paths
	 * double as view tags.
	 */
	private ArrayList<ImageSet> upLoadFiles = new ArrayList<ImageSet>();

	private ArrayList<String> photoList = null;
	/**
	 * 0 means add and 1 means edit; it is set to 1 only when a log was passed in.
	 */
	private int op = 0;
	/**
	 * Comma-separated file names of remote photos removed during editing, for example
	 * "a.jpg,b.jpg"; it stays empty if none were removed.
	 */
	private String delLogPhotoIndexs = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring FileName lets request 1000 still find the photo after the activity is
		// recreated while the camera app is open.
		if(savedInstanceState != null)
			FileName = savedInstanceState.getString("FileName", "");
		setContentView(R.layout.activity_customer_addlog);

		deviceWidth_px = DensityUtil.getScreenWidth(context);
		deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		// The 14dp is subtracted before dividing the width among three cells per row.
		layoutWidth_dp = (deviceWidth_dp - 14) / 3;
		imgWidth_dp = layoutWidth_dp - 6;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			customerId = bundle.getInt("customerId");
			logDetail = (CustomerCommLogDigest) bundle.get("logDetail");
		}

		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		init();
		// Passing an existing log switches the screen into edit mode and preloads its text and
		// remote photos.
		if (logDetail != null) {
			op = 1;
			fillView();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("FileName", FileName);
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("跟进记录");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		ll_photolist = (LinearLayout) findViewById(R.id.ll_customer_addlog_photolist);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.img_customer_addlog_camera).setOnClickListener(AddAccessoryOnClick);
		findViewById(R.id.img_customer_addlog_photo).setOnClickListener(AddAccessoryOnClick);
	}

	View.OnClickListener AddAccessoryOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The count includes remote photos that are still kept, so an edited log with three
			// pictures cannot gain more until one is removed.
			int photoCount = upLoadFiles.size();
			if (photoCount >= 3) {
				Toast.makeText(CustomerCommunicationActivity.this, "最多选择3张照片", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent;
				switch (v.getId()) {
				case R.id.img_customer_addlog_camera:
					// 启动摄像头拍照
					Calendar c1 = Calendar.getInstance();
					c1.setTime(new Date());
					// The date and time fields are joined without separators or zero padding, and
					// HOUR is the 12-hour field.
					FileName = String.format("%d%d%d%d%d%d", c1.get(Calendar.YEAR), (c1.get(Calendar.MONTH) + 1), c1.get(Calendar.DAY_OF_MONTH),
							c1.get(Calendar.HOUR), c1.get(Calendar.MINUTE), c1.get(Calendar.SECOND));
					FileName += ".jpg";
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to this path under the temp folder, and
					// request 1000 later reads it back from the same path.
					Uri imageUri = Uri.fromFile(new File(Constants.url.localPath + "temp/", FileName));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, 1000);
					break;
				case R.id.img_customer_addlog_photo:
					// 启动多图片选择器
					Bundle bundle = new Bundle();
					// The picker is told how many photos are already chosen and the overall cap of
					// three.
					bundle.putInt("selectedTotal", photoCount);
					bundle.putInt("totalCount", 3);
					intent = new Intent(CustomerCommunicationActivity.this, ImageBucketActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 32);
					break;
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String fileName;
		switch (requestCode) {
		case 1000:// 拍照完毕
			if (resultCode == RESULT_OK) {
				fileName = Constants.url.localPath + "temp/" + this.FileName;
				// The captured file is decoded and then re-compressed over itself, so the stored
				// upload is the reduced version.
				Bitmap bt = BitmapFactory.decodeFile(fileName, BitmapUtil.getBitmapOption(2));
				BitmapUtil.compressBmpToFile(bt, new File(fileName));
				upLoadFiles.add(new ImageSet(true, fileName));
				refreshFileList();
			}
			break;
		case 32:// 多图选择完毕
			if (resultCode == RESULT_OK && data != null) {
				ArrayList<String> filelist = data.getExtras().getStringArrayList("files");
				for (String str : filelist) {
					// Paths already listed are skipped, so choosing the same picture twice does
					// not duplicate it.
					if (!fileIsExists(str))
						upLoadFiles.add(new ImageSet(true, str));
				}
				refreshFileList();
			}
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void fillView() {
		((TextView) findViewById(R.id.tv_customer_addlog_content)).setText(logDetail.getLog());
		// Starts a fresh list holding only the log's remote paths, each marked non-local. Their
		// views are created here with the path as tag, so a later refreshFileList skips them.
		upLoadFiles = new ArrayList<ImageSet>();
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(DensityUtil.dip2px(context, layoutWidth_dp), DensityUtil.dip2px(context, layoutWidth_dp));
		for (int i = 0; i < logDetail.getPicUrlList().size(); i++) {
			upLoadFiles.add(new ImageSet(false, logDetail.getPicUrlList().get(i)));
			// Remote paths are relative and are joined to the server base before Picasso loads
			// them.
			String realPath = "http://api.oa.example/oaPlat/" + logDetail.getPicUrlList().get(i);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.common_image_item, null);
			view.setTag(logDetail.getPicUrlList().get(i));
			view.setLayoutParams(params);
			ll_photolist.addView(view);
			view.setOnClickListener(OnImageViewClick);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.img_common_image);
			Picasso.with(context).load(realPath).resize(DensityUtil.dip2px(context, imgWidth_dp), DensityUtil.dip2px(context, imgWidth_dp)).centerCrop()
					.into(iv_icon);
		}
	}

	// 判断文件是否已在列表中
	private boolean fileIsExists(String file) {
		for (ImageSet image : upLoadFiles) {
			if (file.equals(image.getPath()))
				return true;
		}
		return false;
	}

	// 判断View是否存在
	private boolean ViewIsExists(String tag) {
		View view = ll_photolist.findViewWithTag(tag);
		if (view != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the position in upLoadFiles whose path equals the view tag, or -1 if none matches.
	 */
	private int getIndexDelete(String tag) {
		for (int j = 0; j < upLoadFiles.size(); j++) {
			if (upLoadFiles.get(j).getPath().equals(tag))
				return j;
		}
		return -1;
	}

	@SuppressLint("InflateParams")
	public void refreshFileList() {
		try {
			FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(DensityUtil.dip2px(context, layoutWidth_dp), DensityUtil.dip2px(context, layoutWidth_dp));
			for (int i = 0; i < upLoadFiles.size(); i++) {
				if (!ViewIsExists(upLoadFiles.get(i).getPath())) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.common_image_item, null);
					view.setTag(upLoadFiles.get(i).getPath());
					view.setLayoutParams(params);
					ll_photolist.addView(view);
					view.setOnClickListener(OnImageViewClick);
					ImageView iv_icon = (ImageView) view.findViewById(R.id.img_common_image);
					if (upLoadFiles.get(i).getIsLocal())
						Picasso.with(context).load(new File(upLoadFiles.get(i).getPath()))
								.resize(DensityUtil.dip2px(context, imgWidth_dp), DensityUtil.dip2px(context, imgWidth_dp)).centerCrop().into(iv_icon);
					else {
						Picasso.with(context).load("http://api.oa.example/oaPlat/" + upLoadFiles.get(i).getPath())
								.resize(DensityUtil.dip2px(context, imgWidth_dp), DensityUtil.dip2px(context, imgWidth_dp)).centerCrop().into(iv_icon);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener OnImageViewClick = new View.OnClickListener() {
		String[] items = { "查看源文件", "删除" };

		@Override
		public void onClick(final View v) {
			// The index is looked up again on each tap, because earlier removals shift positions
			// in upLoadFiles.
			final int index = getIndexDelete((String) v.getTag());
			String tempname = upLoadFiles.get(index).getPath();
			// Takes the text after the last slash, so "temp/x.jpg" gives "x.jpg"; with no slash,
			// lastIndexOf returns -1 and the whole path is kept.
			final String filename = tempname.substring(tempname.lastIndexOf("/") + 1, tempname.length());
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(filename).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 1 is delete; any other choice opens the full-size viewer at this
					// photo's index.
					if (which == 1) {
						String delfilename = upLoadFiles.get(index).getPath().substring(upLoadFiles.get(index).getPath().lastIndexOf("/") + 1,
								upLoadFiles.get(index).getPath().length());
						// Only server-side photos need reporting for deletion; a local photo is
						// simply dropped from the upload.
						if (!upLoadFiles.get(index).getIsLocal()) {
							if (!delLogPhotoIndexs.equals("")) // 不是第一个添加的索引,用','号分割
								delLogPhotoIndexs += ",";
							delLogPhotoIndexs += delfilename;
						}
						upLoadFiles.remove(index);// 移出上传列表
						// The list entry and the view are removed together, which keeps tags and
						// list entries in step.
						ll_photolist.removeView(v);// 删除视图
					} else {
						Intent intent = new Intent(CustomerCommunicationActivity.this, ImagePagerActivity.class);
						intent.putExtra("image_urls", upLoadFiles);
						intent.putExtra("image_index", index);
						startActivity(intent);
					}
				}
			});
			builder.create().show();
		}
	};

	private void hideKeyboard() {
		// Hides the soft keyboard only when a focused view exists to supply the window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// Text that is blank after trimming is rejected before any request is sent.
			if (((TextView) findViewById(R.id.tv_customer_addlog_content)).getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入沟通记录", Toast.LENGTH_SHORT).show();
			} else {
				if (op == 1) {
					updateCustomerCommLog();
				} else {
					addCustomerCommLog();
				}
			}
			break;
		}
	}

	private void addCustomerCommLog() {
		photoList = new ArrayList<String>();
		// Only locally added photos are uploaded; remote entries are already on the server.
		for (int i = 0; i < upLoadFiles.size(); i++) {
			if (upLoadFiles.get(i).getIsLocal())
				photoList.add(upLoadFiles.get(i).getPath());
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", customerId + "");
		params.put("param.commonStr", ((TextView) findViewById(R.id.tv_customer_addlog_content)).getText().toString());
		FileUploadAsyncTask fileTask = new FileUploadAsyncTask(this, params, "http://api.oa.example/oaPlat/phone/addCustomerCommLog", this);
		fileTask.execute(photoList);
	}

	private void updateCustomerCommLog() {
		photoList = new ArrayList<String>();
		for (int i = 0; i < upLoadFiles.size(); i++) {
			if (upLoadFiles.get(i).getIsLocal())
				photoList.add(upLoadFiles.get(i).getPath());
		}
		Map<String, String> params = new HashMap<String, String>();
		// Edits are keyed by the log's id rather than the customer id, and they also send the
		// names of remote photos to delete.
		params.put("param.refId", logDetail.getId() + "");
		params.put("param.commonStr", ((TextView) findViewById(R.id.tv_customer_addlog_content)).getText().toString());
		params.put("param.str1", delLogPhotoIndexs);
		FileUploadAsyncTask fileTask = new FileUploadAsyncTask(this, params, "http://api.oa.example/oaPlat/phone/updateCustomerCommLog", this);
		fileTask.execute(photoList);
	}

	@Override
	public void OnFileUploadFinish(ExecuteResult response) {
		// A code of 0 counts as success. Any other code shows a toast and leaves the screen open,
		// so the user can retry.
		if (response.getCode() == 0) {
			hideKeyboard();
			Intent intent = getIntent();
			// Returns the launching intent as the result, marked as not a draft, for the calling
			// screen.
			intent.putExtra("isDraft", false);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(this, "沟通记录添加失败", Toast.LENGTH_SHORT).show();
		}
	}
}
