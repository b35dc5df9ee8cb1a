/*
 * Lists the operations a service over an organisation's records must supply: a raw call through
 * executeMethod, listing records with or without criteria, fetching by id, creating, updating,
 * marking a status and listing organisations. Every operation except executeMethod comes both with
 * and without a trailing connectionLinkName. Which connection the shorter forms use is left to the
 * implementing class.
 */
package com.zoho.workengine.services.integration;

import java.util.Map;

/**
 * The record calls of the services whose records live in an organisation (module, organisation
 * id, record id); a service built on this base answers each of them.
 */
public abstract class AbstractOrganizationService extends AbstractInternalService {

	/**
	 * Unlike the record calls, this takes a full URL, an HTTP method and a parameter map rather
	 * than module, organisation and record id, and it has no form without connectionLinkName.
	 */
	public abstract Map executeMethod(String url, DoHttpRequest.HttpMethod method, Map<Object, Object> params, String connectionLinkName) throws Exception;

	public abstract Map getRecords(String module, String orgID, String connectionLinkName) throws Exception;

	public abstract Map getRecords(String module, String orgID) throws Exception;

	public abstract Map getRecords(String module, String orgID, Map criteriaMap) throws Exception;

	public abstract Map getRecords(String module, String orgID, Map criteriaMap, String connectionLinkName) throws Exception;

	public abstract Map getRecordsByID(String module, String orgID, String id) throws Exception;

	public abstract Map getRecordsByID(String module, String orgID, String id, String connectionLinkName) throws Exception;

	public abstract Map createRecord(String module, String orgID, Map<String, String> params) throws Exception;

	public abstract Map createRecord(String module, String orgID, Map<String, String> params, String connectionLinkName) throws Exception;

	public abstract Map updateRecord(String module, String orgID, String id, Map<String, String> params) throws Exception;

	public abstract Map updateRecord(String module, String orgID, String id, Map<String, String> params, String connectionLinkName) throws Exception;

	/**
	 * The status is passed as plain text; which values are accepted is decided by the implementing
	 * service.
	 */
	public abstract Map markStatus(String module, String orgId, String id, String status) throws Exception;

	public abstract Map markStatus(String module, String orgId, String id, String status, String connectionLinkName) throws Exception;

	public abstract Map getOrganizations() throws Exception;

	public abstract Map getOrganizations(String connectionLinkName) throws Exception;
}
