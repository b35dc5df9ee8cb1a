// Small stand-in for the outside query framework: a query for the rows of a table that meet its criteria, with joined rows.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery
{
	private final Table table;
	private Criteria criteria;
	private final List<Join> joins = new ArrayList<Join>();

	public SelectQueryImpl(Table table)
	{
		this.table = table;
	}

	/**
	 * Whole rows are always fetched; callers only ask for all columns ("*").
	 */
	@Override
	public void addSelectColumn(Column column) {
	}

	@Override
	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	@Override
	public void addJoin(Join join) {
		joins.add(join);
	}

	@Override
	public Table getTable() {
		return table;
	}

	@Override
	public Criteria getCriteria() {
		return criteria;
	}

	@Override
	public List<Join> getJoins() {
		return joins;
	}
}
