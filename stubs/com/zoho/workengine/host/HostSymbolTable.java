// Stands in for the application platform that hosts the engine: one application (its forms with
// their fields, lookups and sub-forms, and its functions) read from a JSON data file.
package com.zoho.workengine.host;

import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostSymbolTable extends SymbolTableImpl
{
	private static final String[][] SYSTEM_FIELDS = {{"ID", "BIGINT"}, {"Added_User", "STRING"}, {"Added_Time", "TIMESTAMP"},
		{"Modified_User", "STRING"}, {"Modified_Time", "TIMESTAMP"}};
	private final Long appID;
	private final String appLinkName;
	private final String dateFormat;
	private final String timeZone;
	private final LinkedHashMap<String, NView> forms = new LinkedHashMap<String, NView>();
	// By "namespace.name", or "name" without a namespace.
	private final Map<String, Hashtable<String, Object>> functions = new HashMap<String, Hashtable<String, Object>>();
	// Views, reports, pages (sections), profiles and roles by name: their ids.
	private final Map<String, Map<String, Long>> components = new HashMap<String, Map<String, Long>>();
	private final Map<String, String> viewForms = new HashMap<String, String>();
	private final Map<String, String> subFormDisplay = new HashMap<String, String>();

	public static HostSymbolTable load(String appFile) throws IOException
	{
		return new HostSymbolTable(new JSONObject(new String(Files.readAllBytes(Paths.get(appFile)), StandardCharsets.UTF_8)));
	}

	public HostSymbolTable(JSONObject app)
	{
		appID = app.getLong("id");
		appLinkName = app.getString("linkName");
		dateFormat = app.optString("dateFormat", "dd-MMM-yyyy");
		timeZone = app.optString("timeZone", "UTC");
		JSONArray formList = app.getJSONArray("forms");
		for (int i = 0; i < formList.length(); i++)
		{
			JSONObject form = formList.getJSONObject(i);
			long formID = form.getLong("id");
			NView nview = new NView(formID, form.getString("linkName"), form.optString("table", "t_" + formID), form.optString("pk", "ID"));
			nview.setStatelessForm(form.optBoolean("stateless"));
			subFormDisplay.put(nview.getFormLinkName(), form.getJSONArray("fields").getJSONObject(0).getString("linkName"));
			JSONArray templates = form.optJSONArray("templates");
			for (int j = 0; templates != null && j < templates.length(); j++)
			{
				nview.addTemplate(templates.getJSONObject(j).getString("name"), templates.getJSONObject(j).getLong("id"));
			}
			forms.put(nview.getFormLinkName(), nview);
		}
		// Fields second, so a lookup or sub-form may name any form of the file.
		for (int i = 0; i < formList.length(); i++)
		{
			JSONObject form = formList.getJSONObject(i);
			NView nview = forms.get(form.getString("linkName"));
			JSONArray fields = form.getJSONArray("fields");
			for (int j = 0; j < fields.length(); j++)
			{
				nview.addNViewComponent(component(fields.getJSONObject(j), (Long)nview.getFormID() * 100 + j + 1, nview.getTableName()));
			}
			// Every form also has the platform's system fields (component type 30), which scripts read but do not set.
			for (int j = 0; j < SYSTEM_FIELDS.length; j++)
			{
				NViewComponent component = new NViewComponent((Long)nview.getFormID() * 100 + 90 + j, SYSTEM_FIELDS[j][0], 30, SYSTEM_FIELDS[j][1], SYSTEM_FIELDS[j][0].toUpperCase());
				nview.addNViewComponent(component);
			}
		}
		for (String kind : new String[] {"views", "reports", "pages", "profiles", "roles"})
		{
			Map<String, Long> ids = new HashMap<String, Long>();
			JSONArray list = app.optJSONArray(kind);
			for (int i = 0; list != null && i < list.length(); i++)
			{
				JSONObject component = list.getJSONObject(i);
				ids.put(component.getString("name"), component.getLong("id"));
				if (component.has("form"))
				{
					viewForms.put(component.getString("name"), component.getString("form"));
				}
			}
			components.put(kind, ids);
		}
		JSONArray functionList = app.optJSONArray("functions");
		for (int i = 0; functionList != null && i < functionList.length(); i++)
		{
			JSONObject function = functionList.getJSONObject(i);
			Hashtable<String, Object> detail = new Hashtable<String, Object>();
			detail.put("functionName", function.getString("name"));
			if (function.has("namespace"))
			{
				detail.put("nameSpace", function.getString("namespace"));
			}
			detail.put("returnType", function.optString("returnType", "VOID"));
			detail.put("workflowID", function.getLong("id"));
			Hashtable<Integer, String> params = new Hashtable<Integer, String>();
			JSONArray paramTypes = function.optJSONArray("params");
			for (int j = 0; paramTypes != null && j < paramTypes.length(); j++)
			{
				params.put(j, paramTypes.getString(j));
			}
			detail.put("params", params);
			addFunction(detail);
		}
	}

	private NViewComponent component(JSONObject field, long defaultID, String table)
	{
		String linkName = field.getString("linkName");
		String dataType = field.optString("type", "STRING");
		if (field.has("lookup"))
		{
			dataType = "LOOKUP";
		}
		else if (field.has("subform"))
		{
			dataType = "SUBFORM";
		}
		NViewComponent component = new NViewComponent(field.optLong("id", defaultID), linkName, field.optInt("componentType", 1), dataType, field.optString("column", linkName.toUpperCase()));
		if (field.has("lookup"))
		{
			component.setLookup(true);
			component.setSelectComponent(true);
			component.setRefNView(forms.get(field.getString("lookup")), field.optString("display", null));
		}
		if (field.has("subform"))
		{
			// The field a sub-form shows (its first field unless "display" names one) gives its rows' type.
			component.setSubForm(true);
			component.setRefNView(forms.get(field.getString("subform")), field.optString("display", subFormDisplay.get(field.getString("subform"))));
		}
		component.setSelectComponent(component.isSelectComponent() || field.optBoolean("select"));
		component.setMultiSelectComponent(field.optBoolean("multiSelect"));
		if (component.getRefNView() != null)
		{
			// Records relate to the records they refer to (or to their sub-form rows) through a table of their own.
			component.setRelTableName(table + "_" + component.getColumnName());
			component.setSelectComponent(true);
		}
		component.setEditableComponent(field.optBoolean("editable", true));
		component.setAutoNumberComponent(field.optBoolean("autoNumber"));
		return component;
	}

	private static String functionKey(String name, String nameSpace)
	{
		return (nameSpace == null || nameSpace.trim().isEmpty()) ? name : nameSpace + "." + name;
	}

	@Override
	public Long getAppID() { return appID; }

	@Override
	public String getAppLinkName() { return appLinkName; }

	@Override
	public String getDateFormat() { return dateFormat; }

	@Override
	public String getTimeZone() { return timeZone; }

	@Override
	public boolean hasForm(String linkName) { return forms.containsKey(linkName); }

	@Override
	public Object getFormID(String formLinkName) { return forms.containsKey(formLinkName) ? forms.get(formLinkName).getFormID() : null; }

	@Override
	public NView getNView(String linkName) { return forms.get(linkName); }

	@Override
	public NView getNView(Long formID)
	{
		for (NView nview : forms.values())
		{
			if (nview.getFormID().equals(formID))
			{
				return nview;
			}
		}
		return null;
	}

	@Override
	public boolean hasFunction(String name, String nameSpace) { return functions.containsKey(functionKey(name, nameSpace)); }

	@Override
	public Hashtable<String, Object> getFunction(String name, String nameSpace) { return functions.get(functionKey(name, nameSpace)); }

	@Override
	public void addFunction(Hashtable<String, Object> detail)
	{
		detail.put("appID", appID);
		detail.put("appLinkName", appLinkName);
		String key = functionKey((String)detail.get("functionName"), (String)detail.get("nameSpace"));
		Hashtable<String, Object> known = functions.get(key);
		if (known != null && known.containsKey("workflowID"))
		{
			detail.put("workflowID", known.get("workflowID"));
		}
		functions.put(key, detail);
	}

	/**
	 * A call names its function as name, appOrNameSpace.name or app.nameSpace.name; the qualifier
	 * of a two-part call is this application or a namespace of it.
	 */
	@Override
	public Hashtable<String, Object> populateFunctionDetails(String appOrNameSpace, String name, String nameSpace)
	{
		if (appOrNameSpace != null && !appOrNameSpace.equals(appLinkName))
		{
			return nameSpace == null ? getFunction(name, appOrNameSpace) : null;
		}
		return getFunction(name, nameSpace);
	}

	@Override
	public boolean hasView(String name) { return components.get("views").containsKey(name); }

	@Override
	public Object getViewID(String name) { return components.get("views").get(name); }

	@Override
	public NView getNViewForView(String name) { return forms.get(viewForms.get(name)); }

	@Override
	public boolean hasReports(String name) { return components.get("reports").containsKey(name); }

	@Override
	public Object getReportID(String name) { return components.get("reports").get(name); }

	@Override
	public boolean hasPage(String name) { return components.get("pages").containsKey(name); }

	@Override
	public Long getPageID(String name) { return components.get("pages").get(name); }

	@Override
	public boolean hasProfile(String name) { return components.get("profiles").containsKey(name); }

	@Override
	public Long getProfileID(String name) { return components.get("profiles").get(name); }

	@Override
	public boolean hasRole(String name) { return components.get("roles").containsKey(name); }

	@Override
	public Long getRoleID(String name) { return components.get("roles").get(name); }

	@Override
	public SymbolTable getParticipatingSymbolTable(String linkName) { return appLinkName.equals(linkName) ? this : null; }
}
