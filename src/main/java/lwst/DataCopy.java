/*
 * Holds copied table rows, one Vector of cells each, for a later paste.
 */
package lwst;

import java.util.Vector;

/** The rows last copied from a table, ready to paste. */
public class DataCopy {
	public Vector<Vector> rows = new Vector<Vector>();
}
