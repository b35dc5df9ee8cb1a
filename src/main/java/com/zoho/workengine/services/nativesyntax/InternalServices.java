package com.zoho.workengine.services.nativesyntax;

import com.zoho.deluge.livedata.EntitySet;
import com.zoho.deluge.query.Query;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.DoHttpRequest.BodyType;
import com.zoho.workengine.services.integration.DoHttpRequest.HttpMethod;
import com.zoho.workengine.services.integration.DoHttpRequest.ResponseType;
import com.zoho.workengine.services.integration.DoHttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONArray;

/**
 * A remote service whose records scripts fetch, insert and update as tables: it describes its
 * modules as a schema and runs the queries on them. Also sends the service's HTTP requests.
 */
public abstract class InternalServices {

	/** Ids of the component data types a schema gives (COMPONENT_DATATYPE). */
	public static final Long STRING = 1L;
	/**
	 * The ids run from 1 to 8 with no gaps. getDataTypeID answers one of them or null.
	 */
	public static final Long BIGINT = 2L;
	public static final Long DECIMAL = 3L;
	public static final Long BOOLEAN = 4L;
	public static final Long DATE = 5L;
	public static final Long DATETIME = 6L;
	public static final Long MAP = 7L;
	public static final Long LIST = 8L;

	/** The component data type id of one of the service's own type names, null if it has none. */
	public abstract Long getDataTypeID(String dataType);

	public abstract void validateFetchStatement(CommonTree fetchStatementTree) throws Exception;

	/** Fills the rows of the given keys with their full records, into the given set. */
	public abstract EntitySet fillEntity(List<Long> idList, EntitySet entitySet, String tableName, HashMap<String, Object> authenticationDetails);

	public abstract EntitySet fetchQuery(Query query, HashMap<String, Object> authenticationDetails) throws Exception;

	/** Runs a read, insert or update on the service. */
	public abstract EntitySet executeQuery(Query query, HashMap<String, Object> authenticationDetails);

	public abstract boolean isGeneric();

	/** The service's modules, each with DISPLAY_NAME, LINK_NAME, IS_VISIBLE and its COMPONENTS. */
	public abstract JSONArray initiateSchema(HashMap<String, Object> authenticationDetails);

	/**
	 * Sends a request. The query parameters always go in the URL; the parameters go as a form body
	 * for POST, PUT and PATCH and in the URL otherwise. Gives the response body as text when asText
	 * is set, else the body as a map or list when it is JSON (a file or text otherwise).
	 */
	public Object invokeUrl(String url, Map<String, ?> queryParams, HashMap<String, Object> params, Map<String, ?> headers, String method, boolean asText) throws IOException {
		// Any case works ("patch" becomes PATCH). A name HttpMethod lacks throws
		// IllegalArgumentException, and a null method throws NullPointerException.
		HttpMethod httpMethod = HttpMethod.valueOf(method.toUpperCase());
		Map<String, String> headerMap = new HashMap<String, String>();
		if (headers != null) {
			for (Map.Entry<String, ?> header : headers.entrySet()) {
				// Headers with a null value are dropped. The others are sent as their toString().
				if (header.getValue() != null) {
					headerMap.put(header.getKey(), header.getValue().toString());
				}
			}
		}
		// A fresh map, so adding params below never changes the caller's queryParams.
		Map<String, Object> query = new HashMap<String, Object>();
		if (queryParams != null) {
			query.putAll(queryParams);
		}
		DoHttpRequest request = new DoHttpRequest(url, httpMethod, headerMap);
		// For methods that enclose an entity, params become the form-urlencoded body, while
		// queryParams still go in the URL.
		if (params != null && DoHttpRequest.HttpMethod.isEntityEnclosingMethod(httpMethod)) {
			request.setRequestBody(params, BodyType.FORMURLENCODED.getContentType());
		} else if (params != null) {
			// Merged after the query parameters, so a param with the same key replaces that query
			// value.
			query.putAll(params);
		}
		request.setQueryParameters(query);
		request.setResponseType(asText ? ResponseType.STRING : ResponseType.DEFAULT);
		DoHttpResponse response = request.execute();
		// asText decides both the response type asked for and the getter, so the two always agree.
		return asText ? response.getBody() : response.getFormattedResponse();
	}

	/**
	 * Joins the parameters as "a=1&b=2" for a URL, URL-encoded when encode is set; null keys and
	 * values are left out.
	 */
	public String parameterStringConstructor(HashMap<String, Object> params, boolean encode) {
		if (encode) {
			return DoHttpRequest.getQueryParamString(params);
		}
		StringBuilder paramString = new StringBuilder();
		// Order follows HashMap iteration, not insertion. {a=1, b=null} gives "a=1".
		for (Map.Entry<String, Object> param : params.entrySet()) {
			if (param.getKey() != null && param.getValue() != null) {
				// '&' only before the second and later pairs, so there is never a leading or
				// trailing '&'. Values are written unescaped.
				paramString.append(paramString.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
			}
		}
		// An empty map, or one with only null entries, gives "".
		return paramString.toString();
	}
}
