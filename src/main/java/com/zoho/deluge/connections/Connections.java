package com.zoho.deluge.connections;

import com.zoho.workengine.services.connection.IntegrationUtil;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * One connection record (a connection link name with its stored authorisation), as the host's
 * connection store hands it out. The stored details (JSON) may hold: "service" (the link name of
 * the connected service), "platformService" (true for the platform's own services), "authType" (the
 * IntegrationUtil authentication type), "scope", "adminZuid", "userAccess" (true when each user
 * authorises with their own account) and "authorizations" (user id to that user's token details).
 */
public class Connections
{
	/**
	 * Link names with this prefix need no stored details; the rest of the name is the service.
	 */
	private static final String INTERNAL_PREFIX = "internal--";

	private final String connectionLinkName;
	private final Map<String, String> details;
	private final String zuid;

	/**
	 * Only getConnection builds one, so details is never null.
	 */
	private Connections(String connectionLinkName, Map<String, String> details, String zuid)
	{
		this.connectionLinkName = connectionLinkName;
		this.details = details;
		this.zuid = zuid;
	}

	/**
	 * The stored connection of this link name, or null when there is none. Internal connections
	 * ("internal--" names) are the organisation's own and exist without stored details.
	 */
	public static Connections getConnection(String connectionLinkName, String scope, int productNo, String zuid)
	{
		boolean internal = connectionLinkName.startsWith(INTERNAL_PREFIX);
		// The store's answer is used directly, so it must be a map, empty when the name is
		// unknown.
		Map<String, String> details = internal ? Collections.<String, String>emptyMap() : com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionLinkName);
		if (!internal && details.isEmpty())
		{
			return null;
		}
		return new Connections(connectionLinkName, details, zuid);
	}

	public String getConnectionLinkName()
	{
		return connectionLinkName;
	}

	private boolean isInternal()
	{
		return connectionLinkName.startsWith(INTERNAL_PREFIX);
	}

	/**
	 * The connected service; for an internal connection the link name after "internal--".
	 */
	public Service getService()
	{
		// A stored connection without a "service" entry gives a null link name.
		return new Service(isInternal() ? connectionLinkName.substring(INTERNAL_PREFIX.length()) : details.get("service"));
	}

	/**
	 * The stored admin, else the user the connection was looked up for, else 0.
	 */
	public long getAdminZuId()
	{
		// A present key with a null value also gives 0; text that is not a number throws
		// NumberFormatException.
		String admin = details.containsKey("adminZuid") ? details.get("adminZuid") : zuid;
		return admin == null ? 0L : Long.parseLong(admin);
	}

	/**
	 * Whether each user authorises with their own account; null when not stored.
	 */
	public Boolean getUserAccess()
	{
		// Any stored text other than true, in any case, reads as false.
		return details.containsKey("userAccess") ? Boolean.valueOf(details.get("userAccess")) : null;
	}

	/**
	 * Whether the admin's authorisation is stored; internal connections are always connected.
	 */
	public boolean getConnected()
	{
		// With no admin or user, the look-up uses the id "0".
		return isInternal() || getConnectionDetailJSON(String.valueOf(getAdminZuId())) != null;
	}

	/**
	 * The stored token details of this user, or null.
	 */
	public JSONObject getConnectionDetailJSON(String zuid)
	{
		String authorizations = details.get("authorizations");
		// Parsed again on every call; malformed stored JSON throws JSONException, and a missing
		// user or non-object entry gives null.
		return authorizations == null ? null : new JSONObject(authorizations).optJSONObject(zuid);
	}

	public String getScopeString()
	{
		return details.get("scope");
	}

	public boolean isZohoService()
	{
		// platformService counts only when stored as the text true; a missing entry reads false.
		return isInternal() || Boolean.parseBoolean(details.get("platformService"));
	}

	public boolean isZohoOAuthService()
	{
		// Stored connections also need authType equal to the OAUTH_V2 code written as text.
		return isZohoService() && (isInternal() || String.valueOf(IntegrationUtil.OAUTH_V2).equals(details.get("authType")));
	}

	/**
	 * The service a connection is made for.
	 */
	public static class Service
	{
		private final String serviceLinkName;

		Service(String serviceLinkName)
		{
			this.serviceLinkName = serviceLinkName;
		}

		public String getServiceLinkName()
		{
			return serviceLinkName;
		}
	}
}
