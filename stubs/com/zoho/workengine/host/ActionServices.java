// Stand-in for the mail, calendar and bookings web services on the paths that are not shaped like
// RecordStore's, answered from records kept in RecordStore's collections. Mail: POST
// /mail/<Name>API with an "action" field works on the folders, labels (tags alike) and messages of
// /mail/v1/folders, /mail/v1/labels and /mail/v1/messages (messages are posted there) and answers a
// list, the message itself (getFileData) or {"response": {"success"|"error": {"message": …}}}.
// Calendar: the older form, POST /api/private/json/addEvent, adds the event to the events of the
// calendar it names, /api/v1/calendars/<name>/events, and answers 200. Bookings (/v1/json/…): GET
// reads a module's record by its id (appointments?appointment_id=…) or the records with the fields
// given (appointments?service_id=…), "appointment" adds an appointment in a free slot,
// "updateappointment" updates one (booking_id), "availableslots" works out a day's free slots from
// the service's start_time, end_time (HH:mm) and duration (minutes), less the times of that staff's
// appointments that day (from_time "<day> HH:mm:ss"); services and workspaces are posted to
// /v1/json/services and /v1/json/workspaces.
package com.zoho.workengine.host;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionServices {

	private static final String MAIL = "/mail/";
	private static final String FOLDERS = "/mail/v1/folders";
	private static final String LABELS = "/mail/v1/labels";
	private static final String MESSAGES = "/mail/v1/messages";
	private static final String CALENDAR_EVENT = "/api/private/json/addEvent";
	private static final String BOOKINGS = "/v1/json/";

	/** Status and JSON text of an answer. */
	static class Reply {
		final int status;
		final String json;

		Reply(int status, String json) {
			this.status = status;
			this.json = json;
		}

		Reply(RecordStore.Answer answer) {
			this(answer.status, answer.json);
		}
	}

	/** The answer to a request on one of these paths, or null for any other path. */
	static Reply answer(RecordStore records, String method, String path, JSONObject query, JSONObject form) {
		if (method.equals("POST") && path.startsWith(MAIL) && path.endsWith("API")) {
			return mail(records, form);
		}
		if (method.equals("POST") && path.equals(CALENDAR_EVENT)) {
			String calendar = (String) form.remove("calName");
			RecordStore.Answer added = records.answer("POST", "/api/v1/calendars/" + calendar + "/events", new JSONObject(), form, new JSONArray(), "");
			return new Reply(added.status == 201 ? 200 : added.status, added.json);
		}
		if (path.startsWith(BOOKINGS) && path.indexOf('/', BOOKINGS.length()) < 0) {
			return bookings(records, method, path.substring(BOOKINGS.length()), query, form);
		}
		return null;
	}

	private static Reply mail(RecordStore records, JSONObject form) {
		String action = form.optString("action");
		if (action.equals("getFolders") || action.equals("getLabelDetails")) {
			return new Reply(200, list(records, action.equals("getFolders") ? FOLDERS : LABELS, null).toString());
		}
		if (action.equals("createFolder")) {
			String parentId = form.optString("parentfolderid", null);
			JSONObject parent = parentId == null ? new JSONObject().put("path", "") : records.read(FOLDERS, parentId);
			if (parent == null) {
				return mailAnswer(false, "No folder with the id " + parentId);
			}
			String path = parent.getString("path") + "/" + form.optString("folderName");
			if (find(records, FOLDERS, folder -> folder.getString("path").equalsIgnoreCase(path)) != null) {
				return mailAnswer(false, "The folder " + path + " already exists");
			}
			records.add(FOLDERS, new JSONObject().put("folderName", form.optString("folderName")).put("path", path).putOpt("parentFolderId", parentId));
			return mailAnswer(true, "Folder " + path + " created");
		}
		if (action.equals("createLabel")) {
			String name = form.optString("labelName");
			if (labelNamed(records, name) != null) {
				return mailAnswer(false, "The label " + name + " already exists");
			}
			records.add(LABELS, new JSONObject().put("labelName", name).putOpt("color", form.opt("color")));
			return mailAnswer(true, "Label " + name + " created");
		}
		String messageId = form.optString("messageid");
		JSONObject message = records.read(MESSAGES, messageId);
		if (message == null) {
			return mailAnswer(false, "No message with the id " + messageId);
		}
		JSONObject change = new JSONObject();
		switch (action) {
		case "getFileData":
			return new Reply(200, message.toString());
		case "markAsRead":
		case "markAsUnread":
			change.put("isRead", action.equals("markAsRead"));
			break;
		case "markFlag":
			if (!form.has("flagid")) {
				return mailAnswer(false, "No flag given");
			}
			change.put("flagid", Integer.valueOf(form.getString("flagid")));
			break;
		case "moveMessage":
			String wanted = form.has("destid") ? form.getString("destid") : form.optString("destfolderpath").replaceFirst("^(?!/)", "/");
			JSONObject folder = form.has("destid") ? records.read(FOLDERS, wanted) : find(records, FOLDERS, f -> f.getString("path").equalsIgnoreCase(wanted));
			if (folder == null) {
				return mailAnswer(false, "No folder " + wanted);
			}
			change.put("folderId", folder.getString("id")).put("folderPath", folder.getString("path"));
			break;
		case "markLabels":
			JSONArray labels = message.has("labels") ? message.getJSONArray("labels") : new JSONArray();
			for (String label : form.has("labelids") ? form.getString("labelids").split(",") : new String[] { form.optString("labelname") }) {
				JSONObject found = form.has("labelids") ? records.read(LABELS, label) : labelNamed(records, label);
				if (found == null) {
					return mailAnswer(false, "No label " + label);
				}
				if (!labels.toList().contains(found.getString("id"))) {
					labels.put(found.getString("id"));
				}
			}
			change.put("labels", labels);
			break;
		default:
			return mailAnswer(false, "Unknown action " + action);
		}
		records.answer("PUT", MESSAGES + "/" + messageId, new JSONObject(), new JSONObject(), new JSONArray(), change.toString());
		return mailAnswer(true, "Message " + messageId + " updated");
	}

	/** The label of this name; names compare without regard to case. */
	private static JSONObject labelNamed(RecordStore records, String name) {
		return find(records, LABELS, label -> label.getString("labelName").equalsIgnoreCase(name));
	}

	private static Reply mailAnswer(boolean success, String message) {
		JSONObject answer = new JSONObject().put(success ? "success" : "error", new JSONObject().put("message", message));
		return new Reply(success ? 200 : 400, new JSONObject().put("response", answer).toString());
	}

	private static Reply bookings(RecordStore records, String method, String module, JSONObject query, JSONObject form) {
		String collection = BOOKINGS + (module.equals("appointment") || module.equals("updateappointment") ? "appointments" : module);
		if (method.equals("POST") && module.equals("appointment")) {
			JSONObject service = records.read(BOOKINGS + "services", form.optString("service_id"));
			String staffKey = form.has("staff_id") ? "staff_id" : "resource_id";
			String[] time = form.optString("from_time").split(" ");
			JSONArray slots = service == null ? null : freeSlots(records, service, staffKey, form.optString(staffKey), time[0]);
			if (slots == null || time.length < 2 || !slots.toList().contains(time[1].substring(0, Math.min(5, time[1].length())))) {
				return bookingsError(service == null ? "the service id given seems to be invalid" : "the slot is not available");
			}
			if (form.optString("customer_details").startsWith("{")) {
				form.put("customer_details", new JSONObject(form.getString("customer_details")));
			}
			return new Reply(records.answer("POST", collection, new JSONObject(), new JSONObject(), new JSONArray(), form.toString()));
		}
		if (method.equals("POST") && module.equals("updateappointment")) {
			return new Reply(records.answer("PUT", collection + "/" + form.remove("booking_id"), new JSONObject(), form, new JSONArray(), ""));
		}
		if (method.equals("GET") && module.equals("availableslots")) {
			JSONObject service = records.read(BOOKINGS + "services", query.optString("service_id"));
			JSONArray slots = service == null ? null : freeSlots(records, service, "staff_id", query.optString("staff_id"), query.optString("selected_date"));
			return slots == null ? bookingsError("the service id given seems to be invalid") : new Reply(200, new JSONObject().put("data", slots).toString());
		}
		if (!method.equals("GET")) {
			return null;
		}
		String key = module.substring(0, module.length() - 1) + "_id";
		if (query.has(key)) {
			JSONObject record = records.read(collection, query.getString(key));
			return record == null ? bookingsError("the id given seems to be invalid")
					: new Reply(200, new JSONObject().put("data", new JSONArray().put(record)).toString());
		}
		StringBuilder criteria = new StringBuilder();
		for (String field : query.keySet()) {
			criteria.append("(").append(field).append(":equals:").append(query.getString(field)).append(")");
		}
		return new Reply(200, new JSONObject().put("data", list(records, collection, criteria.length() > 0 ? criteria.toString() : null)).toString());
	}

	/**
	 * The service's slots of the day (HH:mm) that no appointment of this staff or resource takes;
	 * none when the service gives no duration.
	 */
	private static JSONArray freeSlots(RecordStore records, JSONObject service, String staffKey, String staffId, String day) {
		List<String> taken = new ArrayList<>();
		JSONArray appointments = list(records, BOOKINGS + "appointments", "(" + staffKey + ":equals:" + staffId + ")");
		for (int i = 0; i < appointments.length(); i++) {
			String from = appointments.getJSONObject(i).optString("from_time");
			if (from.startsWith(day + " ")) {
				taken.add(from.substring(day.length() + 1, Math.min(day.length() + 6, from.length())));
			}
		}
		JSONArray free = new JSONArray();
		int duration = service.optInt("duration");
		for (int minute = minutes(service.optString("start_time", "00:00")); duration > 0 && minute + duration <= minutes(service.optString("end_time", "00:00")); minute += duration) {
			String slot = String.format("%02d:%02d", minute / 60, minute % 60);
			if (!taken.contains(slot)) {
				free.put(slot);
			}
		}
		return free;
	}

	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private static Reply bookingsError(String message) {
		JSONObject error = new JSONObject().put("code", "INVALID_DATA").put("message", message).put("status", "error");
		return new Reply(400, new JSONObject().put("data", new JSONArray().put(error)).toString());
	}

	/** The records of a collection, all of them or those meeting the criteria. */
	private static JSONArray list(RecordStore records, String collection, String criteria) {
		JSONObject query = criteria == null ? new JSONObject() : new JSONObject().put("criteria", criteria);
		RecordStore.Answer answer = records.answer("GET", criteria == null ? collection : collection + "/search", query, new JSONObject(), new JSONArray(), "");
		return answer.json == null ? new JSONArray() : new JSONObject(answer.json).getJSONArray("data");
	}

	private static JSONObject find(RecordStore records, String collection, Predicate<JSONObject> test) {
		JSONArray all = list(records, collection, null);
		for (int i = 0; i < all.length(); i++) {
			if (test.test(all.getJSONObject(i))) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}
}
