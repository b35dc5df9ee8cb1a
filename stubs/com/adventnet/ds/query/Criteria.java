// Small stand-in for the outside query framework: a column compared with a value, and-ed with more such terms.
package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Criteria
{
	public static final int EQUAL = 0;

	private final Column column;
	private final Object value;
	private final int comparator;
	private final List<Criteria> andTerms = new ArrayList<Criteria>();

	public Criteria(Column column, Object value, int comparator)
	{
		this.column = column;
		this.value = value;
		this.comparator = comparator;
	}

	public Column getColumn() {
		return column;
	}

	public Object getValue() {
		return value;
	}

	public int getComparator() {
		return comparator;
	}

	/**
	 * A new criteria met when both this one and the given one are.
	 */
	public Criteria and(Criteria criteria) {
		Criteria both = new Criteria(column, value, comparator);
		both.andTerms.addAll(andTerms);
		both.andTerms.add(criteria);
		return both;
	}

	/**
	 * Whether the row meets every term; only EQUAL terms can be evaluated here.
	 */
	public boolean matches(Row row) {
		if (comparator != EQUAL) {
			throw new UnsupportedOperationException("Comparator " + comparator + " is not supported");
		}
		if (!Objects.equals(row.get(column.getColumnName()), value)) {
			return false;
		}
		for (Criteria term : andTerms) {
			if (!term.matches(row)) {
				return false;
			}
		}
		return true;
	}
}
