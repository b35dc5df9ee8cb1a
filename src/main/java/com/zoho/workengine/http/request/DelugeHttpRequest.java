/*
 * Sends one fully assembled HTTP request through Apache HttpClient. The response object given to
 * the constructor does two jobs: it supplies the request configuration builder, and it receives
 * the streamed reply. An optional Proxy, set before execute, is used only when
 * Proxy.isProxyRequired accepts the URL. Failures become DelugeHttpException kinds for connect
 * timeout, read timeout and SSL, and every other I/O failure is logged before it is reported as
 * unknown.
 */
package com.zoho.workengine.http.request;

import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.exception.DelugeHttpException.DelugeHttpExceptionMessages;
import com.zoho.workengine.http.response.DelugeHttpResponse;
import com.zoho.workengine.services.integration.Proxy;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * A request assembled by DelugeHttpRequestBuilder: sent with execute(), which fills and returns
 * the response object chosen for the script's response type.
 */
public class DelugeHttpRequest {

	public enum HttpMethod {
		GET, POST, PUT, DELETE, PATCH
	}

	private static final Logger LOGGER = Logger.getLogger(DelugeHttpRequest.class.getName());

	private final String url;
	private final HttpMethod method;
	private final List<NameValuePair> headers;
	/**
	 * Appended to url after a '?' when not null; null sends url unchanged.
	 */
	private final String query;
	private final HttpEntity entity;
	private final DelugeHttpResponse response;
	private Proxy proxy;

	public DelugeHttpRequest(String url, HttpMethod method, List<NameValuePair> headers, String query, HttpEntity entity, DelugeHttpResponse response) {
		this.url = url;
		this.method = method;
		this.headers = headers;
		this.query = query;
		this.entity = entity;
		this.response = response;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * Sends the request with the response type's timeouts and reads the answer into the response
	 * object.
	 */
	public DelugeHttpResponse execute() throws DelugeHttpException {
		// The configuration comes from the response object, so each response type sets its own
		// timeouts before any proxy is added to the same builder.
		RequestConfig.Builder config = response.getRequestConfigurationBuilder();
		HttpClientBuilder clientBuilder = HttpClientBuilder.create();
		// A proxy is applied only when one was set and the URL needs it; otherwise the request
		// goes direct.
		if (proxy != null && Proxy.isProxyRequired(url)) {
			config.setProxy(new HttpHost(proxy.getHost(), proxy.getPort()));
			// Credentials are scoped to the proxy's host and port and are registered only when a
			// username is given.
			if (proxy.getUsername() != null) {
				BasicCredentialsProvider credentials = new BasicCredentialsProvider();
				credentials.setCredentials(new AuthScope(proxy.getHost(), proxy.getPort()), new UsernamePasswordCredentials(proxy.getUsername(), proxy.getPassword()));
				clientBuilder.setDefaultCredentialsProvider(credentials);
			}
		}
		RequestBuilder request = RequestBuilder.create(method.name()).setUri(query != null ? url + "?" + query : url)
				.setEntity(entity).setConfig(config.build());
		for (NameValuePair header : headers) {
			request.addHeader(header.getName(), header.getValue());
		}
		// try-with-resources closes the response and then the client even if streaming throws, so
		// the body has to be read inside this block.
		try (CloseableHttpClient client = clientBuilder.build(); CloseableHttpResponse httpResponse = client.execute(request.build())) {
			response.streamResponseData(url, httpResponse);
			return response;
		} catch (ConnectTimeoutException e) {
			throw new DelugeHttpException(DelugeHttpExceptionMessages.CONNECTION_TIMEOUT);
		} catch (SocketTimeoutException e) {
			throw new DelugeHttpException(DelugeHttpExceptionMessages.SOCKET_TIMEOUT);
		} catch (SSLException e) {
			throw new DelugeHttpException(DelugeHttpExceptionMessages.SSL_EXCEPTION);
		} catch (IOException e) {
			// Only the unclassified failures are logged, together with the URL.
			LOGGER.log(Level.SEVERE, "DelugeHttp request failed " + url, e);
			throw new DelugeHttpException(DelugeHttpExceptionMessages.UNKNOWN_EXCEPTION);
		}
	}
}
