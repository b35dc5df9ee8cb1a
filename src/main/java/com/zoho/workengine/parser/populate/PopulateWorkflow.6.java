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
import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class PopulateWorkflow {
	SymbolTable symTable = null;
	WorkFlowSymbolTable wfSymTable = null;
	NView frmSymTable = null;
	Row workFlowTemplateRow = null;
	
	private int workflowType = -1;
	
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
}
