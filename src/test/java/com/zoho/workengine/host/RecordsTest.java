/*
 * Tests of compiling record statements and form criteria into persistence rows, and of the errors
 * they report. error compiles formCriteria against Orders when it is given, else it compiles
 * script as action 2. It returns the PopulateException message and fails the test when nothing is
 * thrown.
 */
package com.zoho.workengine.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.adventnet.persistence.DataObject;
import com.zoho.workengine.parser.exception.PopulateException;

import org.junit.Test;

public class RecordsTest
{
	static String error(String formCriteria, String script) throws Exception
	{
		try
		{
			if (formCriteria != null)
			{
				CriteriaCommand.compile(CompileTest.app(), "Orders", formCriteria, null);
			}
			else
			{
				CompileCommand.compileAction(CompileTest.app(), script, "Orders", 2, null);
			}
		}
		catch (PopulateException e)
		{
			return e.getMessage();
		}
		fail("no error");
		return null;
	}

	@Test
	public void recordTasksCompileIntoRows() throws Exception
	{
		// records.ds compiles as action 2. Rows are read by position, so the checks follow
		// statement order in the sample.
		DataObject rows = CompileCommand.compileAction(CompileTest.app(), CompileCommand.readFile(CompileTest.SAMPLES + "records.ds"), "Orders", 2, null);
		// count and sum over the fetched Orders
		assertEquals(5, rows.getRows("Integral_DOAgg_Vars").get(0).get("AGGREGATE_OPERATOR"));
		assertEquals("QTY", rows.getRows("Integral_DOAgg_Vars").get(1).get("ATTRIBUTE_NAME"));
		assertEquals("ORDER_DATE", rows.getRow("Cr_DataObj_Order").get("COLUMN_NAME"));
		assertEquals(1, rows.getRows("Cr_DataObj_Limit").size());
		assertEquals("o", rows.getRows("Iter_DataObj_Task").get(0).get("OUT_VARIABLE_NAME"));
		assertEquals("open", rows.getRows("Iter_DataObj_Task").get(1).get("VARIABLE_NAME"));
		// The view names are expected as text ids, "2001" for the insert and "2003" for the
		// delete.
		assertEquals("2001", rows.getRow("InsertRow_NView_Task").get("NVIEW_NAME"));
		assertEquals("2003", rows.getRow("DeleteRow_DataObj_Var_Task").get("NVIEW_NAME"));
		assertEquals(2, rows.getRows("Upd_DataObj_Var_Task").size());
		// r.Customer.City reads City of the customer the record looks up, through a path
		assertEquals("CITY", rows.getRows("String_DataObj_Vars").get(1).get("COLUMN_NAME"));
		assertEquals(1, rows.getRows("Path_Definition").size());
	}

	@Test
	public void criteriaCompileIntoRows() throws Exception
	{
		// The && joins two comparisons into one composed row with operator 21. The text constant
		// is kept without its quotes.
		DataObject rows = CriteriaCommand.compile(CompileTest.app(), "Orders", "Qty > 1 && Status == \"Open\"", null);
		assertEquals(21, rows.getRow("Bool_Composed_Expr").get("OPERATOR"));
		assertEquals("Open", rows.getRow("Bool_Str_Comp_Const").get("CONSTANT"));
		// The fourth argument, Customer, compiles the criteria for the lookup. The workflow is
		// then named LOOKUP, and City resolves to the CITY column.
		rows = CriteriaCommand.compile(CompileTest.app(), "Orders", "City == \"Paris\"", "Customer");
		assertEquals("LOOKUP", rows.getRow("Workflow_Templates").get("WORKFLOW_NAME"));
		assertEquals("CITY", rows.getRow("String_Variables").get("ATTRIBUTE_NAME"));
		assertEquals(1, rows.getRows("NView_Criteria_Task").size());
	}

	@Test
	public void wrongFieldsAndTypesAreReported() throws Exception
	{
		assertEquals("varNotInFrm [Qtyy, Orders] at line 1", error("Qtyy > 1", null));
		assertEquals("criteriaExprMisMatch [BIGINT, STRING, ==] at line 1", error("Qty == \"x\"", null));
		assertEquals("varNotInFrm [Itemm, Orders] at line 2", error(null, "x = 1;\nr = Orders[Itemm == \"x\"];"));
	}
}
