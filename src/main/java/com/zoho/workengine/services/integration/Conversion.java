package com.zoho.workengine.services.integration;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts script collections to JSON for request bodies and JSON replies back to maps. Nested
 * maps and lists are converted at every level.
 */
public class Conversion {

    public static JSONObject convertMapToJSON(Map map) {
        JSONObject json = new JSONObject();
        Iterator<Map.Entry> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = entries.next();
            // Keys become text; a null key becomes "null", and keys with the same text keep the
            // later value.
            json.put(String.valueOf(entry.getKey()), toJSONValue(entry.getValue()));
        }
        return json;
    }

    public static JSONArray convertListToJSON(List list) {
        JSONArray json = new JSONArray();
        for (Object value : list) {
            json.put(toJSONValue(value));
        }
        return json;
    }

    private static Object toJSONValue(Object value) {
        if (value instanceof Map) {
            return convertMapToJSON((Map) value);
        } else if (value instanceof List) {
            return convertListToJSON((List) value);
        }
        // JSONObject.NULL keeps the key in the JSON, where put with null would remove it.
        return value == null ? JSONObject.NULL : JSONObject.wrap(value);
    }

    /**
     * Nested objects become maps and arrays become lists; JSON null becomes null.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        return json.toMap();
    }

    /**
     * Same result as jsonToMap, untyped.
     */
    public static Map toMap(JSONObject json) {
        return jsonToMap(json);
    }
}
