// Stands in for the application platform that hosts the engine: the `criteria` command. It parses
// a form's criteria (or, with --lookup, the criteria of a lookup field of the form), validates it,
// populates it and prints the rows written.
package com.zoho.workengine.host;

import com.adventnet.persistence.DataObject;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.populate.PopulateWorkflow;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.validate.ValidateWorkFlow;

import java.lang.reflect.Field;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

public class CriteriaCommand
{
	/**
	 * criteria <application file> <form> <criteria> [--lookup <field>]
	 */
	public static void run(String[] args) throws Exception
	{
		String lookupField = args.length > 4 && args[3].equals("--lookup") ? args[4] : null;
		CompileCommand.print(compile(HostSymbolTable.load(args[0]), args[1], args[2], lookupField), System.out);
	}

	public static CommonTree parseCriteria(String criteria) throws RecognitionException
	{
		return (CommonTree)CompileCommand.parser(criteria).criteria().getTree();
	}

	public static DataObject compile(HostSymbolTable app, String formName, String criteria, String lookupField) throws Exception
	{
		NView form = app.getNView(formName);
		if (form == null)
		{
			throw new PopulateException("formNotExistInApp", formName, 0);
		}
		CommonTree tree = parseCriteria(criteria);
		ClientInterface client = new HostClientInterface(app.getTimeZone());
		PopulateWorkflow populate = new PopulateWorkflow(app, client);
		if (lookupField == null)
		{
			new ValidateWorkFlow(app, client).validateCriteria(tree, form, form);
			DataObject rows = new DataObject();
			populate.populateBoolExpression(tree, form, rows);
			return rows;
		}
		NViewComponent lookup = form.getNViewCompDetail(lookupField);
		if (lookup == null || !lookup.isLookup())
		{
			throw new PopulateException("fieldIsNotLookup", lookupField, 0);
		}
		new ValidateWorkFlow(app, client).validateCriteria(tree, lookup.getRefNView(), form);
		populate.populateNViewCompCriteria(tree, lookup.getRefNView(), form);
		// This entry saves its rows itself; they are read back from the data object it saved.
		Field saved = PopulateWorkflow.class.getDeclaredField("workflowObj");
		saved.setAccessible(true);
		return (DataObject)saved.get(populate);
	}
}
