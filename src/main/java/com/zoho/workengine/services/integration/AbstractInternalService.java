/*
 * Keeps a per-instance registry of connections by link name and offers static helpers that read a
 * nested configuration map. That map, serviceTeamIntegrationExeDetails, is keyed by service name
 * or the shared AllServices entry. Each entry holds a hostName string plus sub-maps such as
 * uriParams. Every sub-map lookup goes through getParamOfTypeMap, which yields an empty map
 * instead of null, so results can be merged or iterated without null checks.
 */
package com.zoho.workengine.services.integration;

import com.zoho.deluge.connections.Connections;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class AbstractInternalService extends AbstractService {

    public static final Logger LOGGER = Logger.getLogger(AbstractInternalService.class.getName());
    public static final String HEADERS = "headers";
    public static final String PARAMS = "params";
    public static final String BODY = "body";
    
    /**
     * hostName and uriParams are the entry keys read by getServiceTeamUrl, replaceURIParams and
     * hasURIParam; AllServices names the entry whose params apply to every service.
     */
    public static final String HOSTNAME = "hostName";
    public static final String URI_PARAMS = "uriParams";
    public static final String ALL_SERVICES = "AllServices";

    /**
     * Keyed by connection link name, so adding a second connection with the same link name
     * replaces the first, and an unknown name looks up as null.
     */
    private HashMap<String, Connections> connectionsMap = new HashMap<>();

    /**
     * With org.json, putting a null value removes that key, so a null defaultvalue leaves
     * defaultvalue out of the field object.
     */
    public JSONObject createFieldJSONObject(String displayname, String linkname, String type, boolean mandatory,
            String defaultvalue) throws JSONException {
        JSONObject fieldObj = new JSONObject();
        fieldObj.put("displayname", displayname);
        fieldObj.put("linkname", linkname);
        fieldObj.put("type", type);
        fieldObj.put("mandatory", mandatory);
        fieldObj.put("defaultvalue", defaultvalue);
        return fieldObj;
    }

    public void addConnection(Connections connections) {
        LOGGER.log(Level.WARNING, "------------AbstractInternalService addConnection------------{0}-------", connections.getConnectionLinkName());
        connectionsMap.put(connections.getConnectionLinkName(), connections);
    }

    public Connections getConnection(String connectionLinkName) {
        LOGGER.log(Level.WARNING, "------------AbstractInternalService getConnection------------{0}-------", connectionLinkName);
        return connectionsMap.get(connectionLinkName);
    }

    /**
     * Fetches the params stored under the given key, merging the common
     * entries of all services with those of the given service
     * 
     * @param serviceName
     * @param serviceTeamIntegrationExeDetails
     * @param key
     * @return
     */
    public static Map getServiceTeamParams(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails, String key) {

        // AllServices is copied first so a service's own entry wins on a shared key: AllServices
        // {a=1,b=2} and service {b=3} give {a=1,b=3}. Copying into a fresh map leaves the stored
        // maps unchanged.
        Map<String, String> map = new HashMap<>();
        map.putAll(getParamOfTypeMap(ALL_SERVICES, serviceTeamIntegrationExeDetails, key));
        map.putAll(getParamOfTypeMap(serviceName, serviceTeamIntegrationExeDetails, key));
        return map;
    }

    /**
     * Fetches the url of the service team from the map
     * 
     * @param serviceName
     * @param serviceTeamIntegrationExeDetails
     * @return
     */
    public static String getServiceTeamUrl(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails) {

        // Returns null when the details map is null, the service has no entry, or the entry lacks
        // hostName; a stored value that is not a String fails the cast.
        if (serviceTeamIntegrationExeDetails != null && serviceTeamIntegrationExeDetails.containsKey(serviceName)) {

            Map integrationExeDetails = serviceTeamIntegrationExeDetails.get(serviceName);
            if (integrationExeDetails.containsKey(HOSTNAME)) {
                LOGGER.log(Level.WARNING, "Fetching url from the serviceTeamIntegrationExeDetails");
                return (String) integrationExeDetails.get(HOSTNAME);
            } else {
                LOGGER.log(Level.WARNING, "Key hostName not found in the serviceTeamIntegrationExeDetails");
            }
        }

        return null;
    }

    /**
     * Replaces the uri params in the url with the values passed
     * 
     * @param serviceName
     * @param url
     * @param serviceTeamIntegrationExeDetails
     * @return
     */
    public static String replaceURIParams(String serviceName, String url, Map<String, Map> serviceTeamIntegrationExeDetails) {

        Map<String, String> uriParamsMap = getParamOfTypeMap(serviceName, serviceTeamIntegrationExeDetails, URI_PARAMS);
        // String.replace swaps every occurrence of a placeholder, so uriParams {org=42} turns
        // /api/{org}/items into /api/42/items. Placeholders with no entry stay in the url, and a
        // null value makes replace throw NullPointerException.
        for (String param : uriParamsMap.keySet()) {
            url = url.replace("{" + param + "}", uriParamsMap.get(param));
        }
        return url;
    }

    /**
     * Checks if a uri param exists inside the serviceTeamIntegrationExeDetails Map
     * 
     * @param serviceName
     * @param serviceTeamIntegrationExeDetails
     * @param key
     * @return
     */
    public static boolean hasURIParam(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails, String key) {

        Map uriParamsMap = getParamOfTypeMap(serviceName, serviceTeamIntegrationExeDetails, URI_PARAMS);
        return uriParamsMap.containsKey(key);
    }

    private static Map getParamOfTypeMap(String serviceName, Map<String, Map> serviceTeamIntegrationExeDetails, String key) {

        // Any exception in the lookup, such as a value under key that fails the cast to Map, is
        // logged at SEVERE and turns into an empty result.
        try {
            if (serviceTeamIntegrationExeDetails != null && serviceTeamIntegrationExeDetails.containsKey(serviceName)) {

                Map integrationDetails = serviceTeamIntegrationExeDetails.get(serviceName);
                if (integrationDetails.containsKey(key)) {
                    // This is the stored map itself, not a copy.
                    return (Map) integrationDetails.get(key);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error while fetching {0} {1} from the serviceTeamIntegrationExeDetails", new Object[]{serviceName, key});
        }

        return new HashMap();
    }
}
