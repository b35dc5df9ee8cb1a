package com.zoho.workengine.parser.validate;

import com.adventnet.persistence.DataAccessException;
import com.zoho.deluge.generator.ExpressionGenerator;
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
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ValidateWorkFlow {

	private SymbolTable symTable = null;
	private int workFlowAction = 0;
	private WorkFlowSymbolTable wfSymTable = null;
	private NView frmSymTable = null;
	private String subFormCompName = null;
	private boolean isHtmlView = false;
	private boolean isUserDefined = false;
	
	private ClientInterface clientInterface;

	private String validateStaticFunction(String functionName, CommonTree functionTree, String variableDataType) throws Exception {
		String returnType = null;
		// With a receiver data type, only functions listed in viewCriteriaStrOpr are looked up and
		// anything else counts as unknown; with no receiver, every built-in name is looked up.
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
			// A count outside the required-to-total range is only an error when the function
			// declares required arguments and the count differs from them, so a function with no
			// required arguments passes with too many arguments and without type checks.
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
				// When a receiver data type is given, argument 0 is that receiver and is not
				// type-checked against the declared argument types; checking starts at index 1.
				if(variableDataType!=null)
					argInd = 1;
				for(; argInd < argumentsTree.getChildCount(); argInd++) {
					argName = (CommonTree)argumentsTree.getChild(argInd);
					argDataType = iterateAndFindExpressionDataType(argName);
					BuiltInFunctions.validateArgType(functionName, argDataTypes, argDataType, argInd, functionTree);
				}
			}
		} else {
			// Zero declared parameters means the call must have no arguments at all; any argument
			// list with children is rejected.
			if(argumentsTree.getChildCount()>0) {
				throw new PopulateException("numArgMismatch", functionTree.getLine());
			}
		}
		// argDataType holds only the type of the last checked argument, or null when none were
		// checked, and that value is passed to derive the return type.
		returnType = BuiltInFunctions.getReturnType(functionName, functionDetail, functionTree, argDataType);
		return returnType;
	}

	private String validateIntegrationFunction(String functionName, CommonTree functionTree) throws Exception {
		boolean isStatic = false;
		String returnType = null;
		// The call node is replaced in its parent by a token-654 node named after the function,
		// with the call's second child moved under it, so the tree is rewritten before any
		// argument is checked.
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
			// Arguments are checked only when the count lies between the compulsory and the total
			// count and the compulsory count is positive; a function with no compulsory parameters
			// skips module and type checks.
			if (givenParamSize < compulsoryParamSize || compulsoryParamSize<=0 || givenParamSize > originalParamSize) {
				if((givenParamSize< compulsoryParamSize && originalParamSize>0) || givenParamSize > originalParamSize) {
					throw new PopulateException("numArgMismatch", functionTree.getLine());
				}
			}  
			else {
				if(BuiltInFunctions.isSDPODInvokeUrlFunction(functionName)) {
					final List sdpod_module = BuiltInFunctions.SDPOD_MODULES;
					String sdpodModuleName = argumentsTree.getChild(0).getText().toLowerCase();
					// The first argument is a quoted literal, so the outer characters are removed
					// before the lookup; for example "\"Requests\"" becomes "requests" after
					// lowercasing.
					sdpodModuleName = sdpodModuleName.substring(1, sdpodModuleName.length()-1);
					String sdpodModules = sdpod_module.toString();
					// The list's toString gives "[a, b]", so the brackets are removed to form the
					// comma list shown in the error message.
					sdpodModules = sdpodModules.substring(1, sdpodModules.length()-1);			
					if(!sdpod_module.contains(sdpodModuleName)) {
						throw new PopulateException("sdpodModuleErrMsg", new String[] {functionName, sdpodModules}, functionTree.getLine());							
					}
				}
				else if(ServicesConfig.isFunctionConfigurationAvailable(functionName)) {
					Function function = ServicesConfig.getFunction(functionName);
					List<Param> paramList = new ArrayList<Param>(function.getParams().values());
					Map<String, List<String>> allowedValuesMap = function.getService().getAllowedValues();
					// Parameters are matched to arguments by position, in the iteration order of
					// the function's parameter map.
					for (int i = 0; i < argumentsTree.getChildCount(); i++) {
						String argValue = argumentsTree.getChild(i).getText().toLowerCase();
						Param param = paramList.get(i);
						String allowedKey = param.getAllowedValue();
						if(allowedKey != null && !("").equals(allowedKey)) {
							// Only arguments whose parameter names an allowed-value key are
							// unquoted and checked against that key's list; the other arguments
							// are not checked here.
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
	
	/**
	 * Resolves the data type of a field reference, where a child node means a field reached
	 * through a lookup, group, subform or external component. A bare name that is not on the form
	 * is searched through the form's select lookups, and the tree is rewritten to go through the
	 * matching lookup.
	 */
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
					// The referenced view loads its components lazily; an empty component map
					// means they are not loaded yet.
					if(lkpFrmSymTable.getNViewComponents().size()==0){
						lkpFrmSymTable.loadNViewCompDetails();	
					}
					if(lkpFrmSymTable.hasNViewComp(childLinkName)) {
						NViewComponent lkpFieldDetail = lkpFrmSymTable.getNViewCompDetail(childLinkName);
						frmSymTable.markNViewComponentUsed(fieldLinkName);
						String dataType = lkpFieldDetail.getDataType();
						// Types that are not native to Deluge are replaced by the data type of the
						// component they refer to.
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
						// The bare field node is replaced in its parent by a lookup-to-field pair,
						// so later steps see the qualified form; the first matching lookup in list
						// order wins.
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
		// Reached only for an unknown field that has a child, which gives null and not an error.
		return null;
	}
	
	/**
	 * Gives the same answer as getLookupFieldDataType without a type: true when the reference
	 * resolves through a lookup, and it rewrites a bare lookup-form field the same way. Returns
	 * false for a plain field with no child that exists on the form.
	 */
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

	/**
	 * Fills the shared workflow symbol table from an XML list of variable elements with name and
	 * type children. A missing name or type stays an empty string, and an empty element gives the
	 * text "null". Parse errors are printed, not thrown, and leave a partly filled table.
	 */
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
						// Short type names are mapped to symbol-table type names, for example
						// "long" to "BIGINT"; a name not in the map is passed through as given.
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
	
	/**
	 * The XML variable lists are read only when no workflow symbol table exists yet, so later
	 * calls, including the recursive ones below, reuse the first table and scriptType.
	 */
	public String validateSendMailorHTML(CommonTree originalTree, String variablesList, String nViewList, NView frmSymTable, String input, String output, int scriptType, String subFormComponentName) throws Exception {
		if(frmSymTable!=null)
			this.frmSymTable = frmSymTable;
	if(subFormComponentName!=null)
		subFormCompName = subFormComponentName;
		// The fragments are wrapped in one root element so that several variable elements parse as
		// a single document.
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
		// A type-85 wrapper is unwrapped to its single child, and type-652 nodes are validated
		// child by child through recursion.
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
		// These use == to compare strings, so they match only when the caller passes the same
		// string instances as these literals.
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
			// Rich-to-Deluge output joins its parts with "+", so a leading or trailing plus left
			// by the first or last part is removed.
			expressionString = expressionString.startsWith("+") ? expressionString.substring(1) : expressionString;
			expressionString = expressionString.endsWith("+") ? expressionString.substring(0, expressionString.length() - 1) : expressionString;
		}
		return expressionString;
	}

	private void getExpressionDelugeToRich(ExpressionGenerator generator, CommonTree expressionTree, StringBuffer buffer, String input, String output) {
		// Type-604 nodes with two children are concatenations; each side is emitted in order, and
		// every other node is rendered through the generator.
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
				// Non-literal expressions are wrapped as template tags; a quoted literal is
				// unquoted and its escaped quotes are restored.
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
		// Any two-child node is split regardless of type, so only leaves reach the type-81 and
		// text branches.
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
				// Plain text is escaped and quoted as a Deluge string literal followed by "+";
				// empty text adds nothing.
				exprStr = exprStr.replaceAll("\"", "\\\\\"");
				exprStr = (!exprStr.isEmpty()) ? " \""+exprStr+"\" + " : exprStr;
			}
			buffer.append(exprStr);
		}
	}

	/**
	 * Looks in the workflow symbol table's reference views first, then falls back to the view
	 * named by the variable's data type.
	 */
	private NView getNViewObjRef(String refNViewName) throws Exception {
		NView refNView = wfSymTable.getRefNView(refNViewName);
		if(refNView==null)
			refNView = symTable.getNView(wfSymTable.getVariableDataType(refNViewName));
		return refNView;
	}
	
	/**
	 * A null variable name skips the symbol-table entry, and a null stack skips the push, so
	 * either side can be used alone.
	 */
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
	
	/**
	 * Throws only for workflow action 25; in every other action it does nothing.
	 */
	private void throwFormulaError(CommonTree expressionTree) {
		if(workFlowAction == 25) {
			throw new PopulateException("expressionNotSupported",expressionTree.getLine());
		}
	}
	
	/**
	 * Loads the components only when none are loaded, and turns any load failure into a
	 * PopulateException at the expression's line.
	 */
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
