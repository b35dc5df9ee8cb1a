/*
 * Tests the inventory record functions within one organisation obtained through organization,
 * covering create, update, status change, lookup by id and filtered listing. It then checks that
 * server error codes, and the refusal of a connection outside its domain, are handed back.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZohoInventoryTest extends FinanceTasks {

	@Test
	public void recordsOfAnOrganization() throws Exception {
		String org = organization("zoho.inventory.createRecord");
		assertEquals(1, ((List) call("zoho.inventory.getOrganizations").get("organizations")).size());
		String id = ((Map) call("zoho.inventory.createRecord", "Items", org, map("name", "Bolt", "rate", 2)).get("item")).get("item_id").toString();
		assertEquals("3", ((Map) call("zoho.inventory.updateRecord", "Items", org, id, map("rate", 3)).get("item")).get("rate").toString());
		// A code of 0 marks success, and the status set as Inactive reads back in lower case.
		assertEquals(0, call("zoho.inventory.markStatus", "Items", org, id, "Inactive").get("code"));
		assertEquals("inactive", ((Map) call("zoho.inventory.getRecordsByID", "Items", org, id, "local").get("item")).get("status"));
		// The name filter bolt finds Bolt regardless of case, while nut finds nothing and gives an
		// empty list.
		assertEquals(1, ((List) call("zoho.inventory.getRecords", "Items", org, map("name", "bolt")).get("items")).size());
		assertTrue(((List) call("zoho.inventory.getRecords", "Items", org, map("name", "nut")).get("items")).isEmpty());
	}

	@Test
	public void errorAnswersAreHandedBack() throws Exception {
		assertEquals(2, call("zoho.inventory.getRecordsByID", "Items", "4711", "1").get("code"));
		assertEquals(1002, call("zoho.inventory.markStatus", "Items", organization("zoho.inventory.createRecord"), "1", "active").get("code"));
		assertEquals(57, call("zoho.inventory.getOrganizations", "lapsed").get("code"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		assertRefusedThroughElsewhere("zoho.inventory.getRecords", "Items", "1", map(), "elsewhere");
	}
}
