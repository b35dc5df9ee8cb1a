package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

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

public class ZohoPeopleTest {

	private static LocalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("people-server"));
		System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + server.getPort());
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Object call(String function, Object... args) throws Exception {
		Map<String, String> details = new HashMap<>();
		details.put("adminscope", "1");
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), details, new DatatypeFactory(), new HostConnections(new JSONObject()));
	}

	private static Map<Object, Object> map(Object... pairs) {
		Map<Object, Object> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void createReadUpdateAndListRecordsOfAForm() throws Exception {
		Map created = (Map) ((Map) call("zoho.people.createRecord", "employee", map("First_Name", "Ann", "Department", "Sales"))).get("result");
		Long id = Long.valueOf(created.get("pkId").toString());
		call("zoho.people.createRecord", "employee", map("First_Name", "Bob", "Department", "Support"));
		assertEquals("Sales", ((Map) call("zoho.people.getRecordByID", "employee", id)).get("Department"));
		call("zoho.people.updateRecord", "employee", map("recordid", id, "Department", "Marketing"));
		assertEquals("Marketing", ((Map) call("zoho.people.getRecordByID", "employee", id)).get("Department"));
		assertEquals(2, ((List) call("zoho.people.getRecords", "employee")).size());
		List found = (List) call("zoho.people.getRecords", "employee", 1L, 10L, map("searchField", "Department", "searchOperator", "Is", "searchText", "Support"));
		assertEquals(1, found.size());
		assertEquals("Bob", ((Map) found.get(0)).get("First_Name"));
	}

	@Test
	public void anErrorAnswerIsHandedBackWhole() throws Exception {
		Map answer = (Map) ((Map) call("zoho.people.getRecordByID", "employee", 5L)).get("response");
		assertEquals("1", answer.get("status").toString());
		assertEquals("No records found", ((Map) answer.get("errors")).get("message"));
		List errors = (List) call("zoho.people.getRecords", "nothing");
		assertEquals("No records found", ((Map) errors.get(0)).get("message"));
	}
}
