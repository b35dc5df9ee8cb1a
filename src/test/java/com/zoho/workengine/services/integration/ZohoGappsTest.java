/*
 * Adds one user through a POST before any test runs, then calls zoho.gapps task functions through
 * the inherited call helper and checks the returned values.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoGappsTest extends TaskCalls {

	/**
	 * Runs once for the class; the users assertion expects this one user and no other.
	 */
	@BeforeClass
	public static void addRecords() throws Exception {
		post("/gadgets/v1/users", "{\"email\": \"ann@example.com\", \"name\": \"Ann\"}");
	}

	@Test
	public void usersAreListedAndEventsCreated() throws Exception {
		assertEquals(Arrays.asList("ann@example.com"), call("zoho.gapps.users"));
		// the overloads without a client
		assertEquals(Arrays.asList("ann@example.com"), ServicesConfig.getFunction("zoho.gapps.users").execute(new ArrayList<>(), new HashMap<>(), new DatatypeFactory(), connections()));
		// createEvent returns a JSON array as a string, so it is parsed before reading the event's
		// fields.
		JSONArray one = new JSONArray((String) call("zoho.gapps.createEvent", "Team", map("title", "Standup", "start", "2027-01-04 09:00")));
		assertEquals("Standup", one.getJSONObject(0).getString("title"));
		List events = (List) call("zoho.gapps.createEvents", "Team", Arrays.asList(map("title", "Review"), map("title", "Retro")));
		assertEquals(2, events.size());
		assertEquals("Retro", ((Map) events.get(1)).get("title"));
		// Ids rise by one per created event: if Standup gets id k, Review gets k+1 and Retro k+2.
		assertEquals(Integer.parseInt(one.getJSONObject(0).getString("id")) + 2, Integer.parseInt(((Map) events.get(1)).get("id").toString()));
	}
}
