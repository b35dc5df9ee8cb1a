/*
 * Wraps a set of internal HTTP endpoints for networks, groups, posts, comments and group
 * membership behind public methods that return the parsed JSON reply as a map. Each public
 * operation builds a parameter map and a URL from a base URL cached per instance, then calls
 * executeMethod. executeMethod adds service-detail and signature parameters, picks auth headers
 * through getAuthentication, sends the request, and retries once on a 401 for flow connections.
 * The four-argument constructor fills the service-team headers, base URL and connection interface
 * that this path reads. addStream is separate: a POST whose credentials travel in the body and
 * whose reply is discarded.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.Service;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoConnect extends AbstractInternalService {

    private static Logger out = Logger.getLogger(ZohoConnect.class.getName());
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    /**
     * Config entry looked up once at class load; its name, id and "connectionname" value are
     * shared by every instance.
     */
    private static Service serviceDetails = ServicesConfig.getService("ZohoPulse");
    /**
     * Extra per-request details taken from the client, kept only when their SERVICE_ID matches
     * serviceDetails; stays null until loadServiceDetails accepts one.
     */
    private Map<Object, Object> serviceDetailsMap = null;
    private ConnectionInterface connectionMeta;
    /**
     * Headers supplied for the service team, merged into every request's headers in executeMethod;
     * only the four-argument constructor assigns them.
     */
    private Map<String, String> serviceTeamHeaders;
    /**
     * Base API URL; set from the service-team details in the fuller constructor, otherwise filled
     * lazily by getServiceAPIUrl.
     */
    private String url = null;
    private DatatypeFactory datatypeFactory;
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    
    /**
     * Sets only connectionMeta and detailsMap; clientInterface, serviceTeamHeaders, url,
     * datatypeFactory and connectionInterface keep their default null values.
     */
    public ZohoConnect(Map<String, String> detailsMap) {
    	connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.detailsMap = detailsMap;
    }

    public ZohoConnect(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
    	connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        // Both the headers and the base URL come from the same service-team integration details,
        // keyed by the configured service name.
        serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface; 
    }

    /**
     * Returns the cached base URL, falling back to the "integrationConnectUrl" entry when neither
     * constructor nor an earlier call set it; the fallback result is cached in the field, so later
     * calls skip the lookup.
     */
    private String getServiceAPIUrl() {
        if (url == null) {
            url = connectionMeta.getIntegrationUrl("integrationConnectUrl");
        }
        return url;
    }

    /**
     * Parses the client's DRE_SERVICE_DETAILS string into a map and accepts it only for this
     * service. A missing or non-matching entry leaves any previously accepted map in place,
     * because the field is never reset here.
     */
    private void loadServiceDetails() {
        Map<String, String> integrationExeDetails = clientInterface.getIntegrationExtraDetails();
        if (integrationExeDetails.containsKey("DRE_SERVICE_DETAILS") && (integrationExeDetails.get("DRE_SERVICE_DETAILS") != null)) {
            Map<Object, Object> serviceDetailsMap = FunctionsUtil.tomap(integrationExeDetails.get("DRE_SERVICE_DETAILS"));
            // SERVICE_ID is cast to Integer, so the parsed value must be an Integer for the
            // comparison to run.
            if (serviceDetailsMap.containsKey("SERVICE_ID") && ((Integer) serviceDetailsMap.get("SERVICE_ID")).intValue() == serviceDetails.getId().intValue()) {
                // SERVICE_ID is dropped before storing so only the remaining details (such as
                // ZUID) are carried forward.
                serviceDetailsMap.remove("SERVICE_ID");
                this.serviceDetailsMap = serviceDetailsMap;
            }
        }
    }

    /**
     * Fills headerMap with an Authorization header and returns the URL to call, choosing one of
     * three sources: a named connection, the client's internal connection, or a configured
     * connection ticket. Only the named-connection path can change the URL.
     */
    private String getAuthentication(String urlString, Map<String, String> headerMap, String connectionLinkName) throws Exception {
    	 String connectionName=null;
         		
        		if(connectionLinkName!=null) {
        			try {
        				// An off-domain URL for the named connection is rejected with error code
        				// 101 carrying the connection name.
        				if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
        					throw new IntegrationException(101, connectionLinkName);
                        }
        				Map<String,Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, false);
        				headerMap.putAll((Map<String,String>) authMap.get("headerMap"));
        	        	urlString = (String) authMap.get("urlString");
        			}catch(IntegrationException ex) {
        				throw ex;
        			}catch(Exception e) {
        				LOGGER.log(Level.SEVERE, "ZohoConnect_Unknown_Exception_While_Connecting", e);
        			}
        }else if(clientInterface!=null) {
        Connections connection = null;
        // Reuses a connection already registered under this name; otherwise fetches one for the
        // admin scope and login user, then registers it through addConnection so later calls find
        // it.
        if (getConnection("internal--zohoconnect") != null) {
            connection = getConnection("internal--zohoconnect");
        } else {
            connection = Connections.getConnection("internal--zohoconnect", clientInterface.getAdminScope() + "", 100, clientInterface.getLoginZUID().toString());
        }
        // With no connection found, no Authorization header is added and the request goes out with
        // whatever executeMethod adds.
        if (connection != null) {
            addConnection(connection);
            String accessToken = connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminScope() + "", connection, clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP());
            headerMap.put("Authorization", "Zoho-oauthtoken " + accessToken);
        }
        }
        else{
            // Without a client, the connection name comes from the service config and its stored
            // "ticket" property becomes the auth token.
            connectionName = serviceDetails.getValueFromMap("connectionname").toString();
            Map<String, String> connectionDetails = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
            headerMap.put("Authorization", "Zoho-authtoken " + connectionDetails.get("ticket"));
        }
        return urlString;
    }

    public Map<String, Object> myNetworks() throws Exception {
        return myNetworks(null, null);
    }

    public Map<String, Object> myNetworks(String connectionName) throws Exception {
        return myNetworks(connectionName, null);
    }

    /**
     * GET with no operation parameters; executeMethod still adds ZUID and the signature, which
     * become query parameters.
     */
    public Map<String, Object> myNetworks(String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/myNetworks";
        Map<Object, Object> params = new HashMap<>();
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET, params, connectionName);
    }

    public Map<String, Object> myGroups(Long scopeID) throws Exception {
        return myGroups(scopeID, null, null);
    }

    public Map<String, Object> myGroups(Long scopeID, String connectionName) throws Exception {
        return myGroups(scopeID, connectionName, null);
    }

    /**
     * GET, so scopeID is sent as a query parameter.
     */
    public Map<String, Object> myGroups(Long scopeID, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/myGroups";
        Map<Object, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET, params, connectionName);
    }

    public Map<String, Object> sendMePrivateMessage(String content, Long scopeID) throws Exception {
        return sendMePrivateMessage(content, scopeID, null, null);
    }

    public Map<String, Object> sendMePrivateMessage(String content, Long scopeID, String connectionName) throws Exception {
        return sendMePrivateMessage(content, scopeID, connectionName, null);
    }

    /**
     * Posts a status update to the stream endpoint whose content is a JSON object holding the
     * message and an isPrivate flag sent as the string "true".
     */
    public Map<String, Object> sendMePrivateMessage(String content, Long scopeID, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/addStream";
        Map<Object, Object> params = new HashMap<>();
        JSONObject contentJson = new JSONObject();
        contentJson.put("message", content);
        contentJson.put("isPrivate", "true");
        params.put("content", contentJson);
        params.put("scopeID", scopeID);
        params.put("messageType", "status");
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    public Map<String, Object> addPost(String type, Long scopeID, Long partitionID, Map details) throws Exception {
        return addPost(type, scopeID, partitionID, details, null, null);
    }

    public Map<String, Object> addPost(String type, Long scopeID, Long partitionID, Map details, String connectionName) throws Exception {
        return addPost(type, scopeID, partitionID, details, connectionName, null);
    }

    /**
     * details must be a HashMap, since it is cast for serialisation by DataTypes.mapToString using
     * the instance's datatypeFactory; that string becomes the "content" parameter.
     */
    public Map<String, Object> addPost(String type, Long scopeID, Long partitionID, Map details, String connectionName, Boolean userAccess) throws Exception {
    	String apiurl = getServiceAPIUrl() + "/internalapi/v1/addStream";
        Map<Object, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("partitionID", partitionID);
        params.put("messageType", type);
        params.put("content", DataTypes.mapToString((HashMap<String, Object>) details, null, null, null, datatypeFactory));
        if(DataTypes.analyseDateFormat((HashMap<String, Object>) details)) {	            	{
        	LOGGER.log(Level.SEVERE, "DateFormat Found in ZohoConnect inputMap");
        }
        }
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    public Map<String, Object> addComment(Long scopeID, Long streamID, Map commentMap) throws Exception {
        return addComment(scopeID, streamID, commentMap, null);
    }

    public Map<String, Object> addComment(Long scopeID, Long streamID, Map commentMap, Long commentId) throws Exception {
        return addComment(scopeID, streamID, commentMap, commentId, null, null);
    }

    public Map<String, Object> addComment(Long scopeID, Long streamID, Map commentMap, Long commentId, String connectionName) throws Exception {
        return addComment(scopeID, streamID, commentMap, commentId, connectionName, null);
    }

    /**
     * Same content serialisation as addPost; commentId is sent only when given, so a null value
     * omits the parameter entirely.
     */
    public Map<String, Object> addComment(Long scopeID, Long streamID, Map commentMap, Long commentId, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/addComment";
        Map<Object, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("streamId", streamID);
        params.put("content", DataTypes.mapToString((HashMap<String, Object>) commentMap, null, null, null, datatypeFactory));
        if(DataTypes.analyseDateFormat((HashMap<String, Object>) commentMap)) {	
    	{
    	LOGGER.log(Level.SEVERE, "DateFormat Found in ZohoConnect inputMap");
    }
    }
        if (commentId != null) {
            params.put("commentId", commentId);
        }
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    public Map<String, Object> getPost(Long scopeID, Long streamID) throws Exception {
        return getPost(scopeID, streamID, null, null);
    }

    public Map<String, Object> getPost(Long scopeID, Long streamID, String connectionName) throws Exception {
        return getPost(scopeID, streamID, connectionName, null);
    }

    /**
     * Uses POST even though it only reads, so the parameters go in the form body rather than the
     * query string.
     */
    public Map<String, Object> getPost(Long scopeID, Long streamID, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/getPost";
        Map<Object, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("streamId", streamID);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    public Map<String, Object> getPostByTpId(Long scopeID, String tpId) throws Exception {
        return getPostByTpId(scopeID, tpId, null, null);
    }

    public Map<String, Object> getPostByTpId(Long scopeID, String tpId, String connectionName) throws Exception {
        return getPostByTpId(scopeID, tpId, connectionName, null);
    }

    /**
     * Same endpoint as getPost, but the post is identified by tpId instead of streamId.
     */
    public Map<String, Object> getPostByTpId(Long scopeID, String tpId, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/getPost";
        Map<Object, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("tpId", tpId);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    public Map<String, Object> updatePost(Long scopeID, Long streamId, Map content) throws Exception {
        return updatePost(scopeID, streamId, content, null, null);
    }

    public Map<String, Object> updatePost(Long scopeID, Long streamId, Map content, String connectionName) throws Exception {
        return updatePost(scopeID, streamId, content, connectionName, null);
    }

    /**
     * Replaces the post's content with the serialised content map, using the same HashMap cast as
     * addPost.
     */
    public Map<String, Object> updatePost(Long scopeID, Long streamId, Map content, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/updatePost";
        Map<Object, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("streamId", streamId);
        params.put("content", DataTypes.mapToString((HashMap<String, Object>) content, null, null, null, datatypeFactory));
        if(DataTypes.analyseDateFormat((HashMap<String, Object>) content)) {	
    	{
    	LOGGER.log(Level.SEVERE, "DateFormat Found in ZohoConnect inputMap");
    }
    }
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    public Map<String, Object> deletePost(Long scopeID, Long streamID) throws Exception {
        return deletePost(scopeID, streamID, null, null);
    }

    public Map<String, Object> deletePost(Long scopeID, Long streamID, String connectionName) throws Exception {
        return deletePost(scopeID, streamID, connectionName, null);
    }

    public Map<String, Object> deletePost(Long scopeID, Long streamID, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/deletePost";
        Map<Object, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("streamId", streamID);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    public Map<String, Object> addUsersToGroup(Long scopeID, Long partitionID, String emailID) throws Exception {
        return addUsersToGroup(scopeID, partitionID, emailID, null, null);
    }

    public Map<String, Object> addUsersToGroup(Long scopeID, Long partitionID, String emailID, String connectionName) throws Exception {
        return addUsersToGroup(scopeID, partitionID, emailID, connectionName, null);
    }

    /**
     * Sends a single email address as "emailId" for the given scope and partition.
     */
    public Map<String, Object> addUsersToGroup(Long scopeID, Long partitionID, String emailID, String connectionName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/internalapi/v1/addUsersToGroup";
        Map<Object, Object> params = new HashMap<>();
        params.put("scopeID", scopeID);
        params.put("partitionID", partitionID);
        params.put("emailId", emailID);
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, params, connectionName);
    }

    /**
     * Shared request path for every operation: parameters are enriched, auth resolved, the call
     * sent, and any non-200 reply turned into {"response":"invalid request"} rather than an
     * exception. Exceptions from the call are logged with elapsed time and rethrown. The params
     * map passed in is modified.
     */
    public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> params, String connectionName) throws Exception {
        // Runs before building parameters so that a ZUID from the client's current service details
        // is included.
        loadServiceDetails();
        long startmilliseconds = System.currentTimeMillis();
        out.log(Level.SEVERE, " ZohoConnect ---- start of apicall--------:: {0}", System.currentTimeMillis());
        if (serviceDetailsMap != null) {
            if (serviceDetailsMap.containsKey("ZUID")) {
                params.put("ZUID", serviceDetailsMap.get("ZUID"));
            }
        }
        // Every request carries the ISC signature, whatever auth path is chosen below.
        params.put("iscsignature", ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature());
        Map<String,String> authenticationMap = new HashMap<String,String>();
        // Assigns to the url parameter, which shadows the field, so the cached base URL is not
        // changed by a connection-specific rewrite.
        url = getAuthentication(url,authenticationMap,connectionName);
        try {
                   DoHttpRequest request = new DoHttpRequest(url, method);
                   // Entity-enclosing methods such as POST send params as a form-urlencoded body;
                   // GET sends them as query parameters.
                   if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                   request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
                   } else {
                              request.setQueryParameters(params);
                   }

                   // Service-team headers are copied in after auth, so a team header with the same
                   // name, including Authorization, replaces the one getAuthentication set.
                   authenticationMap.putAll(serviceTeamHeaders);
                   // Without an Authorization header only the team headers are sent, so any other
                   // headers getAuthentication added are dropped.
                   if(authenticationMap.containsKey("Authorization"))
                   {
                	   request.setHeaders(authenticationMap);
                   }else 
                   {
                	   request.setHeaders(serviceTeamHeaders);
                   }
                   DoHttpResponse response = request.execute();
                   
                   // Retry once with refreshed credentials when a flow connection is rejected
                   if (response.getStatusCode() == 401 && connectionName !=null && connectionInterface.isFlowConnection(connectionName) ) {
                       request.setUrl(url);
                       // The refreshed header map is requested with the last two flags reversed
                       // from the first lookup, and it alone becomes the request's headers; the
                       // URL returned alongside it is not used.
                       Map<String, String> authMap = (Map<String, String>) connectionInterface.getAuthenticationMap(url, null, connectionName, null, false, true).get("headerMap");
                       request.setHeaders(authMap);
                                  response = request.execute();
                                              }
                   
                   String responseString = (String) response.getBody();
               
            JSONObject object = new JSONObject();
            // Only 200 is treated as success; any other status, including 401 after the retry,
            // yields the fixed "invalid request" map, with the body logged.
            if (response.getStatusCode() == 200) {
                object = new JSONObject(responseString);
            } else {
                out.log(Level.INFO, ":responseString Conenct invalid request:::{0}", responseString);
                object.put("response", "invalid request");
            }
            out.log(Level.SEVERE, " ZohoConnect ---- end of apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
            // Round-trips through a JSON string so callers get the same map form that
            // FunctionsUtil.tomap produces elsewhere.
            return FunctionsUtil.tomap(object.toString());
        } catch (Exception e) {
            out.log(Level.SEVERE, " ZohoConnect_Exception_Of_Api_Call", e);
            out.log(Level.SEVERE, " ZohoConnect ---- exception in apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
            throw e;
        }
    }
    /**
     * Posts a record-added event to the stream service, adding app and record details to the
     * caller's params map and ignoring the response body. No auth headers are set here; the ticket
     * from appDetails is sent as a body parameter instead.
     */
    public void addStream(Map<Object, Object> params,Map<String, Object> appDetails) throws Exception
    {
    	try {
    		String urlString = getServiceAPIUrl()+"/api/addStreamForCreatorRecordAdd";
    		// appId and soid are unboxed through long, so appDetails must hold them as Long
    		// values; a null value fails with NullPointerException.
    		long appId = (long)appDetails.get("appId");
    		String appLinkName = (String) appDetails.get("appLinkName");
    		String appName = (String) appDetails.get("appName");
    		// With no template, formLinkName "Orders" gives "form/Orders"; with templateLinkName
    		// "Summary" it gives "Orders/template/Summary".
    		String linkName = appDetails.get("templateLinkName") == null? "form/"+appDetails.get("formLinkName") : appDetails.get("formLinkName")+"/template/" +appDetails.get("templateLinkName");
    		// For recordId 42 and no template this yields "/record-summary/form/Orders/42".
    		String recordUrl = "/record-summary/"+linkName+"/"+params.get("recordId");
    		String authtoken = (String) appDetails.get("ticket"); 
    		long soid = (long) appDetails.get("soid");
    		params.put("soid",soid+"");
    		params.put("ticket", authtoken);
    		params.put("appId", ""+appId);
    		params.put("appName", appName);
    		params.put("appLinkName", appLinkName);
    		params.put("recordURL", recordUrl);
    		DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST);
    		requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
	        // Response type NULL means the body is not read; success or failure shows only through
	        // an exception from execute.
	        requestObj.setResponseType(DoHttpRequest.ResponseType.NULL);
     		requestObj.execute();
        }
        catch (Exception e) {
        	throw e;
        }
    }


}
