package com.zoho.deluge.util;

import com.zoho.deluge.DataTypes.DelugeType;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants of the script language: literal token types, conditional functions and the system
 * fields behind the "zoho.x" variables.
 */
public class ConstantsUtil
{
	/**
	 * Literal token type to the data type of its value: string, date, integer, decimal, boolean
	 * and null literals.
	 */
	public static final Map<Integer, DelugeType> constantDataType = new HashMap<Integer, DelugeType>();

	/**
	 * Upper-cased "ZOHO.x" variable to its system field "SYSTEM.X".
	 */
	public static final Map<String, String> zohoFieldsToSys = new HashMap<String, String>();

	/**
	 * Upper-cased system field name to its type name; filled only by the static block and read
	 * through getZohoDataType.
	 */
	private static final Map<String, String> systemFieldTypes = new HashMap<String, String>();

	static
	{
		// Keys are parser token types; isConstant accepts exactly these six.
		constantDataType.put(652, DelugeType.STRING);
		constantDataType.put(653, DelugeType.TIMESTAMP);
		constantDataType.put(606, DelugeType.BIGINT);
		constantDataType.put(607, DelugeType.DECIMAL);
		constantDataType.put(559, DelugeType.BOOLEAN);
		constantDataType.put(624, DelugeType.NULLTYPE);

		String[] stringFields = {"APPNAME", "IPADDRESS", "APPURI", "ADMINUSER", "ADMINUSERID", "LOGINUSER", "LOGINUSERID"};
		for (String field : stringFields)
		{
			// Each zoho name maps to the system field with the same suffix, e.g. ZOHO.APPNAME to
			// SYSTEM.APPNAME.
			zohoFieldsToSys.put("ZOHO." + field, "SYSTEM." + field);
			systemFieldTypes.put("SYSTEM." + field, "STRING");
		}
		for (String field : new String[] {"CURRENTDATE", "CURRENTTIME"})
		{
			zohoFieldsToSys.put("ZOHO." + field, "SYSTEM." + field);
			systemFieldTypes.put("SYSTEM." + field, "TIMESTAMP");
		}
		// Bare date names used without the zoho prefix.
		for (String field : new String[] {"NOW", "TODAY", "TOMORROW", "YESTERDAY"})
		{
			// These get a type only, with no zoho mapping, so getSystemConstForZohoConst returns
			// null for them.
			systemFieldTypes.put(field, "TIMESTAMP");
		}
	}

	/**
	 * Strips one pair of matching double or single quotes around a literal; other text is
	 * returned as is.
	 */
	public static String removeQuotes(String value)
	{
		// Needs two or more characters, so a lone quote is returned unchanged; "'abc'" gives abc,
		// while text opening with " and closing with ' is left unchanged.
		if (value != null && value.length() >= 2)
		{
			char first = value.charAt(0);
			if ((first == '"' || first == '\'') && value.charAt(value.length() - 1) == first)
			{
				return value.substring(1, value.length() - 1);
			}
		}
		return value;
	}

	/**
	 * if(condition, a, b) and ifnull(value, other), in any case.
	 */
	public static boolean isConditionalStatement(String functionName)
	{
		return "if".equalsIgnoreCase(functionName) || "ifnull".equalsIgnoreCase(functionName);
	}

	public static boolean isConstant(int tokenType)
	{
		return constantDataType.containsKey(tokenType);
	}

	/**
	 * Data type of a system field ("SYSTEM.CURRENTDATE", "today"), null for any other name.
	 */
	public static String getZohoDataType(String systemField)
	{
		// Upper-cased first, so "today" and "Today" both give TIMESTAMP.
		return systemField == null ? null : systemFieldTypes.get(systemField.toUpperCase());
	}

	/**
	 * "zoho.currentdate" gives "SYSTEM.CURRENTDATE"; null when the name is no zoho variable.
	 */
	public static String getSystemConstForZohoConst(String zohoConst)
	{
		// Needs a non-null name; unlike getZohoDataType it does not check for null.
		return zohoFieldsToSys.get(zohoConst.toUpperCase());
	}
}
