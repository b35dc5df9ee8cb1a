// Small stand-in for the outside persistence framework: an in-memory store of the rows saved through it.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;

import java.util.ArrayList;
import java.util.List;

public class Persistence
{
	private final DataObject store = new DataObject();

	public DataObject constructDataObject() throws DataAccessException {
		return new DataObject();
	}

	/**
	 * Saves the rows of the data object; rows are kept live, so later changes to them are seen.
	 */
	public synchronized DataObject add(DataObject dataObject) throws DataAccessException {
		for (String tableName : dataObject.getTableNames()) {
			for (Row row : dataObject.getRows(tableName)) {
				if (!store.getRows(tableName).contains(row)) {
					store.addRow(row);
				}
			}
		}
		return dataObject;
	}

	/**
	 * Saves the rows added to the data object since it was fetched; the rows fetched are the
	 * stored rows themselves and so already hold their changes.
	 */
	public synchronized DataObject update(DataObject dataObject) throws DataAccessException {
		return add(dataObject);
	}

	/**
	 * The stored rows of the query's table that meet its criteria, with the rows of each joined
	 * table that join one of them.
	 */
	public synchronized DataObject get(SelectQuery query) throws DataAccessException {
		DataObject result = new DataObject();
		String tableName = query.getTable().getTableName();
		Criteria criteria = query.getCriteria();
		for (Row row : store.getRows(tableName)) {
			if (criteria == null || criteria.matches(row)) {
				result.addRow(row);
			}
		}
		List<Row> baseRows = new ArrayList<Row>(result.getRows(tableName));
		for (Join join : query.getJoins()) {
			for (Row referencedRow : store.getRows(join.getReferencedTableName())) {
				for (Row baseRow : baseRows) {
					if (join.joins(baseRow, referencedRow)) {
						result.addRow(referencedRow);
						break;
					}
				}
			}
		}
		return result;
	}
}
