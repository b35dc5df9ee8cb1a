// Stand-in for the application REST API that ZohoCreatorRestApi calls, mounted in the local server
// through RecordStore: the v2 paths /api/v2/<owner>/<app>/form/<form> (POST adds a record or a list)
// and /api/v2/<owner>/<app>/report/<report>[/<id>] (GET lists or reads, PATCH updates one record or
// those meeting "criteria"), and the older JSON paths /api/json/<app>/view/<view> (GET lists,
// owner in zc_ownername) and /api/<owner>/json/<app>/form/<form>/record/<add|update|delete>/ (POST
// with form fields). RecordStore keeps the records, one collection per form; a report or view
// shows the records of the form it names, with or without an "All_" prefix. Criteria are
// Field == value or Field != value (ID for the record id), joined by && or ||. Answers take the
// shapes the class reads: {"code":3000,"data":…} for v2, {"<form>":[…]} for a view,
// {"formname":[form,{"operation":[op,{"values":…,"status":"Success"}]}]} for a record call, and
// {"errorlist":{"error":…}} for a failed older call.
package com.zoho.workengine.host;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationApi {

	private static final Pattern V2 = Pattern.compile("/api/v2/([^/]+)/([^/]+)/(form|report)/([^/]+?)(?:/(\\d+))?/?");
	private static final Pattern VIEW = Pattern.compile("/api/json/([^/]+)/view/([^/]+?)/?");
	private static final Pattern RECORD = Pattern.compile("/api/([^/]+)/json/([^/]+)/form/([^/]+)/record/([^/]+?)/?");
	/**
	 * Only == and != conditions on a bare field name are read here. Other operators that the real
	 * application API accepts in criteria, such as < or >, fail this pattern and give the "Invalid
	 * criteria" answer.
	 */
	private static final Pattern CONDITION = Pattern.compile("[\\s(]*(\\w+)\\s*(==|!=)\\s*\"?([^\"()]*?)\"?[\\s)]*");

	private final RecordStore records;

	ApplicationApi(RecordStore records) {
		this.records = records;
	}

	public static boolean isApiPath(String path) {
		return V2.matcher(path).matches() || VIEW.matcher(path).matches() || RECORD.matcher(path).matches();
	}

	RecordStore.Answer answer(String method, String path, JSONObject query, JSONObject form, String body) {
		Matcher m = V2.matcher(path);
		if (m.matches()) {
			return v2(method, collection(m.group(1), m.group(2), m.group(4)), m.group(5), query, body);
		}
		m = VIEW.matcher(path);
		if (m.matches()) {
			return view(collection(query.optString("zc_ownername"), m.group(1), m.group(2)), query);
		}
		m = RECORD.matcher(path);
		m.matches();
		return record(collection(m.group(1), m.group(2), m.group(3)), m.group(4), form);
	}

	/** The RecordStore collection of a form, named directly or through a report. */
	private static String collection(String owner, String app, String formOrReport) {
		return "/records/v2/" + owner + "/" + app + "/" + formOrReport.replaceFirst("^All_", "");
	}

	private RecordStore.Answer v2(String method, String collection, String id, JSONObject query, String body) {
		JSONObject request = method.equals("GET") ? null : new JSONObject(body);
		if (method.equals("POST")) {
			Object data = request.get("data");
			JSONArray added = store("POST", collection, data instanceof JSONArray ? data : new JSONArray().put(data));
			JSONArray results = new JSONArray();
			for (int i = 0; i < added.length(); i++) {
				results.put(done("Data Added Successfully!", added.getJSONObject(i)));
			}
			return new RecordStore.Answer(200, data instanceof JSONArray ? new JSONObject().put("result", results) : results.getJSONObject(0));
		}
		List<JSONObject> found = find(collection, id != null ? "ID == " + id : method.equals("GET") ? query.optString("criteria") : request.optString("criteria"));
		if (found == null) {
			return v2Error(400, 3001, "Invalid criteria");
		}
		if (method.equals("GET")) {
			int from = Math.max(query.optInt("from", 1) - 1, 0);
			found = found.subList(Math.min(from, found.size()), Math.min(from + query.optInt("limit", 200), found.size()));
		}
		if (found.isEmpty()) {
			return v2Error(404, 3100, "No Data Available");
		}
		if (method.equals("GET")) {
			return new RecordStore.Answer(200, new JSONObject().put("code", 3000).put("data", id != null ? found.get(0) : new JSONArray(found)));
		}
		if (!method.equals("PATCH")) {
			return v2Error(405, 2930, "Method not supported");
		}
		JSONArray changes = new JSONArray();
		for (JSONObject record : found) {
			changes.put(new JSONObject(request.getJSONObject("data").toString()).put("id", record.getString("ID")));
		}
		JSONArray updated = store("PATCH", collection, changes);
		JSONArray results = new JSONArray();
		for (int i = 0; i < updated.length(); i++) {
			results.put(done("Data Updated Successfully!", updated.getJSONObject(i)));
		}
		return new RecordStore.Answer(200, id != null ? results.getJSONObject(0) : new JSONObject().put("result", results).put("more_records", false));
	}

	private RecordStore.Answer view(String collection, JSONObject query) {
		List<JSONObject> found = find(collection, query.optString("criteria"));
		if (found == null) {
			return failure(new JSONObject().put("message", "Invalid criteria"));
		}
		int from = Math.min(Math.max(query.optInt("startindex", 1) - 1, 0), found.size());
		found = found.subList(from, Math.min(from + query.optInt("limit", 20), found.size()));
		return new RecordStore.Answer(200, new JSONObject().put(collection.substring(collection.lastIndexOf('/') + 1), new JSONArray(found)));
	}

	private RecordStore.Answer record(String collection, String operation, JSONObject form) {
		String criteria = (String) form.remove("criteria");
		JSONObject values = new JSONObject(form.toString());
		if (operation.equals("add")) {
			values.put("ID", store("POST", collection, new JSONArray().put(form)).getJSONObject(0).getJSONObject("details").getString("id"));
		} else if (operation.equals("update") || operation.equals("delete")) {
			List<JSONObject> found = criteria == null || criteria.isEmpty() ? null : find(collection, criteria);
			if (found == null || found.isEmpty()) {
				return failure(new JSONArray().put(new JSONObject().put("message", found == null ? "Give valid criteria" : "No records match the criteria")));
			}
			List<String> ids = new ArrayList<>();
			JSONArray changes = new JSONArray();
			for (JSONObject record : found) {
				ids.add(record.getString("ID"));
				changes.put(new JSONObject(form.toString()).put("id", record.getString("ID")));
			}
			if (operation.equals("update")) {
				store("PATCH", collection, changes);
			} else {
				records.answer("DELETE", collection, new JSONObject().put("ids", String.join(",", ids)), new JSONObject(), new JSONArray(), "");
			}
			values.put("criteria", criteria).put("ID", new JSONArray(ids));
		} else {
			return failure(new JSONArray().put(new JSONObject().put("message", "Unknown operation " + operation)));
		}
		JSONObject result = new JSONObject().put("values", values).put("status", "Success");
		String formName = collection.substring(collection.lastIndexOf('/') + 1);
		return new RecordStore.Answer(200, new JSONObject().put("formname", new JSONArray().put(formName)
				.put(new JSONObject().put("operation", new JSONArray().put(operation).put(result)))));
	}

	/** Sends the records to RecordStore and returns its results. */
	private JSONArray store(String method, String collection, Object data) {
		String json = records.answer(method, collection, new JSONObject(), new JSONObject(), new JSONArray(), new JSONObject().put("data", data).toString()).json;
		return new JSONObject(json).getJSONArray("data");
	}

	/** The records meeting the criteria (all for none), with the id as ID; null when the criteria cannot be read. */
	private List<JSONObject> find(String collection, String criteria) {
		JSONObject query = new JSONObject().put("per_page", String.valueOf(Integer.MAX_VALUE));
		if (!criteria.trim().isEmpty()) {
			// Once any || appears, every condition is joined with or, and parentheses are stripped
			// from each part. Criteria that mix && and || therefore lose the grouping the real API
			// keeps.
			boolean any = criteria.contains("||");
			List<String> conditions = new ArrayList<>();
			for (String part : criteria.split("&&|\\|\\|")) {
				Matcher m = CONDITION.matcher(part);
				if (!m.matches()) {
					return null;
				}
				conditions.add("(" + (m.group(1).equals("ID") ? "id" : m.group(1)) + (m.group(2).equals("==") ? ":equals:" : ":not_equal:") + m.group(3) + ")");
			}
			query.put("criteria", "(" + String.join(any ? "or" : "and", conditions) + ")");
		}
		String json = records.answer("GET", collection + (query.has("criteria") ? "/search" : ""), query, new JSONObject(), new JSONArray(), "").json;
		List<JSONObject> found = new ArrayList<>();
		JSONArray data = json == null ? new JSONArray() : new JSONObject(json).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject record = data.getJSONObject(i);
			found.add(record.put("ID", record.remove("id")));
		}
		return found;
	}

	private static JSONObject done(String message, JSONObject result) {
		return new JSONObject().put("code", 3000).put("data", new JSONObject().put("ID", result.getJSONObject("details").getString("id"))).put("message", message);
	}

	private static RecordStore.Answer v2Error(int status, int code, String message) {
		return new RecordStore.Answer(status, new JSONObject().put("code", code).put("message", message));
	}

	private static RecordStore.Answer failure(Object error) {
		return new RecordStore.Answer(200, new JSONObject().put("errorlist", new JSONObject().put("error", error)));
	}
}
