/*
 * Exercises zoho.mail task functions through the TaskCalls helpers. Messages are added by posting
 * records, then functions create folders, labels and tags, file, mark and flag messages, and
 * getMessage reads the results back. Most calls answer with a map whose status is success or
 * failure, with failures carrying a message. Other tests check that a connection for another
 * domain is refused, that an unreachable URL raises integrationException, and which argument types
 * the compiler accepts for setLabel.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zoho.workengine.host.CompileCommand;
import com.zoho.workengine.host.HostConnectionMeta;
import com.zoho.workengine.host.HostSymbolTable;
import com.zoho.workengine.parser.exception.PopulateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ZohoMailTest extends TaskCalls {

	/** A message as the mail service holds it, posted to the stand-in's messages. */
	private static Long message(String subject) throws Exception {
		// The id returned here is what every later call uses to address the message.
		return add("/mail/v1/messages", new JSONObject().put("subject", subject));
	}

	/**
	 * Returns the id, as a string, of the first record whose field equals value, or null when none
	 * does. value is on the left so a record missing the field does not throw.
	 */
	private static String idOf(List<Map> records, String field, String value) {
		for (Map record : records) {
			if (value.equals(record.get(field))) {
				return record.get("id").toString();
			}
		}
		return null;
	}

	private static Object status(String function, Object... args) throws Exception {
		// Assumes the answer is a map; any other result throws ClassCastException.
		return ((Map) call(function, args)).get("status");
	}

	@Test
	public void fileAMessageInFoldersLabelsAndTags() throws Exception {
		Long id = message("Quarterly report");
		assertEquals("success", status("zoho.mail.createFolder", "Reports"));
		// The new folder's id is found by name so the next call can nest a folder under it.
		Long reports = Long.valueOf(idOf((List<Map>) call("zoho.mail.getFolders"), "folderName", "Reports"));
		assertEquals("success", status("zoho.mail.createFolder", "2026", reports));
		assertEquals("success", status("zoho.mail.createLabel", "To Check", "#ff0000"));
		assertEquals("success", status("zoho.mail.createTag", "Finance"));
		// The tag's id is looked up among the labels, passing the same "local" argument the
		// connection test uses.
		String finance = idOf((List<Map>) call("zoho.mail.getLabels", "local"), "labelName", "Finance");

		assertEquals("success", status("zoho.mail.moveToFolder", id, "/Reports/2026"));
		assertEquals("success", status("zoho.mail.setLabel", id, "To Check"));
		// setTag takes a list of tag ids as Long, not names.
		assertEquals("success", status("zoho.mail.setTag", id, new ArrayList<>(List.of(Long.valueOf(finance)))));
		Map read = (Map) call("zoho.mail.getMessage", id);
		assertEquals("/Reports/2026", read.get("folderPath"));
		// After one setLabel and one setTag, the labels array holds two entries.
		assertEquals(2, ((JSONArray) read.get("labels")).length());

		// moveToFolder also accepts a folder id, and moving to the Reports id gives the path
		// /Reports.
		assertEquals("success", status("zoho.mail.moveToFolder", id, reports));
		assertEquals("/Reports", ((Map) call("zoho.mail.getMessage", id)).get("folderPath"));
	}

	@Test
	public void markAndFlagAMessage() throws Exception {
		Long id = message("Lunch");
		call("zoho.mail.markAsRead", id);
		call("zoho.mail.setFlag", id, "Important");
		// Reading with and without the "local" argument returns the same fields.
		Map read = (Map) call("zoho.mail.getMessage", id, "local");
		assertEquals(true, read.get("isRead"));
		assertEquals(2, read.get("flagid"));
		call("zoho.mail.markAsUnread", id);
		call("zoho.mail.removeFlag", id);
		read = (Map) call("zoho.mail.getMessage", id);
		assertEquals(false, read.get("isRead"));
		assertEquals(0, read.get("flagid"));
	}

	@Test
	public void anUnknownFolderOrLabelNameIsAFailure() throws Exception {
		Long id = message("Holiday");
		// An unknown path comes back as a failure map with a message rather than as an exception.
		Map moved = (Map) call("zoho.mail.moveToFolder", id, "/Nowhere");
		assertEquals("failure", moved.get("status"));
		assertEquals("No folder /Nowhere", moved.get("message"));
		assertEquals("failure", status("zoho.mail.setLabel", id, "Missing"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		Long id = message("Invoice");
		assertEquals("success", status("zoho.mail.markAsRead", id, "local"));
		// A connection whose domain does not match the service URL must be refused, with or
		// without a message id.
		assertRefusedThroughElsewhere("zoho.mail.getFolders", "elsewhere");
		assertRefusedThroughElsewhere("zoho.mail.markAsRead", id, "elsewhere");
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		// The server's error text is passed back unchanged as the answer's message.
		Map answer = (Map) call("zoho.mail.getMessage", 42L);
		assertEquals("failure", answer.get("status"));
		assertEquals("No message with the id 42", answer.get("message"));
	}

	@Test
	public void aServiceOutOfReachIsAnError() throws Exception {
		// Nothing is expected to listen on port 1 of the loopback address. The property is global,
		// so the finally block restores base for later tests.
		System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:1");
		try {
			assertFailure("integrationException", () -> call("zoho.mail.markAsRead", 5L));
		} finally {
			System.setProperty(HostConnectionMeta.URL_SETTING, base);
		}
	}

	@Test
	public void aScriptMayGiveAnyTypeAnArgumentAllows() throws Exception {
		HostSymbolTable app = HostSymbolTable.load("stubs/com/zoho/workengine/host/samples/shop.json");
		// The string form compiles. The map form fails with the function, the argument position 2,
		// the accepted types LIST,BIGINT,STRING and the given MAP.
		CompileCommand.compileFunction(app, "map ns.tag(int id)\n{\n\treturn zoho.mail.setLabel(id, \"Urgent\");\n}");
		try {
			CompileCommand.compileFunction(app, "map ns.tagByMap(int id)\n{\n\treturn zoho.mail.setLabel(id, {\"a\": 1});\n}");
			fail();
		} catch (PopulateException e) {
			assertEquals("mismatchDTForFunc [zoho.mail.setLabel, 2, LIST,BIGINT,STRING, MAP] at line 3", e.getMessage());
		}
	}
}
