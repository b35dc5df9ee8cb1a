/*
 * Checks event creation against a calendar service through both the current createEvent and the
 * older _createEvent function, then reads each stored event back by calendar and id to see what
 * was sent. The older form takes StartDate and EndDate strings, and the test expects them replaced
 * by separate day, month, year, hour and minute fields. On error, the current form keeps the
 * server's answer in its data list, while the older form gives a fixed invalid request map. A
 * connection named local is accepted and one named elsewhere is refused.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class ZohoCalendarTest extends TaskCalls {

	/**
	 * Returns the first entry of the data list in a map answer; a non-map answer or an empty list
	 * fails with a cast or index exception.
	 */
	private static Map event(String function, Object... args) throws Exception {
		return (Map) ((List) ((Map) call(function, args)).get("data")).get(0);
	}

	private static JSONObject readEvent(String calendar, Object id) throws Exception {
		return held("/api/v1/calendars/" + calendar + "/events/" + id).getJSONObject(0);
	}

	@Test
	public void createAnEventInBothForms() throws Exception {
		Map<Object, Object> meeting = new HashMap<>();
		meeting.put("title", "Stand-up");
		Object id = ((Map) event("zoho.calendar.createEvent", "team", meeting).get("details")).get("id");
		assertEquals("Stand-up", readEvent("team", id).getString("title"));

		Map<Object, Object> review = new HashMap<>();
		review.put("title", "Review");
		review.put("StartDate", "2026-12-14 14:30:00");
		// The end is written day first and the start year first, so both layouts must split into
		// the same fields; the end minute 05 comes back as 5, with no leading zero.
		review.put("EndDate", "14-12-2026 15:05:00");
		id = ((Map) event("zoho.calendar._createEvent", "team", review).get("details")).get("id");
		JSONObject sent = readEvent("team", id);
		assertEquals("Review", sent.getString("title"));
		assertEquals("14 12 2026 14 30", String.join(" ", sent.getString("sday"), sent.getString("smonth"), sent.getString("syear"), sent.getString("shour"), sent.getString("smin")));
		assertEquals("14 12 2026 15 5", String.join(" ", sent.getString("eday"), sent.getString("emonth"), sent.getString("eyear"), sent.getString("ehour"), sent.getString("emin")));
		assertTrue(!sent.has("StartDate") && !sent.has("EndDate"));
	}

	@Test
	public void anErrorAnswerIsHandedBackOrReplacedForTheOlderForm() throws Exception {
		// a calendar id that the service does not hold
		assertEquals("error", event("zoho.calendar.createEvent", "42", new HashMap<>()).get("status"));
		assertEquals("invalid request", ((Map) call("zoho.calendar._createEvent", "42", new HashMap<>())).get("response"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		assertEquals("success", event("zoho.calendar.createEvent", "team", new HashMap<>(), "local").get("status"));
		assertRefusedThroughElsewhere("zoho.calendar.createEvent", "team", new HashMap<>(), "elsewhere");
	}
}
