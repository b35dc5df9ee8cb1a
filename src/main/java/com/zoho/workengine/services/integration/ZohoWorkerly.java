/*
 * Sends record operations (create, list, search, update, fetch by id, document upload and file
 * attach) to a remote service's internal JSON endpoints as POST requests. Each public method runs
 * through a chain of overloads that fill in defaults. It then builds the endpoint URL from the
 * integration base URL plus the mapped module and action, and gathers form parameters; record data
 * is first turned into XML by getXMLData. getResponse attaches authorization from
 * getAuthenticationMap plus the service-team headers, sends the request, drops "uri" from the
 * reply's "response" object and converts the JSON to a map. Only the four-argument constructor
 * sets clientInterface, serviceTeamHeaders and url, which the request and authentication paths
 * read.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.IntegrationUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ZohoWorkerly extends AbstractInternalService
{
	/**
	 * Filled from the service-team integration details in the four-argument constructor.
	 */
	private String url = null;

	private ConnectionInterface connectionMeta = null;

	private ClientInterface clientInterface;
	/**
	 * Caller-supplied details; the code reads "CURRENT_PRODUCTNUMBER" (parsed as an Integer) and
	 * "adminscope" from it.
	 */
	private Map<String, String> detailsMap = null;

	/**
	 * Defaults used by the overload chains: not an approval, rows 1 through 20, all columns,
	 * ascending order. NEWFORMAT and VERSION go into the request parameters.
	 */
	private static final String ISAPPROVAL = "false";
	private static final int NEWFORMAT = 1;
	private static final int VERSION = 2;	
	private static final Long FROMINDEX = 1L;
	private static final Long TOINDEX = 20L;
	private static final String SELECTCOLUMNS = "All";
	private static final String SORT = "asc";
	/**
	 * Service id used for the class-wide config lookup below and again in getAuthenticationMap.
	 */
	private static int serviceID = 45;

	/**
	 * Looked up once when the class loads; its name keys the service-team header and URL lookups.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService(serviceID);
	/**
	 * Merged into every request's headers after the authorization entry, so a header here with the
	 * same key replaces it.
	 */
	private Map<String, String> serviceTeamHeaders;

	private static Logger logger = Logger.getLogger(ZohoWorkerly.class.getName());

	/**
	 * Leaves clientInterface, serviceTeamHeaders and url unset; only the connection meta and
	 * details map are stored.
	 */
	public ZohoWorkerly(Map<String, String> detailsMap)
	{
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.detailsMap = detailsMap;
	}

	/**
	 * Reads the service-team integration details from clientInterface twice, once for the headers
	 * and once for the URL.
	 */
	public ZohoWorkerly(ClientInterface clientInterface, Map<String, String> detailsMap,DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface)
	{
		this.clientInterface = clientInterface;
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.detailsMap = detailsMap;
		this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(serviceDetails.getName(),  clientInterface.getServiceTeamIntegrationDetails());
	}
	
	/**
	 * Example: if module "x" maps to "M" and the action is "getRecords", the result is the
	 * integration base URL followed by "/workerly/internal/json/M/getRecords". An unmapped module
	 * gives null, and String.replace then throws NullPointerException.
	 */
	private String getServiceUrl(String moduleName, String action){
		moduleName = getModuleName(moduleName);
		String urlString = connectionMeta.getIntegrationUrl("integrationWorkerlyUrl") + "/workerly/internal/json/{moduleName}/{action}";
		urlString = urlString.replace("{moduleName}",moduleName);
		urlString = urlString.replace("{action}",action);
		return urlString;
	}

	/**
	 * The input is lower-cased before lookup, so callers may pass any letter case as long as the
	 * mapping keys are lower case.
	 */
	private String getModuleName(String moduleName){
		return IntegrationUtil.workerlyModules.get(moduleName.toLowerCase());
	}

	/**
	 * Builds the Authorization header map in one of two ways. With a link name, it looks up the
	 * named connection, which must belong to service link "zlabs_integration". It uses the
	 * logged-in user's id when user access is on and the admin's id otherwise, and takes
	 * "access_token" from that connection's details. With no link name, it takes the configured
	 * default connection and asks connectionMeta for an org access token. The map is returned
	 * empty when no connection or service config is found on the default path.
	 */
	private Map<String, String> getAuthenticationMap(String connectionLinkName) throws Exception
	{
		Map<String, String> authenticationMap = new HashMap<String, String>();
		if(connectionLinkName != null){
			try {
				Connections connection = null;
				// Cache first: a connection already added through addConnection is reused;
				// otherwise it is fetched with the product number from detailsMap and cached.
				if(getConnection(connectionLinkName) != null){
					connection = getConnection(connectionLinkName);
				}
				else{
					connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope()+"",Integer.valueOf(detailsMap.get("CURRENT_PRODUCTNUMBER")), clientInterface.getLoginZUID()+"");
					addConnection(connection);
				}
				JSONObject connectionDetailsObj = null;
				if(connection!=null){
					Boolean userAccess = connection.getUserAccess();
					if(connection.getService().getServiceLinkName().equals("zlabs_integration")) {
						String userId = connection.getAdminZuId()+"";
						if(userAccess!=null && userAccess){
							userId = clientInterface.getLoginZUID()+"";
						}
						if(connection.getConnected()){
							connectionDetailsObj = connection.getConnectionDetailJSON(userId);
						}
						else if(!userAccess){
							ErrorConstants.fileError(1000, "", "Admin Connection not authenticated. Please contact Admin of this Command", -1);
						}
						// The token is prefixed with the OAuth scheme word the remote side
						// expects.
						authenticationMap.put("Authorization", "Zoho-oauthtoken " + connectionDetailsObj.getString("access_token"));
					}
					else{
						// Any other service link is rejected through ErrorConstants.fileError and
						// logged.
						ErrorConstants.fileError(1000, "", "This connection is not supported for Workerly Integration Task, Give proper connection.", -1);
						logger.log(Level.SEVERE, " ZohoWorkerly_Unsupported_Connection");
					}
				}
				else {
					ErrorConstants.fileError(1000, "", "connection does not exists", -1);
				}
			}
			catch(Exception ex){
				logger.log(Level.SEVERE, " ZohoWorkerly_Unknown_Exception_While_Connecting", ex);
				ErrorConstants.fileError(1000, "", ex.toString(), -1);
			}
		}
		else{
			// A fresh config lookup that shadows the static serviceDetails inside this branch.
			com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService(serviceID);
			if(serviceDetails != null)
			{
				Connections connection = null;
				connectionLinkName = (String)serviceDetails.getValueFromMap("connectionname");
				// Underscores become double hyphens, e.g. "a_b" becomes "a--b", before the cache
				// and connection lookups.
				connectionLinkName = connectionLinkName.replace("_","--");
				if(getConnection(connectionLinkName) != null){
					connection = getConnection(connectionLinkName);
				}
				else{
					// The default path uses a fixed product number of 100 and the admin's id
					// rather than the logged-in user's.
					connection = Connections.getConnection(connectionLinkName, clientInterface.getAdminScope()+"",  100, clientInterface.getAdminZUID()+"");
					addConnection(connection);
				}
				if(connection != null){
					authenticationMap.put("Authorization", "Zoho-oauthtoken " + connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminScope()+"", connection, clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP()));
				}
			}
		}
		return authenticationMap;
	}

	/**
	 * Defaults: a duplicateCheck of 0 sends no duplicateCheck parameter, wfTrigger is false, and
	 * the default connection is used.
	 */
	public Map<Object, Object> create(String module, Map dataMap) throws Exception
	{
		return create(module, dataMap, Long.valueOf(0));
	}

	public Map<Object, Object> create(String module, Map dataMap, Long duplicateCheck) throws Exception
	{
		return create(module, dataMap, duplicateCheck, false);
	}
	public Map<Object, Object> create(String module, Map dataMap, Long duplicateCheck,  Boolean wfTrigger) throws Exception{
		return create(module, dataMap, duplicateCheck, wfTrigger, null);
	}
	/**
	 * getServiceUrl maps the raw module name itself, so module is mapped separately afterwards to
	 * name the XML root element.
	 */
	public Map<Object, Object> create(String module, Map dataMap, Long duplicateCheck,  Boolean wfTrigger, String connectionLinkName) throws Exception{
		String urlString = getServiceUrl(module, "addRecords");
		module = getModuleName(module);
		String xmlData = getXMLData(module, dataMap);
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("xmlData", xmlData);
		params.put("isApproval", ISAPPROVAL);
		// String.valueOf sends a null wfTrigger as the text "null".
		params.put("wfTrigger", String.valueOf(wfTrigger));		
		// A value of zero means no duplicate check, so the parameter is left out entirely.
		if(duplicateCheck != 0L){
			params.put("duplicateCheck", duplicateCheck.toString());			
		}
		return getResponse(urlString, params, connectionLinkName);
	}

	public Object getRecords(String module) throws Exception
	{
		return getRecords(module, FROMINDEX);
	}
	public Map<Object, Object> getRecords(String module, Long fromIndex) throws Exception
	{
		return getRecords(module, fromIndex, TOINDEX);
	}
	public Map<Object, Object> getRecords(String module, Long fromIndex, Long toIndex) throws Exception
	{
		return getRecords(module, fromIndex, toIndex, SELECTCOLUMNS);
	}
	public Map<Object, Object> getRecords(String module, Long fromIndex, Long toIndex, String selectColumns) throws Exception
	{
		return getRecords(module, fromIndex, toIndex, selectColumns, null);
	}
	public Map<Object, Object> getRecords(String module, Long fromIndex, Long toIndex, String selectColumns, String sortColumnString) throws Exception
	{
		return getRecords(module, fromIndex, toIndex, selectColumns, sortColumnString, SORT);
	}
	public Map<Object, Object> getRecords(String module, Long fromIndex, Long toIndex, String selectColumns, String sortColumnString, String sortOrderString) throws Exception
	{
		return getRecords(module, fromIndex, toIndex, selectColumns, sortColumnString, sortOrderString, null);
	}
	/**
	 * Lists a page of records from fromIndex to toIndex with optional column selection and
	 * sorting.
	 */
	public Map<Object, Object> getRecords(String module, Long fromIndex, Long toIndex, String selectColumns, String sortColumnString, String sortOrderString, String connectionLinkName) throws Exception{

		String urlString = getServiceUrl(module, "getRecords");
		module = getModuleName(module);
		Map<Object, Object> params = new HashMap<Object, Object>();
		// Unless "All" (any case) or empty, the mapped module name is prepended to the column
		// list, e.g. module "M" with "(A,B)" gives "M(A,B)".
		String selectColumnsValue = (!selectColumns.equalsIgnoreCase(SELECTCOLUMNS)) && (!"".equals(selectColumns)) ? module + selectColumns : selectColumns;
		params.put("selectColumns", selectColumnsValue);
		params.put("sortColumnString", sortColumnString);
		params.put("sortOrderString", sortOrderString);
		params.put("fromIndex", fromIndex.toString());
		params.put("toIndex", toIndex.toString());
		return getResponse(urlString, params, connectionLinkName);

	}
	public Map<Object, Object> searchRecords(String module, String searchCondition) throws Exception
	{
		return searchRecords(module, searchCondition, FROMINDEX);
	}
	public Map<Object, Object> searchRecords(String module, String searchCondition, Long fromIndex) throws Exception
	{
		return searchRecords(module, searchCondition, fromIndex, TOINDEX);
	}
	public Map<Object, Object> searchRecords(String module, String searchCondition, Long fromIndex, Long toIndex) throws Exception
	{
		return searchRecords(module, searchCondition, fromIndex, toIndex, SELECTCOLUMNS);
	}
	public Map<Object, Object> searchRecords(String module, String searchCondition, Long fromIndex, Long toIndex, String selectColumns) throws Exception
	{
		return searchRecords(module, searchCondition, fromIndex, toIndex, selectColumns, null);
	}
	/**
	 * Unlike getRecords, selectColumns is sent as given, and module is used only to build the URL.
	 */
	public Map<Object, Object> searchRecords(String module, String searchCondition, Long fromIndex, Long toIndex, String selectColumns, String connectionLinkName) throws Exception{

		String urlString = getServiceUrl(module, "getSearchRecords");
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("selectColumns", selectColumns);
		// The condition is wrapped in parentheses, e.g. "A=1" is sent as "(A=1)".
		params.put("searchCondition", "(" + searchCondition + ")");
		params.put("fromIndex", fromIndex.toString());
		params.put("toIndex", toIndex.toString());
		return getResponse(urlString, params, connectionLinkName);

	}
	public Map<Object, Object> update(String module, Long id, Map dataMap) throws Exception
	{
		return update(module, id, dataMap, false);
	}
	public Map<Object, Object> update(String module, Long id, Map dataMap, Boolean wfTrigger) throws Exception
	{
		return update(module, id, dataMap, wfTrigger, null);
	}
	/**
	 * Serializes dataMap as XML under the mapped module name and posts it with the record id and
	 * trigger flag.
	 */
	public Map<Object, Object> update(String module, Long id, Map dataMap, Boolean wfTrigger, String connectionLinkName) throws Exception
	{
		String urlString = getServiceUrl(module, "updateRecords");
		module = getModuleName(module);
		String xmlData = getXMLData(module, dataMap);
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("xmlData", xmlData);
		params.put("id", id.toString());
		params.put("wfTrigger", String.valueOf(wfTrigger));
		return getResponse(urlString, params, connectionLinkName);

	}
	public Map<Object, Object> getRecordById(String module, Long id) throws Exception
	{
		return getRecordById(module, id, null);
	}
	/**
	 * Sends only the id; the module only selects the endpoint.
	 */
	public Map<Object, Object> getRecordById(String module, Long id, String connectionLinkName) throws Exception{
		String urlString = getServiceUrl(module, "getRecordById");
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("id", id.toString());
		return getResponse(urlString, params, connectionLinkName);		
	}
	public Map<Object, Object> uploadDocument(String fileName, String country) throws Exception
	{
		return uploadDocument(fileName, country, null);
	}
	public Map<Object, Object> uploadDocument(String fileName, String country, String source) throws Exception
	{
		return uploadDocument(fileName, country, source,null);
	}
	/**
	 * Reads a stored file by path, prefixed with "/", under the admin scope from detailsMap, and
	 * sends its bytes Base64-encoded as documentData. Returns null when no name is given or no
	 * file details come back.
	 */
	public Map<Object, Object> uploadDocument(String fileName, String country, String source, String connectionLinkName) throws Exception
	{
		// Document uploads always go to the "Temps" module mapping.
		String urlString = getServiceUrl("Temps", "uploadDocument");
		Map fileDet = null;
		if (fileName != null && fileName != "")
		{
			String adminscope = (String)this.detailsMap.get("adminscope");
			fileName = "/" + fileName;
			fileDet = this.connectionMeta.getFileContent(fileName, adminscope);
			if (fileDet != null)
			{
				byte[] bytes = (byte[])fileDet.get("filecontent");
				Map<Object, Object> params = new HashMap<Object, Object>();
				params.put("fileName", fileName);
				params.put("Country", country);
				params.put("source", source);
				params.put("documentData", new String(Base64.encodeBase64(bytes)));
				return getResponse(urlString, params, connectionLinkName);				
			}
		}
		return null;
	}
	public Map<Object, Object> uploadDocument(File file, String country) throws Exception
	{
		return uploadDocument(file, country, null);
	}
	public Map<Object, Object> uploadDocument(File file, String country, String source) throws Exception
	{
		return uploadDocument(file, country, source, null);
	}
	/**
	 * Same request as the path-based overload, but the name and bytes come straight from the given
	 * File.
	 */
	public Map<Object, Object> uploadDocument(File file, String country, String source, String connectionLinkName) throws Exception{

		String urlString = getServiceUrl("Temps", "uploadDocument");
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("fileName", file.getName());
		params.put("Country", country);
		params.put("source", source);
		params.put("documentData", new String(Base64.encodeBase64(file.getContentByteArray())));
		return getResponse(urlString, params, connectionLinkName);		                               
	}
	public Map<Object, Object> uploadFile(String module, String id, String fileName, String type) throws Exception
	{
		return uploadFile(module, id, fileName, type, null);
	}
	/**
	 * Loads the stored file by path, wraps its bytes in a File named from the stored details, and
	 * hands it to the multipart overload. Returns null when no name is given or no file is found.
	 */
	public Map<Object, Object> uploadFile(String module, String id, String fileName, String type, String connectionLinkName) throws Exception
	{
		if (fileName != null && fileName != "")
		{
			String adminscope = (String)detailsMap.get("adminscope");
			fileName = ("/" + fileName);
			Map fileDet = this.connectionMeta.getFileContent(fileName, adminscope);
			if (fileDet != null)
			{
				byte[] bytes = (byte[]) fileDet.get("filecontent");
				InputStream ipStream = new ByteArrayInputStream(bytes);
				File file = new File((String)fileDet.get("filename"), ipStream);
				file.setName((String)fileDet.get("filename"));
				return uploadFile(module, id, file, type, connectionLinkName);
			}
		}
		return null;
	}
	public Map<Object, Object> uploadFile(String module, String id, File file, String type) throws Exception
	{
		return uploadFile(module, id, file, type, null);
	}

	/**
	 * Sends a multipart request: the file under part "content", plus "id" and "type" as string
	 * parts, each value wrapped in a map under "content". The version goes in the query string
	 * ("?version=2") because no form params are passed here.
	 */
	public Map<Object, Object> uploadFile(String module, String id, File file, String type, String connectionLinkName) throws Exception
	{
		String urlString = getServiceUrl(module, "uploadFile") + "?version="+VERSION;

		Map<String, File> fileStreamMap = new HashMap<>();
		fileStreamMap.put("content", file);
		Map<String, Map<String, Object>> stringPart = new HashMap<>();
		Map<String, Object> idMap = new HashMap<>();
		idMap.put("content", id);
		Map<String, Object> typeMap = new HashMap<>();
		// The type is URL-encoded as UTF-8 before sending, e.g. "a b" becomes "a+b".
		typeMap.put("content", URLEncoder.encode(type,"UTF-8"));
		stringPart.put("id", idMap);
		stringPart.put("type",typeMap);
		return getResponse(urlString, null, fileStreamMap, stringPart, connectionLinkName);
	}
	private Map<Object, Object> getResponse(String urlString, Map<Object, Object> params, String connectionLinkName) throws Exception{
		return getResponse(urlString, params, null, null, connectionLinkName);
	}

	
	/**
	 * Shared request path for every call. Parameters are completed first, then the authorization
	 * headers with the service-team headers merged over them, then the body and timeout. Any
	 * exception is logged and rethrown to the caller.
	 */
	private Map<Object, Object> getResponse(String urlString, Map<Object, Object> params, Map<String, File> fileStreamMap, Map<String, Map<String, Object>> stringPartMap, String connectionLinkName) throws Exception{	
		try{	
			// Matching on the URL text keeps the null params of the uploadFile path from being
			// written to.
			if(!urlString.contains("uploadFile")) {
				// newFormat=1 and version=2 are sent with every call except uploadFile.
				params.put("newFormat", NEWFORMAT);
				params.put("version", VERSION);
			}
			Map<String, String> authenticationMap = getAuthenticationMap(connectionLinkName);
			// Putting these after the authorization entry means a service-team header with the
			// same key overrides it.
			authenticationMap.putAll(serviceTeamHeaders);		
			DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST);			
			if(!authenticationMap.isEmpty()){
				requestObj.setHeaders(authenticationMap);
			}
			requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			// When file or string parts are present, a multipart body is set after the form body.
			if(fileStreamMap != null || stringPartMap != null){
				requestObj.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
			}
			// 30 seconds by default; document uploads, which carry a Base64 payload, get 60
			// seconds.
			requestObj.setSocketTimeout(30000);
			if(urlString.contains("uploadDocument")){
				requestObj.setSocketTimeout(60000);
			}
			String responseString = (String)requestObj.execute().getBody();
			JSONObject responseJSON = new JSONObject(responseString);
			// The reply must contain a "response" object, or getJSONObject throws and the error is
			// logged and rethrown. Its "uri" entry is removed before conversion.
			responseJSON.getJSONObject("response").remove("uri");
			return FunctionsUtil.tomap(responseJSON.toString());
		}
		catch(Exception e){
			logger.log(Level.SEVERE, " ZohoWorkerly_Exception_Of_Api_Call", e);
			throw e;
		}
	}

	/**
	 * Builds a TFL element holding one row per map, numbered from 1; e.g. two maps give rows
	 * no="1" and no="2", and each map entry becomes an FL child of its row.
	 */
	public static Element createTFLElement(String key, List<Map<String, Object>> flRows,Document doc){
		Element tflElement=doc.createElement("TFL");
		tflElement.setAttribute("val",key);
		for(int i=0;i<=flRows.size()-1;i++){
			Map<String , Object> eachMap=flRows.get(i);
			Element tflrowEle=doc.createElement("row");
			tflrowEle.setAttribute("no",i+1+"");
			for(Map.Entry<String,Object> entry : eachMap.entrySet()){
				tflrowEle.appendChild(createFLElement(entry.getKey(),entry.getValue(),doc));
			}
			tflElement.appendChild(tflrowEle);
		}
		return tflElement;
	}
	/**
	 * Wraps the value's toString in CDATA so markup characters pass through unescaped; a null
	 * value yields an empty FL.
	 */
	public static Element createFLElement(String key,Object value,Document doc){
		Element flElement=doc.createElement("FL");
		flElement.setAttribute("val",key);
		if(value != null){
			CDATASection cdata=doc.createCDATASection(value.toString());
			flElement.appendChild(cdata);
		}
		return flElement;
	}

	/**
	 * Builds one-row XML for a record: the root is named after the module and holds a single row
	 * no="1". A Map value becomes a TFL with one row, a List a TFL with a row per map, and
	 * anything else an FL. Example: module "M" with {"Name":"A"} gives <M><row no="1"><FL
	 * val="Name"><![CDATA[A]]></FL></row></M>.
	 */
	public static String getXMLData(String moduleName,Map<String,Object> dataMap){
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement(moduleName);
			doc.appendChild(rootElement);
			Element rowElement=doc.createElement("row");
			rowElement.setAttribute("no","1");
			rootElement.appendChild(rowElement);
			for(Map.Entry<String,Object> entry : dataMap.entrySet())
			{
				if(entry.getValue() instanceof Map)
				{
					// Arrays.asList on the single map gives a one-element list, so a lone map is
					// handled as one row.
					List listOfMap=Arrays.asList(entry.getValue());
					rowElement.appendChild(createTFLElement(entry.getKey(),listOfMap,doc));
				}
				else if(entry.getValue() instanceof List){
					rowElement.appendChild(createTFLElement(entry.getKey(),(List)entry.getValue(),doc));  
				}
				else{
					rowElement.appendChild(createFLElement(entry.getKey(),entry.getValue(),doc));
				}
			}   


			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			String output = writer.getBuffer().toString();
			//Remove the header <?xml version="1.0" encoding="UTF-8" standalone="no"?>
			output = output.replaceAll("\\<\\?xml(.+?)\\?\\>", "").trim();
			return output;
		}catch(Exception e){
			logger.log(Level.SEVERE, "Error while constructing the XML Data - getXMLData");
			return null;
		}
	}
}
