/*
 * Wraps a chat service's REST API: posting text or files to channels, chats, bots and users,
 * editing messages, handling storage records, and reading or writing extension properties. Most
 * public overloads only fill in default arguments, wrap a string into a text body or a single File
 * into a list, and hand off to a private builder that appends an /api/v2 path to the base URL from
 * getServiceAPIUrl. Every request that is actually sent goes through the eight-argument
 * getChatResponse. It calls getAuthentication to add credentials, fills URL placeholders, appends
 * the query string, sends the call and parses the reply into a map. getAuthentication stores
 * service details in serviceObj, which getChatResponse reads right after it, so the two share that
 * instance field on every call.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * An instance carries one caller's client context. The four-argument constructor is the one that
 * sets every field the request path reads.
 */
public class ZohoChat extends AbstractInternalService {

    /**
     * One shared logger traces each call: its URL path, method, header names, status, parsed reply
     * and elapsed time.
     */
    private static java.util.logging.Logger out = java.util.logging.Logger.getLogger(ZohoChat.class.getName());
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    /**
     * Loaded once, when the class initialises. getAuthentication reads its connectionname and
     * scopeid values. getChatResponse compares its id with SERVICE_ID and passes its name to
     * replaceURIParams.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoChat");
    /**
     * JSON text copied by getAuthentication from the DRE_SERVICE_DETAILS extra detail. It is only
     * assigned, never cleared, so a later call whose details lack that key keeps the value from an
     * earlier call on the same instance.
     */
    private String serviceObj = null;
    /**
     * Header block for this service taken from the service team integration details.
     * getChatResponse merges it into the request headers after everything else, so any name it
     * shares with an auth or wfTrigger header wins.
     */
    private Map<String, String> serviceTeamHeaders;
    /**
     * Base URL that every endpoint path is appended to. The four-argument constructor sets it from
     * the service team URL. If it is still null, getServiceAPIUrl fills it once from connection
     * meta and later calls reuse it.
     */
    private String url = null;
    private com.zoho.workengine.services.connection.ConnectionInterface connectionMeta;
    private DatatypeFactory datatypeFactory;
    /**
     * Engine-side connection handler. It checks that a URL's domain fits a named connection,
     * builds auth headers for it, and tells getChatResponse whether a 401 may be retried with
     * fresh headers.
     */
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;

    /**
     * Sets only connectionMeta and detailsMap. clientInterface, serviceTeamHeaders,
     * datatypeFactory and connectionInterface stay null here, and getAuthentication and
     * getChatResponse read each of them.
     */
    public ZohoChat(Map<String, String> detailsMap) {

        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.detailsMap = detailsMap;

    }

    /**
     * Reads the client's service team integration details twice with this service's name: once for
     * its headers block and once for its URL override. Both are resolved up front, so every later
     * call on the instance uses the same values.
     */
    public ZohoChat(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {

        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
        this.url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;

    }

    /**
     * Lazy base-URL lookup. When the constructor found no service team URL, the integrationChatUrl
     * entry from connection meta is fetched on the first call and cached in the url field.
     */
    private String getServiceAPIUrl() {

        if (this.url == null) {

            this.url = this.connectionMeta.getIntegrationUrl("integrationChatUrl");

        }
        return url;

    }

    /**
     * Form-encodes any value as UTF-8 after String.valueOf, so Long and String ids encode the same
     * way. For example "a b/c" becomes "a+b%2Fc", so a slash cannot open a new path segment. A
     * null value becomes the text "null".
     */
    private static String encodeUrlComponent(Object value) throws java.io.UnsupportedEncodingException {

        return URLEncoder.encode(String.valueOf(value), "UTF-8");

    }

    /**
     * Adds credentials for one request and returns the URL to send to. Headers go into headerMap
     * and query parameters into paramsMap, both created fresh by getChatResponse for each call.
     * Only the connection-link branch can return a different URL from the one passed in.
     */
    private String getAuthentication(String urlString, boolean isAdmin, String connectionLinkName, Boolean userAccess, Map<String, String> headerMap, Map<String, Object> paramsMap) throws Exception {

        out.log(java.util.logging.Level.INFO, "------ZohoChat---setAuthenticationParams---------------");

        // The client's extra details carry the user's ticket, its ticket type and optional service
        // details. The admin branch may replace this local map with the scope's authorization
        // details.
        Map<String, String> authtokendetails = clientInterface.getIntegrationExtraDetails();

        if (authtokendetails.containsKey("DRE_SERVICE_DETAILS") && authtokendetails.get("DRE_SERVICE_DETAILS") != null) {

            // Taken before any branch, so every auth mode, including the early returns below,
            // leaves serviceObj current for getChatResponse to read.
            this.serviceObj = authtokendetails.get("DRE_SERVICE_DETAILS").toString();

        }

        // Admin calls authenticate with the isc query parameters built from the service
        // configuration. The user's ticket is not used here, and connectionLinkName is never
        // consulted in this branch.
        if(isAdmin){

                out.log(java.util.logging.Level.INFO,"------ZohoChat---setAuthenticationParams-------admin--------");

                String iscTicket = null;

                Map<String, String> connectionProperties = null;

                try {

                    String connectionName = serviceDetails.getValueFromMap("connectionname").toString();
                    // fails early when the configured scope id is not numeric
                    Integer.parseInt(serviceDetails.getValueFromMap("scopeid").toString());

                    // Any failure in this block, such as a missing config key, is only logged.
                    // connectionProperties then stays null, which sends control to the scope-id
                    // lookup below.
                    connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);

                } catch (Exception e) {

                    out.log(java.util.logging.Level.INFO,"error while getting getConnectionProperties for ZohoChat");

                }
                // Prefers a ticket stored on the configured connection. Without one, the
                // authorization details for the configured scope id replace authtokendetails and
                // supply both the token and isczuid.
                if (connectionProperties != null && connectionProperties.get("ticket") != null) {

                    iscTicket = connectionProperties.get("ticket");

                } else {

                    authtokendetails = clientInterface.getAuthorizationDetailsFromServiceID(Integer.parseInt(serviceDetails.getValueFromMap("scopeid")));

                }
                // The ticket is the connection ticket when one was found, otherwise the token from
                // the scope-id authorization details fetched on the else branch above.
                paramsMap.put("iscticket", iscTicket != null ? iscTicket : authtokendetails.get("token"));
                // When the connection ticket was used, authtokendetails is still the extra-details
                // map read at the top, so isczuid comes from there.
                paramsMap.put("isczuid", authtokendetails.get("isczuid"));
                // The scope is fixed for every admin request, whichever source supplied the
                // ticket.
                paramsMap.put("iscscope", "ChatUsageAPI");

        }else {

            out.log(java.util.logging.Level.INFO, "------ZohoChat---setAuthenticationParams-------elseadmin--------");

            // A named connection supplies auth headers and possibly a rewritten URL through the
            // engine's connection interface. Without a name, credentials come from the extra
            // details.
            if(connectionLinkName != null){

                try {

                    out.log(java.util.logging.Level.INFO,"------ZohoChat---setAuthenticationParams------connectionlinkname---------{0}", connectionLinkName);

                    // Checks the URL's domain against the connection before any credentials are
                    // fetched. A mismatch raises IntegrationException with code 101 and the
                    // connection name, which the catch below passes on to the caller.
                    if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {

                        throw new IntegrationException(101, connectionLinkName);

                    }

                    // The returned map holds headerMap, merged into the caller's headers, and
                    // urlString, which becomes the URL this method returns.
                    Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, true, false);

                    headerMap.putAll((Map<String, String>) authMap.get("headerMap"));

                    urlString = (String) authMap.get("urlString");

                }catch (IntegrationException ex){

                    throw ex;

                }catch (Exception e){

                    // Any failure other than IntegrationException is logged and swallowed. The
                    // request then proceeds with whatever headers were already merged and the URL
                    // unchanged.
                    out.log(java.util.logging.Level.SEVERE, "ZohoChat_Unknown_Exception_While_Connecting", e);

                }

            }else {

                out.log(java.util.logging.Level.INFO,"------ZohoChat---setAuthenticationParams------no-connectionlinkname---------{0}", connectionLinkName);

                // Each recognised ticket type returns at once, so the plain-ticket fallback after
                // this block never adds a second credential. An unrecognised type falls through to
                // that fallback.
                if(authtokendetails.containsKey("DRE_TICKET_TYPE")){

                    out.log(java.util.logging.Level.INFO, "------ZohoChat---setAuthenticationParams------DRE_TICKET_TYPE---------");

                    // Type 1 sends an authtoken query parameter with scope InternalAPI. It takes
                    // DRE_USER_TICKET when present and USER_AUTHENTICATION otherwise.
                    if(authtokendetails.get("DRE_TICKET_TYPE").equals("1")){

                        if(authtokendetails.get("DRE_USER_TICKET") != null) {

                            paramsMap.put("authtoken", authtokendetails.get("DRE_USER_TICKET"));
                            paramsMap.put("scope", "InternalAPI");

                        }else {

                            paramsMap.put("authtoken", authtokendetails.get("USER_AUTHENTICATION"));
                            paramsMap.put("scope", "InternalAPI");

                        }
                        return urlString;

                    }else if(authtokendetails.get("DRE_TICKET_TYPE").equals("2")){

                        // Type 2 sends the USER_AUTHENTICATION value as an Authorization header
                        // with the oauthtoken prefix written here, rather than as a query
                        // parameter.
                        headerMap.put("Authorization", "Zoho-oauthtoken "+authtokendetails.get("USER_AUTHENTICATION"));
                        return urlString;

                    }else if(authtokendetails.get("DRE_TICKET_TYPE").equals("3")){

                        // Type 3 sends the USER_AUTHENTICATION value as the zapikey query
                        // parameter.
                        paramsMap.put("zapikey", authtokendetails.get("USER_AUTHENTICATION"));
                        return urlString;

                    }

                }

                // unknown or missing ticket types fall back to the plain ticket
                if(authtokendetails.get("DRE_USER_TICKET") != null){

                    out.log(java.util.logging.Level.INFO, "------ZohoChat---setAuthenticationParams------DRE_USER_TICKET---------");

                    // Reached when no ticket type is set or the type is not one of the three
                    // handled above. The value is sent as a ticket query parameter.
                    paramsMap.put("ticket", authtokendetails.get("DRE_USER_TICKET"));

                }else {

                    out.log(java.util.logging.Level.INFO, "------ZohoChat---setAuthenticationParams------USER_AUTHENTICATION---------");

                    paramsMap.put("ticket", authtokendetails.get("USER_AUTHENTICATION"));

                }

            }

        }
        // Admin and plain-ticket paths return the URL they received. The connection-link path may
        // have replaced it with the connection's urlString.
        return urlString;
    }

    /**
     * Shorter overloads pass null for the connection and the access flag. With isAdmin false and
     * no connection, getAuthentication takes the ticket-type path.
     */
    public Map<String, Object> sendMessageAsUser(String channelName, String message) throws Exception {

        return sendMessageAsUser( channelName,  message, null);

    }

    public Map<String, Object> sendMessageAsUser(String channelName, String message, String connectionName) throws Exception {

        return sendMessageAsUser( channelName,  message, connectionName, null);

    }

    /**
     * A string message is wrapped as {"text": message}, the body shape used by every message
     * endpoint here.
     */
    public Map<String, Object> sendMessageAsUser(String channelName, String message, String connectionName, Boolean userAccess) throws Exception {

        Map<String, Object> params = new HashMap<>();
        params.put("text", message);
        return sendMessage(channelName, params, false, connectionName, userAccess);

    }

    public Map<String, Object> sendMessageAsUser(String channelName, Map<String, Object> message) throws Exception {

        return sendMessage( channelName, message, false, null, null);

    }

    public Map<String, Object> sendMessageAsUser(String channelName, Map<String, Object> message, String connectionName) throws Exception {

        return sendMessage( channelName, message, false, connectionName, null);

    }

    public Map<String, Object> sendMessageAsUser(String channelName, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception {

        return sendMessage( channelName, message, false, connectionName, userAccess);

    }

    /**
     * Admin variants pass isAdmin true, so getAuthentication adds the isc parameters. Any
     * connection given still matters in getChatResponse for the 401 retry check.
     */
    public Map<String, Object> sendMessageAsAdmin(String channelName, String message) throws Exception {

        return sendMessageAsAdmin( channelName,  message, null, null);

    }

    public Map<String, Object> sendMessageAsAdmin(String channelName, String message, String connectionName) throws Exception {

        return sendMessageAsAdmin( channelName,  message, connectionName, null);

    }

    public Map<String, Object> sendMessageAsAdmin(String channelName, String message, String connectionName, Boolean userAccess) throws Exception {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("text", message);
        return sendMessage( channelName, params, true, connectionName, userAccess);

    }

    public Map<String, Object> sendMessageAsAdmin(String channelName, Map<String, Object> message) throws Exception {

        return sendMessageAsAdmin( channelName, message, null, null);

    }

    public Map<String, Object> sendMessageAsAdmin(String channelName, Map<String, Object> message, String connectionName) throws Exception {

        return sendMessageAsAdmin( channelName, message, null, null);

    }

    public Map<String, Object> sendMessageAsAdmin(String channelName, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception {

        return sendMessage( channelName, message, true, connectionName, userAccess);

    }

    /**
     * Addresses a channel by its unique name as one encoded path segment. For example, channel
     * "team news" gives /api/v2/channelsbyname/team+news/message. The message map becomes the JSON
     * body.
     */
    private Map<String, Object> sendMessage(String channelName, Map<String, Object> params, boolean isAdmin, String connectionName, Boolean userAccess) throws Exception {

        String url = getServiceAPIUrl() + "/api/v2/channelsbyname/" + encodeUrlComponent(channelName) + "/message";
        return getChatResponse(url, DoHttpRequest.HttpMethod.POST, params, isAdmin, connectionName, userAccess);

    }

    /**
     * Chat ids come in Long and String overloads. Both reach sendMessageToChat, whose Object
     * parameter is encoded through String.valueOf.
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, String message) throws Exception {

        return postToChatAsAdmin( chatID,  message, null, null);

    }

    public Map<String, Object> postToChatAsAdmin(Long chatID, String message, String connectionName) throws Exception {

        return postToChatAsAdmin( chatID,  message, connectionName, null);

    }

    public Map<String, Object> postToChatAsAdmin(Long chatID, String message, String connectionName, Boolean userAccess) throws Exception {

        Map<String, Object> params = new HashMap<>();
        params.put("text", message);

        return postToChatAsAdmin( chatID, params, connectionName, userAccess);

    }

    public Map<String, Object> postToChatAsAdmin(Long chatID, Map<String, Object> message) throws Exception {

        return postToChatAsAdmin(chatID, message, null, null);

    }

    public Map<String, Object> postToChatAsAdmin(Long chatID, Map<String, Object> message, String connectionName) throws Exception {

        return postToChatAsAdmin(chatID, message, connectionName, null);

    }

    public Map<String, Object> postToChatAsAdmin(Long chatID, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception {

        return sendMessageToChat(chatID, message, true, connectionName, userAccess);

    }

    public Map<String, Object> postToChat(Long chatID, String message) throws Exception {

        return postToChat( chatID,  message, null, null);

    }

    public Map<String, Object> postToChat(Long chatID, String message, String connectionName) throws Exception {

        return postToChat( chatID,  message, connectionName, null);

    }

    public Map<String, Object> postToChat(Long chatID, String message, String connectionName, Boolean userAccess) throws Exception {

        Map<String, Object> params = new HashMap<>();
        params.put("text", message);
        return postToChat( chatID, params, connectionName, userAccess);

    }

    public Map<String, Object> postToChat(Long chatID, Map<String, Object> message) throws Exception {

        return postToChat( chatID, message, null, null);

    }

    public Map<String, Object> postToChat(Long chatID, Map<String, Object> message, String connectionName) throws Exception {

        return postToChat( chatID, message, connectionName, null);

    }

    public Map<String, Object> postToChat(Long chatID, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception {

        return sendMessageToChat(chatID, message, false, connectionName, userAccess);

    }

    public Map<String, Object> postToChatAsAdmin(String chatID, String message) throws Exception {

        return postToChatAsAdmin( chatID,  message, null, null);

    }

    public Map<String, Object> postToChatAsAdmin(String chatID, String message, String connectionName) throws Exception {

        return postToChatAsAdmin( chatID,  message, connectionName, null);

    }

    public Map<String, Object> postToChatAsAdmin(String chatID, String message, String connectionName, Boolean userAccess) throws Exception {

        Map<String, Object> params = new HashMap<>();
        params.put("text", message);

        return postToChatAsAdmin( chatID, params, connectionName, userAccess);

    }

    public Map<String, Object> postToChatAsAdmin(String chatID, Map<String, Object> message) throws Exception {

        return postToChatAsAdmin(chatID, message, null, null);

    }

    public Map<String, Object> postToChatAsAdmin(String chatID, Map<String, Object> message, String connectionName) throws Exception {

        return postToChatAsAdmin(chatID, message, connectionName, null);

    }

    public Map<String, Object> postToChatAsAdmin(String chatID, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception {

        return sendMessageToChat(chatID, message, true, connectionName, userAccess);

    }

    public Map<String, Object> postToChat(String chatID, String message) throws Exception {

        return postToChat( chatID,  message, null, null);

    }

    public Map<String, Object> postToChat(String chatID, String message, String connectionName) throws Exception {

        return postToChat( chatID,  message, connectionName, null);

    }

    public Map<String, Object> postToChat(String chatID, String message, String connectionName, Boolean userAccess) throws Exception {

        Map<String, Object> params = new HashMap<>();
        params.put("text", message);

        return postToChat( chatID, params, connectionName, userAccess);

    }

    public Map<String, Object> postToChat(String chatID, Map<String, Object> message) throws Exception {

        return postToChat( chatID, message, null, null);

    }

    public Map<String, Object> postToChat(String chatID, Map<String, Object> message, String connectionName) throws Exception {

        return postToChat( chatID, message, connectionName, null);

    }

    public Map<String, Object> postToChat(String chatID, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception {

        return sendMessageToChat(chatID, message, false, connectionName, userAccess);


    }

    /**
     * For example, chat id 123L gives /api/v2/chats/123/message. A String id is encoded the same
     * way, so "a/b" becomes a%2Fb and stays one segment.
     */
    private Map<String, Object> sendMessageToChat(Object chatID, Map<String, Object> params, boolean isAdmin, String connectionName, Boolean userAccess) throws Exception {

        String url = getServiceAPIUrl() + "/api/v2/chats/" + encodeUrlComponent(chatID) + "/message";
        return getChatResponse(url, DoHttpRequest.HttpMethod.POST, params, isAdmin, connectionName, userAccess);

    }

    public Map<String, Object> postToBot(String botName, String message) throws Exception {

        return postToBot(botName, message, null, null);

    }

    public Map<String, Object> postToBot(String botName, String message, String connectionName) throws Exception {

        return postToBot(botName, message, connectionName, null);

    }

    public Map<String, Object> postToBot(String botName, String message, String connectionName, Boolean userAccess) throws Exception {

        Map<String, Object> params = new HashMap<>();
        params.put("text", message);

        return sendMessageToBot(botName, params, false, connectionName, userAccess);

    }

    public Map<String, Object> postToBot(String botName, Map<String, Object> message) throws Exception {

        return sendMessageToBot(botName, message, false, null, null);

    }

    public Map<String, Object> postToBot(String botName, Map<String, Object> message, String connectionName) throws Exception {

        return sendMessageToBot(botName, message, false, connectionName, null);

    }

    public Map<String, Object> postToBot(String botName, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception {

        return sendMessageToBot(botName, message, false, connectionName, userAccess);

    }

    public Map<String, Object> postToBotAsAdmin(String botName, String message) throws Exception {

        return postToBotAsAdmin(botName, message, null, null);

    }

    public Map<String, Object> postToBotAsAdmin(String botName, String message, String connectionName) throws Exception {

        return postToBotAsAdmin(botName, message, connectionName, null);

    }

    public Map<String, Object> postToBotAsAdmin(String botName, String message, String connectionName, Boolean userAccess) throws Exception {

        Map<String, Object> params = new HashMap<>();
        params.put("text", message);

        return sendMessageToBot(botName, params, true, connectionName, userAccess);

    }

    public Map<String, Object> postToBotAsAdmin(String botName, Map<String, Object> message) throws Exception {

        return sendMessageToBot(botName, message, true, null, null);

    }

    public Map<String, Object> postToBotAsAdmin(String botName, Map<String, Object> message, String connectionName) throws Exception {

        return sendMessageToBot(botName, message, true, connectionName, null);

    }

    public Map<String, Object> postToBotAsAdmin(String botName, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception {

        return sendMessageToBot(botName, message, true, connectionName, userAccess);

    }

    /**
     * This URL ends in "?". getChatResponse detects that and appends the auth query string with no
     * extra separator, giving .../bots/name/message?iscsignature=... rather than a doubled "??" or
     * "?&".
     */
    private Map<String, Object> sendMessageToBot(String botName, Map<String, Object> params, boolean isAdmin, String connectionName, Boolean userAccess) throws Exception {

        String url = getServiceAPIUrl() + "/api/v2/bots/" + encodeUrlComponent(botName) + "/message?";
        return getChatResponse(url, DoHttpRequest.HttpMethod.POST, params, isAdmin, connectionName, userAccess);

    }

    public Map<String, Object> postToUser(String emailIdOrZuid, String message) throws Exception {

        return postToUser(emailIdOrZuid, message, null, null);

    }

    public Map<String, Object> postToUser(String emailIdOrZuid, String message, String connectionName) throws Exception {

        return postToUser(emailIdOrZuid, message, connectionName, null);

    }

    public Map<String, Object> postToUser(String emailIdOrZuid, String message, String connectionName, Boolean userAccess) throws Exception {

        Map<String, Object> params = new HashMap<>();
        params.put("text", message);

        return postToUser(emailIdOrZuid, params, connectionName, userAccess);

    }

    public Map<String, Object> postToUser(String emailIdOrZuid, Map<String, Object> message) throws Exception {

        return postToUser(emailIdOrZuid, message, null, null);

    }

    public Map<String, Object> postToUser(String emailIdOrZuid, Map<String, Object> message, String connectionName) throws Exception {

        return postToUser(emailIdOrZuid, message, connectionName, null);

    }

    public Map<String, Object> postToUser(String emailIdOrZuid, Map<String, Object> message, String connectionName, Boolean userAccess) throws Exception {

        // Direct messages to a user always use user authentication: isAdmin is false in every
        // postToUser overload.
        String url = getServiceAPIUrl() + "/api/v2/buddies/" + encodeUrlComponent(emailIdOrZuid) + "/message";
        return getChatResponse(url, DoHttpRequest.HttpMethod.POST, message, false, connectionName, userAccess);

    }

    /**
     * Overloads without a connection pass null, so editing authenticates through the ticket-type
     * path.
     */
    public Map<String, Object> editMessage(String chatID, String messageID, Map<String, Object> message) throws Exception {

        return editMessage(chatID, messageID, message, null);

    }

    public Map<String, Object> editMessage(Long chatID, String messageID, Map<String, Object> message) throws Exception {

        return editMessage(chatID, messageID, message, null);

    }

    public Map<String, Object> editMessage(String chatID, String messageID, String message) throws Exception {

        return editMessage(chatID, messageID, message, null);

    }

    public Map<String, Object> editMessage(Long chatID, String messageID, String message) throws Exception {

        return editMessage(chatID, messageID, message, null);

    }

    /**
     * A text edit is wrapped into {"text": message} before reaching the map overload.
     */
    public Map<String, Object> editMessage(String chatID, String messageID, String message, String connectionLinkName) throws Exception {

        Map<String, Object> msg = new HashMap<>();
        msg.put("text", message);
        return editMessage(chatID, messageID, msg, connectionLinkName);

    }

    public Map<String, Object> editMessage(Long chatID, String messageID, String message, String connectionLinkName) throws Exception {

        Map<String, Object> msg = new HashMap<>();
        msg.put("text", message);
        return editMessage(chatID, messageID, msg, connectionLinkName);

    }

    public Map<String, Object> editMessage(String chatID, String messageID, Map<String, Object> message, String connectionLinkName) throws Exception {

        // Edits use PUT on /chats/{chat}/messages/{message}, with both ids encoded as separate
        // segments. There is no admin mode, and userAccess is always null.
        String urlString = getServiceAPIUrl() + "/api/v2/chats/" + encodeUrlComponent(chatID) + "/messages/" + encodeUrlComponent(messageID);

        return getChatResponse(urlString, DoHttpRequest.HttpMethod.PUT, message, false, connectionLinkName, null);

    }

    public Map<String, Object> editMessage(Long chatID, String messageID, Map<String, Object> message, String connectionLinkName) throws Exception {

        String urlString = getServiceAPIUrl() + "/api/v2/chats/" + encodeUrlComponent(chatID) + "/messages/" + encodeUrlComponent(messageID);
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.PUT, message, false, connectionLinkName, null);

    }

    /**
     * A single File is wrapped in a one-element list, so every file upload shares the size check
     * and multipart handling in sendFile.
     */
    public Map<String, Object> postToChatAsAdmin(Long chatID, File file) throws Exception {

        return postToChatAsAdmin(chatID, file, null, null);

    }

    public Map<String, Object> postToChatAsAdmin(Long chatID, File file, String connectionName) throws Exception {

        return postToChatAsAdmin(chatID, file, connectionName, null);

    }

    public Map<String, Object> postToChatAsAdmin(Long chatID, File file, String connectionName, Boolean userAccess) throws Exception {

        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return postFileToChat(chatID, listOfFile, true, connectionName, userAccess);

    }

    public Map<String, Object> postToChatAsAdmin(Long chatID, List<File> fileList) throws Exception {

        return postFileToChat(chatID, fileList, true, null, null);

    }

    public Map<String, Object> postToChatAsAdmin(Long chatID, List<File> fileList, String connectionName) throws Exception {

        return postFileToChat(chatID, fileList, true, connectionName, null);

    }

    public Map<String, Object> postToChatAsAdmin(Long chatID, List<File> fileList, String connectionName, Boolean userAccess) throws Exception {

        return postFileToChat(chatID, fileList, true, connectionName, null);

    }

    public Map<String, Object> postToChat(Long chatID, File file) throws Exception {

        return postToChat(chatID, file, null, null);

    }

    public Map<String, Object> postToChat(Long chatID, File file, String connectionName) throws Exception {

        return postToChat(chatID, file, connectionName, null);

    }

    public Map<String, Object> postToChat(Long chatID, File file, String connectionName, Boolean userAccess) throws Exception {

        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return postFileToChat(chatID, listOfFile, false, connectionName, null);

    }

    public Map<String, Object> postToChat(Long chatID, List<File> fileList) throws Exception {

        return postFileToChat(chatID, fileList, false, null, null);

    }

    public Map<String, Object> postToChat(Long chatID, List<File> fileList, String connectionName) throws Exception {

        return postFileToChat(chatID, fileList, false, connectionName, null);

    }

    public Map<String, Object> postToChat(Long chatID, List<File> fileList, String connectionName, Boolean userAccess) throws Exception {

        return postFileToChat(chatID, fileList, false, connectionName, null);

    }

    public Map<String, Object> postToChatAsAdmin(String chatID, File file) throws Exception {

        return postToChatAsAdmin(chatID, file, null, null);

    }

    public Map<String, Object> postToChatAsAdmin(String chatID, File file, String connectionName) throws Exception {

        return postToChatAsAdmin(chatID, file, connectionName, null);

    }

    public Map<String, Object> postToChatAsAdmin(String chatID, File file, String connectionName, Boolean userAccess) throws Exception {

        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);

        return postFileToChat(chatID, listOfFile, true, connectionName, null);

    }

    public Map<String, Object> postToChatAsAdmin(String chatID, List<File> fileList) throws Exception {

        return postFileToChat(chatID, fileList, true, null, null);

    }

    public Map<String, Object> postToChatAsAdmin(String chatID, List<File> fileList, String connectionName) throws Exception {

        return postFileToChat(chatID, fileList, true, connectionName, null);

    }

    public Map<String, Object> postToChatAsAdmin(String chatID, List<File> fileList, String connectionName, Boolean userAccess) throws Exception {

        return postFileToChat(chatID, fileList, true, connectionName, null);

    }

    public Map<String, Object> postToChat(String chatID, File file) throws Exception {

        return postToChat(chatID, file, null, null);

    }

    public Map<String, Object> postToChat(String chatID, File file, String connectionName) throws Exception {

        return postToChat(chatID, file, connectionName, null);

    }

    public Map<String, Object> postToChat(String chatID, File file, String connectionName, Boolean userAccess) throws Exception {

        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return postFileToChat(chatID, listOfFile, false, connectionName, userAccess);

    }

    public Map<String, Object> postToChat(String chatID, List<File> fileList) throws Exception {

        return postFileToChat(chatID, fileList, false, null, null);

    }

    public Map<String, Object> postToChat(String chatID, List<File> fileList, String connectionName) throws Exception {

        return postFileToChat(chatID, fileList, false, connectionName, null);

    }

    public Map<String, Object> postToChat(String chatID, List<File> fileList, String connectionName, Boolean userAccess) throws Exception {

        return postFileToChat(chatID, fileList, false, connectionName, userAccess);

    }

    /**
     * Public entry shared by the Long and String chat overloads. It builds
     * /api/v2/chats/{id}/files and leaves the size limit and multipart body to sendFile.
     */
    public Map<String, Object> postFileToChat(Object chatID, List<File> fileList, boolean isAdmin, String connectionName, Boolean userAccess) throws Exception {

        String url = getServiceAPIUrl() + "/api/v2/chats/" + encodeUrlComponent(chatID) + "/files";
        return sendFile(url, fileList, isAdmin, connectionName, userAccess);

    }

    public Map<String, Object> sendMessageAsUser(String channelName, File file) throws Exception {

        return sendMessageAsUser(channelName, file, null, null);

    }

    public Map<String, Object> sendMessageAsUser(String channelName, File file, String connectionName) throws Exception {

        return sendMessageAsUser(channelName, file, connectionName, null);

    }

    public Map<String, Object> sendMessageAsUser(String channelName, File file, String connectionName, Boolean userAccess) throws Exception {

        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return sendMessageAsUser(channelName, listOfFile, connectionName, null);

    }

    public Map<String, Object> sendMessageAsUser(String channelName, List<File> fileList) throws Exception {

        return sendMessageAsUser(channelName, fileList, null, null);

    }

    public Map<String, Object> sendMessageAsUser(String channelName, List<File> fileList, String connectionName) throws Exception {

        return sendMessageAsUser(channelName, fileList, connectionName, null);

    }

    public Map<String, Object> sendMessageAsUser(String channelName, List<File> fileList, String connectionName, Boolean userAccess) throws Exception {

        // Channel uploads use the channelsbyname path with /files, sharing the same encoding as
        // channel messages.
        String url = getServiceAPIUrl() + "/api/v2/channelsbyname/" + encodeUrlComponent(channelName) + "/files";

        return sendFile(url, fileList, false, connectionName, userAccess);

    }

    public Map<String, Object> sendMessageAsAdmin(String channelName, File file) throws Exception {

        return sendMessageAsAdmin(channelName, file, null, null);

    }

    public Map<String, Object> sendMessageAsAdmin(String channelName, File file, String connectionName) throws Exception {

        return sendMessageAsAdmin(channelName, file, connectionName, null);

    }

    public Map<String, Object> sendMessageAsAdmin(String channelName, File file, String connectionName, Boolean userAccess) throws Exception {

        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return sendMessageAsAdmin(channelName, listOfFile, connectionName, null);

    }

    public Map<String, Object> sendMessageAsAdmin(String channelName, List<File> fileList) throws Exception {

        return sendMessageAsAdmin(channelName, fileList, null, null);

    }

    public Map<String, Object> sendMessageAsAdmin(String channelName, List<File> fileList, String connectionName) throws Exception {

        return sendMessageAsAdmin(channelName, fileList, connectionName, null);

    }

    public Map<String, Object> sendMessageAsAdmin(String channelName, List<File> fileList, String connectionName, Boolean userAccess) throws Exception {

        // Same endpoint as the user variant; only isAdmin differs, which selects the isc
        // parameters in getAuthentication.
        String url = getServiceAPIUrl() + "/api/v2/channelsbyname/" + encodeUrlComponent(channelName) + "/files";

        return sendFile(url, fileList, true, connectionName, userAccess);

    }

    public Map<String, Object> postToUser(String emailIdOrZuid, File file) throws Exception {

        return postToUser(emailIdOrZuid, file, null, null);

    }

    public Map<String, Object> postToUser(String emailIdOrZuid, File file, String connectionName) throws Exception {

        return postToUser(emailIdOrZuid, file, connectionName, null);

    }

    public Map<String, Object> postToUser(String emailIdOrZuid, File file, String connectionName, Boolean userAccess) throws Exception {

        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);

        return postToUser(emailIdOrZuid, listOfFile, connectionName, null);

    }

    public Map<String, Object> postToUser(String emailIdOrZuid, List<File> fileList) throws Exception {

        return postToUser(emailIdOrZuid, fileList, null, null);

    }

    public Map<String, Object> postToUser(String emailIdOrZuid, List<File> fileList, String connectionName) throws Exception {

        return postToUser(emailIdOrZuid, fileList, connectionName, null);

    }

    public Map<String, Object> postToUser(String emailIdOrZuid, List<File> fileList, String connectionName, Boolean userAccess) throws Exception {

        // User uploads use the buddies path with /files and user authentication.
        String url = getServiceAPIUrl() + "/api/v2/buddies/" + encodeUrlComponent(emailIdOrZuid) + "/files";
        return sendFile(url, fileList, false, connectionName, userAccess);

    }

    public Map<String, Object> postToBot(String botName, File file) throws Exception {

        return postToBot(botName, file, null, null);

    }

    public Map<String, Object> postToBot(String botName, File file, String connectionName) throws Exception {

        return postToBot(botName, file, connectionName, null);

    }

    public Map<String, Object> postToBot(String botName, File file, String connectionName, Boolean userAccess) throws Exception {

        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return postToBot(botName, listOfFile, connectionName, null);

    }

    public Map<String, Object> postToBot(String botName, List<File> fileList) throws Exception {

        return postToBot(botName, fileList, null, null);

    }

    public Map<String, Object> postToBot(String botName, List<File> fileList, String connectionName) throws Exception {

        return postToBot(botName, fileList, connectionName, null);

    }

    public Map<String, Object> postToBot(String botName, List<File> fileList, String connectionName, Boolean userAccess) throws Exception {

        // Bot uploads use /bots/{name}/files. Unlike the bot message URL, this one has no trailing
        // "?", so getChatResponse adds one.
        String url = getServiceAPIUrl() + "/api/v2/bots/" + encodeUrlComponent(botName) + "/files";
        return sendFile(url, fileList, false, connectionName, userAccess);

    }

    public Map<String, Object> postToBotAsAdmin(String botName, File file) throws Exception {

        return postToBotAsAdmin(botName, file, null, null);

    }

    public Map<String, Object> postToBotAsAdmin(String botName, File file, String connectionName) throws Exception {

        return postToBotAsAdmin(botName, file, connectionName, null);

    }

    public Map<String, Object> postToBotAsAdmin(String botName, File file, String connectionName, Boolean userAccess) throws Exception {

        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);
        return postToBotAsAdmin(botName, listOfFile, connectionName, null);

    }

    public Map<String, Object> postToBotAsAdmin(String botName, List<File> fileList) throws Exception {

        return postToBotAsAdmin(botName, fileList, null, null);

    }

    public Map<String, Object> postToBotAsAdmin(String botName, List<File> fileList, String connectionName) throws Exception {

        return postToBotAsAdmin(botName, fileList, connectionName, null);

    }

    public Map<String, Object> postToBotAsAdmin(String botName, List<File> fileList, String connectionName, Boolean userAccess) throws Exception {

        String url = getServiceAPIUrl() + "/api/v2/bots/" + encodeUrlComponent(botName) + "/files";
        return sendFile(url, fileList, true, connectionName, userAccess);

    }

    /**
     * Builds the multipart map and checks the combined size before any network call. Each file
     * goes under its own key files0, files1 and so on, so the HashMap keeps every entry even when
     * files share a name. An empty list gives an empty map, which is still sent as a multipart
     * body.
     */
    private Map<String, Object> sendFile(String urlString, List<File> listOfFile, boolean isAdmin, String connectionLinkName, Boolean userAccess) throws Exception {

        Map<String, File> filePartMap = new HashMap<>();
        Integer totalFileSize = 0;

        for (int i = 0; i < listOfFile.size(); i++) {

            File eachFile = listOfFile.get(i);

            // Sizes are summed as int bytes across all files, so the limit below applies to the
            // total, not to each file.
            totalFileSize = totalFileSize.intValue() + eachFile.getSize().intValue();
            // The multipart field name is set on the caller's own File objects, and every part
            // uses the same field name "file".
            eachFile.setMultiPartFieldName("file");
            filePartMap.put("files" + i, eachFile);

        }
        // Refuses a total of 50 MB or more. For example, 52,428,800 bytes is exactly 50.0 and is
        // refused, while 52,428,799 bytes is just under and is sent. A refusal comes back as a
        // status/message map shaped like a parsed reply, not as an exception.
        if ((totalFileSize / 1024.0 / 1024.0) >= 50.00) {

            Map<String, Object> responseMap = new HashMap<>();
            responseMap.put("status", "failure");
            responseMap.put("message", "Total file size must be lesser than 50MB");
            return responseMap;

        }
        // File parts go in the multipart slot, with no JSON body and no form parameters.
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.POST, null, null, filePartMap, isAdmin, connectionLinkName, userAccess);

    }

    public Map<String, Object> create(String databaseName, Map<String, Object> parametersMap) throws Exception {

        return create( databaseName, parametersMap, null, null);

    }

    public Map<String, Object> create(String databaseName, Map<String, Object> parametersMap, String connectionLinkName) throws Exception {

        return create( databaseName, parametersMap, connectionLinkName, null);

    }

    /**
     * The caller's fields are nested under values, so {"name":"x"} is sent as
     * {"values":{"name":"x"}}. The database name goes straight to URLEncoder, which throws on
     * null, unlike encodeUrlComponent.
     */
    public Map<String, Object> create(String databaseName, Map<String, Object> parametersMap, String connectionLinkName, Boolean userAccess) throws Exception {

        Map<String, Object> parameters = new HashMap<>();

        parameters.put("values", parametersMap);
        String urlString = getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8") + "/records";

        return getChatResponse(urlString, DoHttpRequest.HttpMethod.POST, parameters, false, connectionLinkName, userAccess);

    }

    public Map<String, Object> update(String databaseName, Long recordId, Map<String, Object> parametersMap) throws Exception {

        return update( databaseName, recordId, parametersMap, null, null);

    }

    public Map<String, Object> update(String databaseName, Long recordId, Map<String, Object> parametersMap, String connectionLinkName) throws Exception {

        return update( databaseName, recordId, parametersMap, connectionLinkName, null);

    }

    public Map<String, Object> update(String databaseName, Long recordId, Map<String, Object> parametersMap, String connectionLinkName, Boolean userAccess) throws Exception {

        Map<String, Object> parameters = new HashMap<>();

        parameters.put("values", parametersMap);
        // The record id is appended by string concatenation without encoding. A null Long yields
        // the segment "null".
        String urlString = getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8") + "/records/" + recordId;

        return getChatResponse(urlString, DoHttpRequest.HttpMethod.PUT, parameters, false, connectionLinkName, userAccess);

    }

    public Map<String, Object> updateRecords(String databaseName, String criteria, Map<String, Object> parametersMap) throws Exception {

        return updateRecords(databaseName, criteria, parametersMap, null);

    }

    /**
     * Updates every record matching criteria in one PUT on the records collection. The body
     * carries values and criteria side by side.
     */
    public Map<String, Object> updateRecords(String databaseName, String criteria, Map<String, Object> parametersMap, String connectionLinkName) throws Exception {

        Map<String, Object> parameters = new HashMap<>();

        parameters.put("values", parametersMap);
        parameters.put("criteria", criteria);
        String urlString = getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8") + "/records";

        return getChatResponse(urlString, DoHttpRequest.HttpMethod.PUT, parameters, false, connectionLinkName, null);

    }

    public Map<String, Object> getRecordById(String databaseName, Long recordId) throws Exception {

        return getRecordById( databaseName, recordId, null, null);

    }

    public Map<String, Object> getRecordById(String databaseName, Long recordId, String connectionLinkName) throws Exception {

        return getRecordById( databaseName, recordId, connectionLinkName, null);

    }

    public Map<String, Object> getRecordById(String databaseName, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception {

        // A single-record read sends GET with no body and no extra parameters.
        String urlString = getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8") + "/records/" + recordId;

        return getChatResponse(urlString, DoHttpRequest.HttpMethod.GET, null, false, connectionLinkName, userAccess);

    }

    public Map<String, Object> getRecords(String databaseName) throws Exception {

        return getRecords( databaseName, null, null, null);

    }

    public Map<String, Object> getRecords(String databaseName, Map<String, Object> criteriaMap) throws Exception {

        return getRecords( databaseName, criteriaMap, null, null);

    }

    public Map<String, Object> getRecords(String databaseName, Map<String, Object> criteriaMap, String connectionLinkName) throws Exception {

        return getRecords( databaseName, criteriaMap, connectionLinkName, null);

    }

    /**
     * criteriaMap travels as paramsMap, so on GET it becomes query parameters, not a JSON body. A
     * null map adds none.
     */
    public Map<String, Object> getRecords(String databaseName, Map<String, Object> criteriaMap, String connectionLinkName, Boolean userAccess) throws Exception {

        String urlString = getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8") + "/records";

        return getChatResponse(urlString, DoHttpRequest.HttpMethod.GET, null, criteriaMap, null, false, connectionLinkName, userAccess);

    }

    public Map<String, Object> deleteRecord(String databaseName, Long recordId) throws Exception {

        return deleteRecord( databaseName, recordId, null, null);

    }

    public Map<String, Object> deleteRecord(String databaseName, Long recordId, String connectionLinkName) throws Exception {

        return deleteRecord( databaseName, recordId, connectionLinkName, null);

    }

    public Map<String, Object> deleteRecord(String databaseName, Long recordId, String connectionLinkName, Boolean userAccess) throws Exception {

        // The record id is appended unencoded, as in update and getRecordById.
        String urlString = getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8") + "/records/" + recordId;
        return getChatResponse(urlString, DoHttpRequest.HttpMethod.DELETE, null, false, connectionLinkName, userAccess);

    }

    public Map<String, Object> deleteRecords(String databaseName, String criteria) throws Exception {

        return deleteRecords(databaseName, criteria, null);

    }

    /**
     * The criteria go in paramsMap. getChatResponse sends them as a form body if DoHttpRequest
     * treats DELETE as entity-enclosing, and as query parameters otherwise.
     */
    public Map<String, Object> deleteRecords(String databaseName, String criteria, String connectionLinkName) throws Exception {

        String urlString = getServiceAPIUrl() + "/api/v2/storages/" + URLEncoder.encode(databaseName, "UTF-8") + "/records";
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("criteria", criteria);

        return getChatResponse(urlString, DoHttpRequest.HttpMethod.DELETE, null, parameters, null, false, connectionLinkName, null);

    }

    /**
     * Shorthand for calls with at most a JSON body: no form or query parameters and no file parts.
     */
    private Map<String, Object> getChatResponse(String url, DoHttpRequest.HttpMethod method, Map<String, Object> requestBodyMap, boolean isAdmin, String connectionLinkName, Boolean userAccess) throws Exception {

        return getChatResponse(url, method, requestBodyMap, null, null, isAdmin, connectionLinkName, userAccess);

    }

    public Map<String, Object> getExtensionProperties(String propertyKey) throws Exception {

        return getExtensionProperties(propertyKey, null);

    }

    /**
     * {path_prefix} is left in the URL for getChatResponse, which swaps in the prefix from
     * matching service details or removes it. Without a prefix,
     * /api/v2{path_prefix}/properties/theme becomes /api/v2/properties/theme.
     */
    public Map<String, Object> getExtensionProperties(String propertyKey, String connectionLinkName) throws Exception {

        String urlString;
        urlString = getServiceAPIUrl() + "/api/v2{path_prefix}/properties/" + encodeUrlComponent(propertyKey);

        return getChatResponse(urlString, DoHttpRequest.HttpMethod.GET, null, false, connectionLinkName, null);

    }

    public Map<String, Object> getExtensionProperties(List propertyKeyList) throws Exception {

        return getExtensionProperties(propertyKeyList, null);

    }

    public Map<String, Object> getExtensionProperties(List propertyKeyList, String connectionLinkName) throws Exception {

        String urlString;
        urlString = getServiceAPIUrl() + "/api/v2{path_prefix}/properties";

        // A null list asks for all properties, with no keys parameter at all.
        if (propertyKeyList != null) {

            List<String> encodedKeys = new ArrayList<>();
            for (Object key : propertyKeyList) {

                // Keys are encoded one by one, and a null key becomes an empty entry. For example
                // ["k 1", null, "x"] gives ?keys=k+1,,x.
                encodedKeys.add(key == null ? "" : encodeUrlComponent(key));

            }
            urlString += "?keys=" + StringUtils.join(encodedKeys.toArray(), ",");

        }

        return getChatResponse(urlString, DoHttpRequest.HttpMethod.GET, null, false, connectionLinkName, null);

    }

    public Map<String, Object> setExtensionProperties(Map<String, Object> propertyMap) throws Exception {

        return setExtensionProperties(propertyMap, null);

    }

    public Map<String, Object> setExtensionProperties(Map<String, Object> propertyMap, String connectionLinkName) throws Exception {

        String urlString;
        // The property map is sent as the JSON body as given, with no wrapping under values.
        urlString = getServiceAPIUrl() + "/api/v2{path_prefix}/properties";

        return getChatResponse(urlString, DoHttpRequest.HttpMethod.POST, propertyMap, false, connectionLinkName, null);

    }

    public Map<String, Object> deleteExtensionProperty(String propertyKey) throws Exception {

        return deleteExtensionProperty(propertyKey, null);

    }

    public Map<String, Object> deleteExtensionProperty(String propertyKey, String connectionLinkName) throws Exception {

        String urlString;
        // Deletes one property by its encoded key, under the same path_prefix handling as the
        // reads.
        urlString = getServiceAPIUrl() + "/api/v2{path_prefix}/properties/" + encodeUrlComponent(propertyKey);

        return getChatResponse(urlString, DoHttpRequest.HttpMethod.DELETE, null, false, connectionLinkName, null);

    }

    public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name, String message) throws Exception {

        return postToChannelAsBot(channel_unique_name, bot_unique_name, message, null);

    }

    /**
     * A string message is wrapped as {"text": message} before the map overload.
     */
    public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name, String message, String connectionLinkName) throws Exception {

        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("text", message);

        return postToChannelAsBot(channel_unique_name, bot_unique_name, messageMap, connectionLinkName);

    }

    public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name, Map<String, Object> messageMap) throws Exception {

        return postToChannelAsBot(channel_unique_name, bot_unique_name, messageMap, null);

    }

    public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name, Map<String, Object> messageMap, String connectionLinkName) throws Exception {

        String urlString;
        // The bot name is in the query string, so getChatResponse finds a "?" that is not at the
        // end and joins the auth parameters with "&". For example
        // ...?bot_unique_name=helper&iscsignature=...
        urlString = getServiceAPIUrl() + "/api/v2/channelsbyname/" + encodeUrlComponent(channel_unique_name) + "/message?bot_unique_name=" + encodeUrlComponent(bot_unique_name);

        Map<String, Object> rawBody = new HashMap<>();

        // Copying into a fresh HashMap gives getChatResponse a HashMap whatever Map type the
        // caller passed, since it casts the body to HashMap before converting it.
        rawBody.putAll(messageMap);

        return getChatResponse(urlString, DoHttpRequest.HttpMethod.POST, rawBody, null, null, false, connectionLinkName, false);

    }

    public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name, File file) throws Exception {

        return postToChannelAsBot(channel_unique_name, bot_unique_name, file, null);

    }

    public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name, File file, String connectionLinkName) throws Exception {

        List<File> listOfFile = new ArrayList<>();
        listOfFile.add(file);

        return postToChannelAsBot(channel_unique_name, bot_unique_name, listOfFile, connectionLinkName);

    }

    public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name, List<File> listOfFile) throws Exception {

        return postToChannelAsBot(channel_unique_name, bot_unique_name, listOfFile, null);

    }

    public Map<String, Object> postToChannelAsBot(String channel_unique_name, String bot_unique_name, List<File> listOfFile, String connectionLinkName) throws Exception {

        String urlString;
        // The file variant uses the same channel path with /files and the bot name as a query
        // parameter. It passes userAccess false, like the message variant.
        urlString = getServiceAPIUrl() + "/api/v2/channelsbyname/" + encodeUrlComponent(channel_unique_name) + "/files?bot_unique_name=" + encodeUrlComponent(bot_unique_name);

        return sendFile(urlString, listOfFile, false, connectionLinkName, false);

    }

    /**
     * Sends one request and turns the reply into a map. The order is fixed: authentication may
     * rewrite the URL and fill headers and query parameters; matching service details then fill
     * {path_prefix}; URI parameters are replaced; any leftover placeholder is dropped; and only
     * then is the query string appended. This way the auth values never pass through placeholder
     * replacement.
     */
    private Map<String, Object> getChatResponse(String url, DoHttpRequest.HttpMethod method, Map<String, Object> requestBodyMap, Map<String, Object> paramsMap, Map<String, File> filePartMap, boolean isAdmin, String connectionLinkName, Boolean userAccess) throws Exception {

        // Start time for the elapsed-time log written on both the success and the failure path.
        long startmilliseconds = System.currentTimeMillis();
        out.log(java.util.logging.Level.SEVERE, " ZohoChat ---- start of apicall--------:: {0}", System.currentTimeMillis());

        Map<String, String> headerMap = new HashMap<>();

        // Every request carries a wfTrigger header holding the factory's current flag as text.
        headerMap.put("wfTrigger", ClientServiceFactory.getInstance().triggerCRMWF().toString());

        Map<String, Object> queryParamsMap = new HashMap<>();

        // Runs outside the try below. An IntegrationException from a domain mismatch, or any other
        // exception escaping authentication, reaches the caller instead of becoming an empty map.
        url = getAuthentication(url, isAdmin, connectionLinkName, userAccess, headerMap, queryParamsMap);

        // Added after authentication, so the signature is in the query string whichever auth mode
        // ran.
        queryParamsMap.put("iscsignature", ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature());

        // Service details apply only when their SERVICE_ID equals this service's configured id.
        // The remaining JSON, without SERVICE_ID, goes into a serviceDetails header, and its
        // path_prefix fills the URL placeholder. Parse or cast errors are logged, and the request
        // continues without them.
        if (serviceDetails != null && serviceObj != null) {

            Integer serviceId;

            try {

                JSONObject serviceDetailsJSON = new JSONObject(serviceObj);
                if (serviceDetailsJSON.has("SERVICE_ID")) {

                    serviceId = (Integer) serviceDetailsJSON.get("SERVICE_ID");

                    if (serviceId.intValue() == serviceDetails.getId().intValue()) {

                        serviceDetailsJSON.remove("SERVICE_ID");

                        headerMap.put("serviceDetails", serviceDetailsJSON.toString());

                        if (serviceDetailsJSON.has("path_prefix")) {

                            url = url.replace("{path_prefix}", serviceDetailsJSON.getString("path_prefix"));

                        }

                    }

                }

            } catch (Exception e) {

                out.log(java.util.logging.Level.SEVERE, "ZohoChat -- Error while getting serviceDetails {0}",e.getMessage());

            }

        }

        url = replaceURIParams(serviceDetails.getName(), url, clientInterface.getServiceTeamIntegrationDetails());
        // Drops {path_prefix} when no matching service details supplied one, so property URLs fall
        // back to the plain /api/v2 path.
        url = url.replace("{path_prefix}", "");

        // Picks the separator for the auth query string. For example, .../message gets "?",
        // .../message? gets nothing extra, and .../message?bot_unique_name=b gets "&".
        if (!url.contains("?")) {

            url += "?" + DoHttpRequest.getQueryParamString(queryParamsMap);

        } else if (url.endsWith("?")) {

            url += DoHttpRequest.getQueryParamString(queryParamsMap);

        } else {

            url += "&" + DoHttpRequest.getQueryParamString(queryParamsMap);

        }
        // query string and header values carry auth tokens, so only the path and header names are logged
        out.log(java.util.logging.Level.INFO, "------ZohoChat---getChatResponse--------url-------{0}", url.contains("?") ? url.substring(0, url.indexOf('?')) : url);
        out.log(java.util.logging.Level.INFO, "------ZohoChat---getChatResponse--------method-------{0}", method);
        out.log(java.util.logging.Level.INFO, "------ZohoChat---getChatResponse--------headerMap-------{0}", headerMap.keySet());
        out.log(java.util.logging.Level.INFO, "------ZohoChat---getChatResponse--------queryParamsMap-------{0}", paramsMap);

        try {
            // Service team headers are merged last, so they replace any auth, wfTrigger or
            // serviceDetails header with the same name.
            headerMap.putAll(this.serviceTeamHeaders);

            DoHttpRequest request = new DoHttpRequest(url, method, headerMap);

            if (paramsMap != null) {

                // paramsMap goes in the body as form fields for methods DoHttpRequest treats as
                // entity-enclosing. For other methods, such as GET in getRecords, it goes into the
                // query string.
                if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {

                    request.setRequestBody(paramsMap, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());

                } else {

                    request.setQueryParameters(paramsMap);

                }

            }

            // File parts take precedence: when filePartMap is set, requestBodyMap is not sent. No
            // caller here passes both.
            if (filePartMap != null) {

                request.setRequestBody(filePartMap, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());

            } else if (requestBodyMap != null) {

                // The body map is converted to JSON text through the datatype factory before
                // sending, so engine values are serialised in the engine's own format.
                request.setRequestBody(DataTypes.mapToString((HashMap) requestBodyMap, null, null, null, datatypeFactory), "application/json");

                // Date-format detection only logs. It does not change the body that was already
                // set.
                if (DataTypes.analyseDateFormat((HashMap) requestBodyMap)) {

                    LOGGER.log(java.util.logging.Level.SEVERE, "DateFormat Found in ZohoChat inputMap");

                }

            }

            DoHttpResponse response = request.execute();

            // At most one retry, and only for a named connection that the engine reports as a flow
            // connection. Fresh auth headers are fetched, set on the request, and it runs again
            // with the same URL and query string.
            if (response.getStatusCode() == 401 && connectionLinkName != null && connectionInterface.isFlowConnection(connectionLinkName)) {

                request.setUrl(url);

                Map<String, String> authMap = (Map<String, String>) connectionInterface.getAuthenticationMap(url, null, connectionLinkName, null, false, true).get("headerMap");

                request.setHeaders(authMap);

                response = request.execute();

            }
            int statusCode = response.getStatusCode();

            out.log(java.util.logging.Level.INFO, "------ZohoChat---getChatResponse--------getStatusCode-------{0}",statusCode);

            String responseString = null;

            // A 204 reply has no body, so a success map is built in its place, and a 404 becomes a
            // failure map. Every other status, including other errors, returns its body as is for
            // parsing.
            if (statusCode == 204) {

                responseString = "{\"status\":\"success\"}";

            } else if (statusCode == 404) {

                responseString = "{\"status\":\"failure\"}";

            } else {

                responseString = (String) response.getBody();

            }
            out.log(java.util.logging.Level.INFO, "------ZohoChat---getChatResponse--------responseString-------{0}", responseString.toString());

            out.log(java.util.logging.Level.INFO, " ZohoChat ---- end of apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});

            // Parses the reply text into a map. A body that cannot be parsed raises an exception
            // that the catch below handles.
            Map<String, Object> temp = FunctionsUtil.tomap(responseString);
            out.log(java.util.logging.Level.INFO, "------ZohoChat---getChatResponse--------FunctionsUtil.tomap(responseString)-------{0}", temp.toString());

            return temp;

        } catch (Exception e) {

            // Any failure from building the request through parsing the reply is logged twice with
            // its stack trace. The caller then receives an empty map instead of an exception.
            out.log(java.util.logging.Level.INFO, e.getMessage(), e);
            out.log(java.util.logging.Level.SEVERE, "ZohoChat_Exception_Of_Api_Call", e);

            out.log(java.util.logging.Level.SEVERE, " ZohoChat ---- exception in apicall--------::{0}---------Time taken:::{1}milliseconds", new Object[]{System.currentTimeMillis(), (System.currentTimeMillis() - startmilliseconds)});

            return new HashMap<>();

        }

    }

}
