package com.zoho.workengine.parser.validate;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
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

public class ValidateWorkFlow {
	private SymbolTable symTable = null;
	private int workFlowAction = 0;
	private WorkFlowSymbolTable wfSymTable = null;
	private NView frmSymTable = null;
	private ClientInterface clientInterface;

	private String validateSubFormOrLookupComponents(String fetVarName, CommonTree fetchFieldTree, String lookupChildVar, NView fetFrmSymTable) throws Exception {
		if (fetFrmSymTable != null && fetFrmSymTable.hasNViewComp(fetVarName)) {
			NViewComponent fieldDet = fetFrmSymTable.getNViewCompDetail(fetVarName);
			String fieldType = this.getNViewCompType(fetFrmSymTable, fetVarName);

			if (lookupChildVar != null) {
				// For a non-subform lookup used outside do-based workflows, reading child values
				// directly from a fetch or an INPUT-style fetch is rejected.
				if ((!fieldDet.isSubForm()) && (fieldDet.isLookup()) && (!OperatorConstants.doBasedWorkflow(workFlowAction)) && (fetchFieldTree.getType() == 26 ||(fetchFieldTree.getType() == 181 && (fetchFieldTree.getChild(0).getChildCount() == 1 || fetchFieldTree.getChild(0).getText().equalsIgnoreCase("INPUT"))))) {
					throw new PopulateException("lookupFieldValuesnotFet", fetVarName, fetchFieldTree.getLine());
				} else if (workFlowAction == 16) {
					throw new PopulateException("subformNotInAction", fetVarName, fetchFieldTree.getLine());	
				}
				NView fet = fieldDet.getRefNView();
				// The referenced view is loaded before the null check; any failure inside loading
				// surfaces before the valNotFetchColl error.
				loadNView(fet, fetchFieldTree);
				if (fet == null) {
					throw new PopulateException("valNotFetchColl", fetchFieldTree.getLine());
				} else if (!fet.hasNViewComp(lookupChildVar)) {
					throw new PopulateException("childFieldDoesntExistInPare", new String[] { lookupChildVar, fetVarName, fet.getFormLinkName() }, fetchFieldTree.getLine());
				} else {
					NViewComponent refNViewComp = fet.getNViewCompDetail(lookupChildVar);
					// A subform child keeps the parent field's type; any other child's own type is
					// returned instead.
					if (!refNViewComp.isSubForm()) {
						fieldType = this.getNViewCompType(fet, lookupChildVar);
					}
				}
			}
			return fieldType;
		} else {
			throw new PopulateException("valNotFetchColl", fetchFieldTree.getLine());
		}
	}

	/**
	 * This method is for checking criteria.
	 * 
	 * @param boolExprTree
	 * @param refFrmSymTable
	 * @param frmSymTable
	 * @param wfType
	 * @return WorkFlowSymbolTable
	 * @throws Exception
	 */
	public WorkFlowSymbolTable validateCriteria(CommonTree boolExprTree, NView refFrmSymTable, NView frmSymTable, int wfType) throws Exception {
		this.frmSymTable = frmSymTable;
		// Each call starts a fresh workflow symbol table, so variables from an earlier validation
		// never leak in.
		this.wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName());
		this.wfSymTable.setWorkFlowType(wfType);
		validateDataObjectCriteria(boolExprTree, refFrmSymTable);
		return this.wfSymTable;
	}

	/**
	 * This method is for checking criteria without setting a workflow type
	 * 
	 * @param boolExprTree
	 * @param refFrmSymTable
	 * @param frmSymTable
	 * @return WorkFlowSymbolTable
	 * @throws Exception
	 */
	public WorkFlowSymbolTable validateCriteria(CommonTree boolExprTree, NView refFrmSymTable, NView frmSymTable) throws Exception {
		this.frmSymTable = frmSymTable;
		this.wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName());
		validateDataObjectCriteria(boolExprTree, refFrmSymTable);
		return this.wfSymTable;
	}

	private String validateDataObjectCriteria(CommonTree boolExprTree, NView frmSymTable) throws Exception {
		return validateCrDataObjectCriteria(boolExprTree, frmSymTable, true);
	}
	
	private String validateCrDataObjectCriteria(CommonTree boolExprTree, NView frmSymTable, boolean isLeftExpr) throws Exception {
		if (boolExprTree.getType() == 8 || boolExprTree.getType() == 301) {
			CommonTree childTree = (CommonTree) boolExprTree.getChild(0);

			return validateCrDataObjectCriteria(childTree, frmSymTable, isLeftExpr);
		} else if (boolExprTree.getType() == 134) {
			// Builds the function name from the first two children joined by a space, so two-token
			// criteria forms are matched as a single name; if it is not recognised, this node
			// falls through and the method returns null.
			boolean oper = BuiltInFunctions.isValidCriteria(boolExprTree.getChild(0)+" "+ boolExprTree.getChild(1));
			if (oper) {
				// With no argument list of type 30 there is nothing to check, so the criterion is
				// accepted without a data type and null is returned.
				if (boolExprTree.getFirstChildWithType(30) == null) {
					return null;
				}
				CommonTree args = (CommonTree) boolExprTree.getFirstChildWithType(30);
				CommonTree fieldVal = new CommonTree();
				CommonTree field = (CommonTree) args.getFirstChildWithType(16);
				CommonTree count = (CommonTree) args.getFirstChildWithType(135);
				if (field != null) {
					if (field.getChild(0) != null) {
						String foundDataType = null; 
						String text = null;
						if (field.getChild(0).getType() == 26 || field.getChild(0).getType() == 181) {
							foundDataType = getLookupFieldDataType((CommonTree) field.getChild(0).getChild(0), frmSymTable, symTable);	
						} else {
							text = field.getChild(0).getText();
							if (frmSymTable.hasNViewComp(text)) {
								foundDataType = getNViewCompType(frmSymTable, text);
							} else {
								foundDataType = getLookupFieldDataType((CommonTree) field.getChild(0), frmSymTable, symTable);
							}
						}
						fieldVal = (CommonTree) field.getChild(0);
						// Only TIMESTAMP fields may be used here; any other type, including a
						// lookup child's type, is rejected with the expected and found types.
						if (!foundDataType.equals("TIMESTAMP"))
							throw new PopulateException("expectingdatatype", new String[] { "TIMESTAMP", foundDataType }, boolExprTree.getLine());
						
					} else {
						// no field given: compare against the record's added time
						fieldVal = new CommonTree(new CommonToken(654, "Added_Time"));
					}
					// Rewrites the argument tree in place: slot 0 always ends up holding either
					// the resolved field node or a synthetic Added_Time node, so later stages can
					// read the field from a fixed position.
					args.setChild(0, fieldVal );
				}
				if (count != null) {
					String foundDataType = iterateAndFindExpressionDataType((CommonTree) count.getChild(0));
					// The count argument must evaluate to BIGINT; its expression node is then
					// moved into slot 1 of the argument list.
					if (!foundDataType.equals("BIGINT"))
						throw new PopulateException("expectingdatatype", new String[] { "BIGINT", foundDataType }, boolExprTree.getLine());
					fieldVal = (CommonTree) count.getChild(0);
					args.setChild(1, fieldVal);
				}
				return "BOOLEAN";
			}
		} else if( boolExprTree.getChildCount() <= 0 ) {
			String fieldName = boolExprTree.getText();

			if (frmSymTable.hasNViewComp(fieldName)) 
			{
				frmSymTable.markNViewComponentUsed(fieldName);
				String datatype = getNViewCompType(frmSymTable, fieldName);
				return datatype;
			} 
			else if (boolExprTree.getType() == 27) 
			{
				CommonTree funcTree = (CommonTree) boolExprTree.getChild(0);
				CommonTree variableTree = (CommonTree) funcTree.getChild(0);
				String variableName = null;
				String variableDataType = null;
				// Type 28 with children, or anything other than type 30, is treated as a receiver
				// variable and the call as a method on it; a childless 28 means a static call with
				// no receiver.
				if ((variableTree.getType() == 28 && variableTree.getChildCount() > 0) || variableTree.getType() != 30) {
					variableName = variableTree.getText();
					variableDataType = validateCrDataObjectCriteria(variableTree, frmSymTable, isLeftExpr);
					return validateBasicBuiltInFunctions(funcTree, variableName, variableDataType, new Stack<String>());
				} else if (variableTree.getType() == 28 && variableTree.getChildCount() == 0) {
					// Drops the empty receiver node so the function tree holds only its name and
					// arguments before static validation.
					funcTree.deleteChild(0);
					return validateStaticFunction(funcTree.getText(), funcTree, null);
				}
			}
			else if(isLeftExpr){
				return getLookupFieldDataType(boolExprTree, frmSymTable, symTable);
			}
		} else {
			if (boolExprTree.getChildCount() == 1) {
				CommonTree expr = (CommonTree) boolExprTree.getChild(0);
				if( expr.getChildCount() <= 0 )
				{
					String text = expr.getText();
					if (frmSymTable.hasNViewComp(text))
					{
						frmSymTable.markNViewComponentUsed(text);
						return getNViewCompType(frmSymTable, text);
					} else {
						return getLookupFieldDataType(boolExprTree, frmSymTable, symTable);
					}
				} else if (isLeftExpr && (boolExprTree.getType() == 27 || expr.getType() == 27)) {
						if (expr.getType() == 27) {
							expr = (CommonTree) expr.getChild(0);
						}
						CommonTree variableTree = (CommonTree) expr.getChild(0);
						String variableName = null;
						String variableDataType = null;
						String returnType = null;
						if (variableTree.getType() == 28 && variableTree.getChildCount() == 0) {
							// Same static-call case as above, but the argument's field type is
							// resolved first and passed on, so the function can be checked against
							// its input type.
							expr.deleteChild(0);
							variableTree = (CommonTree) expr.getFirstChildWithType(30);
							if (variableTree.getChild(0).getType() == 26 || variableTree.getChild(0).getType() == 181) {
								variableDataType = getLookupFieldDataType((CommonTree) variableTree.getChild(0).getChild(0), frmSymTable, symTable);
							} else {
								String text = variableTree.getChild(0).getText();
								if (frmSymTable.hasNViewComp(text)) {
									variableDataType = getNViewCompType(frmSymTable, text);
								} else {
									variableDataType = getLookupFieldDataType((CommonTree) variableTree.getChild(0), frmSymTable, symTable);
								}
							}
							returnType = validateStaticFunction(expr.getText(), expr, variableDataType);
						} else if ((variableTree.getType() == 28 && variableTree.getChildCount() > 0) || variableTree.getType() != 30) {
							variableName = variableTree.getText();
							variableDataType = validateCrDataObjectCriteria(variableTree, frmSymTable, isLeftExpr);
							CommonTree argsTree = (CommonTree) expr.getFirstChildWithType(30).getChild(0);
							// Under workflow type 26 without feature 8, or under type 27, a
							// function call nested as the argument may only be a built-in
							// function.
							if (argsTree != null && argsTree.getType() == 27 && wfSymTable.getWorkFlowType() == 26 && !clientInterface.isFeatureEnabled(8)) {
								String functionName = argsTree.getChild(0).getText();
								if (!BuiltInFunctions.isBuiltInFunction(functionName)) {
									throw new PopulateException("funcCallNotSupported", boolExprTree.getLine());
								}
							} else if (argsTree != null && argsTree.getType() == 27 && wfSymTable.getWorkFlowType() == 27) {
								String functionName = argsTree.getChild(0).getText();
								if (!BuiltInFunctions.isBuiltInFunction(functionName)) {
									throw new PopulateException("funcCallNotSupported", boolExprTree.getLine());
								}
							}
							returnType = validateBasicBuiltInFunctions(expr, variableName, variableDataType, new Stack<String>());
						}
						// On the left side a function call must produce a boolean criterion; on
						// the right side any return type is passed back to the caller.
						if (!returnType.equals("BOOLEAN") && isLeftExpr) {
							throw new PopulateException("invalidCriteria", boolExprTree.getLine());
						}
						return returnType;
					} else if (!isLeftExpr && boolExprTree.getType() == 27 ) {
							Stack<String> dType = new Stack<String>();
							// On the right side the function's type is collected on the stack, and
							// the top entry is taken as the expression type.
							validateFunction(expr,false,null, dType);
							return dType.pop();
				} else if (expr.getChildCount() == 1 || boolExprTree.getType() == 181) {
					String fieldLinkName = expr.getText();
					String childLinkName = expr.getChild(0).getText();
					if (isLeftExpr && !frmSymTable.hasNViewComp(fieldLinkName))
					{
						throw new PopulateException("fieldNotExistInForm", new String[] { fieldLinkName, frmSymTable.getFormLinkName() }, expr.getLine());
					}
					else if ( !frmSymTable.hasNViewComp(fieldLinkName) )
					{
						return null;
					}
					NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
					// A dotted reference on the left side is only allowed through a subform,
					// lookup, group, or an external component that has a referenced view; on the
					// right side the same case quietly returns null so the caller can fall back.
					if( isLeftExpr && !nviewComp.isSubForm() && !nviewComp.isLookup() && !nviewComp.isGroupComponent() && childLinkName != null && (!nviewComp.isExternalComponent() || (nviewComp.isExternalComponent() && nviewComp.getRefNView() == null) )){
						throw new PopulateException("fieldIsNotLookup", fieldLinkName, expr.getLine());
					}else if ( !nviewComp.isSubForm() && !nviewComp.isLookup() && !nviewComp.isGroupComponent() && childLinkName != null && (!nviewComp.isExternalComponent() || (nviewComp.isExternalComponent() && nviewComp.getRefNView() == null) ) ){
						return null;
					}
					else if ( boolExprTree.getType() == 181 && boolExprTree.getChild(0).getChildCount() > 1 ){
						// A fetch-field node whose first child has more than one child is a nested
						// lookup chain, which is rejected here.
						throw new PopulateException("fetFieldLookup", boolExprTree.getLine());
					}
					else if( !isLeftExpr && isClientAction() && childLinkName != null ){
						throw new PopulateException("lookupRelFieldInClient", boolExprTree.getLine());
					}

					NView refFrmSymTable = nviewComp.getRefNView();
					// The referenced view is loaded lazily; an empty component map is taken to
					// mean it has not been loaded yet, so it is loaded before the child lookup.
					if (refFrmSymTable.getNViewComponents().size() == 0) {
						refFrmSymTable.loadNViewCompDetails();
					}
					if (isLeftExpr && !refFrmSymTable.hasNViewComp(childLinkName)) {
						throw new PopulateException("childFieldDoesntExistInPare", new String[] { childLinkName, fieldLinkName, refFrmSymTable.getFormLinkName() }, expr.getLine());
					} else if ( !refFrmSymTable.hasNViewComp(childLinkName) ) {
						return null;
					}
					return getNViewCompType(refFrmSymTable, childLinkName);
				} else {
					return validateCrDataObjectCriteria(expr, frmSymTable, isLeftExpr);
				}
			} else {
				// Types 608 and 609 join two criteria; both sides are validated as left-hand
				// expressions and must each be BOOLEAN.
				if (boolExprTree.getChildCount() == 2 && (boolExprTree.getType() == 609 || boolExprTree.getType() == 608)) {
					String lExprDataType = validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(0), frmSymTable, true);
					String rExprDataType = validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(1), frmSymTable, true);
					if (lExprDataType.equals("BOOLEAN") && rExprDataType.equals("BOOLEAN"))
						return "BOOLEAN";
					throw new PopulateException("invalidCriteria", boolExprTree.getLine());
				} else if (isLeftExpr && boolExprTree.getChildCount() == 2 && boolExprTree.getType() == 28 ) {
					
					// rewrite the node as a fetch field and validate that instead
					CommonTree fetFieldTree = new CommonTree(new CommonToken(26, "FETCHFIELD"));
															CommonTree refFieldTree =  new CommonTree(new CommonToken(654, boolExprTree.getChild(0).getText()));
															CommonTree	nameSpaceTree = (CommonTree) boolExprTree.getChild(1);
															if (nameSpaceTree.getChildCount()>0)
																refFieldTree.addChild(new CommonTree(new CommonToken(654,nameSpaceTree.getChild(0).getText())));
															fetFieldTree.addChild(refFieldTree);
															CommonTree parentTree = (CommonTree) boolExprTree.getParent();
															parentTree.setChild(boolExprTree.getChildIndex(), fetFieldTree);
															return validateCrDataObjectCriteria(fetFieldTree, frmSymTable, isLeftExpr); 
				} 
				else if(isLeftExpr && boolExprTree.getChildCount() > 1)
				{
					// This else if block validates a comparison between the left and right expressions
					CommonTree rExprTree = (CommonTree) boolExprTree.getChild(1);
					int operator = boolExprTree.getType();
					// The left side is always validated first and in strict mode; the right side
					// is validated in lenient mode, so it may yield null instead of failing.
					String rExprDataType=null, lExprDataType = validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(0), frmSymTable, true);
					if ( rExprTree != null ) {
						// Same built-in-only rule for a function call used directly as the right
						// operand.
						if (rExprTree.getType() == 27 && wfSymTable.getWorkFlowType() == 26 && !clientInterface.isFeatureEnabled(8)) {
							String functionName = rExprTree.getChild(0).getText();
							if (!BuiltInFunctions.isBuiltInFunction(functionName)) {
								throw new PopulateException("funcCallNotSupported", boolExprTree.getLine());
							}
						} else if (rExprTree.getType() == 27 && wfSymTable.getWorkFlowType() == 27) {
							String functionName = rExprTree.getChild(0).getText();
							if (!BuiltInFunctions.isBuiltInFunction(functionName)) {
								throw new PopulateException("funcCallNotSupported", boolExprTree.getLine());
							}
						}
						rExprDataType = validateCrDataObjectCriteria( rExprTree, frmSymTable, false );
					}
					if( rExprDataType == null )
					{
						// The clone is taken before validateCriteria runs, because that call may
						// restructure the right subtree; for an INPUT fetch, the original shape is
						// put back into the comparison.
						CommonTree rCloneTree = new CommonTree(rExprTree);
						if( rExprTree.getChildCount() > 0 )
						{
							rCloneTree.addChildren( rExprTree.getChildren() );
						}
						rExprDataType =	validateCriteria( rExprTree );
						if( rCloneTree.getType() == 26 || (rCloneTree.getType() == 181 && rCloneTree.getChild(0).getChildCount() == 1) )
						{
							CommonTree fetchDetail = (CommonTree) rCloneTree.getChild(0);
							String fetVarName = fetchDetail.getText();
							if (fetVarName.toUpperCase().equals("INPUT")) {
								boolExprTree.setChild(1, rCloneTree);
							}
						}
					}
					if( rExprTree.getType() == 181 )  
					{
						validateFetchFieldInCriteria(rExprTree, rExprDataType, operator);	
					}
					// A comparison whose operator is itself a 608 or 609 join yields BOOLEAN
					// without a type-compatibility check.
					if (operator == 608 || operator == 609) {
						return "BOOLEAN";
					}
					return isValidCriteriaExpression(boolExprTree, lExprDataType, rExprDataType, operator);
					
				}
				else if( !isLeftExpr )
				{
					String rExprDataType =  iterateAndFindExpressionDataType(boolExprTree);
						return rExprDataType;
				}
				
			}
		}
		// Reached when no branch matched, for example an unknown criteria function or an
		// unresolved right-side name; a null result tells callers that the type could not be
		// determined.
		return null;
	}

	/**
	* It adds the variable details to workFlowSymbolTable. It throws an error if the variable is already defined with another data type
	* or is a field that can't be updated.
	*/
	private boolean checkAlreadyDefinedOrAdd(String variableName, VariableDataType varType, CommonTree exprTree) throws Exception
	{
		// Three candidate types are gathered up front: the assigned value's type, any earlier
		// local definition, and the form field's type if the name is a field of the current form.
		String variableDataType = varType.getDataType(), localVarDataType = wfSymTable.hasVariable(variableName) ? wfSymTable.getVariableDataType(variableName) : null, frmVarDataType = ( frmSymTable != null && frmSymTable.hasNViewComp(variableName) ? frmSymTable.getNViewCompDataType(variableName) : null );
		// Field-update restrictions apply only outside custom workflows, and only when the name is
		// a real field of the form.
		if(!isCustomWorkflow() && frmSymTable != null && frmSymTable.hasNViewComp(variableName)){
			if(OperatorConstants.isSystemField(variableName)){
				throw new PopulateException("systemFieldsNoUpd", variableName.toUpperCase(), exprTree.getLine());
			}
			if(frmSymTable.getNViewCompDetail(variableName).isAutoNumberComponent()) {
				throw new PopulateException("autoNumberFieldsNoUpd", new String[]{variableName} , exprTree.getLine());
			}
			// Formula fields (component type 15) may be assigned only when the workflow action is
			// 25.
			if (frmSymTable.getNViewCompDetail(variableName).getComponentType() == 15 && workFlowAction != 25) {
				throw new PopulateException("formulaFieldNoUpd", variableName, exprTree.getLine());
			}
			if (frmSymTable.getNViewCompDetail(variableName).getComponentType() == 36) {
				throw new PopulateException("signatureFieldNoUpd", variableName, exprTree.getLine());
			}
			if (frmSymTable.getNViewCompDetail(variableName).getComponentType() == 4) {
				validateEmailValue(exprTree, variableName);
			}
		}
		
		// For fields whose type is not a script type, the referenced component's type is used for
		// the comparison instead.
		if (frmVarDataType != null && !OperatorConstants.isDelugeType(frmVarDataType)) {
			frmVarDataType = frmSymTable.getNViewCompDetail(variableName).getRefNViewCompDataType();
		}

		// A local variable may be reassigned only to the same type, unless either side is NULLTYPE
		// or the pair is an allowed combination.
		if (localVarDataType != null && !localVarDataType.equals(variableDataType) && !localVarDataType.equals("NULLTYPE") && !variableDataType.equals("NULLTYPE") && !OperatorConstants.skipAssignCombination(localVarDataType, variableDataType)) {
			throw new PopulateException("varAlreadyDefDT", new String[] { variableName, localVarDataType, variableDataType }, exprTree.getLine());
		} else if (localVarDataType != null && !localVarDataType.equals(variableDataType) && localVarDataType.equals("NULLTYPE")) {
				throw new PopulateException("varAlreadyDefDT", new String[] { variableName, localVarDataType, variableDataType }, exprTree.getLine());
		} else if (workFlowAction != 25 && frmVarDataType != null  && !frmVarDataType.equals(variableDataType)  && !variableDataType.equals("NULLTYPE") && !OperatorConstants.skipAssignCombination(frmVarDataType, variableDataType)) {
			throw new PopulateException("varAlreadyDefDT", new String[] { variableName, frmVarDataType, variableDataType }, exprTree.getLine());
		} else if (localVarDataType == null && variableDataType != null && variableName != "FETCHFIELDLOOKUP" ) {
			// Form fields are not recorded as workflow variables in form actions unless the action
			// is 25 or the field is not editable; a true return still signals a first definition.
			if(!OperatorConstants.isFormAction(workFlowAction) || !frmSymTable.hasNViewComp(variableName) ||(frmSymTable.hasNViewComp(variableName) && (workFlowAction == 25 || !frmSymTable.getNViewCompDetail(variableName).isEditableComponent()))) {
				wfSymTable.addVariable(variableName, varType);
			}
			return true;
		}
		// False means the name was already known with a compatible type, or the value had no type.
		return false;
	}

}
