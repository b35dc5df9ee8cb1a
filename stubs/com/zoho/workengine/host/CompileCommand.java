// Stands in for the application platform that hosts the engine: the `compile` command. It parses
// a user function or a form action, validates it, populates it and prints the rows written.
package com.zoho.workengine.host;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.grammar.ApplicationParser;
import com.zoho.workengine.parser.grammar.ExpressionLexer;
import com.zoho.workengine.parser.populate.PopulateWorkflow;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.tool.ANTLRCaseInSensitiveStringStream;
import com.zoho.workengine.parser.validate.ValidateWorkFlow;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

public class CompileCommand
{
	/**
	 * compile <application file> <script file> [--form <form>] [--action <number>] [--subform <field>]
	 * Without --action the script is a user function; with it, the statements of that form action.
	 */
	public static void run(String[] args) throws Exception
	{
		String form = null, subForm = null;
		Integer action = null;
		for (int i = 2; i + 1 < args.length; i += 2)
		{
			switch (args[i])
			{
				case "--form": form = args[i + 1]; break;
				case "--action": action = Integer.valueOf(args[i + 1]); break;
				case "--subform": subForm = args[i + 1]; break;
				default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		if (form != null && action == null)
		{
			action = 1;
		}
		if (subForm == null && action != null && (action == 20 || action == 21 || action == 23 || action == 24))
		{
			throw new IllegalArgumentException("action " + action + " is a sub-form action: give --subform <field>");
		}
		HostSymbolTable app = HostSymbolTable.load(args[0]);
		String script = readFile(args[1]);
		DataObject rows = action == null ? compileFunction(app, script) : compileAction(app, script, form, action, subForm);
		print(rows, System.out);
	}

	public static String readFile(String file) throws Exception
	{
		return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
	}

	public static ApplicationParser parser(String script)
	{
		return new ApplicationParser(new CommonTokenStream(new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(script))));
	}

	public static CommonTree parseFunction(String script) throws RecognitionException
	{
		return (CommonTree)parser(script).functiondefinition().getTree();
	}

	public static CommonTree parseWorkflow(String script) throws RecognitionException
	{
		return (CommonTree)parser(script).workflow().getTree();
	}

	public static DataObject compileFunction(HostSymbolTable app, String script) throws Exception
	{
		return compileFunction(app, parseFunction(script), false);
	}

	/**
	 * A user function, or with isHtmlView an HTML page: validated, then populated into rows.
	 */
	static DataObject compileFunction(HostSymbolTable app, CommonTree tree, boolean isHtmlView) throws Exception
	{
		ClientInterface client = new HostClientInterface(app.getTimeZone());
		WorkFlowSymbolTable wfSymTable = new ValidateWorkFlow(app, client).validate(tree, isHtmlView, false);
		DataObject rows = new DataObject();
		new PopulateWorkflow(app, client).writeToDB(tree, wfSymTable, isHtmlView, rows);
		return rows;
	}

	/**
	 * A form action; form may be null only for actions not bound to a form (102, custom schedule).
	 */
	public static DataObject compileAction(HostSymbolTable app, String script, String formName, int action, String subForm) throws Exception
	{
		NView form = null;
		if (formName != null)
		{
			form = app.getNView(formName);
			if (form == null)
			{
				throw new PopulateException("formNotExistInApp", formName, 0);
			}
		}
		CommonTree tree = parseWorkflow(script);
		ClientInterface client = new HostClientInterface(app.getTimeZone());
		WorkFlowSymbolTable wfSymTable = new ValidateWorkFlow(app, client).validate(tree, form, action, subForm);
		DataObject rows = new DataObject();
		new PopulateWorkflow(app, client).writeToDB(tree, wfSymTable, form, rows);
		return rows;
	}

	public static void print(DataObject rows, PrintStream out)
	{
		for (String table : rows.getTableNames())
		{
			List<Row> tableRows = rows.getRows(table);
			out.println(table + " (" + tableRows.size() + ")");
			for (Row row : tableRows)
			{
				StringBuilder line = new StringBuilder(" ");
				for (String column : row.getColumns())
				{
					line.append(' ').append(column).append('=').append(String.valueOf(row.get(column)).replace("\n", "\\n"));
				}
				out.println(line);
			}
		}
	}
}
