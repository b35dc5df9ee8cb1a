package com.zoho.workengine.parser.populate;
import com.adventnet.persistence.Row;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.external.ClientInterface;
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

    private boolean isExternalTaskPresent = false;

    private ClientInterface clientInterface = null;

    private boolean isHtmlView = false;

    private boolean isUserDefined = false;



    /**
     * Writes one statement chain for the children of workflowTree and returns its first row, so a
     * caller can hang a nested body off another unit. On the first call it also unwraps the
     * function tree for HTML-view and user-defined workflows and writes the init unit before the
     * body.
     */
    private Row iterateWorkFlow(CommonTree workflowTree, boolean isFirstTime) throws Exception {
        //Adding statement..
        Row statementRow = addToStatements();

        //Adding another statement as to first statement, next statement to be connected...
        Row nextStatementRow = addToStatements();

        // The first call allocates two rows: the first holds the init unit and the body starts on
        // the second.
        if (isFirstTime) {
            if (isHtmlView) {
                // The HTML-view tree is wrapped once more. The body is the type 6 child of the
                // function tree, and its parameters are the type 32 child.
                workflowTree = (CommonTree) workflowTree.getChild(0); //Getting child because of function declaration type
                CommonTree functionTree = (CommonTree) workflowTree.getChild(0); //workflow name

                String workflowName = functionTree.getText();
                initializeWorkFlow (statementRow, nextStatementRow, "", workflowName, "VOID"); //No I18N

                workflowTree = (CommonTree) functionTree.getFirstChildWithType (6);


                populateUserDefinedParameters((CommonTree) functionTree.getFirstChildWithType(32));
            } else if (isUserDefined) {
                // The type 27 wrapper is optional. The path defaults to "" when there is no type
                // 34 child.
                CommonTree functionTree = (workflowTree.getType () == 27) ? (CommonTree) workflowTree.getChild(0) : workflowTree;

                String workflowName = functionTree.getText();

                CommonTree pathTree = (CommonTree) functionTree.getFirstChildWithType(34);
                String path = (pathTree != null) ? pathTree.getChild(0).getText() : ""; //No I18N

                initializeWorkFlow (statementRow, nextStatementRow, path, workflowName, wfSymTable.getReturnType());

                workflowTree = (CommonTree) functionTree.getFirstChildWithType (6);


                populateUserDefinedParameters((CommonTree) functionTree.getFirstChildWithType(32));
            } else if(workflowType == 25) {
                initializeWorkFlow (statementRow, nextStatementRow, wfSymTable.getWorkFlowName());
            }
            else {
                initializeWorkFlow (statementRow, nextStatementRow);
            }

            // Reads workFlowTemplateRow, so one of the initializeWorkFlow calls above must have
            // filled it. Nested calls reuse the row left by the outer call.
            wfSymTable.setWorkFlowID(workFlowTemplateRow.get("WORKFLOW_TEMPLATE_ID"));

            statementRow = nextStatementRow;

            // Binds the name "this" to the current form. Statements later refer to it, for example
            // INPUT targets are rewritten to "this".
            if (OperatorConstants.doBasedWorkflow(workflowType)) {
                String currentNView = "this"; //No I18N
                Row refTempData = addToTemplateData(workFlowTemplateRow, currentNView, "NVIEW"); //No I18N
                addToTemplateVariables(refTempData, currentNView);

                Row refDataObjVar = addToDataObjVariables(refTempData);
                addToNViewVariables(refDataObjVar, frmSymTable.getFormID().toString(), false);
            }
        }

        Row firstStatement = statementRow;

        int childCnt = workflowTree.getChildCount();

        Row workflowUnit = null;

        boolean isHiddenTask = false;

        Hashtable<String, Object> externalDetails = null;

        // An empty body still gets one DummyTask unit with no successor, so the returned first row
        // always heads a unit.
        if (childCnt == 0) {
            workflowUnit = populateWorkflowStatement("DummyTask", statementRow, null, true, true); //No I18N
        }

        // Statement rows form a singly linked chain. Each unit is written into statementRow and
        // points at nextStatementRow, which is reserved one step ahead. A statement that emits
        // extra units (JS follow-ups, per-argument or per-comment units, the external handler)
        // moves statementRow forward itself, so the next pass starts from the last reserved slot.
        for (int i = 0; i < childCnt; i++) {
            isHiddenTask = false;

            CommonTree eachStatement = (CommonTree) workflowTree.getChild(i);

            if (i > 0) {
                statementRow = nextStatementRow;
            }

            // The last child gets a null next row, which ends the chain. Branches that need a
            // follow-up unit after the last child reserve a slot themselves.
            if (i < childCnt - 1) {
                nextStatementRow = addToStatements();
            } else {
                nextStatementRow = null;
            }

            // Type 7 statements are assumed to have child 0 with at least two children; both are
            // read without checks.
            if (eachStatement.getType() == 7) {
                if (eachStatement.getChild(0).getChild(1).getType() == 18) {
                    workflowUnit = populateWorkflowStatement("CreateNViewTask", statementRow, nextStatementRow, isHiddenTask, true);

                    populateCrDataObjTask(eachStatement.getChild(0).getChild(0).getText(), (CommonTree) eachStatement.getChild(0).getChild(1), workflowUnit);

                } else if (eachStatement.getChild(0).getChild(0).getType() != 26 && eachStatement.getChild(0).getChild(0).getType() != 181) {
                    CommonTree taskTree = (CommonTree) eachStatement.getChild(0);

                    String variableName = taskTree.getChild(0).getText();

                    String fetchTaskName = null;
                    NViewComponent grpNViewComp = null;

                    String outVarName = null;
                    String fetchFieldName = ""; //No I18N

                    if (taskTree.getChildCount() > 0 && taskTree.getChild(0).getChildCount() > 0) {
                        fetchTaskName = taskTree.getChild(0).getChild(0).getChild(0).getText();
                        outVarName = taskTree.getChild(0).getChild(0).getText();

                        // The comparison is case-insensitive: INPUT, input and Input all map to
                        // the "this" variable and resolve the component on the current form. Any
                        // other name is resolved through the referenced NView of that variable.
                        if (outVarName.toUpperCase().equals("INPUT")) {
                            outVarName = "this"; //No I18N

                            grpNViewComp = frmSymTable.getNViewCompDetail(fetchTaskName);
                        } else {
                            if (grpNViewComp == null) {
                                NView refFrmSymTable = wfSymTable.getRefNView(outVarName);

                                grpNViewComp = refFrmSymTable.getNViewCompDetail(fetchTaskName);
                            }
                        }
                    }

                    // For a group component the fetch name replaces the variable name, and the
                    // field name comes one level deeper in the tree.
                    if (grpNViewComp != null && grpNViewComp.isGroupComponent()) {
                        variableName = fetchTaskName;

                        fetchFieldName = taskTree.getChild(0).getChild(0).getChild(0).getChild(0).getText();
                    }

                    // This condition must stay identical to the one guarding the
                    // GenerateJsSetValue unit below. The slot reserved here is the one that unit
                    // consumes. If only one side changed, the chain would either end early or skip
                    // the JS unit.
                    if ((OperatorConstants.isClientAction(workflowType) || isSubFormAction() || (clientInterface.isFeatureEnabled(42) && workflowType == 51)) && frmSymTable.hasNViewComp(variableName) && frmSymTable.getNViewCompDetail(variableName).isEditableComponent()) {
                        if (nextStatementRow == null) //Because Generate javascript task to be added
                        {
                            nextStatementRow = addToStatements();
                        }
                    }

                    CommonTree expressionTree = (CommonTree) taskTree.getChild(1);

                    workflowUnit = populateWorkflowStatement("UpdateTemplateVarTask", statementRow, nextStatementRow, isHiddenTask, true);

                    CommonTree jsTree = null;

                    if (grpNViewComp != null && grpNViewComp.isGroupComponent()) {
                        NView fetchFrmSymTable = grpNViewComp.getRefNView();
                        fetchFrmSymTable.loadNViewCompDetails();

                        addToWorkFlowForms(frmSymTable.getFormID(), true);

                        String dataType = getNViewCompType(fetchFrmSymTable, fetchFieldName);
                        externalDetails = populateUpdateTask(expressionTree, fetchTaskName, fetchFieldName, dataType, workflowUnit, fetchFrmSymTable, false, outVarName);
                        jsTree = new CommonTree(new CommonToken(26, "FETCHFIELD"));
                        jsTree.addChild(taskTree.getChild(0).getChild(0).getChild(0));
                    } else {
                        externalDetails = populateStatement(taskTree, workflowUnit);
                    }

                    // The JS unit takes the reserved slot and is marked hidden. The chain
                    // continues only if more children follow. For a group component the set value
                    // reads the fetched field, otherwise it reads the variable itself.
                    if ((OperatorConstants.isClientAction(workflowType) || isSubFormAction() || (clientInterface.isFeatureEnabled(42) && workflowType == 51)) && frmSymTable.hasNViewComp(variableName) && frmSymTable.getNViewCompDetail(variableName).isEditableComponent()) {
                        isHiddenTask = true;

                        statementRow = nextStatementRow;
                        nextStatementRow = null;

                        if (i < childCnt - 1) {
                            nextStatementRow = addToStatements();
                        }

                        String dataType = getNViewCompType(frmSymTable, variableName);

                        workflowUnit = populateWorkflowStatement("GenerateJsSetValue", statementRow, nextStatementRow, isHiddenTask, true); //No I18N

                        addToGenerateJSTask(workflowUnit, frmSymTable.getFormLinkName(), variableName, 12, fetchFieldName);

                        Row expressionRow = null;

                        if (jsTree != null) {
                            expressionRow = navigateBasedOnDataType(jsTree, addToExpressions(), dataType);
                        } else {
                            expressionRow = navigateBasedOnDataType(new CommonTree(new CommonToken(654, variableName)), addToExpressions(), dataType);
                        }

                        addToGenerateJsSetValue(workflowUnit, 1, expressionRow);
                    }
                } else {
                    CommonTree fetchDetail = (CommonTree) eachStatement.getChild(0).getChild(0).getChild(0);

                    String fetchTaskName = fetchDetail.getText();
                    String fetchFieldName = fetchDetail.getChild(0).getText();

                    boolean isSubFormField = wfSymTable.isNewNViewVariable(fetchTaskName);

                    // A subform row target needs a follow-up JS unit, so a slot is reserved even
                    // when this is the last child. The test below must match this one.
                    if (((fetchTaskName.toUpperCase().equals("ROW".toUpperCase()) || isSubFormField) && isSubFormAction()) ||
                            (OperatorConstants.isClientAction(workflowType) && isSubFormField)) {
                        if (nextStatementRow == null) //Because Generate javascript task to be added
                        {
                            nextStatementRow = addToStatements();
                        }
                    }

                    workflowUnit = populateWorkflowStatement("UpdateTempalteVarTask", statementRow, nextStatementRow, isHiddenTask, true); //No I18N

                    CommonTree expressionTree = (CommonTree) eachStatement.getChild(0).getChild(1);

                    NView fetchFrmSymTable = null;

                    if (isSubFormField) {
                        String refCompName = wfSymTable.getRefSubFormField(fetchTaskName);

                        NViewComponent subFormNViewComp = frmSymTable.getNViewCompDetail(refCompName);

                        fetchFrmSymTable = subFormNViewComp.getRefNView();
                        fetchFrmSymTable.loadNViewCompDetails();
                    } else {
                        if (frmSymTable != null && frmSymTable.hasNViewComp(fetchTaskName) && frmSymTable.getNViewCompDetail(fetchTaskName).getRefNView() != null) {
                            fetchFrmSymTable = frmSymTable.getNViewCompDetail(fetchTaskName).getRefNView();
                        } else {
                            fetchFrmSymTable = getReferredNViewObj(fetchTaskName);
                        }
                    }

                    addToWorkFlowForms(fetchFrmSymTable.getFormID(), true);

                    String dataType = getNViewCompType(fetchFrmSymTable, fetchFieldName);

                    externalDetails = populateUpdateTask(expressionTree, fetchTaskName, fetchFieldName, dataType, workflowUnit, fetchFrmSymTable, false, "this");

                    // Emits two set-value expressions: index 1 for the fetched value and index 2
                    // for the NView context of the field.
                    if ((isSubFormAction() && (fetchTaskName.toUpperCase().equals("ROW".toUpperCase()) || isSubFormField)) ||
                            (OperatorConstants.isClientAction(workflowType) && isSubFormField)) {
                        isHiddenTask = true;

                        statementRow = nextStatementRow;
                        nextStatementRow = null;

                        if (i < childCnt - 1) {
                            nextStatementRow = addToStatements();
                        }

                        workflowUnit = populateWorkflowStatement("GenerateJsSetValue", statementRow, nextStatementRow, isHiddenTask, true); //No I18N

                        // A new-NView variable resolves to its own referenced subform field.
                        // Otherwise the workflow's subform link name is used.
                        String subFormFieldName = wfSymTable.getSubFormFieldLinkName();

                        if (isSubFormField) {
                            subFormFieldName = wfSymTable.getRefSubFormField(fetchTaskName);
                        }

                        addToGenerateJSTask(workflowUnit, frmSymTable.getFormLinkName(), subFormFieldName, 12, fetchFieldName);

                        CommonTree jsTree = new CommonTree(new CommonToken(26, "FETCHFIELD"));
                        jsTree.addChild(fetchDetail);

                        Row expressionRow = navigateBasedOnDataType(jsTree, addToExpressions(), dataType);

                        addToGenerateJsSetValue(workflowUnit, 1, expressionRow);

                        expressionRow = populateNViewRelatedExpressions(fetchDetail, addToExpressions());

                        addToGenerateJsSetValue(workflowUnit, 2, expressionRow);
                    }
                }
            } else if (eachStatement.getType() == 537) {
                workflowUnit = populateWorkflowStatement("return", statementRow, nextStatementRow, isHiddenTask, true); //No I18N
                CommonTree expressionTree = (CommonTree) eachStatement.getChild(0);

                if (expressionTree != null) {
                    Row expressionRow = navigateBasedOnDataType(expressionTree, addToExpressions(), wfSymTable.getReturnType());

                    addToTerminateWFReturnVal(workflowUnit, expressionRow);
                }

                // Return stores 0 and terminateWorkflow below stores -1. A return value, when
                // present, is evaluated as the workflow's declared return type.
                addToTerminateWorkflow(workflowUnit, 0);
            } else if(eachStatement.getType() == 107) {
                workflowUnit = populateWorkflowStatement("terminateWorkflow", statementRow, nextStatementRow, isHiddenTask, true); //No I18N

                addToTerminateWorkflow(workflowUnit, -1);
            }
            else if (eachStatement.getType() == 5) {
                // Rules are linked directly instead of through populateWorkflowStatement.
                workflowUnit = addToWorkflowUnit();

                addToWorkflowStatements(workFlowTemplateRow, statementRow, workflowUnit, nextStatementRow);

                populateRule(eachStatement, workflowUnit);
            } else if (eachStatement.getType() == 29) {
                workflowUnit = populateWorkflowStatement("CallFunctionTask", statementRow, nextStatementRow, isHiddenTask, true);    //No I18N

                // Type 124 calls a user-defined workflow by its ID; parameters are written only if
                // the call tree has a second child.
                if (eachStatement.getChild(0).getType() == 124) {
                    CommonTree functionTree = (CommonTree) eachStatement.getChild(0).getChild(0);

                    Hashtable<String, Object> functionDet = getUserDefinedFuncDetails((CommonTree) eachStatement.getChild(0));

                    Object workflowID = functionDet.get("workflowID"); //No I18N

                    Row parameterRow = null;

                    if (functionTree.getChildCount() > 1) {
                        parameterRow = populateParameters((CommonTree) functionTree.getChild(1));
                    }

                    addToWorkFlowTask(workflowUnit, workflowID, parameterRow);
                } else {
                    CommonTree functionTree = (CommonTree) eachStatement.getChild(0);

                    String functionName = functionTree.getText();

                    // Matched case-insensitively.
                    if (functionName.toLowerCase().equals("openurl")) //No I18N
                    {
                        Row parameterRow = populateParameters((CommonTree) functionTree.getChild(1));

                        addToOpenUrlTask(workflowUnit, parameterRow);
                    } else if (OperatorConstants.isClientTask(functionName)) {
                        String fieldName = functionTree.getChild(0).getText();

                        int type = OperatorConstants.getClientTaskOpr(functionName);
                        addToGenerateJSTask(workflowUnit, frmSymTable.getFormLinkName(), fieldName, type, "");

                        if (functionTree.getChildCount() > 1) {
                            CommonTree argumentsTree = (CommonTree) functionTree.getChild(1);
                            // Each argument gets its own expression row under set-value index 1,
                            // in argument order.
                            for (int argInd = 0; argInd < argumentsTree.getChildCount(); argInd++) {
                                CommonTree argTree = (CommonTree) argumentsTree.getChild(argInd);
                                Row expressionRow = addToExpressions();

                                navigateBasedOnDataType(argTree, expressionRow);
                                addToGenerateJsSetValue(workflowUnit, 1, expressionRow);
                            }
                        }
                    } else {
                        String dataType = null;

                        // The data type comes from the first argument and stays null without one,
                        // so list tasks are only chosen when that argument is a list.
                        if (functionTree.getChild(0) != null) {
                            dataType = findExpressionType((CommonTree) functionTree.getChild(0));
                        }

                        if (BuiltInFunctions.isListBuiltInTask(functionName.toLowerCase()) && FunctionsUtil.isList(dataType)) {
                            populateListRelatedExpressions((CommonTree) eachStatement.getChild(0), addToExpressions(), dataType, workflowUnit, true);
                        } else if (BuiltInFunctions.isMapBuiltInTask(functionName.toLowerCase())) {
                            populateMapRelatedExpressions((CommonTree) eachStatement.getChild(0), addToExpressions(), workflowUnit, true);
                        } else if (FunctionsUtil.isUrlFunction(functionName)) {
                            // Child 1 carries the declared return type. A type not handled below
                            // still attaches an empty expression row.
                            String urlFuncRetType = eachStatement.getChild(0).getChild(1).getText();

                            Row expressionRow = addToExpressions();

                            if (urlFuncRetType.equals("STRING")) {
                                populateStringRelatedExpressions((CommonTree) eachStatement.getChild(0), expressionRow);
                            } else if (urlFuncRetType.equals("MAP")) {
                                populateMapRelatedExpressions((CommonTree) eachStatement.getChild(0), expressionRow, workFlowTemplateRow, true);
                            }

                            addToExpressionTask(workflowUnit, expressionRow);
                        } else if (FunctionsUtil.isIntegrationFunction(functionName)) {
                            String urlFuncRetType = eachStatement.getChild(0).getChild(1).getText();

                            Row expressionRow = addToExpressions();

                            if (urlFuncRetType.equals("STRING")) {
                                populateStringRelatedExpressions((CommonTree) eachStatement.getChild(0), expressionRow);
                            } else if (urlFuncRetType.equals("MAP")) {
                                populateMapRelatedExpressions((CommonTree) eachStatement.getChild(0), expressionRow, workFlowTemplateRow, true);
                            } else if (FunctionsUtil.isList(urlFuncRetType)) { //API or Integration func. returns List
                                populateListRelatedExpressions((CommonTree) eachStatement.getChild(0), expressionRow, urlFuncRetType, workFlowTemplateRow, true);
                            }

                            addToExpressionTask(workflowUnit, expressionRow);
                        }
                    }
                }
            } else if (eachStatement.getType() == 22) {
                workflowUnit = populateWorkflowStatement("ClientTask", statementRow, nextStatementRow, isHiddenTask, true); //No I18N

                CommonTree clientFunc = (CommonTree) eachStatement.getChild(0);

                int clientFuncType = clientFunc.getType();
                if (clientFuncType == 488 ||
                        clientFuncType == 535 ||
                        clientFuncType == 362 ||
                        clientFuncType == 533 ||
                        clientFuncType == 534) {
                    String fieldName = null;
                    String subFormFieldName = null;

                    // Each argument becomes its own JS unit. For every argument but the last, the
                    // current unit moves to the next slot, and a fresh slot is reserved only if
                    // more children follow the statement.
                    for (int clientArg = 0; clientArg < clientFunc.getChildCount(); clientArg++) {
                        subFormFieldName = null;

                        CommonTree fieldTree = (CommonTree) clientFunc.getChild(clientArg);

                        fieldName = fieldTree.getText();

                        // A type 26 argument names a field one level down. "row" (any case) or a
                        // new-NView variable is mapped to the subform link name in subform
                        // actions, and to the referenced subform field otherwise. The component ID
                        // is recorded only when the form knows the field.
                        if (fieldTree.getType() == 26) {
                            fieldTree = (CommonTree) fieldTree.getChild(0);
                            fieldName = fieldTree.getText();

                            subFormFieldName = fieldTree.getChild(0).getText();

                            if (fieldName.toUpperCase().equals("ROW".toUpperCase()) || wfSymTable.isNewNViewVariable(fieldName)) //subform details....
                            {
                                if (isSubFormAction()) {
                                    fieldName = wfSymTable.getSubFormFieldLinkName();
                                } else {
                                    fieldName = wfSymTable.getRefSubFormField(fieldName);
                                }
                            }

                            if (frmSymTable != null && frmSymTable.hasNViewComp(fieldName)) {
                                Long compID = frmSymTable.getNViewCompDetail(fieldName).getRefNView().getNViewCompDetail(subFormFieldName).getComponentID();

                                addToWorkFlowFormComponents(compID);
                            }
                        }

                        // A slot is reserved before the JS unit so there is room for the following
                        // argument, even on the last child.
                        if (nextStatementRow == null && clientArg < clientFunc.getChildCount() - 1) {
                            nextStatementRow = addToStatements();
                        }

                        populateJSTasks(workflowUnit, clientFunc.getText(), fieldName, subFormFieldName);

                        if (clientArg < clientFunc.getChildCount() - 1) {
                            statementRow = nextStatementRow;
                            if (i < childCnt - 1) {
                                nextStatementRow = addToStatements();
                            } else {
                                nextStatementRow = null;
                            }
                        }

                        if (isSubFormAction() && subFormFieldName != null && !subFormFieldName.equals("")) {
                            Row expressionRow = populateNViewRelatedExpressions(fieldTree, addToExpressions());

                            addToGenerateJsSetValue(workflowUnit, 2, expressionRow);
                        } else {
                            if (clientFuncType == 488) {
                                if (OperatorConstants.isClientAction(workflowType) && subFormFieldName != null && !subFormFieldName.equals("")) {
                                    Row expressionRow = populateNViewRelatedExpressions(fieldTree, addToExpressions());

                                    addToGenerateJsSetValue(workflowUnit, 2, expressionRow);
                                }
                            }
                        }
                    }
                } else if (clientFunc.getType() == 513) {
                    populateJSTasks(workflowUnit, clientFunc.getText(), null, null);
                } else if (clientFunc.getType() == 23) {
                    CommonTree funcTree = (CommonTree) clientFunc.getChild(0);
                    CommonTree fieldTree = (CommonTree) funcTree.getChild(0);

                    String subFormFieldName = "";

                    String fieldName = fieldTree.getText();

                    // subFormFieldName first holds the name under the type 26 node, to decide
                    // which field it refers to. It is then overwritten with the name one level
                    // further down, which is the name actually passed on.
                    if (fieldTree.getType() == 26) {
                        fieldTree = (CommonTree) fieldTree.getChild(0);

                        subFormFieldName = fieldTree.getText();

                        if (subFormFieldName.toUpperCase().equals("ROW".toUpperCase()) || wfSymTable.isNewNViewVariable(subFormFieldName)) //subform details....
                        {
                            fieldName = (wfSymTable.isNewNViewVariable(subFormFieldName)) ? wfSymTable.getRefSubFormField(subFormFieldName) : wfSymTable.getSubFormFieldLinkName();
                        } else {
                            if (frmSymTable.hasNViewComp(subFormFieldName)) {
                                fieldName = subFormFieldName;
                            }
                        }

                        subFormFieldName = fieldTree.getChild(0).getText();

                        if (frmSymTable != null && frmSymTable.hasNViewComp(fieldName)) {
                            NView refNView = frmSymTable.getNViewCompDetail(fieldName).getRefNView();
                            refNView.loadNViewCompDetails();

                            Long compID = frmSymTable.getNViewCompDetail(fieldName).getRefNView().getNViewCompDetail(subFormFieldName).getComponentID();

                            addToWorkFlowFormComponents(compID);
                        }
                    }

                    // Defaults to 13; a type 558 function tree uses 1005 instead.
                    int funcType = 13;

                    if (funcTree.getType() == 558) {
                        funcType = 1005;
                    }

                    addToGenerateJSTask(workflowUnit, frmSymTable.getFormLinkName(), fieldName, funcType, subFormFieldName);

                    CommonTree expressionTree = (CommonTree) funcTree.getChild(1);

                    Row expressionRow = addToExpressions();

                    navigateBasedOnDataType(expressionTree, expressionRow);

                    addToGenerateJsSetValue(workflowUnit, 1, expressionRow);

                    // The NView context expression is only added when a subfield was named; an
                    // empty name skips it.
                    if ((isSubFormAction() || OperatorConstants.isClientAction(workflowType)) && !subFormFieldName.equals("")) {
                        expressionRow = populateNViewRelatedExpressions(fieldTree, addToExpressions());

                        addToGenerateJsSetValue(workflowUnit, 2, expressionRow);
                    }
                } else if (clientFunc.getType() == 536 || clientFunc.getType() == 77) {
                    CommonTree argumentTree = (CommonTree) eachStatement.getChild(1);

                    // Print type: 2 by default, 3 for alert (any case), 4 for type 77. Type 77
                    // takes its argument from its own first child rather than the statement's
                    // second child.
                    int type = 2;

                    if (clientFunc.getText().toLowerCase().equals("alert")) //No I18N
                    {
                        type = 3;
                    } else if (clientFunc.getType() == 77) {
                        type = 4;

                        argumentTree = (CommonTree) clientFunc.getChild(0);
                    }

                    Row expressionRow = addToExpressions();

                    navigateBasedOnDataType(argumentTree, expressionRow);

                    // Alerts in client, subform or type 51 workflows become JS alert tasks.
                    // Everything else becomes a print task, with an optional duration stored as
                    // expression 1.
                    if ((OperatorConstants.isClientAction(workflowType) || isSubFormAction() || workflowType == 51)
                            && type == 3) {
                        addToJSAlertTask(workflowUnit, expressionRow);
                    } else {
                        addToPrintTask(workflowUnit, type);
                        addToPrintTaskExpr(workflowUnit, 0, expressionRow);

                        if (clientFunc.getChildCount() > 1) {
                            CommonTree durationTree = (CommonTree) clientFunc.getChild(1);

                            Row durExpRow = addToExpressions();

                            navigateBasedOnDataType(durationTree, durExpRow);

                            addToPrintTaskExpr(workflowUnit, 1, durExpRow);
                        }
                    }
                }
            } else if (eachStatement.getType() == 21) {
                workflowUnit = populateWorkflowStatement("DeleteRecord", statementRow, nextStatementRow, isHiddenTask, true); //No I18N

                populateDeleteRecordTask(workflowUnit, eachStatement);
            } else if (eachStatement.getType() == 514) {
                workflowUnit = populateWorkflowStatement("ShareTask", statementRow, nextStatementRow, isHiddenTask, true); //No I18N

                populateShareUnShareTask(workflowUnit, eachStatement);
            } else if (eachStatement.getType() == 14) {
                workflowUnit = populateWorkflowStatement("InsertTask", statementRow, nextStatementRow, isHiddenTask, true); //No I18N
                populateInsertRecordTask(workflowUnit, eachStatement);
            } else if (eachStatement.getType() == 20) {
                workflowUnit = populateWorkflowStatement("IterationTask", statementRow, nextStatementRow, isHiddenTask, true); //No I18N
                populateListIterationTask(workflowUnit, eachStatement, 2);
            } else if (eachStatement.getType() == 19) {
                // A type 24 source iterates data objects: new-NView variables use the data object
                // iterator, all others the subform iterator.
                if (eachStatement.getChild(0).getChild(1).getType() == 24) {
                    String varName = eachStatement.getChild(0).getChild(0).getText();

                    workflowUnit = populateWorkflowStatement("IteratorDOArrayTask", statementRow, nextStatementRow, isHiddenTask, true);

                    if (wfSymTable.isNewNViewVariable(varName)) {
                        populateDataObjIteratorTask(workflowUnit, eachStatement);
                    } else {
                        populateSubFormIterationTask(workflowUnit, eachStatement);
                    }
                } else {
                    workflowUnit = populateWorkflowStatement("IterationTask", statementRow, nextStatementRow, isHiddenTask, true); //No I18N
                    populateListIterationTask(workflowUnit, eachStatement, 1);
                }
            } else if (eachStatement.getType() == 44) {
                boolean genNextState = false;

                CommonTree exprTree = eachStatement;

                CommonTree iteratorDet = (CommonTree) exprTree.getChild(0);
                String varName = iteratorDet.getChild(0).getText();

                CommonTree iteratorExpr = (CommonTree) iteratorDet.getChild(1);

                // A type 18 iterator source first emits a create task into the current slot. The
                // iterator unit then takes the next slot, so two units are chained for this
                // statement.
                if (iteratorExpr.getType() == 18) {
                    genNextState = true;
                    if (nextStatementRow == null) {
                        nextStatementRow = addToStatements();
                    }

                    workflowUnit = populateWorkflowStatement("createNViewInstanceTask", statementRow, nextStatementRow, isHiddenTask, true);
                }

                String lookupVar = null;

                if (iteratorDet.getChildCount() > 2) {
                    lookupVar = iteratorDet.getChild(2).getText();
                }

                if (genNextState) {
                    statementRow = nextStatementRow;

                    if (i < childCnt - 1) {
                        nextStatementRow = addToStatements();
                    } else {
                        nextStatementRow = null;
                    }
                }

                Row iterWorkflowUnit = populateWorkflowStatement("IteratorDOArrayTask", statementRow, nextStatementRow, isHiddenTask, true);

                // The internal variable name is unique per iterator unit, e.g. unit ID 1234 gives
                // "1234iterator_auto_nview". The NView-variable branch below replaces it with the
                // variable's own name.
                String nviewName = iterWorkflowUnit.get("WORKFLOW_UNIT_ID") + "iterator_auto_nview"; //No I18N
                Row dataObjTemplateRow = null;
                Row dataObjOutTemplateRow = null;

                if (iteratorExpr.getType() == 18) {
                    CommonTree dataObjTree = (CommonTree) iteratorExpr.getChild(0);

                    String iterFormLinkName = dataObjTree.getChild(0).getText();

                    NView fetFrmSymTable = symTable.getNView(iterFormLinkName);
                    String outVarTableID = fetFrmSymTable.getFormID().toString();

                    // With a lookup name, the loop variable is typed by the form that the lookup
                    // component refers to, not the fetched form.
                    if (lookupVar != null) {
                        outVarTableID = fetFrmSymTable.getNViewCompDetail(lookupVar).getRefNViewID().toString();
                    }

                    Row dataObjVar = addToTemplateData(workFlowTemplateRow, nviewName, "NVIEW"); //No I18N
                    addToTemplateVariables(dataObjVar, nviewName);

                    Row dataObjOutVar = addToTemplateData(workFlowTemplateRow, varName, "NVIEW"); //No I18N
                    addToTemplateVariables(dataObjOutVar, varName);

                    dataObjTemplateRow = addToDataObjVariables(dataObjVar);
                    dataObjOutTemplateRow = addToDataObjVariables(dataObjOutVar);

                    addToNViewVariables(dataObjTemplateRow, fetFrmSymTable.getFormID().toString(), false);
                    addToNViewVariables(dataObjOutTemplateRow, outVarTableID, false);

                    Row crWorkflowUnitVar = populateWorkflowUnitAndTemplates("CreatorNviewInstanceTask", false, true);

                    CommonTree criteriaTree = (CommonTree) dataObjTree.getFirstChildWithType(8);

                    Row boolExpr = null;

                    if (criteriaTree != null && criteriaTree.getChildCount() > 0) {
                        boolExpr = populateCrDataObjBoolExpr(criteriaTree, fetFrmSymTable);
                    }

                    // The fetch task writes into the internal variable with the optional criteria.
                    // A second create task prepares the loop variable, with no criteria.
                    addToCrDataObjTask(workflowUnit, dataObjVar, boolExpr, workFlowTemplateRow, false);
                    addToCrDataObjTask(crWorkflowUnitVar, dataObjOutVar, null, workFlowTemplateRow, false);

                    if (iteratorExpr.getChildCount() > 1) {
                        CommonTree sortRangeTree = (CommonTree) iteratorExpr.getChild(1);

                        CommonTree sortTree = (CommonTree) sortRangeTree.getFirstChildWithType(37);

                        String tableName = fetFrmSymTable.getTableName();

                        if (sortTree != null) {
                            boolean isAsc = true;

                            for (int sortInd = 0; sortInd < sortTree.getChildCount(); sortInd++) {
                                isAsc = true;

                                CommonTree srtFieldTree = (CommonTree) sortTree.getChild(sortInd);

                                // Only an explicit "desc" (any case) makes the order descending.
                                // Child 0 is then removed whether or not it was a direction, so
                                // the remaining tree is the field path; this changes the parse
                                // tree in place.
                                if (srtFieldTree.getChildCount() > 0 && srtFieldTree.getChild(0).getText().toLowerCase().equals("desc")) {
                                    isAsc = false;
                                }

                                srtFieldTree.deleteChild(0);

                                Hashtable<String, String> pathDet = new Hashtable<>();

                                Row pathRow = populatePathDetails(srtFieldTree, fetFrmSymTable, false, pathDet);

                                // The table comes from the resolved path, so each sort field may
                                // name its own table.
                                String columnName = pathDet.get("columnName"); //No I18N
                                tableName = pathDet.get("tableName"); //No I18N

                                addToCrDataObjOrder(workflowUnit, sortInd, tableName, columnName, isAsc, pathRow);
                            }
                        }

                        CommonTree rangeTree = (CommonTree) sortRangeTree.getFirstChildWithType(38);

                        if (rangeTree != null) {
                            CommonTree fromRangeExpr = (CommonTree) rangeTree.getFirstChildWithType(39);

                            Row fromExprRow = addToExpressions();

                            // Range bounds are evaluated as BIGINT. The upper bound is optional
                            // and passed as null when the range has only a from part.
                            navigateBasedOnDataType((CommonTree) fromRangeExpr.getChild(0), fromExprRow, "BIGINT"); //No I18N

                            Row toExprRow = null;

                            if (rangeTree.getChildCount() > 1) {
                                CommonTree toRangeExpr = (CommonTree) rangeTree.getFirstChildWithType(40);

                                toExprRow = addToExpressions();

                                navigateBasedOnDataType((CommonTree) toRangeExpr.getChild(0), toExprRow, "BIGINT"); //No I18N
                            }

                            addToCrDataObjLimit(workflowUnit, fromExprRow, toExprRow);
                        }
                    }
                } else if (wfSymTable.isNViewVariable(iteratorExpr.getText())) {
                    String fetExprVarName = iteratorExpr.getText();
                    nviewName = fetExprVarName;

                    NView fetExprNView = getReferredNViewObj(fetExprVarName);

                    String outVarTableID = fetExprNView.getFormID().toString();

                    if (lookupVar != null) {
                        outVarTableID = fetExprNView.getNViewCompDetail(lookupVar).getRefNViewID().toString();
                    }

                    Row dataObjVar = addToTemplateData(workFlowTemplateRow, nviewName, "NVIEW"); //No I18N
                    addToTemplateVariables(dataObjVar, nviewName);

                    Row dataObjOutVar = addToTemplateData(workFlowTemplateRow, varName, "NVIEW"); //No I18N
                    addToTemplateVariables(dataObjOutVar, varName);

                    dataObjTemplateRow = addToDataObjVariables(dataObjVar);
                    dataObjOutTemplateRow = addToDataObjVariables(dataObjOutVar);

                    workflowUnit = populateWorkflowUnitAndTemplates("createNViewInstanceTask", false, true);

                    addToCrDataObjTask(workflowUnit, dataObjOutVar, null, workFlowTemplateRow, false);

                    boolean isNew = false;

                    // "row" in a subform action, or any new-NView variable, is registered as new
                    // on both variables.
                    if ((fetExprVarName.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction()) || wfSymTable.isNewNViewVariable(fetExprVarName)) {
                        isNew = true;
                    }

                    addToNViewVariables(dataObjTemplateRow, fetExprNView.getFormID().toString(), isNew);
                    addToNViewVariables(dataObjOutTemplateRow, outVarTableID, isNew);
                }

                CommonTree statmentsTree = (CommonTree) exprTree.getChild(1);

                // The loop body is written as a separate chain, and its first row is attached to
                // the iterator unit rather than linked into this chain.
                Row childStatementRow = iterateWorkFlow(statmentsTree, false);

                // If the source is neither type 18 nor an NView variable, both data object rows
                // stay null here.
                addToIterDataObjTask(iterWorkflowUnit, dataObjTemplateRow, nviewName, dataObjOutTemplateRow, childStatementRow);
            } else if (eachStatement.getType() == 42) {
                workflowUnit = populateWorkflowStatement("comments", statementRow, nextStatementRow, isHiddenTask, false); //No I18N
                populateCommentsTask(eachStatement, workflowUnit, 0);
            } else if (eachStatement.getType() == 200) {
                workflowUnit = populateWorkflowStatement("sendmail", statementRow, nextStatementRow, isHiddenTask, true); //No I18N
                populateSendMailTask(eachStatement, workflowUnit);
            } else if (eachStatement.getType() == 43) {
                // Each comment child becomes its own unit, chained in order; an empty comment
                // block emits nothing.
                if (eachStatement.getChildCount() > 0) {
                    int commentChildCnt = eachStatement.getChildCount();

                    for (int commentCnt = 0; commentCnt < commentChildCnt; commentCnt++) {
                        workflowUnit = populateWorkflowStatement("comments", statementRow, nextStatementRow, isHiddenTask, false); //No I18N
                        populateCommentsTask((CommonTree) eachStatement.getChild(commentCnt), workflowUnit, 0);

                        if (commentCnt < commentChildCnt - 1) {
                            statementRow = nextStatementRow;
                            if (i < childCnt - 1) {
                                nextStatementRow = addToStatements();
                            } else {
                                nextStatementRow = null;
                            }
                        }
                    }
                }
            } else if (eachStatement.getType() == 85 || eachStatement.getType() == 588) {
                int taskType = 1;
                int editorType = 2;

                workflowUnit = populateWorkflowStatement("HtmlContentTask", statementRow, nextStatementRow, isHiddenTask, true); //No I18N

                Row expressionRow = addToExpressions();

                String dataType = "STRING";

                if (eachStatement.getType() == 588) {
                    // Editor and task types default to 2 and 1. Overrides are parsed with
                    // Integer.valueOf, so non-numeric text throws NumberFormatException. The
                    // wrapper is then replaced by its inner type 85 node.
                    if (eachStatement.getChildCount() > 1) {
                        CommonTree editorTree = (CommonTree) eachStatement.getFirstChildWithType(589);
                        if (editorTree != null) {
                            editorType = Integer.valueOf(editorTree.getChild(0).getText());
                        }

                        CommonTree taskTree = (CommonTree) eachStatement.getFirstChildWithType(590);
                        if (taskTree != null) {
                            taskType = Integer.valueOf(taskTree.getChild(0).getText());
                        }
                    }

                    eachStatement = (CommonTree) eachStatement.getFirstChildWithType(85);
                }

                addToHtmlContentTask(workflowUnit, expressionRow, editorType, taskType);

                // Content is only populated when the node has children; the expression row is
                // attached either way.
                if (eachStatement.getChildCount() > 0) {
                    populateExpression(eachStatement, expressionRow, dataType);
                }
            }

            // The flag is a field, so it may have been set by any populate call made for this
            // statement, including ones inside a nested body. When it is set, one handler unit is
            // spliced in right after the statement, carrying the externalDetails captured above.
            // Both are cleared so the next statement does not emit a second handler.
            if (isExternalTaskPresent) {
                // With no slot reserved after the statement, a new row is made and the statement
                // is relinked to it, so the handler becomes the new tail. Otherwise the handler
                // takes the reserved slot and a fresh slot is reserved for the next statement.
                if (nextStatementRow == null) {
                    nextStatementRow = addToStatements();

                    updateWorkflowStatements(statementRow, nextStatementRow);

                    statementRow = nextStatementRow;
                    nextStatementRow = null;
                } else {
                    statementRow = nextStatementRow;
                    nextStatementRow = addToStatements();
                }

                workflowUnit = addToWorkflowUnit();

                addToWorkflowStatements(workFlowTemplateRow, statementRow, workflowUnit, nextStatementRow);

                String className = "com.adventnet.appcreator.wel.util.DOUpdationHandler"; //No I18N

                populateExternalTask(workflowUnit, className, false, true, externalDetails);

                isExternalTaskPresent = false;
                externalDetails = null;
            }
        }

        return firstStatement;
    }

}
