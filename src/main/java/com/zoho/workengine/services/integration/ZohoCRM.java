/*
 * Wraps the CRM service's HTTP APIs for scripted functions in two families. The older internal
 * endpoints under /crm/internal send XML or form data and return XML or JSON. The v2 endpoints
 * under /crm/v2 send and return JSON. Most request-sending methods build a path and parameters and
 * then pass through getResponse and getAPIResponse, which prefix a cached base URL, add service
 * and team headers, choose an authorization source and execute a DoHttpRequest. Replies are
 * flattened into maps and lists by the XML walkers, jsonToResponse or iterateAndParseResponse, and
 * some create and update calls record the fields they sent in integrationActionDetails.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.workengine.error.ErrorUtil;
import com.adventnet.workengine.error.EvalError;
import com.adventnet.workengine.error.errorcode.ErrorCode;
import com.adventnet.workengine.error.exception.WorkEngineSystemException;
import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.connection.IntegrationUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZohoCRM extends AbstractInternalService {

	private static Logger out = Logger.getLogger(ZohoCRM.class.getName());
	/**
	 * Static, so each constructor call replaces the value that every instance sees.
	 * setAuthorization reads its name when it asks for the org OAuth token.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = null;
	/**
	 * Default fromIndex and toIndex for the internal list calls, so a call with no range fetches
	 * records 1 to 20.
	 */
	private Long defaultMin = 1L;
	private Long defaultMax = 20L;
	/**
	 * Default page and per_page for the v2 list, search and related-record calls, so a call with
	 * no paging gets the first page of 200.
	 */
	private Long defaultPage = 1L;
	private Long defaultPerPage = 200L;
	private String newFormat = "1";
	/**
	 * Set only by the four-argument constructor. getAPIResponse, getDomainUrl, _attachFile and
	 * invokeConnector read it without a null check, so those paths need an instance built that
	 * way.
	 */
	private ClientInterface clientInterface;
	/**
	 * Caller-supplied context; the code reads adminUserName, adminscope, CURRENT_PRODUCTNAME and
	 * functionName from it.
	 */
	private Map<String,String> detailsMap;
	/**
	 * Nested as action (CREATE or UPDATE), then lowercased module name, then record id, mapping to
	 * the field map that was sent. fillEachRecordDetails fills it, and the four-argument
	 * constructor replaces it with the map the client interface returns.
	 */
	private Map<String, HashMap<String, HashMap<String, Map>>> integrationActionDetails = new HashMap<String, HashMap<String, HashMap<String, Map>>>();
	/**
	 * Source of org OAuth tokens, the integration base URLs, and the stored file content read by
	 * the v2 attachFile.
	 */
	private ConnectionInterface connectionMeta;
	private static Map<String, String> categoryVsWftriggerForCRM = new HashMap<String, String>();
	// category vs wfTrigger flag for CRM
	static {
		// Only the Workflow category maps to false; every other listed category maps to true.
		categoryVsWftriggerForCRM.put("Workflow", "false");
		categoryVsWftriggerForCRM.put("Button", "true");
		categoryVsWftriggerForCRM.put("Schedule", "true");
		categoryVsWftriggerForCRM.put("RelatedList", "true");
		categoryVsWftriggerForCRM.put("API", "true");
		categoryVsWftriggerForCRM.put("Dynamic Category", "true");
	}

	/**
	 * Sets up only the details map, connection meta and service config. clientInterface, the team
	 * header maps and connectionInterface stay null, so methods that send requests need an
	 * instance made by the other constructor.
	 */
	public ZohoCRM(Map<String, String> detailsMap) {
		super();
		this.detailsMap = detailsMap;
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.serviceDetails = ServicesConfig.getService(SERVICE_NAME);
	}

	/**
	 * Pulls the action-details map, the team headers and the team base URLs from the client
	 * interface. crmUrl and platformUrl set here are used as they are by getDomainUrl and
	 * getPlatformUrl unless they are null, in which case those methods resolve them lazily.
	 */
	public ZohoCRM(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory,
			com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) throws JSONException {

		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		this.integrationActionDetails = clientInterface.getIntegrationActionDetails();
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.serviceDetails = ServicesConfig.getService(SERVICE_NAME);
		// Both header maps are merged into requests by getAPIResponse: the platform map for
		// platform tasks and the CRM map otherwise. putAll there fails on a null map.
		this.crmServiceTeamHeaders  = getServiceTeamParams(this.serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.platformServiceTeamHeaders  = getServiceTeamParams("ZohoCRMPlatform", this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.crmUrl = getServiceTeamUrl(this.serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
		this.platformUrl = getServiceTeamUrl("ZohoCRMPlatform", clientInterface.getServiceTeamIntegrationDetails());
		this.connectionInterface = connectionInterface;
		// getting extra details for specific service id
		if (clientInterface.getIntegrationExtraDetails().containsKey("DRE_SERVICE_DETAILS")
				&& clientInterface.getIntegrationExtraDetails().get("DRE_SERVICE_DETAILS") != null) {
			// The service-details JSON is kept as a string with SERVICE_ID removed, e.g.
			// {"SERVICE_ID":7,"scope":"a"} becomes {"scope":"a"}. setAuthorization sends it as the
			// serviceDetails parameter, and getJsonData embeds it in v2 bodies.
			JSONObject serviceDetailsJSON = new JSONObject(
					clientInterface.getIntegrationExtraDetails().get("DRE_SERVICE_DETAILS"));
			if (serviceDetailsJSON.has("SERVICE_ID")) {
				serviceDetailsJSON.remove("SERVICE_ID");
			}
			serviceSpecificDetails = serviceDetailsJSON.toString();

		}

	}

	/**
	 * Null unless DRE_SERVICE_DETAILS was present; while it is null, getJsonData adds no
	 * serviceDetails key.
	 */
	private String serviceSpecificDetails;
	/**
	 * Base URLs cached after their first resolution. The CRM and platform values are kept apart so
	 * platform tasks can use their own domain.
	 */
	private String crmUrl = null;
	private String platformUrl = null;
	/**
	 * Used only when a connection link name is given, to check that the URL belongs to the
	 * connection's domain and to fetch its auth headers.
	 */
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
	private Map<String, String> crmServiceTeamHeaders;
	private Map<String, String> platformServiceTeamHeaders;
	/**
	 * Key in invokeConnector's variable map whose value is a map from file name to File; those
	 * files are sent as multipart parts.
	 */
	private String crmAPIFILES = "CRMAPIFILES";
	private static final String SERVICE_NAME = "ZohoCRM";

	private String getAPIKey() {
		return this.clientInterface.getAPIKey();
	}

	/**
	 * Defaults duplicateCheck to 0, which sends no duplicateCheck parameter at all.
	 */
	public Object __create(String moduleName, Map dataMap) throws Exception {
		return __create(moduleName, dataMap, 0L);
	}

	public Object __create(String moduleName, Map dataMap, Long duplicateCheck) throws Exception {
		return __create(moduleName, dataMap, duplicateCheck, null, null);
	}

	public Object __create(String moduleName, Map dataMap, Long duplicateCheck, String connectionLinkName)
			throws Exception {
		return __create(moduleName, dataMap, duplicateCheck, connectionLinkName, null);
	}

	/**
	 * Returns the raw XML reply, or a parsed map with an Attachment entry when a file was
	 * attached. Unlike _create, it takes wfTrigger from the factory and passes isCreateOrUpdate
	 * false, so getAPIResponse strips serviceDetails from the form. It also records nothing in
	 * integrationActionDetails.
	 */
	public Object __create(String moduleName, Map dataMap, Long duplicateCheck, String connectionLinkName,
			Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = this.getServiceUrlSubstring(moduleName, "xml", "insertRecords");
			Map<String, String> crmParams = new HashMap<String, String>();
			crmParams.put("newFormat", newFormat);
			crmParams.put("wfTrigger", ClientServiceFactory.getInstance().triggerCRMWF().toString());
			// 0 means no duplicate check; any other value is passed through, e.g. 2 sends
			// duplicateCheck=2.
			if (duplicateCheck != 0L) {
				crmParams.put("duplicateCheck", duplicateCheck.toString());
			}
			// The flag stays in dataMap, and getXmlData skips this key so it is not also written
			// as a record field.
			if (dataMap.containsKey("sendForApproval")) {
				crmParams.put("isApproval", String.valueOf(dataMap.get("sendForApproval")));
			}
			String xmlData = this.getXmlData(moduleName, dataMap);
			crmParams.put("xmlData", xmlData);
			responseString = this.getResponse(urlString, DoHttpRequest.HttpMethod.POST, crmParams, null, null, null, false, connectionLinkName);
			// With duplicateCheck 1 no attachment is tried. The reply is parsed here only to get
			// the new record Id, and the attachment is skipped only when the parsed reply has both
			// a message and a code.
			if (dataMap.containsKey("Attachment") && duplicateCheck != 1L) {
				String fileName = (String) dataMap.get("Attachment");
				Map<String, String> respMap = this.updaterecord((String) responseString);
				if (!respMap.containsKey("message") || !respMap.containsKey("code")) {
					String recordId = respMap.get("Id");
					// If the reply had no Id, Long.parseLong(null) throws NumberFormatException.
					// Because responseString is already set, the catch block below drops it and
					// the raw reply is returned.
					String resp = (String) this._attachFile(moduleName, Long.parseLong(recordId), fileName);
					// Only the text of the first message element in the upload reply is kept under
					// Attachment.
					resp = this.getXMLnodeValue(resp, "message", "");
					respMap.put("Attachment", resp);
					responseString = respMap;
				}
			}
		} catch (Exception ex) {
			// Failure rule used by most calls here: workflow exceptions are rethrown, as is any
			// exception raised before a reply arrived. Other exceptions raised after a reply are
			// dropped, and the reply obtained so far is returned.
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object _create(String moduleName, Map dataMap) throws Exception {
		return _create(moduleName, dataMap, 0L);
	}

	/**
	 * Reads the workflow-trigger flag from the client service factory when the caller gives none.
	 */
	public Object _create(String moduleName, Map dataMap, Long duplicateCheck) throws Exception {
		Boolean iswfTRigger = ClientServiceFactory.getInstance().triggerCRMWF();
		return _create(moduleName, dataMap, duplicateCheck, iswfTRigger);
	}

	public Object _create(String moduleName, Map dataMap, Long duplicateCheck, Boolean iswfTRigger) throws Exception {
		return _create(moduleName, dataMap, duplicateCheck, iswfTRigger, null, null);
	}

	public Object _create(String moduleName, Map dataMap, Long duplicateCheck, Boolean iswfTRigger,
			String connectionLinkName) throws Exception {
		return _create(moduleName, dataMap, duplicateCheck, iswfTRigger, connectionLinkName, null);
	}

	/**
	 * Returns the reply parsed by updaterecord, a flat map of code, message and FL values, and
	 * records dataMap under CREATE for the returned Id. isCreateOrUpdate true keeps the
	 * serviceDetails parameter that setAuthorization adds on the org-token path.
	 */
	public Object _create(String moduleName, Map dataMap, Long duplicateCheck, Boolean iswfTRigger,
			String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			Map<String, String> crmParams = new HashMap<String, String>();
			String urlString = this.getServiceUrlSubstring(moduleName, "xml", "insertRecords");
			crmParams.put("newFormat", (String) this.newFormat);
			crmParams.put("wfTrigger", String.valueOf(iswfTRigger));
			if (duplicateCheck != 0L) {
				crmParams.put("duplicateCheck", duplicateCheck.toString());
			}
			if (dataMap.containsKey("sendForApproval")) {
				crmParams.put("isApproval", String.valueOf(dataMap.get("sendForApproval")));
			}
			String xmlData = this.getXmlData(moduleName, dataMap);
			crmParams.put("xmlData", xmlData);
			responseString = this.getResponse(urlString, DoHttpRequest.HttpMethod.POST, crmParams, null, null, null, true, connectionLinkName);
			// updaterecord catches its own failures, so an unparsable reply becomes an empty map
			// rather than an exception.
			responseString = this.updaterecord((String) responseString);
			this.fillEachRecordDetails("CREATE", moduleName, dataMap, responseString);
			// Same attachment rule as __create, applied to the map already parsed above.
			if (dataMap.containsKey("Attachment") && duplicateCheck != 1L) {
				String fileName = (String) dataMap.get("Attachment");
				Map<String, String> respMap = (Map<String, String>) responseString;
				if (!respMap.containsKey("message") || !respMap.containsKey("code")) {
					String recordId = respMap.get("Id");
					String resp = (String) this._attachFile(moduleName, Long.parseLong(recordId), fileName);
					resp = this.getXMLnodeValue(resp, "message", "");
					respMap.put("Attachment", resp);
					responseString = respMap;
				}
			}
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object _attachFile(String moduleName, Long id, String fileName) throws WorkFlowExecException {
		return _attachFile(moduleName, id, fileName, null, null);
	}

	public Object _attachFile(String moduleName, Long id, String fileName, String connectionLinkName)
			throws WorkFlowExecException {
		return _attachFile(moduleName, id, fileName, connectionLinkName, null);
	}

	/**
	 * Uploads a stored file to an existing record through the internal uploadFile action and
	 * returns the upload reply flattened by getNodevalue.
	 */
	public Object _attachFile(String moduleName, Long id, String fileName, String connectionLinkName,
			Boolean userAccess) throws WorkFlowExecException {
		Map<Object, Object> responseMap = new HashMap<>();
		Object response = "";
		try {
			Map<String, String> crmURLParams = new HashMap<String, String>();
			// Query parameters go into the URL string itself, with their order set by HashMap
			// iteration, e.g. ...uploadFile?id=42&newFormat=1 or the reverse.
			String urlString = this.getServiceUrlSubstring(moduleName, "xml", "uploadFile") + "?";
			crmURLParams.put("newFormat", newFormat);
			crmURLParams.put("id", id.toString());
			Iterator iter = crmURLParams.keySet().iterator();
			int cnt = 0;
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (cnt != 0) {
					urlString += "&";
				}
				urlString += key + "=" + crmURLParams.get(key);
				cnt++;
			}
			Hashtable fileDet = null;
			// When this block loads no file, fileDet stays null and the check below throws a
			// WorkFlowExecException.
			if (fileName != null && fileName != "") {
				String adminUserName = this.detailsMap.get("adminUserName");
				// The name is made absolute before the lookup, e.g. report.pdf becomes
				// /report.pdf, and the admin user name from detailsMap selects whose file is read.
				fileName = "/" + fileName;
				fileDet = clientInterface.getFileContent(fileName, adminUserName);
				if (fileDet != null) {
					byte[] bytes = (byte[]) fileDet.get("filecontent");
					InputStream ipStream = new ByteArrayInputStream(bytes);
					File file = new File((String) fileDet.get("filename"), ipStream);
					// getResponse puts this file under the multipart field content, because this
					// path is not a /crm/v2/ path.
					response = getResponse(urlString, DoHttpRequest.HttpMethod.POST, null, file, null, null, false, connectionLinkName);
				}
			}
			// A Hashtable with no entries counts as missing too.
			if (fileDet == null || fileDet.size() == 0) {
				throw new WorkFlowExecException(new Throwable("File is empty/ not present"));
			}
			responseMap = this.getNodevalue(response.toString());
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				throw (WorkFlowExecException) ex;
			}
		}
		return responseMap;
	}

	/**
	 * With no range given, the internal list calls fetch records 1 to 20.
	 */
	public Object _getRecords(String moduleName) throws Exception {
		return _getRecords(moduleName, defaultMin);
	}

	public Object _getRecords(String moduleName, Long fromIndex) throws Exception {
		return _getRecords(moduleName, fromIndex, defaultMax);
	}

	public Object _getRecords(String moduleName, Long fromIndex, Long toIndex) throws Exception {
		return _getRecords(moduleName, fromIndex, toIndex, null, null);
	}

	public Object _getRecords(String moduleName, Long fromIndex, Long toIndex, String connectionLinkName)
			throws Exception {
		return _getRecords(moduleName, fromIndex, toIndex, connectionLinkName, null);
	}

	/**
	 * Fetches a range of records as a list of maps. A name that is a known crmModules key,
	 * compared in lowercase, uses getRecords. Any other name is treated as a custom view name,
	 * sent as cvName to getCVRecords on the first module whose key appears inside it.
	 */
	public Object _getRecords(String moduleName, Long fromIndex, Long toIndex, String connectionLinkName,
			Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			Map<String, String> crmParams = new HashMap<String, String>();
			String urlSubString = "/crm/internal/{returnType}/{moduleName}/{action}";
			if (!IntegrationUtil.crmModules.containsKey(moduleName.toLowerCase())) {
				Set keys = IntegrationUtil.crmModules.keySet();
				Iterator iter = keys.iterator();
				String modName = null;
				// Picks the first crmModules key, in map iteration order, that is a substring of
				// the lowercased view name. For example, a view named Open Leads matches a key
				// leads if such a key exists.
				while (iter.hasNext()) {
					String tmpModuleName = moduleName.toLowerCase();
					String crmModName = iter.next().toString();
					if (tmpModuleName.contains(crmModName.toLowerCase())) {
						modName = IntegrationUtil.crmModules.get(crmModName);
						break;
					}
				}
				urlSubString = urlSubString.replace("{returnType}", "json");
				urlSubString = urlSubString.replace("{moduleName}", modName);
				urlSubString = urlSubString.replace("{action}", "getCVRecords");
				crmParams.put("cvName", moduleName);
				crmParams.put("fromIndex", fromIndex.toString());
				crmParams.put("toIndex", toIndex.toString());
				// The mapped module name is passed on so that jsonToResponse looks for that
				// module's node in the reply. getAPIResponse also allows this call 50 seconds,
				// because its URL contains getCVRecords.
				responseString = this.getRecords(urlSubString, crmParams, modName, connectionLinkName);
			} else {
				urlSubString = urlSubString.replace("{returnType}", "json");
				urlSubString = urlSubString.replace("{moduleName}", IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
				urlSubString = urlSubString.replace("{action}", "getRecords");
				crmParams.put("fromIndex", fromIndex.toString());
				crmParams.put("toIndex", toIndex.toString());
				// Here the module name as given is used to match the reply node, compared ignoring
				// case.
				responseString = this.getRecords(urlSubString, crmParams, moduleName, connectionLinkName);
			}
		} catch (Exception ex) {
			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
		}
		return responseString;
	}

	public Object _getRecordById(String moduleName, Long id) throws Exception {
		return _getRecordById(moduleName, id, null, null);
	}

	public Object _getRecordById(String moduleName, Long id, String connectionLinkName) throws Exception {
		return _getRecordById(moduleName, id, connectionLinkName, null);
	}

	/**
	 * Returns the first record map. An error reply comes back from jsonToResponse as a one-element
	 * list holding the error map, so that map is returned. An empty list, as from a nodata reply,
	 * is logged and returned as it is.
	 */
	public Object _getRecordById(String moduleName, Long id, String connectionLinkName, Boolean userAccess)
			throws Exception {
		Object responseString = null;
		List resultantList = new ArrayList();
		try {
			Map<String, String> crmParams = new HashMap<String, String>();
			String urlString = this.getServiceUrlSubstring(moduleName, "json", "getRecordById");
			crmParams.put("id", id.toString());
			crmParams.put("newFormat", (String) this.newFormat);
			responseString = this.getCRMSearchRecords(urlString, crmParams, moduleName, connectionLinkName);
			resultantList = (List) responseString;
			if (resultantList.size() > 0) {
				return (Object) ((HashMap) resultantList.get(0));
			}
			out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object _searchRecords(String moduleName, String condition) throws Exception {
		return _searchRecords(moduleName, condition, defaultMin);
	}

	public Object _searchRecords(String moduleName, String condition, Long fromIndex) throws Exception {
		return _searchRecords(moduleName, condition, fromIndex, defaultMax);
	}

	public Object _searchRecords(String moduleName, String condition, Long fromIndex, Long toIndex) throws Exception {
		return _searchRecords(moduleName, condition, fromIndex, toIndex, null, null);
	}

	public Object _searchRecords(String moduleName, String condition, Long fromIndex, Long toIndex,
			String connectionLinkName) throws Exception {
		return _searchRecords(moduleName, condition, fromIndex, toIndex, connectionLinkName, null);
	}

	/**
	 * Runs getSearchRecords with the condition passed as given in searchCondition and with all
	 * columns selected, and returns jsonToResponse's list.
	 */
	public Object _searchRecords(String moduleName, String condition, Long fromIndex, Long toIndex,
			String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			Map<String, String> crmParams = new HashMap<String, String>();
			String urlString = this.getServiceUrlSubstring(moduleName, "json", "getSearchRecords");
			crmParams.put("selectColumns", "All");
			crmParams.put("searchCondition", condition);
			crmParams.put("fromIndex", fromIndex.toString());
			crmParams.put("toIndex", toIndex.toString());
			responseString = this.getCRMSearchRecords(urlString, crmParams, moduleName, connectionLinkName);
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	/**
	 * The three-argument form sends no fromIndex or toIndex at all, since each is added only when
	 * not null.
	 */
	public Object _searchRecordsByPDC(String moduleName, String columnName, String columnValue) throws Exception {
		return _searchRecordsByPDC(moduleName, columnName, columnValue, null, null);
	}

	public Object _searchRecordsByPDC(String moduleName, String columnName, String columnValue, Long fromIndex,
			Long toIndex) throws Exception {
		return _searchRecordsByPDC(moduleName, columnName, columnValue, fromIndex, toIndex, null, null);
	}

	public Object _searchRecordsByPDC(String moduleName, String columnName, String columnValue, Long fromIndex,
			Long toIndex, String connectionLinkName) throws Exception {
		return _searchRecordsByPDC(moduleName, columnName, columnValue, fromIndex, toIndex, connectionLinkName, null);
	}

	/**
	 * Sends searchColumn and searchValue to getSearchRecordsByPDC with all columns and returns the
	 * reply as a list through jsonToResponse.
	 */
	public Object _searchRecordsByPDC(String moduleName, String columnName, String columnValue, Long fromIndex,
			Long toIndex, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			Map<String, String> crmParams = new HashMap<String, String>();
			String urlString = this.getServiceUrlSubstring(moduleName, "json", "getSearchRecordsByPDC");
			crmParams.put("selectColumns", "All");
			crmParams.put("searchColumn", columnName);
			crmParams.put("searchValue", columnValue);
			if (fromIndex != null) {
				crmParams.put("fromIndex", fromIndex.toString());
			}
			if (toIndex != null) {
				crmParams.put("toIndex", toIndex.toString());
			}
			responseString = this.getCRMSearchRecords(urlString, crmParams, moduleName, connectionLinkName);
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object _getRelatedRecords(String moduleName, String parentmodule, String id) throws Exception {
		return _getRelatedRecords(moduleName, parentmodule, id, defaultMin);
	}

	public Object _getRelatedRecords(String moduleName, String parentmodule, String id, Long fromIndex)
			throws Exception {
		return _getRelatedRecords(moduleName, parentmodule, id, fromIndex, defaultMax);
	}

	public Object _getRelatedRecords(String moduleName, String parentModule, String id, Long fromIndex, Long toIndex)
			throws Exception {
		return _getRelatedRecords(moduleName, parentModule, id, fromIndex, toIndex, null, null);
	}

	public Object _getRelatedRecords(String moduleName, String parentModule, String id, Long fromIndex, Long toIndex,
			String connectionLinkName) throws Exception {
		return _getRelatedRecords(moduleName, parentModule, id, fromIndex, toIndex, connectionLinkName, null);
	}

	/**
	 * Lists records of moduleName that are linked to a parent record. The URL uses moduleName,
	 * while the parentModule and id parameters name the parent.
	 */
	public Object _getRelatedRecords(String moduleName, String parentModule, String id, Long fromIndex, Long toIndex,
			String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			Map<String, String> crmParams = new HashMap<String, String>();
			String urlString = this.getServiceUrlSubstring(moduleName, "json", "getRelatedRecords");
			crmParams.put("parentModule", parentModule);
			crmParams.put("id", id);
			crmParams.put("fromIndex", fromIndex.toString());
			crmParams.put("toIndex", toIndex.toString());
			responseString = this.getRecords(urlString, crmParams, moduleName, connectionLinkName);
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object _getFields(String moduleName) throws Exception {
		return _getFields(moduleName, null, null);
	}

	/**
	 * Unlike the other internal calls, the module name goes into the path unmapped, and the raw
	 * JSON string is returned without parsing.
	 */
	public Object _getFields(String moduleName, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/internal/json/" + moduleName + "/getFields";
			Map<String, String> crmParams = new HashMap<String, String>();
			crmParams.put("newFormat", newFormat);
			crmParams.put("wfTrigger", ClientServiceFactory.getInstance().triggerCRMWF().toString());
			responseString = this.getResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, null, false, connectionLinkName);
		} catch (Exception ex) {
			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object getRecordsByFieldNames(String moduleName, String selectCols) throws Exception {
		return this.getRecordsByFieldNames(moduleName, selectCols, null, null);
	}

	/**
	 * Always fetches records 1 to 200. selectCols is appended straight to the module name, so it
	 * must carry its own delimiters; e.g. module Leads with (Email) gives Leads(Email). The raw
	 * reply string is returned.
	 */
	public Object getRecordsByFieldNames(String moduleName, String selectCols, String connectionLinkName,
			Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			String urlString = "/crm/internal/json/" + moduleName + "/getRecords";
			params.put("newFormat", newFormat);
			params.put("version", "2");
			params.put("fromIndex", "1");
			params.put("toIndex", "200");
			params.put("selectColumns", moduleName + selectCols);
			responseString = this.getResponse(urlString, DoHttpRequest.HttpMethod.GET, params, null, null, null, false, connectionLinkName);
		} catch (Exception ex) {
			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object getRecordById(String moduleName, String idList, String selectCols) throws Exception {
		return this.getRecordById(moduleName, idList, selectCols, null, null);
	}

	public Object getRecordById(String moduleName, String idList, String selectCols, String connectionLinkName)
			throws Exception {
		return getRecordById(moduleName, idList, selectCols, connectionLinkName, null);
	}

	/**
	 * Fetches records by an id list with version 2 and the same module-prefixed selectColumns as
	 * getRecordsByFieldNames, and returns the raw reply string.
	 */
	public Object getRecordById(String moduleName, String idList, String selectCols, String connectionLinkName,
			Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			Map<String, String> crmParams = new HashMap<String, String>();
			String urlString = this.getServiceUrlSubstring(moduleName, "json", "getRecordById");
			crmParams.put("idlist", idList);
			crmParams.put("version", "2");
			crmParams.put("newFormat", this.newFormat);
			crmParams.put("selectColumns", moduleName + selectCols);
			responseString = this.getResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, null, false, connectionLinkName);
		} catch (Exception ex) {
			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object _updateRecord(String moduleName, String id, Map<Object, Object> dataMap) throws Exception {
		return _updateRecord(moduleName, id, dataMap, ClientServiceFactory.getInstance().triggerCRMWF());
	}

	public Object _updateRecord(String moduleName, String id, Map<Object, Object> dataMap, Boolean iswfTRigger)
			throws Exception {
		return _updateRecord(moduleName, id, dataMap, iswfTRigger, null, null);
	}

	public Object _updateRecord(String moduleName, String id, Map<Object, Object> dataMap, Boolean iswfTRigger,
			String connectionLinkName) throws Exception {
		return _updateRecord(moduleName, id, dataMap, iswfTRigger, connectionLinkName, null);
	}

	/**
	 * Sends the XML built from dataMap to updateRecords for one id. It then parses the XML reply
	 * with updaterecord and records dataMap under UPDATE for the returned Id. The shorter
	 * overloads default wfTrigger to the factory flag.
	 */
	public Object _updateRecord(String moduleName, String id, Map<Object, Object> dataMap, Boolean iswfTRigger,
			String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			Map<String, String> crmParams = new HashMap<String, String>();
			String urlString = this.getServiceUrlSubstring(moduleName, "xml", "updateRecords");
			crmParams.put("newFormat", newFormat);
			crmParams.put("wfTrigger", String.valueOf(iswfTRigger));
			String xmlData = this.getXmlData(moduleName, dataMap);
			crmParams.put("xmlData", xmlData);
			crmParams.put("id", id);
			responseString = this.getResponse(urlString, DoHttpRequest.HttpMethod.POST, crmParams, null, null, null, true, connectionLinkName);
			responseString = this.updaterecord((String) responseString);
			this.fillEachRecordDetails("UPDATE", moduleName, dataMap, responseString);
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object mailMerge(String module, Map dataMap) throws Exception {
		return mailMerge(module, dataMap, null);
	}

	public Object mailMerge(String module, Map dataMap, String connectionLinkName) throws Exception {
		return mailMerge(module, dataMap, connectionLinkName, null);
	}

	/**
	 * Posts to the v2 send_mail action with type=mailmerge in the query string. The body is
	 * dataMap wrapped as {"data":[...]} without serviceDetails, and returnAsMap true makes the
	 * first data entry the result.
	 */
	public Object mailMerge(String module, Map dataMap, String connectionLinkName, Boolean userAccess)
			throws Exception {
		String urlString = "/crm/v2/" + module + "/actions/send_mail";
		urlString += "?type=mailmerge";
		Map<String, String> crmParams = new HashMap<String, String>();
		String reqBody = getJsonData(dataMap, "data", null, false);
		return this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, crmParams, null, reqBody, true, null, false, connectionLinkName);
	}

	public Object getTemplates(String moduleName) throws Exception {
		return getTemplates(moduleName, null);
	}

	public Object getTemplates(String moduleName, String connectionLinkName) throws Exception {
		return getTemplates(moduleName, connectionLinkName, null);
	}

	/**
	 * Lists mail merge templates for one module. With returnAsMap false, a data array in the reply
	 * comes back whole as a list.
	 */
	public Object getTemplates(String moduleName, String connectionLinkName, Boolean userAccess) throws Exception {
		String urlString = "/crm/v2/settings/templates";
		Map<String, String> crmParams = new HashMap<String, String>();
		crmParams.put("type", "mailmerge");
		crmParams.put("module", moduleName);
		return this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, false, null, false, connectionLinkName);
	}

	public Object getMergedFile(String module, Long recordId, Long templateId) throws Exception {
		return this.getMergedFile(module, recordId, templateId, null);
	}

	public Object getMergedFile(String module, Long recordId, Long templateId, String connectionLinkName)
			throws Exception {
		return this.getMergedFile(module, recordId, templateId, connectionLinkName, null);
	}

	/**
	 * Builds its own request instead of using getAPIResponse. The URL already carries the CRM
	 * domain, only the CRM team headers are added, no socket timeout is set, and the formatted
	 * response rather than the body is returned. Any exception is logged and yields null.
	 */
	public Object getMergedFile(String module, Long recordId, Long templateId, String connectionLinkName,
			Boolean userAccess) throws Exception {
		String urlString = this.getDomainUrl(false) + "/crm/v2/" + module + "/" + recordId.toString()
				+ "/actions/print_preview";
		out.log(Level.INFO, "---------ZOHOCRM-----getMergedFile------MURLSTRING--------{0}", urlString);
		Map<String, String> crmParams = new HashMap<String, String>();
		crmParams.put("type", "mailmerge");
		crmParams.put("template_id", templateId.toString());
		try {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("X-ZOHO-SERVICE", "dre/custom_function");
			JSONObject functionAndServiceNameJSON = new JSONObject();
			functionAndServiceNameJSON.put("service", this.detailsMap.get("CURRENT_PRODUCTNAME"));
			functionAndServiceNameJSON.put("function_name", detailsMap.get("functionName"));
			headers.put("X-ZOHO-SERVICE-DETAILS", functionAndServiceNameJSON.toString());
			if (connectionLinkName != null) {
				headers.put("X-DRE-CONNECTIONNAME", connectionLinkName);
			}
			out.log(Level.INFO, "::: Inserting additional header values while executing CRM api :::{} ",
					new Object[] { headers.toString() });

			// APIKey based connection
			if (this.clientInterface.getIntegrationExtraDetails().containsKey("key-authtoken")
					&& this.clientInterface.getIntegrationExtraDetails().get("key-authtoken") != null) {
				headers.put("Authorization", this.clientInterface.getIntegrationExtraDetails().get("key-authtoken"));
			}
			// As in getAPIResponse, an API key from the extra details takes priority; otherwise
			// setAuthorization fills the header. The serviceDetails parameter that
			// setAuthorization may add is removed so it is not sent as a query parameter.
			if (!headers.containsKey("Authorization")) {
				this.setAuthorization(urlString, crmParams, connectionLinkName, headers);
				crmParams.remove("serviceDetails");
			}
			// Merged after authorization, so a team header with the same name replaces the value
			// set above.
			headers.putAll(crmServiceTeamHeaders);
			DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.GET, headers);
			requestObj.setQueryParameters(crmParams);
			return requestObj.execute().getFormattedResponse();
		} catch (Exception e) {
			out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : getFileResponse : : : {0}", new Object[] { e.getMessage() });
			return null;
		}
	}

	public Object raiseSignal(Map signalMap) throws Exception {
		return raiseSignal(signalMap, null);
	}

	/**
	 * Wraps a single signal in a one-element list so both forms share one request path.
	 */
	public Object raiseSignal(Map signalMap, String connectionLinkName) throws Exception {
		List<Object> signalslist = new ArrayList<>();
		signalslist.add(signalMap);
		return raiseSignal(signalslist, connectionLinkName);
	}

	public Object raiseSignal(List signalList) throws Exception {
		return raiseSignal(signalList, null);
	}

	/**
	 * Posts {"signals":[...]} directly through getAPIResponse and turns the JSON reply into a map
	 * with FunctionsUtil.tomap. isCreateOrUpdate is false, so serviceDetails is dropped from the
	 * parameters.
	 */
	public Object raiseSignal(List signalList, String connectionLinkName) throws Exception {
		String urlString = "/crm/v2/signals/notifications";
		Map<String, Object> signalMap = new HashMap<String, Object>();
		signalMap.put("signals", signalList);
		// signalMap is converted to JSON and sent as the request body.
		return FunctionsUtil
				.tomap((String) this.getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, Conversion.convertMapToJSON(signalMap).toString(), null, false, false, connectionLinkName));
	}

	/**
	 * Fills headerMap with the authorization for one request. With a connection link, the URL must
	 * belong to that connection's domain, and its auth headers are merged in. Without one, an org
	 * OAuth token is fetched through the internal connection, and serviceDetails is added to
	 * crmParams.
	 */
	private void setAuthorization(String urlString, Map crmParams, String connectionLinkName,
			Map<String, String> headerMap) throws Exception {
		if (connectionLinkName != null) {
			try {
				if (connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
					Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null,
							connectionLinkName, null, false, false);
					headerMap.putAll((Map<String, String>) authMap.get("headerMap"));
				} else {
					// A domain mismatch is reported as IntegrationException 101 naming the
					// connection, and the catch just below rethrows it unchanged.
					throw new IntegrationException(101, connectionLinkName);
				}
			} catch (IntegrationException e) {
				throw e;
			} catch (Exception ex) {
				LOGGER.log(Level.SEVERE, "ZohoCRM_Unknown_Exception_While_Connecting", ex);
				ErrorConstants.fileError(1000, "", ex.getMessage(), -1);
			}
		} else {
			Connections connection = null;
			// The cached internal connection is tried first. Only on a miss is it loaded with the
			// admin scope and admin ZUID and then cached through addConnection.
			if (this.getConnection("internal--zohocrm") != null) {
				connection = getConnection("internal--zohocrm");
			} else {
				connection = Connections.getConnection("internal--zohocrm", this.clientInterface.getAdminScope() + "", 100,
						this.clientInterface.getAdminZUID() + "");
				addConnection(connection);
			}
			// If no connection is found, no Authorization header is set here and the request goes
			// out without one.
			if (connection != null) {
				out.log(Level.INFO, "Get CRM getOrgOauthAccessToken ......");
				String accessToken = this.connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(),
						this.clientInterface.getAdminScope() + "", connection, clientInterface.getRemoteUserIP(),
						clientInterface.getRemoteServiceIP());
				headerMap.put("Authorization", "Zoho-oauthtoken " + accessToken);
				// getAPIResponse removes this parameter again unless the call is a create or
				// update.
				crmParams.put("serviceDetails", serviceSpecificDetails);
			}
		}
	}

	/**
	 * Shorthand that always targets the CRM domain rather than the platform domain.
	 */
	private Object getResponse(String urlString, DoHttpRequest.HttpMethod method, Map params, File file, String reqBody,
			String extensionFeature, boolean isCreateOrUpdate, String connectionLinkName) throws Exception {
		return getResponse(urlString, method, params, file, reqBody, extensionFeature, isCreateOrUpdate, false,
				connectionLinkName);
	}

	/**
	 * Wraps a single file as a multipart map, using the field name file for v2 paths and content
	 * for all other paths. The path is still relative here, and getAPIResponse adds the domain.
	 */
	private Object getResponse(String urlString, DoHttpRequest.HttpMethod method, Map params, File file, String reqBody,
			String extensionFeature, boolean isCreateOrUpdate, boolean isPlatformTask, String connectionLinkName)
			throws Exception {
		Map<String, File> fileStreamMap = null;
		if (file != null) {
			fileStreamMap = new HashMap<>();
			if (urlString != null && urlString.contains("/crm/v2/")) {
				fileStreamMap.put("file", file);
			} else {
				fileStreamMap.put("content", file);
			}
		}
		return getAPIResponse(urlString, method, params, fileStreamMap, reqBody, extensionFeature, isCreateOrUpdate,
				isPlatformTask, connectionLinkName);
	}

	/**
	 * Central request path, and the order of its steps matters. The domain is prefixed first, so
	 * setAuthorization checks the full URL. params exist before setAuthorization so it can add
	 * serviceDetails. Authorization is set before the team headers are merged.
	 */
	private Object getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map params, Map fileStreamMap, String reqBody,
			String extensionFeature, boolean isCreateOrUpdate, boolean isPlatformTask, String connectionLinkName)
			throws Exception {
		long startmilliseconds = System.currentTimeMillis();
		urlString = this.getDomainUrl(isPlatformTask) + urlString;
		out.log(Level.SEVERE, " ZohoCRM ---- start of apicall--Url------:: {0} {1}",
				new Object[] { System.currentTimeMillis(), urlString });
		try {
			Map<String, String> headers = new HashMap<String, String>();
			// Each request names the calling product and function from detailsMap in these two
			// service headers.
			headers.put("X-ZOHO-SERVICE", "dre/custom_function");
			JSONObject functionAndServiceNameJSON = new JSONObject();
			functionAndServiceNameJSON.put("service", this.detailsMap.get("CURRENT_PRODUCTNAME"));
			functionAndServiceNameJSON.put("function_name", detailsMap.get("functionName"));
			headers.put("X-ZOHO-SERVICE-DETAILS", functionAndServiceNameJSON.toString());
			if (connectionLinkName != null) {
				headers.put("X-DRE-CONNECTIONNAME", connectionLinkName);
			}
			out.log(Level.INFO, "::: Inserting additional header values while executing CRM api :::{0} ",
					new Object[] { headers.toString() });
			// APIKey based connection
			if (this.clientInterface.getIntegrationExtraDetails().containsKey("key-authtoken")
					&& this.clientInterface.getIntegrationExtraDetails().get("key-authtoken") != null) {
				// An API key in the extra details becomes the Authorization value as it is and
				// skips setAuthorization entirely.
				headers.put("Authorization", this.clientInterface.getIntegrationExtraDetails().get("key-authtoken"));
			}
			// An empty map lets setAuthorization add serviceDetails and gives the body or query
			// setter a map to work with.
			if (params == null) {
				params = new HashMap<>();
			}
			if (!headers.containsKey("Authorization")) {
				this.setAuthorization(urlString, params, connectionLinkName, headers);
			}
			// Only create and update calls keep the serviceDetails parameter; every other call
			// drops it, even when setAuthorization has just added it.
			if (!isCreateOrUpdate && params != null && params.containsKey("serviceDetails")) {
				params.remove("serviceDetails");
			}
			// Platform tasks, such as org variables and connectors, get the platform team headers;
			// every other call gets the CRM team headers.
			if (isPlatformTask) {
				headers.putAll(platformServiceTeamHeaders);
			} else {
				headers.putAll(crmServiceTeamHeaders);
			}
			// the token is kept out of the log
			Map<String, String> loggedHeaders = new HashMap<String, String>(headers);
			loggedHeaders.remove("Authorization");
			out.log(Level.INFO, "---------ZOHOCRM-----getAPIResponse------CRMheaders--------{0}", loggedHeaders);

			DoHttpRequest requestObj = new DoHttpRequest(urlString, method, headers);
			// Entity-enclosing methods such as POST and PUT carry params as a form-encoded body;
			// other methods send them as query parameters. File parts and then a JSON body are set
			// after that, when present.
			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
				requestObj.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			} else {
				requestObj.setQueryParameters(params);
			}
			if (fileStreamMap != null) {
				requestObj.setRequestBody(fileStreamMap, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
			}
			if (reqBody != null) {
				requestObj.setRequestBody(reqBody, "application/json");
			}
			// The timeout is 30 seconds by default and 50 seconds for custom-view record fetches,
			// which are matched by getCVRecords in the URL.
			requestObj.setSocketTimeout(30000);
			if (urlString != null && urlString.contains("getCVRecords")) {
				requestObj.setSocketTimeout(50000);
			}
			DoHttpResponse response = requestObj.execute();
			out.log(Level.SEVERE,
					" ZohoCRM ---- end of apicall--------::{0}---------Time taken:::{1}milliseconds",
					new Object[] { System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds) });
			// 204 No Content yields null, which getV2ApiResponse turns into a failure map or an
			// empty list. Any other status returns the body for the caller to parse.
			return response.getStatusCode() == 204 ? null : response.getBody();
		} catch (Exception e) {
			// Failures are logged with their stack trace and rethrown unchanged.
			out.log(Level.SEVERE, "ZohoCRM_Exception_Of_Api_Call", e);
			throw e;
		}
	}

	/**
	 * Resolves the CRM base URL once and caches it in crmUrl. An app domain in the extra details
	 * wins, then the sandbox URL when the current product name is the CRM sandbox, then the
	 * default CRM integration URL. Once the URL is cached, later changes to the extra details are
	 * not seen.
	 */
	private String getDomainUrl(boolean isPlatformTasks) {
		Map<String, String> integrationExtraDetails = this.clientInterface.getIntegrationExtraDetails();
		if (isPlatformTasks) {
			return getPlatformUrl(integrationExtraDetails);
		} else {
			if (crmUrl == null) {
				if (integrationExtraDetails.containsKey("key-appdomain")
						&& integrationExtraDetails.get("key-appdomain") != null) {
					crmUrl = integrationExtraDetails.get("key-appdomain");
				} else if (this.detailsMap.containsKey("CURRENT_PRODUCTNAME")
						&& this.detailsMap.get("CURRENT_PRODUCTNAME").equals("ZohoCRMSandBox")) {
					crmUrl = ClientServiceFactory.getInstance().getConnectionMeta()
							.getIntegrationUrl("integrationCRMSandBoxUrl");
				} else {
					crmUrl = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCRMUrl");
				}
			}
			return crmUrl;
		}
	}

	/**
	 * Uses the same precedence as the CRM branch of getDomainUrl but caches separately in
	 * platformUrl. The two differ only if the constructor preset one of them or the details
	 * changed between their first uses.
	 */
	private String getPlatformUrl(Map<String, String> integrationExtraDetails) {
		if (platformUrl == null) {
			if (integrationExtraDetails.containsKey("key-appdomain")
					&& integrationExtraDetails.get("key-appdomain") != null) {
				platformUrl = integrationExtraDetails.get("key-appdomain");
			} else if (this.detailsMap.containsKey("CURRENT_PRODUCTNAME")
					&& this.detailsMap.get("CURRENT_PRODUCTNAME").equals("ZohoCRMSandBox")) {
				platformUrl = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCRMSandBoxUrl");
			} else {
				platformUrl = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCRMUrl");
			}
		}
		return platformUrl;
	}

	/**
	 * Parses an XML reply with the document builder from SecurityUtil and flattens it through
	 * listNodes into one map. A parse or walk failure is logged, and the map built so far,
	 * possibly empty, is returned.
	 */
	public Map<Object, Object> getNodevalue(String xmlString) {
		Map<Object, Object> nodeval = new HashMap<>();
		try {
			DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
			InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			Document xmlDoc = docBuilder.parse(xmlShareDetails);
			xmlDoc.getDocumentElement().normalize();
			listNodes(xmlDoc.getChildNodes(), nodeval, null);
		} catch (Exception ex) {
			out.log(Level.SEVERE, "getNodevalue failed for " + xmlString, ex);
		}
		return nodeval;
	}

	/**
	 * Recursive walk that writes leaf text into one flat map keyed by element name, so a later
	 * element with the same name overwrites an earlier one. Item containers become lists of maps
	 * via getItems. parentNode is the element whose children are being walked, and is null at the
	 * document level.
	 */
	private void listNodes(NodeList node, Map<Object, Object> nodeVal, Node parentNode) throws Exception {
		List vals = new ArrayList();
		NodeList list = node;
		String nodeName = null;
		try {
			for (int i = 0; i < list.getLength(); i++) {
				Node itemNode = list.item(i);
				NodeList childNodeList = itemNode.getChildNodes();
				Node firstChild = itemNode.getFirstChild();
				int k = childNodeList.getLength();
				nodeName = itemNode.getNodeName();
				// Each child of an item container becomes one map in vals, stored under Items.
				// vals belongs to this call, so several matching containers at the same level
				// share one list.
				if (k >= 1 && (nodeName.equalsIgnoreCase("InvoiceItems") || nodeName.equalsIgnoreCase("EstimateItems")
						|| nodeName.equalsIgnoreCase("Items"))) {
					for (int j = 0; j < k; j++) {
						this.getItems(childNodeList.item(j), vals);
						nodeVal.put("Items", vals);
					}
				} else if (nodeName.equalsIgnoreCase("Invoices") || nodeName.equalsIgnoreCase("Contacts")) {
					for (int j = 0; j < k; j++) {
						this.getItems(childNodeList.item(j), vals);
						nodeVal.put(nodeName, vals);
					}
				} else if (nodeName.equalsIgnoreCase("#cdata-section")
						&& parentNode.getNodeName().equalsIgnoreCase("Message")) {
					nodeVal.put("Message", itemNode.getTextContent());
				} else {
					// Only elements whose single child is a text node are treated as leaves.
					if (k == 1) {
						if (firstChild.getNodeName().equals("#text")) {
							if (nodeName.equals("PONumber")) {
								// A PONumber whose text is the word null is stored as an empty
								// string.
								if (!itemNode.getTextContent().equalsIgnoreCase("null") && itemNode.getTextContent() != "") {
									nodeVal.put("PONumber", itemNode.getTextContent());
								} else {
									nodeVal.put("PONumber", "");
								}
							} else if (nodeName == "BillingAddress" || nodeName == "BillingCity"
									|| nodeName == "BillingState" || nodeName == "BillingZip"
									|| nodeName == "BillingCountry" || nodeName == "BillingFax") {
							} else if (parentNode.getNodeName().equalsIgnoreCase("BillingAddress")) {
								// Children of a BillingAddress element get a Billing prefix, e.g.
								// City becomes BillingCity.
								nodeVal.put("Billing" + nodeName, itemNode.getTextContent());
							} else {
								nodeVal.put(nodeName, itemNode.getTextContent());
							}
						}
					}
					// The walk descends only when the first child is not a text node. An element
					// holding CDATA is therefore walked, which is how Message CDATA is reached. An
					// element whose first child is whitespace text is not walked further.
					if (itemNode.hasChildNodes() && !firstChild.getNodeName().equals("#text")) {
						// For recorddetail only the first FL is read, and it is kept only when its
						// val attribute is Id.
						if (nodeName.equals("recorddetail") && firstChild.getNodeName().equals("FL")) {
							String attName = firstChild.getAttributes().getNamedItem("val").getNodeValue();
							if (attName.equals("Id")) {
								nodeVal.put(attName, firstChild.getTextContent());
							}
						} else {
							listNodes(itemNode.getChildNodes(), nodeVal, itemNode);
						}
					}
				}
			}
		} catch (Exception ex) {
			// Unlike getNodevalue, this method rethrows errors after logging them, so
			// getNodevalue's catch ends the whole walk.
			out.log(Level.SEVERE, "Unable to parse", ex);
			throw ex;
		}
	}

	/**
	 * Turns one item element into a map from child name to text and appends it to vals. An
	 * ItemDescription holding the word null becomes a single space. Errors are logged, and that
	 * item is left out.
	 */
	private void getItems(Node node, List vals) {
		try {
			NodeList itm = node.getChildNodes();
			String nodeName = null;
			Map<String, String> invit = new HashMap<>();
			for (int i = 0; i < itm.getLength(); i++) {
				Node itmNode = itm.item(i);
				if (!itmNode.getNodeName().equals("ItemDescription")) {
					nodeName = itmNode.getNodeName();
					invit.put(nodeName, itmNode.getTextContent());
				} else {
					if (!itmNode.getTextContent().equalsIgnoreCase("null") && itmNode.getTextContent() != "") {
						invit.put("ItemDescription", itmNode.getTextContent());
					} else {
						invit.put("ItemDescription", " ");
					}
				}
			}
			vals.add(invit);
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to parse", ex);
		}
	}

	/**
	 * Decodes the internal JSON shape {"response":{...}}, skipping uri. The first of error, result
	 * or nodata met in key iteration decides the result. isListBased wraps single maps in a
	 * one-element list and turns nodata into an empty list. A parse error, or a response with none
	 * of those keys, gives an empty ArrayList.
	 */
	public Object jsonToResponse(String module, String response, boolean isListBased) throws Exception {
		try {
			JSONObject json = new JSONObject(response);

			JSONObject responseNode = json.getJSONObject("response");

			Iterator iter = responseNode.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (key.equals("uri")) {
					continue;
				} else if (key.equals("error")) {
					// Error values are all flattened to strings.
					JSONObject errorNodes = responseNode.getJSONObject("error");
					HashMap<String, String> returnValue = new HashMap<String, String>();
					Iterator errorIter = errorNodes.keys();
					while (errorIter.hasNext()) {
						String errKey = (String) errorIter.next();
						returnValue.put(errKey, errorNodes.get(errKey).toString());
					}
					if (isListBased) {

						List listValue = new ArrayList();
						listValue.add(returnValue);
						return listValue;
					}
					return returnValue;
				} else if (key.equals("result")) {
					Map<String, Object> map = new HashMap<>();
					JSONObject resultNode = responseNode.getJSONObject(key);
					Iterator resultIter = resultNode.keys();
					while (resultIter.hasNext()) {
						String resultkey = (String) resultIter.next();
						// recorddetail replaces the map with its FL pairs, dropping any scalar
						// keys gathered before it.
						if (resultkey.equals("recorddetail")) {
							map = this.iterJSON(resultNode.getJSONObject(resultkey).get("FL"));
						} else if (resultkey.equalsIgnoreCase(module)) {
							Object rows = resultNode.getJSONObject(resultkey).get("row");
							if (rows instanceof JSONObject) {
								map = this.iterJSON(((JSONObject) rows).get("FL"));
							} else if (rows instanceof JSONArray) {
								List returnList = new ArrayList();
								JSONArray records = (JSONArray) rows;
								for (int recIter = 0; recIter < records.length(); recIter++) {
									Map<String, Object> listItem = this
											.iterJSON(records.getJSONObject(recIter).get("FL"));
									returnList.add(listItem);
								}
								return returnList;
							}
						} else {
							// Any other result key is kept with its value as a string.
							map.put(resultkey, resultNode.get(resultkey).toString());
						}
					}
					if (isListBased) {
						List returnList = new ArrayList();
						returnList.add(map);
						return returnList;
					}
					return map;
				} else if (key.equals("nodata")) {
					// nodata yields an empty map, or an empty list when isListBased is true.
					HashMap<String, String> map = new HashMap<String, String>();
					if (isListBased) {
						List listValue = new ArrayList();
						return listValue;
					}
					return map;
				}
			}
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Error while jsonToResponse ::: {0}", ex.getMessage());
		}
		return new ArrayList();
	}

	/**
	 * Converts an FL value, either one object or an array, into a map from val to content; e.g.
	 * [{"val":"Id","content":"9"},{"val":"City","content":"X"}] gives {Id=9, City=X}. Entries
	 * holding product are parsed recursively into a list of maps under product, with a single
	 * product object giving a one-element list. Entries with neither product nor content are
	 * skipped.
	 */
	private Map<String, Object> iterJSON(Object paramObj) throws JSONException {
		Map<String, Object> retMap = new HashMap<>();
		if (paramObj instanceof JSONArray) {
			JSONArray records = new JSONArray(paramObj.toString());
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				if (record.has("product")) {
					Object valueContent = record.get("product");
					if (valueContent instanceof JSONObject) {
						Map<String, Object> valueMap = this.iterJSON(((JSONObject) valueContent).get("FL"));
						List<Object> listObject = new ArrayList<>();
						listObject.add(valueMap);
						retMap.put("product", listObject);
					} else if (valueContent instanceof JSONArray) {
						List returnList = new ArrayList();
						JSONArray jsonList = (JSONArray) valueContent;
						for (int recIter = 0; recIter < jsonList.length(); recIter++) {
							Map<String, Object> listItem = this
									.iterJSON(jsonList.getJSONObject(recIter).get("FL"));
							returnList.add(listItem);
						}
						retMap.put("product", returnList);
					}
				} else if (record.has("content")) {
					retMap.put(record.getString("val"), record.getString("content"));
				}
			}
		} else {
			JSONObject record = new JSONObject(paramObj.toString());
			if (record.has("content")) {
				retMap.put(record.getString("val"), record.getString("content"));
			}
		}
		return retMap;
	}

	/**
	 * GETs the URL and returns jsonToResponse in list mode. The result is therefore always a List:
	 * the records, a one-element error list, or an empty list.
	 */
	public Object getCRMSearchRecords(String url, Map<String, String> paramsList, String moduleName,
			String connectionLinkName) throws Exception {
		Object responseString = this.getResponse(url, DoHttpRequest.HttpMethod.GET, paramsList, null, null, null, false, connectionLinkName);
		List responseList = (List) jsonToResponse(moduleName, responseString.toString(), true);
		return responseList;
	}

	public Map<String, String> updaterecord(String xmlString) {
		return this.updaterecord(xmlString, null);
	}

	/**
	 * Parses an internal XML reply into a flat map via getupdatenode, then adds the text of
	 * matching elements for each name in requiredNodes. E.g.
	 * <response><result><message>m</message><recorddetail><FL
	 * val="Id">42</FL></recorddetail></result></response> gives {message=m, Id=42}. Any failure is
	 * logged, and the map built so far is returned.
	 */
	public Map<String, String> updaterecord(String xmlString, List<String> requiredNodes) {
		HashMap nodeval = new HashMap();
		try {
			DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
			InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			Document xmlDoc = docBuilder.parse(xmlShareDetails);
			xmlDoc.getDocumentElement().normalize();
			this.getupdatenode(xmlDoc.getChildNodes(), nodeval);
			// Required names are looked up after the fixed walk, so they overwrite any key of the
			// same name that it set.
			if (requiredNodes != null && !requiredNodes.isEmpty()) {
				for (int iterNode = 0; iterNode < requiredNodes.size(); iterNode++) {
					String nodeName = requiredNodes.get(iterNode);
					this.getNodeValue(xmlDoc.getChildNodes(), nodeval, nodeName);
				}
			}
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to parse ", ex);
		}
		return nodeval;
	}

	/**
	 * Post-order walk: children are handled before their parent, so when names repeat, the outer
	 * or later element's text wins. It collects the text of code and message elements, FL text
	 * keyed by the FL's val attribute, and column text keyed by the column's name attribute.
	 */
	private void getupdatenode(NodeList node, HashMap nodeVal) {
		NodeList list = node;
		String nodeName = null;
		try {

			for (int i = 0; i < list.getLength(); i++) {
				Node itemNode = list.item(i);
				nodeName = itemNode.getNodeName();
				if (itemNode.hasChildNodes()) {
					this.getupdatenode(itemNode.getChildNodes(), nodeVal);
					if (nodeName.equals("code") || nodeName.equals("message")) {
						nodeVal.put(nodeName, itemNode.getTextContent());
					}

					if (itemNode.getNodeName().equalsIgnoreCase("FL")) {
						nodeVal.put(itemNode.getAttributes().getNamedItem("val").getTextContent(),
								itemNode.getTextContent());
					}

					if (nodeName.equals("column")) {
						nodeVal.put(itemNode.getAttributes().getNamedItem("name").getTextContent(),
								itemNode.getTextContent());
					}
				}

			}
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to get updateNode", ex);
		}
	}

	/**
	 * Stores the full text of every element whose name matches, ignoring case, under the requested
	 * name; the last match in post-order wins.
	 */
	private void getNodeValue(NodeList node, Map<String, Object> nodeVal, String nodeName) {
		NodeList list = node;
		String iterNodeName = null;
		try {

			for (int i = 0; i < list.getLength(); i++) {
				Node itemNode = list.item(i);
				iterNodeName = itemNode.getNodeName();
				if (itemNode.hasChildNodes()) {
					this.getNodeValue(itemNode.getChildNodes(), nodeVal, nodeName);
					if (iterNodeName.equalsIgnoreCase(nodeName)) {
						nodeVal.put(nodeName, itemNode.getTextContent());
					}
				}
			}
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to get updateNode", ex);
		}
	}

	/**
	 * Fills the internal URL template. For example, ("Leads", "xml", "insertRecords") gives
	 * /crm/internal/xml/, then the name IntegrationUtil maps leads to, then /insertRecords. The
	 * module is lowercased before mapping, so any letter case works.
	 */
	private String getServiceUrlSubstring(String moduleName, String returnType, String action) {
		String urlSubString = "/crm/internal/{returnType}/{moduleName}/{action}";
		urlSubString = urlSubString.replace("{returnType}", returnType);
		urlSubString = urlSubString.replace("{moduleName}",
				IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
		urlSubString = urlSubString.replace("{action}", action);
		return urlSubString;
	}

	/**
	 * Same request and parsing as getCRMSearchRecords, used by the list-style internal calls.
	 */
	public Object getRecords(String url, Map<String, String> paramsList, String moduleName, String connectionLinkName)
			throws Exception {
		Object responseString = this.getResponse(url, DoHttpRequest.HttpMethod.GET, paramsList, null, null, null, false, connectionLinkName);
		List responseList = (List) jsonToResponse(moduleName, responseString.toString(), true);
		return responseList;
	}

	public String getOrgVariable(String orgVariable) throws Exception {
		return getOrgVariable(orgVariable, null, null);
	}

	public String getOrgVariable(String orgVariable, String connectionLinkName) throws Exception {
		return getOrgVariable(orgVariable, connectionLinkName, null);
	}

	/**
	 * Posts orgVariable to the platform domain, since isPlatformTask is true, and returns
	 * Success.Content from the JSON reply. A null or empty reply, or one without Success, gives
	 * null.
	 */
	public String getOrgVariable(String orgVariable, String connectionLinkName, Boolean userAccess) throws Exception {
		String retStr = null;
		Map<String, String> authparams = new HashMap<String, String>();
		String urlString = "/market/api/getOrgVariable.do?";
		Iterator entries = authparams.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, String> thisEntry = (Map.Entry<String, String>) entries.next();
			String key = thisEntry.getKey();
			String value = thisEntry.getValue();
			urlString += key + "=" + value + "&";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("orgVariable", orgVariable);
		Object response = this.getResponse(urlString, DoHttpRequest.HttpMethod.POST, params, null, null, null, false, true, connectionLinkName);
		if (response != null && !response.equals("")) {
			JSONObject respObj = new JSONObject(response.toString());
			if (respObj.has("Success")) {
				retStr = respObj.getJSONObject("Success").getString("Content");
			}
		}
		return retStr;
	}

	public Object invokeConnector(String nameSpace, Map<Object, Object> variables) throws Exception {
		return invokeConnector(nameSpace, variables, false);
	}

	/**
	 * Runs a connector by namespace on the platform domain. It adds the CRM user id from the extra
	 * details and logincontext=true for login-user calls. A File reply is returned as it is, a
	 * non-empty reply is parsed from JSON into a map, and any other reply gives an empty map.
	 */
	public Object invokeConnector(String nameSpace, Map<Object, Object> keyValPair, Boolean isLoginUser)
			throws Exception {
		Map<String, Object> retMap = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		String url = "/market/api/connectorAPI/execute.do?";
		Iterator entries = params.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, String> thisEntry = (Map.Entry<String, String>) entries.next();
			String key = thisEntry.getKey();
			String value = thisEntry.getValue();
			url += key + "=" + value + "&";
		}
		url += "nameSpace=" + nameSpace;
		String crmuserid = (String) this.clientInterface.getIntegrationExtraDetails().get("key-crmuserid");
		// The CRM user id is added only when it is present and non-empty.
		if (crmuserid != null && !"".equals(crmuserid)) {
			url += "&crmuserid=" + crmuserid;
		}
		if (isLoginUser) {
			url += "&logincontext=true";
		}
		Map multiPartMap = null;
		String requestBody = null;
		// With files, each File goes out as its own multipart part, and the variables travel as a
		// VARIABLES part. The caller's map is changed in place, gaining file-name entries and
		// losing the CRMAPIFILES key.
		if (keyValPair.containsKey(crmAPIFILES)) {
			multiPartMap = new HashMap<>();
			Map filesMap = (Map) keyValPair.get(crmAPIFILES);
			int i = 1;
			String multipartFieldName = "content";
			Iterator iter = filesMap.keySet().iterator();
			while (iter.hasNext()) {
				String crmapiFileName = iter.next().toString();
				File file = (File) filesMap.get(crmapiFileName);
				multiPartMap.put(multipartFieldName, file);
				// Adds an entry into the variables from the File's own name to the caller's key
				// for that file.
				keyValPair.put(file.getName(), crmapiFileName);
				// Field names grow by appending the counter: content, then content1, then
				// content12, then content123.
				multipartFieldName += i++;
			}
			keyValPair.remove(crmAPIFILES);
			multiPartMap.put("VARIABLES", Conversion.convertMapToJSON(keyValPair).toString());
		} else {
			// Without files, the variables are sent as the JSON body {"VARIABLES":{...}}.
			JSONObject variables = new JSONObject();
			variables.put("VARIABLES", Conversion.convertMapToJSON(keyValPair));
			requestBody = variables.toString();
		}
		// No connection link is passed, so authorization comes from the API key or the org token.
		Object response = this.getAPIResponse(url, DoHttpRequest.HttpMethod.POST, null, multiPartMap, requestBody, null, false, true,
				null);
		if (response instanceof File) {
			return response;
		} else if (response != null && !response.equals("")) {
			retMap = Conversion.toMap(new JSONObject(response.toString()));
		}
		return retMap;
	}

	public Object _businessCardView(String module, Long entityID) throws Exception {
		return _businessCardView(module, entityID, null, null);
	}

	public Object _businessCardView(String module, Long entityID, String connectionLinkName) throws Exception {
		return _businessCardView(module, entityID, connectionLinkName, null);
	}

	/**
	 * Posts the module, the entity id and a SecurityUtil.sign() value to the internal getBCDetails
	 * action and returns the raw reply. Any failure is logged and rethrown.
	 */
	public Object _businessCardView(String module, Long entityID, String connectionLinkName, Boolean userAccess)
			throws Exception {
		String url = "/crm/internal/json/Org/getBCDetails";
		Object responseString = null;
		try {
			Map crmParams = new HashMap();
			crmParams.put("module", module);
			crmParams.put("entityId", entityID);
			crmParams.put("iscsignature", SecurityUtil.sign());
			responseString = this.getResponse(url, DoHttpRequest.HttpMethod.POST, crmParams, null, null, null, false, connectionLinkName);
			return responseString;
		} catch (Exception e) {
			out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", e.getMessage());
			throw e;
		}
	}

	public Object _slashCommands(String userCommand) throws Exception {
		return _slashCommands(userCommand, null, null);
	}

	public Object _slashCommands(String userCommand, String connectionLinkName) throws Exception {
		return _slashCommands(userCommand, connectionLinkName, null);
	}

	/**
	 * Posts the user's command with type chat and a SecurityUtil.sign() value to
	 * processSlashCommand and returns the raw reply. Failures are logged and rethrown.
	 */
	public Object _slashCommands(String userCommand, String connectionLinkName, Boolean userAccess) throws Exception {
		String url = "/crm/internal/json/Org/processSlashCommand";
		Object responseString = null;
		try {
			Map crmParams = new HashMap();
			crmParams.put("type", "chat");
			crmParams.put("usercommand", userCommand);
			crmParams.put("iscsignature", SecurityUtil.sign());
			responseString = this.getResponse(url, DoHttpRequest.HttpMethod.POST, crmParams, null, null, null, false, connectionLinkName);
			return responseString;
		} catch (Exception e) {
			out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", e.getMessage());
			throw e;
		}
	}

	/**
	 * Builds the one-row XML payload for internal creates and updates. The root is named after the
	 * mapped module and holds one row with no="1", plus an FL element per dataMap key with its
	 * value as CDATA. E.g. {City=X} gives <M><row no="1"><FL
	 * val="City"><![CDATA[X]]></FL></row></M> for mapped name M. Values go through String.valueOf,
	 * so null becomes the text null.
	 */
	private String getXmlData(String moduleName, Map dataMap) throws WorkFlowExecException, WorkEngineSystemException,
			TransformerFactoryConfigurationError, TransformerException {
		DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
		Document document = docBuilder.newDocument();
		Element root = document.createElement(IntegrationUtil.getCRMModuleName(moduleName.toLowerCase()));
		Element row = document.createElement("row");
		Attr attr;
		attr = document.createAttribute("no");
		attr.setValue("1");
		row.setAttributeNode(attr);
		Iterator itr = dataMap.keySet().iterator();
		while (itr.hasNext()) {
			String key = (String) itr.next();
			// Attachment, in any case, and sendForApproval are handled by the create calls as
			// request options, so they are left out of the XML.
			if (key.toUpperCase().equals("ATTACHMENT") || key.equalsIgnoreCase("sendForApproval")) {
				// do nothing
			} else if ((moduleName.equalsIgnoreCase("Quotes") || moduleName.equalsIgnoreCase("SalesOrders")
					|| moduleName.equalsIgnoreCase("Invoices") || moduleName.equalsIgnoreCase("PurchaseOrders"))
					&& (key.equalsIgnoreCase("Products") || key.equalsIgnoreCase("Product Details"))) {
				// For the four listed modules, a Products or Product Details list becomes one FL
				// named Product Details. It holds product elements numbered no=1, 2 and so on,
				// each with an FL per key. An empty list adds nothing, and a value that is not a
				// list of maps ends in a WorkFlowExecException with ERR_CREATE_PRODUCTS.
				try {
					List<Map<Object, Object>> quoteval = (List) dataMap.get(key);
					if (!quoteval.isEmpty()) {
						Element fl = document.createElement("FL");
						Attr val = document.createAttribute("val");
						val.setNodeValue("Product Details");
						fl.setAttributeNode(val);
						for (int i = 0; i < quoteval.size(); i++) {
							Map<Object, Object> valmap = (Map<Object, Object>) quoteval.get(i);
							Iterator iterate = valmap.keySet().iterator();
							Element product = document.createElement("product");
							Attr number = document.createAttribute("no");
							number.setNodeValue(i + 1 + "");
							product.setAttributeNode(number);
							while (iterate.hasNext()) {
								String prodKey = (String) iterate.next();
								String prodValue = String.valueOf(valmap.get(prodKey));
								Element prodDetails = document.createElement("FL");
								Attr prodVal = document.createAttribute("val");
								prodVal.setNodeValue(prodKey);
								prodDetails.setAttributeNode(prodVal);
								CDATASection valueNode = document.createCDATASection(prodValue);
								prodDetails.appendChild(valueNode);
								product.appendChild(prodDetails);
							}
							fl.appendChild(product);
						}
						row.appendChild(fl);
					}
				} catch (Exception e) {
					out.log(Level.SEVERE, "EXCEPTION IN GETXML DATA", e);
					throw ErrorUtil.getWorkFlowExecException(e,
							new EvalError(ErrorCode.ERR_CREATE_PRODUCTS, new Object[] { moduleName }));
				}
			} else {
				String value = String.valueOf(dataMap.get(key));
				Element fl = document.createElement("FL");
				Attr val = document.createAttribute("val");
				val.setNodeValue(key);
				fl.setAttributeNode(val);
				CDATASection actualValue = document.createCDATASection(value);
				fl.appendChild(actualValue);
				row.appendChild(fl);
			}
		}
		root.appendChild(row);
		document.appendChild(root);
		StringWriter sw = new StringWriter();
		Transformer t = TransformerFactory.newInstance().newTransformer();
		// The output starts at the root element, with no XML declaration.
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(document), new StreamResult(sw));
		return sw.toString();
	}

	/**
	 * Returns the text of the first child of the first element with the given name, or null when
	 * parsing or lookup fails. For CustomerID with several matches, it takes the one at the same
	 * index as the Name element whose text equals customerName, falling back to the first match.
	 */
	private static String getXMLnodeValue(String xmlString, String nodeName, String customerName) {
		String nodeValue = null;
		try {
			DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
			InputStream xmlShareDetails = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			Document xmlDoc = docBuilder.parse(xmlShareDetails);
			xmlDoc.getDocumentElement().normalize();
			if (nodeName == "CustomerID") {
				NodeList nl = xmlDoc.getElementsByTagName(nodeName);
				if (nl.getLength() > 1) {
					for (int i = 0; i < nl.getLength(); i++) {
						String nameNode = xmlDoc.getElementsByTagName("Name").item(i).getFirstChild().getTextContent();
						if (nameNode.equals(customerName)) {
							nodeValue = xmlDoc.getElementsByTagName(nodeName).item(i).getFirstChild().getTextContent();
						}
					}
					if (nodeValue == null) {
						nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
					}
				} else {
					nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
				}
			} else {
				nodeValue = xmlDoc.getElementsByTagName(nodeName).item(0).getFirstChild().getTextContent();
			}
		} catch (Exception ex) {
			out.log(Level.SEVERE, "Unable to parse " + xmlString, ex);
		}
		return nodeValue;
	}

	/**
	 * Records the fields sent for a created or updated record under action, lowercased module and
	 * record id. The id comes from Id, as in internal XML replies, or from id when present, as in
	 * v2 details. A repeat id for the same action and module replaces the earlier entry. A reply
	 * that is not a HashMap, such as a failure list, is logged and skipped.
	 */
	private void fillEachRecordDetails(String action, String moduleName, Map fieldDetails, Object responseMap) {
		try {
			String responseID = (String) ((HashMap) responseMap).get("Id");
			if (((HashMap) responseMap).containsKey("id")) {
				responseID = (String) ((HashMap) responseMap).get("id");
			}
			// The action and module levels are created on first use.
			if (this.integrationActionDetails.containsKey(action)) {
				if (this.integrationActionDetails.get(action).containsKey(moduleName.toLowerCase())) {
					this.integrationActionDetails.get(action).get(moduleName.toLowerCase()).put(responseID,
							fieldDetails);
				} else {
					HashMap<String, Map> eachModuleDetails = new HashMap<String, Map>();
					eachModuleDetails.put(responseID, fieldDetails);
					this.integrationActionDetails.get(action).put(moduleName.toLowerCase(), eachModuleDetails);
				}
			} else {
				HashMap<String, Map> eachModuleDetails = new HashMap<String, Map>();
				eachModuleDetails.put(responseID, fieldDetails);
				HashMap<String, HashMap<String, Map>> eachActionDetails = new HashMap<String, HashMap<String, Map>>();
				eachActionDetails.put(moduleName.toLowerCase(), eachModuleDetails);
				this.integrationActionDetails.put(action, eachActionDetails);
			}
		} catch (Exception e) {
			out.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	// V2 api calls

	public Object create(String moduleName, Map<Object, Object> dataMap) throws Exception {
		return create(moduleName, dataMap, null);
	}

	public Object create(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap)
			throws Exception {
		return create(moduleName, dataMap, optionalDataMap, null);
	}

	public Object create(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap,
			String connectionLinkName) throws Exception {
		return create(moduleName, dataMap, optionalDataMap, connectionLinkName, null);
	}

	/**
	 * Creates one record through the v2 API. The Users module goes under a users key instead of
	 * data, and both bodies carry serviceDetails when it is set. With returnAsMap and
	 * isCreateOrUpdate true, a successful reply is reduced to its details map; otherwise the first
	 * data entry or a failure map is returned.
	 */
	public Object create(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap,
			String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(moduleName);
			String requestBody = null;
			if (moduleName.toLowerCase().equals("users")) {
				requestBody = this.getJsonData(dataMap, "users", optionalDataMap, true);
			} else {
				requestBody = this.getJsonData(dataMap, optionalDataMap);
			}
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null,
					true, connectionLinkName);
			this.fillEachRecordDetails("CREATE", moduleName, dataMap, responseString);
			// The record id is read from the reply itself, as "details" was already unwrapped by
			// iterateAndParseResponse. A missing "status" in the attachment reply
			// throws here.
			if (dataMap.containsKey("Attachment") && ((Map) responseString).get("id") != null) {
				String fileName = (String) dataMap.get("Attachment");
				Map<String, Object> respMap = (Map<String, Object>) responseString;
				if (respMap.containsKey("id")) {
					String recordId = respMap.get("id").toString();
					Map<String, Object> resp = (Map<String, Object>) this.attachFile(moduleName,
							Long.parseLong(recordId), fileName);
					// On a non-success status, the record reply gains a prefixed message and the
					// attachment's code; on success it is returned unchanged.
					if (!"success".equalsIgnoreCase(resp.get("status").toString())) {
						((Map) responseString).put("message",
								"Record Added but Attachment failed due to " + resp.get("message").toString());
						((Map) responseString).put("code", resp.get("code"));
					}
				}
			}
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object bulkCreate(String moduleName, List dataList) throws Exception {
		return bulkCreate(moduleName, dataList, null);
	}

	public Object bulkCreate(String moduleName, List dataList, Map<Object, Object> optionalDataMap) throws Exception {
		return bulkCreate(moduleName, dataList, optionalDataMap, null);
	}

	public Object bulkCreate(String moduleName, List dataList, Map<Object, Object> optionalDataMap,
			String connectionLinkName) throws Exception {
		return bulkCreate(moduleName, dataList, optionalDataMap, connectionLinkName, null);
	}

	/**
	 * Sends the whole list as the data array in one POST. returnAsMap false returns every
	 * per-record result as a list, and nothing is recorded in integrationActionDetails.
	 */
	public Object bulkCreate(String moduleName, List dataList, Map<Object, Object> optionalDataMap,
			String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(moduleName);
			String requestBody = this.getJsonData(dataList, optionalDataMap);
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, false, null,
					true, connectionLinkName);
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	/**
	 * Maps a module name to its API name through IntegrationUtil, lowercasing it first. An
	 * unmapped name is returned unchanged, so names without a mapping pass straight through.
	 */
	public String getApiByModuleName(String moduleName) {
		try {
			String modApiName = IntegrationUtil.getCRMModuleName(moduleName.toLowerCase());
			if (modApiName == null) {
				return moduleName;
			}
			return modApiName;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public Object attachFile(String moduleName, Long id, String fileName) throws WorkFlowExecException {
		return attachFile(moduleName, id, fileName, null);
	}

	public Object attachFile(String moduleName, Long id, String fileName, String connectionLinkName)
			throws WorkFlowExecException {
		return attachFile(moduleName, id, fileName, connectionLinkName, null);
	}

	/**
	 * Reads the named file through connectionMeta with the admin scope from detailsMap, where
	 * _attachFile uses the client interface and admin user name. It posts the file as the
	 * multipart field file to the record's Attachments. A missing file throws
	 * WorkFlowExecException, and other failures return null.
	 */
	public Object attachFile(String moduleName, Long id, String fileName, String connectionLinkName, Boolean userAccess)
			throws WorkFlowExecException {
		Object response = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(moduleName) + "/" + id + "/Attachments";
			Map fileDet = null;
			if (fileName != null && fileName != "") {
				String adminscope = this.detailsMap.get("adminscope");
				fileName = "/" + fileName;
				fileDet = connectionMeta.getFileContent(fileName, adminscope);
				if (fileDet != null) {
					byte[] bytes = (byte[]) fileDet.get("filecontent");
					InputStream ipStream = new ByteArrayInputStream(bytes);
					File file = new File((String) fileDet.get("filename"), ipStream);
					file.setName((String) fileDet.get("filename"));
					response = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, file, null, true, null, false,
							connectionLinkName);
				}
			}
			if (fileDet == null || fileDet.size() == 0) {
				throw new WorkFlowExecException(new Throwable("File is empty/ not present"));
			}
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				throw (WorkFlowExecException) ex;
			}
		}
		return response;
	}

	public Object attachFile(String moduleName, Long id, File file) throws WorkFlowExecException {
		return attachFile(moduleName, id, file, null);
	}

	public Object attachFile(String moduleName, Long id, File file, String connectionLinkName)
			throws WorkFlowExecException {
		return attachFile(moduleName, id, file, connectionLinkName, null);
	}

	/**
	 * Posts an already-built File to the record's Attachments. Failures other than
	 * WorkFlowExecException return null.
	 */
	public Object attachFile(String moduleName, Long id, File file, String connectionLinkName, Boolean userAccess)
			throws WorkFlowExecException {
		Object response = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(moduleName) + "/" + id + "/Attachments";
			response = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, file, null, true, null, false,
					connectionLinkName);
		} catch (Exception e) {
			if (e instanceof WorkFlowExecException) {
				throw (WorkFlowExecException) e;
			}
		}
		return response;
	}

	public Object getRecords(String moduleName) throws Exception {
		return getRecords(moduleName, defaultPage);
	}

	public Object getRecords(String moduleName, Long page) throws Exception {
		return getRecords(moduleName, page, defaultPerPage);
	}

	public Object getRecords(String moduleName, Long page, Long perPage) throws Exception {
		return getRecords(moduleName, page, perPage, null);
	}

	public Object getRecords(String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap)
			throws Exception {
		return getRecords(moduleName, page, perPage, optionalDataMap, null);
	}

	public Object getRecords(String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap,
			String connectionLinkName) throws Exception {
		return getRecords(moduleName, page, perPage, optionalDataMap, connectionLinkName, null);
	}

	/**
	 * Lists one page of records. Optional entries are merged after page and per_page, so they can
	 * override them. The data array comes back as a list, or an empty list when the reply is
	 * empty.
	 */
	public Object getRecords(String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap,
			String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(moduleName);
			Map<Object, Object> crmParams = new HashMap<Object, Object>();
			crmParams.put("page", page.toString());
			crmParams.put("per_page", perPage.toString());
			if (optionalDataMap != null) {
				crmParams.putAll(optionalDataMap);
			}
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, false, null, false,
					connectionLinkName);
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
		}
		return responseString;
	}

	public Object getRecordById(String moduleName, Long id) throws Exception {
		return getRecordById(moduleName, id, null, null, null);
	}

	public Object getRecordById(String moduleName, Long id, Map optionalMap) throws Exception {
		return getRecordById(moduleName, id, optionalMap, null, null);
	}

	public Object getRecordById(String moduleName, Long id, Map optionalMap, String connectionLinkName)
			throws Exception {
		return getRecordById(moduleName, id, optionalMap, connectionLinkName, null);
	}

	public Object getRecordById(String moduleName, Long id, String connectionLinkName) throws Exception {
		return getRecordById(moduleName, id, null, connectionLinkName, null);
	}

	/**
	 * GETs /crm/v2/<module>/<id> with optionalMap as query parameters. returnAsMap true gives the
	 * first data entry, and an empty reply gives {status=failure} from getV2ApiResponse.
	 */
	public Object getRecordById(String moduleName, Long id, Map<Object, Object> optionalMap, String connectionLinkName,
			Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(moduleName) + "/" + id;
			Map<Object, Object> crmParams = optionalMap != null ? optionalMap : null;
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, true, null, false,
					connectionLinkName);
			if (responseString == null) {
				responseString = new HashMap<>();
				((Map) responseString).put("status", "error");
				((Map) responseString).put("message", "the entity id given seems to be invalid");
			}
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
		}
		return responseString;
	}

	public Object searchRecords(String moduleName, String criteria) throws Exception {
		return searchRecords(moduleName, criteria, defaultPage);
	}

	public Object searchRecords(String moduleName, String criteria, Long page) throws Exception {
		return searchRecords(moduleName, criteria, page, defaultPerPage);
	}

	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage) throws Exception {
		return searchRecords(moduleName, criteria, page, perPage, null, null, null);
	}

	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage,
			Map<Object, Object> optionalDataMap) throws Exception {
		return searchRecords(moduleName, criteria, page, perPage, optionalDataMap, null, null);
	}

	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage,
			Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return searchRecords(moduleName, criteria, page, perPage, optionalDataMap, connectionLinkName, null);
	}

	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage, String connectionLinkName)
			throws Exception {
		return searchRecords(moduleName, criteria, page, perPage, null, connectionLinkName, null);
	}

	/**
	 * Runs the v2 search with the criteria string, page and per_page, with optional entries able
	 * to override them; results come back as a list.
	 */
	public Object searchRecords(String moduleName, String criteria, Long page, Long perPage,
			Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(moduleName) + "/search";
			Map<Object, Object> crmParams = new HashMap<Object, Object>();
			crmParams.put("criteria", criteria);
			crmParams.put("page", page.toString());
			crmParams.put("per_page", perPage.toString());
			if (optionalDataMap != null) {
				crmParams.putAll(optionalDataMap);
			}
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, false, null, false,
					connectionLinkName);
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object getRelatedRecords(String moduleName, String parentmodule, Long id) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, defaultPage);
	}

	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, page, defaultPerPage);
	}

	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage)
			throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, null, null, null);
	}

	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage,
			Map<Object, Object> optionalDataMap) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, optionalDataMap, null, null);
	}

	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage,
			Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, optionalDataMap, connectionLinkName,
				null);
	}

	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage,
			String connectionLinkName) throws Exception {
		return getRelatedRecords(moduleName, parentmodule, id, page, perPage, null, connectionLinkName, null);
	}

	/**
	 * Lists records of moduleName under a parent record at /crm/v2/<parent>/<id>/<child>, with
	 * both names mapped through getApiByModuleName.
	 */
	public Object getRelatedRecords(String moduleName, String parentmodule, Long id, Long page, Long perPage,
			Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(parentmodule) + "/" + id + "/"
					+ this.getApiByModuleName(moduleName);
			Map<Object, Object> crmParams = new HashMap<Object, Object>();
			crmParams.put("page", page.toString());
			crmParams.put("per_page", perPage.toString());
			if (optionalDataMap != null) {
				crmParams.putAll(optionalDataMap);
			}
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, false, null, false,
					connectionLinkName);
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	/**
	 * Fetches field metadata for the mapped module with no connection link, so authorization comes
	 * from the API key or the org token.
	 */
	public Object getFields(String moduleName) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/settings/fields";
			Map<String, String> crmParams = new HashMap<String, String>();
			crmParams.put("module", this.getApiByModuleName(moduleName));
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, crmParams, null, null, true, null, false,
					null);
		} catch (Exception ex) {
			if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE");
				throw ex;
			}
		}
		return responseString;
	}

	public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap) throws Exception {
		return updateRecord(moduleName, id, dataMap, null);
	}

	public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap,
			Map<Object, Object> optionalDataMap) throws Exception {
		return updateRecord(moduleName, id, dataMap, optionalDataMap, null);
	}

	public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap,
			Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception {
		return updateRecord(moduleName, id, dataMap, optionalDataMap, connectionLinkName, null);
	}

	/**
	 * PUTs one record by id, with a body of data plus the optional entries and serviceDetails. A
	 * successful reply is reduced to its details map, and dataMap is recorded under UPDATE. Every
	 * exception is logged and rethrown.
	 */
	public Object updateRecord(String moduleName, Long id, Map<Object, Object> dataMap,
			Map<Object, Object> optionalDataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(moduleName) + "/" + id;
			String requestBody = this.getJsonData(dataMap, optionalDataMap);
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.PUT, null, null, requestBody, true, null, true,
					connectionLinkName);
			this.fillEachRecordDetails("UPDATE", moduleName, dataMap, responseString);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}

	public Object upsertRecord(String moduleName, Map<Object, Object> dataMap) throws Exception {
		return upsertRecord(moduleName, dataMap, null);
	}

	public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap)
			throws Exception {
		return upsertRecord(moduleName, dataMap, optionalDataMap, null);
	}

	public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap,
			String connectionLinkName) throws Exception {
		return upsertRecord(moduleName, dataMap, optionalDataMap, connectionLinkName, null);
	}

	/**
	 * POSTs to the upsert action with the same body and reply rules as updateRecord, but records
	 * nothing in integrationActionDetails.
	 */
	public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap,
			String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(moduleName) + "/upsert";
			String requestBody = this.getJsonData(dataMap, optionalDataMap);
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null, true,
					connectionLinkName);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}

	public Object bulkUpdate(String moduleName, List dataMap) throws Exception {
		return bulkUpdate(moduleName, dataMap, null);
	}

	public Object bulkUpdate(String moduleName, List dataMap, Map<Object, Object> optionalDataMap) throws Exception {
		return bulkUpdate(moduleName, dataMap, optionalDataMap, null);
	}

	public Object bulkUpdate(String moduleName, List dataMap, Map<Object, Object> optionalDataMap,
			String connectionLinkName) throws Exception {
		return bulkUpdate(moduleName, dataMap, optionalDataMap, connectionLinkName, null);
	}

	/**
	 * PUTs the list to the module endpoint as one data array and returns all per-record results as
	 * a list.
	 */
	public Object bulkUpdate(String moduleName, List dataMap, Map<Object, Object> optionalDataMap,
			String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(moduleName);
			String requestBody = this.getJsonData(dataMap, optionalDataMap);
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.PUT, null, null, requestBody, false, null, true,
					connectionLinkName);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}

	public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId,
			Map<Object, Object> dataMap) throws Exception {
		return updateRelatedRecord(moduleName, id, parentModuleName, parentRecordId, dataMap, null);
	}

	public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId,
			Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
		return updateRelatedRecord(moduleName, id, parentModuleName, parentRecordId, dataMap, connectionLinkName,
				null);
	}

	/**
	 * PUTs the data linking a parent record and a related record. The body is {"data":[dataMap]}
	 * without serviceDetails, and the update is recorded under moduleName.
	 */
	public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentRecordId,
			Map<Object, Object> dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(parentModuleName) + "/" + parentRecordId + "/"
					+ this.getApiByModuleName(moduleName) + "/" + id;
			String requestBody = this.getJsonData(dataMap, "data", null, false);
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.PUT, null, null, requestBody, true, null, true,
					connectionLinkName);
			this.fillEachRecordDetails("UPDATE", moduleName, dataMap, responseString);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}

	public Object convertLead(Long id) throws Exception {
		return convertLead(id, new HashMap());
	}

	public Object convertLead(Long id, Map<Object, Object> dataMap) throws Exception {
		return convertLead(id, dataMap, null);
	}

	public Object convertLead(Long id, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
		return convertLead(id, dataMap, connectionLinkName, null);
	}

	/**
	 * POSTs to the lead convert action. An empty dataMap, the default, is still wrapped as a
	 * one-element data array.
	 */
	public Object convertLead(Long id, Map<Object, Object> dataMap, String connectionLinkName, Boolean userAccess)
			throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/Leads/" + id + "/actions/convert";
			String requestBody = this.getJsonData(dataMap, "data", null, false);

			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null,
					false, connectionLinkName);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : CreateRecord : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}

	public Object _convert(String moduleName, Long id) throws Exception {
		return _convert(moduleName, id, new HashMap());
	}

	/**
	 * Posts to /crm/v2/<module>/<id>/convert with the same body rule as convertLead, and with no
	 * connection link.
	 */
	public Object _convert(String moduleName, Long id, Map<Object, Object> dataMap) throws Exception {

		Object responseString = null;
		try {
			String urlString = "/crm/v2/" + this.getApiByModuleName(moduleName) + "/" + id + "/convert";
			String requestBody = this.getJsonData(dataMap, "data", null, false);
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null,
					false, null);

		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : convertLead : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;

	}

	/**
	 * The tax calls use the org taxes endpoint with a taxes key instead of data and no
	 * serviceDetails. Creating uses POST and updating uses PUT.
	 */
	public Object _createTax(Map<Object, Object> dataMap) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/org/taxes";
			String requestBody = this.getJsonData(dataMap, "taxes", null, false);
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, requestBody, true, null,
					false, null);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : createTax : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}

	public Object _updateTax(Map<Object, Object> dataMap) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/org/taxes";
			String requestBody = this.getJsonData(dataMap, "taxes", null, false);
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.PUT, null, null, requestBody, true, null, false,
					null);
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : updateTax : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return responseString;
	}

	public Object _getTax() throws Exception {
		return _getTax("");
	}

	/**
	 * An empty id lists all taxes; any other id is appended to fetch one tax. The data array is
	 * returned as a list, not unwrapped.
	 */
	public Object _getTax(String id) throws Exception {
		Object responseString = null;
		try {
			String urlString = "/crm/v2/org/taxes";
			if (!"".equals(id)) {
				urlString += "/" + id;
			}
			responseString = this.getV2ApiResponse(urlString, DoHttpRequest.HttpMethod.GET, null, null, null, false, null, false,
					null);
		} catch (Exception ex) {
			if (ex instanceof WorkFlowExecException) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : {0}", responseString.toString());
				throw (WorkFlowExecException) ex;
			} else if (responseString == null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : NULL RESPONSE ");
				throw ex;
			}
		}
		return responseString;
	}

	private String getJsonData(Object dataMap, Map<Object, Object> optionalMap) throws Exception {
		return getJsonData(dataMap, "data", optionalMap, true);
	}

	/**
	 * Builds a v2 JSON body: the optional map is the base, serviceDetails is added when requested
	 * and known, and the data goes under inputData. A Map goes in as a one-element array and a
	 * List as an array. E.g. dataMap {Last_Name=X} with optional {a=1} gives
	 * {"a":1,"serviceDetails":{...},"data":[{"Last_Name":"X"}]}. A dataMap of any other type adds
	 * no data key.
	 */
	private String getJsonData(Object dataMap, String inputData, Map<Object, Object> optionalMap,
			boolean serviceDetails) throws Exception {
		JSONObject dataObj = new JSONObject();
		try {
			if (optionalMap != null) {
				dataObj = Conversion.convertMapToJSON(optionalMap);
			}
			if (serviceDetails && this.serviceSpecificDetails != null) {
				dataObj.put("serviceDetails", new JSONObject(this.serviceSpecificDetails));
			}
			if (dataMap instanceof Map) {
				JSONObject variables = Conversion.convertMapToJSON((Map) dataMap);
				String variablesArr = "[" + variables.toString() + "]";
				dataObj.put(inputData, new JSONArray(variablesArr));

			} else if (dataMap instanceof List) {
				JSONArray dataList = Conversion.convertListToJSON((List) dataMap);
				dataObj.put(inputData, dataList);
			}
		} catch (Exception ex) {
			if (ex != null) {
				out.log(Level.SEVERE, "EXCEPTION FOR CRM : : : getJsonData : : : {0}", ex.getMessage());
				throw ex;
			}
		}
		return dataObj.toString();
	}

	/**
	 * Sends a v2 request and parses the JSON reply with iterateAndParseResponse, rethrowing
	 * IntegrationException. Any other failure is logged and treated like an empty reply. An empty
	 * reply becomes {status=failure} when returnAsMap is true and an empty list otherwise.
	 */
	public Object getV2ApiResponse(String urlString, DoHttpRequest.HttpMethod method, Map params, File file, String reqBody,
			Boolean returnAsMap, String extensionFeature, Boolean isCreateOrUpdate, String connectionLinkName)
			throws Exception {
		Object response = null;
		try {
			response = this.getResponse(urlString, method, params, file, reqBody, extensionFeature,
					isCreateOrUpdate.booleanValue(), connectionLinkName);
			out.log(Level.INFO, "CRM RESPONSE : : : {0}", response);
			if (response != null && !response.equals("")) {
				response = this.iterateAndParseResponse(response.toString(), returnAsMap, isCreateOrUpdate);
			}
		} catch (IntegrationException ex) {
			throw ex;
		} catch (Exception exc) {
			out.log(Level.SEVERE, "CRM ERROR MESSAGE : : : {0}", exc.getMessage());
			if (response != null) {
				out.log(Level.SEVERE, "CRM ERROR RESPONSE : : : {0}", response.toString());
			}
		}
		if (response == null) {
			out.log(Level.SEVERE, "CRM NULL RESPONSE : : : {0}", response);
			Map<String, Object> respMap = new HashMap<String, Object>();
			respMap.put("status", "failure");
			response = respMap;
			if (!returnAsMap) {
				response = new ArrayList();
			}
		}
		return response;
	}

	/**
	 * With a data array, returns the list. With returnAsMap it returns the first entry when that
	 * entry is a map, or, for creates and updates with status success, the entry's details value.
	 * E.g. {"data":[{"status":"success","details":{"id":"5"}}]} with both flags true gives {id=5}.
	 * A reply without data is returned as a whole map, and empty input or a parse failure gives
	 * null.
	 */
	public Object iterateAndParseResponse(String responseString, Boolean returnAsMap, Boolean isCreateOrUpdate)
			throws Exception {
		Object response = null;
		try {
			if (responseString == null || responseString.equals("")) {
				return response;
			} else {
				JSONObject responseJson = new JSONObject(responseString);
				if (responseJson.has("data")) {
					List resultList = FunctionsUtil.tolist(responseJson.getJSONArray("data").toString());
					if (returnAsMap) {
						HashMap eachDetails = new HashMap();
						if (resultList.size() > 0 && resultList.get(0) instanceof Map) {
							eachDetails = (HashMap) resultList.get(0);
							if (isCreateOrUpdate && eachDetails.containsKey("status")
									&& eachDetails.get("status").equals("success")) {
								return eachDetails.get("details");
							}
							return eachDetails;
						}
					}
					return resultList;
				} else {
					return FunctionsUtil.tomap(responseJson.toString());
				}
			}
		} catch (Exception ex) {
			out.log(Level.INFO, "Error occurred while iterateAndParseResponse ::: {0}", ex.getMessage());
		}
		return response;
	}

}
