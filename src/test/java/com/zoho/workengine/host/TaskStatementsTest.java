/*
 * Tests of compiling the sendsms, pushnotification and invokeurl statements and versioned task
 * calls into rows, and of their syntax errors. One test runs the invokeurl task against a local
 * echo server. operators collects each Map_Url_Functions row's URL_OPERATOR, and constants each
 * Str_Const_Opr_Expr row's STRING_CONSTANT, both in row order.
 */
package com.zoho.workengine.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.workengine.service.ClientServiceFactory;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class TaskStatementsTest
{
	private static DataObject compile(String sample) throws Exception
	{
		return CompileCommand.compileFunction(CompileTest.app(), CompileCommand.readFile(CompileTest.SAMPLES + sample));
	}

	private static List<Object> operators(DataObject rows)
	{
		List<Object> operators = new ArrayList<>();
		for (Row row : rows.getRows("Map_Url_Functions"))
		{
			operators.add(row.get("URL_OPERATOR"));
		}
		return operators;
	}

	private static List<Object> constants(DataObject rows)
	{
		List<Object> constants = new ArrayList<>();
		for (Row row : rows.getRows("Str_Const_Opr_Expr"))
		{
			constants.add(row.get("STRING_CONSTANT"));
		}
		return constants;
	}

	@Test
	public void sendsmsCompilesIntoCallsOfTheSmsTask() throws Exception
	{
		DataObject rows = compile("sms.ds");
		// the statement alone is a task, the one assigned to r a value
		assertEquals(List.of(1900, 1900), operators(rows));
		assertEquals(1, rows.getRows("Expression_Task").size());
		assertEquals("r", rows.getRow("Update_Template_Vars").get("VARIABLE_NAME"));
	}

	@Test
	public void pushnotificationCompilesIntoCallsOfThePushTask() throws Exception
	{
		DataObject rows = compile("push.ds");
		assertEquals(List.of(1901, 1901), operators(rows));
		// containsAll checks only that these constants are present, whatever their order or other
		// constants.
		assertTrue(constants(rows).containsAll(List.of("Order", "Shipped", "Orders_Report")));
	}

	@Test
	public void invokeurlCompilesIntoACallWithItsEntries() throws Exception
	{
		DataObject rows = compile("lookup.ds");
		assertEquals(List.of(1902), operators(rows));
		// The URL, the method, the option keys and the header name are each stored as a string
		// constant of the call.
		assertTrue(constants(rows).containsAll(List.of("http://127.0.0.1:8089/echo", "POST", "parameters", "headers", "X-Shop")));
	}

	@Test
	public void invokeurlTypeTakesTheFourMethodsInAnyCase() throws Exception
	{
		// The four types are written in mixed case. The assertion expects them stored in upper
		// case.
		String script = "a = invokeurl [ url: \"http://a\"; type: Delete ];\nb = invokeurl [ url: \"http://a\"; type: get ];\n"
			+ "c = invokeurl [ url: \"http://a\"; type: Post ];\nd = invokeurl [ url: \"http://a\"; type: PUT ];";
		DataObject rows = CompileCommand.compileAction(CompileTest.app(), script, "Orders", 1, null);
		assertTrue(constants(rows).containsAll(List.of("DELETE", "GET", "POST", "PUT")));
	}

	@Test
	public void versionedTaskNamesCompileAsTheirOwnTask() throws Exception
	{
		String script = "lead = zoho.crm.v1.create(\"Leads\", {\"Last_Name\":\"Vik\"});\nreqs = zoho.sdpod.v3.getRecords(\"requests\");";
		// Each versioned name compiles to its own operator id: 289 for the crm create and 1314 for
		// the sdpod read.
		assertEquals(List.of(289, 1314), operators(CompileCommand.compileAction(CompileTest.app(), script, "Orders", 1, null)));
	}

	@Test
	public void theInvokeurlTaskSendsTheRequest() throws Exception
	{
		// Port 0 lets the server take a free port, which getPort reads back for the URL.
		LocalServer server = LocalServer.start(0, Files.createTempDirectory("invokeurl-server"));
		System.setProperty("com.zoho.dre.http.accept.private.ips", "true");
		try
		{
			String url = "http://127.0.0.1:" + server.getPort() + "/echo";
			ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
			JSONObject options = new JSONObject().put("parameters", new JSONObject().put("code", "A7")).put("headers", new JSONObject().put("X-Shop", "main"));
			// A POST with a parameters map sends them as a form. The echo reports the method, the
			// form and the headers, with the header name read back in lower case.
			Map echo = (Map) CallCommand.call("invokeurl", new JSONArray().put(url).put("POST").put(options), new HostConnections(new JSONObject()));
			assertEquals("POST", echo.get("method"));
			assertEquals("A7", ((Map) echo.get("form")).get("code"));
			assertEquals("main", ((Map) echo.get("headers")).get("x-shop"));
			options = new JSONObject().put("parameters", new JSONObject().put("q", "z")).put("detailed", true);
			// A GET sends its parameters in the query. With detailed true, the answer is a map of
			// responseCode, responseHeader and responseText, whose echo is already parsed into a
			// map.
			Map detailed = (Map) CallCommand.call("invokeurl", new JSONArray().put(url).put("GET").put(options), new HostConnections(new JSONObject()));
			assertEquals(200, detailed.get("responseCode"));
			assertEquals("z", ((Map) ((Map) detailed.get("responseText")).get("query")).get("q"));
		}
		finally
		{
			// The finally block clears the property and stops the server even when an assertion
			// fails.
			System.clearProperty("com.zoho.dre.http.accept.private.ips");
			server.stop();
		}
	}

	@Test
	public void statementErrorsReportTheirRuleMessageAndLine() throws Exception
	{
		assertEquals("Expecting '(' or '[' but found 'to' at line 2", CompileTest.error("x = 1;\nsendsms to: \"1\" message: \"a\";", false));
		assertEquals("Expecting ':' but found '\"Hi\"' at line 1", CompileTest.error("pushnotification [ to: \"ann\" title \"Hi\" ];", false));
		// A type outside GET, POST, PUT and DELETE is reported with the four allowed names.
		assertEquals("Expected 'GET','POST','PUT' or 'DELETE' but found 'FETCH' at line 1", CompileTest.error("r = invokeurl [ url: \"http://a\" type: FETCH ];", false));
		assertEquals("Expecting ':' but found 'GET' at line 2", CompileTest.error("r = invokeurl [ url: \"http://a\"\ntype GET ];", false));
		// invokeurl is a reserved keyword, so it cannot be assigned as a variable.
		assertEquals("'INVOKEURL' is a reserved keyword' at line 1", CompileTest.error("invokeurl = 5;", false));
	}
}
