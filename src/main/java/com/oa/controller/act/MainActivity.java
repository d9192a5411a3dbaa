package com.oa.controller.act;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.oa.controller.fragment.FindingFragment;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.OfficePageBadge;
import com.oa.model.data.vo.digest.UserExtend;
import com.oa.utils.PreferenceUtil;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面: the tabs (办公, 商机, 消息, 我), each a fragment shown and hidden in one container.
 */
public class MainActivity extends BaseActivity {
	private long exitTime = 0;
	private Fragment[] fragments;
	private View[] tabs;
	private int currentTabIndex = -1;
	private ChatAllHistoryFragment chatHistoryFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		chatHistoryFragment = new ChatAllHistoryFragment();
		fragments = new Fragment[] { new FindingFragment(), chatHistoryFragment };
		tabs = new View[] { findViewById(R.id.btn_tab_finding), findViewById(R.id.btn_tab_msg) };
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			ft.add(R.id.fragment_container, fragment).hide(fragment);
		}
		ft.commit();
		showFragment(0);
		// 自动登录进来(IsAutoLogin=0)而登录信息没有取到时, 用保存的帐号重新取一次
		if (getIntent().getIntExtra("IsAutoLogin", 1) == 0 && OfficeApplication.getInstance().getUserExt() == null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("param.user.loginName", PreferenceUtil.getLoginUserName());
			params.put("param.user.loginPassword", PreferenceUtil.getLoginPassword());
			Login(5, params);
		}
		updateOfficeBadge();
	}

	public void onTabClicked(View view) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == view) {
				showFragment(i);
			}
		}
	}

	private void showFragment(int index) {
		if (index == currentTabIndex) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (currentTabIndex >= 0) {
			ft.hide(fragments[currentTabIndex]);
			tabs[currentTabIndex].setSelected(false);
		}
		ft.show(fragments[index]).commit();
		tabs[index].setSelected(true);
		currentTabIndex = index;
	}

	public void showMsgFragment() {
		showFragment(indexOf(chatHistoryFragment));
		chatHistoryFragment.refresh();
	}

	private int indexOf(Fragment fragment) {
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == fragment) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 办公首页角标
	 */
	public void updateOfficeBadge() {
		callService(126, new HashMap<String, String>());
	}

	public void onLogout(View view) {
		callService(47, new HashMap<String, String>());
	}

	private void logout() {
		PreferenceUtil.setIsAutoLogin(false);
		OfficeApplication.getInstance().setUserExt(null);
		OfficeApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		switch (requestId) {
		case 5:
			if (response.getCode() < 0) {
				Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			} else {
				OfficeApplication.getInstance().setUserExt((UserExtend) response.getData());
			}
			break;
		case 47:
			logout();
			break;
		case 126:
			if (response.getCode() == 0) {
				OfficePageBadge badge = (OfficePageBadge) response.getData();
				OfficeApplication.getInstance().setOfficePageBadge(badge);
			}
			break;
		}
	}

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		super.onErrorResponse(requestId, error);
		if (requestId == 47) {
			logout();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
