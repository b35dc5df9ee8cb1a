/*
 * Reads a text-like response body into a String using the charset from its Content-Type, falling
 * back to the platform default. The declared length is checked against the limit before anything
 * else, and any non-readable Content-Type throws. The string is logged by size and returned as-is,
 * with no parsing.
 */
package com.zoho.workengine.http.response;

import com.zoho.workengine.http.exception.DelugeHttpException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

/**
 * This class holds Deluge Http StringResponse Data
 */
public class DelugeHttpStringResponse extends DelugeHttpResponse<String> {
	private static final Logger LOGGER = Logger.getLogger(DelugeHttpStringResponse.class.getName());
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
		// Encodes the string with the same charset it was decoded with, so multibyte text counts
		// its full byte length.
		return ((String) response).getBytes(charSet).length;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String streamBodyData(String url, CloseableHttpResponse response) throws IOException, DelugeHttpException {
		HttpEntity entity = response.getEntity();
		// Comes first so an oversized declared length throws before the type check or any read.
		contentLength = validateContentLength(entity);
		Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
		String charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
		// Text types, and subtypes with json, xml, ecmascript or javascript after any "+" (e.g.
		// "application/ld+json"), pass; a missing header fails.
		boolean isFileResponse = !isReadableContent((String)headers.get(CONTENT_TYPE));
		if(isFileResponse) {
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.UNEXPECTED_FILE_RESPONSE);
		}
		String responseString = EntityUtils.toString(entity, charsetName);
		printContentLength(responseString, charsetName);
		return responseString;
	}	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public RequestConfig.Builder getRequestConfigurationBuilder() {
		// Same timeouts as the collection and file types: 40 s read, 10 s connect, 5 s pool lease,
		// in milliseconds.
		return RequestConfig.custom().setSocketTimeout(40000).setConnectTimeout(10000).setConnectionRequestTimeout(5000);
	}
}
