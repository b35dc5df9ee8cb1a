/*
 * Sends notecard-creation requests to the notebook service's card endpoints and turns the JSON
 * reply into a map. A createNotecard overload picks the endpoint from the card type and gets
 * authorization headers. It packs the options as a JSON string: a form field for text input, or a
 * multipart part sent alongside an attached file. getAPIResponse then posts the request and, for
 * flow connections, retries once on a 401. The base URL is cached in an instance field after the
 * first lookup.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoNotebook extends AbstractInternalService{

	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	private ConnectionInterface connectionMeta;
	/**
	 * Base endpoint taken from the service-team config when present; otherwise getServiceAPIUrl
	 * fills it on first use.
	 */
	private String url = null;
	/**
	 * Service-team headers added to every request after the auth headers, so they win when both
	 * set the same key.
	 */
	private Map<String, String> serviceTeamHeaders;
	public static com.zoho.workengine.services.config.Service serviceDetails=ServicesConfig.getService("Notebook");
	public static final Logger LOGGER = Logger.getLogger(ZohoNotebook.class.getName());
	/**
	 * Connection layer used only when a caller names a connection link: the domain check, the auth
	 * headers and the 401 re-authentication.
	 */
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	
	/**
	 * Each construction writes the same three entries into the shared static type-to-path table,
	 * so repeated construction leaves it unchanged.
	 */
	public ZohoNotebook(ClientInterface cInstance, Map<String, String> detailsMap, DatatypeFactory factory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface){
		
		notebookMap.put("text", "/cards/text");
		notebookMap.put("html", "/cards/html");
		notebookMap.put("resource", "/cards/resource");
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.clientInterface = cInstance;
		this.detailsMap = detailsMap;
		this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(serviceDetails.getName(), cInstance.getServiceTeamIntegrationDetails());
		this.connectionInterface = connectionInterface;
	}

	private static Map<String,String> notebookMap = new HashMap<>();
	
	/**
	 * The card type is lower-cased before lookup, so "Text" gives base + "/cards/text". With no
	 * configured URL, the base is the "integrationNotebook" URL plus "/api/v1".
	 */
	public String getServiceAPIUrl(String methodName){
		if(url == null){
			url = connectionMeta.getIntegrationUrl("integrationNotebook")+"/api/v1";
		}
		return url+notebookMap.get(methodName.toLowerCase());
	}
	
	/**
	 * With a link name, the URL must pass the domain check (error 101) and the headers come from
	 * the connection layer; any other failure is logged and becomes error 102. Without one, the
	 * internal connection is reused or created and cached, and the admin ZUID's org OAuth token
	 * goes in Authorization. A null connection leaves the map empty.
	 */
	private Map<String, String> getAuthenticationHeaders(String urlString, String connectionLinkName) throws Exception{
		Map<String, String> headerMap = new HashMap<String, String>();
		if (connectionLinkName != null) {
			try
			{
				if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
					throw new IntegrationException(101, connectionLinkName);
				}
				Map<String,Object> responseMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, false);
				headerMap.putAll((Map<String, String>)responseMap.get("headerMap"));
			}
			catch(IntegrationException ex)
			{
				throw ex;
			}
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, " ZohoNoteBook ------ unknown exception while connecting--------");
				throw new IntegrationException(102, connectionLinkName);
			}
		}
		else
		{
			Connections conn = null;
			if(getConnection("internal--zohonotebook")!= null){
				conn = getConnection("internal--zohonotebook");
			}
			else{
				conn = Connections.getConnection("internal--zohonotebook", clientInterface.getAdminScope()+"", 100, null);
				addConnection(conn);
			}
			if(conn !=null){
				String accessToken = connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminZUID()+"", conn ,clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP());
				headerMap.put("Authorization", "Zoho-oauthtoken" + " " + accessToken);
			}
		}
		return headerMap;
	}
	
	/**
	 * Always a POST. Null URL params or headers become empty maps, and the caller's header map is
	 * extended in place. Any exception, even an IntegrationException, is logged and replaced by a
	 * bare IntegrationException.
	 */
	public Map<Object,Object> getAPIResponse(String urlString, Map<String, String> headerMap, Map<String, Map<String, Object>> stringPartMap, Map<String, File> fileStreamMap, Map<Object, Object> urlParamsMap, String connectionLinkName) throws IntegrationException{
		
		long startmilliseconds = System.currentTimeMillis();
		if(urlParamsMap == null){
			urlParamsMap = new HashMap<Object, Object>();
		}
		if (headerMap == null) {
			headerMap = new HashMap<String, String>();
		}
		headerMap.putAll(this.serviceTeamHeaders);
		try{
			LOGGER.log(Level.SEVERE,"Zoho Notebook --- api call started at --- {0}", System.currentTimeMillis());
			DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, headerMap);
			requestObj.setRequestBody(urlParamsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			// The multipart body is set after the form body whenever either part map is given. The
			// file overload reaches this point with empty URL params.
			if(fileStreamMap != null || stringPartMap != null){
				requestObj.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
			}
			DoHttpResponse httpResp = requestObj.execute();
			
			// On a 401 for a flow connection, auth headers are fetched again with the last two
			// flags swapped and the request is sent once more. A second 401 is not retried.
			if(httpResp.getStatusCode() == 401 && connectionLinkName != null && connectionInterface.isFlowConnection(connectionLinkName))
			{
				requestObj.setUrl(urlString);
				Map<String,Object> responseMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false, true);
				Map<String, String> authMap = (Map<String, String>)responseMap.get("headerMap");
				requestObj.setHeaders(authMap);
				httpResp = requestObj.execute();
				
			}
			
			LOGGER.log(Level.SEVERE," Zoho Notebook ---- api call ended at--------::{0}---------Time taken:::{1} milliseconds", new Object[]{System.currentTimeMillis(),(System.currentTimeMillis() - startmilliseconds)});
			return FunctionsUtil.tomap((String)httpResp.getBody());
		}catch(Exception e){
			LOGGER.log(Level.SEVERE, "ZohoNotebook_Exception_Of_Api_Call",e);
			throw new IntegrationException();
		}
	}
	
	/**
	 * These two shorter overloads pass a null link name, so the internal connection is used.
	 */
	public Map<Object,Object> createNotecard(String input, String notecardType, Map<Object,Object> optionParam)throws Exception{
		return createNotecard(input, notecardType, optionParam,null);
	}
	
	public Map<Object,Object> createNotecard(File resource, String notecardType, Map<Object,Object> optionParam) throws Exception{
		return createNotecard(resource, notecardType, optionParam,null);
	}

	/**
	 * optionParam is copied so the caller's map is untouched, and it must be non-null because
	 * HashMap.putAll dereferences it. The text goes in under "input", and the serialized map is
	 * sent as form field "JSONString".
	 */
	public Map<Object,Object> createNotecard(String input, String notecardType, Map<Object,Object> optionParam, String connectionLinkName)throws Exception{
		String urlStr = getServiceAPIUrl(notecardType);
		Map<String, String>headers = getAuthenticationHeaders(urlStr, connectionLinkName);
			
		HashMap<Object,Object> urlParams = new HashMap<Object,Object>();
		HashMap<Object,Object> newOptionParam = new HashMap<Object,Object>();
		newOptionParam.putAll(optionParam);
		newOptionParam.put("input", input);
		urlParams.put("JSONString", new TSHashMap(newOptionParam).toString());
		return getAPIResponse(urlStr, headers, null, null, urlParams, connectionLinkName);
	}
	
	/**
	 * The file travels as multipart part "attachment". The copied options, with no input key, are
	 * serialized under "content" in the string part "JSONString".
	 */
	public Map<Object,Object> createNotecard(File resource, String notecardType, Map<Object,Object> optionParam, String connectionLinkName) throws Exception{
		String urlStr = getServiceAPIUrl(notecardType);
		Map<String, String>header = getAuthenticationHeaders(urlStr, connectionLinkName);
			
		Map<String, Map<String, Object>> stringPart = new HashMap<String, Map<String, Object>>();
		Map<String, File> fileStream = new HashMap<String, File>();
		fileStream.put("attachment", resource);
		Map<String, Object> JsonStr = new HashMap<String, Object>();	
		HashMap<Object,Object> newOptionParam = new HashMap<Object,Object>();
		newOptionParam.putAll(optionParam);
		JsonStr.put("content", new TSHashMap(newOptionParam).toString());
		stringPart.put("JSONString", JsonStr);
		return getAPIResponse(urlStr, header,stringPart,fileStream, null, connectionLinkName);
	}
}
