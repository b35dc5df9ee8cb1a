package com.zoho.deluge.query;

/**
 * A script query on one table; the subclass tells whether it reads, inserts or updates.
 */
public abstract class Query {

	private final Table table;

	protected Query(Table table) {
		this.table = table;
	}

	public Table getTable() {
		return table;
	}

	/**
	 * Each defaults to false; SelectQuery, InsertQuery and UpdateQuery each turn one of them to
	 * true.
	 */
	public boolean isRead() {
		return false;
	}

	public boolean isInsert() {
		return false;
	}

	public boolean isUpdate() {
		return false;
	}
}
