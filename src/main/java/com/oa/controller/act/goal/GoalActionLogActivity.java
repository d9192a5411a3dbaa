/*
 * Records progress on one goal. The goal id and starting progress come from the launching intent's
 * extras. The seek bar and the progress text field update each other. On submit, the goal id,
 * progress text and memo go out as request 73 through the base class's callService. When
 * onResponse reports code 0 for that request, a GoalActionLog built from the current fields is
 * returned to the caller with RESULT_OK and the screen finishes; any other code shows the server's
 * description in a toast.
 */
package com.oa.controller.act.goal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.GoalActionLog;
import com.qx.oa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 目标执行操作
 */
public class GoalActionLogActivity extends BaseActivity {
	
	/**
	 * Both stay 0 when the intent has no extras, and Bundle.getInt also yields 0 for an absent
	 * key.
	 */
	private int goalId = 0;
	private int progress = 0;
	
	private TextView tv_progress, tv_memo;
	private SeekBar seekbar_progress;
	private InputMethodManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal_update_progress);
		//初始化键盘管理,用来隐藏或者显示软键盘
	    manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    //先隐藏键盘
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
	    
	    Bundle map = getIntent().getExtras();
		if (map != null) {
			goalId = map.getInt("goalId");
			progress = map.getInt("progress");
		}
		init();
		// The stored number is turned into text, e.g. 40 becomes "40".
		tv_progress.setText(progress + "");
		seekbar_progress.setProgress(progress);
	}

	@Override
	protected void initNavigatiobar() {
		((TextView)this.findViewById(R.id.txt_navigatiobar_title)).setText("计划说明");
		this.findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		this.findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		this.findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		this.findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		tv_progress = (TextView) findViewById(R.id.tv_goal_update_progress_name);
		seekbar_progress = (SeekBar) findViewById(R.id.seekBar_goal_update_progress);
		tv_memo = (TextView) findViewById(R.id.tv_goal_update_memo);
	}
	
	@Override
	protected void initListener() {
		tv_progress.addTextChangedListener(TextChangedListener);
		seekbar_progress.setOnSeekBarChangeListener(seekListener);
	}

	@Override
	public void OnClickNavigationBtn(View v) {
		super.OnClickNavigationBtn(v);
		switch (v.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// Only empty text is rejected here; any other text is sent exactly as typed.
			if(tv_progress.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "请输入执行进度，0-100正整数", Toast.LENGTH_SHORT).show();
			}else{
				addGoalActionLog();
			}
			break;
		default:
			break;
		}
	}
	
	private void addGoalActionLog() {
		Map<String,String> ids=new HashMap<String,String>();
		ids.put("param.goalActionLog.goalId", goalId+"");
		ids.put("param.goalActionLog.progress", tv_progress.getText().toString());
		ids.put("param.goalActionLog.memo", tv_memo.getText().toString());
		// The number 73 is the request id that onResponse switches on to recognise this
		// submission.
		this.callService(73, ids);
	}
	
	@Override
	public void onResponse(int requestId, ExecuteResult excuteResult) {
		// A code of 0 means success; any other code skips the switch and shows the description
		// instead.
		if (excuteResult.getCode()==0) {
			switch (requestId) {
			case 73://目标执行情况评价
			   hideKeyboard();//提交成功后收起软键盘
			   GoalActionLog goalActionLog = new GoalActionLog();
			   goalActionLog.setGoalId(goalId);
			   // Empty text maps to 0, otherwise the text is parsed, e.g. "75" gives 75.
			   goalActionLog.setProgress(("".equals(tv_progress.getText().toString())? 0:Integer.parseInt(tv_progress.getText().toString())));
			   goalActionLog.setMemo(tv_memo.getText().toString());
			   Bundle bundle = new Bundle();
			   bundle.putSerializable("goalActionLog", goalActionLog);
			   // The launching intent is reused, so its original extras such as goalId travel back
			   // alongside the new goalActionLog entry.
			   Intent goalActionLogIntent = getIntent();
			   goalActionLogIntent.putExtras(bundle);
			   setResult(RESULT_OK,goalActionLogIntent);
			   finish();
			   break;
		   default:
			   break;
			}
		}else{
			Toast.makeText(getApplicationContext(), excuteResult.getDesc(),Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 收起软键盘
	 */
	private void hideKeyboard() {
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus()!= null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	/**
	 * 输入框进度监听事件
	 */
	TextWatcher TextChangedListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty text returns early so parseInt never sees an empty string, and the bar keeps
			// its last position.
			if (s.length() == 0) {
				return;
			}
			// Typed text such as "55" moves the bar to 55; SeekBar clamps values outside 0 to its
			// max.
			seekbar_progress.setProgress(Integer.parseInt(s.toString()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Seekbar滚动事件监听
	 */
	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Each change, whether from a drag or from code, rewrites the text, e.g. 30 becomes
			// "30", which in turn fires the text watcher.
			tv_progress.setText(progress + "");
		}
	};
	
}
