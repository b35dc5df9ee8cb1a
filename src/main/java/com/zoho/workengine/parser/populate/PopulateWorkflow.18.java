package com.zoho.workengine.parser.populate;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Hashtable;

/**
 * Builds workflow metadata rows into workflowObj. Each addTo method creates one row (or reuses an
 * existing one), adds it to workflowObj and returns it, so callers can pass its ids on to child
 * rows. The fields are shared state and must be set before any addTo method runs.
 */
public class PopulateWorkflow {

	//Metadata Objects
	SymbolTable symTable = null;			
	WorkFlowSymbolTable wfSymTable = null;
	NView frmSymTable = null;			
	DataObject workflowObj = null;
	Row workFlowTemplateRow = null;
	private int workflowType = -1;
	private ClientInterface clientInterface = null;
	private boolean isHtmlView = false;
	private boolean isUserDefined = false;

	
	/****************************************************************************************************************
	 * 											Rename Table In Path															
	 ***************************************************************************************************************
	 **/
	private Row addToRenameTableInPath(Row pathRow, String tableName, int sequenceNo, String tableAliasName) throws DataAccessException {
		Row renameTablesInPath = new Row("Rename_Table_In_Path");
		// pathRow must already carry its PATH_ID, because the value is copied when this row is
		// built.
		renameTablesInPath.set("PATH_ID", pathRow.get("PATH_ID"));
		renameTablesInPath.set("TABLE_NAME", tableName);
		renameTablesInPath.set("SEQUENCE_ID", new Integer(sequenceNo));
		renameTablesInPath.set("TABLE_ALIAS", tableAliasName);
		workflowObj.addRow(renameTablesInPath);		
		return renameTablesInPath;
	}
	
	/****************************************************************************************************************
	 * 											Tables In Path																
	 ***************************************************************************************************************
	 **/
	private Row addToTablesInPath (Row pathRow, Row renameTablesInPath ,int i ,String columnName) throws DataAccessException{
		Row tablesInPathRow = new Row("Tables_In_Path");
		tablesInPathRow.set("PATH_ID", pathRow.get("PATH_ID"));
		// TABLE_ALIAS_ID comes from the Rename_Table_In_Path row, so addToRenameTableInPath must
		// run first for the same path.
		tablesInPathRow.set("TABLE_ALIAS_ID", renameTablesInPath.get("TABLE_ALIAS_ID"));
		tablesInPathRow.set("ATTRIBUTE_ORDER", new Integer(i));
		tablesInPathRow.set("ATTRIBUTE_NAME", columnName);
		workflowObj.addRow(tablesInPathRow);				
		return tablesInPathRow;
	}
	
	/****************************************************************************************************************
	 * 											Path For Relvars															
	 ***************************************************************************************************************
	 **/
	private Row addToPathForRelvars (Row pathRow, Row relvars ) throws DataAccessException{
		Row pathForRelvarRow = new Row("Path_For_Relvar");
		pathForRelvarRow.set("PATH_ID", pathRow.get("PATH_ID"));
		pathForRelvarRow.set("RELVAR_ID", relvars.get("RELVAR_ID"));
		workflowObj.addRow(pathForRelvarRow);				
		return pathForRelvarRow;
	}
	
	/****************************************************************************************************************
	 * 											DataObj DO Vars																
	 ***************************************************************************************************************
	 **/
	private Row addToDataObjDOVars (Row returnExpr, Row dataObjRow , String tableName ,String columnName , Row pathRow ,int operator ) throws DataAccessException{
		Row dataObjDORow = new Row("DataObj_DO_Vars");
		// RETURN_EXPRESSION_ID is taken from the DATAOBJ_EXPRESSION_ID of returnExpr, so
		// returnExpr must be a DataObj_Expressions row, not a plain expression row.
		dataObjDORow.set("RETURN_EXPRESSION_ID", returnExpr.get("DATAOBJ_EXPRESSION_ID"));
		dataObjDORow.set("DATAOBJ_EXPRESSION_ID", dataObjRow.get("DATAOBJ_EXPRESSION_ID"));
		dataObjDORow.set("TABLE_NAME", tableName);
		// PATH_ID is optional here; without a path row the column is left unset.
		if(pathRow != null)
			dataObjDORow.set("PATH_ID", pathRow.get("PATH_ID"));
		dataObjDORow.set("OPERATOR", operator);
		workflowObj.addRow(dataObjDORow);				
		return dataObjDORow;
	}
	
	/****************************************************************************************************************
	 * 											Iter_DataObject_Task															
	 ***************************************************************************************************************
	 **/

	//For out variable
	
	private Row addToIterDataObjectTask(Row workflowUnit, Row dataObjExpr , Row templateData ,Row statement ) throws DataAccessException {
		Row iterDataObjectTask = new Row("Iter_DataObject_Task");
		iterDataObjectTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		iterDataObjectTask.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("DATAOBJ_EXPRESSION_ID"));
		iterDataObjectTask.set("OUT_TEMPLATE_ID", templateData.get("TEMPLATE_ID"));
		iterDataObjectTask.set("OUT_VARIABLE_NAME", templateData.get("VARIABLE_NAME")); 
		iterDataObjectTask.set("STATEMENT_ID", statement.get("STATEMENT_ID"));				
		workflowObj.addRow(iterDataObjectTask);		
		return iterDataObjectTask;
	}
	/**
	 * Returns the DataObj_Variables row for the given template data, adding it if not present.
	 * @param templateData
	 * @return
	 * @throws Exception
	 */
	private Row addToDataObjVariables(Row templateData) throws Exception {
		// The DataObj_Variables table is looked up with the template row's values as the key, so
		// calling this twice for the same template and variable returns the first row instead of
		// adding a duplicate.
		Row dataObjectVariables = workflowObj.getRow("DataObj_Variables",templateData);
		if (dataObjectVariables == null ){
			dataObjectVariables = new Row("DataObj_Variables");
			dataObjectVariables.set("TEMPLATE_ID", templateData.get("TEMPLATE_ID"));
			dataObjectVariables.set("VARIABLE_NAME", templateData.get("VARIABLE_NAME"));
			workflowObj.addRow(dataObjectVariables);
		}
		return dataObjectVariables;
	}
	
	//NView Variables
	private Row addToNViewVariables( Row dataObjVariables ,String formId ,boolean isNew ) throws Exception {
		// If a matching NView_Variables row already exists it is returned unchanged; formId and
		// isNew are then ignored, and the first caller's values stay.
		Row nviewVariables = workflowObj.getRow("NView_Variables",dataObjVariables);
		if (nviewVariables == null ){
			nviewVariables = new Row("NView_Variables");
			nviewVariables.set("VIEW_NAME", formId);	
			nviewVariables.set("TEMPLATE_ID", dataObjVariables.get("TEMPLATE_ID"));
			nviewVariables.set("VARIABLE_NAME", dataObjVariables.get("VARIABLE_NAME"));
			nviewVariables.set("IS_NEW", isNew);
			workflowObj.addRow(nviewVariables);
		}
		return nviewVariables;
	}
	
	//NView DataObj Vars
	private Row addToNViewDataObjVars( Row dataObjExpr , Row pathRow,String tableName , Row templateData ) throws Exception{
		Row nviewDataObjVars = new Row("NView_DataObj_Vars");
		nviewDataObjVars.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("DATAOBJ_EXPRESSION_ID"));
		nviewDataObjVars.set("PATH_ID", pathRow.get("PATH_ID"));
		nviewDataObjVars.set("TABLE_NAME", tableName);
		nviewDataObjVars.set("TEMPLATE_ID",		templateData.get("TEMPLATE_ID"));
		nviewDataObjVars.set("VARIABLE_NAME", templateData.get("VARIABLE_NAME"));
		workflowObj.addRow(nviewDataObjVars);
		return nviewDataObjVars;
	}
	
	private Row addToRelvars(String tableName) throws Exception{
		Row relvarsRow = new Row("Relvars");
		relvarsRow.set("RELVAR_NAME",tableName);
		workflowObj.addRow(relvarsRow);
		return relvarsRow;		
	}
	
	private Row addToRelvarsToTable(Row relvarsRow) throws Exception{
		Row relvarsToTableRow = new Row("Relvars_To_Tables");
		relvarsToTableRow.set("RELVAR_ID",relvarsRow.get("RELVAR_ID"));	
		// The relvar's name doubles as the table name, so the relvar and its table share one name.
		relvarsToTableRow.set("TABLE_NAME",relvarsRow.get("RELVAR_NAME"));
		workflowObj.addRow(relvarsToTableRow);		
		return relvarsToTableRow;		
	}
	
	// PATH DEFINATION
	private Row addToPathDefinition(String pathName) throws DataAccessException{
		Row pathRow = new Row("Path_Definition");
		// A null name leaves PATH_NAME unset rather than storing null explicitly.
		if(pathName!=null)
			pathRow.set("PATH_NAME", pathName);
		workflowObj.addRow(pathRow);
		return pathRow;
		
	}
	
	// RELVARS_CONTEXT
	private Row addToRelvarsContext(Row relvars, int contextType) throws DataAccessException{
		Row relvarsContextRow = new Row("Relvars_Context");
		relvarsContextRow.set("RELVAR_ID", relvars.get("RELVAR_ID"));
		relvarsContextRow.set("CONTEXT_TYPE", contextType);
		workflowObj.addRow(relvarsContextRow);
		return relvarsContextRow;		
	}
	
	// NVIEW_DATAOBJ_EXPRESSION
	private Row addToNViewObjExprDefine(Row dataObjRow, String formID) throws DataAccessException{
		//NViewObj_DataObject_Expression table
		Row nviewExpRow = new Row("NViewObj_Expr_Define");
		nviewExpRow.set("DATAOBJ_EXPRESSION_ID", dataObjRow.get("DATAOBJ_EXPRESSION_ID"));
		nviewExpRow.set("NVIEW_NAME", formID);
		workflowObj.addRow(nviewExpRow);
		return nviewExpRow;
	}
	
	// DO_EXPRESSION_DEFINITION
	private Row addToDataObjExprDefine(Row dataObjRow, Row boolExprRow) throws DataAccessException{
		//DataObject_Expression_Definition table
		Row doExpDefRow = new Row("DataObj_Expr_Define");
		doExpDefRow.set("DATAOBJ_EXPRESSION_ID", dataObjRow.get("DATAOBJ_EXPRESSION_ID"));
		doExpDefRow.set("BOOLEAN_EXPRESSION_ID", boolExprRow.get("EXPRESSION_ID"));
		workflowObj.addRow(doExpDefRow);
		return doExpDefRow;
	}

	//NVIEW_CRITERIA_TASK
	private Row addToNViewCriteriaTask(Row workflowUnit, Row expressionRow) throws DataAccessException{
		Row nviewCriteriaTask = new Row("NView_Criteria_Task");
		nviewCriteriaTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		nviewCriteriaTask.set("BOOLEAN_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		workflowObj.addRow(nviewCriteriaTask);
		return nviewCriteriaTask;
	}

	private void addToListUrlFunctions( Row expressionRow, String operator, Row paramRow ) throws Exception
	{
		Row listUrlFunctionsRow = new Row("List_Url_Functions");
		listUrlFunctionsRow.set("LIST_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		// The parameter is optional; without it PARAMETER_ID stays unset.
		if(paramRow != null)
			listUrlFunctionsRow.set("PARAMETER_ID", paramRow.get("PARAMETER_ID"));
		// The operator name is mapped to its integer code by BuiltInFunctions before storing.
		int oper_int = BuiltInFunctions.getUrlOperatorInt(operator);
		listUrlFunctionsRow.set("URL_OPERATOR", new Integer(oper_int));
		workflowObj.addRow(listUrlFunctionsRow);
	}
	
	//ShareComponents Task
	private Row addToShareComponentsTask(Row workflowUnit, boolean isShareTask, Row expressionRow) throws Exception{
		// SHARE_ACTION is 1 for a share task and 2 otherwise.
		int shareOpr = 1;
		if(!isShareTask)
			shareOpr = 2;
		
		Row shareComponentsTask = new Row("ShareComponents_Task");
		shareComponentsTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		shareComponentsTask.set("EMAIL_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		shareComponentsTask.set("SHARE_ACTION", shareOpr);
		workflowObj.addRow(shareComponentsTask);
		return shareComponentsTask;
	}
	
	//IterateDataObjectTask
	private Row addToIterDataObjTask(Row workflowUnit, Row dataObjectTemplatesRow, String doArrayName, Row dataObjectOutRow, Row statementRow) throws Exception{
		Row iterDataObjTaskRow = new Row("Iter_DataObj_Task");
		iterDataObjTaskRow.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		iterDataObjTaskRow.set("TEMPLATE_ID", dataObjectTemplatesRow.get("TEMPLATE_ID"));
		iterDataObjTaskRow.set("VARIABLE_NAME", doArrayName);
		iterDataObjTaskRow.set("OUT_TEMPLATE_ID", dataObjectOutRow.get("TEMPLATE_ID"));
		iterDataObjTaskRow.set("OUT_VARIABLE_NAME", dataObjectOutRow.get("VARIABLE_NAME"));
		iterDataObjTaskRow.set("STATEMENT_ID", statementRow.get("STATEMENT_ID"));
		workflowObj.addRow(iterDataObjTaskRow);
		return iterDataObjTaskRow;
	}

	//Expression Task
	private Row addToExpressionTask(Row workflowUnit, Row expressionRow)  throws Exception{
		Row expressionTask = new Row("Expression_Task");
		expressionTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		expressionTask.set("EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		workflowObj.addRow(expressionTask);
		return expressionTask;
	}

	//Comments WEL
	private Row addToCommentsWel(Row workflowUnit, String commentString, int commentPosition, int seqNo) throws Exception{
		Row commentsWel = new Row("Comments_WEL");
		commentsWel.set("WORKFLOW_UNIT_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		commentsWel.set("COMMENT_STRING", commentString);
		commentsWel.set("COMMENT_POSITION", commentPosition);
		commentsWel.set("SEQUENCE_NUMBER", seqNo);
		workflowObj.addRow(commentsWel);
		return commentsWel;
	}
	
	//NULL_TEMPLATE_VARS Table
	private Row addToNullTemplateVars(Row expressionRow, Row workflowTemplates, String variableName)  throws Exception
	{
		 // A null variable name is stored as "WENULL", so VARIABLE_NAME is never left empty in
		 // Null_Template_Vars.
		 if(variableName == null)
			 variableName = "WENULL".toUpperCase();
		 
		Row nullTemplatesTableRow = new Row("Null_Template_Vars");
		nullTemplatesTableRow.set("NULL_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
	
		// TEMPLATE_ID is always stored as 0 here, whatever template row is passed in; only the
		// expression id and the variable name vary.
		nullTemplatesTableRow.set("TEMPLATE_ID",  0);
	
		nullTemplatesTableRow.set("VARIABLE_NAME", variableName);
		workflowObj.addRow(nullTemplatesTableRow);
		return expressionRow;
	}	

	//DataObj_Expressions
	private Row addToDataObjExpressions(Row expressionRow)  throws Exception{
		Row dataObjExpRow = new Row("DataObj_Expressions");
		// DATAOBJ_EXPRESSION_ID copies the expression's own EXPRESSION_ID, so both ids are equal
		// and the Expressions row must hold its id before this call.
		dataObjExpRow.set("DATAOBJ_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		workflowObj.addRow(dataObjExpRow);
		return dataObjExpRow;
	}

	//DataObj_Expr_Var
	private Row addToDataObjExprVar(Row dataObjExpr, Row dataObjVar)  throws Exception{
		Row dataObjExpVarRow = new Row("DataObj_Expr_Var");
		// This reads EXPRESSION_ID from dataObjExpr, while the other DataObj helpers read
		// DATAOBJ_EXPRESSION_ID, so the row passed in must carry EXPRESSION_ID.
		dataObjExpVarRow.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("EXPRESSION_ID"));
		dataObjExpVarRow.set("TEMPLATE_ID", dataObjVar.get("TEMPLATE_ID"));
		dataObjExpVarRow.set("VARIABLE_NAME", dataObjVar.get("VARIABLE_NAME"));
		workflowObj.addRow(dataObjExpVarRow);
		return dataObjExpVarRow;
	}
	
	//Html_Content_Task
	private Row addToHtmlContentTask(Row workflowUnit, Row expressionRow, int editorType, int taskType)  throws Exception{
		Row htmlContentTask = new Row("Html_Content_Task");
		htmlContentTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		htmlContentTask.set("EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		htmlContentTask.set("EDITOR_TYPE", editorType);
		htmlContentTask.set("TASK_TYPE", taskType);
		workflowObj.addRow(htmlContentTask);
		return htmlContentTask;
	}
	
	//DO_EXPR_ORDER
	private Row addToDOExprOrder(Row dataObjExpr, int position, String tableName, String columnName, boolean isAsc, Row pathRow) throws Exception
	{
		Row doExprOrder = new Row("DO_Expr_Order");
		doExprOrder.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("DATAOBJ_EXPRESSION_ID"));
		doExprOrder.set("POSITION", position);
		doExprOrder.set("TABLE_NAME", tableName);
		doExprOrder.set("COLUMN_NAME", columnName);
		doExprOrder.set("IS_ASCENDING", isAsc);
		// PATH_ID is set only when the ordering column is reached through a path.
		if(pathRow != null)
			doExprOrder.set("PATH_ID", pathRow.get("PATH_ID"));
		workflowObj.addRow(doExprOrder);
		return doExprOrder;
	}
	
	//DO_Expr_Limit
	private Row addToDOExprLimit(Row dataObjExpr, Row startExpr, Row endExpr) throws DataAccessException
	{
		Row doExprLimit = new Row("DO_Expr_Limit");
		doExprLimit.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("DATAOBJ_EXPRESSION_ID"));
		// startExpr is required; END_RANGE is set only when an end expression is given, leaving
		// the range open-ended otherwise.
		doExprLimit.set("START_RANGE", startExpr.get("EXPRESSION_ID"));
		if(endExpr!=null)
			doExprLimit.set("END_RANGE", endExpr.get("EXPRESSION_ID"));		
		workflowObj.addRow(doExprLimit);
		return doExprLimit;		
	}
	
	//Worflow_Form_Components
	private void addToWorkFlowFormComponents(Object formCompID)  throws Exception	{
		// A null id is skipped, so the client is never asked to store an empty component
		// reference.
		if(formCompID != null)															
			clientInterface.addToWorkFlowFormComponents(workflowObj, workFlowTemplateRow, formCompID);
	}

	private void addToWorkflowFormComponents(String formCompName) throws Exception 
	{
		// For other workflows, a form component is recorded only when frmSymTable knows the name
		// and gives a non-null component id; frmSymTable must be set on this path.
		if(!isCustomWorkflow())
		{
		if(frmSymTable.hasNViewComp(formCompName)){
			Long formComponentID = frmSymTable.getNViewCompDetail(formCompName).getComponentID();
			
			if(formComponentID != null)															
				clientInterface.addToWorkFlowFormComponents(workflowObj, workFlowTemplateRow, formComponentID);
		}								
		}
	}

	// workflow_forms
	private void addToWorkFlowForms(Object formID, boolean hasFieldReference) throws Exception	{
		clientInterface.addToWorkflowForms(workflowObj, workFlowTemplateRow, formID, hasFieldReference);
	}
											
	/**************************************************
	 * 			Other Functions
	 **************************************************/
	
	private NView getReferredNViewObj(String refNViewName) throws Exception 
	{
		// A name that is not a referred NView in the workflow symbol table falls back to the NView
		// named by the variable's declared data type; the result may still be null.
		NView refNView = wfSymTable.getRefNView(refNViewName);
		if(refNView == null)
			refNView = symTable.getNView(wfSymTable.getVariableDataType(refNViewName));

		return refNView;
	}
	
	
	/**
	 * Generates an ISC ticket.
	 * 
	 * @param functionName
	 * @throws Exception
	 */
	private void generateISCTicket( String functionName) throws Exception 
	{		
		clientInterface.generateISCTicket(functionName, null);
	}
	
	private boolean isCustomWorkflow()
	{
		// Custom workflows are user-defined ones, HTML views or workflowType 102;
		// addToWorkflowFormComponents records nothing for them.
		return isUserDefined || isHtmlView || (workflowType == 102);
	}	
	
	//to get complete function name with namespace	
	private String getCompleteFuncName(Hashtable<String, Object> functionDetails)
	{
		String functionName = (String)functionDetails.get("functionName");
		String nameSpace = (String)functionDetails.get("nameSpace");
		// A blank or whitespace-only namespace leaves the name bare; with nameSpace "ns" and
		// functionName "f" the result is "ns.f".
		if(nameSpace !=null && !nameSpace.trim().equals(""))
			functionName = nameSpace + "." + functionName;
		return functionName;
	}
	
	/**
	 * Returns whether the wel belongs sub-form or not
	 * @return
	 */
	private boolean isSubFormAction(){
		return ((workflowType == 23) || 
				(workflowType == 24) || 
				(workflowType == 21));
	}

	//getting component type from NView Component
	public String getNViewCompType(NView frmSymTable, String compLinkName){
		String dataType = frmSymTable.getNViewCompDataType(compLinkName);
		// When the component's own type is not a Deluge type, the data type of the component it
		// refers to is used instead.
		if(!OperatorConstants.isDelugeType(dataType))
			dataType = frmSymTable.getNViewCompDetail(compLinkName).getRefNViewCompDataType();
		
		return dataType;
	}

	public boolean isExpressionWorkFlow()
	{
		// A null wfSymTable marks expression-only parsing; getReferredNViewObj needs it to be set.
		return (wfSymTable == null);
	}

}
