/*
 * Collects a permission request and submits it: the type comes from the launching intent, the
 * range of departments is picked in a separate department selector started for a result, and the
 * reason is read from the on-screen field. The selector's reply fills the department id and name
 * fields. The submit button checks those fields before applyPermissionFlow sends request 115. When
 * onResponse sees a zero code for 115 it returns RESULT_OK to the caller and closes; any non-zero
 * code only shows the server's description and keeps the screen open.
 */
package com.oa.controller.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.model.data.vo.ExecuteResult;
import com.oa.utils.NetworkConnectedUtil;
import com.qx.oa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：权限申请
 */
public class PermissionApplyActivity extends BaseActivity {
	

	private String permissionType = "";
	/**
	 * strSelDepIds is handed to the selector on every launch, strNotifyDepIds is what gets
	 * submitted and must be non-empty, and strNotifyDepNames is only displayed; all three start
	 * empty.
	 */
	private String strSelDepIds = "";
	private String strNotifyDepIds = "";
	private String strNotifyDepNames = "";
	
	// UI
	private TextView tv_reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_apply);
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// A missing extra becomes an empty string, so the type label is never given null.
			this.permissionType = b.getString("permissionType") == null?"":b.getString("permissionType");
			((TextView)this.findViewById(R.id.tv_permission_apply_type_content)).setText(permissionType);
		}
		
		this.init();
	}
	
	@Override
	protected void initNavigatiobar() {
		TextView tv_title = (TextView)this.findViewById(R.id.txt_navigatiobar_title);
		tv_title.setText("权限申请");
		this.findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		this.findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		this.findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		this.findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		tv_reason = (TextView)this.findViewById(R.id.tv_permission_apply_reason);
	}

	@Override
	protected void initListener() {
		this.findViewById(R.id.rl_permission_apply_range).setOnClickListener(PermissionRangeClick);
	}
	
	// 权限范围
	View.OnClickListener PermissionRangeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The selector only opens with a network connection; otherwise a toast is shown and
			// nothing changes.
			if (NetworkConnectedUtil.isNetWorkConnected(context) == true) {
				Bundle b = new Bundle();
				b.putString("title", "选择部门");
				b.putString("strSelDepIds", strSelDepIds);
				
				Intent intent = new Intent(PermissionApplyActivity.this, MultiSelectDepActivity.class);
				intent.putExtras(b);
				// Request code 24 is what onActivityResult matches to take the chosen departments
				// back.
				PermissionApplyActivity.this.startActivityForResult(intent, 24);
			} else {
				Toast.makeText(getApplicationContext(), "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 24:
			// A cancelled selection leaves the earlier range, ids and label untouched.
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras(); //data为B中回传的Intent
				strSelDepIds = b.getString("strSelDepIds");
				strNotifyDepIds = b.getString("strNotifyDepIds");
				strNotifyDepNames = b.getString("strNotifyDepNames");
				
				((TextView)this.findViewById(R.id.tv_permission_apply_range_content)).setText(strNotifyDepNames);
			}
			break;
		}
	}

	@Override
	public void OnClickNavigationBtn(View v) {
		super.OnClickNavigationBtn(v);
		switch (v.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// The range is checked before the reason, so with both empty only the range prompt
			// appears.
			if (strNotifyDepIds.equals("")) {
				Toast.makeText(getApplicationContext(), "请选择查看范围", Toast.LENGTH_SHORT).show();
			} else if (tv_reason.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入申请理由", Toast.LENGTH_SHORT).show();
			} else {
				this.applyPermissionFlow();
			}
			break;
		}
	}
	
	// 申请权限流程
	private void applyPermissionFlow() {
		Map<String, String> params = new HashMap<String, String>();
		// refOrder is always sent as 1 for a new application.
		params.put("param.refOrder", "1");
		params.put("param.str1", strNotifyDepIds); // 权限涉及部门
		params.put("param.str2", tv_reason.getText().toString()); // 申请理由
		callService(115, params);
	}

	@Override
	public void onResponse(int requestCode, ExecuteResult executeResult) {
		// Any non-zero code counts as failure and is shown as a toast before the request code is
		// looked at.
		if (executeResult.getCode() != 0) {
			Toast.makeText(getApplicationContext(), executeResult.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		switch(requestCode) {
		case 115:
			Intent intent = this.getIntent();
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		}	
	}
}
