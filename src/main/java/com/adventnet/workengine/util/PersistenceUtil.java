package com.adventnet.workengine.util;

import com.adventnet.persistence.Persistence;

/**
 * Hands out the persistence framework's store. Both accessors give the same store.
 */
public class PersistenceUtil
{
	/**
	 * Created once when the class loads; every caller shares this one instance.
	 */
	private static final Persistence PERSISTENCE = new Persistence();

	public static Persistence getPersistence() {
		return PERSISTENCE;
	}

	public static Persistence getPersistenceLite() {
		return PERSISTENCE;
	}
}
