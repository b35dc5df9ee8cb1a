/*
 * Runs the bookings tasks against the local server after creating a workspace and a service
 * directly on the server. It books an appointment, checks that its slot leaves the available list,
 * and reads and updates the appointment. It then follows related records from services to
 * appointments and from workspaces to services. It also checks the domain rule for connections and
 * the error answer for an unknown id.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class ZohoBookingsTest extends TaskCalls {

	/**
	 * Each bookings answer checked here wraps its records in a "data" list.
	 */
	private static List data(String function, Object... args) throws Exception {
		return (List) ((Map) call(function, args)).get("data");
	}

	@Test
	public void bookReadAndUpdateAnAppointment() throws Exception {
		// workspaces and services are the booking service's own records
		Long workspace = add("/v1/json/workspaces", new JSONObject().put("name", "Clinic"));
		Long service = add("/v1/json/services", new JSONObject().put("name", "Checkup").put("workspace_id", workspace)
				.put("start_time", "09:00").put("end_time", "12:00").put("duration", 60));
		assertTrue(data("zoho.bookings.getWorkspaces", "local").stream().anyMatch(w -> "Clinic".equals(((Map) w).get("name"))));
		// A 60-minute service open from 09:00 to 12:00 gives the slots 09:00, 10:00 and 11:00; 7
		// is the staff id.
		assertEquals(List.of("09:00", "10:00", "11:00"), data("zoho.bookings.getAvailableSlots", service, 7L, "14-Dec-2026", "local"));

		Map<String, Object> customer = new HashMap<>();
		customer.put("name", "Ann");
		// Booking 10:00 takes it out of the slots, as the next check shows: only 09:00 and 11:00
		// remain.
		Map created = (Map) data("zoho.bookings.createAppointment", service, "14-Dec-2026 10:00:00", customer, 7L, "Europe/Oslo", true, "local").get(0);
		Long id = Long.valueOf(((Map) created.get("details")).get("id").toString());
		assertEquals(List.of("09:00", "11:00"), data("zoho.bookings.getAvailableSlots", service, 7L, "14-Dec-2026", "local"));
		Map appointment = (Map) data("zoho.bookings.getRecordById", "appointments", id, "local").get(0);
		assertEquals("Ann", ((Map) appointment.get("customer_details")).get("name"));
		// The staff id passed as the number 7L reads back as the string "7".
		assertEquals("7", appointment.get("staff_id"));

		Map<Object, Object> change = new HashMap<>();
		change.put("notes", "first visit");
		assertEquals("success", ((Map) data("zoho.bookings.updateRecord", "appointments", id, change, "local").get(0)).get("status"));
		change.put("status", "completed");
		// The id is accepted as a Long or as its string form, and both updates succeed.
		assertEquals("success", ((Map) data("zoho.bookings.updateRecord", "appointments", id.toString(), change, "local").get(0)).get("status"));
		List related = data("zoho.bookings.getRelatedRecords", "appointments", "services", service, "local");
		assertEquals(1, related.size());
		assertEquals("completed", ((Map) related.get(0)).get("status"));
		assertEquals(service.toString(), ((Map) data("zoho.bookings.getRelatedRecords", "services", "workspaces", workspace, "local").get(0)).get("id"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		assertRefusedThroughElsewhere("zoho.bookings.getWorkspaces", "elsewhere");
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		// 42 is an id no appointment has; the error comes back as a record inside data, not as an
		// exception.
		Map answer = (Map) data("zoho.bookings.getRecordById", "appointments", 42L, "local").get(0);
		assertEquals("error", answer.get("status"));
		assertEquals("INVALID_DATA", answer.get("code"));
	}
}
