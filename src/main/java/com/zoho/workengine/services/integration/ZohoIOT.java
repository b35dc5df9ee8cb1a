/*
 * Sends requests to the Zoho IoT API and returns the JSON reply as a map. Each public call builds
 * a path under /iot/v1, puts its arguments into a parameter map and passes it to executeMethod.
 * executeMethod attaches an org OAuth header plus the service-team headers, sends the map as a
 * JSON body and parses the response. The base URL comes from the service-team details when
 * present, otherwise from the integrationIOTUrl setting, and is cached in url.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZohoIOT extends AbstractInternalService {
    private static Logger out = Logger.getLogger(ZohoIOT.class.getName());
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private Map<String, String> serviceTeamHeaders;
    private String url = null;
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoIOT");

    public ZohoIOT(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFActory, ConnectionInterface connectionInterface) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        // Fetched once here; executeMethod merges them after the OAuth header, so a team header
        // named Authorization would replace the token.
        this.serviceTeamHeaders = this.getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
    }

    /**
     * Falls back to the configured URL only when no service-team URL was found, then keeps it.
     */
    private String getServiceAPIUrl() {
        if (this.url == null) {
            this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationIOTUrl");
        }
        return this.url;
    }

    public Map analyseDevices(Long id, Long dataPointId, String KPI) throws Exception {
        String url = getServiceAPIUrl() + "/iot/v1/devices/analytics";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", id);
        params.put("datapoint_id", dataPointId);
        params.put("kpi_name", KPI);
        return executeMethod(url, DoHttpRequest.HttpMethod.POST, params);

    }

    public Map getRecords(String moduleName) throws Exception {
        return getRecords(moduleName, false);
    }

    public Map getRecords(String moduleName, Boolean isCustomField) throws Exception {
        // The module name becomes a path segment as given, so "devices" gives .../iot/v1/devices.
        String url = getServiceAPIUrl() + "/iot/v1/" + moduleName;
        Map<String, Object> params = new HashMap<String, Object>();
        // Even for this GET, the flag is sent in the JSON request body.
        params.put("customFieldsReq", isCustomField);
        return executeMethod(url, DoHttpRequest.HttpMethod.GET, params);

    }

    public Map getRecordByID(String moduleName, Long id) throws Exception {
        String url = getServiceAPIUrl() + "/iot/v1/" + moduleName + "/" + id;
        // Sends an empty parameter map as the body.
        return executeMethod(url, DoHttpRequest.HttpMethod.GET, new HashMap<String, Object>());

    }


    /**
     * Times the call and logs the elapsed milliseconds. Any failure is logged and rethrown
     * unchanged. paramMap is cast to HashMap, so another Map type throws ClassCastException, and a
     * reply that is not a JSON object makes the JSONObject constructor throw.
     */
    public Map<String, Object> executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map paramMap) throws Exception {

        long startmilliseconds = System.currentTimeMillis();
        out.log(Level.SEVERE, " ZohoIOT ---- start of apicall--------::{0}", System.currentTimeMillis());
        try {
            Map<String, String> headers = getOAuthHeader();
            headers.putAll(this.serviceTeamHeaders);
            DoHttpRequest request = new DoHttpRequest(urlString, method, headers);
            request.setRequestBody(DataTypes.mapToString((HashMap) paramMap, null, null, null, null), "application/json"); //NO I18n
            DoHttpResponse response = request.execute();
            String responseString = (String) response.getBody();
            out.log(Level.SEVERE, " ZohoIOT ---- end of apicall--------::{0}", System.currentTimeMillis() - startmilliseconds);
            return JsonUtil.jsonToMap(new JSONObject(responseString));
        } catch (Exception e) {
            out.log(Level.SEVERE, " ZohoIOT ---- exception of apicall--------::", e);
            throw e;
        }
    }


    /**
     * Uses the same cache-then-fetch pattern as other internal connections under
     * "internal--zohoiot", passing the admin ZUID for both the scope and the user; with no
     * connection the map stays empty and no Authorization header is sent.
     */
    public Map<String, String> getOAuthHeader() throws Exception {
        Map<String, String> headers = new HashMap<>();
        Connections connection = null;
        if (getConnection("internal--zohoiot") != null) {
            connection = getConnection("internal--zohoiot");
        } else {
            connection = Connections.getConnection("internal--zohoiot", clientInterface.getAdminZUID() + "", 100, clientInterface.getAdminZUID() + "");
            addConnection(connection);
        }
        if (connection != null) {
            headers.put("Authorization", "Zoho-oauthtoken " + ClientServiceFactory.getInstance().getConnectionMeta().getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminZUID() + "", connection, clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP()));
        }
        return headers;
    }
}
