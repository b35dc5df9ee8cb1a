// Stand-in for the older action-style record APIs that integration tasks call, mounted in the local
// server: the support desk (/api/{json|xml}/<module>/<action>, and its portal, department and field
// lists under /internalapi/json/), the older request API of the service desk
// (/api/json/request[/<id>[/<module>]], a form with OPERATION_NAME and INPUT_DATA) and the staffing
// service (/workerly/internal/json/<module>/<action>). Records are kept in RecordStore; answers are
// XML or JSON as the path asks, in the shapes the service classes read.
package com.zoho.workengine.host;

import com.adventnet.iam.security.SecurityUtil;

import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ActionRecords {

	private static final Pattern SUPPORT = Pattern.compile(".*/api/(json|xml)/([^/]+)/(addrecords|updaterecords|getrecords|getrecordsbyid|getrecordsbysearch)");
	private static final Pattern SUPPORT_LISTS = Pattern.compile(".*/internalapi/json/([^/]+)/(getfields|getportallist|getdepartmentlist)");
	private static final Pattern DESK_REQUEST = Pattern.compile(".*/api/json/request(?:/(\\d+)(?:/([^/]+))?)?");
	private static final Pattern STAFFING = Pattern.compile(".*/workerly/internal/json/([^/]+)/([^/]+)");
	private static final Pattern CONDITION = Pattern.compile("([^=!]+?)\\s*(==|!=)\\s*(.*)");
	/** The older request API keeps its requests in the collection of the v3 API, so both list the same requests. */
	static final String DESK_REQUESTS = "/api/v3/requests";

	private final RecordStore store;

	ActionRecords(RecordStore store) {
		this.store = store;
	}

	/** Status, content type and text of an answer. */
	public static class Answer {
		public final int status;
		public final String type;
		public final String text;

		Answer(int status, boolean xml, String text) {
			this.status = status;
			this.type = (xml ? "application/xml" : "application/json") + "; charset=UTF-8";
			this.text = text;
		}
	}

	static boolean isActionPath(String path, JSONObject form) {
		return SUPPORT.matcher(path).matches() || SUPPORT_LISTS.matcher(path).matches() || STAFFING.matcher(path).matches()
				|| DESK_REQUEST.matcher(path).matches() && form.has("OPERATION_NAME");
	}

	/** @param params the decoded query parameters and form fields of the request */
	Answer answer(String path, JSONObject params, JSONArray files) {
		synchronized (store) {
			Matcher m = DESK_REQUEST.matcher(path);
			if (m.matches() && params.has("OPERATION_NAME")) {
				return deskRequest(m.group(1), m.group(2), params);
			}
			if ((m = STAFFING.matcher(path)).matches()) {
				return staffing(m.group(1), m.group(2), params, files, path);
			}
			if ((m = SUPPORT_LISTS.matcher(path)).matches()) {
				return supportList(m.group(1), m.group(2), params, path);
			}
			m = SUPPORT.matcher(path);
			m.matches();
			return support(m.group(1).equals("xml"), m.group(2), m.group(3), params, path);
		}
	}

	private Answer support(boolean xml, String module, String action, JSONObject params, String path) {
		Map<String, JSONObject> records = store.collection("/support/" + params.optString("portal") + "/" + params.optString("department") + "/" + module);
		JSONObject record = records.get(params.optString("id"));
		if (action.equals("addrecords") || action.equals("updaterecords")) {
			List<JSONObject> rows = rows(params.optString("xml"));
			if (rows == null || rows.isEmpty()) {
				return supportError(xml, path, "the XML data given could not be read");
			}
			if (action.equals("updaterecords") && record == null) {
				return supportError(xml, path, "the id given seems to be invalid");
			}
			StringBuilder details = new StringBuilder();
			for (JSONObject row : rows) {
				JSONObject stored = record != null ? record : new JSONObject().put("id", store.newId());
				for (String key : row.keySet()) {
					stored.put(key, row.get(key));
				}
				records.put(stored.getString("id"), stored);
				details.append("<recorddetail>").append(elements(stored)).append("</recorddetail>");
			}
			String message = record == null ? "Record(s) added successfully" : "Record(s) updated successfully";
			return new Answer(200, true, xmlResponse(path, "<result><message>" + message + "</message>" + details + "</result>"));
		}
		if (action.equals("getrecordsbyid") && record == null) {
			return supportError(xml, path, "the id given seems to be invalid");
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject each : action.equals("getrecordsbyid") ? List.of(record) : records.values()) {
			if (!action.equals("getrecordsbysearch") || String.valueOf(each.opt(params.optString("searchfield"))).equalsIgnoreCase(params.optString("searchvalue"))) {
				found.add(select(each, params.optString("selectfields")));
			}
		}
		found = range(found, params.optInt("fromindex", 1), params.optInt("toindex", found.size()));
		if (found.isEmpty()) {
			return xml ? new Answer(200, true, xmlResponse(path, "<nodata><message>There is no data to show</message></nodata>"))
					: new Answer(200, false, new JSONObject().put("response", new JSONObject().put("uri", path)
							.put("nodata", new JSONObject().put("message", "There is no data to show"))).toString());
		}
		if (xml) {
			StringBuilder rows = new StringBuilder();
			for (int i = 0; i < found.size(); i++) {
				rows.append("<row no=\"").append(i + 1).append("\">").append(elements(found.get(i))).append("</row>");
			}
			return new Answer(200, true, xmlResponse(path, "<result><" + tag(module) + ">" + rows + "</" + tag(module) + "></result>"));
		}
		JSONArray rows = new JSONArray();
		for (JSONObject each : found) {
			JSONArray fields = new JSONArray();
			for (String key : each.keySet()) {
				fields.put(new JSONObject().put("val", key).put("content", each.get(key)));
			}
			rows.put(new JSONObject().put("no", String.valueOf(rows.length() + 1)).put("fl", fields));
		}
		return supportJson(path, new JSONObject().put(module, new JSONObject().put("row", rows)));
	}

	/** The portals and departments that records were stored under, and the fields of a module's records. */
	private Answer supportList(String module, String action, JSONObject params, String path) {
		Set<String> names = new LinkedHashSet<>();
		for (String collection : store.collectionPaths()) {
			String[] parts = collection.split("/", 5);
			if (parts.length < 5 || !parts[1].equals("support") || store.collection(collection).isEmpty()) {
				continue;
			}
			if (action.equals("getportallist")) {
				names.add(parts[2]);
			} else if (action.equals("getdepartmentlist") && parts[2].equals(params.optString("portal"))) {
				names.add(parts[3]);
			} else if (action.equals("getfields") && collection.equals("/support/" + params.optString("portal") + "/" + params.optString("department") + "/" + module)) {
				for (JSONObject record : store.collection(collection).values()) {
					names.addAll(record.keySet());
				}
				names.remove("id");
			}
		}
		JSONArray list = new JSONArray();
		for (String name : names) {
			list.put(new JSONObject().put("name", name));
		}
		String key = action.equals("getportallist") ? "portals" : action.equals("getdepartmentlist") ? "departments" : "fields";
		return supportJson(path, action.equals("getfields") ? new JSONObject().put(module, new JSONObject().put(key, list)) : new JSONObject().put(key, list));
	}

	private static Answer supportJson(String path, JSONObject result) {
		return new Answer(200, false, new JSONObject().put("response", new JSONObject().put("uri", path).put("result", result)).toString());
	}

	private static Answer supportError(boolean xml, String path, String message) {
		if (xml) {
			return new Answer(400, true, xmlResponse(path, "<error><code>INVALID_DATA</code><message>" + escape(message) + "</message></error>"));
		}
		return new Answer(400, false, new JSONObject().put("response", new JSONObject().put("uri", path)
				.put("error", new JSONObject().put("code", "INVALID_DATA").put("message", message))).toString());
	}

	/** The older request API: ADD_REQUEST, EDIT_REQUEST, REPLY_REQUEST, CLOSE_REQUEST, and ADD_… of a module of a request. */
	private Answer deskRequest(String id, String module, JSONObject params) {
		String operation = params.getString("OPERATION_NAME");
		JSONObject details = params.has("INPUT_DATA") ? new JSONObject(params.getString("INPUT_DATA")).getJSONObject("operation").optJSONObject("Details") : null;
		details = details != null ? details : new JSONObject();
		Map<String, JSONObject> requests = store.collection(DESK_REQUESTS);
		if (id == null) {
			if (!operation.equals("ADD_REQUEST")) {
				return deskAnswer(operation, "Failed", operation + " needs a request id", null);
			}
			details.put("id", store.newId());
			requests.put(details.getString("id"), details);
			return deskAnswer(operation, "Success", "Request added successfully", details);
		}
		JSONObject request = requests.get(id);
		if (request == null) {
			return deskAnswer(operation, "Failed", "no request " + id, null);
		}
		if (module != null || operation.equals("REPLY_REQUEST")) {
			if (module != null && !operation.startsWith("ADD_")) {
				return deskAnswer(operation, "Failed", "unknown operation " + operation, null);
			}
			details.put("id", store.newId());
			store.collection(DESK_REQUESTS + "/" + id + "/" + (module != null ? module : "reply")).put(details.getString("id"), details);
			return deskAnswer(operation, "Success", module != null ? module + " added successfully" : "Reply sent successfully", details);
		}
		if (!operation.equals("EDIT_REQUEST") && !operation.equals("CLOSE_REQUEST")) {
			return deskAnswer(operation, "Failed", "unknown operation " + operation, null);
		}
		for (String key : details.keySet()) {
			request.put(key, details.get(key));
		}
		if (operation.equals("CLOSE_REQUEST")) {
			request.put("STATUS", "Closed");
		}
		return deskAnswer(operation, "Success", operation.equals("CLOSE_REQUEST") ? "Request closed successfully" : "Request updated successfully", request);
	}

	private static Answer deskAnswer(String operation, String status, String message, JSONObject details) {
		JSONObject answer = new JSONObject().put("name", operation).put("result", new JSONObject().put("status", status).put("message", message));
		if (details != null) {
			answer.put("Details", details);
		}
		return new Answer(status.equals("Success") ? 200 : 400, false, new JSONObject().put("operation", answer).toString());
	}

	private Answer staffing(String module, String action, JSONObject params, JSONArray files, String path) {
		String collection = "/workerly/" + module;
		Map<String, JSONObject> records = store.collection(collection);
		JSONObject record = records.get(params.optString("id"));
		switch (action) {
		case "addRecords":
		case "updateRecords":
			List<JSONObject> rows = rows(params.optString("xmlData"));
			if (rows == null || rows.isEmpty()) {
				return staffingError(path, "the XML data given could not be read");
			}
			if (action.equals("updateRecords") && record == null) {
				return staffingError(path, "the id given seems to be invalid");
			}
			JSONObject stored = record != null ? record : new JSONObject().put("id", store.newId());
			for (String key : rows.get(0).keySet()) {
				stored.put(key, rows.get(0).get(key));
			}
			records.put(stored.getString("id"), stored);
			return staffingResult(path, record == null ? "Record(s) added successfully" : "Record(s) updated successfully", stored);
		case "getRecordById":
			return record == null ? staffingError(path, "the id given seems to be invalid") : staffingList(module, path, List.of(record));
		case "getRecords":
		case "getSearchRecords":
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject each : records.values()) {
				if (action.equals("getRecords") || matches(each, params.optString("searchCondition"))) {
					found.add(each);
				}
			}
			String sortColumn = params.optString("sortColumnString");
			if (!sortColumn.isEmpty()) {
				int order = params.optString("sortOrderString").equalsIgnoreCase("desc") ? -1 : 1;
				found.sort((a, b) -> order * String.valueOf(a.opt(sortColumn)).compareTo(String.valueOf(b.opt(sortColumn))));
			}
			found.replaceAll(each -> select(each, params.optString("selectColumns")));
			return staffingList(module, path, range(found, params.optInt("fromIndex", 1), params.optInt("toIndex", found.size())));
		case "uploadDocument":
			byte[] document = Base64.getDecoder().decode(params.optString("documentData"));
			JSONObject temp = new JSONObject().put("id", store.newId()).put("Document_Name", params.optString("fileName").replaceFirst("^/+", ""))
					.put("Country", params.optString("Country")).put("Source", params.optString("source")).put("Size", document.length)
					.put("content", new String(document, StandardCharsets.UTF_8));
			records.put(temp.getString("id"), temp);
			return staffingResult(path, "Document uploaded successfully", temp);
		case "uploadFile":
			if (record == null || files.isEmpty()) {
				return staffingError(path, record == null ? "the id given seems to be invalid" : "no file was sent");
			}
			JSONObject file = files.getJSONObject(0);
			JSONObject attachment = new JSONObject().put("id", store.newId()).put("File_Name", file.getString("filename"))
					.put("Type", URLDecoder.decode(params.optString("type"), StandardCharsets.UTF_8)).put("Size", file.get("size")).put("content", file.get("content"));
			store.collection(collection + "/" + record.getString("id") + "/Attachments").put(attachment.getString("id"), attachment);
			return staffingResult(path, "File uploaded successfully", attachment);
		default:
			return staffingError(path, "unknown action " + action);
		}
	}

	/** A condition such as "(Name == Ann)" or "((City == Oslo)&&(Skill != Java))"; text compares without regard to case. */
	private static boolean matches(JSONObject record, String condition) {
		boolean any = condition.contains("||");
		for (String part : condition.split("&&|\\|\\|")) {
			Matcher m = CONDITION.matcher(part.replaceAll("^[\\s(]+|[\\s)]+$", ""));
			if (!m.matches()) {
				return false;
			}
			String value = String.valueOf(record.opt(m.group(1).trim()));
			boolean hit = value.equalsIgnoreCase(m.group(3).replaceAll("^['\"]|['\"]$", "")) == m.group(2).equals("==");
			if (hit == any) {
				return any;
			}
		}
		return !any;
	}

	private static Answer staffingList(String module, String path, List<JSONObject> found) {
		if (found.isEmpty()) {
			return new Answer(200, false, new JSONObject().put("response", new JSONObject().put("uri", path)
					.put("nodata", new JSONObject().put("message", "There is no data to show"))).toString());
		}
		return new Answer(200, false, new JSONObject().put("response", new JSONObject().put("uri", path)
				.put("result", new JSONObject().put(module, new JSONArray(found)))).toString());
	}

	private static Answer staffingResult(String path, String message, JSONObject record) {
		return new Answer(200, false, new JSONObject().put("response", new JSONObject().put("uri", path)
				.put("result", new JSONObject().put("message", message).put("recorddetail", record))).toString());
	}

	private static Answer staffingError(String path, String message) {
		return new Answer(400, false, new JSONObject().put("response", new JSONObject().put("uri", path)
				.put("error", new JSONObject().put("code", "INVALID_DATA").put("message", message))).toString());
	}

	/** The fields named in "Module(a,b)" or "(a,b)", with the id; every field for "all" or nothing. */
	private static JSONObject select(JSONObject record, String fields) {
		if (!fields.contains("(")) {
			return record;
		}
		JSONObject selected = new JSONObject().put("id", record.get("id"));
		for (String field : fields.substring(fields.indexOf('(') + 1).replace(")", "").split(",")) {
			if (record.has(field.trim())) {
				selected.put(field.trim(), record.get(field.trim()));
			}
		}
		return selected;
	}

	/** Records from the 1-based, inclusive index from to the index to. */
	private static List<JSONObject> range(List<JSONObject> found, int from, int to) {
		int start = Math.min(Math.max(from, 1) - 1, found.size());
		return found.subList(start, Math.max(start, Math.min(to, found.size())));
	}

	/**
	 * The rows of &lt;root&gt;&lt;row no="1"&gt;&lt;fl val="name"&gt;value&lt;/fl&gt;&lt;tfl val="name"&gt;&lt;row&gt;…&lt;/row&gt;&lt;/tfl&gt;&lt;/row&gt;&lt;/root&gt;
	 * (fl and tfl in either case), a tfl as a list of its rows; null when the text is no XML.
	 */
	private static List<JSONObject> rows(String xml) {
		try {
			return rows(SecurityUtil.getDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
		} catch (Exception e) {
			return null;
		}
	}

	private static List<JSONObject> rows(Element parent) {
		List<JSONObject> rows = new ArrayList<>();
		for (Node row = parent.getFirstChild(); row != null; row = row.getNextSibling()) {
			if (row instanceof Element && ((Element) row).getTagName().equalsIgnoreCase("row")) {
				JSONObject fields = new JSONObject();
				for (Node field = row.getFirstChild(); field != null; field = field.getNextSibling()) {
					if (field instanceof Element) {
						Element element = (Element) field;
						fields.put(element.getAttribute("val"), element.getTagName().equalsIgnoreCase("tfl") ? new JSONArray(rows(element)) : element.getTextContent());
					}
				}
				rows.add(fields);
			}
		}
		return rows;
	}

	private static String xmlResponse(String path, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response uri=\"" + escape(path) + "\">" + body + "</response>";
	}

	/** A record's fields as elements named by the fields. */
	private static String elements(JSONObject record) {
		StringBuilder text = new StringBuilder();
		for (String key : record.keySet()) {
			text.append('<').append(tag(key)).append('>').append(escape(String.valueOf(record.get(key)))).append("</").append(tag(key)).append('>');
		}
		return text.toString();
	}

	/** A field name as an XML name: characters a name cannot hold become "_". */
	private static String tag(String name) {
		String tag = name.replaceAll("[^A-Za-z0-9_.-]", "_");
		return tag.matches("[A-Za-z_].*") ? tag : "_" + tag;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
