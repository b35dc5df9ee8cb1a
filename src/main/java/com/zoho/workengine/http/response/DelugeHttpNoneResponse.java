/*
 * Ignores the response body: it returns null, reports a size of 0, and uses a shorter socket
 * timeout than the other response types.
 */
package com.zoho.workengine.http.response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;

public class DelugeHttpNoneResponse extends DelugeHttpResponse<Object> {
	private static final Logger LOGGER = Logger.getLogger(DelugeHttpNoneResponse.class.getName());
	@Override
	protected Object streamBodyData(String url, CloseableHttpResponse response) throws IOException {
		// The base class stores this null as the body even when an entity exists.
		return null;
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public RequestConfig.Builder getRequestConfigurationBuilder() {
		// The 2000 ms socket timeout is far below the 40000 ms of the body-reading types, so a
		// silent server fails fast.
		return RequestConfig.custom().setSocketTimeout(2000).setConnectTimeout(10000).setConnectionRequestTimeout(5000);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
		return 0;
	}
}
