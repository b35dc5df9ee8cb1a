/*
 * Implements every SymbolTable method with a fixed answer: lookups return null, has and is checks
 * return false, getStatus returns 0, and the add and set methods discard their arguments. No
 * fields are kept, so nothing stored through one call is ever seen by another. The class is
 * concrete, so it can be created directly or subclassed to override only the lookups a caller
 * needs.
 */
package com.zoho.workengine.parser.symbolTable;

import com.adventnet.persistence.DataObject;

import java.util.HashMap;
import java.util.Hashtable;

import org.antlr.runtime.tree.CommonTree;

public class SymbolTableImpl implements SymbolTable
{

	@Override
	public Long getAppID() {
		return null;
	}
	@Override
	public boolean hasForm(String linkName) {
		return false;
	}

	@Override
	public boolean hasForm(Long formID) {
		return false;
	}
	
	@Override
	public Object getFormID(String formLinkName) 
	{
		return null;
	}

	
	/**
	 * The lone semicolon is an empty statement: the table is dropped, so getWorkflowSymbolTable
	 * still returns null for the same linkName.
	 */
	@Override
	public void addWorkflowSymbolTable(String linkName,WorkFlowSymbolTable symbolTable) 
	{
		;
	}

	@Override
	public WorkFlowSymbolTable getWorkflowSymbolTable(String linkName) {
		return null;
	}
	
	@Override
	public Long getPageID(String pageLinkName) 
	{
		return null;
	}

	@Override
	public boolean hasPage(String pageLinkName) 
	{
		return false;
	}

	@Override
	public boolean hasView(String viewLinkName) 
	{
		return false;
	}

	@Override
	public Object getViewID(String viewLinkName) 
	{
		return null;
	}

	@Override
	public Hashtable<String,Object> getFunction(String funcLinkName,String appLinkName) throws Exception 
	{
		return null;
	}
	
	@Override
	public Hashtable<String,Object> getFunction(Long funcID) throws Exception 
	{
		return null;
	}
	
	/**
	 * Parameters bind by position, so the first argument here is the interface's appLinkName
	 * whatever these names say.
	 */
	@Override
	public Hashtable<String,Object> populateFunctionDetails(String deluge_function_id,String function_id,String function_name) throws Exception
	{
		return null;
	}
	
	@Override
	public boolean hasFunction(String functName,String owner) throws Exception 
	{
		return false;
	}

	/**
	 * Nothing is kept; after this call isAppParticipated still returns false and
	 * getParticipatingSymbolTable returns null.
	 */
	@Override
	public void addParticipatingApps(SymbolTable symbolTable)
	{
		;
	}

	@Override
	public boolean isAppParticipated(String linkName)
	{
		return false;
	}

	@Override
	public SymbolTable getParticipatingSymbolTable(String linkName)
	{
		return null;
	}

	@Override
	public String getTimeZone()
	{
		return null;
	}

	@Override
	public String getDateFormat()
	{
		return null;
	}

	@Override
	public String getRemoteUserIp() {
		return null;
	}

	@Override
	public boolean hasReports(String reportLinkName) {
		return false;
	}

	@Override
	public Object getReportID(String reportLinkName) {
		return null;
	}
	
	@Override
	public boolean isPublic() {
		return false;
	}

	/**
	 * Returns 0 as the status, the int default.
	 */
	@Override
	public int getStatus() {
		return 0;
	}
	
	
	@Override
	public boolean isLazyComp(String attrName) {
		return false;
	}

	@Override
	public boolean hasSymbolTable(String serviceName) {
		return false;
	}
	
	/**
	 * The details are discarded, so a following getFunction returns null.
	 */
	@Override
	public void addFunction(Hashtable<String,Object> res)
	{
	}
	
	
	/**
	 * Returns false, and getLazyFuncTree returns null for the same name, so neither lazy-load path
	 * ever yields a tree.
	 */
	@Override
	public boolean isFuncInLazyLoad(String functionName)
	{
		return false;
	}
	
	@Override
	public CommonTree getLazyFuncTree(String functionName) {
		return null;
	}

	/**
	 * Both add methods ignore the body and templates and return null instead of a details
	 * Hashtable.
	 */
	@Override
	public Hashtable<String, Object> addUserDefinedFuncToDB(
			Hashtable<String, Object> functionDetails, CommonTree functionBody,
			DataObject wfTemplates) {
		return null;
	}
	
	
	@Override
	public Hashtable<String, Object> addUserDefinedFuncToFile(
			Hashtable<String, Object> functionDetails, CommonTree functionBody,
			DataObject wfTemplates) {
		return null;
	}
	@Override
	public NView getNViewForView(String viewLinkName) throws Exception
	{
		return null;
	}
	@Override
	public Long getOwnerZUID() {
		
		return null;
	}

	@Override
	public String getAppLinkName() {
		return null;
	}

	@Override
	public String getAppName() {
		return null;
	}

	@Override
	public NView getNView(String linkName) throws Exception {
		return null;
	}

	@Override
	public NView getNView(Long linkName) throws Exception {
		return null;
	}

	@Override
	public boolean hasTemplate(String templateName) {
		return false;
		}

	@Override
	public Object getTemplateID(String templateName) {
		return null;
	}

	@Override
	public Long getNViewIDForViewID(Long viewID) throws Exception {
		return null;
	}

	@Override
	public boolean isInternalService() 
	{
		return false;
	}

	/**
	 * Neither getInstanceOfSymbolTable overload creates a table; both return null.
	 */
	@Override
	public SymbolTable getInstanceOfSymbolTable(String name) 
	{
		return null;
	}

	@Override
	public boolean hasService(String Name) 
	{
		return false;
	}

	@Override
	public SymbolTable getInstanceOfSymbolTable(Long id)
	{
		return null;
	}
	@Override
	public Integer getFromServiceType() {
		return null;
	}

	@Override
	public boolean hasProfile(String profileName)
	{
		return false;
	}

	@Override
	public Long getProfileID(String profileName) 
	{
		return null;
	}

	@Override
	public boolean hasRole(String roleName)
	{
		return false;
	}

	@Override
	public Long getRoleID(String roleName) 
	{
		return null;
	}

	/**
	 * The flag is dropped: setMigration(true) followed by isMigration() still gives false.
	 */
	@Override
	public void setMigration(boolean isMigration) 
	{
		
	}

	@Override
	public boolean isMigration()
	{
		return false;
	}

	@Override
	public boolean isRePopulation() 
	{
		return false;
	}

	/**
	 * Not declared in SymbolTable, so only a reference typed as SymbolTableImpl or a subclass can
	 * call it; it returns null here.
	 */
	public HashMap<String, NView> getFormNViewMap()
	{
		return null;
	}
		
}
