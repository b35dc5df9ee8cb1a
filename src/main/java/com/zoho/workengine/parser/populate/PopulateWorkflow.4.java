package com.zoho.workengine.parser.populate;

import com.adventnet.persistence.Row;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Hashtable;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

/**
 * Turns a parsed workflow script (ANTLR tree) into the rows describing rules, tasks and
 * expressions. workflowType stays -1 until it is set elsewhere.
 */
public class PopulateWorkflow
{
	SymbolTable symTable = null;
	WorkFlowSymbolTable wfSymTable = null;
	NView frmSymTable = null;
	Row workFlowTemplateRow = null;
	private int workflowType = -1;
	private boolean isExternalTaskPresent= false;
	
	/**
	 * Child 0 wraps the condition, child 1 is the then-block, and any further children are else-if
	 * or else branches.
	 */
	private void populateRule(CommonTree ifStatement, Row workflowUnit) throws Exception
	{
		Row checkIfTrue = null; 
		Row checkIfFalse = null;
		CommonTree statements;
		int childCount = (ifStatement.getChildCount());
		Row rulesRow = addToRules(workflowUnit, workFlowTemplateRow);
		Row boolExprRow = null;
		
		CommonTree expression = (CommonTree)ifStatement.getChild(0);
		// The boolean expression sits one level below the condition wrapper.
		expression = (CommonTree)expression.getChild(0);
		boolExprRow = addToExpressions();

		boolExprRow = populateExpression(expression, boolExprRow, "BOOLEAN");
		
		statements = (CommonTree)ifStatement.getChild(1);
		// 6: statements block, 10: else branch, 9: else-if branch, 43: block comments
		if (statements.getType() == 6)
		{
			checkIfTrue = iterateWorkFlow(statements, false);
		}
		// A plain if/else is stored as a single rule row with order index 1.
		if (childCount == 3 && (ifStatement.getChild(2)).getType() == 10) {
			CommonTree elseStatement = (CommonTree)ifStatement.getChild(2);
			checkIfFalse = addToStatements();
			checkIfFalse = iterateWorkFlow( (CommonTree)elseStatement.getChild(0), false);
			CommonTree inBetweenComments = (CommonTree) elseStatement.getFirstChildWithType(43);
			generateBlockComments(inBetweenComments, workflowUnit, 12);
			addToRulesToStatements(rulesRow, boolExprRow, checkIfTrue, checkIfFalse, new Integer(1));
		}
		else{
		addToRulesToStatements(rulesRow, boolExprRow, checkIfTrue, checkIfFalse, new Integer(1));
		// Only a trailing else-if (9) is looped over; any other last child is left out. For
		// if/else-if/else-if/else, childCount is 5 and endInd is 4, so i runs 2..3. For a plain
		// if, childCount is 2 and endInd is 1, so the loop does not run.
		int endInd = ifStatement.getChild(ifStatement.getChildCount() - 1)
				.getType() == 9 ? childCount : childCount - 1;
		for(int i =2; i<endInd; i++) {
			CommonTree nextStatement = (CommonTree)ifStatement.getChild(i);
			// Gives each else-if its own comment slot. For example, i=2 gives 2009 and i=3 gives
			// 3009, which never clash with the 12 used for else comments.
			int commentPosition = (i*1000)+9;
 			if (nextStatement.getType() == 9) {
				
				boolExprRow = addToExpressions();
				
				expression = (CommonTree) nextStatement.getChild(0);
				expression = (CommonTree) expression.getChild(0);
				boolExprRow = populateExpression(
						expression, boolExprRow,"BOOLEAN");
				
				statements = (CommonTree) nextStatement.getChild(1);
				if (statements.getType() == 6) {
					checkIfTrue = iterateWorkFlow(statements, false);
				}
				
			}
			CommonTree inBetweenComments = (CommonTree) nextStatement.getFirstChildWithType(43);
			generateBlockComments(inBetweenComments, workflowUnit, commentPosition);
			// The else branch is read only on the second-to-last child. So only the last else-if
			// row gets a false-branch statement, and earlier else-if rows are stored with it null.
			if(i==childCount -2 && (ifStatement.getChild(i+1)).getType() == 10) {
				CommonTree elseStatement = (CommonTree)ifStatement.getChild(i+1);
				inBetweenComments = (CommonTree) elseStatement.getFirstChildWithType(43);
				generateBlockComments(inBetweenComments, workflowUnit, 12);
				checkIfFalse = iterateWorkFlow( (CommonTree)elseStatement.getChild(0), false);
			}
			// The order index is the child position i, so the first else-if is stored as 2,
			// following the if branch stored as 1.
			addToRulesToStatements(rulesRow, boolExprRow, checkIfTrue, checkIfFalse, new Integer(i)) ;
		 }
		}
	}
	
	/**
	 * A null comment node adds nothing. Comments are numbered from 1 within the given position.
	 */
	private void generateBlockComments(CommonTree inBetweenComments, Row workflowUnit, int commentPosition) throws Exception {
		if(inBetweenComments != null) {
			for(int cmdInd = 0; cmdInd<inBetweenComments.getChildCount(); cmdInd++) {
				CommonTree commentTree = (CommonTree) inBetweenComments.getChild(cmdInd);
				populateCommentsTask(commentTree, workflowUnit, commentPosition, cmdInd+1);
			}
		}		
	}
	/**
	 * Both the variable name and its type come from the assignment target, child 0.
	 */
	private Hashtable<String, Object> populateStatement(CommonTree eachStatement, Row workflowUnit) throws Exception {
		String variableName;
		String dataType;
		
		variableName= eachStatement.getChild(0).getText();
		
		dataType = findExpressionType((CommonTree) eachStatement.getChild(0));
		return populateNewTask(eachStatement, variableName, dataType, workflowUnit);
	}
	
	private Hashtable<String, Object> populateUpdateTask(CommonTree eachStatement, String fetTaskName, String variableName, String dataType, Row workflowUnit, NView fetchFrmSymTable, boolean isFormField, String outVarName) throws Exception
	{
		Row expressionRow = addToExpressions();
		Row templateData = addToTemplateData(workFlowTemplateRow, fetTaskName, "NVIEW");						
		addToTemplateVariables(templateData, fetTaskName);
		NViewComponent fetchFieldDet = fetchFrmSymTable.getNViewCompDetail(variableName);
		addToWorkFlowFormComponents(fetchFieldDet.getComponentID());
		
		Hashtable<String, String> pathDet = new Hashtable<String, String>();
		// 654: field link token
		CommonTree fieldTree = new CommonTree(new CommonToken(654,variableName));
		Row pathRow = populatePathDetails(fieldTree, fetchFrmSymTable, false, pathDet);
		String columnName = pathDet.get("columnName");
		String tableName = pathDet.get("tableName");
		boolean isNew = false;
		
		boolean isSubFormField = wfSymTable.isNewNViewVariable(fetTaskName);
		
		// Case-insensitive comparison with "ROW".
		if (fetTaskName.toUpperCase().equals("ROW".toUpperCase()) || isSubFormField)
		{
			if(isSubFormAction())
			{isNew=true;}
		}
		
		if(!isNew && OperatorConstants.isClientAction(workflowType) && isSubFormField) {
			isNew=true;
		}
		if(!isNew && (OperatorConstants.isValidateAction(workflowType) || OperatorConstants.isClientAction(workflowType)) && frmSymTable.getNViewCompDetail(fetTaskName) != null && frmSymTable.getNViewCompDetail(fetTaskName).isGroupComponent() && outVarName.equals("this"))
		{
			isNew=true;
		}		
		
		Row argRow = addToArguments();
		addToArgumentsList(argRow, "FORMCOMPONENTID", fetchFieldDet.getComponentID());  
		addToUpdDataObjVarTask(workflowUnit, templateData, String.valueOf(fetchFrmSymTable.getFormID()), tableName, columnName, expressionRow, -1, 0, pathRow, isNew, argRow, outVarName);
		// A right-hand side of token type 624 is populated as NULLTYPE whatever the field's type.
		if(dataType != "NULLTYPE" && eachStatement.getType()==624)
		{
			dataType = "NULLTYPE";
		}
		populateExpression(eachStatement, expressionRow, dataType);
		// Stays true for the rest of this object's use, since nothing shown resets it.
		isExternalTaskPresent = true;
		Hashtable<String,Object> externalTaskDetails = new Hashtable<>();
		externalTaskDetails.put("nviewvariable", fetTaskName);
		externalTaskDetails.put("formcomponentid", fetchFieldDet.getComponentID());
		return externalTaskDetails;
	}

	/**
	 * Builds an aggregate such as count or sum over records fetched from a form, optionally
	 * filtered by criteria.
	 */
	private Row populateDOAggExpression(CommonTree doAggExprTree, Row expressionRow) throws Exception {
		CommonTree aggTree = (CommonTree) doAggExprTree.getChild(0);
		// 24: fetch, 30: argument list, 8: criteria expression
		CommonTree fetchTree = (CommonTree) aggTree.getFirstChildWithType(24);
		String formName = fetchTree.getChild(0).getText();
		
		NView fetFrmSymTable = symTable.getNView(formName);
		String doName = fetFrmSymTable.getFormID().toString();
		addToWorkFlowForms(fetFrmSymTable.getFormID(), true);
		
		String tableName = fetFrmSymTable.getTableName();
		String columnName = null;
		String datatype = null;
		Row pathRow = null;
		
		CommonTree doAgggTreeWithArg = (CommonTree) doAggExprTree.getChild(0);
		CommonTree argumentTree = (CommonTree) doAgggTreeWithArg.getFirstChildWithType(30);
		
		if(argumentTree != null &&  argumentTree.getChildCount()>0){
			CommonTree firstArgTree = (CommonTree) argumentTree.getChild(0);
					
			Hashtable<String, String> pathDet = new Hashtable<String, String>();
			pathRow = populatePathDetails(firstArgTree, fetFrmSymTable, false, pathDet);
			columnName = pathDet.get("columnName");
			// The table comes from the resolved path, so a field in a related form aggregates over
			// that form's table.
			tableName = pathDet.get("tableName");
	
			
			String fieldLinkName = firstArgTree.getText();
			NViewComponent fieldDetails = fetFrmSymTable.getNViewCompDetail(fieldLinkName);		
			
			addToWorkFlowFormComponents(fieldDetails.getComponentID());
			datatype = getNViewCompType(fetFrmSymTable, fieldLinkName);
			
		}else{
			// With no field argument the aggregate uses the primary key typed BIGINT, so count
			// still has a column to work on.
			columnName = fetFrmSymTable.getPk();
			datatype = "BIGINT";
		}
		
		int operator = OperatorConstants.getOperatorInt(aggTree.getText());
		
		CommonTree criExprTree = (CommonTree) fetchTree.getFirstChildWithType(8);
		Row boolExpression = null; 
		// Criteria are applied only when the criteria node has a child, and its first child is the
		// expression used.
		if(criExprTree != null && criExprTree.getChildCount() > 0){
			criExprTree = (CommonTree) criExprTree.getChild(0);
			boolExpression = populateCrDataObjBoolExpr(criExprTree, fetFrmSymTable);
		}
		String functionname = aggTree.getText();
		// Count is always integral. Sum, maximum, minimum and median are integral only for
		// integral fields. A function and type pair matching no branch adds nothing, and the
		// expression row is returned as passed in.
		if(functionname.equalsIgnoreCase("count") || (OperatorConstants.isIntegral(datatype) && (functionname.equalsIgnoreCase("sum") || functionname.equalsIgnoreCase("maximum") || functionname.equalsIgnoreCase("minimum") || functionname.equalsIgnoreCase("median"))))
		{	
				Row numericalExpressions = addToNumericExpressions(expressionRow);
				Row intExpression = addToIntegralExpressions(numericalExpressions, true);
				addToIntegralDOAggVars(intExpression,  doName, columnName, tableName, pathRow, operator);
				if(boolExpression != null){
					addToIntegralDOAggCrit(intExpression,boolExpression);
				}		
		}else if(functionname.equalsIgnoreCase("avg") || (OperatorConstants.isDecimal(datatype) && (functionname.equalsIgnoreCase("sum") || functionname.equalsIgnoreCase("median") || functionname.equalsIgnoreCase("maximum") || functionname.equalsIgnoreCase("minimum"))))
		{
				Row numericalExpressions = addToNumericExpressions(expressionRow);
				Row decExpression = addToDecimalExpressions(numericalExpressions);
				addToDecimalDOAggVars(decExpression,  doName, columnName, tableName, pathRow, operator);
				if(boolExpression != null){
					addToDecimalDOAggCrit(decExpression, boolExpression);
				}
			
		}else if(OperatorConstants.isDate(datatype) && (functionname.equalsIgnoreCase("maximum") || functionname.equalsIgnoreCase("minimum"))){
			Row dateExpression = addToTimeExpressions(expressionRow);
			addToDateDOAggVars(dateExpression, doName, columnName, tableName, pathRow, operator);
			if(boolExpression != null){
				addToDateDOAggCrit(dateExpression, boolExpression);
			}
		}else if((functionname.equalsIgnoreCase("distinct"))) {
			Row listExpression = addToListExpressions(expressionRow,datatype);
			addToListDOAggVars(listExpression, doName, columnName, tableName, pathRow, operator);
			if(boolExpression != null){
				addToListDOAggCrit(listExpression, boolExpression);
			}
				
		}
		return expressionRow;
	}

	/**
	 * Builds an aggregate over a data object variable. Only the first argument is used as the
	 * aggregated field.
	 */
	private Row populateDOExprAggFunctionExpression(CommonTree expressionTree, Row expressionRow) throws Exception {
		Row pathRow = null;
		
		CommonTree funcTree = (CommonTree) expressionTree.getChild(0);
		String variable = (String) funcTree.getChild(0).getChild(0).getText();
		NView fetchFrmSymbolTable = getReferredNViewObj(variable);
		CommonTree doTree = (CommonTree) funcTree.getFirstChildWithType(24);
		
		// Without a field argument the aggregate runs over the primary key as BIGINT, for example
		// a count of records.
		String columnName = fetchFrmSymbolTable.getPk();
		String datatype = "BIGINT";
		String functionname = funcTree.getText();
		
		CommonTree fieldTree = (CommonTree) funcTree.getFirstChildWithType(30);
		if(fieldTree != null){
			fieldTree = (CommonTree) fieldTree.getChild(0);
			String fieldLinkName = fieldTree.getText();
			
			Hashtable<String, String> pathDet = new Hashtable<String, String>();
			// 26 and 181: field reached through a grouped/subform block
			if(fieldTree.getType() == 26 || fieldTree.getType() == 181){
				pathRow = populatePathDetails((CommonTree) fieldTree.getChild(0), fetchFrmSymbolTable, false, pathDet);
			}
			else{
				pathRow = populatePathDetails(fieldTree, fetchFrmSymbolTable, false, pathDet);	
			}
			
			
			
			columnName = (String) pathDet.get("columnName");
			
			//Get Nearest NVIEW obj
			if(fieldTree.getType() == 26 || fieldTree.getType() == 181){
				fieldLinkName= (String) fieldTree.getChild(0).getText();				
				NViewComponent nviewCompDet= fetchFrmSymbolTable.getNViewCompDetail(fieldLinkName);
				// Switches to the referenced NView so the field type below is looked up where the
				// inner field is defined.
				fetchFrmSymbolTable= nviewCompDet.getRefNView();				
				// The inner field name is one level deeper than the group or subform name read at
				// 267.
				fieldLinkName = (String) fieldTree.getChild(0).getChild(0).getText();
			}
			 // Median is always typed DECIMAL here so it lands in the decimal branch, whatever the
			 // field type.
			 datatype = functionname.equalsIgnoreCase("median") ? "DECIMAL" :getNViewCompType(fetchFrmSymbolTable, fieldLinkName);
			
		}
		
		int operator = OperatorConstants.getOperatorInt(funcTree.getText());
		
		// The data object expression gets its own row, which the aggregate variables below refer
		// to.
		Row doObjRow = addToExpressions();
		populateNViewRelatedExpressions((CommonTree)doTree.getChild(0), doObjRow);
		
		if(functionname.equalsIgnoreCase("count") || (OperatorConstants.isIntegral(datatype) && (functionname.equalsIgnoreCase("sum") || functionname.equalsIgnoreCase("maximum") || functionname.equalsIgnoreCase("minimum"))))
		{	
				Row numericalExpressions = addToNumericExpressions(expressionRow);
				Row intExpression = addToIntegralExpressions(numericalExpressions, true);
				addToIntegralDOExprAggVars(intExpression,  doObjRow, columnName, pathRow, operator);
					
		}else if(functionname.equalsIgnoreCase("avg") || (OperatorConstants.isDecimal(datatype) && (functionname.equalsIgnoreCase("sum") || functionname.equalsIgnoreCase("median") || functionname.equalsIgnoreCase("maximum") || functionname.equalsIgnoreCase("minimum"))))
		{
				Row numericalExpressions = addToNumericExpressions(expressionRow);
				Row decExpression = addToDecimalExpressions(numericalExpressions);
				addToDecimalDOExprAggVars(decExpression,  doObjRow, columnName, pathRow, operator);
			
		}else if(OperatorConstants.isDate(datatype) && (functionname.equalsIgnoreCase("maximum") || functionname.equalsIgnoreCase("minimum"))){
			Row timeExpression = addToTimeExpressions(expressionRow);
			addToTimeDOExprAggVars(timeExpression, doObjRow, columnName, pathRow, operator);						
		}else if((functionname.equalsIgnoreCase("distinct"))) {
			Row listExpression = addToListExpressions(expressionRow,"LIST");
			addToListDOExprAggVars(listExpression, doObjRow, columnName, pathRow, operator);
				
		}
		
		return expressionRow;
	}

	private Hashtable<String, Object> populateNewTask(CommonTree eachStatement, String variableName, String dataType, Row workflowUnit) throws Exception
	{
		Row expressionRow = null;
		Hashtable<String, Object> externalTaskDetails = null;
		// In a data-object-based workflow, assigning to a field of the current form becomes an
		// update of "this" and returns its task details. Any other assignment goes to a template
		// variable and returns null.
		if(OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(variableName))
		{
			externalTaskDetails = populateUpdateTask((CommonTree) eachStatement.getChild(1), "this", variableName, dataType, workflowUnit, frmSymTable, true, null);
		}
		else
		{
			boolean isGroup = false;
			expressionRow = addToExpressions();
			// A group target (181) is stored as an NView variable, and its name sits three levels
			// down.
			if(eachStatement.getChildCount()>0 && eachStatement.getChild(0).getType() == 181 && eachStatement.getChild(0).getChildCount() > 0)
			{
				variableName = eachStatement.getChild(0).getChild(0).getChild(0).getText();
				dataType = "NVIEW";
				isGroup = true;
			}
			// All list types are stored on the template data as plain "LIST".
			Row templateData = addToTemplateData(workFlowTemplateRow, variableName,FunctionsUtil.isList(dataType)?"LIST":dataType);
			Row updateTemplateDataVar = addToTemplateVariables(templateData, variableName);
			addToUpdateTemplateVars(workflowUnit, updateTemplateDataVar, expressionRow);
			if(dataType.equals("NVIEW"))
			{
				if(isGroup)
				{
					populateNViewRelatedExpressions((CommonTree)eachStatement.getChild(0).getChild(0).getChild(0), addToExpressions());
				}
				else
				{
					populateNViewRelatedExpressions((CommonTree)eachStatement.getChild(0), addToExpressions());
				}
			}
			CommonTree childTree = (CommonTree)eachStatement.getChild(1);
			// For a leaf right-hand side, such as a literal, the type is taken from that value
			// rather than from the target.
			if (childTree.getChildCount() <= 0)
			{
				dataType = findExpressionType((CommonTree)eachStatement.getChild(1));
			}
			populateExpression(childTree, expressionRow, dataType);
		}
		return externalTaskDetails;
	}
	
	/**
	 * Creates an NView data object variable from fetch criteria, then adds the optional sort order
	 * and row range.
	 */
	private void populateCrDataObjTask(String variableName, CommonTree crDobjTask, Row workflowUnit) throws Exception {
		CommonTree crDataObjExpr = (CommonTree) crDobjTask.getChild(0);
		Row templateData = null;
		
		NView fetFrmSymTable = getReferredNViewObj(variableName);
		addToWorkFlowForms(fetFrmSymTable.getFormID(), true);
		
		templateData = addToTemplateData(workFlowTemplateRow, variableName, "NVIEW");						
		addToTemplateVariables(templateData, variableName);
		Row dataObjVariable =addToDataObjVariables(templateData);
		addToNViewVariables(dataObjVariable, fetFrmSymTable.getFormID().toString(), false);
		
		CommonTree boolExprTree = (CommonTree) crDataObjExpr.getChild(1).getChild(0);
		Row boolExprRow = populateCrDataObjBoolExpr(boolExprTree, fetFrmSymTable); 
		addToCrDataObjTask(workflowUnit, dataObjVariable, boolExprRow, workFlowTemplateRow, false);
		
		// Sort and range exist only when the task has a second child.
		if(crDobjTask.getChildCount() > 1){
			
			CommonTree sortRangeTree =(CommonTree) crDobjTask.getChild(1);
			
			// 37: sort block, 38: range block, 39/40: range from/to
			CommonTree sortTree = (CommonTree) sortRangeTree.getFirstChildWithType(37);
			String tableName = fetFrmSymTable.getTableName();
			if(sortTree != null){
				boolean isAsc = true;				
				for(int sortInd = 0; sortInd < sortTree.getChildCount(); sortInd++){
					// Reset for each field, so every sort field is ascending unless it carries its
					// own "desc".
					isAsc =true;
					CommonTree srtFieldTree = (CommonTree) sortTree.getChild(sortInd);
					String srtFieldLinkName = srtFieldTree.getText();
					
					if(srtFieldTree.getChildCount() > 0)
					{
						if(srtFieldTree.getChild(0).getText().toLowerCase().equals("desc")){
						isAsc = false;
						}
					}
					// Removes the direction node before path resolution so it is not read as part
					// of the field path. This changes the parse tree, so a second pass over it
					// would lose the direction.
					srtFieldTree.deleteChild(0);
					Hashtable<String, String> pathDet = new Hashtable<String, String>();
					Row pathRow = populatePathDetails(srtFieldTree, fetFrmSymTable, false, pathDet);
					String columnName = pathDet.get("columnName");
					tableName = pathDet.get("tableName");
					
					NViewComponent srtFieldDetail = fetFrmSymTable.getNViewCompDetail(srtFieldLinkName);
									
					addToWorkFlowFormComponents(srtFieldDetail.getComponentID());
					// Sort fields are ordered by their position, starting at 0.
					addToCrDataObjOrder(workflowUnit, sortInd, tableName, columnName, isAsc, pathRow);
					
				}
			}
			
			CommonTree rangeTree = (CommonTree) sortRangeTree.getFirstChildWithType(38);
			if(rangeTree != null){
				CommonTree fromRangeExpr = (CommonTree) rangeTree.getFirstChildWithType(39);
				Row fromExprRow = addToExpressions();
				// Both range bounds are evaluated as BIGINT.
				navigateBasedOnDataType((CommonTree) fromRangeExpr.getChild(0), fromExprRow, "BIGINT"); 
				Row toExprRow = null;
				// The "to" bound is added only when the range has more than one child. Otherwise
				// it is stored as null.
				if(rangeTree.getChildCount() > 1){
					CommonTree toRangeExpr = (CommonTree) rangeTree.getFirstChildWithType(40);
					toExprRow = addToExpressions();
					navigateBasedOnDataType((CommonTree) toRangeExpr.getChild(0), toExprRow, "BIGINT");
				}	
				addToCrDataObjLimit(workflowUnit, fromExprRow, toExprRow);
			}
		}
	}

	/**
	 * Same as the three-argument form, with null as the third argument.
	 */
	private Row populateCrDataObjBoolExpr(CommonTree crDobjBoolExpr, NView fetFormSymTable) throws Exception {
		return populateCrDataObjBoolExpr(crDobjBoolExpr, fetFormSymTable, null);
	}
}
