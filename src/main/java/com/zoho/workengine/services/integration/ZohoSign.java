/*
 * Wraps the signing service's internal REST API. Each public operation builds an endpoint under
 * one base URL and passes the URL, HTTP method and body to executeMethod. executeMethod adds
 * authorization and service-team headers, sends the request and parses the reply into a map.
 * Shorter overloads forward null for missing trailing arguments, and a null connection link name
 * selects the built-in organization connection instead of a user connection. The base URL,
 * service-team headers and connection handles are set once in the constructor and shared by every
 * call; downloadDoc sends its own request because it returns a file.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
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

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

public class ZohoSign extends AbstractInternalService {
	private ConnectionInterface connectionMeta;
	private Map<String,String> detailsMap;
	private String url = null;
	/**
	 * Looked up once per class load by the key ZohoSign; its name keys the service-team settings
	 * and the token lookup in getOAuthHeader.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoSign");
	private ClientInterface clientInterface;
	/**
	 * Extra headers from the service-team integration details, merged into every request that goes
	 * through executeMethod.
	 */
	private  Map<String, String> serviceTeamHeaders; 
	private static final Logger LOGGER = Logger.getLogger(ZohoSign.class.getName());
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	/**
	 * Reads the service-team headers and base URL from the client's integration details up front,
	 * so clientInterface must be non-null; url may stay null here and is then filled lazily by
	 * getServiceAPIUrl.
	 */
	public ZohoSign(ClientInterface clientInterface, Map<String,String> detailsMap, DatatypeFactory datatypeFactory,com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connection){
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		url = getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
		this.connectionInterface=connection;

	}
	
	/**
	 * Prefers the service-team URL from the constructor; only when that is null does it build one
	 * from the integrationZohoSignUrl setting plus /api/v1/internal and cache it, so endpoints
	 * such as base + /requests/42/submit share the same prefix.
	 */
	private String getServiceAPIUrl() {
		if(url == null) {
			url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationZohoSignUrl")+"/api/v1/internal";
		}
		return url;
	}
	
	public Map<String, Object> createDocument(File content) throws Exception
	{
		return createDocument(content,null);
	}
	
	public Map<String, Object> createDocument(File content,Map optionalMap) throws Exception
	{	 
		return createDocument(content,optionalMap,null);
	}
	
	/**
	 * Sends one file as a multipart POST to /requests; each optional entry becomes a text part
	 * whose content is the value's toString, so an entry subject -> Offer becomes the part subject
	 * = Offer, and a null value throws NullPointerException.
	 */
	public Map<String, Object> createDocument(File content, Map optionalMap,String connectionLinkName) throws Exception //No I18N
	{	 
		
		HashMap<String,File> filePart = new HashMap<>();
		filePart.put("file",content);
		Map<String,Map<String,Object>> stringPartMap = new HashMap<>();
		if(optionalMap != null)
		{
			Iterator<Object> keyItr = optionalMap.keySet().iterator();
			while(keyItr.hasNext())
			{
				Object fieldName = keyItr.next();
				Map<String,Object> stringPartDetails = new HashMap<>();
				stringPartDetails.put("content",optionalMap.get(fieldName).toString());
				stringPartMap.put((String)fieldName,stringPartDetails);
			}
		}
		
		String apiurl = getServiceAPIUrl()+"/requests";
		Object multiPart = BuiltInUtil.buildMultiPartMap(stringPartMap, filePart);
		return executeMethod(apiurl,DoHttpRequest.HttpMethod.POST,null,multiPart,connectionLinkName);
	}
	
	public Map<String, Object> createDocument(List<File> fileList) throws Exception
	{
		return createDocument(fileList,null);
	}
	
	public Map<String, Object> createDocument(List<File> fileList,Map optionalMap) throws Exception
	{
		return createDocument(fileList,optionalMap,null);
	}
	
	/**
	 * Builds the multipart body as an ordered list of key-value parts instead of a map, so several
	 * files can share the part name file; with three files the body carries three file parts
	 * followed by one text part per optional entry.
	 */
	public Map<String, Object> createDocument(List<File> fileList,Map optionalMap,String connectionLinkName) throws Exception
	{
		List<KeyValue> multiPart = new ArrayList<>();
		for(int i=0;i<fileList.size();i++)
		{
			KeyValue kv = new KeyValue("file",fileList.get(i));
			multiPart.add(kv);
		}
		
		if(optionalMap != null)
		{
			Iterator<Object> keyItr = optionalMap.keySet().iterator();
			while(keyItr.hasNext())
			{
				Object fieldName = keyItr.next();
				String contentType = ContentType.TEXT_PLAIN.getMimeType();
				// Option values go out as text/plain parts with no charset, built from toString,
				// so a null value throws NullPointerException.
				KeyValue kv = new KeyValue((String)fieldName,new StringBody(optionalMap.get(fieldName).toString(),ContentType.create(contentType,(String)null)));
				multiPart.add(kv);
			}
			
		}
		
		String apiurl = getServiceAPIUrl()+"/requests";
		return executeMethod(apiurl,DoHttpRequest.HttpMethod.POST, null,multiPart,connectionLinkName);
		
	}
	
	public Map<String, Object> getFieldIds() throws Exception
	{
		return getFieldIds(null);
	}
	
	public Map<String, Object> getFieldIds(String connectionLinkName) throws Exception  //No I18N
	{
		String url = getServiceAPIUrl()+"/fieldtypes";
		return executeMethod(url,DoHttpRequest.HttpMethod.GET,new HashMap<String,String>(),null,connectionLinkName);
	}
	
	public Map<String, Object> submitRequest(Long requestID,Map fieldMap) throws Exception
	{
		return submitRequest(requestID,fieldMap,null);
	}
	
	public Map<String, Object> submitRequest(Long requestID,Map fieldMap,String connectionLinkName) throws Exception
	{
		String url = getServiceAPIUrl()+"/requests/"+requestID+"/submit";
		return executeMethod(url,DoHttpRequest.HttpMethod.POST,fieldMap,null,connectionLinkName);
	}
	
	public Object downloadDoc(Long requestID) throws Exception
	{
		return downloadDoc(requestID,null);
	}
	
	/**
	 * Bypasses executeMethod because the reply is a file rather than JSON; only authorization
	 * headers are sent, not the service-team headers.
	 */
	public Object downloadDoc(Long requestID,String connectionLinkName) throws Exception
	{
		String url = getServiceAPIUrl()+"/requests/"+requestID+"/pdf";
		Map<String,String> headerMap = new HashMap<>();
		headerMap.putAll(getOAuthHeader(url,connectionLinkName));

		DoHttpRequest requestObj=new DoHttpRequest(url, DoHttpRequest.HttpMethod.GET, headerMap);
		DoHttpResponse response = requestObj.execute();
		if (response.getStatusCode() ==401 &&  connectionLinkName !=null && connectionInterface.isFlowConnection(connectionLinkName) ) {//If it is flow connection and invalid token comes we have to get new access token and retry it.
			requestObj.setUrl(url);
			// The last two flags are the reverse of getOAuthHeader's call, and setHeaders is given
			// only the refreshed authorization map for the retry.
			Map<String, Object> authMap = connectionInterface.getAuthenticationMap(url,null, connectionLinkName,null,false,true);
			Map<String, String> map = (Map<String, String>) authMap.get("headerMap");
			requestObj.setHeaders(map);
			response = requestObj.execute();
		}
		// Any formatted response that is not a file, such as an error body, yields the fixed
		// string Invalid RequestID instead of throwing.
		Object resp = response.getFormattedResponse();
		if(resp instanceof File)
		{
			return (File)(resp);
		}
		return "Invalid RequestID";
	}
	
	public Map<String, Object> getTemplatesList() throws Exception
	{
		return getTemplatesList(null);
	}
	
	public Map<String, Object> getTemplatesList(Map optionalMap) throws Exception
	{
		return getTemplatesList(optionalMap,null);
	}
	
	public Map<String, Object> getTemplatesList(Map optionalMap,String connectionLinkName) throws Exception //No I18N
	{
		String url = getServiceAPIUrl()+"/templates";
		return executeMethod(url,DoHttpRequest.HttpMethod.GET,optionalMap,null,connectionLinkName);
	}
	
	public Map<String, Object> getTemplateById(Long templateId) throws Exception
	{
		return getTemplateById(templateId,null);
	}
	
	public Map<String, Object> getTemplateById(Long templateID,String connectionLinkName) throws Exception //No I18N
	{
		String url = getServiceAPIUrl()+"/templates/"+templateID;
		return executeMethod(url,DoHttpRequest.HttpMethod.GET,new HashMap<String, Object>(),null,connectionLinkName);
	}
	
	public Map<String, Object> createDocumentUsingTemplate(Long templateID, Map fieldMap) throws Exception
	{
		return createDocumentUsingTemplate(templateID ,fieldMap,null);
	}
	
	public Map<String, Object> createDocumentUsingTemplate(Long templateID, Map fieldMap,String connectionLinkName) throws Exception
	{
		String url = getServiceAPIUrl()+"/templates/"+templateID+"/createdocument";
		return executeMethod(url,DoHttpRequest.HttpMethod.POST,fieldMap,null,connectionLinkName);
	}
	
	public Map<String, Object> getDocumentById(Long requestId) throws Exception
	{
		return getDocumentById(requestId,null);
	}
	
	public Map<String, Object> getDocumentById(Long requestId,String connectionLinkName) throws Exception //No I18N
	{
		String url = getServiceAPIUrl()+"/requests/"+requestId;
		return executeMethod(url,DoHttpRequest.HttpMethod.GET,new HashMap<String,String>(),null,connectionLinkName);
	}
	
	public Map<String, Object> updateDocument(Long requestID,Map fieldMap) throws Exception
	{
		return updateDocument(requestID,fieldMap,null);
	}
	
	/**
	 * Works on a copy of fieldMap, so removing file leaves the caller's map unchanged; a file
	 * value may be one file or a list of files, each added as its own file part, and a value of
	 * any other type is dropped; every other entry becomes a text/plain part in a multipart PUT to
	 * /requests/<id>.
	 */
	public Map<String, Object> updateDocument(Long requestID, Map fieldMap,String connectionLinkName) throws Exception //No I18N
	{	
		List<KeyValue> multiPart = new ArrayList<>();
		Map<Object,Object> tempFieldMap = new HashMap<Object, Object>();
		tempFieldMap.putAll(fieldMap);
		if(tempFieldMap!=null)
		{
			if(tempFieldMap.containsKey("file"))
			{
				if(tempFieldMap.get("file") instanceof com.zoho.deluge.file.File)
				{
					KeyValue kv = new KeyValue("file",(File)(tempFieldMap.get("file")));
					multiPart.add(kv);
				}
				else if(tempFieldMap.get("file") instanceof List)
				{
					List<File> fileList = (List<File>)(tempFieldMap.get("file"));
					for(int i=0;i<fileList.size();i++)
					{
						KeyValue kv = new KeyValue("file",fileList.get(i));
						multiPart.add(kv);
					}
				}
				// Removing file before the loop keeps it from also being sent as a text part
				// holding its toString.
				tempFieldMap.remove("file");
			}
			
			Iterator<Object> keyItr = tempFieldMap.keySet().iterator();
			while(keyItr.hasNext())
			{
				Object fieldName = keyItr.next();
				String contentType = ContentType.TEXT_PLAIN.getMimeType();
				KeyValue kv = new KeyValue((String)fieldName,new StringBody(tempFieldMap.get(fieldName).toString(),ContentType.create(contentType,(String)null)));
				multiPart.add(kv);
			}
			
		}
		Map stringPartMap = new HashMap();
		String apiurl = getServiceAPIUrl()+"/requests/"+requestID;
		return executeMethod(apiurl,DoHttpRequest.HttpMethod.PUT, null, multiPart,connectionLinkName);
	}
	
	/**
	 * Body selection has three cases: a non-null multiPart is sent as multipart form data;
	 * otherwise dataMap is the form-encoded body for entity-enclosing methods such as POST and
	 * PUT, and the query parameters for GET. For example getTemplatesList puts its options in the
	 * URL while submitRequest posts them.
	 */
	public Map<String,Object> executeMethod(String url,DoHttpRequest.HttpMethod method ,Map dataMap ,Object multiPart ,String connectionLinkName) throws Exception {
		try {
			// getOAuthHeader returns a new map, so adding the service-team headers here touches
			// nothing shared; a service-team header with the same name overrides the authorization
			// header.
			Map<String, String> headers = getOAuthHeader(url, connectionLinkName);
			headers.putAll(serviceTeamHeaders);

			DoHttpRequest request = new DoHttpRequest(url, method,headers);
			if(multiPart != null)
			{
				request.setRequestBody(multiPart, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());;
			}else {
				if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
					request.setRequestBody(dataMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
				}else {
					request.setQueryParameters(dataMap);

				}
			}


			DoHttpResponse response = request.execute();
			if (response.getStatusCode() ==401 &&  connectionLinkName !=null && connectionInterface.isFlowConnection(connectionLinkName) ) {//If it is flow connection and invalid token comes we have to get new access token and retry it.
				request.setUrl(url);
				Map<String, Object> authMap = connectionInterface.getAuthenticationMap(url,null, connectionLinkName,null,false,true);
				Map<String, String> map = (Map<String, String>) authMap.get("headerMap");
				request.setHeaders(map);
				response = request.execute();
			}
			// The body is cast to String and parsed into a map whatever the status code of the
			// final attempt.
			String responseString = (String) response.getBody();
			return FunctionsUtil.tomap(responseString);
		} catch (IntegrationException ex) {
			LOGGER.log(Level.SEVERE,"ZohoSign ----- exception of apicall---------");
			throw ex;
		}catch(Exception ex) {
			LOGGER.log(Level.SEVERE,"ZohoSign ----- exception of api call-------");
			throw ex;
		}
	}
	

	
	
	/**
	 * Has two modes: with a link name, the URL must pass the connection's domain check or
	 * IntegrationException 101 is thrown, and any other failure while fetching its auth headers is
	 * logged and turned into IntegrationException 102; without one, it uses the internal--zohosign
	 * organization connection and sets connection_adminzuid and a Zoho-oauthtoken Authorization
	 * header.
	 */
	public Map<String, String> getOAuthHeader(String urlString,String connectionLinkName) throws Exception {
		Map<String, String> headers = new HashMap<>();
		Connections connection = null;
		if (connectionLinkName != null) {
			try {
				if (connectionInterface.isValidDomainUrl(urlString, connectionLinkName) != true) { //Verifing connected user request trying connection call in allowed domains
					throw new IntegrationException(101, connectionLinkName);
				}
				Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString,null, connectionLinkName,null,true,false);
				Map<String, String> map = (Map<String, String>) authMap.get("headerMap");
				headers.putAll(map);

			} catch (IntegrationException ex) {
				throw ex;
			} catch (Exception ex) {
				LOGGER.log(Level.SEVERE, " ZohoSign_Exception_While_Connecting", ex);
				throw new IntegrationException(102, connectionLinkName);
			}

		} else {
			// A connection already registered under internal--zohosign is reused; otherwise one is
			// fetched for the admin scope and admin ZUID and registered with addConnection.
			if (getConnection("internal--zohosign") != null) {
				connection = getConnection("internal--zohosign");
			} else {
				connection = Connections.getConnection("internal--zohosign", clientInterface.getAdminScope()+"",
						100, clientInterface.getAdminZUID()+"");
				addConnection(connection);
			}
			// If no connection is found the returned map is empty and the request goes out without
			// authorization.
			if (connection != null) {
				headers.put("connection_adminzuid", Long.toString(connection.getAdminZuId()));
				headers.put("Authorization", "Zoho-oauthtoken " + connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(),
						clientInterface.getAdminScope()+"", connection, clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP()));
			}
		}

		return headers;
     }
}
