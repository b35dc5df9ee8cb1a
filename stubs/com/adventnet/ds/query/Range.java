// Small stand-in for the outside query framework: the slice of results a query asks for.
package com.adventnet.ds.query;

public class Range
{
	private final int startIndex;
	private final int numberOfObjects;

	public Range(int startIndex, int numberOfObjects)
	{
		this.startIndex = startIndex;
		this.numberOfObjects = numberOfObjects;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getNumberOfObjects() {
		return numberOfObjects;
	}
}
