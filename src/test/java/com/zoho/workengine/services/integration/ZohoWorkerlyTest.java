/*
 * Creates temp records with a subform, reads, updates, searches and lists them, and uploads a
 * document and a stored file through the workerly tasks. The result helper digs out
 * response.result from each answer. The first temp's id is used by every later lookup, update and
 * file upload.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.deluge.file.File;
import com.zoho.workengine.host.HostConnections;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoWorkerlyTest extends TaskCalls {

	@BeforeClass
	public static void storeAFile() throws Exception {
		// Runs once before the test so that uploadFile can refer to cv.txt by name.
		storeFile("cv.txt", "nurse, five years");
	}

	/** The "result" of the answer's "response". */
	private static Map result(String function, Object... args) throws Exception {
		return (Map) ((Map) ((Map) call(function, args)).get("response")).get("result");
	}

	@Test
	public void tempsAreCreatedReadUpdatedSearchedListedAndGetFiles() throws Exception {
		Map<Object, Object> ann = map("First_Name", "Ann");
		// Skills is a subform: a list of maps that must be read back intact.
		ann.put("Skills", List.of(map("Skill", "Nursing")));
		String id = ((Map) result("zoho.workerly.create", "Temps", ann).get("recorddetail")).get("id").toString();
		HostConnections crew = new HostConnections(new JSONObject("{\"crew\": {\"domain\": \"127.0.0.1\", \"token\": \"t\", \"details\": {\"service\": \"zlabs_integration\", \"authorizations\": {\"1\": {\"access_token\": \"t\"}}}}}"));
		// The lowercase module name "temps" is accepted on this connection.
		call(crew, "zoho.workerly.create", "temps", map("First_Name", "Bo", "City", "Oslo"), 0L, false, "crew");
		Map read = (Map) ((List) result("zoho.workerly.getRecordById", "Temps", Long.valueOf(id)).get("Temps")).get(0);
		assertEquals("Nursing", ((Map) ((List) read.get("Skills")).get(0)).get("Skill"));
		result("zoho.workerly.update", "Temps", Long.valueOf(id), map("City", "Lyon"));

		// "lyon" matches Lyon, so only Ann, who moved there, is found.
		List found = (List) result("zoho.workerly.searchRecords", "Temps", "City == lyon").get("Temps");
		assertEquals(1, found.size());
		assertEquals("Ann", ((Map) found.get(0)).get("First_Name"));
		// Sorting by City descending puts Bo (Oslo) before Ann (Lyon). Ann's record holds only two
		// entries, so the field list trims the rest.
		List listed = (List) result("zoho.workerly.getRecords", "Temps", 1L, 10L, "(First_Name)", "City", "desc").get("Temps");
		assertEquals("Bo", ((Map) listed.get(0)).get("First_Name"));
		assertEquals(2, ((Map) listed.get(1)).size());

		File cv = new File("cv.pdf", new ByteArrayInputStream("nurse, ten years".getBytes("UTF-8")));
		Map document = (Map) result("zoho.workerly.uploadDocument", cv, "Norway").get("recorddetail");
		assertEquals("nurse, ten years", document.get("content"));
		assertEquals("Norway", document.get("Country"));
		// The content returned is the stored cv.txt, not the cv.pdf uploaded just before.
		Map attachment = (Map) result("zoho.workerly.uploadFile", "Temps", id, "cv.txt", "Resume").get("recorddetail");
		assertEquals("cv.txt", attachment.get("File_Name"));
		assertEquals("nurse, five years", attachment.get("content"));
		assertEquals("Resume", attachment.get("Type"));
	}
}
