package com.zoho.workengine.parser.validate;
import com.zoho.deluge.tree.BasicCommonTree;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Stack;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

/**
 * Validates a parsed workflow script against the symbol tables, throwing a PopulateException at
 * the first rule broken, and rewrites some tree nodes in place so that later stages see the
 * resolved form of iterations and field references.
 */
public class ValidateWorkFlow {

    private SymbolTable symTable = null;

    /**
     * Numeric code of the workflow action being validated; many task rules below allow or forbid a
     * statement by comparing against this value.
     */
    private int workFlowAction = 0;

    private WorkFlowSymbolTable wfSymTable = null;

    private NView frmSymTable = null;

    private String subFormCompName = null;

    private boolean isHtmlView = false;

    private boolean isUserDefined = false;

    /**
     * Validates each statement of the workflow tree and returns whether a return statement
     * is reached on every path.
     */
    private boolean iterateWorkFlow(CommonTree workflowValidationTree, boolean isFirstTime) throws Exception {

        boolean isReturnExist = false;

        for (int i = 0; i < workflowValidationTree.getChildCount(); i++) {
            CommonTree eachStatement = (CommonTree) workflowValidationTree.getChild(i);

            // Variable definition or assignment. A left side of type 26 or 181 is a qualified
            // target, which validateUpdateField handles instead of the variable-declaration
            // branches.
            if (eachStatement.getType() == 7) {
                CommonTree variableDefTree = (CommonTree) eachStatement.getChild(0);

                if ((variableDefTree.getChild(0).getType() != 26) && (variableDefTree.getChild(0).getType() != 181)) {
                    String variableName = variableDefTree.getChild(0).getText();

                    // not allowed on current in delete action
                    if ((workFlowAction == 16 || workFlowAction == 15) && frmSymTable.hasNViewComp(variableName)) {
                        throw new PopulateException("updCurrentFieldinDelete", variableDefTree.getLine());
                    }

                    CommonTree expressionTree = (CommonTree) variableDefTree.getChild(1);

                    if (expressionTree.getType() == 18) {

                        // deluge formula error
                        throwFormulaError(expressionTree);

                        // A name already holding a non-record value cannot be reused to hold
                        // fetched records.
                        if (wfSymTable.hasVariable(variableName) && !wfSymTable.isNViewVariable(variableName)) {
                            throw new PopulateException("varAlreadyDefDT", new String[] { variableName, wfSymTable.getVariableDataType(variableName) }, expressionTree.getLine());
                        }

                        // The returned form descriptor is compared against the earlier fetch of
                        // the same variable, so one variable always refers to records of a single
                        // form.
                        NView fetFrmSymTable = validateCrDataObjectTask(expressionTree, true, variableName, null);

                        if (wfSymTable.isNViewVariable(variableName)) {
                            NView existFrmSymTable = getNViewObjRef(variableName);

                            if (!existFrmSymTable.getFormLinkName().equals(fetFrmSymTable.getFormLinkName())) {
                                throw new PopulateException("alreadyUsedToFetch", new String[] { variableName, existFrmSymTable.getFormLinkName() }, expressionTree.getLine());
                            }
                        }
                    } else if (expressionTree.getType() == 45) {
                        // deluge formula error
                        throwFormulaError(expressionTree);

                        // The name OLD is refused as a target here, either when it is a reserved
                        // fetch keyword or under action code 12.
                        if ((OperatorConstants.isSystemReservedFetKeyWord(variableName) && variableName.toUpperCase().equals("OLD")) || (variableName.toUpperCase().equals("OLD") && workFlowAction == 12)) {
                            throw new PopulateException("reservedKeyword", variableName, eachStatement.getLine());
                        }

                        validateCrDataObjectFieldTask(variableName, expressionTree, null, false);
                    } else if (expressionTree.getType() == 132 || expressionTree.getType() == 11) {
                        // deluge formula error
                        throwFormulaError(expressionTree);
                        validateListDeclare(variableName, expressionTree, null);
                    } else if (expressionTree.getType() == 131 || expressionTree.getType() == 12) {
                        // deluge formula error
                        throwFormulaError(expressionTree);
                        validateMapDeclare(variableName, expressionTree, null);
                    } else if (expressionTree.getType() == 27) {
                        validateFunction((CommonTree) expressionTree.getChild(0), false, variableName, null);
                    } else if (expressionTree.getType() == 25 || expressionTree.getType() == 538) {
                        // deluge formula error
                        throwFormulaError(expressionTree);
                        validateAggregateRecord(variableName, expressionTree, null);
                    } else {
                        // validate expression
                        validateStatement(variableName, expressionTree);
                    }
                } else {
                    // Passes the parent block and index so the update handler can inspect or
                    // change sibling statements.
                    validateUpdateField(eachStatement, workflowValidationTree, i);
                }
            } else if (eachStatement.getType() == 5) {
                throwFormulaError(eachStatement);
                String dataType = validateCriteria((CommonTree) eachStatement.getChild(0).getChild(0)); // CRITERIA
                if (!OperatorConstants.isBoolean(dataType)) {
                    throw new PopulateException("properCriteria", dataType, eachStatement.getLine());
                }
                // The if-branch result is only a candidate: without an else a path can skip every
                // branch, so it is reset to false below.
                isReturnExist = iterateWorkFlow((CommonTree) eachStatement.getChild(1), false);

                if (isReturnExist) {
                    CommonTree elseStateTree = (CommonTree) eachStatement.getFirstChildWithType(10);

                    if (elseStateTree == null) {
                        isReturnExist = false;
                    }
                }

                CommonTree childTree = null;
                // Children from index 2 on are else-if (9) and else (10) branches. Each overwrites
                // isReturnExist, so the value left after the loop comes from the last branch only.
                // The return-statement branch does the per-branch check for nested blocks.
                for (int j = 2; j < eachStatement.getChildCount(); j++) {
                    childTree = (CommonTree) eachStatement.getChild(j);

                    if (childTree.getType() == 9) {
                        dataType = validateCriteria((CommonTree) childTree.getChild(0).getChild(0));
                        if (!OperatorConstants.isBoolean(dataType)) {
                            throw new PopulateException("properCriteria", dataType, childTree.getLine());
                        }

                        isReturnExist = iterateWorkFlow((CommonTree) childTree.getChild(1), false);
                    } else if (childTree.getType() == 10) {
                        isReturnExist = iterateWorkFlow((CommonTree) childTree.getChild(0), false);
                    }
                }

            } else if (eachStatement.getType() == 29) {
                throwFormulaError(eachStatement);
                validateFunction((CommonTree) eachStatement.getChild(0), true, null, null);
            } else if (eachStatement.getType() == 14) {
                throwFormulaError(eachStatement);
                validateInsertTask(eachStatement);
            } else if (eachStatement.getType() == 22) {
                throwFormulaError(eachStatement);

                CommonTree clientTree = (CommonTree) eachStatement.getChild(0);

                if (clientTree.getType() == 536) {
                    String taskName = clientTree.getText().toLowerCase();

                    if (taskName.equals("alert") || taskName.equals("info")) {
                        // The alert task is accepted only under the listed action codes or in a
                        // subform action. Info has its own set, and it is also accepted whenever
                        // the script is user defined.
                        if (taskName.equals("alert") && workFlowAction != 3 && workFlowAction != 1 && workFlowAction != 14 && workFlowAction != 12 && workFlowAction != 15 && workFlowAction != 11 && !isSubFormAction() && workFlowAction != 51) {
                            throw new PopulateException("alertTaskUsage", clientTree.getLine());
                        }
                        if (taskName.equals("info") && workFlowAction != 1 && workFlowAction != 12 && workFlowAction != 10 && workFlowAction != 2 && workFlowAction != 13 && workFlowAction != 51 && !isUserDefined && workFlowAction != 15 && workFlowAction != 16) {
                            throw new PopulateException("infoTaskUsage", clientTree.getLine());
                        }

                        CommonTree expressionTree = (CommonTree) eachStatement.getChild(1);
                        validateExpression(expressionTree);
                    }
                } else if ((!isClientAction() && !isSubFormAction()) || clientTree.getType() == 513) {
                    if (clientTree.getType() == 513 && workFlowAction != 3 && workFlowAction != 51 && workFlowAction != 2 && workFlowAction != 1 && workFlowAction != 14 && workFlowAction != 13 && workFlowAction != 12 && workFlowAction != 10 && workFlowAction != 11) {
                        throw new PopulateException("reloadTaskUsage", clientTree.getLine());
                    }

                    if (clientTree.getType() == 77) {
                        // Type 77 (a success function) is accepted only during a commit action.
                        // Any other client function reaching this branch is rejected as an
                        // onload-only function.
                        if (!isCommitAction()) {
                            throw new PopulateException("onSuccessFunctions", clientTree.getText(), clientTree.getLine());
                        }

                        iterateAndFindExpressionDataType((CommonTree) clientTree.getChild(0));
                    } else if (clientTree.getType() != 513 && clientTree.getType() != 77) {
                        throw new PopulateException("onloadFunctions", clientTree.getText(), clientTree.getLine());
                    }
                } else {
                    int clientFuncType = clientTree.getType();
                    // validate supported functions
                    if (clientFuncType == 488 || clientFuncType == 535 || clientFuncType == 362 || clientFuncType == 533 || clientFuncType == 534) {
                        String fieldLinkName = null;
                        String subFormField = null;

                        for (int argInd = 0; argInd < clientTree.getChildCount(); argInd++) {
                            CommonTree fieldTree = (CommonTree) clientTree.getChild(argInd);
                            fieldLinkName = fieldTree.getText();

                            NView clientNView = frmSymTable;
                            NViewComponent nviewComp = null;

                            // An argument of type 26 is qualified as prefix.field. The prefix is
                            // input (the current form), row (the current subform row in a subform
                            // action) or a subform field name.
                            if (fieldTree.getType() == 26) {
                                fieldTree = (CommonTree) fieldTree.getChild(0);
                                subFormField = fieldTree.getText();
                                fieldLinkName = fieldTree.getChild(0).getText();
                                boolean isCurrentField = false;

                                // check for input keyword
                                if (!isSubFormAction() && !subFormField.toUpperCase().equals("INPUT".toUpperCase())) {
                                    // check for valid subform name
                                    nviewComp = frmSymTable.getNViewCompDetail(subFormField);

                                    if (nviewComp == null) {
                                        // finding from newnviews
                                        if (clientFuncType == 488 && wfSymTable.isNewNViewVariable(subFormField)) {
                                            NView refNView = frmSymTable.getNViewCompDetail(wfSymTable.getRefSubFormField(subFormField)).getRefNView();
                                            nviewComp = frmSymTable.getNViewCompDetail(wfSymTable.getRefSubFormField(subFormField));
                                            refNView.loadNViewCompDetails();

                                            NViewComponent refComp = refNView.getNViewCompDetail(fieldLinkName);

                                            if (!refComp.isLookup() && !refComp.isSelectComponent()) {
                                                throw new PopulateException("clearSubForm", fieldTree.getLine());
                                            }

                                        } else {
                                            throw new PopulateException("undefinedVariable", subFormField, clientTree.getLine());
                                        }
                                    } else if (!nviewComp.isSubForm()) {
                                        throw new PopulateException("subFormField", subFormField, fieldTree.getLine());
                                    } else if (clientFuncType == 488 && nviewComp.isSubForm()) {
                                        NView refNView = nviewComp.getRefNView();
                                        refNView.loadNViewCompDetails();

                                        NViewComponent refComp = refNView.getNViewCompDetail(fieldLinkName);

                                        if (!refComp.isLookup() && !refComp.isSelectComponent()) {
                                            throw new PopulateException("clearSubForm", fieldTree.getLine());
                                        }
                                    }
                                }
                                // current field
                                else if (isSubFormAction() && subFormField.toUpperCase().equals("ROW".toUpperCase()) && clientFuncType == 488) {
                                    nviewComp = frmSymTable.getNViewCompDetail(this.subFormCompName);
                                } else if (subFormField.toUpperCase().equals("INPUT".toUpperCase())) {
                                    if (!frmSymTable.hasNViewComp(fieldLinkName)) {
                                        throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());
                                    }

                                    nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
                                    isCurrentField = true;
                                } else if (isSubFormAction()) {
                                    throw new PopulateException("invalidTaskInSubForm", fieldTree.getLine());
                                }

                                // load subform details
                                if (!isCurrentField) {
                                    // For a subform prefix the field must be looked up in the
                                    // referenced subform's view, which has to be loaded first.
                                    clientNView = nviewComp.getRefNView();
                                    loadNView(clientNView, fieldTree);
                                } else {
                                    clientNView = frmSymTable;
                                }

                                if (!clientNView.hasNViewComp(fieldLinkName)) {
                                    throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());
                                }
                            }

                            nviewComp = clientNView.getNViewCompDetail(fieldLinkName);

                            // This check comes after the component is fetched, so a missing field
                            // is only caught here if the lookup above returns null instead of
                            // throwing.
                            if (!clientNView.hasNViewComp(fieldLinkName)) {
                                throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());
                            }

                            // check if the nview component can be a part of that task
                            if (OperatorConstants.isSystemField(fieldLinkName) || nviewComp.isScriptComponent() || nviewComp.isExternaIDComponent()) {
                                throw new PopulateException("funcNotApplicable", new String[] { clientTree.getText(), fieldLinkName }, clientTree.getLine());
                            } else if (clientTree.getText().toLowerCase().equals("clear".toLowerCase()) && !nviewComp.isSelectComponent()) {
                                throw new PopulateException("clearTaskUsage", clientTree.getLine());
                            }
                        }
                    }

                    String fieldLinkName = clientTree.getChild(0).getText();

                    if (clientTree.getChild(0).getType() == 26) {
                        // find the form link name
                        CommonTree fetchFieldTree = (CommonTree) clientTree.getChild(0).getChild(0);
                        fieldLinkName = fetchFieldTree.getText();

                        // Rewrites input.field as a plain identifier node (type 654) so later
                        // stages see a bare field name of the current form.
                        if (fieldLinkName.toUpperCase().equals("INPUT".toUpperCase())) {
                            fieldLinkName = fetchFieldTree.getChild(0).getText();
                            clientTree.setChild(0, new CommonTree(new CommonToken(654, fieldLinkName)));
                        }
                    }

                    if (clientTree.getType() == 23) {
                        NViewComponent nviewComp = null;
                        CommonTree fieldTree = (CommonTree) clientTree.getChild(0).getChild(0);

                        // find the form link name
                        if (fieldTree.getType() == 26 && (isSubFormAction() || isClientAction())) {
                            fieldTree = (CommonTree) fieldTree.getChild(0);
                            String subFormField = fieldTree.getText();
                            String subFormfieldLinkName = fieldTree.getChild(0).getText();

                            // The row prefix, or a new-record subform variable, is bound to the
                            // subform's record type through checkAlreadyDefinedOrAdd. This happens
                            // before the field inside it is checked.
                            if ((subFormField.toUpperCase().equals("ROW".toUpperCase()) && isSubFormAction()) || wfSymTable.isNewNViewVariable(subFormField)) {
                                String subFormCompName = wfSymTable.isNewNViewVariable(subFormField) ? wfSymTable.getRefSubFormField(subFormField) : this.subFormCompName;
                                nviewComp = frmSymTable.getNViewCompDetail(subFormCompName);
                                NView clientNView = nviewComp.getRefNView();
                                clientNView.loadNViewCompDetails();

                                NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormCompName);
                                VariableDataType varType = VariableDataType.getInstance(subFormComp.getRefNViewName(), Boolean.TRUE);
                                varType.setRefNView(subFormComp.getRefNView());
                                checkAlreadyDefinedOrAdd(subFormField, varType, fieldTree);

                                if (!clientNView.hasNViewComp(subFormfieldLinkName)) {
                                    throw new PopulateException("undefinedVariable", subFormfieldLinkName, clientTree.getLine());
                                }

                                nviewComp = clientNView.getNViewCompDetail(subFormfieldLinkName);
                            } else if (isClientAction() && frmSymTable.hasNViewComp(subFormField)) {
                                NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormField);

                                if (!subFormComp.isSubForm()) {
                                    throw new PopulateException("subFormComponentInClient", clientTree.getLine());
                                }

                                NView refNView = symTable.getNView(subFormComp.getRefNViewName());

                                if (!refNView.hasNViewComp(subFormfieldLinkName)) {
                                    throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());
                                }

                                nviewComp = refNView.getNViewCompDetail(subFormfieldLinkName);
                            } else if (isClientAction() && subFormField.toUpperCase().equals("INPUT")) {
                                if (!frmSymTable.hasNViewComp(subFormfieldLinkName)) {
                                    throw new PopulateException("fieldNotExist", fieldLinkName, clientTree.getLine());
                                }

                                // Drops the input qualifier in place, leaving the bare field node
                                // under the function node.
                                clientTree.getChild(0).setChild(0, fieldTree.getChild(0));
                                nviewComp = frmSymTable.getNViewCompDetail(subFormfieldLinkName);
                            } else {
                                throw new PopulateException("undefinedVariable", subFormField, clientTree.getLine());
                            }
                        } else {
                            fieldLinkName = fieldTree.getText();

                            if (!frmSymTable.hasNViewComp(fieldLinkName)) {
                                throw new PopulateException("fieldNotExist", fieldLinkName, clientTree.getLine());
                            }

                            nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
                        }

                        if (clientTree.getType() == 23) {
                            CommonTree funcTree = (CommonTree) clientTree.getChild(0);
                            fieldLinkName = funcTree.getChild(0).getText();

                            // An add-item target must be a select component, and the value added
                            // must not be a MAP or a whole form record.
                            if (!nviewComp.isSelectComponent()) {
                                throw new PopulateException("addItemUsage", clientTree.getLine());
                            }

                            String foundDataType = iterateAndFindExpressionDataType((CommonTree) funcTree.getChild(1));

                            if (foundDataType.equals("MAP") || symTable.hasForm(foundDataType)) {
                                throw new PopulateException("addItemUsage", foundDataType, clientTree.getLine());
                            }
                        }
                    }
                }
            } else if (eachStatement.getType() == 537) {
                // deluge formula error
                throwFormulaError(eachStatement);

                // A top-level return is allowed only in user-defined functions. Nested returns
                // skip this check.
                if (isFirstTime && !isUserDefined) {
                    throw new PopulateException("returnOnNonCustomFunctions", eachStatement.getLine());
                }

                String wfReturnType = wfSymTable.getReturnType();
                boolean hasReturnExpr = eachStatement.getChildCount() > 0;

                if (wfReturnType.equals("VOID") && hasReturnExpr) {
                    throw new PopulateException("voidFuncMustNotReturn", eachStatement.getLine());
                } else if (!wfReturnType.equals("VOID") && !hasReturnExpr) {
                    throw new PopulateException("misMatchReturnStatement", new String[] { wfReturnType, "INVALID" }, eachStatement.getLine());
                }

                if (eachStatement.getChildCount() > 0) {
                    CommonTree expressionTree = (CommonTree) eachStatement.getChild(0);
                    String returnType = iterateAndFindExpressionDataType(expressionTree);

                    // Any list type is accepted when the declared return type is LIST.
                    if ((wfReturnType.toUpperCase().equals("LIST".toUpperCase())) && (FunctionsUtil.isList(returnType))) {
                        returnType = "LIST";
                    }
                    if (!returnType.equals(wfReturnType)) {
                        throw new PopulateException("misMatchReturnStatement", new String[] { wfReturnType, returnType }, eachStatement.getLine());
                    }

                    // A return in the top-level block completes every path. A nested return is
                    // only counted if it passes the sibling-branch checks below.
                    isReturnExist = isFirstTime;

                    // checking last statement for discrepancy
                    if (!isFirstTime) {
                        // Goes up statement block then branch node. The branch-ending checks only
                        // run when that node is an else (10).
                        CommonTree parentTree = (CommonTree) eachStatement.getParent().getParent();

                        if (parentTree.getType() == 10) {
                            // checking for return statement
                            CommonTree ifStatement = (CommonTree) parentTree.getParent();
                            CommonTree stateTree = (CommonTree) ifStatement.getFirstChildWithType(6);
                            // getChild on an index past the end returns null in ANTLR trees, so an
                            // empty block gives lastChild null and counts as not returning.
                            CommonTree lastChild = (CommonTree) stateTree.getChild(stateTree.getChildCount() - 1);
                            boolean isRetExist = (lastChild == null) ? false : lastChild.getType() == 537;

                            // A branch ending in an if still counts when that inner if's else
                            // branch ends with a return. This looks one level deep only.
                            if (!isRetExist && lastChild != null && lastChild.getType() == 5) {
                                CommonTree elseState = (CommonTree) lastChild.getFirstChildWithType(10);

                                if (elseState != null) {
                                    stateTree = (CommonTree) elseState.getFirstChildWithType(6);
                                    lastChild = (CommonTree) stateTree.getChild(stateTree.getChildCount() - 1);
                                    isRetExist = (lastChild == null) ? false : lastChild.getType() == 537;
                                }
                            }

                            isReturnExist = isRetExist;

                            if (!isReturnExist) {
                                return false;
                            }

                            // checking nested return statement if else if and else exists
                            CommonTree elseIfState = (CommonTree) ifStatement.getFirstChildWithType(9);
                            CommonTree elseState = (CommonTree) ifStatement.getFirstChildWithType(10);

                            if (elseIfState != null || elseState != null) {
                                for (int ruleInd = 0; ruleInd < ifStatement.getChildCount(); ruleInd++) {
                                    CommonTree node = (CommonTree) ifStatement.getChild(ruleInd);

                                    // Every else-if (9) and 512 branch of the same if must also
                                    // end in a return, or the whole if is reported as not
                                    // returning.
                                    if ((node.getType() == 9) || (node.getType() == 512)) {
                                        stateTree = (CommonTree) node.getFirstChildWithType(6);
                                        lastChild = (CommonTree) stateTree.getChild(stateTree.getChildCount() - 1);
                                        isRetExist = (lastChild == null) ? false : lastChild.getType() == 537;

                                        if (!isRetExist && lastChild != null && lastChild.getType() == 5) {
                                            elseState = (CommonTree) lastChild.getFirstChildWithType(10);

                                            if (elseState != null) {
                                                stateTree = (CommonTree) elseState.getFirstChildWithType(6);
                                                lastChild = (CommonTree) stateTree.getChild(stateTree.getChildCount() - 1);
                                                isRetExist = (lastChild == null) ? false : lastChild.getType() == 537;
                                            }
                                        }

                                        isReturnExist = isRetExist;

                                        if (!isReturnExist) {
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (eachStatement.getType() == 107) {
                // deluge formula error
                throwFormulaError(eachStatement);

                // Joins the two words, for example "cancel" and "submit" into "cancel submit".
                // Cancel submit is allowed only under action codes 1 and 12, and cancel delete
                // only under 15.
                String expressionText = eachStatement.getChild(0).getText() + " " + eachStatement.getChild(1).getText();

                if (expressionText.equals("cancel submit") && workFlowAction != 1 && workFlowAction != 12) {
                    throw new PopulateException("cancelSubmitInOnValidate", "cancel submit", eachStatement.getLine());
                }

                if (expressionText.equals("cancel delete") && workFlowAction != 15) {
                    throw new PopulateException("cancelDeleteInOnSuccess", "cancel delete", eachStatement.getLine());
                }
            } else if (eachStatement.getType() == 21) {
                // deluge formula error
                throwFormulaError(eachStatement);

                CommonTree dobjTree = (CommonTree) eachStatement.getChild(0);
                String formLinkName = dobjTree.getChild(0).getText();

                if (!symTable.hasForm(formLinkName)) {
                    throw new PopulateException("formNotExistInApp", formLinkName, dobjTree.getLine());
                }

                CommonTree criteriaTree = (CommonTree) dobjTree.getFirstChildWithType(8);
                NView deleteFrmSymTable = symTable.getNView(formLinkName);

                // Stateless forms keep no records, so a delete task on one is rejected.
                if (deleteFrmSymTable.isStatelessForm()) {
                    throw new PopulateException("notSupportedStatelessFormTask", "Delete Record", dobjTree.getLine());
                }

                String criteriaType = validateDataObjectCriteria(criteriaTree, deleteFrmSymTable);

                if (!OperatorConstants.isBoolean(criteriaType)) {
                    throw new PopulateException("properCriteria", criteriaType, criteriaTree.getLine());
                }
            } else if (eachStatement.getType() == 514) {
                // deluge formula error
                throwFormulaError(eachStatement);

                CommonTree shareTaskTree = (CommonTree) eachStatement.getChild(0);
                String shareType = shareTaskTree.getText();
                CommonTree emailTree = null;

                // For section, form, view or report shares, child 0 names the component and child
                // 1 is the e-mail expression. For type 74, child 0 is the e-mail, and the optional
                // children 1 and 2 are a profile and a role.
                if (!shareType.equals("application") && shareTaskTree.getType() != 74) {
                    emailTree = (CommonTree) shareTaskTree.getChild(1);
                    String componentName = shareTaskTree.getChild(0).getText();
                    componentName = ConstantsUtil.removeQuotes(componentName);

                    if (shareType.equals("section") && !symTable.hasPage(componentName)) {
                        throw new PopulateException("SectionNotExistInApp", componentName, shareTaskTree.getLine());
                    }
                    if (shareType.equals("form") && !symTable.hasForm(componentName)) {
                        throw new PopulateException("formNotExistInApp", componentName, shareTaskTree.getLine());
                    }
                    if ((shareType.equals("view") || shareType.equals("report")) && !symTable.hasView(componentName) && !symTable.hasReports(componentName)) {
                        throw new PopulateException("ViewNotExistInApp", componentName, shareTaskTree.getLine());
                    }
                } else if (shareTaskTree.getType() == 74) {
                    emailTree = (CommonTree) shareTaskTree.getChild(0);

                    // Share needs at least a profile after the e-mail, and unshare takes the
                    // e-mail alone.
                    if (eachStatement.getText().toLowerCase().equals("share") && shareTaskTree.getChildCount() <= 1) {
                        throw new PopulateException("providePermission", shareTaskTree.getLine());
                    } else if (eachStatement.getText().toLowerCase().equals("unshare") && shareTaskTree.getChildCount() != 1) {
                        throw new PopulateException("provideEmailAlone", shareTaskTree.getLine());
                    }

                    if (shareTaskTree.getChildCount() > 1) {
                        String profileName = shareTaskTree.getChild(1).getText();
                        profileName = ConstantsUtil.removeQuotes(profileName);

                        if (!symTable.hasProfile(profileName)) {
                            throw new PopulateException("profileNotExist", profileName, shareTaskTree.getLine());
                        }

                        if (shareTaskTree.getChildCount() > 2) {
                            String roleName = shareTaskTree.getChild(2).getText();
                            roleName = ConstantsUtil.removeQuotes(roleName);

                            if (!symTable.hasRole(roleName)) {
                                throw new PopulateException("roleNotExist", roleName, shareTaskTree.getLine());
                            }
                        }
                    }
                }

                // For an application share, child 0 holds the e-mail expression.
                emailTree = (emailTree == null) ? (CommonTree) shareTaskTree.getChild(0) : emailTree;
                String foundDataType = iterateAndFindExpressionDataType(emailTree);

                if (!foundDataType.equals("STRING")) {
                    throw new PopulateException("expectingDatatype", new String[] { "STRING", foundDataType }, shareTaskTree.getLine());
                }
            } else if (eachStatement.getType() == 20) {
                // deluge formula error
                throwFormulaError(eachStatement);

                CommonTree iterDetails = (CommonTree) eachStatement.getChild(0);
                CommonTree liExpr = (CommonTree) iterDetails.getChild(1);
                String exprDataType = iterateAndFindExpressionDataType(liExpr);

                if (!FunctionsUtil.isList(exprDataType)) {
                    throw new PopulateException("listIterateError", new String[] { liExpr.getText(), exprDataType }, eachStatement.getLine());
                }

                String varName = iterDetails.getChild(0).getText();
                // The loop variable of this iteration type is always typed BIGINT.
                checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance("BIGINT", false), iterDetails);

                // iterate statements
                iterateWorkFlow((CommonTree) eachStatement.getChild(1), false);
            } else if (eachStatement.getType() == 19) {
                // deluge formula error
                throwFormulaError(eachStatement);

                CommonTree iterDetails = (CommonTree) eachStatement.getChild(0);
                CommonTree liExpr = (CommonTree) iterDetails.getChild(1);
                String exprText = liExpr.getText();
                String varName = iterDetails.getChild(0).getText();

                // An unqualified source can be a form name, a subform or multi-select field of the
                // current form, a fetched record variable or a list expression. The statement
                // token is retyped to FOREACH (19) or FOREACHRECORD (44) to match, so later stages
                // can tell the cases apart.
                if ((liExpr.getType() != 26) && (liExpr.getType() != 181)) {
                    // In a custom workflow, names of the current form are not looked up as fields,
                    // so the source is evaluated as an expression.
                    if (!symTable.hasForm(exprText) && ((isCustomWorkflow()) || (!isCustomWorkflow() && !frmSymTable.hasNViewComp(exprText)))) {
                        String exprDataType = iterateAndFindExpressionDataType(liExpr);

                        if (!FunctionsUtil.isList(exprDataType) && !symTable.hasForm(exprDataType)) {
                            throw new PopulateException("listIterateError", new String[] { liExpr.getText(), exprDataType }, eachStatement.getLine());
                        }

                        if (FunctionsUtil.isList(exprDataType)) {
                            String listType = BuiltInFunctions.getListElementType(exprDataType);
                            checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(listType, false), iterDetails);
                        } else if (wfSymTable.isNewNViewVariable(exprText)) {
                            if ((Object) eachStatement instanceof BasicCommonTree) {
                                ((BasicCommonTree) (Object) eachStatement).token = new CommonToken(19, "FOREACH");
                            } else {
                                eachStatement.token = new CommonToken(19, "FOREACH");
                            }

                            // Replaces the source with a DO node naming the variable, so the
                            // iteration reads from the subform rows.
                            CommonTree doTree = new CommonTree(new CommonToken(24, "DO"));
                            doTree.addChild(new CommonTree(new CommonToken(654, exprText)));
                            iterDetails.setChild(1, doTree);

                            VariableDataType varType = VariableDataType.getInstance(exprDataType, Boolean.FALSE);

                            if (OperatorConstants.isNewNViewAction(workFlowAction) && wfSymTable.isNewNViewVariable(exprText)) {
                                varType.setNView(Boolean.TRUE);
                                varType.setNewNView(Boolean.TRUE);
                                varType.setSubFormField(wfSymTable.getRefSubFormField(exprText));
                            }

                            checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
                        } else if (wfSymTable.isNViewVariable(exprText)) {
                            if ((Object) eachStatement instanceof BasicCommonTree) {
                                ((BasicCommonTree) (Object) eachStatement).token = new CommonToken(44, "FOREACHRECORD");
                            } else {
                                eachStatement.token = new CommonToken(44, "FOREACHRECORD");
                            }
                            checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(wfSymTable.getVariableDataType(exprText)), iterDetails);
                        }
                    } else if (symTable.hasForm(exprText)) {
                        if ((Object) eachStatement instanceof BasicCommonTree) {
                            ((BasicCommonTree) (Object) eachStatement).token = new CommonToken(44, "FOREACHRECORD");
                        } else {
                            eachStatement.token = new CommonToken(44, "FOREACHRECORD");
                        }

                        // Iterating a form name directly is rewritten as a fetch of all records of
                        // that form.
                        CommonTree fetchStatement = new CommonTree(new CommonToken(18, "FETCHSTATMENT"));
                        CommonTree doTree = new CommonTree(new CommonToken(24, "DO"));
                        doTree.addChild(new CommonTree(new CommonToken(654, exprText)));
                        fetchStatement.addChild(doTree);
                        iterDetails.setChild(1, fetchStatement);
                        checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(exprText), iterDetails);
                    } else if (frmSymTable.hasNViewComp(exprText)) {
                        // finding by current form table
                        if ((Object) eachStatement instanceof BasicCommonTree) {
                            ((BasicCommonTree) (Object) eachStatement).token = new CommonToken(19, "FOREACH");
                        } else {
                            eachStatement.token = new CommonToken(19, "FOREACH");
                        }

                        NViewComponent nViewComp = frmSymTable.getNViewCompDetail(exprText);
                        String dataType = frmSymTable.getNViewCompDataType(exprText);

                        // Only multi-select components can be iterated. A scalar Deluge type that
                        // is not a list is also refused.
                        if ((!FunctionsUtil.isList(dataType) && OperatorConstants.isDelugeType(dataType)) || (!nViewComp.isMultiSelectComponent())) {
                            throw new PopulateException("listIterateError", new String[] { exprText, dataType }, eachStatement.getLine());
                        }

                        VariableDataType varType = VariableDataType.getInstance(dataType);

                        if (nViewComp.isSubForm()) {
                            dataType = nViewComp.getRefNViewName();

                            varType.setNView(Boolean.TRUE);
                            varType.setRefNView(nViewComp.getRefNView());
                            varType.setDataType(dataType);

                            if (OperatorConstants.isNewNViewAction(workFlowAction)) {
                                varType.setNewNView(Boolean.TRUE);
                                varType.setSubFormField(exprText);
                            }
                        }

                        if (nViewComp.isSubForm()) {
                            CommonTree doTree = new CommonTree(new CommonToken(24, "DO"));
                            doTree.addChild(new CommonTree(new CommonToken(654, exprText)));

                            // A subform source is wrapped in a DO node unless its type is already
                            // a list.
                            if (!FunctionsUtil.isList(dataType)) {
                                iterDetails.setChild(1, doTree);
                            }
                        } else {
                            dataType = getNViewCompType(frmSymTable, exprText);
                            dataType = (FunctionsUtil.isList(dataType)) ? BuiltInFunctions.getListElementType(dataType) : dataType;
                            varType.setDataType(dataType);
                            varType.setNView(Boolean.FALSE);
                        }

                        checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
                    } else if (wfSymTable.isNViewVariable(exprText)) {
                        if ((Object) eachStatement instanceof BasicCommonTree) {
                            ((BasicCommonTree) (Object) eachStatement).token = new CommonToken(44, "FOREACHRECORD");
                        } else {
                            eachStatement.token = new CommonToken(44, "FOREACHRECORD");
                        }

                        checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(wfSymTable.getVariableDataType(exprText)), iterDetails);
                    }
                } else {
                    CommonTree fetchDet = (CommonTree) liExpr.getChild(0);
                    String fetTaskName = fetchDet.getText();
                    String fetchFieldName = fetchDet.getChild(0).getText();

                    // The prefix of a qualified source must be a fetched record variable, input,
                    // or old under action code 12. Any other defined name is reported as holding
                    // the wrong type.
                    if (!wfSymTable.isNViewVariable(fetTaskName) && !fetTaskName.toUpperCase().equals("INPUT")) {
                        // validation for old
                        if (fetTaskName.toUpperCase().equals("OLD") && workFlowAction == 12) {
                            if (!frmSymTable.hasNViewComp(fetchFieldName)) {
                                throw new PopulateException("undefinedVariable", fetTaskName, fetchDet.getLine());
                            }
                        } else if (!wfSymTable.hasVariable(fetTaskName)) {
                            throw new PopulateException("undefinedVariable", fetTaskName, fetchDet.getLine());
                        } else {
                            throw new PopulateException("varAlreadyDefDT", new String[] { fetTaskName, wfSymTable.getVariableDataType(fetTaskName) }, fetchDet.getLine());
                        }
                    }

                    VariableDataType varType = new VariableDataType();
                    String variableDataType = null;

                    // validation for old
                    if (fetTaskName.toUpperCase().equals("OLD") && workFlowAction == 12) {
                        if (frmSymTable.hasNViewComp(fetchFieldName)) {
                            variableDataType = getNViewCompType(frmSymTable, fetchFieldName);
                            NViewComponent refNViewComp = frmSymTable.getNViewCompDetail(fetchFieldName);

                            if (refNViewComp.isSubForm() && OperatorConstants.isNewNViewAction(workFlowAction)) {
                                varType.setNewNView(Boolean.TRUE);
                                varType.setSubFormField(fetchFieldName);
                            }

                            if (refNViewComp.isSubForm()) {
                                variableDataType = refNViewComp.getRefNViewName();

                                varType.setNView(Boolean.TRUE);
                                varType.setRefNView(refNViewComp.getRefNView());
                            }
                        } else {
                            throw new PopulateException("undefinedVariable", fetchFieldName, liExpr.getLine());
                        }
                    } else if (!fetTaskName.toUpperCase().equals("INPUT")) { // finding from variable instance
                        NView refNViewDet = getNViewObjRef(fetTaskName);

                        if (!refNViewDet.hasNViewComp(fetchFieldName)) {
                            throw new PopulateException("varNotInFrm", new String[] { fetchFieldName, refNViewDet.getFormLinkName() }, fetchDet.getLine());
                        }

                        NViewComponent refNViewComp = refNViewDet.getNViewCompDetail(fetchFieldName);

                        if (refNViewComp.isSubForm()) {
                            variableDataType = refNViewComp.getDataType();

                            varType.setDataType(variableDataType);
                            varType.setNView(Boolean.TRUE);
                            varType.setRefNView(refNViewComp.getRefNView());
                        } else {
                            variableDataType = getNViewCompType(refNViewDet, fetchFieldName);
                            varType.setDataType(variableDataType);
                        }
                    } else if (fetTaskName.toUpperCase().equals("INPUT") && !isCustomWorkflow()) { // finding from current
                        if (!frmSymTable.hasNViewComp(fetchFieldName)) {
                            throw new PopulateException("undefinedVariable", fetchFieldName, liExpr.getLine());
                        } else {
                            variableDataType = getNViewCompType(frmSymTable, fetchFieldName);
                            NViewComponent refNViewComp = frmSymTable.getNViewCompDetail(fetchFieldName);

                            if (refNViewComp.isSubForm() && OperatorConstants.isNewNViewAction(workFlowAction)) {
                                varType.setNewNView(Boolean.TRUE);
                                varType.setSubFormField(fetchFieldName);
                            }

                            if (refNViewComp.isSubForm()) {
                                variableDataType = refNViewComp.getRefNViewName();

                                varType.setNView(Boolean.TRUE);
                                varType.setRefNView(refNViewComp.getRefNView());
                            }

                            iterDetails.setChild(1, new CommonTree(new CommonToken(654, fetchFieldName)));
                        }
                    } else if (fetTaskName.toUpperCase().equals("INPUT")) { // finding from variable instance
                        if (wfSymTable.hasVariable(fetchFieldName)) {
                            variableDataType = wfSymTable.getVariableDataType(fetchFieldName);
                            iterDetails.setChild(1, new CommonTree(new CommonToken(654, fetchFieldName)));
                        } else {
                            throw new PopulateException("undefinedVariable", fetchFieldName, liExpr.getLine());
                        }
                    }

                    // A non-list Deluge type cannot be iterated. Any other non-list type is
                    // treated as records and wrapped in a DO node, so the loop fetches through it.
                    if (!FunctionsUtil.isList(variableDataType) && OperatorConstants.isDelugeType(variableDataType)) {
                        throw new PopulateException("listIterateError", new String[] { fetchDet.toStringTree(), variableDataType }, eachStatement.getLine());
                    } else if (!FunctionsUtil.isList(variableDataType)) {
                        CommonTree customFetch = new CommonTree(new CommonToken(24, "DO"));

                        if (fetTaskName.toUpperCase().equals("INPUT")) {
                            customFetch.addChild(new CommonTree(new CommonToken(654, fetchFieldName)));
                        } else {
                            customFetch.addChild(fetchDet);
                        }

                        iterDetails.setChild(1, customFetch);
                    }

                    // The loop variable takes the element type of a list, or the record type
                    // otherwise.
                    variableDataType = (FunctionsUtil.isList(variableDataType)) ? BuiltInFunctions.getListElementType(variableDataType) : variableDataType;
                    varType.setDataType(variableDataType);
                    checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
                }

                // iterate statements
                iterateWorkFlow((CommonTree) eachStatement.getChild(1), false);
            } else if (eachStatement.getType() == 44) {

                // deluge formula error
                throwFormulaError(eachStatement);

                CommonTree iterDetails = (CommonTree) eachStatement.getChild(0);
                CommonTree formExpr = (CommonTree) iterDetails.getChild(1);

                String exprText = formExpr.getChild(0).getChild(0).getText();
                String varName = iterDetails.getChild(0).getText();
                String lookupVar = null;

                // A source that is neither a form nor a fetched record variable is evaluated as an
                // expression and must give a list or a form type.
                if (!symTable.hasForm(exprText) && !wfSymTable.isNViewVariable(exprText)) {
                    String exprDataType = iterateAndFindExpressionDataType(formExpr);

                    if (!FunctionsUtil.isList(exprDataType) && !symTable.hasForm(exprDataType)) {
                        throw new PopulateException("listIterateError", new String[] { formExpr.getText(), exprDataType }, eachStatement.getLine());
                    }

                    if (FunctionsUtil.isList(exprDataType)) {
                        String listType = BuiltInFunctions.getListElementType(exprDataType);
                        checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(listType), iterDetails);
                    } else {
                        checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(exprDataType), iterDetails);
                    }
                } else if (wfSymTable.isNViewVariable(exprText) && iterDetails.getChildCount() <= 2) {
                    // a criteria is not allowed on an already fetched variable
                    CommonTree doExpr = (CommonTree) formExpr.getFirstChildWithType(24);

                    if (doExpr != null) {
                        CommonTree criTree = (CommonTree) doExpr.getFirstChildWithType(8);
                        if (criTree != null) {
                            throw new PopulateException("fetchCri", eachStatement.getLine());
                        }
                    }

                    VariableDataType varType = wfSymTable.getVariableDTypeInstance(exprText);
                    // Cloned so that changes to the loop variable's type do not affect the fetched
                    // variable's entry.
                    checkAlreadyDefinedOrAdd(varName, varType.clone(), iterDetails);
                } else {
                    if (iterDetails.getChildCount() > 2) {
                        lookupVar = iterDetails.getChild(2).getText();
                    }

                    CommonTree doExpr = (CommonTree) formExpr.getChild(0);
                    String fetFormLinkName = doExpr.getChild(0).getText();
                    NView fetFrmSymTable = null;

                    if (wfSymTable.isNViewVariable(fetFormLinkName)) {
                        fetFrmSymTable = getNViewObjRef(fetFormLinkName);
                        iterDetails.setChild(1, new CommonTree(new CommonToken(654, fetFormLinkName)));
                    } else {
                        fetFrmSymTable = validateCrDataObjectTask(formExpr, false, null, new Stack<String>());
                    }

                    String dataType = fetFrmSymTable.getFormLinkName();

                    // With a lookup field, the loop runs over the records the lookup points to, so
                    // its type becomes the referenced form.
                    if (lookupVar != null && (!fetFrmSymTable.hasNViewComp(lookupVar))) {
                        throw new PopulateException("varNotInFrm", new String[] { lookupVar, fetFrmSymTable.getFormLinkName() }, eachStatement.getLine());
                    }

                    if (lookupVar != null && (!OperatorConstants.isLookupField(fetFrmSymTable, lookupVar))) {
                        throw new PopulateException("fieldIsNotLookup", lookupVar, eachStatement.getLine());
                    }

                    if (lookupVar != null) {
                        NViewComponent nviewComp = fetFrmSymTable.getNViewCompDetail(lookupVar);
                        dataType = nviewComp.getRefNView().getFormLinkName();
                        fetFrmSymTable = nviewComp.getRefNView();
                    }

                    VariableDataType varType = VariableDataType.getInstance(dataType);
                    varType.setNView(true);
                    varType.setRefNView(fetFrmSymTable);
                    checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
                }

                // iterate statements
                iterateWorkFlow((CommonTree) eachStatement.getChild(1), false);
            } else if (eachStatement.getType() == 200) {
                throwFormulaError(eachStatement);

                // Sending mail is refused inside HTML views, while scriptlets and HTML expressions
                // are refused outside them.
                if (isHtmlView) {
                    throw new PopulateException("sendmailRestrInHTMLView", eachStatement.getLine());
                }

                validateMailTask(eachStatement);
            } else if (eachStatement.getType() == 81) {
                throwFormulaError(eachStatement);

                if (!isHtmlView) {
                    throw new PopulateException("scriptletsNotInWorkflow", eachStatement.getLine());
                }

                CommonTree scriptLetTree = (CommonTree) eachStatement.getChild(0);
                validateExpression(scriptLetTree);
            } else if (eachStatement.getType() == 588) {
                CommonTree htmlExprTree = (CommonTree) eachStatement.getFirstChildWithType(85);

                if (htmlExprTree.getChildCount() > 0) {
                    validateExpression((CommonTree) htmlExprTree.getChild(0));
                }
            } else if (eachStatement.getType() == 85) {
                throwFormulaError(eachStatement);

                if (!isHtmlView) {
                    throw new PopulateException("htmlExprNotInWorkflow", eachStatement.getLine());
                }

                if (eachStatement.getChildCount() > 0) {
                    validateExpression((CommonTree) eachStatement.getChild(0));
                }
                // try catch is not supported
            } else if (eachStatement.getType() == 182) {
                // Try-catch blocks always fail validation.
                throw new PopulateException("tryCatchIgnored", eachStatement.getLine());
            }
        }

        // return statement : if there is no statement to return for user defined
        // functions
        if (isFirstTime && isUserDefined && !wfSymTable.getReturnType().equals("VOID") && !isReturnExist) {
            throw new PopulateException("missingReturnStatement", wfSymTable.getReturnType(), workflowValidationTree.getLine());
        }

        return isReturnExist;
    }

}
