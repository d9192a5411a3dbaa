// Stand-in OA platform (test only): the goal services (requests 61-77 and 93 of the app's goal screens).
package com.qx.oa.server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Goals live in the table "goals" (see CoreServices' header): id, parentId (0 for a main goal), name, memo,
 * startTime, endTime, createUserId, actionUserId (a main goal's executor is its creator), kpiWeight,
 * proportion, reportFreq (seconds), progress (percent), status (0 已暂停, 1 待上报, 2 待审批, 3 执行中, 4 待认可,
 * 5 已完成), detail (the executor's plan explanation), createTime. Progress reports are rows of
 * "goalActionLogs": goalId, progress, memo, createTime, createUserId, dealStatus (0 waiting, 1 confirmed,
 * 2 refused).
 * <p>
 * A sub-goal's life: created 待上报 for its executor; the executor writes a plan (updateGoalReport) and
 * reports it (reportGoal: 待审批); the goal's creator approves (执行中) or refuses (待上报) it
 * (dealGoalReport); the executor reports progress (addGoalActionLog: 待认可); the creator confirms it
 * (dealGoalActionLog: the goal takes the report's progress, 已完成 at 100 %, else 执行中) or refuses it
 * (执行中). A goal with sub-goals shows their progress weighted by kpiWeight.
 */
public final class GoalServices {
	private GoalServices() {
	}

	public static void register(OaServer s) {
		s.service("listMyGoal", c -> c.ok(digests(c, Store.page(c.store().filter("goals",
				r -> Store.num(r, "parentId") == 0 && Store.same(r.get("createUserId"), c.myId())), c.params()))));
		s.service("listJoinGoal", c -> c.ok(digests(c, Store.page(joined(c, ""), c.params()))));
		s.service("searchJoinGoal", c -> c.ok(digests(c, Store.page(joined(c, c.param("param.commonStr", "").trim()), c.params()))));
		s.service("listPendingGoal", c -> c.ok(digests(c, c.store().filter("goals", r -> Store.same(r.get("createUserId"), c.myId())
				&& (Store.num(r, "status") == 2 || Store.num(r, "status") == 4)))));
		s.service("addMainGoal", GoalServices::addMainGoal);
		s.service("updateMainGoal", c -> update(c, false));
		s.service("updateSubGoal", c -> update(c, true));
		s.service("addSubGoal", GoalServices::addSubGoal);
		s.service("delGoal", GoalServices::delGoal);
		s.service("getGoal", GoalServices::getGoal);
		s.service("updateGoalReport", c -> {
			JSONObject g = goal(c);
			if (g == null) return missing();
			if (!Store.same(g.get("actionUserId"), c.myId())) return c.fail(-1, "只有执行人可以填写计划说明");
			g.put("detail", c.param("param.commonStr", ""));
			return c.ok(null);
		});
		s.service("reportGoal", c -> {
			JSONObject g = goal(c);
			if (g == null) return missing();
			if (!Store.same(g.get("actionUserId"), c.myId())) return c.fail(-1, "只有执行人可以上报目标");
			if (Store.num(g, "status") != 1) return c.fail(-1, "目标不是待上报状态");
			if (g.getString("detail") == null || g.getString("detail").trim().isEmpty()) return c.fail(-1, "请先填写计划说明");
			g.put("status", 2);
			return c.ok(null);
		});
		s.service("dealGoalReport", c -> {
			JSONObject g = goal(c);
			if (g == null) return missing();
			if (!Store.same(g.get("createUserId"), c.myId())) return c.fail(-1, "只有目标创建人可以审批");
			if (Store.num(g, "status") != 2) return c.fail(-1, "目标不是待审批状态");
			g.put("status", "1".equals(c.param("param.refOrder")) ? 3 : 1);
			return c.ok(null);
		});
		s.service("addGoalActionLog", GoalServices::addGoalActionLog);
		s.service("dealGoalActionLog", GoalServices::dealGoalActionLog);
		s.service("pauseGoal", c -> setStatus(c, 0));
		s.service("restartGoal", c -> setStatus(c, 3));
		s.service("listUpperGoal", c -> {
			JSONObject g = goal(c);
			if (g == null) return missing();
			List<JSONObject> chain = new ArrayList<JSONObject>();
			for (JSONObject p = parent(c, g); p != null; p = parent(c, p)) chain.add(0, p);
			return c.ok(digests(c, chain));
		});
	}

	// ---------------------------------------------------------------- services

	static JSONObject addMainGoal(Call c) {
		String name = c.param("param.goal.name", "").trim();
		if (name.isEmpty()) return c.fail(-1, "请填写目标主题");
		JSONObject g = fromParams(c, new JSONObject(true));
		g.put("parentId", 0);
		g.put("createUserId", c.myId());
		g.put("actionUserId", c.myId());
		g.put("kpiWeight", 0);
		g.put("proportion", 0);
		g.put("reportFreq", 0);
		g.put("progress", 0);
		g.put("status", 3);
		g.put("detail", "");
		g.put("createTime", Store.now());
		return c.ok(c.store().insert("goals", g).getIntValue("id"));
	}

	/** One sub-goal per executor in param.commonStr ("[3,5]"); answers the new ids. */
	static JSONObject addSubGoal(Call c) {
		JSONObject parent = c.store().find("goals", c.param("param.goal.parentId"));
		if (parent == null) return c.fail(-1, "目标不存在");
		if (!Store.same(parent.get("createUserId"), c.myId()) && !Store.same(parent.get("actionUserId"), c.myId())) {
			return c.fail(-1, "无权拆分该目标");
		}
		String ids = c.param("param.commonStr", "").replace("[", "").replace("]", "");
		JSONArray newIds = new JSONArray();
		for (String id : ids.split(",")) {
			JSONObject u = c.store().find("users", id.trim());
			if (u == null) continue;
			JSONObject g = fromParams(c, new JSONObject(true));
			g.put("parentId", parent.get("id"));
			g.put("createUserId", c.myId());
			g.put("actionUserId", u.get("id"));
			g.put("kpiWeight", c.intParam("param.goal.kpiWeight", 0));
			g.put("proportion", c.intParam("param.goal.proportion", 0));
			g.put("reportFreq", c.intParam("param.goal.reportFreq", 0));
			g.put("progress", 0);
			g.put("status", 1);
			g.put("detail", "");
			g.put("createTime", Store.now());
			newIds.add(c.store().insert("goals", g).getIntValue("id"));
		}
		if (newIds.isEmpty()) return c.fail(-1, "请选择执行人");
		return c.ok(newIds);
	}

	static JSONObject update(Call c, boolean sub) {
		JSONObject g = c.store().find("goals", c.param("param.goal.id"));
		if (g == null) return missing();
		if (!Store.same(g.get("createUserId"), c.myId())) return c.fail(-1, "无权修改该目标");
		fromParams(c, g);
		if (sub) {
			g.put("kpiWeight", c.intParam("param.goal.kpiWeight", 0));
			g.put("proportion", c.intParam("param.goal.proportion", 0));
			g.put("reportFreq", c.intParam("param.goal.reportFreq", 0));
		}
		return c.ok(null);
	}

	/** Deletes the goal, its sub-goals (all levels) and their progress reports. */
	static JSONObject delGoal(Call c) {
		JSONObject g = goal(c);
		if (g == null) return missing();
		if (!Store.same(g.get("createUserId"), c.myId())) return c.fail(-1, "无权删除该目标");
		List<JSONObject> todo = new ArrayList<JSONObject>();
		todo.add(g);
		while (!todo.isEmpty()) {
			JSONObject r = todo.remove(0);
			todo.addAll(c.store().where("goals", "parentId", r.get("id")));
			for (JSONObject log : c.store().where("goalActionLogs", "goalId", r.get("id"))) c.store().delete("goalActionLogs", log.get("id"));
			c.store().delete("goals", r.get("id"));
		}
		return c.ok(null);
	}

	/** GoalDetail: the goal's fields, its sub-goals as GoalDigest, its progress reports as GoalActionLog. */
	static JSONObject getGoal(Call c) {
		JSONObject g = goal(c);
		if (g == null) return missing();
		JSONObject d = digest(c, g);
		d.put("memo", g.getString("memo") == null ? "" : g.getString("memo"));
		d.put("detail", g.getString("detail") == null ? "" : g.getString("detail"));
		d.put("subGoalList", digests(c, c.store().where("goals", "parentId", g.get("id"))));
		JSONArray logs = new JSONArray();
		for (JSONObject log : c.store().where("goalActionLogs", "goalId", g.get("id"))) {
			logs.add(Store.pick(log, "goalId", "progress", "memo", "createTime"));
		}
		d.put("actionLogList", logs);
		return c.ok(d);
	}

	static JSONObject addGoalActionLog(Call c) {
		JSONObject g = c.store().find("goals", c.param("param.goalActionLog.goalId"));
		if (g == null) return missing();
		if (!Store.same(g.get("actionUserId"), c.myId())) return c.fail(-1, "只有执行人可以更新进度");
		if (Store.num(g, "status") != 3) return c.fail(-1, "目标不在执行中");
		int progress = c.intParam("param.goalActionLog.progress", -1);
		if (progress < 0 || progress > 100) return c.fail(-1, "请输入执行进度，0-100正整数");
		JSONObject log = new JSONObject(true);
		log.put("goalId", g.get("id"));
		log.put("progress", progress);
		log.put("memo", c.param("param.goalActionLog.memo", ""));
		log.put("createTime", Store.now());
		log.put("createUserId", c.myId());
		log.put("dealStatus", 0);
		c.store().insert("goalActionLogs", log);
		g.put("status", 4);
		return c.ok(log.getIntValue("id"));
	}

	/** refOrder 1 confirms the goal's waiting progress report, 0 refuses it. */
	static JSONObject dealGoalActionLog(Call c) {
		JSONObject g = goal(c);
		if (g == null) return missing();
		if (!Store.same(g.get("createUserId"), c.myId())) return c.fail(-1, "只有目标创建人可以认可进度");
		if (Store.num(g, "status") != 4) return c.fail(-1, "目标不是待认可状态");
		boolean ok = "1".equals(c.param("param.refOrder"));
		for (JSONObject log : c.store().filter("goalActionLogs",
				r -> Store.same(r.get("goalId"), g.get("id")) && Store.num(r, "dealStatus") == 0)) {
			log.put("dealStatus", ok ? 1 : 2);
			if (ok) g.put("progress", log.get("progress"));
		}
		g.put("status", ok && Store.num(g, "progress") >= 100 ? 5 : 3);
		return c.ok(null);
	}

	static JSONObject setStatus(Call c, int status) {
		JSONObject g = goal(c);
		if (g == null) return missing();
		if (!Store.same(g.get("createUserId"), c.myId())) return c.fail(-1, "无权操作该目标");
		g.put("status", status);
		return c.ok(null);
	}

	// ---------------------------------------------------------------- shapes

	/** Goals u executes under someone's goal, whose name contains the text. */
	static List<JSONObject> joined(Call c, String text) {
		return c.store().filter("goals", r -> Store.num(r, "parentId") != 0 && Store.same(r.get("actionUserId"), c.myId())
				&& (text.isEmpty() || String.valueOf(r.get("name")).contains(text)));
	}

	static JSONArray digests(Call c, List<JSONObject> goals) {
		JSONArray list = new JSONArray();
		for (JSONObject g : goals) list.add(digest(c, g));
		return list;
	}

	/** GoalDigest of a row: names of its creator and executor, its sub-goal count, its (weighted) progress. */
	static JSONObject digest(Call c, JSONObject g) {
		JSONObject d = Store.pick(g, "id", "parentId", "createUserId", "actionUserId", "name", "startTime", "endTime",
				"kpiWeight", "proportion", "reportFreq", "status", "createTime");
		d.put("createUserName", userName(c, g.get("createUserId")));
		d.put("actionUserName", userName(c, g.get("actionUserId")));
		d.put("progress", progress(c, g));
		d.put("subGoalCount", c.store().where("goals", "parentId", g.get("id")).size());
		return d;
	}

	static long progress(Call c, JSONObject g) {
		List<JSONObject> subs = c.store().where("goals", "parentId", g.get("id"));
		if (subs.isEmpty()) return Store.num(g, "progress");
		long weights = 0, sum = 0;
		for (JSONObject s : subs) {
			long w = Math.max(1, Store.num(s, "kpiWeight"));
			weights += w;
			sum += w * progress(c, s);
		}
		return sum / weights;
	}

	static JSONObject fromParams(Call c, JSONObject g) {
		for (String f : new String[] {"name", "memo", "startTime", "endTime"}) {
			String v = c.param("param.goal." + f);
			if (v != null) g.put(f, v.trim());
		}
		return g;
	}

	static JSONObject goal(Call c) {
		return c.store().find("goals", c.param("param.refId"));
	}

	static JSONObject parent(Call c, JSONObject g) {
		return Store.num(g, "parentId") == 0 ? null : c.store().find("goals", g.get("parentId"));
	}

	static String userName(Call c, Object id) {
		JSONObject u = c.store().find("users", id);
		return u == null ? "" : u.getString("realName");
	}

	static JSONObject missing() {
		return Call.envelope(-1, "目标不存在", null);
	}
}
