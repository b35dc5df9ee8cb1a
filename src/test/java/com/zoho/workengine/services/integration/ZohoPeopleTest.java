/*
 * Creates two employee records and reads, updates and lists them through the people tasks. It then
 * searches with criteria given as a plain map, a TSHashMap and a list, and checks that error
 * answers are returned in full. The pkId of the first create is the id used by every later lookup
 * and update.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.deluge.collectionobject.TSHashMap;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZohoPeopleTest extends TaskCalls {

	@Test
	public void createReadUpdateAndListRecordsOfAForm() throws Exception {
		Map created = (Map) ((Map) call("zoho.people.createRecord", "employee", map("First_Name", "Ann", "Department", "Sales"))).get("result");
		// The id is parsed from its text form, so either a numeric or a string pkId works.
		Long id = Long.valueOf(created.get("pkId").toString());
		call("zoho.people.createRecord", "employee", map("First_Name", "Bob", "Department", "Support"));
		assertEquals("Sales", ((Map) call("zoho.people.getRecordByID", "employee", id)).get("Department"));
		// The record to update is named inside the map under "recordid", not as a separate
		// argument.
		call("zoho.people.updateRecord", "employee", map("recordid", id, "Department", "Marketing"));
		assertEquals("Marketing", ((Map) call("zoho.people.getRecordByID", "employee", id)).get("Department"));
		// Both Ann and Bob are listed, so the form holds exactly two records at this point.
		assertEquals(2, ((List) call("zoho.people.getRecords", "employee")).size());
		// The 1 and 10 are the start index and the limit. The criteria match only Bob, whose
		// department is Support.
		List found = (List) call("zoho.people.getRecords", "employee", 1L, 10L, map("searchField", "Department", "searchOperator", "Is", "searchText", "Support"));
		assertEquals(1, found.size());
		// each record comes keyed by its id
		assertEquals("Bob", ((Map) ((List) ((Map) found.get(0)).values().iterator().next()).get(0)).get("First_Name"));
		// The same criteria wrapped in a TSHashMap, and that map again inside a list, must each
		// find one record as well.
		Map<Object, Object> script = new TSHashMap<>(map("searchField", "Department", "searchOperator", "Is", "searchText", "Support"));
		assertEquals(1, ((List) call("zoho.people.getRecords", "employee", 1L, 10L, script)).size());
		assertEquals(1, ((List) call("zoho.people.getRecords", "employee", 1L, 10L, List.of(script))).size());
	}

	@Test
	public void anErrorAnswerIsHandedBackWhole() throws Exception {
		// For this id the whole error envelope comes back: response holds status "1" and an errors
		// map.
		Map answer = (Map) ((Map) call("zoho.people.getRecordByID", "employee", 5L)).get("response");
		assertEquals("1", answer.get("status").toString());
		assertEquals("No records found", ((Map) answer.get("errors")).get("message"));
		// An unknown form answers with a list of error maps in place of records.
		List errors = (List) call("zoho.people.getRecords", "nothing");
		assertEquals("No records found", ((Map) errors.get(0)).get("message"));
	}
}
