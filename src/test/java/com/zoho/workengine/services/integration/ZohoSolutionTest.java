/*
 * Stores plan.txt and then creates, reads, updates, searches, upserts, bulk-creates, attaches to
 * and lists records of solution modules. It also checks that a connection named "elsewhere" is
 * refused and that a server error answer is returned. The Contacts record created first is the one
 * that later updates, the upsert and the attachment all work on.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoSolutionTest extends TaskCalls {

	/**
	 * Runs once before the tests so that attachFile can refer to plan.txt by name.
	 */
	@BeforeClass
	public static void storeAFile() throws Exception {
		storeFile("plan.txt", "visit on Friday");
	}

	@Test
	public void recordsOfAModule() throws Exception {
		// The new record's id sits under "details" as a string, and it is parsed to a Long for
		// lookups.
		String id = (String) ((Map) first(call("zoho.solution.create", "shop", "Contacts", map("Last_Name", "Smith", "City", "Oslo"))).get("details")).get("id");
		Long key = Long.valueOf(id);
		assertEquals("Oslo", first(call("zoho.solution.getRecordById", "shop", "Contacts", key)).get("City"));
		call("zoho.solution.updateRecord", "shop", "Contacts", key, map("City", "Bergen"));
		assertEquals(id, first(call("zoho.solution.searchRecords", "shop", "Contacts", "(City:equals:Bergen)")).get("id"));
		// The duplicate check on Last_Name matches Smith, so the upsert updates that record rather
		// than creating one, and City becomes Rome.
		Map upsert = first(call("zoho.solution.upsertRecord", "shop", "Contacts", map("Last_Name", "Smith", "City", "Rome"),
				map("duplicate_check_fields", Arrays.asList("Last_Name"))));
		assertEquals("update", upsert.get("action"));
		assertEquals("Rome", first(call("zoho.solution.getRecordById", "shop", "Contacts", key)).get("City"));
		// After two more records, Contacts holds three: Smith, Berg and Dahl.
		call("zoho.solution.bulkCreate", "shop", "Contacts", Arrays.asList(map("Last_Name", "Berg"), map("Last_Name", "Dahl")));
		assertEquals(3, ((List) ((Map) call("zoho.solution.getRecords", "shop", "Contacts")).get("data")).size());
		// Records under "fieldkit" are kept apart from those under "shop".
		call("zoho.solution.create", "fieldkit", "Contacts", map("Last_Name", "Kit"));
		assertEquals("Kit", first(call("zoho.solution.getRecords", "fieldkit", "Contacts")).get("Last_Name"));
		assertEquals("success", first(call("zoho.solution.attachFile", "shop", "Contacts", key, "plan.txt")).get("status"));
		Map attachment = first(call("zoho.solution.getRelatedRecords", "shop", "Attachments", "Contacts", key));
		assertEquals("visit on Friday", attachment.get("content"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		call("zoho.solution.create", "shop", "Deals", map("Deal_Name", "Boat"));
		// The "local" connection returns the deal, while "elsewhere" fails with
		// integrationException.
		assertEquals("Boat", first(call("zoho.solution.getRecords", "shop", "Deals", 1L, 200L, new HashMap<>(), "local")).get("Deal_Name"));
		assertFailure("integrationException", () -> call("zoho.solution.getRecords", "shop", "Deals", 1L, 200L, new HashMap<>(), "elsewhere"));
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		// No record 42 was created, so the update answers with status error and code INVALID_DATA.
		Map answer = first(call("zoho.solution.updateRecord", "shop", "Contacts", 42L, map("City", "Riga")));
		assertEquals("error", answer.get("status"));
		assertEquals("INVALID_DATA", answer.get("code"));
	}
}
