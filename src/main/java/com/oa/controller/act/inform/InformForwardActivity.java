/*
 * Shows a received notice read-only and forwards it to recipients the user picks. onCreate reads
 * the refId, the InformDetail and the list type from the launching intent before init(), because
 * bindView fills the title, the HTML body and the attachment rows from that InformDetail. Tapping
 * the add icon opens MultiSelectUserActivity, and its result fills strNotifyUserIds and
 * strNotifyNames. Submit refuses an empty recipient set; otherwise it posts request 58 through
 * callService. onResponse then either shows the server message or returns RESULT_OK with the list
 * type and closes.
 */
package com.oa.controller.act.inform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.DensityUtil;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.MultiSelectUserActivity;
import com.oa.http.AndroidFileUtil;
import com.oa.http.FileDownLoadActionAsyncTask;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.InformAnnexBean;
import com.oa.model.data.vo.digest.InformDetail;
import com.oa.utils.FileUtils;
import com.oa.utils.NetworkConnectedUtil;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 转发通知Activity
 * 
 */

public class InformForwardActivity extends BaseActivity implements FileDownLoadActionAsyncTask.FileDownLoadListener{
	public ImageView SelectUsers;
	/**
	 * Comma-free id string returned by the picker; "" means nobody chosen, which both the submit
	 * check and the picker's preselection rely on.
	 */
	private String strNotifyUserIds = "";
	private String strNotifyDepIds = "";// 通知部门
	private String strNotifyNames = "";// 通知人和部门名称
	private int NoticeListType;
	private InputMethodManager manager;
	private int type = 1;
	private int refId = 0;
	private InformDetail informDetail;// 转发内容
	
	private LinearLayout ll_inform_forward_accessory;
	
	/** 添加框点击 */
	View.OnClickListener OnSelectUserClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The picker is opened only when online; request code 22 is matched again in
			// onActivityResult.
			if (NetworkConnectedUtil.isNetWorkConnected(context)) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "选择收件人");
				bundle.putString("strNotifyUserIds", strNotifyUserIds);
				Intent intent = new Intent(InformForwardActivity.this,
						MultiSelectUserActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 22);
			} else {
				Toast.makeText(getApplicationContext(), "网络不给力，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// 点击附件事件
	View.OnClickListener OnImageItemViewClick = new View.OnClickListener() {
		@SuppressWarnings("static-access")
		public void onClick(View view) {
			// The tag is the InformAnnexBean attached to each row in downloadThumbnail, so this
			// listener only works on views built there.
			InformAnnexBean annexBean =(InformAnnexBean) view.getTag();
			String url_file = "http://api.oa.example/oaPlat/" + annexBean.getFilePath()+"/"+annexBean.getRealFileName();
			// The file is opened from its remote URL by an external viewer chosen from the
			// extension; a null intent is silently ignored.
			Intent intent=AndroidFileUtil.getHttpFileIntent(url_file, FileUtils.getFileExtName(url_file));
			if (intent!=null) {
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform_forward);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			refId = bundle.getInt("refId");
			// informDetail must be set before the views are bound, since bindView dereferences it
			// without a null check.
			informDetail = (InformDetail) bundle.get("informDetail");
			NoticeListType = bundle.getInt("NoticeListType");
		}
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("转发通知");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(
				View.VISIBLE);

		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.btn_navigatiobar_submit)).setText("发布");
	}

	@Override
	protected void initListener() {
		// SelectUsers is assigned in bindView, so view binding has to run before this listener
		// setup.
		SelectUsers.setOnClickListener(OnSelectUserClick);
	}

	@Override
	protected void bindView() {
		SelectUsers = (ImageView) findViewById(R.id.img_inform_forward_add);
		ll_inform_forward_accessory=(LinearLayout)findViewById(R.id.ll_inform_forward_accessory);
		((TextView) findViewById(R.id.tv_inform_forward_theme)).setText(informDetail.getTitle());
		WebView wv = (WebView) findViewById(R.id.webview_inform_forward);
		// The body is escaped first, so any markup in the content is displayed as literal text
		// rather than rendered.
		wv.loadData(Encode(informDetail.getContent()), "text/html; charset=UTF-8", null); 
		downloadThumbnail();
	}
	
	/**
	 * Escapes text for display as HTML. The angle brackets are escaped before the line breaks are
	 * turned into <br/>, so the inserted tags survive; e.g. "a<b\r\n" becomes "a&lt;b<br/>".
	 * "\r\r\n" and "\r\n" are replaced before "\n", otherwise a stray "\r" would remain.
	 */
	public String Encode(String str) {
		return str.replaceAll(" ", "&nbsp;").replaceAll("'", "''")
				.replaceAll("\"", "&quot;").replaceAll("<", "&lt;")
				.replaceAll(">", "&gt;").replaceAll("\r\r\n", "<br/>")
				.replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>");

	}
	
	// 下载缩略图
		@SuppressLint("InflateParams")
		public void downloadThumbnail() {
			try {
				// Any exception, including a null annex list, aborts the remaining rows and is
				// only printed.
				for (int i = 0; i < informDetail.getAnnexList().size(); i++) {
					
					InformAnnexBean annex= (InformAnnexBean) informDetail.getAnnexList().get(i);
					String url_file = "http://api.oa.example/oaPlat/" + annex.getFilePath()+"/"+annex.getRealFileName();
					String filename=annex.getRealFileName();
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.inform_accessorylist_item,
							null);
					view.setTag(annex);
					// Each row is inserted at index i, so rows keep the order of getAnnexList.
					ll_inform_forward_accessory.addView(view, i);
					view.setOnClickListener(OnImageItemViewClick);
					ImageView iv_icon = (ImageView) view.findViewById(R.id.img_noticewrite_accessory_contentitem);
					TextView tv_name = (TextView)view.findViewById(R.id.tv_noticewrite_accessory_contentname);
					String end=FileUtils.getFileExtName(filename);
					// Extensions are compared exactly as getFileExtName returns them. Image files
					// load through Picasso into a 90dp square (centerInside keeps the aspect
					// ratio) with the name hidden. Any other file shows its original name and a
					// type icon from FileUtils.getResourceId.
					if(end.equals("jpg")||end.equals("gif")||end.equals("png")||end.equals("jpeg")||end.equals("bmp")){
						tv_name.setVisibility(View.INVISIBLE);
						Picasso.with(context).load(url_file).resize(DensityUtil.dip2px(context, 90), DensityUtil.dip2px(context, 90)).centerInside()
							.into(iv_icon);
					}else{
						tv_name.setVisibility(View.VISIBLE);
						tv_name.setText(annex.getOrgFileName());
						
						int rid=FileUtils.getResourceId(end);
						iv_icon.setImageResource(rid);
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	@Override
	public void OnFileDownloadFinish(String TipMessage) {
		String fileName=TipMessage;
		// A message containing "error" counts as a failure; any other message is used as the local
		// file path to open.
		if (fileName.indexOf("error")<0) {
			Intent intent=AndroidFileUtil.openFile(fileName);
			if (intent!=null) {
				startActivity(intent);
			}
		} else {
			Toast.makeText(this, "文件下载失败 "+TipMessage, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void OnClickNavigationBtn(View v) {
		super.OnClickNavigationBtn(v);
		switch (v.getId()) {
		// 发送
		case R.id.framelayout_navigatiobar_submit:
			// Only user ids are required; the dependency on department ids is never checked here.
			if ("".equals(strNotifyUserIds)) {
				Toast.makeText(getApplicationContext(), "请选择发送人",
						Toast.LENGTH_SHORT).show();
			} else {
				addInform();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 22:
			if (resultCode == RESULT_OK) {
				// Only a RESULT_OK reply carries extras; a cancelled picker leaves the earlier
				// selection untouched.
				Bundle bundle = data.getExtras();
				strNotifyUserIds = bundle.getString("strNotifyUserIds");
				strNotifyNames = bundle.getString("strNotifyNames");
				((TextView) findViewById(R.id.tv_inform_forward_sendto_name))
						.setText(strNotifyNames);
			}
			break;
		default:
			break;
		}
	}

	private void addInform() {
		Map<String, String> params = new HashMap<String, String>();
		// Receivers are sent as ids and names joined by "-"; e.g. ids "12" with names "A" give
		// "12-A".
		params.put("param.inform.receivers", new StringBuilder(
				String.valueOf(strNotifyUserIds)).append("-")
				.append(strNotifyNames).toString());
		params.put("param.depIds", strNotifyDepIds);
		params.put("param.refId", refId + "");
		// type is fixed at 1 in this class.
		params.put("param.refOrder", type + "");
		params.put("param.inform.forward", "");
		callService(58, params);
	}
	
	@Override
	public void onResponse(int requestType, ExecuteResult data) {
		if (data.getCode() < 0) {
			Toast.makeText(getApplicationContext(), data.getDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			hideKeyboard();
			Intent intent=getIntent();
			// The list type received in onCreate is echoed back so the caller can reload the
			// matching list.
			intent.putExtra("NoticeListType", NoticeListType);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private void hideKeyboard() {
		// The keyboard is hidden only if some view holds focus, because its window token is
		// needed.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
