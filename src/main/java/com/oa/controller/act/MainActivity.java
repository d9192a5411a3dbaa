/*
 * Hosts the four tab fragments and does the setup that follows login. onCreate adds all the
 * fragments hidden in one transaction and then shows tab 0; showFragment keeps currentTabIndex in
 * step with the shown fragment and the selected tab button. Answers come back through
 * BaseActivity's HttpService into onResponse: 5 stores the user and starts services, 34 saves
 * update info, 126 refreshes the office badge and 47 logs out. Screens opened for a result return
 * through onActivityResult, which switches to the messages tab or refreshes the badge.
 */
package com.oa.controller.act;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.oa.controller.fragment.FindingFragment;
import com.oa.controller.fragment.OfficeFragment;
import com.oa.controller.fragment.ProfileFragment;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.UpdataInfoBean;
import com.oa.model.data.vo.digest.CheckInSheetPoint;
import com.oa.model.data.vo.digest.OfficePageBadge;
import com.oa.model.data.vo.digest.UserExtend;
import com.oa.service.CheckinService;
import com.oa.service.CoreService;
import com.oa.service.GuardService;
import com.oa.utils.PreferenceUtil;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面: the tabs (办公, 商机, 消息, 我), each a fragment shown and hidden in one container; the office tab shows first.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Time of the last back press that showed the exit hint; at 0 the first press always shows it.
	 */
	private long exitTime = 0;
	/**
	 * fragments and tabs are parallel, so index i of one matches index i of the other;
	 * onTabClicked and showFragment rely on this.
	 */
	private Fragment[] fragments;
	private View[] tabs;
	/**
	 * -1 until the first showFragment, so that first call has nothing to hide and is never skipped
	 * as a repeat.
	 */
	private int currentTabIndex = -1;
	private OfficeFragment officeFragment;
	private ChatAllHistoryFragment chatHistoryFragment;
	private ProfileFragment profileFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		officeFragment = new OfficeFragment();
		chatHistoryFragment = new ChatAllHistoryFragment();
		profileFragment = new ProfileFragment();
		fragments = new Fragment[] { officeFragment, new FindingFragment(), chatHistoryFragment, profileFragment };
		tabs = new View[] { findViewById(R.id.btn_tab_office), findViewById(R.id.btn_tab_finding), findViewById(R.id.btn_tab_msg), findViewById(R.id.btn_tab_me) };
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			// Each fragment is added once and hidden; later tab switches only toggle visibility,
			// so each fragment keeps its state between switches.
			ft.add(R.id.fragment_container, fragment).hide(fragment);
		}
		ft.commit();
		showFragment(0);
		// 自动登录进来(IsAutoLogin=0)而登录信息没有取到时, 用保存的帐号重新取一次
		if (getIntent().getIntExtra("IsAutoLogin", 1) == 0 && OfficeApplication.getInstance().getUserExt() == null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("param.user.loginName", PreferenceUtil.getLoginUserName());
			params.put("param.user.loginPassword", PreferenceUtil.getLoginPassword());
			// The answer to request 5 stores the user and starts the services that the
			// startServices call below skips while no user is set.
			Login(5, params);
		}
		updateOfficeBadge();
		// Returns at once when no user is stored yet; the answer to request 5 calls it again.
		startServices();
		// 最新版本信息, 设置页的"版本更新"读取
		callService(34, new HashMap<String, String>());
	}

	/**
	 * 后台服务: 同步群成员, 守护服务, 今天各签到点的签到/签退提醒
	 */
	private void startServices() {
		UserExtend userExt = OfficeApplication.getInstance().getUserExt();
		// Without a user there is no check-in sheet to schedule from.
		if (userExt == null) {
			return;
		}
		startService(new Intent(this, CoreService.class).putExtra("serviceId", 302));
		startService(new Intent(this, GuardService.class));
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		List<CheckInSheetPoint> points = userExt.getCheckInSheet().getCheckList();
		// Only points still in the future get an alarm; a null time is skipped.
		for (int i = 0; i < points.size(); i++) {
			Date time = points.get(i).getPointTime();
			if (time != null && time.getTime() > System.currentTimeMillis()) {
				// Sign type 0 becomes extra 1 and any other value becomes 2; e.g. a point with
				// sign type 0 at index 2 starts CheckinService with SignType 1 and index 2.
				Intent intent = new Intent(this, CheckinService.class).putExtra("SignType", points.get(i).getSignType() == 0 ? 1 : 2).putExtra("index", i);
				// The point's index is also the PendingIntent request code, so each point keeps
				// its own alarm, and scheduling again replaces the alarm for the same index.
				am.set(AlarmManager.RTC_WAKEUP, time.getTime(), PendingIntent.getService(this, i, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			}
		}
	}

	public void onTabClicked(View view) {
		// Matches by view identity; a view that is not one of the tabs changes nothing.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == view) {
				showFragment(i);
			}
		}
	}

	private void showFragment(int index) {
		// Tapping the tab that is already shown does nothing.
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
		// Refreshed after showing, so the message list is current when the tab appears.
		chatHistoryFragment.refresh();
	}

	private int indexOf(Fragment fragment) {
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == fragment) {
				return i;
			}
		}
		// A fragment that is not found falls back to index 0, the office tab.
		return 0;
	}

	/**
	 * 通讯录: 顶级部门
	 */
	public void onClickContacts(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("DepName", "通讯录");
		Intent intent = new Intent(this, ContactsDepActivity.class);
		intent.putExtras(bundle);
		// Request codes 110, 112 and 21 are matched in onActivityResult.
		startActivityForResult(intent, 110);
	}

	/**
	 * 常用联系人
	 */
	public void onClickFavoriteContact(View view) {
		startActivityForResult(new Intent(this, FavoriteContactActivity.class), 112);
	}

	/**
	 * 待办
	 */
	public void onClickTodo(View view) {
		startActivityForResult(new Intent(this, TodoActivity.class), 21);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从联系人详情发消息回来(RESULT_OK一路传回): 显示消息页
		if ((requestCode == 110 || requestCode == 112) && resultCode == RESULT_OK) {
			showMsgFragment();
		}
		// 待办处理过后角标已变
		if (requestCode == 21) {
			updateOfficeBadge();
		}
	}

	/**
	 * 办公首页角标
	 */
	public void updateOfficeBadge() {
		// The answer is handled under 126 in onResponse, which stores the badge in the application
		// and passes it to the office fragment.
		callService(126, new HashMap<String, String>());
	}

	public void onLogout(View view) {
		// Logout goes ahead locally on both an answer and an error for request 47, so the user is
		// logged out even when the server cannot be reached.
		callService(47, new HashMap<String, String>());
	}

	private void logout() {
		// Auto login is turned off and the stored user cleared before the chat logout. That
		// logout's callbacks do nothing, so the login screen starts without waiting for them.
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
			// Only request 5 shows a negative code's description; 34 and 126 act only on code 0,
			// and 47 logs out whatever the code.
			if (response.getCode() < 0) {
				Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			} else {
				OfficeApplication.getInstance().setUserExt((UserExtend) response.getData());
				startServices();
			}
			break;
		case 47:
			logout();
			break;
		case 34:
			if (response.getCode() == 0) {
				UpdataInfoBean info = (UpdataInfoBean) response.getData();
				PreferenceUtil.setMaxVersion(info.getVersionCode());
				PreferenceUtil.setUpdateUrl(info.getUrl());
				PreferenceUtil.setUpdateDes(info.getDescription());
			}
			break;
		case 126:
			if (response.getCode() == 0) {
				OfficePageBadge badge = (OfficePageBadge) response.getData();
				OfficeApplication.getInstance().setOfficePageBadge(badge);
				officeFragment.refreshBadge(badge);
			}
			break;
		}
	}

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		// The error toast shows first, and then a failed logout request still logs out.
		super.onErrorResponse(requestId, error);
		if (requestId == 47) {
			logout();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms finishes the screen; e.g. presses at 10000 and
			// 11500 ms exit, while presses at 10000 and 12500 ms only show the hint again and
			// restart the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Back is consumed in both branches, so the default handling never closes the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
