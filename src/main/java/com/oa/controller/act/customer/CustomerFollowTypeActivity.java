/*
 * Lets the user pick how to follow up a customer, either as a communication log or as a visit. It
 * then starts the matching screen with the customer id and name received in its own intent. When
 * either child screen returns RESULT_OK, this screen forwards that result and its data to its
 * caller and closes, so the caller sees the child's outcome directly.
 */
package com.oa.controller.act.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.customervisit.CustomerVisitAddActivity;
import com.qx.oa.R;

/**
 * 选择跟进类型Activity
 */
public class CustomerFollowTypeActivity extends BaseActivity {

	/**
	 * Keeps 0 and "" when the intent carries no extras; both values are forwarded unchanged to
	 * whichever screen is chosen.
	 */
	private int customerId=0;
	private String customerName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_followtype);
    	Bundle getBundle= this.getIntent().getExtras();
    	if (getBundle!=null) {
    		customerId=getBundle.getInt("customerId");
    		// A missing name becomes "", so the forwarded "customerName" extra is never null.
    		customerName=getBundle.getString("customerName")==null?"":getBundle.getString("customerName");
		}
		init();
	}
	
	@Override
    protected void initNavigatiobar() {
    	TextView title=(TextView) findViewById(R.id.txt_navigatiobar_title);
    	title.setText("选择跟进的方式");
    	findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
    	findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
    	findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
    	findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
    	
	}

	@Override
	protected void bindView() {

	}

	@Override
	protected void initListener() {
		// Both rows share one listener, which tells them apart by each view's tag string.
		findViewById(R.id.rl_customer_followtype_log).setOnClickListener(ChooseFollowType);//写工作日志
		findViewById(R.id.rl_customer_followtype_visit).setOnClickListener(ChooseFollowType);//客户拜访
	}
	
	View.OnClickListener ChooseFollowType=new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			
			// Only the tags "log" and "visit" start a screen; any other tag does nothing.
			switch (v.getTag().toString()) {
			case "log":
				Intent log_intent=new Intent(CustomerFollowTypeActivity.this, CustomerCommunicationActivity.class);
				log_intent.putExtra("customerId", customerId)
				.putExtra("customerName", customerName);
				// Request code 127 is matched in onActivityResult to forward the log screen's
				// result.
				startActivityForResult(log_intent, 127);
				break;
			case "visit":
				Intent visit_intent=new Intent(CustomerFollowTypeActivity.this, CustomerVisitAddActivity.class);
				visit_intent.putExtra("customerId", customerId)
				.putExtra("customerName", customerName);
				startActivityForResult(visit_intent, 61);
				break;
			default:
				break;
			}
		}
	};

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK this screen closes and passes the child's Intent on; a cancel or other
        // result leaves it open, so the user can choose again.
        switch (requestCode) {
        case 127:
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;
        case 61:
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;
        default:
        	break;
        }
	}
	
}
