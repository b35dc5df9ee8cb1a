// Stand-in for the record keeping of the web services that integration tasks call, mounted in the
// local server for versioned API paths (…/v<n>/…): a POST stores records and gives them ids, GET
// lists, reads and searches them, PUT/PATCH update, DELETE removes and uploaded files are kept as
// records of the path they were sent to. Answers use the {"data":[…]} shape the service classes
// read; nothing found answers 204.
package com.zoho.workengine.host;

import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
		return SERVICE_PATH.matcher(path).matches();
	}

	/**
	 * @param query decoded query parameters; form the decoded form or multipart text fields;
	 *              files the uploaded files (objects with filename, contentType, size, content)
	 */
	public synchronized Answer answer(String method, String path, JSONObject query, JSONObject form, JSONArray files, String body) {
		String[] segments = path.replaceAll("/+$", "").split("/");
		String last = segments[segments.length - 1];
		String parent = path.substring(0, path.replaceAll("/+$", "").lastIndexOf('/'));
		boolean isRecord = last.matches("\\d+");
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
			if (isRecord) {
				return records.containsKey(last) ? list(List.of(records.get(last)), null) : new Answer(204, null);
			}
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject record : records.values()) {
				if (!last.equals("search") || matches(record, query.optString("criteria"))) {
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

	/** The record a sub-collection hangs on: "/crm/v2/Leads/7/Attachments" belongs to "/crm/v2/Leads/7". */
	private static String ownerOf(String collection) {
		Matcher m = Pattern.compile("(.*/v\\d+/.*/\\d+)/[^/]+").matcher(collection);
		return m.matches() ? m.group(1) : null;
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

	private static JSONObject errorResult(String code, String message, String id) {
		return new JSONObject().put("code", code).put("details", id == null ? new JSONObject() : new JSONObject().put("id", id))
				.put("message", message).put("status", "error");
	}

	private static Answer error(int status, String code, String message, String id) {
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
