package com.zoho.workengine.parser.validate;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Hashtable;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class ValidateWorkFlow {
	private SymbolTable symTable = null;
	private int workFlowAction = 0;
	private WorkFlowSymbolTable wfSymTable = null;
	private NView frmSymTable = null;

	private String validateUserDefinedFunction(CommonTree functionDetail , String variableName,boolean isfunction) throws Exception {
		throwFormulaError(functionDetail);
		String dataType = null;
		if(functionDetail.getType() == 27){
			functionDetail = (CommonTree)functionDetail.getChild(0); //unwrap the outer node
		}
		if(functionDetail.getType() == 124) {
			// A node already typed 124 (the USERDEFFUNCTION type built further down) is removed
			// from the tree and its child takes its place. The wrapper is then built again, so
			// validating a call twice does not nest two wrappers.
			functionDetail.getParent().setChild(functionDetail.getChildIndex(), functionDetail.getChild(0));
			functionDetail=(CommonTree) functionDetail.getChild(0);
			variableName = functionDetail.getText();
		}
		CommonTree appNameTree = (CommonTree)functionDetail.getChild(0);
		String appLinkName_NameSpace = null,nameSpace = null;
		if(appNameTree!=null && appNameTree.getChildCount()>0){
			appLinkName_NameSpace = appNameTree.getChild(0).getText();
			if(appNameTree.getChild(1)!=null && appNameTree.getChild(1).getType() == 34 && appNameTree.getChild(1).getChildCount()>0){
				nameSpace = appNameTree.getChild(1).getChild(0).getText();
			}else if(appNameTree.getType() == 26){
				nameSpace = appNameTree.getChild(0).getChild(0).getText();
			}else if(appNameTree.getType() == 181){
				CommonTree callFuncChild = (CommonTree)appNameTree.getChild(0);
				nameSpace = callFuncChild.getChild(0).getText()+"."+callFuncChild.getChild(1).getText();
			}
		}else if(appNameTree!=null && appNameTree.getChildCount()==0 && appNameTree.getType() != 28){
			appLinkName_NameSpace = appNameTree.getText();
		}
		// The app name or namespace THISAPP, in any letter case, refers to the current app. It
		// becomes null so the lookup uses the current app and namespace.
		if(appLinkName_NameSpace!=null &&appLinkName_NameSpace.toUpperCase().equals("THISAPP")){
			appLinkName_NameSpace=null;
		}else if(nameSpace!=null && nameSpace.toUpperCase().equals("THISAPP")){
			nameSpace = null;
		}
		
		Hashtable<String,Object> appDetail = this.symTable.populateFunctionDetails(appLinkName_NameSpace, variableName, nameSpace);
		// This key must match the one used for lazy loading. For example, namespace "util" and
		// name "calc" give "util.calc", and no namespace gives just "calc".
		String functionName = nameSpace!=null?nameSpace+"."+variableName:variableName;
		// A function still in the lazy-load set has not had its signature registered yet.
		// Validating its tree registers it, so the details lookup is repeated afterwards; without
		// the second lookup a lazily loaded function would be reported as not found.
		if(this.symTable.isFuncInLazyLoad(functionName) ){
			CommonTree ast = this.symTable.getLazyFuncTree(functionName);
			validateFuncSign(ast,false);
			appDetail = this.symTable.populateFunctionDetails(appLinkName_NameSpace, variableName, nameSpace);
		}
		if(appDetail!=null){
			Long appID = (Long)appDetail.get("appID");
			String referedAppLinkName = (String)appDetail.get("appLinkName");
			// Hyphens in the stored link name become underscores before it is compared with the
			// current app's link name and written into the tree.
			referedAppLinkName = referedAppLinkName.replaceAll("-", "_");
			CommonTree userDefFn = (CommonTree) functionDetail.getParent();
			// The node to rewrite is the direct parent when its type is 27 or 29; otherwise it is
			// the grandparent.
			userDefFn = userDefFn.getType()==27 || userDefFn.getType()==29 ?userDefFn:(CommonTree)userDefFn.getParent();
			//wrap the call in a user defined function node carrying its app and namespace
			CommonTree userDefTree = new CommonTree(new CommonToken(124,"USERDEFFUNCTION"));
			userDefTree.addChild(functionDetail);
			// A node typed 28 (APPNAME_VAR) is added only for calls into another app. A call
			// within the same app carries no app node.
			if(!referedAppLinkName.equals(this.symTable.getAppLinkName())){	
				CommonTree visNode = new CommonTree(new CommonToken(28,"APPNAME_VAR"));
				CommonTree visAppNode = new CommonTree(new CommonToken(654,referedAppLinkName));
				visNode.addChild(visAppNode);
				userDefTree.addChild(visNode);
			}
			String orgNameSpace = (String)appDetail.get("nameSpace");
			// A node typed 34 (NAMESPACE) is added only when the stored namespace is non-blank.
			if(orgNameSpace!=null && !orgNameSpace.trim().equals("")){
				CommonTree orgNameSpaceNode = new CommonTree(new CommonToken(34,"NAMESPACE"));
				CommonTree orgNameSpaceVal = new CommonTree(new CommonToken(654,orgNameSpace));
				orgNameSpaceNode.addChild(orgNameSpaceVal);
				userDefTree.addChild(orgNameSpaceNode);
			}
			CommonTree stmntNode = (CommonTree)userDefFn.getParent();
			// When the enclosing statement has type 19 or 20, the call goes into child slot 1,
			// wrapped in a node typed 129 (FUNCTIONNODE). Otherwise it replaces child slot 0.
			if(stmntNode!=null && (stmntNode.getType()==19 || stmntNode.getType()==20)){
				CommonTree funcNode = new CommonTree(new CommonToken(129,"FUNCTIONNODE"));
				funcNode.addChild(userDefTree);
				userDefFn.setChild(1, funcNode);					
			}else{
				userDefFn.setChild(0, userDefTree);	
			}
			dataType = (String)appDetail.get("returnType");
			// A VOID function is allowed only where the call stands alone as a statement
			// (isfunction true). Using its result in an expression is rejected.
			if(!isfunction && dataType.equals("VOID")) { 
				throw new PopulateException("voidCannotBeUsed", variableName, functionDetail.getLine());
			}
			CommonTree argDetail = (CommonTree)functionDetail.getFirstChildWithType(30);
			Hashtable<Integer,String> params = null;
			if(appDetail.containsKey("params")){
				params = (Hashtable<Integer,String>)appDetail.get("params");
			}
			if(argDetail!=null && params!=null){
				// Arguments are matched by position. The params map is keyed by 0-based index, but
				// error messages report 1-based positions. A type mismatch is tolerated when
				// skipAssignCombination accepts the pair.
				if(argDetail.getChildCount()==params.size()){ //Same Argument Size 
					String argType = null;
					for(int i=0;i<params.size();i++){
						argType = params.get(i);
						CommonTree argument = (CommonTree)argDetail.getChild(i);
						String argumentToCheck = iterateAndFindExpressionDataType(argument);
						if(!argType.equals(argumentToCheck)){
							if(!OperatorConstants.skipAssignCombination(argType, argumentToCheck))
							throw new PopulateException("misMatchParamType", new String[]{variableName,String.valueOf(i+1),argType,argumentToCheck}, argDetail.getLine());
						}
					}
				}else{
					throw new PopulateException("numArgMismatch", variableName, functionDetail.getLine());
				}
			}else{
				// Without both an argument node and a parameter map, the call passes only if there
				// are neither required parameters nor supplied arguments.
				if(argDetail==null && params!=null && params.size()>0){
					throw new PopulateException("numArgMismatch", variableName, functionDetail.getLine());
				}else if(argDetail!=null && argDetail.getChildCount()>0){
					throw new PopulateException("numArgMismatch", variableName, argDetail.getLine());
				}
			}
		}else{
			// Built-in names get their own error because they cannot be called as user functions.
			if(BuiltInFunctions.isBuiltInFunction(variableName)){
				throw new PopulateException("inbuiltFuncInCall", functionDetail.getParent().getLine());	
			}
			throw new PopulateException("notAbleToFindFunc", variableName, functionDetail.getParent().getLine());
		}
		return dataType;
	}

	private void validateListTask(String functionName,CommonTree ast) throws Exception {
		String variableName;
		String variableDataType;
		CommonTree argumentTree;
		int totalArg=0;
		int argCnt=0;
		CommonTree varTree=(CommonTree)ast.getChild(0);
		variableName=varTree.getText();
		CommonTree nameSpaceTree = (CommonTree) varTree.getFirstChildWithType(34);
		if(nameSpaceTree!=null)
		{
			throw new PopulateException("invExprAppFunc", ast.getLine());
		}
		variableDataType = iterateAndFindExpressionDataType(varTree);
		if(variableDataType == null){
			throw new PopulateException("undefinedVariable", variableName, ast.getLine());
		}
		argumentTree = (CommonTree)ast.getFirstChildWithType(30);
		boolean validateTaskforList = BuiltInFunctions.isMapBuiltInTask(functionName);

		if((validateTaskforList==true && !variableDataType.equals("MAP") && !FunctionsUtil.isList(variableDataType)) || (!FunctionsUtil.isList(variableDataType))) 
		{
			throw new PopulateException("funcApplicableToList", new String[]{functionName,variableName,variableDataType}, ast.getLine());
		}
		Object paramDetail[]=BuiltInFunctions.getBuiltInTaskDetail(functionName);
		totalArg=(Integer)paramDetail[0];
		argCnt = argumentTree != null ? argumentTree.getChildCount():0;
		if(totalArg>0)
		{
			int reqArg = (Integer)paramDetail[1];
			// paramDetail[0] is the maximum argument count and paramDetail[1] the minimum. For
			// example, with max 2 and min 1, both one and two arguments pass, while zero or three
			// fail.
			if(argCnt<reqArg || argCnt>totalArg)
			{
				throw new PopulateException("numArgMismatch", ast.getLine());
			}
			else 
			{
				CommonTree childTree=null;
				String dataType=null;
				String [] paramType = null;
				if(paramDetail.length>2)
				{
					paramType=(String[])paramDetail[2];
				}
				for(int i=0;i<argCnt;i++)
				{ 
					childTree =(CommonTree)argumentTree.getChild(i);
					// For remove on a MAP, every argument is checked as a STRING key. This case is
					// tested before any declared parameter types.
					if(functionName.toUpperCase().equals("remove".toUpperCase()) && variableDataType.equals("MAP"))
					{
						dataType = "STRING";
					}
					else if(paramType!=null)
					{
						dataType = paramType[i];
					}
					else if(functionName.toUpperCase().equals("addAll".toUpperCase()) || functionName.toUpperCase().equals("removeAll".toUpperCase()))
					{
						dataType = variableDataType;
					}
					else
					{
						dataType = BuiltInFunctions.getListElementType(variableDataType);
					}
					String foundDataType=iterateAndFindExpressionDataType(childTree);
					// For a plain LIST, addAll accepts any list, and add accepts anything except
					// NVIEW by treating it as STRING.
					if(variableDataType.toUpperCase().equals("LIST"))
					{
						String funcNameIg=functionName.toUpperCase();
						if(funcNameIg.equals("addAll".toUpperCase()) && FunctionsUtil.isList(foundDataType))
						{
							foundDataType=dataType;
						}
						else if(funcNameIg.equals("add".toUpperCase()) && !foundDataType.equals("NVIEW"))
						{
							foundDataType="STRING";
						}
					}
					else if(dataType.equals("TIMESTAMP") && foundDataType.equals("STRING") && (childTree.getType()== 652))
					{
						OperatorConstants.processDateString(childTree.getText(),childTree.getLine());
						String dateConstant=childTree.getText();
						dateConstant=dateConstant.replaceAll("\"", "'");
						foundDataType="TIMESTAMP";
						argumentTree.setChild(i, new CommonTree(new CommonToken(653,dateConstant)));
					}
					else if(variableDataType.toUpperCase().equals("DECIMALLIST") && foundDataType.equals("BIGINT"))
					{
						foundDataType="DECIMAL";
					}
					if(!dataType.equals(foundDataType))
					{
						String funcdtmismatch[] = {functionName,Integer.toString(i+1),dataType,foundDataType};
						throw new PopulateException("misMatchParamType", funcdtmismatch, argumentTree.getLine());
					}
				}
			}
		}
		else
		{
			// A task that declares no arguments rejects any that are given.
			if(argCnt>0)
				throw new PopulateException("numArgMismatch", ast.getLine()); 
		}

	}
	
	
	private void validateMapTask(String functionName,CommonTree ast) throws Exception {
		String variableName;
		String variableDataType;
		CommonTree argumentTree;
		int totalArg=0;
		int argCnt=0;
		CommonTree varTree=(CommonTree)ast.getChild(0);
		variableName=varTree.getText();
		variableDataType = iterateAndFindExpressionDataType(varTree);
		if(variableDataType == null)
		{
			throw new PopulateException("undefinedVariable", variableName, ast.getLine());
		}
		if(!variableDataType.equals("MAP"))
		{
			String funcappmaparr[] = {functionName,variableName,variableDataType};
			throw new PopulateException("funcApplicableToMap", funcappmaparr, ast.getLine());
		}
		argumentTree = (CommonTree)ast.getChild(1);//the second child holds the arguments
		Object paramDetail[] = BuiltInFunctions.getBuiltInTaskDetail(functionName);
		totalArg = (Integer)paramDetail[0];
		argCnt = argumentTree != null ? argumentTree.getChildCount():0;
		if(totalArg>0)
		{
			int reqArg = (Integer)paramDetail[1];
			if(argCnt<reqArg || argCnt>totalArg)
			{
				throw new PopulateException("numArgMismatch", argumentTree.getLine());
			}
			else
			{
				CommonTree childTree=null;
				String dataType=null;
				String [] paramType = null;
				// put takes either a single MAP argument, to merge, or a key and a value. In the
				// two-argument form only the key is required to be STRING; the value's type is
				// computed but not checked.
				if(functionName.equalsIgnoreCase("put"))
				{
					childTree = (CommonTree)argumentTree.getChild(0);
					String foundDataType = iterateAndFindExpressionDataType(childTree);
					if(argCnt==1 && !foundDataType.equals("MAP"))
					{
						throw new PopulateException("misMatchParamType", new String[]{functionName,String.valueOf(argCnt),"MAP",foundDataType}, argumentTree.getLine());
					}
					if(argCnt==2)
					{
						if(!foundDataType.equals("STRING"))
						{
							throw new PopulateException("misMatchParamType", new String[]{functionName,String.valueOf(argCnt),"STRING",foundDataType}, argumentTree.getLine());
						}
						foundDataType = iterateAndFindExpressionDataType((CommonTree)argumentTree.getChild(1));
					}
				}
				else
				{
					if(paramDetail.length>3)
					{
						// For map tasks the parameter types are held at paramDetail[3], not [2] as
						// for list tasks. Arguments past the end of that array are not
						// type-checked.
						paramType=(String[])paramDetail[3];
					}
					for(int i=0;i<argCnt;i++)
					{	
						dataType=null;
						childTree=(CommonTree)argumentTree.getChild(i);
						if(paramType!=null && i<paramType.length)
						{
							dataType=paramType[i];
						}
						String foundDataType = iterateAndFindExpressionDataType(childTree);
						if((dataType!=null) && !dataType.equals(foundDataType))
						{
							throw new PopulateException("misMatchParamType", new String[]{functionName,Integer.toString(i+1),dataType,foundDataType}, argumentTree.getLine());
						}
					}
				}
			}
		}
		else
		{
			if(argCnt>0)
			{
				throw new PopulateException("numArgMismatch", argumentTree.getLine());
			}
		}
	}

	
	private void validateStatement(String variableName,CommonTree expressionTree) throws Exception {
		String dataType = this.iterateAndFindExpressionDataType(expressionTree);
		VariableDataType varType = VariableDataType.getInstance(dataType);
		// This step applies only to non-custom workflows on client actions, when the assigned
		// value is a bare name or a field fetch (type 26). A fetch from "input" uses the fetched
		// field's name. A subform field under a new-view action marks the variable as a new view.
		if(!this.isCustomWorkflow() && OperatorConstants.isClientAction(this.workFlowAction) && (expressionTree.getChildCount()==0 || expressionTree.getType()==26)){
			String fieldName = expressionTree.getText();
			if(expressionTree.getType()==26){
				CommonTree fetchTree = (CommonTree)expressionTree.getChild(0);
				String fetchVarName = fetchTree.getText();
				String fetchFieldName = fetchTree.getChild(0).getText();
				if(fetchVarName.toUpperCase().equals("INPUT".toUpperCase())){
					fieldName = fetchFieldName;
				}
			}
			
			if(this.frmSymTable.hasNViewComp(fieldName)){
				NViewComponent nviewCompDet = this.frmSymTable.getNViewCompDetail(fieldName);
				if(OperatorConstants.isNewNViewAction(this.workFlowAction) && nviewCompDet.isSubForm()){
					varType.setNewNView(true);
					varType.setSubFormField(fieldName);
				}
			}
		}
		// When the assigned value is a subform field, either on the form or fetched from a view
		// variable, the variable records the view that subform refers to.
		if(expressionTree.getChildCount()==0 && !this.isCustomWorkflow()){
			String exprVal = expressionTree.getText();
			if(this.frmSymTable.hasNViewComp(exprVal)){
				NViewComponent nviewComp = this.frmSymTable.getNViewCompDetail(exprVal);
				if(nviewComp.isSubForm()){
					varType.setRefNView(nviewComp.getRefNView());
				}
			}
		}else if(expressionTree.getType()==26){
			CommonTree fetchDet = (CommonTree)expressionTree.getChild(0);
			String fetVarName = fetchDet.getText();
			String fieldLinkName = fetchDet.getChild(0).getText();
			if(this.wfSymTable.isNViewVariable(fetVarName)){
				NView refNView = this.getNViewObjRef(fetVarName);
				NViewComponent nviewComp = refNView.getNViewCompDetail(fieldLinkName);
				if(nviewComp.isSubForm()){
					varType.setRefNView(nviewComp.getRefNView());
				}
			}
		}
		// Workflows that match doBasedWorkflow reject assigning to a notes component on the form.
		if(OperatorConstants.doBasedWorkflow(this.workFlowAction) && this.frmSymTable.hasNViewComp(variableName)){
			if(this.frmSymTable.getNViewCompDetail(variableName).isNotesComponent()){
				throw new PopulateException("updatePlain", variableName, expressionTree.getLine());
			}
		}
		// The variable is defined or checked only after all the type flags above are set, so the
		// stored type carries them.
		this.checkAlreadyDefinedOrAdd(variableName, varType,expressionTree);
	}

	private String validateCriteria(CommonTree childTree) throws Exception {
		if(childTree.getChildCount()<=0){
			return iterateAndFindExpressionDataType(childTree);
		}
		if(childTree.getChildCount()==1){
			int operator=childTree.getType();
			// A single-operand node with one of these operator types is unwrapped, and its operand
			// is validated as a criterion.
			if(operator==651 || operator==622 || operator==289 || 
					operator==605 || operator==79 || operator==80 || operator==610){
				return validateCriteria((CommonTree)childTree.getChild(0));
			}else{
				return iterateAndFindExpressionDataType(childTree);
			}		
		}else if(childTree.getChildCount()==2 && (childTree.getType()==609 || childTree.getType()==608)){
			String lExprDataType = validateCriteria((CommonTree)childTree.getChild(0));
			String rExprDataType = validateCriteria((CommonTree)childTree.getChild(1));
			if(lExprDataType.equals("BOOLEAN") && rExprDataType.equals("BOOLEAN")){
				return "BOOLEAN";
			}else{
				throw new PopulateException("invalidCriteria", childTree.getLine());
			}
		}else if(childTree.getType()==45 || childTree.getType()==181){
			return iterateAndFindExpressionDataType(childTree);
		}else if(childTree.getType()==18){
			throw new PopulateException("fetchInCrit", childTree.getLine()); 
		}else if(childTree.getChildCount()>1){
			String lExprDataType = iterateAndFindExpressionDataType((CommonTree)childTree.getChild(0));
			String rExprDataType = iterateAndFindExpressionDataType((CommonTree)childTree.getChild(1));
			int operator=childTree.getType();
			return this.isValidCriteriaExpression(childTree, lExprDataType, rExprDataType, operator);
		}
		// Reached only for node shapes that none of the branches above match.
		return null;
	}

}
