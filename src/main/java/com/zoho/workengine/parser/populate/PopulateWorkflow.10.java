package com.zoho.workengine.parser.populate;
import com.adventnet.persistence.Row;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Hashtable;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class PopulateWorkflow {
    SymbolTable symTable = null;
    WorkFlowSymbolTable wfSymTable = null;
    NView frmSymTable = null;
    Row workFlowTemplateRow = null;

    private int workflowType = -1;

    private Row populateListRelatedExpressions(CommonTree expressionTree, Row expressionRow, String elementType, Row taskTemplate, boolean isTask) throws Exception {
        Row listExpression = addToListExpressions(expressionRow, elementType);
        int childCount = expressionTree.getChildCount();
        String value = expressionTree.getText();
        // Token types 11 and 132 both build a list constructor. Type 11 always uses operator 1107
        // and takes its parameters from the whole tree. Type 132 keeps the element-type operator
        // and reads parameters only from child 1. With a single child, parameterRow stays null.
        if (expressionTree.getType() == 132 || expressionTree.getType() == 11) { //constructor
            int operatorInt = BuiltInFunctions.getListConstructorInt(elementType);
            Row parameterRow = null;
//			case 1107: constructor populated from the listed arguments
            if (expressionTree.getType() == 11) {
                operatorInt = 1107;
                parameterRow = populateParameters(expressionTree);
            } else if (expressionTree.getChildCount() > 1) {
                CommonTree paramExprTree = (CommonTree) expressionTree.getChild(1);
                parameterRow = populateParameters(paramExprTree);
            }
            addToListConstructors(listExpression, elementType, operatorInt, parameterRow);
        } else if ((childCount <= 0 && !isConstant(expressionTree)) || expressionTree.getType() == 26 || expressionTree.getType() == 181 || expressionTree.getType() == 45) { // variable

            // This goes down the data-object path in two cases: a DO-based workflow naming a
            // component of the current form, or tree types 26, 181 and 45. Any other bare name is
            // stored as a plain LIST template variable.
            if ((OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(value)) || expressionTree.getType() == 26 || expressionTree.getType() == 181 || expressionTree.getType() == 45) {
                Row templateData = null, pathRow = null;
                String columnName = null, tableName = null, formID = null;
                NViewComponent fieldDetail = null;
                NView fetchFrmSymbolTable = frmSymTable;
                boolean isNew = false;
                Hashtable<String, String> pathDet = null;
                CommonTree fetchFieldDet = null;

                if (expressionTree.getType() == 26 || expressionTree.getType() == 181) {
                    fetchFieldDet = (CommonTree) expressionTree.getChild(0);
                    String fetVarName = fetchFieldDet.getText();
                    // more than one child: the field is referenced through another form
                    boolean isEndless = fetchFieldDet.getChildCount() > 1;
                    // The template variable is "this" only when the name is a component of the
                    // current form and is not reached through another form.
                    if (OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(fetVarName) && !isEndless) {
                        templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW");
                        addToTemplateVariables(templateData, "this");
                    } else {
                        templateData = addToTemplateData(workFlowTemplateRow, fetVarName, "NVIEW");
                        addToTemplateVariables(templateData, fetVarName);
                    }
                    value = fetchFieldDet.getChild(0).getText();
                    fetchFieldDet = (CommonTree) fetchFieldDet.getChild(0);
                    // For a multi-hop reference, this builds a fresh two-level tree of token type
                    // 654 from the first two children. That tree is what populatePathDetails
                    // walks. The form comes from the variable itself, and its component details
                    // must be loaded before the lookup below.
                    if (isEndless) {
                        fetchFieldDet = (CommonTree) expressionTree.getChild(0);
                        CommonTree fetchFieldDetNewTree = new CommonTree(new CommonToken(654, fetchFieldDet.getChild(0).getText()));
                        fetchFieldDetNewTree.addChild(new CommonTree(new CommonToken(654, fetchFieldDet.getChild(1).getText())));
                        fetchFieldDet = fetchFieldDetNewTree;
                        fetchFrmSymbolTable = getReferredNViewObj(fetVarName);
                        fetchFrmSymbolTable.loadNViewCompDetails();
                        addToWorkFlowForms(fetchFrmSymbolTable.getFormID(), true);
                        formID = String.valueOf(fetchFrmSymbolTable.getFormID());
                        value = fetchFieldDet.getText();
                    } else if (OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(fetVarName)) {
                        value = fetVarName;
                        fetchFieldDet = (CommonTree) expressionTree.getChild(0);
                        fetchFrmSymbolTable = frmSymTable;
                    } else if (!wfSymTable.isNViewVariable(fetVarName)) {
                        // In workflow type 12, "OLD" resolves against the current form rather than
                        // a referenced one.
                        if (fetVarName.toUpperCase().equals("OLD") && workflowType == 12) {
                            fetchFrmSymbolTable = frmSymTable;
                        } else {
                            // Otherwise the variable must be a component of the current form whose
                            // referred form holds the field. Subform components mark the value as
                            // new only outside DO-based workflows.
                            NViewComponent fetchCompDet = frmSymTable.getNViewCompDetail(fetVarName);
                            fetchFrmSymbolTable = fetchCompDet.getRefNView();
                            fetchFrmSymbolTable.loadNViewCompDetails();
                            if (fetchCompDet.isSubForm() && !OperatorConstants.doBasedWorkflow(workflowType)) {
                                isNew = true;
                            }
                        }
                    } else {
                        // "ROW" inside a subform action marks the value as new.
                        if (fetVarName.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction()) {
                            isNew = true;
                        }
                        fetchFrmSymbolTable = getReferredNViewObj(fetVarName);
                    }
                    // Every form a field is fetched from is registered with the workflow before
                    // its component is looked up.
                    addToWorkFlowForms(fetchFrmSymbolTable.getFormID(), true);
                    formID = String.valueOf(fetchFrmSymbolTable.getFormID());
                } else if (expressionTree.getType() == 45) {
                    CommonTree fetchDet = (CommonTree) expressionTree.getChild(0);
                    fetchFrmSymbolTable = symTable.getNView(fetchDet.getChild(0).getText());
                    fetchFieldDet = (CommonTree) expressionTree.getChild(1);
                    value = fetchFieldDet.getText();
                } else if (expressionTree.getType() == 45) {
                    fetchFrmSymbolTable = symTable.getNView(expressionTree.getChild(0).getChild(0).getText());
                    fetchFieldDet = (CommonTree) expressionTree.getChild(1);
                    value = fetchFieldDet.getText();
                } else {
                    fetchFieldDet = expressionTree;
                    fetchFrmSymbolTable = frmSymTable;
                    formID = String.valueOf(fetchFrmSymbolTable.getFormID());
                    templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW");
                    addToTemplateVariables(templateData, "this");
                }

                fieldDetail = fetchFrmSymbolTable.getNViewCompDetail(value);
                //record the referenced form component
                addToWorkFlowFormComponents(fieldDetail.getComponentID());
                pathDet = new Hashtable<>();
                // populatePathDetails fills pathDet as an out-parameter. The column and table
                // names can only be read after this call.
                pathRow = populatePathDetails(fetchFieldDet, fetchFrmSymbolTable, false, pathDet);
                columnName = pathDet.get("columnName");
                tableName = pathDet.get("tableName");
                // Criteria-style references (type 45) carry their data through pathRow and
                // pathDet. templateData and formID are not passed on for them.
                if (expressionTree.getType() == 45) {
                    populateCrFieldData(expressionTree, listExpression, "LIST", pathRow, pathDet);
                } else {
                    // Operator 2 is used when the tree has a child of type 130, otherwise 1.
                    int operator = (expressionTree.getFirstChildWithType(130) != null) ? 2 : 1;
                    addToListDataObjVars(listExpression, templateData, formID, tableName, columnName, operator, pathRow, isNew);
                }
            } else {
                Row templateData = addToTemplateData(workFlowTemplateRow, value, "LIST");
                addToTemplateVariables(templateData, value);
                addToListTemplateVars(templateData, listExpression);
            }
        } else if (expressionTree.getType() == 27 || expressionTree.getType() == 129) { // method call
            CommonTree functionTree = (CommonTree) expressionTree.getChild(0);
            String functionName = functionTree.getText();
            if (FunctionsUtil.isIntegrationFunction(functionName)) {
                CommonTree argsTree = (CommonTree) functionTree.getFirstChildWithType(30);
                Row paramRow = null;
                if (argsTree != null && argsTree.getChildCount() > 0) {
                    paramRow = populateParameters(argsTree);
                }
                // In this list path every integration function gets an ISC ticket. The map path
                // only does this for internal services.
                generateISCTicket(functionName);
                addToListUrlFunctions(expressionRow, functionName, paramRow);
            } else if (ConstantsUtil.isConditionalStatement(functionName)) {
                populateConditionalStatement(expressionRow, functionTree);
            } else {
                populateBuiltInFunction(expressionRow, expressionTree, "LIST");
            }
        } else if (expressionTree.getType() == 25) {
            populateDOAggExpression(expressionTree, expressionRow);
        } else if (expressionTree.getType() == 180) {
            populateDOExprAggFunctionExpression(expressionTree, expressionRow);
        } else {
            // Task form: the node text is the list method name. The target variable is child 0, or
            // child 0's first child when it has one. Arguments, if any, are child 1.
            if (isTask) {
                CommonTree variableTree = (CommonTree) expressionTree.getChild(0);
                value = variableTree.getText();
                if (variableTree.getChildCount() > 0) {
                    value = variableTree.getChild(0).getText();
                }
                String operator = expressionTree.getText();
                Row templateData = addToTemplateData(workFlowTemplateRow, value, "LIST");
                addToTemplateVariables(templateData, value);
                addToListTemplateVars(templateData, listExpression);
                Row parameterRow = null;
                if (expressionTree.getChildCount() > 1) {
                    parameterRow = populateParameters((CommonTree) expressionTree.getChild(1));
                }
                addToTaskListFunctions(taskTemplate, listExpression, BuiltInFunctions.getListTaskOperator(operator), parameterRow);
            } else {
                value = expressionTree.getText();
                Row templateData = addToTemplateData(workFlowTemplateRow, value, "LIST");
                addToTemplateVariables(templateData, value);
                addToListTemplateVars(templateData, listExpression);
            }
        }
        return expressionRow;
    }

    private Row populateMapRelatedExpressions(CommonTree expressionTree, Row expressionRow, Row taskTemplate, boolean isTask) throws Exception {
        Row mapExpression = addToMapExpressions(expressionRow);
        // Map constructors use operatorInt 1 when empty and 2 when type 131 has arguments under
        // child 0's child 0. Type 12 uses 3, with literal key/value pairs; for it parameterRow
        // stays null and the pairs are stored separately.
        if (expressionTree.getType() == 131 || expressionTree.getType() == 12) // constructor
        {
            Row parameterRow = null;
            int operatorInt = 1;
            if (expressionTree.getType() != 12 && expressionTree.getChild(0).getChildCount() > 0) {
                operatorInt = 2;
                parameterRow = populateParameters((CommonTree) expressionTree.getChild(0).getChild(0));
            }
            if (expressionTree.getType() == 12) {
                operatorInt = 3;
                CommonTree keyValuePairTree = null;
                Row paramRow = null;
                for (int i = 0; i < expressionTree.getChildCount(); i++) {
                    keyValuePairTree = (CommonTree) expressionTree.getChild(i);
                    // Each pair gets its own parameter list, linked to the map at position i
                    // before its arguments are filled in.
                    paramRow = addToParameterList();
                    addToMapConsKeyValues(mapExpression, i, paramRow);
                    populateParameters(keyValuePairTree, paramRow);
                }
            }
            addToMapConstructors(mapExpression, operatorInt, parameterRow);
        } else if (expressionTree.getType() == 27) { // method call
            CommonTree functionTree = (CommonTree) expressionTree.getChild(0);
            String functionName = functionTree.getText();

            if (FunctionsUtil.isUrlFunction(functionName) || FunctionsUtil.isIntegrationFunction(functionName)) {
                int oper_int = BuiltInFunctions.getUrlOperatorInt(functionName);
                Row parameterRow = null;
                if (FunctionsUtil.isIntegrationFunction(functionName)) {
                    if (functionTree.getFirstChildWithType(30) != null) {
                        parameterRow = populateParameters((CommonTree) functionTree.getFirstChildWithType(30));
                    }
                    // Only internal-service integration functions need an ISC ticket here.
                    if (BuiltInFunctions.isInternalService(functionName)) {
                        generateISCTicket(functionName);
                    }
                } else {
                    CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);

                    // postUrl whose second argument is a string switches to operator 300. It
                    // otherwise keeps the operator looked up for the function name.
                    if (functionName.equalsIgnoreCase("postUrl")) {
                        String dataType = findExpressionType((CommonTree) argumentsTree.getChild(1));
                        if (dataType.equalsIgnoreCase("string")) {
                            oper_int = 300;
                        }
                    }
                    parameterRow = populateParameters(argumentsTree);
                }
                addToMapUrlFunctions(expressionRow, oper_int, parameterRow);
            } else if (ConstantsUtil.isConditionalStatement(functionName)) {
                populateConditionalStatement(expressionRow, functionTree);
            } else if (BuiltInFunctions.isPortalFunction(functionName)) {
                // Portal functions are expected to have an arguments child of type 30.
                Row paramRow = populateParameters((CommonTree) functionTree.getFirstChildWithType(30));
                addToPortalFunctionsTable(expressionRow, functionName, paramRow);
            } else {
                populateBuiltInFunction(expressionRow, expressionTree, "MAP");
            }
        } else {
            if (isTask) {
                CommonTree variableTree = (CommonTree) expressionTree.getChild(0);
                String value = variableTree.getText();
                if (variableTree.getChildCount() > 0) {
                    value = variableTree.getChild(0).getText();
                }
                String operator = expressionTree.getText();
                Row templateData = addToTemplateData(workFlowTemplateRow, value, "LIST");
                addToTemplateVariables(templateData, value);
                addToMapTemplateVars(mapExpression, templateData);
                Row parameterRow = null;
                if (expressionTree.getChildCount() > 1) {
                    CommonTree paramTree = (CommonTree) expressionTree.getChild(1);
                    // put called with a single argument is stored as putAll.
                    if (operator.toUpperCase().equals("put".toUpperCase()) && paramTree.getChildCount() == 1) {
                        operator = "putAll";
                    }
                    parameterRow = populateParameters(paramTree);
                }
                addToTaskMapFunctions(taskTemplate, mapExpression, BuiltInFunctions.getMapTaskOperator(operator), parameterRow);
            } else {
                String value = expressionTree.getText();
                Row templateData = addToTemplateData(workFlowTemplateRow, value, "MAP");
                addToTemplateVariables(templateData, value);
                addToMapTemplateVars(mapExpression, templateData);
            }
        }
        return expressionRow;
    }

    private Row populateParameters(CommonTree paramTree) throws Exception {
        return populateParameters(paramTree, null);
    }

    /**
     * This reuses the given parameter row or creates one. Each argument becomes its own expression
     * row at its 0-based position. A tree with no children yields an empty parameter list.
     */
    private Row populateParameters(CommonTree paramTree, Row paramRow) throws Exception {
        if (paramRow == null) {
            paramRow = addToParameterList();
        }
        CommonTree argTree = null;
        Row expressionRow = null;
        for (int argInd = 0; argInd < paramTree.getChildCount(); argInd++) {
            argTree = (CommonTree) paramTree.getChild(argInd);
            expressionRow = addToExpressions();
            navigateBasedOnDataType(argTree, expressionRow);
            addToParameterListValues(paramRow, argInd, expressionRow);
        }
        return paramRow;
    }

    /**
     * This wraps a single expression as the only parameter, at index 0.
     */
    private Row addToParamRow(Row expressionRow) throws Exception {
        Row paramRow = addToParameterList();
        addToParameterListValues(paramRow, 0, expressionRow);
        return paramRow;
    }

    /**
     * A null tree adds nothing. Type 33 parameters are declarations whose name is child 1; any
     * other child is the name itself.
     */
    private void populateUserDefinedParameters(CommonTree paramsTree) throws Exception {
        if (paramsTree != null) {
            int paramCnt = paramsTree.getChildCount();
            CommonTree paramTree = null;
            Row templateData = null;
            String variableName = null, argType = null;
            boolean isNViewType = false;
            NView referredNView = null;
            Row referredWFUnit = null;
            String elementType = null;
            for (int paramInd = 0; paramInd < paramCnt; paramInd++) {
                // This is reset for each parameter so an earlier form-typed argument does not
                // carry over.
                isNViewType = false;
                paramTree = (CommonTree) paramsTree.getChild(paramInd);
                if (paramTree.getType() == 33) {
                    variableName = paramTree.getChild(1).getText();
                } else {
                    variableName = paramTree.getText();
                }
                argType = wfSymTable.getVariableDataType(variableName);
                // A type naming a form is stored as NVIEW and gets a data-object variable bound to
                // that form's ID.
                if (symTable.hasForm(argType)) {
                    argType = "NVIEW";
                    isNViewType = true;
                }
                templateData = addToTemplateData(workFlowTemplateRow, variableName, argType);
                addToTemplateVariables(templateData, variableName);
                if (isNViewType) {
                    referredNView = getReferredNViewObj(variableName);
                    Row dataObjRow = addToDataObjVariables(templateData);
                    addToNViewVariables(dataObjRow, referredNView.getFormID() + "", false);
                } else {
                    if (FunctionsUtil.isList(argType)) {
                        referredWFUnit = new Row("Workflow_Unit");
                        referredWFUnit.set("WORKFLOW_UNIT_ID", templateData.get("TEMPLATE_ID"));
                        // A bare "LIST" has element type VOID. Typed lists take their element type
                        // from the list type.
                        elementType = argType.toUpperCase().equals("LIST".toUpperCase()) ? "VOID" : BuiltInFunctions.getListElementType(argType);
                        addToListVariables(referredWFUnit, variableName, elementType);
                    }
                }
            }
        }
    }

    /**
     * With three arguments the first is the boolean condition, then the true and false values.
     * With two there is no condition row, so boolExpr is passed as null and the arguments are the
     * true and false values. In both forms the result type comes from the argument at index 1.
     */
    private Row populateConditionalStatement(Row expressionRow, CommonTree expressionTree) throws Exception {
        CommonTree argumentsTree = (CommonTree) expressionTree.getFirstChildWithType(30);
        String expressionType = null;
        Row boolExpr = null, trueExpr = null, falseExpr = null;
        CommonTree boolExprTree = null;
        if (argumentsTree.getChildCount() == 3) {
            boolExpr = addToExpressions();
            boolExprTree = (CommonTree) argumentsTree.getChild(0);
            navigateBasedOnDataType(boolExprTree, boolExpr, "BOOLEAN");
            expressionType = findExpressionType((CommonTree) argumentsTree.getChild(1));
            trueExpr = addToExpressions();
            navigateBasedOnDataType((CommonTree) argumentsTree.getChild(1), trueExpr, expressionType);
            falseExpr = addToExpressions();
            navigateBasedOnDataType((CommonTree) argumentsTree.getChild(2), falseExpr, expressionType);
        } else {
            expressionType = findExpressionType((CommonTree) argumentsTree.getChild(1));
            trueExpr = addToExpressions();
            navigateBasedOnDataType((CommonTree) argumentsTree.getChild(0), trueExpr, expressionType);
            falseExpr = addToExpressions();
            navigateBasedOnDataType((CommonTree) argumentsTree.getChild(1), falseExpr, expressionType);
        }
        // A result type outside these seven adds no conditional row, though expressionRow is still
        // returned.
        if (expressionType.equals("STRING")) {
            addToStrCondExpr(expressionRow, boolExpr, trueExpr, falseExpr);
        } else if (expressionType.equals("BIGINT")) {
            addToIntCondExpr(expressionRow, boolExpr, trueExpr, falseExpr);
        } else if (expressionType.equals("DECIMAL")) {
            addToDecCondExpr(expressionRow, boolExpr, trueExpr, falseExpr);
        } else if (expressionType.equals("BOOLEAN")) {
            addToBoolCondExpr(expressionRow, boolExpr, trueExpr, falseExpr);
        } else if (expressionType.equals("TIMESTAMP")) {
            addToDateCondExpr(expressionRow, boolExpr, trueExpr, falseExpr);
        } else if (expressionType.equals("LIST")) {
            addToListCondExpr(expressionRow, boolExpr, trueExpr, falseExpr);
        } else if (expressionType.equals("MAP")) {
            addToMapCondExpr(expressionRow, boolExpr, trueExpr, falseExpr);
        }
        return expressionRow;
    }

    /**
     * Only hide, show, enable, disable and clear generate a field task, bound to the current
     * form's link name. reload adds a form-level task with value 1. Any other name adds nothing.
     * The return value is always null.
     */
    private Row populateJSTasks(Row workflowUnit, String taskName, String fieldName, String subFormFieldName) throws Exception {
        int componentType;
        if (taskName.equals("hide") || taskName.equals("show") || taskName.equals("enable") || taskName.equals("disable") || taskName.equals("clear")) {
            componentType = OperatorConstants.getClientTaskOpr(taskName);
            addToGenerateJSTask(workflowUnit, frmSymTable.getFormLinkName(), fieldName, componentType, subFormFieldName);

        } else if (taskName.equals("reload")) {
            addToFormJSTask(workflowUnit, 1);
        }
        return null;
    }

    private void populateDeleteRecordTask(Row workflowUnit, CommonTree expressionTree) throws Exception {
        // Child 0 holds the form link name at its child 0 and the criteria under child 1's child
        // 0. The criteria are resolved against that form, not the current one.
        String formLinkName = expressionTree.getChild(0).getChild(0).getText();
        NView fetFrmSymbol = symTable.getNView(formLinkName);
        String formID = fetFrmSymbol.getFormID().toString();
        CommonTree criteriaExpression = (CommonTree) expressionTree.getChild(0).getChild(1).getChild(0);
        Row boolExprRow = populateCrDataObjBoolExpr(criteriaExpression, fetFrmSymbol);
        addToDeleteRowDataObjVarTask(workflowUnit, formID, boolExprRow);
    }

}
