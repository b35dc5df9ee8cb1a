/*
 * Checks parsed script trees for user functions, HTML pages, form workflow actions, record
 * criteria, and mail or HTML templates. The trees are ANTLR CommonTree nodes identified by numeric
 * token types. Every name is resolved against the app's SymbolTable, the current form's NView, and
 * a WorkFlowSymbolTable of variables that the pass fills in. Each public entry point first sets
 * the shared fields (frmSymTable, workFlowAction, subFormCompName, isUserDefined, isHtmlView,
 * wfSymTable); iterateWorkFlow then hands each statement, by token type, to a specialised
 * validator. Expression types are computed with a Stack of type names: iterateExpression pushes
 * results and iterateAndFindExpressionDataType pops the final one. Many validators also rewrite
 * the tree in place, for example dropping INPUT prefixes or building FETCHFIELD, FOREACHRECORD,
 * USERDEFFUNCTION and AGG_FOBJ_FUNCTION nodes, and validation failures are reported by throwing
 * PopulateException with a message key and the source line.
 */
package com.zoho.workengine.parser.validate;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.deluge.generator.ExpressionGenerator;
import com.zoho.deluge.tree.BasicCommonTree;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.validate.statements.DelugeReferencer;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import com.zoho.workengine.services.config.Function;
import com.zoho.workengine.services.config.Param;
import com.zoho.workengine.services.config.ServicesConfig;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;


public
class ValidateWorkFlow
{
	/**
	 * App-wide symbol table supplied at construction. It answers every lookup of forms, views,
	 * reports, pages, profiles, roles and functions. It also receives new function signatures from
	 * validateFuncSign and the finished table of each user function or HTML page.
	 */
	private SymbolTable symTable = null;
	
	/**
	 * Numeric action code of the script being checked. It stays 0 until an entry point sets it and
	 * becomes -1 for user functions and HTML pages. It is compared against fixed codes throughout
	 * to allow or forbid statements; isClientAction, isSubFormAction, isCommitAction and
	 * isCustomWorkflow all derive from it.
	 */
	private int workFlowAction = 0;
			
	/**
	 * Variables declared so far in the current script, with their types. Entry points either build
	 * a fresh table or, on the user-function path, keep the one validateFuncSign filled with
	 * parameters. Almost every validator reads it or adds to it.
	 */
	private WorkFlowSymbolTable wfSymTable = null;

	/**
	 * NView of the form the workflow belongs to; it is null for user functions, HTML pages and
	 * variable-list entry points given no form. Code that dereferences it is mostly guarded by
	 * isCustomWorkflow or an explicit null check, so those flags must stay consistent with it.
	 */
	private NView frmSymTable = null;		

	/**
	 * Link name of the subform field whose row the script runs on; it is used to declare and
	 * resolve the row keyword. initParams clears it whenever the current action is not a subform
	 * action, so it only survives when set together with such an action.
	 */
	private String subFormCompName = null;
	
	/**
	 * True while an HTML page is checked. It enables scriptlet and HTML-expression statements,
	 * forbids send mail, and makes isCustomWorkflow true.
	 */
	private boolean isHtmlView = false;
	
	/**
	 * True for user-defined functions. It allows return statements at the top level, enables the
	 * final missing-return check, and makes isCustomWorkflow true.
	 */
	private boolean isUserDefined = false;
		
	/**
	 * Host callbacks for plan, feature, user-property, org-account and default time-zone
	 * questions. Mail validation has a separate branch for when it is null.
	 */
	private ClientInterface clientInterface;

	/**
	 * Only stores the collaborators; the per-validation fields are set later by whichever entry
	 * point runs.
	 */
	public ValidateWorkFlow(SymbolTable symTable, ClientInterface clientInterface)
	{
		this.symTable = symTable;
		this.clientInterface = clientInterface;
	}

	/**
	 * Checks a user-defined function or, when isHtmlView is true, an HTML page, then registers the
	 * resulting variable table in the app symbol table under the qualified name. isUpdate lets an
	 * existing function of the same name be redefined instead of raising userFuncAlreadyExist.
	 */
	public WorkFlowSymbolTable validate(CommonTree workFlowTree, boolean isHtmlView, boolean isUpdate) throws Exception 
	{		
		// Runs before the flags are assigned, because initParams may clear isHtmlView and
		// isUserDefined when the instance last checked a form action. Assigning the flags
		// afterwards keeps them for this call.
		initParams();
		
		this.isHtmlView = isHtmlView;
		
		// Every non-HTML script on this path is a user function, so isUserDefined is set here.
		// HTML pages keep it false, which forbids return statements at their top level.
		if (!isHtmlView)
		{
			isUserDefined = true;
		}		
		else
		{
			// HTML page trees carry one extra wrapper level above the function node; stepping over
			// it gives the same shape as a user function.
			workFlowTree = (CommonTree)workFlowTree.getChild(0);
		}
		
		CommonTree functionTree = (CommonTree)workFlowTree.getChild(0); //User Function		
		
		// Registers the signature (name, namespace, parameters, return type) with the symbol
		// table. It returns a fresh table that already holds the parameters as variables.
		wfSymTable = validateFuncSign(functionTree, isUpdate);
		
		String functionName = wfSymTable.getWorkFlowName();
		
		// Builds a qualified key, such as util.sendReport for function sendReport in namespace
		// util; without a namespace the bare name is used.
		functionName = (wfSymTable.getNameSpace() == null)?functionName:wfSymTable.getNameSpace()+"."+functionName;
		
		CommonTree statementsTree = (CommonTree)functionTree.getFirstChildWithType(6); //Statements
		
		// Calls the two-argument overload with no form, which gives action -1. With frmSymTable
		// null and an action other than 102, initParams keeps the parameter table built above, so
		// the body is checked with the parameters in scope.
		wfSymTable = validate(statementsTree, null);
		
		if (isHtmlView)
		{
			// HTML pages share the function registry, so their key gets a fixed text prefix; a
			// page home in namespace a is stored as that prefix followed by a.home.
			functionName = "ZCHTML_PAGE_"+functionName;
		}
		
		symTable.addWorkflowSymbolTable(functionName, wfSymTable);
		
		return wfSymTable;
	}

	/**
	 * Checks a statement list with no workflow action (-1). It is used for user-function bodies,
	 * where the caller has already prepared wfSymTable.
	 */
	public WorkFlowSymbolTable validate(CommonTree workFlowTree, NView frmSymTable) throws Exception
	{
		return validate(workFlowTree, frmSymTable,  -1);
	}

	/*
	 * subFormCompName will be null for non sub form actions
	 */
	public WorkFlowSymbolTable validate(CommonTree workFlowTree, NView frmSymTable, int workFlowAction, String subFormCompName) throws Exception
	{
		// Set before delegating, but the delegate's initParams clears it again unless
		// workFlowAction is 23, 24 or 21. A subform name therefore only survives for subform
		// actions.
		this.subFormCompName = subFormCompName;

		return validate(workFlowTree, frmSymTable,  workFlowAction);
	}


	/**
	 * Main entry for form workflows. It sets the form and action, prepares wfSymTable with the
	 * implicit variables the action provides, walks the statements, and returns the filled table.
	 */
	public WorkFlowSymbolTable validate(CommonTree workFlowTree, NView frmSymTable, int workFlowAction) throws Exception
	{
		this.frmSymTable = frmSymTable;

		// Must be assigned before initParams, because initParams decides from frmSymTable and
		// workFlowAction whether to discard the previous table and flags.
		this.workFlowAction = workFlowAction;	
		
		initParams();

		// Non-null only on the user-function path, where initParams kept the table from
		// validateFuncSign. Form actions always arrive here with null and get a new table tagged
		// with the action.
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

		if (subFormCompName != null)
		{
			// Declares the implicit row variable for subform actions. It is typed by the subform's
			// referenced form, marked as an NView and as a new NView, and tied back to the subform
			// field. frmSymTable must contain subFormCompName for this to work.
			NView refNView = this.frmSymTable.getNViewCompDetail(subFormCompName).getRefNView();

			VariableDataType varType = VariableDataType.getInstance(refNView.getFormLinkName());
			varType.setNView(true);
			varType.setNewNView(true);
			varType.setRefNView(refNView);
			varType.setSubFormField(subFormCompName);

			wfSymTable.addVariable("row", varType);
		}
		
		
		// isFirstTime true marks the top level, which enables the top-level return rules and the
		// final missing-return check.
		iterateWorkFlow(workFlowTree, true);
		
		// Only form actions, as judged by OperatorConstants, attach their table to the form's
		// NView. On the user-function path (action -1) the caller registers the table instead.
		if (OperatorConstants.isFormAction(workFlowAction))
		{
			frmSymTable.addWorkFlowSymbolTable(workFlowAction, wfSymTable);				
		}

		wfSymTable.setSubFormFieldLinkName(subFormCompName);

		return wfSymTable;
	}
	
	
	/**
	 * Resets per-validation state. The previous table and the user-function and HTML flags are
	 * dropped whenever a form is set or the action is 102. On the user-function path (no form,
	 * action -1) the table from validateFuncSign survives. The subform name is cleared unless the
	 * current action is a subform action.
	 */
	private void initParams()
	{		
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

	/**
	 * Validates a function header and registers it. The name comes from the node text, plus an
	 * optional namespace (type 34), parameters (type 32) and return type (type 35); a Hashtable of
	 * these details goes to symTable.addFunction. Returns a new table holding the parameters.
	 * validateUserDefinedFunction also calls it to register lazily loaded functions before their
	 * calls are checked.
	 */
	private WorkFlowSymbolTable validateFuncSign(CommonTree functionTree, boolean isUpdate) throws Exception
	{
		String functionName = functionTree.getText();

		String nameSpace = null;
		
		// Functions without a return clause are VOID. That later forbids value returns and lets
		// the missing-return check pass.
		String returnType = "VOID";
		
		// Hashtable rejects null values, so the optional entries (nameSpace, params) are only put
		// when present.
		Hashtable<String, Object> functionDetails = new Hashtable<String, Object>();
		
		CommonTree nameSpaceTree = (CommonTree)functionTree.getFirstChildWithType(34); //NS
		
		if (nameSpaceTree != null)
		{
			nameSpace = nameSpaceTree.getChild(0).getText();
			
			functionDetails.put("nameSpace", nameSpace);
		}
		
		String completeFuncName = ((nameSpace != null)? nameSpace+"."+functionName:functionName);
		
		// A duplicate name is an error only for new functions. Updates redefine the function in
		// place, and a function still waiting in lazy load is expected to be registered now.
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
			// The declared type is upper-cased and mapped to the script's own type name. An
			// unknown type maps to null and raises invReturnType.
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

	/**
	 * Declares each parameter as a variable and returns a map from position to type, which later
	 * calls are checked against. A parameter without a type node defaults to STRING. A type that
	 * is not a built-in argument type must be a form in the app, and it makes the parameter a
	 * record (NView) variable. For (Orders o) the map gets 0 -> Orders, and o references the
	 * Orders NView.
	 */
	private Hashtable<Integer, String> addParameters(CommonTree paramsTree, WorkFlowSymbolTable wfSymTable) throws Exception
	{
		String paramName = null;
		
		String paramType = null;

		boolean isNViewVariable = false;

		Hashtable<Integer, String> paramDetails = new Hashtable<Integer, String>();

		for (int paramInd = 0; paramInd < paramsTree.getChildCount() ; paramInd++)
		{	
			// Reset for each parameter; only a built-in argument type turns it off.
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

			// Built-in argument types are mapped to their internal names. Anything else is treated
			// as a form link name and must exist in the app, otherwise formNotExistInApp is raised
			// with the given type.
			if (BuiltInFunctions.isUserDefinedArgType(paramType))
			{
				delugeParamType = BuiltInFunctions.getDelugeArgType(paramType);

				isNViewVariable = false;				
			}
			else if (!symTable.hasForm(delugeParamType))
			 {
				throw new PopulateException("formNotExistInApp", delugeParamType, paramTree.getLine());
			 }

			paramDetails.put(paramInd, delugeParamType);

			VariableDataType varType = VariableDataType.getInstance(delugeParamType, isNViewVariable);
			// Records the parameter's position so that call arguments can be matched by index.
			varType.setSeqNo(paramInd);

			if (isNViewVariable)
			{
				varType.setRefNView(symTable.getNView(delugeParamType));					
			}

			wfSymTable.addVariable(paramName, varType);
		}

		return paramDetails;
	}

    /**
     * Validates each statement of the workflow tree and returns whether a return statement
     * is reached on every path.
     */
    private boolean iterateWorkFlow(CommonTree workflowValidationTree, boolean isFirstTime) throws Exception {

        // Tracks whether a return is guaranteed. Only conditional and return statements change it,
        // so the value left by the last of them in this block is what the method returns.
        boolean isReturnExist = false;

        for (int i = 0; i < workflowValidationTree.getChildCount(); i++) {
            CommonTree eachStatement = (CommonTree) workflowValidationTree.getChild(i);

            // Assignment statement: its first child holds the target at position 0 and the value
            // expression at position 1.
            if (eachStatement.getType() == 7) {
                CommonTree variableDefTree = (CommonTree) eachStatement.getChild(0);

                // A target of type 26 or 181 (the node kinds this class builds as FETCHFIELD and
                // FETCH_ENDLESS_VALUE) is a field update such as rec.Name = x and goes to
                // validateUpdateField. Any other target is a plain variable.
                if ((variableDefTree.getChild(0).getType() != 26) && (variableDefTree.getChild(0).getType() != 181)) {
                    String variableName = variableDefTree.getChild(0).getText();

                    // not allowed on current in delete action
                    if ((workFlowAction == 16 || workFlowAction == 15) && frmSymTable.hasNViewComp(variableName)) {
                        throw new PopulateException("updCurrentFieldinDelete", variableDefTree.getLine());
                    }

                    CommonTree expressionTree = (CommonTree) variableDefTree.getChild(1);

                    // Type 18 is the record-fetch node, which this class builds as FETCHSTATMENT.
                    // A fetch assigned to a variable must carry criteria.
                    if (expressionTree.getType() == 18) {

                        // deluge formula error
                        throwFormulaError(expressionTree);

                        // Checked before the fetch registers the variable: a name already holding
                        // a non-record value cannot be reused for a fetch.
                        if (wfSymTable.hasVariable(variableName) && !wfSymTable.isNViewVariable(variableName)) {
                            throw new PopulateException("varAlreadyDefDT", new String[] { variableName, wfSymTable.getVariableDataType(variableName) }, expressionTree.getLine());
                        }

                        // Validates form, criteria and sort/range, and declares the variable typed
                        // by the fetched form name when it is new.
                        NView fetFrmSymTable = validateCrDataObjectTask(expressionTree, true, variableName, null);

                        // Re-fetching into an existing record variable must use the same form. x =
                        // Orders[...] followed by x = Customers[...] raises alreadyUsedToFetch.
                        if (wfSymTable.isNViewVariable(variableName)) {
                            NView existFrmSymTable = getNViewObjRef(variableName);

                            if (!existFrmSymTable.getFormLinkName().equals(fetFrmSymTable.getFormLinkName())) {
                                throw new PopulateException("alreadyUsedToFetch", new String[] { variableName, existFrmSymTable.getFormLinkName() }, expressionTree.getLine());
                            }
                        }
                    } else if (expressionTree.getType() == 45) {
                        // deluge formula error
                        throwFormulaError(expressionTree);

                        // A variable named OLD (in any case) is rejected when OLD is a reserved
                        // fetch keyword, and always in action 12.
                        if ((OperatorConstants.isSystemReservedFetKeyWord(variableName) && variableName.toUpperCase().equals("OLD")) || (variableName.toUpperCase().equals("OLD") && workFlowAction == 12)) {
                            throw new PopulateException("reservedKeyword", variableName, eachStatement.getLine());
                        }

                        // Field fetch: declares the variable with the fetched field's data type.
                        validateCrDataObjectFieldTask(variableName, expressionTree, null, false);
                    } else if (expressionTree.getType() == 132 || expressionTree.getType() == 11) {
                        // deluge formula error
                        throwFormulaError(expressionTree);
                        // List constructors and list literals; the variable gets the derived list
                        // type.
                        validateListDeclare(variableName, expressionTree, null);
                    } else if (expressionTree.getType() == 131 || expressionTree.getType() == 12) {
                        // deluge formula error
                        throwFormulaError(expressionTree);
                        // Map constructors and map literals; the variable is typed MAP.
                        validateMapDeclare(variableName, expressionTree, null);
                    } else if (expressionTree.getType() == 27) {
                        // Type 27 is the FUNCTION wrapper this class itself builds. Its child 0 is
                        // the called function, validated as a value (isTask false), so VOID
                        // functions are rejected here.
                        validateFunction((CommonTree) expressionTree.getChild(0), false, variableName, null);
                    } else if (expressionTree.getType() == 25 || expressionTree.getType() == 538) {
                        // deluge formula error
                        throwFormulaError(expressionTree);
                        // Aggregate nodes (type 25 is built as AGGREGATERECORD); the variable gets
                        // the aggregate's result type.
                        validateAggregateRecord(variableName, expressionTree, null);
                    } else {
                        // validate expression
                        validateStatement(variableName, expressionTree);
                    }
                } else {
                    // Field update: the whole statement is passed so the target reference can be
                    // rewritten in place.
                    validateUpdateField(eachStatement, workflowValidationTree, i);
                }
            } else if (eachStatement.getType() == 5) {
                // Conditional statement. Child 0 wraps the criteria and child 1 is the body.
                // Children from index 2 are further branches: type 9 has its own criteria, and
                // type 10 has none and is read as the else branch.
                throwFormulaError(eachStatement);
                String dataType = validateCriteria((CommonTree) eachStatement.getChild(0).getChild(0)); // CRITERIA
                // Anything not typed BOOLEAN is rejected, so a bare string or number cannot serve
                // as a condition.
                if (!OperatorConstants.isBoolean(dataType)) {
                    throw new PopulateException("properCriteria", dataType, eachStatement.getLine());
                }
                // Nested blocks run with isFirstTime false, so returns inside them skip the
                // top-level-only rules.
                isReturnExist = iterateWorkFlow((CommonTree) eachStatement.getChild(1), false);

                // A body that guarantees a return only counts when an else branch exists; without
                // one, the fall-through path has no return.
                if (isReturnExist) {
                    CommonTree elseStateTree = (CommonTree) eachStatement.getFirstChildWithType(10);

                    if (elseStateTree == null) {
                        isReturnExist = false;
                    }
                }

                CommonTree childTree = null;
                // Each branch overwrites isReturnExist, so after the loop the result of the last
                // branch (normally the else) remains. The all-paths check runs when the return
                // inside that else branch is handled.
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
                // Type 29 is a statement-level function call (task). It is validated with isTask
                // true, so VOID functions are allowed and no variable is declared.
                throwFormulaError(eachStatement);
                validateFunction((CommonTree) eachStatement.getChild(0), true, null, null);
            } else if (eachStatement.getType() == 14) {
                throwFormulaError(eachStatement);
                // Insert statement: form, field and value checks are made, and no variable is
                // declared.
                validateInsertTask(eachStatement);
            } else if (eachStatement.getType() == 22) {
                throwFormulaError(eachStatement);

                // Client statements: child 0 is the task node, and child 1 is an optional
                // expression.
                CommonTree clientTree = (CommonTree) eachStatement.getChild(0);

                // Type 536 covers alert and info, recognised by lower-cased node text. Other texts
                // under this type are accepted without checks.
                if (clientTree.getType() == 536) {
                    String taskName = clientTree.getText().toLowerCase();

                    if (taskName.equals("alert") || taskName.equals("info")) {
                        // alert is allowed only in actions 3, 1, 14, 12, 15, 11, 51 and in subform
                        // actions. info is allowed only in 1, 12, 10, 2, 13, 51, 15, 16 and in
                        // user functions. Any other context raises the matching usage error.
                        if (taskName.equals("alert") && workFlowAction != 3 && workFlowAction != 1 && workFlowAction != 14 && workFlowAction != 12 && workFlowAction != 15 && workFlowAction != 11 && !isSubFormAction() && workFlowAction != 51) {
                            throw new PopulateException("alertTaskUsage", clientTree.getLine());
                        }
                        if (taskName.equals("info") && workFlowAction != 1 && workFlowAction != 12 && workFlowAction != 10 && workFlowAction != 2 && workFlowAction != 13 && workFlowAction != 51 && !isUserDefined && workFlowAction != 15 && workFlowAction != 16) {
                            throw new PopulateException("infoTaskUsage", clientTree.getLine());
                        }

                        // The message expression is typed only to validate it; its type is not
                        // restricted.
                        CommonTree expressionTree = (CommonTree) eachStatement.getChild(1);
                        validateExpression(expressionTree);
                    }
                } else if ((!isClientAction() && !isSubFormAction()) || clientTree.getType() == 513) {
                    // This branch runs for actions that are neither client nor subform actions, or
                    // for type 513 in any action. Type 513 is then limited to actions 3, 51, 2, 1,
                    // 14, 13, 12, 10 and 11.
                    if (clientTree.getType() == 513 && workFlowAction != 3 && workFlowAction != 51 && workFlowAction != 2 && workFlowAction != 1 && workFlowAction != 14 && workFlowAction != 13 && workFlowAction != 12 && workFlowAction != 10 && workFlowAction != 11) {
                        throw new PopulateException("reloadTaskUsage", clientTree.getLine());
                    }

                    // Type 77 is accepted only in commit actions (22, 2, 13, 16), and its child
                    // expression is typed. Any type other than 513 or 77 raises onloadFunctions.
                    if (clientTree.getType() == 77) {
                        if (!isCommitAction()) {
                            throw new PopulateException("onSuccessFunctions", clientTree.getText(), clientTree.getLine());
                        }

                        iterateAndFindExpressionDataType((CommonTree) clientTree.getChild(0));
                    } else if (clientTree.getType() != 513 && clientTree.getType() != 77) {
                        throw new PopulateException("onloadFunctions", clientTree.getText(), clientTree.getLine());
                    }
                } else {
                    // Client or subform action. Tasks of types 488, 535, 362, 533 and 534 take a
                    // list of field references, and each one is resolved and checked.
                    int clientFuncType = clientTree.getType();
                    // validate supported functions
                    if (clientFuncType == 488 || clientFuncType == 535 || clientFuncType == 362 || clientFuncType == 533 || clientFuncType == 534) {
                        String fieldLinkName = null;
                        String subFormField = null;

                        for (int argInd = 0; argInd < clientTree.getChildCount(); argInd++) {
                            CommonTree fieldTree = (CommonTree) clientTree.getChild(argInd);
                            // Each argument is either a plain field of the current form or a
                            // dotted reference (type 26) whose prefix is a subform, a new-NView
                            // variable, or INPUT.
                            fieldLinkName = fieldTree.getText();

                            NView clientNView = frmSymTable;
                            NViewComponent nviewComp = null;

                            // For a dotted argument, the inner node's text is the prefix and its
                            // child is the field; Items.Qty gives subFormField Items and
                            // fieldLinkName Qty.
                            if (fieldTree.getType() == 26) {
                                fieldTree = (CommonTree) fieldTree.getChild(0);
                                subFormField = fieldTree.getText();
                                fieldLinkName = fieldTree.getChild(0).getText();
                                boolean isCurrentField = false;

                                // check for input keyword
                                if (!isSubFormAction() && !subFormField.toUpperCase().equals("INPUT".toUpperCase())) {
                                    // check for valid subform name
                                    nviewComp = frmSymTable.getNViewCompDetail(subFormField);

                                    // The prefix is not a current-form field. For task 488 it may
                                    // still be a new-NView variable: its subform field is looked
                                    // up, and the target must be a lookup or select component.
                                    // Otherwise undefinedVariable is raised.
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
                                        // Task 488 on a real subform is limited to lookup or
                                        // select fields of the subform's form. The referenced
                                        // NView is loaded first so that its components are known.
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
                                    // row.Field inside a subform action with task 488 resolves
                                    // through the action's own subform.
                                    nviewComp = frmSymTable.getNViewCompDetail(this.subFormCompName);
                                } else if (subFormField.toUpperCase().equals("INPUT".toUpperCase())) {
                                    // input.Field names a field of the current form directly, so
                                    // it is checked there and flagged as a current field.
                                    if (!frmSymTable.hasNViewComp(fieldLinkName)) {
                                        throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());
                                    }

                                    nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
                                    isCurrentField = true;
                                } else if (isSubFormAction()) {
                                    // In a subform action, any other prefix is rejected.
                                    throw new PopulateException("invalidTaskInSubForm", fieldTree.getLine());
                                }

                                // load subform details
                                if (!isCurrentField) {
                                    // For subform prefixes, the field is resolved in the subform's
                                    // referenced NView, which is loaded on demand. INPUT
                                    // references stay on the current form.
                                    clientNView = nviewComp.getRefNView();
                                    loadNView(clientNView, fieldTree);
                                } else {
                                    clientNView = frmSymTable;
                                }

                                if (!clientNView.hasNViewComp(fieldLinkName)) {
                                    throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());
                                }
                            }

                            // Plain arguments resolve against the current form; dotted ones
                            // resolve against the NView chosen above.
                            nviewComp = clientNView.getNViewCompDetail(fieldLinkName);

                            if (!clientNView.hasNViewComp(fieldLinkName)) {
                                throw new PopulateException("undefinedVariable", fieldLinkName, clientTree.getLine());
                            }

                            // check if the nview component can be a part of that task
                            if (OperatorConstants.isSystemField(fieldLinkName) || nviewComp.isScriptComponent() || nviewComp.isExternaIDComponent()) {
                                // Raised for system fields, script components and external-ID
                                // components. The next branch also requires a select component for
                                // the clear task.
                                throw new PopulateException("funcNotApplicable", new String[] { clientTree.getText(), fieldLinkName }, clientTree.getLine());
                            } else if (clientTree.getText().toLowerCase().equals("clear".toLowerCase()) && !nviewComp.isSelectComponent()) {
                                throw new PopulateException("clearTaskUsage", clientTree.getLine());
                            }
                        }
                    }

                    // Independently of the checks above, a first argument written input.x is
                    // collapsed into a plain node named x (type 654), so generation refers to the
                    // current form's field directly.
                    String fieldLinkName = clientTree.getChild(0).getText();

                    if (clientTree.getChild(0).getType() == 26) {
                        // find the form link name
                        CommonTree fetchFieldTree = (CommonTree) clientTree.getChild(0).getChild(0);
                        fieldLinkName = fetchFieldTree.getText();

                        if (fieldLinkName.toUpperCase().equals("INPUT".toUpperCase())) {
                            fieldLinkName = fetchFieldTree.getChild(0).getText();
                            clientTree.setChild(0, new CommonTree(new CommonToken(654, fieldLinkName)));
                        }
                    }

                    // Type 23 task: its child 0 holds the target field reference at position 0 and
                    // the value to add at position 1.
                    if (clientTree.getType() == 23) {
                        NViewComponent nviewComp = null;
                        CommonTree fieldTree = (CommonTree) clientTree.getChild(0).getChild(0);

                        // find the form link name
                        if (fieldTree.getType() == 26 && (isSubFormAction() || isClientAction())) {
                            fieldTree = (CommonTree) fieldTree.getChild(0);
                            String subFormField = fieldTree.getText();
                            String subFormfieldLinkName = fieldTree.getChild(0).getText();

                            // row.x in a subform action, or a new-NView variable prefix. The
                            // subform field is found and its NView loaded, the prefix is declared
                            // as a record of the subform's form, and the field is looked up there.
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
                                // In client actions, a current-form prefix must be a subform, and
                                // the field is looked up in the subform's form taken from the app
                                // table.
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
                                // input.x in client actions: after confirming x is on the current
                                // form, the INPUT wrapper is replaced in the tree by x itself.
                                if (!frmSymTable.hasNViewComp(subFormfieldLinkName)) {
                                    throw new PopulateException("fieldNotExist", fieldLinkName, clientTree.getLine());
                                }

                                clientTree.getChild(0).setChild(0, fieldTree.getChild(0));
                                nviewComp = frmSymTable.getNViewCompDetail(subFormfieldLinkName);
                            } else {
                                throw new PopulateException("undefinedVariable", subFormField, clientTree.getLine());
                            }
                        } else {
                            // Undotted target: it must be a field of the current form.
                            fieldLinkName = fieldTree.getText();

                            if (!frmSymTable.hasNViewComp(fieldLinkName)) {
                                throw new PopulateException("fieldNotExist", fieldLinkName, clientTree.getLine());
                            }

                            nviewComp = frmSymTable.getNViewCompDetail(fieldLinkName);
                        }

                        if (clientTree.getType() == 23) {
                            CommonTree funcTree = (CommonTree) clientTree.getChild(0);
                            fieldLinkName = funcTree.getChild(0).getText();

                            // Only select components accept added items, and the added value may
                            // not be a MAP or a record (a type that names a form).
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

                // Return statements (type 537, as the return-type checks below show) at the top
                // level are only allowed in user functions. Nested returns skip this check.
                if (isFirstTime && !isUserDefined) {
                    throw new PopulateException("returnOnNonCustomFunctions", eachStatement.getLine());
                }

                String wfReturnType = wfSymTable.getReturnType();
                boolean hasReturnExpr = eachStatement.getChildCount() > 0;

                // A VOID function may only use a bare return, and a typed function must return a
                // value. A missing value is reported with INVALID as the found type.
                if (wfReturnType.equals("VOID") && hasReturnExpr) {
                    throw new PopulateException("voidFuncMustNotReturn", eachStatement.getLine());
                } else if (!wfReturnType.equals("VOID") && !hasReturnExpr) {
                    throw new PopulateException("misMatchReturnStatement", new String[] { wfReturnType, "INVALID" }, eachStatement.getLine());
                }

                if (eachStatement.getChildCount() > 0) {
                    CommonTree expressionTree = (CommonTree) eachStatement.getChild(0);
                    String returnType = iterateAndFindExpressionDataType(expressionTree);

                    // A function declared LIST accepts any list type, so returning a STRINGLIST
                    // from a LIST function passes.
                    if ((wfReturnType.toUpperCase().equals("LIST".toUpperCase())) && (FunctionsUtil.isList(returnType))) {
                        returnType = "LIST";
                    }
                    if (!returnType.equals(wfReturnType)) {
                        throw new PopulateException("misMatchReturnStatement", new String[] { wfReturnType, returnType }, eachStatement.getLine());
                    }

                    // At the top level, a return guarantees the result. Nested returns start as
                    // false and are only raised to true by the structural check below.
                    isReturnExist = isFirstTime;

                    // checking last statement for discrepancy
                    if (!isFirstTime) {
                        // The return's parent is the statement list, and that list's parent is the
                        // branch node. When the branch is type 10 (the else), the whole
                        // conditional is inspected.
                        CommonTree parentTree = (CommonTree) eachStatement.getParent().getParent();

                        if (parentTree.getType() == 10) {
                            // checking for return statement
                            CommonTree ifStatement = (CommonTree) parentTree.getParent();
                            // The main body's last statement must be a return, or a nested
                            // conditional whose else body ends in a return. This is checked one
                            // level deep only.
                            CommonTree stateTree = (CommonTree) ifStatement.getFirstChildWithType(6);
                            CommonTree lastChild = (CommonTree) stateTree.getChild(stateTree.getChildCount() - 1);
                            // getChild returns null for an empty body, which counts as having no
                            // return.
                            boolean isRetExist = (lastChild == null) ? false : lastChild.getType() == 537;

                            if (!isRetExist && lastChild != null && lastChild.getType() == 5) {
                                CommonTree elseState = (CommonTree) lastChild.getFirstChildWithType(10);

                                if (elseState != null) {
                                    stateTree = (CommonTree) elseState.getFirstChildWithType(6);
                                    lastChild = (CommonTree) stateTree.getChild(stateTree.getChildCount() - 1);
                                    isRetExist = (lastChild == null) ? false : lastChild.getType() == 537;
                                }
                            }

                            isReturnExist = isRetExist;

                            // A body without a trailing return means some path has no return. The
                            // block then reports false at once, without looking at the remaining
                            // statements.
                            if (!isReturnExist) {
                                return false;
                            }

                            // checking nested return statement if else if and else exists
                            CommonTree elseIfState = (CommonTree) ifStatement.getFirstChildWithType(9);
                            CommonTree elseState = (CommonTree) ifStatement.getFirstChildWithType(10);

                            // Branches of type 9 and 512 get the same last-statement test, and any
                            // failure returns false. For example, if (a) {return 1;} else if (b)
                            // {x = 2;} else {return 3;} fails on the middle branch.
                            if (elseIfState != null || elseState != null) {
                                for (int ruleInd = 0; ruleInd < ifStatement.getChildCount(); ruleInd++) {
                                    CommonTree node = (CommonTree) ifStatement.getChild(ruleInd);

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

                // Type 107 statements are identified by the text of their two children joined with
                // a space.
                String expressionText = eachStatement.getChild(0).getText() + " " + eachStatement.getChild(1).getText();

                // cancel submit is accepted only in actions 1 and 12, and cancel delete only in
                // action 15. Other texts pass unchecked.
                if (expressionText.equals("cancel submit") && workFlowAction != 1 && workFlowAction != 12) {
                    throw new PopulateException("cancelSubmitInOnValidate", "cancel submit", eachStatement.getLine());
                }

                if (expressionText.equals("cancel delete") && workFlowAction != 15) {
                    throw new PopulateException("cancelDeleteInOnSuccess", "cancel delete", eachStatement.getLine());
                }
            } else if (eachStatement.getType() == 21) {
                // deluge formula error
                throwFormulaError(eachStatement);

                // Delete statement: child 0 names the form at its own child 0 and carries the
                // criteria as a child of type 8.
                CommonTree dobjTree = (CommonTree) eachStatement.getChild(0);
                String formLinkName = dobjTree.getChild(0).getText();

                if (!symTable.hasForm(formLinkName)) {
                    throw new PopulateException("formNotExistInApp", formLinkName, dobjTree.getLine());
                }

                CommonTree criteriaTree = (CommonTree) dobjTree.getFirstChildWithType(8);
                NView deleteFrmSymTable = symTable.getNView(formLinkName);

                // Stateless forms store no records, so record tasks on them are rejected.
                if (deleteFrmSymTable.isStatelessForm()) {
                    throw new PopulateException("notSupportedStatelessFormTask", "Delete Record", dobjTree.getLine());
                }

                // Criteria are checked against the target form, so field names resolve on that
                // form rather than in workflow scope.
                String criteriaType = validateDataObjectCriteria(criteriaTree, deleteFrmSymTable);

                if (!OperatorConstants.isBoolean(criteriaType)) {
                    throw new PopulateException("properCriteria", criteriaType, criteriaTree.getLine());
                }
            } else if (eachStatement.getType() == 514) {
                // deluge formula error
                throwFormulaError(eachStatement);

                // Share and unshare. Child 0's text gives the share kind, except that type 74
                // marks the user form, which carries email, profile and role.
                CommonTree shareTaskTree = (CommonTree) eachStatement.getChild(0);
                String shareType = shareTaskTree.getText();
                CommonTree emailTree = null;

                // Component shares: child 0 is the quoted component name, checked as a section, a
                // form, or a view/report. Child 1 is the email expression.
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
                    // view and report each accept either a view or a report of that name.
                    if ((shareType.equals("view") || shareType.equals("report")) && !symTable.hasView(componentName) && !symTable.hasReports(componentName)) {
                        throw new PopulateException("ViewNotExistInApp", componentName, shareTaskTree.getLine());
                    }
                } else if (shareTaskTree.getType() == 74) {
                    emailTree = (CommonTree) shareTaskTree.getChild(0);

                    // share needs at least an email and a profile; unshare needs exactly the
                    // email.
                    if (eachStatement.getText().toLowerCase().equals("share") && shareTaskTree.getChildCount() <= 1) {
                        throw new PopulateException("providePermission", shareTaskTree.getLine());
                    } else if (eachStatement.getText().toLowerCase().equals("unshare") && shareTaskTree.getChildCount() != 1) {
                        throw new PopulateException("provideEmailAlone", shareTaskTree.getLine());
                    }

                    // The optional profile (child 1) and role (child 2) names are unquoted and
                    // must exist in the app.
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

                // Application shares carry the email directly as child 0. Whichever expression is
                // chosen must type to STRING.
                emailTree = (emailTree == null) ? (CommonTree) shareTaskTree.getChild(0) : emailTree;
                String foundDataType = iterateAndFindExpressionDataType(emailTree);

                if (!foundDataType.equals("STRING")) {
                    throw new PopulateException("expectingDatatype", new String[] { "STRING", foundDataType }, shareTaskTree.getLine());
                }
            } else if (eachStatement.getType() == 20) {
                // deluge formula error
                throwFormulaError(eachStatement);

                // Type 20 loop: child 0 holds the loop variable at position 0 and the list
                // expression at position 1. The expression must be a list type.
                CommonTree iterDetails = (CommonTree) eachStatement.getChild(0);
                CommonTree liExpr = (CommonTree) iterDetails.getChild(1);
                String exprDataType = iterateAndFindExpressionDataType(liExpr);

                if (!FunctionsUtil.isList(exprDataType)) {
                    throw new PopulateException("listIterateError", new String[] { liExpr.getText(), exprDataType }, eachStatement.getLine());
                }

                String varName = iterDetails.getChild(0).getText();
                // The loop variable is always declared BIGINT, whatever the list's element type. A
                // conflicting earlier declaration is handled by checkAlreadyDefinedOrAdd.
                checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance("BIGINT", false), iterDetails);

                // iterate statements
                iterateWorkFlow((CommonTree) eachStatement.getChild(1), false);
            } else if (eachStatement.getType() == 19) {
                // deluge formula error
                throwFormulaError(eachStatement);

                // Type 19 (FOREACH) loop. The iterated expression decides the loop kind. The
                // node's token may be replaced by FOREACH or FOREACHRECORD, and the expression
                // wrapped in a DO node, so that generation knows whether it walks a list or
                // records.
                CommonTree iterDetails = (CommonTree) eachStatement.getChild(0);
                CommonTree liExpr = (CommonTree) iterDetails.getChild(1);
                String exprText = liExpr.getText();
                String varName = iterDetails.getChild(0).getText();

                // Non-fetch expression: anything that is neither a form name nor, in form
                // workflows, a current-form field is first typed as an ordinary expression.
                if ((liExpr.getType() != 26) && (liExpr.getType() != 181)) {
                    if (!symTable.hasForm(exprText) && ((isCustomWorkflow()) || (!isCustomWorkflow() && !frmSymTable.hasNViewComp(exprText)))) {
                        String exprDataType = iterateAndFindExpressionDataType(liExpr);

                        // The expression must be a list or a form-typed record value; a BIGINT,
                        // for instance, raises listIterateError.
                        if (!FunctionsUtil.isList(exprDataType) && !symTable.hasForm(exprDataType)) {
                            throw new PopulateException("listIterateError", new String[] { liExpr.getText(), exprDataType }, eachStatement.getLine());
                        }

                        if (FunctionsUtil.isList(exprDataType)) {
                            // A list loop variable gets the element type, e.g. STRING for a
                            // STRINGLIST.
                            String listType = BuiltInFunctions.getListElementType(exprDataType);
                            checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(listType, false), iterDetails);
                        } else if (wfSymTable.isNewNViewVariable(exprText)) {
                            // A new-NView variable (subform rows) is iterated as FOREACH over
                            // DO(name). For BasicCommonTree nodes the token is assigned through
                            // that subclass; for other trees the CommonTree field is set.
                            if ((Object) eachStatement instanceof BasicCommonTree) {
                                ((BasicCommonTree) (Object) eachStatement).token = new CommonToken(19, "FOREACH");
                            } else {
                                eachStatement.token = new CommonToken(19, "FOREACH");
                            }

                            CommonTree doTree = new CommonTree(new CommonToken(24, "DO"));
                            doTree.addChild(new CommonTree(new CommonToken(654, exprText)));
                            iterDetails.setChild(1, doTree);

                            VariableDataType varType = VariableDataType.getInstance(exprDataType, Boolean.FALSE);

                            // In new-NView actions, the loop variable is itself marked as a new
                            // NView tied to the same subform field, so row updates inside the loop
                            // resolve.
                            if (OperatorConstants.isNewNViewAction(workFlowAction) && wfSymTable.isNewNViewVariable(exprText)) {
                                varType.setNView(Boolean.TRUE);
                                varType.setNewNView(Boolean.TRUE);
                                varType.setSubFormField(wfSymTable.getRefSubFormField(exprText));
                            }

                            checkAlreadyDefinedOrAdd(varName, varType, iterDetails);
                        } else if (wfSymTable.isNViewVariable(exprText)) {
                            // A record variable from an earlier fetch is iterated record by
                            // record, so the loop variable gets the same form type.
                            if ((Object) eachStatement instanceof BasicCommonTree) {
                                ((BasicCommonTree) (Object) eachStatement).token = new CommonToken(44, "FOREACHRECORD");
                            } else {
                                eachStatement.token = new CommonToken(44, "FOREACHRECORD");
                            }
                            checkAlreadyDefinedOrAdd(varName, VariableDataType.getInstance(wfSymTable.getVariableDataType(exprText)), iterDetails);
                        }
                    } else if (symTable.hasForm(exprText)) {
                        // A form name iterates all its records. The expression is replaced by
                        // FETCHSTATMENT(DO(form)) with no criteria, and the loop variable is typed
                        // by the form.
                        if ((Object) eachStatement instanceof BasicCommonTree) {
                            ((BasicCommonTree) (Object) eachStatement).token = new CommonToken(44, "FOREACHRECORD");
                        } else {
                            eachStatement.token = new CommonToken(44, "FOREACHRECORD");
                        }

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

                        // A current-form field is only iterable when it is a multi-select
                        // component; a plain-type field that is not a list also fails.
                        NViewComponent nViewComp = frmSymTable.getNViewCompDetail(exprText);
                        String dataType = frmSymTable.getNViewCompDataType(exprText);

                        if ((!FunctionsUtil.isList(dataType) && OperatorConstants.isDelugeType(dataType)) || (!nViewComp.isMultiSelectComponent())) {
                            throw new PopulateException("listIterateError", new String[] { exprText, dataType }, eachStatement.getLine());
                        }

                        VariableDataType varType = VariableDataType.getInstance(dataType);

                        // A subform field yields row records. The loop variable becomes an NView
                        // of the subform's form, and in new-NView actions also a new NView tied to
                        // the field.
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

                            // The DO wrapper is applied only when the type (now the subform's form
                            // name) is not a list type.
                            if (!FunctionsUtil.isList(dataType)) {
                                iterDetails.setChild(1, doTree);
                            }
                        } else {
                            // Other multi-select fields loop over their element type; a STRINGLIST
                            // field gives STRING.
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
                    // Fetch-node expression (x.field or input.field): fetchDet's text is the
                    // prefix, and its child is the field name.
                    CommonTree fetchDet = (CommonTree) liExpr.getChild(0);
                    String fetTaskName = fetchDet.getText();
                    String fetchFieldName = fetchDet.getChild(0).getText();

                    // The prefix must be a record variable or INPUT. OLD is also allowed in action
                    // 12 when the field exists on the current form. A plain variable raises
                    // varAlreadyDefDT, and an unknown name raises undefinedVariable.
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
                        // old.field in action 12 reads the current form's field. A subform field
                        // makes the loop variable an NView of its form, also tied as a new NView
                        // in new-NView actions.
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
                        // rec.field on a record variable: subform fields give records of the
                        // subform's form, and other fields give their own type.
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
                        // In form workflows, input.field resolves on the current form with the
                        // same subform handling, and the expression is shortened to a plain field
                        // node.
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
                        // In user functions and HTML pages, input.x names a workflow variable,
                        // which is then iterated directly.
                        if (wfSymTable.hasVariable(fetchFieldName)) {
                            variableDataType = wfSymTable.getVariableDataType(fetchFieldName);
                            iterDetails.setChild(1, new CommonTree(new CommonToken(654, fetchFieldName)));
                        } else {
                            throw new PopulateException("undefinedVariable", fetchFieldName, liExpr.getLine());
                        }
                    }

                    // A plain script type that is not a list cannot be iterated. Non-list,
                    // non-script types (form names) are record sets and get a DO wrapper around
                    // the field reference.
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

                    // The loop variable takes the element type for lists and the record form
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

                // FOREACHRECORD (type 44): child 0 holds the loop variable at position 0, the
                // record expression at 1, and an optional lookup field at 2.
                CommonTree iterDetails = (CommonTree) eachStatement.getChild(0);
                CommonTree formExpr = (CommonTree) iterDetails.getChild(1);

                // The first child of formExpr's first child carries the form or variable name,
                // e.g. Orders in a fetch of Orders.
                String exprText = formExpr.getChild(0).getChild(0).getText();
                String varName = iterDetails.getChild(0).getText();
                String lookupVar = null;

                // Neither a form nor a record variable: the expression's type must be a list or a
                // form, and the loop variable gets the element type or the form type.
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

                    // Iterating an existing record variable without a lookup part may not add
                    // criteria, since its records were already fetched. The loop variable gets a
                    // clone of the variable's type object.
                    if (doExpr != null) {
                        CommonTree criTree = (CommonTree) doExpr.getFirstChildWithType(8);
                        if (criTree != null) {
                            throw new PopulateException("fetchCri", eachStatement.getLine());
                        }
                    }

                    VariableDataType varType = wfSymTable.getVariableDTypeInstance(exprText);
                    checkAlreadyDefinedOrAdd(varName, varType.clone(), iterDetails);
                } else {
                    // With a lookup part, the loop walks the records that the lookup field points
                    // to.
                    if (iterDetails.getChildCount() > 2) {
                        lookupVar = iterDetails.getChild(2).getText();
                    }

                    CommonTree doExpr = (CommonTree) formExpr.getChild(0);
                    String fetFormLinkName = doExpr.getChild(0).getText();
                    NView fetFrmSymTable = null;

                    // A record variable used as the source is shortened to a plain name node.
                    // Otherwise the fetch is validated, with criteria optional.
                    if (wfSymTable.isNViewVariable(fetFormLinkName)) {
                        fetFrmSymTable = getNViewObjRef(fetFormLinkName);
                        iterDetails.setChild(1, new CommonTree(new CommonToken(654, fetFormLinkName)));
                    } else {
                        fetFrmSymTable = validateCrDataObjectTask(formExpr, false, null, new Stack<String>());
                    }

                    String dataType = fetFrmSymTable.getFormLinkName();

                    // The lookup name must be a field of the fetched form and must be a lookup
                    // field; the loop variable then gets the lookup's target form. In for each r
                    // in Orders[...] Customer, r is typed by the form Customer refers to.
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

                // Send mail is not allowed inside HTML pages.
                if (isHtmlView) {
                    throw new PopulateException("sendmailRestrInHTMLView", eachStatement.getLine());
                }

                validateMailTask(eachStatement);
            } else if (eachStatement.getType() == 81) {
                throwFormulaError(eachStatement);

                // Scriptlets and HTML expressions are only valid in HTML pages; their inner
                // expression is typed for validation.
                if (!isHtmlView) {
                    throw new PopulateException("scriptletsNotInWorkflow", eachStatement.getLine());
                }

                CommonTree scriptLetTree = (CommonTree) eachStatement.getChild(0);
                validateExpression(scriptLetTree);
            } else if (eachStatement.getType() == 588) {
                // Type 588 holds an HTML expression child (type 85), whose optional child
                // expression is typed. No HTML-view check is made here.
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
                // Type 182 is always rejected with tryCatchIgnored.
                throw new PopulateException("tryCatchIgnored", eachStatement.getLine());
            }
        }

        // return statement : if there is no statement to return for user defined
        // functions
        if (isFirstTime && isUserDefined && !wfSymTable.getReturnType().equals("VOID") && !isReturnExist) {
            // Raised only for the outermost block of a user function with a non-VOID return type
            // when no guaranteed return was found.
            throw new PopulateException("missingReturnStatement", wfSymTable.getReturnType(), workflowValidationTree.getLine());
        }

        return isReturnExist;
    }
	
	
	
	/**
	 * Validates a send-mail task. The sender decides how strict the rest is: it counts as admin if
	 * it is an admin or login-user system field, a verified address on a plan that allows it, or
	 * if the IgnoreFromAddrValidation user property is set. An admin sender unlocks free
	 * recipients, CC and BCC; otherwise every To address must be verified or be the admin user.
	 * Reply-to, message, subject and attachments are typed or checked afterwards.
	 */
	private void validateMailTask(CommonTree mailtasktree)
			throws Exception {
		boolean isAdminFrom = false;
		boolean isAdminTo = false;
		// The From clause is the child of type 39; its first child is the address expression.
		CommonTree fromExpression = (CommonTree) mailtasktree
				.getFirstChildWithType(39);
		// One stack is shared by all recipient, subject and message checks. The values pushed
		// there are never read; only the exceptions matter.
		Stack<String> stack=new Stack<String>();
		iterateAndFindExpressionDataType((CommonTree) fromExpression.getChild(0));
		// A SYSTEMFIELD (46) sender whose constant is the admin or login user id counts as admin.
		// The constants are compared upper-cased.
		if (fromExpression.getChild(0).getType() == 46){
			if(fromExpression.getChild(0).getChild(0).getText().equals("System.adminuserid".toUpperCase()) || fromExpression.getChild(0).getChild(0).getText().equals("System.loginuserid".toUpperCase())){
				isAdminFrom = true;
			}
		}
		String fromtext=fromExpression.getChild(0).getText();
		if (fromExpression != null) {
			if (fromtext.contains("<")==fromtext.contains(">")){
				if (fromtext.indexOf("<") == fromtext.lastIndexOf("<") && 
						fromtext.indexOf(">") == fromtext.lastIndexOf(">")){
					if(fromtext.indexOf("<")<=fromtext.indexOf(">")){
					}else{
						throw new PopulateException("invalidEmailAddFormat",fromExpression.getLine());
					}
				}else{
					throw new PopulateException("invalidEmailAddFormat",fromExpression.getLine());
				}
			}else{
				throw new PopulateException("invalidEmailAddFormat",fromExpression.getLine());
			}
			// Exactly one sender expression is allowed.
			if(fromExpression.getChildCount() != 1){
				throw new PopulateException("fromAddressisInValid",mailtasktree.getLine());
			}
			boolean isValidFromAddress = validateAddress(fromExpression);
			if(!isValidFromAddress) 
				throw new PopulateException("invalidEmailAddFormat",mailtasktree.getLine());
		}

		if (!isAdminFrom) {
			// Also searches nested nodes, such as a combined expression that contains the admin or
			// login user id.
			isAdminFrom = hasAdminOrLoginUserField(fromExpression);
		}

		if (!isAdminFrom) {
			// A literal sender has its surrounding quote removed. It is accepted when
			// WorkEngineUtil reports it verified, but only if the plan allows verified addresses.
			String isVerified = fromtext;
			if (isVerified.startsWith("\"")||isVerified.startsWith("'")) {
				isVerified = isVerified.substring(1, isVerified.length() - 1);
			}
			isAdminFrom = WorkEngineUtil.isVerifiedEmailAddress(isVerified);
			if (isAdminFrom && !clientInterface.isAllowedVerifiedEmailForPlan()) {
				isAdminFrom = false;
			}
		}

		// To clause (type 40). Without a client interface the recipients are only typed.
		CommonTree toExpression = (CommonTree) mailtasktree
				.getFirstChildWithType(40);
		if (toExpression != null) {
			if(clientInterface != null){			
				// The IgnoreFromAddrValidation user property treats any sender as admin.
				boolean hasuserprops = clientInterface.hasUserProp("IgnoreFromAddrValidation");
				if (!isAdminFrom && hasuserprops) {
					isAdminFrom = true;
				}
				// For a non-admin sender, each recipient is typed and must pass validateToAddress;
				// otherwise invalidToSinceFromNotAdmin is raised.
				if (!isAdminFrom && !hasuserprops) {
					for(int i=0;i<toExpression.getChildCount();i++){
						iterateAndFindExpressionDataType((CommonTree) toExpression.getChild(i));
						CommonTree childTree = (CommonTree) toExpression.getChild(i);
						isAdminTo = validateToAddress(childTree);
						if(!isAdminTo){
							throw new PopulateException("invalidToSinceFromNotAdmin",toExpression.getLine());
						}
					}
				}
				// Without the property, a non-admin sender with no passing recipient must have a
				// field-reference recipient (type 26 or 181) first.
				if(!hasuserprops){
					if(!isAdminFrom && !isAdminTo && toExpression.getChild(0).getType() != 26 && toExpression.getChild(0).getType()!=181){
						throw new PopulateException("invalidToSinceFromNotAdmin",toExpression.getLine());
					}else{
						if(!isAdminFrom && toExpression.getChildCount()<1){
							throw new PopulateException("invalidToSinceFromNotAdmin",toExpression.getLine());
						}
					}
				}
				// Final guard for non-admin senders whose recipients did not pass. The first
				// recipient's nested node texts, joined with a dot, must contain the admin user id
				// constant in lower case.
				if (!isAdminFrom && !isAdminTo && (toExpression.getChild(0).getChild(0) == null
						|| !(toExpression.getChild(0).getChild(0).getText() + "." + toExpression.getChild(0).getChild(0)
										.getChild(0).getText()).contains("ZOHO.adminuserid".toLowerCase()))) {
					throw new PopulateException("invalidToSinceFromNotAdmin",toExpression.getLine());
				}				
				// The first recipient must be an admin or login system field, or a STRING
				// expression.
				if(!validateAddress(toExpression)) {
					throw new PopulateException("invalidEmailAddFormat",mailtasktree.getLine());
				}
				iterateMailExpressions(toExpression,stack);
			}else{
				iterateMailExpressions(toExpression,stack);
			}
		}
		
		// CC (497) and BCC (496) are only allowed with an admin sender; reply-to (498) is only
		// typed.
		CommonTree ccExpression = (CommonTree) mailtasktree.getFirstChildWithType(497);
		if (ccExpression != null) {
			if(!isAdminFrom){
				throw new PopulateException("invalidCCSinceFromNotAdmin", ccExpression.getLine());
			}
			iterateMailExpressions(ccExpression,stack);
		}
		CommonTree bccExpression = (CommonTree)mailtasktree.getFirstChildWithType(496);
		if (bccExpression != null) {
			if(!isAdminFrom){
				throw new PopulateException("invalidBCCSinceFromNotAdmin", bccExpression.getLine());
			}
			iterateMailExpressions(bccExpression,stack);
		}
		CommonTree replytoExpression = (CommonTree)mailtasktree.getFirstChildWithType(498);
		if (replytoExpression != null) {
			iterateMailExpressions(replytoExpression,stack);
		}
		// Message node (500): its second child is the body expression, and the subject (499) is
		// looked up inside the message node.
		CommonTree messsageExpression = (CommonTree)mailtasktree.getFirstChildWithType(500);
		if (messsageExpression != null) {
			iterateExpression((CommonTree)messsageExpression.getChild(1),stack);
		}
		CommonTree subjectExpression = (CommonTree)messsageExpression.getFirstChildWithType(499);
		if (subjectExpression != null) {
			iterateMailExpressions(subjectExpression,stack);
		}		
		// Attachments (560) are checked by validateAttachments.
		CommonTree attachmentTree = (CommonTree)mailtasktree.getFirstChildWithType(560);	
		if(attachmentTree != null){
			validateAttachments(attachmentTree);
		}
	}
	
	/**
	 * Checks the first child of an address clause. An admin or login user SYSTEMFIELD passes;
	 * otherwise the expression must type to STRING.
	 */
	private boolean validateAddress(CommonTree expression) throws Exception {
		Boolean retVal = false;
		if (expression.getChild(0).getType() == 46) {
			String systemField = expression.getChild(0).getChild(0).getText();
			if (systemField.equals("System.adminuserid".toUpperCase())
					|| systemField.equals("System.loginuserid".toUpperCase())) {
				retVal = true;
			}
		} else {
			String type = iterateAndFindExpressionDataType((CommonTree) expression.getChild(0));
			if (type.equals("STRING")) {
				retVal = true;
			}
		}
		return retVal;
	}

	private boolean validateToAddress(CommonTree child) throws Exception {
		boolean isAdminTo = false;
		boolean isPlanAllowed = clientInterface.isAllowedVerifiedEmailForPlan();
		if (child.getType() == 604) {
			for (int j = 0; j < child.getChildCount(); j++) {
				isAdminTo = validateToAddress((CommonTree) child.getChild(j));
				if (!isAdminTo) {
					return false;
				}
			}
		} else if (child.getType() == 652 && isPlanAllowed) {
			String totext = child.getText();
			if (totext.startsWith("\"")||totext.startsWith("'")) {
				totext = totext.substring(1, totext.length() - 1);
			}
			String[] toAdsList = totext.split(",");
			for (int i = 0; i < toAdsList.length; i++) {
				String ads = toAdsList[i];
				if (!ads.equals("") && !ads.equals(null)) {
					isAdminTo = WorkEngineUtil.isVerifiedEmailAddress(ads);
					if(!isAdminTo){
						throw new PopulateException("invalidToSinceFromNotAdmin",child.getLine());
					}
				}
			}
		} else {
			isAdminTo = hasAdminUserField(child);
		}
		return isAdminTo;
	}

	/**
	 * Recursively searches a subtree for a SYSTEMFIELD (46) node whose constant is the admin user
	 * id. It visits every child without stopping early and does not descend into SYSTEMFIELD
	 * nodes.
	 */
	private boolean hasAdminUserField(CommonTree expressionTree) throws Exception {
		boolean isAdmin = false;
		CommonTree nodeTree=null;
		if (expressionTree.getChildCount() > 0 && expressionTree.getType() != 46) {
			for (int i = 0; i < expressionTree.getChildCount(); i++) {
				nodeTree=(CommonTree) expressionTree.getChild(i);
				if (hasAdminUserField(nodeTree)) {
					isAdmin = true;
				}
			}
		} else { 
			if(expressionTree.getType()==46 && expressionTree.getChildCount()>0 && 
				expressionTree.getChild(0).getText().equals("System.adminuserid".toUpperCase())){
				isAdmin = true;
			}
		}
		return isAdmin;
	}

	/**
	 * Like hasAdminUserField, but it also accepts the login user id, inspects only the children of
	 * the given node, and returns at the first match.
	 */
	private boolean hasAdminOrLoginUserField(CommonTree expressionTree) throws Exception {
		CommonTree nodeTree;
		boolean isAdmin;
		for (int i = 0; i < expressionTree.getChildCount(); i++) {
			nodeTree = (CommonTree) expressionTree.getChild(i);
			if (nodeTree.getChildCount() > 0 && nodeTree.getType() != 46) {
				isAdmin = hasAdminOrLoginUserField(nodeTree);
				if (isAdmin) {
					return true;
				}
			} else {
				if (nodeTree.getType() == 46 && nodeTree.getChildCount() > 0
						&& (nodeTree.getChild(0).getText().equals("System.adminuserid".toUpperCase()) || nodeTree.getChild(0).getText().equals("System.loginuserid".toUpperCase()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Types each child expression of a mail clause into the shared stack.
	 */
	private void iterateMailExpressions(CommonTree expressionTree,Stack<String> dataTypeStack) throws Exception{
		for (int i=0;i<expressionTree.getChildCount();i++){
			iterateExpression((CommonTree) expressionTree.getChild(i),dataTypeStack);
		}
	}
	
	/**
	 * Checks each attachment by type: 561 is a view (with optional criteria against that view's
	 * NView), 517 a report, and 170 a template of the current form; anything else is a field
	 * reference. At the end, attachments other than templates need action 101 or feature 100.
	 */
	private void validateAttachments(CommonTree attachmentsTree) throws Exception {
		int attCnt = attachmentsTree.getChildCount();
		CommonTree attachment = null;
		int attachType;
		boolean isTemplate = false;
		for (int i = 0; i < attCnt; i++) {
			attachment = (CommonTree) attachmentsTree.getChild(i);
			attachType = attachment.getType();
			if (attachType == 561) {
				CommonTree viewDet = (CommonTree) attachment.getChild(0);
				String viewLinkName = viewDet.getChild(0).getText();
				if (!(symTable.hasView(viewLinkName))) {
					throw new PopulateException("No such view exist", attachment.getLine());
				}
				// View criteria are checked in left-expression mode against the view's NView,
				// after its components are loaded.
				CommonTree criteriaTree = (CommonTree) viewDet.getFirstChildWithType(8);
				if (criteriaTree != null) {
					NView viewNView = symTable.getNViewForView(viewLinkName);
					loadNView(viewNView, criteriaTree);
					validateCrDataObjectCriteria(criteriaTree, viewNView, true);
				}
			} else if (attachType == 517) {
				CommonTree repDet = (CommonTree) attachment.getChild(0);
				if (!(symTable.hasReports(repDet.getChild(0).getText()))) {
					throw new PopulateException("No such report exist", attachment.getLine());
				}
			} else if (attachType == 170) {
				//Check for Custom Workflow
				if(isCustomWorkflow()){
					throw new PopulateException("templateInNonFormAction",attachment.getLine());
				}
				// Templates belong to the form, so they are rejected in custom workflows, and a
				// template must exist when a form is known. One template anywhere in the list
				// lifts the final restriction for all attachments.
				String templateName = attachment.getChild(0).getText();
				attachment.getChild(1).getType();
				if (frmSymTable != null) {
					if (!(frmSymTable.hasTemplate(templateName))) {
						throw new PopulateException("templateNotExist", templateName, attachment.getLine());
					}
				}
				isTemplate = true;
			} else if (attachment.getChild(0).getType() == 26) {
				// rec.field attachments need a record variable with that field. input.field is
				// shortened to the plain field, which must be on the current form. The messages
				// here are built as sentences from the names involved.
				CommonTree fetchObject = (CommonTree) attachment.getChild(0).getChild(0);
				String fetObjName = fetchObject.getText();
				String fetFieldLinkName = fetchObject.getChild(0).getText();
				NView fetFrmSymbolTable = null;
				if (wfSymTable.isNViewVariable(fetObjName)) {
					fetFrmSymbolTable = this.getNViewObjRef(fetObjName);
					if (!(fetFrmSymbolTable.hasNViewComp(fetFieldLinkName))) {
						throw new PopulateException(fetFieldLinkName + " does not exist in " + fetFrmSymbolTable.getFormLinkName(), attachment.getLine());
					}
				} else if (fetObjName.toUpperCase().equals("INPUT") && !this.isCustomWorkflow()) {
					CommonTree tree = new CommonTree(new CommonToken(654, fetFieldLinkName));
					attachment.setChild(0, tree);
					fetFieldLinkName = attachment.getChild(0).getText();
					if (!frmSymTable.hasNViewComp(fetFieldLinkName)) {
						throw new PopulateException(fetObjName + " is not declared", attachment.getLine());
					}
				} else {
					throw new PopulateException(fetObjName + " is not declared", attachment.getLine());
				}
			}
			else if(attachment.getChild(0).getType() == 181){
				// FETCH_ENDLESS_VALUE references are checked by validateFetchField with a
				// throwaway stack.
				Stack<String> dataTypeStk=new Stack<String>();
				validateFetchField((CommonTree)attachment.getChild(0),dataTypeStk);
			}
			else {
				// A plain name must be a current-form field and cannot be used in custom
				// workflows.
				String fieldName = attachment.getChild(0).getText();
				if (this.isCustomWorkflow() || !frmSymTable.hasNViewComp(fieldName)) {
					throw new PopulateException(fieldName + " does not exist in " + frmSymTable.getFormLinkName(), attachment.getLine());
				}
			}
		}
		// Non-template attachments are only allowed in action 101 or when the host reports feature
		// 100 as enabled.
		if (!isTemplate && workFlowAction != 101 && !clientInterface.isFeatureEnabled(100)) {
			throw new PopulateException("attachmentIsNotSupported", attachmentsTree.getLine());
		}
	}

	/**
	 * Insert statement: child 0 names the target form, and child 1 lists field assignments, each
	 * with the field name at child 0 and the value at child 1. Subform, notes, auto-number,
	 * formula (type 15) and signature (type 36) fields cannot be set. Each value must match its
	 * field's type.
	 */
	private void validateInsertTask(CommonTree insertTaskTree) throws Exception {
		String formLinkName = insertTaskTree.getChild(0).getText();
		if (!symTable.hasForm(formLinkName)) {
			throw new PopulateException("formNotExistInApp", formLinkName,insertTaskTree.getLine());
		}
		NView insertFrmSymTable = symTable.getNView(formLinkName);
		if (insertFrmSymTable.isStatelessForm()) {
			throw new PopulateException("notSupportedStatelessFormTask", "Insert Record", insertTaskTree.getLine());
		}
		CommonTree fieldsTree = (CommonTree) insertTaskTree.getChild(1);
		CommonTree eachFieldSet = null;
		String fieldLinkName = null;
		String fieldDataType = null;
		CommonTree expressionTree = null;
		String expressionType = null;
		for (int i = 0; i < fieldsTree.getChildCount(); i++) {
			eachFieldSet = (CommonTree) fieldsTree.getChild(i);
			fieldLinkName = eachFieldSet.getChild(0).getText();
			if (!insertFrmSymTable.hasNViewComp(fieldLinkName)) {
				String[] excarr = { fieldLinkName, formLinkName };
				throw new PopulateException("fieldNotExistInForm", excarr, eachFieldSet.getLine());
			} else if(insertFrmSymTable.getNViewCompDetail(fieldLinkName).isSubForm()){
				throw new PopulateException("subFormInInsert", fieldLinkName, eachFieldSet.getLine());
			} else if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).isNotesComponent()) {
				throw new PopulateException("updatePlain", fieldLinkName, eachFieldSet.getLine());
			} else if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).isAutoNumberComponent()) {
				throw new PopulateException("autoNumberFieldsNoUpd", fieldLinkName, eachFieldSet.getLine());
			} else if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 15) {
				throw new PopulateException("formulaFieldNoUpd", fieldLinkName, eachFieldSet.getLine());
			} else if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 36) {
				throw new PopulateException("signatureFieldNoUpd", fieldLinkName, eachFieldSet.getLine());
			}
			// Component type 4 fields have their literal value checked against the email pattern.
			if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 4) {
				CommonTree exprTree = (CommonTree) eachFieldSet.getChild(1);
				validateEmailValue(exprTree, fieldLinkName);
			}
			fieldDataType = getNViewCompType(insertFrmSymTable, fieldLinkName);
			expressionTree = (CommonTree) eachFieldSet.getChild(1);
			expressionType = iterateAndFindExpressionDataType(expressionTree);
			// This first rule only applies to DECIMAL fields: a value that is not LIST, not BIGINT
			// and of another type raises fieldTypeMisMatch. A DECIMAL field given a STRING fails
			// here; given a BIGINT, it moves on to the next rule.
			if(!fieldDataType.equals("STRINGLIST") && !expressionType.equals("LIST") && fieldDataType.equals("DECIMAL")
					&& !expressionType.equals("BIGINT") && !fieldDataType.equals(expressionType)){
				throw new PopulateException("fieldTypeMisMatch",new String[]{fieldLinkName,fieldDataType,expressionType},expressionTree.getLine());
			}
			// General rule: the value type must equal the field type, be a pair that
			// OperatorConstants.skipAssignCombination allows, or be NULLTYPE.
			if(!(expressionType.equals(fieldDataType) || (OperatorConstants.skipAssignCombination(fieldDataType, expressionType))) && expressionType.equals("NULLTYPE")==false){
				throw new PopulateException("expectingDatatype", new String[]{fieldDataType, expressionType}, expressionTree.getLine());
			}
		}
	}
	
	/**
	 * Only type 652 values are checked; surrounding double quotes are removed before matching.
	 */
	private void validateEmailValue(CommonTree emailFieldTree, String fieldLinkName) throws Exception {
		if (652 == emailFieldTree.getType()) {
			String emailAddr = emailFieldTree.getText();
			emailAddr = emailAddr.replaceAll("^\"|\"$", "");
			boolean isValidEmail = isValidEmailAddress(emailAddr);
			if (!isValidEmail) {
				throw new PopulateException("invalidEmailAddr", new String[] { fieldLinkName },emailFieldTree.getLine());
			}
		}
	}
	
	public static boolean isValidEmailAddress(String value) {
		int len = 0;
		if (value != null) {
			len = value.length();
			String str = value.trim();
			if (!str.equals(value)) {
				value = str;
				len = value.length();
			}
		}
		if (len > 0) {
			String emailPattern = "^[a-zA-Z0-9]([\\w\\-\\.\\+\\']*)@[a-zA-Z0-9]([\\w\\-\\.]*)(\\.[a-zA-Z]{2,15}(\\.[a-zA-Z]{2}){0,2})$";
			// The pattern is compiled on every call.
			Pattern pattern = Pattern.compile(emailPattern);
			if (!pattern.matcher(value).matches()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Validates a record fetch. Child 0 is a DO-style node whose child 0 names the form (or an
	 * existing record variable) and whose criteria child has type 8. Stateless forms are rejected;
	 * criteria must type BOOLEAN and are required when mustHaveCriteria is true; a sort/range
	 * child (36) is checked. A named variable is declared with the written name as its type, and
	 * that name is also pushed when a stack is given.
	 */
	private NView validateCrDataObjectTask(CommonTree fetStatement, boolean mustHaveCriteria, String variableName, Stack<String> dataTypeStack) throws Exception {
		throwFormulaError(fetStatement);
		CommonTree doExpr=(CommonTree)fetStatement.getChild(0);
		String fetFormLinkName = doExpr.getChild(0).getText();
		NView fetFrmSymTable = null;
		if (!symTable.hasForm(fetFormLinkName)) {
			// A name that is not a form may be a variable holding records; getNViewObjRef resolves
			// its NView.
			if (wfSymTable.hasVariable(fetFormLinkName)) {
				fetFrmSymTable = this.getNViewObjRef(fetFormLinkName);
			}else {
				throw new PopulateException("formNotExistInApp", fetFormLinkName, fetStatement.getLine());
			}
		}else {			
			fetFrmSymTable = symTable.getNView(fetFormLinkName);
		}
		if (fetFrmSymTable.isStatelessForm()) {
			throw new PopulateException("dateAccessInStateless", fetStatement.getLine());
		}else {
			CommonTree boolExpr = (CommonTree)doExpr.getFirstChildWithType(8);
			if(boolExpr != null){
				String isValid=validateDataObjectCriteria(boolExpr,fetFrmSymTable);
				if(!(isValid.equals("BOOLEAN"))){
					throw new PopulateException("properCriteria", isValid, fetStatement.getLine());
				}
			}else if(boolExpr == null && mustHaveCriteria){
				throw new PopulateException("provideCriteria", fetStatement.getLine());
			}
		}
		if (fetStatement.getFirstChildWithType(36) != null) {
			validateSortAndRangeClause((CommonTree)fetStatement.getFirstChildWithType(36), fetFrmSymTable);
		}
		//Add To Symbol Table
		addToWorkflowSymbol(fetStatement,variableName,fetFormLinkName,dataTypeStack);
		return fetFrmSymTable;
	}
	
	/**
	 * Validates a single-field fetch such as Orders[criteria].Amount: child 0 is the fetch (form
	 * at 0, optional criteria at 1) and child 1 is the field. Returns the field's type. With
	 * fetchAll true, a script type becomes its list type, e.g. DECIMAL becomes the list type
	 * BuiltInFunctions.getListType gives for DECIMAL.
	 */
	private String validateCrDataObjectFieldTask(String variableName,CommonTree expressionTree, Stack<String> dataTypeStack,boolean fetchAll) throws Exception {
		throwFormulaError(expressionTree);
		CommonTree fetStatement=(CommonTree)expressionTree.getChild(0);
		String fetFormLinkName = fetStatement.getChild(0).getText();
		if (!symTable.hasForm(fetFormLinkName)) {
			throw new PopulateException("formNotExistInApp", fetFormLinkName, fetStatement.getLine());
		}else {
			NView fetFrmSymTable=symTable.getNView(fetFormLinkName);
			// The criteria child is optional here, unlike in statement-level fetches.
			if(fetStatement.getChildCount()>1){
				CommonTree boolExpr = (CommonTree)fetStatement.getChild(1);
				String isValid=validateDataObjectCriteria(boolExpr,fetFrmSymTable);
				if(!(isValid.equals("BOOLEAN"))){
					throw new PopulateException("properCriteria", isValid, fetStatement.getLine());
				}
			}
			String field=expressionTree.getChild(1).getText();	
			String dataType=null;
			if(!fetFrmSymTable.hasNViewComp(field)){
				throw new PopulateException("varNotInFrm", new String[]{field,fetFrmSymTable.getFormLinkName()}, expressionTree.getLine());
			}else{
				dataType=getNViewCompType(fetFrmSymTable, field);
				if (fetStatement.getFirstChildWithType(36) != null) {
					validateSortAndRangeClause((CommonTree)fetStatement.getFirstChildWithType(36), fetFrmSymTable);
				}
				if(fetchAll){
					dataType=OperatorConstants.isDelugeType(dataType)?BuiltInFunctions.getListType(dataType):dataType;
				}			
				addToWorkflowSymbol(expressionTree,variableName,dataType,dataTypeStack);
			}
			return dataType;
		}
	}
    
    /**
     * Validates an aggregate over fetched records and returns its result type. COUNT gives BIGINT,
     * AVG gives DECIMAL, DISTINCT gives a list of the field type, and others give the field type.
     * The fetched name may be a form or a record variable; for a variable, the tree is rewritten
     * to an AGG_FOBJ_FUNCTION node.
     */
    private String validateAggregateRecord(String variableName, CommonTree expressionTree, Stack<String> dataTypeStack) throws Exception
    {
        //datatype=bigint|void|datatype.list
        CommonTree fetchTree=(CommonTree)(expressionTree).getChild(0);
        // DISTINCT with an empty argument list is a list function, not an aggregate. It is rebuilt
        // as FUNCTION(distinct(APPNAME_VAR(name))), using the first child of the fetch's DO child,
        // swapped into the parent, and validated as a call. The result type is only peeked, so it
        // stays on the stack for the caller.
        if(fetchTree.getType()==539 && fetchTree.getText().toUpperCase().equals("DISTINCT"))
        {
            //distinct for list
            CommonTree argumentsTree=(CommonTree)fetchTree.getFirstChildWithType(30);
            if(argumentsTree!=null && argumentsTree.getChildCount()==0)
            {
                String functionName=fetchTree.getText();//distinct
                CommonTree funcTree= new CommonTree(new CommonToken(27,"FUNCTION"));
                funcTree.addChild(new CommonTree(new CommonToken(654, functionName)));
                CommonTree appVarTree=new CommonTree(new CommonToken(28,"APPNAME_VAR"));
                appVarTree.addChild(fetchTree.getChild(0).getChild(0));
                funcTree.getChild(0).addChild(appVarTree);
                int aggInd=expressionTree.getChildIndex();
                expressionTree.getParent().setChild(aggInd, funcTree);
                Stack<String> funcStack = (dataTypeStack != null) ? dataTypeStack : new Stack<String>();
                validateFunction((CommonTree)funcTree.getChild(0),false,variableName,funcStack);  
                return funcStack.peek();
            }
        }
        
        // Criteria are optional for aggregates.
        NView fetFrmSymTable = validateCrDataObjectTask(fetchTree,false,null,null);
        String datatype=null;
        if(fetchTree.getType()==539 || fetchTree.getType()==538)
        {
            String aggregate_arg = "",aggregatefunctionname=fetchTree.getText().toUpperCase();
            CommonTree argumentsTree=(CommonTree)fetchTree.getFirstChildWithType(30);
            // A single field given without an ARGUMENTS wrapper is wrapped into one, so the
            // following code can rely on it.
            if (argumentsTree == null && fetchTree.getChildCount() == 2) {
                  argumentsTree = new CommonTree(new CommonToken(30, "ARGUMENTS"));
                  argumentsTree.addChild(fetchTree.getChild(1));
                  fetchTree.setChild(1, argumentsTree);
            }
            
            // Only COUNT may omit the field, and a given field must exist in the fetched form.
            if (!aggregatefunctionname.equals("COUNT") && (argumentsTree == null || argumentsTree.getChildCount() <= 0)) {
                throw new PopulateException("specifyFieldForAggregateTask", aggregatefunctionname, expressionTree.getLine());
            }   
            if (argumentsTree != null && argumentsTree.getChildCount() > 0) {    
                aggregate_arg = argumentsTree.getChild(0).getText();            
                if (!fetFrmSymTable.hasNViewComp(aggregate_arg)) {
                    throw new PopulateException("varNotInFrm", new String[]{aggregate_arg, fetFrmSymTable.getFormLinkName()}, argumentsTree.getLine());
                }
                datatype = getNViewCompType(fetFrmSymTable, aggregate_arg);
            }
            // A sum over a DECIMAL Amount gives DECIMAL. A sum over a STRING field gives STRING,
            // which isValidAggregateDataType rejects with invalidAggFunc.
            datatype=aggregatefunctionname.equals("COUNT")?"BIGINT":aggregatefunctionname.equals("AVG")?"DECIMAL":aggregatefunctionname.equals("DISTINCT")?BuiltInFunctions.getListType(datatype):datatype;
            if(!isValidAggregateDataType(aggregatefunctionname, datatype))
                throw new PopulateException("invalidAggFunc", new String[]{aggregate_arg, datatype, aggregatefunctionname}, fetchTree.getLine());
            
            String fetFormLinkName = fetchTree.getChild(0).getChild(0).getText();//FORMNAME in fetchrecord tree
            // Aggregates over a record variable are rewritten: AGG_FOBJ_FUNCTION(name(DO child,
            // arguments)) replaces the aggregate ancestor (type 25) in its parent.
            if (!symTable.hasForm(fetFormLinkName) && wfSymTable.hasVariable(fetFormLinkName) ){                                            
                 CommonTree funcTree = (CommonTree) fetchTree.getAncestor(25);                 
                 CommonTree argsTree = (CommonTree) fetchTree.getFirstChildWithType(30);
                 int funcInd = funcTree.getChildIndex();
                 CommonTree aggFunctionTree= new CommonTree(new CommonToken(180,"AGG_FOBJ_FUNCTION"));
                 CommonTree functionNewTree= new CommonTree(new CommonToken(654, aggregatefunctionname));   
                 functionNewTree.addChild(fetchTree.getChild(0));  
                 if(argsTree != null && argsTree.getChildCount()>0) 
                    functionNewTree.addChild(argsTree);
                 aggFunctionTree.addChild(functionNewTree);
                 fetchTree.getParent().getParent().setChild(funcInd,aggFunctionTree);                                   
            }
            addToWorkflowSymbol(expressionTree, variableName, datatype, dataTypeStack);
        }
        return datatype;
    }
    
    /**
     * Validates list creation and declares the variable with the list type. Constructors (552,
     * 132) take the type from the constructor text through FunctionsUtil.getListDataType; an
     * optional initial value is wrapped in a PARAM node and must have the same type, except for a
     * plain LIST. Literals (11) take the common element type.
     */
    private void validateListDeclare(String variableName, CommonTree listTree, Stack<String> dataTypeStack) throws Exception {       
        throwFormulaError(listTree);
        String listDataType = null;
        switch (listTree.getType()) {
            case 552:
            case 132:
                String value = listTree.getChild(0).getText();
                listDataType = FunctionsUtil.getListDataType(value);
                if(listTree.getChildCount()>1) {
                    CommonTree listArgTree=(CommonTree)listTree.getChild(1);
                    CommonTree paramTree=new CommonTree(new CommonToken(33,"PARAM"));
                    paramTree.addChild(listArgTree);
                    listTree.setChild(1,paramTree);
                    String dataType=iterateAndFindExpressionDataType(listArgTree);  
                    if(!listDataType.equals("LIST") && !listDataType.equals(dataType) ) { //plain LIST skips the type check
                        throw new PopulateException("expectingDatatype", new String[]{listDataType, dataType}, listTree.getLine());
                    }
                }
                break;
            case 11:                
                // The first element sets the type; any differing element forces STRING, which then
                // stays. {1,2} gives a BIGINT list, {1,"a",2} a STRING list, and {} uses VOID as
                // the element type.
                String listElementType="VOID",eachEleType=null;
                for(int i=0;i<listTree.getChildCount();i++)
                {
                    eachEleType=iterateAndFindExpressionDataType((CommonTree)listTree.getChild(i));
                    listElementType=(i==0?eachEleType:listElementType);
                    if(!listElementType.equals(eachEleType))
                        listElementType="STRING";//make string for all nonequal data
                }
                listDataType = BuiltInFunctions.getListType(listElementType);
                break;
        }
        // A constructor text that FunctionsUtil does not recognise gives null, which raises
        // invalidListType.
        if(listDataType==null)
            throw new PopulateException("invalidListType",listTree.getLine());
        addToWorkflowSymbol(listTree, variableName, listDataType, dataTypeStack);
    }
    
    /**
     * Checks a built-in function called on a list receiver. The argument count must lie between
     * the compulsory and total counts, and each argument is checked by
     * BuiltInFunctions.validateArgType with the list type. The return type is derived from the
     * function, the list type and the last argument's type. The arguments node is the call's
     * second child.
     */
    private String validateListFunction(CommonTree expressionTree, String functionName, Object[] functionDetail, String variableName, String listType, Stack<String> dataTypeStack) throws Exception {        
        int totalArg = BuiltInFunctions.getTotalArguments(functionName,functionDetail, expressionTree);
        String argDataType = null;
        if(totalArg > 0) {
            int compulsoryParam = BuiltInFunctions.getCompulsoryArguments(functionName, functionDetail, expressionTree);//total parameter - optional parameter
            CommonTree argumentsTree = (CommonTree)expressionTree.getChild(1);//ARGUMENTS
            int argCnt = (argumentsTree != null) ? argumentsTree.getChildCount() : 0;//actual argument child count
            if(argCnt < compulsoryParam || argCnt > totalArg) {
                throw new PopulateException("numArgMismatch", expressionTree.getLine());
            }
            String[] argTypes = null;
            // Declared argument types are the fourth entry of the function detail, when present.
            if(functionDetail.length > 3) {
                argTypes = (String[])functionDetail[3];
            }
            CommonTree argTree = null;            
            for(int argInd = 0 ; argInd < argCnt ; argInd++) {
                argTree = (CommonTree)argumentsTree.getChild(argInd);
                argDataType = iterateAndFindExpressionDataType(argTree);//single expression/ONE DATATYPE PER ARG                
                BuiltInFunctions.validateArgType(functionName, argTypes, argDataType, argInd, expressionTree, listType);                
               
            }
        }       
        String returnType=BuiltInFunctions.getReturnType(functionName,listType,functionDetail, expressionTree, argDataType);
        return returnType;        
    }
    
    /**
     * Validates map creation and declares the variable as MAP. For a constructor (131) with an
     * initial value, that value must type to MAP and is wrapped in an ARGUMENTS node in place. For
     * a literal (12), each entry's key must be STRING; values are only typed.
     */
    private void validateMapDeclare(String variableName, CommonTree mapTree, Stack<String> dataTypeStack) throws Exception {
        throwFormulaError(mapTree);
        if(mapTree.getType() == 131 && mapTree.getChild(0).getChildCount()>0) {
            CommonTree mapParamTree=(CommonTree)mapTree.getChild(0).getChild(0);
            String exprType=iterateAndFindExpressionDataType(mapParamTree);
            if(!exprType.equals("MAP"))
                throw new PopulateException("expectingDatatype", new String[]{"MAP", exprType}, mapTree.getLine());
            CommonTree argumentsTree=new CommonTree(new CommonToken(30,"ARGUMENTS"));
            argumentsTree.addChild(mapParamTree);
            CommonTree mapDeclTree=(CommonTree)mapTree.getChild(0);
            mapDeclTree.setChild(0,argumentsTree);
        } else if(mapTree.getType() == 12) {
            for(int i=0;i<mapTree.getChildCount();i++) {
                CommonTree keyValTree=(CommonTree)mapTree.getChild(i);
                String keyType=iterateAndFindExpressionDataType((CommonTree)keyValTree.getChild(0));
                if(!keyType.equals("STRING")) {
                    throw new PopulateException("exprMust", new String[]{"In Map expression key", "STRING"}, mapTree.getLine());
                }
                iterateAndFindExpressionDataType((CommonTree)keyValTree.getChild(1));
            }
        }
        // Inside expressions no name is passed, so the node text is used as the variable name.
        if(variableName==null)
            variableName=mapTree.getText();
        addToWorkflowSymbol(mapTree, variableName, "MAP", dataTypeStack);
    }
    
    /**
     * Sort fields (child 37) must exist on the fetched form. A range (38) needs a BIGINT
     * from-index (child 39) and, when a second child exists, a BIGINT to-index.
     */
    private void validateSortAndRangeClause(CommonTree sortRangeTree,NView fetFrmSymbolTable)
            throws Exception {//tree can be of sort field, range field or sort+range field 
        CommonTree sortTree=(CommonTree)sortRangeTree.getFirstChildWithType(37);
        if(sortTree!=null) {
            for(int i=0;i<sortTree.getChildCount();i++) {
                String srtFieldLinkName=sortTree.getChild(i).getText();
                if(!fetFrmSymbolTable.hasNViewComp(srtFieldLinkName)) {
                    throw new PopulateException("varNotInFrm", new String[]{srtFieldLinkName, fetFrmSymbolTable.getFormLinkName()}, sortRangeTree.getLine());
                }
            }
        }
        CommonTree rangeTree=(CommonTree)sortRangeTree.getFirstChildWithType(38);
        if(rangeTree!=null) {
            String fromDataType;
            CommonTree fromExpr=(CommonTree)rangeTree.getFirstChildWithType(39);
            fromDataType=iterateAndFindExpressionDataType((CommonTree)fromExpr.getChild(0));
            if(!fromDataType.equals("BIGINT"))
                throw new PopulateException("exprMust", new String[]{"From Index", "BIGINT"}, sortRangeTree.getLine());
            if(rangeTree.getChildCount()>1) {
                String toDataType;
                CommonTree toExpr=(CommonTree)rangeTree.getChild(1);
                toDataType=iterateAndFindExpressionDataType((CommonTree)toExpr.getChild(0));
                if(!toDataType.equals("BIGINT"))
                    throw new PopulateException("exprMust", new String[]{"To Index", "BIGINT"}, sortRangeTree.getLine());
            }
        }
    }

    /**
     * Normalises a FUNCTIONNODE (129) that has an APPNAME_VAR child. All children are replaced by
     * one node named after child 0's text that carries the remaining children, so validateFunction
     * finds the call at child 0.
     */
    private void correctFunctionNode(CommonTree functionTree) {
        if (functionTree.getType() == 129 && functionTree.getFirstChildWithType(28) != null) {
            CommonTree newFuncNode = new CommonTree(new CommonToken(654, functionTree.getChild(0).getText()));
            for (int childCnt = 1; childCnt < functionTree.getChildCount(); childCnt++) {
                newFuncNode.addChild(functionTree.getChild(childCnt));
            }
            newFuncNode.setParent(functionTree);
            functionTree.replaceChildren(0, functionTree.getChildCount() - 1, newFuncNode);           
        }
    }
    
    /**
     * Rewrites the APPNAME_VAR child of a call into the form generation expects. The base may be a
     * record variable, INPUT, OLD, the reserved system keyword, or, in form-based workflows, a
     * current-form field. With a one- or two-part namespace on such a base, the receiver becomes
     * FETCHFIELD(base(field)) for one plain part, or FETCH_ENDLESS_VALUE(base(field, subfield))
     * for two parts or a dotted part. Other namespaces are joined into one NAMESPACE node. Without
     * a namespace, the receiver becomes a plain name node.
     */
    private void correctFunctionSign(CommonTree functionTree)
    {        
        CommonTree appNameVar=(CommonTree)functionTree.getFirstChildWithType(28);
        if (appNameVar!= null && appNameVar.getChildCount()>0)
        {
            String appOrNView = appNameVar.getChild(0).getText();
            CommonTree nameSpace=(CommonTree)appNameVar.getFirstChildWithType(34);
            if (nameSpace!= null && nameSpace.getChildCount() > 0)
            {
                int nameSpaceCnt = nameSpace.getChildCount();
                if (nameSpaceCnt <= 2) {
                    String firstChildVal = nameSpace.getChild(0).getText();
                    CommonTree finalTree = null;
                    if (wfSymTable.isNViewVariable(appOrNView) || appOrNView.toUpperCase().equals("INPUT") ||appOrNView.toUpperCase().equals("OLD") 
                                            || appOrNView.toUpperCase().equals("ZOHO".toUpperCase()) 
                            || ( OperatorConstants.doBasedWorkflow(workFlowAction) && (frmSymTable.hasNViewComp(appOrNView) || frmSymTable.hasNViewComp(firstChildVal)))) 
                    {
                        if (nameSpaceCnt == 1 && !firstChildVal.contains(".")) {
                            finalTree = new CommonTree(new CommonToken(26, "FETCHFIELD"));
                            finalTree.setParent(functionTree);
                            CommonTree fetValNode = new CommonTree(new CommonToken(654, appOrNView));
                            fetValNode.addChild(new CommonTree(new CommonToken(654, firstChildVal)));
                            finalTree.addChild(fetValNode);
                        }
                        else if (nameSpaceCnt == 1 && appOrNView.toUpperCase().equals("INPUT") && OperatorConstants.doBasedWorkflow(workFlowAction) && firstChildVal.contains(".")) 
                        {
                            // input.Customer.Name in a form-based workflow arrives as one dotted
                            // part. It becomes FETCH_ENDLESS_VALUE(input(Customer, Name)) only
                            // when Customer is a lookup.
                            String[] fieldVal = firstChildVal.split("\\.");
                            firstChildVal = fieldVal[0];
                            String lookupFieldName = fieldVal[1];
                            NViewComponent fieldDetail = frmSymTable.getNViewCompDetail(firstChildVal);   
                            if(fieldDetail.isLookup()){
                                finalTree = new CommonTree(new CommonToken(181, "FETCH_ENDLESS_VALUE"));
                                finalTree.setParent(functionTree);
                                CommonTree fetValNode = new CommonTree(new CommonToken(654, appOrNView));
                                CommonTree lookupTree = new CommonTree(new CommonToken(654, firstChildVal));
                                fetValNode.addChild(lookupTree);
                                fetValNode.addChild(new CommonTree(new CommonToken(654, lookupFieldName)));
                                finalTree.addChild(fetValNode);
                            }
                        }
                        else if ((nameSpaceCnt == 2 || firstChildVal.contains(".")) && !appOrNView.toUpperCase().equals("INPUT"))
                        {
                            // The subfield comes from the second part or from splitting a dotted
                            // first part; Customer.City gives field Customer and subfield City.
                            String lookupFieldName = null;
                            if (nameSpaceCnt == 2) {
                                lookupFieldName = nameSpace.getChild(1).getText();
                            } else {
                                String[] fieldVal = firstChildVal.split("\\.");
                                firstChildVal = fieldVal[0];
                                lookupFieldName = fieldVal[1];
                            }
                            finalTree = new CommonTree(new CommonToken(181, "FETCH_ENDLESS_VALUE"));
                            finalTree.setParent(functionTree);
                            CommonTree fetValNode = new CommonTree(new CommonToken(654, appOrNView));
                            fetValNode.addChild(new CommonTree(new CommonToken(654, firstChildVal)));
                            fetValNode.addChild(new CommonTree(new CommonToken(654, lookupFieldName)));
                            finalTree.addChild(fetValNode);
                        }
                        functionTree.setChild(0, finalTree);
                    }
                    else
                    {
                        // not a field reference: join the namespace parts into one node
                        String completeNameSpace = "";
                        // Parts a and b give NAMESPACE(a.b), which is stored as APPNAME_VAR's
                        // second child.
                        for (int nameSpaceInd = 0; nameSpaceInd < nameSpaceCnt; nameSpaceInd++) {
                            // This joins the child nodes' string forms with a dot between parts.
                            completeNameSpace = completeNameSpace + (nameSpaceInd > 0 ? "." : "") + nameSpace.getChild(nameSpaceInd);
                        }
                        CommonTree revampedNameSpaceTree = new CommonTree(new CommonToken(34, "NAMESPACE"));
                        revampedNameSpaceTree.addChild(new CommonTree(new CommonToken(654, completeNameSpace)));
                        appNameVar.setChild(1, revampedNameSpaceTree);
                    }
                }
            } else {
                CommonTree finalTree = new CommonTree(new CommonToken(654, appOrNView));
                finalTree.setParent(functionTree);
                functionTree.setChild(0, finalTree);
            }
        }
    } // Current Form symbol table

    /**
     * Validates a function call whose node is functionTree. Unless it is a task, it declares
     * variableName with the return type and pushes the type onto dataTypeStack. The name is
     * classified in this order: client tasks; built-in or integration tasks; user functions called
     * as tasks; IF and IFNULL; form-related; built-in; URL, integration, cipher and portal
     * functions; and finally user-defined functions. Several branches rebuild the tree around the
     * call.
     */
    private void validateFunction(CommonTree functionTree, boolean isTask, String variableName, Stack<String> dataTypeStack) throws Exception {
        CommonTree appNameSpaceDetail = (CommonTree) functionTree.getChild(0);
        String appName = null, namespace = null;
        // The receiver in child 0 gives the app name and namespace. A fetch node supplies the app
        // and one or two namespace parts, a one-child node a namespace, and a two-child node an
        // app plus a namespace. APPNAME_VAR(myapp, NAMESPACE(util)) with function run gives
        // myapp.util.run.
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
        completeFunctionName = namespace != null ? namespace + "." + completeFunctionName : completeFunctionName;
        completeFunctionName = appName != null ? appName + "." + completeFunctionName : completeFunctionName;
        String returnType = null;
        if (isTask) {
            // Client tasks are only allowed in client or subform actions. Their target field must
            // be on the current form, and an INPUT wrapper is replaced by its field node.
            if (OperatorConstants.isClientTask(functionName)) {
                correctFunctionSign(functionTree);
                CommonTree fieldTree = (CommonTree) functionTree.getChild(0);
                if (!(isClientAction() || isSubFormAction())){
                    throw new PopulateException("onloadFunctions", fieldTree.getText(), fieldTree.getLine());
                }
                String fieldLinkName = fieldTree.getText();
                if ((fieldTree.getType() == 26) || (fieldTree.getType() == 181 && fieldTree.getChild(0).getChildCount() == 1)) {
                    fieldTree = (CommonTree) fieldTree.getChild(0);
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
                // select and deselect need a select component, and selectall and deselectall a
                // multi-select one; names compare case-insensitively.
                if ((lwrfunctionName.equals("select".toLowerCase()) || lwrfunctionName.equals("deselect".toLowerCase())) && !nviewComp.isSelectComponent()) {
                    throw new PopulateException("selectTaskUsage", functionTree.getLine());
                } else if ((lwrfunctionName.equals("selectall".toLowerCase()) || lwrfunctionName.equals("deselectall".toLowerCase())) && !nviewComp.isMultiSelectComponent()) {
                    throw new PopulateException("deselectTaskUsage", functionTree.getLine());
                }
                Integer fieldComponentType = nviewComp.getComponentType();
                // Component types 12, 13 and 29 accept at most one argument, which is typed.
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
                // remove and clear take their receiver's type so that the list and map versions
                // can be told apart; the receiver may not carry a namespace.
                if (functionName.toUpperCase().equals("remove".toUpperCase()) || functionName.toUpperCase().equals("clear".toUpperCase())) {
                    CommonTree functionDefTree = (CommonTree) functionTree.getChild(0);
                    if (functionDefTree.getFirstChildWithType(34) != null) {
                        throw new PopulateException("invExprAppFunc", functionTree.getLine());
                    }
                    appliedDataType = iterateAndFindExpressionDataType(functionDefTree);
                }
                // A null applied type means the task is not remove or clear, so the list or map
                // validator decides. A list receiver goes to validateListTask and a MAP to
                // validateMapTask.
                if (BuiltInFunctions.isListBuiltInTask(functionName) && (appliedDataType == null || FunctionsUtil.isList(appliedDataType))) {
                    validateListTask(functionName, functionTree);
                } else if (BuiltInFunctions.isMapBuiltInTask(functionName) && (appliedDataType == null || appliedDataType.equals("MAP"))) {
                    validateMapTask(functionName, functionTree);
                } else if (FunctionsUtil.isUrlFunction(functionName)) {
                    String retType = validateUrlFunctions(functionName, functionTree);
                    // The URL function's return type is appended as a child of the call's parent
                    // before the task check; only openUrl may stand as a statement.
                    functionTree.parent.addChild(new CommonTree(new CommonToken(654, retType)));  //Adding return type as child of the parent node
                    if (!functionName.toUpperCase().equals("openUrl".toUpperCase())) { // Only openUrl may be used as a task
                        throw new PopulateException("urlFuncInTask", functionTree.getLine());
                    }
                } else if (FunctionsUtil.isIntegrationFunction(completeFunctionName)) {
    				String retType = validateIntegrationFunction(completeFunctionName, functionTree);
    				functionTree.parent.addChild(new CommonTree(new CommonToken(654, retType)));
                } else if (BuiltInFunctions.isBuiltInFunction(functionName) || BuiltInFunctions.isBuiltInTask(functionName)) {
                    // Any other built-in name reaching this point cannot be used as a statement.
                    throw new PopulateException("invExprAppFunc", functionTree.getLine());
                }
            } else {
                // Anything else used as a statement is a user-defined function; VOID is allowed
                // because isTask is true.
                validateUserDefinedFunction(functionTree, functionName, isTask);
            }
        } else if (ConstantsUtil.isConditionalStatement(functionName)) {
            CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);
            // IF(condition, a, b) needs three arguments, a BOOLEAN condition and equal branch
            // types; the result has that type.
            if (functionName.toLowerCase().equals("if")) { // Condition 1
                // Checking the arguments for IF(condition, value1, value2)
                if (argumentsTree == null || argumentsTree.getChildCount() != 3) {
                    throw new PopulateException("numArgMismatch", functionTree.getLine());
                }
                String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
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
                // IFNULL(a, b) needs two arguments of the same type and returns that type.
                String expressionType1 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
                String expressionType2 = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(1));
                if (!expressionType1.equals(expressionType2)) {
                    throw new PopulateException("sameTypeArg", new String[]{"IFNULL", expressionType1, expressionType2}, functionTree.getLine());
                }
                returnType = expressionType1;
                //Now form the new tree, Replace IFNULL(v1,v2) to IF(v1==null, v2, v1)
                CommonTree criteriaTree = new CommonTree(new CommonToken(651, "=="));
                CommonTree rightOperand = new CommonTree(new CommonToken(624, "null"));
                // The rewrite turns ifnull(a, b) into if(a == null, b, a). The argument list
                // becomes [a == null, b, a] by appending a, leaving b in place, and replacing
                // position 0 with the comparison.
                criteriaTree.addChild(argumentsTree.getChild(0));
                criteriaTree.addChild(rightOperand);
                argumentsTree.addChild(argumentsTree.getChild(0));
                argumentsTree.setChild(1, argumentsTree.getChild(1));
                argumentsTree.setChild(0, criteriaTree);
                // The new FUNCTION(if(...)) node replaces the call's parent within the
                // grandparent, so later passes see a plain IF.
                CommonTree parentTree = (CommonTree) functionTree.getParent().getParent();
                CommonTree newFuncTree = new CommonTree(new CommonToken(27, "FUNCTION"));
                CommonTree newFuncNodeTree = new CommonTree(new CommonTree(new CommonToken(654, "if")));
                newFuncNodeTree.addChild(argumentsTree);
                newFuncTree.addChild(newFuncNodeTree);
                newFuncTree.setParent(parentTree);
                parentTree.setChild(functionTree.getParent().getChildIndex(), newFuncTree);  // Unlink form child and attach to new Parent
            }
        } else if (BuiltInFunctions.isFormRelatedFunction(functionName)) {
            // Form-related functions ignore a receiver. The detail array is [return type, total
            // params, compulsory params, argument types], and each argument must match its
            // declared type exactly.
            if (functionTree.getChildCount() > 0 && functionTree.getChild(0).getType() == 28) {
                functionTree.deleteChild(0);
            }
            Object[] funcDetail = BuiltInFunctions.getBuiltInFunctionDetail(functionName, false);
            returnType = (String) funcDetail[0];
            CommonTree argTree = (CommonTree) functionTree.getFirstChildWithType(30);
            int totalParams = (Integer) funcDetail[1];
            if (totalParams > 0) {
                int compulsoryParam = (Integer) funcDetail[2];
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
            // A non-empty APPNAME_VAR gives an instance call whose receiver name becomes
            // appliedVar. An empty one marks a static call and is removed.
            if (appNameVar != null && appNameVar.getChildCount() > 0) {
                correctFunctionSign(functionTree);
                appliedVar = functionTree.getChild(0).getText();
            } else if (appNameVar != null && appNameVar.getChildCount() == 0) {
                functionTree.deleteChild(0);
                isStatic = true;
            }
            // A call whose first child is its ARGUMENTS node is static when BuiltInFunctions lists
            // it as static.
            if (!isStatic && functionTree.getChildCount() > 0 && functionTree.getChild(0).getType() == 30 && BuiltInFunctions.isStaticFunction(functionName)) {
                isStatic = true;
            }
            if (isStatic) {
                returnType = validateStaticFunction(functionName, functionTree, null);
            } else if (FunctionsUtil.isAggregateFunction(functionName) && symTable.hasForm(appliedVar)) { // Check is it aggregate function
                // Aggregate on a form name, e.g. Orders.sum(Amount). It is rebuilt as
                // AGGREGATERECORD(sum(DO(Orders), Amount)) and checked by validateAggregateRecord,
                // which also declares the variable.
                CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);
                CommonTree aggregateTree = new CommonTree(new CommonToken(25, "AGGREGATERECORD"));
                CommonTree aggregateFunc = new CommonTree(new CommonToken(539, functionName));
                CommonTree doTree = new CommonTree(new CommonToken(24, "DO"));
                doTree.addChild(new CommonTree(new CommonToken(654, appliedVar))); // Adding application variable
                aggregateFunc.addChild(doTree);
                if (argumentsTree != null && argumentsTree.getChildCount() > 0) { // Adding tokens 
                    aggregateFunc.addChild(argumentsTree.getChild(0));
                }
                // The replacement index comes from the FUNCTION (or FUNCTIONNODE) ancestor but is
                // applied to functionTree's grandparent, so the call must sit directly under that
                // ancestor.
                CommonTree funcTree = (CommonTree) functionTree.getAncestor(27);
                if (funcTree == null) {
                    funcTree = (CommonTree) functionTree.getAncestor(129);
                }
                int funcInd = funcTree.getChildIndex();
                aggregateTree.addChild(aggregateFunc);
                functionTree.getParent().getParent().setChild(funcInd, aggregateTree);  // Unlinking child from function tree and attaching to new variable tree
                returnType = validateAggregateRecord(variableName, aggregateTree, dataTypeStack);
            } else if (FunctionsUtil.isAggregateFunction(functionName) && wfSymTable.isNViewVariable(appliedVar)) {
                // Aggregate on a record variable: COUNT may omit the field; otherwise the field,
                // plain or a lookup reference, must exist on the variable's form.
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

                    // COUNT gives BIGINT, AVG and MEDIAN give DECIMAL, and DISTINCT gives a list
                    // of the field type. Others keep the field type, which
                    // isValidAggregateDataType then checks.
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
                // The call is replaced by AGG_FOBJ_FUNCTION(name(DO(receiver), arguments)).
                CommonTree aggFunctionTree = new CommonTree(new CommonToken(180, "AGG_FOBJ_FUNCTION"));
                CommonTree functionNewTree = new CommonTree(new CommonToken(654, functionName));
                CommonTree doTree = new CommonTree(new CommonToken(24, "DO"));
                doTree.addChild(functionTree.getChild(0)); // Adding application variable
                functionNewTree.addChild(doTree);
                if (argumentsTree != null) {  // Adding tokens 
                    functionNewTree.addChild(argumentsTree);
                }
                aggFunctionTree.addChild(functionNewTree);
                functionTree.getParent().getParent().setChild(funcInd, aggFunctionTree);  // Unlinking child from function tree and attaching to new variable tree
            } else if (functionName.toUpperCase().equals("GETALL") && (functionTree.getChild(0).getType() == 45 || functionTree.getChild(0).getType() == 181 || functionTree.getChild(0).getType() == 26 || (wfSymTable.isNViewVariable(appName) && namespace != null))) {
                // getAll on a field fetch, a field reference, or var.field. The call is replaced
                // by the fetch itself with a FETCHALL marker child, and the field's type becomes
                // its list type.
                CommonTree funcTree = (CommonTree) functionTree.getAncestor(27);
                int funcInd = funcTree.getChildIndex();
                CommonTree fetchFieldData = (CommonTree) functionTree.getChild(0);
                // A fetch such as Orders[...].Amount is checked with fetchAll true, which already
                // converts the type.
                if (fetchFieldData.getType() == 45) { // Creator Data
                    fetchFieldData.addChild(new CommonTree(new CommonToken(130, "FETCHALL")));
                    returnType = validateCrDataObjectFieldTask(variableName, fetchFieldData, null, true);
                    CommonTree parentTree = (CommonTree) fetchFieldData.getAncestor(27);
                    parentTree.getChildIndex();
                    parentTree = (CommonTree) parentTree.getParent();
                    parentTree.setChild(funcInd, fetchFieldData);
                } else if (fetchFieldData.getType() == 181 || fetchFieldData.getType() == 26) {
                    CommonTree parentTree = (CommonTree) functionTree.getParent().getParent();
                    fetchFieldData.addChild(new CommonTree(new CommonToken(130, "FETCHALL")));
                    parentTree.setChild(funcInd, fetchFieldData);
                    returnType = validateFetchField(fetchFieldData, null);
                } else {
                    // var.field written as a receiver and namespace is rebuilt into
                    // FETCHFIELD(var(field), FETCHALL).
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
                // Script types become list types, e.g. STRING becomes the STRING list type; form
                // types pass unchanged.
                returnType = (OperatorConstants.isDelugeType(returnType) ? BuiltInFunctions.getListType(returnType) : returnType);
            } else {
                // Ordinary built-ins, with or without a receiver.
                returnType = validateBasicBuiltInFunctions(functionTree, variableName, null, dataTypeStack);
            }

        } else if (FunctionsUtil.isUrlFunction(functionName)) {
            returnType = validateUrlFunctions(functionName, functionTree);
        } else if (FunctionsUtil.isIntegrationFunction(completeFunctionName)) {
			returnType = validateIntegrationFunction(completeFunctionName, functionTree);
        } else if (FunctionsUtil.isCipherFunction(completeFunctionName)) {
            // Cipher functions are checked by validatePackageFunction.
            returnType = validatePackageFunction(completeFunctionName, functionTree);
        } else if (BuiltInFunctions.isPortalFunction(completeFunctionName)) {
			returnType = validatePortalFunction(completeFunctionName, functionTree);
        } else {
            returnType = validateUserDefinedFunction(functionTree, functionName, isTask);
        }
        // Tasks produce no value, so nothing is declared or pushed.
        if (!isTask) {
            addToWorkflowSymbol(functionTree, variableName, returnType, dataTypeStack);
        }
    }

    /**
     * Checks a built-in function applied to a receiver and returns its result type. When
     * variableDataType is null, the receiver (child 0) is typed here; criteria callers pass the
     * field type instead. The function detail is chosen by name and receiver type, and list
     * receivers go to validateListFunction.
     */
    public String validateBasicBuiltInFunctions(CommonTree functionTree, String variableName, String variableDataType, Stack<String> dataTypeStack) throws Exception {
        String functionName = functionTree.getText();
        String returnType = null;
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
                // Arguments are checked only when their count is non-zero and within range.
                // Otherwise an error is raised only when some arguments are required and the count
                // differs: with 2 total, 1 required and 3 given, numArgMismatch is raised.
                if (argCnt > 0 && argCnt >= reqParams && argCnt <= totalParams) {
                    String[] argDataTypes = null;
                    CommonTree argName = null;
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
        if (returnType == null) {  //Invoking when returnType not set by validateListFunction
            returnType = BuiltInFunctions.getReturnType(functionName, variableDataType, functionDetail, functionTree, argDataType);
        }
        return returnType;
    }

    /**
     * Returns true if any element equals val by equals; a null array or a null value gives false.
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

	/**
	 * Resolves a user-defined function call, wraps it in a USERDEFFUNCTION node, checks the
	 * arguments against the registered parameter types, and returns the declared return type. The
	 * second parameter receives the function's name. isfunction is true for statement-level calls,
	 * which may use VOID functions.
	 */
	private String validateUserDefinedFunction(CommonTree functionDetail , String variableName,boolean isfunction) throws Exception {
		throwFormulaError(functionDetail);
		String dataType = null;
		if(functionDetail.getType() == 27){
			functionDetail = (CommonTree)functionDetail.getChild(0); //unwrap the outer node
		}
		// A call already wrapped in USERDEFFUNCTION by an earlier pass is unwrapped in its parent
		// and checked again.
		if(functionDetail.getType() == 124) {
			functionDetail.getParent().setChild(functionDetail.getChildIndex(), functionDetail.getChild(0));
			functionDetail=(CommonTree) functionDetail.getChild(0);
			variableName = functionDetail.getText();
		}
		CommonTree appNameTree = (CommonTree)functionDetail.getChild(0);
		String appLinkName_NameSpace = null,nameSpace = null;
		// The callee's app and namespace come from child 0. It may be APPNAME_VAR(app,
		// NAMESPACE(ns)), a fetch node (ns from the inner child, or two parts joined with a dot),
		// or a bare name taken as the app.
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
		// thisapp, in any case, refers to the current app and is dropped.
		if(appLinkName_NameSpace!=null &&appLinkName_NameSpace.toUpperCase().equals("THISAPP")){
			appLinkName_NameSpace=null;
		}else if(nameSpace!=null && nameSpace.toUpperCase().equals("THISAPP")){
			nameSpace = null;
		}
		
		Hashtable<String,Object> appDetail = this.symTable.populateFunctionDetails(appLinkName_NameSpace, variableName, nameSpace);
		String functionName = nameSpace!=null?nameSpace+"."+variableName:variableName;
		// A lazily loaded function has its header validated and registered first; then the lookup
		// is repeated.
		if(this.symTable.isFuncInLazyLoad(functionName) ){
			CommonTree ast = this.symTable.getLazyFuncTree(functionName);
			validateFuncSign(ast,false);
			appDetail = this.symTable.populateFunctionDetails(appLinkName_NameSpace, variableName, nameSpace);
		}
		if(appDetail!=null){
			Long appID = (Long)appDetail.get("appID");
			String referedAppLinkName = (String)appDetail.get("appLinkName");
			// Hyphens in the owning app's link name become underscores, e.g. my-app becomes
			// my_app.
			referedAppLinkName = referedAppLinkName.replaceAll("-", "_");
			CommonTree userDefFn = (CommonTree) functionDetail.getParent();
			// The node to rewrite is the FUNCTION (27) or type 29 parent, or else the grandparent.
			userDefFn = userDefFn.getType()==27 || userDefFn.getType()==29 ?userDefFn:(CommonTree)userDefFn.getParent();
			//wrap the call in a user defined function node carrying its app and namespace
			CommonTree userDefTree = new CommonTree(new CommonToken(124,"USERDEFFUNCTION"));
			userDefTree.addChild(functionDetail);
			// Calls into another app carry an APPNAME_VAR naming that app, and a namespace node is
			// attached when the function has one.
			if(!referedAppLinkName.equals(this.symTable.getAppLinkName())){	
				CommonTree visNode = new CommonTree(new CommonToken(28,"APPNAME_VAR"));
				CommonTree visAppNode = new CommonTree(new CommonToken(654,referedAppLinkName));
				visNode.addChild(visAppNode);
				userDefTree.addChild(visNode);
			}
			String orgNameSpace = (String)appDetail.get("nameSpace");
			if(orgNameSpace!=null && !orgNameSpace.trim().equals("")){
				CommonTree orgNameSpaceNode = new CommonTree(new CommonToken(34,"NAMESPACE"));
				CommonTree orgNameSpaceVal = new CommonTree(new CommonToken(654,orgNameSpace));
				orgNameSpaceNode.addChild(orgNameSpaceVal);
				userDefTree.addChild(orgNameSpaceNode);
			}
			CommonTree stmntNode = (CommonTree)userDefFn.getParent();
			// Under a type 19 or 20 loop, the wrapper goes into child 1 inside a FUNCTIONNODE;
			// elsewhere it replaces child 0.
			if(stmntNode!=null && (stmntNode.getType()==19 || stmntNode.getType()==20)){
				CommonTree funcNode = new CommonTree(new CommonToken(129,"FUNCTIONNODE"));
				funcNode.addChild(userDefTree);
				userDefFn.setChild(1, funcNode);					
			}else{
				userDefFn.setChild(0, userDefTree);	
			}
			dataType = (String)appDetail.get("returnType");
			// A VOID function cannot supply a value.
			if(!isfunction && dataType.equals("VOID")) { 
				throw new PopulateException("voidCannotBeUsed", variableName, functionDetail.getLine());
			}
			CommonTree argDetail = (CommonTree)functionDetail.getFirstChildWithType(30);
			Hashtable<Integer,String> params = null;
			if(appDetail.containsKey("params")){
				params = (Hashtable<Integer,String>)appDetail.get("params");
			}
			if(argDetail!=null && params!=null){
				// Arguments are matched by position against the registered parameter types, and
				// skipAssignCombination may allow a differing pair. Any difference in count raises
				// numArgMismatch.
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
				// With no parameters registered, any argument is an error; with parameters but no
				// arguments node, likewise.
				if(argDetail==null && params!=null && params.size()>0){
					throw new PopulateException("numArgMismatch", variableName, functionDetail.getLine());
				}else if(argDetail!=null && argDetail.getChildCount()>0){
					throw new PopulateException("numArgMismatch", variableName, argDetail.getLine());
				}
			}
		}else{
			// An unknown name that is a built-in gets a dedicated message.
			if(BuiltInFunctions.isBuiltInFunction(variableName)){
				throw new PopulateException("inbuiltFuncInCall", functionDetail.getParent().getLine());	
			}
			throw new PopulateException("notAbleToFindFunc", variableName, functionDetail.getParent().getLine());
		}
		return dataType;
	}

	/**
	 * Checks a list task statement such as add or addAll. The receiver must be a plain variable of
	 * a list type, the argument count must lie in the task's range, and each argument must match
	 * the expected type. The combined condition rejects any receiver that is not a list type.
	 */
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
		// The task detail is [total args, required args, optional parameter types].
		Object paramDetail[]=BuiltInFunctions.getBuiltInTaskDetail(functionName);
		totalArg=(Integer)paramDetail[0];
		argCnt = argumentTree != null ? argumentTree.getChildCount():0;
		if(totalArg>0)
		{
			int reqArg = (Integer)paramDetail[1];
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
					// Expected type for each argument: the declared parameter types if any; for
					// addAll and removeAll, the whole list type; otherwise the element type.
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
					// A plain LIST receiver is untyped. addAll accepts any list, and add treats
					// any non-NVIEW value as STRING, so both pass.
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
						// A string literal where a TIMESTAMP is expected is parsed as a date, then
						// replaced by a type 653 node with its double quotes turned into single
						// quotes.
						OperatorConstants.processDateString(childTree.getText(),childTree.getLine());
						String dateConstant=childTree.getText();
						dateConstant=dateConstant.replaceAll("\"", "'");
						foundDataType="TIMESTAMP";
						argumentTree.setChild(i, new CommonTree(new CommonToken(653,dateConstant)));
					}
					else if(variableDataType.toUpperCase().equals("DECIMALLIST") && foundDataType.equals("BIGINT"))
					{
						// A DECIMALLIST accepts BIGINT values as DECIMAL.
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
			if(argCnt>0)
				throw new PopulateException("numArgMismatch", ast.getLine()); 
		}

	}
	
	
	/**
	 * Checks a map task statement. The receiver must be a MAP, and the arguments (child 1) must
	 * fit the task's count range. put takes either one MAP or a STRING key plus any value. Other
	 * tasks compare arguments with the declared types at index 3 of the detail; arguments beyond
	 * those types are only typed.
	 */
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

	
	/**
	 * Assignment of an ordinary expression: the variable gets the expression's type, plus NView
	 * details when the value is a subform.
	 */
	private void validateStatement(String variableName,CommonTree expressionTree) throws Exception {
		String dataType = this.iterateAndFindExpressionDataType(expressionTree);
		VariableDataType varType = VariableDataType.getInstance(dataType);
		// In form client actions, a value that is a current-form subform (bare or input.x) in a
		// new-NView action marks the variable as a new NView tied to that subform.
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
		// A bare current-form subform, or a record variable's subform field, also passes its
		// referenced NView to the variable.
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
		// In form-based workflows, a notes component cannot be assigned.
		if(OperatorConstants.doBasedWorkflow(this.workFlowAction) && this.frmSymTable.hasNViewComp(variableName)){
			if(this.frmSymTable.getNViewCompDetail(variableName).isNotesComponent()){
				throw new PopulateException("updatePlain", variableName, expressionTree.getLine());
			}
		}
		this.checkAlreadyDefinedOrAdd(variableName, varType,expressionTree);
	}

	/**
	 * Types a workflow condition and returns its type (BOOLEAN when valid). Leaves are typed
	 * directly. Operators 651, 622, 289, 605, 79, 80 and 610 with one operand recurse into it, and
	 * 608 and 609 with two operands need BOOLEAN on both sides. Fetches inside conditions are
	 * rejected; other binary nodes are typed per side and checked by isValidCriteriaExpression.
	 * Returns null for shapes none of these cover.
	 */
	private String validateCriteria(CommonTree childTree) throws Exception {
		if(childTree.getChildCount()<=0){
			return iterateAndFindExpressionDataType(childTree);
		}
		if(childTree.getChildCount()==1){
			int operator=childTree.getType();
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
		return null;
	}

	/**
	 * Validates an assignment to a field reference such as rec.Field = v or input.Field = v,
	 * rewriting the target where needed. The prefix decides the rules: a reserved keyword, a
	 * record variable, or a current-form subform or group field.
	 */
	private void validateUpdateField(CommonTree statementTree,CommonTree parentTree, int childIndex ) throws Exception
	{
		// statementTree's child 0 is the assignment (target at 0, value at 1). The target's child
		// 0 carries the prefix text, with the field as its child 0 and an optional second-level
		// field as child 1.
		CommonTree fetchFieldTree = (CommonTree)statementTree.getChild(0);
		CommonTree variableDefTree = (CommonTree)fetchFieldTree.getChild(0).getChild(0);
		String fetVarName = variableDefTree.getText();
		String fieldLinkName = variableDefTree.getChild(0).getText();
		if( OperatorConstants.isSystemReservedFetKeyWord(fetVarName) )
		{
			// The reserved system keyword cannot be assigned unless a record variable of that name
			// exists.
			if( fetVarName.toUpperCase().equals("ZOHO")  && !wfSymTable.isNViewVariable(fetVarName) )
			{
				throw new PopulateException("systemFieldsNoUpd",fetVarName.toUpperCase(),variableDefTree.getLine());
			}
			else if( fetVarName.toUpperCase().equals("ROW") && this.isSubFormAction() )
			{
			    // row.Field in a subform action: row is declared as the subform's form, the field
			    // must exist there, and the value must be assignable or NULLTYPE.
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
			    if( !exprType.equals(expectedDataType) && !OperatorConstants.skipAssignCombination(expectedDataType, exprType) && !exprType.equals("NULLTYPE"))//Note: null is accepted here
			    {
			        throw new PopulateException("expectingDatatype",new String[]{expectedDataType,exprType} ,statementTree.getLine());
			    }
			}
			else if( fetVarName.toUpperCase().equals("INPUT") )
			{
			    // input.Field: notes components are read-only in form-based workflows, and subform
			    // fields of non-script type cannot be assigned.
			    if( OperatorConstants.doBasedWorkflow(workFlowAction) && (frmSymTable.hasNViewComp(fieldLinkName) && frmSymTable.getNViewCompDetail(fieldLinkName).isNotesComponent() ) )
			    {
			        throw new PopulateException("updatePlain",fieldLinkName ,statementTree.getLine() );
			    }
			    
			    CommonTree exprTree = (CommonTree)fetchFieldTree.getChild(1);
		        String exprType = iterateAndFindExpressionDataType(exprTree);
		        
		        String frmVarDataType = frmSymTable != null && frmSymTable.hasNViewComp(fieldLinkName) ? frmSymTable.getNViewCompDataType(fieldLinkName) : null;
		        
		        boolean isSubform = frmSymTable != null && frmSymTable.hasNViewComp(fieldLinkName)  ? frmSymTable.getNViewCompDetail(fieldLinkName).isSubForm() : false;
		        
		        if(  frmVarDataType != null && !OperatorConstants.isDelugeType(frmVarDataType) && isSubform )
                 {
                     
                    throw new PopulateException("subFormInUpdate",fieldLinkName,exprTree.getLine());
                 }
			    String parentField = null ;
			    // input.Parent.Child needs Parent to be a subform, and the child name becomes the
			    // assigned variable.
			    if( variableDefTree.getChildCount() == 2 )
                {
                    parentField = fieldLinkName;
                    fieldLinkName = variableDefTree.getChild(1).getText();
                    if( frmSymTable != null && frmSymTable.hasNViewComp(parentField) && !frmSymTable.getNViewCompDetail(parentField).isSubForm() )
                    {
                        throw new PopulateException("inDirectFieldUpd",new String[]{fetVarName+"."+parentField + "." + fieldLinkName},statementTree.getLine());
                    }
                }
			    // The field is declared with the value's type, subject to the form-field rules in
			    // checkAlreadyDefinedOrAdd.
			    checkAlreadyDefinedOrAdd(fieldLinkName,VariableDataType.getInstance(exprType) ,exprTree );
			    
			    //Todo doubt in adding fetchfield Tree into workflow symbol table
			    CommonTree fieldExprTree = new CommonTree(new CommonToken( 654 , fieldLinkName) ); 
			    // The target is rewritten without INPUT. For two levels, plain Parent(Child) nodes
			    // go inside the FETCH_ENDLESS_VALUE node and Parent is declared as the subform's
			    // form; for one level the target becomes just Field, so input.Name = x becomes
			    // Name = x.
			    if( variableDefTree.getChildCount() == 2 )
			    {//In accounts.Account_Owner case
			        CommonTree parentExprTree = new CommonTree(new CommonToken( 654 , variableDefTree.getChild(0).getText() ) );
			        parentExprTree.addChild(fieldExprTree);
			        fetchFieldTree.getFirstChildWithType(181).setChild(0, parentExprTree);
			        
			        NViewComponent nviewComp = frmSymTable.getNViewCompDetail(parentField);
			        VariableDataType varType = VariableDataType.getInstance(nviewComp.getRefNViewName());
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
			    // Other reserved prefixes must be record variables, and the value type must equal
			    // the field type exactly.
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
			// In action 12, OLD is declared as a variable of the current form's type unless a
			// record variable already uses the name.
			if( fetVarName.toUpperCase().equals("OLD") && (workFlowAction == 12) && !wfSymTable.isNViewVariable(fetVarName) )//No I18N
			{
			    checkAlreadyDefinedOrAdd(fetVarName,VariableDataType.getInstance(frmSymTable.getFormLinkName()) ,variableDefTree );
			}
		}
		else if( this.isCustomWorkflow() || frmSymTable == null || ( !frmSymTable.hasNViewComp(fetVarName) || frmSymTable.getNViewCompDetail(fetVarName).getRefNView() == null ) )
		{
			// The prefix is not a current-form field with a referenced form, so it must be a
			// record variable. The field must be writable (not notes, system, auto-number, formula
			// or signature), single-level, of an assignable type, and not a subform.
			if( !wfSymTable.isNViewVariable(fetVarName) )
			{//Should be a collection. Only collection variables can be used in update field(s) statement.
				throw new PopulateException("undefinedVariable",fetVarName ,statementTree.getLine() );
			}
			NView fetFrmSymTable = getNViewObjRef(fetVarName);
			if( !fetFrmSymTable.hasNViewComp(fieldLinkName))
			{
				throw new PopulateException("fieldNotExistInNView",new String[]{fieldLinkName,fetVarName,fetFrmSymTable.getFormLinkName()} ,statementTree.getLine() );
			}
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
			
			if( fetFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType() == 4 )
			{
                 CommonTree expressionTree = (CommonTree)fetchFieldTree.getChild(1);
                 this.getNViewCompType(fetFrmSymTable, fieldLinkName);
                 validateEmailValue(expressionTree,fieldLinkName);
			}
			if( variableDefTree.getChildCount() == 2 )
			{
			    throw new PopulateException("inDirectFieldUpd",new String[]{fetVarName + "."+fieldLinkName +"."+variableDefTree.getChild(1)},statementTree.getLine());
			}
			CommonTree expressionTree = (CommonTree)fetchFieldTree.getChild(1);
			String exprType = iterateAndFindExpressionDataType(expressionTree);
			
			//Compare data types
			String expectedDataType  = this.getNViewCompType(fetFrmSymTable, fieldLinkName);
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
			// A current-form field prefix must be a subform or group component. Its referenced
			// NView is loaded if empty, the field must exist there, and the value must fit. The
			// prefix is then declared as a record of the subform's form, and as a new NView in
			// new-NView actions.
			NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fetVarName);
			if( !nviewComp.isSubForm() && !nviewComp.isGroupComponent() )
			{
				throw new PopulateException("subFormRelatedFields" ,statementTree.getLine() );
			}
			NView refNView = nviewComp.getRefNView();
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
			wfSymTable.addVariable(fetVarName, varType);
		}
	}

	/**
	 * In criteria, a FETCH_ENDLESS_VALUE right operand used with operator 289 or 80 needs a
	 * list-typed right side. For two-level references, the second field name is reported.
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
				
				String sysField = ConstantsUtil.getSystemConstForZohoConst(zohoExpr);
				fieldType = ConstantsUtil.getZohoDataType(sysField);
				CommonTree sysTree = new CommonTree(new CommonToken(46 , "SYSTEMFIELD") );//No I18N
				sysTree.addChild(new CommonTree(new CommonToken( 654 , sysField)));
				CommonTree parentTree = (CommonTree)fetchFieldTree.getParent();
				if(parentTree!=null){
				  parentTree.setChild(fetchFieldTree.childIndex, sysTree);
				  }
			}
			else if( fetVarName.toUpperCase().equals("ROW") && this.isSubFormAction() )
			{
			    NViewComponent subFormComp = frmSymTable.getNViewCompDetail(subFormCompName);
			    checkAlreadyDefinedOrAdd(fetVarName,VariableDataType.getInstance(subFormComp.getRefNViewName()) ,fetchFieldTree );
			    
			    NView refNView = subFormComp.getRefNView();
			    refNView.loadNViewCompDetails();
			    if( !refNView.hasNViewComp(fieldLinkName) )
                {
                    throw new PopulateException("undefinedVariable",fieldLinkName ,fetchFieldTree.getLine() );
                }
			    fieldType = this.getNViewCompType(refNView, fieldLinkName);
			}
			else if ( fetVarName.toUpperCase().equals("INPUT") )//No I18N
			{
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
				
				
				if( fieldType == null )
				{
					throw new PopulateException("undefinedVariable",fieldLinkName ,fetchFieldTree.getLine() );
				}
				CommonTree fieldExprTree = null;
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
		if( dataTypeStack != null )
		{
			dataTypeStack.push(fieldType);
		}
		return fieldType;
	}

	private String validateSubFormOrLookupComponents(String fetVarName, CommonTree fetchFieldTree, String lookupChildVar, NView fetFrmSymTable) throws Exception {
		if (fetFrmSymTable != null && fetFrmSymTable.hasNViewComp(fetVarName)) {
			NViewComponent fieldDet = fetFrmSymTable.getNViewCompDetail(fetVarName);
			String fieldType = this.getNViewCompType(fetFrmSymTable, fetVarName);

			if (lookupChildVar != null) {
				if ((!fieldDet.isSubForm()) && (fieldDet.isLookup()) && (!OperatorConstants.doBasedWorkflow(workFlowAction)) && (fetchFieldTree.getType() == 26 ||(fetchFieldTree.getType() == 181 && (fetchFieldTree.getChild(0).getChildCount() == 1 || fetchFieldTree.getChild(0).getText().equalsIgnoreCase("INPUT"))))) {
					throw new PopulateException("lookupFieldValuesnotFet", fetVarName, fetchFieldTree.getLine());
				} else if (workFlowAction == 16) {
					throw new PopulateException("subformNotInAction", fetVarName, fetchFieldTree.getLine());	
				}
				NView fet = fieldDet.getRefNView();
				loadNView(fet, fetchFieldTree);
				if (fet == null) {
					throw new PopulateException("valNotFetchColl", fetchFieldTree.getLine());
				} else if (!fet.hasNViewComp(lookupChildVar)) {
					throw new PopulateException("childFieldDoesntExistInPare", new String[] { lookupChildVar, fetVarName, fet.getFormLinkName() }, fetchFieldTree.getLine());
				} else {
					NViewComponent refNViewComp = fet.getNViewCompDetail(lookupChildVar);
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
			boolean oper = BuiltInFunctions.isValidCriteria(boolExprTree.getChild(0)+" "+ boolExprTree.getChild(1));
			if (oper) {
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
						if (!foundDataType.equals("TIMESTAMP"))
							throw new PopulateException("expectingdatatype", new String[] { "TIMESTAMP", foundDataType }, boolExprTree.getLine());
						
					} else {
						// no field given: compare against the record's added time
						fieldVal = new CommonTree(new CommonToken(654, "Added_Time"));
					}
					args.setChild(0, fieldVal );
				}
				if (count != null) {
					String foundDataType = iterateAndFindExpressionDataType((CommonTree) count.getChild(0));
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
				if ((variableTree.getType() == 28 && variableTree.getChildCount() > 0) || variableTree.getType() != 30) {
					variableName = variableTree.getText();
					variableDataType = validateCrDataObjectCriteria(variableTree, frmSymTable, isLeftExpr);
					return validateBasicBuiltInFunctions(funcTree, variableName, variableDataType, new Stack<String>());
				} else if (variableTree.getType() == 28 && variableTree.getChildCount() == 0) {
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
						if (!returnType.equals("BOOLEAN") && isLeftExpr) {
							throw new PopulateException("invalidCriteria", boolExprTree.getLine());
						}
						return returnType;
					} else if (!isLeftExpr && boolExprTree.getType() == 27 ) {
							Stack<String> dType = new Stack<String>();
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
					if( isLeftExpr && !nviewComp.isSubForm() && !nviewComp.isLookup() && !nviewComp.isGroupComponent() && childLinkName != null && (!nviewComp.isExternalComponent() || (nviewComp.isExternalComponent() && nviewComp.getRefNView() == null) )){
						throw new PopulateException("fieldIsNotLookup", fieldLinkName, expr.getLine());
					}else if ( !nviewComp.isSubForm() && !nviewComp.isLookup() && !nviewComp.isGroupComponent() && childLinkName != null && (!nviewComp.isExternalComponent() || (nviewComp.isExternalComponent() && nviewComp.getRefNView() == null) ) ){
						return null;
					}
					else if ( boolExprTree.getType() == 181 && boolExprTree.getChild(0).getChildCount() > 1 ){
						throw new PopulateException("fetFieldLookup", boolExprTree.getLine());
					}
					else if( !isLeftExpr && isClientAction() && childLinkName != null ){
						throw new PopulateException("lookupRelFieldInClient", boolExprTree.getLine());
					}

					NView refFrmSymTable = nviewComp.getRefNView();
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
					String rExprDataType=null, lExprDataType = validateCrDataObjectCriteria((CommonTree) boolExprTree.getChild(0), frmSymTable, true);
					if ( rExprTree != null ) {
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
		return null;
	}

	/**
	* It adds the variable details to workFlowSymbolTable. It throws an error if the variable is already defined with another data type
	* or is a field that can't be updated.
	*/
	private boolean checkAlreadyDefinedOrAdd(String variableName, VariableDataType varType, CommonTree exprTree) throws Exception
	{
		String variableDataType = varType.getDataType(), localVarDataType = wfSymTable.hasVariable(variableName) ? wfSymTable.getVariableDataType(variableName) : null, frmVarDataType = ( frmSymTable != null && frmSymTable.hasNViewComp(variableName) ? frmSymTable.getNViewCompDataType(variableName) : null );
		if(!isCustomWorkflow() && frmSymTable != null && frmSymTable.hasNViewComp(variableName)){
			if(OperatorConstants.isSystemField(variableName)){
				throw new PopulateException("systemFieldsNoUpd", variableName.toUpperCase(), exprTree.getLine());
			}
			if(frmSymTable.getNViewCompDetail(variableName).isAutoNumberComponent()) {
				throw new PopulateException("autoNumberFieldsNoUpd", new String[]{variableName} , exprTree.getLine());
			}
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
		
		if (frmVarDataType != null && !OperatorConstants.isDelugeType(frmVarDataType)) {
			frmVarDataType = frmSymTable.getNViewCompDetail(variableName).getRefNViewCompDataType();
		}

		if (localVarDataType != null && !localVarDataType.equals(variableDataType) && !localVarDataType.equals("NULLTYPE") && !variableDataType.equals("NULLTYPE") && !OperatorConstants.skipAssignCombination(localVarDataType, variableDataType)) {
			throw new PopulateException("varAlreadyDefDT", new String[] { variableName, localVarDataType, variableDataType }, exprTree.getLine());
		} else if (localVarDataType != null && !localVarDataType.equals(variableDataType) && localVarDataType.equals("NULLTYPE")) {
				throw new PopulateException("varAlreadyDefDT", new String[] { variableName, localVarDataType, variableDataType }, exprTree.getLine());
		} else if (workFlowAction != 25 && frmVarDataType != null  && !frmVarDataType.equals(variableDataType)  && !variableDataType.equals("NULLTYPE") && !OperatorConstants.skipAssignCombination(frmVarDataType, variableDataType)) {
			throw new PopulateException("varAlreadyDefDT", new String[] { variableName, frmVarDataType, variableDataType }, exprTree.getLine());
		} else if (localVarDataType == null && variableDataType != null && variableName != "FETCHFIELDLOOKUP" ) {
			if(!OperatorConstants.isFormAction(workFlowAction) || !frmSymTable.hasNViewComp(variableName) ||(frmSymTable.hasNViewComp(variableName) && (workFlowAction == 25 || !frmSymTable.getNViewCompDetail(variableName).isEditableComponent()))) {
				wfSymTable.addVariable(variableName, varType);
			}
			return true;
		}
		return false;
	}

    // Token type numbers below are the lexer's token types.
    private String isValidCriteriaExpression(CommonTree expressionTree, String lExprDataType, String rExprDataType, int operator) throws Exception {
        String operatorStr = expressionTree.getText();
        boolean isNumericExpr = (((lExprDataType.equals("BIGINT") && rExprDataType.equals("DECIMAL")) || ((lExprDataType.equals("DECIMAL") && rExprDataType.equals("BIGINT")))));
        if (lExprDataType.equals("TIMESTAMP") && rExprDataType.equals("STRING")) {
            String dateExpr = expressionTree.getChild(1).getText();
            int exprType = expressionTree.getChild(1).getType();
            if (exprType == 653 || exprType == 652) {
                validateDateConstant(dateExpr, expressionTree);
            } else {
                throw new PopulateException("criteriaExprMisMatch", new String[]{lExprDataType, rExprDataType, operatorStr}, expressionTree.getLine(), expressionTree.getTokenStartIndex());
            }
        } else {
            if (!lExprDataType.equals("NULLTYPE") && !rExprDataType.equals("NULLTYPE") && !isNumericExpr && !lExprDataType.equals(rExprDataType) && !isValidListCritera(lExprDataType, rExprDataType)) {
                throw new PopulateException("criteriaExprMisMatch", new String[]{lExprDataType, rExprDataType, operatorStr}, expressionTree.getLine(), expressionTree.getTokenStartIndex());
            } else if (FunctionsUtil.isList(rExprDataType) && operator == 651) {
                throw new PopulateException("criteriaExprMisMatch", new String[]{lExprDataType, rExprDataType, operatorStr}, expressionTree.getLine(), expressionTree.getTokenStartIndex());
            }
            if ((lExprDataType.equals("STRING") || lExprDataType.equals("BOOLEAN")) && operator != 605 && operator != 268) {
                if (operator == 651) {
                    if (!operatorStr.equals("==") && !operatorStr.equals("!=")) {
                        String[] oprinvalidarr = {operatorStr, lExprDataType};
                        throw new PopulateException("invalidOperator", oprinvalidarr, expressionTree.getLine(), expressionTree.getTokenStartIndex());
                    }
                }
            }
            if (FunctionsUtil.isList(rExprDataType) && (operator == 289 || operator == 80)) {
                if (!rExprDataType.equals("LIST") && !lExprDataType.equals(BuiltInFunctions.getListElementType(rExprDataType))) {
                    throw new PopulateException("listMustBeSame", expressionTree.getLine());
                }
            }
        }
        return "BOOLEAN";
    }

    private void validateDateConstant(String expressionText, CommonTree expressionTree) {
        try {
            expressionText = ConstantsUtil.removeQuotes(expressionText);
            if (!OperatorConstants.isWeekBuiltInDateFmt(expressionText)) {
                boolean isTime = OperatorConstants.isTimeConstant(expressionTree.getText());
                OperatorConstants.getDateFromConstant(expressionText, symTable.getDateFormat(), symTable.getTimeZone(), clientInterface.getDefaultTimeZone(), isTime);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new PopulateException("invalidDate", expressionTree.getLine());
        }
    }

    private boolean isValidListCritera(String lExprDataType, String rExprDataType) {
        return (FunctionsUtil.isList(lExprDataType) && (lExprDataType.equals("LIST") || BuiltInFunctions.getListElementType(lExprDataType).equals(rExprDataType))) ||
                (FunctionsUtil.isList(rExprDataType) && (rExprDataType.equals("LIST") || BuiltInFunctions.getListElementType(rExprDataType).equals(lExprDataType)));
    }

    private void iterateExpression(CommonTree expressionTree, Stack<String> dataTypeStack) throws Exception {
        if (expressionTree.getType() == 27 || expressionTree.getType() == 129) {
            if (expressionTree.getType() == 129) {
                correctFunctionNode(expressionTree);
            }
            validateFunction((CommonTree) expressionTree.getChild(0), false, null, dataTypeStack);
        } else if (expressionTree.getType() == 18) {
            validateCrDataObjectTask(expressionTree, true, null, dataTypeStack);
        } else if (expressionTree.getType() == 552 || expressionTree.getType() == 11 || expressionTree.getType() == 132) {
            validateListDeclare(null, expressionTree, dataTypeStack);
        } else if (expressionTree.getType() == 45) {
            validateCrDataObjectFieldTask(null, expressionTree, dataTypeStack, false);
        } else if (expressionTree.getType() == 131 || expressionTree.getType() == 12) {
            validateMapDeclare(null, expressionTree, dataTypeStack);
        } else if (expressionTree.getType() == 26 || expressionTree.getType() == 181) {
            validateFetchField(expressionTree, dataTypeStack);
        } else if (expressionTree.getType() == 81) {
            validateExpression((CommonTree) expressionTree.getChild(0));
            dataTypeStack.push("STRING");
        } else if (expressionTree.getType() == 46) {
            dataTypeStack.push(ConstantsUtil.getZohoDataType(expressionTree.getChild(0).getText()));
        } else if (expressionTree.getType() == 14) {
            validateInsertTask(expressionTree);
            dataTypeStack.push("BIGINT");
        } else {
            if (expressionTree.getType() == 25 || (expressionTree.getType() == 538 && expressionTree.getChildCount() > 0)) {
                validateAggregateRecord(null, expressionTree, dataTypeStack);
            }
            if (expressionTree.getChildCount() <= 0) {
                String expressionType = getExpressionType(expressionTree.getText());
                String expressionText;
                if (expressionType == null && ConstantsUtil.getZohoDataType(expressionTree.getText()) != null) {
                    // Replace a bare system field name by a SYSTEMFIELD node
                    String sysField = expressionTree.getText();
                    String fieldType = ConstantsUtil.getZohoDataType(sysField);
                    CommonTree sysTree = new CommonTree(new CommonToken(46, "SYSTEMFIELD"));
                    sysTree.addChild(new CommonTree(new CommonToken(654, sysField)));
                    CommonTree parentTree = (CommonTree) expressionTree.getParent();
                    parentTree.setChild(expressionTree.childIndex, sysTree);
                    dataTypeStack.push(fieldType);
                    return;
                }
                if (expressionType == null) {
                    expressionType = getDataType(expressionTree);
                    expressionText = expressionTree.getText();
                    if (expressionType.equals("TIMESTAMP")) {
                        if (expressionTree.getType() == 653) {
                            validateDateConstant(expressionText, expressionTree);
                        }
                    }
                }
                if (expressionType != null) {
                    dataTypeStack.push(expressionType);
                }
            }
            if (expressionTree.getChildCount() == 2) {
                int operator = OperatorConstants.getOperatorForLexerType(expressionTree.getType());
                if (OperatorConstants.isArithmeticOperator(operator)) {
                    if (expressionTree.getChild(1) != null) {
                        iterateExpression((CommonTree) expressionTree.getChild(1), dataTypeStack);
                    }
                    if (expressionTree.getChild(0) != null) {
                        iterateExpression((CommonTree) expressionTree.getChild(0), dataTypeStack);
                    }
                    String lExprDataType = dataTypeStack.pop();
                    String rExprDataType = dataTypeStack.pop();
                    if (OperatorConstants.isArithmeticOperator(operator)) {
                        String expressionType = validateArithmeticExpression(operator, lExprDataType, rExprDataType, expressionTree);
                        dataTypeStack.push(expressionType);
                    }
                } else {
                    String isValid = validateCriteria(expressionTree);
                    dataTypeStack.push(isValid);
                }
            } else if (expressionTree.getChildCount() == 1 && expressionTree.getType() == 610) {
                String isValid = validateCriteria(expressionTree);
                dataTypeStack.push(isValid);
            }
        }
    }

    private String validateArithmeticExpression(int operator, String lExprDataType, String rExprDataType, CommonTree expressionTree) throws Exception {
        String dataType = OperatorConstants.findExprDataType(operator, lExprDataType, rExprDataType, expressionTree);
        if (dataType == null) {
            String[] var = {lExprDataType, rExprDataType, expressionTree.getText()};
            throw new PopulateException("mismatchExpType", var, expressionTree.getLine());
        }
        return dataType;
    }

    private String getDataType(CommonTree expressionTree) throws Exception {
        String dataType;
        int expressionType = expressionTree.getType();
        String field = expressionTree.getText();
        dataType = OperatorConstants.getConstantDataType(expressionType, expressionTree.getText());
        if (dataType == null) {
            dataType = getExpressionType(field);
            if (dataType == null) {
                throw new PopulateException("undefinedVariable", field, expressionTree.getLine());
            }
        }
        return dataType;
    }

    private String getExpressionType(String field) {
        String dataType = null;
        if (wfSymTable.hasVariable(field)) {
            dataType = wfSymTable.getVariableDataType(field);
        } else if (frmSymTable != null && frmSymTable.hasNViewComp(field)) {
            if(frmSymTable.getNViewCompDetail(field).isEditableComponent())  {
                dataType = getNViewCompType(frmSymTable, field);
                wfSymTable.setHasCurrentNViewVariables(Boolean.TRUE);
            }
        }
        dataType = (dataType != null && OperatorConstants.isDelugeType(dataType)) ? dataType.toUpperCase() : dataType;
        return dataType;
    }

    private boolean isValidAggregateDataType(String functionname, String datatype) {
        functionname = functionname.toUpperCase();
        if (functionname.equals("MAXIMUM") || functionname.equals("MINIMUM") || functionname.equals("AVG") || functionname.equals("SUM") || functionname.equals("MEDIAN")) {
            if (functionname.equals("AVG") || functionname.equals("SUM") || functionname.equals("MEDIAN")) {
                if (!OperatorConstants.isNumeric(datatype)) {
                    return false;
                }
            } else {
                if (!OperatorConstants.isNumeric(datatype) && !OperatorConstants.isDate(datatype)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public String getExpressionType(CommonTree expressionTree, String variablesList, String nviewList, NView frmSymTable, NView reffrmSymTable,
                                    String subFormCompName, int wfAction) throws Exception {
        workFlowAction = wfAction;
        wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName(), workFlowAction);
        if (frmSymTable == null) {
            /*
             * If the corresponding Form Symbol Table is not set, then consider this flow as user defined
             **/
            isUserDefined = true;
        } else {
            this.frmSymTable = frmSymTable;
        }
        if (subFormCompName != null) {
            this.subFormCompName = subFormCompName;
            workFlowAction = 23;
        }
        while (variablesList.contains("<name>")) {
            String variable = variablesList.substring(variablesList.indexOf("<name>") + 6, variablesList.indexOf("</name>"));
            String type = variablesList.substring(variablesList.indexOf("<type>") + 6, variablesList.indexOf("</type>"));
            if (type.equals("long")) {
                type = "BIGINT";
            } else if (type.equals("int")) {
                type = "BIGINT";
            } else if (type.equals("bool")) {
                type = "BOOLEAN";
            } else if (type.equals("date")) {
                type = "TIMESTAMP";
            } else if (type.equals("float")) {
                type = "DECIMAL";
            } else if (type.equals("longlist")) {
                type = "BIGINTLIST";
            } else if (BuiltInFunctions.isListConstructor(type)) {
                type = FunctionsUtil.getListDataType(type);
            }
            if (OperatorConstants.isDelugeType(type.toUpperCase()))//No I18N
                type = type.toUpperCase();
            variablesList = variablesList.substring(variablesList.indexOf("</type>") + 7);
            VariableDataType varType = new VariableDataType();
            varType.setDataType(type);
            wfSymTable.addVariable(variable, varType);
        }
        while (nviewList.contains("<name>")) {
            String variable = nviewList.substring(nviewList.indexOf("<name>") + 6, nviewList.indexOf("</name>"));
            String type = nviewList.substring(nviewList.indexOf("<type>") + 6, nviewList.indexOf("</type>"));
            nviewList = nviewList.substring(nviewList.indexOf("</type>") + 7);
            VariableDataType varType = new VariableDataType();
            varType.setDataType(type);
            varType.setNView(true);
            wfSymTable.addVariable(variable, varType);
        }
        if (reffrmSymTable != null) {
            return validateDataObjectCriteria(expressionTree, reffrmSymTable);
        } else {
            return iterateAndFindExpressionDataType(expressionTree);
        }
    }

    private String iterateAndFindExpressionDataType(CommonTree expressionTree) throws Exception {
        Stack<String> dataTypeStk = new Stack<String>();
        return iterateAndFindExpressionDataType(expressionTree, dataTypeStk);
    }

    private String iterateAndFindExpressionDataType(CommonTree expressionTree, Stack<String> dataTypeStk) throws Exception {
        iterateExpression(expressionTree, dataTypeStk);
        if (!dataTypeStk.empty()) {
            return dataTypeStk.pop();
        }
        return null;
    }

    /**
     * This method used to handles the functions openUrl(),getUrl(),postUrl(),encodeUrl() and corresponding arguments of these function.
     * And also returns the datatype of these functions
     *
     * @param functionName
     * @param functionTree
     * @return String
     * @throws Exception
     */
    private String validateUrlFunctions(String functionName, CommonTree functionTree) throws Exception {
        String returnType = null;
        CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);
        int argCnt = argumentsTree.getChildCount();
        String functionNameUpper = functionName.toUpperCase();
        if (functionNameUpper.equals("openUrl".toUpperCase()))//No I18N
        {
            if (!(argCnt > 1 && argCnt < 4)) {
                throw new PopulateException("numArgMisMatchFunc", new String[]{functionName, "3", String.valueOf(argCnt)}, functionTree.getLine());
            }
            String foundDataType = null;
            for (int i = 0; i < argCnt; i++) {
                CommonTree argTree = (CommonTree) argumentsTree.getChild(i);
                foundDataType = iterateAndFindExpressionDataType(argTree);
                if (!(foundDataType.equals("STRING"))) {
                    throw new PopulateException("misMatchParamType", new String[]{"openUrl".toUpperCase(), String.valueOf(i + 1), "STRING", foundDataType}, argumentsTree.getLine());
                }
            }
        } else if (functionNameUpper.equals("getUrl".toUpperCase()))//No I18N
        {
            if (!(argCnt > 0 && argCnt < 4)) {
                throw new PopulateException("numArgMismatch", functionName, functionTree.getLine());
            }
            String foundDataType = null;
            CommonTree argTree = null;
            returnType = "MAP";//No I18N
            for (int i = 0; i < argCnt; i++) {
                argTree = (CommonTree) argumentsTree.getChild(i);
                foundDataType = iterateAndFindExpressionDataType(argTree);
                if (i == 0) {
                    if (!(foundDataType.equals("STRING"))) {
                        throw new PopulateException("misMatchParamType", new String[]{"getUrl", "1", "STRING", foundDataType}, argTree.getLine());
                    }
                }
                if ((argCnt >= 2 && (i == 1))) {
                    if ((!foundDataType.equals("MAP") && !foundDataType.equals("BOOLEAN"))) {
                        throw new PopulateException("misMatchParamType", new String[]{"getUrl", String.valueOf(i + 1), "MAP/BOOLEAN", foundDataType}, argTree.getLine());
                    }
                }
                if ((argCnt == 3 && (i == 2))) {
                    if (!foundDataType.equals("BOOLEAN")) {
                        throw new PopulateException("misMatchParamType", new String[]{"getUrl", String.valueOf(i + 1), "BOOLEAN", foundDataType}, argTree.getLine());
                    }
                }
                if (foundDataType.equals("BOOLEAN")) {
                    if (argTree.getType() != 559) {
                        throw new PopulateException("urlRespParamNotExpr", argTree.getLine());
                    }
                }
                if (i == 0) {
                    try {
                        String argText = argTree.getText();
                        WorkEngineUtil.checkIPBasedURL(argText);
                    } catch (Exception ex) {
                        throw new PopulateException(ex.getMessage(), argTree.getLine());
                    }
                }
                if (argCnt == 1 || ((argCnt == 2 && (foundDataType.equals("MAP") || (foundDataType.equals("BOOLEAN") && argTree.getText().toLowerCase().equals("true")))) || (argCnt == 3 && argTree.getText().toLowerCase().equals("true")))) {
                    returnType = "STRING";
                }
            }
            CommonTree returnTree = new CommonTree(new CommonToken(35, "RETURNTYPE"));
            returnTree.addChild(new CommonTree(new CommonToken(654, returnType)));
            functionTree.addChild(returnTree);
            if (foundDataType.equals("BOOLEAN"))//No I18N
            {
                argumentsTree.deleteChild(argCnt - 1);
            }
        } else if (functionNameUpper.equals("postUrl".toUpperCase()))//No I18N
        {
            if (!(argCnt > 1 && argCnt <= 4)) {
                throw new PopulateException("numArgMismatch", functionName, functionTree.getLine());
            }
            String foundDataType = null;
            CommonTree argTree = null;
            for (int i = 0; i < argCnt; i++) {
                argTree = (CommonTree) argumentsTree.getChild(i);
                foundDataType = iterateAndFindExpressionDataType(argTree);
                if (i == 0) {
                    if (!foundDataType.equals("STRING")) {
                        throw new PopulateException("misMatchParamType", new String[]{"postUrl", "1", "STRING", foundDataType}, argTree.getLine());
                    }
                }
                if ((argCnt >= 2 && (i == 1))) {
                    if ((!foundDataType.equals("MAP") && !foundDataType.equals("STRING") && !foundDataType.equals("BOOLEAN"))) {
                        throw new PopulateException("misMatchParamType", new String[]{"postUrl", "2", "BOOLEAN", foundDataType}, argTree.getLine());
                    }
                }
                if ((argCnt == 3 && (i == 2))) {
                    if ((!foundDataType.equals("BOOLEAN") && !foundDataType.equals("MAP"))) {
                        throw new PopulateException("misMatchParamType", new String[]{"postUrl", "2", "MAP/BOOLEAN", foundDataType}, argTree.getLine());
                    }
                }
                if (foundDataType.equals("BOOLEAN")) {
                    if (argTree.getType() != 559) {
                        throw new PopulateException("urlRespParamNotExpr", argTree.getLine());
                    }
                }
                if (i == 0) {
                    try {
                        String argText = argTree.getText();
                        WorkEngineUtil.checkIPBasedURL(argText);
                    } catch (Exception ex) {
                        throw new PopulateException(ex.getMessage(), argTree.getLine());
                    }
                }
                if (argCnt == 2 || (argCnt == 3 && foundDataType.equals("MAP")) || (argCnt == 4 || argCnt==3) && argTree.getText().toLowerCase().equals("true")) {
                    returnType = "STRING";
                } else {
                    returnType = "MAP";
                }
            }
            CommonTree returnTree = new CommonTree(new CommonToken(35, "RETURNTYPE"));
            returnTree.addChild(new CommonTree(new CommonToken(654, returnType)));
            functionTree.addChild(returnTree);
            if (foundDataType.equals("BOOLEAN"))//No I18N
            {
                argumentsTree.deleteChild(argCnt - 1);
            }
        } else if (functionNameUpper.equals("encodeUrl".toUpperCase())) {
            if (argCnt != 1) {
                throw new PopulateException("numArgMismatch", functionName, functionTree.getLine());
            }
            String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
            if (!foundDataType.equals("STRING")) {
                throw new PopulateException("misMatchParamType", new String[]{functionName, "1", "STRING", foundDataType}, argumentsTree.getLine());
            }
            returnType = "STRING";
        }
        return returnType;
    }

    /**
     * Validates a package function call, which takes a single STRING argument, and returns its datatype.
     *
     * @param functionName
     * @param functionTree
     * @return String
     * @throws Exception
     */
    private String validatePackageFunction(String functionName, CommonTree functionTree) throws Exception {
        CommonTree leftTree = new CommonTree(new CommonToken(654, functionName));
        leftTree.addChild(functionTree.getChild(1));
        CommonTree parentTree = functionTree.parent;
        parentTree.setChild(0, leftTree);
        CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);
        int argCnt = argumentsTree.getChildCount();
        if (argCnt == 1) {
            String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
            if (!foundDataType.equals("STRING")) {
                throw new PopulateException("misMatchParamType", new String[]{functionName, "1", "STRING", foundDataType}, argumentsTree.getLine());
            }
            return "STRING";
        } else {
            throw new PopulateException("numArgMismatch", functionName, functionTree.getLine());
        }
    }

    // Portal functions are only available to org accounts; they take one STRING argument and return a MAP.
    private String validatePortalFunction(String functionName, CommonTree functionTree) throws Exception {
        if (isOrgAccount()) {
            CommonTree leftTree = new CommonTree(new CommonToken(654, functionName));
            leftTree.addChild(functionTree.getChild(1));
            CommonTree parentTree = functionTree.parent;
            parentTree.setChild(0, leftTree);
            CommonTree argumentsTree = (CommonTree) functionTree.getFirstChildWithType(30);
            int argCnt = argumentsTree.getChildCount();
            if (argCnt == 1) {
                String foundDataType = iterateAndFindExpressionDataType((CommonTree) argumentsTree.getChild(0));
                if (!foundDataType.equals("STRING")) {
                    throw new PopulateException("misMatchParamType", new String[]{functionName, "1", "STRING", foundDataType}, argumentsTree.getLine());
                }
                return "MAP";
            } else {
                throw new PopulateException("numArgMismatch", functionName, functionTree.getLine());
            }
        } else {
            throw new PopulateException("notAbleToFindFunc", functionName, functionTree.getLine());
        }
    }

	private String validateStaticFunction(String functionName, CommonTree functionTree, String variableDataType) throws Exception {
		String returnType = null;
		Object[] functionDetail = (variableDataType!=null ? (BuiltInFunctions.viewCriteriaStrOpr.containsKey(functionName.toUpperCase()))?BuiltInFunctions.getBuiltInFunctionDetail(functionName, true):null : BuiltInFunctions.getBuiltInFunctionDetail(functionName, true));
		String argDataType =  null;
		if(functionDetail == null) {
			throw new PopulateException("notAbleToFindFunc", functionName, functionTree.getLine());
		}
		// 30 is the token type of the argument list node
		final CommonTree argumentsTree = (CommonTree)functionTree.getFirstChildWithType(30);
		int argCnt =  argumentsTree != null ? argumentsTree.getChildCount() : 0;
		
		int totalParams = BuiltInFunctions.getTotalArguments(functionName, functionDetail, functionTree);
		
		if(totalParams>0) {
			int reqParams = BuiltInFunctions.getCompulsoryArguments(functionName, functionDetail, functionTree);
			if (argCnt < reqParams || argCnt > totalParams) {
				if(reqParams>0 && reqParams!=argCnt) {
					throw new PopulateException("numArgMismatch", functionTree.getLine());
				}
			} else {
				String[] argDataTypes = null;
				CommonTree argName = null;
				if(functionDetail.length>3) {
					argDataTypes = (String[])functionDetail[3];
				}
				int argInd = 0;
				if(variableDataType!=null)
					argInd = 1;
				for(; argInd < argumentsTree.getChildCount(); argInd++) {
					argName = (CommonTree)argumentsTree.getChild(argInd);
					argDataType = iterateAndFindExpressionDataType(argName);
					BuiltInFunctions.validateArgType(functionName, argDataTypes, argDataType, argInd, functionTree);
				}
			}
		} else {
			if(argumentsTree.getChildCount()>0) {
				throw new PopulateException("numArgMismatch", functionTree.getLine());
			}
		}
		returnType = BuiltInFunctions.getReturnType(functionName, functionDetail, functionTree, argDataType);
		return returnType;
	}

	private String validateIntegrationFunction(String functionName, CommonTree functionTree) throws Exception {
		boolean isStatic = false;
		String returnType = null;
		CommonTree leftTree = new CommonTree(new CommonToken(654, functionName));
		leftTree.addChild(functionTree.getChild(1));
		CommonTree parentTree = functionTree.parent;
		parentTree.setChild(0, leftTree);
		final CommonTree argumentsTree = (CommonTree)functionTree.getFirstChildWithType(30);
		Object[] functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(functionName, isStatic);
		returnType = functionDetail[0].toString();
		int originalParamSize = (int)functionDetail[1];
		if(originalParamSize>0) {
			String[] argTypes = (String[]) functionDetail[3];
			final int givenParamSize = (argumentsTree != null) ? argumentsTree.getChildCount() : 0;
			int compulsoryParamSize = (int)functionDetail[2];
			if (givenParamSize < compulsoryParamSize || compulsoryParamSize<=0 || givenParamSize > originalParamSize) {
				if((givenParamSize< compulsoryParamSize && originalParamSize>0) || givenParamSize > originalParamSize) {
					throw new PopulateException("numArgMismatch", functionTree.getLine());
				}
			}  
			else {
				if(BuiltInFunctions.isSDPODInvokeUrlFunction(functionName)) {
					final List sdpod_module = BuiltInFunctions.SDPOD_MODULES;
					String sdpodModuleName = argumentsTree.getChild(0).getText().toLowerCase();
					sdpodModuleName = sdpodModuleName.substring(1, sdpodModuleName.length()-1);
					String sdpodModules = sdpod_module.toString();
					sdpodModules = sdpodModules.substring(1, sdpodModules.length()-1);			
					if(!sdpod_module.contains(sdpodModuleName)) {
						throw new PopulateException("sdpodModuleErrMsg", new String[] {functionName, sdpodModules}, functionTree.getLine());							
					}
				}
				else if(ServicesConfig.isFunctionConfigurationAvailable(functionName)) {
					Function function = ServicesConfig.getFunction(functionName);
					List<Param> paramList = new ArrayList<Param>(function.getParams().values());
					Map<String, List<String>> allowedValuesMap = function.getService().getAllowedValues();
					for (int i = 0; i < argumentsTree.getChildCount(); i++) {
						String argValue = argumentsTree.getChild(i).getText().toLowerCase();
						Param param = paramList.get(i);
						String allowedKey = param.getAllowedValue();
						if(allowedKey != null && !("").equals(allowedKey)) {
							argValue = argValue.substring(1, argValue.length()-1);
							List<String> moduleList = allowedValuesMap.get(allowedKey);
							if(!moduleList.contains(argValue)) {
								String modulesStr = moduleList.toString();
								modulesStr = modulesStr.substring(1, modulesStr.length()-1);
								throw new PopulateException("sdpodModuleErrMsg", new String[] {functionName, modulesStr}, functionTree.getLine());							
							}
						}
					}
				}
				String[] argDetail = null;
				for (int argInd = 0; argInd < givenParamSize; argInd++) {
					final CommonTree argTree = (CommonTree) argumentsTree.getChild(argInd);
					String dataType = iterateAndFindExpressionDataType(argTree);
					String expectedDataType = argTypes[argInd];
					if(functionDetail.length>3) {
						argDetail = (String[])functionDetail[3];
					}
					BuiltInFunctions.validateArgType(functionName, argDetail, dataType, argInd, functionTree);
				}
			}
		}
		return returnType;
	}
	
	public static String getLookupFieldDataType(CommonTree fieldTree, NView frmSymTable, SymbolTable symTable) throws Exception {
		String fieldLinkName = fieldTree.getText();
		String childLinkName = null;
		if(fieldTree.getChildCount()>0) {
			childLinkName = fieldTree.getChild(0).getText();
		}
		if(frmSymTable.hasNViewComp(fieldLinkName)) {
			NViewComponent fieldDetail = frmSymTable.getNViewCompDetail(fieldLinkName);
			if(childLinkName!=null) { 
				if(fieldDetail.isLookup() || fieldDetail.isGroupComponent() || fieldDetail.isSubForm() || fieldDetail.isExternalComponent()) {	
					String lkpRefNView = fieldDetail.getRefNViewName();
					NView lkpFrmSymTable = fieldDetail.getRefNView();
					if(lkpFrmSymTable.getNViewComponents().size()==0){
						lkpFrmSymTable.loadNViewCompDetails();	
					}
					if(lkpFrmSymTable.hasNViewComp(childLinkName)) {
						NViewComponent lkpFieldDetail = lkpFrmSymTable.getNViewCompDetail(childLinkName);
						frmSymTable.markNViewComponentUsed(fieldLinkName);
						String dataType = lkpFieldDetail.getDataType();
						if(!OperatorConstants.isDelugeType(dataType))
							dataType = lkpFieldDetail.getRefNViewCompDataType();
						return dataType;
					}
					else {
						throw new PopulateException("fieldNotExistInParentForm", new String[]{childLinkName, fieldLinkName, lkpRefNView}, fieldTree.getLine());
					}
				}
				else {
					throw new PopulateException("fieldIsNotLookup", fieldLinkName, fieldTree.getLine());
				}
			}
			else{
				frmSymTable.markNViewComponentUsed(fieldLinkName);
				String dataType = fieldDetail.getDataType();
				if(!OperatorConstants.isDelugeType(dataType))
					return fieldDetail.getRefNViewCompDataType();
				return dataType;
			}
		}
		else if(childLinkName==null) {
			/**
			 * Fetch other forms which has lookup field &
			 * check variable is from other forms.
			 */
			List<String> lookupFields = frmSymTable.getLookupFieldDetails();
			for (int lookupCnt = 0; lookupCnt < lookupFields.size(); lookupCnt++) {
				String fieldName = lookupFields.get(lookupCnt);
				final NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldName);
				if(nviewComp.isSelectComponent() && nviewComp.isLookup()) {
					final NView fetSym = symTable.getNView(nviewComp.getRefNViewName());
					if(fetSym.hasNViewComp(fieldLinkName)) {
						CommonTree lkp = new CommonTree(new CommonToken(654, nviewComp.getLinkName()));
						lkp.addChild(new CommonTree(new CommonToken(654, fieldLinkName)));
						fieldTree.parent.setChild(0, lkp);
						frmSymTable.markNViewComponentUsed(nviewComp.getLinkName());
						frmSymTable.markNViewComponentUsed(fieldLinkName);
						String dataType = fetSym.getNViewCompDataType(fieldLinkName);
						if(!OperatorConstants.isDelugeType(dataType))
							dataType = fetSym.getNViewCompDetail(fieldLinkName).getRefNViewCompDataType();
						return dataType;
					}
				}
			}
			throw new PopulateException("varNotInFrm", new String[]{fieldLinkName, frmSymTable.getFormLinkName()}, fieldTree.getLine());
		}
		return null;
	}
	
	public static boolean isLookupField(CommonTree fieldTree, NView frmSymTable, SymbolTable symTable) throws Exception {
		String fieldLinkName = fieldTree.getText();
		String childLinkName = null;
		if(fieldTree.getChildCount()>0) {
			childLinkName = fieldTree.getChild(0).getText();
		}
		if(frmSymTable.hasNViewComp(fieldLinkName)) {
			NViewComponent fieldDetail = frmSymTable.getNViewCompDetail(fieldLinkName);
			if(childLinkName!=null && fieldDetail.isLookup()) { 
				NView lkpFrmSymTable = symTable.getNView(fieldDetail.getRefNViewName());
				if(lkpFrmSymTable.hasNViewComp(childLinkName)) {
					return true;
				}
				else {
					throw new PopulateException("varNotInFrm", new String[]{childLinkName, lkpFrmSymTable.getFormLinkName()}, fieldTree.getLine());
				}
			}
			else if(!fieldDetail.isLookup()) {
				throw new PopulateException("fieldIsNotLookup", new String[]{fieldLinkName}, fieldTree.getLine());
			}
		}
		else if(childLinkName==null) {
			/**
			 * Fetch other forms which has lookup field &
			 * check variable is from other forms.
			 */
			List<String> lookupFieldsList = frmSymTable.getLookupFieldDetails();
			for (int lookupCnt = 0; lookupCnt < lookupFieldsList.size(); lookupCnt++) {
				String fieldName = lookupFieldsList.get(lookupCnt);
				final NViewComponent nviewComp = frmSymTable.getNViewCompDetail(fieldName);
				if(nviewComp.isSelectComponent() && nviewComp.isLookup()) {
					final NView fetSym = symTable.getNView(nviewComp.getRefNViewName());
					if(fetSym.hasNViewComp(fieldLinkName)) {
						CommonTree lkp = new CommonTree(new CommonToken(654, nviewComp.getLinkName()));
						lkp.addChild(new CommonTree(new CommonToken(654, fieldLinkName)));
						fieldTree.parent.setChild(0, lkp);
						return true;
					}
				}
			}
			throw new PopulateException("undefinedVariable", fieldLinkName, fieldTree.getLine());
		}
		return false;
	}
	
	public String validateExpression(CommonTree expressionTree) throws Exception {
		return iterateAndFindExpressionDataType(expressionTree);
	}

	private WorkFlowSymbolTable parseXmlVarListString(String varList, boolean isnViewVarList) {
		HashMap<String, String> dataTypeMap = new HashMap();
		dataTypeMap.put("null","NULLTYPE");
		dataTypeMap.put("string","STRING");
		dataTypeMap.put("long","BIGINT");
		dataTypeMap.put("date","DATE");
		dataTypeMap.put("float","DECIMAL");
		dataTypeMap.put("bool","BOOLEAN");
		dataTypeMap.put("map","MAP");
		dataTypeMap.put("xml","XML");
		dataTypeMap.put("timestamp","TIMESTAMP");
		dataTypeMap.put("stringlist","STRINGLIST");
		dataTypeMap.put("bigintlist","BIGINTLIST");
		dataTypeMap.put("longlist","BIGINTLIST");
		dataTypeMap.put("decimallist","DECIMALLIST");
		dataTypeMap.put("maplist","MAPLIST");
		dataTypeMap.put("boollist","BOOLLIST");
		dataTypeMap.put("xmllist","XMLLIST");
		dataTypeMap.put("timestamplist","TIMESTAMPLIST");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try
		{
			// The variable list never needs a DTD; reject it to avoid external entity resolution
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
			InputSource variablesListSrc = new InputSource();
			variablesListSrc.setCharacterStream(new StringReader(varList));
			try
			{
				Document doc = db.parse(variablesListSrc);
				NodeList nodes = doc.getElementsByTagName("variable");
				for(int i = 0; i < nodes.getLength(); i++){
					Element element = (Element)nodes.item(i);
					NodeList nameList = element.getElementsByTagName("name");
					NodeList typeList = element.getElementsByTagName("type");
					String name = "";
					String type = "";
					if(nameList != null && nameList.getLength() > 0){
						Element elem = (Element)nameList.item(0);
						name = ((elem.getFirstChild() != null)?(elem.getFirstChild().getNodeValue()):"null");
					}
					if(typeList != null && typeList.getLength() > 0){
						Element elem = (Element)typeList.item(0);
						type = ((elem.getFirstChild() != null)?(elem.getFirstChild().getNodeValue()):"null");
					}
					if(isnViewVarList) {
						wfSymTable.addVariable(name, VariableDataType.getInstance(type, true));
					}
					else {
						wfSymTable.addVariable(name, VariableDataType.getInstance((dataTypeMap.get(type) != null) ? dataTypeMap.get(type).toUpperCase() : type));
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return wfSymTable;
	}
	
	public String validateSendMailorHTML(CommonTree originalTree, String variablesList, String nViewList, NView frmSymTable, String input, String output, int scriptType, String subFormComponentName) throws Exception {
		if(frmSymTable!=null)
			this.frmSymTable = frmSymTable;
	if(subFormComponentName!=null)
		subFormCompName = subFormComponentName;
		variablesList = "<xmlData>"+ variablesList +"</xmlData>";
		if(!StringUtils.isEmpty(nViewList)) {
			nViewList = "<xmlData>"+ nViewList +"</xmlData>";
		}
		if(wfSymTable==null) {
			workFlowAction = scriptType;
			wfSymTable = new WorkFlowSymbolTable(symTable.getAppLinkName(), workFlowAction);
			parseXmlVarListString(variablesList, false);
			if(!StringUtils.isEmpty(nViewList)) {
				parseXmlVarListString(nViewList, true);
			}
		}
		CommonTree expressionTree = (originalTree.getType() == 85) ? (CommonTree)originalTree.getChild(0) : originalTree;
		if(expressionTree.getType() != 652) {
			iterateAndFindExpressionDataType(expressionTree);
		} else {
			if(expressionTree.getChild(0) != null)
				validateSendMailorHTML((CommonTree)expressionTree.getChild(0), variablesList, nViewList, frmSymTable, input, output, scriptType, subFormComponentName);
			if(expressionTree.getChild(1) != null)
				validateSendMailorHTML((CommonTree)expressionTree.getChild(1), variablesList, nViewList, frmSymTable, input, output, scriptType, subFormComponentName);
		}
		StringBuffer buffer = new StringBuffer();
		DelugeReferencer referencer = new DelugeReferencer(symTable, this.frmSymTable);
		if(input == "rich")
			referencer.loadExpresionGenerator(wfSymTable);
		else
			referencer.loadExpresionGeneratorForHTML(wfSymTable);
		if(output == "deluge")
			getExpressionRichToDeluge(referencer.getExpGenerator() , expressionTree , buffer, input, output);
		else
			getExpressionDelugeToRich(referencer.getExpGenerator() , expressionTree , buffer, input, output);
		String expressionString = buffer.toString().trim();
		if(output == "deluge") {
			expressionString = expressionString.startsWith("+") ? expressionString.substring(1) : expressionString;
			expressionString = expressionString.endsWith("+") ? expressionString.substring(0, expressionString.length() - 1) : expressionString;
		}
		return expressionString;
	}

	private void getExpressionDelugeToRich(ExpressionGenerator generator, CommonTree expressionTree, StringBuffer buffer, String input, String output) {
		if(expressionTree.getChildCount() == 2 && expressionTree.getType() == 604) {
			CommonTree firstChild = (CommonTree)expressionTree.getChild(0);
			CommonTree lastChild = (CommonTree)expressionTree.getChild(1);
			getExpressionDelugeToRich(generator, firstChild, buffer, input, output);
			getExpressionDelugeToRich(generator, lastChild, buffer, input, output);
		}
		else 
		{
			String exprStr = generator.getExpressionString(expressionTree).toString();
			if(expressionTree.getType() != 652) {
				exprStr = "<%="+exprStr+"%>";
			} else {
				if(exprStr.startsWith("\"")) {
					exprStr = exprStr.substring(1, exprStr.length()-1);
					exprStr = exprStr.replaceAll("\\\\\"", "\"");
				}
			}
			buffer.append(exprStr);
		}
	}

	private void getExpressionRichToDeluge(ExpressionGenerator generator, CommonTree expressionTree, StringBuffer buffer, String input, String output) {
		if(expressionTree.getChildCount() == 2) {
			CommonTree firstChild = (CommonTree)expressionTree.getChild(0);
			CommonTree lastChild = (CommonTree)expressionTree.getChild(1);
			getExpressionRichToDeluge(generator, firstChild, buffer, input, output);
			getExpressionRichToDeluge(generator, lastChild, buffer, input, output);
		}
		else if(expressionTree.getType() == 81)
		{
			String eachExpr = "";
			if(output == "deluge")
				eachExpr += generator.getExpressionString(expressionTree) + " +";
			else
				eachExpr += generator.getExpressionString(expressionTree);
			buffer.append(eachExpr);
		}
		else
		{
			String exprStr = expressionTree.getText();
			if(output == "deluge" && input != "deluge") {
				exprStr = exprStr.replaceAll("\"", "\\\\\"");
				exprStr = (!exprStr.isEmpty()) ? " \""+exprStr+"\" + " : exprStr;
			}
			buffer.append(exprStr);
		}
	}

	private NView getNViewObjRef(String refNViewName) throws Exception {
		NView refNView = wfSymTable.getRefNView(refNViewName);
		if(refNView==null)
			refNView = symTable.getNView(wfSymTable.getVariableDataType(refNViewName));
		return refNView;
	}
	
	private void addToWorkflowSymbol(CommonTree expressionTree,String variableName,String dataType,Stack<String> dataTypeStack) throws Exception {
		if(variableName!= null)
		{
			checkAlreadyDefinedOrAdd(variableName,VariableDataType.getInstance(dataType),expressionTree);
		}
		if(dataTypeStack!=null) {
			dataTypeStack.push(dataType);
		}
	}

	private boolean isCustomWorkflow() {
		return (isUserDefined || isHtmlView || workFlowAction == 102);
	}
	private boolean isClientAction() {
		return workFlowAction==3 || workFlowAction==11 || workFlowAction==14 || workFlowAction == 23 || workFlowAction==21;
	}
	
	private boolean isSubFormAction() {
		return workFlowAction == 23 || workFlowAction == 24 || workFlowAction == 21;
	}
	
	private boolean isCommitAction() {
		return workFlowAction == 22 || workFlowAction == 2 || workFlowAction == 13 || workFlowAction == 16;
	}

	public String getNViewCompType(NView frmSymTable ,String compLinkName) {
		NViewComponent nviewComp = frmSymTable.getNViewCompDetail(compLinkName);
		String dataType = nviewComp.getDataType();
		if(!OperatorConstants.isDelugeType(dataType) && !nviewComp.isSubForm())
			return frmSymTable.getNViewCompDetail(compLinkName).getRefNViewCompDataType();
		else if(nviewComp.isSubForm())
			return nviewComp.getRefNView().getFormLinkName();
		else
			return dataType;
	}
	
	private void throwFormulaError(CommonTree expressionTree) {
		if(workFlowAction == 25) {
			throw new PopulateException("expressionNotSupported",expressionTree.getLine());
		}
	}
	
	private void loadNView(NView nviewObj, CommonTree expressionTree) {
		if(nviewObj!=null && nviewObj.getNViewComponents().size()==0) {
			try {
				nviewObj.loadNViewCompDetails();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new PopulateException("invalidColection",expressionTree.getLine());
			}
		}
	}

private boolean isOrgAccount() throws DataAccessException {
	return clientInterface.isOrgAccount();
	}
}
