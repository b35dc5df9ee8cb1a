package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class describes the methods of ZohoBookingsAPI
 * Methods which does the integration level stuff and consists of http calls or other api calls goes inside this class
 */
public class ZohoBookings extends AbstractInternalService{

    private static Logger out = Logger.getLogger(ZohoBookings.class.getName());
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private ConnectionInterface connectionMeta;
    private Map<String, String> serviceTeamHeaders;
    private Map<Object, Object> serviceTeamParams;
    private Map<Object, Object> serviceTeamBody;
    private String url=null;

    private DatatypeFactory datatypeFactory;
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;

    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoBookings");

    public ZohoBookings(ClientInterface clientInterface, Map<String,String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface)
    {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        // All four values are read once at construction, so a single instance keeps using them for
        // every request.
        this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.serviceTeamParams = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "params");
        this.serviceTeamBody = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "body");
        this.url = getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
    }


    private String getServiceAPIURL()
    {
        // Falls back to the configured integration URL only when no service team URL was given.
        // The result is cached in url.
        if(this.url == null)
        {
            this.url = this.connectionMeta.getIntegrationUrl("integrationZohoBookingsUrl");
        }
        String urlString = this.url + "/v1/json";
        return urlString;
    }


    /**
     * This method is used to create a new appointment
     * @param service_id
     * @param fromTime
     * @param customer_details
     * @param staff_or_resource_id
     * @param timezone
     * @param isStaff
     * @param connectionLinkName
     * @return  Map<Object,Object>
     * @throws Exception Exception
     */
    public Map<Object,Object> createAppointment(Long service_id, String fromTime, Map<String, Object> customer_details, Long staff_or_resource_id, String timezone, Boolean isStaff, String connectionLinkName) throws Exception{
        String apiURL=this.getServiceAPIURL()+"/appointment";

        Map<Object,Object> dataMap = new HashMap();
        dataMap.put("service_id", service_id);
        dataMap.put("from_time", fromTime);
        dataMap.put("customer_details", customer_details);
        dataMap.put("timezone", timezone);

        // isStaff decides whether the single id is sent as staff_id or resource_id. A null isStaff
        // throws NullPointerException on unboxing.
        if(isStaff)
        {
            dataMap.put("staff_id", staff_or_resource_id);
        }
        else
        {
            dataMap.put("resource_id", staff_or_resource_id);
        }
        Map<Object,Object> responseMap = this.executeMethod(apiURL,DoHttpRequest.HttpMethod.POST,dataMap,connectionLinkName);
        return responseMap;
    }


    /**
     * Get a list of available time slots of a resource/a staff based on any given day.
     * @param service_id
     * @param staff_id
     * @param dateTime
     * @param connectionLinkName
     * @return  Map<Object,Object>
     * @throws Exception Exception
     */
    public Map<Object,Object> getAvailableSlots(Long service_id, Long staff_id, String dateTime, String connectionLinkName)throws Exception
    {
        String apiURL=this.getServiceAPIURL()+"/availableslots";
        Map<Object,Object> dataMap = new HashMap();

        dataMap.put("service_id", service_id);
        dataMap.put("staff_id", staff_id);
        dataMap.put("selected_date", dateTime);
        Map<Object,Object> responseMap = this.executeMethod(apiURL,DoHttpRequest.HttpMethod.GET,dataMap,connectionLinkName);
        return responseMap;
    }

    /**
     * Get all the details about your workspaces
     * @param connectionLinkName
     * @return  Map<Object,Object>
     * @throws Exception Exception
     */
    public Map<Object,Object> getWorkspaces(String connectionLinkName)throws Exception
    {
        String apiURL=this.getServiceAPIURL()+"/workspaces";
        Map<Object,Object> dataMap = new HashMap();
        Map<Object,Object> responseMap = this.executeMethod(apiURL,DoHttpRequest.HttpMethod.GET,dataMap,connectionLinkName);
        return responseMap;
    }

    /**
     * Get a module record by its id
     * @param moduleName
     * @param record_id
     * @param connectionLinkName
     * @return  Map<Object,Object>
     * @throws Exception Exception
     */
    public Map<Object,Object> getRecordById(String moduleName, Long record_id, String connectionLinkName) throws Exception{
        String module=moduleName.toLowerCase();
        Map<Object,Object> dataMap = new HashMap();

        String apiURL=this.getServiceAPIURL()+"/"+module;
        // The id key comes from the module name, so "appointments" gives "appointment_id".
        dataMap.put(getKey(module), record_id);

        Map<Object,Object> responseMap = this.executeMethod(apiURL,DoHttpRequest.HttpMethod.GET,dataMap,connectionLinkName);
        return responseMap;
    }

    /**
     * Get the records of a module that belong to a parent record
     * @param moduleName
     * @param parent_module
     * @param parent_record_id
     * @param connectionLinkName
     * @return  Map<Object,Object>
     * @throws Exception Exception
     */
    public Map<Object,Object> getRelatedRecords(String moduleName, String parent_module, Long parent_record_id, String connectionLinkName) throws Exception{
        String module=moduleName.toLowerCase();

        String apiURL=this.getServiceAPIURL()+"/"+module;
        Map<Object,Object> dataMap = new HashMap();
        //getting the key to fetch the results from the parent record.
        String parentKey=getKey(parent_module.toLowerCase());
        dataMap.put(parentKey, parent_record_id);
        Map<Object,Object> responseMap = this.executeMethod(apiURL,DoHttpRequest.HttpMethod.GET,dataMap,connectionLinkName);
        return responseMap;
    }



    /**
     * Update details of your created appointments
     * @param moduleName
     * @param record_id
     * @param dataMap
     * @param connectionLinkName
     * @return  Map<Object,Object>
     * @throws Exception Exception
     */
    public Map<Object,Object> updateRecord(String moduleName, Long record_id, Map<Object,Object> dataMap, String connectionLinkName) throws Exception{
        Map<Object,Object> paramMap = new HashMap();
        // Always posts to /updateappointment with booking_id, whatever moduleName is passed.
        String apiURL=this.getServiceAPIURL()+"/updateappointment";
        // Copied into a new map, so executeMethod's added params don't reach the caller's dataMap.
        paramMap.putAll(dataMap);
        paramMap.put("booking_id", record_id);
        Map<Object,Object> responseMap = this.executeMethod(apiURL,DoHttpRequest.HttpMethod.POST,paramMap,connectionLinkName);
        return responseMap;
    }

    /**
     * Update details of your created appointments
     * @param moduleame
     * @param record_id
     * @param dataMap
     * @param connectionLinkName
     * @return  Map<Object,Object>
     * @throws Exception Exception
     */
    public Map<Object,Object> updateRecord(String moduleame, String record_id, Map<Object,Object> dataMap, String connectionLinkName) throws Exception{
        Map<Object,Object> paramMap = new HashMap();
        // Same as the Long overload, but the id is sent as a string.
        String apiURL=this.getServiceAPIURL()+"/updateappointment";
        paramMap.putAll(dataMap);
        paramMap.put("booking_id", record_id);
        Map<Object,Object> responseMap = this.executeMethod(apiURL,DoHttpRequest.HttpMethod.POST,paramMap,connectionLinkName);
        return responseMap;
    }


    /**
     * Creating the http request and executing the request
     * @param url
     * @param method
     * @param dataMap
     * @param connectionLinkName
     * @return  Map<Object,Object>
     * @throws Exception Exception
     */
    public Map<Object,Object> executeMethod(String url,DoHttpRequest.HttpMethod method,Map<Object,Object>dataMap,String connectionLinkName) throws Exception
    {
        String responseString = "";
        // Service team params are merged last, so they override caller values with the same key.
        // The map passed in is mutated.
        if(dataMap != null) {
            dataMap.putAll(serviceTeamParams);
        }
        try
        {
            Map<String,String>headers = getAuthenticationHeaders(url,connectionLinkName);
            // Service team headers override connection auth headers with the same name.
            headers.putAll(serviceTeamHeaders);
            DoHttpRequest requestObj = new DoHttpRequest(url,method,headers);
            if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method))
            {
                requestObj.setRequestBody(dataMap,DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            }
            else
            {
                requestObj.setQueryParameters(dataMap);
            }
            requestObj.setProxy(Proxy.getDefaultProxy());
            // A non-empty service team body replaces the form body set above, because it is set
            // afterwards.
            if(serviceTeamBody != null && serviceTeamBody.size() >0 )
            {
                requestObj.setRequestBody(DataTypes.maptoJson((HashMap) serviceTeamBody,null,null,null,this.datatypeFactory).toString(),"application/json");
            }
            DoHttpResponse httpResp = requestObj.execute();

            // Only flow connections get one retry after a 401. The true flag asks for refreshed
            // authentication, and the second response is used whatever its status.
            if((httpResp.getStatusCode() == 401) && (connectionLinkName != null) && connectionInterface.isFlowConnection(connectionLinkName)){
                requestObj.setUrl(url);
                Map<String, String> authMap = (Map<String, String>) this.connectionInterface.getAuthenticationMap(url, null, connectionLinkName, null,false, true).get("headerMap");
                requestObj.setHeaders(authMap);
                httpResp = requestObj.execute();   //Retry to send request with refreshed authentication
            }

            responseString = (String) httpResp.getBody();
            // Parsed whatever the status code, so an error reply comes back as a map rather than
            // an exception.
            return FunctionsUtil.tomap(responseString);
        }
        catch (IntegrationException e)
        {
            out.log(Level.SEVERE, " ZohoBookings ------ exception of apicall--------::" + e.getMessage(),e);
            throw e;
        }
        catch(Exception e)
        {
            out.log(Level.SEVERE, " ZohoBookings ------ exception of apicall--------::" + e.getMessage(),e);
            // Any non-integration failure is logged and replaced by an IntegrationException with
            // no code, and the original cause is not attached.
            throw new IntegrationException();
        }
    }

    /**
     * Getting the authentication headers
     * @param urlString
     * @param connectionLinkName
     * @return  Map<String,String>
     * @throws Exception Exception
     */
    public Map<String,String> getAuthenticationHeaders(String urlString,String connectionLinkName) throws Exception
    {
        Map<String,String> headersMap = new HashMap();
        // Without a connection name the request is sent with no auth headers.
        if(connectionLinkName != null)
        {
            try{
                if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String,Object> authMap = this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName,  null,true, false);
                headersMap.putAll((Map<String,String>)authMap.get("headerMap"));
            }
            catch (IntegrationException ex) {
                throw ex;
            }
            catch (Exception e){
                LOGGER.log(Level.SEVERE, " ZohoBookings ------ unknown exception while connecting--------");
                // Failures other than the domain check become code 102.
                throw new IntegrationException(102, connectionLinkName);
            }
        }
        return headersMap;
    }

    /**
     * Builds the id parameter name from a plural module name by dropping its last character
     * @param module
     * @return String
     */
    public String getKey(String module)
    {
        // An empty module name throws StringIndexOutOfBoundsException.
        String key = module.substring(0,module.length()-1) +"_id";
        return key;
    }
}
