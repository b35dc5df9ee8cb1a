/*
 * Holds the configuration of one integration service, filled through its setters. Function.execute
 * reads it for the class name to load and instantiate, uses isInternal to choose which constructor
 * signature to call, and uses isLogEnabled to decide whether log details are forwarded. It also
 * reads allowedValues to validate arguments.
 */
package com.zoho.workengine.services.config;

import java.util.List;
import java.util.Map;

public class Service {
	Integer id;
	private String name;
	private String className;
	private boolean isInternal;
	private boolean isLogEnabled;
	private boolean isInternalConnSupported;
	private Map<String,String> authMap;
	/**
	 * Stored as a raw List, although the setter accepts only List<String>.
	 */
	private List functionList;
	/**
	 * Keys are the allowed-value names that params refer to. Lists are matched against lowercased
	 * argument text, so entries are expected in lowercase.
	 */
	private Map<String,List<String>> allowedValues;
	private boolean connection;
	private String displayName;
	private boolean isExternalClient;
	public Service(Integer id, String name, String className, boolean isInternal) {
		super();
		this.id = id;
		this.name = name;
		this.className = className;
		this.isInternal = isInternal;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public boolean isInternal() {
		return isInternal;
	}
	
	public void setInternal(boolean isInternal) {
		this.isInternal = isInternal;
	}

	public boolean isLogEnabled() {
		return isLogEnabled;
	}

	public void setLogEnabled(boolean isLogEnabled) {
		this.isLogEnabled = isLogEnabled;
	}

	/**
	 * Returns null when no auth map has been set or the key is absent; a value that is not a
	 * String fails the cast.
	 */
	public String getValueFromMap(Object key) {
		if(authMap != null) {
			return (String)authMap.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Accepts a raw Map, so value types are not checked until getValueFromMap casts them.
	 */
	public void setValueToMap(Map authMap) {
		this.authMap = authMap;
	}

	public void setFunctionList(List<String> functionList) {
		this.functionList = functionList;
	}

	public List getFunctionList() {
		return functionList;
	}

	public void setAllowedValues(Map<String, List<String>> allowedValues) {
		this.allowedValues = allowedValues;
	}

	public Map<String, List<String>> getAllowedValues() {
		return allowedValues;
	}

	public boolean isConnection() {
		return connection;
	}

	public void setConnection(boolean connection) {
		this.connection = connection;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isInternalConnSupported() {
		return isInternalConnSupported;
	}

	public void setInternalConnSupported(boolean isInternalConnSupported) {
		this.isInternalConnSupported = isInternalConnSupported;
	}
	public boolean isExternalClient() {
		return isExternalClient;
	}

	public void setExternalClient(boolean isExternalClient) {
		this.isExternalClient = isExternalClient;
	}
}
