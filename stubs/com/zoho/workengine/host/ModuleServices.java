// Stand-in for the module descriptions of the CRM service and the form API of the People service,
// mounted in the local server on the records of RecordStore. GET /crm/v2/settings/modules describes
// every module /crm/v2/<module> that holds records: its fields are the records' keys, typed by their
// values. /people/api/getFormsSchema describes every form /people/api/forms/<form> that holds
// records the same way (the forms' records themselves are served by ServiceStandIns).
package com.zoho.workengine.host;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleServices {

	static final String CRM_MODULES = "/crm/v2/settings/modules";
	static final String PEOPLE = "/people/api/";
	private static final String PEOPLE_FORMS = "/people/api/forms";
	/** Type names of the CRM (json_type) and People (columnType) by the kind of value: text, integer, decimal, boolean, object, list. */
	private static final String[] CRM_TYPES = { "string", "integer", "double", "boolean", "jsonobject", "jsonarray" };
	private static final String[] PEOPLE_TYPES = { "CHAR", "BIGINT", "DECIMAL", "BOOLEAN", "CHAR", "CHAR" };

	/**
	 * The answer to a request on these paths, or null for another path (other People APIs fall through to the echo).
	 *
	 * @param params the decoded query parameters and form fields
	 */
	static RecordStore.Answer answer(String path, RecordStore records) {
		if (path.equals(CRM_MODULES)) {
			JSONArray modules = new JSONArray();
			for (Map.Entry<String, List<JSONObject>> module : records.collectionsUnder("/crm/v2").entrySet()) {
				JSONArray fields = new JSONArray();
				for (Map.Entry<String, Object> field : fields(module.getValue()).entrySet()) {
					fields.put(new JSONObject().put("api_name", field.getKey()).put("json_type", CRM_TYPES[kind(field.getValue())]).put("lookup", new JSONObject()));
				}
				modules.put(new JSONObject().put("api_name", module.getKey()).put("viewable", true).put("fields", fields));
			}
			return new RecordStore.Answer(200, new JSONObject().put("modules", modules));
		}
		if (!path.equals(PEOPLE + "getFormsSchema")) {
			return null;
		}
		JSONArray forms = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> each : records.collectionsUnder(PEOPLE_FORMS).entrySet()) {
			JSONArray fields = new JSONArray();
			for (Map.Entry<String, Object> field : fields(each.getValue()).entrySet()) {
				fields.put(new JSONObject().put("displayname", field.getKey()).put("labelname", field.getKey())
						.put("columnType", PEOPLE_TYPES[kind(field.getValue())]).put("fieldType", 1));
			}
			forms.put(new JSONObject().put("displayName", each.getKey()).put("formLinkName", each.getKey()).put("isVisible", true)
					.put("isCustom", true).put("fieldDetails", fields));
		}
		return new RecordStore.Answer(200, new JSONObject().put("response", new JSONObject().put("result", forms)));
	}

	/** Each key of the records but id, with its first value that is not null. */
	private static Map<String, Object> fields(List<JSONObject> records) {
		Map<String, Object> fields = new LinkedHashMap<>();
		for (JSONObject record : records) {
			for (String key : record.keySet()) {
				if (!key.equals("id") && !record.isNull(key)) {
					fields.putIfAbsent(key, record.get(key));
				}
			}
		}
		return fields;
	}

	private static int kind(Object value) {
		return value instanceof Integer || value instanceof Long ? 1 : value instanceof Number ? 2 : value instanceof Boolean ? 3
				: value instanceof JSONObject ? 4 : value instanceof JSONArray ? 5 : 0;
	}
}
