package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Used to perform CRUD operations in the associated module from Zoho Projects.
 */
public class ZohoProjects extends AbstractInternalService {

    /**
     * The instance of Logger.
     */
    private static Logger logger = Logger.getLogger(ZohoProjects.class.getName());
    /**
     * The instance for {@link com.adventnet.workengine.message.ClientInterface ClientInterface}
     */
    private ClientInterface clientInterface;
    /**
     * The reference for ConnectionInterface Object.
     */
    private ConnectionInterface connectionMeta;
    /**
     * The Map that holds the Integration details.
     */
    private Map<String, String> detailsMap;
    /**
     * The reference for {@link com.zoho.workengine.services.config.Service Service}
     */
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoProjects");
    /**
     * The Map that stores extra details about the Integration.
     */
    private Map extraIntegrationDetails = null;
    /**
     * The reference for a Map of service team params.
     */
    private Map<String, String> serviceTeamHeaders;
    /**
     * The url.
     */
    private String url = null;
    /**
     * The reference of ConnectionInterface.
     */
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;

    /**
     * Creates a instance of ZohoProjects.
     *
     * @param detailsMap A Map that holds the Integration details.
     */
    public ZohoProjects(Map<String, String> detailsMap) {
        // This constructor leaves clientInterface and connectionInterface null, and starts with
        // empty serviceTeamHeaders and extraIntegrationDetails, which executeProjecstActions
        // reads directly.
        this.serviceTeamHeaders = new HashMap<String, String>();
        this.extraIntegrationDetails = new HashMap();
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.detailsMap = detailsMap;
    }

    /**
     * Creates an instance for ZohoProjects.
     *
     * @param clientInterface The instance for {@link com.adventnet.workengine.message.ClientInterface ClientInterface}
     * @param detailsMap A Map that holds the Integration details.
     * @param datatypeFactory The instance for  {@link com.zoho.deluge.v2.core.datatype.DatatypeFactory }
     * @param connectionInterface The instance for  {@link com.zoho.deluge.v2.core.engine.connection.ConnectionInterface ConnectionInterface}
     */
    public ZohoProjects(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        // Read before the URL and headers so the vcrm token and domain checks have data when
        // requests are made.
        this.extraIntegrationDetails = clientInterface.getIntegrationExtraDetails();
        // Headers for the service team are taken from the service-team integration details under
        // the "headers" key.
        this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        // A service-team URL set here is cached and used instead of the URL derived in
        // getServiceAPIUrl.
        this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
        this.connectionInterface = connectionInterface;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();

    }

    /**
     * Generate authorization header.
     *
     * @param urlString The String reference for urlString.
     * @param headerMap A Map that holds header details.
     * @param connectionLinkName The name of the Connections.
     */
    private String getAuthorization(String urlString, Map<String, String> headerMap, String connectionLinkName) throws Exception {
        String ticket = null;
        if (connectionLinkName != null) {
            try {
                // A named connection is rejected with error 101 when the target URL is outside the
                // domains that connection allows, before any credentials are fetched.
                if(!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, false);
                // Merges the connection's auth headers into the caller's header map. The
                // connection may also rewrite the URL, which is why urlString is reassigned and
                // returned.
                headerMap.putAll((Map)authMap.get("headerMap"));
                urlString = (String)authMap.get("urlString");
            } catch (IntegrationException ex) {
                throw ex;
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "ZohoProjects_Unknown_Exception_While_Connecting", ex);
                ErrorConstants.fileError(1000, "", ex.toString(), -1);
            }
        } else if (clientInterface != null) {
            Connections connection = null;
            if (getConnection("internal--zohoprojects") != null) {
                connection = getConnection("internal--zohoprojects");
            } else {
                connection = Connections.getConnection("internal--zohoprojects", clientInterface.getAdminScope() + "", 100, clientInterface.getLoginZUID().toString());
            }
            // If no connection is found, no Authorization header is added and the request is sent
            // without one.
            if (connection != null) {
                this.addConnection(connection);
                String accessToken = connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminScope() + "", connection, clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP());
                headerMap.put("Authorization", "Zoho-oauthtoken " + accessToken);
            }
        } else {
            String connectionName = serviceDetails.getValueFromMap("connectionname").toString();
            Map<String, String> connectionDetails = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
            if (connectionDetails != null && !connectionDetails.isEmpty()) {
                ticket = (String) connectionDetails.get("ticket");
            }
            headerMap.put("Authorization", "Zoho-authtoken " + ticket);
        }
        return urlString;
    }

    /**
     * Get service api url.
     */
    private String getServiceAPIUrl() {
        // The URL is computed once and cached in the field. If the constructor set it from the
        // service-team URL, that value always wins over both branches below.
        if (this.url == null) {
            if (this.extraIntegrationDetails.containsKey("vcrmAppDomainName") && this.extraIntegrationDetails.get("vcrmAppDomainName") != null) {
                this.url = "https://" + this.extraIntegrationDetails.get("vcrmAppDomainName") + ".projects." + ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationVCRMUrl");

            } else {
                this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationProjectsUrl");
            }
        }
        return this.url;
    }

    /**
     * Get service api url.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap A Map holding URL details.
     */
    private String getServiceAPIUrl(String portalId, Long projectId, String moduleName, Map dataMap) {
        String urlString = null;
        // Base form is {api url}/restapi/portal/{portal}/projects/{projectId}.
        urlString = getServiceAPIUrl() + "/restapi/portal/" + portalId + "/projects/" + projectId;
        // Only the comments and logs modules are nested under a task or bug. The id keys are
        // removed from dataMap so they are not also sent as request parameters. If both ids are
        // present, the bug path is appended after the task path.
        if (dataMap != null && (moduleName.toLowerCase().equals("comments") || moduleName.toLowerCase().equals("logs"))) {
            if (dataMap.get("taskid") != null) {
                urlString = urlString + "/tasks/" + dataMap.get("taskid").toString();
                dataMap.remove("taskid");
            }
            if (dataMap.get("bugid") != null) {
                urlString = urlString + "/bugs/" + dataMap.get("bugid").toString();
                dataMap.remove("bugid");
            }
        }
        // The module segment always ends with "/", so callers that add a record id append it
        // directly, for example ".../projects/7/tasks/" + 42 + "/". The module name is lowercased
        // here but the lowercase and equals calls also mean a null moduleName throws.
        urlString = urlString + "/" + moduleName.toLowerCase() + "/";
        return urlString;
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalId The portal ID.
     * @param projectId The project ID.
     * @param moduleName The internal name of the module.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName) throws Exception {
        return getRecords(portalId, projectId, moduleName, new HashMap());
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap A Map holding URL details.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap) throws Exception {
        return getRecords(portalId, projectId, moduleName, dataMap, null);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap A Map holding URL details.
     * @param range The range.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap, Long range) throws Exception {
        return getRecords(portalId, projectId, moduleName, dataMap, range, null);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap A Map holding URL details.
     * @param range The range.
     * @param connectionLinkName The name of the Connections.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap, Long range, String connectionLinkName) throws Exception {
        return getRecords(portalId, projectId, moduleName, dataMap, range, connectionLinkName, null);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap A Map holding URL details.
     * @param range The range.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, Map dataMap, Long range, String connectionLinkName, Boolean userAccess) throws Exception {
        // Long portal ids are sent as their decimal string, the same as a portal name in the URL.
        return getRecords(portalId.toString(), projectId, moduleName, dataMap, range, connectionLinkName, userAccess);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName) throws Exception {
        return getRecords(portalName, projectId, moduleName, new HashMap());
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap A Map holding URL details.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap) throws Exception {
        return getRecords(portalName, projectId, moduleName, dataMap, null);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap A Map holding URL details.
     * @param range The range.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap, Long range) throws Exception {
        return getRecords(portalName, projectId, moduleName, dataMap, range, null);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap A Map holding URL details.
     * @param range The range.
     * @param connectionLinkName The name of the Connections.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap, Long range, String connectionLinkName) throws Exception {
        return getRecords(portalName, projectId, moduleName, dataMap, range, connectionLinkName, null);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param index The index value.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, Long index) throws Exception {
        return getRecords(portalId, projectId, moduleName, index, null);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param index The index value.
     * @param range The range.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, Long index, Long range) throws Exception {
        return getRecords(portalId, projectId, moduleName, index, range, null);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param index The index value.
     * @param range The range.
     * @param connectionLinkName The name of the Connections.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, Long index, Long range, String connectionLinkName) throws Exception {
        return getRecords(portalId, projectId, moduleName, index, range, connectionLinkName, null);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param index The index value.
     * @param range The range.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object getRecords(Long portalId, Long projectId, String moduleName, Long index, Long range, String connectionLinkName, Boolean userAccess) throws Exception {
        return getRecords(portalId.toString(), projectId, moduleName, index, range, connectionLinkName, userAccess);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param index The index value.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName, Long index) throws Exception {
        return getRecords(portalName, projectId, moduleName, index, null);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param index The index value.
     * @param range The range.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName, Long index, Long range) throws Exception {
        return getRecords(portalName, projectId, moduleName, index, range, null);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param index The index value.
     * @param range The range.
     * @param connectionLinkName The name of the Connections.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName, Long index, Long range, String connectionLinkName) throws Exception {
        return getRecords(portalName, projectId, moduleName, index, range, connectionLinkName, null);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param index The index value.
     * @param range The range.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName, Long index, Long range, String connectionLinkName, Boolean userAccess) throws Exception {
        // The index is sent as the "index" request parameter, even when it is null.
        HashMap dataMap = new HashMap();
        dataMap.put("index", index);
        return getRecords(portalName, projectId, moduleName, dataMap, range, connectionLinkName, userAccess);
    }

    /**
     * Used to get Zoho Projects records from a specific project.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap A Map holding URL details.
     * @param range The range.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object getRecords(String portalName, Long projectId, String moduleName, Map dataMap, Long range, String connectionLinkName, Boolean userAccess) throws Exception {
        // For tasklists a default flag of "internal" is added only when the caller has not
        // supplied one, so a caller's own flag is kept.
        if (moduleName.toLowerCase().equals("tasklists") && !dataMap.containsKey("flag")) {
            dataMap.put("flag", "internal");
        }
        // A null range leaves any "range" entry already in dataMap untouched.
        if (range != null) {
            dataMap.put("range", range);
        }
        // The URL is built after the defaults are added, and building it removes taskid and bugid
        // from dataMap. dataMap is the caller's map and is modified in place.
        String url = getServiceAPIUrl(portalName, projectId, moduleName, dataMap);
        return executeProjecstActions(DoHttpRequest.HttpMethod.GET, url, dataMap, connectionLinkName, userAccess);
    }

    /**
     * Used to fetch a Zoho Projects record by providing record id value.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param recordId The Record Id.
     */
    public Object getRecordById(Long portalId, Long projectId, String moduleName, Long recordId) throws Exception {
        return getRecordById(portalId.toString(), projectId, moduleName, recordId);
    }

    /**
     * Used to fetch a Zoho Projects record by providing record id value.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param recordId The Record Id.
     */
    public Object getRecordById(String portalName, Long projectId, String moduleName, Long recordId) throws Exception {
        return getRecordById(portalName, projectId, moduleName, recordId, null, null);
    }

    /**
     * Used to fetch a Zoho Projects record by providing record id value.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param recordId The Record Id.
     * @param connectionLinkName The name of the Connections.
     */
    public Object getRecordById(Long portalId, Long projectId, String moduleName, Long recordId, String connectionLinkName) throws Exception {
        return getRecordById(portalId.toString(), projectId, moduleName, recordId, connectionLinkName, null);
    }

    /**
     * Used to fetch a Zoho Projects record by providing record id value.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param recordId The Record Id.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object getRecordById(Long portalId, Long projectId, String moduleName, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception {
        return getRecordById(portalId.toString(), projectId, moduleName, recordId, connectionLinkName, userAccess);
    }

    /**
     * Used to fetch a Zoho Projects record by providing record id value.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param recordId The Record Id.
     * @param connectionLinkName The name of the Connections.
     */
    public Object getRecordById(String portalName, Long projectId, String moduleName, Long recordId, String connectionLinkName) throws Exception {
        return getRecordById(portalName, projectId, moduleName, recordId, connectionLinkName, null);
    }

    /**
     * Used to fetch a Zoho Projects record by providing record id value.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param recordId The Record Id.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object getRecordById(String portalName, Long projectId, String moduleName, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception {
        // Passing null as dataMap means taskid and bugid never nest the path here; the record id
        // is appended after the module segment.
        String url = getServiceAPIUrl(portalName, projectId, moduleName, null) + recordId + "/";
        return executeProjecstActions(DoHttpRequest.HttpMethod.GET, url, new HashMap(), connectionLinkName, userAccess);
    }

    /**
     * Used to create a record in the Zoho Projects module with the given input field values.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap The Map holding configuration details.
     */
    public Object create(Long portalId, Long projectId, String moduleName, Map dataMap) throws Exception {
        return create(portalId.toString(), projectId, moduleName, dataMap);
    }

    /**
     * Used to create a record in the Zoho Projects module with the given input field values.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap The Map holding configuration details.
     */
    public Object create(String portalName, Long projectId, String moduleName, Map dataMap) throws Exception {
        return create(portalName, projectId, moduleName, dataMap, null, null);
    }

    /**
     * Used to create a record in the Zoho Projects module with the given input field values.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     */
    public Object create(Long portalId, Long projectId, String moduleName, Map dataMap, String connectionLinkName) throws Exception {
        return create(portalId.toString(), projectId, moduleName, dataMap, connectionLinkName, null);
    }

    /**
     * Used to create a record in the Zoho Projects module with the given input field values.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object create(Long portalId, Long projectId, String moduleName, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        return create(portalId.toString(), projectId, moduleName, dataMap, connectionLinkName, userAccess);
    }

    /**
     * Used to create a record in the Zoho Projects module with the given input field values.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     */
    public Object create(String portalName, Long projectId, String moduleName, Map dataMap, String connectionLinkName) throws Exception {
        return create(portalName, projectId, moduleName, dataMap, connectionLinkName, null);
    }

    /**
     * Used to create a record in the Zoho Projects module with the given input field values.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The internal name of the module.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object create(String portalName, Long projectId, String moduleName, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        // Unlike getRecordById and update, create passes dataMap, so taskid or bugid entries for
        // comments and logs nest the URL and are removed from the posted fields.
        String url = getServiceAPIUrl(portalName, projectId, moduleName, dataMap);
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST, url, dataMap, connectionLinkName, userAccess);
    }

    /**
     * Used to update a record with the given input field values using the record ID.
     *
     * @param portalId The portal ID.
     * @param projectId The project ID.
     * @param moduleName The internal name of the module.
     * @param recordId The Record ID.
     * @param dataMap The Map holding configuration details.
     */
    public Object update(Long portalId, Long projectId, String moduleName, Long recordId, Map dataMap) throws Exception {
        return update(portalId.toString(), projectId, moduleName, recordId, dataMap);
    }

    /**
     * Used to update a record with the given input field values using the record ID.
     *
     * @param portalName The portal name.
     * @param projectId The project ID.
     * @param moduleName The internal name of the module.
     * @param recordId The Record ID.
     * @param dataMap The Map holding configuration details.
     */
    public Object update(String portalName, Long projectId, String moduleName, Long recordId, Map dataMap) throws Exception {
        return update(portalName, projectId, moduleName, recordId, dataMap, null, null);
    }

    /**
     * Used to update a record with the given input field values using the record ID.
     *
     * @param portalId The portal ID.
     * @param projectId The project ID.
     * @param moduleName The internal name of the module.
     * @param recordId The Record ID.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     */
    public Object update(Long portalId, Long projectId, String moduleName, Long recordId, Map dataMap, String connectionLinkName) throws Exception {
        return update(portalId.toString(), projectId, moduleName, recordId, dataMap, connectionLinkName, null);
    }

    /**
     * Used to update a record with the given input field values using the record ID.
     *
     * @param portalId The portal ID.
     * @param projectId The project ID.
     * @param moduleName The internal name of the module.
     * @param recordId The Record ID.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object update(Long portalId, Long projectId, String moduleName, Long recordId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        return update(portalId.toString(), projectId, moduleName, recordId, dataMap, connectionLinkName, userAccess);
    }

    /**
     * Used to update a record with the given input field values using the record ID.
     *
     * @param portalName The portal name.
     * @param projectId The project ID.
     * @param moduleName The internal name of the module.
     * @param recordId The Record ID.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     */
    public Object update(String portalName, Long projectId, String moduleName, Long recordId, Map dataMap, String connectionLinkName) throws Exception {
        return update(portalName, projectId, moduleName, recordId, dataMap, connectionLinkName, null);
    }

    /**
     * Used to update a record with the given input field values using the record ID.
     *
     * @param portalName The portal name.
     * @param projectId The project ID.
     * @param moduleName The internal name of the module.
     * @param recordId The Record ID.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object update(String portalName, Long projectId, String moduleName, Long recordId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        // Updates are sent as POST to {module}/{recordId}/. A null dataMap here means taskid and
        // bugid stay in the posted fields.
        String url = getServiceAPIUrl(portalName, projectId, moduleName, null) + recordId + "/";
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST, url, dataMap, connectionLinkName, userAccess);
    }

    /**
     * Used to associate a time log to a task/bug in your Zoho Projects account.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The corresponding module name(Tasks/Bugs) in Zoho Projects.
     * @param associateId The task/bug Id.
     * @param dataMap The Map holding configuration details.
     */
    public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, Map dataMap) throws Exception {
        return associateLogs(portalId.toString(), projectId, moduleName, associateId, dataMap);
    }

    /**
     * Used to associate a time log to a task/bug in your Zoho Projects account.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The corresponding module name(Tasks/Bugs) in Zoho Projects.
     * @param associateId The task/bug Id.
     * @param dataMap The Map holding configuration details.
     */
    public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, Map dataMap) throws Exception {
        return associateLogs(portalName, projectId, moduleName, associateId, dataMap, null, null);
    }

    /**
     * Used to associate a time log to a task/bug in your Zoho Projects account.
     *
     * @param portalId The portal ID.
     * @param projectId The project Id.
     * @param moduleName The corresponding module name(Tasks/Bugs) in Zoho Projects.
     * @param associateId The task/bug Id.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     */
    public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, Map dataMap, String connectionLinkName) throws Exception {
        return associateLogs(portalId.toString(), projectId, moduleName, associateId, dataMap, connectionLinkName, null);
    }

    /**
     * Used to associate a time log to a task/bug in your Zoho Projects account.
     *
     * @param portalId The portal Id.
     * @param projectId The project Id.
     * @param moduleName The corresponding module name(Tasks/Bugs) in Zoho Projects.
     * @param associateId The task/bug Id.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object associateLogs(Long portalId, Long projectId, String moduleName, Long associateId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        return associateLogs(portalId.toString(), projectId, moduleName, associateId, dataMap, connectionLinkName, userAccess);
    }

    /**
     * Used to associate a time log to a task/bug in your Zoho Projects account.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The corresponding module name(Tasks/Bugs) in Zoho Projects.
     * @param associateId The task/bug Id.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     */
    public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, Map dataMap, String connectionLinkName) throws Exception {
        return associateLogs(portalName, projectId, moduleName, associateId, dataMap, connectionLinkName, null);
    }

    /**
     * Used to associate a time log to a task/bug in your Zoho Projects account.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param moduleName The corresponding module name(Tasks/Bugs) in Zoho Projects.
     * @param associateId The task/bug Id.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object associateLogs(String portalName, Long projectId, String moduleName, Long associateId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        // The module is always "logs"; moduleName only decides whether associateId is used as a
        // task id or a bug id.
        String url = getServiceAPIUrl(portalName, projectId, "logs", getUrlMap(moduleName, associateId));
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST, url, dataMap, connectionLinkName, userAccess);
    }

    /**
     * Used to update a time log associated to a task/bug in your Zoho Projects account, using the time log ID.
     *
     * @param portalId The portal ID.
     * @param projectId The project Id.
     * @param recordId The Record ID.
     * @param moduleName The corresponding module name(Tasks/Bugs) in Zoho Projects.
     * @param associateId The task/bug Id.
     * @param dataMap The Map holding configuration details.
     */
    public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap) throws Exception {
        return updateAssociateLogs(portalId.toString(), projectId, recordId, moduleName, associateId, dataMap);
    }

    /**
     * Used to update a time log associated to a task/bug in your Zoho Projects account, using the time log ID.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param recordId The Record ID.
     * @param moduleName The corresponding module name(Tasks/Bugs) in Zoho Projects.
     * @param associateId The task/bug Id.
     * @param dataMap The Map holding configuration details.
     */
    public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap) throws Exception {
        return updateAssociateLogs(portalName, projectId, recordId, moduleName, associateId, dataMap, null, null);
    }

    /**
     * Used to update a time log associated to a task/bug in your Zoho Projects account, using the time log ID.
     *
     * @param portalId The portal ID.
     * @param projectId The project Id.
     * @param recordId The Record ID.
     * @param moduleName The corresponding module name(Tasks/Bugs) in Zoho Projects.
     * @param associateId The task/bug Id.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     */
    public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap, String connectionLinkName) throws Exception {
        return updateAssociateLogs(portalId.toString(), projectId, recordId, moduleName, associateId, dataMap, connectionLinkName, null);
    }

    /**
     * Used to update a time log associated to a task/bug in your Zoho Projects account, using the time log ID.
     *
     * @param portalId The portal ID.
     * @param projectId The project Id.
     * @param recordId The Record ID.
     * @param moduleName The corresponding module name(Tasks/Bugs) in Zoho Projects.
     * @param associateId The task/bug Id.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object updateAssociateLogs(Long portalId, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        return updateAssociateLogs(portalId.toString(), projectId, recordId, moduleName, associateId, dataMap, connectionLinkName, userAccess);
    }

    /**
     * Used to update a time log associated to a task/bug in your Zoho Projects account, using the time log ID.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param recordId The Record ID.
     * @param moduleName The corresponding module name(Tasks/Bugs) in Zoho Projects.
     * @param associateId The task/bug Id.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     */
    public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap, String connectionLinkName) throws Exception {
        return updateAssociateLogs(portalName, projectId, recordId, moduleName, associateId, dataMap, connectionLinkName, null);
    }

    /**
     * Used to update a time log associated to a task/bug in your Zoho Projects account, using the time log ID.
     *
     * @param portalName The portal name.
     * @param projectId The project Id.
     * @param recordId The Record ID.
     * @param moduleName The corresponding module name(Tasks/Bugs) in Zoho Projects.
     * @param associateId The task/bug Id.
     * @param dataMap The Map holding configuration details.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object updateAssociateLogs(String portalName, Long projectId, Long recordId, String moduleName, Long associateId, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        // Same nested logs path as associateLogs, with the time log id appended, for example
        // ".../tasks/5/logs/" + 9 + "/".
        String url = getServiceAPIUrl(portalName, projectId, "logs", getUrlMap(moduleName, associateId)) + recordId + "/";
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST, url, dataMap, connectionLinkName, userAccess);
    }

    /**
     * Used to fetch the active projects available in a portal.
     *
     * @param protalId The portal ID.
     */
    public Object getProjectDetails(Long protalId) throws Exception {
        return getProjectDetails(protalId.toString());
    }

    /**
     * Used to fetch the active projects available in a portal.
     *
     * @param protalName The portal name.
     */
    public List<Map<Object, Object>> getProjectDetails(String protalName) {
        return getProjectDetails(protalName, "active", null, null);
    }

    /**
     * Used to fetch all the projects available in a portal.
     *
     * @param protalId The portal ID.
     * @param status The project status.
     */
    public Object getProjectDetails(Long protalId, String status) throws Exception {
        return getProjectDetails(protalId.toString(), status);
    }

    /**
     * Used to fetch all the projects available in a portal.
     *
     * @param protalName The portal name.
     * @param status The project status.
     */
    public List<Map<Object, Object>> getProjectDetails(String protalName, String status) {
        return getProjectDetails(protalName, status, null, null);
    }

    /**
     * Used to fetch all the projects available in a portal.
     *
     * @param protalId The portal ID.
     * @param status The project status.
     * @param connectionLinkName The name of the Connections.
     */
    public Object getProjectDetails(Long protalId, String status, String connectionLinkName) throws Exception {
        return getProjectDetails(protalId.toString(), status, connectionLinkName);
    }

    /**
     * Used to fetch all the projects available in a portal.
     *
     * @param protalId The portal ID.
     * @param status The project status.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Object getProjectDetails(Long protalId, String status, String connectionLinkName, Boolean userAccess) throws Exception {
        return getProjectDetails(protalId.toString(), status, connectionLinkName, userAccess);
    }

    /**
     * Used to fetch all the projects available in a portal.
     *
     * @param protalName The portal name.
     * @param status The project status.
     * @param connectionLinkName The name of the Connections.
     */
    public List<Map<Object, Object>> getProjectDetails(String protalName, String status, String connectionLinkName) {
        return getProjectDetails(protalName, status, connectionLinkName, null);
    }

    /**
     * Used to fetch all the projects available in a portal.
     *
     * @param protalName The portal name.
     * @param status The project status.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public List<Map<Object, Object>> getProjectDetails(String protalName, String status, String connectionLinkName, Boolean userAccess) {
        String urlString = getServiceAPIUrl() + "/restapi/portal/" + protalName + "/projects/";

        List<Map<Object, Object>> responseObject = new ArrayList<Map<Object, Object>>();

        try {
            Map<Object, Object> paramsMap = new HashMap<Object, Object>();
            paramsMap.put("status", status);
            // Sends "status" as a query parameter; a null status is still put into the map.
            Map<String, Object> responseObj = executeProjecstActions(DoHttpRequest.HttpMethod.GET, urlString, paramsMap, connectionLinkName, userAccess);
            // Assumes the response has a "projects" list. If it is absent the loop throws, and the
            // catch below returns whatever was collected, possibly an empty list.
            List<Map<String, Object>> projectsList = (List<Map<String, Object>>) responseObj.get("projects");

            for (int i = 0; i < projectsList.size(); i++) {
                Map<String, Object> eachProject = (Map<String, Object>) projectsList.get(i);
                // Only name, id and status are kept from each project.
                Map<Object, Object> eachProjectMap = new HashMap<Object, Object>();
                eachProjectMap.put("name", eachProject.get("name"));
                eachProjectMap.put("id", eachProject.get("id"));
                eachProjectMap.put("status", eachProject.get("status"));
                responseObject.add(eachProjectMap);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return responseObject;
    }

    /**
     * Get the portal details from association of user in the service.
     */
    public Map getPortals() throws Exception {
        return getPortals(null, null);
    }

    /**
     * Get the portal details from association of user in the service.
     *
     * @param connectionLinkName The name of the Connections.
     */
    public Map getPortals(String connectionLinkName) throws Exception {
        return getPortals(connectionLinkName, null);
    }

    /**
     * Get the portal details from association of user in the service.
     *
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Map getPortals(String connectionLinkName, Boolean userAccess) throws Exception {
        String urlString = getServiceAPIUrl() + "/restapi/portals/";
        // A null paramsMap is allowed; executeProjecstActions replaces it with an empty map.
        return executeProjecstActions(DoHttpRequest.HttpMethod.GET, urlString, null, connectionLinkName, userAccess);
    }

    /**
     * Create Project.
     *
     * @param portalName The portal name
     * @param dataMap The Map holding configuration detail.
     */
    public Map createProject(String portalName, Map dataMap) throws Exception {
        return createProject(portalName, dataMap, null, null);
    }

    /**
     * Create Project.
     *
     * @param portalName The portal name.
     * @param dataMap The Map holding configuration detail.
     * @param connectionLinkName The name of the Connections.
     */
    public Map createProject(String portalName, Map dataMap, String connectionLinkName) throws Exception {
        return createProject(portalName, dataMap, connectionLinkName, null);
    }

    /**
     * Create Project.
     *
     * @param portalName The portal name.
     * @param dataMap The Map holding configuration detail.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    public Map createProject(String portalName, Map dataMap, String connectionLinkName, Boolean userAccess) throws Exception {
        // Posts dataMap as form fields to the portal's projects collection.
        String urlString = getServiceAPIUrl() + "/restapi/portal/" + portalName + "/projects/";
        return executeProjecstActions(DoHttpRequest.HttpMethod.POST, urlString, dataMap, connectionLinkName, userAccess);
    }

    /**
     * Get the URL Map.
     *
     * @param moduleName The internal name of the module.
     * @param associateId The task/bug Id.
     */
    private Map getUrlMap(String moduleName, Long associateId) {
        // A moduleName other than tasks or bugs (case-insensitive) yields an empty map, so the
        // logs URL is not nested under any task or bug.
        HashMap<String, Object> urlMap = new HashMap<String, Object>();
        if (moduleName.toLowerCase().equals("tasks")) {
            urlMap.put("taskid", associateId);
        }
        if (moduleName.toLowerCase().equals("bugs")) {
            urlMap.put("bugid", associateId);
        }
        return urlMap;
    }

    /**
     * Execute Projects actions.
     *
     * @param method The Http method.
     * @param urlString The String reference for urlString.
     * @param paramsMap The Map holding configuration detail.
     * @param connectionLinkName The name of the Connections.
     * @param userAccess The user access privilege.
     */
    private Map<String, Object> executeProjecstActions(DoHttpRequest.HttpMethod method, String urlString, Map<Object,Object> paramsMap, String connectionLinkName, Boolean userAccess) throws Exception {
        // Captured as the start time of the API call.
        long apicallStartTime = System.currentTimeMillis();
        // Logged at SEVERE so the call start time appears even when lower log levels are filtered
        // out.
        logger.log(Level.SEVERE, "ZohoProjects ---- start of apicall--------:: {0}",
                System.currentTimeMillis());
        Map<String, Object> responseMap = new TSHashMap();
        Map headerMap = new HashMap();
        // The service-team headers are copied in first and copied again after authorization (line
        // 1057), so any key they share with the authorization headers, including "Authorization",
        // ends up with the service-team value.
        headerMap.putAll(serviceTeamHeaders);
        try {
            // GET requests turn paramsMap into query parameters and POST requests turn it into a
            // form body; a null map is replaced so both paths receive an empty map instead of
            // null.
            if (paramsMap == null) {
                paramsMap = new HashMap<>();
            }

            // A vcrm token in the extra integration details takes precedence over every connection
            // path, so getAuthorization is never called and connectionLinkName is ignored for
            // authorization in that case.
            if (extraIntegrationDetails.containsKey("vcrmprojectsauthtoken") && extraIntegrationDetails.get("vcrmprojectsauthtoken") != null) {
                headerMap.put("Authorization", extraIntegrationDetails.get("vcrmprojectsauthtoken"));
            }
            else{
                // getAuthorization may return a different URL (the connection can rewrite it, for
                // example to add auth parameters), so the request must be built from the returned
                // value, not the original.
                urlString = getAuthorization(urlString, headerMap, connectionLinkName);
            }

            // Applied last so that service-team headers override anything getAuthorization or the
            // vcrm token put into the map; moving this line above the authorization step would
            // reverse that precedence.
            headerMap.putAll(serviceTeamHeaders);
            DoHttpRequest request = new DoHttpRequest(urlString, method, headerMap);
            // Entity-enclosing methods such as POST send the parameters as a form-urlencoded body;
            // all other methods send them in the query string.
            if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                request.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            }
            else {
                request.setQueryParameters(paramsMap);
            }
            DoHttpResponse response = request.execute();

            // Retry once with refreshed authentication when a flow connection is rejected.
            if (response.getStatusCode() == 401 && connectionLinkName != null && connectionInterface.isFlowConnection(connectionLinkName)) {
                request.setUrl(urlString);
                Map<String, String> authMap = (Map)connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false, true).get("headerMap");
                // setHeaders replaces the request headers with the refreshed authentication
                // headers only, so the service-team headers added earlier are not part of the
                // retried request.
                request.setHeaders(authMap);
                response = request.execute();
            }

            // A 204 response has no body, so parsing is skipped and the caller gets an empty map
            // rather than a JSON parse failure.
            if (response.getStatusCode() != 204) {
                String responseString = (String)response.getBody();
                // Any non-204 status, including error statuses, is parsed as a JSON object; a body
                // that is not a JSON object makes this throw, which the catch below logs and
                // rethrows.
                JSONObject responseObj = new JSONObject(responseString);
                responseMap = Conversion.jsonToMap(responseObj);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "ZohoProjects_Exception_Of_Api_Call", e);
            throw e;
        }
        return responseMap;
    }

    /**
     * Convert the JSON Object to a Proper Response.
     *
     * @param responseObject The JSONObject reference for responseObject.
     */
    private JSONObject getProperResponse(JSONObject responseObject) throws Exception {
        // Unwraps the "error" object when present; otherwise the response is returned as is.
        if(responseObject.has("error")){
            return responseObject.getJSONObject("error");
        }
        return responseObject;
    }

}
