/*
 * Asks for search text, then checks every row of every section table and records a Section, Row
 * and Description line for each hit. The matching section number goes into elements, in the same
 * order. The hits are shown in a selection dialog, and the chosen section opens with its row
 * selected. Because results and elements stay index-aligned, the dialog's selected row finds both.
 */
package Project;

import java.util.Vector;

import Common.LMessage;
import Tables.WUSTable;
import lwst.SelectionTable;
import lwst.TableData;

/** Searches the project's sections for text and opens the section of the entry chosen, on its row. */
public class SearchProject {
	public Vector results = new Vector();
	public Vector<Integer> elements = new Vector<Integer>();

	public SearchProject(Project_2 proj) {
		String text = LMessage.Request(proj.frame, "Search the Project for", "");
		// Empty text ends the search silently.
		if (text.length() == 0) return;
		for (int element = 1; element <= proj.fmt.Size(); element++) {
			TableData td = proj.GetEWS(element);
			if (td == null) continue;
			for (int row = 0; row < td.Size(); row++)
				if (td.FindText(text, row, row + 1, 0, td.btd.colnum, false) == row) {
					Vector line = new Vector();
					line.add(proj.ElementCode(element) + " " + proj.ElementName(element));
					line.add(Integer.toString(row + 1));
					line.add(td.GetString(row, td.cp.DescriptionColumn));
					results.add(line);
					elements.add(element);
				}
		}
		if (results.isEmpty()) {
			LMessage.Inform(proj.frame, "'" + text + "' was not found");
			return;
		}
		Vector headings = new Vector();
		headings.add("Section");
		headings.add("Row");
		headings.add("Description");
		SelectionTable st = new SelectionTable(results, headings, false, false, null);
		st.dlg.setTitle("Search Results");
		st.Show();
		if (!st.result) return;
		Vector chosen = (Vector) results.get(st.selectedRow);
		WUSTable wt = proj.EditSection(elements.get(st.selectedRow));
		// Row was stored 1-based as text, so "5" selects table row 4.
		int row = Integer.parseInt((String) chosen.get(1)) - 1;
		wt.table.changeSelection(row, 0, false, false);
	}
}
