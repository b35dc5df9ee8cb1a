// Small stand-in for the outside query framework: a column of a table.
package com.adventnet.ds.query;

public class Column
{
	private final String tableName;
	private final String columnName;

	public Column(String tableName, String columnName)
	{
		this.tableName = tableName;
		this.columnName = columnName;
	}

	public String getColumnName() {
		return columnName;
	}
}
