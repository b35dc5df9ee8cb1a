/*
 * Builds QuickBooks v3 company URLs for inserting, sparsely updating, querying and fetching
 * records, and sends each request through execute. execute checks the connection's domain and
 * collects its authentication headers. For a connection that holds an OAuth 1.0a token pair, it
 * adds a signed Authorization header from getHeader, which refreshes the pair and saves it when it
 * has changed. Each response becomes a map, and any failure adds an "Error" list to it. Every
 * execute call that gets past the connection checks overwrites logDetails, so getLogDetails
 * reports only the most recent request.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.Connections;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * QuickbooksApi class provides the QuickBooks API for accessing the QuickBooks account details
 */
public class QuickbooksApi extends AbstractExternalService {

    public static final Logger LOGGER = Logger.getLogger(QuickbooksApi.class.getName());

    /**
     * Read once when the class loads and shared by all instances; getHeader uses the key as
     * oauth_consumer_key and the secret as the first half of the signing key.
     */
    private static String consumerKey = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("QuickBooks", "qbConsumerKey");
    private static String consumerSecret = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationPropertyValue("QuickBooks", "qbConsumerSecret");

    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private ConnectionInterface connectionInterface;

    /**
     * Replaced at the end of each execute call that does not throw, so it holds the status and
     * error fields of the last request only, and stays null until the first one.
     */
    public JSONObject logDetails = null;

    /**
     * Constructor
     *
     * @param clientInterface
     * @param detailsMap
     * @param connectionInterface
     */
    public QuickbooksApi(ClientInterface clientInterface, Map<String, String> detailsMap, ConnectionInterface connectionInterface) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionInterface = connectionInterface;
    }

    /**
     * This method to insert one or more records in quickbooks
     *
     * @param module
     * @param companyId
     * @return Response
     * @throws Exception
     */
    public Map<String, Object> addRecord(String module, String companyId, Map params,String connectionName) throws Exception {
        // The module is lowercased into the path, e.g. module "Invoice" with companyId "123" gives
        // .../v3/company/123/invoice; params travel only as the JSON body, with no query
        // parameters.
        String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase();
        Map<String, Object> responseMap = execute(url, DoHttpRequest.HttpMethod.POST, null,connectionName,null, Conversion.convertMapToJSON(params).toString());
        return responseMap;
    }

    /**
     * This method used to update one or more records in quickbooks.
     *
     * @param module
     * @param companyId
     * @param recId
     * @param syncToken
     * @param params
     * @param connectionName
     * @return
     * @throws Exception
     */
    public Map<String, Object> updateRecord(String module, String companyId, String recId, String syncToken, Map<Object, Object> params,String connectionName) throws Exception {
        // The caller's map is changed in place, and values it already holds win over the
        // arguments; Integer.parseInt throws NumberFormatException when syncToken is null or not
        // numeric, even if the map already has an Id.
        if (!params.containsKey("SyncToken")) {
            params.put("SyncToken", Integer.parseInt(syncToken));
        }
        if (!params.containsKey("Id")) {
            params.put("Id", recId);
        }
        // Always set to true, overwriting any "sparse" value the caller passed.
        params.put("sparse", true);
        String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase();
        JSONObject jsonData = Conversion.convertMapToJSON(params);

        // The operation is sent in the query string because the JSON body is the request's only
        // body.
        Map<String, Object> responseMap = execute(url + "?operation=update", DoHttpRequest.HttpMethod.POST, null,connectionName,null, jsonData.toString());
        return responseMap;
    }

    /**
     * This method used to get one or more records from quickbooks.
     *
     * @param module
     * @param companyId
     * @param criteria
     * @param columnList
     * @param connectionName
     * @return
     * @throws Exception
     */
    public Map<String, Object> getRecords(String module, String companyId, String criteria, List columnList,String connectionName) throws Exception {
        // Columns are joined with ", ", e.g. ["Id","Name"] gives "Id, Name"; a null or empty list
        // selects "*".
        String columnstr = "*";
        if (columnList != null && columnList.size() > 0) {
            columnstr = "";
            Iterator<String> colItr = columnList.iterator();
            while (colItr.hasNext()) {
                columnstr += colItr.next();
                if (colItr.hasNext()) {
                    columnstr += ", ";
                }
            }
        }

        String query = "SELECT " + columnstr + " FROM " + module;
        // The criteria text is appended as given, e.g. module Customer with criteria "Active =
        // true" gives "SELECT Id, Name FROM Customer where Active = true"; null or "" leaves out
        // the where clause.
        if (criteria != null && !"".equals(criteria)) {
            query += " where " + criteria;
        }
        Map<String, Object> responseMap = searchRecords(companyId, query,connectionName);
        return responseMap;
    }

    /**
     * This method used to search one or more records from quickbooks.
     *
     * @param companyId
     * @param query
     * @param connectionName
     * @return
     * @throws Exception
     */
    public Map<String, Object> searchRecords(String companyId, String query,String connectionName) throws Exception {
        Map<String, Object> responseObject = new HashMap<String, Object>();
        // An empty query returns an empty map without a request and without touching logDetails; a
        // null query throws NullPointerException here.
        if (!query.isEmpty()) {
            String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/query";
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("query", query);
            // The same map is passed as params so execute puts the query into the GET query string
            // and also into the OAuth signature.
            responseObject = execute(url, DoHttpRequest.HttpMethod.GET, params,connectionName,params, null);
        }
        return responseObject;
    }

    /**
     * This method used to fetch record from quickbooks by given record Id.
     *
     * @param module
     * @param companyId
     * @param recordId
     * @param connectionName
     * @return
     * @throws Exception
     */
    public Map<String, Object> getRecordById(String module, String companyId, String recordId,String connectionName) throws Exception {
        // The record id becomes the last path segment, e.g. module "Bill" and id "42" give
        // .../bill/42.
        String url = "https://qb.sbfinance.intuit.com/v3/company/" + companyId + "/" + module.toLowerCase() + "/" + recordId;
        Map<String, Object> responseMap = execute(url, DoHttpRequest.HttpMethod.GET, null,connectionName,null, null);
        return responseMap;
    }

    /**
     *
     * @param connectionProperties
     * @param url
     * @param method
     * @param queryParamMap
     * @param connectionLinkName
     * @return
     * @throws Exception
     */
    public Map<String, String> getHeader(Map<String, String> connectionProperties, String url, String method, Map<Object, Object> queryParamMap, String connectionLinkName) throws Exception {
        // Refreshes the OAuth 1.0a token pair on every call. When the token changed, the new
        // details are saved against the connection before signing.
        String accessToken = connectionProperties.get("accessToken");
        QuickbooksOAuth quickbooksOAuth = new QuickbooksOAuth();
        JSONObject connectionDetails = new OAuth10(quickbooksOAuth).refreshAccessToken(new JSONObject(connectionProperties));
        String accessTokenNew = connectionDetails.getString("accessToken");
        String accessTokenSecret = connectionDetails.getString("accessTokenSecret");
        if (!accessToken.equals(accessTokenNew)) {
            ConnectionOperations.updateConnectionDetails(connectionLinkName, connectionDetails);
            accessToken = accessTokenNew;
        }

        // A TreeMap keeps the oauth parameters in key order before they are handed to the signer.
        Map<Object, Object> requestParameters = new TreeMap<Object, Object>();
        requestParameters.put("oauth_consumer_key", consumerKey);
        requestParameters.put("oauth_token", accessToken);

        // The OAuth 1.0a signing key is the percent-encoded consumer secret and token secret
        // joined by '&'; the secret comes from the refreshed details.
        String keyString = URLEncoder.encode(consumerSecret, "UTF-8") + '&' + URLEncoder.encode(accessTokenSecret, "UTF-8");

        // For GET requests the query parameters are passed so they become part of the signature;
        // execute passes null for methods that carry a body.
        String authHeader = getAuthHeader(null, requestParameters, keyString, url, method, queryParamMap);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "OAuth " + authHeader);
        headers.put("Accept", "application/json");

        return headers;
    }

    /**
     *
     * @param url
     * @param method
     * @param params
     * @param connectionName
     * @param queryStrMap
     * @param requestBody
     * @return
     * @throws Exception
     */
    public Map<String, Object> execute(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> params,String connectionName, HashMap<Object, Object> queryStrMap,String requestBody) throws Exception {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try{
            // An empty status is neither success nor error: e.g. a 404 whose JSON body has no
            // Fault leaves status "" and returns an empty map without an "Error" entry.
            String status = "";
            String errorMsg = null;
            HashMap<String, String> authenticationMap = new HashMap<String, String>();
            JSONObject errorObj = new JSONObject();

            try {
                // A URL outside the connection's allowed domains throws IntegrationException 101,
                // which passes through unchanged and skips logging.
                if(!connectionInterface.isValidDomainUrl(url, connectionName)) {
                    throw new IntegrationException(101, connectionName);
                }
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(url, null, connectionName, null,false,false);
                authenticationMap.putAll((Map<String,String>)authMap.get("headerMap"));
                // The connection layer may rewrite the URL, so the rewritten form is what gets
                // signed and requested.
                url = (String)authMap.get("urlString");
                // A connection that stores an OAuth 1.0a token pair signs the request (the query
                // parameters of a request without a body included) with its renewed pair.
                Map<String, String> connectionProperties = Connections.getInstance().getConnectionProperties(connectionName);
                if (connectionProperties.containsKey("accessToken")) {
                    authenticationMap.putAll(getHeader(connectionProperties, url, method.toString(), DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method) ? null : params, connectionName));
                }
            } catch (IntegrationException ex) {
                throw ex;
            } catch (Exception e) {
                status = "Error";
                errorMsg = "Invalid Connection Name";
                errorObj.put("Message", errorMsg);
                errorObj.put("code", "1000");
            }

            if(!status.equals("Error")) {
                // Put after the connection headers, so it replaces any Accept value they carried.
                authenticationMap.put("Accept", "application/json");
                DoHttpRequest requestObj = new DoHttpRequest(url, method, authenticationMap);
                // For POST the params go into a form body, for GET into the query string;
                // addRecord and updateRecord pass null params.
                if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                    requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
                } else {
                    requestObj.setQueryParameters(params);
                }
                // The JSON body is applied after the params step, so for the POST callers here the
                // JSON text is the body they send.
                if(requestBody != null) {
                    requestObj.setRequestBody(requestBody, "application/json");
                }
                requestObj.setProxy(Proxy.getDefaultProxy());
                DoHttpResponse response = requestObj.execute();
                int statusCode = response.getStatusCode();
                // A 401 or 500 is not parsed; its status line becomes the error Message and the
                // status code becomes code.
                if (statusCode == 401 || statusCode== 500) {
                    status = "Error";
                    errorMsg = ""+response.getStatusLine();
                    errorObj.put("Message", errorMsg);
                    errorObj.put("code",statusCode);
                }
                else {
                    String responseString = (String) response.getBody();
                    // Any other status must return a JSON object body; a body that is not valid
                    // JSON throws and reaches the caller.
                    JSONObject responseObj = new JSONObject(responseString);
                    if(statusCode == 200) {
                        status = "Success";
                        responseMap = Conversion.jsonToMap(responseObj);
                    }

                    // A Fault object overrides a 200 success: only the first element of
                    // Fault.Error is kept as the error, and the converted map is discarded.
                    if(responseObj.has("Fault")) {
                        status = "Error";
                        JSONObject jb = (JSONObject) responseObj.get("Fault");
                        JSONArray errorArray = (JSONArray) jb.get("Error");
                        errorObj = (JSONObject) errorArray.get(0);
                        errorMsg = (String) errorObj.get("Message");
                        responseMap = new HashMap<String, Object>();
                    }
                }
            }
            logDetails = this.createLogJSON("QuickBooks", status);
            if (status.equals("Error")) {
                logDetails.put("errorMsg", errorMsg);
                // Every field of the error object is copied into the log, e.g. Message and code,
                // or the fields of the first Fault error.
                Iterator<String> keyItr = errorObj.keys();
                while (keyItr.hasNext()) {
                    String key = keyItr.next();
                    logDetails.put(key, errorObj.get(key));
                }
                JSONArray err = new JSONArray();
                err.put(errorObj);
                // Callers find errors under "Error" as a one-element array, next to whatever else
                // the map holds, which is empty in every error path here.
                responseMap.put("Error", err);
            }
            return responseMap;
        }catch(Exception e) {
            throw e;
        }
    }

    @Override
    public JSONObject getLogDetails() {
        return this.logDetails;
    }

}
