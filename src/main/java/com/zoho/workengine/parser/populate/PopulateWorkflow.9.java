package com.zoho.workengine.parser.populate;
import com.adventnet.persistence.Row;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Hashtable;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

/**
 * Turns parsed expression trees into persistence rows (expressions, template variables,
 * data-object variables) for the workflow whose template row is workFlowTemplateRow. workflowType
 * stays -1 until set, and every doBasedWorkflow check reads it.
 */
public class PopulateWorkflow {
	SymbolTable symTable = null;
	WorkFlowSymbolTable wfSymTable = null;
	NView frmSymTable = null;
	Row workFlowTemplateRow = null;
	private int workflowType =-1;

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

}
