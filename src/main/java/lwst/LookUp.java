/*
 * Reads a tab-separated file into head, taken from its first line, and loadedData, one Vector per
 * later line. A file that will not open leaves both empty.
 */
package lwst;

import java.util.Vector;

import Common.ioFile;

/** A look-up table: a file of tab-separated lines, the first of them its headings. */
public class LookUp {
	public Vector loadedData = new Vector(), head = new Vector();
	LTable lt;

	public LookUp(LTable lt) {
		this.lt = lt;
	}

	public void LoadData(String file) {
		ioFile f = new ioFile(file);
		if (!f.OpenReadOnly()) return;
		String line = f.get_line();
		if (line != null) for (String h : line.split("\t")) head.add(h);
		while ((line = f.get_line()) != null) {
			Vector row = new Vector();
			// The -1 keeps trailing empty cells. setSize then pads a short row with nulls or cuts
			// a long one to the number of headings, so 'a\tb' under three headings gives [a, b,
			// null].
			for (String c : line.split("\t", -1)) row.add(c);
			row.setSize(head.size());
			loadedData.add(row);
		}
		f.close();
	}
}
