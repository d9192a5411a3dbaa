/*
 * Shows the explanation screen for one check-in; the "readonly" extra picks edit mode (0) or view
 * mode (1). The intent extras are read into fields before init(), because initNavigatiobar and
 * bindView read those fields. In edit mode a submit button appears; tapping it returns the typed
 * reason plus three empty photo entries as RESULT_OK and closes the screen. In view mode the
 * passed-in reason is shown as plain text, and the reason input and image list are hidden.
 */
package com.oa.controller.act.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oa.controller.act.BaseActivity;
import com.qx.oa.R;

// 考勤异常说明界面
public class CheckInTimeExceptionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_location_error);

		Bundle bundle = getIntent().getExtras(); 
		// getInt returns 0 when the key is absent, so a missing "readonly" extra means edit mode.
		readonly=bundle.getInt("readonly");
		strButton=bundle.getString("strButton");
		strSubmitTime=bundle.getString("strSubmitTime");
		strLocation=bundle.getString("strLocation");
		if( readonly==1){
			// In edit mode reason is not read and stays "".
			reason=bundle.getString("reason");
		}		
		init();	
	}

	@Override
	protected void initNavigatiobar() {
		
		// 设置标题
		TextView txt_navigatiobar_title = (TextView) findViewById(R.id.txt_navigatiobar_title);
		// 显示左侧(取消)按钮
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		// The title is built from the passed button text, with "说明" in edit mode or "详情" in view
		// mode.
		if( readonly==0){
			findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
			txt_navigatiobar_title.setText(strButton+"说明");	
		}
		else{
			// INVISIBLE keeps the hidden views' space in the layout.
			findViewById(R.id.layout_attendance_checkinfo_imagelist).setVisibility(View.INVISIBLE);
			findViewById(R.id.txt_attendance_checkinfo_reason).setVisibility(View.INVISIBLE);
			txt_navigatiobar_title.setText(strButton+"详情");	
		}
	}

	@Override
	protected void bindView() {
		// View mode shows the stored reason in the type field, as black text on a white
		// background.
		if( readonly==1){
			findViewById(R.id.txt_attendance_checkinfo_type).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_attendance_checkinfo_type)).setText(reason);	
			((TextView) findViewById(R.id.txt_attendance_checkinfo_type)).setTextColor(0xFF000000);
			findViewById(R.id.layout_attendance_location_error).setBackgroundColor(0xFFFFFFFF);
			findViewById(R.id.layout_attendance_checktype).setVisibility(View.GONE);
		}
		else{
			findViewById(R.id.txt_attendance_checkinfo_type).setVisibility(View.GONE);
			findViewById(R.id.layout_attendance_checktype).setVisibility(View.GONE);
		}
		 
		tv_Reason = (TextView) findViewById(R.id.txt_attendance_checkinfo_reason);
		
		tv_CheckTypeTime = (TextView) findViewById(R.id.txt_attendance_checkinfo_time);
		tv_Location = (TextView) findViewById(R.id.txt_attendance_checkinfo_location);
		// Time and button text are joined with no separator.
		tv_CheckTypeTime.setText(strSubmitTime + strButton);
		tv_Location.setText(strLocation);
		// The image list ends up GONE in both modes, replacing the INVISIBLE set in view mode.
		findViewById(R.id.layout_attendance_checkinfo_imagelist).setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		
	}
	
	@Override
	public void OnClickNavigationBtn(View v) {
		super.OnClickNavigationBtn(v);

		// Only the submit button is handled here, after the base class has seen the click.
		switch (v.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			Bundle bundle = new Bundle(); 
			// The reason is whatever is in the reason field at submit time, possibly empty; the
			// photo keys are always empty strings.
			bundle.putString("reason", tv_Reason.getText().toString());
			bundle.putString("photo1", "");
			bundle.putString("photo2", "");
			bundle.putString("photo3", "");

			// The launching intent is reused, so its original extras travel back along with the
			// new ones.
			Intent intent = getIntent();
			intent.putExtras(bundle);
			setResult(RESULT_OK,intent);
			finish();
			break;
		}
	}
	
	private String strButton;// 传入button值,用于显示时候命名
	private String strSubmitTime;// 传入提交时间
	private String strLocation;// 传入地址

	private String reason = "";
	private int readonly = 0; // 0:只写，1：只读
	private TextView tv_Reason;
	private TextView tv_CheckTypeTime;
	private TextView tv_Location;
	
}
