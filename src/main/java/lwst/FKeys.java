/*
 * Reads the named file line by line into keys, one function key text per line in file order; a
 * file that cannot be opened leaves keys empty.
 */
package lwst;

import java.util.Vector;

import Common.ioFile;

/** The texts of the function keys, one a line in the named file. */
public class FKeys {
	public Vector<String> keys = new Vector<String>();

	public FKeys(String fileName) {
		ioFile f = new ioFile(fileName);
		if (f.OpenReadOnly()) {
			String s;
			while ((s = f.get_line()) != null) keys.add(s);
			f.close();
		}
	}
}
