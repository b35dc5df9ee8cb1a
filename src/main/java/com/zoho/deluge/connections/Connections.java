package com.zoho.deluge.connections;

/**
 * One connection record (a connection link name with its stored authorisation), as the host's
 * connection store hands it out.
 */
public class Connections
{
	private static final String INTERNAL_PREFIX = "internal--";

	private final String connectionLinkName;

	private Connections(String connectionLinkName)
	{
		this.connectionLinkName = connectionLinkName;
	}

	/**
	 * The stored connection of this link name, or null when there is none. Internal connections
	 * ("internal--" names) are the organisation's own and exist without stored details.
	 */
	public static Connections getConnection(String connectionLinkName, String scope, int productNo, String zuid)
	{
		if (!connectionLinkName.startsWith(INTERNAL_PREFIX) && com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionLinkName).isEmpty())
		{
			return null;
		}
		return new Connections(connectionLinkName);
	}

	public String getConnectionLinkName()
	{
		return connectionLinkName;
	}
}
