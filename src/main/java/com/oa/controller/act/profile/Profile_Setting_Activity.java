/*
 * Builds the settings screen as a list of NavigationBean rows and renders it with MyAdapter, which
 * shows one of four row layouts per row according to the row's item type (1 header, 3 text link, 5
 * tip, 7 logout). Tapping a row opens its target activity, starts an update check, or logs out by
 * finishing with RESULT_OK. Any child screen that returns RESULT_OK also triggers that logout.
 * onItemClick finds the logout row by its position and the update row by its title, so the order
 * and titles set in initData must match those checks.
 */
package com.oa.controller.act.profile;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.controller.act.PwdManageActivity;
import com.oa.controller.act.WebViewActivity;
import com.oa.model.data.NavigationBean;
import com.oa.utils.PreferenceUtil;
import com.oa.utils.SystemUtils;
import com.oa.utils.UpdateManager;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页
 * 
 */
public class Profile_Setting_Activity extends ProfileBaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Rows in display order; the adapter and onItemClick both index into it by list position, so
	 * the logout row has to stay last.
	 */
	List<NavigationBean> NavigationList = new ArrayList<NavigationBean>();

	/**
	 * The adapter reads NavigationList on every call, and initData fills the list before
	 * setAdapter, so the first layout already sees every row.
	 */
	private MyAdapter adapter = new MyAdapter();
	private UpdateManager mUpdateManager;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initNavigatiobar();
		initData();
		lv = (ListView) findViewById(R.id.lv_profile_setting);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("设置");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
	}

	private void initData() {
		// Head 表现形式的视图：最上层（1）
		NavigationList.add(new NavigationBean(1, 0, true, "", "", null, 0,
				false));
		// TextviewView表现形式的视图：中上层（3）
		NavigationList.add(new NavigationBean(3, 0, true, "修改密码", "",
				PwdManageActivity.class, 0, false));
		// Head 表现形式的视图：中层（1）
		NavigationList.add(new NavigationBean(1, 0, true, "", "", null, 0,
				false));
		NavigationList.add(new NavigationBean(3, 0, true, "新消息通知", "", Profile_Setting_MsgInformActivity.class, 0, true));
		NavigationList.add(new NavigationBean(3, 0, true, "通用", "", Profile_Setting_CommonActivity.class, 0, true));
		NavigationList.add(new NavigationBean(3, 0, true, "应用设置", "", Profile_Setting_AppsetActivity.class, 0, true));
		// 版本更新：已是最新版本时用 TipView (5)，否则用 TextviewView (3)
		if (getVersionCode() >= PreferenceUtil.getMaxVersion()) {
			NavigationList.add(new NavigationBean(5, 0, true, "版本更新", "已经是最新版本",
					null, 0, true));
		} else {
			NavigationList.add(new NavigationBean(3, 0, true, "版本更新", "", null,
					0, true));
		}
		NavigationList.add(new NavigationBean(3, 0, true, "关于", "",
				WebViewActivity.class, 0, false));
		// Head 表现形式的视图：中层（1）
		NavigationList.add(new NavigationBean(1, 0, true, "", "", null, 0,
				false));
		// Logout表现形式的视图
		NavigationList.add(new NavigationBean(7, 0, true, "", "退出登录", null, 0,
				true));
	}

	/**
	 * Builds an UpdateManager from the update URL and description kept in preferences and starts
	 * its check; the manager is kept in mUpdateManager.
	 */
	public void UpdateApp() {
		// 更新
		mUpdateManager = new UpdateManager(this, PreferenceUtil.getUpdateUrl(),
				PreferenceUtil.getUpdateDes());
		mUpdateManager.checkUpdateInfo();
	}

	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return NavigationList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public final class ViewHolder {

			public View l_head, l_nav, l_Tip, l_Logout;
			// TextView
			public TextView tv_nav;

			public View view_line;
			// TipView
			public TextView tv_tipLeft, tv_tipRight;
			public View ll_header_text;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LinearLayout l_nav;
			LinearLayout l_Tip;
			LinearLayout l_Logout;

			// Each new row view inflates a container holding all four variants, so a recycled view
			// can show any item type. The holder caches the inner views so later binds skip
			// findViewById.
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater
						.from(Profile_Setting_Activity.this.context);
				LinearLayout l2 = (LinearLayout) layoutInflater.inflate(
						R.layout.common_listview_item, parent, false);
				LinearLayout l_header = (LinearLayout) layoutInflater.inflate(
						R.layout.common_listview_item_header, parent, false);
				l_nav = (LinearLayout) layoutInflater.inflate(
						R.layout.common_listview_nav_tv, parent, false);
				l_Tip = (LinearLayout) layoutInflater.inflate(
						R.layout.common_listview_tip, parent, false);
				l_Logout = (LinearLayout) layoutInflater.inflate(
						R.layout.common_listview_item_logout, parent, false);
				l2.addView(l_header);
				l2.addView(l_nav);
				l2.addView(l_Tip);
				l2.addView(l_Logout);
				holder = new ViewHolder();
				convertView = l2;
				holder.ll_header_text = l2
						.findViewById(R.id.ll_commonlist_item_header);
				holder.tv_nav = (TextView) l2
						.findViewById(R.id.tv_commonlist_item_navname);
				holder.view_line = l2
						.findViewById(R.id.view_commonlist_item_nav_tv);
				holder.tv_tipLeft = (TextView) l2
						.findViewById(R.id.tv_commonlist_item_tipname);
				holder.tv_tipRight = (TextView) l2
						.findViewById(R.id.tv_commonlist_item_tipcontent);
				holder.l_head = l_header;
				holder.l_nav = l_nav;
				holder.l_Tip = l_Tip;
				holder.l_Logout = l_Logout;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			NavigationBean m = NavigationList.get(position);

			// A recycled view may last have shown a different type, so each case sets the
			// visibility of the variants it handles explicitly. A header row's text part is always
			// hidden.
			switch (m.getItemType()) {
			// >>>>>>>>>>>>>>>>>>>>> Head
			case 1:
				holder.l_nav.setVisibility(View.GONE);
				holder.l_Tip.setVisibility(View.GONE);
				holder.l_Logout.setVisibility(View.GONE);

				if (!m.isShouldShow()) {
					holder.l_head.setVisibility(View.GONE);
				} else {
					holder.l_head.setVisibility(View.VISIBLE);
					holder.ll_header_text.setVisibility(View.GONE);
				}
				break;
			// >>>>>>>>>>>>>>>>>>>>> 3 : TextviewView
			case 3:
				// The divider under a text row is shown only when the bean asks for it.
				if (!m.isShowLine()) {
					holder.view_line.setVisibility(View.GONE);
				} else {
					holder.view_line.setVisibility(View.VISIBLE);
				}
				holder.tv_nav.setText(m.getStrTheme());
				holder.l_head.setVisibility(View.GONE);
				holder.l_nav.setVisibility(View.VISIBLE);
				holder.l_Tip.setVisibility(View.GONE);
				holder.l_Logout.setVisibility(View.GONE);

				if (!m.isShouldShow()) {
					holder.l_nav.setVisibility(View.GONE);
				}
				break;
			case 5:
				holder.tv_tipLeft.setText(m.getStrTheme());
				holder.tv_tipRight.setText(m.getStrMemo());
				holder.l_head.setVisibility(View.GONE);
				holder.l_nav.setVisibility(View.GONE);
				holder.l_Tip.setVisibility(View.VISIBLE);
				holder.l_Logout.setVisibility(View.GONE);
				break;
			case 7:
				holder.l_head.setVisibility(View.GONE);
				holder.l_nav.setVisibility(View.GONE);
				holder.l_Tip.setVisibility(View.GONE);
				holder.l_Logout.setVisibility(View.VISIBLE);
				break;
			}
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NavigationBean bean = NavigationList.get(position);
		// 更新
		if (bean.getStrTheme().equals("版本更新")
				&& "".equals(bean.getStrMemo())) {
			if (bean.getItemType() == 3) {
				UpdateApp();
			}
		} else {
			// The last row is the logout row; this check goes only by position, not by item type.
			if (position == NavigationList.size() - 1) {
				onLogout(null);
			}
			if (bean != null && bean.getCls() != null) {
				// The About page opens in the web view with a URL that carries the app's version
				// name, plus a title extra.
				if (bean.getStrTheme().equals("关于")) {
					startActivityForResult(
							new Intent(this, bean.getCls())
									.putExtra(
											"realPath",
											"http://api.office.example/oaPlat//p/about_app.html?v="
													+ SystemUtils
															.getVersionName(context))
									.putExtra("title", "关于"),
							1);
				} else {
					// Request code 1; every child started here reports back through
					// onActivityResult.
					startActivityForResult(new Intent(this, bean.getCls()),
							1);
				}
			}
		}
	}

	public void onLogout(View v) {
		// Logout is signalled by finishing with RESULT_OK and no data; the screen that started
		// this one acts on that result.
		setResult(RESULT_OK, null);
		finish();
	}

	// 获取版本号(内部识别号)
	public int getVersionCode() {
		// Reads this package's versionCode. It returns 0 if the package lookup fails, which makes
		// initData show the update row unless the stored maximum is 0 or lower.
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			return packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any child returning RESULT_OK, whatever the request code, passes the logout on by
		// finishing this screen with RESULT_OK too.
		if (resultCode == RESULT_OK) {
			onLogout(null);
		}
	}
}
