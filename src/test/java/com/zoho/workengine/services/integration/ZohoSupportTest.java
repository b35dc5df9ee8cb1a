package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.workengine.service.ClientServiceFactory;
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

public class ZohoSupportTest {

	private static LocalServer server;

	/** A local server on a free port that the integration URL names. */
	static LocalServer startServer(String name) throws Exception {
		LocalServer started = LocalServer.start(0, Files.createTempDirectory(name));
		System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + started.getPort());
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
		return started;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = startServer("support-server");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static Object call(String function, Object... args) throws Exception {
		Map<String, String> details = new HashMap<>();
		details.put("adminscope", "1");
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), details, new DatatypeFactory(), new HostConnections(new JSONObject()));
	}

	static Map<Object, Object> data(String key, Object value) {
		Map<Object, Object> data = new HashMap<>();
		data.put(key, value);
		return data;
	}

	@Test
	public void casesAreCreatedReadListedSearchedAndUpdated() throws Exception {
		Long id = Long.valueOf(((Map) call("zoho.support.create", "Cases", "acme", "Help", data("Subject", "Printer jam"))).get("id").toString());
		call("zoho.support.create", "Cases", "acme", "Help", data("Subject", "Screen flicker"));
		assertEquals("Printer jam", ((Map) call("zoho.support.getRecordById", "Cases", "acme", "Help", id)).get("Subject"));
		assertEquals("Closed", ((Map) call("zoho.support.updateRecord", "Cases", "acme", "Help", id, data("Status", "Closed"))).get("Status"));

		List all = (List) call("zoho.support.getRecords", "Cases", "acme", "Help");
		assertEquals(2, all.size());
		assertEquals("Closed", ((Map) all.get(0)).get("Status"));
		List found = (List) call("zoho.support.searchRecords", "Cases", "acme", "Help", "Subject", "screen flicker");
		assertEquals(1, found.size());
		assertEquals("Screen flicker", ((Map) found.get(0)).get("Subject"));
		assertTrue(((List) call("zoho.support.getRecords", "Cases", "acme", "Other")).isEmpty());

		assertTrue(call("zoho.support.getPortals").toString().contains("{\"name\":\"acme\"}"));
		assertTrue(call("zoho.support.getDepartments", "acme").toString().contains("[{\"name\":\"Help\"}"));
		String fields = call("zoho.support.getFields", "Cases", "acme", "Help").toString();
		assertTrue(fields, fields.contains("{\"name\":\"Subject\"}") && fields.contains("{\"name\":\"Status\"}") && !fields.contains("\"id\""));
	}

	@Test
	public void anXmlErrorAnswerIsHandedBack() throws Exception {
		Map answer = (Map) call("zoho.support.updateRecord", "Cases", "acme", "Help", 42L, data("Status", "Closed"));
		assertEquals("INVALID_DATA", answer.get("code"));
		assertEquals("the id given seems to be invalid", answer.get("message"));
	}
}
