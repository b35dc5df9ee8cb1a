package com.zoho.deluge;

import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.file.File;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data types of the script language.
 */
public class DataTypes
{
	/**
	 * Also gives the date-only format: the part before the first space, dd-MMM-yyyy.
	 */
	private static final String DEFAULT_DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss";

	public enum DelugeType
	{
		STRING, BIGINT, DECIMAL, BOOLEAN, TIMESTAMP, MAP, LIST, XML, FILE, NULLTYPE, VOID;

		/**
		 * The type name as the parser and populator write it, e.g. "BIGINT".
		 */
		public String getTypeAsString()
		{
			// The parser and populator match these constant names, so renaming one changes the
			// type text.
			return name();
		}

		/**
		 * Case-insensitive; null for an unknown name.
		 */
		public static DelugeType fromStringType(String type)
		{
			for (DelugeType delugeType : values())
			{
				// A null type name matches nothing and gives null.
				if (delugeType.name().equalsIgnoreCase(type))
				{
					return delugeType;
				}
			}
			return null;
		}
	}

	/**
	 * The map as JSON text; see maptoJson.
	 */
	public static String mapToString(HashMap map, String dateFormat, String timeZone, String appTimeZone, DatatypeFactory datatypeFactory)
	{
		return maptoJson(map, dateFormat, timeZone, appTimeZone, datatypeFactory).toString();
	}

	/**
	 * The map as a JSON object: nested maps and lists become objects and arrays, numbers, booleans
	 * and null stay, and any other value is written as text the way typeCast writes it to STRING
	 * (a date in dateFormat and timeZone, else appTimeZone).
	 */
	public static JSONObject maptoJson(HashMap map, String dateFormat, String timeZone, String appTimeZone, DatatypeFactory datatypeFactory)
	{
		// A map always converts to a JSONObject, so the cast holds.
		return (JSONObject) toJSONValue(map, dateFormat, timeZone, appTimeZone, datatypeFactory);
	}

	/**
	 * The list as a JSON array, converted as maptoJson converts values.
	 */
	public static JSONArray convertListToJSONArray(List list)
	{
		// No date format or zones: dates are written in the default format and the JVM's default
		// zone.
		return (JSONArray) toJSONValue(list, null, null, null, null);
	}

	private static Object toJSONValue(Object value, String dateFormat, String timeZone, String appTimeZone, DatatypeFactory datatypeFactory)
	{
		if (value instanceof Map)
		{
			JSONObject json = new JSONObject();
			for (Object entry : ((Map) value).entrySet())
			{
				// Keys become text with String.valueOf, so a null key becomes "null" and keys that
				// print alike overwrite each other.
				json.put(String.valueOf(((Map.Entry) entry).getKey()), toJSONValue(((Map.Entry) entry).getValue(), dateFormat, timeZone, appTimeZone, datatypeFactory));
			}
			return json;
		}
		if (value instanceof List)
		{
			JSONArray json = new JSONArray();
			for (Object item : (List) value)
			{
				json.put(toJSONValue(item, dateFormat, timeZone, appTimeZone, datatypeFactory));
			}
			return json;
		}
		if (value == null)
		{
			// JSONObject.NULL rather than null, so a null map value keeps its key in the output.
			return JSONObject.NULL;
		}
		if (value instanceof Number || value instanceof Boolean)
		{
			return value;
		}
		try
		{
			// Only the declared ParseException is caught here.
			return typeCast(value, DelugeType.STRING, dateFormat, timeZone, appTimeZone, false, datatypeFactory);
		}
		catch (ParseException e)
		{
			return value.toString();
		}
	}

	/**
	 * Whether the map holds a date anywhere (nested maps and lists included): a date value, or text
	 * that reads as a date in the default date format or its date part (e.g. "12-Jan-2024").
	 */
	public static boolean analyseDateFormat(HashMap map)
	{
		return containsDate(map);
	}

	private static boolean containsDate(Object value)
	{
		if (value instanceof Map)
		{
			// Only values are searched; keys are never treated as dates.
			return containsDate(((Map) value).values());
		}
		if (value instanceof Collection)
		{
			for (Object item : (Collection) value)
			{
				if (containsDate(item))
				{
					return true;
				}
			}
			return false;
		}
		if (value instanceof Date)
		{
			return true;
		}
		if (value instanceof String)
		{
			// Full format first, then the date part alone, e.g. "12-Jan-2024 10:00:00" and then
			// "12-Jan-2024".
			for (String format : new String[] { DEFAULT_DATE_FORMAT, DEFAULT_DATE_FORMAT.substring(0, DEFAULT_DATE_FORMAT.indexOf(' ')) })
			{
				// English month names, so "Jan" parses whatever the default locale is.
				SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
				// Strict, so out-of-range fields such as "32-Jan-2024" fail instead of rolling
				// over.
				dateFormat.setLenient(false);
				ParsePosition position = new ParsePosition(0);
				// The whole trimmed text must be used, so "12-Jan-2024 extra" does not count as a
				// date.
				if (dateFormat.parse(((String) value).trim(), position) != null && position.getIndex() == ((String) value).trim().length())
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The value as the given script type. To STRING: text stays, a date is written in dateFormat
	 * and timeZone (else appTimeZone), a file gives its content, a map or list its JSON, anything
	 * else its text. To MAP: a map stays (a map that is no HashMap is copied), a JSON object text
	 * is read. A value that cannot be converted throws ClassCastException when strict is set and
	 * gives null otherwise. BIGINT, DECIMAL, BOOLEAN and LIST are read from text (fromText). Other
	 * target types are not converted here.
	 */
	public static Object typeCast(Object value, DelugeType type, String dateFormat, String timeZone, String appTimeZone, boolean strict, DatatypeFactory datatypeFactory) throws ParseException
	{
		// Null stays null for every target type, even with strict set.
		if (value == null)
		{
			return null;
		}
		switch (type)
		{
			case STRING:
				if (value instanceof Date)
				{
					// A new formatter per call, since SimpleDateFormat is not thread-safe;
					// dateFormat is a SimpleDateFormat pattern.
					SimpleDateFormat format = new SimpleDateFormat(dateFormat != null ? dateFormat : DEFAULT_DATE_FORMAT);
					String zone = timeZone != null ? timeZone : appTimeZone;
					// With neither zone set the JVM default zone is used; an unknown zone id gives
					// GMT.
					if (zone != null)
					{
						format.setTimeZone(TimeZone.getTimeZone(zone));
					}
					return format.format((Date) value);
				}
				if (value instanceof File)
				{
					return ((File) value).getContent();
				}
				// Copied only to get the JSON toString of TSHashMap and TSArrayList; the script's
				// own collections print themselves.
				if (value instanceof Map && !(value instanceof TSHashMap))
				{
					return new TSHashMap((Map) value).toString();
				}
				if (value instanceof List && !(value instanceof TSArrayList))
				{
					TSArrayList list = new TSArrayList();
					list.addAll((List) value);
					return list.toString();
				}
				return value.toString();
			case MAP:
				// Any HashMap, a TSHashMap included, is returned as it is, not copied.
				if (value instanceof HashMap)
				{
					return value;
				}
				if (value instanceof Map)
				{
					return new TSHashMap((Map) value);
				}
				if (value instanceof String)
				{
					try
					{
						// Nested JSON becomes TSHashMap and TSArrayList; text that is no JSON
						// object throws JSONException.
						return new TSHashMap((String) value);
					}
					catch (JSONException e)
					{
						if (strict)
						{
							// Under strict, bad JSON text gives ParseException, unlike the
							// ClassCastException of other failures.
							throw new ParseException(e.getMessage(), 0);
						}
						return null;
					}
				}
				// Reached for MAP only from a value that is neither a map nor text.
				break;
			case BIGINT:
			case DECIMAL:
			case BOOLEAN:
			case LIST:
				return fromText(value, type, strict);
			default:
				// TIMESTAMP, XML, FILE, NULLTYPE and VOID throw here even when strict is off.
				throw new UnsupportedOperationException("No conversion to " + type);
		}
		if (strict)
		{
			throw new ClassCastException(value.getClass().getSimpleName() + " is no " + type);
		}
		return null;
	}

	/**
	 * A number, boolean or list from its text (a JSON array for a list), e.g. "12" to BIGINT 12 or
	 * "1.5" to DECIMAL 1.5; a value of the type already stays. Text that does not convert throws
	 * ClassCastException when strict is set and gives null otherwise.
	 */
	private static Object fromText(Object value, DelugeType type, boolean strict)
	{
		// Trimmed, so " 12 " converts to 12.
		String text = value.toString().trim();
		try
		{
			switch (type)
			{
				case BIGINT:
					// The text must fit a long: "1.5" or a value too large fails like other bad
					// text; an Integer is read again from its text.
					return value instanceof Long ? value : Long.valueOf(text);
				case DECIMAL:
					return value instanceof java.math.BigDecimal ? value : new java.math.BigDecimal(text);
				case BOOLEAN:
					// Only true or false in any case convert; "yes" or "1" fail instead of
					// becoming false.
					if (value instanceof Boolean || text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))
					{
						return value instanceof Boolean ? value : Boolean.valueOf(text);
					}
					// Falls through to the failure handling below.
					break;
				default:
					// Only a TSArrayList stays; any other value, a plain List included, is read
					// from its text.
					return value instanceof TSArrayList ? value : com.zoho.deluge.util.FunctionsUtil.tolist(text);
			}
		}
		catch (NumberFormatException | JSONException e)
		{
			// handled below like any other text that does not convert
		}
		if (strict)
		{
			throw new ClassCastException(value.getClass().getSimpleName() + " is no " + type);
		}
		return null;
	}
}
