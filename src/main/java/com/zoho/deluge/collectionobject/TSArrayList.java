package com.zoho.deluge.collectionobject;

import java.util.ArrayList;

/**
 * The script language's list: prints itself as JSON.
 */
public class TSArrayList<E> extends ArrayList<E> {

	public TSArrayList() {
		super();
	}

	@Override
	public String toString() {
		// Uses TSHashMap's writer, so nested maps and lists print as JSON too.
		return TSHashMap.toJSON(this);
	}
}
