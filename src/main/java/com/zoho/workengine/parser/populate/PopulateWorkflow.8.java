package com.zoho.workengine.parser.populate;
import com.adventnet.persistence.Row;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Date;
import java.util.Hashtable;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class PopulateWorkflow {
	SymbolTable symTable = null;
	WorkFlowSymbolTable wfSymTable = null;
	NView frmSymTable = null;
	Row workFlowTemplateRow = null;
	private int workflowType = -1;
	private ClientInterface clientInterface = null;
	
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
}
