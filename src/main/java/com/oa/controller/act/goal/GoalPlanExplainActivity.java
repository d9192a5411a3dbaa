/*
 * Edits a goal's plan explanation. onCreate loads the goal id and the existing text from the
 * intent extras into an editable field. The navigation submit button posts the edited text to
 * service request 71. A successful response hands the text back to the caller as the activity
 * result and closes the screen, while a failed response only shows a toast and leaves the user on
 * the screen to retry.
 */
package com.oa.controller.act.goal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.qx.oa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 目标计划说明
 *
 */
public class GoalPlanExplainActivity extends BaseActivity 
{
	private EditText tv_plan_explain;
	private int goalId =0;
	private String detail="";
	private InputMethodManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal_plan_explain);	
		// Kept for hideKeyboard, which needs it once the server confirms the save.
		manager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);   
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			this.goalId = bundle.getInt("goalId");
			// Missing extras leave goalId at 0 and detail empty; the null check keeps detail
			// non-null so length() below cannot fail.
			this.detail =  bundle.getString("detail")==null?"":bundle.getString("detail");
		}
				
		// tv_plan_explain is assigned only in bindView, so the two lines below depend on init()
		// having run it.
		this.init();	
		this.tv_plan_explain.setText(this.detail);
		// Puts the cursor after the existing text, e.g. at position 12 for a 12-character
		// explanation, so typing appends to it.
		this.tv_plan_explain.setSelection(this.detail.length());
	}
	
		
	/*初始化导航栏*/
	@Override
	protected void initNavigatiobar() {
		((TextView) this.findViewById(R.id.txt_navigatiobar_title)).setText("计划说明");
		this.findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		this.findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		this.findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		this.findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void bindView() {
		tv_plan_explain=(EditText) this.findViewById(R.id.tv_goal_plan_explain);
	}
	
	@Override
    protected void initListener(){}
	
	@Override
    public void OnClickNavigationBtn(View v){
    	super.OnClickNavigationBtn(v);
        switch (v.getId()) 
        {	
		  	case R.id.framelayout_navigatiobar_submit:
			  	this.updateGoalReport();
		  	break;
        }
    }
	
	/*计划说明*/
	private void updateGoalReport(){
		Map<String, String> params = new HashMap<String, String>();
		// refId carries the goal id as a string, e.g. "0" when the screen was opened without
		// extras.
		params.put("param.refId", goalId+"");
		params.put("param.commonStr",this.tv_plan_explain.getText().toString());
		this.callService(71, params);
	}
	
	@Override
	public void onResponse(int requestId, ExecuteResult result) {
		if (result.getCode() != 0) {
			Toast.makeText(this.getApplicationContext(), result.getDesc(),Toast.LENGTH_SHORT).show();
			return;
		}
		
		switch (requestId) {
			/*计划说明*/
			case 71:
				// The caller receives the saved text under "detail" and status 1 on the same
				// intent that started this screen.
				this.hideKeyboard();
				Bundle bundle = new Bundle();
				bundle.putString("detail", this.tv_plan_explain.getText().toString());
				bundle.putInt("status", 1);
				Intent intent = this.getIntent();
				intent.putExtras(bundle);
				this.setResult(Activity.RESULT_OK, intent);
				GoalPlanExplainActivity.this.finish();
			break;
		}
	}
	
	//隐藏键盘
	private void hideKeyboard(){
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){ 
            // hideSoftInputFromWindow needs a window token, so nothing is hidden when no view has
            // focus.
            if (this.getCurrentFocus()!=null)
            	manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);	
        }
	}
	
}
