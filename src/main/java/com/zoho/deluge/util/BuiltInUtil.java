package com.zoho.deluge.util;

import com.zoho.deluge.file.File;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class BuiltInUtil {

    /**
     * Builds the parts of a multipart body: each string part holds its "content" and an optional
     * "encodingType" charset (UTF-8 when absent), and each file is sent as a file part. Either map
     * may be null.
     */
    public static Object buildMultiPartMap(Map<String, Map<String, Object>> stringParts, Map<String, File> files) {
        Map<String, Object> parts = new LinkedHashMap<>();
        if (stringParts != null) {
            for (Map.Entry<String, Map<String, Object>> part : stringParts.entrySet()) {
                Object encoding = part.getValue().get("encodingType");
                Charset charset = encoding != null ? Charset.forName(encoding.toString()) : StandardCharsets.UTF_8;
                parts.put(part.getKey(), new StringBody(String.valueOf(part.getValue().get("content")), ContentType.TEXT_PLAIN.withCharset(charset)));
            }
        }
        if (files != null) {
            parts.putAll(files);
        }
        return parts;
    }

    /**
     * Reads a JSON object text into a map of its top-level keys; nested values stay JSON objects
     * and arrays.
     */
    public static HashMap getStringAsMap(String json) {
        JSONObject object = new JSONObject(json);
        HashMap map = new HashMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }
}
