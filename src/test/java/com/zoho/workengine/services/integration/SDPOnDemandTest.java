/*
 * Runs the service-desk request tasks against the local server in both forms: the older one with
 * upper-case field names, and the v3 one whose answers wrap records in a data list. It also
 * compiles scripts against the shop sample symbol table to check that wrong argument counts and
 * modules are rejected at compile time. A task run with a bad module checks the same module rule
 * at run time.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.workengine.host.CompileCommand;
import com.zoho.workengine.host.HostConnectionMeta;
import com.zoho.workengine.host.HostSymbolTable;
import com.zoho.workengine.parser.exception.PopulateException;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SDPOnDemandTest extends TaskCalls {

	/**
	 * Hides TaskCalls.call with a version that casts the answer to Map, since every answer these
	 * tasks give here is a map.
	 */
	static Map call(String function, Object... args) throws Exception {
		return (Map) TaskCalls.call(function, args);
	}

	@Test
	public void requestsAreCreatedUpdatedRepliedToAssociatedClosedAndListed() throws Exception {
		Map created = call("zoho.sdpod.create", "requests", map("SUBJECT", "Laptop broken"));
		assertEquals("Success", created.get("status"));
		Long id = Long.valueOf(created.get("id").toString());
		assertEquals("High", call("zoho.sdpod.update", "requests", id, map("PRIORITY", "High")).get("PRIORITY"));
		assertEquals("Success", call("zoho.sdpod.replyRequest", id, map("CONTENT", "On it")).get("status"));
		assertEquals("00:30", call("zoho.sdpod.associate", "worklogs", id, map("WORKLOG_TIMESPENT", "00:30")).get("WORKLOG_TIMESPENT"));
		assertEquals("Closed", call("zoho.sdpod.closeRequest", id).get("STATUS"));
		// Closing id 42, which no request has, answers status "Failed" instead of throwing.
		assertEquals("Failed", call("zoho.sdpod.closeRequest", 42L).get("status"));

		Long v3 = Long.valueOf(((Map) ((Map) ((List) call("zoho.sdpod.v3.create", "requests", map("subject", "VPN down")).get("data")).get(0)).get("details")).get("id").toString());
		call("zoho.sdpod.v3.update", "requests", v3, map("priority", "Low"));
		assertEquals("Low", ((Map) ((List) call("zoho.sdpod.v3.getRecordById", "requests", v3).get("data")).get(0)).get("priority"));
		List listed = (List) call("zoho.sdpod.v3.getRecords", "requests").get("data");
		// Two requests, one made by the older create and one by v3, come back in the order they
		// were created; the other tests create none.
		assertEquals(2, listed.size());
		assertEquals("Laptop broken", ((Map) listed.get(0)).get("SUBJECT"));
		// With the two extra numbers only one of the two requests is returned; with search_fields,
		// only the request whose subject matches is returned.
		assertEquals(1, ((List) call("zoho.sdpod.v3.getRecords", "requests", 2L, 1L).get("data")).size());
		assertEquals(1, ((List) call("zoho.sdpod.v3.getRecords", "requests", 1L, 10L, map("search_fields", map("subject", "VPN down"))).get("data")).size());
	}

	@Test
	public void aResolutionIsSentUnderItsEntityName() throws Exception {
		// Points the integration URL at the server's echo path so the answer shows the form the
		// task sent; finally restores base even if the assertion fails.
		System.setProperty(HostConnectionMeta.URL_SETTING, base + "/echo?at=");
		try {
			assertEquals("{\"resolution\":{\"content\":\"Reset\"}}", ((Map) call("zoho.sdpod.v3.associate", "resolution", 7L, map("content", "Reset")).get("form")).get("input_data"));
		} finally {
			System.setProperty(HostConnectionMeta.URL_SETTING, base);
		}
	}

	private static String compileError(String script) throws Exception {
		try {
			// Returns the PopulateException message, or null when the script compiles.
			CompileCommand.compileAction(HostSymbolTable.load("stubs/com/zoho/workengine/host/samples/shop.json"), script, "Orders", 1, null);
		} catch (PopulateException e) {
			return e.getMessage();
		}
		return null;
	}

	@Test
	public void argumentsAreChecked() throws Exception {
		// The message names the function and its allowed modules; "Tasks" is not among them, while
		// "notes" compiles.
		assertEquals("sdpodModuleErrMsg [zoho.sdpod.associate, worklogs, resolution, notes] at line 1",
				compileError("r = zoho.sdpod.associate(\"Tasks\", 1, {\"a\": \"b\"});"));
		assertEquals("numArgMismatch at line 1", compileError("r = zoho.sdpod.replyRequest(1);"));
		assertEquals(null, compileError("r = zoho.sdpod.associate(\"notes\", 1, {\"a\": \"b\"});"));
		assertFailure("invalidArgumentValue module, worklogs, resolution, notes", () -> call("zoho.sdpod.associate", "Tasks", 1L, map("a", "b")));
	}
}
