// Stand-in OA platform (test only): the customer services (customers, their types, contacts, follow users and follow-up logs).
package com.qx.oa.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/*
 * Tables (conventions as at the top of CoreServices; customerTypes of seed.json: enterpriseId, name):
 *   customers            enterpriseId, name, type (customerTypes id, 0 none), address, longitude, latitude (text, "" none),
 *                        geoCoder, createUserId, createTime
 *   customerContacts     customerId, name, mobile, tel, duties, email
 *   customerFollowUsers  customerId, userId            ("my customers" are those I follow; the creator follows at first)
 *   customerCommLogs     customerId, type 1 conversation / 2 visit, entityId (the visit of type 2), log, picUrlList
 *                        (upload/customer/<file> keys), createUserId, createTime
 * Other people's customers and visits need the grant to view them (see ContactServices: resOpRelations 18 / 1 with the
 * departments whose users' customers and visits it covers); without one 109, 122 and 123 answer 107001, or 107002
 * while the user's request for it is pending.
 */
/** Registers requests 99-109, 118, 124, 131 and the uploads addCustomerCommLog / updateCustomerCommLog. */
public final class CustomerServices {
	private CustomerServices() {
	}

	public static void register(OaServer s) {
		s.service("listMyCustomer", CustomerServices::listMyCustomer);
		s.service("searchCustomer", c -> {
			String text = c.param("param.commonStr", "").trim();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : myCustomers(c)) {
				if (r.getString("name").contains(text)) list.add(digest(c.store(), r));
			}
			return c.ok(Store.page(list, c.params()));
		});
		s.service("listOtherCustomer", c -> {
			JSONObject refused = refuseOthers(c);
			if (refused != null) return refused;
			JSONArray list = new JSONArray();
			for (JSONObject r : newestFirst(c.store().where("customers", "enterpriseId", c.me().get("enterpriseId")))) {
				if (!follows(c.store(), r.get("id"), c.myId()) && mayView(c, r)) list.add(digest(c.store(), r));
			}
			return c.ok(list);
		});
		s.service("addCustomer", CustomerServices::addCustomer);
		s.service("updateCustomer", CustomerServices::updateCustomer);
		s.service("getCustomer", c -> {
			JSONObject r = c.store().find("customers", c.intParam("param.refId", 0));
			if (r == null) return c.fail(-1, "客户不存在");
			if (!mayView(c, r)) return c.fail(107001, "您没有查看该客户的权限");
			return c.ok(detail(c.store(), r));
		});
		s.service("delCustomer", c -> {
			JSONObject r = c.store().find("customers", c.intParam("param.refId", 0));
			if (r == null) return c.fail(-1, "客户不存在");
			if (!follows(c.store(), r.get("id"), c.myId())) return c.fail(-1, "只有跟进人可以删除客户");
			for (String t : new String[] {"customerContacts", "customerFollowUsers", "customerCommLogs"}) {
				for (JSONObject x : c.store().where(t, "customerId", r.get("id"))) c.store().delete(t, x.get("id"));
			}
			for (JSONObject v : c.store().where("customerVisits", "customerId", r.get("id"))) VisitServices.delete(c.store(), v);
			c.store().delete("customers", r.get("id"));
			return c.ok(null, "删除成功");
		});
		s.service("changeCustomerType", c -> {
			JSONObject r = myCustomer(c);
			if (r == null) return c.fail(-1, "您不是该客户的跟进人");
			int type = c.intParam("param.refOrder", 0);
			if (type != 0 && c.store().find("customerTypes", type) == null) return c.fail(-1, "客户类型不存在");
			r.put("type", type);
			return c.ok(null, "修改成功");
		});
		s.service("changeCustomerFollowUser", c -> {
			JSONObject r = myCustomer(c);
			if (r == null) return c.fail(-1, "您不是该客户的跟进人");
			List<Integer> ids = ids(c.param("param.commonStr", ""));
			if (ids.isEmpty()) return c.fail(-1, "请选择客户跟进人");
			setFollowers(c.store(), r.get("id"), ids);
			return c.ok(null, "修改成功");
		});
		s.service("listCustomerType", c -> {
			JSONArray list = new JSONArray();
			for (JSONObject t : c.store().where("customerTypes", "enterpriseId", c.me().get("enterpriseId"))) {
				list.add(Store.pick(t, "id", "name"));
			}
			return c.ok(list);
		});
		s.service("updateCustomerType", CustomerServices::updateCustomerType);
		s.service("getCustomerCommLogPage", c -> {
			JSONObject r = c.store().find("customers", c.intParam("param.refId", 0));
			if (r == null) return c.fail(-1, "客户不存在");
			if (!mayView(c, r)) return c.fail(107001, "您没有查看该客户的权限");
			List<JSONObject> logs = newestFirst(c.store().where("customerCommLogs", "customerId", r.get("id")));
			JSONArray list = new JSONArray();
			for (JSONObject l : Store.page(logs, c.params())) list.add(logDigest(c.store(), l));
			JSONObject page = new JSONObject(true);
			page.put("total", logs.size());
			page.put("logList", list);
			return c.ok(page);
		});
		s.service("addCustomerCommLog", CustomerServices::addCustomerCommLog);
		s.service("updateCustomerCommLog", CustomerServices::updateCustomerCommLog);
		s.service("delCustomerCommLog", c -> {
			JSONObject l = c.store().find("customerCommLogs", c.intParam("param.refId", 0));
			if (l == null) return c.fail(-1, "跟进记录不存在");
			if (!Store.same(l.get("createUserId"), c.myId())) return c.fail(-1, "只能删除自己的跟进记录");
			c.store().delete("customerCommLogs", l.get("id"));
			return c.ok(null, "删除成功");
		});
	}

	/** 101: CustomerVisitMerge {customerList, badge {reply_customer_visit, customer_visit_draft}}; desc is the ts the reply list starts from. */
	static JSONObject listMyCustomer(Call c) {
		JSONArray list = new JSONArray();
		for (JSONObject r : myCustomers(c)) list.add(digest(c.store(), r));
		JSONObject badge = CoreServices.officePageBadge(c.store(), c.me()).getJSONObject("badgeMap");
		JSONObject merge = new JSONObject(true);
		merge.put("customerList", list);
		merge.put("badge", Store.pick(badge, "reply_customer_visit", "customer_visit_draft"));
		return c.ok(merge, VisitServices.ts());
	}

	/** 99: the new customer's id. */
	static JSONObject addCustomer(Call c) throws Exception {
		String name = c.param("param.customer.name", "").trim();
		if (name.isEmpty()) return c.fail(-1, "请输入客户名称");
		JSONObject me = c.me();
		JSONObject r = new JSONObject(true);
		r.put("enterpriseId", me.get("enterpriseId"));
		r.put("name", name);
		r.put("type", c.intParam("param.customer.type", 0));
		fill(c, r);
		r.put("createUserId", me.get("id"));
		r.put("createTime", Store.now());
		c.store().insert("customers", r);
		saveContacts(c.store(), r.get("id"), c.param("param.str1", ""));
		List<Integer> ids = ids(c.param("param.str2", ""));
		if (!ids.contains(c.myId())) ids.add(0, c.myId());
		setFollowers(c.store(), r.get("id"), ids);
		return c.ok(r.get("id"), "添加成功");
	}

	/** 107: name, address, place and contacts (type and follow users have their own requests). */
	static JSONObject updateCustomer(Call c) throws Exception {
		JSONObject r = c.store().find("customers", c.intParam("param.customer.id", 0));
		if (r == null) return c.fail(-1, "客户不存在");
		if (!follows(c.store(), r.get("id"), c.myId())) return c.fail(-1, "您不是该客户的跟进人");
		String name = c.param("param.customer.name", "").trim();
		if (name.isEmpty()) return c.fail(-1, "请输入客户名称");
		r.put("name", name);
		fill(c, r);
		saveContacts(c.store(), r.get("id"), c.param("param.str1", ""));
		return c.ok(null, "修改成功");
	}

	private static void fill(Call c, JSONObject r) {
		r.put("address", c.param("param.customer.address", ""));
		r.put("longitude", c.param("param.customer.longitude", ""));
		r.put("latitude", c.param("param.customer.latitude", ""));
		r.put("geoCoder", c.param("param.customer.geoCoder", ""));
	}

	/** Makes the customer's contacts those of the JSON array (id 0 = new; ids not listed are removed). */
	private static void saveContacts(Store st, Object customerId, String json) {
		JSONArray given = json.trim().isEmpty() ? new JSONArray() : JSON.parseArray(json);
		List<Object> kept = new ArrayList<Object>();
		for (Object o : given) {
			JSONObject g = (JSONObject) o;
			JSONObject row = st.find("customerContacts", g.get("id"));
			if (row == null || !Store.same(row.get("customerId"), customerId)) {
				row = st.insert("customerContacts", new JSONObject(true));
				row.put("customerId", customerId);
			}
			for (String f : new String[] {"name", "mobile", "tel", "duties", "email"}) {
				row.put(f, g.getString(f) == null ? "" : g.getString(f));
			}
			kept.add(row.get("id"));
		}
		for (JSONObject x : st.where("customerContacts", "customerId", customerId)) {
			if (!kept.contains(x.get("id"))) st.delete("customerContacts", x.get("id"));
		}
	}

	private static void setFollowers(Store st, Object customerId, List<Integer> ids) {
		for (JSONObject x : st.where("customerFollowUsers", "customerId", customerId)) st.delete("customerFollowUsers", x.get("id"));
		for (Integer id : ids) {
			if (st.find("users", id) == null) continue;
			JSONObject f = new JSONObject(true);
			f.put("customerId", customerId);
			f.put("userId", id);
			st.insert("customerFollowUsers", f);
		}
	}

	/** 118: the enterprise's types become those of the JSON array [{id, name}] (id 0 = new); customers of a removed type get none. */
	static JSONObject updateCustomerType(Call c) {
		JSONObject me = c.me();
		if (c.store().filter("resOpRelations", r -> Store.same(r.get("userId"), me.get("id"))
				&& Store.num(r, "resourceId") == 18 && Store.num(r, "operationId") == 6).isEmpty()) {
			return c.fail(-1, "您没有管理客户的权限");
		}
		String json = c.param("param.commonStr", "").trim();
		JSONArray given = json.isEmpty() ? new JSONArray() : JSON.parseArray(json);
		List<Object> kept = new ArrayList<Object>();
		for (Object o : given) {
			JSONObject g = (JSONObject) o;
			JSONObject t = c.store().find("customerTypes", g.get("id"));
			if (t == null || !Store.same(t.get("enterpriseId"), me.get("enterpriseId"))) {
				t = new JSONObject(true);
				t.put("enterpriseId", me.get("enterpriseId"));
				c.store().insert("customerTypes", t);
			}
			t.put("name", g.getString("name"));
			kept.add(t.get("id"));
		}
		for (JSONObject t : c.store().where("customerTypes", "enterpriseId", me.get("enterpriseId"))) {
			if (kept.contains(t.get("id"))) continue;
			c.store().delete("customerTypes", t.get("id"));
			for (JSONObject r : c.store().where("customers", "type", t.get("id"))) r.put("type", 0);
		}
		return c.ok(null, "保存成功");
	}

	/** Upload addCustomerCommLog {param.refId customer, param.commonStr} + pictures: the new log's id. */
	static JSONObject addCustomerCommLog(Call c) {
		JSONObject r = c.store().find("customers", c.intParam("param.refId", 0));
		if (r == null) return c.fail(-1, "客户不存在");
		String text = c.param("param.commonStr", "").trim();
		if (text.isEmpty()) return c.fail(-1, "请输入沟通记录");
		JSONObject l = new JSONObject(true);
		l.put("customerId", r.get("id"));
		l.put("type", 1);
		l.put("entityId", 0);
		l.put("log", text);
		l.put("picUrlList", new JSONArray(new ArrayList<Object>(c.saveUploads("customer"))));
		l.put("createUserId", c.myId());
		l.put("createTime", Store.now());
		c.store().insert("customerCommLogs", l);
		return c.ok(l.get("id"), "添加成功");
	}

	/** Upload updateCustomerCommLog {param.refId log, param.commonStr, param.str1 removed picture file names} + new pictures. */
	static JSONObject updateCustomerCommLog(Call c) {
		JSONObject l = c.store().find("customerCommLogs", c.intParam("param.refId", 0));
		if (l == null) return c.fail(-1, "跟进记录不存在");
		if (!Store.same(l.get("createUserId"), c.myId())) return c.fail(-1, "只能修改自己的跟进记录");
		String text = c.param("param.commonStr", "").trim();
		if (text.isEmpty()) return c.fail(-1, "请输入沟通记录");
		l.put("log", text);
		l.put("picUrlList", pictures(c, l.getJSONArray("picUrlList"), "customer"));
		return c.ok(l.get("id"), "修改成功");
	}

	/** The pictures less those named (by file name) in param.str1, plus the uploaded ones saved under the folder. */
	static JSONArray pictures(Call c, JSONArray old, String folder) {
		List<String> removed = new ArrayList<String>();
		for (String n : c.param("param.str1", "").split(",")) removed.add(n.trim());
		JSONArray pics = new JSONArray();
		for (Object p : old == null ? new JSONArray() : old) {
			String key = String.valueOf(p);
			if (!removed.contains(key.substring(key.lastIndexOf('/') + 1))) pics.add(key);
		}
		pics.addAll(c.saveUploads(folder));
		return pics;
	}

	// ---------------------------------------------------------------- shapes and rules the visit services share

	/** CustomerDigest {id, name, type, longitude, latitude, followUserNames}. */
	static JSONObject digest(Store st, JSONObject r) {
		JSONObject d = Store.pick(r, "id", "name", "type", "longitude", "latitude");
		StringBuilder names = new StringBuilder();
		for (JSONObject f : st.where("customerFollowUsers", "customerId", r.get("id"))) {
			JSONObject u = st.find("users", f.get("userId"));
			if (u == null) continue;
			if (names.length() > 0) names.append(',');
			names.append(u.getString("realName"));
		}
		d.put("followUserNames", names.toString());
		return d;
	}

	/** CustomerDetail {id, name, type, typeName, address, geoCoder, longitude, latitude, contactList, followUserList}. */
	static JSONObject detail(Store st, JSONObject r) {
		JSONObject d = Store.pick(r, "id", "name", "type");
		JSONObject t = st.find("customerTypes", r.get("type"));
		d.put("typeName", t == null ? "" : t.getString("name"));
		for (String f : new String[] {"address", "geoCoder", "longitude", "latitude"}) d.put(f, r.getString(f) == null ? "" : r.getString(f));
		JSONArray contacts = new JSONArray();
		for (JSONObject x : st.where("customerContacts", "customerId", r.get("id"))) {
			contacts.add(Store.pick(x, "id", "name", "mobile", "tel", "duties", "email"));
		}
		d.put("contactList", contacts);
		JSONArray followers = new JSONArray();
		for (JSONObject f : st.where("customerFollowUsers", "customerId", r.get("id"))) {
			JSONObject u = st.find("users", f.get("userId"));
			if (u == null) continue;
			JSONObject m = new JSONObject(true);
			m.put("userId", u.get("id"));
			m.put("userName", u.getString("realName"));
			m.put("headPortrait", u.getString("headPortrait") == null ? "" : u.getString("headPortrait"));
			followers.add(m);
		}
		d.put("followUserList", followers);
		return d;
	}

	/** CustomerCommLogDigest {id, type, entityId, log, picUrlList, createUserId, createUserName, headPortrait, createTime}. */
	static JSONObject logDigest(Store st, JSONObject l) {
		JSONObject d = Store.pick(l, "id", "type", "entityId", "log", "picUrlList", "createUserId", "createTime");
		JSONObject u = st.find("users", l.get("createUserId"));
		d.put("createUserName", u == null ? "" : u.getString("realName"));
		d.put("headPortrait", u == null || u.getString("headPortrait") == null ? "" : u.getString("headPortrait"));
		return d;
	}

	static boolean follows(Store st, Object customerId, Object userId) {
		return !st.filter("customerFollowUsers", f -> Store.same(f.get("customerId"), customerId) && Store.same(f.get("userId"), userId)).isEmpty();
	}

	/** A follower sees the customer; anyone else needs a grant to view other people's customers that covers a follower. */
	static boolean mayView(Call c, JSONObject customer) {
		if (follows(c.store(), customer.get("id"), c.myId())) return true;
		JSONObject grant = grant(c.store(), c.me());
		if (grant == null) return false;
		for (JSONObject f : c.store().where("customerFollowUsers", "customerId", customer.get("id"))) {
			if (covers(c.store(), grant, f.get("userId"))) return true;
		}
		return false;
	}

	/**
	 * The user's grant to view other people's customers and visits (查看客户信息、客户拜访): the resOpRelations row
	 * 18 / 1 that a passed permission request (ContactServices) adds, or null.
	 */
	static JSONObject grant(Store st, JSONObject u) {
		for (JSONObject r : st.where("resOpRelations", "userId", u.get("id"))) {
			if (Store.num(r, "resourceId") == ContactServices.RES_CUSTOMER && Store.num(r, "operationId") == ContactServices.OP_VIEW) return r;
		}
		return null;
	}

	/** Whether the grant covers the user: the user's department, or one above it, is among the grant's depIds. */
	static boolean covers(Store st, JSONObject grant, Object userId) {
		List<String> deps = Arrays.asList(String.valueOf(grant.get("depIds")).split(","));
		JSONObject u = st.find("users", userId);
		for (JSONObject d = u == null ? null : st.find("departments", u.get("departmentId")); d != null; d = st.find("departments", d.get("parentId"))) {
			if (deps.contains(String.valueOf(d.get("id")))) return true;
		}
		return false;
	}

	/** Without a grant: 107002 while the user's permission request (type 1) is pending, else 107001; null with one. */
	static JSONObject refuseOthers(Call c) {
		if (grant(c.store(), c.me()) != null) return null;
		final Object me = c.me().get("id");
		if (!c.store().filter("permissionFlows", f -> Store.same(f.get("createUserId"), me) && Store.num(f, "type") == 1
				&& Store.num(f, "status") == 0).isEmpty()) {
			return c.fail(107002, "权限申请正在审批中");
		}
		return c.fail(107001, "您没有查看他人客户及拜访记录的权限");
	}

	/** The customer of param.refId when I follow it, else null. */
	private static JSONObject myCustomer(Call c) {
		JSONObject r = c.store().find("customers", c.intParam("param.refId", 0));
		return r != null && follows(c.store(), r.get("id"), c.myId()) ? r : null;
	}

	private static List<JSONObject> myCustomers(Call c) {
		final int me = c.myId();
		return newestFirst(c.store().filter("customers", r -> follows(c.store(), r.get("id"), me)));
	}

	static List<JSONObject> newestFirst(List<JSONObject> rows) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Store.num(b, "id"), Store.num(a, "id"));
			}
		});
		return rows;
	}

	/** "3,5" → [3, 5] (blanks and repeats skipped). */
	static List<Integer> ids(String s) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String p : s.split(",")) {
			int id = Store.toInt(p, 0);
			if (id > 0 && !ids.contains(id)) ids.add(id);
		}
		return ids;
	}
}
