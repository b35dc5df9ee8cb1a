/*
 * Runs the CRM tasks against the local server on leads made by the create task. Besides create,
 * read, update and search, it attaches a stored file and deletes a lead over plain HTTP before
 * checking that reading it then fails. It also covers three failures: a module value outside the
 * allowed list, a missing mandatory argument that only logs and answers a non-map, and a
 * connection made for another domain.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoCRMTest extends TaskCalls {

	@BeforeClass
	public static void storeAFile() throws Exception {
		storeFile("note.txt", "call back on Monday");
	}

	private static Long createLead(String lastName, String city) throws Exception {
		Map<Object, Object> lead = new HashMap<>();
		lead.put("Last_Name", lastName);
		lead.put("City", city);
		// The create answer carries the new id, which is parsed from its string form.
		return Long.valueOf(((Map) call("zoho.crm.create", "Leads", lead)).get("id").toString());
	}

	@Test
	public void createAndReadARecord() throws Exception {
		Long id = createLead("Smith", "Berlin");
		Map record = (Map) call("zoho.crm.getRecordById", "Leads", id);
		assertEquals("Smith", record.get("Last_Name"));
		assertEquals("Berlin", record.get("City"));
	}

	@Test
	public void updateARecord() throws Exception {
		Long id = createLead("Jones", "Paris");
		Map<Object, Object> change = new HashMap<>();
		change.put("City", "Lyon");
		// The update answer gives the id as a string, hence the comparison with id.toString().
		assertEquals(id.toString(), ((Map) call("zoho.crm.updateRecord", "Leads", id, change)).get("id"));
		assertEquals("Lyon", ((Map) call("zoho.crm.getRecordById", "Leads", id)).get("City"));
	}

	@Test
	public void searchRecords() throws Exception {
		Long id = createLead("Brown", "Oslo");
		createLead("Green", "Bergen");
		// "oslo" finds City "Oslo", so the comparison ignores case, while the Bergen lead must not
		// match.
		List found = (List) call("zoho.crm.searchRecords", "Leads", "(City:equals:oslo)");
		assertEquals(1, found.size());
		assertEquals(id.toString(), ((Map) found.get(0)).get("id"));
		assertTrue(((List) call("zoho.crm.searchRecords", "Leads", "(City:equals:Nowhere)")).isEmpty());
	}

	@Test
	public void deleteARecord() throws Exception {
		Long id = createLead("White", "Rome");
		// The delete goes through a plain HTTP request to the server rather than a task, so only
		// the read task is under test.
		DoHttpResponse response = new DoHttpRequest(base + "/crm/v2/Leads/" + id, DoHttpRequest.HttpMethod.DELETE).execute();
		assertEquals(200, response.getStatusCode());
		assertEquals("failure", ((Map) call("zoho.crm.getRecordById", "Leads", id)).get("status"));
	}

	@Test
	public void attachAFileToARecord() throws Exception {
		Long id = createLead("Black", "Riga");
		assertEquals("success", ((Map) call("zoho.crm.attachFile", "Leads", id, "note.txt")).get("status"));
		Map attachment = (Map) ((List) call("zoho.crm.getRelatedRecords", "Attachments", "Leads", id)).get(0);
		assertEquals("note.txt", attachment.get("File_Name"));
		// The related attachment record carries the file's content as well as its name.
		assertEquals("call back on Monday", attachment.get("content"));
		// a record created with an "Attachment" gets that file attached
		Object created = ((Map) call("zoho.crm.create", "Leads", map("Last_Name", "Ozols", "Attachment", "note.txt"))).get("id");
		attachment = (Map) ((List) call("zoho.crm.getRelatedRecords", "Attachments", "Leads", Long.valueOf(created.toString()))).get(0);
		assertEquals("note.txt", attachment.get("File_Name"));
	}

	@Test
	public void anArgumentValueThatIsNotAllowedIsRefused() throws Exception {
		// The v1 read allows only the modules named in the message, so "Meetings" fails at run
		// time.
		assertFailure("invalidArgumentValue module, accounts, leads", () -> call("zoho.crm.v1.getRecordById", "Meetings", 1L));
	}

	@Test
	public void aMissingMandatoryArgumentIsReported() throws Exception {
		// functionLog captures Function's log messages; the missing record argument is reported
		// there instead of being thrown.
		List<String> logged = functionLog(() -> {
			assertFalse(call("zoho.crm.create", "Leads") instanceof Map);
			return null;
		});
		assertTrue(logged.contains("Mandatory parameters skipped for the function \"zoho.crm.create\""));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		createLead("Gray", "Tallinn");
		// The Gray lead made just before ensures that the list read through "local" is not empty.
		assertFalse(((List) call("zoho.crm.getRecords", "Leads", 1L, 200L, new HashMap<>(), "local")).isEmpty());
		assertRefusedThroughElsewhere("zoho.crm.getRecords", "Leads", 1L, 200L, new HashMap<>(), "elsewhere");
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		Map<Object, Object> change = new HashMap<>();
		change.put("City", "Vilnius");
		// 42 is an id no lead has; the error answer comes back as a map, not as an exception.
		Map answer = (Map) call("zoho.crm.updateRecord", "Leads", 42L, change);
		assertEquals("error", answer.get("status"));
		assertEquals("INVALID_DATA", answer.get("code"));
	}
}
