// Stand-in OA platform (test only): the notice services (requests 51-58, 84, 90, 91 and the addInform upload).
package com.qx.oa.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/*
 * Tables (see CoreServices' header for the badge conventions):
 *   informs          id, title, content, createUserId, creator (name), signer, effectiveTime, expiredTime, createTime,
 *                    type 0, forward (names of those who forwarded it),
 *                    annexes [{filePath "upload/inform", realFileName "<n><ext>", orgFileName (the uploaded name), fileSize}]
 *   informReceivers  id, informId, userId, status 0 unread / 1 read / 2 liked, reply "" (feedback), replyTime ""
 * A forward (addInform with param.refOrder 1 and the notice's id in param.refId) adds receivers to that notice.
 */
/** Registers the notice services. */
public final class InformServices {
	private InformServices() {
	}

	public static void register(OaServer s) {
		s.service("addInform", InformServices::addInform);
		s.service("listMyReceiveInform", c -> c.ok(digests(c, received(c, false))));
		s.service("listMyUnreadInform", c -> c.ok(digests(c, received(c, true))));
		s.service("listInform", c -> c.ok(digests(c, published(c))));
		s.service("searchReceiveInform", c -> c.ok(digests(c, search(c, received(c, false)))));
		s.service("searchMyInform", c -> c.ok(digests(c, search(c, published(c)))));
		s.service("getMyInformById", c -> {
			JSONObject n = c.store().find("informs", c.param("param.refId"));
			if (n == null || !Store.same(n.get("createUserId"), c.myId())) return c.fail(-1, "通知不存在");
			return c.ok(detail(c, n, null));
		});
		s.service("getInformById", c -> {
			JSONObject n = c.store().find("informs", c.param("param.refId"));
			JSONObject r = n == null ? null : receiverRow(c, n);
			if (r == null) return c.fail(-1, "通知不存在");
			if (Store.num(r, "status") == 0) r.put("status", 1);
			return c.ok(detail(c, n, r));
		});
		s.service("listInformReply", c -> {
			JSONObject n = c.store().find("informs", c.param("param.refId"));
			if (n == null) return c.fail(-1, "通知不存在");
			boolean read = c.intParam("param.refOrder", 1) == 1;
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : c.store().where("informReceivers", "informId", n.get("id"))) {
				if ((Store.num(r, "status") > 0) == read) rows.add(r);
			}
			JSONArray list = new JSONArray();
			for (JSONObject r : Store.page(rows, c.params())) {
				JSONObject o = new JSONObject(true);
				o.put("receiverName", MailServices.entity(c.store().find("users", r.get("userId"))).get("name"));
				o.put("replyTime", r.getString("replyTime"));
				o.put("reply", r.getString("reply"));
				o.put("status", Store.num(r, "status"));
				list.add(o);
			}
			return c.ok(list);
		});
		s.service("updateInformStatus", c -> {
			JSONObject n = c.store().find("informs", c.param("param.refId"));
			JSONObject r = n == null ? null : receiverRow(c, n);
			int status = c.intParam("param.commonInt", 0);
			if (r == null) return c.fail(-1, "通知不存在");
			if (status != 1 && status != 2) return c.fail(-1, "状态无效");
			r.put("status", status);
			return c.ok(null);
		});
		s.service("replyInform", c -> {
			JSONObject n = c.store().find("informs", c.param("param.refId"));
			JSONObject r = n == null ? null : receiverRow(c, n);
			String text = c.param("param.commonStr", "").trim();
			if (r == null) return c.fail(-1, "通知不存在");
			if (text.isEmpty()) return c.fail(-1, "请输入反馈内容");
			r.put("reply", text);
			r.put("replyTime", Store.now());
			if (Store.num(r, "status") == 0) r.put("status", 1);
			return c.ok(null, "反馈成功");
		});
	}

	/** addInform: a new notice (the upload) or, with param.refOrder 1, a forward of notice param.refId (request 58). */
	static JSONObject addInform(Call c) {
		JSONObject me = c.me();
		List<JSONObject> to = MailServices.users(c, c.param("param.inform.receivers", ""));
		if (to.isEmpty()) return c.fail(-1, "请选择收件人");
		if (c.intParam("param.refOrder", 0) == 1) {
			JSONObject n = c.store().find("informs", c.param("param.refId"));
			if (n == null || (receiverRow(c, n) == null && !Store.same(n.get("createUserId"), me.get("id")))) {
				return c.fail(-1, "通知不存在");
			}
			for (JSONObject u : to) addReceiver(c, n, u);
			String forward = n.getString("forward") == null ? "" : n.getString("forward");
			n.put("forward", forward.isEmpty() ? me.getString("realName") : forward + "," + me.getString("realName"));
			return c.ok(n.get("id"), "转发成功");
		}
		String title = MailServices.unspace(c.param("param.inform.title", "")).trim();
		if (title.isEmpty()) return c.fail(-1, "请输入标题");
		JSONObject n = new JSONObject(true);
		n.put("title", title);
		n.put("content", MailServices.unspace(c.param("param.inform.content", "")));
		n.put("createUserId", me.get("id"));
		n.put("creator", me.getString("realName"));
		n.put("signer", c.param("param.inform.signer", ""));
		n.put("effectiveTime", c.param("param.inform.effectiveTime", ""));
		n.put("expiredTime", c.param("param.inform.expiredTime", ""));
		n.put("createTime", Store.now());
		n.put("type", 0);
		n.put("forward", "");
		JSONArray annexes = new JSONArray();
		for (Call.Upload u : c.files()) {
			String key = c.saveUpload(u, "inform");
			JSONObject a = new JSONObject(true);
			a.put("filePath", key.substring(0, key.lastIndexOf('/')));
			a.put("realFileName", key.substring(key.lastIndexOf('/') + 1));
			a.put("orgFileName", u.fileName.substring(u.fileName.replace('\\', '/').lastIndexOf('/') + 1));
			a.put("fileSize", u.bytes.length);
			annexes.add(a);
		}
		n.put("annexes", annexes);
		c.store().insert("informs", n);
		for (JSONObject u : to) addReceiver(c, n, u);
		return c.ok(n.get("id"), "发布成功");
	}

	static void addReceiver(Call c, JSONObject n, JSONObject u) {
		for (JSONObject r : c.store().where("informReceivers", "informId", n.get("id"))) {
			if (Store.same(r.get("userId"), u.get("id"))) return;
		}
		JSONObject r = new JSONObject(true);
		r.put("informId", n.get("id"));
		r.put("userId", u.get("id"));
		r.put("status", 0);
		r.put("reply", "");
		r.put("replyTime", "");
		c.store().insert("informReceivers", r);
	}

	/** InformDetail; r is the viewer's receiver row (null for the publisher's view). */
	static JSONObject detail(Call c, JSONObject n, JSONObject r) {
		JSONObject d = Store.pick(n, "id", "title", "content", "creator", "effectiveTime", "signer", "type", "forward", "createTime");
		List<JSONObject> rows = c.store().where("informReceivers", "informId", n.get("id"));
		StringBuilder names = new StringBuilder();
		int read = 0, liked = 0;
		for (JSONObject x : rows) {
			if (names.length() > 0) names.append(',');
			names.append(MailServices.entity(c.store().find("users", x.get("userId"))).get("name"));
			if (Store.num(x, "status") > 0) read++;
			if (Store.num(x, "status") == 2) liked++;
		}
		d.put("receivers", names.toString());
		Date expired = Store.parse(n.getString("expiredTime"));
		d.put("validDay", expired == null ? 0 : Math.max(0, (expired.getTime() - System.currentTimeMillis()) / 86400000L + 1));
		d.put("readCnt", read);
		d.put("likeCnt", liked);
		d.put("receiverTotal", rows.size());
		d.put("annexList", n.getJSONArray("annexes") == null ? new JSONArray() : n.getJSONArray("annexes"));
		JSONObject reply = new JSONObject(true);
		reply.put("reply", r == null ? "" : r.getString("reply"));
		reply.put("status", r == null ? 0 : Store.num(r, "status"));
		d.put("reply", reply);
		return d;
	}

	/** Notices I receive (only the unread ones if asked), newest first. */
	static List<JSONObject> received(Call c, boolean unreadOnly) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : c.store().where("informReceivers", "userId", c.myId())) {
			JSONObject n = c.store().find("informs", r.get("informId"));
			if (n != null && (!unreadOnly || Store.num(r, "status") == 0)) list.add(n);
		}
		return MailServices.newestFirst(list);
	}

	static List<JSONObject> published(Call c) {
		return MailServices.newestFirst(c.store().where("informs", "createUserId", c.myId()));
	}

	static List<JSONObject> search(Call c, List<JSONObject> list) {
		String q = c.param("param.commonStr", "").trim();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : list) {
			if ((n.getString("title") + " " + n.getString("content") + " " + n.getString("signer") + " " + n.getString("creator")).contains(q)) out.add(n);
		}
		return out;
	}

	/** InformDigest rows of one page; status is the viewer's receipt (the publisher's own notices count as read). */
	static JSONArray digests(Call c, List<JSONObject> list) {
		JSONArray out = new JSONArray();
		for (JSONObject n : Store.page(list, c.params())) {
			JSONObject d = Store.pick(n, "id", "title", "creator", "effectiveTime", "signer", "type");
			JSONObject r = receiverRow(c, n);
			d.put("status", r == null ? 1 : Store.num(r, "status"));
			out.add(d);
		}
		return out;
	}

	static JSONObject receiverRow(Call c, JSONObject n) {
		for (JSONObject r : c.store().where("informReceivers", "informId", n.get("id"))) {
			if (Store.same(r.get("userId"), c.myId())) return r;
		}
		return null;
	}
}
