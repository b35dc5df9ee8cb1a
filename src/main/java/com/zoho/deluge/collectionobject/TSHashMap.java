/*
 * Gives the script language's maps and lists a JSON form in both directions. fromJSON turns parsed
 * org.json values into TSHashMap and TSArrayList trees, and toJSON walks such trees back into
 * text. TSArrayList.toString also calls toJSON, so both collection types share one printer.
 */
package com.zoho.deluge.collectionobject;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The script language's map: keeps insertion order and prints itself as JSON.
 */
public class TSHashMap<K, V> extends LinkedHashMap<K, V> {

	public TSHashMap() {
		super();
	}

	public TSHashMap(Map<? extends K, ? extends V> map) {
		super(map);
	}

	/** Reads a JSON object; nested objects and arrays become TSHashMap and TSArrayList. */
	@SuppressWarnings("unchecked")
	public TSHashMap(String json) {
		// Text that is not a JSON object makes JSONObject throw JSONException, which
		// DataTypes.typeCast catches to reject a MAP conversion.
		super((Map<K, V>) fromJSON(new JSONObject(json)));
	}

	/** Turns a parsed JSON value into the collection types; JSON null becomes null. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Object fromJSON(Object value) {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			TSHashMap map = new TSHashMap();
			for (String key : object.keySet()) {
				map.put(key, fromJSON(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			TSArrayList list = new TSArrayList();
			for (Object item : (JSONArray) value) {
				list.add(fromJSON(item));
			}
			return list;
		}
		// JSONObject.NULL becomes Java null so scripts see null, and toJSON prints it back as
		// null.
		return JSONObject.NULL.equals(value) ? null : value;
	}

	@Override
	public String toString() {
		return toJSON(this);
	}

	static String toJSON(Object value) {
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry<?, ?> entry = it.next();
				sb.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(':').append(toJSON(entry.getValue()));
				// A comma goes only between entries, so a map of a to 1 and b to "x" prints
				// {"a":1,"b":"x"}.
				sb.append(it.hasNext() ? "," : "");
			}
			return sb.append('}').toString();
		}
		if (value instanceof Collection) {
			StringBuilder sb = new StringBuilder("[");
			for (Iterator<?> it = ((Collection<?>) value).iterator(); it.hasNext();) {
				sb.append(toJSON(it.next())).append(it.hasNext() ? "," : "");
			}
			return sb.append(']').toString();
		}
		if (value == null || value instanceof Number || value instanceof Boolean) {
			return String.valueOf(value);
		}
		// Any other value, a date included, is quoted as its toString text.
		return JSONObject.quote(value.toString());
	}
}
