package com.zoho.deluge.livedata;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The rows a script query gives back, in order. A row added with the key of a row of the same table
 * already held fills that row instead of being added twice, so a set of key-only rows can be
 * completed afterwards.
 */
public class EntitySet {

	private final List<Entity> entities = new ArrayList<Entity>();

	public void addEntity(Entity entity) {
		// Rows without a key are always appended, never merged.
		Long pk = entity.getPK();
		if (pk != null) {
			for (Entity held : entities) {
				// Only the first held row with the same key and table is filled; Objects.equals
				// lets null table names match each other.
				if (pk.equals(held.getPK()) && Objects.equals(entity.getTableName(), held.getTableName())) {
					held.merge(entity);
					return;
				}
			}
		}
		entities.add(entity);
	}

	/**
	 * The rows in order, as [row, ...].
	 */
	@Override
	public String toString() {
		return entities.toString();
	}

	/**
	 * The keys of the rows that have one, in row order.
	 */
	public List<Long> getPKs() {
		List<Long> pks = new ArrayList<Long>();
		for (Entity entity : entities) {
			// The key is worked out on each call, so a later change to the key column changes the
			// result.
			Long pk = entity.getPK();
			if (pk != null) {
				pks.add(pk);
			}
		}
		return pks;
	}
}
