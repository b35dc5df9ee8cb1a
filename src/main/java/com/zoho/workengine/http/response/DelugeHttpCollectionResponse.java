/*
 * Reads a text-like response body as a string and hands it to FunctionsUtil.tomap if it parses as
 * a JSON object, or to FunctionsUtil.tolist if it parses as a JSON array. Otherwise it returns the
 * raw string. The size guard and the Content-Type check both run before the body is read, and the
 * size is logged once the string is in hand.
 */
package com.zoho.workengine.http.response;

import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.http.exception.DelugeHttpException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts a JSON response body into a map or list, falling back to the raw string
 */
public class DelugeHttpCollectionResponse extends DelugeHttpResponse<Object> {
	private static final Logger LOGGER = Logger.getLogger(DelugeHttpCollectionResponse.class.getName());
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
		// The cast holds because printContentLength is only given the decoded response string
		// here.
		return ((String) response).getBytes(charSet).length;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object streamBodyData(String url, CloseableHttpResponse response) throws IOException, DelugeHttpException {
		HttpEntity entity = response.getEntity();
		// This runs before the type check, so a declared length over CONTENT_LENGTH_LIMIT
		// (50*100000 = 5,000,000) throws even for a non-text body.
		contentLength = validateContentLength(entity);
		Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
		// A Content-Type with no charset parameter, such as "application/json", gives a null
		// charset and so falls back to the platform default.
		String charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
		String responseString = null;
		// Header keys were lowercased when the map was built, so this lookup matches any casing; a
		// missing Content-Type counts as not readable and throws.
		boolean isFileResponse = !isReadableContent((String)headers.get(CONTENT_TYPE));
		if(isFileResponse) {
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.UNEXPECTED_FILE_RESPONSE);
		}
		responseString = EntityUtils.toString(entity, charsetName);
		printContentLength(responseString, charsetName);
		try {
			// The JSONObject is built only to test the shape and for logging. Any exception,
			// including one from tomap, drops to the array attempt.
			JSONObject responeJSONObj = new JSONObject(responseString);
			LOGGER.log(Level.INFO, "DelugeHttpCollection::: {0}",responeJSONObj);
			return FunctionsUtil.tomap(responseString,true);
		}catch(Exception e) {
			try {
				// For "[1,2]" the object parse fails and this parse succeeds. For "hello" both
				// fail, and the string at the end is returned.
				JSONArray responseJSONArr = new JSONArray(responseString);
				LOGGER.log(Level.INFO, "DelugeHttpCollection::: {0}",responseJSONArr);
				return FunctionsUtil.tolist(responseString);
			}catch (Exception ex) {
				LOGGER.log(Level.SEVERE, "DelugeHttpCollection Exception while converting response string to map");
			}
		}
		return responseString;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public RequestConfig.Builder getRequestConfigurationBuilder() {
		// Timeouts are in milliseconds: 40 s socket read, 10 s connect, 5 s to lease a pooled
		// connection.
		return RequestConfig.custom().setSocketTimeout(40000).setConnectTimeout(10000).setConnectionRequestTimeout(5000);
	}
}
