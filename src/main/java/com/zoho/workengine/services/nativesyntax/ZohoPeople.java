/*
 * Translates script queries into calls on a remote HTTP forms API and turns the JSON replies into
 * schema descriptors or EntitySet rows. initiateSchema describes every form and its fields, and
 * executeQuery sends reads to fetchQuery, inserts to writeQuery and updates to updateQuery. Each
 * of these calls maps a table name to a form link name through the symbol table, fills the
 * {moduleName} slot of a static endpoint template and sends the instance's auth token. Returned
 * rows always carry an "ID" column holding the remote record id.
 */
package com.zoho.workengine.services.nativesyntax;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Range;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.livedata.ColumnValueObj;
import com.zoho.deluge.livedata.Entity;
import com.zoho.deluge.livedata.EntitySet;
import com.zoho.deluge.query.InsertQuery;
import com.zoho.deluge.query.Query;
import com.zoho.deluge.query.SelectColumn;
import com.zoho.deluge.query.SelectQuery;
import com.zoho.deluge.query.Table;
import com.zoho.deluge.query.UpdateQuery;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZohoPeople extends InternalServices {

	private Long scopeID = null;
	private String serviceName = null;
	private Integer serviceNumber = null;
	private String authToken = null;
	private SymbolTableImpl symTable = null;

	/**
	 * Read once when the class loads; the four endpoint templates below are built from it then, so
	 * a later change to the configured URL is not seen.
	 */
	private static String peopleURL = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationPeopleUrl");
	private static String peopleSchemaURL = peopleURL+"/people/api/getFormsSchema";
	/**
	 * {moduleName} is replaced with a form link name in each call, e.g. form "leave" gives
	 * ".../forms/leave/getRecords".
	 */
	private static String peopleFetchURL = peopleURL+"/people/api/forms/{moduleName}/getRecords";
	private static String peopleInsertURL = peopleURL+"/people/api/forms/json/{moduleName}/insertRecord";
	private static String peopleUpdateURL = peopleURL+"/people/api/forms/json/{moduleName}/updateRecord";

	/**
	 * Maps the remote column type names to the data type constants visible through
	 * InternalServices; DOUBLE and DECIMAL share DECIMAL, and TIMESTAMP shares DATETIME.
	 */
	public static HashMap<String , Long> dataTypeIDMap = new HashMap<String , Long>();
	static
	{
		dataTypeIDMap.put("CHAR", STRING);
		dataTypeIDMap.put("BIGINT", BIGINT);
		dataTypeIDMap.put("BOOLEAN", BOOLEAN);
		dataTypeIDMap.put("DATE", DATE);
		dataTypeIDMap.put("DATETIME", DATETIME);
		dataTypeIDMap.put("DOUBLE", DECIMAL);
		dataTypeIDMap.put("DECIMAL", DECIMAL);
		dataTypeIDMap.put("TIMESTAMP", DATETIME);

	}

	/**
	 * The auth token is sent with every request, and the symbol table resolves numeric table IDs
	 * to forms and their components.
	 */
	public ZohoPeople(Long scopeID,String serviceName,Integer serviceNumber,String authToken,SymbolTableImpl st)
	{
		this.scopeID = scopeID;
		this.serviceName = serviceName;
		this.serviceNumber = serviceNumber;
		this.authToken = authToken;
		this.symTable = st;
	}

	/**
	 * Sends one GET for the whole schema and builds one object per form with its components; any
	 * failure, such as a missing required key, is printed and gives null rather than a partial
	 * list.
	 */
	@Override
	public JSONArray initiateSchema(HashMap<String,Object> authenticationDetails) {
		try{
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("authtoken", this.authToken);

			String responseString = (String)invokeUrl(peopleSchemaURL, null, (HashMap)params, null, "GET", true);

			JSONObject responseObject = new JSONObject(responseString);

			JSONArray formArray = responseObject.getJSONObject("response").getJSONArray("result");

			JSONArray moduleRetArray = new JSONArray();

			// Synthetic BIGINT primary key added to every form's component list, so each form
			// exposes the "ID" column that fetchQuery and writeQuery fill; the same object is put
			// into every module.
			JSONObject primCol = new JSONObject();
			primCol.put("DISPLAY_NAME", "ID");
			primCol.put("LINK_NAME", "ID");
			primCol.put("COMPONENT_DATATYPE", BIGINT);
			primCol.put("IS_VISIBLE", true);
			primCol.put("COMPONENT_TYPE", 1L);
			primCol.put("IS_SUBFORM", false);
			primCol.put("IS_PRIMARY", true);
			primCol.put("IS_LOOKUP", false);
			primCol.put("IS_MANDATOR", false);
			primCol.put("IS_UPDATABLE", true);

			for(int moduleInd=0;moduleInd<formArray.length();moduleInd++)
			{
				JSONObject form = formArray.getJSONObject(moduleInd);

				String moduleDisplayName = form.getString("displayName");
				String moduleLinkname = form.getString("formLinkName");

				Boolean moduleIsVisible = form.getBoolean("isVisible");
				Boolean moduleIsCustom = form.getBoolean("isCustom");

				JSONArray fieldArray = form.getJSONArray("fieldDetails");

				JSONArray componentRetArray = new JSONArray();
				for(int fieldInd=0;fieldInd<fieldArray.length();fieldInd++)
				{
					JSONObject field = fieldArray.getJSONObject(fieldInd);

					String componentDisplayName = field.getString("displayname");
					String componentLinkName = field.getString("labelname");
					
					// A field without columnType is treated as CHAR and so gets STRING; a type
					// name missing from dataTypeIDMap yields a null data type.
					Long componentDataType = getDataTypeID(field.has("columnType")&&(field.getString("columnType")!=null)?field.getString("columnType"):"CHAR");
					
					// A field counts as visible unless isHidden is present and true.
					Boolean componentIsVisible = (!field.has("isHidden") || !field.getBoolean("isHidden"))?true:false;
					
					Boolean componentIsLookup = field.has("isLookup")?field.getBoolean("isLookup"):false;
					Boolean componentIsPrimary = field.has("isPrimary")?field.getBoolean("isPrimary"):false;
					Boolean componentIsSubform = field.has("isSubform")?field.getBoolean("isSubform"):false;
					// fieldType is required; if it is absent getLong throws and the whole schema
					// call returns null.
					Long componentType = field.getLong("fieldType");

					JSONObject componentRetObj = new JSONObject();
					componentRetObj.put("DISPLAY_NAME",componentDisplayName);
					componentRetObj.put("LINK_NAME",componentLinkName);

					componentRetObj.put("COMPONENT_DATATYPE",componentDataType);
					componentRetObj.put("IS_VISIBLE",componentIsVisible);
					componentRetObj.put("COMPONENT_TYPE",componentType);
					componentRetObj.put("IS_SUBFORM",componentIsSubform);
					componentRetObj.put("IS_PRIMARY",componentIsPrimary);
					componentRetObj.put("IS_LOOKUP",componentIsLookup);
					

					// Mandatory and updatable flags are fixed, not read from the field.
					componentRetObj.put("IS_MANDATOR",false);
					componentRetObj.put("IS_UPDATABLE",true);

					componentRetArray.put(componentRetObj);
				}
				componentRetArray.put(primCol);

				JSONObject moduleRetObj = new JSONObject();
				moduleRetObj.put("DISPLAY_NAME",moduleDisplayName);
				moduleRetObj.put("LINK_NAME",moduleLinkname);

				moduleRetObj.put("IS_VISIBLE",moduleIsVisible);

				moduleRetObj.put("COMPONENTS",componentRetArray);

				moduleRetArray.put(moduleRetObj);
			}

			return moduleRetArray;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public Long getDataTypeID(String dataTypeString) {
		return dataTypeIDMap.get(dataTypeString);
	}

	/**
	 * Exceptions are printed and an empty EntitySet returned, so callers cannot tell a failure
	 * from no rows; updates and any other query kind also get an empty set.
	 */
	@Override
	public EntitySet executeQuery(Query query,HashMap<String,Object> authenticationDetails) {
		try
		{
			if(query.isRead())
			{
				return fetchQuery(query,null);
			}
			else if(query.isInsert())
			{
				return writeQuery(query);
			}
			else if(query.isUpdate())
			{
				updateQuery(query);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return new EntitySet();
	}

	public void updateQuery(Query query) throws Exception {

		UpdateQuery upd = (UpdateQuery)query;

		String tableName = upd.getTable().getTableName();
		// The table name holds a two-character prefix then the numeric table ID, e.g. "ab42" gives
		// 42; a non-numeric rest throws NumberFormatException.
		Long tableID = new Long(tableName.substring(2));

		String moduleName = symTable.getNView(tableID).getFormLinkName();

		Map<Column, Object> updateValues = upd.getUpdateColumnsMap();

		String inputData="";
		if(updateValues!=null)
		{
			inputData+="{";

			for(Column col:updateValues.keySet())
			{
				// Drops any qualifier up to the first dot, so "Form.Name" gives "Name"; with no
				// dot indexOf is -1 and the whole name is kept.
				String colName = col.getColumnName().substring(col.getColumnName().indexOf(".")+1);

				Object value = updateValues.get(col);
				if(value instanceof String)
				{
					// Backslashes are doubled before quotes are escaped, so the added escapes are
					// not doubled again; O'Neil becomes 'O\'Neil'.
					inputData+=colName+":'"+((String)value).replace("\\","\\\\").replace("'","\\'")+"',";
				}
				else
				{
					// Non-strings are written through string concatenation, so a null value is
					// sent as the word null.
					inputData+=colName+":"+value+",";
				}

			}
			// Removes the trailing comma; with an empty map there is no comma, lastIndexOf gives
			// -1 and substring throws.
			inputData=inputData.substring(0, inputData.lastIndexOf(","));
			inputData+="}";
		}

		Criteria cri = upd.getCriteria();

		String recordID = "";

		if(cri!=null)
		{
			// Only the criterion's value is taken as the record id; its column and comparator are
			// not checked, and with no criteria an empty recordId is sent.
			recordID = cri.getValue().toString();
		}


		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("authtoken", this.authToken);
		params.put("inputData", inputData);
		params.put("recordId", recordID);

		String url = peopleUpdateURL;

		url=url.replace("{moduleName}", moduleName);

		// The reply is not read, so the outcome of the update is not reported.
		invokeUrl(url, null, (HashMap)params, null, "POST", true);

	}

	/**
	 * Encodes the columns just as updateQuery does, posts them, and returns one row holding the
	 * new record's id.
	 */
	public EntitySet writeQuery(Query query) throws Exception{

		InsertQuery ins = (InsertQuery)query;

		String tableName = query.getTable().getTableName();
		Long tableID = new Long(tableName.substring(2));

		String moduleName = symTable.getNView(tableID).getFormLinkName();

		Map<Column, Object> updateValues =  ins.getColumns();

		String inputData="";
		if(updateValues!=null)
		{
			inputData+="{";

			for(Column col:updateValues.keySet())
			{
				String colName = col.getColumnName().substring(col.getColumnName().indexOf(".")+1);

				Object value = updateValues.get(col);
				if(value instanceof String)
				{
					inputData+=colName+":'"+((String)value).replace("\\","\\\\").replace("'","\\'")+"',";
				}
				else
				{
					inputData+=colName+":"+value+",";
				}

			}
			inputData=inputData.substring(0, inputData.lastIndexOf(","));
			inputData+="}";
		}

		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("authtoken", this.authToken);
		params.put("inputData", inputData);

		String url = peopleInsertURL;

		url=url.replace("{moduleName}", moduleName);

		String x = (String)invokeUrl(url, null, (HashMap)params, null, "POST", true);
		EntitySet returnEntitySet = new EntitySet();
		// Built before the reply is parsed so a row is returned even when no id can be read.
		Entity rowEntity = new Entity(tableName,"ID");
		try
		{
			JSONObject tempObj = new JSONObject(x);
			// pkId is read as a string and converted, so a missing or non-numeric id ends in the
			// catch below.
			Long recID = new Long(tempObj.getJSONObject("response").getJSONObject("result").getString("pkId"));
			rowEntity.addOrUpdateColumn("ID", recID);
		}
		catch(Exception e)
		{
			// a response without a record id leaves the entity without an ID
		}

		returnEntitySet.addEntity(rowEntity);

		return returnEntitySet;
	}

	/**
	 * Reads one page of records for the table's form and turns each record into an Entity holding
	 * every component known to the symbol table plus ID.
	 */
	@Override
	public EntitySet fetchQuery(Query query,HashMap<String,Object> authenticationDetails) throws Exception {
		SelectQuery sel = (SelectQuery)query;
		String tableName = sel.getTable().getTableName();
		Long tableID = new Long(tableName.substring(2));

		String moduleName = symTable.getNView(tableID).getFormLinkName();
		HashMap<String,NViewComponent> compMap = symTable.getNView(tableID).getNViewComponents();


		String url = peopleFetchURL;
		url=url.replace("{moduleName}", moduleName);

		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("authtoken", this.authToken);

		// A range maps to the API's sIndex and limit parameters; without one no paging values are
		// sent.
		Range range = ((SelectQuery)query).getRange();
		if(range!=null)
		{
			params.put("sIndex", range.getStartIndex());
			params.put("limit", range.getNumberOfObjects());
		}

		String responseString = (String)invokeUrl(url, null, (HashMap)params, null, "GET", true);

		JSONObject responseObject = new JSONObject(responseString);

		// Each result element maps record ids to an array whose first element holds the field
		// values, e.g. {"101":[{"Name":"A"}]} gives one row with ID 101 and Name "A".
		JSONArray responseArray = responseObject.getJSONObject("response").getJSONArray("result");
		int length = responseArray.length();
		
		EntitySet returnEntitySet = new EntitySet();
		for(int i=0;i<length;i++)
		{
			JSONObject recordObj = responseArray.getJSONObject(i);

			// Each key makes its own Entity, so one result element with several record ids yields
			// several rows.
			Iterator<String> iter = recordObj.keys();
			while(iter.hasNext())	
			{
				Entity rowEntity = new Entity(tableName,"ID");
				String rowID = iter.next();
				JSONObject rowObj = recordObj.getJSONArray(rowID).getJSONObject(0);
				// Every component in the symbol table gets a column, null when the record lacks
				// it, so all rows share the same columns.
				for(String componentName:compMap.keySet())
				{
					ColumnValueObj col = (ColumnValueObj) ColumnValueObj.getInstance(new SelectColumn(new Table(tableName), componentName ), (rowObj.has(componentName))?rowObj.get(componentName):null);
					rowEntity.addColumn(col);
				}	
				// The key becomes the ID; a non-numeric key throws and, through executeQuery, ends
				// with an empty result.
				ColumnValueObj primCol = (ColumnValueObj) ColumnValueObj.getInstance(new SelectColumn(new Table(tableName), "ID" ), new Long(rowID));
				rowEntity.addColumn(primCol);
				returnEntitySet.addEntity(rowEntity);	
			}
		}

		return returnEntitySet;
	}

	/**
	 * Accepts any fetch tree without checks.
	 */
	@Override
	public void validateFetchStatement(CommonTree fetchTree) throws Exception {

	}

	/**
	 * Returns null whatever ids or entities are passed.
	 */
	@Override
	public EntitySet fillEntity(List<Long> idList,EntitySet e,String tableName,HashMap<String,Object> authenticationDetails) {
		return null;
	}

	/**
	 * Returns false.
	 */
	@Override
	public boolean isGeneric() {
		return false;
	}

}
