// Stand-in for what the help desk service adds to the record paths of the local server (/api/v1/…,
// kept by RecordStore): paging by "from" and "limit", a search by field values (a value ending in
// "*" matches the start), moving a ticket to a department (tickets/<id>/move?departmentId=…),
// splitting a thread off into a new ticket (tickets/<id>/threads/<thread>/split) and merging the
// tickets of {"ids": […]} into one (tickets/<id>/merge): their threads and comments move over and
// they are removed. Records are kept apart by the organisation of the request's orgId header.
package com.zoho.workengine.host;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeskApi {

	public static final String ROUTE = "/api/v1/";
	private static final Pattern ACTION = Pattern.compile("(/api/v1/(?:\\d+/)?tickets/(\\d+))(?:/threads/(\\d+))?/(move|merge|split)/?");
	private static final JSONArray NO_FILES = new JSONArray();

	static RecordStore.Answer answer(RecordStore records, String orgId, String method, String path, JSONObject query, JSONObject form, JSONArray files, String body) {
		String base = orgId == null ? ROUTE : ROUTE + orgId + "/";
		path = base + path.substring(ROUTE.length());
		Matcher action = ACTION.matcher(path);
		if (method.equals("POST") && action.matches()) {
			String ticket = action.group(1);
			switch (action.group(4)) {
			case "move":
				return records.answer("PATCH", ticket, new JSONObject(), new JSONObject(), NO_FILES, new JSONObject().put("departmentId", query.optString("departmentId")).toString());
			case "split":
				JSONObject thread = read(records, ticket + "/threads/" + action.group(3));
				JSONObject original = read(records, ticket);
				if (thread == null || original == null) {
					return RecordStore.error(400, "INVALID_DATA", "the id given seems to be invalid", thread == null ? action.group(3) : action.group(2));
				}
				strip(original).put("description", thread.opt("content"));
				RecordStore.Answer added = records.answer("POST", base + "tickets", new JSONObject(), new JSONObject(), NO_FILES, original.toString());
				move(records, thread, ticket + "/threads", base + "tickets/" + new JSONObject(added.json).getJSONArray("data").getJSONObject(0).getJSONObject("details").getString("id") + "/threads");
				return added;
			default:
				if (read(records, ticket) == null) {
					return RecordStore.error(400, "INVALID_DATA", "the id given seems to be invalid", action.group(2));
				}
				JSONArray ids = new JSONObject(body.isEmpty() ? "{}" : body).optJSONArray("ids");
				for (int i = 0; ids != null && i < ids.length(); i++) {
					String other = base + "tickets/" + ids.get(i);
					if (!other.equals(ticket) && read(records, other) != null) {
						for (String related : new String[] { "/threads", "/comments" }) {
							RecordStore.Answer list = records.answer("GET", other + related, new JSONObject(), new JSONObject(), NO_FILES, "");
							JSONArray moved = list.json == null ? new JSONArray() : new JSONObject(list.json).getJSONArray("data");
							for (int j = 0; j < moved.length(); j++) {
								move(records, moved.getJSONObject(j), other + related, ticket + related);
							}
						}
						records.answer("DELETE", other, new JSONObject(), new JSONObject(), NO_FILES, "");
					}
				}
				return records.answer("GET", ticket, new JSONObject(), new JSONObject(), NO_FILES, "");
			}
		}
		JSONObject params = new JSONObject(query.toString());
		if (query.has("limit")) {
			int limit = Integer.parseInt(query.getString("limit"));
			params.put("per_page", String.valueOf(limit)).put("page", String.valueOf((Math.max(query.optInt("from", 1), 1) - 1) / limit + 1));
		}
		if (path.replaceAll("/+$", "").endsWith("/search") && !query.has("criteria")) {
			StringBuilder criteria = new StringBuilder();
			for (String field : query.keySet()) {
				if (!field.equals("from") && !field.equals("limit")) {
					String value = query.getString(field);
					criteria.append("(").append(field).append(value.endsWith("*") ? ":starts_with:" + value.substring(0, value.length() - 1) : ":equals:" + value).append(")");
				}
			}
			params.put("criteria", criteria.toString());
		}
		return records.answer(method, path, params, form, files, body);
	}

	private static JSONObject read(RecordStore records, String recordPath) {
		RecordStore.Answer found = records.answer("GET", recordPath, new JSONObject(), new JSONObject(), NO_FILES, "");
		return found.json == null ? null : new JSONObject(found.json).getJSONArray("data").getJSONObject(0);
	}

	/** The record without the fields the store gives it. */
	private static JSONObject strip(JSONObject record) {
		record.remove("id");
		record.remove("Created_Time");
		record.remove("Modified_Time");
		return record;
	}

	private static void move(RecordStore records, JSONObject record, String from, String to) {
		records.answer("DELETE", from + "/" + record.getString("id"), new JSONObject(), new JSONObject(), NO_FILES, "");
		records.answer("POST", to, new JSONObject(), new JSONObject(), NO_FILES, strip(record).toString());
	}
}
