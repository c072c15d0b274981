package com.sh.common;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A settings object over JSONObject whose getters give a default when the key is absent.
 */
public class JSONConfig {

	private final JSONObject json;

	private JSONConfig(JSONObject json) {
		this.json = json;
	}

	/**
	 * Returns null for null or text that is not a JSON object.
	 */
	public static JSONConfig parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONConfig(new JSONObject(text));
		} catch (JSONException e) {
			return null;
		}
	}

	public void add(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			// A JSONException from put, such as for a non-finite number, is rethrown unchecked, so
			// callers need no try.
			throw new IllegalArgumentException(e);
		}
	}

	public int getInt(String key) {
		// An absent or non-numeric value gives 0.
		return json.optInt(key, 0);
	}

	public String getString(String key) {
		// An absent key gives null, not an empty string.
		return json.optString(key, null);
	}

	public boolean getBoolean(String key) {
		return json.optBoolean(key, false);
	}

	public JSONConfig getJSONObject(String key) {
		JSONObject value = json.optJSONObject(key);
		return value == null ? null : new JSONConfig(value);
	}

	public boolean has(String key) {
		return json.has(key);
	}

	public void remove(String key) {
		json.remove(key);
	}

	/**
	 * Copies every key of other into this object, replacing values under the same key.
	 */
	public void refresh(JSONConfig other) {
		Iterator<String> keys = other.json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Values are shared, not copied: a nested object is the same instance in both configs.
			add(key, other.json.opt(key));
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
