/*
 * Creates notecards of type text, html and resource through createNotecard, then reads back what
 * was recorded at /api/v1/cards to check the name, input and content of each card. Other tests
 * check that a connection named "elsewhere" is refused and that a resource card without a file
 * answers failure.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.deluge.file.File;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;

public class ZohoNotebookTest extends TaskCalls {

	@Test
	public void createTextHtmlAndFileCards() throws Exception {
		// The options are wrapped in a HashMap so that the task gets a mutable map rather than the
		// immutable one from Map.of. Their "name" becomes the card's name.
		assertEquals("text", ((Map) call("zoho.notebook.createNotecard", "Buy milk", "text", new HashMap<>(Map.of("name", "Shopping")))).get("type"));
		call("zoho.notebook.createNotecard", "<b>Plan</b>", "html", new HashMap<>(), "local");
		call("zoho.notebook.createNotecard", new File("report.txt", "Sales up"), "resource", new HashMap<>(Map.of("name", "Report")));
		// The recorded cards keep creation order, so indices 0 to 2 match the three calls above.
		JSONArray cards = held("/api/v1/cards");
		assertEquals("Shopping", cards.getJSONObject(0).getString("name"));
		assertEquals("<b>Plan</b>", cards.getJSONObject(1).getString("input"));
		assertEquals("Sales up", cards.getJSONObject(2).getString("content"));
		// An uppercase type is accepted and comes back in lowercase.
		assertEquals("text", ((Map) call("zoho.notebook.createNotecard", "Buy bread", "TEXT", new HashMap<>())).get("type"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		assertRefusedThroughElsewhere("zoho.notebook.createNotecard", "Buy milk", "text", new HashMap<>(), "elsewhere");
	}

	@Test
	public void anErrorAnswerIsHandedBack() throws Exception {
		// A resource card given a string instead of a File answers with status failure.
		assertEquals("failure", ((Map) call("zoho.notebook.createNotecard", "no file", "resource", new HashMap<>())).get("status"));
	}
}
