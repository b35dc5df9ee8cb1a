/*
 * Runs the books tasks against the local server through FinanceTasks, whose answers are maps that
 * carry a numeric code. It creates an organisation and an invoice, then updates, marks, reads,
 * filters and deletes the invoice, and checks error codes and the connection rules.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZohoBooksTest extends FinanceTasks {

	@Test
	public void recordsOfAnOrganization() throws Exception {
		String org = organization("zoho.books.createRecord");
		assertEquals(org, ((Map) ((List) call("zoho.books.getOrganizations").get("organizations")).get(0)).get("organization_id"));
		Map invoice = (Map) call("zoho.books.createRecord", "Invoices", org, map("customer_name", "Ann", "total", 12.5, "send", "true")).get("invoice");
		// The "send" field given on create is not kept in the stored invoice.
		assertFalse(invoice.containsKey("send"));
		String id = invoice.get("invoice_id").toString();
		assertEquals("20", ((Map) call("zoho.books.updateRecord", "Invoices", org, id, map("total", 20), "local").get("invoice")).get("total").toString());
		// Code 0 means success; once the invoice is deleted, reading its id answers 1002.
		assertEquals(0, call("zoho.books.markStatus", "Invoices", org, id, "Sent").get("code"));
		Map read = (Map) call("zoho.books.getRecordsByID", "Invoices", org, id).get("invoice");
		assertEquals("sent", read.get("status"));
		// Criteria may be a query string, matched here without regard to case ("ann" finds "Ann"),
		// or a map.
		assertEquals(1, ((List) call("zoho.books.getRecords", "Invoices", org, "customer_name=ann").get("invoices")).size());
		assertTrue(((List) call("zoho.books.getRecords", "Invoices", org, map("customer_name", "Bob")).get("invoices")).isEmpty());
		assertEquals(0, call("zoho.books.deleteRecord", "Invoices", org, id).get("code"));
		assertEquals(1002, call("zoho.books.getRecordsByID", "Invoices", org, id).get("code"));
	}

	@Test
	public void errorAnswersAreHandedBack() throws Exception {
		// An empty organisation id answers code 2; the "lapsed" connection, which has no token,
		// answers 57.
		assertEquals(2, call("zoho.books.getRecords", "Invoices", "").get("code"));
		assertEquals(57, call("zoho.books.getOrganizations", "lapsed").get("code"));
	}

	@Test
	public void connectionAndArgumentRules() throws Exception {
		// Without the organisation argument the answer is not a map.
		assertFalse(TaskCalls.call("zoho.books.getRecords", "Invoices") instanceof Map);
		assertRefusedThroughElsewhere("zoho.books.getOrganizations", "elsewhere");
	}
}
