/*
 * Fills the Orders sheet of book1 from CSV and from records, then reads it with criteria, finds a
 * cell, updates rows and replaces text across the workbook. The row numbers and values checked
 * depend on the order of the inserts above them. The records helper wraps a criteria string into
 * the options map of getRecords.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.deluge.file.File;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZohoSheetTest extends TaskCalls {

	private static List records(String book, String criteria) throws Exception {
		return (List) ((Map) call("zoho.sheet.getRecords", book, "Orders", new HashMap<>(Map.of("criteria", criteria)))).get("records");
	}

	@Test
	public void insertCreateReadFindUpdateAndReplace() throws Exception {
		// The quoted field "Bo, Jr" stays one cell despite its comma. The header goes to row 1,
		// Ann to row 2 and Bo to row 3.
		call("zoho.sheet.insertCSV", "book1", "Orders", new File("orders.csv", "Name,City\nAnn,Oslo\n\"Bo, Jr\",Rome\n"));
		// Cy fills row 4. Its numeric Qty of 2 is later read back as the string "2".
		call("zoho.sheet.createRecords", "book1", "Orders", Arrays.asList(new HashMap<>(Map.of("Name", "Cy", "City", "Lima", "Qty", 2))));
		// The bare CSV line is placed at row 5, column 1, which is why find reports row_index 5
		// for Riga below.
		call("zoho.sheet.insertCSV", "book1", "Orders", "Dee,Riga", 5L, 1L, "local");
		assertEquals("Orders", ((Map) ((List) ((Map) call("zoho.sheet.getSheets", "book1")).get("worksheet_names")).get(0)).get("worksheet_name"));
		// "rome" matches Rome, so comparison ignores case, and "or" joins both conditions.
		List found = records("book1", "\"City\"=\"rome\" or \"Name\"=\"Dee\"");
		assertEquals(Arrays.asList("Bo, Jr", "Dee"), Arrays.asList(((Map) found.get(0)).get("Name"), ((Map) found.get(1)).get("Name")));
		assertEquals("2", ((Map) records("book1", "\"Name\"=\"Cy\"").get(0)).get("Qty"));
		// The search is limited to column 2, the City column.
		Map cell = (Map) ((List) ((Map) call("zoho.sheet.find", "book1", "column", "Riga", "Orders", 2L)).get("cells")).get(0);
		assertEquals(5, ((Number) cell.get("row_index")).intValue());
		assertEquals(1, ((Number) ((Map) call("zoho.sheet.updateRecords", "book1", "Orders", "\"Name\"=\"Ann\"", new HashMap<>(Map.of("City", "Bergen")))).get("no_of_affected_rows")).intValue());
		// "berg" matches "Berg" in Bergen regardless of case, so Ann's city becomes Narven.
		call("zoho.sheet.replace", "book1", "workbook", "berg", "Narv");
		assertEquals("Narven", ((Map) records("book1", "\"Name\"=\"Ann\"").get(0)).get("City"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		assertRefusedThroughElsewhere("zoho.sheet.getSheets", "book1", "elsewhere");
	}

	@Test
	public void anErrorAnswerIsHandedBack() throws Exception {
		// A sheet that does not exist answers with status failure.
		assertEquals("failure", ((Map) call("zoho.sheet.getRecords", "book2", "Missing")).get("status"));
	}
}
