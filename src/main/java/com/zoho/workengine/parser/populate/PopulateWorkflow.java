package com.zoho.workengine.parser.populate;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.workengine.util.PersistenceUtil;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import com.zoho.workengine.parser.validate.ValidateWorkFlow;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public
class PopulateWorkflow
{
	SymbolTable symTable 					= null;
	WorkFlowSymbolTable wfSymTable 	= null;
	NView frmSymTable                     = null;
	
	DataObject workflowObj          = null;
	Row workFlowTemplateRow      	= null;
	
	private int workflowType 		= -1;
	private boolean isExternalTaskPresent = false;
	
	private ClientInterface clientInterface=null;
	
	private boolean isHtmlView = false;
	private boolean isUserDefined = false;
	
	public PopulateWorkflow (SymbolTable symTable,ClientInterface clientInterface) throws Exception
	{
		this.symTable = symTable;		
		this.clientInterface=clientInterface;
	}

	public Row writeToDB(CommonTree workFlowTree, WorkFlowSymbolTable wfSymTable, boolean isHtmlView, DataObject workflowObj) throws Exception 
	{
		// Clears state from an earlier call. If that call had a form symbol table, the HTML and
		// user-defined flags are reset before being set below.
		initParams();
		this.isHtmlView = isHtmlView;
		if(!isHtmlView)
		{
			isUserDefined = true;
		}
		// A null form table keeps initParams in the next overload from clearing the flags just
		// set.
		return writeToDB(workFlowTree, wfSymTable, null, workflowObj);
	}
	
	/*
	 * Function to iterate the tree and populate the nested workflows and tasks
	 */
	public Row writeToDB(CommonTree workFlowTree, WorkFlowSymbolTable wfSymTable, NView frmSymTable, DataObject workflowObj) throws Exception 
	{
		// Set before initParams so a non-null form table turns both view flags off for this call.
		this.frmSymTable = frmSymTable;
		
		initParams();
		
		this.wfSymTable = wfSymTable;
		
		workflowType = wfSymTable.getWorkFlowType();
		// Type 102 always runs with both view flags off, whatever the caller passed.
		if(workflowType == 102)
		{
			isHtmlView = false;
			isUserDefined = false;
		}
		
		this.workflowObj = workflowObj;
		
		iterateWorkFlow (workFlowTree, true); // First time call
		
		// Relies on the tree walk having set workFlowTemplateRow through initializeWorkFlow.
		// initParams cleared it, so an earlier call's row is never reused.
		wfSymTable.setWorkFlowID(workFlowTemplateRow.get("WORKFLOW_TEMPLATE_ID"));
		
		return workFlowTemplateRow;
	}
	
	
	private void initParams()
	{
		if(frmSymTable != null)
		{
			isHtmlView = false;
			isUserDefined = false;
		}
		wfSymTable = null;
		workFlowTemplateRow = null;
		isExternalTaskPresent = false;
	}
	
	
	/*
	 * Adds the workflow unit, template, workflow template, task template and
	 * workflow statement entries for a workflow
	 */
	private void initializeWorkFlow (Row statementRow, Row nextStatementRow) throws Exception
	{
		initializeWorkFlow(statementRow, nextStatementRow, OperatorConstants.getWorkFlowTypeAsString(workflowType));
	}
	private void initializeWorkFlow (Row statementRow, Row nextStatementRow, String workflowName) throws Exception
	{
		initializeWorkFlow(statementRow, nextStatementRow, "",workflowName, "VOID");
	}
	/**
	 * Each row is built from the one before, so this order must hold.
	 */
	private void initializeWorkFlow (Row statementRow, Row nextStatementRow, String path, String workflowName, String returnType) throws Exception
	{
		Row workflowUnitRow 	= addToWorkflowUnit();			
		Row templateRow 		= addToTemplates(workflowUnitRow, workflowName);
		workFlowTemplateRow 	= addToWorkFlowTemplates(templateRow, path,workflowName, returnType);
		
		addToTaskTemplates(workFlowTemplateRow, templateRow, false, false);
		addToWorkflowStatements(workFlowTemplateRow, statementRow, workflowUnitRow, nextStatementRow);
	}


	private static Logger logger = Logger.getLogger(PopulateWorkflow.class.getName());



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
                        if (functionTree.getChild(0) != null && !FunctionsUtil.isIntegrationFunction(functionName)) {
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
                            // The validator adds the return type after the call, as the statement's second child.
                            String urlFuncRetType = eachStatement.getChild(1).getText();

                            Row expressionRow = addToExpressions();
                            // The call is populated as the expression (FUNCTION call) it would be in an assignment.
                            CommonTree callTree = new CommonTree(new CommonToken(27, "FUNCTION"));
                            callTree.addChild(functionTree);

                            if (urlFuncRetType.equals("STRING")) {
                                populateStringRelatedExpressions(callTree, expressionRow);
                            } else if (urlFuncRetType.equals("MAP")) {
                                populateMapRelatedExpressions(callTree, expressionRow, workFlowTemplateRow, true);
                            } else if (FunctionsUtil.isList(urlFuncRetType)) { //API or Integration func. returns List
                                populateListRelatedExpressions(callTree, expressionRow, urlFuncRetType, workFlowTemplateRow, true);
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

	private void populateSendMailTask(CommonTree mailTaskTree, Row workflowUnit) throws Exception {
		Row mailServer = addToMailServer();
		// The type 39 child and its first child must exist, or this line throws.
		CommonTree fromExprTree = (CommonTree) mailTaskTree.getFirstChildWithType(39).getChild(0);  // No I18N
		Row fromExpr = addToExpressions(); 
		populateStringRelatedExpressions(fromExprTree, fromExpr);

		CommonTree messagesTree=(CommonTree) mailTaskTree.getFirstChildWithType(500);
		CommonTree subjectTree =(CommonTree) messagesTree.getChild(0).getChild(0);
		
		CommonTree messageTree = (CommonTree) messagesTree.getChild(1);		
		
		CommonTree lang = (CommonTree)mailTaskTree.getFirstChildWithType(501);  // No I18N		
		String language = null;
		if(lang != null) {			
			language = OperatorConstants.getEncodeforLanguage(lang.getChild(0).getText());
		}

		Row messageExpr = addToExpressions(); 
		Row subjExpr = addToExpressions(); 
		
		populateStringRelatedExpressions(subjectTree, subjExpr); 
		populateStringRelatedExpressions(messageTree, messageExpr); 		
		
		String contentType = null;
		CommonTree contentTypeTree = (CommonTree) messagesTree.getFirstChildWithType(31); //Content Type Has to be populated
		// The trim tag defaults to true when there is no content-type node or no type 169 child.
		boolean isTrimTag = true;
		
		if(contentTypeTree != null)
		{			
		  contentType = contentTypeTree.getChild(0).getText();
				
		  // A second child that is not the trim tag is joined with a space. For example, child
		  // texts "a" and "b" give "a b".
		  if(contentTypeTree.getChildCount() > 1)
			{
				// a second child that is not the trim-tag node extends the content type
				if(contentTypeTree.getChild(1).getType() != 169)
				{
					contentType += " "+contentTypeTree.getChild(1).getText();				
				}
			}
			
			CommonTree trimTag = (CommonTree)contentTypeTree.getFirstChildWithType(169);
		
			if(trimTag != null) {
				// Boolean.valueOf yields true only for the text "true" in any case. Any other text
				// turns trimming off.
				isTrimTag = Boolean.valueOf(trimTag.getChild(0).getText());
			}
		}
		
		// The message row is created here because addToEmailTask takes it as an argument.
		Row messageExprRow = addToEmailMessage(workflowUnit, messageExpr, subjExpr, contentType, isTrimTag);

		addToEmailTask(workflowUnit, fromExpr, language, messageExprRow, mailServer);

		CommonTree toExprCompleteTree = (CommonTree) mailTaskTree.getFirstChildWithType(40);
		// Unlike cc, bcc and reply-to, the type 40 child is read without a null check, so every
		// mail task must have one.
		for (int toInd = 0; toInd < toExprCompleteTree.getChildCount(); toInd++) {

			CommonTree toExprTree = (CommonTree) toExprCompleteTree.getChild(toInd);
			Row toExprRow = addToExpressions(); 
			populateStringRelatedExpressions(toExprTree,toExprRow);

			addToEmailToAddress(workflowUnit, toExprRow);

		}	
		CommonTree ccExprCompleteTree = (CommonTree) mailTaskTree.getFirstChildWithType(497);
		if(ccExprCompleteTree != null){
			for (int ccInd = 0; ccInd < ccExprCompleteTree.getChildCount(); ccInd++) {

				CommonTree ccExprTree = (CommonTree) ccExprCompleteTree.getChild(ccInd);
				Row ccExprRow = addToExpressions();
				populateStringRelatedExpressions(ccExprTree,ccExprRow);

				addToEmailCCAddress(workflowUnit,ccExprRow);

			}
		}
		CommonTree bccExprCompleteTree = (CommonTree) mailTaskTree.getFirstChildWithType(496);
		if(bccExprCompleteTree != null){
			for (int bccInd = 0; bccInd < bccExprCompleteTree.getChildCount(); bccInd++) {

				CommonTree bccExprTree = (CommonTree) bccExprCompleteTree.getChild(bccInd);
				Row bccExprRow = addToExpressions();
				populateStringRelatedExpressions(bccExprTree, bccExprRow);

				addToEmailBCCAddress(workflowUnit, bccExprRow);

			}
		}
		CommonTree replyToExprTree = (CommonTree) mailTaskTree.getFirstChildWithType(498);
		if(replyToExprTree != null) {
			CommonTree replyExprTree = (CommonTree) replyToExprTree.getChild(0);  // No I18N
			Row replyToExprRow = addToExpressions(); 
			populateStringRelatedExpressions(replyExprTree,replyToExprRow); 
			
			addToEmailReplyToAddress(workflowUnit, replyToExprRow);
		}
		
		CommonTree attachmentsTree = (CommonTree) mailTaskTree.getFirstChildWithType(560);
		if(attachmentsTree != null)
		{
			boolean isAttachmentPresent = false;
			int totalAttach = attachmentsTree.getChildCount();
			
			for(int attachInd = 0; attachInd < totalAttach; attachInd++)
			{
				// The attachment row is added, with its index, before the type is checked. A node
				// of an unmatched type still leaves a row with no detail.
				Row emailAttachment = addToEmailAttachment(workflowUnit, attachInd);

				CommonTree attachmentTree = (CommonTree) attachmentsTree.getChild(attachInd);
				
				if(attachmentTree.getType() == 561) //VIEW_ATTACHMENT
				{
					CommonTree viewObj = (CommonTree) attachmentTree.getChild(0);
					String viewName = viewObj.getChild(0).getText();
					CommonTree viewCriteria = (CommonTree) viewObj.getChild(1);
					Object viewID = symTable.getViewID(viewName);
					
					Row boolExpression = null;
					
					// Without a criteria child, null is passed as the filter expression.
					if(viewCriteria!= null)
					{
						NView viewNView = symTable.getNViewForView(viewName);
						boolExpression = addToExpressions(); 
						populateCrDataObjBoolExpr(viewCriteria, viewNView, boolExpression);
					}	
					
					String fileTypeStr = attachmentTree.getChild(1).getText();
					int fileType = OperatorConstants.getViewAttachmentType(fileTypeStr);

					// Only a view attachment whose file type text is "pdf" (in any case) sets the
					// flag. Report, template and file attachments never set it.
					if(fileTypeStr.equalsIgnoreCase("pdf")) {
						isAttachmentPresent = true;
					}

					clientInterface.addToViewAttachment(emailAttachment, viewID, boolExpression, fileType, workflowObj);
				}
				else if(attachmentTree.getType() == 517) //REPORT_ATTACHMENT
				{
					CommonTree reportObj = (CommonTree) attachmentTree.getChild(0);
					String reportName = reportObj.getChild(0).getText();
					Object reportID = symTable.getReportID(reportName);

					clientInterface.addToReportAttachment(emailAttachment, reportID, null, 5, workflowObj);
				}
				else if(attachmentTree.getType() == 170) //TEMPLATE_ATTACHMENT
				{
					String templateName = attachmentTree.getChild(0).getText();
					int attachType = attachmentTree.getChild(1).getType();
					// A second child of type 602 maps to 5. Any other type maps to 6.
					attachType = attachType==602 ? 5 : 6;
					
					// frmSymTable is used here without the null check applied elsewhere.
					Object templateID = frmSymTable.getTemplateID(templateName);
					
					clientInterface.addToTemplateAttachment(emailAttachment, templateID, attachType, workflowObj);
				}
				else if(attachmentTree.getType() == 564) //FILE_ATTACHMENT
				{
					CommonTree fileObj = (CommonTree) attachmentTree.getChild(0);
					Row fieldExpr = addToExpressions(); 
					populateStringRelatedExpressions(fileObj, fieldExpr); 
					
					addToFileAttachment(emailAttachment, fieldExpr);
				}
				
				// The flag is never reset inside the loop. Once a pdf view attachment is seen, the
				// feature check and the populateISCTicket call repeat on every later attachment in
				// the same list.
				if(isAttachmentPresent) {
					if(clientInterface.isFeatureEnabled(57)) {
						clientInterface.populateISCTicket("zoho.creator.createRecord");
					}
				}
			}
		}
	}
	
	private void populateCommentsTask(CommonTree commentTree, Row workFlowUnit, int commentPosition) throws Exception {
		// Comments added without a sequence number use 0.
		populateCommentsTask(commentTree, workFlowUnit, commentPosition, 0);
	}
	
	private void populateCommentsTask(CommonTree commentTree, Row workFlowUnit, int commentPosition, int seqNo) throws Exception {
		String commentString = commentTree.getChild(0).getText();
		addToCommentsWel(workFlowUnit, commentString, commentPosition, seqNo);
	}

	private void populateDataObjIteratorTask(Row workflowUnit, CommonTree exprTree) throws Exception {

		CommonTree iteratorDet = (CommonTree) exprTree.getChild(0);
		String varName = iteratorDet.getChild(0).getText();		
		CommonTree iteratorExpr = (CommonTree) iteratorDet.getChild(1);

		String nviewName = null;
		Row dataObjTemplateRow = null;
		Row dataObjOutTemplateRow = null;
		
		// Only a type 24 iterator sets up the template rows. For any other type, nviewName and
		// both template rows stay null and are passed as null to addToIterDataObjTask.
		if(iteratorExpr.getType() == 24) {
			
			CommonTree dataObjTree = (CommonTree) iteratorExpr.getChild(0);
			String iterFormLinkName = dataObjTree.getText();   // dataObjectExpr = iterFormName | nViewInstance | Id | structFunction
			nviewName = iterFormLinkName;
			NView fetFrmSymTable = null;
			String subFormFieldComp = iterFormLinkName;			

			// A new nview variable is looked up by the subform field it refers to, not by its own
			// name.
			if(wfSymTable.isNewNViewVariable(iterFormLinkName)) {
				subFormFieldComp = wfSymTable.getRefSubFormField(iterFormLinkName);
			}

			if(frmSymTable != null && frmSymTable.hasNViewComp(subFormFieldComp)) {
				NViewComponent nviewComp = frmSymTable.getNViewCompDetail(subFormFieldComp);
				fetFrmSymTable = nviewComp.getRefNView();
			}

			Row dataObjVar = addToTemplateData(workFlowTemplateRow, nviewName, "NVIEW");
			addToTemplateVariables(dataObjVar, nviewName);
			Row dataObjOutVar = addToTemplateData(workFlowTemplateRow, varName, "NVIEW");
			addToTemplateVariables(dataObjOutVar, varName);

			dataObjTemplateRow = addToDataObjVariables(dataObjVar);
			dataObjOutTemplateRow = addToDataObjVariables(dataObjOutVar);
			// fetFrmSymTable is still null when frmSymTable is null or lacks the component, so
			// this path needs the component to resolve.
			addToNViewVariables(dataObjTemplateRow, fetFrmSymTable.getFormID().toString(), true);		
			addToNViewVariables(dataObjOutTemplateRow, fetFrmSymTable.getFormID().toString(), true);	
			
			Row crWorkflowUnitVar = populateWorkflowUnitAndTemplates("CreatorNviewInstanceTask", true, true);
			addToCrDataObjTask(crWorkflowUnitVar, dataObjOutVar, null, workFlowTemplateRow, false);
		}

		CommonTree statementTree = (CommonTree) exprTree.getFirstChildWithType(6);
		Row statementRow = iterateWorkFlow(statementTree, false);
			
		addToIterDataObjTask(workflowUnit, dataObjTemplateRow, nviewName, dataObjOutTemplateRow, statementRow);
	}

	private void populateListIterationTask(Row workflowUnit, CommonTree listExprTree, int iterationType) throws Exception {
		// workflowUnit -- Need to populate expression & Templates

		CommonTree exprTree = (CommonTree) listExprTree.getChild(0);
		String varName = exprTree.getChild(0).getText();
		CommonTree listExpr = (CommonTree) exprTree.getChild(1);

		Row expressionRow = addToExpressions(); 
		navigateBasedOnDataType(listExpr, expressionRow); 
		String varType = "";
		
		// When a name is both a form component and a workflow variable, the form component's type
		// wins.
		if(frmSymTable != null && frmSymTable.hasNViewComp(varName)) {
			varType = getNViewCompType(frmSymTable, varName);
		}
		else{
			varType = wfSymTable.getVariableDataType(varName);
		}
		Row templateData = addToTemplateData(workFlowTemplateRow, varName, varType);

		CommonTree statementsTree = (CommonTree) listExprTree.getChild(1);
		Row statementRow = iterateWorkFlow(statementsTree, false);
		
		addToIterateListTask(workflowUnit, expressionRow, templateData, iterationType, statementRow);
	}


	private void populateSubFormIterationTask(Row workflowUnit, CommonTree eachStatement) throws Exception {
		CommonTree iterationDet = (CommonTree) eachStatement.getChild(0);
		String varName = iterationDet.getChild(0).getText();
		CommonTree subFormDet = (CommonTree) iterationDet.getChild(1);
		String refNViewName = "this";	
		String refFieldName = subFormDet.getChild(0).getText();
		NView refNView = frmSymTable;

		// By default the subform is referred through "this" and frmSymTable. For types 26 and 181,
		// and for type 24 when the first child has children, the first child's text names the
		// referring nview and its own child names the field.
		if(subFormDet.getType() == 26 || subFormDet.getType() == 181 || (subFormDet.getType() == 24 && subFormDet.getChild(0).getChildCount() > 0)) {
			CommonTree refFieldDet = (CommonTree) subFormDet.getChild(0); // either nvinstance or this.Field Name
			refNViewName = refFieldDet.getText();			
			refNView = getReferredNViewObj(refNViewName);
			refFieldName = refFieldDet.getChild(0).getText();
		}

		NViewComponent refNViewComponent = refNView.getNViewCompDetail(refFieldName);

		Row varTempData = addToTemplateData(workFlowTemplateRow, varName, "NVIEW");
		addToTemplateVariables(varTempData, varName);
		Row varDataObjVar = addToDataObjVariables(varTempData);
		addToNViewVariables(varDataObjVar, refNViewComponent.getRefNViewID().toString(), false);

		Row refTempData = addToTemplateData(workFlowTemplateRow, refNViewName, "NVIEW");
		addToTemplateVariables(refTempData, refNViewName);
		Row refDataObjVar = addToDataObjVariables(refTempData);
		addToNViewVariables(refDataObjVar, refNView.getFormID().toString(), false);

		Row dataObjExpr = addToDataObjExpressions(addToExpressions());
		Hashtable<String,String> pathDetails = new Hashtable<String,String>();
		// A one-node tree of type 654 is built from the field name so that populatePathDetails can
		// resolve it. The call fills pathDetails, and its "tableName" entry is read on the next
		// line.
		Row pathRow = populatePathDetails(new CommonTree(new CommonToken(654, refFieldName)), refNView, false, pathDetails);
		addToNViewDataObjVars(dataObjExpr, pathRow, pathDetails.get("tableName"), refTempData);

		CommonTree statementsTree = (CommonTree) eachStatement.getFirstChildWithType(6);
		Row statementRow = iterateWorkFlow(statementsTree, false);

		addToIterDataObjectTask(workflowUnit, dataObjExpr, varTempData, statementRow);
	}
	
	
	private Hashtable<String,Object> getUserDefinedFuncDetails(CommonTree functionTree) throws Exception
	{

		String functionName = functionTree.getChild(0).getText();

		CommonTree appTree = (CommonTree) functionTree.getFirstChildWithType(28);

		String funcAppLinkName = null;
		String nameSpace = null;
		
		if(appTree != null) {
			funcAppLinkName = appTree.getChild(0).getText(); 
			
			String currentAppLinkName = symTable.getAppLinkName(); 
			// Hyphens become underscores before the comparison, so "my-app" matches "my_app". A
			// match clears funcAppLinkName, and the function is then treated as local.
			currentAppLinkName = currentAppLinkName.replaceAll("-", "_"); 
			funcAppLinkName = (currentAppLinkName.equals(funcAppLinkName))?null:funcAppLinkName;
		}		
		
		CommonTree nameSpaceTree = (CommonTree) functionTree.getFirstChildWithType(34);
		if(nameSpaceTree != null)
		{
			nameSpace = nameSpaceTree.getChild(0).getText(); 
		}		
		
		if(funcAppLinkName == null){
			
			String completeFuncName = (nameSpace != null)?nameSpace+"."+functionName:functionName;

			Hashtable<String, Object> functionDetail =  symTable.getFunction(functionName, nameSpace);
			// A local function without a workflowID is built on demand from its lazily held tree
			// and stored through addUserDefinedFuncToDB. Functions from another app are returned
			// as found, without this step.
			if(!functionDetail.containsKey("workflowID")){
				CommonTree workflowTree = symTable.getLazyFuncTree(completeFuncName);
				functionDetail = symTable.addUserDefinedFuncToDB(functionDetail, workflowTree, workflowObj);
			}

			return functionDetail;
		}
		else
		{
			SymbolTable funcSymTable =  symTable.getParticipatingSymbolTable(funcAppLinkName);
			
			return funcSymTable.getFunction(functionName, nameSpace);	
		}
	}
	
	private void updateMarkFunctionDetails(Hashtable<String, Object> functionDetails, Row expressionRow) {
		functionDetails.put("expressionID", expressionRow.get("EXPRESSION_ID"));
	}
	
	private Row populateUserDefinedFunction(CommonTree functionTree, Row expressionRow) throws Exception {

		Hashtable<String, Object> functionDetails = getUserDefinedFuncDetails(functionTree);
		// From here on, the tree is the first child, and the argument lookup below searches that
		// child rather than the outer node.
		functionTree = (CommonTree) functionTree.getChild(0);

		String returnType = (String) functionDetails.get("returnType");
		Object workflowID = functionDetails.get("workflowID");

		CommonTree arguments = (CommonTree) functionTree.getFirstChildWithType(30); // RULE_ARGUMENTS

		Row parameterRow = null;
		// parameterRow stays null when the argument node is missing or empty.
		if(arguments != null && arguments.getChildCount() > 0) {
			parameterRow = populateParameters(arguments);
		}						
		// returnType must be present in the function details, or this comparison throws.
		if(returnType.equals("STRING"))  // no i18n
		{
			addToStrWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		else if(returnType.equals("BIGINT"))
		{
			// A BIGINT function result replaces any decimal sub-row already under this numeric
			// expression with an integral one, so the row holds a single numeric form. Return
			// types not listed below get no typed row but are still registered at the end.
			Row numExprRow = workflowObj.getRow("Numeric_Expressions", expressionRow); // No I18N
			if(workflowObj.getRow("Decimal_Expressions", numExprRow) != null) { // No I18N

				Row decimalExpr = workflowObj.getRow("Decimal_Expressions", numExprRow); // No I18N
				workflowObj.deleteRow(decimalExpr);
				addToIntegralExpressions(numExprRow, true);
			}
			addToIntWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		else if(returnType.equals("DECIMAL"))
		{			
			addToDecWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		else if(returnType.equals("BOOLEAN"))
		{
			addToBoolWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		else if(returnType.equals("TIMESTAMP"))
		{
			addToTimeWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		else if(returnType.equals("MAP"))
		{
			addToMapWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		else if(returnType.equals("LIST"))
		{
			addToListWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		clientInterface.addToWorkflowExprInWF(workFlowTemplateRow, workflowID, expressionRow, workflowObj);

		// The expression ID is written into the map returned by getUserDefinedFuncDetails.
		updateMarkFunctionDetails(functionDetails, expressionRow);
		return expressionRow;
	}

	private Row populateExternalTask(Row workflowUnit, String className, boolean isHumanTask, boolean isHiddenTask, Hashtable<String, Object> argDetails) throws Exception 
	{
		Row templateRow = addToTemplates(workflowUnit, "ExternalTask");
		Row taskTemplates = addToTaskTemplates(workFlowTemplateRow, templateRow, true, true);
		Row externalTask = addToJavaAPI(taskTemplates, className);
		
		// Hashtable enumeration order is unspecified, so argument rows are added in no fixed
		// order.
		Enumeration<String> keys = argDetails.keys();
		String key = null;
		Object value = null;
		Row expressionRow = null;
		
		while(keys.hasMoreElements()) {
			key = keys.nextElement();
			value = argDetails.get(key);
			
			expressionRow = addToExpressions();
			
			// A value that is neither a String nor a Long still gets an empty expression row and
			// an argument entry.
			if(value instanceof String) {
				Row stringExpressionRow = addToStringExpressions(expressionRow);
				addToStrConstOprExpr((String)value,stringExpressionRow,"+", null); // No I18N
			}
			else if(value instanceof Long) {
				Row integralExpressionRow = addToIntegralExpressions(expressionRow, false);
				addToIntConstOprExpr((Long)value, integralExpressionRow, null, null);
			}
			
			addToJavaAPIArguments(taskTemplates, expressionRow, key);
		}

		// The JavaAPI row is returned, not the template row.
		return externalTask;
	}

	private Row populateWorkflowUnitAndTemplates(String taskType, boolean isHiddenTask, boolean addToTaskTemp) throws Exception 
	{
		Row workFlowUnit = addToWorkflowUnit();
		Row templateRow = addToTemplates(workFlowUnit, taskType);
		if(addToTaskTemp) {
			addToTaskTemplates(workFlowTemplateRow, templateRow, false, isHiddenTask);
		}
		return workFlowUnit;
	}

	private Row populateWorkflowStatement(String taskType, Row statementRow, Row nextStatementRow, boolean isHiddenTask, boolean addToTaskTemp) throws Exception 
	{		
		Row workFlowUnit = populateWorkflowUnitAndTemplates(taskType, isHiddenTask, addToTaskTemp);
		// The unit and its templates must exist before the statement links it to nextStatementRow.
		addToWorkflowStatements(workFlowTemplateRow, statementRow, workFlowUnit, nextStatementRow);
		return workFlowUnit;
	}
	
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

	/**
	 * To populate the tree for testing criteria of the condition tree.
	 * 
	 * @param crDobjBoolExpr
	 * @param fetFormSymTable
	 * @param expressionRow expression row to fill, or null to create a new one
	 */
	private Row populateCrDataObjBoolExpr(CommonTree crDobjBoolExpr, NView fetFormSymTable, Row expressionRow) throws Exception
	{
		CommonTree lExpr = null;
		CommonTree rExpr = null;
		// A node of type 8 is a wrapper: its first child is evaluated into the same expression
		// row, so the wrapper adds no row of its own.
		if(crDobjBoolExpr.getType() == 8)
		{
			return populateCrDataObjBoolExpr((CommonTree)crDobjBoolExpr.getChild(0), fetFormSymTable, expressionRow);
		}
		int childCount = crDobjBoolExpr.getChildCount();

		// A new expression row is made only for the outermost call or a nested operand; callers
		// that pass a row get it filled in place.
		if(expressionRow == null)
		{
			expressionRow = addToExpressions();
		}

		// Leaves (other than type 610) and nodes of type 26 or 181 are treated as a single field
		// reference. The 26/181 nodes are unwrapped to their first child first.
		if((childCount <= 0 && crDobjBoolExpr.getType() != 610) || (crDobjBoolExpr.getType() == 26) || (crDobjBoolExpr.getType() == 181))
		{
			if((crDobjBoolExpr.getType() == 26) || (crDobjBoolExpr.getType() == 181))
			{
				crDobjBoolExpr = (CommonTree) crDobjBoolExpr.getChild(0);
			}
			populateToVariablesTable(fetFormSymTable, crDobjBoolExpr, expressionRow);
		}
		else
		{
			Row boolExprRow = addToBooleanExpressions(expressionRow);
			// Boolean tests against a literal are reduced to either a negation or a plain field
			// reference. Examples: "a == false" gives val false with "==", and "a != true" gives
			// val true with "!=", so both become a negation. A lone 610 node keeps val false, so
			// it is a negation unless its text is "!=".
			if((childCount == 1 && crDobjBoolExpr.getType() == 610) || (childCount == 2 && crDobjBoolExpr.getChild(1).getType() == 559)) //!a or a!=true..
			{
				boolean val = false;
				String operator = crDobjBoolExpr.getText();
				if(childCount == 2)
				{
					val = Boolean.valueOf(crDobjBoolExpr.getChild(1).getText()).booleanValue();
				}
				if((val == false && !operator.equals("!=")) || (val == true && operator.equals("!="))) //!a
				{
					// The negated operand is built as its own expression and attached under the
					// boolean row.
					Row negRow = populateCrDataObjBoolExpr((CommonTree)crDobjBoolExpr.getChild(0), fetFormSymTable);
					addToBoolNegExpr(boolExprRow, negRow);
				}
				else // a == true or a != false
				{
					if((crDobjBoolExpr.getChild(0).getType() == 26) || (crDobjBoolExpr.getChild(0).getType() == 181))
					{
						crDobjBoolExpr = (CommonTree) crDobjBoolExpr.getChild(0);
					}
					// "a == true" and "a != false" need no operator row; the field itself is
					// written into the expression row.
					populateToVariablesTable(fetFormSymTable, (CommonTree)crDobjBoolExpr.getChild(0), expressionRow);
				}
			}
			else if (crDobjBoolExpr.getType() == 134)
			{
				CommonTree argumentsTree =(CommonTree) crDobjBoolExpr.getFirstChildWithType(30);
				CommonTree field = null;
				CommonTree count = null;
				Row parameterRow = null;
				field = (CommonTree) argumentsTree.getChild(0);
				count = (CommonTree) argumentsTree.getChild(1);
				if(parameterRow == null)
				{
					parameterRow = addToParameterList();
				}
				if(field != null)
				{
					if((field.getType() == 26) || (field.getType() == 181))
					{
						field = (CommonTree) field.getChild(0);
					}
					Row fieldVal = addToExpressions();
					populateToVariablesTable(fetFormSymTable, field, fieldVal);
					addToParameterListValues(parameterRow, 0, fieldVal);
				}
				if(count != null)
				{
					Row countVal = navigateBasedOnDataType(count, addToExpressions());
					addToParameterListValues(parameterRow, 1, countVal);
				}

				// The operator key is the text of the first two children joined by one space, and
				// it must match a key known to OperatorConstants.
				int operator = OperatorConstants.getOperatorInt(crDobjBoolExpr.getChild(0) + " " + crDobjBoolExpr.getChild(1));
				addToBoolStaticFunction(expressionRow, operator, parameterRow);
			}
			else if(crDobjBoolExpr.getType() == 27)
			{
				CommonTree expressionTree = (CommonTree) crDobjBoolExpr.getChild(0);
				CommonTree variableExpr = (CommonTree) expressionTree.getChild(0);
				// Form-related functions are never static. Any other function is static only when
				// its first child is an argument list (type 30).
				boolean isStatic = (BuiltInFunctions.isFormRelatedFunction(expressionTree.getText())) ? false : ((expressionTree.getChild(0).getType() == 30)) ? true : false;
				Row inputExpression = addToExpressions();
				if (isStatic)
				{
					Row parameterRow = addToParameterList();
					CommonTree argumentsTree =(CommonTree) expressionTree.getFirstChildWithType(30);
					// At most two arguments are read. The first must be a field reference and goes
					// to slot 0; the second is populated by its data type and goes to slot 1.
					CommonTree field  = (CommonTree)argumentsTree.getChild(0);
					CommonTree secParam = (CommonTree) argumentsTree.getChild(1);
					if(field != null)
					{
						if((field.getType() == 26) || (field.getType() == 181))
						{
							field = (CommonTree) field.getChild(0);
						}
						Row fieldVal = addToExpressions();
						populateToVariablesTable(fetFormSymTable, field, fieldVal);
						addToParameterListValues(parameterRow, 0, fieldVal);
					}
					if(secParam != null)
					{
						Row paramVal = navigateBasedOnDataType(secParam, addToExpressions());
						addToParameterListValues(parameterRow, 1, paramVal);
					}

					int operator = OperatorConstants.getOperatorInt(expressionTree.getText());
					addToBoolStaticFunction(expressionRow, operator, parameterRow);
				}
				else
				{
					if ((variableExpr.getType() == 26) || (variableExpr.getType() == 181)) {
						variableExpr = (CommonTree) variableExpr.getChild(0);
					} else if (variableExpr.getType() == 30) // FUNC()
					{
						// A function applied directly to an argument list returns early with its
						// own built-in function row, so inputExpression stays unused on this path.
						Object[] functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(expressionTree.getText(), true);
						String returnType = BuiltInFunctions.getReturnType(expressionTree.getText(), functionDetail, expressionTree, null);
						return populateBuiltInFunction(expressionRow, crDobjBoolExpr, returnType);
					}

					Hashtable<String, String> pathDet = populateToVariablesTable(fetFormSymTable, (CommonTree) variableExpr, inputExpression);

					String applExprDataType = pathDet.get("dataType");

					// List-typed fields are passed to the built-in boolean function as STRING.
					if (FunctionsUtil.isList(applExprDataType))
					{
						applExprDataType = "STRING";
					}

					populateBuiltInBoolFunction(expressionRow, expressionTree, applExprDataType, inputExpression, null);
				}
			}
			else if((crDobjBoolExpr.getType() != 609) && (crDobjBoolExpr.getType() != 608))
			{
				lExpr = (CommonTree)crDobjBoolExpr.getChild(0);
				rExpr = (CommonTree)crDobjBoolExpr.getChild(1);

				// Removing ".value" if present
				if((lExpr.getType() == 26) || (lExpr.getType() == 181))
				{
					lExpr = (CommonTree) lExpr.getChild(0);
				}

				Row lExprRow = addToExpressions();
				populateToVariablesTable(fetFormSymTable, lExpr, lExprRow);

				String lExprDataType = ValidateWorkFlow.getLookupFieldDataType(lExpr, fetFormSymTable, symTable);

				// A list field is compared through its element type, so a list of BIGINT uses the
				// numeric comparison rows.
				if(FunctionsUtil.isList(lExprDataType))
				{
					lExprDataType = BuiltInFunctions.getListElementType(lExprDataType);
				}

				String relOperator = crDobjBoolExpr.getText();

				// For a constant right side, the literal text is parsed by the left side's type.
				// Long.valueOf and Double.valueOf throw NumberFormatException on text that does
				// not parse. Any other left type adds no comparison row here.
				if(isConstant(rExpr)) //str = "text" , str = color
				{
					if(lExprDataType.equals("STRING"))
					{
						addToBooleanStrCompConst(boolExprRow, lExprRow, relOperator, rExpr.getText());
					}
					else if(lExprDataType.equals("BIGINT"))
					{
						addToBoolNumCompConst(boolExprRow, lExprRow, relOperator, Long.valueOf(rExpr.getText()));
					}
					else if(lExprDataType.equals("DECIMAL"))
					{
						addToBoolNumCompDecimal(boolExprRow, lExprRow, relOperator, Double.valueOf(rExpr.getText()));
					}
					else if(lExprDataType.equals("TIMESTAMP")) //comparing with time constant.. a == MMDDYYYY00:00:00
					{
						Row rExprRow = populateTimeRelatedExpressions(rExpr, addToExpressions());
						addToBoolTimeCompTime(boolExprRow, lExprRow, relOperator, rExprRow);
					}
				}
				else if((crDobjBoolExpr.getChildCount() > 1))
				{
					String rExprDataType = null;
					// A bare name that is a component of the fetched form takes that component's
					// type. Anything else is typed by findExpressionType.
					if(rExpr.getChildCount() == 0 && fetFormSymTable.hasNViewComp(rExpr.getText()))
					{
						rExprDataType = getNViewCompType(fetFormSymTable, rExpr.getText());
					}
					if(rExprDataType == null)
					{
						rExprDataType = findExpressionType(rExpr);
					}
					Row rExprRow = addToExpressions();

					// The 26/181 wrapper nodes are excluded here, even when their text names a
					// component, so they go through populateExpression.
					if(rExpr.getChildCount() == 0 && rExpr.getType() != 26 && rExpr.getType() != 181 && fetFormSymTable.hasNViewComp(rExpr.getText()))
					{
						populateToVariablesTable(fetFormSymTable, rExpr, rExprRow);
					}
					else
					{
						if((rExpr.getType() == 26) || (rExpr.getType() == 181)) // input.value
						{
							CommonTree rExprDet = (CommonTree) rExpr.getChild(0);
							String fetVarName = rExprDet.getText();
							// The "input" prefix is matched case-insensitively. The node is
							// replaced by a single type-654 token that carries the name under the
							// input node.
							if (fetVarName.toUpperCase().equals("INPUT")) {
								rExpr = new CommonTree(new CommonToken(654, rExprDet.getChild(0).getText()));
							}
						}
						rExprRow = populateExpression(rExpr, rExprRow, rExprDataType);
					}

					// The list check must come first. A list right side turns the comparison into
					// a list function, with the left expression passed as its parameter.
					if(FunctionsUtil.isList(rExprDataType)) // valueA.field1.find(valueB.field2) - lExprRow will be used for lExprDataType
					{
						int operator = OperatorConstants.getOperatorInt(relOperator);
						Row paramRow = addToParamRow(lExprRow);
						addToBoolListFunctions(expressionRow, rExprRow, operator, paramRow);
					}
					else if(lExprDataType.equals("STRING") && (!rExprDataType.equals("NULLTYPE")))
					{
						addToBoolStrCompStr(boolExprRow, lExprRow, relOperator, rExprRow);
					}
					else if((lExprDataType.equals("BIGINT") || lExprDataType.equals("DECIMAL")) && (!rExprDataType.equals("NULLTYPE")))
					{
						addToBoolExprCompExpr(boolExprRow, lExprRow, relOperator, rExprRow);
					}
					else if(lExprDataType.equals("TIMESTAMP") && !rExprDataType.equals("NULLTYPE")) //comparing with time.. a == time a + add_time(time, 0d,2h,0m,0s)
					{
						addToBoolTimeCompTime(boolExprRow, lExprRow, relOperator, rExprRow);
					}
					else if(lExprDataType.equals("BOOLEAN") && rExprDataType.equals("BOOLEAN"))
					{
						addToBooleanBoolCompBool(boolExprRow, lExprRow, relOperator, rExprRow);
					}
					else
					{
						addToBoolExprOprExpr(boolExprRow, lExprRow, relOperator, rExprRow);
					}
				}
			}
			else if((crDobjBoolExpr.getType() == 609) || (crDobjBoolExpr.getType() == 608))
			{
				//for lExpr AND rExpr.
				Row lExprRow = populateCrDataObjBoolExpr((CommonTree)crDobjBoolExpr.getChild(0), fetFormSymTable);
				Row rExprRow = populateCrDataObjBoolExpr((CommonTree)crDobjBoolExpr.getChild(1), fetFormSymTable);
				addToBoolComposedExpr(boolExprRow, lExprRow, crDobjBoolExpr.getText(), rExprRow);
			}
		}
		return expressionRow;
	}

	/**
	 * Builds the join path from the fetched form's table to the table that holds the field. It
	 * fills pathDetails with tableName, columnName, formID, dataType and isSystemLookup. It
	 * returns the relvars row when addToRelvar is true, otherwise the path row, which is null for
	 * non-lookup fields.
	 */
	private Row populatePathDetails(CommonTree fieldTree, NView fetFormSymTable, boolean addToRelvar,
									Hashtable<String, String> pathDetails) throws Exception {
		Object formID = fetFormSymTable.getFormID();
		Row pathOrRelvarRow = null;

		String fieldLinkName = fieldTree.getText();

		NViewComponent fieldDetail = fetFormSymTable.getNViewCompDetail(fieldLinkName);
		String childLinkName = null;
		if(fieldTree.getChildCount() > 0)
		{
			childLinkName = fieldTree.getChild(0).getText();
		}
		Object frmCompID = fieldDetail.getComponentID();
		String dataType = getNViewCompType(fetFormSymTable, fieldLinkName);
		String columnName = fieldDetail.getColumnName();
		String tableName = fetFormSymTable.getTableName();
		addToWorkFlowFormComponents(frmCompID);
		String relTableName = fieldDetail.getRelTableName();

		Row pathRow = null;
		Row renameTableInPath = null;
		Row relvars = null;
		boolean isChildSystemLookup = false;
		// Only lookups, non-inline selects, group components and external components with a
		// referenced view need a join path. Other fields read their column from the form's own
		// table.
		if(fieldDetail.isLookup() || (fieldDetail.isSelectComponent() && !fieldDetail.isInlineComponent()) || fieldDetail.isGroupComponent() || (fieldDetail.isExternalComponent() && fieldDetail.getRefNView() != null))
		{
			String refNViewTableName = fieldDetail.getRefNViewTableName();
			String refNViewTableAlias = refNViewTableName;
			String refNViewPK = fieldDetail.getRefNViewPK();
			// From here formID and, after the joins, tableName refer to the referenced form, so
			// the returned details describe the target column.
			formID = fieldDetail.getRefNViewID();
			addToWorkFlowForms(formID, true);

			if(fieldDetail.isAliasedLookup())
			{
				// Aliased lookups prefix the component ID, so two fields referencing one table get
				// separate joins. For example, component 12 on table User gives "12_User".
				refNViewTableAlias = frmCompID + "_" + refNViewTableAlias;
			}

			//populating path
			pathRow = addToPathDefinition(null);
			if(!addToRelvar)//Normal field traversal(dv.Owner.Manager)
			{
				pathOrRelvarRow = pathRow;
			}

			if(!fieldDetail.isGroupComponent())
			{
				// first add the record of parent table direct entity and relenttable entity
				renameTableInPath = addToRenameTableInPath(pathRow, tableName, 0, tableName);
				addToTablesInPath(pathRow, renameTableInPath, 0, fetFormSymTable.getPk()); //exp:(1.1) DesignView.DesignView_PK
				renameTableInPath = addToRenameTableInPath(pathRow, relTableName, 1, relTableName);
				addToTablesInPath(pathRow, renameTableInPath, 1, fetFormSymTable.getPk()); //exp:(2.1) DesignView_DesignView.DesignView_PK

				addToTablesInPath(pathRow, renameTableInPath, 0, refNViewPK); //exp:(2.2) DesignView_DesignView.Manager

				renameTableInPath = addToRenameTableInPath(pathRow, refNViewTableName, 2, refNViewTableAlias);
				addToTablesInPath(pathRow, renameTableInPath, 1, refNViewPK); //exp:(3.1) User.User_PK
			}
			else // For Group Component
			{
				// first add the record of parent table direct entity and relenttable entity
				renameTableInPath = addToRenameTableInPath(pathRow, tableName, 0, tableName);
				addToTablesInPath(pathRow, renameTableInPath, 0, columnName);

				String relTableAlias = refNViewTableName + "_" + columnName;
				renameTableInPath = addToRenameTableInPath(pathRow, refNViewTableName, 1, relTableAlias);
				addToTablesInPath(pathRow, renameTableInPath, 1, refNViewPK);
			}
			//populate for children..
			tableName = refNViewTableName;
			if(childLinkName != null)
			{
				addToTablesInPath(pathRow, renameTableInPath, 0, refNViewPK);
				NView refNView = fieldDetail.getRefNView(); //sub form detail
				// The referenced view's components are loaded lazily, only when none are present
				// yet.
				if(refNView.getNViewComponents().size() == 0)
				{
					refNView.loadNViewCompDetails();
				}
				NViewComponent refNViewChildComp = (NViewComponent) refNView.getNViewCompDetail(childLinkName);
				addToWorkFlowFormComponents(refNViewChildComp.getComponentID());
				dataType = getNViewCompType(refNView, childLinkName);
				columnName = refNViewChildComp.getColumnName();

				// Check whether the child component is a lookup.
				if ((refNViewChildComp.isLookup() || (refNViewChildComp.isSelectComponent() && !refNViewChildComp.isInlineComponent()) || (refNViewChildComp.isExternalComponent() && refNViewChildComp.getRefNView() != null)))
				{
					tableName = refNViewChildComp.getRefNViewTableName();
					// For a lookup child, the target moves one more hop, to the child's referenced
					// form and table.
					formID = (refNViewChildComp.getRefNViewID()).toString();
					addToWorkFlowForms(formID, true);

					String refChildRelTableName = refNViewChildComp.getRelTableName();
					refNViewTableAlias = frmCompID + "_" + refChildRelTableName;

					renameTableInPath = addToRenameTableInPath(pathRow, refChildRelTableName, 3, refNViewTableAlias);
					addToTablesInPath(pathRow, renameTableInPath, 1, refNViewPK);//User.PK
					addToTablesInPath(pathRow, renameTableInPath, 0, refNViewChildComp.getRefNViewPK());

					String refChildNViewTableName = refNViewChildComp.getRefNViewTableName();
					refNViewTableAlias = frmCompID + "_" + refChildNViewTableName;
					if(refNViewChildComp.isAliasedLookup())
					{
						refNViewTableAlias = frmCompID + "_" + refNViewChildComp.getComponentID() + "_" + refChildNViewTableName;
					}
					renameTableInPath = addToRenameTableInPath(pathRow, refChildNViewTableName, 4, refNViewTableAlias);
					addToTablesInPath(pathRow, renameTableInPath, 1, refNViewChildComp.getRefNViewPK()); //Zoho_Contacts.PK
				}
				isChildSystemLookup = refNViewChildComp.isSystemLookup();
			}
		}
		if(addToRelvar)
		{
			//Adding Relvars
			relvars = addToRelvars(tableName);

			addToRelvarsContext(relvars, 4);
			addToRelvarsToTable(relvars);
			// Relvars are tied to the path only for non-inline select or group fields. Plain
			// lookups leave them unlinked.
			if(((fieldDetail.isSelectComponent()) || (fieldDetail.isGroupComponent())) && !fieldDetail.isInlineComponent())
			{
				addToPathForRelvars(pathRow,relvars);
			}
			pathOrRelvarRow = relvars;
		}
		pathDetails.put("tableName", tableName);
		pathDetails.put("columnName", columnName);
		pathDetails.put("formID", String.valueOf(formID));
		pathDetails.put("dataType", dataType);
		// When a child field is named, the system-lookup flag comes from the child, not the parent
		// field.
		pathDetails.put("isSystemLookup", childLinkName != null ? String.valueOf(isChildSystemLookup) : String.valueOf(fieldDetail.isSystemLookup()));
		return pathOrRelvarRow;
	}

	/**
	 * To populate the variables table for the field used in the next
	 * expression.
	 * 
	 * @param fieldTree
	 * @param fetFormSymTable
	 * @param expressionRow
	 * @return
	 * @throws Exception
	 */
	private Hashtable<String, String> populateToVariablesTable(NView fetFormSymTable, CommonTree fieldTree, Row expressionRow) throws Exception
	{
		// Registers the form and writes one typed variable row under expressionRow. List types use
		// their element type. Types other than STRING, BIGINT, DECIMAL, BOOLEAN and TIMESTAMP add
		// no variable row, but the path details are still returned.
		addToWorkFlowForms(fetFormSymTable.getFormID(), true);
		Hashtable<String, String> pathDet = new Hashtable<String, String>();

		Row relvars = populatePathDetails(fieldTree, fetFormSymTable, true, pathDet);

		String dataType = pathDet.get("dataType");
		String columnName = pathDet.get("columnName");

		if (FunctionsUtil.isList(dataType))
		{
			dataType = BuiltInFunctions.getListElementType(dataType);
		}

		if(dataType.equals("STRING"))
		{
			Row stringExpressionRow = addToStringExpressions(expressionRow);
			boolean isSystemLookup = Boolean.valueOf(pathDet.get("isSystemLookup"));
			// System lookups store their value in a separate table, so they use the
			// system-variable row.
			if(!isSystemLookup)
			{
				addToStringVariables(stringExpressionRow, relvars, columnName);
			}
			else
			{
				// System Lookup and the Value is added to SysFld Table
				addToStringSystemVariables(stringExpressionRow, relvars, columnName);
			}
		}
		else if(dataType.equals("BIGINT") || dataType.equals("DECIMAL"))
		{
			Row numericalExpressions = addToNumericExpressions(expressionRow);
			if(dataType.equals("BIGINT"))
			{
				Row intExpression = addToIntegralExpressions(numericalExpressions, true);
				addToIntegralVariables(intExpression, relvars, columnName);
			}
			else if(dataType.equals("DECIMAL"))
			{
				Row decimalExpression = addToDecimalExpressions(numericalExpressions);
				addToDecimalVariables(decimalExpression, relvars, columnName);
			}
		}
		else if(dataType.equals("BOOLEAN"))
		{
			Row booleanExpression = addToBooleanExpressions(expressionRow);
			addToBooleanVariables(booleanExpression, relvars, columnName);
		}
		else if(dataType.equals("TIMESTAMP"))
		{
			Row dateExpression = addToTimeExpressions(expressionRow);
			addToTimeVariables(dateExpression, relvars, columnName);
		}
		return pathDet;
	}

	/**
	 * To navigate through the expression and populate data based on the datatypes.
	 * 
	 * @param eachStatement
	 * @param expressionRow
	 * @param dataType
	 * @return
	 */
	private Row populateExpression(CommonTree eachStatement, Row expressionRow, String dataType) throws Exception
	{
		navigateBasedOnDataType(eachStatement, expressionRow, dataType);
		return expressionRow;
	}

	/**
	 * To get the return type of the expression.
	 * 
	 * @param expressionTree
	 * @return
	 * @throws Exception
	 */
	private String findExpressionType(CommonTree expressionTree) throws Exception
	{
		// Type 85 nodes are always STRING.
		if (expressionTree.getType() == 85)
		{
			return "STRING";
		}
		else if (expressionTree.getChildCount() <= 0) {
			String variableName = expressionTree.getText();
			// Leaf names are looked up in order: workflow NView variable, workflow variable, then
			// (only outside custom workflows) a form component. A name found nowhere falls through
			// to iterateExpression.
			if (wfSymTable != null && wfSymTable.isNViewVariable(variableName))
			{
				return "NVIEW";
			}
			else if(wfSymTable != null && wfSymTable.hasVariable(variableName))
			{
				return wfSymTable.getVariableDataType(variableName);
			}
			else if(!isCustomWorkflow() && frmSymTable.hasNViewComp(variableName)) // LVI
			{
				String dataType = getNViewCompType(frmSymTable, variableName);
				return dataType;
			}
		}
		else
		{
			CommonTree scriptLetTree = (CommonTree) expressionTree.getFirstChildWithType(81);
			// Any scriptlet child makes the whole expression STRING.
			if (scriptLetTree != null) // if expression has scriptlet, return string as all scriptlets return string
			{
				return "STRING";
			}
		}

		return iterateExpression(expressionTree, new ArrayList<String>());
	}
	
	private String iterateExpression(CommonTree expressionTree, List<String> dataTypeStack) throws Exception {
		int exprType = expressionTree.getType();
		// For token types 27 and 129 the first child is the function node. The checks run in
		// order, and the first match decides the type.
		if(exprType == 27 || exprType == 129) {
			CommonTree functionTree = (CommonTree)expressionTree.getChild(0);
			if(functionTree.getType() == 124) {
				Hashtable<String, Object> functionDetails = getUserDefinedFuncDetails(functionTree);
				return (String) functionDetails.get("returnType");
			}
			String functionName = functionTree.getText();
			// A name counts as static only when it is in none of the listed categories and its
			// first child has token type 30. So this test runs before isCommonFunction, and such a
			// name resolves through its static detail.
			boolean isStatic = (!ConstantsUtil.isConditionalStatement(functionName) && !BuiltInFunctions.isFormRelatedFunction(functionName) && !FunctionsUtil.isIntegrationFunction(functionName) && !FunctionsUtil.isCipherFunction(functionName) && !BuiltInFunctions.isPortalFunction(functionName) && functionTree.getChild(0).getType() == 30);
			if(isStatic) {
				String returnType = null;
				Object[] functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(functionName, isStatic);
				returnType = BuiltInFunctions.getReturnType(functionName, functionDetail, functionTree, null);
				return returnType;
			}
			if(BuiltInFunctions.isCommonFunction(functionName)) {
				return BuiltInFunctions.getCommonFunctionReturnType(functionName);
			}
			if(BuiltInFunctions.isFormRelatedFunction(functionName) || FunctionsUtil.isIntegrationFunction(functionName)) {
				return BuiltInFunctions.getReturnType(functionName, BuiltInFunctions.getBuiltInFunctionDetail(functionName, false), functionTree, null);
			} else if(ConstantsUtil.isConditionalStatement(functionName)) {
				CommonTree argTree = (CommonTree) functionTree.getFirstChildWithType(30);
				// The result type is taken from the second argument. The argument node of token
				// type 30 must be present.
				return findExpressionType((CommonTree) argTree.getChild(1));
			} else if(functionName.toUpperCase().equals("GETALL")) {
				CommonTree exprTree = (CommonTree)functionTree.getChild(0);
				CommonTree refNViewTree = (CommonTree) exprTree.getChild(0);
				NView refNView = getReferredNViewObj(refNViewTree.getText());
				// With two or more children, the second names a field and its type is returned as
				// is. Otherwise the first child's type is wrapped as a list.
				if(refNViewTree.getChildCount() > 1) {
					return getNViewCompType(refNView, refNViewTree.getChild(1).getText());
				} else {
					return BuiltInFunctions.getListType(getNViewCompType(refNView, refNViewTree.getChild(0).getText()));
				}
			} else if(FunctionsUtil.isUrlFunction(functionName.toUpperCase())) {
				functionName = functionName.toUpperCase();
				if(functionName.equals("encodeUrl".toUpperCase())) {
					return "STRING";
				}
				// Apart from encodeUrl, which is always STRING, the return type is read from the
				// first child of the token type 35 node.
				CommonTree returnTree = (CommonTree) functionTree.getFirstChildWithType(35);
				return returnTree.getChild(0).getText();
			} else if(FunctionsUtil.isCipherFunction(functionName.toUpperCase())) {
				return "STRING";
			} else if(BuiltInFunctions.isPortalFunction(functionName.toUpperCase())) {
				return "MAP";
			}
			CommonTree appliedExpr = (CommonTree) functionTree.getChild(0);
			String appliedDataType = null;
			// The applied value is unwrapped from a token type 28 node only when that node has
			// children.
			if(appliedExpr.getType() == 28 && appliedExpr.getChildCount() > 0) {
				appliedDataType = findExpressionType((CommonTree) appliedExpr.getChild(0));
			} else {
				appliedDataType = findExpressionType((CommonTree) appliedExpr);
			}
			String lastArgType = null;
			if(functionTree.getChildCount() > 1) {
				CommonTree argTree = (CommonTree) functionTree.getChild(1);
				// Only the last argument's type is passed on.
				lastArgType = findExpressionType((CommonTree) argTree.getChild(argTree.getChildCount() - 1));
			}
			return OperatorConstants.findDataType(functionTree.getType(), appliedDataType, lastArgType, functionTree);
		} else if(exprType == 81) {
			return "STRING";
		} else if(exprType == 12 || exprType == 131) {
			return "MAP";
		} else if(exprType == 11 || exprType == 132) {
			return "LIST";
		} else if(exprType == 610 || exprType == 609 || exprType == 608) {
			return "BOOLEAN";
		} else if(exprType == 26 || exprType == 181) {
			CommonTree fetchDetail = (CommonTree) expressionTree.getChild(0);
			String fetchTaskName = fetchDetail.getText();
			String fetchFieldName = fetchDetail.getChild(0).getText();
			// More than one child means a lookup path: the field's referenced view is loaded and
			// the lookup field's type is used.
			if(fetchDetail.getChildCount() > 1) {
				NView fetchNView = getReferredNViewObj(fetchTaskName);
				String lookupFieldName = fetchDetail.getChild(1).getText();
				NView fetLkpNView = fetchNView.getNViewCompDetail(fetchFieldName).getRefNView();
				fetLkpNView.loadNViewCompDetails();
				String dataType = getNViewCompType(fetLkpNView, lookupFieldName);
				// A token type 130 child turns the scalar type into its list type.
				CommonTree fetAll = (CommonTree) expressionTree.getFirstChildWithType(130);
				if(fetAll != null) {
					dataType = BuiltInFunctions.getListType(dataType);
				}
				return dataType;
			}
			String dataType = null;
			// The checks run in order and the first match wins. A name that matches none leaves
			// dataType null.
			if(!isCustomWorkflow() && frmSymTable.hasNViewComp(fetchTaskName) && frmSymTable.getNViewCompDetail(fetchTaskName).getRefNView()!=null) {
				NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fetchTaskName); 
				NView fetFrmSymTable = nviewComp.getRefNView();
				fetFrmSymTable.loadNViewCompDetails();
				dataType = fetFrmSymTable.getNViewCompDataType(fetchFieldName);
				// When the component's type names a form, the referenced component's type is used
				// instead.
				if(symTable.hasForm(dataType)) {
					dataType = fetFrmSymTable.getNViewCompDetail(fetchFieldName).getRefNViewCompDataType();
				}
			} else if(wfSymTable!=null && wfSymTable.isNViewVariable(fetchTaskName)) {
				NView fetchFrmSymTable = getReferredNViewObj(fetchTaskName);
				dataType = fetchFrmSymTable.getNViewCompDataType(fetchFieldName);
				NViewComponent nviewComp = fetchFrmSymTable.getNViewCompDetail(fetchFieldName);
				// Components whose type is not a plain type and that are not subforms report the
				// referenced component's type.
				if(!OperatorConstants.isDelugeType(dataType) && !nviewComp.isSubForm()) {
					dataType = fetchFrmSymTable.getNViewCompDetail(fetchFieldName).getRefNViewCompDataType();
				}
			} else if(isCustomWorkflow() && fetchTaskName.toUpperCase().equals("INPUT") && wfSymTable.hasVariable(fetchFieldName)) {
				dataType = wfSymTable.getVariableDataType(fetchFieldName);
			} else if(!isCustomWorkflow() && fetchTaskName.toUpperCase().equals("INPUT") && frmSymTable.hasNViewComp(fetchFieldName)) {
				dataType = getNViewCompType(frmSymTable, fetchFieldName);
			} else if(dataType == null && fetchTaskName.toUpperCase().equals("INPUT") && wfSymTable.hasVariable(fetchFieldName)) {
				dataType = wfSymTable.getVariableDataType(fetchFieldName);
			} else if(!isCustomWorkflow() && fetchTaskName.toUpperCase().equals("OLD") && frmSymTable.hasNViewComp(fetchFieldName) && workflowType == 12) {
				dataType = getNViewCompType(frmSymTable, fetchFieldName);
			}
			CommonTree fetAll = (CommonTree) expressionTree.getFirstChildWithType(130);
			if(fetAll != null) {
				dataType = BuiltInFunctions.getListType(dataType);
			}
			return dataType;
		} else if(exprType == 45) {
			CommonTree fetchFieldData = (CommonTree) expressionTree.getChild(0);
			NView fetFrmSymTable = symTable.getNView(fetchFieldData.getChild(0).getText());
			String fieldLinkName = expressionTree.getChild(1).getText();
			String dataType = getNViewCompType(fetFrmSymTable, fieldLinkName);
			boolean isFetchAll = expressionTree.getFirstChildWithType(130) != null;
			dataType = isFetchAll ? BuiltInFunctions.getListType(dataType) : dataType;
			return dataType;
		} else if(exprType == 46) {
			String sysExpr = expressionTree.getChild(0).getText();
			return ConstantsUtil.getZohoDataType(sysExpr);
		} else if(exprType == 25) {
			CommonTree aggFuncTree = (CommonTree) expressionTree.getChild(0);
			String aggFuncName = aggFuncTree.getText();
			CommonTree aggNViewTree = (CommonTree) aggFuncTree.getChild(0);
			NView aggNView = symTable.getNView(aggNViewTree.getChild(0).getText());
			String dataType = null;
			CommonTree argTree = (CommonTree) aggFuncTree.getFirstChildWithType(30);
			if(argTree != null && argTree.getChildCount() > 0) {
				String aggNViewComp = argTree.getChild(0).getText();
				dataType = getNViewCompType(aggNView, aggNViewComp);
			}
			aggFuncName = aggFuncName.toUpperCase();
			// COUNT gives BIGINT, AVG gives DECIMAL, and DISTINCT gives a list of the field type.
			// Any other function keeps the field type, which is null when there is no argument.
			dataType = (aggFuncName.equals(("COUNT").toUpperCase())) ? "BIGINT" : (aggFuncName.equals(("AVG").toUpperCase())) ? "DECIMAL" : (aggFuncName.equals(("DISTINCT").toUpperCase())) ? BuiltInFunctions.getListType(dataType) : dataType;
			return dataType;
		} else if(exprType == 180) { 
			expressionTree = (CommonTree) expressionTree.getChild(0);
			CommonTree fetchVariableTree = (CommonTree) expressionTree.getFirstChildWithType(24);
			String appliedVar = fetchVariableTree.getChild(0).getText();
			CommonTree argumentsTree = (CommonTree) expressionTree.getFirstChildWithType(30);
			String functionName = expressionTree.getText();
			// This branch differs from the aggregate one above. Without arguments the type is
			// BIGINT, MEDIAN also yields DECIMAL, and a field missing from the view keeps BIGINT
			// as its base type.
			String dataType = "BIGINT";
			if(argumentsTree != null) {
				String fieldName = argumentsTree.getChild(0).getText();
				// A variable with no referred view is looked up by the view named by its declared
				// type.
				NView fetForm = wfSymTable.getRefNView(appliedVar);
				if(fetForm == null) {
					fetForm = symTable.getNView(wfSymTable.getVariableDataType(appliedVar));
				}
				if(fetForm.hasNViewComp(fieldName)) {
					dataType = getNViewCompType(fetForm, fieldName);
				}
				dataType = functionName.equalsIgnoreCase("COUNT") ? "BIGINT" : ((functionName.equalsIgnoreCase("AVG") || functionName.equalsIgnoreCase("MEDIAN")) ? "DECIMAL" : functionName.equalsIgnoreCase("DISTINCT") ? BuiltInFunctions.getListType(dataType) : dataType);
			}
			return dataType;
		} else if(exprType == 18) {
			return "NVIEW";
		} else {
			// operator expression: push operand types and reduce them with the operator
			if(expressionTree.getChildCount() <= 0) {
				// A leaf pushes its own type, so a lone leaf comes back from the size check below.
				dataTypeStack.add(OperatorConstants.getDataType(expressionTree.getType(), expressionTree.getText(), frmSymTable, wfSymTable));
			} else {
				if( expressionTree.getChild(0) != null && expressionTree.getChild(0).getChildCount() > 0) {
					String dType = iterateExpression((CommonTree) expressionTree.getChild(0), dataTypeStack);
					if(dType != null) {
						dataTypeStack.add(dType);
					}
				} else if(expressionTree.getChild(0) != null) {
					dataTypeStack.add(OperatorConstants.getDataType(expressionTree.getChild(0).getType(), expressionTree.getChild(0).getText(), frmSymTable, wfSymTable));
				}
				if(expressionTree.getChild(1) != null && expressionTree.getChild(1).getChildCount() > 0) {
					String dType = iterateExpression((CommonTree) expressionTree.getChild(1), dataTypeStack);
					if(dType != null) {
						dataTypeStack.add(dType);
					}
				} else if(expressionTree.getChild(1) != null) {
					dataTypeStack.add(OperatorConstants.getDataType(expressionTree.getChild(1).getType(), expressionTree.getChild(1).getText(), frmSymTable, wfSymTable));
				}
			}
			// The list is shared across the recursion. A nested call returns its type only when it
			// leaves exactly one entry; otherwise it returns null and its reduced type stays on
			// the list, which is why null results are not pushed. Arguments evaluate left to
			// right, so findDataType gets the right operand's type before the left's.
			if(dataTypeStack.size() >= 2) {
				dataTypeStack.add(OperatorConstants.findDataType(OperatorConstants.getOperatorInt(expressionTree.getText()), dataTypeStack.remove(dataTypeStack.size() - 1), dataTypeStack.remove(dataTypeStack.size() - 1), expressionTree));
			}
			// With any other count, including entries left by an outer call, the method falls
			// through and returns null.
			if(dataTypeStack.size() == 1) {
				return dataTypeStack.remove(0);
			}
		}
		return null;
	}
	
	private Row navigateBasedOnDataType(CommonTree eachExpression, Row expressionRow) throws Exception {
		String dataType = findExpressionType(eachExpression);
		return navigateBasedOnDataType(eachExpression, expressionRow, dataType);
	}
	
	private Row navigateBasedOnDataType(CommonTree eachExpression, Row expressionRow, String dataType) throws Exception {
		// Token type 25 is checked before dataType, so those expressions always take the aggregate
		// path. For every other type dataType must be non-null.
		if(eachExpression.getType() == 25) {
			populateDOAggExpression(eachExpression, expressionRow);
		} else if(dataType.equals("STRING")) {
			populateStringRelatedExpressions(eachExpression, expressionRow);
		} else if(dataType.equals("BOOLEAN")) {
			populateBooleanRelatedExpressions(eachExpression, expressionRow);
		} else if(dataType.equals("BIGINT")) {
			populateIntegralRelatedExpressions(eachExpression, expressionRow);
		} else if(dataType.equals("DECIMAL")) {
			populateDecimalRelatedExpressions(eachExpression, expressionRow);
		} else if(dataType.equals("TIMESTAMP")) {
			populateTimeRelatedExpressions(eachExpression, expressionRow);
		} else if(FunctionsUtil.isList(dataType)) {
			populateListRelatedExpressions(eachExpression, expressionRow, dataType, null, false);
		} else if(dataType.equals("MAP")) {
			populateMapRelatedExpressions(eachExpression, expressionRow, null, false);
		} else if(dataType.equals("XML")) {
			populateXMLRelatedExpressions(eachExpression, expressionRow);
		} else if(dataType.equals("NULLTYPE")) {
			populateNullTemplateVar(eachExpression, expressionRow);
		} else if(dataType.equals("NVIEW")) {
			populateNViewRelatedExpressions(eachExpression, expressionRow);
		}
		return expressionRow;
	}
	
	private Row populateNViewRelatedExpressions(CommonTree eachExpression, Row expressionRow) throws Exception {
		String value = eachExpression.getText();
		Row dataObjExpr = addToDataObjExpressions(expressionRow);
		if(eachExpression.getType() == 18) {
			populateCrFieldExpr(eachExpression, dataObjExpr);
		} else if((OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(value)) || (eachExpression.getType() == 26 || eachExpression.getType()==181 || eachExpression.getType() == 45)) {
			Row templateData = null;
			NView fetchFrmSymbolTable = frmSymTable;
			CommonTree fetchFieldDet = null;
			String formID = null;
			boolean isNew = false;
			if(eachExpression.getType() == 26 || eachExpression.getType()==181) {
				fetchFieldDet = (CommonTree) eachExpression.getChild(0);
				String fetVarName = fetchFieldDet.getText();
				templateData = addToTemplateData(workFlowTemplateRow, fetVarName, "NVIEW");
				addToTemplateVariables(templateData, fetVarName);
				// More than one child means a lookup path through the variable's view.
				boolean isEndless = fetchFieldDet.getChildCount() > 1;
				value = fetchFieldDet.getChild(0).getText();
				fetchFieldDet = (CommonTree) fetchFieldDet.getChild(0);
				if(isEndless) {
					// rebuild the lookup path as a field node with its lookup field as child
					fetchFieldDet = (CommonTree) eachExpression.getChild(0);
					CommonTree fetchFieldDetNewTree = new CommonTree(new CommonToken(654, fetchFieldDet.getChild(0).getText()));
					fetchFieldDetNewTree.addChild(new CommonTree(new CommonToken(654, fetchFieldDet.getChild(1).getText())));
					fetchFieldDet = fetchFieldDetNewTree;
					fetchFrmSymbolTable = getReferredNViewObj(fetVarName);
					fetchFrmSymbolTable.loadNViewCompDetails();
					addToWorkFlowForms(fetchFrmSymbolTable.getFormID(), true);
					formID = String.valueOf(fetchFrmSymbolTable.getFormID());
					value = fetchFieldDet.getText();
				} else if(!wfSymTable.isNViewVariable(fetVarName)) {
					NViewComponent fetchCompDet = frmSymTable.getNViewCompDetail(fetVarName);
					fetchFrmSymbolTable = symTable.getNView(fetchCompDet.getRefNViewName());
				} else {
					if(fetVarName.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction()) {
						isNew = true;
					}
					fetchFrmSymbolTable = getReferredNViewObj(fetVarName);
				}
				addToWorkFlowForms(fetchFrmSymbolTable.getFormID(), true);
				formID = String.valueOf(fetchFrmSymbolTable.getFormID());
			} else if(eachExpression.getType() == 45) {
				fetchFrmSymbolTable = symTable.getNView(eachExpression.getChild(0).getChild(0).getText());
				fetchFieldDet = (CommonTree) eachExpression.getChild(1);
				value = fetchFieldDet.getText();
			} else {
				// A bare form field is registered under the template name "this".
				fetchFieldDet = eachExpression;
				fetchFrmSymbolTable = frmSymTable;
				formID = String.valueOf(fetchFrmSymbolTable.getFormID());
				templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW");
				addToTemplateVariables(templateData, "this");
			}
			// value must be a component of the chosen view; for a lookup path it is the first
			// field.
			NViewComponent fieldDetail = fetchFrmSymbolTable.getNViewCompDetail(value);
			addToWorkFlowFormComponents(fieldDetail.getComponentID());
			Hashtable<String, String> pathDet = new Hashtable<String, String>();
			Row pathRow = populatePathDetails(fetchFieldDet, fetchFrmSymbolTable, false, pathDet);
			String columnName = pathDet.get("columnName");
			String tableName = pathDet.get("tableName");
			// Token type 45 creates no template data, so it takes the cr-field path instead.
			if(eachExpression.getType() == 45) {
				populateCrFieldData(eachExpression, dataObjExpr, "STRING", pathRow, pathDet);
			} else {
				addToDataObjVariables(templateData);
				addToNViewDataObjVars(dataObjExpr, pathRow, tableName, templateData);
			}
		} else {
			Row templateData = addToTemplateData(workFlowTemplateRow, value, "NVIEW");
			addToTemplateVariables(templateData, value);
			Row dataObjVar = addToDataObjVariables(templateData);
			// Only form fields, ROW in a subform action, and view variables get a view-variable
			// row. Other names get only the data-object variable.
			if((frmSymTable != null && frmSymTable.hasNViewComp(value)) || (isSubFormAction() && value.toUpperCase().equals("ROW".toUpperCase())) || wfSymTable.isNViewVariable(value)) {
				boolean isNew = false;
				Object formID = null;
				if(frmSymTable != null && frmSymTable.hasNViewComp(value)) {
					NViewComponent nViewComp = frmSymTable.getNViewCompDetail(value);
					// A subform field points at its referenced view's form; any other field points
					// at the current form.
					if(nViewComp.isSubForm()) {
						formID = nViewComp.getRefNViewID();
					} else {
						formID = frmSymTable.getFormID();
					}
					if(OperatorConstants.isNewNViewAction(workflowType)) {
						isNew = true;
					}
				} else {
					NView refNView = wfSymTable.getRefNView(value);
					// refNView must resolve here, because formID is read from it without a check.
					if(refNView == null && !value.toUpperCase().equals("ROW".toUpperCase())) {
						refNView = symTable.getNView(wfSymTable.getVariableDataType(value));
					} else if(value.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction()) {
						refNView = frmSymTable.getNViewCompDetail(wfSymTable.getSubFormFieldLinkName()).getRefNView();
					} else if(value.toUpperCase().equals("ROW".toUpperCase()) && wfSymTable.isNViewVariable(value)) {
						refNView = wfSymTable.getRefNView(value);
					}
					formID = refNView.getFormID();
					// ROW in a subform action always marks the variable as new.
					if(isSubFormAction() && value.toUpperCase().equals("ROW".toUpperCase())) {
						isNew = true;
					}
				}
				addToNViewVariables(dataObjVar, String.valueOf(formID), isNew);
			}
			addToDataObjExprVar(expressionRow, dataObjVar);
		}
		return expressionRow;
	}
	
	private Row populateNullTemplateVar(CommonTree expressionTree, Row expressionRow) throws Exception {
		addToNullTemplateVars(expressionRow, workFlowTemplateRow, null);
		return expressionRow;
	}

    /**
     * An XML node row is always added. Type 27 becomes a built-in function, a non-constant leaf
     * becomes a template variable linked to that node, and any other tree gets only the node row.
     */
    private Row populateXMLRelatedExpressions(CommonTree expressionTree, Row expressionRow) throws Exception {
        Row xmlExpression = addToXmlNodeExpressions(expressionRow);
        if (expressionTree.getType() == 27) {
            populateBuiltInFunction(expressionRow, expressionTree, "XML");
        } else if (expressionTree.getChildCount() <= 0 && !isConstant(expressionTree)) {
            String value = expressionTree.getText();
            Row templateData = addToTemplateData(workFlowTemplateRow, value, "XML");
            addToTemplateVariables(templateData, value);
            addToXmlNodeTemplateVars(xmlExpression, templateData);
        }
        return expressionRow;
    }

    /**
     * The fields are set before populating because the helpers read them. The data object is
     * filled here but not persisted.
     */
    public Row populateBoolExpression(CommonTree boolExpr, NView frmSymTable, DataObject dobj) throws Exception {
        this.frmSymTable = frmSymTable;
        workflowObj = dobj;
        Row expressionRow = populateCrDataObjBoolExpr(boolExpr, frmSymTable);
        return expressionRow;
    }

    /**
     * Rows are collected in a fresh data object and persisted only after every step succeeds, so
     * an exception adds nothing. Returns the workFlowTemplateRow field, which this method does not
     * assign itself.
     */
    public Row populateNViewCompCriteria(CommonTree boolExpr, NView refFrmSymTable, NView frmSymTable) throws Exception {
        Persistence pers = PersistenceUtil.getPersistenceLite();
        workflowObj = pers.constructDataObject();
        this.frmSymTable = frmSymTable;

        // Two statement rows are created; the criteria task is attached to the second.
        Row statementRow = addToStatements();
        Row nextStatementRow = addToStatements();
        initializeWorkFlow(statementRow, nextStatementRow, "LOOKUP");
        Row workflowUnit = populateWorkflowStatement("NViewCriteriaTask", nextStatementRow, null, false, true);
        // The criteria is resolved against refFrmSymTable, while the frmSymTable field stays the
        // owning form.
        populateNViewCriteriaTask(workflowUnit, boolExpr, refFrmSymTable);

        logger.log(Level.INFO, "POPULATEVIEWCOMPCRITERIA FORMNAME {0} REFFORMLINKNAME {1} CRITERIA {2}", new Object[]{frmSymTable.getFormLinkName(), refFrmSymTable.getFormLinkName(), boolExpr.toStringTree()});
        pers.add(workflowObj);
        return workFlowTemplateRow;
    }

    private void populateNViewCriteriaTask(Row workflowUnit, CommonTree boolExpr, NView frmSymTable) throws Exception {
        Row expressionRow = populateCrDataObjBoolExpr(boolExpr, frmSymTable);
        addToNViewCriteriaTask(workflowUnit, expressionRow);
    }

    /**
     * A boolean-expression row is always added first, so a tree matching no branch leaves only
     * that row. The row passed in is returned, not the boolean row.
     */
    private Row populateBooleanRelatedExpressions(CommonTree expressionTree, Row expressionRow) throws Exception {
        Row boolExpressionRow = addToBooleanExpressions(expressionRow);
        int childCount = expressionTree.getChildCount();
        String value = expressionTree.getText();
        if (expressionTree.getChildCount() <= 0 && expressionTree.getType() == 559) {
            addToBooleanConstants(boolExpressionRow, expressionTree.getText());
        } else if ((expressionTree.getChildCount() <= 0 && expressionTree.getType() != 559) || expressionTree.getType() == 26 || expressionTree.getType() == 181 || expressionTree.getType() == 45) {
            // A leaf becomes a form field only in data-object workflows, when it names a component
            // of the current form; otherwise it becomes a plain template variable. Types 26, 181
            // and 45 always take the field path.
            if ((OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(value)) || expressionTree.getType() == 26 || expressionTree.getType() == 181 || expressionTree.getType() == 45) {
                Row templateData = null;
                NView fetchFrmSymbolTable = frmSymTable;
                CommonTree fetchFieldDet = null;
                String formID = null;
                boolean isNew = false;

                if (expressionTree.getType() != 26 && expressionTree.getType() != 181) {
                    if (expressionTree.getType() == 45) {
                        // Type 45 takes its form from the first grandchild of child 0 and its
                        // field from child 1. It never sets templateData or formID, because line
                        // 155 does not use them.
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
                } else {
                    fetchFieldDet = (CommonTree) expressionTree.getChild(0);
                    String fetVarName = fetchFieldDet.getText();
                    // More than one child under the variable node marks a path of several
                    // segments.
                    boolean isEndless = fetchFieldDet.getChildCount() > 1;
                    // In a data-object workflow, a component of the current form is read through
                    // "this", unless the path has several segments.
                    if (OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(fetVarName) && !isEndless) {
                        templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW");
                        addToTemplateVariables(templateData, "this");
                    } else {
                        templateData = addToTemplateData(workFlowTemplateRow, fetVarName, "NVIEW");
                        addToTemplateVariables(templateData, fetVarName);
                    }

                    // These are defaults that the branches below may replace.
                    value = fetchFieldDet.getChild(0).getText();
                    fetchFieldDet = (CommonTree) fetchFieldDet.getChild(0);

                    if (isEndless) {
                        fetchFieldDet = (CommonTree) expressionTree.getChild(0);

                        // Rebuild the first two path segments as a separate field tree
                        CommonTree fetchFieldDetNewTree = new CommonTree(new CommonToken(654, fetchFieldDet.getChild(0).getText()));
                        // Only the first two path segments are copied, both as token type 654
                        // whatever their original types, so deeper segments are dropped. For
                        // example, a variable node with children a, b, c becomes the tree a(b),
                        // and value becomes "a".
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
                        NViewComponent fetchCompDet = frmSymTable.getNViewCompDetail(fetVarName);
                        fetchFrmSymbolTable = fetchCompDet.getRefNView();
                        fetchFrmSymbolTable.loadNViewCompDetails();
                        if (fetchCompDet.isSubForm() && !OperatorConstants.doBasedWorkflow(workflowType)) {
                            isNew = true;
                        }
                    } else {
                        // The comparison is case-insensitive, so "row" and "Row" also match.
                        if (fetVarName.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction()) {
                            isNew = true;
                        }
                        fetchFrmSymbolTable = getReferredNViewObj(fetVarName);
                    }

                    addToWorkFlowForms(fetchFrmSymbolTable.getFormID(), true);
                    formID = String.valueOf(fetchFrmSymbolTable.getFormID());
                }

                // populatePathDetails fills the "columnName" and "tableName" keys; Hashtable.get
                // returns null for a key not filled.
                Hashtable<String, String> pathDet = new Hashtable<>();
                Row pathRow = populatePathDetails(fetchFieldDet, fetchFrmSymbolTable, false, pathDet);
                String columnName = pathDet.get("columnName");
                String tableName = pathDet.get("tableName");

                if (expressionTree.getType() == 45) {
                    populateCrFieldData(expressionTree, boolExpressionRow, "BOOLEAN", pathRow, pathDet);
                } else {
                    addToBooleanDataObjVars(boolExpressionRow, templateData, formID, tableName, columnName, pathRow, isNew);
                }
            } else {
                Row templateData = addToTemplateData(workFlowTemplateRow, value, "BOOLEAN");
                addToTemplateVariables(templateData, value);
                addToBooleanTemplates(boolExpressionRow, templateData);
            }

        } else if (childCount <= 1 && expressionTree.getType() == 610) {
            Row rExprRow = populateExpression((CommonTree) expressionTree.getChild(0), addToExpressions(), "BOOLEAN");
            addToBoolNegExpr(boolExpressionRow, rExprRow);
        } else if (expressionTree.getType() == 27) {
            CommonTree functionTree = (CommonTree) expressionTree.getChild(0);
            String functionName = functionTree.getText();
            // Conditional statements receive only the function node, while other functions receive
            // the whole call tree.
            if (ConstantsUtil.isConditionalStatement(functionName)) {
                populateConditionalStatement(expressionRow, functionTree);
            } else {
                populateBuiltInFunction(expressionRow, expressionTree, "BOOLEAN");
            }
        } else if (expressionTree.getType() != 608 && expressionTree.getType() != 609) {
            CommonTree lExprTree = (CommonTree) expressionTree.getChild(0);
            CommonTree rExprTree = (CommonTree) expressionTree.getChild(1);
            // A constant on the left is always handled as a string comparison, whatever type the
            // right operand has.
            if (isConstant(lExprTree)) {
                Row rExprRow = populateStringRelatedExpressions(rExprTree, addToExpressions());
                addToBoolConstCompStr(boolExpressionRow, lExprTree.getText(), expressionTree.getText(), rExprRow);
            } else if (isConstant(rExprTree)) {
                // A list operand is compared by its element type. For example, a list of BIGINT
                // compared with a constant takes the BIGINT path.
                String lExprDataType = findExpressionType(lExprTree);
                if (FunctionsUtil.isList(lExprDataType)) {
                    lExprDataType = BuiltInFunctions.getListElementType(lExprDataType);
                }
                if (lExprDataType.equals("STRING")) {
                    Row lExprRow = populateStringRelatedExpressions(lExprTree, addToExpressions());
                    addToBooleanStrCompConst(boolExpressionRow, lExprRow, expressionTree.getText(), rExprTree.getText());
                } else if (rExprTree.getType() == 607) {
                    Row lExprRow = navigateBasedOnDataType(lExprTree, addToExpressions(), lExprDataType);
                    addToBoolNumCompDecimal(boolExpressionRow, lExprRow, expressionTree.getText(), Double.valueOf(rExprTree.getText()));
                } else if (!lExprDataType.equals("BIGINT") && !lExprDataType.equals("DECIMAL")) {
                    if (rExprTree.getType() == 559) {
                        // Boolean.valueOf yields true only for the text "true" in any letter case;
                        // any other text gives false.
                        boolean rightVal = Boolean.valueOf(rExprTree.getText());
                        int operator = OperatorConstants.getOperatorInt(expressionTree.getText());

                        // Comparison with a boolean constant becomes the expression itself or its negation
                        if ((rightVal && operator != 16) || (rightVal == false && operator == 16)) {
                            // The result depends on the constant and the operator. With a true
                            // constant, operator 16 adds a negation and any other operator keeps
                            // the operand as is. With a false constant, operator 16 keeps it and
                            // any other operator negates it.
                            navigateBasedOnDataType(lExprTree, expressionRow, "BOOLEAN");
                        } else {
                            Row lExprRow = navigateBasedOnDataType(lExprTree, addToExpressions(), "BOOLEAN");
                            addToBoolNegExpr(boolExpressionRow, lExprRow);
                        }
                    }
                } else {
                    Row lExprRow = navigateBasedOnDataType(lExprTree, addToExpressions(), lExprDataType);
                    // Long.valueOf throws NumberFormatException when the constant text is not an
                    // integer that fits in a long.
                    addToBoolNumCompConst(boolExpressionRow, lExprRow, expressionTree.getText(), Long.valueOf(rExprTree.getText()));
                }
            } else {
                // The comparison type comes from the left operand, or from the right when the left
                // has type 624. A type other than the five listed adds nothing beyond the boolean
                // row.
                String dataType = findExpressionType(lExprTree);
                String operator = expressionTree.getText();

                if (FunctionsUtil.isList(dataType)) {
                    dataType = BuiltInFunctions.getListElementType(dataType);
                }
                // If both sides have type 624, the right-side branch below is taken.
                boolean isNullType = lExprTree.getType() == 624 || rExprTree.getType() == 624;

                if (isNullType) {
                    Row lExprRow = null;
                    Row rExprRow = null;
                    if (rExprTree.getType() == 624) {
                        lExprRow = navigateBasedOnDataType(lExprTree, addToExpressions(), dataType);
                        rExprRow = navigateBasedOnDataType(rExprTree, addToExpressions(), "NULLTYPE");
                    } else {
                        dataType = this.findExpressionType(rExprTree);
                        lExprRow = navigateBasedOnDataType(lExprTree, addToExpressions(), "NULLTYPE");
                        rExprRow = navigateBasedOnDataType(rExprTree, addToExpressions(), dataType);
                    }
                    addToBoolExprOprExpr(boolExpressionRow, lExprRow, operator, rExprRow);
                } else {
                    if (dataType.equals("STRING")) {
                        Row lExprRow = navigateBasedOnDataType(lExprTree, addToExpressions(), dataType);
                        Row rExprRow = navigateBasedOnDataType(rExprTree, addToExpressions(), dataType);
                        addToBoolStrCompStr(boolExpressionRow, lExprRow, operator, rExprRow);
                    } else if (dataType.equals("BIGINT")) {
                        Row lExprRow = navigateBasedOnDataType(lExprTree, addToExpressions(), dataType);
                        Row rExprRow = navigateBasedOnDataType(rExprTree, addToExpressions(), dataType);
                        addToBoolExprCompExpr(boolExpressionRow, lExprRow, operator, rExprRow);
                    } else if (dataType.equals("DECIMAL")) {
                        Row lExprRow = navigateBasedOnDataType(lExprTree, addToExpressions(), dataType);
                        Row rExprRow = navigateBasedOnDataType(rExprTree, addToExpressions(), dataType);
                        addToBoolExprCompExpr(boolExpressionRow, lExprRow, operator, rExprRow);
                    } else if (dataType.equals("TIMESTAMP")) {
                        Row lExprRow = navigateBasedOnDataType(lExprTree, addToExpressions(), dataType);
                        Row rExprRow = navigateBasedOnDataType(rExprTree, addToExpressions(), dataType);
                        addToBoolTimeCompTime(boolExpressionRow, lExprRow, operator, rExprRow);
                    } else if (dataType.equals("BOOLEAN")) {
                        Row lExprRow = navigateBasedOnDataType(lExprTree, addToExpressions(), dataType);
                        Row rExprRow = navigateBasedOnDataType(rExprTree, addToExpressions(), dataType);
                        addToBooleanBoolCompBool(boolExpressionRow, lExprRow, operator, rExprRow);
                    }
                }

            }

        } else if (childCount == 2 && (expressionTree.getType() == 608 || expressionTree.getType() == 609)) {

            // Each operand recurses into its own expression row, and the operator text is passed
            // on unchanged.
            Row lExprRow = populateBooleanRelatedExpressions((CommonTree) expressionTree.getChild(0), addToExpressions());
            Row rExprRow = populateBooleanRelatedExpressions((CommonTree) expressionTree.getChild(1), addToExpressions());
            addToBoolComposedExpr(boolExpressionRow, lExprRow, expressionTree.getText(), rExprRow);
        }
        return expressionRow;
    }
	
	/**
	 * Populates a time-typed expression under expressionRow, choosing a path by token type:
	 * constant, field or variable, function, aggregate, or operator with a quoted delta.
	 */
	private Row populateTimeRelatedExpressions(CommonTree expressionTree,Row expressionRow) throws Exception
	{
		// The time row is created for every node type, even branches that write their result
		// straight into expressionRow.
		Row timeExpression = addToTimeExpressions(expressionRow);
		String value = expressionTree.getText();
		boolean isTime = OperatorConstants.isTimeConstant(value);
		// date or time constant
		if(expressionTree.getType() == 653 || expressionTree.getType() == 652)
		{
			// One parse serves both kinds of constant. isTime decides whether the result is stored
			// as a date-time or a date-only constant.
			Date date = OperatorConstants.getDateFromConstant(value,symTable.getDateFormat(),symTable.getTimeZone(),clientInterface.getDefaultTimeZone(),isTime);
			if(isTime)
			{
				addToDateTimeConstants(timeExpression, date);
			}
			else
			{
				addToDateConstants(timeExpression, date);
			}
		}

		else if(expressionTree.getType() == 46)
		{
			addToTimeFunction(expressionRow, expressionTree.getChild(0).getText(), null);
		}
		else if ((expressionTree.getChildCount() <= 0 && expressionTree.getType() != 653) || expressionTree.getType() == 26 || expressionTree.getType() == 181 || expressionTree.getType() == 45)
		{
			Row templateData = null;
			// && binds tighter than ||, so types 26, 181 and 45 always enter this branch. A plain
			// leaf enters only in a DO-based workflow when it names a component of the current
			// form.
			if (OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(value) || expressionTree.getType() == 26 || expressionTree.getType() == 181 || expressionTree.getType() == 45)
			{
				NView fetchFrmSymbolTable = frmSymTable;
				CommonTree fetchFieldDet = null;
				String formID = null;
				boolean isNew = false;
				if (expressionTree.getType() == 26 || expressionTree.getType() == 181)
				{
					fetchFieldDet = (CommonTree) expressionTree.getChild(0);
					String fetVarName = fetchFieldDet.getText();
					
					//to differentiate endless relationship tree
					boolean isEndless = fetchFieldDet.getChildCount() > 1;
					if (OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(fetVarName) && !isEndless)
					{
						templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW");
						addToTemplateVariables(templateData, "this");
					}
					else
					{
						templateData = addToTemplateData(workFlowTemplateRow, fetVarName, "NVIEW");
						addToTemplateVariables(templateData, fetVarName);
					}	
					
					value = fetchFieldDet.getChild(0).getText();
					fetchFieldDet = (CommonTree) fetchFieldDet.getChild(0);
					if(isEndless)
					{
						fetchFieldDet = (CommonTree) expressionTree.getChild(0);
						// For an endless relationship the first two children are rebuilt as a
						// two-level tree of type 654 tokens, so path resolution sees the parent
						// and field as one chain.
						CommonTree fetchFieldDetNewTree = new CommonTree(new CommonToken(654, fetchFieldDet.getChild(0).getText() ));
						fetchFieldDetNewTree.addChild(new CommonTree(new CommonToken(654, fetchFieldDet.getChild(1).getText() )));
						fetchFieldDet = fetchFieldDetNewTree;
						fetchFrmSymbolTable =getReferredNViewObj(fetVarName);
						fetchFrmSymbolTable.loadNViewCompDetails();
						addToWorkFlowForms(fetchFrmSymbolTable.getFormID(),true);
						formID = String.valueOf(fetchFrmSymbolTable.getFormID());
						value = fetchFieldDet.getText();
					}
					else if (OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(fetVarName))
					{
						value = fetVarName;
						fetchFieldDet = (CommonTree) expressionTree.getChild(0);
						fetchFrmSymbolTable = frmSymTable;
					}
					else if (!wfSymTable.isNViewVariable(fetVarName))
					{
						NViewComponent fetchCompDet = frmSymTable.getNViewCompDetail(fetVarName);
						fetchFrmSymbolTable = fetchCompDet.getRefNView();
						fetchFrmSymbolTable.loadNViewCompDetails();
						if (fetchCompDet.isSubForm() && !OperatorConstants.doBasedWorkflow(workflowType))
						{
							isNew = true;
						}
					}
					else
					{
						// The "ROW" variable inside a subform action is marked new, and the name
						// match ignores case.
						if (fetVarName.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction())
						{
							isNew = true;
						}
						fetchFrmSymbolTable = getReferredNViewObj(fetVarName); // FN to load object from symbol table
					}
					// Every field reference registers its owning form, so the workflow knows which
					// forms it reads.
					addToWorkFlowForms(fetchFrmSymbolTable.getFormID(),true); // Entry into wf_forms
					formID  = String.valueOf(fetchFrmSymbolTable.getFormID());
				}
				else if (expressionTree.getType() == 45)
				{
					// Type 45 takes the NView name from the grandchild of child 0 and the field
					// from child 1. No form ID or template variable is set, because
					// populateCrFieldData handles it.
					fetchFrmSymbolTable = symTable.getNView(expressionTree.getChild(0).getChild(0).getText());
					fetchFieldDet = (CommonTree) expressionTree.getChild(1);
					value = fetchFieldDet.getText();
				}
				else 
				{
					fetchFieldDet = expressionTree;
					fetchFrmSymbolTable = frmSymTable; // form object
					formID  = String.valueOf(fetchFrmSymbolTable.getFormID());
					templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW");
					addToTemplateVariables(templateData, "this");
				}		
				
				Hashtable<String, String> pathDet = new Hashtable<String, String>();
				Row pathRow = populatePathDetails(fetchFieldDet,fetchFrmSymbolTable,false,pathDet);
				
				String columnName = pathDet.get("columnName");
				String tableName = pathDet.get("tableName");
				
				if(expressionTree.getType() == 45)
				{
					populateCrFieldData(expressionTree,timeExpression,"TIMESTAMP", pathRow, pathDet);
				}
				else
				{
					addToTimeDataObjVars(timeExpression, templateData,formID,tableName,columnName,pathRow,isNew);
				}
			}
			else
			{					
				// A name that is not a form component is taken as a workflow template variable of
				// type TIMESTAMP.
				templateData = addToTemplateData(workFlowTemplateRow, value, "TIMESTAMP");
				addToTemplateVariables(templateData, value);
				addToTimeTemplateVars(timeExpression, templateData);
			}
			
		}
		else if (expressionTree.getType() == 27)
		{
			CommonTree functionTree = (CommonTree) expressionTree.getChild(0);
			String functionName = functionTree.getText();
			
			if(ConstantsUtil.isConditionalStatement(functionName))
			{
				populateConditionalStatement(expressionRow,functionTree);
			}
			else
			{
				populateBuiltInFunction(expressionRow,expressionTree, "TIMESTAMP");
			}
		}
		else if (expressionTree.getType() == 25)
		{
			populateDOAggExpression(expressionTree,expressionRow);
		}
		else if (expressionTree.getType() == 180)
		{
			populateDOExprAggFunctionExpression(expressionTree,expressionRow);
		}
		else
		{
			// operator with a quoted time delta on one side
			CommonTree lExpr = (CommonTree) expressionTree.getChild(0);
			CommonTree rExpr = (CommonTree) expressionTree.getChild(1);
			// Exactly one operand must be a quoted delta of type 653. If neither is, no operator
			// row is written, and the time row stays empty.
			if(rExpr.getType() == 653)
			{
				Row leftExpression = populateTimeRelatedExpressions(lExpr,addToExpressions());
				String constant = rExpr.getText();
				// This drops the first and last characters, the enclosing quotes. A 7-character
				// token leaves 5 characters to parse as a delta, which is stored in seconds.
				constant = constant.substring(1,constant.length()-1);
				long deltaTime = OperatorConstants.getTimeOperatorDeltaString(constant);
				
				addToTimeOperatorDelta(timeExpression,leftExpression,expressionTree.getText(),deltaTime,"SEC");
			}
			else if(lExpr.getType() == 653)
			{
				Row rightExpression = populateTimeRelatedExpressions(rExpr,addToExpressions());
				String constant = lExpr.getText();
				constant = constant.substring(1,constant.length()-1);
				long deltaTime = OperatorConstants.getTimeOperatorDeltaString(constant);
				
				addToTimeOperatorDelta(timeExpression,rightExpression,expressionTree.getText(),deltaTime,"SEC");
			}		
		}
		// The caller's row is returned, not the time row hung beneath it.
		return expressionRow;
	}
	
	/**
	 * Populates a string-typed expression under expressionRow. Non-string operands are converted,
	 * and long constants are moved into message constants.
	 */
	private Row populateStringRelatedExpressions(CommonTree expressionTree,Row expressionRow) throws Exception
	{
		Row stringExpressionRow = addToStringExpressions(expressionRow);
		String dtype = "STRING";
		int expType = expressionTree.getType();
		
		// Wrapper types 81 and 85 are unwrapped once. A nested 81 is unwrapped again, and a
		// non-string result is appended with an empty constant and "+", then the method returns
		// early.
		if (expType == 81 || expType == 85)
		{
			expressionTree = (CommonTree) expressionTree.getChild(0);
			if (expressionTree != null && expressionTree.getType() == 81 )
			{
				expressionTree = (CommonTree) expressionTree.getChild(0);
				dtype = findExpressionType(expressionTree);
				if (!dtype.equals("STRING"))
				{
					Row toStrRow = populateStringRelatedExpressions(expressionTree, addToExpressions());
					addToStrExprOprConst(stringExpressionRow, toStrRow, "", "+");
					return expressionRow;
				}
			}
		}
		// Types 652, 46 and 85 skip type inference: dtype stays STRING unless a type-46 node names
		// its own data type.
		if (expType == 652 || expType == 46 || expType == 85)
		{
			
			if(expressionTree.getType() == 46)
			{
				dtype = ConstantsUtil.getZohoDataType(expressionTree.getChild(0).getText());
			}
		}
		else 
		{
			dtype = findExpressionType(expressionTree);	
		}
		
		// From here on every test reads the unwrapped node, not the original tree.
		expType = expressionTree.getType();
		int childCount = expressionTree.getChildCount();
		String value = expressionTree.getText();
		
		if (expressionTree.getType() == 652)
		{
			addToStrConstOprExpr(value, stringExpressionRow, "+", null);
		}
		else if (expressionTree.getType() == 46 && dtype.equals("STRING"))
		{
			addToStrFunction(expressionRow, expressionTree.getChild(0).getText(), null);
		}
		else if (expressionTree.getType() == 27 && dtype.equals("STRING"))
		{
			CommonTree functionTree = (CommonTree) expressionTree.getChild(0);
			String functionName = functionTree.getText();
			
			if(FunctionsUtil.isUrlFunction(functionName) || FunctionsUtil.isIntegrationFunction(functionName))
			{
				int oper_int = BuiltInFunctions.getUrlOperatorInt(functionName);
				Row paramRow = null;
				if(FunctionsUtil.isIntegrationFunction(functionName))
				{
					paramRow = populateParameters((CommonTree) functionTree.getFirstChildWithType(30));
					generateISCTicket(functionName);
				}
				else
				{
					CommonTree argumentsTree =(CommonTree) functionTree.getFirstChildWithType(30);
					// postUrl whose second argument is a string
					if(functionName.equalsIgnoreCase("postUrl"))
					{
						String dataType = findExpressionType((CommonTree)argumentsTree.getChild(1));
						if(dataType.equalsIgnoreCase("string"))
						{
							// postUrl with a string as its second argument is recorded under a
							// different operator code than the one looked up by name.
							oper_int = 300;
						}
					}
					paramRow = populateParameters(argumentsTree);
				}
				addToStringUrlFunctions(expressionRow, oper_int, paramRow);
			}
			else if(FunctionsUtil.isCipherFunction(functionName))
			{
				Row paramRow = populateParameters((CommonTree) functionTree.getFirstChildWithType(30));
				int oper_int = BuiltInFunctions.getUrlOperatorInt(functionName);
				addToStringUrlFunctions(expressionRow, oper_int, paramRow);
			}
			else if(ConstantsUtil.isConditionalStatement(functionName))
			{
				populateConditionalStatement(expressionRow,functionTree);
			}
			else if(BuiltInFunctions.isCommonFunction(functionName) && !functionName.toUpperCase().equals("toString".toUpperCase()))
			{
				populateStringRelatedExpressions((CommonTree) functionTree.getChild(0), expressionRow);
			}
			else if (BuiltInFunctions.isXMLFunction(functionName)) {
				CommonTree argTree = (CommonTree) functionTree.getChild(1);
				// This rewrites the parse tree in place: argument 1 of the XML function is
				// replaced by its own first child, and the modified function tree is then
				// populated again. Any later pass over the same tree sees the changed shape.
				functionTree.setChild(1, argTree.getChild(0));
				populateStringRelatedExpressions(functionTree, expressionRow);
			}	
			else
			{
				Row funcRow = expressionRow;
				populateBuiltInFunction(funcRow,expressionTree, dtype);
			}
		}
		else if (dtype != null && !dtype.equals("STRING") && !dtype.equals("NULLTYPE"))
		{
			Row toStrRow = navigateBasedOnDataType(expressionTree, addToExpressions());
			addToStrExprToStr(expressionRow, toStrRow,null);
		}
		else if ((childCount <= 0 && !isConstant(expressionTree)) || expressionTree.getType() == 26 || expressionTree.getType() == 181 || expressionTree.getType() == 45)
		{
			boolean isGroupComponent = false;
			// This is decided from the original leaf text, before value is reassigned below. It
			// also drives the separate path handling further down.
			if(frmSymTable != null && frmSymTable.hasNViewComp(value))
			{
				NViewComponent fetchCompDet = frmSymTable.getNViewCompDetail(value);
				isGroupComponent = fetchCompDet.isGroupComponent();
			}
			
			// Same precedence as the time branch: types 26, 181 and 45 enter regardless of
			// workflow type.
			if (OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(value) || expressionTree.getType() == 26 || expressionTree.getType() == 181 || expressionTree.getType() == 45)
			{
				Row templateData = null;
				NView fetchFrmSymbolTable = frmSymTable;
				CommonTree fetchFieldDet = null;
				String formID = null;
				boolean isNew = false;
				if (expressionTree.getType() == 26 || expressionTree.getType() == 181)
				{
					fetchFieldDet = (CommonTree) expressionTree.getChild(0);
					String fetVarName = fetchFieldDet.getText();
					boolean isEndless = fetchFieldDet.getChildCount() > 1;
					if (OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(fetVarName) && !isEndless)
					{
						templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW");
						addToTemplateVariables(templateData,"this");

					}
					else
					{
						templateData = addToTemplateData(workFlowTemplateRow, fetVarName, "NVIEW");
						addToTemplateVariables(templateData,fetVarName);
					}
					
					
					value = fetchFieldDet.getChild(0).getText();
					fetchFieldDet = (CommonTree) fetchFieldDet.getChild(0);				
					
					if(isEndless)
					{
						fetchFieldDet = (CommonTree) expressionTree.getChild(0);
						CommonTree fetchFieldDetNewTree = new CommonTree(new CommonToken(654, fetchFieldDet.getChild(0).getText() ));
						fetchFieldDetNewTree.addChild(new CommonTree(new CommonToken(654, fetchFieldDet.getChild(1).getText() )));
						fetchFieldDet = fetchFieldDetNewTree;
						fetchFrmSymbolTable =getReferredNViewObj(fetVarName);
						fetchFrmSymbolTable.loadNViewCompDetails();
						addToWorkFlowForms(fetchFrmSymbolTable.getFormID(),true);
						formID = String.valueOf(fetchFrmSymbolTable.getFormID());
						value = fetchFieldDet.getText();
						
						if (fetVarName.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction())
						{
							isNew = true;
						}
						
					}
					else if (OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(fetVarName) && frmSymTable.getNViewCompDetail(fetVarName).getRefNView() != null)
					{
						NViewComponent fetchCompDet = frmSymTable.getNViewCompDetail(fetVarName);
						
						if(fetchCompDet.isGroupComponent())
						{
							isNew = true;
						}
						
						value = fetVarName;
						fetchFrmSymbolTable = frmSymTable;
						fetchFieldDet = (CommonTree) expressionTree.getChild(0);
					}
					else if (!wfSymTable.isNViewVariable(fetVarName))
					{
						NViewComponent fetchCompDet = frmSymTable.getNViewCompDetail(fetVarName);
						fetchFrmSymbolTable = fetchCompDet.getRefNView();
						fetchFrmSymbolTable.loadNViewCompDetails();
						if ((fetchCompDet.isSubForm() || fetchCompDet.isGroupComponent()) && !OperatorConstants.doBasedWorkflow(workflowType))
						{
							isNew = true;
						}
					}
					else
					{
						if (fetVarName.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction())
						{
							isNew = true;
						}
						fetchFrmSymbolTable = getReferredNViewObj(fetVarName); //FN to load object from symbol table
						
					}
					addToWorkFlowForms(fetchFrmSymbolTable.getFormID(),true); // Entry into wf_forms
					formID = String.valueOf(fetchFrmSymbolTable.getFormID());
					
				}
				else if (expressionTree.getType() == 45)
				{
					fetchFrmSymbolTable = symTable.getNView(expressionTree.getChild(0).getChild(0).getText());
					fetchFieldDet = (CommonTree) expressionTree.getChild(1);
					value = fetchFieldDet.getText();
				}
				else
				{
					fetchFieldDet = expressionTree;
					fetchFrmSymbolTable = frmSymTable; // form object
					formID = String.valueOf(fetchFrmSymbolTable.getFormID());		
					
					// In a non-DO workflow a group component gets its own template variable, named
					// after the field. Every other field is bound to "this".
					if (!OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(value))
					{
						String fetVarName = expressionTree.getText();
						NViewComponent fetchCompDet = frmSymTable.getNViewCompDetail(fetVarName);
						
						if(fetchCompDet.isGroupComponent())
						{
							templateData = addToTemplateData(workFlowTemplateRow, fetVarName, "NVIEW");
							addToTemplateVariables(templateData, fetVarName);
						}
						else
						{
							templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW");
							addToTemplateVariables(templateData,"this");
						}
					}
					else
					{
						templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW");
						addToTemplateVariables(templateData,"this");
					}
				}
				NViewComponent fieldDetail = fetchFrmSymbolTable.getNViewCompDetail(value);
				
				// Each string field read is registered as a workflow form component.
				addToWorkFlowFormComponents(fieldDetail.getComponentID());
				
				Hashtable<String, String> pathDet = new Hashtable<String, String>();
				Row pathRow = null;
				// A group component in a non-DO workflow builds its path details directly from the
				// field and leaves pathRow null. It is always marked new.
				if(isGroupComponent && !OperatorConstants.doBasedWorkflow(workflowType))
				{
					pathDet.put("tableName", fieldDetail.getRefNViewTableName());
					pathDet.put("columnName", fieldDetail.getColumnName());
					pathDet.put("isSystemLookup", String.valueOf(fieldDetail.isSystemLookup()));
					isNew = true;
				}
				else
				{
					pathRow = populatePathDetails(fetchFieldDet,fetchFrmSymbolTable,false,pathDet);
				}
				
				
				String columnName = pathDet.get("columnName");
				String tableName = pathDet.get("tableName");
				
				if(expressionTree.getType() == 45)
				{
					populateCrFieldData(expressionTree,stringExpressionRow,"STRING", pathRow, pathDet);
				}
				else
				{
					// Boolean.valueOf(null) is false, so a path with no isSystemLookup entry is
					// stored as an ordinary data variable.
					boolean isSystemLookup = Boolean.valueOf(pathDet.get("isSystemLookup"));
					if(!isSystemLookup)
					{
						addToStringDataObjVars(stringExpressionRow, templateData,formID,tableName,columnName,pathRow,isNew);
					}
					else
					{
						addToStringSystemDataObjVars(stringExpressionRow, templateData,formID,tableName,columnName,pathRow,isNew);
					}
				}
			}
			else
			{					
				// A name that is not a form component becomes a template variable of type STRING.
				Row templateData = addToTemplateData(workFlowTemplateRow, value, "STRING");
				addToTemplateVariables(templateData, value);
				addToStringTemplateVars(stringExpressionRow, templateData);
			}
		}
		else
		{
			CommonTree lExpr = (CommonTree) expressionTree.getChild(0);
			CommonTree rExpr = (CommonTree) expressionTree.getChild(1);
			// constants longer than 255 characters are stored as message constants
			if(lExpr.getType() == 652)
			{
				// The right operand is populated before the constant is stored, so its rows are
				// created first.
				Row rightExprRow = populateStringRelatedExpressions(rExpr,addToExpressions());
				String constant = ConstantsUtil.removeQuotes(lExpr.getText());
				// The length is checked after the quotes are removed, but the short branch stores
				// the quoted text. A constant of 256 or more characters goes into its own
				// expression row as a message constant, and that row becomes the operand.
				if(constant.length() <= 255)
				{
					addToStrConstOprExpr(lExpr.getText(), stringExpressionRow, expressionTree.getText(), rightExprRow);
				}
				else
				{
					Row messageExprRow = addToExpressions();
					Row stringMessExprRow = addToStringExpressions(messageExprRow);
					addToStrMessageConst(stringMessExprRow,constant);
					addToStrExprOprExpr(stringExpressionRow, messageExprRow, expressionTree.getText(), rightExprRow);				
				}
			}
			else if(rExpr.getType() == 652)
			{
				Row leftExprRow = populateStringRelatedExpressions(lExpr,addToExpressions());
				String constant = ConstantsUtil.removeQuotes(rExpr.getText());
				if(constant.length() <= 255)
				{
					addToStrExprOprConst(stringExpressionRow, leftExprRow, rExpr.getText(), expressionTree.getText());
				}
				else
				{
					Row messageExprRow = addToExpressions();
					Row stringMessExprRow = addToStringExpressions(messageExprRow);
					addToStrMessageConst(stringMessExprRow,constant);
					addToStrExprOprExpr(stringExpressionRow, leftExprRow, expressionTree.getText(), messageExprRow);				
				}
			}
			else
			{		
				// Both operands are populated recursively, left before right, into fresh
				// expression rows.
				Row leftExprRow = populateStringRelatedExpressions(lExpr,addToExpressions());
				Row rightExprRow = populateStringRelatedExpressions(rExpr,addToExpressions());
				addToStrExprOprExpr(stringExpressionRow, leftExprRow, expressionTree.getText(), rightExprRow);
			}
		}
		return expressionRow;
	}

	/**
	 * The first child must hold the form name as its own first child and a child of type 8 whose
	 * first child is the criteria. Without the type 8 child the next line fails. Returns the same
	 * dataObjExpr it was given, with criteria and form ID attached.
	 */
	private Row populateCrFieldExpr(CommonTree expressionTree,Row dataObjExpr) throws Exception{
		 CommonTree doExprTree = (CommonTree) expressionTree.getChild(0);
		 String formName = doExprTree.getChild(0).getText();
		 CommonTree boolExprTree=(CommonTree)doExprTree.getFirstChildWithType(8);
		 boolExprTree=(CommonTree)boolExprTree.getChild(0);
		 NView fetFormSymTable = symTable.getNView(formName);
		 Row boolExprRow=populateCrDataObjBoolExpr(boolExprTree,fetFormSymTable);
	     addToDataObjExprDefine(dataObjExpr,boolExprRow);
		 addToNViewObjExprDefine(dataObjExpr,fetFormSymTable.getFormID().toString());
		 return dataObjExpr;
	}
	
		/**
		 * Builds a data-object expression for a field read from records fetched by criteria. Field
		 * path values come from pathDetail, and dataType picks the variable table. An unmatched
		 * dataType adds no variable but still gets criteria, sort and range. Returns the new
		 * data-object row, not expressionRow.
		 */
		private Row populateCrFieldData(CommonTree expressionTree, Row expressionRow, String dataType,Row pathRow,Hashtable<String,String> pathDetail) throws Exception{
			 CommonTree doExprTree = (CommonTree) expressionTree.getChild(0);
			 String formName = doExprTree.getChild(0).getText();
			 NView fetFormSymTable = symTable.getNView(formName);
			 Row dataObjExpr=addToDataObjExpressions(addToExpressions());
			 populateCrFieldExpr(expressionTree,dataObjExpr);
			 String fieldLinkName = expressionTree.getChild(1).getText();
			 NViewComponent nViewComponent = fetFormSymTable.getNViewCompDetail(fieldLinkName);
			 String columnName = pathDetail.get("columnName");
			 String tableName = pathDetail.get("tableName");
			 // The subform check comes before any dataType test, so a subform field ignores
			 // dataType.
			 if(nViewComponent.isSubForm())
			 {
				 int operator = 1;
				 // Operator is 2 when a child of type 130 is present, otherwise 1. The LIST branch
				 // applies the same rule.
				 if(expressionTree.getFirstChildWithType(130) != null){
					 operator = 2;
					 }
				 addToDataObjDOVars(expressionRow,dataObjExpr,tableName, columnName, pathRow,operator);
			 }
			 else if (dataType.equals("STRING") && nViewComponent.getComponentType().intValue() == 30){ //No I18N
	            addToStrSystemDOVars(expressionRow,dataObjExpr,tableName, columnName);
	         }
			 else if(dataType.equals("STRING"))
			 {
				 addToStrDOVars(expressionRow,dataObjExpr,tableName, columnName, pathRow);
			 }
			 
			 else if(dataType.equals("BIGINT"))
			 {
				 addToIntDOVars(expressionRow,dataObjExpr,tableName, columnName, pathRow);
			 }
			 
			 else if(dataType.equals("DECIMAL"))
			 {
				 addToDecDOVars(expressionRow,dataObjExpr,tableName, columnName, pathRow);
			 }
			 
			 else if(dataType.equals("TIMESTAMP"))
			 {
				 addToDateDOVars(expressionRow,dataObjExpr,tableName, columnName, pathRow);
			 }
			 else if(dataType.equals("BOOLEAN"))
			 {
				 addToBoolDOVars(expressionRow,dataObjExpr,tableName, columnName, pathRow);
			 }
			 else if(dataType.equals("LIST"))
			 {
				 int operator = 1;
				 if(expressionTree.getFirstChildWithType(130) != null){
					 operator = 2;
					 }
				 addToListDOVars(expressionRow,dataObjExpr,tableName, columnName, pathRow,operator);
			 }
			 // optional sort and range clauses on the fetched records
			 CommonTree sortRangeTree = (CommonTree) expressionTree.getFirstChildWithType(36);
			 if(sortRangeTree!=null)
			 {
				CommonTree sortTree = (CommonTree) sortRangeTree.getFirstChildWithType(37);
				 if(sortTree!=null)
				 {
					 boolean isAsc = true;
					 for (int sortInd = 0; sortInd < sortTree.getChildCount(); sortInd++) {
						 // Reset for each field so a desc on one sort field does not carry over to
						 // the next.
						 isAsc = true;
						 CommonTree srtFieldTree = (CommonTree) sortTree.getChild(sortInd);
						 if (srtFieldTree.getChildCount() >0  && srtFieldTree.getChild(0).getText().toLowerCase().equals("desc")) {	//No I18N
							isAsc=false;	 
						 }
						 // The first child is removed whenever one exists, desc or not, so the
						 // path lookup sees only the field. This changes the tree passed in.
						 if(srtFieldTree.getChildCount()>0){
				         srtFieldTree.deleteChild(0);
						 }
						 Hashtable<String, String> pathDet = new Hashtable<String, String>();
						 // Overwrites the parameters; the selected field's table and column were
						 // already used above.
						 pathRow = populatePathDetails(srtFieldTree, fetFormSymTable, false, pathDet);
						 columnName = pathDet.get("columnName");
				         tableName = pathDet.get("tableName");
				         addToDOExprOrder(dataObjExpr,sortInd,tableName,columnName,isAsc,pathRow);
					 }
				 }
				CommonTree rangeTree =(CommonTree)sortRangeTree.getFirstChildWithType(38);
				if(rangeTree!=null)
				{
					 CommonTree fromRangeExpr = (CommonTree) rangeTree.getFirstChildWithType(39);
					 Row fromExprRow=addToExpressions();
					 navigateBasedOnDataType((CommonTree)fromRangeExpr.getChild(0),fromExprRow,"BIGINT");
					 Row toExprRow=null;
					 // With only a from bound, toExprRow stays null and the limit gets just the
					 // start.
					 if(rangeTree.getChildCount()>1)
					 {
						 CommonTree toRangeExpr = (CommonTree) rangeTree.getFirstChildWithType(40);
						 toExprRow=addToExpressions();
						 navigateBasedOnDataType((CommonTree)toRangeExpr.getChild(0),toExprRow,"BIGINT");
					 }
					 addToDOExprLimit(dataObjExpr,fromExprRow,toExprRow);
				}
			 }
			return dataObjExpr;
		}

	/**
	 * Adds one integral expression under expressionRow and fills it by node type. Returns the
	 * caller's expressionRow, not the integral row.
	 */
	private Row populateIntegralRelatedExpressions(CommonTree expressionTree, Row expressionRow) throws Exception {
		Row integralExpressionRow = addToIntegralExpressions(expressionRow,false);
		int childCount = expressionTree.getChildCount();
		String value = expressionTree.getText();
		// Text is parsed with Long.valueOf, so "42" gives 42L. Text outside long range throws
		// NumberFormatException.
		if (childCount <= 0 && expressionTree.getType() == 606) {
			addToIntConstOprExpr(Long.valueOf(value), integralExpressionRow, "", null); // No I18N
		} else if(expressionTree.getType()==14){
			Row workflowUnit = populateWorkflowUnitAndTemplates("InsertTask",false,true);//No i18n
			populateInsertRecordTask(workflowUnit,expressionTree);
			addToIntTaskToInt(integralExpressionRow,workflowUnit);
		} else if(childCount <= 0 && !isConstant(expressionTree) || expressionTree.getType() == 26|| expressionTree.getType() == 181 || expressionTree.getType()==45){ // No i18n
			if((OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(value)) || expressionTree.getType() == 26|| expressionTree.getType() == 181 || expressionTree.getType()==45) { // No i18n
				Row templateData = null;
				NView fetchFrmSymbolTable = frmSymTable;
				CommonTree fetchFieldDet = null;
				String formID = null;
				boolean isNew = false;
				if(expressionTree.getType() == 26|| expressionTree.getType() == 181){
					fetchFieldDet = (CommonTree) expressionTree.getChild(0);
					String fetVarName = fetchFieldDet.getText();
					// With more than one child, a fresh two-node tree of type 654 is built from
					// the first two child texts. Path lookup then sees only those two names in the
					// referred form.
					boolean isEndless = fetchFieldDet.getChildCount()>1?true:false;
					// A field of the current form in a DO-based workflow binds to the "this"
					// template variable.
					if(OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(fetVarName) && isEndless==false){
					templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW"); //No I18N
					addToTemplateVariables(templateData,"this"); //No I18N
					}
					else{
					templateData = addToTemplateData(workFlowTemplateRow, fetVarName, "NVIEW"); //No I18N
					addToTemplateVariables(templateData,fetVarName); //No I18N		
					}
					value = fetchFieldDet.getChild(0).getText();
					fetchFieldDet = (CommonTree) fetchFieldDet.getChild(0);
					if(isEndless){
						fetchFieldDet = (CommonTree) expressionTree.getChild(0);
					CommonTree fetchFieldDetNewTree = new CommonTree(new CommonToken(654, fetchFieldDet.getChild(0).getText()));
					fetchFieldDetNewTree.addChild(new CommonTree(new CommonToken(654,fetchFieldDet.getChild(1).getText())));
					fetchFieldDet = fetchFieldDetNewTree;
					fetchFrmSymbolTable = getReferredNViewObj(fetVarName);
					fetchFrmSymbolTable.loadNViewCompDetails();
					addToWorkFlowForms(fetchFrmSymbolTable.getFormID(),true);
					formID = String.valueOf(fetchFrmSymbolTable.getFormID());
					value = fetchFieldDet.getText();
					}
					else if(OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(fetVarName)){
					value = fetVarName;
					fetchFrmSymbolTable = frmSymTable;
					fetchFieldDet = (CommonTree) expressionTree.getChild(0);
					}
					else if (!wfSymTable.isNViewVariable(fetVarName)) {  
						NViewComponent fetchCompDet = frmSymTable.getNViewCompDetail(fetVarName);
						fetchFrmSymbolTable = fetchCompDet.getRefNView();  
						fetchFrmSymbolTable.loadNViewCompDetails();
						if (fetchCompDet.isSubForm() && !(OperatorConstants.doBasedWorkflow(workflowType))) {
							isNew = true;
						}
					} else {
						// "row" matches in any case, but only inside a subform action.
						if(fetVarName.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction()){
							isNew = true;
						}
						fetchFrmSymbolTable = this.getReferredNViewObj(fetVarName);  
					}
					addToWorkFlowForms(fetchFrmSymbolTable.getFormID(),true);
					formID = String.valueOf(fetchFrmSymbolTable.getFormID());
				}
				else if(expressionTree.getType()==45){
					// field of records fetched from another form by criteria
					fetchFrmSymbolTable = symTable.getNView(expressionTree.getChild(0).getChild(0).getText());
					// Child 1 names the field. templateData and formID stay null here because the
					// criteria path builds its own rows.
					fetchFieldDet = (CommonTree) expressionTree.getChild(1);
					value = fetchFieldDet.getText();
				}
				else {
					// A bare field name of the current form is bound to "this".
					fetchFieldDet = expressionTree;				
					fetchFrmSymbolTable = frmSymTable;
					formID = String.valueOf(fetchFrmSymbolTable.getFormID());
					templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW"); //No I18N
					addToTemplateVariables(templateData,"this"); //No I18N
				}
				// value must name a component of fetchFrmSymbolTable at this point.
				NViewComponent fieldDetail =  fetchFrmSymbolTable.getNViewCompDetail(value);
				addToWorkFlowFormComponents(fieldDetail.getComponentID());
				Hashtable<String, String> pathDet = new Hashtable<String, String>();
				Row pathRow = populatePathDetails(fetchFieldDet, fetchFrmSymbolTable, false, pathDet);
				String columnName = pathDet.get("columnName");
				String tableName = pathDet.get("tableName");
				if(expressionTree.getType()==45){
				populateCrFieldData(expressionTree,integralExpressionRow,"BIGINT",pathRow,pathDet); //No I18N
				}else{
				addToIntegralDataObjVars(integralExpressionRow,templateData, formID,tableName, columnName, pathRow,isNew);
				}
			} else {
				// Names that are not form fields become BIGINT template variables.
				Row templateData = addToTemplateData(workFlowTemplateRow, value, "BIGINT");
				addToTemplateVariables(templateData,value);
				addToIntegralTemplateVars(integralExpressionRow, templateData);
			}
		} else if (expressionTree.getType() == 27) {
			CommonTree functionTree = (CommonTree) expressionTree.getChild(0);
			String functionName = functionTree.getText();
			if (ConstantsUtil.isConditionalStatement(functionName)) {
				populateConditionalStatement(expressionRow, functionTree);
			} else {
				populateBuiltInFunction(expressionRow, expressionTree, "BIGINT");
			}
		} else if (expressionTree.getType() == 25) {
			populateDOAggExpression(expressionTree, expressionRow);
		} else if (expressionTree.getType() == 180) {
			populateDOExprAggFunctionExpression(expressionTree, expressionRow);
		} else if (childCount == 2) {
			CommonTree rExpr = (CommonTree) expressionTree.getChild(1);
			CommonTree lExpr = (CommonTree) expressionTree.getChild(0);
			Row lExprRow = null;
			Row rExprRow = null;
			
			// The left constant is checked first, so with two constants the right side is recursed
			// as an expression.
			if (lExpr.getType() == 606) {
				rExprRow = populateIntegralRelatedExpressions(rExpr, addToExpressions());
				addToIntConstOprExpr(Long.valueOf(lExpr.getText()), integralExpressionRow, expressionTree.getText(), rExprRow);
			} else if (rExpr.getType() == 606) {
				lExprRow = populateIntegralRelatedExpressions(lExpr, addToExpressions());
				addToIntExprOprConst(integralExpressionRow, Long.valueOf(rExpr.getText()), expressionTree.getText(), lExprRow);
			} else {
				String lExprDataType = this.findExpressionType(lExpr);
				String rExprDataType = this.findExpressionType(rExpr);
				// Two TIMESTAMP operands are built as time expressions. Any other pairing recurses
				// as integers.
				if (lExprDataType == "TIMESTAMP" && rExprDataType == "TIMESTAMP") {
					lExprRow = populateTimeRelatedExpressions(lExpr, addToExpressions());
					rExprRow = populateTimeRelatedExpressions(rExpr, addToExpressions());
					String operator = expressionTree.getText(); //No I18N
					addToIntTimeOprTime(integralExpressionRow, lExprRow, operator, rExprRow);
				} else {
					lExprRow = populateIntegralRelatedExpressions(lExpr, addToExpressions());
					rExprRow = populateIntegralRelatedExpressions(rExpr, addToExpressions());
					addToIntExprOprExpr(lExprRow, rExprRow, expressionTree.getText(), integralExpressionRow);
				}
			}
		}
		return expressionRow;

	}

	/**
	 * Creates expressionRow when given null, so callers may pass null and use the returned row.
	 */
	private Row populateDecimalRelatedExpressions(CommonTree expressionTree, Row expressionRow) throws Exception {
		if(expressionRow==null)
		{
			expressionRow = addToExpressions();
		}
		Row numericalExpression = addToNumericExpressions(expressionRow);
		int childCount = expressionTree.getChildCount();
		String value = expressionTree.getText();
		// Parsed with Double.valueOf, so "2.5" gives 2.5.
		if (expressionTree.getType() == 607) {
			addToNumDecimalOprExpr(numericalExpression, Double.valueOf(value), "", null); // No I18N
		} else if (expressionTree.getType() == 606) {
			// Whole-number constants go into an integral expression under the same expressionRow,
			// not into the numeric row.
			Row integralRow = addToIntegralExpressions(expressionRow,false);
			addToIntConstOprExpr(Long.valueOf(value), integralRow, "", null); // No I18N
		} else if (childCount <= 0 && !isConstant(expressionTree) || expressionTree.getType() == 26|| expressionTree.getType() == 181 || expressionTree.getType()==45) {  // No i18n
			// Created before the branch so both the field path and the template path attach to the
			// same decimal row.
			Row decimalExpression = addToDecimalExpressions(numericalExpression);
			if((OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(value)) || expressionTree.getType() == 26|| expressionTree.getType() == 181   || expressionTree.getType()==45) { // No i18n
				Row templateData = null;
				NView fetchFrmSymbolTable = frmSymTable;
				CommonTree fetchFieldDet = null;
				String formID = null;
				boolean isNew = false;
				if(expressionTree.getType() == 26|| expressionTree.getType() == 181){
					fetchFieldDet = (CommonTree) expressionTree.getChild(0);
					String fetVarName = fetchFieldDet.getText();
					boolean isEndless = fetchFieldDet.getChildCount()>1?true:false;
					if(OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(fetVarName) && isEndless==false){
					templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW"); //No I18N
					addToTemplateVariables(templateData,"this"); //No I18N
					}
					else{
					templateData = addToTemplateData(workFlowTemplateRow, fetVarName, "NVIEW"); //No I18N
					addToTemplateVariables(templateData,fetVarName); //No I18N		
					}
					value = fetchFieldDet.getChild(0).getText();
					fetchFieldDet = (CommonTree) fetchFieldDet.getChild(0);
					if(isEndless){
					fetchFieldDet = (CommonTree) expressionTree.getChild(0);
					CommonTree fetchFieldDetNewTree = new CommonTree(new CommonToken(654, fetchFieldDet.getChild(0).getText()));
					fetchFieldDetNewTree.addChild(new CommonTree(new CommonToken(654,fetchFieldDet.getChild(1).getText())));
					fetchFieldDet = fetchFieldDetNewTree;
					fetchFrmSymbolTable = getReferredNViewObj(fetVarName);
					fetchFrmSymbolTable.loadNViewCompDetails();
					addToWorkFlowForms(fetchFrmSymbolTable.getFormID(),true);
					formID = String.valueOf(fetchFrmSymbolTable.getFormID());
					value = fetchFieldDet.getText();
					}
					else if(OperatorConstants.doBasedWorkflow(workflowType) && frmSymTable.hasNViewComp(fetVarName)){
					value = fetVarName;
					fetchFieldDet = (CommonTree) expressionTree.getChild(0);
					fetchFrmSymbolTable = frmSymTable;
					}
					else if (!wfSymTable.isNViewVariable(fetVarName)) {
						NViewComponent fetchCompDet = frmSymTable.getNViewCompDetail(fetVarName);
						fetchFrmSymbolTable = fetchCompDet.getRefNView();
						fetchFrmSymbolTable.loadNViewCompDetails();
						if(fetchCompDet.isSubForm() && !(OperatorConstants.doBasedWorkflow(workflowType)))
						{
							isNew = true;
						}	
					} else {
						if(fetVarName.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction()){
							isNew = true;
						}
						fetchFrmSymbolTable = this.getReferredNViewObj(fetVarName);
					}
					addToWorkFlowForms(fetchFrmSymbolTable.getFormID(),true);
					formID = String.valueOf(fetchFrmSymbolTable.getFormID());
					}
				else if(expressionTree.getType()==45){
					// field of records fetched from another form by criteria
					fetchFrmSymbolTable = symTable.getNView(expressionTree.getChild(0).getChild(0).getText());
					fetchFieldDet = (CommonTree) expressionTree.getChild(1);
					value = fetchFieldDet.getText();
				}
				else {
					fetchFieldDet = expressionTree;				
					fetchFrmSymbolTable = frmSymTable;
					formID = String.valueOf(fetchFrmSymbolTable.getFormID());
					templateData = addToTemplateData(workFlowTemplateRow, "this", "NVIEW"); //No I18N
					addToTemplateVariables(templateData,"this"); //No I18N
				}
				NViewComponent fieldDetail =  fetchFrmSymbolTable.getNViewCompDetail(value);
				addToWorkFlowFormComponents(fieldDetail.getComponentID());
				Hashtable<String, String> pathDet = new Hashtable<String, String>();
				Row pathRow = populatePathDetails(fetchFieldDet, fetchFrmSymbolTable, false, pathDet);
				String columnName = pathDet.get("columnName");
				String tableName = pathDet.get("tableName");
				if(expressionTree.getType()==45){
				populateCrFieldData(expressionTree,decimalExpression,"DECIMAL",pathRow,pathDet); //No I18N
				}else{
				addToDecimalDataObjVars(decimalExpression,templateData, formID,tableName, columnName, pathRow,isNew);
				}
			} else {
				Row templateData = addToTemplateData(workFlowTemplateRow, value, "DECIMAL");
				addToTemplateVariables(templateData,value);
				addToDecimalTemplateVars(decimalExpression, templateData);
			}
		} else if (expressionTree.getType() == 27) {
			CommonTree functionTree = (CommonTree) expressionTree.getChild(0);
			String functionName = functionTree.getText();
			if (ConstantsUtil.isConditionalStatement(functionName)) {
				addToDecimalExpressions(numericalExpression);
				populateConditionalStatement(expressionRow, functionTree);
			} else {
				addToDecimalExpressions(numericalExpression);
				populateBuiltInFunction(expressionRow, expressionTree, "DECIMAL");
			}
		} else if (expressionTree.getType() == 25) {
			populateDOAggExpression(expressionTree, expressionRow);
		} else if (expressionTree.getType() == 180) {
			populateDOExprAggFunctionExpression(expressionTree, expressionRow);		
		} else {
			// Every other node is assumed to have two children. Constant checks run in order:
			// decimal left, integer left, decimal right, integer right. Operands are built by
			// their own type rather than forced to decimal.
			CommonTree lExpr = (CommonTree) expressionTree.getChild(0);
			CommonTree rExpr = (CommonTree) expressionTree.getChild(1);
			Row lExprRow = null;
			Row rExprRow = null;
			if (lExpr.getType() == 607) {
				rExprRow = navigateBasedOnDataType(rExpr, addToExpressions());
				addToNumDecimalOprExpr(numericalExpression, Double.valueOf(lExpr.getText()), expressionTree.getText(),rExprRow);
			} else if (lExpr.getType() == 606) {
				rExprRow = navigateBasedOnDataType(rExpr, addToExpressions());
				addToNumConstOprExpr(numericalExpression, Long.valueOf(lExpr.getText()), expressionTree.getText(), rExprRow);
			} else if (rExpr.getType() == 607) {
				lExprRow = navigateBasedOnDataType(lExpr, addToExpressions());
				addToNumExprOprDecimal(numericalExpression, lExprRow, expressionTree.getText(),Double.valueOf(rExpr.getText()));
			} else if (rExpr.getType() == 606) {
				lExprRow = navigateBasedOnDataType(lExpr, addToExpressions());
				addToNumExprOprConst(numericalExpression, lExprRow, expressionTree.getText(), Long.valueOf(rExpr.getText()));
			} else {
				lExprRow = navigateBasedOnDataType(lExpr, addToExpressions());
				rExprRow = navigateBasedOnDataType(rExpr, addToExpressions());
				addToNumExprOprExpr(numericalExpression, lExprRow,expressionTree.getText(), rExprRow);
			}
		}
		return expressionRow;
	}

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
		
	
	
	private Row populateShareUnShareTask(Row workflowUnit, CommonTree shareTaskTree) throws Exception {
		Row expressionRow = addToExpressions();
		CommonTree shareDetailTree = (CommonTree) (shareTaskTree.getChild(0));
		
		int shareTaskType = shareDetailTree.getType();
		String shareComponentType = shareDetailTree.getText().toUpperCase();
		// Any text other than "share", in any case, is treated as an unshare task.
		boolean isShareTask = shareTaskTree.getText().toLowerCase().equals("share") ? true : false;
		
		CommonTree expressionTree = null;
		// token type 74: share task with profile / role
		if(shareTaskType != 74) {
			// For APPLICATION the expression is child 0. For other components child 0 holds the
			// quoted component name, read below, so the expression is child 1.
			expressionTree = (CommonTree) ( shareComponentType.equals("APPLICATION") ? shareDetailTree.getChild(0) : shareDetailTree.getChild(1) );
		}
		else {
			expressionTree = (CommonTree) shareDetailTree.getChild(0);
		}
		navigateBasedOnDataType(expressionTree, expressionRow);
		
		addToShareComponentsTask(workflowUnit, isShareTask, expressionRow);
		
		if(shareTaskType == 74) {
			Long roleID = null;
			Long profileID = null;
			
			// Profile (child 1) and role (child 2) are optional, and a role is read only when a
			// profile is present. Any that are absent are passed on as null.
			if(shareDetailTree.getChildCount() > 1) {
				String profileName = shareDetailTree.getChild(1).getText();
				profileName = ConstantsUtil.removeQuotes(profileName);
				profileID = symTable.getProfileID(profileName);
				
				if(shareDetailTree.getChildCount() > 2) {
					String roleName = shareDetailTree.getChild(2).getText();
					roleName = ConstantsUtil.removeQuotes(roleName);
					roleID = symTable.getRoleID(roleName);
				}
			}
			
			clientInterface.addToShareProfileRoleImplTask(workflowObj, workflowUnit.get("WORKFLOW_UNIT_ID"), profileID, roleID);
			
		}
		else if(shareComponentType.equals("APPLICATION")) {
			clientInterface.addToShareAppImplTask(workflowObj, workflowUnit.get("WORKFLOW_UNIT_ID"), symTable.getAppID());
		}
		else if(shareComponentType.equals("SECTION")) {
			String pageName = ConstantsUtil.removeQuotes(shareDetailTree.getChild(0).getText());
			clientInterface.addToSharePageImplTask(workflowObj, workflowUnit.get("WORKFLOW_UNIT_ID"), symTable.getPageID(pageName));
		}
		else {
			String componentName = ConstantsUtil.removeQuotes(shareDetailTree.getChild(0).getText());
			if(shareComponentType.equals("FORM")) {
				// The third argument separates form components (1) from report or view components
				// (2).
				clientInterface.addToSharePageCompImplTask(workflowObj, workflowUnit.get("WORKFLOW_UNIT_ID"), 1, symTable.getFormID(componentName));
			}
			else {
				// When a report and a view share a name, the report ID wins.
				Object compID = ( symTable.hasReports(componentName) ? symTable.getReportID(componentName) : symTable.getViewID(componentName) );
				clientInterface.addToSharePageCompImplTask(workflowObj, workflowUnit.get("WORKFLOW_UNIT_ID"), 2, compID);
			}
		}
		
		// Always returns null; the task is recorded only through clientInterface and workflowObj.
		return null;
	}
	
	private void populateInsertRecordTask(Row workflowUnit, CommonTree expressionTree) throws Exception{
		NView fetFrmSymTable = null;
		String formName = expressionTree.getChild(0).getText();
		fetFrmSymTable = symTable.getNView(formName);
		String formIDStr = fetFrmSymTable.getFormID().toString();
		addToInsertRowNViewTask(workflowUnit , formIDStr);
		CommonTree fieldsList = (CommonTree) expressionTree.getChild(1);
		boolean isAddedUserExist = false;
		int totalFields = fieldsList.getChildCount();
		String tableName = fetFrmSymTable.getTableName();
		CommonTree fieldTree;
		for(int i =0; i< totalFields; i++) {
			fieldTree = (CommonTree) fieldsList.getChild(i);
			String fieldName = fieldTree.getChild(0).getText();
			// The match is case-insensitive, so Added_User written in any case stops the default
			// below.
			if(fieldName.toLowerCase().equals("Added_User".toLowerCase())) {
				isAddedUserExist = true;
			}
			CommonTree fieldExprTree = (CommonTree) fieldTree.getChild(1);
			Row fieldExprRow =  addToExpressions();
			navigateBasedOnDataType( fieldExprTree ,fieldExprRow);
			Hashtable<String, String> pathDet=new Hashtable<String,String>();
			Row pathRow = populatePathDetails((CommonTree)fieldTree.getChild(0), fetFrmSymTable, false, pathDet);
			// The loop index is the field's position, and the default Added_User entry uses the
			// next free one. tableName and columnName are read from pathDet after
			// populatePathDetails has filled it.
			addToInsertRowNViewExprTask(workflowUnit , i , pathDet.get("tableName") , pathDet.get("columnName") ,fieldExprRow,pathRow);
		}
		
		// Fill Added_User with the login user when the task does not set it
		if(!isAddedUserExist) {
			Row addUserExpr = addToExpressions();
			// A hand-built tree is passed through the normal string translation, so the default
			// value is stored like a parsed system field.
			CommonTree sysTree = new CommonTree( new CommonToken(46 , "SYSTEMFIELD"));
			sysTree.addChild(new CommonTree( new CommonToken(654 , "System.loginuser".toUpperCase())));
			populateStringRelatedExpressions(sysTree, addUserExpr);
			// Index totalFields is one past the last explicit field. For example, 3 fields use 0
			// to 2 and the default gets 3. No path row is given.
			addToInsertRowNViewExprTask(workflowUnit , totalFields , tableName , "Added_User".toUpperCase() ,addUserExpr,null);
		}

		
	}
		

	
	
	private Row populateBuiltInBoolFunction(Row expressionRow, CommonTree expressionTree, 
				String applExprDataType, Row inputExpression, Row parameterRow) throws Exception {
		String functionName = expressionTree.getText(); //(i.e.,) List.contains
		if(parameterRow == null) {						// When parameter row is created in external function (say populateStringRelatedExpressions), need not be created here again
			CommonTree argumentsTree = (CommonTree) expressionTree.getFirstChildWithType(30);
			
			if((argumentsTree != null) && (argumentsTree.getChildCount() > 0)){
				parameterRow = populateParameters(argumentsTree);
			}
		}
		// The operator code depends on both the function name and the receiver type, so one name
		// can map to different operators per type.
		int operatorInt = OperatorConstants.getOperatorInt(functionName, applExprDataType);
		// Receiver types other than STRING, list or MAP add nothing, and expressionRow is returned
		// as received.
		if(applExprDataType.equals("STRING")) {
			addToBoolStringFunction(expressionRow, inputExpression, operatorInt, parameterRow);
		}
		else if(FunctionsUtil.isList(applExprDataType)) {
			addToBoolListFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
		}
		else if(applExprDataType.equals("MAP")) {
			addToBoolMExprOprSExpr(expressionRow, inputExpression, operatorInt, parameterRow);
			
		}
		return expressionRow;
	
	}
	
	private Row populateBuiltInFunction(Row expressionRow, CommonTree expressionTree, String returnType) throws Exception {
		expressionTree = (CommonTree) expressionTree.getChild(0);
		// token type 124: user defined function call
		if(expressionTree.getType() == 124) {
			return populateUserDefinedFunction(expressionTree, expressionRow);
		}
		String functionName = expressionTree.getText(); //(i.e.,) List.contains
		CommonTree content = (CommonTree) expressionTree.getChild(0);
		
		// A content node of type 28 is unwrapped to its first child, so the receiver type comes
		// from the inner node.
		if(content != null && content.getType() == 28) {
			content = (CommonTree) content.getChild(0);
		}
		
		// token type 30: arguments node
		boolean isStatic = !BuiltInFunctions.isFormRelatedFunction(functionName) && ( expressionTree.getChild(0).getType() == 30 ? true : false);
		CommonTree argumentsTree = (CommonTree) expressionTree.getFirstChildWithType(30);
		
		String applExprDataType = null;
		Row inputExpression = null;
		inputExpression = addToExpressions();
		// Only a non-static call with a non-empty receiver is typed and translated into
		// inputExpression. Otherwise applExprDataType stays null and inputExpression stays an
		// unfilled expression row.
		if(!isStatic && !BuiltInFunctions.isFormRelatedFunction(functionName) && content != null && content.getText() != null && !content.getText().equals("")) {
			applExprDataType = findExpressionType(content);
			navigateBasedOnDataType(content,inputExpression,applExprDataType);
		}
		
		Row parameterRow = null;
		
		if((argumentsTree != null) && (argumentsTree.getChildCount() > 0)){
			parameterRow = populateParameters(argumentsTree);
		}
		int operatorInt = OperatorConstants.getOperatorInt(functionName, applExprDataType);
		
		if(returnType.equals("STRING")) {
			if(isStatic) {
				if(BuiltInFunctions.isStaticFunction(functionName)) {
					addToStrStaticFunction(expressionRow, operatorInt, parameterRow);
				}
			}
			else if(functionName.toUpperCase().equals("toString".toUpperCase())) {
				addToStrExprToStr(expressionRow, inputExpression, parameterRow);
			}
			else if(BuiltInFunctions.isFormRelatedFunction(functionName)) {
				addToStrFieldValueFunctions(expressionRow, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("STRING")) {
				addToStrStringFunction(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(FunctionsUtil.isList(applExprDataType)) {
				addToStrListFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("MAP")) {
				CommonTree rightExprTree = (CommonTree) argumentsTree.getChild(0);
				Row rightExprRow = addToExpressions();
				rightExprRow = populateStringRelatedExpressions(rightExprTree, rightExprRow);
				addToStrMExprOprSExpr(expressionRow, inputExpression, operatorInt, rightExprRow);
			}
			else if(applExprDataType.equals("XML")) {
				CommonTree rightExprTree = (CommonTree) argumentsTree.getChild(0);
				Row rightExprRow = addToExpressions();
				rightExprRow = populateStringRelatedExpressions(rightExprTree, rightExprRow);
				addToStrXExprOprSExpr(expressionRow, inputExpression, operatorInt, rightExprRow);
			}
			else if(functionName.toUpperCase().equals("toHex".toUpperCase()) && applExprDataType.equals("BIGINT")  ) {
				addToNumExprToStr(expressionRow, inputExpression, operatorInt);
			}
			else {
					addToStrExprToStr(expressionRow, inputExpression, parameterRow);
			}
		}
		else if(returnType.equals("BOOLEAN")) {
			if(isStatic) {
				if(BuiltInFunctions.isStaticFunction(functionName)) {
					addToBoolStaticFunction(expressionRow, operatorInt, parameterRow);
				}
			}
			else {
				expressionRow = populateBuiltInBoolFunction(expressionRow, expressionTree, applExprDataType, inputExpression , parameterRow);
			}
		}
		
		else if(returnType.equals("BIGINT")) {
			if(isStatic) {
				if(BuiltInFunctions.isStaticFunction(functionName)) {
					addToIntStaticFunction(expressionRow, operatorInt, parameterRow);
				}
			}
			else if(BuiltInFunctions.isCommonFunction(functionName)) {
				addToIntExprToInt(expressionRow, inputExpression);
			}
			else if(applExprDataType.equals("STRING")) {
				addToIntStringFunction(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("BIGINT")) {
				// This row carries only the key, so the Integral_Expressions entry that shares
				// this expression's ID is dropped before addToNumNumFunction records the same
				// expression as a number-to-number function.
				Row integralExpressionRow = new Row("Integral_Expressions");
				integralExpressionRow.set("INTEGRAL_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
				workflowObj.deleteRow(integralExpressionRow);
				addToNumNumFunction(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("TIMESTAMP")) {
				addToIntTimeFunction(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(FunctionsUtil.isList(applExprDataType)) {
				addToIntListFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("MAP")) {
				addToIntMExprOprSExpr(expressionRow, inputExpression, operatorInt, parameterRow);
			}
		}
		else if(returnType.equals("DECIMAL")) {
			if(isStatic) {
				if(BuiltInFunctions.isStaticFunction(functionName)) {
					addToDecimalStaticFunction(expressionRow, operatorInt, parameterRow);
				}
			}
			else if(BuiltInFunctions.isCommonFunction(functionName)) {
				addToDecimalExprToDC(expressionRow, inputExpression);
			}
			else if(FunctionsUtil.isList(applExprDataType)) {
				addToDecListFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("DECIMAL") || applExprDataType.equals("BIGINT") ) {
				// Same key-only delete as the BIGINT branch, but on Decimal_Expressions; it runs
				// for both DECIMAL and BIGINT receivers before the numeric function is recorded.
				Row integralExpressionRow = new Row("Decimal_Expressions");
				integralExpressionRow.set("DECIMAL_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
				workflowObj.deleteRow(integralExpressionRow);
				addToNumNumFunction(expressionRow, inputExpression, operatorInt, parameterRow);
			}
		}
		else if(returnType.equals("TIMESTAMP")) {
			if(isStatic) {
				if(BuiltInFunctions.isStaticFunction(functionName)) {
					addToTimeStaticFunction(expressionRow, operatorInt, parameterRow);
				}
			}
			else if(BuiltInFunctions.isCommonFunction(functionName)) {
				if(functionName.toUpperCase().equals("toDate".toUpperCase())) {
					if((argumentsTree != null) && (argumentsTree.getChildCount() > 0)){
						CommonTree rightExprTree = (CommonTree) argumentsTree.getChild(0);
						Row rightExprRow = addToExpressions();
						parameterRow = populateStringRelatedExpressions(rightExprTree, rightExprRow);
					}
					addToDateExprToDate(expressionRow, inputExpression, parameterRow);
				}
				else {
					Row timeZone = null;
					if((argumentsTree != null) && (argumentsTree.getChildCount() > 0)){
						CommonTree rightExprTree = (CommonTree) argumentsTree.getChild(0);
						parameterRow = populateStringRelatedExpressions(rightExprTree, addToExpressions());
						if(argumentsTree.getChildCount() > 1){
							CommonTree timeZoneTree = (CommonTree)argumentsTree.getChild(1);
							timeZone = populateStringRelatedExpressions(timeZoneTree, addToExpressions());
						}
					}
					addToTimeExprToTime(expressionRow, inputExpression, parameterRow,timeZone);
				}
			}
			else if(applExprDataType.equals("TIMESTAMP")) {
				addToTimeTimeFunction(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(FunctionsUtil.isList(applExprDataType)) {
				addToDateListFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
			}
		}
		
		else if(FunctionsUtil.isList(returnType)) {
			if(functionName.toUpperCase().equals("toList".toUpperCase()) || functionName.toUpperCase().equals("toXmlList".toUpperCase()) || functionName.toUpperCase().equals("toJSONList".toUpperCase()) ) {
				addToListStringFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(BuiltInFunctions.isFormRelatedFunction(functionName)) {
				addToListFormFieldsFunctions(expressionRow, operatorInt, parameterRow);
			}
			else if(FunctionsUtil.isList(applExprDataType)) {
				addToListListFunctions(expressionRow, inputExpression, operatorInt, parameterRow);
			}
			else if(applExprDataType.equals("MAP")) {
				addToListMExprOprSExpr(expressionRow, inputExpression, operatorInt, parameterRow);
			}
		}
		else if(returnType.equals("XML")) {
			addToXmlExprToXml(expressionRow, inputExpression);
		}
		else if(returnType.equals("MAP")) {
			if(FunctionsUtil.isList(applExprDataType)) {
				addToMapListFunctions(inputExpression, expressionRow, 1300, parameterRow);
			}
			else {
				addToMapExprToMap(expressionRow, inputExpression);
			}
		}
		return expressionRow;
	}
	
	/**
	 * Returns true only for the four literal token types below. null gives false.
	 */
	public static boolean isConstant(CommonTree expressionTree) throws Exception
	{
		if(expressionTree == null)
		{
			return false;
		}
		// literal token types
		if(expressionTree.getType() != 652 && expressionTree.getType() != 607 && expressionTree.getType() != 559 && expressionTree.getType() != 606)
		{
			return false;
		}
		return true;
	}
	
	private Row addToTemplates(Row workflowUnitRow, String name) throws Exception 
	{
		Row templatesRow =  new Row("Templates");
		// TEMPLATE_ID reuses the workflow unit's ID, so each unit maps to at most one template
		// row.
		templatesRow.set("TEMPLATE_ID", workflowUnitRow.get("WORKFLOW_UNIT_ID"));
		templatesRow.set("DESCRIPTION", "No Description");
		templatesRow.set("NAME", name);
		workflowObj.addRow(templatesRow);
		return templatesRow;
	}

	private Row addToPath(String workflowPath)
			throws DataAccessException {
		Row workflowPathRow;
		workflowPathRow = new Row("Workflow_Path");
		workflowPathRow = new Row("Workflow_Path");
		workflowPathRow.set("PATH", workflowPath);
		workflowObj.addRow(workflowPathRow);
		return workflowPathRow;
	}
	
	/**
	 * WORKFLOW_TEMPLATE_ID equals the template's ID, and each call adds a new Workflow_Path row
	 * for the path.
	 */
	private Row addToWorkFlowTemplates(Row templatesRow, String workflowPath, String fullWorkflowName, String returnType) throws Exception 
	{
		Row workflowTemplatesRow =  new Row("Workflow_Templates");
		workflowTemplatesRow.set("WORKFLOW_TEMPLATE_ID", templatesRow.get("TEMPLATE_ID"));
		workflowTemplatesRow.set("HUMAN_IN_THE_LOOP", false);
		workflowTemplatesRow.set("WORKFLOW_NAME",fullWorkflowName);
		workflowTemplatesRow.set("RETURN_TYPE", returnType );
		workflowTemplatesRow.set("CREATED_BY", "Not Available");
		workflowTemplatesRow.set("PRINT_FLAG", Boolean.TRUE);
		workflowTemplatesRow.set("PATH_ID", addToPath(workflowPath).get("PATH_ID"));
		workflowObj.addRow(workflowTemplatesRow);
		
		return workflowTemplatesRow;
		
	}

	private Row addToStatements() throws Exception 
	{
		Row statement = new Row("Statements");
		workflowObj.addRow(statement);
		return statement;
	}
	
	private Row addToWorkflowUnit() throws Exception
	{
		Row workflowUnitRow = new Row("Workflow_Unit");
		workflowObj.addRow(workflowUnitRow);
		return workflowUnitRow;
	}
	
	private void addToWorkflowStatements(Row wfTemplatesRow, Row statementTableRow, Row workflowUnitRow, Row nextStatementTableRow) throws Exception
	{
		Row workflowStatementsRow = new Row("Workflow_Statements");
		workflowStatementsRow.set("WORKFLOW_TEMPLATE_ID", wfTemplatesRow.get("WORKFLOW_TEMPLATE_ID"));
		workflowStatementsRow.set("STATEMENT_ID", statementTableRow.get("STATEMENT_ID"));
		workflowStatementsRow.set("WORKFLOW_UNIT_ID", workflowUnitRow.get("WORKFLOW_UNIT_ID"));
		// NEXT_STATEMENT_ID 0 marks a statement with no successor yet. updateWorkflowStatements
		// links it once the next statement exists.
		if(nextStatementTableRow != null)
		{	
			workflowStatementsRow.set("NEXT_STATEMENT_ID", nextStatementTableRow.get("STATEMENT_ID"));
		}
		else
		{
			workflowStatementsRow.set("NEXT_STATEMENT_ID", new Long(0));
		}
		workflowObj.addRow(workflowStatementsRow);
	}
	
	/**
	 * Finds the Workflow_Statements row by STATEMENT_ID and points it at the given next statement.
	 */
	private void updateWorkflowStatements(Row statementRow, Row nextStatementRow) throws Exception
	{
		Row workflowStatement = workflowObj.getRow("Workflow_Statements",new Criteria(new Column("Workflow_Statements","STATEMENT_ID"),statementRow.get("STATEMENT_ID"),0));
		if(workflowStatement != null)
		{
			workflowStatement.set("NEXT_STATEMENT_ID", nextStatementRow.get("STATEMENT_ID"));
		}
		workflowObj.updateRow(workflowStatement);	      
	}
	
	/**
	 * Returns the existing row when this template already has the variable, so repeated uses share
	 * one entry and one sequence number.
	 */
	private Row addToTemplateVariables(Row templateDataRow, String variableName) throws Exception
	{
		Criteria templateVarCri = new Criteria(new Column("Template_Variables","TEMPLATE_ID"), templateDataRow.get("TEMPLATE_ID"), 0);
		templateVarCri = templateVarCri.and(new Criteria(new Column("Template_Variables","VARIABLE_NAME"), variableName, 0));
		Row templateVariablesRow = workflowObj.getRow("Template_Variables",templateVarCri);
		if(templateVariablesRow == null)
		{
			// -1 stays when the name matches no source below. Custom workflows take the workflow
			// variable index. Otherwise an editable form component takes its sequence number and
			// is also registered as a workflow form component. THIS maps to 0 only when neither
			// earlier case applies.
			int sequenceID = -1;
			if(isCustomWorkflow())
			{
				sequenceID = wfSymTable.getWorkflowVariableInd(variableName);
			}
			else if(frmSymTable.hasNViewComp(variableName) && frmSymTable.getNViewCompDetail(variableName).isEditableComponent())
			{
				sequenceID = frmSymTable.getNViewCompSeqenceNumber(variableName);
				addToWorkFlowFormComponents(frmSymTable.getNViewCompDetail(variableName).getComponentID());				
			}
			else if(variableName.toUpperCase().equals("THIS"))
			{
				sequenceID = 0;
			}
				
			templateVariablesRow = new Row("Template_Variables");
			templateVariablesRow.set("TEMPLATE_ID", templateDataRow.get("TEMPLATE_ID"));
			templateVariablesRow.set("VARIABLE_NAME", variableName);
			templateVariablesRow.set("SEQUENCE_ID", sequenceID);
			workflowObj.addRow(templateVariablesRow);
			
		}
		return templateVariablesRow;
	}

	private Row addToTaskTemplates(Row workFlowTemplatesRow, Row templatesRow, boolean isHumanTask, boolean isHiddenTask) throws Exception 
	{
		Row taskTemplatesRow =  new Row("Task_Templates");
		// TASK_TEMPLATE_ID reuses the template's ID, tying the task to its Templates row.
		taskTemplatesRow.set("TASK_TEMPLATE_ID", templatesRow.get("TEMPLATE_ID"));
		taskTemplatesRow.set("WORKFLOW_TEMPLATE_ID", workFlowTemplatesRow.get("WORKFLOW_TEMPLATE_ID"));
		taskTemplatesRow.set("HUMAN_TASK", isHumanTask);
		taskTemplatesRow.set("HIDDEN", isHiddenTask);
		workflowObj.addRow(taskTemplatesRow);
		return taskTemplatesRow;
		
	}
    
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

	
	/****************************************************************************************************************
	 * 											Rename Table In Path															
	 ***************************************************************************************************************
	 **/
	private Row addToRenameTableInPath(Row pathRow, String tableName, int sequenceNo, String tableAliasName) throws DataAccessException {
		Row renameTablesInPath = new Row("Rename_Table_In_Path");
		// pathRow must already carry its PATH_ID, because the value is copied when this row is
		// built.
		renameTablesInPath.set("PATH_ID", pathRow.get("PATH_ID"));
		renameTablesInPath.set("TABLE_NAME", tableName);
		renameTablesInPath.set("SEQUENCE_ID", new Integer(sequenceNo));
		renameTablesInPath.set("TABLE_ALIAS", tableAliasName);
		workflowObj.addRow(renameTablesInPath);		
		return renameTablesInPath;
	}
	
	/****************************************************************************************************************
	 * 											Tables In Path																
	 ***************************************************************************************************************
	 **/
	private Row addToTablesInPath (Row pathRow, Row renameTablesInPath ,int i ,String columnName) throws DataAccessException{
		Row tablesInPathRow = new Row("Tables_In_Path");
		tablesInPathRow.set("PATH_ID", pathRow.get("PATH_ID"));
		// TABLE_ALIAS_ID comes from the Rename_Table_In_Path row, so addToRenameTableInPath must
		// run first for the same path.
		tablesInPathRow.set("TABLE_ALIAS_ID", renameTablesInPath.get("TABLE_ALIAS_ID"));
		tablesInPathRow.set("ATTRIBUTE_ORDER", new Integer(i));
		tablesInPathRow.set("ATTRIBUTE_NAME", columnName);
		workflowObj.addRow(tablesInPathRow);				
		return tablesInPathRow;
	}
	
	/****************************************************************************************************************
	 * 											Path For Relvars															
	 ***************************************************************************************************************
	 **/
	private Row addToPathForRelvars (Row pathRow, Row relvars ) throws DataAccessException{
		Row pathForRelvarRow = new Row("Path_For_Relvar");
		pathForRelvarRow.set("PATH_ID", pathRow.get("PATH_ID"));
		pathForRelvarRow.set("RELVAR_ID", relvars.get("RELVAR_ID"));
		workflowObj.addRow(pathForRelvarRow);				
		return pathForRelvarRow;
	}
	
	/****************************************************************************************************************
	 * 											DataObj DO Vars																
	 ***************************************************************************************************************
	 **/
	private Row addToDataObjDOVars (Row returnExpr, Row dataObjRow , String tableName ,String columnName , Row pathRow ,int operator ) throws DataAccessException{
		Row dataObjDORow = new Row("DataObj_DO_Vars");
		// RETURN_EXPRESSION_ID is taken from the DATAOBJ_EXPRESSION_ID of returnExpr, so
		// returnExpr must be a DataObj_Expressions row, not a plain expression row.
		dataObjDORow.set("RETURN_EXPRESSION_ID", returnExpr.get("DATAOBJ_EXPRESSION_ID"));
		dataObjDORow.set("DATAOBJ_EXPRESSION_ID", dataObjRow.get("DATAOBJ_EXPRESSION_ID"));
		dataObjDORow.set("TABLE_NAME", tableName);
		// PATH_ID is optional here; without a path row the column is left unset.
		if(pathRow != null)
			dataObjDORow.set("PATH_ID", pathRow.get("PATH_ID"));
		dataObjDORow.set("OPERATOR", operator);
		workflowObj.addRow(dataObjDORow);				
		return dataObjDORow;
	}
	
	/****************************************************************************************************************
	 * 											Iter_DataObject_Task															
	 ***************************************************************************************************************
	 **/

	//For out variable
	
	private Row addToIterDataObjectTask(Row workflowUnit, Row dataObjExpr , Row templateData ,Row statement ) throws DataAccessException {
		Row iterDataObjectTask = new Row("Iter_DataObject_Task");
		iterDataObjectTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		iterDataObjectTask.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("DATAOBJ_EXPRESSION_ID"));
		iterDataObjectTask.set("OUT_TEMPLATE_ID", templateData.get("TEMPLATE_ID"));
		iterDataObjectTask.set("OUT_VARIABLE_NAME", templateData.get("VARIABLE_NAME")); 
		iterDataObjectTask.set("STATEMENT_ID", statement.get("STATEMENT_ID"));				
		workflowObj.addRow(iterDataObjectTask);		
		return iterDataObjectTask;
	}
	/**
	 * Returns the DataObj_Variables row for the given template data, adding it if not present.
	 * @param templateData
	 * @return
	 * @throws Exception
	 */
	private Row addToDataObjVariables(Row templateData) throws Exception {
		// The DataObj_Variables table is looked up with the template row's values as the key, so
		// calling this twice for the same template and variable returns the first row instead of
		// adding a duplicate.
		Row dataObjectVariables = workflowObj.getRow("DataObj_Variables",templateData);
		if (dataObjectVariables == null ){
			dataObjectVariables = new Row("DataObj_Variables");
			dataObjectVariables.set("TEMPLATE_ID", templateData.get("TEMPLATE_ID"));
			dataObjectVariables.set("VARIABLE_NAME", templateData.get("VARIABLE_NAME"));
			workflowObj.addRow(dataObjectVariables);
		}
		return dataObjectVariables;
	}
	
	//NView Variables
	private Row addToNViewVariables( Row dataObjVariables ,String formId ,boolean isNew ) throws Exception {
		// If a matching NView_Variables row already exists it is returned unchanged; formId and
		// isNew are then ignored, and the first caller's values stay.
		Row nviewVariables = workflowObj.getRow("NView_Variables",dataObjVariables);
		if (nviewVariables == null ){
			nviewVariables = new Row("NView_Variables");
			nviewVariables.set("VIEW_NAME", formId);	
			nviewVariables.set("TEMPLATE_ID", dataObjVariables.get("TEMPLATE_ID"));
			nviewVariables.set("VARIABLE_NAME", dataObjVariables.get("VARIABLE_NAME"));
			nviewVariables.set("IS_NEW", isNew);
			workflowObj.addRow(nviewVariables);
		}
		return nviewVariables;
	}
	
	//NView DataObj Vars
	private Row addToNViewDataObjVars( Row dataObjExpr , Row pathRow,String tableName , Row templateData ) throws Exception{
		Row nviewDataObjVars = new Row("NView_DataObj_Vars");
		nviewDataObjVars.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("DATAOBJ_EXPRESSION_ID"));
		nviewDataObjVars.set("PATH_ID", pathRow.get("PATH_ID"));
		nviewDataObjVars.set("TABLE_NAME", tableName);
		nviewDataObjVars.set("TEMPLATE_ID",		templateData.get("TEMPLATE_ID"));
		nviewDataObjVars.set("VARIABLE_NAME", templateData.get("VARIABLE_NAME"));
		workflowObj.addRow(nviewDataObjVars);
		return nviewDataObjVars;
	}
	
	private Row addToRelvars(String tableName) throws Exception{
		Row relvarsRow = new Row("Relvars");
		relvarsRow.set("RELVAR_NAME",tableName);
		workflowObj.addRow(relvarsRow);
		return relvarsRow;		
	}
	
	private Row addToRelvarsToTable(Row relvarsRow) throws Exception{
		Row relvarsToTableRow = new Row("Relvars_To_Tables");
		relvarsToTableRow.set("RELVAR_ID",relvarsRow.get("RELVAR_ID"));	
		// The relvar's name doubles as the table name, so the relvar and its table share one name.
		relvarsToTableRow.set("TABLE_NAME",relvarsRow.get("RELVAR_NAME"));
		workflowObj.addRow(relvarsToTableRow);		
		return relvarsToTableRow;		
	}
	
	// PATH DEFINATION
	private Row addToPathDefinition(String pathName) throws DataAccessException{
		Row pathRow = new Row("Path_Definition");
		// A null name leaves PATH_NAME unset rather than storing null explicitly.
		if(pathName!=null)
			pathRow.set("PATH_NAME", pathName);
		workflowObj.addRow(pathRow);
		return pathRow;
		
	}
	
	// RELVARS_CONTEXT
	private Row addToRelvarsContext(Row relvars, int contextType) throws DataAccessException{
		Row relvarsContextRow = new Row("Relvars_Context");
		relvarsContextRow.set("RELVAR_ID", relvars.get("RELVAR_ID"));
		relvarsContextRow.set("CONTEXT_TYPE", contextType);
		workflowObj.addRow(relvarsContextRow);
		return relvarsContextRow;		
	}
	
	// NVIEW_DATAOBJ_EXPRESSION
	private Row addToNViewObjExprDefine(Row dataObjRow, String formID) throws DataAccessException{
		//NViewObj_DataObject_Expression table
		Row nviewExpRow = new Row("NViewObj_Expr_Define");
		nviewExpRow.set("DATAOBJ_EXPRESSION_ID", dataObjRow.get("DATAOBJ_EXPRESSION_ID"));
		nviewExpRow.set("NVIEW_NAME", formID);
		workflowObj.addRow(nviewExpRow);
		return nviewExpRow;
	}
	
	// DO_EXPRESSION_DEFINITION
	private Row addToDataObjExprDefine(Row dataObjRow, Row boolExprRow) throws DataAccessException{
		//DataObject_Expression_Definition table
		Row doExpDefRow = new Row("DataObj_Expr_Define");
		doExpDefRow.set("DATAOBJ_EXPRESSION_ID", dataObjRow.get("DATAOBJ_EXPRESSION_ID"));
		doExpDefRow.set("BOOLEAN_EXPRESSION_ID", boolExprRow.get("EXPRESSION_ID"));
		workflowObj.addRow(doExpDefRow);
		return doExpDefRow;
	}

	//NVIEW_CRITERIA_TASK
	private Row addToNViewCriteriaTask(Row workflowUnit, Row expressionRow) throws DataAccessException{
		Row nviewCriteriaTask = new Row("NView_Criteria_Task");
		nviewCriteriaTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		nviewCriteriaTask.set("BOOLEAN_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		workflowObj.addRow(nviewCriteriaTask);
		return nviewCriteriaTask;
	}

	private void addToListUrlFunctions( Row expressionRow, String operator, Row paramRow ) throws Exception
	{
		Row listUrlFunctionsRow = new Row("List_Url_Functions");
		listUrlFunctionsRow.set("LIST_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		// The parameter is optional; without it PARAMETER_ID stays unset.
		if(paramRow != null)
			listUrlFunctionsRow.set("PARAMETER_ID", paramRow.get("PARAMETER_ID"));
		// The operator name is mapped to its integer code by BuiltInFunctions before storing.
		int oper_int = BuiltInFunctions.getUrlOperatorInt(operator);
		listUrlFunctionsRow.set("URL_OPERATOR", new Integer(oper_int));
		workflowObj.addRow(listUrlFunctionsRow);
	}
	
	//ShareComponents Task
	private Row addToShareComponentsTask(Row workflowUnit, boolean isShareTask, Row expressionRow) throws Exception{
		// SHARE_ACTION is 1 for a share task and 2 otherwise.
		int shareOpr = 1;
		if(!isShareTask)
			shareOpr = 2;
		
		Row shareComponentsTask = new Row("ShareComponents_Task");
		shareComponentsTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		shareComponentsTask.set("EMAIL_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		shareComponentsTask.set("SHARE_ACTION", shareOpr);
		workflowObj.addRow(shareComponentsTask);
		return shareComponentsTask;
	}
	
	//IterateDataObjectTask
	private Row addToIterDataObjTask(Row workflowUnit, Row dataObjectTemplatesRow, String doArrayName, Row dataObjectOutRow, Row statementRow) throws Exception{
		Row iterDataObjTaskRow = new Row("Iter_DataObj_Task");
		iterDataObjTaskRow.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		iterDataObjTaskRow.set("TEMPLATE_ID", dataObjectTemplatesRow.get("TEMPLATE_ID"));
		iterDataObjTaskRow.set("VARIABLE_NAME", doArrayName);
		iterDataObjTaskRow.set("OUT_TEMPLATE_ID", dataObjectOutRow.get("TEMPLATE_ID"));
		iterDataObjTaskRow.set("OUT_VARIABLE_NAME", dataObjectOutRow.get("VARIABLE_NAME"));
		iterDataObjTaskRow.set("STATEMENT_ID", statementRow.get("STATEMENT_ID"));
		workflowObj.addRow(iterDataObjTaskRow);
		return iterDataObjTaskRow;
	}

	//Expression Task
	private Row addToExpressionTask(Row workflowUnit, Row expressionRow)  throws Exception{
		Row expressionTask = new Row("Expression_Task");
		expressionTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		expressionTask.set("EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		workflowObj.addRow(expressionTask);
		return expressionTask;
	}

	//Comments WEL
	private Row addToCommentsWel(Row workflowUnit, String commentString, int commentPosition, int seqNo) throws Exception{
		Row commentsWel = new Row("Comments_WEL");
		commentsWel.set("WORKFLOW_UNIT_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		commentsWel.set("COMMENT_STRING", commentString);
		commentsWel.set("COMMENT_POSITION", commentPosition);
		commentsWel.set("SEQUENCE_NUMBER", seqNo);
		workflowObj.addRow(commentsWel);
		return commentsWel;
	}
	
	//NULL_TEMPLATE_VARS Table
	private Row addToNullTemplateVars(Row expressionRow, Row workflowTemplates, String variableName)  throws Exception
	{
		 // A null variable name is stored as "WENULL", so VARIABLE_NAME is never left empty in
		 // Null_Template_Vars.
		 if(variableName == null)
			 variableName = "WENULL".toUpperCase();
		 
		Row nullTemplatesTableRow = new Row("Null_Template_Vars");
		nullTemplatesTableRow.set("NULL_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
	
		// TEMPLATE_ID is always stored as 0 here, whatever template row is passed in; only the
		// expression id and the variable name vary.
		nullTemplatesTableRow.set("TEMPLATE_ID",  0);
	
		nullTemplatesTableRow.set("VARIABLE_NAME", variableName);
		workflowObj.addRow(nullTemplatesTableRow);
		return expressionRow;
	}	

	//DataObj_Expressions
	private Row addToDataObjExpressions(Row expressionRow)  throws Exception{
		Row dataObjExpRow = new Row("DataObj_Expressions");
		// DATAOBJ_EXPRESSION_ID copies the expression's own EXPRESSION_ID, so both ids are equal
		// and the Expressions row must hold its id before this call.
		dataObjExpRow.set("DATAOBJ_EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		workflowObj.addRow(dataObjExpRow);
		return dataObjExpRow;
	}

	//DataObj_Expr_Var
	private Row addToDataObjExprVar(Row dataObjExpr, Row dataObjVar)  throws Exception{
		Row dataObjExpVarRow = new Row("DataObj_Expr_Var");
		// This reads EXPRESSION_ID from dataObjExpr, while the other DataObj helpers read
		// DATAOBJ_EXPRESSION_ID, so the row passed in must carry EXPRESSION_ID.
		dataObjExpVarRow.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("EXPRESSION_ID"));
		dataObjExpVarRow.set("TEMPLATE_ID", dataObjVar.get("TEMPLATE_ID"));
		dataObjExpVarRow.set("VARIABLE_NAME", dataObjVar.get("VARIABLE_NAME"));
		workflowObj.addRow(dataObjExpVarRow);
		return dataObjExpVarRow;
	}
	
	//Html_Content_Task
	private Row addToHtmlContentTask(Row workflowUnit, Row expressionRow, int editorType, int taskType)  throws Exception{
		Row htmlContentTask = new Row("Html_Content_Task");
		htmlContentTask.set("TASK_TEMPLATE_ID", workflowUnit.get("WORKFLOW_UNIT_ID"));
		htmlContentTask.set("EXPRESSION_ID", expressionRow.get("EXPRESSION_ID"));
		htmlContentTask.set("EDITOR_TYPE", editorType);
		htmlContentTask.set("TASK_TYPE", taskType);
		workflowObj.addRow(htmlContentTask);
		return htmlContentTask;
	}
	
	//DO_EXPR_ORDER
	private Row addToDOExprOrder(Row dataObjExpr, int position, String tableName, String columnName, boolean isAsc, Row pathRow) throws Exception
	{
		Row doExprOrder = new Row("DO_Expr_Order");
		doExprOrder.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("DATAOBJ_EXPRESSION_ID"));
		doExprOrder.set("POSITION", position);
		doExprOrder.set("TABLE_NAME", tableName);
		doExprOrder.set("COLUMN_NAME", columnName);
		doExprOrder.set("IS_ASCENDING", isAsc);
		// PATH_ID is set only when the ordering column is reached through a path.
		if(pathRow != null)
			doExprOrder.set("PATH_ID", pathRow.get("PATH_ID"));
		workflowObj.addRow(doExprOrder);
		return doExprOrder;
	}
	
	//DO_Expr_Limit
	private Row addToDOExprLimit(Row dataObjExpr, Row startExpr, Row endExpr) throws DataAccessException
	{
		Row doExprLimit = new Row("DO_Expr_Limit");
		doExprLimit.set("DATAOBJ_EXPRESSION_ID", dataObjExpr.get("DATAOBJ_EXPRESSION_ID"));
		// startExpr is required; END_RANGE is set only when an end expression is given, leaving
		// the range open-ended otherwise.
		doExprLimit.set("START_RANGE", startExpr.get("EXPRESSION_ID"));
		if(endExpr!=null)
			doExprLimit.set("END_RANGE", endExpr.get("EXPRESSION_ID"));		
		workflowObj.addRow(doExprLimit);
		return doExprLimit;		
	}
	
	//Worflow_Form_Components
	private void addToWorkFlowFormComponents(Object formCompID)  throws Exception	{
		// A null id is skipped, so the client is never asked to store an empty component
		// reference.
		if(formCompID != null)															
			clientInterface.addToWorkFlowFormComponents(workflowObj, workFlowTemplateRow, formCompID);
	}

	private void addToWorkflowFormComponents(String formCompName) throws Exception 
	{
		// For other workflows, a form component is recorded only when frmSymTable knows the name
		// and gives a non-null component id; frmSymTable must be set on this path.
		if(!isCustomWorkflow())
		{
		if(frmSymTable.hasNViewComp(formCompName)){
			Long formComponentID = frmSymTable.getNViewCompDetail(formCompName).getComponentID();
			
			if(formComponentID != null)															
				clientInterface.addToWorkFlowFormComponents(workflowObj, workFlowTemplateRow, formComponentID);
		}								
		}
	}

	// workflow_forms
	private void addToWorkFlowForms(Object formID, boolean hasFieldReference) throws Exception	{
		clientInterface.addToWorkflowForms(workflowObj, workFlowTemplateRow, formID, hasFieldReference);
	}
											
	/**************************************************
	 * 			Other Functions
	 **************************************************/
	
	private NView getReferredNViewObj(String refNViewName) throws Exception 
	{
		// A name that is not a referred NView in the workflow symbol table falls back to the NView
		// named by the variable's declared data type; the result may still be null.
		NView refNView = wfSymTable.getRefNView(refNViewName);
		if(refNView == null)
			refNView = symTable.getNView(wfSymTable.getVariableDataType(refNViewName));

		return refNView;
	}
	
	
	/**
	 * Generates an ISC ticket.
	 * 
	 * @param functionName
	 * @throws Exception
	 */
	private void generateISCTicket( String functionName) throws Exception 
	{		
		clientInterface.generateISCTicket(functionName, null);
	}
	
	private boolean isCustomWorkflow()
	{
		// Custom workflows are user-defined ones, HTML views or workflowType 102;
		// addToWorkflowFormComponents records nothing for them.
		return isUserDefined || isHtmlView || (workflowType == 102);
	}	
	
	//to get complete function name with namespace	
	private String getCompleteFuncName(Hashtable<String, Object> functionDetails)
	{
		String functionName = (String)functionDetails.get("functionName");
		String nameSpace = (String)functionDetails.get("nameSpace");
		// A blank or whitespace-only namespace leaves the name bare; with nameSpace "ns" and
		// functionName "f" the result is "ns.f".
		if(nameSpace !=null && !nameSpace.trim().equals(""))
			functionName = nameSpace + "." + functionName;
		return functionName;
	}
	
	/**
	 * Returns whether the wel belongs sub-form or not
	 * @return
	 */
	private boolean isSubFormAction(){
		return ((workflowType == 23) || 
				(workflowType == 24) || 
				(workflowType == 21));
	}

	//getting component type from NView Component
	public String getNViewCompType(NView frmSymTable, String compLinkName){
		String dataType = frmSymTable.getNViewCompDataType(compLinkName);
		// When the component's own type is not a Deluge type, the data type of the component it
		// refers to is used instead.
		if(!OperatorConstants.isDelugeType(dataType))
			dataType = frmSymTable.getNViewCompDetail(compLinkName).getRefNViewCompDataType();
		
		return dataType;
	}

	public boolean isExpressionWorkFlow()
	{
		// A null wfSymTable marks expression-only parsing; getReferredNViewObj needs it to be set.
		return (wfSymTable == null);
	}
}
