package com.zoho.deluge.util;

import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.function.DelugeFunctions;
import com.zoho.workengine.parser.util.BuiltInFunctions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Function tables of the script language the parser consults: list types and constructors,
 * aggregate functions, the argument types of built-in functions taking any of several types, and
 * the URL, cipher and integration function kinds.
 */
public class FunctionsUtil
{
	/**
	 * Upper-case names; isList upper-cases its input before looking here.
	 */
	private static final List<String> LIST_TYPES = Arrays.asList("LIST", "STRINGLIST", "BIGINTLIST", "BOOLLIST", "DECIMALLIST", "TIMESTAMPLIST", "MAPLIST", "XMLLIST");
	private static final List<String> URL_FUNCTIONS = Arrays.asList("GETURL", "POSTURL", "ENCODEURL", "OPENURL");
	/**
	 * Full names only, so a bare "base64encode" is not a cipher function.
	 */
	private static final List<String> CIPHER_FUNCTIONS = Arrays.asList("ZOHO.ENCRYPTION.BASE64ENCODE", "ZOHO.ENCRYPTION.BASE64DECODE", "ZOHO.ENCRYPTION.URLENCODE",
			"ZOHO.ENCRYPTION.URLDECODE", "ZOHO.ENCRYPTION.AESENCODE", "ZOHO.ENCRYPTION.AESDECODE", "ZOHO.ENCRYPTION.SHA512", "ZOHO.ENCRYPTION.HMACSHA1");

	/**
	 * Upper-cased aggregate function name to its operator.
	 */
	public static final Map<String, Integer> aggregateOperators = new HashMap<String, Integer>();

	/**
	 * List data type to the operator of its constructor; 1107 (a list built from listed values) is
	 * set by the populator itself.
	 */
	public static final Map<String, Integer> listConstructors = new HashMap<String, Integer>();

	/**
	 * Upper-cased function name to the types each OBJECT argument (by position) accepts.
	 */
	public static final Map<String, HashMap<Integer, String[]>> paramTypes = new HashMap<String, HashMap<Integer, String[]>>();

	private static final Map<String, String> listConstructorTypes = new HashMap<String, String>();

	static
	{
		String[] aggregates = {"SUM", "AVG", "MINIMUM", "MAXIMUM", "COUNT", "MEDIAN", "DISTINCT"};
		for (int i = 0; i < aggregates.length; i++)
		{
			// Operators start at 1 in array order, SUM 1 through DISTINCT 7; reordering the array
			// renumbers them.
			aggregateOperators.put(aggregates[i], i + 1);
		}

		// 1107 is left out here, as the field comment says.
		listConstructors.put("LIST", 1101);
		listConstructors.put("STRINGLIST", 1102);
		listConstructors.put("BIGINTLIST", 1103);
		listConstructors.put("DECIMALLIST", 1104);
		listConstructors.put("BOOLLIST", 1105);
		listConstructors.put("TIMESTAMPLIST", 1106);
		listConstructors.put("XMLLIST", 1108);
		listConstructors.put("MAPLIST", 1110);

		// Keys are upper-case with no spaces, matching getListDataType's lookup, e.g. "List : Int"
		// gives BIGINTLIST.
		listConstructorTypes.put("LIST", "LIST");
		listConstructorTypes.put("LIST:STRING", "STRINGLIST");
		listConstructorTypes.put("LIST:TEXT", "STRINGLIST");
		listConstructorTypes.put("LIST:INT", "BIGINTLIST");
		listConstructorTypes.put("LIST:BIGINT", "BIGINTLIST");
		listConstructorTypes.put("LIST:LONG", "BIGINTLIST");
		listConstructorTypes.put("LIST:DECIMAL", "DECIMALLIST");
		listConstructorTypes.put("LIST:FLOAT", "DECIMALLIST");
		listConstructorTypes.put("LIST:BOOL", "BOOLLIST");
		listConstructorTypes.put("LIST:BOOLEAN", "BOOLLIST");
		listConstructorTypes.put("LIST:DATE", "TIMESTAMPLIST");
		listConstructorTypes.put("LIST:TIMESTAMP", "TIMESTAMPLIST");
		listConstructorTypes.put("LIST:MAP", "MAPLIST");
		listConstructorTypes.put("LIST:XML", "XMLLIST");

		// The same array object backs several entries, so changing one entry's array changes all
		// of them.
		String[] numbers = {"BIGINT", "DECIMAL"};
		String[] scalars = {"STRING", "BIGINT", "DECIMAL", "BOOLEAN", "TIMESTAMP"};
		String[] convertible = {"STRING", "BIGINT", "DECIMAL"};
		String[] dates = {"STRING", "TIMESTAMP"};
		String[] any = {"STRING", "BIGINT", "DECIMAL", "BOOLEAN", "TIMESTAMP", "MAP", "XML", "NULLTYPE", "LIST", "STRINGLIST", "BIGINTLIST", "BOOLLIST", "DECIMALLIST", "TIMESTAMPLIST", "MAPLIST", "XMLLIST"};
		for (String name : new String[] {"ABS", "COS", "EXP", "LOG", "SIN", "SQRT", "TAN", "POWER", "ROUND"})
		{
			putParamTypes(name, 0, numbers);
		}
		// MAX and MIN type both arguments; the other maths functions type only their first.
		putParamTypes("MAX", 0, numbers);
		putParamTypes("MAX", 1, numbers);
		putParamTypes("MIN", 0, numbers);
		putParamTypes("MIN", 1, numbers);
		for (String name : new String[] {"ISBLANK", "ISDATE", "ISNULL", "ISNUMBER", "ISTEXT", "TOSTRING"})
		{
			putParamTypes(name, 0, any);
		}
		putParamTypes("TEXT", 0, scalars);
		putParamTypes("TOLONG", 0, convertible);
		putParamTypes("TODECIMAL", 0, convertible);
		putParamTypes("DATEVALUE", 0, dates);
		putParamTypes("TOTIME", 0, dates);
	}

	private static void putParamTypes(String functionName, int argIndex, String[] types)
	{
		// Creates the per-function map on first use; the same index given again replaces its
		// earlier types.
		paramTypes.computeIfAbsent(functionName, k -> new HashMap<Integer, String[]>()).put(argIndex, types);
	}

	/**
	 * True for the eight list data types (LIST, STRINGLIST ... XMLLIST); false for null.
	 */
	public static boolean isList(String dataType)
	{
		return dataType != null && LIST_TYPES.contains(dataType.toUpperCase());
	}

	/**
	 * The list data type a constructor names ("List" gives LIST, "List:String" gives STRINGLIST),
	 * in any case; null when the text is no list constructor.
	 */
	public static String getListDataType(String listConstructor)
	{
		return listConstructor == null ? null : listConstructorTypes.get(listConstructor.replace(" ", "").toUpperCase());
	}

	public static boolean isAggregateFunction(String functionName)
	{
		// Needs a non-null name, as do isCipherFunction and isUrlFunction; only isList checks for
		// null.
		return aggregateOperators.containsKey(functionName.toUpperCase());
	}

	public static boolean isCipherFunction(String functionName)
	{
		return CIPHER_FUNCTIONS.contains(functionName.toUpperCase());
	}

	public static boolean isUrlFunction(String functionName)
	{
		return URL_FUNCTIONS.contains(functionName.toUpperCase());
	}

	/**
	 * An integration function is one the built-in tables describe: a configured service function
	 * (found through its operator) or one of the fixed integration entries.
	 */
	public static boolean isIntegrationFunction(String functionName)
	{
		// A configured name is looked up by its operator number as text; any other name falls back
		// to itself upper-cased, so fixed entries keyed by name are still found.
		String key = DelugeFunctions.integrationFuncNameVsOper.getOrDefault(functionName.toLowerCase(), functionName.toUpperCase());
		return BuiltInFunctions.integrationBuiltInFuncDetail.containsKey(key);
	}

	/**
	 * The script map a JSON object text gives (nested objects and arrays become maps and lists);
	 * text that is no JSON object gives an empty map.
	 */
	public static Map tomap(String json)
	{
		return tomap(json, false);
	}

	/**
	 * As tomap(json); with strict set, text that is no JSON object throws JSONException instead.
	 */
	public static Map tomap(String json, boolean strict)
	{
		try
		{
			// Only JSONException and NullPointerException fall back to an empty map; any other
			// exception passes through.
			return new TSHashMap(json);
		}
		catch (JSONException | NullPointerException e)
		{
			if (strict)
			{
				// Rethrown as it is, so strict callers see the original exception type.
				throw e;
			}
			return new TSHashMap();
		}
	}

	/**
	 * The script list a JSON array text gives; other text throws JSONException.
	 */
	public static List tolist(String json)
	{
		// new JSONArray throws JSONException for text that is no array; the cast to List is not
		// checked beforehand.
		return (List) TSHashMap.fromJSON(new JSONArray(json));
	}
}
