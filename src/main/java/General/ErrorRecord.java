/*
 * Holds a message, its table and a list of locations as public fields.
 */
package General;

import java.util.Vector;

/** An error found in a sheet, with the cells where it stands. */
public class ErrorRecord {
	public String message = "";
	public lwst.TableData td;
	public boolean warning;
	public Vector locations = new Vector();
}
