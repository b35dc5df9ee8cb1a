package com.zoho.workengine.parser.populate;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.external.ClientInterface;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Enumeration;
import java.util.Hashtable;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class PopulateWorkflow {

	SymbolTable symTable = null;

	WorkFlowSymbolTable wfSymTable = null;

	NView frmSymTable = null;

	DataObject workflowObj = null;
	
	Row workFlowTemplateRow = null; 

	private ClientInterface clientInterface = null;

	private void populateSendMailTask(CommonTree mailTaskTree, Row workflowUnit) throws Exception {
		Row mailServer = addToMailServer();
		// The type 39 child and its first child must exist, or this line throws.
		CommonTree fromExprTree = (CommonTree) mailTaskTree.getFirstChildWithType(39).getChild(0);  // No I18N
		Row fromExpr = addToExpressions(); 
		populateStringRelatedExpressions(fromExprTree, fromExpr);

		CommonTree messagesTree=(CommonTree) mailTaskTree.getFirstChildWithType(500);
		CommonTree subjectTree =(CommonTree) messagesTree.getChild(0).getChild(0);
		
		CommonTree messageTree = (CommonTree) messagesTree.getChild(1);		
		
		CommonTree lang = (CommonTree)mailTaskTree.getFirstChildWithType(501);  // No I18N		
		String language = null;
		if(lang != null) {			
			language = OperatorConstants.getEncodeforLanguage(lang.getChild(0).getText());
		}

		Row messageExpr = addToExpressions(); 
		Row subjExpr = addToExpressions(); 
		
		populateStringRelatedExpressions(subjectTree, subjExpr); 
		populateStringRelatedExpressions(messageTree, messageExpr); 		
		
		String contentType = null;
		CommonTree contentTypeTree = (CommonTree) messagesTree.getFirstChildWithType(31); //Content Type Has to be populated
		// The trim tag defaults to true when there is no content-type node or no type 169 child.
		boolean isTrimTag = true;
		
		if(contentTypeTree != null)
		{			
		  contentType = contentTypeTree.getChild(0).getText();
				
		  // A second child that is not the trim tag is joined with a space. For example, child
		  // texts "a" and "b" give "a b".
		  if(contentTypeTree.getChildCount() > 1)
			{
				// a second child that is not the trim-tag node extends the content type
				if(contentTypeTree.getChild(1).getType() != 169)
				{
					contentType += " "+contentTypeTree.getChild(1).getText();				
				}
			}
			
			CommonTree trimTag = (CommonTree)contentTypeTree.getFirstChildWithType(169);
		
			if(trimTag != null) {
				// Boolean.valueOf yields true only for the text "true" in any case. Any other text
				// turns trimming off.
				isTrimTag = Boolean.valueOf(trimTag.getChild(0).getText());
			}
		}
		
		// The message row is created here because addToEmailTask takes it as an argument.
		Row messageExprRow = addToEmailMessage(workflowUnit, messageExpr, subjExpr, contentType, isTrimTag);

		addToEmailTask(workflowUnit, fromExpr, language, messageExprRow, mailServer);

		CommonTree toExprCompleteTree = (CommonTree) mailTaskTree.getFirstChildWithType(40);
		// Unlike cc, bcc and reply-to, the type 40 child is read without a null check, so every
		// mail task must have one.
		for (int toInd = 0; toInd < toExprCompleteTree.getChildCount(); toInd++) {

			CommonTree toExprTree = (CommonTree) toExprCompleteTree.getChild(toInd);
			Row toExprRow = addToExpressions(); 
			populateStringRelatedExpressions(toExprTree,toExprRow);

			addToEmailToAddress(workflowUnit, toExprRow);

		}	
		CommonTree ccExprCompleteTree = (CommonTree) mailTaskTree.getFirstChildWithType(497);
		if(ccExprCompleteTree != null){
			for (int ccInd = 0; ccInd < ccExprCompleteTree.getChildCount(); ccInd++) {

				CommonTree ccExprTree = (CommonTree) ccExprCompleteTree.getChild(ccInd);
				Row ccExprRow = addToExpressions();
				populateStringRelatedExpressions(ccExprTree,ccExprRow);

				addToEmailCCAddress(workflowUnit,ccExprRow);

			}
		}
		CommonTree bccExprCompleteTree = (CommonTree) mailTaskTree.getFirstChildWithType(496);
		if(bccExprCompleteTree != null){
			for (int bccInd = 0; bccInd < bccExprCompleteTree.getChildCount(); bccInd++) {

				CommonTree bccExprTree = (CommonTree) bccExprCompleteTree.getChild(bccInd);
				Row bccExprRow = addToExpressions();
				populateStringRelatedExpressions(bccExprTree, bccExprRow);

				addToEmailBCCAddress(workflowUnit, bccExprRow);

			}
		}
		CommonTree replyToExprTree = (CommonTree) mailTaskTree.getFirstChildWithType(498);
		if(replyToExprTree != null) {
			CommonTree replyExprTree = (CommonTree) replyToExprTree.getChild(0);  // No I18N
			Row replyToExprRow = addToExpressions(); 
			populateStringRelatedExpressions(replyExprTree,replyToExprRow); 
			
			addToEmailReplyToAddress(workflowUnit, replyToExprRow);
		}
		
		CommonTree attachmentsTree = (CommonTree) mailTaskTree.getFirstChildWithType(560);
		if(attachmentsTree != null)
		{
			boolean isAttachmentPresent = false;
			int totalAttach = attachmentsTree.getChildCount();
			
			for(int attachInd = 0; attachInd < totalAttach; attachInd++)
			{
				// The attachment row is added, with its index, before the type is checked. A node
				// of an unmatched type still leaves a row with no detail.
				Row emailAttachment = addToEmailAttachment(workflowUnit, attachInd);

				CommonTree attachmentTree = (CommonTree) attachmentsTree.getChild(attachInd);
				
				if(attachmentTree.getType() == 561) //VIEW_ATTACHMENT
				{
					CommonTree viewObj = (CommonTree) attachmentTree.getChild(0);
					String viewName = viewObj.getChild(0).getText();
					CommonTree viewCriteria = (CommonTree) viewObj.getChild(1);
					Object viewID = symTable.getViewID(viewName);
					
					Row boolExpression = null;
					
					// Without a criteria child, null is passed as the filter expression.
					if(viewCriteria!= null)
					{
						NView viewNView = symTable.getNViewForView(viewName);
						boolExpression = addToExpressions(); 
						populateCrDataObjBoolExpr(viewCriteria, viewNView, boolExpression);
					}	
					
					String fileTypeStr = attachmentTree.getChild(1).getText();
					int fileType = OperatorConstants.getViewAttachmentType(fileTypeStr);

					// Only a view attachment whose file type text is "pdf" (in any case) sets the
					// flag. Report, template and file attachments never set it.
					if(fileTypeStr.equalsIgnoreCase("pdf")) {
						isAttachmentPresent = true;
					}

					clientInterface.addToViewAttachment(emailAttachment, viewID, boolExpression, fileType, workflowObj);
				}
				else if(attachmentTree.getType() == 517) //REPORT_ATTACHMENT
				{
					CommonTree reportObj = (CommonTree) attachmentTree.getChild(0);
					String reportName = reportObj.getChild(0).getText();
					Object reportID = symTable.getReportID(reportName);

					clientInterface.addToReportAttachment(emailAttachment, reportID, null, 5, workflowObj);
				}
				else if(attachmentTree.getType() == 170) //TEMPLATE_ATTACHMENT
				{
					String templateName = attachmentTree.getChild(0).getText();
					int attachType = attachmentTree.getChild(1).getType();
					// A second child of type 602 maps to 5. Any other type maps to 6.
					attachType = attachType==602 ? 5 : 6;
					
					// frmSymTable is used here without the null check applied elsewhere.
					Object templateID = frmSymTable.getTemplateID(templateName);
					
					clientInterface.addToTemplateAttachment(emailAttachment, templateID, attachType, workflowObj);
				}
				else if(attachmentTree.getType() == 564) //FILE_ATTACHMENT
				{
					CommonTree fileObj = (CommonTree) attachmentTree.getChild(0);
					Row fieldExpr = addToExpressions(); 
					populateStringRelatedExpressions(fileObj, fieldExpr); 
					
					addToFileAttachment(emailAttachment, fieldExpr);
				}
				
				// The flag is never reset inside the loop. Once a pdf view attachment is seen, the
				// feature check and the populateISCTicket call repeat on every later attachment in
				// the same list.
				if(isAttachmentPresent) {
					if(clientInterface.isFeatureEnabled(57)) {
						clientInterface.populateISCTicket("zoho.creator.createRecord");
					}
				}
			}
		}
	}
	
	private void populateCommentsTask(CommonTree commentTree, Row workFlowUnit, int commentPosition) throws Exception {
		// Comments added without a sequence number use 0.
		populateCommentsTask(commentTree, workFlowUnit, commentPosition, 0);
	}
	
	private void populateCommentsTask(CommonTree commentTree, Row workFlowUnit, int commentPosition, int seqNo) throws Exception {
		String commentString = commentTree.getChild(0).getText();
		addToCommentsWel(workFlowUnit, commentString, commentPosition, seqNo);
	}

	private void populateDataObjIteratorTask(Row workflowUnit, CommonTree exprTree) throws Exception {

		CommonTree iteratorDet = (CommonTree) exprTree.getChild(0);
		String varName = iteratorDet.getChild(0).getText();		
		CommonTree iteratorExpr = (CommonTree) iteratorDet.getChild(1);

		String nviewName = null;
		Row dataObjTemplateRow = null;
		Row dataObjOutTemplateRow = null;
		
		// Only a type 24 iterator sets up the template rows. For any other type, nviewName and
		// both template rows stay null and are passed as null to addToIterDataObjTask.
		if(iteratorExpr.getType() == 24) {
			
			CommonTree dataObjTree = (CommonTree) iteratorExpr.getChild(0);
			String iterFormLinkName = dataObjTree.getText();   // dataObjectExpr = iterFormName | nViewInstance | Id | structFunction
			nviewName = iterFormLinkName;
			NView fetFrmSymTable = null;
			String subFormFieldComp = iterFormLinkName;			

			// A new nview variable is looked up by the subform field it refers to, not by its own
			// name.
			if(wfSymTable.isNewNViewVariable(iterFormLinkName)) {
				subFormFieldComp = wfSymTable.getRefSubFormField(iterFormLinkName);
			}

			if(frmSymTable != null && frmSymTable.hasNViewComp(subFormFieldComp)) {
				NViewComponent nviewComp = frmSymTable.getNViewCompDetail(subFormFieldComp);
				fetFrmSymTable = nviewComp.getRefNView();
			}

			Row dataObjVar = addToTemplateData(workFlowTemplateRow, nviewName, "NVIEW");
			addToTemplateVariables(dataObjVar, nviewName);
			Row dataObjOutVar = addToTemplateData(workFlowTemplateRow, varName, "NVIEW");
			addToTemplateVariables(dataObjOutVar, varName);

			dataObjTemplateRow = addToDataObjVariables(dataObjVar);
			dataObjOutTemplateRow = addToDataObjVariables(dataObjOutVar);
			// fetFrmSymTable is still null when frmSymTable is null or lacks the component, so
			// this path needs the component to resolve.
			addToNViewVariables(dataObjTemplateRow, fetFrmSymTable.getFormID().toString(), true);		
			addToNViewVariables(dataObjOutTemplateRow, fetFrmSymTable.getFormID().toString(), true);	
			
			Row crWorkflowUnitVar = populateWorkflowUnitAndTemplates("CreatorNviewInstanceTask", true, true);
			addToCrDataObjTask(crWorkflowUnitVar, dataObjOutVar, null, workFlowTemplateRow, false);
		}

		CommonTree statementTree = (CommonTree) exprTree.getFirstChildWithType(6);
		Row statementRow = iterateWorkFlow(statementTree, false);
			
		addToIterDataObjTask(workflowUnit, dataObjTemplateRow, nviewName, dataObjOutTemplateRow, statementRow);
	}

	private void populateListIterationTask(Row workflowUnit, CommonTree listExprTree, int iterationType) throws Exception {
		// workflowUnit -- Need to populate expression & Templates

		CommonTree exprTree = (CommonTree) listExprTree.getChild(0);
		String varName = exprTree.getChild(0).getText();
		CommonTree listExpr = (CommonTree) exprTree.getChild(1);

		Row expressionRow = addToExpressions(); 
		navigateBasedOnDataType(listExpr, expressionRow); 
		String varType = "";
		
		// When a name is both a form component and a workflow variable, the form component's type
		// wins.
		if(frmSymTable != null && frmSymTable.hasNViewComp(varName)) {
			varType = getNViewCompType(frmSymTable, varName);
		}
		else{
			varType = wfSymTable.getVariableDataType(varName);
		}
		Row templateData = addToTemplateData(workFlowTemplateRow, varName, varType);

		CommonTree statementsTree = (CommonTree) listExprTree.getChild(1);
		Row statementRow = iterateWorkFlow(statementsTree, false);
		
		addToIterateListTask(workflowUnit, expressionRow, templateData, iterationType, statementRow);
	}


	private void populateSubFormIterationTask(Row workflowUnit, CommonTree eachStatement) throws Exception {
		CommonTree iterationDet = (CommonTree) eachStatement.getChild(0);
		String varName = iterationDet.getChild(0).getText();
		CommonTree subFormDet = (CommonTree) iterationDet.getChild(1);
		String refNViewName = "this";	
		String refFieldName = subFormDet.getChild(0).getText();
		NView refNView = frmSymTable;

		// By default the subform is referred through "this" and frmSymTable. For types 26 and 181,
		// and for type 24 when the first child has children, the first child's text names the
		// referring nview and its own child names the field.
		if(subFormDet.getType() == 26 || subFormDet.getType() == 181 || (subFormDet.getType() == 24 && subFormDet.getChild(0).getChildCount() > 0)) {
			CommonTree refFieldDet = (CommonTree) subFormDet.getChild(0); // either nvinstance or this.Field Name
			refNViewName = refFieldDet.getText();			
			refNView = getReferredNViewObj(refNViewName);
			refFieldName = refFieldDet.getChild(0).getText();
		}

		NViewComponent refNViewComponent = refNView.getNViewCompDetail(refFieldName);

		Row varTempData = addToTemplateData(workFlowTemplateRow, varName, "NVIEW");
		addToTemplateVariables(varTempData, varName);
		Row varDataObjVar = addToDataObjVariables(varTempData);
		addToNViewVariables(varDataObjVar, refNViewComponent.getRefNViewID().toString(), false);

		Row refTempData = addToTemplateData(workFlowTemplateRow, refNViewName, "NVIEW");
		addToTemplateVariables(refTempData, refNViewName);
		Row refDataObjVar = addToDataObjVariables(refTempData);
		addToNViewVariables(refDataObjVar, refNView.getFormID().toString(), false);

		Row dataObjExpr = addToDataObjExpressions(addToExpressions());
		Hashtable<String,String> pathDetails = new Hashtable<String,String>();
		// A one-node tree of type 654 is built from the field name so that populatePathDetails can
		// resolve it. The call fills pathDetails, and its "tableName" entry is read on the next
		// line.
		Row pathRow = populatePathDetails(new CommonTree(new CommonToken(654, refFieldName)), refNView, false, pathDetails);
		addToNViewDataObjVars(dataObjExpr, pathRow, pathDetails.get("tableName"), refTempData);

		CommonTree statementsTree = (CommonTree) eachStatement.getFirstChildWithType(6);
		Row statementRow = iterateWorkFlow(statementsTree, false);

		addToIterDataObjectTask(workflowUnit, dataObjExpr, varTempData, statementRow);
	}
	
	
	private Hashtable<String,Object> getUserDefinedFuncDetails(CommonTree functionTree) throws Exception
	{

		String functionName = functionTree.getChild(0).getText();

		CommonTree appTree = (CommonTree) functionTree.getFirstChildWithType(28);

		String funcAppLinkName = null;
		String nameSpace = null;
		
		if(appTree != null) {
			funcAppLinkName = appTree.getChild(0).getText(); 
			
			String currentAppLinkName = symTable.getAppLinkName(); 
			// Hyphens become underscores before the comparison, so "my-app" matches "my_app". A
			// match clears funcAppLinkName, and the function is then treated as local.
			currentAppLinkName = currentAppLinkName.replaceAll("-", "_"); 
			funcAppLinkName = (currentAppLinkName.equals(funcAppLinkName))?null:funcAppLinkName;
		}		
		
		CommonTree nameSpaceTree = (CommonTree) functionTree.getFirstChildWithType(34);
		if(nameSpaceTree != null)
		{
			nameSpace = nameSpaceTree.getChild(0).getText(); 
		}		
		
		if(funcAppLinkName == null){
			
			String completeFuncName = (nameSpace != null)?nameSpace+"."+functionName:functionName;

			Hashtable<String, Object> functionDetail =  symTable.getFunction(functionName, nameSpace);
			// A local function without a workflowID is built on demand from its lazily held tree
			// and stored through addUserDefinedFuncToDB. Functions from another app are returned
			// as found, without this step.
			if(!functionDetail.containsKey("workflowID")){
				CommonTree workflowTree = symTable.getLazyFuncTree(completeFuncName);
				functionDetail = symTable.addUserDefinedFuncToDB(functionDetail, workflowTree, workflowObj);
			}

			return functionDetail;
		}
		else
		{
			SymbolTable funcSymTable =  symTable.getParticipatingSymbolTable(funcAppLinkName);
			
			return funcSymTable.getFunction(functionName, nameSpace);	
		}
	}
	
	private void updateMarkFunctionDetails(Hashtable<String, Object> functionDetails, Row expressionRow) {
		functionDetails.put("expressionID", expressionRow.get("EXPRESSION_ID"));
	}
	
	private Row populateUserDefinedFunction(CommonTree functionTree, Row expressionRow) throws Exception {

		Hashtable<String, Object> functionDetails = getUserDefinedFuncDetails(functionTree);
		// From here on, the tree is the first child, and the argument lookup below searches that
		// child rather than the outer node.
		functionTree = (CommonTree) functionTree.getChild(0);

		String returnType = (String) functionDetails.get("returnType");
		Object workflowID = functionDetails.get("workflowID");

		CommonTree arguments = (CommonTree) functionTree.getFirstChildWithType(30); // RULE_ARGUMENTS

		Row parameterRow = null;
		// parameterRow stays null when the argument node is missing or empty.
		if(arguments != null && arguments.getChildCount() > 0) {
			parameterRow = populateParameters(arguments);
		}						
		// returnType must be present in the function details, or this comparison throws.
		if(returnType.equals("STRING"))  // no i18n
		{
			addToStrWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		else if(returnType.equals("BIGINT"))
		{
			// A BIGINT function result replaces any decimal sub-row already under this numeric
			// expression with an integral one, so the row holds a single numeric form. Return
			// types not listed below get no typed row but are still registered at the end.
			Row numExprRow = workflowObj.getRow("Numeric_Expressions", expressionRow); // No I18N
			if(workflowObj.getRow("Decimal_Expressions", numExprRow) != null) { // No I18N

				Row decimalExpr = workflowObj.getRow("Decimal_Expressions", numExprRow); // No I18N
				workflowObj.deleteRow(decimalExpr);
				addToIntegralExpressions(numExprRow, true);
			}
			addToIntWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		else if(returnType.equals("DECIMAL"))
		{			
			addToDecWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		else if(returnType.equals("BOOLEAN"))
		{
			addToBoolWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		else if(returnType.equals("TIMESTAMP"))
		{
			addToTimeWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		else if(returnType.equals("MAP"))
		{
			addToMapWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		else if(returnType.equals("LIST"))
		{
			addToListWorkFlowExpr(expressionRow, workflowID, parameterRow);
		}
		clientInterface.addToWorkflowExprInWF(workFlowTemplateRow, workflowID, expressionRow, workflowObj);

		// The expression ID is written into the map returned by getUserDefinedFuncDetails.
		updateMarkFunctionDetails(functionDetails, expressionRow);
		return expressionRow;
	}

	private Row populateExternalTask(Row workflowUnit, String className, boolean isHumanTask, boolean isHiddenTask, Hashtable<String, Object> argDetails) throws Exception 
	{
		Row templateRow = addToTemplates(workflowUnit, "ExternalTask");
		Row taskTemplates = addToTaskTemplates(workFlowTemplateRow, templateRow, true, true);
		Row externalTask = addToJavaAPI(taskTemplates, className);
		
		// Hashtable enumeration order is unspecified, so argument rows are added in no fixed
		// order.
		Enumeration<String> keys = argDetails.keys();
		String key = null;
		Object value = null;
		Row expressionRow = null;
		
		while(keys.hasMoreElements()) {
			key = keys.nextElement();
			value = argDetails.get(key);
			
			expressionRow = addToExpressions();
			
			// A value that is neither a String nor a Long still gets an empty expression row and
			// an argument entry.
			if(value instanceof String) {
				Row stringExpressionRow = addToStringExpressions(expressionRow);
				addToStrConstOprExpr((String)value,stringExpressionRow,"+", null); // No I18N
			}
			else if(value instanceof Long) {
				Row integralExpressionRow = addToIntegralExpressions(expressionRow, false);
				addToIntConstOprExpr((Long)value, integralExpressionRow, null, null);
			}
			
			addToJavaAPIArguments(taskTemplates, expressionRow, key);
		}

		// The JavaAPI row is returned, not the template row.
		return externalTask;
	}

	private Row populateWorkflowUnitAndTemplates(String taskType, boolean isHiddenTask, boolean addToTaskTemp) throws Exception 
	{
		Row workFlowUnit = addToWorkflowUnit();
		Row templateRow = addToTemplates(workFlowUnit, taskType);
		if(addToTaskTemp) {
			addToTaskTemplates(workFlowTemplateRow, templateRow, false, isHiddenTask);
		}
		return workFlowUnit;
	}

	private Row populateWorkflowStatement(String taskType, Row statementRow, Row nextStatementRow, boolean isHiddenTask, boolean addToTaskTemp) throws Exception 
	{		
		Row workFlowUnit = populateWorkflowUnitAndTemplates(taskType, isHiddenTask, addToTaskTemp);
		// The unit and its templates must exist before the statement links it to nextStatementRow.
		addToWorkflowStatements(workFlowTemplateRow, statementRow, workFlowUnit, nextStatementRow);
		return workFlowUnit;
	}
}
