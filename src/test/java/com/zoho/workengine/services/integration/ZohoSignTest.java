/*
 * Creates a signing request from a file, adds a second file, submits it, reads it and downloads it
 * through the sign tasks. A second test uploads a template directly and then lists, reads and uses
 * it. The request and template ids returned by the creating calls drive every later call.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.deluge.file.File;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class ZohoSignTest extends TaskCalls {

	/**
	 * Unwraps the "requests" map that sign answers nest their details in.
	 */
	private static Map request(Object answer) {
		return (Map) ((Map) answer).get("requests");
	}

	@Test
	public void createUpdateSubmitReadAndDownload() throws Exception {
		// The request name travels as a JSON string under "data", not as map entries.
		Map<Object, Object> name = new HashMap<>(Map.of("data", "{\"requests\":{\"request_name\":\"Lease\"}}"));
		// request_id comes back as a String, so it is cast and then parsed.
		Long id = Long.valueOf((String) request(call("zoho.sign.createDocument", new File("lease.txt", "I, ${Name}, agree."), name)).get("request_id"));
		// The extra file is given as a list under "file", which makes two documents on the
		// request.
		call("zoho.sign.updateDocument", id, new HashMap<>(Map.of("file", Arrays.asList(new File("annex.txt", "Annex")))));
		assertEquals("inprogress", request(call("zoho.sign.submitRequest", id, new HashMap<>(Map.of("notes", "sign by Friday")))).get("request_status"));
		Map read = request(call("zoho.sign.getDocumentById", id, "local"));
		assertEquals("Lease", read.get("request_name"));
		assertEquals(2, ((List) read.get("document_ids")).size());
		// The download is the first document's content, with the placeholder left as written.
		assertEquals("I, ${Name}, agree.", ((File) call("zoho.sign.downloadDoc", id)).getContent());
		// An unknown id gives back a plain string, not a map.
		assertEquals("Invalid RequestID", call("zoho.sign.downloadDoc", 1L));
	}

	@Test
	public void listReadAndUseATemplate() throws Exception {
		// The template is posted as multipart form data. Its data declares one field of type
		// Email, which getFieldIds reports below.
		String upload = post("/api/v1/internal/templates", new HashMap<>(Map.of("file", new File("nda.txt", "Secret"), "data", "{\"templates\":{\"template_name\":\"NDA\",\"actions\":[{\"fields\":[{\"field_type_name\":\"Email\"}]}]}}")),
				DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
		Long id = new JSONObject(upload).getJSONObject("templates").getLong("template_id");
		List templates = (List) ((Map) call("zoho.sign.getTemplatesList")).get("templates");
		// The new template is expected to be the last one in the list, since other entries may
		// come before it.
		assertEquals("NDA", ((Map) templates.get(templates.size() - 1)).get("template_name"));
		assertEquals("NDA", ((Map) ((Map) call("zoho.sign.getTemplateById", id)).get("templates")).get("template_name"));
		assertEquals("Email", ((Map) ((List) ((Map) call("zoho.sign.getFieldIds")).get("field_types")).get(0)).get("field_type_name"));
		Map made = request(call("zoho.sign.createDocumentUsingTemplate", id, new HashMap<>(Map.of("is_quicksend", "true"))));
		assertEquals("inprogress", made.get("request_status"));
		// The template id in the answer is a string, so it is compared with id.toString().
		assertEquals(id.toString(), made.get("template_id"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		assertRefusedThroughElsewhere("zoho.sign.getTemplatesList", new HashMap<>(), "elsewhere");
	}

	@Test
	public void anErrorAnswerIsHandedBack() throws Exception {
		// A request id with no request answers with status failure.
		assertEquals("failure", ((Map) call("zoho.sign.getDocumentById", 1L)).get("status"));
	}
}
