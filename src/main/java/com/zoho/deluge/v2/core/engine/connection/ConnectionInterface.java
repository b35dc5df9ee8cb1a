package com.zoho.deluge.v2.core.engine.connection;

import java.util.Map;

/**
 * Connection access a script run hands to the integration services; the host implements it.
 */
public interface ConnectionInterface
{
	/**
	 * Authentication for a request to url through the named connection: "headerMap"
	 * (Map&lt;String,String&gt;), "paramMap" and "urlString", the URL to call (rewritten where the
	 * connection needs it).
	 * refresh asks for a new token first.
	 */
	public Map<String, Object> getAuthenticationMap(String url, Map params, String connectionLinkName, String method, boolean isUserConnection, boolean refresh);

	/**
	 * Whether url lies in the domain the named connection was made for.
	 */
	public boolean isValidDomainUrl(String url, String connectionLinkName);

	public boolean isFlowConnection(String connectionLinkName);
}
