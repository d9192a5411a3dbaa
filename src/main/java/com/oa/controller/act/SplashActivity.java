/*
 * Shows a fading splash screen with the app version, then opens the guide, login or main screen
 * after a wait of at least two seconds. With no network, or with auto-login off, it goes straight
 * to splash2. Otherwise it shows the saved enterprise name and logo and sends a login request. The
 * response callbacks then choose splash or splash2. Both routes start a background thread that
 * sleeps and then starts the next activity. The static startTime and endTime fields carry timings
 * from onCreate and the callbacks into splash2.
 */
package com.oa.controller.act;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.UserExtend;
import com.oa.utils.NetworkConnectedUtil;
import com.oa.utils.PreferenceUtil;
import com.oa.utils.SystemUtils;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {
	private LinearLayout rootLayout;
	private TextView versionText;
	private ImageView imgLogo;//企业Logo
	private TextView enterpriseName;//企业名称


	/**
	 * Minimum splash time in milliseconds. splash subtracts the chat loading time from it, and
	 * splash2 adds the measured delay to it.
	 */
	private static final long sleepTime = 2000;
	/**
	 * These are static, so they are shared by every instance. onCreate sets startTime, and each
	 * path sets endTime just before calling splash or splash2.
	 */
	private static long startTime;
	private static long endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		rootLayout = (LinearLayout) findViewById(R.id.splash_root);
		versionText = (TextView) findViewById(R.id.tv_version);
		imgLogo = (ImageView) findViewById(R.id.img_splash_logo);
		enterpriseName = (TextView) findViewById(R.id.tv_splash_name);
		
		versionText.setText(getVersion());

		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(1500);
		rootLayout.startAnimation(aa);
		// Taken after the fade starts. Its difference from endTime is added to the splash2 sleep.
		startTime = System.currentTimeMillis();
		if (!NetworkConnectedUtil.isNetWorkConnected(this)){
			enterpriseName.setText("高效工作，为了家");
			imgLogo.setImageResource(R.drawable.icon_splash);
			endTime = System.currentTimeMillis();
			splash2();
		}else {
			boolean IsAutoLogin = PreferenceUtil.getIsAutoLogin();
			if (IsAutoLogin){
				// An empty saved name falls back to the default slogan. The placeholder icon stays
				// until the remote logo loads.
				enterpriseName.setText("".equals(PreferenceUtil.getEnterpriseName()) ? "高效工作，为了家" : PreferenceUtil.getEnterpriseName());
				Picasso.with(this).load("http://api.company.example/oaPlat/" + PreferenceUtil.getEnterpriseLogo()).placeholder(R.drawable.icon_splash).into(imgLogo);
				// The result arrives in onResponse or onErrorResponse, and those decide which
				// splash route runs.
				autoLogin();
			}else {
				enterpriseName.setText("高效工作，为了家");
				imgLogo.setImageResource(R.drawable.icon_splash);
				endTime = System.currentTimeMillis();
				splash2();
			}
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so messages from the
	 * loading thread in onResponse are handled back on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			endTime = System.currentTimeMillis();
			splash();
		}
	};

	/**
	 * Route used after a login attempt. It loads chat groups and conversations only when the chat
	 * session reports being logged in, so an open session leads to MainActivity instead of
	 * LoginActivity.
	 */
	private void splash(){
		new Thread(new Runnable() {
			public void run() {
				boolean isFirstIn = PreferenceUtil.getIsFirstLogin();
					if (DemoHXSDKHelper.getInstance().isLogined()) {
						long start = System.currentTimeMillis();
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						long costTime = System.currentTimeMillis() - start;

						// Pads the total to sleepTime. For example, if loading took 500 ms the
						// thread sleeps 1500 ms; if loading took 2000 ms or more it does not
						// sleep.
						if (sleepTime - costTime > 0) {
							try {
								Thread.sleep(sleepTime - costTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (isFirstIn){
							Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
							startActivity(intent);
							finish();
						} else {
							// When the stored version equals the current version code, the guide
							// is skipped. Otherwise the guide gets ToActivity 11 here, against 10
							// in the logged-out branches.
							if (SystemUtils.getVersionCode(context) == PreferenceUtil.getPerVersion()){
								startActivity(new Intent(SplashActivity.this, MainActivity.class).putExtra("IsAutoLogin", 0));
								finish();
							}else {
								Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
								intent.putExtra("ToActivity", 11);
								startActivity(intent);
								finish();
							}
						}
					} else {
						// No chat session, so there is nothing to load and the full 2000 ms wait
						// is used.
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}
						if (isFirstIn){
							Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
							startActivity(intent);
							finish();
						} else {
							if (SystemUtils.getVersionCode(context) == PreferenceUtil.getPerVersion()){
								Intent intent = new Intent(SplashActivity.this, LoginActivity.class);//启动登录
								startActivity(intent);
								finish();
							}else {
								Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
								intent.putExtra("ToActivity", 10);
								startActivity(intent);
								finish();
							}
						}
					}
				}
			}).start();
	}

	/**
	 * Never checks the chat session, so it always ends at GuideActivity or LoginActivity.
	 */
	private void splash2(){
		new Thread(new Runnable() {
			public void run() {
				try {
					// The sleep grows with the recorded delay. For example, endTime - startTime =
					// 40 gives a sleep of 2040 ms.
					Thread.sleep(sleepTime + (endTime - startTime));
				} catch (InterruptedException e) {
				}
				boolean isFirstIn = PreferenceUtil.getIsFirstLogin();
				if (isFirstIn){
					Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();
				}else {
					if (SystemUtils.getVersionCode(context) == PreferenceUtil.getPerVersion()){
						Intent intent = new Intent(SplashActivity.this, LoginActivity.class);//启动登录
						startActivity(intent);
						finish();
					}else {
						Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
						intent.putExtra("ToActivity", 10);
						startActivity(intent);
						finish();
					}
				}
			}
		}).start();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}


	/**
	 * Returns the installed versionName. The fallback text is shown only if the package lookup
	 * throws NameNotFoundException.
	 */
	private String getVersion() {  
		String st = "Version number is wrong";  
        PackageManager pm = getPackageManager();  
        try {  
            PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);  
            st = packinfo.versionName;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
		return st;  
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// A negative code means the login failed. Auto-login is turned off either way, so the next
		// launch skips the request.
		if (response.getCode()<0)
		{
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			// Only this exact description leads to splash2. Any other failure goes through splash,
			// which still checks the chat session.
			if (response.getDesc().equals("无此用户")) {
				PreferenceUtil.setIsAutoLogin(false);
				endTime = System.currentTimeMillis();
				splash2();
			}else {
				PreferenceUtil.setIsAutoLogin(false);
				endTime = System.currentTimeMillis();
				splash();
			}
			return;
		}
		switch (requestId) {
			// Matches the request id sent by autoLogin. Chat data loads off the main thread, and
			// the empty message then triggers splash from the handler whether or not loading ran.
			case 5:
				UserExtend user=(UserExtend)response.getData();
				OfficeApplication.getInstance().setUserExt(user);
				new Thread(new Runnable() {
					public void run() {
						if (DemoHXSDKHelper.getInstance().isLogined()) {
							long start = System.currentTimeMillis();
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}).start();
				break;
		}
	}


	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		// A network error is treated like a non-matching login failure: auto-login is cleared and
		// the splash route runs.
		Toast.makeText(getApplicationContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		PreferenceUtil.setIsAutoLogin(false);
		endTime = System.currentTimeMillis();
		splash();
	}

	/**
	 * Sends the saved credentials with request id 5. That id is the one the switch in onResponse
	 * acts on.
	 */
	private void autoLogin(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.user.loginName", PreferenceUtil.getLoginUserName());
		params.put("param.user.loginPassword", PreferenceUtil.getLoginPassword());
		Login(5, params);
	}
}
