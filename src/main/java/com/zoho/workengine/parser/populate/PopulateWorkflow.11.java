package com.zoho.workengine.parser.populate;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Hashtable;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

/**
 * To parse, extract the information from AST Tree and store it in DB
 */
@SuppressWarnings("all")
public class PopulateWorkflow  {

	SymbolTable symTable = null;
	WorkFlowSymbolTable wfSymTable = null;
	NView frmSymTable = null;
	DataObject workflowObj = null;
	private ClientInterface clientInterface = null;
		
	
	
	private Row populateShareUnShareTask(Row workflowUnit, CommonTree shareTaskTree) throws Exception {
		Row expressionRow = addToExpressions();
		CommonTree shareDetailTree = (CommonTree) (shareTaskTree.getChild(0));
		
		int shareTaskType = shareDetailTree.getType();
		String shareComponentType = shareDetailTree.getText().toUpperCase();
		// Any text other than "share", in any case, is treated as an unshare task.
		boolean isShareTask = shareTaskTree.getText().toLowerCase().equals("share") ? true : false;
		
		CommonTree expressionTree = null;
		// token type 74: share task with profile / role
		if(shareTaskType != 74) {
			// For APPLICATION the expression is child 0. For other components child 0 holds the
			// quoted component name, read below, so the expression is child 1.
			expressionTree = (CommonTree) ( shareComponentType.equals("APPLICATION") ? shareDetailTree.getChild(0) : shareDetailTree.getChild(1) );
		}
		else {
			expressionTree = (CommonTree) shareDetailTree.getChild(0);
		}
		navigateBasedOnDataType(expressionTree, expressionRow);
		
		addToShareComponentsTask(workflowUnit, isShareTask, expressionRow);
		
		if(shareTaskType == 74) {
			Long roleID = null;
			Long profileID = null;
			
			// Profile (child 1) and role (child 2) are optional, and a role is read only when a
			// profile is present. Any that are absent are passed on as null.
			if(shareDetailTree.getChildCount() > 1) {
				String profileName = shareDetailTree.getChild(1).getText();
				profileName = ConstantsUtil.removeQuotes(profileName);
				profileID = symTable.getProfileID(profileName);
				
				if(shareDetailTree.getChildCount() > 2) {
					String roleName = shareDetailTree.getChild(2).getText();
					roleName = ConstantsUtil.removeQuotes(roleName);
					roleID = symTable.getRoleID(roleName);
				}
			}
			
			clientInterface.addToShareProfileRoleImplTask(workflowObj, workflowUnit.get("WORKFLOW_UNIT_ID"), profileID, roleID);
			
		}
		else if(shareComponentType.equals("APPLICATION")) {
			clientInterface.addToShareAppImplTask(workflowObj, workflowUnit.get("WORKFLOW_UNIT_ID"), symTable.getAppID());
		}
		else if(shareComponentType.equals("SECTION")) {
			String pageName = ConstantsUtil.removeQuotes(shareDetailTree.getChild(0).getText());
			clientInterface.addToSharePageImplTask(workflowObj, workflowUnit.get("WORKFLOW_UNIT_ID"), symTable.getPageID(pageName));
		}
		else {
			String componentName = ConstantsUtil.removeQuotes(shareDetailTree.getChild(0).getText());
			if(shareComponentType.equals("FORM")) {
				// The third argument separates form components (1) from report or view components
				// (2).
				clientInterface.addToSharePageCompImplTask(workflowObj, workflowUnit.get("WORKFLOW_UNIT_ID"), 1, symTable.getFormID(componentName));
			}
			else {
				// When a report and a view share a name, the report ID wins.
				Object compID = ( symTable.hasReports(componentName) ? symTable.getReportID(componentName) : symTable.getViewID(componentName) );
				clientInterface.addToSharePageCompImplTask(workflowObj, workflowUnit.get("WORKFLOW_UNIT_ID"), 2, compID);
			}
		}
		
		// Always returns null; the task is recorded only through clientInterface and workflowObj.
		return null;
	}
	
	private void populateInsertRecordTask(Row workflowUnit, CommonTree expressionTree) throws Exception{
		NView fetFrmSymTable = null;
		String formName = expressionTree.getChild(0).getText();
		fetFrmSymTable = symTable.getNView(formName);
		String formIDStr = fetFrmSymTable.getFormID().toString();
		addToInsertRowNViewTask(workflowUnit , formIDStr);
		CommonTree fieldsList = (CommonTree) expressionTree.getChild(1);
		boolean isAddedUserExist = false;
		int totalFields = fieldsList.getChildCount();
		String tableName = fetFrmSymTable.getTableName();
		CommonTree fieldTree;
		for(int i =0; i< totalFields; i++) {
			fieldTree = (CommonTree) fieldsList.getChild(i);
			String fieldName = fieldTree.getChild(0).getText();
			// The match is case-insensitive, so Added_User written in any case stops the default
			// below.
			if(fieldName.toLowerCase().equals("Added_User".toLowerCase())) {
				isAddedUserExist = true;
			}
			CommonTree fieldExprTree = (CommonTree) fieldTree.getChild(1);
			Row fieldExprRow =  addToExpressions();
			navigateBasedOnDataType( fieldExprTree ,fieldExprRow);
			Hashtable<String, String> pathDet=new Hashtable<String,String>();
			Row pathRow = populatePathDetails((CommonTree)fieldTree.getChild(0), fetFrmSymTable, false, pathDet);
			// The loop index is the field's position, and the default Added_User entry uses the
			// next free one. tableName and columnName are read from pathDet after
			// populatePathDetails has filled it.
			addToInsertRowNViewExprTask(workflowUnit , i , pathDet.get("tableName") , pathDet.get("columnName") ,fieldExprRow,pathRow);
		}
		
		// Fill Added_User with the login user when the task does not set it
		if(!isAddedUserExist) {
			Row addUserExpr = addToExpressions();
			// A hand-built tree is passed through the normal string translation, so the default
			// value is stored like a parsed system field.
			CommonTree sysTree = new CommonTree( new CommonToken(46 , "SYSTEMFIELD"));
			sysTree.addChild(new CommonTree( new CommonToken(654 , "System.loginuser".toUpperCase())));
			populateStringRelatedExpressions(sysTree, addUserExpr);
			// Index totalFields is one past the last explicit field. For example, 3 fields use 0
			// to 2 and the default gets 3. No path row is given.
			addToInsertRowNViewExprTask(workflowUnit , totalFields , tableName , "Added_User".toUpperCase() ,addUserExpr,null);
		}

		
	}
		

	
	
	private Row populateBuiltInBoolFunction(Row expressionRow, CommonTree expressionTree, 
				String applExprDataType, Row inputExpression, Row parameterRow) throws Exception {
		String functionName = expressionTree.getText(); //(i.e.,) List.contains
		if(parameterRow == null) {						// When parameter row is created in external function (say populateStringRelatedExpressions), need not be created here again
			CommonTree argumentsTree = (CommonTree) expressionTree.getFirstChildWithType(30);
			
			if((argumentsTree != null) && (argumentsTree.getChildCount() > 0)){
				parameterRow = populateParameters(argumentsTree);
			}
		}
		// The operator code depends on both the function name and the receiver type, so one name
		// can map to different operators per type.
		int operatorInt = OperatorConstants.getOperatorInt(functionName, applExprDataType);
		// Receiver types other than STRING, list or MAP add nothing, and expressionRow is returned
		// as received.
		if(applExprDataType.equals("STRING")) {
			addToBoolStringFunction(expressionRow, inputExpression, operatorInt, parameterRow);
		}
		else if(FunctionsUtil.isList(applExprDataType)) {
			addToBoolListFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
		}
		else if(applExprDataType.equals("MAP")) {
			addToBoolMExprOprSExpr(expressionRow, inputExpression, operatorInt, parameterRow);
			
		}
		return expressionRow;
	
	}
	
	private Row populateBuiltInFunction(Row expressionRow, CommonTree expressionTree, String returnType) throws Exception {
		expressionTree = (CommonTree) expressionTree.getChild(0);
		// token type 124: user defined function call
		if(expressionTree.getType() == 124) {
			return populateUserDefinedFunction(expressionTree, expressionRow);
		}
		String functionName = expressionTree.getText(); //(i.e.,) List.contains
		CommonTree content = (CommonTree) expressionTree.getChild(0);
		
		// A content node of type 28 is unwrapped to its first child, so the receiver type comes
		// from the inner node.
		if(content != null && content.getType() == 28) {
			content = (CommonTree) content.getChild(0);
		}
		
		// token type 30: arguments node
		boolean isStatic = !BuiltInFunctions.isFormRelatedFunction(functionName) && ( expressionTree.getChild(0).getType() == 30 ? true : false);
		CommonTree argumentsTree = (CommonTree) expressionTree.getFirstChildWithType(30);
		
		String applExprDataType = null;
		Row inputExpression = null;
		inputExpression = addToExpressions();
		// Only a non-static call with a non-empty receiver is typed and translated into
		// inputExpression. Otherwise applExprDataType stays null and inputExpression stays an
		// unfilled expression row.
		if(!isStatic && !BuiltInFunctions.isFormRelatedFunction(functionName) && content != null && content.getText() != null && !content.getText().equals("")) {
			applExprDataType = findExpressionType(content);
			navigateBasedOnDataType(content,inputExpression,applExprDataType);
		}
		
		Row parameterRow = null;
		
		if((argumentsTree != null) && (argumentsTree.getChildCount() > 0)){
			parameterRow = populateParameters(argumentsTree);
		}
		int operatorInt = OperatorConstants.getOperatorInt(functionName, applExprDataType);
		
		if(returnType.equals("STRING")) {
			if(isStatic) {
				if(BuiltInFunctions.isStaticFunction(functionName)) {
					addToStrStaticFunction(expressionRow, operatorInt, parameterRow);
				}
			}
			else if(functionName.toUpperCase().equals("toString".toUpperCase())) {
				addToStrExprToStr(expressionRow, inputExpression, parameterRow);
			}
			else if(BuiltInFunctions.isFormRelatedFunction(functionName)) {
				addToStrFieldValueFunctions(expressionRow, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("STRING")) {
				addToStrStringFunction(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(FunctionsUtil.isList(applExprDataType)) {
				addToStrListFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("MAP")) {
				CommonTree rightExprTree = (CommonTree) argumentsTree.getChild(0);
				Row rightExprRow = addToExpressions();
				rightExprRow = populateStringRelatedExpressions(rightExprTree, rightExprRow);
				addToStrMExprOprSExpr(expressionRow, inputExpression, operatorInt, rightExprRow);
			}
			else if(applExprDataType.equals("XML")) {
				CommonTree rightExprTree = (CommonTree) argumentsTree.getChild(0);
				Row rightExprRow = addToExpressions();
				rightExprRow = populateStringRelatedExpressions(rightExprTree, rightExprRow);
				addToStrXExprOprSExpr(expressionRow, inputExpression, operatorInt, rightExprRow);
			}
			else if(functionName.toUpperCase().equals("toHex".toUpperCase()) && applExprDataType.equals("BIGINT")  ) {
				addToNumExprToStr(expressionRow, inputExpression, operatorInt);
			}
			else {
					addToStrExprToStr(expressionRow, inputExpression, parameterRow);
			}
		}
		else if(returnType.equals("BOOLEAN")) {
			if(isStatic) {
				if(BuiltInFunctions.isStaticFunction(functionName)) {
					addToBoolStaticFunction(expressionRow, operatorInt, parameterRow);
				}
			}
			else {
				expressionRow = populateBuiltInBoolFunction(expressionRow, expressionTree, applExprDataType, inputExpression , parameterRow);
			}
		}
		
		else if(returnType.equals("BIGINT")) {
			if(isStatic) {
				if(BuiltInFunctions.isStaticFunction(functionName)) {
					addToIntStaticFunction(expressionRow, operatorInt, parameterRow);
				}
			}
			else if(BuiltInFunctions.isCommonFunction(functionName)) {
				addToIntExprToInt(expressionRow, inputExpression);
			}
			else if(applExprDataType.equals("STRING")) {
				addToIntStringFunction(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("BIGINT")) {
				// This row carries only the key, so the Integral_Expressions entry that shares
				// this expression's ID is dropped before addToNumNumFunction records the same
				// expression as a number-to-number function.
				Row integralExpressionRow = new Row("Integral_Expressions");
				integralExpressionRow.set("INTEGRAL_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
				workflowObj.deleteRow(integralExpressionRow);
				addToNumNumFunction(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("TIMESTAMP")) {
				addToIntTimeFunction(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(FunctionsUtil.isList(applExprDataType)) {
				addToIntListFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("MAP")) {
				addToIntMExprOprSExpr(expressionRow, inputExpression, operatorInt, parameterRow);
			}
		}
		else if(returnType.equals("DECIMAL")) {
			if(isStatic) {
				if(BuiltInFunctions.isStaticFunction(functionName)) {
					addToDecimalStaticFunction(expressionRow, operatorInt, parameterRow);
				}
			}
			else if(BuiltInFunctions.isCommonFunction(functionName)) {
				addToDecimalExprToDC(expressionRow, inputExpression);
			}
			else if(FunctionsUtil.isList(applExprDataType)) {
				addToDecListFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("DECIMAL") || applExprDataType.equals("BIGINT") ) {
				// Same key-only delete as the BIGINT branch, but on Decimal_Expressions; it runs
				// for both DECIMAL and BIGINT receivers before the numeric function is recorded.
				Row integralExpressionRow = new Row("Decimal_Expressions");
				integralExpressionRow.set("DECIMAL_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
				workflowObj.deleteRow(integralExpressionRow);
				addToNumNumFunction(expressionRow, inputExpression, operatorInt, parameterRow);
			}
		}
		else if(returnType.equals("TIMESTAMP")) {
			if(isStatic) {
				if(BuiltInFunctions.isStaticFunction(functionName)) {
					addToTimeStaticFunction(expressionRow, operatorInt, parameterRow);
				}
			}
			else if(BuiltInFunctions.isCommonFunction(functionName)) {
				if(functionName.toUpperCase().equals("toDate".toUpperCase())) {
					if((argumentsTree != null) && (argumentsTree.getChildCount() > 0)){
						CommonTree rightExprTree = (CommonTree) argumentsTree.getChild(0);
						Row rightExprRow = addToExpressions();
						parameterRow = populateStringRelatedExpressions(rightExprTree, rightExprRow);
					}
					addToDateExprToDate(expressionRow, inputExpression, parameterRow);
				}
				else {
					Row timeZone = null;
					if((argumentsTree != null) && (argumentsTree.getChildCount() > 0)){
						CommonTree rightExprTree = (CommonTree) argumentsTree.getChild(0);
						parameterRow = populateStringRelatedExpressions(rightExprTree, addToExpressions());
						if(argumentsTree.getChildCount() > 1){
							CommonTree timeZoneTree = (CommonTree)argumentsTree.getChild(1);
							timeZone = populateStringRelatedExpressions(timeZoneTree, addToExpressions());
						}
					}
					addToTimeExprToTime(expressionRow, inputExpression, parameterRow,timeZone);
				}
			}
			else if(applExprDataType.equals("TIMESTAMP")) {
				addToTimeTimeFunction(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(FunctionsUtil.isList(applExprDataType)) {
				addToDateListFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
			}
		}
		
		else if(FunctionsUtil.isList(returnType)) {
			if(functionName.toUpperCase().equals("toList".toUpperCase()) || functionName.toUpperCase().equals("toXmlList".toUpperCase()) || functionName.toUpperCase().equals("toJSONList".toUpperCase()) ) {
				addToListStringFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(BuiltInFunctions.isFormRelatedFunction(functionName)) {
				addToListFormFieldsFunctions(expressionRow, operatorInt, parameterRow);
			}
			else if(FunctionsUtil.isList(applExprDataType)) {
				addToListListFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("MAP")) {
				addToListMExprOprSExpr(expressionRow, inputExpression, operatorInt, parameterRow);
			}
		}
		else if(returnType.equals("XML")) {
			addToXmlExprToXml(expressionRow, inputExpression);
		}
		else if(returnType.equals("MAP")) {
			if(FunctionsUtil.isList(applExprDataType)) {
				addToMapListFunctions(inputExpression, expressionRow, 1300, parameterRow);
			}
			else {
				addToMapExprToMap(expressionRow, inputExpression);
			}
		}
		return expressionRow;
	}
	
	/**
	 * Returns true only for the four literal token types below. null gives false.
	 */
	public static boolean isConstant(CommonTree expressionTree) throws Exception
	{
		if(expressionTree == null)
		{
			return false;
		}
		// literal token types
		if(expressionTree.getType() != 652 && expressionTree.getType() != 607 && expressionTree.getType() != 559 && expressionTree.getType() != 606)
		{
			return false;
		}
		return true;
	}
	
	private Row addToTemplates(Row workflowUnitRow, String name) throws Exception 
	{
		Row templatesRow =  new Row("Templates");
		// TEMPLATE_ID reuses the workflow unit's ID, so each unit maps to at most one template
		// row.
		templatesRow.set("TEMPLATE_ID", workflowUnitRow.get("WORKFLOW_UNIT_ID"));
		templatesRow.set("DESCRIPTION", "No Description");
		templatesRow.set("NAME", name);
		workflowObj.addRow(templatesRow);
		return templatesRow;
	}

	private Row addToPath(String workflowPath)
			throws DataAccessException {
		Row workflowPathRow;
		workflowPathRow = new Row("Workflow_Path");
		workflowPathRow = new Row("Workflow_Path");
		workflowPathRow.set("PATH", workflowPath);
		workflowObj.addRow(workflowPathRow);
		return workflowPathRow;
	}
	
	/**
	 * WORKFLOW_TEMPLATE_ID equals the template's ID, and each call adds a new Workflow_Path row
	 * for the path.
	 */
	private Row addToWorkFlowTemplates(Row templatesRow, String workflowPath, String fullWorkflowName, String returnType) throws Exception 
	{
		Row workflowTemplatesRow =  new Row("Workflow_Templates");
		workflowTemplatesRow.set("WORKFLOW_TEMPLATE_ID", templatesRow.get("TEMPLATE_ID"));
		workflowTemplatesRow.set("HUMAN_IN_THE_LOOP", false);
		workflowTemplatesRow.set("WORKFLOW_NAME",fullWorkflowName);
		workflowTemplatesRow.set("RETURN_TYPE", returnType );
		workflowTemplatesRow.set("CREATED_BY", "Not Available");
		workflowTemplatesRow.set("PRINT_FLAG", Boolean.TRUE);
		workflowTemplatesRow.set("PATH_ID", addToPath(workflowPath).get("PATH_ID"));
		workflowObj.addRow(workflowTemplatesRow);
		
		return workflowTemplatesRow;
		
	}

	private Row addToStatements() throws Exception 
	{
		Row statement = new Row("Statements");
		workflowObj.addRow(statement);
		return statement;
	}
	
	private Row addToWorkflowUnit() throws Exception
	{
		Row workflowUnitRow = new Row("Workflow_Unit");
		workflowObj.addRow(workflowUnitRow);
		return workflowUnitRow;
	}
	
	private void addToWorkflowStatements(Row wfTemplatesRow, Row statementTableRow, Row workflowUnitRow, Row nextStatementTableRow) throws Exception
	{
		Row workflowStatementsRow = new Row("Workflow_Statements");
		workflowStatementsRow.set("WORKFLOW_TEMPLATE_ID", wfTemplatesRow.get("WORKFLOW_TEMPLATE_ID"));
		workflowStatementsRow.set("STATEMENT_ID", statementTableRow.get("STATEMENT_ID"));
		workflowStatementsRow.set("WORKFLOW_UNIT_ID", workflowUnitRow.get("WORKFLOW_UNIT_ID"));
		// NEXT_STATEMENT_ID 0 marks a statement with no successor yet. updateWorkflowStatements
		// links it once the next statement exists.
		if(nextStatementTableRow != null)
		{	
			workflowStatementsRow.set("NEXT_STATEMENT_ID", nextStatementTableRow.get("STATEMENT_ID"));
		}
		else
		{
			workflowStatementsRow.set("NEXT_STATEMENT_ID", new Long(0));
		}
		workflowObj.addRow(workflowStatementsRow);
	}
	
	/**
	 * Finds the Workflow_Statements row by STATEMENT_ID and points it at the given next statement.
	 */
	private void updateWorkflowStatements(Row statementRow, Row nextStatementRow) throws Exception
	{
		Row workflowStatement = workflowObj.getRow("Workflow_Statements",new Criteria(new Column("Workflow_Statements","STATEMENT_ID"),statementRow.get("STATEMENT_ID"),0));
		if(workflowStatement != null)
		{
			workflowStatement.set("NEXT_STATEMENT_ID", nextStatementRow.get("STATEMENT_ID"));
		}
		workflowObj.updateRow(workflowStatement);	      
	}
	
	/**
	 * Returns the existing row when this template already has the variable, so repeated uses share
	 * one entry and one sequence number.
	 */
	private Row addToTemplateVariables(Row templateDataRow, String variableName) throws Exception
	{
		Criteria templateVarCri = new Criteria(new Column("Template_Variables","TEMPLATE_ID"), templateDataRow.get("TEMPLATE_ID"), 0);
		templateVarCri = templateVarCri.and(new Criteria(new Column("Template_Variables","VARIABLE_NAME"), variableName, 0));
		Row templateVariablesRow = workflowObj.getRow("Template_Variables",templateVarCri);
		if(templateVariablesRow == null)
		{
			// -1 stays when the name matches no source below. Custom workflows take the workflow
			// variable index. Otherwise an editable form component takes its sequence number and
			// is also registered as a workflow form component. THIS maps to 0 only when neither
			// earlier case applies.
			int sequenceID = -1;
			if(isCustomWorkflow())
			{
				sequenceID = wfSymTable.getWorkflowVariableInd(variableName);
			}
			else if(frmSymTable.hasNViewComp(variableName) && frmSymTable.getNViewCompDetail(variableName).isEditableComponent())
			{
				sequenceID = frmSymTable.getNViewCompSeqenceNumber(variableName);
				addToWorkFlowFormComponents(frmSymTable.getNViewCompDetail(variableName).getComponentID());				
			}
			else if(variableName.toUpperCase().equals("THIS"))
			{
				sequenceID = 0;
			}
				
			templateVariablesRow = new Row("Template_Variables");
			templateVariablesRow.set("TEMPLATE_ID", templateDataRow.get("TEMPLATE_ID"));
			templateVariablesRow.set("VARIABLE_NAME", variableName);
			templateVariablesRow.set("SEQUENCE_ID", sequenceID);
			workflowObj.addRow(templateVariablesRow);
			
		}
		return templateVariablesRow;
	}

	private Row addToTaskTemplates(Row workFlowTemplatesRow, Row templatesRow, boolean isHumanTask, boolean isHiddenTask) throws Exception 
	{
		Row taskTemplatesRow =  new Row("Task_Templates");
		// TASK_TEMPLATE_ID reuses the template's ID, tying the task to its Templates row.
		taskTemplatesRow.set("TASK_TEMPLATE_ID", templatesRow.get("TEMPLATE_ID"));
		taskTemplatesRow.set("WORKFLOW_TEMPLATE_ID", workFlowTemplatesRow.get("WORKFLOW_TEMPLATE_ID"));
		taskTemplatesRow.set("HUMAN_TASK", isHumanTask);
		taskTemplatesRow.set("HIDDEN", isHiddenTask);
		workflowObj.addRow(taskTemplatesRow);
		return taskTemplatesRow;
		
	}

}
