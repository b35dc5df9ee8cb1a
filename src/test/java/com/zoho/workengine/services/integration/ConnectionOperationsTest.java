/*
 * Drives connection commands through ConnectionsCommand.execute, which takes a flat list of
 * command words, each followed by its arguments, and returns one outcome string per command. The
 * tests then read the stored Connection_Details rows back to check what was saved. They cover
 * adding a connection and updating its details by link name, editing by id, deriving link names
 * from display names and making them unique, and commands that name an id or link name no row has.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zoho.workengine.host.ConnectionsCommand;

import java.util.List;

import org.junit.Test;

public class ConnectionOperationsTest {

	/**
	 * Matches on the row's string form, so it relies on CONNECTION_LINK_NAME being printed last;
	 * null means no row has that link name.
	 */
	private static String stored(String linkName) throws Exception {
		return ConnectionsCommand.rows("Connection_Details").stream().map(String::valueOf).filter(row -> row.endsWith("CONNECTION_LINK_NAME=" + linkName + "}"))
				.findFirst().orElse(null);
	}

	@Test
	public void addsAConnectionEditsItAndUpdatesItsDetails() throws Exception {
		// "add" takes a display name, a link name and details, and "-" lets the link name be
		// derived: "Ledger Sync" becomes "Ledger_Sync". "details" then replaces the details of
		// that link name.
		List<String> outcomes = ConnectionsCommand.execute("add", "Ledger Sync", "-", "{\"token\":\"a\"}", "details", "Ledger_Sync", "{\"token\":\"b\"}");
		assertTrue(outcomes.get(0), outcomes.get(0).matches("add Ledger Sync: Connection_Details\\{CONNECTION_ID=\\d+, IS_ENABLE=true, CONNECTED_SERVICE_ID=\\d+, "
				+ "CONNECTION_DISPLAY_NAME=Ledger Sync, CONNECTION_DETAILS=\\{\"token\":\"a\"}, CONNECTION_LINK_NAME=Ledger_Sync}"));
		assertTrue(stored("Ledger_Sync").contains("CONNECTION_DETAILS={\"token\":\"b\"}"));
		assertTrue(ConnectionsCommand.rows("Connected_Service").toString().contains("VERSION_ID=1"));
		// Pulls CONNECTION_ID out of the row's string form so that the edit can address the row by
		// id.
		String id = stored("Ledger_Sync").replaceAll(".*CONNECTION_ID=(\\d+).*", "$1");
		// The display name "Ledger <Team>" is stored as "Ledger Team", with the angle brackets
		// dropped, as the last assertion checks.
		outcomes = ConnectionsCommand.execute("edit", id, "Ledger <Team>", "{\"token\":\"c\"}", "details", id, "{\"token\":\"d\"}");
		assertEquals("details " + id + ": updated", outcomes.get(1));
		assertTrue(stored("Ledger_Sync").contains("CONNECTION_DISPLAY_NAME=Ledger Team, CONNECTION_DETAILS={\"token\":\"d\"}"));
	}

	@Test
	public void displayNamesAndLinkNamesThatAreTaken() throws Exception {
		// "9Desk<Main>" is stored under the link name DeskMain, with the leading digit and
		// brackets dropped; the second add derives DeskMain too, which is taken, so it gets
		// DeskMain1.
		ConnectionsCommand.execute("add", "9Desk<Main>", "-", "{\"token\":\"a\"}", "add", "DeskMain", "-", "{\"token\":\"b\"}");
		assertTrue(stored("DeskMain").contains("{\"token\":\"a\"}"));
		assertTrue(stored("DeskMain1").contains("{\"token\":\"b\"}"));
		// a link name given that is taken: only a row without details yet takes the new ones
		List<String> outcomes = ConnectionsCommand.execute("add", "Desk", "DeskMain", "{\"token\":\"c\"}", "add", "Mail", "mail_box", "{}", "add", "Mail", "mail_box", "{\"token\":\"d\"}");
		assertEquals("add Desk: null", outcomes.get(0));
		assertTrue(stored("DeskMain").contains("{\"token\":\"a\"}"));
		assertTrue(stored("mail_box").contains("{\"token\":\"d\"}"));
	}

	@Test
	public void idsNoConnectionHas() throws Exception {
		List<String> outcomes = ConnectionsCommand.execute("edit", "424242", "Anything", "{}", "details", "424242", "{}", "details", "no_such_link", "{}");
		assertEquals("edit 424242: null", outcomes.get(0));
		assertTrue(outcomes.get(1), outcomes.get(1).startsWith("details 424242: error: java.lang.NullPointerException"));
		assertEquals("details no_such_link: null", outcomes.get(2));
	}
}
