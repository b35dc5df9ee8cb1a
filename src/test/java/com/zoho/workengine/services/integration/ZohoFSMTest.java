package com.zoho.workengine.services.integration;

import static com.zoho.workengine.services.integration.ZohoSolutionTest.first;
import static com.zoho.workengine.services.integration.ZohoSolutionTest.call;
import static com.zoho.workengine.services.integration.ZohoSolutionTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.File;
import com.zoho.workengine.host.LocalServer;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoFSMTest {

	private static LocalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ZohoSolutionTest.serve("fsm-server");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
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
