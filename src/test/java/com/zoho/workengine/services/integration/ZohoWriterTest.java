/*
 * Exercises the Writer integration tasks through the inherited call helper, each call ending with
 * the connection name "local". A template holding the placeholders Name and City is uploaded, then
 * listed, read for merge fields, shared, merged into stored, downloaded and mailed documents, and
 * sent for signing. Each of the first two tests uploads a document of its own, so they share no
 * document id. The last two tests check that a connection named elsewhere is refused, and that an
 * error answer comes back as a map.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.file.File;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZohoWriterTest extends TaskCalls {

	/**
	 * Uploads the two-placeholder text template and returns the document_id taken from the answer
	 * map.
	 */
	private static String upload() throws Exception {
		File letter = new File("letter.txt", "Dear ${Name}, welcome to ${City}.");
		return (String) ((Map) call("zoho.writer.uploadDocument", letter, "letter.txt", "W1", "", "local")).get("document_id");
	}

	@Test
	public void uploadListReadFieldsAndShare() throws Exception {
		String id = upload();
		// The assertion expects the document just uploaded to be the last one in this list.
		List documents = (List) ((Map) call("zoho.writer.getDocuments", "all", 0L, 100L, "created_time", "local")).get("documents");
		assertEquals(id, ((Map) documents.get(documents.size() - 1)).get("document_id"));
		List fields = (List) ((Map) call("zoho.writer.getMergeFields", id, "local")).get("merge");
		// Merge fields are expected in template order, so Name comes first and City is at index 1.
		assertEquals("City", ((Map) fields.get(1)).get("id"));
		Map shared = (Map) call("zoho.writer.shareDocument", id, Arrays.asList("ann@example.com"), "editor", "private", "local");
		// The one collaborator given should come back with the role that was asked for.
		assertEquals("editor", ((Map) ((List) shared.get("collaborators")).get(0)).get("role"));
	}

	@Test
	public void mergeStoreDownloadMailAndSign() throws Exception {
		String id = upload();
		// One record whose Email field the mail step below names as its address column.
		Map<Object, Object> ann = new TSHashMap<>(Map.of("Name", "Ann", "City", "Oslo", "Email", "ann@example.com"));
		// The doc_name setting names the stored document, which is read back from the first record
		// of the answer.
		Map stored = (Map) ((List) ((Map) call("zoho.writer.mergeAndStore", id, ann, new HashMap<>(Map.of("doc_name", "ann")), "local")).get("records")).get(0);
		assertEquals("ann", stored.get("document_name"));
		// The quoted first CSV field holds a comma, so the expected text checks that "Bo, Jr" is
		// read as one value and not split into Bo and Jr.
		Map<Object, Object> csv = new HashMap<>(Map.of("merge_data_csv_content", new File("people.csv", "Name,City\n\"Bo, Jr\",Rome\n")));
		File merged = (File) call("zoho.writer.mergeAndDownload", id, "txt", csv, "local");
		assertEquals("Dear Bo, Jr, welcome to Rome.", merged.getContent());
		Map<Object, Object> mail = new HashMap<>(Map.of("subject", "Welcome", "merge_data", new TSHashMap<>(Map.of("data", Arrays.asList(ann)))));
		// Email names the column that holds the addressee, so the first record's email is Ann's
		// address from merge_data.
		assertEquals("ann@example.com", ((Map) ((List) ((Map) call("zoho.writer.mergeAndMail", id, "pdf", "Email", mail, "local")).get("records")).get(0)).get("email"));
		// A signing request that has just been sent is expected to be in progress.
		assertEquals("inprogress", ((Map) call("zoho.writer.signDocument", id, "zohosign", "ann@example.com", "Welcome", new HashMap<>(), "local")).get("request_status"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		// Asks for the merge fields of document 1 through the connection named elsewhere, which
		// the inherited helper expects to be refused.
		assertRefusedThroughElsewhere("zoho.writer.getMergeFields", "1", "elsewhere");
	}

	@Test
	public void anErrorAnswerIsHandedBack() throws Exception {
		// The test expects document id "404" to draw an error answer, which call hands back as a
		// map with status failure instead of throwing.
		assertEquals("failure", ((Map) call("zoho.writer.getMergeFields", "404", "local")).get("status"));
	}
}
