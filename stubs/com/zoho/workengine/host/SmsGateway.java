// Stand-in for the SMS gateway that the SMS task sends through, mounted in the local server at
// POST /sms/send: a form with user, password, api_id, to (comma-separated numbers) and text.
// Without all three credentials nothing is taken (401, {"error":…}); otherwise each valid number's
// message is kept as a record of /sms/v1/messages (listed there by GET) and answered with its id,
// an invalid number with an error: {"messages":[{"to":…,"id":…} or {"to":…,"error":…}]}.
package com.zoho.workengine.host;

import org.json.JSONArray;
import org.json.JSONObject;

class SmsGateway {

	static final String ROUTE = "/sms/send";
	private static final String MESSAGES = "/sms/v1/messages";

	static RecordStore.Answer send(JSONObject form, RecordStore records) {
		if (form.optString("user").isEmpty() || form.optString("password").isEmpty() || form.optString("api_id").isEmpty()) {
			return new RecordStore.Answer(401, new JSONObject().put("error", "Authentication failed: user, password and api_id are required"));
		}
		JSONArray messages = new JSONArray();
		for (String number : form.optString("to").split(",")) {
			number = number.trim();
			if (!number.matches("\\+?\\d{7,15}")) {
				messages.put(new JSONObject().put("to", number).put("error", "Invalid destination number"));
				continue;
			}
			JSONObject message = new JSONObject().put("to", number).put("text", form.optString("text")).put("user", form.getString("user")).put("api_id", form.getString("api_id"));
			messages.put(new JSONObject().put("to", number).put("id", records.add(MESSAGES, message)));
		}
		return new RecordStore.Answer(200, new JSONObject().put("messages", messages));
	}
}
