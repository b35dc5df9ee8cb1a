package com.zoho.workengine.http.response;

import com.zoho.deluge.file.FileUtil;
import com.zoho.workengine.http.exception.DelugeHttpException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * This holds Response Data
 * @param <T> Response Data
 */
public abstract class DelugeHttpResponse<T> {

	int statusCode;
	T body;
	Map headers;
	long contentLength;
	String statusLine;
	private static final  Logger LOGGER = Logger.getLogger(DelugeHttpResponse.class.getName());
	public static final String CONTENT_ENCODING = "content-encoding";
	public static final String CONTENT_DISPOSITION = "content-disposition";
	public static final String CONTENT_TYPE = "content-type";
	/**
	 * 50 * 100000 = 5,000,000 bytes.
	 */
	public static final Integer CONTENT_LENGTH_LIMIT = 50*100000;
	public static final String FILE_RESPONSE_TYPE = "FILE";
	public static final String STRING_RESPONSE_TYPE = "STRING";
	public static final String COLLECTION_RESPONSE_TYPE = "COLLECTION";
	public static final String NONE_RESPONSE_TYPE = "NONE";
	/**
	 * Stores the values from response into a variables
	 * @param url Request URL
	 * @param response Response Object
	 * @throws IOException IOException
	 * @throws DelugeHttpException DelugeHttpException
	 */
	public void streamResponseData(String url, CloseableHttpResponse response) throws IOException, DelugeHttpException {
		// Start time for the conversion duration logged at the end.
		Long startMillisecondes = System.currentTimeMillis();
		// Headers must be filled before streamBodyData, which reads content-type and
		// content-disposition from this map.
		headers = getResponseHeadersMap(response);
		statusLine = response.getStatusLine().toString();
		statusCode = response.getStatusLine().getStatusCode();
		LOGGER.log(Level.SEVERE, "DelugeHttpResponse Code::{0}::{1}::{2}",new Object[]{statusCode, System.currentTimeMillis(), url});
		// Without an entity the body stays null and streamBodyData is never called.
		if(response.getEntity() != null) {
			body = streamBodyData(url, response);
		}
		LOGGER.log(Level.WARNING, "::::After DelugeHttp response conversion::: {0}",(System.currentTimeMillis()-startMillisecondes));
	}
	/**
	 * This function checks the response type of the request and creates 
	 * respective {@link DelugeHttpResponse} Object
	 * @param respType Respons Type Name
	 * @return Created {@link DelugeHttpResponse} Object
	 * @throws DelugeHttpException DeluHttpException 
	 */
	public static DelugeHttpResponse getResponseObject(String respType) throws DelugeHttpException {
		// A null respType throws NullPointerException from the string switch, not
		// DelugeHttpException.
		switch(respType) {
			case FILE_RESPONSE_TYPE:
				return new DelugeHttpFileResponse();
			case COLLECTION_RESPONSE_TYPE:
				return new DelugeHttpCollectionResponse();
			case STRING_RESPONSE_TYPE:
				return new DelugeHttpStringResponse();
			case NONE_RESPONSE_TYPE:
				return new DelugeHttpNoneResponse();
			default:
				LOGGER.log(Level.SEVERE, "----DelugeHttpResponse----getResponseObject----Should not enter here");
				throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.INVALID_RESPONSE_TYPE);
		}
	}

	protected Map<String, String> getResponseHeadersMap(CloseableHttpResponse response) {
		Header[] responseHdrs = response.getAllHeaders();
		Map<String, String> responseHeaderMap = new HashMap<String, String>();
		for(Header header: responseHdrs) {
			// Names are lowercased so lookups by the lowercase constants work; a repeated header
			// keeps only its last value.
			responseHeaderMap.put(header.getName().toLowerCase(), header.getValue());
		}
		return responseHeaderMap;
	}
	/**
	 * @return Response Status Code
	 */
	public int getStatusCode() {
		return statusCode;
	}
	/**
	 * @return Response Body Data
	 */
	public T getBody() {
		return body;
	}
	/**
	 * @return Response Header Map
	 */
	public Map getHeaders() {
		return headers;
	}
	/**
	 * @return Response Content Length
	 */
	public long getContentLength() {
		return contentLength;
	}
	/**
	 * @return Response Status Line
	 */
	public String getStatusLine() {
		return statusLine;
	}
	/**
	 * @return {@link RequestConfig.Builder} Object
	 */
	public abstract RequestConfig.Builder getRequestConfigurationBuilder();
	/**
	 * Gets response content byte Length
	 * @param response Response Object
	 * @param charSet Response Character Set
	 * @return Gets content length
	 * @throws UnsupportedEncodingException UnsupportedEncodingException
	 */
	public abstract long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException;
	
	protected void printContentLength(Object response, String charSet) {
		try {
			int byteLength = 0;
			if(response != null) {
				// The cast to int would wrap for sizes above Integer.MAX_VALUE.
				byteLength = (int) getSizeInBytes(response, charSet);
				LOGGER.log(Level.WARNING, "------DelugeHttp content-length in bytes------{0}",new Object[] {byteLength});
				if(byteLength > CONTENT_LENGTH_LIMIT) {
					LOGGER.log(Level.SEVERE, "-----DelugeHttp content-length is more than 50L");
				}
			}
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE, "DelugeHttp Error occured while - printContentLength {0}", e.getMessage());
		}
	}
	/**
	 * This function handles the data from response
	 * @param url Request URL
	 * @param response Response Object
	 * @return Response Body Data
	 * @throws IOException IOException
	 * @throws DelugeHttpException DelugeHttpException
	 */
	protected abstract T streamBodyData(String url, CloseableHttpResponse response) throws IOException, DelugeHttpException;
	/**
	 * Checks content-length is in valid range
	 * @param entity {@link HttpEntity} Object
	 * @return Response Content Length
	 * @throws DelugeHttpException Throws when content-length exceeds 5MB
	 */
	protected long validateContentLength(HttpEntity entity) throws DelugeHttpException {
		// HttpClient reports -1 when the length is unknown; that passes the check and is only
		// logged.
		long contentLength = entity.getContentLength();
		LOGGER.log(Level.SEVERE, "DelugeHttp header content length {0}", contentLength);
		if(contentLength > CONTENT_LENGTH_LIMIT) {
			throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.CONTENT_LENGHT_EXCEEDED);
		} else if(contentLength < 0) {
			LOGGER.log(Level.SEVERE, "DelugeHttp header content length is less than 0");
		}
		return contentLength;
	}
	/**
	 * Checks is string compactable
	 * @param headerContentType Response Content Type
	 * @return true if headerContentType String format
	 */
	public static boolean isReadableContent(String headerContentType) {
		if(headerContentType == null) {
			return false;
		}
		// Parameters after ';' are dropped, e.g. "Text/HTML; charset=UTF-8" becomes "text/html".
		headerContentType = headerContentType.toLowerCase().split(";")[0];
		String contentType = getPrimaryContentType(headerContentType);
		if(contentType.equals("text")) {
			return true;
		}
		String contentSubType = getSubContentType(headerContentType);
		// Suffix types are judged by the part after '+', e.g. "application/ld+json" gives "json".
		if(contentSubType.startsWith("json") || contentSubType.startsWith("xml") || contentSubType.contains("ecmascript") || contentSubType.contains("javascript")) {
			return true;
		}
		return false;
	}

	public static String getPrimaryContentType(String contentType) {
		// With no '/', the whole string is returned.
		return contentType.split("/")[0];
	}

	public static String getSubContentType(String contentType) {
		// A type without '/' throws ArrayIndexOutOfBoundsException here.
		String subType = contentType.split("/")[1];
		// "vnd.api+json" gives "json"; only the second '+' segment is kept.
		return subType.split("\\+").length > 1 ? subType.split("\\+")[1] : subType.split("\\+")[0];
	}
	/**
	 * Gets File Name From Response URL
	 * @param urlString Response URL
	 * @param contentType Reponse Content Type
	 * @param contentDisposition Reponse Content Disposition
	 * @param charsetName Response Character Set
	 * @return Extracts FileName using contentDisposition or urlString
	 */
	public static String getFileName(String urlString, String contentType, String contentDisposition, String charsetName) {
		String fileName = null;
		if (contentDisposition != null && contentDisposition.split(";").length > 1) {
			// Only the segment after the first ';' is used, e.g. "attachment; filename=\"a.pdf\""
			// gives "\"a.pdf\"".
			String fileDeclaration = contentDisposition.split(";")[1];
			fileName = fileDeclaration.substring(fileDeclaration.indexOf("=") + 1).trim();
			try {
				fileName = URLDecoder.decode(fileName, charsetName);
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				LOGGER.log(Level.SEVERE,"::File Name Decode");
			}
			// Quotes, '%' and the text "UTF-8" are stripped, so "UTF-8''a%20b.txt" decodes and
			// cleans to "a b.txt".
			fileName = fileName.replaceAll("'|\"|UTF-8|%", "");
			fileName = fileName.trim();
			// An empty name after cleaning falls through to the URL and timestamp rules.
			if (!fileName.equals("")) {
				return fileName;
			}
		}
		// The whole URL must match FileUtil.fileExtnPtrn; the name is then the text after the last
		// '/'.
		if (FileUtil.fileExtnPtrn.matcher(urlString).matches()) {
			fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
			try {
				fileName = URLDecoder.decode(fileName, charsetName);
			} catch (UnsupportedEncodingException e) {
				LOGGER.log(Level.SEVERE, "::File Name Decode");
			}
			return fileName;
		} else {
			// Fallback name is the current millis plus the subtype as extension, e.g.
			// "1700000000000.pdf" for application/pdf.
			fileName = System.currentTimeMillis() + "";
			if (contentType != null) {
				String contentTypeDeclaration = contentType.toLowerCase().split(";")[0];
				contentType = getSubContentType(contentTypeDeclaration);
				fileName = fileName + "." + contentType;
			}
			return fileName;
		}
	}
}
