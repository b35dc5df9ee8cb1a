/*
 * Converts an Apache HttpClient response into a value object holding the status code, the status
 * line, lower-cased headers, the declared content length and a body that is either a String or a
 * File. getInstance is the entry point. The constructor reads the headers and checks the declared
 * length against the limit. It then unwraps gzip, picks a charset, chooses between a file and a
 * string body, and measures the decoded body through printContentLength. A per-thread byte
 * counter, enabled by configuration at class load, adds up the size of every body read on that
 * thread until resetContentDownloaded clears it. getFormattedResponse turns JSON text bodies into
 * maps or lists.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.file.FileUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoHttpResponse {

    private int statusCode;
    private Object body;
    private Map headers;
    private long contentLength;
    private String statusLine;

    private static final Logger LOGGER = Logger.getLogger(DoHttpRequest.class.getName());
    private static final String CONTENT_ENCODING = "content-encoding";
    private static final String CONTENT_DISPOSITION = "content-disposition";
    private static final String CONTENT_TYPE = "content-type";
    private static final String CONTENT_LENGTH_LOG_FIELD = "_c_contentLength";
    /**
     * Default limit in bytes: 5 * 1048576 = 5242880, which convertBytesToMegaBytes reports as "5".
     */
    public static final Integer CONTENT_LENGTH_LIMIT = 5 * (1024 * 1024);
    /**
     * Optional ceiling in bytes on the measured body size, read from configuration at class load.
     * When it is null, printContentLength applies no measured-size ceiling.
     */
    public static Integer contentLengthLimitMax = null;
    private static final Long MB = 1024 * 1024l; 

    /**
     * Maintains thread-local content downloaded size count in bytes
     * Updated for string and file responses
     */
    private static ThreadLocal<Integer> contentDownloaded = null;

    /**
     * Reads the configuration flag enabling content downloaded tracking and the maximum content length
     */
    static {
        // Runs once, when the class loads, so later configuration changes are not seen. The
        // counter is created only when the flag is exactly the string true. Otherwise it stays
        // null, the update and reset methods do nothing, and getContentDownloaded returns null.
        ConnectionInterface connectionInterface = ClientServiceFactory.getInstance().getConnectionMeta();
        if ("true".equals(connectionInterface.getConfigurationProperty("com.zoho.dre.http.stats.content.downloaded"))) {
            contentDownloaded = ThreadLocal.withInitial(() -> 0);
        }
        String contentLengthLimitMaxtemp = connectionInterface.getConfigurationProperty("com.zoho.dre.content.length.max");
        if(contentLengthLimitMaxtemp != null){
            // The property must be a plain integer, because parseInt throws NumberFormatException
            // on any other text and class initialisation would then fail.
            contentLengthLimitMax = Integer.parseInt(contentLengthLimitMaxtemp);
        }
    }

    private DoHttpResponse(final String url, CloseableHttpResponse response, DoHttpRequest.ResponseType responseType, String charsetName, int contentLengthLimit) throws IOException {
        Long startMillisecondes = System.currentTimeMillis();
        Object finalRespone = null;
        // Header names are lower-cased when the map is built, which is why the later lookups use
        // the lower-case constants.
        Map<String, String> responseHeaderMap = getResponseHeadersMap(response);

        HttpEntity entity = response.getEntity();
        InputStream inputStream = entity != null ? entity.getContent() : null;
        if (inputStream != null) {
            // HttpClient reports a negative length when the size is unknown, as with chunked
            // transfer. Such bodies pass this check and are only measured after they are read.
            contentLength = entity.getContentLength();
            LOGGER.log(Level.SEVERE, "Invoke url content length {0}", contentLength);
            if (contentLength > contentLengthLimit) {
                // The limit is passed to the message in whole megabytes. For example, 5242880
                // becomes "5".
                ErrorConstants.fileError(
                        101,
                        "invokeUrlResponselimit",
                        "invokeUrlResponselimitMsg",
                        convertBytesToMegaBytes(contentLengthLimit),
                        -1);
            }else if (contentLength < 0) {
                LOGGER.log(Level.SEVERE, "Invoke url content length is less than 0");
            }
            // The header value is compared case-insensitively, so gzip and GZIP both trigger
            // decompression. Any other encoding is passed on undecoded.
            boolean isGzip = responseHeaderMap.containsKey(CONTENT_ENCODING) ? responseHeaderMap.get(CONTENT_ENCODING).toLowerCase().equals("gzip") : false;
            inputStream = isGzip ? new GZIPInputStream(inputStream) : inputStream;
            String contentDisposition = responseHeaderMap.get(CONTENT_DISPOSITION);
            String contentTypeHeaderValue = responseHeaderMap.get(CONTENT_TYPE);

            // A charset given by the caller wins. Otherwise the charset comes from the entity's
            // Content-Type, and the platform default is used when none is declared.
            if(charsetName == null){
                Charset charSet = ContentType.get(entity) != null ? ContentType.get(entity).getCharset() : Charset.defaultCharset();
                charsetName = charSet == null ? Charset.defaultCharset().name() : charSet.name();
            }
            // For DEFAULT, the type is detected from the headers. Any other type gives a file body
            // only when it is FILE, so a caller can force a string body even for a PDF.
            boolean isFileResponse = responseType.equals(DoHttpRequest.ResponseType.DEFAULT) ?
                    isFileResponse(contentTypeHeaderValue, contentDisposition)
                    : responseType.equals(DoHttpRequest.ResponseType.FILE);

            if (isFileResponse) {
                LOGGER.log(Level.INFO, "Getting FILE response");
                String fileName = getFileName(url, contentTypeHeaderValue, contentDisposition, charsetName);
                LOGGER.log(Level.INFO, "FILE NAME {0}", fileName);

                // The File is built from the stream after gzip unwrapping, and printContentLength
                // then measures it through its byte array.
                File responseFile = new File(fileName, inputStream, charsetName);
                printContentLength(responseFile, null);
                LOGGER.log(Level.INFO, "FILE Object created");

                if (contentTypeHeaderValue != null) {
                    responseFile.setFormat(contentTypeHeaderValue);
                }

                if (contentDisposition != null) {
                    responseFile.setContentDisposition(contentDisposition);
                }

                finalRespone = responseFile;
            } else {
                // A gzip body is read from the gzip-wrapped inputStream. Any other body is read
                // from the entity.
                String responseString = EntityUtils.toString(isGzip ? new InputStreamEntity(inputStream) : entity, charsetName);
                // The string is measured by re-encoding it in the decoding charset, so the count
                // is the decoded size, not the compressed wire size.
                printContentLength(responseString, charsetName);
                finalRespone = responseString;
            }
        } else {
            // InputStream null
            finalRespone = "";
        }

        this.body = finalRespone;
        this.headers = responseHeaderMap;
        // The status fields are set only after the body is converted, so an exception above leaves
        // no instance at all.
        this.statusLine = response.getStatusLine().toString();
        this.statusCode = response.getStatusLine().getStatusCode();
        LOGGER.log(Level.WARNING, "::::After invokeUrl response conversion::: {0}", (System.currentTimeMillis() - startMillisecondes));
        try {
            Object[] data = {statusCode, System.currentTimeMillis(), url};
            if (statusCode == 200) {
                LOGGER.log(Level.SEVERE, "Response Code 200:::");
            } else {
                LOGGER.log(Level.SEVERE, "Response Code::{0}::{1}::{2}", data);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Response Status Code Exception::");
        }

    }

    /**
     * For ResponseType.NULL, returns null without reading the response. Every other type reads the
     * body, so the response stream is consumed by this call.
     */
    static DoHttpResponse getInstance(final String url, CloseableHttpResponse response, DoHttpRequest.ResponseType responseType, String charsetName, int contentLengthLimit) throws IOException {
        return DoHttpRequest.ResponseType.NULL.equals(responseType) ? null : new DoHttpResponse(url, response, responseType, charsetName, contentLengthLimit);
    }

    /**
     * Picks a name in three steps. For Content-Disposition "attachment; filename=\"report.pdf\"",
     * segment 1 is " filename=\"report.pdf\"", the text after '=' is decoded, and the quotes are
     * stripped, giving report.pdf.
     */
    private String getFileName(final String urlString, String contentType, String contentDisposition, String charsetName) {
        String fileName = null;
        if (contentDisposition != null && contentDisposition.split(";").length > 1) {
            String fileDeclaration = contentDisposition.split(";")[1];
            fileName = fileDeclaration.substring(fileDeclaration.indexOf("=") + 1).trim();
            try {
                fileName = URLDecoder.decode(fileName, charsetName);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                LOGGER.log(Level.SEVERE, "::File Name Decode");
            }
            // Strips the quotes and the UTF-8 prefix of the form
            // filename*=UTF-8''r%C3%A9sum%C3%A9.pdf, which decodes to UTF-8''résumé.pdf and ends
            // as résumé.pdf. It also removes any % left when decoding failed.
            fileName = fileName.replaceAll("'|\"|UTF-8|%", "");
            fileName = fileName.trim();
            if (!fileName.equals("")) {
                return fileName;
            }
        }
        // Second choice: when the whole URL matches FileUtil.fileExtnPtrn, its last '/' segment is
        // used after URL-decoding.
        if (FileUtil.fileExtnPtrn.matcher(urlString).matches()) {
            String[] urlName = urlString.split("/");
            fileName = urlName[urlName.length - 1];
            try {
                fileName = URLDecoder.decode(fileName, charsetName);
            } catch (UnsupportedEncodingException e) {
                LOGGER.log(Level.SEVERE, "::File Name Decode");
            }
            return fileName;
        }
        // Last resort: the current millisecond count, plus the subtype when a Content-Type exists.
        // For example, "application/json; charset=utf-8" gives that count followed by .json.
        fileName = System.currentTimeMillis() + "";
        if (contentType != null) {
            String contentTypeDeclaration = contentType.split(";")[0];
            contentType = contentTypeDeclaration.substring(contentTypeDeclaration.indexOf("/") + 1);
            fileName += ("." + contentType);
        }
        return fileName;
    }

    /**
     * With a Content-Type, the body is a file unless it is a known string type. For example,
     * "text/html; charset=utf-8" reduces to "text/html", which starts with text, so it is a
     * string. Without a Content-Type, the body is a file only when the Content-Disposition
     * mentions filename.
     */
    private boolean isFileResponse(String contentTypeHeaderValue, String contentDisposition){
        boolean isFileResponse = false;
        if(contentTypeHeaderValue != null){
            String contentType = contentTypeHeaderValue != null ? contentTypeHeaderValue.toLowerCase().split(";")[0]: null;
            isFileResponse = (isFileContentType(contentType));

            if(!isFileResponse){
                isFileResponse = !(isStringResponse(contentType));
            }
        }else{
            isFileResponse = contentDisposition != null ? contentDisposition.contains("filename") : false;
        }

        return isFileResponse;
    }

    /**
     * contentType is never null here, because isFileResponse calls this only after checking for a
     * Content-Type.
     */
    private boolean isStringResponse(String contentType){
        return FileUtil.STRINGRESP_CONTENTTYPE.contains(contentType)
                || contentType.startsWith("text")
                || contentType.contains("plain/text");
    }

    /**
     * Any image main type counts as a file, as does any subtype containing zip, pdf, msword or
     * x-msdownload. For example, application/gzip matches on "zip".
     */
    private boolean isFileContentType(String contentTypeDeclaration) {
        if (contentTypeDeclaration != null) {
            String[] contentTypeValue = contentTypeDeclaration.split("/");
            String mainType = contentTypeValue[0].toLowerCase();
            if (mainType.toLowerCase().startsWith("image")) {
                return true;
            }
            if (contentTypeValue.length > 1) {
                String subType = contentTypeValue[1].toLowerCase();
                if (subType.contains("zip") || subType.contains("pdf") || subType.contains("msword") || subType.contains("x-msdownload")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When a header name repeats, put keeps only the last value, and the case differences in names
     * collapse into one key.
     */
    private Map<String, String> getResponseHeadersMap(CloseableHttpResponse response) {
        Header[] responseHdrs = response.getAllHeaders();
        Map<String, String> responseHeaderMap = new HashMap<>();
        for (Header header : responseHdrs) {
            responseHeaderMap.put(header.getName().toLowerCase(), header.getValue());
        }
        return responseHeaderMap;
    }

    /**
     * responses are added/updated in the content downloaded thread local variable
     */
    private void printContentLength(Object response, String charSet) {
        LOGGER.log(Level.SEVERE, "----printContentLength start----{0}", new Object[]{System.currentTimeMillis()});
        try {
            // byteLength stays 0 for types other than String and File, yet it is still added to
            // the counter.
            int byteLength = 0;
            if (response != null) {
                if (response instanceof String) {
                    byteLength = ((String) response).getBytes(charSet).length;
                } else if (response instanceof File) {
                    byteLength = ((File) response).getContentByteArray().length;
                }

                updateContentDownloaded(byteLength);
                // Only bodies over 1000000 bytes are checked against contentLengthLimitMax and
                // logged. For example, 1200000 bytes with a maximum of 1048576 raises the limit
                // error, reported as "1".
                if(byteLength > 1000000){
                  if(contentLengthLimitMax != null && byteLength > contentLengthLimitMax){
                  ErrorConstants.fileError(
                    101,
                    "invokeUrlResponselimit",
                    "invokeUrlResponselimitMsg",
                        convertBytesToMegaBytes(contentLengthLimitMax),
                    -1);
                  }
                  // The size is attached as a custom log field for this one log record only and
                  // removed straight after it.
                  ClientServiceFactory.getInstance().addCustomLogs(CONTENT_LENGTH_LOG_FIELD, byteLength);
                  LOGGER.log(Level.SEVERE, "------Response content-length in bytes------{0}", new Object[]{byteLength});
                  ClientServiceFactory.getInstance().removeCustomLogs(CONTENT_LENGTH_LOG_FIELD);
                }
            }
        } catch (ExecutionException e) {
            // An ExecutionException, which carries the limit error, is passed on to the caller.
            // Any other failure, such as an unknown charset name, is only logged and the body is
            // kept.
            throw e;
        }catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error occured while - printContentLength {0}", e.getMessage());
        }
        LOGGER.log(Level.SEVERE, "----printContentLength end----{0}-----{1}", new Object[]{System.currentTimeMillis(), getContentDownloaded()});
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getBody() {
        return body;
    }

    public Map getHeaders() {
        return headers;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getStatusLine() {
        return statusLine;
    }

    /**
     * Only String bodies are converted. The text is tried first as a JSON object, giving a map,
     * then as a JSON array, giving a list. Anything else, including File bodies, is returned
     * unchanged.
     */
    public Object getFormattedResponse() {
        // Try converting response String to Map or List, if success then return it as a response
        Object formattedResponse = body;
        if (body instanceof String) {
            String responseString = (String) formattedResponse;
            try {
                // This parse only tests whether the text is an object. FunctionsUtil.tomap builds
                // the value that is returned.
                JSONObject responeJSONObj = new JSONObject(responseString);
                LOGGER.log(Level.INFO, "::: {0}", responeJSONObj);
                return FunctionsUtil.tomap(responseString, true);
            } catch (Exception e) {
                try {
                    JSONArray responseJSONArr = new JSONArray(responseString);
                    LOGGER.log(Level.INFO, "::: {0}", responseJSONArr);
                    return FunctionsUtil.tolist(responseString);
                }catch(Exception ex){
                    LOGGER.log(Level.SEVERE, "Exception while converting response string to map");
                    return formattedResponse;
                }

            }
        }
        return formattedResponse;
    }

    /**
     * Update Content downloaded size in bytes in thread local context variable
     */
    public static void updateContentDownloaded(Integer newContentSize){
        // Each thread has its own value, so the read-then-set needs no locking. Totals build up
        // across calls until resetContentDownloaded runs.
        if(contentDownloaded != null){
            Integer previousContentSize = contentDownloaded.get();
            contentDownloaded.set(previousContentSize + newContentSize);
        }
    }

    /**
     * Get content downloaded size in bytes in thread local context variable
     * NOTE: Need to call resetContentDownloaded, once API related operation is over
     */
    public static Integer getContentDownloaded(){
        if(contentDownloaded != null){
            return contentDownloaded.get();
        }

        return null;
    }

    /**
     * Reset content downloaded size in bytes kept as thread local context variable
     */
    public static void resetContentDownloaded(){
        if(contentDownloaded != null){
            // remove clears the value rather than setting it to 0, so the next get on this thread
            // starts again from the initial 0.
            contentDownloaded.remove();
        }
    }

    /**
     * Uses integer division, so partial megabytes are dropped. For example, 1572864 bytes, or 1.5
     * MB, gives {"1"}.
     */
    public static String[] convertBytesToMegaBytes(long bytes) {
         String contentLength = String.valueOf(bytes / MB);
        return new String[] {contentLength};
      }
}
