/*
 * Drives the CRM records through RecordsCommand.execute, with the service name first and then an
 * action: schema, fetch (bare, or with a column, comparator and value), insert and update. Two
 * leads are posted once before all tests: Smith of Oslo with Score 7, and Berg of Bergen with
 * Score 3. Tests also insert and update leads, so assertions look only for the records they need,
 * or compare the whole list before and after a step. Fetch results are checked through their
 * toString text, such as Last_Name=Smith.
 */
package com.zoho.workengine.services.nativesyntax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zoho.workengine.host.RecordsCommand;
import com.zoho.workengine.services.integration.TaskCalls;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoCRMTest extends TaskCalls {

	@BeforeClass
	public static void addLeads() throws Exception {
		// Posted once for the whole class, so every test sees these two leads plus whatever
		// earlier tests inserted.
		post("/crm/v2/Leads", "{\"data\":[{\"Last_Name\":\"Smith\",\"City\":\"Oslo\",\"Score\":7},{\"Last_Name\":\"Berg\",\"City\":\"Bergen\",\"Score\":3}]}");
	}

	@Test
	public void readsTheModuleSchema() throws Exception {
		// The schema answer is an array with one object per module, and Leads is expected first.
		JSONObject leads = ((JSONArray) RecordsCommand.execute("crm", "schema")).getJSONObject(0);
		assertEquals("Leads", leads.getString("LINK_NAME"));
		JSONArray components = leads.getJSONArray("COMPONENTS");
		assertTrue(components.getJSONObject(0).getBoolean("IS_PRIMARY"));
		// Score is found by LINK_NAME, not by position; the posted values 7 and 3 are whole
		// numbers, and the test expects the column typed InternalServices.BIGINT.
		Map score = (Map) components.toList().stream().filter(c -> "Score".equals(((Map) c).get("LINK_NAME"))).findFirst().get();
		assertEquals(InternalServices.BIGINT, score.get("COMPONENT_DATATYPE"));
	}

	@Test
	public void fetchesByCriteriaInsertsAndUpdates() throws Exception {
		String oslo = RecordsCommand.execute("crm", "fetch", "Leads", "City", "==", "Oslo").toString();
		// The !contains("Berg") check ensures that Bergen's lead is not returned by the City ==
		// Oslo criteria.
		assertTrue(oslo, oslo.contains("Last_Name=Smith") && oslo.contains("Score=7") && !oslo.contains("Berg"));
		assertTrue(RecordsCommand.execute("crm", "fetch", "Leads", "Last_Name", "startsWith", "Be").toString().contains("Last_Name=Berg"));
		String inserted = RecordsCommand.execute("crm", "insert", "Leads", "{\"Last_Name\":\"Dahl\",\"City\":\"Tromso\"}").toString();
		// Cuts the generated ID out of the record text: for "...ID=42, ..." the result is 42, and
		// the greedy leading .* picks the last ID= that is followed by digits.
		String id = inserted.replaceAll(".*ID=(\\d+).*", "$1");
		assertEquals("[]", RecordsCommand.execute("crm", "update", "Leads", id, "{\"City\":\"Narvik\"}").toString());
		// Fetching by ID shows the updated record, with Last_Name kept and City replaced.
		String updated = RecordsCommand.execute("crm", "fetch", "Leads", "ID", "==", id).toString();
		assertTrue(updated, updated.contains("Last_Name=Dahl") && updated.contains("City=Narvik"));
	}

	@Test
	public void criteriaAndIdsItCannotFind() throws Exception {
		// Snapshot of all leads, compared at the end to show that the failed update changed
		// nothing.
		String all = RecordsCommand.execute("crm", "fetch", "Leads").toString();
		// An empty list is expected for comparator "5" with value 3, even though Berg's Score is
		// 3.
		assertEquals("[]", RecordsCommand.execute("crm", "fetch", "Leads", "Score", "5", "3").toString());
		// comparator 12 searches with equals too
		assertTrue(RecordsCommand.execute("crm", "fetch", "Leads", "Last_Name", "12", "Smith").toString().contains("Last_Name=Smith"));
		// An ID that no lead has gives an empty list, not an error.
		assertEquals("[]", RecordsCommand.execute("crm", "fetch", "Leads", "ID", "==", "999999").toString());
		RecordsCommand.execute("crm", "update", "Leads", "999999", "{\"City\":\"Narvik\"}");
		// The comparison is by text, so the fetch must return the same rows in the same order both
		// times.
		assertEquals(all, RecordsCommand.execute("crm", "fetch", "Leads").toString());
	}
}
