/*
 * Calls the people service's form APIs to insert, update and read records, returning the parsed
 * JSON as maps or lists. Each overload chain fills in defaults and ends in a method that builds
 * the form URL and the parameter map. That method then calls executeMethod, which runs
 * setAuthentication before sending: that step may merge service details into the parameters, set
 * Authorization and replace the URL. executeMethod then adds service-team headers, sends the
 * request, retries once on a 401 for flow connections, and parses the body. Replies are unwrapped
 * by getResultObject or inside getRecords. Failures are logged and passed to
 * ErrorConstants.fileError.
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
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.config.ServicesConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ZohoPeople extends AbstractInternalService{
	
	public static final Logger LOGGER = Logger.getLogger(ZohoPeople.class.getName());
	private ClientInterface clientInterface;
	private Map<String,String> detailsMap;
	private Map<String, String> serviceTeamHeaders;
	/**
	 * Configured service-team URL, or the "peopleUrl" integration URL cached by getServiceAPIUrl
	 * on first use.
	 */
	private String url = null;
	private DatatypeFactory datatypeFactory;
	private ConnectionInterface connectionInterface;
	/**
	 * Its id is matched against SERVICE_ID in loadServiceDetails, and its "scopeid" value feeds
	 * the ticket fallback in setAuthentication.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoPeople");
	
	
	public ZohoPeople(ClientInterface cInstance, Map<String,String> detailsMap, DatatypeFactory factory, ConnectionInterface connectionInterface)
	{
		this.clientInterface=cInstance;
		this.detailsMap=detailsMap;
		this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(serviceDetails.getName(), cInstance.getServiceTeamIntegrationDetails());
		this.datatypeFactory = factory;
		this.connectionInterface = connectionInterface;
	
	}
	
	private String getServiceAPIUrl(){
		if(url == null){
			url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("peopleUrl");
		}
		return url;
	}
	
	/**
	 * Fills headerMap and urlParam in place and returns the URL to request. The URL is changed
	 * only when a named connection supplies one.
	 */
	private String setAuthentication(String urlStr, String connectionLinkName, Map urlParam, Map<String, String> headerMap) throws Exception{
		
		// Service details are merged into the parameters first, so they travel in the body for
		// POST and in the query for GET.
		Map<Object,Object> serviceObj =loadServiceDetails();
		if (serviceObj != null) 
		{
			urlParam.putAll(serviceObj);
		} 
		if (connectionLinkName != null) {
			try
			{
				if (!connectionInterface.isValidDomainUrl(urlStr, connectionLinkName))
				{
					throw new IntegrationException(101, connectionLinkName);
				}
				Map<String,Object> responseMap = connectionInterface.getAuthenticationMap(urlStr, null, connectionLinkName, null, true, false);
				headerMap.putAll((Map<String, String>)responseMap.get("headerMap"));
				// The connection layer may return a different URL. executeMethod sends the request
				// to that URL.
				urlStr = (String) responseMap.get("urlString");
			}
			catch(IntegrationException ex)
			{
				throw ex;
			}
			catch(Exception ex)
			{
				LOGGER.log(Level.SEVERE, " ZohoPeople_Unknown_Exception_While_Connecting",ex);
				ErrorConstants.fileError(1000,"",ex.toString(),-1);
			}
		}
		else
		{
			try {
				Connections conn = null;
				
				// The internal connection is cached through addConnection, and it is created for
				// the login ZUID when missing.
				if (getConnection("internal--zohopeople") != null)
					conn = getConnection("internal--zohopeople");
				else
				{
					conn = Connections.getConnection("internal--zohopeople", clientInterface.getAdminScope()+"", 100, clientInterface.getLoginZUID().toString());
					// set the connection in addConnections
					addConnection(conn);
				}

				if (conn != null) {
					// This OAuth token is requested with the admin scope.
					String accessToken = ClientServiceFactory.getInstance().getConnectionMeta().getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminScope()+"", conn, clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP());
					headerMap.put("Authorization", "Zoho-oauthtoken" + " " + accessToken);
				}
				else
				{
			 		try
			 		{
			 			LOGGER.log(Level.SEVERE,"peopleservicesharedBy::" + clientInterface.getAdminScope() + "::serviceObj::" +serviceObj);
			 		}
			 		catch(Exception e)
			 		{
			 			LOGGER.log(Level.INFO,"exception in logs");
			 		}
					headerMap.put("Authorization", "Zoho-authtoken" + " "+ ClientServiceFactory.getInstance().getConnectionMeta().getiscTicket(Integer.parseInt(serviceDetails.getValueFromMap("scopeid")), clientInterface.getAdminScope(), detailsMap.get("CURRENT_PRODUCTNUMBER")));
				}
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,"Error while getting authtoken",e);
			}
		}
	 
		LOGGER.log(Level.SEVERE,"ZOHOPEOPLE::AUTHPARAM ATTACHED");
		return urlStr;
	}
	
	/**
	 * Reads DRE_SERVICE_DETAILS and uses it only when its SERVICE_ID equals this service's id;
	 * otherwise it returns null. SERVICE_ID is removed so that only the remaining entries are
	 * merged into the request parameters. The cast requires SERVICE_ID to be parsed as an Integer.
	 */
	private Map<Object,Object> loadServiceDetails(){
		Map<Object,Object> serviceObj = null;
		Map<String, String> integrationExeDetails = clientInterface.getIntegrationExtraDetails();
		if(integrationExeDetails.containsKey("DRE_SERVICE_DETAILS") && integrationExeDetails.get("DRE_SERVICE_DETAILS")!=null)
		{
			Map<Object,Object> serviceDetailsMap =  FunctionsUtil.tomap(integrationExeDetails.get("DRE_SERVICE_DETAILS"));
			if(serviceDetailsMap.containsKey("SERVICE_ID") && ((Integer)serviceDetailsMap.get("SERVICE_ID")).intValue()==serviceDetails.getId().intValue())
			{
				serviceDetailsMap.remove("SERVICE_ID");	
				serviceObj = serviceDetailsMap;
			}
		}
		return serviceObj;
	}
	
	public Map<String, Object> createRecord(String moduleName, Map<Object, Object> inputMap) throws JSONException{
		// Defaults to checkDuplicates 2, no connection link and a null explicitAccess.
		return createRecord(moduleName,inputMap,new Long(2),null,null);
		
	}

	public Map<String, Object> createRecord(String moduleName, Map<Object, Object> inputMap,String connectionLnkName) throws JSONException{
		return createRecord(moduleName,inputMap,connectionLnkName,Boolean.valueOf(false));
	}

	public Map<String, Object> createRecord(String moduleName, Map<Object, Object> inputMap,String connectionLnkName, Boolean requestByOwner) throws JSONException{
		return createRecord(moduleName,inputMap,new Long(2),connectionLnkName,requestByOwner);
	}
	
	/**
	 * inputMap is serialized into a single "inputData" parameter and POSTed. The reply goes
	 * through getResultObject in its non-by-ID mode.
	 */
	public Map<String, Object> createRecord(String moduleName, Map<Object, Object> inputMap, Long checkDuplicates,String connectionLinkName,Boolean explicitAccess) throws JSONException 
	{
        Map<Object,Object> paramsMap = new HashMap<Object,Object>();
        paramsMap.put("inputData",DataTypes.maptoJson((HashMap)inputMap, null, null,null, datatypeFactory));
        
		//Before Sending data call, check if any input values need to be changed
		boolean containsDateString = DataTypes.analyseDateFormat((HashMap)inputMap);
		
		// The date check result is used only for logging.
		if(containsDateString)
		{
			LOGGER.log(Level.SEVERE,"DateFormat Found in ZohoPeople inputMap");
		}
		
		// The module name is substituted into the path, so "employee" gives base +
		// "/people/api/forms/json/employee/insertRecord".
		String urlStr = getServiceAPIUrl() + "/people/api/forms/json/{moduleName}/insertRecord";
		urlStr = urlStr.replace("{moduleName}", moduleName);
		try
		{
			Object resp = executeMethod(urlStr, DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName);
			return getResultObject(resp, false);
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE,"ZOHOPEOPLE::createRecord",ex);
			ErrorConstants.fileError(102,"integrationExcep","hardCodedError",new String[]{ex.getMessage()},-1);
		}
		return null;
	}
	
	public Map<String, Object> updateRecord(String moduleName, Map<Object, Object> inputMap)
	{
		return updateRecord(moduleName,inputMap, null);
	}
	
	public Map<String, Object> updateRecord(String moduleName, Map<Object, Object> inputMap, String connectionLinkName)
	{
		return updateRecord(moduleName,inputMap,connectionLinkName,null);
	}
	
	public Map<String, Object> updateRecord(String moduleName, Map<Object, Object> inputMap, String connectionLinkName,Boolean explicitAccess)
	{
		// "recordid" is taken out of the caller's map before serialization, so it is sent as
		// "recordId" and not inside inputData. A missing key yields the string "null" through
		// String.valueOf.
		String recordId=String.valueOf(inputMap.get("recordid"));
		inputMap.remove("recordid");
        Map<Object,Object> paramsMap = new HashMap<Object,Object>();
        paramsMap.put("inputData",DataTypes.maptoJson((HashMap)inputMap, null, null,null, datatypeFactory));
        
		//Before Sending data call, check if any input values need to be changed
		boolean containsDateString = DataTypes.analyseDateFormat((HashMap)inputMap);
		
		if(containsDateString)
		{
			LOGGER.log(Level.SEVERE,"DateFormat Found in ZohoPeople inputMap");
		}

		paramsMap.put("recordId",recordId);
		String urlStr = getServiceAPIUrl() + "/people/api/forms/json/{moduleName}/updateRecord";
		urlStr = urlStr.replace("{moduleName}", moduleName);
		
		try
		{
			Object resp = executeMethod(urlStr, DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName);
			return getResultObject(resp, false);
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE,"ZOHOPEOPLE::updateRecord",ex);
			ErrorConstants.fileError(102,"integrationExcep","hardCodedError",new String[]{ex.getMessage()},-1);
		}
		return null;
	}
	
	public List<Map> getRecords(String moduleName)
	{
		// Defaults: start index 1, then a limit of 20, no search and no connection link.
		return getRecords(moduleName,new Long(1));	
	}
	
	public List<Map> getRecords(String moduleName,Long startIndex)
	{
		return getRecords(moduleName,startIndex,new Long(20));
	}
	
	public List<Map> getRecords(String moduleName,Long startIndex,Long endIndex)
	{
		return getRecords(moduleName,startIndex,endIndex,(Map)null);
	}

	public List<Map> getRecords(String moduleName,Long startIndex,Long endIndex,Map searchMap)
	{
		return getRecords(moduleName,startIndex,endIndex,searchMap,null);
	}

	/**
	 * An empty or null map means no search criteria. Otherwise the criteria are the map's toString
	 * form.
	 */
	public List<Map> getRecords(String moduleName,Long startIndex,Long endIndex,Map searchMap,String connectionLinkName)
	{
		String searchCriteria = null;
	    if(searchMap!=null && !searchMap.isEmpty())
	    {
			searchCriteria = searchMap.toString();
	    }
		return getRecords(moduleName,startIndex,endIndex,searchCriteria,connectionLinkName,null);
	}
	
	public List<Map> getRecords(String moduleName,Long startIndex,Long endIndex,List searchList)
	{
		return getRecords(moduleName,startIndex,endIndex,searchList,null);
	}
	
	/**
	 * Criteria are joined with "|", so [a, b, c] becomes "a|b|c". An empty list means none.
	 */
	public List<Map> getRecords(String moduleName,Long startIndex,Long endIndex,List searchList,String connectionLinkName)
	{
		String searchCriteria = null;
		if(searchList!=null && !searchList.isEmpty())
		{
			ListIterator iterator =  searchList.listIterator();
			searchCriteria = iterator.next().toString();
		    while(iterator.hasNext())
		    {
				searchCriteria = searchCriteria+"|"+iterator.next().toString();
		    }
		}
		return getRecords(moduleName,startIndex, endIndex,searchCriteria,connectionLinkName,null);
	}
	
	/**
	 * Sent as a GET with query parameters. endIndex is sent as "limit", not as an end position.
	 */
	public List<Map> getRecords(String moduleName, Long startIndex, Long endIndex, String searchCriteria, String connectionLinkName, Boolean explicitAccess)
	{
		JSONObject response = null;
		Map<Object,Object> paramsMap = new HashMap<Object, Object>();
		String urlStr = getServiceAPIUrl() + "/people/api/forms/{moduleName}/getRecords";
		urlStr = urlStr.replace("{moduleName}", moduleName);
		
		paramsMap.put("internal", true);
		paramsMap.put("sIndex", startIndex);
		paramsMap.put("limit", endIndex);
		
		if (searchCriteria != null) paramsMap.put("searchParams", searchCriteria);
		try
		{
			// The cast assumes the reply parsed to a JSON object. A different value type throws
			// and lands in the catch below.
			response = (JSONObject)executeMethod(urlStr, DoHttpRequest.HttpMethod.GET, paramsMap, connectionLinkName);
			Map<String, Object> responseValue  = (Map<String, Object>) FunctionsUtil.tomap(response.toString()).get("response");
			if(responseValue.containsKey("result"))
			{
				List<Map> records = (List<Map>) responseValue.get("result");
				return records;
			}
			else if(responseValue.containsKey("errors"))
			{
				List<Map> jsonArray=new ArrayList<>();
				jsonArray.add((Map<String,Object>)responseValue.get("errors"));
				return jsonArray;
			}
			
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE,"ZOHOPEOPLE::getRecords",ex);
			ErrorConstants.fileError(102,"integrationExcep","hardCodedError",new String[]{ex.getMessage()},-1);
		}
		return null;
	}
	
	public Map<String, Object> getRecordsByID(String moduleName, Long recordID)
	{
		return getRecordsByID(moduleName,recordID,null);
	}
	
	public Map<String, Object> getRecordsByID(String moduleName, Long recordID, String connectionLinkName)
	{
		return getRecordsByID(moduleName,recordID,connectionLinkName,null);
	}
	
	public Map<String, Object> getRecordsByID(String moduleName, Long recordID, String connectionLinkName, Boolean explicitAccess)
	{
		
		Map<Object,Object> paramsMap = new HashMap<Object, Object>();
		String urlStr = getServiceAPIUrl() + "/people/api/forms/{moduleName}/getDataByID";
		urlStr = urlStr.replace("{moduleName}", moduleName);
		paramsMap.put("recordId", recordID);
		
		try
		{
			Object resp = executeMethod(urlStr, DoHttpRequest.HttpMethod.GET, paramsMap, connectionLinkName);
			return getResultObject(resp, true);
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE,"ZOHOPEOPLE::getRecordsByID",ex);
			ErrorConstants.fileError(102,"integrationExcep","hardCodedError",new String[]{ex.getMessage()},-1);
		}
		return null;
	}
	
	/**
	 * When response.status is "0", a by-ID call returns the first record of result, and other
	 * calls return {"result": result}. Any other status returns the whole parsed reply. An empty
	 * result list or a missing status throws here, and the caller catches it.
	 */
	private static Map<String, Object> getResultObject(Object resp, boolean isGetRecordById) throws JSONException
	{

		Map<String, Object> resMap =  FunctionsUtil.tomap(resp.toString());
		Map<String, Object> responseVal = (Map<String, Object>) resMap.get("response");
		if(responseVal != null && responseVal.get("status").toString().equals("0"))
		{
			if(!isGetRecordById)
		    {
				HashMap<String, Object> result = new HashMap<String, Object>();
		  		result.put("result", responseVal.get("result"));
		  		return result;
		  	}
		  	else
		  	{
		    	List<Map> resobj = (List<Map>)responseVal.get("result");
		    	return resobj.get(0);
		  	}
		}
		return resMap;
	}

    /**
     * Returns whatever JSONTokener parses: an object, an array or a scalar. Any exception returns
     * null.
     */
    public Object executeMethod(String urlString, DoHttpRequest.HttpMethod httpMethod, Map<Object,Object> paramsMap, String connectionLinkName)
    {
    	try 
    	{
			Map<String, String> headerMap = new HashMap<String, String>();
			urlString = setAuthentication(urlString, connectionLinkName, paramsMap, headerMap);
			// Service-team headers are applied after authentication, so they override auth headers
			// with the same key.
			headerMap.putAll(this.serviceTeamHeaders);
			
			DoHttpRequest requestObj = new DoHttpRequest(urlString, httpMethod,headerMap );
		    // Entity-enclosing methods such as POST carry the parameters as a form body. Others,
		    // such as GET, carry them as query parameters.
		    if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(httpMethod))
			{
		    	requestObj.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			}
			else
			{
				requestObj.setQueryParameters(paramsMap);
			}
			DoHttpResponse response = requestObj.execute();
			
			// On a 401 for a flow connection, headers are refetched with the last two flags
			// swapped and the request is sent once more. There is no further retry.
			if(response.getStatusCode() == 401 && connectionLinkName != null && connectionInterface.isFlowConnection(connectionLinkName))
			{
				requestObj.setUrl(urlString);
				Map<String,Object> responseMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false, true);
			
				Map<String, String> authMap = (Map<String, String>)responseMap.get("headerMap");
				requestObj.setHeaders(authMap);
				response = requestObj.execute();
				
			}
			String responseString = (String) response.getBody();
			Object object = new JSONTokener(responseString).nextValue();
			return object; 
        }
    	catch (Exception e)
    	{
    		LOGGER.log(Level.SEVERE,"ZohoPeople_Exception_Of_Api_Call",e);
    		return null;
        }
    }
}
