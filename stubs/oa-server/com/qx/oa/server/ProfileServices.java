// Stand-in OA platform (test only): the services of the Me tab (my info, password, K-score, version, recommend)
// and of the news screens, with the pages and pictures they open.
package com.qx.oa.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/*
 * Tables (seed-profile.json, news in seed.json): infoCategories (enterpriseId, name, parentId 0 = top layer,
 * order), articles (categoryId, name, date, img = image extension, so the picture is
 * upload/article/image/<id><img>; isTop 1 = in the carousel; content HTML), appVersions (versionCode,
 * versionName, url of the apk, description), kScoreRules (enterpriseId, rawScore, awardScore, items: item
 * inform|email|flow|checkin, name, action, limitHour, point, enabled), objects appShare and aboutApp.
 *
 * K-score of user U for month M, computed from the store at each request:
 *   U starts M with rawScore points and loses `point` points per late item of M:
 *   inform   an informReceivers row of U still unread (status 0),
 *   email    an emailReceivers row of U still unread (readFlag 0) and not deleted,
 *   flow     a flows row waiting for U (flowStatus 1, shouldDealUserId U),
 *            each late when its createTime (the row's own, else its inform's/email's through informId/emailId)
 *            lies in M and more than limitHour hours before now;
 *   checkin  a check-in/out point of a work day of M (CoreServices.checkInSheet) whose time plus limitHour has
 *            passed with no check-in log covering it.
 *   score = points lost (at most rawScore); what is left at month end is rawScore - score. The ranking compares
 *   what is left for every user of U's enterprise: the best, U, the last.
 */
/** Registers the Me tab's and news' services (30-34, 38, 42, 49, 132, upload uploadAvatar) and their files. */
public final class ProfileServices {
	private ProfileServices() {
	}

	static final String BASE = "http://api.oa.example/oaPlat/";

	public static void register(OaServer s) {
		s.service("getTopLayerCategory", ProfileServices::topLayerCategory);
		s.service("getMergeArticleByCategoryId", c -> {
			List<JSONObject> all = articles(c);
			if (all == null) return c.fail(-1, "无此分类");
			JSONObject m = new JSONObject(true);
			JSONArray top = new JSONArray();
			for (JSONObject a : all) if (Store.num(a, "isTop") == 1) top.add(articleDigest(a));
			m.put("topListarticle", top);
			m.put("articleList", digests(Store.page(all, c.params())));
			return c.ok(m);
		});
		s.service("getArticleByCategoryId", c -> {
			List<JSONObject> all = articles(c);
			return all == null ? c.fail(-1, "无此分类") : c.ok(digests(Store.page(all, c.params())));
		});
		s.service("getArticleContentByArticleId", c -> {
			JSONObject a = c.store().find("articles", c.param("param.refId"));
			if (a == null || category(c, a.get("categoryId")) == null) return c.fail(-1, "该资讯不存在");
			return c.ok(Store.pick(a, "id", "name", "date", "content"));
		});
		s.service("getVersionInfo", c -> {
			JSONObject v = latestVersion(c.store());
			if (v == null) return c.fail(-1, "没有版本信息");
			return c.ok(Store.pick(v, "versionCode", "versionName", "url", "description"));
		});
		s.service("updatePassword", ProfileServices::updatePassword);
		s.service("getKScoreReport", ProfileServices::kScoreReport);
		s.service("getKSRuleStr", c -> {
			JSONObject rule = rule(c.store(), c.me());
			if (rule == null) return c.fail(-1, "没有K积分规则");
			return c.ok(null, ruleText(rule));
		});
		s.service("getShareRecommend", c -> {
			JSONObject me = c.me();
			JSONObject share = c.store().object("appShare");
			JSONObject ent = c.store().find("enterprises", me.get("enterpriseId"));
			JSONObject d = new JSONObject(true);
			d.put("title", share.getString("title"));
			d.put("desc", share.getString("desc").replace("{user}", me.getString("realName"))
					.replace("{enterprise}", ent == null ? "" : ent.getString("shortName")));
			d.put("picUrl", BASE + share.getString("pic"));
			d.put("url", BASE + share.getString("page"));
			return c.ok(d);
		});
		s.service("uploadAvatar", ProfileServices::uploadAvatar);
		putFiles(s.store());
	}

	// ---------------------------------------------------------------- news

	/** Request 30: the top-layer categories of my enterprise, in their order. */
	static JSONObject topLayerCategory(Call c) {
		JSONObject me = c.me();
		List<JSONObject> cats = c.store().filter("infoCategories",
				r -> Store.same(r.get("enterpriseId"), me.get("enterpriseId")) && Store.num(r, "parentId") == 0);
		Collections.sort(cats, Comparator.comparingLong(r -> Store.num(r, "order")));
		JSONArray list = new JSONArray();
		for (JSONObject cat : cats) list.add(Store.pick(cat, "id", "name"));
		return c.ok(list);
	}

	private static JSONObject category(Call c, Object id) {
		JSONObject cat = c.store().find("infoCategories", id);
		return cat != null && Store.same(cat.get("enterpriseId"), c.me().get("enterpriseId")) ? cat : null;
	}

	/** The articles of category param.refId (one of my enterprise's), newest first; null for another category. */
	private static List<JSONObject> articles(Call c) {
		if (category(c, c.param("param.refId")) == null) return null;
		List<JSONObject> list = c.store().where("articles", "categoryId", c.param("param.refId"));
		Collections.sort(list, (a, b) -> String.valueOf(b.get("date")).compareTo(String.valueOf(a.get("date"))));
		return list;
	}

	private static JSONObject articleDigest(JSONObject a) {
		JSONObject d = Store.pick(a, "id", "name", "date", "img");
		if (d.get("img") == null) d.put("img", "");
		return d;
	}

	private static JSONArray digests(List<JSONObject> rows) {
		JSONArray list = new JSONArray();
		for (JSONObject a : rows) list.add(articleDigest(a));
		return list;
	}

	// ---------------------------------------------------------------- settings

	static JSONObject latestVersion(Store st) {
		JSONObject best = null;
		for (JSONObject v : st.rows("appVersions")) {
			if (best == null || Store.num(v, "versionCode") > Store.num(best, "versionCode")) best = v;
		}
		return best;
	}

	/** Request 38: param.user.id must be the session's user and param.user.loginPassword its password. */
	static JSONObject updatePassword(Call c) {
		JSONObject me = c.me();
		if (!Store.same(me.get("id"), c.param("param.user.id"))) return c.fail(-1, "只能修改自己的密码");
		if (!Store.same(me.get("loginPassword"), c.param("param.user.loginPassword", ""))) return c.fail(-1, "旧密码错误");
		String pwd = c.param("param.newPassword", "");
		if (pwd.isEmpty()) return c.fail(-1, "新密码不能为空");
		me.put("loginPassword", pwd);
		return c.ok(null, "密码修改成功");
	}

	/** Upload uploadAvatar: the file becomes upload/user/headimage/&lt;id&gt;_&lt;time&gt;&lt;ext&gt;; desc names it. */
	static JSONObject uploadAvatar(Call c) {
		JSONObject me = c.me();
		if (c.files().isEmpty()) return c.fail(-1, "没有上传头像");
		Call.Upload f = c.files().get(0);
		String base = me.get("id") + "_" + System.currentTimeMillis();
		c.saveUpload(f, "user/headimage", base);
		me.put("headPortrait", base.substring(base.indexOf('_')) + f.ext());
		return c.ok(null, base + f.ext());
	}

	// ---------------------------------------------------------------- K-score

	static JSONObject rule(Store st, JSONObject u) {
		return st.findBy("kScoreRules", "enterpriseId", u.get("enterpriseId"));
	}

	static String ruleText(JSONObject rule) {
		StringBuilder sb = new StringBuilder();
		sb.append("每月初始").append(Store.num(rule, "rawScore")).append("分，月底剩余分数越高，排名越靠前。\n");
		for (Object o : rule.getJSONArray("items")) {
			JSONObject it = (JSONObject) o;
			if (Store.num(it, "enabled") != 1) continue;
			sb.append(it.getString("name")).append("：");
			if (Store.num(it, "limitHour") > 0) sb.append("超过").append(Store.num(it, "limitHour")).append("小时");
			sb.append(it.getString("action")).append("，每次扣").append(Store.num(it, "point")).append("分；\n");
		}
		sb.append("月底剩余分数第一名，下月可赢取").append(Store.num(rule, "awardScore")).append("积分。");
		return sb.toString();
	}

	/** Request 42: the K-score report of the month of param.commonStr ("yyyy-MM-dd HH:mm:ss"). */
	static JSONObject kScoreReport(Call c) {
		JSONObject me = c.me();
		Date day = Store.parse(c.param("param.commonStr"));
		if (day == null) return c.fail(-1, "日期格式错误");
		Store st = c.store();
		JSONObject rule = rule(st, me);
		if (rule == null) return c.fail(-1, "没有K积分规则");
		Calendar from = Calendar.getInstance();
		from.setTime(day);
		from.set(Calendar.DAY_OF_MONTH, 1);
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.MONTH, 1);
		int raw = (int) Store.num(rule, "rawScore");

		JSONArray groups = new JSONArray();
		int lost = 0;
		for (Object o : rule.getJSONArray("items")) {
			JSONObject it = (JSONObject) o;
			int p = Store.num(it, "enabled") == 1 ? lost(st, me, it, from, to) : 0;
			JSONObject g = new JSONObject(true);
			g.put("item", it.getString("item"));
			g.put("point", p);
			groups.add(g);
			lost += p;
		}
		JSONObject k = new JSONObject(true);
		k.put("userId", me.get("id"));
		k.put("issueDate", Store.format(from.getTime()));
		k.put("rawScore", raw);
		k.put("score", Math.min(raw, lost));

		// the ranking: what is left for each user of the enterprise, best first
		final List<Object[]> left = new ArrayList<Object[]>();
		for (JSONObject u : st.where("users", "enterpriseId", me.get("enterpriseId"))) {
			int l = 0;
			for (Object o : rule.getJSONArray("items")) {
				JSONObject it = (JSONObject) o;
				if (Store.num(it, "enabled") == 1) l += lost(st, u, it, from, to);
			}
			left.add(new Object[] {u, raw - Math.min(raw, l)});
		}
		Collections.sort(left, (a, b) -> (Integer) b[1] - (Integer) a[1]);
		int myRank = 0;
		for (int i = 0; i < left.size(); i++) if (Store.same(((JSONObject) left.get(i)[0]).get("id"), me.get("id"))) myRank = i;
		JSONArray ranks = new JSONArray();
		ranks.add(rank(left, 0, me, "第1名 " + ((JSONObject) left.get(0)[0]).getString("realName")));
		ranks.add(rank(left, myRank, me, "我 第" + (myRank + 1) + "名"));
		ranks.add(rank(left, left.size() - 1, me, "第" + left.size() + "名 " + ((JSONObject) left.get(left.size() - 1)[0]).getString("realName")));

		JSONObject r = new JSONObject(true);
		r.put("awardScore", Store.num(rule, "awardScore"));
		r.put("kScore", k);
		r.put("KScoreLogGroupByList", groups);
		r.put("rankList", ranks);
		return c.ok(r);
	}

	private static JSONObject rank(List<Object[]> left, int i, JSONObject me, String text) {
		JSONObject r = new JSONObject(true);
		r.put("color", Store.same(((JSONObject) left.get(i)[0]).get("id"), me.get("id")) ? 1 : 0);
		r.put("score", left.get(i)[1]);
		r.put("text", text);
		return r;
	}

	/** The points u loses for one rule item in [from, to), as the comment at the top of this file says. */
	static int lost(Store st, JSONObject u, JSONObject item, Calendar from, Calendar to) {
		final Object id = u.get("id");
		long limit = Store.num(item, "limitHour") * 3600000L;
		long now = System.currentTimeMillis();
		int n = 0;
		switch (item.getString("item")) {
		case "checkin":
			Calendar d = (Calendar) from.clone();
			while (d.before(to) && d.getTimeInMillis() <= now) {
				for (Object o : CoreServices.checkInSheet(st, u, d.getTime()).getJSONArray("checkList")) {
					JSONObject p = (JSONObject) o;
					Date t = Store.parse(p.getString("pointTime"));
					if (!p.getBooleanValue("checkIn") && t != null && t.getTime() + limit <= now) n++;
				}
				d.add(Calendar.DAY_OF_MONTH, 1);
			}
			break;
		case "inform":
			n = late(st, st.filter("informReceivers", r -> Store.same(r.get("userId"), id) && Store.num(r, "status") == 0),
					"informs", "informId", from, to, limit, now);
			break;
		case "email":
			n = late(st, st.filter("emailReceivers", r -> Store.same(r.get("userId"), id) && Store.num(r, "readFlag") == 0
					&& Store.num(r, "deleted") != 1), "emails", "emailId", from, to, limit, now);
			break;
		case "flow":
			n = late(st, st.filter("flows", r -> Store.num(r, "flowStatus") == 1 && Store.same(r.get("shouldDealUserId"), id)),
					null, null, from, to, limit, now);
			break;
		default:
			break;
		}
		return n * (int) Store.num(item, "point");
	}

	private static int late(Store st, List<JSONObject> rows, String parent, String key, Calendar from, Calendar to, long limit,
			long now) {
		int n = 0;
		for (JSONObject r : rows) {
			String time = r.getString("createTime");
			if (time == null && parent != null) {
				JSONObject p = st.find(parent, r.get(key));
				time = p == null ? null : p.getString("createTime");
			}
			Date t = Store.parse(time);
			if (t != null && !t.before(from.getTime()) && t.before(to.getTime()) && t.getTime() + limit <= now) n++;
		}
		return n;
	}

	// ---------------------------------------------------------------- files

	/**
	 * The pages and pictures these screens open, made from the store: the about page (p/about_app.html), the
	 * download page the recommendation links to (wv/AppDownload) with each version's apk, the picture the
	 * scan-to-download screen shows (p/download_qrcode.png: a generated block pattern of the download page's
	 * address standing in for its QR code, as the JDK has no QR encoder), the share picture and the news pictures
	 * (upload/article/image/&lt;id&gt;&lt;img&gt;, one colour per category) and the enterprises' logos.
	 */
	static void putFiles(Store st) {
		try {
			JSONObject about = st.object("aboutApp");
			JSONObject latest = latestVersion(st);
			st.putFile("p/about_app.html", html(about.getString("title"), "<p>" + about.getString("text") + "</p><p>"
					+ (latest == null ? "" : "最新版本 " + latest.getString("versionName") + "<br/>") + about.getString("contact") + "</p>"));
			StringBuilder dl = new StringBuilder();
			for (JSONObject v : st.rows("appVersions")) {
				String url = v.getString("url");
				st.putFile(url.substring(url.indexOf("/oaPlat/") + "/oaPlat/".length()), apk(v));
				dl.append("<p><a href=\"").append(url).append("\">下载 ").append(v.getString("versionName")).append("</a></p>");
			}
			String page = st.object("appShare").getString("page");
			st.putFile(page, html(st.object("appShare").getString("title"), dl.toString()));
			st.putFile("p/download_qrcode.png", picture(BASE + page, "png"));
			st.putFile(st.object("appShare").getString("pic"), picture("share", "png"));
			for (JSONObject e : st.rows("enterprises")) {
				st.putFile(e.getString("logo"), picture(e.getString("shortName"), "png"));
			}
			for (JSONObject a : st.rows("articles")) {
				String img = a.getString("img");
				if (img != null && !img.isEmpty()) {
					st.putFile("upload/article/image/" + a.get("id") + img, picture(String.valueOf(a.get("categoryId")), img.substring(1)));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** An apk-shaped zip naming the version it stands for. */
	private static byte[] apk(JSONObject v) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write((v.getString("versionName") + " (" + v.get("versionCode") + ")").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bos.toByteArray();
	}

	/** A 96x96 picture of 8x8 blocks, on and off by the bits of the text's hash. */
	private static byte[] picture(String text, String format) throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 96, 96);
		g.setColor(new Color(0x1E88E5 ^ (text.hashCode() & 0x7F7F7F)));
		long bits = text.hashCode() * 0x9E3779B97F4A7C15L;
		for (int i = 0; i < 64; i++) {
			if (((bits >>> i) & 1) == 1) g.fillRect((i % 8) * 12, (i / 8) * 12, 12, 12);
		}
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg".equals(format) ? "jpg" : "png", bos);
		return bos.toByteArray();
	}
}
