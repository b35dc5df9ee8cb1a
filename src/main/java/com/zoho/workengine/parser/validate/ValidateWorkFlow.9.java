package com.zoho.workengine.parser.validate;
import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Stack;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class ValidateWorkFlow {
    private SymbolTable symTable = null;
    private int workFlowAction = 0;
    private WorkFlowSymbolTable wfSymTable = null;
    private NView frmSymTable = null;//Stores the form symbol table, used when checking a workflow created on a form.
    private String subFormCompName = null;//stores the linkname of the subform component.
    private boolean isUserDefined = false;//set when no form symbol table is given, i.e. for criteria created by the user alone.
    private ClientInterface clientInterface;

    // Token type numbers below are the lexer's token types.
    private String isValidCriteriaExpression(CommonTree expressionTree, String lExprDataType, String rExprDataType, int operator) throws Exception {
        String operatorStr = expressionTree.getText();
        // A comparison between BIGINT and DECIMAL is accepted in either order, even though the two
        // type names differ.
        boolean isNumericExpr = (((lExprDataType.equals("BIGINT") && rExprDataType.equals("DECIMAL")) || ((lExprDataType.equals("DECIMAL") && rExprDataType.equals("BIGINT")))));
        // A TIMESTAMP can only be compared with a STRING when the right-hand operand is one of the
        // two date-constant token types. In that case the constant must parse as a date, and any
        // other STRING expression is rejected.
        if (lExprDataType.equals("TIMESTAMP") && rExprDataType.equals("STRING")) {
            String dateExpr = expressionTree.getChild(1).getText();
            int exprType = expressionTree.getChild(1).getType();
            if (exprType == 653 || exprType == 652) {
                validateDateConstant(dateExpr, expressionTree);
            } else {
                throw new PopulateException("criteriaExprMisMatch", new String[]{lExprDataType, rExprDataType, operatorStr}, expressionTree.getLine(), expressionTree.getTokenStartIndex());
            }
        } else {
            // NULLTYPE on either side skips the type-equality check. A list compared with its own
            // element type, or with an untyped LIST, also passes.
            if (!lExprDataType.equals("NULLTYPE") && !rExprDataType.equals("NULLTYPE") && !isNumericExpr && !lExprDataType.equals(rExprDataType) && !isValidListCritera(lExprDataType, rExprDataType)) {
                throw new PopulateException("criteriaExprMisMatch", new String[]{lExprDataType, rExprDataType, operatorStr}, expressionTree.getLine(), expressionTree.getTokenStartIndex());
            } else if (FunctionsUtil.isList(rExprDataType) && operator == 651) {
                throw new PopulateException("criteriaExprMisMatch", new String[]{lExprDataType, rExprDataType, operatorStr}, expressionTree.getLine(), expressionTree.getTokenStartIndex());
            }
            // For STRING and BOOLEAN operands with operator 651, only == and != are allowed.
            // Operators 605 and 268 are excluded from this rule.
            if ((lExprDataType.equals("STRING") || lExprDataType.equals("BOOLEAN")) && operator != 605 && operator != 268) {
                if (operator == 651) {
                    if (!operatorStr.equals("==") && !operatorStr.equals("!=")) {
                        String[] oprinvalidarr = {operatorStr, lExprDataType};
                        throw new PopulateException("invalidOperator", oprinvalidarr, expressionTree.getLine(), expressionTree.getTokenStartIndex());
                    }
                }
            }
            // For operators 289 and 80 with a typed list on the right, the left type must equal
            // the list's element type. An untyped LIST accepts any left type.
            if (FunctionsUtil.isList(rExprDataType) && (operator == 289 || operator == 80)) {
                if (!rExprDataType.equals("LIST") && !lExprDataType.equals(BuiltInFunctions.getListElementType(rExprDataType))) {
                    throw new PopulateException("listMustBeSame", expressionTree.getLine());
                }
            }
        }
        // When validation succeeds the result is always BOOLEAN. Every failure is reported through
        // a PopulateException.
        return "BOOLEAN";
    }

    private void validateDateConstant(String expressionText, CommonTree expressionTree) {
        try {
            expressionText = ConstantsUtil.removeQuotes(expressionText);
            // Built-in week date formats are accepted as they are. Every other constant must parse
            // using the app's date format and time zone, falling back to the client's default time
            // zone.
            if (!OperatorConstants.isWeekBuiltInDateFmt(expressionText)) {
                boolean isTime = OperatorConstants.isTimeConstant(expressionTree.getText());
                OperatorConstants.getDateFromConstant(expressionText, symTable.getDateFormat(), symTable.getTimeZone(), clientInterface.getDefaultTimeZone(), isTime);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new PopulateException("invalidDate", expressionTree.getLine());
        }
    }

    private boolean isValidListCritera(String lExprDataType, String rExprDataType) {
        // This is true when one side is a list whose element type matches the other side, or when
        // one side is the untyped LIST.
        return (FunctionsUtil.isList(lExprDataType) && (lExprDataType.equals("LIST") || BuiltInFunctions.getListElementType(lExprDataType).equals(rExprDataType))) ||
                (FunctionsUtil.isList(rExprDataType) && (rExprDataType.equals("LIST") || BuiltInFunctions.getListElementType(rExprDataType).equals(lExprDataType)));
    }

    private void iterateExpression(CommonTree expressionTree, Stack<String> dataTypeStack) throws Exception {
        if (expressionTree.getType() == 27 || expressionTree.getType() == 129) {
            if (expressionTree.getType() == 129) {
                correctFunctionNode(expressionTree);
            }
            // Type 129 nodes are reshaped by correctFunctionNode before validation, so the
            // function call is always read from child 0 of the node after that step.
            validateFunction((CommonTree) expressionTree.getChild(0), false, null, dataTypeStack);
        } else if (expressionTree.getType() == 18) {
            validateCrDataObjectTask(expressionTree, true, null, dataTypeStack);
        } else if (expressionTree.getType() == 552 || expressionTree.getType() == 11 || expressionTree.getType() == 132) {
            validateListDeclare(null, expressionTree, dataTypeStack);
        } else if (expressionTree.getType() == 45) {
            validateCrDataObjectFieldTask(null, expressionTree, dataTypeStack, false);
        } else if (expressionTree.getType() == 131 || expressionTree.getType() == 12) {
            validateMapDeclare(null, expressionTree, dataTypeStack);
        } else if (expressionTree.getType() == 26 || expressionTree.getType() == 181) {
            validateFetchField(expressionTree, dataTypeStack);
        } else if (expressionTree.getType() == 81) {
            validateExpression((CommonTree) expressionTree.getChild(0));
            dataTypeStack.push("STRING");
        } else if (expressionTree.getType() == 46) {
            dataTypeStack.push(ConstantsUtil.getZohoDataType(expressionTree.getChild(0).getText()));
        } else if (expressionTree.getType() == 14) {
            validateInsertTask(expressionTree);
            dataTypeStack.push("BIGINT");
        } else {
            if (expressionTree.getType() == 25 || (expressionTree.getType() == 538 && expressionTree.getChildCount() > 0)) {
                validateAggregateRecord(null, expressionTree, dataTypeStack);
            }
            // Only leaves push a type here. Operator nodes push their result further down, once
            // both operands are on the stack.
            if (expressionTree.getChildCount() <= 0) {
                String expressionType = getExpressionType(expressionTree.getText());
                String expressionText;
                // A leaf that is not a workflow or form variable but is known to ConstantsUtil as
                // a field name is treated as a system field. The node is replaced in its parent,
                // and its type is pushed without any further checks.
                if (expressionType == null && ConstantsUtil.getZohoDataType(expressionTree.getText()) != null) {
                    // Replace a bare system field name by a SYSTEMFIELD node
                    String sysField = expressionTree.getText();
                    String fieldType = ConstantsUtil.getZohoDataType(sysField);
                    CommonTree sysTree = new CommonTree(new CommonToken(46, "SYSTEMFIELD"));
                    sysTree.addChild(new CommonTree(new CommonToken(654, sysField)));
                    CommonTree parentTree = (CommonTree) expressionTree.getParent();
                    // This rewrites the tree in place through childIndex, so the node has to have
                    // a parent. Once it is swapped, the parent holds the new SYSTEMFIELD node
                    // instead of the original leaf.
                    parentTree.setChild(expressionTree.childIndex, sysTree);
                    dataTypeStack.push(fieldType);
                    return;
                }
                // If the name is neither a variable nor a system field, the leaf is read as a
                // constant. getDataType throws undefinedVariable when the name is not a constant
                // either, so expressionType is never null once this branch finishes.
                if (expressionType == null) {
                    expressionType = getDataType(expressionTree);
                    expressionText = expressionTree.getText();
                    if (expressionType.equals("TIMESTAMP")) {
                        if (expressionTree.getType() == 653) {
                            validateDateConstant(expressionText, expressionTree);
                        }
                    }
                }
                if (expressionType != null) {
                    dataTypeStack.push(expressionType);
                }
            }
            // Nodes with two children are either arithmetic operators or criteria. Arithmetic
            // pushes its computed result type, while criteria push whatever validateCriteria
            // returns.
            if (expressionTree.getChildCount() == 2) {
                int operator = OperatorConstants.getOperatorForLexerType(expressionTree.getType());
                if (OperatorConstants.isArithmeticOperator(operator)) {
                    // The right child is pushed before the left one on purpose, so that the two
                    // pops below come off in left-then-right order.
                    if (expressionTree.getChild(1) != null) {
                        iterateExpression((CommonTree) expressionTree.getChild(1), dataTypeStack);
                    }
                    if (expressionTree.getChild(0) != null) {
                        iterateExpression((CommonTree) expressionTree.getChild(0), dataTypeStack);
                    }
                    // The right operand was walked first, so the left type is on top of the stack.
                    // Popping reverses that order, which means lExprDataType really holds the left
                    // operand's type.
                    String lExprDataType = dataTypeStack.pop();
                    String rExprDataType = dataTypeStack.pop();
                    if (OperatorConstants.isArithmeticOperator(operator)) {
                        String expressionType = validateArithmeticExpression(operator, lExprDataType, rExprDataType, expressionTree);
                        dataTypeStack.push(expressionType);
                    }
                } else {
                    String isValid = validateCriteria(expressionTree);
                    dataTypeStack.push(isValid);
                }
            } else if (expressionTree.getChildCount() == 1 && expressionTree.getType() == 610) {
                String isValid = validateCriteria(expressionTree);
                dataTypeStack.push(isValid);
            }
        }
    }

    private String validateArithmeticExpression(int operator, String lExprDataType, String rExprDataType, CommonTree expressionTree) throws Exception {
        String dataType = OperatorConstants.findExprDataType(operator, lExprDataType, rExprDataType, expressionTree);
        if (dataType == null) {
            String[] var = {lExprDataType, rExprDataType, expressionTree.getText()};
            throw new PopulateException("mismatchExpType", var, expressionTree.getLine());
        }
        return dataType;
    }

    private String getDataType(CommonTree expressionTree) throws Exception {
        String dataType;
        int expressionType = expressionTree.getType();
        String field = expressionTree.getText();
        dataType = OperatorConstants.getConstantDataType(expressionType, expressionTree.getText());
        if (dataType == null) {
            dataType = getExpressionType(field);
            if (dataType == null) {
                throw new PopulateException("undefinedVariable", field, expressionTree.getLine());
            }
        }
        return dataType;
    }

    private String getExpressionType(String field) {
        String dataType = null;
        // Workflow variables take precedence over form components that have the same name.
        if (wfSymTable.hasVariable(field)) {
            dataType = wfSymTable.getVariableDataType(field);
        } else if (frmSymTable != null && frmSymTable.hasNViewComp(field)) {
            // Only editable form components resolve to a type. Using one marks the workflow as
            // depending on values from the current form.
            if(frmSymTable.getNViewCompDetail(field).isEditableComponent())  {
                dataType = getNViewCompType(frmSymTable, field);
                wfSymTable.setHasCurrentNViewVariables(Boolean.TRUE);
            }
        }
        // Deluge types are normalised to upper case, and other type names are returned unchanged.
        dataType = (dataType != null && OperatorConstants.isDelugeType(dataType)) ? dataType.toUpperCase() : dataType;
        return dataType;
    }

    private boolean isValidAggregateDataType(String functionname, String datatype) {
        functionname = functionname.toUpperCase();
        // AVG, SUM and MEDIAN need numeric data. MAXIMUM and MINIMUM also accept dates, and every
        // other function name is accepted for any type.
        if (functionname.equals("MAXIMUM") || functionname.equals("MINIMUM") || functionname.equals("AVG") || functionname.equals("SUM") || functionname.equals("MEDIAN")) {
            if (functionname.equals("AVG") || functionname.equals("SUM") || functionname.equals("MEDIAN")) {
                if (!OperatorConstants.isNumeric(datatype)) {
                    return false;
                }
            } else {
                if (!OperatorConstants.isNumeric(datatype) && !OperatorConstants.isDate(datatype)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public String getExpressionType(CommonTree expressionTree, String variablesList, String nviewList, NView frmSymTable, NView reffrmSymTable,
                                    String subFormCompName, int wfAction) throws Exception {
        workFlowAction = wfAction;
        // A new workflow symbol table is built on every call, so variables from earlier calls do
        // not carry over.
        wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName(), workFlowAction);
        if (frmSymTable == null) {
            /*
             * If the corresponding Form Symbol Table is not set, then consider this flow as user defined
             **/
            isUserDefined = true;
        } else {
            this.frmSymTable = frmSymTable;
        }
        // Whenever a subform component name is given, it overrides the workflow action passed in
        // and sets it to 23.
        if (subFormCompName != null) {
            this.subFormCompName = subFormCompName;
            workFlowAction = 23;
        }
        // The variable list is parsed as repeated name and type tag pairs, and each pass consumes
        // up to the next closing type tag. For example, "<name>a</name><type>int</type>" adds the
        // variable a with the type BIGINT.
        while (variablesList.contains("<name>")) {
            String variable = variablesList.substring(variablesList.indexOf("<name>") + 6, variablesList.indexOf("</name>"));
            String type = variablesList.substring(variablesList.indexOf("<type>") + 6, variablesList.indexOf("</type>"));
            if (type.equals("long")) {
                type = "BIGINT";
            } else if (type.equals("int")) {
                type = "BIGINT";
            } else if (type.equals("bool")) {
                type = "BOOLEAN";
            } else if (type.equals("date")) {
                type = "TIMESTAMP";
            } else if (type.equals("float")) {
                type = "DECIMAL";
            } else if (type.equals("longlist")) {
                type = "BIGINTLIST";
            } else if (BuiltInFunctions.isListConstructor(type)) {
                type = FunctionsUtil.getListDataType(type);
            }
            if (OperatorConstants.isDelugeType(type.toUpperCase()))//No I18N
                type = type.toUpperCase();
            variablesList = variablesList.substring(variablesList.indexOf("</type>") + 7);
            VariableDataType varType = new VariableDataType();
            varType.setDataType(type);
            wfSymTable.addVariable(variable, varType);
        }
        // Form-view entries keep their type text as it is and are flagged as NView variables.
        while (nviewList.contains("<name>")) {
            String variable = nviewList.substring(nviewList.indexOf("<name>") + 6, nviewList.indexOf("</name>"));
            String type = nviewList.substring(nviewList.indexOf("<type>") + 6, nviewList.indexOf("</type>"));
            nviewList = nviewList.substring(nviewList.indexOf("</type>") + 7);
            VariableDataType varType = new VariableDataType();
            varType.setDataType(type);
            varType.setNView(true);
            wfSymTable.addVariable(variable, varType);
        }
        // When a referenced form table is given, the expression is checked as data-object criteria
        // against that form rather than through the plain type walk.
        if (reffrmSymTable != null) {
            return validateDataObjectCriteria(expressionTree, reffrmSymTable);
        } else {
            return iterateAndFindExpressionDataType(expressionTree);
        }
    }

    private String iterateAndFindExpressionDataType(CommonTree expressionTree) throws Exception {
        Stack<String> dataTypeStk = new Stack<String>();
        return iterateAndFindExpressionDataType(expressionTree, dataTypeStk);
    }

    private String iterateAndFindExpressionDataType(CommonTree expressionTree, Stack<String> dataTypeStk) throws Exception {
        iterateExpression(expressionTree, dataTypeStk);
        // The result is the type left on top of the stack. It is null when nothing was pushed.
        if (!dataTypeStk.empty()) {
            return dataTypeStk.pop();
        }
        return null;
    }

    /**
     * This method used to handles the functions openUrl(),getUrl(),postUrl(),encodeUrl() and corresponding arguments of these function.
     * And also returns the datatype of these functions
     *
     * @param functionName
     * @param functionTree
     * @return String
     * @throws Exception
     */
    private String validateUrlFunctions(String functionName, CommonTree functionTree) throws Exception {
        String returnType = null;
        CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);
        int argCnt = argumentsTree.getChildCount();
        String functionNameUpper = functionName.toUpperCase();
        if (functionNameUpper.equals("openUrl".toUpperCase()))//No I18N
        {
            // openUrl takes 2 or 3 arguments, and every one of them must be STRING.
            if (!(argCnt > 1 && argCnt < 4)) {
                throw new PopulateException("numArgMisMatchFunc", new String[]{functionName, "3", String.valueOf(argCnt)}, functionTree.getLine());
            }
            String foundDataType = null;
            for (int i = 0; i < argCnt; i++) {
                CommonTree argTree = (CommonTree) argumentsTree.getChild(i);
                foundDataType = iterateAndFindExpressionDataType(argTree);
                if (!(foundDataType.equals("STRING"))) {
                    throw new PopulateException("misMatchParamType", new String[]{"openUrl".toUpperCase(), String.valueOf(i + 1), "STRING", foundDataType}, argumentsTree.getLine());
                }
            }
        } else if (functionNameUpper.equals("getUrl".toUpperCase()))//No I18N
        {
            // getUrl takes 1 to 3 arguments. The first must be a STRING URL, the second a MAP or
            // BOOLEAN, and the third a BOOLEAN.
            if (!(argCnt > 0 && argCnt < 4)) {
                throw new PopulateException("numArgMismatch", functionName, functionTree.getLine());
            }
            String foundDataType = null;
            CommonTree argTree = null;
            returnType = "MAP";//No I18N
            for (int i = 0; i < argCnt; i++) {
                argTree = (CommonTree) argumentsTree.getChild(i);
                foundDataType = iterateAndFindExpressionDataType(argTree);
                if (i == 0) {
                    if (!(foundDataType.equals("STRING"))) {
                        throw new PopulateException("misMatchParamType", new String[]{"getUrl", "1", "STRING", foundDataType}, argTree.getLine());
                    }
                }
                if ((argCnt >= 2 && (i == 1))) {
                    if ((!foundDataType.equals("MAP") && !foundDataType.equals("BOOLEAN"))) {
                        throw new PopulateException("misMatchParamType", new String[]{"getUrl", String.valueOf(i + 1), "MAP/BOOLEAN", foundDataType}, argTree.getLine());
                    }
                }
                if ((argCnt == 3 && (i == 2))) {
                    if (!foundDataType.equals("BOOLEAN")) {
                        throw new PopulateException("misMatchParamType", new String[]{"getUrl", String.valueOf(i + 1), "BOOLEAN", foundDataType}, argTree.getLine());
                    }
                }
                // A BOOLEAN argument must be of token type 559. Other BOOLEAN-typed expressions
                // are rejected.
                if (foundDataType.equals("BOOLEAN")) {
                    if (argTree.getType() != 559) {
                        throw new PopulateException("urlRespParamNotExpr", argTree.getLine());
                    }
                }
                // The literal text of the first argument is checked by
                // WorkEngineUtil.checkIPBasedURL, and any failure message from that check is
                // passed on with the argument's line.
                if (i == 0) {
                    try {
                        String argText = argTree.getText();
                        WorkEngineUtil.checkIPBasedURL(argText);
                    } catch (Exception ex) {
                        throw new PopulateException(ex.getMessage(), argTree.getLine());
                    }
                }
                // The return type starts as MAP and switches to STRING in three cases: when there
                // is only the URL, when there are two arguments and the second is a map or a
                // literal true, or when there are three arguments and the last is true.
                if (argCnt == 1 || ((argCnt == 2 && (foundDataType.equals("MAP") || (foundDataType.equals("BOOLEAN") && argTree.getText().toLowerCase().equals("true")))) || (argCnt == 3 && argTree.getText().toLowerCase().equals("true")))) {
                    returnType = "STRING";
                }
            }
            // The resolved return type is attached to the call as a RETURNTYPE child, so later
            // stages can read it from the tree.
            CommonTree returnTree = new CommonTree(new CommonToken(35, "RETURNTYPE"));
            returnTree.addChild(new CommonTree(new CommonToken(654, returnType)));
            functionTree.addChild(returnTree);
            // foundDataType holds the type of the last argument. When that argument is a BOOLEAN
            // flag, it is removed from the argument list once its effect has been recorded.
            if (foundDataType.equals("BOOLEAN"))//No I18N
            {
                argumentsTree.deleteChild(argCnt - 1);
            }
        } else if (functionNameUpper.equals("postUrl".toUpperCase()))//No I18N
        {
            // postUrl takes 2 to 4 arguments, and the first must be a STRING URL.
            if (!(argCnt > 1 && argCnt <= 4)) {
                throw new PopulateException("numArgMismatch", functionName, functionTree.getLine());
            }
            String foundDataType = null;
            CommonTree argTree = null;
            for (int i = 0; i < argCnt; i++) {
                argTree = (CommonTree) argumentsTree.getChild(i);
                foundDataType = iterateAndFindExpressionDataType(argTree);
                if (i == 0) {
                    if (!foundDataType.equals("STRING")) {
                        throw new PopulateException("misMatchParamType", new String[]{"postUrl", "1", "STRING", foundDataType}, argTree.getLine());
                    }
                }
                if ((argCnt >= 2 && (i == 1))) {
                    if ((!foundDataType.equals("MAP") && !foundDataType.equals("STRING") && !foundDataType.equals("BOOLEAN"))) {
                        throw new PopulateException("misMatchParamType", new String[]{"postUrl", "2", "BOOLEAN", foundDataType}, argTree.getLine());
                    }
                }
                if ((argCnt == 3 && (i == 2))) {
                    if ((!foundDataType.equals("BOOLEAN") && !foundDataType.equals("MAP"))) {
                        throw new PopulateException("misMatchParamType", new String[]{"postUrl", "2", "MAP/BOOLEAN", foundDataType}, argTree.getLine());
                    }
                }
                if (foundDataType.equals("BOOLEAN")) {
                    if (argTree.getType() != 559) {
                        throw new PopulateException("urlRespParamNotExpr", argTree.getLine());
                    }
                }
                if (i == 0) {
                    try {
                        String argText = argTree.getText();
                        WorkEngineUtil.checkIPBasedURL(argText);
                    } catch (Exception ex) {
                        throw new PopulateException(ex.getMessage(), argTree.getLine());
                    }
                }
                // returnType is reassigned on every pass, so only the check made on the last
                // argument decides the result.
                if (argCnt == 2 || (argCnt == 3 && foundDataType.equals("MAP")) || (argCnt == 4 || argCnt==3) && argTree.getText().toLowerCase().equals("true")) {
                    returnType = "STRING";
                } else {
                    returnType = "MAP";
                }
            }
            CommonTree returnTree = new CommonTree(new CommonToken(35, "RETURNTYPE"));
            returnTree.addChild(new CommonTree(new CommonToken(654, returnType)));
            functionTree.addChild(returnTree);
            if (foundDataType.equals("BOOLEAN"))//No I18N
            {
                argumentsTree.deleteChild(argCnt - 1);
            }
        } else if (functionNameUpper.equals("encodeUrl".toUpperCase())) {
            if (argCnt != 1) {
                throw new PopulateException("numArgMismatch", functionName, functionTree.getLine());
            }
            String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
            if (!foundDataType.equals("STRING")) {
                throw new PopulateException("misMatchParamType", new String[]{functionName, "1", "STRING", foundDataType}, argumentsTree.getLine());
            }
            returnType = "STRING";
        }
        return returnType;
    }

    /**
     * Validates a package function call, which takes a single STRING argument, and returns its datatype.
     *
     * @param functionName
     * @param functionTree
     * @return String
     * @throws Exception
     */
    private String validatePackageFunction(String functionName, CommonTree functionTree) throws Exception {
        // The call node at child 0 of the parent is replaced by a node named after the function,
        // carrying the original child 1.
        CommonTree leftTree = new CommonTree(new CommonToken(654, functionName));
        leftTree.addChild(functionTree.getChild(1));
        CommonTree parentTree = functionTree.parent;
        parentTree.setChild(0, leftTree);
        CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);
        int argCnt = argumentsTree.getChildCount();
        if (argCnt == 1) {
            String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
            if (!foundDataType.equals("STRING")) {
                throw new PopulateException("misMatchParamType", new String[]{functionName, "1", "STRING", foundDataType}, argumentsTree.getLine());
            }
            return "STRING";
        } else {
            throw new PopulateException("numArgMismatch", functionName, functionTree.getLine());
        }
    }

    // Portal functions are only available to org accounts; they take one STRING argument and return a MAP.
    private String validatePortalFunction(String functionName, CommonTree functionTree) throws Exception {
        // For accounts that are not org accounts, portal functions are reported as not found.
        if (isOrgAccount()) {
            CommonTree leftTree = new CommonTree(new CommonToken(654, functionName));
            leftTree.addChild(functionTree.getChild(1));
            CommonTree parentTree = functionTree.parent;
            parentTree.setChild(0, leftTree);
            CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);
            int argCnt = argumentsTree.getChildCount();
            if (argCnt == 1) {
                String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
                if (!foundDataType.equals("STRING")) {
                    throw new PopulateException("misMatchParamType", new String[]{functionName, "1", "STRING", foundDataType}, argumentsTree.getLine());
                }
                return "MAP";
            } else {
                throw new PopulateException("numArgMismatch", functionName, functionTree.getLine());
            }
        } else {
            throw new PopulateException("notAbleToFindFunc", functionName, functionTree.getLine());
        }
    }
}
