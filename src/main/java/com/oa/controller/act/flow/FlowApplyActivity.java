/*
 * Shows and submits an application form for one flow template. Service request 20, sent with the
 * template id, returns the form context. Its field list becomes one inflated row per field, then
 * an approver row and a notify-users row; all rows go into a vertical layout and are kept in
 * widgetList in that order. Taps on rows are routed by their view tags to date and time dialogs,
 * an attachment popup or user pickers, whose results return through onActivityResult and fill the
 * matching row. Submitting collects each row's value under its field name and uploads it with the
 * attachment paths, closing the screen only on a success code.
 */
package com.oa.controller.act.flow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.MultiSelectUserActivity;
import com.oa.controller.act.SingleSelectUserActivity;
import com.oa.controller.act.email.EmailFileSelectorActivity;
import com.oa.http.FileUploadAsyncTask;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.ApplyFlowContextDigest;
import com.oa.model.data.vo.digest.EntityDigest;
import com.oa.model.data.vo.digest.FormUsedFieldDigest;
import com.oa.model.data.vo.digest.UserDigest;
import com.oa.multiselectpic.ImageBucketActivity;
import com.oa.tree.TreeNode;
import com.oa.utils.BitmapUtil;
import com.oa.utils.NetworkConnectedUtil;
import com.oa.view.SelectPicPopupWindow;
import com.qx.oa.Constants;
import com.qx.oa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowApplyActivity extends BaseActivity implements FileUploadAsyncTask.FileUpLoadListener{
	/**
	 * Name of the pending camera photo, set when the camera starts and read when its result
	 * arrives; it is saved in the instance state so it is still known if the activity is recreated
	 * while the camera is open.
	 */
	private String FileName = "";
	/**
	 * Paths of all attachments to send on submit, handed to the attachment popup through
	 * attachFile; paths from the file and image pickers are added only if not already present.
	 */
	private ArrayList<String> upLoadFiles = new ArrayList<String>();
	private LinearLayout linnearLayout;
	/**
	 * Set from the tag index of any tapped row; updateAnnexNum writes the attachment count into
	 * the row at this index and does nothing while it is still -1.
	 */
	private int curPosition = -1;		//当前点击的flowform
	
	private int flowTemplateId = 0;
	private ApplyFlowContextDigest applyFlowContext = null; 
	/**
	 * One holder per row: indexes 0 to n-1 match the form field list of size n, index n is the
	 * approver row and n+1 the notify row; the submit, approver and notify code all look rows up
	 * by these positions.
	 */
	private List<ViewHolder> widgetList = new ArrayList<ViewHolder>();
    private SelectPicPopupWindow menuWindow;
    /**
     * Ids returned by the multi-user picker, sent as param.userIds on submit and passed back to
     * the picker when it is reopened.
     */
    private String strNotifyUserIds="";			//抄送用户
    private String strNotifyNames="知会人";
	/**
	 * Set when a submission starts and cleared only by a failed upload, so further submit taps
	 * meanwhile just show a wait message.
	 */
	private boolean isSubmitting = false;

    private InputMethodManager manager;			//在一个只有一个edittext的界面,当点击选人时，自动弹出键盘，需要隐藏，
    
	/**
	 * Handles the three attachment sources in the popup; with 99 or more attachments listed none
	 * of them starts, and each source answers in onActivityResult under its own request code (42,
	 * 32, 1000).
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){

		public void onClick(View v) {
			int photoCount = upLoadFiles.size();
			if(photoCount>=99)
			{
				Toast.makeText(FlowApplyActivity.this, "最多选择99个附件", Toast.LENGTH_SHORT).show();
			}
			else
			{
				
				switch(v.getId())
				{
				case R.id.img_accessory_file:{
					Intent intent = new Intent(FlowApplyActivity.this,EmailFileSelectorActivity.class);
					startActivityForResult(intent, 42);
					break;
				}
				case R.id.img_accessory_photograph:{
					
					Bundle bundle = new Bundle();
					bundle.putInt("selectedTotal", photoCount);	   
					Intent intent = new Intent(FlowApplyActivity.this,ImageBucketActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 32);
					break;
				}
				case R.id.img_accessory_photo:{
					Calendar calendar = Calendar.getInstance();   //定义日历对象 
				    calendar.setTime(new Date());    //设置当前日期
				    
				    // Joins year, month (Calendar months start at 0, hence +1), day, 12-hour hour,
				    // minute and second as plain numbers with no padding or separators.
				    FileName = String.format("%d%d%d%d%d%d", calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DATE),calendar.get(Calendar.HOUR),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
					FileName += ".jpg";
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String  imgPath = Constants.url.localPath+"temp/";
					
					// The camera writes the image to localPath/temp/FileName; case 1000 rebuilds
					// the same path from FileName to read it back.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath, FileName)));
					startActivityForResult(intentFromCapture, 1000);
					break;
				}
				default:
					break;
				}
			}
		}        		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending photo name written by onSaveInstanceState, defaulting to empty.
		if(savedInstanceState != null)
			FileName = savedInstanceState.getString("FileName", "");
		setContentView(R.layout.activity_flowapply);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
		
		// The form rows are built only when the answer to request 20 reaches onResponse, so
		// applyFlowContext is null until then.
		loadApplyFlowContext();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("FileName", FileName);
	}
	@Override
	protected void initNavigatiobar() {
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE );
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE );
		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE );
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE );
		((TextView)findViewById(R.id.txt_navigatiobar_title)).setText(getIntent().getStringExtra("FlowTemplateName"));
	}

	@Override
	protected void bindView() {
		linnearLayout = (LinearLayout) findViewById(R.id.MainLinearLayout);
		// Defaults to 0 when the intent carries no template id; loadApplyFlowContext sends this
		// value as param.refId.
		flowTemplateId = getIntent().getIntExtra("FlowTemplateId", 0);
		

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match those used when starting each picker: 23 approver, 22 notify users,
		// 1000 camera, 42 file selector, 32 image picker.
		switch (requestCode) {

		case 23:		//审批人信息
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				TreeNode selUser = (TreeNode) bundle.getSerializable("selUser");
				// Only the picked node's id, parsed as an int, and its name are known here; the
				// remaining user fields get empty strings and 0.
				UserDigest udb = new UserDigest(Integer.valueOf(selUser.getId()),selUser.getName(),"","","","","",0,"");
				applyFlowContext.setApprover(udb);
				// The approver row sits right after the n form rows, at index n.
				TextView v = (TextView) widgetList.get(applyFlowContext.getFormUsedFieldList().size()).v_content;
				v.setText(applyFlowContext.getApprover().getRealName());
			}
			break;
		case 22:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				strNotifyUserIds = bundle.getString("strNotifyUserIds");
				strNotifyNames = bundle.getString("strNotifyNames");
				// The notify row is at index n+1.
				TextView v = (TextView) widgetList.get(applyFlowContext.getFormUsedFieldList().size()+1).v_content;
				v.setText(strNotifyNames);
			}
			break;
		case 1000:
			if(resultCode == Activity.RESULT_OK){
				String fileName = Constants.url.localPath+"temp/"+FileName;
				
				
				// Decodes the photo with BitmapUtil's option built from 2 and compresses it back
				// over the same file before queuing the path for upload.
				Bitmap bt = BitmapFactory.decodeFile(fileName, BitmapUtil.getBitmapOption(2));
				BitmapUtil.compressBmpToFile(bt, new File(fileName));
				// Unlike the picker results below, the photo path is added without a duplicate
				// check.
				upLoadFiles.add(fileName);
				if(menuWindow != null)
					menuWindow.refreshFileList();
				updateAnnexNum();
			}
			break;
		case 42:
			if(resultCode==Activity.RESULT_OK && data != null){
				Bundle bunde = data.getExtras();
				String str = bunde.getString("selectedFile");
				// A path already listed is skipped, so picking the same file twice attaches it
				// once.
				if(!fileIsExists(str)){
					upLoadFiles.add(str);
				}
				menuWindow.refreshFileList();
				updateAnnexNum();
				}
			break;
		case 32:
			if(resultCode==Activity.RESULT_OK){
				Bundle bundle = data.getExtras();
				ArrayList<String> filelist = bundle.getStringArrayList("files");
				// Each returned path is checked on its own, so only new ones are appended.
				for(String str:filelist){
					if(!fileIsExists(str)){
						upLoadFiles.add(str);
					}
				}
				menuWindow.refreshFileList();
				updateAnnexNum();
			}
			


		default:
			break;
		}
	}

	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// An approver that is null or has id 0 counts as not chosen.
			if (applyFlowContext.getApprover() == null || applyFlowContext.getApprover().getId() == 0) {
				Toast.makeText(getApplicationContext(), "下一步审批人不能为空 ", Toast.LENGTH_SHORT).show();
			}
			else if (!isSubmitting) {
				isSubmitting = true;		//防止重复提交
				// applyFlow reads the approver and every row widget; the upload result arrives in
				// OnFileUploadFinish.
				applyFlow();
			}
			else {
				Toast.makeText(getApplicationContext(), "正在提交，请稍后！ ", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
		    break;
		}
	}
	/**
	 * 判断是否为计算字段
	 */
	private boolean isCalculateField(String sField) {
		
		// indexOf matches any substring, so the field name only has to occur somewhere inside the
		// node's relation field text.
		return applyFlowContext.getApplyFlowTemplateNode().getRelationField().indexOf(sField)!=-1;
	}
	/**
	 * 以当前日期或时间填充控件
	 */
	private void setWidgetDate(boolean isDate,TextView tv) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		if(isDate){
			// Month is shifted by one because Calendar counts from 0, and month and day are padded
			// to two digits: month index 2 and day 5 print as -03-05.
			tv.setText(String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
		}else{
			// 24-hour clock with padded minutes: hour 9, minute 5 prints as 9:05.
			tv.setText(String.format("%d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
		}
	}
	/*
	 * 启动界面后，初始化申请信息
	 */
	@SuppressLint({ "InflateParams", "CutPasteId" }) private void initWidget() {

		// Indexed by the control type number: substring(11) drops the 11-character ControlType
		// prefix, so ControlType05 gives 5 and the spinner layout. Slot 0 holds no layout, and
		// types 8 and 10 share one layout.
		final int[] layouts = {0,R.layout.listview_widget_single_text,R.layout.listview_widget_multi_text,R.layout.listview_widget_plusminus,
				R.layout.listview_widget_number,R.layout.listview_widget_spinner,R.layout.listview_widget_datepicker,R.layout.listview_widget_datetimepicker,
				R.layout.listview_widget_single_textview,R.layout.listview_widget_accessory,R.layout.listview_widget_single_textview};
		
		for(int i=0;i<applyFlowContext.getFormUsedFieldList().size();i++)
		{
			ViewHolder vh = new ViewHolder(); 
			int indexLayout = Integer.parseInt(applyFlowContext.getFormUsedFieldList().get(i).getControlTypeCode().substring(11));
	    	vh.view = getLayoutInflater().inflate(layouts[indexLayout], null);
	    	vh.tv_title = (TextView)vh.view.findViewById(R.id.formwork_detail_left);
	    	vh.tv_title.setText(applyFlowContext.getFormUsedFieldList().get(i).getTitle());
	    	// Every layout must provide formwork_detail_right; its class depends on the layout and
	    	// is cast at each use.
	    	vh.v_content = vh.view.findViewById(R.id.formwork_detail_right);
	    	
	    	
	    	if(applyFlowContext.getFormUsedFieldList().get(i).getControlTypeCode().equals("ControlType01"))
	    	{
	    		((TextView) vh.v_content).setHint("请输入"+applyFlowContext.getFormUsedFieldList().get(i).getTitle());	    		
	    	}
	    	
	    	if(applyFlowContext.getFormUsedFieldList().get(i).getControlTypeCode().equals("ControlType02"))
	    	{
	    	    	((TextView) vh.v_content).setHint("请输入"+applyFlowContext.getFormUsedFieldList().get(i).getTitle());	    		
	    	}	    		    	
	    	
	    	if(applyFlowContext.getFormUsedFieldList().get(i).getControlTypeCode().equals("ControlType05"))
	    	{
	    		// The spinner lists the field's menu items; submission sends the id of the item at
	    		// the selected position.
	    		Spinner spinner = (Spinner)vh.view.findViewById(R.id.formwork_detail_right);  
	            ArrayAdapter<EntityDigest> adapter = new ArrayAdapter<EntityDigest>(this, R.layout.listview_item_single_textview, R.id.title, applyFlowContext.getFormUsedFieldList().get(i).getMenuItemList()); 
	    		spinner.setAdapter(adapter);
	    	}
	    	
	    	if(applyFlowContext.getFormUsedFieldList().get(i).getControlTypeCode().equals("ControlType06"))
	    	{
	    		vh.v_content = vh.view.findViewById(R.id.formwork_detail_right);
	    		// The tag Date-i carries the row index, which onViewClick splits on the dash to
	    		// know which row to update.
	    		vh.v_content.setTag("Date-"+i);
	    		setWidgetDate(true,(TextView) vh.v_content);
		    	vh.v_content.setOnClickListener(onViewClick);
	    	}	    		
	    	
	    	if(applyFlowContext.getFormUsedFieldList().get(i).getControlTypeCode().equals("ControlType07"))
	    	{
        		// Date-time rows hold the date in v_content and the time in v_content1, each with
        		// its own tag and prefilled with the current value.
        		vh.v_content.setTag("Date-"+i);
        		vh.v_content.setOnClickListener(onViewClick);
	    		setWidgetDate(true,(TextView) vh.v_content);

	    		vh.v_content1 = vh.view.findViewById(R.id.formwork_detail_right1);
        		vh.v_content1.setTag("Time-"+i);
        		vh.v_content1.setOnClickListener(onViewClick);
	    		setWidgetDate(false,(TextView) vh.v_content1);
	    	}	    		    	
	    	
	    	if(applyFlowContext.getFormUsedFieldList().get(i).getControlTypeCode().equals("ControlType09"))
	    	{
	    		// Both the text and the icon of an attachment row open the attachment popup.
	    		vh.v_content.setTag("Accessory-"+i);
	    		((TextView) vh.v_content).setHint("添加"+applyFlowContext.getFormUsedFieldList().get(i).getTitle());
		    	vh.v_content.setOnClickListener(onViewClick);
	    		vh.v_content1 = vh.view.findViewById(R.id.imageView_right);
        		vh.v_content1.setTag("Accessory-"+i);
        		vh.v_content1.setOnClickListener(onViewClick);
	    	}	    		    	
	    	
	    	linnearLayout.addView(vh.view);
	    	widgetList.add(vh);
		}

		// Added after every field row, at index n; it shows an approver already present in the
		// loaded context.
		ViewHolder vh = new ViewHolder(); 		//审批人
    	vh.view = getLayoutInflater().inflate(R.layout.listview_item_plusclick, null);		    
    	vh.tv_title = (TextView)vh.view.findViewById(R.id.formwork_detail_left);
    	vh.tv_title.setText("下一步   审批人");
    	vh.v_content = vh.view.findViewById(R.id.formwork_detail_right);
    	if(applyFlowContext.getApprover()!=null)		//已有审批人则显示
    	{
    		((TextView) vh.v_content).setText(applyFlowContext.getApprover().getRealName());	    		
    	}
    	vh.v_content1 = vh.view.findViewById(R.id.imageView_right);
        // Only the icon is clickable; its IV-n tag leads to the approver branch of onViewClick.
        vh.v_content1.setTag("IV-"+applyFlowContext.getFormUsedFieldList().size());
        vh.v_content1.setOnClickListener(onViewClick);
    	linnearLayout.addView(vh.view);
    	widgetList.add(vh);
    	
		// The notify row follows at index n+1; onViewClick compares its tag index against n+1 to
		// tell it from the approver row.
		ViewHolder vh1 = new ViewHolder(); 		//知会人
		vh1.view = getLayoutInflater().inflate(R.layout.listview_item_plusclick, null);		    
		vh1.tv_title = (TextView)vh1.view.findViewById(R.id.formwork_detail_left);
		vh1.tv_title.setText("知会人");
		vh1.v_content = vh1.view.findViewById(R.id.formwork_detail_right);

		vh1.v_content1 = vh1.view.findViewById(R.id.imageView_right);
        vh1.v_content1.setTag("IV-"+(applyFlowContext.getFormUsedFieldList().size()+1));
        vh1.v_content1.setOnClickListener(onViewClick);
		
		linnearLayout.addView(vh1.view);
		widgetList.add(vh1);
	}
	View.OnClickListener onViewClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
	    	// Every clickable view's tag has the form Kind-index; the index is final so the dialog
	    	// callbacks can still use it after this method returns.
	    	String arr[] = view.getTag().toString().split("-");
	    	final int index = Integer.parseInt(arr[1]);
	    	curPosition = index;
	    	if(arr[0].equals("Date"))
	    	{
	    		Calendar c = Calendar.getInstance();
	    		new DatePickerDialog(FlowApplyActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
			    		TextView show = (TextView)widgetList.get(index).v_content;
		    			// DatePicker months also start at 0, so one is added, matching
		    			// setWidgetDate.
		    			show.setText(String.format("%d-%02d-%02d", year,month+1,dayOfMonth));				
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	    	}else
	    	if(arr[0].equals("Time"))
	    	{
	    		Calendar c = Calendar.getInstance();
	    		new TimePickerDialog(FlowApplyActivity.this, new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
			    		// The time goes to v_content1, the second view of a date-time row.
			    		TextView show = (TextView)widgetList.get(index).v_content1;
		    			show.setText(String.format("%d:%02d", hourOfDay,minute));
					}
				},c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE) ,true).show();
	    	}else
	    	if(arr[0].equals("Accessory"))
	    	{
	    		OnSelectAccessory();
	    	}
	    	else
	    	if(arr[0].equals("IV"))
	    	{
	    		if(index==applyFlowContext.getFormUsedFieldList().size()+1)		//知会人
	    		{
	    			hideKeyboard();
	    			OnSelectUser();	    			
	    		}
	    		else	    		
	    		{
	    			hideKeyboard();

	    			// With isAuto 0 the user picks the approver in SingleSelectUserActivity,
	    			// answered under code 23; otherwise getApprover asks the service, answered
	    			// under request 21.
	    			if(applyFlowContext.getApplyFlowTemplateNode().getIsAuto()==0)
	    			{
	    				if(NetworkConnectedUtil.isNetWorkConnected(context)){//判断网络是否正常连接
	    					Bundle bundle = new Bundle();
	    					bundle.putString("title", "选择审批人");
	    					Intent intent = new Intent(FlowApplyActivity.this,SingleSelectUserActivity.class);
	    					intent.putExtras(bundle);
	    					startActivityForResult(intent, 23);		
	    				}else{
	    					Toast.makeText(getApplicationContext(), "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
	    				}	    			
	    			}
	    			else
	    			{
	    				getApprover();
	    			}
	    		}
	    	}
		}
	};

	/**
	 * 选择通知人 
	 */
    public void OnSelectUser() {
    	// Without a connection only a toast is shown and no picker starts; the picker's result
    	// returns under request code 22.
    	if(NetworkConnectedUtil.isNetWorkConnected(context)){//判断网络是否正常连接
        	Bundle bundle = new Bundle();
        	bundle.putString("title", "选择知会人");
        	bundle.putString("strNotifyUserIds", strNotifyUserIds);
        	Intent intent = new Intent(FlowApplyActivity.this,MultiSelectUserActivity.class);
        	intent.putExtras(bundle);
			startActivityForResult(intent, 22);		
		}else{
			Toast.makeText(getApplicationContext(), "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
		}

    }
    /**
     * 选择附件
     */
    public void OnSelectAccessory(){		
    	
		// Hides the keyboard first if some view has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(getCurrentFocus()!=null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(FlowApplyActivity.this, 51, itemsOnClick);
		menuWindow.attachFile(upLoadFiles);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.MainLinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		menuWindow.refreshFileList();
		updateAnnexNum();
    }
    /**
     * 更新附件数字，显示在textview的text上
     */
    public void updateAnnexNum(){
		// Before any row tap there is no row to write into.
		if(curPosition < 0)
			return;
		TextView strAnnex = (TextView) widgetList.get(curPosition).v_content;
    	// An empty list shows the add prompt; otherwise the count, so three files show 附件数:3.
    	strAnnex.setText(upLoadFiles.size()==0?"添加附件":"附件数:"+upLoadFiles.size());
    }

    
	/**
	 * Linear scan comparing paths by exact string equality.
	 */
	private boolean fileIsExists(String file) {
		for(String str:upLoadFiles){
			if(str.equals(file)){
				return true;
			}
		}
		return false;
	}   
	/**
	 * 加载填充界面的信息
	 */

	private void loadApplyFlowContext() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", ""+flowTemplateId);
		callService(20, params);
	}
	
	/*
	 *自动获取审批人
	 */
	private void getApprover() {
		// Each calculated field is sent under its own field name, with the value applyFlow sends for
		// a spinner row, else the text of its row. The answer to request 21 fills the approver.
		if (applyFlowContext.getApplyFlowTemplateNode().getIsAuto() != 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("param.flowTemplateNode.id", ""+applyFlowContext.getApplyFlowTemplateNode().getId());
			for(int i=0;i<applyFlowContext.getFormUsedFieldList().size();i++)
			{
				if(isCalculateField(applyFlowContext.getFormUsedFieldList().get(i).getFieldName()))
				{
					FormUsedFieldDigest field = applyFlowContext.getFormUsedFieldList().get(i);
					String value;
					if(field.getControlTypeCode().equals("ControlType05"))
						value = ""+field.getMenuItemList().get(((Spinner)widgetList.get(i).v_content).getSelectedItemPosition()).getId();
					else
						value = ((TextView)widgetList.get(i).v_content).getText().toString();
					params.put(field.getFieldName(), value);
				}
			}
			callService(21, params);
		}
	}

	private void applyFlow() {
		Map<String, String> params = new HashMap<String, String>();
		// The template id comes from the loaded context, not from the intent.
		params.put("param.refId", ""+applyFlowContext.getFlowTemplate().getId());
		
		params.put("param.userIds", strNotifyUserIds);
		
		// The submit handler has already checked that an approver with a non-zero id is set.
		params.put("param.flow.shouldDealUserId", ""+applyFlowContext.getApprover().getId());
		// Sends the approver's order, or 0 when it is null, as the next node id.
		params.put("param.flow.nextFlowTemplateNodeId", ""+(applyFlowContext.getApprover().getOrder()==null?0:applyFlowContext.getApprover().getOrder()));
		
		for(int i=0;i<applyFlowContext.getFormUsedFieldList().size();i++)
		{
			String value;
			if(applyFlowContext.getFormUsedFieldList().get(i).getControlTypeCode().equals("ControlType05"))
			{
				Spinner sp = (Spinner) widgetList.get(i).v_content;
				int ps = sp.getSelectedItemPosition();
				value=""+applyFlowContext.getFormUsedFieldList().get(i).getMenuItemList().get(ps).getId();
			}
			else
			{
				TextView v = (TextView) widgetList.get(i).v_content;
				value = v.getText().toString();
			
				if(applyFlowContext.getFormUsedFieldList().get(i).getControlTypeCode().equals("ControlType07"))
				{
					// A date-time field is sent as the date text, a space, then the time text, for
					// example 2-digit parts like -03-05 9:05.
					value+=" "+((TextView) widgetList.get(i).v_content1).getText().toString();
				}
			}
			// Each value is keyed by its field name, giving one parameter per form field in the
			// upload.
			params.put(applyFlowContext.getFormUsedFieldList().get(i).getFieldName(), value);
		}
		
		// Posts the parameters with the attachment paths in a background task; this activity is
		// passed as the listener for the result.
		new FileUploadAsyncTask(this, params, "https://api.oa.example/oaPlat/phone/applyFlow",this).execute(upLoadFiles);
	}

	@Override
	public void OnFileUploadFinish(ExecuteResult response) {
		// Only code 0 returns RESULT_OK and closes the screen. Any other code keeps it open.
		if(response.getCode()==0)
		{
			hideKeyboard();
			Intent intent = getIntent();
			// Hands the starting intent back to the caller with RESULT_OK.
			setResult(RESULT_OK, intent);
			finish();		
		}
		else
		{
			// Clearing the flag lets the user tap submit again.
			isSubmitting = false;
		}
	}
	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// A negative code only shows the description; no request-specific handling runs then.
		if (response.getCode() < 0) {	
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 20:
				// Building the rows here fixes widgetList's order, on which all later index
				// lookups depend.
				applyFlowContext = (ApplyFlowContextDigest) response.getData();
				initWidget();
				break;
			case 21:
				applyFlowContext.setApprover((UserDigest)response.getData());
				TextView v = (TextView) widgetList.get(applyFlowContext.getFormUsedFieldList().size()).v_content;
				v.setText(applyFlowContext.getApprover().getRealName());
				break;
			case 22:
				hideKeyboard();
				finish();		
				break;
			}
		}
		
	}
	private void hideKeyboard(){

		// Skips when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN, and needs a
		// focused view to get the window token.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
			if(getCurrentFocus()!=null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			
		}
		
	
	}
	
	
	/**
	 * view is the inflated row, tv_title its label and v_content its main value view; v_content1
	 * is the time view of date-time rows and the icon of attachment and user rows.
	 */
	public final class ViewHolder {
		View  view;
		TextView tv_title;
	    View v_content;
	    View v_content1;
	}
	
}
