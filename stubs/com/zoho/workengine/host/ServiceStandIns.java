// Stand-in for the web services behind the people, reports, visitor-tracking, device, gadgets and
// maps tasks, mounted in the local server on the paths these services take: /people/api/forms/…,
// /api/<e-mail>/<database>/<table> (XML answers), /api/v2/portals/<portal>,
// /api/v2/<portal>/visitors…, /api/v2/<screen>/visitorsessions, /iot/v1/devices/analytics,
// /cgapps.do, /ogcal.do and /internal/v1/query/{geocode,rgeocode}. Their records are kept in the
// local server's RecordStore: portals under /api/v2/portals, devices under /iot/v1/devices, gadget
// users under /gadgets/v1/users and places (name, lat, lon and address parts) under
// /internal/v1/places, all stored with a POST to those paths. Geocoding is a plain stand-in: an
// address finds the held places whose names it contains, a point the nearest place within 100 km.
// The text analysis paths go to TextAnalysis.
package com.zoho.workengine.host;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceStandIns {

	private static final Pattern PEOPLE = Pattern.compile("/people/api/forms/(?:json/)?([^/]+)/(insertRecord|updateRecord|getRecords|getDataByID)");
	private static final Pattern REPORTS = Pattern.compile("/api/[^/]+@[^/]+/[^/]+/[^/]+");
	private static final Pattern VISITORS = Pattern.compile("/api/v2/([^/]+)/(visitors|visitorsessions)(?:/([^/]+))?");
	private static final Pattern PORTAL = Pattern.compile("/api/v2/portals/([^/]+)");
	private static final Pattern REPORT_CONDITION = Pattern.compile("\"?([\\w ]+?)\"?\\s*=\\s*'([^']*)'");
	private static final double EARTH_RADIUS_KM = 6371.0;

	/** Status, content type and text of an answer. */
	static class Reply {
		final int status;
		final String type;
		final String text;

		Reply(int status, String type, String text) {
			this.status = status;
			this.type = type;
			this.text = text;
		}
	}

	/** The answer for a path of these services, or null for any other path. */
	static Reply answer(RecordStore records, String method, String path, JSONObject query, JSONObject form, JSONArray files, String body) {
		Matcher m = PEOPLE.matcher(path);
		if (m.matches()) {
			return json(200, people(records, "/people/api/forms/" + m.group(1), m.group(2), method.equals("GET") ? query : form));
		}
		if (REPORTS.matcher(path).matches() && method.equals("POST")) {
			return reports(records, path, form);
		}
		if ((m = PORTAL.matcher(path)).matches() && method.equals("GET")) {
			JSONArray found = list(records, "/api/v2/portals", condition("screenname", m.group(1)));
			return found.isEmpty() ? json(404, error(1002, "no portal " + m.group(1))) : json(200, new JSONObject().put("data", found.get(0)));
		}
		if ((m = VISITORS.matcher(path)).matches()) {
			return visitors(records, method, path.substring(0, m.end(2)), m.group(3), query, body);
		}
		if (path.equals("/iot/v1/devices/analytics") && method.equals("POST")) {
			return analyseDevice(records, new JSONObject(body));
		}
		if (path.equals("/cgapps.do")) {
			JSONArray users = new JSONArray();
			for (Object user : list(records, "/gadgets/v1/users", null)) {
				users.put(((JSONObject) user).optString("email"));
			}
			return "getUsers".equals(form.optString("mode")) ? new Reply(200, "application/json", users.toString())
					: json(400, error(400, "unknown mode " + form.optString("mode")));
		}
		if (path.equals("/ogcal.do") && "bulkAdd".equals(query.optString("mode"))) {
			return addEvents(records, form);
		}
		if (path.startsWith("/internal/v1/query/")) {
			return places(records, path.substring(path.lastIndexOf('/') + 1), new JSONObject(query.optString("params", "{}")));
		}
		return TextAnalysis.answer(path, query, form, files, body);
	}

	/** The People forms API: inputData and recordId are form fields, the rest query parameters. */
	private static JSONObject people(RecordStore records, String form, String action, JSONObject params) {
		switch (action) {
		case "insertRecord":
			String added = records.add(form, new JSONObject(params.getString("inputData")));
			return peopleResult(new JSONObject().put("pkId", added).put("message", "Data added successfully"));
		case "updateRecord":
			String id = params.optString("recordId");
			if (records.read(form, id) == null) {
				return peopleError(7012, "no record with the id " + id);
			}
			records.answer("PUT", form + "/" + id, new JSONObject(), new JSONObject(), new JSONArray(), params.getString("inputData"));
			return peopleResult(new JSONObject().put("pkId", id).put("message", "Data updated successfully"));
		case "getDataByID":
			JSONObject record = records.read(form, params.optString("recordId"));
			return record == null ? peopleError(7024, "No records found") : peopleResult(new JSONArray().put(record));
		default:
			// searchParams: "{searchField: 'f', searchOperator: 'Is', searchText: 'v'}" (or "=" in place
			// of ":", or a map's JSON text), several joined by "|"; all must match
			StringBuilder criteria = new StringBuilder();
			for (String search : params.optString("searchParams").split("\\|")) {
				JSONObject parts = new JSONObject();
				Matcher pair = Pattern.compile("(\\w+)\"?\\s*[:=]\\s*['\"]?([^,'\"}]*)['\"]?").matcher(search);
				while (pair.find()) {
					parts.put(pair.group(1), pair.group(2).trim());
				}
				if (parts.has("searchField")) {
					String operator = parts.optString("searchOperator").toLowerCase();
					criteria.append("(").append(parts.getString("searchField")).append(operator.startsWith("starts") ? ":starts_with:"
							: operator.contains("not") ? ":not_equal:" : ":equals:").append(parts.optString("searchText")).append(")");
				}
			}
			JSONArray found = list(records, form, criteria.length() == 0 ? null : criteria.toString());
			int from = Integer.parseInt(params.optString("sIndex", "1")) - 1;
			int limit = params.has("limit") ? Integer.parseInt(params.getString("limit")) : Integer.MAX_VALUE;
			JSONArray shown = new JSONArray();
			// each record keyed by its id
			for (int i = Math.max(from, 0); i < found.length() && shown.length() < limit; i++) {
				shown.put(new JSONObject().put(found.getJSONObject(i).getString("id"), new JSONArray().put(found.get(i))));
			}
			return shown.isEmpty() ? peopleError(7024, "No records found") : peopleResult(shown);
		}
	}

	private static JSONObject peopleResult(Object result) {
		return new JSONObject().put("response", new JSONObject().put("result", result).put("message", "Data fetched successfully").put("status", 0));
	}

	private static JSONObject peopleError(int code, String message) {
		return new JSONObject().put("response", new JSONObject().put("errors", new JSONObject().put("code", code).put("message", message))
				.put("message", "Error occurred").put("status", 1));
	}

	/**
	 * Rows of a reports table: ZOHO_ACTION ADDROW stores the form's columns as a row, UPDATE and
	 * DELETE change or remove the rows ZOHO_CRITERIA ("Col" = 'value', joined by and / or) selects,
	 * every row without criteria. Answers are XML with a leaf element per value.
	 */
	private static Reply reports(RecordStore records, String table, JSONObject form) {
		String action = form.optString("ZOHO_ACTION");
		JSONObject row = new JSONObject();
		for (String key : form.keySet()) {
			if (!key.startsWith("ZOHO_") && !key.startsWith("isc")) {
				row.put(key, form.get(key));
			}
		}
		StringBuilder result = new StringBuilder();
		if (action.equals("ADDROW")) {
			row.put("rowid", records.add(table, row));
			for (String column : row.keySet()) {
				String tag = column.replaceAll("[^A-Za-z0-9_.-]", "_").replaceFirst("^(?=[^A-Za-z_])", "_");
				result.append('<').append(tag).append('>').append(xml(row.get(column).toString())).append("</").append(tag).append('>');
			}
			return reportsReply(200, table, action, "<result><row>" + result + "</row></result>");
		}
		String criteria = form.optString("ZOHO_CRITERIA").trim();
		List<String> conditions = new ArrayList<>();
		Matcher m = REPORT_CONDITION.matcher(criteria);
		while (m.find()) {
			conditions.add(condition(m.group(1).trim(), m.group(2)));
		}
		if (!criteria.isEmpty() && conditions.isEmpty() || !action.equals("UPDATE") && !action.equals("DELETE")) {
			return reportsReply(400, table, action, "<error><code>7103</code><message>" + xml(conditions.isEmpty() && !criteria.isEmpty()
					? "criteria not understood: " + criteria : "unknown action " + action) + "</message></error>");
		}
		JSONArray found = list(records, table, conditions.isEmpty() ? null : String.join(criteria.toLowerCase().contains(" or ") ? "or" : "and", conditions));
		for (Object record : found) {
			String id = ((JSONObject) record).getString("id");
			records.answer(action.equals("UPDATE") ? "PUT" : "DELETE", table + "/" + id, new JSONObject(), new JSONObject(), new JSONArray(), row.toString());
		}
		return reportsReply(200, table, action, action.equals("UPDATE")
				? "<result><updatedRows>" + found.length() + "</updatedRows><message>Successfully updated the row(s)</message></result>"
				: "<result><deletedrows>" + found.length() + "</deletedrows><message>Deleted rows</message></result>");
	}

	private static Reply reportsReply(int status, String table, String action, String content) {
		return new Reply(status, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response uri=\"" + xml(table) + "\" action=\""
				+ xml(action) + "\">" + content + "</response>");
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Visitors of a portal (searched by the query's fields, updated by id, or by e-mail, which adds
	 * one not yet held) and the properties of a screen's visitor session (set by POST, read by keys).
	 */
	private static Reply visitors(RecordStore records, String method, String collection, String last, JSONObject query, String body) {
		if (collection.endsWith("/visitorsessions")) {
			JSONArray held = list(records, collection, null);
			if (method.equals("POST")) {
				if (held.isEmpty()) {
					records.add(collection, new JSONObject(body));
				} else {
					records.answer("PUT", collection + "/" + ((JSONObject) held.get(0)).getString("id"), new JSONObject(), new JSONObject(), new JSONArray(), body);
				}
				return json(200, new JSONObject().put("data", list(records, collection, null).get(0)));
			}
			JSONObject properties = new JSONObject();
			for (String key : query.optString("keys").split(",")) {
				if (!held.isEmpty() && ((JSONObject) held.get(0)).has(key)) {
					properties.put(key, ((JSONObject) held.get(0)).get(key));
				}
			}
			return json(200, new JSONObject().put("data", properties));
		}
		if (method.equals("GET")) {
			StringBuilder criteria = new StringBuilder();
			for (String key : query.keySet()) {
				criteria.append(condition(key, query.getString(key)));
			}
			return json(200, new JSONObject().put("data", list(records, collection, criteria.length() == 0 ? null : criteria.toString())));
		}
		String id = last;
		if ("update".equals(last)) {
			JSONArray found = list(records, collection, condition("email_id", new JSONObject(body).optString("email_id")));
			id = found.isEmpty() ? records.add(collection, new JSONObject(body)) : ((JSONObject) found.get(0)).getString("id");
		}
		if (id == null || records.read(collection, id) == null) {
			return json(404, error(1004, "no visitor " + id));
		}
		records.answer("PUT", collection + "/" + id, new JSONObject(), new JSONObject(), new JSONArray(), body);
		return json(200, new JSONObject().put("data", records.read(collection, id)));
	}

	/**
	 * A KPI (average, minimum, maximum, sum or count) over the values of one data point of a held
	 * device: the device record's "datapoints" hold objects with an "id" and their "values".
	 */
	private static Reply analyseDevice(RecordStore records, JSONObject request) {
		JSONObject device = records.read("/iot/v1/devices", request.optString("device_id"));
		JSONArray values = null;
		for (Object point : device == null ? new JSONArray() : device.optJSONArray("datapoints", new JSONArray())) {
			if (((JSONObject) point).optString("id").equals(request.optString("datapoint_id"))) {
				values = ((JSONObject) point).optJSONArray("values", new JSONArray());
			}
		}
		String kpi = request.optString("kpi_name").toLowerCase();
		if (values == null || !kpi.matches("average|minimum|maximum|sum|count")) {
			return json(400, new JSONObject().put("status", "failure").put("message", values == null
					? "no data point " + request.opt("datapoint_id") + " on device " + request.opt("device_id") : "unknown KPI " + kpi));
		}
		double sum = 0;
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < values.length(); i++) {
			double value = values.getDouble(i);
			sum += value;
			min = Math.min(min, value);
			max = Math.max(max, value);
		}
		double result = kpi.equals("sum") ? sum : kpi.equals("count") ? values.length() : values.isEmpty() ? 0
				: kpi.equals("average") ? sum / values.length() : kpi.equals("minimum") ? min : max;
		return json(200, new JSONObject().put("status", "success").put("data", new JSONObject().put("device_id", request.opt("device_id"))
				.put("datapoint_id", request.opt("datapoint_id")).put("kpi_name", request.opt("kpi_name")).put("value", result)));
	}

	/** Stores the events of the form's jsonArray in the calendar gcalName and answers them with their ids. */
	private static Reply addEvents(RecordStore records, JSONObject form) {
		JSONArray added = new JSONArray();
		for (Object event : new JSONArray(form.optString("jsonArray", "[]"))) {
			String collection = "/gadgets/v1/calendars/" + form.getString("gcalName") + "/events";
			added.put(records.read(collection, records.add(collection, (JSONObject) event)));
		}
		return new Reply(200, "application/json", added.toString());
	}

	/** geocode: the held places whose names the address "q" contains, longest name first; rgeocode: the nearest place. */
	private static Reply places(RecordStore records, String kind, JSONObject params) {
		JSONArray held = list(records, "/internal/v1/places", null);
		if (kind.equals("geocode")) {
			List<JSONObject> found = new ArrayList<>();
			for (Object place : held) {
				if (params.optString("q").toLowerCase().contains(((JSONObject) place).optString("name", "\u0000").toLowerCase())) {
					found.add((JSONObject) place);
				}
			}
			found.sort((a, b) -> b.getString("name").length() - a.getString("name").length());
			JSONArray answer = new JSONArray();
			for (JSONObject place : found) {
				answer.put(new JSONObject().put("lat", place.get("lat").toString()).put("lon", place.get("lon").toString()).put("display_name", place.get("name")));
			}
			return new Reply(200, "application/json", answer.toString());
		}
		JSONObject nearest = null;
		double best = 100;
		for (Object place : held) {
			double km = distanceKm(params.getDouble("lat"), params.getDouble("lon"), ((JSONObject) place).getDouble("lat"), ((JSONObject) place).getDouble("lon"));
			if (km <= best) {
				best = km;
				nearest = (JSONObject) place;
			}
		}
		if (nearest == null) {
			return json(200, new JSONObject().put("error", "Unable to geocode"));
		}
		JSONObject address = new JSONObject().put("city", nearest.get("name"));
		for (String key : nearest.keySet()) {
			if (!key.matches("name|lat|lon|id|Created_Time|Modified_Time")) {
				address.put(key, nearest.get(key).toString());
			}
		}
		return json(200, new JSONObject().put("display_name", nearest.get("name")).put("address", address));
	}

	/** Great-circle distance by the haversine formula. */
	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
	}

	private static String condition(String field, String value) {
		return "(" + field + ":equals:" + value + ")";
	}

	/** The records of a collection that match the RecordStore criteria (all when null). */
	private static JSONArray list(RecordStore records, String collection, String criteria) {
		JSONObject query = new JSONObject().put("per_page", "100000");
		if (criteria != null) {
			query.put("criteria", criteria);
		}
		RecordStore.Answer answer = records.answer("GET", criteria == null ? collection : collection + "/search", query, new JSONObject(), new JSONArray(), "");
		return answer.json == null ? new JSONArray() : new JSONObject(answer.json).getJSONArray("data");
	}

	private static JSONObject error(int code, String message) {
		return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
	}

	static Reply json(int status, JSONObject answer) {
		return new Reply(status, "application/json; charset=UTF-8", answer.toString());
	}
}
