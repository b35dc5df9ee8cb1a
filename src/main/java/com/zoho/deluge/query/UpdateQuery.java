package com.zoho.deluge.query;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;

import java.util.Map;

/**
 * Sets the given column values on the rows of a table that meet the criteria.
 */
public class UpdateQuery extends Query {

	private final Map<Column, Object> updateColumnsMap;
	private final Criteria criteria;

	/**
	 * The map and criteria are held as given; neither is copied or checked for null.
	 */
	public UpdateQuery(Table table, Map<Column, Object> updateColumnsMap, Criteria criteria) {
		super(table);
		this.updateColumnsMap = updateColumnsMap;
		this.criteria = criteria;
	}

	@Override
	public boolean isUpdate() {
		return true;
	}

	public Map<Column, Object> getUpdateColumnsMap() {
		return updateColumnsMap;
	}

	public Criteria getCriteria() {
		return criteria;
	}
}
