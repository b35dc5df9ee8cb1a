// Small stand-in for the outside query framework: a query for the rows of a table.
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery
{
	void addSelectColumn(Column column);

	void setCriteria(Criteria criteria);

	void addJoin(Join join);

	Table getTable();

	Criteria getCriteria();

	List<Join> getJoins();
}
