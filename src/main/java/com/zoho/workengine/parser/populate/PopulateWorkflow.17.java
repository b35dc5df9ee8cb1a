package com.zoho.workengine.parser.populate;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.util.OperatorConstants;

/*
 * Helper methods that build rows for workflow tasks, rules, statements, and email, sort, and
 * limit settings, and add them to the shared workflow data object.
 */
public class PopulateWorkflow {

	/**
	 * Shared target for every row built here; it starts null and must be set before any add method
	 * runs, or the first addRow call throws a NullPointerException.
	 */
	DataObject workflowObj = null;

	/*
	 * DataObject variable Table
	 */
	private Row addToDataObjVarTables(
			Row dataObjVariables,
			String tableName,
			int tableArrIndex,
			Row pathRow,
			String outVarName) throws Exception
	{
		// The TEMPLATE_ID and VARIABLE_NAME pair copied from the variable row ties this table
		// entry to that data object variable, the same pair that Cr_DataObj_Task stores.
		Row dataObjectVarTableRow = new Row("DataObj_Var_Tables");
		dataObjectVarTableRow.set("TEMPLATE_ID",dataObjVariables.get("TEMPLATE_ID"));
		dataObjectVarTableRow.set("VARIABLE_NAME",dataObjVariables.get("VARIABLE_NAME"));
		dataObjectVarTableRow.set("TABLE_NAME" ,tableName);
		// The index is boxed explicitly, so the column gets an Integer rather than a primitive.
		dataObjectVarTableRow.set("TABLE_ARRAY_INDEX",new Integer(tableArrIndex));
		dataObjectVarTableRow.set("OUT_VAR_NAME",outVarName);
		// PATH_ID is optional; with no path row the column is left unset.
		if(pathRow != null) {
			dataObjectVarTableRow.set("PATH_ID",pathRow.get("PATH_ID"));
		}
		workflowObj.addRow(dataObjectVarTableRow);
		return dataObjectVarTableRow;
	}

	
	/*
	 * Rules Table
	 */
	private Row addToRules(Row workflowUnitRow, Row wfTempaltesRow) throws Exception
	{
		// The two-argument form passes false for breakOnFirstTrue.
		Row rulesRow = addToRules(workflowUnitRow,wfTempaltesRow,false);
		return rulesRow;
	}

	private Row addToRules(
			Row workflowUnitRow,
			Row wfTemplatesRow,
			boolean breakOnFirstTrue) throws Exception
	{
		Row rulesRow = new Row("Rules");
		// The rule reuses its workflow unit's id as RULE_ID, so Rules_To_Statements rows point
		// back to that unit through the same value.
		rulesRow.set("RULE_ID",workflowUnitRow.get("WORKFLOW_UNIT_ID"));
		rulesRow.set("WORKFLOW_TEMPLATE_ID",wfTemplatesRow.get("WORKFLOW_TEMPLATE_ID"));
		// EVALUATE_SEQ is set to TRUE for every rule built here, whatever breakOnFirstTrue holds.
		rulesRow.set("EVALUATE_SEQ",Boolean.TRUE);
		workflowObj.addRow(rulesRow);
		return rulesRow;
	}

	/*
	 * Rules_To_Statements Table
	 */
	private Row addToRulesToStatements( 
			Row rulesRow,
			Row booleanExprRow,
			Row trueStatementRow,
			Row falseStatementRow,
			int seqid) throws Exception
	{
		Row rulesToTaskRow = new Row("Rules_To_Statements");
		// RULE_ID is read from the Rules row, so that row must come from addToRules first.
		rulesToTaskRow.set("RULE_ID",rulesRow.get("RULE_ID"));
		rulesToTaskRow.set("BOOLEAN_EXPRESSION_ID",booleanExprRow.get("EXPRESSION_ID"));
		// A true branch is required; a null trueStatementRow throws before anything is added.
		rulesToTaskRow.set("TRUE_STATEMENT_ID",trueStatementRow.get("STATEMENT_ID"));
		// The false branch is optional and stays unset when absent.
		if(falseStatementRow != null) {
			rulesToTaskRow.set("FALSE_STATEMENT_ID",falseStatementRow.get("STATEMENT_ID"));
		}
		// seqid orders this statement pair among the pairs added for the same rule.
		rulesToTaskRow.set("SEQUENCE_NUMBER",seqid);
		workflowObj.addRow(rulesToTaskRow);
		return rulesToTaskRow;
	}
	
	/*
	 * InsertRow -> N View Task
	 */
	private Row addToInsertRowNViewTask(Row workflowUnit,String nViewName) throws DataAccessException
	{
		Row insertRowNViewTask = new Row("InsertRow_NView_Task");
		// Task rows key on the workflow unit's WORKFLOW_UNIT_ID, stored as TASK_TEMPLATE_ID.
		insertRowNViewTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		insertRowNViewTask.set("NVIEW_NAME", nViewName);
		workflowObj.addRow(insertRowNViewTask);
		return insertRowNViewTask;
	}
	
	private Row addToInsertRowNViewExprTask(
			Row workflowUnit,
			Integer sequenceNo,
			String tableName,
			String columnName,
			Row expressionRow,
			Row pathRow) throws DataAccessException
	{
		Row insertRowNViewCExprRow = new Row("InsertRow_NView_Expr_Task");
		insertRowNViewCExprRow.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		insertRowNViewCExprRow.set("SEQUENCE_NUMBER", sequenceNo);
		insertRowNViewCExprRow.set("TABLE_NAME",tableName);
		insertRowNViewCExprRow.set("COLUMN_NAME", columnName);
		// expressionRow is required; pathRow below is optional.
		insertRowNViewCExprRow.set("EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		if(pathRow != null) {
			insertRowNViewCExprRow.set("PATH_ID", pathRow.get("PATH_ID"));
		}
		workflowObj.addRow(insertRowNViewCExprRow);
		return insertRowNViewCExprRow;
	}

	/*
	 * JAVA Api Table
	 */
	private Row addToJavaAPI(Row taskTemplates,String taskName) throws Exception
	{
		Row javaApi = new Row("Java_Api");
		// Unlike most task methods, this reads TASK_TEMPLATE_ID, not WORKFLOW_UNIT_ID, so the row
		// passed in must already carry that column.
		javaApi.set("TASK_TEMPLATE_ID",taskTemplates.get("TASK_TEMPLATE_ID"));
		javaApi.set("CLASS_NAME", taskName);
		javaApi.set("DESCRIPTION","");
		workflowObj.addRow(javaApi);
		return javaApi;
	}

	/*
	 * Java_API Arguments Table
	 */
	private Row addToJavaAPIArguments(Row taskTemplates , Row expression, String variableName) throws Exception
	{
		Row javaApiArguments = new Row("Java_Api_Arguments");
		// Reads TASK_TEMPLATE_ID from the row passed in, as addToJavaAPI does, so both calls
		// should get the same row.
		javaApiArguments.set("TASK_TEMPLATE_ID",taskTemplates.get("TASK_TEMPLATE_ID"));
		javaApiArguments.set("EXTERNAL_VARIABLE_NAME",variableName);
		javaApiArguments.set("EXPRESSION_ID",expression.get("EXPRESSION_ID"));
		workflowObj.addRow(javaApiArguments);
		return javaApiArguments;
	}
	
	/*
	 * Parameter_List Table
	 */
	private Row addToParameterList() throws DataAccessException
	{
		// Added with no columns set; callers read PARAMETER_ID back from the returned row when
		// linking values and tasks.
		Row parameterRow = new Row("Parameter_List");
		workflowObj.addRow(parameterRow);
		return parameterRow;
	}
	
	/**function to add arguments
	 * @return the Arguments row
	 * @throws DataAccessException
	 */
	private Row addToArguments()
			throws DataAccessException
	{
		// Added empty; its ARGUMENT_ID is read by addToArgumentsList.
		Row argumentsRow = new Row("Arguments");
		workflowObj.addRow(argumentsRow);
		return argumentsRow;
	}
	
	/**function to add ArgumentsList
	 * @param argRow
	 * @param argName
	 * @param argValue
	 * @return the Arguments_List row
	 * @throws DataAccessException
	 */
	private Row addToArgumentsList(Row argRow,String argName,Object argValue)
			throws DataAccessException
	{
		Row argumentsList = new Row("Arguments_List");
		// argRow should be the row returned by addToArguments, which supplies ARGUMENT_ID.
		argumentsList.set("ARGUMENT_ID",argRow.get("ARGUMENT_ID"));
		argumentsList.set("ARGUMENT_NAME", argName);
		argumentsList.set("ARGUMENT_VALUE",argValue);
		workflowObj.addRow(argumentsList);
		return argumentsList;
	}
	
	/*
	 * Parameter_List_Values Table
	 */
	private Row addToParameterListValues(  Row parameterList, int seqID, Row expressionRow) throws Exception
	{
		Row parameterValuesRow = new Row("Parameter_List_Values");
		// parameterList should be the row from addToParameterList; seqID orders the values within
		// that list.
		parameterValuesRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
		parameterValuesRow.set("SEQUENCE_ID", seqID);
		parameterValuesRow.set("EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		workflowObj.addRow(parameterValuesRow);
		return parameterValuesRow;
	}

	/*
	 * Generate Js Table
	 */
	private Row addToGenerateJSTask(Row workflowUnit, String formName,String fieldName, int type, String subFormFieldName) throws Exception {
		// A null sub-form field name is stored as an empty string, so this column is never left
		// null by this method.
		subFormFieldName = (subFormFieldName==null) ? "" : subFormFieldName;
		Row generateJsTaskRow = new Row("Generatejs_Task");
		generateJsTaskRow.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		generateJsTaskRow.set("FORM_NAME",formName);
		generateJsTaskRow.set("FIELD_NAME",fieldName);
		generateJsTaskRow.set("TYPE",type);
		generateJsTaskRow.set("SUB_FORM_FIELD_NAME",subFormFieldName);
		workflowObj.addRow(generateJsTaskRow);
		return generateJsTaskRow;
	}

	/*
	 * Terminatewf Return value Table
	 */
	private Row addToTerminateWFReturnVal(Row workflowUnit,Row expressionRow) throws Exception {
		Row terminatewfreturnRow = new Row("Terminate_Wf_ReturnVal");
		terminatewfreturnRow.set("TASK_TEMPLATE_ID",workflowUnit.get("WORKFLOW_UNIT_ID"));
		terminatewfreturnRow.set("RETURN_EXPRESSION_ID",expressionRow.get("EXPRESSION_ID") );
		workflowObj.addRow(terminatewfreturnRow);
		return terminatewfreturnRow;
	}
	
	/*
	 * JS Alert Task table
	 */
	private Row addToJSAlertTask(Row workflowUnit,Row expressionRow) throws Exception{
		Row jsAlertTaskRow =new Row("JSAlert_Task");
		jsAlertTaskRow.set("TASK_TEMPLATE_ID",workflowUnit.get("WORKFLOW_UNIT_ID"));
		jsAlertTaskRow.set("EXPRESSION_ID",expressionRow.get("EXPRESSION_ID"));
		workflowObj.addRow(jsAlertTaskRow);
		return jsAlertTaskRow;
	}

	/*
	 * FormJS Task
	 */
	private Row addToFormJSTask(Row workFlowUnit,int taskType) throws DataAccessException {
		Row formJSTaskRow = new Row("Form_Js_Task");
		formJSTaskRow.set("TASK_TEMPLATE_ID",workFlowUnit.get("WORKFLOW_UNIT_ID"));
		formJSTaskRow.set("TYPE",taskType);
		workflowObj.addRow(formJSTaskRow);
		return formJSTaskRow;
	}

	/*
	 * Print Task
	 */
	private Row addToPrintTask(Row workflowUnit,int type) throws Exception {
		Row printTaskRow = new Row("Print_Task");
		printTaskRow.set("TASK_TEMPLATE_ID",workflowUnit.get("WORKFLOW_UNIT_ID"));
		printTaskRow.set("TYPE",type);
		workflowObj.addRow(printTaskRow);
		return printTaskRow;
	}

	
	/*
	 * PRINT TASK EXPR
	 */
	private Row addToPrintTaskExpr(Row workflowUnit, int sequenceNo, Row expressionRow) throws Exception {
		Row printTaskExprRow = new Row("Print_Task_Expr");
		printTaskExprRow.set("TASK_TEMPLATE_ID",workflowUnit.get("WORKFLOW_UNIT_ID"));
		printTaskExprRow.set("SEQUENCE_NUMBER",sequenceNo);
		printTaskExprRow.set("EXPRESSION_ID",expressionRow.get("EXPRESSION_ID"));
		workflowObj.addRow(printTaskExprRow);
		return printTaskExprRow;
	}

	
		
	/**
	 * Terminatewf table
	 */
	private Row addToTerminateWorkflow(Row workflowUnit, int status) throws DataAccessException {
		Row terminateWorkflowRow = new Row("Terminate_Workflow");
		terminateWorkflowRow.set("TASK_TEMPLATE_ID",workflowUnit.get("WORKFLOW_UNIT_ID"));
		terminateWorkflowRow.set("STATUS", status);
		workflowObj.addRow(terminateWorkflowRow);
		return terminateWorkflowRow;
	}
	
	/*
	 * Generate Js setValue
	 */
	private Row addToGenerateJsSetValue(Row workflowUnit,int argInd,Row expressionRow) throws DataAccessException {
		Row setValueRow = new Row("GenerateJS_SetValue");
		// Here the unit id goes into GENERATE_TASK_ID, not TASK_TEMPLATE_ID.
		setValueRow.set("GENERATE_TASK_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		// The integer argument index is stored in ARG_NAME.
		setValueRow.set("ARG_NAME",argInd);
		setValueRow.set("VALUE_ID",expressionRow.get("EXPRESSION_ID"));
		workflowObj.addRow(setValueRow);
		return setValueRow;
	}
	
	/*
	 * Workflow Task
	 */
	private Row addToWorkFlowTask(Row workflowUnit, Object workflowID, Row parameterRow) throws Exception {
		Row workflowTaskRow = new Row("Workflow_Task");		
		workflowTaskRow.set("TASK_TEMPLATE_ID",workflowUnit.get("WORKFLOW_UNIT_ID"));		
		workflowTaskRow.set("WORKFLOW_TEMPLATE_ID",workflowID);
		// A workflow task may have no parameter list; PARAMETER_ID is then left unset.
		if(parameterRow !=null ) {
			workflowTaskRow.set("PARAMETER_ID",parameterRow.get("PARAMETER_ID"));
		}
		workflowObj.addRow(workflowTaskRow);
		return workflowTaskRow;
	}

/*
 * Int Static Function table
 */
 public Row addToIntStaticFunction(Row integralExpression, int operator, Row parameterList) throws Exception
 {
	 // Public, unlike the task methods, so other classes may add function rows; parameterList is
	 // optional.
	 Row intStaticFunctionRow = new Row("Int_Static_Function");
	 intStaticFunctionRow.set("INTEGRAL_EXPRESSION_ID",integralExpression.get("EXPRESSION_ID"));
	 intStaticFunctionRow.set("OPERATOR",operator);
	 if(parameterList !=null ) {
	 	intStaticFunctionRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
	 }
	 workflowObj.addRow(intStaticFunctionRow);
	 return intStaticFunctionRow;
 }

/*
 * TimeStatic Function  table
 */
  public Row addToTimeStaticFunction(
		  Row timeExpression,
		  int operator,
		  Row parameterList) throws Exception
  {
	  // Same layout as the integer function row, keyed on TIME_EXPRESSION_ID.
	  Row timeStaticFunctionRow = new Row("Time_Static_Function"); 
	  timeStaticFunctionRow.set("TIME_EXPRESSION_ID",timeExpression.get("EXPRESSION_ID"));
	  timeStaticFunctionRow.set("OPERATOR",operator);
	  if(parameterList !=null ) {
		  timeStaticFunctionRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
	  }
	  workflowObj.addRow(timeStaticFunctionRow);
	  return timeStaticFunctionRow;
  }
  
  /*
   * StringStaticFunction table
   */
  public Row addToStrStaticFunction(
		  Row strExpression,
		  int operator,
		  Row parameterList) throws Exception
  {
  	  // Same layout as the integer function row, keyed on STRING_EXPRESSION_ID.
  	  Row strStaticFunctionRow = new Row("String_Static_Function"); 
  	  strStaticFunctionRow.set("STRING_EXPRESSION_ID",strExpression.get("EXPRESSION_ID"));
  	  strStaticFunctionRow.set("OPERATOR",operator);
  	  if(parameterList !=null ) {
  		strStaticFunctionRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
  	  }
  	  workflowObj.addRow(strStaticFunctionRow);
  	  return strStaticFunctionRow;
  }
  
  
  /*
   *Open Url Task 
   */
  private Row addToOpenUrlTask(Row workflowUnit, Row parameterRow) throws DataAccessException
  {
	  Row openUrlTaskRow = new Row("Open_Url_Task");
	  openUrlTaskRow.set("TASK_TEMPLATE_ID",workflowUnit.get("WORKFLOW_UNIT_ID"));
	  // Unlike Workflow_Task, a parameter row is required here; null throws before the row is
	  // added.
	  openUrlTaskRow.set("PARAMETER_ID",parameterRow.get("PARAMETER_ID"));
	  workflowObj.addRow(openUrlTaskRow);
	  return openUrlTaskRow;
  }
  
  /*
   * DeleteRow_dataObj_Var
   */
  private Row addToDeleteRowDataObjVarTask(
		  Row workflowUnit,
		  String nViewName, 
		  Row boolExpr) throws DataAccessException
  {
      Row deleteRowNViewTask = new Row("DeleteRow_DataObj_Var_Task");
      deleteRowNViewTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
      deleteRowNViewTask.set("NVIEW_NAME", nViewName);
      // The boolean expression is required; null throws before the row is added.
      deleteRowNViewTask.set("BOOLEAN_EXPRESSION_ID",boolExpr.get("EXPRESSION_ID") );
      workflowObj.addRow(deleteRowNViewTask);
      return deleteRowNViewTask;
}
  
  /* ------------------------- WORKFLOW ATTACHMENT---------------------------*/
  
  
  /*
   * @Attachment Table
   */
  private Row addToEmailAttachment(
		  Row workflowUnit,
		  int sequenceNo) throws DataAccessException
  {
      Row emailAttachment = new Row("Email_Attachment");
      emailAttachment.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
      // sequenceNo orders the attachments of one email task.
      emailAttachment.set("SEQUENCE_NUMBER", sequenceNo);
      workflowObj.addRow(emailAttachment);
      return emailAttachment;
  }
  
  /*
   * @File_Attachment
   */
  private Row addToFileAttachment(
		  Row emailAttachment,
		  Row expression) throws DataAccessException
  {
      Row fileAttachment = new Row("File_Attachment");
      // emailAttachment should be the row from addToEmailAttachment, which supplies ATTACHMENT_ID.
      fileAttachment.set("ATTACHMENT_ID",emailAttachment.get("ATTACHMENT_ID") );
      fileAttachment.set("STRING_EXPRESSION_ID", expression.get("EXPRESSION_ID"));
      workflowObj.addRow(fileAttachment);
      return fileAttachment;
  }
  
    
  /* ------------------------- EMAIL WORKFLOW TASK---------------------------*/
  
  
  /*
   * Email_Task
   */
  private Row addToEmailTask(
		  Row workflowUnit,
		  Row fromExpr,
		  String lang,
		  Row messageExpr,
		  Row server) throws DataAccessException
  {
      Row emailTask = new Row("Email_Task");
      emailTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
      // The from address, message and server rows are all required; null for any of them throws
      // before the row is added.
      emailTask.set("FROM_ADDRESS_EXPR_ID", fromExpr.get("EXPRESSION_ID"));
      if(lang !=null)
      {
    	  // LANGUAGE is left unset when no language is given.
    	  emailTask.set("LANGUAGE", lang);
      }
      // messageExpr is read for MESSAGE_ID, so it must be the Email_Message row from
      // addToEmailMessage, not an expression row.
      emailTask.set("MESSAGE_ID", messageExpr.get("MESSAGE_ID"));
      // server should be the row from addToMailServer, which supplies SERVER_ID.
      emailTask.set("SERVER_ID", server.get("SERVER_ID"));
      workflowObj.addRow(emailTask);
      return emailTask;
  }
  
  /*
   * Mail Server
   */
  private Row addToMailServer() throws DataAccessException
  {
      // Added with no columns set; addToEmailTask reads its SERVER_ID.
      Row mailServer = new Row("Mail_Server");
      workflowObj.addRow(mailServer);
      return mailServer;
  }
  
  /*
   * Email_To_Address 
   */
  private Row addToEmailToAddress(Row workflowUnit,Row toExpr) throws Exception
  {
      Row emailToAddress = new Row("Email_To_Address");
      // Each call adds one recipient row for the task; the same applies to the CC, BCC and
      // reply-to tables below.
      emailToAddress.set("TASK_TEMPLATE_ID",workflowUnit.get("WORKFLOW_UNIT_ID") );
      emailToAddress.set("TO_ADDRESS_EXPR_ID",toExpr.get("EXPRESSION_ID"));
      workflowObj.addRow(emailToAddress);
      return emailToAddress;
  }
  
  /*
   * Email CC ADDRESS
   */
  private Row addToEmailCCAddress(Row workflowUnit,Row ccExpr) throws Exception
  {
      Row emailCCAddress = new Row("Email_CC_Address");
      emailCCAddress.set("TASK_TEMPLATE_ID",workflowUnit.get("WORKFLOW_UNIT_ID") );
      emailCCAddress.set("CC_ADDRESS_EXPR_ID",ccExpr.get("EXPRESSION_ID"));
      workflowObj.addRow(emailCCAddress);
      return emailCCAddress;
  }

  /*
   * EMAIL BCC ADDRESS
   */
  private Row addToEmailBCCAddress(Row workflowUnit,Row bccExpr) throws Exception
  {
      Row emailBCCAddress = new Row("Email_BCC_Address");
      emailBCCAddress.set("TASK_TEMPLATE_ID",workflowUnit.get("WORKFLOW_UNIT_ID") );
      emailBCCAddress.set("BCC_ADDRESS_EXPR_ID",bccExpr.get("EXPRESSION_ID"));
      workflowObj.addRow(emailBCCAddress);
      return emailBCCAddress;
  }

  /*
   * Email Replyto Address
   */
  private Row addToEmailReplyToAddress(Row workflowUnit,Row replyToExpr) throws Exception
  {
      Row emailReplyToAddress = new Row("Email_ReplyTo_Address");
      emailReplyToAddress.set("TASK_TEMPLATE_ID",workflowUnit.get("WORKFLOW_UNIT_ID") );
      emailReplyToAddress.set("REPLYTO_ADDRESS_EXPR_ID",replyToExpr.get("EXPRESSION_ID"));
      workflowObj.addRow(emailReplyToAddress);
      return emailReplyToAddress;
  }
  /*
   * Email_Message Table
   */
  private Row addToEmailMessage(
		  Row workflowUnit,
		  Row messageExpr,
		  Row subjExpr,
		  String contentType,
		  boolean trimTag) throws Exception
  {
      Row emailMessage = new Row("Email_Message");
      // workflowUnit is not used for this row; the message is linked to a task only through
      // MESSAGE_ID in Email_Task.
      emailMessage.set("MESSAGE_EXPR_ID", messageExpr.get("EXPRESSION_ID"));
      emailMessage.set("SUBJECT_EXPR_ID", subjExpr.get("EXPRESSION_ID"));
      if(contentType !=null )
      {
    	  // The stored integer comes from the content-type name together with trimTag, so the same
    	  // name can map to different values.
    	  int contType = OperatorConstants.getContentType(contentType,trimTag);
    	  emailMessage.set("CONTENT_TYPE",contType);
      }
      workflowObj.addRow(emailMessage);
      return emailMessage;
  }


/*
 * CrDataObj Table
 */
	private Row addToCrDataObjTask(
			Row workflowUnit,
			Row dataObjVariable,
			Row boolExpr,
			Row workFlowTemplatesRow,
			boolean isNew) throws Exception
	{
		Row addNViewInstanceTaskRow = new Row("Cr_DataObj_Task");
		addNViewInstanceTaskRow.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		// The variable is identified by the TEMPLATE_ID and VARIABLE_NAME pair, matching
		// DataObj_Var_Tables.
		addNViewInstanceTaskRow.set("TEMPLATE_ID", dataObjVariable.get("TEMPLATE_ID"));
		addNViewInstanceTaskRow.set("VARIABLE_NAME", dataObjVariable.get("VARIABLE_NAME"));
		addNViewInstanceTaskRow.set("IS_NEW", isNew);
		// The filter expression is optional; without it BOOLEAN_EXPRESSION_ID stays unset.
		if(boolExpr != null) {
			addNViewInstanceTaskRow.set("BOOLEAN_EXPRESSION_ID",boolExpr.get("EXPRESSION_ID") );
		}
		workflowObj.addRow(addNViewInstanceTaskRow);
		return addNViewInstanceTaskRow;
	}

	/*
	 * Cr DataObj order
	 */
	private Row addToCrDataObjOrder(Row taskTemplateRow,
			int position,
			String tableName,
			String columnName,
			boolean isDesc,
			Row pathRow) throws Exception {
		Row doTaskSort = new Row("Cr_DataObj_Order");
		// taskTemplateRow must carry WORKFLOW_UNIT_ID, i.e. the same workflow unit row given to
		// addToCrDataObjTask.
		doTaskSort.set("TASK_TEMPLATE_ID", taskTemplateRow.get("WORKFLOW_UNIT_ID"));
		// position orders the sort columns of one task.
		doTaskSort.set("POSITION", position);
		doTaskSort.set("TABLE_NAME",tableName);
		doTaskSort.set("COLUMN_NAME", columnName);
		// IS_ASCENDING receives the isDesc argument as given.
		doTaskSort.set("IS_ASCENDING",isDesc );
		if(pathRow != null ){
			doTaskSort.set("PATH_ID",pathRow.get("PATH_ID"));
		}
		workflowObj.addRow(doTaskSort);
		return doTaskSort;
	}
	/*
	 * Cr DataObj Limit Table
	 */
	private Row addToCrDataObjLimit(Row taskTemplateRow,
			Row startRangeExprRow,
			Row endRangeExprRow) throws Exception {
		Row doTaskRange = new Row("Cr_DataObj_Limit");
		doTaskRange.set("TASK_TEMPLATE_ID", taskTemplateRow.get("WORKFLOW_UNIT_ID"));
		// START_RANGE is required; END_RANGE may be left unset when there is no end expression.
		doTaskRange.set("START_RANGE",startRangeExprRow.get("EXPRESSION_ID"));
		if(endRangeExprRow != null) {
			doTaskRange.set("END_RANGE", endRangeExprRow.get("EXPRESSION_ID"));
		}	
		workflowObj.addRow(doTaskRange);
		return doTaskRange;
	}
}
