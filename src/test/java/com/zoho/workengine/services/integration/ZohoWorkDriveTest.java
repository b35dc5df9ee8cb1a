/*
 * Uploads a file to parent P1 through uploadFile and checks both the answer and the upload
 * recorded at /api/v1/upload. A second test checks that a connection named "elsewhere" is refused.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.deluge.file.File;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class ZohoWorkDriveTest extends TaskCalls {

	@Test
	public void uploadAFile() throws Exception {
		Map answer = (Map) ((List) ((Map) call("zoho.workdrive.uploadFile", new File("plan.txt", "step one"), "P1", "plan.txt", true, "local")).get("data")).get(0);
		assertEquals("success", answer.get("status"));
		// The recorded upload keeps the file's content and the parent id.
		JSONObject kept = held("/api/v1/upload").getJSONObject(0);
		assertEquals("step one", kept.getString("content"));
		assertEquals("P1", kept.getString("parent_id"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		assertRefusedThroughElsewhere("zoho.workdrive.createFolder", "Plans", "P1", "elsewhere");
	}
}
