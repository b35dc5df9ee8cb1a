// Small stand-in for the outside persistence framework: a set of live rows, grouped by table.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataObject
{
	// Primary keys of the tables rows are looked up or replaced in by key, besides the tables
	// with a generated id (Row.GENERATED_IDS) and the <TYPE>_Expressions tables keyed on
	// <TYPE>_EXPRESSION_ID.
	private static final Map<String, String[]> KEYS = new HashMap<String, String[]>();
	static {
		String[] variableKey = {"TEMPLATE_ID", "VARIABLE_NAME"};
		KEYS.put("Template_Data", variableKey);
		KEYS.put("DataObj_Variables", variableKey);
		KEYS.put("NView_Variables", variableKey);
		KEYS.put("Workflow_Statements", new String[]{"WORKFLOW_TEMPLATE_ID", "STATEMENT_ID"});
	}

	private final LinkedHashMap<String, List<Row>> rows = new LinkedHashMap<String, List<Row>>();

	static String[] primaryKey(String tableName) {
		String[] key = KEYS.get(tableName);
		if (key == null && Row.GENERATED_IDS.containsKey(tableName)) {
			key = new String[]{Row.GENERATED_IDS.get(tableName)};
		}
		if (key == null && tableName.endsWith("_Expressions")) {
			// Numeric_Expressions -> NUMERIC_EXPRESSION_ID
			key = new String[]{tableName.substring(0, tableName.length() - 1).toUpperCase() + "_ID"};
		}
		if (key == null) {
			throw new IllegalArgumentException("No primary key known for table " + tableName);
		}
		return key;
	}

	/**
	 * Whether row has the key of cond, the key columns compared in order (so a Numeric_Expressions
	 * row matches the Expressions row whose EXPRESSION_ID is its NUMERIC_EXPRESSION_ID).
	 */
	private static boolean hasKeyOf(Row row, Row cond) {
		String[] key = primaryKey(row.getTableName());
		String[] condKey = primaryKey(cond.getTableName());
		if (key.length != condKey.length) {
			return false;
		}
		for (int i = 0; i < key.length; i++) {
			if (cond.get(condKey[i]) == null || !Objects.equals(row.get(key[i]), cond.get(condKey[i]))) {
				return false;
			}
		}
		return true;
	}

	public void addRow(Row row) {
		rows.computeIfAbsent(row.getTableName(), t -> new ArrayList<Row>()).add(row);
	}

	/**
	 * The tables that have rows, in the order their first row was added.
	 */
	public List<String> getTableNames() {
		List<String> tableNames = new ArrayList<String>();
		for (Map.Entry<String, List<Row>> table : rows.entrySet()) {
			if (!table.getValue().isEmpty()) {
				tableNames.add(table.getKey());
			}
		}
		return tableNames;
	}

	/**
	 * The rows of a table in the order added.
	 */
	public List<Row> getRows(String tableName) {
		List<Row> tableRows = rows.get(tableName);
		return tableRows == null ? Collections.<Row>emptyList() : Collections.unmodifiableList(tableRows);
	}

	/**
	 * The first row of the table, or null.
	 */
	public Row getRow(String tableName) {
		List<Row> tableRows = getRows(tableName);
		return tableRows.isEmpty() ? null : tableRows.get(0);
	}

	/**
	 * The first row of the table that meets the criteria, or null.
	 */
	public Row getRow(String tableName, Criteria criteria) {
		for (Row row : getRows(tableName)) {
			if (criteria.matches(row)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * The row of the table whose primary key has the values of cond's primary key, or null.
	 */
	public Row getRow(String tableName, Row cond) {
		if (cond == null) {
			return null;
		}
		for (Row row : getRows(tableName)) {
			if (hasKeyOf(row, cond)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Index in its table's list of the row itself, or else of the row with its primary key; -1.
	 */
	private int indexOf(Row row) {
		List<Row> tableRows = rows.get(row.getTableName());
		if (tableRows == null) {
			return -1;
		}
		for (int i = 0; i < tableRows.size(); i++) {
			if (tableRows.get(i) == row) {
				return i;
			}
		}
		for (int i = 0; i < tableRows.size(); i++) {
			if (hasKeyOf(tableRows.get(i), row)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replaces the row with the same primary key by this one; nothing happens when no row has it.
	 */
	public void updateRow(Row row) {
		int index = row == null ? -1 : indexOf(row);
		if (index >= 0) {
			rows.get(row.getTableName()).set(index, row);
		}
	}

	/**
	 * Removes the row with the same primary key; nothing happens when no row has it.
	 */
	public void deleteRow(Row row) {
		int index = indexOf(row);
		if (index >= 0) {
			rows.get(row.getTableName()).remove(index);
		}
	}
}
