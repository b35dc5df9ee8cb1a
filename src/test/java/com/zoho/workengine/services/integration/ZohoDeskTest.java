package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.zoho.workengine.services.integration.IntegrationTasks.data;

import com.zoho.deluge.error.ExecutionException;
import com.zoho.workengine.host.HostConnections;
import com.zoho.workengine.host.LocalServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoDeskTest {

	private static final Long ORG = 5L;
	private static LocalServer server;
	private static final HostConnections CONNECTIONS = IntegrationTasks.connections("desk-expired");

	@BeforeClass
	public static void startServer() throws Exception {
		server = IntegrationTasks.start("desk-expired");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Object call(String function, Object... args) throws Exception {
		return IntegrationTasks.call(CONNECTIONS, function, args);
	}

	private static List records(Object answer) {
		return (List) ((Map) answer).get("data");
	}

	private static Map first(Object answer) {
		return (Map) records(answer).get(0);
	}

	/** The id of the record an answer to a create names. */
	private static Long id(Object answer) {
		return Long.valueOf(((Map) first(answer).get("details")).get("id").toString());
	}

	@Test
	public void createReadListSearchAndUpdateRecords() throws Exception {
		Long ticket = id(call("zoho.desk.create", ORG, "Tickets", data("subject", "Printer jams", "email", "ann@example.com")));
		call("zoho.desk.create", ORG, "Tickets", data("subject", "Paper low", "email", "bob@example.com"));
		Long contact = id(call("zoho.desk.create", ORG, "Contacts", data("lastName", "Ann")));
		call("zoho.desk.create", ORG, "Contacts", data("lastName", "Bob"));
		assertEquals("Printer jams", first(call("zoho.desk.getRecordById", ORG, "Tickets", ticket)).get("subject"));
		call("zoho.desk.update", ORG, "Contacts", contact, data("lastName", "Anna"));
		assertEquals("Anna", first(call("zoho.desk.getRecords", ORG, "Contacts")).get("lastName"));
		assertEquals("Bob", first(call("zoho.desk.getRecords", ORG, "Contacts", 2L, 1L)).get("lastName"));
		List found = records(call("zoho.desk.searchRecords", ORG, "Tickets", data("subject", "print*")));
		assertEquals(1, found.size());
		assertEquals(ticket.toString(), ((Map) found.get(0)).get("id"));
		assertEquals("Paper low", first(call("zoho.desk.searchRecords", ORG, "Tickets", 1L, 10L, data("email", "bob@example.com"))).get("subject"));
	}

	@Test
	public void createReadListAndUpdateRelatedRecords() throws Exception {
		Long ticket = id(call("zoho.desk.create", ORG, "Tickets", data("subject", "Login fails")));
		Long comment = id(call("zoho.desk.createRelatedRecord", ORG, "Comments", "Tickets", ticket, data("content", "Tried twice")));
		call("zoho.desk.updateRelatedRecord", ORG, "Comments", comment, "Tickets", ticket, data("content", "Tried three times"));
		assertEquals("Tried three times", first(call("zoho.desk.getRelatedRecordById", ORG, "Comments", comment, "Tickets", ticket)).get("content"));
		assertEquals(1, records(call("zoho.desk.getRelatedRecords", ORG, "Comments", "Tickets", ticket)).size());
	}

	@Test
	public void moveMergeAndSplitTickets() throws Exception {
		Long ticket = id(call("zoho.desk.create", ORG, "Tickets", data("subject", "Late delivery")));
		Long other = id(call("zoho.desk.create", ORG, "Tickets", data("subject", "Where is my parcel")));
		call("zoho.desk.createRelatedRecord", ORG, "Threads", "Tickets", other, data("content", "Ordered on Monday"));
		call("zoho.desk.moveTicket", ORG, ticket, 77L);
		assertEquals("77", first(call("zoho.desk.getRecordById", ORG, "Tickets", ticket)).get("departmentId"));
		call("zoho.desk.mergeTicket", ORG, ticket, data("ids", Arrays.asList(other.toString())));
		assertTrue(((Map) call("zoho.desk.getRecordById", ORG, "Tickets", other)).isEmpty());
		Long thread = Long.valueOf(first(call("zoho.desk.getRelatedRecords", ORG, "Threads", "Tickets", ticket)).get("id").toString());
		Long split = id(call("zoho.desk.splitTicket", ORG, ticket, thread));
		assertEquals("Ordered on Monday", first(call("zoho.desk.getRelatedRecords", ORG, "Threads", "Tickets", split)).get("content"));
		assertEquals("Late delivery", first(call("zoho.desk.getRecordById", ORG, "Tickets", split)).get("subject"));
		assertTrue(((Map) call("zoho.desk.getRelatedRecords", ORG, "Threads", "Tickets", ticket)).isEmpty());
	}

	@Test
	public void argumentsAModuleOutsideTheAllowedOnesOrTooFewAreRefused() throws Exception {
		try {
			call("zoho.desk.getRecords", ORG, "Invoices");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidArgumentValue module, tickets, contacts"));
		}
		assertFalse(call("zoho.desk.create", ORG, "Tickets") instanceof Map);
	}

	@Test
	public void connectionsAreCheckedAndAFlowConnectionRenewsARefusedToken() throws Exception {
		try {
			call("zoho.desk.create", ORG, "Tickets", data("subject", "x"), "elsewhere");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidConnectionDomain"));
		}
		assertEquals("INVALID_OAUTHTOKEN", ((Map) call("zoho.desk.create", ORG, "Tickets", data("subject", "x"), "plain")).get("code"));
		assertEquals("success", first(call("zoho.desk.create", ORG, "Tickets", data("subject", "x"), "flow")).get("status"));
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		Map answer = first(call("zoho.desk.update", ORG, "Tickets", 4242L, data("status", "Closed")));
		assertEquals("error", answer.get("status"));
		assertEquals("INVALID_DATA", answer.get("code"));
	}
}
