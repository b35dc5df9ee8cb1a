// Stands in for the application platform that hosts the engine: the `page` command. It parses an
// HTML page (htmlpage name(params) followed by markup with scriptlets and expressions), validates
// it, populates it and prints the rows written.
package com.zoho.workengine.host;

import com.adventnet.persistence.DataObject;
import com.zoho.workengine.parser.grammar.ApplicationParser;
import com.zoho.workengine.parser.grammar.ExpressionLexer;
import com.zoho.workengine.parser.tool.ANTLRCaseInSensitiveStringStream;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

public class PageCommand
{
	/**
	 * page <application file> <page file>
	 */
	public static void run(String[] args) throws Exception
	{
		CompileCommand.print(compile(HostSymbolTable.load(args[0]), CompileCommand.readFile(args[1])), System.out);
	}

	public static CommonTree parsePage(String page) throws RecognitionException
	{
		ExpressionLexer lexer = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(page));
		lexer.setPage(true);
		return (CommonTree)new ApplicationParser(new CommonTokenStream(lexer)).htmlpage().getTree();
	}

	public static DataObject compile(HostSymbolTable app, String page) throws Exception
	{
		return CompileCommand.compileFunction(app, parsePage(page), true);
	}
}
