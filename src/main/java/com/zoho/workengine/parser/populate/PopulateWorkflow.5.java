package com.zoho.workengine.parser.populate;

import com.adventnet.persistence.Row;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import com.zoho.workengine.parser.validate.ValidateWorkFlow;

import java.util.ArrayList;
import java.util.Hashtable;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class PopulateWorkflow {

	SymbolTable symTable = null;

	WorkFlowSymbolTable wfSymTable = null;

	NView frmSymTable = null;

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

		return iterateExpression(expressionTree, new ArrayList<Object>());
	}

}
