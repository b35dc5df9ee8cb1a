package com.zoho.workengine.services.integration;

import static com.zoho.workengine.services.integration.ZohoSolutionTest.first;
import static com.zoho.workengine.services.integration.ZohoSolutionTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.File;
import com.zoho.workengine.host.HostConnectionMeta;
import com.zoho.workengine.host.HostConnections;
import com.zoho.workengine.host.LocalServer;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoFSMTest {

	private static LocalServer server;
	private static final HostConnections CONNECTIONS = new HostConnections(new JSONObject()
			.put("elsewhere", new JSONObject().put("domain", "example.com").put("token", "t2")));

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("fsm-server"));
		System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + server.getPort());
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Object call(String function, Object... args) throws Exception {
		return ZohoSolutionTest.call(CONNECTIONS, function, args);
	}

	@Test
	public void workOrders() throws Exception {
		String id = (String) ((Map) first(call("zoho.fsm.create", "Work_Orders", record("Summary", "Fix the pump", "Priority", "High"))).get("details")).get("id");
		Long key = Long.valueOf(id);
		assertEquals("Fix the pump", first(call("zoho.fsm.getRecordById", "Work_Orders", key)).get("Summary"));
		call("zoho.fsm.updateRecord", "Work_Orders", key, record("Priority", "Low"));
		assertEquals(id, first(call("zoho.fsm.searchRecords", "Work_Orders", "(Priority:equals:Low)")).get("id"));
		assertEquals("update", first(call("zoho.fsm.upsertRecord", "Work_Orders", record("id", id, "Summary", "Fix the valve"))).get("action"));
		assertEquals("Fix the valve", first(call("zoho.fsm.getRecordById", "Work_Orders", key)).get("Summary"));
		call("zoho.fsm.bulkCreate", "Work_Orders", Arrays.asList(record("Summary", "Paint"), record("Summary", "Clean")));
		assertEquals(3, ((List) ((Map) call("zoho.fsm.getRecords", "Work_Orders")).get("data")).size());
		File photo = new File("meter.txt", new ByteArrayInputStream("reading 42".getBytes("UTF-8")));
		assertEquals("success", first(call("zoho.fsm.attachFile", "Work_Orders", key, photo)).get("status"));
		assertEquals("meter.txt", first(call("zoho.fsm.getRelatedRecords", "Attachments", "Work_Orders", key)).get("File_Name"));
	}

	@Test
	public void aModuleOutsideTheAllowedOnesAndAConnectionOutsideItsDomainAreRefused() throws Exception {
		try {
			call("zoho.fsm.create", "Leads", record("Summary", "Call"));
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidArgumentValue module, requests, estimates, work_orders"));
		}
		try {
			call("zoho.fsm.getRecordById", "Work_Orders", 1L, record(), "elsewhere");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("integrationException"));
		}
	}
}
