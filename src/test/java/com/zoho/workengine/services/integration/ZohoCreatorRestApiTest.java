/*
 * Checks the creator record functions in two shapes: the current one, which addresses records
 * through a report and answers with a data map, and the older v1 one, which answers with values,
 * plain lists or status maps. The tests create records, filter, update and delete them by
 * criteria, and check which records each criterion reached. Refusals and server errors are checked
 * per shape: the current call fails with integrationException, while the v1 calls hand back a
 * Failure status inside their usual answer.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZohoCreatorRestApiTest extends TaskCalls {

	/**
	 * Creates one record in the form through the current createRecord, with an empty options map
	 * and the local connection, and returns its ID, which the answer holds as a string.
	 */
	private static Long add(String form, Map<Object, Object> data) throws Exception {
		Map added = (Map) ((Map) call("zoho.creator.createRecord", "ann", "shop", form, data, new HashMap<>(), "local")).get("data");
		return Long.valueOf((String) added.get("ID"));
	}

	@Test
	public void recordsOfAFormThroughItsReport() throws Exception {
		Long id = add("Orders", map("Item", "Pen", "Qty", 2));
		call("zoho.creator.createRecord", "ann", "shop", "Orders", Arrays.asList(map("Item", "Ink", "Qty", 5), map("Item", "Pad", "Qty", 1)), new HashMap<>(), "local");
		List found = (List) ((Map) call("zoho.creator.getRecords", "ann", "shop", "All_Orders", "Item == \"Ink\" || Item == \"Pad\"", 1L, 200L, "local")).get("data");
		assertEquals(2, found.size());
		call("zoho.creator.updateRecord", "ann", "shop", "All_Orders", id, map("Qty", 3), new HashMap<>(), "local");
		// Only records whose Qty is not 3 get Status Open: Pen was just set to 3 while Ink has 5
		// and Pad 1, so Pen keeps no Status and the final count is 2.
		call("zoho.creator.updateRecords", "ann", "shop", "All_Orders", "Qty != 3", map("Status", "Open"), new HashMap<>(), "local");
		Map pen = (Map) ((Map) call("zoho.creator.getRecordById", "ann", "shop", "All_Orders", id, "local")).get("data");
		assertEquals(3L, ((Number) pen.get("Qty")).longValue());
		assertEquals(null, pen.get("Status"));
		assertEquals(2, ((List) ((Map) call("zoho.creator.getRecords", "ann", "shop", "All_Orders", "Status == Open", 1L, 200L, "local")).get("data")).size());
	}

	@Test
	public void recordsThroughTheOlderCalls() throws Exception {
		Map added = (Map) call("zoho.creator.v1.createRecord", "ann", "shop", "Customers", map("Name", "Ann", "City", "Oslo"));
		String id = (String) ((Map) added.get("values")).get("ID");
		call("zoho.creator.v1.createRecord", "ann", "shop", "Customers", map("Name", "Bo", "City", "Oslo"));
		call("zoho.creator.v1.updateRecord", "ann", "shop", "Customers", Long.valueOf(id), map("City", "Bergen"));
		List found = (List) call("zoho.creator.v1.getRecords", "ann", "shop", "All_Customers", "City == \"Bergen\"");
		assertEquals(id, ((Map) found.get(0)).get("ID"));
		// The delete removes every record still in Oslo; after the move above, only the second
		// customer is there, which leaves one record.
		Map deleted = (Map) call("zoho.creator.v1.addOrUpdateorDeleteRecords", "ann", "shop", "Customers", new HashMap<>(), "City == \"Oslo\"", "delete", "local", false);
		assertEquals("Success", deleted.get("status"));
		found = (List) call("zoho.creator.v1.getRecords", "ann", "shop", "All_Customers");
		assertEquals(1, found.size());
		assertEquals("Ann", ((Map) found.get(0)).get("Name"));
	}

	@Test
	public void anOperationOutsideTheAllowedOnesIsRefused() throws Exception {
		// Any operation other than add, update or delete, such as replace, fails with a message
		// that names the accepted ones.
		assertFailure("invalidArgumentValue operation, add, update, delete", () -> call("zoho.creator.v1.addOrUpdateorDeleteRecords", "ann", "shop", "Orders", new HashMap<>(), "", "replace", "local", false));
	}

	@Test
	public void aConnectionOutsideItsDomainIsRefusedInEachCallsShape() throws Exception {
		assertFailure("integrationException", () -> call("zoho.creator.getRecordById", "ann", "shop", "All_Orders", 1L, "elsewhere"));
		Map refused = (Map) ((List) call("zoho.creator.v1.getRecords", "ann", "shop", "All_Orders", "", 1L, 20L, "elsewhere")).get(0);
		assertEquals("Failure", refused.get("status"));
		assertEquals("Failure", ((Map) call("zoho.creator.v1.createRecord", "ann", "shop", "Orders", map("Item", "Cup"), "elsewhere")).get("status"));
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBackInEachCallsShape() throws Exception {
		assertEquals(3100, ((Map) call("zoho.creator.getRecordById", "ann", "shop", "All_Orders", 42L, "local")).get("code"));
		Map invalid = (Map) ((List) call("zoho.creator.v1.getRecords", "ann", "shop", "All_Orders", "Qty > 1")).get(0);
		assertEquals("Invalid criteria", invalid.get("message"));
		Map unmatched = (Map) call("zoho.creator.v1.updateRecord", "ann", "shop", "Orders", 42L, map("Qty", 1));
		assertEquals("No records match the criteria", unmatched.get("message"));
		assertEquals("Failure", unmatched.get("status"));
	}
}
