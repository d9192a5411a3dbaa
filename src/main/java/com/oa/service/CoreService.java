/*
 * Started service that brings chat group members into the local employee table. serviceId 300
 * forwards the given user ids as request 300. serviceId 302 fetches every known chat group on its
 * own thread and requests 300 for members missing from the employee map. Responses to 300 are
 * saved through EmployeeDao, after which the application's getEmployeeList is called with true.
 */
package com.oa.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.EmployeeDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.oa.http.HttpService;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.UserMini4Easemob;
import com.qx.oa.OfficeApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoreService extends Service implements HttpService.Listener {
	public Context context;
	public String TAG;
	private HttpService httpService;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		TAG = getClass().getName();
		httpService = new HttpService(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart passes a null intent, which is skipped here; a missing serviceId reads
		// as 0 and does nothing.
		if (intent != null) {
			Map<String, String> params = new HashMap<String, String>();
			switch (intent.getIntExtra("serviceId", 0)) {
			case 300:
				params.put("param.commonStr", intent.getStringExtra("userIds"));
				httpService.callService(300, params);
				break;
			case 302:
				getGroupMembers();
				break;

			default:
				break;
			}
		}

		return START_STICKY;
	}

	private void getGroupMembers() {
		final List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
		// Starts one thread per group, so N groups can send up to N separate requests 300.
		for (final EMGroup group : grouplist) {
			updateGroup(group.getGroupId());
		}
	}

	protected void updateGroup(final String groupId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
					// 更新本地数据
					EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
					// Collects members with no entry in the employee map. For members a, b and c
					// where only a is known, the request carries "[b, c]", the form produced by
					// List.toString.
					List<String> sList = new ArrayList<String>();
					List<String> s = returnGroup.getMembers();
					Map<String, User> m = OfficeApplication.getInstance().getEmployeeList(false);
					for (String str : s) {
						if (m.get(str) == null) {
							sList.add(str);
						}
					}
					if (sList.size() > 0) {
						params.put("param.commonStr", sList.toString());
						httpService.callService(300, params);
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	public void callService(int requestId, Map<String, String> params) {
		httpService.callService(requestId, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// A negative code shows the response description as a toast and skips all processing.
		if (response.getCode() < 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 300:
				List<UserMini4Easemob> uList = (List<UserMini4Easemob>) response.getData();
				EmployeeDao dao = new EmployeeDao(context);
				for (UserMini4Easemob u : uList) {
					Log.e(TAG, u.getRealName() + "___" + u.getHeadPortrait());
					User user = new User();
					user.setUsername("" + u.getId());
					user.setNick(u.getRealName());
					// An empty head portrait stores an empty avatar. Otherwise the avatar is a
					// fixed base followed directly by the id and the portrait value, so id 12 with
					// "a.jpg" ends in "12a.jpg".
					if ("".equals(u.getHeadPortrait())) {
						user.setAvatar("");
					} else {
						user.setAvatar("http://api.office.example/oaPlat/upload/user/headimage/" + u.getId() + u.getHeadPortrait());
					}
					dao.saveEmployee(user);
				}
				OfficeApplication.getInstance().getEmployeeList(true);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {

	}

}
