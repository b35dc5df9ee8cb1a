package com.zoho.workengine.parser.validate;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Stack;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

/**
 * Checks function calls in a workflow syntax tree, derives the return type of each non-task call
 * and rewrites some calls in the tree into other node shapes. The three symbol tables must be set
 * before validateFunction runs; all three are dereferenced without null checks.
 */
public class ValidateWorkFlow {

    private SymbolTable symTable = null;
    private WorkFlowSymbolTable wfSymTable = null;
    private NView frmSymTable = null; // Current Form symbol table

    private void validateFunction(CommonTree functionTree, boolean isTask, String variableName, Stack<String> dataTypeStack) throws Exception {
        CommonTree appNameSpaceDetail = (CommonTree) functionTree.getChild(0);
        String appName = null, namespace = null;
        // Types 26 and 181 carry app and namespace under their first child. A second child of that
        // child extends the namespace, giving "ns.sub". The other shapes carry either a namespace
        // only (one child) or an app followed by a namespace tree.
        if (appNameSpaceDetail != null && (appNameSpaceDetail.getType() == 26 || appNameSpaceDetail.getType() == 181)) {
            CommonTree tempTree = (CommonTree) appNameSpaceDetail.getChild(0);
            appName = tempTree.getText();
            namespace = tempTree.getChild(0).getText();
            if (tempTree.getChildCount() > 1) {
                namespace = namespace + "." + tempTree.getChild(1).getText();
            }
        } else if (appNameSpaceDetail != null && appNameSpaceDetail.getChildCount() == 1) {
            namespace = appNameSpaceDetail.getChild(0).getText();
        } else if (appNameSpaceDetail != null && appNameSpaceDetail.getChildCount() > 1) {
            appName = appNameSpaceDetail.getChild(0).getText();
            CommonTree nameSpaceTree = (CommonTree) appNameSpaceDetail.getChild(1);
            if (nameSpaceTree.getChildCount() > 0) {
                namespace = nameSpaceTree.getChild(0).getText();
            }
        }
        String functionName = functionTree.getText();
        String completeFunctionName = functionName;
        // The qualified name is built inner to outer. For example, appName "a", namespace "b" and
        // function "f" give "a.b.f". This full name is what the integration, cipher and portal
        // lookups receive.
        completeFunctionName = namespace != null ? namespace + "." + completeFunctionName : completeFunctionName;
        completeFunctionName = appName != null ? appName + "." + completeFunctionName : completeFunctionName;
        String returnType = null;
        if (isTask) {
            if (OperatorConstants.isClientTask(functionName)) {
                correctFunctionSign(functionTree);
                CommonTree fieldTree = (CommonTree) functionTree.getChild(0);
                // Client tasks such as select and deselect are only allowed inside client or
                // subform actions.
                if (!(isClientAction() || isSubFormAction())){
                    throw new PopulateException("onloadFunctions", fieldTree.getText(), fieldTree.getLine());
                }
                String fieldLinkName = fieldTree.getText();
                if ((fieldTree.getType() == 26) || (fieldTree.getType() == 181 && fieldTree.getChild(0).getChildCount() == 1)) {
                    fieldTree = (CommonTree) fieldTree.getChild(0);
                    // An INPUT node is collapsed into its child in place, so later passes see the
                    // bare field reference.
                    if (fieldTree.getText().toUpperCase().equals("INPUT")) {
                        functionTree.setChild(0, fieldTree.getChild(0));  // Replace INPUT node with its child
                    }
                    fieldLinkName = fieldTree.getChild(0).getText();
                }
                if (!frmSymTable.hasNViewComp(fieldLinkName)) {
                    throw new PopulateException("fieldNotExist", fieldLinkName, functionTree.getLine());
                }
                NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
                String lwrfunctionName = functionName.toLowerCase();
                // select and deselect need a select-type field, while selectall and deselectall
                // need a multi-select field.
                if ((lwrfunctionName.equals("select".toLowerCase()) || lwrfunctionName.equals("deselect".toLowerCase())) && !nviewComp.isSelectComponent()) {
                    throw new PopulateException("selectTaskUsage", functionTree.getLine());
                } else if ((lwrfunctionName.equals("selectall".toLowerCase()) || lwrfunctionName.equals("deselectall".toLowerCase())) && !nviewComp.isMultiSelectComponent()) {
                    throw new PopulateException("deselectTaskUsage", functionTree.getLine());
                }
                Integer fieldComponentType = nviewComp.getComponentType();
                // For these component types, the task accepts at most one argument, and that
                // argument's expression type is evaluated.
                if ((fieldComponentType.intValue() == 12) || (fieldComponentType.intValue() == 13) || (fieldComponentType.intValue() == 29)) {
                    CommonTree argTree = (CommonTree) functionTree.getFirstChildWithType(30);
                    if (argTree != null && argTree.getChildCount() > 1) {
                        throw new PopulateException("numArgMisMatchFunc", new String[]{functionName, "1", argTree.getChildCount() + ""}, functionTree.getLine());
                    } else if (argTree != null) {
                        iterateAndFindExpressionDataType((CommonTree) argTree.getChild(0));
                    }
                }
            } else if (BuiltInFunctions.isBuiltInTask(functionName) || FunctionsUtil.isIntegrationFunction(completeFunctionName)) {
                correctFunctionSign(functionTree);
                String appliedDataType = null;
                if (functionName.toUpperCase().equals("remove".toUpperCase()) || functionName.toUpperCase().equals("clear".toUpperCase())) {
                    CommonTree functionDefTree = (CommonTree) functionTree.getChild(0);
                    // A child of type 34 inside the applied expression is rejected for remove and
                    // clear.
                    if (functionDefTree.getFirstChildWithType(34) != null) {
                        throw new PopulateException("invExprAppFunc", functionTree.getLine());
                    }
                    appliedDataType = iterateAndFindExpressionDataType(functionDefTree);
                }
                // List and map tasks are only validated as such when the applied type matches, or
                // when no applied type was derived because the task is neither remove nor clear.
                if (BuiltInFunctions.isListBuiltInTask(functionName) && (appliedDataType == null || FunctionsUtil.isList(appliedDataType))) {
                    validateListTask(functionName, functionTree);
                } else if (BuiltInFunctions.isMapBuiltInTask(functionName) && (appliedDataType == null || appliedDataType.equals("MAP"))) {
                    validateMapTask(functionName, functionTree);
                } else if (FunctionsUtil.isUrlFunction(functionName)) {
                    String retType = validateUrlFunctions(functionName, functionTree);
                    // The return type is attached as an extra child of the parent node before the
                    // openUrl check. Any other URL function therefore still modifies the tree
                    // before it throws.
                    functionTree.parent.addChild(new CommonTree(new CommonToken(654, retType)));  //Adding return type as child of the parent node
                    if (!functionName.toUpperCase().equals("openUrl".toUpperCase())) { // Only openUrl may be used as a task
                        throw new PopulateException("urlFuncInTask", functionTree.getLine());
                    }
                } else if (FunctionsUtil.isIntegrationFunction(completeFunctionName)) {
    				String retType = validateIntegrationFunction(completeFunctionName, functionTree);
    				functionTree.parent.addChild(new CommonTree(new CommonToken(654, retType)));
                } else if (BuiltInFunctions.isBuiltInFunction(functionName) || BuiltInFunctions.isBuiltInTask(functionName)) {
                    throw new PopulateException("invExprAppFunc", functionTree.getLine());
                }
            } else {
                validateUserDefinedFunction(functionTree, functionName, isTask);
            }
        } else if (ConstantsUtil.isConditionalStatement(functionName)) {
            CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);
            if (functionName.toLowerCase().equals("if")) { // Condition 1
                // Checking the arguments for IF(condition, value1, value2)
                if (argumentsTree == null || argumentsTree.getChildCount() != 3) {
                    throw new PopulateException("numArgMismatch", functionTree.getLine());
                }
                String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
                // IF's condition must be BOOLEAN, and both branches must share one type, which
                // becomes the result type.
                if (!foundDataType.equals("BOOLEAN")) {
                    throw new PopulateException("misMatchParamType", new String[]{"IF", "1", "BOOLEAN", foundDataType}, argumentsTree.getLine());
                }
                String expressionType1 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(1));
                String expressionType2 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(2));
                if (!expressionType1.equals(expressionType2)) {
                    throw new PopulateException("sameTypeArg", new String[]{"IF", "IF", expressionType1}, argumentsTree.getLine());
                }
                returnType = expressionType1;

            } else if (functionName.toLowerCase().equals("ifnull")) {  //Condition 2
                //Checking the arguments for IFNULL(value1, value2)
                if (argumentsTree == null || argumentsTree.getChildCount() != 2) {
                    throw new PopulateException("numArgMismatch", functionTree.getLine());
                }
                String expressionType1 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
                String expressionType2 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(1));
                if (!expressionType1.equals(expressionType2)) {
                    throw new PopulateException("sameTypeArg", new String[]{"IFNULL", expressionType1, expressionType2}, functionTree.getLine());
                }
                returnType = expressionType1;
                //Now form the new tree, Replace IFNULL(v1,v2) to IF(v1==null, v2, v1)
                CommonTree criteriaTree = new CommonTree(new CommonToken(651, "=="));
                CommonTree rightOperand = new CommonTree(new CommonToken(624, "null"));
                criteriaTree.addChild(argumentsTree.getChild(0));
                criteriaTree.addChild(rightOperand);
                // The order matters here. The first argument is appended as the third child before
                // child 0 is overwritten with the criteria node, so IFNULL(a, b) ends up as IF(a
                // == null, b, a). Reversing these steps would lose a.
                argumentsTree.addChild(argumentsTree.getChild(0));
                // This sets child 1 to the node it already holds, so the second argument keeps its
                // place as the value used when the first is null.
                argumentsTree.setChild(1, argumentsTree.getChild(1));
                argumentsTree.setChild(0, criteriaTree);
                CommonTree parentTree = (CommonTree) functionTree.getParent().getParent();
                CommonTree newFuncTree = new CommonTree(new CommonToken(27, "FUNCTION"));
                CommonTree newFuncNodeTree = new CommonTree(new CommonTree(new CommonToken(654, "if")));
                newFuncNodeTree.addChild(argumentsTree);
                newFuncTree.addChild(newFuncNodeTree);
                newFuncTree.setParent(parentTree);
                // The replacement is placed at the index of functionTree's parent inside its
                // grandparent, so the whole FUNCTION node is swapped and the original IFNULL node
                // is detached from the tree.
                parentTree.setChild(functionTree.getParent().getChildIndex(), newFuncTree);  // Unlink form child and attach to new Parent
            }
        } else if (BuiltInFunctions.isFormRelatedFunction(functionName)) {
            // A leading node of type 28 is dropped before form-related functions are checked, so
            // that child 0 is not mistaken for an argument.
            if (functionTree.getChildCount() > 0 && functionTree.getChild(0).getType() == 28) {
                functionTree.deleteChild(0);
            }
            Object[] funcDetail = BuiltInFunctions.getBuiltInFunctionDetail(functionName, false);
            returnType = (String) funcDetail[0];
            CommonTree argTree = (CommonTree) functionTree.getFirstChildWithType(30);
            int totalParams = (Integer) funcDetail[1];
            if (totalParams > 0) {
                int compulsoryParam = (Integer) funcDetail[2];
                // The argument count must lie between the required and the total parameter counts.
                // For example, with 1 required and 3 total, 0 or 4 arguments throw. Types are then
                // compared position by position with exact string equality.
                if (argTree == null || argTree.getChildCount() < compulsoryParam || argTree.getChildCount() > totalParams) {
                    throw new PopulateException("numArgMismatch", functionTree.getLine());
                }
                String argParamTypes[] = (String[]) funcDetail[3];
                String givenArgType = null;
                String expectedArgType = null;
                for (int argInd = 0; argInd < argTree.getChildCount(); argInd++) {
                    givenArgType = iterateAndFindExpressionDataType((CommonTree) argTree.getChild(argInd));
                    expectedArgType = argParamTypes[argInd];
                    if (!givenArgType.equals(expectedArgType)) {
                        throw new PopulateException("misMatchParamType", new String[]{functionName, String.valueOf(argInd + 1), expectedArgType, givenArgType}, functionTree.getLine());
                    }
                }
            }
        } else if (BuiltInFunctions.isBuiltInFunction(functionName)) {
            String appliedVar = null;
            CommonTree appNameVar = (CommonTree) functionTree.getFirstChildWithType(28);
            boolean isStatic = false;
            if (appNameVar != null && appNameVar.getChildCount() > 0) {
                correctFunctionSign(functionTree);
                appliedVar = functionTree.getChild(0).getText();
            } else if (appNameVar != null && appNameVar.getChildCount() == 0) {
                functionTree.deleteChild(0);
                isStatic = true;
            }
            // A call whose first child is the argument list is also treated as static, but only
            // when the function is registered as static.
            if (!isStatic && functionTree.getChildCount() > 0 && functionTree.getChild(0).getType() == 30 && BuiltInFunctions.isStaticFunction(functionName)) {
                isStatic = true;
            }
            if (isStatic) {
                returnType = validateStaticFunction(functionName, functionTree, null);
            } else if (FunctionsUtil.isAggregateFunction(functionName) && symTable.hasForm(appliedVar)) { // Check is it aggregate function
                CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);
                CommonTree aggregateTree = new CommonTree(new CommonToken(25, "AGGREGATERECORD"));
                CommonTree aggregateFunc = new CommonTree(new CommonToken(539, functionName));
                CommonTree doTree = new CommonTree(new CommonToken(24, "DO"));
                doTree.addChild(new CommonTree(new CommonToken(654, appliedVar))); // Adding application variable
                aggregateFunc.addChild(doTree);
                if (argumentsTree != null && argumentsTree.getChildCount() > 0) { // Adding tokens 
                    aggregateFunc.addChild(argumentsTree.getChild(0));
                }
                // The nearest ancestor of type 27 is used as the node to replace, falling back to
                // type 129. If neither exists, getChildIndex fails with a NullPointerException.
                CommonTree funcTree = (CommonTree) functionTree.getAncestor(27);
                if (funcTree == null) {
                    funcTree = (CommonTree) functionTree.getAncestor(129);
                }
                int funcInd = funcTree.getChildIndex();
                aggregateTree.addChild(aggregateFunc);
                // The AGGREGATERECORD node replaces the child at the enclosing function node's own
                // index in functionTree's grandparent. This assumes that grandparent is the
                // function node's parent. After this point, functionTree is no longer reachable
                // from the tree.
                functionTree.getParent().getParent().setChild(funcInd, aggregateTree);  // Unlinking child from function tree and attaching to new variable tree
                returnType = validateAggregateRecord(variableName, aggregateTree, dataTypeStack);
            } else if (FunctionsUtil.isAggregateFunction(functionName) && wfSymTable.isNViewVariable(appliedVar)) {
                CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);
                returnType = "BIGINT";
                if (argumentsTree != null && argumentsTree.getChildCount() > 0) {
                    String fieldName = argumentsTree.getChild(0).getText();
                    NView fetForm = getNViewObjRef(appliedVar);
                    CommonTree fetchFieldTree = (CommonTree) argumentsTree.getFirstChildWithType(26);
                    CommonTree fetchEndlessTree = (CommonTree) argumentsTree.getFirstChildWithType(181);
                    if (fetchFieldTree != null) {
                        fieldName = fetchFieldTree.getChild(0).getText();
                        if (!fetForm.hasNViewComp(fieldName)) {
                            throw new PopulateException("varNotInFrm", new String[]{fieldName, fetForm.getFormLinkName()}, functionTree.getLine());
                        }
                        returnType = getLookupFieldDataType((CommonTree) fetchFieldTree.getChild(0), fetForm, symTable);
                    } else if (fetchEndlessTree != null) {
                        fieldName = fetchEndlessTree.getChild(0).getText();
                        if (!fetForm.hasNViewComp(fieldName)) {
                            throw new PopulateException("varNotInFrm", new String[]{fieldName, fetForm.getFormLinkName()}, functionTree.getLine());
                        }
                        returnType = getLookupFieldDataType((CommonTree) fetchEndlessTree.getChild(0), fetForm, symTable);
                    } else {
                        if (!fetForm.hasNViewComp(fieldName)) {
                            throw new PopulateException("varNotInFrm", new String[]{fieldName, fetForm.getFormLinkName()}, functionTree.getLine());
                        }
                        returnType = getNViewCompType(fetForm, fieldName);
                    }

                    // The aggregate result type is derived from the field type. COUNT always
                    // yields BIGINT, AVG and MEDIAN yield DECIMAL, and DISTINCT yields the list
                    // form of the field type. Every other aggregate keeps the field's own type.
                    returnType = (functionName.equalsIgnoreCase("COUNT")) ? "BIGINT"
                            : ((functionName.equalsIgnoreCase("AVG") || functionName.equalsIgnoreCase("MEDIAN"))) ? "DECIMAL"
                            : (functionName.equalsIgnoreCase("DISTINCT"))?BuiltInFunctions.getListType(returnType)
                            : returnType;

                    if (!isValidAggregateDataType(functionName, returnType)) {
                        throw new PopulateException("invalidAggFunc", new String[]{fieldName, returnType, functionName}, functionTree.getLine());
                    }
                } else if (!functionName.equalsIgnoreCase("COUNT")) {
                    throw new PopulateException("numArgMismatch", functionTree.getLine());
                }
                CommonTree funcTree = (CommonTree) functionTree.getAncestor(27);
                if (funcTree == null) {
                    funcTree = (CommonTree) functionTree.getAncestor(129);
                }
                int funcInd = funcTree.getChildIndex();
                CommonTree aggFunctionTree = new CommonTree(new CommonToken(180, "AGG_FOBJ_FUNCTION"));
                CommonTree functionNewTree = new CommonTree(new CommonToken(654, functionName));
                CommonTree doTree = new CommonTree(new CommonToken(24, "DO"));
                doTree.addChild(functionTree.getChild(0)); // Adding application variable
                functionNewTree.addChild(doTree);
                if (argumentsTree != null) {  // Adding tokens 
                    functionNewTree.addChild(argumentsTree);
                }
                aggFunctionTree.addChild(functionNewTree);
                // The replacement happens after validation, so an invalid field or argument count
                // throws while the original call is still in the tree. Note that the DO node takes
                // functionTree's first child, which is the applied variable node itself and not a
                // copy.
                functionTree.getParent().getParent().setChild(funcInd, aggFunctionTree);  // Unlinking child from function tree and attaching to new variable tree
            } else if (functionName.toUpperCase().equals("GETALL") && (functionTree.getChild(0).getType() == 45 || functionTree.getChild(0).getType() == 181 || functionTree.getChild(0).getType() == 26 || (wfSymTable.isNViewVariable(appName) && namespace != null))) {
                CommonTree funcTree = (CommonTree) functionTree.getAncestor(27);
                int funcInd = funcTree.getChildIndex();
                CommonTree fetchFieldData = (CommonTree) functionTree.getChild(0);
                if (fetchFieldData.getType() == 45) { // Creator Data
                    fetchFieldData.addChild(new CommonTree(new CommonToken(130, "FETCHALL")));
                    returnType = validateCrDataObjectFieldTask(variableName, fetchFieldData, null, true);
                    CommonTree parentTree = (CommonTree) fetchFieldData.getAncestor(27);
                    parentTree.getChildIndex();
                    parentTree = (CommonTree) parentTree.getParent();
                    // The node is written at the function node's index in that node's parent,
                    // replacing the whole GETALL expression with the fetch node.
                    parentTree.setChild(funcInd, fetchFieldData);
                } else if (fetchFieldData.getType() == 181 || fetchFieldData.getType() == 26) {
                    CommonTree parentTree = (CommonTree) functionTree.getParent().getParent();
                    fetchFieldData.addChild(new CommonTree(new CommonToken(130, "FETCHALL")));
                    parentTree.setChild(funcInd, fetchFieldData);
                    returnType = validateFetchField(fetchFieldData, null);
                } else {
                    NView fetFrmSymTable = getNViewObjRef(appName);
                    if (!fetFrmSymTable.hasNViewComp(namespace)) {
                        throw new PopulateException("varNotInFrm", namespace, functionTree.getLine());
                    }
                    CommonTree fetchField = new CommonTree(new CommonToken(26, "FETCHFIELD"));
                    CommonTree fetchData = new CommonTree(new CommonToken(654, appName));
                    fetchData.addChild(new CommonTree(new CommonToken(654, namespace)));
                    fetchField.addChild(fetchData);
                    fetchField.addChild(new CommonTree(new CommonToken(130, "FETCHALL")));
                    CommonTree parentTree = (CommonTree) functionTree.getParent().getParent();
                    parentTree.setChild(funcInd, fetchField);
                    returnType = getNViewCompType(fetFrmSymTable, namespace);
                }
                // A Deluge scalar type is widened to its list type, because GETALL returns every
                // matching value rather than a single one.
                returnType = (OperatorConstants.isDelugeType(returnType) ? BuiltInFunctions.getListType(returnType) : returnType);
            } else {
                returnType = validateBasicBuiltInFunctions(functionTree, variableName, null, dataTypeStack);
            }

        } else if (FunctionsUtil.isUrlFunction(functionName)) {
            returnType = validateUrlFunctions(functionName, functionTree);
        } else if (FunctionsUtil.isIntegrationFunction(completeFunctionName)) {
			returnType = validateIntegrationFunction(completeFunctionName, functionTree);
        } else if (FunctionsUtil.isCipherFunction(completeFunctionName)) {
            returnType = validatePackageFunction(completeFunctionName, functionTree);
        } else if (BuiltInFunctions.isPortalFunction(completeFunctionName)) {
			returnType = validatePortalFunction(completeFunctionName, functionTree);
        } else {
            returnType = validateUserDefinedFunction(functionTree, functionName, isTask);
        }
        // Only non-task calls record their derived return type. Tasks have no value to store.
        if (!isTask) {
            addToWorkflowSymbol(functionTree, variableName, returnType, dataTypeStack);
        }
    }

    public String validateBasicBuiltInFunctions(CommonTree functionTree, String variableName, String variableDataType, Stack<String> dataTypeStack) throws Exception {
        String functionName = functionTree.getText();
        String returnType = null;
        // The applied type is derived from child 0 only when the caller did not supply it. A call
        // with no children keeps a null applied type.
        if (functionTree.getChildCount() > 0) {
            CommonTree appNameVar = (CommonTree) functionTree.getFirstChildWithType(28);
            if (appNameVar != null && appNameVar.getChildCount() > 0) {
                correctFunctionSign(functionTree);
            }
            if (variableDataType == null) {
                CommonTree appliedTree = (CommonTree) functionTree.getChild(0);
                if (appliedTree.getFirstChildWithType(34) != null) {
                    throw new PopulateException("invExprAppFunc", appliedTree.getLine());
                }
                variableDataType = iterateAndFindExpressionDataType(appliedTree);
            }
        }
        Object functionDetail[] = BuiltInFunctions.getBuiltInFunctionDetail(functionName, variableDataType, false);
        String argDataType = null;
        if (functionDetail == null) {
            throw new PopulateException("notAbleToFindFunc", new String[]{functionName}, functionTree.getLine());
        }
        if (FunctionsUtil.isList(variableDataType)) {
            returnType = validateListFunction(functionTree, functionName, functionDetail, variableName, variableDataType, dataTypeStack);
        } else {
            CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);
            int totalParams = BuiltInFunctions.getTotalArguments(functionName, functionDetail, functionTree);
            if (totalParams > 0) {
                int argCnt = (argumentsTree != null) ? argumentsTree.getChildCount() : 0;
                int reqParams = BuiltInFunctions.getCompulsoryArguments(functionName, functionDetail, functionTree);
                // Arguments are type-checked only when at least one is given and the count is
                // within range. A count outside the range throws only if some arguments are
                // required. This means zero arguments pass when none are required, and a surplus
                // passes when reqParams is 0.
                if (argCnt > 0 && argCnt >= reqParams && argCnt <= totalParams) {
                    String[] argDataTypes = null;
                    CommonTree argName = null;
                    // Expected argument types are optional in the function detail. When the detail
                    // has three or fewer entries, null is passed on to validateArgType.
                    if (functionDetail.length > 3) {
                        argDataTypes = (String[]) functionDetail[3];
                    }
                    for (int argInd = 0; argInd < argumentsTree.getChildCount(); argInd++) {
                        argName = (CommonTree) argumentsTree.getChild(argInd);
                        argDataType = iterateAndFindExpressionDataType(argName);
                        BuiltInFunctions.validateArgType(functionName, argDataTypes, argDataType, argInd, functionTree, variableDataType);
                    }
                } else if (reqParams > 0 && reqParams != argCnt) {
                    throw new PopulateException("numArgMismatch", functionTree.getLine());
                }
            } else if (argumentsTree != null && argumentsTree.getChildCount() > 0) {
                throw new PopulateException("numArgMismatch", functionTree.getLine());
            }
        }
        // The list path may already have set the return type. Otherwise the type is computed from
        // the type of the last argument checked.
        if (returnType == null) {  //Invoking when returnType not set by validateListFunction
            returnType = BuiltInFunctions.getReturnType(functionName, variableDataType, functionDetail, functionTree, argDataType);
        }
        return returnType;
    }

    /**
     * Returns false when either the array or the value is null. Elements are compared with equals
     * on the element, so a null element throws a NullPointerException.
     */
    public static boolean arrayContains(Object[] objArr, Object val) {
        if (objArr != null && val != null) {
            for (int i = 0; i < objArr.length; i++) {
                if (objArr[i].equals(val)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
