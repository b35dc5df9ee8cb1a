package com.zoho.workengine.parser.populate;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;

/**
 * Turns parsed workflow parts into rows of workflowObj. Every add method appends a new row, except
 * addToTemplateData and addToStringExpressions, which reuse an existing match.
 */
public class PopulateWorkflow {

    /**
     * Must be set before any method runs, since every method reads from or adds to it. Every row
     * built here goes into this one data object, and rows link to each other by the ID values
     * copied between them.
     */
    DataObject workflowObj = null;
    
    /**
     * Returns the Template_Data row of the given variable from the workflow data object. If it does not exist yet, it is created and added to Template_Data.
     */
    private Row addToTemplateData(Row wfTemplatesRow, String variableName, String variableType) throws Exception {
        // The lookup is by template and variable name together. The same name under another
        // template is a separate row.
        Criteria templateDataCri = new Criteria(new Column("Template_Data", "TEMPLATE_ID"), wfTemplatesRow.get("WORKFLOW_TEMPLATE_ID"), 0);
        templateDataCri = templateDataCri.and(new Criteria(new Column("Template_Data", "VARIABLE_NAME"), variableName, 0));
        Row templateDataRow = workflowObj.getRow("Template_Data", templateDataCri);
        // Only a missing variable gets a new row. For an existing one, variableType is ignored and
        // the stored row comes back unchanged. Repeat calls with the same template and name
        // therefore add no second row and no second form component.
        if(templateDataRow == null) {
            templateDataRow = new Row("Template_Data");
            templateDataRow.set("TEMPLATE_ID", wfTemplatesRow.get("WORKFLOW_TEMPLATE_ID"));
            templateDataRow.set("VARIABLE_NAME", variableName);
            templateDataRow.set("VARIABLE_TYPE", variableType);
            templateDataRow.set("IS_ARRAY", Boolean.FALSE);
            workflowObj.addRow(templateDataRow);
            // Runs only when the variable is first created, once per template and name.
            addToWorkflowFormComponents(variableName);
        }
        return templateDataRow;
    }
    
    /**
     * Note that the Sequence Number is always set to 0.
     */
    private Row addToUpdateTemplateVars(Row workflowUnit, Row templateVariablesRow, Row expressionRow) throws Exception {
        // Ties the task, by WORKFLOW_UNIT_ID, to the variable it updates and to the expression
        // giving the new value.
        Row updateTemplateVariablesRow = new Row("Update_Template_Vars");
        updateTemplateVariablesRow.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
        updateTemplateVariablesRow.set("VARIABLE_TEMPLATE_ID", templateVariablesRow.get("TEMPLATE_ID"));
        updateTemplateVariablesRow.set("VARIABLE_NAME", templateVariablesRow.get("VARIABLE_NAME"));
        updateTemplateVariablesRow.set("EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
        updateTemplateVariablesRow.set("SEQUENCE_NUMBER", new Integer(0)); // default 0
        workflowObj.addRow(updateTemplateVariablesRow);
        return updateTemplateVariablesRow;
    }
    
    private Row addToExpressions() throws Exception {
        Row expressionRow = new Row("Expressions");
        // EXPRESSION_ID is not set here, yet callers read it back from the returned row as the key
        // for the rows that describe this expression.
        expressionRow.set("NAME", "Expression");
        workflowObj.addRow(expressionRow);
        return expressionRow;
    }
    
    private Row addToStringExpressions(Row expressionRow) throws Exception {
        // There is at most one String_Expressions row per expression. An existing row with the
        // same ID is reused rather than duplicated.
        Row stringExpressionRow = workflowObj.getRow("String_Expressions", new Criteria(new Column("String_Expressions", "STRING_EXPRESSION_ID"), expressionRow.get("EXPRESSION_ID"), 0));
        if(stringExpressionRow == null) {
            stringExpressionRow = new Row("String_Expressions");
            stringExpressionRow.set("STRING_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
            workflowObj.addRow(stringExpressionRow);
        }
        return stringExpressionRow;
    }
    
    private Row addToStrConstOprExpr(String constant, Row stringExpRow, String operator, Row rightExprRow) throws Exception {
        // Quotes come off before the 255 check, so the limit applies to the unquoted text. For
        // example, a 257-character literal that includes its two quotes becomes 255 characters and
        // still fits in Str_Const_Opr_Expr.
        constant = ConstantsUtil.removeQuotes(constant);
        
        // Only "+" is renamed before the lookup. Every other operator must already be in the form
        // getOperatorInt expects for "STRING".
        if(operator.equals("+"))
        {
            operator = "concat";
        }
        // 51 is stored when there is no right expression. The operator argument then has no
        // effect.
        int operatorInt = 51; //If no operator is used.
        Row stringConstOprExprRow = null;
        // Constants longer than 255 characters are stored as message constants.
        if(constant.length() <= 255)
        {
            stringConstOprExprRow = new Row("Str_Const_Opr_Expr");
            stringConstOprExprRow.set("STRING_EXPRESSION_ID", stringExpRow.get("STRING_EXPRESSION_ID"));
            // The constant is stored trimmed, and the counts on the next two lines record the
            // spaces taken off. All three are computed from the same unquoted constant.
            stringConstOprExprRow.set("STRING_CONSTANT", OperatorConstants.replaceEscCharactersAndTrim(OperatorConstants.getConstant(constant)));
            stringConstOprExprRow.set("LEADING_SPACE", OperatorConstants.getLeadingSpaceCount(constant));
            stringConstOprExprRow.set("TRAILING_SPACE", OperatorConstants.getTrailingSpaceCount(constant));
            if(rightExprRow != null)
            {
                stringConstOprExprRow.set("RIGHT_EXPRESSION_ID", rightExprRow.get("EXPRESSION_ID"));
                operatorInt = OperatorConstants.getOperatorInt(operator, "STRING"); //Right expression is paired with an operator.
            }
            stringConstOprExprRow.set("OPERATOR", operatorInt);
            workflowObj.addRow(stringConstOprExprRow);
            return stringConstOprExprRow;
        }
        // Long constants drop rightExprRow and operator: Str_Message_Const has only the constant
        // and its space counts.
        stringConstOprExprRow = addToStrMessageConst(stringExpRow, constant);
        return stringConstOprExprRow;
    }
    
    /**
     * The data-object variable and its NView entry are added before the string row, for the same
     * template variable each time. Calling this twice adds them twice.
     */
    private Row addToStringSystemDataObjVars(Row leftExpRow, Row templateData,String formId,String tableName,String colName,Row pathRow,boolean isNew) throws Exception {
        Row dataObjVarRow = addToDataObjVariables(templateData);
        addToNViewVariables(dataObjVarRow, formId, isNew);
        Row stringSystemDataObjVars = new Row("String_System_DataObj_Vars");
        stringSystemDataObjVars.set("STRING_EXPRESSION_ID", leftExpRow.get("STRING_EXPRESSION_ID"));
        stringSystemDataObjVars.set("TEMPLATE_ID", templateData.get("TEMPLATE_ID"));
        stringSystemDataObjVars.set("VARIABLE_NAME", templateData.get("VARIABLE_NAME"));
        stringSystemDataObjVars.set("TABLE_NAME", tableName);
        stringSystemDataObjVars.set("COLUMN_NAME", colName);
        stringSystemDataObjVars.set("TYPE", 1);
        workflowObj.addRow(stringSystemDataObjVars);
        return stringSystemDataObjVars;
    }
   
    /**
     * This follows the same order as the system variant, but adds no TYPE and keeps PATH_ID when a
     * path row is given.
     */
    private Row addToStringDataObjVars(Row leftExpRow, Row templateData,String formId,String tableName,String colName,Row pathRow,boolean isNew) throws Exception {
        Row dataObjVarRow = addToDataObjVariables(templateData);
        addToNViewVariables(dataObjVarRow, formId, isNew);
        Row stringDataObjVars = new Row("String_DataObj_Vars");
        stringDataObjVars.set("STRING_EXPRESSION_ID", leftExpRow.get("STRING_EXPRESSION_ID"));
        stringDataObjVars.set("TEMPLATE_ID", templateData.get("TEMPLATE_ID"));
        stringDataObjVars.set("VARIABLE_NAME", templateData.get("VARIABLE_NAME"));
        stringDataObjVars.set("TABLE_NAME", tableName);
        stringDataObjVars.set("COLUMN_NAME", colName);
        if(pathRow != null) {
            stringDataObjVars.set("PATH_ID", pathRow.get("PATH_ID"));
        }
        workflowObj.addRow(stringDataObjVars);
        return stringDataObjVars;
    }
    
    /**
     * Links the string expression to the template variable by the same template ID and name pair
     * used as the key in Template_Data.
     */
    private Row addToStringTemplateVars(Row stringExpRow, Row templateDataRow) throws Exception {
        Row stringTemplatesTableRow = new Row("String_Template_Vars");
        stringTemplatesTableRow.set("STRING_EXPRESSION_ID", stringExpRow.get("STRING_EXPRESSION_ID"));
        stringTemplatesTableRow.set("TEMPLATE_ID", templateDataRow.get("TEMPLATE_ID"));
        stringTemplatesTableRow.set("VARIABLE_NAME", templateDataRow.get("VARIABLE_NAME"));
        workflowObj.addRow(stringTemplatesTableRow);
        return stringTemplatesTableRow;
    }
    
    /**
     * The operator is looked up only when there is a right expression. Otherwise 51 is stored and
     * the operator argument is unused.
     */
    private Row addToStrExprOprExpr(Row stringExpression, Row leftExpr, String operator, Row rightExpr) throws Exception {
        Row stringExprOprExprRow = new Row("Str_Expr_Opr_Expr");
        if(operator.equals("+"))
        {
            operator = "concat";
        }
        int operatorInt = 51; //If no operator is used.
        stringExprOprExprRow.set("STRING_EXPRESSION_ID", stringExpression.get("STRING_EXPRESSION_ID"));
        stringExprOprExprRow.set("LEFT_EXPRESSION_ID", leftExpr.get("EXPRESSION_ID"));
        if(rightExpr != null)
        {
            stringExprOprExprRow.set("RIGHT_EXPRESSION_ID", rightExpr.get("EXPRESSION_ID"));
            operatorInt = OperatorConstants.getOperatorInt(operator, "STRING"); //Right expression is paired with an operator.
        }
        stringExprOprExprRow.set("OPERATOR", operatorInt);
        workflowObj.addRow(stringExprOprExprRow);
        return stringExprOprExprRow;
    }
    
    /**
     * Unlike the const-operator and expr-operator methods, there is no 51 default here. The
     * operator is always looked up, so it must be one getOperatorInt accepts.
     */
    private Row addToStrExprOprConst(Row stringExpression, Row leftExpression, String constant, String operator) throws Exception {
        constant = ConstantsUtil.removeQuotes(constant);       
        if(operator.equals("+")) //concat
        {
            operator = "concat";
        }
        //Constants longer than 255 characters are stored through the string message const method.
        if(constant.length() <= 255) {
            Row stringExprOprConstRow = new Row("Str_Expr_Opr_Const");
            stringExprOprConstRow.set("STRING_EXPRESSION_ID", stringExpression.get("STRING_EXPRESSION_ID"));
            stringExprOprConstRow.set("LEFT_EXPRESSION_ID", leftExpression.get("EXPRESSION_ID"));
            stringExprOprConstRow.set("STRING_CONSTANT", OperatorConstants.replaceEscCharactersAndTrim(OperatorConstants.getConstant(constant)));
            stringExprOprConstRow.set("LEADING_SPACE", OperatorConstants.getLeadingSpaceCount(constant));
            stringExprOprConstRow.set("TRAILING_SPACE", OperatorConstants.getTrailingSpaceCount(constant));
            stringExprOprConstRow.set("OPERATOR", OperatorConstants.getOperatorInt(operator, "STRING"));
            workflowObj.addRow(stringExprOprConstRow);
            return stringExprOprConstRow;
        } else {
            // Long constants keep only the constant. leftExpression and operator are not stored
            // for them.
            return addToStrMessageConst(stringExpression, constant);
        }
    }
    /**
     * The key is read as EXPRESSION_ID, so pass the Expressions row, not the String_Expressions
     * row. Both give the same value because line 61 copies EXPRESSION_ID into
     * STRING_EXPRESSION_ID. The same applies to every method that reads "EXPRESSION_ID" from its
     * first argument.
     */
    private Row addToStrWorkFlowExpr(Row expressionRow, Object workflowID, Row parameterRow) throws DataAccessException{
        Row taskExpressionRow = new Row("Str_WorkFlow_Expr");
        taskExpressionRow.set("STRING_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
        taskExpressionRow.set("WORKFLOW_TEMPLATE_ID", workflowID);
        if(parameterRow != null) {
            taskExpressionRow.set("PARAMETER_ID", parameterRow.get("PARAMETER_ID"));
        }
        workflowObj.addRow(taskExpressionRow);
        return taskExpressionRow;
    }
    
    private Row addToStrExprToStr(Row stringExpression, Row expressionRow, Row paramRow) throws Exception {
        Row toStringRow = new Row("Str_Expr_To_Str");
        toStringRow.set("STRING_EXPRESSION_ID", stringExpression.get("EXPRESSION_ID"));
        toStringRow.set("EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
        if(paramRow != null) {
            toStringRow.set("PARAMETER_ID", paramRow.get("PARAMETER_ID"));
        }
        workflowObj.addRow(toStringRow);
        return toStringRow;
    }
    
    /**
     * All four arguments are read as EXPRESSION_ID and none may be null: there is no null check on
     * the true or false branch.
     */
    private Row addToStrCondExpr(Row stringExpression, Row booleanExpression, Row trueExpression, Row falseExpression) throws Exception {
        Row strCondExpRow = new Row("Str_Cond_Expr");
        strCondExpRow.set("STRING_EXPRESSION_ID", stringExpression.get("EXPRESSION_ID"));
        strCondExpRow.set("CONDITIONAL_EXPRESSION_ID", booleanExpression.get("EXPRESSION_ID"));
        strCondExpRow.set("TRUE_EXPRESSION_ID", trueExpression.get("EXPRESSION_ID"));
        strCondExpRow.set("FALSE_EXPRESSION_ID", falseExpression.get("EXPRESSION_ID"));
        workflowObj.addRow(strCondExpRow);
        return strCondExpRow;
    }

    /**
     * This is the same as addToStringVariables but also sets TYPE to 1.
     */
    private Row addToStringSystemVariables(Row stringExpression, Row relvars, String columnName) throws Exception {
        Row stringSystemVariables = new Row("String_System_Variables");
        stringSystemVariables.set("STRING_EXPRESSION_ID", stringExpression.get("STRING_EXPRESSION_ID"));
        stringSystemVariables.set("RELVAR_ID",relvars.get("RELVAR_ID"));
        stringSystemVariables.set("ATTRIBUTE_NAME",columnName);
        stringSystemVariables.set("TYPE",1);
        workflowObj.addRow(stringSystemVariables);
        return stringSystemVariables;
    }
    
    private Row addToStringVariables(Row stringExpression, Row relvars, String columnName) throws Exception {
        Row stringVariables = new Row("String_Variables");
        stringVariables.set("STRING_EXPRESSION_ID", stringExpression.get("STRING_EXPRESSION_ID"));
        stringVariables.set("RELVAR_ID",relvars.get("RELVAR_ID"));
        stringVariables.set("ATTRIBUTE_NAME",columnName);
        workflowObj.addRow(stringVariables);
        return stringVariables;
    }
    
    private Row addToStrSystemDOVars(Row stringExpression, Row dataObjExpr, String tableName, String colName) throws Exception{
        Row strDataObjRow = new Row("Str_System_DO_Vars");
        strDataObjRow.set("STRING_EXPRESSION_ID", stringExpression.get("STRING_EXPRESSION_ID"));
        // Links by DATAOBJ_EXPRESSION_ID, so dataObjExpr must be a row carrying that column.
        strDataObjRow.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("DATAOBJ_EXPRESSION_ID"));
        strDataObjRow.set("TABLE_NAME", tableName);
        strDataObjRow.set("COLUMN_NAME", colName);
        workflowObj.addRow(strDataObjRow);
        return strDataObjRow;
    }
    
    private Row addToStrDOVars(Row stringExpression, Row dataObjExpr, String tableName, String colName, Row pathDefiniiton) throws Exception{
        Row strDataObjRow = new Row("Str_DO_Vars");
        strDataObjRow.set("STRING_EXPRESSION_ID", stringExpression.get("STRING_EXPRESSION_ID"));
        // Links by DATAOBJ_EXPRESSION_ID as in the system variant. PATH_ID is set only when a path
        // row is given.
        strDataObjRow.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("DATAOBJ_EXPRESSION_ID"));
        strDataObjRow.set("TABLE_NAME", tableName);
        strDataObjRow.set("COLUMN_NAME", colName);
        if(pathDefiniiton != null) {
            strDataObjRow.set("PATH_ID", pathDefiniiton.get("PATH_ID"));
        }
        workflowObj.addRow(strDataObjRow);
        return strDataObjRow;
    }
    
    /**
     * Unlike most string rows, the operator here is a preset integer stored as FORMDATA_OPERATOR,
     * not a name looked up here.
     */
    private Row addToStrFieldValueFunctions(Row stringExpression, int operator,Row parameterListRow) throws Exception{
        Row stringFieldValueRow = new Row("Str_FieldValue_Functions");
        stringFieldValueRow.set("STRING_EXPRESSION_ID", stringExpression.get("EXPRESSION_ID"));
        if(parameterListRow != null) {
            stringFieldValueRow.set("PARAMETER_ID", parameterListRow.get("PARAMETER_ID"));
        }
        stringFieldValueRow.set("FORMDATA_OPERATOR", operator);
        workflowObj.addRow(stringFieldValueRow);
        return stringFieldValueRow;
    }
    
    private Row addToStrFunction(Row stringExpression, String functionName, Row parameterList) throws Exception {
        Row strFuncRow = new Row("Str_Function");
        strFuncRow.set("STRING_EXPRESSION_ID", stringExpression.get("EXPRESSION_ID"));
        // The function name is stored as the integer from getFunctionInt, not as text.
        strFuncRow.set("FUNCTION_CONSTANT", OperatorConstants.getFunctionInt(functionName));
        if(parameterList != null) {
            strFuncRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
        }
        workflowObj.addRow(strFuncRow);
        return strFuncRow;
    }
    
    /**
     * The operator is stored as given, and the list expression is linked by its EXPRESSION_ID.
     */
    private Row addToStrListFunctions(Row stringExpression, Row listExpression, int operator, Row parameter) throws DataAccessException {
        Row strListFunctions = new Row("Str_List_Functions");
        strListFunctions.set("STRING_EXPRESSION_ID", stringExpression.get("EXPRESSION_ID"));
        strListFunctions.set("LIST_EXPRESSION_ID", listExpression.get("EXPRESSION_ID"));
        strListFunctions.set("OPERATOR", operator);
        if(parameter != null) {
            strListFunctions.set("PARAMETER_ID", parameter.get("PARAMETER_ID"));
        }
        workflowObj.addRow(strListFunctions);
        return strListFunctions;
    }
    
    private Row addToStrMExprOprSExpr(Row stringExpression, Row inputExpression, int operatorInt, Row stringRExpr) throws Exception {
        Row strMExprOprSExprRow = new Row("Str_MExpr_Opr_SExpr");
        strMExprOprSExprRow.set("STRING_EXPRESSION_ID", stringExpression.get("EXPRESSION_ID"));
        strMExprOprSExprRow.set("LEFT_EXPRESSION_ID", inputExpression.get("EXPRESSION_ID"));
        // The operator is stored as given, with no "+" rename or lookup. RIGHT_EXPRESSION_ID is
        // left unset when there is no right expression.
        strMExprOprSExprRow.set("OPERATOR", operatorInt);
        if(stringRExpr != null) {
            strMExprOprSExprRow.set("RIGHT_EXPRESSION_ID", stringRExpr.get("EXPRESSION_ID"));
        }
        workflowObj.addRow(strMExprOprSExprRow);
        return strMExprOprSExprRow;
    }
    
    private Row addToStrMessageConst(Row stringExpression, String constant) throws Exception {
        Row strMessageConstRow = new Row("Str_Message_Const");
        strMessageConstRow.set("STRING_EXPRESSION_ID", stringExpression.get("STRING_EXPRESSION_ID"));
        strMessageConstRow.set("STRING_CONSTANT", OperatorConstants.replaceEscCharactersAndTrim(OperatorConstants.getConstant(constant)));
        strMessageConstRow.set("LEADING_SPACE", OperatorConstants.getLeadingSpaceCount(constant));
        strMessageConstRow.set("TRAILING_SPACE", OperatorConstants.getTrailingSpaceCount(constant));
        workflowObj.addRow(strMessageConstRow);
        return strMessageConstRow;
    }
    
    /**
     * The operator is stored as given, with no lookup. PARAMETER_ID is optional.
     */
    private Row addToStrStringFunction(Row stringExpression, Row inputExpression, int operator, Row parameterList) throws Exception {
        Row strStringFunctionRow = new Row("Str_String_Function");
        strStringFunctionRow.set("STRING_EXPRESSION_ID", stringExpression.get("EXPRESSION_ID"));
        strStringFunctionRow.set("INPUT_EXPRESSION_ID", inputExpression.get("EXPRESSION_ID"));
        strStringFunctionRow.set("OPERATOR", operator);
        if(parameterList != null) {
            strStringFunctionRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
        }
        workflowObj.addRow(strStringFunctionRow);
        return strStringFunctionRow;
    }
    
    private Row addToStrXExprOprSExpr(Row stringExpression, Row xmlNodeExpression, int operatorInt, Row rExpr) throws Exception {
        Row strXExprOprSExprRow = new Row("Str_XExpr_Opr_SExpr");
        strXExprOprSExprRow.set("STRING_EXPRESSION_ID", stringExpression.get("STRING_EXPRESSION_ID"));
        // The left side is read as XML_NODE_EXPRESSION_ID, so pass the XML node expression row.
        // The right side is read as STRING_EXPRESSION_ID, so pass a String_Expressions row.
        strXExprOprSExprRow.set("LEFT_EXPRESSION_ID", xmlNodeExpression.get("XML_NODE_EXPRESSION_ID"));
        strXExprOprSExprRow.set("OPERATOR", operatorInt);
        if(rExpr != null) {
            strXExprOprSExprRow.set("RIGHT_EXPRESSION_ID", rExpr.get("STRING_EXPRESSION_ID"));
        }
        workflowObj.addRow(strXExprOprSExprRow);
        return strXExprOprSExprRow;
    }

    /**
     * The operator is a preset integer stored as URL_OPERATOR. PARAMETER_ID is left unset when no
     * parameter list is given.
     */
    private Row addToStringUrlFunctions(Row stringExpression, int operator, Row parameterList) throws Exception{
        Row stringUrlFunctionsRow = new Row("String_Url_Functions");
        stringUrlFunctionsRow.set("STRING_EXPRESSION_ID", stringExpression.get("EXPRESSION_ID"));
        if(parameterList != null) {
            stringUrlFunctionsRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
        }
        stringUrlFunctionsRow.set("URL_OPERATOR", operator);
        workflowObj.addRow(stringUrlFunctionsRow);
        return stringUrlFunctionsRow;
    }
    
    private Row addToPortalFunctionsTable(Row expressionsRow,String operator,Row parameterList) throws Exception{
        // Portal operators are resolved by BuiltInFunctions, not OperatorConstants. The result is
        // stored in URL_OPERATOR, keyed by MAP_EXPRESSION_ID.
        int operatorInt = BuiltInFunctions.getPortalOperatorInt(operator);
        Row portalFunctionsRow = new Row("Portal_Client_Functions");
        portalFunctionsRow.set("MAP_EXPRESSION_ID", expressionsRow.get("EXPRESSION_ID"));
        if(parameterList != null) {
            portalFunctionsRow.set("PARAMETER_ID", parameterList.get("PARAMETER_ID"));
        }
        portalFunctionsRow.set("URL_OPERATOR", operatorInt);
        workflowObj.addRow(portalFunctionsRow);
        return portalFunctionsRow;
    }
    
    private Row addToBooleanTemplates(Row booleanExpRow, Row templateRow) throws Exception {
        Row booleanTemplatesTableRow = new Row("Boolean_Template_Vars");
        // Keyed by BOOLEAN_EXPRESSION_ID, so booleanExpRow must be a row carrying that column, not
        // an Expressions row.
        booleanTemplatesTableRow.set("BOOLEAN_EXPRESSION_ID", booleanExpRow.get("BOOLEAN_EXPRESSION_ID"));
        booleanTemplatesTableRow.set("TEMPLATE_ID", templateRow.get("TEMPLATE_ID"));
        booleanTemplatesTableRow.set("VARIABLE_NAME", templateRow.get("VARIABLE_NAME"));
        workflowObj.addRow(booleanTemplatesTableRow);
        return booleanTemplatesTableRow;
    }
}
