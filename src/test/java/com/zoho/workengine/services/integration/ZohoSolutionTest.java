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
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoSolutionTest {

	private static LocalServer server;
	static final HostConnections CONNECTIONS = new HostConnections(new JSONObject()
			.put("app", new JSONObject().put("domain", "127.0.0.1").put("token", "t1"))
			.put("elsewhere", new JSONObject().put("domain", "example.com").put("token", "t2")));

	@BeforeClass
	public static void startServer() throws Exception {
		Path files = Files.createTempDirectory("solution-files");
		Files.write(files.resolve("plan.txt"), "visit on Friday".getBytes("UTF-8"));
		System.setProperty(HostRunClient.FILES_SETTING, files.toString());
		server = serve("solution-server");
	}

	/** Starts a local server on a free port and points the integration URLs at it. */
	static LocalServer serve(String name) throws Exception {
		LocalServer started = LocalServer.start(0, Files.createTempDirectory(name));
		System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + started.getPort());
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
		return started;
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static Object call(String function, Object... args) throws Exception {
		Map<String, String> details = new HashMap<>();
		details.put("adminscope", "1");
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), details, new DatatypeFactory(), CONNECTIONS);
	}

	/** The first entry of the "data" list of an answer. */
	static Map first(Object answer) {
		return (Map) ((List) ((Map) answer).get("data")).get(0);
	}

	static Map<Object, Object> record(Object... keysAndValues) {
		Map<Object, Object> record = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			record.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return record;
	}

	@Test
	public void recordsOfAModule() throws Exception {
		String id = (String) ((Map) first(call("zoho.solution.create", "shop", "Contacts", record("Last_Name", "Smith", "City", "Oslo"))).get("details")).get("id");
		Long key = Long.valueOf(id);
		assertEquals("Oslo", first(call("zoho.solution.getRecordById", "shop", "Contacts", key)).get("City"));
		call("zoho.solution.updateRecord", "shop", "Contacts", key, record("City", "Bergen"));
		assertEquals(id, first(call("zoho.solution.searchRecords", "shop", "Contacts", "(City:equals:Bergen)")).get("id"));
		Map upsert = first(call("zoho.solution.upsertRecord", "shop", "Contacts", record("Last_Name", "Smith", "City", "Rome"),
				record("duplicate_check_fields", Arrays.asList("Last_Name"))));
		assertEquals("update", upsert.get("action"));
		assertEquals("Rome", first(call("zoho.solution.getRecordById", "shop", "Contacts", key)).get("City"));
		call("zoho.solution.bulkCreate", "shop", "Contacts", Arrays.asList(record("Last_Name", "Berg"), record("Last_Name", "Dahl")));
		assertEquals(3, ((List) ((Map) call("zoho.solution.getRecords", "shop", "Contacts")).get("data")).size());
		assertEquals("success", first(call("zoho.solution.attachFile", "shop", "Contacts", key, "plan.txt")).get("status"));
		Map attachment = first(call("zoho.solution.getRelatedRecords", "shop", "Attachments", "Contacts", key));
		assertEquals("visit on Friday", attachment.get("content"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		call("zoho.solution.create", "shop", "Deals", record("Deal_Name", "Boat"));
		assertEquals("Boat", first(call("zoho.solution.getRecords", "shop", "Deals", 1L, 200L, new HashMap<>(), "app")).get("Deal_Name"));
		try {
			call("zoho.solution.getRecords", "shop", "Deals", 1L, 200L, new HashMap<>(), "elsewhere");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("integrationException"));
		}
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		Map answer = first(call("zoho.solution.updateRecord", "shop", "Contacts", 42L, record("City", "Riga")));
		assertEquals("error", answer.get("status"));
		assertEquals("INVALID_DATA", answer.get("code"));
	}
}
