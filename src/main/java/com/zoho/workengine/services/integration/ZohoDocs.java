/*
 * Wraps a remote documents service's file API so that files can be moved, listed, shared and
 * uploaded. Each public operation builds a query URL under the base from getServiceAPIUrl and
 * sends it through executeMethod, or through a multipart POST for uploads. Before any request,
 * getAuthorization fills a header map by one of three routes: a named connection link, the
 * client's internal OAuth connection, or a configured ticket. Service-team headers read in the
 * constructor are merged in after that. Overload chains fill omitted arguments with defaults and
 * end at the fullest overload of each operation.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.connections.Connections;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Instances keep per-caller state: the base URL is cached, connections are registered through the
 * superclass, and the client and connection objects chosen by the constructor decide which
 * authorization route is taken.
 */
public class ZohoDocs extends AbstractInternalService {
    public static final Logger LOGGER = Logger.getLogger(ZohoDocs.class.getName());
    private ClientInterface clientInterface;
    private Map<String, String> detailsMap;
    private ConnectionInterface connectionMeta;
    /**
     * Looked up once, when the class loads. Its name keys the service-team details and the OAuth
     * token request, and its map supplies the connection name and scope id for the ticket route.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoDocs");
    /**
     * Digits, an underscore, then any text; because uploadMultipart uses matches(), the whole
     * content must fit, so "1690_notes.txt" matches while "notes.txt" and "a1_notes" do not.
     */
    private String fileNamePattern = "[0-9]+_(.*?)";
    private Map<String,String> serviceTeamHeaders;
    /**
     * Null until the second constructor copies it from the service-team details or
     * getServiceAPIUrl fills it from the connection meta.
     */
    private String url = null;
    /**
     * Field initialisers run in textual order, so fileNamePattern must stay declared above this
     * line or the pattern would be compiled from null.
     */
    Pattern pattern = Pattern.compile(fileNamePattern);
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;

    /**
     * <p>Constructor used when no client interface is available.</p>
     * 
     * @param detailsMap
     */
    public ZohoDocs(Map<String, String> detailsMap) {
        // With this constructor clientInterface, connectionInterface, serviceTeamHeaders and url
        // stay null, so the base URL comes from the connection meta and a null connection link
        // takes the configured-ticket route in getAuthorization.
        connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.detailsMap = detailsMap;
    }

    /**
     * <p> ZohoDocs Engine Class Constructor used to get clientInterface, detailsMap instances and framework service team integration details</p>
     *
     * @param clientInterface for getting ClientInterface instance
     * @param detailsMap for getting details Map instance
     */

	public ZohoDocs(ClientInterface clientInterface, Map<String, String> detailsMap,DatatypeFactory dataTypeFactory,
                    com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connInterface) {
        this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
        // Reads the "headers" entry for this service from the client's service-team integration
        // details; every request merges these after the authorization headers, and callers check
        // them for null first.
        this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails(),"headers");
        // May yield null, in which case getServiceAPIUrl falls back to the integration URL on
        // first use.
        this.url = getServiceTeamUrl(serviceDetails.getName(),this.clientInterface.getServiceTeamIntegrationDetails());
        this.connectionInterface = connInterface;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
	}

    private String getServiceAPIUrl() {
        // Lazy fallback whose result is cached in the field, so the lookup repeats only while it
        // keeps returning null.
        if (this.url == null) {
            this.url = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationDocsUrl");
        }
        return this.url;
    }

    /**
     * <p>This function is used to get the authorisation string and add it to the header map.</p>
     * 
     * @param urlString
     * @param headerMap
     * @param connectionLinkName
     * @return the URL to call
     * @throws Exception
     */
    private String getAuthorization(String urlString, Map<String, String> headerMap, String connectionLinkName) throws Exception {
        // Callers must use the returned string, because the connection-link route can replace the
        // URL with one taken from the authentication map.
        String iscTicket = null;
        if (connectionLinkName != null) {
            try {
                // The target URL is checked against the named connection before any credentials
                // are fetched; a mismatch raises integration error 101 carrying the link name.
                if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                    throw new IntegrationException(101,connectionLinkName);
                }
                Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false, false);
                // The connection's headers are copied into the caller's map, so they reach the
                // request that the caller builds from it.
                headerMap.putAll((Map<String, String>) authMap.get("headerMap"));
                urlString = (String) authMap.get("urlString");
            } catch (IntegrationException ex) {
                throw ex;
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "ZohoDocs_Unknown_Exception_While_Connecting", ex);
                ErrorConstants.fileError(1000, "", ex.toString(), -1);
            }
        } else {
            if (clientInterface != null) {
                Connections connection = null;
                // A connection already registered under "internal--zohodocs" is reused; otherwise
                // one is fetched for the admin scope and login ZUID and then registered by
                // addConnection, so later calls on this instance skip the fetch.
                if (getConnection("internal--zohodocs") != null) {
                    connection = getConnection("internal--zohodocs");
                } else {
                    connection = Connections.getConnection("internal--zohodocs", clientInterface.getAdminScope() + "", 100, clientInterface.getLoginZUID().toString());
                }
                // When no connection is found, no Authorization header is set and the request is
                // sent without one.
                if (connection != null) {
                    addConnection(connection);
                    String accessToken = connectionMeta.getOrgOauthAccessToken(serviceDetails.getName(), clientInterface.getAdminScope() + "", connection, clientInterface.getRemoteUserIP(), clientInterface.getRemoteServiceIP());
                    headerMap.put("Authorization", "Zoho-oauthtoken " + accessToken);

                }
            } else {
                // Ticket route for instances without a client interface; parseInt throws
                // NumberFormatException if the configured scope id is absent or not numeric.
                String connectionName = serviceDetails.getValueFromMap("connectionname");
                int scopeid = Integer.parseInt(serviceDetails.getValueFromMap("scopeid"));
                Map<String, String> connectionProperties = com.zoho.workengine.services.connection.Connections.getInstance().getConnectionProperties(connectionName);
                // Configured connection properties win unless they are null or empty, in which
                // case the authorization map for the scope id is used instead.
                connectionProperties = connectionProperties != null && !connectionProperties.isEmpty() ? connectionProperties : connectionMeta.getAuthorizationMap(scopeid);
                iscTicket = connectionProperties.get("ticket");
                headerMap.put("Authorization", "Zoho-authtoken " + iscTicket);
            }
        }
        return urlString;

    }

    /**
     * <p>This method is used to execute get and post methods.</p>
     * 
     * @param url
     * @param method
     * @param connectionLinkName
     * @return the response as a map, or an "invalid request" entry when the status is not 200
     * @throws Exception
     */

    public Map<String, Object> executeMethod(String url, DoHttpRequest.HttpMethod method, String connectionLinkName) throws Exception {

        // Start time is kept so the closing log line can report the elapsed milliseconds of the
        // whole call, including authorization.
        long startmilliseconds = System.currentTimeMillis();
        LOGGER.log(Level.SEVERE, "ZohoDocs ---- start of apicall--------:: {0}",System.currentTimeMillis());
        try {
            Map<String, String> headerMap = new HashMap<>();
            // Runs first, because the URL it returns, not the caller's, is the one the request is
            // built with.
            url = getAuthorization(url, headerMap, connectionLinkName);
            DoHttpRequest request = new DoHttpRequest(url, method);
            if (serviceTeamHeaders != null && serviceTeamHeaders.size() >0) {
                // Merged after authorization, so a service-team header with the same name, such as
                // Authorization, replaces the one just set.
                headerMap.putAll(serviceTeamHeaders);
            }
            request.setHeaders(headerMap);
            DoHttpResponse response = request.execute();
            JSONObject object = new JSONObject();
            // Only status 200 is parsed, and its body must be a JSON object; any other status,
            // e.g. 404, returns a map holding "response" set to "invalid request" rather than
            // throwing.
            if (response.getStatusCode() == 200) {
                String responseString = (String) response.getBody();
                object = new JSONObject(responseString);
            } else {
                object.put("response", "invalid request");
            }
            LOGGER.log(Level.SEVERE," ZohoDocs ---- end of apicall--------::"+ System.currentTimeMillis() + "---------Time taken:::"+ (System.currentTimeMillis() - startmilliseconds) + "milliseconds");
            // The JSON is turned back into text and converted by FunctionsUtil.tomap, so callers
            // get a Map instead of a JSONObject.
            return FunctionsUtil.tomap(object.toString());
        } catch (Exception e) {
            // Failures are logged with their stack trace and rethrown unchanged to the caller.
            LOGGER.log(Level.SEVERE, "ZohoDocs_Exception_Of_Api_Call", e);
            throw e;
        }
    }


    /**
     * <p>This method is used to move the file.</p>
     * 
     * @param docID
     * @param folderID
     * @return Map Containing info about moved file.
     * @throws Exception
     */

    public Map<String, Object> moveFile(String docID, String folderID) throws Exception {
        // Short overloads default the connection link to null, which selects the internal or
        // ticket authorization route.
        return moveFile(docID, folderID, null);
    }

    public Map<String, Object> moveFile(String docID, String folderID, String connectionLinkName) throws Exception {
        return moveFile(docID, folderID, connectionLinkName,null);
    }

    public Map<String, Object> moveFile(String docID, String folderID, String connectionLinkName,Boolean userAccess) throws Exception {
        // Ids are placed in the query as passed, e.g. docID 12 and folderID 34 give
        // ".../files/v1/move?docid=12&folderid=34", sent as POST.
        String apiurl = getServiceAPIUrl() + "/files/v1/move";
        apiurl = apiurl + "?docid=" + docID + "&folderid=" + folderID;
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, connectionLinkName);
    }

    /**
     * <p>This method is used to get details about a user created Docs folder.</p>
     *
     * @param folderId
     * @return Map containing info about the folder.
     */

    public Map<String, Object> getFolder(String folderId) throws Exception {
        return getFolder(folderId, null);
    }

    public Map<String, Object> getFolder(String folderId, String connectionLinkName) throws Exception {
        return getFolder(folderId, connectionLinkName, null);
    }

    public Map<String, Object> getFolder(String folderId, String connectionLinkName, Boolean userAccess) throws Exception {
        // The folder id is the only query parameter, sent with GET.
        String apiurl = getServiceAPIUrl() + "/files/v1/folders";
        apiurl = apiurl + "?folderid=" + folderId;
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET, connectionLinkName);
    }

    /**
     * <p>This method is used to retrieve the files of the given category.</p>
     * 
     * @param category
     * @return Map containing info about the retrieved files.
     * @throws Exception
     */

    public Map<String, Object> retrieveFiles(String category) throws Exception {
        return retrieveFiles(category, null);
    }

    public Map<String, Object> retrieveFiles(String category, String connectionLinkName) throws Exception {
        return retrieveFiles(category, connectionLinkName, null);
    }
  
    public Map<String, Object> retrieveFiles(String category, String connectionLinkName, Boolean userAccess) throws Exception {
        // The category text goes into the query as passed, sent with GET.
        String apiurl = getServiceAPIUrl() + "/files/v1/files";
        apiurl = apiurl + "?category=" + category;
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET, connectionLinkName);
    }

    /**
     * <p>This method is used to get the files of a Docs folder; without a folder id no folder is passed.</p>
     *
     * @return Map containing info about the files.
     */

    public Map<String, Object> getFiles() throws Exception {
        // An empty folder id leaves out the folderid parameter altogether.
        return getFiles("");
    }

    public Map<String, Object> getFiles(String folderid) throws Exception {
        return getFiles(folderid, null);
    }

    public Map<String, Object> getFiles(String folderid, String connectionLinkName) throws Exception {
        return getFiles(folderid, connectionLinkName,null);
    }

    public Map<String, Object> getFiles(String folderid, String connectionLinkName, Boolean userAccess) throws Exception {
        String apiurl = getServiceAPIUrl() + "/files/v1/folders/files";
        // folderid must be non-null, since equals is called on it; only the empty string omits the
        // parameter.
        if (!folderid.equals("")) {
            apiurl = apiurl + "?folderid=" + folderid;
        }
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.GET, connectionLinkName);
    }

    /**
     * <p>This method is used to upload a file to Docs.</p>
     * 
     * @param content
     * @return formatted response of the upload request.
     * @throws Exception
     */

    public Object uploadFile(String content) throws Exception {
        return uploadFile(content, "");
    }

    public Object uploadFile(String content, String fid) throws Exception {
        return uploadFile(content, fid, "");
    }

    public Object uploadFile(String content, String fid, String wsid) throws Exception {
        return uploadFile(content, fid, wsid, null);
    }

    public Object uploadFile(String content, String fid, String wsid, String connectionLinkName) throws Exception {
        // Passes an empty file name, so text content is uploaded as "text.doc" unless it names a
        // stored file.
        return uploadFile("", content, fid, wsid, connectionLinkName);
    }

    public Object uploadFile(Map<String, String> fileDetails) throws Exception {
        return uploadFile(fileDetails, "");
    }

    public Object uploadFile(Map<String, String> fileDetails, String fid) throws Exception {
        return uploadFile(fileDetails, fid, "");
    }

    public Object uploadFile(Map<String, String> fileDetails, String fid, String wsid) throws Exception {
        return uploadFile(fileDetails, fid, wsid, null);
    }

    public Object uploadFile(Map<String, String> fileDetails, String fid, String wsid, String connectionLinkName) throws Exception {
        // The map must hold "filename" and "content" keys, because toString is called on both
        // values.
        return uploadFile(fileDetails.get("filename").toString(), fileDetails.get("content").toString(), fid, wsid, connectionLinkName);
    }
    
   
    public Object uploadFile(File content) throws Exception {
        return uploadFile(content,"");
    }
    
    public Object uploadFile(File content, String fid) throws Exception {
        return uploadFile(content, fid, "");
    }

   public Object uploadFile(File content, String fid, String wsid) throws Exception {
       return uploadFile(content, fid, wsid, null);
   }

   /**
    * Sends an existing File object directly, skipping the stored-file lookup that uploadMultipart
    * does for text content.
    */
   public Object uploadFile(File file, String fid, String wsid, String connectionLinkName) throws Exception {
       HashMap<String, File> filePart = new HashMap<>();
       Map<String, Object> stringPartDetails = new HashMap<>();
       String apiurl = getServiceAPIUrl() + "/files/v1/upload";
       // fid opens the query and wsid joins with "&" if a query exists, e.g. fid "f1", wsid "w1"
       // gives "?fid=f1&wsid=w1", while fid "" gives "?wsid=w1".
       if (!fid.equals("")) {
           apiurl = apiurl + "?fid=" + fid;
       }
       if (!wsid.equals("")) {
           apiurl = apiurl.contains("?") ? apiurl + "&wsid=" + wsid : apiurl + "?wsid=" + wsid;
       }
       filePart.put("content", file);
       // The multipart body carries the file under part "content" and its URL-encoded name in a
       // text part "filename", whose details map also uses the key "content".
       stringPartDetails.put("content", URLEncoder.encode(file.getName()));
       Map<String, Map<String, Object>> stringPart = new HashMap<>();
       stringPart.put("filename", stringPartDetails);
       Map<String,String> headerMap = new HashMap<>();
       // Authorization comes before the service-team headers here too, so those headers win on a
       // name clash.
       apiurl = getAuthorization(apiurl, headerMap, connectionLinkName);
       if (this.serviceTeamHeaders != null) {
           headerMap.putAll(this.serviceTeamHeaders);
       }
       DoHttpRequest requestObj = new DoHttpRequest(apiurl, DoHttpRequest.HttpMethod.POST, headerMap);
       requestObj.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPart, filePart), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
       // Returns the response's formatted form as is, without the 200 check or the JSON-to-map
       // conversion of executeMethod.
       return requestObj.execute().getFormattedResponse();
   }

    public Object uploadFile(String fileName, String content, String fid, String wsid, String connectionLinkName) throws Exception {
        return uploadFile(fileName, content, fid, wsid, connectionLinkName, null);
    }
    public Object uploadFile(String fileName, String content, String fid, String wsid, String connectionLinkName,Boolean userAccess) throws Exception {
        // Builds the same fid and wsid query as the File overload, then hands the URL to
        // uploadMultipart.
        String apiurl = getServiceAPIUrl() + "/files/v1/upload";
        if (!fid.equals("")) {
            apiurl = apiurl + "?fid=" + fid;
        }
        if (!wsid.equals("")) {
            apiurl = apiurl.contains("?") ? apiurl + "&wsid=" + wsid : apiurl + "?wsid=" + wsid;
        }
        return uploadMultipart(apiurl, fileName, content, connectionLinkName);
    }

    public Object uploadMultipart(String apiurl, String fileName, String content, String connectionLinkName) throws Exception {
        HashMap<String, File> filePart = new HashMap<>();
        Map<String, Object> stringPartDetails = new HashMap<>();
        Matcher matcher = pattern.matcher(content);
        // content naming a stored file is uploaded from storage, anything else as text
        if (matcher.matches()) {
            Map fileDet = null;
            String adminscope = detailsMap.get("adminscope");
            // A matching name is read from storage with a leading slash under the admin scope from
            // detailsMap, e.g. "1690_notes.txt" becomes "/1690_notes.txt".
            content = "/" + content;
            fileDet = connectionMeta.getFileContent(content, adminscope);
            // If the lookup returns null, both parts stay empty and the request is still sent.
            if (fileDet != null) {
                // The stored map must provide "filecontent" as a byte array plus "filename" and
                // "filetype", which become the uploaded file's bytes, name and format.
                byte[] bytes = (byte[]) fileDet.get("filecontent");
                File file = new File();
                file.setName(fileDet.get("filename").toString());
                file.setContentByteArray(bytes);
                file.setFormat(fileDet.get("filetype").toString());
                filePart.put("content", file);
                stringPartDetails.put("content", URLEncoder.encode(file.getName()));
            }
        } else {
            // Text content with no name is sent as "text.doc", wrapped in a File built from the
            // name and the text.
            if (fileName.equals("")) {
                fileName = "text.doc";
            }
            File file = new File(fileName,content);
            filePart.put("content", file);
            stringPartDetails.put("content", URLEncoder.encode(fileName));
        }
        Map<String, Map<String, Object>> stringPart = new HashMap<>();
        stringPart.put("filename", stringPartDetails);
        Map<String,String> headerMap = new HashMap<>();
        // The auth and header steps repeat those of the File overload, so both upload paths send
        // the same headers.
        apiurl = getAuthorization(apiurl, headerMap, connectionLinkName);
        if (this.serviceTeamHeaders != null) {
            headerMap.putAll(this.serviceTeamHeaders);
        }
        DoHttpRequest requestObj = new DoHttpRequest(apiurl, DoHttpRequest.HttpMethod.POST, headerMap);
        requestObj.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPart, filePart), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
        return requestObj.execute().getFormattedResponse();
    }

    /**
     * <p>This method is used to share a file to users.</p>
     * 
     * @param docsIds
     * @param emailIds
     * @return Sharing details.
     * @throws Exception
     */

    public Map<String, Object> shareFile(String docsIds, String emailIds) throws Exception {
        // Defaults: permission "readonly", notify true, empty message and no connection link.
        return shareFile(docsIds,emailIds,"readonly",true);
    }

    public Map<String, Object> shareFile(String docsIds, String emailIds, String permission) throws Exception {
        return shareFile(docsIds,emailIds,permission,true);
    }

    public Map<String, Object> shareFile(String docsIds, String emailIds, String permission, Boolean notify) throws Exception {
        return shareFile(docsIds,emailIds,permission,notify,"");
    }

    public Map<String, Object> shareFile(String docsIds, String emailIds, String permission, Boolean notify, String message) throws Exception {
        return shareFile(docsIds,emailIds,permission,notify,message,null);
    }

    public Map<String, Object> shareFile(String docsIds, String emailIds, String permission, Boolean notify, String message, String connectionLinkName) throws Exception {
        return  shareFile(docsIds, emailIds, permission, notify, message, connectionLinkName,null);
    }
    public Map<String, Object> shareFile(String docsIds, String emailIds, String permission, Boolean notify, String message, String connectionLinkName,Boolean userAccess) throws Exception {
        // The message is URL-encoded as UTF-8 before the emptiness check, so an empty message
        // stays empty and the message parameter is left out.
        message = URLEncoder.encode(message, "UTF-8");
        String apiurl = getServiceAPIUrl() + "/files/v1/share";
        // Boolean notify is printed as "true" or "false" in the query, e.g.
        // "&permission=readonly&notify=true".
        apiurl = apiurl + "?docids=" + docsIds + "&emailids=" + emailIds + "&permission=" + permission + "&notify=" + notify;
        if (!message.equals("")) {
            apiurl = apiurl + "&message=" + message;
        }
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, connectionLinkName);
    }
    
    public Map<String, Object> shareFile(String docsIds, List emailIds) throws Exception {
        return shareFile(docsIds,emailIds,"readonly",true);
    }

    public Map<String, Object> shareFile(String docsIds, List emailIds, String permission) throws Exception {
        return shareFile(docsIds,emailIds,permission,true);
    }

    public Map<String, Object> shareFile(String docsIds, List emailIds, String permission, Boolean notify) throws Exception {
        return shareFile(docsIds,emailIds,permission,notify,"");
    }

    public Map<String, Object> shareFile(String docsIds, List emailIds, String permission, Boolean notify, String message) throws Exception {
        return shareFile(docsIds,emailIds,permission,notify,message,null);
    }
    public Map<String, Object> shareFile(String docsIds, List emailIds, String permission, Boolean notify, String message, String connectionLinkName) throws Exception {
        return  shareFile(docsIds, emailIds, permission, notify, message, connectionLinkName,null);
    }

    public Map<String, Object> shareFile(String docsIds, List emailIds, String permission, Boolean notify, String message, String connectionLinkName,Boolean userAccess) throws Exception {
        message = URLEncoder.encode(message, "UTF-8");
        // The list's printed form has its brackets and spaces removed, e.g. "[u1, u2]" becomes
        // "u1,u2"; spaces inside entries are dropped as well.
        String listOfEmailIds = emailIds.toString();
        listOfEmailIds = listOfEmailIds.replace("[", "");
        listOfEmailIds = listOfEmailIds.replace("]", "");
        listOfEmailIds = listOfEmailIds.replace(" ", "");
        // a script's list prints its texts quoted
        listOfEmailIds = listOfEmailIds.replace("\"", "");
        String apiurl = getServiceAPIUrl() + "/files/v1/share";
        // Apart from how the email ids are joined, the request is the same as in the String
        // overload.
        apiurl = apiurl + "?docids=" + docsIds + "&emailids=" + listOfEmailIds + "&permission=" + permission + "&notify=" + notify;
        if (!message.equals("")) {
            apiurl = apiurl + "&message=" + message;
        }
        return executeMethod(apiurl, DoHttpRequest.HttpMethod.POST, connectionLinkName);
    }
}
