// Stand-in OA platform (test only): the one in-memory store of the stand-in server, seeded from seed.json.
package com.qx.oa.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Tables of JSONObject rows by name (the seed's top-level arrays), config objects (the seed's top-level
 * objects), next-id counters and uploaded files by path ("upload/email/7.jpg"). Services run one at a time
 * (OaServer synchronises on the store), so nothing here needs more locking than the maps have.
 */
public final class Store {
	public static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private final JSONObject root;
	private final Map<String, Integer> ids = new HashMap<String, Integer>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	/** Loads stubs/oa-server/seed.json and each seed-*.json beside it (one per area), under the working directory. */
	public Store() {
		root = new JSONObject(true);
		File[] seeds = new File("stubs/oa-server").listFiles();
		if (seeds == null) throw new IllegalStateException("no stubs/oa-server under " + new File("").getAbsolutePath());
		java.util.Arrays.sort(seeds);
		for (File f : seeds) {
			if (f.getName().matches("seed(-.*)?\\.json")) {
				root.putAll(JSON.parseObject(readSeed(f), Feature.OrderedField));
			}
		}
	}

	public Store(String seedJson) {
		root = JSON.parseObject(seedJson, Feature.OrderedField);
	}

	private static String readSeed(File f) {
		try {
			InputStream in = new FileInputStream(f);
			try {
				return new String(readAll(in), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- tables and objects

	/** The rows of a table; an unknown name makes an empty table, so adds need no seed entry. */
	public synchronized JSONArray table(String name) {
		JSONArray t = root.getJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			root.put(name, t);
		}
		return t;
	}

	/** A top-level config object of the seed (e.g. "checkInConfig"); an empty one when absent. */
	public synchronized JSONObject object(String name) {
		JSONObject o = root.getJSONObject(name);
		if (o == null) {
			o = new JSONObject(true);
			root.put(name, o);
		}
		return o;
	}

	/** The table's rows as a typed list (a copy; change rows in place, add with insert). */
	public List<JSONObject> rows(String table) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : table(table)) list.add((JSONObject) o);
		return list;
	}

	/** Next id of a table: one more than the largest id ever seen there. */
	public synchronized int nextId(String table) {
		Integer last = ids.get(table);
		int max = last == null ? 0 : last;
		for (JSONObject r : rows(table)) max = Math.max(max, (int) num(r, "id"));
		ids.put(table, max + 1);
		return max + 1;
	}

	/** Adds the row, giving it the next id when it has none; returns the row. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		if (num(row, "id") <= 0) row.put("id", nextId(table));
		else nextId(table); // keep the counter past explicit ids
		table(table).add(row);
		return row;
	}

	public JSONObject find(String table, Object id) {
		return findBy(table, "id", id);
	}

	public JSONObject findBy(String table, String field, Object value) {
		for (JSONObject r : rows(table)) if (same(r.get(field), value)) return r;
		return null;
	}

	public List<JSONObject> where(String table, String field, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows(table)) if (same(r.get(field), value)) out.add(r);
		return out;
	}

	public List<JSONObject> filter(String table, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows(table)) if (p.test(r)) out.add(r);
		return out;
	}

	public long count(String table, Predicate<JSONObject> p) {
		return filter(table, p).size();
	}

	/** Removes the row with this id; false when there was none. */
	public synchronized boolean delete(String table, Object id) {
		JSONObject r = find(table, id);
		return r != null && table(table).remove(r);
	}

	// ---------------------------------------------------------------- files (uploads, images, downloads)

	/** Keys are paths below /oaPlat/ without a leading slash, e.g. "upload/user/headimage/3.jpg". */
	public void putFile(String key, byte[] bytes) {
		files.put(fileKey(key), bytes);
	}

	public byte[] file(String key) {
		return files.get(fileKey(key));
	}

	public static String fileKey(String path) {
		String k = path.replace('\\', '/').replaceAll("/{2,}", "/");
		while (k.startsWith("/")) k = k.substring(1);
		if (k.startsWith("oaPlat/")) k = k.substring("oaPlat/".length());
		return k;
	}

	// ---------------------------------------------------------------- helpers

	/** The page of rows that param.pageIndex (1-based, default 1) and param.pageSize (default all) ask for. */
	public static <T> List<T> page(List<T> rows, Map<String, String> params) {
		int index = toInt(params.get("param.pageIndex"), 1);
		int size = toInt(params.get("param.pageSize"), 0);
		if (size <= 0) return rows;
		int from = Math.max(0, (index - 1) * size);
		if (from >= rows.size()) return new ArrayList<T>();
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	public static String now() {
		return format(new Date());
	}

	public static String format(Date d) {
		return new SimpleDateFormat(TIME).format(d);
	}

	/** Parses "yyyy-MM-dd HH:mm:ss" (or just "yyyy-MM-dd"); null when it can't. */
	public static Date parse(String s) {
		if (s == null) return null;
		s = s.trim();
		try {
			return new SimpleDateFormat(s.length() <= 10 ? "yyyy-MM-dd" : TIME).parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	/** A field as a number: numbers as they are, true as 1, numeric strings parsed, anything else 0. */
	public static long num(JSONObject row, String field) {
		if (row == null) return 0;
		Object v = row.get(field);
		if (v instanceof Number) return ((Number) v).longValue();
		if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
		if (v instanceof String) {
			try {
				return Long.parseLong(((String) v).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	public static int toInt(String s, int def) {
		if (s == null) return def;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Loose equality for ids and flags: 3, 3L and "3" are the same; otherwise equals. */
	public static boolean same(Object a, Object b) {
		if (a == null || b == null) return a == b;
		if (a.equals(b)) return true;
		return String.valueOf(a).trim().equals(String.valueOf(b).trim());
	}

	/** A shallow copy of a row with only the named fields (those present). */
	public static JSONObject pick(JSONObject row, String... fields) {
		JSONObject o = new JSONObject(true);
		for (String f : fields) if (row.containsKey(f)) o.put(f, row.get(f));
		return o;
	}

	/** A deep copy (rows handed to answers should not be changed by later work on the store). */
	public static JSONObject copy(JSONObject row) {
		return row == null ? null
				: JSON.parseObject(JSON.toJSONString(row, SerializerFeature.DisableCircularReferenceDetect), Feature.OrderedField);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
		return bos.toByteArray();
	}
}
