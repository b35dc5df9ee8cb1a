package com.zoho.workengine.parser.populate;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.util.BuiltInFunctions;

/*
 * Helper methods that build rows for list, map, XML and data-object workflow expressions
 * and add them to the workflow object.
 */
public class PopulateWorkflow {

	/**
	 * Every helper adds its row to this object, so it must be assigned before any of them runs;
	 * while it is null, each addRow call throws a NullPointerException.
	 */
	DataObject workflowObj = null;

	/**
	 * This is the only public entry point. listExpRow must already be a list-expression row
	 * carrying LIST_EXPRESSION_ID, not the generic expression row.
	 */
	public Row addToListTemplateVars(Row templateDataRow, Row listExpRow) throws Exception{
		Row listTemplatesTableRow = new Row("List_Template_Vars");
		listTemplatesTableRow.set("LIST_EXPRESSION_ID", listExpRow.get("LIST_EXPRESSION_ID"));
		listTemplatesTableRow.set("TEMPLATE_ID", templateDataRow.get("TEMPLATE_ID"));
		listTemplatesTableRow.set("VARIABLE_NAME", templateDataRow.get("VARIABLE_NAME"));
		workflowObj.addRow(listTemplatesTableRow);
		return listTemplatesTableRow;
	}
	
	/**
	 * Reads EXPRESSION_ID, so expressionRow is the generic expression row. PARAMETER_ID stays
	 * unset when no parameter row is given.
	 */
	private Row addToListWorkFlowExpr(Row expressionRow, Object workflowID, Row parameterRow) throws DataAccessException{
		Row taskExpressionRow = new Row("List_WorkFlow_Expr");
		taskExpressionRow.set("LIST_EXPRESSION_ID",expressionRow.get("EXPRESSION_ID"));
		taskExpressionRow.set("WORKFLOW_TEMPLATE_ID",workflowID);
		if(parameterRow != null){
			taskExpressionRow.set("PARAMETER_ID",parameterRow.get("PARAMETER_ID"));			
		}
		workflowObj.addRow(taskExpressionRow);
		return taskExpressionRow;
	}
	
	/**
	 * The data-object variable and its NView variable are registered from the same template data
	 * before the list row that refers to that variable by TEMPLATE_ID and VARIABLE_NAME is added.
	 */
	private Row addToListDataObjVars(Row leftExpRow, Row templateData, String formID, String tableName, String colName, int operator, Row pathRow, boolean isNew) throws Exception{
		Row dataObjVarRow = addToDataObjVariables(templateData);
		addToNViewVariables(dataObjVarRow, formID, isNew);

		Row listDataObjVars = new Row("List_DataObj_Vars");
		listDataObjVars.set("LIST_EXPRESSION_ID", leftExpRow.get("LIST_EXPRESSION_ID"));
		listDataObjVars.set("TEMPLATE_ID", templateData.get("TEMPLATE_ID"));
		listDataObjVars.set("VARIABLE_NAME", templateData.get("VARIABLE_NAME"));
		listDataObjVars.set("OPERATOR", operator);
		listDataObjVars.set("TABLE_NAME", tableName);
		listDataObjVars.set("COLUMN_NAME", colName);
		if(pathRow != null){
			listDataObjVars.set("PATH_ID", pathRow.get("PATH_ID"));
		}
		workflowObj.addRow(listDataObjVars);
		return listDataObjVars;
	}
	
	/**
	 * listRow must carry LIST_EXPRESSION_ID. A constructor with no arguments passes null, which
	 * leaves PARAMETER_ID unset.
	 */
	private Row addToListConstructors(Row listRow, String listType, int operatorInt, Row parameterRow) throws Exception{
		Row listConstructorRow = new Row("List_Constructors");
		listConstructorRow.set("LIST_EXPRESSION_ID", listRow.get("LIST_EXPRESSION_ID"));
		if(parameterRow != null){
			listConstructorRow.set("PARAMETER_ID", parameterRow.get("PARAMETER_ID"));
		}
		listConstructorRow.set("OPERATOR", operatorInt);
				
		workflowObj.addRow(listConstructorRow);
		return listConstructorRow;
	}
	
	private Row addToListListFunctions(Row listExpressions, Row inputListExpr, int operator,	Row parameterRow) throws DataAccessException {
		Row listListFunctions = new Row("List_List_Functions");
		listListFunctions.set("LIST_EXPRESSION_ID", listExpressions.get("EXPRESSION_ID"));
		listListFunctions.set("INPUT_LIST_EXPRESSION", inputListExpr.get("EXPRESSION_ID"));
		listListFunctions.set("OPERATOR", operator);
		if(parameterRow!=null){
			listListFunctions.set("PARAMETER_ID", parameterRow.get("PARAMETER_ID"));
		}
		workflowObj.addRow(listListFunctions);
		return listListFunctions;
	}
	
	private Row addToListStringFunctions(Row listExpressions, Row stringExpression, int operatorInt, Row parameterRow) throws DataAccessException {
		
		Row listStringFunctions = new Row("List_String_Functions");
		listStringFunctions.set("LIST_EXPRESSION_ID", listExpressions.get("EXPRESSION_ID"));
		listStringFunctions.set("STRING_EXPRESSION_ID", stringExpression.get("EXPRESSION_ID"));
		listStringFunctions.set("OPERATOR", operatorInt);
		if(parameterRow != null){
			listStringFunctions.set("PARAMETER_ID", parameterRow.get("PARAMETER_ID"));
		}
		workflowObj.addRow(listStringFunctions);
		
		return listStringFunctions;
	}
	
	/**
	 * The left side is read as a generic expression row (EXPRESSION_ID), but the right side must
	 * be a string-expression row, because its STRING_EXPRESSION_ID is read; passing a generic
	 * expression row there would link the wrong column.
	 */
	private Row addToListMExprOprSExpr(Row listExpression, Row leftMapExpr, int operatorInt, Row rightStringExpr) throws Exception{
		Row listMExprOprSExprRow = new Row("List_MExpr_Opr_SExpr");
		listMExprOprSExprRow.set("LIST_EXPRESSION_ID", listExpression.get("EXPRESSION_ID"));
		listMExprOprSExprRow.set("LEFT_EXPRESSION_ID", leftMapExpr.get("EXPRESSION_ID"));
		listMExprOprSExprRow.set("OPERATOR", operatorInt);
		if(rightStringExpr != null){
			listMExprOprSExprRow.set("RIGHT_EXPRESSION_ID", rightStringExpr.get("STRING_EXPRESSION_ID"));			
		}
		workflowObj.addRow(listMExprOprSExprRow);
		return listMExprOprSExprRow;
	}
	
	
	/**
	 * All three branch rows and the condition row are required; each is read as a generic
	 * expression row through EXPRESSION_ID.
	 */
	private Row addToListCondExpr(Row listExpression , Row boolExpr, Row trueExpr, Row falseExpr) throws Exception{
		Row listCondExpRow = new Row("List_Cond_Expr");
		listCondExpRow.set("LIST_EXPRESSION_ID", listExpression.get("EXPRESSION_ID"));
		listCondExpRow.set("CONDITIONAL_EXPRESSION_ID", boolExpr.get("EXPRESSION_ID"));
		listCondExpRow.set("TRUE_EXPRESSION_ID", trueExpr.get("EXPRESSION_ID"));
		listCondExpRow.set("FALSE_EXPRESSION_ID", falseExpr.get("EXPRESSION_ID"));
		
		workflowObj.addRow(listCondExpRow);
		return listCondExpRow;
	}
	
	/**
	 * Both inputs must be type-specific rows: listExpr supplies LIST_EXPRESSION_ID and dataObjExpr
	 * supplies DATAOBJ_EXPRESSION_ID.
	 */
	private Row addToListDOVars(Row listExpr, Row dataObjExpr, String tableName, String columnName, Row pathRow, int operator) throws Exception{
		Row listDOVars = new Row("List_DO_Vars");
		listDOVars.set("LIST_EXPRESSION_ID", listExpr.get("LIST_EXPRESSION_ID"));
		listDOVars.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("DATAOBJ_EXPRESSION_ID"));
		listDOVars.set("TABLE_NAME",tableName);
		listDOVars.set("COLUMN_NAME",columnName);
		if(pathRow != null){
			listDOVars.set("PATH_ID",pathRow.get("PATH_ID"));			
		}
		listDOVars.set("OPERATOR", operator);
		workflowObj.addRow(listDOVars);
		
		return listDOVars;
	}
	
	private Row addToListDOAggCrit(Row listExpression, Row boolExpression) throws Exception{
		Row listDOAggCrit = new Row("List_DOAgg_Crit");
		listDOAggCrit.set("LIST_EXPRESSION_ID", listExpression.get("LIST_EXPRESSION_ID"));
		listDOAggCrit.set("CRITERIA_EXPRESSION_ID", boolExpression.get("EXPRESSION_ID"));
		workflowObj.addRow(listDOAggCrit);
		
		return listDOAggCrit;
	}
	
	/**
	 * The aggregate operator goes in AGGREGATE_OPERATOR. PATH_ID is set only when a path row is
	 * supplied.
	 */
	private Row addToListDOAggVars(Row listExpression, String doName, String columnName, String tableName, Row pathRow, int operator) throws Exception{
		Row listDOAggRow = new Row("List_DOAgg_Vars");
		listDOAggRow.set("LIST_EXPRESSION_ID", listExpression.get("LIST_EXPRESSION_ID"));
		// Aggregate variables built here are never marked as personality variables.
		listDOAggRow.set("ISPERSONALITY", false);
		listDOAggRow.set("NAME", doName);
		listDOAggRow.set("ATTRIBUTE_NAME", columnName);
		listDOAggRow.set("TABLE_NAME", tableName);
		if(pathRow != null){
			listDOAggRow.set("PATH_ID", pathRow.get("PATH_ID"));
		}
		
		listDOAggRow.set("AGGREGATE_OPERATOR", operator);
		workflowObj.addRow(listDOAggRow);
		
		return listDOAggRow;
	}

	
	/**
	 * workflowUnit supplies TASK_TEMPLATE_ID through its WORKFLOW_UNIT_ID, while listExpression
	 * must be a list-expression row.
	 */
	private Row addToTaskListFunctions(Row workflowUnit, Row listExpression, int operator, Row parameter) throws DataAccessException{
		Row taskListFunctionsRow = new Row("Task_List_Functions");
		taskListFunctionsRow.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		taskListFunctionsRow.set("LIST_EXPRESSION_ID", listExpression.get("LIST_EXPRESSION_ID"));
		taskListFunctionsRow.set("OPERATOR", operator);
		if(parameter != null){
			taskListFunctionsRow.set("PARAMETER_ID", parameter.get("PARAMETER_ID"));
		}
		workflowObj.addRow(taskListFunctionsRow);
		return taskListFunctionsRow;
	}

	/**
	 * None of the four rows may be null: every ID column is read without a check. OUT_TEMPLATE_ID
	 * and OUT_VARIABLE_NAME name the variable each iteration writes to, and STATEMENT_ID is the
	 * body that runs per element.
	 */
	private Row addToIterateListTask(Row workflowUnit, Row expression, Row templateRow,	int iterationType, Row statementsRow) throws DataAccessException {
		Row iterateListRow = new Row("Iterate_List");
		iterateListRow.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		iterateListRow.set("LIST_EXPRESSION_ID", expression.get("EXPRESSION_ID"));
		iterateListRow.set("OPERATOR", iterationType);
		iterateListRow.set("OUT_TEMPLATE_ID", templateRow.get("TEMPLATE_ID"));
		iterateListRow.set("OUT_VARIABLE_NAME", templateRow.get("VARIABLE_NAME"));
		iterateListRow.set("STATEMENT_ID", statementsRow.get("STATEMENT_ID"));
		workflowObj.addRow(iterateListRow);
		
		return iterateListRow;
	}
	
	/**
	 * The operator is stored as FORMDATA_OPERATOR. A null parameter list leaves PARAMETER_ID
	 * unset.
	 */
	private Row addToListFormFieldsFunctions(Row listExpression, int operator, Row parameterListRow) throws Exception{
		Row listFieldNamesRow = new Row("List_FormFields_Functions");
		listFieldNamesRow.set("LIST_EXPRESSION_ID", listExpression.get("EXPRESSION_ID"));
		if(parameterListRow != null){
			listFieldNamesRow.set("PARAMETER_ID", parameterListRow.get("PARAMETER_ID"));	
		}
		listFieldNamesRow.set("FORMDATA_OPERATOR", operator);
		workflowObj.addRow(listFieldNamesRow);
		return listFieldNamesRow;
	}
	
	/**
	 * Creates the type-specific map row that reuses the generic expression ID as its own key.
	 * Later map helpers that read MAP_EXPRESSION_ID expect this returned row.
	 */
	private Row addToMapExpressions(Row expressionRow) throws Exception {
		Row mapExpressionRow = new Row("Map_Expressions");
		mapExpressionRow.set("MAP_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		
		workflowObj.addRow(mapExpressionRow);
		return mapExpressionRow;
	}
	
	/**
	 * The operator is stored in the TYPE column rather than OPERATOR. PARAMETER_ID is left unset
	 * for constructors without arguments.
	 */
	private Row addToMapConstructors(Row mapExpressionRow, int operatorInt, Row parameterListRow) throws Exception {

		Row mapConstructor = new Row("Map_Constructors");
		mapConstructor.set("MAP_EXPRESSION_ID", mapExpressionRow.get("MAP_EXPRESSION_ID"));
		mapConstructor.set("TYPE", operatorInt);
		if(parameterListRow != null){
			mapConstructor.set("PARAMETER_ID", parameterListRow.get("PARAMETER_ID"));
		}
		workflowObj.addRow(mapConstructor);
		return mapConstructor;
	}
	
	private Row addToMapWorkFlowExpr(Row expressionRow, Object workflowID, Row parameterRow) throws DataAccessException{
		Row taskExpressionRow = new Row("Map_WorkFlow_Expr");
		taskExpressionRow.set("MAP_EXPRESSION_ID",expressionRow.get("EXPRESSION_ID"));
		taskExpressionRow.set("WORKFLOW_TEMPLATE_ID",workflowID);
		if(parameterRow != null){
			taskExpressionRow.set("PARAMETER_ID",parameterRow.get("PARAMETER_ID"));			
		}
		workflowObj.addRow(taskExpressionRow);
		return taskExpressionRow;
	}
	
	
	private Row addToMapExprToMap(Row mapExpression, Row expression) throws Exception{
		Row toMapRow = new Row("Map_Expr_To_Map");
		toMapRow.set("MAP_EXPRESSION_ID", mapExpression.get("EXPRESSION_ID"));
		toMapRow.set("EXPRESSION_ID",expression.get("EXPRESSION_ID"));
		workflowObj.addRow(toMapRow);
		return toMapRow;
	}
	
	/**
	 * mapExpression must be a map-expression row, because MAP_EXPRESSION_ID is read from it, not
	 * EXPRESSION_ID.
	 */
	private Row addToTaskMapFunctions(Row workFlowUnit, Row mapExpression,	int operator, Row parameter) throws DataAccessException{
		
		Row taskMapFunctionsRow = new Row("Task_Map_Functions");
		taskMapFunctionsRow.set("TASK_TEMPLATE_ID", workFlowUnit.get("WORKFLOW_UNIT_ID"));
		taskMapFunctionsRow.set("MAP_EXPRESSION_ID", mapExpression.get("MAP_EXPRESSION_ID"));
		taskMapFunctionsRow.set("OPERATOR", operator);
		if(parameter != null){
			taskMapFunctionsRow.set("PARAMETER_ID", parameter.get("PARAMETER_ID"));
		}
		workflowObj.addRow(taskMapFunctionsRow);
		return taskMapFunctionsRow;
	}
	
	private Row addToMapTemplateVars(Row mapExpression,	Row templateData) throws Exception {
		Row mapTemplateVars = new Row("Map_Template_Vars");
		mapTemplateVars.set("MAP_EXPRESSION_ID", mapExpression.get("MAP_EXPRESSION_ID"));
		mapTemplateVars.set("TEMPLATE_ID", templateData.get("TEMPLATE_ID"));
		mapTemplateVars.set("VARIABLE_NAME", templateData.get("VARIABLE_NAME"));
		workflowObj.addRow(mapTemplateVars);
		return mapTemplateVars;
	}
	
	/**
	 * The operator is stored as URL_OPERATOR, and mapExpression is read through its generic
	 * EXPRESSION_ID.
	 */
	private Row addToMapUrlFunctions(Row mapExpression,	int operator, Row parameterList) throws Exception {
		Row mapUrlFunctionsRow = new Row("Map_Url_Functions");
		mapUrlFunctionsRow.set("MAP_EXPRESSION_ID", mapExpression.get("EXPRESSION_ID"));
		if(parameterList != null){
			mapUrlFunctionsRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
		}
		mapUrlFunctionsRow.set("URL_OPERATOR", operator);
		workflowObj.addRow(mapUrlFunctionsRow);
		return mapUrlFunctionsRow;
	}
	
	
	/**
	 * Same shape as the list conditional: all four rows are required and are read through
	 * EXPRESSION_ID.
	 */
	private Row addToMapCondExpr(Row mapExpression , Row boolExpr,Row trueExpr,Row falseExpr) throws Exception
	{
			Row mapCondExpRow = new Row("Map_Cond_Expr");
			mapCondExpRow.set("MAP_EXPRESSION_ID", mapExpression.get("EXPRESSION_ID"));
			mapCondExpRow.set("CONDITIONAL_EXPRESSION_ID", boolExpr.get("EXPRESSION_ID"));
			mapCondExpRow.set("TRUE_EXPRESSION_ID", trueExpr.get("EXPRESSION_ID"));
			mapCondExpRow.set("FALSE_EXPRESSION_ID", falseExpr.get("EXPRESSION_ID"));
			
			workflowObj.addRow(mapCondExpRow);
			return mapCondExpRow;
	}
	
	/**
	 * parameterRow is required here: it is dereferenced without a null check. argInd is stored as
	 * ARG_KEY, the key position of this argument in the constructor call.
	 */
	private Row addToMapConsKeyValues(Row mapExpression, int argInd, Row parameterRow) throws Exception 
	{
		Row mapConsKeyValues = new Row("Map_Cons_Key_Values");
		mapConsKeyValues.set("MAP_EXPRESSION_ID", mapExpression.get("MAP_EXPRESSION_ID"));
		mapConsKeyValues.set("ARG_KEY", argInd);
		mapConsKeyValues.set("PARAMETER_ID", parameterRow.get("PARAMETER_ID"));
		
		workflowObj.addRow(mapConsKeyValues);
		return mapConsKeyValues;
	}

	/**
	 * Despite the parameter name, the second row supplies the MAP_EXPRESSION_ID column, and it is
	 * read through its generic EXPRESSION_ID.
	 */
	private Row addToMapListFunctions(Row listExpressions, Row inputListExpr, int operator, Row parameterRow) throws DataAccessException {
		Row mapListFunc = new Row("Map_List_Functions");
		mapListFunc.set("LIST_EXPRESSION_ID", listExpressions.get("EXPRESSION_ID"));
		mapListFunc.set("MAP_EXPRESSION_ID", inputListExpr.get("EXPRESSION_ID"));
		mapListFunc.set("OPERATOR", operator);
		if(parameterRow!=null){
			mapListFunc.set("PARAMETER_ID", parameterRow.get("PARAMETER_ID"));
		}
		workflowObj.addRow(mapListFunc);
		return mapListFunc;
	}
	
	
	/**
	 * Creates the XML node row keyed by the generic expression ID. Helpers that read
	 * XML_NODE_EXPRESSION_ID expect this returned row.
	 */
	private Row addToXmlNodeExpressions(Row expressionRow)	throws DataAccessException {
		Row xmlExpressionRow = new Row("Xml_Node_Expressions");
		xmlExpressionRow.set("XML_NODE_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		
		workflowObj.addRow(xmlExpressionRow);
		return xmlExpressionRow;
	}
	
	
	private Row addToXmlExprToXml(Row xmlExpression, Row expression) throws Exception{
		Row toXmlRow = new Row("Xml_Expr_To_Xml");
		toXmlRow.set("XML_NODE_EXPRESSION_ID", xmlExpression.get("EXPRESSION_ID"));
		toXmlRow.set("EXPRESSION_ID",expression.get("EXPRESSION_ID"));
		workflowObj.addRow(toXmlRow);
		return toXmlRow;
	}
	
	private Row addToXmlNodeTemplateVars(Row xmlExpression, Row templateData) throws Exception
	{
		Row xmlTemplatesTableRow = new Row("Xml_Node_Template_Vars");
		xmlTemplatesTableRow.set("XML_NODE_EXPRESSION_ID", xmlExpression.get("XML_NODE_EXPRESSION_ID"));
		xmlTemplatesTableRow.set("TEMPLATE_ID", templateData.get("TEMPLATE_ID"));
		xmlTemplatesTableRow.set("VARIABLE_NAME", templateData.get("VARIABLE_NAME"));
		workflowObj.addRow(xmlTemplatesTableRow);
		return xmlTemplatesTableRow;
	}
	
	/**
	 * The operator arrives as a name and is mapped to its numeric code through BuiltInFunctions
	 * before it is stored. paramRow must not be null here, unlike most sibling helpers, because
	 * PARAMETER_ID is read from it unconditionally.
	 */
	private Row addXmlNodeListFunctions(Row xmlExpr, Row listExpr, String operator, Row paramRow) throws DataAccessException{
		Row boolListFunctions = new Row("Xml_Node_List_Functions");
		boolListFunctions.set("XML_NODE_EXPRESSION_ID",xmlExpr.get("XML_NODE_EXPRESSION_ID"));
		boolListFunctions.set("LIST_EXPRESSION_ID",listExpr.get("EXPRESSION_ID"));
		int operatorInt = BuiltInFunctions.getXmlTaskOperator(operator);
		boolListFunctions.set("OPERATOR",operatorInt);
		boolListFunctions.set("PARAMETER_ID",paramRow.get("PARAMETER_ID"));
		workflowObj.addRow(boolListFunctions);
		return boolListFunctions;
	}


	/**
	 * Order matters here: each step reads the generated ID of the row made just before it. The
	 * variable row feeds the table row, the table row feeds the column row, and the column row
	 * feeds the task row, so the steps cannot be reordered.
	 */
	private Row addToUpdDataObjVarTask(Row workflowUnit, Row templateData, String formId,
								String tableName, String colName, Row expressionRow, int tableArrInd, int seqno, Row pathRow, boolean isNew,	Row argRow, String outVarName) throws Exception
	{
		Row dataObjVariables = addToDataObjVariables(templateData);
		addToNViewVariables(dataObjVariables, formId, isNew);

		Row dataObjVarTables = addToDataObjVarTables(dataObjVariables, tableName, tableArrInd, pathRow, outVarName);
		Row dataObjVarColumns = addToDataObjVarColumns(dataObjVarTables, colName);

		Row updDataObjVarTask = new Row("Upd_DataObj_Var_Task");
		updDataObjVarTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		updDataObjVarTask.set("DATAOBJ_VAR_COLUMN_ID", dataObjVarColumns.get("DATAOBJ_VAR_COLUMN_ID"));
		updDataObjVarTask.set("VALUE_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		// The sequence number is stored boxed, because Row.set takes an Object.
		updDataObjVarTask.set("SEQUENCE_NUMBER", Integer.valueOf(seqno));
		if(argRow != null){
			updDataObjVarTask.set("ARGUMENT_ID", argRow.get("ARGUMENT_ID"));			
		}
		workflowObj.addRow(updDataObjVarTask);
		return updDataObjVarTask;
	}
	
	/**
	 * dataObjVarTable must be the row returned when the table entry was added, since its
	 * DATAOBJ_VAR_TABLE_ID becomes this column's parent.
	 */
	private Row addToDataObjVarColumns(Row dataObjVarTable, String colName) throws Exception{
		Row dataObjVarColumns = new Row("DataObj_Var_Columns");
		dataObjVarColumns.set("DATAOBJ_VAR_TABLE_ID", dataObjVarTable.get("DATAOBJ_VAR_TABLE_ID"));
		dataObjVarColumns.set("COLUMN_NAME", colName);
		workflowObj.addRow(dataObjVarColumns);
		return dataObjVarColumns;
	}

}
