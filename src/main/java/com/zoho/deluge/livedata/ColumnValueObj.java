package com.zoho.deluge.livedata;

import com.zoho.deluge.query.SelectColumn;

/**
 * The value of one column in a row fetched or written by a script query.
 */
public class ColumnValueObj {

	private final SelectColumn column;
	private Object value;

	/**
	 * Private; instances come only from getInstance.
	 */
	private ColumnValueObj(SelectColumn column, Object value) {
		this.column = column;
		this.value = value;
	}

	public static ColumnValueObj getInstance(SelectColumn column, Object value) {
		return new ColumnValueObj(column, value);
	}

	String getColumnName() {
		return column.getColumnName();
	}

	Object getValue() {
		return value;
	}

	/**
	 * Package-private, so only classes of this package change a value.
	 */
	void setValue(Object value) {
		this.value = value;
	}
}
