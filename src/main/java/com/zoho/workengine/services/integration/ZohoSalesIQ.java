/*
 * Calls a remote visitor and portal REST API under a base URL plus "/api/v2". Each public method
 * builds an endpoint path and passes it to getAPIResponse. getAPIResponse gets headers from
 * getHeaders, adds the service-team headers, and sends a JSON body or query parameters depending
 * on the HTTP method. It then parses the response text into a map. getHeaders combines extra
 * headers from the integration details with either connection-link authentication or an org OAuth
 * token from a cached internal connection.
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

import org.apache.http.client.methods.CloseableHttpResponse;

public class ZohoSalesIQ extends AbstractInternalService {

    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private ConnectionInterface connectionMeta;
    private Integer serviceId = 50;
    private String url = null;
    private Map<String, String> serviceTeamHeaders;
    /**
     * Static, so it is resolved once when the class loads and shared by every instance.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("SalesIQ");
    public static final Logger LOGGER = Logger.getLogger(ZohoSalesIQ.class.getName());
    private DatatypeFactory datatypeFactory;
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;


    /**
     * A null service-team URL is resolved lazily in getServiceAPIUrl from the configured
     * integration URL.
     */
    public ZohoSalesIQ(ClientInterface clientInterface, Map<String,String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface){
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
        this.url = getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
    }
    /**
     * Only the base is cached, and "/api/v2" is appended on each call, so a base B always yields
     * B/api/v2.
     */
    private String getServiceAPIUrl() {
        if (this.url == null) {
            this.url = connectionMeta.getIntegrationUrl("integrationSalesIQUrl");
        }
        return this.url+"/api/v2";
    }

    private Map<String, String> getHeaders(String urlString,String connectionLinkName) throws Exception{
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> integrationExeDetails = this.clientInterface.getIntegrationExtraDetails();
        // The extra details are text converted to a map. They apply only when their SERVICE_ID
        // equals this service's id, and SERVICE_ID must be stored as an Integer for the int cast
        // to succeed.
        if (integrationExeDetails.containsKey("DRE_SERVICE_DETAILS") && integrationExeDetails.get("DRE_SERVICE_DETAILS") != null) {
            Map<Object, Object> serviceDetailsMap = FunctionsUtil.tomap(integrationExeDetails.get("DRE_SERVICE_DETAILS"));
            if (serviceDetailsMap.containsKey("SERVICE_ID") && (int) serviceDetailsMap.get("SERVICE_ID") == serviceDetails.getId()) {
                // SERVICE_ID is removed so it is not sent as a header; every remaining entry
                // becomes a header with its key and value converted to strings.
                serviceDetailsMap.remove("SERVICE_ID");
                serviceDetailsMap.forEach((key,value) -> {
                    headers.put(key.toString(), value.toString()); });
            }
        }
        // With a connection link, the authentication map is requested with both flags false, and
        // only its headers are used; the URL is not rewritten.
        if(connectionLinkName != null){
            try{
                if(!this.connectionInterface.isValidDomainUrl(urlString,connectionLinkName)){
                    throw new IntegrationException(101,connectionLinkName);
                }
                Map<String,Object> authMap = this.connectionInterface.getAuthenticationMap(urlString,null,connectionLinkName,null,false,false);
                headers.putAll((Map<String,String>)authMap.get("headerMap"));
            } catch(IntegrationException ex){
                throw ex;
            } catch(Exception e){
                LOGGER.log(Level.SEVERE, " ZohoSalesIQ_Unknown_Exception_While_Connecting",e);
                ErrorConstants.fileError(1000, "", e.getMessage(), -1);
            }
        } else {
            // Reuses a cached internal connection when there is one. Otherwise it creates one from
            // the admin scope and admin ZUID and caches it with addConnection so later calls skip
            // creation.
            Connections connection = null;
            if(getConnection("internal--zohosalesiq") != null) {
                connection = getConnection("internal--zohosalesiq");
            }else {
                connection = Connections.getConnection("internal--zohosalesiq", this.clientInterface.getAdminScope() + "", 100,this.clientInterface.getAdminZUID() + "");
                addConnection(connection);
            }
            if (connection != null) {
                // No Authorization header is added when no connection could be obtained.
                headers.put("Authorization", "Zoho-oauthtoken " + this.connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(),this.clientInterface.getAdminScope() + "", connection,this.clientInterface.getRemoteUserIP(), this.clientInterface.getRemoteServiceIP()));
            }
        }
        return headers;
    }

    public Map<Object,Object> updateByUUID(String portalName,String uuid,Map updateMap ) throws Exception{
        return updateByUUID(portalName,uuid,updateMap,null);
    }

    public Map<Object,Object> updateByUUID(String portalName,String uuid,Map updateMap ,String connectionName) throws Exception{
            return getAPIResponse(getServiceAPIUrl()+"/"+portalName+"/visitors/"+uuid, DoHttpRequest.HttpMethod.PUT, null, updateMap,connectionName);
    }

    public Map<Object,Object> updateByEmail(String portalName,String emailId,Map updateMap ) throws Exception{
        return updateByEmail(portalName,emailId,updateMap,null);
    }
    /**
     * Adds email_id to the caller's updateMap, so the map is changed after the call and the update
     * endpoint receives the email in the body.
     */
    public Map<Object,Object> updateByEmail(String portalName,String emailId,Map updateMap ,String connectionName) throws Exception{
            updateMap.put("email_id", emailId);
            return getAPIResponse(getServiceAPIUrl()+"/"+portalName+"/visitors/update", DoHttpRequest.HttpMethod.PUT, null, updateMap,connectionName);
    }

    public Map<Object,Object> getPortalInfo(String portalName) throws Exception{
        return getPortalInfo(portalName,null);
    }
    public Map<Object,Object> getPortalInfo(String portalName,String connectionName) throws Exception{
            return getAPIResponse(getServiceAPIUrl()+"/portals/"+portalName,  DoHttpRequest.HttpMethod.GET, null, null,connectionName);
    }

    public Map<Object,Object> searchVisitors(String portalName,String searchField,String searchValue ) throws Exception{
        return searchVisitors(portalName,searchField,searchValue,null);
    }

    /**
     * Sends one query parameter whose name is searchField and whose value is searchValue.
     */
    public Map<Object,Object> searchVisitors(String portalName,String searchField,String searchValue,String connectionName ) throws Exception{
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put(searchField, searchValue);
            return getAPIResponse(getServiceAPIUrl()+"/"+portalName+"/visitors", DoHttpRequest.HttpMethod.GET, paramMap, null,connectionName);
    }

    public Map<Object,Object> setProperties(String screenname, Map<Object,Object> propertymap) throws Exception{
        return getAPIResponse(getServiceAPIUrl()+"/"+screenname+"/visitorsessions", DoHttpRequest.HttpMethod.POST, null, propertymap,null);
    }

    public Map<Object,Object> setProperties(String screenname, Map<Object,Object> propertymap,String connectionName) throws Exception{
        return getAPIResponse(getServiceAPIUrl()+"/"+screenname+"/visitorsessions", DoHttpRequest.HttpMethod.POST, null, propertymap,connectionName);
    }

    /**
     * propertyKeys is put into the query string exactly as given, with no encoding.
     */
    public Map<Object,Object> getProperties(String screenname,String propertyKeys) throws Exception{
       return getAPIResponse(getServiceAPIUrl()+"/"+screenname+"/visitorsessions?keys="+propertyKeys, DoHttpRequest.HttpMethod.GET, null, null,null);
    }

    public Map<Object,Object> getProperties(String screenname,String propertyKeys,String connectionName) throws Exception{
       return getAPIResponse(getServiceAPIUrl()+"/"+screenname+"/visitorsessions?keys="+propertyKeys, DoHttpRequest.HttpMethod.GET, null, null,connectionName);
    }

    /**
     * serviceTeamHeaders is added after the authentication headers, so a team header with the same
     * name, such as Authorization, replaces the computed one. The field must be non-null for
     * putAll.
     */
    public Map<Object,Object> getAPIResponse(String urlString, DoHttpRequest.HttpMethod httpMethod, Map paramMap, Map requestBodyMap, String connectionName) throws Exception{
        // Start time used only for the elapsed-time log after the call.
        long startmilliseconds = System.currentTimeMillis();
        CloseableHttpResponse httpResp = null;
        Map<Object,Object> responseMap = new HashMap<>();
        Map<String,String> headers = getHeaders(urlString,connectionName);
        headers.putAll(this.serviceTeamHeaders);
        try {
            DoHttpRequest httpRequest= new DoHttpRequest(urlString,httpMethod,headers);

            if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(httpMethod)){
                // The body map must be a HashMap for these casts. It is converted to JSON text,
                // and the date-format check only logs and does not change the request.
                httpRequest.setRequestBody(DataTypes.maptoJson((HashMap<Object,Object>) requestBodyMap, null, null, null,datatypeFactory).toString(), "application/json");
                if(DataTypes.analyseDateFormat((HashMap<Object,Object>)requestBodyMap)){
                    LOGGER.log(Level.SEVERE, "DateFormat Found in ZohoSalesIQ inputMap");
                }
            }else{
                httpRequest.setQueryParameters(paramMap);
            }
            LOGGER.log(Level.SEVERE, "Zoho SalesIQ --- api call started at --- {0}", System.currentTimeMillis());
            DoHttpResponse response = httpRequest.execute();
            String responseString = (String) response.getBody();
            // Any exception while sending or parsing is logged and rethrown, so the empty
            // responseMap set at the start is never returned.
            responseMap = FunctionsUtil.tomap(responseString);
            LOGGER.log(Level.SEVERE, " Zoho SalesIQ ---- api call ended at--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - startmilliseconds});
            return responseMap;
        }catch (Exception e){
            LOGGER.log(Level.SEVERE, "ZohoSalesIQ_Exception_Of_Api_Call", e);
            throw e;
        }
    }
}
