/*
 * Wraps a remote reports HTTP API so that rows in a named database table can be added, updated or
 * deleted. Each row operation fills a URL template with URL-encoded database and table names, adds
 * fixed action and format keys to the parameter map, and calls getReportResponse.
 * getReportResponse fills the {Email} placeholder through getAuthentication, merges the
 * authentication and service-team headers, and sends the request. It retries once on a 401 from a
 * flow connection. The response text goes to InvokeAPI for parsing into a result map.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.InvokeAPI;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.Connections;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoReports extends AbstractInternalService
{
	private ClientInterface clientInterface;
	private ConnectionInterface connectionMeta;
	private Map<String, String> detailsMap;
	private Map<String, String> serviceTeamHeaders;
	/**
	 * Base URL template, taken from the service-team details in the constructor; when that is
	 * null, getServiceUrl builds a default on first use and keeps it.
	 */
	private String url = null;
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    private com.zoho.workengine.services.config.Service serviceDetails =  null;
    private static Logger out = Logger.getLogger(ZohoReports.class.getName());
	private static final String SERVICE_NAME = "ZohoReports";
	/**
	 * Looks up the service configuration, service-team headers and URL once, so later calls reuse
	 * them without looking them up again.
	 */
	public ZohoReports(ClientInterface clientinterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory,com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) throws Exception
	{
		super();
		this.clientInterface = clientinterface;
		this.detailsMap = detailsMap;
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		serviceDetails =  ServicesConfig.getService(SERVICE_NAME);
		this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),clientinterface.getServiceTeamIntegrationDetails(),"headers");
		url = getServiceTeamUrl(serviceDetails.getName(),clientinterface.getServiceTeamIntegrationDetails());
		this.connectionInterface = connectionInterface;

	}

	/**
	 * The default template has three placeholders: {Email}, {Databasename} and {Tablename}.
	 * getAPIUrl fills the last two and getAuthentication fills {Email}.
	 */
	public String getServiceUrl()
	{
		if (this.url == null)
		{
			this.url = connectionMeta.getIntegrationUrl("integrationReportsUrl") + "/api/{Email}/{Databasename}/{Tablename}";
		}
		return this.url;
	}

	/**
	 * Uses form URL encoding, so a database named "Sales DB" becomes "Sales+DB" in the path.
	 * {Email} is still unfilled in the returned string.
	 */
	public String getAPIUrl(String databaseName,String tableName) throws UnsupportedEncodingException
	{
		String urlString = getServiceUrl();
        urlString = urlString.replace("{Databasename}", URLEncoder.encode(databaseName, "UTF-8"));
        urlString = urlString.replace("{Tablename}", URLEncoder.encode(tableName, "UTF-8"));

        return urlString;
	}

    /**
     * Has two paths. With a connection link, the current user's email goes into the URL and the
     * link supplies headers and possibly a rewritten URL. Without one, credentials go into
     * paramMap as request parameters instead of headers. If there is no link and serviceDetails is
     * null, {Email} is left unfilled.
     */
    public String getAuthentication(String urlString, Map paramMap, Map<String, String> headerMap, String connectionLinkName) throws Exception {
    	if(connectionLinkName != null){
            try{
                urlString = urlString.replace("{Email}", clientInterface.getUserEmailId());
                // The domain check runs after the email is substituted, so it sees the final URL
                // that will be requested.
                if(!this.connectionInterface.isValidDomainUrl(urlString, connectionLinkName)){
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String,Object> authMap = this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, false);
                headerMap.putAll((Map<String,String>)authMap.get("headerMap"));
                urlString=(String)authMap.get("urlString");
            } catch(IntegrationException ex){
                throw ex;
            } catch(Exception e){
                LOGGER.log(Level.SEVERE,"ZohoReports_Unknown_Exception_While_Connecting",e);
                ErrorConstants.fileError(1000, "", e.toString(), -1);
            }
        } else {
            if (this.serviceDetails != null) {
                String iscTicket = null;
                String iscScope = null;
                String iscZuid = null;
                String emailId = null;

                // The configured scopeid must be numeric, or Integer.parseInt throws
                // NumberFormatException.
                Map<String,String> authenticationMap = this.clientInterface.getAuthorizationDetailsFromServiceID(Integer.parseInt(serviceDetails.getValueFromMap("scopeid")));

                // Per-service authorization details take priority. Otherwise the named
                // connection's properties are used, and in that case emailId stays null, so the
                // current user's email fills the URL.
                if(authenticationMap != null && !authenticationMap.isEmpty()) {
        			iscTicket = authenticationMap.get("token");
        			iscScope = authenticationMap.get("scope");
        			iscZuid = authenticationMap.get("isczuid");
        			emailId = authenticationMap.get("adminEmailID");
                }else{
                	String connectionName = serviceDetails.getValueFromMap("connectionname").toString();
        			Map<String,String> connectionDetails = Connections.getInstance().getConnectionProperties(connectionName);
        			if(connectionDetails != null && !connectionDetails.isEmpty()){
            			iscTicket = connectionDetails.get("ticket");
            			iscScope = serviceDetails.getValueFromMap("scope");
            			iscZuid = connectionDetails.get("adminUserZUID");
        			}
                }
                // All three keys are set even when their values are null, which happens when
                // neither source returned details.
                paramMap.put("iscticket",iscTicket);
                paramMap.put("iscscope",iscScope);
                paramMap.put("isczuid",iscZuid);
                urlString = urlString.replace("{Email}", emailId != null ? emailId : clientInterface.getUserEmailId());
            }
        }
        return urlString;
    }
	/**
	 * Authentication headers go into headerMap first and service-team headers are added after
	 * them, so a team header with the same name replaces the authentication value.
	 */
	public String getReportResponse(String urlString,DoHttpRequest.HttpMethod method, Map<Object, Object> param,String connectionLinkName) throws Exception
	{

        try
        {
			Map<String,String> headerMap = new HashMap<>();
			urlString = getAuthentication(urlString,param,headerMap,connectionLinkName);

			DoHttpRequest requestObj = new DoHttpRequest(urlString,method);

			if(serviceTeamHeaders!=null&&serviceTeamHeaders.size()>0){
				headerMap.putAll(serviceTeamHeaders);
			}
	        requestObj.setHeaders(headerMap);

			// Entity-enclosing methods such as POST send param as a form-encoded body; other
			// methods send it as query parameters.
			if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)){
				requestObj.setRequestBody(param, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			} else{
				requestObj.setQueryParameters(param);
			}
	        DoHttpResponse response = requestObj.execute();

			// Retries only once, only for a 401 on a flow connection. It fetches a new
			// authentication header map with the last two flags reversed and executes the same
			// request again; a second 401 body is returned as is.
			if (response.getStatusCode() == 401 && connectionLinkName != null && this.connectionInterface.isFlowConnection(connectionLinkName)) {
				requestObj.setUrl(urlString);
				Map<String,String> authMap = (Map<String,String>) this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false, true).get("headerMap");
				requestObj.setHeaders(authMap);
				response = requestObj.execute();
			}

			String resp = (String) response.getBody();
			return resp;
        } catch (Exception ex) {
            out.log(Level.SEVERE, "ZohoReports---- exception in apicall----", ex);
            throw ex;
        }

	}

	/**
	 * A null connection link selects the configuration-based credentials in getAuthentication.
	 */
	public Map<String, Object> createRecord(String databaseName, String tableName, Map<Object, Object> param) throws Exception
	{
		return createRecord(databaseName, tableName, param, null);
	}

	public Map<String, Object> createRecord(String databaseName, String tableName, Map<Object, Object> param,String connectionLinkName) throws Exception
	{
		return createRecord(databaseName, tableName, param, connectionLinkName, null);
	}

	/**
	 * Writes into the caller's map, so param keeps the ZOHO_* keys afterwards, and these fixed
	 * values replace any the caller had put under the same keys.
	 */
	public Map<String, Object> createRecord(String databaseName, String tableName, Map<Object, Object> param,String connectionLinkName,Boolean userAccess) throws Exception
	{

		String url = getAPIUrl(databaseName, tableName);
		param.put("ZOHO_ACTION", "ADDROW");
		param.put("ZOHO_OUTPUT_FORMAT", "XML");
		param.put("ZOHO_ERROR_FORMAT", "XML");
		param.put("ZOHO_API_VERSION", "1.0");
		return InvokeAPI.updaterecord(getReportResponse(url, DoHttpRequest.HttpMethod.POST, param, connectionLinkName));
	}

	public Map<String, Object> deleteRecord(String databaseName, String tableName, String criteria) throws Exception
	{
		return deleteRecord(databaseName, tableName, criteria, null);
	}

	public Map<String, Object> deleteRecord(String databaseName, String tableName, String criteria, String connectionLinkName) throws Exception
	{
		return deleteRecord(databaseName, tableName, criteria, connectionLinkName, null);
	}

	/**
	 * Builds its own parameter map holding only the criteria and fixed keys, and asks
	 * InvokeAPI.updaterecord to read the "deletedrows" node from the response.
	 */
	public Map<String, Object> deleteRecord(String databaseName, String tableName, String criteria, String connectionLinkName  , Boolean userAccess) throws Exception
	{
		String url = getAPIUrl(databaseName, tableName);
		Map<Object, Object> param = new HashMap();
		param.put("ZOHO_CRITERIA", criteria);
		param.put("ZOHO_ACTION", "DELETE");
		param.put("ZOHO_OUTPUT_FORMAT", "XML");
		param.put("ZOHO_ERROR_FORMAT", "XML");
		param.put("ZOHO_API_VERSION", "1.0");
        List<String> requiredNode = new ArrayList<String>(Arrays.asList("deletedrows"));
		return InvokeAPI.updaterecord(getReportResponse(url, DoHttpRequest.HttpMethod.POST, param, connectionLinkName),requiredNode);
	}

	public Map<String, Object> updateRecord(String databaseName, String tableName, Map<Object, Object> param) throws Exception
	{
		return updateRecord(databaseName, tableName, param, null);
	}
	public Map<String, Object> updateRecord(String databaseName, String tableName, Map<Object, Object> param,String criteria) throws Exception
	{
		return updateRecord(databaseName, tableName, param, criteria, null);
	}

	public Map<String, Object> updateRecord(String databaseName, String tableName, Map<Object, Object> param,String criteria, String connectionLinkName) throws Exception
	{
		return updateRecord(databaseName, tableName, param, criteria, connectionLinkName, null);
	}
	/**
	 * With a null criteria no ZOHO_CRITERIA key is added, but any ZOHO_CRITERIA already in param
	 * is still sent. The response is parsed by getUpdateResponse instead of updaterecord.
	 */
	public Map<String, Object> updateRecord(String databaseName, String tableName, Map<Object, Object> param,String criteria, String connectionLinkName,Boolean userAccess) throws Exception
	{
		String url = getAPIUrl(databaseName, tableName);
                if(criteria != null)
                   param.put("ZOHO_CRITERIA", criteria);
		param.put("ZOHO_ACTION", "UPDATE");
		param.put("ZOHO_OUTPUT_FORMAT", "XML");
		param.put("ZOHO_ERROR_FORMAT", "XML");
		param.put("ZOHO_API_VERSION", "1.0");

		return InvokeAPI.getUpdateResponse(getReportResponse(url, DoHttpRequest.HttpMethod.POST, param, connectionLinkName));
	}
}
