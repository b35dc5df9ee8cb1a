package com.zoho.workengine.parser.populate;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Date;

/**
 * Builds workflow rows for decimal, date, time and list expressions into workflowObj. Each helper
 * creates one row, copies parent ids into it, adds it to the DataObject and returns it so callers
 * can key child rows on it. Nothing is persisted by this class itself.
 */
public class PopulateWorkflow {

    /**
     * decimalExpression is read by EXPRESSION_ID here, so callers pass the generic expression row.
     * Helpers that read DECIMAL_EXPRESSION_ID need a Decimal_Expressions row instead.
     */
    private Row addToDecimalExprToDC(Row decimalExpression, Row inputExpression) throws Exception {
        Row toLongRow = new Row("Decimal_Expr_To_Dc");
        toLongRow.set("DECIMAL_EXPRESSION_ID", decimalExpression.get("EXPRESSION_ID"));
        toLongRow.set("EXPRESSION_ID", inputExpression.get("EXPRESSION_ID"));
        workflowObj.addRow(toLongRow);
        return toLongRow;
    }

    /**
     * Registers the data object variable and its NView variable before the typed row.
     * decimalExpressions must be a Decimal_Expressions row, since DECIMAL_EXPRESSION_ID is read
     * from it.
     */
    private Row addToDecimalDataObjVars(Row decimalExpressions, Row templateDataRow, String formID, String tableName, String colName, Row pathRow, boolean isNew) throws Exception {

        Row dataObjVarRow = this.addToDataObjVariables(templateDataRow);
        this.addToNViewVariables(dataObjVarRow, formID, isNew);

        Row decimalDataObjVars = new Row("Decimal_DataObj_Vars");
        decimalDataObjVars.set("DECIMAL_EXPRESSION_ID", decimalExpressions.get("DECIMAL_EXPRESSION_ID"));
        decimalDataObjVars.set("TEMPLATE_ID", templateDataRow.get("TEMPLATE_ID"));
        decimalDataObjVars.set("VARIABLE_NAME", templateDataRow.get("VARIABLE_NAME"));
        decimalDataObjVars.set("TABLE_NAME", tableName);
        decimalDataObjVars.set("COLUMN_NAME", colName);
        // PATH_ID is optional. A null pathRow leaves the column unset rather than failing.
        if(pathRow != null) {
            decimalDataObjVars.set("PATH_ID", pathRow.get("PATH_ID"));
        }
        workflowObj.addRow(decimalDataObjVars);
        return decimalDataObjVars;
    }

    private Row addToDecimalVariables(Row decimalExpression, Row relvarsRow, String columnName) throws Exception {
        Row decimalVariables = new Row("Decimal_Variables");
        decimalVariables.set("DECIMAL_EXPRESSION_ID", decimalExpression.get("DECIMAL_EXPRESSION_ID"));
        decimalVariables.set("RELVAR_ID", relvarsRow.get("RELVAR_ID"));
        decimalVariables.set("ATTRIBUTE_NAME", columnName);
        workflowObj.addRow(decimalVariables);
        return decimalVariables;
    }

    private Row addToDecListFunctions(Row decRow, Row listExpression, int operator, Row parameterRow) throws DataAccessException {
        Row decimalListFunctions = new Row("Dec_List_Functions");
        decimalListFunctions.set("DECIMAL_EXPRESSION_ID", decRow.get("EXPRESSION_ID"));
        decimalListFunctions.set("LIST_EXPRESSION_ID", listExpression.get("EXPRESSION_ID"));
        decimalListFunctions.set("OPERATOR", operator);
        if(parameterRow != null) {
            decimalListFunctions.set("PARAMETER_ID", parameterRow.get("PARAMETER_ID"));
        }
        workflowObj.addRow(decimalListFunctions);
        return decimalListFunctions;
    }

    private Row addToDecDOVars(Row decimalExpression, Row dataObjRow, String tableName, String columnName, Row pathRow) throws Exception {
        Row decDataObjRow = new Row("Dec_DO_Vars");
        decDataObjRow.set("DECIMAL_EXPRESSION_ID", decimalExpression.get("DECIMAL_EXPRESSION_ID"));
        decDataObjRow.set("DATAOBJ_EXPRESSION_ID", dataObjRow.get("DATAOBJ_EXPRESSION_ID"));
        decDataObjRow.set("TABLE_NAME", tableName);
        decDataObjRow.set("COLUMN_NAME", columnName);
        if(pathRow != null) {
            decDataObjRow.set("PATH_ID", pathRow.get("PATH_ID"));
        }
        workflowObj.addRow(decDataObjRow);
        return decDataObjRow;
    }

    /**
     * The condition and both branch rows are required. A null one throws when its EXPRESSION_ID is
     * read.
     */
    private Row addToDecCondExpr(Row decimalExpression, Row boolExpression, Row trueExpression, Row falseExpression) throws Exception {
        Row decCondExpRow = new Row("Dec_Cond_Expr");
        decCondExpRow.set("DECIMAL_EXPRESSION_ID", decimalExpression.get("EXPRESSION_ID"));
        decCondExpRow.set("CONDITIONAL_EXPRESSION_ID", boolExpression.get("EXPRESSION_ID"));
        decCondExpRow.set("TRUE_EXPRESSION_ID", trueExpression.get("EXPRESSION_ID"));
        decCondExpRow.set("FALSE_EXPRESSION_ID", falseExpression.get("EXPRESSION_ID"));
        workflowObj.addRow(decCondExpRow);
        return decCondExpRow;
    }

    private Row addToDecimalDOAggCrit(Row decimalExpression, Row boolExpression) throws Exception {
        Row numericDOAggCrit = new Row("Decimal_DOAgg_Crit");
        numericDOAggCrit.set("DECIMAL_EXPRESSION_ID", decimalExpression.get("DECIMAL_EXPRESSION_ID"));
        numericDOAggCrit.set("CRITERIA_EXPRESSION_ID", boolExpression.get("EXPRESSION_ID"));
        workflowObj.addRow(numericDOAggCrit);
        return numericDOAggCrit;
    }

    private Row addToDecimalDOAggVars(Row decimalExpression, String doName, String symbolName, String tableName, Row pathRow, int operator) throws Exception {
        Row decimalDOAggRow = new Row("Decimal_DOAgg_Vars");
        decimalDOAggRow.set("DECIMAL_EXPRESSION_ID", decimalExpression.get("DECIMAL_EXPRESSION_ID"));
        // Aggregates built here are always marked as not personality.
        decimalDOAggRow.set("ISPERSONALITY", false);
        decimalDOAggRow.set("NAME", doName);
        decimalDOAggRow.set("ATTRIBUTE_NAME", symbolName);
        decimalDOAggRow.set("TABLE_NAME", tableName);
        if(pathRow != null) {
            decimalDOAggRow.set("PATH_ID", pathRow.get("PATH_ID"));
        }
        decimalDOAggRow.set("AGGREGATE_OPERATOR", operator);
        workflowObj.addRow(decimalDOAggRow);
        return decimalDOAggRow;
    }

    /**
     * The decimal row takes the numeric expression's id as its own key, so both rows share one id.
     * Pass the numeric expression row, since NUMERIC_EXPRESSION_ID is read from it.
     */
    private Row addToDecimalExpressions(Row numExpressionRow) throws Exception {
        Row decimalExpressionRow = new Row("Decimal_Expressions");
        decimalExpressionRow.set("DECIMAL_EXPRESSION_ID", numExpressionRow.get("NUMERIC_EXPRESSION_ID"));
        workflowObj.addRow(decimalExpressionRow);
        return decimalExpressionRow;
    }

    private Row addToDecimalTemplateVars(Row decimalExpression, Row templates) throws Exception {
        Row decimalTemplatesTableRow = new Row("Decimal_Template_Vars");
        decimalTemplatesTableRow.set("DECIMAL_EXPRESSION_ID", decimalExpression.get("DECIMAL_EXPRESSION_ID"));
        decimalTemplatesTableRow.set("TEMPLATE_ID", templates.get("TEMPLATE_ID"));
        decimalTemplatesTableRow.set("VARIABLE_NAME", templates.get("VARIABLE_NAME"));
        workflowObj.addRow(decimalTemplatesTableRow);
        return decimalTemplatesTableRow;
    }    

    public Row addToDecimalStaticFunction(Row decimalExpression, int operator, Row parameterList) throws Exception {
        Row decimalStaticFunctionRow = new Row("Decimal_Static_Function");
        decimalStaticFunctionRow.set("DECIMAL_EXPRESSION_ID", decimalExpression.get("EXPRESSION_ID"));
        decimalStaticFunctionRow.set("OPERATOR", operator);
        if(parameterList != null) {
            decimalStaticFunctionRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
        }
        workflowObj.addRow(decimalStaticFunctionRow);
        return decimalStaticFunctionRow;
    }

    private Row addToDateExprToDate(Row timeExpression, Row expression, Row dateFormatRow) throws Exception {
        Row toTimeRow = new Row("Date_Expr_To_Date");
        toTimeRow.set("TIME_EXPRESSION_ID", timeExpression.get("EXPRESSION_ID"));
        toTimeRow.set("EXPRESSION_ID", expression.get("EXPRESSION_ID"));
        if(dateFormatRow !=null) {
            // Stores the id of the format expression, not the format text. Without a format row
            // the column stays unset.
            toTimeRow.set("DATE_FORMAT_EXPRESSION", dateFormatRow.get("EXPRESSION_ID"));
        }
        workflowObj.addRow(toTimeRow);
        return toTimeRow;

    }

    private Row addToDateListFunctions(Row dateRow, Row listExpression, int operator, Row parameterRow) throws DataAccessException {
        Row boolListFunctions = new Row("Date_List_Functions");
        boolListFunctions.set("TIME_EXPRESSION_ID", dateRow.get("EXPRESSION_ID"));
        boolListFunctions.set("LIST_EXPRESSION_ID", listExpression.get("EXPRESSION_ID"));
        boolListFunctions.set("OPERATOR", operator);
        if(parameterRow != null) {
            boolListFunctions.set("PARAMETER_ID", parameterRow.get("PARAMETER_ID"));
        }
        workflowObj.addRow(boolListFunctions);
        return boolListFunctions;
    }

    private Row addToDateCondExpr(Row dateExpression, Row boolExpr, Row trueExpr, Row falseExpr) throws Exception {
        Row dateCondExpRow = new Row("Date_Cond_Expr");
        dateCondExpRow.set("TIME_EXPRESSION_ID", dateExpression.get("EXPRESSION_ID"));
        dateCondExpRow.set("CONDITIONAL_EXPRESSION_ID", boolExpr.get("EXPRESSION_ID"));
        dateCondExpRow.set("TRUE_EXPRESSION_ID", trueExpr.get("EXPRESSION_ID"));
        dateCondExpRow.set("FALSE_EXPRESSION_ID", falseExpr.get("EXPRESSION_ID"));
        workflowObj.addRow(dateCondExpRow);
        return dateCondExpRow;
    }

    private Row addToDateConstants(Row dateExpression, Date date) throws Exception {

        Row timeConstTableRow = new Row("Date_Constants");
        timeConstTableRow.set("TIME_EXPRESSION_ID", dateExpression.get("TIME_EXPRESSION_ID"));
        timeConstTableRow.set("DATE_CONSTANT", date);
        workflowObj.addRow(timeConstTableRow);

        return timeConstTableRow;
    }

    /**
     * Same shape as addToDateConstants, but writes the Date to Date_Time_Constants, so date and
     * date-time constants live in separate tables.
     */
    private Row addToDateTimeConstants(Row dateExpression, Date date) throws Exception {

        Row timeConstTableRow = new Row("Date_Time_Constants");
        timeConstTableRow.set("TIME_EXPRESSION_ID", dateExpression.get("TIME_EXPRESSION_ID"));
        timeConstTableRow.set("DATE_TIME_CONSTANT", date);
        workflowObj.addRow(timeConstTableRow);

        return timeConstTableRow;
    }

    private Row addToDateDOAggCrit(Row dateExpression, Row boolExpression) throws Exception {
        Row dateDOAggCrit = new Row("Date_DOAgg_Crit");
        dateDOAggCrit.set("TIME_EXPRESSION_ID", dateExpression.get("TIME_EXPRESSION_ID"));
        dateDOAggCrit.set("CRITERIA_EXPRESSION_ID", boolExpression.get("EXPRESSION_ID"));
        workflowObj.addRow(dateDOAggCrit);
        return dateDOAggCrit;
    }

    private Row addToDateDOAggVars(Row dateExpression, String doName, String symbolName, String tableName, Row pathRow, int operator) throws Exception {
        Row dateDOAggRow = new Row("Date_DOAgg_Vars");
        dateDOAggRow.set("TIME_EXPRESSION_ID", dateExpression.get("TIME_EXPRESSION_ID"));
        dateDOAggRow.set("ISPERSONALITY", false);
        dateDOAggRow.set("NAME", doName);
        dateDOAggRow.set("ATTRIBUTE_NAME", symbolName);
        dateDOAggRow.set("TABLE_NAME", tableName);
        if(pathRow != null) {
            dateDOAggRow.set("PATH_ID", pathRow.get("PATH_ID"));
        }
        dateDOAggRow.set("AGGREGATE_OPERATOR", operator);
        workflowObj.addRow(dateDOAggRow);
        return dateDOAggRow;
    }

    private Row addToDateDOVars(Row dateExpression, Row dataObjRow, String tableName, String columnName, Row pathRow) throws Exception {
        Row dateDataObjRow = new Row("Date_DO_Vars");
        dateDataObjRow.set("TIME_EXPRESSION_ID", dateExpression.get("TIME_EXPRESSION_ID"));
        dateDataObjRow.set("DATAOBJ_EXPRESSION_ID", dataObjRow.get("DATAOBJ_EXPRESSION_ID"));
        dateDataObjRow.set("TABLE_NAME", tableName);
        dateDataObjRow.set("COLUMN_NAME", columnName);
        if(pathRow!=null) {
            dateDataObjRow.set("PATH_ID", pathRow.get("PATH_ID"));
        }
        workflowObj.addRow(dateDataObjRow);
        return dateDataObjRow;
    }

    private Row addToTimeWorkFlowExpr(Row expressionRow, Object workflowID, Row parameterRow) throws DataAccessException {
        Row timeWorkFlowExpr = new Row("Time_WorkFlow_Expr");
        timeWorkFlowExpr.set("TIME_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
        timeWorkFlowExpr.set("WORKFLOW_TEMPLATE_ID", workflowID);
        if(parameterRow !=null) {
            timeWorkFlowExpr.set("PARAMETER_ID", parameterRow.get("PARAMETER_ID"));
        }
        workflowObj.addRow(timeWorkFlowExpr);
        return timeWorkFlowExpr;
    }

    private Row addToTimeExprToTime(Row timeExpression, Row expression, Row timeFormatRow,
            Row timeZoneRow) throws Exception {
        Row toTimeRow = new Row("Time_Expr_To_Time");
        toTimeRow.set("TIME_EXPRESSION_ID", timeExpression.get("EXPRESSION_ID"));
        toTimeRow.set("EXPRESSION_ID", expression.get("EXPRESSION_ID"));
        if (timeFormatRow != null) {
            toTimeRow.set("DATE_FORMAT_EXPRESSION", timeFormatRow.get("EXPRESSION_ID"));
        }
        // Format and time zone are independent. Either may be null, and only the supplied one is
        // stored.
        if (timeZoneRow != null) {
            toTimeRow.set("TIME_ZONE_EXPRESSION", timeZoneRow.get("EXPRESSION_ID"));
        }
        workflowObj.addRow(toTimeRow);
        return toTimeRow;
    }

    /**
     * Same sequence as addToDecimalDataObjVars. leftExpRow must be a Time_Expressions row because
     * TIME_EXPRESSION_ID is read from it.
     */
    private Row addToTimeDataObjVars(Row leftExpRow, Row templateDataRow, String formID, String tableName, String colName, Row pathRow, boolean isNew) throws Exception {

        Row dataObjVarRow = this.addToDataObjVariables(templateDataRow);
        this.addToNViewVariables(dataObjVarRow, formID, isNew);

        Row timeDataObjVars = new Row("Time_DataObj_Vars");
        timeDataObjVars.set("TIME_EXPRESSION_ID", leftExpRow.get("TIME_EXPRESSION_ID"));
        timeDataObjVars.set("TEMPLATE_ID", templateDataRow.get("TEMPLATE_ID"));
        timeDataObjVars.set("VARIABLE_NAME", templateDataRow.get("VARIABLE_NAME"));
        timeDataObjVars.set("TABLE_NAME", tableName);
        timeDataObjVars.set("COLUMN_NAME", colName);
        if (pathRow != null) {
            timeDataObjVars.set("PATH_ID", pathRow.get("PATH_ID"));
        }
        workflowObj.addRow(timeDataObjVars);
        return timeDataObjVars;
    }

    private Row addToTimeOperatorDelta(Row timeExpression, Row leftExpression, String operator,
            long deltaTime, String timeUnit) throws Exception {
        Row timeOperatorDeltaRow = new Row("Time_Operator_Delta");
        timeOperatorDeltaRow.set("TIME_EXPRESSION_ID", timeExpression.get("TIME_EXPRESSION_ID"));
        // The base time is read by EXPRESSION_ID, so leftExpression is the generic expression row,
        // while timeExpression must be a Time_Expressions row.
        timeOperatorDeltaRow.set("BASE_TIME_EXPRESSION_ID", leftExpression.get("EXPRESSION_ID"));
        // Operator and time unit arrive as text and are stored as the ints OperatorConstants maps
        // them to.
        timeOperatorDeltaRow.set("OPERATOR", OperatorConstants.getOperatorInt(operator));
        timeOperatorDeltaRow.set("DELTA_TIME", new Long(deltaTime));
        timeOperatorDeltaRow.set("TIME_UNIT", OperatorConstants.getTimeUnitInt(timeUnit));
        workflowObj.addRow(timeOperatorDeltaRow);
        return timeOperatorDeltaRow;
    }

    private Row addToTimeExpressions(Row expressionRow) throws DataAccessException {
        // Looks up an existing Time_Expressions row with this expression's id first, so calling
        // this twice for the same expression adds no duplicate row.
        Row timeExpressionRow = workflowObj.getRow("Time_Expressions", new Criteria(new Column("Time_Expressions", "TIME_EXPRESSION_ID"), expressionRow.get("EXPRESSION_ID"), 0));
        if(timeExpressionRow==null) {
            timeExpressionRow = new Row("Time_Expressions");
            timeExpressionRow.set("TIME_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
            workflowObj.addRow(timeExpressionRow);
        }
        return timeExpressionRow;
    }

    private Row addToTimeTemplateVars(Row timeExpression, Row templateData) throws Exception {
        Row timeTemplatesTableRow = new Row("Time_Template_Vars");
        timeTemplatesTableRow.set("TIME_EXPRESSION_ID", timeExpression.get("TIME_EXPRESSION_ID"));
        timeTemplatesTableRow.set("TEMPLATE_ID", templateData.get("TEMPLATE_ID"));
        timeTemplatesTableRow.set("VARIABLE_NAME", templateData.get("VARIABLE_NAME"));
        workflowObj.addRow(timeTemplatesTableRow);
        return timeTemplatesTableRow;
    }

    private Row addToTimeVariables(Row timeExpression, Row relvars, String columnName) throws Exception {
        Row timeVariablesTableRow = new Row("Time_Variables");
        timeVariablesTableRow.set("TIME_EXPRESSION_ID", timeExpression.get("TIME_EXPRESSION_ID"));
        timeVariablesTableRow.set("RELVAR_ID", relvars.get("RELVAR_ID"));
        timeVariablesTableRow.set("ATTRIBUTE_NAME", columnName);
        workflowObj.addRow(timeVariablesTableRow);
        return timeVariablesTableRow;
    }

    private Row addToTimeTimeFunction(Row timeExpression, Row inputExpression, int operator,
                    Row parameterList) throws Exception {
        Row timeTimeFunctionRow = new Row("Time_Time_Function");
        timeTimeFunctionRow.set("TIME_EXPRESSION_ID", timeExpression.get("EXPRESSION_ID"));
        timeTimeFunctionRow.set("INPUT_EXPRESSION_ID", inputExpression.get("EXPRESSION_ID"));
        timeTimeFunctionRow.set("OPERATOR", operator);
        if (parameterList != null) {
            timeTimeFunctionRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
        }
        workflowObj.addRow(timeTimeFunctionRow);
        return timeTimeFunctionRow;
    }

    private Row addToTimeFunction(Row timeExpression, String functionName,
            Row parameterList) throws Exception {
        Row timeFuncRow = new Row("Time_Function");
        timeFuncRow.set("TIME_EXPRESSION_ID", timeExpression.get("EXPRESSION_ID"));
        // The function is stored by the int OperatorConstants gives for its name, not by the name
        // itself.
        timeFuncRow.set("FUNCTION_CONSTANT", OperatorConstants.getFunctionInt(functionName));
        if (parameterList != null) {
            timeFuncRow.set("PARAMETER_ID",
                parameterList.get("PARAMETER_ID"));
        }
        workflowObj.addRow(timeFuncRow);
        return timeFuncRow;
    }

    private Row addToListExpressions(Row expressionRow, String elementType) throws Exception {
        // Reuses a List_Expressions row already in workflowObj for this expression id, so repeated
        // calls for one expression yield a single row.
        Row addToListExpressionRow = workflowObj.getRow("List_Expressions", new Criteria(new Column("List_Expressions", "LIST_EXPRESSION_ID"), expressionRow.get("EXPRESSION_ID"), 0));
        // The element type is only set when the row is created. A later call with another
        // elementType leaves an existing row unchanged.
        if(addToListExpressionRow==null) {
            addToListExpressionRow = new Row("List_Expressions");
            addToListExpressionRow.set("LIST_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
            if (elementType != null) {
            	// The match ignores case, so "list" or "List" becomes "VOID". Any other value
            	// passes to the next step unchanged.
            	elementType = (elementType.toUpperCase().equals("LIST".toUpperCase())) ? "VOID" : elementType;
            	// Typed list names are replaced by their element type from BuiltInFunctions. A
            	// null elementType skips this block and leaves ELEMENT_TYPE unset.
            	elementType = FunctionsUtil.isList(elementType) ? BuiltInFunctions.getListElementType(elementType) : elementType;
                addToListExpressionRow.set("ELEMENT_TYPE", elementType);
            }
            workflowObj.addRow(addToListExpressionRow);
        }
        return addToListExpressionRow;
    }
    
    /**
     * TEMPLATE_ID takes the workflow unit's id. elementType is stored exactly as given, without
     * the LIST mapping done in addToListExpressions.
     */
    public Row addToListVariables(Row workflowUnit, String variableName, String elementType) throws Exception {
        Row listVariables = new Row("List_Variables");
        listVariables.set("TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
        listVariables.set("VARIABLE_NAME", variableName);
        listVariables.set("ELEMENT_TYPE", elementType);
        workflowObj.addRow(listVariables);
        return listVariables;
    }

    /**
     * Every helper appends to this DataObject. It starts null, so it must be assigned before any
     * addTo call or that call throws NullPointerException.
     */
    DataObject workflowObj = null;
}
