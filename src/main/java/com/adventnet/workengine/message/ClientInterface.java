package com.adventnet.workengine.message;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Run-time context of the client a script runs for, as the integration services read it; the
 * host implements it.
 */
public interface ClientInterface
{
	/**
	 * Service objects created during this client's run, by class name.
	 */
	public Map<String, Object> getIntegrationObjects();

	public Long getAdminScope();

	public Long getAdminZUID();

	public Long getLoginZUID();

	public String getRemoteUserIP();

	public String getRemoteServiceIP();

	public Map<String, String> getIntegrationExtraDetails();

	/**
	 * Per service name: "hostName", "headers", "params" and "uriParams".
	 */
	public Map<String, Map> getServiceTeamIntegrationDetails();

	/**
	 * Keys "token" and "isczuid".
	 */
	public Map<String, String> getAuthorizationDetailsFromServiceID(int serviceID);

	/**
	 * Three levels of maps keyed by text; the innermost values are raw maps, so readers cast what
	 * they take out.
	 */
	public Map<String, HashMap<String, HashMap<String, Map>>> getIntegrationActionDetails();

	public String getApplicationDateFormat();

	public String getZohoPropsValue(String key);

	public String getUserEmailId();

	public String getAPIKey();

	/**
	 * Keys "filecontent" (byte[]), "filename" and "filetype".
	 */
	public Hashtable getFileContent(String fileName, String adminUserName);
}
