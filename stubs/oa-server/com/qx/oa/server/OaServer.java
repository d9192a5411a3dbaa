// Stand-in OA platform (test only): the stand-in of the OA platform the app talks to, on one loopback port
// that is both the HTTP proxy the app is pointed at and the origin (plain http and CONNECT + TLS for https).
package com.qx.oa.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The stand-in OA platform. One loopback port (port()) is the proxy the JVM is pointed at (installAsProxy):
 * absolute-URI http requests are relayed to a plain com.sun.net.httpserver backend; CONNECT host:443 is
 * answered 200, TLS is terminated here with a certificate keytool makes at run time (once per JVM), and the
 * decrypted bytes go to the same backend. So http and https requests reach the same handlers, whatever the
 * host name (the code's many *.example hosts are all this one platform).
 * <p>
 * Routes: POST (or GET) /oaPlat/phone/&lt;name&gt; and /oaPlat/authentication/&lt;name&gt; → the Service registered
 * under &lt;name&gt; (form-urlencoded or multipart params), answered as {"code","desc","data"} JSON;
 * /oaPlat/download (params path, realName) and GET /oaPlat/upload/..., /oaPlat/wv/..., /oaPlat/p/... → stored
 * bytes (404 when missing). Sessions: JSESSIONID cookie (see Call.login/logout/me).
 */
public final class OaServer {
	static final String STOREPASS = "changeit";
	/** The https hosts the app's code names (grep "https://" in src/main/java). */
	static final String[] TLS_NAMES = {"api.oa.example", "api.checkin.example", "api.office-platform.example"};
	static final String COOKIE = "JSESSIONID";

	private final Store store;
	private final Map<String, Service> services = new ConcurrentHashMap<String, Service>();
	/** session token → user id. */
	private final Map<String, Integer> sessions = new ConcurrentHashMap<String, Integer>();
	private volatile String lastSession;
	private final SecureRandom random = new SecureRandom();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private HttpServer backend;
	private ExecutorService pool;
	private ServerSocket front;
	private SSLContext serverTls;
	/** backend-side port of a tunnelled relay connection → "https" (tells https from http in the log). */
	private final Map<Integer, String> tunnels = new ConcurrentHashMap<Integer, String>();
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private final Map<String, String> saved = new HashMap<String, String>();

	/** A server over a store loaded from seed.json, with the core services registered. */
	public OaServer() {
		this(new Store());
	}

	public OaServer(Store store) {
		this.store = store;
		CoreServices.register(this);
		ContactServices.register(this);
		ProfileServices.register(this);
		CustomerServices.register(this);
		VisitServices.register(this);
		GoalServices.register(this);
		CheckInServices.register(this);
		MailServices.register(this);
		InformServices.register(this);
		FlowServices.register(this);
		FindingServices.register(this);
		TodoServices.register(this);
	}

	public Store store() {
		return store;
	}

	/** Registers (or replaces) the service answering /oaPlat/phone/&lt;name&gt; (and /oaPlat/authentication/&lt;name&gt;). */
	public void service(String name, Service s) {
		services.put(name, s);
	}

	public synchronized void start() throws Exception {
		if (front != null) return;
		pool = Executors.newCachedThreadPool(daemon("oa-server"));
		backend = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		backend.setExecutor(pool);
		backend.createContext("/", this::handle);
		// started from a daemon thread, so its dispatcher thread is a daemon too (a forgotten stop() can't hold the JVM)
		Thread starter = daemon("oa-server-start").newThread(backend::start);
		starter.start();
		starter.join();
		serverTls = serverContext(keystore());
		front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = daemon("oa-server-proxy").newThread(this::acceptLoop);
		t.start();
	}

	/** The proxy (and origin) port on 127.0.0.1. */
	public int port() {
		return front.getLocalPort();
	}

	/** Points http(s).proxyHost/Port at this server and makes the JVM trust its certificate (once per JVM). */
	public void installAsProxy() throws Exception {
		trustCertificate(System.getProperty("oa.trust", "props"));
		for (String scheme : new String[] {"http", "https"}) {
			set(scheme + ".proxyHost", "127.0.0.1");
			set(scheme + ".proxyPort", String.valueOf(port()));
		}
	}

	/** Restores the proxy properties and closes the port (the JVM-wide trust stays, as it must). */
	public synchronized void stop() {
		for (Map.Entry<String, String> e : saved.entrySet()) {
			if (e.getValue() == null) System.clearProperty(e.getKey());
			else System.setProperty(e.getKey(), e.getValue());
		}
		saved.clear();
		try {
			if (front != null) front.close();
		} catch (IOException ignored) {
		}
		for (Socket s : open) close(s);
		if (backend != null) backend.stop(0);
		if (pool != null) pool.shutdownNow();
		front = null;
	}

	/** "METHOD http(s)://host/path user=<id>" per request, oldest first. */
	public List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	/** Forgets every session, as a platform restart or timeout would (the next /phone/ call answers 301). */
	public void expireSessions() {
		sessions.clear();
		lastSession = null;
	}

	// ---------------------------------------------------------------- sessions (used by Call)

	String openSession(JSONObject user) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02X", x));
		String token = sb.toString();
		sessions.put(token, (int) Store.num(user, "id"));
		lastSession = token;
		return token;
	}

	void closeSession(String token) {
		sessions.remove(token);
		if (token.equals(lastSession)) lastSession = null;
	}

	boolean knowsSession(String token) {
		return sessions.containsKey(token);
	}

	/** The session that identifies the request's user: its cookie's, or with no cookie the latest login's. */
	private String effectiveSession(String token) {
		// A request with no JSESSIONID at all (the app's uploads and downloads go to other *.example host
		// names, for which the client's cookie jar holds no cookie) is taken as the latest login's: the hosts
		// are one platform. A cookie this server does not know means no user (→ 301, re-login, 401, replay).
		return token == null ? lastSession : token;
	}

	private JSONObject sessionUser(String token) {
		Integer id = token == null ? null : sessions.get(token);
		return id == null ? null : store.find("users", id);
	}

	// ---------------------------------------------------------------- request handling

	private void handle(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "/" : uri.getPath().replaceAll("/{2,}", "/");
			String host = uri.getHost();
			if (host == null) {
				host = ex.getRequestHeaders().getFirst("Host");
				if (host != null && host.indexOf(':') > 0) host = host.substring(0, host.indexOf(':'));
			}
			String scheme = tunnels.containsKey(ex.getRemoteAddress().getPort()) ? "https" : "http";
			String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			byte[] body = Store.readAll(ex.getRequestBody());

			Map<String, String> params = new LinkedHashMap<String, String>();
			List<Call.Upload> files = new ArrayList<Call.Upload>();
			parseForm(uri.getRawQuery(), StandardCharsets.UTF_8, params);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
				parseMultipart(body, attr(ct, "boundary"), params, files);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), charset(ct), params);
			}
			String token = cookie(ex, COOKIE);
			String session = effectiveSession(token);
			JSONObject user = sessionUser(session);
			log.add(method + " " + scheme + "://" + host + path + " user=" + (user == null ? "-" : user.get("id"))
					+ (files.isEmpty() ? "" : " files=" + files.size()));

			if (path.startsWith("/oaPlat/phone/") || path.startsWith("/oaPlat/authentication/")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				Call c = new Call(this, name, method, host, params, files, token, session, user);
				JSONObject env = answer(name, c);
				if (c.newSession != null) {
					ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + c.newSession + "; Path=/");
				} else if (c.endSession) {
					ex.getResponseHeaders().add("Set-Cookie",
							COOKIE + "=deleted; Path=/; Expires=Thu, 01-Jan-1970 00:00:10 GMT");
				}
				String json = JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect,
						SerializerFeature.WriteDateUseDateFormat);
				ex.getResponseHeaders().set("Cache-Control", "no-cache"); // Volley keys its cache by URL, POST or not
				send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/oaPlat/download")) {
				String p = params.get("path") == null ? "" : params.get("path");
				String real = params.get("realName");
				byte[] b = null;
				String key = p;
				if (real != null && !real.isEmpty() && !"null".equals(real)) {
					key = p + "/" + real;
					b = store.file(key);
				}
				if (b == null) {
					key = p;
					b = store.file(key);
				}
				sendFile(ex, key, b);
			} else if (path.startsWith("/oaPlat/upload/") || path.startsWith("/oaPlat/wv/") || path.startsWith("/oaPlat/p/") || path.equals("/reg.html")) {
				sendFile(ex, path, store.file(path));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", ("没有此路径 " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				String json = JSON.toJSONString(Call.envelope(-1, "服务器错误: " + t, null));
				send(ex, 500, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
			} catch (Throwable ignored) {
				ex.close();
			}
		}
	}

	private JSONObject answer(String name, Call c) {
		Service s = services.get(name);
		if (s == null) return Call.envelope(-1, "未知服务 " + name, null);
		try {
			synchronized (store) {
				JSONObject env = s.answer(c);
				return env == null ? c.ok(null) : env;
			}
		} catch (Call.NoSession e) {
			return Call.envelope(301, "请重新登录", null);
		} catch (Throwable t) {
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			System.err.println("oa-server: service " + name + " failed: " + sw);
			return Call.envelope(-1, "服务器错误: " + t, null);
		}
	}

	private void sendFile(HttpExchange ex, String key, byte[] b) throws IOException {
		if (b == null) {
			send(ex, 404, "text/plain; charset=UTF-8", ("没有此文件 " + key).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, contentType(key), b);
		}
	}

	static String contentType(String key) {
		String k = key.toLowerCase(Locale.ROOT);
		String ext = k.lastIndexOf('.') < 0 ? "" : k.substring(k.lastIndexOf('.') + 1);
		if (ext.isEmpty() && k.contains("wv/")) return "text/html; charset=UTF-8"; // wv/ pages are named without an extension
		switch (ext) {
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "gif": return "image/gif";
		case "bmp": return "image/bmp";
		case "webp": return "image/webp";
		case "html": case "htm": return "text/html; charset=UTF-8";
		case "txt": return "text/plain; charset=UTF-8";
		case "json": return "application/json; charset=UTF-8";
		case "pdf": return "application/pdf";
		case "doc": return "application/msword";
		case "xls": return "application/vnd.ms-excel";
		case "ppt": return "application/vnd.ms-powerpoint";
		case "zip": return "application/zip";
		case "amr": return "audio/amr";
		case "mp3": return "audio/mpeg";
		case "mp4": return "video/mp4";
		default: return "application/octet-stream";
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : bytes.length);
		OutputStream os = ex.getResponseBody();
		if (!head) os.write(bytes);
		os.close();
	}

	// ---------------------------------------------------------------- parsing

	private static String cookie(HttpExchange ex, String name) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers == null) return null;
		String found = null;
		for (String h : headers) {
			for (String part : h.split("[;,]")) {
				int eq = part.indexOf('=');
				if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
					String v = part.substring(eq + 1).trim();
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
					found = v;
				}
			}
		}
		return found;
	}

	/** A parameter of a header value, e.g. attr("multipart/form-data; boundary=xyz", "boundary"). */
	static String attr(String header, String name) {
		if (header == null) return null;
		for (String part : header.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String v = part.substring(eq + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return null;
	}

	private static Charset charset(String contentType) {
		String cs = attr(contentType, "charset");
		try {
			return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
		} catch (Exception e) {
			return StandardCharsets.UTF_8;
		}
	}

	/** application/x-www-form-urlencoded (raw is the body read as ISO-8859-1, i.e. still %-encoded bytes). */
	static void parseForm(String raw, Charset cs, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k, cs), decode(v, cs));
		}
	}

	private static String decode(String s, Charset cs) {
		try {
			return URLDecoder.decode(s, cs.name());
		} catch (Exception e) { // a stray '%': keep the text as sent
			return new String(s.getBytes(StandardCharsets.ISO_8859_1), cs);
		}
	}

	/** multipart/form-data: text parts become params, parts with a filename become uploads. */
	static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Call.Upload> files) {
		if (boundary == null) return;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int p = pos + delim.length;
			if (p + 1 < body.length && body[p] == '-' && body[p + 1] == '-') break; // closing delimiter
			if (p + 1 < body.length && body[p] == '\r' && body[p + 1] == '\n') p += 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), p);
			if (headEnd < 0) break;
			String head = new String(body, p, headEnd - p, StandardCharsets.UTF_8);
			int start = headEnd + 4;
			int end = indexOf(body, next, start);
			if (end < 0) end = body.length;
			byte[] content = new byte[end - start];
			System.arraycopy(body, start, content, 0, content.length);

			String disposition = null;
			String type = null;
			for (String line : head.split("\r\n")) {
				int colon = line.indexOf(':');
				if (colon < 0) continue;
				String hn = line.substring(0, colon).trim();
				String hv = line.substring(colon + 1).trim();
				if (hn.equalsIgnoreCase("Content-Disposition")) disposition = hv;
				else if (hn.equalsIgnoreCase("Content-Type")) type = hv;
			}
			String name = attr(disposition, "name");
			String fileName = attr(disposition, "filename");
			if (name != null) {
				if (fileName != null) {
					int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
					files.add(new Call.Upload(name, fileName.substring(slash + 1), type, content));
				} else {
					params.put(name, new String(content, charset(type)));
				}
			}
			pos = end < body.length ? end + 2 : -1;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- certificate, made once per JVM by keytool

	/** JVM-wide memo in a system property: statics of test classes are per Robolectric sandbox, not per JVM. */
	static synchronized File keystore() throws Exception {
		String p = System.getProperty("oa.test.keystore");
		if (p != null && new File(p).isFile()) return new File(p);
		File ks = new File(Files.createTempDirectory("oa-tls").toFile(), "oa-test.p12"); // keytool rejects an empty file
		StringBuilder san = new StringBuilder("SAN=");
		for (int i = 0; i < TLS_NAMES.length; i++) san.append(i > 0 ? "," : "").append("dns:").append(TLS_NAMES[i]);
		Process pr = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", STOREPASS,
				"-alias", "oa", "-keyalg", "EC", "-validity", "2", "-dname", "CN=" + TLS_NAMES[0], "-ext", san.toString())
				.redirectErrorStream(true).start();
		String out = new String(Store.readAll(pr.getInputStream()), StandardCharsets.UTF_8);
		if (pr.waitFor() != 0) throw new IOException("keytool failed: " + out);
		ks.getParentFile().deleteOnExit(); // deleteOnExit runs in reverse order: file first, then its folder
		ks.deleteOnExit();
		System.setProperty("oa.test.keystore", ks.getAbsolutePath());
		return ks;
	}

	static KeyStore load(File f) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(f);
		try {
			ks.load(in, STOREPASS.toCharArray());
		} finally {
			in.close();
		}
		return ks;
	}

	private static SSLContext serverContext(File f) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(load(f), STOREPASS.toCharArray());
		// The default provider on purpose: under Robolectric that is Conscrypt, and pinning SunJSSE there breaks
		// SunJSSE's EC group set-up for the whole JVM.
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/**
	 * Makes the JVM trust the certificate, once per JVM (memo "oa.test.trusted"). It must run before the JVM's
	 * first https use: the default SSLContext, HttpsURLConnection's default factory and android-all's
	 * SSLSocketFactory.getSocketFactory() are cached. mode "props" sets javax.net.ssl.trustStore*,
	 * "setDefault" calls SSLContext.setDefault (choose with -Doa.trust=...).
	 */
	static synchronized void trustCertificate(String mode) throws Exception {
		if (System.getProperty("oa.test.trusted") != null) return;
		File f = keystore();
		if ("setDefault".equals(mode)) {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(load(f)); // the PrivateKeyEntry's certificate counts as trusted
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, tmf.getTrustManagers(), null);
			SSLContext.setDefault(ctx);
			javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		} else {
			System.setProperty("javax.net.ssl.trustStore", f.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", STOREPASS);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		}
		System.setProperty("oa.test.trusted", mode);
	}

	private void set(String k, String v) {
		if (!saved.containsKey(k)) saved.put(k, System.getProperty(k));
		System.setProperty(k, v);
	}

	// ---------------------------------------------------------------- the one-port proxy front

	private void acceptLoop() {
		ServerSocket f = front;
		while (f != null && !f.isClosed()) {
			try {
				final Socket s = f.accept();
				open.add(s);
				daemon("oa-server-conn").newThread(() -> serve(s)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		Socket backendSocket = null;
		try {
			InputStream in = client.getInputStream();
			String first = readLine(in); // byte by byte: nothing after the header is consumed
			backendSocket = new Socket(InetAddress.getLoopbackAddress(), backend.getAddress().getPort());
			open.add(backendSocket);
			if (first.startsWith("CONNECT ")) {
				while (!readLine(in).isEmpty()) { } // drop the CONNECT request's headers
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				client.getOutputStream().flush();
				// four-argument createSocket and server mode: what works with both Conscrypt and SunJSSE
				SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(client, null, client.getPort(), true);
				tls.setUseClientMode(false);
				tls.startHandshake();
				tunnels.put(backendSocket.getLocalPort(), "https");
				open.add(tls);
				client = tls;
				in = tls.getInputStream();
			} else {
				backendSocket.getOutputStream().write((first + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			}
			final Socket c = client;
			final Socket b = backendSocket;
			daemon("oa-server-back").newThread(() -> pump(b, c)).start();
			pump(in, client, backendSocket);
		} catch (Exception e) {
			close(client);
			if (backendSocket != null) close(backendSocket);
		}
	}

	private void pump(Socket from, Socket to) {
		try {
			pump(from.getInputStream(), from, to);
		} catch (IOException e) {
			close(from);
			close(to);
		}
	}

	private void pump(InputStream in, Socket from, Socket to) {
		try {
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException ignored) { // peer closed
		} finally {
			close(from);
			close(to);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') b.write(c);
		if (c == -1 && b.size() == 0) throw new IOException("EOF before request line");
		String s = new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private void close(Socket s) {
		try {
			s.close();
		} catch (IOException ignored) {
		}
		open.remove(s);
		tunnels.remove(s.getLocalPort());
	}

	private static ThreadFactory daemon(final String name) {
		return r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		};
	}
}
