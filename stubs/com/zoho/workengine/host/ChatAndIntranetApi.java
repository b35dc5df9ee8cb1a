// Stand-in for the web APIs of the team chat (…/api/v2/…) and of the social intranet
// (…/internalapi/v1/<action>, …/api/addStreamForCreatorRecordAdd), mounted in the local server in
// front of RecordStore, which keeps their records. Chat: a message posted to …/{chats|channelsbyname|
// bots|buddies}/<target>/message is a record of …/<target>/messages (edited there by id; a numeric
// chat must be a record of …/api/v2/chats), files sent are records of …/<target>/files, storage
// records travel under "values" and are also read, updated and removed by criteria, extension
// properties are records {key, value} answered as {"data": {key: value}}. Intranet: networks are
// the records of …/internalapi/v1/networks (added by a POST there), groups those of
// …/networks/<scopeID>/groups (likewise), members, posts (the content's fields at the top) and
// comments hang below them; an action that worked answers 200, anything else is an error status.
package com.zoho.workengine.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAndIntranetApi {

	private static final Pattern MESSAGE = Pattern.compile("(.*/api/v2/(?:chats|channelsbyname|bots|buddies)/[^/]+)/message");
	private static final Pattern STORAGE = Pattern.compile("(.*/api/v2/storages/[^/]+/records)(/\\d+)?");
	private static final Pattern PROPERTIES = Pattern.compile("(.*/api/v2(?:/.+)?/properties)(?:/([^/]+))?");
	private static final Pattern ACTION = Pattern.compile("(.*/internalapi/v1)/(myNetworks|myGroups|addUsersToGroup|addStream|getPost|updatePost|deletePost|addComment)");
	static final String CREATOR_STREAM = "/api/addStreamForCreatorRecordAdd";

	/** The answer for a path of these services, or null for any other path. */
	static RecordStore.Answer answer(RecordStore records, String method, String path, JSONObject query, JSONObject form, JSONArray files, String body) {
		Matcher m;
		if ((m = MESSAGE.matcher(path)).matches() && method.equals("POST")) {
			JSONObject message = new JSONObject(body);
			if (query.has("bot_unique_name")) {
				message.put("bot_unique_name", query.get("bot_unique_name"));
			}
			return records.answer(method, m.group(1) + "/messages", query, form, files, message.toString());
		}
		if ((m = STORAGE.matcher(path)).matches()) {
			JSONObject input = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
			String values = input.has("values") ? input.getJSONObject("values").toString() : body.trim().isEmpty() ? "{}" : body;
			String criteria = input.has("criteria") ? input.getString("criteria") : query.optString("criteria", null);
			if (m.group(2) != null || criteria == null || method.equals("POST")) {
				return found(records.answer(method, path, query, form, files, values), m.group(2) != null);
			}
			if (method.equals("GET")) {
				return found(records.answer(method, m.group(1) + "/search", query, form, files, ""), false);
			}
			JSONArray changes = new JSONArray();
			List<String> ids = new ArrayList<>();
			for (JSONObject record : search(records, m.group(1), criteria)) {
				changes.put(new JSONObject(values).put("id", record.getString("id")));
				ids.add(record.getString("id"));
			}
			return records.answer(method, m.group(1), new JSONObject().put("ids", String.join(",", ids)), form, files, new JSONObject().put("data", changes).toString());
		}
		if ((m = PROPERTIES.matcher(path)).matches()) {
			return properties(records, method, m.group(1), m.group(2), query, body);
		}
		if ((m = ACTION.matcher(path)).matches()) {
			return intranet(records, m.group(1) + "/networks", m.group(2), method.equals("GET") ? query : form);
		}
		if (path.endsWith(CREATOR_STREAM) && method.equals("POST")) {
			// a record-add stream becomes a post of the network of its organisation
			JSONObject stream = new JSONObject(form.toString());
			stream.remove("ticket");
			String network = path.substring(0, path.length() - CREATOR_STREAM.length()) + "/internalapi/v1/networks/" + form.optString("soid");
			return records.answer(method, network + "/posts", query, new JSONObject(), files, stream.toString());
		}
		return null;
	}

	/** Properties of the path's key, of the keys of the query or of the body; all of them without any. */
	private static RecordStore.Answer properties(RecordStore records, String method, String collection, String pathKey, JSONObject query, String body) {
		JSONObject given = method.equals("POST") ? new JSONObject(body) : new JSONObject();
		List<String> keys = pathKey != null ? Arrays.asList(pathKey) : method.equals("POST") ? new ArrayList<>(given.keySet())
				: query.has("keys") ? Arrays.asList(query.getString("keys").split(",")) : new ArrayList<>();
		List<String> conditions = new ArrayList<>();
		for (String key : keys) {
			conditions.add("(key:equals:" + key + ")");
		}
		List<JSONObject> held = search(records, collection, conditions.isEmpty() ? null : "(" + String.join("or", conditions) + ")");
		JSONObject answer = new JSONObject();
		for (JSONObject property : held) {
			if (method.equals("DELETE")) {
				records.answer(method, collection + "/" + property.getString("id"), new JSONObject(), new JSONObject(), new JSONArray(), "");
			} else if (method.equals("POST")) {
				records.answer("PUT", collection + "/" + property.getString("id"), new JSONObject(), new JSONObject(), new JSONArray(),
						new JSONObject().put("value", given.get(property.getString("key"))).toString());
				given.remove(property.getString("key"));
			}
			answer.put(property.getString("key"), property.get("value"));
		}
		for (String key : given.keySet()) {
			records.answer(method, collection, new JSONObject(), new JSONObject(), new JSONArray(), new JSONObject().put("key", key).put("value", given.get(key)).toString());
		}
		if (pathKey != null && held.isEmpty()) {
			return new RecordStore.Answer(404, null);
		}
		return method.equals("DELETE") ? new RecordStore.Answer(204, null)
				: new RecordStore.Answer(200, new JSONObject().put("data", method.equals("POST") ? new JSONObject(body) : answer));
	}

	private static RecordStore.Answer intranet(RecordStore records, String networks, String action, JSONObject in) {
		String network = networks + "/" + in.optString("scopeID");
		String post = network + "/posts/" + in.optString("streamId");
		JSONObject content = new JSONObject(in.optString("content", "{}"));
		JSONObject none = new JSONObject();
		JSONArray noFiles = new JSONArray();
		RecordStore.Answer answer;
		switch (action) {
		case "myNetworks":
			answer = found(records.answer("GET", networks, in, none, noFiles, ""), false);
			break;
		case "myGroups":
			answer = found(records.answer("GET", network + "/groups", in, none, noFiles, ""), false);
			break;
		case "addUsersToGroup":
			answer = records.answer("POST", network + "/groups/" + in.optString("partitionID") + "/users", none, none, noFiles,
					new JSONObject().put("emailId", in.optString("emailId")).toString());
			break;
		case "addStream":
			content.put("messageType", in.optString("messageType"));
			if (in.has("partitionID")) {
				content.put("partitionID", in.get("partitionID"));
			}
			answer = records.answer("POST", network + "/posts", none, none, noFiles, content.toString());
			break;
		case "getPost":
			answer = in.has("tpId") ? found(records.answer("GET", network + "/posts/search", new JSONObject().put("criteria", "(tpId:equals:" + in.getString("tpId") + ")"), none, noFiles, ""), true)
					: found(records.answer("GET", post, none, none, noFiles, ""), true);
			break;
		case "updatePost":
			answer = records.answer("PUT", post, none, none, noFiles, content.toString());
			break;
		case "deletePost":
			answer = records.answer("DELETE", post, none, none, noFiles, "");
			break;
		default:
			if (in.has("commentId")) {
				content.put("commentId", in.get("commentId"));
			}
			answer = records.answer("POST", post + "/comments", none, none, noFiles, content.toString());
		}
		return answer.status == 201 ? new RecordStore.Answer(200, new JSONObject(answer.json)) : answer;
	}

	/** The records of the collection that meet the criteria (all of them without criteria). */
	private static List<JSONObject> search(RecordStore records, String collection, String criteria) {
		RecordStore.Answer answer = records.answer("GET", criteria == null ? collection : collection + "/search", new JSONObject().put("criteria", criteria == null ? "" : criteria),
				new JSONObject(), new JSONArray(), "");
		List<JSONObject> found = new ArrayList<>();
		JSONArray data = answer.status == 200 ? new JSONObject(answer.json).getJSONArray("data") : new JSONArray();
		for (int i = 0; i < data.length(); i++) {
			found.add(data.getJSONObject(i));
		}
		return found;
	}

	/** Nothing found: a record asked for by id is missing (404), a list is empty. */
	private static RecordStore.Answer found(RecordStore.Answer answer, boolean one) {
		return answer.status != 204 ? answer : one ? new RecordStore.Answer(404, null) : new RecordStore.Answer(200, new JSONObject().put("data", new JSONArray()));
	}
}
