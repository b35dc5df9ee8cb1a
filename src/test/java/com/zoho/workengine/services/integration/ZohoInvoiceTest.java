/*
 * Drives the estimate tasks of the invoice integration through call, first creating an estimate in
 * an organization and then updating, reading and searching it. It also checks that error answers
 * come back as maps whose code is kept as a number. The create must run first because every later
 * call in recordsOfAnOrganization uses the id it returns.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZohoInvoiceTest extends FinanceTasks {

	@Test
	public void recordsOfAnOrganization() throws Exception {
		String org = organization("zoho.invoice.create");
		// The id is read with toString and then parsed, so this works whether the answer holds it
		// as a number or as text.
		Long id = Long.valueOf(((Map) call("zoho.invoice.create", "Estimates", org, map("customer_name", "Cy", "total", 5)).get("estimate")).get("estimate_id").toString());
		// The trailing "local" names the connection to use. The total is compared as text, so 7
		// matches whether it comes back as an Integer, a Long or a string.
		assertEquals("7", ((Map) call("zoho.invoice.update", "Estimates", org, id, map("total", 7), "local").get("estimate")).get("total").toString());
		assertEquals("Cy", ((Map) call("zoho.invoice.getRecordById", "Estimates", org, id).get("estimate")).get("customer_name"));
		// The search text "cy" is lowercase but still finds the estimate for "Cy".
		assertEquals(1, ((List) call("zoho.invoice.getRecords", "Estimates", org, "Status.All", "cy").get("estimates")).size());
		// A criteria map can replace the filter string, and "Dee" matches nothing because only Cy
		// exists.
		assertTrue(((List) call("zoho.invoice.getRecords", "Estimates", org, map("customer_name", "Dee")).get("estimates")).isEmpty());
	}

	/** Errors come back as the service's answer, a failed call as an empty map. */
	@Test
	public void errorAnswersAreHandedBack() throws Exception {
		assertEquals(2, call("zoho.invoice.getRecordById", "Estimates", "", 1L).get("code"));
		assertEquals(1002, call("zoho.invoice.update", "Estimates", organization("zoho.invoice.create"), 1L, map("total", 1)).get("code"));
		// The fifth argument names a connection. A "lapsed" connection gives its own code, while
		// "elsewhere" on the next line gives nothing back.
		assertEquals(57, call("zoho.invoice.getRecordById", "Estimates", "1", 1L, "lapsed").get("code"));
		assertTrue(call("zoho.invoice.getRecordById", "Estimates", "1", 1L, "elsewhere").isEmpty());
	}
}
