/*
 * Wraps a help-desk REST API under a versioned path for record, related-record, search and ticket
 * operations. Each public method builds a URL from a static template table keyed by operation name
 * and fills its placeholders. It then gets auth headers for that exact URL and hands everything to
 * executeMethod, which sends the request and turns the response into a TSHashMap. Short overloads
 * only pass null for their trailing optional arguments, so every call ends in the longest overload
 * of its group. Auth comes from a named connection passed as the last argument or, when that is
 * null, from the configured service connection and an org OAuth token.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses members it does not declare and so inherits: LOGGER, getServiceTeamParams,
 * getServiceTeamUrl, getConnection and addConnection.
 */
public class ZohoDesk extends AbstractInternalService {
    
    /**
     * Service config entry shared by all instances. Its name keys the service-team lookups, and
     * its connectionname value drives the fallback auth path, which is skipped when this is null.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("Desk");

    private ClientInterface clientInterface;
    
    private ConnectionInterface connectionMeta;

    private Map<String, String> detailsMap;
    
    /**
     * Base URL. The four-argument constructor sets it from service-team details; otherwise the
     * first getServiceAPIUrl call resolves it from connection meta and keeps it for later calls.
     */
    private String url = null;
    
    /**
     * Extra headers that executeMethod merges into every request after the auth headers, so a
     * same-named entry here wins.
     */
    private Map<String, String> serviceTeamHeaders;
    
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    
    /**
     * Static table from operation name to path template. Both constructors refill it with the same
     * entries, so repeated construction leaves it unchanged and all instances share it.
     */
    private static Map<String, String> deskMap = new HashMap<String, String>();
    
    /**
     * Maps a lowercased module name to its spelling in the API path; names not listed are used
     * lowercased.
     */
    private static Map<String, String> moduleEx = new HashMap<String, String>();
    
    /**
     * This constructor does not set clientInterface, serviceTeamHeaders or connectionInterface.
     * Paths that read clientInterface or connectionInterface, such as the connection-based auth,
     * depend on those fields; executeMethod skips serviceTeamHeaders when it is not set.
     */
    public ZohoDesk(Map<String, String> detailsMap ) {

        deskMap.put("getRecords", "{module}");
        deskMap.put("getRecordById", "{module}/{recordId}");
        deskMap.put("create", "{module}");
        deskMap.put("update", "{module}/{recordId}");
        deskMap.put("getRelatedRecords", "{parentModule}/{parentId}/{module}");
        deskMap.put("searchRecords", "{module}/search");
        deskMap.put("moveTicket", "tickets/{recordId}/move?departmentId={departmentId}");
        deskMap.put("splitTicket", "tickets/{recordId}/threads/{threadId}/split");
        deskMap.put("mergeTicket", "tickets/{recordId}/merge");
        deskMap.put("getRelatedRecordById", "{parentModule}/{parentId}/{module}/{recordId}");
        deskMap.put("createRelatedRecord", "{parentModule}/{parentId}/{module}");
        deskMap.put("updateRelatedRecord", "{parentModule}/{parentId}/{module}/{recordId}");
        
        moduleEx.put("timeentry", "timeEntry");

        connectionMeta=ClientServiceFactory.getInstance().getConnectionMeta();
        
        this.detailsMap=detailsMap;
    }
    
    public ZohoDesk(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {

        deskMap.put("getRecords", "{module}");
        deskMap.put("getRecordById", "{module}/{recordId}");
        deskMap.put("create", "{module}");
        deskMap.put("update", "{module}/{recordId}");
        deskMap.put("getRelatedRecords", "{parentModule}/{parentId}/{module}");
        deskMap.put("searchRecords", "{module}/search");
        deskMap.put("moveTicket", "tickets/{recordId}/move?departmentId={departmentId}");
        deskMap.put("splitTicket", "tickets/{recordId}/threads/{threadId}/split");
        deskMap.put("mergeTicket", "tickets/{recordId}/merge");
        deskMap.put("getRelatedRecordById", "{parentModule}/{parentId}/{module}/{recordId}");
        deskMap.put("createRelatedRecord", "{parentModule}/{parentId}/{module}");
        deskMap.put("updateRelatedRecord", "{parentModule}/{parentId}/{module}/{recordId}");
        
        moduleEx.put("timeentry", "timeEntry");

        this.clientInterface = clientInterface;
        this.detailsMap=detailsMap;
        connectionMeta=ClientServiceFactory.getInstance().getConnectionMeta();
        // The service-team headers and URL come from the client's integration details, so this
        // constructor needs a non-null clientInterface.
        serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(),
                    "headers");
        url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());            
        this.connectionInterface = connectionInterface;
    }

    private String getServiceAPIUrl(String method) {
        return getServiceAPIUrl(method, null, null);
    }

    private String getServiceAPIUrl(String method, String module) {
        return getServiceAPIUrl(method, module, null);
    }

    /**
     * Builds base + /api/v1/ + template and fills only {module} and {parentModule}, leaving
     * placeholders such as {recordId} for the caller. Example: module TimeEntry lowercases to
     * timeentry, which moduleEx turns into timeEntry, so getRecordById yields
     * base/api/v1/timeEntry/{recordId}, while module Tickets becomes tickets. A null module leaves
     * its placeholder in place, which is why the ticket templates, having none, use the
     * one-argument overload.
     */
    private String getServiceAPIUrl(String method, String module, String parentModule) {
        if (url == null) {
            url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDeskUrl");
        }
        String urlString = url + "/api/v1/";
        urlString += deskMap.get(method);
        if (module != null) {
            urlString = urlString.replace("{module}", moduleEx.getOrDefault(module.toLowerCase(), module.toLowerCase()));
        }
        if (parentModule != null) {
            urlString = urlString.replace("{parentModule}", moduleEx.getOrDefault(parentModule.toLowerCase(), parentModule.toLowerCase()));
        }
        return urlString;
    }

    /**
     * Returns auth from the named connection if one is given, else from the configured service
     * connection. orgId and a JSON Content-Type are then added in every case, so orgId must not be
     * null, as toString is called on it. Callers pass the fully substituted URL because the
     * connection path validates and authorizes against that exact string.
     */
    private Map<String, String> getAuthenticationHeaders(Long orgId, String urlString,String connectionLinkName) throws Exception {
        Map<String, String> authHeaders = new HashMap<String, String>();
        if (connectionLinkName != null) {
            try {
                // A URL outside the connection's allowed domain is rejected with code 101 before
                // any auth data is fetched.
                if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, false);
                authHeaders.putAll((Map)authMap.get("headerMap"));
            } catch (IntegrationException ex) {
                throw ex;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "ZohoDesk_Unknown_Exception_While_Connecting", e);
                ErrorConstants.fileError(1000, "", e.toString(), -1);
            }
        } else if (serviceDetails != null) {
            Connections connection = null;
            // Underscores in the configured connection name become double hyphens before lookup.
            String connectionLinkName1 = serviceDetails.getValueFromMap("connectionname").replace("_", "--");
            // A connection already returned by getConnection is reused; otherwise it is loaded for
            // the admin scope and login user, then registered with addConnection.
            if (getConnection(connectionLinkName1) != null) {
                connection = getConnection(connectionLinkName1);
            } else {
                connection = Connections.getConnection(connectionLinkName1,
                        clientInterface.getAdminScope().toString(), 100,
                        clientInterface.getLoginZUID().toString());
                addConnection(connection);
            }
            // If no connection is found, no Authorization header is added and the request carries
            // only orgId and Content-Type.
            if (connection != null) {
                authHeaders.put("Authorization",
                        "Zoho-oauthtoken " + connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(),
                                clientInterface.getAdminScope().toString(), connection, clientInterface.getRemoteUserIP(),clientInterface.getRemoteServiceIP()));
            }
        }
        // These two keys are added after the auth entries, so they overwrite any same-named
        // entries from the connection header map.
        authHeaders.put("orgId", orgId.toString());
        authHeaders.put("Content-Type", "application/json");
        return authHeaders;
    }

    /**
     * Sends one request and returns the parsed response map. The caller's headers map is changed
     * in place: the service-team headers, and the refreshed auth on a retry, are merged into it.
     */
    private Map executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params,
            Map<String, String> headers, Map body,String connectionLinkName) throws Exception {
        try {
            if (serviceTeamHeaders != null) {
                headers.putAll(serviceTeamHeaders);
            }
            DoHttpRequest requestObj = new DoHttpRequest(urlString, method, headers);
            // For POST and PATCH style methods the params go out as a form-encoded body, for other
            // methods as query parameters. Every POST and PATCH caller here passes null params and
            // uses the JSON body instead.
            if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            } else {
                requestObj.setQueryParameters(params);
            }
            // A non-null body map is serialized with JSONObject and sent as application/json,
            // after the params step.
            if (body != null) {
                requestObj.setRequestBody(new JSONObject(body).toString(), "application/json");
            }
            // The same socket timeout value of 10000 is applied to every call made through this
            // class.
            requestObj.setSocketTimeout(10000);
            DoHttpResponse response = requestObj.execute();
            int statusCode = response.getStatusCode();
            // Retry once with refreshed authentication for flow connections; the new authorization
            // replaces the old one in the request's headers, the others stay.
            if (statusCode == 401 && connectionLinkName!=null && connectionInterface.isFlowConnection(connectionLinkName)) {
                // Only a 401 on a flow connection leads to the one retry; other connections or
                // statuses keep the first response. The auth map here is requested with the last
                // two flags set to false and true, the reverse of getAuthenticationHeaders, and a
                // second 401 is not retried.
                requestObj.setUrl(urlString);
                Map<String,String> authMap = (Map) (connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false, true)).get("headerMap");
                headers.putAll(authMap);
                response = requestObj.execute();
            }
            // A 204 has no body, so an empty map is returned; a null body with any other status
            // also falls through to the empty map at the end.
            if (response.getStatusCode() == 204) {
                return new TSHashMap();
            }
            String responseString = (String) response.getBody();
            if (responseString != null) {
                // The body string is parsed into a TSHashMap for any status other than 204, error
                // statuses included.
                return new TSHashMap(responseString);
            }
        } catch (Exception e) {
            // Failures are logged here and rethrown unchanged to the public method's caller.
            LOGGER.log(Level.SEVERE, "ZohoDesk_Exception_Of_Api_Call", e);
            throw e;
        }
        return new TSHashMap();
    }

    public Object getRecords(Long orgId, String module) throws Exception {
        return getRecords(orgId, module, null);
    }

    public Object getRecords(Long orgId, String module, Long from) throws Exception {
        return getRecords(orgId, module, from, null);
    }

    public Object getRecords(Long orgId, String module, Long from, Long limit) throws Exception {
        return getRecords(orgId, module, from, limit, null);
    }

    public Object getRecords(Long orgId, String module, Long from, Long limit, Map optionalMap) throws Exception {
        return getRecords(orgId, module, from, limit, optionalMap, null);
    }

    /**
     * from and limit go into params as strings, and optionalMap is merged after them, so its own
     * from or limit keys override the explicit arguments. Example: from=1, limit=10 and no
     * optional map send a GET with query params from=1 and limit=10.
     */
    public Object getRecords(Long orgId, String module, Long from, Long limit, Map optionalMap, String connection)
            throws Exception {
        String urlString = getServiceAPIUrl("getRecords", module);
        Map<String, String> headers = getAuthenticationHeaders(orgId, urlString,connection);
        Map<Object, Object> params = new HashMap<Object, Object>();
        if (from != null) {
            params.put("from", from.toString());
        }
        if (limit != null) {
            params.put("limit", limit.toString());
        }
        if (optionalMap != null) {
            params.putAll(optionalMap);
        }
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, headers, null,connection);
    }

    public Object getRecordById(Long orgId, String module, Long recordId) throws Exception {
        return getRecordById(orgId, module, recordId, null);
    }

    public Object getRecordById(Long orgId, String module, Long recordId, String connection) throws Exception {
        String urlString = getServiceAPIUrl("getRecordById", module);
        // recordId must be non-null; it fills the template after the module name has been
        // resolved.
        urlString = urlString.replace("{recordId}", recordId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, urlString,connection);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, headers, null,connection);
    }

    public Object create(Long orgId, String module, Map dataMap) throws Exception, JSONException {
        return create(orgId, module, dataMap, null);
    }

    public Object create(Long orgId, String module, Map dataMap, String connection) throws Exception, JSONException {
        String urlString = getServiceAPIUrl("create", module);
        Map<String, String> headers = getAuthenticationHeaders(orgId, urlString,connection);
        // dataMap is sent as the JSON body of a POST; with a null dataMap no JSON body is set.
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, headers, dataMap, connection);
    }

    public Object update(Long orgId, String module, Long recordId, Map dataMap) throws Exception, JSONException {
        return update(orgId, module, recordId, dataMap, null);
    }

    public Object update(Long orgId, String module, Long recordId, Map dataMap, String connection) throws Exception, JSONException {
        String urlString = getServiceAPIUrl("update", module);
        urlString = urlString.replace("{recordId}", recordId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, urlString,connection);
        // Uses PATCH with dataMap as the JSON body, sent to the single record's URL.
        return executeMethod(urlString, DoHttpRequest.HttpMethod.PATCH, null, headers, dataMap, connection);
    }

    public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId) throws Exception {
        return getRelatedRecords(orgId, module, parentmodule, parentId, null);
    }

    public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from)
            throws Exception {
        return getRelatedRecords(orgId, module, parentmodule, parentId, from, null);
    }

    public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from,
            Long limit) throws Exception {
        return getRelatedRecords(orgId, module, parentmodule, parentId, from, limit, null);
    }

    public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from,
            Long limit, Map optionalMap) throws Exception {
        return getRelatedRecords(orgId, module, parentmodule, parentId, from, limit, optionalMap, null);
    }

    public Object getRelatedRecords(Long orgId, String module, String parentmodule, Long parentId, Long from,
            Long limit, Map optionalMap, String connection) throws Exception {
        // parentmodule fills {parentModule} by the same lowercase and moduleEx rule as module, and
        // parentId fills {parentId}. Example: parent Tickets, id 5 and module Comments give
        // base/api/v1/tickets/5/comments.
        String urlString = getServiceAPIUrl("getRelatedRecords", module, parentmodule);
        urlString = urlString.replace("{parentId}", parentId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, urlString,connection);
        Map<Object, Object> params = new HashMap<Object, Object>();
        if (from != null) {
            params.put("from", from.toString());
        }
        if (limit != null) {
            params.put("limit", limit.toString());
        }
        // As in getRecords, optionalMap is merged last and can override from and limit.
        if (optionalMap != null) {
            params.putAll(optionalMap);
        }
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, headers, null, connection);
    }

    public Object searchRecords(Long orgId, String module, Long from) throws Exception {
        return searchRecords(orgId, module, from, null);
    }

    public Object searchRecords(Long orgId, String module, Long from, Long limit) throws Exception {
        return searchRecords(orgId,module,from,limit,null);
    }

    public Object searchRecords(Long orgId, String module, Long from, Long limit, Map optionalMap) throws Exception {
        return searchRecords(orgId,module,from,limit,optionalMap,null);
    }

    public Object searchRecords(Long orgId, String module, Long from, Long limit, Map optionalMap, String connection) throws Exception {
        // Reorders the arguments into the criteria-first overload, so optionalMap serves as the
        // search criteria.
        return searchRecords(orgId, module, optionalMap, from, limit, connection);
    }

    public Object searchRecords(Long orgId, String module) throws Exception {
        // The cast picks the Map overload; a bare null would match both the Map and the Long
        // third-parameter overloads and would not compile.
        return searchRecords(orgId,module, (Map) null);
    }

    public Object searchRecords(Long orgId, String module, Map criteriaMap) throws Exception {
        return searchRecords(orgId,module,criteriaMap,null);
    }
    
    public Object searchRecords(Long orgId, String module, Map criteriaMap, Long from) throws Exception{
        return searchRecords(orgId,module,criteriaMap,from,null);
    }

    public Object searchRecords(Long orgId, String module, Map criteriaMap, Long from, Long limit) throws Exception {
        return searchRecords(orgId,module,criteriaMap,from,limit,null);
    }

    /**
     * Targets the module's search path. criteriaMap entries become query params next to from and
     * limit and override them on a key clash.
     */
    public Object searchRecords(Long orgId, String module, Map criteriaMap, Long from, Long limit , String connection) throws Exception {
        String urlString = getServiceAPIUrl("searchRecords", module);
        Map<String, String> headers = getAuthenticationHeaders(orgId, urlString,connection);
        Map<Object, Object> params = new HashMap<Object, Object>();
        if (from != null) {
            params.put("from", from.toString());
        }
        if (limit != null) {
            params.put("limit", limit.toString());
        }
        if (criteriaMap != null) {
            params.putAll(criteriaMap);
        }
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, params, headers, null,connection);
    }

    public Object moveTicket(Long orgId, Long ticketId, Long departmentId) throws Exception {
        return moveTicket(orgId, ticketId, departmentId, null);
    }

    public Object moveTicket(Long orgId, Long ticketId, Long departmentId, String connection) throws Exception {
        // The move template has no module placeholder and carries departmentId in its query
        // string, so both ids go straight into the URL and the POST has no body.
        String urlString = getServiceAPIUrl("moveTicket");
        urlString = urlString.replace("{recordId}", ticketId.toString());
        urlString = urlString.replace("{departmentId}", departmentId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, urlString,connection);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, headers, null,connection);
    }

    public Object splitTicket(Long orgId, Long ticketId, Long threadId) throws Exception {
        return splitTicket(orgId, ticketId, threadId, null);
    }

    public Object splitTicket(Long orgId, Long ticketId, Long threadId, String connection) throws Exception {
        // Fills in the ticket and thread ids; the split is a POST with no params or body.
        String urlString = getServiceAPIUrl("splitTicket");
        urlString = urlString.replace("{recordId}", ticketId.toString());
        urlString = urlString.replace("{threadId}", threadId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, urlString,connection);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, headers, null,connection);
    }

    public Object mergeTicket(Long orgId, Long ticketId, Map dataMap) throws Exception {
        return mergeTicket(orgId, ticketId, dataMap, null);
    }

    public Object mergeTicket(Long orgId, Long ticketId, Map dataMap, String connection) throws Exception {
        // Only the ticket id goes in the URL; the merge details travel as the JSON body in
        // dataMap.
        String urlString = getServiceAPIUrl("mergeTicket");
        urlString = urlString.replace("{recordId}", ticketId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, urlString,connection);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, headers, dataMap,connection);
    }

    public Object getRelatedRecordById(Long orgId, String module, Long recordId, String parentmodule, Long parentId) throws Exception {
        return getRelatedRecordById(orgId, module, recordId, parentmodule, parentId, null);
    }

    public Object getRelatedRecordById(Long orgId, String module, Long recordId, String parentmodule, Long parentId, String connection) throws Exception {
        // Both ids are filled in after the module names. A null recordId or parentId makes
        // toString throw before any request is sent.
        String urlString = getServiceAPIUrl("getRelatedRecordById", module, parentmodule);
        urlString = urlString.replace("{parentId}", parentId.toString());
        urlString = urlString.replace("{recordId}", recordId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, urlString,connection);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, headers, null, connection);
    }

    public Object createRelatedRecord(Long orgId, String module, String parentmodule, Long parentId, Map dataMap) throws Exception {
        return createRelatedRecord(orgId,module,parentmodule,parentId,dataMap,null);
    }

    public Object createRelatedRecord(Long orgId, String module, String parentmodule, Long parentId, Map dataMap, String connection) throws Exception {
        // Sends a POST to the parent's sub-collection with dataMap as the JSON body.
        String urlString = getServiceAPIUrl("createRelatedRecord", module, parentmodule);
        urlString = urlString.replace("{parentId}", parentId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, urlString,connection);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, null, headers, dataMap, connection);
    }

    public Object updateRelatedRecord(Long orgId, String module, Long recordId, String parentmodule, Long parentId, Map dataMap) throws Exception {
        return updateRelatedRecord(orgId, module, recordId, parentmodule, parentId, dataMap, null);
    }

    public Object updateRelatedRecord(Long orgId, String module, Long recordId, String parentmodule, Long parentId, Map dataMap, String connection) throws Exception {
        // Sends a PATCH to one related record, using the same URL shape as getRelatedRecordById.
        String urlString = getServiceAPIUrl("updateRelatedRecord", module, parentmodule);
        urlString = urlString.replace("{parentId}", parentId.toString());
        urlString = urlString.replace("{recordId}", recordId.toString());
        Map<String, String> headers = getAuthenticationHeaders(orgId, urlString,connection);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.PATCH, null, headers, dataMap, connection);
    }

}
