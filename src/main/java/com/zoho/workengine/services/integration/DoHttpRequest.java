/*
 * Holds the settings of one request, set through the constructor and the setters, and sends it in
 * execute, which leaves the settings unchanged and can run again. execute appends the encoded
 * query parameters to the URL, picks a request class from the method and copies the headers. It
 * then attaches a body built by buildEntity or buildMultipartEntity. For this call alone it builds
 * a new client with its own socket factories, timeouts and optional proxy. The response is handed
 * to DoHttpResponse.getInstance while the connection is still open, and client and response are
 * closed when that returns.
 */
package com.zoho.workengine.services.integration;

import com.zoho.deluge.file.File;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;

/**
 * One HTTP request of an integration task, sent with Apache HttpClient through the capped socket
 * factories and read into a DoHttpResponse. The last setRequestBody call gives the body; query
 * parameters are appended to the URL.
 */
public class DoHttpRequest {

    private static final Logger LOGGER = Logger.getLogger(DoHttpRequest.class.getName());
    /**
     * In milliseconds; execute uses the same value for the connect timeout, the socket read
     * timeout and the socket factories.
     */
    private static final int DEFAULT_SOCKET_TIMEOUT = 40000;

    public enum HttpMethod {
        GET, POST, PUT, DELETE, PATCH;

        /**
         * POST, PUT and PATCH carry a body; GET and DELETE send their parameters in the URL.
         */
        public static boolean isEntityEnclosingMethod(HttpMethod method) {
            // execute attaches a body only to these three methods, so a body set on a GET or
            // DELETE request is not sent.
            return method == POST || method == PUT || method == PATCH;
        }
    }

    public enum BodyType {
        /**
         * execute and buildEntity test these with startsWith, so a content type with parameters,
         * such as "multipart/form-data; boundary=x", still counts.
         */
        FORMURLENCODED("application/x-www-form-urlencoded"), MULTIPARTFORMDATA("multipart/form-data"), RAW("text/plain");

        private final String contentType;

        private BodyType(String contentType) {
            this.contentType = contentType;
        }

        public String getContentType() {
            return contentType;
        }
    }

    /**
     * DEFAULT guesses string or file from the response headers, STRING and FILE force one of them,
     * NULL reads nothing and makes execute return null.
     */
    public enum ResponseType {
        DEFAULT, STRING, FILE, NULL
    }

    private String url;
    private HttpMethod method;
    private Map<String, String> headers;
    /**
     * A raw map; entries with a null key or value are dropped when it is encoded, and nested maps
     * or lists are sent as JSON text.
     */
    private Map queryParameters;
    /**
     * A Map, a List or any other object; buildEntity and buildMultipartEntity choose the encoding
     * from its class and from contentType.
     */
    private Object requestBody;
    private String contentType;
    private Proxy proxy;
    private int socketTimeout = DEFAULT_SOCKET_TIMEOUT;
    private ResponseType responseType = ResponseType.DEFAULT;

    public DoHttpRequest(String url, HttpMethod method) {
        this(url, method, null);
    }

    public DoHttpRequest(String url, HttpMethod method, Map<String, String> headers) {
        this.url = url;
        this.method = method;
        this.headers = headers;
    }

    /**
     * Each call replaces both values. With a null contentType, a Map goes as a form and anything
     * else goes as text/plain.
     */
    public void setRequestBody(Object body, String contentType) {
        this.requestBody = body;
        this.contentType = contentType;
    }

    public void setQueryParameters(Map queryParameters) {
        this.queryParameters = queryParameters;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setResponseType(ResponseType responseType) {
        this.responseType = responseType;
    }

    /**
     * Encodes the map as UTF-8 form pairs, for example {a=1, b=x y} gives "a=1&b=x+y". Null keys
     * and values are left out; a null map gives "".
     */
    public static String getQueryParamString(Map params) {
        return URLEncodedUtils.format(toNameValuePairs(params), StandardCharsets.UTF_8);
    }

    /**
     * Sends the request. The whole exchange is capped by the socket timeout and by the response
     * size limit, which DelugeInputStream enforces while reading.
     */
    public DoHttpResponse execute() throws IOException {
        String target = url;
        String query = getQueryParamString(queryParameters);
        if (!query.isEmpty()) {
            target += (target.contains("?") ? "&" : "?") + query;
        }
        HttpRequestBase request = createRequest(target);
        // contentType, not the headers map, decides multipart, so a multipart body needs
        // setRequestBody with that content type.
        boolean multipart = contentType != null && contentType.startsWith(BodyType.MULTIPARTFORMDATA.getContentType());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // A multipart body brings its own Content-Type carrying the boundary.
                if (header.getValue() != null && !(multipart && "content-type".equalsIgnoreCase(header.getKey()))) {
                    request.setHeader(header.getKey(), header.getValue());
                }
            }
        }
        // A null body sends no entity at all.
        if (requestBody != null && request instanceof HttpEntityEnclosingRequestBase) {
            ((HttpEntityEnclosingRequestBase) request).setEntity(multipart ? buildMultipartEntity() : buildEntity());
        }

        // contentLengthLimitMax, when set, overrides the default limit. The same number goes to
        // both socket factories and to DoHttpResponse, so all three work to one cap.
        int downloadLimit = DoHttpResponse.contentLengthLimitMax != null ? DoHttpResponse.contentLengthLimitMax : DoHttpResponse.CONTENT_LENGTH_LIMIT;
        // The registry, connection manager and client are made anew on each execute, so no
        // connection is reused between requests and a changed timeout or limit takes effect on the
        // next call.
        Registry<ConnectionSocketFactory> socketFactories = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", DelugePlainConnectionSocketFactory.getSocketFactory(socketTimeout, downloadLimit))
                .register("https", new DelugeSSLConnectionSocketFactory(SSLContexts.createDefault(),
                        SSLConnectionSocketFactory.getDefaultHostnameVerifier(), socketTimeout, downloadLimit))
                .build();
        RequestConfig.Builder config = RequestConfig.custom().setConnectTimeout(socketTimeout).setSocketTimeout(socketTimeout);
        HttpClientBuilder clientBuilder = HttpClientBuilder.create().setConnectionManager(new BasicHttpClientConnectionManager(socketFactories));
        // The proxy is used only when Proxy.isProxyRequired accepts the full target URL.
        // Credentials are set only when a username is given, and only for that proxy's host and
        // port.
        if (proxy != null && Proxy.isProxyRequired(target)) {
            config.setProxy(new HttpHost(proxy.getHost(), proxy.getPort()));
            if (proxy.getUsername() != null) {
                BasicCredentialsProvider credentials = new BasicCredentialsProvider();
                credentials.setCredentials(new AuthScope(proxy.getHost(), proxy.getPort()),
                        new UsernamePasswordCredentials(proxy.getUsername(), proxy.getPassword()));
                clientBuilder.setDefaultCredentialsProvider(credentials);
            }
        }
        request.setConfig(config.build());
        LOGGER.log(Level.INFO, "DoHttpRequest {0} {1}", new Object[] { method, url });
        // try-with-resources closes the response and the client right after getInstance returns,
        // so the response must be fully read inside that call. url rather than target is passed,
        // so the appended query parameters are not in the URL it receives.
        try (CloseableHttpClient client = clientBuilder.build(); CloseableHttpResponse response = client.execute(request)) {
            return DoHttpResponse.getInstance(url, response, responseType, null, downloadLimit);
        }
    }

    private HttpRequestBase createRequest(String target) {
        // GET takes the default branch.
        switch (method) {
        case POST:
            return new HttpPost(target);
        case PUT:
            return new HttpPut(target);
        case PATCH:
            return new HttpPatch(target);
        case DELETE:
            return new HttpDelete(target);
        default:
            return new HttpGet(target);
        }
    }

    private HttpEntity buildEntity() {
        // A Map goes as a form only when contentType is null or form-encoded; with another type it
        // becomes JSON. For example, {a=1} with "application/json" is sent as {"a":1} with type
        // "application/json; charset=UTF-8".
        if (requestBody instanceof Map && (contentType == null || contentType.startsWith(BodyType.FORMURLENCODED.getContentType()))) {
            return new UrlEncodedFormEntity(toNameValuePairs((Map) requestBody), StandardCharsets.UTF_8);
        }
        String body = requestBody instanceof Map ? Conversion.convertMapToJSON((Map) requestBody).toString()
                : requestBody instanceof List ? Conversion.convertListToJSON((List) requestBody).toString() : requestBody.toString();
        // Without a content type, a body that is not a map goes as text/plain. A type without a
        // charset gets UTF-8, so the text is encoded as UTF-8.
        ContentType type = ContentType.parse(contentType != null ? contentType : BodyType.RAW.getContentType());
        return new StringEntity(body, type.getCharset() != null ? type : type.withCharset(StandardCharsets.UTF_8));
    }

    /**
     * Parts come from a map of field name to value or from a list of KeyValue; a File becomes a
     * file part, a ContentBody is added as it is and anything else becomes a UTF-8 text part.
     */
    private HttpEntity buildMultipartEntity() {
        // The UTF-8 charset also applies to part headers, such as field names and file names.
        MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
        if (requestBody instanceof Map) {
            Iterator<Map.Entry> entries = ((Map) requestBody).entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = entries.next();
                addPart(builder, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (requestBody instanceof List) {
            for (Object item : (List) requestBody) {
                // Every list item must be a KeyValue, or the cast throws ClassCastException.
                // Unlike a map, a list allows the same field name more than once.
                KeyValue keyValue = (KeyValue) item;
                addPart(builder, keyValue.getKey(), keyValue.getValue());
            }
        }
        return builder.build();
    }

    private static void addPart(MultipartEntityBuilder builder, String name, Object value) {
        if (value instanceof File) {
            File file = (File) value;
            // The file's format is used as the MIME type only when it contains a slash, for
            // example "image/png". A value such as "png", or a null format, gives
            // application/octet-stream.
            ContentType type = file.getFormat() != null && file.getFormat().contains("/") ? ContentType.parse(file.getFormat()) : ContentType.APPLICATION_OCTET_STREAM;
            builder.addBinaryBody(name, file.getContentByteArray(), type, file.getName());
        } else if (value instanceof ContentBody) {
            builder.addPart(name, (ContentBody) value);
        } else if (value != null) {
            builder.addTextBody(name, toText(value), ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8));
        }
    }

    private static List<NameValuePair> toNameValuePairs(Map params) {
        List<NameValuePair> pairs = new ArrayList<>();
        if (params != null) {
            Iterator<Map.Entry> entries = params.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = entries.next();
                // The pairs follow the map's iteration order, so a LinkedHashMap keeps the
                // caller's order in the query or form.
                if (entry.getKey() != null && entry.getValue() != null) {
                    pairs.add(new BasicNameValuePair(entry.getKey().toString(), toText(entry.getValue())));
                }
            }
        }
        return pairs;
    }

    /**
     * Nested maps and lists are sent as JSON text.
     */
    private static String toText(Object value) {
        // For example, the value {x=1} becomes the text {"x":1}, so a nested collection goes as
        // one form field or one text part.
        if (value instanceof Map) {
            return Conversion.convertMapToJSON((Map) value).toString();
        } else if (value instanceof List) {
            return Conversion.convertListToJSON((List) value).toString();
        }
        return value.toString();
    }
}
