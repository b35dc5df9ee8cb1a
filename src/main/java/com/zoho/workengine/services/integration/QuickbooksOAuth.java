package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;

/**
 * The accounting service's OAuth 1.0a provider as the host configures it: the application's
 * consumer key and secret (integration properties qbConsumerKey and qbConsumerSecret of
 * QuickBooks) and the address that renews a token pair (the integration URL
 * integrationQuickbooksOAuthUrl with the provider's reconnect path).
 */
public class QuickbooksOAuth {

	private static final String SERVICE = "QuickBooks";
	private static final String RENEWAL_PATH = "/api/v1/connection/reconnect";

	/**
	 * Taken once, when the provider is made. Each getter asks it again on every call; nothing is
	 * cached here.
	 */
	private final ConnectionInterface connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();

	public String getConsumerKey() {
		return connectionMeta.getIntegrationPropertyValue(SERVICE, "qbConsumerKey");
	}

	public String getConsumerSecret() {
		return connectionMeta.getIntegrationPropertyValue(SERVICE, "qbConsumerSecret");
	}

	public String getRenewalUrl() {
		// The path is appended as is. A base ending in '/' gives a doubled slash.
		return connectionMeta.getIntegrationUrl("integrationQuickbooksOAuthUrl") + RENEWAL_PATH;
	}
}
