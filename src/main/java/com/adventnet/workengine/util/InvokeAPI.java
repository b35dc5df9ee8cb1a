package com.adventnet.workengine.util;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.deluge.error.ErrorConstants;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.services.integration.DoHttpRequest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the XML and JSON answers of the older service APIs and sends the calendar/user requests
 * of the gadgets service.
 */
public class InvokeAPI
{
	/**
	 * The values of an XML answer: each element without child elements, by tag name, with its
	 * text (a later element of the same name replaces an earlier one).
	 */
	public static Map<String, Object> updaterecord(String xml) throws Exception
	{
		return updaterecord(xml, null);
	}

	/**
	 * As updaterecord(xml), keeping only the named elements when requiredNodes is not null.
	 */
	public static Map<String, Object> updaterecord(String xml, List requiredNodes) throws Exception
	{
		// Parsed from UTF-8 bytes; a null xml throws NullPointerException and malformed XML throws
		// from the parser.
		Element root = SecurityUtil.getDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		Map<String, Object> values = new HashMap<String, Object>();
		// "*" gives every descendant element at any depth in document order, not the root, so a
		// later duplicate tag wins.
		NodeList elements = root.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++)
		{
			Element element = (Element) elements.item(i);
			// Only leaf elements are kept, since a parent's text content would merge all its
			// children's text.
			if (!hasChildElement(element) && (requiredNodes == null || requiredNodes.contains(element.getTagName())))
			{
				// Text is trimmed; an empty leaf gives an empty string.
				values.put(element.getTagName(), element.getTextContent().trim());
			}
		}
		return values;
	}

	/**
	 * The values of the XML answer to an update, read as updaterecord reads them.
	 */
	public static Map<String, Object> getUpdateResponse(String xml) throws Exception
	{
		return updaterecord(xml, null);
	}

	private static boolean hasChildElement(Element element)
	{
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The records of a JSON answer, added to list and returned: every array of field objects (each
	 * holding keys.get(0), the field name, and keys.get(1), its value) is one record, a map of
	 * field name to value. Other objects and arrays are searched in document order.
	 */
	public static Object getJSONAsList(String json, List list, List keys)
	{
		// Only a leading "[" marks an array; any other text must be a JSON object or the library
		// throws.
		Object value = json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json);
		// keys needs at least two entries, both strings, or this throws.
		collectRecords(value, list, (String) keys.get(0), (String) keys.get(1));
		return list;
	}

	private static void collectRecords(Object value, List list, String nameKey, String valueKey)
	{
		if (value instanceof JSONObject)
		{
			JSONObject object = (JSONObject) value;
			for (String key : object.keySet())
			{
				collectRecords(object.get(key), list, nameKey, valueKey);
			}
		}
		else if (value instanceof JSONArray)
		{
			JSONArray array = (JSONArray) value;
			// One record per array: every field object of this array goes into it, wherever it
			// stands.
			Map<Object, Object> record = new HashMap<Object, Object>();
			for (Object item : array)
			{
				if (item instanceof JSONObject && ((JSONObject) item).has(nameKey))
				{
					// The name is taken as text; a missing value gives null and a repeated name
					// keeps the last value.
					record.put(((JSONObject) item).get(nameKey).toString(), ((JSONObject) item).opt(valueKey));
				}
				else
				{
					// Other items are searched first, so records nested in them are added before
					// this array's own record.
					collectRecords(item, list, nameKey, valueKey);
				}
			}
			// An array without field objects adds nothing, so no empty records appear.
			if (!record.isEmpty())
			{
				list.add(record);
			}
		}
	}

	/**
	 * The users the gadgets service lists (a JSON array answer). A failed request is filed as an
	 * integration error.
	 */
	public static Object getGAppUsers(String url, Map params)
	{
		return FunctionsUtil.tolist(post(url, params));
	}

	/**
	 * The answer of the gadgets service to a new calendar event, as text.
	 */
	public static String createGAppEvent(String url, Map params)
	{
		return post(url, params);
	}

	/**
	 * The answer of the gadgets service to new calendar events (a JSON array answer).
	 */
	public static List createGAppEvents(String url, Map params)
	{
		return FunctionsUtil.tolist(post(url, params));
	}

	private static String post(String url, Map params)
	{
		try
		{
			DoHttpRequest request = new DoHttpRequest(url, DoHttpRequest.HttpMethod.POST);
			// params travel form-URL-encoded in the request body.
			request.setRequestBody(params, DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
			return (String) request.execute().getBody();
		}
		catch (Exception e)
		{
			// fileError always throws ExecutionException, so a failure reaches the caller with the
			// cause's message as argument.
			ErrorConstants.fileError(102, "integrationExcep", "hardCodedError", new String[] { e.getMessage() }, -1);
			return null;
		}
	}
}
