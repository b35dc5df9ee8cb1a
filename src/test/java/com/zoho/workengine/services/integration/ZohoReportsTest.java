/*
 * Adds two rows to a reports table, then updates and deletes rows by criteria and checks the row
 * counts each call reports. It also checks that an XML error answer is read into a map like a
 * normal result. The deletes depend on the values set earlier in the same test.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class ZohoReportsTest extends TaskCalls {

	@Test
	public void addUpdateAndDeleteRowsOfATable() throws Exception {
		assertEquals("Ann", ((Map) call("zoho.reports.createRow", "Sales DB", "Orders", map("Customer", "Ann", "Amount", "12"))).get("Customer"));
		call("zoho.reports.createRow", "Sales DB", "Orders", map("Customer", "Bob", "Amount", "30"));
		// The criteria is a quoted-column expression, and the count comes back as the string "1".
		assertEquals("1", ((Map) call("zoho.reports.updatedata", "Sales DB", "Orders", map("Amount", "15"), "\"Customer\" = 'Ann'")).get("updatedRows"));
		// Ann's amount is now 15, so this removes her row. Deleting by Ann next finds 0 rows, and
		// deleting by Bob finds 1.
		assertEquals("1", ((Map) call("zoho.reports.deleteRow", "Sales DB", "Orders", "\"Amount\" = '15'")).get("deletedrows"));
		assertEquals("0", ((Map) call("zoho.reports.deleteRow", "Sales DB", "Orders", "\"Customer\" = 'Ann'")).get("deletedrows"));
		assertEquals("1", ((Map) call("zoho.reports.deleteRow", "Sales DB", "Orders", "\"Customer\" = 'Bob'")).get("deletedrows"));
	}

	@Test
	public void anXmlErrorAnswerIsReadLikeAResult() throws Exception {
		// An unquoted column in the criteria brings back an error, still parsed into a map with
		// code 7103.
		Map answer = (Map) call("zoho.reports.updatedata", "Sales DB", "Orders", map("Amount", "1"), "Amount > 3");
		assertEquals("7103", answer.get("code"));
	}
}
