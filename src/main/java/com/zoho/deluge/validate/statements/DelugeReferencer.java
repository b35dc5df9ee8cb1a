package com.zoho.deluge.validate.statements;

import com.zoho.deluge.generator.ExpressionGenerator;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;

/**
 * Hands the validator an expression generator for one script. Expressions are written back
 * from their trees alone, so the tables passed in are not consulted.
 */
public class DelugeReferencer
{
	/**
	 * This stays null until one of the load methods runs, and each load replaces the earlier
	 * generator.
	 */
	private ExpressionGenerator expGenerator;

	public DelugeReferencer(SymbolTable symTable, NView form)
	{
	}

	/**
	 * Generator for rich-text input.
	 */
	public void loadExpresionGenerator(WorkFlowSymbolTable wfSymTable)
	{
		expGenerator = new ExpressionGenerator();
	}

	/**
	 * Generator for HTML input.
	 */
	public void loadExpresionGeneratorForHTML(WorkFlowSymbolTable wfSymTable)
	{
		expGenerator = new ExpressionGenerator();
	}

	/**
	 * This returns null before either load method has been called.
	 */
	public ExpressionGenerator getExpGenerator()
	{
		return expGenerator;
	}
}
