/*
 * Runs a work order through create, read, update, search, upsert, bulk create, listing and
 * attachment, then checks that a module outside the allowed ones and a connection outside its
 * domain are refused. The create answer gives the id as a string, which is also parsed to a Long
 * because the read and update calls take the numeric key.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.deluge.file.File;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZohoFSMTest extends TaskCalls {

	@Test
	public void workOrders() throws Exception {
		String id = (String) ((Map) first(call("zoho.fsm.create", "Work_Orders", map("Summary", "Fix the pump", "Priority", "High"))).get("details")).get("id");
		Long key = Long.valueOf(id);
		assertEquals("Fix the pump", first(call("zoho.fsm.getRecordById", "Work_Orders", key)).get("Summary"));
		call("zoho.fsm.updateRecord", "Work_Orders", key, map("Priority", "Low"));
		assertEquals(id, first(call("zoho.fsm.searchRecords", "Work_Orders", "(Priority:equals:Low)")).get("id"));
		// An upsert whose data carries an existing id updates that record, and the answer says
		// update.
		assertEquals("update", first(call("zoho.fsm.upsertRecord", "Work_Orders", map("id", id, "Summary", "Fix the valve"))).get("action"));
		assertEquals("Fix the valve", first(call("zoho.fsm.getRecordById", "Work_Orders", key)).get("Summary"));
		call("zoho.fsm.bulkCreate", "Work_Orders", Arrays.asList(map("Summary", "Paint"), map("Summary", "Clean")));
		// One record from create plus two from bulkCreate gives 3.
		assertEquals(3, ((List) ((Map) call("zoho.fsm.getRecords", "Work_Orders")).get("data")).size());
		File photo = new File("meter.txt", new ByteArrayInputStream("reading 42".getBytes("UTF-8")));
		assertEquals("success", first(call("zoho.fsm.attachFile", "Work_Orders", key, photo)).get("status"));
		assertEquals("meter.txt", first(call("zoho.fsm.getRelatedRecords", "Attachments", "Work_Orders", key)).get("File_Name"));
	}

	@Test
	public void aModuleOutsideTheAllowedOnesAndAConnectionOutsideItsDomainAreRefused() throws Exception {
		assertFailure("invalidArgumentValue module, requests, estimates, work_orders", () -> call("zoho.fsm.create", "Leads", map("Summary", "Call")));
		assertFailure("integrationException", () -> call("zoho.fsm.getRecordById", "Work_Orders", 1L, map(), "elsewhere"));
	}
}
