// Small stand-in for the outside query framework: rows of a second table joined on equal column values.
package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

import java.util.Objects;

public class Join
{
	private final String baseTableName;
	private final String referencedTableName;
	private final String[] baseColumns;
	private final String[] referencedColumns;

	// Every base row is kept whether or not it has joined rows, whatever the join type.
	public Join(String baseTableName, String referencedTableName, String[] baseColumns, String[] referencedColumns, int joinType)
	{
		this.baseTableName = baseTableName;
		this.referencedTableName = referencedTableName;
		this.baseColumns = baseColumns;
		this.referencedColumns = referencedColumns;
	}

	public String getReferencedTableName() {
		return referencedTableName;
	}

	/**
	 * Whether the referenced row joins the base row: each base column equals its referenced column.
	 */
	public boolean joins(Row baseRow, Row referencedRow) {
		if (!baseTableName.equals(baseRow.getTableName())) {
			return false;
		}
		for (int i = 0; i < baseColumns.length; i++) {
			if (baseRow.get(baseColumns[i]) == null || !Objects.equals(baseRow.get(baseColumns[i]), referencedRow.get(referencedColumns[i]))) {
				return false;
			}
		}
		return true;
	}
}
