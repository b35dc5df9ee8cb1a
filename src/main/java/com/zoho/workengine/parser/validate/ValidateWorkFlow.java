package com.zoho.workengine.parser.validate;

import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Hashtable;
import org.antlr.runtime.tree.CommonTree;

public class ValidateWorkFlow
{
	private SymbolTable symTable = null;
	
	private int workFlowAction = 0;
			
	private WorkFlowSymbolTable wfSymTable = null;

	private NView frmSymTable = null;		

	private String subFormCompName = null;
	
	private boolean isHtmlView = false;
	
	private boolean isUserDefined = false;
		
	private ClientInterface clientInterface;

	public ValidateWorkFlow(SymbolTable symTable, ClientInterface clientInterface)
	{
		this.symTable = symTable;
		this.clientInterface = clientInterface;
	}

	/**
	 * Entry for a user function or HTML page tree: registers the signature first, then validates
	 * the body and stores the result in the shared symbol table under its qualified name.
	 */
	public WorkFlowSymbolTable validate(CommonTree workFlowTree, boolean isHtmlView, boolean isUpdate) throws Exception 
	{		
		initParams();
		
		this.isHtmlView = isHtmlView;
		
		if (!isHtmlView)
		{
			isUserDefined = true;
		}		
		else
		{
			// HTML view trees wrap the function one level deeper, so the real function node is the
			// first child of the first child.
			workFlowTree = (CommonTree)workFlowTree.getChild(0);
		}
		
		CommonTree functionTree = (CommonTree)workFlowTree.getChild(0); //User Function		
		
		wfSymTable = validateFuncSign(functionTree, isUpdate);
		
		String functionName = wfSymTable.getWorkFlowName();
		
		functionName = (wfSymTable.getNameSpace() == null)?functionName:wfSymTable.getNameSpace()+"."+functionName;
		
		CommonTree statementsTree = (CommonTree)functionTree.getFirstChildWithType(6); //Statements
		
		// This overload runs with a null form table and action -1, so initParams keeps the table
		// built by validateFuncSign and the body variables land in the same table as the
		// parameters.
		wfSymTable = validate(statementsTree, null);
		
		if (isHtmlView)
		{
			// HTML pages are stored under a prefixed key, so a page and a user function with the
			// same name do not overwrite each other.
			functionName = "ZCHTML_PAGE_"+functionName;
		}
		
		symTable.addWorkflowSymbolTable(functionName, wfSymTable);
		
		return wfSymTable;
	}

	public WorkFlowSymbolTable validate(CommonTree workFlowTree, NView frmSymTable) throws Exception
	{
		return validate(workFlowTree, frmSymTable,  -1);
	}

	/*
	 * subFormCompName will be null for non sub form actions
	 */
	public WorkFlowSymbolTable validate(CommonTree workFlowTree, NView frmSymTable, int workFlowAction, String subFormCompName) throws Exception
	{
		this.subFormCompName = subFormCompName;

		return validate(workFlowTree, frmSymTable,  workFlowAction);
	}


	public WorkFlowSymbolTable validate(CommonTree workFlowTree, NView frmSymTable, int workFlowAction) throws Exception
	{
		this.frmSymTable = frmSymTable;

		this.workFlowAction = workFlowAction;	
		
		// Runs after frmSymTable is set, so a form action starts with a fresh table instead of
		// reusing one from a previous call on this instance.
		initParams();

		if (wfSymTable == null)
		{
			wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName(), workFlowAction);
		}

		// these actions get the submitted form data as a string variable
		if ((workFlowAction == 2) || (workFlowAction == 13) || 
			(workFlowAction == 22))
		{
			wfSymTable.addVariable("formdata", VariableDataType.getInstance("STRING", false));
		}

		// Sub-form actions expose the current sub-form row as "row", typed by the referenced form
		// of that component; this assumes the component exists on frmSymTable.
		if (subFormCompName != null)
		{
			NView refNView = this.frmSymTable.getNViewCompDetail(subFormCompName).getRefNView();

			VariableDataType varType = VariableDataType.getInstance(refNView.getFormLinkName());
			varType.setNView(true);
			varType.setNewNView(true);
			varType.setRefNView(refNView);
			varType.setSubFormField(subFormCompName);

			wfSymTable.addVariable("row", varType);
		}
		
		
		iterateWorkFlow(workFlowTree, true);
		
		// Only form actions are attached to the form's table; other actions are returned to the
		// caller alone.
		if (OperatorConstants.isFormAction(workFlowAction))
		{
			frmSymTable.addWorkFlowSymbolTable(workFlowAction, wfSymTable);				
		}

		wfSymTable.setSubFormFieldLinkName(subFormCompName);

		return wfSymTable;
	}
	
	
	private void initParams()
	{		
		// Form-bound validation and action 102 reset per-call state, because one instance may
		// validate several trees in sequence.
		if ((frmSymTable != null) || (workFlowAction == 102))
		{
			wfSymTable = null;
			isUserDefined = false;
			isHtmlView = false;
		}
		
		if (!isSubFormAction())
		{
			subFormCompName = null;
		}
	}

	private WorkFlowSymbolTable validateFuncSign(CommonTree functionTree, boolean isUpdate) throws Exception
	{
		String functionName = functionTree.getText();

		String nameSpace = null;
		
		String returnType = "VOID";
		
		Hashtable<String, Object> functionDetails = new Hashtable<String, Object>();
		
		CommonTree nameSpaceTree = (CommonTree)functionTree.getFirstChildWithType(34); //NS
		
		if (nameSpaceTree != null)
		{
			nameSpace = nameSpaceTree.getChild(0).getText();
			
			functionDetails.put("nameSpace", nameSpace);
		}
		
		// Used only for the lazy-load check: a function already defined is rejected unless this is
		// an update or the existing one is still pending lazy load.
		String completeFuncName = ((nameSpace != null)? nameSpace+"."+functionName:functionName);
		
		if (!isUpdate && symTable.hasFunction(functionName, nameSpace) && !symTable.isFuncInLazyLoad(completeFuncName))
		{
			throw new PopulateException("userFuncAlreadyExist",functionTree.getLine());
		}
		
		WorkFlowSymbolTable wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName());
		
		wfSymTable.setWorkFlowName(functionName);
		
		wfSymTable.setNameSpace(nameSpace);
		
		CommonTree paramTree = (CommonTree)functionTree.getFirstChildWithType(32); //Params
		
		Hashtable<Integer, String> paramDetails = null;
		
		if (paramTree != null)
		{
			paramDetails = addParameters(paramTree, wfSymTable);
			
			functionDetails.put("params", paramDetails);
		}	
		
		CommonTree returnTypeTree = (CommonTree)functionTree.getFirstChildWithType(35); //Return
		
		if (returnTypeTree != null)
		{
			// An unknown return type name maps to null and is rejected below; with no return node
			// the function is VOID.
			returnType = BuiltInFunctions.getDelugeReturnType(returnTypeTree.getChild(0).getText().toUpperCase());
			
			if (returnType == null)
			{
				throw new PopulateException("invReturnType",functionTree.getLine());
			}
		}
		
		wfSymTable.setReturnType(returnType);
		functionDetails.put("appLinkName", symTable.getAppLinkName());
		functionDetails.put("functionName", functionName);
		functionDetails.put("returnType", returnType);
		symTable.addFunction(functionDetails);	
		
		return wfSymTable;
	}

	private Hashtable<Integer, String> addParameters(CommonTree paramsTree, WorkFlowSymbolTable wfSymTable) throws Exception
	{
		String paramName = null;
		
		String paramType = null;

		boolean isNViewVariable = false;

		Hashtable<Integer, String> paramDetails = new Hashtable<Integer, String>();

		// Untyped parameters default to STRING. A type that is not a built-in argument type must
		// name a form in the app, and the parameter then becomes a form record variable bound to
		// that form's view.
		for (int paramInd = 0; paramInd < paramsTree.getChildCount() ; paramInd++)
		{	
			isNViewVariable = true;

			CommonTree paramTree = (CommonTree)paramsTree.getChild(paramInd);

			paramType = "STRING";

			if (paramTree.getType() == 33) // typed parameter: type, then name
			{
				paramType = paramTree.getChild(0).getText();
				
				paramName = paramTree.getChild(1).getText();
			}
			else
			{
				paramName = paramTree.getText();
			}
			
			String delugeParamType = paramType;

			if (BuiltInFunctions.isUserDefinedArgType(paramType))
			{
				delugeParamType = BuiltInFunctions.getDelugeArgType(paramType);

				isNViewVariable = false;				
			}
			else if (!symTable.hasForm(delugeParamType))
			 {
				throw new PopulateException("formNotExistInApp", delugeParamType, paramTree.getLine());
			 }

			// The key is the parameter's position, so calls can be matched by order; seqNo repeats
			// it on the variable.
			paramDetails.put(paramInd, delugeParamType);

			VariableDataType varType = VariableDataType.getInstance(delugeParamType, isNViewVariable);
			varType.setSeqNo(paramInd);

			if (isNViewVariable)
			{
				varType.setRefNView(symTable.getNView(delugeParamType));					
			}

			wfSymTable.addVariable(paramName, varType);
		}

		return paramDetails;
	}
}
