// Stand-in OA platform (test only): the to-do services (getTodoMerge 146, searchTodo 89, delTodo 80).
package com.qx.oa.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/*
 * To-dos are not stored: each answer computes them from the tables the other areas' services write (conventions
 * at the top of CoreServices, ContactServices, GoalServices, VisitServices, FlowServices, InformServices,
 * MailServices). For the logged-in user U (entityId is the extra the state's screen reads):
 *
 *   k  state                 waiting (param.refOrder "0")                    done (param.refOrder "1")            entityId
 *   1  goal_wait_report      goals status 1, actionUserId U                  sub-goals of U's, status 2..5 (reported) goal id (goalId)
 *   2  goal_wait_approve     goals status 2, createUserId U                  sub-goals U made, status 3..5 (approved) goal id (subGoalId)
 *   3  goal_wait_confirm     goals status 4, createUserId U                  goals U made with a goalActionLog that  goal id (subGoalId)
 *                                                                            U confirmed or refused (dealStatus 1/2)
 *   4  customer_visit_draft  customerVisits createUserId U, isDraft 1        isDraft 0 (submitted)                 visit id (customerVisitId)
 *   5  flow_approve          flows flowStatus 1, shouldDealUserId U          flows U dealt at an approver's node   flow id (FlowItem flowId)
 *   6  flownotify            flowNotifies userId U, readFlag 0               readFlag 1                            flow id
 *   7  inform                informReceivers userId U, status 0              status 1 / 2                          notice id (informId)
 *   8  email                 emailReceivers userId U, readFlag 0, deleted!=1 readFlag 1, deleted != 1              mail id (emailId)
 *   9  checkin               today's sheet rows due and not checked          U's checkInLogs                       row index / log id
 *  10  dealPermission        permissionFlows status 0, dealUserId U          status 1 / 2, dealUserId U            request id (refId)
 *  11  applyPermission       permissionFlows status 0, createUserId U        status 1 / 2, createUserId U          request id (refId)
 *
 * So the waiting list holds what the office badges count (TodoMerge.badge is CoreServices.officePageBadge, whose
 * reply_customer_visit is no to-do) plus the permission requests. theme is the item's title (goal name, customer,
 * flow template, notice title, mail theme, 上班签到 / 下班签退, the departments asked for), name the other person
 * (goal creator or executor, applicant, sender; U for visits and check-ins; the approver for applyPermission), time
 * "yyyy-MM-dd HH:mm:ss" (when it came, or when it was dealt where the store keeps that); newest first, then paged.
 * id = (k, plus 20 when done) * 10000000 + entityId, so one id names one to-do for good. delTodo (param.refId = a done
 * to-do's id) hides it for U (table todoHides: userId, todoId); hidden ones leave the done list and searchTodo (done
 * to-dos whose theme or name contains param.commonStr).
 */
/** Registers getTodoMerge, searchTodo and delTodo. */
public final class TodoServices {
	static final List<String> STATES = Arrays.asList("goal_wait_report", "goal_wait_approve", "goal_wait_confirm",
			"customer_visit_draft", "flow_approve", "flownotify", "inform", "email", "checkin", "dealPermission", "applyPermission");

	private TodoServices() {
	}

	public static void register(OaServer s) {
		s.service("getTodoMerge", c -> {
			JSONObject m = new JSONObject(true);
			m.put("todoList", Store.page("1".equals(c.param("param.refOrder")) ? done(c) : waiting(c), c.params()));
			m.put("badge", CoreServices.officePageBadge(c.store(), c.me()));
			return c.ok(m);
		});
		s.service("searchTodo", c -> {
			String q = c.param("param.commonStr", "").trim();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : done(c)) {
				if (t.getString("theme").contains(q) || t.getString("name").contains(q)) list.add(t);
			}
			return c.ok(Store.page(list, c.params()));
		});
		s.service("delTodo", c -> {
			int id = c.intParam("param.refId", 0);
			for (JSONObject t : done(c)) {
				if (t.getIntValue("id") == id) {
					JSONObject h = new JSONObject(true);
					h.put("userId", c.myId());
					h.put("todoId", id);
					c.store().insert("todoHides", h);
					return c.ok(null, "删除成功");
				}
			}
			return c.fail(-1, "待办不存在");
		});
	}

	static List<JSONObject> waiting(Call c) {
		Store st = c.store();
		JSONObject me = c.me();
		int u = c.myId();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject g : st.filter("goals", r -> Store.num(r, "status") == 1 && Store.same(r.get("actionUserId"), u))) {
			list.add(todo("goal_wait_report", false, id(g), g.getString("name"), name(st, g.get("createUserId")), g.getString("createTime")));
		}
		for (JSONObject g : st.filter("goals", r -> Store.num(r, "status") == 2 && Store.same(r.get("createUserId"), u))) {
			list.add(todo("goal_wait_approve", false, id(g), g.getString("name"), name(st, g.get("actionUserId")), g.getString("createTime")));
		}
		for (JSONObject g : st.filter("goals", r -> Store.num(r, "status") == 4 && Store.same(r.get("createUserId"), u))) {
			list.add(todo("goal_wait_confirm", false, id(g), g.getString("name"), name(st, g.get("actionUserId")), g.getString("createTime")));
		}
		for (JSONObject v : st.filter("customerVisits", r -> Store.same(r.get("createUserId"), u) && Store.num(r, "isDraft") == 1)) {
			list.add(visit(st, v, false));
		}
		for (JSONObject f : st.filter("flows", r -> Store.num(r, "flowStatus") == 1 && Store.same(r.get("shouldDealUserId"), u))) {
			list.add(flow(c, "flow_approve", false, f, f.getString("dealTime")));
		}
		for (JSONObject n : st.filter("flowNotifies", r -> Store.same(r.get("userId"), u) && Store.num(r, "readFlag") == 0)) {
			JSONObject f = st.find("flows", n.get("flowId"));
			if (f != null) list.add(flow(c, "flownotify", false, f, f.getString("createTime")));
		}
		for (JSONObject r : st.filter("informReceivers", r -> Store.same(r.get("userId"), u) && Store.num(r, "status") == 0)) {
			JSONObject n = st.find("informs", r.get("informId"));
			if (n != null) list.add(inform(st, n, false));
		}
		for (JSONObject r : st.filter("emailReceivers", r -> Store.same(r.get("userId"), u) && Store.num(r, "readFlag") == 0 && Store.num(r, "deleted") != 1)) {
			JSONObject e = st.find("emails", r.get("emailId"));
			if (e != null) list.add(email(st, e, false));
		}
		JSONArray sheet = CoreServices.checkInSheet(st, me, new Date()).getJSONArray("checkList");
		for (int i = 0; i < sheet.size(); i++) {
			JSONObject p = sheet.getJSONObject(i);
			Date t = Store.parse(p.getString("pointTime"));
			if (!p.getBooleanValue("checkIn") && t != null && t.getTime() <= System.currentTimeMillis()) {
				list.add(todo("checkin", false, i, p.getIntValue("signType") == 0 ? "上班签到" : "下班签退", me.getString("realName"), p.getString("pointTime")));
			}
		}
		permissions(st, u, false, list);
		return newestFirst(list);
	}

	static List<JSONObject> done(Call c) {
		Store st = c.store();
		JSONObject me = c.me();
		int u = c.myId();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject g : st.filter("goals", r -> Store.num(r, "parentId") != 0 && Store.same(r.get("actionUserId"), u)
				&& Store.num(r, "status") >= 2)) {
			list.add(todo("goal_wait_report", true, id(g), g.getString("name"), name(st, g.get("createUserId")), g.getString("createTime")));
		}
		for (JSONObject g : st.filter("goals", r -> Store.num(r, "parentId") != 0 && Store.same(r.get("createUserId"), u)
				&& Store.num(r, "status") >= 3)) {
			list.add(todo("goal_wait_approve", true, id(g), g.getString("name"), name(st, g.get("actionUserId")), g.getString("createTime")));
		}
		for (JSONObject g : st.filter("goals", r -> Store.same(r.get("createUserId"), u) && !st.filter("goalActionLogs",
				l -> Store.same(l.get("goalId"), r.get("id")) && Store.num(l, "dealStatus") != 0).isEmpty())) {
			list.add(todo("goal_wait_confirm", true, id(g), g.getString("name"), name(st, g.get("actionUserId")), g.getString("createTime")));
		}
		for (JSONObject v : st.filter("customerVisits", r -> Store.same(r.get("createUserId"), u) && Store.num(r, "isDraft") == 0)) {
			list.add(visit(st, v, true));
		}
		for (JSONObject f : FlowServices.approved(c)) {
			String time = "";
			for (JSONObject n : st.filter("flowNodes", n -> Store.same(n.get("flowId"), f.get("id")) && Store.same(n.get("dealUserId"), u))) {
				time = n.getString("dealTime");
			}
			list.add(flow(c, "flow_approve", true, f, time));
		}
		for (JSONObject n : st.filter("flowNotifies", r -> Store.same(r.get("userId"), u) && Store.num(r, "readFlag") == 1)) {
			JSONObject f = st.find("flows", n.get("flowId"));
			if (f != null) list.add(flow(c, "flownotify", true, f, f.getString("createTime")));
		}
		for (JSONObject r : st.filter("informReceivers", r -> Store.same(r.get("userId"), u) && Store.num(r, "status") > 0)) {
			JSONObject n = st.find("informs", r.get("informId"));
			if (n != null) list.add(inform(st, n, true));
		}
		for (JSONObject r : st.filter("emailReceivers", r -> Store.same(r.get("userId"), u) && Store.num(r, "readFlag") == 1 && Store.num(r, "deleted") != 1)) {
			JSONObject e = st.find("emails", r.get("emailId"));
			if (e != null) list.add(email(st, e, true));
		}
		for (JSONObject l : st.where("checkInLogs", "userId", u)) {
			list.add(todo("checkin", true, id(l), Store.num(l, "signType") == 2 ? "下班签退" : "上班签到", me.getString("realName"), l.getString("submitTime")));
		}
		permissions(st, u, true, list);
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (JSONObject t : list) {
			if (st.filter("todoHides", h -> Store.same(h.get("userId"), u) && Store.same(h.get("todoId"), t.get("id"))).isEmpty()) shown.add(t);
		}
		return newestFirst(shown);
	}

	static void permissions(Store st, int u, boolean done, List<JSONObject> list) {
		for (JSONObject f : st.filter("permissionFlows", r -> (Store.num(r, "status") != 0) == done)) {
			String time = done ? f.getString("dealTime") : f.getString("createTime");
			if (Store.same(f.get("dealUserId"), u)) {
				list.add(todo("dealPermission", done, id(f), "权限申请：" + f.getString("resource"), name(st, f.get("createUserId")), time));
			}
			if (Store.same(f.get("createUserId"), u)) {
				list.add(todo("applyPermission", done, id(f), "权限申请：" + f.getString("resource"), name(st, f.get("dealUserId")), time));
			}
		}
	}

	static JSONObject visit(Store st, JSONObject v, boolean done) {
		JSONObject cu = st.find("customers", v.get("customerId"));
		return todo("customer_visit_draft", done, id(v), cu == null ? "客户拜访" : cu.getString("name"), name(st, v.get("createUserId")), v.getString("createTime"));
	}

	static JSONObject flow(Call c, String state, boolean done, JSONObject f, String time) {
		JSONObject t = FlowServices.template(c, f.get("flowTemplateId"));
		return todo(state, done, id(f), t == null ? "" : t.getString("name"), name(c.store(), f.get("createUserId")), time);
	}

	static JSONObject inform(Store st, JSONObject n, boolean done) {
		return todo("inform", done, id(n), n.getString("title"), name(st, n.get("createUserId")), n.getString("createTime"));
	}

	static JSONObject email(Store st, JSONObject e, boolean done) {
		return todo("email", done, id(e), e.getString("theme"), name(st, e.get("createUserId")), e.getString("createTime"));
	}

	/** TodoDigest {id, entityId, state, theme, name, time}; the strings are never null. */
	static JSONObject todo(String state, boolean done, int entity, String theme, String name, String time) {
		JSONObject t = new JSONObject(true);
		t.put("id", (STATES.indexOf(state) + 1 + (done ? 20 : 0)) * 10000000 + entity);
		t.put("entityId", entity);
		t.put("state", state);
		t.put("theme", theme == null ? "" : theme);
		t.put("name", name == null ? "" : name);
		t.put("time", time == null ? "" : time);
		return t;
	}

	static int id(JSONObject row) {
		return (int) Store.num(row, "id");
	}

	static String name(Store st, Object userId) {
		JSONObject u = st.find("users", userId);
		return u == null ? "" : u.getString("realName");
	}

	static List<JSONObject> newestFirst(List<JSONObject> list) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int byTime = b.getString("time").compareTo(a.getString("time"));
				return byTime != 0 ? byTime : Integer.compare(b.getIntValue("id"), a.getIntValue("id"));
			}
		});
		return list;
	}
}
