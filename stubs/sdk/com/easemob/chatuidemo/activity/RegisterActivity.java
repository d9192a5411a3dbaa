/*
 * Stand-in for the Easemob demo's activity.RegisterActivity: a screen built in code with a user
 * name field, a password field and a "注册" button that signs the account up with the chat
 * stand-in (EMChatManager.createAccountOnServer, on a worker thread) and finishes with RESULT_OK
 * on success; a refused sign-up is shown in a toast. Views carry tags: register_username,
 * register_password, register_button.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

public class RegisterActivity extends Activity {
	private EditText userNameView;
	private EditText passwordView;
	private Button registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(this);
		title.setText("注册");
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title.setGravity(Gravity.CENTER);
		root.addView(title, matchWrap());

		userNameView = new EditText(this);
		userNameView.setTag("register_username");
		userNameView.setHint("用户名");
		userNameView.setSingleLine(true);
		root.addView(userNameView, matchWrap());

		passwordView = new EditText(this);
		passwordView.setTag("register_password");
		passwordView.setHint("密码");
		passwordView.setSingleLine(true);
		passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(passwordView, matchWrap());

		registerButton = new Button(this);
		registerButton.setTag("register_button");
		registerButton.setText("注册");
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		root.addView(registerButton, matchWrap());
		setContentView(root);
	}

	private static LinearLayout.LayoutParams matchWrap() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * This form has no confirm-password field or match check, unlike the Easemob demo's sign-up
	 * screen.
	 */
	private void register() {
		final String userName = userNameView.getText().toString().trim();
		final String password = passwordView.getText().toString().trim();
		if (userName.length() == 0) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			userNameView.requestFocus();
			return;
		}
		if (password.length() == 0) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			passwordView.requestFocus();
			return;
		}
		// While signing up, only the button is disabled, where the Easemob demo shows a progress
		// dialog; a refusal shows the exception's message, while the demo picks its text by error
		// code.
		registerButton.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(userName, password);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isFinishing()) {
								return;
							}
							Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isFinishing()) {
								return;
							}
							registerButton.setEnabled(true);
							Toast.makeText(getApplicationContext(), "注册失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}, "RegisterActivity-signup").start();
	}
}
