/*
 * Lists users and bulk-adds calendar events through the Gapps integration endpoint. Each call
 * builds a parameter map of fixed mode and service values plus ticket credentials and hands it to
 * an InvokeAPI helper. Every URL starts from the integrationGappsUrl setting, which is read again
 * on each call. Credentials come from the client's authorization details for the scope id
 * configured under ZohoGadgets.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.InvokeAPI;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.config.ServicesConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZohoGapps {
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoGadgets");

    public ZohoGapps(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
    }

    /**
     * Not cached, so each request reads the integration URL again.
     */
    private String getServiceAPIUrl() {
        String urlString = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationGappsUrl");
        return urlString;
    }

    /**
     * Credentials are looked up by the "scopeid" value in the service config; parseInt throws
     * NumberFormatException if it is not numeric. With no client or no details the map is empty,
     * and the request goes out without iscticket and isczuid.
     */
    private Map<Object, Object> getBasicParams(int scopeID) {
        Map<Object, Object> authMap = new HashMap<Object, Object>();
        if (clientInterface != null) {
            Map<String, String> authtokendetails = this.clientInterface.getAuthorizationDetailsFromServiceID(Integer.parseInt(serviceDetails.getValueFromMap("scopeid")));
            if (authtokendetails != null) {
                authMap.put("iscticket", authtokendetails.get("token"));
                authMap.put("isczuid", authtokendetails.get("isczuid"));
            }
        }
        return authMap;
    }

    public List getUsers() {
        List responseString = null;
        try {
            String urlString = this.getServiceAPIUrl() + "/cgapps.do";
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("zservice", "zcreator");
            params.put("mode", "getUsers");

            params.putAll(this.getBasicParams(4));
            responseString = (List) InvokeAPI.getGAppUsers(urlString, params);
        } catch (Exception ex) {
            // A failure before any response was obtained is passed on to the caller.
            if (responseString == null) {
                throw ex;
            }
        }
        return responseString;
    }

    /**
     * Copies the single event map into a one-element JSON array so it can use the same bulkAdd
     * endpoint as createEvents; each key is cast to String, so a non-String key throws
     * ClassCastException.
     */
    public String createEvent(String gcalName, Map eventDetails) throws Exception {
        String responseString = null;
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            Set keySet = eventDetails.keySet();
            Iterator it = keySet.iterator();
            while (it.hasNext()) {
                Object key = it.next();
                jsonObj.put((String) key, eventDetails.get(key));
            }
            jsonArray.put(jsonObj);
            String urlString = this.getServiceAPIUrl() + "/ogcal.do";
            // The mode goes in the query string, while the other values travel in the params map.
            urlString = urlString + "?mode=bulkAdd";
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("iscscope", "gcalSync");
            params.putAll(this.getBasicParams(9));
            params.put("gcalName", gcalName);
            params.put("jsonArray", jsonArray);
            params.put("zservice", "zcreator");
            responseString = InvokeAPI.createGAppEvent(urlString, params);
        } catch (Exception ex) {
            if (responseString == null) {
                throw ex;
            }
        }
        return responseString;
    }

    /**
     * Each list element must be a HashMap whose keys and values are Strings, or the casts throw
     * ClassCastException. Two maps give a JSON array of two objects, and an empty list sends an
     * empty array.
     */
    public List createEvents(String gcalName, List eventList) throws Exception {
        List responseString = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < eventList.size(); ++i) {
                JSONObject jsonObj = new JSONObject();
                HashMap map = (HashMap) eventList.get(i);
                Set keySet = map.keySet();
                Iterator it = keySet.iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    jsonObj.put((String) key, (String) map.get(key));
                }
                jsonArray.put(jsonObj);
            }

            String urlString = this.getServiceAPIUrl() + "/ogcal.do";
            urlString = urlString + "?mode=bulkAdd";
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("iscscope", "gcalSync");
            params.putAll(this.getBasicParams(9));
            params.put("gcalName", gcalName);
            params.put("jsonArray", jsonArray);
            params.put("zservice", "zcreator");
            responseString = InvokeAPI.createGAppEvents(urlString, params);
        } catch (Exception ex) {
            if (responseString == null) {
                throw ex;
            }
        }
        return responseString;
    }
}
