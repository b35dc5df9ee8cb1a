/*
 * Sends SMS through the "sendsms" task and checks the result against the messages the local server
 * keeps at /sms/v1/messages, the integration log and the execution-limit log. Credentials come
 * from the system properties user, password and api_id. Without them the default credit limit
 * refuses the send and nothing reaches the server. With them, each number in the comma-separated
 * list becomes one kept message.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.host.CallCommand;
import com.zoho.workengine.host.HostConnections;
import com.zoho.workengine.host.HostRunClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class DefaultSMSTest extends TaskCalls {

	/**
	 * Runs after every test, so credentials set by one test never reach the next;
	 * withoutCredentialsTheCreditLimitRefuses depends on this.
	 */
	@After
	public void dropCredentials() {
		for (String key : new String[] { "user", "password", "api_id" }) {
			System.clearProperty(key);
		}
	}

	private static void setCredentials() {
		System.setProperty("user", "acme");
		System.setProperty("password", "secret");
		System.setProperty("api_id", "3344");
	}

	/**
	 * Calls the task with no connections; all recipients travel in one comma-separated string.
	 */
	private static Map send(String to, String message) throws Exception {
		return (Map) CallCommand.call("sendsms", new JSONArray().put(to).put(message), new HostConnections(new JSONObject()));
	}

	private static JSONArray kept() throws Exception {
		return held("/sms/v1/messages");
	}

	@Test
	public void anSmsToTwoNumbersGoesThroughTheGateway() throws Exception {
		setCredentials();
		// The counts are taken before and after the send, since the server started for the class
		// keeps its messages across the tests.
		int before = kept().length();
		Map answer = send("+4790000001,+4790000002", "Your order has shipped");
		assertEquals("Success", answer.get("status"));
		Map ids = (Map) answer.get("messageIds");
		JSONArray messages = kept();
		assertEquals(before + 2, messages.length());
		JSONObject last = messages.getJSONObject(messages.length() - 1);
		assertEquals("+4790000002", last.get("to"));
		assertEquals("Your order has shipped", last.get("text"));
		// The answer's messageIds map each number to the id the server gave its message.
		assertEquals(last.get("id"), ids.get("+4790000002"));
		List<JSONObject> logs = ClientServiceFactory.getInstance().getIntegrationLogs();
		assertEquals("Clickatell", logs.get(logs.size() - 1).get("service"));
		assertEquals(ids, logs.get(logs.size() - 1).getJSONObject("messageIds").toMap());
	}

	@Test
	public void withoutCredentialsTheCreditLimitRefuses() throws Exception {
		int before = kept().length();
		Map answer = send("+4790000001", "Hello");
		assertEquals("Error", answer.get("status"));
		assertEquals("No Default Credit Left", answer.get("errorMsg"));
		assertEquals(before, kept().length());
	}

	@Test
	public void aLongMessageIsChargedForItsParts() throws Exception {
		List<Object> asked = new ArrayList<>();
		// Collects the second parameter of each record logged by the execution limit, which the
		// assertion reads as the amount charged.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				asked.add(record.getParameters()[1]);
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger logger = Logger.getLogger("com.adventnet.workengine.executionlimit.ExecutionLimit");
		logger.addHandler(handler);
		try {
			// No credentials are set here, so only the amounts asked of the limit are checked, not
			// whether the sends succeed.
			send("+4790000001,+4790000002", "x".repeat(300));
			send("+4790000001,+4790000002", "x".repeat(150));
		} finally {
			logger.removeHandler(handler);
		}
		// 300 characters are 2.14 parts, rounded to 2, and 150 are 1.07, rounded to 1; each for two numbers
		assertEquals(List.of(4, 2), asked);
	}

	@Test
	public void gatewayErrorsAreHandedBack() throws Exception {
		setCredentials();
		// The gateway refuses "12ab" for that number alone, and the reason comes back under
		// "failed", keyed by the number.
		Map answer = send("12ab", "Hello");
		assertEquals("Error", answer.get("status"));
		assertEquals("Invalid destination number", ((Map) answer.get("failed")).get("12ab"));
		// A gateway built directly, bypassing the task, to check that a credentials map without a
		// password is refused before sending and that the same message lands in its log details.
		Clickatell gateway = new Clickatell(new HostRunClient());
		Map<String, Object> noPassword = new HashMap<>();
		noPassword.put("user", "acme");
		noPassword.put("api_id", "3344");
		answer = gateway.sendDefaultSMS(noPassword, "+4790000001", "Hello");
		assertEquals("Error", answer.get("status"));
		assertEquals("Authentication failed: user, password and api_id are required", answer.get("errorMsg"));
		assertEquals(answer.get("errorMsg"), gateway.getLogDetails().get("errorMsg"));
		assertFalse(answer.containsKey("messageIds"));
	}
}
