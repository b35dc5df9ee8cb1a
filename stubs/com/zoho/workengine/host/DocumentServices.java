// Stand-in for the document web services (documents, word processor, spreadsheets, e-signature,
// notebook), mounted in the local server for their action-style paths: uploaded files and the
// records made from them are kept in RecordStore's collections, and merges, finds and signature
// requests are computed from what is kept. Paths of other services answer null (not handled here).
package com.zoho.workengine.host;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentServices {

	private final RecordStore store;

	/** Status, content type and bytes of an answer; a file name makes it a download. */
	public static class Reply {
		public final int status;
		public final String contentType;
		public final byte[] bytes;
		public final String fileName;

		Reply(int status, String contentType, byte[] bytes, String fileName) {
			this.status = status;
			this.contentType = contentType;
			this.bytes = bytes;
			this.fileName = fileName;
		}
	}

	DocumentServices(RecordStore store) {
		this.store = store;
	}

	/**
	 * @param query decoded query parameters; form the decoded form or multipart text fields;
	 *              files the uploaded files (objects with field, filename, contentType, size, content)
	 * @return the answer, or null when the path belongs to no service of this stand-in
	 */
	public Reply answer(String method, String path, JSONObject query, JSONObject form, JSONArray files) {
		JSONObject in = new JSONObject(query.toString());
		for (String key : form.keySet()) {
			in.put(key, form.get(key));
		}
		synchronized (store) {
			if (path.startsWith("/files/v1/")) {
				return docs(method + " " + path.substring(10), in, files);
			}
			return null;
		}
	}

	/** Documents: files uploaded into folders (ids given by the caller), listed, moved and shared. */
	private Reply docs(String action, JSONObject in, JSONArray files) {
		Map<String, JSONObject> docs = store.collection("/files/v1/files");
		Map<String, JSONObject> folders = store.collection("/files/v1/folders");
		JSONArray found = new JSONArray();
		switch (action) {
		case "POST upload":
			if (files.isEmpty()) {
				return error(400, "no file uploaded");
			}
			for (int i = 0; i < files.length(); i++) {
				JSONObject doc = new JSONObject().put("document_id", store.nextId()).put("document_name", files.getJSONObject(i).getString("filename"))
						.put("folder_id", in.optString("fid")).put("workspace_id", in.optString("wsid")).put("category", "mydocuments")
						.put("shared_with", new JSONArray()).put("content", files.getJSONObject(i).getString("content"));
				docs.put(doc.getString("document_id"), doc);
				folders.putIfAbsent(in.optString("fid"), new JSONObject().put("folder_id", in.optString("fid")));
				found.put(summary(doc));
			}
			return ok(new JSONObject().put("result", found));
		case "GET files":
		case "GET folders/files":
			String category = in.optString("category", "all");
			for (JSONObject doc : docs.values()) {
				if (action.equals("GET files") ? category.equals("all") || category.equals(doc.getString("category"))
						|| category.equals("shared") && !doc.getJSONArray("shared_with").isEmpty()
						: !in.has("folderid") || in.getString("folderid").equals(doc.getString("folder_id"))) {
					found.put(summary(doc));
				}
			}
			return ok(new JSONObject().put("files", found));
		case "GET folders":
			JSONObject folder = folders.get(in.optString("folderid"));
			if (folder == null) {
				return error(404, "no folder " + in.optString("folderid"));
			}
			for (JSONObject doc : docs.values()) {
				if (doc.getString("folder_id").equals(folder.getString("folder_id"))) {
					found.put(summary(doc));
				}
			}
			return ok(new JSONObject(folder.toString()).put("files", found));
		case "POST move":
			JSONObject moved = docs.get(in.optString("docid"));
			if (moved == null) {
				return error(404, "no document " + in.optString("docid"));
			}
			moved.put("folder_id", in.getString("folderid"));
			folders.putIfAbsent(in.getString("folderid"), new JSONObject().put("folder_id", in.getString("folderid")));
			return ok(new JSONObject().put("result", summary(moved)));
		case "POST share":
			for (String id : in.optString("docids").split(",")) {
				JSONObject doc = docs.get(id.trim());
				if (doc == null) {
					return error(404, "no document " + id);
				}
				for (String email : in.optString("emailids").split(",")) {
					doc.getJSONArray("shared_with").put(new JSONObject().put("email_id", email.trim()).put("permission", in.optString("permission")));
				}
				found.put(summary(doc));
			}
			return ok(new JSONObject().put("result", found).put("notify", in.optString("notify")).put("message", in.optString("message")));
		default:
			return error(404, "no such action " + action);
		}
	}

	/** A record without its content. */
	private static JSONObject summary(JSONObject record) {
		JSONObject summary = new JSONObject(record.toString());
		summary.remove("content");
		return summary;
	}

	private static Reply ok(JSONObject answer) {
		return json(200, answer.put("status", "success"));
	}

	private static Reply error(int status, String message) {
		return json(status, new JSONObject().put("status", "failure").put("message", message));
	}

	private static Reply json(int status, JSONObject answer) {
		return new Reply(status, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8), null);
	}
}
