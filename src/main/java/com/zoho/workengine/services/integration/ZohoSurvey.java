/*
 * Sends authenticated HTTP calls to a survey service's private API and builds its survey URLs. The
 * four-argument constructor resolves service-team headers and a base URL from the client's
 * integration details. getServiceAPIUrl falls back to a configured integration URL when that base
 * is null. executeMethod asks setOAuthHeader for an Authorization header, merges the service-team
 * headers over it and sends params as a form body or a query string, depending on the HTTP method.
 * Connections are cached through the inherited getConnection and addConnection, so later calls on
 * one instance reuse the first lookup.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoSurvey extends AbstractInternalService {

	/**
	 * Path segment that constructApiURL places between the base URL and the portal path.
	 */
	private String api = "/api/v1/private/";
	private final int defaultStartLimit = 1;
	private String defaultFilterBy = "last_modified";
	private String defaultSearchkey = null;
	public static final Logger LOGGER = Logger.getLogger(ZohoSurvey.class.getName());
	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	private ConnectionInterface connectionMeta = null;
	private String url = null;
	private Map<String, String> serviceTeamHeaders;
	/**
	 * setOAuthHeader looks up its service config by this id, while the static serviceDetails below
	 * is looked up by name.
	 */
	private static Integer serviceId = 48;
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoSurvey");

	public ZohoSurvey(Map<String, String> detailsMap) {
		this.detailsMap = detailsMap;
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	}

	/**
	 * Only this constructor sets clientInterface and serviceTeamHeaders; if getServiceTeamUrl
	 * yields null, url stays null and getServiceAPIUrl fills it later.
	 */
	public ZohoSurvey(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		serviceTeamHeaders=getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
    	url = getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
	}
	private String getServiceAPIUrl() {
	    if (url == null) {
	    	url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationSurveyUrl");
	    }
	    return url;
	}

	/**
	 * Adds an Authorization entry to the given map and returns that same map. Failures never
	 * propagate: a missing connection, a non-OAuth connection or any exception leaves the map
	 * without Authorization and is only logged, so executeMethod still sends the request.
	 */
	public Map<String, String> setOAuthHeader(Map<String, String> headers) throws Exception {
		com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService(serviceId);
		Connections connection = null;
		try
		{
			// Reuse a cached connection, otherwise fetch it for the admin user and cache it
			if(getConnection("internal--zohosurvey") != null) {
				connection = this.getConnection("internal--zohosurvey");
			} else {
				connection = Connections.getConnection("internal--zohosurvey", this.clientInterface.getAdminZUID()+"", 100, null);
				addConnection(connection);
			}
			if(connection != null){
				if(connection.isZohoOAuthService()){
					headers.put("Authorization", "Zoho-oauthtoken "+ connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), this.clientInterface.getAdminZUID()+"", connection, this.clientInterface.getRemoteUserIP(), this.clientInterface.getRemoteServiceIP()));
				}
				else{
					LOGGER.log(Level.SEVERE,"ZohoSurvey_Unsupported_Connection");
				}
			}
		} catch(Exception e){
			LOGGER.log(Level.SEVERE,"ZohoSurvey_Unknown_Exception_While_Connecting",e);
		}
		return headers;
	}

	public Object executeMethod(String url, DoHttpRequest.HttpMethod method, Map<Object,Object> params,String connectionLinkName) throws Exception{	

		long startmilliseconds= System.currentTimeMillis();
		if(params==null) {
			params=new HashMap<Object,Object>();
		}

		LOGGER.log(Level.SEVERE," ZohoSurvey ---- start of apicall--------::"+System.currentTimeMillis());
		try {
			Map<String, String> headerMap = new HashMap<>();
			setOAuthHeader(headerMap);
			// serviceTeamHeaders is null unless the four-argument constructor ran. Merging after
			// the OAuth step means a service-team header with the same name replaces the token
			// header.
			if(serviceTeamHeaders !=null && serviceTeamHeaders.size() > 0) {
				headerMap.putAll(serviceTeamHeaders);
			}
			DoHttpRequest request = new DoHttpRequest(url, method, headerMap);

			// Entity-enclosing methods carry params as a form-urlencoded body; other methods
			// append them to the URL as query parameters.
			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
			    request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			}
			else {
			    request.setQueryParameters(params);
			}

			LOGGER.log(Level.SEVERE," ZohoSurvey ---- end of apicall--------::"+System.currentTimeMillis()+"---------Time taken:::"+(System.currentTimeMillis()-startmilliseconds)+"milliseconds");
			// The url argument is used as given and is not joined to the base URL. Exceptions are
			// logged and rethrown unchanged.
			return (String) request.execute().getBody();
		}catch (Exception e1) {
			LOGGER.log(Level.SEVERE," ZohoSurvey_Exception_Of_Api_Call", e1);
			throw e1;
		}
	}

	/**
	 * Fills the portal and department placeholders and appends the survey id when one is given,
	 * returning the URL under the single key urlString. For base B, portal 5, department 7 and
	 * survey 9 it yields B/api/v1/private/portals/5/departments/7/surveys/9. A null surveyId stops
	 * at /surveys, and a null portal or department becomes the text null.
	 */
	private Map<Object,Object> constructApiURL(Long portalId, String departmentId, Long surveyId) throws Exception {
		
		String urlString = getServiceAPIUrl()+ api + "portals/{portal_id}/departments/{department_id}/surveys";
		urlString = urlString.replace("{portal_id}", ""+portalId);
		urlString = urlString.replace("{department_id}", ""+departmentId);
		
		if(surveyId != null) {
			urlString = urlString.concat("/"+surveyId);
		}
		Map<Object, Object> reqParams = new HashMap<>();
		reqParams.put("urlString", urlString);
		
		return reqParams;
	}
	
}
