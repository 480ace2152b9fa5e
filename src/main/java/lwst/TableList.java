/*
 * Keeps the open LTables with no duplicates or nulls. Find returns the first table whose id equals
 * the given one, or null.
 */
package lwst;

import java.util.Vector;

/** The tables open at once, found by their id. */
public class TableList {
	public Vector<LTable> tables = new Vector<LTable>();

	public void Add(LTable lt) {
		if (lt != null && !tables.contains(lt)) tables.add(lt);
	}

	public void Remove(LTable lt) {
		tables.remove(lt);
	}

	public LTable Find(String id) {
		// The given id must not be null; a table whose id is null never matches.
		for (LTable lt : tables) if (id.equals(lt.id)) return lt;
		return null;
	}
}
