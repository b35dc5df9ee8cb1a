/*
 * Declares the operations a client environment supplies: methods that take DataObject and Row
 * arguments for forms, form components, attachments, sharing tasks and criteria, checks on
 * account, plan, feature and email settings, and four handlers for custom statements.
 * ClientInterfaceImpl in this package gives empty or fixed defaults for most of them. The
 * custom-statement handlers, getSystemProperties, populateISCTicket and
 * isParseEscapeCharactersPropertyEnabled have no default there, so every concrete subclass of it
 * must write them.
 */
package com.zoho.workengine.parser.external;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.deluge.livedata.SystemProperties;
import com.zoho.deluge.statements.CustomStatement;
import com.zoho.deluge.validate.statements.CustomStatementValidator;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONObject;

public interface ClientInterface 
{
	/**
	 * Every addTo method here returns void, so its only effect is on the DataObject or Row it is
	 * handed or on the implementation's own state; the ClientInterfaceImpl defaults touch neither.
	 */
	public abstract void addToWorkflowForms(DataObject dobj, Row deluge_parser_wf_temp_row, Object formId, boolean isFower) throws Exception;
	
	public abstract void addToWorkFlowFormComponents(DataObject dobj, Row deluge_parser_wf_temp_row, Object formCompId) throws Exception;
	
	public abstract void addToShareAppImplTask(DataObject clientDataObject, Object deluge_parser_share_comp_id, Object appId) throws Exception;
	
	public abstract void addToSharePageImplTask(DataObject clientDataObject, Object deluge_parser_share_comp_id, Object pageid) throws Exception;
	
	public abstract void addToSharePageCompImplTask(DataObject clientDataObject, Object deluge_parser_share_comp_id, int compType, Object pageCompId) throws Exception;
	
	/**
	 * ClientInterfaceImpl returns false here, so every property counts as missing unless a
	 * subclass overrides this.
	 */
	public abstract boolean hasUserProp(String propname) throws Exception;
	
	/**
	 * Takes the function and the app name, while populateISCTicket below takes only the function
	 * name.
	 */
	public abstract void generateISCTicket(String deluge_function_name, String developerAppName) throws Exception;
	
	public abstract void populateAuthToken(int oauth_serviceID, String developerAppName) throws Exception;
	
	public abstract void addToHtmlComponentDetails(CommonTree tree, Long parserwfTempID) throws Exception;
	
	public abstract void addToViewAttachment(Row deluge_parser_wf_email_attachmt, Object view_id,  Row deluge_parser_expr_temp_row, int viewFormatType, DataObject ZDApp) throws Exception;

	public abstract void addToReportAttachment(Row deluge_parser_wf_email_attachmt, Object report_id,  Row deluge_parser_expr_temp_row, int reportFormatType, DataObject ZDApp) throws Exception;
	
	public abstract void addToTemplateAttachment(Row dataobj, Object templete_id, int templeteFormatType, DataObject ZDApp) throws Exception;

	/**
	 * This and addToCriteriaComponents declare only DataAccessException, so an override may not
	 * throw any other checked exception.
	 */
	public abstract void addToWorkflowExprInWF(Row deluge_parser_wf_xpr_in_wf_row, Object base_expr_id, Row deluge_parser_expr_temp_row, DataObject botDataObject) throws DataAccessException;

	public abstract void addToCriteriaComponents(Object formId, Object bool_expr_id, DataObject botDataObject) throws DataAccessException;

	/**
	 * This method is used to check whether the specific feature is enabled.
	 * @param feature
	 * @return boolean
	 * @throws DataAccessException
	 */
	public boolean isFeatureEnabled(int feature) throws DataAccessException;

	/**
	 * Defaults to false in ClientInterfaceImpl.
	 */
	public abstract boolean isOrgAccount() throws DataAccessException ;

	/**
	 * Defaults to null in ClientInterfaceImpl, so callers must handle a missing value.
	 */
	public abstract String getServerPropertyValue(String propname);
	
	/**
	 * Returns the DefaultTimeZone of a Service
	 */
	public String getDefaultTimeZone();

	/**
	 * These four handlers all work from the same CustomStatementValidator and have no default in
	 * ClientInterfaceImpl.
	 */
	public VariableDataType validateCustomStatement(CustomStatementValidator validator);

	public CustomStatement analyzeCustomStatement(CustomStatementValidator validator);

	public String generateSyntaxForCustomStatement(CustomStatementValidator validator, String syntax);

	public JSONObject generateJSONFormat(CustomStatementValidator validator);
	
	/**
	 * This method is used to validate the given expr from function is valid with the specified assignType of that expr
	 * @param nviewComp
	 * @param assignType
	 */
	public boolean validateAssignedType(NViewComponent nviewComp,VariableDataType assignType) ;

	public SystemProperties getSystemProperties();

	/**
	 * Defaults to false in ClientInterfaceImpl.
	 */
	public boolean isAllowedVerifiedEmailForPlan() throws Exception;
	
	public void addToShareProfileRoleImplTask(DataObject clientDataObject, Object deluge_parser_share_comp_id, Object profileId, Object roleId) throws Exception;
	
	public abstract void populateISCTicket(String functionName) throws Exception;

	/**
	 * Unlike most boolean checks here, ClientInterfaceImpl defaults this to true.
	 */
	public abstract boolean isSMSEnabled();
	
	/**
	 * Both email checks default to false in ClientInterfaceImpl, whatever the argument.
	 */
	public boolean isCustomFromAddressAllowed(Long scopeID);

	public boolean isEmailAddressVerified(String fromEmailAddress);

	/**
	 * Has no default in ClientInterfaceImpl.
	 */
	public boolean isParseEscapeCharactersPropertyEnabled();
}
