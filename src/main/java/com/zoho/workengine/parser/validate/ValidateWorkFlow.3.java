package com.zoho.workengine.parser.validate;

import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Stack;
import java.util.regex.Pattern;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class ValidateWorkFlow {
	private SymbolTable symTable=null;
	private int workFlowAction=0;
	private WorkFlowSymbolTable wfSymTable=null;
	private NView frmSymTable=null;
	//Plan check
	private ClientInterface clientInterface=null;
	
	
	
	/**
	 * Validates a send-mail task and fills in expression data types through iterateExpression. The
	 * from address decides whether the sender is privileged, and that privilege limits the to, cc
	 * and bcc recipients. Every rule violation raises a PopulateException with a message key and a
	 * line number.
	 */
	private void validateMailTask(CommonTree mailtasktree)
			throws Exception {
		boolean isAdminFrom = false;
		boolean isAdminTo = false;
		CommonTree fromExpression = (CommonTree) mailtasktree
				.getFirstChildWithType(39);
		Stack<String> stack=new Stack<String>();
		iterateAndFindExpressionDataType((CommonTree) fromExpression.getChild(0));
		if (fromExpression.getChild(0).getType() == 46){
			if(fromExpression.getChild(0).getChild(0).getText().equals("System.adminuserid".toUpperCase()) || fromExpression.getChild(0).getChild(0).getText().equals("System.loginuserid".toUpperCase())){
				isAdminFrom = true;
			}
		}
		String fromtext=fromExpression.getChild(0).getText();
		if (fromExpression != null) {
			// An address with angle brackets must have exactly one "<" and one ">", with "<"
			// first. An address with neither passes. One bracket without the other is rejected.
			if (fromtext.contains("<")==fromtext.contains(">")){
				if (fromtext.indexOf("<") == fromtext.lastIndexOf("<") && 
						fromtext.indexOf(">") == fromtext.lastIndexOf(">")){
					// The empty branch is the accepting case. Only the reversed order, such as
					// "a>b<c", reaches the throw.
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
			if(fromExpression.getChildCount() != 1){
				throw new PopulateException("fromAddressisInValid",mailtasktree.getLine());
			}
			boolean isValidFromAddress = validateAddress(fromExpression);
			if(!isValidFromAddress) 
				throw new PopulateException("invalidEmailAddFormat",mailtasktree.getLine());
		}

		if (!isAdminFrom) {
			isAdminFrom = hasAdminOrLoginUserField(fromExpression);
		}

		// A sender that is not an admin or login user can still count as privileged. Its literal
		// text, with the surrounding quotes removed, must be a verified address, and the client
		// plan must allow verified addresses.
		if (!isAdminFrom) {
			String isVerified = fromtext;
			if (isVerified.startsWith("\"")||isVerified.startsWith("'")) {
				isVerified = isVerified.substring(1, isVerified.length() - 1);
			}
			isAdminFrom = WorkEngineUtil.isVerifiedEmailAddress(isVerified);
			if (isAdminFrom && !clientInterface.isAllowedVerifiedEmailForPlan()) {
				isAdminFrom = false;
			}
		}

		CommonTree toExpression = (CommonTree) mailtasktree
				.getFirstChildWithType(40);
		if (toExpression != null) {
			if(clientInterface != null){			
				// The "IgnoreFromAddrValidation" user property lifts every recipient restriction
				// that applies when the sender is not privileged. It also marks the sender
				// privileged, which later permits cc and bcc.
				boolean hasuserprops = clientInterface.hasUserProp("IgnoreFromAddrValidation");
				if (!isAdminFrom && hasuserprops) {
					isAdminFrom = true;
				}
				if (!isAdminFrom && !hasuserprops) {
					// Each recipient is checked on its own, so a single recipient that is not
					// admin or verified rejects the whole task. isAdminTo ends up holding the
					// result for the last recipient.
					for(int i=0;i<toExpression.getChildCount();i++){
						iterateAndFindExpressionDataType((CommonTree) toExpression.getChild(i));
						CommonTree childTree = (CommonTree) toExpression.getChild(i);
						isAdminTo = validateToAddress(childTree);
						if(!isAdminTo){
							throw new PopulateException("invalidToSinceFromNotAdmin",toExpression.getLine());
						}
					}
				}
				if(!hasuserprops){
					if(!isAdminFrom && !isAdminTo && toExpression.getChild(0).getType() != 26 && toExpression.getChild(0).getType()!=181){
						throw new PopulateException("invalidToSinceFromNotAdmin",toExpression.getLine());
					}else{
						if(!isAdminFrom && toExpression.getChildCount()<1){
							throw new PopulateException("invalidToSinceFromNotAdmin",toExpression.getLine());
						}
					}
				}
				// Even after the earlier checks, a non-privileged sender with unprivileged
				// recipients is rejected unless the first recipient's child and grandchild texts,
				// joined with a dot, contain "zoho.adminuserid".
				if (!isAdminFrom && !isAdminTo && (toExpression.getChild(0).getChild(0) == null
						|| !(toExpression.getChild(0).getChild(0).getText() + "." + toExpression.getChild(0).getChild(0)
										.getChild(0).getText()).contains("ZOHO.adminuserid".toLowerCase()))) {
					throw new PopulateException("invalidToSinceFromNotAdmin",toExpression.getLine());
				}				
				if(!validateAddress(toExpression)) {
					throw new PopulateException("invalidEmailAddFormat",mailtasktree.getLine());
				}
				iterateMailExpressions(toExpression,stack);
			}else{
				iterateMailExpressions(toExpression,stack);
			}
		}
		
		CommonTree ccExpression = (CommonTree) mailtasktree.getFirstChildWithType(497);
		if (ccExpression != null) {
			// Cc and bcc are allowed only when the sender was resolved as privileged by one of the
			// rules above.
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
		CommonTree messsageExpression = (CommonTree)mailtasktree.getFirstChildWithType(500);
		if (messsageExpression != null) {
			iterateExpression((CommonTree)messsageExpression.getChild(1),stack);
		}
		// The subject is looked up under the message node, so this line needs the message node to
		// be present.
		CommonTree subjectExpression = (CommonTree)messsageExpression.getFirstChildWithType(499);
		if (subjectExpression != null) {
			iterateMailExpressions(subjectExpression,stack);
		}		
		CommonTree attachmentTree = (CommonTree)mailtasktree.getFirstChildWithType(560);	
		if(attachmentTree != null){
			validateAttachments(attachmentTree);
		}
	}
	
	/**
	 * An address is accepted when its first child is the system admin or login user field, or when
	 * any other expression evaluates to STRING. Only child 0 is examined.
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

	/**
	 * Returns whether a recipient node resolves to an admin or verified address. For a node
	 * holding several children, only the last child's result is returned. A literal holding a
	 * comma-separated list must consist entirely of verified addresses, and empty entries are
	 * skipped. A literal is checked only when the plan allows verified addresses; otherwise it
	 * falls through to the admin-field search.
	 */
	private boolean validateToAddress(CommonTree child) throws Exception {
		boolean isAdminTo = false;
		boolean isPlanAllowed = clientInterface.isAllowedVerifiedEmailForPlan();
		if (child.getType() == 604) {
			for (int j = 0; j < child.getChildCount(); j++) {
				isAdminTo = validateToAddress((CommonTree) child.getChild(j));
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
	 * Searches the tree recursively for the system admin user field. Unlike
	 * hasAdminOrLoginUserField, the login user field does not count here.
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
	 * Looks only at the children of the given node, never at the node itself, and returns on the
	 * first admin or login user field found.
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

	private void iterateMailExpressions(CommonTree expressionTree,Stack<String> dataTypeStack) throws Exception{
		for (int i=0;i<expressionTree.getChildCount();i++){
			iterateExpression((CommonTree) expressionTree.getChild(i),dataTypeStack);
		}
	}
	
	/**
	 * Checks each attachment against views, reports, templates or form fields. Attachments in
	 * general are rejected unless a template was attached, the action code is 101, or client
	 * feature 100 is enabled.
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
				// A criteria on a view attachment is validated against that view's own NView, not
				// the current form.
				if (!(symTable.hasView(viewLinkName))) {
					throw new PopulateException("No such view exist", attachment.getLine());
				}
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
				String templateName = attachment.getChild(0).getText();
				// The type of child 1 is read but not used. The call still fails if the template
				// attachment has no second child.
				attachment.getChild(1).getType();
				if (frmSymTable != null) {
					if (!(frmSymTable.hasTemplate(templateName))) {
						throw new PopulateException("templateNotExist", templateName, attachment.getLine());
					}
				}
				isTemplate = true;
			} else if (attachment.getChild(0).getType() == 26) {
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
				Stack<String> dataTypeStk=new Stack<String>();
				validateFetchField((CommonTree)attachment.getChild(0),dataTypeStk);
			}
			else {
				String fieldName = attachment.getChild(0).getText();
				// In a custom workflow, plain form fields cannot be attached at all.
				if (this.isCustomWorkflow() || !frmSymTable.hasNViewComp(fieldName)) {
					throw new PopulateException(fieldName + " does not exist in " + frmSymTable.getFormLinkName(), attachment.getLine());
				}
			}
		}
		if (!isTemplate && workFlowAction != 101 && !clientInterface.isFeatureEnabled(100)) {
			throw new PopulateException("attachmentIsNotSupported", attachmentsTree.getLine());
		}
	}

	/**
	 * Validates an insert-record task. The target form must exist and must not be stateless. Each
	 * assigned field must exist and must not be a subform, notes, auto-number, or component type
	 * 15 or 36. Each value's type must match the field's type, or be a combination that
	 * OperatorConstants allows.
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
			// Fields with component type 4 also have literal values checked with the email
			// pattern.
			if (insertFrmSymTable.getNViewCompDetail(fieldLinkName).getComponentType().intValue() == 4) {
				CommonTree exprTree = (CommonTree) eachFieldSet.getChild(1);
				validateEmailValue(exprTree, fieldLinkName);
			}
			fieldDataType = getNViewCompType(insertFrmSymTable, fieldLinkName);
			expressionTree = (CommonTree) eachFieldSet.getChild(1);
			expressionType = iterateAndFindExpressionDataType(expressionTree);
			// This first check only applies to DECIMAL fields. A DECIMAL field accepts DECIMAL,
			// BIGINT or LIST values here, and anything else is a type mismatch.
			if(!fieldDataType.equals("STRINGLIST") && !expressionType.equals("LIST") && fieldDataType.equals("DECIMAL")
					&& !expressionType.equals("BIGINT") && !fieldDataType.equals(expressionType)){
				throw new PopulateException("fieldTypeMisMatch",new String[]{fieldLinkName,fieldDataType,expressionType},expressionTree.getLine());
			}
			// A NULLTYPE value is accepted for any field type.
			if(!(expressionType.equals(fieldDataType) || (OperatorConstants.skipAssignCombination(fieldDataType, expressionType))) && expressionType.equals("NULLTYPE")==false){
				throw new PopulateException("expectingDatatype", new String[]{fieldDataType, expressionType}, expressionTree.getLine());
			}
		}
	}
	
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
	
	/**
	 * Null, empty or all-whitespace input returns true, because the pattern is applied only when
	 * the trimmed length is above zero. Surrounding whitespace is ignored. The domain must end in
	 * a 2 to 15 letter suffix, optionally followed by up to two more 2-letter parts, for example
	 * "x.com.au".
	 */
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
			Pattern pattern = Pattern.compile(emailPattern);
			if (!pattern.matcher(value).matches()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Resolves the form for a fetch statement, either an application form or an NView-typed
	 * workflow variable. It rejects stateless forms and requires that any criteria evaluate to
	 * BOOLEAN. When mustHaveCriteria is set, a missing criteria is an error. The variable is then
	 * registered in the workflow symbol table.
	 */
	private NView validateCrDataObjectTask(CommonTree fetStatement, boolean mustHaveCriteria, String variableName, Stack<String> dataTypeStack) throws Exception {
		throwFormulaError(fetStatement);
		CommonTree doExpr=(CommonTree)fetStatement.getChild(0);
		String fetFormLinkName = doExpr.getChild(0).getText();
		NView fetFrmSymTable = null;
		if (!symTable.hasForm(fetFormLinkName)) {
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
	 * Handles fetching one field from a form. Unlike validateCrDataObjectTask, only application
	 * forms are accepted, not variables. Any criteria is read from child 1 and must be BOOLEAN.
	 * The returned type is the field's type.
	 */
	private String validateCrDataObjectFieldTask(String variableName,CommonTree expressionTree, Stack<String> dataTypeStack,boolean fetchAll) throws Exception {
		throwFormulaError(expressionTree);
		CommonTree fetStatement=(CommonTree)expressionTree.getChild(0);
		String fetFormLinkName = fetStatement.getChild(0).getText();
		if (!symTable.hasForm(fetFormLinkName)) {
			throw new PopulateException("formNotExistInApp", fetFormLinkName, fetStatement.getLine());
		}else {
			NView fetFrmSymTable=symTable.getNView(fetFormLinkName);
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
					// With fetchAll, a Deluge type is widened to its list type through
					// BuiltInFunctions.getListType. Other types are kept as they are.
					dataType=OperatorConstants.isDelugeType(dataType)?BuiltInFunctions.getListType(dataType):dataType;
				}			
				addToWorkflowSymbol(expressionTree,variableName,dataType,dataTypeStack);
			}
			return dataType;
		}
	}
	
}
