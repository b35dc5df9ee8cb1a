package com.zoho.workengine.parser.external;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import org.antlr.runtime.tree.CommonTree;

/**
 * Default no-op implementation of ClientInterface; services extend it and override only the hooks
 * they support.
 */
public abstract class ClientInterfaceImpl implements ClientInterface 
{

	/**
	 * Does nothing by default, so workflow form references are not recorded unless a subclass
	 * overrides this.
	 */
	@Override
	public void addToWorkflowForms(DataObject dobj, Row deluge_parser_wf_temp_row, Object formId, boolean hasIdRefs) throws Exception 
	{
		// To Be overriden;
	}


	@Override
	public void addToWorkFlowFormComponents(DataObject dobj, Row deluge_parser_wf_temp_row, Object formCompId)
			throws Exception 
	{
		// To Be overriden;
	}
	
	
	/**
	 * Left empty so that a service without sharing support can still parse share statements
	 * without failing.
	 */
	@Override
	public void addToShareAppImplTask(DataObject clientDataObject, Object deluge_parser_share_comp_id, Object appId) throws Exception 
	{
		
		
	}
	
	
	@Override
	public void addToSharePageImplTask(DataObject clientDataObject, Object deluge_parser_share_comp_id, Object pageid) throws Exception
	{
		
	}
	
	
	@Override
	public void addToSharePageCompImplTask(DataObject clientDataObject, Object deluge_parser_share_comp_id, int compType, Object pageCompId) throws Exception
	{
		
	}
	
	@Override
	public boolean hasUserProp(String propname) throws Exception
	{
		// Default treats every user property as absent.
		return false;
	}

	
	@Override
	public void generateISCTicket(String deluge_function_name,String developerAppName) throws Exception
	{
		
	}
	
	
	@Override
	public void populateAuthToken(int oauth_serviceID, String developerAppName) throws Exception
	{
		
	}

	@Override
	public void addToHtmlComponentDetails(CommonTree tree, Long parserwfTempID) throws Exception
	{

	}

	@Override
	public void addToViewAttachment(Row deluge_parser_wf_email_attachmt, Object view_id, Row deluge_parser_expr_temp_row,
			int viewFormatType, DataObject ZDApp) throws Exception 
	{
		// To be overriden
		
	}	
	
	@Override
	public void addToReportAttachment(Row deluge_parser_wf_email_attachmt, Object report_id, Row deluge_parser_expr_temp_row,
			int reportFormatType, DataObject ZDApp) throws Exception 
	{
		// To be overriden
	}
	
	@Override
	public void addToTemplateAttachment(Row dataobj, Object templete_id, int templeteFormatType, DataObject ZDApp) throws Exception 
	{
		// To be overriden
	}
	
	@Override
	public void addToWorkflowExprInWF(Row deluge_parser_wf_xpr_in_wf_row, Object base_expr_id, Row deluge_parser_expr_temp_row, DataObject botDataObject) throws DataAccessException
	{	
		// To be overriden
	}
	
	
	
	
	
	
	@Override
	public void addToCriteriaComponents(Object formId, Object bool_expr_id, DataObject botDataObject) throws DataAccessException 
	{
		// To be overriden
	}

	
	/**
	 * This method is used to check whether the specific feature is enabled.
	 * @param feature
	 * @return boolean
	 * @throws DataAccessException
	 */
	@Override
	public boolean isFeatureEnabled(int feature) throws DataAccessException
	{
		// Feature 100 is always enabled
		if(feature == 100)
		{
			// Only feature 100 reports as enabled by default; every other feature ID reports
			// disabled until a subclass overrides this.
			return true;
		}
		return false;
	}


	@Override
	public boolean isOrgAccount() throws DataAccessException 
	{
		// This method needs to be overridden.
		return false;
	}
	

	@Override
	public String getServerPropertyValue(String key) 
	{
		// This method needs to be overridden.
		return null;
	}


	/**
	 * Default rejects every assignment, so a service must override this before typed assignments
	 * can pass validation.
	 */
	@Override
	public boolean validateAssignedType(NViewComponent nviewComp, VariableDataType assignType)
	{
		return false;
	}


	/**
	 * Returns the DefaultTimeZone of a Service
	 */
	@Override
	public String getDefaultTimeZone() 
	{
		// Null means the service supplies no default time zone; callers have to handle that case.
		return null;
	}


	@Override
	public void addToShareProfileRoleImplTask(DataObject clientDataObject, Object deluge_parser_share_comp_id, Object profileId, Object roleId) throws Exception 
	{
		// This method needs to be overridden.
	}


	/**
	 * Defaults to false, so verified email for the plan is off until a service turns it on.
	 */
	@Override
	public boolean isAllowedVerifiedEmailForPlan() throws Exception 
	{
		// This method needs to be overridden.
		return false;
	}


	/**
	 * Unlike the other capability checks, SMS defaults to enabled.
	 */
	@Override
	public boolean isSMSEnabled() 
	{
		// SMS is allowed by default
		return true;
	}
	
	@Override
	public boolean isCustomFromAddressAllowed(Long scopeID)
	{
		// Custom sender addresses are refused by default, whatever scope is passed.
		return false;
	}
	
	@Override
	public boolean isEmailAddressVerified(String fromEmailAddress)
	{
		// With this default, no sender address ever counts as verified.
		return false;
	}
}
