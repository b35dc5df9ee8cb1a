package com.zoho.workengine.parser.populate;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.workengine.parser.util.OperatorConstants;

public class PopulateWorkflow {

	/**
	 * Every add method writes into this DataObject and none of them assigns it, so it must be set
	 * before any of them is called; while it is null, each method fails on its first use of
	 * workflowObj. Rows are only added to it here and nothing in this class saves them.
	 */
	DataObject workflowObj = null;

	private Row addToBooleanStrCompConst(Row booleanExpRow, Row leftExprRow, String operator, String constant) throws Exception {
		
		// Quotes are stripped before escape sequences are replaced, so the stored CONSTANT holds
		// only the literal's contents.
		constant = ConstantsUtil.removeQuotes(constant);

		
		Row booleanStringCompConstRow = new Row("Bool_Str_Comp_Const");
		booleanStringCompConstRow.set("BOOLEAN_EXPRESSION_ID", booleanExpRow.get("BOOLEAN_EXPRESSION_ID"));
		booleanStringCompConstRow.set("LEFT_EXPRESSION_ID", leftExprRow.get("EXPRESSION_ID"));
		booleanStringCompConstRow.set("CONSTANT", OperatorConstants.replaceEscapeCharacters(constant));
		// Operators arrive as text and are stored as the int from OperatorConstants. The helpers
		// that take an int operator store it as given, with no conversion.
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		booleanStringCompConstRow.set("OPERATOR", new Integer(operatorInt));
		
		workflowObj.addRow(booleanStringCompConstRow);
		
		return booleanStringCompConstRow;
		
	}

	private Row addToBooleanExpressions(Row expressionRow) throws Exception {
		
		// Get-or-create: the Boolean_Expressions row shares its id with the expression row, so
		// calling this twice for the same expression returns the existing row instead of adding a
		// second row with the same BOOLEAN_EXPRESSION_ID.
		Row booleanExpressionRow = workflowObj.getRow("Boolean_Expressions", new Criteria(new Column("Boolean_Expressions", "BOOLEAN_EXPRESSION_ID"), expressionRow.get("EXPRESSION_ID"), 0));
		if(booleanExpressionRow == null) {
			booleanExpressionRow = new Row("Boolean_Expressions");
			booleanExpressionRow.set("BOOLEAN_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
			workflowObj.addRow(booleanExpressionRow);
		}
		return booleanExpressionRow;
		
	}

	private Row addToBooleanConstants(Row booleanExpressionRow, String constant) throws Exception {
		
		Row booleanConstTableRow = new Row("Boolean_Constants");
		booleanConstTableRow.set("BOOLEAN_EXPRESSION_ID", booleanExpressionRow.get("BOOLEAN_EXPRESSION_ID"));
		// Boolean.valueOf yields true only for "true" in any letter case. Any other text,
		// including null, is stored as false.
		booleanConstTableRow.set("BOOLEAN_CONSTANT", Boolean.valueOf(constant));
		workflowObj.addRow(booleanConstTableRow);
		
		return booleanConstTableRow;
		
	}
	
	private Row addToBoolNegExpr(Row boolExpRow, Row rightExpRow) throws Exception {
		
		Row booleanNegExpRow = new Row("Bool_Neg_Expr");
		booleanNegExpRow.set("BOOLEAN_EXPRESSION_ID", boolExpRow.get("BOOLEAN_EXPRESSION_ID"));
		booleanNegExpRow.set("EXP_TO_BE_NEGATED", rightExpRow.get("EXPRESSION_ID"));
		workflowObj.addRow(booleanNegExpRow);
		
		return booleanNegExpRow;
		
	}

	private Row addToBoolConstCompStr(Row booleanExpRow, String constant, String operator, Row rightExprRow) throws Exception{

		// Same order as in addToBooleanStrCompConst: strip quotes first, then replace escapes.
		constant = ConstantsUtil.removeQuotes(constant);
		
		Row booleanConstCompStringRow = new Row("Bool_Const_Comp_Str");
		booleanConstCompStringRow.set("BOOLEAN_EXPRESSION_ID", booleanExpRow.get("BOOLEAN_EXPRESSION_ID"));
		booleanConstCompStringRow.set("CONSTANT", OperatorConstants.replaceEscapeCharacters(constant));
		booleanConstCompStringRow.set("RIGHT_EXPRESSION_ID", rightExprRow.get("EXPRESSION_ID"));
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		booleanConstCompStringRow.set("OPERATOR", new Integer(operatorInt));
		
		workflowObj.addRow(booleanConstCompStringRow);
				
		return booleanConstCompStringRow;
		
	}
	
	private Row addToBoolStrCompStr(Row booleanExpRow, Row lExpRow, String operator, Row rExpRow) throws Exception{

		
		Row booleanStringCompStringRow = new Row("Bool_Str_Comp_Str");
		booleanStringCompStringRow.set("BOOLEAN_EXPRESSION_ID", booleanExpRow.get("BOOLEAN_EXPRESSION_ID"));
		booleanStringCompStringRow.set("LEFT_EXPRESSION_ID", lExpRow.get("EXPRESSION_ID"));
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		booleanStringCompStringRow.set("OPERATOR", new Integer(operatorInt));
		booleanStringCompStringRow.set("RIGHT_EXPRESSION_ID", rExpRow.get("EXPRESSION_ID"));
		workflowObj.addRow(booleanStringCompStringRow);
				
		return booleanStringCompStringRow;
		
	}
	
	private Row addToBoolComposedExpr(Row booleanExpRow, Row lExpRow, String operator, Row rExpRow) throws Exception{
		
		Row booleanComposedExpRow = new Row("Bool_Composed_Expr");
		booleanComposedExpRow.set("BOOLEAN_EXPRESSION_ID", booleanExpRow.get("BOOLEAN_EXPRESSION_ID"));
		booleanComposedExpRow.set("LEFT_EXPRESSION_ID", lExpRow.get("EXPRESSION_ID"));
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		booleanComposedExpRow.set("OPERATOR", new Integer(operatorInt));
		booleanComposedExpRow.set("RIGHT_EXPRESSION_ID", rExpRow.get("EXPRESSION_ID"));
		workflowObj.addRow(booleanComposedExpRow);
				
		return booleanComposedExpRow;
		
	}

	private Row addToBoolWorkFlowExpr(Row expressionRow, Object workflowID, Row parameterRow) throws DataAccessException {
		
		Row boolWorkFlowExpr = new Row("Bool_WorkFlow_Expr");
		// The boolean id is taken from the expression row's EXPRESSION_ID. PARAMETER_ID is set
		// only when a parameter row is given and stays unset otherwise.
		boolWorkFlowExpr.set("BOOLEAN_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		boolWorkFlowExpr.set("WORKFLOW_TEMPLATE_ID", workflowID);
		if(parameterRow != null) {
			boolWorkFlowExpr.set("PARAMETER_ID", parameterRow.get("PARAMETER_ID"));
		}
		workflowObj.addRow(boolWorkFlowExpr);
		return boolWorkFlowExpr;
	
	}

	private Row addToBooleanDataObjVars(Row leftExpRow, Row templateDataRow, String formID, String tableName, String colName, 
			Row pathRow, boolean isNew) throws Exception {
		
		// The data object variable rows are added first, and their result is passed to
		// addToNViewVariables before the Boolean_DataObj_Vars row is built. isNew is passed
		// through to that call unchanged.
		Row dataObjVarRow = addToDataObjVariables(templateDataRow);
		
		addToNViewVariables(dataObjVarRow, formID, isNew);
		
		Row booleanDataObjVars = new Row("Boolean_DataObj_Vars");
		
		// Unlike the list and function helpers, this reads BOOLEAN_EXPRESSION_ID, so leftExpRow
		// must be a row that carries that column.
		booleanDataObjVars.set("BOOLEAN_EXPRESSION_ID", leftExpRow.get("BOOLEAN_EXPRESSION_ID"));
		booleanDataObjVars.set("TEMPLATE_ID", templateDataRow.get("TEMPLATE_ID"));
		booleanDataObjVars.set("VARIABLE_NAME", templateDataRow.get("VARIABLE_NAME"));
		booleanDataObjVars.set("TABLE_NAME", tableName);
		booleanDataObjVars.set("COLUMN_NAME", colName);
		
		// PATH_ID is optional. With a null pathRow the column is left unset.
		if(pathRow != null) {
			booleanDataObjVars.set("PATH_ID", pathRow.get("PATH_ID"));
		}
		
		workflowObj.addRow(booleanDataObjVars);
		
		return booleanDataObjVars;
		
	}

	private Row addToBoolListFunctions(Row booleanExpression, Row listExpression, int operator, Row parameterList)
			throws DataAccessException {
		
		Row boolListFunctions = new Row("Bool_List_Functions");
		// This reads EXPRESSION_ID, not BOOLEAN_EXPRESSION_ID, so callers pass the expression row
		// itself. The two ids hold the same value because addToBooleanExpressions copies one into
		// the other.
		boolListFunctions.set("BOOLEAN_EXPRESSION_ID", booleanExpression.get("EXPRESSION_ID"));
		
		boolListFunctions.set("LIST_EXPRESSION_ID", listExpression.get("EXPRESSION_ID"));
		boolListFunctions.set("OPERATOR", operator);
		if(parameterList != null) {
			boolListFunctions.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
		}
		workflowObj.addRow(boolListFunctions);
		return boolListFunctions;
		
	}
	
	private Row addToBoolMExprOprSExpr(Row boolExpression, Row leftExpression, int operatorInt, Row paremeterList) throws Exception {
		
		Row boolMExprOprSExprRow = new Row("Bool_MExpr_Opr_SExpr");
		// Keyed from the expression row's EXPRESSION_ID, like addToBoolListFunctions, so pass the
		// expression row and not the Boolean_Expressions row.
		boolMExprOprSExprRow.set("BOOLEAN_EXPRESSION_ID", boolExpression.get("EXPRESSION_ID"));
		boolMExprOprSExprRow.set("LEFT_EXPRESSION_ID", leftExpression.get("EXPRESSION_ID"));
		boolMExprOprSExprRow.set("OPERATOR", operatorInt);
		if(paremeterList != null) {
			boolMExprOprSExprRow.set("PARAMETER_ID", paremeterList.get("PARAMETER_ID"));
		}
		workflowObj.addRow(boolMExprOprSExprRow);
		return boolMExprOprSExprRow;
	}

	private Row addToBoolCondExpr(Row boolExpression, Row conditionalExpression, Row trueExpression, Row falseExpression)
			throws Exception {
		
		Row boolCondExpRow = new Row("Bool_Cond_Expr");
		// Every expression row passed here must be non-null. The condition, true branch and false
		// branch are each stored by their EXPRESSION_ID.
		boolCondExpRow.set("BOOLEAN_EXPRESSION_ID", boolExpression.get("EXPRESSION_ID"));
		boolCondExpRow.set("TRUE_EXPRESSION_ID", trueExpression.get("EXPRESSION_ID"));
		boolCondExpRow.set("FALSE_EXPRESSION_ID", falseExpression.get("EXPRESSION_ID"));
		boolCondExpRow.set("CONDITIONAL_EXPRESSION_ID", conditionalExpression.get("EXPRESSION_ID"));
		workflowObj.addRow(boolCondExpRow);
		return boolCondExpRow;
		
	}
	
	private Row addToBoolDOVars(Row boolExpression, Row dataObjRow, String tableName, String columnName,
			Row pathRow) throws Exception {
		
		Row boolDataObjRow = new Row("Bool_DO_Vars");
		boolDataObjRow.set("BOOLEAN_EXPRESSION_ID", boolExpression.get("BOOLEAN_EXPRESSION_ID"));
		// DATAOBJ_EXPRESSION_ID is read straight from dataObjRow, so that row must already carry
		// the column; a plain expression row does not.
		boolDataObjRow.set("DATAOBJ_EXPRESSION_ID", dataObjRow.get("DATAOBJ_EXPRESSION_ID"));
		
		boolDataObjRow.set("TABLE_NAME", tableName);
		boolDataObjRow.set("COLUMN_NAME", columnName);
		
		if(pathRow != null) {
			boolDataObjRow.set("PATH_ID", pathRow.get("PATH_ID"));
		}
		
		workflowObj.addRow(boolDataObjRow);
		
		return boolDataObjRow;
		
	}
	
	private Row addToBoolExprCompExpr(Row booleanExpression, Row lExpr, String operator, Row rExpr) throws Exception {
		
		Row booleanExpCompExpRow = new Row("Bool_Expr_Comp_Expr");
		booleanExpCompExpRow.set("BOOLEAN_EXPRESSION_ID", booleanExpression.get("BOOLEAN_EXPRESSION_ID"));
		booleanExpCompExpRow.set("LEFT_EXPRESSION_ID", lExpr.get("EXPRESSION_ID"));
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		booleanExpCompExpRow.set("OPERATOR", operatorInt);
		booleanExpCompExpRow.set("RIGHT_EXPRESSION_ID", rExpr.get("EXPRESSION_ID"));
		workflowObj.addRow(booleanExpCompExpRow);
				
		return booleanExpCompExpRow;
		
	}
	
	private Row addToBoolExprOprExpr(Row booleanExpression, Row lExpr, String operator, Row rExpr) throws Exception {
		
		Row booleanExpOprExpRow = new Row("Bool_Expr_Opr_Expr");
		booleanExpOprExpRow.set("BOOLEAN_EXPRESSION_ID", booleanExpression.get("BOOLEAN_EXPRESSION_ID"));
		booleanExpOprExpRow.set("LEFT_EXPRESSION_ID", lExpr.get("EXPRESSION_ID"));
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		booleanExpOprExpRow.set("OPERATOR", new Integer(operatorInt));
		booleanExpOprExpRow.set("RIGHT_EXPRESSION_ID", rExpr.get("EXPRESSION_ID"));
		workflowObj.addRow(booleanExpOprExpRow);
				
		return booleanExpOprExpRow;
		
	}
		
	
	private Row addToBoolNumCompConst(Row booleanExpression, Row lExpr, String operator, Long constant) throws Exception {
		
		Row booleanNumericCompConst = new Row("Bool_Num_Comp_Const");
		booleanNumericCompConst.set("BOOLEAN_EXPRESSION_ID", booleanExpression.get("BOOLEAN_EXPRESSION_ID"));
		booleanNumericCompConst.set("LEFT_EXPRESSION_ID", lExpr.get("EXPRESSION_ID"));
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		booleanNumericCompConst.set("OPERATOR", new Integer(operatorInt));
		booleanNumericCompConst.set("CONSTANT", constant);
		workflowObj.addRow(booleanNumericCompConst);
		
		return booleanNumericCompConst;
		
	}
	
	private Row addToBoolNumCompDecimal(Row booleanExpression, Row lExpr, String operator, Double constant) throws Exception {
		
		Row booleanNumericCompDecimal = new Row("Bool_Num_Comp_Decimal");
		booleanNumericCompDecimal.set("BOOLEAN_EXPRESSION_ID", booleanExpression.get("BOOLEAN_EXPRESSION_ID"));
		booleanNumericCompDecimal.set("LEFT_EXPRESSION_ID", lExpr.get("EXPRESSION_ID"));
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		booleanNumericCompDecimal.set("OPERATOR", new Integer(operatorInt));
		booleanNumericCompDecimal.set("CONSTANT", constant);
		workflowObj.addRow(booleanNumericCompDecimal);
		
		return booleanNumericCompDecimal;
		
	}

	private Row addToBoolTimeCompTime(Row boolExpression, Row leftTimeExpr, String operator, Row rightTimeExpr) throws Exception {
		
		Row boolTimeCompTableRow = new Row("Bool_Time_Comp_Time");
		boolTimeCompTableRow.set("BOOLEAN_EXPRESSION_ID", boolExpression.get("BOOLEAN_EXPRESSION_ID"));
		// The time comparison uses its own column names, LEFT_TIME_EXPRESSION_ID and
		// RIGHT_TIME_EXPRESSION_ID, instead of LEFT_EXPRESSION_ID and RIGHT_EXPRESSION_ID.
		boolTimeCompTableRow.set("LEFT_TIME_EXPRESSION_ID", leftTimeExpr.get("EXPRESSION_ID"));
		boolTimeCompTableRow.set("RIGHT_TIME_EXPRESSION_ID", rightTimeExpr.get("EXPRESSION_ID"));
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		boolTimeCompTableRow.set("OPERATOR", new Integer(operatorInt));
		workflowObj.addRow(boolTimeCompTableRow);
		
		return boolTimeCompTableRow;
		
	}
	
	private Row addToBooleanBoolCompBool(Row booleanExpression, Row leftBoolExpr, String operator, Row rightBoolExpr) throws Exception {
		Row booleanBoolCompBoolRow = new Row("Boolean_Bool_Comp_Bool");
				
		booleanBoolCompBoolRow.set("BOOLEAN_EXPRESSION_ID", booleanExpression.get("BOOLEAN_EXPRESSION_ID"));
		booleanBoolCompBoolRow.set("LEFT_EXPRESSION_ID", leftBoolExpr.get("EXPRESSION_ID"));
		booleanBoolCompBoolRow.set("RIGHT_EXPRESSION_ID", rightBoolExpr.get("EXPRESSION_ID"));
		// The int is autoboxed here. The stored value is the same as with the explicit new Integer
		// used in the other helpers.
		booleanBoolCompBoolRow.set("OPERATOR", OperatorConstants.getOperatorInt(operator));
		
		workflowObj.addRow(booleanBoolCompBoolRow);
		return booleanBoolCompBoolRow;
	}

	private Row addToBooleanVariables(Row booleanExpression, Row relvars, String columnName) throws Exception {
		Row booleanVariables = new Row("Boolean_Variables");
		booleanVariables.set("BOOLEAN_EXPRESSION_ID", booleanExpression.get("BOOLEAN_EXPRESSION_ID"));
		// Binds the boolean expression to a relvar attribute by RELVAR_ID and columnName. The
		// column name is not checked here.
		booleanVariables.set("RELVAR_ID", relvars.get("RELVAR_ID"));
		booleanVariables.set("ATTRIBUTE_NAME", columnName);
					
		workflowObj.addRow(booleanVariables);
		
		return booleanVariables;
		
	}

	private Row addToBoolStringFunction(Row booleanExpression, Row inputExpression, int operator, Row parameterList) throws Exception {
		Row boolStringFunctionRow = new Row("Bool_String_Function");
		// Keyed by the input expression row's EXPRESSION_ID. The PARAMETER_ID column is set only
		// when parameterList is non-null.
		boolStringFunctionRow.set("BOOLEAN_EXPRESSION_ID", booleanExpression.get("EXPRESSION_ID"));
		boolStringFunctionRow.set("INPUT_EXPRESSION_ID", inputExpression.get("EXPRESSION_ID"));
		boolStringFunctionRow.set("OPERATOR", operator);
		if(parameterList != null) {
			boolStringFunctionRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
		}
		
		workflowObj.addRow(boolStringFunctionRow);
		return boolStringFunctionRow;
		
	}
	
	/**
	 * Unlike the other helpers this one is public, and it stores no input expression: only the
	 * operator and the optional parameters.
	 */
	public Row addToBoolStaticFunction(Row booleanExpression,  int operator, Row parameterList) throws Exception {
		Row boolStaticFunctionRow = new Row("Bool_Static_Function");
		boolStaticFunctionRow.set("BOOLEAN_EXPRESSION_ID", booleanExpression.get("EXPRESSION_ID"));
		boolStaticFunctionRow.set("OPERATOR", operator);
		if(parameterList != null) {
			boolStaticFunctionRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
		}
		
		workflowObj.addRow(boolStaticFunctionRow);
		return boolStaticFunctionRow;
		
	}

	private Row addToNumConstOprExpr(Row numericExpression, Long constant, String operator, Row rightExpression) throws Exception {
		
		Row numericConstOprExprRow = new Row("Num_Const_Opr_Expr");
		
		numericConstOprExprRow.set("NUMERIC_EXPRESSION_ID", numericExpression.get("NUMERIC_EXPRESSION_ID"));
		numericConstOprExprRow.set("CONSTANT", constant);
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		numericConstOprExprRow.set("OPERATOR", operatorInt);
		// RIGHT_EXPRESSION_ID is left unset when rightExpression is null, unlike
		// addToNumExprOprExpr, which sets it to null explicitly.
		if(rightExpression != null) {
			numericConstOprExprRow.set("RIGHT_EXPRESSION_ID", rightExpression.get("EXPRESSION_ID"));
		}
		workflowObj.addRow(numericConstOprExprRow);
		return numericConstOprExprRow;
		
	}

	private Row addToNumericExpressions(Row expressionRow) throws DataAccessException {
		// Same get-or-create rule as addToBooleanExpressions: NUMERIC_EXPRESSION_ID is the
		// expression's own EXPRESSION_ID, and a repeated call reuses the row already in
		// workflowObj.
		Row numericExpressionRow = workflowObj.getRow("Numeric_Expressions", new Criteria(new Column("Numeric_Expressions", "NUMERIC_EXPRESSION_ID"), expressionRow.get("EXPRESSION_ID"), 0));
		if(numericExpressionRow == null) {
			numericExpressionRow = new Row("Numeric_Expressions");
			numericExpressionRow.set("NUMERIC_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
			workflowObj.addRow(numericExpressionRow);
		}
		return numericExpressionRow;
	}

	private Row addToNumExprToStr(Row stringExpression, Row leftExpression, int operatorInt) throws Exception {
		Row numExprToStr = new Row("Num_Expr_To_Str");
		// The string expression's own EXPRESSION_ID is used as STRING_EXPRESSION_ID. No
		// Boolean_Expressions or Numeric_Expressions row is involved.
		numExprToStr.set("STRING_EXPRESSION_ID", stringExpression.get("EXPRESSION_ID"));
		numExprToStr.set("LEFT_EXPRESSION_ID", leftExpression.get("EXPRESSION_ID"));
		numExprToStr.set("OPERATOR", operatorInt);
		workflowObj.addRow(numExprToStr);
		return numExprToStr;
	}

	private Row addToNumExprOprExpr(Row numericExpression, Row leftExpression, String operator, Row rightExpression) throws Exception {
		
		Row numExprOprExpr = new Row("Num_Expr_Opr_Expr");
		numExprOprExpr.set("NUMERIC_EXPRESSION_ID", numericExpression.get("NUMERIC_EXPRESSION_ID"));
		numExprOprExpr.set("LEFT_EXPRESSION_ID", leftExpression.get("EXPRESSION_ID"));
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		numExprOprExpr.set("OPERATOR", operatorInt);
		// A null rightExpression is allowed. The column is then written as an explicit null rather
		// than left unset.
		if(rightExpression != null) {
			numExprOprExpr.set("RIGHT_EXPRESSION_ID", rightExpression.get("EXPRESSION_ID"));
		} else {
			numExprOprExpr.set("RIGHT_EXPRESSION_ID", null);
		}
		workflowObj.addRow(numExprOprExpr);
		
		return numExprOprExpr;
		
	}

	private Row addToNumExprOprConst(Row numericExpression, Row leftExpr, String operator, Long constant) throws Exception {
		Row numExprOprConst = new Row("Num_Expr_Opr_Const");
		numExprOprConst.set("NUMERIC_EXPRESSION_ID", numericExpression.get("NUMERIC_EXPRESSION_ID"));
		// The constant is stored as given, so a null Long leaves CONSTANT null.
		numExprOprConst.set("CONSTANT", constant);
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		numExprOprConst.set("OPERATOR", operatorInt);
		numExprOprConst.set("LEFT_EXPRESSION_ID", leftExpr.get("EXPRESSION_ID"));
		workflowObj.addRow(numExprOprConst);
		return numExprOprConst;
	}

}
