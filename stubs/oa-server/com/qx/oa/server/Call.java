// Stand-in OA platform (test only): one request to the stand-in server, as its services see it.
package com.qx.oa.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

/**
 * The request a Service answers: the service name, the form or multipart params (text parts), the uploaded
 * files, the session's user and the store.
 */
public final class Call {
	/** Thrown by me() when the service needs a user and the request has no valid session (answered 301). */
	public static final class NoSession extends RuntimeException {
		private static final long serialVersionUID = 1L;

		NoSession() {
			super("no session");
		}
	}

	/** One file part of a multipart upload. */
	public static final class Upload {
		public final String field;
		public final String fileName;
		public final String contentType;
		public final byte[] bytes;

		Upload(String field, String fileName, String contentType, byte[] bytes) {
			this.field = field;
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}

		/** ".jpg" for "IMG_1.JPG"; "" without an extension. */
		public String ext() {
			int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
			return dot < 0 || dot < fileName.lastIndexOf('/') ? "" : fileName.substring(dot).toLowerCase();
		}
	}

	public final String name;
	public final String method;
	public final String host;
	private final Map<String, String> params;
	private final List<Upload> files;
	private final Store store;
	private final OaServer server;
	final String sentSession; // the JSESSIONID cookie the request carried, or null
	private String session; // the session that gave the user: the sent cookie's, or the latest login's
	private JSONObject user;
	String newSession; // set by login(): the server then sends Set-Cookie
	boolean endSession; // set by logout()

	Call(OaServer server, String name, String method, String host, Map<String, String> params, List<Upload> files,
			String sentSession, String session, JSONObject user) {
		this.server = server;
		this.store = server.store();
		this.name = name;
		this.method = method;
		this.host = host;
		this.params = params;
		this.files = files;
		this.sentSession = sentSession;
		this.session = user == null ? null : session;
		this.user = user;
	}

	// ---------------------------------------------------------------- request

	/** All params (form fields, query string, multipart text parts), by name. */
	public Map<String, String> params() {
		return Collections.unmodifiableMap(params);
	}

	/** A param, or null. */
	public String param(String key) {
		return params.get(key);
	}

	public String param(String key, String def) {
		String v = params.get(key);
		return v == null ? def : v;
	}

	public int intParam(String key, int def) {
		return Store.toInt(params.get(key), def);
	}

	public List<Upload> files() {
		return Collections.unmodifiableList(files);
	}

	public Store store() {
		return store;
	}

	public OaServer server() {
		return server;
	}

	// ---------------------------------------------------------------- session

	/** The logged-in user's row, or null. */
	public JSONObject user() {
		return user;
	}

	/** The logged-in user's row; without a session the server answers 301 "请重新登录". */
	public JSONObject me() {
		if (user == null) throw new NoSession();
		return user;
	}

	public int myId() {
		return (int) Store.num(me(), "id");
	}

	/** Starts a session for this user (Set-Cookie JSESSIONID on the answer); a session the cookie named ends. */
	public void login(JSONObject u) {
		if (sentSession != null) server.closeSession(sentSession);
		newSession = server.openSession(u);
		session = newSession;
		user = u;
	}

	/** Ends the request's session (and expires the cookie the request carried). */
	public void logout() {
		if (session != null) server.closeSession(session);
		if (sentSession != null) server.closeSession(sentSession);
		endSession = sentSession != null;
		session = null;
		user = null;
	}

	/** True when the request carried a JSESSIONID this server does not know (an expired session). */
	public boolean sentUnknownSession() {
		return sentSession != null && !server.knowsSession(sentSession);
	}

	// ---------------------------------------------------------------- answers

	public JSONObject ok(Object data) {
		return envelope(0, "", data);
	}

	public JSONObject ok(Object data, String desc) {
		return envelope(0, desc, data);
	}

	public JSONObject fail(int code, String desc) {
		return envelope(code, desc, null);
	}

	public static JSONObject envelope(int code, String desc, Object data) {
		JSONObject e = new JSONObject(true);
		e.put("code", code);
		e.put("desc", desc == null ? "" : desc);
		e.put("data", data);
		return e;
	}

	// ---------------------------------------------------------------- uploads

	/** Keeps the file as upload/&lt;folder&gt;/&lt;next id&gt;&lt;ext&gt; and returns that key. */
	public String saveUpload(Upload u, String folder) {
		return saveUpload(u, folder, String.valueOf(store.nextId("files")));
	}

	/** Keeps the file as upload/&lt;folder&gt;/&lt;baseName&gt;&lt;ext&gt; and returns that key. */
	public String saveUpload(Upload u, String folder, String baseName) {
		String key = Store.fileKey("upload/" + folder + "/" + baseName + u.ext());
		store.putFile(key, u.bytes);
		return key;
	}

	/** All uploads' keys after saving them under the folder. */
	public List<String> saveUploads(String folder) {
		List<String> keys = new ArrayList<String>();
		for (Upload u : files) keys.add(saveUpload(u, folder));
		return keys;
	}
}
