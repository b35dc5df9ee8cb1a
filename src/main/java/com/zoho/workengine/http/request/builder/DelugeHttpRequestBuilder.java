/*
 * Collects URL, method, headers, query parameters, body and options for an outbound HTTP request,
 * and assembles the request object in build. Headers are kept as a list of name/value pairs, and
 * parameters go through a parameter builder created on first use. The body is an entity that was
 * already built. build is where checks run and derived data is added: the URL is trimmed and
 * screened by the IP check, and any query in it moves into the parameters. The scheme is then
 * checked and connection authentication data is merged. Finally User-Agent and Content-Type
 * headers are added before the request is created.
 */
package com.zoho.workengine.http.request.builder;

import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.exception.DelugeHttpException.DelugeHttpExceptionMessages;
import com.zoho.workengine.http.request.DelugeHttpEntity;
import com.zoho.workengine.http.request.DelugeHttpRequest;
import com.zoho.workengine.http.response.DelugeHttpResponse;
import com.zoho.workengine.services.integration.Proxy;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("unchecked")
public class DelugeHttpRequestBuilder {

	ExecutionReferencer referencer;
	String urlString;
	DelugeHttpRequest.HttpMethod httpMethod;
	/**
	 * Keeps headers in insertion order. Additions never replace, so the same name can appear more
	 * than once.
	 */
	List<NameValuePair> headers = new TSArrayList();
	/**
	 * Created on the first parameter addition. While it stays null, build passes a null query.
	 */
	DelugeHttpParamBuilder paramBuilder = null;
	DelugeHttpEntity body;
	String respType;
	String connectionLinkname;
	Proxy proxy;
	/**
	 * False by default, so build rejects any URL the IP check refuses unless a caller turns this
	 * on.
	 */
	boolean acceptPrivateIPs = false;
	/**
	 * Defaults to http and https. The scheme match is case-sensitive because List.contains uses
	 * equals.
	 */
	List<String> acceptedProtocols = new TSArrayList();
	private static final Logger LOGGER = Logger.getLogger(DelugeHttpRequestBuilder.class.getName());

	public DelugeHttpRequestBuilder(ExecutionReferencer referencer) {
	    acceptedProtocols.add("http");
        acceptedProtocols.add("https");
		this.referencer = referencer;
	}

	public static DelugeHttpRequestBuilder create(ExecutionReferencer referencer) {
		return new DelugeHttpRequestBuilder(referencer);
	}

	
	public void setUrl(String urlString) {
		this.urlString = urlString;
	}

	/**
	 * The name is uppercased before the enum lookup, so "get" maps to GET. An unknown name throws
	 * IllegalArgumentException, and null throws NullPointerException.
	 */
	public void setType(String type) {
		this.httpMethod = DelugeHttpRequest.HttpMethod.valueOf(type.toUpperCase());
	}

	/**
	 * The object is cast to a map and each entry is appended as a string pair, while null adds
	 * nothing.
	 */
	public void addHeaders(Object headerObj) throws Exception {
		List<NameValuePair> temp = getHeaderMap(headerObj);
		if (temp != null) {
			headers.addAll(temp);
		}
	}

	/**
	 * Null is ignored. Otherwise the value must be a Map or a String, or the parameter builder
	 * throws.
	 */
	public void addParameters(Object paramObj) throws Exception {
		if(paramObj != null) {
			if (paramBuilder == null) {
				paramBuilder = DelugeHttpParamBuilder.create(referencer);
			}
			paramBuilder.addParameters(paramObj);
		}
	}
	

	public void addHeader(Object key, Object value) throws Exception {
		headers.add(new BasicNameValuePair(getString(key,referencer), getString(value,referencer)));
	}

	public void addParameter(Object key, Object value) throws Exception {
		if (paramBuilder == null) {
			paramBuilder = DelugeHttpParamBuilder.create(referencer);
		}
		paramBuilder.addParameter(key, value);
	}
	
	
	protected List getHeaderMap(Object obj) throws Exception {
		if(obj != null) {
			// The cast result is treated as a HashMap, and each key and value then goes through
			// getString.
			Map headerMap = (HashMap) referencer.getExprEvaluator().typeCast(obj, DataTypes.DelugeType.MAP);
			return getStringKeyValues(headerMap, referencer);
		}
		return null;
	}
	
	protected static List<NameValuePair> getStringKeyValues(Map map, ExecutionReferencer referencer) throws Exception {
			List<NameValuePair> keyValueList = new ArrayList<NameValuePair>();
			if(map != null) {
				Set<Map.Entry<Object,Object>> headerMapEntry = ((Map)map).entrySet();
				for(Map.Entry<Object, Object> entry : headerMapEntry)
				{
					keyValueList.add(new BasicNameValuePair(getString(entry.getKey(),referencer), getString(entry.getValue(),referencer)));
				} 
			}
		return keyValueList;
	}
	
	/**
	 * Shared string conversion, using the script date format, the external and symbol-table time
	 * zones and the datatype factory from the referencer.
	 */
	protected static String getString(Object obj, ExecutionReferencer referencer) throws ClassCastException, ParseException {
		return (String)DataTypes.typeCast(obj,DataTypes.DelugeType.STRING,referencer.getSymbolTable().getDateFormat(),referencer.getExternal().getTimeZone(),referencer.getSymbolTable().getTimeZone(),true,referencer.getDatatypeFactory());
	}
	
	public void addBody(DelugeHttpEntity delugeHttpEntity) throws DelugeHttpException {
		body = delugeHttpEntity;
	}
	
	public void setConnectionLinkName(String connectionLinkname) {
		this.connectionLinkname = connectionLinkname;
	}
	
	public void setResponseType(String responseType) {
		respType =  responseType;
	}

	public DelugeHttpRequest build() throws Exception {

		// Trimming first makes the IP check, query split and scheme check all see the same URL. A
		// null URL throws NullPointerException here.
		urlString = urlString.trim();
		// Any failure from the IP check is reported as BLOCKED_LOCAL_IPS, whatever the underlying
		// cause.
		if(!acceptPrivateIPs) {
            try {
                WorkEngineUtil.checkIPBasedURL(urlString);
            } catch (Exception e) {
                throw new DelugeHttpException(DelugeHttpExceptionMessages.BLOCKED_LOCAL_IPS);
            }
        }
		moveQueryParamsFromURLtoParameters();

        //check the protocol against the accepted protocols
        isProtocolAccepted();
		
		if (connectionLinkname != null) {
			String tempUrl = urlString;
			if (paramBuilder != null && paramBuilder.buildQuery() != null) {
				tempUrl = tempUrl + "?" + paramBuilder.buildQuery();
			}
			HashMap<String, Object> authenticationMap = getAuthenticationDetails(connectionLinkname, tempUrl, httpMethod.toString(), new HashMap<Object, Object>(), referencer);
			if (authenticationMap != null) {
				addHeaders((Map)authenticationMap.get("headerMap"));
				addParameters((Map)authenticationMap.get("paramMap"));
				String tempUrl1 = (String) authenticationMap.get("urlString");
				if (!tempUrl1.equalsIgnoreCase(tempUrl)) {
					LOGGER.log(Level.SEVERE, "---urls are not equal--{0}---", new String[]{connectionLinkname});
					String extraParams = tempUrl1.replace(tempUrl, "");
					if (extraParams.startsWith("&") || extraParams.startsWith("?")) {
						addParameters(extraParams.substring(1));
					} else {
						LOGGER.log(Level.SEVERE, "---unexpected values found--{0}---", new String[]{urlString});
					}
				}
			}
		}
		// Appended after the authentication headers, with no check for an existing User-Agent
		// header.
		addHeader("User-Agent", "Deluge");
		HttpEntity httpEntity = null;
		if(body != null) {
			httpEntity = body.getEntity();
			// Content-Type comes from the entity only when no header of that name, compared
			// case-insensitively, is already present.
			setContentTypeHeader();
		}
		// The response type name is uppercased before lookup, and without one the NONE response
		// type is used.
		DelugeHttpResponse delugeHttpResponse = (respType != null)? DelugeHttpResponse.getResponseObject(respType.toUpperCase()) : DelugeHttpResponse.getResponseObject("NONE");
		// buildQuery gives the cached query, or null when the parameters encode to nothing.
		DelugeHttpRequest delugeHttpRequest = new DelugeHttpRequest(urlString, httpMethod, headers, (paramBuilder != null)? paramBuilder.buildQuery() : null, httpEntity,delugeHttpResponse);
		delugeHttpRequest.setProxy(proxy);
	
		return delugeHttpRequest;
	}
	
    private void moveQueryParamsFromURLtoParameters() throws Exception {
        try {
            URI uri = new URI(urlString);
            int queryIndex = uri.toString().indexOf("?");
            if(queryIndex != -1) {
                urlString = uri.toString().substring(0, queryIndex);
                addParameters(uri.getRawQuery());
            }
        } catch (URISyntaxException e1) {
            throw new DelugeHttpException(DelugeHttpExceptionMessages.INVALID_URL);
        }
    }
	
    /**
     * Passes a copy of requestMap, so changes the connection makes to its map stay off the
     * caller's map. build reads the headerMap, paramMap and urlString entries of the returned map.
     */
    protected HashMap<String, Object> getAuthenticationDetails(String connectionLinkname, String urlString, String typeString, Map requestMap, ExecutionReferencer referencer) throws Exception {
        Map newParamMap = new HashMap(requestMap);
        ConnectionInterface connectionInterface = referencer.getConnectionInterface();
        HashMap<String, Object> authenticationMap = new HashMap<String, Object>();
        authenticationMap = (HashMap<String, Object>) connectionInterface.getAuthenticationMap(urlString, newParamMap, connectionLinkname, typeString, true, false);
        return authenticationMap;
    }
    
    /**
     * Returns the index of the first header whose name matches case-insensitively, or -1 when
     * there is none.
     */
    private int headerExist(String name)
    {
    	for(int i = 0; i < headers.size(); i++)
    	{
    		if(headers.get(i).getName().equalsIgnoreCase(name))
    		{
    			return i;
    		}
    	}
    	return -1;
    }
    
       
    private void setContentTypeHeader() throws Exception
    {
    	if(body != null && headerExist("Content-Type") < 0) {
    		addHeader("Content-Type",body.getHeaderContentType());
    	}
    }
    
    public void setProxy(Proxy proxy)
    {
    	this.proxy = proxy;
    }

    public void setAcceptPrivateIPs(boolean acceptPrivateIPs) {
        this.acceptPrivateIPs = acceptPrivateIPs;
    }
    
    /**
     * Replaces the default list entirely, so http and https stay accepted only if the new list
     * contains them.
     */
    public void setAcceptedProtocols(List<String> acceptedProtocols) {
        this.acceptedProtocols = acceptedProtocols;
    }
    
    /**
     * Rejects a URL with no scheme, such as a relative path, and one whose scheme is not in
     * acceptedProtocols. An unparsable URL gives INVALID_URL instead.
     */
    private boolean  isProtocolAccepted() throws DelugeHttpException {
        try {
            URI uri = new URI(urlString);
            if(uri.getScheme() == null || !acceptedProtocols.contains(uri.getScheme())) {
                throw new DelugeHttpException(DelugeHttpExceptionMessages.UNSUPPORTED_PROTOCOL);
            }
            return true;
        } catch (URISyntaxException e1) {
            throw new DelugeHttpException(DelugeHttpExceptionMessages.INVALID_URL);
        }
    }
}
