// Stand-in for the finance web services that integration tasks call, mounted in the local server
// and keeping its records in RecordStore. The organisation services (books, inventory, invoices,
// subscriptions): /api/v<n>/organizations, and /api/v<n>/<module>[/<id>[/status/<status>|/<sub>]]
// for an organisation given as organization_id or in the X-com-zoho-subscriptions-organizationid
// header, answered as {"code": 0, "message": …, "<module or singular>": …}, errors as {"code": n,
// "message": …}. The accounting service: /v3/company/<company>/<entity>[/<id>] and
// /v3/company/<company>/query?query=SELECT …, each signed with OAuth 1.0a (HMAC-SHA1 over the
// consumer secret of the setting QuickBooks.qbConsumerSecret and the secret of a token pair this
// server issued), errors as {"Fault": {"Error": [{"Message", "code"}]}}; and its renewal address
// /api/v1/connection/reconnect, which issues a new pair for a token that has expired (one this
// server does not hold).
package com.zoho.workengine.host;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends each request down one of three routes, or returns null when the path or missing
 * organisation shows it is not a finance request. The renewal path goes to renew. A company path
 * must carry an OAuth header whose token is held here and whose signature matches the computed one
 * before accounting runs. Any other path needs an Authorization header of two words and an
 * organisation id that RecordStore can read; it then goes to records with the request body merged
 * with the other form fields. Every record is stored and read through RecordStore.answer, and its
 * id is renamed on the way out, to <singular>_id or to Id with a MetaData object.
 */
public class FinanceServices {

	private static final Pattern ORGANIZATION_PATH = Pattern.compile("/api/v\\d+/(.+?)/*");
	private static final Pattern COMPANY_PATH = Pattern.compile("/v3/company/([^/]+)/(.+?)/*");
	private static final Pattern QUERY = Pattern.compile("(?i)\\s*select\\s+(.+?)\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+?))?\\s*");
	private static final Pattern CONDITION = Pattern.compile("(?i)(\\w+)\\s*(=|like)\\s*'(.*)'");
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	static final String RENEWAL_PATH = "/api/v1/connection/reconnect";
	static final String ORGANIZATION_HEADER = "X-com-zoho-subscriptions-organizationid";
	/** Where RecordStore keeps the organisations; their records lie under /finance/v1/<organisation>/. */
	private static final String ORGANIZATIONS = "/finance/v1";
	private static final String TOKENS = "/quickbooks/v1/tokens";
	/** Form fields that steer a request rather than hold record data. */
	private static final List<String> REQUEST_FIELDS = Arrays.asList("organization_id", "JSONString", "send", "ignore_auto_number_generation");
	private static final SecureRandom RANDOM = new SecureRandom();

	/** The answer to a finance request, or null when the request is for another service. */
	static RecordStore.Answer answer(RecordStore records, HttpExchange exchange, String path, JSONObject query, JSONObject form, String body) {
		String method = exchange.getRequestMethod();
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher company = COMPANY_PATH.matcher(path);
		if (path.equals(RENEWAL_PATH)) {
			return renew(records, authorization);
		}
		if (company.matches()) {
			Map<String, String> oauth = oauthParams(authorization);
			JSONObject token = oauth == null ? null : find(records, TOKENS, "token", oauth.get("oauth_token"));
			if (token == null || !signature(method, "http://" + exchange.getRequestHeaders().getFirst("Host") + path, query, oauth, token.getString("secret"))
					.equals(oauth.get("oauth_signature"))) {
				return fault(401, "AuthenticationFailed", "100");
			}
			return accounting(records, method, "/quickbooks/v3/company-" + company.group(1) + "/", company.group(2), query, body);
		}
		Matcher organization = ORGANIZATION_PATH.matcher(path);
		String orgId = query.has("organization_id") ? query.getString("organization_id") : form.has("organization_id") ? form.getString("organization_id")
				: exchange.getRequestHeaders().getFirst(ORGANIZATION_HEADER);
		if (!organization.matches() || (orgId == null && !organization.group(1).equals("organizations"))) {
			return null;
		}
		if (authorization == null || !authorization.matches("\\S+ \\S+")) {
			return error(401, 57, "You are not authorized to perform this operation");
		}
		JSONObject input = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject(form.optString("JSONString", "{}"));
		for (String key : form.keySet()) {
			if (!REQUEST_FIELDS.contains(key)) {
				input.put(key, form.get(key));
			}
		}
		if (organization.group(1).equals("organizations")) {
			return records(records, method, ORGANIZATIONS, "organizations", query, input);
		}
		if (orgId == null || !orgId.matches("\\d+") || call(records, "GET", ORGANIZATIONS + "/" + orgId, null).status != 200) {
			return error(400, 2, "Invalid value passed for organization_id");
		}
		Matcher status = Pattern.compile("(.+/\\d+)/status/([^/]+)").matcher(organization.group(1));
		if (status.matches() && method.equals("POST")) {
			RecordStore.Answer changed = call(records, "PUT", ORGANIZATIONS + "/" + orgId + "/" + status.group(1), new JSONObject().put("status", status.group(2)));
			return changed.status == 200 ? new RecordStore.Answer(200, new JSONObject().put("code", 0).put("message", "The status has been changed to " + status.group(2) + "."))
					: error(404, 1002, "The record does not exist.");
		}
		String rest = organization.group(1);
		Matcher coded = Pattern.compile("(.+)/([^/]*[^/\\d][^/]*)").matcher(rest);
		if (coded.matches()) {
			// a record named by its code (a plan's plan_code, an addon's addon_code) in place of its id
			String singular = coded.group(1).replaceAll(".*/", "").replaceAll("ies$", "y").replaceAll("s$", "");
			JSONObject record = find(records, ORGANIZATIONS + "/" + orgId + "/" + coded.group(1), singular + "_code", coded.group(2));
			rest = record == null ? rest : coded.group(1) + "/" + record.getString("id");
		}
		return records(records, method, ORGANIZATIONS + "/" + orgId + "/" + rest, rest, query, input);
	}

	/** Lists, reads, adds, updates and removes the records of an organisation service path. */
	private static RecordStore.Answer records(RecordStore records, String method, String path, String rest, JSONObject query, JSONObject input) {
		String[] segments = rest.split("/");
		boolean isRecord = segments[segments.length - 1].matches("\\d+");
		String name = segments[segments.length - (isRecord ? 2 : 1)];
		String singular = name.replaceAll("ies$", "y").replaceAll("s$", "");
		if (method.equals("GET") && !isRecord) {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject record : list(records, path)) {
				if (matches(record, query)) {
					found.add(present(record, singular));
				}
			}
			int perPage = Integer.parseInt(query.optString("per_page", "200"));
			int page = Integer.parseInt(query.optString("page", "1"));
			int from = Math.min((page - 1) * perPage, found.size());
			return new RecordStore.Answer(200, new JSONObject().put("code", 0).put("message", "success").put(name, new JSONArray(found.subList(from, Math.min(from + perPage, found.size()))))
					.put("page_context", new JSONObject().put("page", page).put("per_page", perPage).put("has_more_page", from + perPage < found.size())));
		}
		RecordStore.Answer answer = call(records, method, path, method.equals("GET") ? null : input);
		if (answer.status >= 400 || answer.status == 204) {
			return error(404, 1002, "The " + singular + " does not exist.");
		}
		if (method.equals("DELETE")) {
			return new RecordStore.Answer(200, new JSONObject().put("code", 0).put("message", "The " + singular + " has been deleted."));
		}
		String recordPath = method.equals("POST") ? path + "/" + new JSONObject(answer.json).getJSONArray("data").getJSONObject(0).getJSONObject("details").getString("id") : path;
		JSONObject record = new JSONObject(call(records, "GET", recordPath, null).json).getJSONArray("data").getJSONObject(0);
		return new RecordStore.Answer(method.equals("POST") ? 201 : 200, new JSONObject().put("code", 0).put("message", method.equals("POST") ? "The " + singular + " has been created."
				: method.equals("GET") ? "success" : "The " + singular + " has been updated.").put(singular, present(record, singular)));
	}

	/** Query parameters other than paging and organisation equal the record's fields; search_text occurs in a value; filter_by Status.<s> selects a status. */
	private static boolean matches(JSONObject record, JSONObject query) {
		for (String key : query.keySet()) {
			String wanted = query.getString(key).toLowerCase();
			if (key.equals("search_text")) {
				if (!record.toMap().values().stream().anyMatch(value -> String.valueOf(value).toLowerCase().contains(wanted))) {
					return false;
				}
			} else if (key.equals("filter_by")) {
				if (!wanted.endsWith(".all") && !wanted.equals("status." + record.optString("status").toLowerCase())) {
					return false;
				}
			} else if (!Arrays.asList("organization_id", "page", "per_page", "sort_column").contains(key) && !wanted.equals(record.optString(key).toLowerCase())) {
				return false;
			}
		}
		return true;
	}

	private static JSONObject present(JSONObject record, String singular) {
		JSONObject shown = new JSONObject(record.toString());
		shown.put(singular + "_id", shown.remove("id"));
		return shown;
	}

	/** Adds (an entity without Id), updates (with Id and the current SyncToken), reads and queries the entities of a company. */
	private static RecordStore.Answer accounting(RecordStore records, String method, String company, String rest, JSONObject query, String body) {
		String[] segments = rest.split("/");
		String entity = segments[0].substring(0, 1).toUpperCase() + segments[0].substring(1);
		if (method.equals("GET") && rest.equals("query")) {
			Matcher select = QUERY.matcher(query.optString("query"));
			if (!select.matches()) {
				return fault(400, "Error parsing query", "4000");
			}
			JSONArray found = new JSONArray();
			for (JSONObject record : list(records, company + select.group(2).toLowerCase())) {
				if (select.group(3) == null || matches(record, select.group(3))) {
					JSONObject shown = entity(record);
					if (!select.group(1).trim().equals("*")) {
						shown = new JSONObject(shown, ("Id," + select.group(1)).split("\\s*,\\s*"));
					}
					found.put(shown);
				}
			}
			JSONObject response = found.isEmpty() ? new JSONObject() : new JSONObject().put(select.group(2), found).put("startPosition", 1).put("maxResults", found.length());
			return new RecordStore.Answer(200, new JSONObject().put("QueryResponse", response).put("time", Instant.now().toString()));
		}
		String collection = company + segments[0];
		JSONObject record;
		if (method.equals("GET") && segments.length == 2) {
			RecordStore.Answer answer = call(records, "GET", collection + "/" + segments[1], null);
			if (answer.status != 200) {
				return fault(400, "Object Not Found", "610");
			}
			record = new JSONObject(answer.json).getJSONArray("data").getJSONObject(0);
		} else if (method.equals("POST") && segments.length == 1) {
			JSONObject input = new JSONObject(body);
			if (input.has("Id")) {
				RecordStore.Answer answer = call(records, "GET", collection + "/" + input.get("Id"), null);
				if (answer.status != 200) {
					return fault(400, "Object Not Found", "610");
				}
				String syncToken = new JSONObject(answer.json).getJSONArray("data").getJSONObject(0).getString("SyncToken");
				if (!syncToken.equals(String.valueOf(input.get("SyncToken")))) {
					return fault(400, "Stale Object Error", "5010");
				}
				input.put("SyncToken", String.valueOf(Integer.parseInt(syncToken) + 1));
				input.remove("sparse");
				Object id = input.remove("Id");
				call(records, "PUT", collection + "/" + id, input);
				input.put("Id", id);
			} else {
				String id = new JSONObject(call(records, "POST", collection, input.put("SyncToken", "0")).json).getJSONArray("data").getJSONObject(0).getJSONObject("details").getString("id");
				input.put("Id", id);
			}
			record = new JSONObject(call(records, "GET", collection + "/" + input.get("Id"), null).json).getJSONArray("data").getJSONObject(0);
		} else {
			return fault(400, "Unsupported Operation", "500");
		}
		return new RecordStore.Answer(200, new JSONObject().put(entity, entity(record)).put("time", Instant.now().toString()));
	}

	/** Conditions "Field = 'value'" or "Field LIKE 'va%'" joined by AND; text compares without regard to case. */
	private static boolean matches(JSONObject record, String where) {
		for (String condition : where.split("(?i)\\s+and\\s+")) {
			Matcher m = CONDITION.matcher(condition.trim());
			String value = m.matches() && record.has(m.group(1)) ? String.valueOf(record.get(m.group(1))).toLowerCase() : null;
			String wanted = m.matches() ? m.group(3).toLowerCase() : "";
			if (value == null || (m.group(2).equals("=") ? !value.equals(wanted) : !value.matches(Pattern.quote(wanted).replace("%", "\\E.*\\Q")))) {
				return false;
			}
		}
		return true;
	}

	private static JSONObject entity(JSONObject record) {
		JSONObject shown = new JSONObject(record.toString());
		shown.put("Id", shown.remove("id"));
		Object created = shown.remove("Created_Time");
		shown.put("MetaData", new JSONObject().put("CreateTime", created).put("LastUpdatedTime", shown.has("Modified_Time") ? shown.remove("Modified_Time") : created));
		return shown;
	}

	/** A new token pair when the signed token has expired (this server holds no such token), else error 212. */
	private static RecordStore.Answer renew(RecordStore records, String authorization) {
		Map<String, String> oauth = oauthParams(authorization);
		if (oauth == null || !String.valueOf(oauth.get("oauth_consumer_key")).equals(System.getProperty("QuickBooks.qbConsumerKey"))) {
			return new RecordStore.Answer(401, new JSONObject().put("ErrorCode", 270).put("ErrorMessage", "OAuth Token rejected"));
		}
		if (find(records, TOKENS, "token", oauth.get("oauth_token")) != null) {
			return new RecordStore.Answer(200, new JSONObject().put("ErrorCode", 212).put("ErrorMessage", "Token Refresh Window Out of Bounds"));
		}
		JSONObject pair = new JSONObject().put("token", Long.toHexString(RANDOM.nextLong())).put("secret", Long.toHexString(RANDOM.nextLong()));
		call(records, "POST", TOKENS, pair);
		return new RecordStore.Answer(200, new JSONObject().put("ErrorCode", 0).put("ErrorMessage", "").put("OAuthToken", pair.get("token")).put("OAuthTokenSecret", pair.get("secret")));
	}

	/** The parameters of an "OAuth k=\"v\", …" Authorization header, decoded; null for any other header. */
	private static Map<String, String> oauthParams(String authorization) {
		if (authorization == null || !authorization.startsWith("OAuth ")) {
			return null;
		}
		Map<String, String> params = new HashMap<>();
		Matcher m = OAUTH_PARAM.matcher(authorization);
		while (m.find()) {
			params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		return params;
	}

	/** The HMAC-SHA1 signature over the method, the URL and the sorted OAuth and query parameters. */
	private static String signature(String method, String url, JSONObject query, Map<String, String> oauth, String tokenSecret) {
		TreeSet<String> pairs = new TreeSet<>();
		for (Map.Entry<String, String> param : oauth.entrySet()) {
			if (!param.getKey().equals("oauth_signature")) {
				pairs.add(encode(param.getKey()) + "=" + encode(param.getValue()));
			}
		}
		for (String key : query.keySet()) {
			pairs.add(encode(key) + "=" + encode(query.getString(key)));
		}
		String base = method + "&" + encode(url) + "&" + encode(String.join("&", pairs));
		String key = URLEncoder.encode(System.getProperty("QuickBooks.qbConsumerSecret", ""), StandardCharsets.UTF_8) + "&" + URLEncoder.encode(tokenSecret, StandardCharsets.UTF_8);
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static RecordStore.Answer call(RecordStore records, String method, String path, JSONObject input) {
		return records.answer(method, path, new JSONObject(), new JSONObject(), new JSONArray(), input == null ? "" : input.toString());
	}

	/** Every record RecordStore keeps at the path. */
	private static List<JSONObject> list(RecordStore records, String path) {
		List<JSONObject> all = new ArrayList<>();
		RecordStore.Answer answer = records.answer("GET", path, new JSONObject().put("per_page", String.valueOf(Integer.MAX_VALUE)), new JSONObject(), new JSONArray(), "");
		JSONArray data = answer.json == null ? new JSONArray() : new JSONObject(answer.json).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			all.add(data.getJSONObject(i));
		}
		return all;
	}

	private static JSONObject find(RecordStore records, String path, String field, String value) {
		for (JSONObject record : list(records, path)) {
			if (record.optString(field).equals(value)) {
				return record;
			}
		}
		return null;
	}

	private static RecordStore.Answer error(int status, int code, String message) {
		return new RecordStore.Answer(status, new JSONObject().put("code", code).put("message", message));
	}

	private static RecordStore.Answer fault(int status, String message, String code) {
		return new RecordStore.Answer(status, new JSONObject().put("Fault", new JSONObject().put("Error", new JSONArray().put(new JSONObject().put("Message", message).put("code", code)))
				.put("type", status == 401 ? "AUTHENTICATION" : "ValidationFault")).put("time", Instant.now().toString()));
	}
}
