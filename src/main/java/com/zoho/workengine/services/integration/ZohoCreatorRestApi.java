/*
 * Sends record reads, creates and updates to the Creator REST service over HTTP and returns the
 * parsed JSON as maps or lists. The underscore methods fill in defaults and pass down to
 * getFormBasedRecords (a GET on the json view path) or addOrUpdateorDeleteRecords (a form-encoded
 * POST to record/<operation>). Both of those turn any failure into a map whose "status" is
 * "Failure". The v2 methods build /api/v2 URLs and go through getResponse, which rethrows failures
 * as IntegrationException. Every request first calls getAuthorization for auth headers and a
 * possibly rewritten URL, then merges serviceTeamHeaders, and takes its base address from
 * getServiceUrl.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoCreatorRestApi extends AbstractInternalService {
	
	private static Logger out = Logger.getLogger(ZohoCreatorRestApi.class.getName());  
	private ClientInterface clientInterface;
	private ConnectionInterface connectionMeta;
	/**
	 * Only the key "CURRENT_PRODUCTNAME" is read, in getFormBasedRecords.
	 */
	private Map<String,String> detailsMap;
	
	/**
	 * Defaults for the underscore read chain: start index 1 and page size 20. maxLimit is the cap
	 * on the requested limit: a limit of 500 is cut to 200.
	 */
	private Long defaultMin     = 1L;
	private Long defaultMax     = 20L;
	private Long maxLimit       =200L;
	/**
	 * Merged into each request's headers after getAuthorization has run, so a key here replaces an
	 * auth header of the same name.
	 */
	private Map<String, String> serviceTeamHeaders;

	/**
	 * Set by the full constructor, or on the first getServiceUrl call otherwise, and reused after
	 * that.
	 */
	private String url = null;
	private DatatypeFactory datatypeFactory;
	/**
	 * Used only when a caller passes a connectionLinkName: for the domain check, the auth map and
	 * the 401 retry.
	 */
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoCreator");
	
	/**
	 * Full constructor: it loads the service team headers and URL that every request needs. The
	 * one-argument form starts with an empty set of service team headers.
	 */
	public ZohoCreatorRestApi(ClientInterface clientinterface, Map<String,String> detailsMap,DatatypeFactory datatypeFactory,com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) throws Exception {
		this.clientInterface   =     clientinterface;
		this.detailsMap        =     detailsMap;
		this.connectionMeta    =     ClientServiceFactory.getInstance().getConnectionMeta();
		this.serviceTeamHeaders=getServiceTeamParams(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails(),"headers");
		this.url               = getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory = datatypeFactory;
		this.connectionInterface = connectionInterface;
	}
	 
	/**
	 * Leaves clientInterface, url, datatypeFactory and connectionInterface null. Without a
	 * connectionLinkName, getAuthorization therefore falls through to the configured service
	 * connection, and the URL is resolved lazily. The v2 create and update calls need
	 * clientInterface for the date format.
	 */
	public ZohoCreatorRestApi(Map<String,String> detailsMap)
	{
		this.detailsMap        =     detailsMap;
		this.connectionMeta    =     ClientServiceFactory.getInstance().getConnectionMeta();
		this.serviceTeamHeaders=     new HashMap<>();
	}
	
	/**
	 * Looks the URL up under "integrationCreatorUrl" only while no URL is set; after that the
	 * cached value is returned.
	 */
	public String getServiceUrl() {
		if(this.url==null) {
			this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCreatorUrl");
		}
		return this.url;
	}

	/**
	 * Picks one of three auth sources in order: the named connection, the client's internal
	 * connection, or the configured service connection. The returned URL may differ from
	 * urlString, so callers must use the result.
	 */
	private String getAuthorization(String urlString, Map<String,String> headerMap,String connectionLinkName) throws Exception{
		if(connectionLinkName != null) {
			try{
				// The domain check runs before any credentials are fetched; a URL outside the
				// connection's domain raises IntegrationException with code 101.
				if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) { throw new IntegrationException(101, connectionLinkName); }
				Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true,false);
				headerMap.putAll((Map<String, String>) authMap.get("headerMap"));
				urlString = (String) authMap.get("urlString");
			}
			catch (IntegrationException ex) {
				throw ex;	
			} catch (Exception ex) {
				LOGGER.log(Level.SEVERE, "ZohoCreator_Unknown_Exception_While_Connecting", ex);
				ErrorConstants.fileError(1000, "", ex.toString(), -1);
			}
		}
		else if(clientInterface != null) {
			Connections connection = null;
	 // Reuses a connection already held by the superclass under this name; otherwise it looks one
	 // up with the admin scope, 100 and the login ZUID.
	 if(super.getConnection("internal--zohocreator") != null) {
		connection = super.getConnection("internal--zohocreator");
	}else {
		connection = Connections.getConnection("internal--zohocreator", clientInterface.getAdminScope() + "", 100, clientInterface.getLoginZUID().toString());
    }
		// When no connection is found, no Authorization header is added and the request goes out
		// without one.
		if(connection != null) {
			// Registers the connection through addConnection, which the getConnection check above
			// reads back.
			super.addConnection(connection);
			String accessToken = connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(),clientInterface.getAdminScope() + "",connection,clientInterface.getRemoteUserIP(),clientInterface.getRemoteServiceIP());
			headerMap.put("Authorization", "Zoho-oauthtoken " + accessToken);}
		}
		else{
			// Connection name and scope id come from the service config; a non-numeric "scopeid"
			// makes parseInt throw.
			String connectionName = serviceDetails.getValueFromMap("connectionname");
			int scopeid = Integer.parseInt(serviceDetails.getValueFromMap("scopeid"));
			Map<String, String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
			// Falls back to connectionMeta.getAuthorizationMap(scopeid) when the named connection
			// has no properties, whether null or empty.
			connectionProperties = (connectionProperties == null || connectionProperties.isEmpty()) ? connectionMeta.getAuthorizationMap(scopeid) : connectionProperties;
			String iscTicket = connectionProperties.get("ticket");
			headerMap.put("Authorization","Zoho-authtoken " + iscTicket);
		}
		return urlString;
	}


	/**
	 * Each overload supplies one default and calls the next: condition null, startIndex 1, limit
	 * 20, connectionLinkName null, userAccess false. So _getRecords(o, a, f) asks for records 1 to
	 * 20 with no criteria.
	 */
	public List<Map> _getRecords(String ownerName,String appLinkName,String formLinkName) throws Exception{      
		return _getRecords(ownerName, appLinkName, formLinkName, null, defaultMin);
	}

	public List<Map> _getRecords(String ownerName,String appLinkName,String formLinkName, String condition) throws Exception{
		return _getRecords(ownerName, appLinkName, formLinkName, condition, defaultMin);
	}

	public List<Map> _getRecords(String ownerName,String appLinkName,String formLinkName, String condition, Long startIndex) throws Exception{
		return _getRecords(ownerName, appLinkName, formLinkName, condition, startIndex, defaultMax);
	}

	public List<Map> _getRecords(String ownerName,String appLinkName,String formLinkName, String condition, Long startIndex, Long limit) throws Exception{
		
		return _getRecords(ownerName, appLinkName, formLinkName, condition, startIndex, limit, null);
	}
	
	public List<Map> _getRecords(String ownerName,String appLinkName,String formLinkName, String condition, Long startIndex, Long limit,String connectionLinkName) throws Exception{
		
		return _getRecords(ownerName, appLinkName, formLinkName, condition, startIndex, limit, connectionLinkName,false);
	}

	public List<Map> _getRecords(String ownerName,String appLinkName,String formLinkName, String condition, Long startIndex, Long limit,String connectionLinkName, Boolean userAccess) throws Exception{
		// A limit over 200 is reduced to 200; values up to 200, including 0 or negatives, pass
		// unchanged, and a null limit fails on unboxing.
		if (limit > 200) {
			limit = maxLimit;
		}
		return getFormBasedRecords(ownerName, appLinkName, formLinkName, condition, startIndex, limit, connectionLinkName, userAccess);
	}

	public Map _createRecord(String ownerName, String appLinkName, String formLinkName,Map dataMap) throws Exception{
	return _createRecord(ownerName, appLinkName, formLinkName, dataMap, null);
	}

	public Map _createRecord(String ownerName, String appLinkName, String formLinkName,Map dataMap,String connectionLinkName) throws Exception{
		return _createRecord(ownerName, appLinkName, formLinkName, dataMap, connectionLinkName,false);
		}

	public Map _createRecord(String ownerName, String appLinkName, String formLinkName,Map dataMap,String connectionLinkName,Boolean userAccess) throws Exception{
		// Create maps to operation "add" with no criteria, so only dataMap's fields are sent.
		return addOrUpdateorDeleteRecords(ownerName, appLinkName, formLinkName, dataMap, null, "add", connectionLinkName,userAccess);
	}

	public Map _updateRecord(String ownerName, String appLinkName, String formLinkName, Long id,Map dataMap) throws Exception {
		return _updateRecord(ownerName, appLinkName, formLinkName, id, dataMap,null);
	}

	public Map _updateRecord(String ownerName, String appLinkName, String formLinkName, Long id,Map dataMap,String connectionLinkName) throws Exception {
		return _updateRecord(ownerName, appLinkName, formLinkName, id, dataMap,connectionLinkName,false);
	}
	
	public Map _updateRecord(String ownerName, String appLinkName, String formLinkName, Long id,Map dataMap,String connectionLinkName,Boolean userAccess) throws Exception {
		// Builds the criteria from the id: id 42 becomes "ID==42", which
		// addOrUpdateorDeleteRecords sends as "criteria".
		String criteriaString = "ID==" + id;
		return addOrUpdateorDeleteRecords(ownerName, appLinkName, formLinkName, dataMap, criteriaString, "update",connectionLinkName,userAccess);
	}

	public List<Map> getFormBasedRecords(String ownerName, String appLinkName, String viewLinkName, String condition, Long startIndex, Long limit, String connectionLinkName, Boolean userAccess) throws Exception {
		// The owner is not part of this path; it travels as the zc_ownername query parameter,
		// unlike the record/<operation> path below.
		String serviceUrl = getServiceUrl()+"/api/json/" + appLinkName + "/view/" + viewLinkName;
		List<Map> responseList = new ArrayList<>();
		Map<Object, Object> paramsMap = new HashMap<>();
		paramsMap.put("zc_ownername", ownerName);
		paramsMap.put("raw", true);
		paramsMap.put("startindex", startIndex);
		paramsMap.put("limit", limit);
		long startmilliseconds = System.currentTimeMillis();
		// Criteria is sent only when non-null and non-empty, so "" reads without a filter.
		if (condition != null && !condition.equals("")) {
			paramsMap.put("criteria", condition);
		}
		HashMap<String, String> headersMap = null;
		// The header map is created early only when a product name is present; for "ZohoSites"
		// uploads are also requested formatted. The null check below covers the other case.
		if (detailsMap.containsKey("CURRENT_PRODUCTNAME")) {
			headersMap = new HashMap<String, String>();
			if (detailsMap.get("CURRENT_PRODUCTNAME").equals("ZohoSites")) {
				paramsMap.put("formatUploadFields", true);
			}
		}
		try {
			if (headersMap == null){ 
				headersMap = new HashMap<>();
			}
			
			// Auth has to run before the service team headers are merged so those headers take
			// precedence, and its possibly rewritten URL becomes the request URL.
			serviceUrl = getAuthorization(serviceUrl, headersMap, connectionLinkName);
			headersMap.putAll(serviceTeamHeaders);
			DoHttpRequest requestObj = new DoHttpRequest(serviceUrl, DoHttpRequest.HttpMethod.GET, headersMap);
  
			requestObj.setQueryParameters(paramsMap);
			out.log(Level.SEVERE, "ZohoCreator---- start of apicall--------::{0}", System.currentTimeMillis());
			DoHttpResponse response = requestObj.execute();
			final String responseString = (String) response.getBody();
			Map<Object, Object> responseMap = FunctionsUtil.tomap(responseString);
			// In this response shape errorlist.error is a single map, not a list as in
			// addOrUpdateorDeleteRecords.
			if (responseMap.containsKey("errorlist")) {
				HashMap<String, Object> errorlist = (HashMap<String, Object>) responseMap.get("errorlist");
				Map errorArray = (HashMap) errorlist.get("error");
				Map<String, Object> errorMap = new HashMap<>();
				errorMap.put("message", errorArray.get("message"));
				errorMap.put("status", "Failure");
				responseList.add(errorMap);
				return responseList;
			} else {
				// Each top-level value is assigned in turn, so the result is the value of the last
				// key iterated; a response like {"Orders":[...]} yields that list.
				for (Object key : responseMap.keySet()) {
					 responseList =  (List<Map>)(responseMap.get(key));
				}
				// An empty result, including a response with no keys, becomes a one-entry list
				// with a message but no "status" key, unlike the error entries.
				if(responseList.isEmpty())
				{
					Map errorMap = new HashMap();
					errorMap.put("message", "There is no records  match for this condition");
					responseList.add(errorMap);
				}

				out.log(Level.SEVERE, "ZohoCreator---- end of apicall--------::{0}--------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
				return responseList;
			}
		} catch (Exception e) {
			out.log(Level.SEVERE, "ZohoCreator---- exception in apicall--------::{0}--------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
			out.log(Level.SEVERE, "ZohoCreatorRestApi_Exception_Of_Api_Call", e);
			Map errorMap = new HashMap();
			errorMap.put("message", "Please verify whether you  gave a valid ownerName,appLinkName and viewLinkName or not");
			errorMap.put("status", "Failure");
			responseList.add(errorMap);
			return responseList;
		}
	}

	/**
	 * The operation string is used as a path segment: "add" gives .../form/<form>/record/add/. It
	 * also decides which parameters go in the body.
	 */
	public Map addOrUpdateorDeleteRecords(String ownerName, String appLinkName, String formLinkName, Map dataMap, String condition,String operation, String connectionLinkName, Boolean userAccess) throws Exception {
		LOGGER.log(Level.SEVERE,"[ZohoCreator][addOrUpdateorDeleteRecords][Start]");
		Map<String, Object> responseMap = new HashMap<String, Object>();
		String serviceUrl = getServiceUrl()+"/api/" + ownerName + "/json/" + appLinkName + "/" + "form/" + formLinkName + "/" + "record/" + operation + "/";
		LOGGER.log(Level.SEVERE,"[ZohoCreator][addOrUpdateorDeleteRecords][URL]");
		Map<Object, Object> paramsMap = new HashMap<>();
		LOGGER.log(Level.SEVERE,"[ZohoCreator][addOrUpdateorDeleteRecords][Authentication]");
		// Record fields are sent for add and update, criteria for update and delete; a delete
		// therefore sends only criteria.
		if (operation.equals("update") || operation.equals("add")) {
			paramsMap.putAll(dataMap);
		}
		
		if (operation.equals("update") || operation.equals("delete")) {
			paramsMap.put("criteria", condition);
		}                         
		try {
			Map<String, String> headerMap = new HashMap<>();
			serviceUrl = getAuthorization(serviceUrl, headerMap, connectionLinkName);				
			headerMap.putAll(serviceTeamHeaders);
			LOGGER.log(Level.SEVERE,"[ZohoCreator][addOrUpdateorDeleteRecords][After DOHTTP]");
			DoHttpRequest requestObj = new DoHttpRequest(serviceUrl, DoHttpRequest.HttpMethod.POST, headerMap);
			// Parameters go as a form-urlencoded POST body rather than as a query string.
			requestObj.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			DoHttpResponse response = requestObj.execute();
			LOGGER.log(Level.SEVERE,"[ZohoCreator][addOrUpdateorDeleteRecords][After DOHTTP]");
			final String responseString = (String) response.getBody();
			 responseMap = FunctionsUtil.tomap(responseString);
			LOGGER.log(Level.SEVERE,"[ZohoCreator][addOrUpdateorDeleteRecords][After Convertion]");
			if (responseMap.containsKey("errorlist")) {
				HashMap<String, Object> errorlist = (HashMap<String, Object>) responseMap.get("errorlist");
				// Here errorlist.error is a list, and only the first entry's message is returned.
				List<Map> errorArray = (List<Map>) errorlist.get("error");
				Map<String, Object> errorMap = new HashMap<String, Object>();
				errorMap.put("message", errorArray.get(0).get("message"));
				errorMap.put("status", "Failure");
				return errorMap;
			} else {
				
				// The success result is taken by position: element 1 of "formname", then element 1
				// of that map's "operation" list. A response of any other shape throws and ends in
				// the catch below.
				List<Object> respList = ((List)responseMap.get("formname"));

				Map<Object,Object> operationResp = ((Map<Object,Object>)respList.get(1));

				List<Object> operationList = (List<Object>)operationResp.get("operation");

				return ((Map) operationList.get(1));
			}
		} catch (Exception e) {
			out.log(Level.INFO, "Error while  execute Creator  Task");
			out.log(Level.SEVERE,"ZohoCreatorRestApi_Exception_Of_Api_Call", e);
			Map<String, Object> errorMap = new HashMap<String, Object>();
			errorMap.put("message","Specified ownerName is not valid");
			errorMap.put("status", "Failure");
			return errorMap;
		}
	}

	public Map getRecords(String ownerName, String appName, String reportLinkName, String criteria, Long startIndex, Long limit, String connectionLinkName) throws Exception {

        // v2 read on a report: owner and app both go in the path, and query parameters "from" and
        // "limit" handle paging.
        String urlString = getServiceUrl() + "/api/v2/" + ownerName + '/' + appName + "/report/" + reportLinkName;
        Map<String, Object> dataMap = new HashMap();

        // criteria must be non-null because equals is called on it; "" leaves the filter out.
        if (!criteria.equals("")){
            dataMap.put("criteria", criteria);
        }
        if (limit > 200){
            limit = maxLimit;
        }
        dataMap.put("from", startIndex);
        dataMap.put("limit", limit);

        // Parameters go as the query string and no body is sent.
        return getResponse(urlString, DoHttpRequest.HttpMethod.GET, dataMap, null, connectionLinkName);
    }

    public Map getRecordById(String ownerName, String appName, String reportLinkName, Long recordId, String connectionLinkName) throws Exception {

        // Appends the record id to the report path: id 42 gives .../report/<report>/42.
        String urlString = getServiceUrl() + "/api/v2/" + ownerName + '/' + appName + "/report/" + reportLinkName + '/' + recordId;

        return getResponse(urlString, DoHttpRequest.HttpMethod.GET, null, null, connectionLinkName);
    }

    public Map createRecord(String ownerName, String appName, String formLinkName, Map<String, Object> dataMap, Map<String, Object> optionalMap, String connectionLinkName) throws Exception {
        // The cast to Object selects the general overload; without it this call would resolve to
        // this same method and recurse.
        return createRecord(ownerName, appName, formLinkName, (Object) dataMap, optionalMap, connectionLinkName);
    }

    public Map createRecord(String ownerName, String appName, String formLinkName, List<Object> dataList, Map<String, Object> optionalMap, String connectionLinkName) throws Exception {
        return createRecord(ownerName, appName, formLinkName, (Object) dataList, optionalMap, connectionLinkName);
    }

    public Map createRecord(String ownerName, String appName, String formLinkName, Object data, Map<String, Object> optionalMap, String connectionLinkName) throws Exception {

        String urlString = getServiceUrl() + "/api/v2/" + ownerName + '/' + appName + "/form/" + formLinkName;
        // The body has the form {"data": data} plus any optional entries; optionalMap is merged
        // last, so an optional "data" key would replace the record data.
        HashMap<String,Object> requestBody = new HashMap();
        requestBody.put("data", data);
        if(optionalMap != null && !optionalMap.isEmpty()){
            requestBody.putAll(optionalMap);
        }

        // The body is serialized with the client's application date format and sent raw, so it
        // needs the full constructor's clientInterface and datatypeFactory.
        return getResponse(urlString, DoHttpRequest.HttpMethod.POST, null, DataTypes.mapToString(requestBody, clientInterface.getApplicationDateFormat(),null,null,datatypeFactory), connectionLinkName);
    }

    public Map updateRecord(String ownerName, String appName, String reportLinkName, Long recordId, Map<String, Object> dataMap, Map<String, Object> optionalMap, String connectionLinkName) throws Exception {

        // A single record is updated with PATCH on its report path; the body holds "data" plus any
        // optional keys.
        String urlString = getServiceUrl() + "/api/v2/" + ownerName + '/' + appName + "/report/" + reportLinkName + '/' + recordId;
        HashMap<String,Object> requestBody = new HashMap();
        requestBody.put("data", dataMap);
        if(optionalMap != null && !optionalMap.isEmpty()){
            requestBody.putAll(optionalMap);
        }

        return getResponse(urlString, DoHttpRequest.HttpMethod.PATCH, null, DataTypes.mapToString(requestBody, clientInterface.getApplicationDateFormat(),null,null,datatypeFactory), connectionLinkName);
    }

    public Map updateRecords(String ownerName, String appName, String reportLinkName, String criteria, Map<String, Object> dataMap, Map<String, Object> optionalMap, String connectionLinkName) throws Exception {

        // The process_until_limit flag is part of the URL string itself, so it is sent along with
        // any query parameters.
        String urlString = getServiceUrl() + "/api/v2/" + ownerName + '/' + appName + "/report/" + reportLinkName + "?process_until_limit=true";
        HashMap<String,Object> requestBody = new TSHashMap();
        // Criteria goes in the JSON body here, not in the query as in getRecords.
        requestBody.put("criteria", criteria);
        requestBody.put("data", dataMap);
        if(optionalMap != null && !optionalMap.isEmpty()){
            requestBody.putAll(optionalMap);
        }

        return getResponse(urlString, DoHttpRequest.HttpMethod.PATCH, null, DataTypes.mapToString(requestBody, clientInterface.getApplicationDateFormat(),null,null,datatypeFactory), connectionLinkName);
    }

    /**
     * Shared v2 request path: authorize, merge service team headers, attach the raw body if
     * present and the query parameters, execute, then parse the body.
     */
    private Map getResponse(String urlString, DoHttpRequest.HttpMethod httpMethod, Map<String, Object> requestParam, String requestBody, String connectionLinkName) throws Exception {
    	try {
    	Map<String, String> headerMap = new HashMap<>();
        urlString = getAuthorization(urlString, headerMap, connectionLinkName);
        headerMap.putAll(serviceTeamHeaders);

		DoHttpRequest request = new DoHttpRequest(urlString, httpMethod, headerMap);
		if(requestBody != null) {
			request.setRequestBody(requestBody, DoHttpRequest.BodyType.RAW.getContentType());
		}
		request.setQueryParameters(requestParam);
		
		DoHttpResponse httpResp = request.execute();
		// Flow connections get one retry with refreshed authentication on 401
		if(httpResp.getStatusCode() == 401 && connectionLinkName != null && connectionInterface.isFlowConnection(connectionLinkName)) {
			// The retry reuses the URL from the first getAuthorization call; only the header map
			// of the refreshed auth map is applied.
			request.setUrl(urlString);
			Map<String, String> authMap=(Map<String, String>) connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false,true).get("headerMap");
			request.setHeaders(authMap);
			httpResp = request.execute();
		}
    	// The body is parsed whatever the status code, so a non-401 error response comes back as
    	// its parsed map rather than as an exception.
    	return FunctionsUtil.tomap((String) httpResp.getBody());
    	}catch(Exception e) {
    		  LOGGER.log(Level.SEVERE, "ZohoCreator_Exception_Of_Api_Call", e);
              throw new IntegrationException();
    	}
    }

}
