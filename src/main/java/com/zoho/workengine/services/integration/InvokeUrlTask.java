package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.http.request.builder.DelugeHttpEntityBuilder;
import com.zoho.workengine.http.request.builder.DelugeHttpRequestBuilder;
import com.zoho.workengine.http.response.DelugeHttpResponse;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The task behind the invokeurl statement: sends the request with the script HTTP stack and answers
 * with the response as a collection (a JSON map or list, else the text). The options are the
 * statement's other entries: parameters (a map, sent as the query of GET and DELETE and as the form
 * of POST and PUT, or a text sent as the body), headers, files (a file or a list of them, sent as
 * multipart data, the parameters then going in the query), connection (its link name) and detailed
 * (true answers responseCode, responseHeader and responseText). Private addresses are refused
 * unless the host's configuration property com.zoho.dre.http.accept.private.ips is true.
 */
public class InvokeUrlTask {

    private final DatatypeFactory datatypeFactory;
    private final ConnectionInterface connectionInterface;

    /**
     * clientInterface and detailsMap are not kept. Every call builds its own referencer from the
     * two fields.
     */
    public InvokeUrlTask(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) {
        this.datatypeFactory = datatypeFactory;
        this.connectionInterface = connectionInterface;
    }

    public Object invokeUrl(String url, String type) throws Exception {
        return invokeUrl(url, type, new HashMap<Object, Object>());
    }

    public Object invokeUrl(String url, String type, Map options) throws Exception {
        // A fresh symbol table for each call, so nothing one request sets is seen by the next. The
        // time zone is the JVM default's id, read whenever the referencer asks for it.
        ExecutionReferencer referencer = new ExecutionReferencer(new SymbolTableImpl(), () -> TimeZone.getDefault().getID(), datatypeFactory, connectionInterface);
        DelugeHttpRequestBuilder builder = DelugeHttpRequestBuilder.create(referencer);
        builder.setUrl(url);
        builder.setType(type);
        builder.setResponseType(DelugeHttpResponse.COLLECTION_RESPONSE_TYPE);
        // Read on every call. A missing property, or any text other than "true" in any case,
        // refuses private addresses.
        builder.setAcceptPrivateIPs(Boolean.parseBoolean(ClientServiceFactory.getInstance().getConnectionMeta().getConfigurationProperty("com.zoho.dre.http.accept.private.ips")));
        builder.addHeaders(options.get("headers"));
        Object parameters = options.get("parameters");
        // Only POST and PUT, in any case, carry parameters in a body. type must not be null.
        boolean inBody = type.equalsIgnoreCase("POST") || type.equalsIgnoreCase("PUT");
        // Files win: the body is multipart and the parameters go to the query, even for POST and
        // PUT.
        if (options.get("files") != null) {
            DelugeHttpEntityBuilder body = DelugeHttpEntityBuilder.create("multipartdata", referencer);
            body.addMultipleParts(options.get("files"));
            builder.addBody(body.buildEntity());
            builder.addParameters(parameters);
        } else if (parameters instanceof String && inBody) {
            DelugeHttpEntityBuilder body = DelugeHttpEntityBuilder.create("raw", referencer);
            // A raw body is one part with no name: the text as given.
            body.addPart(null, parameters);
            builder.addBody(body.buildEntity());
        } else if (parameters instanceof Map && inBody) {
            DelugeHttpEntityBuilder body = DelugeHttpEntityBuilder.create("formdata", referencer);
            body.addMultipleParts(parameters);
            builder.addBody(body.buildEntity());
        } else {
            // GET, DELETE, any other method, and POST or PUT whose parameters are neither text nor
            // a map. This includes null when no parameters were given.
            builder.addParameters(parameters);
        }
        if (options.get("connection") != null) {
            // Any value is accepted and sent as its toString().
            builder.setConnectionLinkName(options.get("connection").toString());
        }
        DelugeHttpResponse response = builder.build().execute();
        // Only a Boolean true asks for detail. The text "true" or any other value answers the body
        // alone.
        if (!Boolean.TRUE.equals(options.get("detailed"))) {
            return response.getBody();
        }
        Map<String, Object> detailed = new HashMap<String, Object>();
        detailed.put("responseCode", response.getStatusCode());
        detailed.put("responseHeader", response.getHeaders());
        detailed.put("responseText", response.getBody());
        return detailed;
    }
}
