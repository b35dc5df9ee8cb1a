/*
 * Runs the "pushnotification" task and checks the messages the local server keeps at
 * /push/v1/messages. The first argument may be a list of users or a single user; either way it
 * ends up as a deviceTokens array, and the last argument is stored as orgId. An app id the task
 * rejects in the call details sends nothing.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zoho.workengine.host.CallCommand;
import com.zoho.workengine.host.HostConnections;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PushNotificationTaskTest extends TaskCalls {

	private static final HostConnections NO_CONNECTIONS = new HostConnections(new JSONObject());

	private static JSONArray kept() throws Exception {
		return held("/push/v1/messages");
	}

	@Test
	public void aMessageIsPushedToAListOfUsersAndToOneUser() throws Exception {
		Map answer = (Map) CallCommand.call("pushnotification", new JSONArray("[[\"ann\", \"bob\"], \"Order 7\", \"Shipped\", \"Orders_Report\", 7]"), NO_CONNECTIONS);
		assertEquals("success", answer.get("status"));
		CallCommand.call("pushnotification", new JSONArray("[\"cid\", \"Order 8\", \"Packed\", \"Orders_Report\", 8]"), NO_CONNECTIONS);
		JSONArray messages = kept();
		// Exactly two in either test order, because the other test adds no message.
		assertEquals(2, messages.length());
		assertEquals(Arrays.asList("ann", "bob"), messages.getJSONObject(0).getJSONArray("deviceTokens").toList());
		assertEquals(Arrays.asList("cid"), messages.getJSONObject(1).getJSONArray("deviceTokens").toList());
		assertEquals(8, messages.getJSONObject(1).getInt("orgId"));
	}

	@Test
	public void anInvalidAppIdSendsNothing() throws Exception {
		int before = kept().length();
		Map<String, String> details = new HashMap<>();
		details.put("appid", "shop");
		// Passes its own details map instead of CallCommand.details, so the appid "shop" is the
		// one the task checks.
		Object answer = call(details, NO_CONNECTIONS, "pushnotification", "ann", "Title", "Text", "Orders_Report", 9L);
		assertFalse(answer instanceof Map);
		assertEquals(before, kept().length());
	}
}
