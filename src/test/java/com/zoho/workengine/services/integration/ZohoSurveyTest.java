/*
 * Calls ZohoSurvey.executeMethod directly to add a portal, a department and a survey, each under
 * the URL of the one before, and then lists the surveys. Each POST answer gives the id that
 * extends the URL for the next level.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.host.HostRunClient;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

public class ZohoSurveyTest extends TaskCalls {

	/**
	 * Posts a name to the URL and reads the new id from data, then the first entry, then details.
	 */
	private static String add(ZohoSurvey survey, String url, String name) throws Exception {
		String added = (String) survey.executeMethod(url, DoHttpRequest.HttpMethod.POST, map("name", name), null);
		return new JSONObject(added).getJSONArray("data").getJSONObject(0).getJSONObject("details").getString("id");
	}

	/** executeMethod takes a DoHttpRequest.HttpMethod, which no task parameter carries, so it is called as the class offers it. */
	@Test
	public void surveysAreAddedAndListedThroughExecuteMethod() throws Exception {
		// The survey is built by hand with an empty header map and a null last argument.
		ZohoSurvey survey = new ZohoSurvey(new HostRunClient(), new HashMap<String, String>(), new DatatypeFactory(), null);
		String url = base + "/api/v1/private/portals";
		url += "/" + add(survey, url, "Staff") + "/departments";
		// The URL grows level by level: portals, then the new portal's departments, then that
		// department's surveys.
		url += "/" + add(survey, url, "Sales") + "/surveys";
		String id = add(survey, url, "Feedback");
		// A GET with null data lists the surveys, and the one just added is first.
		JSONObject listed = new JSONObject((String) survey.executeMethod(url, DoHttpRequest.HttpMethod.GET, null, null));
		assertEquals(id, listed.getJSONArray("data").getJSONObject(0).getString("id"));
		assertEquals("Feedback", listed.getJSONArray("data").getJSONObject(0).getString("name"));
	}
}
