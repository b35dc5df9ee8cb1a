package com.zoho.deluge.query;

import com.adventnet.ds.query.Column;

import java.util.HashMap;

/**
 * Adds one row to a table, with the given value for each column.
 */
public class InsertQuery extends Query {

	private final HashMap<Column, Object> columns;

	public InsertQuery(Table table, HashMap<Column, Object> columns) {
		super(table);
		// The map is kept as given, not copied; later changes to it change this query.
		this.columns = columns;
	}

	@Override
	public boolean isInsert() {
		return true;
	}

	public HashMap<Column, Object> getColumns() {
		return columns;
	}
}
