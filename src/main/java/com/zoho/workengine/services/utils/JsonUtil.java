package com.zoho.workengine.services.utils;

import com.zoho.workengine.services.integration.Conversion;

import java.util.Map;

import org.json.JSONObject;

/**
 * JSON helpers of the integration services.
 */
public class JsonUtil {

    /**
     * Nested objects become maps and arrays become lists, as Conversion.jsonToMap reads them.
     */
    public static Map jsonToMap(JSONObject json) {
        // Forwards unchanged, so the map's shape is whatever Conversion.jsonToMap builds.
        return Conversion.jsonToMap(json);
    }
}
