/*
 * Builds in-memory registries of integration services, their callable functions and their UI
 * metadata from XML files under one configuration directory, and exposes lookups and fill-in
 * helpers over them. The static initializer runs the three loaders in order: integration files
 * produce Service and Function objects keyed by id, name, scope id and operator; a details file
 * produces per-service display JSON; a modules file produces per-service module and field lists.
 * All registries are static fields shared by every caller and rebuilt only when a loader runs
 * again. The populate methods copy views of these registries into maps or lists the caller passes
 * in.
 */
package com.zoho.workengine.services.config;

import com.adventnet.workengine.util.URLUtil;
import com.zoho.deluge.function.DelugeFunctions;
import com.zoho.workengine.parser.util.BuiltInFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ServicesConfig
{
	/**
	 * Used both as a directory for listing files and as a string prefix that file names are
	 * appended to directly, so it must end with a path separator.
	 */
	private static final String URL = URLUtil.rebrand_URL;
	/**
	 * Shared by loadConfig for every integration file; the other two loaders create their own
	 * XPath instead.
	 */
	private static XPath servicesConfigXPath = XPathFactory.newInstance().newXPath();
	/**
	 * Reassigned for each integration file; after loading it holds only the last file read.
	 */
	private static InputSource integrationXmlInputSource;
	/**
	 * Keys are lowercased function full names plus any lowercased alias names, so one Function can
	 * sit under two keys and appear twice in values().
	 */
	public static Map<String, Function> nameVsFunctionMap;
	/**
	 * Keyed by the operator attribute; when two functions declare the same operator, the one read
	 * later wins.
	 */
	public static Map<Integer, Function> operatorVsFunctionMap;
	private static Map<String,JSONObject> serviceMetaMap;
	/**
	 * Keyed by the id attribute of each service element; a later file or element with the same id
	 * replaces the earlier Service.
	 */
	private static Map<Integer, Service> services;
	/**
	 * Keys are lowercased service names, so lookups through getService(String) ignore case.
	 */
	private static Map<String, Service> nameVsServiceObj;
	/**
	 * Maps a lowercased service name to its allowed-values JSON; only services that declare an
	 * allowed-values element get an entry.
	 */
	private static JSONObject serviceVsModule;
	/**
	 * Holds only internal services that have a scope id, keyed by that id parsed as an integer.
	 */
	private static Map<Integer, Service> scopeidVsServiceObj;

	public static final Logger LOGGER = Logger.getLogger(ServicesConfig.class.getName());

	public enum SmsOperator
	{
		SCREEN_MAGIC(500, "ScreenMagic"),
		CLICKATELL(501, "Clickatell"),
		CLOCKWORKSMS(502, "ClockWorkSMS"),
		HOIIO(503, "Hoiio"),
		TWILIO(504, "Twilio"),
		NEXMO(626, "Nexmo");
		
		private final int opratorValue;
		private final String displayValue;

		private SmsOperator(int intValue, String displayValue)
		{
			this.opratorValue = intValue;
			this.displayValue = displayValue;
		}

		public Integer getIntValue()
		{
			return opratorValue;
		}

		public String getDisplayValue()
		{
			return displayValue;
		}

		/**
		 * Matches by exact, case-sensitive display value, so "twilio" or null throws instead of
		 * returning TWILIO.
		 */
		public static SmsOperator fromDisplayValue(String displayValue)
		{
			for (SmsOperator opType : SmsOperator.values())
			{
				if (opType.displayValue.equals(displayValue))
				{
					return opType;
				}
			}
			throw new IllegalArgumentException("Invalid Operator type: " + displayValue);
		}
	}

	/**
	 * Read-only access to the per-service module and field lists that loadModulesConfig builds;
	 * lookups lower-case both names and return empty JSON instead of null when nothing matches.
	 */
	public static class ServicesConstants
	{
		/**
		 * Assigned only by loadModulesConfig; keys and inner module keys are lowercase.
		 */
		private static Map<String, JSONObject> serviceVsFields;

		public static JSONObject getModules(String serviceName)
		{
			return serviceVsFields.containsKey(serviceName.toLowerCase()) ? serviceVsFields.get(serviceName.toLowerCase()) : new JSONObject();
		}

		public static JSONArray getFields(String serviceName, String moduleName) throws JSONException
		{
			// For example getFields("Mail", "Inbox") looks up "mail" then "inbox" and returns that
			// field array, or an empty array if either level is absent.
			JSONObject modules = getModules(serviceName.toLowerCase());
			return modules.has(moduleName.toLowerCase()) ? modules.getJSONArray(moduleName.toLowerCase()) : new JSONArray();
		}
	}

	/**
	 * The loaders run in sequence inside one try, so an exception from loadConfig skips the two
	 * later loaders and leaves their registries unset; the failure is only logged.
	 */
	static 
	{
		try
		{
			ServicesConfig.loadConfig();
			ServicesConfig.loadServiceConfig();
			ServicesConfig.loadModulesConfig();
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
		}
	}

	/**
	 * Reads services_modules.xml into a map of service name to a JSON object of module name to an
	 * array of field objects, each field holding all of its XML attributes as string pairs.
	 */
	public static void loadModulesConfig() throws Exception
	{
		try
		{
			String xpathExpression = "/services/service";
			XPath servicesXPath = XPathFactory.newInstance().newXPath();
			InputSource serviceXmlInputSource = new InputSource(URL + "services_modules.xml");
			NodeList nodeList =  (NodeList) servicesXPath.evaluate(xpathExpression, serviceXmlInputSource, XPathConstants.NODESET);
			Map<String, JSONObject> serviceModules = new HashMap<>();
			for(int i = 0; i < nodeList.getLength(); i++)
			{
				Element serviceNode = (Element) nodeList.item(i);
				String serviceName = serviceNode.getAttribute("name");
				JSONObject moduleVsFields = new JSONObject();
				NodeList modulesNodeList = (NodeList) servicesXPath.evaluate("modules/module", serviceNode, XPathConstants.NODESET);
				for(int j = 0; j < modulesNodeList.getLength(); j++)
				{
					Element modulesEle = (Element) modulesNodeList.item(j);
					String moduleName = modulesEle.getAttribute("name");
					JSONArray fieldAr = new JSONArray();
					NodeList fieldsNodeList = (NodeList) servicesXPath.evaluate("fields/field", modulesEle, XPathConstants.NODESET);
					for(int k = 0; k < fieldsNodeList.getLength(); k++)
					{
						Element fieldsEle = (Element) fieldsNodeList.item(k);
						JSONObject fieldPro = new JSONObject();
						NamedNodeMap nodeLength = fieldsEle.getAttributes();
						// Copies every attribute rather than a fixed set, so new field attributes
						// in the XML reach callers without code changes.
						for(int aa = 0;aa < nodeLength.getLength(); aa++)
						{
							Attr attr = (Attr) nodeLength.item(aa);
							fieldPro.put(attr.getName(), attr.getValue());
						}
						fieldAr.put(fieldPro);
					}
					moduleVsFields.put(moduleName.toLowerCase(),fieldAr);
				}
				serviceModules.put(serviceName.toLowerCase(), moduleVsFields);
			}
			// The new map replaces the old one only after the whole document is read, so an XPath
			// failure keeps the previous contents.
			ServicesConstants.serviceVsFields = serviceModules;
		}
		catch(XPathExpressionException xpee)
		{
			LOGGER.log(Level.SEVERE, xpee.getMessage(), xpee);
		}
	}

	/**
	 * Reads service_details.xml, where services are grouped under categories, into one JSON object
	 * per service name, tagging each with its category.
	 */
	public static void loadServiceConfig() throws Exception
	{
		try
		{
			String xpathExpression = "/categories/category";
			XPath servicesXPath = XPathFactory.newInstance().newXPath();
			InputSource serviceXmlInputSource = new InputSource(URL + "service_details.xml");
			NodeList nodeList =  (NodeList) servicesXPath.evaluate(xpathExpression, serviceXmlInputSource, XPathConstants.NODESET);
			// A LinkedHashMap, so getServiceNames and populateDeveloperConnectionList follow
			// document order. Keys keep their XML case, so getServiceMetaObject is case-sensitive,
			// unlike getService(String).
			serviceMetaMap = new LinkedHashMap<>();
			for(int i = 0; i < nodeList.getLength(); i++)
			{
				Element catagoryNode = (Element) nodeList.item(i);
				String categoryName = catagoryNode.getAttribute("name");
				NodeList serviceNodeList =  (NodeList) servicesXPath.evaluate("service", catagoryNode, XPathConstants.NODESET);
				for(int j = 0; j < serviceNodeList.getLength(); j++)
				{
					Element serviceElement = (Element) serviceNodeList.item(j);
					String serviceName = serviceElement.getAttribute("name") ;
					String iconclassname  = serviceElement.getAttribute("iconclass"); 
					String authentication = serviceElement.getAttribute("authentication");
					String developer = serviceElement.getAttribute("developer");
					NodeList paramNodes =  (NodeList) servicesXPath.evaluate("param", serviceElement, XPathConstants.NODESET);
					JSONArray paramArr=new JSONArray();
					JSONArray reqParamArr=new JSONArray();
					for(int nodeInd =0; nodeInd < paramNodes.getLength(); nodeInd++)
					{
						Element paramElement = (Element) paramNodes.item(nodeInd);  
						String paramname = paramElement.getAttribute("name"); 
						String displayname = paramElement.getAttribute("displayname");
						String ismandatory=  paramElement.getAttribute("ismandatory");
						String type=  paramElement.getAttribute("type");
						String value=paramElement.getAttribute("value");
						// DOM getAttribute returns an empty string for an absent attribute, so the
						// empty check below treats a missing isrequestparam as false.
						String isrequestparam = paramElement.getAttribute("isrequestparam");
						JSONObject reqParamDetails=new JSONObject();
						reqParamDetails.put("name",paramname);
						reqParamDetails.put("value",value);
						// Every param goes into requestParams with its name and value, whether or
						// not it is displayed.
						reqParamArr.put(reqParamDetails);
						if (("").equals(isrequestparam) || ("false").equals(isrequestparam)){                       // request-only params are not shown to the user
								JSONObject paramObject=new JSONObject();
								paramObject.put("displayname",displayname);
								paramObject.put("paramname",paramname);
                                                                paramObject.put("isrequired",ismandatory);
                                                                paramObject.put("type",type);
								paramArr.put(paramObject);
						}
					}
					// A missing or empty authentication attribute defaults to "params".
					authentication = (authentication != null && !("").equals(authentication)) ? authentication : "params";
					// Boolean.valueOf accepts "true" in any case; any other non-empty text gives
					// false.
					boolean isDeveloper = (developer != null && !("").equals(developer)) ? Boolean.valueOf(developer) : false;
					JSONObject serviceObj = new JSONObject();
					serviceObj.put("displayParams", paramArr);
					serviceObj.put("requestParams", reqParamArr);
					serviceObj.put("logo", iconclassname);
					serviceObj.put("authentication", authentication);
					serviceObj.put("isDeveloperConnection", isDeveloper);
					serviceObj.put("category", categoryName);
					// A service name repeated in another category overwrites the earlier entry
					// while keeping its original position in the map.
					serviceMetaMap.put(serviceName, serviceObj);
				}
			}
		}
		catch(XPathExpressionException xpee)
		{
			LOGGER.log(Level.SEVERE, xpee.getMessage(), xpee);
		}
	}

	/**
	 * Clears and rebuilds every service and function registry from each file whose name starts
	 * with "integration_" in the configuration directory. File listing order is not specified, so
	 * which entry wins between files that reuse an id or name is not fixed.
	 */
	public static void loadConfig()  throws Exception
	{
		nameVsFunctionMap = new LinkedHashMap<>();
		operatorVsFunctionMap = new LinkedHashMap<>();
		services = new HashMap<>();
		serviceVsModule = new JSONObject();
		nameVsServiceObj = new HashMap<>();
		scopeidVsServiceObj = new HashMap<>();
		String xpathExpression = "/services/service";
		File dir = new File(URL);
		File[] files = dir.listFiles();
		for(File f:files)
		{
			if (f.isFile() && (f.getName().startsWith("integration_")))
			{
				integrationXmlInputSource = new InputSource(URL + f.getName());
				try
				{
					NodeList nodeList =  (NodeList) servicesConfigXPath.evaluate(xpathExpression, integrationXmlInputSource, XPathConstants.NODESET);
					for(int i = 0; i < nodeList.getLength(); i++)
					{
						Element serviceNode = (Element) nodeList.item(i);
						// A missing or non-numeric id throws NumberFormatException, which is not
						// caught here and stops all loading in this method.
						Integer serviceId = Integer.valueOf(serviceNode.getAttribute("id"));
						String serviceName = serviceNode.getAttribute("name");
						String serviceClass = serviceNode.getAttribute("class");
						boolean isInternal = Boolean.parseBoolean(serviceNode.getAttribute("internal"));

						boolean isLogEnabled = Boolean.parseBoolean(serviceNode.getAttribute("logenabled"));
						boolean isConnection = Boolean.parseBoolean(serviceNode.getAttribute("connection"));
						boolean isExternalClient = Boolean.parseBoolean(serviceNode.getAttribute("externalclient"));
						// Defaults to true only when the attribute is absent; an attribute present
						// with any value other than "true" gives false.
						boolean isInternalConnSupported = serviceNode.hasAttribute("default-connection") ? Boolean.parseBoolean(serviceNode.getAttribute("default-connection")) : true;
						Service service = new Service(serviceId, serviceName, serviceClass, isInternal);
						service.setLogEnabled(isLogEnabled);
						service.setConnection(isConnection);
						service.setDisplayName(serviceNode.getAttribute("displayname"));
						service.setInternalConnSupported(isInternalConnSupported);
						service.setExternalClient(isExternalClient);
						// Each authentication element's attributes are passed to the Service as a
						// map; absent attributes arrive as empty strings, not null.
						NodeList authElements = (NodeList) servicesConfigXPath.evaluate("authentication", serviceNode, XPathConstants.NODESET);
						for(int j = 0; j < authElements.getLength(); j++)
						{
							Element authElement = (Element) authElements.item(j);
							Map<String, String> authMap = new HashMap<>();
							authMap.put("scopeid", authElement.getAttribute("scopeid"));
							authMap.put("name", authElement.getAttribute("name"));
							authMap.put("scope", authElement.getAttribute("scope"));
							authMap.put("type", authElement.getAttribute("type"));
							authMap.put("orgType", authElement.getAttribute("orgType"));
							authMap.put("connectionname", authElement.getAttribute("connectionname"));
							service.setValueToMap(authMap);
						}
						NodeList allowedElements = (NodeList) servicesConfigXPath.evaluate("allowed-values", serviceNode, XPathConstants.NODESET);
						Map<String,List<String>> allowedValues = new HashMap<>();
						// Shared across every allowed-values element of this service, so children
						// of several such elements accumulate into one object.
						JSONObject allowedmodules = new JSONObject();
						for(int j = 0; j < allowedElements.getLength(); j++)
						{
							Element allowedElement = (Element) allowedElements.item(j);
							NodeList allowedList = allowedElement.getChildNodes();
							for(int k = 0; k < allowedList.getLength(); k++)
							{
								Node nodeVal = allowedList.item(k);
								// Skips whitespace text and comment nodes between the key
								// elements.
								if(nodeVal.getNodeType() == Node.ELEMENT_NODE)
								{
									Element keyElement = (Element) nodeVal;
									List<String> values = new ArrayList<>();
									String keyName = keyElement.getNodeName();
									if(keyElement.hasChildNodes())
									{
										JSONArray moduleArr = new JSONArray();
										NodeList valueList = keyElement.getChildNodes();
										for(int l = 0; l < valueList.getLength(); l++)
										{
											Node node = valueList.item(l);
											if(node.getNodeType() == Node.ELEMENT_NODE)
											{
												// The list keeps lowercased values for matching,
												// while the JSON array keeps the original text, e.g.
												// "Leads" gives "leads" and "Leads".
												String value = node.getTextContent();
												values.add(value.toLowerCase());
												moduleArr.put(value);
											}
										}
										allowedmodules.put(keyName, moduleArr);
										allowedValues.put(keyName, values);
									}
								}
							}
							// Sits inside the allowed-values loop, so the same accumulated objects
							// are stored again after each element; a service with no such element
							// gets no entry and setAllowedValues is never called.
							serviceVsModule.put(serviceName.toLowerCase(), allowedmodules);
							service.setAllowedValues(allowedValues);
						}
						services.put(serviceId, service);
						// Only internal services go into the scope-id map; a non-numeric scope id
						// throws NumberFormatException here.
						if(service.isInternal())
						{
							String serviceScopeID = service.getValueFromMap("scopeid");
							if(serviceScopeID != null)
							{
								scopeidVsServiceObj.put(Integer.parseInt(serviceScopeID), service);
							}
						}
						nameVsServiceObj.put(serviceName.toLowerCase(), service);
						NodeList functionElements = (NodeList) servicesConfigXPath.evaluate("function", serviceNode, XPathConstants.NODESET);
						// Collects full names and aliases in document order;
						// populateFunctionVsScopeMap and populateFunctionVsScopeId later key on
						// these names.
						List<String> functionList = new ArrayList<>();
						for(int k = 0; k < functionElements.getLength(); k++)
						{
							Element functionElement = (Element) functionElements.item(k);
							String fullName = functionElement.getAttribute("fullname");
							functionList.add(fullName);
							String displayName = functionElement.getAttribute("displayname");
							// The operator is the key for operatorVsFunctionMap and the integer
							// side of the populate maps, so a missing or non-numeric value throws
							// NumberFormatException.
							int operator = Integer.valueOf(functionElement.getAttribute("operator"));
							String method = functionElement.getAttribute("method");
							String returnType = functionElement.getAttribute("return");
							Boolean deprecated = Boolean.parseBoolean(functionElement.getAttribute("deprecated"));
							List<String> allowedServicesList=null;
							String allowedServices = functionElement.getAttribute("allowedServices");
							if(!allowedServices.isEmpty())
                            {
								// Entries are not trimmed, so "a, b" yields "a" and " b". An empty
								// attribute leaves the list null rather than empty.
								String[] servicesArray = allowedServices.split(",");
                                allowedServicesList=new ArrayList<String>();
                                Collections.addAll(allowedServicesList, servicesArray);
                            }
							 // Three states: an absent or empty attribute gives null, "true" in
							 // any case gives true, and any other text gives false.
							 Boolean connection = (functionElement.getAttribute("connection") != null && !(functionElement.getAttribute("connection").equals(""))) ? Boolean.valueOf(functionElement.getAttribute("connection")) : null;
							Function function = new Function(fullName, displayName, operator, method, returnType, service,allowedServicesList);
							function.setConnection(connection);
							function.setDeprecated(deprecated);
							nameVsFunctionMap.put(fullName.toLowerCase(), function);
							String allowedFunctionName = functionElement.getAttribute("allowedFunctionName");
							if(allowedFunctionName != null && !allowedFunctionName.isEmpty())
							{
								// The alias maps to the same Function object, and it is also
								// recorded in the service's function list.
								nameVsFunctionMap.put(allowedFunctionName.toLowerCase(), function);
								functionList.add(allowedFunctionName);
							}
							operatorVsFunctionMap.put(function.getOperator(), function);
							NodeList paramNodes = (NodeList) servicesConfigXPath.evaluate("param", functionElement, XPathConstants.NODESET);
							for(int j = 0; j < paramNodes.getLength(); j++)
							{
								Element paramNode = (Element) paramNodes.item(j);
								String paramName = paramNode.getAttribute("name");
								String paramType = paramNode.getAttribute("type");
								boolean isMandatory = Boolean.parseBoolean(paramNode.getAttribute("ismandatory"));
								String[] possibleTypes = new String[0];
								// A union type such as "String|List" keeps its parts as possible
								// types, ["String", "List"], and the param's declared type becomes
								// "Object"; a plain type keeps an empty possible-types array.
								if(paramType.contains("|"))
								{
									possibleTypes = paramType.split("\\|");
									paramType = "Object";
								}
								Param param = new Param(paramName, paramType, isMandatory);
								param.setPossibleTypes(possibleTypes);
								param.setHide(Boolean.parseBoolean(paramNode.getAttribute("hide")));
								String allowedValue = null;
								if(paramNode.hasAttribute("allowed-values"))
								{
									allowedValue = paramNode.getAttribute("allowed-values");
									// An empty allowed-values attribute counts the same as an
									// absent one, so the param gets no allowed value.
									if(allowedValue != null && !"".equals(allowedValue))
									{
										param.setAllowedValue(allowedValue);
									}
								}
								function.addParam(param);
							}
						}
						service.setFunctionList(functionList);
					}

				}
				catch (XPathExpressionException xpee)
				{
					LOGGER.log(Level.SEVERE, xpee.getMessage(), xpee);
				}
			}
		}
	}

	/**
	 * Returns the live values view of the id map, so it reflects any later reload and is not a
	 * snapshot.
	 */
	public static Collection<Service> getServices()
	{
		
		return services.values();
	}

	public static Service getService(Integer serviceId)
	{
		return services.get(serviceId);
	}

	public static Service getService(String serviceName)
	{
		return nameVsServiceObj.get(serviceName.toLowerCase());
	}

	/**
	 * The argument is lowercased but the stored connection name is compared as stored, so only
	 * connection names stored in lowercase can match; returns null when none does.
	 */
	public static Service getServiceFromConnectionLinkName(String connectionLinkName)
	{
		Collection<Service> services = nameVsServiceObj.values();
		for(Service service : services)
		{
			if(connectionLinkName.toLowerCase().equals(service.getValueFromMap("connectionname")))
			{
				return service;
			}
		}
		return null;
	}

	public static Function getFunction(String functionName)
	{
		// Maps the lowercased name to its operator through the Deluge table; a name with no entry
		// is parsed itself, so "123" works and any other unknown name throws
		// NumberFormatException.
		functionName = (String) DelugeFunctions.integrationFuncNameVsOper.getOrDefault(functionName.toLowerCase(), functionName);
		return operatorVsFunctionMap.get(Integer.parseInt(functionName));
	}

	public static void populateLCUrlFunctionNameList(List<String> functionNameList)
	{
		// Visits one entry per map key, so a function with an alias adds its full name twice.
		for (Function function : nameVsFunctionMap.values())
		{
			functionNameList.add(function.getFullName().toLowerCase());
		}
	}

	/**
	 * Fills the caller's map with operator to a pair of a type code chosen by return type and the
	 * full name. All list variants share one code here, e.g. return type "List_Map" is lowercased
	 * to "list_map" and stored as {1200, fullName}.
	 */
	public static void populateUrlOperatorToDetailsMap(Map<Integer, Object[]> invokeUrlMap)
	{
		for (Function function : nameVsFunctionMap.values())
		{
			String returnType = function.getReturnType().toLowerCase();
			try
			{
				if ("map".equals(returnType))
				{
					invokeUrlMap.put(function.getOperator(), new Object[]{502, function.getFullName()});
				}
				else if ("list".equals(returnType) || "list_map".equals(returnType) || "list_string".equals(returnType))
				{
					invokeUrlMap.put(function.getOperator(), new Object[]{1200, function.getFullName()});
				}
				else if ("string".equals(returnType))
				{
					invokeUrlMap.put(function.getOperator(), new Object[]{33, function.getFullName()});
				}
				else if("decimal".equals(returnType))
				{
					invokeUrlMap.put(function.getOperator(), new Object[]{213, function.getFullName()});
				}
				else
				{
					// An unknown return type is logged and that function is skipped; the loop
					// continues with the rest.
					throw new ServiceConfigException("Wrong Return Type \"" + returnType + "\" declared for the function \"" + function.getFullName() + "\"");
				}
			}
			catch (ServiceConfigException e)
			{
				LOGGER.log(Level.SEVERE, e.getMessage());
			}
		}
	}

	/**
	 * Keys by lowercased full name. Functions with mandatory params get a three-element array of
	 * code, param count and param type constants; others get code and 0. Unlike the operator map,
	 * list and list_string give 1101 and list_map gives 1110.
	 */
	public static void populateLCUrlFunctionNameToDetailsMap(Map<String, Object[]> invokeUrlFunctions)
	{
		for (Function function : nameVsFunctionMap.values())
		{
			String returnType = function.getReturnType().toLowerCase();
			String lcFunctionName = function.getFullName().toLowerCase();
			int paramSize = function.getMandatoryParamSize();

			try
			{
				// For example, a "list_map" function with two mandatory params is stored as {1110,
				// 2, its param type constants}.
				if (paramSize > 0)
				{
					if ("map".equals(returnType))
					{
						invokeUrlFunctions.put(lcFunctionName, new Object[]{502, paramSize, function.getParamTypeIntConstants()});
					}
					else if ("list".equals(returnType) || "list_string".equals(returnType))
					{
						invokeUrlFunctions.put(lcFunctionName, new Object[]{1101, paramSize, function.getParamTypeIntConstants()});
					}
					else if("list_map".equals(returnType))
					{
						invokeUrlFunctions.put(lcFunctionName, new Object[]{1110, paramSize, function.getParamTypeIntConstants()});
					}
					else if ("string".equals(returnType))
					{
						invokeUrlFunctions.put(lcFunctionName, new Object[]{33, paramSize, function.getParamTypeIntConstants()});
					}
					else if("decimal".equals(returnType))
					{
						invokeUrlFunctions.put(lcFunctionName, new Object[]{213, paramSize, function.getParamTypeIntConstants()});
					}
					else
					{
						throw new ServiceConfigException("Wrong Return Type \"" + returnType + "\" declared for the function \"" + function.getFullName() + "\"");
					}
				}
				else
				{
					if ("map".equals(returnType))
					{
						invokeUrlFunctions.put(lcFunctionName, new Object[]{502, 0});
					}
					else if ("list".equals(returnType) || "list_string".equals(returnType))
					{
						invokeUrlFunctions.put(lcFunctionName, new Object[]{1101, 0});
					}
					else if("list_map".equals(returnType))
					{
						invokeUrlFunctions.put(lcFunctionName, new Object[]{1110, 0});
					}
					else if ("string".equals(returnType))
					{
						invokeUrlFunctions.put(lcFunctionName, new Object[]{33, 0});
					}
					else if("decimal".equals(returnType))
					{
						invokeUrlFunctions.put(lcFunctionName, new Object[]{213, 0});
					}
					else
					{
						throw new ServiceConfigException("Wrong Return Type \"" + returnType + "\" declared for the function \"" + function.getFullName() + "\"");
					}
				}
			}
			catch (ServiceConfigException e)
			{
				LOGGER.log(Level.SEVERE, e.getMessage());
			}
		}
	}

	public static void populateLCUrlFunctionNameToDisplayNameMap(Map<String, String> displayNameForFunction)
	{
		for (Function function : nameVsFunctionMap.values())
		{
			// Aliased functions are written twice under the same full-name key; the second write
			// stores the same value.
			displayNameForFunction.put(function.getFullName().toLowerCase(), function.getDisplayName());
		}
	}

	/**
	 * Keys are uppercased full names, e.g. "getRecords" becomes "GETRECORDS", each mapped to its
	 * operator.
	 */
	public static void populateUCUrlFunctionNameToOperatorMap(HashMap<String, Integer> integrationBuiltInFuncOpr)
	{
		for (Function function : nameVsFunctionMap.values())
		{
			integrationBuiltInFuncOpr.put(function.getFullName().toUpperCase(), function.getOperator());
		}
	}

	public static void populateServiceScopeVsIdMap(Map<String, Integer> serviceIDMap)
	{
		for (Service service : ServicesConfig.getServices())
		{
			// Every service with a non-null scope must also have a numeric scope id, or
			// Integer.parseInt throws and stops the fill part-way.
			if (service.getValueFromMap("scope") != null)
			{
				String scope = service.getValueFromMap("scope");
				int scopeid = Integer.parseInt(service.getValueFromMap("scopeid"));
				serviceIDMap.put(scope,scopeid);
			}
		}
	}

	public static void populateServiceIdVsNameMap(Map<Integer, String> serviceIDVsserviceNameMap)
	{
		for (Service service : ServicesConfig.getServices())
		{
			// The map is keyed by scope id, so two services sharing an id leave only the one
			// iterated last.
			if (service.getValueFromMap("scopeid") != null)
			{
				int scopeid = Integer.parseInt(service.getValueFromMap("scopeid"));
				String name = service.getValueFromMap("name");
				serviceIDVsserviceNameMap.put(scopeid, name);
			}
		}
	}
	
	public static void populateServiceNameVsConnectionLinkname(Map<String, String> serviceNameVsConnectionLinkname)
	{
		for (Service service : ServicesConfig.getServices())
		{
			if (service.getValueFromMap("connectionname") != null)
			{
				serviceNameVsConnectionLinkname.put(service.getName(), service.getValueFromMap("connectionname"));
			}
		}
	}

	public static void populateServiceNameVsIdMap(Map<String, Integer> serviceIDVsserviceNameMap)
	{
		for (Service service : ServicesConfig.getServices())
		{
			// One service, matched by name ignoring case, is left out of this name-to-scope-id map
			// even when it has a scope id.
			if (!service.getName().equalsIgnoreCase("ZohoCRM") && service.getValueFromMap("scopeid") != null)
			{
				int scopeid = Integer.parseInt(service.getValueFromMap("scopeid"));
				String name = service.getValueFromMap("name");
				serviceIDVsserviceNameMap.put(name, scopeid);
			}
		}
	}

	/**
	 * Maps each lowercased function name in a scoped service's function list, aliases included, to
	 * that service's scope.
	 */
	public static void populateFunctionVsScopeMap(Map<String, String> invokeFunIscScopes)
	{
		for (Service service : ServicesConfig.getServices())
		{
			if (service.getValueFromMap("scope") != null)
			{
				String scope = service.getValueFromMap("scope");
				for (Iterator<String> i = service.getFunctionList().iterator(); i.hasNext(); )
				{
					String fullname = i.next();
					invokeFunIscScopes.put(fullname.toLowerCase(),scope);
				}
			}
		}
	}

	/**
	 * Same walk as populateFunctionVsScopeMap, but keyed to the numeric scope id and gated on the
	 * scope id instead of the scope.
	 */
	public static void populateFunctionVsScopeId(Map<String, Integer> invokeFunServiceId)
	{
		for (Service service : ServicesConfig.getServices())
		{
			if (service.getValueFromMap("scopeid") != null)
			{
				Integer scopeId = Integer.parseInt(service.getValueFromMap("scopeid"));
				for (Iterator<String> i = service.getFunctionList().iterator(); i.hasNext(); )
				{
					String fullname = i.next();
					invokeFunServiceId.put(fullname.toLowerCase(), scopeId);
				}
			}
		}
	}

	public static void populateScopeIdList(List<Integer> authTokenServices)
	{
		for (Service service : ServicesConfig.getServices())
		{
			String type = service.getValueFromMap("type");
			// Only services whose authentication type is exactly "1" are added, by scope id.
			if (type != null && "1".equals(type))
			{
				int scopeid = Integer.parseInt(service.getValueFromMap("scopeid"));
				authTokenServices.add(scopeid);
			}
		}
	}

	/**
	 * Checks the built-in function registry under the mapped operator, or under the raw name when
	 * none is mapped, rather than operatorVsFunctionMap as the Integer overload does.
	 */
	public static boolean isFunctionConfigurationAvailable(String functionName)
	{
		return BuiltInFunctions.integrationBuiltInFuncDetail.containsKey(DelugeFunctions.integrationFuncNameVsOper.getOrDefault(functionName.toLowerCase(), functionName));
	}

	public static boolean isInternalService(String functionName)
	{
		// Lookup goes through the lowercased name or alias; an unknown function counts as not
		// internal.
		String lcFunctionName = functionName.toLowerCase();
		Function function = nameVsFunctionMap.get(lcFunctionName);
		if (function != null)
		{
			return function.getService().isInternal();
		}
		return false;
	}

	public static boolean isFunctionConfigurationAvailable(Integer operator)
	{
		return operatorVsFunctionMap.containsKey(operator);
	}

	public static boolean isInternalService(Integer operator)
	{
		Function function = operatorVsFunctionMap.get(operator);
		if (function != null)
		{
			return function.getService().isInternal();
		}
		return false;
	}

	/**
	 * Keys on operator, so an aliased function's two passes write the same pair.
	 */
	public static void populateOperatorConstantVsFullNameMap(Map<Integer, String> invokeURLOperatorVsVal)
	{
		for (Function function : nameVsFunctionMap.values())
		{
				invokeURLOperatorVsVal.put(function.getOperator() , function.getFullName());
		}
	}

	public static Function getFunction(Integer operator)
	{
		return operatorVsFunctionMap.get(operator);
	}

	/**
	 * Returns the shared object itself, so changes made by a caller are seen by every later
	 * caller.
	 */
	public static JSONObject getServiceVsModule()
	{
		return serviceVsModule;
	}

	/**
	 * Returns a new list in document order, so callers may modify it without affecting the
	 * registry.
	 */
	public static List<String> getServiceNames()
	{
		return new ArrayList<>(serviceMetaMap.keySet());
	}

	public static JSONObject getServiceMetaObject(String serviceName)
	{
		// Returns null for an unknown name; the name must match the XML case exactly.
		return serviceMetaMap.get(serviceName);
	}


	/**
	 * Finds only internal services, since loadConfig fills this map for those alone.
	 */
	public static Service getServiceObject(Integer scopeID)
	{
		return scopeidVsServiceObj.get(scopeID);
	}

	public static void populateDeveloperConnectionList(List<String> devConList)
	{
		Iterator<String> serviceNameItr = serviceMetaMap.keySet().iterator();
		boolean isDeveloperConnection = false;
		while(serviceNameItr.hasNext())
		{
			String serviceName = serviceNameItr.next();
			JSONObject serviceObj = serviceMetaMap.get(serviceName);
			try
			{
				// getBoolean throws for a missing or non-boolean value; that service is logged and
				// skipped, and the loop continues.
				isDeveloperConnection = serviceObj.getBoolean("isDeveloperConnection");
				if(isDeveloperConnection)
				{
					devConList.add(serviceName);
				}
			}
			catch(Exception ex)
			{
				LOGGER.log(Level.SEVERE, ex.getMessage());
			}
		}
	}
}
