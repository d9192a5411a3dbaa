/*
 * Collects a text reply to a notice, sends it to the server and returns the text to the calling
 * screen. onCreate reads refId from the intent, and the text watcher shows how many of 100
 * characters remain. The submit button rejects blank input and otherwise sends request 57 with the
 * trimmed text. A successful response hides the keyboard, puts the text under feedbackContent on
 * the launching intent and finishes with RESULT_OK.
 */
package com.oa.controller.act.inform;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.qx.oa.R;

import java.util.HashMap;
import java.util.Map;

public class InformFeedbackActivity extends BaseActivity {
	private TextView tv_detail_feedback,tv_inform_feedback_count;//通知反馈,回复数量限制100 		
	private InputMethodManager manager;
	/**
	 * Stays 0 when the intent has no extras.
	 */
	private int informId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform_feedback);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			informId = bundle.getInt("refId");
		}
		manager = ((InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE));
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		init();		
	}

	@Override
	protected void initNavigatiobar() {
		TextView txt_title = (TextView) findViewById(R.id.txt_navigatiobar_title);
		txt_title.setText("通知反馈");

		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(
				View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);

		TextView tv_submit = (TextView) findViewById(R.id.btn_navigatiobar_submit);
		tv_submit.setText("提交");
	}

	@Override
	protected void bindView() {
		tv_detail_feedback = (TextView) findViewById(R.id.tv_inform_feedback_content);
		tv_inform_feedback_count = (TextView) findViewById(R.id.tv_inform_feedback_count);
	}

	@Override
	protected void initListener() {
		//edittext监听
		tv_detail_feedback.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			//显示剩余可输入字数，达到100时数字变红
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int inputcount=0;
				// Remaining count is 100 minus the current length; e.g. 30 characters shows 70,
				// and 100 or more turns the counter red. Typing beyond 100 is not blocked here.
				inputcount=100-s.length();
				if(inputcount<=0){
					tv_inform_feedback_count.setTextColor(getResources()	
							  .getColor(R.color.red));//超过限制，改变字体颜色
				}
				tv_inform_feedback_count.setText("还能输入"+inputcount+"个字");
			}
		});
	}
	
	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// Trimming first means input made only of whitespace is rejected like empty input.
			if (tv_detail_feedback.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请收入反馈内容", Toast.LENGTH_SHORT).show();
				break;
			} else {
				replyInform();
			}
			
			break;
		}
	}

	/**
	 * 通知回复，发送数据到后台
	 */
	private void replyInform() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", informId + "");
		// The trimmed text is what the server receives.
		params.put("param.commonStr", tv_detail_feedback.getText().toString().trim());

		callService(57, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		if(response.getCode()<0){
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		}else{
			hideKeyboard();// 把输入键盘先隐藏
			
			// The launching intent is reused as the result intent. The returned text is untrimmed,
			// unlike the text sent to the server.
			Intent intent=getIntent();
			intent.putExtra("feedbackContent", tv_detail_feedback.getText().toString());//回复内容传回上级页面
			setResult(RESULT_OK,intent);//返回上级页面
            finish();
		}
	}
	 private void hideKeyboard() {
	        // Hiding needs a focused view for its window token; with no focused view nothing is
	        // done.
	        if ((this.getWindow().getAttributes().softInputMode) !=
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
	            // 隐藏软键盘
	            if (this.getCurrentFocus() != null) {
	                manager.hideSoftInputFromWindow(this.getCurrentFocus()
	                        .getWindowToken(),
	                        InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        }
	 }	

}
