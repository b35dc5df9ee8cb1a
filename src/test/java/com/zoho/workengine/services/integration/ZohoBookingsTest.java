package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoBookingsTest {

	private static LocalServer server;
	private static String base;
	private static final HostConnections CONNECTIONS = new HostConnections(new JSONObject()
			.put("bookings", new JSONObject().put("domain", "127.0.0.1").put("token", "t1"))
			.put("elsewhere", new JSONObject().put("domain", "example.com").put("token", "t2")));

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("bookings-server"));
		base = "http://127.0.0.1:" + server.getPort();
		System.setProperty(HostConnectionMeta.URL_SETTING, base);
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Object call(String function, Object... args) throws Exception {
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), new HashMap<String, String>(), new DatatypeFactory(), CONNECTIONS);
	}

	private static List data(Object answer) {
		return (List) ((Map) answer).get("data");
	}

	/** A record the bookings service holds (workspace, service), posted to the stand-in. */
	private static Long add(String module, JSONObject record) throws Exception {
		DoHttpRequest request = new DoHttpRequest(base + "/v1/json/" + module, DoHttpRequest.HttpMethod.POST);
		request.setRequestBody(record.toString(), "application/json");
		return new JSONObject((String) request.execute().getBody()).getJSONArray("data").getJSONObject(0).getJSONObject("details").getLong("id");
	}

	@Test
	public void bookReadAndUpdateAnAppointment() throws Exception {
		Long workspace = add("workspaces", new JSONObject().put("name", "Clinic"));
		Long service = add("services", new JSONObject().put("name", "Checkup").put("workspace_id", workspace)
				.put("start_time", "09:00").put("end_time", "12:00").put("duration", 60));
		assertTrue(data(call("zoho.bookings.getWorkspaces", "bookings")).stream().anyMatch(w -> "Clinic".equals(((Map) w).get("name"))));
		assertEquals(List.of("09:00", "10:00", "11:00"), data(call("zoho.bookings.getAvailableSlots", service, 7L, "14-Dec-2026", "bookings")));

		Map<String, Object> customer = new HashMap<>();
		customer.put("name", "Ann");
		Map created = (Map) data(call("zoho.bookings.createAppointment", service, "14-Dec-2026 10:00:00", customer, 7L, "Europe/Oslo", true, "bookings")).get(0);
		Long id = Long.valueOf(((Map) created.get("details")).get("id").toString());
		assertEquals(List.of("09:00", "11:00"), data(call("zoho.bookings.getAvailableSlots", service, 7L, "14-Dec-2026", "bookings")));
		Map appointment = (Map) data(call("zoho.bookings.getRecordById", "appointments", id, "bookings")).get(0);
		assertEquals("Ann", ((Map) appointment.get("customer_details")).get("name"));
		assertEquals("7", appointment.get("staff_id"));

		Map<Object, Object> change = new HashMap<>();
		change.put("notes", "first visit");
		assertEquals("success", ((Map) data(call("zoho.bookings.updateRecord", "appointments", id, change, "bookings")).get(0)).get("status"));
		change.put("status", "completed");
		assertEquals("success", ((Map) data(call("zoho.bookings.updateRecord", "appointments", id.toString(), change, "bookings")).get(0)).get("status"));
		List related = data(call("zoho.bookings.getRelatedRecords", "appointments", "services", service, "bookings"));
		assertEquals(1, related.size());
		assertEquals("completed", ((Map) related.get(0)).get("status"));
		assertEquals(service.toString(), ((Map) data(call("zoho.bookings.getRelatedRecords", "services", "workspaces", workspace, "bookings")).get(0)).get("id"));
	}

	@Test
	public void aMissingMandatoryArgumentIsReported() throws Exception {
		List<String> logged = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("com.zoho.workengine.services.config.Function").addHandler(handler);
		try {
			assertFalse(call("zoho.bookings.getWorkspaces") instanceof Map);
		} finally {
			Logger.getLogger("com.zoho.workengine.services.config.Function").removeHandler(handler);
		}
		assertTrue(logged.contains("Mandatory parameters skipped for the function \"zoho.bookings.getWorkspaces\""));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		try {
			call("zoho.bookings.getWorkspaces", "elsewhere");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidConnectionDomain"));
		}
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		Map answer = (Map) data(call("zoho.bookings.getRecordById", "appointments", 42L, "bookings")).get(0);
		assertEquals("error", answer.get("status"));
		assertEquals("INVALID_DATA", answer.get("code"));
	}
}
