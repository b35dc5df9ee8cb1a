/*
 * Wraps a remote help-desk HTTP API for records in a module (create, read, update, search) and for
 * field, portal and department lists. Record operations fill the URL template from
 * getServiceAPIUrl with a return type, module name and action. They take authentication and
 * portal/department values from getBasicParams and send them with DoHttpRequest. The body is then
 * either passed to an InvokeAPI helper or returned as is. Each overload chain fills in defaults
 * (workflow flag from ClientServiceFactory, -1 indexes, null connection link) before reaching one
 * full-argument method, and the constructor used decides which fields are set and so which
 * authentication branch getBasicParams takes.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.InvokeAPI;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getServiceTeamParams, getServiceTeamUrl, getConnection and addConnection are used here without
 * qualification, so they come from AbstractInternalService or its ancestors.
 */
public class ZohoSupport extends AbstractInternalService{
	
	
	private static Logger out = Logger.getLogger(ZohoSupport.class.getName());
	/**
	 * Read once when the class loads, under the key "ZohoSupport", and shared by all instances.
	 * Its name selects the team headers and URL in the second constructor, and its map supplies
	 * scopeid, connectionname and scope to getBasicParams.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoSupport");

	/**
	 * With defaultMax below, this acts as a "no range" marker: the full getRecords and
	 * searchRecords send fromindex and toindex only when both are >= 0. For example, getRecords(m,
	 * p, d, 5L) keeps toIndex at -1, so no range is sent at all.
	 */
	private Long defaultMin = -1L;
	private Long defaultMax = -1L;
        /**
         * Set only by the second constructor, so with the first constructor every DoHttpRequest
         * here gets null for its headers.
         */
        private Map<String, String> serviceTeamHeaders;
	
	/**
	 * Cache for the URL template, shared by all calls on this instance. The second constructor may
	 * fill it from the team settings, otherwise getServiceAPIUrl fills it on first use. Callers
	 * replace {returnType}, {moduleName} and {action} in it, and String.replace leaves the string
	 * unchanged for any placeholder it does not contain.
	 */
	private String url = null;
        
        /**
         * Null when the first constructor is used, which sends getBasicParams without a link name
         * to the branch that reads named connection properties instead of client authorization
         * details.
         */
        private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
        private ConnectionInterface connectionMeta;
	
	/**
	 * Leaves clientInterface, serviceTeamHeaders and url null, so the URL template is built later
	 * from the connection meta's integration URL.
	 */
	public ZohoSupport(Map<String, String> detailsMap) {
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.detailsMap=detailsMap;
	}
        
        /**
         * clientInterface must be non-null, because its team integration details are read straight
         * away to fill both the header map and the URL template.
         */
        public ZohoSupport(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface)
        {
            this.clientInterface = clientInterface;
            this.detailsMap = detailsMap;
            this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
            url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
        }
	
	
	//GET URL VALUE FROM ISC CONNECTION AND APPEND SERVICE URL
	private String getServiceAPIUrl() {
            // Lazily builds the template, so only the first call on an instance with a null url
            // asks the connection meta. For a base URL B, the cached value is
            // B/api/{returnType}/{moduleName}/{action}.
            if (url == null) {
                url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDeskUrl") + "/api/{returnType}/{moduleName}/{action}";
            }
            return url;
	}
	
	
	/**
	 * Takes the workflow-trigger flag from ClientServiceFactory.triggerCRMWF() at call time.
	 */
	public Object create(String module, String portal, String dept, Map dataMap) throws JSONException, Exception
	{
	    return create(module, portal, dept, dataMap, ClientServiceFactory.getInstance().triggerCRMWF());
	}
	
	public Object create(String module, String portal, String dept, Map dataMap, Boolean wfTrigger) throws JSONException, Exception
	{
	    return create(module, portal, dept, dataMap, wfTrigger, null);	    
	}
	
	public Object create(String module, String portal, String dept, Map dataMap, Boolean wfTrigger, String connectionLinkName) throws JSONException, Exception
	{
	    return create(module, portal, dept, dataMap, wfTrigger, connectionLinkName, null);	    
	}

        /**
         * wfTrigger must be non-null because it is sent via toString(). The call uses the xml
         * return type with the addrecords action, posts the XML payload and basic params
         * form-encoded, and passes the body with the node list ["id"] to InvokeAPI.updaterecord.
         */
        public Object create(String module, String portal, String dept, Map dataMap, Boolean wfTrigger, String connectionLinkName, Boolean userAccess) throws Exception, JSONException
	{
            Object response = null;
            long startmilliseconds= System.currentTimeMillis();
            String urlString = getServiceAPIUrl();
            urlString = urlString.replace("{returnType}", "xml");
            urlString = urlString.replace("{moduleName}", module);
            urlString = urlString.replace("{action}", "addrecords");

            // A dataMap holding the key "xmlData" is sent verbatim as the payload and its other
            // entries are ignored. Otherwise each entry becomes an fl element through getxmlData.
            String xmlData = dataMap.containsKey("xmlData")?dataMap.get("xmlData").toString():getxmlData(dataMap);
            Map<Object, Object> params = getBasicParams(portal, dept, connectionLinkName);
            // Added after getBasicParams, whose key names differ from wftrigger and xml, so no
            // authentication entry is overwritten.
            params.put("wftrigger", wfTrigger.toString());
            params.put("xml", xmlData);
            try
            {
                DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, this.serviceTeamHeaders);
                requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());                
                // Logged at SEVERE level with a timestamp so that the matching end or exception
                // log can show the elapsed time.
                out.log(Level.SEVERE,"ZohoSupport---- start of apicall--------:: {0}",System.currentTimeMillis());
                DoHttpResponse httpResponse = requestObj.execute();
                String responseString = (String) httpResponse.getBody();
                List requiredNodes = new ArrayList();
                requiredNodes.add("id");
                response = InvokeAPI.updaterecord(responseString, requiredNodes);
                out.log(Level.SEVERE,"ZohoSupport---- end of apicall--------::"+System.currentTimeMillis()+"--------Time taken:::"+(System.currentTimeMillis()-startmilliseconds)+"milliseconds");
                return response;
            }
            catch (Exception e)
            {
                // Logs the elapsed time and rethrows the same exception, so callers see the
                // original failure type.
                out.log(Level.SEVERE,"ZohoSupport---- exception in apicall--------::"+System.currentTimeMillis()+"--------Time taken:::"+(System.currentTimeMillis()-startmilliseconds)+"milliseconds");
                throw e;
            }
	}
	
	
	
	
	
	/**
	 * Both indexes default to -1, so the request carries no fromindex or toindex.
	 */
	public Object getRecords(String module,String portal, String dept) throws Exception
	{
		return getRecords(module, portal, dept, defaultMin, defaultMax);
	}
	
	public Object getRecords(String module,String portal, String dept,Long fromIndex) throws Exception
	{
		return getRecords(module, portal, dept, fromIndex, defaultMax);
	}
	
	public Object getRecords(String module,String portal, String dept,Long fromIndex, Long toIndex ) throws Exception
	{	    
	    return getRecords(module, portal, dept, fromIndex, toIndex, null);	
	}
	
	public Object getRecords(String module,String portal, String dept,Long fromIndex, Long toIndex, String selectCols ) throws Exception
	{
		return getRecords(module, portal, dept, fromIndex, toIndex, selectCols, null);
	}
	
	public Object getRecords(String module, String portal, String dept, Long fromIndex, Long toIndex, String selectCols, String connectionLinkName ) throws Exception
	{
		return getRecords(module, portal, dept, fromIndex, toIndex, selectCols, connectionLinkName, null);
	}
	
	
	
	/**
	 * fromIndex and toIndex are unboxed in the range check, so both must be non-null. Returns the
	 * json getrecords body after it passes through InvokeAPI.getJSONAsList with the key list
	 * ["val", "content"].
	 */
	public Object getRecords(String module, String portal, String dept, Long fromIndex, Long toIndex, String selectCols, String connectionLinkName, Boolean userAccess) throws Exception
	{
            Object response = null;
            long startmilliseconds= System.currentTimeMillis();
            String urlString = getServiceAPIUrl();
            urlString = urlString.replace("{returnType}", "json");
            urlString = urlString.replace("{moduleName}", module);
            urlString = urlString.replace("{action}", "getrecords");
            Map<Object, Object> params = getBasicParams(portal, dept, connectionLinkName);
            if(fromIndex>=0 && toIndex>=0)
            {
                params.put("fromindex", fromIndex+"");
                params.put("toindex", toIndex+"");
            }
            // selectCols is appended directly to the module name. For example, module "Cases" with
            // "(Subject,Status)" sends selectfields=Cases(Subject,Status). A null or empty value
            // sends "all" instead.
            if(selectCols!=null && !"".equals(selectCols))
            {
                params.put("selectfields", module+selectCols);
            }
            else
            {
                params.put("selectfields", "all");
            }
            out.log(Level.SEVERE,"ZohoSupport---- start of apicall--------:: {0}",System.currentTimeMillis());
            try {
                DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, this.serviceTeamHeaders);
                requestObj.setQueryParameters(params);                
                DoHttpResponse httpResponse = requestObj.execute();
                String responseString = (String) httpResponse.getBody();
                List keyList = new ArrayList();
                keyList.add("val");
                keyList.add("content");
                response = InvokeAPI.getJSONAsList(responseString, new ArrayList(), keyList);
                out.log(Level.SEVERE,"ZohoSupport---- end of apicall--------::{0}--------Time taken:::{1} milliseconds", new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
                return response;
            } catch (Exception e) {
                out.log(Level.SEVERE,"ZohoSupport---- exception in apicall--------::{0}--------Time taken:::{1}milliseconds",new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
                throw e;
            }
	
	}
	
	/**
	 * Always asks for rows 1 to 200, uses no connection link, and returns the raw body string
	 * instead of a parsed list.
	 */
	public Object getRecords(String module, String portal, String dept, String selectCols) throws Exception
	{
		Object responseString=null;
		String urlString = getServiceAPIUrl();
                urlString = urlString.replace("{returnType}", "json");
                urlString = urlString.replace("{moduleName}", module);
                urlString = urlString.replace("{action}", "getrecords");
                Map<Object, Object> params = getBasicParams(portal, dept, null);
                params.put("selectfields", module+selectCols);
                params.put("fromindex", "1");
                params.put("toindex", "200");
                try
		{
                    DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, this.serviceTeamHeaders);
                    requestObj.setQueryParameters(params);
                    DoHttpResponse response = requestObj.execute();
                    responseString = (String) response.getBody();
                    return responseString;
		}
		catch(Exception e)
		{
                    throw e;
		}
	}
	
	
	
	
	
	
	/**
	 * This method get the row details with scenario based on input id. 
	 * */
	public Object getRecordById(String module,String portal, String dept, String id, String selCols) throws Exception
	{
	    // Handles a String id and returns the raw json body of getrecordsbyid without parsing it.
	    // The Long-id overloads do not come here: they resolve to the Long variants further down.
	    String response = null;
            String urlString = getServiceAPIUrl();
            urlString = urlString.replace("{returnType}", "json");
            urlString = urlString.replace("{moduleName}", module);
            urlString = urlString.replace("{action}", "getrecordsbyid");
            Map<Object, Object> params = getBasicParams(portal, dept, null);
            params.put("id", id.toString());
            // selCols is concatenated with the module name as in getRecords, but here there is no
            // fallback to "all".
            params.put("selectfields", module+selCols);
            try
            {
                DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, this.serviceTeamHeaders);
                requestObj.setQueryParameters(params);
                DoHttpResponse httpresponse = requestObj.execute();
                response = (String) httpresponse.getBody();
                return response;
            }
            catch (Exception e)
            {
                    throw e;
            }
		
	}
	
	
	
	
	/**
	 * Like create, the default workflow flag comes from ClientServiceFactory.triggerCRMWF().
	 */
	public Object updateRecord(String module, String portal, String dept, Long id, Map dataMap) throws Exception, JSONException
	{
	    return updateRecord(module, portal, dept, id, dataMap, ClientServiceFactory.getInstance().triggerCRMWF());
	}
	
	
	
	public Object updateRecord(String module, String portal, String dept, Long id, Map dataMap, Boolean wfTrigger) throws Exception, JSONException
	{
	    return updateRecord(module, portal, dept, id, dataMap, wfTrigger, null);
	}
	
	public Object updateRecord(String module, String portal, String dept, Long id, Map dataMap, Boolean wfTrigger, String connectionLinkName) throws Exception, JSONException
	{
	    return updateRecord(module, portal, dept, id, dataMap, wfTrigger, connectionLinkName, null);
	}
	
	/**
	 * Always builds the payload from dataMap through getxmlData, unlike create, which also accepts
	 * a ready "xmlData" entry. id and wfTrigger must be non-null because both are sent via
	 * toString(). The body is parsed by the one-argument InvokeAPI.updaterecord.
	 */
	public Object updateRecord(String module, String portal, String dept, Long id, Map dataMap, Boolean wfTrigger, String connectionLinkName, Boolean userAccess) throws Exception, JSONException
	{
            Object response = null;
            long startmilliseconds= System.currentTimeMillis();
            String urlString = getServiceAPIUrl();
            urlString = urlString.replace("{returnType}", "xml");
            urlString = urlString.replace("{moduleName}", module);
            urlString = urlString.replace("{action}", "updaterecords");
            String xmlData = getxmlData(dataMap);
            Map<Object, Object> params = getBasicParams(portal, dept, connectionLinkName);
            params.put("wftrigger", wfTrigger.toString());
            params.put("xml", xmlData);
            params.put("id", id.toString());
            // Unlike create, the catch below rethrows without logging the elapsed time.
            out.log(Level.SEVERE,"ZohoSupport---- start of apicall--------:: {0}",System.currentTimeMillis());
            try 
            {
                DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, this.serviceTeamHeaders);
                requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
                DoHttpResponse httpresponse = requestObj.execute();
                String responseString = (String) httpresponse.getBody();
                response = InvokeAPI.updaterecord(responseString);
                out.log(Level.SEVERE,"ZohoSupport---- end of apicall--------::{0}--------Time taken:::{1}milliseconds",new Object[]{System.currentTimeMillis(), (System.currentTimeMillis()-startmilliseconds)});
                return response;
            }
            catch (Exception e)
            {
                    throw e;
            }
	}
	
	
	
	public Object getRecordById(String module,String portal, String dept, Long id) throws Exception
	{
		// A null selectCols reaches the full variant, which then sends selectfields=all.
		return getRecordById(module, portal, dept, id, null);
	}
	
	
	public Object getRecordById(String module,String portal, String dept, Long id, String selectCols) throws Exception
	{
		return getRecordById(module, portal, dept, id, selectCols, null);
	}
	
	
	public Object getRecordById(String module,String portal, String dept, Long id, String selectCols, String connectionLinkName) throws Exception
	{
	    return getRecordById(module, portal, dept, id, selectCols, connectionLinkName, null);		
	}
	
	/**
	 * Uses the xml return type, unlike the String-id variant, and parses the reply with
	 * InvokeAPI.updaterecord. selectfields follows the same rule as getRecords: module plus
	 * columns, or "all" when empty.
	 */
	public Object getRecordById(String module,String portal, String dept, Long id, String selectCols, String connectionLinkName, Boolean userAccess) throws Exception
	{
            Object response = null;
            long startmilliseconds= System.currentTimeMillis();
            String urlString = getServiceAPIUrl();
            urlString = urlString.replace("{returnType}", "xml");
            urlString = urlString.replace("{moduleName}", module);
            urlString = urlString.replace("{action}", "getrecordsbyid");
            Map<Object, Object> params = getBasicParams(portal, dept, connectionLinkName);
            params.put("id", id.toString());
            if(selectCols!=null && !"".equals(selectCols))
            {
                    params.put("selectfields", module+selectCols);
            }
            else
            {
                    params.put("selectfields", "all");
            }
            out.log(Level.SEVERE,"ZohoSupport---- start of apicall--------:: {0}",System.currentTimeMillis());
            try 
            {
                DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, this.serviceTeamHeaders);
                requestObj.setQueryParameters(params);                
                DoHttpResponse httpresponse = requestObj.execute();
                String responseString = (String) httpresponse.getBody();
                response = InvokeAPI.updaterecord(responseString);
                out.log(Level.SEVERE,"ZohoSupport---- end of apicall--------::{0}--------Time taken::: {1} milliseconds", new Object[]{System.currentTimeMillis(), (System.currentTimeMillis()-startmilliseconds)});
                return response;
            } 
            catch (Exception e)
            {
                // Logs the elapsed time, then rethrows the original exception.
                out.log(Level.SEVERE,"ZohoSupport---- exception in apicall--------::{0}--------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), (System.currentTimeMillis()-startmilliseconds)});
                throw e;
                    
            }
		
	}
	
	
	/*
		SearchRecords for search module records.
		Search by module, column with value.
	*/
	
	public Object searchRecords(String module, String portal, String dept, String criteriaColumn, Long criteriaValue) throws Exception
	{
		// Numeric criteria chain: defaults fill the missing indexes and link name. At the end the
		// value is converted to a string and handed to the String-criteria variant.
		return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, defaultMin, defaultMax);
	}
	
	
	public Object searchRecords(String module, String portal, String dept, String criteriaColumn, Long criteriaValue, Long fromIndex) throws Exception
	{
		return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, fromIndex, defaultMax);
	}
	
	public Object searchRecords(String module, String portal, String dept, String criteriaColumn, Long criteriaValue, Long fromIndex, Long toIndex) throws Exception
	{
		return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, fromIndex, toIndex, null);
	}
	
	public Object searchRecords(String module, String portal, String dept, String criteriaColumn, Long criteriaValue, Long fromIndex, Long toIndex, String connectionLinkName) throws Exception
	{
	    return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, fromIndex, toIndex, connectionLinkName, null);		
	}
	
	public Object searchRecords(String module, String portal, String dept, String criteriaColumn, Long criteriaValue, Long fromIndex, Long toIndex, String connectionLinkName, Boolean userAccess) throws Exception
	{
	    // criteriaValue is converted with toString(), so it must be non-null, and every numeric
	    // search ends in the String variant below.
	    return searchRecords(module, portal, dept, criteriaColumn, criteriaValue.toString(), fromIndex, toIndex, connectionLinkName,userAccess);	
	}
	
	
	/**
	 * String criteria chain. Omitted indexes become -1, which suppresses paging in the full
	 * variant.
	 */
	public Object searchRecords(String module, String portal, String dept, String criteriaColumn, String criteriaValue) throws Exception
	{
		return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, defaultMin, defaultMax);
	}
	
	
	public Object searchRecords(String module, String portal, String dept, String criteriaColumn, String criteriaValue, Long fromIndex) throws Exception
	{
		return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, fromIndex, defaultMax);
	}
	
	public Object searchRecords(String module, String portal, String dept, String criteriaColumn, String criteriaValue, Long fromIndex, Long toIndex) throws Exception
	{
		return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, fromIndex, toIndex, null);
	}
	
	public Object searchRecords(String module, String portal, String dept, String criteriaColumn, String criteriaValue, Long fromIndex, Long toIndex, String connectionLinkName) throws Exception
	{
	    return searchRecords(module, portal, dept, criteriaColumn, criteriaValue, fromIndex, toIndex, connectionLinkName, null);	
	}
	
	/**
	 * Calls getrecordsbysearch with searchfield and searchvalue, adds the range only when both
	 * indexes are >= 0, and returns the list made by InvokeAPI.getJSONAsList over the keys "val"
	 * and "content".
	 */
	public Object searchRecords(String module, String portal, String dept, String criteriaColumn, String criteriaValue, Long fromIndex, Long toIndex, String connectionLinkName,Boolean userAccess) throws Exception
	{
            Object response = null;
            String urlString = getServiceAPIUrl();
            urlString = urlString.replace("{returnType}", "json");
            urlString = urlString.replace("{moduleName}", module);
            urlString = urlString.replace("{action}", "getrecordsbysearch");
            Map<Object, Object> params = getBasicParams(portal, dept, connectionLinkName);
            if(fromIndex>=0 && toIndex>=0)
            {
                params.put("fromindex", fromIndex+"");
                params.put("toindex", toIndex+"");
            }
            params.put("searchfield", criteriaColumn);
            params.put("searchvalue", criteriaValue);
            try 
            {
                DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, this.serviceTeamHeaders);
                requestObj.setQueryParameters(params);                
                DoHttpResponse httpresponse = requestObj.execute();
                String responseString = (String) httpresponse.getBody();
                List keyList = new ArrayList();
                keyList.add("val");
                keyList.add("content");
                response = InvokeAPI.getJSONAsList(responseString, new ArrayList(), keyList);
                return response;
            } 
            catch (Exception e)
            {
                // Logs the exception with its stack trace, then rethrows it unchanged.
                out.log(Level.SEVERE,"ZohoSupport_Exception_Of_Api_Call",e);
                throw e;
            }
		
	}
	
	
	
	/*
		Fetch module's fields and its properties, Portal's list and Department's list.
	 */

		
	 public Object getFields(String moduleName, String portal, String dept) throws Exception
	 {
		 Object response = null;
		 // Always builds its own internalapi URL from the connection meta, so a URL template
		 // cached in url has no effect here.
		 String urlString = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDeskUrl") + "/internalapi/json/" + moduleName + "/getfields";
		 Map<Object, Object> params = getBasicParams(portal, dept,null);
		try {
                    // The two-argument constructor is used, so no team headers are sent. The 10
                    // second socket timeout applies only to this request.
                    DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET);
                    requestObj.setQueryParameters(params);                 
                    requestObj.setSocketTimeout(10000); // 10 s socket timeout
                    response = requestObj.execute().getBody();
                    return response;
		} catch (Exception e) {
                    out.log(Level.SEVERE,"ZohoSupport_Exception_Of_Api_Call",e);
                    throw e;
		}
	 }
	

	
	
	public Object getPortals() throws Exception
	{
			Object response = null;
			// Like getFields, this ignores the cached template and reads the integration URL from
			// the connection meta on every call.
			String urlString = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDeskUrl") + "/internalapi/json/portals/getportallist";
			// Portal and department are both null, so the two keys are present in the parameter
			// map with null values.
			Map<Object, Object> params = getBasicParams(null, null,null);
		    try {
                        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, this.serviceTeamHeaders);
                        requestObj.setQueryParameters(params);                        
                        DoHttpResponse httpresponse = requestObj.execute();
                        response = (String) httpresponse.getBody();
                        out.log(Level.SEVERE,"SUPPORT GET PORTALS RESP ::: {0}",response);
                        return response;
		    } 
		    catch (Exception e)
		    {
                        out.log(Level.SEVERE,"ZohoSupport_Exception_Of_Api_Call",e);
                        throw e;
		    }
	}	
	
	 
	public Object getDepartments(String portal) throws Exception
	{
			String urlString = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDeskUrl") + "/internalapi/json/department/getdepartmentlist";
			// Only the portal is given, and the department key carries null.
			Map<Object, Object> params = getBasicParams(portal, null,null);
			try
			{
                            DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, this.serviceTeamHeaders);
                            requestObj.setQueryParameters(params);
                            Object response = requestObj.execute().getBody();
                            out.log(Level.SEVERE,"SUPPORT GET DEPARTEMTENTS RESP ::: {0}",response);
                            return response;
			}
			catch (Exception e)
			{
                            out.log(Level.SEVERE,"ZohoSupport_Exception_Of_Api_Call",e);
                            throw e;
			}
		 
	}
	
	
	
	  //PREPARE XML STRING FOR DATA INSERTION INTO ISC
		//dataMap is used for getting data
	private String getxmlData(Map dataMap)
	{
		// Builds one row numbered 1 with one fl element per map entry, in the map's iteration
		// order. An empty map gives <requests><row no="1"></row></requests>. Keys are cast to
		// String, so a key of another type raises ClassCastException.
		String retVal=null;
		retVal="<requests>";
			retVal=retVal+"<row no=\"1\">";
			Iterator iter=dataMap.keySet().iterator();
			while(iter.hasNext())
			{
			String key=(String)iter.next();
			// A literal "]]>" would end the CDATA section early, so it is split across two
			// sections. For example, a]]>b becomes a]]]]><![CDATA[>b, which reads back as a]]>b. A
			// null value becomes the text "null" through String.valueOf.
			String value=String.valueOf(dataMap.get(key)).replace("]]>", "]]]]><![CDATA[>");
			// The key goes into a double-quoted attribute, so it is entity-escaped, while the
			// value stays raw inside CDATA.
			retVal=retVal+"<fl val=\""+escapeXmlAttribute(key)+"\"><![CDATA["+value+"]]></fl>";
			}
		retVal=retVal+"</row>";
		retVal=retVal+"</requests>";
		return retVal;
	}

	/**
	 * Escapes the five XML special characters for use inside a double-quoted attribute. For
	 * example a&"b becomes a&amp;&quot;b. A null input yields the literal "null", matching
	 * String.valueOf.
	 */
	private static String escapeXmlAttribute(String value)
	{
		if(value==null)
		{
			return "null";
		}
		// Starts at the input length. Each escaped character adds 3 to 5 extra characters, and the
		// builder grows as needed.
		StringBuilder sb=new StringBuilder(value.length());
		for(int i=0;i<value.length();i++)
		{
			char c=value.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	//THIS METHOD WILL GIVE BASIC 3 PARAMS INCLUDING ALL OTHER REQUEST DETAILS
	private Map<Object, Object> getBasicParams(String portal, String department, String connectionLinkName) throws Exception
	{

            // Builds the authentication and location parameters for every request. With a
            // connection link name it produces authtoken, scope, portal and department from a
            // resolved connection. Without one it produces iscscope, isczuid, iscticket, portal
            // and department from client authorization details or from the service's named
            // connection.
            Map<Object, Object> basicParams = new HashMap<Object, Object>();
            if(connectionLinkName!=null)
            {
                try
                {
                    Connections connection = null;
                    // A cached connection is reused first. A miss is fetched with the client's
                    // admin scope, the product number from detailsMap, and the login ZUID, then
                    // cached through addConnection so later calls on this instance hit the cache.
                    if(getConnection(connectionLinkName)!= null)
                    {
                        connection = getConnection(connectionLinkName);
                    }
                    else
                    {
                        // Needs a non-null clientInterface and a numeric CURRENT_PRODUCTNUMBER
                        // entry. Otherwise the exception thrown here is caught below and reported
                        // through fileError.
                        connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope()+"", Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID()+"");
                        addConnection(connection);
                    }
                    if(connection == null)
                    {
                        ErrorConstants.fileError(1000, "", "connection does not exists", -1);
                    }
                    else
                    {
                        Boolean userAccess = connection.getUserAccess();
                        // A connection that isZohoService rejects gets error 1000 and adds no
                        // parameters.
                        if(!connection.isZohoService())
                        {
                            ErrorConstants.fileError(1000, "", "This connection is not supported for Support Integration Task, Give proper connection.", -1);
                            out.log(Level.SEVERE,"ZohoSupport_Unsupported_Connection");
                        }
                        else
                        {
                            //checking admin authentication for specified connection
                            String userId = connection.getAdminZuId()+"";
                            // By default the admin ZUID selects whose connection details are read.
                            // A connection with user access switches this to the logged-in user's
                            // ZUID.
                            if(userAccess!=null && userAccess)
                            {
                                userId = clientInterface.getLoginZUID()+"";  //this userzuid is used if user access is true
                            }
                            JSONObject connectionDetailsObj = null;
                            // Connection details are read only when getConnected() reports true.
                            // When the connection is not connected and does not have user access,
                            // fileError reports that the admin connection is not authenticated.
                            if(connection.getConnected())//admin authentication done for this user..
                            {
                                connectionDetailsObj = connection.getConnectionDetailJSON(userId);
                            }
                            else 
                            {
                                if (!userAccess)
                                {
                                    ErrorConstants.fileError(1000,"","Admin Connection not authenticated. Please contact Admin of this Command", -1);
                                }
                            }
                            // The authtoken comes from the details JSON, and getString throws
                            // JSONException when the key is missing, which the catch below
                            // reports.
                            basicParams.put("authtoken", connectionDetailsObj.getString("authtoken"));
                            basicParams.put("scope", connection.getScopeString());
                            basicParams.put("portal", portal);
                            basicParams.put("department", department);

                        }
                    }
                }
                catch(Exception ex)
                {
                    ErrorConstants.fileError(1000, "", ex.toString(), -1);
                    out.log(Level.SEVERE,"ZohoSupport_Unknown_Exception_While_Connecting",ex);
                }
            }
            else
            {
                String iscTicket=null;
                String admin=null;
                String iscscope=null;
                if(clientInterface!=null){
                    // scopeid from the service configuration is parsed as an int, and a
                    // non-numeric value throws NumberFormatException to the caller. A null
                    // authorization map leaves all three values null, and they are still put into
                    // the map.
                    Map<String, String> authtokendetails = clientInterface.getAuthorizationDetailsFromServiceID(Integer.parseInt(serviceDetails.getValueFromMap("scopeid")));
                    if(authtokendetails!=null)
                    {
                        iscTicket  = authtokendetails.get("token");
                        admin  = authtokendetails.get("isczuid");
                        iscscope  = authtokendetails.get("scope");	
                    }
                }
                else{
                    // Without a client, the ticket and admin ZUID come from the named connection's
                    // properties, and the scope comes from the service configuration through
                    // toString().
                    String connectionName = serviceDetails.getValueFromMap("connectionname");
                    Map<String, String> connectionDetails = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
                    iscTicket=connectionDetails.get("ticket");
                    admin=connectionDetails.get("adminUserZUID");
                    iscscope=serviceDetails.getValueFromMap("scope").toString();
                }
                basicParams.put("iscscope", iscscope);
                basicParams.put("isczuid", admin);
                basicParams.put("iscticket", iscTicket);
                basicParams.put("portal", portal);
                basicParams.put("department", department);
                // Logs the current workflow-trigger flag from ClientServiceFactory, which is
                // separate from any wfTrigger value the caller passed.
                out.log(Level.SEVERE,"ZOHO SUPPORT WF TRIGGER  : : {0}",ClientServiceFactory.getInstance().triggerCRMWF().toString());
            }
            // The caller adds its operation-specific keys to this fresh map. Every call builds a
            // new HashMap, so requests never share a parameter map.
            return basicParams;
	}
}
