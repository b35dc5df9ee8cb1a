/*
 * Tests the help desk functions for one organisation id: creating, reading, listing, searching and
 * updating records and related records, and moving, merging and splitting tickets. Many tests read
 * the first entry of the answer, and an empty result comes back as an empty map rather than an
 * empty list. Argument checks refuse an unknown module and too few arguments. The connection tests
 * cover the elsewhere refusal, a plain token rejection and a flow retry.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZohoDeskTest extends TaskCalls {

	/**
	 * The organisation used by the tests; ORG + 1, ORG + 7 and ORG + 8 address other
	 * organisations, so their records stay apart from this one.
	 */
	private static final Long ORG = 5L;

	private static List records(Object answer) {
		return (List) ((Map) answer).get("data");
	}

	@Test
	public void createReadListSearchAndUpdateRecords() throws Exception {
		Long ticket = added(call("zoho.desk.create", ORG, "Tickets", map("subject", "Printer jams", "email", "ann@example.com")));
		call("zoho.desk.create", ORG, "Tickets", map("subject", "Paper low", "email", "bob@example.com"));
		Long contact = added(call("zoho.desk.create", ORG, "Contacts", map("lastName", "Ann")));
		call("zoho.desk.create", ORG, "Contacts", map("lastName", "Bob"));
		assertEquals("Printer jams", first(call("zoho.desk.getRecordById", ORG, "Tickets", ticket)).get("subject"));
		// Records are kept per organisation, so the next id finds none.
		assertTrue(((Map) call("zoho.desk.getRecords", ORG + 1, "Tickets")).isEmpty());
		call("zoho.desk.update", ORG, "Contacts", contact, map("lastName", "Anna"));
		assertEquals("Anna", first(call("zoho.desk.getRecords", ORG, "Contacts")).get("lastName"));
		// The extra arguments 2 and 1 select a page that holds only the second contact.
		assertEquals("Bob", first(call("zoho.desk.getRecords", ORG, "Contacts", 2L, 1L)).get("lastName"));
		// The wildcard print* matches, regardless of case, only the ticket whose subject starts
		// with Printer.
		List found = records(call("zoho.desk.searchRecords", ORG, "Tickets", map("subject", "print*")));
		assertEquals(1, found.size());
		assertEquals(ticket.toString(), ((Map) found.get(0)).get("id"));
		assertEquals("Paper low", first(call("zoho.desk.searchRecords", ORG, "Tickets", 1L, 10L, map("email", "bob@example.com"))).get("subject"));
	}

	@Test
	public void createReadListAndUpdateRelatedRecords() throws Exception {
		Long ticket = added(call("zoho.desk.create", ORG, "Tickets", map("subject", "Login fails")));
		Long comment = added(call("zoho.desk.createRelatedRecord", ORG, "Comments", "Tickets", ticket, map("content", "Tried twice")));
		call("zoho.desk.updateRelatedRecord", ORG, "Comments", comment, "Tickets", ticket, map("content", "Tried three times"));
		assertEquals("Tried three times", first(call("zoho.desk.getRelatedRecordById", ORG, "Comments", comment, "Tickets", ticket)).get("content"));
		assertEquals(1, records(call("zoho.desk.getRelatedRecords", ORG, "Comments", "Tickets", ticket)).size());
	}

	@Test
	public void moveMergeAndSplitTickets() throws Exception {
		Long ticket = added(call("zoho.desk.create", ORG, "Tickets", map("subject", "Late delivery")));
		Long other = added(call("zoho.desk.create", ORG, "Tickets", map("subject", "Where is my parcel")));
		call("zoho.desk.createRelatedRecord", ORG, "Threads", "Tickets", other, map("content", "Ordered on Monday"));
		call("zoho.desk.moveTicket", ORG, ticket, 77L);
		assertEquals("77", first(call("zoho.desk.getRecordById", ORG, "Tickets", ticket)).get("departmentId"));
		// Merging folds the other ticket into the first one: the other ticket disappears and its
		// thread shows up under the kept ticket, which is where the thread id is read from.
		call("zoho.desk.mergeTicket", ORG, ticket, map("ids", Arrays.asList(other.toString())));
		assertTrue(((Map) call("zoho.desk.getRecordById", ORG, "Tickets", other)).isEmpty());
		Long thread = Long.valueOf(first(call("zoho.desk.getRelatedRecords", ORG, "Threads", "Tickets", ticket)).get("id").toString());
		// Splitting on that thread makes a new ticket that takes the thread with it and copies the
		// subject of the ticket it came from, which leaves that ticket with no threads.
		Long split = added(call("zoho.desk.splitTicket", ORG, ticket, thread));
		assertEquals("Ordered on Monday", first(call("zoho.desk.getRelatedRecords", ORG, "Threads", "Tickets", split)).get("content"));
		assertEquals("Late delivery", first(call("zoho.desk.getRecordById", ORG, "Tickets", split)).get("subject"));
		assertTrue(((Map) call("zoho.desk.getRelatedRecords", ORG, "Threads", "Tickets", ticket)).isEmpty());
	}

	@Test
	public void argumentsAModuleOutsideTheAllowedOnesOrTooFewAreRefused() throws Exception {
		assertFailure("invalidArgumentValue module, tickets, contacts", () -> call("zoho.desk.getRecords", ORG, "Invoices"));
		// With the data map left out, create answers with something other than a map.
		assertFalse(call("zoho.desk.create", ORG, "Tickets") instanceof Map);
	}

	@Test
	public void connectionsAreCheckedAndAFlowConnectionRenewsARefusedToken() throws Exception {
		assertRefusedThroughElsewhere("zoho.desk.create", ORG, "Tickets", map("subject", "x"), "elsewhere");
		assertEquals("INVALID_OAUTHTOKEN", ((Map) call("zoho.desk.create", ORG, "Tickets", map("subject", "x"), "plain")).get("code"));
		assertEquals("success", first(call("zoho.desk.create", ORG + 7, "Tickets", map("subject", "Bollard cracked"), "flow")).get("status"));
		// the retry keeps the organisation
		assertEquals("Bollard cracked", first(call("zoho.desk.getRecords", ORG + 7, "Tickets")).get("subject"));
		// a retried request that finds nothing gives an empty map
		assertTrue(((Map) call("zoho.desk.getRecords", ORG + 8, "Tickets", 0L, 10L, map(), "flow")).isEmpty());
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		Map answer = first(call("zoho.desk.update", ORG, "Tickets", 4242L, map("status", "Closed")));
		assertEquals("error", answer.get("status"));
		assertEquals("INVALID_DATA", answer.get("code"));
	}
}
