/*
 * Drives the People employee form through RecordsCommand.execute, with the same schema, fetch,
 * insert and update actions as the CRM test. One employee, Ann aged 30, is posted once before the
 * tests. Fetch results are checked through their toString text.
 */
package com.zoho.workengine.services.nativesyntax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zoho.workengine.host.RecordsCommand;
import com.zoho.workengine.services.integration.DoHttpRequest;
import com.zoho.workengine.services.integration.TaskCalls;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoPeopleTest extends TaskCalls {

	@BeforeClass
	public static void addAnEmployee() throws Exception {
		// Sent as a form-urlencoded body whose single field, inputData, holds the record with
		// unquoted keys and a single-quoted value.
		post("/people/api/forms/json/employee/insertRecord", Map.of("inputData", "{First_Name:'Ann',Age:30}"), DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
	}

	@Test
	public void readsTheFormSchema() throws Exception {
		JSONObject employee = ((JSONArray) RecordsCommand.execute("people", "schema")).getJSONObject(0);
		assertEquals("employee", employee.getString("LINK_NAME"));
		JSONArray components = employee.getJSONArray("COMPONENTS");
		Map age = (Map) components.toList().stream().filter(c -> "Age".equals(((Map) c).get("LINK_NAME"))).findFirst().get();
		assertEquals(InternalServices.BIGINT, age.get("COMPONENT_DATATYPE"));
		// Unlike the CRM schema, the primary component is expected last in the list.
		assertTrue(components.getJSONObject(components.length() - 1).getBoolean("IS_PRIMARY"));
	}

	@Test
	public void fetchesInsertsAndUpdates() throws Exception {
		// With these twenty inserts, O'Brien and Ann, the fetch below returns at least 22 rows,
		// and the assertion still finds both names among them.
		for (int i = 0; i < 20; i++) {
			RecordsCommand.execute("people", "insert", "employee", "{\"Age\":" + i + "}");
		}
		// The apostrophe in the name checks that a quote survives both the insert and the fetch.
		String inserted = RecordsCommand.execute("people", "insert", "employee", "{\"First_Name\":\"O'Brien\",\"Age\":41}").toString();
		String id = inserted.replaceAll(".*ID=(\\d+).*", "$1");
		RecordsCommand.execute("people", "update", "employee", id, "{\"Age\":42}");
		String rows = RecordsCommand.execute("people", "fetch", "employee").toString();
		// "First_Name=O'Brien, Created_Time=" expects Created_Time to follow First_Name directly
		// in the record text, and Age=42 shows that the update took effect.
		assertTrue(rows, rows.contains("First_Name=Ann") && rows.contains("First_Name=O'Brien, Created_Time=") && rows.contains("Age=42"));
	}

	@Test
	public void updateOfARecordThatIsNotThereChangesNothing() throws Exception {
		String before = RecordsCommand.execute("people", "fetch", "employee").toString();
		RecordsCommand.execute("people", "update", "employee", "999999", "{\"Age\":50}");
		// Compared as text, so an update to an unknown ID must leave both the rows and their order
		// unchanged.
		assertEquals(before, RecordsCommand.execute("people", "fetch", "employee").toString());
	}
}
