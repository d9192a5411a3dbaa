/*
 * Lets the logged-in user change their password. The user record is taken from the application
 * singleton in onCreate. The change button compares the trimmed old password with that record's
 * stored password and only on a match calls updatePassword, which sends request 38 with the user
 * id and the old and new passwords. A checkbox switches both fields between masked and visible
 * input. onResponse finishes with RESULT_OK on any zero-code reply and otherwise shows the
 * server's message.
 */
package com.oa.controller.act;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.UserBean;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面
 *
 */
public class PwdManageActivity extends BaseActivity {
	// UI
	private EditText tv_oldpwd;
	private EditText tv_newpwd;
		
	// Data
	private UserBean user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysetting_pwdmanage);
		// Read once on creation; the old-password check on the button compares against this
		// record.
		this.user = OfficeApplication.getInstance().getUserExt().getUser();
		
		this.init();
	}

	@Override
	protected void initNavigatiobar() {		
		TextView tv_title = (TextView)this.findViewById(R.id.txt_navigatiobar_title);
		tv_title.setText("修改密码");
		this.findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		this.findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		tv_oldpwd = (EditText)this.findViewById(R.id.txt_oldpwd);
		tv_newpwd = (EditText)this.findViewById(R.id.txt_newpwd);
	}

	@Override
	protected void initListener() {
		CheckBox cb_isshowpwd = (CheckBox)this.findViewById(R.id.checkBox_isShowPwd);
		cb_isshowpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
				// Checked shows both fields as plain text, and unchecked restores masking on both.
				if (ischecked) {
					tv_oldpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					tv_newpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					tv_oldpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					tv_newpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
			}
			
		});
		
		Button btn_modifypwd = (Button)this.findViewById(R.id.btn_modifypwd);
		btn_modifypwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Whitespace around the typed old password is dropped before comparing, so " abc "
				// matches a stored "abc".
				if (tv_oldpwd.getText().toString().trim().equals(user.getLoginPassword())) {
					updatePassword();
				} else {
					Toast.makeText(getApplicationContext(), "旧密码错误，请重新填写", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	// 更新密码
	private void updatePassword() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.user.id", user.getId() + "");
		// Both passwords are trimmed the same way as in the check, so the old password sent equals
		// the one just compared.
		params.put("param.user.loginPassword", tv_oldpwd.getText().toString().trim() + "");
		params.put("param.newPassword", tv_newpwd.getText().toString().trim() + "");
		callService(38, params);
	}

	@Override
	public void onResponse(int requestCode, ExecuteResult executeResult) {
		if (executeResult.getCode() != 0) {
			Toast.makeText(getApplicationContext(), executeResult.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The request code is not examined, since request 38 is the only call this screen makes.
		setResult(RESULT_OK);
		this.finish();
	}
}
