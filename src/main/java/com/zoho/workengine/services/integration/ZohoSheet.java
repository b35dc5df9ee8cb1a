package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

/**
 * Deluge integration task for Zoho Sheet. Every public call builds a form parameter map and posts
 * it to a single API URL per spreadsheet, where the "method" parameter chooses the operation.
 * Authentication comes from a named connection, or from the internal org connection when the name
 * is null.
 */
public class ZohoSheet extends AbstractInternalService {

	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	private ConnectionInterface connectionMeta;
	
	private Integer scopeId = 31;
	private Integer serviceId = 49;
	private Map<String, String> serviceTeamHeaders;

	private String url = null;
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoSheet");

	public static final Logger LOGGER = Logger.getLogger(ZohoSheet.class.getName());
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;

	public ZohoSheet(ClientInterface clientInterface, Map<String, String> detailsMap,DatatypeFactory datatypeFactory,com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
		super();
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		// Service-team headers and URL are resolved once at construction, and getAPIResponse adds
		// the headers to every request.
		this.serviceTeamHeaders = this.getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = this.getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
		this.connectionInterface = connectionInterface;
	}

	/**
	 * Form ZohoSheet api urls
	 */
	private String getServiceAPIUrl(String resourceID) {
		// The service-team URL from the constructor takes precedence. Only when it is null is the
		// base URL read from the connection metadata, and that value is then kept for later calls
		// on this instance.
		if (this.url == null) {
			this.url = connectionMeta.getIntegrationUrl("integrationSheetUrl");
		}
		// For example, resource "r1" on base B gives B + "/api/v2/r1". Every operation posts to
		// this URL, and the "method" parameter distinguishes them.
		String urlString = url + "/api/v2/" + resourceID;
		return urlString;
	}

	/**
	 * This method is used to get headers either by using the given connection or
	 * by using the internal zohosheet connection.
	 */
	private Map<String, String> getHeaders(String urlString, String connectionLinkName) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		Connections connection = null;
		// With a named connection, the URL must belong to the connection's allowed domain, or
		// IntegrationException 101 is thrown. Any other failure while getting authentication is
		// reported as 102, with only a log line, so the original cause is not passed on.
		if (connectionLinkName != null) {
			try {
					if(!connectionInterface.isValidDomainUrl(urlString,connectionLinkName)) {
						throw new IntegrationException(101, connectionLinkName);
					}
					Map<String,Object> authMap = this.connectionInterface.getAuthenticationMap(urlString, null ,connectionLinkName, null, true, false);
					headers.putAll((Map<String, String>)authMap.get("headerMap"));
				}catch(IntegrationException ex) {
					// Rethrown as is so that the 101 code is not rewrapped as 102 by the generic
					// handler below.
					throw ex;
				}
				catch (Exception e) {
					LOGGER.log(Level.SEVERE, " ZohoSheet ------ unknown exception while connectining--------");
					throw new IntegrationException(102, connectionLinkName);
				}
		} else {
			// The internal connection is fetched once and registered with addConnection, so later
			// calls on this instance reuse it instead of looking it up again.
			if (this.getConnection("internal--zohosheet") != null) {
				connection = this.getConnection("internal--zohosheet");
			} else {
				connection = Connections.getConnection("internal--zohosheet", clientInterface.getAdminScope() + "",
						100, clientInterface.getAdminZUID() + "");
				this.addConnection(connection);
			}
			// If no internal connection is found, the headers stay empty and the request is sent
			// without an Authorization header.
			if (connection != null) {
				headers.put("Authorization",
						"Zoho-oauthtoken " + connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(),
								clientInterface.getAdminScope() + "", connection, clientInterface.getRemoteUserIP(),
								clientInterface.getRemoteServiceIP()));
			}
		}
		return headers;
	}
	
	/*
	 * ZohoSheet INTERNAL INTEGRATION 
	 * 
	 * Methods for dealing with records using csv formatted data
	 *  1. getSheets(RESOURCE ID) 
	 *  2. getRecords(RESOURCE ID, WORKSHEET NAME) 
	 *  3. getRecords(RESOURCE ID, WORKSHEET NAME, OPTIONAL PARAMS) 
	 *  4. getRecords(RESOURCE ID, WORKSHEET NAME, OPTIONAL PARAMS, CONNECTION)
	 *  5. replace(RESOURCE ID, SCOPE, FIND, REPLACE BY) 
	 *  6. replace(RESOURCE ID, SCOPE, FIND, REPLACE BY, WORKSHEET NAME) 
	 *  7. replace(RESOURCE ID, SCOPE, FIND, REPLACE BY, WORKSHEET NAME, LOCATION) 
	 *  8. replace(RESOURCE ID, SCOPE, FIND, REPLACE BY, WORKSHEET NAME, LOCATION, CONNECTION) 
	 *  9. find(RESOURCE ID, SCOPE, MATCH) 
	 *  10. find(RESOURCE ID, SCOPE, MATCH, WORKSHEET NAME) 
	 *  11. find(RESOURCE ID, SCOPE, MATCH, WORKSHEET NAME, LOCATION) 
	 *  12. find(RESOURCE ID, SCOPE, MATCH, WORKSHEET NAME, LOCATION, CONNECTION) 
	 *  13. insertCSV(RESOURCE ID, WORKSHEET NAME, CSV STRING) 
	 *  14. insertCSV(RESOURCE ID, WORKSHEET NAME, CSV STRING, ROW INDEX) 
	 *  15. insertCSV(RESOURCE ID, WORKSHEET NAME, CSV STRING, ROW INDEX, COLUMN INDEX) 
	 *  16. insertCSV(RESOURCE ID, WORKSHEET NAME, CSV STRING, ROW INDEX, COLUMN INDEX, CONNECTION) 
	 *  17. insertCSV(RESOURCE ID, WORKSHEET NAME, CSV FILE) 
	 *  18. insertCSV(RESOURCE ID, WORKSHEET NAME, CSV FILE, ROW INDEX) 
	 *  19. insertCSV(RESOURCE ID, WORKSHEET NAME, CSV FILE, ROW INDEX, COLUMN INDEX) 
	 *  20. insertCSV(RESOURCE ID, WORKSHEET NAME, CSV FILE, ROW INDEX, COLUMN INDEX, CONNECTION)
	 *  
	 * Methods for dealing with records using JSON formatted data 
	 * 	1. createRecords(RESOURCE ID, WORKSHEET NAME, RECORD LIST ) 
	 * 	2. createRecords(RESOURCE ID, WORKSHEET NAME, RECORD LIST , OPTIONAL PARAMS ) 
	 * 	3. createRecords(RESOURCE ID, WORKSHEET NAME, RECORD LIST , OPTIONAL PARAMS , CONNECTION ) 
	 * 	4. createRecords(RESOURCE ID, WORKSHEET NAME, RECORD MAP ) 
	 * 	5. createRecords(RESOURCE ID, WORKSHEET NAME, RECORD MAP , OPTIONAL PARAMS ) 
	 * 	6. createRecords(RESOURCE ID, WORKSHEET NAME, RECORD MAP , OPTIONAL PARAMS , CONNECTION ) 
	 * 	7. createRecords(RESOURCE ID, WORKSHEET NAME, JSONARRAY , OPTIONAL PARAMS , CONNECTION )
	 */

	/**
	 * Method to get all sheets for a spreadsheet 
	 *  Input Parameters: resourceID
	 */
	@SuppressWarnings("unchecked")
	public Map<Object, Object> getSheets(String resourceID) throws Exception {
		// A null connection name makes getHeaders use the internal org connection.
		return getSheets(resourceID, null);
	}
	
	@SuppressWarnings("unchecked")
	public Map<Object, Object> getSheets(String resourceID, String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("method", "worksheet.list");
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	/**
	 * Get all records from the specified worksheet. Input Parameter: resourceID,
	 * worksheetName, optionalParams
	 */

	@SuppressWarnings("unchecked")
	public Map<Object, Object> getRecords(String resourceId, String worksheet) throws Exception {
		return getRecords(resourceId, worksheet, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> getRecords(String resourceID, String worksheet, Map<Object, Object> optionalMap) throws Exception {
		return getRecords(resourceID, worksheet, optionalMap, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> getRecords(String resourceID, String worksheet, Map<Object, Object> optionalMap, String connectionLinkName)
			throws Exception {
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		if (optionalMap != null) {
			// Optional parameters are copied first so the fixed "method" and "worksheet_name"
			// entries below always win over the same keys in optionalMap.
			paramsMap.putAll(optionalMap);
		}
		paramsMap.put("method", "worksheet.records.fetch");
		paramsMap.put("worksheet_name", worksheet);
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	/**
	 * Replace cell content in the specified locations. Input Parameters:
	 * resourceId, scope, searchString, replaceWith, worksheetname, rowOrColumnIndex
	 */

	@SuppressWarnings("unchecked")
	public Map<Object, Object> replace(String resourceID, String scope, String searchString, String replaceWith) throws Exception {
		return replace(resourceID, scope, searchString, replaceWith, null, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> replace(String resourceID, String scope, String searchString, String replaceWith, String worksheet) throws Exception {
		return replace(resourceID, scope, searchString, replaceWith, worksheet, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> replace(String resourceID, String scope, String searchString, String replaceWith, String worksheet, Long rowOrColumnIndex) throws Exception {
		return replace(resourceID, scope, searchString, replaceWith, worksheet, rowOrColumnIndex, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> replace(String resourceID, String scope, String searchString, String replaceWith, String worksheet, Long rowOrColumnIndex, String connectionLinkName)
			throws Exception {
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("method", "replace");
		paramsMap.put("search", searchString);
		paramsMap.put("replace_with", replaceWith);
		paramsMap.put("scope", scope);
		if (worksheet != null) {
			paramsMap.put("worksheet_name", worksheet);
		}
		// scope must be non-null because equals is called on it directly. The index is sent only
		// for exactly "row" or "column" (the match is case-sensitive), and for any other scope
		// rowOrColumnIndex is ignored.
		if (scope.equals("row")) {
			paramsMap.put("row", rowOrColumnIndex);
		}
		if (scope.equals("column")) {
			paramsMap.put("column", rowOrColumnIndex);
		}
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	/**
	 * Find cells in the specified locations. InputParameters: resourceId, scope,
	 * searchString, worksheetname, rowOrColumnIndex
	 */

	@SuppressWarnings("unchecked")
	public Map<Object, Object> find(String resourceID, String scope, String searchString) throws Exception {
		return find(resourceID, scope, searchString, null, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> find(String resourceID, String scope, String searchString, String worksheet) throws Exception {
		return find(resourceID, scope, searchString, worksheet, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> find(String resourceID, String scope, String searchString, String worksheet, Long rowOrColumnIndex) throws Exception {
		return find(resourceID, scope, searchString, worksheet, rowOrColumnIndex, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> find(String resourceID, String scope, String searchString, String worksheet, Long rowOrColumnIndex, String connectionLinkName)
			throws Exception {
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("method", "find");
		paramsMap.put("search", searchString);
		paramsMap.put("scope", scope);
		if (worksheet != null) {
			paramsMap.put("worksheet_name", worksheet);
		}
		// Same rule as in replace: scope must be non-null, and the index is sent only for the
		// exact scopes "row" and "column".
		if (scope.equals("row")) {
			paramsMap.put("row", rowOrColumnIndex);
		}
		if (scope.equals("column")) {
			paramsMap.put("column", rowOrColumnIndex);
		}
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	/**
	 * Method to insert csvdata in the spreadsheet from csv formatted data in the
	 * string form. Input Parameters: resourceID, workSheetName, (String)csvData
	 */

	@SuppressWarnings("unchecked")
	public Map<Object, Object> insertCSV(String resourceID, String worksheet, String csvData) throws Exception {
		// Without row and column, the data is appended through "worksheet.csvdata.append" and
		// always uses the internal connection. All the overloads that take an index use
		// "worksheet.csvdata.set" instead.
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("method", "worksheet.csvdata.append");
		paramsMap.put("worksheet_name", worksheet);
		paramsMap.put("data", csvData);
		return getAPIResponse(urlString, paramsMap, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> insertCSV(String resourceID, String worksheet, String csvData, Long rowIndex) throws Exception {
		// Passing only a row index still goes through "worksheet.csvdata.set", with a null column
		// put into the parameters.
		return insertCSV(resourceID, worksheet, csvData, rowIndex, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> insertCSV(String resourceID, String worksheet, String csvData, Long rowIndex, Long columnIndex) throws Exception {
		return insertCSV(resourceID, worksheet, csvData, rowIndex, columnIndex, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> insertCSV(String resourceID, String worksheet, String csvData, Long rowIndex, Long columnIndex, String connectionLinkName)
			throws Exception {
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("method", "worksheet.csvdata.set");
		paramsMap.put("worksheet_name", worksheet);
		paramsMap.put("data", csvData);
		// Row and column are put even when null, and rowIndex and columnIndex are passed through
		// unchanged.
		paramsMap.put("row", rowIndex);
		paramsMap.put("column", columnIndex);
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	/**
	 * Method to insert CSVdata in the spreadsheet from the content of a csv file.
	 * Input Parameters: resourceID, workSheetName, (File)csvData
	 */

	@SuppressWarnings("unchecked")
	public Map<Object, Object> insertCSV(String resourceID, String worksheet, File csvData) throws Exception {
		// Same as the string form, except the CSV text is taken from the file content. Appending
		// always uses the internal connection.
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("method", "worksheet.csvdata.append");
		paramsMap.put("worksheet_name", worksheet);
		paramsMap.put("data", csvData.getContent());
		return getAPIResponse(urlString, paramsMap, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> insertCSV(String resourceID, String worksheet, File csvData, Long rowIndex) throws Exception {
		return insertCSV(resourceID, worksheet, csvData, rowIndex, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> insertCSV(String resourceID, String worksheet, File csvData, Long rowIndex, Long columnIndex) throws Exception {
		return insertCSV(resourceID, worksheet, csvData, rowIndex, columnIndex, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> insertCSV(String resourceID, String worksheet, File csvData, Long rowIndex, Long columnIndex, String connectionLinkName)
			throws Exception {
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		paramsMap.put("method", "worksheet.csvdata.set");
		paramsMap.put("worksheet_name", worksheet);
		// The file content is read here, per call, and sent as the "data" parameter.
		paramsMap.put("data", csvData.getContent());
		paramsMap.put("row", rowIndex);
		paramsMap.put("column", columnIndex);
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	/**
	 * Method to insert records directly from list of rows String in the spreadsheet
	 * using JSON format data Input Parameters: resourceID, workSheetName,
	 * optionalParameters, list of rows String
	 */

	@SuppressWarnings("unchecked")
	public Map<Object, Object> createRecords(String resourceID, String worksheet, List rowData) throws Exception {
		return createRecords(resourceID, worksheet, rowData, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> createRecords(String resourceID, String worksheet, List rowData, Map<Object, Object> optionalMap) throws Exception {
		return createRecords(resourceID, worksheet, rowData, optionalMap, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> createRecords(String resourceID, String worksheet, List rowData, Map<Object, Object> optionalMap, String connectionLinkName)
			throws Exception {
		Conversion conv = new Conversion();
		// The list is converted to a JSON array and sent through the JSONArray overload, so all
		// create paths share one request shape.
		JSONArray jsonArray = conv.convertListToJSON(rowData);
		return createRecords(resourceID, worksheet, jsonArray, optionalMap, connectionLinkName);
	}

	/**
	 * Method to insert records directly from map form record data in the spreadsheet using JSON format data
	 * Input Parameters: resourceID, workSheetName, optionalParameters, map form record data 
	 */

	@SuppressWarnings("unchecked")
	public Map<Object, Object> createRecords(String resourceID, String worksheet, Map rowData) throws Exception {
		return createRecords(resourceID, worksheet, rowData, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> createRecords(String resourceID, String worksheet, Map rowData, Map<Object, Object> optionalMap) throws Exception {
		return createRecords(resourceID, worksheet, rowData, optionalMap, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> createRecords(String resourceID, String worksheet, Map rowData, Map<Object, Object> optionalMap, String connectionLinkName)
			throws Exception {
		Conversion conv = new Conversion();
		JSONArray jsonArray = new JSONArray();
		// A single map record is wrapped into a one-element array, because "json_data" is always
		// sent as an array.
		jsonArray.put(conv.convertMapToJSON(rowData));
		return createRecords(resourceID, worksheet, jsonArray, optionalMap, connectionLinkName);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> createRecords(String resourceID, String worksheet, JSONArray jsonArray, Map<Object, Object> optionalMap, String connectionLinkName)
			throws Exception {
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		if (optionalMap != null) {
			// Optional parameters go in first, so "method", "worksheet_name" and "json_data"
			// cannot be overridden by optionalMap.
			paramsMap.putAll(optionalMap);
		}
		paramsMap.put("method", "worksheet.jsondata.append");
		paramsMap.put("worksheet_name", worksheet);
		paramsMap.put("json_data", jsonArray);
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}

	/**
	 * Method to update records in the specified worksheet using JSON format data
	 * Input Parameters: resourceID, workSheetName, search criteria, map form record data, optionalParameters
	 */

	@SuppressWarnings("unchecked")
	public Map<Object, Object> updateRecords(String resourceID, String worksheet, String criteria, Map<Object, Object> rowData) throws Exception {
		return updateRecords(resourceID, worksheet, criteria, rowData, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> updateRecords(String resourceID, String worksheet, String criteria, Map<Object, Object> rowdata, Map<Object, Object> optionalMap)
			throws Exception {
		return updateRecords(resourceID, worksheet, criteria, rowdata, optionalMap, null);
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Object> updateRecords(String resourceID, String worksheet, String criteria, Map<Object, Object> rowData, Map<Object, Object> optionalMap,
			String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl(resourceID);
		Map<Object, Object> paramsMap = new HashMap<Object, Object>();
		if (optionalMap != null) {
			// Optional parameters go in first, so the fixed keys put below take precedence over
			// the same keys in optionalMap.
			paramsMap.putAll(optionalMap);
		}
		paramsMap.put("method", "worksheet.records.update");
		paramsMap.put("worksheet_name", worksheet);
		// rowData is placed in the form parameters as a map, and criteria selects which rows the
		// API updates.
		paramsMap.put("data", rowData);
		paramsMap.put("criteria", criteria);
		return getAPIResponse(urlString, paramsMap, connectionLinkName);
	}


	/**
	 * Common request path for every operation: it gets the headers, posts paramsMap
	 * form-urlencoded, and parses the response body into a map. IntegrationException and other
	 * exceptions are logged and rethrown unchanged.
	 */
	public Map<Object, Object> getAPIResponse(String urlString, Map<Object, Object> paramsMap,
			String connectionLinkName) throws Exception {

		
		final long startmilliseconds = System.currentTimeMillis();
		try {
			LOGGER.log(Level.SEVERE, "Zoho Sheet --- api call started at --- {0}", System.currentTimeMillis());
			Map<String, String> headers = getHeaders(urlString, connectionLinkName);
			// Service-team headers are added after the authentication headers, so for any key they
			// share, the service-team value replaces the one from getHeaders.
			headers.putAll(this.serviceTeamHeaders);
			DoHttpRequest httpRequest = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, headers);
			// All parameters, including nested JSON arrays and maps, are sent as a form-urlencoded
			// body.
			httpRequest.setRequestBody(paramsMap,(DoHttpRequest.BodyType.FORMURLENCODED.getContentType()));
			LOGGER.log(Level.SEVERE, " Zoho Sheet ---- api call ended at--------::{0}---------Time taken:::{1} milliseconds", new Object[]{System.currentTimeMillis(),System.currentTimeMillis() - startmilliseconds});
			DoHttpResponse reponse = httpRequest.execute();
			// Retry once with refreshed authentication when a flow connection is rejected
			if(reponse.getStatusCode() == 401 && connectionLinkName != null && this.connectionInterface.isFlowConnection(connectionLinkName)) {
				httpRequest.setUrl(urlString);
				// On the retry, the two trailing flags are the reverse of the first
				// getAuthenticationMap call in getHeaders, and the new header map is set on the
				// same request object. The retry happens once, and its response is used whatever
				// its status.
				Map<String, String> headerMap = (Map<String, String>)(this.connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false, true).get("headerMap"));
				httpRequest.setHeaders(headerMap);
				reponse = httpRequest.execute();
			}
			// Only a 401 from a flow connection gets special handling. Any other status has its
			// body parsed into a map the same way as a success, so API errors reach the caller as
			// map content.
			return FunctionsUtil.tomap((String) reponse.getBody());
		} catch (IntegrationException e) {
			LOGGER.log(Level.SEVERE, "ZohoSheet --- exception of apicall -------", e);
			throw e;
		} 
		catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Error occured while executing Zoho Sheet integration task", e);
				throw e;
			} 
		}
}
