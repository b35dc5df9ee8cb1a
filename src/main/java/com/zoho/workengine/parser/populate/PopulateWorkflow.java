package com.zoho.workengine.parser.populate;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.logging.Logger;
import org.antlr.runtime.tree.CommonTree;

public class PopulateWorkflow
{
	SymbolTable symTable 					= null;
	WorkFlowSymbolTable wfSymTable 	= null;
	NView frmSymTable                     = null;
	
	DataObject workflowObj          = null;
	Row workFlowTemplateRow      	= null;
	
	private int workflowType 		= -1;
	private boolean isExternalTaskPresent = false;
	
	private ClientInterface clientInterface=null;
	
	private boolean isHtmlView = false;
	private boolean isUserDefined = false;
	
	public PopulateWorkflow (SymbolTable symTable,ClientInterface clientInterface) throws Exception
	{
		this.symTable = symTable;		
		this.clientInterface=clientInterface;
	}

	public Row writeToDB(CommonTree workFlowTree, WorkFlowSymbolTable wfSymTable, boolean isHtmlView, DataObject workflowObj) throws Exception 
	{
		// Clears state from an earlier call. If that call had a form symbol table, the HTML and
		// user-defined flags are reset before being set below.
		initParams();
		this.isHtmlView = isHtmlView;
		if(!isHtmlView)
		{
			isUserDefined = true;
		}
		// A null form table keeps initParams in the next overload from clearing the flags just
		// set.
		return writeToDB(workFlowTree, wfSymTable, null, workflowObj);
	}
	
	/*
	 * Function to iterate the tree and populate the nested workflows and tasks
	 */
	public Row writeToDB(CommonTree workFlowTree, WorkFlowSymbolTable wfSymTable, NView frmSymTable, DataObject workflowObj) throws Exception 
	{
		// Set before initParams so a non-null form table turns both view flags off for this call.
		this.frmSymTable = frmSymTable;
		
		initParams();
		
		this.wfSymTable = wfSymTable;
		
		workflowType = wfSymTable.getWorkFlowType();
		// Type 102 always runs with both view flags off, whatever the caller passed.
		if(workflowType == 102)
		{
			isHtmlView = false;
			isUserDefined = false;
		}
		
		this.workflowObj = workflowObj;
		
		iterateWorkFlow (workFlowTree, true); // First time call
		
		// Relies on the tree walk having set workFlowTemplateRow through initializeWorkFlow.
		// initParams cleared it, so an earlier call's row is never reused.
		wfSymTable.setWorkFlowID(workFlowTemplateRow.get("WORKFLOW_TEMPLATE_ID"));
		
		return workFlowTemplateRow;
	}
	
	
	private void initParams()
	{
		if(frmSymTable != null)
		{
			isHtmlView = false;
			isUserDefined = false;
		}
		wfSymTable = null;
		workFlowTemplateRow = null;
		isExternalTaskPresent = false;
	}
	
	
	/*
	 * Adds the workflow unit, template, workflow template, task template and
	 * workflow statement entries for a workflow
	 */
	private void initializeWorkFlow (Row statementRow, Row nextStatementRow) throws Exception
	{
		initializeWorkFlow(statementRow, nextStatementRow, OperatorConstants.getWorkFlowTypeAsString(workflowType));
	}
	private void initializeWorkFlow (Row statementRow, Row nextStatementRow, String workflowName) throws Exception
	{
		initializeWorkFlow(statementRow, nextStatementRow, "",workflowName, "VOID");
	}
	/**
	 * Each row is built from the one before, so this order must hold.
	 */
	private void initializeWorkFlow (Row statementRow, Row nextStatementRow, String path, String workflowName, String returnType) throws Exception
	{
		Row workflowUnitRow 	= addToWorkflowUnit();			
		Row templateRow 		= addToTemplates(workflowUnitRow, workflowName);
		workFlowTemplateRow 	= addToWorkFlowTemplates(templateRow, path,workflowName, returnType);
		
		addToTaskTemplates(workFlowTemplateRow, templateRow, false, false);
		addToWorkflowStatements(workFlowTemplateRow, statementRow, workflowUnitRow, nextStatementRow);
	}


	private static Logger logger = Logger.getLogger(PopulateWorkflow.class.getName());
	
} // End Class
