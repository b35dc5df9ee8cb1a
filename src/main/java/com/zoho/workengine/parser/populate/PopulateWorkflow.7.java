package com.zoho.workengine.parser.populate;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.workengine.util.PersistenceUtil;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

/**
 * The public entry points set the form, the data object and the workflow fields that every private
 * step reads. A later call overwrites them, so an instance carries state between calls.
 */
public class PopulateWorkflow {
    SymbolTable symTable = null;
    WorkFlowSymbolTable wfSymTable = null;
    NView frmSymTable = null;
    DataObject workflowObj = null;
    Row workFlowTemplateRow = null;
    private int workflowType = -1;
    private static Logger logger = Logger.getLogger(PopulateWorkflow.class.getName());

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

}
