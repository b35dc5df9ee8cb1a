// Stand-in for the document web services (documents, word processor, spreadsheets, e-signature,
// notebook), mounted in the local server for their action-style paths: uploaded files and the
// records made from them are kept in RecordStore's collections, and merges, finds and signature
// requests are computed from what is kept. Paths of other services answer null (not handled here).
package com.zoho.workengine.host;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Merges the query and form parameters into one object, with form values replacing query values of
 * the same name, then, holding the lock on the RecordStore, picks a handler by method and path and
 * returns null for any path none of them takes. Each handler reads and changes RecordStore
 * collections named by path, so records made through one call are seen by later calls. Uploaded
 * file contents are kept as text on the records. Most answers are JSON built by ok or error, with
 * a status of success or failure. Two answers are downloads instead: a signature request's first
 * document, and a word-processor merge.
 */
public class DocumentServices {

	private static final Pattern FIELD = Pattern.compile("\\$\\{([^}]+)\\}");

	private static final Pattern CONDITION = Pattern.compile("\"([^\"]+)\"\\s*(=|!=)\\s*\"([^\"]*)\"");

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
			if (method.equals("POST") && path.matches("/api/v2/[^/]+") && in.has("method")) {
				return sheet(store.collection(path), in);
			}
			if (method.equals("GET") && path.equals("/api/v1/internal/fieldtypes")) {
				return fieldTypes();
			}
			if (path.matches("/api/v1/internal/(requests|templates)(/.*)?")) {
				return sign(method, path.substring(17).split("/"), in, files);
			}
			if (method.equals("POST") && path.matches("/api/v1/cards/(text|html|resource)")) {
				return notecard(path.substring(14), in, files);
			}
			String writerPath = path.replaceFirst("^/writer/", "/");
			if (writerPath.startsWith("/api/v1/documents")) {
				return writer(method, writerPath.substring(17).split("/", 3), in, files);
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
				JSONObject doc = new JSONObject().put("document_id", store.newId()).put("document_name", files.getJSONObject(i).getString("filename"))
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

	/**
	 * Spreadsheets: the worksheets of a spreadsheet (rows of cell texts, the first row the header),
	 * made by the first data written to them; the form's "method" names the operation.
	 */
	private Reply sheet(Map<String, JSONObject> sheets, JSONObject in) {
		String method = in.getString("method");
		String name = in.optString("worksheet_name", null);
		if (name != null && method.matches("worksheet\\.(csv|json)data\\..*")) {
			sheets.computeIfAbsent(name, k -> new JSONObject().put("worksheet_name", k).put("worksheet_id", store.newId()).put("rows", new JSONArray()));
		}
		JSONObject sheet = name == null ? null : sheets.get(name);
		if (sheets.isEmpty() || name != null && sheet == null) {
			return error(400, "no worksheet " + (name != null ? name : "in this spreadsheet"));
		}
		JSONArray rows = sheet == null ? null : sheet.getJSONArray("rows");
		JSONArray found = new JSONArray();
		switch (method) {
		case "worksheet.list":
			for (JSONObject each : sheets.values()) {
				found.put(new JSONObject().put("worksheet_name", each.getString("worksheet_name")).put("worksheet_id", each.getString("worksheet_id")));
			}
			return ok(new JSONObject().put("worksheet_names", found).put("method", method));
		case "worksheet.csvdata.append":
		case "worksheet.csvdata.set":
			int top = method.endsWith("append") ? rows.length() : in.optInt("row", 1) - 1;
			List<List<String>> csv = csv(in.getString("data"));
			for (int r = 0; r < csv.size(); r++) {
				for (int c = 0; c < csv.get(r).size(); c++) {
					cell(rows, top + r, in.optInt("column", 1) - 1 + c, csv.get(r).get(c));
				}
			}
			return ok(new JSONObject().put("method", method).put("no_of_rows", csv.size()));
		case "worksheet.jsondata.append":
			JSONArray records = new JSONArray(in.getString("json_data"));
			for (int i = 0; i < records.length(); i++) {
				put(rows, rows.length() == 0 ? 1 : rows.length(), records.getJSONObject(i));
			}
			return ok(new JSONObject().put("method", method).put("no_of_rows", records.length()));
		case "worksheet.records.fetch":
		case "worksheet.records.update":
			for (int r = 1; r < rows.length(); r++) {
				JSONObject record = new JSONObject().put("row_index", r + 1);
				for (int c = 0; c < rows.getJSONArray(r).length() && c < rows.getJSONArray(0).length(); c++) {
					record.put(rows.getJSONArray(0).getString(c), rows.getJSONArray(r).getString(c));
				}
				if (matches(record, in.optString("criteria"))) {
					found.put(record);
					if (method.endsWith("update")) {
						put(rows, r, new JSONObject(in.getString("data")));
					}
				}
			}
			return ok(method.endsWith("update") ? new JSONObject().put("no_of_affected_rows", found.length())
					: new JSONObject().put("records", found).put("records_count", found.length()));
		case "find":
		case "replace":
			String scope = in.optString("scope");
			String search = in.getString("search");
			for (JSONObject each : sheet == null ? sheets.values() : List.of(sheet)) {
				JSONArray cells = each.getJSONArray("rows");
				for (int r = 0; r < cells.length(); r++) {
					for (int c = 0; c < cells.getJSONArray(r).length(); c++) {
						String content = cells.getJSONArray(r).getString(c);
						if (scope.equals("row") && r + 1 != in.optInt("row") || scope.equals("column") && c + 1 != in.optInt("column")
								|| !content.toLowerCase().contains(search.toLowerCase())) {
							continue;
						}
						if (method.equals("replace")) {
							cells.getJSONArray(r).put(c, content.replaceAll("(?i)" + Pattern.quote(search), Matcher.quoteReplacement(in.getString("replace_with"))));
						}
						found.put(new JSONObject().put("worksheet_name", each.getString("worksheet_name")).put("row_index", r + 1).put("column_index", c + 1).put("content", content));
					}
				}
			}
			return ok(method.equals("find") ? new JSONObject().put("cells", found) : new JSONObject().put("no_of_affected_cells", found.length()));
		default:
			return error(400, "no method " + method);
		}
	}

	/** Sets the cells of a row (0-based) from a record, by the header's column names; new names become new columns. */
	private static void put(JSONArray rows, int row, JSONObject record) {
		for (String key : record.keySet()) {
			int column = rows.length() == 0 ? -1 : rows.getJSONArray(0).toList().indexOf(key);
			if (column < 0) {
				column = rows.length() == 0 ? 0 : rows.getJSONArray(0).length();
				cell(rows, 0, column, key);
			}
			cell(rows, row, column, String.valueOf(record.get(key)));
		}
	}

	/** Sets a cell (0-based), adding the rows and cells before it as empty ones. */
	private static void cell(JSONArray rows, int row, int column, String content) {
		while (rows.length() <= row) {
			rows.put(new JSONArray());
		}
		JSONArray cells = rows.getJSONArray(row);
		while (cells.length() < column) {
			cells.put("");
		}
		cells.put(column, content);
	}

	/**
	 * Criteria such as "Region"="South" or "Qty"!="0", joined by "and" (all must hold) or by "or"
	 * (one must); text compares without regard to case. No criteria matches every record.
	 */
	private static boolean matches(JSONObject record, String criteria) {
		Matcher m = CONDITION.matcher(criteria);
		boolean any = criteria.toLowerCase().matches(".*\\s+or\\s+.*");
		boolean seen = false;
		while (m.find()) {
			seen = true;
			boolean hit = m.group(3).equalsIgnoreCase(record.optString(m.group(1))) == m.group(2).equals("=");
			if (hit == any) {
				return any;
			}
		}
		return !seen || !any;
	}

	/**
	 * E-signature: requests and templates made from uploaded documents, read, listed, updated
	 * (fields, or a "data" JSON holding them under the path's "requests" or "templates") and submitted; a
	 * template makes new requests; a request's first document is its download.
	 *
	 * @param parts "requests" or "templates", then the id and the action ("submit", "pdf", "createdocument")
	 */
	private Reply sign(String method, String[] parts, JSONObject in, JSONArray files) {
		Map<String, JSONObject> kept = store.collection("/api/v1/internal/" + parts[0]);
		Map<String, JSONObject> requests = store.collection("/api/v1/internal/requests");
		Map<String, JSONObject> documents = store.collection("/api/v1/internal/documents");
		String kind = parts[0].replaceFirst("s$", "");
		if (parts.length == 1 && method.equals("GET")) {
			return ok(new JSONObject().put(parts[0], kept.values()).put("code", 0));
		}
		JSONObject record = parts.length == 1 ? null : kept.get(parts[1]);
		if (parts.length == 1 && method.equals("POST")) {
			if (files.isEmpty()) {
				return error(400, "no file uploaded");
			}
			record = new JSONObject().put(kind + "_id", store.newId()).put(kind + "_name", files.getJSONObject(0).getString("filename")).put("document_ids", new JSONArray());
			record.put("request_status", kind.equals("request") ? "draft" : null);
			kept.put(record.getString(kind + "_id"), record);
		} else if (record == null) {
			return error(404, "no " + kind + " " + parts[1]);
		}
		String action = method + " " + (parts.length > 2 ? parts[2] : "");
		if (action.equals("GET pdf")) {
			JSONObject document = documents.get(record.getJSONArray("document_ids").getJSONObject(0).getString("document_id"));
			return new Reply(200, "application/octet-stream", document.getString("content").getBytes(StandardCharsets.UTF_8), document.getString("document_name"));
		}
		if (method.equals("GET")) {
			return ok(new JSONObject().put(kind + "s", record).put("code", 0));
		}
		if (action.equals("POST createdocument")) {
			JSONObject template = record;
			record = new JSONObject().put("request_id", store.newId()).put("request_name", template.getString("template_name")).put("template_id", parts[1])
					.put("document_ids", template.getJSONArray("document_ids")).put("request_status", in.optBoolean("is_quicksend") ? "inprogress" : "draft");
			requests.put(record.getString("request_id"), record);
			kind = "request";
		}
		for (int i = 0; i < files.length(); i++) {
			JSONObject document = new JSONObject().put("document_id", store.newId()).put("document_name", files.getJSONObject(i).getString("filename"));
			documents.put(document.getString("document_id"), new JSONObject(document.toString()).put("content", files.getJSONObject(i).getString("content")));
			record.getJSONArray("document_ids").put(document);
		}
		for (String key : in.keySet()) {
			JSONObject data = key.equals("data") ? new JSONObject(in.getString("data")) : new JSONObject().put(key, in.get(key));
			data = data.optJSONObject(parts[0], data);
			for (String field : data.keySet()) {
				if (!field.endsWith("_id") && !field.equals("document_ids")) {
					record.put(field, data.get(field));
				}
			}
		}
		if (action.equals("POST submit")) {
			record.put("request_status", "inprogress");
		}
		return ok(new JSONObject().put(kind + "s", record).put("code", 0));
	}

	/**
	 * E-signature field types: those of the fields (objects with a field_type_name, at any depth) of the
	 * requests and templates kept, each name once, with the field_type_id a field gave it or a new one.
	 */
	private Reply fieldTypes() {
		Map<String, JSONObject> types = store.collection("/api/v1/internal/fieldtypes");
		List<Object> held = new ArrayList<>(store.collection("/api/v1/internal/requests").values());
		held.addAll(store.collection("/api/v1/internal/templates").values());
		for (int i = 0; i < held.size(); i++) {
			if (held.get(i) instanceof JSONArray) {
				((JSONArray) held.get(i)).forEach(held::add);
			} else if (held.get(i) instanceof JSONObject) {
				JSONObject field = (JSONObject) held.get(i);
				String name = field.optString("field_type_name");
				if (!name.isEmpty() && types.values().stream().noneMatch(type -> type.getString("field_type_name").equals(name))) {
					String id = field.has("field_type_id") ? field.get("field_type_id").toString() : store.newId();
					types.put(id, new JSONObject().put("field_type_id", id).put("field_type_name", name).put("field_category", field.optString("field_category")));
				}
				field.keySet().forEach(key -> held.add(field.get(key)));
			}
		}
		return ok(new JSONObject().put("field_types", types.values()).put("code", 0));
	}

	/**
	 * Word processor: documents uploaded, listed and shared; their ${Field} merge fields filled from
	 * merge data into new documents, a download, or mails that are kept; signature requests kept.
	 *
	 * @param parts "", then the document id and the action ("collaboration", "merge/fields", ...)
	 */
	private Reply writer(String method, String[] parts, JSONObject in, JSONArray files) {
		Map<String, JSONObject> docs = store.collection("/api/v1/documents");
		JSONArray found = new JSONArray();
		if (parts.length < 2) {
			if (method.equals("POST")) {
				if (files.isEmpty()) {
					return error(400, "no file uploaded");
				}
				JSONObject file = files.getJSONObject(0);
				return ok(summary(addDocument(docs, in.optString("filename", file.getString("filename")), in.optString("folder_id"), file.getString("content"))));
			}
			List<JSONObject> listed = new ArrayList<>();
			for (JSONObject doc : docs.values()) {
				if (in.optString("category", "all").equals("all") || in.getString("category").equals(doc.getString("category"))) {
					listed.add(summary(doc));
				}
			}
			listed.sort(Comparator.comparing(doc -> doc.optString(in.optString("sortby"))));
			int offset = in.optInt("offset", 0);
			return ok(new JSONObject().put("documents", listed.subList(Math.min(offset, listed.size()), Math.min(offset + in.optInt("limit", 100), listed.size()))));
		}
		JSONObject doc = docs.get(parts[1]);
		if (doc == null || parts.length < 3) {
			return error(404, "no document " + parts[1]);
		}
		String action = method + " " + parts[2];
		if (action.equals("POST collaboration")) {
			for (String email : in.optString("email_ids").split(",")) {
				doc.getJSONArray("collaborators").put(new JSONObject().put("email_id", email.trim()).put("role", in.optString("role")).put("type", in.optString("type")));
			}
			return ok(new JSONObject().put("collaborators", doc.getJSONArray("collaborators")));
		}
		if (action.equals("GET merge/fields")) {
			Matcher field = FIELD.matcher(doc.getString("content"));
			while (field.find()) {
				found.put(new JSONObject().put("id", field.group(1)).put("display_name", field.group(1)).put("type", "text"));
			}
			return ok(new JSONObject().put("merge", found));
		}
		if (action.equals("POST sign")) {
			JSONObject request = new JSONObject(in.toString()).put("request_id", store.newId()).put("document_id", parts[1]).put("request_status", "inprogress");
			store.collection("/writer/sign").put(request.getString("request_id"), request);
			return ok(new JSONObject(request.toString()));
		}
		List<JSONObject> records = mergeData(in, files);
		if (records == null) {
			return error(400, "no merge data");
		}
		StringBuilder merged = new StringBuilder();
		for (JSONObject record : records) {
			String text = fill(doc.getString("content"), record);
			merged.append(text);
			if (action.equals("POST merge/store")) {
				JSONObject settings = new JSONObject(in.optString("output_settings", "{}"));
				JSONObject added = addDocument(docs, settings.optString("doc_name", doc.getString("document_name")), settings.optString("folder_id"), text);
				found.put(summary(added).put("data", record));
			} else if (action.equals("POST merge/email")) {
				String to = record.optString(in.optString("recipient_email"), in.optString("recipient_email"));
				JSONObject mail = new JSONObject().put("email", to).put("subject", in.optString("subject")).put("message", in.optString("message"))
						.put("attachment", baseName(doc) + "." + in.optString("output_format")).put("content", text);
				store.collection("/writer/mails").put(store.newId(), mail);
				found.put(summary(mail));
			}
		}
		if (action.equals("POST merge/download")) {
			return new Reply(200, "application/octet-stream", merged.toString().getBytes(StandardCharsets.UTF_8),
					baseName(doc) + "." + in.optString("output_format", "txt"));
		}
		return ok(new JSONObject().put("records", found));
	}

	private static String baseName(JSONObject doc) {
		return doc.getString("document_name").replaceFirst("\\.[^.]*$", "");
	}

	private JSONObject addDocument(Map<String, JSONObject> docs, String name, String folder, String content) {
		JSONObject doc = new JSONObject().put("document_id", store.newId()).put("document_name", name).put("folder_id", folder)
				.put("category", "owned_by_me").put("created_time", OffsetDateTime.now().toString()).put("collaborators", new JSONArray()).put("content", content);
		docs.put(doc.getString("document_id"), doc);
		return doc;
	}

	/** Records of "merge_data" ({"data":[…]}, a list or one record) or of an uploaded JSON or CSV file; null when none is given. */
	private static List<JSONObject> mergeData(JSONObject in, JSONArray files) {
		String text = in.optString("merge_data", null);
		for (int i = 0; i < files.length(); i++) {
			JSONObject file = files.getJSONObject(i);
			if (file.getString("field").equals("merge_data_csv_content")) {
				List<List<String>> rows = csv(file.getString("content"));
				JSONArray records = new JSONArray();
				for (List<String> row : rows.subList(1, rows.size())) {
					JSONObject record = new JSONObject();
					for (int c = 0; c < row.size() && c < rows.get(0).size(); c++) {
						record.put(rows.get(0).get(c), row.get(c));
					}
					records.put(record);
				}
				text = records.toString();
			} else if (file.getString("field").equals("merge_data_json_content")) {
				text = file.getString("content");
			}
		}
		if (text == null) {
			return null;
		}
		Object data = text.trim().startsWith("[") ? new JSONArray(text) : new JSONObject(text);
		data = data instanceof JSONObject && ((JSONObject) data).has("data") ? ((JSONObject) data).get("data") : data;
		List<JSONObject> records = new ArrayList<>();
		for (Object record : data instanceof JSONArray ? (JSONArray) data : new JSONArray().put(data)) {
			records.add((JSONObject) record);
		}
		return records;
	}

	/** The text with each ${Field} replaced by the record's value (empty when it has none). */
	private static String fill(String text, JSONObject record) {
		Matcher field = FIELD.matcher(text);
		StringBuilder filled = new StringBuilder();
		while (field.find()) {
			field.appendReplacement(filled, Matcher.quoteReplacement(record.has(field.group(1)) ? String.valueOf(record.get(field.group(1))) : ""));
		}
		return field.appendTail(filled).toString();
	}

	/** Rows of comma-separated text; a field in double quotes may hold commas, line breaks and doubled quotes. */
	static List<List<String>> csv(String text) {
		List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					cell.append(c);
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					cell.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				row.add(cell.toString());
				cell.setLength(0);
			} else if (c == '\n') {
				row.add(cell.toString().replaceFirst("\r$", ""));
				rows.add(row);
				row = new ArrayList<>();
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		if (cell.length() > 0 || !row.isEmpty()) {
			row.add(cell.toString());
			rows.add(row);
		}
		return rows;
	}

	/** Notebook: a card of text or HTML ("input" of the JSONString field) or of an attached file, with the other options kept. */
	private Reply notecard(String type, JSONObject in, JSONArray files) {
		if (!in.has("JSONString") || type.equals("resource") == files.isEmpty()) {
			return error(400, type.equals("resource") ? "a file card needs an attachment" : "a card needs its JSONString");
		}
		JSONObject card = new JSONObject(in.getString("JSONString")).put("notecard_id", store.newId()).put("type", type);
		if (type.equals("resource")) {
			card.put("file_name", files.getJSONObject(0).getString("filename")).put("content", files.getJSONObject(0).getString("content"));
		}
		store.collection("/api/v1/cards").put(card.getString("notecard_id"), card);
		return ok(summary(card));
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
