package com.zoho.deluge.livedata;

import com.zoho.deluge.query.SelectColumn;
import com.zoho.deluge.query.Table;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of a table read or written by a script query: its column values in the order they were
 * added, and its primary key. The key is the one set with setPK, else the value of the primary
 * key column named at construction.
 */
public class Entity {

	private final String tableName;
	private final String pkColumnName;
	/**
	 * Keyed by column name in insertion order; replacing a name keeps its first position.
	 */
	private final Map<String, ColumnValueObj> columns = new LinkedHashMap<String, ColumnValueObj>();
	private Long pk;

	public Entity(String tableName) {
		this(tableName, null);
	}

	public Entity(String tableName, String pkColumnName) {
		this.tableName = tableName;
		this.pkColumnName = pkColumnName;
	}

	/**
	 * Adds the column, replacing any column of the same name.
	 */
	public void addColumn(ColumnValueObj column) {
		columns.put(column.getColumnName(), column);
	}

	/**
	 * Sets the value of the named column, adding the column when the row lacks it.
	 */
	public void addOrUpdateColumn(String columnName, Object value) {
		ColumnValueObj column = columns.get(columnName);
		if (column != null) {
			column.setValue(value);
		} else {
			// A new column is bound to a Table of this row's table name.
			addColumn(ColumnValueObj.getInstance(new SelectColumn(new Table(tableName), columnName), value));
		}
	}

	public void setPK(Long pk) {
		this.pk = pk;
	}

	Long getPK() {
		// An explicit key wins; otherwise the key column counts only when its value is a Number,
		// e.g. Integer 42 gives 42L and Double 4.7 gives 4, while a string gives null.
		if (pk != null || pkColumnName == null || !columns.containsKey(pkColumnName)) {
			return pk;
		}
		Object value = columns.get(pkColumnName).getValue();
		return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : null;
	}

	String getTableName() {
		return tableName;
	}

	/**
	 * The column values in order, as {name=value, ...}.
	 */
	@Override
	public String toString() {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (ColumnValueObj column : columns.values()) {
			values.put(column.getColumnName(), column.getValue());
		}
		return values.toString();
	}

	/**
	 * Copies the other row's columns into this one, its values winning.
	 */
	void merge(Entity other) {
		for (ColumnValueObj column : other.columns.values()) {
			// Only column values are copied; a key set with setPK on the other row is not.
			addOrUpdateColumn(column.getColumnName(), column.getValue());
		}
	}
}
