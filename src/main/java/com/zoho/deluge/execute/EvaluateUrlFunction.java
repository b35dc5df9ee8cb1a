package com.zoho.deluge.execute;

import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpRequest.HttpMethod;
import com.zoho.workengine.services.integration.DoHttpRequest.ResponseType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The script's getUrl, postUrl and putUrl: send one request and give the response body as text,
 * whatever the status. A String body goes as it is (text/plain unless the headers name a
 * Content-Type); header values are sent as their text.
 */
public class EvaluateUrlFunction {

	public Object geturl(String url, Map<String, ?> headers) throws IOException {
		return send(url, HttpMethod.GET, null, headers);
	}

	public Object posturl(String url, String body, Map<String, ?> headers) throws IOException {
		return send(url, HttpMethod.POST, body, headers);
	}

	public Object puturl(String url, String body, Map<String, ?> headers) throws IOException {
		return send(url, HttpMethod.PUT, body, headers);
	}

	private static Object send(String url, HttpMethod method, String body, Map<String, ?> headers) throws IOException {
		// A fresh map, so the caller's header map is never changed.
		Map<String, String> headerMap = new HashMap<String, String>();
		if (headers != null) {
			for (Map.Entry<String, ?> header : headers.entrySet()) {
				// Null values are left out, since calling toString on them would throw.
				if (header.getValue() != null) {
					headerMap.put(header.getKey(), header.getValue().toString());
				}
			}
		}
		DoHttpRequest request = new DoHttpRequest(url, method, headerMap);
		if (body != null) {
			request.setRequestBody(body, null);
		}
		request.setResponseType(ResponseType.STRING);
		Object responseBody = request.execute().getBody();
		// A missing body gives the empty string, so the script never receives null.
		return responseBody != null ? responseBody : "";
	}
}
