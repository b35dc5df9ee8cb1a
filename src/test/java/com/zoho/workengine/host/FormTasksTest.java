/*
 * Tests of compiling form actions, an HTML page and a mail template into persistence rows, and of
 * the messages the compile checks raise. action compiles a sample file against the Orders form
 * with the given action number. error compiles a script and returns its PopulateException message.
 */
package com.zoho.workengine.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.adventnet.persistence.DataObject;
import com.zoho.workengine.parser.exception.PopulateException;

import org.junit.Test;

public class FormTasksTest
{
	static DataObject action(String sample, int action) throws Exception
	{
		return CompileCommand.compileAction(CompileTest.app(), CompileCommand.readFile(CompileTest.SAMPLES + sample), "Orders", action, null);
	}

	/**
	 * A script that compiles without error fails the test. The return after fail is never reached,
	 * because fail throws.
	 */
	static String error(String script, int action) throws Exception
	{
		try
		{
			CompileCommand.compileAction(CompileTest.app(), script, "Orders", action, null);
		}
		catch (PopulateException e)
		{
			return e.getMessage();
		}
		fail("no error for " + script);
		return null;
	}

	@Test
	public void clientTasksAndMailCompileIntoRows() throws Exception
	{
		// on_load.ds compiles as action 3 into eight Generatejs_Task rows and one Open_Url_Task
		// row. Rows are read by position, so these checks depend on statement order in the sample.
		DataObject rows = action("on_load.ds", 3);
		assertEquals(8, rows.getRows("Generatejs_Task").size());
		assertEquals("Receipt", rows.getRows("Generatejs_Task").get(1).get("FIELD_NAME"));
		assertEquals(1005, rows.getRows("Generatejs_Task").get(5).get("TYPE"));
		// Priority.select(..)
		assertEquals(1001, rows.getRows("Generatejs_Task").get(7).get("TYPE"));
		assertEquals(1, rows.getRows("Open_Url_Task").size());

		// notify.ds, compiled as action 2, gives one row per recipient, CC address, attachment and
		// share.
		rows = action("notify.ds", 2);
		assertEquals(2, rows.getRows("Email_To_Address").size());
		assertEquals(1, rows.getRows("Email_CC_Address").size());
		assertEquals(3, rows.getRows("Email_Attachment").size());
		assertEquals(2, rows.getRows("ShareComponents_Task").size());
		// the success message
		assertEquals(4, rows.getRow("Print_Task").get("TYPE"));
	}

	@Test
	public void htmlPageCompilesIntoRows() throws Exception
	{
		// The page's name becomes the workflow name of its template row.
		DataObject rows = PageCommand.compile(CompileTest.app(), CompileCommand.readFile(CompileTest.SAMPLES + "dashboard.page"));
		assertEquals("dashboard", rows.getRow("Workflow_Templates").get("WORKFLOW_NAME"));
		assertEquals(9, rows.getRows("Html_Content_Task").size());
		// insert html "<hr/>" editor = 1 type = 2
		assertEquals(1, rows.getRows("Html_Content_Task").get(5).get("EDITOR_TYPE"));
		// <%=open%>, ${o.Qty} and <%=zoho.currentdate%> are not text: each is turned into text
		assertEquals(3, rows.getRows("Str_Expr_To_Str").size());
		assertEquals("QTY", rows.getRow("Integral_DataObj_Vars").get("COLUMN_NAME"));
		assertEquals("title", rows.getRow("Template_Variables").get("VARIABLE_NAME"));
		assertEquals(1, rows.getRows("Rules_To_Statements").size());
	}

	@Test
	public void mailTemplateIsCheckedAndWrittenAsAnExpression() throws Exception
	{
		String template = CompileCommand.readFile(CompileTest.SAMPLES + "receipt.tpl");
		// variable turns "points:long" into the declaration passed to check. The expected result
		// rewrites the template as one string expression that joins its text with the field names
		// and points.
		String points = MailTemplateCommand.variable("points:long");
		assertEquals("\"<p>Thanks for your order of \" + Qty + \" x \" + Item + \".</p>\n<p>Total: \" + Total + \" (\" + points + \" points)</p>\n\"",
			MailTemplateCommand.check(CompileTest.app(), "Orders", template, points, 2, false).trim());
		// With the last argument true, check goes the other way: the expression becomes template
		// text with <%= %> around the field.
		assertEquals("Dear <%=Item%>", MailTemplateCommand.check(CompileTest.app(), "Orders", "\"Dear \" + input.Item", "", 2, true));
		try
		{
			// Without the points declaration, the same template is rejected at its second line.
			MailTemplateCommand.check(CompileTest.app(), "Orders", template, "", 2, false);
			fail("no error for an undeclared variable");
		}
		catch (PopulateException e)
		{
			assertEquals("undefinedVariable [points] at line 2", e.getMessage());
		}
	}

	@Test
	public void checksOfTasksMailAndTryCatchReportTheirMessages() throws Exception
	{
		assertEquals("onloadFunctions [hide] at line 1", error("hide Total;", 1));
		assertEquals("invalidEmailAddFormat at line 1", error("sendmail [ from: \"Shop <shop@x.com\" to: \"a@b.com\" subject: \"S\" message: \"M\" ]", 2));
		assertEquals("tryCatchIgnored at line 2", error("x = 1;\ntry { x = 2; } catch (e) { info e; }", 1));
	}
}
