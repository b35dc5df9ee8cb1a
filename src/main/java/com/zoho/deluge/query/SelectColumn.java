package com.zoho.deluge.query;

/**
 * A column of a table as a query selects it.
 */
public class SelectColumn {

	private final Table table;
	private final String columnName;

	public SelectColumn(Table table, String columnName) {
		this.table = table;
		this.columnName = columnName;
	}

	/**
	 * Only the name is exposed; Entity keys its columns by it.
	 */
	public String getColumnName() {
		return columnName;
	}
}
