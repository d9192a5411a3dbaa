/*
 * Shows a customer-management screen with a title and a cancel button; its one wired control, the
 * customer-type row, opens CustomerTypeManageActivity.
 */
package com.oa.controller.act.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.oa.controller.act.BaseActivity;
import com.qx.oa.R;

public class CustomerManageActivity extends BaseActivity {
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		this.setContentView(R.layout.activity_customer_manage);
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		init(); 
	}
	
	@Override
	protected void initNavigatiobar(){
		((TextView)this.findViewById(R.id.txt_navigatiobar_title)).setText("客户管理");
		
		this.findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		this.findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void bindView() {
	}
	  
	@Override
	protected void initListener(){
		// The type screen is started without a result, so nothing here changes when it returns.
		findViewById(R.id.rl_customer_manage_type).setOnClickListener(CustomerTypeManageClick);
	}

	View.OnClickListener CustomerTypeManageClick = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(CustomerManageActivity.this,CustomerTypeManageActivity.class);  
		    startActivity(intent);
		}
	};
}
