/*
 * Turns the response stream into a File whose name comes from getFileName, then tags it with the
 * raw Content-Type and Content-Disposition values when present. A missing entity or stream yields
 * an empty File instead. Unlike the string types, this class applies no readable-content check, so
 * any media type is accepted.
 */
package com.zoho.workengine.http.response;

import com.zoho.deluge.file.File;
import com.zoho.workengine.http.exception.DelugeHttpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;

/**
 * This class holds Deluge Http FIle Response data
 */
public class DelugeHttpFileResponse extends DelugeHttpResponse<File> {
	private static final  Logger LOGGER = Logger.getLogger(DelugeHttpFileResponse.class.getName());
	 
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSizeInBytes(Object response, String charSet) throws UnsupportedEncodingException {
		// Size is the content byte array length, so the charset argument is ignored and
		// printContentLength is passed null.
		return ((File) response).getContentByteArray().length;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected File streamBodyData(String url, CloseableHttpResponse response) throws IOException, DelugeHttpException {
		HttpEntity entity = response.getEntity();
		// getContent is only called when there is an entity; a null stream skips straight to the
		// empty File.
		InputStream inputStream = entity != null ? entity.getContent() : null;
		if(inputStream != null) {
			// The declared length is checked before the File is built, so anything over 5,000,000
			// bytes throws first.
			contentLength = validateContentLength(entity);
			String contentDisposition = (String) headers.get(CONTENT_DISPOSITION);
			String contentTypeHeaderValue = (String) headers.get(CONTENT_TYPE);
			Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
			String charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
			// Name order: the Content-Disposition parameter after the first ";", then the URL's
			// last segment if it matches the file pattern, then the current millis plus the
			// subtype, e.g. "application/pdf" gives "<millis>.pdf".
			String fileName = getFileName(url, contentTypeHeaderValue, contentDisposition, charsetName);
			LOGGER.log(Level.INFO, "DelugeHttp FILE NAME {0}",fileName);
			File responseFile = new File(fileName, inputStream, charsetName);
			printContentLength(responseFile,null);
			LOGGER.log(Level.INFO, "DelugeHttp FILE Object created");
			if(contentTypeHeaderValue != null) {
				responseFile.setFormat(contentTypeHeaderValue);
			}
			if(contentDisposition != null) {
				responseFile.setContentDisposition(contentDisposition);
			}
			return responseFile;
		} else {
			return new File();
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public RequestConfig.Builder getRequestConfigurationBuilder() {
		return RequestConfig.custom().setSocketTimeout(40000).setConnectTimeout(10000).setConnectionRequestTimeout(5000);
	}
}
