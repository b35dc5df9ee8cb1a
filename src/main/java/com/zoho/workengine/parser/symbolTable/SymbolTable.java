/*
 * Declares lookups, keyed by link name or by numeric ID, for an application's forms, pages, views,
 * templates, reports, functions, profiles and roles, plus ways to reach other SymbolTable
 * instances and per-workflow tables and to read app settings such as time zone and date format.
 * SymbolTableImpl in this package answers each of them with null, false or zero.
 */
package com.zoho.workengine.parser.symbolTable;

import com.adventnet.persistence.DataObject;

import java.util.Hashtable;

import org.antlr.runtime.tree.CommonTree;

public interface SymbolTable
{

	public Long getAppID();
	
	/**
	 * The two hasForm overloads take a link name or a Long ID.
	 */
	boolean hasForm(String linkName);

	boolean hasForm(Long formID);
	
	public Object getFormID(String formLinkName);

	public Long getPageID(String pageLinkName);

	public boolean hasPage(String pageLinkName);

	public boolean hasView(String viewLinkName);

	boolean hasTemplate(String templateLinkName);

	public Object getTemplateID(String templateName);

	public Object getViewID(String viewName);

	/**
	 * Function details come back as a Hashtable, which cannot hold null keys or values.
	 */
	public Hashtable<String,Object> getFunction(String name,String appLinkName)throws Exception;
	
	/**
	 * The argument order differs from getFunction: app link name first, then name, then owner.
	 */
	public Hashtable<String,Object> populateFunctionDetails(String appLinkName, String name, String owner) throws Exception;

	public boolean hasFunction(String functName,String owner)  throws Exception;

	/**
	 * Takes another whole SymbolTable; getParticipatingSymbolTable and isAppParticipated look
	 * entries up by service name.
	 */
	public void addParticipatingApps(SymbolTable symbolTable);
	
	public boolean isAppParticipated(String serviceName);
	
	public SymbolTable getParticipatingSymbolTable(String serviceName);
	boolean hasReports(String reportLinkName);
	public Object getReportID(String reportName) ;
	public Hashtable<String,Object> getFunction(Long functionID)throws Exception;
	public boolean isPublic();
	public int getStatus() ;
	public boolean isLazyComp(String appLinkName);
	public boolean hasSymbolTable(String serviceName);
	public Long getOwnerZUID();
	public String getAppLinkName();
	public String getAppName();
	/**
	 * The overloads differ only in key type, String or Long.
	 */
	public NView getNView(String linkName)throws Exception;
	public NView getNView(Long linkName) throws Exception ;
	public void addFunction(Hashtable<String,Object> res);
	public WorkFlowSymbolTable getWorkflowSymbolTable(String linkName);
	public void addWorkflowSymbolTable(String name,WorkFlowSymbolTable symbolTable);
	public boolean hasService(String internalAppName);
	public boolean isFuncInLazyLoad(String owner);
	public CommonTree getLazyFuncTree(String owner);
	/**
	 * The DB and File variants share one signature and both return a details Hashtable.
	 */
	public Hashtable<String, Object> addUserDefinedFuncToDB(Hashtable<String,Object> functionDetails,CommonTree functionBody,DataObject wfTemplates);
	public Hashtable<String, Object> addUserDefinedFuncToFile(Hashtable<String,Object> functionDetails,CommonTree functionBody,DataObject wfTemplates);
	public NView getNViewForView(String viewLinkName) throws Exception;
	public Long getNViewIDForViewID(Long viewID)throws Exception;
	/**
	 * The overloads look up another table by name or by Long ID.
	 */
	public SymbolTable getInstanceOfSymbolTable(String name); 
	public SymbolTable getInstanceOfSymbolTable(Long id); 
	public String getTimeZone();
	public boolean isInternalService();
	public String getDateFormat();
	public String getRemoteUserIp() ;
	public Integer getFromServiceType();
	public boolean hasProfile(String profileName);
	public Long getProfileID(String profileName);
	public boolean hasRole(String roleName);
	public Long getRoleID(String roleName);
	/**
	 * Paired with isMigration below.
	 */
	public void setMigration(boolean isMigration);
	public boolean isMigration();
	public boolean isRePopulation();
}
