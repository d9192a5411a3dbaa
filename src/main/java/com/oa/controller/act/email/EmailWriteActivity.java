/*
 * Lets the user compose an email, pick recipients and attachments, and send it all in one upload.
 * The caller's extras can pre-fill the recipients, the subject and the body. Recipients come back
 * from a multi-select page. Attachments come from the camera, the album or a file picker, and all
 * of them collect in upLoadFiles, which the attachment popup also reads. The result of each picker
 * is routed through onActivityResult by request code: 22 for recipients, 32 for the album, 42 for
 * files and 1000 for the camera. On submit, addEmail packs the fields into form parameters and
 * hands them with the file list to FileUploadAsyncTask. OnFileUploadFinish closes the page only
 * when the send succeeds.
 */
package com.oa.controller.act.email;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.MultiSelectUserActivity;
import com.oa.http.FileUploadAsyncTask;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.multiselectpic.ImageBucketActivity;
import com.oa.utils.BitmapUtil;
import com.oa.view.SelectPicPopupWindow;
import com.qx.oa.Constants;
import com.qx.oa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
* @ClassName: EmailWriteActivity
* @Description: 写邮件页面 
 */
public class EmailWriteActivity extends BaseActivity implements FileUploadAsyncTask.FileUpLoadListener {
	/** 隐藏软键盘 */
	private InputMethodManager manager;

	/** 收件人Ids字符串 */
	private String strNotifyUserIds = "";
	/** 收件人名字字符串 */
	private String strNotifyNames = "";

	/** 拍摄图片文件名 */
	private String FileName = "";
	/** 视图设置附件的弹出菜单 */
	private SelectPicPopupWindow menuWindow;
	/** 附件数量 */
	private TextView annexTV;

	/** 上传的文件列表 */
	private ArrayList<String> upLoadFiles = new ArrayList<String>();
	/** refType类型 */
	private int type = 0;
	/** 模块的RefId */
	private int refId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FileName is restored here because the camera result can arrive after the activity has
		// been recreated, and case 1000 rebuilds the photo path from it.
		if(savedInstanceState != null)
			FileName = savedInstanceState.getString("FileName", "");
		setContentView(R.layout.activity_email_write_page);

		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		init();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// RefType类型
			this.type = bundle.getInt("type");
			// 模块的RefId
			this.refId = bundle.getInt("refId");
			// 获取收件人姓名和ID
			this.strNotifyUserIds = bundle.getString("strUserIds");
			this.strNotifyNames = bundle.getString("strNames");
			// When the ids are missing, the names are cleared too, so the ids and the names stay
			// paired. The empty ids string is what blocks submitting.
			if (this.strNotifyUserIds == null) {
				this.strNotifyUserIds = "";
				this.strNotifyNames = "";
			}
			// 显示收件人姓名
			((TextView) findViewById(R.id.txt_email_addressee_content)).setText(this.strNotifyNames);
			// 获取邮件主题
			String strPN = bundle.getString("theme");
			// 转发页面时显示邮件主题和内容
			((TextView) findViewById(R.id.txt_email_theme_content)).setText(strPN);
			((TextView) findViewById(R.id.txt_email_content)).setText("\r\n\r\n\r\n\r\n\r\n\r\n\r\n" + bundle.getString("content"));
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera file name across recreation; it is the only state saved here.
		outState.putString("FileName", FileName);
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("写邮件");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		// 附件数量
		annexTV = (TextView) findViewById(R.id.txt_accessory_count);
	}

	@Override
	protected void initListener() {
		// 附件的显示
		ImageView iv_theme = (ImageView) findViewById(R.id.img_email_theme_right);
		// The popup is rebuilt on every tap and handed the same upLoadFiles list, so it always
		// shows the current attachments. The keyboard is hidden first so the popup is not covered.
		iv_theme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(EmailWriteActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// 实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(EmailWriteActivity.this, 44, itemsOnClick);
				menuWindow.attachFile(upLoadFiles);
				// 显示窗口
				menuWindow.showAtLocation((View) EmailWriteActivity.this.findViewById(R.id.layout_email_write), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				menuWindow.refreshFileList();
				// Refreshes the counter after the popup's list has been refreshed.
				updateAnnexNum();
			}
		});
	}

	@Override
	public void OnClickNavigationBtn(View view) {

		super.OnClickNavigationBtn(view);

		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// Without at least one recipient id the email is not sent, and only a toast is shown.
			if (strNotifyUserIds.equals("")) {
				Toast.makeText(getApplicationContext(), "请选择收件人 ", Toast.LENGTH_SHORT).show();
				return;
			}
			// 创建邮件
			addEmail();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ArrayList<String> fileList;
		switch (requestCode) {
		// The recipient ids and names are both replaced by what the multi-select page returned.
		case 22:
			if (resultCode == RESULT_OK) {
				// 选择分组和个人信息返回
				Bundle bundle = data.getExtras();
				strNotifyUserIds = bundle.getString("strNotifyUserIds");
				strNotifyNames = bundle.getString("strNotifyNames");
				TextView txtNotifyNames = (TextView) findViewById(R.id.txt_email_addressee_content);
				// 显示收件人的名字信息
				txtNotifyNames.setText(strNotifyNames);
			}
			break;
		case 32:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				fileList = bundle.getStringArrayList("files");
				// Album picks are added only when their path is not already in the list, so
				// picking the same image twice gives one attachment.
				for (String file : fileList) {
					if (!fileIsExists(file))
						upLoadFiles.add(file);
				}
				menuWindow.refreshFileList();
			}
			break;
		case 42:
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				String file = bundle.getString("selectedFile");
				if (!fileIsExists(file))
					upLoadFiles.add(file);
				menuWindow.refreshFileList();
			}
			break;
		case 1000:
			if (resultCode == RESULT_OK) {
				// The photo is read back from the temp path that was given to the camera. It is
				// re-encoded in place through BitmapUtil before its path is added.
				String camera_path = Constants.url.localPath + "temp/" + FileName;
				Bitmap bt = BitmapFactory.decodeFile(camera_path, BitmapUtil.getBitmapOption(2));
				BitmapUtil.compressBmpToFile(bt, new File(camera_path));
				upLoadFiles.add(camera_path);
				// The popup is refreshed only if it has been created.
				if(menuWindow != null)
					menuWindow.refreshFileList();
			}
			break;
		}
		// Runs for every request code, including cancelled results, so the counter always matches
		// upLoadFiles.
		updateAnnexNum();
	}

	/**
	 * @Title: updateAnnexNum
	 * @Description: 更新附件文件数量
	 * @param @return void
	 */
	public void updateAnnexNum() {
		int total = upLoadFiles.size();
		// A count of zero shows an empty label instead of "0".
		annexTV.setText(total == 0 ? "" : "" + total);
	}

	/**
	 * @Title: fileIsExists
	 * @Description: 判断文件路径是否已在上传列表中
	 * @param String file,文件路径
	 */
	private boolean fileIsExists(String file) {
		// Linear search by exact string equality; paths are compared as given, not normalized.
		for (String strFile : upLoadFiles) {
			if (strFile.equals(file))
				return true;
		}
		return false;
	}

	/**
	 * @Title: OnSelectUser
	 * @Description: 跳转到多选页面
	 * @param @param view
	 * @return void
	 */
	public void OnSelectUser(View view) {
		hideKeyboard();

		Bundle bundle = new Bundle();
		bundle.putString("title", "选择收件人");
		// The current ids are passed along so the selection page can start from the existing
		// choice.
		bundle.putString("strNotifyUserIds", this.strNotifyUserIds);
		final Intent intent = new Intent(this, MultiSelectUserActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 22);
	}

	/**
	 * @Title: addEmail
	 * @Description: 创建邮件
	 * @return void
	 */
	private void addEmail() {
		Map<String, String> params = new HashMap<String, String>();

		// 获得主题内容
		String strTheme = ((TextView) findViewById(R.id.txt_email_theme_content)).getText().toString().trim();
		// An empty or whitespace-only subject is sent as the "(无主题)" placeholder.
		if (strTheme.equals("")) {
			strTheme = "(无主题)";
		}
		// 获得邮件内容
		String strContent = ((TextView) findViewById(R.id.txt_email_content)).getText().toString();
		// Spaces in the body and the subject are sent as %20. Other characters are passed
		// unchanged.
		strContent = strContent.replaceAll(" ", "%20");
		strTheme = strTheme.replaceAll(" ", "%20");

		System.out.println("strContent = " + strContent);
		System.out.println("strTheme = " + strTheme);

		params.put("param.email.theme", strTheme);
		params.put("param.email.content", strContent);
		// Receivers travel as one string: the ids, a hyphen, then the names.
		params.put("param.email.receivers", strNotifyUserIds + "-" + strNotifyNames);
		params.put("param.refId", this.refId + "");
		// The type extra is sent under the refOrder key, next to refId. Both are 0 when no extras
		// were given.
		params.put("param.refOrder", this.type + "");

		// The params and every path in upLoadFiles are sent in one request, and the outcome
		// arrives in OnFileUploadFinish.
		new FileUploadAsyncTask(this, params, "http://api.oa-server.example/oaPlat/phone/addEmail", this).execute(upLoadFiles);
	}

	/** 监听Email创建，处理Email的创建后显示 */
	@Override
	public void OnFileUploadFinish(ExecuteResult response) {
		// Only code 0 counts as sent; on any other code the page stays open with its input.
		if (response.getCode() == 0) {
			Toast.makeText(EmailWriteActivity.this, "邮件发送成功", Toast.LENGTH_SHORT).show();
			// 隐藏键盘
			hideKeyboard();
			// 关闭邮件写作页面
			Intent cmt_intent = getIntent();
			// The original intent is returned as the result, so the caller gets back the extras it
			// sent.
			setResult(RESULT_OK, cmt_intent);
			finish();
		}
	}

	/**
	 * @Title: hideKeyboard
	 * @Description: 隐藏键盘
	 * @param @return void
	 */
	private void hideKeyboard() {
		// The keyboard is hidden only when the window is not already in the hidden state and some
		// view has focus to supply a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 附件菜单的点击事件
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The 99-attachment cap is checked before any source opens. Once the list holds 99
			// paths, every menu button only shows the toast.
			if (upLoadFiles.size() >= 99) {
				Toast.makeText(EmailWriteActivity.this, "最多选择" + 99 + "个附件", Toast.LENGTH_SHORT).show();
			} else {
				Bundle bundle;
				Intent intent;
				switch (v.getId()) {
				case R.id.img_accessory_photo:
					// 以当前时间作为拍照后的照片的名字
					Calendar c1 = Calendar.getInstance();
					c1.setTime(new Date());
					// The name is built from year, 1-based month (Calendar months start at 0),
					// day, 12-hour HOUR, minute and second, joined with no padding.
					FileName = String.format("%d%d%d%d%d%d", c1.get(Calendar.YEAR), c1.get(Calendar.MONTH) + 1, c1.get(Calendar.DAY_OF_MONTH),
							c1.get(Calendar.HOUR), c1.get(Calendar.MINUTE), c1.get(Calendar.SECOND));
					FileName += ".jpg";
					// 启动相机
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes straight into this file under the local temp folder, and
					// case 1000 reads it back from the same path.
					Uri imageUri = Uri.fromFile(new File(Constants.url.localPath + "temp/", FileName));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, 1000);
					break;
				case R.id.img_accessory_photograph:
					/**
					 * 从相册选择
					 */
					bundle = new Bundle();
					// The album screen is told how many attachments are already chosen.
					bundle.putInt("selectedTotal", upLoadFiles.size());
					intent = new Intent(EmailWriteActivity.this, ImageBucketActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 32);
					break;
				case R.id.img_accessory_file:
					/**
					 * 从文件选择
					 */
					intent = new Intent(EmailWriteActivity.this, EmailFileSelectorActivity.class);
					startActivityForResult(intent, 42);
					break;
				}
			}
		}
	};
}
