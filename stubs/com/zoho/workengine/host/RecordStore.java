// Stand-in for the record keeping of the web services that integration tasks call, mounted in the
// local server for versioned API paths (…/v<n>/…): a POST stores records and gives them ids, GET
// lists, reads (also by ids=a,b) and searches them, PUT/PATCH update, DELETE removes and uploaded files are kept as
// records of the path they were sent to. Answers use the {"data":[…]} shape the service classes
// read; nothing found answers 204.
package com.zoho.workengine.host;

import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordStore {

	private static final Pattern SERVICE_PATH = Pattern.compile(".*/v\\d+/.+");
	private static final Pattern CONDITION = Pattern.compile("\\(([^():]+):(equals|not_equal|starts_with):([^()]*)\\)");

	/** Collection path to its records by id, in the order they were stored. */
	private final Map<String, Map<String, JSONObject>> collections = new HashMap<>();
	private long lastId = 1000;

	/** Status and JSON text of an answer; a null text means no content. */
	public static class Answer {
		public final int status;
		public final String json;

		Answer(int status, JSONObject json) {
			this.status = status;
			this.json = json == null ? null : json.toString();
		}
	}

	public static boolean isServicePath(String path) {
		return SERVICE_PATH.matcher(path).matches() || ApplicationApi.isApiPath(path);
	}

	/**
	 * @param query decoded query parameters; form the decoded form or multipart text fields;
	 *              files the uploaded files (objects with filename, contentType, size, content)
	 */
	public synchronized Answer answer(String method, String path, JSONObject query, JSONObject form, JSONArray files, String body) {
		// Every request is answered without checking for a token, unlike the real CRM and People
		// APIs, which turn away a request without a valid OAuth token with status 401.
		if (ApplicationApi.isApiPath(path)) {
			return new ApplicationApi(this).answer(method, path, query, form, body);
		}
		String[] segments = path.replaceAll("/+$", "").split("/");
		String last = segments[segments.length - 1];
		String parent = path.substring(0, path.replaceAll("/+$", "").lastIndexOf('/'));
		boolean isRecord = last.matches("\\d+");
		if (method.equals("POST") && last.equals("upsert")) {
			return upsert(parent, inputRecords(form, files, body), body.trim().startsWith("{") ? new JSONObject(body).optJSONArray("duplicate_check_fields") : null);
		}
		if (!method.equals("GET") && !method.equals("DELETE") && !files.isEmpty() && isRecord) {
			return error(400, "INVALID_DATA", "files are sent to a collection", null);
		}
		String collection = isRecord || last.equals("search") ? parent : path.replaceAll("/+$", "");
		String owner = ownerOf(collection);
		if (owner != null && find(owner) == null) {
			return error(400, "INVALID_DATA", "the related id given seems to be invalid", owner.substring(owner.lastIndexOf('/') + 1));
		}
		Map<String, JSONObject> records = collections.computeIfAbsent(collection, k -> new LinkedHashMap<>());
		switch (method) {
		case "GET":
			pageOfListInfo(query);
			if (isRecord) {
				return records.containsKey(last) ? list(List.of(records.get(last)), null) : new Answer(204, null);
			}
			String criteria = last.equals("search") ? query.optString("criteria") : searchOfListInfo(query);
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject record : records.values()) {
				if ((criteria == null || matches(record, criteria))
						&& (!query.has("ids") || Arrays.asList(query.getString("ids").split(",")).contains(record.getString("id")))) {
					found.add(record);
				}
			}
			return page(found, query);
		case "POST":
			if (isRecord) {
				return error(400, "INVALID_DATA", "records are added to a collection", last);
			}
			JSONArray added = new JSONArray();
			for (JSONObject record : inputRecords(form, files, body)) {
				String id = String.valueOf(++lastId);
				record.put("id", id);
				record.put("Created_Time", now());
				records.put(id, record);
				added.put(result(files.isEmpty() ? "record added" : "attachment uploaded", new JSONObject().put("id", id).put("Created_Time", record.get("Created_Time"))));
			}
			return new Answer(201, new JSONObject().put("data", added));
		case "PUT":
		case "PATCH":
			JSONArray updated = new JSONArray();
			for (JSONObject change : inputRecords(form, files, body)) {
				String id = isRecord ? last : change.optString("id");
				JSONObject record = records.get(id);
				if (record == null) {
					updated.put(errorResult("INVALID_DATA", "the id given seems to be invalid", id));
					continue;
				}
				for (String key : change.keySet()) {
					if (!key.equals("id")) {
						record.put(key, change.get(key));
					}
				}
				record.put("Modified_Time", now());
				updated.put(result("record updated", new JSONObject().put("id", id).put("Modified_Time", record.get("Modified_Time"))));
			}
			return new Answer(status(updated), new JSONObject().put("data", updated));
		case "DELETE":
			JSONArray deleted = new JSONArray();
			for (String id : isRecord ? new String[] { last } : query.optString("ids").split(",")) {
				deleted.put(records.remove(id) != null ? result("record deleted", new JSONObject().put("id", id))
						: errorResult("INVALID_DATA", "the id given seems to be invalid", id));
			}
			return new Answer(status(deleted), new JSONObject().put("data", deleted));
		default:
			return error(405, "INVALID_METHOD", "method not supported", null);
		}
	}

	/**
	 * ".../<collection>/upsert": each record updates the stored record that has the same values in
	 * the duplicate check fields (without them, the same id) and is added when there is none.
	 */
	private Answer upsert(String collection, List<JSONObject> inputs, JSONArray checkFields) {
		JSONArray done = new JSONArray();
		for (JSONObject input : inputs) {
			String id = null;
			for (JSONObject record : collections.getOrDefault(collection, Map.of()).values()) {
				boolean same = true;
				for (Object field : checkFields != null ? checkFields : new JSONArray().put("id")) {
					same &= input.has(field.toString()) && String.valueOf(input.get(field.toString())).equals(String.valueOf(record.opt(field.toString())));
				}
				id = same ? record.getString("id") : id;
			}
			Answer one = answer(id == null ? "POST" : "PUT", id == null ? collection : collection + "/" + id, new JSONObject(), new JSONObject(), new JSONArray(), input.toString());
			done.put(new JSONObject(one.json).getJSONArray("data").getJSONObject(0).put("action", id == null ? "insert" : "update"));
		}
		return new Answer(status(done), new JSONObject().put("data", done));
	}

	/**
	 * The record a sub-collection hangs on: "/crm/v2/Leads/7/Attachments" belongs to "/crm/v2/Leads/7";
	 * the chat's users, channels and bots are names, not records, even when numeric.
	 */
	private static String ownerOf(String collection) {
		Matcher m = Pattern.compile("(.*/v\\d+/.*/\\d+)/[^/]+").matcher(collection);
		return m.matches() && !m.group(1).matches(".*/api/v2/(?:channelsbyname|bots|buddies)/[^/]+") ? m.group(1) : null;
	}

	private JSONObject find(String recordPath) {
		int cut = recordPath.lastIndexOf('/');
		Map<String, JSONObject> records = collections.get(recordPath.substring(0, cut));
		return records == null ? null : records.get(recordPath.substring(cut + 1));
	}

	/** Records from {"data":[…]}, a JSON object or array, the form fields, or one per uploaded file. */
	private static List<JSONObject> inputRecords(JSONObject form, JSONArray files, String body) {
		List<JSONObject> records = new ArrayList<>();
		if (!files.isEmpty()) {
			for (int i = 0; i < files.length(); i++) {
				JSONObject file = files.getJSONObject(i);
				JSONObject record = new JSONObject(form.toString());
				record.put("File_Name", file.getString("filename")).put("Size", file.get("size")).put("content", file.get("content"));
				records.add(record);
			}
			return records;
		}
		if (form.has("input_data")) {
			// the service desk's v3 form field: a JSON text with its one entity ({"request": {..}}) unwrapped
			JSONObject input = new JSONObject(form.getString("input_data"));
			String entity = input.length() == 1 ? input.keys().next() : null;
			records.add(entity != null && input.optJSONObject(entity) != null ? input.getJSONObject(entity) : input);
			return records;
		}
		String text = body.trim();
		Object parsed = text.startsWith("{") ? new JSONObject(text) : text.startsWith("[") ? new JSONArray(text) : new JSONObject(form.toString());
		if (parsed instanceof JSONObject && ((JSONObject) parsed).has("data")) {
			parsed = ((JSONObject) parsed).get("data");
		}
		if (parsed instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) parsed).length(); i++) {
				records.add(((JSONArray) parsed).getJSONObject(i));
			}
		} else {
			records.add((JSONObject) parsed);
		}
		return records;
	}

	/**
	 * Criteria such as "(Last_Name:equals:Smith)", "Last_Name:equals:Smith" or
	 * "((City:starts_with:Ber)or(City:equals:Rome))";
	 * conditions joined by "or" need one match, otherwise all must match. Text compares without
	 * regard to case.
	 */
	private static boolean matches(JSONObject record, String criteria) {
		Matcher m = CONDITION.matcher(criteria.startsWith("(") ? criteria : "(" + criteria + ")");
		boolean any = criteria.toLowerCase().contains(")or(");
		boolean seen = false;
		while (m.find()) {
			seen = true;
			String value = record.has(m.group(1)) ? String.valueOf(record.get(m.group(1))).toLowerCase() : null;
			String wanted = m.group(3).toLowerCase();
			boolean hit = m.group(2).equals("equals") ? wanted.equals(value)
					: m.group(2).equals("not_equal") ? !wanted.equals(value) : value != null && value.startsWith(wanted);
			if (hit == any) {
				return any;
			}
		}
		return seen && !any;
	}

	/** The service desk's v3 paging, {"list_info": {"start_index": 1, "row_count": 20}} in input_data, as page and per_page. */
	private static void pageOfListInfo(JSONObject query) {
		JSONObject info = query.has("input_data") ? new JSONObject(query.getString("input_data")).optJSONObject("list_info") : null;
		if (info != null && info.optInt("row_count") > 0) {
			query.put("per_page", String.valueOf(info.getInt("row_count")));
			query.put("page", String.valueOf(Math.max(info.optInt("start_index") - 1, 0) / info.getInt("row_count") + 1));
		}
	}

	/**
	 * The service desk's v3 search in input_data's list_info as criteria: search_fields {"field": "value"}
	 * (all must equal) and search_criteria, one {"field", "condition", "value"} or a list of them
	 * (an "OR" logical_operator makes any one do); null without either.
	 */
	private static String searchOfListInfo(JSONObject query) {
		JSONObject info = query.has("input_data") ? new JSONObject(query.getString("input_data")).optJSONObject("list_info") : null;
		if (info == null || !info.has("search_fields") && !info.has("search_criteria")) {
			return null;
		}
		StringBuilder criteria = new StringBuilder();
		JSONObject fields = info.optJSONObject("search_fields", new JSONObject());
		for (String field : fields.keySet()) {
			criteria.append("(").append(field).append(":equals:").append(fields.get(field)).append(")");
		}
		Object given = info.opt("search_criteria");
		for (Object each : given instanceof JSONArray ? (JSONArray) given : given != null ? new JSONArray().put(given) : new JSONArray()) {
			JSONObject condition = (JSONObject) each;
			String operator = condition.optString("condition").toLowerCase();
			criteria.append(condition.optString("logical_operator").equalsIgnoreCase("or") ? "or(" : "(").append(condition.optString("field")).append(":")
					.append(operator.equals("is") ? "equals" : operator.equals("is not") ? "not_equal" : operator.replace(' ', '_')).append(":").append(condition.opt("value")).append(")");
		}
		return criteria.toString();
	}

	private static Answer page(List<JSONObject> found, JSONObject query) {
		int perPage = query.has("per_page") ? Integer.parseInt(query.getString("per_page")) : 200;
		int page = query.has("page") ? Integer.parseInt(query.getString("page")) : 1;
		int from = Math.min((page - 1) * perPage, found.size());
		List<JSONObject> shown = found.subList(from, Math.min(from + perPage, found.size()));
		if (shown.isEmpty()) {
			return new Answer(204, null);
		}
		JSONObject info = new JSONObject().put("page", page).put("per_page", perPage).put("count", shown.size())
				.put("more_records", from + perPage < found.size());
		return list(shown, info);
	}

	private static Answer list(List<JSONObject> records, JSONObject info) {
		JSONObject answer = new JSONObject().put("data", new JSONArray(records));
		if (info != null) {
			answer.put("info", info);
		}
		return new Answer(200, answer);
	}

	private static JSONObject result(String message, JSONObject details) {
		return new JSONObject().put("code", "SUCCESS").put("details", details).put("message", message).put("status", "success");
	}

	/** The collections directly under the path that hold records, by their last segment, with their records. */
	public synchronized Map<String, List<JSONObject>> collectionsUnder(String path) {
		Map<String, List<JSONObject>> found = new TreeMap<>();
		for (Map.Entry<String, Map<String, JSONObject>> collection : collections.entrySet()) {
			String name = collection.getKey().startsWith(path + "/") ? collection.getKey().substring(path.length() + 1) : "";
			if (name.matches("[^/]+") && !collection.getValue().isEmpty()) {
				found.put(name, new ArrayList<>(collection.getValue().values()));
			}
		}
		return found;
	}

	private static JSONObject errorResult(String code, String message, String id) {
		return new JSONObject().put("code", code).put("details", id == null ? new JSONObject() : new JSONObject().put("id", id))
				.put("message", message).put("status", "error");
	}

	static Answer error(int status, String code, String message, String id) {
		return new Answer(status, new JSONObject().put("data", new JSONArray().put(errorResult(code, message, id))));
	}

	/** 200 when any entry succeeded, else 400. */
	private static int status(JSONArray results) {
		for (int i = 0; i < results.length(); i++) {
			if ("success".equals(results.getJSONObject(i).getString("status"))) {
				return 200;
			}
		}
		return 400;
	}

	/** The record of the collection with this id; null when the id is no number or no record has it. */
	JSONObject read(String collection, String id) {
		if (!id.matches("\\d+")) {
			return null;
		}
		Answer answer = answer("GET", collection + "/" + id, new JSONObject(), new JSONObject(), new JSONArray(), "");
		return answer.json == null ? null : new JSONObject(answer.json).getJSONArray("data").getJSONObject(0);
	}

	/** Stores the record in the collection and returns its new id. */
	String add(String collection, JSONObject record) {
		Answer answer = answer("POST", collection, new JSONObject(), new JSONObject(), new JSONArray(), record.toString());
		return new JSONObject(answer.json).getJSONArray("data").getJSONObject(0).getJSONObject("details").getString("id");
	}

	/** The records of a collection path, made when first named: the store of the stand-ins of other path shapes. */
	synchronized Map<String, JSONObject> collection(String path) {
		return collections.computeIfAbsent(path, k -> new LinkedHashMap<>());
	}

	synchronized String newId() {
		return String.valueOf(++lastId);
	}

	synchronized List<String> collectionPaths() {
		return new ArrayList<>(collections.keySet());
	}

	private static String now() {
		return OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
	}
}
