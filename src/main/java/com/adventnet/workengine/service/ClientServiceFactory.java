package com.adventnet.workengine.service;

import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Hands the services the host's connection metadata and takes their logs. The host registers its
 * ConnectionInterface with setConnectionMeta before any service runs.
 */
public class ClientServiceFactory
{
	private static final Logger LOGGER = Logger.getLogger(ClientServiceFactory.class.getName());
	/**
	 * Created once when the class loads, so every caller shares one connection holder and one set
	 * of logs.
	 */
	private static final ClientServiceFactory INSTANCE = new ClientServiceFactory();

	/**
	 * Volatile so a service thread sees the interface the host registered; null until
	 * setConnectionMeta runs.
	 */
	private volatile ConnectionInterface connectionMeta;
	/**
	 * Concurrent, so fields can be added or removed while another thread writes a log record.
	 */
	private final Map<String, Object> customLogs = new ConcurrentHashMap<String, Object>();
	private final List<JSONObject> integrationLogs = new CopyOnWriteArrayList<JSONObject>();

	public static ClientServiceFactory getInstance()
	{
		return INSTANCE;
	}

	public ConnectionInterface getConnectionMeta()
	{
		return connectionMeta;
	}

	public void setConnectionMeta(ConnectionInterface connectionMeta)
	{
		this.connectionMeta = connectionMeta;
	}

	/**
	 * Whether a record written through the CRM service starts that service's own workflows; this
	 * engine asks it not to.
	 */
	public Boolean triggerCRMWF()
	{
		return Boolean.FALSE;
	}

	/**
	 * Integration logs go to the application log (integrationLog) rather than the log store.
	 */
	public boolean makeUseAppLogs()
	{
		return true;
	}

	public boolean isWriteLog()
	{
		return false;
	}

	public void integrationLog(Long appId, JSONObject logDetails)
	{
		// The custom fields go into the caller's own record, overwriting any key of the same name.
		for (Map.Entry<String, Object> entry : customLogs.entrySet())
		{
			logDetails.put(entry.getKey(), entry.getValue());
		}
		LOGGER.log(Level.INFO, "integration log of application {0}: {1}", new Object[]{appId, logDetails});
		// The list only grows; copy-on-write copies it on each add, and readers iterate a
		// snapshot.
		integrationLogs.add(logDetails);
	}

	/**
	 * The log records handed to integrationLog, oldest first.
	 */
	public List<JSONObject> getIntegrationLogs()
	{
		// The live list itself, so a caller's changes affect every later reader.
		return integrationLogs;
	}

	/**
	 * Extra fields attached to the log records written until they are removed.
	 */
	public void addCustomLogs(String key, Object value)
	{
		customLogs.put(key, value);
		LOGGER.log(Level.INFO, "{0} = {1}", new Object[]{key, value});
	}

	public void removeCustomLogs(String key)
	{
		customLogs.remove(key);
	}
}
