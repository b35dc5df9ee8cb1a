/*
 * Lists the calls a service must supply to work on records of a named application: listing,
 * searching, reading, creating, updating, bulk creating and updating, related records,
 * attachments, lead conversion, mail merge and templates, and connector invocation. Every public
 * call takes the application name first, and most take the module next. Many come in several
 * overloads that add paging, an optional data map or a connectionLinkName. getAuthorizationHeader
 * lets the implementing class build request headers for a URL.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;

import java.util.List;
import java.util.Map;

/**
 * The calls of the services that run records of a named application (each call names the app
 * first, then the module); a service built on this base answers each of them.
 */
public abstract class AbstractSolutionService extends AbstractInternalService {

	public abstract Object getRecords(String appName, String moduleName) throws Exception;

	/**
	 * page and perPage are boxed Longs, so a caller may pass null; how null is treated is left to
	 * the implementing class.
	 */
	public abstract Object getRecords(String appName, String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap) throws Exception;

	public abstract Object getRecords(String appName, String moduleName, Long page, Long perPage, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception;

	/**
	 * The criteria are passed as one string, whose syntax is defined by the implementing service.
	 */
	public abstract Object searchRecords(String appName, String moduleName, String criteria, Long page, Long per_page, Map<Object, Object> optionalDataMap) throws Exception;

	public abstract Object searchRecords(String appName, String moduleName, String criteria, Long page, Long per_page, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception;

	public abstract Object create(String appName, String moduleName, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception;

	public abstract Object updateRecord(String appName, String moduleName, Long id, Map<Object, Object> dataMap) throws Exception;

	public abstract Object updateRecord(String appName, String moduleName, Long id, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap) throws Exception;

	public abstract Object updateRecord(String appName, String moduleName, Long id, Map<Object, Object> dataMap, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception;

	public abstract Object getRelatedRecords(String appName, String moduleName, String parentmodule, Long id, Long page, Long per_page, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception;

	public abstract Object getRecordById(String appName, String moduleName, Long id) throws Exception;

	public abstract Object getRecordById(String appName, String moduleName, Long id, Map optionalMap, String connectionLinkName) throws Exception;

	/**
	 * There are three attachFile forms. This one names the file by text. The other two take a File
	 * object and declare only WorkFlowExecException and IntegrationException, so their callers
	 * handle just these two checked types.
	 */
	public abstract Object attachFile(String appName, String moduleName, Long id, String fileName, String connectionLinkName) throws Exception;

	public abstract Object attachFile(String appName, String moduleName, Long id, File file) throws WorkFlowExecException, IntegrationException;

	public abstract Object attachFile(String appName, String moduleName, Long id, File file, String connectionLinkName) throws WorkFlowExecException, IntegrationException;

	/**
	 * The bulk calls take the records as a raw List; the element type is not fixed here.
	 */
	public abstract Object bulkCreate(String appName, String moduleName, List dataList) throws Exception;

	public abstract Object bulkCreate(String appName, String moduleName, List dataList, Map<Object, Object> optionalDataMap) throws Exception;

	public abstract Object bulkCreate(String appName, String moduleName, List dataList, Map<Object, Object> optionalDataMap, String connectionLinkName) throws Exception;

	/**
	 * dataMap here is a raw List, the same parameter type that bulkCreate takes.
	 */
	public abstract Object bulkUpdate(String appName, String moduleName, List dataMap, Map<Object, Object> optionalDataMap, String connctionLinkName) throws Exception;

	public abstract Object updateRelatedRecord(String appName, String moduleName, Long id, String parentModuleName, Long parentRecordId, Map<Object, Object> dataMap, String connectionLinkName) throws Exception;

	public abstract Object convertLead(String appName, Long id, Map<Object, Object> dataMap, String connectionLinkName) throws Exception;

	public abstract Object mailMerge(String appName, String module, Map dataMap) throws Exception;

	public abstract Object mailMerge(String appName, String module, Map dataMap, String connectionLinkName) throws Exception;

	public abstract Object getTemplates(String appName, String moduleName, String connectionLinkName) throws Exception;

	public abstract Object getMergedFile(String appName, String module, Long recordId, Long templateId, String connectionLinkName) throws Exception;

	/**
	 * Takes variables and an isLoginUser flag instead of a connectionLinkName; the flag is a boxed
	 * Boolean and may be passed as null.
	 */
	public abstract Object invokeConnector(String appName, String nameSpace, Map<Object, Object> variables, Boolean isLoginUser) throws Exception;

	/**
	 * Protected, so it is not part of the public call set; it returns header names mapped to
	 * values for a request to urlString under the given connection and application.
	 */
	protected abstract Map<String, String> getAuthorizationHeader(String urlString, String connectionLinkName, String appName) throws Exception;
}
