/*
 * Calls the subscriptions REST API under /api/v1/<module> for listing, fetching, creating and
 * updating records, plus an organizations listing. Each operation builds its URL and hands it to
 * executeMethod, which sets the organization ID header, asks getAuthorization for credentials,
 * sends the request and parses the reply into a map. getAuthorization chooses among a named user
 * connection, the internal--zohosubscriptions organization connection, or stored connection
 * properties when no client interface exists. Shorter overloads forward null for missing trailing
 * arguments.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoSubscriptions extends AbstractInternalService {
	private  static Logger out = Logger.getLogger(ZohoSubscriptions.class.getName());
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private ConnectionInterface connectionMeta;
    private String url = null;
    private Map<String, String> serviceTeamHeaders;
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoSubscriptions");
	private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;
    
    /**
     * Leaves clientInterface, connectionInterface, serviceTeamHeaders and url null, so this
     * instance takes its base URL from configuration and, without a link name, authenticates
     * through stored connection properties in getAuthorization.
     */
    public ZohoSubscriptions(Map<String, String> detailsMap) {
    	connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.detailsMap = detailsMap;
    }
    
    /**
     * Unlike the other constructor it does not set connectionMeta; it reads service-team headers
     * and URL from the client's integration details, so clientInterface must be non-null.
     */
    public ZohoSubscriptions(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connection) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		url = getServiceTeamUrl(serviceDetails.getName(),clientInterface.getServiceTeamIntegrationDetails());
		this.connectionInterface=connection;
	}
    
    /**
     * The service-team URL from the constructor wins; otherwise the integrationSubscriptionsUrl
     * setting is read and cached with no version suffix, since each caller appends /api/v1/
     * itself.
     */
    private String getServiceAPIUrl() {
		if(url == null) {
			url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationSubscriptionsUrl");
		}
		return url;
	}
    
    /**
     * Adds authorization to headerMap in place and returns the URL to use, which the connection
     * path replaces with the urlString from the authentication map; without a link name it is
     * returned unchanged.
     */
    private String getAuthorization(String urlString ,Map<String, String> headerMap,String connectionLinkName) throws Exception {
		if (connectionLinkName != null) {
			try {
				if (connectionInterface.isValidDomainUrl(urlString, connectionLinkName) != true) { //Verifing connected user request trying connection call in allowed domains
					throw new IntegrationException(101, connectionLinkName);
				}
				Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString,null, connectionLinkName,null,true,false);
				headerMap.putAll((Map<String, String>) authMap.get("headerMap"));
				urlString = (String) authMap.get("urlString");
			} catch (IntegrationException ex) {
				throw ex;
			} catch (Exception ex) {
				LOGGER.log(Level.SEVERE,"ZohoSubscription_Unknown_Exception_While_Connecting",ex);
				// Errors other than IntegrationException are logged and handed to
				// ErrorConstants.fileError with code 1000 instead of being rethrown here.
				ErrorConstants.fileError(1000, "", ex.toString(), -1);
			}
		} else {
			// Both configuration values are read before the branch, so a missing or non-numeric
			// scopeid throws NumberFormatException even when the client interface is present.
			String connectionName = serviceDetails.getValueFromMap("connectionname");
			int scopeid = Integer.parseInt(serviceDetails.getValueFromMap("scopeid"));
			if (clientInterface != null) {
				Connections connection = null;
				if (getConnection("internal--zohosubscriptions") != null) {
					connection = getConnection("internal--zohosubscriptions");
				} else {
					// The organization connection is fetched with the login user's ZUID, and
					// addConnection below runs for it whether it came from getConnection or was
					// just fetched.
					connection = Connections.getConnection("internal--zohosubscriptions", clientInterface.getAdminScope() + "",
							100, clientInterface.getLoginZUID().toString());
				}
				if (connection != null) {
					addConnection(connection);
					String accessToken = ClientServiceFactory.getInstance().getConnectionMeta().getOrgOauthAccessToken(
							serviceDetails.getName(), clientInterface.getAdminScope() + "", connection, clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP());
					headerMap.put("Authorization", "Zoho-oauthtoken " + accessToken);
				}
			} else {
				// Without a client interface the ticket from the named connection's properties is
				// sent as a Zoho-authtoken; when those properties are null or empty, the
				// authorization map for the configured scope ID is used instead.
				Map<String, String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
				connectionProperties = ((connectionProperties != null && !connectionProperties.isEmpty()) ?
						connectionProperties : ClientServiceFactory.getInstance().getConnectionMeta().getAuthorizationMap(scopeid));
				headerMap.put("Authorization", "Zoho-authtoken " + connectionProperties.get("ticket"));
			}
		}
		return urlString;
    }
    
    public Map<String,Object> getList(String module, String orgID) throws Exception {
    	return getList(module, orgID, null);
    }
    
    public Map<String,Object> getList(String module, String orgID, Long per_page) throws Exception {
    	return getList(module, orgID, per_page, null);
    }
    
    public Map<String,Object> getList(String module, String orgID, Long per_page, Long page) throws Exception {
    	return getList(module, orgID, per_page, page, null);
    }
    
    public Map<String,Object> getList(String module, String orgID, Long per_page, Long page, String connectionLinkName) throws Exception {
    	return getList(module, orgID, per_page, page, connectionLinkName, null);
    }
    
    /**
     * Paging parameters are only added when per_page is set: per_page 50 with page 2 sends both,
     * per_page 50 alone sends one, and page 2 without per_page sends neither. The module name is
     * lowercased into the path, so Customers maps to /api/v1/customers.
     */
    public Map<String, Object> getList(String module, String orgID, Long per_page, Long page,String connectionLinkName, Boolean userAccess)
			throws Exception {
		String url = getServiceAPIUrl() + "/api/v1/" + module.toLowerCase();
		Map<Object, Object> params = new HashMap<>();
		
		if (per_page != null) {
			params.put("per_page", per_page);
			if (page != null) {
				params.put("page", page);
			}
		}

		Map<String, Object> retMap = executeMethod(url, DoHttpRequest.HttpMethod.GET, null, orgID, connectionLinkName, params);
		return retMap;
	}

    public Map<String, Object> retrieve(String module, String orgID, String id_code) throws Exception {
    	return retrieve(module, orgID, id_code, null);
    }

    public Map<String, Object> retrieve(String module, String orgID, String id_code, String connectionLinkName)
			throws Exception {
		return retrieve(module, orgID, id_code, connectionLinkName,null);
	}
	
	/**
	 * The record ID is appended as given, and no query parameters or body are sent.
	 */
	public Map<String, Object> retrieve(String module, String orgID, String id_code, String connectionLinkName, Boolean userAccess)
			throws Exception {
		String url = getServiceAPIUrl() + "/api/v1/" + module.toLowerCase() + "/" + id_code;
		return executeMethod(url, DoHttpRequest.HttpMethod.GET, null, orgID, connectionLinkName, null);
	}
    
    public Map<String, Object> create(String module, String orgID, Map<String, Object> param) throws Exception {
        return create(module, orgID, param, null);
    }
    
    public Map<String, Object> create(String module, String orgID, Map<String, Object> param, String connectionLinkName) throws Exception {
        return create(module, orgID, param, connectionLinkName, null);
    }
    
    /**
     * The parameters become a JSON body rather than form fields; the hostedpages module is the one
     * exception to the plain module path, posting to /api/v1/hostedpages/newsubscription.
     */
    public Map<String, Object> create(String module, String orgID, Map<String, Object> param, String connectionLinkName, Boolean userAccess)
			throws Exception {
		JSONObject queryParams = new JSONObject(param);
		String url = getServiceAPIUrl() + "/api/v1/" + module.toLowerCase();
		if (module.toLowerCase().equals("hostedpages")) {
			url+= "/newsubscription";
		}

		return executeMethod(url, DoHttpRequest.HttpMethod.POST, queryParams, orgID, connectionLinkName, null);
	}
    
    public Map<String, Object> update(String module, String orgID, String id, Map<String, Object> param) throws Exception {
        return update(module, orgID, id, param, null);
    }
    
    public Map<String, Object> update(String module, String orgID, String id, Map<String, Object> param, String connectionLinkName) throws Exception {
        return update(module, orgID, id, param, connectionLinkName, null);
    }
    
    public Map<String, Object> update(String module, String orgID, String id, Map<String, Object> param, String connectionLinkName, Boolean userAccess)
			throws Exception {
		// The update goes as a PUT of the parameter map as JSON to /api/v1/<module>/<id>.
		JSONObject queryParams = new JSONObject(param);
		String url = getServiceAPIUrl() + "/api/v1/" + module.toLowerCase() + "/" + id;

		return executeMethod(url, DoHttpRequest.HttpMethod.PUT, queryParams, orgID, connectionLinkName, null);
	}
    
    public Map getOrganizations() throws Exception {
    	return getOrganizations(null);
    }
    
    public Map getOrganizations(String connectionLinkName) throws Exception {
		String urlString = getServiceAPIUrl() + "/api/v1/organizations";

		return executeMethod(urlString, DoHttpRequest.HttpMethod.GET, null, null, connectionLinkName, null);
    }

	/**
	 * Two payload channels exist: param, used as form fields for entity-enclosing methods or as
	 * query parameters otherwise, and requestBody, JSON set afterwards so it is the last body set
	 * when both are present. Start and end are logged at SEVERE with the elapsed time in
	 * milliseconds.
	 */
	public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, JSONObject requestBody,
			String orgID, String connectionLinkName, Map<Object, Object> param) throws Exception {
		long startmilliseconds = System.currentTimeMillis();
		out.log(Level.SEVERE, "ZohoSubscriptions---- start of apicall--------:: {0}",
				System.currentTimeMillis());
		try {
			Map<String, String> headers = new HashMap<>();
			// The organization header is set first and is put even when orgID is null, as
			// getOrganizations passes.
			headers.put("X-com-zoho-subscriptions-organizationid", orgID);
			// The returned URL replaces the local one so the request and the 401 retry both use
			// any URL rewritten by the connection.
			url = getAuthorization(url, headers, connectionLinkName);
			// Not set when built without a client interface
			if (serviceTeamHeaders != null) {
				headers.putAll(serviceTeamHeaders);
			}

			DoHttpRequest request = new DoHttpRequest(url, method, headers);
			if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
				request.setRequestBody(param, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			} else {
				request.setQueryParameters(param);
			}

			if (requestBody != null) {
				request.setRequestBody(requestBody.toString(), "application/json");
			}

			DoHttpResponse response = request.execute();
			// A 401 from a flow connection is retried once with a refreshed token; the new
			// authorization replaces the old one in the request's headers, the others stay.
			if (response.getStatusCode() ==401 &&  connectionLinkName !=null && connectionInterface.isFlowConnection(connectionLinkName) ) {
				request.setUrl(url);
				Map<String, Object> authMap = connectionInterface.getAuthenticationMap(url,null, connectionLinkName,null,false,true);
				Map<String, String> map = (Map<String, String>) authMap.get("headerMap");
				headers.putAll(map);
				response = request.execute();
			}
			String responseString = (String) response.getBody();
			out.log(Level.SEVERE,
					"ZohoSubscriptions---- end of apicall--------::{0}--------Time taken::: {1} milliseconds",
					new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});
			return FunctionsUtil.tomap(responseString);

		} catch (Exception e) {
			out.log(Level.SEVERE,"ZohoSubscription_Exception_Of_Api_Call",e);
			throw e;
		}
	}
}
