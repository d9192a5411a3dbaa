// Stand-in OA platform (test only): the business-discovery services (ads, enterprise cards, resource matching,
// the new-product / cooperation posts with their uploads, joining chat groups).
package com.qx.oa.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

/*
 * Tables (seed-finding.json; adPics and businessTypes are in seed.json):
 *   enterprises (the users' own, seed.json) and discoveryEnterprises (the platform's other enterprises) are
 *     searched together: a card shows when isShowCard == 1; click is the count the lists show (a like through
 *     upEnterprise moves it by one), bizTypes the business types resource matching filters by; enterpriseLikes
 *     (enterpriseId, userId).
 *   imGroups (groupId, groupName, enterpriseId or bizMomentsId, owner, members: chat user names = user ids): the
 *     chat group of an enterprise or a post. The platform registers them with the chat server (the in-process
 *     EMGroupManager stand-in) as it starts and as posts make them; joinIMGroup makes the user a member in both
 *     places, and the chat server's acceptance (acceptApplication) is what the app's group listener hears.
 *   bizMoments (type 1 新品秀 / 2 找合作, createUserId, duties, title, content, weiWeb, productType ("类别-子类" for
 *     type 1, the trade for type 2), expiredTime, phone, email, needIM, msgGroupId, picUrlList of
 *     upload/bizmoments/<n><ext>, clickCnt, createTime), bizMomentsReplies (bizMomentsId, content, createUserId,
 *     toUserId, isShowToUser), bizMomentsLikes (bizMomentsId, userId).
 *   findingFiles: files put into the store as it starts (base64 images; the wv/ pages as text, which read the card
 *     through getEnterpriseCard).
 */
/** Registers the discovery services: requests 111, 112, 125, 127-130, 134-136, 138-143, 145, 301 and the uploads. */
public final class FindingServices {
	/** "附近" (request 112): the enterprises within this many kilometres of the phone. */
	static final double NEARBY_KM = 50;

	private FindingServices() {
	}

	static void register(OaServer s) {
		Store st = s.store();
		JSONObject files = st.object("findingFiles");
		for (String key : files.keySet()) {
			String v = files.getString(key);
			st.putFile(key, key.startsWith("wv/") ? v.getBytes(StandardCharsets.UTF_8) : Base64.getDecoder().decode(v));
		}
		for (JSONObject g : st.rows("imGroups")) toChatServer(g);

		s.service("getAdPic4Discovery", FindingServices::adPics);
		s.service("searchEnterprise", FindingServices::nearby);
		s.service("searchResEnterprise", FindingServices::nearby);
		s.service("searchEnterprise2", c -> search(c, false));
		s.service("searchResEnterprise2", c -> search(c, true));
		s.service("upEnterprise", FindingServices::upEnterprise);
		s.service("getQueryOption4Discovery", c -> {
			JSONArray names = new JSONArray();
			for (JSONObject t : c.store().rows("businessTypes")) names.add(t.getString("name"));
			JSONObject o = new JSONObject(true);
			o.put("bizTypeList", names);
			return c.ok(o);
		});
		s.service("getEnterprise2", c -> c.ok(enterpriseBean(myEnterprise(c))));
		s.service("updateEnterprise", FindingServices::updateEnterprise);
		s.service("updateEnterpriseLocation", FindingServices::updateEnterpriseLocation);
		s.service("getEnterpriseCard", c -> {
			JSONObject e = enterprise(c.store(), c.param("param.refId"));
			if (e == null || Store.num(e, "isShowCard") != 1) return c.fail(-1, "该企业未公开名片");
			return c.ok(card(c.store(), e, c.user() == null ? null : c.user().get("id")));
		});
		s.service("searchBizMoments", FindingServices::searchBizMoments);
		s.service("listMyBizMoments", c -> {
			int type = c.intParam("param.refOrder", 0);
			List<JSONObject> mine = c.store().filter("bizMoments", m -> Store.same(m.get("createUserId"), c.myId())
					&& (type == 0 || Store.num(m, "type") == type));
			return c.ok(details(c, newestFirst(mine)));
		});
		s.service("getBizMomentsDetail", c -> {
			JSONObject m = c.store().find("bizMoments", c.param("param.refId"));
			if (m == null) return c.fail(-1, "该信息已删除");
			m.put("clickCnt", Store.num(m, "clickCnt") + 1);
			return c.ok(detail(c.store(), m, c.myId()));
		});
		s.service("replyBizMoments", FindingServices::reply);
		s.service("likeBizMoments", FindingServices::like);
		s.service("delBizMoments", FindingServices::delete);
		s.service("addBizMoments", c -> save(c, null));
		s.service("updateBizMoments", c -> {
			JSONObject m = c.store().find("bizMoments", c.param("param.bizMoments.id"));
			if (m == null) return c.fail(-1, "该信息已删除");
			return save(c, m);
		});
		s.service("joinIMGroup", FindingServices::joinIMGroup);
	}

	// ---------------------------------------------------------------- ads

	/** Request 129: [{page, picList: [{pic, url}]}], one entry per page ("home", "card", "res") in seed order. */
	static JSONObject adPics(Call c) {
		Map<String, JSONArray> pages = new LinkedHashMap<String, JSONArray>();
		for (JSONObject a : c.store().rows("adPics")) {
			String page = a.getString("page");
			if (!pages.containsKey(page)) pages.put(page, new JSONArray());
			pages.get(page).add(Store.pick(a, "pic", "url"));
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> p : pages.entrySet()) {
			JSONObject o = new JSONObject(true);
			o.put("page", p.getKey());
			o.put("picList", p.getValue());
			list.add(o);
		}
		return c.ok(list);
	}

	// ---------------------------------------------------------------- enterprise cards

	static List<JSONObject> enterprises(Store st) {
		List<JSONObject> all = st.rows("enterprises");
		all.addAll(st.rows("discoveryEnterprises"));
		return all;
	}

	static JSONObject enterprise(Store st, Object id) {
		JSONObject e = st.find("enterprises", id);
		return e != null ? e : st.find("discoveryEnterprises", id);
	}

	static JSONObject myEnterprise(Call c) {
		return enterprise(c.store(), c.me().get("enterpriseId"));
	}

	/** Enterprise4Discovery as user sees it (like = 1 when the user liked it); tradeType, weiWeb, memo, province for the wv/ pages. */
	static JSONObject card(Store st, JSONObject e, Object userId) {
		JSONObject o = new JSONObject(true);
		o.put("id", e.get("id"));
		for (String f : new String[] {"name", "majorBiz", "address", "tel", "tradeType", "weiWeb", "memo", "province"}) o.put(f, str(e, f));
		JSONObject g = st.findBy("imGroups", "enterpriseId", e.get("id"));
		o.put("groupid", g == null ? "" : g.getString("groupId"));
		o.put("click", Store.num(e, "click"));
		o.put("like", enterpriseLike(st, e.get("id"), userId) == null ? 0 : 1);
		return o;
	}

	static JSONObject enterpriseLike(Store st, Object enterpriseId, Object userId) {
		List<JSONObject> l = st.filter("enterpriseLikes",
				r -> Store.same(r.get("enterpriseId"), enterpriseId) && Store.same(r.get("userId"), userId));
		return l.isEmpty() ? null : l.get(0);
	}

	/** Requests 112 (and 111): the shown cards within NEARBY_KM of (param.str2 lat, param.str1 lon), nearest first. */
	static JSONObject nearby(Call c) {
		double lon = parse(c.param("param.str1")), lat = parse(c.param("param.str2"));
		String keyword = c.param("param.commonStr", "").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject e : enterprises(c.store())) {
			if (Store.num(e, "isShowCard") == 1 && km(e, lat, lon) <= NEARBY_KM && (keyword.isEmpty() || matches(e, keyword, 0))) found.add(e);
		}
		return c.ok(cards(c, nearestFirst(found, lat, lon), c.intParam("param.pageIndex", 1), c.intParam("param.pageSize", 0)));
	}

	/** Requests 128 and 130: param.commonStr is an EnterpriseQuery4Discovery; the shown cards that pass every filter given, nearest first. */
	static JSONObject search(Call c, boolean resource) {
		JSONObject q = JSON.parseObject(c.param("param.commonStr", "{}"));
		String province = q.getString("province") == null ? "" : q.getString("province").trim();
		List<String> trades = strings(q.getJSONArray("tradeTypeList"));
		List<String> bizTypes = resource ? strings(q.getJSONArray("bizTypeList")) : new ArrayList<String>();
		String keyword = q.getString("keyword") == null ? "" : q.getString("keyword").trim();
		int option = q.getIntValue("option");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject e : enterprises(c.store())) {
			if (Store.num(e, "isShowCard") != 1) continue;
			if (!province.isEmpty() && !province.equals(str(e, "province").trim())) continue;
			if (!trades.isEmpty() && !trades.contains(str(e, "tradeType"))) continue;
			if (!bizTypes.isEmpty() && Collections.disjoint(bizTypes, strings(e.getJSONArray("bizTypes")))) continue;
			if (!keyword.isEmpty() && !matches(e, keyword, option)) continue;
			found.add(e);
		}
		List<JSONObject> sorted = nearestFirst(found, q.getDoubleValue("latitude"), q.getDoubleValue("longitude"));
		return c.ok(cards(c, sorted, q.getIntValue("pageIndex"), q.getIntValue("pageSize")));
	}

	/** option 0: name, main business or address holds the keyword; 1: the name; 2: the address. */
	static boolean matches(JSONObject e, String keyword, int option) {
		if (option == 1) return str(e, "name").contains(keyword);
		if (option == 2) return str(e, "address").contains(keyword);
		return str(e, "name").contains(keyword) || str(e, "majorBiz").contains(keyword) || str(e, "address").contains(keyword);
	}

	static JSONArray cards(Call c, List<JSONObject> list, int pageIndex, int pageSize) {
		JSONArray out = new JSONArray();
		Object me = c.user() == null ? null : c.user().get("id");
		for (JSONObject e : page(list, pageIndex, pageSize)) out.add(card(c.store(), e, me));
		return out;
	}

	/** Request 125: param.commonInt 1 likes the enterprise (click + 1), 0 takes the like back (click - 1). */
	static JSONObject upEnterprise(Call c) {
		Store st = c.store();
		JSONObject e = enterprise(st, c.param("param.refId"));
		if (e == null) return c.fail(-1, "企业不存在");
		int me = c.myId();
		JSONObject like = enterpriseLike(st, e.get("id"), me);
		if (c.intParam("param.commonInt", 1) == 1) {
			if (like == null) {
				JSONObject r = new JSONObject(true);
				r.put("enterpriseId", e.get("id"));
				r.put("userId", me);
				st.insert("enterpriseLikes", r);
				e.put("click", Store.num(e, "click") + 1);
			}
		} else if (like != null) {
			st.delete("enterpriseLikes", like.get("id"));
			e.put("click", Math.max(0, Store.num(e, "click") - 1));
		}
		return c.ok(null);
	}

	/** EnterpriseBean (request 134): the card fields of the user's enterprise; coordinates as strings. */
	static JSONObject enterpriseBean(JSONObject e) {
		JSONObject b = new JSONObject(true);
		for (String f : new String[] {"name", "tradeType", "majorBiz", "weiWeb", "contactName", "contactPhone", "province",
				"address", "memo", "longitude", "latitude"}) {
			b.put(f, str(e, f));
		}
		b.put("isShowCard", Store.num(e, "isShowCard"));
		return b;
	}

	/** Editing the card needs the enterprise-card management right (resOpRelations 12 / 6). */
	static boolean maySaveCard(Call c) {
		return !c.store().filter("resOpRelations", r -> Store.same(r.get("userId"), c.myId())
				&& Store.num(r, "resourceId") == 12 && Store.num(r, "operationId") == 6).isEmpty();
	}

	/** Request 135: the param.enterprise.* card fields sent replace those of the user's enterprise. */
	static JSONObject updateEnterprise(Call c) {
		if (!maySaveCard(c)) return c.fail(-1, "没有编辑企业名片的权限");
		JSONObject e = myEnterprise(c);
		for (String f : new String[] {"tradeType", "majorBiz", "weiWeb", "contactName", "contactPhone", "province", "address", "memo"}) {
			String v = c.param("param.enterprise." + f);
			if (v != null) e.put(f, v);
		}
		e.put("isShowCard", c.intParam("param.enterprise.isShowCard", (int) Store.num(e, "isShowCard")));
		return c.ok(e.get("id"));
	}

	/** Request 136: the enterprise's place on the map. */
	static JSONObject updateEnterpriseLocation(Call c) {
		if (!maySaveCard(c)) return c.fail(-1, "没有编辑企业名片的权限");
		JSONObject e = myEnterprise(c);
		e.put("longitude", c.param("param.enterprise.longitude", ""));
		e.put("latitude", c.param("param.enterprise.latitude", ""));
		return c.ok(e.get("id"));
	}

	// ---------------------------------------------------------------- posts (bizMoments)

	/** Request 138: the posts of type param.refOrder still open, filtered by the BizMomentsQuery in param.commonStr, newest first. */
	static JSONObject searchBizMoments(Call c) {
		Store st = c.store();
		int type = c.intParam("param.refOrder", 1);
		JSONObject q = JSON.parseObject(c.param("param.commonStr", "{}"));
		List<String> types = strings(q.getJSONArray("productTypeList"));
		types.addAll(strings(q.getJSONArray("tradeTypeList")));
		String province = q.getString("province") == null ? "" : q.getString("province").trim();
		String now = Store.now();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : st.rows("bizMoments")) {
			if (Store.num(m, "type") != type || str(m, "expiredTime").compareTo(now) < 0) continue;
			if (!types.isEmpty() && !types.contains(str(m, "productType"))) continue;
			if (!province.isEmpty()) {
				JSONObject u = st.find("users", m.get("createUserId"));
				JSONObject e = u == null ? null : enterprise(st, u.get("enterpriseId"));
				if (e == null || !province.equals(str(e, "province").trim())) continue;
			}
			found.add(m);
		}
		return c.ok(details(c, page(newestFirst(found), q.getIntValue("pageIndex"), q.getIntValue("pageSize"))));
	}

	static JSONArray details(Call c, List<JSONObject> posts) {
		JSONArray out = new JSONArray();
		for (JSONObject m : posts) out.add(detail(c.store(), m, c.myId()));
		return out;
	}

	/** BizMomentsDetail as user sees it (isLike); the poster's name, avatar and enterprise come from the users table. */
	static JSONObject detail(Store st, JSONObject m, Object userId) {
		Object id = m.get("id");
		JSONObject u = st.find("users", m.get("createUserId"));
		JSONObject e = u == null ? null : enterprise(st, u.get("enterpriseId"));
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("createUserId", m.get("createUserId"));
		o.put("createUserName", u == null ? "" : str(u, "realName"));
		o.put("headPortrait", u == null ? "" : str(u, "headPortrait"));
		o.put("enterpriseId", e == null ? 0 : e.get("id"));
		o.put("enterpriseName", e == null ? str(m, "company") : str(e, "name"));
		for (String f : new String[] {"duties", "title", "content", "phone", "email", "productType", "weiWeb", "expiredTime", "msgGroupId"}) {
			o.put(f, str(m, f));
		}
		o.put("needIM", Store.num(m, "needIM"));
		o.put("picUrlList", m.getJSONArray("picUrlList") == null ? new JSONArray() : m.getJSONArray("picUrlList"));
		JSONArray replies = new JSONArray();
		for (JSONObject r : st.where("bizMomentsReplies", "bizMomentsId", id)) {
			JSONObject d = Store.pick(r, "id", "content", "createUserId", "toUserId", "isShowToUser");
			d.put("createUserName", realName(st, r.get("createUserId")));
			d.put("toUserName", realName(st, r.get("toUserId")));
			replies.add(d);
		}
		o.put("replyList", replies);
		JSONArray likes = new JSONArray();
		boolean liked = false;
		for (JSONObject l : st.where("bizMomentsLikes", "bizMomentsId", id)) {
			JSONObject lu = st.find("users", l.get("userId"));
			if (lu != null) likes.add(CoreServices.userMini(lu));
			liked |= Store.same(l.get("userId"), userId);
		}
		o.put("likeList", likes);
		o.put("isLike", liked ? 1 : 0);
		o.put("likeCnt", likes.size());
		o.put("clickCnt", Store.num(m, "clickCnt"));
		o.put("replyCnt", replies.size());
		return o;
	}

	/** Request 139: a comment (isShowToUser 0) or a reply to a comment's writer (1); answers the new id. */
	static JSONObject reply(Call c) {
		Store st = c.store();
		JSONObject m = st.find("bizMoments", c.param("param.bizMomentsReply.bizMomentsId"));
		if (m == null) return c.fail(-1, "该信息已删除");
		String content = c.param("param.bizMomentsReply.content", "").trim();
		if (content.isEmpty()) return c.fail(-1, "请输入评论内容");
		JSONObject r = new JSONObject(true);
		r.put("bizMomentsId", m.get("id"));
		r.put("content", content);
		r.put("createUserId", c.myId());
		r.put("toUserId", c.intParam("param.bizMomentsReply.toUserId", 0));
		r.put("isShowToUser", c.intParam("param.bizMomentsReply.isShowToUser", 0));
		r.put("createTime", Store.now());
		return c.ok(st.insert("bizMomentsReplies", r).get("id"));
	}

	/** Request 141: param.refOrder 1 likes the post, 0 takes the like back; answers the like count. */
	static JSONObject like(Call c) {
		Store st = c.store();
		JSONObject m = st.find("bizMoments", c.param("param.refId"));
		if (m == null) return c.fail(-1, "该信息已删除");
		int me = c.myId();
		List<JSONObject> mine = st.filter("bizMomentsLikes", l -> Store.same(l.get("bizMomentsId"), m.get("id")) && Store.same(l.get("userId"), me));
		if (c.intParam("param.refOrder", 1) == 1) {
			if (mine.isEmpty()) {
				JSONObject l = new JSONObject(true);
				l.put("bizMomentsId", m.get("id"));
				l.put("userId", me);
				st.insert("bizMomentsLikes", l);
			}
		} else {
			for (JSONObject l : mine) st.delete("bizMomentsLikes", l.get("id"));
		}
		return c.ok(st.where("bizMomentsLikes", "bizMomentsId", m.get("id")).size());
	}

	/** Request 143: the writer deletes the post with its comments, likes and chat group entry. */
	static JSONObject delete(Call c) {
		Store st = c.store();
		JSONObject m = st.find("bizMoments", c.param("param.refId"));
		if (m == null) return c.fail(-1, "该信息已删除");
		if (!Store.same(m.get("createUserId"), c.myId())) return c.fail(-1, "只能删除自己发布的信息");
		for (String t : new String[] {"bizMomentsReplies", "bizMomentsLikes", "imGroups"}) {
			for (JSONObject r : st.where(t, "bizMomentsId", m.get("id"))) st.delete(t, r.get("id"));
		}
		st.delete("bizMoments", m.get("id"));
		return c.ok(1);
	}

	/**
	 * Uploads addBizMoments (m null) and updateBizMoments: the param.bizMoments.* fields, the photos sent (kept as
	 * upload/bizmoments/<n><ext>); an update first drops the photos whose file names param.str1 lists. needIM 1 gives
	 * the post a chat group with the writer as owner. Answers the post's id.
	 */
	static JSONObject save(Call c, JSONObject m) {
		Store st = c.store();
		int me = c.myId();
		if (m != null && !Store.same(m.get("createUserId"), me)) return c.fail(-1, "只能编辑自己发布的信息");
		String[] required = {"title", "请输入主题", "content", "请输入内容", "productType", "请选择类别", "expiredTime", "请选择结束时间"};
		for (int i = 0; i < required.length; i += 2) {
			if (c.param("param.bizMoments." + required[i], "").trim().isEmpty()) return c.fail(-1, required[i + 1]);
		}
		JSONObject post = m == null ? new JSONObject(true) : m;
		post.put("type", c.intParam("param.bizMoments.type", 1));
		post.put("createUserId", me);
		for (String f : new String[] {"company", "duties", "title", "content", "weiWeb", "productType", "expiredTime", "phone", "email"}) {
			post.put(f, c.param("param.bizMoments." + f, "").trim());
		}
		post.put("needIM", c.intParam("param.bizMoments.needIM", 0));
		JSONArray pics = post.getJSONArray("picUrlList") == null ? new JSONArray() : post.getJSONArray("picUrlList");
		List<String> dropped = Arrays.asList(c.param("param.str1", "").split(","));
		for (int i = pics.size() - 1; i >= 0; i--) {
			String pic = pics.getString(i);
			if (dropped.contains(pic.substring(pic.lastIndexOf('/') + 1))) pics.remove(i);
		}
		pics.addAll(c.saveUploads("bizmoments"));
		post.put("picUrlList", pics);
		if (m == null) {
			post.put("clickCnt", 0);
			post.put("createTime", Store.now());
			post.put("msgGroupId", "");
			st.insert("bizMoments", post);
		}
		if (Store.num(post, "needIM") == 1 && str(post, "msgGroupId").isEmpty()) {
			JSONObject g = new JSONObject(true);
			g.put("groupId", "bm-" + post.get("id"));
			g.put("groupName", post.getString("title"));
			g.put("bizMomentsId", post.get("id"));
			g.put("owner", String.valueOf(me));
			g.put("members", new JSONArray(Collections.<Object>singletonList(String.valueOf(me))));
			st.insert("imGroups", g);
			toChatServer(g);
			post.put("msgGroupId", g.getString("groupId"));
		}
		return c.ok(post.get("id"));
	}

	// ---------------------------------------------------------------- chat groups

	/**
	 * Request 301: param.refId joins the group param.commonStr. The platform records the member and, as group owner
	 * on the chat server, accepts the user's application there (the chat stand-in then tells the user's app).
	 */
	static JSONObject joinIMGroup(Call c) throws Exception {
		c.me();
		JSONObject g = c.store().findBy("imGroups", "groupId", c.param("param.commonStr", ""));
		if (g == null) return c.fail(-1, "群组不存在");
		String user = c.param("param.refId", "");
		JSONArray members = g.getJSONArray("members");
		if (!members.contains(user)) members.add(user);
		EMGroupManager.getInstance().acceptApplication(user, g.getString("groupId"));
		return c.ok(null);
	}

	/** Registers (or updates) the group with the chat server, which the EMGroupManager stand-in is. */
	static void toChatServer(JSONObject g) {
		EMGroupManager.getInstance().createOrUpdateLocalGroup(new EMGroup(g.getString("groupId"), g.getString("groupName"),
				g.getString("owner"), strings(g.getJSONArray("members"))));
	}

	// ---------------------------------------------------------------- helpers

	static String str(JSONObject row, String field) {
		Object v = row.get(field);
		return v == null ? "" : String.valueOf(v);
	}

	static String realName(Store st, Object userId) {
		JSONObject u = st.find("users", userId);
		return u == null ? "" : str(u, "realName");
	}

	static List<String> strings(JSONArray a) {
		List<String> list = new ArrayList<String>();
		if (a != null) for (Object o : a) if (o != null && !String.valueOf(o).isEmpty()) list.add(String.valueOf(o));
		return list;
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in km from (lat, lon) to the enterprise; infinite when either place is unknown. */
	static double km(JSONObject e, double lat, double lon) {
		double elat = parse(str(e, "latitude")), elon = parse(str(e, "longitude"));
		if (Double.isNaN(elat) || Double.isNaN(elon) || Double.isNaN(lat) || Double.isNaN(lon)) return Double.POSITIVE_INFINITY;
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(elat);
		double dp = p2 - p1, dl = Math.toRadians(elon - lon);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	static List<JSONObject> nearestFirst(List<JSONObject> list, final double lat, final double lon) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(km(a, lat, lon), km(b, lat, lon));
			}
		});
		return sorted;
	}

	static List<JSONObject> newestFirst(List<JSONObject> list) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int t = str(b, "createTime").compareTo(str(a, "createTime"));
				return t != 0 ? t : Long.compare(Store.num(b, "id"), Store.num(a, "id"));
			}
		});
		return sorted;
	}

	/** Page pageIndex (1-based) of pageSize rows; all rows when pageSize <= 0. */
	static <T> List<T> page(List<T> rows, int pageIndex, int pageSize) {
		if (pageSize <= 0) return rows;
		int from = Math.max(0, (Math.max(1, pageIndex) - 1) * pageSize);
		if (from >= rows.size()) return new ArrayList<T>();
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
	}
}
