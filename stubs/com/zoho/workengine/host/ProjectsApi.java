// Stand-in for the paths of the projects service that the local server answers: /restapi/portals/
// and /restapi/portal/<portal>/projects/…, kept as RecordStore records under /restapi/v1/…. A portal
// comes into being with its first project and is named by its name or its id; a new project starts
// "active"; a POST to a record updates it. Answers name their list after the module ({"tasks": […]})
// and errors come as {"error": {"code": …, "message": …}}.
package com.zoho.workengine.host;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectsApi {

	public static final String ROUTE = "/restapi/";
	private static final String PORTALS = "/restapi/v1/portal";

	static RecordStore.Answer answer(RecordStore records, String method, String path, JSONObject query, JSONObject form) {
		String[] segments = path.substring(ROUTE.length()).replaceAll("/+$", "").split("/");
		boolean isRecord = segments[segments.length - 1].matches("\\d+");
		String module = segments[segments.length - (isRecord ? 2 : 1)];
		boolean newProject = method.equals("POST") && module.equals("projects") && !isRecord;
		String collection = PORTALS;
		if (segments.length > 1) {
			segments[1] = portalId(records, segments[1], newProject);
			collection = "/restapi/v1/" + String.join("/", segments);
		}
		if (isRecord) {
			collection = collection.substring(0, collection.lastIndexOf('/'));
		}
		if (newProject && !form.has("status")) {
			form.put("status", "active");
		}
		JSONObject params = new JSONObject();
		String target = collection + (isRecord ? "/" + segments[segments.length - 1] : "");
		if (method.equals("GET") && !isRecord) {
			if (query.has("range")) {
				int range = Integer.parseInt(query.getString("range"));
				params.put("per_page", String.valueOf(range)).put("page", String.valueOf((Math.max(query.optInt("index", 1), 1) - 1) / range + 1));
			}
			if (module.equals("projects") && query.has("status")) {
				target += "/search";
				params.put("criteria", "(status:equals:" + query.getString("status") + ")");
			}
		}
		RecordStore.Answer answer = records.answer(isRecord && method.equals("POST") ? "PUT" : method, target, params, form, new JSONArray(), "");
		if (answer.json == null) {
			return answer;
		}
		JSONObject first = new JSONObject(answer.json).getJSONArray("data").getJSONObject(0);
		if ("error".equals(first.optString("status"))) {
			return new RecordStore.Answer(answer.status, new JSONObject().put("error", new JSONObject().put("code", first.getString("code")).put("message", first.getString("message"))));
		}
		if (!method.equals("GET")) {
			answer = records.answer("GET", collection + "/" + first.getJSONObject("details").getString("id"), new JSONObject(), new JSONObject(), new JSONArray(), "");
		}
		return new RecordStore.Answer(method.equals("POST") && !isRecord ? 201 : 200, new JSONObject().put(module, new JSONObject(answer.json).getJSONArray("data")));
	}

	/** The id of the portal with this name (a new one when asked to create it); an id, or an unknown name, as it is. */
	private static String portalId(RecordStore records, String portal, boolean create) {
		if (portal.matches("\\d+")) {
			return portal;
		}
		RecordStore.Answer found = records.answer("GET", PORTALS + "/search", new JSONObject().put("criteria", "(name:equals:" + portal + ")"), new JSONObject(), new JSONArray(), "");
		if (found.json != null) {
			return new JSONObject(found.json).getJSONArray("data").getJSONObject(0).getString("id");
		}
		if (!create) {
			return portal;
		}
		return records.add(PORTALS, new JSONObject().put("name", portal));
	}
}
