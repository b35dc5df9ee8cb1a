/*
 * Accumulates query parameters and renders them as a URL query string. Entries are either
 * name/value pairs, from maps or single additions, or raw query fragments kept as strings.
 * buildQuery joins them in insertion order and caches the text until another addition marks it
 * stale.
 */
package com.zoho.workengine.http.request.builder;

import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.deluge.v2.core.engine.webhook.exception.WebhookException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("unchecked")
class DelugeHttpParamBuilder {
	
	ExecutionReferencer referencer;
	/**
	 * Mixed list of BasicNameValuePair and raw String fragments, where list order is query order.
	 */
	List parameters = new TSArrayList();
    String queryParams = null;
    /**
     * Set by every addition so the next buildQuery encodes again instead of returning the cached
     * string.
     */
    boolean rebuildQuery = true;
	
	public DelugeHttpParamBuilder(ExecutionReferencer referencer) {
		this.referencer = referencer;
	}

	public void addParameters(Object paramObj) throws Exception {
		rebuildQuery = true;
		Object temp = getParamMap(paramObj);
		if (temp instanceof List) {
			parameters.addAll((List) temp);
		} else if (temp instanceof String) {
			parameters.add(temp);
		}
	}
	
	public void addParameter(Object key, Object value) throws Exception {
		rebuildQuery = true;
		parameters.add(new BasicNameValuePair(DelugeHttpRequestBuilder.getString(key,referencer), DelugeHttpRequestBuilder.getString(value,referencer)));
	}
	
	/**
	 * A Map becomes a list of string pairs and a String passes through unchanged. Anything else,
	 * null included, throws a bare RuntimeException.
	 */
	protected Object getParamMap(Object params) throws Exception{
		if (params instanceof Map) {
			return DelugeHttpRequestBuilder.getStringKeyValues((Map) params, referencer);
		} else if(params instanceof String) {
			return params;
		}else { 
			throw new RuntimeException();
		}
	}
	
	public static DelugeHttpParamBuilder create(ExecutionReferencer referencer) {
		return new DelugeHttpParamBuilder(referencer);
	}
	
	public String buildQuery() throws WebhookException {
		if(rebuildQuery) {
			 String queryParams = getUrlEncodedQueryString();
			 // An empty result returns null and leaves the flag set, so the next call encodes
			 // again.
			 if(queryParams == null || queryParams.isEmpty()) {
				 return null;
			 }
			 this.queryParams = queryParams;
			 rebuildQuery = false;
		}
		return queryParams;
	}
	
	protected String getUrlEncodedQueryString() throws WebhookException {
		StringBuffer buffer = new StringBuffer("");
		try {
			Iterator<Object> parameterIterator = parameters.iterator();
			while (parameterIterator.hasNext()) {
				Object parameter = (Object) parameterIterator.next();
				if(parameter instanceof BasicNameValuePair) {
					BasicNameValuePair nameValuePair = (BasicNameValuePair)parameter;
					// Names and values are percent-encoded as UTF-8, and URLEncoder's '+' for a
					// space is rewritten to %20, so "a b" becomes a%20b. Raw string fragments are
					// appended without any encoding.
					buffer.append(URLEncoder.encode(nameValuePair.getName().toString(), "UTF-8").replaceAll("\\+", "%20"));
					buffer.append("=");
					if(nameValuePair.getValue() != null) {
						buffer.append(URLEncoder.encode(nameValuePair.getValue().toString(), "UTF-8").replaceAll("\\+", "%20"));
					}else {
						buffer.append("");
					}
				}else if(parameter instanceof String) {
					buffer.append(parameter);
				}
				// The separator goes only between entries, so pairs x=1 and y=2 give x=1&y=2 with
				// no trailing '&'.
				if(parameterIterator.hasNext()) {
					buffer.append("&");
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new WebhookException(
					WebhookException.CommonWebhookExceptionMessages.WEBHOOK_URLENCODING_ERROR, -1);
		}
		return buffer.toString();
	}
	
}
