package com.zoho.deluge.query;

/**
 * A table a script query reads or writes, named as the view it stands for (e.g. "t_1234").
 */
public class Table {

	private final String tableName;

	public Table(String tableName) {
		// The name is kept exactly as given, case included.
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}
}
