package com.zoho.workengine.parser.validate;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Stack;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class ValidateWorkFlow {

	private int workFlowAction = 0;

	private WorkFlowSymbolTable wfSymTable = null;

	private NView frmSymTable = null;

	private String subFormCompName = null;

	/**
	 * Checks an update-field statement var.field = expr, or var.field.child = expr. It may rewrite
	 * the statement tree and add variables to the workflow symbol table. The first mismatch throws
	 * PopulateException.
	 */
	private void validateUpdateField(CommonTree statementTree,CommonTree parentTree, int childIndex ) throws Exception
	{
		CommonTree fetchFieldTree = (CommonTree)statementTree.getChild(0);
		CommonTree variableDefTree = (CommonTree)fetchFieldTree.getChild(0).getChild(0);
		String fetVarName = variableDefTree.getText();
		String fieldLinkName = variableDefTree.getChild(0).getText();
		// Reserved prefixes such as ZOHO, ROW, INPUT and OLD are handled first. Any other name is
		// treated either as a view variable or as a subform or group field of the current form.
		if( OperatorConstants.isSystemReservedFetKeyWord(fetVarName) )
		{
			// ZOHO system fields are read-only unless a view variable with that name shadows the
			// keyword.
			if( fetVarName.toUpperCase().equals("ZOHO")  && !wfSymTable.isNViewVariable(fetVarName) )
			{
				throw new PopulateException("systemFieldsNoUpd",fetVarName.toUpperCase(),variableDefTree.getLine());
			}
			else if( fetVarName.toUpperCase().equals("ROW") && this.isSubFormAction() )
			{
			    NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormCompName);
			    checkAlreadyDefinedOrAdd(fetVarName,VariableDataType.getInstance(subFormComp.getRefNViewName()) ,fetchFieldTree );
			    
			    NView refNView = subFormComp.getRefNView();
			    this.loadNView(refNView, statementTree);
			    if( !refNView.hasNViewComp(fieldLinkName) )
			    {
			        throw new PopulateException("undefinedVariable",fieldLinkName ,fetchFieldTree.getLine() );
			    }
			    
			    if( refNView.getNViewCompDetail(fieldLinkName).getComponentType() == 4 )
			    {
			        CommonTree exprTree = (CommonTree)fetchFieldTree.getChild(1);
			        validateEmailValue(exprTree,fieldLinkName);
			    }
			    
			    CommonTree exprTree = (CommonTree)fetchFieldTree.getChild(1);
			    String exprType = iterateAndFindExpressionDataType(exprTree);
			    String expectedDataType  = this.getNViewCompType(refNView, fieldLinkName);
			    // A null value is accepted, and so are pairs allowed by skipAssignCombination.
			    if( !exprType.equals(expectedDataType) && !OperatorConstants.skipAssignCombination(expectedDataType, exprType) && !exprType.equals("NULLTYPE"))//Note: null is accepted here
			    {
			        throw new PopulateException("expectingDatatype",new String[]{expectedDataType,exprType} ,statementTree.getLine());
			    }
			}
			else if( fetVarName.toUpperCase().equals("INPUT") )
			{
			    // In doBasedWorkflow actions, notes fields of the current form cannot be assigned.
			    if( OperatorConstants.doBasedWorkflow(workFlowAction) && (frmSymTable.hasNViewComp(fieldLinkName) && frmSymTable.getNViewCompDetail(fieldLinkName).isNotesComponent() ) )
			    {
			        throw new PopulateException("updatePlain",fieldLinkName ,statementTree.getLine() );
			    }
			    
			    CommonTree exprTree = (CommonTree)fetchFieldTree.getChild(1);
		        String exprType = iterateAndFindExpressionDataType(exprTree);
		        
		        String frmVarDataType = frmSymTable != null && frmSymTable.hasNViewComp(fieldLinkName) ? frmSymTable.getNViewCompDataType(fieldLinkName) : null;
		        
		        boolean isSubform = frmSymTable != null && frmSymTable.hasNViewComp(fieldLinkName)  ? frmSymTable.getNViewCompDetail(fieldLinkName).isSubForm() : false;
		        
		        // Assigning a whole subform is rejected when the field's type is not a Deluge
		        // type.
		        if(  frmVarDataType != null && !OperatorConstants.isDelugeType(frmVarDataType) && isSubform )
                 {
                     
                    throw new PopulateException("subFormInUpdate",fieldLinkName,exprTree.getLine());
                 }
			    String parentField = null ;
			    // With two name segments, input.parent.child, the first segment must be a subform
			    // of the current form. Otherwise the indirect update is rejected.
			    if( variableDefTree.getChildCount() == 2 )
                {
                    parentField = fieldLinkName;
                    fieldLinkName = variableDefTree.getChild(1).getText();
                    if( frmSymTable != null && frmSymTable.hasNViewComp(parentField) && !frmSymTable.getNViewCompDetail(parentField).isSubForm() )
                    {
                        throw new PopulateException("inDirectFieldUpd",new String[]{fetVarName+"."+parentField + "." + fieldLinkName},statementTree.getLine());
                    }
                }
			    checkAlreadyDefinedOrAdd(fieldLinkName,VariableDataType.getInstance(exprType) ,exprTree );
			    
			    //Todo doubt in adding fetchfield Tree into workflow symbol table
			    CommonTree fieldExprTree = new CommonTree(new CommonToken( 654 , fieldLinkName) ); 
			    // For input.parent.child the target becomes parent -> child, replacing the first
			    // child of type 181, and parent is registered in the workflow symbol table as a
			    // variable typed by its referenced form.
			    if( variableDefTree.getChildCount() == 2 )
			    {//In accounts.Account_Owner case
			        CommonTree parentExprTree = new CommonTree(new CommonToken( 654 , variableDefTree.getChild(0).getText() ) );
			        parentExprTree.addChild(fieldExprTree);
			        fetchFieldTree.getFirstChildWithType(181).setChild(0, parentExprTree);
			        
			        NViewComponent nviewComp = frmSymTable.getNViewCompDetail(parentField);
			        VariableDataType varType = VariableDataType.getInstance(nviewComp.getRefNViewName());
			        // In new-record actions the registered type also records the subform field and
			        // its referenced view, so later stages can resolve the nested field.
			        if( OperatorConstants.isNewNViewAction(workFlowAction) )
			        {
			            varType.setNewNView(Boolean.TRUE);
			            varType.setSubFormField(parentField);
			            varType.setRefNView(nviewComp.getRefNView());
			        }
			        wfSymTable.addVariable(parentField, varType);
			    }
			    else
			    {//In owner case
			        fetchFieldTree.setChild(0, fieldExprTree);
			    }
			}
			else
			{
			    if( !wfSymTable.isNViewVariable(fetVarName) )
                {//Should be a collection. Only collection variables can be used in update field(s) statement.
                    throw new PopulateException("invalidCollUpd",fetVarName ,statementTree.getLine() );
                }
			    NView fetFrmSymTable = getNViewObjRef(fetVarName);
                if( !fetFrmSymTable.hasNViewComp(fieldLinkName))
                {
                    throw new PopulateException("fieldNotExistInNView",new String[]{fieldLinkName,fetVarName,fetFrmSymTable.getFormLinkName()} ,statementTree.getLine() );
                }
                CommonTree expressionTree = (CommonTree)fetchFieldTree.getChild(1);
                String exprType = iterateAndFindExpressionDataType(expressionTree);
                String expectedDataType  = this.getNViewCompType(fetFrmSymTable, fieldLinkName);
                if( !exprType.equals(expectedDataType) )
                {
                    throw new PopulateException("expectingDatatype",new String[]{expectedDataType,exprType} ,statementTree.getLine() );
                }
			}
			// Action 12 is the only one that exposes OLD. It is added to the symbol table with the
			// current form's type unless a view variable of that name already exists.
			if( fetVarName.toUpperCase().equals("OLD") && (workFlowAction == 12) && !wfSymTable.isNViewVariable(fetVarName) )//No I18N
			{
			    checkAlreadyDefinedOrAdd(fetVarName,VariableDataType.getInstance(frmSymTable.getFormLinkName()) ,variableDefTree );
			}
		}
		else if( this.isCustomWorkflow() || frmSymTable == null || ( !frmSymTable.hasNViewComp(fetVarName) || frmSymTable.getNViewCompDetail(fetVarName).getRefNView() == null ) )
		{
			if( !wfSymTable.isNViewVariable(fetVarName) )
			{//Should be a collection. Only collection variables can be used in update field(s) statement.
				throw new PopulateException("undefinedVariable",fetVarName ,statementTree.getLine() );
			}
			NView fetFrmSymTable = getNViewObjRef(fetVarName);
			if( !fetFrmSymTable.hasNViewComp(fieldLinkName))
			{
				throw new PopulateException("fieldNotExistInNView",new String[]{fieldLinkName,fetVarName,fetFrmSymTable.getFormLinkName()} ,statementTree.getLine() );
			}
			// Notes, system, auto-number, formula (type 15) and signature (type 36) fields are
			// rejected in that order, so the first rule that matches decides the error.
			if( fetFrmSymTable.getNViewCompDetail(fieldLinkName).isNotesComponent() )
			{
				throw new PopulateException("updatePlain",fieldLinkName ,statementTree.getLine() );
			}
            if( OperatorConstants.isSystemField(fieldLinkName) )
			{
			    throw new PopulateException("systemFieldsNoUpd",fieldLinkName.toUpperCase(),statementTree.getLine() );
			}
			if( fetFrmSymTable.getNViewCompDetail(fieldLinkName).isAutoNumberComponent() )
			{
			    throw new PopulateException("autoNumberFieldsNoUpd",new String[]{fieldLinkName},statementTree.getLine());
			}
			if( fetFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType() == 15 )
			{
			    throw new PopulateException("formulaFieldNoUpd",fieldLinkName,statementTree.getLine());
			}
			if( fetFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType() == 36 )
            {
                throw new PopulateException("signatureFieldNoUpd",fieldLinkName,statementTree.getLine());
            }
			
			// Component type 4 values go through email validation before the general type check
			// below.
			if( fetFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType() == 4 )
			{
                 CommonTree expressionTree = (CommonTree)fetchFieldTree.getChild(1);
                 // This return value is not used; the expected type is looked up again further
                 // down.
                 this.getNViewCompType(fetFrmSymTable, fieldLinkName);
                 validateEmailValue(expressionTree,fieldLinkName);
			}
			// A third name segment (var.field.child) is not allowed for view variables.
			if( variableDefTree.getChildCount() == 2 )
			{
			    throw new PopulateException("inDirectFieldUpd",new String[]{fetVarName + "."+fieldLinkName +"."+variableDefTree.getChild(1)},statementTree.getLine());
			}
			CommonTree expressionTree = (CommonTree)fetchFieldTree.getChild(1);
			String exprType = iterateAndFindExpressionDataType(expressionTree);
			
			//Compare data types
			String expectedDataType  = this.getNViewCompType(fetFrmSymTable, fieldLinkName);
			// The assignment is accepted when the types match, when the value is NULLTYPE, or when
			// skipAssignCombination allows the pair.
			if( !expectedDataType.equals(exprType) && !exprType.equals("NULLTYPE") && !OperatorConstants.skipAssignCombination(expectedDataType, exprType))//Note: null is accepted here
			{
				throw new PopulateException("expectingDatatype",new String[]{expectedDataType,exprType} ,statementTree.getLine() );
			}
			
			 boolean isSubform = fetFrmSymTable != null && fetFrmSymTable.hasNViewComp(fieldLinkName)  ? fetFrmSymTable.getNViewCompDetail(fieldLinkName).isSubForm() : false;
			 if(  expectedDataType != null && !OperatorConstants.isDelugeType(expectedDataType) && isSubform )
             {
                 
                 throw new PopulateException("subFormInUpdate",fieldLinkName,statementTree.getLine());
             }
		}
		else
		{
			NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fetVarName);
			if( !nviewComp.isSubForm() && !nviewComp.isGroupComponent() )
			{
				throw new PopulateException("subFormRelatedFields" ,statementTree.getLine() );
			}
			NView refNView = nviewComp.getRefNView();
			// A referenced view with no components is loaded on demand. Any failure to load is
			// reported as invalidColection on the statement's line.
			if( refNView != null && refNView.getNViewComponents().size() == 0 )
			{
			    try
			    {
			        refNView.loadNViewCompDetails();
			    }
			    catch(Exception ex)
			    {
			        throw new PopulateException("invalidColection" ,statementTree.getLine() );
			    }
			}
			// The email check runs before the existence check only when both the subform and the
			// field are present. A missing field falls through to fieldNotExistInNView.
			if( nviewComp.isSubForm() && refNView.hasNViewComp(fieldLinkName) && refNView.getNViewCompDetail(fieldLinkName).getComponentType() == 4 )
            {
                 CommonTree expressionTree = (CommonTree)fetchFieldTree.getChild(1);
                 validateEmailValue(expressionTree,fieldLinkName);
            }
			if( !refNView.hasNViewComp(fieldLinkName) )
			{
				throw new PopulateException("fieldNotExistInNView",new String[]{fieldLinkName,fetVarName,refNView.getFormLinkName()} ,statementTree.getLine() );
			}
			CommonTree expressionTree = (CommonTree)fetchFieldTree.getChild(1);
			String exprType = iterateAndFindExpressionDataType(expressionTree);
			
			//Compare data types
			String expectedDataType  = this.getNViewCompType(refNView, fieldLinkName);
			if( !exprType.equals(expectedDataType) && !OperatorConstants.skipAssignCombination(expectedDataType, exprType) && !exprType.equals("NULLTYPE"))//Note: null is accepted here
			{
				throw new PopulateException("expectingDatatype",new String[]{expectedDataType,exprType} ,statementTree.getLine() );
			}
			VariableDataType varType = VariableDataType.getInstance(nviewComp.getRefNViewName());
			
			if( OperatorConstants.isNewNViewAction(workFlowAction) )
			{
				varType.setNewNView(Boolean.TRUE);
				varType.setSubFormField(fetVarName);
				varType.setRefNView( refNView );
			}
			// The subform field is registered under its own name, typed by its referenced form, so
			// later references resolve as a view variable.
			wfSymTable.addVariable(fetVarName, varType);
		}
	}

	/**
	 * For operators 289 and 80, the right-hand side must be a list type. With var.a.b, the last
	 * segment is the field named in the error.
	 */
	private void validateFetchFieldInCriteria( CommonTree fetchFieldTree,String rExprDataType , int operator ) throws Exception
	{
		CommonTree variableDefTree = (CommonTree)fetchFieldTree.getChild(0);
		String fetVarName = variableDefTree.getText();
		CommonTree lookupTree = (CommonTree)variableDefTree.getChild(0);
		String fieldLinkName = lookupTree.getText();
		if( variableDefTree.getChildCount() > 1 )
		{
			fetVarName = fieldLinkName;
			fieldLinkName = variableDefTree.getChild(1).getText();
		}
		if( ( operator == 289 || operator == 80 ) && !FunctionsUtil.isList(rExprDataType) )
		{
			throw new PopulateException("criteriaExprForSubFormField",fieldLinkName,fetchFieldTree.getLine());
		}
	}

	/*
	Validates a var.field or var.field1.field2 reference and returns the data type of the referenced field.
	 */
	private String validateFetchField( CommonTree fetchFieldTree , Stack<String> dataTypeStack) throws Exception
	{
		CommonTree variableDefTree = (CommonTree)fetchFieldTree.getChild(0);
		String fetVarName = variableDefTree.getText();
		CommonTree lookupTree = (CommonTree)variableDefTree.getChild(0);
		String fieldLinkName = lookupTree.getText();
		// At most two lookup levels are allowed: var.field.child. A deeper chain is rejected.
		if( variableDefTree.getChildCount() > 2 )
		{
			throw new PopulateException("lookupnotationrest");
		}
		String lookupChildVar = null;
		if( variableDefTree.getChildCount() > 1 )
		{
			lookupChildVar = variableDefTree.getChild(1).getText();
		}
		String fieldType = null;
		if( OperatorConstants.isSystemReservedFetKeyWord(fetVarName) )
		{
			if( fetVarName.toUpperCase().equals("ZOHO") )//No I18N
			{
				String zohoExpr = fetVarName+"."+fieldLinkName;
				if( !OperatorConstants.isZohoField(zohoExpr) )
				{
					throw new PopulateException("undefinedVariable",fetVarName ,variableDefTree.getLine() );
				}
				
				wfSymTable.setHasZohoVariables(true);
				
				// A ZOHO.x reference is replaced in its parent with a SYSTEMFIELD node that holds
				// the mapped system constant. This marks the workflow as using ZOHO variables.
				String sysField = ConstantsUtil.getSystemConstForZohoConst(zohoExpr);
				fieldType = ConstantsUtil.getZohoDataType(sysField);
				CommonTree sysTree = new CommonTree(new CommonToken(46 , "SYSTEMFIELD") );//No I18N
				sysTree.addChild(new CommonTree(new CommonToken( 654 , sysField)));
				CommonTree parentTree = (CommonTree)fetchFieldTree.getParent();
				// A root node has no parent, so no replacement happens there, but the field type
				// is still returned.
				if(parentTree!=null){
				  parentTree.setChild(fetchFieldTree.childIndex, sysTree);
				  }
			}
			else if( fetVarName.toUpperCase().equals("ROW") && this.isSubFormAction() )
			{
			    NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormCompName);
			    checkAlreadyDefinedOrAdd(fetVarName,VariableDataType.getInstance(subFormComp.getRefNViewName()) ,fetchFieldTree );
			    
			    NView refNView = subFormComp.getRefNView();
			    // Here the component details are always loaded, not only when the view is empty.
			    refNView.loadNViewCompDetails();
			    if( !refNView.hasNViewComp(fieldLinkName) )
                {
                    throw new PopulateException("undefinedVariable",fieldLinkName ,fetchFieldTree.getLine() );
                }
			    fieldType = this.getNViewCompType(refNView, fieldLinkName);
			}
			else if ( fetVarName.toUpperCase().equals("INPUT") )//No I18N
			{
			    // For a form-based workflow, input.field takes its type from getExpressionType. In
			    // a custom workflow, INPUT names a workflow variable instead.
			    if( !isCustomWorkflow() && lookupChildVar == null)
			    {
			        fieldType = this.getExpressionType(fieldLinkName);
			    }
			    else if( isCustomWorkflow() )
			    {
			        if( !wfSymTable.hasVariable(fieldLinkName) )
			        {
			            throw new PopulateException("undefinedVariable",fieldLinkName ,fetchFieldTree.getLine() );
			        }
			        fieldType = wfSymTable.getVariableDataType(fieldLinkName);
			        if( lookupChildVar != null && !wfSymTable.isNViewVariable(fieldLinkName) )
			        {
			            throw new PopulateException("valNotFetchColl",fetchFieldTree.getLine());
			        }
			        if( lookupChildVar != null && wfSymTable.isNViewVariable(fieldLinkName) )
			        {
			            NView refNView = getNViewObjRef(fieldLinkName);
			            if( !refNView.hasNViewComp(lookupChildVar) )
			            {
			                throw new PopulateException("varNotInFrm",new String[]{fieldLinkName,refNView.getFormLinkName()},fetchFieldTree.getLine() );
			            }
			            fieldType = this.getNViewCompType(refNView, lookupChildVar);
			        }
			    }
			    else
			    {
			         // This branch is input.field.child in a non-custom workflow. A group field
			         // resolves the child in its group, and anything else goes through subform or
			         // lookup resolution.
			         NViewComponent fieldDet =  frmSymTable.getNViewCompDetail(fieldLinkName);
				    if( fieldDet.isGroupComponent() )
					{
					    NViewComponent compDet = fieldDet.getGroupComponent(lookupChildVar);
					    fieldType = compDet.getDataType();
					}
					else
					{
	                    fieldType = this.validateSubFormOrLookupComponents(fieldLinkName,fetchFieldTree,lookupChildVar,frmSymTable);
					}
			    }
				
				
				// A null type here means the name could not be resolved.
				if( fieldType == null )
				{
					throw new PopulateException("undefinedVariable",fieldLinkName ,fetchFieldTree.getLine() );
				}
				CommonTree fieldExprTree = null;
				// The INPUT prefix is dropped. input.a.b becomes FETCHFIELD(a -> b), and input.a
				// becomes a bare node a, put into the parent at the same index.
				if( lookupChildVar != null )
				{
					fieldExprTree = new CommonTree(new CommonToken( 26 , "FETCHFIELD") );//No I18N
					CommonTree lookupTreeNew = new CommonTree(new CommonToken( 654 , fieldLinkName) );
					lookupTreeNew.addChild( new CommonTree(new CommonToken( 654 , lookupChildVar)) );
					fieldExprTree.addChild(lookupTreeNew);
				}
				else
				{
					fieldExprTree = new CommonTree(new CommonToken( 654 , fieldLinkName) );
				}
				CommonTree parentTree = (CommonTree)fetchFieldTree.getParent();
				if( parentTree != null )
				{
					parentTree.setChild(fetchFieldTree.childIndex, fieldExprTree);
				}
				fetchFieldTree = fieldExprTree;
			}
			else if( fetVarName.toUpperCase().equals("OLD") && workFlowAction == 12 )
            {
               if( !frmSymTable.hasNViewComp(fieldLinkName) )
               {
                   throw new PopulateException("undefinedVariable",fieldLinkName ,fetchFieldTree.getLine() );
               }
               fieldType = this.getNViewCompType(frmSymTable, fieldLinkName);
                checkAlreadyDefinedOrAdd(fetVarName,VariableDataType.getInstance(frmSymTable.getFormLinkName()) ,fetchFieldTree );
            } 
			else
			{
				if( !wfSymTable.isNViewVariable(fetVarName) )
				{
					throw new PopulateException("undefinedVariable",fetVarName ,fetchFieldTree.getLine() );
				}
				NView fetFrmSymTable = getNViewObjRef(fetVarName);
				if( !fetFrmSymTable.hasNViewComp(fieldLinkName))
				{
					throw new PopulateException("varNotInFrm",new String[]{fieldLinkName,fetFrmSymTable.getFormLinkName()} ,fetchFieldTree.getLine() );
				}
				fieldType = this.getNViewCompType(fetFrmSymTable, fieldLinkName);
			}
		}
		else if( this.isCustomWorkflow() || frmSymTable == null || ( !frmSymTable.hasNViewComp(fetVarName) || frmSymTable.getNViewCompDetail(fetVarName).getRefNView() == null ) )
		{
			if( !wfSymTable.isNViewVariable(fetVarName) )
			{
				// A known variable that is not a view variable gets a more specific error than an
				// unknown name.
				if( wfSymTable.hasVariable(fetVarName) && !wfSymTable.isNViewVariable(fetVarName) )
				{
					throw new PopulateException("valNotFetchColl",fetchFieldTree.getLine());
				}
				throw new PopulateException("undefinedVariable",fetVarName ,fetchFieldTree.getLine() );
			}
			NView fetFrmSymTable = getNViewObjRef(fetVarName);
			if( !fetFrmSymTable.hasNViewComp(fieldLinkName))
			{
				throw new PopulateException("varNotInFrm",new String[]{fieldLinkName,fetFrmSymTable.getFormLinkName()} ,fetchFieldTree.getLine() );
			}
			
			if( lookupChildVar == null)
			{
				fieldType = this.getNViewCompType(fetFrmSymTable, fieldLinkName);
			}
			else
			{
			    fieldType = this.validateSubFormOrLookupComponents(fieldLinkName,fetchFieldTree,lookupChildVar,fetFrmSymTable);
			}
			if( fieldType == null )
			{
				throw new PopulateException("varNotInFrm",new String[]{fieldLinkName,fetFrmSymTable.getFormLinkName()} ,fetchFieldTree.getLine() );
			}
		}
		else
		{
			NViewComponent fieldDet =  frmSymTable.getNViewCompDetail(fetVarName);
			if( fieldDet.isGroupComponent() )
			{
				NViewComponent compDet = fieldDet.getGroupComponent(fieldLinkName);
				fieldType = compDet.getDataType();
			}
			else
			{ 
				fieldType = this.validateSubFormOrLookupComponents(fetVarName,fetchFieldTree,fieldLinkName,frmSymTable);
			}
		}
		// The stack is optional. When one is given, the resolved type is also pushed for the
		// caller's expression evaluation.
		if( dataTypeStack != null )
		{
			dataTypeStack.push(fieldType);
		}
		return fieldType;
	}


}
