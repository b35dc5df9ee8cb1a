package com.zoho.deluge.query;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Range;

/**
 * Reads the rows of a table that meet the criteria (all rows when it is null), in the given range
 * (no limit when it is null).
 */
public class SelectQuery extends Query {

	private final Criteria criteria;
	private final Range range;

	/**
	 * Either may be null; neither is checked or copied.
	 */
	public SelectQuery(Table table, Criteria criteria, Range range) {
		super(table);
		this.criteria = criteria;
		this.range = range;
	}

	@Override
	public boolean isRead() {
		return true;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public Range getRange() {
		return range;
	}
}
