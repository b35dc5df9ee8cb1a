// Stands in for the application platform that hosts the engine: the `mailtemplate` command. It
// parses a mail or page template (markup with ${ } or <%= %> expressions), checks it against a
// form and the variables given (ValidateWorkFlow.validateSendMailorHTML) and prints it as a script
// expression; with --from-script the file holds a script expression, printed back as a template.
package com.zoho.workengine.host;

import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.grammar.ApplicationParser;
import com.zoho.workengine.parser.grammar.ExpressionLexer;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.tool.ANTLRCaseInSensitiveStringStream;
import com.zoho.workengine.parser.validate.ValidateWorkFlow;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

public class MailTemplateCommand
{
	/**
	 * mailtemplate <application file> <form> <template file> [--action <number>] [--var <name>:<type>]... [--from-script]
	 */
	public static void run(String[] args) throws Exception
	{
		int action = 2;
		boolean fromScript = false;
		StringBuilder variables = new StringBuilder();
		for (int i = 3; i < args.length; i++)
		{
			switch (args[i])
			{
				case "--action": action = Integer.valueOf(args[++i]); break;
				case "--var": variables.append(variable(args[++i])); break;
				case "--from-script": fromScript = true; break;
				default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		System.out.println(check(HostSymbolTable.load(args[0]), args[1], CompileCommand.readFile(args[2]), variables.toString(), action, fromScript));
	}

	// One entry of the variable list the method reads: <variable><name>n</name><type>t</type></variable>
	static String variable(String nameAndType)
	{
		String[] parts = nameAndType.split(":", 2);
		if (parts.length < 2)
		{
			throw new IllegalArgumentException("--var takes <name>:<type>");
		}
		return "<variable><name>" + parts[0] + "</name><type>" + parts[1] + "</type></variable>";
	}

	public static CommonTree parseTemplate(String template) throws RecognitionException
	{
		ExpressionLexer lexer = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(template));
		lexer.setTemplate();
		return (CommonTree)new ApplicationParser(new CommonTokenStream(lexer)).htmlTemplate().getTree();
	}

	public static String check(HostSymbolTable app, String formName, String template, String variables, int action, boolean fromScript) throws Exception
	{
		NView form = app.getNView(formName);
		if (form == null)
		{
			throw new PopulateException("formNotExistInApp", formName, 0);
		}
		ValidateWorkFlow validate = new ValidateWorkFlow(app, new HostClientInterface(app.getTimeZone()));
		// The method tells its two directions apart by these literals (it compares with ==).
		if (fromScript)
		{
			CommonTree expression = (CommonTree)CriteriaCommand.parseCriteria(template).getChild(0);
			return validate.validateSendMailorHTML(expression, variables, null, form, "deluge", "rich", action, null);
		}
		return validate.validateSendMailorHTML(parseTemplate(template), variables, null, form, "rich", "deluge", action, null);
	}
}
