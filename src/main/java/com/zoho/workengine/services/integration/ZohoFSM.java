/*
 * Exposes Zoho FSM record, search, bulk, template, mail-merge, file and connector operations by
 * funnelling every overload into the ZohoSolution method of the same name, with a leading null
 * argument and the FSM paging defaults filled in. It also overrides the base-class hooks
 * getAuthorizationHeader and getDomainUrl, which supply the credentials and the host for a
 * request. Credentials come either from a named user connection or, when no link name is given,
 * from an org-level internal connection that is cached on the instance. The host URL is resolved
 * once and then kept in url.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZohoFSM extends ZohoSolution {
    private static Logger out = Logger.getLogger(ZohoFSM.class.getName());
    /**
     * Loaded once per class from ServicesConfig under "ZohoFSM"; its name keys the service-team
     * header and URL lookups and the org token request.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoFSM");
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;

    private ConnectionInterface connectionMeta; //For the org OAuth token and the integration URL
    /**
     * Null until the first getDomainUrl call, then cached for the life of the instance so later
     * calls skip the lookups.
     */
    private String url = null;
    /**
     * Defaults used by the shorter overloads: page 1 and 200 records per page, so
     * getRecords(module) ends as getRecords(module, 1, 200, null, null).
     */
    private Long defaultPage = 1L;
    private Long defaultPerPage = 200L;

    public ZohoFSM(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
        super(clientInterface, detailsMap, datatypeFactory, connectionInterface);
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        // The process-wide connection meta supplies the org OAuth token and the fallback
        // integration URL used below.
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        // Stored in the inherited solutionServiceTeamHeaders field; "headers" picks that part of
        // the client's service-team integration details.
        solutionServiceTeamHeaders = this.getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
    }


    /**
     * Each getRecords overload adds one default and delegates to the next longer one, ending in
     * the five-argument form.
     */
    public Object getRecords(String module) throws Exception {
        return this.getRecords(module, this.defaultPage);
    }

    public Object getRecords(String module, Long page) throws Exception {
        return this.getRecords(module, page, this.defaultPerPage);
    }

    public Object getRecords(String module, Long page, Long perPage) throws Exception {
        return this.getRecords(module, page, perPage, null);
    }

    public Object getRecords(String module, Long page, Long perPage, Map<Object, Object> optionalMap) throws Exception {
        return this.getRecords(module, page, perPage, optionalMap, null);
    }

    /**
     * When connectionLinkName reaches getAuthorizationHeader as null, the org-level internal
     * connection token is used instead of a named connection.
     */
    public Object getRecords(String module, Long page, Long perPage, Map<Object, Object> optionalMap, String connectionLinkName) throws Exception {
        return super.getRecords(null, module, page, perPage, optionalMap, connectionLinkName);
    }

    /**
     * Searches use the same page 1 / 200 defaults; the limit argument takes the per-page slot.
     */
    public Object searchRecords(String module, String criteria) throws Exception {
        return this.searchRecords(module, criteria, this.defaultPage);
    }

    public Object searchRecords(String module, String criteria, Long page) throws Exception {
        return this.searchRecords(module, criteria, page, this.defaultPerPage);
    }

    public Object searchRecords(String module, String criteria, Long page, Long limit) throws Exception {
        return this.searchRecords(module, criteria, page, limit, null);
    }

    public Object searchRecords(String module, String criteria, Long page, Long limit, Map<Object, Object> optionalMap) throws Exception {
        return this.searchRecords(module, criteria, page, limit, optionalMap, null);
    }

    public Object searchRecords(String module, String criteria, Long page, Long limit, Map<Object, Object> optionalMap, String connectionLinkName) throws Exception {
        return super.searchRecords(null, module, criteria, page, limit, optionalMap, connectionLinkName);
    }

    /**
     * No paging here; the extra parameter map and the link name default to null.
     */
    public Object create(String module, Map<Object, Object> dataMap) throws Exception {
        return this.create(module, dataMap, null);
    }

    public Object create(String module, Map<Object, Object> dataMap, Map<Object, Object> param) throws Exception {
        return this.create(module, dataMap, param, null);
    }

    public Object create(String module, Map<Object, Object> dataMap, Map<Object, Object> param, String connectionLinkName) throws Exception {
        return super.create(null, module, dataMap, param, connectionLinkName);
    }

    public Object updateRecord(String module, Long id, Map<Object, Object> dataMap) throws Exception {
        return this.updateRecord(module, id, dataMap, null);
    }

    public Object updateRecord(String module, Long id, Map<Object, Object> dataMap, Map<Object, Object> param) throws Exception {
        return this.updateRecord(module, id, dataMap, param, null);
    }

    public Object updateRecord(String module, Long id, Map<Object, Object> dataMap, Map<Object, Object> optionalMap, String connectionLinkName) throws Exception {
        return super.updateRecord(null, module, id, dataMap, optionalMap, connectionLinkName);
    }

    /**
     * Related records are paged like getRecords, starting at page 1 with 200 per page.
     */
    public Object getRelatedRecords(String module, String parentmodule, Long id) throws Exception {
        return this.getRelatedRecords(module, parentmodule, id, this.defaultPage);
    }

    public Object getRelatedRecords(String module, String parentmodule, Long id, Long page) throws Exception {
        return this.getRelatedRecords(module, parentmodule, id, page, this.defaultPerPage);
    }

    public Object getRelatedRecords(String module, String parentModule, Long id, Long page, Long perPage) throws Exception {
        return getRelatedRecords(module, parentModule, id, page, perPage, null);
    }


    public Object getRelatedRecords(String module, String parentModule, Long id, Long page, Long perPage, Map<Object, Object> optionalMap) throws Exception {
        return getRelatedRecords(module, parentModule, id, page, perPage, optionalMap, null);
    }

    public Object getRelatedRecords(String module, String parentModule, Long id, Long page, Long perPage, Map<Object, Object> optionalMap, String connectionLinkName) throws Exception {
        return super.getRelatedRecords(null, module, parentModule, id, page, perPage, optionalMap, connectionLinkName);
    }

    public Object getRecordById(String moduleName, Long id) throws Exception {
        return getRecordById(moduleName, id, null);
    }

    public Object getRecordById(String moduleName, Long id, Map optionalMap) throws Exception {
        return getRecordById(moduleName, id, optionalMap, null);
    }

    public Object getRecordById(String moduleName, Long id, Map optionalMap, String connectionLinkName) throws Exception {
        return super.getRecordById(null, moduleName, id, optionalMap, connectionLinkName);
    }

    /**
     * Unlike the other operations, attachFile declares only WorkFlowExecException and
     * IntegrationException, so callers need not catch a general Exception.
     */
    public Object attachFile(String moduleName, Long recordId, File fileObj) throws WorkFlowExecException, IntegrationException {
        return attachFile(moduleName, recordId, fileObj, null);
    }

    public Object attachFile(String moduleName, Long recordId, File fileObj, String connectionLinkName) throws WorkFlowExecException, IntegrationException {
        return super.attachFile(null, moduleName, recordId, fileObj, connectionLinkName);
    }

    /**
     * A List of records is created in one call; the optional map and link name default to null.
     */
    public Object bulkCreate(String moduleName, List dataList) throws Exception {
        return this.bulkCreate(moduleName, dataList, null);
    }

    public Object bulkCreate(String moduleName, List dataList, Map<Object, Object> optionalMap) throws Exception {
        return this.bulkCreate(moduleName, dataList, optionalMap, null);
    }

    public Object bulkCreate(String moduleName, List dataList, Map<Object, Object> optionalMap, String connectionLinkName) throws Exception {
        return super.bulkCreate(null, moduleName, dataList, optionalMap, connectionLinkName);
    }

    /**
     * Same defaults as bulkCreate; the list holds the records to update.
     */
    public Object bulkUpdate(String moduleName, List dataMap) throws Exception {
        return this.bulkUpdate(moduleName, dataMap, null);
    }

    public Object bulkUpdate(String moduleName, List dataMap, Map<Object, Object> optionalMap) throws Exception {
        return this.bulkUpdate(moduleName, dataMap, optionalMap, null);
    }

    public Object bulkUpdate(String moduleName, List dataMap, Map<Object, Object> optionalMap, String connctionLinkName) throws Exception {
        return super.bulkUpdate(null, moduleName, dataMap, optionalMap, connctionLinkName);
    }

    /**
     * The child record is addressed by its own id together with its parent module and parent id.
     */
    public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentId, Map<Object, Object> dataMap) throws Exception {
        return updateRelatedRecord(moduleName, id, parentModuleName, parentId, dataMap, null);
    }

    public Object updateRelatedRecord(String moduleName, Long id, String parentModuleName, Long parentId, Map<Object, Object> dataMap, String connectionLinkName) throws Exception {
        return super.updateRelatedRecord(null, moduleName, id, parentModuleName, parentId, dataMap, connectionLinkName);
    }

    /**
     * Optional map and link name default to null before the base upsert is called.
     */
    public Object upsertRecord(String moduleName, Map<Object, Object> dataMap) throws Exception {
        return this.upsertRecord(moduleName, dataMap, null);
    }

    public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalMap) throws Exception {
        return this.upsertRecord(moduleName, dataMap, optionalMap, null);
    }

    public Object upsertRecord(String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalMap, String connectionLinkName) throws Exception {
        return super.upsertRecord(null, moduleName, dataMap, optionalMap, connectionLinkName);
    }

    /**
     * The merge data map is passed on as given; only the link name defaults to null.
     */
    public Object mailMerge(final String module, final Map dataMap) throws Exception {
        return this.mailMerge(module, dataMap, null);
    }

    public Object mailMerge(final String module, final Map dataMap, final String connectionLinkName) throws Exception {
        return super.mailMerge(null, module, dataMap, connectionLinkName);
    }

    public Object getTemplates(final String modulename) throws Exception {
        return this.getTemplates(modulename, null);
    }

    @Override
    public Object getTemplates(final String modulename, final String connectionLinkName) throws Exception {
        return super.getTemplates(null, modulename, connectionLinkName);
    }


    /**
     * The appName argument is passed on as the module name of the four-argument overload.
     */
    public Object getMergedFile(String appName, Long recordId, Long templateId) throws Exception {
        return this.getMergedFile(appName, recordId, templateId, null);
    }

    public Object getMergedFile(String moduleName, Long recordId, Long templateId, String connectionLinkName) throws Exception {
        return super.getMergedFile(null, moduleName, recordId, templateId, connectionLinkName);
    }

    /**
     * Offers no connection link name argument; only the variable name is forwarded after the
     * leading null.
     */
    public Object getOrgVariable(final String name) throws Exception {
        return super.getOrgVariable(null, name);
    }


    /**
     * isLoginCall defaults to false.
     */
    public Object invokeConnector(String connectionName, Map<Object, Object> connectionParams) throws Exception {
        return invokeConnector(connectionName, connectionParams, false);
    }

    public Object invokeConnector(String connectionName, Map<Object, Object> connectionParams, Boolean isLoginCall) throws Exception {
        return super.invokeConnector(null, connectionName, connectionParams, isLoginCall);
    }


    /**
     * Builds the request headers for one call: a named connection yields whatever headers its auth
     * map holds, while no link name yields a single Authorization header carrying the org OAuth
     * token.
     */
    @Override
    protected Map<String, String> getAuthorizationHeader(String urlString, String connectionLinkName, String appName) throws Exception {
        Map<String, String> headerMap = new HashMap<String, String>();
        if (connectionLinkName != null) {
            try {
                // The URL is checked against the named connection's allowed domain before any
                // credentials are fetched; a mismatch fails with error 101.
                if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101, connectionLinkName);
                }
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false, false);
                // Only the "headerMap" entry of the auth map is copied; if it is missing, putAll
                // throws NullPointerException, which the generic catch turns into error 102.
                headerMap.putAll((Map) authMap.get("headerMap"));
            } catch (IntegrationException e) {
                throw e;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, " ZohoFSM ------ unknown exception while connectining--------");
                throw new IntegrationException(102, connectionLinkName);
            }
        } else {
            Connections connection = null;
            // Reuses a connection already cached under "internal--zohofsm"; otherwise it is
            // fetched with the admin scope and admin ZUID and cached through addConnection, so
            // later calls on this instance reuse it.
            if (getConnection("internal--zohofsm") != null) {
                connection = getConnection("internal--zohofsm");
            } else {
                connection = Connections.getConnection("internal--zohofsm", clientInterface.getAdminScope() + "", 100, clientInterface.getAdminZUID() + "");
                addConnection(connection);
            }
            // With no connection the map stays empty and the request carries no Authorization
            // header.
            if (connection != null) {
                out.log(Level.INFO, "Get CRM getOrgOauthAccessToken ......");
                // The value takes the form "Zoho-oauthtoken <token>", with the token requested for
                // this service, the admin scope and the remote user and service IPs.
                headerMap.put("Authorization", "Zoho-oauthtoken " + connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminScope() + "", connection, clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP()));
            }
        }
        return headerMap;
    }


    @Override
    public String getDomainUrl(String appName) {
        if (url == null) {
            // A service-team URL takes precedence; only without one is the "integrationZohoFSMUrl"
            // setting used.
            if (getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails()) != null) {
                url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
            } else {
                url = connectionMeta.getIntegrationUrl("integrationZohoFSMUrl");
            }
        }
        return url;
    }
}
