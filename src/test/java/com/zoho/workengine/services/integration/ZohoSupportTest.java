/*
 * Creates two cases, one over the default connection and one over a connection built here, then
 * reads, updates, lists and searches them through the support tasks. It also checks the portal,
 * department and field listings, and an XML error answer. The id of the first case drives the read
 * and update calls.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zoho.workengine.host.HostConnections;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class ZohoSupportTest extends TaskCalls {

	@Test
	public void casesAreCreatedReadListedSearchedAndUpdated() throws Exception {
		Long id = Long.valueOf(((Map) call("zoho.support.create", "Cases", "acme", "Help", map("Subject", "Printer jam"))).get("id").toString());
		HostConnections desk = new HostConnections(new JSONObject("{\"desk\": {\"domain\": \"127.0.0.1\", \"token\": \"t\", \"details\": {\"platformService\": true, \"authorizations\": {\"1\": {\"authtoken\": \"t\"}}}}}"));
		// The true flag and the connection name "desk" follow the data map.
		call(desk, "zoho.support.create", "Cases", "acme", "Help", map("Subject", "Screen flicker"), true, "desk");
		assertEquals("Printer jam", ((Map) call("zoho.support.getRecordById", "Cases", "acme", "Help", id)).get("Subject"));
		assertEquals("Closed", ((Map) call("zoho.support.updateRecord", "Cases", "acme", "Help", id, map("Status", "Closed"))).get("Status"));

		List all = (List) call("zoho.support.getRecords", "Cases", "acme", "Help");
		assertEquals(2, all.size());
		// The updated case is listed first.
		assertEquals("Closed", ((Map) all.get(0)).get("Status"));
		// The lowercase search text still finds "Screen flicker".
		List found = (List) call("zoho.support.searchRecords", "Cases", "acme", "Help", "Subject", "screen flicker");
		assertEquals(1, found.size());
		assertEquals("Screen flicker", ((Map) found.get(0)).get("Subject"));
		// A department with no cases lists nothing.
		assertTrue(((List) call("zoho.support.getRecords", "Cases", "acme", "Other")).isEmpty());

		assertTrue(call("zoho.support.getPortals").toString().contains("{\"name\":\"acme\"}"));
		assertTrue(call("zoho.support.getDepartments", "acme").toString().contains("[{\"name\":\"Help\"}"));
		String fields = call("zoho.support.getFields", "Cases", "acme", "Help").toString();
		// Field listings carry names but no ids.
		assertTrue(fields, fields.contains("{\"name\":\"Subject\"}") && fields.contains("{\"name\":\"Status\"}") && !fields.contains("\"id\""));
	}

	@Test
	public void anXmlErrorAnswerIsHandedBack() throws Exception {
		// An unknown case id brings back an XML error, which is read into a map with code and
		// message.
		Map answer = (Map) call("zoho.support.updateRecord", "Cases", "acme", "Help", 42L, map("Status", "Closed"));
		assertEquals("INVALID_DATA", answer.get("code"));
		assertEquals("the id given seems to be invalid", answer.get("message"));
	}
}
