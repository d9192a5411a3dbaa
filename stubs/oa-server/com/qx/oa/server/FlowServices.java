// Stand-in OA platform (test only): the approval flow services (requests 20-29, 88, 94-96 and the applyFlow upload).
package com.qx.oa.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/*
 * Seed: flowCategories (enterpriseId, name), flowTemplates (flowCategoryId, name, formId, formName,
 * nodes [{id, order (0 = the applicant's node), name, isAuto, relationField, mayOperationCode "Operation01,...",
 * approverTypeCode, approverId}], fields [FormUsedFieldDigest]), flowOperations (code, name) in seed-flow.json.
 * A node's isAuto says how the approver of the NEXT node is found: 0 picked by hand, otherwise by that next
 * node's approverTypeCode: ApproverType02 the user approverId, ApproverType03 the applicant's leader
 * (users.leaderId); a node a flow comes back to keeps the approver who dealt it before.
 * Tables (see CoreServices' header for the badge conventions):
 *   flows         id, flowTemplateId, createUserId, createTime, flowStatus 0 back to the applicant / 1 in approval /
 *                 2 finished, shouldDealUserId (0 when finished), curNodeId, dealOperationCode and dealTime of the
 *                 last step, formData {fieldName: value}, annexes [{title, path, realFileName, size}]
 *   flowNodes     id, flowId, dealUserId, dealUserName, dealTime, dealContent, flowTemplateNodeId, dealOperationCode
 *   flowNotifies  id, flowId, userId, readFlag
 * Operations: Operation01 agree (or submit again: on to the next node, or finished after the last),
 * Operation02 back to the applicant, Operation03 back to the previous approver, Operation04 reject,
 * Operation07 finish at once.
 */
/** Registers the flow services. */
public final class FlowServices {
	private FlowServices() {
	}

	public static void register(OaServer s) {
		s.service("listFlowCategoryAssign", c -> {
			JSONArray list = new JSONArray();
			for (JSONObject cat : c.store().where("flowCategories", "enterpriseId", c.me().get("enterpriseId"))) {
				JSONObject o = entity(cat.get("id"), cat.getString("name"));
				o.put("obj", templates(c, cat.get("id")));
				list.add(o);
			}
			return c.ok(list);
		});
		s.service("listFlowTemplateAssignByFlowCategoryId", c -> c.ok(templates(c, c.param("param.refId"))));
		s.service("loadApplyFlowContext", FlowServices::applyContext);
		s.service("getNextFlowTemplateNodeFromApply", FlowServices::nextApprover);
		s.service("applyFlow", FlowServices::applyFlow);
		s.service("listMyFlow", c -> c.ok(items(c, mine(c), 0)));
		s.service("searchMyFlow", c -> c.ok(items(c, search(c, mine(c)), 0)));
		s.service("listNotifyFlow", c -> c.ok(items(c, notified(c, false), 3)));
		s.service("searchNotifyFlow", c -> c.ok(items(c, search(c, notified(c, false)), 3)));
		s.service("listApproveFlow", c -> c.ok(items(c, approved(c), 2)));
		s.service("searchApprovedFlow", c -> c.ok(items(c, search(c, approved(c)), 2)));
		s.service("listNeedDealFlow", c -> {
			final int me = c.myId();
			JSONArray list = items(c, MailServices.newestFirst(c.store().filter("flows",
					f -> Store.same(f.get("shouldDealUserId"), me) && Store.num(f, "flowStatus") != 2)), 1);
			list.addAll(items(c, notified(c, true), 3));
			return c.ok(list);
		});
		s.service("getFlowDetail", FlowServices::detail);
		s.service("dealFlow", FlowServices::deal);
	}

	// ---------------------------------------------------------------- templates and applying

	static JSONArray templates(Call c, Object categoryId) {
		JSONArray list = new JSONArray();
		for (JSONObject t : c.store().where("flowTemplates", "flowCategoryId", categoryId)) {
			list.add(entity(t.get("id"), t.getString("name")));
		}
		return list;
	}

	/** Request 20: ApplyFlowContextDigest of template param.refId. */
	static JSONObject applyContext(Call c) {
		JSONObject t = template(c, c.param("param.refId"));
		if (t == null) return c.fail(-1, "流程模板不存在");
		JSONObject apply = nodes(t).get(0);
		JSONObject ctx = new JSONObject(true);
		ctx.put("flowTemplate", entity(t.get("id"), t.getString("name")));
		ctx.put("form", entity(t.get("formId"), t.getString("formName")));
		ctx.put("formUsedFieldList", t.getJSONArray("fields"));
		ctx.put("applyFlowTemplateNode", nodeDigest(apply));
		JSONObject next = after(t, apply);
		JSONObject approver = next == null ? null : approverOf(c, apply, next, c.me());
		if (approver != null && isEmpty(apply.getString("relationField"))) ctx.put("approver", userDigest(c, approver, next));
		return c.ok(ctx);
	}

	/** Request 21: the approver of the node after param.flowTemplateNode.id, from the relation fields sent. */
	static JSONObject nextApprover(Call c) {
		JSONObject t = null, node = null;
		for (JSONObject x : c.store().rows("flowTemplates")) {
			for (JSONObject n : nodes(x)) {
				if (Store.same(n.get("id"), c.param("param.flowTemplateNode.id"))) {
					t = x;
					node = n;
				}
			}
		}
		if (node == null) return c.fail(-1, "流程节点不存在");
		for (String field : split(node.getString("relationField"))) {
			if (isEmpty(c.param(field))) return c.fail(-1, "请先填写" + title(t, field));
		}
		JSONObject next = after(t, node);
		JSONObject u = next == null ? null : approverOf(c, node, next, c.me());
		if (u == null) return c.fail(-1, "未找到审批人");
		return c.ok(userDigest(c, u, next));
	}

	/** applyFlow (the https upload, or request 22): the flow, its form values and files, the notified users. */
	static JSONObject applyFlow(Call c) {
		JSONObject me = c.me();
		JSONObject t = template(c, c.param("param.refId"));
		if (t == null) return c.fail(-1, "流程模板不存在");
		JSONObject approver = c.store().find("users", c.param("param.flow.shouldDealUserId", "0"));
		if (approver == null) return c.fail(-1, "下一步审批人不能为空");
		JSONObject apply = nodes(t).get(0);
		JSONObject next = node(t, c.param("param.flow.nextFlowTemplateNodeId"));
		if (next == null || next == apply) next = after(t, apply);
		JSONObject f = new JSONObject(true);
		f.put("flowTemplateId", t.get("id"));
		f.put("createUserId", me.get("id"));
		f.put("createTime", Store.now());
		JSONObject form = new JSONObject(true);
		JSONArray annexes = new JSONArray();
		StringBuilder names = new StringBuilder();
		for (Call.Upload u : c.files()) {
			String key = c.saveUpload(u, "flow");
			JSONObject a = new JSONObject(true);
			a.put("title", u.fileName.substring(u.fileName.replace('\\', '/').lastIndexOf('/') + 1));
			a.put("path", key.substring(0, key.lastIndexOf('/')));
			a.put("realFileName", key.substring(key.lastIndexOf('/') + 1));
			a.put("size", u.bytes.length);
			annexes.add(a);
			names.append(names.length() == 0 ? "" : "、").append(a.getString("title"));
		}
		for (Object o : t.getJSONArray("fields")) {
			JSONObject field = (JSONObject) o;
			boolean annex = "ControlType09".equals(field.getString("controlTypeCode")) && names.length() > 0;
			form.put(field.getString("fieldName"), annex ? names.toString() : c.param(field.getString("fieldName"), ""));
		}
		f.put("formData", form);
		f.put("annexes", annexes);
		c.store().insert("flows", f);
		move(f, next == null ? 2 : 1, next == null ? apply : next, next == null ? null : approver, "Operation01");
		record(c, f, apply, "Operation01", "提交申请");
		for (JSONObject u : MailServices.users(c, c.param("param.userIds", ""))) {
			JSONObject n = new JSONObject(true);
			n.put("flowId", f.get("id"));
			n.put("userId", u.get("id"));
			n.put("readFlag", 0);
			c.store().insert("flowNotifies", n);
		}
		return c.ok(f.get("id"), "申请成功");
	}

	// ---------------------------------------------------------------- one flow

	/** Request 23: FlowDetailDigest of flow param.refId; opened from the notify list (param.refOrder 2) it is read. */
	static JSONObject detail(Call c) {
		JSONObject f = c.store().find("flows", c.param("param.refId"));
		if (f == null) return c.fail(-1, "流程不存在");
		int me = c.myId();
		List<JSONObject> notes = c.store().filter("flowNotifies", n -> Store.same(n.get("flowId"), f.get("id")) && Store.same(n.get("userId"), me));
		boolean dealt = !c.store().filter("flowNodes", n -> Store.same(n.get("flowId"), f.get("id")) && Store.same(n.get("dealUserId"), me)).isEmpty();
		if (!dealt && notes.isEmpty() && !Store.same(f.get("shouldDealUserId"), me)) return c.fail(-1, "无权查看此流程");
		if (c.intParam("param.refOrder", 0) == 2) {
			for (JSONObject n : notes) n.put("readFlag", 1);
		}
		JSONObject t = template(c, f.get("flowTemplateId"));
		JSONObject cur = node(t, f.get("curNodeId"));
		JSONObject d = new JSONObject(true);
		d.put("flowTemplate", entity(t.get("id"), t.getString("name")));
		d.put("formUsedFieldList", t.getJSONArray("fields"));
		d.put("formData", f.getJSONObject("formData"));
		JSONArray steps = new JSONArray();
		steps.addAll(c.store().where("flowNodes", "flowId", f.get("id")));
		d.put("flowNodeList", steps);
		JSONArray ops = new JSONArray();
		if (Store.same(f.get("shouldDealUserId"), me) && Store.num(f, "flowStatus") != 2) {
			for (String code : split(cur.getString("mayOperationCode"))) {
				JSONObject op = c.store().findBy("flowOperations", "code", code);
				ops.add(Store.pick(op == null ? new JSONObject().fluentPut("code", code).fluentPut("name", code) : op, "code", "name"));
			}
		}
		d.put("operationList", ops);
		d.put("curFlowTemplateNode", nodeDigest(cur));
		JSONObject approver = c.store().find("users", f.get("shouldDealUserId"));
		if (approver != null) d.put("approver", userDigest(c, approver, cur));
		return c.ok(d);
	}

	/** Request 24: the current approver deals the flow with param.flow.dealOperationCode. */
	static JSONObject deal(Call c) {
		JSONObject f = c.store().find("flows", c.param("param.refId"));
		if (f == null) return c.fail(-1, "流程不存在");
		if (Store.num(f, "flowStatus") == 2) return c.fail(-1, "流程已结束");
		if (!Store.same(f.get("shouldDealUserId"), c.myId())) return c.fail(-1, "您不是当前审批人");
		JSONObject t = template(c, f.get("flowTemplateId"));
		JSONObject cur = node(t, f.get("curNodeId"));
		String code = c.param("param.flow.dealOperationCode", "");
		if (!split(cur.getString("mayOperationCode")).contains(code)) return c.fail(-1, "当前节点不允许此操作");
		JSONObject apply = nodes(t).get(0);
		JSONObject applicant = c.store().find("users", f.get("createUserId"));
		if (code.equals("Operation01")) {
			JSONObject next = after(t, cur);
			JSONObject u = c.store().find("users", c.param("param.flow.shouldDealUserId", "0"));
			if (next != null && u == null) u = approverOf(c, cur, next, applicant);
			if (next != null && u == null) return c.fail(-1, "下一步审批人不能为空");
			move(f, next == null ? 2 : 1, next == null ? cur : next, u, code);
		} else if (code.equals("Operation02") || (code.equals("Operation03") && before(t, cur) == apply)) {
			move(f, 0, apply, applicant, code);
		} else if (code.equals("Operation03")) {
			JSONObject prev = before(t, cur);
			move(f, 1, prev, lastDealer(c, f, prev), code);
		} else {
			move(f, 2, cur, null, code);
		}
		record(c, f, cur, code, c.param("param.flowNode.dealContent", ""));
		return c.ok(null, "处理成功");
	}

	static void move(JSONObject f, int status, JSONObject node, JSONObject dealer, String code) {
		f.put("flowStatus", status);
		f.put("curNodeId", node.get("id"));
		f.put("shouldDealUserId", dealer == null ? 0 : dealer.get("id"));
		f.put("dealOperationCode", code);
		f.put("dealTime", Store.now());
	}

	static void record(Call c, JSONObject f, JSONObject node, String code, String content) {
		JSONObject n = new JSONObject(true);
		n.put("flowId", f.get("id"));
		n.put("dealUserId", c.myId());
		n.put("dealUserName", c.me().getString("realName"));
		n.put("dealTime", Store.now());
		n.put("dealContent", content);
		n.put("flowTemplateNodeId", node.get("id"));
		n.put("dealOperationCode", code);
		c.store().insert("flowNodes", n);
	}

	// ---------------------------------------------------------------- lists

	static List<JSONObject> mine(Call c) {
		return MailServices.newestFirst(c.store().where("flows", "createUserId", c.myId()));
	}

	static List<JSONObject> notified(Call c, boolean unreadOnly) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject n : c.store().where("flowNotifies", "userId", c.myId())) {
			JSONObject f = c.store().find("flows", n.get("flowId"));
			if (f != null && !list.contains(f) && (!unreadOnly || Store.num(n, "readFlag") == 0)) list.add(f);
		}
		return MailServices.newestFirst(list);
	}

	/** Flows I dealt as an approver (not at the applicant's node). */
	static List<JSONObject> approved(Call c) {
		Set<JSONObject> set = new LinkedHashSet<JSONObject>();
		for (JSONObject n : c.store().where("flowNodes", "dealUserId", c.myId())) {
			JSONObject f = c.store().find("flows", n.get("flowId"));
			if (f != null && !Store.same(nodes(template(c, f.get("flowTemplateId"))).get(0).get("id"), n.get("flowTemplateNodeId"))) set.add(f);
		}
		return MailServices.newestFirst(new ArrayList<JSONObject>(set));
	}

	static List<JSONObject> search(Call c, List<JSONObject> list) {
		String q = c.param("param.commonStr", "").trim();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : list) {
			String text = template(c, f.get("flowTemplateId")).getString("name") + " " + name(c, f.get("createUserId")) + " "
					+ name(c, f.get("shouldDealUserId")) + " " + f.getJSONObject("formData").values();
			if (text.contains(q)) out.add(f);
		}
		return out;
	}

	/** FlowItemDigest rows; userName is the current approver in my flows (type 0), else the applicant. */
	static JSONArray items(Call c, List<JSONObject> flows, int flowType) {
		JSONArray list = new JSONArray();
		for (JSONObject f : Store.page(flows, c.params())) {
			List<JSONObject> steps = c.store().where("flowNodes", "flowId", f.get("id"));
			JSONObject last = steps.isEmpty() ? null : steps.get(steps.size() - 1);
			JSONObject o = new JSONObject(true);
			o.put("flowId", f.get("id"));
			o.put("flowTemplateName", template(c, f.get("flowTemplateId")).getString("name"));
			o.put("userName", name(c, flowType == 0 ? f.get("shouldDealUserId") : f.get("createUserId")));
			o.put("createTime", f.getString("createTime"));
			o.put("timeInterval", interval(Store.parse(f.getString("dealTime"))));
			o.put("dealUserName", last == null ? "" : last.getString("dealUserName"));
			o.put("flowStatus", Store.num(f, "flowStatus"));
			o.put("dealOperationCode", f.getString("dealOperationCode"));
			o.put("dealTime", f.getString("dealTime"));
			o.put("flowType", flowType);
			list.add(o);
		}
		return list;
	}

	static String interval(Date since) {
		long min = since == null ? 0 : (System.currentTimeMillis() - since.getTime()) / 60000;
		if (min < 1) return "刚刚";
		if (min < 60) return min + "分钟前";
		if (min < 1440) return min / 60 + "小时前";
		return min / 1440 + "天前";
	}

	// ---------------------------------------------------------------- helpers

	/** A template of my enterprise's categories, or null. */
	static JSONObject template(Call c, Object id) {
		JSONObject t = c.store().find("flowTemplates", id);
		JSONObject cat = t == null ? null : c.store().find("flowCategories", t.get("flowCategoryId"));
		return cat != null && Store.same(cat.get("enterpriseId"), c.me().get("enterpriseId")) ? t : null;
	}

	static List<JSONObject> nodes(JSONObject t) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : t.getJSONArray("nodes")) list.add((JSONObject) o);
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Store.num(a, "order"), Store.num(b, "order"));
			}
		});
		return list;
	}

	static JSONObject node(JSONObject t, Object id) {
		for (JSONObject n : nodes(t)) if (Store.same(n.get("id"), id)) return n;
		return null;
	}

	static JSONObject after(JSONObject t, JSONObject n) {
		List<JSONObject> list = nodes(t);
		int i = list.indexOf(n);
		return i + 1 < list.size() ? list.get(i + 1) : null;
	}

	static JSONObject before(JSONObject t, JSONObject n) {
		List<JSONObject> list = nodes(t);
		int i = list.indexOf(n);
		return i > 0 ? list.get(i - 1) : null;
	}

	/** The approver of next as node from decides it (see the header), or null when it is picked by hand. */
	static JSONObject approverOf(Call c, JSONObject from, JSONObject next, JSONObject applicant) {
		if (Store.num(from, "isAuto") == 0) return null;
		if ("ApproverType02".equals(next.getString("approverTypeCode"))) return c.store().find("users", next.get("approverId"));
		if ("ApproverType03".equals(next.getString("approverTypeCode"))) return c.store().find("users", applicant.get("leaderId"));
		return null;
	}

	static JSONObject lastDealer(Call c, JSONObject f, JSONObject node) {
		JSONObject u = null;
		for (JSONObject n : c.store().where("flowNodes", "flowId", f.get("id"))) {
			if (Store.same(n.get("flowTemplateNodeId"), node.get("id"))) u = c.store().find("users", n.get("dealUserId"));
		}
		return u;
	}

	static JSONObject nodeDigest(JSONObject n) {
		return Store.pick(n, "id", "relationField", "isAuto", "mayOperationCode");
	}

	/** UserDigest; order is the flow template node the user deals. */
	static JSONObject userDigest(Call c, JSONObject u, JSONObject node) {
		JSONObject b = CoreServices.userBean(c.store(), u, c.me());
		JSONObject d = Store.pick(b, "id", "realName", "firstDutiesName", "firstPostName", "phone", "headPortrait", "email");
		d.put("firstDepName", b.getString("departmentName"));
		d.put("order", node.get("id"));
		return d;
	}

	static JSONObject entity(Object id, String name) {
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("name", name);
		return o;
	}

	static String name(Call c, Object userId) {
		JSONObject u = c.store().find("users", userId);
		return u == null ? "" : u.getString("realName");
	}

	static String title(JSONObject t, String fieldName) {
		for (Object o : t.getJSONArray("fields")) {
			if (fieldName.equals(((JSONObject) o).getString("fieldName"))) return ((JSONObject) o).getString("title");
		}
		return fieldName;
	}

	static List<String> split(String codes) {
		List<String> list = new ArrayList<String>();
		for (String s : Arrays.asList((codes == null ? "" : codes).split(","))) if (!s.trim().isEmpty()) list.add(s.trim());
		return list;
	}

	static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
