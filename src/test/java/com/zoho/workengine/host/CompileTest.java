/*
 * Compiles scripts against the application described in shop.json, either as standalone functions
 * or as actions on the Orders form. It checks the rows in the resulting DataObject, or the text of
 * the PopulateException thrown. Each compile reloads the application through app(), so no test
 * sees symbols left by another. The error helper routes a script to the matching compile call and
 * returns the message. Syntax errors report the expected tokens and the line, while validation
 * errors report a key, bracketed arguments and the line.
 */
package com.zoho.workengine.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.exception.PopulateException;

import org.junit.Test;

public class CompileTest
{
	/**
	 * Sample file names are appended directly, so the trailing slash must stay.
	 */
	static final String SAMPLES = "stubs/com/zoho/workengine/host/samples/";

	static HostSymbolTable app() throws Exception
	{
		return HostSymbolTable.load(SAMPLES + "shop.json");
	}

	/**
	 * Only PopulateException is caught and its message returned; any other exception propagates
	 * and errors the test, and a clean compile fails it.
	 */
	static String error(String script, boolean isFunction) throws Exception
	{
		try
		{
			if (isFunction)
			{
				CompileCommand.compileFunction(app(), script);
			}
			else
			{
				// Actions compile against the Orders form, with the 1 and null passed as they
				// stand.
				CompileCommand.compileAction(app(), script, "Orders", 1, null);
			}
		}
		catch (PopulateException e)
		{
			return e.getMessage();
		}
		fail("no error for " + script);
		return null;
	}

	@Test
	public void userFunctionCompilesIntoRows() throws Exception
	{
		DataObject rows = CompileCommand.compileFunction(app(), CompileCommand.readFile(SAMPLES + "total.ds"));
		Row template = rows.getRow("Workflow_Templates");
		assertEquals("lineTotal", template.get("WORKFLOW_NAME"));
		assertEquals("DECIMAL", template.get("RETURN_TYPE"));
		assertEquals("pricing", rows.getRow("Workflow_Path").get("PATH"));
		// the call of pricing.discount names the workflow of that function in the application file
		assertEquals(9001L, rows.getRow("Dec_WorkFlow_Expr").get("WORKFLOW_TEMPLATE_ID"));
		// total.ds yields two rows linking its rule to statements.
		assertEquals(2, rows.getRows("Rules_To_Statements").size());
	}

	@Test
	public void listAndStaticDateFunctionsCompile() throws Exception
	{
		// The script uses a list method and a static date function, and only the operator code
		// recorded for each is checked.
		DataObject rows = CompileCommand.compileFunction(app(), "bool ns.early(date d)\n{\n\tl = {1, 2};\n\treturn l.startsWith(1) && getYear(d) < 2000;\n}");
		assertEquals(21, rows.getRow("Bool_List_Functions").get("OPERATOR"));
		assertEquals(406, rows.getRow("Int_Static_Function").get("OPERATOR"));
	}

	@Test
	public void formActionCompilesIntoRows() throws Exception
	{
		DataObject rows = CompileCommand.compileAction(app(), CompileCommand.readFile(SAMPLES + "on_submit.ds"), "Orders", 1, null);
		assertEquals("ON_SUBMIT", rows.getRow("Workflow_Templates").get("WORKFLOW_NAME"));
		assertEquals("Total", rows.getRows("Update_Template_Vars").get(0).get("VARIABLE_NAME"));
		assertEquals("item", rows.getRow("Iterate_List").get("OUT_VARIABLE_NAME"));
		assertEquals(2, rows.getRows("Print_Task").size());
	}

	@Test
	public void syntaxErrorsReportTheRuleMessageAndLine() throws Exception
	{
		assertEquals("Expecting ';' but found 'info at line 2", error("total = 5\ninfo total;", false));
		assertEquals("Expecting ')' but found '{' at line 1", error("if (a == 1 { }", false));
		assertEquals("Expecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found ';' at line 2", error("a = 1;\nb = ;", false));
		assertEquals("Expecting ')' but found '{' at line 1", error("string f(int a { }", true));
		// The keyword is reported in upper case whether it appears as a variable name or as a
		// field after input.
		assertEquals("'IF' is a reserved keyword at line 1", error("if = 5;", false));
		assertEquals("'IF' is a reserved keyword at line 1", error("x = input.if;", false));
		assertEquals("Expecting '=' but found '1' at line 1", error("insert html \"x\" editor 1;", false));
	}

	@Test
	public void validationErrorsReportTheirKeyAndLine() throws Exception
	{
		// The arguments follow the key, e.g. varAlreadyDefDT gives the name x, the type it first
		// got (BIGINT) and the conflicting one (STRING).
		assertEquals("undefinedVariable [price] at line 1", error("input.Total = input.Qty * price;", false));
		assertEquals("varAlreadyDefDT [x, BIGINT, STRING] at line 2", error("x = 1;\nx = \"a\";", false));
		assertEquals("misMatchParamType [discount, 1, DECIMAL, STRING] at line 1", error("d = pricing.discount(\"x\");", false));
		assertEquals("voidFuncMustNotReturn at line 1", error("void f() { return 1; }", true));
	}
}
