package com.zoho.workengine.parser.populate;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.util.OperatorConstants;

/**
 * Builds the expression rows of a workflow into workflowObj; this class makes no call on it other
 * than getRow and addRow. Each add method creates one row, fills its key and link columns from the
 * rows passed in, adds it and returns it. Operators passed as String are turned into int codes
 * through OperatorConstants, while operators passed as int are stored unchanged. Optional link
 * rows (path, parameter, right expression) leave their column unset when null. The other row
 * arguments are read without a null check.
 */
public class PopulateWorkflow {
	/**
	 * Every add method writes into this DataObject and none of them assigns it. It must be set
	 * before any of them runs, or each one throws NullPointerException at its first use of it.
	 */
	DataObject workflowObj = null;

	/**
	 * This method is used to add rows to Num_Expr_Opr_Decimal table
	 *
	 * @param numericExpression
	 *            : Row Object
	 * @param leftExpression
	 *            : Row Object
	 * @param operator
	 *            : String
	 * @param constant
	 *            : Double
	 * @return the corresponding row in Num_Expr_Opr_Decimal table
	 */
	private Row addToNumExprOprDecimal(Row numericExpression, Row leftExpression, String operator, Double constant)
			throws Exception {
		Row numericExprOprDecimalRow = new Row("Num_Expr_Opr_Decimal");
		numericExprOprDecimalRow.set("NUMERIC_EXPRESSION_ID", numericExpression.get("NUMERIC_EXPRESSION_ID"));
		// The numeric side is read from NUMERIC_EXPRESSION_ID but the left operand from
		// EXPRESSION_ID, so the two rows passed in are of different kinds.
		numericExprOprDecimalRow.set("LEFT_EXPRESSION_ID", leftExpression.get("EXPRESSION_ID"));
		numericExprOprDecimalRow.set("CONSTANT", constant);
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		numericExprOprDecimalRow.set("OPERATOR", operatorInt);
		workflowObj.addRow(numericExprOprDecimalRow);
		return numericExprOprDecimalRow;
	}

	/**
	 * This method is used to add rows to Num_Decimal_Opr_Expr table
	 *
	 * @param numericExpression
	 *            : Row Object
	 * @param constant
	 *            : Double
	 * @param operator
	 *            : String
	 * @param rightExpr
	 *            : Row Object
	 * @return the corresponding row in Num_Decimal_Opr_Expr table
	 */
	private Row addToNumDecimalOprExpr(Row numericExpression, Double constant, String operator, Row rightExpr)
			throws Exception {
		Row numericConstOprExprRow = new Row("Num_Decimal_Opr_Expr");
		numericConstOprExprRow.set("NUMERIC_EXPRESSION_ID", numericExpression.get("NUMERIC_EXPRESSION_ID"));
		numericConstOprExprRow.set("CONSTANT", constant);
		int operatorInt = OperatorConstants.getOperatorInt(operator);
		numericConstOprExprRow.set("OPERATOR", new Integer(operatorInt));
		if (rightExpr != null) {
			numericConstOprExprRow.set("RIGHT_EXPRESSION_ID", rightExpr.get("EXPRESSION_ID"));
		}
		workflowObj.addRow(numericConstOprExprRow);
		return numericConstOprExprRow;
	}

	/**
	 * This method is used to add rows to Num_Num_Function table
	 *
	 * @param numericExpression
	 *            : Row Object
	 * @param inputExpression
	 *            : Row Object
	 * @param operator
	 *            : int
	 * @return the corresponding row in Num_Num_Function table
	 */
	private Row addToNumNumFunction(Row numericExpression, Row inputExpression, int operator, Row parameterList)
			throws Exception {
		Row numNumFunctionRow = new Row("Num_Num_Function");
		// Keyed on EXPRESSION_ID, not NUMERIC_EXPRESSION_ID as in the two methods above, so the
		// caller passes the base expression row here.
		numNumFunctionRow.set("NUMERIC_EXPRESSION_ID", numericExpression.get("EXPRESSION_ID"));
		numNumFunctionRow.set("INPUT_EXPRESSION_ID", inputExpression.get("EXPRESSION_ID"));
		numNumFunctionRow.set("OPERATOR", operator);
		if (parameterList != null) {
			numNumFunctionRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
		}
		workflowObj.addRow(numNumFunctionRow);
		return numNumFunctionRow;
	}

	/**
	 * This method is used to add rows to Int_Const_Opr_Expr table
	 *
	 * @param constant
	 *            : Long
	 * @param integralExpressionRow
	 *            : Row Object
	 * @param operator
	 *            : String
	 * @param rightExpressionRow
	 *            : Row Object
	 * @return the corresponding row in Int_Const_Opr_Expr table
	 */
	private Row addToIntConstOprExpr(Long constant, Row integralExpressionRow, String operator, Row rightExpressionRow)
			throws Exception {
		Row integralConstOprExprRow = new Row("Int_Const_Opr_Expr");
		integralConstOprExprRow.set("INTEGRAL_EXPRESSION_ID", integralExpressionRow.get("INTEGRAL_EXPRESSION_ID"));
		if (rightExpressionRow != null) {
			integralConstOprExprRow.set("RIGHT_EXPRESSION_ID", rightExpressionRow.get("EXPRESSION_ID"));
		}
		integralConstOprExprRow.set("CONSTANT", constant);
		// operator code used when no operator is given
		int operatorInt=51;
		// Only a null operator keeps the default code above; any other string goes through the
		// lookup.
		if(operator!=null)
			operatorInt = OperatorConstants.getOperatorInt(operator);
		integralConstOprExprRow.set("OPERATOR", operatorInt);
		workflowObj.addRow(integralConstOprExprRow);
		return integralConstOprExprRow;
	}

	/**
	 * This method is used to add rows to Int_Expr_Opr_Const table
	 *
	 * @param integralExpressionRow
	 *            : Row Object
	 * @param constant
	 *            : Long
	 * @param operator1
	 *            : String
	 * @param leftExpressionRow
	 *            : Row Object
	 * @return the corresponding row in Int_Expr_Opr_Const table
	 */
	private Row addToIntExprOprConst(Row integralExpressionRow, Long constant, String operator1, Row leftExpressionRow)
			throws Exception {
		Row integralExprOprConstRow = new Row("Int_Expr_Opr_Const");
		integralExprOprConstRow.set("INTEGRAL_EXPRESSION_ID", integralExpressionRow.get("INTEGRAL_EXPRESSION_ID"));
		integralExprOprConstRow.set("LEFT_EXPRESSION_ID", leftExpressionRow.get("EXPRESSION_ID"));
		integralExprOprConstRow.set("CONSTANT", constant);
		// Only this method passes the "BIGINT" type to the operator lookup; the other
		// string-operator methods here use the one-argument form.
		int operatorInt = OperatorConstants.getOperatorInt(operator1, "BIGINT");
		integralExprOprConstRow.set("OPERATOR", new Integer(operatorInt));
		workflowObj.addRow(integralExprOprConstRow);
		return integralExprOprConstRow;
	}

	/**
	 * This method is used to add rows to Int_Expr_Opr_Expr table
	 *
	 * @param leftExpressionRow
	 *            : Row Object
	 * @param rightExpressionRow
	 *            : Row Object
	 * @param operator1
	 *            : String
	 * @param integralExpressionRow
	 *            : Row Object
	 * @return the corresponding row in Int_Expr_Opr_Expr table
	 */

	private Row addToIntExprOprExpr(Row leftExpressionRow, Row rightExpressionRow, String operator1,
			Row integralExpressionRow) throws Exception {
		Row integralExpCompExpRow = new Row("Int_Expr_Opr_Expr");
		integralExpCompExpRow.set("INTEGRAL_EXPRESSION_ID", integralExpressionRow.get("INTEGRAL_EXPRESSION_ID"));
		integralExpCompExpRow.set("LEFT_EXPRESSION_ID", leftExpressionRow.get("EXPRESSION_ID"));
		if (rightExpressionRow != null) {
			integralExpCompExpRow.set("RIGHT_EXPRESSION_ID", rightExpressionRow.get("EXPRESSION_ID"));
		} else {
			// The column is set to null explicitly when there is no right operand, so such a row
			// stores only its left side.
			integralExpCompExpRow.set("RIGHT_EXPRESSION_ID", null);
		}
		int operatorInt = OperatorConstants.getOperatorInt(operator1);
		integralExpCompExpRow.set("OPERATOR", new Integer(operatorInt));
		workflowObj.addRow(integralExpCompExpRow);
		return integralExpCompExpRow;
	}

	/**
	 * This method is used to add row to Integral_Template_Vars table
	 *
	 * @param integralExpressionRow
	 *            : Row Object
	 * @param templateDataRow
	 *            : Row Object
	 * @return the corresponding row in Integral_Template_Vars table
	 */
	private Row addToIntegralTemplateVars(Row integralExpressionRow, Row templateDataRow) throws Exception {
		Row integralTemplatesTableRow = new Row("Integral_Template_Vars");
		integralTemplatesTableRow.set("INTEGRAL_EXPRESSION_ID", integralExpressionRow.get("INTEGRAL_EXPRESSION_ID"));
		integralTemplatesTableRow.set("TEMPLATE_ID", templateDataRow.get("TEMPLATE_ID"));
		integralTemplatesTableRow.set("VARIABLE_NAME", templateDataRow.get("VARIABLE_NAME"));
		workflowObj.addRow(integralTemplatesTableRow);
		return integralTemplatesTableRow;
	}

	/**
	 * This method is used to add rows to Integral_Expressions table
	 *
	 * @param expressionRow
	 *            : Row Object
	 * @param isNumericalRow
	 *            : boolean
	 * @return the corresponding row in Integral_Expressions table
	 */
	private Row addToIntegralExpressions(Row expressionRow, boolean isNumericalRow) throws DataAccessException {
		Row numericExpressionRow = expressionRow;
		if (!isNumericalRow) {
			// The lookup below reads NUMERIC_EXPRESSION_ID, so a row that is not a
			// numeric-expression row is first passed to addToNumericExpressions and that result is
			// used instead. When isNumericalRow is true, the caller must pass a row that already
			// carries NUMERIC_EXPRESSION_ID.
			numericExpressionRow = addToNumericExpressions(expressionRow);
		}
		// Looks in workflowObj for an Integral_Expressions row whose INTEGRAL_EXPRESSION_ID
		// matches the numeric expression id. The integral id is that same numeric id, not a new
		// key, so calling this again for the same expression reuses the row it added before.
		Row integralExpressionRow = workflowObj.getRow("Integral_Expressions",
				new Criteria(new Column("Integral_Expressions", "INTEGRAL_EXPRESSION_ID"),
						numericExpressionRow.get("NUMERIC_EXPRESSION_ID"), 0));
		// A found row is returned as it is and nothing is added; only a missing row is created and
		// added.
		if (integralExpressionRow == null) {
			integralExpressionRow = new Row("Integral_Expressions");
			integralExpressionRow.set("INTEGRAL_EXPRESSION_ID", numericExpressionRow.get("NUMERIC_EXPRESSION_ID"));
			workflowObj.addRow(integralExpressionRow);
		}
		return integralExpressionRow;
	}

	/**
	 * This method is used to add row to Int_WorkFlow_Expr table
	 *
	 * @param expressionRow
	 *            : Row Object
	 * @param workflowID
	 *            : Object
	 * @param parameterRow
	 *            : Row Object
	 * @return the corresponding row in Int_WorkFlow_Expr table
	 */
	private Row addToIntWorkFlowExpr(Row expressionRow, Object workflowID, Row parameterRow) throws DataAccessException {
		Row taskExpressionRow = new Row("Int_WorkFlow_Expr");
		// The expression's EXPRESSION_ID is stored as INTEGRAL_EXPRESSION_ID. This method neither
		// looks up nor adds an Integral_Expressions row for it, so callers that need one add it
		// themselves.
		taskExpressionRow.set("INTEGRAL_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		taskExpressionRow.set("WORKFLOW_TEMPLATE_ID", workflowID);
		if (parameterRow != null) {
			taskExpressionRow.set("PARAMETER_ID", parameterRow.get("PARAMETER_ID"));
		}
		workflowObj.addRow(taskExpressionRow);
		return taskExpressionRow;
	}

	/**
	 * This method is used to add row to Int_Task_To_Int table
	 *
	 * @param typeExpressionRow
	 *            : Row Object
	 * @param workflowUnit
	 *            : Row Object
	 */
	private void addToIntTaskToInt(Row typeExpressionRow, Row workflowUnit) throws DataAccessException {
		Row taskExpressionRow = new Row("Int_Task_To_Int");
		// The unit's WORKFLOW_UNIT_ID is stored as TASK_TEMPLATE_ID. Unlike the other add methods,
		// this one returns nothing.
		taskExpressionRow.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		taskExpressionRow.set("INTEGRAL_EXPRESSION_ID", typeExpressionRow.get("INTEGRAL_EXPRESSION_ID"));
		workflowObj.addRow(taskExpressionRow);
	}

	/**
	 * This method is used to add row to Int_Expr_To_Int table
	 *
	 * @param intExpression
	 *            : Row Object
	 * @param inputExpression
	 *            : Row Object
	 * @return the corresponding row in Int_Expr_To_Int table
	 */
	private Row addToIntExprToInt(Row intExpression, Row inputExpression) throws Exception {
		Row toLongRow = new Row("Int_Expr_To_Int");
		// Both columns come from EXPRESSION_ID: intExpression gives the new integral id and
		// inputExpression the expression it refers to.
		toLongRow.set("INTEGRAL_EXPRESSION_ID", intExpression.get("EXPRESSION_ID"));
		toLongRow.set("EXPRESSION_ID", inputExpression.get("EXPRESSION_ID"));
		workflowObj.addRow(toLongRow);
		return toLongRow;
	}

	/**
	 * This method is used to add row to Integral_DataObj_Vars table
	 *
	 * @param leftExpRow
	 *            : Row Object
	 * @param templateDataRow
	 *            : Row Object
	 * @param formID
	 *            : String
	 * @param tableName
	 *            : String
	 * @param colName
	 *            : String
	 * @param pathRow
	 *            : Row Object
	 * @param isNew
	 *            : boolean
	 * @return the corresponding row in Integral_DataObj_Vars table
	 */
	private Row addToIntegralDataObjVars(Row leftExpRow, Row templateDataRow, String formID, String tableName,
			String colName, Row pathRow, boolean isNew) throws Exception {
		// Both helper calls run before the Integral_DataObj_Vars row is built. dataObjVarRow is
		// only handed to addToNViewVariables; the columns of the new row come from leftExpRow,
		// templateDataRow and the name arguments.
		Row dataObjVarRow = addToDataObjVariables(templateDataRow);
		addToNViewVariables(dataObjVarRow, formID, isNew);
		Row integralDataObjVars = new Row("Integral_DataObj_Vars");
		integralDataObjVars.set("INTEGRAL_EXPRESSION_ID", leftExpRow.get("INTEGRAL_EXPRESSION_ID"));
		integralDataObjVars.set("TEMPLATE_ID", templateDataRow.get("TEMPLATE_ID"));
		integralDataObjVars.set("VARIABLE_NAME", templateDataRow.get("VARIABLE_NAME"));
		integralDataObjVars.set("TABLE_NAME", tableName);
		integralDataObjVars.set("COLUMN_NAME", colName);
		if (pathRow != null) {
			integralDataObjVars.set("PATH_ID", pathRow.get("PATH_ID"));
		}
		workflowObj.addRow(integralDataObjVars);
		return integralDataObjVars;
	}

	/**
	 * This method is used to add row to Integral_Variables table
	 *
	 * @param intExpression
	 *            : Row Object
	 * @param relvars
	 *            : Row Object
	 * @param columnName
	 *            : String
	 * @return the corresponding row in Integral_Variables table
	 */
	private Row addToIntegralVariables(Row intExpression, Row relvars, String columnName) throws Exception {
		Row numericVariables = new Row("Integral_Variables");
		numericVariables.set("INTEGRAL_EXPRESSION_ID", intExpression.get("INTEGRAL_EXPRESSION_ID"));
		numericVariables.set("RELVAR_ID", relvars.get("RELVAR_ID"));
		numericVariables.set("ATTRIBUTE_NAME", columnName);
		workflowObj.addRow(numericVariables);
		return numericVariables;
	}

	/**
	 * This method is used to add row to Int_List_Functions table
	 *
	 * @param intExpression
	 *            : Row Object
	 * @param listExpressions
	 *            : Row Object
	 * @param operator
	 *            : int
	 * @param parameterList
	 *            : Row Object
	 * @return the corresponding row in Int_List_Functions table
	 */
	private Row addToIntListFunctions(Row intExpression, Row listExpressions, int operator, Row parameterList)
			throws DataAccessException {
		Row intListFunctions = new Row("Int_List_Functions");
		intListFunctions.set("INTEGRAL_EXPRESSION_ID", intExpression.get("EXPRESSION_ID"));
		intListFunctions.set("LIST_EXPRESSION_ID", listExpressions.get("EXPRESSION_ID"));
		intListFunctions.set("OPERATOR", operator);
		if (parameterList != null) {
			intListFunctions.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
		}
		workflowObj.addRow(intListFunctions);
		return intListFunctions;
	}

	/**
	 * This method is used to add row to Int_MExpr_Opr_SExpr table
	 *
	 * @param intExpression
	 *            : Row Object
	 * @param leftExpression
	 *            : Row Object
	 * @param operatorInt
	 *            : int
	 * @param paramRow
	 *            : Row Object
	 * @return the corresponding row in Int_MExpr_Opr_SExpr table
	 */
	private Row addToIntMExprOprSExpr(Row intExpression, Row leftExpression, int operatorInt, Row paramRow)
			throws Exception {
		Row intMExprOprSExprRow = new Row("Int_MExpr_Opr_SExpr");
		intMExprOprSExprRow.set("INTEGRAL_EXPRESSION_ID", intExpression.get("EXPRESSION_ID"));
		intMExprOprSExprRow.set("LEFT_EXPRESSION_ID", leftExpression.get("EXPRESSION_ID"));
		intMExprOprSExprRow.set("OPERATOR", operatorInt);
		if (paramRow != null) {
			// The right side is read from STRING_EXPRESSION_ID, so paramRow has to be a
			// string-expression row rather than a parameter row. When it is null the column is
			// left unset.
			intMExprOprSExprRow.set("RIGHT_EXPRESSION_ID", paramRow.get("STRING_EXPRESSION_ID"));
		}
		workflowObj.addRow(intMExprOprSExprRow);
		return intMExprOprSExprRow;
	}

	/**
	 * This method is used to add row to Int_DO_Vars table
	 *
	 * @param intExpression
	 *            : Row Object
	 * @param dataObjRow
	 *            : Row Object
	 * @param tableName
	 *            : String
	 * @param columnName
	 *            : String
	 * @param pathRow
	 *            : Row Object
	 * @return the corresponding row in Int_DO_Vars table
	 */
	private Row addToIntDOVars(Row intExpression, Row dataObjRow, String tableName, String columnName, Row pathRow)
			throws Exception {
		Row intDataObjRow = new Row("Int_DO_Vars");
		intDataObjRow.set("INTEGRAL_EXPRESSION_ID", intExpression.get("INTEGRAL_EXPRESSION_ID"));
		// Unlike the *_DOExpr_Agg_Vars methods, which read EXPRESSION_ID from the data object row,
		// this reads DATAOBJ_EXPRESSION_ID, so dataObjRow must already carry that column.
		intDataObjRow.set("DATAOBJ_EXPRESSION_ID", dataObjRow.get("DATAOBJ_EXPRESSION_ID"));
		intDataObjRow.set("TABLE_NAME", tableName);
		intDataObjRow.set("COLUMN_NAME", columnName);
		if (pathRow != null) {
			intDataObjRow.set("PATH_ID", pathRow.get("PATH_ID"));
		}
		workflowObj.addRow(intDataObjRow);
		return intDataObjRow;
	}

	/**
	 * This method is used to add row to Int_Cond_Expr table
	 *
	 * @param integralExpression
	 *            : Row Object
	 * @param boolExpression
	 *            : Row Object
	 * @param trueExpression
	 *            : Row Object
	 * @param falseExpression
	 *            : Row Object
	 * @return the corresponding row in Int_Cond_Expr table
	 */
	private Row addToIntCondExpr(Row integralExpression, Row boolExpression, Row trueExpression, Row falseExpression)
			throws Exception {
		// Makes sure the Integral_Expressions row for this expression is in workflowObj before the
		// Int_Cond_Expr row that points at it. Its return value is not needed because the id is
		// read from EXPRESSION_ID below. Repeat calls reuse that parent row but add one more
		// Int_Cond_Expr row each time.
		this.addToIntegralExpressions(integralExpression, false);
		Row intCondExpRow = new Row("Int_Cond_Expr");
		intCondExpRow.set("INTEGRAL_EXPRESSION_ID", integralExpression.get("EXPRESSION_ID"));
		intCondExpRow.set("CONDITIONAL_EXPRESSION_ID", boolExpression.get("EXPRESSION_ID"));
		intCondExpRow.set("TRUE_EXPRESSION_ID", trueExpression.get("EXPRESSION_ID"));
		intCondExpRow.set("FALSE_EXPRESSION_ID", falseExpression.get("EXPRESSION_ID"));
		workflowObj.addRow(intCondExpRow);
		return intCondExpRow;
	}

	/**
	 * This method is used to add row to Int_Time_Opr_Time table
	 *
	 * @param intExpression
	 *            : Row Object
	 * @param leftTimeExpr
	 *            : Row Object
	 * @param operator
	 *            : String
	 * @param rightTimeExpr
	 *            : Row Object
	 * @return the corresponding row in Int_Time_Opr_Time table
	 */
	private Row addToIntTimeOprTime(Row intExpression, Row leftTimeExpr, String operator, Row rightTimeExpr)
			throws Exception {
		Row timeOperatorDeltaRow = new Row("Int_Time_Opr_Time");
		timeOperatorDeltaRow.set("INTEGRAL_EXPRESSION_ID", intExpression.get("INTEGRAL_EXPRESSION_ID"));
		timeOperatorDeltaRow.set("LEFT_TIME_EXPRESSION_ID", leftTimeExpr.get("EXPRESSION_ID"));
		timeOperatorDeltaRow.set("OPERATOR", OperatorConstants.getOperatorInt(operator));
		if (rightTimeExpr != null) {
			timeOperatorDeltaRow.set("RIGHT_TIME_EXPRESSION_ID", rightTimeExpr.get("EXPRESSION_ID"));
		}
		workflowObj.addRow(timeOperatorDeltaRow);
		return timeOperatorDeltaRow;
	}

	/**
	 * This method is used to add row to Integral_DOExpr_Agg_Vars table
	 *
	 * @param intExpression
	 *            : Row Object
	 * @param dataObjectExpression
	 *            : Row Object
	 * @param columnName
	 *            : String
	 * @param pathRow
	 *            : Row Object
	 * @param operator
	 *            : int
	 * @return the corresponding row in Integral_DOExpr_Agg_Vars table
	 */
	private Row addToIntegralDOExprAggVars(Row intExpression, Row dataObjectExpression, String columnName, Row pathRow,
			int operator) throws Exception {
		Row integralDOExprAggRow = new Row("Integral_DOExpr_Agg_Vars");
		// The first row must carry INTEGRAL_EXPRESSION_ID. The Decimal, Time and List versions
		// below read DECIMAL_, TIME_ and LIST_EXPRESSION_ID from their first row instead, while
		// the data object side is always read from EXPRESSION_ID.
		integralDOExprAggRow.set("INTEGRAL_EXPRESSION_ID", intExpression.get("INTEGRAL_EXPRESSION_ID"));
		integralDOExprAggRow.set("DATAOBJ_EXPRESSION_ID", dataObjectExpression.get("EXPRESSION_ID"));
		integralDOExprAggRow.set("ATTRIBUTE_NAME", columnName);
		if (pathRow != null) {
			integralDOExprAggRow.set("PATH_ID", pathRow.get("PATH_ID"));
		}
		// The aggregate operator is stored exactly as passed, with no OperatorConstants lookup.
		integralDOExprAggRow.set("AGGREGATE_OPERATOR", operator);
		workflowObj.addRow(integralDOExprAggRow);
		return integralDOExprAggRow;
	}

	/**
	 * This method is used to add row to Decimal_DOExpr_Agg_Vars table
	 *
	 * @param decExpression
	 *            : Row Object
	 * @param daObjectExpression
	 *            : Row Object
	 * @param columnName
	 *            : String
	 * @param pathRow
	 *            : Row Object
	 * @param operator
	 *            : int
	 * @return the corresponding row in Decimal_DOExpr_Agg_Vars table
	 */
	private Row addToDecimalDOExprAggVars(Row decExpression, Row daObjectExpression, String columnName, Row pathRow,
			int operator) throws Exception {
		Row decimalDOExprAggRow = new Row("Decimal_DOExpr_Agg_Vars");
		decimalDOExprAggRow.set("DECIMAL_EXPRESSION_ID", decExpression.get("DECIMAL_EXPRESSION_ID"));
		decimalDOExprAggRow.set("DATAOBJ_EXPRESSION_ID", daObjectExpression.get("EXPRESSION_ID"));
		decimalDOExprAggRow.set("ATTRIBUTE_NAME", columnName);
		if (pathRow != null) {
			decimalDOExprAggRow.set("PATH_ID", pathRow.get("PATH_ID"));
		}
		decimalDOExprAggRow.set("AGGREGATE_OPERATOR", operator);
		workflowObj.addRow(decimalDOExprAggRow);
		return decimalDOExprAggRow;
	}

	/**
	 * This method is used to add row to Time_DOExpr_Agg_Vars table
	 *
	 * @param timeExpression
	 *            : Row Object
	 * @param dataObjectExpression
	 *            : Row Object
	 * @param columnName
	 *            : String
	 * @param pathRow
	 *            : Row Object
	 * @param operator
	 *            : int
	 * @return the corresponding row in Time_DOExpr_Agg_Vars table
	 */
	private Row addToTimeDOExprAggVars(Row timeExpression, Row dataObjectExpression, String columnName, Row pathRow,
			int operator) throws Exception {
		Row timeDOExprAggRow = new Row("Time_DOExpr_Agg_Vars");
		timeDOExprAggRow.set("TIME_EXPRESSION_ID", timeExpression.get("TIME_EXPRESSION_ID"));
		timeDOExprAggRow.set("DATAOBJ_EXPRESSION_ID", dataObjectExpression.get("EXPRESSION_ID"));
		timeDOExprAggRow.set("ATTRIBUTE_NAME", columnName);
		if (pathRow != null) {
			timeDOExprAggRow.set("PATH_ID", pathRow.get("PATH_ID"));
		}
		timeDOExprAggRow.set("AGGREGATE_OPERATOR", operator);
		workflowObj.addRow(timeDOExprAggRow);
		return timeDOExprAggRow;
	}

	/**
	 * This method is used to add row to List_DOExpr_Agg_Vars table
	 *
	 * @param listExpression
	 *            : Row Object
	 * @param dataObjectExpression
	 *            : Row Object
	 * @param columnName
	 *            : String
	 * @param pathRow
	 *            : Row Object
	 * @param operator
	 *            : int
	 * @return the corresponding row in List_DOExpr_Agg_Vars table
	 */
	private Row addToListDOExprAggVars(Row listExpression, Row dataObjectExpression, String columnName, Row pathRow,
			int operator) throws Exception {
		Row listDOExprAggRow = new Row("List_DOExpr_Agg_Vars");
		listDOExprAggRow.set("LIST_EXPRESSION_ID", listExpression.get("LIST_EXPRESSION_ID"));
		listDOExprAggRow.set("DATAOBJ_EXPRESSION_ID", dataObjectExpression.get("EXPRESSION_ID"));
		listDOExprAggRow.set("ATTRIBUTE_NAME", columnName);
		if (pathRow != null) {
			listDOExprAggRow.set("PATH_ID", pathRow.get("PATH_ID"));
		}
		listDOExprAggRow.set("AGGREGATE_OPERATOR", operator);
		workflowObj.addRow(listDOExprAggRow);
		return listDOExprAggRow;
	}

	/**
	 * This method is used to add row to Integral_DOAgg_Crit table
	 *
	 * @param integralExpression
	 *            : Row Object
	 * @param boolExpression
	 *            : Row Object
	 * @return the corresponding row in Integral_DOAgg_Crit table
	 */
	private Row addToIntegralDOAggCrit(Row integralExpression, Row boolExpression) throws Exception {
		Row numericDOAggCrit = new Row("Integral_DOAgg_Crit");
		// Keyed on INTEGRAL_EXPRESSION_ID, so integralExpression must be the row returned by
		// addToIntegralExpressions, while the criteria side comes from the EXPRESSION_ID of
		// boolExpression.
		numericDOAggCrit.set("INTEGRAL_EXPRESSION_ID", integralExpression.get("INTEGRAL_EXPRESSION_ID"));
		numericDOAggCrit.set("CRITERIA_EXPRESSION_ID", boolExpression.get("EXPRESSION_ID"));
		workflowObj.addRow(numericDOAggCrit);
		return numericDOAggCrit;
	}

	/**
	 * This method is used to add row to Integral_DOAgg_Vars table
	 *
	 * @param intExpression
	 *            : Row Object
	 * @param doName
	 *            : String
	 * @param columnName
	 *            : String
	 * @param tableName
	 *            : String
	 * @param pathRow
	 *            : Row Object
	 * @param operator
	 *            : int
	 * @return the corresponding row in Integral_DOAgg_Vars table
	 */
	private Row addToIntegralDOAggVars(Row intExpression, String doName, String columnName, String tableName,
			Row pathRow, int operator) throws Exception {
		Row integralDOAggRow = new Row("Integral_DOAgg_Vars");
		integralDOAggRow.set("INTEGRAL_EXPRESSION_ID", intExpression.get("INTEGRAL_EXPRESSION_ID"));
		// Rows added here always have ISPERSONALITY false; no argument can change it.
		integralDOAggRow.set("ISPERSONALITY", false);
		integralDOAggRow.set("NAME", doName);
		integralDOAggRow.set("ATTRIBUTE_NAME", columnName);
		integralDOAggRow.set("TABLE_NAME", tableName);
		if (pathRow != null) {
			integralDOAggRow.set("PATH_ID", pathRow.get("PATH_ID"));
		}
		integralDOAggRow.set("AGGREGATE_OPERATOR", operator);
		workflowObj.addRow(integralDOAggRow);
		return integralDOAggRow;
	}

	/**
	 * This method is used to add row to Int_String_Function table
	 *
	 * @param integralExpression
	 *            : Row Object
	 * @param inputExpression
	 *            : Row Object
	 * @param operator
	 *            : int
	 * @param parameterList
	 *            : Row Object
	 * @return the corresponding row in Int_String_Function table
	 */
	private Row addToIntStringFunction(Row integralExpression, Row inputExpression, int operator, Row parameterList)
			throws Exception {
		Row intStringFunctionRow = new Row("Int_String_Function");
		intStringFunctionRow.set("INTEGRAL_EXPRESSION_ID", integralExpression.get("EXPRESSION_ID"));
		intStringFunctionRow.set("INPUT_EXPRESSION_ID", inputExpression.get("EXPRESSION_ID"));
		intStringFunctionRow.set("OPERATOR", operator);
		if (parameterList != null) {
			intStringFunctionRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
		}
		workflowObj.addRow(intStringFunctionRow);
		return intStringFunctionRow;
	}

	/**
	 * This method is used to add row to Int_Time_Function table
	 *
	 * @param integralExpression
	 *            : Row Object
	 * @param inputExpression
	 *            : Row Object
	 * @param operator
	 *            : int
	 * @param parameterList
	 *            : Row Object
	 * @return the corresponding row in Int_Time_Function table
	 */
	private Row addToIntTimeFunction(Row integralExpression, Row inputExpression, int operator, Row parameterList)
			throws Exception {
		Row intTimeFunctionRow = new Row("Int_Time_Function");
		intTimeFunctionRow.set("INTEGRAL_EXPRESSION_ID", integralExpression.get("EXPRESSION_ID"));
		intTimeFunctionRow.set("INPUT_EXPRESSION_ID", inputExpression.get("EXPRESSION_ID"));
		intTimeFunctionRow.set("OPERATOR", operator);
		if (parameterList != null) {
			intTimeFunctionRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
		}
		workflowObj.addRow(intTimeFunctionRow);
		return intTimeFunctionRow;
	}

	/**
	 * This method is used to add row to Dec_WorkFlow_Expr table
	 *
	 * @param expressionRow
	 *            : Row Object
	 * @param workflowID
	 *            : Object
	 * @param parameterRow
	 *            : Row Object
	 * @return the corresponding row in Dec_WorkFlow_Expr table
	 */
	private Row addToDecWorkFlowExpr(Row expressionRow, Object workflowID, Row parameterRow)
			throws DataAccessException {
		Row decWorkFlowExpr = new Row("Dec_WorkFlow_Expr");
		// As in addToIntWorkFlowExpr, EXPRESSION_ID is stored as the decimal expression id; no
		// Decimal-level row is looked up or added here.
		decWorkFlowExpr.set("DECIMAL_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		decWorkFlowExpr.set("WORKFLOW_TEMPLATE_ID", workflowID);
		if (parameterRow != null) {
			decWorkFlowExpr.set("PARAMETER_ID", parameterRow.get("PARAMETER_ID"));
		}
		workflowObj.addRow(decWorkFlowExpr);
		return decWorkFlowExpr;
	}
}
