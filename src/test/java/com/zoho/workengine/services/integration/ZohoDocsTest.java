/*
 * Tests the document functions on folders F1 and F2: uploading a file object and a stored file by
 * name, listing, moving, sharing and retrieving shared files. A file is stored once before all
 * tests so the upload by name finds it, while a name that was never stored gives a failure status.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.deluge.file.File;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoDocsTest extends TaskCalls {

	@BeforeClass
	public static void storeAFile() throws Exception {
		storeFile("1001_letter.txt", "Dear Ann");
	}

	/**
	 * Answers carry result either as a list or as a single map; this returns the first list entry
	 * or the map itself.
	 */
	private static Map document(Object answer) {
		Object result = ((Map) answer).get("result");
		return (Map) (result instanceof List ? ((List) result).get(0) : result);
	}

	@Test
	public void uploadListMoveAndShareAFile() throws Exception {
		String id = (String) document(call("zoho.docs.uploadFile", new File("plan.txt", "step one"), "F1")).get("document_id");
		assertEquals("1001_letter.txt", document(call("zoho.docs.uploadFile", "1001_letter.txt", "F1")).get("document_name"));
		// F1 holds the two uploads made just above.
		assertEquals(2, ((List) ((Map) call("zoho.docs.getFiles", "F1")).get("files")).size());
		assertEquals("F2", document(call("zoho.docs.moveFile", id, "F2", "local")).get("folder_id"));
		assertEquals(id, ((Map) ((List) ((Map) call("zoho.docs.getFolder", "F2")).get("files")).get(0)).get("document_id"));
		call("zoho.docs.shareFile", id, Arrays.asList("ann@example.com", "bo@example.com"), "readwrite", false, "");
		List shared = (List) ((Map) call("zoho.docs.retrieveFiles", "shared")).get("files");
		assertEquals(2, ((List) ((Map) shared.get(0)).get("shared_with")).size());
	}

	@Test
	public void aStoredFileThatIsNotThereUploadsNothing() throws Exception {
		assertEquals("failure", ((Map) call("zoho.docs.uploadFile", "1999_missing.txt")).get("status"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		assertRefusedThroughElsewhere("zoho.docs.getFiles", "F1", "elsewhere");
	}

	@Test
	public void anErrorAnswerIsAnInvalidRequest() throws Exception {
		assertEquals("invalid request", ((Map) call("zoho.docs.getFolder", "nowhere")).get("response"));
	}
}
