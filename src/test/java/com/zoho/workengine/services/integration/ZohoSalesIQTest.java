/*
 * Seeds the portal acme and then creates, updates and searches visitors through the salesiq tasks,
 * keyed by email and by id. It also sets and reads portal properties. Each step builds on the
 * visitors and properties left by the step before.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoSalesIQTest extends TaskCalls {

	@BeforeClass
	public static void addRecords() throws Exception {
		// Runs once before the test so that getPortalInfo and every visitor call have the acme
		// portal.
		post("/api/v2/portals", "{\"screenname\": \"acme\", \"name\": \"Acme Ltd\"}");
	}

	private static Map data(Object answer) {
		return (Map) ((Map) answer).get("data");
	}

	@Test
	public void visitorsPortalsAndSessionProperties() throws Exception {
		assertEquals("Acme Ltd", data(call("zoho.salesiq.getPortalInfo", "acme")).get("name"));
		// A new email creates a visitor, and the id returned is used for updateByUUID below.
		String id = data(call("zoho.salesiq.updateByEmail", "acme", "ann@example.com", map("name", "Ann", "city", "Oslo"))).get("id").toString();
		call("zoho.salesiq.updateByEmail", "acme", "bob@example.com", map("name", "Bob", "city", "Rome"));
		assertEquals("Bergen", data(call("zoho.salesiq.updateByUUID", "acme", id, map("city", "Bergen"))).get("city"));
		// Calling again with the same email updates Ann instead of creating a second visitor, so
		// the id is unchanged.
		assertEquals(id, data(call("zoho.salesiq.updateByEmail", "acme", "ann@example.com", map("phone", "123"))).get("id"));
		// Only Ann lives in Bergen after the update, and her record carries the phone set by the
		// previous call.
		List found = (List) ((Map) call("zoho.salesiq.searchVisitors", "acme", "city", "Bergen")).get("data");
		assertEquals(1, found.size());
		assertEquals("123", ((Map) found.get(0)).get("phone"));
		call("zoho.salesiq.setProperties", "acme", map("plan", "gold", "visits", 3L));
		// Properties merge: this call replaces plan but keeps visits. visits is compared as text,
		// since 3 may come back as any number type.
		call("zoho.salesiq.setProperties", "acme", map("plan", "silver"));
		Map properties = data(call("zoho.salesiq.getProperties", "acme", "plan,visits"));
		assertEquals("silver", properties.get("plan"));
		assertEquals("3", properties.get("visits").toString());
	}
}
