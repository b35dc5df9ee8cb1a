/*
 * Holds the numeric and text codes a workflow-script parser uses for field types, operators,
 * workflow events, client tasks and type names, and fills private lookup tables from them once in
 * a static initializer. Static helpers turn operator text or parser token types into operator
 * codes, sort those codes into arithmetic or comparison groups, and infer a binary expression's
 * result type from its operand type names, handing function calls to BuiltInFunctions. Other
 * helpers parse date constants in several layouts into Timestamps and shift them between time
 * zones, build date format patterns, turn unit-suffixed duration text into seconds, and classify
 * workflow event codes. The tables are written only while the class loads and are only read
 * afterwards.
 */
package com.zoho.workengine.parser.util;

import com.adventnet.workengine.util.WorkEngineUtil;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONArray;

/**
 * Every field and method is static, and the static block fills all lookup tables before any method
 * here can read them.
 */
public class OperatorConstants
{
		/**
		 * Field type codes are not contiguous: 2, 8, 16, 17 and 19 are not defined here, and the
		 * sub-form variants sit at 23 and 97 to 99. Compare against the named constants, not
		 * ranges.
		 */
		public final static int TEXT = 1;
		public final static int TEXT_AREA = 3;
		public final static int EMAIL_ADDRESS = 4;
		public final static int NUMBER = 5;
		public final static int CURRENCY = 6;
		public final static int PERCENTAGE = 7;
		public final static int DECISION_BOX = 9;
		public final static int DATE = 10;
		public final static int TIME = 11;
		public final static int SINGLE_SELECT = 12;
		public final static int MULTI_SELECT = 13;
		public final static int PLAIN_TEXT = 14;
		public final static int SCRIPT = 15;
		public final static int SIGNATURE = 36;
		public final static int RICH_TEXT_AREA = 24;

		public final static int EXTERNAL_FIELD = 25;
		public final static int EXTERNAL_LINK_FIELD = 26;
		public final static int INLINE_SINGLE_SELECT = 29;
		public final static int SYSTEM_LOOKUP = 30;
		public final static int SUB_FORM = 23;
		public final static int SUB_FORM_INLINE = 97;
		public final static int SUB_FORM_POPUP = 98;
		public final static int SUB_FORM_GRID = 99;

		// file field Constants
		public final static int FILE_UPLOAD = 18;
		public final static int IMAGE = 20;
		public final static int URL = 21;
		public final static int DATE_TIME = 22;
	
		public final static String WENULL_VAR = "WENULL";
	
		public static final String IGNORE_FROM_ADDR_VALIDATION = "IgnoreFromAddrValidation";
		public static final String NESTED_MAP_FIX = "enableNestedMapFix";
	
		public static final int CONTEXT_TYPE = 4;
		// Operators Type

		public final static int CONCATENATE_OPR = 31;
		/**
		 * These two comment kinds reuse the values 9 and 12, which are also DECISION_BOX and
		 * SINGLE_SELECT, so what a value means depends on the context that reads it.
		 */
		public final static int IN_BETWEEN_BLOK_COMMENT = 9;
		public final static int ELSE_ABOVE_COMMENT = 12;
		// System Constants

		public static final String THIS = "THIS";
		public static final String THIS_EXECUTION_COUNT = "EXECUTIONCOUNT";
		public static final String SYSTEM_ADMIN_ZUID = "System.adminZUID";
		public static final String SYSTEM_LOGIN_ZUID = "System.loginZUID";
		public static final String SYSTEM_ADDED_USER = "Added_User";
		public static final String SYSTEM_MODIFIED_USER = "Modified_User";
		public static final String SYSTEM_ADDED_TIME = "Added_Time";
		public static final String SYSTEM_MODIFIED_TIME = "Modified_Time";
		public static final String SYSTEM_ID = "ID";
		public static final String SYSTEM_ADDED_USER_IP = "Added_User_IP_Address";
		public static final String SYSTEM_MODIFIED_USER_IP = "Modified_User_IP_Address";
		public static final String SYSTEM_LOGIN_USER_CONSTANT = "MICKEY_USER";
		public static final String SYSTEM_ADMIN_USER_CONSTANT = "MICKEY_ADMIN";
		public static final String SYSTEM_LOGIN_USER_EMAILID_CONSTANT = "MICKEY_USERMAILID";
		public static final String SYSTEM_ADMIN_USER_EMAILID_CONSTANT = "MICKEY_ADMINMAILID";
		public static final String SYSTEM_CURRENT_TIME_CONSTANT = "CURRENT_TIME";


		public static final String SENDMAIL_SERVERADDR = "smtp";
		public static final String SENDMAIL_SERVERPORT = "25";
		// Comment Types
	
		public final static int DEFAULT_COMMENT = 0;
		public final static int COMMENT_BEFORE_LOOP = 1;
			
		// constants for client task operator
		public static final String CLIENT_CLEAR_TASK = "clear";
		public static final String CLIENT_HIDE_TASK = "hide";
		public static final String CLIENT_SHOW_TASK = "show";
		public static final String CLIENT_ENABLE_TASK = "enable";
		public static final String CLIENT_DISABLE_TASK = "disable";

		public static final String CLIENT_SELECT_TASK = "select";
		public static final String CLIENT_SELECT_ALL_TASK = "selectall";
		public static final String CLIENT_DESELECT_TASK = "deselect";
		public static final String CLIENT_DESELECT_ALL_TASK = "deselectall";
		/**
		 * These two tasks contain a space and have no entry in clientTaskOpr, so getClientTaskOpr
		 * returns 0 for them.
		 */
		public static final String CLIENT_CANCEL_SUBMIT = "cancel submit";
		public static final String CLIENT_CANCEL_DELETE = "cancel delete";
		
		public static final String SHARE = "share";
		public static final String UN_SHARE = "unshare";
		public static final String SHARE_APPLICATION = "application";
		public static final String SHARE_SECTION = "section";
		public static final String SHARE_FORM = "form";
		public static final String SHARE_VIEW = "view";
		public static final String SHARE_REPORT = "report";
		
		/**
		 * Share codes 1 and 2 overlap with PLUS_OPR, MINUS_OPR and the first workflow event codes,
		 * so they are only meaningful next to a share statement.
		 */
		public static final int SHARE_OPR = 1;
		public static final int UNSHARE_OPR = 2;
		
		public static final int CLIENT_RELOAD_OPR = 1;

		// Data Types

		public final static String NULL_TYPE = "NULLTYPE";
		public final static String PATTERN_TYPE = "PATTERN";
		public final static String NVIEW_TYPE = "NVIEW";
		public final static String PRIMITIVE_TYPE = "PRIMITIVE";
		/**
		 * Holds the same text as NVIEW_TYPE, so a string comparison cannot tell the two type names
		 * apart.
		 */
		public final static String DATAOBJECT_TYPE = "NVIEW";
		public final static String COLLECTION_TYPE = "COLLECTION";

		// binding operators
		
		public static final String PLUS = "+";
		public static final String MINUS = "-";
		public static final String MULTIPLY = "*";
		public static final String DIVIDE = "/";
		public static final String MOD = "%";
		public static final String GREATER = ">";
		public static final String LESSER = "<";
		public static final String GREATEREQUAL = ">=";
		public static final String LESSEREQUAL = "<=";
		public static final String DOUBLEEQUALS = "==";
		public static final String EQUALS = "=";
		public static final String NOTEQUALS = "!=";
		public static final String LOGICALAND = "&&";
		public static final String LOGICALOR = "||";
		public static final String IN = "in";
		public static final String NOT_IN = "not_in";
		public static final String IS = "is";
		public static final String IS_NOT = "is_not";

		// binding operator ints
		
		public static final int PLUS_OPR = 1;
		public static final int MINUS_OPR = 2;
		public static final int MULTIPLY_OPR = 3;
		public static final int DIVIDE_OPR = 4;
		public static final int MOD_OPR = 5;
		public static final int LESSER_OPR = 11;
		public static final int GREATER_OPR = 12;
		public static final int LESSEREQUAL_OPR = 13;
		public static final int GREATEREQUAL_OPR = 14;
		public static final int DOUBLEEQUALS_OPR = 15;
		public static final int EQUALS_OPR = 30;
		public static final int NOTEQUALS_OPR = 16;
		public static final int LOGICALAND_OPR = 21;
		public static final int LOGICALOR_OPR = 22;
		public static final int IN_OPR = 1308;
		public static final int NOT_IN_OPR = 1309;
		public static final int NUMERIC_EXPRESSION = 34;
		public static final int INTEGRAL_EXPRESSION = 212; // Integral expr -> BigInt expr
		public static final String TO_DECIMAL = "toDecimal";
		public static final String TO_LONG = "toLong";
		public static final int TIME_EXPRESSION = 351;
		
		// Data Type expressions
		
		public static final int STRING_EXPRESSION = 33;
		public static final int BOOLEAN_EXPRESSION = 32;
		public static final int OBJECT_EXPRESSION = 35;
		public static final int DECIMAL_EXPRESSION = 213;
		
		// Workflow Actions
		
		public static final String ON_LOAD = "ON_LOAD";
		public static final String ON_COMMIT = "ON_COMMIT";
		public static final String ON_SUBMIT = "ON_SUBMIT";
		public static final String ON_CHANGE = "ON_CHANGE";
		public static final String ON_UPDATE = "ON_UPDATE";
		public static final String EDIT_ON_LOAD = "EDIT_ON_LOAD";
		public static final String EDIT_ON_COMMIT = "EDIT_ON_COMMIT";
		public static final String EDIT_ON_SUBMIT = "EDIT_ON_SUBMIT";
		public static final String DELETE_ON_COMMIT = "DELETE_ON_COMMIT";
		public static final String DELETE_ON_SUBMIT = "DELETE_ON_SUBMIT";
		public static final String ON_CLICK = "ON_CLICK";
		public static final String USER_DEFINED_FUNCTION = "USER_DEFINED_FUNCTION";
		public static final String HTML_VIEW = "HTML_VIEW";
		public static final String FORM_SCHEDULE = "FORM_SCHEDULE";
		public static final String CUSTOM_SCHEDULE = "CUSTOM_SCHEDULE";
		public static final String SUB_FORM_COMPONENT_ON_CHANGE = "SUB_FORM_COMPONENT_ON_CHANGE";
		public static final String ON_ADD_ROW = "ON_ADD_ROW";
		public static final String ON_DELETE_ROW = "ON_DELETE_ROW";
		public static final String PRE_ON_COMMIT = "PRE_ON_COMMIT";

		
		
		// Workflow Action int
		
		public static final int USER_DEFINED_FUNCTION_OPR = 0;
		public static final int ON_SUBMIT_OPR = 1;
		public static final int ON_COMMIT_OPR = 2;
		public static final int ON_LOAD_OPR = 3;
		
		public static final int ON_UPDATE_OPR = 10;
		public static final int ON_CHANGE_OPR = 11;
		public static final int EDIT_ON_SUBMIT_OPR = 12;
		public static final int EDIT_ON_COMMIT_OPR = 13;
		public static final int EDIT_ON_LOAD_OPR = 14;
		public static final int DELETE_ON_SUBMIT_OPR = 15;
		public static final int DELETE_ON_COMMIT_OPR = 16;
		public static final int HTML_VIEW_OPR = 17;
		public static final int SUB_FORM_COMPONENT_ON_UPDATE_OPR = 20;
		public static final int SUB_FORM_COMPONENT_ON_CHANGE_OPR = 21;
		public static final int PRE_ON_COMMIT_OPR = 22;
		public static final int ON_ADD_ROW_OPR = 23;
		public static final int ON_DELETE_ROW_OPR = 24;
		
		// Others
		public static final int ON_CLICK_OPR = 51;
		public static final int FORM_SCHEDULE_OPR = 101;
		public static final int SCRIPT_OPR = 25;
		public static final int CUSTOM_SCHEDULE_OPR = 102;

		public static final int FUNCCALL_ALLOWED_CRITERIA = 26;
		public static final int FUNCCALL_RESTRICTED_CRITERIA = 27;

		/**
		 * Attachment codes returned by getViewAttachmentType. VIEW_INLINE has no text that maps to
		 * it there.
		 */
		public static final int VIEW_XLS = 1;
		public static final int VIEW_CSV = 2;
		public static final int VIEW_TSV = 3;
		public static final int VIEW_JSON = 4;
		public static final int VIEW_PDF = 5;
		public static final int VIEW_INLINE = 6;
		
		public static final int EMAIL_ATTACHMENT_FEATURE = 100;
	
		// System Fields
		public static final String CURRENT_APPNAME = "zoho.appname";
		public static final String CURRENT_IP_ADDRESS = "zoho.ipaddress";
		public static final String USER_NAME = "zoho.adminuser";
		public static final String USER_EMAIL = "zoho.adminuserid";
		public static final String LOGINUSER_NAME = "zoho.loginuser";
		public static final String LOGINUSER_EMAIL = "zoho.loginuserid";
		public static final String CURRENT_DATE = "zoho.currendate";
		public static final String CURRENT_TIME = "zoho.currentime";
		public static final String APP_URI = "zoho.appuri";

		public static final String THISAPP = "THISAPP";
		public static final String INPUT = "INPUT";
		public static final String OLD = "OLD";
		public static final String ROW = "ROW";

		/**
		 * Maps lowercase operator text to operator codes. getOperatorInt consults it before any
		 * function lookup.
		 */
		private static HashMap<String, Integer> oprConstants = new HashMap<String, Integer>();

		/**
		 * REL_OPR_EQ equals EQUALS_OPR, and DEFAULT_OPERATOR (51) equals ON_CLICK_OPR.
		 * getOperatorInt returns 51 whenever its lookups give zero or less.
		 */
		public static final int REL_OPR_EQ = 30;
		public static final int DEFAULT_OPERATOR = 51;
		
		public static final int HTML_TASK = 1;
		public static final int HTML_EXPRESSION_TASK = 4;

		public final static int HTML_TASK_RICH_TEXT_MODE = 1;
		public final static int HTML_TASK_PLAIN_TEXT_MODE = 2;

		/**
		 * Type names compared as plain strings across this class. Integral arithmetic in
		 * findExprDataType yields "BIGINT", not the "INT" spelled here.
		 */
		public static final String FUNC_RET_STRING_TYPE = "STRING";
		public static final String FUNC_RET_BIGINT_TYPE = "INT";
		public static final String FUNC_RET_FLOAT_TYPE = "FLOAT";
		public static final String FUNC_RET_BOOL_TYPE = "BOOL";
		public static final String FUNC_RET_DATE_TYPE = "DATE";
		public static final String FUNC_RET_MAP_TYPE = "MAP";
		public static final String FUNC_RET_LIST_TYPE = "LIST";
		public static final String FUNC_RET_BIGINTEGER_TYPE = "BIGINT";
		public static final String FUNC_RET_DECIMAL_TYPE = "DECIMAL";
		public static final String FUNC_RET_FILE_TYPE = "FILE";
		public static final String FUNC_RET_COLLECTION_TYPE = "COLLECTION";
	
		public static final String ZCHTML_PAGE_CONST = "ZCHTML_PAGE";

		/**
		 * Maps raw parser token type numbers to operator codes. Two distinct token types, 267 and
		 * 622, both map to DOUBLEEQUALS_OPR.
		 */
		private static HashMap<Integer, Integer> lexerConstants = new HashMap<Integer, Integer>();
		/**
		 * Maps event codes to event names and is read by getWorkFlowTypeAsString.
		 */
		private static HashMap<Integer, String> workflowType = new HashMap<Integer, String>();

		/**
		 * Holds raw parser token types, unlike booleanOperators, which holds operator codes. The
		 * two lists are tested by different methods.
		 */
		private static List<Integer> lexerBooleanOperators = new ArrayList<Integer>();

		private static List<Integer> arithmeticOperators = new ArrayList<Integer>();
		private static List<Integer> booleanOperators = new ArrayList<Integer>();

		/**
		 * Stored lowercase so isSystemField matches regardless of case. systemFetKeyWord and
		 * thisFieldConstants are stored uppercase instead.
		 */
		private static List<String> systemFields = new ArrayList<String>();
		private static List<String> systemFetKeyWord = new ArrayList<String>();
		private static HashMap<String, String> thisFieldConstants = new HashMap<String, String>();

		/**
		 * Maps lowercase client task names to task codes. getClientTaskOpr returns 0 for names not
		 * in this map.
		 */
		private static HashMap<String, Integer> clientTaskOpr = new HashMap<String, Integer>();
		
		
		/**
		 * Runs once when the class loads. All later reads depend on these entries, and none of the
		 * shown methods write to the tables.
		 */
		static
		{
				// The key is uppercased so isThisFieldConstant and getThisFieldConstantType match
				// any casing, for example "executionCount".
				thisFieldConstants.put(THIS_EXECUTION_COUNT.toUpperCase(), OperatorConstants.FUNC_RET_STRING_TYPE);

				// For example, "Added_User" is stored as "added_user", and
				// isSystemField("ADDED_USER") lowercases its argument before the lookup.
				systemFields.add(SYSTEM_ADDED_USER.toLowerCase());
				systemFields.add(SYSTEM_MODIFIED_USER.toLowerCase());
				systemFields.add(SYSTEM_ADDED_TIME.toLowerCase());
				systemFields.add(SYSTEM_MODIFIED_TIME.toLowerCase());
				systemFields.add(SYSTEM_ID.toLowerCase());
				systemFields.add(SYSTEM_ADDED_USER_IP.toLowerCase());
				systemFields.add(SYSTEM_MODIFIED_USER_IP.toLowerCase());

				oprConstants.put(PLUS, PLUS_OPR);
				oprConstants.put(MINUS, MINUS_OPR);
				oprConstants.put(MULTIPLY, MULTIPLY_OPR);
				oprConstants.put(DIVIDE, DIVIDE_OPR);
				oprConstants.put(MOD, MOD_OPR);
				oprConstants.put(LESSER, LESSER_OPR);
				oprConstants.put(GREATER, GREATER_OPR);
				oprConstants.put(LESSEREQUAL, LESSEREQUAL_OPR);
				oprConstants.put(GREATEREQUAL, GREATEREQUAL_OPR);
				oprConstants.put(DOUBLEEQUALS, DOUBLEEQUALS_OPR);
				oprConstants.put(EQUALS, EQUALS_OPR);
				oprConstants.put(NOTEQUALS, NOTEQUALS_OPR);
				oprConstants.put(LOGICALAND, LOGICALAND_OPR);
				oprConstants.put(LOGICALOR, LOGICALOR_OPR);
				oprConstants.put(IN, IN_OPR);
				oprConstants.put(NOT_IN, NOT_IN_OPR);
				// Aliases: the word forms reuse the symbol codes, so getOperatorInt("IS") returns
				// 15, the same as "==".
				oprConstants.put(IS, DOUBLEEQUALS_OPR);
				oprConstants.put(IS_NOT, NOTEQUALS_OPR);

				// Token type numbers are used exactly as listed here. getOperatorForLexerType
				// turns any number not listed into 0.
				lexerConstants.put(604, OperatorConstants.PLUS_OPR);
				lexerConstants.put(603, OperatorConstants.MINUS_OPR);
				lexerConstants.put(615, OperatorConstants.MULTIPLY_OPR);
				lexerConstants.put(613, OperatorConstants.DIVIDE_OPR);
				lexerConstants.put(614, OperatorConstants.MOD_OPR);

				lexerConstants.put(267, OperatorConstants.DOUBLEEQUALS_OPR);
				lexerConstants.put(265, OperatorConstants.GREATER_OPR);
				lexerConstants.put(270, OperatorConstants.GREATEREQUAL_OPR);
				lexerConstants.put(266, OperatorConstants.LESSER_OPR);
				lexerConstants.put(269, OperatorConstants.LESSEREQUAL_OPR);
				lexerConstants.put(289, OperatorConstants.IN_OPR);
				lexerConstants.put(80, OperatorConstants.NOT_IN_OPR);
				lexerConstants.put(622, OperatorConstants.DOUBLEEQUALS_OPR);
				lexerConstants.put(79, OperatorConstants.NOTEQUALS_OPR);
			
				arithmeticOperators.add(OperatorConstants.PLUS_OPR);
				arithmeticOperators.add(OperatorConstants.MINUS_OPR);
				arithmeticOperators.add(OperatorConstants.MULTIPLY_OPR);
				arithmeticOperators.add(OperatorConstants.DIVIDE_OPR);
				arithmeticOperators.add(OperatorConstants.MOD_OPR);

				// The logical operators (21, 22) and IN/NOT_IN are not in this list, so
				// isBooleanOperator(LOGICALAND_OPR) is false. EQUALS_OPR (30) is in the list.
				booleanOperators.add(OperatorConstants.DOUBLEEQUALS_OPR);
				booleanOperators.add(OperatorConstants.NOTEQUALS_OPR);
				booleanOperators.add(OperatorConstants.EQUALS_OPR);
				booleanOperators.add(OperatorConstants.GREATER_OPR);
				booleanOperators.add(OperatorConstants.GREATEREQUAL_OPR);
				booleanOperators.add(OperatorConstants.LESSER_OPR);
				booleanOperators.add(OperatorConstants.LESSEREQUAL_OPR);

				// Literal keys equal the matching *_OPR constants, for example 3 is ON_LOAD_OPR
				// and 16 is DELETE_ON_COMMIT_OPR.
				workflowType.put(3, ON_LOAD);
				workflowType.put(2, ON_COMMIT);
				workflowType.put(1, ON_SUBMIT);
				workflowType.put(11, ON_CHANGE);
				workflowType.put(10, ON_UPDATE);
				workflowType.put(14, EDIT_ON_LOAD);
				workflowType.put(13, EDIT_ON_COMMIT);
				workflowType.put(12, EDIT_ON_SUBMIT);
				workflowType.put(16, DELETE_ON_COMMIT);
				workflowType.put(15, DELETE_ON_SUBMIT);
				workflowType.put(OperatorConstants.ON_CLICK_OPR, ON_CLICK);
				workflowType.put(OperatorConstants.USER_DEFINED_FUNCTION_OPR, USER_DEFINED_FUNCTION);
				workflowType.put(OperatorConstants.HTML_VIEW_OPR, HTML_VIEW);
				workflowType.put(OperatorConstants.FORM_SCHEDULE_OPR, FORM_SCHEDULE);
				workflowType.put(OperatorConstants.CUSTOM_SCHEDULE_OPR, CUSTOM_SCHEDULE);
				workflowType.put(OperatorConstants.SUB_FORM_COMPONENT_ON_CHANGE_OPR, SUB_FORM_COMPONENT_ON_CHANGE);
				workflowType.put(ON_DELETE_ROW_OPR, ON_DELETE_ROW);
				workflowType.put(ON_ADD_ROW_OPR, ON_ADD_ROW);
				workflowType.put(PRE_ON_COMMIT_OPR ,PRE_ON_COMMIT);

				// Reserved keywords stored uppercase to match isSystemReservedFetKeyWord, which
				// uppercases its argument.
				systemFetKeyWord.add("ZOHO".toUpperCase());
				systemFetKeyWord.add(THIS.toUpperCase());
				systemFetKeyWord.add(OLD.toUpperCase());
				systemFetKeyWord.add(INPUT.toUpperCase());
				systemFetKeyWord.add(ROW.toUpperCase());

				// parser token types treated as boolean operators
				lexerBooleanOperators.add(605);
				lexerBooleanOperators.add(267);
				lexerBooleanOperators.add(268);
				lexerBooleanOperators.add(270);
				lexerBooleanOperators.add(265);
				lexerBooleanOperators.add(269);
				lexerBooleanOperators.add(266);
				lexerBooleanOperators.add(622);
				lexerBooleanOperators.add(79);
				lexerBooleanOperators.add(289);
				lexerBooleanOperators.add(80);
				lexerBooleanOperators.add(651);
				lexerBooleanOperators.add(609);
				lexerBooleanOperators.add(608);

				// Task codes are fixed values. Note that deselect maps to 1002 and selectall to
				// 1003.
				clientTaskOpr.put(CLIENT_CLEAR_TASK.toLowerCase(), 9);
				clientTaskOpr.put(CLIENT_HIDE_TASK.toLowerCase(), 10);
				clientTaskOpr.put(CLIENT_SHOW_TASK.toLowerCase(), 11);
				clientTaskOpr.put(CLIENT_ENABLE_TASK.toLowerCase(), 14);
				clientTaskOpr.put(CLIENT_DISABLE_TASK.toLowerCase(), 15);

				clientTaskOpr.put(CLIENT_SELECT_TASK.toLowerCase(), 1001);
				clientTaskOpr.put(CLIENT_SELECT_ALL_TASK.toLowerCase(), 1003);
				clientTaskOpr.put(CLIENT_DESELECT_TASK.toLowerCase(), 1002);
				clientTaskOpr.put(CLIENT_DESELECT_ALL_TASK.toLowerCase(), 1004);

		}

		/**
		 * Lowercases the name before the lookup, so "HIDE" gives 10. An unknown name gives 0, and
		 * a null name throws NullPointerException.
		 */
		public static int getClientTaskOpr(String functionName)
		{
				functionName = functionName.toLowerCase();
				int clientOpr = 0;
				if (clientTaskOpr.containsKey(functionName))
				{
						clientOpr = clientTaskOpr.get(functionName);
				}
				return clientOpr;
		}

		
		/**
		 * The lookup is case-insensitive against the seven lowercase system field names.
		 */
		public static boolean isSystemField(String fieldLinkName)
		{
				return systemFields.contains(fieldLinkName.toLowerCase());
		}

		/**
		 * Resolution order: "concat" gives 31, then an exact match in oprConstants, then aggregate
		 * functions, then built-in functions. Any result of zero or less becomes DEFAULT_OPERATOR
		 * (51). For example, "IS_NOT" lowercases to "is_not" and maps to 16.
		 */
		public static int getOperatorInt(String operator, String dataType)
		{
				operator = operator.toLowerCase();
				int operatorInt = 0;
			
				// Checked before the table lookup because concatenation has no symbol entry in
				// oprConstants.
				if(operator.equals("concat"))
				{
					return CONCATENATE_OPR;
				}else if (operator != null && operator != "")
				{
						// The key must already be lowercase, which the toLowerCase at the top of
						// the method ensures.
						if (oprConstants.containsKey(operator))
						{
								operatorInt = oprConstants.get(operator);
						} else if (FunctionsUtil.isAggregateFunction(operator.toUpperCase())  && ( dataType == null || !operator.equals("distinct") || !FunctionsUtil.isList(dataType)))
						{
								// return AGGREGATE_OPERATOR
								operatorInt = BuiltInFunctions.getAggregateOperator(operator.toUpperCase());
						} else
						{
								// Reached for any name that is neither an operator nor taken by
								// the aggregate branch. This includes "distinct" when dataType
								// names a list type, which skips the aggregate path.
								operatorInt = BuiltInFunctions.getBuiltInInt(operator, dataType);
						}
				}
				// Both a zero and a negative code from BuiltInFunctions fall back to 51 here, so
				// callers never receive a non-positive code.
				if (operatorInt <= 0)
				{
						operatorInt = OperatorConstants.DEFAULT_OPERATOR;
				}
				return operatorInt;
		}

		/**
		 * Passes a null dataType, so the aggregate branch is taken for any aggregate name,
		 * "distinct" included.
		 */
		public static int getOperatorInt(String operator)
		{
			return getOperatorInt(operator, null);
		}
	
		/**
		 * Returns 0 for any token type that is not a key of lexerConstants. No operator code in
		 * this class's tables is 0.
		 */
		public static int getOperatorForLexerType(int lexerType)
		{
				int expressionConst = 0;
				if (lexerConstants.containsKey(lexerType))
				{
						expressionConst = lexerConstants.get(lexerType);
				}
				return expressionConst;
		}

		public static boolean isArithmeticOperator(int operator)
		{
				return arithmeticOperators.contains(operator);
		}

		/**
		 * Returns null for codes without a name in workflowType, for example 20 or 25.
		 */
		public static String getWorkFlowTypeAsString(int workflowTypeInt)
		{
				return workflowType.get(workflowTypeInt);
		}

		public static boolean isBooleanOperator(int operator)
		{
				return booleanOperators.contains(operator);
		}

		/**
		 * A known token type is first turned into its operator code, for example 265 becomes 12,
		 * which is a comparison and gives true. An unknown number is tested unchanged as if it
		 * were already an operator code.
		 */
		public static boolean isBooleanOperatorForLexer(int operator)
		{
				operator = lexerConstants.containsKey(operator) ? lexerConstants.get(operator) : operator;
				return isBooleanOperator(operator);
		}

		public static boolean isBooleanOpr(int operator)
		{
				return lexerBooleanOperators.contains(operator);
		}

		/**
		 * Infers the result type name of a binary expression from its operand type names. The
		 * branches are tried in order, and the first match wins. Because the string-plus branch
		 * comes before OBJECT, "OBJECT" + "STRING" with PLUS_OPR gives "STRING".
		 */
		public static String findExprDataType(int lexeroperator,String lExprDataType,String rExprDataType,CommonTree expressionTree) 
		{
			// Applies when the left side is a string and the right side is a TIMESTAMP. If the
			// node's second child, with quotes removed, is duration text such as 2D:3H, a
			// PopulateException keyed mismatchExpType is thrown. It carries both type names and
			// the duration text, plus the node's line.
			if(lExprDataType.equals(OperatorConstants.FUNC_RET_STRING_TYPE)){
				if(rExprDataType != null && rExprDataType.equals("TIMESTAMP")){
					if(expressionTree.getChildCount() > 1){
						String rExprText = expressionTree.getChild(1).getText();
						if(rExprText.length() > 1){
								rExprText = ConstantsUtil.removeQuotes(rExprText);
								if(isWeekBuiltInDateFmt(rExprText)){
									if(! lExprDataType.equals("TIMESTAMP")){
											String[] messageArgs = {lExprDataType,rExprDataType,rExprText};
								   throw new PopulateException("mismatchExpType", messageArgs, expressionTree.getLine());
									}else{
										return "TIMESTAMP";
								}
									}
						}
					}
				}
			}

			// A unary or single-operand expression keeps the left type.
			if(rExprDataType == null){		
				return lExprDataType;
			}
			else if((lExprDataType.equals(OperatorConstants.FUNC_RET_STRING_TYPE) || rExprDataType.equals(OperatorConstants.FUNC_RET_STRING_TYPE)) && (lexeroperator == OperatorConstants.PLUS_OPR))
			{
					// Applies only with PLUS_OPR. For example, "STRING" and "BIGINT" with plus
					// give "STRING", while the same pair with MINUS_OPR falls through to later
					// branches.
					return OperatorConstants.FUNC_RET_STRING_TYPE;
			}
			else if ((lexeroperator == OperatorConstants.PLUS_OPR) && (lExprDataType.equals("TIMESTAMP")) && (rExprDataType.equals("TIMESTAMP")))
			{
					// TIMESTAMP plus TIMESTAMP stays a TIMESTAMP.
					return "TIMESTAMP";
			}
			else if(( (lExprDataType.equals(OperatorConstants.FUNC_RET_DECIMAL_TYPE)) || (lExprDataType.equals(OperatorConstants.FUNC_RET_BIGINTEGER_TYPE))) && ((rExprDataType.equals(OperatorConstants.FUNC_RET_DECIMAL_TYPE)) || (rExprDataType.equals(OperatorConstants.FUNC_RET_BIGINTEGER_TYPE))))
			{
					// Any DECIMAL operand, or division, makes the result DECIMAL. So BIGINT /
					// BIGINT gives "DECIMAL", while BIGINT * BIGINT gives "BIGINT".
					if( (lExprDataType.equals(OperatorConstants.FUNC_RET_DECIMAL_TYPE)) || rExprDataType.equals(OperatorConstants.FUNC_RET_DECIMAL_TYPE) || (lexeroperator == OperatorConstants.DIVIDE_OPR)){
							return OperatorConstants.FUNC_RET_DECIMAL_TYPE;
					}
					else{
							return OperatorConstants.FUNC_RET_BIGINTEGER_TYPE;
					}
			}
			else if((lExprDataType.equals("OBJECT") || (rExprDataType.equals("OBJECT"))))
			{
					// Either side being OBJECT makes the result OBJECT once the string and numeric
					// branches above have not matched.
					return "OBJECT";
			}
			else if ((lexeroperator == OperatorConstants.MINUS_OPR) && (lExprDataType.equals("TIMESTAMP")) && (rExprDataType.equals("TIMESTAMP")))
			{
					// Here the first and last characters are cut off by position, rather than with
					// removeQuotes. Duration text such as 1W on the right keeps the difference a
					// TIMESTAMP, and otherwise the difference of two timestamps is integral.
					if(expressionTree.getChildCount() > 0){
							String rExprText = expressionTree.getChild(1).getText();
							if(rExprText.length() > 1){
									rExprText = rExprText.substring(1, rExprText.length() - 1);
									if(isWeekBuiltInDateFmt(rExprText)){
											return "TIMESTAMP";
									}
							}
					}
					return OperatorConstants.FUNC_RET_BIGINTEGER_TYPE;
			}
			else if(isBooleanOperator(lexeroperator))
			{
					// Only codes in booleanOperators reach this branch. Logical && and || fall
					// through to null.
					return "BOOLEAN";
			}
			else
			{
					// A null result means this method could not infer a type for the pair. Callers
					// must handle it.
					return null;
			}
		}
		
		/**
		 * The function name is read from the node text before branching. Because comparison codes
		 * are answered directly here, findExprDataType is reached from this method only with
		 * arithmetic codes 1 to 5. For built-ins, the left operand's type is passed as the
		 * receiver type.
		 */
		public static String findDataType(int operator, String lExprDataType, String rExprDataType,CommonTree expressionTree) 
		{
				String functionName = expressionTree.getText();
				if (isArithmeticOperator(operator))
				{
					return findExprDataType(operator, lExprDataType, rExprDataType, expressionTree);
				} 
				else if (isBooleanOperator(operator))
				{
						return "BOOLEAN";
				} else if (BuiltInFunctions.isBuiltInFunction(functionName))
				{
						Object[] functionDetail = BuiltInFunctions.getBuiltInFunctionDetail(functionName, lExprDataType,false);
						return BuiltInFunctions.getReturnType(functionName, lExprDataType, functionDetail, expressionTree,rExprDataType);
				} else
				{
						return null;
				}
		}

		/**
		 * Looks up a parser constant token type in ConstantsUtil.constantDataType and returns that
		 * type's name. It returns null when the token type is not a constant.
		 */
		public static String getConstantDataType(int exprType, String exprValue)
		{
			if (ConstantsUtil.isConstant(exprType))
			{
				return ((DataTypes.DelugeType) ConstantsUtil.constantDataType.get(exprType)).getTypeAsString();
			} 
			else
			{
				return null;
			}
		}

		/**
		 * Resolution order: a literal constant's type, then a workflow variable, then a form
		 * component. wfSymTable must not be null, and a null frmSymTable with no earlier match
		 * gives null.
		 */
		public static String getDataType(int exprType, String variable, NView frmSymTable, WorkFlowSymbolTable wfSymTable)
		{
				String dataType = getConstantDataType(exprType, variable);
				if (dataType != null)
				{
						return dataType;
				}
				else if (wfSymTable.hasVariable(variable))
				{
						dataType = wfSymTable.getVariableDataType(variable);
						return dataType;
				}
				else if (frmSymTable != null && dataType == null)
				{
						dataType = frmSymTable.getNViewCompDataType(variable);
						// When a component's type is not a recognised script type name, the type
						// of the component it refers to is returned instead. A null type counts as
						// recognised and is returned unchanged.
						if(!isDelugeType(dataType)){
								return frmSymTable.getNViewCompDetail(variable).getRefNViewCompDataType();
						}else{
								return dataType;
						}
				}
				return null;
		}	
	
		/**
		 * Matching is case-insensitive through uppercasing. For example, "Today" becomes "TODAY"
		 * and returns 5010. Names not listed return -1.
		 */
		public static int getFunctionInt(String functionName)
		{
				functionName = functionName.toUpperCase();
				if (functionName.equals("System.appname".toUpperCase()))
				{
						return 5000;
				} else if (functionName.equals("System.ipaddress".toUpperCase()))
				{
						return 5001;
				} else if (functionName.equals("System.appuri".toUpperCase()))
				{
						return 5002;
				} else if (functionName.equals("System.adminuser".toUpperCase()))
				{
						return 5003;
				} else if (functionName.equals("System.adminuserid".toUpperCase()))
				{
						return 5004;
				} else if (functionName.equals("System.loginuser".toUpperCase()))
				{
						return 5005;
				} else if (functionName.equals("System.loginuserid".toUpperCase()))
				{
						return 5006;
				} else if (functionName.equals("System.currentdate".toUpperCase()))
				{
						return 5007;
				} else if (functionName.equals("System.currenttime".toUpperCase()))
				{
						return 5008;
				} else if (functionName.equals("now".toUpperCase()))
				{
						return 5009;
				} else if (functionName.equals("today".toUpperCase()))
				{
						return 5010;
				} else if (functionName.equals("tomorrow".toUpperCase()))
				{
						return 5011;
				} else if (functionName.equals("yesterday".toUpperCase()))
				{
						return 5012;
				}
				return -1;
		}

		/**
		 * With isKey true, a key's string form is matched ignoring case and its value is returned.
		 * With isKey false, values are matched and the key is returned. The whole map is scanned,
		 * so with several matches the last one in HashMap iteration order wins. No match gives
		 * null, and an exception is printed and swallowed, returning whatever was matched before
		 * it.
		 */
		public static Object checkIgnoreCaseHashVal(HashMap<Integer,String> valMap,String val,boolean isKey){
				Object returnVal = null;
				try {
						Object key = null;
						Object originalVal = null;
						Iterator<Integer> itr = valMap.keySet().iterator();
						while(itr.hasNext()){
								key=itr.next();				
								originalVal = valMap.get(key);
								if(isKey){
										String keyStr = key.toString();
										if(keyStr.equalsIgnoreCase(val)){
												returnVal = originalVal;
										}
								}else
								{
										String valStr = originalVal.toString();
										if(valStr.equalsIgnoreCase(val)){
												returnVal = key;
										}
								}
						}
				}catch(Exception ex){
						ex.printStackTrace();
				}
				return returnVal;
		}

		
		/**
		 * Only the four select-family tasks count. For example, isClientTask("Hide") is false even
		 * though getClientTaskOpr("Hide") returns 10.
		 */
		public static boolean isClientTask(String functionName)
		{
				functionName = functionName.toLowerCase();
				return functionName.equals(CLIENT_SELECT_TASK) || functionName.equals(CLIENT_SELECT_ALL_TASK) || functionName.equals(CLIENT_DESELECT_TASK) || functionName.equals(CLIENT_DESELECT_ALL_TASK);
		}

		/**
		 * Matches by prefix, in all uppercase or all lowercase only. So "minutes" gives 5 and
		 * "MONTHS" gives 9, but "Month" gives -1.
		 */
		public static int getTimeUnitInt(String timeUnit)
		{
				if (timeUnit.startsWith("MONTH")||timeUnit.startsWith("month"))
				{
						return 9;
				} else if (timeUnit.startsWith("WEEK")||timeUnit.startsWith("week"))
				{
						return 8;
				} else if (timeUnit.startsWith("DAY")||timeUnit.startsWith("day"))
				{
						return 7;
				} else if (timeUnit.startsWith("HOUR")||timeUnit.startsWith("hour"))
				{
						return 6;
				} else if (timeUnit.startsWith("MIN")||timeUnit.startsWith("min"))
				{
						return 5;
				} else if (timeUnit.startsWith("SEC")||timeUnit.startsWith("sec"))
				{
						return 4;
				} else
				{
						return -1;
				}
		}

		/**
		 * Returns false when the form has no component with that link name.
		 */
		public static boolean isLookupField(NView frmSymbolTable, String fieldLinkName)
		{
				if (frmSymbolTable.hasNViewComp(fieldLinkName))
				{
						NViewComponent nViewComp = frmSymbolTable.getNViewCompDetail(fieldLinkName);
						return nViewComp.isLookup();
				}
				return false;
		}

		public static String findCriteriaDataType(String lExprDataType, String operator, String rExprDataType)
		{
				return null;
		}

		
		/**
		 * Case-insensitive against the uppercase reserved keyword list filled in the static block.
		 */
		public static boolean isSystemReservedFetKeyWord(String keyword){
				return systemFetKeyWord.contains(keyword.toUpperCase());
		}

		/**
		 * Uppercases the argument before checking the keys of ConstantsUtil.zohoFieldsToSys, so
		 * only keys stored in uppercase can match.
		 */
		public static boolean isZohoField(String zohoField){
				return ConstantsUtil.zohoFieldsToSys.containsKey(zohoField.toUpperCase());
		}

		public static boolean isThisFieldConstant(String thisFieldConstant)
		{
				return thisFieldConstants.containsKey(thisFieldConstant.toUpperCase());
		}

		/**
		 * Returns "STRING" for the execution-count constant in any casing, and null for other
		 * names.
		 */
		public static String getThisFieldConstantType(String thisFieldConstant)
		{
				return thisFieldConstants.get(thisFieldConstant.toUpperCase());
		}

		/**
		 * Treats DECIMAL, BIGINT and PRIMITIVE as numeric. "INT" and "FLOAT" are not.
		 */
		public static boolean isNumeric(String datatype)
		{
			if(datatype.equals(OperatorConstants.FUNC_RET_DECIMAL_TYPE) || datatype.equals(OperatorConstants.FUNC_RET_BIGINTEGER_TYPE) || datatype.equals(OperatorConstants.PRIMITIVE_TYPE)) return true;
			return false;							
		}
			
		/**
		 * The type tests from here down compare exact uppercase names and throw
		 * NullPointerException on a null argument, unlike isDelugeType, which accepts null.
		 */
		public static boolean isDate(String datatype)
		{
			if(datatype.equals("TIMESTAMP"))
			{
					return true;
			}
			return false;
		}

		public static boolean isBoolean(String dataType)
		{
			return dataType.equals("BOOLEAN");
		}
	
		public static boolean isString(String dataType){
				return dataType.equals(OperatorConstants.FUNC_RET_STRING_TYPE);
		}

		public static boolean isDecimal(String dataType){
				return dataType.equals(OperatorConstants.FUNC_RET_DECIMAL_TYPE);
		}	
	
		public static boolean isIntegral(String dataType){
				return dataType.equals(OperatorConstants.FUNC_RET_BIGINTEGER_TYPE);
		}
		
		/**
		 * Any colon marks a time, so "10:30" and "a:b" both return true.
		 */
		public static boolean isTimeConstant(String time){
				return time.contains(":");
		}
	
		/**
		 * First tries a strict parse with the app format and rewrites the text as dd-MMM-yyyy
		 * HH:mm:ss. If that fails, it reorders month-first or year-first text into day-first
		 * order. It then splits out day, month, year and time by hand. For example, "05-Jan-2020"
		 * with format dd-MMM-yyyy becomes day 5, month 0 and year 2020. Input without the expected
		 * separators or digits throws from substring or parseInt.
		 */
		public static Timestamp getDateFromConstant(String datetimeConst,String dateFormat,String timeZone,String defaultTimeZone,boolean appendTimeFormat) throws Exception
		{

				// Starts as '-' because a successful strict parse reformats the text with dashes.
				char dateSeparater = '-';
				char monthSeparater = '-';
				// Strips one character from each end whenever the text starts with a quote.
				if(datetimeConst.startsWith("\"") || datetimeConst.startsWith("'")){
						datetimeConst = datetimeConst.substring(1,datetimeConst.length()-1);
				}
				try{
						SimpleDateFormat appDateFormat = null;
					
						if(appendTimeFormat)
							appDateFormat = new SimpleDateFormat(dateFormat+" HH:mm:ss");
						else
							appDateFormat = new SimpleDateFormat(dateFormat);
					
						// Strict parsing rejects values such as day 32 instead of rolling them
						// over, which sends them to the fallback reordering.
						appDateFormat.setLenient(false);		
						java.util.Date appDate=appDateFormat.parse(datetimeConst);
						SimpleDateFormat df=new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
						datetimeConst=df.format(appDate);
				}
				catch(java.text.ParseException e){
						// Separator priority is '.', then '-', then '/', then space. The space
						// case is used with a comma only when the comma follows the first space.
						// When the comma comes first, the text before it is dropped.
						dateSeparater = ' ';
						monthSeparater = ' ';
						if(datetimeConst.contains("."))
						{
							dateSeparater = '.';
							monthSeparater = '.';
						}
						else if(datetimeConst.contains("-")){
								dateSeparater = '-';
								monthSeparater = '-';
						}
						else if(datetimeConst.contains("/")){
								dateSeparater = '/';
								monthSeparater = '/';
						}
						else if(datetimeConst.contains(" ")){

								if(datetimeConst.contains(",") && datetimeConst.indexOf(',') > datetimeConst.indexOf(' ')){
										dateSeparater = ' ';
										monthSeparater = ',';
								}else if(datetimeConst.contains(",") && datetimeConst.indexOf(',') < datetimeConst.indexOf(' ')){
										String[] values  =  datetimeConst.split(",",2);
										datetimeConst = values[1];
										dateSeparater = ' ';
										monthSeparater = ',';
								}
						}

						String timeString = null;
						// Keeps the time starting two characters before the first colon. For
						// example, "Jan-05-2020 10:30:00" keeps "10:30:00", which is re-appended
						// after reordering.
						if(appendTimeFormat && datetimeConst.contains(":"))
											timeString = datetimeConst.substring(datetimeConst.indexOf(':') - 2,datetimeConst.length());

						// Handles month-name-first text. For example, "Jan-05-2020" becomes "05" +
						// "-" + "Jan" + "-2020", giving "05-Jan-2020".
						if (datetimeConst.matches("^[A-Za-z]{3,}"+dateSeparater+"[0-9]{2}" + monthSeparater + "[0-9]{2,4}\\s?.*")) {
								StringBuilder newDatetimeConst = new StringBuilder("");
								newDatetimeConst.append(datetimeConst.substring(datetimeConst.indexOf(dateSeparater) + 1, datetimeConst.indexOf(monthSeparater, datetimeConst.indexOf(dateSeparater) + 1)));
								newDatetimeConst.append(dateSeparater);
								newDatetimeConst.append(datetimeConst.substring(0, datetimeConst.indexOf(dateSeparater)));
								newDatetimeConst.append(datetimeConst.substring(datetimeConst.indexOf(monthSeparater, datetimeConst.indexOf(dateSeparater) + 1), (datetimeConst.contains(":") ? datetimeConst.indexOf(':') - 3 : datetimeConst.length())));
								datetimeConst  =  newDatetimeConst.toString();  
								datetimeConst = timeString != null ? datetimeConst + " " + timeString : datetimeConst; 
						} else if(datetimeConst.matches("^[0-9]{4}"+dateSeparater+"[0-9]{2}" + monthSeparater + "[0-9]{2}\\s?.*")){
							StringBuilder newDatetimeConst = new StringBuilder("");
										newDatetimeConst.append(datetimeConst.substring(datetimeConst.indexOf(monthSeparater,datetimeConst.indexOf(dateSeparater)+1)+1,datetimeConst.indexOf(monthSeparater,datetimeConst.indexOf(dateSeparater)+1)+3));
										newDatetimeConst.append(dateSeparater);
										newDatetimeConst.append(datetimeConst.substring(datetimeConst.indexOf(dateSeparater)+1,datetimeConst.indexOf(dateSeparater)+3));
										newDatetimeConst.append(monthSeparater);
										newDatetimeConst.append(datetimeConst.substring(0,datetimeConst.indexOf(dateSeparater)));
										datetimeConst = newDatetimeConst.toString();
										datetimeConst = timeString != null ? datetimeConst + " " + timeString : datetimeConst; 
										
						}
				}
				// Three-letter lowercase month keys map to zero-based months, as the Timestamp
				// constructor expects.
				Hashtable month=new Hashtable();
				int yearInt=0;
				int monthInt=0;
				int dayInt=0;
				int hourInt=0;
				int minInt=0;
				int secInt=0;
		
				month.put("jan",0);
				month.put("feb",1);
				month.put("mar",2);
				month.put("apr",3);
				month.put("may",4);
				month.put("jun",5);
				month.put("jul",6);
				month.put("aug",7);
				month.put("sep",8);
				month.put("oct",9);
				month.put("nov",10);
				month.put("dec",11); 
	
				int index=datetimeConst.indexOf(dateSeparater);     
				String part=datetimeConst.substring(0,index).trim();  
				dayInt = Integer.parseInt(part);
		
				datetimeConst=datetimeConst.substring(index+1).trim();  
				index=datetimeConst.indexOf(monthSeparater);    
				part=datetimeConst.substring(0,index).trim(); 
				datetimeConst=datetimeConst.substring(index+1).trim(); 
				// Month either in zoho format or java format
				if(part.length() <= 2)
				{
				// A one- or two-digit month is one-based in the text, so "01" becomes 0 after
				// subtracting 1.
				monthInt=Integer.parseInt(part) - 1; 
				}
				else if(part.length()>2)
				{
				part = part.substring(0,3);
				}                                             
				// A numeric month misses this lookup and keeps the value set above. A name is
				// matched on its first three letters, so "January" becomes "jan" and then 0. An
				// unknown name leaves the month at 0.
				if(month.get(part.toLowerCase()) != null)
				monthInt=(Integer)month.get(part.toLowerCase());      
				// The year ends at a '+' if there is one, otherwise at the first space. If neither
				// exists, the rest is a bare year and is handled in the else branch.
				index=datetimeConst.indexOf("+");     
				if(index == -1)
				{
				index=datetimeConst.indexOf(" ");
				}
				if(index != -1){
						part=datetimeConst.substring(0,index).trim();   
						datetimeConst=datetimeConst.substring(index+1).trim();  
						yearInt=Integer.parseInt(part);    
			
						// After the year there must be a colon. Without one, substring(0, -1)
						// throws.
						index=datetimeConst.indexOf(":");     
						part=datetimeConst.substring(0,index).trim();  
						datetimeConst=datetimeConst.substring(index+1).trim();  
						hourInt=Integer.parseInt(part);    
			
						index=datetimeConst.indexOf(":");  
						// Two-part times are allowed: "10:30" gives minute 30 and second 0.
						if(index==-1)
							{
									minInt=Integer.parseInt(datetimeConst);     
							}
						else
						{
								part=datetimeConst.substring(0,index).trim();  
								datetimeConst=datetimeConst.substring(index+1).trim();  
								minInt=Integer.parseInt(part);    

								part=datetimeConst.trim();        
								secInt=Integer.parseInt(part);
						}
				}
				else{
						yearInt=Integer.parseInt(datetimeConst.trim());
				}

				// This constructor takes the year minus 1900 and a zero-based month, and
				// interprets the fields in the JVM default time zone.
				Timestamp t=new Timestamp(yearInt - 1900, monthInt, dayInt, hourInt, minInt, secInt, 0);

				// a date without time part is returned without time zone conversion
				if(hourInt == 0 && minInt == 0 && secInt ==0 && !appendTimeFormat )
				{
						return t;
				}

				// Shifts the wall-clock time from timeZone into defaultTimeZone.
				return convertTimeZone(t,timeZone,defaultTimeZone); 
		}

		/**
		 * Formats the timestamp as wall-clock text and reads that text as a time in frmTZone. It
		 * then writes the instant as wall-clock text in toTZone and reads it back in the JVM
		 * default zone. For example, 10:00:00 from GMT to GMT+05:30 becomes 15:30:00. Milliseconds
		 * are dropped, TimeZone.getTimeZone falls back to GMT for unknown IDs, and any parse
		 * failure returns null.
		 */
		public static Timestamp convertTimeZone(Timestamp timeStampFrom, String frmTZone, String toTZone) {
				TimeZone fromTimeZone = TimeZone.getTimeZone(frmTZone);
				TimeZone toTimeZone = TimeZone.getTimeZone(toTZone);
				try {

						SimpleDateFormat dfm = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
						String dtString = dfm.format(timeStampFrom);

						SimpleDateFormat dfm1 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
						dfm1.setTimeZone(fromTimeZone);
						Date ptTime = dfm1.parse(dtString);    

						SimpleDateFormat dfm2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
						dfm2.setTimeZone(toTimeZone);
						String dtString2 = dfm2.format(ptTime);

						SimpleDateFormat dfm3 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
						Date returnDate = dfm3.parse(dtString2);
						return new  Timestamp(returnDate.getTime());
				}
				catch (Exception e) {
						return null;
				}

		}

		/**
		 * True only for the update, commit, edit-commit, delete-submit, form-schedule and
		 * pre-commit event codes.
		 */
		public static boolean doBasedWorkflow(int workflowType)
		{
				return workflowType == OperatorConstants.ON_UPDATE_OPR || workflowType == OperatorConstants.ON_COMMIT_OPR || workflowType == OperatorConstants.EDIT_ON_COMMIT_OPR || workflowType == OperatorConstants.DELETE_ON_SUBMIT_OPR || workflowType == OperatorConstants.FORM_SCHEDULE_OPR || workflowType == OperatorConstants.PRE_ON_COMMIT_OPR ;
		}
		
		/**
		 * True for the load, edit-load and change events.
		 */
		public static boolean isClientAction(int workflowType){
			return workflowType == OperatorConstants.ON_LOAD_OPR || workflowType == OperatorConstants.EDIT_ON_LOAD_OPR || workflowType == OperatorConstants.ON_CHANGE_OPR;
		}
		
		/**
		 * Adds submit, edit-submit, delete-commit, sub-form change and the row add/delete events
		 * to the client actions. So DELETE_ON_COMMIT_OPR is true here, while DELETE_ON_SUBMIT_OPR
		 * is false.
		 */
		public static boolean isNewNViewAction(int workFlowAction){
				return isClientAction(workFlowAction) || workFlowAction == ON_SUBMIT_OPR || workFlowAction == EDIT_ON_SUBMIT_OPR || workFlowAction == DELETE_ON_COMMIT_OPR || workFlowAction == SUB_FORM_COMPONENT_ON_CHANGE_OPR || workFlowAction == ON_ADD_ROW_OPR || workFlowAction == ON_DELETE_ROW_OPR;
		}

		/**
		 * Removes only space characters, not tabs or newlines. For example, "  ab " gives a lead
		 * count of 2 and a trail count of 1, resulting in "ab". An all-space string gives a lead
		 * count equal to its length and a trail count of 0, resulting in "".
		 */
		public static String getConstant(String constant)
		{
				int leadCount = getLeadingSpaceCount(constant);
				int trailCount = getTrailingSpaceCount(constant);
				if (leadCount > 0)
				{
						constant = constant.substring(leadCount, constant.length());
				}

				// The trail count was measured on the original string. It still applies after the
				// leading cut because it counts from the end.
				if (trailCount > 0)
				{
						constant = constant.substring(0, constant.length() - trailCount);
				}
				return constant;
		}

		public static int getLeadingSpaceCount(String constant)
		{
				int count = 0;
				while (count < constant.length() && constant.charAt(count) == ' ')
				{
						count++;
				}

				return count;
		}

		/**
		 * Returns 0 for empty or all-space text, because the scan reaches -1. For "ab  ", the scan
		 * stops at index 1 and returns 4 - 1 - 1 = 2.
		 */
		public static int getTrailingSpaceCount(String constant)
		{
				int count = constant.length() - 1;
				while (count != -1 && constant.charAt(count) == ' ')
				{
						count--;
				}

				if (count == -1)
				{
						return 0;
				} else
				{
						return constant.length() - 1 - count;
				}
		}

		/**
		 * Turns a backslash-quote into a quote and a backslash-n into the platform line separator.
		 * Other escapes such as \t are left as they are.
		 */
		public static String replaceEscapeCharacters(String text)
		{
				text = text.replace("\\\"", "\"");
				text = text.replace("\\n", System.getProperty("line.separator"));
				return text;

		}
	
		/**
		 * Delegates directly to replaceEscapeCharacters and removes no whitespace.
		 */
		public static String replaceEscCharactersAndTrim(String text)
		{
				return replaceEscapeCharacters(text);
		}

		/**
		 * True for any positive event code except CUSTOM_SCHEDULE_OPR. USER_DEFINED_FUNCTION_OPR
		 * (0) and negative codes give false.
		 */
		public static boolean isFormAction(int workflowType)
		{
				return workflowType > 0 && (workflowType != OperatorConstants.CUSTOM_SCHEDULE_OPR);
		}
			
		/**
		 * The whole text must be digit groups with an uppercase W, D, H, M or S suffix, joined by
		 * colons. "2W:3D" matches, while "2w", "2W:" and "" do not.
		 */
		public static boolean isWeekBuiltInDateFmt(String dateStr){
		
			Pattern pattern = Pattern.compile("[0-9]+(W|D|H|M|S)(:[0-9]+(W|D|H|M|S))*");
			Matcher matcher = pattern.matcher(dateStr);
			return matcher.matches();
		}

		/**
		 * Returns a SimpleDateFormat pattern for a date literal, not the normalized date. For
		 * example, "5 Jan 2020 10:30:00" normalizes to "5jan2020 10:30:00" and gives "ddMMMyyyy
		 * HH:mm:ss". Likewise, "01/15/2020" becomes "01-15-2020" and gives "MM-dd-yyyy". Layouts
		 * that do not fit throw PopulateException keyed unParsableDate with the normalized text
		 * and lineNo.
		 */
		public static String processDateString(String dateStr,int lineNo) throws ParseException{

				String timeFmt  = "";
				String monthFmt = "";
				String dateFmt  = "";
				String yearFmt ="";

				if(dateStr.startsWith("\"") || dateStr.startsWith("\'")){
						dateStr = dateStr.substring(1,dateStr.length() - 1);
				}

				//normalizing min and max occurance space to one space
				// also removing spcace around separators (., -, /)
				dateStr = dateStr.trim().toLowerCase().replaceAll("(\\s){2,}", " ").replaceAll("(\\s)?(\\.|-|/)(\\s)?","-");

				monthFmt = "MM";
				yearFmt  =  "yy";


				// Any time part requires seconds in the pattern. A trailing am or pm switches to
				// 12-hour "hh" with the "a" marker, after the space before it is removed.
				if(dateStr.contains(":")){
						dateStr = dateStr.replaceAll("(\\s)?:(\\s)?",":");
						if(dateStr.endsWith("am") || dateStr.endsWith("pm")){
								dateStr =  dateStr.replace(" am", "am");
								dateStr =  dateStr.replace(" pm", "pm");
								timeFmt = " hh:mm:ssa";
						}else{
								timeFmt =" HH:mm:ss";
						}
				}

				// Takes the first alphabetic run of 3 to 9 letters as the month. Three letters
				// select MMM and longer names select MMMM. Every such run then loses its
				// surrounding spaces.
				Pattern pattern = Pattern.compile("(\\s)?[a-z]{3,9}(\\s)?");
				Matcher matcher = pattern.matcher(dateStr);

				if(matcher.find()){	
						String month = matcher.group().trim();
						dateStr = dateStr.replaceAll("(\\s)?[a-z]{3,9}(\\s)?",month);
						if(month.length() == 3)
						{
								monthFmt = "MMM";
						}else
						{
								monthFmt = "MMMM";
						}
				}

				// Any run of four digits anywhere, including inside a time, switches the year
				// pattern to yyyy.
				if(dateStr.matches(".*\\d{4}.*"))
				{
						yearFmt = "yyyy";
				}

				// After normalization every '.', '/' and '-' is a dash, so this branch covers all
				// three separators. Number-only dates are read month-first.
				if(dateStr.contains("-")){

						if(dateStr.matches("\\d{1,2}(-)[a-z]{3,9}(-)\\d{2,4}.*")){	
								dateFmt = "dd-"+monthFmt+"-"+yearFmt+timeFmt;
						}else if(dateStr.matches("\\d{1,2}-\\d{1,2}-\\d{2,4}.*")){
								dateFmt = "MM-dd-"+yearFmt+timeFmt;		
						}else if(dateStr.matches("[a-z]{3,9}-\\d{1,2}-\\d{2,4}.*")){
								dateFmt = monthFmt+"-dd-"+yearFmt+timeFmt;		 
						}else if(dateStr.matches("\\d{4}-([a-z]{3,9}|\\d{1,2})-\\d{1,2}.*")){
								dateFmt = "yyyy-"+monthFmt+"-dd"+timeFmt;		 
						}else{
									throw new PopulateException("unParsableDate", dateStr, lineNo);
						}
				}else if(dateStr.contains(",")){
				
						// Spaces around commas are removed before matching, so "jan 5, 2020"
						// becomes "jan5,2020", which matches MMMdd,yyyy.
						dateStr=dateStr.replaceAll("(\\s)?,(\\s)?", ",");
						if(dateStr.matches("[a-z]{3,9}\\d{1,2},\\d{2,4}.*")){
								dateFmt = monthFmt+"dd,"+yearFmt+timeFmt;		
						}else if(dateStr.matches("\\d{1,2}[a-z]{3,9},\\d{2,4}.*")){
								dateFmt = "dd"+monthFmt+","+yearFmt+timeFmt;
						}else if(dateStr.matches("\\d{4}[a-z]{3,9},\\d{1,2}.*")){
								dateFmt = "yyyy"+monthFmt+",dd"+timeFmt;
						}else if(dateStr.matches("[a-z]{3,9}\\d{4},\\d{1,2}.*")){
								dateFmt = monthFmt+"yyyy,dd"+timeFmt;
						}else{
								throw new PopulateException("unParsableDate", dateStr, lineNo);
						}

				}else{
						// Without any separator, only day-first or year-first layouts with a month
						// name are accepted.
						if(dateStr.matches("\\d{1,2}[a-z]{3,9}\\d{2,4}.*")){
								dateFmt = "dd"+monthFmt+yearFmt+timeFmt;
						}else if(dateStr.matches("\\d{4}[a-z]{3,9}\\d{1,2}.*")){
								dateFmt = "yyyy"+monthFmt+"dd"+timeFmt;
						}else{
								throw new PopulateException("unParsableDate", dateStr, lineNo);

						}
				}

				return dateFmt;
		
		}
	
		/**
		 * Matching is case-insensitive. Any other text, including "inline", gives -1.
		 */
		public static int getViewAttachmentType(String attachment){
				attachment  = attachment.toLowerCase();
				if(attachment.equals("xls")){
						return VIEW_XLS;
				}else if(attachment.equals("csv")){
						return VIEW_CSV;
				}else if(attachment.equals("tsv")){
						return VIEW_TSV;
				}else if(attachment.equals("json")){
						return VIEW_JSON;
				}else if(attachment.equals("pdf")){
						return VIEW_PDF;
				}
				return -1;	
		}			

		/**
		 * Sums colon-separated tokens after removing single quotes. For example, "'1W:2D:3H'"
		 * gives 604800 + 172800 + 10800 = 788400 seconds. M means minutes here. Tokens with any
		 * other suffix, including lowercase letters, add nothing, and a non-numeric prefix throws
		 * NumberFormatException.
		 */
		public static long getTimeOperatorDeltaString(String incrString){
				StringTokenizer st = new StringTokenizer(incrString,":");
				long sec =0;
				while(st.hasMoreTokens()){
						String nextToken = st.nextToken();
						nextToken = nextToken.replaceAll("'", "");
						if(nextToken.endsWith("W")){
								nextToken =  nextToken.replaceAll("W","");
								long no = Long.parseLong(nextToken);
								sec+=no*7*24*60*60; 
						}else if(nextToken.endsWith("D")){
								nextToken =  nextToken.replaceAll("D","");
								long no = Long.parseLong(nextToken);
								sec+=no*24*60*60; 
						}else if(nextToken.endsWith("H")){
								nextToken =  nextToken.replaceAll("H","");
								long no = Long.parseLong(nextToken);
								sec+=no*60*60; 
						}else if(nextToken.endsWith("M")){
								nextToken =  nextToken.replaceAll("M","");
								long no = Long.parseLong(nextToken);
								sec+=no*60; 
						}else if(nextToken.endsWith("S")){
								nextToken =  nextToken.replaceAll("S","");
								long no = Long.parseLong(nextToken);
								sec+=no; 
						}							
				}
				return sec;
		}
	
		/**
		 * Accepts null, the listed type names and any name FunctionsUtil.isList accepts.
		 * getDataType treats a false result as a reference to another component's type.
		 */
		public static boolean isDelugeType(String dataType)
		{
				return dataType == null || dataType.equals(FUNC_RET_STRING_TYPE) || dataType.equals(FUNC_RET_BIGINTEGER_TYPE) || dataType.equals(FUNC_RET_DECIMAL_TYPE) || dataType.equals("BOOLEAN") || FunctionsUtil.isList(dataType) || dataType.equals("TIMESTAMP") || dataType.equals(FUNC_RET_MAP_TYPE) || dataType.equals("XML") || dataType.equals("NULLTYPE") || dataType.equals("OBJECT") || dataType.equals(FUNC_RET_FILE_TYPE) || dataType.equals("KEYVALUE") || dataType.equals("CONNECTION") ;
		}	

		/**
		 * Matching is case-insensitive. "HTML" and any unknown text give 0, while "plain text"
		 * gives 1 when trimTag is set and 2 otherwise.
		 */
		public static int getContentType(String contentType, boolean trimTag)
		{
				contentType = contentType.toUpperCase();
				if (contentType.equals("HTML"))
				{
						return 0;
				} 
				else if (contentType.equals("PLAIN TEXT"))
				{
						if(trimTag){
								return 1;
						}
						else{
								return 2;
						}

				} 
				else
				{
						return 0;
				}
		}
	
		/**
		 * Returns a charset name for the three listed languages, matched ignoring case, and null
		 * for any other language.
		 */
		public static String getEncodeforLanguage(String language)
		{
				language = language.toUpperCase();
				if (language.equalsIgnoreCase("ENGLISH"))
				{
						return "UTF-8";
				}
				if (language.equalsIgnoreCase("JAPANESE"))
				{
						return "ISO-2022-JP";
				}
				if (language.equalsIgnoreCase("CHINESE"))
				{
						return "GB2312";
				}
				return null;
		}
	
		/**
		 * True when a generic LIST meets a specific list type in either order, or when an existing
		 * DECIMAL receives a DECIMAL or BIGINT. So DECIMAL receiving BIGINT is true, while BIGINT
		 * receiving DECIMAL is false.
		 */
		public static boolean skipAssignCombination(String existType,String currentDataType){
			return (existType.equals(OperatorConstants.FUNC_RET_LIST_TYPE) && FunctionsUtil.isList(currentDataType)) || 
				(FunctionsUtil.isList(existType) && currentDataType.equals(OperatorConstants.FUNC_RET_LIST_TYPE)) ||
				(existType.equals(OperatorConstants.FUNC_RET_DECIMAL_TYPE) && (currentDataType.equals(OperatorConstants.FUNC_RET_BIGINTEGER_TYPE) || (currentDataType.equals(OperatorConstants.FUNC_RET_DECIMAL_TYPE))));
		}

		/**
		 * Only the submit and edit-submit events count as validation actions.
		 */
		public static boolean isValidateAction(int workflowType){
				return workflowType == ON_SUBMIT_OPR || workflowType == EDIT_ON_SUBMIT_OPR;
		}

		/**
		 * True only for a leaf node whose token type ConstantsUtil treats as a constant. Any node
		 * with children is false.
		 */
		public static boolean isConstantExpression(CommonTree expressionTree){
				if(expressionTree.getChildCount() == 0){
						if(ConstantsUtil.isConstant(expressionTree.getType()))
							return true;
				}
				return false;
		}

		
		/**
		 * Delegates to WorkEngineUtil and returns the array it produces, so the caller's reference
		 * is replaced by that result.
		 */
		public static JSONArray getVerifiedEmailAdresses(JSONArray fieldsList) throws Exception{
				fieldsList = WorkEngineUtil.getVerifiedEmailAdresses(fieldsList);
				return fieldsList;
		}
}
