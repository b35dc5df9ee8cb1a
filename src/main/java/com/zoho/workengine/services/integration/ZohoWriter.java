/*
 * Wraps a remote document service's HTTP API for scripts: listing, uploading and sharing
 * documents, reading merge fields, merging documents to mail, download or storage, and sending
 * documents for signature. Each public method builds an endpoint URL from the configured
 * integration base URL plus a resource path, then packs its arguments as form fields, query
 * parameters or multipart parts. Most of them hand the request to getAPIResponse, which adds auth
 * and service-team headers, sends the request and converts the body to a map. mergeAndDownload and
 * signDocument build and send their own multipart requests, using the same header steps. The
 * connection object and the service-team headers are assigned only by the four-argument
 * constructor, and every request path reads them.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.content.StringBody;

public class ZohoWriter extends AbstractInternalService {

    public static final Logger LOGGER = Logger.getLogger(ZohoWriter.class.getName());

    /**
     * Supplies the integration base URL that every endpoint path is appended to.
     */
    private ConnectionInterface connectionMeta;

    /**
     * Used only in the four-argument constructor, to read the service-team integration details.
     */
    private ClientInterface clientInterface;

    private Map<String, String> detailsMap;
    /**
     * Headers fetched for this service from the client's service-team details. They are merged
     * into every request after the auth headers, so a same-named entry here overrides an auth
     * header.
     */
    private Map<String, String> serviceTeamHeaders;

    /**
     * Checks that a URL belongs to the named connection and supplies that connection's
     * authentication headers; setOAuthHeader calls it before each request.
     */
    private com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface;

    /**
     * Looked up once when the class loads. Only its name is used, to pick this service's entries
     * from the service-team details.
     */
    public static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("Writer");

    /**
     * Assigns only the details map and the connection metadata; the fields read when sending
     * requests are assigned by the other constructor.
     */
    public ZohoWriter(Map<String, String> detailsMap) {
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
    }

    /**
     * The service-team headers are resolved once here. clientInterface must therefore be non-null,
     * and later changes to those details are not seen by this instance.
     */
    public ZohoWriter(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
        this.connectionInterface = connectionInterface;
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
        this.connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
        this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
    }

    /**
     * Reads the base URL under the key integrationWriterUrl on every call rather than caching it.
     */
    private String getServiceAPIUrl() {
        return connectionMeta.getIntegrationUrl("integrationWriterUrl");
    }

    /**
     * Copies the connection's auth headers into the caller's map, which is mutated in place. The
     * URL is checked against the connection first, so headers are only added for a URL the
     * connection accepts.
     */
    public void setOAuthHeader(String urlString, Map<String, String> headers, String connectionLinkName) throws Exception {
        try {
            if (!connectionInterface.isValidDomainUrl(urlString, connectionLinkName)) {
                throw new IntegrationException(101, connectionLinkName);
            }
            // The headerMap entry is cast unchecked to string headers. If the entry is missing,
            // putAll throws, and the generic catch below turns that into error 102.
            Map<String, Object> authMap = connectionInterface.getAuthenticationMap(urlString, null, connectionLinkName, null, false, false);
            headers.putAll((Map<? extends String, ? extends String>) authMap.get("headerMap"));
        } catch (IntegrationException ex) {
            throw ex;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " ZohoWriter ------ unknown exception while connectining--------");
            throw new IntegrationException(102, connectionLinkName);
        }
    }

    /**
     * A GET request, so getAPIResponse sends these four values as query parameters rather than as
     * a body.
     */
    public Object getDocuments(String category, Long offset, Long limit, String sortby, String connectionLinkName) throws Exception {

        Map<Object, Object> reqParams = new HashMap<>();
        String urlString = getServiceAPIUrl() + "/api/v1/documents";

        reqParams.put("category", category);
        reqParams.put("sortby", sortby);
        reqParams.put("offset", offset);
        reqParams.put("limit", limit);
        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.GET, reqParams, null, null, null, connectionLinkName);
    }

    /**
     * Sends a multipart POST: filename, folder_id and password become text parts, and the file
     * goes in a part named content. The params argument is passed as null because the multipart
     * body is what gets sent.
     */
    public Object uploadDocument(File file, String fileName, String folder_id, String password, String connectionLinkName) throws Exception {

        Map<String, File> fileStreamMap = new HashMap<String, File>();
        Map<String, Map<String, Object>> stringPartMap = new HashMap<String, Map<String, Object>>();
        Map<Object, Object> reqParams = new HashMap<>();
        String urlString = getServiceAPIUrl() + "/api/v1/documents";

        reqParams.put("filename", fileName);
        reqParams.put("folder_id", folder_id);
        reqParams.put("password", password);

        // Each part description holds only content, unlike the merge methods, which also set
        // encodingType to UTF-8.
        Iterator<Object> keyItr = reqParams.keySet().iterator();
        while (keyItr.hasNext()) {
            Object fieldName = keyItr.next();
            Map<String, Object> stringPartDetails = new HashMap<>();
            stringPartDetails.put("content", reqParams.get(fieldName));
            stringPartMap.put((String) fieldName, stringPartDetails);
        }
        fileStreamMap.put("content", file);
        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null, fileStreamMap, stringPartMap, null, connectionLinkName);

    }

    public Object shareDocument(String resource_id, List<String> email_ids, String role, String visibility, String connectionLinkName) throws Exception {

        // Joins the addresses with commas, so ["a", "b"] is sent as a,b; an empty list gives an
        // empty string.
        String email_ids_String = StringUtils.join(email_ids.toArray(), ',');

        return shareDocument(resource_id, email_ids_String, role, visibility, connectionLinkName);
    }

    /**
     * Posts a form-encoded body; email_ids is expected to be comma-joined already, as the list
     * overload produces.
     */
    public Object shareDocument(String resource_id, String email_ids, String role, String visibility, String connectionLinkName) throws Exception {

        Map<Object, Object> reqParams = new HashMap<>();

        String urlString = getServiceAPIUrl() + "/api/v1/documents/" + resource_id + "/collaboration";

        reqParams.put("email_ids", email_ids);
        reqParams.put("role", role);
        // The visibility argument is sent under the field name type.
        reqParams.put("type", visibility);

        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, reqParams, null, null, null, connectionLinkName);
    }

    /**
     * This path carries an extra /writer segment, as do the mail, download and sign endpoints. The
     * listing, upload, share and store paths do not.
     */
    public Object getMergeFields(String resource_id, String connectionLinkName) throws Exception {
        String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/merge/fields";

        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.GET, null, null, null, null, connectionLinkName);
    }

    /**
     * dataMap must be non-null. Only the seven recognised keys are copied, and any other key is
     * dropped: {subject: "Hi", merge_data_csv_content: file, foo: 1} sends text parts
     * output_format, recipient_email and subject, a file part merge_data_csv_content, and nothing
     * for foo.
     */
    public Object mergeAndMail(String resource_id, String output_format, String emailfield, Map dataMap, String connectionLinkName) throws Exception {

        Map<String, File> fileStreamMap = new HashMap<>();
        Map<String, Map<String, Object>> stringPartMap = new HashMap<>();
        Map<Object, Object> reqParams = new HashMap<>();

        String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/merge/email";

        reqParams.put("output_format", output_format);
        // The emailfield argument is sent as recipient_email.
        reqParams.put("recipient_email", emailfield);

        if (!dataMap.isEmpty()) {

            Iterator<Object> keyItr = dataMap.keySet().iterator();
            while (keyItr.hasNext()) {
                switch (keyItr.next().toString()) {
                    case "subject":
                        reqParams.put("subject", dataMap.get("subject"));
                        break;
                    case "message":
                        reqParams.put("message", dataMap.get("message"));
                        break;
                    case "merge_data_json_content":
                        // Content keys must hold a File, or the cast fails. They travel as file
                        // parts, while every other recognised key becomes a text part.
                        fileStreamMap.put("merge_data_json_content", (File) dataMap.get("merge_data_json_content"));
                        break;
                    case "merge_data_csv_content":
                        fileStreamMap.put("merge_data_csv_content", (File) dataMap.get("merge_data_csv_content"));
                        break;
                    case "merge_data_json_url":
                        reqParams.put("merge_data_json_url", dataMap.get("merge_data_json_url"));
                        break;
                    case "merge_data_csv_url":
                        reqParams.put("merge_data_csv_url", dataMap.get("merge_data_csv_url"));
                        break;
                    case "merge_data":
                        // merge_data is sent in its toString form; a null value here throws a
                        // NullPointerException.
                        reqParams.put("merge_data", dataMap.get("merge_data").toString());
                        break;
                    default:
                        break;
                }

            }

        }

        // Every collected field, the fixed ones included, becomes a UTF-8 text part; a null value
        // from dataMap still gets an entry whose content is null.
        Iterator<Object> keyItr = reqParams.keySet().iterator();
        while (keyItr.hasNext()) {
            Object fieldName = keyItr.next();
            Map<String, Object> stringPartDetails = new HashMap<>();
            stringPartDetails.put("content", reqParams.get(fieldName));
            stringPartDetails.put("encodingType", "UTF-8");
            stringPartMap.put((String) fieldName, stringPartDetails);
        }

        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null, fileStreamMap, stringPartMap, null, connectionLinkName);

    }

    /**
     * Uses the same key filtering as mergeAndMail, but accepts password instead of subject and
     * message. It sends the request itself rather than through getAPIResponse, and returns the
     * response's formatted form rather than the body converted with tomap.
     */
    public Object mergeAndDownload(String resource_id, String format, Map dataMap, String connectionLinkName) throws Exception {

        HashMap<String, File> fileStreamMap = new HashMap<>();
        Map<String, Map<String, Object>> stringPartMap = new HashMap<>();
        Map<Object, Object> reqParams = new HashMap<>();

        String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/merge/download";

        reqParams.put("output_format", format);

        if (!dataMap.isEmpty()) {

            Iterator<Object> keyItr = dataMap.keySet().iterator();
            while (keyItr.hasNext()) {
                switch (keyItr.next().toString()) {
                    case "password":
                        reqParams.put("password", dataMap.get("password"));
                        break;
                    case "merge_data_json_content":
                        fileStreamMap.put("merge_data_json_content", (File) dataMap.get("merge_data_json_content"));
                        break;
                    case "merge_data_csv_content":
                        fileStreamMap.put("merge_data_csv_content", (File) dataMap.get("merge_data_csv_content"));
                        break;
                    case "merge_data_json_url":
                        reqParams.put("merge_data_json_url", dataMap.get("merge_data_json_url"));
                        break;
                    case "merge_data_csv_url":
                        reqParams.put("merge_data_csv_url", dataMap.get("merge_data_csv_url"));
                        break;
                    case "merge_data":
                        reqParams.put("merge_data", dataMap.get("merge_data").toString());
                        break;
                    default:
                        break;
                }

            }

        }

        Iterator<Object> keyItr = reqParams.keySet().iterator();
        while (keyItr.hasNext()) {
            Object fieldName = keyItr.next();
            Map<String, Object> stringPartDetails = new HashMap<>();
            stringPartDetails.put("content", reqParams.get(fieldName));
            stringPartDetails.put("encodingType", "UTF-8");
            stringPartMap.put((String) fieldName, stringPartDetails);
        }

        // Header order matters: User-Agent is set first, then the auth headers, then the
        // service-team headers, so a later source overrides an earlier one with the same name.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("User-Agent", "Deluge");
        setOAuthHeader(urlString, headerMap, connectionLinkName);
        headerMap.putAll(serviceTeamHeaders);

        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, headerMap);

        requestObj.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());

        return requestObj.execute().getFormattedResponse();
    }

    /**
     * Wraps the single recipients string in a one-element list and delegates.
     */
    public Object signDocument(String resource_id, String service_name, String recipients, String title, Map optionalDataMap, String connectionLinkName) throws Exception {

        List<String> recipientsList = new ArrayList<>();
        recipientsList.add(recipients);

        return signDocument(resource_id, service_name, recipientsList, title, optionalDataMap, connectionLinkName);
    }

    /**
     * Builds the multipart list directly, so several parts can share the name attachment, which a
     * map keyed by field name could not hold.
     */
    public Object signDocument(String resource_id, String service_name, List recipientsList, String title, Map optionalDataMap, String connectionLinkName) throws Exception {

        String urlString = getServiceAPIUrl() + "/writer/api/v1/documents/" + resource_id + "/sign";

        Map<String, Object> params = new HashMap<>();
        List<KeyValue> multiPart = new ArrayList<>();
        Map<String, StringBody> fileSet = new HashMap<>();

        params.put("service_name", service_name);

        params.put("recipients", recipientsList);
        params.put("title", title);
        // Optional entries are merged last, so a key such as title in optionalDataMap replaces the
        // argument of the same name; optionalDataMap must be non-null.
        params.putAll(optionalDataMap);

        // The attachment entry must be a List of File. Each file becomes its own attachment part,
        // and the entry is then removed so it is not also sent as text.
        if (params.containsKey("attachment")) {
            List<File> fileList = (List<File>) optionalDataMap.get("attachment");
            for (int i = 0; i < fileList.size(); i++) {
                KeyValue kv = new KeyValue("attachment", fileList.get(i));
                multiPart.add(kv);
            }
            params.remove("attachment");
        }

        Iterator<String> keyItr = params.keySet().iterator();
        while (keyItr.hasNext()) {
            Object fieldName = keyItr.next();
            // Every remaining value is sent as UTF-8 plain text from its toString, so the
            // recipients list goes out in List.toString form, for example [a, b]; a null value
            // throws here.
            KeyValue kv = new KeyValue((String) fieldName, new StringBody(params.get(fieldName).toString(), ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), MIME.UTF8_CHARSET)));
            multiPart.add(kv);
        }

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("User-Agent", "Deluge");
        setOAuthHeader(urlString, headerMap, connectionLinkName);
        headerMap.putAll(serviceTeamHeaders);

        DoHttpRequest requestObj = new DoHttpRequest(urlString, DoHttpRequest.HttpMethod.POST, headerMap);

        requestObj.setRequestBody(multiPart, DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());

        return requestObj.execute().getFormattedResponse();
    }

    /**
     * Wraps one merge record in a one-element list and delegates.
     */
    public Object mergeAndStore(String resource_id, Map mergeDataMap, Map outputSettingsDataMap, String connectionLinkName) throws Exception {

        List<Map> mergemapList = new ArrayList<>();
        mergemapList.add(mergeDataMap);
        return mergeAndStore(resource_id, mergemapList, outputSettingsDataMap, connectionLinkName);

    }

    /**
     * POSTs the form fields merge_data, holding a map from data to the record list, and
     * output_settings; how these nested values are encoded is left to DoHttpRequest.
     */
    public Object mergeAndStore(String resource_id, List mergeDataMap, Map outputSettingsDataMap, String connectionLinkName) throws Exception {

        String urlString = getServiceAPIUrl() + "/api/v1/documents/" + resource_id + "/merge/store";

        Map<Object, Object> params = new HashMap<>();
        Map<Object, Object> datamap = new HashMap<>();

        datamap.put("data", mergeDataMap);
        params.put("merge_data", datamap);

        params.put("output_settings", outputSettingsDataMap);

        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, params, null, null, null, connectionLinkName);

    }

    /**
     * Shared send path for most endpoints: it adds headers, picks the body form, executes the
     * request and parses the reply as a map. Only one body survives, chosen in the order form or
     * query, then multipart, then JSON, with each later one replacing the earlier.
     */
    private Object getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params, Map<String, File> fileStreamMap, Map<String, Map<String, Object>> stringPartMap, String reqBody, String connectionLinkName) throws Exception {

        long startmilliseconds = System.currentTimeMillis();
        // Start and end times are logged at SEVERE level, and the elapsed milliseconds are
        // computed from startmilliseconds.
        LOGGER.log(Level.SEVERE, " ZohoWriter ------ start of apicall--------::{0}", new String[]{String.valueOf(System.currentTimeMillis())});
        try {
            Map<String, String> headerMap = new HashMap<>();
            setOAuthHeader(urlString, headerMap, connectionLinkName);
            headerMap.putAll(serviceTeamHeaders);

            DoHttpRequest request = new DoHttpRequest(urlString, method, headerMap);

            // For POST and other body-carrying methods, the params go in a form-encoded body; for
            // GET they become query parameters. A null params map is passed through either way.
            if (DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            } else {
                request.setQueryParameters(params);
            }

            // a multipart or JSON body replaces the form body set above
            if (stringPartMap != null || fileStreamMap != null) {
                request.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPartMap, fileStreamMap), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
            }
            // Set last, so a JSON body would replace even a multipart one; none of the calls in
            // this class pass one.
            if (reqBody != null) {
                request.setRequestBody(reqBody, "application/json");
            }

            DoHttpResponse httpResp = request.execute();
            LOGGER.log(Level.SEVERE, " ZohoWriter ------ end of apicall--------::{0}---------Time taken::: {1} milliseconds", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis() - startmilliseconds)});

            // The body is cast to String and then converted to a map, which the caller receives as
            // an Object.
            return FunctionsUtil.tomap((String) httpResp.getBody());
        } catch (IntegrationException e) {
            LOGGER.log(Level.SEVERE, " ZohoWriter ------ exception of apicall--------::" + e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " ZohoWriter ------ exception of apicall--------::" + e.getMessage(), e);
            throw new IntegrationException();
        }
    }
}
