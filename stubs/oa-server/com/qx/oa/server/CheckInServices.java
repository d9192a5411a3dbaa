// Stand-in OA platform (test only): the check-in services (getTimeSheet 48, the addCheckInLog upload,
// listCheckInStatByMonth 97, getCheckInDetail 98).
package com.qx.oa.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Works on the seed's check-in config (checkInWorkDays, checkInPoints, checkInLocations) and the table
 * checkInLogs (see CoreServices' header; each log also keeps locStatus 0/1, timeStatus 0 / 1 late / 2 early,
 * exTime minutes, pic1..pic3 and channelId). A day's sheet has two rows per check-in point (上班, 下班); the
 * day's logs fill them in order of submitTime, so log i is row i and belongs to point i / 2.
 * <p>
 * addCheckInLog judges the log as it stores it: farther from the work place than its range is a place
 * exception; on a work day with fixed hours, checking in later than checkInTime + lateLimit is late and
 * checking out earlier than checkOutTime - earlyLimit is early; with flextime, checking out less than
 * worktime after the pair's check-in is early. The monthly records list the days with exceptions (late,
 * early, place, and rows of past work days with no log: 缺卡).
 */
public final class CheckInServices {
	private CheckInServices() {
	}

	public static void register(OaServer s) {
		s.service("getTimeSheet", c -> c.ok(timeSheet(c.store(), c.me(), new Date())));
		s.service("addCheckInLog", CheckInServices::addCheckInLog);
		s.service("listCheckInStatByMonth", CheckInServices::listByMonth);
		s.service("getCheckInDetail", CheckInServices::detail);
	}

	/** UserCheckInTimeSheetDigest of u's day. */
	static JSONObject timeSheet(Store st, JSONObject u, Date day) {
		Object ent = u.get("enterpriseId");
		JSONObject wd = CoreServices.workDay(st, ent, day);
		JSONObject config = wd != null ? wd : st.findBy("checkInWorkDays", "enterpriseId", ent);
		JSONObject sheet = new JSONObject(true);
		sheet.put("date", Store.format(day));
		sheet.put("timeSheetId", config == null ? 0 : config.get("id"));
		sheet.put("isFlextime", config == null ? 0 : Store.num(config, "isFlextime"));
		sheet.put("isNeedPhoto", 0);
		sheet.put("isUseHoliday", 0);
		sheet.put("isWork", wd == null ? 0 : 1);
		sheet.put("worktime", config == null ? 0 : Store.num(config, "worktime"));
		JSONArray points = new JSONArray();
		if (config != null) points.addAll(st.where("checkInPoints", "workDayId", config.get("id")));
		sheet.put("point", points);
		sheet.put("workLoc", workLoc(st, ent));
		JSONArray logs = new JSONArray();
		for (JSONObject log : dayLogs(st, u, day)) {
			logs.add(Store.pick(log, "id", "eventType", "longitude", "latitude", "geoCoder", "memo", "pic1", "pic2", "pic3",
					"submitTime", "locStatus", "timeStatus", "exTime"));
		}
		sheet.put("log", logs);
		return sheet;
	}

	/** The upload: stores the log with its photos (upload/checkin/...) and judges place and time. */
	static JSONObject addCheckInLog(Call c) {
		JSONObject u = c.me();
		Store st = c.store();
		Date now = new Date();
		String lon = c.param("param.checkInLog.longitude", "");
		String lat = c.param("param.checkInLog.latitude", "");
		double x, y;
		try {
			x = Double.parseDouble(lon);
			y = Double.parseDouble(lat);
		} catch (NumberFormatException e) {
			return c.fail(-1, "定位信息有误");
		}
		int signType = c.intParam("param.checkInLog.signType", 1);
		List<JSONObject> today = dayLogs(st, u, now);
		JSONObject log = new JSONObject(true);
		log.put("userId", u.get("id"));
		log.put("signType", signType);
		log.put("submitTime", Store.format(now));
		log.put("longitude", lon);
		log.put("latitude", lat);
		log.put("eventType", c.intParam("param.checkInLog.eventType", 1));
		log.put("geoCoder", c.param("param.checkInLog.geoCoder", ""));
		log.put("memo", c.param("param.checkInLog.memo", ""));
		log.put("channelId", c.param("param.checkInLog.channelId", ""));
		List<String> pics = c.saveUploads("checkin");
		for (int i = 0; i < 3; i++) log.put("pic" + (i + 1), i < pics.size() ? pics.get(i) : "");
		JSONObject loc = st.findBy("checkInLocations", "enterpriseId", u.get("enterpriseId"));
		boolean far = loc != null && distance(Double.parseDouble(loc.getString("longitude")),
				Double.parseDouble(loc.getString("latitude")), x, y) > Store.num(loc, "range");
		log.put("locStatus", far ? 1 : 0);
		log.put("timeStatus", 0);
		log.put("exTime", 0);
		JSONObject wd = CoreServices.workDay(st, u.get("enterpriseId"), now);
		List<JSONObject> points = wd == null ? new ArrayList<JSONObject>() : st.where("checkInPoints", "workDayId", wd.get("id"));
		int row = today.size();
		if (row / 2 < points.size()) {
			JSONObject p = points.get(row / 2);
			long minutes;
			if (Store.num(wd, "isFlextime") == 1) {
				Date in = row % 2 == 1 ? Store.parse(today.get(row - 1).getString("submitTime")) : null;
				minutes = in == null ? 0 : (Store.num(wd, "worktime") - (now.getTime() - in.getTime()) / 1000) / 60;
				if (minutes > 0) judge(log, 2, minutes);
			} else if (signType == 1) {
				minutes = (now.getTime() - at(now, p.getString("checkInTime")).getTime()) / 60000;
				if (minutes > Store.num(p, "lateLimit")) judge(log, 1, minutes);
			} else {
				minutes = (at(now, p.getString("checkOutTime")).getTime() - now.getTime()) / 60000;
				if (minutes > Store.num(p, "earlyLimit")) judge(log, 2, minutes);
			}
		}
		return c.ok(st.insert("checkInLogs", log).getIntValue("id"), "签到成功");
	}

	/** param.issueDate: a moment of the month; the days of that month up to today that had exceptions, latest first. */
	static JSONObject listByMonth(Call c) {
		Date d = Store.parse(c.param("param.issueDate"));
		if (d == null) return c.fail(-1, "日期格式不正确");
		Calendar cal = Calendar.getInstance();
		cal.setTime(startOfDay(d));
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int month = cal.get(Calendar.MONTH);
		Date end = new Date();
		JSONArray list = new JSONArray();
		while (cal.get(Calendar.MONTH) == month && !cal.getTime().after(end)) {
			String desc = dayDesc(c.store(), c.me(), cal.getTime());
			if (desc != null) {
				JSONObject stat = new JSONObject(true);
				stat.put("issueDate", Store.format(cal.getTime()));
				stat.put("desc", desc);
				list.add(0, stat); // latest first
			}
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c.ok(list);
	}

	/** CheckInDetail of param.issueDate ("yyyy-MM-dd"): one entry per sheet row (and per extra log). */
	static JSONObject detail(Call c) {
		Date day = Store.parse(c.param("param.issueDate"));
		if (day == null) return c.fail(-1, "日期格式不正确");
		day = startOfDay(day);
		JSONObject u = c.me();
		Store st = c.store();
		JSONObject wd = CoreServices.workDay(st, u.get("enterpriseId"), day);
		List<String[]> rows = new ArrayList<String[]>();
		if (wd != null) {
			for (JSONObject p : st.where("checkInPoints", "workDayId", wd.get("id"))) {
				rows.add(new String[] {"上班 " + p.getString("checkInTime")});
				rows.add(new String[] {"下班 " + p.getString("checkOutTime")});
			}
		}
		List<JSONObject> logs = dayLogs(st, u, day);
		boolean past = day.before(startOfDay(new Date()));
		JSONArray list = new JSONArray();
		for (int i = 0; i < Math.max(rows.size(), logs.size()); i++) {
			JSONObject log = i < logs.size() ? logs.get(i) : null;
			JSONObject e = new JSONObject(true);
			e.put("pointTime", i < rows.size() ? rows.get(i)[0] : Store.num(log, "signType") == 2 ? "下班" : "上班");
			if (log == null) {
				e.put("checkTime", "未打卡");
				if (past) e.put("timeDesc", "缺卡");
			} else {
				e.put("checkTime", log.getString("submitTime").substring(11, 16));
				long t = Store.num(log, "timeStatus");
				if (t != 0) e.put("timeDesc", (t == 1 ? "迟到" : "早退") + Store.num(log, "exTime") + "分钟");
				e.put("locDesc", (Store.num(log, "locStatus") != 0 ? "地点异常 " : "") + log.getString("geoCoder"));
				String memo = log.getString("memo");
				if (memo != null && !memo.isEmpty()) e.put("memo", memo);
				e.put("longitude", log.getString("longitude"));
				e.put("latitude", log.getString("latitude"));
				e.put("geoCoder", log.getString("geoCoder"));
			}
			list.add(e);
		}
		JSONObject d = new JSONObject(true);
		d.put("date", Store.format(day));
		d.put("desc", dayDesc(st, u, day));
		d.put("workLoc", workLoc(st, u.get("enterpriseId")));
		d.put("log", list);
		return c.ok(d);
	}

	// ---------------------------------------------------------------- helpers

	/** "迟到1次，地点异常1次" for the day, or null without exceptions. */
	static String dayDesc(Store st, JSONObject u, Date day) {
		List<JSONObject> logs = dayLogs(st, u, day);
		long late = 0, early = 0, place = 0, missing = 0;
		for (JSONObject log : logs) {
			if (Store.num(log, "timeStatus") == 1) late++;
			if (Store.num(log, "timeStatus") == 2) early++;
			if (Store.num(log, "locStatus") != 0) place++;
		}
		JSONObject wd = CoreServices.workDay(st, u.get("enterpriseId"), day);
		if (wd != null && startOfDay(day).before(startOfDay(new Date()))) {
			missing = Math.max(0, 2 * st.where("checkInPoints", "workDayId", wd.get("id")).size() - logs.size());
		}
		List<String> parts = new ArrayList<String>();
		if (late > 0) parts.add("迟到" + late + "次");
		if (early > 0) parts.add("早退" + early + "次");
		if (place > 0) parts.add("地点异常" + place + "次");
		if (missing > 0) parts.add("缺卡" + missing + "次");
		return parts.isEmpty() ? null : String.join("，", parts);
	}

	/** CheckInLocationDigest of the enterprise's work place. */
	static JSONObject workLoc(Store st, Object ent) {
		JSONObject loc = st.findBy("checkInLocations", "enterpriseId", ent);
		JSONObject w = new JSONObject(true);
		w.put("longitude", loc == null ? "" : loc.getString("longitude"));
		w.put("latitude", loc == null ? "" : loc.getString("latitude"));
		w.put("range", loc == null ? 0 : Store.num(loc, "range"));
		w.put("address", loc == null ? "" : loc.getString("address"));
		return w;
	}

	/** u's logs of the day, by submitTime. */
	static List<JSONObject> dayLogs(Store st, JSONObject u, Date day) {
		String date = Store.format(day).substring(0, 10);
		List<JSONObject> logs = st.filter("checkInLogs", r -> Store.same(r.get("userId"), u.get("id"))
				&& r.getString("submitTime") != null && r.getString("submitTime").startsWith(date));
		Collections.sort(logs, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.getString("submitTime").compareTo(b.getString("submitTime"));
			}
		});
		return logs;
	}

	static void judge(JSONObject log, int timeStatus, long minutes) {
		log.put("timeStatus", timeStatus);
		log.put("exTime", minutes);
	}

	/** The day's moment at "HH:mm". */
	static Date at(Date day, String hm) {
		return Store.parse(Store.format(day).substring(0, 10) + " " + hm + ":00");
	}

	static Date startOfDay(Date d) {
		return Store.parse(Store.format(d).substring(0, 10));
	}

	/** Great-circle distance in metres. */
	static double distance(double lng1, double lat1, double lng2, double lat2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((b - a) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
	}
}
