// Stand-in OA platform (test only): the services of the app's start path (login, users, badges, logout).
package com.qx.oa.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/*
 * Table and field conventions (rows are fastjson JSONObjects in Store tables; ids are ints; times are
 * "yyyy-MM-dd HH:mm:ss" strings; flags are 0/1 ints). Later services store their rows this way, so the
 * office badges (getOfficePageBadge, and any TodoMerge badge built with officePageBadge()) count them:
 *
 *   badge key             table                  a row counts for user U when
 *   goal_wait_approve     goals                  status == 2 (待审批) && createUserId == U   (creator approves the plan)
 *   goal_wait_confirm     goals                  status == 4 (待认可) && createUserId == U   (creator confirms progress)
 *   goal_wait_report      goals                  status == 1 (待上报) && actionUserId == U   (executor reports)
 *   flow_approve          flows                  flowStatus == 1 (审批中) && shouldDealUserId == U
 *   flownotify            flowNotifies           userId == U && readFlag == 0               (one row per notified user)
 *   email                 emailReceivers         userId == U && readFlag == 0 && deleted != 1 (one row per receiver;
 *                                                drafts get no receiver rows until sent)
 *   customer_visit_draft  customerVisits         createUserId == U && isDraft == 1
 *   reply_customer_visit  customerVisitReplies   toUserId == U && readFlag == 0
 *   inform                informReceivers        userId == U && status == 0 (0 unread, 1 read, 2 liked)
 *   checkin               checkInLogs + config   today's sheet rows (2 per checkInPoints row of a work day: 上班, 下班)
 *                                                whose time has passed and that no check-in log of U today covers
 *   badge = totalBadge = the sum of all keys.
 *
 * Other tables: users (loginName, loginPassword, realName, enterpriseId, departmentId, headPortrait = image
 * extension such as ".jpg" or "", so the avatar is upload/user/headimage/<id><headPortrait>; phone, officeTel,
 * homeTel, email, sex 1 male / 0 female, firstDutiesName, firstPostName, leaderId), enterprises, departments
 * (name, parentId 0 for the root, level 1.., enterpriseId, managerId), resOpRelations (userId, resourceId,
 * operationId; e.g. 18/6 = manage customers, 12/6 = manage enterprise cards), topContacts (userId,
 * contactUserId: "isMyVip"), checkInWorkDays (enterpriseId, weekDays "1,2,3,4,5" Monday = 1, isFlextime,
 * worktime seconds), checkInPoints (workDayId, checkInTime "09:00", checkOutTime "18:00", lateLimit,
 * earlyLimit minutes), checkInLocations (enterpriseId, longitude, latitude, address, range metres),
 * checkInLogs (userId, signType 1 in / 2 out as addCheckInLog sends it, submitTime, longitude, latitude,
 * eventType, geoCoder, memo). Uploaded files live in Store files under upload/<folder>/<id><ext>.
 */
/** Registers the start path's services: vertify2 (and its reLogin/autoLogin names), listAllUser, getUserByIds, getOfficePageBadge, logout, and the registration page with its register service. */
public final class CoreServices {
	private CoreServices() {
	}

	public static void register(OaServer s) {
		Service login = CoreServices::vertify2;
		s.service("vertify2", login);
		s.service("reLogin", login);
		s.service("autoLogin", login);
		s.service("listAllUser", c -> {
			JSONObject me = c.me();
			JSONArray list = new JSONArray();
			for (JSONObject u : c.store().where("users", "enterpriseId", me.get("enterpriseId"))) list.add(userMini(u));
			return c.ok(list, Store.now());
		});
		s.store().putFile("reg.html", REG_PAGE.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		s.service("register", CoreServices::registerUser);
		s.service("getUserByIds", c -> {
			c.me();
			JSONArray list = new JSONArray();
			for (Object id : JSON.parseArray(c.param("param.commonStr"))) {
				JSONObject u = c.store().find("users", Store.toInt(String.valueOf(id), 0));
				if (u != null) list.add(userMini(u));
			}
			return c.ok(list);
		});
		s.service("getOfficePageBadge", c -> c.ok(officePageBadge(c.store(), c.me())));
		s.service("logout", c -> {
			c.logout();
			return c.ok(null, "已退出");
		});
	}

	/** Requests 3, 4 and 5: 0 with a new session, 401 when the request carried an unknown (expired) session. */
	static JSONObject vertify2(Call c) {
		String name = c.param("param.user.loginName", "").trim();
		String password = c.param("param.user.loginPassword", "");
		JSONObject u = name.isEmpty() ? null : c.store().findBy("users", "loginName", name);
		if (u == null) return c.fail(-1, "无此用户");
		if (!Store.same(u.get("loginPassword"), password)) return c.fail(-1, "密码错误");
		boolean renewed = c.sentUnknownSession(); // before login(), which ends the sent session
		c.login(u);
		return Call.envelope(renewed ? 401 : 0, renewed ? "重新登录成功" : "登录成功", userExtend(c.store(), u));
	}

	/**
	 * The registration page the login screen opens (http://web.officeplat.example/reg.html): its form
	 * posts to register and hands the new login to the app's bridge, window.android.regResult.
	 */
	static final String REG_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>注册</title></head><body>"
			+ "<form id=\"f\">企业名称<input name=\"param.enterpriseName\"><br>姓名<input name=\"param.realName\"><br>"
			+ "手机<input name=\"param.phone\"><br>用户名<input name=\"param.loginName\"><br>"
			+ "密码<input name=\"param.loginPassword\" type=\"password\"><br><button>注册</button></form><p id=\"msg\"></p>"
			+ "<script>document.getElementById('f').onsubmit=function(e){e.preventDefault();var x=new XMLHttpRequest();"
			+ "x.open('POST','/oaPlat/authentication/register');"
			+ "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded; charset=UTF-8');"
			+ "x.onload=function(){var r=JSON.parse(x.responseText);if(r.code==0)window.android.regResult(r.data.loginName,r.data.loginPass);"
			+ "else document.getElementById('msg').textContent=r.desc;};x.send(new URLSearchParams(new FormData(this)).toString());};"
			+ "</script></body></html>";

	/** A new enterprise with its top department and the registering user as its manager. */
	static JSONObject registerUser(Call c) {
		String ent = c.param("param.enterpriseName", "").trim();
		String name = c.param("param.realName", "").trim();
		String login = c.param("param.loginName", "").trim();
		String password = c.param("param.loginPassword", "");
		if (ent.isEmpty() || name.isEmpty() || login.isEmpty() || password.isEmpty()) return c.fail(-1, "请填写完整");
		if (c.store().findBy("users", "loginName", login) != null) return c.fail(-1, "用户名已存在");
		JSONObject e = new JSONObject();
		e.put("name", ent);
		e.put("shortName", ent);
		e.put("logo", "");
		int entId = c.store().insert("enterprises", e).getIntValue("id");
		JSONObject dep = new JSONObject();
		dep.put("name", ent);
		dep.put("parentId", 0);
		dep.put("level", 1);
		dep.put("enterpriseId", entId);
		int depId = c.store().insert("departments", dep).getIntValue("id");
		JSONObject u = new JSONObject();
		u.put("loginName", login);
		u.put("loginPassword", password);
		u.put("realName", name);
		u.put("enterpriseId", entId);
		u.put("departmentId", depId);
		u.put("phone", c.param("param.phone", ""));
		u.put("headPortrait", "");
		u.put("firstDutiesName", "管理员");
		dep.put("managerId", c.store().insert("users", u).getIntValue("id"));
		JSONObject data = new JSONObject();
		data.put("loginName", login);
		data.put("loginPass", password);
		return c.ok(data);
	}

	// ---------------------------------------------------------------- shapes other services reuse

	/** UserExtend: {user, enterprise, resOpList, checkInSheet}. */
	public static JSONObject userExtend(Store st, JSONObject u) {
		JSONObject ext = new JSONObject(true);
		ext.put("user", userBean(st, u, u));
		ext.put("enterprise", Store.copy(st.find("enterprises", u.get("enterpriseId"))));
		JSONArray ops = new JSONArray();
		for (JSONObject r : st.where("resOpRelations", "userId", u.get("id"))) {
			ops.add(Store.pick(r, "id", "userId", "resourceId", "operationId"));
		}
		ext.put("resOpList", ops);
		ext.put("checkInSheet", checkInSheet(st, u, new Date()));
		return ext;
	}

	/** UserBean as viewer sees u: the row, isMyVip from topContacts, the department's name; the password only for oneself. */
	public static JSONObject userBean(Store st, JSONObject u, JSONObject viewer) {
		JSONObject b = Store.copy(u);
		for (String f : new String[] {"headPortrait", "phone", "officeTel", "homeTel", "email", "realName"}) {
			if (b.get(f) == null) b.put(f, "");
		}
		JSONObject dep = st.find("departments", u.get("departmentId"));
		b.put("departmentName", dep == null ? "" : dep.getString("name"));
		boolean self = viewer != null && Store.same(viewer.get("id"), u.get("id"));
		if (!self) b.remove("loginPassword");
		boolean vip = viewer != null && !st.filter("topContacts",
				r -> Store.same(r.get("userId"), viewer.get("id")) && Store.same(r.get("contactUserId"), u.get("id"))).isEmpty();
		b.put("isMyVip", vip ? 1 : 0);
		return b;
	}

	/** UserMini4Easemob: {id, realName, headPortrait}. */
	public static JSONObject userMini(JSONObject u) {
		JSONObject m = new JSONObject(true);
		m.put("id", u.get("id"));
		m.put("realName", u.getString("realName") == null ? "" : u.getString("realName"));
		m.put("headPortrait", u.getString("headPortrait") == null ? "" : u.getString("headPortrait"));
		return m;
	}

	/** OfficePageBadge {badge, totalBadge, badgeMap} for user u, counted as the table at the top of this file says. */
	public static JSONObject officePageBadge(Store st, JSONObject u) {
		final Object me = u.get("id");
		Map<String, Long> m = new LinkedHashMap<String, Long>();
		m.put("goal_wait_approve", st.count("goals", r -> Store.num(r, "status") == 2 && Store.same(r.get("createUserId"), me)));
		m.put("goal_wait_confirm", st.count("goals", r -> Store.num(r, "status") == 4 && Store.same(r.get("createUserId"), me)));
		m.put("goal_wait_report", st.count("goals", r -> Store.num(r, "status") == 1 && Store.same(r.get("actionUserId"), me)));
		m.put("flow_approve", st.count("flows", r -> Store.num(r, "flowStatus") == 1 && Store.same(r.get("shouldDealUserId"), me)));
		m.put("flownotify", st.count("flowNotifies", r -> Store.same(r.get("userId"), me) && Store.num(r, "readFlag") == 0));
		m.put("email", st.count("emailReceivers",
				r -> Store.same(r.get("userId"), me) && Store.num(r, "readFlag") == 0 && Store.num(r, "deleted") != 1));
		m.put("customer_visit_draft", st.count("customerVisits", r -> Store.same(r.get("createUserId"), me) && Store.num(r, "isDraft") == 1));
		m.put("reply_customer_visit", st.count("customerVisitReplies", r -> Store.same(r.get("toUserId"), me) && Store.num(r, "readFlag") == 0));
		m.put("inform", st.count("informReceivers", r -> Store.same(r.get("userId"), me) && Store.num(r, "status") == 0));
		long due = 0;
		long now = System.currentTimeMillis();
		for (Object o : checkInSheet(st, u, new Date()).getJSONArray("checkList")) {
			JSONObject p = (JSONObject) o;
			Date t = Store.parse(p.getString("pointTime"));
			if (!p.getBooleanValue("checkIn") && t != null && t.getTime() <= now) due++;
		}
		m.put("checkin", due);
		long total = 0;
		for (Long v : m.values()) total += v;
		JSONObject b = new JSONObject(true);
		b.put("badge", total);
		b.put("totalBadge", total);
		b.put("badgeMap", new JSONObject(new LinkedHashMap<String, Object>(m)));
		return b;
	}

	/**
	 * CheckInSheet of u's day: {checkList: [{pointTime, checkTime?, signType 0 上班 / 1 下班, checkIn}], now, lon, lat,
	 * range}. Rows come from the enterprise's work day (none on a day off), two per check-in point; as on the
	 * check-in screen, the day's logs (by submitTime) fill the rows in order.
	 */
	public static JSONObject checkInSheet(Store st, JSONObject u, Date day) {
		Object ent = u.get("enterpriseId");
		JSONObject sheet = new JSONObject(true);
		JSONArray list = new JSONArray();
		JSONObject loc = st.findBy("checkInLocations", "enterpriseId", ent);
		JSONObject wd = workDay(st, ent, day);
		String date = Store.format(day).substring(0, 10);
		if (wd != null) {
			List<JSONObject> logs = st.filter("checkInLogs", r -> Store.same(r.get("userId"), u.get("id"))
					&& r.getString("submitTime") != null && r.getString("submitTime").startsWith(date));
			Collections.sort(logs, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return a.getString("submitTime").compareTo(b.getString("submitTime"));
				}
			});
			List<JSONObject> points = st.where("checkInPoints", "workDayId", wd.get("id"));
			List<String[]> rows = new ArrayList<String[]>();
			for (JSONObject p : points) {
				rows.add(new String[] {p.getString("checkInTime"), "0"});
				rows.add(new String[] {p.getString("checkOutTime"), "1"});
			}
			for (int i = 0; i < rows.size(); i++) {
				JSONObject pt = new JSONObject(true);
				pt.put("pointTime", date + " " + hms(rows.get(i)[0]));
				pt.put("signType", Integer.parseInt(rows.get(i)[1]));
				boolean done = i < logs.size();
				pt.put("checkIn", done);
				if (done) pt.put("checkTime", logs.get(i).getString("submitTime"));
				list.add(pt);
			}
		}
		sheet.put("checkList", list);
		sheet.put("now", Store.format(day));
		sheet.put("lon", loc == null ? "" : loc.getString("longitude"));
		sheet.put("lat", loc == null ? "" : loc.getString("latitude"));
		sheet.put("range", loc == null ? 0 : (int) Store.num(loc, "range"));
		return sheet;
	}

	/** The enterprise's checkInWorkDays row when day is one of its weekDays (Monday = 1 .. Sunday = 7), else null. */
	public static JSONObject workDay(Store st, Object enterpriseId, Date day) {
		JSONObject wd = st.findBy("checkInWorkDays", "enterpriseId", enterpriseId);
		if (wd == null) return null;
		Calendar cal = Calendar.getInstance();
		cal.setTime(day);
		int dow = cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : cal.get(Calendar.DAY_OF_WEEK) - 1;
		for (String d : String.valueOf(wd.get("weekDays")).split(",")) {
			if (d.trim().equals(String.valueOf(dow))) return wd;
		}
		return null;
	}

	private static String hms(String hm) {
		if (hm == null) return "00:00:00";
		return hm.length() == 5 ? hm + ":00" : hm;
	}
}
