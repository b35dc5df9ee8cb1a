/*
 * Describes one callable integration function (its declared params in insertion order, its return
 * type and the service whose class implements it) and runs it by reflection. Configuration code
 * creates an instance and then calls addParam for each param, and that order fixes the argument
 * positions used by both type-constant methods and by execute. getParamTypeStringConstants must
 * run before getPossibleParamsMap is read, because only it fills that map. execute maps declared
 * types to Java classes, checks arguments against the service's allowed values, finds the method
 * with that signature on the service class, invokes it and may forward log details.
 */
package com.zoho.workengine.services.config;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.adventnet.workengine.util.LoghandlerUtil;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractExternalService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Function {
	private String fullName;
	private String displayName;
	private int operator;
	private String methodName;
	/**
	 * Keyed by param name, in insertion order; execute pairs the i-th supplied argument with the
	 * i-th value here, so the order of addParam calls is the argument order.
	 */
	private Map<String, Param> params;
	private String returnType;
	private Service service;
	/**
	 * Counts mandatory params as they are added; execute rejects a call with fewer arguments than
	 * this.
	 */
	private int mandatoryParamSize;
	private List<String> allowedServices;
	/**
	 * Null means the flag was never set, which is distinct from false; deprecated follows the same
	 * rule.
	 */
	private Boolean connection = null;
	private Boolean deprecated = null; 

	public Function(String fullName, String displayName, int operator, String method, String returnType, Service service , List<String> allowedServices) {
		super();
		this.fullName = fullName;
		this.displayName = displayName;
		this.operator = operator;
		this.methodName = method;
		this.returnType = returnType;
		this.service = service;
		this.params = new LinkedHashMap<String, Param>();
		this.allowedServices = allowedServices;
	}

	public List<String> getAllowedServices() {
		return allowedServices;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public String getMethod() {
		return methodName;
	}

	public void setMethod(String method) {
		this.methodName = method;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public Map<String, Param> getParams() {
		return params;
	}

	public void addParam(Param param) {
		// A param added twice under the same name replaces the earlier map entry but is counted
		// again here, so the counter counts calls rather than distinct names.
		if(param.isMandatory()) {
			mandatoryParamSize++;
		}
		this.params.put(param.getName(), param);
	}

	public int getParamsSize() {
		return params.size();
	}
	
	public int getMandatoryParamSize() {
		return mandatoryParamSize;
	}

	/**
	 * Returns one numeric code per param in declaration order, and integer and long share a code.
	 * A file type, which the string variant accepts, is rejected here with ServiceConfigException,
	 * as is any unknown type.
	 */
	public Integer[] getParamTypeIntConstants() throws ServiceConfigException {
		Integer[] paramsArr = new Integer[getParamsSize()];
		int index = 0;
		for (Param param : params.values()) {
			String type = param.getType().toLowerCase();
			if ("map".equals(type)) {
				paramsArr[index] = 502;
			} else if ("list".equals(type)) {
				paramsArr[index] = 1101;
			} else if ("list_map".equals(type)) {
				paramsArr[index] = 1110;
			} else if ("boolean".equals(type)) {
				paramsArr[index] = 32;
			} else if ("integer".equals(type) || "long".equals(type)) {
				paramsArr[index] = 212;
			} else if ("string".equals(type)) {
				paramsArr[index] = 33;
			} else if ("object".equals(type)) {
				paramsArr[index] = 35;
			} else if ("decimal".equals(type)) {
				paramsArr[index] = 213;
			} else {
				throw new ServiceConfigException("Wrong Param Type \"" + type + "\" declared for the function \"" + getFullName() + "\"");
			}
			index++;
		}
		return paramsArr;
	}
	/**
	 * Filled only by getParamTypeStringConstants. The key is the position of an object-typed param
	 * and the value is its possible types in declared order. It is never cleared, so entries
	 * persist across calls on the same instance.
	 */
	Map<Integer,String[]> possibleParamMap = new HashMap<Integer, String[]>();

	public Map<Integer,String[]> getPossibleParamsMap() throws ServiceConfigException {
		return possibleParamMap;
	}
	
	/**
	 * Follows the same walk as the integer variant but yields type names, also accepts file, and
	 * records the possible types of object params. Example: params (name:string, data:object with
	 * possible types map and list) give ["STRING","OBJECT"] and store the entry 1 ->
	 * ["MAP","LIST"].
	 */
	public String[] getParamTypeStringConstants() throws ServiceConfigException {
		String[] paramsArr = new String[getParamsSize()];
		int index = 0;
		for (Param param : params.values()) {
			String type = param.getType().toLowerCase();
			if ("map".equals(type)) {
				paramsArr[index] = "MAP";
			} else if ("list".equals(type)) {
				paramsArr[index] = "LIST";
			} else if ("list_map".equals(type)) {
				paramsArr[index] = "MAPLIST";
			} else if ("boolean".equals(type)) {
				paramsArr[index] = "BOOLEAN";
			} else if ("integer".equals(type) || "long".equals(type)) {
				paramsArr[index] = "BIGINT";
			} else if ("string".equals(type)) {
				paramsArr[index] = "STRING";
			} else if ("decimal".equals(type)) {
				paramsArr[index] = "DECIMAL";
			} else if ("file".equals(type)) {
				paramsArr[index] = "FILE";
			}else if ("object".equals(type)) {
				paramsArr[index] = "OBJECT";
				String[] paramsType = param.getPossibleTypes();
				String[] possibleTypeArr = new String[paramsType.length];
				for(int i = 0; i < paramsType.length; i++){
					// A possible type that matches none of the branches below leaves a null at its
					// position instead of throwing, unlike the outer type check.
					String possibleType = paramsType[i].toLowerCase(); 
					if ("map".equals(possibleType)) {
						possibleTypeArr[i] = "MAP";
					}else if ("list_map".equals(possibleType)) {
						possibleTypeArr[i] = "MAPLIST";
					} else if ("boolean".equals(possibleType)) {
						possibleTypeArr[i] = "BOOLEAN";
					} else if ("integer".equals(possibleType)) {
						possibleTypeArr[i] = "BIGINT";
					} else if ("string".equals(possibleType)) {
						possibleTypeArr[i] = "STRING";
					} else if ("long".equals(possibleType)) {
						possibleTypeArr[i] = "BIGINT";
					} else if ("decimal".equals(possibleType)) {
						possibleTypeArr[i] = "DECIMAL";
					} else if ("list".equals(possibleType)) {
						possibleTypeArr[i] = "LIST";
					} else if ("file".equals(possibleType)) {
						possibleTypeArr[i] = "FILE";
					}
				}
				possibleParamMap.put(index,(String[])possibleTypeArr);
			}  else {
				throw new ServiceConfigException("Wrong Param Type \"" + type + "\" declared for the function \"" + getFullName() + "\"");
			}
			index++;
		}
		return paramsArr;
	}
	
	private static final Logger LOGGER = Logger.getLogger(Function.class.getName());
	
	/**
	 * Passes no client interface, so nothing is cached. The six-argument execute lets an
	 * InvocationTargetException thrown by the service constructor escape, and in that case this
	 * wrapper logs it and returns null.
	 */
	public Object execute(List parameterList, Map<String, Object> logDetailsMap, Map<String,String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) throws InvocationTargetException {
		try {
			return execute(parameterList, logDetailsMap, null, detailsMap, datatypeFactory,connectionInterface);
		} catch (InvocationTargetException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		}
		return null;
	}
  
	/**
	 * Without a client interface a new service instance is built on every call, and the service
	 * receives an immutable empty detail map.
	 */
	public Object execute(List parameterList, Map<String, Object> logDetailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) {
		Map<String, String> detailmap = Collections.emptyMap();
		try {
			return execute(parameterList, logDetailsMap, null, detailmap, datatypeFactory,connectionInterface);
		} catch (InvocationTargetException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Uses the supplied client for instance caching but hands any newly built service an immutable
	 * empty detail map.
	 */
	public Object execute(List parameterList, Map<String, Object> logDetailsMap, ClientInterface clientinterface, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) {
		Map<String, String> detailmap = Collections.emptyMap();
		try {
			return execute(parameterList, logDetailsMap, clientinterface, detailmap, datatypeFactory,connectionInterface);
		} catch (InvocationTargetException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Resolves the service class, invokes the configured method on it by reflection, and returns
	 * its result. One instance per class name is cached in the client interface, when one is
	 * given, so later calls with the same client reuse its state. Most reflection and config
	 * failures are only logged; the caller then gets the placeholder Object created below, not
	 * null.
	 */
	public Object execute(List parameterList, Map<String, Object> logDetailsMap, ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) throws InvocationTargetException {
		String className = getService().getClassName();
		String methodName = this.methodName;
		// Stays as the return value when invocation fails with a cause other than
		// IntegrationException, or when a failure below is only logged.
		Object responseMap = new Object();
		try {
			Object obj = null;
			Class clazz = Class.forName(className);
			// Reuse needs a non-null cached entry. A reused instance keeps the detailsMap and
			// connection it was built with and ignores those passed on later calls.
			if (clientInterface != null && clientInterface.getIntegrationObjects().containsKey(className) && clientInterface.getIntegrationObjects().get(className) != null) {
				LOGGER.log(Level.WARNING, "-----------SINGlE OBJECT CLASSNAME REUSAGE-------{0}--------", className);
				obj = clientInterface.getIntegrationObjects().get(className);
			} else {
				LOGGER.log(Level.WARNING, "-----------SINGlE OBJECT CLASSNAME CREATION-------{0}---------", className);
				// Internal services need a constructor taking (ClientInterface, Map,
				// DatatypeFactory, ConnectionInterface), and the others need one taking
				// (ClientInterface, Map, ConnectionInterface). If that constructor throws, the
				// InvocationTargetException is not caught in this method.
				obj = getService().isInternal() ? clazz.getConstructor(ClientInterface.class, Map.class, DatatypeFactory.class,ConnectionInterface.class).newInstance(clientInterface, detailsMap, datatypeFactory,connectionInterface):clazz.getConstructor(ClientInterface.class,Map.class,ConnectionInterface.class).newInstance(clientInterface,detailsMap,connectionInterface);
				if (clientInterface != null) {
					clientInterface.getIntegrationObjects().put(className, obj);
				}
			}
			// Holds one slot per supplied argument, so the lookup below targets a method whose
			// arity equals the argument count. The loop expects no more arguments than declared
			// params and no null argument, since each argument is paired with plist by position
			// and its runtime class is read.
			Class type[] = new Class[parameterList.size()];
			List plist = new ArrayList(params.values());
			
			for(int i=0;i<parameterList.size();i++)
			{
				Param param  = (Param)plist.get(i);
				String ptype = param.getType().toLowerCase();
				Class classtype = null;
				Object actualparam = parameterList.get(i);
					Class paramtype = actualparam.getClass();
					if("object".equals(ptype)) {
						// Tries each possible type in order and stops at the first that fits the
						// runtime value. If none fits, classtype is left as the last type tried
						// and the check below leaves type[i] null.
						String[] possibleParamTypeArr = param.getPossibleTypes();
						Class possibleParamClass = null;
		//----Loop for all possible param List---------------
						for(int j=0; j<possibleParamTypeArr.length; j++){
							String p = possibleParamTypeArr[j].toLowerCase();
							Class tempClass = null;
							tempClass = getClassFromString(p);
							classtype = tempClass;
						//---- Keep the possible param type if the parameter type matches-----------
							if(classtype == paramtype || (classtype == Map.class && actualparam instanceof Map) || (classtype == List.class && actualparam instanceof List)){
								break;
							}	
						}
					}else{
						if(operator == 622 && i==2 && paramtype.equals(String.class)) { // a String is accepted here in place of the declared type
							ptype = "string";
						}
						classtype = getClassFromString(ptype);
					}
				// Map and List are interfaces, so a runtime class such as HashMap never equals
				// them and instanceof is used for those. Every other type must match exactly, so
				// an Integer argument for a long param does not match Long.
				if(classtype == paramtype || (classtype == Map.class && actualparam instanceof Map) || (classtype == List.class && actualparam instanceof List)){
					type[i] = classtype;
				}
				//------------------------------------------------------------------------------------------------------------
				// Validate the value against the allowed values configured for the param
				//------------------------------------------------------------------------------------------------------------
				String allowedKey = param.getAllowedValue();
				// The argument is compared by its lowercased toString, so only lowercase list
				// entries can match. For the list [asc, desc], "ASC" passes, while "Ascending"
				// throws invalidArgumentValue naming the param and listing asc, desc. A key with
				// no list in the service map skips the check.
				if(allowedKey != null) {
					Map<String, List<String>> allowedValuesMap = service.getAllowedValues();
					List<String> valuelist = allowedValuesMap.get(allowedKey);
					if(valuelist != null) {
						if(!valuelist.contains(actualparam.toString().toLowerCase())) {
							IntegrationException ex = new IntegrationException("invalidArgumentValue");
							ex.setMsgArr(new String[]{param.getName(),StringUtils.join(valuelist, ", ")});
							throw ex;
						}
					}		
				}
			}
			
			// type.length equals the argument count, so 2 arguments against 3 mandatory params
			// fail here, and the exception is caught below and only logged.
			if(type.length < mandatoryParamSize) {
				throw new ServiceConfigException("Mandatory parameters skipped for the function \"" + getFullName() + "\"");
			}
			// The lookup uses the exact resolved classes, so the service method must declare the
			// boxed and interface types that getClassFromString yields.
			Method method = clazz.getMethod(methodName,type);
			Object[] args = parameterList.toArray();
			try {
				LOGGER.log(Level.INFO,"[Integration Execution][Before]");
				responseMap = (Object)method.invoke(obj,args);
				LOGGER.log(Level.INFO,"[Integration Execution][After]");
			} catch (InvocationTargetException ex) {
				// Only an IntegrationException cause propagates: it is tagged with this function's
				// full name and the service name, then rethrown as ExecutionException. Any other
				// cause is logged and execution continues.
				if(ex.getCause() instanceof IntegrationException) {
					IntegrationException integEx =  (IntegrationException)ex.getCause();
					integEx.setFullfnsname(this.fullName);
					integEx.setIntegrationServiceName(this.service.getName());
					throw ExecutionException.getInstance(102,"integrationException",integEx.getErrMsg(),-1);
				}
				LOGGER.log(Level.SEVERE, "[Integration Execution Exception]", ex);
			}
			
			
			// Runs even after a logged invocation failure. The service object must extend
			// AbstractExternalService, and every logDetailsMap entry except appId and zuid is
			// copied into its log details.
			if(getService().isLogEnabled()) {
				JSONObject logDetails = ((AbstractExternalService)obj).getLogDetails();
				//To handle the Log details
				Long logTime    = System.currentTimeMillis();
				Long appId 		= (Long)logDetailsMap.get("appId");
				Long zuid		= (Long) logDetailsMap.get("zuid");
				Iterator<String> keyItr = logDetailsMap.keySet().iterator();
				while(keyItr.hasNext()) {
					String key = keyItr.next();
					if(!"appId".equals(key) && !"zuid".equals(key)) {
						Object value = (Object)logDetailsMap.get(key);
						logDetails.put(key, value);
					}
				}
				// Nothing is written without an appId. App logs take precedence over the per-user
				// log, and the per-user path needs zuid to be present.
				if(appId != null) {
					if(ClientServiceFactory.getInstance().makeUseAppLogs()) {
						ClientServiceFactory.getInstance().integrationLog(appId, logDetails);
					} else if(ClientServiceFactory.getInstance().isWriteLog()) {
						LoghandlerUtil.serviceIntegLog(zuid.toString(), logDetails, logTime,appId);
					}
				}
			}

		} catch (ClassNotFoundException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		} catch (InstantiationException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		} catch (SecurityException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		} catch (ServiceConfigException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		} catch (JSONException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		} catch (DataAccessException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
		} catch(IntegrationException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
			throw ExecutionException.getInstance(102,"integrationException",e.getErrMsg(),e.getMsgArr(),-1);
		} 
		return responseMap;
	}
	/**
	 * Maps a lowercased declared type to the class used for method lookup. list and list_map both
	 * give List, and object is not handled here, so a possible type of object throws just like an
	 * unknown type.
	 */
	public Class getClassFromString(String type) throws ServiceConfigException {
		Class classtype = null;
		if ("map".equals(type)) {
			classtype = Map.class;
		} else if ("list".equals(type)) {
			classtype = List.class;
		} else if ("list_map".equals(type)) {
			classtype = List.class;
		} else if ("boolean".equals(type)) {
			classtype = Boolean.class;
		} else if ("integer".equals(type)) {
			classtype = Integer.class;
		} else if ("long".equals(type)) {
			classtype = Long.class;
		} else if ("string".equals(type)) {
			classtype = String.class;
		} else if ("decimal".equals(type)) {
			classtype = BigDecimal.class;
		} else if("file".equals(type)){
			classtype = File.class;  
		}else {
			throw new ServiceConfigException("Wrong Param Type \"" + type + "\" declared for the function \"" + getFullName() + "\"");
		}	
		return classtype;
	}
	/**
	 * Returns null when the flag was never set.
	 */
	public Boolean isConnection() {
		return connection;
	}

	public void setConnection(Boolean connection) {
		this.connection = connection;
	}

	public Boolean getDeprecated() {
		return deprecated;
	}

	public void setDeprecated(Boolean deprecated) {
		this.deprecated = deprecated;
	}
}
