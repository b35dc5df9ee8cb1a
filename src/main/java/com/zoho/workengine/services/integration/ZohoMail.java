/*
 * Exposes mail operations as methods that each send one form-encoded request to the mail service:
 * moving messages, setting labels, tags and flags, changing read state, creating folders and
 * labels, listing folders and labels, and fetching a message. Most operations fill a parameter map
 * whose "action" entry names the server-side operation. They pass it to the private executeMethod,
 * which builds "<base>/mail/<apiName>", adds authentication headers through getAuthentication,
 * sends through the public executeMethod and parses the reply into a map. getProperResponse then
 * reduces that reply's "response" envelope to a status and a message. Shorter overloads fill the
 * trailing connectionLinkName and userAccess arguments with null.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One instance serves one client context. The base URL, the extra service headers and the
 * connection interface are fixed when the object is built; the base URL can be filled in later by
 * getServiceAPIUrl.
 */
public class ZohoMail extends AbstractInternalService
{

    private static Logger out = Logger.getLogger(ZohoMail.class.getName());

    /**
     * Supplies the admin scope, login ZUID, remote IPs and service-team integration details used
     * for URL, header and token lookup.
     */
    private ClientInterface clientInterface = null;

    /**
     * Resolved once, when the class loads; its name is the key for the service-team headers and
     * URL and for fetching the org OAuth token.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("VirtualOffice");

    /**
     * Gives the fallback integration URL and the org OAuth access token used when no connection
     * link name is passed.
     */
    private ConnectionInterface connectionMeta;

    /**
     * The only key read here is "CURRENT_PRODUCTNUMBER", in getAuthToken.
     */
    private Map<String, String> detailsMap;

    /**
     * Maps lowercase flag names to the numeric flagid sent by setFlag, e.g. "followup" to 3;
     * removeFlag sends 0, which no entry uses.
     */
    private static Map<String, Integer> flags = null;

    /**
     * Merged into the header map of every request sent by the public executeMethod.
     */
    private Map<String, String> serviceTeamHeaders = null;

    /**
     * Used for named connections: domain validation, building auth headers, and the 401 retry for
     * flow connections.
     */
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;

    /**
     * Starts as the service-team URL from the constructor; if that is null, getServiceAPIUrl
     * replaces it with the integration URL on first use.
     */
    private String url = null;

    static
    {
        flags = new HashMap<>();
        flags.put("info", 1);
        flags.put("important", 2);
        flags.put("followup", 3);
    }

    /**
     * Both the header map and the base URL are looked up once here, so later changes to the
     * client's service-team details do not reach this instance.
     */
    public ZohoMail(ClientInterface clientinterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface)
    {
        this.clientInterface = clientinterface;
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
        this.connectionInterface = connectionInterface;
    }

    /**
     * Lazy fallback: the first call with a null url stores the "integrationMailUrl" value, and
     * later calls reuse it without another lookup.
     */
    private String getServiceAPIUrl()
    {
        if (url == null)
        {
            url = connectionMeta.getIntegrationUrl("integrationMailUrl");
        }
        return url;
    }

    /**
     * Adds auth headers to headerMap and returns the URL to call, which may differ from urlString.
     * A named connection must pass the domain check, or IntegrationException 101 is thrown.
     * Without a name, the built-in org connection and an OAuth token are used instead.
     */
    private String getAuthentication(String urlString, Map<String, String> headerMap, String connectionLinkName) throws Exception
    {

        if (connectionLinkName != null)
        {
            try
            {
                if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName))
                {
                    throw new IntegrationException(101, connectionLinkName);
                }

                // The auth map supplies both headers to merge and a possibly rewritten URL, so the
                // caller must use the returned string rather than its own.
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, false);
                headerMap.putAll((Map) authMap.get("headerMap"));
                urlString = (String) authMap.get("urlString");
            }
            catch (IntegrationException ex)
            {
                throw ex;
            }
            catch (Exception ex)
            {
                // Failures other than IntegrationException go through ErrorConstants.fileError
                // with code 1000; if that call returns, the URL comes back unchanged and carries
                // no auth headers.
                LOGGER.log(Level.SEVERE, "ZohoMail_Unknown_Exception_While_Connecting", ex);
                ErrorConstants.fileError(1000, "", ex.toString(), -1);
            }
        }
        else
        {
            Connections connection = null;
            // A connection already held by this service is reused; only when none is held is one
            // fetched by admin scope and login ZUID.
            if (getConnection("internal--zohomail") != null)
            {
                connection = getConnection("internal--zohomail");
            }
            else
            {
                connection = Connections.getConnection("internal--zohomail", clientInterface.getAdminScope() + "", 100, clientInterface.getLoginZUID().toString());
            }
            if (connection != null)
            {
                // Registers the connection so the getConnection lookup above finds it on the next
                // call.
                addConnection(connection);
                String accessToken = ClientServiceFactory.getInstance().getConnectionMeta().getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminScope() + "", connection, clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP());
                // The header value is the token behind the "Zoho-oauthtoken " prefix. If no
                // connection was found, no Authorization header is added and the request is sent
                // without one.
                headerMap.put("Authorization", "Zoho-oauthtoken " + accessToken);
            }
        }

        return urlString;
    }

    /**
     * Requests a ticket for the admin scope and the product number taken from detailsMap; its
     * result does not depend on any request URL.
     */
    private String getAuthToken()
    {
        return connectionMeta.getiscTicket(21, clientInterface.getAdminScope(), detailsMap.get("CURRENT_PRODUCTNUMBER"));
    }

    /**
     * Returns the parsed reply of one API call, e.g. mailApiName "MailAPI" targets
     * "<base>/mail/MailAPI". Any failure surfaces as IntegrationException rather than as a null
     * result.
     */
    private HashMap<String, Object> executeMethod(String mailApiName, DoHttpRequest.HttpMethod method, Map<Object, Object> paramsMap, String connectionLinkName) throws IntegrationException
    {
        HashMap responseMap = new HashMap();
        try
        {
            Map<String, String> headerMap = new HashMap<>();

            String urlString = getServiceAPIUrl() + "/mail/" + mailApiName;

            urlString = getAuthentication(urlString, headerMap, connectionLinkName);

            // If the inner call returned null, toString throws here and the call fails with an
            // IntegrationException.
            String responseString = executeMethod(urlString, method, paramsMap, headerMap, connectionLinkName).toString();
            // The reply text, whether a JSON object or array, is turned into a map; the callers
            // below read its "response" key.
            responseMap = BuiltInUtil.getStringAsMap(responseString);
        }
        catch (IntegrationException e)
        {
            // A refused connection reaches the caller, as getAuthentication means it to.
            throw e;
        }
        catch (Exception e)
        {
            out.log(Level.SEVERE, "ZohoMail_Exception_Of_Api_Call", e);
            // The original cause appears only in the log; callers get a generic
            // IntegrationException with no detail.
            throw new IntegrationException();
        }
        return responseMap;

    }

    /**
     * Path-based move through MailAPI with destfolderpath. The Long overloads below differ only in
     * the type of the second argument, so a call that passes a bare null as the folder must cast
     * it to choose one.
     */
    public Map moveToFolder(Long messageId, String folderPath) throws Exception
    {
        return moveToFolder(messageId, folderPath, null);
    }

    public Map moveToFolder(Long messageId, String folderPath, String connectionLinkName) throws Exception
    {

        return moveToFolder(messageId, folderPath, connectionLinkName, null);
    }

    public Map moveToFolder(Long messageId, String folderPath, String connectionLinkName, Boolean userAccess) throws Exception
    {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "moveMessage");
        paramsMap.put("messageid", messageId);
        paramsMap.put("destfolderpath", folderPath);
        Map responseMap = getProperResponse(executeMethod("MailAPI", DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName));

        return responseMap;
    }

    public Map moveToFolder(Long messageId, Long folderPath) throws Exception
    {
        return moveToFolder(messageId, folderPath, null);
    }

    public Map moveToFolder(Long messageId, Long folderPath, String connectionLinkName) throws Exception
    {
        return moveToFolder(messageId, folderPath, connectionLinkName, null);
    }

    /**
     * Id-based move, sent to MailStoreDetailsAPI with destid instead of MailAPI with
     * destfolderpath.
     */
    public Map moveToFolder(Long messageId, Long folderid, String connectionLinkName, Boolean userAccess) throws Exception
    {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "moveMessage");
        paramsMap.put("messageid", messageId);
        paramsMap.put("destid", folderid);

        Map responseMap = getProperResponse(executeMethod("MailStoreDetailsAPI", DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName));

        return responseMap;
    }

    public List<Map> getFolders() throws Exception
    {
        return getFolders(null);
    }

    public List<Map> getFolders(String connectionLinkName) throws Exception
    {
        return getFolders(connectionLinkName, null);
    }

    /**
     * Returns the folder list, an empty list for a non-array reply, or null as described in
     * getListOfDetails.
     */
    public List<Map> getFolders(String connectionLinkName, Boolean userAccess) throws Exception
    {

        return getListOfDetails("MailFolderDetailsAPI", "getFolders", connectionLinkName, userAccess);

    }

    public List<Map> getLabels() throws Exception
    {

        return getLabels(null);
    }

    public List<Map> getLabels(String connectionLinkName) throws Exception
    {

        return getLabels(connectionLinkName, null);
    }

    /**
     * Same listing path as getFolders, with the label API and the "getLabelDetails" action.
     */
    public List<Map> getLabels(String connectionLinkName, Boolean userAccess) throws Exception
    {

        return getListOfDetails("MailLabelAPI", "getLabelDetails", connectionLinkName, userAccess);
    }

    /**
     * Authentication runs outside the try block, so its IntegrationException reaches the caller.
     * Failures while sending or converting are logged and turn the result into null.
     */
    private List<Map> getListOfDetails(String apiName, String actionName, String connectionLinkName, Boolean userAccess) throws Exception
    {
        List<Map> listofelement = new ArrayList<Map>();
        Map<String, String> headerMap = new HashMap<>();
        String urlString = getServiceAPIUrl() + "/mail/" + apiName;

        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", actionName);
        urlString = getAuthentication(urlString, headerMap, connectionLinkName);

        try
        {
            Object responseObject = executeMethod(urlString, DoHttpRequest.HttpMethod.POST, paramsMap, headerMap, connectionLinkName);

            // The public executeMethod returns null on failure and a JSONObject for an object
            // reply; neither is a JSONArray, so both cases return an empty list, not null.
            if (responseObject instanceof JSONArray)
            {
                listofelement = FunctionsUtil.tolist(responseObject.toString());
            }
        }
        catch (Exception e)
        {
            out.log(Level.INFO, "Error while executing Request {0}", e.getMessage());
            listofelement = null;
        }

        return listofelement;
    }

    public Map setLabel(Long messageId, List labelList) throws Exception
    {
        return setLabel(messageId, labelList, null);
    }

    public Map setLabel(Long messageId, List labelList, String connectionLinkName) throws Exception
    {
        return setLabel(messageId, labelList, connectionLinkName, null);
    }

    public Map setLabel(Long messageId, List labelList, String connectionLinkName, Boolean userAccess) throws Exception
    {
        // List.toString gives "[11, 12]"; stripping the brackets leaves "11, 12", and
        // setLabelBasedOnId then removes the spaces to send "11,12". A list whose elements contain
        // brackets would lose them too.
        return setLabelBasedOnId(messageId, labelList.toString().replace("[", "").replace("]", ""), connectionLinkName, userAccess);
    }

    public Map setLabel(Long messageId, Long labelId) throws Exception
    {
        return setLabel(messageId, labelId, null);
    }

    public Map setLabel(Long messageId, Long labelId, String connectionLinkName) throws Exception
    {
        return setLabel(messageId, labelId, connectionLinkName, null);
    }

    public Map setLabel(Long messageId, Long labelId, String connectionLinkName, Boolean userAccess) throws Exception
    {
        return setLabelBasedOnId(messageId, labelId.toString(), connectionLinkName, userAccess);
    }

    public Map setLabel(Long messageId, String labelName) throws Exception
    {
        return setLabel(messageId, labelName, null);
    }

    public Map setLabel(Long messageId, String labelName, String connectionLinkName) throws Exception
    {
        return setLabel(messageId, labelName, connectionLinkName, null);
    }

    public Map setLabel(Long messageId, String labelName, String connectionLinkName, Boolean userAccess) throws Exception
    {
        return setLabelBasedOnName(messageId, labelName, connectionLinkName, userAccess);
    }

    /**
     * Each setTag overload sends the same request as the setLabel overload with the same
     * arguments.
     */
    public Map setTag(Long messageId, List labelList) throws Exception
    {
        return setTag(messageId, labelList, null);
    }

    public Map setTag(Long messageId, List labelList, String connectionLinkName) throws Exception
    {
        return setTag(messageId, labelList, connectionLinkName, null);
    }

    public Map setTag(Long messageId, List labelList, String connectionLinkName, Boolean userAccess) throws Exception
    {
        return setLabelBasedOnId(messageId, labelList.toString().replace("[", "").replace("]", ""), connectionLinkName, userAccess);
    }

    public Map setTag(Long messageId, Long labelId) throws Exception
    {
        return setTag(messageId, labelId, null);
    }

    public Map setTag(Long messageId, Long labelId, String connectionLinkName) throws Exception
    {
        return setTag(messageId, labelId, connectionLinkName, null);
    }

    public Map setTag(Long messageId, Long labelId, String connectionLinkName, Boolean userAccess) throws Exception
    {
        return setLabelBasedOnId(messageId, labelId.toString(), connectionLinkName, userAccess);
    }

    public Map setTag(Long messageId, String labelName) throws Exception
    {
        return setTag(messageId, labelName, null);
    }

    public Map setTag(Long messageId, String labelName, String connectionLinkName) throws Exception
    {
        return setTag(messageId, labelName, connectionLinkName, null);
    }

    public Map setTag(Long messageId, String labelName, String connectionLinkName, Boolean userAccess) throws Exception
    {
        return setLabelBasedOnName(messageId, labelName, connectionLinkName, userAccess);
    }

    /**
     * Name-based labelling uses MailAPI with "labelname", while id-based labelling uses
     * MailLabelAPI with "labelids". The name is trimmed first, so a null name throws
     * NullPointerException.
     */
    public Map setLabelBasedOnName(Long messageId, String labelName, String connectionLinkName, Boolean userAccess) throws Exception

    {
        labelName = labelName.trim();
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "markLabels");
        paramsMap.put("messageid", messageId);
        paramsMap.put("labelname", labelName);
        Map responseMap = getProperResponse(executeMethod("MailAPI", DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName));

        return responseMap;

    }

    public Map setLabelBasedOnId(Long messageId, String labelId, String connectionLinkName, Boolean userAccess) throws Exception
    {
        // Strips every whitespace character, so " 11, 12 " becomes "11,12"; a null labelId throws
        // NullPointerException.
        labelId = labelId.replaceAll("\\s", "");
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "markLabels");
        paramsMap.put("messageid", messageId);
        paramsMap.put("labelids", labelId);
        Map responseMap = getProperResponse(executeMethod("MailLabelAPI", DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName));

        return responseMap;
    }

    public Map setFlag(Long messageId, String flagName) throws Exception
    {
        return setFlag(messageId, flagName, null);
    }

    public Map setFlag(Long messageId, String flagName, String connectionLinkName) throws Exception
    {
        return setFlag(messageId, flagName, connectionLinkName, null);
    }

    public Map setFlag(Long messageId, String flagName, String connectionLinkName, Boolean userAccess) throws Exception
    {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "markFlag");
        paramsMap.put("messageid", messageId);
        // Lookup ignores case: "Important" becomes "important" and sends 2. A name not in flags
        // sends a null flagid, and a null flagName throws NullPointerException.
        paramsMap.put("flagid", flags.get(flagName.toLowerCase()));
        Map responseMap = getProperResponse(executeMethod("MailFlagAPI", DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName));

        return responseMap;
    }

    public Map removeFlag(Long messageId) throws Exception
    {
        return removeFlag(messageId, null);
    }

    public Map removeFlag(Long messageId, String connectionLinkName) throws Exception
    {
        return removeFlag(messageId, connectionLinkName, null);
    }

    public Map removeFlag(Long messageId, String connectionLinkName, Boolean userAccess) throws Exception
    {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "markFlag");
        paramsMap.put("messageid", messageId);
        // Uses the same markFlag action as setFlag, with 0 as the flag id.
        paramsMap.put("flagid", 0);
        Map responseMap = getProperResponse(executeMethod("MailFlagAPI", DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName));

        return responseMap;
    }

    public Map markAsRead(Long messageId) throws Exception
    {
        return markAsRead(messageId, null);
    }

    public Map markAsRead(Long messageId, String connectionLinkName) throws Exception
    {
        return markAsRead(messageId, connectionLinkName, null);
    }

    public Map markAsRead(Long messageId, String connectionLinkName, Boolean userAccess) throws Exception
    {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "markAsRead");
        paramsMap.put("messageid", messageId);
        // Read state goes through MailStoreDetailsAPI; markAsUnread differs only in its action
        // value.
        Map responseMap = getProperResponse(executeMethod("MailStoreDetailsAPI", DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName));

        return responseMap;
    }

    public Map markAsUnread(Long messageId) throws Exception
    {
        return markAsUnread(messageId, null);
    }

    public Map markAsUnread(Long messageId, String connectionLinkName) throws Exception
    {
        return markAsUnread(messageId, connectionLinkName, null);
    }

    public Map markAsUnread(Long messageId, String connectionLinkName, Boolean userAccess) throws Exception
    {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "markAsUnread");
        paramsMap.put("messageid", messageId);
        Map responseMap = getProperResponse(executeMethod("MailStoreDetailsAPI", DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName));

        return responseMap;
    }

    public Map createFolder(String folderName) throws Exception
    {
        return createFolder(folderName, null);
    }

    public Map createFolder(String folderName, Long parentFolderId) throws Exception
    {
        return createFolder(folderName, parentFolderId, null);
    }

    public Map createFolder(String folderName, Long parentFolderId, String connectionLinkName) throws Exception
    {
        return createFolder(folderName, parentFolderId, connectionLinkName, null);
    }

    public Map createFolder(String folderName, Long parentFolderId, String connectionLinkName, Boolean userAccess) throws Exception
    {

        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "createFolder");
        paramsMap.put("folderName", folderName);

        // A null parent and a parent of 0 are treated alike: createFolder("Reports", 0L) sends
        // only the action and folderName, the same as createFolder("Reports").
        if (parentFolderId != null && parentFolderId != 0l)
        {
            paramsMap.put("parentfolderid", parentFolderId);
        }
        Map responseMap = getProperResponse(executeMethod("MailFolderDetailsAPI", DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName));

        return responseMap;
    }

    public Map createLabel(String labelName) throws Exception
    {
        return createLabel(labelName, null);
    }

    public Map createLabel(String labelName, String labelColor) throws Exception
    {
        return createLabel(labelName, labelColor, null);
    }

    public Map createLabel(String labelName, String labelColor, String connectionLinkName) throws Exception
    {
        return createLabel(labelName, labelColor, connectionLinkName, null);
    }

    public Map createLabel(String labelName, String labelColor, String connectionLinkName, Boolean userAccess) throws Exception
    {
        return createLabelOrTag(labelName, labelColor, connectionLinkName, userAccess);
    }

    public Map createTag(String tagName) throws Exception
    {
        return createTag(tagName, null);
    }

    public Map createTag(String tagName, String tagColor) throws Exception
    {
        return createTag(tagName, tagColor, null);
    }

    public Map createTag(String tagName, String tagColor, String connectionLinkName) throws Exception
    {
        return createTag(tagName, tagColor, connectionLinkName, null);
    }

    public Map createTag(String tagName, String tagColor, String connectionLinkName, Boolean userAccess) throws Exception
    {
        return createLabelOrTag(tagName, tagColor, connectionLinkName, userAccess);
    }

    /**
     * Shared by createLabel and createTag. Color is sent only when given, so a null color leaves
     * the choice to the server.
     */
    public Map createLabelOrTag(String labelName, String labelColor, String connectionLinkName, Boolean userAccess) throws Exception
    {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "createLabel");
        paramsMap.put("labelName", labelName);
        if (labelColor != null)
        {
            paramsMap.put("color", labelColor);
        }
        Map responseMap = getProperResponse(executeMethod("MailLabelAPI", DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName));

        return responseMap;
    }

    public Map getMessage(Long messageId) throws Exception
    {
        return getMessage(messageId, null);

    }

    
    public Map getMessage(Long messageId, String connectionLinkName) throws Exception
    {
        return getMessage(messageId, connectionLinkName, null);

    }

    /**
     * Unlike the other operations, the reply is not always reduced to a status and a message; a
     * reply that has the envelope is.
     */
    public Map getMessage(Long messageId, String connectionLinkName, Boolean userAccess) throws Exception
    {

        Map responseMap = null;
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("action", "getFileData");
        paramsMap.put("messageid", messageId);
        HashMap<String, Object> messageResp = executeMethod("MailDetailsAPI", DoHttpRequest.HttpMethod.POST, paramsMap, connectionLinkName);
        // A fetched message can come back without the "response" envelope; in that case the raw
        // parsed map is returned unchanged.
        if (messageResp.containsKey("response"))
        {
            responseMap = getProperResponse(messageResp);
        }
        else
        {
            responseMap = messageResp;
        }

        return responseMap;

    }

    /**
     * Expects "response" to hold a JSONObject. {"response":{"success":{"message":"ok"}}} gives
     * {status=success, message=ok}. Any envelope without "success" is read as an error, so an
     * envelope lacking both keys makes JSONObject.get throw. A missing "response" key throws
     * NullPointerException.
     */
    private Map getProperResponse(Map responseMap) throws Exception
    {

        JSONObject responseObject = (JSONObject) responseMap.get("response");
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        if (responseObject.has("success"))
        {
            JSONObject successObject = (JSONObject) responseObject.get("success");
            resultMap.put("status", "success");
            resultMap.put("message", successObject.get("message"));

        }
        else
        {
            JSONObject errorObject = (JSONObject) responseObject.get("error");
            resultMap.put("status", "failure");
            resultMap.put("message", errorObject.get("message"));

        }

        return resultMap;
    }

    
    /**
     * Sends one request and returns the parsed reply: a JSONObject or JSONArray for JSON text, or
     * whatever JSONTokener.nextValue makes of other text. Any exception, including a parse
     * failure, is logged at INFO and becomes a null return. Callers' headerMap is changed in place
     * by the merge below.
     */
    public Object executeMethod(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> paramsMap, Map<String, String> headerMap, String connectionLinkName)
    {
        try {
            headerMap.putAll(serviceTeamHeaders);
            DoHttpRequest requestObj = new DoHttpRequest(urlString, method, headerMap);
            
            // Methods that carry a body (such as POST, used by every call here) send the
            // parameters form-url-encoded; others send them as query parameters.
            if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                requestObj.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            } else {
                requestObj.setQueryParameters(paramsMap);
            }
            
            DoHttpResponse response = requestObj.execute();
            
            // On 401 for a flow connection, fetch the auth headers again and retry once
            if (response.getStatusCode() == 401 && connectionLinkName != null && connectionInterface.isFlowConnection(connectionLinkName)) {
                // The retry targets the same URL and uses headers from a fresh
                // getAuthenticationMap call. Only one retry is made, so a second 401 is parsed and
                // returned like any other reply.
                requestObj.setUrl(urlString);
                Map<String, String> authMap = (Map<String, String>) connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false, true).get("headerMap");
                requestObj.setHeaders(authMap);
                response = requestObj.execute();
            }
            
            String responseString = (String) response.getBody();
            return new JSONTokener(responseString).nextValue();
        }
        catch (Exception e)
        {
            out.log(Level.INFO, "Error while executing Request {0}", e.getMessage());
            return null;
        }
    }
	
}
