/*
 * Shows one email's subject, sender or recipients, time, body and attachment list, and lets the
 * user step to the previous or next email, reply, forward, delete, or open an attachment. Server
 * calls go out through callService with numeric request ids and come back in onResponse, which
 * updates the shared fields email, eaList and emailFirstAndEndIdBean and then redraws. The first
 * request (9) returns both the first and last email ids of the list and the email to show, so
 * prev/next buttons do nothing until it has arrived. Tapping an attachment opens a cached copy or
 * starts a download whose result arrives in OnFileDownloadFinish.
 */
package com.oa.controller.act.email;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.http.AndroidFileUtil;
import com.oa.http.FileDownLoadActionAsyncTask;
import com.oa.model.data.vo.EmailAnnexBean;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.EmailDetail;
import com.oa.model.data.vo.digest.EmailFirstAndEndIdDigest;
import com.oa.utils.FileUtils;
import com.oa.utils.Util;
import com.qx.oa.Constants;
import com.qx.oa.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailDetailActivity extends BaseActivity implements FileDownLoadActionAsyncTask.FileDownLoadListener {

	private ListView mListView;
	/**
	 * Null until request 9 succeeds; every handler that reads it runs only after that, except the
	 * click handler, which checks it.
	 */
	private EmailDetail email = null;
	private MyBaseAdapter adapter;
	private List<EmailAnnexBean> eaList = new ArrayList<EmailAnnexBean>();
	private EmailFirstAndEndIdDigest emailFirstAndEndIdBean = null;
	private PopupMenu emailPopup = null;
	/**
	 * 1 means the sent list, which shows recipients instead of the sender and uses the sent-list
	 * request ids; any other value takes the other branch.
	 */
	private int emailListType = 0 ;
	private int emailId = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_detail);
		
		// Extras are read before init() so emailListType is already set when setup runs; with no
		// extras both fields stay 0.
		Bundle bundle = this.getIntent().getExtras();
		 if(bundle != null)
		 {
			emailListType = bundle.getInt("emailListType");
			emailId = bundle.getInt("emailId");
		 }

		init();//初始化Activity
		adapter = new MyBaseAdapter();
		mListView.setAdapter(adapter);
		// Loading starts only after the adapter is attached, so onResponse can refresh it.
		getEmailFirstAndEndId();
	}

	@Override
	protected void initNavigatiobar() {
		if(emailListType ==1)
		{
			TextView tv_title =(TextView) findViewById(R.id.txt_title_name);
			tv_title.setText("已发送");
			TextView tv_senderTitle = (TextView) findViewById(R.id.txt_email_detail_sender_title);
			tv_senderTitle.setText("收件人：");
		}
	}
	 
	@Override
	protected void bindView() {
		mListView = (ListView)findViewById(R.id.lv_email_detail_Accessory);
	}

	@Override
	protected void initListener() {
		//设置事件
		findViewById(R.id.imgbtn_email_detail_bottom).setOnClickListener(lis);
		findViewById(R.id.imgbtn_email_detail_top).setOnClickListener(lis);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setOnClickListener(lis);
		findViewById(R.id.txt_title_name).setOnClickListener(lis);
		
		//列表点击事件
		mListView.setOnItemClickListener(listener);
	}
	
	
	/**
	 * 返回键:捕获Activity回退事件
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	       Intent intent = this.getIntent();
	       this.setResult(RESULT_OK, intent);
	       this.finish();
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	View.OnClickListener lis = new  View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			// The view's tag picks the action: 0 previous, 1 next, 2 close with RESULT_OK; other
			// values fall through the switch and do nothing.
			String tag = arg0.getTag().toString();
			switch(Integer.parseInt(tag))
			{
				case 0:
				if(email == null || emailFirstAndEndIdBean == null) return;
				if(!isShouldClick(0))
				{
					Toast.makeText(getApplicationContext(), "当前已经是第一封", Toast.LENGTH_SHORT).show();
					return;
				}
				getPreEmail();
				break;
				case 1:
				if(email == null || emailFirstAndEndIdBean == null) return;
				if(!isShouldClick(1))
				{
					Toast.makeText(getApplicationContext(), "当前已经是最后一封", Toast.LENGTH_SHORT).show();
					return;
				}
				getNextEmail();
				break;
				case 2:
					Intent intent = getIntent();
		        	setResult(RESULT_OK, intent);
		        	finish();
				break;
			}
		}
	};
	/**
	 * 判断是否应该下一封/上一封
	 * @param act 0:上一封 　1：下一封
	 * @return true:应该点击 false:不应该点击
	 */
	private boolean isShouldClick(int act)
	{
		// Any act other than 0 is treated as "next" and compared with the last id; e.g. if the
		// current id equals getFirstEmailId(), previous is refused with a toast.
		if(act == 0)
		{
			if(email.getEmail().getId().equals(emailFirstAndEndIdBean.getFirstEmailId()))
				return false;
			else 
				return true;
		}
		else
		{
			if(email.getEmail().getId().equals(emailFirstAndEndIdBean.getEndEmailId()))
				return false;
			else 
				return true;
		}
	}
	
	/**
	 * 填充View 内容
	 */
	private void fillView()
	{
		TextView tv_theme = (TextView)findViewById(R.id.txt_email_detail_subject);
		tv_theme.setText(email.getEmail().getTheme());
		
		TextView tv_sender = (TextView)findViewById(R.id.txt_email_detail_sender);
		// For the sent list the recipients are joined with "、", e.g. names A and B give "A、B"; an
		// empty recipient list leaves the field blank.
		if(emailListType == 1)//已发送：显示收件人
		{
			String receivers = "";
			for(int i=0;i<email.getRecievers().size();i++)
			{
				if(i>0)receivers += "、";
				receivers += email.getRecievers().get(i).getName();
			}
			tv_sender.setText(receivers);
		}
		else 
		{
			tv_sender.setText(email.getCreateUser().getName());
		}
		
		
		TextView tv_sendtime = (TextView)findViewById(R.id.txt_email_detail_sendtime);
		Date d = email.getEmail().getCreateTime();
		tv_sendtime.setText(Util.DateUtil.formatDateTime(d));
		
		TextView tv_msg = (TextView)findViewById(R.id.txt_email_detail_messagebody);
		tv_msg.setText(email.getEmail().getContent());
	}
	/**
	 * 计算ListView高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {   
		// 获取ListView对应的Adapter   
		ListAdapter listAdapter = listView.getAdapter();   
		if (listAdapter == null) 
		{
			return;
		}
		// Each row is built fresh and measured with measure(0, 0), i.e. unspecified size, so the
		// list can sit at full height inside an outer scroll; e.g. 3 rows of 60px with a 2px
		// divider give 180 + 2*2 = 184.
		int totalHeight = 0;   
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) 
		{
			// listAdapter.getCount()返回数据项的数目   
			View listItem = (View) listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);// 计算子项View 的宽高   
			totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度   
		}   
		ViewGroup.LayoutParams params = listView.getLayoutParams();  
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
		listView.setLayoutParams(params);
	}      

	public void OnEmailReplyClick(View view)
	{   
		// A new popup is built on every call, and the exit item dismisses that same instance.
		emailPopup = new PopupMenu(EmailDetailActivity.this, view);

		getMenuInflater().inflate(R.menu.email_reply, emailPopup.getMenu());
		emailPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem arg0) {
					Intent intent = null;
					Bundle bundle = null;
					switch (arg0.getItemId()) 
					{
							// Reply (type 2) prefills the original sender's id and name as
							// recipients; forward (type 1) leaves recipients empty, and both pass
							// the original id as refId.
							case R.id.menu_email_reply://回复
								bundle = new Bundle();
								bundle.putInt("type", 2);
								bundle.putInt("refId", email.getEmail().getId());//原邮件ID
								bundle.putString("theme", "回复:"+email.getEmail().getTheme());//原主题
								bundle.putString("content",""+ email.getEmail().getContent());//原内容
								bundle.putString("strUserIds", ""+email.getEmail().getCreateUserId());
								bundle.putString("strNames", email.getCreateUser().getName());
								intent = new Intent(EmailDetailActivity.this,EmailWriteActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
							break;
							case R.id.menu_email_forwarding://转发
								bundle = new Bundle();
								bundle.putInt("type", 1);//转发
								bundle.putInt("refId", email.getEmail().getId());//原邮件ID
								bundle.putString("theme", "转发:"+email.getEmail().getTheme());//原主题
								bundle.putString("content",""+ email.getEmail().getContent());//原内容
								intent = new Intent(EmailDetailActivity.this,EmailWriteActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
							break;
							case R.id.menu_email_exit://退出
								emailPopup.dismiss();
							break;
							default:
								Toast.makeText(EmailDetailActivity.this, "您单击了【"
										+ arg0.getTitle() + "】菜单项",
										Toast.LENGTH_SHORT).show();
						break;
					}
					return true;
				}

		});
		emailPopup.show();
	}
	
	
	//获取第一/最后封邮件
	private void getEmailFirstAndEndId()
	{
		// The list type goes under param.refId and the current email id under param.refOrder.
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId",""+emailListType);
		params.put("param.refOrder",""+emailId);
		this.callService(9, params);
	}
	
	//获取上一封邮件
	private void getPreEmail()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId",""+email.getEmail().getId());//当前邮件ID
		// Sent list uses request 10, others 11; the next and delete calls follow the same split
		// with 12/13 and 14/15.
		if(emailListType == 1)//发送
		{
			this.callService(10, params);
		}
		else 
		{
			this.callService(11, params);
		}
	}
	
	//获取下一封邮件
	private void getNextEmail()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId",""+email.getEmail().getId());//当前邮件ID
		if(emailListType == 1)//发送
		{
			this.callService(12, params);
		}
		else 
		{
			this.callService(13, params);
		}
	}
	
	/**
	 * 删除邮件
	 * @param view
	 */
	public void onDeleteEmail(View view)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId",""+email.getEmail().getId());
		if(emailListType == 1)//发送
		{
			this.callService(14, params);
		}
		else
		{
			this.callService(15, params);
		}
	}
	
	@Override
	 public void onResponse(int requestId, ExecuteResult response){
		
		// A negative code only shows the server's description; no field changes, so the current
		// email stays on screen.
		if(response.getCode()<0)
		{
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		}
		else
		{
			switch(requestId){
			case 9://获取第一/最后封邮件
				
				emailFirstAndEndIdBean = (EmailFirstAndEndIdDigest) response.getData();
				// The digest carries the email to show as well as the first and last ids used by
				// isShouldClick.
				email = emailFirstAndEndIdBean.getEmailDetail();
				eaList = email.getEmailAnnexList();
				fillView();
				// fillView runs first; the null-to-empty swap only has to happen before the
				// adapter and height code read eaList.
				if(eaList == null) eaList = new ArrayList<EmailAnnexBean>();
				adapter.notifyDataSetChangedEx(eaList);
				setListViewHeightBasedOnChildren(mListView);
				break;
			case 10:
			case 11:
			case 12:
			case 13:
				EmailDetail emailDetail = (EmailDetail) response.getData();
				// A null result leaves the current email in place, so the view does not change.
				if(emailDetail != null)
				{
					email = emailDetail;
					eaList = email.getEmailAnnexList();
					fillView();
					if(eaList == null) eaList = new ArrayList<EmailAnnexBean>();
					adapter.notifyDataSetChangedEx(eaList);
					setListViewHeightBasedOnChildren(mListView);
				}
				break;
			// Ids 44 and 45 are not sent by any method in this class; their result is handled like
			// 10 to 13 but without the null check.
			case 44:
			case 45:
				email = (EmailDetail) response.getData();
				eaList = email.getEmailAnnexList();
				fillView();
				if(eaList == null) eaList = new ArrayList<EmailAnnexBean>();
				adapter.notifyDataSetChangedEx(eaList);
				setListViewHeightBasedOnChildren(mListView);
				break;
			case 14:
			case 15:
				  // Deletion closes the screen without setting a result.
				  finish();
				break;
			}
		}
	}
	
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The local copy lives in the email folder under Constants.url.localPath, named by the
			// attachment title.
			String localPath = Constants.url.localPath + "email/" + eaList.get(arg2).getTitle();
			File file = new File(localPath);
			// A title whose canonical path leaves that folder, e.g. one containing "../", is
			// refused with the failure toast, and nothing is opened or downloaded.
			if(!isInsideFolder(new File(Constants.url.localPath + "email/"), file))
			{
				Toast.makeText(EmailDetailActivity.this, "附件下载失败 " + eaList.get(arg2).getTitle(), Toast.LENGTH_SHORT).show();
				return;
			}
			if(file.exists())
			{
				Intent intent = AndroidFileUtil.openFile(localPath);
				if(intent != null)
				{
					EmailDetailActivity.this.startActivity(intent);
				}
				
			}
			else 
			{
				FileDownLoadActionAsyncTask downLoadtask = new FileDownLoadActionAsyncTask(EmailDetailActivity.this,EmailDetailActivity.this,
						eaList.get(arg2).getPath(),
						eaList.get(arg2).getRealFileName(),
						eaList.get(arg2).getTitle(),
						eaList.get(arg2).getSize());
				// The task gets the server download URL and the local target path; its result
				// comes back through OnFileDownloadFinish.
				downLoadtask.execute(new String[]{"http://api.oa-server.example/oaPlat/download",localPath});
			}
			
		}
	};
	private static boolean isInsideFolder(File folder, File file)
	{
		try {
			String folderPath = folder.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator keeps a sibling such as ".../emailx/f" from matching the
			// prefix ".../email"; a path that cannot be resolved counts as outside.
			if(!folderPath.endsWith(File.separator)) folderPath += File.separator;
			return filePath.startsWith(folderPath);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void OnFileDownloadFinish(String TipMessage) {
		String fileName = TipMessage;
		String retValue = fileName;
		// Any message containing "error" counts as a failure; otherwise the message is used as the
		// path of the downloaded file to open.
		if(retValue.indexOf("error")<0)
		{
			Intent intent = AndroidFileUtil.openFile(fileName);
			if(intent != null)
			{
				this.startActivity(intent);
			}
		}
		else
		{
			Toast.makeText(this, "附件下载失败 "+TipMessage, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * getView reads the outer eaList field, not the list given to super, so eaList must be
	 * replaced before notifyDataSetChangedEx is called.
	 */
	private class MyBaseAdapter extends ListViewAdapter {
		public MyBaseAdapter()
		{
			super(eaList);
		}	
		
		@SuppressLint({ "InflateParams", "DefaultLocale" })
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.email_detail_accessory_listview, null);
				holder = new ViewHolder();
				holder.TextView_FileName = (TextView) convertView
						.findViewById(R.id.txt_accessory_name);
				holder.iv_FileIcon = (ImageView)convertView.findViewById(R.id.img_accessory_default);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String filename = eaList.get(position).getTitle();//获取文件名
			holder.TextView_FileName.setText(filename);
			// The extension is the text after the last dot, lowercased, e.g. "Report.PDF" gives
			// "pdf"; a name with no dot uses the whole name.
			String end = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase(); 
			holder.iv_FileIcon.setImageResource(FileUtils.getResourceId(end));
			return convertView;
		}

		public final class ViewHolder {
			public TextView TextView_FileName;
			public ImageView iv_FileIcon;
		}
	}

}
