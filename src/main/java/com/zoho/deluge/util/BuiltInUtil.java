package com.zoho.deluge.util;

import com.zoho.deluge.file.File;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Helpers behind the script's multipart, JSON and URL built-ins.
 */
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
                // A missing "encodingType" means UTF-8; an unknown charset name throws.
                Object encoding = part.getValue().get("encodingType");
                Charset charset = encoding != null ? Charset.forName(encoding.toString()) : StandardCharsets.UTF_8;
                // A missing "content" is sent as the text "null", as String.valueOf gives it.
                parts.put(part.getKey(), new StringBody(String.valueOf(part.getValue().get("content")), ContentType.TEXT_PLAIN.withCharset(charset)));
            }
        }
        if (files != null) {
            // Added after the string parts, so a file under the same name as a string part
            // replaces it and keeps its place.
            parts.putAll(files);
        }
        return parts;
    }

    /**
     * Reads a JSON object text into a map of its top-level keys; nested values stay JSON objects
     * and arrays.
     */
    public static HashMap getStringAsMap(String json) {
        // Throws JSONException when the text is no JSON object.
        JSONObject object = new JSONObject(json);
        HashMap map = new HashMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }

    /**
     * Sends a request the way a script's URL call does: the parameters go as a form body for
     * POST, PUT and PATCH (and as the query otherwise), a body given after them replaces the form body
     * (sent with bodyContentType, else as JSON). The response type defaults to DEFAULT. With
     * formatResponse a JSON answer comes back as a map or list, otherwise the body (text or file)
     * is returned as read.
     */
    public static Object invokeUrl(String url, String method, Map<String, String> headers, Map params, String body, boolean formatResponse, String bodyContentType, DoHttpRequest.ResponseType responseType) throws IOException {
        // The method name may be in any case; a name outside HttpMethod throws
        // IllegalArgumentException.
        DoHttpRequest.HttpMethod httpMethod = DoHttpRequest.HttpMethod.valueOf(method.toUpperCase());
        DoHttpRequest request = new DoHttpRequest(url, httpMethod, headers);
        if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(httpMethod)) {
            request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
        } else {
            request.setQueryParameters(params);
        }
        if (body != null) {
            // With no content type given, the body is sent as JSON.
            request.setRequestBody(body, bodyContentType != null ? bodyContentType : "application/json");
        }
        if (responseType != null) {
            request.setResponseType(responseType);
        }
        DoHttpResponse response = request.execute();
        // A null response is passed on as null rather than as empty text.
        if (response == null) {
            return null;
        }
        return formatResponse ? response.getFormattedResponse() : response.getBody();
    }
}
