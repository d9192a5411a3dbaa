/*
 * Screen for composing and sending a notice: the user picks recipients, an expiry date, a title,
 * content, a signer and attachments, and the notice is posted together with the attached files.
 * Recipient, gallery, file and camera screens are launched for a result, and onActivityResult
 * merges what they return into upLoadFiles. refreshFileList then builds one thumbnail view per
 * path, tagged with that path, while picUrlList holds only the images in the order their views
 * were created. Submitting checks the form, builds the request map in addInform and hands
 * upLoadFiles to FileUploadAsyncTask, whose callback closes the screen only on code 0.
 */
package com.oa.controller.act.inform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.MultiSelectUserActivity;
import com.oa.controller.act.email.EmailFileSelectorActivity;
import com.oa.controller.act.photoview.ImagePagerActivity;
import com.oa.http.AndroidFileUtil;
import com.oa.http.FileUploadAsyncTask;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.ImageSet;
import com.oa.multiselectpic.ImageBucketActivity;
import com.oa.utils.BitmapUtil;
import com.oa.utils.DensityUtil;
import com.oa.utils.FileUtils;
import com.oa.utils.NetworkConnectedUtil;
import com.oa.view.FlowLayout;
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

/**
 * Acts as its own upload listener, so the result of the task started in addInform comes back
 * through OnFileUploadFinish.
 */
public class InformWriteActivity extends BaseActivity implements
		FileUploadAsyncTask.FileUpLoadListener {
	
	

	/**
	 * Assigned in bindView; initListener dereferences CameraClick, PhotoClick and FileClick, so
	 * bindView must run before it.
	 */
	public ImageView ImgEffectiveTime,CameraClick,PhotoClick,FileClick,SelectUsers;
	
	public LinearLayout ll_noticewrite_pohotlist;

	// 设备的分辨率
	private int deviceWidth_px = 0;
	/**
	 * Derived in onCreate: a 360 dp wide screen gives layoutWidth_dp = (360 - 14) / 3 = 115 by
	 * integer division and imgWidth_dp = 115 - 6 = 109.
	 */
	private int deviceWidth_dp = 0;
	// 相册布局宽度
	private int layoutWidth_dp = 0;
	private int imgWidth_dp = 0;
	/**
	 * Subset of upLoadFiles holding only image paths; its order is the index space passed to the
	 * image viewer as image_index.
	 */
	private List<ImageSet> picUrlList = new ArrayList<ImageSet>();
	/**
	 * EffectiveTime and ExpiredTime stay null until a date is picked; the submit check on
	 * EffectiveDay's text keeps them from being sent unset.
	 */
	public String EffectiveTime,ExpiredTime,strTitleContent,strContentS;
	/**
	 * An empty strNotifyUserIds means no recipient is chosen and blocks submit. FileName holds the
	 * camera output name between launching the camera and its result.
	 */
	private String strNotifyUserIds = "", strNotifyNames = "", FileName = "";
	private InputMethodManager manager;
	private ArrayList<String> upLoadFiles = new ArrayList<String>();// 选择好要上传的文件
	/**
	 * Nothing in this class assigns these, so addInform always sends refId and refOrder as 0.
	 */
	private int type = 0, refId = 0;
	public TextView EffectiveDay;
	public TextView strTitle,strContent,tv_important,tv_signer;
	public RatingBar rb_noticewrite;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera file name, because the activity can be recreated while the camera
		// app is in front, and the result for request 1000 rebuilds the path from FileName.
		if(savedInstanceState != null)
			FileName = savedInstanceState.getString("FileName", "");
		setContentView(R.layout.activity_inform_write);

		deviceWidth_px = DensityUtil.getScreenWidth(context);
		deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		layoutWidth_dp = (deviceWidth_dp - 7 * 2) / 3;
		imgWidth_dp = layoutWidth_dp - 3 * 2;

		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 初始化navigationbar
		init();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so a pending camera capture can still find its file
		// after recreation.
		outState.putString("FileName", FileName);
	}

	@Override
	protected void initNavigatiobar() {
		// 设置标题
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("发布通知");

		// 显示关闭按钮
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		// 显示完成按钮
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(
				View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.btn_navigatiobar_submit)).setText("发布");
	}
	

	
	@Override
	protected void initListener() {
		findViewById(R.id.rl_noticewrite_one).setOnClickListener(OnSelectUserClick);
		findViewById(R.id.rl_noticewrite_three).setOnClickListener(onDateClick);
		CameraClick.setOnClickListener(AddAccessoryOnClick);
		PhotoClick.setOnClickListener(AddAccessoryOnClick);
		FileClick.setOnClickListener(AddAccessoryOnClick);
		rb_noticewrite.setOnRatingBarChangeListener(rbChanged);
	}
	
	@Override
	protected void bindView(){
		SelectUsers = (ImageView) findViewById(R.id.img_noticewrite_add);
		EffectiveDay = (TextView) findViewById(R.id.tv_noticewrite_day_number);		
		ImgEffectiveTime = (ImageView) findViewById(R.id.img_noticewrite_time);
		
		CameraClick = (ImageView) findViewById(R.id.img_noticewrite_camera);
		PhotoClick = (ImageView) findViewById(R.id.img_noticewrite_photo);
		FileClick = (ImageView) findViewById(R.id.img_noticewrite_file);
		ll_noticewrite_pohotlist = (LinearLayout) findViewById(R.id.ll_noticewrite_pohotlist);

		
		strTitle = (TextView) findViewById(R.id.tv_noticewrite_theme_name);
		strContent = (TextView) findViewById(R.id.tv_noticewrite_content);
		rb_noticewrite = (RatingBar) findViewById(R.id.rb_noticewrite);
		tv_important = (TextView) findViewById(R.id.tv_noticewrite_important_change);
		tv_signer = (TextView) findViewById(R.id.tv_noticewrite_sign_content);
	}

	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);

		switch (view.getId()) {
		// Checks run in a fixed order and each failure shows a toast and breaks, so only the first
		// missing field is reported and addInform is not reached.
		case R.id.framelayout_navigatiobar_submit:
			// 提交
			if (strNotifyUserIds.equals("")) {
				Toast.makeText(getApplicationContext(), "请选择收件人",
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			if (strTitle .getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入标题",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Content may be blank when at least one attachment has been added.
			if (strContent.getText().toString().trim().equals("") && upLoadFiles.size() <= 0) {
				Toast.makeText(getApplicationContext(), "请输入内容",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(EffectiveDay.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请选择时效", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		
			if (tv_signer .getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入签发人",
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			addInform();
			break;
		}
	}

	OnClickListener onDateClick = new OnClickListener() {
		public void onClick(View v) {
			// c1 is taken when the picker opens, so EffectiveTime records that moment rather than
			// the moment the date is confirmed.
			Calendar c1 = Calendar.getInstance();// 当前日期
			final Calendar c2 = Calendar.getInstance();// 选择日期
			OnDateSetListener mdateListener = new OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					// c2 keeps the current time of day and only its date changes; ExpiredTime
					// ignores that time and uses 23:59:59 of the chosen day.
					c2.set(year, month, dayOfMonth);
					long time = (c2.getTimeInMillis() - c1.getTimeInMillis())
							/ (1000 * 60 * 60 * 24);
					// DatePicker months are zero-based, so month 2 is shown as "03".
					EffectiveDay.setText(String.format("%d-%02d-%02d", year,
							month + 1, dayOfMonth));
					
					ExpiredTime = String.format("%d-%02d-%02d %02d:%02d:%02d", c2.get(Calendar.YEAR),
							c2.get(Calendar.MONTH) + 1, 
							c2.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
					EffectiveTime = String.format("%d-%02d-%02d %02d:%02d:%02d", c1.get(Calendar.YEAR),
							c1.get(Calendar.MONTH) + 1, 
							c1.get(Calendar.DAY_OF_MONTH), c1.get(Calendar.HOUR_OF_DAY),
					c1.get(Calendar.MINUTE),c1.get(Calendar.SECOND));
				}
			};
			DatePickerDialog dialog = new DatePickerDialog(
					InformWriteActivity.this, mdateListener, c1
							.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1
							.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	};

	/**
	 * 选择收件人
	 */
	OnClickListener OnSelectUserClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (NetworkConnectedUtil.isNetWorkConnected(context)) {
				// 传递值
				Bundle bundle = new Bundle();
				bundle.putString("title", "选择收件人");
				bundle.putString("strNotifyUserIds", strNotifyUserIds);

				// 跳转
				Intent intent = new Intent(
						InformWriteActivity.this,
						MultiSelectUserActivity.class);
				intent.putExtras(bundle);
				// Passes the current ids, and the result for request code 22 replaces both ids and
				// names.
				startActivityForResult(intent, 22);
			} else {
				Toast.makeText(getApplicationContext(), "网络不给力，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * 添加附件
	 */
	OnClickListener AddAccessoryOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 最多选择99个附件
			int photoCount = upLoadFiles.size();
			// The limit is checked before any picker opens, so each entry point is blocked at 99
			// attachments; a multi-select from the gallery can still push the total past 99.
			if (photoCount >= 99) {
				Toast.makeText(InformWriteActivity.this, "最多选择99个附件",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent;
			switch (v.getId()) {
			case R.id.img_noticewrite_camera:
				 Calendar c1 = Calendar.getInstance();// 当前日期
		            c1.setTime(new Date());
		             // Name built from year, month, day, 12-hour-clock hour, minute and second,
		             // without zero padding, with ".jpg" appended.
		             FileName = String.format("%d%d%d%d%d%d",
							c1.get(Calendar.YEAR), c1.get(Calendar.MONTH) + 1,
							c1.get(Calendar.DAY_OF_MONTH),
							c1.get(Calendar.HOUR), c1.get(Calendar.MINUTE),
							c1.get(Calendar.SECOND));
		             FileName += ".jpg";
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				//设置存储图片地址
				Uri imageUri = Uri.fromFile(new File(Constants.url.localPath+ "temp/", FileName));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// The photo is written to the temp file by the camera app; the result for request
				// 1000 reads it back from the same path.
				startActivityForResult(intent, 1000);
				break;
			case R.id.img_noticewrite_photo:
				Bundle bundle = new Bundle();
				// Hands the picker the number of attachments already chosen.
				bundle.putInt("selectedTotal", photoCount);
				intent = new Intent(InformWriteActivity.this,
						ImageBucketActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 32);
				break;
			case R.id.img_noticewrite_file:
				intent = new Intent(InformWriteActivity.this,
						EmailFileSelectorActivity.class);
				startActivityForResult(intent, 42);
				break;
			}
		}
	};

	/**
	 * Adds a cancel button with an empty listener; the dialog closes on its own when it is
	 * pressed.
	 */
	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 22:
			// 选择收件人回调
			if (resultCode == Activity.RESULT_OK) {
				// Assumes data and its extras are present whenever the result is RESULT_OK.
				Bundle bundle = data.getExtras();
				strNotifyUserIds = bundle.getString("strNotifyUserIds");
				strNotifyNames = bundle.getString("strNotifyNames");
				((TextView) findViewById(R.id.tv_noticewrite_sendto_name))
				.setText(strNotifyNames);
			}
			break;
		case 32:
			// 选择图片回调，可多选
			// 将选择的图片添加至upLoadFiles中
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<String> filelist = data.getExtras()
						.getStringArrayList("files");
				// Paths already in upLoadFiles are skipped, so choosing the same file twice gives
				// one attachment.
				for (String filePath : filelist) {
					if (!fileIsExists(filePath)) {
						upLoadFiles.add(filePath);
					}
				}
				refreshFileList();
			}
			break;

		case 42:
			// 选择文件回调，只能单选
			// 将选择的文件添加至upLoadFiles中
			if (resultCode == Activity.RESULT_OK && data != null) {
				String filePath = data.getExtras().getString("selectedFile");
				if (!fileIsExists(filePath)) {
					upLoadFiles.add(filePath);
				}
				refreshFileList();
			}
			break;
		case 1000:
			if (resultCode == Activity.RESULT_OK) {
				//启动相机回调
				String fileName = Constants.url.localPath+ "temp/"+ FileName;
				// Decodes the photo with BitmapUtil.getBitmapOption(2) and compresses it back over
				// the same file before adding it, so the upload sends the compressed copy.
				Bitmap bt = BitmapFactory.decodeFile(fileName,
						BitmapUtil.getBitmapOption(2));
				BitmapUtil.compressBmpToFile(bt, new File(fileName));
				// No duplicate check here, since every capture is written under a freshly built
				// name.
				upLoadFiles.add(fileName);
				refreshFileList();
			}
			break;
		}
	}

	/**
	 * @Title: fileIsExists
	 * @Description: 判断文件已经选择
	 * @param strFile
	 * @return 类型: boolean
	 */
	private boolean fileIsExists(String strFile) {
		// Compares path strings exactly, so two different strings naming the same file count as
		// separate attachments.
		for (String str : upLoadFiles) {
			if (str.equals(strFile)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @Title: ViewIsExists
	 * @Description: 判断文件对应的视图已经存在
	 * @param strFile
	 * @return 类型: boolean
	 */
	private boolean ViewIsExists(String strFile) {
		// Tags are the file paths set in refreshFileList, so this finds the view already built for
		// a path.
		View view = ll_noticewrite_pohotlist.findViewWithTag(strFile);
		if (view == null) {
			return false;
		}
		return true;
	}

	/**
	 * @Title: refreshFileList
	 * @Description: 刷新文件列表
	 */
	public void refreshFileList() {
		// Adds views only for paths that have none yet, so it can be called after every addition
		// without duplicating thumbnails; removed entries are handled by the item dialog, not
		// here.
		try {
			// One params object is shared by every new item, giving each a square of
			// layoutWidth_dp.
			FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(DensityUtil.dip2px(context,
					layoutWidth_dp), DensityUtil.dip2px(context, layoutWidth_dp));
			for (int i = 0; i < upLoadFiles.size(); i++) {
				if (ViewIsExists(upLoadFiles.get(i)))
					continue;
				View view = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.inform_accessorylist_item, null);
				// The path tag links the view back to its entry in upLoadFiles for lookup and
				// deletion.
				view.setTag(upLoadFiles.get(i));
				view.setLayoutParams(params);
				ll_noticewrite_pohotlist.addView(view);
				view.setOnClickListener(OnImageViewClick);
				ImageView iv_icon = (ImageView) view
						.findViewById(R.id.img_noticewrite_accessory_contentitem);
				TextView tv_name = (TextView) view
						.findViewById(R.id.tv_noticewrite_accessory_contentname);
				// 设置显示的图片
				String name = upLoadFiles.get(i).substring(
						upLoadFiles.get(i).lastIndexOf("/") + 1,
						upLoadFiles.get(i).length());
				String fileExtname = FileUtils.getFileExtName(name);
				// Matching is case-sensitive, so a name ending in "JPG" falls to the generic file
				// icon branch.
				if (fileExtname.equals("jpg") || fileExtname.equals("gif")
						|| fileExtname.equals("png")
						|| fileExtname.equals("jpeg")
						|| fileExtname.equals("bmp")
						|| fileExtname.equals("webp")) {
					// Appended only when the view is first created, which keeps picUrlList free of
					// repeats and in the same order as the images in upLoadFiles.
					picUrlList.add(new ImageSet(true, upLoadFiles.get(i)));
					tv_name.setVisibility(View.INVISIBLE);
					Picasso.with(context)
							.load(new File(upLoadFiles.get(i)))
							.resize(DensityUtil.dip2px(context, imgWidth_dp),
									DensityUtil.dip2px(context, imgWidth_dp))
							.centerCrop().into(iv_icon);

				} else {
					tv_name.setVisibility(View.VISIBLE);
					tv_name.setText(name);
					int rid = FileUtils.getResourceId(fileExtname);
					iv_icon.setImageResource(rid);
				}
			}
		} catch (Exception e) {
			// Any exception stops the loop, leaving later files without a view until the next
			// refresh.
			e.printStackTrace();
		}
	}

	/**
	 * @Description: item Click
	 */
	android.view.View.OnClickListener OnImageViewClick = new OnClickListener() {
		String[] items = new String[] { "查看源文件", "删除" };

		@Override
		public void onClick(final View v) {
			// The index is looked up from the view's tag when the dialog opens and is reused when
			// an item is picked.
			final int index = getIndexDelete((String) v.getTag());
			String tempname = upLoadFiles.get(index);
			final String filename = tempname.substring(tempname.lastIndexOf("/") + 1,
					tempname.length());

			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(filename).setItems(items,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Item 1 deletes and item 0 opens the file.
									if (which == 1) {
										// The image entry is removed while upLoadFiles still holds
										// the path, since picIndex looks the path up there.
										if (picIndex(upLoadFiles.get(index)) >= 0) picUrlList.remove(picIndex(upLoadFiles.get(index)));
										upLoadFiles.remove(index);
										ll_noticewrite_pohotlist.removeView(v);
									} else {
										String end = FileUtils.getFileExtName(filename);
										if (end.equals("jpg")
												|| end.equals("gif")
												|| end.equals("png")
												|| end.equals("jpeg")
												|| end.equals("bmp")
												|| end.equals("webp")) {
											Intent intent = new Intent(
													InformWriteActivity.this,
													ImagePagerActivity.class);
											intent.putExtra("image_urls",
													(ArrayList<ImageSet>) picUrlList);
											// The viewer gets the whole image list and starts at
											// this image's position in it.
											intent.putExtra("image_index", picIndex(upLoadFiles.get(index)));
											startActivity(intent);
										} else {
											Intent intent_f = AndroidFileUtil
													.openFile(upLoadFiles.get(index));
											// Nothing happens when no opening intent is returned.
											if (intent_f != null) {
												startActivity(intent_f);
											}
										}

									}
								}

							});

			setNegativeButton(builder).create().show();

		}
	};

	/**
	 * @Description: RatingBar
	 */
	RatingBar.OnRatingBarChangeListener rbChanged = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// The cast truncates, so 2.5 stars shows the label for 2; ratings above 3 leave the
			// label unchanged.
			switch ((int) rating) {
			case 0:
				tv_important.setText("一般");
				break;
			case 1:
				tv_important.setText("重要");
				break;
			case 2:
				tv_important.setText("紧急");
				break;
			case 3:
				tv_important.setText("重要紧急");
				break;
			}
		
		}
	};

	/**
	 * 图片在picUrlList中的位置（图片查看器的image_index）
	 */
	private int picIndex(String path) {
		// Returns the first image entry with an equal path, or -1 when the path is not an image.
		for (int i = 0; i < picUrlList.size(); i++) {
			if (picUrlList.get(i).getPath().equals(path)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @Description: 获取删除文件的索引
	 */
	private int getIndexDelete(String tag) {
		// Returns -1 when no entry matches the tag.
		for (int i = 0; i < upLoadFiles.size(); i++) {
			if (upLoadFiles.get(i).equals(tag)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @Description: 发布通知并上传附件
	 */
	private void addInform() {

		Map<String, String> m = new HashMap<String,String>();
		// The title is trimmed and the content is not; in both, only plain spaces are replaced by
		// "%20".
		strTitleContent = strTitle.getText().toString().trim();
		strContentS = strContent.getText().toString();
		strTitleContent = strTitleContent.replaceAll(" ", "%20");
		strContentS = strContentS.replaceAll(" ", "%20");
		m.put("param.inform.title", strTitleContent);  //标题
		m.put("param.inform.content", strContentS); //内容
	 // Sent as the id string and the name string joined by a single "-".
	 m.put("param.inform.receivers", strNotifyUserIds+ "-"+ strNotifyNames);// 收件人
		m.put("param.inform.effectiveTime",EffectiveTime);// 时间-开始时间
		m.put("param.inform.expiredTime",ExpiredTime);// 时间-结束时间
		m.put("param.refId", refId + "");
		m.put("param.refOrder", type + "");
		m.put("param.inform.signer", tv_signer.getText().toString().trim());// 签发人

		FileUploadAsyncTask fileUploadTask = new FileUploadAsyncTask(this,
				m, "http://api.oa-server.example/oaPlat/phone/addInform", this);
		// The whole attachment list goes to the task together with the form fields in m.
		fileUploadTask.execute(upLoadFiles);

	}
	

	@Override
	public void OnFileUploadFinish(ExecuteResult response) {
		
		// Only code 0 counts as success and returns RESULT_OK to the caller. Any other code is
		// treated as failure and leaves the form open so it can be sent again.
		if (response.getCode() == 0) {
			Toast.makeText(this, "通知发送成功", Toast.LENGTH_SHORT).show();
			
			hideKeyboard();
			// Returns the launching intent as the result data.
			Intent i = getIntent();  
			setResult(Activity.RESULT_OK,i);
			finish();
		}

	}

	/**
	 * @Description: 隐藏软键盘
	 */
	private void hideKeyboard() {
		// Hides the keyboard only when the window's input mode is not STATE_HIDDEN and some view
		// currently has focus.
		if (getWindow().getAttributes().softInputMode !=
		WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
		if (getCurrentFocus() != null) {
		manager.hideSoftInputFromWindow(
		getCurrentFocus().getWindowToken(),
		InputMethodManager.HIDE_NOT_ALWAYS);
		}
		}
		}

}
