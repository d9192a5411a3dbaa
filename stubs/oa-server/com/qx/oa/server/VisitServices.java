// Stand-in OA platform (test only): the customer visit services (visits, drafts, likes, comments, reply notifications).
package com.qx.oa.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/*
 * Tables:
 *   customerVisits        customerId, createUserId, createTime, summaryText, summaryVoice, longitude, latitude, geoCoder,
 *                         picUrlList (upload/customervisit/<file> keys), isDraft 1 draft / 0 submitted (the app's
 *                         status is 1 for a submitted visit); a submitted visit also has its customerCommLogs row of type 2
 *   customerVisitReplies  entityId (the visit), replyUserId, toUserId, content, isShowToUser, like 1 for a like / 0 for a
 *                         comment, createTime, createTs (the ts when made), readFlag (0 unread for toUserId; 1 when
 *                         toUserId made it), readTs (the ts of the reply list that showed it as unread), cleared
 * A ts is a number of milliseconds as text, one larger than the last one given at least.
 */
/** Registers requests 119-123, 147-152 and the uploads addCustomerVisit / updateCustomerVisit. */
public final class VisitServices {
	private static long lastTs = 0;

	private VisitServices() {
	}

	public static void register(OaServer s) {
		s.service("addCustomerVisit", VisitServices::addCustomerVisit);
		s.service("updateCustomerVisit", VisitServices::updateCustomerVisit);
		s.service("listMyCustomerVisit", c -> {
			List<JSONObject> drafts = new ArrayList<JSONObject>();
			List<JSONObject> records = new ArrayList<JSONObject>();
			for (JSONObject v : CustomerServices.newestFirst(c.store().where("customerVisits", "createUserId", c.myId()))) {
				(Store.num(v, "isDraft") == 1 ? drafts : records).add(v);
			}
			drafts.addAll(records);
			JSONArray list = new JSONArray();
			for (JSONObject v : Store.page(drafts, c.params())) list.add(detail(c.store(), v, c.myId()));
			return c.ok(list);
		});
		s.service("delCustomerVisit", c -> {
			JSONObject v = c.store().find("customerVisits", c.intParam("param.refId", 0));
			if (v == null) return c.fail(-1, "拜访记录不存在");
			if (!Store.same(v.get("createUserId"), c.myId())) return c.fail(-1, "只能删除自己的拜访记录");
			delete(c.store(), v);
			return c.ok(null, "删除成功");
		});
		Service get = c -> {
			JSONObject v = c.store().find("customerVisits", c.intParam("param.refId", 0));
			if (v == null) return c.fail(-1, "拜访记录不存在");
			if (!mayView(c, v)) return c.fail(107001, "您没有查看该拜访记录的权限");
			return c.ok(detail(c.store(), v, c.myId()));
		};
		s.service("getCustomerVisit", get);
		s.service("getCustomerVisitDetail", get);
		s.service("listCustomerVisitStat", c -> {
			JSONObject refused = CustomerServices.refuseOthers(c);
			if (refused != null) return refused;
			Map<String, Integer> days = new LinkedHashMap<String, Integer>();
			for (JSONObject v : othersVisits(c)) {
				String day = v.getString("createTime").substring(0, 10);
				days.put(day, days.containsKey(day) ? days.get(day) + 1 : 1);
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Integer> e : days.entrySet()) {
				JSONObject stat = new JSONObject(true);
				stat.put("issueDate", e.getKey() + " 00:00:00");
				stat.put("desc", "拜访" + e.getValue() + "次");
				list.add(stat);
			}
			return c.ok(list);
		});
		s.service("listCustomerVisitByDay", c -> {
			JSONObject refused = CustomerServices.refuseOthers(c);
			if (refused != null) return refused;
			String day = c.param("param.issueDate", "").trim();
			JSONArray list = new JSONArray();
			for (JSONObject v : othersVisits(c)) {
				if (!day.isEmpty() && v.getString("createTime").startsWith(day)) list.add(detail(c.store(), v, c.myId()));
			}
			return c.ok(list);
		});
		s.service("replyCustomerVisit", c -> {
			JSONObject v = c.store().find("customerVisits", c.intParam("param.entityReply.entityId", 0));
			if (v == null) return c.fail(-1, "拜访记录不存在");
			if (!mayView(c, v)) return c.fail(107001, "您没有查看该拜访记录的权限");
			String content = c.param("param.entityReply.content", "").trim();
			if (content.isEmpty()) return c.fail(-1, "请输入评论内容");
			int to = c.intParam("param.entityReply.toUserId", 0);
			if (c.store().find("users", to) == null) to = (int) Store.num(v, "createUserId");
			JSONObject r = reply(c, v, to, 0);
			r.put("content", content);
			r.put("isShowToUser", c.intParam("param.entityReply.isShowToUser", 0));
			return c.ok(r.get("id"), "评论成功");
		});
		s.service("delCustomerVisitReply", c -> {
			JSONObject r = c.store().find("customerVisitReplies", c.intParam("param.refId", 0));
			if (r == null || Store.num(r, "like") == 1) return c.fail(-1, "评论不存在");
			if (!Store.same(r.get("replyUserId"), c.myId())) return c.fail(-1, "只能删除自己的评论");
			c.store().delete("customerVisitReplies", r.get("id"));
			return c.ok(1, "删除成功");
		});
		s.service("likeCustomerVisit", c -> {
			JSONObject v = c.store().find("customerVisits", c.intParam("param.refId", 0));
			if (v == null) return c.fail(-1, "拜访记录不存在");
			if (!mayView(c, v)) return c.fail(107001, "您没有查看该拜访记录的权限");
			List<JSONObject> mine = likes(c.store(), v, c.myId());
			if (c.intParam("param.refOrder", 0) == 1) {
				if (mine.isEmpty()) reply(c, v, (int) Store.num(v, "createUserId"), 1);
			} else {
				for (JSONObject r : mine) c.store().delete("customerVisitReplies", r.get("id"));
			}
			return c.ok(likes(c.store(), v, null).size());
		});
		s.service("listCustomerVisitReply", VisitServices::listCustomerVisitReply);
		s.service("emptyCustomerVisitReply", c -> {
			final long ts = millis(c.param("param.ts", ""));
			int n = 0;
			for (JSONObject r : toMe(c)) {
				if (Store.num(r, "createTs") > ts) continue;
				r.put("cleared", 1);
				r.put("readFlag", 1);
				n++;
			}
			return c.ok(n, "已清空");
		});
	}

	/** A ts as a number; one that is not a number covers everything. */
	private static long millis(String ts) {
		try {
			return Long.parseLong(ts.trim());
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}

	/** A new ts (see the table notes). */
	static synchronized String ts() {
		lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
		return String.valueOf(lastTs);
	}

	/** Upload addCustomerVisit (param.customerVisit.*, param.refOrder 1 = save as draft) + pictures: the new visit's id. */
	static JSONObject addCustomerVisit(Call c) {
		JSONObject me = c.me();
		JSONObject customer = c.store().find("customers", c.intParam("param.customerVisit.customerId", 0));
		if (customer == null || !Store.same(customer.get("enterpriseId"), me.get("enterpriseId"))) return c.fail(-1, "请选择拜访的客户");
		int draft = c.intParam("param.refOrder", 0) == 1 ? 1 : 0;
		String summary = c.param("param.customerVisit.summaryText", "").trim();
		if (draft == 0 && summary.isEmpty()) return c.fail(-1, "请输入拜访总结");
		JSONObject v = new JSONObject(true);
		v.put("customerId", customer.get("id"));
		v.put("createUserId", me.get("id"));
		v.put("createTime", Store.now());
		v.put("summaryText", summary);
		v.put("summaryVoice", c.param("param.customerVisit.summaryVoice", ""));
		v.put("longitude", c.param("param.customerVisit.longitude", ""));
		v.put("latitude", c.param("param.customerVisit.latitude", ""));
		v.put("geoCoder", c.param("param.customerVisit.geoCoder", ""));
		v.put("picUrlList", new JSONArray(new ArrayList<Object>(c.saveUploads("customervisit"))));
		v.put("isDraft", draft);
		c.store().insert("customerVisits", v);
		if (draft == 0) logVisit(c.store(), v);
		return c.ok(v.get("id"), draft == 1 ? "草稿已保存" : "提交成功");
	}

	/** Upload updateCustomerVisit (param.customerVisit.id, summaryText, customerId, param.refOrder, param.str1 removed pictures) + new pictures. */
	static JSONObject updateCustomerVisit(Call c) {
		JSONObject v = c.store().find("customerVisits", c.intParam("param.customerVisit.id", 0));
		if (v == null) return c.fail(-1, "拜访记录不存在");
		if (!Store.same(v.get("createUserId"), c.myId())) return c.fail(-1, "只能修改自己的拜访记录");
		int draft = c.intParam("param.refOrder", 0) == 1 ? 1 : 0;
		String summary = c.param("param.customerVisit.summaryText", "").trim();
		if (draft == 0 && summary.isEmpty()) return c.fail(-1, "请输入拜访总结");
		JSONObject customer = c.store().find("customers", c.intParam("param.customerVisit.customerId", 0));
		if (customer != null && Store.same(customer.get("enterpriseId"), c.me().get("enterpriseId"))) v.put("customerId", customer.get("id"));
		v.put("summaryText", summary);
		v.put("summaryVoice", c.param("param.customerVisit.summaryVoice", ""));
		v.put("picUrlList", CustomerServices.pictures(c, v.getJSONArray("picUrlList"), "customervisit"));
		v.put("isDraft", draft);
		if (draft == 0) logVisit(c.store(), v);
		return c.ok(v.get("id"), "提交成功");
	}

	/** The submitted visit's follow-up log (type 2) of its customer, made or brought up to date. */
	private static void logVisit(Store st, JSONObject v) {
		JSONObject l = null;
		for (JSONObject x : st.where("customerCommLogs", "entityId", v.get("id"))) {
			if (Store.num(x, "type") == 2) l = x;
		}
		if (l == null) {
			l = new JSONObject(true);
			l.put("type", 2);
			l.put("entityId", v.get("id"));
			l.put("createUserId", v.get("createUserId"));
			l.put("createTime", v.get("createTime"));
			st.insert("customerCommLogs", l);
		}
		l.put("customerId", v.get("customerId"));
		l.put("log", v.get("summaryText"));
		l.put("picUrlList", v.get("picUrlList"));
	}

	/** Removes the visit with its replies, likes and follow-up log. */
	static void delete(Store st, JSONObject v) {
		for (JSONObject r : st.where("customerVisitReplies", "entityId", v.get("id"))) st.delete("customerVisitReplies", r.get("id"));
		for (JSONObject l : st.where("customerCommLogs", "entityId", v.get("id"))) {
			if (Store.num(l, "type") == 2) st.delete("customerCommLogs", l.get("id"));
		}
		st.delete("customerVisits", v.get("id"));
	}

	/** 151 {param.ts, param.refOrder}: 0 lists my unread replies and likes (then read), 1 the earlier ones; desc is the next ts. */
	static JSONObject listCustomerVisitReply(Call c) {
		String ts = c.param("param.ts", "");
		String next = ts();
		boolean earlier = c.intParam("param.refOrder", 0) == 1;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : CustomerServices.newestFirst(toMe(c))) {
			if (earlier ? Store.num(r, "readFlag") == 1 && !ts.equals(r.getString("readTs")) : Store.num(r, "readFlag") == 0) rows.add(r);
		}
		JSONArray list = new JSONArray();
		for (JSONObject r : Store.page(rows, c.params())) {
			if (!earlier) {
				r.put("readFlag", 1);
				r.put("readTs", next);
			}
			JSONObject v = c.store().find("customerVisits", r.get("entityId"));
			JSONObject from = c.store().find("users", r.get("replyUserId"));
			JSONObject to = c.store().find("users", r.get("toUserId"));
			JSONObject d = Store.pick(r, "entityId", "id", "content", "replyUserId", "toUserId", "like", "createTime");
			d.put("title", v == null ? "" : v.getString("summaryText"));
			d.put("replyUserName", from == null ? "" : from.getString("realName"));
			d.put("replyUserAvatar", from == null || from.getString("headPortrait") == null ? "" : from.getString("headPortrait"));
			d.put("toUserName", to == null ? "" : to.getString("realName"));
			d.put("entityType", "customerVisit");
			list.add(d);
		}
		return c.ok(list, next);
	}

	/** CustomerVisitDetail as the user me sees it. */
	static JSONObject detail(Store st, JSONObject v, int me) {
		JSONObject d = Store.pick(v, "id", "createUserId", "createTime", "geoCoder", "summaryText", "picUrlList");
		d.put("status", Store.num(v, "isDraft") == 1 ? 0 : 1);
		JSONObject u = st.find("users", v.get("createUserId"));
		d.put("createUserName", u == null ? "" : u.getString("realName"));
		d.put("headPortrait", u == null || u.getString("headPortrait") == null ? "" : u.getString("headPortrait"));
		JSONObject customer = st.find("customers", v.get("customerId"));
		d.put("customer", customer == null ? null : CustomerServices.digest(st, customer));
		JSONArray likeList = new JSONArray();
		for (JSONObject r : likes(st, v, null)) {
			JSONObject liker = st.find("users", r.get("replyUserId"));
			if (liker != null) likeList.add(CoreServices.userMini(liker));
		}
		JSONArray replyList = new JSONArray();
		for (JSONObject r : st.filter("customerVisitReplies", x -> Store.same(x.get("entityId"), v.get("id")) && Store.num(x, "like") == 0)) {
			JSONObject x = Store.pick(r, "id", "content", "replyUserId", "toUserId", "isShowToUser");
			JSONObject from = st.find("users", r.get("replyUserId"));
			JSONObject to = st.find("users", r.get("toUserId"));
			x.put("replyUserName", from == null ? "" : from.getString("realName"));
			x.put("toUserName", to == null ? "" : to.getString("realName"));
			replyList.add(x);
		}
		d.put("isLike", likes(st, v, me).isEmpty() ? 0 : 1);
		d.put("likeCnt", likeList.size());
		d.put("replyCnt", replyList.size());
		d.put("likeList", likeList);
		d.put("replyList", replyList);
		return d;
	}

	/** The visit's likes (by the user, or by anyone when user is null). */
	private static List<JSONObject> likes(Store st, JSONObject v, Object user) {
		return st.filter("customerVisitReplies", r -> Store.same(r.get("entityId"), v.get("id")) && Store.num(r, "like") == 1
				&& (user == null || Store.same(r.get("replyUserId"), user)));
	}

	/** A new reply (or like) of mine on the visit, to the user to; unread unless it is to myself. */
	private static JSONObject reply(Call c, JSONObject v, int to, int like) {
		JSONObject r = new JSONObject(true);
		r.put("entityId", v.get("id"));
		r.put("replyUserId", c.myId());
		r.put("toUserId", to);
		r.put("content", "");
		r.put("isShowToUser", 0);
		r.put("like", like);
		r.put("createTime", Store.now());
		r.put("createTs", Long.parseLong(ts()));
		r.put("readFlag", to == c.myId() ? 1 : 0);
		r.put("cleared", 0);
		return c.store().insert("customerVisitReplies", r);
	}

	/** Replies and likes others made to me that I have not cleared. */
	private static List<JSONObject> toMe(Call c) {
		final int me = c.myId();
		return c.store().filter("customerVisitReplies", r -> Store.same(r.get("toUserId"), me)
				&& !Store.same(r.get("replyUserId"), me) && Store.num(r, "cleared") != 1);
	}

	/** The creator, those who may view its customer, and those whose grant covers the creator. */
	private static boolean mayView(Call c, JSONObject v) {
		JSONObject customer = c.store().find("customers", v.get("customerId"));
		JSONObject grant = CustomerServices.grant(c.store(), c.me());
		return Store.same(v.get("createUserId"), c.myId()) || (customer != null && CustomerServices.mayView(c, customer))
				|| (grant != null && CustomerServices.covers(c.store(), grant, v.get("createUserId")));
	}

	/** Submitted visits of the other users my grant covers, newest first. */
	private static List<JSONObject> othersVisits(Call c) {
		final Object me = c.me().get("id");
		final JSONObject grant = CustomerServices.grant(c.store(), c.me());
		return CustomerServices.newestFirst(c.store().filter("customerVisits", v -> Store.num(v, "isDraft") == 0
				&& !Store.same(v.get("createUserId"), me) && grant != null && CustomerServices.covers(c.store(), grant, v.get("createUserId"))));
	}
}
