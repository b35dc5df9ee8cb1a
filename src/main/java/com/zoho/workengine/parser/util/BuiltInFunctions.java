/*
 * Holds the parser's static catalogue of built-in functions, methods and tasks, and answers
 * lookups against it while a script is parsed. The static blocks fill per-category tables keyed by
 * upper-cased names. Operator tables map a name to an integer code. Detail tables map it to an
 * Object[] holding the return type, the total argument count, the compulsory count and optional
 * argument types. A caller asks an is-method, fetches the detail array, checks each argument with
 * validateArgType, takes the result type from getReturnType, and takes the code from getBuiltInInt
 * or a task or URL getter. Integration entries come from ServicesConfig during class
 * initialisation, so only what that configuration holds at that moment is merged in.
 */
package com.zoho.workengine.parser.util;

import com.zoho.deluge.function.DelugeFunctions;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.services.config.Function;
import com.zoho.workengine.services.config.ServiceConfigException;
import com.zoho.workengine.services.config.ServicesConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.antlr.runtime.tree.CommonTree;

/**
 * Every member is static. The tables are filled once when the class initialises and are only read
 * afterwards, apart from the public mutable ones. The HashMap tables are keyed by upper-cased
 * names, and the lookups on them upper-case their input, so "Contains", "contains" and "CONTAINS"
 * reach the same entry.
 */
public class BuiltInFunctions {
	
	/**
	 * Maps a type keyword written for a script's own function or argument to the internal type
	 * name. For example, INT becomes BIGINT, BOOL becomes BOOLEAN, DATE becomes TIMESTAMP and
	 * FLOAT becomes DECIMAL, while internal names such as BIGINT and DECIMAL map to themselves.
	 * getDelugeReturnType, isUserDefinedArgType and getDelugeArgType read it.
	 */
	private static HashMap<String, String> userDefinedReturnTypes = new HashMap<String,String>();
	/**
	 * A display variant of the table above. DATE stays DATE here instead of becoming TIMESTAMP,
	 * and BIGINT, DECIMAL, FILE and CONNECTION have no entry, so getDelugeReturnTypeForDisplay
	 * returns null for those four.
	 */
	private static HashMap<String, String> funcReturnTypesForDisp = new HashMap<String,String>();
	/**
	 * Maps a list method name to its operator code. Methods that strings also have reuse the
	 * string codes (contains 18, startsWith 21, endsWith 22, indexOf 45, lastIndexOf 47, remove
	 * 32), so the code alone does not tell a list receiver from a string receiver. List-only
	 * methods use codes from 1300 to 1316.
	 */
	private static HashMap<String, Integer> listBuiltInFuncOpr = new HashMap<String, Integer>();
	public static List recruitInvokeUrlFunctions = new ArrayList();
	/**
	 * Maps a list task name to {total args, compulsory args, optional arg types}. Unlike the
	 * function detail arrays, there is no return type at index 0, so getTotalArguments and
	 * getCompulsoryArguments, which read indexes 1 and 2, do not fit these arrays.
	 */
	private static HashMap<String, Object[]> listBuiltInTask = new HashMap<String, Object[]>();
	/**
	 * Same layout as listBuiltInTask, for map tasks. remove and clear exist in both tables, which
	 * is why getBuiltInTaskDetail and getBuiltInMapTaskDetails give different answers for them.
	 */
	private static HashMap<String, Object[]> mapBuiltInTask = new HashMap<String, Object[]>();
	private static HashMap<String, Integer> stringBuiltInFuncOpr = new HashMap<String, Integer>();
	private static HashMap<String, Object[]> stringBuiltInFuncDetail = new HashMap<String, Object[]>();
	private static HashMap<String, Integer> intBuiltInFuncOpr = new HashMap<String, Integer>();
	private static HashMap<String, Object[]> intBuiltInFuncDetail = new HashMap<String, Object[]>();
	private static HashMap<String, Integer> dateTimeBuiltInFuncOpr = new HashMap<String, Integer>();
	private static HashMap<String, Object[]> dateTimeBuiltInFuncDetail = new HashMap<String, Object[]>();
	/**
	 * Conversion functions such as toString, toLong and toDate that several receiver types share.
	 * getBuiltInFunctionDetail decides per receiver type whether an entry here applies.
	 */
	private static HashMap<String, Object[]> commonBuiltInFuncDetail = new HashMap<String, Object[]>();
	private static HashMap<String, Object[]> listBuiltInFuncDetail = new HashMap<String, Object[]>();
	private static HashMap<String, Integer> mapBuiltInFuncOpr = new HashMap<String, Integer>();
	private static HashMap<String, Object[]> mapBuiltInFuncDetail = new HashMap<String, Object[]>();
	private static HashMap<String, Integer> formFieldRelatedFuncOpr = new HashMap<String, Integer>();
	private static HashMap<String, Object[]> formFieldRelatedFuncDetail = new HashMap<String, Object[]>();
	private static HashMap<String, Integer> xmlBuiltInFuncOpr = new HashMap<String, Integer>();
	private static HashMap<String, Object[]> xmlBuiltInFuncDetail = new HashMap<String, Object[]>();
	private static HashMap<String, Integer> urlBuiltInFuncOpr = new HashMap<String, Integer>();
	private static HashMap<String, Integer> builtInFunctionOpr = new HashMap<String, Integer>();
	/**
	 * Public and left mutable. It holds the fixed integration names (upper-cased) with their
	 * codes, and the static block hands it to
	 * ServicesConfig.populateUCUrlFunctionNameToOperatorMap. getUrlOperatorInt reads whatever it
	 * holds at call time.
	 */
	public static HashMap<String, Integer> integrationBuiltInFuncOpr = new HashMap<String, Integer>();
	private static HashMap<String, Integer> listTaskFuncOperator = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mapTaskFuncOperator = new HashMap<String, Integer>();
	
	/**
	 * These five lists are replaced by read-only views in the static block. Four of them hold
	 * operator numbers written as strings; sdpodInvokeUrlBuiltInFunc holds an upper-cased dotted
	 * name instead.
	 */
	public static List<String> peopleInvokeUrlBuiltInFunc = new ArrayList<String>();
	public static List<String> crmInvokeUrlBuiltInFunc = new ArrayList<String>();
	public static List<String> projectsInvokeUrlBuiltInFunc = new ArrayList<String>();
	public static List<String> recruitsInvokeUrlBuiltInFunc = new ArrayList<String>();
	public static List<String> sdpodInvokeUrlBuiltInFunc = new ArrayList<String>();
	/**
	 * Standalone functions whose detail arrays count the operand as an argument. trim has {STRING,
	 * 1, 1, {STRING}} here but {STRING, 0} in stringBuiltInFuncDetail. getBuiltInFunctionDetail
	 * consults this table only when isStatic is true.
	 */
	public static HashMap<String,Integer> staticBuiltInFuncOpr = new HashMap<String,Integer>();
	public static HashMap<String,Object[]> staticBuiltInFuncDetail = new HashMap<String,Object[]>();
	/**
	 * Holds only GETALL, stored upper-case because isBuiltInFunction compares the already
	 * upper-cased name with List.contains.
	 */
	private static List<String> nviewFunctions = new ArrayList<String>();
	/**
	 * Keyed by upper-cased phrases that put the word ago first, such as "AGO DAYS". The static
	 * block later copies these entries into viewCriteriaOpr.
	 */
	public static HashMap<String,Integer> agoOpr = new HashMap<String,Integer>();
	/**
	 * By the end of the static block this holds the relative-date phrases, the ago phrases and the
	 * string tests from viewCriteriaStrOpr. isValidCriteria accepts exactly its keys.
	 */
	public static HashMap<String,Integer> viewCriteriaOpr = new HashMap<String,Integer>();
	public static HashMap<String,Integer> viewCriteriaStrOpr = new HashMap<String,Integer>();
	/**
	 * Filled by populateUCUrlFunctionNameToDetailsMap. It is keyed by a configured function's
	 * operator number written as a string, and maps an argument index to the type names allowed at
	 * that index. validateObjectType reads it for arguments whose declared type is OBJECT.
	 */
	public static HashMap<String,HashMap<Integer,String[]>> paramTypes = new HashMap<String, HashMap<Integer,String[]>>();
	/**
	 * Holds three fixed entries keyed by upper-cased dotted names, plus configured functions keyed
	 * by operator number as a string. Configured entries carry two extra slots: index 4 holds the
	 * service name and index 5 the allowed services.
	 */
	public static Map<String,Object[]> integrationBuiltInFuncDetail = new HashMap<String, Object[]>();
	/**
	 * Names are stored lower-case because isNewStringFunction lower-cases its argument before
	 * List.contains.
	 */
	public static List<String> string_Functions = new ArrayList<String>();

	/**
	 * Each phrase has one space between words. Lookups upper-case the input only, so a caller has
	 * to pass the same spacing, for example "last days" becomes the key "LAST DAYS".
	 */
	private static final String LAST_DAYS = "last days";
	private static final String LAST_WEEK = "last week";
	private static final String LAST_WEEKS = "last weeks";
	private static final String LAST_MONTH = "last month";
	private static final String LAST_MONTHS = "last months";
	private static final String LAST_YEAR = "last year";
	private static final String LAST_YEARS = "last years";
	private static final String NEXT_DAYS = "next days";
	private static final String NEXT_WEEK = "next week";
	private static final String NEXT_WEEKS = "next weeks";
	private static final String NEXT_MONTH = "next month";
	private static final String NEXT_MONTHS = "next months";
	private static final String NEXT_YEAR = "next year";
	private static final String NEXT_YEARS = "next years";
	private static final String THIS_WEEK = "this week";
	private static final String THIS_MONTH = "this month";
	private static final String THIS_YEAR = "this year";
	private static final String DAYS_AGO = "ago days";
	private static final String WEEKS_AGO = "ago weeks";
	private static final String MONTHS_AGO = "ago months";
	private static final String YEARS_AGO = "ago years";
 
	static{
		nviewFunctions.add("GETALL".toUpperCase());
	}
	
	/**
	 * Order matters in three places inside this block. The integration detail map is filled before
	 * it is wrapped read-only. Each invoke list is filled before it is wrapped. agoOpr and
	 * viewCriteriaStrOpr are filled before they are merged into viewCriteriaOpr.
	 */
	static 
	{
		// list built-in functions
		listBuiltInFuncOpr.put("contains".toUpperCase(), 18);
		listBuiltInFuncOpr.put("startsWith".toUpperCase(), 21);
		listBuiltInFuncOpr.put("endsWith".toUpperCase(), 22);
		listBuiltInFuncOpr.put("get".toUpperCase(), 1300); 
		listBuiltInFuncOpr.put("indexOf".toUpperCase(), 45);
		listBuiltInFuncOpr.put("lastIndexOf".toUpperCase(), 47);
		listBuiltInFuncOpr.put("remove".toUpperCase(), 32);
		listBuiltInFuncOpr.put("sort".toUpperCase(), 1301);
		listBuiltInFuncOpr.put("distinct".toUpperCase(), 1311);
		listBuiltInFuncOpr.put("intersect".toUpperCase(), 1316);
		listBuiltInFuncOpr.put("size".toUpperCase(), 1302);
		listBuiltInFuncOpr.put("isEmpty".toUpperCase(), 1303);
		listBuiltInFuncOpr.put("subList".toUpperCase(), 1304);

		// string built-in functions
		stringBuiltInFuncOpr.put("contains".toUpperCase(), 18);
		stringBuiltInFuncOpr.put("endsWith".toUpperCase(), 22);
		stringBuiltInFuncOpr.put("equalsIgnoreCase".toUpperCase(), 128);
		stringBuiltInFuncOpr.put("getAlpha".toUpperCase(), 40);
		stringBuiltInFuncOpr.put("getAlphaNumeric".toUpperCase(), 39);
		stringBuiltInFuncOpr.put("getOccurenceCount".toUpperCase(), 44);
		stringBuiltInFuncOpr.put("getPrefix".toUpperCase(), 36);
		stringBuiltInFuncOpr.put("getSuffix".toUpperCase(), 35);
		stringBuiltInFuncOpr.put("indexOf".toUpperCase(), 45);
		stringBuiltInFuncOpr.put("lastIndexOf".toUpperCase(), 47);
		stringBuiltInFuncOpr.put("length".toUpperCase(), 43);
		stringBuiltInFuncOpr.put("remove".toUpperCase(), 32);
		stringBuiltInFuncOpr.put("removeAllAlpha".toUpperCase(), 42);
		stringBuiltInFuncOpr.put("removeAllAlphaNumeric".toUpperCase(), 41);
		stringBuiltInFuncOpr.put("removeFirstOccurence".toUpperCase(), 33);
		stringBuiltInFuncOpr.put("removeLastOccurence".toUpperCase(), 34);
		stringBuiltInFuncOpr.put("replaceFirst".toUpperCase(), 129);
		stringBuiltInFuncOpr.put("replaceAll".toUpperCase(), 130);
		stringBuiltInFuncOpr.put("startsWith".toUpperCase(), 21);
		stringBuiltInFuncOpr.put("subString".toUpperCase(), 127);
		stringBuiltInFuncOpr.put("toLowerCase".toUpperCase(), 38);
		stringBuiltInFuncOpr.put("toUpperCase".toUpperCase(), 37);
		stringBuiltInFuncOpr.put("trim".toUpperCase(), 126);
		stringBuiltInFuncOpr.put("toList".toUpperCase(), 1305);
		stringBuiltInFuncOpr.put("toXmlList".toUpperCase(), 1310);
		stringBuiltInFuncOpr.put("toJSONList".toUpperCase(), 1315);
		// executeXPath also sits in xmlBuiltInFuncOpr with the same code 276. getBuiltInInt checks
		// the XML table before the string table, so a STRING receiver gets 276 either way.
		stringBuiltInFuncOpr.put("getJSON".toUpperCase(), 600);
		stringBuiltInFuncOpr.put("executeXPath".toUpperCase(), 276);
		stringBuiltInFuncOpr.put("matches".toUpperCase(), 62);

		// int built-in functions
		intBuiltInFuncOpr.put("abs".toUpperCase(), 204);
		intBuiltInFuncOpr.put("cos".toUpperCase(), 211);
		intBuiltInFuncOpr.put("exp".toUpperCase(), 209);
		intBuiltInFuncOpr.put("log".toUpperCase(), 205);
		intBuiltInFuncOpr.put("max".toUpperCase(), 202);
		intBuiltInFuncOpr.put("min".toUpperCase(), 203);
		intBuiltInFuncOpr.put("power".toUpperCase(), 201);
		intBuiltInFuncOpr.put("round".toUpperCase(), 200);
		intBuiltInFuncOpr.put("sin".toUpperCase(), 210);
		intBuiltInFuncOpr.put("sqrt".toUpperCase(), 206);
		intBuiltInFuncOpr.put("tan".toUpperCase(), 212);
		intBuiltInFuncOpr.put("toHex".toUpperCase(), 2001);

		// DateTime built-in functions
		dateTimeBuiltInFuncOpr.put("addDay".toUpperCase(), 231);
		dateTimeBuiltInFuncOpr.put("addMonth".toUpperCase(), 229);
		dateTimeBuiltInFuncOpr.put("addYear".toUpperCase(), 228);
		dateTimeBuiltInFuncOpr.put("addWeek".toUpperCase(), 230);
		dateTimeBuiltInFuncOpr.put("getDay".toUpperCase(), 150);
		dateTimeBuiltInFuncOpr.put("getMonth".toUpperCase(), 151);
		dateTimeBuiltInFuncOpr.put("getWeekOfYear".toUpperCase(), 154);
		dateTimeBuiltInFuncOpr.put("getDayOfWeek".toUpperCase(), 153);
		dateTimeBuiltInFuncOpr.put("getYear".toUpperCase(), 152);
		dateTimeBuiltInFuncOpr.put("subDay".toUpperCase(), 238);
		dateTimeBuiltInFuncOpr.put("subMonth".toUpperCase(), 236);
		dateTimeBuiltInFuncOpr.put("subYear".toUpperCase(), 235);
		dateTimeBuiltInFuncOpr.put("subWeek".toUpperCase(), 237);
		dateTimeBuiltInFuncOpr.put("addHour".toUpperCase(), 232);
		dateTimeBuiltInFuncOpr.put("addMinutes".toUpperCase(), 233);
		dateTimeBuiltInFuncOpr.put("addSeconds".toUpperCase(), 234);
		dateTimeBuiltInFuncOpr.put("getHour".toUpperCase(), 601);
		dateTimeBuiltInFuncOpr.put("getMinutes".toUpperCase(), 602);
		dateTimeBuiltInFuncOpr.put("getSeconds".toUpperCase(), 603);
		dateTimeBuiltInFuncOpr.put("subHour".toUpperCase(), 239);
		dateTimeBuiltInFuncOpr.put("subMinutes".toUpperCase(), 240);
		dateTimeBuiltInFuncOpr.put("subSeconds".toUpperCase(), 241);
		dateTimeBuiltInFuncOpr.put("addBusinessday".toUpperCase(), 242);
		dateTimeBuiltInFuncOpr.put("getDayOfYear".toUpperCase(), 604);

		// string built-in functions (name, (return data type, total number of args,
		// compulsory args, arg1 data type, arg2 data type))
		stringBuiltInFuncDetail.put("contains".toUpperCase(), new Object[] { "BOOLEAN", 1, 1, new String[] { "STRING" } });
		stringBuiltInFuncDetail.put("endsWith".toUpperCase(), new Object[] { "BOOLEAN", 1, 1, new String[] { "STRING" } });
		stringBuiltInFuncDetail.put("equalsIgnoreCase".toUpperCase(), new Object[] { "BOOLEAN", 1, 1, new String[] { "STRING" } });
		stringBuiltInFuncDetail.put("getAlpha".toUpperCase(), new Object[] { "STRING", 0 });
		stringBuiltInFuncDetail.put("getAlphaNumeric".toUpperCase(), new Object[] { "STRING", 0 });
		stringBuiltInFuncDetail.put("getOccurenceCount".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "STRING" } });
		stringBuiltInFuncDetail.put("getPrefix".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		stringBuiltInFuncDetail.put("getSuffix".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		stringBuiltInFuncDetail.put("indexOf".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "STRING" } });
		stringBuiltInFuncDetail.put("lastIndexOf".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "STRING" } });
		stringBuiltInFuncDetail.put("length".toUpperCase(), new Object[] { "BIGINT", 0 });
		stringBuiltInFuncDetail.put("remove".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		stringBuiltInFuncDetail.put("removeAllAlpha".toUpperCase(), new Object[] { "STRING", 0 });
		stringBuiltInFuncDetail.put("removeAllAlphaNumeric".toUpperCase(), new Object[] { "STRING", 0 });
		stringBuiltInFuncDetail.put("removeFirstOccurence".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		stringBuiltInFuncDetail.put("removeLastOccurence".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		// Three arguments, two of them compulsory, so a valid call has two or three arguments. The
		// trailing BOOLEAN is the one that may be left out, and validateArgType checks each
		// supplied argument against the type at the same position.
		stringBuiltInFuncDetail.put("replaceFirst".toUpperCase(), new Object[] { "STRING", 3, 2, new String[] { "STRING", "STRING", "BOOLEAN" } });
		stringBuiltInFuncDetail.put("replaceAll".toUpperCase(), new Object[] { "STRING", 3, 2, new String[] { "STRING", "STRING", "BOOLEAN" } });
		stringBuiltInFuncDetail.put("startsWith".toUpperCase(), new Object[] { "BOOLEAN", 1, 1, new String[] { "STRING" } });
		// Two BIGINT arguments of which only the first is compulsory, so the second index may be
		// omitted.
		stringBuiltInFuncDetail.put("subString".toUpperCase(), new Object[] { "STRING", 2, 1, new String[] { "BIGINT", "BIGINT" } });
		stringBuiltInFuncDetail.put("toLowerCase".toUpperCase(), new Object[] { "STRING", 0 });
		stringBuiltInFuncDetail.put("toUpperCase".toUpperCase(), new Object[] { "STRING", 0 });
		stringBuiltInFuncDetail.put("trim".toUpperCase(), new Object[] { "STRING", 0 });
		// Total 1 with 0 compulsory, so the single STRING argument is optional. The LIST return
		// type is the plain list type, not a typed list.
		stringBuiltInFuncDetail.put("toList".toUpperCase(), new Object[] { "LIST",1, 0, new String[] { "STRING" } });
		// toMap has a detail entry but no code in stringBuiltInFuncOpr. getBuiltInInt returns 0
		// for toMap whenever a receiver type is given, without looking at this table.
		stringBuiltInFuncDetail.put("toMap".toUpperCase(), new Object[] { "MAP", 0 });
		stringBuiltInFuncDetail.put("toXmlList".toUpperCase(), new Object[] { "XMLLIST", 0 });
		stringBuiltInFuncDetail.put("toJSONList".toUpperCase(), new Object[] { "STRINGLIST", 0 });
		stringBuiltInFuncDetail.put("getJSON".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		stringBuiltInFuncDetail.put("matches".toUpperCase(), new Object[] { "BOOLEAN", 1, 1, new String[] { "STRING" } });
		
		// BIGINT built-in functions
		intBuiltInFuncDetail.put("abs".toUpperCase(), new Object[] { "OBJECT", 0 });
		intBuiltInFuncDetail.put("acos".toUpperCase(), new Object[] { "DECIMAL", 0 });
		intBuiltInFuncDetail.put("asin".toUpperCase(), new Object[] { "DECIMAL", 0 });
		intBuiltInFuncDetail.put("atan".toUpperCase(), new Object[] { "DECIMAL", 0 });
		intBuiltInFuncDetail.put("cos".toUpperCase(), new Object[] { "DECIMAL", 0 });
		intBuiltInFuncDetail.put("exp".toUpperCase(), new Object[] { "DECIMAL", 0 });
		intBuiltInFuncDetail.put("log".toUpperCase(), new Object[] { "DECIMAL", 0 });
		// max, min and power have no argument-type list. The six-argument validateArgType checks
		// them by name (BIGINT or DECIMAL only), and getReturnType picks BIGINT or DECIMAL itself,
		// so callers of getReturnType do not see the DECIMAL stored here.
		intBuiltInFuncDetail.put("max".toUpperCase(), new Object[] { "DECIMAL", 1, 1 });
		intBuiltInFuncDetail.put("min".toUpperCase(), new Object[] { "DECIMAL", 1, 1 });
		intBuiltInFuncDetail.put("power".toUpperCase(), new Object[] { "DECIMAL", 1, 1, new String[] { "BIGINT" } });
		intBuiltInFuncDetail.put("round".toUpperCase(), new Object[] { "DECIMAL", 1, 1, new String[] { "BIGINT" } });
		intBuiltInFuncDetail.put("sin".toUpperCase(), new Object[] { "DECIMAL", 0 });
		intBuiltInFuncDetail.put("sqrt".toUpperCase(), new Object[] { "DECIMAL", 0 });
		intBuiltInFuncDetail.put("tan".toUpperCase(), new Object[] { "DECIMAL", 0 });
		intBuiltInFuncDetail.put("toHex".toUpperCase(), new Object[] { "STRING", 0 });
		// DateTime built-in functions
		dateTimeBuiltInFuncDetail.put("addDay".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("addMonth".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("addYear".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("addWeek".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("getDay".toUpperCase(), new Object[] { "BIGINT", 0 });
		dateTimeBuiltInFuncDetail.put("getMonth".toUpperCase(), new Object[] { "BIGINT", 0 });
		dateTimeBuiltInFuncDetail.put("getWeekOfYear".toUpperCase(), new Object[] { "BIGINT", 0 });
		dateTimeBuiltInFuncDetail.put("getDayOfWeek".toUpperCase(), new Object[] { "BIGINT", 0 });
		dateTimeBuiltInFuncDetail.put("getYear".toUpperCase(), new Object[] { "BIGINT", 0 });
		dateTimeBuiltInFuncDetail.put("subDay".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("subMonth".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("subYear".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("subWeek".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("addHour".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("addMinutes".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("addSeconds".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("getHour".toUpperCase(), new Object[] { "BIGINT", 0 });
		dateTimeBuiltInFuncDetail.put("getMinutes".toUpperCase(), new Object[] { "BIGINT", 0 });
		dateTimeBuiltInFuncDetail.put("getSeconds".toUpperCase(), new Object[] { "BIGINT", 0 });
		dateTimeBuiltInFuncDetail.put("subHour".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("subMinutes".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("subSeconds".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("addBusinessday".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "BIGINT" } });
		dateTimeBuiltInFuncDetail.put("getDayOfYear".toUpperCase(), new Object[] { "BIGINT", 0 });

		// List built-in tasks
		listTaskFuncOperator.put("add".toUpperCase(), 1);
		listTaskFuncOperator.put("remove".toUpperCase(), 2);
		listTaskFuncOperator.put("removeElement".toUpperCase(), 3);
		listTaskFuncOperator.put("addAll".toUpperCase(), 4);
		listTaskFuncOperator.put("removeAll".toUpperCase(), 5);
		listTaskFuncOperator.put("clear".toUpperCase(), 6);
		listTaskFuncOperator.put("sort".toUpperCase(), 7);

		// add, addAll, removeElement and removeAll have no type array, so as far as this table
		// goes they accept any argument type.
		listBuiltInTask.put("add".toUpperCase(), new Object[] { 1, 1 });
		listBuiltInTask.put("addAll".toUpperCase(), new Object[] { 1, 1 });
		listBuiltInTask.put("clear".toUpperCase(), new Object[] { 0 });
		// The list remove task takes a BIGINT index, while the map remove task takes a STRING.
		// getBuiltInTaskDetail checks the list table first and so always returns this entry for
		// remove.
		listBuiltInTask.put("remove".toUpperCase(), new Object[] { 1, 1, new String[] { "BIGINT" } });
		listBuiltInTask.put("removeElement".toUpperCase(), new Object[] { 1, 1 });
		listBuiltInTask.put("removeAll".toUpperCase(), new Object[] { 1, 1 });
		listBuiltInTask.put("sort".toUpperCase(), new Object[] { 1, 0, new String[] { "BOOLEAN" } });

		// List built-in functions
		listBuiltInFuncDetail.put("contains".toUpperCase(), new Object[] { "BOOLEAN", 1, 1 });
		listBuiltInFuncDetail.put("startsWith".toUpperCase(), new Object[] { "BOOLEAN", 1, 1 });
		listBuiltInFuncDetail.put("endsWith".toUpperCase(), new Object[] { "BOOLEAN", 1, 1 });
		// An empty return type marks methods whose result depends on the list itself.
		// getReturnType works out the type for get, remove, sort, distinct, subList and intersect
		// on a list receiver instead of reading this slot, for example get on a BIGINTLIST gives
		// BIGINT.
		listBuiltInFuncDetail.put("get".toUpperCase(), new Object[] { "", 1, 1, new String[] { "BIGINT" } });
		listBuiltInFuncDetail.put("indexOf".toUpperCase(), new Object[] { "BIGINT", 1, 1 });
		listBuiltInFuncDetail.put("lastIndexOf".toUpperCase(), new Object[] { "BIGINT", 1, 1 });
		listBuiltInFuncDetail.put("remove".toUpperCase(), new Object[] { "", 1, 1, new String[] { "BIGINT" } });
		listBuiltInFuncDetail.put("sort".toUpperCase(), new Object[] { "", 1, 0, new String[] { "BOOLEAN" } });
		listBuiltInFuncDetail.put("size".toUpperCase(), new Object[] { "BIGINT", 0 });
		listBuiltInFuncDetail.put("distinct".toUpperCase(), new Object[] { "", 0 });
		listBuiltInFuncDetail.put("intersect".toUpperCase(), new Object[] { "", 1, 1 });
		listBuiltInFuncDetail.put("isEmpty".toUpperCase(), new Object[] { "BOOLEAN", 0 });
		listBuiltInFuncDetail.put("subList".toUpperCase(), new Object[] { "", 2, 1, new String[] { "BIGINT", "BIGINT" } });

		// Map built-in tasks
		mapTaskFuncOperator.put("put".toUpperCase(), 252);
		mapTaskFuncOperator.put("putAll".toUpperCase(), 261);
		mapTaskFuncOperator.put("remove".toUpperCase(), 248);
		mapTaskFuncOperator.put("clear".toUpperCase(), 259);

		// Two arguments, one compulsory. Only the first argument has a declared type (STRING), so
		// the second is not type-checked through this array.
		mapBuiltInTask.put("put".toUpperCase(), new Object[] { 2, 1, new String[] { "STRING" } });
		mapBuiltInTask.put("putAll".toUpperCase(), new Object[] { 1, 1, new String[] { "MAP" } });
		mapBuiltInTask.put("remove".toUpperCase(), new Object[] { 1, 1, new String[] { "STRING" } });
		mapBuiltInTask.put("clear".toUpperCase(), new Object[] { 0 });

		// Map built-in functions
		mapBuiltInFuncOpr.put("containKey".toUpperCase(), 249);
		mapBuiltInFuncOpr.put("containValue".toUpperCase(), 250);
		mapBuiltInFuncOpr.put("get".toUpperCase(), 246);
		mapBuiltInFuncOpr.put("isEmpty".toUpperCase(), 262);
		mapBuiltInFuncOpr.put("keys".toUpperCase(), 251);
		mapBuiltInFuncOpr.put("size".toUpperCase(), 247);

		mapBuiltInFuncDetail.put("containKey".toUpperCase(), new Object[] { "BOOLEAN", 1, 1, new String[] { "STRING" } });
		mapBuiltInFuncDetail.put("containValue".toUpperCase(), new Object[] { "BOOLEAN", 1, 1 });
		mapBuiltInFuncDetail.put("get".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		mapBuiltInFuncDetail.put("isEmpty".toUpperCase(), new Object[] { "BOOLEAN", 0 });
		mapBuiltInFuncDetail.put("keys".toUpperCase(), new Object[] { "LIST", 0 });
		mapBuiltInFuncDetail.put("size".toUpperCase(), new Object[] { "BIGINT", 0 });

		// These are operator numbers held as strings. isCRMInvokeUrlFunction upper-cases its
		// input, which leaves digits unchanged, so a caller must pass the number itself, such as
		// "289", not a function name.
		crmInvokeUrlBuiltInFunc.add("289");
		crmInvokeUrlBuiltInFunc.add("291");
		crmInvokeUrlBuiltInFunc.add("292");
		crmInvokeUrlBuiltInFunc.add("294");
		crmInvokeUrlBuiltInFunc.add("303");
		crmInvokeUrlBuiltInFunc.add("301");
		crmInvokeUrlBuiltInFunc.add("310");
		crmInvokeUrlBuiltInFunc.add("315");
		crmInvokeUrlBuiltInFunc.add("321");
		crmInvokeUrlBuiltInFunc.add("578");
		crmInvokeUrlBuiltInFunc.add("579");
		crmInvokeUrlBuiltInFunc.add("322");
		crmInvokeUrlBuiltInFunc.add("323");		
		
		// From here on the field refers to a read-only view, and any later add throws
		// UnsupportedOperationException. Every entry for this list has to be added above this
		// line, and the same holds for the three lists that follow.
		crmInvokeUrlBuiltInFunc = Collections.unmodifiableList(crmInvokeUrlBuiltInFunc);

		projectsInvokeUrlBuiltInFunc.add("587");
		projectsInvokeUrlBuiltInFunc.add("610");
		projectsInvokeUrlBuiltInFunc.add("588");
		projectsInvokeUrlBuiltInFunc.add("589");
		projectsInvokeUrlBuiltInFunc.add("590");
		projectsInvokeUrlBuiltInFunc.add("605");
		projectsInvokeUrlBuiltInFunc.add("606");
		projectsInvokeUrlBuiltInFunc = Collections.unmodifiableList(projectsInvokeUrlBuiltInFunc);

		recruitsInvokeUrlBuiltInFunc.add("571");
		recruitsInvokeUrlBuiltInFunc.add("572");
		recruitsInvokeUrlBuiltInFunc.add("573");
		recruitsInvokeUrlBuiltInFunc.add("574");
		recruitsInvokeUrlBuiltInFunc.add("575");
		recruitsInvokeUrlBuiltInFunc.add("576");
		recruitsInvokeUrlBuiltInFunc.add("577");
		
		
		recruitsInvokeUrlBuiltInFunc = Collections.unmodifiableList(recruitsInvokeUrlBuiltInFunc);
		
		peopleInvokeUrlBuiltInFunc.add("651");
		peopleInvokeUrlBuiltInFunc.add("652");
		peopleInvokeUrlBuiltInFunc.add("653");
		peopleInvokeUrlBuiltInFunc.add("654");
		
		
		peopleInvokeUrlBuiltInFunc = Collections.unmodifiableList(peopleInvokeUrlBuiltInFunc);

		// Unlike the numeric lists above, this one holds an upper-cased dotted function name, so
		// isSDPODInvokeUrlFunction expects a name rather than a number.
		sdpodInvokeUrlBuiltInFunc.add("zoho.sdpod.associate".toUpperCase());
		
		sdpodInvokeUrlBuiltInFunc = Collections.unmodifiableList(sdpodInvokeUrlBuiltInFunc);
		
		// Three integration functions are described here by name. The third takes a MAPLIST, a
		// list of maps, as its second argument.
		integrationBuiltInFuncDetail.put("zoho.gapps.users".toUpperCase(), new Object[]{"STRINGLIST", 0});
		integrationBuiltInFuncDetail.put("zoho.gapps.createEvent".toUpperCase(), new Object[]{"STRING", 2, 2, new String[] { "STRING","MAP"}});
		integrationBuiltInFuncDetail.put("zoho.gapps.createEvents".toUpperCase(), new Object[]{"LIST", 2, 2, new String[] { "STRING","MAPLIST"}});
		// This call must run before the next line, because once the map is wrapped read-only, the
		// put calls inside it would throw UnsupportedOperationException. It adds each configured
		// function keyed by its operator number and fills paramTypes for those that declare
		// possible parameter types.
		populateUCUrlFunctionNameToDetailsMap(integrationBuiltInFuncDetail,paramTypes);
		integrationBuiltInFuncDetail = Collections.unmodifiableMap(integrationBuiltInFuncDetail);
								 
		// Both the underscored and the plain spelling of several names are registered with
		// different codes, for example _createinvoice gets 285 and createinvoice gets 302. The two
		// spellings therefore resolve to distinct operators.
		integrationBuiltInFuncOpr.put("zoho.invoice._createinvoice".toUpperCase(), 285);
		integrationBuiltInFuncOpr.put("zoho.invoice.createinvoice".toUpperCase(), 302);
		integrationBuiltInFuncOpr.put("zoho.reports.createRow".toUpperCase(), 296);
		integrationBuiltInFuncOpr.put("zoho.invoice.getInvoiceInfo".toUpperCase(), 297);
		integrationBuiltInFuncOpr.put("zoho.calendar.createEvent".toUpperCase(), 298);
		integrationBuiltInFuncOpr.put("zoho.gapps.users".toUpperCase(), 288);
		integrationBuiltInFuncOpr.put("zoho.invoice._createdraft".toUpperCase(), 293);
		integrationBuiltInFuncOpr.put("zoho.invoice.createdraft".toUpperCase(), 304);
		integrationBuiltInFuncOpr.put("zoho.invoice._createcustomer".toUpperCase(), 295);
		integrationBuiltInFuncOpr.put("zoho.invoice.createcustomer".toUpperCase(), 305);
		integrationBuiltInFuncOpr.put("zoho.reports.updatedata".toUpperCase(), 306);
		integrationBuiltInFuncOpr.put("zoho.reports.deleteRow".toUpperCase(), 307);
		integrationBuiltInFuncOpr.put("zoho.invoice.createpayment".toUpperCase(), 311);
		integrationBuiltInFuncOpr.put("zoho.invoice.createestimate".toUpperCase(), 312);
		integrationBuiltInFuncOpr.put("zoho.invoice.createexpense".toUpperCase(), 313);
		integrationBuiltInFuncOpr.put("zoho.invoice.createexpensecategory".toUpperCase(), 314);
		integrationBuiltInFuncOpr.put("zoho.invoice.additems".toUpperCase(), 316);
		integrationBuiltInFuncOpr.put("zoho.invoice.getitems".toUpperCase(), 317);
		integrationBuiltInFuncOpr.put("zoho.invoice.searchitems".toUpperCase(), 318);
		integrationBuiltInFuncOpr.put("zoho.invoice._getInvoices".toUpperCase(), 320);
		integrationBuiltInFuncOpr.put("zoho.invoice.getInvoices".toUpperCase(), 328);
		integrationBuiltInFuncOpr.put("zoho.recruit._addRecord".toUpperCase(), 327);	
		
		integrationBuiltInFuncOpr.put("zoho.recruit._getRecords".toUpperCase(), 322);
		integrationBuiltInFuncOpr.put("zoho.recruit._searchRecords".toUpperCase(), 323);
		integrationBuiltInFuncOpr.put("zoho.recruit._updateRecord".toUpperCase(), 324);
		integrationBuiltInFuncOpr.put("zoho.recruit._getRecordById".toUpperCase(), 325);
		integrationBuiltInFuncOpr.put("zoho.recruit._uploadDocument".toUpperCase(), 326);	
		
		integrationBuiltInFuncOpr.put("zoho.gapps.createEvent".toUpperCase(), 308);
		integrationBuiltInFuncOpr.put("zoho.gapps.createEvents".toUpperCase(), 309);
		
		integrationBuiltInFuncOpr.put("zoho.sdpod.create".toUpperCase(), 420);
		integrationBuiltInFuncOpr.put("zoho.sdpod.update".toUpperCase(), 421);
		integrationBuiltInFuncOpr.put("zoho.sdpod.replyRequest".toUpperCase(), 422);
		integrationBuiltInFuncOpr.put("zoho.sdpod.closeRequest".toUpperCase(), 423);
		integrationBuiltInFuncOpr.put("zoho.sdpod.associate".toUpperCase(), 424);
	
		
		
		// getUrlOperatorInt does not read this table. It compares the same three names itself and
		// returns constants with the same values (281, 282, 286).
		urlBuiltInFuncOpr.put("getUrl".toUpperCase(), 281);
		urlBuiltInFuncOpr.put("postUrl".toUpperCase(), 282);
		urlBuiltInFuncOpr.put("encodeUrl".toUpperCase(), 286);
		
		// This call receives the mutable table after all the fixed entries are in place. Unlike
		// integrationBuiltInFuncDetail, the table is not wrapped afterwards and stays a public
		// HashMap.
		ServicesConfig.populateUCUrlFunctionNameToOperatorMap(integrationBuiltInFuncOpr);
		
		// Codes 1 and 2 here coincide with list task codes. Which meaning applies depends on which
		// lookup produced the number, and getBuiltInInt checks form functions before typed ones.
		formFieldRelatedFuncOpr.put("getFieldNames".toUpperCase(), 1);
		formFieldRelatedFuncOpr.put("getFieldValue".toUpperCase(), 2);

		formFieldRelatedFuncDetail.put("getFieldNames".toUpperCase(), new Object[] { "LIST", 0 });
		formFieldRelatedFuncDetail.put("getFieldValue".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });

		xmlBuiltInFuncOpr.put("executeXPath".toUpperCase(), 276);

		// toXml has a detail entry but no operator code. getBuiltInInt returns 0 for it when a
		// receiver type is given, as for the other conversions.
		xmlBuiltInFuncDetail.put("toXml".toUpperCase(), new Object[] { "XML", 0 });
		xmlBuiltInFuncDetail.put("executeXPath".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });

		// toString, toDate and toTime each take one optional STRING argument. toLong and toDecimal
		// take none.
		commonBuiltInFuncDetail.put("toString".toUpperCase(), new Object[] { "STRING", 1, 0, new String[] { "STRING" } });
		commonBuiltInFuncDetail.put("toLong".toUpperCase(), new Object[] { "BIGINT", 0 });
		commonBuiltInFuncDetail.put("toDecimal".toUpperCase(), new Object[] { "DECIMAL", 0 });
		commonBuiltInFuncDetail.put("toDate".toUpperCase(), new Object[] { "TIMESTAMP", 1, 0, new String[] { "STRING" } });
		commonBuiltInFuncDetail.put("toTime".toUpperCase(), new Object[] { "TIMESTAMP", 1, 0, new String[] { "STRING" } });

		// The same integer can appear in other groups with another meaning. For example, 314 is
		// getWeekOfYear here and URL_OPERATOR_CREATEEXPENSECATEGORY below, and 420 to 424 are also
		// integration codes. A code is therefore interpreted together with the lookup that
		// produced it.
		staticBuiltInFuncOpr.put("days360".toUpperCase(), 399);
		staticBuiltInFuncOpr.put("monthsBetween".toUpperCase(), 243);
		staticBuiltInFuncOpr.put("yearsBetween".toUpperCase(), 244);
		staticBuiltInFuncOpr.put("day".toUpperCase(), 398);
		staticBuiltInFuncOpr.put("month".toUpperCase(), 405);
		staticBuiltInFuncOpr.put("year".toUpperCase(), 406);
		// getDay, getMonth and getYear are day, month and year by another name
		staticBuiltInFuncOpr.put("getDay".toUpperCase(), 398);
		staticBuiltInFuncOpr.put("getMonth".toUpperCase(), 405);
		staticBuiltInFuncOpr.put("getYear".toUpperCase(), 406);
		staticBuiltInFuncOpr.put("weekday".toUpperCase(), 407);
		staticBuiltInFuncOpr.put("getWeekOfYear".toUpperCase(), 314);
		staticBuiltInFuncOpr.put("getDayOfYear".toUpperCase(), 315);
		staticBuiltInFuncOpr.put("addDay".toUpperCase(), 316);
		staticBuiltInFuncOpr.put("addWeek".toUpperCase(), 317);
		staticBuiltInFuncOpr.put("edate".toUpperCase(), 400);
		staticBuiltInFuncOpr.put("eomonth".toUpperCase(), 401);
		staticBuiltInFuncOpr.put("addYear".toUpperCase(), 319);
		staticBuiltInFuncOpr.put("subDay".toUpperCase(), 320);
		staticBuiltInFuncOpr.put("subWeek".toUpperCase(), 321);
		staticBuiltInFuncOpr.put("subYear".toUpperCase(), 323);
		staticBuiltInFuncOpr.put("workday".toUpperCase(), 408);
		staticBuiltInFuncOpr.put("toStartOfMonth".toUpperCase(), 410);
		staticBuiltInFuncOpr.put("toStartOfWeek".toUpperCase(), 411);
		staticBuiltInFuncOpr.put("addHour".toUpperCase(), 412);
		staticBuiltInFuncOpr.put("addMinutes".toUpperCase(), 413);
		staticBuiltInFuncOpr.put("addSeconds".toUpperCase(), 414);
		staticBuiltInFuncOpr.put("subHour".toUpperCase(), 429);
		staticBuiltInFuncOpr.put("subMinutes".toUpperCase(), 430);
		staticBuiltInFuncOpr.put("subSeconds".toUpperCase(), 431);
		staticBuiltInFuncOpr.put("text".toUpperCase(), 325);
		staticBuiltInFuncOpr.put("mid".toUpperCase(), 326);
		staticBuiltInFuncOpr.put("upper".toUpperCase(), 428);
		staticBuiltInFuncOpr.put("lower".toUpperCase(), 427);
		staticBuiltInFuncOpr.put("trim".toUpperCase(), 329);
		staticBuiltInFuncOpr.put("getAlpha".toUpperCase(), 330);
		staticBuiltInFuncOpr.put("getAlphaNumeric".toUpperCase(), 331);
		staticBuiltInFuncOpr.put("getPrefix".toUpperCase(), 332);
		staticBuiltInFuncOpr.put("getSuffix".toUpperCase(), 333);
		staticBuiltInFuncOpr.put("remove".toUpperCase(), 334);
		staticBuiltInFuncOpr.put("removeAllAlpha".toUpperCase(), 335);
		staticBuiltInFuncOpr.put("removeAllAlphaNumeric".toUpperCase(), 336);
		staticBuiltInFuncOpr.put("removeFirstOccurence".toUpperCase(), 337);
		staticBuiltInFuncOpr.put("removeLastOccurence".toUpperCase(), 338);
		staticBuiltInFuncOpr.put("replaceAll".toUpperCase(), 339);
		staticBuiltInFuncOpr.put("replaceFirst".toUpperCase(), 340);
		staticBuiltInFuncOpr.put("containsIgnoreCase".toUpperCase(), 419);
		staticBuiltInFuncOpr.put("notContains".toUpperCase(), 420);
		staticBuiltInFuncOpr.put("startsWithIgnoreCase".toUpperCase(), 426);
		staticBuiltInFuncOpr.put("endsWithIgnoreCase".toUpperCase(), 421);
		staticBuiltInFuncOpr.put("leftpad".toUpperCase(), 423);
		staticBuiltInFuncOpr.put("rightpad".toUpperCase(), 424);
		staticBuiltInFuncOpr.put("left".toUpperCase(), 373);
		staticBuiltInFuncOpr.put("right".toUpperCase(), 374);
		staticBuiltInFuncOpr.put("proper".toUpperCase(), 375);
		staticBuiltInFuncOpr.put("getOccurenceCount".toUpperCase(), 341);
		staticBuiltInFuncOpr.put("find".toUpperCase(), 342);
		staticBuiltInFuncOpr.put("lastIndexOf".toUpperCase(), 343);
		staticBuiltInFuncOpr.put("len".toUpperCase(), 417);
		staticBuiltInFuncOpr.put("ceil".toUpperCase(), 415);
		staticBuiltInFuncOpr.put("floor".toUpperCase(), 416);
		staticBuiltInFuncOpr.put("hour".toUpperCase(), 404);
		staticBuiltInFuncOpr.put("minute".toUpperCase(), 403);
		staticBuiltInFuncOpr.put("second".toUpperCase(), 402);
		staticBuiltInFuncOpr.put("contains".toUpperCase(), 345);
		staticBuiltInFuncOpr.put("matches".toUpperCase(), 346);
		staticBuiltInFuncOpr.put("endsWith".toUpperCase(), 347);
		staticBuiltInFuncOpr.put("equalsIgnoreCase".toUpperCase(), 348);
		staticBuiltInFuncOpr.put("startsWith".toUpperCase(), 349);
		staticBuiltInFuncOpr.put("isBlank".toUpperCase(), 350);
		staticBuiltInFuncOpr.put("isDate".toUpperCase(), 351);
		staticBuiltInFuncOpr.put("isNull".toUpperCase(), 352);
		staticBuiltInFuncOpr.put("isNumber".toUpperCase(), 353);
		staticBuiltInFuncOpr.put("isText".toUpperCase(), 354);
		staticBuiltInFuncOpr.put("abs".toUpperCase(), 355);
		staticBuiltInFuncOpr.put("cos".toUpperCase(), 356);
		staticBuiltInFuncOpr.put("exp".toUpperCase(), 357);
		staticBuiltInFuncOpr.put("log".toUpperCase(), 358);
		staticBuiltInFuncOpr.put("max".toUpperCase(), 359);
		staticBuiltInFuncOpr.put("min".toUpperCase(), 360);
		staticBuiltInFuncOpr.put("power".toUpperCase(), 361);
		staticBuiltInFuncOpr.put("round".toUpperCase(), 362);
		staticBuiltInFuncOpr.put("sin".toUpperCase(), 363);
		staticBuiltInFuncOpr.put("sqrt".toUpperCase(), 364);
		staticBuiltInFuncOpr.put("tan".toUpperCase(), 365);
		staticBuiltInFuncOpr.put("toString".toUpperCase(), 367);
		staticBuiltInFuncOpr.put("toLong".toUpperCase(), 368);
		staticBuiltInFuncOpr.put("toDecimal".toUpperCase(), 369);
		staticBuiltInFuncOpr.put("dateValue".toUpperCase(), 397);
		staticBuiltInFuncOpr.put("toTime".toUpperCase(), 371);
		staticBuiltInFuncOpr.put("toHex".toUpperCase(), 372);

		// These counts include the operand. For example, addDay takes the TIMESTAMP plus a BIGINT
		// amount, so it has 2 total and 2 compulsory, against 1 and 1 for the addDay method in
		// dateTimeBuiltInFuncDetail.
		staticBuiltInFuncDetail.put("days360".toUpperCase(), new Object[] { "BIGINT", 2, 2, new String[] { "TIMESTAMP", "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("monthsBetween".toUpperCase(), new Object[] { "BIGINT", 2, 2, new String[] { "TIMESTAMP", "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("yearsBetween".toUpperCase(), new Object[] { "BIGINT", 2, 2, new String[] { "TIMESTAMP", "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("day".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("month".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("year".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("weekday".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("getWeekOfYear".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("getDayOfYear".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("addDay".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("addWeek".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("edate".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("addYear".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("subDay".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("subWeek".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("subYear".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("workday".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("eomonth".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("toStartOfMonth".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("toStartOfWeek".toUpperCase(), new Object[] { "TIMESTAMP", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("addHour".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("addMinutes".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("addSeconds".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("subHour".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("subMinutes".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("subSeconds".toUpperCase(), new Object[] { "TIMESTAMP", 2, 2, new String[] { "TIMESTAMP", "BIGINT" } });
		staticBuiltInFuncDetail.put("getYear".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("getMonth".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("getDay".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "TIMESTAMP" } });
		// The first slot is OBJECT. The five-argument validateArgType hands such a slot to
		// validateObjectType, which accepts only the types listed for that index in paramTypes or
		// in FunctionsUtil.paramTypes.
		staticBuiltInFuncDetail.put("text".toUpperCase(), new Object[] { "STRING", 2, 2, new String[] { "OBJECT", "STRING" } });
		// Three arguments, two compulsory, so the final BIGINT may be left out and a call has two
		// or three arguments.
		staticBuiltInFuncDetail.put("mid".toUpperCase(), new Object[] { "STRING", 3, 2, new String[] { "STRING", "BIGINT", "BIGINT" } });
		staticBuiltInFuncDetail.put("lower".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		staticBuiltInFuncDetail.put("upper".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		staticBuiltInFuncDetail.put("trim".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		staticBuiltInFuncDetail.put("getAlpha".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		staticBuiltInFuncDetail.put("getAlphaNumeric".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		staticBuiltInFuncDetail.put("getPrefix".toUpperCase(), new Object[] { "STRING", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("getSuffix".toUpperCase(), new Object[] { "STRING", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("remove".toUpperCase(), new Object[] { "STRING", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("removeAllAlpha".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		staticBuiltInFuncDetail.put("removeAllAlphaNumeric".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		staticBuiltInFuncDetail.put("removeFirstOccurence".toUpperCase(), new Object[] { "STRING", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("removeLastOccurence".toUpperCase(), new Object[] { "STRING", 2, 2, new String[] { "STRING", "STRING" } });
		// This is the method form's replaceFirst with the operand in front. Four arguments, three
		// compulsory, and the trailing BOOLEAN is optional.
		staticBuiltInFuncDetail.put("replaceFirst".toUpperCase(), new Object[] { "STRING", 4, 3, new String[] { "STRING", "STRING", "STRING", "BOOLEAN" } });
		staticBuiltInFuncDetail.put("replaceAll".toUpperCase(), new Object[] { "STRING", 4, 3, new String[] { "STRING", "STRING", "STRING", "BOOLEAN" } });
		staticBuiltInFuncDetail.put("left".toUpperCase(), new Object[] { "STRING", 2, 2, new String[] { "STRING", "BIGINT" } });
		staticBuiltInFuncDetail.put("right".toUpperCase(), new Object[] { "STRING", 2, 2, new String[] { "STRING", "BIGINT" } });
		staticBuiltInFuncDetail.put("proper".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "STRING" } });
		staticBuiltInFuncDetail.put("leftpad".toUpperCase(), new Object[] { "STRING", 2, 2, new String[] { "STRING","BIGINT" } });
		staticBuiltInFuncDetail.put("rightpad".toUpperCase(), new Object[] { "STRING", 2, 2, new String[] { "STRING", "BIGINT"} });
		staticBuiltInFuncDetail.put("getOccurenceCount".toUpperCase(), new Object[] { "BIGINT", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("find".toUpperCase(), new Object[] { "BIGINT", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("lastIndexOf".toUpperCase(), new Object[] { "BIGINT", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("len".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "STRING" } });
		staticBuiltInFuncDetail.put("ceil".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "DECIMAL" } });
		staticBuiltInFuncDetail.put("floor".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "DECIMAL" } });
		staticBuiltInFuncDetail.put("hour".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("minute".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("second".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "TIMESTAMP" } });
		staticBuiltInFuncDetail.put("contains".toUpperCase(), new Object[] { "BOOLEAN", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("matches".toUpperCase(), new Object[] { "BOOLEAN", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("endsWith".toUpperCase(), new Object[] { "BOOLEAN", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("equalsIgnoreCase".toUpperCase(), new Object[] { "BOOLEAN", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("startsWith".toUpperCase(), new Object[] { "BOOLEAN", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("isBlank".toUpperCase(), new Object[] { "BOOLEAN", 1, 1, new String[] { "OBJECT" } });
		staticBuiltInFuncDetail.put("isDate".toUpperCase(), new Object[] { "BOOLEAN", 1, 1, new String[] { "OBJECT" } });
		staticBuiltInFuncDetail.put("isNull".toUpperCase(), new Object[] { "BOOLEAN", 1, 1, new String[] { "OBJECT" } });
		staticBuiltInFuncDetail.put("isNumber".toUpperCase(), new Object[] { "BOOLEAN", 1, 1, new String[] { "OBJECT" } });
		staticBuiltInFuncDetail.put("isText".toUpperCase(), new Object[] { "BOOLEAN", 1, 1, new String[] { "OBJECT" } });
		staticBuiltInFuncDetail.put("containsIgnoreCase".toUpperCase(), new Object[] { "BOOLEAN", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("notContains".toUpperCase(), new Object[] { "BOOLEAN", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("startsWithIgnoreCase".toUpperCase(), new Object[] { "BOOLEAN", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("endsWithIgnoreCase".toUpperCase(), new Object[] { "BOOLEAN", 2, 2, new String[] { "STRING", "STRING" } });
		staticBuiltInFuncDetail.put("abs".toUpperCase(), new Object[] { "DECIMAL", 1, 1, new String[] { "OBJECT" } });
		staticBuiltInFuncDetail.put("cos".toUpperCase(), new Object[] { "DECIMAL", 1, 1, new String[] { "OBJECT" } });
		staticBuiltInFuncDetail.put("exp".toUpperCase(), new Object[] { "DECIMAL", 1, 1, new String[] { "OBJECT" } });
		staticBuiltInFuncDetail.put("log".toUpperCase(), new Object[] { "DECIMAL", 1, 1, new String[] { "OBJECT" } });
		// Both operands are OBJECT slots here, so the allowed types come from the paramTypes
		// tables and not from the BIGINT-or-DECIMAL check used for the method form.
		staticBuiltInFuncDetail.put("max".toUpperCase(), new Object[] { "DECIMAL", 2, 2, new String[] { "OBJECT", "OBJECT" } });
		staticBuiltInFuncDetail.put("min".toUpperCase(), new Object[] { "DECIMAL", 2, 2, new String[] { "OBJECT", "OBJECT" } });
		staticBuiltInFuncDetail.put("power".toUpperCase(), new Object[] { "DECIMAL", 2, 2, new String[] { "OBJECT", "BIGINT" } });
		staticBuiltInFuncDetail.put("round".toUpperCase(), new Object[] { "DECIMAL", 2, 2, new String[] { "OBJECT", "BIGINT" } });
		staticBuiltInFuncDetail.put("sin".toUpperCase(), new Object[] { "DECIMAL", 1, 1, new String[] { "OBJECT" } });
		staticBuiltInFuncDetail.put("sqrt".toUpperCase(), new Object[] { "DECIMAL", 1, 1, new String[] { "OBJECT" } });
		staticBuiltInFuncDetail.put("tan".toUpperCase(), new Object[] { "DECIMAL", 1, 1, new String[] { "OBJECT" } });
		// toString takes the value plus an optional STRING, dateValue the same, and toTime (below)
		// the value plus up to two optional STRINGs, with only the first argument compulsory.
		staticBuiltInFuncDetail.put("toString".toUpperCase(), new Object[] { "STRING", 2, 1, new String[] { "OBJECT", "STRING" } });
		staticBuiltInFuncDetail.put("toLong".toUpperCase(), new Object[] { "BIGINT", 1, 1, new String[] { "OBJECT" } });
		staticBuiltInFuncDetail.put("toDecimal".toUpperCase(), new Object[] { "DECIMAL", 1, 1, new String[] { "OBJECT" } });
		staticBuiltInFuncDetail.put("dateValue".toUpperCase(), new Object[] { "TIMESTAMP", 2, 1, new String[] { "OBJECT", "STRING" } });
		staticBuiltInFuncDetail.put("toTime".toUpperCase(), new Object[] { "TIMESTAMP", 3, 1, new String[] { "OBJECT", "STRING","STRING" } });
		staticBuiltInFuncDetail.put("toHex".toUpperCase(), new Object[] { "STRING", 1, 1, new String[] { "BIGINT" } });

		// The plural phrases ("last days", "last weeks" and so on) get 376 to 379 and the singular
		// period phrases get 380 to 382. The "next" phrases follow the same split with 383 to 389.
		viewCriteriaOpr.put(LAST_DAYS.toUpperCase(), 376);
		viewCriteriaOpr.put(LAST_WEEK.toUpperCase(), 380);
		viewCriteriaOpr.put(LAST_WEEKS.toUpperCase(), 377);
		viewCriteriaOpr.put(LAST_MONTH.toUpperCase(), 381);
		viewCriteriaOpr.put(LAST_MONTHS.toUpperCase(), 378);
		viewCriteriaOpr.put(LAST_YEAR.toUpperCase(), 382);
		viewCriteriaOpr.put(LAST_YEARS.toUpperCase(), 379);
		viewCriteriaOpr.put(THIS_WEEK.toUpperCase(), 390);
		viewCriteriaOpr.put(THIS_MONTH.toUpperCase(), 391);
		viewCriteriaOpr.put(THIS_YEAR.toUpperCase(), 392);
		viewCriteriaOpr.put(NEXT_DAYS.toUpperCase(), 383);
		viewCriteriaOpr.put(NEXT_WEEK.toUpperCase(), 387);
		viewCriteriaOpr.put(NEXT_WEEKS.toUpperCase(), 384);
		viewCriteriaOpr.put(NEXT_MONTH.toUpperCase(), 388);
		viewCriteriaOpr.put(NEXT_MONTHS.toUpperCase(), 385);
		viewCriteriaOpr.put(NEXT_YEAR.toUpperCase(), 389);
		viewCriteriaOpr.put(NEXT_YEARS.toUpperCase(), 386);

		// These codes equal those in staticBuiltInFuncOpr for the same names (isBlank 350,
		// contains 345, notContains 420 and so on). An untyped getBuiltInInt call therefore yields
		// the same number whether the criteria branch or the static branch answers.
		viewCriteriaStrOpr.put("isBlank".toUpperCase(), 350);
		viewCriteriaStrOpr.put("isNull".toUpperCase(), 352);

		viewCriteriaStrOpr.put("contains".toUpperCase(), 345);
		viewCriteriaStrOpr.put("notContains".toUpperCase(), 420);
		viewCriteriaStrOpr.put("startsWith".toUpperCase(), 349);
		viewCriteriaStrOpr.put("startsWithIgnoreCase".toUpperCase(), 426);
		viewCriteriaStrOpr.put("endsWith".toUpperCase(), 347);
		viewCriteriaStrOpr.put("endsWithIgnoreCase".toUpperCase(), 421);
		viewCriteriaStrOpr.put("equalsIgnoreCase".toUpperCase(), 348);

		agoOpr.put(DAYS_AGO.toUpperCase(), 393);
		agoOpr.put(WEEKS_AGO.toUpperCase(), 394);
		agoOpr.put(MONTHS_AGO.toUpperCase(), 395);
		agoOpr.put(YEARS_AGO.toUpperCase(), 396);

		// After these two merges, isValidCriteria also accepts the ago phrases and the string
		// tests. Because getBuiltInInt checks isValidCriteria first for untyped calls, "contains"
		// with no receiver type resolves through viewCriteriaOpr to 345.
		viewCriteriaOpr.putAll(agoOpr);
		viewCriteriaOpr.putAll(viewCriteriaStrOpr);
		string_Functions.add("getprefixignorecase");
		string_Functions.add("getsuffixignorecase");
		string_Functions.add("replaceallignorecase");
		string_Functions.add("replacefirstignorecase");

		string_Functions.add("isascii");
		string_Functions.add("repeat");
		string_Functions.add("reverse");
		
		// VOID is present so it can be looked up as a return type. isUserDefinedArgType excludes
		// it explicitly, so it is not accepted as an argument type.
		userDefinedReturnTypes.put("VOID","VOID");
		userDefinedReturnTypes.put("STRING","STRING");
		userDefinedReturnTypes.put("INT","BIGINT");
		userDefinedReturnTypes.put("BOOL","BOOLEAN");
		userDefinedReturnTypes.put("DATE","TIMESTAMP");
		userDefinedReturnTypes.put("FLOAT","DECIMAL");
		userDefinedReturnTypes.put("LIST","LIST");
		userDefinedReturnTypes.put("MAP","MAP");
		userDefinedReturnTypes.put("BIGINT","BIGINT");
		userDefinedReturnTypes.put("DECIMAL","DECIMAL");
		userDefinedReturnTypes.put("FILE", "FILE");
		userDefinedReturnTypes.put("COLLECTION", "COLLECTION");
		userDefinedReturnTypes.put("CONNECTION","CONNECTION");
		
		funcReturnTypesForDisp.put("VOID","VOID");
		funcReturnTypesForDisp.put("STRING","STRING");
		funcReturnTypesForDisp.put("INT","BIGINT");
		funcReturnTypesForDisp.put("BOOL","BOOLEAN");
		funcReturnTypesForDisp.put("DATE","DATE");
		funcReturnTypesForDisp.put("FLOAT","DECIMAL");
		funcReturnTypesForDisp.put("LIST","LIST");
		funcReturnTypesForDisp.put("MAP","MAP");
		funcReturnTypesForDisp.put("COLLECTION","COLLECTION");
		
	}

	public static final int MAP_DEFAULT_CONSTRUCTOR = 1;
	public static final int MAP_PARAMETER_CONSTRUCTOR = 2;
	public static final int MAP_PYTHON_STYLE_CONSTRUCTOR = 3;

	/**
	 * These constants repeat the codes put in mapBuiltInFuncOpr, so a code from getBuiltInInt on a
	 * MAP receiver can be compared with them.
	 */
	public static final int MAP_GET_OPR = 246;
	public static final int MAP_SIZE_OPR = 247;
	public static final int MAP_CONTAINS_KEY_OPR = 249;
	public static final int MAP_CONTAINS_VALUE_OPR = 250;
	public static final int MAP_KEYS_OPR = 251;
	public static final int MAP_ASSIGN_OPR = 260;
	public static final int MAP_ISEMPTY_OPR = 262;
	public static final int MAP_VALUES_OPR = 263;
	public static final int MAP_TO_MAP_OPR = 273;
	public static final int MAP_REMOVE_OPR = 284;

	public static final int MAP_TASK_REMOVE_OPR = 248;
	public static final int MAP_TASK_PUT_OPR = 252;
	public static final int MAP_TASK_CLEAR_OPR = 259;
	public static final int MAP_TASK_PUTALL_OPR = 261;

	public static final int LIST_EXPRESSION = 1200;

	// LIST TASK OPERATORS

	public static final int LIST_TASK_ADD_OPR = 1;
	public static final int LIST_TASK_REMOVE_INDEX_OPR = 2;
	public static final int LIST_TASK_REMOVEELEMENT_OPR = 3;
	public static final int LIST_TASK_ADDALL_OPR = 4;
	public static final int LIST_TASK_REMOVEALL_OPR = 5;
	public static final int LIST_TASK_CLEAR_OPR = 6;
	public static final int LIST_TASK_SORT_OPR = 7;

	// Iterate OPERATORS

	public static final int LIST_ITERATE = 1;
	public static final int LIST_ITERATE_INDEX = 2;

	public static final String CLIENT_TASK_APPEND = "APPEND";

	/**
	 * getUrlOperatorInt returns these constants for getUrl, postUrl and encodeUrl.
	 */
	public static final int URL_OPERATOR_GETURL = 281;
	public static final int URL_OPERATOR_POSTURL = 282;
	public static final int URL_OPERATOR_POSTURL_DATA = 300;
	
	public static final int URL_FUNCTIONS = 270;
	public static final int STR_URL_FUNCTIONS = 285;
	
	public static final int URL_OPERATOR_ENCODE = 286;
	
	public static final int URL_OPERATOR_BASE64ENCODE = 333;
	public static final int URL_OPERATOR_BASE64DECODE = 334;
	public static final int URL_OPERATOR_ENCODER = 335;//zoho.encryption.urlEncode
	public static final int URL_OPERATOR_DECODER = 336;//zoho.encryption.urlDecode
	public static final int URL_OPERATOR_AESENCODE = 432;//zoho.encryption.aesEncode
	public static final int URL_OPERATOR_AESDECODE = 433;//zoho.encryption.aesDecode
	public static final int URL_OPERATOR_SHA512 = 434;//zoho.encryption.SHA512
	public static final int URL_OPERATOR_HMACSHA1 = 435; //zoho.encryption.hmacsha1
	
	/**
	 * Where integrationBuiltInFuncOpr has an entry for the matching name, these values equal it,
	 * for example 285, 302 and 288.
	 */
	public static final int URL_OPERATOR_CREATEINVOICE = 285;
	public static final int URL_OPERATOR_CREATE_INVOICE = 302;
	public static final int URL_OPERATOR_GAPPUSERS = 288;
	public static final int URL_OPERATOR_CREATEINVOICEDRAFT = 293;
	public static final int URL_OPERATOR_CREATE_INVOICEDRAFT = 304;
	public static final int URL_OPERATOR_CREATEINVOICECUSTOMER = 295;
	public static final int URL_OPERATOR_CREATE_INVOICECUSTOMER = 305;
	public static final int URL_OPERATOR_GETINVOICEINFO = 297;
	public static final int URL_OPERATOR_CREATEREPORTSROW = 296;
	public static final int URL_OPERATOR_CREATEEVENT = 298;
	public static final int URL_OPERATOR_CREATE = 299;
	public static final int URL_OPERATOR_UPDATEREPORTSDATA = 306;
	public static final int URL_OPERATOR_DELETEREPORTSROW = 307;
	public static final int URL_OPERATOR_CREATEPAYMENT = 311;
	public static final int URL_OPERATOR_CREATEESTIMATE = 312;
	public static final int URL_OPERATOR_CREATEEXPENSE = 313;
	public static final int URL_OPERATOR_CREATEEXPENSECATEGORY = 314;
	public static final int URL_OPERATOR_ADDITEMS = 316;
	public static final int URL_OPERATOR_GETITEMS = 317;
	public static final int URL_OPERATOR_SEARCHITEMS = 318;
	public static final int URL_OPERATOR_GETINVOICES = 320;
	public static final int URL_OPERATOR_GETINVOICESWITHRANGE = 328;
	public static final int URL_OPERATOR_SENDMAIL = 319;
	
	public static final int URL_OPERATOR_RECRUITADDRECORD = 327;
	public static final int URL_OPERATOR_RECRUITGETRECORDS = 322;
	public static final int URL_OPERATOR_RECRUITSEARCHRECORDS = 323;
	public static final int URL_OPERATOR_RECRUITUPDATERECORD = 324;
	public static final int URL_OPERATOR_RECRUITGETRECORDBYID = 325;
	public static final int URL_OPERATOR_RECRUITUPLOADDOC = 326;

	public static final int URL_OPERATOR_GAPPS_CREATEEVENT = 308;
	public static final int URL_OPERATOR_GAPPS_CREATEEVENTS = 309;
	
	public static final int OPERATOR_PORTAL_ADDUSER = 337;
	
	/**
	 * These repeat the codes staticBuiltInFuncOpr assigns to the same names (monthsBetween 243,
	 * day 398 and so on), so a code from getBuiltInInt can be compared with them.
	 */
	public static final int MONTHS_BETWEEN_OPR = 243;
    public static final int YEARS_BETWEEN_OPR = 244;
    
    public static final int GET_WEEK_OF_YEAR_OPR = 314;
    public static final int GET_DAY_OF_YEAR_OPR = 315;
    public static final int ADD_DAY_OPR = 316;
    public static final int ADD_WEEK_OPR = 317;
    public static final int ADD_YEAR_OPR = 319;
    public static final int SUB_DAY_OPR = 320;
    public static final int SUB_WEEK_OPR = 321;
    public static final int SUB_YEAR_OPR = 323;
    public static final int TEXT_OPR=325;
    public static final int MID_OPR=326;
    public static final int TRIM_OPR=329;
    public static final int GET_ALPHA_OPR=330;
    public static final int GET_ALPHA_NUMERIC_OPR=331;
    public static final int GET_PREFIX_OPR=332;
    public static final int GET_SUFFIX_OPR=333;
    public static final int REMOVE_OPR=334;
    public static final int REMOVE_ALL_ALPHA_OPR=335;
    public static final int REMOVE_ALL_ALPHA_NUMERIC_OPR=336;
    public static final int REMOVE_FIRST_OCCURENCE_OPR=337;
    public static final int REMOVE_LAST_OCCURENCE_OPR=338;
    public static final int REPLACE_ALL_OPR=339;
    public static final int REPLACE_FIRST_OPR=340;
    public static final int GET_OCCURENCE_COUNT_OPR=341;
    public static final int FIND_OPR=342;
    public static final int LAST_INDEX_OF_OPR=343;
    
    
    public static final int CONTAINS_OPR = 345;
    public static final int MATCHES_OPR = 346;
    public static final int ENDS_WITH_OPR = 347;
    public static final int EQUALS_IGNORE_CASE_OPR = 348;
    public static final int STARTS_WITH_OPR = 349;
    public static final int IS_BLANK_OPR = 350;
    public static final int IS_DATE_OPR = 351;
    public static final int IS_NULL_OPR = 352;
    public static final int IS_NUMBER_OPR = 353;
    public static final int IS_TEXT_OPR = 354;
    public static final int ABS_OPR = 355;
    public static final int COS_OPR = 356;
    public static final int EXP_OPR = 357;
    public static final int LOG_OPR = 358;
    public static final int MAX_OPR = 359;
    public static final int MIN_OPR = 360;
    public static final int POWER_OPR = 361;
    public static final int ROUND_OPR = 362;
    public static final int SIN_OPR = 363;
    public static final int SQRT_OPR = 364;
    public static final int TAN_OPR = 365;
    public static final int TO_STRING_OPR = 367;
    public static final int TO_LONG_OPR = 368;
    public static final int TO_DECIMAL_OPR = 369;
    public static final int TO_TIME_OPR = 371;
    public static final int TO_HEX_OPR = 372;
    
    public static final int LEFT_OPR = 373;
    public static final int RIGHT_OPR = 374;
    public static final int PROPER_OPR = 375;
    
    /**
     * These repeat the values in viewCriteriaOpr and agoOpr for the matching phrases.
     */
    public static final int LAST_DAYS_OPR = 376;
    public static final int LAST_WEEKS_OPR = 377;
    public static final int LAST_MONTHS_OPR = 378;
    public static final int LAST_YEARS_OPR = 379;
    public static final int LAST_WEEK_OPR = 380;
    public static final int LAST_MONTH_OPR = 381;
    public static final int LAST_YEAR_OPR = 382;

    public static final int NEXT_DAYS_OPR = 383;
    public static final int NEXT_WEEKS_OPR = 384;
    public static final int NEXT_MONTHS_OPR = 385;
    public static final int NEXT_YEARS_OPR = 386;
    public static final int NEXT_WEEK_OPR = 387;
    public static final int NEXT_MONTH_OPR = 388;
    public static final int NEXT_YEAR_OPR = 389;
    public static final int THIS_WEEK_OPR = 390;
    public static final int THIS_MONTH_OPR = 391;
    public static final int THIS_YEAR_OPR = 392;
    public static final int DAYS_AGO_OPR = 393;
    public static final int WEEKS_AGO_OPR = 394;
    public static final int MONTHS_AGO_OPR = 395;
    public static final int YEARS_AGO_OPR = 396;
    public static final int DATE_VALUE_OPR = 397;
    public static final int DAY_OPR = 398;
    public static final int DAYS360_OPR = 399;
    public static final int EDATE_OPR = 400;
    public static final int EOMONTH_OPR = 401;
    public static final int SECOND_OPR = 402;
    public static final int MINUTE_OPR = 403;
    public static final int HOUR_OPR = 404;
    public static final int MONTH_OPR = 405;
    public static final int YEAR_OPR = 406;
    public static final int WEEKDAY_OPR = 407;
    public static final int WORKDAY_OPR = 408;
    
    public static final int TO_START_OF_MONTH_OPR=410;
    public static final int TO_START_OF_WEEK_OPR=411;
    public static final int ADD_HOUR_OPR=412;
    public static final int ADD_MINUTES_OPR=413;
    public static final int ADD_SECONDS_OPR=414;
    public static final int CEIL_OPR=415;
    public static final int FLOOR_OPR=416;
    public static final int LEN_OPR=417;
    public static final int CONTAINS_IGNORECASE_OPR=419;

    public static final int SUB_HOUR_OPR=429;
    public static final int SUB_MINUTES_OPR=430;
    public static final int SUB_SECONDS_OPR=431;
    public static final int NOT_CONTAINS_OPR=420;
    public static final int ENDSWITH_IGNORECASE_OPR=421;
    
    public static final int LEFTPAD_OPR=423;
    public static final int RIGHTPAD_OPR=424;
    public static final int SPLIT_OPR=425;
    public static final int STARTSWITH_IGNORECASE_OPR=426;
    public static final int LOWER_OPR=427;
    public static final int UPPER_OPR=428;
    
    /**
     * The values equal the entries for the matching names in integrationBuiltInFuncOpr. The same
     * numbers 420, 421, 423 and 424 also serve as NOT_CONTAINS_OPR, ENDSWITH_IGNORECASE_OPR,
     * LEFTPAD_OPR and RIGHTPAD_OPR above.
     */
    public static final int URL_OPERATOR_SDPOD_CREATE = 420;
    public static final int URL_OPERATOR_SDPOD_UPDATE = 421;
    public static final int URL_OPERATOR_SDPOD_REPLYREQUEST = 422;
    public static final int URL_OPERATOR_SDPOD_CLOSEREQUEST = 423;
    public static final int URL_OPERATOR_SDPOD_ASSOCIATE = 424;
    
    
	/**
	 * getPortalOperatorInt and isPortalFunction compare against this name ignoring case.
	 */
	public static final String PORTAL_ADDUSER = "zoho.portal.addUser";
	public static final String URL_SDPOD_CREATE = "zoho.sdpod.create";
	public static final String URL_SDPOD_UPDATE = "zoho.sdpod.update";
	public static final String URL_SDPOD_CLOSEREQUEST = "zoho.sdpod.closeRequest";
	public static final String URL_SDPOD_REPLYREQUEST = "zoho.sdpod.replyRequest";
	public static final String URL_SDPOD_ASSOCIATE = "zoho.sdpod.associate";
	public static final String URL_CREATEEVENT = "zoho.calendar.createEvent";


	/*
	 * people
	 */
	public static final String PEOPLE_ASSET = "asset";
	public static final String PEOPLE_DESIGNATION = "designation";
	public static final String PEOPLE_EMPLOYEE = "employee";
	public static final String PEOPLE_LEAVE = "leave";
	public static final String PEOPLE_TRAVELEXPENSE = "travelexpenses";
	public static final String PEOPLE_TRAVELREQUEST = "travelrequest";
	public static final String PEOPLE_LOCATION = "location";
	
	/**
	 * Built with an anonymous ArrayList subclass whose instance initialiser adds the seven names
	 * in order. The list is then wrapped read-only, so add or remove on PEOPLE_MODULES throws
	 * UnsupportedOperationException.
	 */
	public static final List<String> PEOPLE_MODULES = 
			Collections.unmodifiableList(new ArrayList<String>() {{
				add(PEOPLE_ASSET);
				add(PEOPLE_DESIGNATION);
				add(PEOPLE_EMPLOYEE);
				add(PEOPLE_LEAVE);
				add(PEOPLE_TRAVELEXPENSE);
				add(PEOPLE_TRAVELREQUEST);
				add(PEOPLE_LOCATION);
			}});
	
	/*
	 * recruit
	 */
	public static final String RECRUIT_JOBOPENIENGS = "JobOpenings";
	public static final String RECRUIT_CANDITATES = "Candidates";
	public static final String RECRUIT_CLIENTS = "Clients";
	public static final String RECRUIT_CLIENTCONTACTS = "ClientContacts";
	
	/*
	 * sdpod
	 */
	public static final String SDPOD_WORKLOGS = "worklogs";
	public static final String SDPOD_RESOLUTION = "resolution";
	public static final String SDPOD_NOTE = "notes";
	
	/**
	 * Same construction as PEOPLE_MODULES, with three names in order and a read-only view.
	 */
	public static final List<String> SDPOD_MODULES = 
			Collections.unmodifiableList(new ArrayList<String>() {{
				add(SDPOD_WORKLOGS);
				add(SDPOD_RESOLUTION);
				add(SDPOD_NOTE);
			}});
	
	public static final String CONDITIONAL_IF = "if";
	public static final String CONDITIONAL_IF_NULL = "ifnull";

	// Form fields related function
	public static final String GET_FIELD_NAMES = "getFieldNames";   
	public static final String GET_FIELD_VALUES = "getFieldValue";  
	/**
	 * This is the code used for executeXPath in stringBuiltInFuncOpr and xmlBuiltInFuncOpr and
	 * returned by getXmlTaskOperator.
	 */
	public static final int EXECUTE_XPATH_OPR = 276;

	public static final String SPLIT = "split";
	public static final String STARTSWITH_IGNORECASE="startsWithIgnoreCase";
	public static final String LOWER="lower";
	public static final String UPPER="upper";

	/**
	 * The return type is Integer, so an unknown name gives null instead of throwing, unlike
	 * getBuiltInInt.
	 */
	public static Integer getAggregateOperator(String functionName) {
		functionName = functionName.toUpperCase();
		return (Integer) FunctionsUtil.aggregateOperators.get(functionName);
	}
	
	

	/**
	 * Upper-cases the name and picks one table by receiver type. For example, ("getDay",
	 * "TIMESTAMP") gives 150 from the date table, while ("getDay", null) gives 398 from the static
	 * table. Each branch unboxes a Map.get result into int, so a name missing from the chosen
	 * table throws NullPointerException. Callers confirm the function exists before asking for its
	 * code.
	 */
	public static int getBuiltInInt(String operator, String dataType) {
		operator = operator.toUpperCase();
		int operatorInt = 0;
		// For calls with no receiver type, the checks run in a fixed order: criteria phrases
		// first, then form functions, then XML, then the static table. A name in several tables,
		// such as contains, takes the first match.
		if (dataType == null) {

				if (isValidCriteria(operator)){
					operatorInt = viewCriteriaOpr.get(operator);
				}
				else if (isFormRelatedFunction(operator)) {
					operatorInt = formFieldRelatedFuncOpr.get(operator);
				} else if (xmlBuiltInFuncOpr.containsKey(operator.toUpperCase())) {
					operatorInt = xmlBuiltInFuncOpr.get(operator);
				} else {
					operatorInt = staticBuiltInFuncOpr.get(operator);
				}			
		} else if (operator.equals("toString".toUpperCase()) || operator.equals("toXml".toUpperCase()) || operator.equals("toLong".toUpperCase()) || operator.equals("toDecimal".toUpperCase()) 
				|| operator.equals("toMap".toUpperCase()) || operator.equals("toDate".toUpperCase()) || operator.equals("toTime".toUpperCase())) {
			operatorInt = 0;

		} else if (isFormRelatedFunction(operator)) {
			operatorInt = formFieldRelatedFuncOpr.get(operator);
		} else if (xmlBuiltInFuncOpr.containsKey(operator.toUpperCase())) {
			operatorInt = xmlBuiltInFuncOpr.get(operator);
		} else if (dataType != null) {
			// A STRING receiver uses the string table only when the name is present. BIGINT and
			// DECIMAL share the numeric table, and every list type that FunctionsUtil.isList
			// accepts shares the list table.
			if (dataType.equals("STRING") && stringBuiltInFuncOpr.containsKey(operator)) {
				operatorInt = stringBuiltInFuncOpr.get(operator);
			} else if (dataType.equals("BIGINT") || dataType.equals("DECIMAL")) {
				operatorInt = intBuiltInFuncOpr.get(operator);
			} else if (FunctionsUtil.isList(dataType)) {
				operatorInt = listBuiltInFuncOpr.get(operator);
			} else if (dataType.equals("MAP")) {
				operatorInt = mapBuiltInFuncOpr.get(operator);
			} else if (dataType.equals("TIMESTAMP")) {
				operatorInt = dateTimeBuiltInFuncOpr.get(operator);
			}else{
				operatorInt = builtInFunctionOpr.get(operator);
			}
		}
		return operatorInt;
	}

	/**
	 * Used to determine if user has defined function belongs to built-in task.
	 * 
	 * @param functionName
	 *            - user defined function name
	 * @return True - if user has defined a built-in task else False
	 */
	public static boolean isBuiltInTask(String functionName) {
		// Besides list and map tasks, this also returns true for anything FunctionsUtil classes as
		// a URL or integration function, so a true result does not mean getBuiltInTaskDetail will
		// return an array.
		functionName = functionName.toUpperCase();
		return listBuiltInTask.containsKey(functionName) || mapBuiltInTask.containsKey(functionName) || FunctionsUtil.isUrlFunction(functionName) || FunctionsUtil.isIntegrationFunction(functionName);
	}
	
	/*
	  The function checks whether the new deluge string function is existing or not 
	*/
	public static boolean isNewStringFunction(String functionName) {
		// Uses a lower-case comparison because string_Functions is stored lower-case. Any
		// capitalisation of a listed name matches.
		return string_Functions.contains(functionName.toLowerCase());
	}	

	/**
	 * Returns detail of built-in list or map task, details includes total number of
	 * arguments and arguments compulsory
	 * 
	 * @param functionName
	 *            name of the built-in task
	 * @return Object array containing details of the built-in task - 0 =
	 *         Number of total arguments, 1 = Number of arguments compulsory <br>
	 *         <b>Note:</b> Should be first calling method 'isBuiltInTask' then this; to
	 *         prevent unnecessary checking in this method for null
	 */
	public static Object[] getBuiltInTaskDetail(String functionName) {
		// The list table is checked first, so for remove and clear, which both tables define, this
		// returns the list entry. For remove that is {1, 1, {BIGINT}}, never the map's {1, 1,
		// {STRING}}. A name in neither table gives null.
		functionName = functionName.toUpperCase();
		if (isListBuiltInTask(functionName)) {
			return listBuiltInTask.get(functionName);
		} else if (isMapBuiltInTask(functionName)) {
			return mapBuiltInTask.get(functionName);
		}
		return null;
	}

	/**
	 * Returns detail of built-in map task, details includes total number of
	 * arguments and arguments compulsory
	 * 
	 * @param functionName
	 *            name of the built-in map task
	 * @return Object array containing details of the built-in map task - 0 =
	 *         Number of total arguments, 1 = Number of arguments compulsory <br>
	 *         <b>Note:</b> Should be first calling method 'isBuiltInTask' then this; to
	 *         prevent unnecessary checking in this method for null
	 */
	public static Object[] getBuiltInMapTaskDetails(String functionName) {
		// Use this instead of getBuiltInTaskDetail when the receiver is known to be a map, because
		// it returns the map entry for remove and clear.
		functionName = functionName.toUpperCase();
		if (isMapBuiltInTask(functionName)) {
			return mapBuiltInTask.get(functionName);
		}
		return null;
	}

	/**
	 * Used to determine if user has defined function belongs is built-in list
	 * task.
	 * 
	 * @param functionName
	 *            - user defined function name
	 * @return True - if user has defined a built-in list task else False
	 */
	public static boolean isListBuiltInTask(String functionName) {
		return listBuiltInTask.containsKey(functionName.toUpperCase());
	}

	// function added for map task
	public static boolean isMapBuiltInTask(String functionName) {
		return mapBuiltInTask.containsKey(functionName.toUpperCase());
	}
	
	public static boolean isStaticFunction(String functionName) {
		return staticBuiltInFuncDetail.containsKey(functionName.toUpperCase());
	}
	
	/**
	 * Upper-cases the input before checking, so "last days" and "LAST DAYS" both match. Different
	 * spacing does not match.
	 */
	public static boolean isValidCriteria(String criteria){
		return viewCriteriaOpr.containsKey(criteria.toUpperCase());
	}

	public static boolean isBuiltInFunction(String functionName, String dataType) {
		functionName = functionName.toUpperCase();
		// With no receiver type, the result is the union of every category, including static
		// functions, aggregates and GETALL.
		if (dataType == null) {
			return stringBuiltInFuncDetail.containsKey(functionName) || intBuiltInFuncDetail.containsKey(functionName) || dateTimeBuiltInFuncDetail.containsKey(functionName) || listBuiltInFuncDetail.containsKey(functionName)
					|| mapBuiltInFuncDetail.containsKey(functionName) || ConstantsUtil.isConditionalStatement(functionName) || isFormRelatedFunction(functionName) || xmlBuiltInFuncDetail.containsKey(functionName.toUpperCase())
					|| isCommonFunction(functionName) || isStaticFunction(functionName) || FunctionsUtil.isAggregateFunction(functionName) || nviewFunctions.contains(functionName);
		}
		// With a receiver type, the type-specific tables count only for their own type. Form,
		// conditional, XML, common, aggregate and GETALL names count for every type. Static
		// functions are not counted here.
		return (dataType.equals("STRING") && stringBuiltInFuncDetail.containsKey(functionName)) || ((dataType.equals("BIGINT") || dataType.equals("DECIMAL")) && intBuiltInFuncDetail.containsKey(functionName))
				|| (dataType.equals("TIMESTAMP") && dateTimeBuiltInFuncDetail.containsKey(functionName)) || (dataType.equals("LIST") && listBuiltInFuncDetail.containsKey(functionName)) || (dataType.equals("MAP")
				&& mapBuiltInFuncDetail.containsKey(functionName)) || isFormRelatedFunction(functionName) || ConstantsUtil.isConditionalStatement(functionName) || xmlBuiltInFuncDetail.containsKey(functionName.toUpperCase())
				|| isCommonFunction(functionName) || FunctionsUtil.isAggregateFunction(functionName) || nviewFunctions.contains(functionName);
	}

	public static boolean isBuiltInFunction(String functionName) {
		return isBuiltInFunction(functionName, null);
	}

	/**
	 * Upper-cases the name. With no receiver type it delegates to the two-argument overload.
	 * Otherwise it selects one detail table by receiver type and returns null when the type or
	 * name is not covered.
	 */
	public static Object[] getBuiltInFunctionDetail(String functionName, String dataType, boolean isStatic) {
		functionName = functionName.toUpperCase();
		if (dataType == null) {
			return getBuiltInFunctionDetail(functionName, isStatic);
		}
		if((functionName == "round" && dataType == "BIGINT")){
			return null;
		}
		else if (isCommonFunction(functionName)) {
			if (!(functionName.equals("toLong".toUpperCase()) || functionName.equals("toDecimal".toUpperCase())) || dataType.equals("STRING") || dataType.equals("BIGINT") || dataType.equals("DECIMAL") || dataType.equals("TIMESTAMP")) {
				if (!(functionName.equals("toDate".toUpperCase()) || functionName.equals("toTime".toUpperCase())) || dataType.equals("STRING") || dataType.equals("BIGINT") || dataType.equals("DECIMAL") || dataType.equals("TIMESTAMP")) {
					return commonBuiltInFuncDetail.get(functionName);
				}
			} 
			return null;
		} else if (dataType.equals("STRING")) {
			// The XML table is checked before the string table, so a STRING receiver calling toXml
			// or executeXPath gets the XML entry.
			if (xmlBuiltInFuncDetail.containsKey(functionName)) {
				return xmlBuiltInFuncDetail.get(functionName);
			} else {
				return stringBuiltInFuncDetail.get(functionName);
			}
		} else if (dataType.equals("BIGINT") || dataType.equals("DECIMAL")) {
			return intBuiltInFuncDetail.get(functionName);
		} else if (dataType.equals("TIMESTAMP")) {
			return dateTimeBuiltInFuncDetail.get(functionName);
		} else if (FunctionsUtil.isList(dataType)) {
			return listBuiltInFuncDetail.get(functionName);
		} else if (dataType.equals("MAP")) {
			return mapBuiltInFuncDetail.get(functionName);
		} else if (dataType.equals("XML")) {
			if (functionName.equals("toXml")) {
				return null;
			}
			return xmlBuiltInFuncDetail.get(functionName);
		} 
		else {
			return null;
		}
	}
	
	public static Object[] getBuiltInFunctionDetail(String functionName, boolean isStatic) {
		functionName = functionName.toUpperCase();
		// In static mode only the static table is consulted, and there is no fallback to the
		// method tables, so an unknown name returns null.
		if(isStatic){
			if(staticBuiltInFuncDetail.containsKey(functionName)){
				return staticBuiltInFuncDetail.get(functionName);
			}
		}else{
			// The lower-cased name is first mapped through
			// DelugeFunctions.integrationFuncNameVsOper. That mapping yields the operator key used
			// for configured entries; when there is no mapping, the upper-cased name is used,
			// which matches the fixed entries.
			if(integrationBuiltInFuncDetail.containsKey(DelugeFunctions.integrationFuncNameVsOper.getOrDefault(functionName.toLowerCase(),functionName))){
				return integrationBuiltInFuncDetail.get(DelugeFunctions.integrationFuncNameVsOper.getOrDefault(functionName.toLowerCase(),functionName));
			}else if (xmlBuiltInFuncDetail.containsKey(functionName)) {
					return xmlBuiltInFuncDetail.get(functionName);
				} else if (formFieldRelatedFuncDetail.containsKey(functionName)) {
					return formFieldRelatedFuncDetail.get(functionName);
				}else if (stringBuiltInFuncDetail.containsKey(functionName)) {
						return stringBuiltInFuncDetail.get(functionName);
				}else if (intBuiltInFuncDetail.containsKey(functionName)) {
					return intBuiltInFuncDetail.get(functionName);
				}else if (dateTimeBuiltInFuncDetail.containsKey(functionName)) {
					return dateTimeBuiltInFuncDetail.get(functionName);
				}else if (listBuiltInFuncDetail.containsKey(functionName)) {
					return listBuiltInFuncDetail.get(functionName);
				}else if (mapBuiltInFuncDetail.containsKey(functionName)) {
					return mapBuiltInFuncDetail.get(functionName);
				}
		}
		return null;
	}

	/**
	 * Returns the basic data type of the list, like a list of integer then, basic data
	 * type would be 'BIGINT'. <b>Ex : </b>Let, dataType = 'BIGINTLIST' <br/>
	 * then, BIGINT is returned.
	 * 
	 * @param listDataType
	 *            data type of list
	 * @return basic data type of the respective list data type, or null if it is
	 *         not a known list type.
	 */
	public static String getListElementType(String listDataType) {
		// LIST and STRINGLIST both give STRING. An unrecognised type gives null, and a null
		// argument throws NullPointerException.
		if (listDataType.equals("LIST") || listDataType.equals("STRINGLIST")) {
			return "STRING";
		} else if (listDataType.equals("BIGINTLIST")) {
			return "BIGINT";
		} else if (listDataType.equals("BOOLLIST")) {
			return "BOOLEAN";
		} else if (listDataType.equals("DECIMALLIST")) {
			return "DECIMAL";
		} else if (listDataType.equals("TIMESTAMPLIST")) {
			return "TIMESTAMP";
		} else if (listDataType.equals("MAPLIST")) {
			return "MAP";
		} else if (listDataType.equals("XMLLIST")) {
			return "XML";
		}
		return null;
	}

	/**
	 * This is the inverse of getListElementType, with extras: VOID gives LIST, and a type
	 * FunctionsUtil already treats as a list is returned unchanged. The round trip is not exact,
	 * because LIST gives STRING here, which then gives STRINGLIST.
	 */
	public static String getListType(String compType) {
		compType = compType.toUpperCase();
		if (compType.equals("STRING")) {
			return "STRINGLIST";
		} else if (compType.equals("BIGINT")) {
			return "BIGINTLIST";
		} else if (compType.equals("DECIMAL")) {
			return "DECIMALLIST";
		} else if (compType.equals("TIMESTAMP")) {
			return "TIMESTAMPLIST";
		} else if (compType.equals("MAP")) {
			return "MAPLIST";
		} else if (compType.equals("BOOLEAN")) {
			return "BOOLLIST";
		}else if (compType.equals("VOID")) {
			return "LIST";
		}
		else if (FunctionsUtil.isList(compType)) {
			return compType;
		}
		return null;
	}

	/**
	 * Returns integer value associated with the list constructor
	 * 
	 * @param listConstType
	 *            list constructor type
	 * @return integer value associated with the list constructor
	 */

	public static int getListConstructorInt(String listConstType) {
		// The cast result is unboxed to int, so a name missing from FunctionsUtil.listConstructors
		// throws NullPointerException.
		return (Integer) FunctionsUtil.listConstructors.get(listConstType.toUpperCase());
	}

	public static boolean isListConstructor(String listConst) {
		return FunctionsUtil.getListDataType(listConst) != null;
	}

	/**
	 * Unboxes the lookup, so an unknown task name throws NullPointerException. Callers check
	 * isMapBuiltInTask first; the same applies to getListTaskOperator below.
	 */
	public static int getMapTaskOperator(String operator) {
		return mapTaskFuncOperator.get(operator.toUpperCase());
	}

	/**
	 * The name is compared ignoring case. The method returns 276 (EXECUTE_XPATH_OPR) only for
	 * executeXPath and -1 for anything else.
	 */
	public static int getXmlTaskOperator(String operator) {
		if (operator.equalsIgnoreCase("executeXPath")) {
			return 276;
		}
		return -1;
	}

	public static int getListTaskOperator(String taskListOperator) {
		return listTaskFuncOperator.get(taskListOperator.toUpperCase());
	}

	/**
	 * Returns -1 as a sentinel for any name other than PORTAL_ADDUSER, compared ignoring case.
	 */
	public static int getPortalOperatorInt(String operator) {
		if (operator.equalsIgnoreCase(PORTAL_ADDUSER)) {
			return OPERATOR_PORTAL_ADDUSER;
		}
		return -1;
	}
	
	/**
	 * The fixed names are compared ignoring case and resolved first, then
	 * integrationBuiltInFuncOpr is tried with the upper-cased name. Anything else returns -1, so
	 * callers test for -1 rather than catching an exception.
	 */
	public static int getUrlOperatorInt(String operator) {
		if (operator.equalsIgnoreCase("getUrl")) {
			return URL_OPERATOR_GETURL;
		} else if (operator.equalsIgnoreCase("postUrl")) {
			return URL_OPERATOR_POSTURL;
		} else if (operator.equalsIgnoreCase("encodeUrl")) {
			return URL_OPERATOR_ENCODE;
		}  else if (operator.equalsIgnoreCase("zoho.encryption.base64Encode")) {
			return URL_OPERATOR_BASE64ENCODE;
		}  else if (operator.equalsIgnoreCase("zoho.encryption.base64Decode")) {
			return URL_OPERATOR_BASE64DECODE;
		}else if (operator.equalsIgnoreCase("zoho.encryption.urlEncode")) {
			return URL_OPERATOR_ENCODER;
		} else if (operator.equalsIgnoreCase("zoho.encryption.urlDecode")) {
			return URL_OPERATOR_DECODER;
		} else if (operator.equalsIgnoreCase("zoho.encryption.aesEncode")) {
			return URL_OPERATOR_AESENCODE;
		} else if (operator.equalsIgnoreCase("zoho.encryption.aesDecode")) {
			return URL_OPERATOR_AESDECODE;
		} else if (operator.equalsIgnoreCase("zoho.encryption.SHA512")) {
			return URL_OPERATOR_SHA512;
		} else if (operator.equalsIgnoreCase("zoho.encryption.hmacsha1")) {
			return URL_OPERATOR_HMACSHA1;
		}
		else if (integrationBuiltInFuncOpr.containsKey(operator.toUpperCase())) {
			return integrationBuiltInFuncOpr.get(operator.toUpperCase());
		}
		else {
			return -1;
		}
	}

	/**
	 * The comparison is exact and case-sensitive: only "matches" gives 24, and everything else
	 * gives 0.
	 */
	public static int getBooleanRegExInt(String regExString) {
		int toReturnInt = 0;

		if (regExString.equals("matches")) {
			toReturnInt = 24;
		}

		return toReturnInt;
	}
	
	public static boolean isPortalFunction(String functionName) {
		functionName = functionName.toUpperCase();
		return functionName.equals(PORTAL_ADDUSER.toUpperCase());
	}
	

	/**
	 * The list holds operator numbers as strings, so the argument must be that number.
	 * Upper-casing does not change it, and a function name never matches. The next two checks work
	 * the same way.
	 */
	public static boolean isCRMInvokeUrlFunction(String functionName) {
		return crmInvokeUrlBuiltInFunc.contains(functionName.toUpperCase());
	}
	

	public static boolean isProjectsInvokeUrlFunction(String functionName) {
		return projectsInvokeUrlBuiltInFunc.contains(functionName.toUpperCase());
	}
	
	public static boolean isRecruitInvokeUrlFunction(String functionName) {
		return recruitsInvokeUrlBuiltInFunc.contains(functionName.toUpperCase());
	}
	

	public static boolean isPeopleInvokeUrlFunction(String functionName) {
		return peopleInvokeUrlBuiltInFunc.contains(functionName.toUpperCase());
	}

	/**
	 * This list holds an upper-cased name, so any capitalisation of the dotted name matches.
	 */
	public static boolean isSDPODInvokeUrlFunction(String functionName) {
		return sdpodInvokeUrlBuiltInFunc.contains(functionName.toUpperCase());
	}
	
	
	public static boolean isFormRelatedFunction(String functionName) {
		return formFieldRelatedFuncDetail.containsKey(functionName.toUpperCase());
	}

	public static boolean isXMLFunction(String functionName) {
		functionName = functionName.toUpperCase();
		return xmlBuiltInFuncDetail.containsKey(functionName);
	}

	/**
	 * Matches four names ignoring case, without consulting any table.
	 */
	public static boolean isClientCallFunction(String functionName) {
		return (functionName.equalsIgnoreCase("select") || functionName.equalsIgnoreCase("deselect") || functionName.equalsIgnoreCase("selectall") || functionName.equalsIgnoreCase("deselectall"));
	}

	/**
	 * Only functionDetails[1] is read; the name, variable type and tree are ignored. The method
	 * returns null when that slot is neither a String nor a String array.
	 */
	public static String getAllowedValue(String functionName, Object[] functionDetails, String variableType, CommonTree functionTree) throws PopulateException {
		String returnVal = null;
		if (functionDetails[1] instanceof String[]) {
			returnVal = String.valueOf(((String[]) functionDetails[1]));

		} else if (functionDetails[1] instanceof String) {
			returnVal = (String) functionDetails[1];
		}
		return returnVal;
	}

	/**
	 * Uses an exact, case-sensitive linear search. A null array, or a null element reached before
	 * a match, throws NullPointerException.
	 */
	public static boolean isArrayContains(String[] strArr, String variableType) {
		for (int i = 0; i < strArr.length; i++) {
			if (strArr[i].equals(variableType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the argument at argInd against the declared type at the same index. A null argDetail
	 * means no declared types, so nothing is checked. In this overload, foundDataType holds the
	 * declared type and argType the actual one, and an OBJECT slot is handed to
	 * validateObjectType. The error message carries the one-based position, so argInd 0 is
	 * reported as 1.
	 */
	public static void validateArgType(String functionName, String[] argDetail, String argType, int argInd, CommonTree functionTree) throws PopulateException {

		if (argDetail != null) {
			String foundDataType = argDetail[argInd];
			if (foundDataType.equals("OBJECT")) {
				validateObjectType(functionName, argInd, argType, functionTree.getLine());
			} else if (!foundDataType.equals(argType)) {
				throw new PopulateException("mismatchDTForFunc", new String[] { functionName, Integer.toString(argInd + 1), foundDataType, argType }, functionTree.getLine());
			}
		}
	}

	/**
	 * The third parameter here receives the actual argument type, despite its name. The allowed
	 * types for argInd come from the configured paramTypes, or failing that from
	 * FunctionsUtil.paramTypes under the upper-cased name.
	 */
	private static void validateObjectType(String functionName, int argInd, String foundDataType, int line) {
		boolean flag = false;
		HashMap paramDetail = new HashMap();
		// Configured integration functions are keyed by their operator number.
		paramDetail = paramTypes.get(DelugeFunctions.integrationFuncNameVsOper.getOrDefault(functionName.toLowerCase(), functionName.toUpperCase()));
		paramDetail = paramDetail == null ? (HashMap) FunctionsUtil.paramTypes.get(functionName.toUpperCase()) : paramDetail;
		String expected = "";
		// The method collects the allowed names into a comma list while scanning. For allowed
		// {STRING, MAP} and actual LIST, no match sets the flag, expected becomes "STRING,MAP,"
		// and the message carries "STRING,MAP" after the last comma is cut.
		if (paramDetail != null && paramDetail.containsKey(argInd)) {
			String[] params = (String[]) paramDetail.get(argInd);
			for (int i = 0; i < params.length; i++) {
				expected += params[i] + ",";
				if (foundDataType.equals(params[i])) {
					flag = true;
					break;
				}
			}

		}
		if (!flag) {
			throw new PopulateException("mismatchDTForFunc", new String[] { functionName, Integer.toString(argInd + 1), expected.substring(0,expected.lastIndexOf(",") ), foundDataType }, line);
		}
	}

	/**
	 * This overload is used when the receiver type is known. Name checks here are case-sensitive
	 * against the names as given, such as "min", unlike the upper-cased table keys.
	 */
	public static void validateArgType(String functionName, String[] argDetail, String argType, int argInd, CommonTree functionTree, String appliedDataType) throws PopulateException {

		if (functionName.equals("containValue") && argType.equals("NVIEW")) {
			throw new PopulateException("funcNotApplicable", new String[] { functionName, argType }, functionTree.getLine());
		}

		// min, max and power accept only numeric arguments whatever their detail says. For
		// example, a STRING argument at index 0 raises mismatchDTForFunc with position 1.
		if (functionName.equals("min") || functionName.equals("max") || functionName.equals("power")) {
			if (!(argType.equals("BIGINT") || argType.equals("DECIMAL"))) {
				throw new PopulateException("mismatchDTForFunc", new String[] { functionName, Integer.toString(argInd + 1), argType, String.join(",", new String[] { "BIGINT", "DECIMAL" }) }, functionTree.getLine());
			}
		} else {
			if (argDetail != null) {
				String expectedDataType = argDetail[argInd];
				if (!expectedDataType.equals(argType)) {
					throw new PopulateException("mismatchDTForFunc", new String[] { functionName, Integer.toString(argInd + 1), expectedDataType, argType }, functionTree.getLine());
				}
			} else if (FunctionsUtil.isList(appliedDataType)) {
				String expectedDataType = getListElementType(appliedDataType);
				if (!argType.equals(getListElementType(appliedDataType)) && !appliedDataType.equals("LIST") && !functionName.equals("intersect")) {
					throw new PopulateException("expectingDatatype", new String[] { expectedDataType, argType }, functionTree.getLine());
				}

			}
		}
	}

	/**
	 * Derives the result type from the receiver type and the last argument's type, because several
	 * detail entries leave the return slot empty or OBJECT.
	 */
	public static String getReturnType(String functionName, String appliedDataType, Object[] functionDetail, CommonTree functionTree, String lastArgType) {

		// If either side is DECIMAL the result is DECIMAL. For example, a BIGINT receiver with a
		// DECIMAL argument (5 against 2.5) gives DECIMAL, and two BIGINTs give BIGINT.
		if (functionName.equals("max") || functionName.equals("min") || functionName.equals("power")) {
			if (appliedDataType.equals("DECIMAL") || lastArgType.equals("DECIMAL")) {
				return "DECIMAL";
			} else {
				return "BIGINT";
			}
		} else if (FunctionsUtil.isList(appliedDataType) && (functionName.toUpperCase().equals("sort".toUpperCase()) || functionName.toUpperCase().equals("distinct".toUpperCase()) || functionName.toUpperCase().equals("subList".toUpperCase()))) {
			return appliedDataType;
		} else if (FunctionsUtil.isList(appliedDataType) && (functionName.equals("get") || functionName.equals("remove"))) {
			return getListElementType(appliedDataType);
		} else if (FunctionsUtil.isList(appliedDataType) && functionName.toUpperCase().equals("intersect".toUpperCase())) {
			if (appliedDataType.equals(lastArgType)) {
				return appliedDataType;
			} else {
				return "LIST";
			}
		} else {
			// For every other case the detail's return slot is used, and OBJECT is replaced by the
			// receiver type, which is how abs keeps BIGINT or DECIMAL.
			String returnType = (String) functionDetail[0];
			if (returnType == "OBJECT") {
				returnType = appliedDataType;
			}
			return returnType;
		}
	}

	/**
	 * The overload without a receiver type returns slot 0 unchanged. An OBJECT return type stays
	 * OBJECT here.
	 */
	public static String getReturnType(String functionName, Object[] functionDetail, CommonTree functionTree, String lastArgType) {
			String returnType = (String) functionDetail[0];
			return returnType;
	}
	
	/**
	 * Reads slot 1, which holds the total count only in function detail arrays. In task arrays
	 * slot 1 is the compulsory count, so those are read differently.
	 */
	public static int getTotalArguments(String functionName, Object[] functionDetail, CommonTree functionTree) {
		return (Integer) functionDetail[1];
	}

	/**
	 * Reads slot 2. Two-element entries such as {"STRING", 0} have no slot 2, so only call this
	 * when the total is above zero.
	 */
	public static int getCompulsoryArguments(String functionName, Object[] functionDetail, CommonTree functionTree) {
		return (Integer) functionDetail[2];
	}

	public static boolean isCommonFunction(String functionName) {
		functionName = functionName.toUpperCase();
		return commonBuiltInFuncDetail.containsKey(functionName.toUpperCase());
	}

	/**
	 * Unlike isCommonFunction, this does not guard the lookup: a non-common name leaves funcDet
	 * null and throws NullPointerException.
	 */
	public static String getCommonFunctionReturnType(String functionName) {
		Object[] funcDet = commonBuiltInFuncDetail.get(functionName.toUpperCase());
		return (String) funcDet[0];
	}
	
	public static String getDelugeReturnType(String returnType){
		returnType = returnType.toUpperCase();
		return userDefinedReturnTypes.get(returnType);
	}
	
	/**
	 * This returns DATE for a DATE keyword where getDelugeReturnType returns TIMESTAMP, and
	 * returns null for BIGINT, DECIMAL, FILE and CONNECTION.
	 */
	public static String getDelugeReturnTypeForDisplay(String returnType){
		returnType = returnType.toUpperCase();
		return funcReturnTypesForDisp.get(returnType);
	}
	
	/**
	 * True for every mapped type keyword except VOID, and for any list constructor name that
	 * FunctionsUtil recognises.
	 */
	public static boolean isUserDefinedArgType(String argType){
		argType = argType.toUpperCase();
		return ((!argType.equals("VOID") && userDefinedReturnTypes.containsKey(argType)) || isListConstructor(argType));
	}
	
	/**
	 * List constructors are resolved first, then type keywords. Anything else is returned exactly
	 * as passed, in its original case: "int" gives BIGINT, while an unknown "Foo" comes back as
	 * "Foo".
	 */
	public static String getDelugeArgType(String argType){
		String argTypeCase = argType.toUpperCase();
		if(isListConstructor(argTypeCase)){
			return FunctionsUtil.getListDataType(argTypeCase);
		}
		else if(userDefinedReturnTypes.containsKey(argTypeCase)){
			return userDefinedReturnTypes.get(argTypeCase);
		}
		return argType;
	}
	
	/**
	 * A function without configuration counts as internal, so this returns true for any name
	 * ServicesConfig does not know.
	 */
	public static boolean isInternalService(String functionName) {
		if(ServicesConfig.isFunctionConfigurationAvailable(functionName)){
			return ServicesConfig.isInternalService(functionName);
		}			
		return true;				
	}
	
	/**
	 * The parameters shadow the static fields of the same names, so the method writes into
	 * whatever maps are passed. It runs during class initialisation with
	 * integrationBuiltInFuncDetail and paramTypes before the detail map is wrapped read-only;
	 * passing that field again afterwards would make each put throw UnsupportedOperationException.
	 */
	public static void populateUCUrlFunctionNameToDetailsMap(Map<String, Object[]> integrationBuiltInFuncDetail, Map<String,HashMap<Integer,String[]>> paramTypes){		
		for(Function function : ServicesConfig.nameVsFunctionMap.values()){
			// Only eight lower-cased return types are recognised: map, list, list_map,
			// list_string, string, decimal, file and object. A function with any other return type
			// gets no detail entry but can still have its parameter types stored.
			String returnType = function.getReturnType().toLowerCase();
			// The key is the operator number as a string, for example "420". This matches what
			// validateObjectType and getBuiltInFunctionDetail obtain through
			// DelugeFunctions.integrationFuncNameVsOper.
			String ucFunctionName = function.getOperator()+"";
			int paramSize = function.getParamsSize();
			try {
				// Each stored array has six slots: the internal return type, the total and
				// mandatory parameter counts, the parameter types, the service name and the
				// allowed services. Indexes 0 to 3 keep the layout the getters in this class read.
				if("map".equals(returnType)){
					integrationBuiltInFuncDetail.put(ucFunctionName, new Object[]{"MAP", paramSize,function.getMandatoryParamSize(), function.getParamTypeStringConstants(),function.getService().getName(),function.getAllowedServices()});
				}else if("list".equals(returnType)){
					integrationBuiltInFuncDetail.put(ucFunctionName, new Object[]{"LIST", paramSize,function.getMandatoryParamSize(), function.getParamTypeStringConstants(),function.getService().getName(),function.getAllowedServices()});
				}else if("list_map".equals(returnType)){
					integrationBuiltInFuncDetail.put(ucFunctionName, new Object[]{"MAPLIST", paramSize,function.getMandatoryParamSize(), function.getParamTypeStringConstants(),function.getService().getName(),function.getAllowedServices()});
				}else if("list_string".equals(returnType)){
					integrationBuiltInFuncDetail.put(ucFunctionName, new Object[]{"STRINGLIST", paramSize,function.getMandatoryParamSize(), function.getParamTypeStringConstants(),function.getService().getName(),function.getAllowedServices()});
				}else if("string".equals(returnType)){
					integrationBuiltInFuncDetail.put(ucFunctionName, new Object[]{"STRING", paramSize,function.getMandatoryParamSize(), function.getParamTypeStringConstants(),function.getService().getName(),function.getAllowedServices()});
				}else if("decimal".equals(returnType)){
					integrationBuiltInFuncDetail.put(ucFunctionName, new Object[]{"DECIMAL", paramSize,function.getMandatoryParamSize(), function.getParamTypeStringConstants(),function.getService().getName(),function.getAllowedServices()});
				}else if("file".equals(returnType)){
					integrationBuiltInFuncDetail.put(ucFunctionName, new Object[]{"FILE", paramSize,function.getMandatoryParamSize(), function.getParamTypeStringConstants(),function.getService().getName(),function.getAllowedServices()});
				}else if("object".equals(returnType)){
					integrationBuiltInFuncDetail.put(ucFunctionName, new Object[]{"OBJECT", paramSize,function.getMandatoryParamSize(), function.getParamTypeStringConstants(),function.getService().getName(),function.getAllowedServices()});
				}
				// Only a non-empty map of possible parameter types is stored, so functions without
				// one leave no entry and validateObjectType falls back to
				// FunctionsUtil.paramTypes.
				HashMap<Integer,String[]> possibleParamMap = (HashMap<Integer, String[]>) function.getPossibleParamsMap();
				if(possibleParamMap.size() >0){
					paramTypes.put(ucFunctionName, possibleParamMap);	
				}
			}catch (ServiceConfigException e) {
				ServicesConfig.LOGGER.log(Level.SEVERE, e.getMessage());
			} 
		}
	}
}
