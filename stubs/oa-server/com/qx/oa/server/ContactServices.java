// Stand-in OA platform (test only): the services of contacts, the user/department pickers and permission requests.
package com.qx.oa.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/*
 * Tables (conventions as at the top of CoreServices):
 *
 *   topContacts      userId, contactUserId, createTime: contactUserId is one of userId's 常用联系人 (isMyVip).
 *   permissionFlows  enterpriseId, type (1 = 查看客户信息、客户拜访, the refOrder applyPermissionFlow sends),
 *                    createUserId (applicant), dealUserId (approver: the managerId of the enterprise's top
 *                    department, i.e. admin in the seed), depIds "2,3" (param.str1), resource (those departments'
 *                    names joined by "、"), applyReason (param.str2), status 0 pending / 1 passed / 2 refused,
 *                    dealReason, createTime, dealTime.
 *                    As to-dos: status == 0 is "dealPermission" for dealUserId and "applyPermission" for
 *                    createUserId (entityId = id); a list of other users' customers/visits answers 107002 while
 *                    the user has a pending row and 107001 while the user has no grant.
 *   resOpRelations   a passed request adds (or replaces) the applicant's grant: userId, resourceId 18 (customers),
 *                    operationId 1 (view others' customers and visits), depIds (the departments whose users'
 *                    customers and visits may be viewed), permissionFlowId. (18/6 = manage customers stays as it is.)
 *
 * Departments are read as a tree by parentId; "level" in answers is the depth below the department a tree
 * starts from (0 for it), as the pickers build their tree from it; lists are in pre-order by "order".
 */
/** Registers contacts (40, 7, 8, 85, 86, 87, 92), pickers (39, 110) and permissions (115, 116, 117). */
public final class ContactServices {
	static final int RES_CUSTOMER = 18;
	static final int OP_VIEW = 1;

	private ContactServices() {
	}

	public static void register(OaServer s) {
		s.service("getTopLayerDepartment", c -> {
			JSONArray list = new JSONArray();
			for (JSONObject d : children(c.store(), c.me(), 0)) list.add(depDigest(d, 0, null));
			return c.ok(list);
		});
		s.service("getNextLayerDepartmentUsers", c -> {
			JSONObject dep = myDepartment(c, c.param("param.refId"));
			if (dep == null) return c.fail(-1, "部门不存在");
			JSONArray deps = new JSONArray();
			for (JSONObject d : children(c.store(), c.me(), dep.get("id"))) deps.add(depDigest(d, 0, null));
			JSONObject m = new JSONObject(true);
			m.put("depList", deps);
			m.put("userList", users(c.store(), dep.get("id")));
			return c.ok(m);
		});
		s.service("getUserById", c -> {
			JSONObject u = myUser(c, c.param("param.refId"));
			if (u == null) return c.fail(107001, "该用户不存在");
			return c.ok(CoreServices.userBean(c.store(), u, c.me()));
		});
		s.service("listTopContacts", c -> {
			JSONArray list = new JSONArray();
			for (JSONObject r : c.store().where("topContacts", "userId", c.myId())) {
				JSONObject u = c.store().find("users", r.get("contactUserId"));
				if (u != null) list.add(userDigest(c.store(), u));
			}
			return c.ok(list);
		});
		s.service("addTopContacts", c -> {
			JSONObject u = myUser(c, c.param("param.refId"));
			if (u == null) return c.fail(107001, "该用户不存在");
			if (topContact(c, u.get("id")) == null) {
				JSONObject r = new JSONObject(true);
				r.put("userId", c.myId());
				r.put("contactUserId", u.get("id"));
				r.put("createTime", Store.now());
				c.store().insert("topContacts", r);
			}
			return c.ok(null, "已添加");
		});
		s.service("delTopContacts", c -> {
			JSONObject r = topContact(c, c.param("param.refId"));
			if (r == null) return c.fail(-1, "不是常用联系人");
			c.store().delete("topContacts", r.get("id"));
			return c.ok(null, "已取消");
		});
		s.service("searchUser", c -> {
			String key = c.param("param.commonStr", "").trim();
			List<JSONObject> found = c.store().filter("users", u -> Store.same(u.get("enterpriseId"), c.me().get("enterpriseId"))
					&& (contains(u, "realName", key) || contains(u, "loginName", key) || contains(u, "phone", key)));
			JSONArray list = new JSONArray();
			for (JSONObject u : Store.page(found, c.params())) list.add(userDigest(c.store(), u));
			return c.ok(list);
		});
		s.service("listDepartment", c -> {
			JSONObject top = myDepartment(c, c.param("param.refId"));
			JSONArray list = new JSONArray();
			for (JSONObject d : tops(c, top)) tree(c.store(), c.me(), d, 0, true, list);
			return c.ok(list);
		});
		s.service("listDepartmentOnly", c -> {
			JSONArray list = new JSONArray();
			for (JSONObject d : tops(c, null)) tree(c.store(), c.me(), d, 0, false, list);
			return c.ok(list);
		});
		s.service("applyPermissionFlow", ContactServices::applyPermissionFlow);
		s.service("getPermissionFlow", c -> {
			JSONObject f = c.store().find("permissionFlows", Store.toInt(c.param("param.refId"), 0));
			if (f == null) return c.fail(-1, "权限申请不存在");
			if (!Store.same(f.get("createUserId"), c.myId()) && !Store.same(f.get("dealUserId"), c.myId())) return c.fail(-1, "无权查看该申请");
			JSONObject d = Store.pick(f, "id", "type", "resource", "applyReason", "status", "dealReason", "createTime", "dealTime");
			d.put("createUserName", realName(c.store(), f.get("createUserId")));
			d.put("dealUserName", realName(c.store(), f.get("dealUserId")));
			return c.ok(d);
		});
		s.service("dealPermissionFlow", ContactServices::dealPermissionFlow);
	}

	/** 115: a pending request of the logged-in user for the departments in str1, to the enterprise's approver. */
	static JSONObject applyPermissionFlow(Call c) {
		JSONObject me = c.me();
		int type = c.intParam("param.refOrder", 1);
		String reason = c.param("param.str2", "").trim();
		List<String> names = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		for (String id : c.param("param.str1", "").split(",")) {
			JSONObject d = myDepartment(c, id);
			if (d == null) continue;
			ids.add(String.valueOf(d.get("id")));
			names.add(d.getString("name"));
		}
		if (ids.isEmpty()) return c.fail(-1, "请选择查看范围");
		if (reason.isEmpty()) return c.fail(-1, "请输入申请理由");
		if (!c.store().filter("permissionFlows", f -> Store.same(f.get("createUserId"), me.get("id")) && Store.num(f, "type") == type
				&& Store.num(f, "status") == 0).isEmpty()) {
			return c.fail(107002, "权限申请中");
		}
		JSONObject root = children(c.store(), me, 0).isEmpty() ? null : children(c.store(), me, 0).get(0);
		JSONObject f = new JSONObject(true);
		f.put("enterpriseId", me.get("enterpriseId"));
		f.put("type", type);
		f.put("createUserId", me.get("id"));
		f.put("dealUserId", root == null ? me.get("id") : root.get("managerId"));
		f.put("depIds", String.join(",", ids));
		f.put("resource", String.join("、", names));
		f.put("applyReason", reason);
		f.put("status", 0);
		f.put("dealReason", "");
		f.put("createTime", Store.now());
		c.store().insert("permissionFlows", f);
		return c.ok(f.get("id"), "申请已提交");
	}

	/** 117: the approver passes (refOrder 1) or refuses (0) a pending request; a pass grants the applicant. */
	static JSONObject dealPermissionFlow(Call c) {
		JSONObject f = c.store().find("permissionFlows", Store.toInt(c.param("param.refId"), 0));
		if (f == null) return c.fail(-1, "权限申请不存在");
		if (!Store.same(f.get("dealUserId"), c.myId())) return c.fail(-1, "您不是该申请的审批人");
		if (Store.num(f, "status") != 0) return c.fail(-1, "该申请已处理");
		boolean pass = c.intParam("param.refOrder", 0) == 1;
		f.put("status", pass ? 1 : 2);
		f.put("dealReason", c.param("param.commonStr", ""));
		f.put("dealTime", Store.now());
		if (pass) {
			for (JSONObject r : c.store().filter("resOpRelations", r -> Store.same(r.get("userId"), f.get("createUserId"))
					&& Store.num(r, "resourceId") == RES_CUSTOMER && Store.num(r, "operationId") == OP_VIEW)) {
				c.store().delete("resOpRelations", r.get("id"));
			}
			JSONObject g = new JSONObject(true);
			g.put("userId", f.get("createUserId"));
			g.put("resourceId", RES_CUSTOMER);
			g.put("operationId", OP_VIEW);
			g.put("depIds", f.get("depIds"));
			g.put("permissionFlowId", f.get("id"));
			c.store().insert("resOpRelations", g);
		}
		return c.ok(null, pass ? "已通过" : "已拒绝");
	}

	// ---------------------------------------------------------------- shapes and lookups

	/** UserDigest: {id, realName, firstDepName, firstDutiesName, firstPostName, phone, headPortrait, email}. */
	public static JSONObject userDigest(Store st, JSONObject u) {
		JSONObject d = new JSONObject(true);
		d.put("id", u.get("id"));
		JSONObject dep = st.find("departments", u.get("departmentId"));
		d.put("firstDepName", dep == null ? "" : dep.getString("name"));
		for (String f : new String[] {"realName", "firstDutiesName", "firstPostName", "phone", "headPortrait", "email"}) {
			d.put(f, u.getString(f) == null ? "" : u.getString(f));
		}
		return d;
	}

	/** DepartmentDigest: {id, name, level, obj = its users as UserDigests, or absent}. */
	static JSONObject depDigest(JSONObject d, int level, JSONArray users) {
		JSONObject o = new JSONObject(true);
		o.put("id", d.get("id"));
		o.put("name", d.getString("name"));
		o.put("level", level);
		if (users != null) o.put("obj", users);
		return o;
	}

	static JSONArray users(Store st, Object depId) {
		JSONArray list = new JSONArray();
		for (JSONObject u : st.where("users", "departmentId", depId)) list.add(userDigest(st, u));
		return list;
	}

	/** Appends d and its subtree in pre-order, d at the given level. */
	static void tree(Store st, JSONObject me, JSONObject d, int level, boolean withUsers, JSONArray out) {
		out.add(depDigest(d, level, withUsers ? users(st, d.get("id")) : null));
		for (JSONObject child : children(st, me, d.get("id"))) tree(st, me, child, level + 1, withUsers, out);
	}

	/** The department a tree starts from, or the enterprise's top departments. */
	static List<JSONObject> tops(Call c, JSONObject top) {
		return top != null ? Collections.singletonList(top) : children(c.store(), c.me(), 0);
	}

	/** The departments of me's enterprise under parentId (0 = the top), by order. */
	static List<JSONObject> children(Store st, JSONObject me, Object parentId) {
		List<JSONObject> list = st.filter("departments",
				d -> Store.same(d.get("enterpriseId"), me.get("enterpriseId")) && Store.same(d.get("parentId"), parentId));
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Store.num(a, "order"), Store.num(b, "order"));
			}
		});
		return list;
	}

	static JSONObject myDepartment(Call c, String id) {
		JSONObject d = c.store().find("departments", Store.toInt(id, 0));
		return d != null && Store.same(d.get("enterpriseId"), c.me().get("enterpriseId")) ? d : null;
	}

	static JSONObject myUser(Call c, String id) {
		JSONObject u = c.store().find("users", Store.toInt(id, 0));
		return u != null && Store.same(u.get("enterpriseId"), c.me().get("enterpriseId")) ? u : null;
	}

	static JSONObject topContact(Call c, Object contactUserId) {
		List<JSONObject> rows = c.store().filter("topContacts",
				r -> Store.same(r.get("userId"), c.myId()) && Store.same(r.get("contactUserId"), contactUserId));
		return rows.isEmpty() ? null : rows.get(0);
	}

	static String realName(Store st, Object userId) {
		JSONObject u = st.find("users", userId);
		return u == null ? "" : u.getString("realName");
	}

	static boolean contains(JSONObject u, String field, String key) {
		String v = u.getString(field);
		return !key.isEmpty() && v != null && v.contains(key);
	}
}
