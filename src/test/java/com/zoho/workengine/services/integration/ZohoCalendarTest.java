package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.host.HostConnectionMeta;
import com.zoho.workengine.host.HostConnections;
import com.zoho.workengine.host.HostRunClient;
import com.zoho.workengine.host.LocalServer;
import com.zoho.workengine.services.config.ServicesConfig;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoCalendarTest {

	private static LocalServer server;
	private static String base;
	private static final HostConnections CONNECTIONS = new HostConnections(new JSONObject()
			.put("calendar", new JSONObject().put("domain", "127.0.0.1").put("token", "t1"))
			.put("elsewhere", new JSONObject().put("domain", "example.com").put("token", "t2")));

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("calendar-server"));
		base = "http://127.0.0.1:" + server.getPort();
		System.setProperty(HostConnectionMeta.URL_SETTING, base);
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Map call(String function, Object... args) throws Exception {
		return (Map) ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), new HashMap<String, String>(), new DatatypeFactory(), CONNECTIONS);
	}

	private static Map event(String function, String calendar, Map<Object, Object> details) throws Exception {
		return (Map) ((List) call(function, calendar, details).get("data")).get(0);
	}

	private static JSONObject readEvent(String calendar, Object id) throws Exception {
		DoHttpResponse response = new DoHttpRequest(base + "/api/v1/calendars/" + calendar + "/events/" + id, DoHttpRequest.HttpMethod.GET).execute();
		return new JSONObject((String) response.getBody()).getJSONArray("data").getJSONObject(0);
	}

	@Test
	public void createAnEventInBothForms() throws Exception {
		Map<Object, Object> meeting = new HashMap<>();
		meeting.put("title", "Stand-up");
		Object id = ((Map) event("zoho.calendar.createEvent", "team", meeting).get("details")).get("id");
		assertEquals("Stand-up", readEvent("team", id).getString("title"));

		Map<Object, Object> review = new HashMap<>();
		review.put("title", "Review");
		review.put("StartDate", "2026-12-14 14:30:00");
		review.put("EndDate", "14-12-2026 15:05:00");
		id = ((Map) event("zoho.calendar._createEvent", "team", review).get("details")).get("id");
		JSONObject sent = readEvent("team", id);
		assertEquals("Review", sent.getString("title"));
		assertEquals("14 12 2026 14 30", String.join(" ", sent.getString("sday"), sent.getString("smonth"), sent.getString("syear"), sent.getString("shour"), sent.getString("smin")));
		assertEquals("14 12 2026 15 5", String.join(" ", sent.getString("eday"), sent.getString("emonth"), sent.getString("eyear"), sent.getString("ehour"), sent.getString("emin")));
		assertTrue(!sent.has("StartDate") && !sent.has("EndDate"));
	}

	@Test
	public void anErrorAnswerIsHandedBackOrReplacedForTheOlderForm() throws Exception {
		// a calendar id that the service does not hold
		assertEquals("error", event("zoho.calendar.createEvent", "42", new HashMap<>()).get("status"));
		assertEquals("invalid request", call("zoho.calendar._createEvent", "42", new HashMap<>()).get("response"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		assertEquals("success", ((Map) ((List) call("zoho.calendar.createEvent", "team", new HashMap<>(), "calendar").get("data")).get(0)).get("status"));
		try {
			call("zoho.calendar.createEvent", "team", new HashMap<>(), "elsewhere");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidConnectionDomain"));
		}
	}
}
