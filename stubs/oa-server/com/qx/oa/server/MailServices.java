// Stand-in OA platform (test only): the internal mail services (requests 9-19, 44, 45, 81-83 and the addEmail upload).
package com.qx.oa.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/*
 * Tables (see CoreServices' header for the badge conventions):
 *   emails          id, createUserId, theme, content, createTime, refId, refOrder (0 new, 1 forward, 2 reply),
 *                   deleted (1 once the sender deleted it from the sent box), draft (0; nothing makes drafts),
 *                   annexes [{title (the uploaded name), path "upload/email", realFileName "<n><ext>", size}]
 *   emailReceivers  id, emailId, userId, readFlag 0 unread / 1 read, deleted 1 once the receiver deleted it
 * The boxes list newest first (by id): "first" is the top of the list, "end" its bottom, the previous mail is
 * the one above, the next the one below.
 */
/** Registers the mail services. */
public final class MailServices {
	private MailServices() {
	}

	public static void register(OaServer s) {
		s.service("addEmail", MailServices::addEmail);
		s.service("listMyReceiveEmail", c -> c.ok(digests(c, inbox(c), false)));
		s.service("listEmail", c -> c.ok(digests(c, outbox(c, false), true)));
		s.service("listEmailDraft", c -> c.ok(digests(c, outbox(c, true), true)));
		s.service("listMyUnReadMail", c -> {
			List<JSONObject> unread = new ArrayList<JSONObject>();
			for (JSONObject e : inbox(c)) {
				if (Store.num(receiverRow(c, e), "readFlag") == 0) unread.add(e);
			}
			return c.ok(digests(c, unread, false));
		});
		s.service("searchInbox", c -> c.ok(digests(c, search(c, inbox(c)), false)));
		s.service("searchOutbox", c -> c.ok(digests(c, search(c, outbox(c, false)), true)));
		s.service("getEmailFirstAndEndId", MailServices::firstAndEnd);
		s.service("getMyPreEmailById", c -> step(c, outbox(c, false), -1, false));
		s.service("getPreEmailById", c -> step(c, inbox(c), -1, true));
		s.service("getMyNextEmailById", c -> step(c, outbox(c, false), 1, false));
		s.service("getNextEmailById", c -> step(c, inbox(c), 1, true));
		s.service("getMyEmailById", c -> step(c, outbox(c, false), 0, false));
		s.service("getEmailById", c -> step(c, inbox(c), 0, true));
		s.service("deleteEmail", c -> {
			JSONObject e = c.store().find("emails", c.param("param.refId"));
			if (e == null || !Store.same(e.get("createUserId"), c.myId()) || Store.num(e, "deleted") == 1) {
				return c.fail(-1, "邮件不存在");
			}
			e.put("deleted", 1);
			return c.ok(null, "删除成功");
		});
		s.service("updateEmailIdentifying", c -> {
			JSONObject e = c.store().find("emails", c.param("param.refId"));
			JSONObject r = e == null ? null : receiverRow(c, e);
			if (r == null || Store.num(r, "deleted") == 1) return c.fail(-1, "邮件不存在");
			r.put("deleted", 1);
			return c.ok(null, "删除成功");
		});
	}

	/** addEmail (the upload, or request 19): the mail, its files, one receiver row per recipient. */
	static JSONObject addEmail(Call c) {
		JSONObject me = c.me();
		List<JSONObject> to = users(c, c.param("param.email.receivers", ""));
		if (to.isEmpty()) return c.fail(-1, "请选择收件人");
		JSONObject e = new JSONObject(true);
		e.put("createUserId", me.get("id"));
		e.put("theme", unspace(c.param("param.email.theme", "")));
		e.put("content", unspace(c.param("param.email.content", "")));
		e.put("createTime", Store.now());
		e.put("refId", c.intParam("param.refId", 0));
		e.put("refOrder", c.intParam("param.refOrder", 0));
		e.put("deleted", 0);
		e.put("draft", 0);
		JSONArray annexes = new JSONArray();
		for (Call.Upload u : c.files()) {
			String key = c.saveUpload(u, "email");
			JSONObject a = new JSONObject(true);
			a.put("title", u.fileName.substring(u.fileName.replace('\\', '/').lastIndexOf('/') + 1));
			a.put("path", key.substring(0, key.lastIndexOf('/')));
			a.put("realFileName", key.substring(key.lastIndexOf('/') + 1));
			a.put("size", u.bytes.length);
			annexes.add(a);
		}
		e.put("annexes", annexes);
		c.store().insert("emails", e);
		for (JSONObject u : to) {
			JSONObject r = new JSONObject(true);
			r.put("emailId", e.get("id"));
			r.put("userId", u.get("id"));
			r.put("readFlag", 0);
			r.put("deleted", 0);
			c.store().insert("emailReceivers", r);
		}
		return c.ok(e.get("id"), "发送成功");
	}

	/** Request 9: {count, firstEmailId, endEmailId, emailDetail} of the box (param.refId 1 = sent) at param.refOrder. */
	static JSONObject firstAndEnd(Call c) {
		boolean sent = c.intParam("param.refId", 0) == 1;
		List<JSONObject> box = sent ? outbox(c, false) : inbox(c);
		JSONObject e = c.store().find("emails", c.param("param.refOrder"));
		if (e == null || !box.contains(e)) return c.fail(-1, "邮件不存在");
		JSONObject d = new JSONObject(true);
		d.put("count", box.size());
		d.put("firstEmailId", box.get(0).get("id"));
		d.put("endEmailId", box.get(box.size() - 1).get("id"));
		d.put("emailDetail", detail(c, e, !sent));
		return c.ok(d);
	}

	/** The mail before (-1), after (1) or at (0) param.refId in the box, as EmailDetail. */
	static JSONObject step(Call c, List<JSONObject> box, int by, boolean received) {
		JSONObject e = c.store().find("emails", c.param("param.refId"));
		int i = e == null ? -1 : box.indexOf(e);
		if (i < 0) return c.fail(-1, "邮件不存在");
		if (i + by < 0 || i + by >= box.size()) return c.fail(-1, by < 0 ? "当前已经是第一封" : "当前已经是最后一封");
		return c.ok(detail(c, box.get(i + by), received));
	}

	/** EmailDetail {email, createUser, recievers, emailAnnexList}; a received mail is read once shown. */
	static JSONObject detail(Call c, JSONObject e, boolean received) {
		if (received) receiverRow(c, e).put("readFlag", 1);
		JSONObject d = new JSONObject(true);
		d.put("email", Store.pick(e, "id", "theme", "content", "createUserId", "createTime"));
		d.put("createUser", entity(c.store().find("users", e.get("createUserId"))));
		d.put("recievers", receivers(c, e));
		d.put("emailAnnexList", e.getJSONArray("annexes") == null ? new JSONArray() : e.getJSONArray("annexes"));
		return d;
	}

	/** The mails of my inbox (not deleted by me), newest first. */
	static List<JSONObject> inbox(Call c) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : c.store().where("emailReceivers", "userId", c.myId())) {
			JSONObject e = c.store().find("emails", r.get("emailId"));
			if (e != null && Store.num(r, "deleted") != 1) list.add(e);
		}
		return newestFirst(list);
	}

	/** The mails I sent (or my drafts), not deleted, newest first. */
	static List<JSONObject> outbox(Call c, boolean drafts) {
		final int me = c.myId();
		return newestFirst(c.store().filter("emails", e -> Store.same(e.get("createUserId"), me)
				&& Store.num(e, "deleted") != 1 && Store.num(e, "draft") == (drafts ? 1 : 0)));
	}

	static List<JSONObject> search(Call c, List<JSONObject> box) {
		String q = c.param("param.commonStr", "").trim();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : box) {
			StringBuilder names = new StringBuilder(String.valueOf(entity(c.store().find("users", e.get("createUserId"))).get("name")));
			for (Object o : receivers(c, e)) names.append(' ').append(((JSONObject) o).getString("name"));
			if (e.getString("theme").contains(q) || e.getString("content").contains(q) || names.toString().contains(q)) out.add(e);
		}
		return out;
	}

	/** EmailDigest rows of one page: readFlag is the viewer's (sent mails count as read). */
	static JSONArray digests(Call c, List<JSONObject> mails, boolean sent) {
		JSONArray list = new JSONArray();
		for (JSONObject e : Store.page(mails, c.params())) {
			JSONObject d = new JSONObject(true);
			d.put("id", e.get("id"));
			JSONArray annexes = e.getJSONArray("annexes");
			d.put("annexNums", annexes == null ? 0 : annexes.size());
			d.put("readFlag", sent ? 1 : Store.num(receiverRow(c, e), "readFlag"));
			d.put("createDateTime", e.getString("createTime"));
			d.put("theme", e.getString("theme"));
			String content = e.getString("content");
			d.put("contextDigest", content.length() > 50 ? content.substring(0, 50) : content);
			d.put("createUserName", entity(c.store().find("users", e.get("createUserId"))).get("name"));
			d.put("receivers", receivers(c, e));
			list.add(d);
		}
		return list;
	}

	static JSONObject receiverRow(Call c, JSONObject e) {
		for (JSONObject r : c.store().where("emailReceivers", "emailId", e.get("id"))) {
			if (Store.same(r.get("userId"), c.myId())) return r;
		}
		return null;
	}

	static JSONArray receivers(Call c, JSONObject e) {
		JSONArray list = new JSONArray();
		for (JSONObject r : c.store().where("emailReceivers", "emailId", e.get("id"))) {
			list.add(entity(c.store().find("users", r.get("userId"))));
		}
		return list;
	}

	/** EntityDigest {id, name} of a user. */
	static JSONObject entity(JSONObject u) {
		JSONObject o = new JSONObject(true);
		o.put("id", u == null ? 0 : u.get("id"));
		o.put("name", u == null ? "" : u.getString("realName"));
		return o;
	}

	/** The users of the picker's "ids-names" value (ids comma-separated; the names part is for show only). */
	static List<JSONObject> users(Call c, String idsAndNames) {
		String ids = idsAndNames.indexOf('-') < 0 ? idsAndNames : idsAndNames.substring(0, idsAndNames.indexOf('-'));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String id : ids.split(",")) {
			JSONObject u = id.trim().isEmpty() ? null : c.store().find("users", id.trim());
			if (u != null && !list.contains(u)) list.add(u);
		}
		return list;
	}

	/** The app sends spaces as %20. */
	static String unspace(String s) {
		return s.replace("%20", " ");
	}

	static List<JSONObject> newestFirst(List<JSONObject> list) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Store.num(b, "id"), Store.num(a, "id"));
			}
		});
		return list;
	}
}
