/*
 * Stands in for the app's backend database: an in-memory store of JSON items keyed by resource
 * (user, group, run, post, activity...). Content that users of the app cannot create comes from a
 * seed JSON file: an array under a resource name is loaded as that resource's items; an object
 * under a path ("/app/about") is merged into that path's answer. No seed means empty lists.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

class Store {

	private static final AtomicLong sIds = new AtomicLong(1000);

	/** The id keys of each resource; a new item gets one minted number under all of them. */
	static final Map<String, String[]> KEYS = new HashMap<>();
	static {
		String[] rows = ("user urid,id;group gnum;member mid;run rid,trid,id;post zpid,id;activity aid,id;reg regid;acomment acid,id;"
				+ "album abid,id;notice nid,id;clock rcid;promise promiseid;testitem txitemid;testgroup txgid;testrecord exrid;"
				+ "challenge cid;ccomment cmid;address uaid;message msgid,id;order orderno;plan trainingid,id;reward rwid;match matchid;"
				+ "article id;coach urid,id").split(";");
		for (String row : rows) {
			String[] kv = row.split(" ");
			KEYS.put(kv[0], kv[1].split(","));
		}
	}

	private final Map<String, List<JSONObject>> mItems = new HashMap<>();
	/** Objects of the seed file, keyed by path. */
	final JSONObject mPaths = new JSONObject();

	Store(String seedFile) {
		if (seedFile == null || seedFile.isEmpty() || !Files.isRegularFile(Paths.get(seedFile)))
			return;
		try {
			JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
			for (String key : seed.keySet()) {
				Object value = seed.get(key);
				if (value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.size(); i++)
						all(key).add(array.getJSONObject(i));
				} else if (value instanceof JSONObject) {
					mPaths.put(key, value);
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("bad seed file " + seedFile, e);
		}
	}

	static String nextId() {
		return String.valueOf(sIds.incrementAndGet());
	}

	List<JSONObject> all(String res) {
		return mItems.computeIfAbsent(res, k -> new ArrayList<>());
	}

	/** Items of res whose key equals value (all items when key is null). */
	List<JSONObject> where(String res, String key, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject item : all(res))
			if (key == null || value != null && value.equals(item.getString(key)))
				out.add(item);
		return out;
	}

	JSONObject find(String res, String key, String value) {
		List<JSONObject> found = where(res, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Finds an item by any of its resource's id keys. */
	JSONObject byId(String res, String id) {
		for (String key : KEYS.getOrDefault(res, new String[] { "id" })) {
			JSONObject item = find(res, key, id);
			if (item != null)
				return item;
		}
		return null;
	}

	/** Stores a new item first in its list (newest first), under a minted id ("sid" for links such as likes). */
	JSONObject add(String res, JSONObject item) {
		String id = nextId();
		for (String key : KEYS.getOrDefault(res, new String[] { "sid" }))
			item.put(key, id);
		item.put("ctime", System.currentTimeMillis());
		all(res).add(0, item);
		return item;
	}

	boolean remove(String res, JSONObject item) {
		return item != null && all(res).remove(item);
	}

	JSONObject path(String path) {
		JSONObject o = mPaths.getJSONObject(path);
		return o == null ? new JSONObject() : o;
	}
}
