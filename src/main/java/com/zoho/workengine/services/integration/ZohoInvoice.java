/*
 * Calls an invoicing service's v3 REST API for any module by name, returning each JSON response as
 * a map. The public getRecords, getRecordById, create and update overloads fill in null defaults
 * and delegate to one full variant each. Every full variant builds a parameter map holding
 * organization_id and passes it to excuteInvoiceActions. That method gets authorization headers
 * (which may also rewrite the URL), adds the service team headers, sends the request, retries once
 * on 401 for flow connections and parses the body. Failures during a request are logged and come
 * back as an empty map rather than an exception.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoInvoice extends AbstractInternalService {
	/**
	 * Looked up once per class by service name; its name, "connectionname" and "scopeid" values
	 * feed the authorization lookup.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoInvoice");
	private static Logger logger = Logger.getLogger(ZohoInvoice.class.getName());
	/**
	 * Null when the short constructor is used, which sends getAuthorization to the ticket-based
	 * branch.
	 */
	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	private ConnectionInterface connectionMeta;
	private Map<String, String> serviceTeamHeaders;
	/**
	 * Base URL of the service; null until the full constructor sets it or getServiceAPIUrl fills
	 * it on first use.
	 */
	private String url = null;
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	
	/**
	 * Leaves clientInterface, serviceTeamHeaders, url and connectionInterface unset, so requests
	 * built from this instance carry no service team headers and read the base URL from
	 * connectionMeta.
	 */
	public ZohoInvoice(Map<String, String> detailsMap) {
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.detailsMap = detailsMap;
	}
	
	/**
	 * Reads the service team headers and base URL from the client's integration details, keyed by
	 * this service's configured name.
	 */
	public ZohoInvoice(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface){
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.url=getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
        this.connectionInterface = connectionInterface;
	}
	
	
	/**
	 * Adds authorization to headerMap and returns the URL the request must use. A named connection
	 * must accept the URL's domain or error 101 is thrown; its auth map supplies both headers and
	 * a possibly rewritten URL. Without a name, a client gets an org OAuth token and no client
	 * gets a stored ticket.
	 */
	private String getAuthorization(String urlString, Map<String, String> headerMap, String connectionLinkName) throws Exception {
		if(connectionLinkName != null){
			try {
				if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
					throw new IntegrationException(101, connectionLinkName);
		            }			
		            Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString,null,connectionLinkName,null,true,false);
		            headerMap.putAll((Map<String,String>) authMap.get("headerMap"));
		            urlString = (String) authMap.get("urlString");
			}catch (IntegrationException iexp) {
				throw iexp;
			}catch (Exception ex) {
				LOGGER.log(Level.SEVERE, "ZohoInvoice_Unknown_Exception_While_Connecting", ex);
				ErrorConstants.fileError(1000, "", ex.toString(), -1);
			}
		}else {
			String connectionName = serviceDetails.getValueFromMap("connectionname");
			// Parsed even on the client branch, where it is not used; a missing or non-numeric
			// value throws NumberFormatException here.
			int scopeid = Integer.parseInt(serviceDetails.getValueFromMap("scopeid"));
			if(clientInterface != null) {
				Connections connection = null;
				// A connection already registered under the fixed key is reused; otherwise it is
				// looked up by admin scope and login user. If neither lookup finds one, no
				// Authorization header is added.
				if(getConnection("internal--zohoinvoice") != null) {
					connection = getConnection("internal--zohoinvoice");
				}else {
					connection = Connections.getConnection("internal--zohoinvoice", clientInterface.getAdminScope()+"", 100, clientInterface.getLoginZUID().toString());
				}
				if(connection != null) {
					addConnection(connection);
					String accessToken = connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), ""+clientInterface.getAdminScope(), connection, clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP()); 
			        headerMap.put("Authorization", "Zoho-oauthtoken "+accessToken);
				}
			}else {
				Map<String, String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
				// Null or empty stored properties fall back to the authorization map for the
				// configured scope id.
				connectionProperties = connectionProperties == null || connectionProperties.isEmpty() ? connectionMeta.getAuthorizationMap(scopeid) : connectionProperties;
				headerMap.put("Authorization", "Zoho-authtoken "+connectionProperties.get("ticket"));
			}
		}
		return urlString;
	}
	
	/**
	 * Builds the module endpoint, e.g. base plus "Invoices" gives base + "/api/v3/invoices". The
	 * fetched base is kept in the url field, so the lookup happens only once per instance.
	 */
	private String getServiceAPIUrl(String moduleName) {
		if(url == null) {
        	url = connectionMeta.getIntegrationUrl("integrationInvoiceUrl");
        }
		String urlString =url+"/api/v3/"+moduleName.toLowerCase();
		return urlString;
	}
	
	public Object getRecords(String moduleName, String organizationId) throws Exception{
		// The String casts select the filterBy overload, so this sends only organization_id.
		return getRecords(moduleName, organizationId,(String)null,(String)null,(String)null);
	}
	
	public Object getRecords(String moduleName, String organizationId, Map<Object, Object> searchMap) throws Exception{
		return getRecords(moduleName, organizationId, (Map<Object, Object>) searchMap, null, null, null);
	}
	
	public Object getRecords(String moduleName, String organizationId, Map<Object, Object> searchMap, String searchText) throws Exception{
		return getRecords(moduleName, organizationId, (Map<Object, Object>)searchMap, searchText, null, null);
	}
	
	public Object getRecords(String moduleName, String organizationId, Map<Object, Object> searchMap, String searchText, String sortColumn) throws Exception{
		return getRecords(moduleName, organizationId, (Map<Object, Object>)searchMap, searchText, sortColumn, null);
	}
	
	/**
	 * searchMap entries are merged last, so a key such as organization_id or sort_column in it
	 * replaces the value set above.
	 */
	public Object getRecords(String moduleName, String organizationId, Map<Object, Object> searchMap, String searchText, String sortColumn, String connectionLinkName) throws Exception{
		String url = getServiceAPIUrl(moduleName);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("organization_id", organizationId);
		if(searchText != null) {
			paramsMap.put("search_text", searchText);
		}
		if(sortColumn != null) {
			paramsMap.put("sort_column", sortColumn);
		}
		if(searchMap != null) {
			paramsMap.putAll(searchMap);
		}
		return excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap, connectionLinkName);
	  }
	 
	public Object getRecords(String moduleName, String organizationId, String filterBy) throws Exception{
		return getRecords(moduleName, organizationId, filterBy, null, null);
	}
	public Object getRecords(String moduleName, String organizationId, String filterBy, String searchText) throws Exception{
		return getRecords(moduleName, organizationId, filterBy, searchText, null);
	}
	
	public Object getRecords(String moduleName, String organizationId, String filterBy, String searchText, String sortColumn) throws Exception{
		return getRecords(moduleName, organizationId, filterBy, searchText, sortColumn, null);
	}
	
	public Object getRecords(String moduleName, String organizationId, String filterBy, String searchText, String sortColumn, String connectionLinkName)throws Exception{
		return getRecords(moduleName, organizationId, filterBy, searchText, sortColumn, connectionLinkName, null);
	}
	/**
	 * Same flow as the map variant but with filter_by and no extra parameters merged in.
	 */
	public Object getRecords(String moduleName, String organizationId, String filterBy, String searchText, String sortColumn, String connectionLinkName, Boolean userAccesss)throws Exception{
		String url = getServiceAPIUrl(moduleName);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("organization_id", organizationId);
		if(filterBy != null) {
			paramsMap.put("filter_by", filterBy);
		}
		if(searchText != null) {
			paramsMap.put("search_text", searchText);
		}
		if(sortColumn != null) {
			paramsMap.put("sort_column", sortColumn);
		}
		Map<String, Object> responseMap = null;
		try {
		responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap, connectionLinkName);
		}catch(Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			}
		return responseMap;
	}
	
	public Object getRecordById(String moduleName, String organizationId, Long recordId) throws Exception{
		return getRecordById(moduleName, organizationId, recordId, null);
	}
	
	public Object getRecordById(String moduleName, String organizationId, Long recordId, String connectionLinkName) throws Exception{
		return getRecordById(moduleName, organizationId, recordId, connectionLinkName, null);
	}
	
	/**
	 * recordId is appended as a path segment, e.g. ".../invoices/123"; a null id becomes the text
	 * "null".
	 */
	public Object getRecordById(String moduleName, String organizationId, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception{
		String url = getServiceAPIUrl(moduleName)+"/"+recordId;
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("organization_id", organizationId);
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
		responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.GET, url, paramsMap, connectionLinkName);
		}catch(Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			}
		return responseMap;
	}
	
	public Object create(String moduleName, String organizationId, Map dataMap) throws Exception{
		return create(moduleName, organizationId, dataMap, null);
	}
	
	public Object create(String moduleName, String organizationId, Map dataMap, String connectionLinkName) throws Exception{
		return create(moduleName, organizationId, dataMap, connectionLinkName, null );
	}
	
	/**
	 * Posts dataMap as JSON to the module endpoint and returns the parsed response, or an empty
	 * map on failure.
	 */
	public Object create(String moduleName, String organizationId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception{
		String url = getServiceAPIUrl(moduleName);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("organization_id", organizationId);
		// For invoices and estimates these two flags travel as request parameters, not in the
		// JSON. They are removed from the caller's dataMap and default to false; parseBoolean
		// gives true only for "true" in any case, so "yes" becomes false.
		if(moduleName.equalsIgnoreCase("invoices") || moduleName.equalsIgnoreCase("estimates")) {
			Boolean send = dataMap.get("send") != null ? Boolean.parseBoolean(dataMap.get("send").toString()) : false;
			Boolean ignore_auto_number_generation = dataMap.get("ignore_auto_number_generation") != null ? Boolean.parseBoolean(dataMap.get("ignore_auto_number_generation").toString()) : false;
			dataMap.remove("send");
			dataMap.remove("ignore_auto_number_generation");
			paramsMap.put("send", send);
			paramsMap.put("ignore_auto_number_generation", ignore_auto_number_generation);
		}
		
		// The remaining data is serialized and sent as the single form field JSONString.
		JSONObject paramsObject =  Conversion.convertMapToJSON(dataMap);
		paramsMap.put("JSONString", paramsObject);
		Map<String, Object> responseMap = new HashMap<String, Object>();
			try {
		responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.POST, url, paramsMap, connectionLinkName);
			}catch(Exception e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		return responseMap;
	}
	 
	public Object update(String moduleName, String organizationId, Long recordId, Map dataMap) throws Exception{
		return update(moduleName, organizationId, recordId, dataMap, null);
	}
	public Object update(String moduleName, String organizationId, Long recordId, Map dataMap, String connectionLinkName) throws Exception{
		return update(moduleName, organizationId, recordId, dataMap, connectionLinkName, null);
	}
	/**
	 * Same as create but with PUT to the record path and no flag handling, so "send" keys stay
	 * inside the JSON.
	 */
	public Object update(String moduleName, String organizationId, Long recordId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception{
		String url = getServiceAPIUrl(moduleName)+"/"+recordId;
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("organization_id", organizationId);
		JSONObject paramsObject =  Conversion.convertMapToJSON(dataMap);
		paramsMap.put("JSONString", paramsObject);
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
		responseMap = excuteInvoiceActions(DoHttpRequest.HttpMethod.PUT, url, paramsMap, connectionLinkName);
		}catch(Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	return responseMap;
	}
    
	/**
	 * Shared transport for all calls. It always returns a map, empty if any step throws, so
	 * callers can't tell a failure from an empty reply.
	 */
	private  Map<String, Object> excuteInvoiceActions(DoHttpRequest.HttpMethod method, String urlString, Map<Object, Object> paramsMap,String connectionLinkName) throws IOException{
		long startmilliseconds = System.currentTimeMillis();
		logger.log(Level.SEVERE, "ZohoInvoice ---- start of apicall--------:: {0}", System.currentTimeMillis());
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try{
			Map<String, String> headerMap = new HashMap<>();
			// Runs first because a named connection may return a different URL than the one built
			// by the caller.
			urlString = getAuthorization(urlString, headerMap, connectionLinkName);
			// Service team headers are only set by the full constructor
			if (serviceTeamHeaders != null) {
				// Added after the auth headers, so a team header with the same name replaces the
				// authorization value.
				headerMap.putAll(serviceTeamHeaders);
			}
			DoHttpRequest request = new DoHttpRequest(urlString, method, headerMap);
			// POST and PUT send the parameters as a form-urlencoded body; GET puts them in the
			// query string.
			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
	            request.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
	        } else {
	            request.setQueryParameters(paramsMap);
	        }
			DoHttpResponse response = request.execute();
			// A 401 on a flow connection triggers a single retry with freshly requested auth
			// headers; the second response is used whatever its status.
			if(response.getStatusCode() == 401 && connectionLinkName != null && connectionInterface.isFlowConnection(connectionLinkName)) {
		    	   request.setUrl(urlString); 
		    	   Map<String,String> authMap = (Map<String, String>)connectionInterface.getAuthenticationMap(urlString,null,connectionLinkName,null,false,true).get("headerMap");
		    	   request.setHeaders(authMap);
		    	    response = request.execute();
		    }
			String responseString = (String) response.getBody();
			// The body must be a JSON object; anything else throws here and ends in the empty map.
			JSONObject responseObj = new JSONObject(responseString);
			responseMap = Conversion.jsonToMap(responseObj);
			logger.log(Level.SEVERE, " ZohoInvoice ---- end of apicall--------::{0}---------Time taken:::{1}milliseconds",
					new Object[] { System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds) });
		}catch(Exception e) {
			// Catches authorization and parsing errors as well as transport errors.
			logger.log(Level.SEVERE, "ZohoInvoice_Exception_Of_Api_Call", e);
		}
		return responseMap;
	}
}
