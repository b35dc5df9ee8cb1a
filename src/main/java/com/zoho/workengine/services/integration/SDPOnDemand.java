/*
 * Wraps a remote requests API for the SDPOnDemand integration: it builds endpoint URLs, packs
 * caller maps into form fields, attaches authorization headers and turns the JSON reply into a
 * Map. The public methods without a leading underscore target the "/api/v3/requests" endpoints.
 * They serialize a wrapped map into one "input_data" field and go through executeMethod, which
 * resolves the account name in the URL and merges the service-team headers. The
 * underscore-prefixed methods target the "/api/json/request" endpoint with an OPERATION_NAME plus
 * INPUT_DATA payload and go through _executeMethod. Both paths share getAuthorization for
 * credentials. Most overloads only fill trailing arguments with null and delegate to the longest
 * form.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.persistence.DataAccessException;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SDPOnDemand extends AbstractInternalService {

    private static Logger out = Logger.getLogger(SDPOnDemand.class.getName());
    /**
     * Supplies the service-team integration details, extra integration details, authorization
     * lookups and login scope; the v3 URL path and the default-auth branch call it without a null
     * check.
     */
    private ClientInterface clientInterface;
    /**
     * Taken from ClientServiceFactory in two constructors; it gives the fallback base URL, the org
     * OAuth token and the scope-based authorization map.
     */
    private ConnectionInterface connectionMeta;
    private Map<String,String> detailsMap;
    /**
     * Compared with SERVICE_ID in loadServiceDetails and used to look up stored authorization and
     * service configuration in getAuthorization.
     */
    private int serviceID = 12;
    /**
     * Row count used by getRecords when the caller gives no range, so getRecords("requests") asks
     * for rows 0 to 19.
     */
    private Long defaultRange = 20L;
    /**
     * Filled by loadServiceDetails only when the stored SERVICE_ID matches serviceID. Once set, it
     * stays on this instance for later calls.
     */
    private JSONObject serviceDetails = null;
    /**
     * Base URL override from the service-team details; when null, getServiceUrl falls back to the
     * "sdpodUrl" integration URL.
     */
    private String url = null;
    /**
     * Extra headers from the service-team details, merged last in executeMethod so they replace
     * default and auth headers with the same name.
     */
    private Map<String, String> serviceTeamHeaders;
    /**
     * Used only when a connection link name is passed, to check the URL's domain and get auth
     * headers and a rewritten URL.
     */
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    /**
     * Passed to DataTypes.mapToString to serialize each v3 request body into the "input_data"
     * string.
     */
    private DatatypeFactory datatypeFactory;
    /**
     * Resolved once when the class loads. Its name keys the service-team lookups, and its
     * "connectionname" value seeds the default connection.
     */
    private static com.zoho.workengine.services.config.Service integServiceDetails = ServicesConfig.getService("SDPOnDemand");

    public SDPOnDemand () {
        super();
    }

    /**
     * Only this constructor sets serviceTeamHeaders, url, datatypeFactory and connectionInterface,
     * which the v3 path in executeMethod reads.
     */
    public SDPOnDemand (ClientInterface clientInterface,Map<String,String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
        super();
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionMeta=ClientServiceFactory.getInstance().getConnectionMeta();
        this.datatypeFactory = datatypeFactory;
        this.serviceTeamHeaders = getServiceTeamParams(integServiceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
        this.url = getServiceTeamUrl(integServiceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
        this.connectionInterface = connectionInterface;
    }

    /**
     * Sets only detailsMap and connectionMeta. clientInterface stays null, so getAuthorization
     * takes its service-configuration branch for the underscore methods.
     */
    public SDPOnDemand (Map<String,String> detailsMap) {
        super();
        this.detailsMap = detailsMap;
        this.connectionMeta=ClientServiceFactory.getInstance().getConnectionMeta();
    }
    /**
     * Appends segments in a fixed order: base, optional account segment, "/api/v3/requests", then
     * id, then module. For example, recID 7, moduleName "reply" and a non-empty account give base
     * + "/app/{appAccountName}/api/v3/requests/7/reply". The placeholder is left literal for
     * executeMethod to fill.
     */
    public String getServiceUrl(Long recID, String moduleName, String appAccountName){
        String serviceUrl = url == null ? this.connectionMeta.getIntegrationUrl("sdpodUrl") : url;
        // The account segment is also added when the service-team details declare an
        // appAccountName URI parameter, even with no account name passed.
        if((appAccountName != null && !appAccountName.equals("")) || hasURIParam(integServiceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "appAccountName")){
            serviceUrl = serviceUrl+"/app/{appAccountName}";
        }
        serviceUrl = serviceUrl+"/api/v3/requests";

        // A null, zero or negative id yields the collection URL, and the module segment is then
        // dropped even if given.
        if((recID != null) && (recID > 0)) {

            serviceUrl=serviceUrl+"/"+recID;

            if(moduleName != null && !moduleName.isEmpty()) {

                serviceUrl=serviceUrl+"/"+moduleName;

            }

        }

        return serviceUrl;

    }

    /**
     * Method to Create SDP OnDemand Request
     * @param paramsList
     * @return
     * @throws DataAccessException
     */
    public Map create(String module, Map<Object, Object> paramsList) throws DataAccessException, JSONException {
        // The shorter create overloads pass null for account name, connection link and userAccess
        // in turn; a null account name lets executeMethod fill it from the stored service details.
        return create(module, paramsList, (String) null);
    }

    public Map create(String module, Map<Object, Object> paramsList, String appAccountName) throws DataAccessException, JSONException {
        return create(module, paramsList, appAccountName, (String) null);
    }

    public Map create(String module, Map<Object, Object> paramsList, String appAccountName,String connectionLinkName) throws DataAccessException, JSONException {
        return create(module, paramsList, appAccountName, connectionLinkName, (Boolean) null);
    }

    /**
     * Wraps paramsList under the "request" key, serializes it into a single "input_data" form
     * field and POSTs it to the collection URL.
     */
    public Map create(String module, Map<Object, Object> paramsList, String appAccountName,String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException {
        String urlString = getServiceUrl(null, null, appAccountName);
        HashMap<Object, Object> paramsMap = new HashMap<>();
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("request", paramsList);
        paramsMap.put("input_data",DataTypes.mapToString(requestMap,null,null,null,this.datatypeFactory));
        // The date-format check only logs; the request is sent either way.
        if(DataTypes.analyseDateFormat(requestMap)) {
            LOGGER.log(Level.SEVERE,"DateFormat Found in SDPOnDemand inputMap");
        }
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, appAccountName, connectionLinkName);
    }


    /**
     * Method to Update SDP OnDemand Request
     * @param requestID
     * @param paramsList
     * @return
     * @throws DataAccessException
     */
    public Map update(String module, Long requestID, Map<Object, Object> paramsList) throws DataAccessException, JSONException {
        return update(module, requestID, paramsList, (String) null);
    }

    public Map update(String module, Long requestID, Map<Object, Object> paramsList, String appAccountName) throws DataAccessException, JSONException {
        return update(module, requestID, paramsList, appAccountName, (String) null);
    }

    public Map update(String module, Long requestID, Map<Object, Object> paramsList, String appAccountName, String connectionLinkName) throws DataAccessException, JSONException {
        return update(module, requestID, paramsList, appAccountName, connectionLinkName, (Boolean) null);
    }

    public Map update(String module, Long requestID, Map<Object, Object> paramsList, String appAccountName, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException {
        // The id goes into the path, and the body is wrapped under "request" the same way as in
        // create, but it is sent with PUT.
        String urlString = getServiceUrl(requestID, null, appAccountName);
        Map paramsMap = new HashMap<>();
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("request", paramsList);
        paramsMap.put("input_data",DataTypes.mapToString(requestMap,null,null,null,this.datatypeFactory));
        if(DataTypes.analyseDateFormat(requestMap)) {
            LOGGER.log(Level.SEVERE,"DateFormat Found in SDPOnDemand inputMap");
        }
        return executeMethod(urlString, DoHttpRequest.HttpMethod.PUT, paramsMap, appAccountName, connectionLinkName);
    }

    /**
     * Method to Reply to an SDP OnDemand Request
     * @param paramsList
     * @return
     * @throws DataAccessException
     */
    public Map replyrequest(Long requestID,Map<Object, Object> paramsList) throws DataAccessException, JSONException {
        return replyrequest(requestID, paramsList, (String) null);
    }

    public Map replyrequest(Long requestID,Map<Object, Object> paramsList, String appAccountName) throws DataAccessException, JSONException {
        return replyrequest(requestID, paramsList, appAccountName, (String) null);
    }

    public Map replyrequest(Long requestID,Map<Object, Object> paramsList, String appAccountName, String connectionLinkName) throws DataAccessException, JSONException {
        return replyrequest(requestID, paramsList, appAccountName, connectionLinkName, (Boolean) null);
    }

    /**
     * Unlike create and update, the fields are sent unwrapped, and the map is cast to HashMap, so
     * a caller must pass a HashMap or the cast throws before any request is made.
     */
    public Map replyrequest(Long requestID,Map<Object, Object> paramsList, String appAccountName, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException {
        String urlString = getServiceUrl(requestID, "reply", appAccountName);
        Map paramsMap = new HashMap<>();
        paramsMap.put("input_data", DataTypes.mapToString((HashMap) paramsList, null, null, null, this.datatypeFactory));
        if(DataTypes.analyseDateFormat((HashMap) paramsList)) {
            LOGGER.log(Level.SEVERE,"DateFormat Found in SDPOnDemand inputMap");
        }
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, appAccountName, connectionLinkName);
    }

    public Map associate(String module, Long requestID, Map paramsList) throws DataAccessException, JSONException {
        return associate(module, requestID, paramsList, (String) null);
    }

    public Map associate(String module, Long requestID, Map paramsList, String appAccountName) throws DataAccessException, JSONException {
        return associate(module, requestID, paramsList, appAccountName, (String) null);
    }

    public Map associate(String module, Long requestID, Map paramsList, String appAccountName, String connectionLinkName) throws DataAccessException, JSONException {
        return associate(module, requestID, paramsList, appAccountName, connectionLinkName, (Boolean) null);
    }

    /**
     * Maps the module to its wrapper key: "worklogs" to "worklog", "resolution" to "resolution"
     * and "notes" to "request_note". Any other module leaves the key null, so the body gets a null
     * key. The module is lower-cased before it goes into the URL, and a null module throws.
     */
    public Map associate(String module, Long requestID, Map paramsList, String appAccountName, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException {
        String entityName = null;
        HashMap<String, Object> requestMap = new HashMap<>();
        Map paramsMap = new HashMap<>();
        // The lower-cased module is used both for the key choice and as the URL segment, so
        // "WorkLogs" goes into the URL as ".../requests/{id}/worklogs".
        module=module.toLowerCase();
        if(module.equalsIgnoreCase("worklogs")) {
            module="worklogs";
            entityName="worklog";
        } else if(module.equalsIgnoreCase("resolution")) {
            entityName="resolution";
        } else if(module.equalsIgnoreCase("notes")) {
            entityName="request_note";
        }
        String urlString = getServiceUrl(requestID, module, appAccountName);
        requestMap.put(entityName,paramsList);
        paramsMap.put("input_data",DataTypes.mapToString(requestMap,null,null,null,this.datatypeFactory));
        if(DataTypes.analyseDateFormat(requestMap)) {
            LOGGER.log(Level.SEVERE,"DateFormat Found in SDPOnDemand inputMap");
        }
        return executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, appAccountName, connectionLinkName);
    }

    public Map getRecords (String moduleName) {
        return getRecords(moduleName, 0L);
    }
    public Map getRecords (String moduleName, Long index) {
        return getRecords(moduleName, index, defaultRange);
    }
    public Map getRecords (String moduleName, Long index, Long range) {
        return getRecords(moduleName, index, range, null);
    }
    public Map getRecords (String moduleName, Long index, Long range, Map<Object, Object> searchCriteria) {
        return getRecords(moduleName, index, range, searchCriteria, null);
    }
    public Map getRecords (String moduleName, Long index, Long range, Map<Object, Object> searchCriteria, String appAccountName) {
        return getRecords(moduleName, index, range, searchCriteria, appAccountName, null);
    }
    public Map getRecords (String moduleName, Long index, Long range, Map<Object, Object> searchCriteria, String appAccountName, String connectionLinkName) {
        return getRecords(moduleName, index, range, searchCriteria, appAccountName, connectionLinkName, null);
    }

    /**
     * Sends a GET to the collection URL; moduleName does not change the URL. Paging and search go
     * as one "input_data" query parameter holding {"list_info": {...}}.
     */
    public Map getRecords(String moduleName, Long index, Long range, Map<Object, Object> searchCriteria, String appAccountName, String connectionLinkName, Boolean userAccess) {
        String urlString = getServiceUrl(null, null, appAccountName);
        HashMap requestMap = new HashMap<>();
        HashMap detailsMap = new HashMap<>();
        HashMap paramMap = new HashMap();
        // For the defaults, index 0 and range 20 give list_info {start_index: 0, row_count: 20}.
        paramMap.put("start_index", index);
        paramMap.put("row_count",range);
        // Search keys go into the same list_info map, so a criterion named start_index or
        // row_count replaces the paging value set above.
        if (searchCriteria != null && !searchCriteria.isEmpty()) {
            paramMap.putAll(searchCriteria);
        }
        detailsMap.put("list_info",paramMap);
        requestMap.put("input_data", DataTypes.mapToString(detailsMap, null, null, null, this.datatypeFactory));
        if(DataTypes.analyseDateFormat(detailsMap)) {
            LOGGER.log(Level.SEVERE,"DateFormat Found in SDPOnDemand inputMap");
        }
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, requestMap, appAccountName, connectionLinkName);
    }

    public Map getRecordById (String moduleName, Long recordID) {
        return getRecordById(moduleName, recordID, (String) null);
    }
    public Map getRecordById (String moduleName, Long recordID, String appAccountName) {
        return getRecordById(moduleName, recordID, appAccountName, (String) null);
    }
    public Map getRecordById (String moduleName, Long recordID, String appAccountName, String connectionLinkName) {
        return getRecordById(moduleName, recordID, appAccountName, connectionLinkName, (Boolean) null);
    }
    /**
     * Passes no parameters, so the GET carries only the URL, which ends in "/requests/{recordID}"
     * when the id is positive.
     */
    public Map getRecordById (String moduleName, Long recordID, String appAccountName, String connectionLinkName, Boolean userAccess) {
        String urlString = getServiceUrl(recordID, null, appAccountName);
        return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, appAccountName, connectionLinkName);
    }

    /**
     * Returns null when anything in the call throws, including header, auth and transport errors.
     * A response body that cannot be parsed returns a failure map instead.
     */
    private Map executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> paramsMap, String appAccountName, String connectionLinkName) {
        try {
            // An explicit account name replaces the placeholder directly, and replaceURIParams is
            // then skipped.
            if((appAccountName != null && !appAccountName.equals(""))){
                urlString = urlString.replace("{appAccountName}", appAccountName);
            }
            else{
                // With no account name given and no placeholder in the URL, the name stored in the
                // service details is spliced in before "/api/v3". For example, ".../api/v3/requests" becomes
                // ".../app/acme/api/v3/requests". Errors here are logged at INFO and the call goes
                // on with the unmodified URL.
                try {
                    loadServiceDetails();
                    if(this.serviceDetails.has("app_account_name") && !urlString.contains("{appAccountName}")){
                        appAccountName = this.serviceDetails.get("app_account_name").toString();
                        urlString = urlString.replace("/api/v3", "/app/"+appAccountName+"/api/v3");
                    }
                }catch (Exception e){
                    out.log(Level.INFO, "SDPOnDemand -- Error while getting sdpod serviceDetails");
                }
                // Fills any remaining service-team URI parameters; this runs only when no account
                // name was passed in.
                urlString = replaceURIParams(integServiceDetails.getName(), urlString, this.clientInterface.getServiceTeamIntegrationDetails());
            }
            // Default headers are set first, auth headers are added by getAuthorization, and team
            // headers are merged last, so later entries win on clashes.
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("Content-Type", "application/x-www-form-urlencoded");
            headerMap.put("Accept", "vnd.manageengine.v3+json");
            headerMap.put("wfTrigger", ClientServiceFactory.getInstance().triggerCRMWF().toString());
            // Must run before the request is built, because a connection link can rewrite the URL
            // as well as add headers.
            urlString = getAuthorization(urlString, headerMap, connectionLinkName);
            headerMap.putAll(this.serviceTeamHeaders);
            DoHttpRequest requestObj = new DoHttpRequest(urlString, method, headerMap);
            // Parameters go into a form body for methods that carry an entity, such as POST and
            // PUT. For GET they become query parameters.
            if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                requestObj.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            } else {
                requestObj.setQueryParameters(paramsMap);
            }
            DoHttpResponse responseMethod = requestObj.execute();
            String responseString = (String) responseMethod.getBody();
            return getResponseMap(responseString);
        } catch(Exception e) {
            out.log(Level.SEVERE, "SDPOnDemand_Exception_Of_Api_Call", e);
        }
        return null;
    }

    /**
     * A reply that FunctionsUtil.tomap cannot parse becomes {"status": "failure", "message": raw
     * body}, so callers still get a map.
     */
    private static Map getResponseMap(String responseString) {
        Map responseMap = new HashMap<>();
        try {
            responseMap = FunctionsUtil.tomap(responseString);
        } catch(Exception ex) {
            responseMap.put("status", "failure");
            responseMap.put("message", responseString);
            out.log(Level.SEVERE, "Unable to convert JSON : : {0}", responseString);
        }
        return responseMap;
    }

    /**
     * Builds the URL for the underscore methods from the "sdpodUrl" property and
     * "/api/json/request", with no account segment or placeholder. The id and module follow the
     * same positive-id rule as getServiceUrl.
     */
    public String _getServiceUrl(Long recID, String moduleName) {

        String serviceUrl = this.clientInterface.getZohoPropsValue("sdpodUrl") + "/api/json/request";

        if((recID != null) && (recID > 0)) {
            serviceUrl=serviceUrl+"/"+recID;

            if(moduleName != null && !moduleName.isEmpty()) {

                serviceUrl=serviceUrl+"/"+moduleName;

            }

        }

        return serviceUrl;

    }

    /**
     * Adds only the headers from getAuthorization, with no defaults, team headers or account
     * substitution. It returns null on any exception and otherwise the map parsed by
     * _getResponseMap.
     */
    private HashMap _executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> paramsMap, String connectionLinkName) {
        HashMap responseMap = new HashMap<>();
        try {
            Map<String, String> headerMap = new HashMap<>();
            urlString = getAuthorization(urlString, headerMap, connectionLinkName);
            DoHttpRequest requestObj = new DoHttpRequest(urlString, method, headerMap);
            if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                requestObj.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            } else {
                requestObj.setQueryParameters(paramsMap);
            }
            DoHttpResponse response = requestObj.execute();
            String responseString = (String) response.getBody();
            responseMap = _getResponseMap(responseString);
        } catch (Exception e) {
            out.log(Level.SEVERE, "Error while create Request in SDPOD");
            return null;
        }
        return responseMap;
    }
    /**
     * Reads the JSON under DRE_SERVICE_DETAILS and keeps it only when its SERVICE_ID equals
     * serviceID, removing that key first. On a mismatch or a missing entry, serviceDetails keeps
     * its previous value.
     */
    private void loadServiceDetails() throws JSONException {
        Map<String,String> integrationExeDetails = this.clientInterface.getIntegrationExtraDetails();
        if(integrationExeDetails.containsKey("DRE_SERVICE_DETAILS") && integrationExeDetails.get("DRE_SERVICE_DETAILS") != null) {
            JSONObject serviceDetailsJSON = new JSONObject(integrationExeDetails.get("DRE_SERVICE_DETAILS"));
            if(serviceDetailsJSON.has("SERVICE_ID") && (int)serviceDetailsJSON.get("SERVICE_ID") == this.serviceID) {
                serviceDetailsJSON.remove("SERVICE_ID");
                this.serviceDetails = serviceDetailsJSON;
            }
        }
    }

    /**
     * Fills the given header map and returns the URL to use. It takes one of three branches: an
     * explicit connection link, the client's stored credentials, or service configuration when
     * there is no client.
     */
    private String getAuthorization(String urlString, Map<String, String> authenticationMap, String connectionLinkName) throws Exception {
        if (connectionLinkName != null) {
            try {
                // A URL outside the connection's allowed domains is refused with an
                // IntegrationException, which is rethrown below rather than logged.
                if (!this.connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String, Object> authMap = this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false, false);
                authenticationMap.putAll((Map<String,String>) authMap.get("headerMap"));
                urlString = (String) authMap.get("urlString");
            } catch (IntegrationException ex) {
                throw ex;
            } catch(Exception ex) {
                // Other connection errors are logged and filed, and the URL is returned unchanged
                // with no auth headers added.
                LOGGER.log(Level.SEVERE, "SDPOnDemand_Unknown_Exception_While_Connecting", ex);
                ErrorConstants.fileError(1000, "", ex.toString(), -1);
            }
        } else if (this.clientInterface != null) {
            Map<String,String> authorizationDetails = null;
            authorizationDetails =  this.clientInterface.getAuthorizationDetailsFromServiceID(this.serviceID);
            // A stored token for serviceID takes precedence; only without one is a connection
            // looked up for an OAuth token.
            if(authorizationDetails != null && authorizationDetails.containsKey("token")){
                authenticationMap.put("Authorization", "Zoho-authtoken " + authorizationDetails.get("token"));
            } else {
                Connections connection = null;
                // Underscores in the configured connection name become "--". For example, "a_b"
                // becomes "a--b".
                String defaultConnectionLinkName = integServiceDetails.getValueFromMap("connectionname").replace("_", "--");
                // A connection cached earlier is reused; otherwise one is fetched for the admin
                // scope and login user and then cached with addConnection.
                if(getConnection(defaultConnectionLinkName) != null) {
                    connection = getConnection(defaultConnectionLinkName);
                } else {
                    connection = Connections.getConnection(defaultConnectionLinkName,
                            this.clientInterface.getAdminScope().toString(), 100,
                            this.clientInterface.getLoginZUID().toString());
                    addConnection(connection);
                }
                // If no connection can be found, no Authorization header is set and the request
                // goes out without one.
                if(connection != null) {
                    authenticationMap.put("Authorization", "Zoho-oauthtoken " + this.connectionMeta.getOrgOauthAccessToken(integServiceDetails.getName(),
                            this.clientInterface.getAdminScope().toString(), connection, this.clientInterface.getRemoteUserIP(), this.clientInterface.getRemoteServiceIP()));
                }
            }
        } else {

            com.zoho.workengine.services.config.Service serviceConfigDetails = ServicesConfig.getService(this.serviceID);
            String connectionName = serviceConfigDetails.getValueFromMap("connectionname");
            int scopeid = Integer.parseInt(serviceConfigDetails.getValueFromMap("scopeid"));
            Map<String,String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
            // Falls back to the connectionMeta authorization map for the configured scope id when
            // the named connection has no properties.
            connectionProperties = connectionProperties != null && !connectionProperties.isEmpty() ? connectionProperties : this.connectionMeta.getAuthorizationMap(scopeid);
            // In this branch, "authtoken" and "scope" are put into the same header map as the
            // other auth values.
            authenticationMap.put("authtoken", connectionProperties.get("ticket"));
            authenticationMap.put("scope", serviceConfigDetails.getValueFromMap("scope"));
        }
        return urlString;
    }

    /**
     * Nests the parameters as {"operation": {"Details": params}}, the INPUT_DATA shape every
     * underscore operation uses.
     */
    private Map getInputData(HashMap params) {
        HashMap value_details=new HashMap();
        HashMap value_opr=new HashMap();
        value_details.put("Details",params);
        value_opr.put("operation", value_details);
        return value_opr;
    }

    public Map _create(String module, Map paramsList) throws DataAccessException, JSONException {
        return _create(module, paramsList, null);
    }

    public Map _create(String module, Map paramsList, String conectionLinkName) throws DataAccessException, JSONException {
        return _create(module, paramsList, conectionLinkName, null);
    }

    /**
     * POSTs OPERATION_NAME "ADD_REQUEST" to the bare "/api/json/request" URL; module and
     * userAccess do not change the request.
     */
    public Map _create(String module, Map paramsList, String conectionLinkName, Boolean userAccess) throws DataAccessException, JSONException {
        String urlString = _getServiceUrl(null, null);
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("OPERATION_NAME", "ADD_REQUEST");
        paramsMap.put("INPUT_DATA",getInputData((HashMap) paramsList));
        return _executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, conectionLinkName);
    }

    /*

             The paramsList should be a map of request fields mapped with values. Example,
            {
                "REQUEST_ID" : "19912456511255",
                "REQUEST_NO" : "49456",
                "STATUS" : "Open"
            }

    */

    public Map _update(String module, Long requestID, Map paramsList) throws DataAccessException, JSONException {
        return _update(module, requestID, paramsList, null);
    }
    public Map _update(String module, Long requestID, Map paramsList, String connectionLinkName) throws DataAccessException, JSONException {
        return _update(module, requestID, paramsList, connectionLinkName, null);
    }
    /**
     * Edits go as a POST with OPERATION_NAME "EDIT_REQUEST", and the request id goes in the URL
     * path.
     */
    public Map _update(String module, Long requestID, Map paramsList, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException {
        String urlString = _getServiceUrl(requestID, null);
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("OPERATION_NAME", "EDIT_REQUEST");
        paramsMap.put("INPUT_DATA", getInputData((HashMap) paramsList));
        return _executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName);
    }

    /*

         The paramsList should be a map of reply fields mapped with values. Example,
        {
          "RESPONSE_TYPE":"email",
		  "MODE : "Web Form",
		  "SUBJECT":"Reply To Request",
		  "CONTENT":"The computer is started and working now."
        }

      */
    public Map _replyrequest(Long requestID,Map paramsList) throws DataAccessException, JSONException {
        return _replyrequest(requestID, paramsList, null);
    }
    public Map _replyrequest(Long requestID,Map paramsList, String connectionLinkName) throws DataAccessException, JSONException {
        return _replyrequest(requestID, paramsList, connectionLinkName, null);
    }
    /**
     * The reply also goes to ".../request/{id}" with no module segment; only OPERATION_NAME
     * "REPLY_REQUEST" tells it apart from an edit.
     */
    public Map _replyrequest(Long requestID,Map paramsList, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException {
        String urlString = _getServiceUrl(requestID, null);
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("OPERATION_NAME", "REPLY_REQUEST");
        paramsMap.put("INPUT_DATA", getInputData((HashMap) paramsList));
        return _executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName);
    }

    /*

        The method is used to close the request. It accepts the request id as the input.

    */



    public Map _closerequest(Long reqID) throws DataAccessException, JSONException {
        return _closerequest(reqID, null);
    }
    public Map _closerequest(Long reqID, Map params) throws DataAccessException, JSONException {
        return _closerequest(reqID, params, null);
    }
    public Map _closerequest(Long reqID, Map params, String connectionLinkName) throws DataAccessException, JSONException {
        return _closerequest(reqID, params, connectionLinkName, null);
    }
    public Map _closerequest(Long reqID, Map params, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException {
        String urlString = _getServiceUrl(reqID, null);
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("OPERATION_NAME", "CLOSE_REQUEST");
        // With params null, only OPERATION_NAME is sent, with no INPUT_DATA field.
        if(params != null) {
            paramsMap.put("INPUT_DATA", getInputData((HashMap) params));
        }
        return _executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName);
    }

    /*

         The paramsList should be a map of worklog fields mapped with values. Example,

        {
            "REQUEST_ID" : "19441456494415",
            "WORKLOG_DESCRIPTION" : "Contacted Node",
            "WORKLOG_TIMESPENT" : "00:30"
        }

      */


    public Map _associate(String module, Long requestID, Map paramsList) throws DataAccessException, JSONException {
        return _associate(module, requestID, paramsList, null);
    }

    public Map _associate(String module, Long requestID, Map paramsList, String connectionLinkName) throws DataAccessException, JSONException {
        return _associate(module, requestID, paramsList, connectionLinkName, null);
    }

    /**
     * Module names other than worklogs, resolution and notes are sent as the operation name
     * exactly as the caller gave them.
     */
    public Map _associate(String module, Long requestID, Map paramsList, String connectionLinkName, Boolean userAccess) throws DataAccessException, JSONException {
        // The URL uses the lower-cased module, while the operation name below is picked
        // case-insensitively. For example, "Notes" gives ".../request/{id}/notes" with "ADD_NOTE".
        String urlString = _getServiceUrl(requestID, module.toLowerCase());
        HashMap paramsMap = new HashMap<>();
        if(module.equalsIgnoreCase("worklogs"))
        {
            module="ADD_WORKLOG";
        }
        else if(module.equalsIgnoreCase("resolution"))
        {
            module="ADD_RESOLUTION";
        }
        else if(module.equalsIgnoreCase("notes"))
        {
            module="ADD_NOTE";
        }

        paramsMap.put("OPERATION_NAME",module);
        paramsMap.put("INPUT_DATA",getInputData((HashMap) paramsList));
        return _executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName);
    }

    /**
     * Builds a map holding the status and either the Details fields on success or the result
     * message otherwise. A reply without an "operation" node gives an empty map, and a parse or
     * type error gives the failure map.
     */
    private static HashMap _getResponseMap(String responseString) {
        HashMap map = new HashMap();
        try {
            JSONObject jObject = new JSONObject(responseString);
            if(jObject.has("operation"))
            {
                JSONObject operationNode = jObject.getJSONObject("operation");
                JSONObject result = operationNode.getJSONObject("result");
                String status;
                status = (String) result.get("status");
                map.put("status",status);
                // Status is compared case-sensitively with "Success". A success without Details
                // falls through and puts result.message instead.
                if(status.equals("Success") && operationNode.has("Details")) {
                    JSONObject details = operationNode.getJSONObject("Details");
                    HashMap detailsMap = (HashMap) FunctionsUtil.tomap(details.toString());
                    map.putAll(detailsMap);
                } else {
                    map.put("message", result.get("message"));
                }
            }

        }
        catch(Exception ex)
        {
            // Any parsing error, including a missing "result" node or a non-string status,
            // discards what was collected and returns the failure map with the raw body.
            map.put("status", "failure");
            map.put("message", responseString);
            out.log(Level.SEVERE, "Unable to convert JSON : : {0}", responseString);
        }
        return map;
    }
}
