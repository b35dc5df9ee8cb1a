/*
 * Wraps an inventory REST API behind the organization-service calls. Each public method builds a
 * URL from the base URL, the "/api/v1/" segment and the lowercased module, then hands it to
 * executeMethod. executeMethod gets auth headers and a possibly rewritten URL from
 * getAuthorization, adds service-team headers, sends the request, retries once on 401 for flow
 * connections, and parses the body into a map. Auth uses a named connection, or an OAuth token
 * when a client interface is set, or else a stored ticket. The base URL is looked up once and
 * cached in url.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoInventory extends AbstractOrganizationService {

	/**
	 * Goes between the base URL and the module. With base B, module "Items" and org 42, getRecords
	 * calls B/api/v1/items?organization_id=42.
	 */
	private String api = "/api/v1/";

	private Map<String, String> detailsMap;
	private ConnectionInterface connectionMeta;

	/**
	 * Static, so it is read once per class load; gives the service name and the "connectionname"
	 * and "scopeid" values used by the ticket branch of getAuthorization.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoInventory");
	private ClientInterface clientInterface;
	private Map<String, String> serviceTeamHeaders;
	/**
	 * Null means getServiceAPIUrl looks the base URL up on first use; the second constructor may
	 * fill it in from service-team details first.
	 */
	private String url = null;
	private DatatypeFactory datatypeFactory;
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	private static Logger logger = Logger.getLogger(ZohoInventory.class.getName());
	
	/**
	 * Leaves clientInterface, connectionInterface, datatypeFactory and serviceTeamHeaders null, so
	 * with no connection link name getAuthorization takes the ticket branch.
	 */
	public ZohoInventory(Map<String, String> detailsMap) {
		this.detailsMap = detailsMap;
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	}

	/**
	 * The service-team headers and URL are read once here; executeMethod skips the headers when
	 * the single-argument constructor left them unset.
	 */
	public ZohoInventory(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory = datatypeFactory;
		this.connectionInterface = connectionInterface;
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	}

	/**
	 * Caches the first lookup in url; later calls reuse it without asking the connection meta
	 * again.
	 */
	private String getServiceAPIUrl() {
		if(url == null) {
			url =  ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationInventoryUrl");
		}
		return url;
	}
	
	/**
	 * Adds auth headers to headerMap in place and returns the URL to use, since a named
	 * connection's auth map may give back a changed URL.
	 */
	private String getAuthorization(String urlString, Map<String,String> headerMap, String connectionLinkName) throws Exception {
		if(connectionLinkName != null) {
			try {
				// A URL outside the connection's allowed domains fails with IntegrationException
				// code 101 carrying the connection name.
				if(connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
					Map<String,Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, false);
					headerMap.putAll((Map)authMap.get("headerMap"));
					urlString = (String) authMap.get("urlString");
				}
				else{
					throw new IntegrationException(101, connectionLinkName);
				}
			}
			catch(IntegrationException ex) {
				throw ex;
			}
			catch(Exception ex) {
				LOGGER.log(Level.SEVERE, " ZohoInventory_Unknown_Exception_While_Connecting",ex);
				ErrorConstants.fileError(1000, "", ex.toString(), -1);
			}
		}
		else {
			String connectionName = serviceDetails.getValueFromMap("connectionname");
			// Parsed before the branch, so a missing or non-numeric "scopeid" throws
			// NumberFormatException even when the client-interface branch would not use it.
			int scopeid = Integer.parseInt(serviceDetails.getValueFromMap("scopeid"));
			if(clientInterface != null) {
				Connections connection = null;
				// Reuses a held connection if there is one; otherwise it looks it up by admin
				// scope and login ZUID, and addConnection keeps it for later calls. If none is
				// found, no Authorization header is added.
				if(getConnection("internal--zohoinventory") != null) {
					connection = getConnection("internal--zohoinventory");
				}
				else {
					connection = Connections.getConnection("internal--zohoinventory",clientInterface.getAdminScope()+"",100,clientInterface.getLoginZUID().toString());
				}
				if(connection != null) {
					addConnection(connection);
					String accessToken = connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminScope()+"",  connection, clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP());
					headerMap.put("Authorization", "Zoho-oauthtoken "+accessToken);
				}
			}
			else {
				Map<String, String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
				// Stored properties win; when they are null or empty the authorization map for
				// scopeid supplies the ticket.
				connectionProperties = connectionProperties != null && !connectionProperties.isEmpty() ? connectionProperties : this.connectionMeta.getAuthorizationMap(scopeid);
				headerMap.put("Authorization", "Zoho-authtoken " + connectionProperties.get("ticket"));
			}
		}
		
		return urlString;
	}

	@Override
	public Map executeMethod(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> params, String connectionLinkName) throws Exception {
		long startmilliseconds = System.currentTimeMillis();
		logger.log(Level.SEVERE, "ZohoInventory ---- start of apicall--------:: {0}", (System.currentTimeMillis()));

		Map<String, Object> retMap = new HashMap<>();
		try {

			Map<String, String> headerMap = new HashMap<>();
			url = getAuthorization(url, headerMap, connectionLinkName);
			if (serviceTeamHeaders != null) {
				headerMap.putAll(serviceTeamHeaders);
			}
			DoHttpRequest request = new DoHttpRequest(url, method, headerMap);
			if (params != null) {
				// Methods with a body send params form-urlencoded; the others put params on the
				// query string.
				if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
					request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
				} else {
					request.setQueryParameters(params);
				}
			}
			DoHttpResponse response = request.execute();
			//Retry Case : If Status Code 401 and the named connection is a flow connection
			if(response.getStatusCode() == 401 && connectionLinkName != null && connectionInterface.isFlowConnection(connectionLinkName)) {
				request.setUrl(url);
				Map<String,String> authMap = (Map)connectionInterface.getAuthenticationMap(url, null, connectionLinkName, null, false, true).get("headerMap");
				request.setHeaders(authMap);
				response = request.execute();
			}
			// The body is cast to String and turned into a map by FunctionsUtil.tomap; a cast or
			// parse failure goes to the catch below.
			String responseString = (String) response.getBody();
			logger.log(Level.SEVERE, "ZohoInventory ---- end of apicall--------:: {0}", (System.currentTimeMillis()-startmilliseconds));
			retMap = FunctionsUtil.tomap(responseString);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "ZohoInventory_Exception_Of_Api_Call",e);
			throw (e);
		}

		return retMap;

	}

	/**
	 * Each short overload passes null for the missing connection link name or criteria and ends in
	 * the longest form.
	 */
	@Override
	public Map getRecords(String module, String orgID, String connectionLinkName) throws Exception {
		return getRecords(module, orgID, null, connectionLinkName);
	}

	@Override
	public Map getRecords(String module, String orgID) throws Exception {
		return getRecords(module, orgID, (Map)null);
	}

	@Override
	public Map getRecords(String module, String orgID, Map criteriaMap) throws Exception {
		return getRecords(module, orgID, criteriaMap, null);
	}

	@Override
	public Map getRecords(String module, String orgID, Map criteriaMap, String connectionLinkName) throws Exception {
		return getRecords(module, orgID, criteriaMap, connectionLinkName, null);
	}

	/**
	 * The org id is already in the URL; since this is a GET, criteriaMap entries become extra
	 * query parameters. userAccess plays no part in the request.
	 */
	public Map getRecords(String module, String orgID, Map criteriaMap, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "?organization_id=" + orgID;
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, criteriaMap, connectionLinkName);
	}

	@Override
	public Map getRecordsByID(String module, String orgID, String id) throws Exception {
		return getRecordsByID(module, orgID, id, null);
	}

	@Override
	public Map getRecordsByID(String module, String orgID, String id, String connectionLinkName) throws Exception {
		return getRecordsByID(module, orgID, id, connectionLinkName, null);
	}

	public Map getRecordsByID(String module, String orgID, String id, String connectionLinkName, Boolean userAccess) throws Exception {
		// The org id goes in as a param and, as this is a GET, becomes the query string, e.g.
		// B/api/v1/items/7?organization_id=42.
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id;
		Map<Object, Object> params = new HashMap<>();
		params.put("organization_id", orgID);
		
		Map<String, String> retMap = new HashMap<>();
		retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, connectionLinkName);

		return retMap;
	}

	@Override
	public Map createRecord(String module, String orgID, Map<String,String> params) throws Exception {
		return createRecord(module, orgID, params, null);
	}

	@Override
	public Map createRecord(String module, String orgID, Map<String,String> params, String connectionLinkName) throws Exception {
		return createRecord(module, orgID, params, connectionLinkName, null);
	}

	/**
	 * Copies params so the caller's map is not changed. salesorder_id and package_ids move out of
	 * the JSON into top-level form fields: {customer_id:1, salesorder_id:9} sends salesorder_id=9,
	 * organization_id, and a JSONString holding only customer_id. A null params throws
	 * NullPointerException at putAll.
	 */
	public Map createRecord(String module, String orgID, Map<String,String> params, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = getServiceAPIUrl() + api + module.toLowerCase();
		Map<Object, Object> properties = new HashMap<>();
		Map<String,String> paramsMap = new HashMap<>();
		paramsMap.putAll(params);
		if(params.containsKey("salesorder_id")){
			properties.put("salesorder_id", paramsMap.get("salesorder_id"));
			paramsMap.remove("salesorder_id");
		}
		if(params.containsKey("package_ids")){
			properties.put("package_ids", paramsMap.get("package_ids"));
			paramsMap.remove("package_ids");
		}
		properties.put("organization_id", orgID);
		properties.put("JSONString", DataTypes.mapToString((HashMap) paramsMap, null, null, null, datatypeFactory));
		// Only logs when a date format is found; the request is sent unchanged.
		if(DataTypes.analyseDateFormat((HashMap) paramsMap)) {
			LOGGER.log(Level.SEVERE, "DateFormat Found in ZohoInventory inputMap");
		};
		Map<String, String> retMap = new HashMap<>();
		retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.POST, properties, connectionLinkName);
		return retMap;
	}

	@Override
	public Map updateRecord(String module, String orgID, String id, Map<String,String> params) throws Exception {
		return updateRecord(module, orgID, id, params, null);
	}

	@Override
	public Map updateRecord(String module, String orgID, String id, Map<String,String> params, String connectionLinkName) throws Exception {
		return updateRecord(module, orgID, id, params, connectionLinkName, null);
	}

	/**
	 * Unlike createRecord, no keys are pulled out; all of params is serialized into JSONString.
	 * params must be a HashMap or the cast throws ClassCastException.
	 */
	public Map updateRecord(String module, String orgID, String id, Map<String,String> params, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id;
		Map<Object, Object> properties = new HashMap<>();
		properties.put("organization_id", orgID);
		properties.put("JSONString", DataTypes.mapToString((HashMap) params, null, null, null, datatypeFactory));
		if(DataTypes.analyseDateFormat((HashMap) params)) {
			LOGGER.log(Level.SEVERE, "DateFormat Found in ZohoInventory inputMap");
		};
		
		Map<String, String> retMap = new HashMap<>();
		retMap = executeMethod(urlString, DoHttpRequest.HttpMethod.PUT, properties, connectionLinkName);
		return retMap;
	}

	@Override
	public Map markStatus(String module, String orgId, String id, String status) throws Exception {
		return markStatus(module, orgId, id, status, null);
	}

	@Override
	public Map markStatus(String module, String orgId, String id, String status, String connectionLinkName) throws Exception {
		// The status is lowercased into the path: module "Items", id 7, status "Active" posts to
		// B/api/v1/items/7/status/active with organization_id as a form field.
		String urlString = getServiceAPIUrl() + api + module.toLowerCase() + "/" + id + "/status/" + status.toLowerCase();
		Map<Object, Object> params = new HashMap<>();
		params.put("organization_id", orgId);
		return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, params, connectionLinkName);
	}

	@Override
	public Map getOrganizations() throws Exception {
		return getOrganizations(null);
	}

	@Override
	public Map getOrganizations(String connectionLinkName) throws Exception {
		// Sends no params and no organization id, since organizations sit above any one org.
		String urlString = getServiceAPIUrl() + api + "organizations";
		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, connectionLinkName);
	}
}
