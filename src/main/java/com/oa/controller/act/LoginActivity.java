/*
 * Signs in to the office server and then to the Easemob chat server before opening MainActivity.
 * onClickLogin checks both fields and sends the credentials as request 3; a successful reply
 * stores the user and enterprise in OfficeApplication and preferences. If the enterprise matches
 * the one saved at an earlier login, loginHx starts at once; otherwise request 113 first fills the
 * users map with every user. loginHx logs into chat, loads groups and conversations, and hands off
 * through handler, which saves the fetched users when needed and opens the main screen.
 * Registration runs in a web page whose returned credentials trigger an automatic login.
 */
package com.oa.controller.act;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.RegisterActivity;
import com.easemob.chatuidemo.db.EmployeeDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.oa.http.HttpHelper;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.RegResultDigest;
import com.oa.model.data.vo.digest.UserExtend;
import com.oa.model.data.vo.digest.UserMini4Easemob;
import com.oa.utils.PreferenceUtil;
import com.oa.utils.Util;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Time of the last back press that showed the exit hint; 0 means there has been none yet.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	@Override
	protected void initListener() {

		TextView tv_reg = (TextView) findViewById(R.id.tv_reg);
		tv_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String realPath = "http://web.officeplat.example/reg.html?os=Android";
				Bundle bundle = new Bundle();
				bundle.putString("realPath", realPath);
				bundle.putString("title", "注册");
				Intent intent = new Intent(LoginActivity.this,
						WebViewActivity.class);
				intent.putExtras(bundle);
				// The registration page opens in WebViewActivity under request code 25, which
				// onActivityResult handles.
				startActivityForResult(intent, 25);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 25:
			// Only a successful registration is handled. The returned RegResultDigest fills both
			// fields, then onClickLogin runs with a null view, which it never reads.
			if (resultCode == RESULT_OK) {
				RegResultDigest regResultDigest = (RegResultDigest) data
						.getExtras().get("regResultDigest");
				((EditText) findViewById(R.id.user)).setText(regResultDigest
						.getLoginName());
				((EditText) findViewById(R.id.password)).setText(regResultDigest
						.getLoginPass());
				onClickLogin(null);
			}
			break;

		default:
			break;
		}
	}

	public void onClickLogin(View v) {
		userName = ((EditText) findViewById(R.id.user)).getText().toString()
				.trim();
		password = ((EditText) findViewById(R.id.password)).getText()
				.toString().trim();
		// Both values are trimmed first, so input of only spaces counts as empty and no request is
		// sent.
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();

		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Login is inherited; its reply arrives in onResponse with what equal to 3.
			Login(3, HttpHelper.Login(userName, password));
		}
	}

	/**
	 * 列出所有的用户
	 */
	private void listAllUser() {
		Map<String, String> params = new HashMap<String, String>();
		callService(113, params);
	}

	@Override
	public void onResponse(int what, ExecuteResult response) {
		// Codes 0, 301 and 401 all count as success; any other code only shows the description.
		if (response.getCode() == 0
				|| response.getCode() == 301
				|| response.getCode() == 401) {
			switch (what) {
			case 3: {
				UserExtend user = (UserExtend) response.getData();
				OfficeApplication.getInstance().setUserExt(user);

				PreferenceUtil.setIsAutoLogin(true);
				PreferenceUtil.setLoginUserName(user.getUser().getLoginName());
				PreferenceUtil.setLoginPassword(user.getUser()
						.getLoginPassword());
				PreferenceUtil.setEnterpriseLogo(user.getEnterprise().getLogo());
				PreferenceUtil.setEnterpriseName(user.getEnterprise()
						.getShortName());

				// From here userName holds the numeric user id as a string. That id, together with
				// the typed password, is what loginHx sends to the chat server.
				userName = String.valueOf(user.getUser().getId());
				int pId = PreferenceUtil.getPreEnterpriseId();
				// pId is the id the handler stored after the last full user fetch. On a match,
				// shouldSaveUser becomes false so the handler skips saving and the stored employee
				// list is kept.
				if (pId == user.getUser().getEnterpriseId()) {// 假如上一个用户是属于同一个公司的,就不用更新和保存用户数据了.
					shouldSaveUser = false;
					loginHx();
				} else { // 如果是不同的公司,就请求这个公司的用户了
					listAllUser();
				}
				break;
			}
			case 113: {
				// The response description is kept via setTm before the user list is parsed from
				// the same response.
				PreferenceUtil.setTm(response.getDesc());
				List<UserMini4Easemob> uList = Util
						.listUserMini4Easemob(response);
				for (UserMini4Easemob u : uList) {
					User user = new User();
					user.setUsername("" + u.getId());
					user.setNick(u.getRealName());
					// Each user is keyed by its id as a string, so a repeated id overwrites the
					// earlier entry. An empty headPortrait gives an empty avatar; otherwise the
					// value is appended directly after the id on the headimage path.
					if (u.getHeadPortrait().equals("")) {
						user.setAvatar("");
					} else {

						String realPath = "http://api.officeplat.example/oaPlat/upload/user/headimage/" + u.getId()
								+ u.getHeadPortrait();
						user.setAvatar(realPath);
					}
					users.put("" + u.getId(), user);
				}
				loginHx();
				break;
			}
			}
		} else {
			Toast.makeText(getApplicationContext(), response.getDesc(),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within 2000 ms to close the screen. The first press, or one after
		// a longer gap, only shows the hint and records the time. Returning true stops the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ---------------------hx begin------------------------

	String userName, password;
	/**
	 * Cleared when the progress dialog is cancelled, so a later chat login callback returns
	 * without acting.
	 */
	private boolean progressShow;
	/**
	 * Stays true unless the enterprise matched the earlier login, in which case the handler skips
	 * saving users and the enterprise id.
	 */
	boolean shouldSaveUser = true;

	/**
	 * 初始化用户列表
	 */
	Map<String, User> users = new HashMap<String, User>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Saving the users and recording the enterprise id here is what lets the next login
			// from the same enterprise skip request 113. getEmployeeList(true) runs only after the
			// save.
			if (shouldSaveUser) {
				EmployeeDao dao = new EmployeeDao(LoginActivity.this);
				dao.saveEmployeeList(new ArrayList<User>(users.values()));
				PreferenceUtil.setPreEnterpriseId(OfficeApplication.getInstance()
						.getUserExt().getUser().getEnterpriseId());
				OfficeApplication.getInstance().getEmployeeList(true);
			}
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing removes the login screen, so pressing back in MainActivity does not return
			// here.
			finish();

		}
	};

	/**
	 * 登录环信服务器
	 */
	public void loginHx() {
		// Without a network the method returns before any dialog or chat call, leaving the user on
		// this screen.
		if (!CommonUtils.isNetWorkConnected(LoginActivity.this)) {
			Toast.makeText(LoginActivity.this,
					R.string.network_isnot_available, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		progressShow = true;
		final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();
		EMChatManager.getInstance().login(userName, password,
				new EMCallBack() {

					@Override
					public void onSuccess() {

						// A cancelled dialog means the user gave up, so the login result is
						// ignored.
						if (!progressShow) {
							return;
						}
						// 登陆成功，保存用户名密码
						OfficeApplication.getInstance().setUserName(userName);
						OfficeApplication.getInstance().setPassword(password);
						// Groups and conversations must load before entering the main screen. If
						// loading fails, the chat session is logged out and the user stays here.
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
						} catch (Exception e) {
							e.printStackTrace();
							// 取群聊或会话失败，不让进入主页面
							runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									OfficeApplication.getInstance().logout(null);
									Toast.makeText(
											getApplicationContext(),
											R.string.login_failure_failed,
											Toast.LENGTH_LONG).show();
								}
							});
							return;
						}
						boolean updatenick = EMChatManager
								.getInstance()
								.updateCurrentUserNick(
										OfficeApplication.getInstance()
												.getUserExt().getUser()
												.getRealName().trim());
						// A failed nickname update is only logged and does not stop the login.
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}
						// The dialog is dismissed only if the screen is still alive and the dialog
						// is showing.
						if (!LoginActivity.this.isFinishing()
								&& pd.isShowing()) {
							pd.dismiss();
						}

						// Navigation is handed to handler rather than run inside this callback.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(final int code, final String message) {
						if (!progressShow) {
							return;
						}
						// Errors are shown on the UI thread, with the chat server's message
						// appended.
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.Login_failed)
												+ message, Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				});
	}

	public void register(View view) {
		// Request code 0 has no case in onActivityResult, so whatever RegisterActivity returns is
		// ignored.
		startActivityForResult(new Intent(this, RegisterActivity.class), 0);
	}

}
