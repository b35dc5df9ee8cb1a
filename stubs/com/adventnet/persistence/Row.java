// Small stand-in for the outside persistence framework: one table row (table name and column values).
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Row
{
	// Tables whose id column is generated: callers read it and never set it.
	static final Map<String, String> GENERATED_IDS = new HashMap<String, String>();
	static {
		String[][] ids = {
			{"Workflow_Unit", "WORKFLOW_UNIT_ID"}, {"Statements", "STATEMENT_ID"},
			{"Expressions", "EXPRESSION_ID"}, {"Parameter_List", "PARAMETER_ID"},
			{"Workflow_Path", "PATH_ID"}, {"Path_Definition", "PATH_ID"}, {"Relvars", "RELVAR_ID"},
			{"Rename_Table_In_Path", "TABLE_ALIAS_ID"}, {"Arguments", "ARGUMENT_ID"},
			{"Email_Attachment", "ATTACHMENT_ID"}, {"Email_Message", "MESSAGE_ID"},
			{"Mail_Server", "SERVER_ID"}, {"DataObj_Var_Tables", "DATAOBJ_VAR_TABLE_ID"},
			{"DataObj_Var_Columns", "DATAOBJ_VAR_COLUMN_ID"}, {"Connected_Service", "CONNECTED_SERVICE_ID"},
			{"Connection_Details", "CONNECTION_ID"}};
		for (String[] id : ids) {
			GENERATED_IDS.put(id[0], id[1]);
		}
	}
	private static final AtomicLong nextId = new AtomicLong(1);

	private final String tableName;
	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public Row(String tableName)
	{
		this.tableName = tableName;
		String idColumn = GENERATED_IDS.get(tableName);
		if (idColumn != null) {
			values.put(idColumn, nextId.getAndIncrement());
		}
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Null for a column never set.
	 */
	public Object get(String columnName) {
		return values.get(columnName);
	}

	public void set(String columnName, Object value) {
		values.put(columnName, value);
	}

	/**
	 * The columns set, generated id first, then in the order first set.
	 */
	public List<String> getColumns() {
		return new ArrayList<String>(values.keySet());
	}

	@Override
	public String toString() {
		return tableName + values;
	}
}
